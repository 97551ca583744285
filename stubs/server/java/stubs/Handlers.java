package stubs;

/**
 * Which handler serves which of the app's hosts (see StubServer).
 */
final class Handlers {

	private Handlers() {
	}

	static void register(StubServer server) {
		server.register("www.google.com", new AppServers.Probe());
		server.register("www.time-server.example", new AppServers.Time());
		server.register("content.chargy.example", new AppServers.Content(server));
		server.register("errors.chargy.example", new AppServers.Errors(server));
		server.register("data.chargy.example", new AppServers.Data(server));
		server.register("sms.chargy.example", new SmsGateway(server));
		server.register("fb.chargy.example", new FacebookShare(server));
		FacebookServers facebook = new FacebookServers(server);
		server.register("m.facebook.com", facebook::dialogs);
		server.register("graph.facebook.com", facebook::graph);
	}

}
