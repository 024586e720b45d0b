/*
 * Screen for creating a subdivision farm. The user types an address, picks one of the Google
 * Geocoding suggestions and presses Go, which centres the map and asks the wsFarming service for
 * subdivision polygons in the city and state taken from the geocoding reply. The service result
 * arrives in Wsdl2CodeFinished, which draws the polygons and keeps them in lst. A later tap inside
 * one of them opens a naming dialog that starts SaveFarmActivity with the polygon's coordinates.
 * State shared across these steps: selectedCity and selectedState, the picked coordinates in
 * mSelectLat and mSelectLong, lst, and the creating flag.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.ixvonia.fidelitylivefarm.app.MyApplication;
import com.ixvonia.fidelitylivefarm.helper.MySupportMapFragment;
import com.ixvonia.fidelitylivefarm.models.LatLongData;
import com.ixvonia.fidelitylivefarm.utils.AppConstants;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Utils;
import com.ixvonia.fidelitylivefarm.webservices.Coord;
import com.ixvonia.fidelitylivefarm.webservices.IWsdl2CodeEvents;
import com.ixvonia.fidelitylivefarm.webservices.Polygon;
import com.ixvonia.fidelitylivefarm.webservices.User;
import com.ixvonia.fidelitylivefarm.webservices.VectorPolygon;
import com.ixvonia.fidelitylivefarm.webservices.wsFarming;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself is the location listener, the map-ready callback and the IWsdl2CodeEvents
 * handler, and it is passed to the wsFarming constructor.
 */
