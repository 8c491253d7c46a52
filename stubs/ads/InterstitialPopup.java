/* Stand-in (stubs/) for an ad network's interstitial ad, which is not served here: it loads at once and shows a plain dialog in place of an ad. */
package ads;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialPopup {

    /** Receives a loaded popup. */
    public interface LoadCallback {
        void onLoaded(InterstitialPopup popup);
    }

    public boolean immersive;

    public static void load(LoadCallback callback) {
        callback.onLoaded(new InterstitialPopup());
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null).show();
    }
}
