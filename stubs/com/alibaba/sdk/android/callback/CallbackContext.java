// Stands in for the Alibaba TAE SDK's activity-result relay. Its sign-in answers without starting
// an activity, so there is nothing to relay.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