public class CreateSubdivision extends FragmentActivity implements LocationListener, OnMapReadyCallback,
        IWsdl2CodeEvents {

    private LocationManager locationManager;
    /**
     * Provider name chosen by getBestProvider; it is used only for the last known location.
     */
    private String provider = "";
    /**
     * Last known fix, or null without permission or without a fix; onMapReady uses it to pick the
     * starting camera.
     */
    Location location;
    /**
     * Coordinates of the last fix used to centre the camera.
     */
    double lat, lng;
    /**
     * Current camera target, updated by the camera listener and sent to SaveFarmActivity when a
     * farm is created.
     */
    public double latitude, longitude;
    /**
     * Null until onMapReady runs; the Go button and the service callbacks draw on it.
     */
    private GoogleMap mMapView;
    private AutoCompleteTextView edtAddress;
    private ImageView btnGo;
    private MySupportMapFragment customMapFragment;

    /**
     * Coordinate strings of the picked suggestion; they stay empty until one is picked, and the Go
     * button checks for that.
     */
    private String mSelectLat = "";
    private String mSelectLong = "";
    /**
     * Parallel to placeList: index i in both lists belongs to geocoding result i, and both are
     * rebuilt on each reply.
     */
    private ArrayList<LatLongData> autoCompleteAl;
    private ArrayList<String> placeList;
    /**
     * True after a suggestion is picked, so a reply that arrives later does not reopen the
     * dropdown; every text change clears it.
     */
    boolean isDropDownShown = false;
    /**
     * Text changes query the geocoder only after the field has been touched once; nothing sets it
     * back to false.
     */
    boolean isTouchable = false;
    /**
     * Created when a service request starts; it is null before the first request.
     */
    private ProgressDialog progressDialog;

    boolean isDraw = false;


    wsFarming ws;
    /**
     * Polygons from the last service result; while it is null, map taps do nothing.
     */
    VectorPolygon lst;
    /**
     * True while a create dialog is open.
     */
    boolean creating;

    /**
     * Application context, used to read AppPreference when Go is pressed.
     */
    private Context ctx;

    /**
     * Short names from the first geocoding result, for example a city name and a state code; they
     * are sent to the service and to SaveFarmActivity.
     */
    String selectedCity, selectedState;

    /**
     * Coordinates of the tapped polygon as strings, refilled on each tap.
     */
    private ArrayList<LatLongData> sendLatLngAl = new ArrayList<LatLongData>();

    /**
     * Wires up the screen. The map arrives asynchronously through onMapReady, so mMapView is not
     * set while onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subdivision);


        // The activity is handed in so the service reports back through the Wsdl2Code methods
        // below.
        ws = new wsFarming(this);

        ctx = getApplicationContext();

        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);


        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        titleTxt.setText("Create Subvidivion Farm");


        edtAddress = (AutoCompleteTextView) findViewById(R.id.edtAddress);
        btnGo = (ImageView) findViewById(R.id.imgGo);


        // Getting LocationManager object from System Service LOCATION_SERVICE
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();

        // Getting the name of the best provider
        provider = locationManager.getBestProvider(criteria, false);

        // Getting Current Location
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without either location permission it is asked for, and the screen is set up
            // without a last known location.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            location = locationManager.getLastKnownLocation(provider);
        }
        // GPS is checked whether or not location permission was granted.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // open the location settings when GPS is off
        if (!gps_enabled) {
            // The settings screen opens on top of this one, and the rest of onCreate still runs.
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(myIntent);
        }

        // An exception from finding or casting the map fragment is caught and ignored.
        try {

            customMapFragment = ((MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            customMapFragment.getMapAsync(this);

        } catch (Exception e) {

        }

        edtAddress.setOnItemClickListener(new AddressItemClickListener());

        // Go needs a picked suggestion. It centres the map there and then asks the service for
        // subdivisions.
        btnGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!mSelectLat.isEmpty() && !mSelectLong.isEmpty()) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard so the map is visible during the camera animation.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    // The strings come from the geocoding JSON, so they parse as decimal degrees.
                    LatLng selectedLatLng = new LatLng(Double.parseDouble(mSelectLat),
                            Double.parseDouble(mSelectLong));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(selectedLatLng) // Sets the center of the map to the selected location
                            .zoom(17) // Sets the zoom
                            .bearing(90) // Sets the orientation of the camera to east
                            .tilt(30) // Sets the tilt of the camera to 30 degrees
                            .build(); // Creates a CameraPosition from the builder

                    // Every press adds another marker, and earlier markers stay.
                    mMapView.addMarker(new MarkerOptions().position(selectedLatLng));

                    mMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);

                    AppPreference m_Pref = new AppPreference(ctx);


                    // Request identity: the saved address and email from preferences, with fixed
                    // operation and brand ids.
                    User user = new User();
                    user.address = m_Pref.getAddress();
                    user.operationID = "0";
                    user.brandID = "4";
                    user.email = m_Pref.getEmail();

                    ws.setUrl("https://farming.example/wsFarming.asmx");

                    try {
                        // Asynchronous; the polygons arrive in Wsdl2CodeFinished. City and state
                        // come from the most recent geocoding reply.
                        ws.GetSubdivisionsAsync(user, selectedCity, selectedState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Reached when no suggestion has been picked yet, so both coordinate strings
                    // are empty.
                    Utils.displayToast("Please enter valid keyword", CreateSubdivision.this);
                }
            }
        });


        edtAddress.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                isTouchable = true;

                // Returning false lets the field handle the touch normally, so focus and the
                // keyboard still work.
                return false;
            }
        });

        edtAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A new keystroke allows the next reply to show its dropdown again.
                isDropDownShown = false;

                // Empty text sends no request and leaves the previous suggestions in place.
                if (edtAddress.getText().length() == 0) {

                } else {
                    if (isTouchable) {
                        // One geocoding request is sent per text change once the field has been
                        // touched.
                        GetLocationName(edtAddress.getText().toString());
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Recentres on a new fix at zoom 14.
     */
    @Override
    public void onLocationChanged(Location location) {

        lat = location.getLatitude();
        lng = location.getLongitude();

        mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));

    }

    /**
     * Provider state changes are ignored.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Configures the hybrid map and its gestures, chooses the starting camera and installs the tap
     * handler that opens the create dialog.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMapView = googleMap;
        mMapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMapView.getUiSettings().setZoomControlsEnabled(true);
        mMapView.getUiSettings().setCompassEnabled(true);
        mMapView.getUiSettings().setMyLocationButtonEnabled(true);

        mMapView.getUiSettings().setRotateGesturesEnabled(true);
        mMapView.getUiSettings().setScrollGesturesEnabled(true);
        mMapView.getUiSettings().setTiltGesturesEnabled(true);
        mMapView.getUiSettings().setZoomGesturesEnabled(true);

        // latitude and longitude follow the camera target, which the saved farm gets.
        mMapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {

                LatLng target = mMapView.getCameraPosition().target;

                latitude = target.latitude;
                longitude = target.longitude;

            }
        });

        // With a known fix the camera goes there at zoom 15; otherwise the user is told and the
        // camera goes to the AppConstants default position at zoom 14.
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();

            mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        } else {
            Toast.makeText(getApplicationContext(), "Location service is disabled in your device. Please enable it",
                    Toast.LENGTH_LONG).show();

            mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppConstants.mLatitude,
                    AppConstants.mLongitude), 14));
        }

        // setMyLocationEnabled needs a location permission; the map click listener does not.
        if (ActivityCompat.checkSelfPermission(CreateSubdivision.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(CreateSubdivision.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMapView.setMyLocationEnabled(true);
        }



        // Runs the hit test for taps. Each polygon in lst is rebuilt as a point list, and the
        // first one that contains the tap opens the create dialog.
        mMapView.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
            @Override
            public void onMapClick(LatLng latLng){
                if(lst!=null)
                {
                    for (Polygon p:lst)
                    {
                        // Once a hit sets creating, the remaining polygons are skipped. This keeps
                        // sendLatLngAl holding the hit polygon's points instead of those of a
                        // later polygon.
                        if(!creating)
                        {
                            List<LatLng> points = new ArrayList<LatLng>();
                            ArrayList<LatLng> displayLatLng = new ArrayList<LatLng>();

                            // Cleared for every polygon examined, so after the loop it holds the
                            // last polygon checked, which is the hit one when there was a hit.
                            sendLatLngAl.clear();

                            for(Coord coord:p.listCoords)
                            {
                                LatLng thisCoord=new LatLng(coord.latitude,coord.longitude);

                                LatLongData latLongData = new LatLongData();
                                // Stored as text by concatenation, for example 29.5 becomes
                                // "29.5".
                                latLongData.setmLat(""+coord.latitude);
                                latLongData.setmLong(""+coord.longitude);

                                points.add(thisCoord);
                                displayLatLng.add(thisCoord);

                                sendLatLngAl.add(latLongData);
                            }
                            // The geodesic flag makes the test treat edges as great-circle
                            // segments. Passing false would test them as straight lines on the
                            // Mercator projection.
                            if(PolyUtil.containsLocation(latLng, points, true))
                            {
                                // While creating is true, further taps open no second dialog.
                                // Create, Cancel and closing the dialog reset it.
                                creating=true;
                                Log.v("Hiram",p.name);

                                AlertDialog.Builder builder = new AlertDialog.Builder(CreateSubdivision.this);
                                builder.setTitle("Create a Farm");
                                // Shows the name and the turnover to two decimals, for example
                                // 1234.5 becomes "1234.50".
                                builder.setMessage(p.name+" TurnOver:"+String.format("%.2f", p.turnOver));
                                final EditText input = new EditText(CreateSubdivision.this);
                                // The field starts with the subdivision name, which the user may
                                // edit.
                                input.setText(p.name);
                                input.setInputType(InputType.TYPE_CLASS_TEXT);
                                builder.setView(input);
                                builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        creating=false;

                                        String farmName = input.getText().toString();

                                        // An empty name closes the dialog without starting
                                        // anything; creating is already reset at that point.
                                        if(farmName.length()>0) {

                                            // For example "Oak Ridge" becomes "Sub_Oak Ridge".
                                            farmName = "Sub_" + farmName;

                                            Intent intent = new Intent(CreateSubdivision.this,
                                                    SaveFarmActivity.class);
                                            intent.putExtra("isPolygon", "1");
                                            intent.putExtra("farmName", farmName);
                                            // These are the camera target at the moment Create is
                                            // pressed, not the polygon centre.
                                            intent.putExtra("latitude", latitude);
                                            intent.putExtra("longitude",longitude);
                                            intent.putExtra("sendLatLngAl", sendLatLngAl);
                                            intent.putExtra("displayLatLng",displayLatLng);

                                            // Upper-cased for the save screen, for example
                                            // "Austin" becomes "AUSTIN".
                                            intent.putExtra("selectedCity", selectedCity.toUpperCase());
                                            intent.putExtra("selectedState", selectedState.toUpperCase());

                                            startActivity(intent);
                                        }
                                    }

                                });
                                // Cancel and closing the dialog both reset creating, so the next
                                // tap can open a dialog again.
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        creating=false;
                                    }

                                });
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        creating=false;
                                    }

                                });
                                builder.show();

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the coordinates of the picked autocomplete suggestion
     */
    class AddressItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Runs when the user picks a suggestion; it closes the list and records that entry's
         * coordinates for the Go button.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            edtAddress.dismissDropDown();
            // Set after the dismiss so a geocoding reply still in flight does not show the list
            // again.
            isDropDownShown = true;

            // autoCompleteAl is filled in the same order as placeList. position counts in the
            // adapter's list, which its own text filter may have narrowed, so the picked text is
            // looked up in placeList.
            int index = placeList.indexOf(parent.getItemAtPosition(position));
            // Lat and long are kept as the strings read from the JSON.
            mSelectLat = autoCompleteAl.get(index).getmLat();
            mSelectLong = autoCompleteAl.get(index).getmLong();
        }

    }

    /**
     * Sends a Volley geocoding request for the typed text. The reply rebuilds the suggestion
     * lists, updates city and state and shows the dropdown.
     */
    void GetLocationName(String placeName) {
        // The text is URL-encoded, for example "12 Main St" becomes "12%20Main%20St" and "&"
        // becomes "%26".
        placeName = Uri.encode(placeName);

        // The components filter limits results to the United States.
        String url = "https://maps.google.com/maps/api/geocode/json?components=country:US&sensor=false&address="
                + placeName + "&key=YOUR_API_KEY";

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Utils.debug("response : " + response);

                        if (response != null) {
                            try {

                                JSONObject root = new JSONObject(response);
                                JSONArray results = root.getJSONArray("results");

                                // For example, three results give three entries in placeList and
                                // three in autoCompleteAl, in the same order.
                                int count = results.length();

                                placeList = new ArrayList<String>();
                                autoCompleteAl = new ArrayList<>();

                                for (int i = 0; i < count; ++i) {
                                    String name = results.getJSONObject(i).getString("formatted_address");
                                    placeList.add(name);
                                    // getString turns the numeric lat and lng into text, which Go
                                    // later parses back with parseDouble.
                                    autoCompleteAl.add(new LatLongData(results.getJSONObject(i).getJSONObject("geometry")
                                            .getJSONObject("location").getString("lat"), results.getJSONObject(i).getJSONObject("geometry")
                                            .getJSONObject("location").getString("lng")));

                                    // Cleared for every result. With zero results it keeps its
                                    // previous value, and selectedState is not cleared here.
                                    selectedCity = "";

                                }

                                // City and state come only from the first result's address
                                // components.
                                if (results.length() > 0) {
                                    JSONArray address_components = results.getJSONObject(0).getJSONArray("address_components");
                                    int addresslen = address_components.length();
                                    int k;
                                    for (k = 0; k < addresslen; ++k) {
                                        // The types array is turned into its JSON text, for
                                        // example ["locality","political"], and tested with a
                                        // substring match. A type such as sublocality therefore
                                        // also matches, and a later matching component overwrites
                                        // an earlier one.
                                        if(address_components.getJSONObject(k).getJSONArray("types").toString().contains("locality")) {
                                            selectedCity = address_components.getJSONObject(k).get("short_name").toString();

                                        }

                                        if(address_components.getJSONObject(k).getJSONArray("types").toString().contains("administrative_area_level_1")){
                                            // For a US address this is the state's short code,
                                            // such as "TX".
                                            selectedState=address_components.getJSONObject(k).get("short_name").toString();
                                        }
                                    }

                                }


                                // Both the field view and the dropdown rows are forced to black
                                // text.
                                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateSubdivision.this,
                                        R.layout.dropdown, placeList) {

                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {

                                        View v = super.getView(position, convertView, parent);

                                        ((TextView) v).setTextColor(Color.BLACK);

                                        return v;
                                    }

                                    @Override
                                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                                        View v = super.getDropDownView(position, convertView, parent);

                                        ((TextView) v).setTextColor(Color.BLACK);

                                        return v;
                                    }
                                };

                                // A threshold of 1 lets even one typed character count as enough
                                // to filter, so enoughToFilter passes for any non-empty text.
                                edtAddress.setThreshold(1);
                                edtAddress.setAdapter(adapter);
                                // The dropdown opens only if no suggestion has been picked since
                                // the last keystroke.
                                if (edtAddress.enoughToFilter() && !isDropDownShown) {

                                    edtAddress.showDropDown();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are only logged, and the old suggestions stay.
                Utils.debug("VolleyError " + error.getMessage());

            }
        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Shows an indeterminate wait dialog that the user can cancel with back.
     */
    public void Wsdl2CodeStartedRequest() {
        progressDialog = ProgressDialog.show(this, "Please wait ...",
                "Get Subdivisions ...", true);
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void Wsdl2CodeEndedRequest() {
    }

    /**
     * Shows the service result. The dialog is dismissed, each polygon is drawn, and all vertices
     * are collected so the camera fits them.
     */
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();


        // Replacing lst makes the map tap handler test against the new polygons.
        lst = (VectorPolygon) Data;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Polygon polygon : lst) {
            ArrayList<LatLng> latLngArrayList = new ArrayList<LatLng>();
            for (Coord coord : polygon.listCoords) {
                latLngArrayList.add(new LatLng(coord.latitude, coord.longitude));
            }

            // Polygons from earlier searches stay on the map.
            drawPolygon(latLngArrayList,Color.argb(20,0,120,197));

            for (LatLng l : latLngArrayList) {
                builder.include(l);
            }
        }
        // LatLngBounds.Builder.build throws when nothing was included, so it is called only when
        // polygons exist.
        if (lst.size() > 0) {
            LatLngBounds bounds = builder.build();
            // 20 is the padding in pixels between the polygons and the map edge.
            mMapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
        } else {
            Utils.displayToast("We cannot find any subdivision in the city", CreateSubdivision.this);
        }
        Log.v("Hiram", "" + lst.size());
    }

    /**
     * On failure only the wait dialog is closed; lst keeps the previous polygons, so they remain
     * tappable.
     */
    public void Wsdl2CodeFinishedWithException(Exception ex) {
        // cancel the Progress Dialog
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen, also while the request is still running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Adds an outlined polygon to the map. clickable(false) keeps taps going to the map click
     * listener, which does the hit test with PolyUtil.
     */
    public void drawPolygon(ArrayList<LatLng> latLngArrayList,int fillColor) {

        PolygonOptions drawPolygonOpt = new PolygonOptions().fillColor(0x5500FF00).addAll(latLngArrayList).strokeColor(
                Color.BLUE).clickable(false);
        mMapView.addPolygon(drawPolygonOpt);

    }

}
