/*
 * Loads the web page named by the launching intent's "url" extra into a WebView with JavaScript
 * turned on, and shows a cancelable loading dialog until the page finishes. If loading fails, the
 * same dialog is reused to show the error text with an OK button. The back image simply finishes
 * the activity.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixvonia.fidelitylivefarm.utils.AppPreference;

public class ManageCredits extends Activity {

    String url;
    WebView webView;
    ProgressDialog nDialog;
    /**
     * Set to true by onReceivedError and never reset, so after one error no later page-finished
     * callback closes the dialog.
     */
    boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_credits);
        AppPreference appPreference = new AppPreference(getApplicationContext());
        webView = (WebView) findViewById(R.id.webView);
        ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The client uses nDialog, which is only assigned further down; this works because the
        // callbacks fire only after loadUrl, so the dialog must still be created before that call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog can already be closed, because it is cancelable and the user may have
                // dismissed it; after an error it stays up to show the error.
                if (nDialog.isShowing() && !failed)
                    nDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Set before the dialog is reshown, so the onPageFinished that follows a failed
                // load does not dismiss the error message.
                failed = true;
                nDialog.setTitle("Error");
                nDialog.setMessage(description);
                // The empty listener is enough, because a dialog button closes its dialog when
                // pressed.
                nDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                nDialog.show();
            }
        });
        nDialog = new ProgressDialog(this);
        nDialog.setMessage("Loading..");
        nDialog.setTitle("Loading");
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(true);
        nDialog.show();
        // Callers must put a String under "url"; there is no fallback when it is missing.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        Log.v("ManageCredits", url);
        webView.loadUrl(url);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
