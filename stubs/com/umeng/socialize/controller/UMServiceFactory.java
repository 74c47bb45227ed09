// Stands in for the Umeng social SDK's factory. No platform is reached: sign-in answers with the
// platform account that a test or a run has set here, else as cancelled; a share succeeds (200)
// on a platform that has an account, else it is not authorised (-101).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.EnumMap;
import java.util.Map;

public class UMServiceFactory {

	private static final int SHARED = 200;
	private static final int NOT_AUTHORISED = -101;

	private static final Map<SHARE_MEDIA, Bundle> accounts = new EnumMap<SHARE_MEDIA, Bundle>(SHARE_MEDIA.class);
	private static UMSocialService service;

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		if (service == null) {
			service = new SocialService();
		}
		return service;
	}

	public static synchronized void setPlatformAccount(SHARE_MEDIA media, Bundle account) {
		if (account == null) {
			accounts.remove(media);
		} else {
			accounts.put(media, new Bundle(account));
		}
	}

	private static synchronized Bundle platformAccount(SHARE_MEDIA media) {
		Bundle account = accounts.get(media);
		return account == null ? null : new Bundle(account);
	}

	private static class SocialService implements UMSocialService {

		private final SocializeConfig config = new SocializeConfig();
		private final Handler main = new Handler(Looper.getMainLooper());

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		/**
		 * The share text, image URL and target URL are dropped in this stub, so postShare sends no
		 * content, unlike the Umeng SDK, which posts the content that was set.
		 */
		@Override
		public void setShareContent(SHARE_MEDIA media, String text, String imageUrl, String targetUrl) {
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
			final int code = platformAccount(media) == null ? NOT_AUTHORISED : SHARED;
			listener.onStart();
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(media, code, null);
				}
			});
		}

		@Override
		public void login(Context context, final SHARE_MEDIA media, final SocializeListeners.UMAuthListener listener) {
			final Bundle account = platformAccount(media);
			main.post(new Runnable() {
				@Override
				public void run() {
					if (account == null) {
						listener.onCancel(media);
					} else {
						listener.onComplete(account, media);
					}
				}
			});
		}
	}
}
