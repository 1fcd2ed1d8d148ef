/*
 * Contact with username, nick and header; getNick falls back to the username, and toString shows
 * that name, so a user "u1" with no nick displays as "u1".
 */
package com.easemob.chatuidemo.domain;

/**
 * 联系人
 */
public class User {
	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 昵称，没有时为用户名 */
	public String getNick() {
		return nick == null ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/** 会员编号，即聊天用户名 */
	public String getID() {
		return username;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return getNick();
	}
}
