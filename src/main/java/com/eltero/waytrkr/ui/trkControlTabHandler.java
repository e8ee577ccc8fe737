/*
 * Runs the tracking-control tab. Toggles choose file and online tracking; Start creates and starts
 * the chosen trackers and turns GPS on, Stop turns GPS off, and an SOS command raises or clears an
 * alarm on the online tracker. Toggle changes are written into the shared appData, and onStart
 * copies them back into the toggles. Trackers started in OnTrackStart are kept in fields, handed
 * to the TrackerService in OnGPSStarted, and stopped and dropped in OnGPSStopped. Whether
 * GLOBAL.g_gpsConnection is null decides the initial button states.
 */
package com.eltero.waytrkr.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.eltero.waytrkr.GLOBAL;
import com.eltero.waytrkr.R;
import com.eltero.waytrkr.internal.TrackerService;
import com.eltero.waytrkr.internal.appData;
import com.eltero.waytrkr.runtime.MessageBox;
import com.eltero.waytrkr.tracker.KmlTracker;
import com.eltero.waytrkr.tracker.LTTracker;
import com.eltero.waytrkr.tracker.iTrackerBase;

public class trkControlTabHandler implements iTabHandler, android.widget.CompoundButton.OnCheckedChangeListener {
	private appData m_appData;
	private ToggleButton m_fileTrack;
	private ToggleButton m_onlineTrack;
	private ToggleButton m_sosTrack;
	private Button m_startTrack;
	private Button m_stopTrack;
	private Button m_sosCmd;
	
	/**
	 * Set only after every chosen tracker has started; read by the GPS callbacks.
	 */
	private iTrackerBase m_fileTracker, m_onlineTracker;
	
