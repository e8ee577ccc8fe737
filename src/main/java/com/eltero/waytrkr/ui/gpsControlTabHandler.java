/*
 * Drives the GPS status tab. While the tab is started, a Handler re-runs UpdateControls every
 * second, which either fills the dashboard panels from the last location of the global GPS
 * connection or shows the idle state when GPS is off. onStart sets unit captions and the compass
 * style from the current appData and then begins the one-second loop; onStop ends it. Raw metric
 * values go through the unit and coordinate adapters for display, and formatNumber is a standalone
 * helper that cuts numbers to a fixed count of decimals.
 */
package com.eltero.waytrkr.ui;

import android.os.Handler;
import android.view.ViewGroup;

import com.eltero.waytrkr.GLOBAL;
import com.eltero.waytrkr.R;
import com.eltero.waytrkr.adapters.CoordinateAdapterBase;
import com.eltero.waytrkr.adapters.UnitAdapterBase;
import com.eltero.waytrkr.internal.TrackerService;
import com.eltero.waytrkr.internal.appData;

public class gpsControlTabHandler implements iTabHandler {
	private appData m_appData;
	
	/**
	 * True between onStart and onStop; only then does UpdateControls reschedule itself.
	 */
	private boolean m_active = false;

	private DashboardPanel m_gpsStatusEnabled;
	private DashboardPanel m_gpsStatusLatitude;
	private DashboardPanel m_gpsStatusLongitude;
	private DashboardPanel m_gpsStatusSpeed;
	private CompassPanel m_gpsStatusHeading;
	private DashboardPanel m_gpsStatusAltitude;
	private DashboardPanel m_gpsStatusDistance;	
		
