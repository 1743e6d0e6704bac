/*
 * Copies a platform Result's response and message under a fixed code string. The constructor is
 * package-private, so only this package creates one.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import net.zalvovan.m.platform.api.Result;

/**
 * The settings service's answer to the pay module.
 */
public class GMC2Result extends Result {
	GMC2Result(Result result) {
		super("NETMARBLES_SDK", result.getResponse(), result.getMessage());
	}
}
