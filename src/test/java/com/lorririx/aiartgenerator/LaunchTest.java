/*
 * Starts the splash screen against the test server and checks what it leaves behind before it
 * opens the home screen. That covers the signed-in user's id, credits, daily limit and
 * registration flag in Prefs, the server-side daily-limit reset, the retry path when the server is
 * down, and the subscription check that sets Config.isUserHavePro. launch() builds the splash
 * activity and waits until it has started the main activity, so every assertion after it sees the
 * finished launch.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lorririx.aiartgenerator.activities.MainActivity;
import com.lorririx.aiartgenerator.activities.SplashActivity;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServer;

public class LaunchTest extends AppTest {

    private SplashActivity launch() {
        // setup() runs create, start and resume, but the launch work completes later, hence the
        // wait.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> started(splash, MainActivity.class));
        return splash;
    }

    @Test
    public void launchLoadsTheSignedInUserAndOpensHome() throws Exception {
        signIn("g-1");
        createUser("g-1", 7, 3);
        SplashActivity splash = launch();

        Prefs prefs = new Prefs(context);
        // The record made with 7 credits and a limit of 3 is copied into prefs under the signed-in
        // id.
        assertEquals("g-1", prefs.getDeviceId());
        assertEquals(7, prefs.getUserCredits());
        assertEquals(3, prefs.getUserLimit());
        assertTrue(prefs.getUserRegistered());
        assertEquals("App is starting", ((TextView) splash.findViewById(R.id.starting_status)).getText().toString());
    }

    @Test
    public void launchWithoutARecordGivesTheDefaults() {
        launch();

        Prefs prefs = new Prefs(context);
        // Without a signed-in user the id is the literal "NaN", and the Config defaults are used.
        assertEquals("NaN", prefs.getDeviceId());
        assertEquals(Config.DEFAULT_USER_CREDITS, prefs.getUserCredits());
        assertEquals(Config.DEFAULT_USER_DAILY_LIMIT, prefs.getUserLimit());
        assertFalse(prefs.getUserRegistered());
    }

    @Test
    public void dailyLimitIsResetOnANewDayOnly() throws Exception {
        // Today's date in UTC as yyyy-MM-dd, the form in which the server's created field begins.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US) {{ setTimeZone(TimeZone.getTimeZone("UTC")); }}.format(new Date());
        signIn("g-1");
        createUser("g-1", 7, 0);
        launch();
        // A record created today keeps its used-up limit of 0, both locally and on the server.
        assertEquals(0, new Prefs(context).getUserLimit());
        assertEquals(0, server.user("g-1").get("daily_limit").getAsInt());

        // Backdating the record makes the next launch treat it as a new day: the limit returns to
        // the default, created moves to today, and the credits stay untouched.
        server.user("g-1").addProperty("created", "2020-01-01 23:59:59");
        launch();
        assertEquals(Config.DEFAULT_USER_DAILY_LIMIT, new Prefs(context).getUserLimit());
        waitFor(() -> server.user("g-1").get("created").getAsString().startsWith(today));
        assertEquals(Config.DEFAULT_USER_DAILY_LIMIT, server.user("g-1").get("daily_limit").getAsInt());
        assertEquals(7, server.user("g-1").get("user_credits").getAsInt());
    }

    @Test
    public void launchWithoutConnectionOffersARetry() throws Exception {
        // With the server down, the splash shows the no-internet frame and a toast.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View noInternet = splash.findViewById(R.id.noInternetFrame);
        waitFor(() -> noInternet.getVisibility() == View.VISIBLE);
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());

        server = new StubServer(0);
        Config.BASE_URL = server.baseUrl();
        // The retry hides the frame at once; with a new server at the restored address, the launch
        // then completes.
        click(splash, R.id.connection_retry);
        assertEquals(View.GONE, noInternet.getVisibility());
        waitFor(() -> started(splash, MainActivity.class));
    }

    @Test
    public void subscriptionCheckAtLaunch() {
        Prefs prefs = new Prefs(context);
        // A stored subscription with no active purchase is cleared at launch, and pro stays off.
        prefs.setSubscription("2_monthly_subs");
        prefs.setPremium(1);
        launch();
        assertFalse(Config.isUserHavePro);
        assertEquals("", prefs.getSubscription());
        assertEquals(0, prefs.getPremium());

        // Once a purchased weekly subscription is recorded, the next launch turns pro on.
        BillingClient.recordPurchase(BillingClient.ProductType.SUBS, "1_weekly_subs", "token-1", Purchase.PurchaseState.PURCHASED);
        launch();
        assertTrue(Config.isUserHavePro);
    }
}
