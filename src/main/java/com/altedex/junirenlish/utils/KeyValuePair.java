/*
 * Mutable holder pairing a string key with a string value, visible only inside this package.
 */
package com.altedex.junirenlish.utils;

class KeyValuePair{
	private String key;
	private String value;
	public KeyValuePair(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public String getKey() {
		return key;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setKey(String key) {
		this.key = key;
	}

}
