/*
 * Checks how credits and daily limits change when packs are bought, ads are watched, credits are
 * spent or added and plans are subscribed, asserting both Prefs and the user record on the stub
 * server. Purchases are recorded on the billing client before a screen is built, and the screen
 * credits and consumes them while starting up, so each test waits for that asynchronous work
 * before asserting. The third test sets the static Config.isUserHavePro flag, which changes what
 * the credit calls do.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lorririx.aiartgenerator.activities.BuyCreditActivity;
import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.activities.SelectStyleActivity;
import com.lorririx.aiartgenerator.activities.SubscriptionActivity;
import com.lorririx.aiartgenerator.classes.CreditFunctionClass;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CreditsTest extends AppTest {

    private static final String INAPP = BillingClient.ProductType.INAPP;

    @Test
    public void buyCreditsShowsPricesCreditsOwnedPacksWatchesAdAndOpensPremium() throws Exception {
        // Starts with 10 credits and a daily limit of 3.
        Prefs prefs = splashUser("g-1", 10, 3);
        // A pending pack sits beside two completed ones; only the completed ones may be credited
        // and consumed.
        BillingClient.recordPurchase(INAPP, "dreamify_200_credits", "t200", Purchase.PurchaseState.PENDING);
        BillingClient.recordPurchase(INAPP, "dreamify_100_credits", "t100", Purchase.PurchaseState.PURCHASED);
        BillingClient.recordPurchase(INAPP, "dreamify_50_credits", "t50", Purchase.PurchaseState.PURCHASED);
        ActivityController<BuyCreditActivity> controller = Robolectric.buildActivity(BuyCreditActivity.class).setup();
        BuyCreditActivity buy = controller.get();

        // Waits for prices to load and for both completed packs to be consumed, leaving only the
        // pending one owned.
        waitFor(() -> "$0.99".equals(text(buy, R.id.cc_500_credits_btn)) && ownedPurchases(INAPP).size() == 1);
        assertEquals("t200", ownedPurchases(INAPP).get(0).getPurchaseToken()); // the pending pack is kept
        for (int id : new int[] {R.id.cc_50_credits_btn, R.id.cc_100_credits_btn, R.id.cc_200_credits_btn}) {
            assertEquals("$0.99", text(buy, id));
        }
        // The 100 pack adds 125 and the 50 pack adds 60: 10 + 125 + 60 = 195, while the pending
        // pack adds nothing.
        assertEquals(10 + 125 + 60, prefs.getUserCredits());
        // Each credited pack also adds the default daily limit once.
        assertEquals(3 + 2 * Config.DEFAULT_USER_DAILY_LIMIT, prefs.getUserLimit());
        assertEquals("195", text(buy, R.id.userCreditsTxtView));

        click(buy, R.id.cc_200_credits_btn); // the flow opens and ends cancelled: nothing is bought
        idle(500);
        controller.pause().resume(); // each credited pack was consumed: none is credited again
        idle(500);
        assertEquals(195, prefs.getUserCredits());

        // An ad grants one credit and leaves the limit at 13, which is 3 plus twice the default of
        // 5 that the third test's 2 + default = 7 shows.
        click(buy, R.id.watch_ads);
        waitFor(() -> prefs.getUserCredits() == 196);
        assertEquals(13, prefs.getUserLimit());
        assertEquals("196", text(buy, R.id.userCreditsTxtView));
        // The reward reaches the server too, with the same limit.
        waitFor(() -> server.user("g-1").get("user_credits").getAsInt() == 196);
        assertEquals(13, server.user("g-1").get("daily_limit").getAsInt());

        click(buy, R.id.cc_premium);
        assertTrue(started(buy, SubscriptionActivity.class));
        clickText(buy, "Close");
        assertTrue(buy.isFinishing());
    }

    @Test
    public void outOfCreditDialogWatchesAdOrBuysAndDailyLimitDialogUpgrades() throws Exception {
        Prefs prefs = splashUser("g-2", 0, 0);
        ImageGenerateActivity home = Robolectric.buildActivity(ImageGenerateActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.editText_Image)).setText("a cat");

        // With the daily limit at 0 the upgrade dialog shows; its button closes it and opens the
        // subscription screen.
        clickText(home, "Generate");
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.findViewById(R.id.upgrade_to_pro).performClick());
        assertFalse(limit.isShowing());
        assertTrue(started(home, SubscriptionActivity.class));
        // Removes that intent from the queue of started activities so it cannot satisfy the check
        // for the buy screen below.
        shadowOf(home).getNextStartedActivity();

        // With a limit but still no credits the out-of-credit dialog shows instead, so the limit
        // is checked before the credits.
        prefs.setUserLimit(3);
        clickText(home, "Generate");
        Dialog noCredit = ShadowDialog.getLatestDialog();
        assertTrue(noCredit.findViewById(R.id.buy_credit).performClick());
        assertFalse(noCredit.isShowing());
        assertTrue(started(home, BuyCreditActivity.class));

        clickText(home, "Generate");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.watch_ads).performClick());
        // The ad reward raises credits from 0 to 1 and keeps the limit of 3.
        waitFor(() -> prefs.getUserCredits() == 1);
        assertEquals(3, prefs.getUserLimit());
        assertEquals("1", text(home, R.id.userCreditsTxtView));
        waitFor(() -> server.user("g-2").get("user_credits").getAsInt() == 1);
    }

    @Test
    public void creditArithmeticFollowsDefaultLimitAndProAndReachesServer() throws Exception {
        Prefs prefs = splashUser("g-3", 5, 3);
        Activity host = Robolectric.buildActivity(SelectStyleActivity.class).setup().get();
        TextView shown = new TextView(host);
        int id = prefs.getUserId();

        // Spending one credit lowers both credits and limit by one, 5 and 3 becoming 4 and 2, and
        // updates the given TextView and the server.
        CreditFunctionClass.deductCredit(1, shown, prefs, host, new FrameLayout(host), 5, 3, id, "Ann", "g-3@mail.test", "g-3");
        assertEquals("4", shown.getText().toString());
        assertEquals(2, prefs.getUserLimit());
        waitFor(() -> server.user("g-3").get("user_credits").getAsInt() == 4);
        assertEquals(2, server.user("g-3").get("daily_limit").getAsInt());

        // With the flag false, adding 10 raises credits from 4 to 14 and keeps the limit.
        CreditFunctionClass.addCredi(10, shown, prefs, false, host, new CardView(host), 4, 2, id, "Ann", "g-3@mail.test", "g-3");
        assertEquals(14, prefs.getUserCredits());
        assertEquals(2, prefs.getUserLimit());
        waitFor(() -> server.user("g-3").get("user_credits").getAsInt() == 14);

        // With the flag true the limit also grows by the default, so 2 becomes 7.
        CreditFunctionClass.addCredi(10, shown, prefs, true, host, new CardView(host), 14, 2, id, "Ann", "g-3@mail.test", "g-3");
        assertEquals(24, prefs.getUserCredits());
        assertEquals(2 + Config.DEFAULT_USER_DAILY_LIMIT, prefs.getUserLimit());
        waitFor(() -> server.user("g-3").get("user_credits").getAsInt() == 24);
        assertEquals(7, server.user("g-3").get("daily_limit").getAsInt());

        // With pro set, neither call changes the stored 24 credits or the limit of 7.
        Config.isUserHavePro = true;
        CreditFunctionClass.deductCredit(1, shown, prefs, host, new FrameLayout(host), 24, 7, id, "Ann", "g-3@mail.test", "g-3");
        CreditFunctionClass.addCredi(10, shown, prefs, true, host, new CardView(host), 24, 7, id, "Ann", "g-3@mail.test", "g-3");
        assertEquals(24, prefs.getUserCredits());
        assertEquals(7, prefs.getUserLimit());
        assertEquals("24", shown.getText().toString());
    }

    @Test
    public void purchasesMapToCreditsAndPlansToNames() {
        Prefs prefs = new Prefs(context);
        BillingClient.recordPurchase(INAPP, "dreamify_200_credits", "t200", Purchase.PurchaseState.PURCHASED);
        // The id is matched as written; this pack credits 600 and the 200 pack 250, each adding
        // one default limit to an empty Prefs.
        BillingClient.recordPurchase(INAPP, "dreamify_500_creadits", "t500", Purchase.PurchaseState.PURCHASED);
        Robolectric.buildActivity(BuyCreditActivity.class).setup();
        waitFor(() -> ownedPurchases(INAPP).isEmpty());
        assertEquals(250 + 600, prefs.getUserCredits());
        assertEquals(2 * Config.DEFAULT_USER_DAILY_LIMIT, prefs.getUserLimit());

        for (String[] plan : new String[][] {{"1_weekly_subs", "Weekly"}, {"2_monthly_subs", "Monthly"}, {"3_yearly_subs", "Yearly"}}) {
            // Clears the last plan's purchase and the premium flag so each round starts
            // unsubscribed.
            BillingClient.clearPurchases();
            prefs.setPremium(0);
            BillingClient.recordPurchase(BillingClient.ProductType.SUBS, plan[0], plan[0] + "-t", Purchase.PurchaseState.PURCHASED);
            SubscriptionActivity buying = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
            // The screen finishes once it has stored the owned plan's id and display name.
            waitFor(buying::isFinishing);
            assertEquals(plan[0], prefs.getSubscription());
            assertEquals(plan[1] + " Subscription", prefs.getString("subType", ""));
            // The screen it started next shows the plan as active.
            SubscriptionActivity shown = Robolectric.buildActivity(SubscriptionActivity.class,
                    shadowOf(buying).getNextStartedActivity()).setup().get();
            assertEquals(plan[1] + " plan is Active", text(shown, R.id.plan_name));
        }
    }
}
