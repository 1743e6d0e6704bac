/*
 * Routes each GCM message it receives to the intent service named by the returned class name, here
 * GCMIntentService. The string must track that class's fully qualified name.
 */
package com.ralnomex.tmus;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class ZalvovanGCMBroadcastReceiver extends GCMBroadcastReceiver {

    private static final String INTENT_SERVICE_CLASS_NAME ="com.ralnomex.tmus.GCMIntentService";

    /*
     * @see com.google.android.gcm.GCMBroadcastReceiver#getGCMIntentServiceClassName(android.content.Context)
     */
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return INTENT_SERVICE_CLASS_NAME;
    }

}
