package com.eltero.waytrkr.tracker;

import android.location.Location;

import com.eltero.waytrkr.GLOBAL;

/**
 * Track optimizer: intelligent track position filter
 *
 */
public class TrackOptimizer {
	/**
	 * Every test compares against the last accepted position, not the previous call.
	 */
	private Location m_lastLocation; // Last valid position
	
	/************************************************************************
	 * 
	 * Method Definitions
	 * 
	 ************************************************************************/
	
    /**
     * Optimize the tracking information
     * @param loc New position
     * @return true or false depending on whether or not the tracker should log this position
     */
    public boolean IsRelevantPosition(Location loc) {
    	boolean bPass = false;
    	
    	// Minimum sanity test
		if ((loc == null) || (! loc.hasAccuracy()) || (loc.getAccuracy() > GLOBAL.g_badFixThreshold)) {
			return false;
		}

		// First ever position
		if (m_lastLocation == null) {
			m_lastLocation = loc;
			return true;
		}

		// Should we wait until we're moving another 250 metres?
		bPass = false;
		// Distance in whole metres.
		int dwDistance = (int)Math.abs(m_lastLocation.distanceTo(loc));
		if (dwDistance >= 250) {
			bPass = true;
		}

		// ------------------------------------------------------------------------------
		// Acceleration test
		// ------------------------------------------------------------------------------
		long dwTimediff = (loc.getTime() - m_lastLocation.getTime())/ 1000;
		if (dwTimediff > 0 ) {
			float difference = Math.abs(loc.getSpeed() - m_lastLocation.getSpeed());
			float dAccelMS = difference / dwTimediff; 

			// Speed change faster than 1.5 m/s per second
			if(dAccelMS > 1.5) {
			    bPass = true;
			}
		}

		// ------------------------------------------------------------------------------
		// Heading difference test
		// ------------------------------------------------------------------------------
		// The turn is the shorter way round: 355 to 3 degrees is 8, not 352.
		float dHeading = Math.abs(loc.getBearing() - m_lastLocation.getBearing());
		if(Math.min(dHeading, 360 - dHeading) > 10) {
			// Heading has changed by more than 10 degrees
			bPass = true;
		}

		// ------------------------------------------------------------------------------
		// If passed tests, but distance is less than 5M, then always return a FALSE
		// (this protects against GPS "wander")
		// ------------------------------------------------------------------------------
		if(bPass) {
			if (dwDistance < 5) {
				bPass = false;
			}
		}

		if (bPass) {
			m_lastLocation = loc;
		}
		return bPass;
    }
	
	/**
	 * After Reset the next valid fix is always accepted.
	 */
	public void Reset() {
		m_lastLocation = null;
	}
}
