/*
 * Completion callback that restores the activity's view and then sets the "ratePrompted" flag in
 * the default shared preferences; apply() commits the edit in memory and writes it to disk
 * asynchronously.
 */
package app.smoke;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dornetec.smokingsimulator.SmokeActivity;

import r4.j_2;

public final class RatePromptListener implements r4.a_2 {

    public final SmokeActivity activity;

    public RatePromptListener(SmokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(j_2 task) {
        activity.resetView();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("ratePrompted", true);
        editor.apply();
    }
}
