/*
 * Checks how LTTracker.recvString splits ASCII bytes into lines: read gives a tracker an in-memory
 * stream, calls recvString a set number of times and joins the results with bars.
 */
package com.eltero.waytrkr.tracker;

import static org.junit.Assert.assertEquals;

import com.eltero.waytrkr.AppHarness;
import com.eltero.waytrkr.internal.appData;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** LTTracker reads the feed server's answers line by line. */
public class LineReadingTest extends AppHarness {
	private static String read(String data, int lines) throws Exception {
		LTTracker tracker = new LTTracker(appData.getCurrent());
		tracker.iStream = new ByteArrayInputStream(data.getBytes("ASCII"));
		StringBuilder got = new StringBuilder();
		for (int i = 0; i < lines; i++)
			got.append(tracker.recvString()).append('|');
		return got.toString();
	}

	@Test
	public void crLfCrLfAndLfCrEachEndOneLine() throws Exception {
		launch(ANDROID_ID);
		assertEquals("+OK|-ERR|+OK|", read("+OK\r\n-ERR\r\n+OK\r\n", 3));
		assertEquals("+OK|-ERR|", read("+OK\n\r-ERR\n\r", 2));
		// A lone CR or a lone LF also ends a line, while CR LF and LF CR each count as one ending.
		assertEquals("a|b|c|d|e|f|", read("a\rb\nc\r\nd\n\re\nf", 6));
		// Two CRs in a row are two endings, so an empty line comes between a and b.
		assertEquals("a||b|", read("a\r\rb", 3));
		// Once the stream runs out, recvString returns an empty string.
		assertEquals("+OK||", read("+OK", 2));
	}
}
