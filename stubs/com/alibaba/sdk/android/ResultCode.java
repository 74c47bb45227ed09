// Stands in for the Alibaba TAE SDK's result codes.
package com.alibaba.sdk.android;

public class ResultCode {

	public static final ResultCode SUCCESS = new ResultCode(100, "success");
	public static final ResultCode USER_CANCEL = new ResultCode(10003, "cancel");
	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10010, "query order result exception");

	public final int code;
	public final String message;

	private ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
