/*
 * Main tab activity that builds four tabs and creates handlers for the track, GPS and about tabs.
 * It forwards lifecycle and GPS service events to those handlers. Whether GPS is active is tracked
 * only through GLOBAL.g_gpsConnection. That field is set when the service reports back through
 * OnGPSStarted and cleared in OnGPSStopped, not when start or stop is requested. Shared app data
 * is loaded before the handlers start and saved before they stop.
 */
package com.eltero.waytrkr;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.eltero.waytrkr.internal.TrackerService;
import com.eltero.waytrkr.internal.appData;
import com.eltero.waytrkr.ui.LogView;
import com.eltero.waytrkr.ui.Preferences;
import com.eltero.waytrkr.ui.aboutTabHandler;
import com.eltero.waytrkr.ui.gpsControlTabHandler;
import com.eltero.waytrkr.ui.iTabHandler;
import com.eltero.waytrkr.ui.trkControlTabHandler;

public class waytrkr 
	extends TabActivity 
	implements TrackerService.IServiceNotificationSink {
	
	private TabHost m_TabHost;
	/**
	 * Five slots, but only indexes 0, 1 and 4 are filled; every loop below skips null entries.
	 */
	private iTabHandler[] m_tabHandlers = new iTabHandler[5];

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		m_TabHost = getTabHost();

		m_TabHost.addTab(m_TabHost.newTabSpec("trackTab")
				.setIndicator("Track", getResources().getDrawable(R.drawable.track))
				.setContent(R.id.trackcontrolcontainer));
     
		m_TabHost.addTab(m_TabHost.newTabSpec("gpsTab")
				.setIndicator("GPS", getResources().getDrawable(R.drawable.gps))
				.setContent(R.id.gpsView));
   
		m_TabHost.addTab(m_TabHost.newTabSpec("DiagTab")
				.setIndicator("Log", getResources().getDrawable(R.drawable.log))
				.setContent(R.id.logViewContents));
        
		m_TabHost.addTab(m_TabHost.newTabSpec("AboutTab")
				.setIndicator("About", getResources().getDrawable(R.drawable.about))
				.setContent(R.id.aboutviewcontainer));
		
		m_TabHost.setCurrentTab(0);
		
		appData appdata = appData.getCurrent(this);
		
		m_tabHandlers[0] = new trkControlTabHandler(appdata, (ViewGroup)m_TabHost.findViewById(R.id.trackcontrolcontainer));
		m_tabHandlers[1] = new gpsControlTabHandler(appdata, (ViewGroup)m_TabHost.findViewById(R.id.gpsView));
        m_tabHandlers[4] = new aboutTabHandler(appdata, (ViewGroup)m_TabHost.findViewById(R.id.aboutviewcontainer));
        
        // Once assigned, GLOBAL.Log calls from anywhere start reaching this view.
        GLOBAL.g_logger = (LogView) m_TabHost.findViewById(R.id.logData);
    }
    
    @Override
    public void onStart() {
        // Loaded before the handlers' onStart so they see the stored values.
        appData.getCurrent().Load();
    	
        super.onStart();

    	for(int dd = 0; 
    		dd < m_tabHandlers.length; 
    		dd++) {
    		if(m_tabHandlers[dd] != null) {
    			m_tabHandlers[dd].onStart();
    		}
    	}
    }
    
    @Override
    public void onStop() {
        // Saved before the handlers' onStop runs.
        appData.getCurrent().Save();

        super.onStop();
        
        for(int dd = 0; 
    		dd < m_tabHandlers.length; 
    		dd++) {
    		if(m_tabHandlers[dd] != null) {
    			m_tabHandlers[dd].onStop();
    		}
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean res = super.onCreateOptionsMenu(menu);
    	
    	MenuInflater menuinflater = getMenuInflater();
    	menuinflater.inflate(R.menu.mainmenu, menu);

    	return (res);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean res = true;
    	
    	switch (item.getItemId()) {
    		case R.id.generalsettingscmd:
    			startActivity(new Intent(this, Preferences.class));
    			break;
    			
    		case R.id.exitcmd:
    			finish();
    			break;
    			
    		default:
    			// Unrecognised items fall through to the base class, which decides the returned
    			// result.
    			res = super.onOptionsItemSelected(item);
    	}

    	return (res);
    }
    
    /**
     * True only after the service has reported in through OnGPSStarted, not merely after
     * startService was called.
     */
    public boolean IsGPSActive() {
    	return (GLOBAL.g_gpsConnection != null);
    }
    
    public void EnableGPS() {
    	if(GLOBAL.g_gpsConnection == null) {
    		// The sink is registered before the service starts so its OnGPSStarted callback
    		// reaches this activity; the guard above only takes effect once that callback has set
    		// the connection.
    		TrackerService.setServiceNotificationSink(this);
    		Intent i = new Intent(this, TrackerService.class);
    		startService(i);
    	}
    }
    
    public void DisableGPS() {
    	if(GLOBAL.g_gpsConnection != null) {
    		Intent i = new Intent(this, TrackerService.class);
    		// Only requests the stop; the connection is cleared later in OnGPSStopped.
    		stopService(i);
    	}
    }
    
	@Override
	public void OnGPSStarted(TrackerService service) {
		// Stored before the handlers are notified, so IsGPSActive already returns true inside
		// their callbacks.
		GLOBAL.g_gpsConnection = service;
		
		// Notify all tab handlers
    	for(int dd = 0; 
    	    dd < m_tabHandlers.length; 
    	    dd++) {
    		if(m_tabHandlers[dd] != null) {
    			m_tabHandlers[dd].OnGPSStarted(service);
    		}
    	}
	}
	
	@Override
	public void OnGPSStopped(TrackerService service) {
		// Stop events from any service other than the registered one are ignored.
		if(service == GLOBAL.g_gpsConnection) {
			// Notify all tab handlers
	    	for(int dd = 0; 
		    	dd < m_tabHandlers.length; 
		    	dd++) {
		    		if(m_tabHandlers[dd] != null) {
		    			m_tabHandlers[dd].OnGPSStopped(service);
		    		}
		    }
	    	// Cleared only after every handler has been told, so handlers can still read the
	    	// connection during OnGPSStopped.
	    	GLOBAL.g_gpsConnection = null;
		}
	}
}
