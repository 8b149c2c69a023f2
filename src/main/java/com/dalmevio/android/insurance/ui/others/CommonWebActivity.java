/*
 * Screen that loads one web page, with both the page address and the toolbar title taken from the
 * launching Intent's extras.
 */
package com.dalmevio.android.insurance.ui.others;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;

/**
 * Shows the "url" extra in a WebView under the "title" extra.
 */
public class CommonWebActivity extends BaseInsuranceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doSetTitle(getIntent().getStringExtra("title"));
        doSetNavigationIconBack();

        // This runs after super.onCreate, which must already have set a content view holding
        // R.id.webview, or webView is null.
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
