// Stand-in for the Easemob IM SDK's chat manager: login and the contact list, kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** user name -> password, set by the first login of a name */
	private final Map<String, String> accounts = new HashMap<String, String>();
	final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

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

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		return true;
	}

}
