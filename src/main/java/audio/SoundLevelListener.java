package audio;

/**
 * Receives the input level that the sound meter samples, from 0 (silence) to 1 (full).
 */
public interface SoundLevelListener {

    void onSoundLevelChanged(double level);
}
