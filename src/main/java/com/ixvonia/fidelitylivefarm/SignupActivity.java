/*
 * Registers a new account from a sign-up form. onRegister checks the required fields in a fixed
 * order and stops at the first problem with a toast. If all checks pass, it shows a progress
 * dialog and sends a SOAP Registration request from a worker thread. The thread stores the
 * service's reply in response and signals handler. The handler runs on the main thread, closes the
 * dialog, and then either confirms success and finishes the activity or shows the reply or a
 * failure message.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;

import org.ksoap2.serialization.SoapObject;

public class SignupActivity extends Activity {

    EditText txtFranichiseName;
    EditText txtFirstName;
    EditText txtMiddleInitial;
    EditText txtLastName;
    EditText txtTitle;
    EditText txtOrganization;
    EditText txtAddress;
    EditText txtCity;
    EditText txtState;
    EditText txtZip;
    EditText txtPhone;
    EditText txtEmail;
    EditText txtActivationCode;
    EditText txtDRENumber;
    EditText txtPassword;
    EditText txtRePassword;
    private ProgressDialog progressDialog;
    /**
     * Reply text written by the worker thread before it sends message 0, and read by handler when
     * that message arrives.
     */
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // initUI must run before the listeners are attached, since onRegister reads the fields it
        // binds.
        initUI();
        setOnClickLinsteners();

    }

    private void initUI() {
        txtFranichiseName = (EditText) findViewById(R.id.txtFranichiseName);
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtMiddleInitial = (EditText) findViewById(R.id.txtMiddleInitial);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtRePassword = (EditText) findViewById(R.id.txtRePassword);
        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtOrganization = (EditText) findViewById(R.id.txtOrganization);
        txtAddress = (EditText) findViewById(R.id.txtAddress);
        txtCity = (EditText) findViewById(R.id.txtCity);
        txtState = (EditText) findViewById(R.id.txtState);
        txtZip = (EditText) findViewById(R.id.txtZip);
        txtDRENumber = (EditText) findViewById(R.id.txtDRENumber);
        txtActivationCode = (EditText) findViewById(R.id.txtActivationCode);
    }

    private void setOnClickLinsteners() {
        // The back arrow closes the form without registering.
        findViewById(R.id.imgBack).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.btnSignUp).setOnClickListener(v -> {
            onRegister();
        });

    }

    private void onRegister() {

        // Checks run in this order: first name, last name, email, phone, password, password match,
        // activation code. Only the first failing check is reported, e.g. a missing last name and
        // email shows just the last-name toast. Text is compared with "" untrimmed, so a field of
        // only spaces passes. The remaining fields, such as txtFranichiseName, title, address and
        // DRE number, are optional.
        if (txtFirstName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(SignupActivity.this, "Please enter First Name.", Toast.LENGTH_LONG).show();
        } else if (txtLastName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(SignupActivity.this, "Please enter Last Name.", Toast.LENGTH_LONG).show();
        } else if (txtEmail.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(SignupActivity.this, "Please enter Email Address.", Toast.LENGTH_LONG).show();
        } else if (txtPhone.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(SignupActivity.this, "Please enter Phone Number.", Toast.LENGTH_LONG).show();
        } else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(SignupActivity.this, "Please enter Password.", Toast.LENGTH_LONG).show();
        } else if (!txtPassword.getText().toString().equals(txtRePassword.getText().toString())) {
            // Reached when the confirmation differs from the password in any character, case
            // included, since plain equals is used here.
            Toast.makeText(SignupActivity.this, "Mismatch Password.", Toast.LENGTH_LONG).show();
        } else if (txtActivationCode.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(SignupActivity.this, "Please enter Activation Code.", Toast.LENGTH_LONG).show();
        } else {
            progressDialog = ProgressDialog.show(SignupActivity.this, "Please wait ...", "Registering ...", true);
            progressDialog.setCancelable(true);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Form values are read on the worker thread just before sending. The email
                    // doubles as the Login value, the phone is sent as HomePhone and ServiceType
                    // is fixed to "Base".
                    SoapObject soapRequest = new SoapObject("http://tempuri.org/", "Registration");
                    soapRequest.addProperty("APIKey", "YOUR_API_KEY");
                    soapRequest.addProperty("Login", txtEmail.getText().toString());
                    soapRequest.addProperty("Password", txtPassword.getText().toString());
                    soapRequest.addProperty("FranichiseName", txtFranichiseName.getText().toString());
                    soapRequest.addProperty("FirstName", txtFirstName.getText().toString());
                    soapRequest.addProperty("MiddleInitial", txtMiddleInitial.getText().toString());
                    soapRequest.addProperty("LastName", txtLastName.getText().toString());
                    soapRequest.addProperty("Title", txtTitle.getText().toString());
                    soapRequest.addProperty("Organization", txtOrganization.getText().toString());
                    soapRequest.addProperty("Address", txtAddress.getText().toString());
                    soapRequest.addProperty("City", txtCity.getText().toString());
                    soapRequest.addProperty("State", txtState.getText().toString());
                    soapRequest.addProperty("HomePhone", txtPhone.getText().toString());
                    soapRequest.addProperty("Zip", txtZip.getText().toString());
                    soapRequest.addProperty("ServiceType", "Base");
                    soapRequest.addProperty("Code", txtActivationCode.getText().toString());
                    soapRequest.addProperty("DRENumber", txtDRENumber.getText().toString());
                    WSSoap request = new WSSoap();
                    // response receives the service's text reply, then message 0 tells handler to
                    // show the result on the main thread.
                    response = request.makeSoapRegisterRequest("Registration", soapRequest);
                    handler.sendEmptyMessage(0);
                }
            });

            thread.start();
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so messages from the worker are
     * processed there, where dialogs and toasts may be shown.
     */
    public Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The dialog is closed first whatever the outcome; the check covers the case where the
            // user already dismissed it, since it is cancelable.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (msg.what == 0) {
                if (response!= "") {
                    // Only the reply "New User Created", in any letter case, counts as success;
                    // any other reply reaching this branch is shown to the user verbatim.
                    if (response.equalsIgnoreCase("New User Created")) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this).create();
                        // Setting Dialog Title
                        alertDialog.setTitle("Alert");
                        // Setting Dialog Message
                        alertDialog.setMessage("Your registration was completed. You will be redirected to the login screen.");

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Finishing after OK brings back whichever screen opened
                                        // the form.
                                        finish();
                                    }
                                });
                        // Showing the Alert Message
                        alertDialog.show();
                    } else {
                        Toast.makeText(SignupActivity.this, response, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SignupActivity.this, "Register Failed", Toast.LENGTH_LONG).show();
                }
            }
            // Returning false lets Handler's own handleMessage run as well, which by default does
            // nothing.
            return false;
        }
    });
}
