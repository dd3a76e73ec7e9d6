/*
 * Stands in for com.igexin.sdk.aidl.Tag (Getui push SDK): a named tag set on the push client.
 */
package com.igexin.sdk.aidl;

public class Tag {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
