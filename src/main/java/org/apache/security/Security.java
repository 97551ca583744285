package org.apache.security;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The app's preference store. Plain strings are kept as they are; encoded strings are kept under
 * the key given to init, masked with it and Base64-encoded.
 */
public final class Security {

	private static SharedPreferences prefs;
	private static String key;

	private Security() {
	}

	public static void init(SharedPreferences preferences, String secureKey) {
		prefs = preferences;
		key = secureKey;
	}

	/**
	 * True once a key has been given: encoded values can then be read and written.
	 */
	public static boolean initialized() {
		return prefs != null && key != null;
	}

	public static String readPlainString(String name) {
		return prefs == null ? null : prefs.getString(name, null);
	}

	public static void storePlainString(String name, String value) {
		prefs.edit().putString(name, value).commit();
	}

	public static String readEncodedString(String name) {
		String stored = prefs == null ? null : prefs.getString("#" + name, null);
		return stored == null ? null : new String(mask(Base64.decode(stored, Base64.NO_WRAP)), UTF8);
	}

	public static void storeEncodedString(String name, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value == null)
			editor.remove("#" + name);
		else
			editor.putString("#" + name, Base64.encodeToString(mask(value.getBytes(UTF8)), Base64.NO_WRAP));
		editor.commit();
	}

	private static final java.nio.charset.Charset UTF8 = java.nio.charset.Charset.forName("UTF-8");

	private static byte[] mask(byte[] data) {
		byte[] k = (key == null || key.isEmpty() ? "-" : key).getBytes(UTF8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		return out;
	}

}
