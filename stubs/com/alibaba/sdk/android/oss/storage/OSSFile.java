// Stands in for the Aliyun OSS 1.x client's object uploaded from a file.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;

public class OSSFile {

	private final OSSBucket bucket;
	private final String key;
	private String path;
	private String contentType;

	public OSSFile(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public void setUploadFilePath(String path, String contentType) {
		this.path = path;
		this.contentType = contentType;
	}

	public void enableUploadCheckMd5sum() {
	}

	public void uploadInBackground(SaveCallback callback) {
		bucket.upload(key, path, null, contentType, callback);
	}
}
