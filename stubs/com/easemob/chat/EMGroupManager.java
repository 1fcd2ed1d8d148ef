// Stand-in for the Easemob IM SDK's group manager: the stand-in keeps no groups.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Always empty in this stub; Easemob fetches the user's groups from its server.
	 */
	public List<String> getGroupsFromServer() {
		return new ArrayList<String>();
	}
}
