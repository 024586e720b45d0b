/*
 * Collects a recipient address, subject and message and posts them to the send-mail endpoint along
 * with GV.user_id and GV.user_name. The type extra from the launching intent picks one of two
 * requests: 0 sends no video, and any other value also sends the intent's video_id. A true status
 * shows a success toast and leaves the screen open. Every other outcome shows the
 * connection-failure dialog.
 */
package com.ixvonia.vmail.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.GV;
import com.ixvonia.vmail.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailActivity extends BaseActivity {

    EditText editTo, editSubject, editMessage;
    /**
     * Read from the intent at the end of onCreate and 0 until then. It decides which of the two
     * send requests runs.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDarkFullScreen();
        setContentView(R.layout.activity_send_mail);

        initUI();
        initButtonActions();

        type = getIntent().getIntExtra(C.I_TYPE, 0);
    }

    private void initUI() {
        editTo = findViewById(R.id.editTo);
        editSubject = findViewById(R.id.editSubject);
        editMessage = findViewById(R.id.editMessage);
    }

    private void initButtonActions() {
        findViewById(R.id.imgBack).setOnClickListener(view -> finish());
        findViewById(R.id.btnSend).setOnClickListener(view -> apiCallForSendMail());
    }

    private void apiCallForSendMail()
    {
        // Only an empty recipient is rejected. Text of only whitespace passes, and subject and
        // message may be empty.
        if ( TextUtils.isEmpty(editTo.getText().toString()) )
        {
            showToastMessage(R.string.add_recipient);
            return;
        }
        // Any type other than 0 takes the video request, matching how MailActivity picks its
        // preview request.
        if ( type == 0 )
            apiCallForGetDefaultMail();
        else
            apiCallForGetNewMail();
    }

    public void apiCallForGetDefaultMail()
    {
        // Request to api server
        showLoading("Uploading Message to Server");
        // Field text is read when the request is built, so edits made after tapping Send are not
        // included. dest_name is filled from GV.user_name rather than from any form field.
        Ion.with(this)
                .load(C.send_mail)
                .setBodyParameter("user_id", GV.user_id)
                .setBodyParameter("subject", editSubject.getText().toString())
                .setBodyParameter("content", editMessage.getText().toString())
                .setBodyParameter("dest_email", editTo.getText().toString())
                .setBodyParameter("dest_name", GV.user_name)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A transport error, a false status, unparseable JSON and a missing status
                        // all show the same dialog. Only a true status shows the success toast.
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
                                    // The form is not cleared and the activity stays open, so
                                    // tapping Send again posts the same message again.
                                    showToastMessage(R.string.sent_success);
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

    public void apiCallForGetNewMail()
    {
        // Request to api server
        showLoading("Uploading Message to Server");
        Ion.with(this)
                .load(C.send_mail)
                .setBodyParameter("user_id", GV.user_id)
                .setBodyParameter("subject", editSubject.getText().toString())
                .setBodyParameter("content", editMessage.getText().toString())
                .setBodyParameter("dest_email", editTo.getText().toString())
                .setBodyParameter("dest_name", GV.user_name)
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
                                    showToastMessage(R.string.sent_success);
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
