// Stands in for the Umeng social SDK's WeChat handler (chats, or the friends' circle).
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(boolean circle) {
		super(circle ? 5654 : 5653);
	}
}
