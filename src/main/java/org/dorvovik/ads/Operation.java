/*
 * Describes one operation: a validity window from/to, labels and extra labels in several
 * languages, a pattern and fallback defaults. getValidOperations filters an array by that window,
 * rewriting out-of-window entries to their defaults or dropping them. getLabel and getExtraLabel
 * pick a text by SplashScreen.LOCALE and fall back when the localized one is blank.
 */
package org.dorvovik.ads;

import com.weldevio.android.chargy.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppFlowHelper;

public class Operation {

	private int id;
	private String from;
	private String to;
	private String label;
	private String labelAr = null;
	private String labelEn = null;
	private String pattern;
	private String defaultLabel;
	private String defaultPattern;
	private String extraLabel = null;
	private String extraLabelEn = null;
	private String extraLabelAr = null;
	private String forOtherPattern = null;
	private boolean hasExtra = false;
	private boolean hasNumber = false;
	private String smsCenter = null;

	/**
	 * Entries must be non-null, since validateOperation reads each one. Kept entries are the same
	 * objects changed in place, so the caller's array also sees the new label and pattern. A null
	 * array is logged and gives null; an empty array gives an empty array.
	 */
	public static Operation[] getValidOperations(Operation[] operations) {
		if (operations != null) {
			List<Operation> ops = new ArrayList<Operation>();
			for (Operation operation : operations) {
				operation = validateOperation(operation);
				if (operation != null) {
					ops.add(operation);
				}
			}
			return ops.toArray(new Operation[ops.size()]);
		} else {
			AppFlowHelper.sendLog("VALID OPERATIONS NULL !!!");
			return null;
		}
	}

	private static Operation validateOperation(Operation op) {
		// Inside the window, as judged by Utils.inThisPeriod, the operation comes back untouched.
		// Outside it, both defaults must be non-blank: defaultLabel "A" with defaultPattern " "
		// returns null and drops the entry.
		if (!Utils.inThisPeriod(op.getFrom(), op.getTo())) {
			// outside its period the operation falls back to its defaults, if any
			if (op.getDefaultLabel() != null && !op.getDefaultLabel().trim().equals("") && op.getDefaultPattern() != null && !op.getDefaultPattern().trim().equals("")) {
				// This writes the label field, which getLabel returns only for the FRA locale; ARA
				// and other locales still read labelAr or labelEn.
				op.setLabel(op.getDefaultLabel());
				op.setPattern(op.getDefaultPattern());
			} else {
				op = null;
			}
		}

		return op;
	}

	public String getDefaultLabel() {
		return defaultLabel;
	}

	public String getDefaultPattern() {
		return defaultPattern;
	}

	public String getExtraLabel() {
		
		System.out.println("****** "+extraLabel+","+extraLabelEn+","+extraLabelAr);
		
		// SplashScreen.LOCALE must be non-null. A blank localized text falls back to extraLabel,
		// which may itself be null.
		if (SplashScreen.LOCALE.equals("ARA") && extraLabelAr != null && !extraLabelAr.trim().equals("")) {
			return extraLabelAr;
		} else if (SplashScreen.LOCALE.equals("ENG") && extraLabelEn != null && !extraLabelEn.trim().equals("")) {
			return extraLabelEn;
		} else {
			return extraLabel;
		}
	}

	public String getExtraLabelAr() {
		return extraLabelAr;
	}

	public String getExtraLabelEn() {
		return extraLabelEn;
	}

	public String getForOtherPattern() {
		return forOtherPattern;
	}

	public String getFrom() {
		return from;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		// Each locale wins only with a non-blank text. Everything else, including FRA or ARA with
		// a blank label, ends at labelEn, which may be null. Example: LOCALE "ARA" with labelAr "
		// " returns labelEn.
		if (SplashScreen.LOCALE.equals("FRA") && label != null && !label.trim().equals("")) {
			return label;
		} else if (SplashScreen.LOCALE.equals("ARA") && labelAr != null && !labelAr.trim().equals("")) {
			return labelAr;
		} else {
			return labelEn;
		}
	}

	public String getLabelAr() {
		return labelAr;
	}

	public String getLabelEn() {
		return labelEn;
	}

	public String getPattern() {
		return pattern;
	}

	public String getSmsCenter() {
		return smsCenter;
	}

	public String getTo() {
		return to;
	}

	public boolean isHasExtra() {
		return hasExtra;
	}

	public boolean isHasNumber() {
		return hasNumber;
	}

	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}

	public void setDefaultPattern(String defaultPattern) {
		this.defaultPattern = defaultPattern;
	}

	public void setExtraLabel(String extraLabel) {
		this.extraLabel = extraLabel;
	}

	public void setExtraLabelAr(String extraLabelAr) {
		this.extraLabelAr = extraLabelAr;
	}

	public void setExtraLabelEn(String extraLabelEn) {
		this.extraLabelEn = extraLabelEn;
	}

	public void setForOtherPattern(String forOtherPattern) {
		this.forOtherPattern = forOtherPattern;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHasExtra(boolean hasExtra) {
		this.hasExtra = hasExtra;
	}

	public void setHasNumber(boolean hasNumber) {
		this.hasNumber = hasNumber;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelAr(String labelAr) {
		this.labelAr = labelAr;
	}

	public void setLabelEn(String labelEn) {
		this.labelEn = labelEn;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setSmsCenter(String smsCenter) {
		this.smsCenter = smsCenter;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
