package audio;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * Holds the microphone recorder and the thread that polls its level for the listener. The
 * activity builds the recorder and starts the loop; release() stops both.
 */
public final class SoundMeter {
    public final Context context;
    public final SoundLevelListener listener;
    public final boolean microphoneAllowed;
    public MediaRecorder recorder;
    /**
     * volatile, so that the polling thread sees the false written by release() on another thread.
     */
    public volatile boolean running;
    public Thread thread;

    public SoundMeter(Context context, SoundLevelListener listener, boolean microphoneAllowed) {
        this.context = context;
        this.listener = listener;
        this.microphoneAllowed = microphoneAllowed;
    }

    /**
     * Ends the level loop and frees the recorder, so that both can be built again.
     */
    public void release() {
        // Cleared before the interrupt, so a loop woken from sleep sees the flag and exits.
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (recorder != null) {
            try {
                // stop() throws if the recorder never started or recorded no data. release() below
                // still runs in that case.
                recorder.stop();
            } catch (RuntimeException e) {
                // never started
            }
            recorder.release();
            // Nulled so that a second release() does nothing and a new recorder can be built.
            recorder = null;
        }
    }
}
