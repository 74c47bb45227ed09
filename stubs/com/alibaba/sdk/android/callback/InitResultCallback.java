// Stands in for the Alibaba TAE SDK's start-up callback.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String message);
}
