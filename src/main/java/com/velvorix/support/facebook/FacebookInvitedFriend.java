/*
 * Marks a FacebookUser as an invited friend, adding no state and overriding only toString to label
 * its inherited fields.
 */
package com.velvorix.support.facebook;

public class FacebookInvitedFriend extends FacebookUser {

	public FacebookInvitedFriend() {
		super();
	}

	@Override
	public String toString() {
		return "FacebookInvitedFriend [getUid()=" + getUid() + ", getNickName()=" + getNickName()
				+ ", getPicUrl()=" + getPicUrl() + "]";
	}

}
