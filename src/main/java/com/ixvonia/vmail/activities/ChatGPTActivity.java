/*
 * Lets the user send a text request to a remote chat endpoint through Ion, lists each request with
 * its reply, shows token usage, and reads a reply aloud when its row is tapped. onCreate takes the
 * user id and service type from the launching intent, starts the speech engine, asks the server
 * for current usage and wires the views. A request comes either from the input field through
 * onRequest or from the request screen opened from the type sheet, whose result arrives in
 * onActivityResult; both go through apiCallForRequestMessage. The requests and messages lists are
 * shared with the adapter and change only when the server reports a true status.
 */
package com.ixvonia.vmail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.ClickListener;
import com.ixvonia.vmail.R;
import com.ixvonia.vmail.adapters.RGptAdapter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGPTActivity extends BaseActivity {

    /**
     * Reads a reply aloud when its row is tapped; the engine is released in onDestroy.
     */
    TextToSpeech textToSpeech;

    TextView txtTokens;
    RecyclerView recyclerView;
    EditText editMessage;
    RGptAdapter adapter;
    /**
     * Shared with RGptAdapter; a successful request appends the sent text here and the reply text
     * to messages, and a row tap looks up the reply by its position.
     */
    private ArrayList<String> requests = new ArrayList<>();
    private ArrayList<String> messages = new ArrayList<>();
    /**
     * Taken from the launching intent and sent with every server call and to the history screen.
     */
    String userId = "", serviceType = "";
    private RequestTypeFragment requestTypeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDarkFullScreen();
        setContentView(R.layout.activity_chat_gpt);
        userId = getIntent().getStringExtra(C.USER_ID);
        serviceType = getIntent().getStringExtra(C.I_SERVICE_TYPE);
        // The language is set only once the engine reports it started without error.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
        // Fetches token usage right away so the counter is filled when the screen opens.
        apiCallForGetToken();
        initUI();
        initButtonActions();
        // A type sheet restored after the screen is recreated has no listener, so onType shows a
        // new one in its place.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RequestTypeFragment) {
                ((RequestTypeFragment) fragment).dismiss();
                onType();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity goes away.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    private void initUI() {
        txtTokens = findViewById(R.id.txtTokens);
        recyclerView = findViewById(R.id.recyclerView);
        editMessage = findViewById(R.id.editMessage);
        setRecycler();
    }

    private void initButtonActions() {
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSend).setOnClickListener(v -> onRequest());
        findViewById(R.id.imgHistory).setOnClickListener(v -> moveHistory());
        findViewById(R.id.lytType).setOnClickListener(v -> onType());
    }

    /**
     * Shows the request type sheet; picking an item opens the request screen with the item
     * position as request_type, and its result comes back to onActivityResult under request code
     * 100.
     */
    private void onType() {
        requestTypeFragment = new RequestTypeFragment(this, new ClickListener() {
            @Override
            public void onClick(int position, int subPosition) {
                Intent intent = new Intent(ChatGPTActivity.this, ChatGPTRequestActivity.class);
                intent.putExtra("request_type", position);
                intent.putExtra(C.USER_ID, userId);
                startActivityForResult(intent, 100);
            }
        });
        requestTypeFragment.setCancelable(true);
        requestTypeFragment.show(getSupportFragmentManager(), requestTypeFragment.getTag());
    }

    private void moveHistory() {
        Intent intent = new Intent(this, ChatGPTHistoryActivity.class);
        intent.putExtra(C.USER_ID, userId);
        intent.putExtra(C.I_SERVICE_TYPE, serviceType);
        startActivity(intent);
    }


    /**
     * Vertical list; tapping a row speaks the entry of messages at that position, and QUEUE_FLUSH
     * stops any reply still being read.
     */
    private void setRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onClick(int position, int subPosition) {
                String s = messages.get(position);
                textToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null);
            }
        };
        adapter = new RGptAdapter(this, requests, messages, clickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only an empty field is rejected, so whitespace-only text is still sent; typed requests go
     * out with an empty property id.
     */
    void onRequest() {
        if (TextUtils.isEmpty(editMessage.getText().toString())) {
            showToastMessage(R.string.enter_message);
            return;
        }
        apiCallForRequestMessage(editMessage.getText().toString(), "");
    }

    /**
     * Posts the request with request_type 10; on success it appends the request and reply,
     * refreshes the list and the token counter, and clears the input.
     */
    public void apiCallForRequestMessage(String request, String property_id) {
        showLoading();
        Ion.with(this)
                .load("https://chat.sample-host.example/request-mobile.php")
                .setBodyParameter("user_id", userId)
                .setBodyParameter("request", request)
                .setBodyParameter("user_domain", "mobile")
                .setBodyParameter("request_type", "10")
                .setBodyParameter("property_id", property_id)
                .setBodyParameter("service_type", serviceType)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideLoading();
                        // On a network failure the input is kept, so the user can send it again.
                        if (e != null) {
                            showDlg(R.string.connection_fail, null, true);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getBoolean("status")) {

                                    requests.add(request);
                                    // The reply text is read from data.message.content; any
                                    // missing key throws JSONException and ends in the connection
                                    // failure dialog.
                                    messages.add(jsonObject.getJSONObject("data").getJSONObject("message").getString("content"));
                                    adapter.setData(requests, messages);
                                    // Token counts here sit under data.token_usage, unlike the
                                    // usage query where they are directly under data; usage 120
                                    // and limit 1000 show "※ Tokens used 120 of 1000".
                                    int limit = jsonObject.getJSONObject("data").getJSONObject("token_usage").getInt("limit");
                                    int usage = jsonObject.getJSONObject("data").getJSONObject("token_usage").getInt("usage");
                                    txtTokens.setText(String.format("※ Tokens used %d of %d", usage, limit));

                                    editMessage.setText("");
                                } else {
                                    // On a false status the server's own message is shown, or an
                                    // empty one if the response has none.
                                    showDlg(jsonObject.optString("message"), null, true);
                                }

                            } catch (JSONException jsonException) {
                                showDlg(R.string.connection_fail, null, true);
                            }
                        }
                    }
                });
    }

    /**
     * Updates only the token counter; any failure, including a false status, shows the generic
     * connection failure dialog.
     */
    public void apiCallForGetToken() {
        showLoading();
        // request_type "0" only queries the current token usage
        Ion.with(this)
                .load("https://chat.sample-host.example/request-mobile.php")
                .setBodyParameter("user_id", userId)
                .setBodyParameter("request_type", "0")
                .setBodyParameter("service_type", serviceType)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideLoading();
                        if (e != null) {
                            showDlg(R.string.connection_fail, null, true);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getBoolean("status")) {
                                    // In this response limit and usage are read directly from
                                    // data.
                                    int limit = jsonObject.getJSONObject("data").getInt("limit");
                                    int usage = jsonObject.getJSONObject("data").getInt("usage");
                                    txtTokens.setText(String.format("※ Tokens used %d of %d", usage, limit));
                                } else {
                                    showDlg(R.string.connection_fail, null, true);
                                }

                            } catch (JSONException jsonException) {
                                showDlg(R.string.connection_fail, null, true);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in onType; the result carries the request text and
        // property id, which go through the same path as a typed message.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            apiCallForRequestMessage(data.getStringExtra("request"), data.getStringExtra("property_id"));
        }
    }
}
