/*
 * Robolectric tests that sign a user in through AppPreference, open the farm screens
 * (MyFarmsActivity, FarmListandMapActivity, PropertyDetail, Stats and the email screens) and drive
 * them as a user would. The screens send SOAP requests to StandIns, and the tests read its farm
 * state and mail outbox back through URLs under the SOAP base. Waiting goes through until(), which
 * polls a Check through StandIns.await, and idle(), which runs the main looper. settled() also
 * requires that no thread is running code inside FarmListandMapActivity, so a late reply cannot
 * change the list after a check. Screens are chained by taking the intent a screen started and
 * building the next activity with it.
 */
package com.ixvonia.fidelitylivefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixvonia.fidelitylivefarm.SOAP.WSSoap;
import com.ixvonia.fidelitylivefarm.adapters.FarmsAdapter;
import com.ixvonia.fidelitylivefarm.models.DataMyFarm;
import com.ixvonia.fidelitylivefarm.models.Farms;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.fidelitylivefarm.utils.Globals;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 2-4: my farms, a farm (list, filters, search, reorder, closest, stats, email) and a property. */
@RunWith(RobolectricTestRunner.class)
public class FarmJobsTest {
    /**
     * Base address that StandIns answers at; state() and the outbox reads append a path to it.
     */
    private static final String SOAP = "http://soap-service.example/";

    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIns.start();
    }

    @Test
    public void myFarmsListsFiltersAndDeletesBySwipe() throws Exception {
        // Signs in as user 2 and grants location permissions.
        login("2", "Ben", "Ortiz", "broker@example.com");
        // Creates a farm through the same SaveFarm SOAP call the app uses, so this test owns a
        // farm it can delete; the returned primitive's text is the new farm's id.
        SoapObject save = new SoapObject("http://tempuri.org/", "SaveFarm");
        save.addProperty("oUser", PropertyDetail.oUser(RuntimeEnvironment.getApplication()));
        save.addProperty("FarmName", "Swipe Test Farm");
        save.addProperty("IsPolygon", false);
        save.addProperty("Latitude", 0);
        save.addProperty("Longitude", 0);
        String newId = new WSSoap().makeSoapPrimitiveRequest("SaveFarm", save).toString();
        // A new farm must open with zero records; openFarm waits until the label and the list both
        // agree on that count.
        FarmListandMapActivity empty = openFarm(farmIntent(newId, "Swipe Test Farm"), "Records: 0");
        empty.findViewById(R.id.txtMapView).performClick(); // no records, no pins: the map still opens
        idle();

        MyFarmsActivity my = Robolectric.buildActivity(MyFarmsActivity.class).setup().get();
        RecyclerView rv = my.findViewById(R.id.recycler);
        // At least two rows are needed: the new farm and the other one checked below.
        until(() -> rv.getAdapter().getItemCount() >= 2);
        idle();
        String rows = texts(rv);
        // rows is the failure message, so a failure prints every row's text; the name of a farm
        // opened by user 1 in other tests must not appear for user 2.
        assertTrue(rows, rows.contains("Coastal Picks") && rows.contains("Swipe Test Farm") && !rows.contains("Westpark"));

        // Filter by name (case ignored), then swipe the only row left and tap its Delete button.
        EditText search = my.findViewById(R.id.editSearch);
        search.setText("SWIPE test");
        // The search is applied by firing the keyboard's Done action after setting the text.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        // ItemTouchHelper attaches itself as an item decoration, here the first one, and its
        // private mCallback is read by reflection so the swipe can be driven without a real
        // gesture.
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) field(rv.getItemDecorationAt(0), "mCallback");
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        // onSwiped marks the row as swiped left; onChildDraw with dX equal to minus the list width
        // then draws it fully swiped, on an 8x8 bitmap canvas that only receives the drawing.
        swipe.onSwiped(row, ItemTouchHelper.LEFT);
        swipe.onChildDraw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), rv, row,
                -rv.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        View v = row.itemView;
        // Taps 5 pixels in from the row's right edge at its vertical middle, where the swipe has
        // opened the Delete button.
        tap(rv, v.getRight() - 5, (v.getTop() + v.getBottom()) / 2f);
        // The confirmation is a framework AlertDialog, so the shadow's latest dialog is cast to
        // that type to reach its buttons.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The trailing space ends the id, so a longer id that starts with the same digits does not
        // keep the wait going.
        until(() -> !state().contains("farm " + newId + " "));
        // User 2's other farm, 201, must still be there, so only the swiped farm was removed.
        assertTrue(state().contains("farm 201 user=2"));

        // Clearing the filter shows the rest: the farm was taken out of the full list by id, not by position.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        rows = texts(rv);
        assertTrue(rows, rows.contains("Coastal Picks") && !rows.contains("Swipe Test Farm"));

        // Opened for a farm that is no longer there, the list opens no other farm.
        MyFarmsActivity gone = Robolectric.buildActivity(MyFarmsActivity.class,
                new Intent(my, MyFarmsActivity.class).putExtra("farm_id", Long.parseLong(newId))).setup().get();
        RecyclerView goneRv = gone.findViewById(R.id.recycler);
        until(() -> goneRv.getAdapter().getItemCount() == 1);
        assertNull(shadowOf(gone).getNextStartedActivity());

        // Turned or closed while the list loads: the wait dialog goes with the screen.
        Robolectric.buildActivity(MyFarmsActivity.class).create().destroy();
        // create() starts the load and shows the wait dialog; destroy() right afterwards must have
        // dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void farmOpensFromMyFarmsWithStatusFilterStatsAndEmail() throws Exception {
        login("1", "Alice", "Morgan", "agent@example.com");
        MyFarmsActivity my = Robolectric.buildActivity(MyFarmsActivity.class).setup().get();
        RecyclerView rv = my.findViewById(R.id.recycler);
        // User 1 has at least three farms, and position 1 is expected to be the farm whose name is
        // checked below.
        until(() -> rv.getAdapter().getItemCount() >= 3);
        idle();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // started() discards started intents for other screens until it finds the farm screen's
        // intent.
        Intent open = started(my, FarmListandMapActivity.class);
        assertEquals("University Park", open.getStringExtra("farmName"));

        FarmListandMapActivity farm = openFarm(open, "Records: 6");
        DragSortListView list = farm.findViewById(R.id.listFarmDetails);
        String rows = texts(list);
        assertTrue(rows, rows.contains("4 Yale Loop") && rows.contains("Thomas") && rows.contains("OWNER OCCUPIED"));

        selectStatus(farm, 2); // Warm Lead
        // With that status only record 5010 remains.
        shows(farm, "Records: 1", "5010");

        farm.findViewById(R.id.stats_btn).performClick();
        // Stats is built from the intent the button started; the totals it shows come from this
        // farm's data in StandIns.
        Activity stats = Robolectric.buildActivity(Stats.class, started(farm, Stats.class)).setup().get();
        assertEquals("Last 12 Months: 1", text(stats, R.id.txtTotal12));
        assertEquals("Last 24 Months: 2", text(stats, R.id.txtTotal24));

        farm.findViewById(R.id.emailFarm).performClick();
        Activity email = Robolectric.buildActivity(EmailActivity.class, started(farm, EmailActivity.class)).setup().get();
        EditText to = email.findViewById(R.id.editText1);
        to.setText("a@b.c");
        email.findViewById(R.id.txtNext).performClick();
        idle();
        // An address the screen refuses gives this toast and sends nothing.
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        to.setText("team@example.com");
        email.findViewById(R.id.txtNext).performClick();
        until(() -> "Email sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        String outbox = StandIns.get(SOAP + "_outbox");
        // An outbox entry joins recipient, subject and body with |. The subject names the farm,
        // the report kind, the chosen status and the record count, and the body must hold the one
        // matching record's address.
        assertTrue(outbox, outbox.contains("team@example.com|Farm University Park - Complete Farm - Warm Lead (1 records)|31 Stanford Ct"));
        // The refused address must never have reached the outbox.
        assertTrue(outbox, !outbox.contains("a@b.c|"));
    }

    @Test
    public void farmReorderSendsNewIndexAndGpsOpensClosestProperty() throws Exception {
        login("1", "Alice", "Morgan", "agent@example.com");
        FarmListandMapActivity farm = openFarm(farmIntent("103", "Turtle Rock"), "Records: 5");
        DragSortListView list = farm.findViewById(R.id.listFarmDetails);
        ((DragSortListView.DropListener) field(farm, "onDrop")).drop(0, 2);
        // ids() gives the new order with spaces, and the state dump lists a farm's records
        // comma-separated.
        String order = ids(list).replace(' ', ',');
        // The trailing newline makes the match end at the last id, so the whole new order was
        // sent, not just a prefix of it.
        until(() -> state().contains("name=Turtle Rock records=" + order + "\n"));

        farm.findViewById(R.id.btnCloser).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.6409);
        here.setLongitude(-117.8072); // by 14 Sandstone (5016)
        here.setTime(System.currentTimeMillis());
        // The first fix is a GPS fix placed next to record 5016; the screen must act on it.
        shadowOf(farm.getSystemService(LocationManager.class)).simulateLocation(here);
        idle();
        Location later = new Location(LocationManager.NETWORK_PROVIDER);
        later.setLatitude(33.6846);
        later.setLongitude(-117.8265);
        later.setTime(System.currentTimeMillis());
        // A second fix from the network provider, elsewhere, comes after the first and must not
        // open a second screen.
        shadowOf(farm.getSystemService(LocationManager.class)).simulateLocation(later);
        idle();
        Intent closest = started(farm, PropertyDetail.class);
        // Once the one PropertyDetail intent has been taken, no other activity may have been
        // started.
        assertEquals("one tap, one fix, one screen", null, shadowOf(farm).getNextStartedActivity());
        // index points into the list as it is now, after the drop above, and must land on 5016.
        assertEquals("5016", ids(list).split(" ")[closest.getIntExtra("index", -1)]);
        Activity detail = Robolectric.buildActivity(PropertyDetail.class, closest).setup().get();
        assertTrue(text(detail, R.id.txtDetails).startsWith("14 Sandstone"));

        // Without location access the farm still loads, with its map listeners, and asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FarmListandMapActivity bare = openFarm(farmIntent("103", "Turtle Rock"), "Records: 5");
        // The permission request must carry the screen's own PERM_REQUEST_CODES.
        assertEquals(FarmListandMapActivity.PERM_REQUEST_CODES, shadowOf(bare).getLastRequestedPermission().requestCode);
        // A one-element array lets the callback hand the map out; idle() runs the callback if it
        // was posted, before the array is read.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) bare.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        idle();
        // The info-window listener is set even though location access was refused.
        assertTrue(map[0].getOnInfoWindowClickListener() != null);
    }

    @Test
    public void propertyNotesSavedFarmReloadsAndRecordEmailed() throws Exception {
        login("1", "Alice", "Morgan", "agent@example.com");
        FarmListandMapActivity farm = openFarm(farmIntent("103", "Turtle Rock"), "Records: 5");
        ListView list = farm.findViewById(R.id.listFarmDetails);
        // Opens the record at list position 1; the view argument is not needed by the click and is
        // null.
        list.performItemClick(null, 1, 1);
        Intent open = started(farm, PropertyDetail.class);
        // The Farms object held before saving, kept so that a reference comparison can later prove
        // the records were fetched again.
        Farms before = Globals.getInstance().getFarm().get(1);
        Activity detail = Robolectric.buildActivity(PropertyDetail.class, open).setup().get();
        assertTrue(text(detail, R.id.txtDetails).startsWith(before.getmHouseNumber() + " " + before.getmStreetName()));

        ((EditText) detail.findViewById(R.id.editNotes)).setText("Call back in May");
        detail.findViewById(R.id.btnSaveNotes).performClick();
        until(() -> "Notes saved".equals(ShadowToast.getTextOfLatestToast()));
        // The record at list position 1 is stored with order=2, its unchanged status and the new
        // notes; the trailing newline ends the match at the notes.
        assertTrue(state().contains("record " + before.getmId() + " order=2 status=" + before.getRecordStatus() + " notes=Call back in May\n"));

        // Back on the farm: the notes flag makes it fetch the records again.
        detail.finish();
        // Hands the detail screen's result code and data back to the farm, as the system does when
        // the user returns to it.
        shadowOf(farm).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // A different object at position 1, with the list back at five records, shows the list was
        // replaced by a fresh fetch rather than edited in place.
        until(() -> Globals.getInstance().getFarm().size() == 5 && Globals.getInstance().getFarm().get(1) != before);
        assertEquals("Call back in May", Globals.getInstance().getFarm().get(1).getmNotes());
        // Reloading clears the notes-changed flag in AppPreference.
        assertTrue(!new AppPreference(farm).getIsNotesChanged());

        // The detail activity has finished, but its view still takes the click and starts
        // EmailRecord.
        detail.findViewById(R.id.btnEmail).performClick();
        ActivityController<EmailRecord> mail = Robolectric.buildActivity(EmailRecord.class, started(detail, EmailRecord.class)).setup();
        ((EditText) mail.get().findViewById(R.id.editText1)).setText("buyer@example.com");
        idle();
        mail.get().findViewById(R.id.txtNext).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the wait dialog shows
        mail.pause().stop().destroy(); // back or a turn of the screen while the email goes: the dialog goes too
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The send still completes after the screen is gone: the outbox gets the profile for the
        // same house number.
        until(() -> StandIns.get(SOAP + "_outbox").contains("buyer@example.com|Property profile: " + before.getmHouseNumber()));
        // The body carries the notes saved above.
        assertTrue(StandIns.get(SOAP + "_outbox").contains("notes: Call back in May"));
    }

    /** FarmListandMap: the filter's list position and the status entry (No Status left out) are the ids sent; search; map pins. */
    @Test
    public void farmFilterIdsStatusIdsSearchAndMapPins() throws Exception {
        login("1", "Alice", "Morgan", "agent@example.com");
        FarmListandMapActivity farm = openFarm(farmIntent("101", "Westpark"), "Records: 6");
        ListView list = farm.findViewById(R.id.listFarmDetails);
        ((Spinner) farm.findViewById(R.id.filterOccupancy)).setSelection(18); // W/Notes
        // Three records have notes.
        shows(farm, "Records: 3", "5001 5003 5006");
        selectStatus(farm, 1); // Hot Lead
        // Hot Lead on top of W/Notes leaves only 5001.
        shows(farm, "Records: 1", "5001");
        selectStatus(farm, 5); // Do Not Contact: none
        shows(farm, "Records: 0", "");
        selectStatus(farm, 0); // one change at a time: a reply to an earlier change may come last
        shows(farm, "Records: 3", "5001 5003 5006");
        ((Spinner) farm.findViewById(R.id.filterOccupancy)).setSelection(0);
        // With both filters reset, all six records come back in their original order.
        shows(farm, "Records: 6", "5001 5002 5003 5004 5005 5006");
        // 5001's update is still to come (green); the row reused for 5002 shows it as a fresh row does.
        View row = list.getAdapter().getView(0, null, list);
        int fresh = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtAddress)).getCurrentTextColor();
        assertTrue(fresh != ((TextView) row.findViewById(R.id.txtAddress)).getCurrentTextColor());
        // Passing row as the view to reuse for position 1 must reset the address colour to the
        // fresh row's colour.
        assertEquals(fresh, ((TextView) list.getAdapter().getView(1, row, list).findViewById(R.id.txtAddress)).getCurrentTextColor());

        // Each pair is a query and the ids it must leave, in list order; the query is also the
        // failure message, and the empty query restores all six.
        for (String[] q : new String[][]{{"21", "5004"}, {"VISTA", "5003 5004"}, {"chen", "5002"}, {"Jose", "5001"}, {"", "5001 5002 5003 5004 5005 5006"}}) {
            EditText search = farm.findViewById(R.id.editSearch);
            search.setText(q[0]);
            search.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(q[0], q[1], ids(list));
        }

        // Map tab: one pin a record; a pin's info window opens its record, also after a search.
        farm.findViewById(R.id.txtMapView).performClick();
        idle();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) farm.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        idle();
        // One marker per record.
        assertEquals(6, map[0].getMarkers().size());
        EditText search = farm.findViewById(R.id.editSearch);
        search.setText("vista");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The markers follow the search: two records match.
        assertEquals(2, map[0].getMarkers().size());
        // The info window of the second remaining marker must open that marker's record.
        map[0].getOnInfoWindowClickListener().onInfoWindowClick(map[0].getMarkers().get(1));
        Activity detail = Robolectric.buildActivity(PropertyDetail.class, started(farm, PropertyDetail.class)).setup().get();
        assertTrue(text(detail, R.id.txtDetails).startsWith("21 Sierra Vista"));
    }

    /** FarmsAdapter: ids above 1,000,000 orange; otherwise red when both totals are "0", else green. */
    @Test
    public void farmsAdapterNameColours() {
        // A plain Activity is enough as the adapter's context.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // 1000001 is above 1,000,000, so it is orange even with zero totals; 1000000 is not above
        // it and both its totals are "0", so red; 7 has total24 "3", so green.
        ArrayList<DataMyFarm> farms = new ArrayList<DataMyFarm>(Arrays.asList(
                farm("1000001", "0", "0"), farm("1000000", "0", "0"), farm("7", "0", "3")));
        FarmsAdapter adapter = new FarmsAdapter(a, farms, (position, id) -> { });
        int[] expected = {Color.parseColor("#ef9552"), Color.parseColor("#a50003"), Color.parseColor("#1c6831")};
        for (int i = 0; i < expected.length; i++) {
            // A fresh holder for each row, with a bare FrameLayout as the parent.
            FarmsAdapter.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(a), 0);
            adapter.onBindViewHolder(h, i);
            assertEquals("farm " + i, expected[i], ((TextView) h.itemView.findViewById(R.id.title1)).getCurrentTextColor());
        }
    }

    /**
     * Only the id and the two totals vary; the other fields get the same fixed values in every
     * farm.
     */
    private static DataMyFarm farm(String id, String total12, String total24) {
        DataMyFarm f = new DataMyFarm();
        f.setID(id);
        f.setFarmName("F" + id);
        f.setNumRecords("1");
        f.setDateAdded("2024-03-05T10:20:30");
        f.setTotal12(total12);
        f.setTotal24(total24);
        return f;
    }

    /**
     * Writes the signed-in user into AppPreference directly rather than going through a login
     * screen, and grants both location permissions, which one test later takes away.
     */
    private static void login(String id, String first, String last, String email) {
        AppPreference p = new AppPreference(RuntimeEnvironment.getApplication());
        p.setIsLogin(true);
        p.setId(id);
        p.setFirstName(first);
        p.setLastName(last);
        p.setEmail(email);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The extras the farm screen is opened with: id and name as given, an empty date and zero
     * totals.
     */
    private static Intent farmIntent(String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), FarmListandMapActivity.class).putExtra("farmId", id)
                .putExtra("farmName", name).putExtra("farmDate", "").putExtra("total12", "0").putExtra("total24", "0");
    }

    /** Opens the farm and waits for its statuses and for the list to hold the records the label counts. */
    private static FarmListandMapActivity openFarm(Intent intent, String count) throws Exception {
        FarmListandMapActivity farm = Robolectric.buildActivity(FarmListandMapActivity.class, intent).setup().get();
        ListView list = farm.findViewById(R.id.listFarmDetails);
        // The label must show count, the status spinner must have text, which means the statuses
        // have arrived, and the adapter must hold as many records as the label says, so a label
        // set before the list fills is not enough.
        settled(farm, () -> count.equals(text(farm, R.id.txtRecordCount)) && text(farm, R.id.filterStatus).length() > 0
                && count.equals("Records: " + list.getAdapter().getCount()));
        return farm;
    }

    /** Picks an entry of the status NiceSpinner through its drop-down. */
    private static void selectStatus(Activity farm, int position) {
        farm.findViewById(R.id.filterStatus).performClick();
        // Robolectric's latest ListPopupWindow is the drop-down the click just opened.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
    }

    /** Waits for the count label and the list's records (ids in list order). */
    private static void shows(Activity farm, String count, String ids) throws InterruptedException {
        ListView list = farm.findViewById(R.id.listFarmDetails);
        // An empty ids string matches an empty list.
        settled(farm, () -> count.equals(text(farm, R.id.txtRecordCount)) && ids.equals(ids(list)));
    }

    /**
     * Waits until c holds with no fetch of the farm screen under way: none of its worker threads
     * runs, their replies are handled, and the occupancy spinner has laid out and reported its
     * selection.
     */
    private static void settled(Activity farm, Check c) throws InterruptedException {
        Spinner occupancy = farm.findViewById(R.id.filterOccupancy);
        until(() -> {
            // Checking before idle() means a reply is handled only after its thread has ended, and
            // checking again after idle() covers a reply that started another fetch.
            if (fetching()) return false;
            idle();
            return !fetching() && occupancy.getChildCount() > 0 && !occupancy.isLayoutRequested() && c.ok();
        });
    }

    /**
     * Looks through every live thread's stack for a frame of a nested or anonymous class of
     * FarmListandMapActivity, whose name is the outer name plus $; one match counts as a fetch
     * under way.
     */
    private static boolean fetching() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().startsWith(FarmListandMapActivity.class.getName() + "$")) return true;
        return false;
    }

    /**
     * Joins each item's id with spaces; an empty list gives an empty string.
     */
    private static String ids(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(' ').append(((Farms) list.getAdapter().getItem(i)).getmId());
        return s.toString().trim();
    }

    private static Intent started(Activity a, Class<?> c) {
        // Takes started intents in order, dropping those for other screens, and fails once none
        // are left; a later call sees only what this one did not take.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        throw new AssertionError(c.getSimpleName() + " not started");
    }

    /**
     * A down and an up at the same point 40 ms apart make a short tap; idle() then runs what the
     * tap posted.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Searches the object's class and then each superclass for a declared field with that name;
     * the first one found is made accessible and read.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(o);
                }
        throw new NoSuchFieldException(name);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth-first and adds each TextView's text followed by |, EditTexts
     * included; other views that are not groups add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * StandIns' text dump of farms, with lines such as "farm <id> user=<n>" and record lines that
     * the tests search.
     */
    private static String state() throws Exception {
        return StandIns.get(SOAP + "_state?what=farms");
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as posted callbacks and replies handed
        // back from worker threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface Check {
        /**
         * A condition that may throw; until() counts a throw as not met yet.
         */
        boolean ok() throws Exception;
    }

    private static void until(Check c) throws InterruptedException {
        // Any exception from the check, such as a null adapter before loading, counts as false, so
        // the wait keeps polling.
        StandIns.await(() -> {
            try {
                return c.ok();
            } catch (Exception e) {
                return false;
            }
        });
    }
}
