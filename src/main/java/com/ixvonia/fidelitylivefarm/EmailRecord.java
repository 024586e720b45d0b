/*
 * Emails one record of a farm to a typed address. onCreate reads the farm id, record id and
 * address from the launching intent and shows the address as the heading. A tap on txtNext checks
 * the address length and connectivity before calling callEmailRecordApi. That call builds an
 * "EmailProfile" SOAP request, nested with an oUser object from AppPreference, and runs it on a
 * worker thread. mHandler on the main thread shows and hides the progress dialog. The reply is
 * stored in response before RESULT_SUCCESS is posted, so the handler sees it already set.
 */
package com.ixvonia.fidelitylivefarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.NetworkUtils;
import com.ixvonia.fidelitylivefarm.utils.Utils;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EmailRecord extends Activity {
    /**
     * Message codes handled by mHandler.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int STOP_PROGRESS = 2;
    private static final int RESULT_SUCCESS = 3;
    private ProgressDialog mProgressDialog;
    /**
     * Written by the worker thread; a null value suppresses the success toast.
     */
    private SoapPrimitive response;
    private EditText editText1;
    private TextView txtNext;

    /**
     * Intent extras. The farm and record ids go into the request, and the address is shown only as
     * the heading.
     */
    private String farmId, recordId, address;

    /**
     * Bound to the main looper because the activity is built there, so every UI change runs on the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EmailRecord.SHOW_PROGRESS:
                    // The dialog is made lazily once and reused afterwards.
                    if (mProgressDialog == null) {
                        mProgressDialog = Utils.createProgressDialog(
                                EmailRecord.this);
                        mProgressDialog.show();
                    } else {
                        mProgressDialog.show();
                    }
                    // Clears pending duplicates so repeated sends show the dialog once.
                    removeMessages(SHOW_PROGRESS);
                    break;
                case EmailRecord.STOP_PROGRESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    removeMessages(STOP_PROGRESS);
                    break;

                case EmailRecord.RESULT_SUCCESS:
                    // Only a non-null reply counts as success; its content is not inspected.
                    if (response != null) {

                        Toast.makeText(getApplicationContext(), "Email sent successfully", Toast.LENGTH_LONG).show();
                        editText1.setText("");

                        Log.e("Morgan", "email response:" + response.getAttributeCount()+" data:"+ String.valueOf(response));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_record);

        // Fails if the intent has no extras; missing string extras come back as null.
        farmId = getIntent().getExtras().getString("farmId");
        recordId = getIntent().getExtras().getString("recordId");
        address = getIntent().getExtras().getString("address");

        TextView titleView = (TextView) findViewById(R.id.titleMsg);
        titleView.setText(address);

        editText1 = (EditText)findViewById(R.id.editText1);
        txtNext = (TextView)findViewById(R.id.txtNext);

        ImageView backButton = (ImageView) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.titleTxt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("Email Record");
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText1.getText().toString().length() > 5) {
                    Context context = getApplicationContext();
                    if (NetworkUtils.hasActiveInternet(context)) {
                        callEmailRecordApi();
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter email address", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    void callEmailRecordApi(){
        // Posted before the thread starts so the dialog appears first.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request;

                request = new SoapObject("http://tempuri.org/", "EmailProfile");
                request.addProperty("FarmID", farmId);
                request.addProperty("RecordID", recordId);
                request.addProperty("Email", editText1.getText().toString());

                // The sender's stored profile is sent as a nested oUser object.
                SoapObject oUser = new SoapObject("http://tempuri.org/", "oUser");
                AppPreference appPreference = new AppPreference(getApplicationContext());
                oUser.addProperty("ID", appPreference.getId());
                oUser.addProperty("FirstName", appPreference.getFirstName());
                oUser.addProperty("LastName", appPreference.getLastName());
                oUser.addProperty("Company", appPreference.getCompany());
                oUser.addProperty("Email", appPreference.getEmail());
                oUser.addProperty("Credits", appPreference.getCredits());
                oUser.addProperty("APIKey", appPreference.getApiKey());
                oUser.addProperty("UserName", appPreference.getUserName());
                oUser.addProperty("Address", appPreference.getAddress());
                oUser.addProperty("City", appPreference.getCity());
                oUser.addProperty("State", appPreference.getState());
                oUser.addProperty("Zip", appPreference.getZip());
                oUser.addProperty("Photo", appPreference.getPhoto());
                oUser.addProperty("Phone", appPreference.getPhone());

                request.addProperty("oUser", oUser);

                WSSoap ws = new WSSoap();
                // Blocks the worker thread until the service answers.
                response = ws.makeSoapPrimitiveRequest("EmailProfile", request);

                // The result is posted before the dialog is closed, and both are sent whether the
                // reply is null or not.
                mHandler.sendEmptyMessage(RESULT_SUCCESS);
                mHandler.sendEmptyMessage(STOP_PROGRESS);
            }
        });
        th.start();
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen, also while the request is still running.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
