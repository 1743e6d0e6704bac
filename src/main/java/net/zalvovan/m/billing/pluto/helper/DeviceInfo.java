/*
 * Holds device details as plain strings, each set one by one. The class has setters only and no
 * constructor that fills anything, so every field stays null until its setter runs, and nothing in
 * this class reads the fields back.
 */
package net.zalvovan.m.billing.pluto.helper;

/**
 * What DeviceManager.getDeviceInfo reads of the device.
 */
public class DeviceInfo {
	private String deviceKey;
	private String firmwareVersion;
	private String macAddress;
	private String modelName;
	private String osVersion;
	private String simOperatorName;
	private String phoneNumber;
	/**
	 * The locale, country and language are kept as three separate strings; none is derived from
	 * the others here.
	 */
	private String deviceLocale;
	/**
	 * The field is spelled deviceContry, and setDeviceContry matches that spelling, so renaming
	 * one means renaming the other.
	 */
	private String deviceContry;
	private String deviceLanguage;

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setDeviceLocale(String deviceLocale) {
		this.deviceLocale = deviceLocale;
	}

	public void setDeviceContry(String deviceContry) {
		this.deviceContry = deviceContry;
	}

	public void setDeviceLanguage(String deviceLanguage) {
		this.deviceLanguage = deviceLanguage;
	}
}
