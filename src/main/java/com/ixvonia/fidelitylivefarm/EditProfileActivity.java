/*
 * A sign-up form: onRegister checks the required fields, then builds a SOAP "Registration" request
 * on a worker thread and passes the string reply back to the main thread through handler. The
 * handler shows a completion alert or the server's text. Tapping either round image opens an image
 * picker. imageType records which image was tapped, so onActivityResult loads the picked file into
 * that view and keeps its path in mediaPath1 or mediaPath2. The shared fields response and
 * imageType link each action to its callback, and each must be set before the callback that reads
 * it runs.
 */
package com.ixvonia.fidelitylivefarm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.utils.Globals;

import java.io.File;

import org.ksoap2.serialization.SoapObject;

public class EditProfileActivity extends AppCompatActivity {

    /**
     * Form fields read by the validation on the main thread and again by the worker thread that
     * builds the request.
     */
    EditText txtFranichiseName, txtFirstName, txtLastName, txtMiddleInitial, txtEmail, txtPhone, txtPassword, txtRePassword, txtTitle;
    EditText txtOrganization, txtAddress, txtCity, txtState, txtZip, txtDRENumber, txtActivationCode;
    RoundedImageView userImage, logoImage;

    private ProgressDialog progressDialog;
    /**
     * Reply text the worker thread writes before it posts message 0, so handler reads it only
     * after it is set.
     */
    private String response;

