/*
 * Collects the input for one request type, an integer read from the intent, and returns a
 * formatted request sentence to the caller as the activity result. initUI uses the type to pick
 * its labels from resource arrays and to choose which input groups are visible: address search,
 * name field or spinner. Typing in the address field filters a Places autocomplete list. Choosing
 * a suggestion fills the field and fetches homes for that address, which refills the parallel home
 * lists and rebuilds the spinner. onSubmit checks the fields the type requires, builds the
 * sentence from the type, the field texts and the spinner choice, and finishes with RESULT_OK.
 */
package com.ixvonia.vmail.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.R;
import com.ixvonia.vmail.adapters.PlacesAutoCompleteAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGPTRequestActivity extends BaseActivity {
    TextView txtTypeDesc, txtAddressDesc, txtSpinnerDesc, txtMsgTitle;
    EditText editSearch, editMsg, editName;
    RecyclerView recyclerView;
    Spinner spinner;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Selects the labels, the visible groups and the sentence template; it is 0 when the intent
     * carries no extra.
     */
    int request_type = 0;
    ArrayList<String> types = new ArrayList<String>();
    ArrayList<String> msgTitles = new ArrayList<String>();
    ArrayList<String> coachList = new ArrayList<String>();

    /**
     * Parallel lists filled by apiCallForGetHouses, with a placeholder at index 0; for type 1 the
     * spinner position indexes straight into all three.
     */
    ArrayList<String> homeIds = new ArrayList<String>();
    ArrayList<String> homeNames = new ArrayList<String>();
    ArrayList<String> homeUrls = new ArrayList<String>();

    private PlacesAutoCompleteAdapter mAutoCompleteAdapter;
    String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDarkFullScreen();
        setContentView(R.layout.activity_chat_gpt_request);

        // Arrays.asList gives a fixed-size list, so each array is copied into a resizable
        // ArrayList.
        types = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.request_types)));
        msgTitles = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.msg_titles)));
        coachList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.coach_list)));

        userId = getIntent().getStringExtra(C.USER_ID);
        request_type = getIntent().getIntExtra("request_type", 0);
        initUI();
        initButtonActions();
    }

    private void initUI(){
        txtTypeDesc = findViewById(R.id.txtTypeDesc);
        txtAddressDesc = findViewById(R.id.txtAddressDesc);
        // The type is used as an index, so it must lie within the bounds of the request_types and
        // msg_titles arrays, or get throws.
        txtTypeDesc.setText(types.get(request_type));
        txtMsgTitle = findViewById(R.id.txtMsgTitle);
        txtMsgTitle.setText(msgTitles.get(request_type));

        // Type 0 asks for an address, type 1 asks for a city, and every other type asks for an
        // area.
        if(request_type == 0) txtAddressDesc.setText("Find an address");
        else if(request_type == 1) txtAddressDesc.setText("Search City");
        else txtAddressDesc.setText("Find an area");

        txtSpinnerDesc = findViewById(R.id.txtSpinnerDesc);
        if(request_type == 1)
            txtSpinnerDesc.setText("Listed homes");
        else if(request_type == 4) {
            txtSpinnerDesc.setText("Choose your coach");
        } else
            txtSpinnerDesc.setText("Select the coach");

        editSearch = findViewById(R.id.place_search);
        editName = findViewById(R.id.editName);
        spinner = findViewById(R.id.spinnerCoach);
        setSpinner();
        editMsg = findViewById(R.id.editMessage);

        recyclerView = findViewById(R.id.places_recycler_view);

        // Type 1 matches the first block and is then overridden to show the spinner as well; type
        // 3 shows only the name field, types 4 and 5 only the spinner, and any other value keeps
        // the layout's defaults.
        if(request_type == 0 || request_type == 1 || request_type == 2) {
            findViewById(R.id.lytSearch).setVisibility(View.VISIBLE);
            findViewById(R.id.lytName).setVisibility(View.GONE);
            findViewById(R.id.lytSpinner).setVisibility(View.GONE);
        }
        if(request_type == 1) {
            findViewById(R.id.lytSearch).setVisibility(View.VISIBLE);
            findViewById(R.id.lytName).setVisibility(View.GONE);
            findViewById(R.id.lytSpinner).setVisibility(View.VISIBLE);
        }
        if(request_type == 3) {
            findViewById(R.id.lytSearch).setVisibility(View.GONE);
            findViewById(R.id.lytName).setVisibility(View.VISIBLE);
            findViewById(R.id.lytSpinner).setVisibility(View.GONE);
        }
        if(request_type == 4 || request_type == 5) {
            findViewById(R.id.lytSearch).setVisibility(View.GONE);
            findViewById(R.id.lytName).setVisibility(View.GONE);
            findViewById(R.id.lytSpinner).setVisibility(View.VISIBLE);
        }

        // The Places SDK is initialised with a key from resources before the autocomplete adapter
        // that uses it is created.
        Places.initialize(this, getResources().getString(R.string.google_search_key));

        editSearch.addTextChangedListener(filterTextWatcher);

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these keyboard actions hides the suggestion list, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    recyclerView.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // Type 0 passes 0 to the adapter, and every other type passes 1.
        mAutoCompleteAdapter = new PlacesAutoCompleteAdapter(this, request_type == 0 ? 0 : 1);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAutoCompleteAdapter.setClickListener(new PlacesAutoCompleteAdapter.ClickListener() {
            @Override
            public void click(Place place, String address) {
                // setText fires the text watcher, which shows the list again, so hiding the list
                // must come after this call.
                editSearch.setText(place.getAddress());
                apiCallForGetHouses(place.getAddress());
                recyclerView.setVisibility(View.GONE);
            }
        });
        recyclerView.setAdapter(mAutoCompleteAdapter);
        mAutoCompleteAdapter.notifyDataSetChanged();
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // Non-empty text filters the suggestions and shows the list, and empty text hides it.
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

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    private void initButtonActions(){
        findViewById(R.id.imgBack).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.btnSubmit).setOnClickListener(v -> onSubmit());
    }

    /**
     * Called at creation and again after homes arrive, so each call replaces the adapter and
     * resets the selection to 0. Type 1 shows homeNames, which is empty until a fetch; the other
     * types show coachList.
     */
    private void setSpinner(){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.coach_spinner, request_type == 1 ? homeNames : coachList);
        spinnerAdapter.setDropDownViewResource(R.layout.coach_spinner_combo);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(0);
    }

    private void onSubmit(){
        // The address is required for types 0 to 2 and the name for type 3, and every type
        // requires a message.
        if(request_type == 0 || request_type == 1 || request_type == 2) {
            findViewById(R.id.lytSearch).setVisibility(View.VISIBLE);
            findViewById(R.id.lytName).setVisibility(View.GONE);
            if(TextUtils.isEmpty(editSearch.getText().toString())) {
                showToastMessage("No Address");
                return;
            }
        }
        if(request_type == 3) {
            findViewById(R.id.lytSearch).setVisibility(View.GONE);
            findViewById(R.id.lytName).setVisibility(View.VISIBLE);

            if(TextUtils.isEmpty(editName.getText().toString())) {
                showToastMessage("No Name");
                return;
            }
        }
        if(TextUtils.isEmpty(editMsg.getText().toString())) {
            showToastMessage("No Message");
            return;
        }

        // Type 0 builds a property description and type 2 an area description, each from the
        // search text and message. Type 1 uses the city text when the position is 0 or below,
        // which covers the placeholder and -1 when nothing is selected; otherwise it uses the
        // selected home's url. Type 3 builds a bio from the name, and type 4 and every other type
        // ask for assistance or a marketing plan. In those last two, position 0 omits a coach
        // style, and otherwise the coachList entry at the selected position is named.
        Intent in = new Intent();
        in.putExtra("request", request_type == 0 ? String.format("Create me a property description in 3 pharagraphs for the address of %s and focus on %s.", editSearch.getText().toString(), editMsg.getText().toString())
            : (request_type == 1 ? (spinner.getSelectedItemPosition() <= 0 ? String.format("Give me a home for sale description with focus on '%s' in %s", editMsg.getText().toString(), editSearch.getText().toString())
                : String.format("Give me a home for sale description with focus on '%s' and take any property information from this url https://www.redfin.com%s", editMsg.getText().toString(), homeUrls.get(spinner.getSelectedItemPosition())))
                : (request_type == 2 ? String.format("Create me an area description in 3 pharagraphs for my website for the area of %s and focus on %s.", editSearch.getText().toString(), editMsg.getText().toString())
                : (request_type == 3 ? String.format("Create me an agent bio for my website in three paragraph.My name is %s please focus on '%s'", editName.getText().toString(), editMsg.getText().toString())
                : (request_type == 4 ? (spinner.getSelectedItemPosition() == 0 ? String.format("Assist me with '%s' in three paragraphs and 12 bullet points.", editMsg.getText().toString())
                : String.format("Assist me with '%s' in three paragraphs and 12 bullet points in the coaching style of %s.", editMsg.getText().toString(), coachList.get(spinner.getSelectedItemPosition())))
                : (spinner.getSelectedItemPosition() == 0 ? String.format("Create me a marketing plan on '%s'. Give me a 12 point marketing plan.", editMsg.getText().toString())
                : String.format("Create me a marketing plan on '%s' using the coaching style of %s. Give me a 12 point marketing plan.", editMsg.getText().toString(), coachList.get(spinner.getSelectedItemPosition()))))))));
        // A property_id is added only for a real listed home; position 0 is the placeholder.
        if(request_type == 1) {
            if(spinner.getSelectedItemPosition() > 0)
                in.putExtra("property_id", homeIds.get(spinner.getSelectedItemPosition()));
        }

        // The caller receives the built sentence under "request" in the result intent.
        setResult(Activity.RESULT_OK, in);
        finish();
    }

    /**
     * Runs after any suggestion is chosen, whatever the type, sending the chosen address with the
     * user id.
     */
    public void apiCallForGetHouses(String address){
        showLoading();
        Ion.with(this)
                .load("https://chat.backend.example/request-mobile.php")
                .setBodyParameter("user_id", userId)
                .setBodyParameter("request_type", "30")
                .setBodyParameter("address", address)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideLoading();

                        if(e != null) {
                            showDlg(R.string.connection_fail, null, true);
                        }else {
                            try {
                                JSONObject res = new JSONObject(result);
                                if(res.getBoolean("status")) {
                                    JSONArray jsonArray = res.getJSONArray("data");
                                    // Clearing first keeps repeated searches from piling up, and
                                    // the placeholder keeps spinner position i aligned with server
                                    // entry i-1.
                                    homeIds.clear(); homeNames.clear(); homeUrls.clear();
                                    // First entry stands for a home that is not in the list
                                    homeIds.add(""); homeNames.add("Not on list"); homeUrls.add("");
                                    // For example, two homes from the server give lists of size 3,
                                    // and spinner position 2 is the second home.
                                    for(int i = 0; i < jsonArray.length(); i++) {
                                        homeIds.add(jsonArray.getJSONObject(i).getString("id"));
                                        homeNames.add(jsonArray.getJSONObject(i).getString("street"));
                                        homeUrls.add(jsonArray.getJSONObject(i).getString("url"));
                                    }
                                    // Rebuilds the spinner so it shows the refilled names,
                                    // selecting position 0.
                                    setSpinner();
                                }else {
                                    // A status of false shows the failure dialog and leaves the
                                    // lists unchanged.
                                    showDlg(R.string.connection_fail, null, true);
                                }
                            }catch (JSONException e1){
                                // A malformed reply shows the same dialog; lists cleared before
                                // the failing entry stay partly filled.
                                showDlg(R.string.connection_fail, null, true);
                            }
                        }
                    }
                });
    }
}
