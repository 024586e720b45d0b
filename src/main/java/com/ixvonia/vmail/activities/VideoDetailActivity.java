/*
 * Lets the user replace the default thumbnail or default video, chosen by the type extra: 0 picks
 * and crops an image, and 1 picks or records one short video. The picker result arrives in
 * onActivityResult. It stores the file path in mediaPath, checks the MIME type and starts the
 * matching multipart upload. A successful upload writes the returned path into GV and sends the
 * C.B_UPDATE_VIDEO broadcast. It then shows a dialog whose button finishes the activity.
 */
package com.ixvonia.vmail.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.ClickListener;
import com.ixvonia.vmail.GF;
import com.ixvonia.vmail.GV;
import com.ixvonia.vmail.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity {

    Button btnSave;
    ImageView imgVideoThumb;
    ProgressBar progressBar;
    int type = 0;           // 0 : thumbnail, 1: video
    /**
     * Both pickers use this one code, so onActivityResult tells them apart by type, not by request
     * code.
     */
    private static int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightFullScreen();
        setContentView(R.layout.activity_video_detail);

        // type must be read before initUI, which uses it for the button label.
        type = getIntent().getIntExtra(C.I_TYPE, 0);

        initUI();
        initButtonActions();
    }

    private void initUI() {
        imgVideoThumb = findViewById(R.id.imgVideoThumb);
        btnSave = findViewById(R.id.btnSave);
        progressBar = findViewById(R.id.progressBar);

        btnSave.setText( type == 0 ? "Define your Default Thumbnail" : "Upload your Default Video" );

        // GV.default_thumbnail is used directly, so it must be non-null here. A value with no
        // "http" gets the CDN base prefixed, as in MailActivity.
        String url = GV.default_thumbnail;
        if ( !url.contains("http") )
            url = "https://cdn.example/" + url;

        Glide.with(this)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .into(imgVideoThumb);
    }

    private void initButtonActions() {
        findViewById(R.id.imgBack).setOnClickListener(view -> finish());
        btnSave.setOnClickListener(view -> onAdd());
        imgVideoThumb.setOnClickListener(view -> onPlay());
    }

    private void onPlay() {
        GF.playVideo(this, GV.default_video);
    }

    private void onAdd() {
        // Camera, storage read and audio recording are required in both modes. If checkPermissions
        // returns false, no picker starts.
        boolean bPermit = checkPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, true, C.PERMISSION_REQUEST_CODE_CAMERA);
        if ( !bPermit )
            return;

        // Type 0 opens the image picker with crop and size limits. Any other type opens Pix in
        // video mode for one item of at most 15 seconds, with the back camera and portrait
        // orientation.
        if ( type == 0 )
        ImagePicker.with(this)
                .crop()	    			//Crop image(Optional), Check Customization for more option
                .compress(1024)			//Final image size will be less than 1 MB(Optional)
                .maxResultSize(500, 500)	//Final image resolution will be less than 500 x 500(Optional)
                .start(REQUEST_CODE);
        else
            Pix.start(this, Options.init().setRequestCode(REQUEST_CODE).setCount(1).setFrontfacing(false).setSpanCount(4).setMode(Options.Mode.Video).setVideoDurationLimitinSeconds(15).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

    }

    void moveCropper()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (type == 0)
            {
                // The picker's Uri path is used as a file path for the upload. The upload starts
                // only when GF.getMimeType's result contains "image".
                Uri resultUri = data.getData();
                mediaPath = resultUri.getPath();
                if (GF.getMimeType(mediaPath).contains("image"))
                    apiCallForUploadThumb();
            }
            else
            {
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                // With an empty result list, mediaPath keeps its previous value (initially ""),
                // and the MIME check runs on that value.
                if (returnValue.size() > 0)
                    mediaPath = returnValue.get(0);
                if (GF.getMimeType(mediaPath).contains("video"))
                    apiCallForUploadVideo();
            }
        }
    }

    /**
     * Path of the last picked file, kept between picks and read by both uploads.
     */
    private String mediaPath = "";
    private String compressedVideoPath = "";

    void apiCallForUploadVideo()
    {
        showLoading("Uploading Video to Server");
        // The bar is shown and handed to Ion with uploadProgressBar. It is hidden again first
        // thing in the callback.
        progressBar.setVisibility(View.VISIBLE);
        File video = new File(mediaPath);
        Ion.with(this)
                .load(C.upload_default_video)
                .uploadProgressBar(progressBar)
                .setMultipartFile("video", "video/mp4", video)
                .setMultipartParameter("user_id", GV.user_id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        if ( e != null )
                        {
                            showToastMessage(R.string.connection_fail);
                        }
                        else
                        {
                            try {
                                JSONObject json = new JSONObject(result);
                                boolean bStatus = json.getBoolean("status");
                                if ( bStatus )
                                {
                                    // The stored path comes from data.video_path. With a false
                                    // status the callback only hides the bar and the loading UI
                                    // and shows no message.
                                    GV.default_video = json.getJSONObject("data").getString("video_path");
                                    GF.sendBroadCast(VideoDetailActivity.this, C.B_UPDATE_VIDEO);
                                    showDlg("You have successfully Uploaded your Video", new ClickListener() {
                                        @Override
                                        public void onClick(int position, int mode) {
                                            finish();
                                        }
                                    }, false);
                                }
                            }
                            catch (JSONException je)
                            {
                                hideLoading();
                                showToastMessage(R.string.connection_fail);
                            }
                        }
                    }
                });
    }

    void apiCallForUploadThumb()
    {
        showLoading("Uploading Thumbnail to Server");
        File image = new File(mediaPath);
        Ion.with(this)
                .load(C.upload_default_thumb)
                .progressBar(progressBar)
                .setMultipartFile("thumb", "image/jpeg", image)
                .setMultipartParameter("user_id", GV.user_id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideLoading();
                        if ( e != null )
                        {
                            showToastMessage(R.string.connection_fail);
                        }
                        else
                        {
                            try {
                                JSONObject json = new JSONObject(result);
                                boolean bStatus = json.getBoolean("status");
                                if ( bStatus )
                                {
                                    // Saves data.thumb and reruns initUI, so Glide loads the new
                                    // thumbnail with the same prefix rule before the dialog
                                    // appears.
                                    GV.default_thumbnail = json.getJSONObject("data").getString("thumb");
                                    initUI();
                                    GF.sendBroadCast(VideoDetailActivity.this, C.B_UPDATE_VIDEO);
                                    showDlg("You have successfully Uploaded your Video Thumbnail", new ClickListener() {
                                        @Override
                                        public void onClick(int position, int mode) {
                                            finish();
                                        }
                                    }, false);
                                }
                            }
                            catch (JSONException je)
                            {
                                hideLoading();
                                showToastMessage(R.string.connection_fail);
                            }
                        }
                    }
                });
    }
}
