// Stands in for the Aliyun OSS 1.x client's bucket: a folder of the local store. An upload is
// written on its own thread and reported on the main looper.
package com.alibaba.sdk.android.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSBucket {

	private final File folder;

	public OSSBucket(File folder) {
		this.folder = folder;
	}

	public void setBucketACL(AccessControlList acl) {
	}

	public void setBucketHostId(String hostId) {
	}

	void upload(final String key, final String path, final byte[] data, final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final OSSException error = store(key, path, data);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							callback.onSuccess(key);
						} else {
							callback.onFailure(key, error);
						}
					}
				});
			}
		}).start();
	}

	private OSSException store(String key, String path, byte[] data) {
		try {
			InputStream in;
			if (path != null) {
				in = new FileInputStream(path);
			} else if (data != null) {
				in = new ByteArrayInputStream(data);
			} else {
				throw new IOException("nothing to upload");
			}
			try {
				File target = new File(folder, key);
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return null;
		} catch (IOException e) {
			return new OSSException("upload of " + key + " failed", e);
		}
	}
}
