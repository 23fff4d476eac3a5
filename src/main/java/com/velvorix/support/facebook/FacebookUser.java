package com.velvorix.support.facebook;

/**
 * A Facebook user as the helpers report it: id, name and picture URL.
 */
public class FacebookUser {

	/**
	 * These fields stay null until their setters are called. Nothing here checks or fills them.
	 */
	private String uid;
	private String nickName;
	private String picUrl;

	public FacebookUser() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
