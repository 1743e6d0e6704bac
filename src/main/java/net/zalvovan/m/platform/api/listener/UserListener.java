/*
 * Callback for a user lookup, given its Result and the User.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.User;

public interface UserListener {
	void onReceiveUser(Result result, User user);
}
