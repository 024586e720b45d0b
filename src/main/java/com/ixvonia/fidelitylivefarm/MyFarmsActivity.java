/*
 * Shows the signed-in user's farms from a SOAP service, lets the user filter them by name, open
 * one, or swipe a row to delete it. getList and deleteFarm build the request from stored user
 * preferences on a worker thread, store the reply in the shared field so, and post message 0 or 1
 * to handler, which runs on the main thread. For message 0 the handler rebuilds both lists from
 * the reply. If the screen was started with a "farm_id" that matches a returned farm, it opens
 * that farm directly. FarmLists holds every farm, while FarmListsFiltered is what the adapter
 * shows and what row positions index into.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.adapters.FarmsAdapter;
import com.ixvonia.fidelitylivefarm.models.DataMyFarm;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.vmail.ClickListener;
import com.ixvonia.fidelitylivefarm.utils.NetworkUtils;
import com.ixvonia.fidelitylivefarm.utils.SwipeHelper;
import com.ixvonia.fidelitylivefarm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MyFarmsActivity extends Activity {

	/**
	 * FarmLists holds every farm from the last reply; FarmListsFiltered holds the rows shown, and
	 * click and swipe positions refer to it.
	 */
	ArrayList<DataMyFarm> FarmLists = new ArrayList<DataMyFarm>();
	ArrayList<DataMyFarm> FarmListsFiltered = new ArrayList<DataMyFarm>();
	private FarmsAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * The worker thread writes this field and the handler reads it after the message arrives; each
	 * new request overwrites it.
	 */
	private SoapObject so;
	private ProgressDialog progressDialog;
	Context ctx;
	/**
	 * Read from the "farm_id" extra. The default of 0 means no farm is opened automatically after
	 * the list loads.
	 */
	private long FarmID=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_farm);
		ctx=this;
		FarmID=getIntent().getLongExtra("farm_id",0);
		// The adapter must exist before getList, because the handler calls adapter.setFarms when
		// the reply arrives.
		setRecycler();
		ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
		TextView titleText = (TextView) findViewById(R.id.titleTxt);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleText.setText("My Farms");
		Context CTX = getApplicationContext();
		// Without a connection only a toast is shown, the list stays empty and no retry follows.
		if (NetworkUtils.hasActiveInternet(CTX)) {
			getList();
		} else {
			Toast.makeText(CTX, "Please check your internet connection", Toast.LENGTH_LONG).show();
		}
		// Keeps the keyboard hidden when the screen opens, even though a search field is present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		EditText editSearch = (EditText) findViewById(R.id.editSearch);
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Filtering runs only on the Done action, not on each keystroke. The match is
				// case-insensitive, so "oak" matches "Oakwood" and "Big OAK". Empty text restores
				// every farm, and a farm with a null name matches only empty text. Returning false
				// lets the default handling of the action run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// filter code:
					String s=v.getText().toString();
					// The filtered list is cleared and refilled in place, so the adapter and the
					// click handlers keep using the same object.
					FarmListsFiltered.clear();
					for (DataMyFarm f:FarmLists) {
						if ((f.getFarmName()!=null&&f.getFarmName().toLowerCase().contains(s.toLowerCase()))||TextUtils.isEmpty(s)){
							FarmListsFiltered.add(f);
						}
					}
					adapter.setFarms(FarmListsFiltered);
				}
				return false;
			}
		});
	}
	private void setRecycler(){
		recyclerView=(RecyclerView) findViewById(R.id.recycler);
		adapter=new FarmsAdapter(this,FarmListsFiltered, new ClickListener() {
			@Override
			public void onClick(int position, int id) {
				// Only id 0 opens a farm; any other id is ignored. The position refers to the
				// filtered list, so it matches the row the user sees.
				if(id == 0) {
					Intent intent = new Intent(MyFarmsActivity.this, FarmListandMapActivity.class);
					DataMyFarm dataMyFarm = FarmListsFiltered.get(position);
					intent.putExtra("farmId", dataMyFarm.getID());
					intent.putExtra("farmName", dataMyFarm.getFarmName());
					intent.putExtra("total12", dataMyFarm.getTotal12());
					intent.putExtra("total24", dataMyFarm.getTotal24());
					intent.putExtra("farmDate", Utils.formateDate(dataMyFarm.getDateAdded()));
					startActivity(intent);
				}
			}
		});


		recyclerView.setAdapter(adapter);
		// A vertical grid with one span lays the farms out as a single column.
		GridLayoutManager gridLayoutManager=new GridLayoutManager(this, 1,GridLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(gridLayoutManager);
		// Swipe handling is attached only after the adapter and the layout manager are in place.
		enableSwipe();
	}
	private void getList() {
		// The dialog is cancelable, but cancelling only hides it. The thread keeps running, and
		// the handler still processes the reply.
		progressDialog = ProgressDialog.show(MyFarmsActivity.this, "Please wait ...", "Refreshing the list ...", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SoapObject request = null;
				request = new SoapObject("http://tempuri.org/", "GetMyFarms");
				// The user object is filled from stored preferences. deleteFarm builds the same
				// structure.
				SoapObject cus = new SoapObject("http://tempuri.org/", "oUser");

				AppPreference appPreference = new AppPreference(getApplicationContext());

				cus.addProperty("ID", appPreference.getId());
				cus.addProperty("FirstName", appPreference.getFirstName());
				cus.addProperty("LastName", appPreference.getLastName());
				cus.addProperty("Company", appPreference.getCompany());
				cus.addProperty("Email", appPreference.getEmail());
				cus.addProperty("Credits", appPreference.getCredits());
				cus.addProperty("APIKey", appPreference.getApiKey());
				cus.addProperty("UserName", appPreference.getUserName());
				cus.addProperty("Address", appPreference.getAddress());
				cus.addProperty("City", appPreference.getCity());
				cus.addProperty("State", appPreference.getState());
				cus.addProperty("Zip", appPreference.getZip());
				cus.addProperty("Photo", appPreference.getPhoto());
				cus.addProperty("Phone", appPreference.getPhone());
				request.addProperty("oUser", cus);
				WSSoap soap = new WSSoap();
				so = soap.makeSoapRequest("GetMyFarms", request);
				// Message 0 is sent even when the reply is null. In that case the handler only
				// dismisses the dialog and leaves the list as it was.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void deleteFarm(final String farmID) {
		progressDialog = ProgressDialog.show(MyFarmsActivity.this, "Please wait ...", "Deleting the farm...", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SoapObject request = null;

				request = new SoapObject("http://tempuri.org/", "DeleteFarm");

				SoapObject cus = new SoapObject("http://tempuri.org/", "oUser");

				AppPreference appPreference = new AppPreference(getApplicationContext());

				cus.addProperty("ID", appPreference.getId());
				cus.addProperty("FirstName", appPreference.getFirstName());
				cus.addProperty("LastName", appPreference.getLastName());
				cus.addProperty("Company", appPreference.getCompany());
				cus.addProperty("Email", appPreference.getEmail());
				cus.addProperty("Credits", appPreference.getCredits());
				cus.addProperty("APIKey", appPreference.getApiKey());
				cus.addProperty("UserName", appPreference.getUserName());
				cus.addProperty("Address", appPreference.getAddress());
				cus.addProperty("City", appPreference.getCity());
				cus.addProperty("State", appPreference.getState());
				cus.addProperty("Zip", appPreference.getZip());
				cus.addProperty("Photo", appPreference.getPhoto());
				cus.addProperty("Phone", appPreference.getPhone());

				request.addProperty("oUser", cus);
				request.addProperty("FarmID", farmID);
				request.addProperty("Email", appPreference.getCompany());

				WSSoap soap = new WSSoap();
				so = soap.makeSoapRequest("DeleteFarm", request);
				// Message 1 only dismisses the dialog. The row was already removed locally before
				// this request was made, and the reply is not checked.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// progressDialog is always assigned before either worker thread starts, so it is not
			// null here.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(msg.what==0){
				// Both lists are replaced with new objects and handed to the adapter. Any search
				// text still in the field is not applied again, so every farm is shown.
				FarmLists = new ArrayList<DataMyFarm>();
				FarmListsFiltered = new ArrayList<DataMyFarm>();
				if (so != null) {
					int index=-1;
					// Each top-level property of the reply is one farm. Its fields are read by
					// position: 0 ID, 1 name, 2 user ID, 3 date added, 4 record count, 5 and 6 the
					// two totals, and 7 the records. This order must match the service's reply.
					for (int i = 0; i < so.getPropertyCount(); i++) {
						SoapObject obj = (SoapObject) so.getProperty(i);
						DataMyFarm farmObj = new DataMyFarm();
						farmObj.setID(obj.getPropertyAsString(0));
						farmObj.setFarmName(obj.getPropertyAsString(1));
						farmObj.setUserID(obj.getPropertyAsString(2));
						farmObj.setDateAdded(obj.getPropertyAsString(3));
						farmObj.setNumRecords(obj.getPropertyAsString(4));
						farmObj.setTotal12(obj.getPropertyAsString(5));
						farmObj.setTotal24(obj.getPropertyAsString(6));
						farmObj.setLstRecords(obj.getPropertyAsString(7));
						FarmLists.add(farmObj);
						FarmListsFiltered.add(farmObj);
						// The comparison is done as strings. For example, FarmID 42 becomes "42"
						// and matches a farm with ID "42". If several farms match, the last one
						// wins.
						if (farmObj.getID().equalsIgnoreCase(FarmID + "")) {
							index = i;
						}
					}
					adapter.setFarms(FarmListsFiltered);
					// If no ID matches, or the reply holds no farms, index stays -1 and no farm
					// opens.
					if (FarmID > 0 && index >= 0) {
						Intent intent = new Intent(MyFarmsActivity.this, FarmListandMapActivity.class);
						// index was counted over the reply, which has the same order as FarmLists,
						// so it points at the matching farm.
						DataMyFarm dataMyFarm = FarmLists.get(index);
						intent.putExtra("farmId", dataMyFarm.getID());
						intent.putExtra("farmName", dataMyFarm.getFarmName());
						intent.putExtra("total12", dataMyFarm.getTotal12());
						intent.putExtra("total24", dataMyFarm.getTotal24());
						intent.putExtra("farmDate", Utils.formateDate(dataMyFarm.getDateAdded()));
						startActivity(intent);
					}
				}
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// The wait dialog goes with the screen, also while the request is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	private void enableSwipe(){
		// The helper is built with the recycler view and is not stored in a field. Each row gets
		// one red Delete button underneath.
		final SwipeHelper swipeHelper=new SwipeHelper(this,recyclerView){
			@Override
			public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
			underlayButtons.add(
					new SwipeHelper.UnderlayButton("Delete", 0
					, Color.parseColor("#FF3C30")
					, new UnderlayButtonClickListener() {
						@Override
						public void onClick(final int pos) {
							AlertDialog.Builder alert = new AlertDialog.Builder(MyFarmsActivity.this);
							alert.setTitle("Confirm");
							alert.setMessage("Are you sure you want to delete?");
							alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// pos is a position in the filtered list. The farm is read
									// before it is removed. The delete request is sent, then the
									// farm is dropped from both lists without waiting for the
									// reply. FarmLists is searched by ID, and only the first match
									// is removed.
									DataMyFarm farm=FarmListsFiltered.get(pos);
									deleteFarm(farm.getID());
									FarmListsFiltered.remove(pos);
									for (int i=0;i<FarmLists.size();i++){
										if(FarmLists.get(i).getID().equalsIgnoreCase(farm.getID())){
											FarmLists.remove(i);
											break;
										}
									}
									adapter.setFarms(FarmListsFiltered);
								}
							});
							alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Canceled.
									dialog.cancel();
								}
							});
							alert.show();
						}
					}
					));
			}
		};
	}
}
