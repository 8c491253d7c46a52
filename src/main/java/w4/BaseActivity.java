package w4;

import android.app.Activity;

/**
 * The base of the app's activities: a plain framework activity.
 */
public class BaseActivity extends Activity {
}
