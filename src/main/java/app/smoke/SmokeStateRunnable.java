package app.smoke;

import android.widget.ImageView;

import com.boogie.itsmoke.R;
import com.dornetec.smokingsimulator.SmokeActivity;

/**
 * One frame of the cigarette, run on the UI thread: index 0 burns (the parts that resetView
 * restores move down by the activity's pixelScale, the flames showing), index 1 is burnt out (both
 * flames fade toward 0 and stop there).
 */
public final class SmokeStateRunnable implements Runnable
{
	public final SmokeActivity activity;
	public final int stateIndex;

	public SmokeStateRunnable(SmokeActivity activity, int stateIndex)
	{
		this.activity = activity;
		this.stateIndex = stateIndex;
	}

	@Override
	public void run()
	{
		ImageView flame = activity.findViewById(R.id.flameImage);
		ImageView flameBg = activity.findViewById(R.id.flameImageBg);
		if (stateIndex == 0)
		{
			// A cigarette lit again after a burn-out shows its flames again.
			if (flame.getAlpha() == 0f)
			{
				flame.setAlpha(1f);
				flameBg.setAlpha(1f);
			}
			int[] parts = {R.id.bodyImage, R.id.ashImage, R.id.flameImage, R.id.flameImageBg, R.id.burntImage};
			for (int id : parts)
			{
				ImageView part = activity.findViewById(id);
				// Each burning frame moves every listed part down by pixelScale pixels. Moving
				// them together keeps body, ash, flames and burnt tip aligned.
				part.setY(part.getY() + activity.pixelScale);
			}
		}
		else
		{
			// The clamp lets the alpha reach exactly 0, which the relight check above compares
			// against. Starting from 1, this takes about twenty frames.
			flame.setAlpha(Math.max(0f, flame.getAlpha() - 0.05f));
			flameBg.setAlpha(Math.max(0f, flameBg.getAlpha() - 0.05f));
		}
	}
}
