// Stand-in for the Easemob IM SDK's message: a text sent from one user to another.
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
