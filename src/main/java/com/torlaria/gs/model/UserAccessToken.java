/*
 * Holds an access token, its expiry and a user id, all kept as strings.
 */
package com.torlaria.gs.model;

public class UserAccessToken  {

	public   String access_token;
	public   String expires_in;
	public   String uid;
}
