/*
 * Selects a single track of a group by wrapping its index in a one-element array.
 */
package app.media;

public final class FixedTrackSelection extends BaseTrackSelection {

	public FixedTrackSelection(TrackGroup group, int track, int reason, int two) {
		super(group, new int[]{track}, reason);
	}
}
