/*
 * Process-wide static state shared across the app, plus a log call that forwards messages to the
 * current log view.
 */
package com.eltero.waytrkr;

import com.eltero.waytrkr.internal.TrackerService;
import com.eltero.waytrkr.ui.LogView;

public class GLOBAL {
	public final static String g_logTag = "WayTRKR";
	public static TrackerService g_gpsConnection = null;
	public final static Double g_badFixThreshold = 45.0;
	public static LogView g_logger = null;
	public static int g_onlineReportCount = 0;
	
	/**
	 * Messages are silently dropped until a log view has been assigned to g_logger.
	 */
	public static void Log(String msg) {
		if(g_logger != null) {
			g_logger.AddLog(msg);
		}
	}
}
