/*
 * Holds one address's ping count and latest ping time; isStealth compares the count with a
 * threshold shared by all instances and set from config.
 */
package me.SolvaRia.StealthJoin;

public class StealthData {

	private int timesPinged;
	private long lastPing;
	
	public static int STEALTH_PINGS = 0;
	
	public static void setStealthPings(int pings) {
		STEALTH_PINGS = pings;
	}
	
	public StealthData() {
		// Creating an entry counts as the first ping.
		timesPinged = 1;
		lastPing = System.currentTimeMillis();
	}
	
	public int getTimesPinged() {
		return timesPinged;
	}
	
	public long getLastPing() {
		return lastPing;
	}
	
	public void pinged() {
		timesPinged++;
		lastPing = System.currentTimeMillis();
	}

	public boolean isStealth() {
		if(timesPinged >= STEALTH_PINGS) {
			return true;
		} else {
			return false;
		}
	}
	
}
