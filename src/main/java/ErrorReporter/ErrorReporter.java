/*
 * Catches every uncaught exception in the process, writes its stack trace to a timestamped file in
 * the app's "errors" folder, then passes the exception on to the handler that was installed
 * before. Init must run first, since it creates the folder and installs the handler. analyse later
 * posts each stored report with the device id and deletes a file only once the post gets a reply.
 */
package ErrorReporter;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.common.HttpPostAsync;
import org.apache.common.HttpPostCallBack;
import org.dorvovik.ads.Utils;

/**
 * Keeps a report of each uncaught exception in the app's files, and sends the kept reports to
 * REPORT_URL, dropping each once the server has it.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	public static final String REPORT_URL = "http://errors.chargy.example/report";

	private static Thread.UncaughtExceptionHandler previousHandler;
	private File folder;

	public void Init(Context context) {
		folder = new File(context.getFilesDir(), "errors");
		folder.mkdirs();
		// The instanceof check stops a second Init from recording a reporter as its own
		// predecessor, which would make uncaughtException call itself without end.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter))
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		try (FileOutputStream out = new FileOutputStream(new File(folder, "stack-" + System.currentTimeMillis() + ".txt"))) {
			out.write(sw.toString().getBytes("UTF-8"));
		} catch (Exception ignored) {
		}
		// Passing the exception on lets the earlier handler, usually the platform's, still run
		// after the file is written.
		if (previousHandler != null)
			previousHandler.uncaughtException(thread, e);
	}

	public void analyse(Context context) {
		File[] reports = folder == null ? null : folder.listFiles();
		if (reports == null)
			return;
		for (final File report : reports) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", Utils.getDeviceUniqueId());
				params.put("details", new String(Files.readAllBytes(report.toPath()), "UTF-8"));
				new HttpPostAsync(new HttpPostCallBack() {
					@Override
					public void finshed(String reply, Object... args) {
						// A null reply means the post failed or got a non-200 answer, so the file
						// stays for the next analyse call.
						if (reply != null)
							report.delete();
					}
				}, REPORT_URL, params).execute();
			} catch (Exception ignored) {
			}
		}
	}

}