    /**
     * Bound to the looper of the thread that creates this handler, so UpdateControls runs on that
     * thread.
     */
    final Handler mHandler = new Handler();

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            UpdateControls();
        }
    };
	
	public gpsControlTabHandler( appData appdata, ViewGroup mainAppView )
	{
		m_appData = appdata;

		m_gpsStatusEnabled = (DashboardPanel)mainAppView.findViewById(R.id.trkStatusMain);
		m_gpsStatusLatitude = (DashboardPanel)mainAppView.findViewById(R.id.trkStatusLatitude);
		m_gpsStatusLongitude = (DashboardPanel)mainAppView.findViewById(R.id.trkStatusLongitude);
		m_gpsStatusSpeed = (DashboardPanel)mainAppView.findViewById(R.id.trkStatusSpeed);
		m_gpsStatusHeading = (CompassPanel)mainAppView.findViewById(R.id.trkStatusHeading);
		m_gpsStatusAltitude = (DashboardPanel)mainAppView.findViewById(R.id.trkStatusAltitude);
		m_gpsStatusDistance = (DashboardPanel)mainAppView.findViewById(R.id.trkStatusDistance);

		// Runs once with m_active still false, so the constructor fills the panels without
		// starting the timer.
		UpdateControls();
	}
	
	/**
	 * Turns GPS off on the app context if it is active, and on otherwise.
	 */
	protected void onGPSToggle() {
		if ( m_appData.appContext.IsGPSActive() )
			m_appData.appContext.DisableGPS();
		else
			m_appData.appContext.EnableGPS();
	}
	
	public void UpdateControls() {
		if ( m_appData.appContext.IsGPSActive() )
			UpdateActiveUI();
		else
			SetIdleUI();

		if ( m_active )
		{
    		// Removing before posting keeps at most one update pending, even when onStart has
    		// already posted one.
    		mHandler.removeCallbacks( mUpdateResults );
    		mHandler.postDelayed(mUpdateResults, 1000 );
		}
	}
	
	protected void UpdateActiveUI() {
    	boolean haveFix = false;
    	double latitude = 0.0, longitude = 0.0;
    	double altitude = 0.0;    	
    	Float heading = 0.0f;
    	double accuracy = 0;
    	double speed = 0;
    	double distance = 0;
    	
		UnitAdapterBase adapter = appData.getCurrent().getUnitAdapter();
		CoordinateAdapterBase coordAdapter = appData.getCurrent().getCoordinateAdapter();
		
    	// Without a connection or a location, every value stays zero and the status reads as
    	// waiting.
    	if ( GLOBAL.g_gpsConnection != null && GLOBAL.g_gpsConnection.LastLocation != null )
    	{
    		haveFix = true;
    		latitude = GLOBAL.g_gpsConnection.LastLocation.getLatitude();
    		longitude = GLOBAL.g_gpsConnection.LastLocation.getLongitude();
    		heading = GLOBAL.g_gpsConnection.LastLocation.getBearing();
    		speed = GLOBAL.g_gpsConnection.LastLocation.getSpeed();
    		altitude = GLOBAL.g_gpsConnection.LastLocation.getAltitude();
    		accuracy = GLOBAL.g_gpsConnection.LastLocation.getAccuracy();
    		distance = GLOBAL.g_gpsConnection.getDistance();
    		// A fix counts as unusable when its accuracy radius meets or exceeds the global
    		// threshold; with a threshold of 50, an accuracy of 60 shows as waiting.
    		if ( accuracy >= GLOBAL.g_badFixThreshold )
    			haveFix = false;
    	}

		m_gpsStatusLatitude.setText(coordAdapter.getLatitude(latitude));
		m_gpsStatusLongitude.setText(coordAdapter.getLongitude(longitude));
		
		m_gpsStatusSpeed.setText( adapter.SpeedFromMs(speed) );

		// The bearing is truncated, not rounded: 359.7 degrees becomes 359.
		m_gpsStatusHeading.setHeading((int)( (double)heading));
		
		m_gpsStatusAltitude.setText(adapter.HeightFromMeters(altitude));		
		m_gpsStatusDistance.setText(adapter.DistanceFromMeters(distance));
		
    	if ( haveFix )
    	{
    		// Status text is the localized fix label, a slash, then the accuracy in the adapter's
    		// dimension units.
    		String s2 = String.format("%s/%s", appData.getCurrent().appContext.getString(R.string.ids_gpsstatus_fix), adapter.DimensionFromMeters(accuracy));
    		
    		m_gpsStatusEnabled.setText(s2);
    		
    		m_gpsStatusLatitude.setHighlighted(true);
    		m_gpsStatusLongitude.setHighlighted(true);
    		m_gpsStatusSpeed.setHighlighted(true);
    		m_gpsStatusHeading.setHighlighted(true);
    		m_gpsStatusAltitude.setHighlighted(true);
    		m_gpsStatusDistance.setHighlighted(true);
    		
    	} else {
    		String s2 = String.format("%s/%s", appData.getCurrent().appContext.getString(R.string.ids_gpsstatus_waiting), adapter.DimensionFromMeters(accuracy));
    		
    		m_gpsStatusEnabled.setText(s2);
    			
    		m_gpsStatusLatitude.setHighlighted(false);
    		m_gpsStatusLongitude.setHighlighted(false);
    		m_gpsStatusSpeed.setHighlighted(false);
    		m_gpsStatusHeading.setHighlighted(false);
    		m_gpsStatusAltitude.setHighlighted(false);
    		m_gpsStatusDistance.setHighlighted(false);
    	}
    	
    	// The status panel stays highlighted in both branches; only SetIdleUI dims it.
    	m_gpsStatusEnabled.setHighlighted(true);
	}
	
	protected void SetIdleUI() {
		m_gpsStatusEnabled.setText(R.string.ids_gpsstatus_disabled);
		m_gpsStatusEnabled.setHighlighted(false);
		
		m_gpsStatusLatitude.setHighlighted(false);
		m_gpsStatusLongitude.setHighlighted(false);
		m_gpsStatusSpeed.setHighlighted(false);
		m_gpsStatusHeading.setHighlighted(false);
	}
	
    public static String formatNumber(double number, int decimalPlaces)
    {
    	// Truncates rather than rounds: 3.14159 with 2 places gives "3.14", and 2.5 with 3 places
    	// is padded to "2.500". Infinite and NaN values print as "--".
    	if ( Double.isInfinite(number) || Double.isNaN(number) )
    		return "--";
    	else {
    		String all = Double.toString(number);
    		int dot = all.indexOf('.');
    		int totalLen = dot + decimalPlaces + 1;
    		
    		if (totalLen < all.length())
    			all = all.substring(0, totalLen);
    		else
    			for ( ; all.length() < totalLen; all += '0')
    				;
    		return all;
    	}
    }

	@Override
	public void onStart() {
		UnitAdapterBase adapter = appData.getCurrent().getUnitAdapter();
		m_gpsStatusSpeed.setUnits(adapter.SpeedUnitCaption());
		m_gpsStatusAltitude.setUnits(adapter.HeightUnitCaption());
		m_gpsStatusDistance.setUnits(adapter.DistanceUnitCaption());
		m_gpsStatusHeading.setCompassStyle(appData.getCurrent().compassStyle);
		m_gpsStatusEnabled.setUnits(adapter.DimensionUnitCaption());
		// This guard keeps repeated onStart calls from starting a second loop.
		if ( !m_active )
		{
			m_active = true;
    		mHandler.postDelayed(mUpdateResults, 1000 );
		}	
	}

	@Override
	public void onStop() {
		m_active = false;
		mHandler.removeCallbacks( mUpdateResults );
	}

	@Override
	public void OnGPSStarted(TrackerService service) {
	}

	@Override
	public void OnGPSStopped(TrackerService service) {
	}
}
