package ErrorReporter;

/**
 * Server addresses of the reporting side: US serves the ads content.
 */
public final class ErrorReporterConfig {

	public static final String US = "http://content.chargy.example/ads";

	private ErrorReporterConfig() {
	}

}
