/*
 * Shows one farm record from the list held in Globals, chosen by the "index" extra, as a block of
 * address, owner and property facts with an editable notes field. Saving runs the SOAP UpdateNotes
 * call on a worker thread. That thread stores the reply in response and the sent text in notes,
 * then posts RESULT_SUCCESS and STOP_PROGRESS to mHandler on the main thread. On success the
 * record's notes change in place and the notes-changed preference is set. oUser also supplies the
 * user object that SaveFarmActivity sends.
 */
package com.ixvonia.fidelitylivefarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.models.Farms;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Globals;
import com.ixvonia.fidelitylivefarm.utils.Utils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Shows record "index" of the farm list kept in Globals, saves its notes through the SOAP
 * "UpdateNotes" call and opens EmailRecord for it.
 */
public class PropertyDetail extends Activity {
    /**
     * Message codes for mHandler; saveNotes posts RESULT_SUCCESS first, then STOP_PROGRESS.
     */
    private static final int STOP_PROGRESS = 2;
    private static final int RESULT_SUCCESS = 3;
    private ProgressDialog mProgressDialog;
    /**
     * UpdateNotes reply, written by the worker thread and read in mHandler; null is treated as a
     * failed save.
     */
    private SoapPrimitive response;
    private EditText editNotes;
    private Farms farm;
    /**
     * notes holds the text just sent, so the record changes only after the call has returned.
     */
    private String farmId, notes;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_PROGRESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case RESULT_SUCCESS:
                    if (response != null) {
                        // farm is the object held in the Globals list, so the new notes show there
                        // as well.
                        farm.setmNotes(notes);
                        // FarmListandMapActivity reloads the records when it sees this flag.
                        new AppPreference(getApplicationContext()).setIsNotesChanged(true);
                        Toast.makeText(getApplicationContext(), "Notes saved", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_detail);
        farmId = getIntent().getExtras().getString("farmId");
        // getInt gives 0 when the extra is absent, which selects the first record.
        int index = getIntent().getExtras().getInt("index");
        ArrayList<Farms> farms = Globals.getInstance().getFarm();
        // The list is empty (or not loaded yet) when "start walking" is tapped before the records
        // arrive.
        if (farms == null || index >= farms.size()) {
            finish();
            return;
        }
        farm = farms.get(index);
        // Result data present: the farm reloads only when the notes-changed flag is set.
        setResult(RESULT_OK, new Intent());

        ImageView backButton = (ImageView) findViewById(R.id.back_btn);
        TextView title = (TextView) findViewById(R.id.titleTxt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Removes every "Sub_" from the farm name before it is shown as the title.
        title.setText(getIntent().getExtras().getString("farmName").replaceAll("Sub_", ""));

        // Final because the email button's listener sends it as the "address" extra.
        final String address = farm.getmHouseNumber() + " " + farm.getmStreetName();
        TextView txtDetails = (TextView) findViewById(R.id.txtDetails);
        txtDetails.setText(address + "\n" + farm.getmCity() + ", " + farm.getmState() + " " + farm.getmZip()
                + "\n\nOwner: " + farm.getmOwnerFullName()
                + "\n" + ("y".equalsIgnoreCase(farm.getmOwnerOccupied()) ? "Owner occupied" : "Absentee owner")
                + "\n\nBedrooms: " + farm.getmBedrooms() + "   Bathrooms: " + farm.getmBathrooms()
                + "\nBuilding area: " + farm.getmBuildingArea() + "   Year built: " + farm.getmYearBuilt()
                + "\nLast sale price: " + farm.getmLatestSalePrice()
                + "\nMarket value: " + farm.getmTotalMarketValue()
                + "\nAPN: " + farm.getmAPN());

        editNotes = (EditText) findViewById(R.id.editNotes);
        editNotes.setText(farm.getmNotes());
        ((Button) findViewById(R.id.btnSaveNotes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNotes(editNotes.getText().toString());
            }
        });
        ((Button) findViewById(R.id.btnEmail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PropertyDetail.this, EmailRecord.class);
                intent.putExtra("farmId", farmId);
                intent.putExtra("recordId", farm.getmId());
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the dialog on the main thread, then makes the network call off it. text is captured
     * when Save is tapped, so later edits to the field are not sent.
     */
    void saveNotes(final String text) {
        mProgressDialog = Utils.createProgressDialog(this);
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject("http://tempuri.org/", "UpdateNotes");
                request.addProperty("FarmID", farmId);
                request.addProperty("RecordID", farm.getmId());
                request.addProperty("Notes", text);
                request.addProperty("oUser", oUser(getApplicationContext()));
                response = new WSSoap().makeSoapPrimitiveRequest("UpdateNotes", request);
                // Set after the call and before posting, so mHandler copies the exact text that
                // was sent into the record.
                notes = text;
                mHandler.sendEmptyMessage(RESULT_SUCCESS);
                mHandler.sendEmptyMessage(STOP_PROGRESS);
            }
        }).start();
    }

    /**
     * The stored profile as the nested "oUser" object the farming service expects.
     */
    static SoapObject oUser(Context context) {
        // Each property is read from AppPreference when this is called, so it reflects the last
        // stored profile.
        SoapObject user = new SoapObject("http://tempuri.org/", "oUser");
        AppPreference preference = new AppPreference(context);
        user.addProperty("ID", preference.getId());
        user.addProperty("FirstName", preference.getFirstName());
        user.addProperty("LastName", preference.getLastName());
        user.addProperty("Company", preference.getCompany());
        user.addProperty("Email", preference.getEmail());
        user.addProperty("Credits", preference.getCredits());
        user.addProperty("APIKey", preference.getApiKey());
        user.addProperty("UserName", preference.getUserName());
        user.addProperty("Address", preference.getAddress());
        user.addProperty("City", preference.getCity());
        user.addProperty("State", preference.getState());
        user.addProperty("Zip", preference.getZip());
        user.addProperty("Photo", preference.getPhoto());
        user.addProperty("Phone", preference.getPhone());
        return user;
    }
}
