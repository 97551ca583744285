/*
 * Holds one operator's settings and can fill its gaps from a second config. extend copies each
 * unset field from newConfig, so values already set here win and the rest come from the other
 * config. Mode helpers turn the numeric codes into yes/no answers, and two of them depend on a
 * recharge count. getMobilePrefixs splits the comma list of prefixes.
 */
package org.dorvovik.ads;

public class OperatorConfigBean {

	/**
	 * Codes for the validator, callMode, fbMode and forOtherEnabled fields. Only CALL_MODE_ENABLED
	 * and FOR_OTHER_ENABLED are tested in this class.
	 */
	public static final int BASIC_VALIDATOR = 1;
	public static final int CALL_MODE_DISABLED = 1;
	public static final int CALL_MODE_ENABLED = 2;
	public static final int FB_MODE_DISABLED = 1;
	public static final int FB_MODE_ENABLED = 2;
	public static final int FB_MODE_NBR_LAUNCHS = 3;
	public static final int FOR_OTHER_DISABLED = 1;
	public static final int FOR_OTHER_ENABLED = 2;
	public static final int MT_VALIDATOR = 2;
	/**
	 * Zero in an int field and null in a String field mark a value that extend will replace.
	 * operations and services are also replaced when empty.
	 */
	private int callMode;
	private String checkBalance;
	private int codeLength;
	private int codeLengthMin;
	private int confirmationCodeMode;
	private int confirmationCodeThreshold;
	private int confirmationRechargeMode;
	private int confirmationRechargeThreshold;
	private String countryPrefix;
	private int cropBottom;
	private int cropTop;
	private int extraActive;
	private int fbMode;
	private int fbNbrLaunchs;
	private int forOtherEnabled;
	private int mobileLength;
	private String mobilePrefix;
	private String mobileZero;
	private Operation[] operations;
	private Operation[] services;
	private String smsCenter;
	private String smsConfirmationFrom;
	private String smsConfirmationMsg;
	private int validator;
	private int zoneHight;
	private int zoneWidth;

	// fills every unset (zero, null or empty) value from the given config
	public void extend(OperatorConfigBean newConfig) {
		// newConfig must be non-null. A String counts as unset only when null, so an empty string
		// here is kept. Arrays are taken over by reference, so both configs then share the same
		// Operation objects. Because 0 marks unset, a 0 set on purpose cannot hold against
		// newConfig: cropTop 0 here and 12 there gives 12.
		if (forOtherEnabled == 0) {
			forOtherEnabled = newConfig.getForOtherEnabled();
		}

		if (callMode == 0) {
			callMode = newConfig.getCallMode();
		}

		if (codeLength == 0) {
			codeLength = newConfig.getCodeLength();
		}

		if (codeLengthMin == 0) {
			codeLengthMin = newConfig.getCodeLengthMin();
		}

		if (validator == 0) {
			validator = newConfig.getValidator();
		}

		if (zoneWidth == 0) {
			zoneWidth = newConfig.getZoneWidth();
		}

		if (zoneHight == 0) {
			zoneHight = newConfig.getZoneHight();
		}

		if (cropTop == 0) {
			cropTop = newConfig.getCropTop();
		}

		if (cropBottom == 0) {
			cropBottom = newConfig.getCropBottom();
		}

		if (confirmationCodeMode == 0) {
			confirmationCodeMode = newConfig.getConfirmationCodeMode();
		}

		if (confirmationCodeThreshold == 0) {
			confirmationCodeThreshold = newConfig.getConfirmationCodeThreshold();
		}

		if (confirmationRechargeMode == 0) {
			confirmationRechargeMode = newConfig.getConfirmationRechargeMode();
		}

		if (confirmationRechargeThreshold == 0) {
			confirmationRechargeThreshold = newConfig.getConfirmationRechargeThreshold();
		}

		if (smsCenter == null) {
			smsCenter = newConfig.getSmsCenter();
		}

		if (checkBalance == null) {
			checkBalance = newConfig.getCheckBalance();
		}

		if (mobileLength == 0) {
			mobileLength = newConfig.getMobileLength();
		}

		if (extraActive == 0) {
			extraActive = newConfig.getExtraActive();
		}

		if (fbMode == 0) {
			fbMode = newConfig.getFbMode();
		}

		if (fbNbrLaunchs == 0) {
			fbNbrLaunchs = newConfig.getFbNbrLaunchs();
		}

		if (countryPrefix == null) {
			countryPrefix = newConfig.getCountryPrefix();
		}

		if (mobilePrefix == null) {
			mobilePrefix = newConfig.getMobilePrefix();
		}

		if (mobileZero == null) {
			mobileZero = newConfig.getMobileZero();
		}

		if (smsConfirmationFrom == null) {
			smsConfirmationFrom = newConfig.getSmsConfirmationFrom();
		}

		if (smsConfirmationMsg == null) {
			smsConfirmationMsg = newConfig.getSmsConfirmationMsg();
		}

		if (operations == null || operations.length == 0) {
			operations = newConfig.getOperations();
		}

		if (services == null || services.length == 0) {
			services = newConfig.getServices();
		}
	}

