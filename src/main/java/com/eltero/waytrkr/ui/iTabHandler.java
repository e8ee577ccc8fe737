/*
 * Callbacks each tab handler receives for tab start, tab stop, and GPS start or stop.
 */
package com.eltero.waytrkr.ui;

import com.eltero.waytrkr.internal.TrackerService;

public interface iTabHandler {
	public void onStart();
	public void onStop();
	public void OnGPSStarted(TrackerService service);
	public void OnGPSStopped(TrackerService service);
}
