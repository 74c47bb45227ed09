// Stands in for the Alibaba/Taobao TAE SDK. Trade is billing: it answers unpaid (cancelled) unless
// a test's own call to setTradeAnswer sets another answer. Taobao sign-in answers with the account
// set by setLoginAccount, else as cancelled. Answers come on the main looper.
package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class AlibabaSDK {

	private static final Services services = new Services();
	private static ResultCode tradeAnswer = ResultCode.USER_CANCEL;
	private static Bundle loginAccount;

	public static void asyncInit(Context context, final InitResultCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public static <T> T getService(Class<T> type) {
		return type.cast(services);
	}

	public static synchronized void setLoginAccount(Bundle account) {
		loginAccount = account == null ? null : new Bundle(account);
	}

	/** For tests only: ResultCode.SUCCESS pays, any other code fails with it. */
	public static synchronized void setTradeAnswer(ResultCode answer) {
		tradeAnswer = answer;
	}

	private static synchronized ResultCode tradeAnswer() {
		return tradeAnswer;
	}

	private static synchronized Bundle loginAccount() {
		return loginAccount == null ? null : new Bundle(loginAccount);
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	private static class Services implements ItemService, CartService, LoginService {

		@Override
		public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback,
				TaeWebViewUiSettings settings, long itemId, int itemType, Map<String, String> exParams,
				TaokeParams taokeParams) {
			answer(callback);
		}

		@Override
		public void showCart(Activity activity, TradeProcessCallback callback) {
			answer(callback);
		}

		private void answer(final TradeProcessCallback callback) {
			final ResultCode answer = tradeAnswer();
			post(new Runnable() {
				@Override
				public void run() {
					if (answer == ResultCode.SUCCESS) {
						callback.onPaySuccess(new TradeResult());
					} else {
						callback.onFailure(answer.code, answer.message);
					}
				}
			});
		}

		@Override
		public void showLogin(Activity activity, final LoginCallback callback) {
			final Bundle account = loginAccount();
			post(new Runnable() {
				@Override
				public void run() {
					if (account == null) {
						callback.onFailure(ResultCode.USER_CANCEL.code, ResultCode.USER_CANCEL.message);
					} else {
						callback.onSuccess(account);
					}
				}
			});
		}
	}
}
