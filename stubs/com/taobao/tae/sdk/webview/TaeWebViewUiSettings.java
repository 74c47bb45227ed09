// Stands in for the Taobao TAE SDK's web view settings, which the trade pages take.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
