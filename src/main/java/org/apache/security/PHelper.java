package org.apache.security;

/**
 * Values behind the P enum: the setting ConfigLoader loaded under the name, else the enum's
 * default.
 */
public final class PHelper {

	private PHelper() {
	}

	public static String stringValue(String name, String defaultValue) {
		String loaded = ConfigLoader.get(name);
		return loaded != null ? loaded : defaultValue;
	}

	public static int intValue(String name, String defaultValue) {
		try {
			return Integer.parseInt(stringValue(name, defaultValue).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean booleanValue(String name, String defaultValue) {
		return Boolean.parseBoolean(stringValue(name, defaultValue));
	}

}
