/*
 * Part of the stand-in for the app's servers (see StubServer): the free-SMS gateway at the app's
 * SEND_SMS_URL. A DEVICE_ID the data sync never registered gets UNKNOWN_ID; a claimed Facebook post
 * (URL_CHK) while no share was ever recorded for the device gets FRAUD; otherwise an SMS takes one of
 * the EXTRA_CREDIT the device sends (the app counts it down on SENT), else one of its daily
 * allowance, and gets SENT, or NO_CREDIT when neither is left.
 */
package stubs;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SmsGateway implements StubServer.Handler {

	/** Free SMS per device and day, before any extra credit. */
	static final int DAILY_ALLOWANCE = 3;

	private final StubServer server;
	/** SMS taken from the daily allowance, by device and day. */
	private final Map<String, Integer> usedToday = new ConcurrentHashMap<>();

	SmsGateway(StubServer server) {
		this.server = server;
	}

	@Override
	public byte[] answer(String path, Map<String, String> params) {
		if (!"/send".equals(path))
			return null;
		String device = params.get("DEVICE_ID");
		if (device == null || !server.devices.containsKey(device))
			return StubServer.text("UNKNOWN_ID");
		String tel = params.get("TEL");
		String msg = params.get("MSG") != null ? params.get("MSG") : params.get("MSGAR");
		if (tel == null || tel.isEmpty() || msg == null || msg.isEmpty())
			return StubServer.text("ERROR");
		if (params.containsKey("URL_CHK") && !server.shares.containsKey(device))
			return StubServer.text("FRAUD");
		if (number(params.get("EXTRA_CREDIT")) > 0)
			return StubServer.text("SENT");
		String key = device + "|" + LocalDate.now();
		int used = usedToday.getOrDefault(key, 0);
		if (used >= DAILY_ALLOWANCE)
			return StubServer.text("NO_CREDIT");
		usedToday.put(key, used + 1);
		return StubServer.text("SENT");
	}

	static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

}
