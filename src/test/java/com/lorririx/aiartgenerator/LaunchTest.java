package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lorririx.aiartgenerator.activities.MainActivity;
import com.lorririx.aiartgenerator.activities.SplashActivity;
import com.lorririx.aiartgenerator.prefs.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void launchLoadsTheSignedInUserAndOpensHome() throws Exception {
        signIn("g-1");
        createUser("g-1", 7, 3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(() -> started(splash, MainActivity.class));
        Prefs prefs = new Prefs(context);
        assertEquals("g-1", prefs.getDeviceId());
        assertEquals(7, prefs.getUserCredits());
        assertEquals(3, prefs.getUserLimit());
        assertEquals("App is starting", ((TextView) splash.findViewById(R.id.starting_status)).getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.noInternetFrame).getVisibility());
        assertTrue(prefs.getUserRegistered());
    }
}
