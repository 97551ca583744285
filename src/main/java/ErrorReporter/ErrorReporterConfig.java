package ErrorReporter;

/**
 * Server addresses of the reporting side: CONTENT_URL serves the ads content.
 */
public final class ErrorReporterConfig {

	public static final String CONTENT_URL = "http://content.chargy.example/ads";

	private ErrorReporterConfig() {
	}

}
