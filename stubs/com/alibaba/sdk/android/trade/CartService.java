// Stands in for the Alibaba TAE trade SDK's cart page.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public interface CartService {

	void showCart(Activity activity, TradeProcessCallback callback);
}
