// Stands in for the Umeng social SDK's QQ SSO handler.
package com.umeng.socialize.sso;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler() {
		super(5651);
	}
}
