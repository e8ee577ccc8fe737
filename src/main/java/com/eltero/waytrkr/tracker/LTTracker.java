package com.eltero.waytrkr.tracker;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.eltero.waytrkr.GLOBAL;
import com.eltero.waytrkr.R;
import com.eltero.waytrkr.internal.appData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Reports positions to a TCP server on a fixed interval, opening a new connection for every report
 * and SOS message.
 */
public class LTTracker implements iTrackerBase {
	private final Handler 			m_handler = new Handler();
    /**
     * Re-checks m_Active because a run may already be queued when Stop is called.
     */
    final Runnable m_jobTrackPosition = new Runnable() {  
        public void run() {
        	if (m_Active) {
        		OnTrackingTimer();
        	}
        }
    };
	
    protected	boolean				m_started = false;
    /**
     * Stays null until Start is called, so Start must run before TrackPosition or the timer.
     */
    protected	Boolean				m_Active;
    protected	SharedPreferences	m_Prefs;
	protected	appData				m_appData;
	protected	Location			m_lastLocation;
	protected	Socket       		conn   		=  null; 
	protected	Socket       		fakeConn   	=  null; 
	protected	InputStream  		iStream		=  null; 
	protected	OutputStream 		oStream		=  null; 
	/**
	 * Kept across recvString calls so that a CR LF or LF CR pair split over two lines still counts
	 * as one terminator.
	 */
	private byte cPrevChar;

	/************************************************************************
	 * 
	 * AsyncTasks
	 * 
	 ************************************************************************/
	private class AsyncReportFix extends AsyncTask<LTTracker, Void, Void> {
		@Override
		protected Void doInBackground(LTTracker... args) {
			try {
				args[0].ReportFix();
			}
			catch (Exception ex) {
				args[0].LogFailure(m_appData.appContext.getResources().getString(R.string.ids_lttrack_reporterror), ex);
			}
			return null;
		}
		
		protected void onPostExecute(String files) {
		}
	}
	
	private class AsyncSetSosAlarm extends  AsyncTask<LTTracker, Void, Void> {

		@Override
		protected Void doInBackground(LTTracker... args) {
			try {
				args[0].ReportSosAlarm();
			}
			catch (Exception ex) {
				args[0].LogFailure("SOS alarm not sent", ex);
			}
			return null;
		}
		
		protected void onPostExecute(String files) {
		}
	}
		
	private class AsyncEndSosAlarm extends  AsyncTask<LTTracker, Void, Void> {

		@Override
		protected Void doInBackground(LTTracker... args) {
			try {
				args[0].ReportEndSosAlarm();
			}
			catch (Exception ex) {
				args[0].LogFailure("SOS alarm not cleared", ex);
			}
			return null;
		}
		
		protected void onPostExecute(String files) {
		}
	}
	
	/************************************************************************
	 * 
	 * Public Interface
	 * 
	 ************************************************************************/	
	/**
	 * Constructor
	 */
	public LTTracker(appData app) {
		m_appData = app;
		m_Prefs   = PreferenceManager.getDefaultSharedPreferences(app.appContext);
	}
	
	/**
	 * Start tracking
	 */
	@Override
	public void Start() throws Exception {
		// Only sets the flag; the report loop begins with the first accepted fix in TrackPosition.
		m_Active = true;
	}
	
	/**
	 * Stop Tracking
	 */
	@Override
	public void Stop() {
		m_Active = false;
        // Drops any pending timer run so no report fires after Stop; the next Start begins a new loop.
        m_handler.removeCallbacks(m_jobTrackPosition);	
        m_started = false;
	}
	
	/**
	 * TrackPosition
	 */
	@Override
	public void TrackPosition(Location pos) throws Exception {
		// Ignore positions while inactive
		if (! m_Active) {
			return;
		}
		// Ignore null and inaccurate positions
		if ((pos != null) && (pos.hasAccuracy()) && (! (pos.getAccuracy() >= GLOBAL.g_badFixThreshold)) ) {
			// The timer always reads the newest accepted fix, so fixes between reports are
			// overwritten, not queued.
			m_lastLocation = pos;
			if (! m_started) {
				// Schedule task queueing
				Schedule();
			}
		}
	}
	
	/**
	 * Set SOS Alarm
	 */
	@Override
	public void SetSosAlarm() throws Exception {
		// Network work runs on an AsyncTask because Android forbids sockets on the main thread;
		// errors are logged by the task.
		new AsyncSetSosAlarm().execute(this);
	}
	
	/**
	 * Reset the SOS alarm
	 */
	@Override
	public void UnSetSosAlarm() throws Exception {
		new AsyncEndSosAlarm().execute(this);
	}
	
	/************************************************************************
	 * 
	 * Protected Methods
	 * 
	 ************************************************************************/	
	/**
	 * Schedule first iteration
	 */
	protected synchronized void Schedule() {
		// Only the first accepted fix starts the loop; later fixes only refresh m_lastLocation.
		if (m_Active && !m_started) {
			m_handler.removeCallbacks(m_jobTrackPosition);	
			// The first report goes out at once, and later ones are spaced by the interval.
			m_handler.post(m_jobTrackPosition);
			m_started = true;
		}
	}
		
