/*
 * Shows one farm's property records, named by the farmId, farmName and farmDate intent extras, as
 * a drag-sortable list and as pins on a Google map, with two tabs that switch between the views.
 * The status list and the records are fetched over SOAP on worker threads, which store the reply
 * in a field and post a message to mHandler; on the main thread the handler parses records into
 * FarmListsComplete, the full reply, and FarmLists, the shown subset, adds pins and rebuilds the
 * list adapter. The filter spinners refetch with new ids, while the search box narrows FarmLists
 * locally. Tapping a row, an info window or the closest-record button opens PropertyDetail with an
 * index into FarmLists, and coming back with request code 2 can reload the records.
 */
package com.ixvonia.fidelitylivefarm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.adapters.FarmsRecordsAdapter;
import com.ixvonia.fidelitylivefarm.models.Farms;
import com.ixvonia.fidelitylivefarm.models.Status;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Globals;
import com.ixvonia.fidelitylivefarm.utils.GpsTracker;
import com.ixvonia.fidelitylivefarm.utils.NetworkUtils;
import com.ixvonia.fidelitylivefarm.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.ksoap2.serialization.SoapObject;

/**
 * Of the map interfaces, onMapReady registers this activity only as the marker click and info
 * window listener; the load handling it installs is an anonymous callback.
 */
