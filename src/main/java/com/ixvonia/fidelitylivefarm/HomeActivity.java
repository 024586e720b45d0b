/*
 * Builds the home screen after login. It copies the signed-in user's id and full name from
 * AppPreference into the shared GV fields and fills the left drawer from the MENU labels. A tapped
 * row goes through openMenu to the SCREENS entry at the same position. On start it asks the server
 * for the user's default thumbnail and video, which openMenu later passes to MailActivity, and it
 * requests location permission. The null SCREENS slot records a 15-second clip with Pix instead;
 * onActivityResult uploads that clip and opens MailActivity on the created video.
 */
package com.ixvonia.fidelitylivefarm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.ixvonia.fidelitylivefarm.adapters.DrawerItemCustomAdapter;
import com.ixvonia.fidelitylivefarm.models.LeftMenuItem;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Globals;
import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.GV;
import com.ixvonia.vmail.activities.ChatGPTActivity;
import com.ixvonia.vmail.activities.MailActivity;
import com.ixvonia.vmail.activities.SettingActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen after login. Its left drawer opens every screen of the app; it also hands the
 * signed-in user to the video mail screens (GV) and loads their default thumbnail and video.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Request code that Pix returns with the recorded clip; onActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_VIDEO = 100;
    /**
     * Request code sent with the location permission request in onCreate; onActivityResult does
     * not act on it.
     */
    private static final int REQUEST_LOCATION = 101;

    // Drawer rows and the screens they open, in order; "New Video Mail" (null) records a clip first.
    private static final String[] MENU = {"My Farms", "Create Subdivision Farm", "Property Profile", "Net Sheets",
            "Manage Credits", "Edit Profile", "Video Mail", "New Video Mail", "Video Settings", "AI Writer", "Logout"};
    /**
     * Indexed by drawer position, so it must keep the same length and order as MENU, because
     * openMenu reads SCREENS[position] directly. Example: position 3 is "Net Sheets" and opens
     * NetSheets.
     */
    private static final Class<?>[] SCREENS = {MyFarmsActivity.class, CreateSubdivision.class, SearchProfile.class,
            NetSheets.class, ManageCredits.class, EditProfileActivity.class, MailActivity.class, null,
            SettingActivity.class, ChatGPTActivity.class, LoginActivity.class};

    DrawerLayout drawerLayout;
    ListView drawerList;
    AppPreference appPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appPreference = new AppPreference(this);
        // GV.user_id must be set before apiCallForGetDefault below, which sends it as the user_id
        // parameter; the video upload sends it too.
        GV.user_id = appPreference.getId();
        GV.user_name = appPreference.getFirstName() + " " + appPreference.getLastName();

        TextView txtWelcome = (TextView) findViewById(R.id.txtWelcome);
        txtWelcome.setText("Welcome " + appPreference.getFirstName());
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        LeftMenuItem[] items = new LeftMenuItem[MENU.length];
        for (int i = 0; i < MENU.length; i++) {
            // Every row gets the same icon; only the label differs.
            items[i] = new LeftMenuItem(R.drawable.housefarm, MENU[i]);
        }
        drawerList.setAdapter(new DrawerItemCustomAdapter(this, R.layout.drawer_list_item, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the drawer before switching screens, so it is not left open when the user
                // comes back.
                drawerLayout.closeDrawer(drawerList);
                openMenu(position);
            }
        });
        findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerList);
            }
        });
        // The call is asynchronous: until its reply arrives, the Video Mail row passes whatever GV
        // already holds.
        apiCallForGetDefault();
        // The farm and subdivision screens expect location to be granted before they open.
        Globals.checkPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, true, REQUEST_LOCATION);
    }

    private void openMenu(int position) {
        // Position 7, "New Video Mail", has no activity, so it starts a recording and returns
        // before any Intent is built.
        if (SCREENS[position] == null) {
            onNewVideo();
            return;
        }
        Intent intent = new Intent(this, SCREENS[position]);
        if (SCREENS[position] == ManageCredits.class) {
            // Passes the credits page URL with the stored user id appended as uid.
            intent.putExtra("url", "http://www.farmreports.example/el/ManageCredits.aspx?uid=" + appPreference.getId());
        } else if (SCREENS[position] == MailActivity.class) {
            // Type 0 goes with the default thumbnail and video; onActivityResult uses type 1 for a
            // freshly uploaded clip.
            intent.putExtra(C.I_TYPE, 0);
            intent.putExtra(C.I_THUMB, GV.default_thumbnail);
            intent.putExtra(C.I_VIDEO, GV.default_video);
        } else if (SCREENS[position] == ChatGPTActivity.class) {
            intent.putExtra(C.USER_ID, appPreference.getId());
            intent.putExtra(C.I_SERVICE_TYPE, "farm");
        } else if (SCREENS[position] == LoginActivity.class) {
            // Clearing the stored login makes LoginActivity show its form instead of forwarding
            // straight back here. The flags start a new task with the old back stack cleared.
            appPreference.setIsLogin(false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Only Logout also finishes this activity; the other screens leave it on the back stack.
        if (SCREENS[position] == LoginActivity.class)
            finish();
    }

    /**
     * Fills GV.default_thumbnail and GV.default_video; on any failure they stay as they were.
     */
    private void apiCallForGetDefault() {
        Ion.with(this)
                .load(C.get_default)
                .setBodyParameter("user_id", GV.user_id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null)
                            return;
                        try {
                            JSONObject json = new JSONObject(result);
                            // A false "status" leaves GV untouched. A missing "data", "thumb" or
                            // "video_path" key, or a body that is not JSON, throws JSONException,
                            // which is caught and ignored.
                            if (json.getBoolean("status")) {
                                JSONObject data = json.getJSONObject("data");
                                GV.default_thumbnail = data.getString("thumb");
                                GV.default_video = data.getString("video_path");
                            }
                        } catch (JSONException je) {
                        }
                    }
                });
    }

    /**
     * Records one clip the way VideoDetailActivity does; onActivityResult uploads it as a new video.
     */
    private void onNewVideo() {
        // When checkPermissions returns false, no recording starts, and the row must be tapped
        // again.
        boolean bPermit = checkPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, true, C.PERMISSION_REQUEST_CODE_CAMERA);
        if (!bPermit)
            return;
        // Allows one video only, from the back camera, in portrait, for at most 15 seconds.
        // REQUEST_VIDEO routes the result back to onActivityResult.
        Pix.start(this, Options.init().setRequestCode(REQUEST_VIDEO).setCount(1).setFrontfacing(false).setSpanCount(4).setMode(Options.Mode.Video).setVideoDurationLimitinSeconds(15).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful Pix result passes; cancelled recordings and other request codes stop
        // here.
        if (resultCode != RESULT_OK || requestCode != REQUEST_VIDEO)
            return;
        // Pix returns file paths; only the first is uploaded, which matches the count of one set
        // in onNewVideo.
        ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
        if (returnValue == null || returnValue.isEmpty())
            return;
        // The loading indicator stays up until the callback below hides it, whatever the outcome.
        showLoading("Uploading Video to Server");
        Ion.with(this)
                .load(C.create_video)
                .setMultipartFile("video", "video/mp4", new File(returnValue.get(0)))
                .setMultipartParameter("user_id", GV.user_id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideLoading();
                        if (e == null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // On success it opens MailActivity as type 1 with the new video's
                                // id, thumbnail and path, then returns before the failure toast.
                                if (json.getBoolean("status")) {
                                    JSONObject video = json.getJSONObject("data");
                                    Intent intent = new Intent(HomeActivity.this, MailActivity.class);
                                    intent.putExtra(C.I_TYPE, 1);
                                    intent.putExtra(C.I_VIDEO_ID, video.getString("video_id"));
                                    intent.putExtra(C.I_THUMB, video.getString("thumb"));
                                    intent.putExtra(C.I_VIDEO, video.getString("video_path"));
                                    startActivity(intent);
                                    return;
                                }
                            } catch (JSONException je) {
                            }
                        }
                        // Reached on a network error, a false status or a reply that fails to
                        // parse.
                        showToastMessage(R.string.connection_fail);
                    }
                });
    }
}
