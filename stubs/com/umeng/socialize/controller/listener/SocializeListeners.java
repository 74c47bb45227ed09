// Stands in for the Umeng social SDK's listeners. A sign-in account Bundle holds the String keys
// "uid", "nickname", "sex" ("0" unknown, "1" male, "2" female) and "icon" (an image URL, may be absent).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity);
	}

	public interface UMAuthListener {

		void onComplete(Bundle account, SHARE_MEDIA media);

		void onCancel(SHARE_MEDIA media);
	}
}
