/*
 * Stand-in for the app's servers: the internet probe, the time server, the ads content server (and
 * its image files), the error report server and the data sync server. Part of StubServer.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class AppServers {

	/** The servers' clock: the time server's now and the ads' periods. Each server start resets it. */
	public static volatile Clock clock = Clock.systemDefaultZone();
	/** Device ids (_DEVICE_ID) the data server refuses. Each server start empties it. */
	public static final Set<String> blockedDevices = ConcurrentHashMap.newKeySet();

	private AppServers() {
	}

	static final class Probe implements StubServer.Handler {
		@Override
		public byte[] answer(String path, Map<String, String> params) {
			return StubServer.text("<html>ok</html>");
		}
	}

	/** /time.php: now as "yyyy-MM-ddTHH:mm:ss". */
	static final class Time implements StubServer.Handler {
		Time() {
			clock = Clock.systemDefaultZone();
		}

		@Override
		public byte[] answer(String path, Map<String, String> params) {
			if (!path.equals("/time.php"))
				return null;
			return StubServer.text(LocalDateTime.now(clock).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
		}
	}

	/**
	 * /ads: the ads the app does not have yet. Each region (rg), country (cn) and operator (op) has
	 * one first ad, shown from the server's today for 30 days; idxAR, idxAC and idxAO count those
	 * the app already has (videos: none). /img/NAME.png and /share/CC.png: a small PNG.
	 */
	static final class Content implements StubServer.Handler {
		private final StubServer server;

		Content(StubServer server) {
			this.server = server;
		}

		@Override
		public byte[] answer(String path, Map<String, String> params) throws IOException {
			if (path.matches("/(img|share)/[A-Za-z0-9_]+\\.png"))
				return png(path.hashCode());
			if (!path.equals("/ads"))
				return null;
			LocalDate today = LocalDate.now(clock);
			List<String> ads = new ArrayList<String>();
			StringBuilder json = new StringBuilder("{\"globalFrequence\":4,\"timeInterval\":8");
			for (String kind : new String[] { "R", "C", "O" }) {
				String key = params.get(kind.equals("R") ? "rg" : kind.equals("C") ? "cn" : "op");
				int had = toInt(params.get("idxA" + kind));
				if (key != null && had < 1)
					ads.add(ad(kind.toLowerCase() + key.replace('-', 'm'), today));
				json.append(",\"idxA").append(kind).append("\":").append(key == null ? had : Math.max(had, 1));
				json.append(",\"idxV").append(kind).append("\":").append(toInt(params.get("idxV" + kind)));
			}
			json.append(",\"firstAds\":[").append(String.join(",", ads)).append("],\"videos\":[]}");
			return StubServer.text(json.toString());
		}

		private static String ad(String name, LocalDate today) {
			DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
			return "{\"link\":\"http://content.chargy.example/go/" + name + "\",\"image\":\"http://content.chargy.example/img/" + name
					+ ".png\",\"from\":\"" + today.format(day) + "\",\"to\":\"" + today.plusDays(30).format(day) + "\",\"minLaunch\":\"1\"}";
		}

		private static int toInt(String s) {
			try {
				return Integer.parseInt(s);
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}

	/** /report: keeps each report (userId, details) in server.errorReports. */
	static final class Errors implements StubServer.Handler {
		private final StubServer server;

		Errors(StubServer server) {
			this.server = server;
		}

		@Override
		public byte[] answer(String path, Map<String, String> params) {
			if (!path.equals("/report"))
				return null;
			server.errorReports.add(params);
			return StubServer.text("OK " + server.errorReports.size());
		}
	}

	/**
	 * /store: records the params sent under the device's _DEVICE_ID in server.devices and answers
	 * "OK"; a request without a device id, or from a blocked device, is refused ("REFUSED").
	 */
	static final class Data implements StubServer.Handler {
		private final StubServer server;

		Data(StubServer server) {
			this.server = server;
			blockedDevices.clear();
		}

		@Override
		public byte[] answer(String path, Map<String, String> params) {
			if (!path.equals("/store"))
				return null;
			String device = params.get("_DEVICE_ID");
			if (device == null || device.isEmpty() || blockedDevices.contains(device))
				return StubServer.text("REFUSED");
			server.devices.computeIfAbsent(device, k -> new ConcurrentHashMap<String, String>()).putAll(params);
			return StubServer.text("OK");
		}
	}

	/** An 8x8 PNG of one colour taken from the seed. */
	static byte[] png(int seed) throws IOException {
		byte[] rows = new byte[8 * (1 + 8 * 3)];
		for (int i = 0; i < rows.length; i++)
			rows[i] = i % 25 == 0 ? 0 : (byte) (seed >> (8 * ((i % 25 - 1) % 3)));
		Deflater deflater = new Deflater();
		deflater.setInput(rows);
		deflater.finish();
		byte[] buf = new byte[512];
		byte[] data = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream png = new DataOutputStream(out);
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", data);
		chunk(png, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		png.writeInt(data.length);
		png.writeBytes(type);
		png.write(data);
		png.writeInt((int) crc.getValue());
	}

}
