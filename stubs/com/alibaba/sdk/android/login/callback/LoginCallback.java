// Stands in for the Alibaba TAE SDK's Taobao sign-in callback. The account Bundle holds the String
// keys "uid", "nickname", "sex" ("0" unknown, "1" male, "2" female) and "icon" (may be absent).
package com.alibaba.sdk.android.login.callback;

import android.os.Bundle;

public interface LoginCallback {

	void onSuccess(Bundle account);

	void onFailure(int code, String message);
}
