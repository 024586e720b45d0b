/*
 * Launches LoginActivity under Robolectric with the local server running, prints each visible text
 * or hint on its screen, and checks that a Login label is among them.
 */
package com.ixvonia.fidelitylivefarm;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the Application comes up and LoginActivity, the launcher, shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startShowsLoginScreen() throws Exception {
        StandIns.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StringBuilder screen = new StringBuilder();
        describe(login.getWindow().getDecorView(), screen);
        System.out.println("Start screen (" + login.getClass().getSimpleName() + "):" + screen);
        assertTrue(screen.toString().contains("[Login]"));
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, along with its
     * children. A TextView adds its text in brackets, or its hint in angle brackets when the text
     * is empty, so the button appears as [Login].
     */
    private static void describe(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            out.append("\n  ").append(t.getText().length() > 0 ? "[" + t.getText() + "]" : "<" + t.getHint() + ">");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
