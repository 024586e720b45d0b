/*
 * Robolectric tests that drive the subdivision-farm, property-search and HomeSnap screens end to
 * end, activity by activity, with each started Intent fed into the next buildActivity call.
 * StandIns is started once for the class, and every test begins logged in as user 1 with location
 * and camera permissions granted. Most of the work runs in the background, so each step hands
 * StandIns.await the condition that must hold before the test goes on. The helpers at the bottom
 * switch search pager pages, pick address suggestions, wait for started activities and county
 * lists, read the live alert, inject GPS fixes and write the photo that Preview opens. Search
 * results cross from one screen to the next through the shared Globals singleton, which the tests
 * read directly.
 */
package com.ixvonia.fidelitylivefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ixvonia.fidelitylivefarm.homesnap.modals.Point;
import com.ixvonia.fidelitylivefarm.homesnap.utils.LocationUtil;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Globals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Jobs 5 (subdivision farm), 6 (property search) and 7 (HomeSnap), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Expected report address for the record with APN 445-121-07. The APN appears twice in the
     * query, once as APN and once as Arg. The results list, ViewReport and HomeSnap's Yes button
     * must all produce exactly this string.
     */
    private static final String REPORT = "http://www.farmreports.example/el/GetProfileBN.aspx?APN=445-121-07&FIPS=06059"
            + "&Zip=&Affiliate=FIDELITYTOTALFARM&Search=APNSpecial&uid=1&Arg=445-121-07";

    /**
     * Set fresh by login() before every test. Used to build Intents, to grant or deny permissions
     * and to reach the location service in fix().
     */
    private Application app;

    /**
     * Runs once before any test in the class, so every test shares the services that
     * StandIns.start() brings up.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIns.start();
    }

    /** Logged in as user 1, the way SigningActivity stores the profile. */
    @Before
    public void login() {
        // AppPreference is written on the application context, so every activity built afterwards
        // reads the same logged-in profile with id "1". That id is the user=1 later found in the
        // saved-farm state.
        app = RuntimeEnvironment.getApplication();
        AppPreference p = new AppPreference(app);
        p.setIsLogin(true);
        p.setId("1");
        p.setFirstName("Alice");
        p.setLastName("Morgan");
        p.setCompany("Coastline Realty");
        p.setEmail("agent@example.com");
        p.setUserName("agent");
        p.setPassword("farm1234");
        // Granted per test because subdivisionBranches later denies the location permissions.
        // Regranting here keeps that denial from reaching the tests that run after it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
    }

    // ------------------------------------------------------------------ job 5

    @Test
    public void subdivisionTappedOnTheMapBecomesANewFarmThatOpens() throws Exception {
        // setup() takes the activity through create, start and resume, so the map fragment exists
        // before map() asks for it.
        CreateSubdivision create = Robolectric.buildActivity(CreateSubdivision.class).setup().get();
        GoogleMap map = map(create);
        pickSuggestion(create, "Irvine", "Irvine, CA, USA");
        create.findViewById(R.id.imgGo).performClick();
        // Go must draw the city's four subdivision polygons before a tap can be matched against
        // them.
        StandIns.await(() -> map.getPolygons().size() == 4);

        // The latest dialog before any tap serves as a marker. If a tap outside every polygon
        // opened a dialog, the latest dialog would no longer be this same object.
        AlertDialog waited = ShadowAlertDialog.getLatestAlertDialog();
        // This point is outside all four polygons, while the one used below falls inside Westpark.
        map.getOnMapClickListener().onMapClick(new LatLng(33.70, -117.90));
        assertSame("a tap outside every subdivision offers nothing", waited, ShadowAlertDialog.getLatestAlertDialog());
        map.getOnMapClickListener().onMapClick(new LatLng(33.6846, -117.8265));
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // back: the next tap offers it again
        // Lets the cancel work queued on the main looper run before the second tap, so the repeat
        // offer is really tested.
        idle();
        map.getOnMapClickListener().onMapClick(new LatLng(33.6846, -117.8265));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Create a Farm", shadowOf(dialog).getTitle().toString());
        // The message is the subdivision name followed by its turnover figure, and it must match
        // this text exactly.
        assertEquals("Westpark TurnOver:0.46", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity removes the Intent from the shadow's queue, so a second call
        // would return the following start instead.
        Intent save = shadowOf(create).getNextStartedActivity();
        assertEquals(SaveFarmActivity.class.getName(), save.getComponent().getClassName());
        // The new farm is named after the subdivision with a "Sub_" prefix.
        assertEquals("Sub_Westpark", save.getStringExtra("farmName"));
        // The city travels in upper case even though "Irvine" was typed and picked in mixed case.
        assertEquals("IRVINE", save.getStringExtra("selectedCity"));
        assertEquals(4, ((ArrayList<?>) save.getSerializableExtra("sendLatLngAl")).size());
        // The save carries the camera target at the moment of the tap, compared with zero
        // tolerance.
        assertEquals(map.getCameraPosition().target.latitude, save.getDoubleExtra("latitude", 0), 0);
        assertEquals(map.getCameraPosition().target.longitude, save.getDoubleExtra("longitude", 0), 0);

        SaveFarmActivity saver = Robolectric.buildActivity(SaveFarmActivity.class, save).setup().get();
        saver.findViewById(R.id.btnSave).performClick();
        // Saving starts the farm list screen, and the new farm's id travels as the long extra
        // farm_id.
        Intent myFarms = awaitStarted(saver);
        long farmId = myFarms.getLongExtra("farm_id", 0);
        // The farms state query has to list the new farm under user 1 with the six records 5001
        // through 5006. These six records are what the count check at the end expects.
        assertTrue(StandIns.get("http://soap-service.example/_state?what=farms")
                .contains("farm " + farmId + " user=1 name=Sub_Westpark records=5001,5002,5003,5004,5005,5006"));

        MyFarmsActivity list = Robolectric.buildActivity(MyFarmsActivity.class, myFarms).setup().get();
        // MyFarmsActivity starts the farm screen on its own, with no tap, when it is given
        // farm_id. Its farmId extra is a String, not a long.
        Intent open = awaitStarted(list);
        assertEquals(FarmListandMapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("" + farmId, open.getStringExtra("farmId"));
        FarmListandMapActivity farm = Robolectric.buildActivity(FarmListandMapActivity.class, open).setup().get();
        TextView count = farm.findViewById(R.id.txtRecordCount);
        // The count is loaded in the background, so the test waits for "Records: 6", one per saved
        // record id.
        StandIns.await(() -> "Records: 6".contentEquals(count.getText()));
        assertEquals("Westpark", ((TextView) farm.findViewById(R.id.titleTxt)).getText().toString());
    }

    /** Go needs a picked suggestion; a city without subdivisions says so; a saved farm needs a name. */
    @Test
    public void subdivisionBranches() throws Exception {
        CreateSubdivision create = Robolectric.buildActivity(CreateSubdivision.class).setup().get();
        GoogleMap map = map(create);
        // Go is pressed before any suggestion is picked, so only the toast should appear.
        create.findViewById(R.id.imgGo).performClick();
        assertEquals("Please enter valid keyword", ShadowToast.getTextOfLatestToast());

        pickSuggestion(create, "Costa Mesa", "Costa Mesa, CA, USA");
        create.findViewById(R.id.imgGo).performClick();
        // No polygons are drawn for a city with no subdivisions.
        StandIns.await(() -> "We cannot find any subdivision in the city".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, map.getPolygons().size());

        // The farm name is a single space, so whitespace alone counts as no name. The empty point
        // lists only satisfy the extras the screen reads.
        Intent save = new Intent(app, SaveFarmActivity.class).putExtra("farmName", " ").putExtra("isPolygon", "1")
                .putExtra("displayLatLng", new ArrayList<LatLng>()).putExtra("sendLatLngAl", new ArrayList<>());
        SaveFarmActivity saver = Robolectric.buildActivity(SaveFarmActivity.class, save).setup().get();
        saver.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter farm name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saver).getNextStartedActivity());

        // The box's own filter narrowed the suggestions: Go marks the one picked. Without location
        // access the screen still works.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // This activity is built after the denial, so it starts with no location access.
        CreateSubdivision other = Robolectric.buildActivity(CreateSubdivision.class).setup().get();
        GoogleMap otherMap = map(other);
        AutoCompleteTextView box = other.findViewById(R.id.edtAddress);
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.requestFocus();
        shadowOf(other).setCurrentFocus(box);
        box.setText("Cabrillo");
        // Typing "Cabrillo" has to produce two suggestions with the dropdown open before the
        // filter is applied.
        StandIns.await(() -> box.getAdapter() != null && box.getAdapter().getCount() == 2 && box.isPopupShowing());
        ((android.widget.Filterable) box.getAdapter()).getFilter().filter("18");
        // Filtering by "18" leaves one suggestion, which then sits at list position 0.
        StandIns.await(() -> box.getAdapter().getCount() == 1);
        box.setListSelection(0);
        box.performCompletion();
        other.findViewById(R.id.imgGo).performClick();
        // The marker is checked before the polygons are awaited, so Go must place it without
        // waiting on anything. Its longitude has to be the filtered suggestion's, not the first
        // unfiltered one.
        assertEquals(-117.8262, otherMap.getMarkers().get(0).getPosition().longitude, 0);
        StandIns.await(() -> otherMap.getPolygons().size() == 4);
    }

    // ------------------------------------------------------------------ job 6

    @Test
    public void apnSearchListsTheRecordAndOpensItsReport() throws Exception {
        SearchProfile search = Robolectric.buildActivity(SearchProfile.class).setup().get();
        // Pager position 1 is the APN page. page() waits until its fragment's view exists.
        View apn = page(search, 1);
        // State and county default to CA and Orange once the four counties have loaded.
        Spinner county = awaitCounties(apn);
        assertEquals("CA", ((Spinner) apn.findViewById(R.id.btnState)).getSelectedItem());
        assertEquals("Orange", county.getSelectedItem());
        ((EditText) apn.findViewById(R.id.txtAPN)).setText("445-121-07");
        apn.findViewById(R.id.btnSearchAPN).performClick();
        // A match starts the results screen, and its Intent is then used to build that screen.
        Intent results = awaitStarted(search);
        assertEquals(SearchProfileResults.class.getName(), results.getComponent().getClassName());

        SearchProfileResults list = Robolectric.buildActivity(SearchProfileResults.class, results).setup().get();
        ListView rows = list.findViewById(R.id.listResults);
        assertEquals(1, rows.getAdapter().getCount());
        // Builds a row straight from the adapter. getView with a null convertView makes a new row
        // with the address and city fields filled in.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("18 Cabrillo", ((TextView) row.findViewById(R.id.txtAddress)).getText().toString());
        assertEquals("Irvine CA, 92612", ((TextView) row.findViewById(R.id.txtCityState)).getText().toString());
        // A row click starts the report screen with the record's report address in the url extra.
        rows.performItemClick(row, 0, 0);
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(REPORT, report.getStringExtra("url"));

        // ViewReport loads that url into its WebView and shows the APN as its title.
        ViewReport view = Robolectric.buildActivity(ViewReport.class, report).setup().get();
        assertEquals(REPORT, shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("445-121-07", ((TextView) view.findViewById(R.id.titleTxt)).getText().toString());
    }

    /** The Owner and Advanced pages send their own fields; Advanced refuses an empty street name. */
    @Test
    public void ownerAndAdvancedPagesSearchTheirFields() throws Exception {
        SearchProfile search = Robolectric.buildActivity(SearchProfile.class).setup().get();
        View owner = page(search, 2);
        awaitCounties(owner);
        ((EditText) owner.findViewById(R.id.txtLastName)).setText("patel");
        // The surname is entered in lower case, and the owner search still has to find the record.
        owner.findViewById(R.id.btnSearchOwner).performClick();
        awaitStarted(search);
        // The search leaves its records in the Globals singleton, and the results screen and these
        // checks read them from there.
        assertEquals("21 Sierra Vista", Globals.getInstance().getFarmRecord().get(0).address);

        View advanced = page(search, 4);
        awaitCounties(advanced);
        ((EditText) advanced.findViewById(R.id.txtStreetNumber)).setText("25");
        advanced.findViewById(R.id.btnSearchAddress).performClick();
        // A street number alone is refused before any request is sent.
        assertEquals("Please enter Street Name", alertMessage());
        ((EditText) advanced.findViewById(R.id.txtStreetName)).setText("Stanford");
        ((EditText) advanced.findViewById(R.id.txtCity)).setText("Irvine");
        advanced.findViewById(R.id.btnSearchAddress).performClick();
        awaitStarted(search);
        assertEquals("Angela M Rossi", Globals.getInstance().getFarmRecord().get(0).owner);
    }

    @Test
    public void addressPagePicksAPlaceAndSearchesItsGeocodedParts() throws Exception {
        SearchProfile search = Robolectric.buildActivity(SearchProfile.class).setup().get();
        View page = page(search, 0);
        RecyclerView places = page.findViewById(R.id.places_recycler_view);
        ((EditText) page.findViewById(R.id.place_search)).setText("25 Stanford");
        // The place predictions come back in the background, so the test waits for at least one
        // adapter item.
        StandIns.await(() -> places.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
        // Child 0 is the first laid-out row, which exists only after the frame run above.
        View first = places.getChildAt(0);
        assertEquals("25 Stanford Ct, Irvine, CA 92612, USA", ((TextView) first.findViewById(R.id.txtPlace)).getText().toString());
        // Picking a place geocodes it and searches its parts, so the same record as the Advanced
        // search comes back.
        first.performClick();
        Intent results = awaitStarted(search);
        assertEquals(SearchProfileResults.class.getName(), results.getComponent().getClassName());
        assertEquals("Angela M Rossi", Globals.getInstance().getFarmRecord().get(0).owner);
    }

    /** A search the service finds nothing for says "No matching records" and opens no results. */
    @Test
    public void searchWithoutMatchSaysNoMatchingRecords() throws Exception {
        SearchProfile search = Robolectric.buildActivity(SearchProfile.class).setup().get();
        View apn = page(search, 1);
        awaitCounties(apn);
        ((EditText) apn.findViewById(R.id.txtAPN)).setText("999-999-99");
        apn.findViewById(R.id.btnSearchAPN).performClick();
        // An APN with no match must end in the "No matching records" alert and start nothing.
        StandIns.await(() -> "No matching records".equals(alertMessage()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** Before the counties have loaded, the APN, Owner and Advanced pages ask for the county and search nothing. */
    @Test
    public void searchBeforeCountiesLoadAsksForTheCounty() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the county fetches never finish
        SearchProfile search = Robolectric.buildActivity(SearchProfile.class).setup().get();
        // Each pair gives a pager position and the search button on that page.
        int[][] pages = {{1, R.id.btnSearchAPN}, {2, R.id.btnSearchOwner}, {4, R.id.btnSearchAddress}};
        for (int[] p : pages) {
            View page = page(search, p[0]);
            // The street name is filled in so that the Advanced page reports the missing county
            // rather than stopping at its street-name check.
            if (p[0] == 4) ((EditText) page.findViewById(R.id.txtStreetName)).setText("Stanford");
            page.findViewById(p[1]).performClick();
            StandIns.await(() -> "Please enter County Name".equals(alertMessage()));
            // Dismissing the alert matters because alertMessage only reads dialogs still showing.
            // Otherwise the next page's wait would be satisfied by this one.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void homeSnapFindsTheRecordInFrontOfTheCamera() throws Exception {
        SearchProfile search = Robolectric.buildActivity(SearchProfile.class).setup().get();
        View photo = page(search, 3);
        // The camera preview is the first child of the FrameLayout.
        SurfaceView camera = (SurfaceView) ((FrameLayout) photo.findViewById(R.id.camera_preview)).getChildAt(0);
        // Robolectric's fake holder never creates a surface, so surfaceCreated is called by hand
        // on every registered callback before capture.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView) shadowOf(camera)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(camera.getHolder());
        }
        photo.findViewById(R.id.ivCapture).performClick();
        // Capture starts Preview, and the photo's File travels in the path extra.
        Intent shot = awaitStarted(search);
        assertEquals(Preview.class.getName(), shot.getComponent().getClassName());

        // On 12 Cabrillo facing east: 50 m ahead lies 18 Cabrillo, not the house the phone stands on.
        fix(33.6852, -117.8271, 90);
        // The fix is injected before Preview is built, so a location is already there when the
        // screen asks for it. At this latitude, 50 m due east is about 0.00054 degrees of
        // longitude.
        Preview preview = preview(shot);
        TextView address = preview.findViewById(R.id.tvAddress);
        // The address is filled in the background, so the test waits for any text before
        // comparing.
        StandIns.await(() -> address.length() > 0);
        assertEquals("18 Cabrillo", address.getText().toString());
        assertEquals("Irvine, CA. 92612", ((TextView) preview.findViewById(R.id.tvCity)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.bottom_include).getVisibility());

        preview.findViewById(R.id.btnYes).performClick();
        // Yes opens the same report as the APN search.
        assertEquals(REPORT, shadowOf(preview).getNextStartedActivity().getStringExtra("url"));
        preview.findViewById(R.id.btnNo).performClick();
        // No opens the results list and finishes Preview.
        assertEquals(SearchProfileResults.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    /** No fix asks for the location settings; no record near the fix closes the photo. */
    @Test
    public void homeSnapWithoutFixOrRecordNearby() throws Exception {
        Intent shot = new Intent(app, Preview.class).putExtra("com.app.homesnap.intent.extras.path", new File(app.getCacheDir(), "snap.jpg"));
        // No fix has been injected in this test, so Preview has no location when it opens.
        Preview noFix = preview(shot);
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(noFix.isFinishing());
        Robolectric.buildActivity(Preview.class, shot).setup().recreate(); // the photo's path is kept

        // A fix at 0,0 with bearing 0 is far from every record, so no address can be found near
        // it.
        fix(0, 0, 0);
        Preview far = preview(shot);
        // Waits for Preview to finish itself after it fails to find an address.
        StandIns.await(far::isFinishing);
        assertEquals("Can not get address !", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ rules

    /** LocationUtil gives the great-circle destination point. */
    @Test
    public void destinationPointIsGreatCircle() {
        // Heading 0 changes only the latitude. 1000 / 6,371,000 rad × 180/π ≈ 0.008993 degrees,
        // which is the figure for an Earth radius of about 6371 km.
        Point north = LocationUtil.getLocation(33.6846, -117.8265, 0, 1000);
        assertEquals(33.6846 + 0.008993, north.getLat(), 1e-6);
        assertEquals(-117.8265, north.getLng(), 1e-9);
        // On the equator, heading east changes only the longitude, by the same 0.008993 degrees.
        Point east = LocationUtil.getLocation(0, 0, 90, 1000);
        assertEquals(0, east.getLat(), 1e-9);
        assertEquals(0.008993, east.getLng(), 1e-6);
        // cos 60° = 0.5, so the same 1000 m spans twice the longitude there: 10 + 0.017986.
        Point eastAtLat60 = LocationUtil.getLocation(60, 10, 90, 1000);
        assertEquals(10 + 0.017986, eastAtLat60.getLng(), 1e-5);
        // 179.995 + 0.008993 = 180.003993, which comes out wrapped into range as −179.996007.
        Point acrossDateLine = LocationUtil.getLocation(0, 179.995, 90, 1000);
        assertEquals(-179.996007, acrossDateLine.getLng(), 1e-5);
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap map(FragmentActivity a) throws Exception {
        // A one-element array lets the lambda store the map it receives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Also waits for the click listener, which is set only after the activity has prepared the
        // map. Tests call that listener directly.
        StandIns.await(() -> map[0] != null && map[0].getOnMapClickListener() != null);
        return map[0];
    }

    /** Touches the address box, types, waits for the geocoding dropdown and picks the suggestion. */
    private static void pickSuggestion(CreateSubdivision a, String typed, String pick) throws Exception {
        AutoCompleteTextView box = a.findViewById(R.id.edtAddress);
        // The touch event carries the current uptime as its down and event time.
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.requestFocus();
        shadowOf(a).setCurrentFocus(box); // Robolectric keeps the activity's focus apart from the views'
        box.setText(typed);
        // The geocoding suggestions arrive in the background. The dropdown must be open and
        // non-empty before one can be picked.
        StandIns.await(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0 && box.isPopupShowing());
        assertEquals(pick, box.getAdapter().getItem(0));
        box.setListSelection(0);
        box.performCompletion();
        // Lets the completion's queued work run, so the box holds the picked text when it is read.
        idle();
        assertEquals(pick, box.getText().toString());
    }

    /** Shows search page position and returns its view. */
    private static View page(SearchProfile a, int position) throws Exception {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position, false);
        // The pager's adapter tags each page's fragment as android:switcher:<pager id>:<position>.
        // That tag is how the page's fragment is found.
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        StandIns.await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static Spinner awaitCounties(View page) throws Exception {
        Spinner county = page.findViewById(R.id.btnCounty);
        // Every search page expects exactly four counties once loading is done.
        StandIns.await(() -> county.getAdapter() != null && county.getAdapter().getCount() == 4);
        return county;
    }

    private static Intent awaitStarted(android.app.Activity a) throws Exception {
        // The wait uses peek so that it does not take the Intent off the queue. The call below
        // then removes it and returns it.
        StandIns.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The message of the last alert shown and still up (county loads may show progress dialogs later). */
    private static String alertMessage() {
        // Stays null when no dialog showing has a message.
        String shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            // Dialogs are scanned in the order they were shown. The last one still up with a
            // non-empty message wins, and dialogs without a message view are skipped.
            if (m != null && m.length() > 0) shown = m.getText().toString();
        }
        return shown;
    }

    /** A GPS fix with a bearing, as the device would report it. */
    private void fix(double lat, double lng, float bearing) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager s = shadowOf(lm);
        // GPS is enabled before the location is simulated, so the fix arrives from an active
        // provider.
        s.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setBearing(bearing);
        // The fix carries the current wall-clock time, as a real GPS fix would.
        l.setTime(System.currentTimeMillis());
        s.simulateLocation(l);
    }

    /** Opens Preview on the shot's file, written as a portrait JPEG (the camera stand-in gives no pixels). */
    private static Preview preview(Intent shot) throws Exception {
        File file = (File) shot.getExtras().get("com.app.homesnap.intent.extras.path");
        // A 30 by 40 image is taller than it is wide, which gives the portrait shape. It is
        // written to the very File named in the Intent, replacing anything already at that path.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Robolectric.buildActivity(Preview.class, shot).setup().get();
    }
}
