/*
 * A result callback pair: a parsed JSONObject or an error message, each passed with a key string.
 */
package com.drarilio.network;

import org.json.JSONObject;

public interface IConnectRequest {
	public void httpResult(JSONObject jBHttpResult, String key);

	public void httpError(String key, String msg);
}
