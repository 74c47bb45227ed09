// Stands in for the Umeng social SDK's QZone SSO handler.
package com.umeng.socialize.sso;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler() {
		super(5652);
	}
}
