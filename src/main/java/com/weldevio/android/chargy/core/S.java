/*
 * Names persisted parameters and reads, writes, increments and removes them through SHelper,
 * always keyed by the constant's name. getParamsToSendAndSave gathers the '_' constants that have
 * a stored value, and getParamsToSendAsUrlParams turns that list into a map from each '_' name to
 * the string stored under its '$' partner. validateEnumOnDevMode checks that every prefixed
 * constant has its partner, which the map building relies on, since valueOf throws when the paired
 * name is missing.
 */
package com.weldevio.android.chargy.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.security.SHelper;

/***
 * Stored params. Names starting with '$' are remote params, names starting
 * with '_' are their queued counterparts.
 */
public enum S {
	/**
	 * Unprefixed names have no partner and are skipped by the queue, remote and validation logic.
	 */
	FORMATION_SEEN, NBR_LAUNCH, FB_LAST_UPDATE, FB_SHARE, FB_LAST_POST_ID, OPERATOR_CONF, SENDING_TIME, GIFT_CARDS, FIRST_WIN, FIRST_HELP, TEST_MODE, SMS_ENABLED, HAS_JUST_USED_GIFTCARD, INFO_SHARE_2_SEEN, RETRY_MSG_SEEN, OCR_DONE, OCR_PATH, LAST_APP_VERSION, CIN, RATE_NO_THANKS, RATE_INDEX, FIX_DELETE_USER_MOBILE, ADS, LAST_AD_SHARE, LAST_AD_LAUNCH, LAST_TIME, AD_EXEED, SMS_EXTRA, USR_MOBILE_LOC, FB_ACCESS_TOKEN,

	$HISTORY, _HISTORY, $NBR_RECHARGES, _NBR_RECHARGES, $NBR_OCR, _NBR_OCR, $S10, _S10, $S15, _S15, $S20, _S20, $S25, _S25, $S30, _S30, $S35, _S35, $VIDEO, _VIDEO, $OP, _OP, $VER, _VER, $REGISTRATION_ID, _REGISTRATION_ID, $DEVICE_ID, _DEVICE_ID, $OPERATOR, _OPERATOR, $FB_USRNAME, _FB_USRNAME, $FB_GENDER, _FB_GENDER, $FB_LINK, _FB_LINK, $NBR_BL, _NBR_BL, $SW_PAR, _SW_PAR, $USR_MOBILE, _USR_MOBILE, $FB_GRAPH_OBJ, _FB_GRAPH_OBJ, $USR_EMAIL, _USR_EMAIL, $NBR_SUCCESS, _NBR_SUCCESS, $NBR_WIN, _NBR_WIN, $NBR_GIFT_SUCCESS, _NBR_GIFT_SUCCESS;

	public final boolean booleanValue() {
		return SHelper.booleanValue(this.name());
	}

	public final boolean exist() {
		return SHelper.exist(this.name());
	}

	public final void increment() {
		SHelper.increment(this.name());
	}

	public final int intValue() {
		return SHelper.intValue(this.name());
	}

	public final boolean isQueue() {
		return this.name().startsWith("_");
	}

	public final boolean isRemote() {
		return this.name().startsWith("$");
	}

	public final long longValue() {
		return SHelper.longValue(this.name());
	}

	public final void moveFromQueue() {
		SHelper.moveFromQueue(this.name());
	}

	// Name of the paired param: swaps the leading '_' and '$' prefix
	public final String other() {
		// replaceFirst takes a regex, hence the escaped prefixes; an unprefixed name such as
		// NBR_LAUNCH matches neither pattern and comes back unchanged.
		return this.name().startsWith("_") ? this.name().replaceFirst("\\_", "\\$") : this.name().replaceFirst("\\$", "\\_");
	}

	public final void remove() {
		SHelper.remove(this.name());
	}

	public final void store(int k) {
		SHelper.store(this.name(), k);
	}

	public final void store(long l) {
		SHelper.store(this.name(), l);
	}

	public final void store(String s) {
		SHelper.store(this.name(), s);
	}

	public final void store(boolean b) {
		SHelper.store(this.name(), b);
	}

	public final String stringValue() {
		return SHelper.stringValue(this.name());
	}

	public static List<S> getParamsToSendAndSave() {
		List<S> retour = new ArrayList<S>();
		for (S param : values()) {
			if (param.isQueue() && param.exist()) {
				retour.add(param);
			}
		}
		// An empty result becomes null, so callers test for null rather than for an empty list;
		// getParamsToSendAsUrlParams does the same with its map.
		return retour.isEmpty() ? null : retour;
	}

	public static Map<String, String> getParamsToSendAsUrlParams(List<S> params) {
		if (params != null) {
			Map<String, String> retour = new HashMap<String, String>();
			for (S param : params) {
				// The key is the queued name and the value is read from its partner, e.g. _HISTORY
				// gets the string stored under $HISTORY.
				retour.put(param.name(), valueOf(param.other()).stringValue());
			}

			if (!retour.containsKey($DEVICE_ID.name())) {
				retour.put(_DEVICE_ID.name(), $DEVICE_ID.stringValue());
			}
			// history is not sent when it is disabled
			if (!P.HISTORY_ENABLED.booleanValue()) {
				retour.remove(_HISTORY.name());
			}
			return retour.isEmpty() ? null : retour;
		}
		return null;
	}

	public static void validateEnumOnDevMode() {
		for (S param : values()) {
			if (param.isRemote()) {
				boolean error = true;
				try {
					S.valueOf(param.other());
					error = false;
				} catch (Exception e) {
				}
				// error stays true only when valueOf throws, meaning no constant carries the
				// paired name; for $S10 the lookup is _S10.
				if (error) {
					SHelper.throwError("the param " + param.name() + " need the associated param with this prefix :_" + param.other());
				}
			} else if (param.isQueue()) {
				boolean error = true;
				try {
					S.valueOf(param.other());
					error = false;
				} catch (Exception e) {
				}
				if (error) {
					SHelper.throwError("the param " + param.name() + " need the associated param with this prefix  : $" + param.other());
				}
			}
		}
	}

}
