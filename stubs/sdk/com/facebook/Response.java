// Stand-in for the Facebook SDK 3.x Response: the stand-in's answer to a Request; not the real library.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(GraphObject graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/** The error of a failed request; null on success. */
	public final FacebookException getError() {
		// The real SDK's getError gives a FacebookRequestError, not a FacebookException as here.
		return error;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}

	public final <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
		if (graphObject == null) {
			return null;
		}
		return GraphObject.create(graphObject.getInnerJSONObject(), graphObjectClass);
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
	}
}
