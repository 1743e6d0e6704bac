package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK 3: a Graph request's answer, or its error.
 */
public class Response {
	private final GraphObject mGraphObject;
	private final FacebookException mError;

	Response(GraphObject graphObject, FacebookException error) {
		mGraphObject = graphObject;
		mError = error;
	}

	public FacebookException getError() {
		return mError;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}
}
