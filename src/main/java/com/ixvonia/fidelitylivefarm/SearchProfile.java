/*
 * Provides a property search screen with five swipeable pages: address autocomplete, APN, owner
 * name, camera photo and a detailed address form. A horizontal tab strip stays in step with the
 * pages. Each page is a PlaceholderFragment whose onCreateView builds its own form from the
 * section number stored in its arguments. State and county spinners fetch counties on a background
 * task and save the chosen state and county in AppPreference, so other pages can restore them.
 * Every search calls wsFarming on an AsyncTask, stores non-empty results in the Globals singleton
 * and then opens SearchProfileResults, while the photo page returns camera bytes to the activity,
 * which saves them to a timestamped JPEG and opens Preview.
 */
package com.ixvonia.fidelitylivefarm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.ixvonia.fidelitylivefarm.adapters.PlacesAutoCompleteAdapter;
import com.ixvonia.fidelitylivefarm.adapters.RecyclerTabAdapter;
import com.ixvonia.fidelitylivefarm.app.MyApplication;
import com.ixvonia.fidelitylivefarm.homesanp.camera.CameraSurfaceView;
import com.ixvonia.fidelitylivefarm.homesnap.utils.IOUtils;
import com.ixvonia.fidelitylivefarm.utilities.Validation;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.vmail.ClickListener;
import com.ixvonia.fidelitylivefarm.utils.Globals;
import com.ixvonia.fidelitylivefarm.utils.Utils;
import com.ixvonia.fidelitylivefarm.webservices.County;
import com.ixvonia.fidelitylivefarm.webservices.FarmRecord;
import com.ixvonia.fidelitylivefarm.webservices.User;
import com.ixvonia.fidelitylivefarm.webservices.VectorCounty;
import com.ixvonia.fidelitylivefarm.webservices.VectorFarmRecord;
import com.ixvonia.fidelitylivefarm.webservices.wsCountyFips;
import com.ixvonia.fidelitylivefarm.webservices.wsFarming;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the pager and the tab strip and also serves as the camera's picture callback. The photo
 * page casts its host activity to Camera.PictureCallback, so onPictureTaken here receives the JPEG
 * bytes of every capture made on that page.
 */
public class SearchProfile extends AppCompatActivity implements Camera.PictureCallback {

