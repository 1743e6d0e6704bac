package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookServer;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3's web dialogs. The dialog shows until its user acts: submit()
 * sends the feed post or the requests to the server stand-in and completes with their ids;
 * cancel() completes with an error.
 */
public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final boolean mFeed;
	private final Bundle mParameters;
	private OnCompleteListener mListener;
	private boolean mDone = false;

	WebDialog(Context context, boolean feed, Bundle parameters) {
		super(context);
		mFeed = feed;
		mParameters = parameters;
	}

	/**
	 * The user sends the dialog. A feed post answers {post_id}; a request answers {request} and
	 * one to[i] per recipient ("to", else the "suggestions" the user keeps).
	 */
	public void submit() {
		// submit() is not in the SDK, whose dialog posts through a web page; this stub stores the
		// post in FacebookServer and makes its id from a running count.
		Bundle values = new Bundle();
		if (mFeed) {
			FacebookServer.posts.add(mParameters);
			values.putString("post_id", "post" + FacebookServer.posts.size());
		} else {
			FacebookServer.requests.add(mParameters);
			values.putString("request", "request" + FacebookServer.requests.size());
			String to = mParameters.getString("to", mParameters.getString("suggestions", ""));
			String[] recipients = to.length() == 0 ? new String[0] : to.split(",");
			for (int i = 0; i < recipients.length; i++) {
				values.putString("to[" + i + "]", recipients[i]);
			}
		}
		complete(values, null);
	}

	@Override
	public void cancel() {
		// The SDK reports a cancel with FacebookOperationCanceledException, a subclass; this stub
		// sends a plain FacebookException, so instanceof checks for that subclass miss.
		complete(null, new FacebookException("dialog cancelled"));
	}

	private void complete(Bundle values, FacebookException error) {
		if (!mDone) {
			mDone = true;
			dismiss();
			mListener.onComplete(values, error);
		}
	}

	public static abstract class BuilderBase<T extends BuilderBase<T>> {
		private final Context mContext;
		private final boolean mFeed;
		private final Bundle mParameters;
		private OnCompleteListener mListener;

		/** Like the SDK's, a builder needs an opened session. */
		BuilderBase(Context context, Session session, boolean feed, Bundle parameters) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("Attempted to use a session that was not open.");
			}
			mContext = context;
			mFeed = feed;
			mParameters = parameters;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return (T) this;
		}

		public WebDialog build() {
			WebDialog dialog = new WebDialog(mContext, mFeed, mParameters);
			dialog.mListener = mListener;
			return dialog;
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, true, parameters);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, false, parameters);
		}
	}
}
