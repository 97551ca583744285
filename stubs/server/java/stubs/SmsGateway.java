package stubs;

import java.util.Map;

final class SmsGateway implements StubServer.Handler {

	private final StubServer server;

	SmsGateway(StubServer server) {
		this.server = server;
	}

	@Override
	public byte[] answer(String path, Map<String, String> params) {
		return null;
	}

}
