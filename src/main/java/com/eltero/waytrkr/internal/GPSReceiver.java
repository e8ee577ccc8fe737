/*
 * Listens for GPS fixes on its own looper thread. Once the looper is ready it registers for every
 * GPS fix with no time or distance limit, and forwards each non-null fix to the owning
 * TrackerService on this thread. kill unregisters, drops the service reference and quits the
 * looper, after which nothing more is forwarded.
 */
package com.eltero.waytrkr.internal;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.eltero.waytrkr.GLOBAL;

public class GPSReceiver extends HandlerThread implements LocationListener {
	private static final String THREAD_NAME = "GPSReceiver";
	protected TrackerService m_Service; 
	protected LocationProvider m_LocationProvider;
	protected LocationManager m_LocationManager;
	
	public GPSReceiver(TrackerService service, LocationManager locMan) {
		super(THREAD_NAME);
		m_Service=service;
		m_LocationManager=locMan;
	}
	
	public GPSReceiver(TrackerService service, LocationManager locMan, int threadPriority) { 
		super(THREAD_NAME, threadPriority);
		m_Service=service;
		m_LocationManager=locMan;
	}
	
	@Override
	protected void onLooperPrepared() {
		// Registering here rather than in the constructor guarantees the looper exists, so
		// callbacks run on this thread instead of the caller's.
		m_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, this.getLooper());
	}
	
	public void kill() {
		if (m_LocationManager!=null) {	
			m_LocationManager.removeUpdates(this);
			m_LocationManager=null;
		}
		// Clearing the service turns any callback still queued into a no-op, because
		// onLocationChanged checks for null.
		m_Service=null;
		// If the thread never started there is no looper, and the quit is skipped.
		Looper l = this.getLooper();
		if (l!=null) l.quit();
	}
	
	@Override
	public void onLocationChanged(Location loc) {
		if (loc!=null && m_Service!=null)
			m_Service.onLocationChanged(loc);
	}

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i(GLOBAL.g_logTag, "GPS status changed");
	}
}