	/**
	 * Periodic timer
	 */
	protected void OnTrackingTimer() {
		if (!m_Active) {
			return;
		}
		
        // Report the last fix and determine new delay interval
		Boolean succeed = true;
        GLOBAL.Log(m_appData.appContext.getResources().getString(R.string.ids_lttrack_reporting));
		try {
			// execute returns before the network work ends, so succeed only tells whether the task
			// was queued.
			new AsyncReportFix().execute(this);
		}
		catch (Exception ex) {
			GLOBAL.Log(m_appData.appContext.getResources().getString(R.string.ids_lttrack_reporterror)+"\n"+ex.getMessage());
			succeed = false;
		}
		
        int time;
        try {
	        // The interval is stored as a string of seconds. "120" gives 120000 ms, and empty or
	        // non-numeric text falls back to 120.
	        String szTime = m_Prefs.getString("ltupdateinterval","120");
	        time = Integer.parseInt(szTime);
        }
        catch (Exception ex) {
        	time = 120;
        }
		// Removing first keeps at most one pending run on the handler.
		m_handler.removeCallbacks(m_jobTrackPosition);	
        m_handler.postDelayed(m_jobTrackPosition, time*1000);
        
        if (succeed) {
        	GLOBAL.Log(m_appData.appContext.getResources().getString(R.string.ids_lttrack_reportcomplete));
        }
	}
	
	/**
	 * Report SOS alarm
	 * @throws Exception
	 */
	public void ReportSosAlarm() throws Exception {
		try {
			conn=new Socket("feed.tracker.example", 2319);  
			// The 5000 ms read timeout bounds how long recvString waits for a reply.
			conn.setSoTimeout(5000);
			oStream = conn.getOutputStream();
			iStream = conn.getInputStream();
		}
		catch (Exception ex) {
			// The streams may be null if the connect or a getter failed.
			if (oStream != null) {
				oStream.close();
			}
			if (iStream != null) {
				iStream.close();
			}
			if (conn != null) {
				conn.close();
			}
			throw ex;
		}
		
		try {
			// Each session must log in first; if the reply is not +OK, the alarm is not sent.
			String loginString = "[u:" + m_appData.deviceId + "|0000]";
			boolean bSucceed = doCommand(loginString);
			if (!bSucceed) {
				cleanupConnection();
				return;
			}
			
			// SOS Alarm
			StringBuffer sosString = new StringBuffer();
			// Builds "[setalarm:0]".
			sosString.append("[setalarm:");
			
			// Profile
			String szProf = "0";
			sosString.append(szProf);
			
			// Part 3
			sosString.append("]");
			doCommand(sosString.toString());
		}
		catch (Exception ex) {
			oStream.close();
			iStream.close();
			conn.close();
			throw ex;
		}
		oStream.close();
		iStream.close();
		conn.close();
		GLOBAL.Log("--->SOS\n");
	}
	
	/**
	 * Report end SOS alarm
	 * @throws Exception
	 */
	public void ReportEndSosAlarm() throws Exception {
		try {
			conn=new Socket("feed.tracker.example", 2319);  
			conn.setSoTimeout(5000);
			oStream = conn.getOutputStream();
			iStream = conn.getInputStream();
		}
		catch (Exception ex) {
			if (oStream != null) {
				oStream.close();
			}
			if (iStream != null) {
				iStream.close();
			}
			if (conn != null) {
				conn.close();
			}
			throw ex;
		}
		
		try {
			String loginString = "[u:" + m_appData.deviceId + "|0000]";
			boolean bSucceed = doCommand(loginString);
			if (!bSucceed) {
				cleanupConnection();
				return;
			}
			
			// SOS Alarm
			StringBuffer sosString = new StringBuffer();
			// Builds "[unsetalarm:0]".
			sosString.append("[unsetalarm:");
			
			// Profile
			String szProf = "0";
			
			sosString.append(szProf);
			
			// Part 3
			sosString.append("]");
			doCommand(sosString.toString());
		}
		catch (Exception ex) {
			oStream.close();
			iStream.close();
			conn.close();
			throw ex;
		}
		oStream.close();
		iStream.close();
		conn.close();
		GLOBAL.Log("--->Fin SOS\n");
	}
	
	/**
	 * Report position
	 * @throws Exception
	 */
	public void ReportFix() throws Exception {
		try {
			// One connection per fix, closed again on both the success and failure paths.
			conn=new Socket("feed.tracker.example", 2319);
			conn.setSoTimeout(5000);
			oStream = conn.getOutputStream();
			iStream = conn.getInputStream();
		}
		catch (Exception ex) {
			if (oStream != null) {
				oStream.close();
			}
			if (iStream != null) {
				iStream.close();
			}
			if (conn != null) {
				conn.close();
			}
			throw ex;
		}
		try {
			ReportFixProtocol();
		}
		catch (Exception ex) {
			oStream.close();
			iStream.close();
			conn.close();
			throw ex;
		}
		oStream.close();
		iStream.close();
		conn.close();
	}

