/*
 * Writes a recorded route as a KML document on external storage. Start opens a file whose name
 * carries the current time and writes the header and styles. TrackPosition appends filtered fixes
 * as the coordinates of one line path, and Stop closes the path, adds an end marker and optional
 * per-point details, then closes the document. The first kept fix writes a start placemark and
 * opens the LineString, so every later fix lands inside it. In detailed mode each fix also becomes
 * a placemark in a separate staging file, which Stop copies into the track file inside a Folder
 * before the closing tags; Start must run before TrackPosition and Stop because it creates the
 * writers.
 */
package com.eltero.waytrkr.tracker;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.eltero.waytrkr.GLOBAL;
import com.eltero.waytrkr.R;
import com.eltero.waytrkr.adapters.UnitAdapterBase;
import com.eltero.waytrkr.internal.appData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Formatter;

public class KmlTracker implements iTrackerBase {
	/**
	 * Document prologue with two shared styles: #position for point placemarks and #pathSt for the
	 * route line; the closing tags are in g_szKMLTrail.
	 */
	private static final String g_szKMLHeader = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
			"<kml xmlns=\"http://earth.google.com/kml/2.2\">\n" +
			"<Document>\n" +
			"  <name>WayTRKR Android</name>\n" +
			"  <Style id=\"position\">\n" +
			"    <IconStyle>\n" +
			"      <Icon>\n" +
			"        <href>http://maps.google.com/mapfiles/kml/shapes/placemark_circle.png</href>\n" +
			"      </Icon>\n" +
			"      <scale>0.7</scale>\n" +
			"    </IconStyle>\n" +
			"    <BalloonStyle>\n" +
			"      <text>$[description]</text>\n" +
			"    </BalloonStyle>\n" +
			"    <LabelStyle><scale>0.7</scale></LabelStyle>\n" +
			"  </Style>\n" +
			"  <Style id=\"pathSt\">\n" +
			"    <LineStyle>\n" +
			"      <color>7f0000ff</color>\n" +
			"      <width>4</width>\n" +
			"    </LineStyle>\n" +
			"    <PolyStyle>\n" +
			"      <color>7fffffff</color>\n" +
			"    </PolyStyle>\n" +
			"  </Style>\n";
	
	private static final String g_szKMLTrail="</Document></kml>\n";
	
	/**
	 * Opens a Placemark whose LineString coordinates follow, one lon,lat,alt line per fix; this
	 * variant clamps to the ground, and the one below uses absolute heights with extrusion.
	 */
	private static final String g_szPathHeader =
			"<Placemark>\n" +
			"<styleUrl>#pathSt</styleUrl>\n" +
			"  <LineString>\n" +
			"  <extrude>0</extrude><tessellate>1</tessellate><altitudeMode>clampToGround</altitudeMode>\n" +
			"    <coordinates>\n";
	
	private static final String g_szPathHeaderWithAltitude =
			"<Placemark>\n" +
			"<styleUrl>#pathSt</styleUrl>\n" +
			"  <LineString>\n" +
			"  <extrude>1</extrude><tessellate>1</tessellate><altitudeMode>absolute</altitudeMode>\n" +
			"    <coordinates>\n";
	
	private static final String g_szPathTrail =
			"    </coordinates>\n" +
			"  </LineString>\n" +
			"</Placemark>\n";
	
	/**
	 * Formatter template that closes a description the caller has already started and places the
	 * point; its arguments are longitude, then latitude (then altitude), in KML coordinate order.
	 */
	private static final String g_szPointRecordTrail=
			"</description>\n" +
			"  <styleUrl>#position</styleUrl>\n" +
			"  <Point>\n" +
			"    <coordinates>%s,%s,0</coordinates>\n" +
			"  </Point>\n" +
			"</Placemark>\n";
	
	private static final String g_szPointRecordTrailWithAltitude=
			"</description>\n" +
			"  <styleUrl>#position</styleUrl>\n" +
			"  <Point>\n" +
          "    <altitudeMode>absolute</altitudeMode>" +
			"    <coordinates>%s,%s,%s</coordinates>\n" +
			"  </Point>\n" +
			"</Placemark>\n";
	
    /**
     * Decides which fixes are worth recording; it is reset on every Start so that one run's
     * filtering does not carry into the next.
     */
    protected TrackOptimizer m_trackOptimizer = new TrackOptimizer ();
	/**
	 * Path of the details staging file, needed again at Stop to copy it into the track and then
	 * delete it.
	 */
	protected File m_hDetailsFile;
	protected BufferedWriter m_trackFile;
	protected BufferedWriter m_detailsFile;
	protected Location m_lastPosition;
	/**
	 * True once the start placemark and path header are written; Stop closes the path only when it
	 * was opened.
	 */
	protected boolean m_bStartPositionAdded = false;
	protected boolean m_bDetailed = false;
	protected appData m_appData;
	protected String m_filePrefix;
	protected boolean m_useAltitude;
	protected int m_speedUnits;
	protected double m_speedMultiplier;
	protected UnitAdapterBase m_unitAdapter;
	protected String m_speedCaption;
	
