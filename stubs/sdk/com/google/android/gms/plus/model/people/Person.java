// Stand-in for the Google+ Person: the signed-in person given to PlusClient.setPerson, as JSON; not the real library.
package com.google.android.gms.plus.model.people;

import org.json.JSONObject;

/**
 * No getters, unlike Play services' Person interface.
 */
public class Person {
	private final String json;

	public Person(JSONObject json) {
		this.json = json.toString();
	}

	/** The person as JSON: id, displayName, image.url, gender. */
	@Override
	public String toString() {
		return json;
	}
}
