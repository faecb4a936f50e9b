/*
 * Carries one HiveAPI.HiveTrack in a final field; the constructor stores it unchecked, so track()
 * may return null.
 */
package radio.hive365.api.event;

import radio.hive365.api.HiveAPI;

public class TrackChangeEvent {
	
	private final HiveAPI.HiveTrack track;
	
	public TrackChangeEvent(HiveAPI.HiveTrack track) {
		this.track = track;
	}
	
	public HiveAPI.HiveTrack track() {
		return track;
	}
}
