/*
 * Walks the app's first screens under Robolectric against the local server: login, agreement, home
 * and every drawer entry, then sign up and profile editing. Each screen is built from the Intent
 * the previous one started, taken through Robolectric's shadow, so one test follows a whole path.
 * Asynchronous replies are awaited with StandIns.await. Results are checked on screen, in stored
 * preferences and in the server state that the /_state hook reports. The server keeps its users
 * between tests, so new accounts use an email made unique by System.nanoTime.
 */
package com.ixvonia.fidelitylivefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.utils.AppPreference;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.GV;
import com.ixvonia.vmail.activities.ChatGPTActivity;
import com.ixvonia.vmail.activities.MailActivity;
import com.ixvonia.vmail.activities.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The start (login, agreement, home and its drawer) and job 1 (sign up, edit profile). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Form field ids in the order that fill takes its values; the sign-up and edit-profile screens
     * both use them.
     */
    private static final int[] FIELDS = {R.id.txtFirstName, R.id.txtLastName, R.id.txtEmail, R.id.txtPhone,
            R.id.txtPassword, R.id.txtRePassword, R.id.txtActivationCode, R.id.txtOrganization};

    @BeforeClass
    public static void server() throws Exception {
        StandIns.start();
    }

    @Test
    public void loginAgreeOpensHomeWithProfileStored() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtEmail, "agent@example.com");
        type(login, R.id.txtPassword, "farm1234");
        login.findViewById(R.id.btnLogin).performClick();
        // The login reply arrives asynchronously, so the next screen is known only once an Intent
        // has been started.
        Intent signing = awaitStarted(login);
        assertEquals(SigningActivity.class.getName(), signing.getComponent().getClassName());
        // SigningActivity receives the logged-in user's details as extras.
        assertEquals("1", signing.getStringExtra("ID"));
        assertEquals("Morgan", signing.getStringExtra("LastName"));
        assertEquals("Coastline Realty", signing.getStringExtra("Company"));

        SigningActivity sign = Robolectric.buildActivity(SigningActivity.class, signing).setup().get();
        sign.findViewById(R.id.btnAgree).performClick();
        Intent home = awaitStarted(sign);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The stored preferences are checked only after the agreement screen has closed.
        StandIns.await(sign::isFinishing);
        AppPreference pref = new AppPreference(sign);
        assertTrue(pref.getIsLogin());
        // All stored profile fields are joined into one string, so a single assertion shows every
        // value.
        assertEquals("1 Alice Morgan agent@example.com farm1234 92614 9495550101", pref.getId() + " " + pref.getFirstName()
                + " " + pref.getLastName() + " " + pref.getEmail() + " " + pref.getPassword() + " " + pref.getZip() + " " + pref.getPhone());
        // The server now records the user as having agreed.
        assertTrue(StandIns.get("http://soap-service.example/_state?what=users").contains("agent@example.com password=farm1234 name=Alice Morgan company=Coastline Realty agreed=true"));

        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals("Welcome Alice", ((TextView) homeScreen.findViewById(R.id.txtWelcome)).getText().toString());
        // Home asks for fine location permission as soon as it starts.
        assertTrue(String.join(" ", shadowOf(homeScreen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // a stored login goes straight to HomeActivity
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a login stored, LoginActivity starts HomeActivity and finishes without waiting for
        // input.
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsServiceMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks stop at the first empty field, email first and then password, each before any
        // request is sent.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter Email Address.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txtEmail, "agent@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter Password.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txtPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password reaches the server, and its message is shown as a toast; nothing is
        // started and no login is stored.
        StandIns.await(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new AppPreference(login).getIsLogin());
    }

    @Test
    public void signUpFromLoginCreatesUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSignUp).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), open.getComponent().getClassName());
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, open).setup().get();
        // A fresh address on each run, because the server keeps its users for the whole session.
        String email = "new" + System.nanoTime() + "@example.com";
        fill(signup, "Nina", "Vale", email, "9495550303", "pw123", "pw123", "ACT-1", "Vale Homes");
        signup.findViewById(R.id.btnSignUp).performClick();
        // Waits for the completion dialog; the server state is read while the dialog is still
        // showing.
        awaitDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(StandIns.get("http://soap-service.example/_state?what=users").contains(email + " password=pw123 name=Nina Vale company=Vale Homes"));
        // The neutral button closes the sign-up screen; idle runs the posted work before
        // isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signup.isFinishing());
    }

    /** Sign up: the confirmation must match exactly (case too) before any request; the service's refusal is shown. */
    @Test
    public void signUpRefusesMismatchAndShowsServiceRefusal() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String email = "mismatch" + System.nanoTime() + "@example.com";
        // The confirmation differs only in case, and that alone is enough to refuse it.
        fill(signup, "Mia", "Cole", email, "9495550404", "pw123", "PW123", "ACT-1", "");
        signup.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Mismatch Password.", ShadowToast.getTextOfLatestToast());
        // The refused sign-up sent nothing, so the address is not on the server.
        assertFalse(StandIns.get("http://soap-service.example/_state?what=users").contains(email));

        // An existing address passes the local checks and is refused by the server instead.
        fill(signup, "Mia", "Cole", "agent@example.com", "9495550404", "pw123", "pw123", "ACT-1", "");
        signup.findViewById(R.id.btnSignUp).performClick();
        StandIns.await(() -> "Login already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing());
        // The existing account is unchanged by the refused attempt.
        assertTrue(StandIns.get("http://soap-service.example/_state?what=users").contains("agent@example.com password=farm1234 name=Alice Morgan"));
    }

    /** Edit profile: a new login is created, a second save updates it; a logo pick is taken. */
    @Test
    public void editProfileSavesAndTakesPickedLogo() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        String email = "edit" + System.nanoTime() + "@example.com";
        fill(edit, "Omar", "Reed", email, "9495550505", "pw777", "pw777", "ACT-2", "Reed Realty");
        // The first save of an unknown email shows the registration dialog, so the edit screen has
        // created a new login.
        edit.findViewById(R.id.btnSignUp).performClick();
        awaitDialog();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        fill(edit, "Omar", "Reed", email, "9495550505", "pw777", "pw777", "ACT-2", "Reed Group");
        // A second save with the same email changes only the organisation and is reported as an
        // update.
        edit.findViewById(R.id.btnSignUp).performClick();
        StandIns.await(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIns.get("http://soap-service.example/_state?what=users").contains(email + " password=pw777 name=Omar Reed company=Reed Group"));

        // Granted up front so that the logo tap can start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        edit.findViewById(R.id.setting_logo_image).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A tiny temp file with a .png name and PNG header bytes, so the picked Uri points at a
        // real file.
        File png = File.createTempFile("logo", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Delivers the pick as if the user had chosen that file.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        // Glide holds a target on the logo view only, so the picked image went to the logo and not
        // to the user photo.
        assertNotNull(edit.findViewById(R.id.setting_logo_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertNull(edit.findViewById(R.id.setting_user_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void homeDrawerOpensEveryScreen() throws Exception {
        // A stored login for user 1, so HomeActivity starts as signed in.
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setIsLogin(true);
        pref.setId("1");
        pref.setFirstName("Alice");
        // Cleared so that the await below passes only once HomeActivity has loaded the defaults
        // for user 1.
        GV.default_thumbnail = "";
        GV.default_video = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandIns.await(() -> "media/1/thumb.png".equals(GV.default_thumbnail));
        assertEquals("media/1/video.mp4", GV.default_video);

        ListView list = (ListView) home.findViewById(R.id.left_drawer);
        // Expected screen for each drawer row, in order. Row 7 is null because it starts a video
        // capture by action rather than a component, which is checked below.
        Class<?>[] screens = {MyFarmsActivity.class, CreateSubdivision.class, SearchProfile.class, NetSheets.class,
                ManageCredits.class, EditProfileActivity.class, MailActivity.class, null, SettingActivity.class,
                ChatGPTActivity.class, LoginActivity.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        Intent[] started = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // The adapter makes each row and the row is clicked, then its started Intent is taken,
            // so started[i] lines up with screens[i].
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, i);
            started[i] = shadowOf(home).getNextStartedActivity();
            if (screens[i] != null)
                assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // Credits opens as a page whose url extra carries the user id.
        assertEquals("http://www.farmreports.example/el/ManageCredits.aspx?uid=1", started[4].getStringExtra("url"));
        // The video mail entry opens with type 0 and the current default thumbnail and video.
        assertEquals(0, started[6].getIntExtra(C.I_TYPE, -1));
        assertEquals("media/1/thumb.png", started[6].getStringExtra(C.I_THUMB));
        assertEquals("media/1/video.mp4", started[6].getStringExtra(C.I_VIDEO));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started[7].getAction());
        assertEquals("1", started[9].getStringExtra(C.USER_ID));
        assertEquals("farm", started[9].getStringExtra(C.I_SERVICE_TYPE));
        // Logout clears the task, drops the stored login and finishes home.
        assertTrue((started[10].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(pref.getIsLogin());
        assertTrue(home.isFinishing());
    }

    /**
     * Peeks so that the await does not consume the Intent, then takes it.
     */
    private static Intent awaitStarted(Activity a) throws InterruptedException {
        StandIns.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void awaitDialog() throws InterruptedException {
        // Matches the completion message so that any other dialog does not end the wait.
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ("Your registration was completed. You will be"
                + " redirected to the login screen.").equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Types values into FIELDS in order; it needs at least eight values and ignores any extra
     * ones.
     */
    private static void fill(Activity a, String... values) {
        for (int i = 0; i < FIELDS.length; i++) type(a, FIELDS[i], values[i]);
    }
}
