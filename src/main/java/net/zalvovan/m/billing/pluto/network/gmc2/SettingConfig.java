/*
 * Subclasses the platform's SettingConfig with the same four strings and adds nothing, so it can
 * go wherever the platform type is expected.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

/**
 * The pay module's settings request; the settings service is the platform's.
 */
public class SettingConfig extends net.zalvovan.m.gmc2.SettingConfig {
	public SettingConfig(String channel, String locale, String version, String zone) {
		super(channel, locale, version, zone);
	}
}
