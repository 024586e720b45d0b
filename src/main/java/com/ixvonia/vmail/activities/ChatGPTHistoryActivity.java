/*
 * Shows a paged, keyword-searchable list of past requests and their responses for the user and
 * service type passed in the intent, and reads a response aloud when its row is tapped.
 * refreshHistory starts over at the first page, and the scroll listener asks for each further
 * page. apiCallForGetHistory posts one page, and its callback merges the reply into the shared
 * requests and messages lists, which are handed to the adapter. The isLoading and isLast flags
 * gate the scroll listener, and offset and query decide how each reply is merged or whether it is
 * dropped.
 */
package com.ixvonia.vmail.activities;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.ClickListener;
import com.ixvonia.vmail.R;
import com.ixvonia.vmail.adapters.RGptAdapter;
import com.ixvonia.vmail.pagination.PaginationScrollListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGPTHistoryActivity extends BaseActivity {

    /**
     * Both values come from intent extras and are sent with every history request.
     */
    String userId = "", serviceType = "";
    RecyclerView recyclerView;
    EditText editSearch;
    /**
     * Parallel lists: index i in requests and index i in messages belong to the same history
     * entry, and the adapter is given these same list objects.
     */
    private ArrayList<String> requests = new ArrayList<String>();
    private ArrayList<String> messages = new ArrayList<String>();
    /**
     * Zero-based position of the first entry of the page being requested, moving in steps of limit
     * (0, 20, 40, ...).
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * isLoading is true while a later page is in flight, and isLast becomes true once the end of
     * the history is detected; both are read by the scroll listener.
     */
    private boolean isLoading = false;
    private boolean isLast = false;
    /**
     * The last submitted search keyword; replies fetched for any other keyword are ignored.
     */
    private String query = "";
    TextToSpeech textToSpeech;
    RGptAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDarkFullScreen();
        setContentView(R.layout.activity_chat_gpt_history);

        userId = getIntent().getStringExtra(C.USER_ID);
        serviceType = getIntent().getStringExtra(C.I_SERVICE_TYPE);

        // Engine setup is asynchronous, and the language is set only when initialisation did not
        // report ERROR.
        textToSpeech =  new TextToSpeech(getApplicationContext(), status -> {
            if(status != TextToSpeech.ERROR) {
                textToSpeech.setLanguage(Locale.US);
            }
        });

        // initUI must run before refreshHistory, because refreshHistory calls into the adapter
        // that setRecycler creates.
        initUI();
        initButtonActions();

        showLoading();
        refreshHistory();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine so it does not outlive the screen.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    private void initUI(){
        recyclerView = findViewById(R.id.recyclerView);
        editSearch = findViewById(R.id.editSearch);

        setRecycler();
    }

    private void initButtonActions(){
        findViewById(R.id.imgBack).setOnClickListener(v -> {
            finish();
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Submitting the same text again, ignoring case, does not refetch; for
                    // example, "Home" after "home" is skipped.
                    if(query.equalsIgnoreCase(v.getText().toString())) return false;

                    query = v.getText().toString();
                    showLoading();
                    refreshHistory();
                }
                return false;
            }
        });
    }

    /**
     * Resets paging to the first page and empties both lists and the rows shown before fetching,
     * so a new search never appends to old results.
     */
    private void refreshHistory(){
        offset = 0;
        // Clearing both flags lets the scroll listener load pages again for the new result set.
        isLoading = false;
        isLast = false;
        requests.clear(); messages.clear();
        adapter.setData(requests, messages);
        apiCallForGetHistory();
    }

    private void setRecycler(){
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting isLoading before the request stops the scroll listener from firing again
                // for the same page; it is cleared once the page's reply has been handled.
                isLoading = true;
                // Advances to the next page, for example from offset 0 to 20 for the second page.
                offset += limit;
                showLoading();
                apiCallForGetHistory();
            }

            @Override
            public boolean isLastPage() {
                return isLast;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        ClickListener clickListener = new ClickListener() {
            @Override
            public void onClick(int pos, int subPosition) {
                // QUEUE_FLUSH cuts off whatever is being spoken, so only the tapped response is
                // heard.
                textToSpeech.speak(messages.get(pos), TextToSpeech.QUEUE_FLUSH, null);
            }
        };

        adapter = new RGptAdapter(this, requests, messages, clickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches one page at the current offset and keyword; the callback drops a reply for a keyword
     * no longer searched and decides from offset whether to replace or append.
     */
    public void apiCallForGetHistory(){
        // Captures the keyword at call time, so the callback can tell whether the search has
        // changed since.
        final String keyword = query;
        Ion.with(this)
                .load("https://chat.backend.example/request-mobile.php")
                .setBodyParameter("user_id", userId)
                .setBodyParameter("request_type", "22")
                .setBodyParameter("service_type", serviceType)
                .setBodyParameter("offset", String.valueOf(offset))
                .setBodyParameter("page_size", String.valueOf(limit))
                .setBodyParameter("keyword", keyword)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A reply for an older keyword is dropped before it can touch the lists or
                        // the loading indicator.
                        if(!keyword.equals(query)) return;
                        hideLoading();

                        if(e != null) {
                            showToastMessage(R.string.connection_fail);
                            // A later page that failed is asked for again on the next scroll.
                            if(offset > 0) {
                                // Rolls the offset back, for example from 40 to 20, so the next
                                // scroll requests the same page; a failed first page leaves the
                                // lists as they are.
                                offset -= limit;
                                isLoading = false;
                            }
                        }else {
                            try {
                                JSONObject res = new JSONObject(result);
                                if(res.getBoolean("status")) {
                                    JSONObject data = res.getJSONObject("data");
                                    JSONArray jsonArray = data.getJSONArray("history_list");
                                    ArrayList<String> r1 = new ArrayList<String>();
                                    ArrayList<String> m1 = new ArrayList<String>();
                                    // An empty first page clears the shown rows.
                                    if(offset == 0 && jsonArray.length() == 0){
                                        adapter.setData(new ArrayList<>(), new ArrayList<>());
                                    } else {
                                        for(int i = 0; i < jsonArray.length(); i++) {
                                            r1.add(jsonArray.getJSONObject(i).getString("request"));
                                            m1.add(jsonArray.getJSONObject(i).getString("response"));
                                        }
                                        // A short page marks the end: with limit 20, a page of 7
                                        // entries sets isLast.
                                        if(r1.size() < limit){
                                            isLast = true;
                                        }
                                        // The first page replaces the lists' contents, while later
                                        // pages append.
                                        if(offset == 0) {
                                            requests.clear();
                                            messages.clear();
                                        }
                                        requests.addAll(r1);
                                        messages.addAll(m1);
                                        adapter.setData(requests, messages);
                                        isLoading = false;
                                    }
                                } else if(offset > 0) {
                                    // A status of false on a later page is rolled back the same
                                    // way as a connection failure.
                                    offset -= limit;
                                    isLoading = false;
                                }
                            }catch (JSONException e1){
                                // Unparsable data on the first page empties the list, and on a
                                // later page it is treated as the end of the history.
                                if(offset == 0) {
                                    requests.clear();
                                    messages.clear();
                                    adapter.setData(new ArrayList<>(), new ArrayList<>());
                                }
                                else {
                                    isLast = true;
                                    isLoading = false;
                                }
                            }
                        }
                    }
                });
    }
}
