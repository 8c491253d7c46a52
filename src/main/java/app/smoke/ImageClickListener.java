package app.smoke;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dornetec.smokingsimulator.SmokeActivity;
import com.dornetec.smokingsimulator.ui.SmokeView;

/**
 * Taps on the cigarette's images, chosen by index: 0 (the filter) switches to the next smoke type
 * and recreates the screen, 1 (the ash) knocks the ash off as a shake does.
 */
public final class ImageClickListener implements View.OnClickListener
{
	public final SmokeActivity activity;
	public final int clickIndex;

	public ImageClickListener(SmokeActivity activity, int clickIndex)
	{
		this.activity = activity;
		this.clickIndex = clickIndex;
	}

	@Override
	public void onClick(View view)
	{
		if (clickIndex == 0)
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			SmokeView.SmokeType[] types = SmokeView.SmokeType.values();
			// valueOf throws IllegalArgumentException if the stored name is not a constant of
			// SmokeType. With nothing stored, the first type is used.
			SmokeView.SmokeType type = SmokeView.SmokeType.valueOf(preferences.getString("TYPE", types[0].name()));
			// Steps to the next ordinal and wraps around. For example, MAGIC (3) becomes (3 + 1) %
			// 4 = 0, which is CIGARETTE.
			preferences.edit().putString("TYPE", types[(type.ordinal() + 1) % types.length].name()).apply();
			// apply() updates the in-memory preferences at once, so the recreated screen already
			// reads the new type.
			activity.recreate();
		}
		else
		{
			// Any index other than 0 counts as the ash tap.
			activity.shaken = true;
		}
	}
}