	public trkControlTabHandler( appData appdata, ViewGroup mainAppView )
	{
		m_appData = appdata;

		m_fileTrack = (ToggleButton)mainAppView.findViewById(R.id.filetrackcontrol);
		m_onlineTrack = (ToggleButton)mainAppView.findViewById(R.id.onlinetrackcontrol);
		m_startTrack = (Button)mainAppView.findViewById(R.id.trackstartcmd);
		m_stopTrack = (Button)mainAppView.findViewById(R.id.trackstopcmd);
		m_sosCmd = (Button)mainAppView.findViewById(R.id.tracksoscmd);
		m_sosTrack = (ToggleButton)mainAppView.findViewById(R.id.sostrackcontrol);
		
		// A non-null global GPS connection is taken to mean tracking already runs, so the mode
		// toggles and Start are locked while Stop and SOS stay usable.
		m_fileTrack.setEnabled(GLOBAL.g_gpsConnection == null);
		m_onlineTrack.setEnabled(GLOBAL.g_gpsConnection == null);

		m_startTrack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnTrackStart();
			}
		});
		if ( GLOBAL.g_gpsConnection != null )
			m_startTrack.setEnabled(false);
		
		m_stopTrack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnTrackStop();
			}
		});
		if ( GLOBAL.g_gpsConnection == null )
			m_stopTrack.setEnabled(false);
		
		m_sosCmd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first press only checks the SOS toggle, which fires onCheckedChanged and so
				// OnTrackSosStart; a press while it is already checked raises the alarm again
				// directly.
				if ( !m_sosTrack.isChecked() )
				{
					m_appData.sosTrackEnabled = true;
					m_sosTrack.setChecked(true);
				} else {
					OnTrackSosStart();
				}
			}
		});
		if ( GLOBAL.g_gpsConnection == null )
		{
			m_sosTrack.setEnabled(false);
			m_sosCmd.setEnabled(false);
		}
		
		m_fileTrack.setOnCheckedChangeListener(this);
		m_onlineTrack.setOnCheckedChangeListener(this);
		m_sosTrack.setOnCheckedChangeListener(this);

	}
	
	/**
	 * One listener serves all three toggles, told apart by identity; only the SOS toggle triggers
	 * work beyond storing its flag.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if ( buttonView == m_fileTrack )
			m_appData.fileTrackEnabled = buttonView.isChecked();
		if ( buttonView == m_onlineTrack )
			m_appData.onlineTrackEnabled = buttonView.isChecked();
		if ( buttonView == m_sosTrack )
		{
			m_appData.sosTrackEnabled = buttonView.isChecked();
			if ( m_appData.sosTrackEnabled )
					OnTrackSosStart();
			else
					OnTrackSosStop();
		}
	}

	@Override
	public void onStart() {
		// setChecked notifies the listener only on a real change, so restoring a true SOS flag
		// into an unchecked toggle calls OnTrackSosStart.
		m_fileTrack.setChecked(m_appData.fileTrackEnabled);
		m_onlineTrack.setChecked(m_appData.onlineTrackEnabled);
		m_sosTrack.setChecked(m_appData.sosTrackEnabled);
	}
	
	@Override
	public void onStop() {
	}

	public void OnTrackStart() {
		
		iTrackerBase fileTracker = null;
		iTrackerBase onlineTracker = null;
		
		// A file tracker that fails to start aborts the whole start with an error dialog, before
		// any online tracker is created.
		if ( m_appData.fileTrackEnabled ) {
			fileTracker = new KmlTracker(m_appData);
			try {
				fileTracker.Start();
			} catch (Exception e) {
				fileTracker = null;
				GLOBAL.Log("Error starting file track:\n" + e.getMessage());
			}
			
			if ( fileTracker == null ) {
				MessageBox msg = new MessageBox(m_appData.appContext);
				msg.setNegativeButton(R.string.ids_dialog_ok);
				msg.setTitle(R.string.ids_dialog_title_error);
				msg.setIcon(android.R.drawable.ic_dialog_alert);
				msg.setMessage(R.string.ids_err_track_fileerror);
				msg.Show();
				return;
			}
		}
		
		if ( m_appData.onlineTrackEnabled ) {
			onlineTracker = new LTTracker(m_appData);
			try {
				onlineTracker.Start();
			} catch (Exception e) {
				onlineTracker = null;
				// An online failure also stops a file tracker that has already started, so nothing
				// is left running when the method returns early.
				if ( fileTracker != null ) {
					fileTracker.Stop();
					fileTracker = null;
				}
			}
			if ( onlineTracker == null ) {
				MessageBox msg = new MessageBox(m_appData.appContext);
				msg.setNegativeButton(R.string.ids_dialog_ok);
				msg.setTitle(R.string.ids_dialog_title_error);
				msg.setIcon(android.R.drawable.ic_dialog_alert);
				msg.setMessage(R.string.ids_err_track_onlineerror);
				msg.Show();
				return;
			}
		}
		m_fileTracker = fileTracker;
		m_onlineTracker = onlineTracker;
				
		// With neither mode enabled, nothing is started and GPS stays off.
		if ( m_fileTracker != null || m_onlineTracker != null)
		{
			m_appData.appContext.EnableGPS();
			m_startTrack.setEnabled(false);
			m_stopTrack.setEnabled(true);
			// SOS controls are usable only when an online tracker exists.
			m_sosTrack.setEnabled( m_onlineTracker != null );
			m_sosCmd.setEnabled( m_onlineTracker != null );

			m_fileTrack.setEnabled(false);
			m_onlineTrack.setEnabled(false);
			
			GLOBAL.Log(m_appData.appContext.getResources().getString(R.string.ids_track_start));
		}
	}

	public void OnTrackStop() {
		// Trackers are not stopped here; OnGPSStopped stops and clears them.
		m_appData.appContext.DisableGPS();

		m_startTrack.setEnabled(true);
		m_stopTrack.setEnabled(false);
		m_sosTrack.setEnabled( false );
		m_sosCmd.setEnabled( false );
		
		m_fileTrack.setEnabled(true);
		m_onlineTrack.setEnabled(true);
		
		GLOBAL.Log(m_appData.appContext.getResources().getString(R.string.ids_track_stop));
	}

	/**
	 * Does nothing without an online tracker. If the tracker throws, the error is logged and the
	 * SOS toggle turned off again.
	 */
	public void OnTrackSosStart() {
		if ( m_onlineTracker != null )
			try
			{
				m_onlineTracker.SetSosAlarm();
			} catch ( Exception e ) {
				GLOBAL.Log("Error raising SOS alarm:\n" + e.getMessage());
				// Unchecking fires onCheckedChanged, which clears the stored SOS flag and calls
				// OnTrackSosStop.
				m_sosTrack.setChecked(false);
			}
	}
	
	public void OnTrackSosStop() {
		if ( m_onlineTracker != null )
			try
			{
				m_onlineTracker.UnSetSosAlarm();
			} catch ( Exception e) {
				GLOBAL.Log("Error clearing SOS alarm:\n" + e.getMessage());
			}
	}

	@Override
	public void OnGPSStarted(TrackerService service) {
		if ( m_fileTracker != null )
			service.AddTracker(m_fileTracker);
		if ( m_onlineTracker != null )
			service.AddTracker(m_onlineTracker);
		
	}

	@Override
	public void OnGPSStopped(TrackerService service) {
		if ( m_fileTracker != null )
		{
			m_fileTracker.Stop();
			m_fileTracker = null;
		}
		if ( m_onlineTracker != null )
		{
			m_onlineTracker.Stop();
			m_onlineTracker = null;
		}
		
	}
}
