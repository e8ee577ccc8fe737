/*
 * Stand-in for the WayTRKR feed server (feed.tracker.example, port 2319), which can't be had
 * here. Start it with: java stubs/FeedServer.java
 * It listens on 127.0.0.1:2319 and speaks the protocol that LTTracker writes: ASCII lines ended
 * by CR LF, one connection per report. A connection logs in with [u:<deviceId>|0000], then sends
 * [fixdata:<profile>|<lat>,<lon>,<bearing>,<knots>|0], [setalarm:0] or [unsetalarm:0]. Each line
 * is answered +OK or -ERR; the fixes and alarms it takes are printed.
 * The test JVM reaches it through stubs/hosts, which names feed.tracker.example as this machine.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {
	private static final int PORT = 2319;
	private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
	private static final Pattern LOGIN = Pattern.compile("\\[u:(.*)\\|0000\\]");
	private static final Pattern FIX = Pattern.compile("\\[fixdata:(\\d+)\\|([^,|]*),([^,|]*),([^,|]*),([^,|]*)\\|0\\]");
	private static final Pattern ALARM = Pattern.compile("\\[(set|unset)alarm:0\\]");
	/** Devices whose SOS alarm is raised. */
	private static final Set<String> alarms = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("FeedServer listening on 127.0.0.1:" + PORT);
			while (true) {
				Socket client = server.accept();
				new Thread(() -> serve(client)).start();
			}
		}
	}

	private static void serve(Socket client) {
		String device = null;
		try (Socket c = client;
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
				Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.US_ASCII)) {
			String line;
			while ((line = in.readLine()) != null) {
				boolean ok = false;
				Matcher m;
				if ((m = LOGIN.matcher(line)).matches()) {
					device = isDeviceId(m.group(1)) ? m.group(1) : null;
					ok = device != null;
					if (!ok)
						System.out.println("login refused: " + m.group(1));
				} else if (device != null && (m = FIX.matcher(line)).matches() && areNumbers(m)) {
					System.out.println("fix " + device + " profile " + m.group(1) + ": " + m.group(2) + ","
							+ m.group(3) + " bearing " + m.group(4) + " speed " + m.group(5) + " kn");
					ok = true;
				} else if (device != null && (m = ALARM.matcher(line)).matches()) {
					boolean raise = m.group(1).equals("set");
					if (raise)
						alarms.add(device);
					else
						alarms.remove(device);
					System.out.println("alarm " + (raise ? "raised" : "cleared") + " for " + device);
					ok = true;
				}
				out.write(ok ? "+OK\r\n" : "-ERR\r\n");
				out.flush();
			}
		} catch (IOException e) {
			System.out.println("connection lost: " + e.getMessage());
		}
	}

	private static boolean areNumbers(Matcher fix) {
		try {
			for (int group = 2; group <= 5; group++)
				Double.parseDouble(fix.group(group));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** An id as the app makes it: ten bytes in base 32, the last one the xor of the nine before. */
	private static boolean isDeviceId(String id) {
		if (!id.matches("[A-Z2-7]{16}"))
			return false;
		int bits = 0, pending = 0, xor = 0;
		for (char c : id.toCharArray()) {
			pending = (pending << 5) | BASE32.indexOf(c);
			bits += 5;
			if (bits >= 8) {
				bits -= 8;
				xor ^= (pending >> bits) & 0xFF;
			}
		}
		return xor == 0;
	}
}
