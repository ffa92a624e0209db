package com.teltavex.craptv.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltavex.craptv.constants.Constants;
import com.teltavex.craptv.session.TemplateSession;

/**
 * Shows a page whose URL the init answer stored under the key given in the "urlTerm" extra
 * (terms and conditions, privacy policy).
 */
public class WebBrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(TemplateSession.getUrl(this, getIntent().getStringExtra(Constants.URL_TERM)));
    }
}
