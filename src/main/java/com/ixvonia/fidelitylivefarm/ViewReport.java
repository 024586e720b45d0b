/*
 * Configures the WebView before loading the page, keeps browsing inside this screen, and closes on
 * the back button.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the property report whose address arrives in the "url" extra in a WebView, titled with
 * the "APN" extra.
 */
public class ViewReport extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report);
        Bundle extras = getIntent().getExtras();
        TextView titleText = (TextView) findViewById(R.id.titleTxt);
        titleText.setText(extras.getString("APN"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // Set before loadUrl so that the first page already runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("url"));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen outright rather than stepping back through the pages visited
                // in the WebView.
                finish();
            }
        });
    }
}
