/*
 * Drives the home screen: its gallery of server images, the credit counter and premium offer,
 * sign-in and registration with retries, the overflow menu, the terms dialog, the update check and
 * push notifications. The home helper sets Prefs the way the splash screen leaves them and
 * consumes the notification-permission request that the screen starts first, so each test then
 * reads its own started intents in order with next. Gallery contents live in the static Strings
 * lists, and Config holds the pro flag and server base URL that tests change.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.firebase.messaging.RemoteMessage;
import com.lorririx.aiartgenerator.activities.BuyCreditActivity;
import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.activities.MainActivity;
import com.lorririx.aiartgenerator.activities.PrivacyActivity;
import com.lorririx.aiartgenerator.activities.SingleImageViewer;
import com.lorririx.aiartgenerator.activities.SubscriptionActivity;
import com.lorririx.aiartgenerator.activities.TermsAndServices;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class HomeTest extends AppTest {

    /** The home screen as the splash screen leaves it. */
    private MainActivity home(int credits) {
        // Setting "update" to "false" lets the screen's update check run; the update test finds it
        // "true" afterwards.
        Prefs prefs = new Prefs(context);
        prefs.setUserCredits(credits);
        prefs.setUserLimit(Config.DEFAULT_USER_DAILY_LIMIT);
        prefs.setString("update", "false");
        // The first activity the screen starts is the runtime permission request, whose first
        // permission must be POST_NOTIFICATIONS; reading it removes it from the queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, next(main).getStringArrayExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        return main;
    }

    /**
     * Returns the bound item view of a pager page; callers wait first, because a page not yet
     * bound has no view holder and this would throw.
     */
    private static View page(ViewPager2 pager, int position) {
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Pops the next started intent, so each call sees a later one and no intent is read twice.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeGalleryShowsTheServersImages() throws Exception {
        render("a red fox", 2);
        MainActivity main = home(3);
        ViewPager2 pager = main.findViewById(R.id.viewPager_main);
        // Waits until the pager holds at least the two rendered images and its current page has
        // been bound.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() >= 2
                && ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        // Drops one more started intent so the intents read next come from the taps below.
        next(main);
        View current = page(pager, pager.getCurrentItem());
        assertEquals("a red fox", ((TextView) current.findViewById(R.id.prompt)).getText().toString());

        // Tapping the image opens the viewer in gallery mode, and Try it starts an activity
        // carrying the page's prompt.
        current.findViewById(R.id.imageSlide).performClick();
        Intent viewer = next(main);
        assertEquals(SingleImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("IS_MAIN_SLIDER", false));
        current.findViewById(R.id.try_it).performClick();
        assertEquals("a red fox", next(main).getStringExtra("prompt"));

        // After 4000 ms without input the pager has moved on exactly one page.
        int before = pager.getCurrentItem();
        idle(4000);
        assertEquals(before + 1, pager.getCurrentItem());
    }

    @Test
    public void galleryIsSetUpOnceAndNotRepeatedWhenTheScreenIsCreatedAgain() throws Exception {
        render("a red fox", 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Strings.imageGalleryMain.size() == 3);
        assertEquals(1, pageCallbacks(controller.get().findViewById(R.id.viewPager_main)));

        controller.recreate(); // e.g. the screen is rotated
        ViewPager2 pager = controller.get().findViewById(R.id.viewPager_main);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, Strings.imageGalleryMain.size());
        assertEquals(1, pageCallbacks(pager));
    }

    @Test
    public void homeCounterShowsCreditsAndOffersPremium() {
        // A signed-in user with 7 credits sees the count, and tapping the counter opens the buy
        // screen.
        signIn("g-1");
        MainActivity main = home(7);
        assertEquals("7", ((TextView) main.findViewById(R.id.userCreditsTxtView)).getText().toString());
        click(main, R.id.credit_view);
        assertTrue(started(main, BuyCreditActivity.class));
        next(main);
        // About a second after start the subscription screen is started for a user without pro.
        idle(1000);
        assertTrue(started(main, SubscriptionActivity.class));
        next(main);

        // With the pro flag set the counter is hidden, the status reads Active and no subscription
        // screen is started.
        Config.isUserHavePro = true;
        MainActivity pro = home(7);
        idle(1000);
        assertEquals(View.GONE, pro.findViewById(R.id.credit_view).getVisibility());
        assertEquals("Active", ((TextView) pro.findViewById(R.id.subs_status)).getText().toString());
        assertFalse(started(pro, SubscriptionActivity.class));
    }

    @Test
    public void signInRegistersTheUserAndRetriesAfterAServerError() throws Exception {
        // A signed-out user gets the sign-in sheet; its button starts the sign-in activity for a
        // result, answered here with a fake account.
        MainActivity main = home(4);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.signIn).performClick();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-7")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "g7@mail.test").putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "Bo");

        // With the server stopped, registration fails: a toast shows, the sheet closes and a
        // dialog with a retry button takes its place.
        server.stop();
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, account);
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        assertEquals("Oops! Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        Dialog failed = ShadowDialog.getLatestDialog();
        // Each failed retry shows a new dialog and leaves the user unregistered.
        failed.findViewById(R.id.try_again).performClick(); // the server is still down: it fails again
        waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new Prefs(context).getUserRegistered());

        server = new StubServer(0); // up, but the registration answers with an error status
        Config.BASE_URL = server.baseUrl() + "moved/";
        Dialog failedAgain = ShadowDialog.getLatestDialog();
        failedAgain.findViewById(R.id.try_again).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != failedAgain && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new Prefs(context).getUserRegistered());

        Config.BASE_URL = server.baseUrl(); // back in order: leaving and returning registers the account
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Pausing and resuming retries registration, which sends the 4 credits held in Prefs and
        // saves the account's name and the signed-in account.
        waitFor(() -> new Prefs(context).getUserRegistered());
        assertEquals(4, server.user("g-7").get("user_credits").getAsInt());
        assertEquals("Bo", new Prefs(context).getUserName());
        assertEquals("g-7", GoogleSignIn.getLastSignedInAccount(context).getId());
        assertEquals("4", ((TextView) main.findViewById(R.id.userCreditsTxtView)).getText().toString());
    }

    @Test
    public void signedInButUnregisteredAccountIsRegisteredOnResume() {
        // An account already signed in but not registered is registered when the screen resumes,
        // with its id stored as the device id.
        signIn("g-8");
        home(2);
        waitFor(() -> new Prefs(context).getUserRegistered());
        assertEquals(2, server.user("g-8").get("user_credits").getAsInt());
        assertEquals("g-8", new Prefs(context).getDeviceId());
    }

    @Test
    public void menuOpensPrivacyTermsShareDiscordAndInstagram() {
        MainActivity main = home(1);
        Intent[] intents = new Intent[5];
        // The menu is reopened for each item; items 0 to 4 open privacy, terms, a share chooser
        // mentioning Dreamify, and the two invite links from resources.
        for (int item = 0; item < 5; item++) {
            click(main, R.id.menu_options_img);
            ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
            menu.performItemClick(null, item, 0);
            intents[item] = next(main);
        }
        assertEquals(PrivacyActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(TermsAndServices.class.getName(), intents[1].getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, intents[2].getAction());
        assertTrue(((Intent) intents[2].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Dreamify"));
        assertEquals(main.getString(R.string.discord_invite), intents[3].getDataString());
        assertEquals(main.getString(R.string.instagram_invite), intents[4].getDataString());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ViewGroup links = (ViewGroup) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        // On the privacy screen each child from index 2 on opens a link with ACTION_VIEW.
        for (int i = 2; i < links.getChildCount(); i++) {
            links.getChildAt(i).performClick();
            assertEquals(Intent.ACTION_VIEW, next(privacy).getAction());
        }
        TermsAndServices terms = Robolectric.buildActivity(TermsAndServices.class).setup().get();
        ((ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void generateButtonAsksForTheTermsOnce() {
        MainActivity main = home(1);
        // The first tap shows the terms dialog, whose accept button stays disabled until the box
        // is checked; its links open the terms and privacy screens.
        click(main, R.id.generate_btn);
        Dialog terms = ShadowDialog.getLatestDialog();
        View accept = terms.findViewById(R.id.accept);
        assertFalse(accept.isEnabled());
        terms.findViewById(R.id.terms).performClick();
        assertEquals(TermsAndServices.class.getName(), next(main).getComponent().getClassName());
        terms.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(main).getComponent().getClassName());

        ((MaterialCheckBox) terms.findViewById(R.id.acceptChk)).setChecked(true);
        assertTrue(accept.isEnabled());
        // Accepting stores the choice and opens the generate screen.
        accept.performClick();
        assertTrue(new Prefs(context).getTermsDialog());
        assertEquals(ImageGenerateActivity.class.getName(), next(main).getComponent().getClassName());

        // A second tap shows no new dialog and goes straight to the generate screen.
        click(main, R.id.generate_btn);
        assertEquals(terms, ShadowDialog.getLatestDialog());
        assertEquals(ImageGenerateActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void updateCheckRunsOnceAndItsDialogOpensTheStore() {
        MainActivity main = home(1);
        // The startup update check has set the flag to "true".
        assertEquals("true", new Prefs(context).getString("update", ""));

        // The update button opens the store page for this package, and cancel dismisses the
        // dialog.
        new Dialogs(main, main).updateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), next(main).getDataString());
        new Dialogs(main, main).updateDialog();
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.cancel).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void notificationsAreRequestedAndShown() {
        MainActivity main = home(1);
        // Starting the home screen also starts the messaging service.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), service.getComponent().getClassName());

        // The bundle has the shape of a notification message: its title and body become a
        // notification posted on the default channel.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "New styles");
        message.putString("gcm.notification.body", "Try the hologram style");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("New styles", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try the hologram style", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
