// Stands in for the Aliyun OSS 1.x client's bucket: an upload is an HTTP PUT of the object to
// http://<bucket>.<host id>/<key>, through the app's server setting, made on its own thread and
// reported on the main looper.
package com.alibaba.sdk.android.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.lormevel.qt.utils.VolleyUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSBucket {

	private final String name;
	private String hostId;

	public OSSBucket(String name) {
		this.name = name;
	}

	public void setBucketACL(AccessControlList acl) {
	}

	public void setBucketHostId(String hostId) {
		this.hostId = hostId;
	}

	void upload(final String key, final String path, final byte[] data, final String contentType,
			final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final OSSException error = put(key, path, data, contentType);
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

	private OSSException put(String key, String path, byte[] data, String contentType) {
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
				URL url = new URL(VolleyUtils.url("http://" + name + "." + hostId + "/" + key));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("PUT");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
				int code = connection.getResponseCode();
				connection.disconnect();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code);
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
