package com.weldevio.android.chargy;

import com.facebook.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (set for every test in robolectric.properties): the Facebook SDK opens each Graph
 * connection in chunked streaming mode, which Android's HttpURLConnection ignores for a GET but the
 * JVM's turns into a refused write. This opens it as the SDK does, without that mode.
 */
@Implements(Request.class)
public class GraphConnectionOnTheJvm {

	@Implementation
	protected static HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("User-Agent", ReflectionHelpers.<String> callStaticMethod(Request.class, "getUserAgent"));
		connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
		return connection;
	}

}
