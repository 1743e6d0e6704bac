package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK 3: a Graph request. Only "/fql" is served, by the server
 * stand-in, and only on an opened session. The callback runs on the main thread.
 */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final Callback mCallback;

	/**
	 * httpMethod is dropped in this stub, unlike the SDK, which sends the request with that
	 * method.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mCallback = callback;
	}

	private Response execute() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, new FacebookException("session is not open"));
		}
		// Only "/fql" is answered in this stub, from FacebookServer; the SDK sends any Graph path
		// over the network.
		if (!"/fql".equals(mGraphPath)) {
			return new Response(null, new FacebookException("unsupported path " + mGraphPath));
		}
		try {
			return new Response(new GraphObject(FacebookServer.query(mParameters.getString("q"))), null);
		} catch (Exception e) {
			return new Response(null, new FacebookException(e.toString()));
		}
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.mCallback.onCompleted(request.execute());
				}
			}
		});
	}
}