public class FarmListandMapActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLoadedCallback, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Null until onMapReady runs, which can be after the first records arrive, so the code that
     * clears the map checks for null first.
     */
    private GoogleMap mMapView;
    /**
     * Reply slot written by both getList and changeOrder; only getList follows with
     * RESULT_SUCCESS, the message whose handler parses it.
     */
    private SoapObject so;
    /**
     * Written by getStatus on its worker thread and read by the STATUS_DOWNLOADED branch of
     * mHandler.
     */
    private SoapObject statusSo;
    /**
     * Records currently shown in the list and on the map; search replaces its contents from
     * FarmListsComplete, and every PropertyDetail index refers to positions in this list.
     */
    ArrayList<Farms> FarmLists = new ArrayList<Farms>();
    /**
     * Every record of the last reply, in server order; search filters from it and the marker
     * indexes point into it.
     */
    ArrayList<Farms> FarmListsComplete = new ArrayList<Farms>();
    /**
     * Maps a map marker id to the record's position in FarmListsComplete, so a tapped info window
     * can find its record again.
     */
    Map<String, Integer> mMarkers = new HashMap<String, Integer>();
    private String farmId;
    private String farmDate;
    private String farmName;
    private ProgressDialog mProgressDialog;
    private TextView txtMapView;
    private TextView txtListView;
    private TextView txtDate;
    private TextView txtRecordCount;
    private DragSortListView listFarmDetails;
    private Button startWalking;
    private Button emailFarm;
    private FrameLayout mMapFrame;
    private LinearLayout lyTabs;

    private LocationManager locationManager;
    private Spinner filterOccupancy;
    private NiceSpinner filterStatus;
    private Button btnCloser;
    private String total12;
    private String total24;
    Context ctx;
    private String provider = "";
    /**
     * Spinner labels; a label's position is sent to the server as FilterID, so reordering the
     * array changes which filter each entry requests.
     */
    ArrayList<String> filters=new ArrayList<String>();
    /**
     * Labels shown by filterStatus, with "All Status" at position 0, so label k (k > 0) belongs to
     * listStatus entry k - 1.
     */
    List<String> lstStatus = new ArrayList<String>();
    List<Status> listStatus = new ArrayList<Status>();
    /**
     * Status id sent with GetFarmRecordsPaginated and to EmailActivity; 0 stands for the "All
     * Status" entry.
     */
    int currentStatus = 0;
    /**
     * Position of the selected entry in filterOccupancy, sent as FilterID.
     */
    int currentFilter = 0;
    FarmsRecordsAdapter aAdapter;
    /**
     * Created once in onCreate and never reset; AddPin includes each pin position in it, so the
     * bounds cover every position added since the screen opened.
     */
    LatLngBounds.Builder builder;
    Location location;
    /**
     * Set from the GpsTracker fix in the closest-record click handler and read by
     * getClosestProperty.
     */
    private double currentLon;
    private double currentLat;
    private ArrayAdapter<String> spinnerFiltersAdapter;
    /**
     * Camera saved when an info window opens PropertyDetail; the map load callback flies back to
     * it once and then clears it.
     */
    private CameraPosition cameraPosition=null;
    String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Used for both permission requests; onActivityResult separately uses request code 2 for
     * PropertyDetail.
     */
    static final int PERM_REQUEST_CODES = 100;
    /**
     * Message codes handled by mHandler; worker threads post them so that UI work happens on the
     * main thread.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int STOP_PROGRESS = 2;
    private static final int RESULT_SUCCESS = 3;
    private static final int PROBLEM_IN_CONNECTING_SERVER = 4;
    private static final int RESULT_FAILED = 5;
    private static final int STATUS_DOWNLOADED = 6;
    /**
     * After a drag, moves the record inside the adapter, then sends its id and new place to the
     * server as a 1-based index, e.g. dragging from row 0 to row 3 sends NewIndex 4; a record id
     * that is not numeric makes parseInt throw.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                Farms item = aAdapter.getItem(from);
                aAdapter.remove(item);
                aAdapter.insert(item, to);
                Farms f = item;
                int checkId = Integer.parseInt(f.getmId());
                changeOrder(checkId, (to + 1));
            }
        }
    };
    /**
     * Drops the record from the adapter only; no request tells the server about it.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            aAdapter.remove(aAdapter.getItem(which));
        }
    };


    /**
     * Stores the map, sets hybrid tiles and every gesture and control, pins the records already
     * loaded, turns on the my-location layer when a location permission is held, and installs the
     * click listeners and the load callback that positions the camera.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMapView=googleMap;
        mMapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMapView.getUiSettings().setZoomControlsEnabled(true);
        mMapView.getUiSettings().setCompassEnabled(true);
        mMapView.getUiSettings().setMyLocationButtonEnabled(true);
        mMapView.getUiSettings().setRotateGesturesEnabled(true);
        mMapView.getUiSettings().setScrollGesturesEnabled(true);
        mMapView.getUiSettings().setTiltGesturesEnabled(true);
        mMapView.getUiSettings().setZoomGesturesEnabled(true);

        // Records that came before the map got no pins; they get them now.
        for (Farms f : FarmLists) {
            // FarmLists may be a search subset, so the pin is keyed by the record's position in
            // FarmListsComplete to match what AddPin gets elsewhere.
            AddPin(f, FarmListsComplete.indexOf(f));
        }

        // The my-location layer needs a location permission; the marker listeners and the load
        // callback do not.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMapView.setMyLocationEnabled(true);
        }

        mMapView.setOnMarkerClickListener(this);
        mMapView.setOnInfoWindowClickListener(this);
        mMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Map is ready
                if(cameraPosition==null)
                {
                    // builder collects every position passed to AddPin, so the camera fits all
                    // pins with 20 px of padding; with no pin there is nothing to fit.
                    if (!mMarkers.isEmpty()) {
                        LatLngBounds bounds = builder.build();
                        mMapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
                    }
                }
                else
                {
                    // Returning from a record opened by its info window: the saved camera is
                    // restored over 1000 ms instead of refitting all pins.
                    mMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
                    cameraPosition=null; //Invalidate the cached, because otherwise the wrong location will be centered.
                }


            }
        });
        mMapFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Reads the farm extras (the starting intent must carry extras, and farmName must be non-null
     * for the title), wires the views, requests the map, checks location permission and GPS, and
     * starts the status and record fetches when the device is online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_detail);
        filterOccupancy = findViewById(R.id.filterOccupancy);
        // Installs the filter spinner's adapter and listener; currentFilter is still 0 here, so
        // the spinner's first report of position 0 does not trigger filter().
        setFilterSpinner();

        filterStatus = findViewById(R.id.filterStatus);
        // Must exist before any AddPin call, which includes every pin position in it.
        builder = new LatLngBounds.Builder();
        ctx = this;
        farmId = getIntent().getExtras().getString("farmId");
        farmName = getIntent().getExtras().getString("farmName");
        farmDate = getIntent().getExtras().getString("farmDate");
        // total12 and total24 are only passed on to the Stats screen.
        total12 = getIntent().getExtras().getString("total12");
        total24 = getIntent().getExtras().getString("total24");

        ImageView statsBtn = findViewById(R.id.stats_btn);
        statsBtn.setVisibility(View.VISIBLE);
        ImageView backBtn = findViewById(R.id.back_btn);
        TextView txtTitle = findViewById(R.id.titleTxt);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        statsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent stats = new Intent(FarmListandMapActivity.this, Stats.class);
                stats.putExtra("farmId", farmId);
                stats.putExtra("farmName", farmName);
                stats.putExtra("index", 0);
                stats.putExtra("total12", total12);
                stats.putExtra("total24", total24);
                startActivity(stats);
            }
        });
        // Removes every "Sub_" from the title, e.g. "Sub_Oak Hills" shows as "Oak Hills".
        txtTitle.setText(farmName.replaceAll("Sub_", ""));
        startWalking = findViewById(R.id.startWalking);
        emailFarm = findViewById(R.id.emailFarm);
        listFarmDetails = findViewById(R.id.listFarmDetails);
        txtRecordCount = findViewById(R.id.txtRecordCount);
        txtDate = findViewById(R.id.txtDate);
        txtMapView = findViewById(R.id.txtMapView);
        txtListView = findViewById(R.id.txtListView);

        mMapFrame = findViewById(R.id.mMapFrame);
        lyTabs = findViewById(R.id.lyTabs);
        btnCloser = findViewById(R.id.btnCloser);

        try {
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            // The map fragment comes from the layout; getMapAsync calls onMapReady later, often
            // after the records arrive, which is why onMapReady pins the records already held.
            SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
            fragment.getMapAsync(this);
        } catch (Exception e) {
            // The map stays unavailable; the list view still works.
        }

        // provider is picked by Criteria below; with false, getBestProvider may return a provider
        // that is currently disabled.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();

        // Getting the name of the best provider
        provider = locationManager.getBestProvider(criteria, false);

        // Without either location permission it is asked for, and the screen loads without a
        // last known location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The screen keeps loading while the dialog is shown; the grant result does not
            // restart anything here.
            ActivityCompat.requestPermissions(this, perms, PERM_REQUEST_CODES);
        } else {
            // location stays null when the provider has no cached fix; getClosestProperty measures
            // from the GpsTracker fix instead.
            location = locationManager.getLastKnownLocation(provider);
        }
        // With the GPS provider off, the system location settings open on top of this screen,
        // which keeps loading behind them.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

        txtDate.setText("Date:" + farmDate);
        txtMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUI(txtMapView);
            }
        });
        txtListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUI(txtListView);
            }
        });
        // Opens PropertyDetail at the first record with startActivity, so coming back does not
        // pass through onActivityResult.
        startWalking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lActivity = new Intent(FarmListandMapActivity.this, PropertyDetail.class);
                lActivity.putExtra("farmId", farmId);
                lActivity.putExtra("farmName", farmName);
                lActivity.putExtra("index", 0);
                startActivity(lActivity);
            }
        });

        // Sends the current filter position and status id so the email covers the same records as
        // this list.
        emailFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lActivity = new Intent(FarmListandMapActivity.this, EmailActivity.class);
                lActivity.putExtra("farmId", farmId);
                lActivity.putExtra("farmName", farmName);
                lActivity.putExtra("FilterID", currentFilter);
                lActivity.putExtra("StatusID", currentStatus);
                startActivity(lActivity);
            }
        });

        // Collects the location permissions not yet granted and requests them; the search for the
        // closest record starts only when both are already held, so after granting the user taps
        // again. The whole check runs only on API 23 and above.
        btnCloser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> permissions = new ArrayList<>();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String perm : perms) {
                        if (ContextCompat.checkSelfPermission(FarmListandMapActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.shouldShowRequestPermissionRationale(FarmListandMapActivity.this, perm);
                            permissions.add(perm);
                        }
                    }
                    if (permissions.size() > 0) {
                        ActivityCompat.requestPermissions(FarmListandMapActivity.this, permissions.toArray(new String[permissions.size()]), PERM_REQUEST_CODES);
                    } else {
                        // The progress dialog stays up until the tracker reports a fix.
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                        // The tracker's first fix triggers the closest-record search and opens
                        // PropertyDetail.
                        new GpsTracker(FarmListandMapActivity.this, new GpsTracker.GpsTrackerListener() {
                            @Override
                            public void onLocationUpdate(Location location) {
                                currentLat = location.getLatitude();
                                currentLon = location.getLongitude();

                                // Searches FarmLists as it stands, so an active search or filter
                                // limits which records can be chosen.
                                getClosestProperty();
                                mHandler.sendEmptyMessage(STOP_PROGRESS);
                            }
                        });

                    }
                }
            }
        });

        // The row position equals the FarmLists position because the adapter wraps that list;
        // request code 2 lets onActivityResult reload the records afterwards.
        listFarmDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent lActivity = new Intent(FarmListandMapActivity.this, PropertyDetail.class);
                lActivity.putExtra("farmId", farmId);
                lActivity.putExtra("farmName", farmName);
                lActivity.putExtra("index", i);
                startActivityForResult(lActivity, 2);
            }
        });

        Context context = getApplicationContext();
        // Check Internet Status
        boolean isInternetPresent = NetworkUtils.hasActiveInternet(context);


        // Check for internet connection
        if (isInternetPresent) {
            // getStatus and getList run on separate threads at once, so their replies can arrive
            // in either order; the status spinner and the list are filled independently.
            getStatus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 5000);
            getList();
        } else {
            // Show a toast for the missing connection
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();

        }
        // The screen starts on the list tab; the map frame stays hidden until the map tab is
        // tapped.
        changeUI(txtListView);
        // Any status choice clears both record lists and refetches with the new status id through
        // filter().
        filterStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View arg1,
                                       int arg2, long arg3) {
                filter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        filterStatus.setBackgroundResource(R.drawable.btn_border);
        filterStatus.setTintColor(R.color.white);
        filterStatus.setTextColor(getResources().getColor(R.color.white));
        filterStatus.setArrowTintColor(R.color.white);
        EditText edittextAddress=findViewById(R.id.editSearch);

        // Searches when the keyboard's Done action fires; returning false leaves the default
        // action handling, such as closing the keyboard, in place.
        edittextAddress.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String query = v.getText().toString();
                    search(query);

                }
                return false;
            }
        });
    }

    /**
     * Fills filterOccupancy with the fixed filter labels; the entries indented with spaces sit
     * under the "Long Term Home Owners" header, which is shown grey and cannot be selected.
     */
    void setFilterSpinner(){

        String[] customArray={"Complete Farm","Recent Buyers","Out Of State","Absentee"
                ,"Occupied","New Home Owners","Focus Farm",
                "Long Term Home Owners","   1-2 Years","   2 + years","   2 - 5 years","   5 - 13 Years","   The Duo","   13+","   Empty Nesters",
                "Home Owners Exeption","Stay Years","Recently Updated","W/Notes","Anniversary","Multi Property Owners",
                "Multi Property Sellers","Favorites","Flagged","Notice of Default","Notice of Trustee Sales",
                "W/Phones ","W/Emails","Marriages","Births","Divorces","Deaths","Listed","Potential Flippers",
                "Equity","Potential Investment Properties","Previously Listed"};

        filters = new ArrayList<String>(Arrays.asList(customArray));
        filterOccupancy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner also reports its first selection, which is the filter already loaded.
                if (pos != currentFilter) {
                    filter();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // isEnabled and getDropDownView compare labels, not positions, so the header rule follows
        // the text "Long Term Home Owners" wherever it sits in the array.
        spinnerFiltersAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, filters){
            @Override
            public boolean isEnabled(int position) {

                String item = filters.get(position);
                if ( item.equalsIgnoreCase("Long Term Home Owners") )     {
                    // Group header for the entries below; not selectable
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                String item = filters.get(position);

                // Drop-down rows are recycled, so both branches set color and size; otherwise a
                // reused header row would keep its grey 16 sp style.
                if(item.equalsIgnoreCase("Long Term Home Owners"))
                {
                    tv.setTextColor(ContextCompat.getColor(FarmListandMapActivity.this,R.color.md_grey_500));
                    tv.setTextSize(16.0f);
                }
                else
                {
                    tv.setTextSize(14.0f);
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerFiltersAdapter.setDropDownViewResource(R.layout.custom_spinner_combo);

        filterOccupancy.setAdapter(spinnerFiltersAdapter);
    }

    /**
     * Finds the record nearest to the GpsTracker fix (currentLat/currentLon) and opens it in PropertyDetail.
     */
    public void getClosestProperty(){

        // Distances are in meters, so any real distance is below this start value; when no record
        // has usable coordinates, position stays 0 and the first record opens.
        float min=1000000000;
        int index = 0;
        int position=0;
        Location here = new Location("");
        here.setLatitude(currentLat);
        here.setLongitude(currentLon);
        for ( Farms p: FarmLists) {
            String mLongitude = p.getmLongitude();
            String mLatitude = p.getmLatitude();
            // Records with empty coordinates are skipped; a value that is not a number would make
            // parseDouble throw.
            if(mLongitude.length()>0 &&mLatitude.length()>0 ){


                double lat = Double.parseDouble(mLatitude);
                double lng = Double.parseDouble(mLongitude);

                // A latitude or longitude of exactly 0.0 is treated as missing, so such a record
                // is never chosen.
                if(lat!=0.0 && lng!=0.0){
                    Location locationLand = new Location("");
                    locationLand.setLatitude(lat);
                    locationLand.setLongitude(lng);

                    // Distance is measured from the latest GpsTracker fix.
                    float distance = here.distanceTo(locationLand);
                    // Keeps the first record at the smallest distance, e.g. records at 120 m, 45 m
                    // and 45 m give position 1.
                    if(distance<min){
                        min=distance;
                        position=index;
                    }
                }

            }
            // index advances for skipped records too, so position stays a FarmLists index as
            // PropertyDetail expects.
            index++;
        }

        Intent lActivity = new Intent(FarmListandMapActivity.this, PropertyDetail.class);

        lActivity.putExtra("farmId", farmId);
        lActivity.putExtra("farmName", farmName);
        lActivity.putExtra("index", position);
        startActivityForResult(lActivity, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 marks PropertyDetail opened for a result. The records reload when the
        // notes flag is set (and it is then reset), when no result intent came back, and when the
        // result code is 3; the first two exclude each other, but result code 3 adds a reload of
        // its own.
        if (requestCode == 2) {
            AppPreference preference = new AppPreference(getApplicationContext());
            if (preference.getIsNotesChanged()) {
                getList();
                preference.setIsNotesChanged(false);
            }
            else if (data == null) {
                getList();
            }
            if (resultCode == 3) {
                getList();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Rebuilds FarmLists and the map pins from FarmListsComplete without a server call. The match
     * is a case-insensitive substring test on house number, street name and owner first and last
     * name, e.g. "oak" matches street "Oak Ln"; an empty query restores every record.
     */
    private void search(String query) {
        this.FarmLists.clear();
        if (this.mMapView != null)
            this.mMapView.clear();
        int i = 0;
        for (Farms f:FarmListsComplete) {
            boolean isAdd = false;
            if (query.length() > 0) {
                String lowerQuery = query.toLowerCase();
                if (f.getmHouseNumber().toLowerCase().contains(lowerQuery) ||
                        f.getmStreetName().toLowerCase().contains(lowerQuery) ||
                        f.getmOwnerFirstName().toLowerCase().contains(lowerQuery) ||
                        f.getmOwnerLastName().toLowerCase().contains(lowerQuery)) {
                    isAdd = true;
                }
            }else{
                isAdd=true;
            }
            if (isAdd){
                this.FarmLists.add(f);
                // i counts over FarmListsComplete, so the marker maps to the record's full-list
                // position even when earlier records were filtered out.
                AddPin(f,i);}
            i++;
        }

        // A new adapter over the narrowed list; the drag and drop listeners set on the list view
        // stay in place.
        aAdapter = new FarmsRecordsAdapter(getApplicationContext(), -1, this.FarmLists);
        listFarmDetails.setAdapter(aAdapter);
    }

    /**
     * Server-side filtering: empties both lists and the map, reads the two spinners into
     * currentFilter and currentStatus, then refetches.
     */
    private void filter(){
        this.FarmLists.clear();
        this.FarmListsComplete.clear();
        if (this.mMapView != null)
            this.mMapView.clear();
        currentFilter=filterOccupancy.getSelectedItemPosition();
        int selectedIndex=filterStatus.getSelectedIndex();
        // Position 0 is "All Status"; position k reads listStatus entry k - 1, e.g. position 2
        // uses listStatus.get(1) and sends its id.
        if (selectedIndex>0){
            Status status =listStatus.get(selectedIndex-1);
            currentStatus=Integer.parseInt(status.getId());
        }else{
            currentStatus=0;
        }
        getList();
    }

    /**
     * Adds one record's pin, green-lit by the owner-occupied flag: "y" in any case picks the owner
     * icon, anything else the renter icon. The position is included in the camera bounds before
     * the marker is added, and any exception, such as empty coordinates or a map not ready yet, is
     * only logged, leaving that record without a marker.
     */
    private void AddPin(Farms farm, int index) {

        try {
            LatLng position = new LatLng(Double.parseDouble(farm.getmLatitude()), Double.parseDouble(farm.getmLongitude()));
            this.builder.include(position);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(position)
                    .title(farm.getmOwnerFirstName() + "-" + farm.getmAPN())

                    .snippet(farm.getmOwnerMailAddress() + "," + farm.getmOwnerMailCity()
                            + "," + farm.getmOwnerMailState());
            if (farm.getmOwnerOccupied().equalsIgnoreCase("y")) {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_owner));
            } else {

                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_renter));
            }
            Marker marker = mMapView.addMarker(markerOption);
            // Stores the caller's index, which every caller takes from FarmListsComplete.
            mMarkers.put(marker.getId(), index);

        } catch (Exception e) {
            Utils.debug("Xceptions : " + e.getMessage());
        }
    }

    /**
     * Fetches the farm's status list on a worker thread and always posts STATUS_DOWNLOADED, even
     * when the reply is null; that branch does not dismiss the progress dialog, which the record
     * fetch closes.
     */
    private void getStatus() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Thread projectListThread = new Thread(new Runnable() {
            public void run() {

                String METHOD_NAME = "GetStatusList";

                SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                request.addProperty("FarmID", farmId);


                WSSoap mWSSoap = new WSSoap();
                statusSo = mWSSoap.makeSoapRequest(METHOD_NAME, request);
                if (statusSo != null)
                    Utils.debug("Soap Object Result : " + statusSo.toString());
                mHandler.sendEmptyMessage(STATUS_DOWNLOADED);

            }
        });
        projectListThread.start();
    }

    /**
     * Fetches the records on a worker thread as one page of up to 3000, sending the current filter
     * and status along with the user profile from AppPreference, then posts RESULT_SUCCESS and
     * STOP_PROGRESS in that order.
     */
    private void getList() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Thread projectListThread = new Thread(new Runnable() {
            public void run() {

                String METHOD_NAME = "GetFarmRecordsPaginated";

                SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                request.addProperty("FarmID", farmId);
                request.addProperty("PageNumber", 1);
                request.addProperty("RecordsPerPage", 3000);
                request.addProperty("FilterID", currentFilter);
                request.addProperty("Status", currentStatus);

                SoapObject user = new SoapObject("http://tempuri.org/", "oUser");
                AppPreference preference = new AppPreference(getApplicationContext());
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
                request.addProperty("oUser",user);

                WSSoap mWSSoap = new WSSoap();
                so = mWSSoap.makeSoapRequest(METHOD_NAME, request);
                // Posted even when the request fails and so is null; the handler checks for null
                // and then leaves the cleared lists empty.
                mHandler.sendEmptyMessage(RESULT_SUCCESS);
                mHandler.sendEmptyMessage(STOP_PROGRESS);

            }
        });
        projectListThread.start();
    }

    /**
     * Tells the server a record's new 1-based position. The adapter has already been reordered
     * locally, and no RESULT_SUCCESS is posted, so the list is not rebuilt from this reply.
     */
    private void changeOrder(final int recordId, final int to) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Thread projectListThread = new Thread(new Runnable() {
            public void run() {

                String METHOD_NAME = "UpdateRecordOrder";

                SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                request.addProperty("FarmID", farmId);
                request.addProperty("RecordID", recordId);
                request.addProperty("NewIndex", to);

                SoapObject user = new SoapObject("http://tempuri.org/", "oUser");
                AppPreference preference = new AppPreference(getApplicationContext());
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
                request.addProperty("oUser",user);

                WSSoap mWSSoap = new WSSoap();
                so = mWSSoap.makeSoapRequest(METHOD_NAME, request);
                mHandler.sendEmptyMessage(STOP_PROGRESS);

            }
        });
        projectListThread.start();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper; worker threads reach the UI only through messages to this handler.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    if (mProgressDialog == null) {
                        mProgressDialog = Utils.createProgressDialog(FarmListandMapActivity.this);
                        mProgressDialog.show();
                    } else {
                        mProgressDialog.show();
                    }
                    // Clears any further queued SHOW_PROGRESS messages, so several fetches started
                    // together show one dialog.
                    this.removeMessages(SHOW_PROGRESS);
                    break;

                case STOP_PROGRESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // One dismissal serves all fetches in flight, so the dialog can close while
                    // another request is still running.
                    this.removeMessages(STOP_PROGRESS);
                    break;
                case PROBLEM_IN_CONNECTING_SERVER:
                    String message = "Problem in Connecting server";
                    Utils.displayToast(message, FarmListandMapActivity.this);
                    this.removeMessages(PROBLEM_IN_CONNECTING_SERVER);
                    break;
                case RESULT_FAILED:
                    String errorMessage = "Network Error, Try again.";
                    Utils.displayToast(errorMessage, FarmListandMapActivity.this);
                    this.removeMessages(RESULT_FAILED);
                    break;

                case RESULT_SUCCESS:

                    // Fresh lists replace the old ones, and the map and marker table are cleared,
                    // so a reload never mixes in pins from the previous reply.
                    FarmLists = new ArrayList<Farms>();
                    FarmListsComplete = new ArrayList<Farms>();
                    if (mMapView != null)
                        mMapView.clear();
                    mMarkers.clear();
                    int value = 0;
                    if (so != null) {

                        // The reply holds the total record count at property 1 and the records
                        // container at property 0; the count shown can exceed the 3000 records
                        // requested in one page.
                        value = Integer.parseInt(so.getPropertyAsString(1));
                        SoapObject farms = (SoapObject) so.getProperty(0);
                        txtRecordCount.setText("Records: " + value);

                        for (int jk = 0; jk < farms.getPropertyCount(); jk++) {
                            // Fields are read by position, 0 to 61, plus AutoUpdate and LinkPDF by
                            // name, so the server's field order must match these indexes exactly.
                            SoapObject farmData = (SoapObject) farms.getProperty(jk);
                            Farms f = new Farms();
                            f.setmId(farmData.getPropertyAsString(0));
                            f.setmAPN(farmData.getPropertyAsString(1));
                            f.setmFIPS(farmData.getPropertyAsString(2));

                            f.setmHouseNumber(farmData.getPropertyAsString(3));
                            f.setmStreetPrefix(farmData.getPropertyAsString(4));
                            f.setmStreetName(farmData.getPropertyAsString(5));
                            f.setmOwnerFullName(farmData.getPropertyAsString(6));
                            f.setmOwnerFirstName(farmData.getPropertyAsString(7));
                            f.setmOwnerMiddleName(farmData.getPropertyAsString(8));
                            f.setmOwnerLastName(farmData.getPropertyAsString(9));
                            f.setmOwnerFirstName2(farmData.getPropertyAsString(10));
                            f.setmOwnerMiddleName2(farmData.getPropertyAsString(11));
                            f.setmOwnerLastName2(farmData.getPropertyAsString(12));
                            f.setmZoning(farmData.getPropertyAsString(13));
                            f.setmNumberofUnits(farmData.getPropertyAsString(14));

                            f.setmSaleTypeCode(farmData.getPropertyAsString(15));
                            f.setmSalesDocumentNumber(farmData.getPropertyAsString(16));
                            f.setmAssessedImprovePercent(farmData.getPropertyAsString(17));
                            f.setmAssessedImprovementValue(farmData.getPropertyAsString(18));
                            f.setmLotArea(farmData.getPropertyAsString(19));
                            f.setmLotAreaUnit(farmData.getPropertyAsString(20));
                            f.setmYearBuilt((farmData.getPropertyAsString(21)));

                            f.setmTBMapPageGrid(farmData.getPropertyAsString(22));
                            f.setmOwnerOccupied(farmData.getPropertyAsString(23));
                            f.setmRooms(farmData.getPropertyAsString(24));

                            f.setmBedrooms(farmData.getPropertyAsString(25));
                            f.setmBathrooms(farmData.getPropertyAsString(26));
                            f.setmPool(farmData.getPropertyAsString(27));
                            f.setmNumberofStories(farmData.getPropertyAsString(28));
                            f.setmBuildingArea(farmData.getPropertyAsString(29));

                            f.setmCity(farmData.getPropertyAsString(30));
                            f.setmState(farmData.getPropertyAsString(31));
                            f.setmZip(farmData.getPropertyAsString(32));
                            f.setmZip4(farmData.getPropertyAsString(33));
                            f.setmUnitType(farmData.getPropertyAsString(34));
                            f.setmUnitNumber(farmData.getPropertyAsString(35));
                            f.setmLatitude(farmData.getPropertyAsString(36));
                            f.setmLongitude(farmData.getPropertyAsString(37));
                            f.setmUseCode(farmData.getPropertyAsString(38));
                            f.setmOwner(farmData.getPropertyAsString(39));
                            f.setmUseCodeDescription((farmData.getPropertyAsString(40)));
                            f.setmOwnerMailUnitType((farmData.getPropertyAsString(41)));
                            f.setmOwnerMailUnit((farmData.getPropertyAsString(42)));
                            f.setmOwnerMailAddress((farmData.getPropertyAsString(43)));
                            f.setmOwnerMailCity((farmData.getPropertyAsString(44)));
                            f.setmOwnerMailState((farmData.getPropertyAsString(45)));
                            f.setmOwnerMailZip((farmData.getPropertyAsString(46)));
                            f.setmOwnerMailZip4((farmData.getPropertyAsString(47)));
                            f.setmAssessmentYear((farmData.getPropertyAsString(48)));
                            f.setmLatestSaleRecordingDate((farmData.getPropertyAsString(49)));
                            f.setmTaxDelinquency((farmData.getPropertyAsString(50)));
                            f.setmTaxRateCodeArea((farmData.getPropertyAsString(51)));
                            f.setmTotalMarketValue((farmData.getPropertyAsString(52)));
                            f.setmLoanAmount((farmData.getPropertyAsString(53)));
                            f.setmBorrowAmount((farmData.getPropertyAsString(54)));
                            f.setmTotalAssessedValue((farmData.getPropertyAsString(55)));
                            f.setmLatestSalePrice((farmData.getPropertyAsString(56)));
                            f.setmNotes(farmData.getPropertyAsString(57));
                            f.setmOrder((farmData.getPropertyAsString(58)));
                            f.setmAutoUpdate(farmData.getPropertyAsString("AutoUpdate"));
                            f.setmLinkPDF(farmData.getPropertyAsString("LinkPDF"));


                            f.setRecordStatus(farmData.getPropertyAsString(59));
                            f.setColorStatus(farmData.getPropertyAsString(60));

                            f.setDescriptionStatus(farmData.getPropertyAsString(61));

                            FarmLists.add(f);
                            FarmListsComplete.add(f);
                            // jk is both the reply position and the FarmListsComplete position, so
                            // the marker index matches the full list.
                            AddPin(f,jk);
                        }

                        aAdapter = new FarmsRecordsAdapter(getApplicationContext(), -1, FarmLists);

                        listFarmDetails.setAdapter(aAdapter);
                        listFarmDetails.setDropListener(onDrop);
                        listFarmDetails.setRemoveListener(onRemove);

                        // Sorting starts on a long press of the row's parent view; removal is
                        // disabled, so only reordering, and through onDrop the UpdateRecordOrder
                        // call, can happen.
                        DragSortController controller = new DragSortController(listFarmDetails);
                        controller.setDragHandleId(R.id.parent);
                        controller.setRemoveEnabled(false);
                        controller.setSortEnabled(true);
                        controller.setDragInitMode(DragSortController.ON_LONG_PRESS);

                        listFarmDetails.setFloatViewManager(controller);
                        listFarmDetails.setOnTouchListener(controller);
                        listFarmDetails.setDragEnabled(true);

                        // Hands the freshly loaded list to Globals, from which PropertyDetail
                        // reads records by index.
                        Globals globals = Globals.getInstance();
                        globals.setFarm(FarmLists);
                        EditText edittextAddress=findViewById(R.id.editSearch);
                        String query = edittextAddress.getText().toString();
                        // Reapplies the text still in the search box, so a reload keeps showing
                        // the narrowed records.
                        if (query.length()>0){
                            search(query);
                        }
                    }
                    this.removeMessages(RESULT_SUCCESS);
                    break;
                case STATUS_DOWNLOADED:
                    // The status reply is a flat list of entries with id at 0, name at 1 and color
                    // at 2; a failed request (null) leaves only "All Status".
                    int itemCount = statusSo == null ? 0 : statusSo.getPropertyCount();
                    // Appends without clearing; getStatus runs once from onCreate, so the list is
                    // filled once.
                    lstStatus.add("All Status");
                    for (int jk = 0; jk < itemCount; jk++) {
                        SoapObject statusData = (SoapObject) statusSo.getProperty(jk);
                        Status status = new Status();
                        String name=statusData.getPropertyAsString(1);
                        status.setName(name);
                        // "No Status" entries are left out of both lists together, keeping
                        // lstStatus position k matched to listStatus entry k - 1.
                        if (!name.equalsIgnoreCase("No Status")) {
                            status.setId(statusData.getPropertyAsString(0));
                            status.setColor(statusData.getPropertyAsString(2));
                            listStatus.add(status);
                            lstStatus.add(name);
                        }
                    }
                    filterStatus.attachDataSource(lstStatus);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dismisses a dialog still showing so it is not left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        // make sure no leaks!!!
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returning false keeps the map's default behavior: the camera moves to the marker and its
     * info window opens.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker id maps to the FarmListsComplete position stored by AddPin; PropertyDetail
        // reads FarmLists (Globals), which search and reordering change, so it is looked up there.
        int index = FarmLists.indexOf(FarmListsComplete.get(mMarkers.get(marker.getId())));
        Intent lActivity = new Intent(FarmListandMapActivity.this,PropertyDetail.class);
        lActivity.putExtra("index", index);
        lActivity.putExtra("farmId", farmId);
        lActivity.putExtra("farmName", farmName);
        // Saved so the map load callback can restore this view instead of refitting all pins.
        cameraPosition=mMapView.getCameraPosition();
        startActivityForResult(lActivity, 2);
    }

    @Override
    public void onGlobalLayout() {

    }

    /**
     * Shows the map frame or the list for the tapped tab and swaps the two tabs' colors; any other
     * view changes nothing but the tab border.
     */
    @SuppressWarnings("deprecation")
    void changeUI(View v) {

        switch (v.getId()) {
            case R.id.txtMapView:
                mMapFrame.setVisibility(View.VISIBLE);
                listFarmDetails.setVisibility(View.GONE);

                txtListView.setBackgroundColor(Color.WHITE);
                txtListView.setTextColor(getResources().getColor(R.color.btn_color));
                txtMapView.setTextColor(Color.WHITE);
                txtMapView.setBackgroundColor(getResources().getColor(R.color.btn_color));

                break;
            case R.id.txtListView:
                mMapFrame.setVisibility(View.GONE);
                listFarmDetails.setVisibility(View.VISIBLE);
                txtMapView.setBackgroundColor(Color.WHITE);
                txtMapView.setTextColor(getResources().getColor(R.color.btn_color));
                txtListView.setTextColor(Color.WHITE);
                txtListView.setBackgroundColor(getResources().getColor(R.color.btn_color));
                break;

        }

        // The border drawable is set again on every call, whichever tab was tapped.
        lyTabs.setBackground(getResources().getDrawable((R.drawable.btn_border)));
    }
}
