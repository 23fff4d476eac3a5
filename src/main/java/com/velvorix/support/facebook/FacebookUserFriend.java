/*
 * Labels a FacebookUser as a user friend, adding no state and overriding only toString.
 */
package com.velvorix.support.facebook;

public class FacebookUserFriend extends FacebookUser {

	public FacebookUserFriend() {
		super();
	}

	@Override
	public String toString() {
		return "FacebookUserFriend [getUid()=" + getUid() + ", getNickName()=" + getNickName() + ", getPicUrl()="
				+ getPicUrl() + "]";
	}

}
