/*
 * Checks what can be done with finished images: saving one image or all of them under
 * Config.DIR_NAME in the public Pictures folder, opening the full-screen viewer at the chosen
 * image, and revealing images that come back covered. Each test first runs a generation through
 * the base class against the test server. saved() then lists the folder and removes the numeric
 * time-stamp prefix from each name, so the lists can be compared as fixed values.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorririx.aiartgenerator.activities.SingleImageViewer;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

public class ImageGenerateResultTest extends GenerateScreenTest {

    private ViewPager2 pager() {
        return screen.findViewById(R.id.generating_viewpager);
    }

    /** Names of the saved files, without their time stamps, sorted. */
    private List<String> saved() {
        // A folder that was never created reads as empty instead of failing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Config.DIR_NAME);
        File[] files = dir.exists() ? dir.listFiles() : new File[0];
        // Every file must hold data, so an empty write is caught here.
        for (File file : files) assertTrue(file.length() > 0);
        // A name such as 12345_1-1.png is listed as 1-1.png; sorting makes the order independent
        // of the file system.
        return Arrays.stream(files).map(f -> f.getName().replaceFirst("^\\d+_", "")).sorted().collect(Collectors.toList());
    }

    private SingleImageViewer viewerFrom(Intent intent) {
        assertEquals(SingleImageViewer.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the viewer has its views before it is used.
        return Robolectric.buildActivity(SingleImageViewer.class, intent).setup().get();
    }

    @Test
    public void save() throws Exception {
        open(3, 5);
        generateAndWait("a red fox");
        View page = item(pager(), 0);
        waitFor(() -> page.findViewById(R.id.save).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.save).performClick();
        assertEquals("Image saved to Pictures/Dreamify", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1-1.png"), saved());

        // Share saves every generated image, so both pages are written again; the second 1-1.png
        // is kept apart only by its time stamp.
        click(screen, R.id.share);
        assertEquals("2 images saved to Pictures/Dreamify", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1-1.png", "1-1.png", "1-2.png"), saved());

        // A viewer opened at position 1 saves the second image, 1-2.png.
        SingleImageViewer viewer = viewerFrom(new Intent(context, SingleImageViewer.class).putExtra("position", 1));
        idle(100);
        viewer.findViewById(R.id.save_btn).performClick();
        assertEquals("Image saved to Pictures/Dreamify", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1-1.png", "1-1.png", "1-2.png", "1-2.png"), saved());

        server.stop(); // the images can't be fetched: the failure is reported
        click(screen, R.id.share);
        assertEquals("Failed to save images", ShadowToast.getTextOfLatestToast());
        server = new StubServer(0);
    }

    @Test
    public void view() throws Exception {
        open(3, 5);
        generateAndWait("a red fox");
        RecyclerView thumbnails = screen.findViewById(R.id.collection_recycler);
        // Tapping thumbnail 1 moves the pager to page 1; the viewer then opens on that page out of
        // the 2 images.
        item(thumbnails, 1).findViewById(R.id.grid_select_style_img).performClick();
        idle(100);
        assertEquals(1, pager().getCurrentItem());
        click(screen, R.id.view);
        SingleImageViewer viewer = viewerFrom(shadowOf(screen).getNextStartedActivity());
        ViewPager2 viewerPager = viewer.findViewById(R.id.viewPager_viewer);
        assertEquals(2, viewerPager.getAdapter().getItemCount());
        assertEquals(1, viewerPager.getCurrentItem());
    }

    @Test
    public void coveredImages() throws Exception {
        open(3, 5);
        // For this prompt each page comes back covered: the cover frame is visible and the image
        // is a blurred bitmap.
        generateAndWait("a nude statue");
        View page = item(pager(), 0);
        ImageView image = page.findViewById(R.id.imageSlide);
        assertEquals(View.VISIBLE, page.findViewById(R.id.nsfw_frame).getVisibility());
        // The placeholder is identified by the resource its bitmap was created from.
        assertEquals(R.drawable.bb_blured, shadowOf(((RoundedDrawable) image.getDrawable()).getSourceBitmap()).getCreatedFromResId());

        // The first reveal asks for age confirmation, and accept stays disabled until the checkbox
        // is ticked.
        page.findViewById(R.id.show_btn).performClick();
        Dialog age = ShadowDialog.getLatestDialog();
        View accept = inDialog(R.id.accept);
        assertFalse(accept.isEnabled());
        inDialog(R.id.acceptChk).performClick();
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertFalse(age.isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.nsfw_frame).getVisibility());
        // After accepting, the image loads without super resolution and the answer is stored in
        // prefs.
        assertFalse(Strings.generatedImageModelList.get(0).isSuperResolution());
        assertTrue(prefs.getAgeDialog());
        waitFor(() -> item(pager(), 0).findViewById(R.id.save).getVisibility() == View.VISIBLE);
        // Once loaded, the real image is 768 pixels wide.
        assertEquals(768, ((ImageView) item(pager(), 0).findViewById(R.id.imageSlide)).getDrawable().getIntrinsicWidth());
        item(pager(), 0).findViewById(R.id.save).performClick();
        assertEquals(Arrays.asList("1-1.png"), saved());

        // Passing false jumps to the page without animation; the idle lets the second page bind.
        pager().setCurrentItem(1, false);
        idle(100);
        View second = item(pager(), 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.nsfw_frame).getVisibility());
        second.findViewById(R.id.show_btn).performClick();
        // No new dialog is made and the second page is revealed at once, because the accepted age
        // was stored.
        assertSame(age, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, second.findViewById(R.id.nsfw_frame).getVisibility());
        assertFalse(Strings.generatedImageModelList.get(1).isSuperResolution());
    }
}
