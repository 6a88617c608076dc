package com.jalronix.chuxing.information.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.base.BaseFragment;
import com.jalronix.jsmhttplib.HttpClient;

/**
 * 资讯页：在代码建的WebView里显示 Config.information（地址经 HttpClient.rewrite 指向当前服务器）。
 */
public class InformationFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpClient.rewrite(Config.information));
        return webView;
    }

    /**
     * InformationActivity calls this on the key-down (with the key code) and again on the back
     * release (with the event's action as the code), so the event itself is checked: only the back
     * release steps the page back. Returns true when the page could not go back, i.e. the
     * activity may go on with its exit sequence.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                webView.goBack();
            }
            return false;
        }
        return true;
    }
}
