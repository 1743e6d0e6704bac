/*
 * Immutable value that holds the four keys of a settings request; no field is checked for null.
 */
package net.zalvovan.m.gmc2;

/**
 * Which settings to ask the settings service for: the channel (service), locale, version and zone.
 */
public class SettingConfig {
	public final String channel;
	public final String locale;
	public final String version;
	public final String zone;

	public SettingConfig(String channel, String locale, String version, String zone) {
		this.channel = channel;
		this.locale = locale;
		this.version = version;
		this.zone = zone;
	}
}