	public boolean extraActive() {
		// True only for 2; 0, 1 or any other code reads as inactive.
		return extraActive == 2;
	}
	
	public int getCallMode() {
		return callMode;
	}

	public String getCheckBalance() {
		return checkBalance;
	}

	public int getCodeLength() {
		return codeLength;
	}

	public int getCodeLengthMin() {
		return codeLengthMin;
	}

	public int getConfirmationCodeMode() {
		return confirmationCodeMode;
	}

	public int getConfirmationCodeThreshold() {
		return confirmationCodeThreshold;
	}

	public int getConfirmationRechargeMode() {
		return confirmationRechargeMode;
	}

	public int getConfirmationRechargeThreshold() {
		return confirmationRechargeThreshold;
	}

	public String getCountryPrefix() {
		return countryPrefix;
	}

	public int getCropBottom() {
		return cropBottom;
	}

	public int getCropTop() {
		return cropTop;
	}

	public int getExtraActive() {
		return extraActive;
	}

	public int getFbMode() {
		return fbMode;
	}

	public int getFbNbrLaunchs() {
		return fbNbrLaunchs;
	}

	public int getForOtherEnabled() {
		return forOtherEnabled;
	}

	public int getMobileLength() {
		return mobileLength;
	}

	public String getMobilePrefix() {
		return mobilePrefix;
	}

	/**
	 * Splits on commas without trimming, so "12, 34" gives "12" and " 34", and String.split drops
	 * trailing empty pieces. A null or blank value yields a one-element array holding "x", never
	 * null or an empty array.
	 */
	public String[] getMobilePrefixs() {
		String[] res = null;

		if (mobilePrefix != null && !mobilePrefix.trim().equals("")) {
			res = mobilePrefix.split(",");
		} else {
			res = new String[] { "x" };
		}

		return res;
	}

	public String getMobileZero() {
		return mobileZero;
	}

	public Operation[] getOperations() {
		return operations;
	}

	public Operation[] getServices() {
		return services;
	}

	public String getSmsCenter() {
		return smsCenter;
	}

	public String getSmsConfirmationFrom() {
		return smsConfirmationFrom;
	}

	public String getSmsConfirmationMsg() {
		return smsConfirmationMsg;
	}

	public int getValidator() {
		return validator;
	}

	public int getZoneHight() {
		return zoneHight;
	}

	public int getZoneWidth() {
		return zoneWidth;
	}

	public boolean isCallMode() {
		// True only for CALL_MODE_ENABLED; an unset 0 gives the same answer as CALL_MODE_DISABLED.
		return callMode == CALL_MODE_ENABLED;
	}

