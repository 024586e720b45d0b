/*
 * Lists the FarmRecord results held in Globals through SearchProfileAdapter. Tapping a row builds
 * a profile report URL from that record's APN and FIPS and the stored user id, then opens
 * ViewReport with the URL and the APN.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.adapters.SearchProfileAdapter;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Globals;
import com.ixvonia.fidelitylivefarm.webservices.FarmRecord;

import java.util.ArrayList;

/**
 * Lists the search results left in Globals by SearchProfile or Preview; a tapped row opens its
 * report, with the URL built as Preview builds it.
 */
public class SearchProfileResults extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        TextView titleText = (TextView) findViewById(R.id.titleTxt);
        titleText.setText("Search Results");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The list is read once; the click handler indexes this same list, so tapped positions
        // match the adapter's rows.
        final ArrayList<FarmRecord> records = Globals.getInstance().getFarmRecord();
        ListView listResults = (ListView) findViewById(R.id.listResults);
        listResults.setAdapter(new SearchProfileAdapter(this, R.layout.row_profiles_results, records));
        listResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FarmRecord record = records.get(position);
                AppPreference appPreference = new AppPreference(getApplicationContext());
                // The APN fills both the APN and Arg parameters, and Zip stays empty. Example: APN
                // 123 and FIPS 06037 give APN=123&FIPS=06037 and Arg=123.
                String url = "http://www.farmreports.example/el/GetProfileBN.aspx?APN="+record.aPN+"&FIPS="+record.fIPS+"&Zip=&Affiliate=FIDELITYTOTALFARM&Search=APNSpecial&uid="+appPreference.getId()+"&Arg="+record.aPN+"";
                Intent intent = new Intent(SearchProfileResults.this, ViewReport.class);
                intent.putExtra("url", url);
                intent.putExtra("APN", record.aPN);
                startActivity(intent);
            }
        });
    }
}
