/*
 * Reads three string extras and shows them as the farm name and the 12- and 24-month lines under a
 * fixed title. The back button just finishes the activity.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Farm statistics: the farm's name and its 12- and 24-month totals, as FarmListandMapActivity
 * hands them over (farmName, total12, total24).
 */
public class Stats extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        // The Intent must carry extras; with none, getExtras returns null and the calls below
        // throw.
        Bundle extras = getIntent().getExtras();
        TextView titleText = (TextView) findViewById(R.id.titleTxt);
        titleText.setText("Stats & Trends");
        TextView txtFarmName = (TextView) findViewById(R.id.txtFarmName);
        txtFarmName.setText(extras.getString("farmName"));
        TextView txtTotal12 = (TextView) findViewById(R.id.txtTotal12);
        // A missing key gives null, which string concatenation prints as text, e.g. "Last 12
        // Months: null".
        txtTotal12.setText("Last 12 Months: " + extras.getString("total12"));
        TextView txtTotal24 = (TextView) findViewById(R.id.txtTotal24);
        txtTotal24.setText("Last 24 Months: " + extras.getString("total24"));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to whatever started it.
                finish();
            }
        });
    }
}
