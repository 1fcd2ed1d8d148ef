// Stand-in for the Easemob IM SDK's callback interface (the SDK is not served by any registry).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
