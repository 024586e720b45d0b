/*
 * Menu screen with two tiles that open the buyer and the seller net sheet screens. Both launches
 * pass the same key under the "APIKEY" extra, and the back image finishes the activity.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NetSheets extends Activity {

	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netsheets);
		ctx = this;
		ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
		TextView titleText = (TextView) findViewById(R.id.titleTxt);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleText.setText("Net Sheets");

		findViewById(R.id.lytBuyer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NetSheets.this, Buyer1.class);
				// Both target screens read this key under the same extra name, "APIKEY".
				intent.putExtra("APIKEY", "YOUR_NETSHEETS_API_KEY");
				startActivity(intent);
			}
		});

		findViewById(R.id.lytSeller).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NetSheets.this, Seller1.class);
				intent.putExtra("APIKEY", "YOUR_NETSHEETS_API_KEY");
				startActivity(intent);
			}
		});

	}
}
