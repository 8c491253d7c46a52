/*
 * Runs smoke-screen and sound-meter tasks, chosen by runnableIndex. Index 0 is a background loop
 * that runs while workerStarted is true. Each tick it compares the body image's Y with the filter
 * image's, and it posts index 1 and index 2 instances and SmokeStateRunnable objects to the UI
 * thread. Index 1 shows the smoke button, and index 2 performs one step of the ash and flame fade.
 * Any other index, which the SoundMeter constructor sets, reports a sound level to the meter's
 * listener every 100 ms.
 */
package app.smoke;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.boogie.itsmoke.R;
import com.dornetec.smokingsimulator.SmokeActivity;
import com.dornetec.smokingsimulator.ui.SmokeView;

import java.util.Locale;

import audio.SoundLevelListener;
import audio.SoundMeter;

/**
 * Runs one of several smoke screen or sound level tasks, chosen by the index
 * the instance was created with.
 */
public final class SmokeRunnable implements Runnable
{
	/**
	 * Indexes 0, 1 and 2 need a SmokeActivity owner and any other value needs a SoundMeter owner;
	 * a mismatch makes the cast in run() throw ClassCastException.
	 */
	public final int runnableIndex;
	public final Object runnableOwner;
	
	public SmokeRunnable(SmokeActivity runnableOwner, int runnableIndex)
	{
		this.runnableIndex = runnableIndex;
		this.runnableOwner = runnableOwner;
	}

	/**
	 * Always uses index 3, which falls to the default branch.
	 */
	public SmokeRunnable(SoundMeter runnableOwner)
	{
		this.runnableIndex = 3;
		this.runnableOwner = runnableOwner;
	}

	@Override
	final public void run()
		{
			switch(runnableIndex)
			{
				case 0:
				{
		SmokeActivity sm = (SmokeActivity) runnableOwner;
		
		Log.i("","Body Y = " + sm.findViewById(R.id.bodyImage).getY() + " | Filter Y = " + sm.findViewById(R.id.filterImage).getY());
		
		while(sm.workerStarted)
		{
			try
			{
				Thread.sleep(16);
				// While the filter image's Y is still 0f the tick is skipped, so the starting
				// positions below are not captured yet.
				if(sm.findViewById(R.id.filterImage).getY() == 0f) continue;
				
				// bodyY of 0 means the start positions have not been stored, so they are captured
				// only once.
				if(sm.bodyY == 0)
				{
					sm.ashY = sm.findViewById(R.id.ashImage).getY();
					sm.bodyY = sm.findViewById(R.id.bodyImage).getY();
					sm.flameY = sm.findViewById(R.id.flameImage).getY();
					sm.flameBgY = sm.findViewById(R.id.flameImageBg).getY();
					sm.burntY = sm.findViewById(R.id.burntImage).getY();
				}
				
				// A body Y above the filter's, e.g. 410 against 400, takes this branch: smoke
				// looping stops and the cigarette is counted.
				if(!(sm.findViewById(R.id.bodyImage).getY() <= sm.findViewById(R.id.filterImage).getY()))
				{
					((SmokeView)sm.findViewById(R.id.smokeView)).looping = false;
					// smokeActive keeps the count and the saved value from rising on every 16 ms
					// tick.
					if(!sm.smokeActive)
					{
						sm.smokeActive = true;
						sm.cigarettesCount++;
						
						sm.runOnUiThread(new SmokeRunnable(sm, 1));
						
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(sm).edit();
						editor.putInt("cigarettesCount", sm.cigarettesCount);
						editor.apply();
						
						// Views are touched on the UI thread only; from here the text change throws.
						sm.runOnUiThread(() -> ((TextView)sm.findViewById(R.id.countText)).setText(String.format(Locale.US, sm.getString(R.string.cigarettes_count), sm.cigarettesCount)));
					}
					
					if(sm.findViewById(R.id.flameImage).getAlpha() > 0.000f || sm.findViewById(R.id.flameImageBg).getAlpha() > 0.000f)
					{
						sm.runOnUiThread(new SmokeStateRunnable(sm, 1));
					}
				}
				else
				{
					sm.runOnUiThread(new SmokeStateRunnable(sm, 0));
					
					// The spawn X is random across the burnt image, e.g. X 100 and width 40 give a
					// value in [100, 140).
					float x = (float) (sm.findViewById(R.id.burntImage).getX() + (Math.random() * sm.findViewById(R.id.burntImage).getWidth()));
									
					((SmokeView)sm.findViewById(R.id.smokeView)).spawnX = (int) x;
					((SmokeView)sm.findViewById(R.id.smokeView)).spawnY = (int) sm.findViewById(R.id.burntImage).getY();
				}
				
				// While shaken stays true, every tick posts another fade step; index 2 clears
				// shaken once the ash alpha reaches 0.
				if(sm.shaken) sm.runOnUiThread(new SmokeRunnable(sm, 2));
			}
			catch(Exception e)
			{
				// Any exception, including an interrupt during sleep, clears workerStarted, which
				// ends the loop, and also resets shaken.
				sm.workerStarted = false; sm.shaken = false;
			}
		}
				} return;
				
				case 1:
				{
		SmokeActivity sm = (SmokeActivity) runnableOwner;
		
		sm.findViewById(R.id.smokeButton).setVisibility(View.VISIBLE);
				} return;
				
				case 2:
				{
		SmokeActivity sm = (SmokeActivity) runnableOwner;
		
		// Each step lowers both alphas by 0.02, so starting from 1.0 about 50 posted steps bring
		// the ash to 0.
		sm.findViewById(R.id.flameImageBg).setAlpha(sm.findViewById(R.id.flameImageBg).getAlpha() - 0.02f);
		sm.findViewById(R.id.ashImage).setAlpha(sm.findViewById(R.id.ashImage).getAlpha() - 0.02f);
		
		if(sm.findViewById(R.id.ashImage).getAlpha() <= 0.000f)
		{
			// Moves the ash to the flame's top plus height/1.5 (flame Y 200 and height 90 give
			// 260) and puts the flame background there, then restores both alphas.
			sm.findViewById(R.id.ashImage).setY(sm.findViewById(R.id.flameImage).getY() + sm.findViewById(R.id.flameImage).getHeight()/1.5f);
			
			sm.findViewById(R.id.flameImageBg).setY(sm.findViewById(R.id.ashImage).getY());
			
			sm.findViewById(R.id.ashImage).setAlpha(1.000f);
			sm.findViewById(R.id.flameImageBg).setAlpha(1.000f);
			
			sm.shaken = false;
		}
				} return;
				
				default:
				{
		SoundMeter sm = (SoundMeter) runnableOwner;

		while(sm.running)
		{
			try
			{
				// listener and recorder are read from the meter again on every pass.
				SoundLevelListener listener = sm.listener;
				
				// a random level is reported while no recorder amplitude is available
				double level = (Math.random()*0.5);

				try
				{
					MediaRecorder recorder = sm.recorder;
					// Amplitude is divided by 15000 and capped at 1, so 7500 gives 0.5 and 30000
					// gives 1.
					if(recorder != null && sm.running) level = Math.min(recorder.getMaxAmplitude() / 15000.0, 1);
				}
				catch(Exception e)
				{
					// keep the random level
				}
				
				listener.onSoundLevelChanged(level);
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				// keep polling
			}
		}
				} return;
			}
		}
}