    /**
     * Request code passed to Globals.checkPermissions for the camera, storage and audio permission
     * check.
     */
    private final int PERMISSION_REQUEST_CODE_CAMERA = 102;
    /**
     * File paths of the picked user photo and logo, empty until a pick succeeds.
     */
    private String mediaPath1 = "", mediaPath2 = "";
    /**
     * 0 means the user image and 1 the logo; a click listener sets it just before the picker
     * opens, and onActivityResult reads it back.
     */
    private int imageType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // initUI must run first because setOnClickLinsteners dereferences userImage and logoImage.
        initUI();
        setOnClickLinsteners();
    }

    private void initUI(){
        txtFranichiseName = findViewById(R.id.txtFranichiseName);
        txtFirstName = findViewById(R.id.txtFirstName);
        txtLastName = findViewById(R.id.txtLastName);
        txtMiddleInitial = findViewById(R.id.txtMiddleInitial);
        txtEmail = findViewById(R.id.txtEmail);
        txtPhone = findViewById(R.id.txtPhone);
        txtPassword = findViewById(R.id.txtPassword);
        txtRePassword = findViewById(R.id.txtRePassword);
        txtTitle = findViewById(R.id.txtTitle);
        txtOrganization = findViewById(R.id.txtOrganization);
        txtAddress = findViewById(R.id.txtAddress);
        txtCity = findViewById(R.id.txtCity);
        txtState = findViewById(R.id.txtState);
        txtZip = findViewById(R.id.txtZip);
        txtDRENumber = findViewById(R.id.txtDRENumber);
        txtActivationCode = findViewById(R.id.txtActivationCode);

        userImage = findViewById(R.id.setting_user_image);
        logoImage = findViewById(R.id.setting_logo_image);
    }

    private void setOnClickLinsteners() {
        findViewById(R.id.imgBack).setOnClickListener(view -> finish());
        findViewById(R.id.btnSignUp).setOnClickListener(view -> onRegister());

        userImage.setOnClickListener(view -> {
            imageType = 0;
            showImagePicker();
        });

        logoImage.setOnClickListener(view -> {
            imageType = 1;
            showImagePicker();
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast. Franchise
     * name, middle initial, title, organization, address, city, state, zip and DRE number are
     * never checked and are sent as typed, even when empty.
     */
    private void onRegister(){
        if(txtFirstName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter First Name.", Toast.LENGTH_LONG).show();
            return;
        }
        if(txtLastName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Last Name.", Toast.LENGTH_LONG).show();
            return;
        }
        if(txtEmail.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Email Address.", Toast.LENGTH_LONG).show();
            return;
        }
        if(txtPhone.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Phone Number.", Toast.LENGTH_LONG).show();
            return;
        }
        if(txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Password.", Toast.LENGTH_LONG).show();
            return;
        }
        // Exact, case-sensitive comparison, unlike the emptiness checks: "Abc" against "abc" is
        // rejected as a mismatch.
        if(!txtPassword.getText().toString().equals(txtRePassword.getText().toString())) {
            Toast.makeText(this, "Mismatch Password.", Toast.LENGTH_LONG).show();
            return;
        }
        if(txtActivationCode.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Activation Code.", Toast.LENGTH_LONG).show();
            return;
        }

        // Indeterminate and cancelable. Cancelling only hides the dialog; the worker thread keeps
        // running and still posts its message.
        progressDialog = ProgressDialog.show(this, "Please wait ...", "Registering ...", true);
        progressDialog.setCancelable(true);
        if(!progressDialog.isShowing())
            progressDialog.show();

        // The network call runs off the main thread, and its result returns only through handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                SoapObject request = new SoapObject("http://tempuri.org/", "Registration");

                request.addProperty("APIKey", "YOUR_API_KEY");
                request.addProperty("Login", txtEmail.getText().toString());
                request.addProperty("Password", txtPassword.getText().toString());
                request.addProperty("FranichiseName", txtFranichiseName.getText().toString());
                request.addProperty("FirstName", txtFirstName.getText().toString());
                request.addProperty("MiddleInitial", txtMiddleInitial.getText().toString());
                request.addProperty("LastName", txtLastName.getText().toString());
                request.addProperty("Title", txtTitle.getText().toString());
                request.addProperty("Organization", txtOrganization.getText().toString());
                request.addProperty("Address", txtAddress.getText().toString());
                request.addProperty("City", txtCity.getText().toString());
                request.addProperty("State", txtState.getText().toString());
                request.addProperty("HomePhone", txtPhone.getText().toString());
                request.addProperty("Zip", txtZip.getText().toString());
                // Fixed service tier, not taken from the form.
                request.addProperty("ServiceType", "Base");
                request.addProperty("Code", txtActivationCode.getText().toString());
                request.addProperty("DRENumber", txtDRENumber.getText().toString());

                WSSoap ws = new WSSoap();
                // Blocks this worker thread until the service replies.
                response = ws.makeSoapRegisterRequest("Registration", request);

                // Message 0 is the only code handler acts on.
                handler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * Returns early when Globals.checkPermissions reports false, so the picker opens only on a tap
     * made while it reports true.
     */
    private void showImagePicker(){
        // Permission check
        if (!Globals.checkPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, true, PERMISSION_REQUEST_CODE_CAMERA)) {
            return;
        }

        ImagePicker.Companion.with(this)
            .crop()			    //Crop image(Optional), Check Customization for more option
            .compress(1024)		//Final image size will be less than 1 MB(Optional)
            .maxResultSize(500, 500)	//Final image resolution will be less than 500 x 500(Optional)
            .start();
    }

    /**
     * Created during construction on the main thread, so its messages are handled there. The wait
     * dialog is dismissed first, then the reply is sorted: an empty string gives "Register
     * Failed", "New User Created" in any case gives an alert whose OK closes the screen, and any
     * other text is shown as-is in a toast.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            if(progressDialog.isShowing())
                progressDialog.dismiss();

            if(msg.what == 0) {
                if (!response.equals("")) {
                    if (response.equalsIgnoreCase("New User Created")) {
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(EditProfileActivity.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setMessage("Your registration was completed. You will be redirected to the login screen.");
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    } });
                        alertDialog.show();
                    } else {
                        Toast.makeText(EditProfileActivity.this, response, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(EditProfileActivity.this, "Register Failed", Toast.LENGTH_LONG).show();
                }
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }});

    @Override
    protected void onActivityResult (int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled; other request codes go no further than super.
        if (requestCode == ImagePicker.REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // imageType still holds the value set by the tap that opened this picker.
                    String path = data.getData().getPath();
                    Glide.with(this)
                        .load(new File(path))
                        .into(imageType == 0 ? userImage : logoImage);

                    if (imageType == 0)
                        mediaPath1 = path;
                    else
                        mediaPath2 = path;
                }
            }
        }
    }
}
