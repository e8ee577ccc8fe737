/*
 * Handles the About tab: it shows the device id from the shared appData and wires a button that
 * opens a web registration page for that id in an external viewer. Its lifecycle and GPS callbacks
 * do nothing.
 */
package com.eltero.waytrkr.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltero.waytrkr.R;
import com.eltero.waytrkr.internal.TrackerService;
import com.eltero.waytrkr.internal.appData;

public class aboutTabHandler implements iTabHandler {
	private appData m_appData;
	
	private TextView m_deviceIdView;
	private Button m_registerOnlineCmd;
	
	public aboutTabHandler( appData appdata, ViewGroup mainAppView )
	{
		m_appData = appdata;
		
		m_deviceIdView = (TextView)mainAppView.findViewById(R.id.aboutDeviceId);
		m_registerOnlineCmd = (Button)mainAppView.findViewById(R.id.aboutRegisterOnlineCmd);
		m_registerOnlineCmd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnRegister();
			}
		});
		m_deviceIdView.setText( m_appData.deviceId );
	}
		
	/**
	 * Appends the device id as a query parameter and starts an ACTION_VIEW intent; any exception,
	 * such as no app able to handle it, is swallowed.
	 */
	protected void OnRegister() {
		try {
		  Intent i = new Intent(Intent.ACTION_VIEW, 
				  Uri.parse("http://www.tracker-portal.example/moviles/default.aspx?deviceid=" + m_appData.deviceId));
		  m_appData.appContext.startActivity(i);
		}
		catch ( Exception e ) {	}
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onStop() {
	}

	@Override
	public void OnGPSStarted(TrackerService service) {
	}

	@Override
	public void OnGPSStopped(TrackerService service) {
	}
}
