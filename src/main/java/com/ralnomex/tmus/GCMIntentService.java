/*
 * Handles GCM push messages and registration. Each message goes through interpretPush, which
 * normalizes its keys and classifies its URI with checkUri. It then either posts a notification at
 * once or preloads a placement, whose later contentLoaded callback posts it. Separately, a message
 * with an alert extra gets its own notification under id 0 and a centered custom toast on a shared
 * background looper. On registration, the id is broadcast together with the sender id from
 * manifest meta-data, saved in PlayHaven preferences and sent in a tracking request.
 */
package com.ralnomex.tmus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.PushPlacement;
import com.playhaven.android.push.NotificationBuilder;
import com.playhaven.android.push.PushReceiver;
import com.playhaven.android.req.PushTrackingRequest;
import com.playhaven.android.view.PlayHavenView;

import java.util.HashMap;
import java.util.Map;

public class GCMIntentService extends GCMBaseIntentService implements PlacementListener
{
	
	/**
	 * Set by interpretPush and onRegistered. The asynchronous contentLoaded callback reads the
	 * bundle of its own push from mPlacementBundles, kept when its placement was preloaded.
	 */
	protected Context       mContext;
    protected Bundle        mBundle;
    private final Map<Placement, Bundle> mPlacementBundles = new HashMap<Placement, Bundle>();
    
	
	@Override
	protected void onError(Context context, String errorId) {
		
		
	}

	@Override
	protected void onMessage(Context context, Intent intent){
		

		System.out.println("Push onMessage");
		
		// Runs before the alert handling, so a push carrying both a URI and an alert can produce
		// two notifications.
		interpretPush(intent, context);
		
		m_context = context;
		m_title = intent.getStringExtra("title");
		m_alert = intent.getStringExtra("alert");
		// The toast task reads this push's own values, not the fields a later push overwrites.
		final String title = m_title, alert = m_alert;
		MainActivity.JAVALOG("title : " + m_title + ", alert : " + m_alert);
		System.out.println("title : " + m_title + ", alert : " + m_alert);
		
		
		if(m_alert != null) {

			NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notiIntent = new Intent(context, tinymutants.class);
			notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);

			// Set basic parameters (title, content, icon, intent)

			Notification notification = new NotificationCompat.Builder(context.getApplicationContext())
			.setContentTitle(m_title).setContentText(m_alert)
			.setSmallIcon(R.drawable.icon)
			.setContentIntent(contentIntent).build();

			// Set custom parameters (sound, vibration, auto cancel)
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// The fixed id 0 means each new alert replaces the previous alert notification.
			notiManager.notify(0, notification);
		
			
			// A Toast needs a thread with a Looper, which one HandlerThread shared by every push
			// provides.
			if(toastThread == null) {
				toastThread= new HandlerThread("toastThread");
				
				// The thread is started only once; getLooper below waits until the thread has its
				// looper.
				toastThread.start();
			}
			// A new Handler is made for each push, but all of them post to the one looper, so
			// toasts run in arrival order.
			Handler toastHandler = new Handler(toastThread.getLooper());
			toastHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                    	
							Toast toast = Toast.makeText(context, alert, Toast.LENGTH_LONG);
							// The plain toast is given a custom view, whose c2dmtoast text shows
							// the title and alert on two lines.
							LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.toastlayout, null);
							toast.setView(layout);
							
