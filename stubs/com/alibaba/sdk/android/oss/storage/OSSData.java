// Stands in for the Aliyun OSS 1.x client's object uploaded from bytes.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;

public class OSSData {

	private final OSSBucket bucket;
	private final String key;
	private byte[] data;
	private String contentType;

	public OSSData(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public void setData(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	public void uploadInBackground(SaveCallback callback) {
		bucket.upload(key, null, data, contentType, callback);
	}
}
