package app.smoke;

import android.preference.PreferenceManager;
import android.view.View;

import com.dornetec.smokingsimulator.SmokeActivity;

import r4.e_2;
import r4.f_2;
import r4.j_2;

/**
 * Presses, chosen by index: 0 (the body) is a puff, a full sound level as blowing gives; 1 (the
 * smoke button) asks for the rate prompt once, and otherwise lights the next cigarette.
 */
public final class ButtonClickListener implements View.OnClickListener
{
	public final SmokeActivity activity;
	public final int clickIndex;

	public ButtonClickListener(SmokeActivity activity, int clickIndex)
	{
		this.activity = activity;
		this.clickIndex = clickIndex;
	}

	@Override
	public void onClick(View view)
	{
		if (clickIndex == 0)
		{
			// 1.0 is the full sound level, the same level full blowing gives.
			activity.onSoundLevelChanged(1.0);
		}
		else if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ratePrompted", false))
		{
			e1.a_2 manager = new e1.a_2(activity);
			j_2 request = manager.a();
			request.b.a(new f_2<>(e_2.a, new ReviewFlowListener(request, manager, activity)));
			request.c();
		}
		else
		{
			// Once the prompt has been shown, each press lights the next cigarette.
			activity.resetView();
		}
	}
}
