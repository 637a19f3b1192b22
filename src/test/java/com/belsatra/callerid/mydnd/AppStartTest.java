/*
 * Builds the login activity through its lifecycle while ApiServerRule serves the API locally,
 * flattens the visible text of its view tree into lines, prints them, and then checks the country
 * picker, the username field and the two legal links by their text.
 */
package com.belsatra.callerid.mydnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsatra.callerid.mydnd.SplashScreen.login;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher activity with the API server stand-in on 127.0.0.1; prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void launcherShowsLoginScreen() {
        // setup() takes the activity through create, start and resume, so the layout exists before
        // any view is read.
        login activity = Robolectric.buildActivity(login.class).setup().get();
        StringBuilder screen = new StringBuilder();
        describe(activity.findViewById(android.R.id.content), screen);
        System.out.println("MY DND first screen (" + activity.getClass().getName() + ", API " + api.server.baseUrl() + "):");
        System.out.print(screen);
        assertTrue(activity.findViewById(R.id.ccp) instanceof CountryCodePicker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.username).getVisibility());
        assertTrue(screen.toString().contains("Privacy policy"));
        assertTrue(screen.toString().contains("Terms of service"));
    }

    /**
     * Walks depth-first in child order and skips any view that is not VISIBLE, together with its
     * whole subtree. A TextView with empty text prints its hint in brackets instead: an empty
     * field hinted Phone prints as [Phone], and one with no hint prints as [null].
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
