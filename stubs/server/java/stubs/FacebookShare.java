package stubs;

import java.util.Map;

final class FacebookShare implements StubServer.Handler {

	private final StubServer server;

	FacebookShare(StubServer server) {
		this.server = server;
	}

	@Override
	public byte[] answer(String path, Map<String, String> params) {
		return null;
	}

}
