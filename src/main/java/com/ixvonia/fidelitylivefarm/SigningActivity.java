/*
 * Shows an agreement page in a WebView and, when the user agrees, posts the agreement and signs
 * the user in locally. Profile values arrive as Intent extras in onCreate. The Agree handler sends
 * name, company and email in a SOAP request on a worker thread. It then copies every profile value
 * and the password into AppPreference, marks the session as logged in, opens HomeActivity and
 * closes this screen. Cancel closes the screen without saving anything.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;

import org.ksoap2.serialization.SoapObject;

public class SigningActivity extends Activity {

    private String FirstName;
    private String LastName;
    private String Company;
    private String Email;
    private String Photo;
    private String Credits;
    private String APIKey;
    private String UserName;
    private String Address;
    private String City;
    private String State;
    private String Zip;
    private String Phone;
    private String ID;
    private ProgressDialog progressDialog;
    private SoapObject so;
    private String password;
    private Context ctx;
    private String emailId;

    private WebView webView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signing_agreement);
        // The application context is what the worker thread later passes to AppPreference.
        ctx = getApplicationContext();
        // Each value is read with getStringExtra, so a key absent from the launching Intent leaves
        // its field null.
        FirstName = getIntent().getStringExtra("FirstName");
        LastName = getIntent().getStringExtra("LastName");
        Company = getIntent().getStringExtra("Company");
        Email = getIntent().getStringExtra("Email");
        Photo = getIntent().getStringExtra("Photo");
        Credits = getIntent().getStringExtra("Credits");
        APIKey = getIntent().getStringExtra("APIKey");
        UserName = getIntent().getStringExtra("UserName");
        Address = getIntent().getStringExtra("Address");
        City = getIntent().getStringExtra("City");
        State = getIntent().getStringExtra("State");
        Zip = getIntent().getStringExtra("Zip");
        Phone = getIntent().getStringExtra("Phone");
        ID = getIntent().getStringExtra("ID");
        password = getIntent().getStringExtra("password");

        TextView page_heading = (TextView) findViewById(R.id.titleTxt);
        page_heading.setText("Customer Agreement Acceptance");

        Button btnAgree = (Button) findViewById(R.id.btnAgree);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        webView1 = (WebView) findViewById(R.id.webView1);
        // JavaScript is turned on so the loaded agreement page can run its scripts.
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView1.loadUrl("https://premier.title-portal.example/modules/liabilityagreement/liabilityagreement.html");

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelable, so the user can dismiss it while the request is still
                // running; the worker thread carries on either way.
                progressDialog = ProgressDialog.show(SigningActivity.this, "Please wait ...", "Logging ...", true);
                progressDialog.setCancelable(true);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // The SOAP call and the preference writes run on this thread rather than on the UI
                // thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SoapObject soapRequest = new SoapObject("http://tempuri.org/", "getAPIKeyAffiliate"); //Creating SOAP Object
                        soapRequest.addProperty("FirstName", FirstName);
                        soapRequest.addProperty("LastName", LastName);
                        soapRequest.addProperty("Company", Company);
                        soapRequest.addProperty("Email", Email);

                        WSSoap request = new WSSoap();
                        // The reply is kept in so; the saving and navigation below follow once the
                        // call returns, whatever the reply contains.
                        so = request.makeSoapRequest("PostAgreement", soapRequest);

                        AppPreference appPreference = new AppPreference(ctx);
                        // Login state and the profile are written only on this Agree path, so
                        // pressing Cancel leaves the stored preferences untouched.
                        appPreference.setIsLogin(true);
                        Log.e("SigningActivity", "image"+appPreference.getProfileImage());
                        appPreference.setId(ID);
                        appPreference.setFirstName(FirstName);
                        appPreference.setLastName(LastName);
                        // Photo is saved both as the profile image and, further down, as the photo
                        // value.
                        appPreference.setProfileImage(Photo);
                        appPreference.setCompany(Company);
                        appPreference.setEmail(Email);
                        appPreference.setCredits(Credits);
                        appPreference.setApiKey(APIKey);
                        appPreference.setUserName(UserName);
                        appPreference.setAddress(Address);
                        appPreference.setCity(City);
                        appPreference.setState(State);
                        appPreference.setZip(Zip);
                        appPreference.setPhoto(Photo);
                        appPreference.setPhone(Phone);
                        appPreference.setPassword(password);

                        Log.e("SigningActivity", "image"+appPreference.getProfileImage());
                        // HomeActivity is started and then this activity is finished, so Back from
                        // home does not return to the agreement.
                        Intent i = new Intent(SigningActivity.this, HomeActivity.class);
                        startActivity(i);
                        progressDialog.dismiss();
                        finish();
                    }
                });
                thread.start();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void loadUrl() {
    }
}
