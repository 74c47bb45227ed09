/*
 * Shows a web page in a WebView whose address and optional title arrive as extras on the launching
 * intent. init wires the title bar, the back, forward and home buttons and the WebView settings,
 * then loads the address. The inner WebClient and an anonymous WebChromeClient handle navigation,
 * progress, errors and JavaScript dialogs. Alert, confirm and prompt are answered by showing the
 * message as a toast and cancelling, and the latest result objects are kept in fields so the home
 * button and back key can cancel them before leaving. Leaving hides the WebView at once and
 * destroys it after a short delay.
 */
package com.lormevel.qt.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;

/**
 * 浏览商品详情
 */
public class WebBrowse extends BaseActivity {

    /**
     * Read from the "URL" extra in init and passed straight to loadUrl.
     */
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private Button back_perior_page;
    private Button next_page;
    private Button home_page;
    private Button back_btn;
    private TextView title;
    private String title_txt;
    private WebSettings webSetting;

    @Override
    protected void refreshDatas() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.custom_module);
        App.getInstance().addActivity(WebBrowse.this);
        Intent intent = this.getIntent();
        url = intent.getStringExtra("URL");
        // A missing "title" extra falls back to a fixed default title string.
        if (intent.getStringExtra("title") != null) {
            title_txt = intent.getStringExtra("title").toString();
        } else {
            title_txt = "商品详情";
        }
        webView = (WebView) findViewById(R.id.custom_view);
        back_perior_page = (Button) findViewById(R.id.perior_page);
        next_page = (Button) findViewById(R.id.next_page);
        home_page = (Button) findViewById(R.id.home_page);
        progressBar = (ProgressBar) findViewById(R.id.pageloading_Bar);
        title = (TextView) findViewById(R.id.title);
        title.setText(title_txt);
        title.setTypeface(App.getFontType());
        back_btn = (Button) findViewById(R.id.titlebar_btn);
        // The title-bar button closes the activity without touching the WebView or any held dialog
        // result, unlike home and back.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebBrowse.this.finish();
            }
        });

        back_btn.setBackgroundResource(R.drawable.top_back);
        // Home mirrors onBackPressed: cancel a held JavaScript result, hide the WebView, destroy
        // it later, then finish.
        home_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Else-if: when both results are set, only the alert/confirm result is cancelled.
                if (result != null) {
                    result.cancel();
                } else if (promptResult != null) {
                    promptResult.cancel();
                }
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                    // Destruction is deferred by ViewConfiguration.getZoomControlsTimeout()
                    // milliseconds on a Handler bound to this thread; the view is already hidden,
                    // so nothing shows in between.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            webView.destroy();
                        }
                    }, ViewConfiguration.getZoomControlsTimeout());
                }
                WebBrowse.this.finish();

            }
        });
        next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward and back buttons do nothing when history has no entry in that
                // direction.
                if (webView.canGoForward())
                    webView.goForward();
            }
        });
        back_perior_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack())
                    webView.goBack();
            }
        });

        // Kept as a field because WebClient.onPageFinished re-enables network images through it.
        webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Network images stay blocked until onPageFinished clears this flag, so they start loading
        // only after the page itself has finished.
        webSetting.setBlockNetworkImage(true);
        webView.requestFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.loadUrl(url);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebClient());
        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        // 设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress tick and hidden once it reaches 100, so each
                // new page load makes it reappear.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (progressBar.getProgress() == 100) {
                    progressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     android.webkit.JsResult result) {
                // Stored so home or back can cancel it later; it is cancelled right here as well.
                WebBrowse.this.result = result;
                if (message != null) {
                    Toast.makeText(WebBrowse.this.getApplicationContext(),
                            message, Toast.LENGTH_LONG).show();
                }
                // Cancelling and returning true marks the dialog as handled, so no native dialog
                // appears and alert() returns at once.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       android.webkit.JsResult result) {

                WebBrowse.this.result = result;
                if (message != null) {
                    Toast.makeText(WebBrowse.this.getApplicationContext(),
                            message, Toast.LENGTH_LONG).show();
                }
                // For confirm(), cancel makes the JavaScript call return false.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {

                WebBrowse.this.promptResult = result;
                if (message != null) {
                    Toast.makeText(WebBrowse.this.getApplicationContext(),
                            message, Toast.LENGTH_LONG).show();
                }
                // For prompt(), cancel makes the JavaScript call return null; defaultValue is
                // never used.
                result.cancel();
                return true;

            }

        });

    }

    /**
     * Latest results handed to the JavaScript dialog callbacks; read by the home button and
     * onBackPressed.
     */
    private JsResult result;
    private JsPromptResult promptResult;

    /**
     * Loads followed links in this same view, re-enables images when a page finishes, and shows a
     * toast on load errors.
     */
    private final class WebClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A URL containing "tel:" anywhere is not loaded here; any other URL is loaded into
            // the same view. The method returns false in every case.
            if (url.indexOf("tel:") < 0) {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    // A throwing loadUrl is reported with the connection-lost toast instead of
                    // propagating.
                    Toast.makeText(WebBrowse.this.getApplicationContext(),
                            "与服务器连接已断开，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            return false;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Focus is requested again after each page so key input goes to the page.
            webView.requestFocus();
            webSetting.setBlockNetworkImage(false);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Toast saying the server connection was lost, followed by the default handling.
            Toast.makeText(WebBrowse.this.getApplicationContext(), "与服务器连接已断开，请稍后重试",
                    Toast.LENGTH_LONG).show();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

            // The default implementation cancels the request, so a page with a certificate error
            // does not load.
            super.onReceivedSslError(view, handler, error);
        }

    }

    @Override
    public void onBackPressed() {
        // Same cancel, hide, delayed-destroy sequence as the home button.
        if (result != null) {
            result.cancel();
        } else if (promptResult != null) {
            promptResult.cancel();
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    webView.destroy();
                }
            }, ViewConfiguration.getZoomControlsTimeout());
        }
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only hides the WebView. destroy() runs from the delayed posts in the back and
        // home handlers.
        webView.setVisibility(View.GONE);

    }

}
