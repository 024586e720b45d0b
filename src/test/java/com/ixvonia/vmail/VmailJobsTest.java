/*
 * Drives the video mail and AI writer screens under Robolectric against the local server. Each
 * screen is reached by clicking a named entry in HomeActivity's drawer with a stored login. A test
 * follows the Intents each screen starts, builds the next screen from them and feeds picker or
 * camera results back with receiveResult. It waits with StandIns.await for signs that work has
 * finished: a hidden ProgressDialog, a toast, an adapter count or a GV field. Outcomes are then
 * read from the server's /_outbox and /_state hooks or from fetched pages. The helpers at the end
 * hold the shared steps; row and lay give a RecyclerView a fixed size so its rows exist to click.
 */
package com.ixvonia.vmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;
import com.ixvonia.fidelitylivefarm.HomeActivity;
import com.ixvonia.fidelitylivefarm.StandIns;
import com.ixvonia.fidelitylivefarm.models.LeftMenuItem;
import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.vmail.activities.ChatGPTActivity;
import com.ixvonia.vmail.activities.ChatGPTHistoryActivity;
import com.ixvonia.vmail.activities.ChatGPTRequestActivity;
import com.ixvonia.vmail.activities.MailActivity;
import com.ixvonia.vmail.activities.SendMailActivity;
import com.ixvonia.vmail.activities.SettingActivity;
import com.ixvonia.vmail.activities.VideoDetailActivity;
import com.ixvonia.vmail.videoplayer.VideoViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 10 (video mail, its settings, a new clip) and 11 (AI writer), each from HomeActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class VmailJobsTest {
    /**
     * Base address of the local server's test hooks.
     */
    private static final String SERVER = "http://soap-service.example";

    /**
     * Holds the files fed back as picked images and recorded clips, and is removed after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        StandIns.start();
    }

    @Before
    public void device() {
        // Granted before each test so that the screens can start camera, picker and audio work.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void videoMailPreviewMailTextSharePlay() throws Exception {
        Activity home = home("1", "Alice", "Morgan");
        // HomeActivity loads the default video asynchronously, and the mail screen below uses it.
        StandIns.await(() -> !GV.default_video.isEmpty());
        MailActivity mail = open(drawer(home, "Video Mail"), MailActivity.class);
        // The mail screen shows a ProgressDialog while it loads; busy turns false once the dialog
        // is hidden.
        StandIns.await(() -> !busy());

        mail.findViewById(R.id.btnShare).performClick();
        Intent share = next(mail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared link is a page on the local server, and fetching it shows the sender's name
        // and the full video URL.
        String page = StandIns.get(link);
        assertTrue(page, page.contains("From Alice Morgan") && page.contains("https://cdn.example/" + GV.default_video));
        mail.findViewById(R.id.btnText).performClick();
        Intent text = next(mail);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        // The text action carries the same link both as sms_body and as EXTRA_TEXT.
        assertEquals(link, text.getStringExtra("sms_body"));
        assertEquals(link, text.getStringExtra(Intent.EXTRA_TEXT));

        mail.findViewById(R.id.imgVideoThumb).performClick();
        Intent play = next(mail);
        // The player receives the relative path, and its VideoView gets that path with the base in
        // front.
        assertEquals(GV.default_video, play.getStringExtra(C.VIDEO_URL));
        VideoViewActivity player = open(play, VideoViewActivity.class);
        assertEquals("https://cdn.example/" + GV.default_video,
                shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

        mail.findViewById(R.id.btnMail).performClick();
        SendMailActivity send = open(next(mail), SendMailActivity.class);
        send.findViewById(R.id.btnSend).performClick();
        // With no recipient, only a toast appears; with no ProgressDialog, no request went out.
        assertEquals(send.getString(R.string.add_recipient), ShadowToast.getTextOfLatestToast());
        assertFalse("nothing sent", busy());
        mailTo(send, "vmail.client@example.com");
        // The outbox entry holds the recipient, subject and message, then who it is to and from,
        // then the full video URL.
        assertTrue(StandIns.get(SERVER + "/_outbox").contains("vmail.client@example.com|Open house|See you Sunday [to Alice Morgan from Alice Morgan, video https://cdn.example/" + GV.default_video));
    }

    @Test
    public void settingsUploadDefaultThumbnailAndVideo() throws Exception {
        Activity home = home("2", "Ben", "Ortiz");
        SettingActivity settings = open(drawer(home, "Video Settings"), SettingActivity.class);

        // The thumbnail entry opens VideoDetailActivity, whose save button starts a content
        // picker.
        settings.findViewById(R.id.lytThumbnail).performClick();
        VideoDetailActivity thumb = open(next(settings), VideoDetailActivity.class);
        thumb.findViewById(R.id.btnSave).performClick();
        Intent pick = next(thumb);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(thumb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("face.png"))));
        // The picked file is uploaded, and GV's default thumbnail becomes a new path under user
        // 2's uploads.
        StandIns.await(() -> GV.default_thumbnail.startsWith("uploads/2/thumb_"));
        assertTrue(dialogText().contains("successfully Uploaded your Video Thumbnail"));

        settings.findViewById(R.id.lytVideo).performClick();
        VideoDetailActivity video = open(next(settings), VideoDetailActivity.class);
        video.findViewById(R.id.btnSave).performClick();
        Intent record = next(video);
        // For the video entry, save records a clip instead of picking a file.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        // clip wraps the file path in Pix's result list, which is how the recording result is
        // delivered here.
        shadowOf(video).receiveResult(record, Activity.RESULT_OK, clip("hello.mp4"));
        StandIns.await(() -> GV.default_video.startsWith("uploads/2/video_"));
        // The server keeps both new defaults for user 2.
        assertTrue(StandIns.get(SERVER + "/_state?what=media").contains("defaults 2 thumb=" + GV.default_thumbnail + " video=" + GV.default_video));
    }

    @Test
    public void newClipGetsItsOwnPreview() throws Exception {
        Activity home = home("2", "Ben", "Ortiz");
        // This drawer entry starts the camera directly from HomeActivity.
        Intent record = drawer(home, "New Video Mail");
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        shadowOf(home).receiveResult(record, Activity.RESULT_OK, clip("visit.mp4"));
        StandIns.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = next(home);
        // A new clip opens the mail screen with type 1, while the drawer's Video Mail uses 0, and
        // passes the clip's own thumbnail and video.
        assertEquals(1, opened.getIntExtra(C.I_TYPE, 0));
        MailActivity mail = open(opened, MailActivity.class);
        StandIns.await(() -> !busy());
        mail.findViewById(R.id.btnShare).performClick();
        String page = StandIns.get(next(mail).getStringExtra(Intent.EXTRA_TEXT));
        // The shared page shows the new clip's thumbnail rather than the default one.
        assertTrue(page, page.contains("https://cdn.example/" + opened.getStringExtra(C.I_THUMB)) && page.contains("From Ben Ortiz"));

        mail.findViewById(R.id.btnMail).performClick();
        mailTo(open(next(mail), SendMailActivity.class), "clip.client@example.com");
        assertTrue(StandIns.get(SERVER + "/_outbox").contains("clip.client@example.com|Open house|See you Sunday [to Ben Ortiz from Ben Ortiz, video https://cdn.example/" + opened.getStringExtra(C.I_VIDEO)));
    }

    @Test
    public void aiWriterTokensPromptRequestTypeAndSpeech() throws Exception {
        Intent start = drawer(home("1", "Alice", "Morgan"), "AI Writer");
        assertEquals("1", start.getStringExtra(C.USER_ID));
        ChatGPTActivity chat = open(start, ChatGPTActivity.class);
        TextView tokens = chat.findViewById(R.id.txtTokens);
        // The token line loads asynchronously; used reads its first number.
        StandIns.await(() -> tokens.getText().toString().startsWith("※ Tokens used"));
        int used = used(tokens);

        chat.findViewById(R.id.btnSend).performClick();
        // An empty message is refused on the device with a toast, and no row is added.
        assertEquals(chat.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        assertEquals(0, rows.getAdapter().getItemCount());
        ((EditText) chat.findViewById(R.id.editMessage)).setText("Write a welcome note for new neighbours");
        chat.findViewById(R.id.btnSend).performClick();
        StandIns.await(() -> rows.getAdapter().getItemCount() == 1);
        // A sent prompt adds one row and raises the used count.
        assertTrue(used(tokens) > used);
        TextView reply = row(rows, 0).findViewById(R.id.txtResponse);
        assertTrue(reply.getText().toString().startsWith("Here is a draft for: Write a welcome note"));
        reply.performClick();
        // Tapping a reply speaks its text through TextToSpeech.
        assertEquals(reply.getText().toString(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        chat.findViewById(R.id.lytType).performClick();
        // Runs the posted fragment transaction so the type sheet is in the fragment manager.
        idle();
        DialogFragment sheet = (DialogFragment) chat.getSupportFragmentManager().getFragments().get(0);
        // Row 1 of the sheet opens the request form, passing the user id.
        row((RecyclerView) sheet.getDialog().findViewById(R.id.recycler), 1).performClick();
        Intent ask = next(chat);
        assertEquals("1", ask.getStringExtra(C.USER_ID));
        ChatGPTRequestActivity form = open(ask, ChatGPTRequestActivity.class);
        ((EditText) form.findViewById(R.id.place_search)).setText("Irvine");
        RecyclerView places = form.findViewById(R.id.places_recycler_view);
        // Typing a place fills the places list from the server, and picking one loads the homes
        // spinner, which holds 20 entries here.
        StandIns.await(() -> places.getAdapter().getItemCount() > 0);
        row(places, 0).performClick();
        Spinner homes = form.findViewById(R.id.spinnerCoach);
        StandIns.await(() -> homes.getCount() == 20);
        // Choosing a home makes the form return that home's property id and end the request with a
        // link to it.
        homes.setSelection(3);
        ((EditText) form.findViewById(R.id.editMessage)).setText("the natural light");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent back = shadowOf(form).getResultIntent();
        String propertyId = back.getStringExtra("property_id");
        assertTrue(back.getStringExtra("request"), back.getStringExtra("request").startsWith("Give me a home for sale description with focus on 'the natural light'")
                && back.getStringExtra("request").endsWith("/home/" + propertyId));

        // Feeding the form's result back sends the request, and the reply names the chosen home.
        shadowOf(chat).receiveResult(ask, Activity.RESULT_OK, back);
        StandIns.await(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(((TextView) row(rows, 1).findViewById(R.id.txtResponse)).getText().toString().contains("The home at " + homes.getSelectedItem()));

        // Turned while the type sheet shows: the sheet still opens the request screen; the old screen's speech is shut down.
        ActivityController<ChatGPTActivity> again = Robolectric.buildActivity(ChatGPTActivity.class, start).setup();
        again.get().findViewById(R.id.lytType).performClick();
        idle();
        // The voice of the screen about to be recreated, kept so its shutdown can be checked.
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // recreate rebuilds the activity as a rotation would; the fragment manager restores the
        // sheet, which still works from the new screen.
        ChatGPTActivity turned = again.recreate().get();
        idle();
        assertTrue(shadowOf(voice).isShutdown());
        row((RecyclerView) ((DialogFragment) turned.getSupportFragmentManager().getFragments().get(0)).getDialog().findViewById(R.id.recycler), 2).performClick();
        // Row 2 of the sheet starts the form with request_type 2.
        assertEquals(2, next(turned).getIntExtra("request_type", -1));
    }

    @Test
    public void historyPagesByTwentyAndKeywordRestartsAtZero() throws Exception {
        ChatGPTActivity chat = open(drawer(home("1", "Alice", "Morgan"), "AI Writer"), ChatGPTActivity.class);
        chat.findViewById(R.id.imgHistory).performClick();
        Intent opened = next(chat);
        assertEquals(ChatGPTHistoryActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ChatGPTHistoryActivity> screen = Robolectric.buildActivity(ChatGPTHistoryActivity.class, opened).setup();
        ChatGPTHistoryActivity history = screen.get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The first page holds 20 rows.
        StandIns.await(() -> list.getAdapter().getItemCount() == 20);
        // Reads user 1's stored history count from the server; for example, history=27 gives 27.
        Matcher m = Pattern.compile("chat 1\\|farm usage=\\d+ history=(\\d+)").matcher(StandIns.get(SERVER + "/_state?what=chat"));
        assertTrue(m.find());
        int total = Integer.parseInt(m.group(1));
        // A count between 21 and 39 means exactly two pages, one full and one short.
        assertTrue(total > 20 && total < 40);

        scrollToEnd(list);
        // Reaching the end of a full page shows a ProgressDialog while the next page loads.
        assertTrue("a full page asks for the next", busy());
        StandIns.await(() -> list.getAdapter().getItemCount() == total);
        idle();
        // Adding the second page does not scroll the list back to the top.
        assertTrue("the next page keeps the place", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        scrollToEnd(list);
        // The second page held fewer than 20 rows, so scrolling to its end requests nothing.
        assertFalse("a short page is the last", busy());

        EditText search = history.findViewById(R.id.editSearch);
        search.setText("pool");
        // Laid out first so the list has child views before the search.
        lay(list);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        lay(list);
        // Submitting the keyword empties the list at once, before any results arrive.
        assertEquals("old rows go while the search runs", 0, list.getChildCount());
        // The search starts again from the first page and returns five rows.
        StandIns.await(() -> list.getAdapter().getItemCount() == 5);
        TextView reply = row(list, 4).findViewById(R.id.txtResponse);
        assertTrue(reply.getText().toString().contains("pool"));
        reply.performClick();
        assertEquals(reply.getText().toString(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        screen.destroy();
        // Destroying the screen shuts down its TextToSpeech.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    /** Each request type's prompt (and spinner choice), and what each type requires before it goes back. */
    @Test
    public void requestTypePromptsAndRequiredFields() {
        String focus = "the view";
        // Each case holds: request type, place text, name text, spinner index, the toast for an
        // empty form, and the prompt expected back.
        Object[][] cases = {
                {0, "25 Stanford Ct", "", 0, "No Address", "Create me a property description in 3 pharagraphs for the address of 25 Stanford Ct and focus on the view."},
                {1, "Irvine", "", 0, "No Address", "Give me a home for sale description with focus on 'the view' in Irvine"},
                {2, "Westpark", "", 0, "No Address", "Create me an area description in 3 pharagraphs for my website for the area of Westpark and focus on the view."},
                {3, "", "Alice Morgan", 0, "No Name", "Create me an agent bio for my website in three paragraph.My name is Alice Morgan please focus on 'the view'"},
                {4, "", "", 0, "No Message", "Assist me with 'the view' in three paragraphs and 12 bullet points."},
                {4, "", "", 2, "No Message", "Assist me with 'the view' in three paragraphs and 12 bullet points in the coaching style of Analytical."},
                {5, "", "", 0, "No Message", "Create me a marketing plan on 'the view'. Give me a 12 point marketing plan."},
                {5, "", "", 2, "No Message", "Create me a marketing plan on 'the view' using the coaching style of Analytical. Give me a 12 point marketing plan."},
        };
        for (Object[] c : cases) {
            Intent intent = new Intent().putExtra("request_type", (int) c[0]).putExtra(C.USER_ID, "1");
            ChatGPTRequestActivity form = Robolectric.buildActivity(ChatGPTRequestActivity.class, intent).setup().get();
            form.findViewById(R.id.btnSubmit).performClick();
            // Submitting an empty form names the first field that type needs; for example, type 3
            // asks for a name.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.place_search)).setText((String) c[1]);
            ((EditText) form.findViewById(R.id.editName)).setText((String) c[2]);
            form.findViewById(R.id.btnSubmit).performClick();
            assertFalse("message required", form.isFinishing());
            // With the place or name filled, the message is still required and the form stays
            // open.
            assertEquals("No Message", ShadowToast.getTextOfLatestToast());
            ((Spinner) form.findViewById(R.id.spinnerCoach)).setSelection((int) c[3]);
            ((EditText) form.findViewById(R.id.editMessage)).setText(focus);
            form.findViewById(R.id.btnSubmit).performClick();
            Intent back = shadowOf(form).getResultIntent();
            // Spinner index 0 adds nothing to the prompt, while index 2 adds a coaching style
            // phrase for types 4 and 5.
            assertEquals(c[5], back.getStringExtra("request"));
            // No home was chosen from the list, so no property_id extra comes back.
            assertFalse("no home chosen, no property id", back.hasExtra("property_id"));
        }
    }

    /** User 2's limit of 150 tokens: the fourth prompt of about 20 words is refused and stays typed. */
    @Test
    public void tokenLimitRefusesFurtherPrompts() throws Exception {
        ChatGPTActivity chat = open(drawer(home("2", "Ben", "Ortiz"), "AI Writer"), ChatGPTActivity.class);
        TextView tokens = chat.findViewById(R.id.txtTokens);
        // User 2's token line ends with the limit of 150.
        StandIns.await(() -> tokens.getText().toString().endsWith(" of 150"));
        EditText edit = chat.findViewById(R.id.editMessage);
        String prompt = "Describe a bright family home with a large garden on a quiet street near good schools and the park";
        for (int i = 0; i < 4; i++) {
            edit.setText(prompt);
            chat.findViewById(R.id.btnSend).performClick();
            // Waits until each send is answered or refused before starting the next.
            StandIns.await(() -> !busy());
        }
        // Three prompts were answered and the fourth was refused.
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Token limit reached", dialogText());
        // The refused prompt stays in the edit box.
        assertEquals(prompt, edit.getText().toString());
    }

    // ---- helpers: the stored login HomeActivity starts from, its drawer, and the device's answers

    private static Activity home(String id, String first, String last) {
        // Stores a login for the given user so HomeActivity starts as signed in.
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setId(id);
        pref.setFirstName(first);
        pref.setLastName(last);
        pref.setIsLogin(true);
        GV.default_thumbnail = GV.default_video = ""; // left by an earlier test; HomeActivity fills them again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION); // granted at an earlier start
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Clicks every drawer row whose name matches, passing a null view, and returns the Intent that
     * started; with no match it returns null.
     */
    private static Intent drawer(Activity home, String name) {
        ListView list = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getCount(); i++)
            if (((LeftMenuItem) list.getItemAtPosition(i)).name.equals(name)) list.performItemClick(null, i, i);
        return next(home);
    }

    /**
     * Checks that the Intent targets the expected screen, then builds that screen from it.
     */
    private static <T extends AppCompatActivity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity a) {
        // Takes and removes the next started Intent, or returns null when there is none.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only while the latest dialog is a showing ProgressDialog, the sign that a request is in
     * flight.
     */
    private static boolean busy() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static String dialogText() {
        // Message text of the latest dialog, read through the platform's message view id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static int used(TextView tokens) {
        // Keeps the first number before " of"; for example, "※ Tokens used 42 of 150" gives 42.
        return Integer.parseInt(tokens.getText().toString().replaceAll("\\D+(\\d+) of.*", "$1"));
    }

    private static View row(RecyclerView rv, int i) {
        // Runs pending work, then lays out the list so a holder exists for position i; i must be
        // among the bound rows.
        idle();
        lay(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void lay(RecyclerView rv) {
        // A fixed 480 by 8000 size, tall enough that many rows are laid out and bound at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
    }

    private static void scrollToEnd(RecyclerView rv) {
        idle();
        // Scrolls far past any list's end, which reaches the screen's check for loading more.
        rv.scrollBy(0, 100000);
    }

    private static void mailTo(SendMailActivity send, String to) throws Exception {
        ((EditText) send.findViewById(R.id.editTo)).setText(to);
        ((EditText) send.findViewById(R.id.editSubject)).setText("Open house");
        ((EditText) send.findViewById(R.id.editMessage)).setText("See you Sunday");
        send.findViewById(R.id.btnSend).performClick();
        // Waits for the success toast before the outbox is read.
        StandIns.await(() -> send.getString(R.string.sent_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    private File file(String name) throws Exception {
        File f = tmp.newFile(name);
        // A small file with content, so an upload has bytes to send.
        Files.write(f.toPath(), new byte[] {1, 2, 3, 4});
        return f;
    }

    private Intent clip(String name) throws Exception {
        // Wraps the file path in the ArrayList that Pix uses for its results.
        return new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, new ArrayList<>(Arrays.asList(file(name).getPath())));
    }
}
