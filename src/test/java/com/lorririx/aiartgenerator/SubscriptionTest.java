/*
 * Robolectric tests drive SubscriptionActivity against the billing client whose answers the test
 * sets up, and check the screen's video, plan prices, links, purchase handling and restore. The
 * first test confirms that a cancelled flow grants nothing. It then records a paid monthly
 * purchase and resumes the screen so it queries again, acknowledges the purchase, saves premium
 * state in Prefs and relaunches itself. The second test shows that restore ignores a pending
 * purchase and accepts a paid one. Both tests share Prefs and the process-wide purchase list, so
 * each purchase must be recorded before the resume or click that reads it.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.lorririx.aiartgenerator.activities.PrivacyActivity;
import com.lorririx.aiartgenerator.activities.SubscriptionActivity;
import com.lorririx.aiartgenerator.activities.TermsAndServices;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SubscriptionTest extends AppTest {

    /**
     * The same product type is used to record purchases and to query them, and queryPurchasesAsync
     * keeps only purchases whose type matches.
     */
    private static final String SUBS = BillingClient.ProductType.SUBS;

    @Test
    public void subscriptionScreenSellsPlansShowsActivePlanAndChangesIt() {
        Prefs prefs = new Prefs(context);
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        SubscriptionActivity subs = controller.get();
        Player video = ((CustomPlayerView) subs.findViewById(R.id.player)).getPlayer();
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.pp_video), video.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(video.getPlayWhenReady());
        assertEquals(Player.REPEAT_MODE_ALL, video.getRepeatMode());

        // The billing client gives every subscription product its one fixed SUBS_PRICE, so all
        // three plans read $4.99. waitFor is needed because product details arrive in a callback
        // posted to the main looper.
        waitFor(() -> "$4.99/Week.".equals(text(subs, R.id.weekly)));
        assertEquals("$4.99/Month.", text(subs, R.id.monthly));
        assertEquals("$4.99/Year.", text(subs, R.id.yearly));
        click(subs, R.id.weekly); // the flow opens and ends cancelled
        idle(200);
        // launchBillingFlow posts USER_CANCELED with a null purchase list, so once the looper has
        // run, premium must still be 0.
        assertEquals(0, prefs.getPremium());

        click(subs, R.id.manage_subs);
        Intent manage = shadowOf(subs).getNextStartedActivity();
        assertEquals("com.android.vending", manage.getPackage());
        assertTrue(manage.getDataString().startsWith("https://play.google.com/store/account/subscriptions"));
        click(subs, R.id.privacy_policy);
        assertTrue(started(subs, PrivacyActivity.class));
        // Takes the privacy intent off the queue, so the next check sees only the activity that
        // the terms click starts.
        shadowOf(subs).getNextStartedActivity();
        click(subs, R.id.terms);
        assertTrue(started(subs, TermsAndServices.class));
        shadowOf(subs).getNextStartedActivity();

        // The purchase is recorded while the screen is already showing. The test relies on the
        // pause and resume to make the activity query purchases again and find it.
        BillingClient.recordPurchase(SUBS, "2_monthly_subs", "m-1", Purchase.PurchaseState.PURCHASED);
        controller.pause().resume();
        waitFor(subs::isFinishing);
        // The player is still live while the activity is finishing. Only destroy moves it to
        // STATE_IDLE, as the next assertion checks.
        assertNotEquals(Player.STATE_IDLE, video.getPlaybackState());
        controller.destroy();
        assertEquals("the video player is released", Player.STATE_IDLE, video.getPlaybackState());
        // recordPurchase stores the purchase unacknowledged. acknowledgePurchase replaces it with
        // an acknowledged copy, so a fresh query shows that the activity acknowledged it.
        assertTrue(ownedPurchases(SUBS).get(0).isAcknowledged());
        assertEquals(1, prefs.getPremium());
        assertTrue(Config.isUserHavePro);
        assertEquals("2_monthly_subs", prefs.getSubscription());
        assertEquals("m-1", prefs.getString("purchasedToken", ""));

        // After the purchase the activity started a new SubscriptionActivity. Building one from
        // that intent checks the subscribed layout.
        SubscriptionActivity active = Robolectric.buildActivity(SubscriptionActivity.class,
                shadowOf(subs).getNextStartedActivity()).setup().get();
        assertEquals("Monthly plan is Active", text(active, R.id.plan_name));
        assertEquals(View.VISIBLE, active.findViewById(R.id.lay_subscribed).getVisibility());
        assertEquals(View.GONE, active.findViewById(R.id.not_subscribed).getVisibility());
        waitFor(() -> "$4.99/Year.".equals(text(active, R.id.yearly)));
        click(active, R.id.change_plan);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The change-plan sheet hides the current plan (monthly) and offers the other two.
        assertEquals(View.GONE, sheet.findViewById(R.id.monthly).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.weekly).getVisibility());
        assertTrue(sheet.findViewById(R.id.yearly).performClick()); // upgrade flow, cancelled
        assertFalse(sheet.isShowing());
        idle(200);
        // The upgrade flow also ends cancelled, so the saved plan stays monthly.
        assertEquals("2_monthly_subs", prefs.getSubscription());
        click(active, R.id.close2);
        assertTrue(active.isFinishing());
    }

    @Test
    public void restoreFindsOnlyAPaidSubscription() {
        Prefs prefs = new Prefs(context);
        SubscriptionActivity subs = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // A PENDING purchase is listed by the query, but restore must not count it as paid.
        BillingClient.recordPurchase(SUBS, "3_yearly_subs", "pending", Purchase.PurchaseState.PENDING);
        click(subs, R.id.restore_purchase);
        waitFor(() -> "Oops, No purchase found.".equals(snackbar(subs)));
        assertEquals(0, prefs.getPremium());
        assertFalse(subs.isFinishing());

        // This adds a second purchase to the same store. The query now returns both, and only the
        // PURCHASED one, with token y-1, gets restored.
        BillingClient.recordPurchase(SUBS, "3_yearly_subs", "y-1", Purchase.PurchaseState.PURCHASED);
        click(subs, R.id.restore_purchase);
        waitFor(() -> "Successfully restored".equals(snackbar(subs)));
        assertEquals(1, prefs.getPremium());
        assertEquals("y-1", prefs.getString("purchasedToken", ""));
        // A successful restore starts the subscription screen again.
        assertTrue(started(subs, SubscriptionActivity.class));
    }

    /**
     * Gives null when no snackbar is showing, so the waitFor predicates stay false rather than
     * throwing.
     */
    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
