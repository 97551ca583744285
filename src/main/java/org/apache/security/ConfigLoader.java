/*
 * Loads assets/settings.properties into one static Properties that PHelper reads by name; until
 * init first succeeds, every lookup returns null.
 */
package org.apache.security;

import java.io.InputStream;
import java.util.Properties;

import org.dorvovik.ads.Utils;

/**
 * Loads the app's settings (assets/settings.properties) that the P values are read from.
 */
public final class ConfigLoader {

	private static final Properties settings = new Properties();

	private ConfigLoader() {
	}

	public static void init() {
		try (InputStream in = Utils.context.getAssets().open("settings.properties")) {
			// The file is read into a fresh Properties first, so a failed read leaves earlier
			// settings as they were; clear and putAll run only after load succeeds.
			Properties loaded = new Properties();
			loaded.load(in);
			settings.clear();
			settings.putAll(loaded);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String get(String name) {
		return settings.getProperty(name);
	}

}
