/*
 * Shows a thumbnail from the launching intent, asks the server for a preview link and lets the
 * user send that link. The type extra picks the request: 0 sends no video id, and any other value
 * also sends the intent's video id. A successful reply stores the data string in htmlUrl. The text
 * and share buttons put htmlUrl into ACTION_SEND intents, while the mail button opens
 * SendMailActivity with the same type.
 */
package com.ixvonia.vmail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.GF;
import com.ixvonia.vmail.GV;
import com.ixvonia.vmail.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MailActivity extends BaseActivity {

    /**
     * Set only when a preview reply has a true status, from its data field. Until then it is null,
     * and the text and share intents carry a null text extra.
     */
    String htmlUrl;
    ImageView imgVideoThumb;

    /**
     * Read from the launching intent. Any non-zero value takes the new-preview request, but only
     * exactly 1 makes onSendMail forward the video id.
     */
    int type = 0;       // 0 : default, 1 : new

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightFullScreen();
        setContentView(R.layout.activity_mail);

        initUI();
        initButtonActions();

        type = getIntent().getIntExtra(C.I_TYPE, 0);

        if ( type == 0 )
            apiCallForGetDefaultPreview();
        else
            apiCallForGetNewPreview();

    }

    private void initButtonActions() {
        findViewById(R.id.imgBack).setOnClickListener(view -> finish());
        findViewById(R.id.btnMail).setOnClickListener(view -> onSendMail());
        findViewById(R.id.btnText).setOnClickListener(view -> onSendMMS());
        findViewById(R.id.btnShare).setOnClickListener(view -> onShare());
        // Plays the video named by the intent's video extra, not anything from the preview reply.
        imgVideoThumb.setOnClickListener(view -> GF.playVideo(this, getIntent().getStringExtra(C.I_VIDEO)));
    }

    void onSendMMS() {
        // Target the default SMS app when one is set
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, htmlUrl);
        // The link goes under both EXTRA_TEXT and the sms_body key, so messaging apps that read
        // either key get it prefilled.
        sendIntent.putExtra("sms_body", htmlUrl);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Thank you for taking the time today");

        // With no default SMS app set, the intent stays open to any app that handles plain-text
        // sends.
        if (defaultSmsPackage != null)
        {
            sendIntent.setPackage(defaultSmsPackage);
        }
        startActivity(sendIntent);

    }

    void onSendMail()
    {
        // The send screen gets the same type so it picks the matching send request. For type 1 the
        // video id is copied from this activity's own intent.
        Intent intent = new Intent(this, SendMailActivity.class);
        intent.putExtra(C.I_TYPE, type);
        if ( type == 1 )
        {
            intent.putExtra(C.I_VIDEO_ID, getIntent().getStringExtra(C.I_VIDEO_ID));
        }
        startActivity(intent);
    }


    private void initUI() {
        imgVideoThumb = findViewById(R.id.imgVideoThumb);
        String url = getIntent().getStringExtra(C.I_THUMB);
        if ( !TextUtils.isEmpty(url) && !url.contains("http") )
            url = "https://cdn.example/" + url;

        // A null or empty value loads the bundled thankyou drawable instead. The placeholder shows
        // while a remote image loads.
        Glide.with(this)
                .load(TextUtils.isEmpty(url) ? R.drawable.thankyou : url)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .into(imgVideoThumb);
    }

    void onShare() {
        // Unlike onSendMMS, no package is set, so any app that accepts plain-text sends can
        // receive the link.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, htmlUrl);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Thank you for taking the time today");
        startActivity(sendIntent);
    }

    public void apiCallForGetDefaultPreview()
    {
        // Request to api server
        showLoading();
        // Posts form fields to the preview endpoint with an empty content. The reply must be JSON
        // with a boolean status and, when status is true, a string data.
        Ion.with(this)
                .load(C.get_preview)
                .setBodyParameter("user_id", GV.user_id)
                .setBodyParameter("subject", "Thank you for taking the time today")
                .setBodyParameter("content", "")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Loading is hidden first on every path. A transport error, a false
                        // status, unparseable JSON and a missing key all end in the same
                        // connection-failure dialog.
                        hideLoading();
                        if ( e != null )
                        {
                            showDlg(R.string.connection_fail, null, true);
                        }
                        else
                        {
                            try {
                                JSONObject json = new JSONObject(result);
                                boolean bStatus = json.getBoolean("status");
                                if ( bStatus )
                                {
                                    // Only the field changes here and nothing on screen is
                                    // refreshed. The link is used on the next text or share tap.
                                    htmlUrl = json.getString("data");
                                }
                                else
                                {
                                    showDlg(R.string.connection_fail, null, true);
                                }
                            }
                            catch (JSONException je)
                            {
                                showDlg(R.string.connection_fail, null, true);
                            }
                        }
                    }
                });
    }

    public void apiCallForGetNewPreview()
    {
        // Request to api server
        showLoading();
        // Same request and reply handling as the default preview, plus the video_id taken from the
        // launching intent.
        Ion.with(this)
                .load(C.get_preview)
                .setBodyParameter("user_id", GV.user_id)
                .setBodyParameter("subject", "Thank you for taking the time today")
                .setBodyParameter("content", "")
                .setBodyParameter("video_id", getIntent().getStringExtra(C.I_VIDEO_ID))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideLoading();
                        if ( e != null )
                        {
                            showDlg(R.string.connection_fail, null, true);
                        }
                        else
                        {
                            try {
                                JSONObject json = new JSONObject(result);
                                boolean bStatus = json.getBoolean("status");
                                if ( bStatus )
                                {
                                    htmlUrl = json.getString("data");
                                }
                                else
                                {
                                    showDlg(R.string.connection_fail, null, true);
                                }
                            }
                            catch (JSONException je)
                            {
                                showDlg(R.string.connection_fail, null, true);
                            }
                        }
                    }
                });
    }

}
