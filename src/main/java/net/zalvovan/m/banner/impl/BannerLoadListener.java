/*
 * Callback interface through which a banner load hands back its Result.
 */
package net.zalvovan.m.banner.impl;

import net.zalvovan.m.platform.api.Result;

public interface BannerLoadListener {
	void onLoad(Result result);
}
