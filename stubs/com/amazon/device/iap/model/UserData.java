package com.amazon.device.iap.model;

/** Stand-in for Amazon's user data: the signed-in user's id. */
public class UserData {

	private final String userId;

	public UserData(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
