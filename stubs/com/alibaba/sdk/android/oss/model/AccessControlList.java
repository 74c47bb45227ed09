// Stands in for the Aliyun OSS 1.x client's access rules.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PUBLIC_READ
}
