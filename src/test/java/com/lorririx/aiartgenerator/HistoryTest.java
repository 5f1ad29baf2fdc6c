/*
 * Exercises the image history and the full-screen viewer: Prefs holds the history list, the
 * history screen shows it newest first, and the viewer pages through one of three sources chosen
 * by its intent. A FROM_HISTORY extra makes it page through the stored history, IS_MAIN_SLIDER the
 * static gallery list in Strings, and without either flag the static list of generated images,
 * opening at the position extra. Those static lists are shared state that each test fills before
 * building the viewer.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lorririx.aiartgenerator.activities.HistoryActivity;
import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.activities.SingleImageViewer;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Strings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class HistoryTest extends AppTest {

    @Test
    public void historyOpensWhenStoredNewestFirstTapsIntoViewerAndClears() {
        // No history is stored yet, so the history button starts nothing.
        Prefs prefs = new Prefs(context);
        ImageGenerateActivity home = Robolectric.buildActivity(ImageGenerateActivity.class).setup().get();
        click(home, R.id.history);
        assertNull("no history yet, nothing opens", started(home));

        // Each call appends one entry, and the grid then lists the later entry first.
        prefs.addHistoryImages(Collections.singletonList(new SliderItems("http://x/old.png", 0, "old cat", false)));
        prefs.addHistoryImages(Collections.singletonList(new SliderItems("http://x/new.png", 0, "new dog", false)));
        click(home, R.id.history);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), open.getComponent().getClassName());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        GridView grid = history.findViewById(R.id.history_grid);
        assertEquals("new dog", ((SliderItems) grid.getAdapter().getItem(0)).getPrompt());
        assertEquals("old cat", ((SliderItems) grid.getAdapter().getItem(1)).getPrompt());
        // Tapping the first cell opens the viewer flagged as coming from history.
        assertTrue(grid.getChildAt(0).findViewById(R.id.grid_history_img).performClick());
        Intent view = shadowOf(history).getNextStartedActivity();
        assertEquals(SingleImageViewer.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getBooleanExtra("FROM_HISTORY", false));
        ActivityController<SingleImageViewer> viewer = Robolectric.buildActivity(SingleImageViewer.class, view).setup();
        // The prompt dialog shows the prompt of the page in view, here the newest entry.
        click(viewer.get(), R.id.prompt_btn);
        assertEquals("new dog", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user_prompt_history)).getText().toString());
        ((ViewPager2) viewer.get().findViewById(R.id.viewPager_viewer)).setCurrentItem(1, false);
        idle(100);
        viewer.recreate(); // e.g. the screen is rotated: the same list at the same page
        ViewPager2 pager = viewer.get().findViewById(R.id.viewPager_viewer);
        // After recreation the viewer still holds both entries.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        click(viewer.get(), R.id.prompt_btn);
        // Page 1 shows the older entry, so the viewer keeps the grid's newest-first order.
        assertEquals("old cat", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user_prompt_history)).getText().toString());

        // Clearing empties the grid, shows the empty message and removes the entries from Prefs as
        // well.
        clickText(history, context.getString(R.string.clear_history));
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("No history found", ((TextView) history.findViewById(R.id.no_found_txt)).getText().toString());
        assertEquals(0, prefs.getHistoryImages().size());
    }

    @Test
    public void viewerShowsChosenImageSavesItAndShowsItsPrompt() throws Exception {
        // Renders two images for the prompt and returns their URLs.
        List<String> urls = render("red fox", 2);
        // The gallery flag makes the viewer page only through the one gallery entry added here.
        Strings.imageGalleryMain.add(new SliderItems(urls.get(0), 0, "gallery", false));
        Intent fromGallery = new Intent(context, SingleImageViewer.class).putExtra("IS_MAIN_SLIDER", true);
        SingleImageViewer gallery = Robolectric.buildActivity(SingleImageViewer.class, fromGallery).setup().get();
        assertEquals(1, ((ViewPager2) gallery.findViewById(R.id.viewPager_viewer)).getAdapter().getItemCount());

        Strings.generatedImageModelList.add(new SliderItems(urls.get(0), 0, "red fox one", false));
        Strings.generatedImageModelList.add(new SliderItems(urls.get(1), 1, "red fox two", false));
        // The position extra opens the generated list on its second image, even after swiping away
        // and back.
        Intent intent = new Intent(context, SingleImageViewer.class).putExtra("position", 1);
        SingleImageViewer viewer = Robolectric.buildActivity(SingleImageViewer.class, intent).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.viewPager_viewer);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false); // the user swipes to the first image and back
        idle(100);
        pager.setCurrentItem(1, false);
        idle(100);

        // Saving writes exactly one PNG under Pictures/Dreamify, named with the -2.png ending,
        // whose bytes equal the image of the page in view, and reports it with a toast.
        click(viewer, R.id.save_btn);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dreamify");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("-2.png"));
        assertArrayEquals(download(urls.get(1)), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Image saved to Pictures/Dreamify", ShadowToast.getTextOfLatestToast());

        click(viewer, R.id.prompt_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.user_prompt_history);
        assertEquals("red fox two", text.getText().toString());
        // The prompt field refuses edits at both its start and its end, while copy puts the prompt
        // on the clipboard, shows a toast and dismisses the dialog.
        text.getText().insert(0, "x");
        assertEquals("red fox two", text.getText().toString());
        assertTrue(dialog.findViewById(R.id.user_prompt_copy).performClick());
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals("red fox two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Prompt copied!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        text.getText().append("!");
        assertEquals("the prompt cannot be changed at its end either", "red fox two", text.getText().toString());
    }

    /**
     * Fetches the image bytes straight from its URL so they can be compared with the saved file.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
