// Stands in for the Aliyun OSS 1.x client's connection settings; the local store has no connection.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	public void setConnectTimeout(int millis) {
	}

	public void setSocketTimeout(int millis) {
	}

	public void setMaxConnections(int count) {
	}
}
