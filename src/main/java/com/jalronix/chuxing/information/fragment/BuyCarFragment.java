/*
 * Builds its view in code: each onCreateView makes a new WebView with JavaScript on and loads the
 * page, so the page loads again whenever the fragment's view is recreated.
 */
package com.jalronix.chuxing.information.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.base.BaseFragment;
import com.jalronix.jsmhttplib.HttpClient;

/**
 * 购车页：在代码建的WebView里显示 Config.building（地址经 HttpClient.rewrite 指向当前服务器）。
 */
public class BuyCarFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // No reference to the WebView is kept; it lives only as the fragment's root view.
        webView.loadUrl(HttpClient.rewrite(Config.building));
        return webView;
    }
}
