// Stand-in for the Easemob IM SDK's contact manager: a friend request is recorded for the other user,
// and once that user accepts it (on their device) both see each other in their contact lists.
package com.easemob.chat;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addContact(String username, String reason) throws Exception {
		EMChatManager chat = EMChatManager.getInstance();
		synchronized (chat) {
			if (chat.currentUser == null) {
				throw new IllegalStateException("未登录");
			}
			if (username == null || username.equals(chat.currentUser)) {
				throw new IllegalArgumentException("不能添加自己");
			}
			chat.requests.add(chat.currentUser + "->" + username);
		}
	}

	/** The logged-in user accepts the friend request that this user sent them. */
	public void acceptInvitation(String username) throws Exception {
		EMChatManager chat = EMChatManager.getInstance();
		synchronized (chat) {
			if (!chat.requests.remove(username + "->" + chat.currentUser)) {
				throw new IllegalStateException("没有该好友请求");
			}
			chat.contactsOf(chat.currentUser).add(username);
			chat.contactsOf(username).add(chat.currentUser);
		}
	}
}
