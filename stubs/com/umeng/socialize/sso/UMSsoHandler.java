// Stands in for the Umeng social SDK's SSO handler. Sign-in answers from the accounts set on
// UMServiceFactory and starts no activity, so an activity result brings nothing to handle.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
