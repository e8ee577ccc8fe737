/*
 * Process-wide singleton holding the app's settings and a derived device identifier. The first
 * getCurrent(app) builds it, which computes the device id and opens the default shared
 * preferences; later calls only rebind the activity. Load turns stored preference strings into
 * numeric settings and Save writes back the three tracking switches. The adapter getters hand out
 * a cached unit or coordinate adapter matching the current setting, rebuilding it when that
 * setting changes. getCurrent() without arguments returns null until getCurrent(app) has run.
 */
package com.eltero.waytrkr.internal;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.eltero.waytrkr.R;
import com.eltero.waytrkr.adapters.CoordinateAdapterBase;
import com.eltero.waytrkr.adapters.DecimalCoordinateAdapter;
import com.eltero.waytrkr.adapters.ImperialUnitAdapter;
import com.eltero.waytrkr.adapters.MetricUnitAdapter;
import com.eltero.waytrkr.adapters.NauticUnitAdapter;
import com.eltero.waytrkr.adapters.SexagesimalCoordinateAdapter;
import com.eltero.waytrkr.adapters.UnitAdapterBase;
import com.eltero.waytrkr.runtime.Base32Encoder;
import com.eltero.waytrkr.ui.Compass;
import com.eltero.waytrkr.waytrkr;

public class appData {
	/**
	 * Profiles span PROFILE_FIRST to PROFILE_LAST (0 to 3), and PROFILE_PERSONAL shares value 0
	 * with PROFILE_FIRST.
	 */
	public static final int PROFILE_FIRST = 0;
	public static final int PROFILE_BOAT = 1;
	public static final int PROFILE_PLANE = 2;
	public static final int PROFILE_CAR = 3;
	public static final int PROFILE_LAST = 3;
	public static final int PROFILE_PERSONAL = 0;
	
