/*
 * Shows a photo handed over by the caller and turns a landscape image to portrait, writing the
 * result back to the same file. It then looks up the property at the device's location and shows
 * its address. The steps run in a chain: the image finishes loading, which starts getAddress,
 * which runs search in an AsyncTask, whose onPostExecute stores every found record in Globals and
 * fills the address views. The APN and FIPS values are set only by a successful lookup, and the
 * Yes/No bar stays hidden until then. Yes opens a report for that parcel, and No returns to the
 * search results.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.fidelitylivefarm.homesnap.activities.BaseActivity;
import com.ixvonia.fidelitylivefarm.homesnap.modals.Point;
import com.ixvonia.fidelitylivefarm.homesnap.services.GPSTracker;
import com.ixvonia.fidelitylivefarm.homesnap.utils.IOUtils;
import com.ixvonia.fidelitylivefarm.homesnap.utils.LocationUtil;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Globals;
import com.ixvonia.fidelitylivefarm.webservices.FarmRecord;
import com.ixvonia.fidelitylivefarm.webservices.VectorFarmRecord;
import com.ixvonia.fidelitylivefarm.webservices.sitexapi.SitexApiResult;
import com.ixvonia.fidelitylivefarm.webservices.wsFarming;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Preview extends BaseActivity implements View.OnClickListener {

	/**
	 * Bundle key used to keep the photo path across activity recreation.
	 */
	private final String FILE = "FILE";

	private File mPhoto;
	private Button btnYes, btnNo;
	private Context mContext;
	private Intent mIntent;
	private GPSTracker gps;
	private ProgressDialog mPd;
	private ActionBar mActionBar;
	private LinearLayout bottom;
	private TextView tvAddress, tvCity;
	private ImageView mIvPreview;
	
	private SitexApiResult mResult;

	private Bundle mBundle;

	private String mFIPS, mAPN, mADD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		mContext = this;

		mIntent = getIntent();
		gps = new GPSTracker(mContext);

		setContentView(R.layout.activity_preview_photo);

		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvCity = (TextView) findViewById(R.id.tvCity);
		mIvPreview = (ImageView) findViewById(R.id.ivPreview);
		
		bottom = (LinearLayout) findViewById(R.id.bottom_include);
		// Hidden until the lookup succeeds, so Yes cannot build a report URL before mAPN and mFIPS
		// are set.
		bottom.setVisibility(View.GONE);
		
		btnYes = (Button) findViewById(R.id.btnYes);
		btnNo = (Button) findViewById(R.id.btnNo);
		
		mActionBar = getActionBar();
		
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		if (savedInstanceState != null) {
			mPhoto = new File(savedInstanceState.getString(FILE));
		}

		if (mIntent != null) {
			// When an intent is present, its path extra replaces any path restored from the saved
			// state.
			mPhoto = (File) mIntent.getExtras().get("com.app.homesnap.intent.extras.path");
			
			imageLoader.displayImage("file://" + mPhoto.toString(), mIvPreview, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Only wider-than-tall images are turned. For example, 4000x3000 becomes
					// 3000x4000 after the 90-degree rotation. Portrait images are left as they
					// are, and the file is not rewritten.
					if(loadedImage.getWidth() > loadedImage.getHeight()){
						// landscape image: rotate to portrait and write it back to the photo file
						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						loadedImage = Bitmap.createBitmap(loadedImage, 0,0,
			            		loadedImage.getWidth(), loadedImage.getHeight(),
			                    matrix, true);
						((ImageView) view).setImageBitmap(loadedImage);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						loadedImage.compress(Bitmap.CompressFormat.PNG,50, baos);
						byte[] b = baos.toByteArray();
						// Overwrites the photo file with the rotated PNG bytes, so later readers
						// of the file see the portrait image.
						IOUtils.byteSToFile(b, mPhoto);
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The address lookup starts only after a successful load. If loading fails or
					// is cancelled, no lookup happens and the bottom bar stays hidden.
					getAddress();
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
		}
	}

	private void getAddress() {
		if (gps.canGetLocation()) {
			// The search uses a point derived from the current position and bearing, not the raw
			// GPS fix.
			Point point = LocationUtil.getLocation(gps.getLatitude(), gps.getLongitude(), gps.getBearing(), 50);
			String Latitude = Double.toString(point.getLat());
			String Longitude = Double.toString(point.getLng());
			try {
				search("YOUR_API_KEY",Latitude, Longitude);
			} catch (Exception e) {
				Log.d("ERROR", e.getMessage());
			}
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}
	}

	private void search(final String apiKey, final String lat, final String lon) {
		new AsyncTask<Void, Void, VectorFarmRecord>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is indeterminate and not cancelable, so the user waits until the
				// lookup returns.
				mPd = ProgressDialog.show(mContext, "Please Wait", "Getting address...",
						true, false);
			}

			@Override
			protected VectorFarmRecord doInBackground(Void... params) {
				wsFarming ws = new wsFarming();
				// Runs on the background thread; the result is handled in onPostExecute on the
				// main thread.
				return ws.SearchUsingLatLong("", lat, lon);
			}

			@Override
			protected void onPostExecute(VectorFarmRecord result) {
				super.onPostExecute(result);
				// mPd is checked first, because onDestroy may already have dismissed it.
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				if (result != null) {
					if (result.size() > 0) {
						// Every returned record is copied into the shared Globals list, but only
						// the first record is shown here.
						ArrayList<FarmRecord> recordList = new ArrayList<>();
						for (int i = 0; i<result.size();i++){
							recordList.add(result.get(i));
						}
						Globals.getInstance().setFarmRecord(recordList);
						String address = "";
						FarmRecord sitexdata = result.get(0);

						if (sitexdata.address != null) {
							address = sitexdata.address;
						}
						Preview.this.mFIPS = sitexdata.fIPS;
						Preview.this.mAPN = sitexdata.aPN;
						Preview.this.mADD = sitexdata.address + " - " + sitexdata.city;

						tvAddress.setText(address);
						// For example, city Springfield, state IL and zip 62701 are shown as
						// "Springfield, IL. 62701".
						tvCity.setText(sitexdata.city + ", " + sitexdata.state + ". " + sitexdata.zip);
						bottom.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(mContext, "Can not get address !", Toast.LENGTH_SHORT).show();
						// An empty or null result both show a toast and leave the screen.
						onBackPressed();
					}
				} else {
					Toast.makeText(mContext, "Can not get address !", Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
			
		default:
			break;
		}
		// The home item is handled here and is then still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (mPd != null && mPd.isShowing()) {
			mPd.dismiss();
		}
		super.onDestroy();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNo:
			// Finishes this screen first, then opens the search results.
			onBackPressed();
			startActivity(new Intent(mContext, SearchProfileResults.class));
			break;
		case R.id.btnYes:
			AppPreference appPreference = new AppPreference(getApplicationContext());
			// Built from the APN and FIPS found by the lookup and the stored user ID. The Yes
			// button is hidden until the lookup succeeds.
			String url = "http://www.farmreports.example/el/GetProfileBN.aspx?APN="+mAPN+"&FIPS="+mFIPS+"&Zip=&Affiliate=FIDELITYTOTALFARM&Search=APNSpecial&uid="+appPreference.getId()+"&Arg="+mAPN+"";
			Intent intent = new Intent(this, ViewReport.class);
			intent.putExtra("url", url);
			intent.putExtra("APN", mAPN);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	void show(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Assumes mPhoto was set from the intent or the saved state; its path is restored in
		// onCreate.
		outState.putString(FILE, mPhoto.getPath());
	}

}
