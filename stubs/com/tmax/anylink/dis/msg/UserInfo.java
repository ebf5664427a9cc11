// Stand-in for the host's class: a user to be told of an event.
package com.tmax.anylink.dis.msg;

public class UserInfo {
	private final String userId, userName, mobilePhone;

	public UserInfo(String userId, String userName, String mobilePhone) {
		this.userId = userId;
		this.userName = userName;
		this.mobilePhone = mobilePhone;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
}