    /**
     * Assigned in onCreate after setTabRecycler has run. The tab click listener reads it only when
     * a tab is tapped, and by then it has been set.
     */
    ViewPager mViewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Replaced in setTabRecycler by the strings from the search_profile_titles resource array, so
     * the empty list created here is never shown.
     */
    ArrayList<String> titles = new ArrayList<>();
    RecyclerView tabRecycler;
    private RecyclerTabAdapter tabAdapter;
    /**
     * The activity itself, kept so that SaveImage can start Preview from its onPostExecute without
     * holding another reference.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_profile);
        context = this;

        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        titleTxt.setText("Property Profile");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchProfile.this.finish();
            }
        });

        // The tab strip is built before the pager gets its adapter, so tabAdapter already exists
        // when page changes begin. The null check in onPageSelected covers any call that could
        // come earlier.
        setTabRecycler();

        FragmentManager fm = getSupportFragmentManager();
        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(fm);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The pager asks SectionsPagerAdapter for five pages. Pager position p shows the fragment
        // for section p + 1.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Keeps the tab highlight in step with swipes: the selected page position becomes the tab
        // adapter's selected index, and notifyDataSetChanged redraws the strip. The tab click
        // handler in setTabRecycler does the reverse, so tab and page stay aligned whichever one
        // the user moves.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (null != tabAdapter) {
                    tabAdapter.setSelected_index(position);
                    tabAdapter.notifyDataSetChanged();
                }
            }
        });
    }

     /*
     @description to set recyclerTab bar
  */
    private void setTabRecycler() {
        // The strip is given these resource titles, while getPageTitle returns its own fixed
        // strings. Tab position i maps directly to pager position i.
        titles = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.search_profile_titles)));
        tabRecycler = (RecyclerView) findViewById(R.id.recycler_tab);
        tabAdapter = new RecyclerTabAdapter(SearchProfile.this, titles, new ClickListener() {
            @Override
            public void onClick(int position, int id) {
                // The tab highlight is updated before the pager moves. setCurrentItem then fires
                // onPageSelected, which sets the same index again, so both paths leave one
                // consistent selected tab.
                tabAdapter.setSelected_index(position);
                tabAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(position);

            }
        });
        tabRecycler.setAdapter(tabAdapter);
        // A GridLayoutManager with a single span and horizontal orientation lays the tabs out as
        // one row that scrolls sideways.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(SearchProfile.this, 1, GridLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Called by the camera with the encoded picture bytes. Writing them to disk is moved off
        // the UI thread into a new SaveImage task for each capture.
        new SaveImage().execute(data);
    }


    /**
     * Builds the destination path under the public Pictures directory, in a folder named after the
     * package, and creates that folder on first use. Returns null when the folder cannot be made.
     * The name is IMG_ followed by a timestamp with one-second resolution: a capture at 14:05:09
     * gives a name ending in _140509.jpg. Two captures within the same second therefore map to the
     * same path.
     */
    private File getOutputPhotoFile() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getPackageName());
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e("", "Failed to create storage directory.");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US)
                .format(new Date());
        return new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Saves one photo and opens Preview when the save succeeds. The output file is chosen when the
     * task object is constructed on the UI thread, so the timestamp in its name reflects the
     * moment the picture callback fired, not the moment the write runs.
     */
    private class SaveImage extends AsyncTask<byte[], Integer, Boolean> {
        File file = getOutputPhotoFile();

        @Override
        protected Boolean doInBackground(byte[]... data) {
            // Only the first array is written; onPictureTaken always passes exactly one picture
            // buffer to execute.
            return IOUtils.byteSToFile(data[0], file);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // When the write reports false, no Preview is opened and no message is shown.
            if (result) {
                // The application context is used only to build the intent. The launch itself goes
                // through the activity stored in onCreate.
                Intent preview = new Intent(context.getApplicationContext(), Preview.class);
                // The File object itself is placed in the extra (File is Serializable), so the
                // receiving screen must read it as a serializable extra under this exact key.
                preview.putExtra("com.app.homesnap.intent.extras.path", file);
                context.startActivity(preview);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * One pager page. The form it builds depends on its section number: 1 is autocomplete, 2 is
     * APN, 3 is owner, 4 is photo, 5 is the detailed address form, and any other value gets a
     * plain layout. Each instance keeps its own county lists, which its state spinner's county
     * fetch fills.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Bundle key under which newInstance stores the section number that onCreateView reads
         * back.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Fixed spinner choices. The leading empty string in the direction and street type lists
         * lets those fields be left unset; the detailed search then sends an empty value for them.
         */
        List<String> listDirections = new ArrayList<String>();
        List<String> listStreetType = new ArrayList<String>();
        List<String> listStates = new ArrayList<String>();
        /**
         * listCounties and listCountiesObject are parallel lists: entry i of the names list is the
         * countyName of entry i of the County list. The search handlers turn a county spinner
         * position into a County and its fIPS code through this pairing, so the two lists are
         * always cleared and refilled together.
         */
        List<String> listCounties = new ArrayList<String>();
        List<County> listCountiesObject = new ArrayList<County>();

        RecyclerView recyclerView;
        /**
         * Created only on the section 1 page. On other pages this field and recyclerView stay
         * null, and filterTextWatcher is attached to no view there.
         */
        private PlacesAutoCompleteAdapter mAutoCompleteAdapter;

        /**
         * Fragments are recreated through this no-argument constructor, so the fixed choice lists
         * are filled here and exist before onCreateView runs on any page.
         */
        public PlaceholderFragment() {

            listDirections.add("");
            listDirections.add("N");
            listDirections.add("S");
            listDirections.add("E");
            listDirections.add("W");
            listDirections.add("NW");
            listDirections.add("NE");

            listStreetType.add("");
            listStreetType.add("Street");
            listStreetType.add("Drive");
            listStreetType.add("Avenue");
            listStreetType.add("Court");
            listStreetType.add("Circle");
            listStreetType.add("Blvd");
            listStreetType.add("Way");


            // CA is placed first, so it is the state spinner's initial selection. It is also the
            // index-0 fallback when a saved state is not found in the list.
            listStates.add("CA");
            listStates.add("AL");
            listStates.add("AK");
            listStates.add("AZ");
            listStates.add("AR");
            listStates.add("CO");
            listStates.add("CT");
            listStates.add("DE");
            listStates.add("FL");
            listStates.add("GA");
            listStates.add("HI");
            listStates.add("ID");
            listStates.add("IL");
            listStates.add("IN");
            listStates.add("IA");
            listStates.add("KS");
            listStates.add("KY");
            listStates.add("LA");
            listStates.add("ME");
            listStates.add("MD");
            listStates.add("MA");
            listStates.add("MI");
            listStates.add("MN");
            listStates.add("MS");
            listStates.add("MO");
            listStates.add("MT");
            listStates.add("NE");
            listStates.add("NV");
            listStates.add("NH");
            listStates.add("NJ");
            listStates.add("NM");
            listStates.add("NY");
            listStates.add("NC");
            listStates.add("ND");
            listStates.add("OH");
            listStates.add("OK");
            listStates.add("OR");
            listStates.add("PA");
            listStates.add("RI");
            listStates.add("SC");
            listStates.add("SD");
            listStates.add("TN");
            listStates.add("TX");
            listStates.add("UT");
            listStates.add("VT");
            listStates.add("VA");
            listStates.add("WA");
            listStates.add("WV");
            listStates.add("WI");
            listStates.add("WY");
        }

        /**
         * Shows a modal alert with one OK button that only dismisses it. The validation messages
         * and the no-records result on every search page use it.
         */
        public void showAlert(String message) {
            AlertDialog alertDialog = new AlertDialog.Builder(this.getContext()).create();
            alertDialog.setTitle("Alert");
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }

        /**
         * The section number goes into the arguments bundle rather than a field, so the page keeps
         * its section when the framework recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Case-insensitive linear scan that keeps overwriting index, so it returns the last
         * matching position, or 0 when nothing matches. For example, "al" gives 1, while an
         * unknown code gives 0, which selects CA.
         */
        public int getStateIndex(String value) {
            int index = 0;
            for (int i = 0; i < listStates.size(); i++) {
                if (listStates.get(i).equalsIgnoreCase(value))
                    index = i;
            }
            return index;
        }

        /**
         * Same rule over the county names currently loaded. No match, or an empty list, yields 0,
         * which selects the first county of whatever list was loaded last.
         */
        public int getCountyIndex(String value) {
            int index = 0;
            for (int i = 0; i < listCounties.size(); i++) {
                if (listCounties.get(i).equalsIgnoreCase(value))
                    index = i;
            }
            return index;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            // getArguments must return a bundle here, so pages have to be created through
            // newInstance, as getItem does.
            int position = getArguments().getInt(ARG_SECTION_NUMBER);
            switch (position) {
                case 1:
                    rootView = inflater.inflate(R.layout.fragment_address_search_full, container, false);

                    // The Places SDK is initialized with the key from resources before the
                    // autocomplete adapter is built for this page.
                    Places.initialize(this.getContext(), getResources().getString(R.string.google_search_key));
                    final EditText editSearch = (EditText) rootView.findViewById(R.id.place_search);
                    // Typing drives the suggestion list through filterTextWatcher. Non-empty text
                    // filters the adapter and shows the list; empty text hides it.
                    editSearch.addTextChangedListener(filterTextWatcher);

                    recyclerView = (RecyclerView) rootView.findViewById(R.id.places_recycler_view);
                    mAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this.getContext());
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

                    // When a suggestion is chosen, the list is hidden and the address is written
                    // into the box. The watcher is detached around setText, so this programmatic
                    // change does not filter again and reopen the list. It is reattached for later
                    // typing, and the chosen address then goes to GetAddressDetail for geocoding
                    // and the search.
                    mAutoCompleteAdapter.setClickListener(new PlacesAutoCompleteAdapter.ClickListener() {
                        @Override
                        public void click(Place place) {
                            recyclerView.setVisibility(View.GONE);
                            editSearch.removeTextChangedListener(filterTextWatcher);
                            editSearch.setText(place.getAddress());
                            editSearch.addTextChangedListener(filterTextWatcher);
                            GetAddressDetail(place.getAddress());
                        }
                    });
                    recyclerView.setAdapter(mAutoCompleteAdapter);
                    mAutoCompleteAdapter.notifyDataSetChanged();

                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.fragment_apn_search, container, false);
                    final EditText txtAPN = (EditText) rootView.findViewById(R.id.txtAPN);
                    final Spinner btnCountyAPN = (Spinner) rootView.findViewById(R.id.btnCounty);

                    final Spinner stateSpinner = (Spinner) rootView.findViewById(R.id.btnState);
                    ArrayAdapter<String> dataAdapterState = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listStates);
                    dataAdapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stateSpinner.setAdapter(dataAdapterState);

                    // Picking a state saves it and reloads the county list for that state. Every
                    // entry in listStates is non-empty, so every selection starts a county fetch,
                    // including the one the spinner reports when it is first laid out.
                    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            final String val = adapterView.getItemAtPosition(i).toString();
                            if (val.length() > 0) {
                                AppPreference preference = new AppPreference(getActivity());
                                preference.setSearchState(val);
                                //Get counties by state

                                new AsyncTask<Void, Void, VectorCounty>() {
                                    // Each fetch has its own progress dialog. It is shown in
                                    // onPreExecute on the UI thread and dismissed in onPostExecute
                                    // after the county list has been bound.
                                    private ProgressDialog dialog;

                                    @Override
                                    protected void onPreExecute() {
                                        dialog = new ProgressDialog(getActivity());
                                        dialog.setMessage("Loading...");
                                        dialog.show();
                                    }

                                    @Override
                                    protected VectorCounty doInBackground(Void... p) {
                                        wsCountyFips wsObj = new wsCountyFips();
                                        // Runs the county web-service lookup for the selected
                                        // state code on the worker thread; the result is handed to
                                        // onPostExecute.
                                        VectorCounty data = wsObj.GetCounties(val);
                                        return data;
                                    }

                                    @Override
                                    protected void onPostExecute(VectorCounty result) {
                                        // Both county lists are replaced together to keep them
                                        // parallel, and then a fresh adapter is bound. The saved
                                        // county is reselected by name. If the new state lacks it,
                                        // getCountyIndex returns 0, the first county is selected,
                                        // and the county listener then saves that name as the new
                                        // search county.
                                        listCounties.clear();
                                        listCountiesObject.clear();
                                        for (int i = 0; i < result.size(); i++) {
                                            listCounties.add(result.get(i).countyName);
                                            listCountiesObject.add(result.get(i));
                                        }
                                        ArrayAdapter<String> dataAdapterCounty = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listCounties);
                                        dataAdapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        btnCountyAPN.setAdapter(dataAdapterCounty);
                                        AppPreference preference = new AppPreference(getActivity());
                                        btnCountyAPN.setSelection(getCountyIndex(preference.getSearchCounty()));
                                        if (this.dialog.isShowing()) {
                                            this.dialog.dismiss();
                                        }
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Restores the state saved by any page. This happens after the listener is
                    // attached, so selecting the restored state also fetches that state's
                    // counties.
                    AppPreference preference = new AppPreference(getActivity());
                    if (preference.getSearchState().length() > 0) {
                        stateSpinner.setSelection(getStateIndex(preference.getSearchState()));
                    }

                    // Saves each chosen county name, so that the next county fetch on this page or
                    // another can reselect it by name.
                    btnCountyAPN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String val = adapterView.getItemAtPosition(i).toString();
                            if (val.length() > 0) {
                                AppPreference preference = new AppPreference(getActivity());
                                preference.setSearchCounty(val);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    ((Button) rootView.findViewById(R.id.btnSearchAPN)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The APN search requires a county. An empty county list leaves the
                            // spinner without a selected item, and the handler stops at the alert.
                            if (btnCountyAPN.getSelectedItem() == null) {
                                showAlert("Please enter County Name");
                                return;
                            }
                            // The search runs off the UI thread behind a progress dialog.
                            // onPostExecute dismisses that dialog before any alert or navigation.
                            new AsyncTask<Void, Void, VectorFarmRecord>() {
                                private ProgressDialog dialog;

                                @Override
                                protected void onPreExecute() {
                                    dialog = new ProgressDialog(getActivity());
                                    dialog.setMessage("Loading...");
                                    dialog.show();
                                }

                                @Override
                                protected VectorFarmRecord doInBackground(Void... p) {
                                    // The request user is built from the saved address and email
                                    // plus fixed operation and brand values. The county spinner
                                    // position indexes listCountiesObject, and that County's fIPS
                                    // code goes to SearchByAPN together with the entered APN text.
                                    AppPreference preference = new AppPreference(getActivity());
                                    wsFarming wsObj = new wsFarming();
                                    User user = new User();
                                    user.address = preference.getAddress();
                                    user.operationID = "0";
                                    user.brandID = "4";
                                    user.email = preference.getEmail();
                                    int county = btnCountyAPN.getSelectedItemPosition();
                                    County selectedCounty = listCountiesObject.get(county);
                                    VectorFarmRecord result = wsObj.SearchByAPN(user, txtAPN.getText().toString(), selectedCounty.fIPS);

                                    return result;
                                }

                                @Override
                                protected void onPostExecute(VectorFarmRecord result) {

                                    // A null result and an empty result show the same no-records
                                    // alert. A non-empty result is copied into an ArrayList and
                                    // stored in the Globals singleton before SearchProfileResults
                                    // starts. The launch intent carries no extras, so the records
                                    // travel only through Globals.
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    if (result != null) {
                                        if (result.size() > 0) {
                                            ArrayList<FarmRecord> list = new ArrayList<FarmRecord>();
                                            for (int i = 0; i < result.size(); i++) {
                                                list.add(result.get(i));
                                            }
                                            Globals.getInstance().setFarmRecord(list);
                                            Intent i = new Intent(getActivity(), SearchProfileResults.class);
                                            startActivity(i);
                                        } else {
                                            showAlert("No matching records");
                                        }
                                    } else {
                                        showAlert("No matching records");
                                    }
                                }
                            }.execute();
                        }
                    });

                    break;
                case 3:
                    // The owner page repeats the APN page's state and county wiring with its own
                    // spinners. Only the input fields and the web-service call differ.
                    rootView = inflater.inflate(R.layout.fragment_owner_search, container, false);
                    final EditText txtFirstName = (EditText) rootView.findViewById(R.id.txtFirstName);
                    final EditText txtLastName = (EditText) rootView.findViewById(R.id.txtLastName);
                    final EditText txtZipCode = (EditText) rootView.findViewById(R.id.txtZipCode);
                    final Spinner btnCountyOwner = (Spinner) rootView.findViewById(R.id.btnCounty);

                    final Spinner stateSpinner2 = (Spinner) rootView.findViewById(R.id.btnState);
                    ArrayAdapter<String> dataAdapterState2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listStates);
                    dataAdapterState2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stateSpinner2.setAdapter(dataAdapterState2);

                    // Same state listener as on the APN page, but the fetched counties are bound
                    // to btnCountyOwner.
                    stateSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            final String val = adapterView.getItemAtPosition(i).toString();
                            if (val.length() > 0) {
                                AppPreference preference = new AppPreference(getActivity());
                                preference.setSearchState(val);

                                //Get counties by state

                                new AsyncTask<Void, Void, VectorCounty>() {
                                    private ProgressDialog dialog;

                                    @Override
                                    protected void onPreExecute() {
                                        dialog = new ProgressDialog(getActivity());
                                        dialog.setMessage("Loading...");
                                        dialog.show();
                                    }

                                    @Override
                                    protected VectorCounty doInBackground(Void... p) {
                                        wsCountyFips wsObj = new wsCountyFips();
                                        VectorCounty data = wsObj.GetCounties(val);
                                        return data;
                                    }

                                    @Override
                                    protected void onPostExecute(VectorCounty result) {
                                        listCounties.clear();
                                        listCountiesObject.clear();
                                        for (int i = 0; i < result.size(); i++) {
                                            listCounties.add(result.get(i).countyName);
                                            listCountiesObject.add(result.get(i));
                                        }
                                        ArrayAdapter<String> dataAdapterCounty = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listCounties);
                                        dataAdapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        btnCountyOwner.setAdapter(dataAdapterCounty);
                                        AppPreference preference = new AppPreference(getActivity());
                                        btnCountyOwner.setSelection(getCountyIndex(preference.getSearchCounty()));
                                        if (this.dialog.isShowing()) {
                                            this.dialog.dismiss();
                                        }
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Restores the saved state after the listener is attached, which starts the
                    // county fetch for that state, as on the APN page.
                    AppPreference preference2 = new AppPreference(getActivity());
                    if (preference2.getSearchState().length() > 0) {
                        stateSpinner2.setSelection(getStateIndex(preference2.getSearchState()));
                    }
                    btnCountyOwner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String val = adapterView.getItemAtPosition(i).toString();
                            if (val.length() > 0) {
                                AppPreference preference = new AppPreference(getActivity());
                                preference.setSearchCounty(val);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });


                    ((Button) rootView.findViewById(R.id.btnSearchOwner)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // As on the APN page, only the county is checked. The first name, last
                            // name and zip may be empty and are sent exactly as typed.
                            if (btnCountyOwner.getSelectedItem() == null) {
                                showAlert("Please enter County Name");
                                return;
                            }
                            new AsyncTask<Void, Void, VectorFarmRecord>() {
                                private ProgressDialog dialog;

                                @Override
                                protected void onPreExecute() {
                                    dialog = new ProgressDialog(getActivity());
                                    dialog.setMessage("Loading...");
                                    dialog.show();
                                }

                                @Override
                                protected VectorFarmRecord doInBackground(Void... p) {
                                    // The user and the county lookup are built the same way as in
                                    // the APN search. Only SearchByOwner's inputs differ.
                                    AppPreference preference = new AppPreference(getActivity());
                                    wsFarming wsObj = new wsFarming();
                                    User user = new User();
                                    user.address = preference.getAddress();
                                    user.operationID = "0";
                                    user.brandID = "4";
                                    user.email = preference.getEmail();
                                    int county = btnCountyOwner.getSelectedItemPosition();
                                    County selectedCounty = listCountiesObject.get(county);
                                    // The owner search sends the county FIPS, the first and last
                                    // names and the zip.
                                    VectorFarmRecord result = wsObj.SearchByOwner(user, selectedCounty.fIPS, txtFirstName.getText().toString(), txtLastName.getText().toString(), txtZipCode.getText().toString());
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(VectorFarmRecord result) {

                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    if (result != null) {
                                        if (result.size() > 0) {
                                            ArrayList<FarmRecord> list = new ArrayList<FarmRecord>();
                                            for (int i = 0; i < result.size(); i++) {
                                                list.add(result.get(i));
                                            }
                                            Globals.getInstance().setFarmRecord(list);
                                            Intent i = new Intent(getActivity(), SearchProfileResults.class);
                                            startActivity(i);
                                        } else {
                                            showAlert("No matching records");
                                        }
                                    } else {
                                        showAlert("No matching records");
                                    }
                                }
                            }.execute();
                        }
                    });
                    break;
                case 4:
                    // The photo page stacks a live camera preview and a full-size overlay image in
                    // the same frame. The overlay is added second, so it draws on top of the
                    // preview.
                    rootView = inflater.inflate(R.layout.fragment_photo, container, false);
                    final ImageView captureView = (ImageView) rootView.findViewById(R.id.ivCapture);
                    final FrameLayout previewLayout = (FrameLayout) rootView.findViewById(R.id.camera_preview);

                    final CameraSurfaceView mCameraSurfaceView = new CameraSurfaceView(getActivity().getBaseContext());
                    previewLayout.addView(mCameraSurfaceView, previewLayout.getLayoutParams());
                    final ImageView overlay = new ImageView(getActivity().getApplicationContext());
                    overlay.setImageResource(R.drawable.overlay);
                    overlay.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    previewLayout.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // The host activity is cast to Camera.PictureCallback, so this page works only
                    // inside an activity that implements it, as SearchProfile does. Captured bytes
                    // go to that activity's onPictureTaken.
                    final Camera.PictureCallback mCallBack = (Camera.PictureCallback) getActivity();

                    captureView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A picture is taken only when Validation reports an internet
                                // connection; otherwise a short noInternet toast is shown.
                                // Exceptions from the capture are logged and not rethrown, so a
                                // failed capture leaves the page as it was.
                                if (Validation.isInternetConn(getActivity())) {
                                    mCameraSurfaceView.takePicture(mCallBack);
                                } else {
                                    Toast.makeText(getActivity().getBaseContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Log.d("ERROR", e.getMessage());
                            }
                        }
                    });


                    break;
                case 5:
                    // The detailed address page adds direction and street type spinners, whose
                    // first entries are blank, to the same state and county wiring used by the APN
                    // page.
                    rootView = inflater.inflate(R.layout.fragment_address_search, container, false);
                    final EditText txtStreetNumber = (EditText) rootView.findViewById(R.id.txtStreetNumber);
                    final EditText txtStreetName = (EditText) rootView.findViewById(R.id.txtStreetName);
                    final EditText txtCity = (EditText) rootView.findViewById(R.id.txtCity);
                    final EditText txtZipCode3 = (EditText) rootView.findViewById(R.id.txtZipCode);
                    final Spinner btnDirection = (Spinner) rootView.findViewById(R.id.btnDirection);
                    ArrayAdapter<String> dataAdapterDirection = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listDirections);
                    dataAdapterDirection.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    btnDirection.setAdapter(dataAdapterDirection);


                    final Spinner btnStreetType = (Spinner) rootView.findViewById(R.id.btnStreetType);
                    ArrayAdapter<String> dataAdapterStreetType = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listStreetType);
                    dataAdapterStreetType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    btnStreetType.setAdapter(dataAdapterStreetType);
                    final Spinner btnCounty = (Spinner) rootView.findViewById(R.id.btnCounty);

                    final Spinner stateSpinner3 = (Spinner) rootView.findViewById(R.id.btnState);
                    ArrayAdapter<String> dataAdapterState3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listStates);
                    dataAdapterState3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stateSpinner3.setAdapter(dataAdapterState3);

                    // Same state listener as on the other pages, but the fetched counties are
                    // bound to this page's btnCounty.
                    stateSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            final String val = adapterView.getItemAtPosition(i).toString();
                            if (val.length() > 0) {
                                AppPreference preference = new AppPreference(getActivity());
                                preference.setSearchState(val);

                                //Get counties by state

                                new AsyncTask<Void, Void, VectorCounty>() {
                                    private ProgressDialog dialog;

                                    @Override
                                    protected void onPreExecute() {
                                        dialog = new ProgressDialog(getActivity());
                                        dialog.setMessage("Loading...");
                                        dialog.show();
                                    }

                                    @Override
                                    protected VectorCounty doInBackground(Void... p) {
                                        wsCountyFips wsObj = new wsCountyFips();
                                        VectorCounty data = wsObj.GetCounties(val);
                                        return data;
                                    }

                                    @Override
                                    protected void onPostExecute(VectorCounty result) {
                                        listCounties.clear();
                                        listCountiesObject.clear();
                                        for (int i = 0; i < result.size(); i++) {
                                            listCounties.add(result.get(i).countyName);
                                            listCountiesObject.add(result.get(i));
                                        }
                                        ArrayAdapter<String> dataAdapterCounty = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, listCounties);
                                        dataAdapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        btnCounty.setAdapter(dataAdapterCounty);
                                        AppPreference preference = new AppPreference(getActivity());
                                        btnCounty.setSelection(getCountyIndex(preference.getSearchCounty()));
                                        if (this.dialog.isShowing()) {
                                            this.dialog.dismiss();
                                        }
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Restores the saved state last, after both the adapter and the listener are
                    // in place, so the county fetch runs for the restored state.
                    AppPreference preference3 = new AppPreference(getActivity());
                    if (preference3.getSearchState().length() > 0) {
                        stateSpinner3.setSelection(getStateIndex(preference3.getSearchState()));
                    }
                    btnCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            String val = adapterView.getItemAtPosition(i).toString();
                            if (val.length() > 0) {
                                AppPreference preference = new AppPreference(getActivity());
                                preference.setSearchCounty(val);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    ((Button) rootView.findViewById(R.id.btnSearchAddress)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The street name is checked before the county, and this order decides
                            // which alert appears. With both missing, the user sees the
                            // street-name message first.
                            if (txtStreetName.getText().length() > 0) {
                                if (btnCounty.getSelectedItem() != null && btnCounty.getSelectedItem().toString().length() > 0) {

                                    new AsyncTask<Void, Void, VectorFarmRecord>() {
                                        private ProgressDialog dialog;

                                        @Override
                                        protected void onPreExecute() {
                                            dialog = new ProgressDialog(getActivity());
                                            dialog.setMessage("Loading...");
                                            dialog.show();
                                        }

                                        @Override
                                        protected VectorFarmRecord doInBackground(Void... p) {
                                            AppPreference preference = new AppPreference(getActivity());
                                            wsFarming wsObj = new wsFarming();
                                            User user = new User();
                                            user.address = preference.getAddress();
                                            user.operationID = "0";
                                            user.brandID = "4";
                                            user.email = preference.getEmail();
                                            // The county position maps to listCountiesObject as on
                                            // the other pages. The street number, city and zip are
                                            // read as typed and may be empty strings.
                                            int county = btnCounty.getSelectedItemPosition();
                                            County selectedCounty = listCountiesObject.get(county);
                                            String stnum = txtStreetNumber.getText().toString();
                                            // The direction and street type spinners always have a
                                            // selected item because their lists are never empty.
                                            // Choosing the blank entry sends an empty string.
                                            String prefix = btnDirection.getSelectedItem().toString();
                                            String streetName = txtStreetName.getText().toString();
                                            String streetType = btnStreetType.getSelectedItem().toString();
                                            String city = txtCity.getText().toString();
                                            String zip = txtZipCode3.getText().toString();

                                            // Only street number, direction prefix, street name,
                                            // street type, city, zip and county FIPS are sent. The
                                            // other slots are passed as empty strings.
                                            VectorFarmRecord result = wsObj.SearchByAddress(user, selectedCounty.fIPS, stnum, "", prefix, streetName, streetType, "", city, zip);
                                            return result;
                                        }

                                        @Override
                                        protected void onPostExecute(VectorFarmRecord result) {

                                            if (dialog.isShowing())
                                                dialog.dismiss();
                                            if (result != null) {
                                                if (result.size() > 0) {
                                                    ArrayList<FarmRecord> list = new ArrayList<FarmRecord>();
                                                    for (int i = 0; i < result.size(); i++) {
                                                        list.add(result.get(i));
                                                    }
                                                    // Hands the records to SearchProfileResults through
                                                    // Globals, as the other searches do.
                                                    Globals.getInstance().setFarmRecord(list);
                                                    Intent i = new Intent(getActivity(), SearchProfileResults.class);
                                                    startActivity(i);
                                                } else {
                                                    showAlert("No matching records");
                                                }
                                            } else {
                                                showAlert("No matching records");
                                            }
                                        }
                                    }.execute();


                                } else {
                                    showAlert("Please enter County Name");
                                }
                            } else {
                                showAlert("Please enter Street Name");
                            }
                        }
                    });

                    break;
                // Section numbers outside 1 to 5 get a plain layout with no listeners attached.
                default:
                    rootView = inflater.inflate(R.layout.fragment_main, container, false);
                    break;
            }
            return rootView;
        }

        /**
         * Geocodes the free-text address chosen from autocomplete through the Google Geocoding web
         * service, restricted to US results, and then runs an address search with the parts it
         * found. The request goes on the app's Volley queue. Volley delivers onResponse and the
         * error callback on the main thread, so the AsyncTask can be created and executed from
         * there.
         */
        void GetAddressDetail(String addr) {
            // Percent-encodes the address so that spaces and commas do not break the query string.
            // For example, "12 Main St, Springfield" becomes "12%20Main%20St%2C%20Springfield".
            addr = Uri.encode(addr);
            StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                    "https://maps.google.com/maps/api/geocode/json?components=country:US&sensor=false&address=" + addr + "&key=YOUR_GEOCODING_API_KEY",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Utils.debug("response : " + response);
                            // Each part starts empty, so any part the response lacks is sent to
                            // the search as an empty string.
                            String streetNumber = "", streetName = "", city = "", zipcode = "";

                            try {
                                if (response != null) {
                                    // A response without a results array throws at this point and
                                    // is caught below, which leaves every part empty.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray results = jsonObject.getJSONArray("results");
                                    // Walks every result and every component in it. A later result
                                    // overwrites a value found in an earlier one, so when several
                                    // results come back, the last one that contains a given part
                                    // supplies it.
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONArray resultItem = results.getJSONObject(i).getJSONArray("address_components");
                                        if (resultItem.length() > 0) {
                                            for (int j = 0; j < resultItem.length(); j++) {
                                                if (resultItem.getJSONObject(j).has("types")) {
                                                    // getString on the types array returns that array's
                                                    // JSON text, so these checks are substring tests on
                                                    // text such as ["street_number"]. A plain substring
                                                    // test also matches longer type names, for example
                                                    // "locality" inside "sublocality". The trailing
                                                    // quote in the postal code test means it matches
                                                    // only a type that ends at postal_code:
                                                    // ["postal_code"] matches, while
                                                    // ["postal_code_suffix"] does not.
                                                    if (resultItem.getJSONObject(j).getString("types").contains("street_number")) {
                                                        streetNumber = resultItem.getJSONObject(j).getString("short_name");
                                                    }
                                                    if (resultItem.getJSONObject(j).getString("types").contains("route")) {
                                                        streetName = resultItem.getJSONObject(j).getString("short_name");
                                                    }
                                                    if (resultItem.getJSONObject(j).getString("types").contains("locality")) {
                                                        city = resultItem.getJSONObject(j).getString("short_name");
                                                    }
                                                    if (resultItem.getJSONObject(j).getString("types").contains("postal_code\"")) {
                                                        zipcode = resultItem.getJSONObject(j).getString("short_name");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // keep whatever was parsed before the failure
                            }

                            // Copies into effectively final locals so that the anonymous AsyncTask
                            // below can capture the parsed values.
                            String finalStreetNumber = streetNumber;
                            String finalCity = city;
                            String finalStreetName = streetName;
                            String finalZipcode = zipcode;
                            // The search runs even when nothing was parsed; in that case every
                            // address field in the request is empty.
                            new AsyncTask<Void, Void, VectorFarmRecord>() {
                                private ProgressDialog dialog;

                                @Override
                                protected void onPreExecute() {
                                    dialog = new ProgressDialog(getActivity());
                                    dialog.setMessage("Loading...");
                                    dialog.show();
                                }

                                @Override
                                protected VectorFarmRecord doInBackground(Void... p) {
                                    AppPreference preference = new AppPreference(getActivity());
                                    wsFarming wsObj = new wsFarming();
                                    User user = new User();
                                    user.address = preference.getAddress();
                                    user.operationID = "0";
                                    user.brandID = "4";
                                    user.email = preference.getEmail();

                                    // The geocoded search sends no county FIPS, direction or
                                    // street type. Only the street number, street name, city and
                                    // zip are filled.
                                    VectorFarmRecord result = wsObj.SearchByAddress(user, "", finalStreetNumber, "", "", finalStreetName, "", "", finalCity, finalZipcode);
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(VectorFarmRecord result) {

                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    // Same result handling as the form searches: null or empty
                                    // gives the no-records alert, otherwise the records go to
                                    // Globals and SearchProfileResults opens.
                                    if (result != null) {
                                        if (result.size() > 0) {
                                            ArrayList<FarmRecord> list = new ArrayList<FarmRecord>();
                                            for (int i = 0; i < result.size(); i++) {
                                                list.add(result.get(i));
                                            }
                                            Globals.getInstance().setFarmRecord(list);
                                            Intent i = new Intent(getActivity(), SearchProfileResults.class);
                                            startActivity(i);
                                        } else {
                                            showAlert("No matching records");
                                        }
                                    } else {
                                        showAlert("No matching records");
                                    }
                                }
                            }.execute();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed geocode request is logged and told to the user; no search runs.
                    Utils.debug("VolleyError " + error.getMessage());
                    showAlert("Address lookup failed");
                }
            });

// Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq);

        }

        /**
         * Held as one field because the suggestion click handler removes and re-adds it, and
         * removeTextChangedListener only detaches the exact instance that was attached.
         */
        private TextWatcher filterTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Any non-empty text, even a single character, is passed to the adapter's filter.
                // Clearing the box hides the suggestion list instead of filtering.
                if (!s.toString().equals("")) {
                    mAutoCompleteAdapter.getFilter().filter(s.toString());
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    }

                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        };
    }


    /**
     * Supplies the five pages. FragmentPagerAdapter keeps the fragments it creates under tags
     * built from the pager id and the position, and selectedIndex finds the current page by that
     * tag.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Restores the saved state and county on the page currently shown. The fragment is looked
         * up by the "android:switcher:<pager id>:<current position>" tag, so that page must
         * already exist and have a view. i is checked against pager positions 1, 2 and 4, the APN,
         * owner and detailed address pages that hold the state and county spinners.
         */
        public void selectedIndex(int i) {
            PlaceholderFragment fragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + mViewPager.getCurrentItem());
            AppPreference preference = new AppPreference(fragment.getActivity());

            if (i == 1 || i == 4 || i == 2) {
                final Spinner stateSpinner = (Spinner) fragment.getView().findViewById(R.id.btnState);
                final Spinner btnCounty = (Spinner) fragment.getView().findViewById(R.id.btnCounty);

                if (preference.getSearchState().length() > 0) {
                    stateSpinner.setSelection(fragment.getStateIndex(preference.getSearchState()));
                }
                // The county is restored against the fragment's current county list. If the
                // counties for a newly restored state have not loaded yet, the index comes from
                // the list loaded before.
                if (preference.getSearchCounty().length() > 0) {
                    btnCounty.setSelection(fragment.getCountyIndex(preference.getSearchCounty()));
                }

            }
        }

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pager positions start at 0 and section numbers start at 1. Position 0 therefore
            // builds section 1, the autocomplete page, and position 4 builds section 5, the
            // detailed address form.
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * Fixed titles for positions 0 to 4; any other position returns null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return "Address";
                case 1:
                    return "APN";
                case 2:
                    return "Owner";
                case 3:
                    return "Photo";
                case 4:
                    return "Advanced";
            }
            return null;
        }

        @Override
        public int getCount() {
            // Five pages, one for each section number from 1 to 5 that onCreateView builds a form
            // for.
            return 5;
        }
    }


}
