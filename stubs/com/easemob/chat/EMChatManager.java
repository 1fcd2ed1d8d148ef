// Stand-in for the Easemob IM SDK's chat manager: login, the contact lists and the text messages
// between users, kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** user name -> password, set by the first login of a name */
	private final Map<String, String> accounts = new HashMap<String, String>();
	final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	String currentUser;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** friend requests not yet accepted, as "from->to" */
	final Set<String> requests = new LinkedHashSet<String>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Forgets every account, contact and message: the IM server as a test starts with it. */
	public synchronized void resetForTest() {
		accounts.clear();
		contacts.clear();
		messages.clear();
		requests.clear();
		currentUser = null;
	}

	/**
	 * Unlike Easemob, whose login fails for a name not registered on its server, this stub creates
	 * the account on a name's first login with whatever password is given.
	 */
	public synchronized void login(String username, String password, EMCallBack callback) {
		String known = accounts.get(username);
		if (username == null || username.length() == 0 || (known != null && !known.equals(password))) {
			callback.onError(-1, "用户名或密码错误");
			return;
		}
		accounts.put(username, password);
		currentUser = username;
		callback.onSuccess();
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized List<String> getContactUserNames() {
		Set<String> names = contacts.get(currentUser);
		return names == null ? new ArrayList<String>() : new ArrayList<String>(names);
	}

	synchronized Set<String> contactsOf(String user) {
		Set<String> names = contacts.get(user);
		if (names == null) {
			names = new LinkedHashSet<String>();
			contacts.put(user, names);
		}
		return names;
	}

	/** Sends a text from the logged-in user. */
	public synchronized void sendTextMessage(String to, String text) {
		if (currentUser == null) {
			throw new IllegalStateException("未登录");
		}
		messages.add(new EMMessage(currentUser, to, text));
	}

	/** The messages between the logged-in user and another user, oldest first. */
	public synchronized List<EMMessage> getConversation(String username) {
		List<EMMessage> conversation = new ArrayList<EMMessage>();
		for (EMMessage m : messages) {
			if ((m.getFrom().equals(currentUser) && m.getTo().equals(username))
					|| (m.getFrom().equals(username) && m.getTo().equals(currentUser))) {
				conversation.add(m);
			}
		}
		return conversation;
	}

	/**
	 * The nick is not stored anywhere in this stub; Easemob sends it to its server.
	 */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		return true;
	}

}
