/*
 * Emails a farm's data to a typed address. onCreate reads the farm id, name, filter and status ids
 * from the launching intent. A tap on txtNext checks the address length and connectivity, then
 * calls callEmailFarmApi. That call builds an "EmailFarmUsingFilter" SOAP request, nested with an
 * oUser object filled from AppPreference, and runs it on a worker thread. mHandler on the main
 * thread shows and hides the progress dialog and reports the result. The worker sets response
 * before posting RESULT_SUCCESS, so the handler reads it only once it is set.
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

public class EmailActivity extends Activity {
    /**
     * Message codes mHandler switches on; any other code is ignored.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int STOP_PROGRESS = 2;
    private static final int RESULT_SUCCESS = 3;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the worker thread; null means no success toast is shown.
     */
    private SoapPrimitive response;
    private EditText editText1;
    private TextView txtNext;

    /**
     * Taken from the intent extras and sent unchanged in the request.
     */
    private String farmId, farmName;
    private int FilterID, StatusID;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so dialog and toast work is done there.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EmailActivity.SHOW_PROGRESS:
                    // The dialog is created once and reused on later sends.
                    if (mProgressDialog == null) {
                        mProgressDialog = Utils.createProgressDialog(
                            EmailActivity.this);
                        mProgressDialog.show();
                    } else {
                        mProgressDialog.show();
                    }
                    // Drops queued duplicates so that a burst of SHOW_PROGRESS shows the dialog
                    // once.
                    removeMessages(SHOW_PROGRESS);
                    break;
                case EmailActivity.STOP_PROGRESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    removeMessages(STOP_PROGRESS);
                    break;

                case EmailActivity.RESULT_SUCCESS:
                    // Success is judged only by a non-null reply, not by its content. A null reply
                    // shows nothing and leaves the typed address in place.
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
        setContentView(R.layout.activity_email);

        // The launching intent must carry extras, and a missing FilterID or StatusID reads as 0.
        farmId = getIntent().getExtras().getString("farmId");
        farmName = getIntent().getExtras().getString("farmName");
        FilterID = getIntent().getExtras().getInt("FilterID");
        StatusID = getIntent().getExtras().getInt("StatusID");

        TextView titleView = (TextView) findViewById(R.id.titleMsg);
        titleView.setText(farmName);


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
        title.setText("Email Farms");
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText1.getText().toString().length() > 5) {
                    Context context = getApplicationContext();
                    if (NetworkUtils.hasActiveInternet(context)) {
                        callEmailFarmApi();
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter email address", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    protected void callEmailFarmApi(){
        // Queued before the thread starts, so the dialog is shown before any result message.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request;

                request = new SoapObject("http://tempuri.org/", "EmailFarmUsingFilter");
                request.addProperty("FarmID", farmId);
                request.addProperty("Email", editText1.getText().toString());
                request.addProperty("FilterID", FilterID);
                request.addProperty("StatusID", StatusID);

                // The sender's stored profile goes along as a nested oUser object.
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
                // Blocks the worker thread until the service replies.
                response = ws.makeSoapPrimitiveRequest("EmailFarmUsingFilter", request);

                // RESULT_SUCCESS is queued ahead of STOP_PROGRESS, so the toast is shown before
                // the dialog closes. Both are sent whatever the call returned.
                mHandler.sendEmptyMessage(RESULT_SUCCESS);
                mHandler.sendEmptyMessage(STOP_PROGRESS);
            }
        });
        th.start();
    }
    @Override
    protected void onDestroy() {
        // Closes a still-showing dialog when the screen is destroyed mid-request.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
