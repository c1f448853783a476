package com.lordavio.server;

/**
 * One form field of a server call: its name and its value.
 */
public class serverKeyValue {

	private String mName;
	private String mValue;

	public serverKeyValue(String name, String value) {
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
