/*
 * Carries one HiveAPI.HiveDJ in a final field, set by the constructor and returned by dj().
 */
package radio.hive365.api.event;

import radio.hive365.api.HiveAPI;

public class DJChangeEvent {
	
	private final HiveAPI.HiveDJ dj;
	
	public DJChangeEvent(HiveAPI.HiveDJ dj) {
		this.dj = dj;
	}
	
	public HiveAPI.HiveDJ dj() {
		return dj;
	}
}
