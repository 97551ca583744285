/*
 * Part of the stand-in for the app's servers (see StubServer): the Facebook share check and update.
 * /share/update records a share for the DEVICE_ID, with the confirmed recharges the data sync last
 * gave for it (_NBR_SUCCESS); /share/check answers "SHARE|nb|limit": nb the recharges since the
 * device's last recorded share, limit the recharges needed between two shares (0 before its first
 * share). A device the data sync never registered gets UNKNOWN_ID.
 */
package stubs;

import java.util.Map;

final class FacebookShare implements StubServer.Handler {

	/** Recharges needed after a share before the next one. */
	static final int RECHARGES_BETWEEN_SHARES = 3;

	private final StubServer server;

	FacebookShare(StubServer server) {
		this.server = server;
	}

	@Override
	public byte[] answer(String path, Map<String, String> params) {
		String device = params.get("DEVICE_ID");
		if (!"/share/check".equals(path) && !"/share/update".equals(path))
			return null;
		if (device == null || !server.devices.containsKey(device))
			return StubServer.text("UNKNOWN_ID");
		int recharges = SmsGateway.number(server.devices.get(device).get("_NBR_SUCCESS"));
		if ("/share/update".equals(path)) {
			server.shares.put(device, recharges);
			return StubServer.text("DONE");
		}
		Integer atShare = server.shares.get(device);
		int nb = atShare == null ? recharges : recharges - atShare;
		int limit = atShare == null ? 0 : RECHARGES_BETWEEN_SHARES;
		return StubServer.text("SHARE|" + nb + "|" + limit);
	}

}
