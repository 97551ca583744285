package stubs;

import java.util.Map;

/**
 * The internet probe, time, ads content, error reports and data sync servers.
 */
final class AppServers {

	private AppServers() {
	}

	static final class Probe implements StubServer.Handler {
		@Override
		public byte[] answer(String path, Map<String, String> params) {
			return StubServer.text("<html>ok</html>");
		}
	}

	static final class Time implements StubServer.Handler {
		@Override
		public byte[] answer(String path, Map<String, String> params) {
			return null;
		}
	}

	static final class Content implements StubServer.Handler {
		private final StubServer server;

		Content(StubServer server) {
			this.server = server;
		}

		@Override
		public byte[] answer(String path, Map<String, String> params) {
			return null;
		}
	}

	static final class Errors implements StubServer.Handler {
		private final StubServer server;

		Errors(StubServer server) {
			this.server = server;
		}

		@Override
		public byte[] answer(String path, Map<String, String> params) {
			return null;
		}
	}

	static final class Data implements StubServer.Handler {
		private final StubServer server;

		Data(StubServer server) {
			this.server = server;
		}

		@Override
		public byte[] answer(String path, Map<String, String> params) {
			return null;
		}
	}

}
