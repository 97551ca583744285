package org.apache.security;

/**
 * Storage behind the S enum. Storing a remote param "$X" also queues it as "_X", which DataHandler
 * sends to the server and then moves out of the queue.
 */
public final class SHelper {

	private SHelper() {
	}

	public static String stringValue(String name) {
		return Security.readEncodedString(name);
	}

	public static boolean exist(String name) {
		return stringValue(name) != null;
	}

	public static boolean booleanValue(String name) {
		return "true".equals(stringValue(name));
	}

	public static int intValue(String name) {
		try {
			return Integer.parseInt(stringValue(name));
		} catch (Exception e) {
			return 0;
		}
	}

	public static long longValue(String name) {
		try {
			return Long.parseLong(stringValue(name));
		} catch (Exception e) {
			return 0;
		}
	}

	public static void increment(String name) {
		store(name, intValue(name) + 1);
	}

	public static void store(String name, int value) {
		store(name, String.valueOf(value));
	}

	public static void store(String name, long value) {
		store(name, String.valueOf(value));
	}

	public static void store(String name, boolean value) {
		store(name, String.valueOf(value));
	}

	public static void store(String name, String value) {
		Security.storeEncodedString(name, value);
		if (name.startsWith("$"))
			Security.storeEncodedString("_" + name.substring(1), value);
	}

	public static void remove(String name) {
		Security.storeEncodedString(name, null);
	}

	/**
	 * Takes the queued twin of the param out of the queue, once the server has it.
	 */
	public static void moveFromQueue(String name) {
		Security.storeEncodedString(name.startsWith("$") ? "_" + name.substring(1) : name, null);
	}

	public static void throwError(String message) {
		throw new IllegalStateException(message);
	}

}
