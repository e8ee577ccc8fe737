/*
 * Foreground service that owns the GPS session. onStart takes a partial wake lock, starts a
 * GPSReceiver thread and tells the registered sink that tracking began; onDestroy undoes these
 * steps. Each fix reaches onLocationChanged on the receiver thread, where its speed may be
 * corrected, it adds to the running distance and it is passed to every registered tracker. The
 * static sink must be set before the service starts or stops, since both lifecycle methods call it
 * without a null check.
 */
package com.eltero.waytrkr.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.eltero.waytrkr.GLOBAL;
import com.eltero.waytrkr.R;
import com.eltero.waytrkr.tracker.iTrackerBase;
import com.eltero.waytrkr.waytrkr;

import java.util.ArrayList;

public class TrackerService extends Service {
	public static interface IServiceNotificationSink {
		void OnGPSStarted(TrackerService service);		
		void OnGPSStopped(TrackerService service);
	}
	
	private static final int NOTIFICATION_ID = 1;
	/**	global caller to perform GUI interaction */
	private static IServiceNotificationSink m_application=null;
	/**
	 * Static so the UI can register before Android creates the service; one sink is shared by
	 * every instance.
	 */
	public static final void setServiceNotificationSink(IServiceNotificationSink app) { m_application=app; };
	
	private NotificationManager m_NotificationManager;
	private Notification m_Notification;
	private PowerManager.WakeLock m_powerLock;

	/** GPS event receiver */
	private GPSReceiver m_receiver;
	/**
	 * Used as its own lock in both AddTracker and onLocationChanged, since fixes arrive on the
	 * receiver thread.
	 */
	private ArrayList<iTrackerBase> m_trackerList;
	/**
	 * Metres, because Location.distanceTo returns metres; reset only in onCreate.
	 */
	private double m_distance;
	/**
	 * Read once in onCreate, so a changed preference applies only to a newly created service.
	 */
	protected boolean m_bIgnoreExtremeSpeeds = false;
	
	public Location LastLocation;
	public int ReportCount=0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		String ns = Context.NOTIFICATION_SERVICE;
		m_NotificationManager = (NotificationManager) getSystemService(ns);
		long when = System.currentTimeMillis();
		m_distance=0f;
		Context context = getApplicationContext();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		m_bIgnoreExtremeSpeeds = pref.getBoolean("htcdreamgpsworkaround", false);
		
		// Built once here and reused by both startForeground and notify in onStart.
		m_Notification = new Notification(R.drawable.gpsnotification, context.getResources().getText(R.string.ids_svc_trackstart), when);
		
		Intent notificationIntent = new Intent(this, waytrkr.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		m_Notification.setLatestEventInfo(context, context.getResources().getText(R.string.ids_svc_trackstart),
				context.getResources().getText(R.string.ids_svc_trackstart_summary), contentIntent);		
		
		m_trackerList = new ArrayList<iTrackerBase>();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Foreground status lowers the chance of the system killing the service while tracking.
		startForeground(startId, m_Notification);

	    try {
			PowerManager pm = (PowerManager)getSystemService(Service.POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off so fixes keep
			// arriving; it is released in onDestroy, or here when a repeated start replaces it.
			if (m_powerLock!=null) m_powerLock.release();
			m_powerLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WayTRKR");
			m_powerLock.acquire();
	
			// create location subsystem
			Context context = getApplicationContext();
			LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locMan!=null) {
				if (m_receiver!=null) m_receiver.kill(); // a repeated start replaces the receiver
				m_receiver= new GPSReceiver(this, locMan);
				m_receiver.start();
				m_application.OnGPSStarted(this); // notify start on application side
	
				m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
			}
		}
		catch (Exception ex) {
			// Any exception from the setup above lands here; steps already done before it, such as
			// taking the wake lock, stay in effect.
			Toast.makeText(this, "There was an error starting the tracking services. Please, check that Location Services are enabled", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onDestroy() {
		if (m_receiver!=null) {
			m_receiver.kill();
			// Waits up to five seconds for the receiver thread to exit after its looper quits; an
			// interrupt simply ends the wait.
			try { m_receiver.join(5000); } catch (InterruptedException e) {}
		}
		
		m_NotificationManager.cancel(NOTIFICATION_ID);
		m_application.OnGPSStopped(this);

		if (m_powerLock!=null) {
			m_powerLock.release();
			m_powerLock=null;
		}	
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// no possibility of binding
		return null;
	}

	public void onLocationChanged(Location loc) {
		// Location speed is in metres per second, so 110 m/s is about 396 km/h. With the
		// workaround on, a faster reading takes the previous fix's speed. The first fix is never
		// altered.
		if (m_bIgnoreExtremeSpeeds==true && loc.getSpeed()>110 && LastLocation!=null)
			loc.setSpeed(LastLocation.getSpeed());
		
		// Only fixes more accurate than the threshold add distance, yet LastLocation moves on
		// every fix, so each step is measured from whichever fix came just before. For example,
		// fix A then fix B 40 m away with good accuracy adds 40.
		if (loc.getAccuracy()<GLOBAL.g_badFixThreshold && LastLocation!=null)
			m_distance+=loc.distanceTo(LastLocation);
		LastLocation=loc;
		ReportCount++;
		
		// One tracker's exception is swallowed so the remaining trackers still receive the fix.
		synchronized (m_trackerList) {
			int nCount = m_trackerList.size();
			for(int dd=0;dd<nCount;dd++) 
				try {
					m_trackerList.get(dd).TrackPosition(loc);
				} catch(Exception ex) {}
		}
	}
	
	public void AddTracker(iTrackerBase tracker) {
		synchronized (m_trackerList) {
			// Null and already-present trackers (compared with equals) are ignored.
			if (tracker!=null && !m_trackerList.contains(tracker))
				m_trackerList.add(tracker);
		}
	}
	
	/**
	 * Returns metres, the unit the adapters' DistanceFromMeters takes.
	 */
	public double getDistance(){ return m_distance; };
}
