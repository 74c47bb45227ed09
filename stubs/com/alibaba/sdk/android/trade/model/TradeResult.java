// Stands in for the Alibaba TAE trade SDK's payment result.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
