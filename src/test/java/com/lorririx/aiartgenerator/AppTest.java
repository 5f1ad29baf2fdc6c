package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.provider.FirebaseInitProvider;
import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.models.UsersModel;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.retrofit.Methods;
import com.lorririx.aiartgenerator.retrofit.RetrofitClient;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer;

/**
 * The host's part for every test: the stub server on 127.0.0.1 with Config pointed at it, the
 * providers a device would create, and the app's static state as a fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected Context context;

    @Before
    public void startHost() throws IOException {
        server = new StubServer(0);
        Config.BASE_URL = server.baseUrl();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        BillingClient.clearPurchases();
        Config.isUserHavePro = false;
        Strings.MODEL = "elldreths-vi";
        Strings.style = Strings.style_after_prompt = Strings.NEGATIVE_PROMPT_STYLE = Strings.PROMPT_FOR_SIZES = "";
        Strings.width = Strings.height = "768";
        Strings.isLoading = false;
        Strings.generatedImageModelList.clear();
        Strings.imgUrls.clear();
        Strings.imageGalleryMain.clear();
        Strings.imageGalleryInfinite.clear();
        ImageGenerateActivity.isItemSelected = false;
        ImageGenerateActivity.stylePosition = ImageGenerateActivity.previous_pos = -1;
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper, its clock included, until done holds (at most 60 s of app time). */
    protected void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity that the given one started, left in place; null when none. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected static boolean started(Activity activity, Class<?> target) {
        Intent intent = started(activity);
        return intent != null && target.getName().equals(intent.getComponent().getClassName());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Clicks the view in the activity's window whose text is exactly text (for views without an id). */
    protected static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((android.widget.TextView) view).getText())) {
                assertTrue(view.performClick());
                return;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** How many page callbacks are registered on the pager (ViewPager2 keeps them in a private list). */
    protected static int pageCallbacks(ViewPager2 pager) throws ReflectiveOperationException {
        Field external = ViewPager2.class.getDeclaredField("mExternalPageChangeCallbacks");
        external.setAccessible(true);
        Object composite = external.get(pager);
        Field callbacks = composite.getClass().getDeclaredField("mCallbacks");
        callbacks.setAccessible(true);
        return ((List<?>) callbacks.get(composite)).size();
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the billing stand-in now lists as owned for the product type. */
    protected java.util.List<com.android.billingclient.api.Purchase> ownedPurchases(String type) {
        java.util.List<com.android.billingclient.api.Purchase> owned = new java.util.ArrayList<>();
        BillingClient.newBuilder(context).build().queryPurchasesAsync(
                com.android.billingclient.api.QueryPurchasesParams.newBuilder().setProductType(type).build(),
                (result, list) -> owned.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        return owned;
    }

    /** A Google account signed in on this device, as the sign-in service keeps it. */
    protected void signIn(String id) {
        context.getSharedPreferences(GoogleSignIn.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(GoogleSignIn.EXTRA_ID, id).putString(GoogleSignIn.EXTRA_EMAIL, id + "@mail.test")
                .putString(GoogleSignIn.EXTRA_GIVEN_NAME, "Ann").commit();
    }

    /** Registers a user on the server through the app's own user API. */
    protected UsersModel.Users createUser(String deviceId, int credits, int dailyLimit) throws IOException {
        UsersModel.Users user = new UsersModel.Users();
        user.setName("Ann");
        user.setEmail(deviceId + "@mail.test");
        user.setDevice_id(deviceId);
        user.setUser_credits(credits);
        user.setDaily_limit(dailyLimit);
        return RetrofitClient.getRetrofitInstance().create(Methods.class).setUser(user).execute().body();
    }

    /** Has the stub server render images for a prompt, as it does for the app; they join its gallery. */
    protected List<String> render(String prompt, int samples) throws IOException {
        JsonObject request = post("images/text2img", "{\"key\":\"k\",\"samples\":" + samples + ",\"prompt\":\"" + prompt + "\"}");
        JsonArray output = post("images/fetch", "{\"key\":\"k\",\"id\":" + request.get("id") + "}").getAsJsonArray("output");
        List<String> urls = new ArrayList<>();
        output.forEach(url -> urls.add(url.getAsString()));
        return urls;
    }

    private JsonObject post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user on the server and in Prefs, as the splash screen leaves them. */
    protected Prefs splashUser(String deviceId, int credits, int limit) throws IOException {
        UsersModel.Users user = createUser(deviceId, credits, limit);
        Prefs prefs = new Prefs(context);
        prefs.setDeviceId(deviceId);
        prefs.setUserName("Ann");
        prefs.setUserEmail(deviceId + "@mail.test");
        prefs.setUserCredits(credits);
        prefs.setUserLimit(limit);
        prefs.setUserId(user.getId());
        return prefs;
    }
}
