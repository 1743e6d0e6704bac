/*
 * Implements the Push interface with every callback empty, so any error, message, registration or
 * unregistration passed to it is accepted and ignored.
 */
package com.ralnomex.tmus;

import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.platform.api.Push;

/**
 * None of the four methods reads its arguments; each body is where handling for that event goes.
 */
public class ZalvovanGCMIntentService implements Push {


    /*
     * @see net.zalvovan.m.platform.api.Push#onError(android.content.Context, java.lang.String)
     */
    @Override
    public void onError(Context context, String errorId) {

    }

    /*
     * @see net.zalvovan.m.platform.api.Push#onMessage(android.content.Context, android.content.Intent)
     */
    @Override
    public void onMessage(Context context, Intent intent) {

    }

    /*
     * @see net.zalvovan.m.platform.api.Push#onRegistered(android.content.Context, java.lang.String)
     */
    @Override
    public void onRegistered(Context context, String registrationId) {

    }

    /*
     * @see net.zalvovan.m.platform.api.Push#onUnregistered(android.content.Context, java.lang.String)
     */
    @Override
    public void onUnregistered(Context context, String registrationId) {

    }

}
