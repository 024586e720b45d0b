/*
 * Acts as the entry screen. If AppPreference already marks the user as logged in, it forwards to
 * HomeActivity at once. Otherwise it checks that both fields are filled, then sends the SOAP Login
 * call on a background thread. The reply is handled on the main thread through handler. The thread
 * and handler share the so field: the thread sets it before posting message 0.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;

import org.ksoap2.serialization.SoapObject;

/**
 * The launcher. A stored login goes straight to HomeActivity; otherwise the SOAP Login reply (a
 * Message of "OK" followed by the profile) opens SigningActivity with the profile as extras.
 */
public class LoginActivity extends Activity {

    EditText txtEmail;
    EditText txtPassword;
    private ProgressDialog progressDialog;
    private SoapObject so;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a logged-in user never sees the form; finish keeps
        // this screen off the back stack.
        if (new AppPreference(this).getIsLogin()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            onLogin();
        });
        findViewById(R.id.txtSignUp).setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, SignupActivity.class));
        });
    }

    private void onLogin() {
        // The email is checked before the password, so one tap shows at most one toast.
        if (txtEmail.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, "Please enter Email Address.", Toast.LENGTH_LONG).show();
        } else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, "Please enter Password.", Toast.LENGTH_LONG).show();
        } else {
            progressDialog = ProgressDialog.show(LoginActivity.this, "Please wait ...", "Logging ...", true);
            // Cancelling only closes the dialog; the request thread keeps running and the handler
            // still fires.
            progressDialog.setCancelable(true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SoapObject soapRequest = new SoapObject("http://tempuri.org/", "Login");
                    soapRequest.addProperty("APIKey", "YOUR_API_KEY");
                    soapRequest.addProperty("Email", txtEmail.getText().toString());
                    soapRequest.addProperty("Password", txtPassword.getText().toString());
                    // The network call runs off the main thread; the handler treats a null so as a
                    // failed request.
                    so = new WSSoap().makeSoapRequest("Login", soapRequest);
                    handler.sendEmptyMessage(0);
                }
            });
            thread.start();
        }
    }

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // onLogin sets progressDialog before starting the thread, so it is set by the time
            // this runs.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (so == null) {
                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_LONG).show();
            } else if (so.getPropertyAsString("Message").equals("OK")) {
                Intent intent = new Intent(LoginActivity.this, SigningActivity.class);
                // Each listed profile property is copied into a string extra of the same name.
                for (String key : new String[]{"FirstName", "LastName", "Company", "Email", "Photo", "Credits", "APIKey",
                        "UserName", "Address", "City", "State", "Zip", "Phone", "ID"}) {
                    intent.putExtra(key, so.getPropertyAsString(key));
                }
                intent.putExtra("password", txtPassword.getText().toString());
                startActivity(intent);
            } else {
                Toast.makeText(LoginActivity.this, so.getPropertyAsString("Message"), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    });
}