	/**
	 * Reads the file prefix, detailed mode and altitude output from default shared preferences,
	 * falling back to "MyTrack", off and off.
	 */
	public KmlTracker (appData app) {
		m_appData = app;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_appData.appContext);
		m_filePrefix = prefs.getString("cfgfileprefix", "MyTrack");
		m_bDetailed = prefs.getBoolean("cfgfiledetailed", false);
		m_useAltitude = prefs.getBoolean("cfgfilealtitude", false);
		
		m_speedUnits = m_appData.displayUnits;
		m_unitAdapter = appData.getCurrent().getUnitAdapter();
		m_speedCaption = m_unitAdapter.SpeedUnitCaption ();
	}
	
	public void SetDetailed (boolean detailed) {
		m_bDetailed = detailed;
	}
	
	@Override
	public void Start () throws Exception {
		m_trackFile = null;
		m_detailsFile = null;
    	m_trackOptimizer.Reset ();
		// Start the file writting.
		File root = Environment.getExternalStorageDirectory ();
		if (root==null)
			throw new IOException ("No access to storage card.");
		File trackDir = new File (root,"WayTRKR");
		if (!trackDir.exists ())
			trackDir.mkdir ();
		Time t = new Time ();
		t.setToNow ();
		StringBuilder fileName = new StringBuilder ();
		fileName.append (m_filePrefix);
		Formatter f = new Formatter (fileName);
		// Produces names like MyTrack_YYYYMMDD_HHMMSS.kml; the month gets +1 because Time.month
		// counts from 0.
		f.format ("_%04d%02d%02d_%02d%02d%02d.kml", t.year, t.month+1, t.monthDay, t.hour, t.minute, t.second);
		f.flush ();
		File trackFile = new File (trackDir, fileName.toString ());
		FileWriter fileWriter = new FileWriter (trackFile);
		m_trackFile = new BufferedWriter (fileWriter);
		
		// The details file reuses the track name with .details appended, so both files sit side by
		// side in the WayTRKR folder.
		if (m_bDetailed) {
			fileName.append (".details");
			m_hDetailsFile = new File (trackDir, fileName.toString ());
			try {
				FileWriter dfileWriter = new FileWriter (m_hDetailsFile);
				m_detailsFile = new BufferedWriter (dfileWriter);
				StartDetails ();
			} catch (Exception ex) {
				if (m_trackFile!=null) {
					m_trackFile.close();
					m_trackFile = null;
				}
				
				if (trackFile!=null) {
					trackFile.delete();
					throw ex;
				}
			}
		}
		
		// The header is written only once both files are open; resetting the flag makes the next
		// relevant fix start a fresh path.
		m_trackFile.write (g_szKMLHeader);
		m_bStartPositionAdded = false;
	}
	
	protected void StartDetails () throws Exception {
		// Initialize the XML file, before layer header.
		m_detailsFile.write ("<Folder><name>");
		m_detailsFile.write (m_appData.appContext.getResources ().getString(R.string.ids_file_details));
		m_detailsFile.write("</name>\n");
	}
	
	@Override
	public void Stop () {
		// The details file is finished and closed first, because AddDetails below reads it back
		// from disk and needs the Folder tag and buffered data written.
		if (m_detailsFile!=null) {
			try {
				m_detailsFile.write ("</Folder>\n");
				m_detailsFile.flush ();
			} catch (IOException ex) {
			}
			try {
				m_detailsFile.close();
			} catch (IOException ex) {
			}
		}
		
		if (m_trackFile!=null) {
			try {
				// The path trail closes the LineString before the end placemark, so the end marker
				// is a sibling Placemark; with no kept fix, neither is written.
				if (m_bStartPositionAdded) {
					m_trackFile.write (g_szPathTrail);
					if (m_lastPosition!=null)
						AddTrackEnd (m_lastPosition);
				}
				
				if (m_bDetailed)
					AddDetails ();
				m_trackFile.write (g_szKMLTrail);
				m_trackFile.flush ();
			} catch (Exception ex) {
				GLOBAL.Log("Error closing file track:\n" + ex.getMessage());
				m_hDetailsFile = null;
			}
			try {
				m_trackFile.close();
			} catch (Exception ex) {
			}
		}
		m_trackFile = null;
		// The details file only stages data for the merge; it is removed unless the track file
		// could not be completed, so that no detail is lost.
		if (m_hDetailsFile!=null) {
			m_hDetailsFile.delete ();
			m_hDetailsFile = null;
		}
		m_detailsFile = null;
	}
	
	@Override
	public void TrackPosition (Location pos) throws Exception {
		// Fixes that the optimizer rejects change nothing, not even m_lastPosition, so the end
		// marker uses the last kept fix.
		if (m_trackOptimizer.IsRelevantPosition (pos)) {
			// Save last position.
			m_lastPosition = pos;
			// First save a point.
			if (m_bStartPositionAdded==false) {
				AddTrackStart (pos);
				m_bStartPositionAdded = true;
			}
			
			// Longitude goes first; without altitude output the height is fixed at 0, e.g. lon
			// 2.5, lat 41.3 writes "2.5,41.3,0".
			m_trackFile.write ((Double.toString (pos.getLongitude ())));
			m_trackFile.write (",");
			m_trackFile.write ((Double.toString (pos.getLatitude ())));
			if (m_useAltitude) {
				m_trackFile.write (",");
				m_trackFile.write ((Double.toString (pos.getAltitude ())));
				m_trackFile.write ("\n");
			}
			else
				m_trackFile.write (",0\n");
			if (m_bDetailed)
				SaveDetail (pos);
		}
	}
	
	@Override
	public void SetSosAlarm() throws Exception {
	}

	@Override
	public void UnSetSosAlarm() throws Exception {
	}
	
	protected void AddTrackStart (Location loc) throws Exception {
		Date d = new Date (loc.getTime ());
		java.text.DateFormat df = android.text.format.DateFormat.getLongDateFormat(m_appData.appContext);
		
		String szLongDate = df.format (d);
		// The Formatter appends straight to the track writer, so the placemark text lands between
		// the KML header and the path that follows.
		Formatter f = new Formatter (m_trackFile);
		f.format ("<Placemark><name>%s</name><description>", m_appData.appContext.getString(R.string.ids_file_trkstart));
		f.format ("%s %02d:%02d:%02d", szLongDate, d.getHours (), d.getMinutes (), d.getSeconds ());
		if (!m_useAltitude)
			f.format (g_szPointRecordTrail, Double.toString(loc.getLongitude ()), Double.toString (loc.getLatitude ()));
		else
			f.format (g_szPointRecordTrailWithAltitude, Double.toString(loc.getLongitude ()), Double.toString (loc.getLatitude ()), Double.toString (loc.getAltitude ()));
		f.flush ();
		
		// Opens the LineString right after the start marker; TrackPosition then appends coordinate
		// lines into it until Stop writes g_szPathTrail.
		if (m_useAltitude)
			m_trackFile.write (g_szPathHeaderWithAltitude);
		else
			m_trackFile.write (g_szPathHeader);
	}
	
	protected void AddTrackEnd (Location loc) throws Exception {
		Date d = new Date (loc.getTime ());
		java.text.DateFormat df = android.text.format.DateFormat.getLongDateFormat(m_appData.appContext);
		
		String szLongDate = df.format (d);
		Formatter f = new Formatter (m_trackFile);
		f.format ("<Placemark><name>%s</name><description>", m_appData.appContext.getString(R.string.ids_file_trkstop));
		f.format ("%s %02d:%02d:%02d", szLongDate, d.getHours (), d.getMinutes (), d.getSeconds ());
		if (!m_useAltitude)
			f.format (g_szPointRecordTrail, Double.toString(loc.getLongitude ()), Double.toString (loc.getLatitude ()));
		else
			f.format (g_szPointRecordTrailWithAltitude, Double.toString(loc.getLongitude ()), Double.toString (loc.getLatitude ()), Double.toString (loc.getAltitude ()));
		f.flush ();
	}
	
	/**
	 * Each detail placemark is named by the clock time of the fix and described by its speed,
	 * converted from m/s by the unit adapter, plus height when altitude output is on.
	 */
	protected void SaveDetail (Location loc) throws Exception {
		if (m_detailsFile!=null && m_bDetailed) {
			Time t = new Time ();
			t.set (loc.getTime ());
			// Write the layer record.
			Formatter f = new Formatter (m_detailsFile);
			f.format ("<Placemark><name>%02d:%02d:%02d</name><description>", t.hour, t.minute, t.second);
			f.format ("%s %s", m_unitAdapter.SpeedFromMs (loc.getSpeed()), m_speedCaption);
			if (m_useAltitude) {
				f.format (" - %s %s", m_unitAdapter.HeightFromMeters (loc.getAltitude ()), m_unitAdapter.HeightUnitCaption());
				f.format (g_szPointRecordTrailWithAltitude, Double.toString(loc.getLongitude ()), Double.toString (loc.getLatitude ()), Double.toString (loc.getAltitude ()));
			}
			else
				f.format (g_szPointRecordTrail, Double.toString(loc.getLongitude ()), Double.toString (loc.getLatitude ()));
			
			f.flush ();
		}
	}
	
	/**
	 * Copies the staging file into the track file in chunks of 8192 characters until read reports
	 * no more data; the reader is closed even if a write fails.
	 */
	protected void AddDetails () throws Exception {
		FileReader reader = new FileReader (m_hDetailsFile);
		try {
			char buffer[] = new char [8192];
			int nRead;
			do {
				nRead = reader.read (buffer, 0, buffer.length);
				if (nRead>0)
					m_trackFile.write (buffer, 0, nRead);
			} while (nRead>0);
		} finally {
			reader.close ();
		}
	}
}