	/**
	 * Protocol main data
	 * @throws Exception
	 */
	protected void ReportFixProtocol() throws Exception {
		// Login line is "[u:<deviceId>|0000]"; a rejected login sends no position.
		String loginString = "[u:" + m_appData.deviceId + "|0000]";
		boolean bSucceed = doCommand(loginString);
		if (!bSucceed) {
			return;
		}
		
		// GPS Position
		StringBuffer fixString = new StringBuffer();
		// Full message is "[fixdata:<profile>|lat,lon,bearing,knots|0]".
		fixString.append("[fixdata:");
		
		// Profile
		String szProf = m_Prefs.getString("ltprofile","0");
		fixString.append(szProf);
		fixString.append("|");
		
		// Part 2, from one fix: TrackPosition may replace m_lastLocation meanwhile.
		Location loc = m_lastLocation;
		synchronized(loc) {
			// Co-ordinates
			fixString.append(fixFloat(loc.getLatitude()));
    		fixString.append(",");
    		fixString.append(fixFloat(loc.getLongitude()));
    		fixString.append(",");
    		
    		// Heading
    		fixString.append(fixFloat(loc.getBearing()));
    		fixString.append(",");
    		
    		// Speed
    		double speedKnots = 1.94384449 * loc.getSpeed();
    		fixString.append(fixFloat(speedKnots));
    		
    		// Part 3
    		fixString.append("|");
    		fixString.append("0");
    		fixString.append("]");
		}

		bSucceed = doCommand(fixString.toString());
		if (bSucceed) {
			// Counts only fixes the server acknowledged.
			GLOBAL.g_onlineReportCount++;
		}
	}
	
	/**
	 * double Validation
	 * @param number Number to validate
	 * @return Validated number
	 */
	protected static double fixFloat(double number) {
		if (Double.isInfinite(number)) {
			return 0.0;
		}
		if (Double.isNaN(number)) {
			return 0.0;
		}
		return number;
	}

	/**
	 * Send a command
	 * @param cmd Command to send (null or empty is not sent)
	 * @return true if the server replied +OK
	 */
	protected boolean doCommand(String cmd) throws Exception {
		// Empty command? Nothing to send
		if ((cmd == null) || (cmd.length() < 1)) {
			return false;
		}
		// Commands are sent as ASCII and ended with CR LF.
		byte[] cmdData = cmd.getBytes("ASCII");
		oStream.write(cmdData);
		oStream.write(new byte[] { '\r', '\n' });

		oStream.flush();

		// Wait for the response line (bounded by the socket timeout)
		String resp = recvString();
		System.out.println("Response from server: " + resp);

		// A reply starting with +OK means success
		if (resp.toUpperCase().startsWith("+OK")) {
			return true;
		}
		return false;
	}

	/**
	 * Read a line from the server
	 * @return A String containing the next line received from the server
	 */
	protected String recvString() throws IOException, InterruptedException {
		// Read bytes until a line terminator arrives
		StringBuffer line = new StringBuffer();
		byte uByte;

		while (true)
		{
			int readByte = iStream.read();
			// End of stream: return what was received so far
			if (readByte < 0) {
				break;
			}
			uByte = (byte)readByte;
			
			// CR, LF, CR LF and LF CR each end a line. The second byte of a pair, left over from
			// the previous line, is skipped here.
			if (uByte == '\r') {
				if (cPrevChar == '\n') {
					cPrevChar = 0;
					continue;
				}
				cPrevChar = '\r';
                break;
			}
			if (uByte == '\n') {
				if (cPrevChar == '\r') {
					cPrevChar = 0;
					continue;
				}
				cPrevChar = '\n';
				break;
			}
			// Any other byte ends the chance of a pair.
			cPrevChar = 0;
			line.append((char) uByte);
		}
		return line.toString();
    }

	/**
	 * Logs a failed network task on the main thread, the only one that may touch the log view.
	 */
	protected void LogFailure(final String what, final Exception ex) {
		m_handler.post(new Runnable() {
			public void run() {
				GLOBAL.Log(what + "\n" + ex.getMessage());
			}
		});
	}

	/**
	 * Cleanup connection
	 */
	protected synchronized void cleanupConnection() {
		// Have any output and input streams been created?
		if(iStream != null) {
			try {
				iStream.close();
            }
            catch(Exception ignored) {
            }
            iStream = null;
        }
		if(oStream != null) {
			try {
				oStream.close();
            }
            catch(Exception ignored) {
            }
            oStream = null;
        }
		if(conn != null) {
			try {
				conn.close();
            }
            catch(Exception ignored) {
            }
            conn = null;
        }
	}	
}
