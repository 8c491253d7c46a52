package app.media;

import java.util.Arrays;

/**
 * Tracks chosen from a group, in ascending index order, and why they were chosen.
 */
public abstract class BaseTrackSelection {
    public final TrackGroup group;
    public final int[] tracks;
    public final int reason;

    public BaseTrackSelection(TrackGroup group, int[] tracks, int reason) {
        this.group = group;
        // Cloned before sorting so that the caller's array keeps its order.
        this.tracks = tracks.clone();
        Arrays.sort(this.tracks);
        this.reason = reason;
    }

    public int length() {
        return tracks.length;
    }

    /** The format of the selection's index-th track. */
    public Object getFormat(int index) {
        // index counts within the sorted selection, not within the group.
        return group.getFormat(tracks[index]);
    }
}