							TextView ToastTextView = (TextView)layout.findViewById(R.id.c2dmtoast);
							ToastTextView.setText(title + "\n" + alert);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
	                    }
			});
		  }
		

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	
		String senderId = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Only NameNotFoundException is caught; when it happens, senderId stays null and is
            // broadcast as null.
            senderId = appInfo.metaData.getString("net.zalvovan.m.push.id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        		
		System.out.println("registrationId : " + registrationId);
		
		Intent regIntent = new Intent("zalvovan.push.action.PUSH_REGISTERED");
        regIntent.putExtra("registrationId", registrationId);
        regIntent.putExtra("senderId", senderId);
        context.sendBroadcast(regIntent);
		
		mContext = context;
        // mBundle then holds just the registrationId and senderId extras of the broadcast.
        mBundle = regIntent.getExtras();
		registration(registrationId, context);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
	}
	
	private Context m_context;
	private static HandlerThread toastThread;
	private String  m_title;
	private String  m_alert;
	public static final String C2DM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    public static final String C2DM_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
    public static final String C2DM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String C2DM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";


    // Constants for receiving push events
    public static final String UNREGISTERED = "unregistered";        // Result after unregistering
    public static final String ERROR = "error";                      // When some C2DM error occurs this value is set
    public static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE"; // When some C2DM error occurs this value is set
    /**
     * Names of push extras; message_id is the one read for notification ids.
     */
    public static enum PushParams 
    { push_token, message_id, content_id }
    
    /**
     * Key under which registration stores the id in PlayHaven preferences.
     */
    public static final String REGID = "registration_id";          // Push registration_id token
    

    /**
     * Stores the registration id in the PlayHaven preferences and reports it to PlayHaven.
     */
    private void registration(String registrationId, Context context){

        // A null id stores and sends nothing.
        if(registrationId != null)
        {
            SharedPreferences pref = PlayHaven.getPreferences(context);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(REGID, registrationId);
            // commit writes synchronously, so the id is saved before the tracking request is sent.
            edit.commit();

            PushTrackingRequest trackingRequest = new PushTrackingRequest(registrationId, null, null);
            trackingRequest.send(context);
        }
    }

    @Override
    public void contentLoaded(final Placement placement) {
        // Removing the entry pairs this placement with the bundle that interpretPush saved and
        // keeps the map from growing with each loaded placement.
        Bundle bundle = mPlacementBundles.remove(placement);
        Intent newIntent = new Intent(mContext, PushReceiver.class);
        newIntent.putExtra("placement", placement);
        newIntent.putExtras(bundle);
        newIntent.putExtra(NotificationBuilder.Keys.URI.name(), bundle.getString(NotificationBuilder.Keys.URI.name()));

        PendingIntent intent = PendingIntent.getBroadcast(mContext, hashCode(), newIntent, 0);
        Notification notification = new NotificationBuilder(mContext).makeNotification(bundle, intent);

        NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int messageId;
        try
        {
        	// A numeric message id such as "42" becomes notification id 42. A missing or
        	// non-numeric one fails parsing and falls back to the service's hash code.
        	messageId = Integer.parseInt(((PushPlacement)placement).getMessageId());
        } catch(NumberFormatException e)
        {
        	messageId = hashCode();
        }
        manager.notify(messageId, notification);
    }

    @Override
    public void contentFailed(final Placement placement, final PlayHavenException e) {
        // Tolerates a null placement when logging.
        String placementTag = placement!=null ? placement.getPlacementTag() : null;
        PlayHaven.e("contentFailed() for placement \"%s\"", placementTag);
        PlayHaven.e(e);
    }

    @Override
    public void contentDismissed(final Placement placement, final PlayHavenView.DismissType dismissType, Bundle data) {
    	PlayHaven.v("Placement dismissed with type %s", dismissType);
    }

    /**
     * Result of checkUri, which decides how interpretPush handles a push.
     */
    public static enum UriTypes {
    	DEFAULT, CUSTOM, INVALID, PLACEMENT, ACTIVITY
    }
    
    public void interpretPush(final Intent intent, final Context cx) {
    	// Make protected values accessible
		mContext = cx;
		// Lower-case keys are first copied under their upper-case names, so the URI lookup below
		// finds either spelling.
		mBundle = validatePushKeys(intent.getExtras());
    	
    	// Get the URI, if there's a URI there's something to do
        String uri_string = mBundle.getString(NotificationBuilder.Keys.URI.name());
        // A push without a URI ends here.
        if(uri_string != null) {
        	Uri uri = Uri.parse(uri_string);
        	Notification notification = null;

        	String messageId = intent.getStringExtra(PushParams.message_id.name());

            Intent newIntent = new Intent(cx, PushReceiver.class);
            newIntent.putExtras(mBundle);
            // The message id doubles as the request code; getMessageId gives the same value at the
            // notify call below because both calls use this intent.
            PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, getMessageId(intent), newIntent, 0);

        	PushPlacement placement;

        	// DEFAULT, CUSTOM and ACTIVITY build the notification now. PLACEMENT leaves
        	// notification null and posts later through contentLoaded. INVALID only logs.
        	switch(checkUri(uri, mContext)) {
        	case DEFAULT:
        	case CUSTOM:
                notification = new NotificationBuilder(mContext).makeNotification(mBundle, contentIntent);
                break;
        	case PLACEMENT:
        		String placementTag = uri.getQueryParameter("placement");
                String contentUnitId = uri.getQueryParameter("content_id");

            	placement = new PushPlacement(placementTag);
                placement.setMessageId(messageId);
                placement.setContentUnitId(contentUnitId);

                placement.setListener(this);
                // Saved before preload so contentLoaded can find this push's bundle whenever the
                // load completes.
                mPlacementBundles.put(placement, mBundle);
                placement.preload(mContext);
        		break;
        	case ACTIVITY:
                notification = new NotificationBuilder(mContext).makeNotification(mBundle, contentIntent);
        		break;
        	case INVALID:
        	default:
        		PlayHaven.e("An invalid URI was provided in a push notification: %s", uri);
        	}

        	if(notification != null)
        	{
	        	NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        	manager.notify(getMessageId(intent), notification);
        	}
        }
    }
    
    public int getMessageId(final Intent intent)
    {
    	int messageId;
    	try
    	{
    		String messageIdString = intent.getStringExtra(PushParams.message_id.name()); 
    		messageId = Integer.parseInt(messageIdString);
    	} catch(NumberFormatException e)
    	{
    		// The fallback is the intent object's hash code, which stays the same for the same
    		// intent within this process.
    		messageId = intent.hashCode();
    	}
    	return messageId;
    }
    
    public UriTypes checkUri(final Uri uri, final Context cx) {
    	UriTypes rval = null;
    	String host = uri.getHost();
    	String scheme = uri.getScheme();

    	// Only a URI missing both host and scheme, or with both empty, is INVALID here; a URI
    	// missing just one of them falls through to the later checks.
    	if((host == null && scheme == null) || ("".equals(host) && "".equals(scheme))) {
    		PlayHaven.e("Invalid URI, host or scheme is null: %s.", uri);
    		rval = UriTypes.INVALID;
    	}
    	else if("playhaven".equals(scheme) && "com.playhaven.android".equals(host)) {
    		if(uri.getQueryParameter("activity") != null){
    			rval = UriTypes.ACTIVITY;
    		}
    		else if(uri.getQueryParameter("placement") != null){
    			rval = UriTypes.PLACEMENT;
    		}
    		else if(uri.getQueryParameter("content_id") != null){
    			rval = UriTypes.PLACEMENT;
    		}
    		else{
    			rval = UriTypes.DEFAULT;
    		}
    	}
    	else {
    		// Any other URI is CUSTOM only if some activity resolves an intent carrying it.
    		ResolveInfo resolveInfo = null;

    		try {
	    		Intent checkIntent = new Intent().setData(uri);
	    		resolveInfo = cx.getPackageManager().resolveActivity(checkIntent, 0);
    		}
    		catch(Exception e) {
    			PlayHaven.e("Nothing registered for %s", uri);
    			return UriTypes.INVALID;
    		}

    		rval = resolveInfo != null ? UriTypes.CUSTOM : UriTypes.INVALID;
    	}

    	return rval;
    }
    
    public static Bundle validatePushKeys(Bundle push) {
        for(NotificationBuilder.Keys key : NotificationBuilder.Keys.values()) {
            // An existing upper-case key is never overwritten; with only "uri" present, its value
            // is copied to "URI".
            if(!push.containsKey(key.name()) && push.containsKey(key.name().toLowerCase())) {
                push.putString(key.name(), push.getString(key.name().toLowerCase()));
            }
        }
        // The same bundle is changed in place and returned.
        return push;
    }
    
}
