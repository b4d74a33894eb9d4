/*
 * Shows the WeChat payment web page. onCreate locks orientation, inflates pay_container, sets up
 * the WebView, then loads a now_pay URL built from the base URL, InlandSDK's appId and the extras
 * put by InlandSDK.requestOrder. A JSPay object is exposed to page scripts as "sdk". The
 * WebViewClient keeps that bridge only when navigating to pages under the SDK server base URL, and
 * hands "weixin:" links to the system. The progress bar follows loading through both clients.
 */
package com.evvodor.inland.gamesdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evvodor.inland.gamesdk.util.ResourceUtil;
import com.evvodor.inland.gamesdk.web.JSPay;

import java.net.URLEncoder;

public class PurchaseActivity extends FragmentActivity{
    private static final String TAG = "PurchaseActivity";

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(InlandSDK.screenLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView(ResourceUtil.getLayoutResId(this,"pay_container"));
        initViews();
        loadPayUrl();
    }

    /**
     * Must run before loadPayUrl, which uses webView. JavaScript and DOM storage are enabled for
     * the payment page, and caching is off so every load goes to the server.
     */
    private void initViews() {
        webView = (WebView) findViewById(ResourceUtil.getIdResId(this, "mycard_web"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getIdResId(this, "loading_prog"));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Builds e.g. base + "/v1/pay/now_pay.do?appId=A&userId=U&product=P&appOrderId=O&amount=600".
     * Only product and appOrderId are URL-encoded, and amount is 0 when the extra is absent.
     */
    private void loadPayUrl(){
        StringBuilder webUrl = new StringBuilder(ApiConfig.getBaseUrl());
        webUrl.append(ApiConfig.PATH_NOW_PAY);
        webUrl.append("?");
        webUrl.append("appId=" + InlandSDK.getAppId());

        Intent intent = getIntent();
        String userId = intent.getStringExtra("userId");
        String product = intent.getStringExtra("product");
        String appOrderId = intent.getStringExtra("appOrderId");
        long price = intent.getLongExtra("amount",0);

        webUrl.append("&userId=" + userId);
        webUrl.append("&product=" + URLEncoder.encode(product));
        webUrl.append("&appOrderId=" + URLEncoder.encode(appOrderId));
        webUrl.append("&amount=" + price);

        Log.e(TAG,"webUrl:" + webUrl);
        // Added before the first load so that the initial page, served from the SDK server, can
        // call the bridge.
        webView.addJavascriptInterface(new JSPay(this), "sdk");
        webView.loadUrl(webUrl.toString());

    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Returns true in both branches, so the WebView never navigates by itself; each load goes
        // through loadUrl after the bridge has been added or removed.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin:")) { // 微信唤起支付的scheme
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else { // 一般的情况，在WebView中加载URL；sdk桥只留给SDK服务器的页面
                // Requiring the "/" after the base URL means a host that only begins with the same
                // text, such as the base URL followed by ".other", does not get the bridge.
                if (url.startsWith(ApiConfig.getBaseUrl() + "/")) {
                    view.addJavascriptInterface(new JSPay(PurchaseActivity.this), "sdk");
                } else {
                    view.removeJavascriptInterface("sdk");
                }
                view.loadUrl(url);
            }
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 as the page loads.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

    };
}
