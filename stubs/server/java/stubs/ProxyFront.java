/*
 * Part of the stand-in for the app's servers (StubServer): the proxy port that the app's HTTP calls
 * reach. It hands each request on to StubServer's HTTP server as it came, except that a target
 * without a path ("GET http://www.google.com HTTP/1.1", as the JVM sends the internet probe through
 * a proxy) gets its "/", without which that server finds no context and answers 404.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class ProxyFront {

	private interface Job {
		void run() throws IOException;
	}

	/** The password build.sh gives the key store. */
	private static final char[] PASSWORD = "stubpass".toCharArray();
	private static SSLContext tls;

	private final ServerSocket socket = new ServerSocket();

	/** Listens on port and hands each connection on to the server on target. */
	ProxyFront(int port, int target) throws IOException {
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", port));
		start(() -> {
			while (!socket.isClosed()) {
				Socket client = socket.accept();
				start(() -> {
					Socket outer = client;
					String first = line(client.getInputStream());
					if (first != null && first.startsWith("CONNECT ")) {
						for (String header = line(client.getInputStream()); header != null && !header.isEmpty(); header = line(client.getInputStream()))
							;
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
						SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(client, null, client.getPort(), true);
						secure.setUseClientMode(false);
						outer = secure;
						first = line(secure.getInputStream());
					}
					Socket from = outer;
					Socket inner = new Socket("127.0.0.1", target);
					start(() -> inner.getInputStream().transferTo(from.getOutputStream()), from, inner);
					try {
						InputStream head = new ByteArrayInputStream(first == null ? new byte[0] : (first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
						forward(new SequenceInputStream(head, from.getInputStream()), inner.getOutputStream());
					} finally {
						inner.close();
					}
				}, client);
			}
		});
	}

	/** The TLS end for CONNECT, with the key of -Dstub.keyStore. */
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null)
			try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
				KeyStore keys = KeyStore.getInstance("PKCS12");
				keys.load(in, PASSWORD);
				KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
				factory.init(keys, PASSWORD);
				tls = SSLContext.getInstance("TLS");
				tls.init(factory.getKeyManagers(), null, null);
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		return tls;
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	private static void start(Job job, Socket... close) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// the connection or the listener is closed
			} finally {
				for (Socket s : close)
					try {
						s.close();
					} catch (IOException e) {
					}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Copies request after request: request line (mended), headers, then Content-Length bytes. */
	private static void forward(InputStream from, OutputStream to) throws IOException {
		InputStream in = new BufferedInputStream(from);
		OutputStream out = new BufferedOutputStream(to);
		for (String line = line(in); line != null; line = line(in)) {
			String[] parts = line.split(" ");
			if (parts.length == 3 && parts[1].matches("[a-z]+://[^/]+"))
				line = parts[0] + " " + parts[1] + "/ " + parts[2];
			int length = 0;
			for (String header = line; header != null && !header.isEmpty(); header = line(in)) {
				out.write((header + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			}
			out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.write(in.readNBytes(length));
			out.flush();
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n')
			if (b != '\r')
				line.write(b);
		return b < 0 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
	}

}