	public boolean isForOtherEnabled() {
		// As with isCallMode, both 0 and FOR_OTHER_DISABLED give false.
		return forOtherEnabled == FOR_OTHER_ENABLED;
	}

	public void setCallMode(int callMode) {
		this.callMode = callMode;
	}

	public void setCheckBalance(String checkBalance) {
		this.checkBalance = checkBalance;
	}

	public void setCodeLength(int codeLength) {
		this.codeLength = codeLength;
	}

	public void setCodeLengthMin(int codeLengthMin) {
		this.codeLengthMin = codeLengthMin;
	}

	public void setConfirmationCodeMode(int confirmationCodeMode) {
		this.confirmationCodeMode = confirmationCodeMode;
	}

	public void setConfirmationCodeThreshold(int confirmationCodeThreshold) {
		this.confirmationCodeThreshold = confirmationCodeThreshold;
	}

	public void setConfirmationRechargeMode(int confirmationRechargeMode) {
		this.confirmationRechargeMode = confirmationRechargeMode;
	}

	public void setConfirmationRechargeThreshold(int confirmationRechargeThreshold) {
		this.confirmationRechargeThreshold = confirmationRechargeThreshold;
	}

	public void setCountryPrefix(String countryPrefix) {
		this.countryPrefix = countryPrefix;
	}

	public void setCropBottom(int cropBottom) {
		this.cropBottom = cropBottom;
	}

	public void setCropTop(int cropTop) {
		this.cropTop = cropTop;
	}

	public void setExtraActive(int extraActive) {
		this.extraActive = extraActive;
	}

	public void setFbMode(int fbMode) {
		this.fbMode = fbMode;
	}

	public void setFbNbrLaunchs(int fbNbrLaunchs) {
		this.fbNbrLaunchs = fbNbrLaunchs;
	}

	public void setForOtherEnabled(int forOtherEnabled) {
		this.forOtherEnabled = forOtherEnabled;
	}

	public void setMobileLength(int mobileLength) {
		this.mobileLength = mobileLength;
	}

	public void setMobilePrefix(String mobilePrefix) {
		this.mobilePrefix = mobilePrefix;
	}

	public void setMobileZero(String mobileZero) {
		this.mobileZero = mobileZero;
	}

	public void setOperations(Operation[] operations) {
		this.operations = operations;
	}

	public void setServices(Operation[] services) {
		this.services = services;
	}

	public void setSmsCenter(String smsCenter) {
		this.smsCenter = smsCenter;
	}

	public void setSmsConfirmationFrom(String smsConfirmationFrom) {
		this.smsConfirmationFrom = smsConfirmationFrom;
	}

	public void setSmsConfirmationMsg(String smsConfirmationMsg) {
		this.smsConfirmationMsg = smsConfirmationMsg;
	}

	public void setValidator(int validator) {
		this.validator = validator;
	}

	public void setZoneHight(int zoneHight) {
		this.zoneHight = zoneHight;
	}

	public void setZoneWidth(int zoneWidth) {
		this.zoneWidth = zoneWidth;
	}

	public boolean showCodeConfirmation(int numberOfRecharges) {
		// Mode 1 shows the confirmation every time, mode 2 only while the count is below the
		// threshold, and any other mode never. With mode 2 and threshold 3, counts 0, 1 and 2 give
		// true and 3 gives false; a threshold of 0 gives false for any count of 0 or more.
		return (confirmationCodeMode == 1) || (confirmationCodeMode == 2 && numberOfRecharges < confirmationCodeThreshold);
	}

	public boolean showRechargeConfirmation(int numberOfRecharges) {
		// Same rule as showCodeConfirmation, but with the recharge mode and threshold: mode 2 with
		// threshold 1 gives true only when numberOfRecharges is 0 or less.
		return (confirmationRechargeMode == 1) || (confirmationRechargeMode == 2 && numberOfRecharges < confirmationRechargeThreshold);
	}
}
