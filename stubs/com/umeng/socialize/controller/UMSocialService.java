// Stands in for the Umeng social SDK's service: sign-in and share on the supported platforms.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMSocialService {

	SocializeConfig getConfig();

	void setShareContent(SHARE_MEDIA media, String text, String imageUrl, String targetUrl);

	void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener);

	void login(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener);
}
