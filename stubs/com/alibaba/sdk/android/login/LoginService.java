// Stands in for the Alibaba TAE SDK's Taobao sign-in.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;

public interface LoginService {

	void showLogin(Activity activity, LoginCallback callback);
}