	/**
	 * Private, so instances come only through getCurrent(app). BuildUniqueId may show a dialog on
	 * the given activity.
	 */
	private appData(waytrkr app) {
		appContext = app;
		BuildUniqueId(app);
		m_Prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Missing keys fall back to the defaults given in these calls, not the field initializers. A
	 * stored string matching no case leaves the field as it was; for example, a cfgunits value of
	 * "furlong" keeps displayUnits unchanged.
	 */
	public void Load() {
		if (m_Prefs!=null) {
			fileTrackEnabled = m_Prefs.getBoolean("filetrackenabled", true);
			onlineTrackEnabled = m_Prefs.getBoolean("onlineTrackEnabled", false);
			fileIncludesAltitude = m_Prefs.getBoolean("cfgfilealtitude", false);
			sosTrackEnabled = m_Prefs.getBoolean("sosTrackEnabled", false);
			
			String setting = m_Prefs.getString("cfgunits", "kmh");
			if (setting.equalsIgnoreCase("kmh")) displayUnits=UnitAdapterBase.ADAPTER_METRIC; 
			if (setting.equalsIgnoreCase("mph")) displayUnits=UnitAdapterBase.ADAPTER_IMPERIAL; 
			if (setting.equalsIgnoreCase("knot")) displayUnits=UnitAdapterBase.ADAPTER_NAUTIC;
			
			setting = m_Prefs.getString("cfgcoordinateformat", "0");
			if (setting.equalsIgnoreCase("0")) coordinateFormat=CoordinateAdapterBase.COORD_DECIMAL;
			if (setting.equalsIgnoreCase("1")) coordinateFormat=CoordinateAdapterBase.COORD_SEXAGESIMAL;

			setting = m_Prefs.getString("compassstyle", "0");
			if (setting.equalsIgnoreCase("0")) compassStyle=Compass.CPS_FLOATINGARROW;
			if (setting.equalsIgnoreCase("1")) compassStyle=Compass.CPS_FIXEDARROW;
		}
	}
	
	/**
	 * Only these three switches are persisted; commit writes synchronously and the other settings
	 * are not saved here.
	 */
	public void Save() {
		if (m_Prefs!=null) {
			SharedPreferences.Editor editor = m_Prefs.edit();
			editor.putBoolean("filetrackenabled", fileTrackEnabled);
			editor.putBoolean("onlineTrackEnabled", onlineTrackEnabled);
			editor.putBoolean("sosTrackEnabled", sosTrackEnabled);
			editor.commit();
		}
	}
	
	protected SharedPreferences m_Prefs;
	
	public waytrkr appContext;
	
	/** Indicates that file track is enabled */
	public boolean fileTrackEnabled = false;
	/** Indicates that online tracking is enabled */
	public boolean onlineTrackEnabled = true;
	/** Indicates that SOS tracking is enabled */
	public boolean sosTrackEnabled = true;
	/** if set true, output in detailed format */
	public boolean fileFormatDetailed = false;
	/** Toggle altitude column */
	public boolean fileIncludesAltitude = false;
	/** Set unit display system to use */
	public int displayUnits = UnitAdapterBase.ADAPTER_METRIC;
	/** Set coordinate display format to use (decimal or 0-60 based) */
	public int coordinateFormat=CoordinateAdapterBase.COORD_DECIMAL;
	/** Refresh rate for online feature */
	public int onlineRefreshRate = 120;
	public String filePrefix = "MyTrack";
	/** Defines how to send data out: personal, plane, boat or car */
	public int onlineProfile = appData.PROFILE_PERSONAL;
	/** Compass style */
	public int compassStyle=Compass.CPS_FLOATINGARROW;
	
	/**
	 * Stays null when BuildUniqueId finds no usable 16-character id; otherwise it holds the Base32
	 * encoder's output for the 10-byte mixed id.
	 */
	public String deviceId;
	/** Path to the last file used */
	public String filePath;
	
	private static appData _appData=null;
	public static final appData getCurrent() { return _appData; }
	/**
	 * Reuses the existing instance and points it at the latest activity, so constructor work such
	 * as the id dialog runs only once while the static field holds the instance.
	 */
	public static final appData getCurrent(waytrkr app) {
		if (_appData!=null) {
			_appData.appContext = app;
			return _appData;
		}
		_appData = new appData(app);
		return _appData;
	}
	/**
	 * Null until getCurrent(app) has stored an instance with a context.
	 */
	public static final AssetManager getAssets() {
		if (_appData!=null && _appData.appContext!=null) return _appData.appContext.getAssets();
		return null;
	}
	
	
	/**
	 * Maps one hex character to 0..15: '7' gives 7 from the low nibble of 0x37, and both 'c' and
	 * 'C' give 12. Any other character throws, and BuildUniqueId does not catch it.
	 */
	private static byte getNibbleValue(char c) {
		byte v;
		// 0-9
        if (c >= 0x30 && c <= 0x39)
            v=(byte) (c & 0x0F);
        else
        // a-f
        if (c >= 0x61 && c <= 0x66)
            v=(byte)(c - 0x61 + 10);
        else
        // A-F
        if (c >= 0x41 && c <=0x46)
        	v=(byte) (c - 0x41 + 10);
        else
            throw new IllegalArgumentException("Parameter was not a hex digit.");

        return v;
	}
	
	/**	Set the device ID for the current session */ 
	private void BuildUniqueId(waytrkr app) {
		ContentResolver cr = app.getContentResolver();
    	String Android_ID = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    	if( Android_ID==null )
    		Android_ID = Settings.Secure.getString(cr, Settings.Secure.LOGGING_ID);		// in case ANDROID_ID cannot be retrieved
    	// Only a 16-character id is accepted, because the loop below reads it as exactly eight hex
    	// byte pairs.
    	if( Android_ID!=null && Android_ID.length()!=16 )
    		Android_ID=null;

    	// With no usable id the user gets a non-cancelable notice and deviceId stays null.
    	if (Android_ID==null) {
    	    AlertDialog.Builder builder = new AlertDialog.Builder(app);
    	    builder.setMessage(R.string.error_nouidseed)
    	           .setCancelable(false)
    	           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
    	                    dialog.cancel();
    	               }
    	           });
    	    AlertDialog alert = builder.create();
    	    alert.show();
    	} else {
        	// Turn into 64 bits
        	byte[] aid = new byte[8];
        	// Each pair of hex characters becomes one byte, high nibble first, so "3f" becomes
        	// 0x3F.
        	for(int dd=0;dd<Android_ID.length();dd+=2) {
        		byte b = (byte) ((getNibbleValue(Android_ID.charAt(dd)) << 4) | getNibbleValue(Android_ID.charAt(dd+1)));
        		aid[dd/2] = b;
        	}	
        	
        	// Copy into 10 bytes and mix with a one-byte shifted copy
        	byte[] uid = new byte[10];
        	for(int dd=0;dd<8;dd++) uid[dd]=aid[dd];
            // After the copy and this XOR, uid[0] is aid[0], each uid[k] for k from 1 to 7 is
            // aid[k] XOR aid[k-1], and uid[8] is aid[7]. For example, aid[0]=0x12 and aid[1]=0x34
            // give uid[1]=0x26. uid[9] is still zero for the checksum.
            for(int dd = 0; dd < 8; dd++)
                uid[dd + 1] ^= aid[dd];
            
    		// Crc it
            byte crc = 0;
            // The last byte becomes the XOR of the first nine, so XOR-ing all ten bytes together
            // yields zero.
            for(int j = 0; j < uid.length-1; j++)
                crc = (byte)(crc ^ uid[j]);
            uid[uid.length-1]=crc;
            
            // encode it
        	Base32Encoder b32Enc = new Base32Encoder();
        	for (int dd = 0; dd<uid.length;dd++)
        		b32Enc.addByte(uid[dd]);
            deviceId=b32Enc.getOutput();
    	}
	}
	
	private UnitAdapterBase _unitAdapter;
	/**
	 * Returns the cached adapter while its target format still equals displayUnits. Otherwise it
	 * builds a new one bound to appContext, with unknown values falling back to metric, so a
	 * changed displayUnits takes effect on the next call.
	 */
	public UnitAdapterBase getUnitAdapter() {
		if (_unitAdapter!=null && _unitAdapter.getTargetFormat() == displayUnits )
			return _unitAdapter;
		
		switch (displayUnits) {
		case UnitAdapterBase.ADAPTER_METRIC : _unitAdapter = new MetricUnitAdapter(appContext); break;
		case UnitAdapterBase.ADAPTER_NAUTIC : _unitAdapter = new NauticUnitAdapter(appContext); break;
		case UnitAdapterBase.ADAPTER_IMPERIAL : _unitAdapter = new ImperialUnitAdapter(appContext); break;
		default: _unitAdapter = new MetricUnitAdapter(appContext);
		}
		
		return _unitAdapter;
	}
	
	private CoordinateAdapterBase _coordinateAdapter;
	/**
	 * Same caching rule as getUnitAdapter, keyed on coordinateFormat, with decimal as the
	 * fallback.
	 */
	public CoordinateAdapterBase getCoordinateAdapter() {
		if (_coordinateAdapter!=null && _coordinateAdapter.getTargetFormat() == coordinateFormat )
			return _coordinateAdapter;
		
		switch (coordinateFormat) {
		case CoordinateAdapterBase.COORD_DECIMAL : _coordinateAdapter = new DecimalCoordinateAdapter(); break;
		case CoordinateAdapterBase.COORD_SEXAGESIMAL : _coordinateAdapter = new SexagesimalCoordinateAdapter(); break;
		default: _coordinateAdapter = new DecimalCoordinateAdapter();
		}
		return _coordinateAdapter;
	}	
}
