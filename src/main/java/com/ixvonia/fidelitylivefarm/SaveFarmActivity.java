/*
 * Shows the chosen subdivision's city, state, point count and area in acres, and lets the user
 * name the farm. saveFarm builds a SOAP SaveFarm request from the stored user, the name, the
 * intent's polygon flag and center point, and one Point per entry of sendLatLngAl. The call runs
 * on a worker thread, which leaves the reply in farmId. mHandler then closes the dialog and either
 * reports failure or opens MyFarmsActivity on the new id.
 */
package com.ixvonia.fidelitylivefarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.models.LatLongData;
import com.ixvonia.fidelitylivefarm.utils.Utils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Saves the subdivision polygon picked in CreateSubdivision as a farm through the SOAP "SaveFarm"
 * call, then opens MyFarmsActivity on the new farm.
 */
public class SaveFarmActivity extends Activity {
    private ProgressDialog mProgressDialog;
    /**
     * Written by the worker thread and read in mHandler once message 0 arrives.
     */
    private String farmId;
    private EditText editFarmName;
    /**
     * These are the points sent to the server as Point entries; the area shown is computed from
     * the separate displayLatLng extra.
     */
    private ArrayList<LatLongData> sendLatLngAl;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The reply is the new farm's id; "" means the call failed.
            if (!farmId.matches("\\d+")) {
                Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(SaveFarmActivity.this, MyFarmsActivity.class);
            intent.putExtra("farm_id", Long.parseLong(farmId));
            startActivity(intent);
            // Finishing means Back from MyFarmsActivity does not return to this form after the
            // farm is saved.
            finish();
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_farm);
        sendLatLngAl = (ArrayList<LatLongData>) getIntent().getSerializableExtra("sendLatLngAl");
        ArrayList<LatLng> displayLatLng = (ArrayList<LatLng>) getIntent().getSerializableExtra("displayLatLng");

        ImageView backButton = (ImageView) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.titleTxt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("Save Farm");

        editFarmName = (EditText) findViewById(R.id.editFarmName);
        editFarmName.setText(getIntent().getStringExtra("farmName"));
        TextView txtPolygon = (TextView) findViewById(R.id.txtPolygon);
        // computeArea gives square meters; 4046.86 m2 make one acre.
        txtPolygon.setText(getIntent().getStringExtra("selectedCity") + ", " + getIntent().getStringExtra("selectedState")
                + "\nPoints: " + displayLatLng.size()
                + "\nArea: " + String.format("%.1f", SphericalUtil.computeArea(displayLatLng) / 4046.86) + " acres");

        ((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces is rejected, but a valid name is sent untrimmed.
                if (editFarmName.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter farm name", Toast.LENGTH_LONG).show();
                } else {
                    saveFarm(editFarmName.getText().toString());
                }
            }
        });
    }

    void saveFarm(final String farmName) {
        mProgressDialog = Utils.createProgressDialog(this);
        mProgressDialog.show();
        // The launching intent supplies the polygon flag, center coordinates, city and state that
        // the worker thread reads.
        final Intent extras = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject("http://tempuri.org/", "SaveFarm");
                request.addProperty("oUser", PropertyDetail.oUser(getApplicationContext()));
                request.addProperty("FarmName", farmName);
                request.addProperty("IsPolygon", extras.getStringExtra("isPolygon"));
                // A missing latitude or longitude extra is sent as 0.
                request.addProperty("Latitude", extras.getDoubleExtra("latitude", 0));
                request.addProperty("Longitude", extras.getDoubleExtra("longitude", 0));
                request.addProperty("City", extras.getStringExtra("selectedCity"));
                request.addProperty("State", extras.getStringExtra("selectedState"));
                SoapObject points = new SoapObject("http://tempuri.org/", "Points");
                for (LatLongData data : sendLatLngAl) {
                    SoapObject point = new SoapObject("http://tempuri.org/", "Point");
                    point.addProperty("Lat", data.getmLat());
                    point.addProperty("Long", data.getmLong());
                    // Every point is added under the same "Point" name, so the server gets a
                    // repeated list in sendLatLngAl order.
                    points.addProperty("Point", point);
                }
                request.addProperty("Points", points);
                farmId = new WSSoap().makeSoapRegisterRequest("SaveFarm", request);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
