/*
 * Runs whole generations against the test server and checks three stages: the gates before a
 * request, the request itself, and the state after it. That state covers credits and daily limit
 * in prefs, the server's copy of the user, the history list, the pages shown, and the static
 * result lists in Strings. The server keeps a gallery of every prompt it was sent. gallery() reads
 * it back, so a test can compare the exact prompt text that the screen built. Several tests change
 * Config.BASE_URL or Config.isUserHavePro partway through, and later steps depend on those shared
 * static values.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lorririx.aiartgenerator.activities.SubscriptionActivity;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageGenerateRunTest extends GenerateScreenTest {

    /**
     * The start of the default negative list, which follows any style or user negative text.
     */
    private static final String DEFAULT_NEGATIVE = "(two:1.3), nude, naked, bad anatomy";

    private int pages() {
        return ((ViewPager2) screen.findViewById(R.id.generating_viewpager)).getAdapter().getItemCount();
    }

    /** The prompts the image API was sent, in order, as the server's gallery keeps them. */
    private JsonArray gallery() throws Exception {
        URL url = new URL(Config.BASE_URL + "image-gallery/items/read?key=k");
        // Returns only the images array, which holds one entry per image, so a run that makes two
        // images adds two entries.
        return new JsonParser().parse(new InputStreamReader(url.openStream())).getAsJsonObject().getAsJsonArray("images");
    }

    @Test
    public void submitRequestChecksProThenDailyLimitThenCredits() throws Exception {
        open(5, 0);
        // With no daily limit left, a user without pro is offered the upgrade and no generation
        // starts.
        generate("a red fox");
        assertNotNull(inDialog(R.id.upgrade_to_pro));
        assertFalse(shown(R.id.generating_frame));
        ShadowDialog.getLatestDialog().dismiss();

        // With daily limit left but no credits, the offer changes to watching ads.
        prefs.setUserLimit(3);
        prefs.setUserCredits(0);
        generate("a red fox");
        assertNotNull(inDialog(R.id.watch_ads));
        assertFalse(shown(R.id.generating_frame));
        ShadowDialog.getLatestDialog().dismiss();

        // Pro skips both checks, so a limit of 0 still starts a generation.
        Config.isUserHavePro = true;
        prefs.setUserLimit(0);
        generate("a red fox");
        assertNull(inDialog(R.id.upgrade_to_pro));
        assertTrue(shown(R.id.generating_frame));
        assertTrue(Strings.isLoading);
    }

    @Test
    public void generate() throws Exception {
        // Frames only as the clock moves, so that the 1.3 s flash of the counter can be seen.
        ShadowChoreographer.setPaused(true);
        open(3, 5);
        // A blank prompt is refused with a toast before anything is sent.
        generate(" ");
        assertEquals("Please enter some description", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.generating_frame));

        // Nothing answers at this address, so the request fails and the try-again dialog appears;
        // credits stay at 3 because a failed run costs nothing.
        Config.BASE_URL = "http://127.0.0.1:1/rest-api/v1/";
        generate("a red fox");
        assertTrue(shown(R.id.generating_frame));
        waitFor(() -> inDialog(R.id.try_again) != null);
        assertEquals(3, prefs.getUserCredits());
        // The working address is restored before the retry, so the retry succeeds.
        Config.BASE_URL = server.baseUrl();
        inDialog(R.id.try_again).performClick();
        waitFor(() -> !Strings.isLoading && shown(R.id.viewPager_container));

        // The pattern accepts 2 to 9 or any count of two or more digits, so a run reported under 2
        // seconds fails the check.
        assertTrue(((TextView) screen.findViewById(R.id.time_spent)).getText().toString().matches("Time Spent ([2-9]|\\d\\d+) sec"));
        assertEquals("a red fox", ((TextView) screen.findViewById(R.id.userPromptTxtview)).getText().toString());
        assertEquals(2, pages());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.collection_recycler)).getAdapter().getItemCount());
        // One run costs one credit and one unit of daily limit: credits go from 3 to 2 and the
        // limit drops to 4.
        assertEquals("2", ((TextView) screen.findViewById(R.id.userCreditsTxtView)).getText().toString());
        assertEquals(2, prefs.getUserCredits());
        assertEquals(4, prefs.getUserLimit());
        // The red_dd counter flashes on and then off; the paused choreographer lets both waits
        // observe it.
        waitFor(() -> shown(R.id.red_dd));
        waitFor(() -> !shown(R.id.red_dd));
        // The server's copy of the credits is updated in the background, hence the wait.
        waitFor(() -> server.user("g-1").get("user_credits").getAsInt() == 2);
        assertEquals(2, prefs.getHistoryImages().size());
        // History holds both images, each with the prompt and its own URL; entry 1 matches the
        // second URL.
        assertEquals("a red fox", prefs.getHistoryImages().get(1).getPrompt());
        assertEquals(Strings.imgUrls.get(1), prefs.getHistoryImages().get(1).getImage());
        for (int id : new int[] {R.id.generating_again, R.id.view, R.id.share, R.id.generate_another}) {
            assertTrue(screen.findViewById(id).isEnabled());
        }
        View page = item(screen.findViewById(R.id.generating_viewpager), 0);
        waitFor(() -> page.findViewById(R.id.save).getVisibility() == View.VISIBLE);
    }

    @Test
    public void regenerate() throws Exception {
        // Starting with 2 credits, the first run leaves 1 and the regeneration spends the last
        // one.
        open(2, 5);
        generateAndWait("a red fox");
        String first = Strings.imgUrls.get(0);
        assertEquals(1, prefs.getUserCredits());
        click(screen, R.id.generating_again);
        assertTrue(Strings.isLoading);
        // The button stays disabled while the new run loads.
        assertFalse(screen.findViewById(R.id.generating_again).isEnabled());
        // The run counts as finished once loading stops and the first URL differs from the one
        // before.
        waitFor(() -> !Strings.isLoading && !Strings.imgUrls.get(0).equals(first));
        assertEquals(0, prefs.getUserCredits());
        assertEquals(2, pages());
        // Two runs of two images give 4 gallery entries and 4 history items, while the pager still
        // shows only the latest 2.
        assertEquals(4, gallery().size());
        assertEquals(4, prefs.getHistoryImages().size());
        // Replacing the pages leaves exactly one page callback registered on the pager.
        assertEquals(1, pageCallbacks(screen.findViewById(R.id.generating_viewpager)));

        // With no credits left, regenerating offers ads instead and loading does not start.
        click(screen, R.id.generating_again);
        assertNotNull(inDialog(R.id.watch_ads));
        assertFalse(Strings.isLoading);

        ShadowDialog.getLatestDialog().dismiss();
        // generate_another returns to the form without finishing the activity.
        click(screen, R.id.generate_another);
        waitFor(() -> !shown(R.id.generating_frame));
        assertTrue(shown(R.id.scroll));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelWhileGenerating() throws Exception {
        Config.isUserHavePro = true;
        open(3, 5);
        generateAndWait("a red fox");
        click(screen, R.id.generating_again);
        assertTrue(Strings.isLoading);
        // Closing a pro run stops it without a confirm dialog.
        clickText(screen, screen.getString(R.string.close));
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> !shown(R.id.generating_frame));
        assertFalse(Strings.isLoading);
        click(screen, R.id.subs_status);
        assertTrue(started(screen, SubscriptionActivity.class));
        assertEquals(2, Strings.imgUrls.size());
        // Back from the result finishes the activity and empties both static result lists; credits
        // stay at 3 because the pro runs were not charged.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(Strings.imgUrls.isEmpty());
        assertTrue(Strings.generatedImageModelList.isEmpty());
        assertEquals(3, prefs.getUserCredits());

        Config.isUserHavePro = false;
        open(3, 5);
        generateAndWait("a red fox");
        // Without pro, back from a finished result returns to the form with no dialog.
        screen.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> !shown(R.id.generating_frame));
        assertEquals(2, prefs.getUserCredits());
        generate("a dog");
        // Back during a running generation asks for confirmation. Confirming stops the run and
        // returns to the form, but the run is still charged: credits go from 2 to 1 and the limit
        // from 4 to 3, both locally and on the server.
        screen.onBackPressed();
        assertEquals("Image is generating", ((TextView) inDialog(R.id.alert_diag_title)).getText().toString());
        inDialog(R.id.confirm).performClick();
        assertFalse(Strings.isLoading);
        waitFor(() -> !shown(R.id.generating_frame));
        assertFalse(screen.isFinishing());
        assertEquals("1", ((TextView) screen.findViewById(R.id.userCreditsTxtView)).getText().toString());
        assertEquals(1, prefs.getUserCredits());
        assertEquals(3, prefs.getUserLimit());
        waitFor(() -> server.user("g-1").get("user_credits").getAsInt() == 1);
    }

    /** Size words, style parts, prompt and the fixed tail; style negative, user text, default list. */
    @Test
    public void promptAndNegativePromptBuilding() throws Exception {
        Config.isUserHavePro = true;
        open(0, 0);
        click(screen, R.id.ratio_16_9);
        RecyclerView strip = screen.findViewById(R.id.style_recycler);
        // Strip item 2 is the anime style, whose prefix, suffix and negative part show up in the
        // checks below.
        item(strip, 2).findViewById(R.id.grid_select_style_img).performClick();
        toggleAdvanced();
        ((EditText) screen.findViewById(R.id.editText_negative)).setText("red hat");
        generateAndWait("a cat");
        // The prompt is built as size phrase + style prefix + user prompt + style suffix + tail,
        // e.g. "horizontal, 16:9, " + "2d anime style, " + "a cat" + the style suffix; the tail
        // starts with a space before its comma.
        assertEquals("horizontal, 16:9, 2d anime style, a cat, (Anime), soft lighting, beautiful, pretty, RAW, unedited, "
                        + "symmetrical balance, in-frame, Octane Render, trending on artstation , HDR, UHD, 64K, highly detailed",
                gallery().get(0).getAsJsonObject().get("prompt").getAsString());
        assertTrue(Strings.NEGATIVE_PROMPT.startsWith("(((3D))), red hat, " + DEFAULT_NEGATIVE));
        assertTrue(Strings.NEGATIVE_PROMPT.endsWith(", low resolution, worst quality"));
        // The returned image has the requested 1024x640 size.
        assertEquals(1024, ImageIO.read(new URL(Strings.imgUrls.get(0))).getWidth());
        assertEquals(640, ImageIO.read(new URL(Strings.imgUrls.get(0))).getHeight());

        // The second run turns the advanced options off and deselects the style, so only the size
        // phrase and the tail remain around the prompt, and the negative prompt starts with the
        // defaults.
        click(screen, R.id.generate_another);
        toggleAdvanced();
        item(strip, 2).findViewById(R.id.grid_select_style_img).performClick();
        generateAndWait("a dog");
        assertEquals("horizontal, 16:9, a dog , HDR, UHD, 64K, highly detailed",
                gallery().get(2).getAsJsonObject().get("prompt").getAsString());
        assertTrue(Strings.NEGATIVE_PROMPT.startsWith(DEFAULT_NEGATIVE));
    }

    /** A new screen shows no style, the 1:1 ratio and the first engine, and sends just that. */
    @Test
    public void newScreenSendsTheChoicesItShows() throws Exception {
        Config.isUserHavePro = true;
        open(0, 0);
        item(screen.findViewById(R.id.style_recycler), 2).findViewById(R.id.grid_select_style_img).performClick();
        click(screen, R.id.ratio_16_9);
        click(screen, R.id.dreamify_v2);
        screen.onBackPressed();
        // Back followed by a full pause, stop and destroy ends the first screen, so the new screen
        // must reset the choices left in static fields.
        controller.pause().stop().destroy();

        open(0, 0);
        generateAndWait("a dog");
        // Neither the size phrase nor the style from the previous screen reaches the prompt, and
        // the model is the first engine's id again.
        assertEquals("a dog , HDR, UHD, 64K, highly detailed", gallery().get(0).getAsJsonObject().get("prompt").getAsString());
        assertEquals("elldreths-vi", Strings.MODEL);
    }
}
