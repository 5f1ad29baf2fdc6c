/*
 * Drives the form of the image screen opened by the base class: the prompt field with its clear
 * button and idea list, the style strip and its see-all sheet, the ratio and engine buttons, and
 * the advanced options. Each test checks the visible widgets and also the static fields in Strings
 * and Config that the screen writes its choices into. Those static fields are state shared between
 * the screen and the assertions. Setting Config.isUserHavePro changes what later clicks do. The
 * strip helpers scroll a position into view and idle before they read or tap it, because a row
 * that is off screen has no bound view.
 */
package com.lorririx.aiartgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorririx.aiartgenerator.activities.SubscriptionActivity;
import com.lorririx.aiartgenerator.models.StyleModel;
import com.lorririx.aiartgenerator.strings.Config;
import com.lorririx.aiartgenerator.strings.Strings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageGenerateFormTest extends GenerateScreenTest {

    @Test
    public void promptForm() throws Exception {
        open(3, 5);
        EditText prompt = screen.findViewById(R.id.editText_Image);
        View clear = screen.findViewById(R.id.clearTxt);
        // The field drops the newlines it is given and joins the parts with no separator: "a red
        // fox" + "on" + "snow" reads back as "a red foxonsnow".
        prompt.setText("a red fox\non\nsnow");
        assertEquals("a red foxonsnow", prompt.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The clear button is shown only while the field holds text, so emptying the field hides
        // it again.
        clear.performClick();
        assertEquals("", prompt.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        NestedScrollView scroll = screen.findViewById(R.id.scroll);
        // The page is scrolled down first so that picking an idea can be seen to scroll back to
        // the top; without it the final wait would pass at once.
        scroll.scrollTo(0, 600);
        idle(100);
        assertTrue(scroll.getScrollY() > 0);
        // The text of the idea at position 5 becomes the prompt, the clear button reappears and a
        // toast confirms the pick.
        View idea = item(screen.findViewById(R.id.ideas_recycler), 5);
        idea.performClick();
        assertEquals(((TextView) idea.findViewById(R.id.txt)).getText().toString(), prompt.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals("Prompt added!", ShadowToast.getTextOfLatestToast());
        // Robolectric draws no frames; computeScroll is what each frame's draw runs.
        waitFor(() -> {
            scroll.computeScroll();
            return scroll.getScrollY() == 0;
        });
    }

    private RecyclerView strip() {
        return screen.findViewById(R.id.style_recycler);
    }

    /**
     * Scrolls and then idles 100 ms so that the adapter binds a view for the position before
     * item() reads the row's label.
     */
    private String stripName(int position) {
        strip().scrollToPosition(position);
        idle(100);
        return ((TextView) item(strip(), position).findViewById(R.id.grid_select_style_txt)).getText().toString();
    }

    /**
     * A strip row counts as selected when its select_style mark is VISIBLE.
     */
    private boolean stripMarked(int position) {
        strip().scrollToPosition(position);
        idle(100);
        return item(strip(), position).findViewById(R.id.select_style).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps the row's image, then idles so that the selection and the Strings fields it sets are
     * applied before the caller checks them.
     */
    private void tapStrip(int position) {
        strip().scrollToPosition(position);
        idle(100);
        item(strip(), position).findViewById(R.id.grid_select_style_img).performClick();
        idle(100);
    }

    /** Opens "see all" and taps the style at position in the sheet's grid; returns its name. */
    private String tapGrid(int position) {
        // The sheet is taken as the latest dialog, so no other dialog may open between the tap and
        // this read.
        click(screen, R.id.style_txt);
        idle(100);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = sheet.findViewById(R.id.grid_select_style);
        // The sheet lists all 24 stored styles, while the strip holds only 6.
        assertEquals(24, grid.getAdapter().getCount());
        // The name is read before the tap because a pick past index 5 reorders the list, and the
        // item at this position can change afterwards.
        String name = gridName(position);
        grid.setSelection(position);
        idle(100);
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // the setSelection call above brings the position into view.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
        idle(500);
        assertFalse(sheet.isShowing());
        return name;
    }

    /**
     * Reads the latest sheet's adapter directly, so it still works after the sheet has closed and
     * it shows the list's current order.
     */
    private String gridName(int position) {
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.grid_select_style);
        return ((StyleModel) grid.getAdapter().getItem(position)).getText();
    }

    @Test
    public void styles() throws Exception {
        open(3, 5);
        // The strip shows the first 6 of the 24 stored styles, in the stored order.
        assertEquals(6, strip().getAdapter().getItemCount());
        assertEquals(24, prefs.getStyles().size());
        assertEquals("Dreamify V1", prefs.getStyles().get(0).getText());

        // Tapping an unselected row marks it and writes that style's prefix into Strings.style;
        // tapping another row moves the mark.
        tapStrip(1);
        assertEquals("Realistic", stripName(1));
        assertTrue(stripMarked(1));
        assertEquals("(((RAW photo))),  (", Strings.style);
        tapStrip(2);
        assertTrue(stripMarked(2));
        assertFalse(stripMarked(1));
        assertEquals("2d anime style, ", Strings.style);
        assertEquals(", (Anime), soft lighting, beautiful, pretty, RAW, unedited, symmetrical balance, in-frame, Octane Render, trending on artstation", Strings.style_after_prompt);
        assertEquals("(((3D))), ", Strings.NEGATIVE_PROMPT_STYLE);
        // Tapping the marked row again clears it and empties all three style strings, which are
        // checked at once by joining them.
        tapStrip(2);
        assertFalse(stripMarked(2));
        assertEquals("", Strings.style + Strings.style_after_prompt + Strings.NEGATIVE_PROMPT_STYLE);

        // Comic sits at grid index 10, past the strip's 6 rows, so picking it moves it to strip
        // position 0 and marks it there.
        assertEquals("Comic", tapGrid(10));
        assertEquals("Comic", stripName(0));
        assertTrue(stripMarked(0));
        assertEquals("(((Retro comic style artwork))), (((highly detailed))), ", Strings.style);
        assertEquals("(((3D))), ", Strings.NEGATIVE_PROMPT_STYLE);
        // Deselecting puts the displaced first style back at position 0 and returns Comic to grid
        // index 10.
        tapStrip(0);
        assertFalse(stripMarked(0));
        assertEquals("Dreamify V1", stripName(0));
        assertEquals("Comic", gridName(10));
        assertEquals("", Strings.style);
    }

    /** A pick past index 5 moves to the front; the next pick or a deselect, in strip or grid, puts it back. */
    @Test
    public void styleSwapRules() throws Exception {
        open(3, 5);
        assertEquals("Comic", tapGrid(10));
        // The second far pick first returns Comic to index 10, then swaps Splash Art with the
        // front style, which is why the first style now sits at index 12.
        assertEquals("Splash Art", tapGrid(12));
        assertEquals("Splash Art", stripName(0));
        assertEquals("Comic", gridName(10));
        assertEquals("Dreamify V1", gridName(12));
        assertEquals("Splash art of ", Strings.style);

        // A pick inside the strip also undoes the swap: the first style returns to 0 and Splash
        // Art to 12.
        tapStrip(3);
        assertTrue(stripMarked(3));
        assertEquals("Dreamify V1", stripName(0));
        assertEquals("Splash Art", gridName(12));
        assertEquals("(((Brush Painting-style))), (((Water color painting))), ", Strings.style);

        // Sticker at index 13 moves to the front. Grid index 0 then holds Sticker itself, so
        // tapping it deselects it, empties Strings.style and restores the order.
        assertEquals("Sticker", tapGrid(13));
        assertEquals("Sticker", tapGrid(0));
        assertEquals("", Strings.style);
        assertEquals("Dreamify V1", stripName(0));
        assertEquals("Sticker", gridName(13));
    }

    @Test
    public void ratioEngineAndAdvancedOptions() throws Exception {
        open(3, 5);
        SwitchMaterial advanced = screen.findViewById(R.id.advance_option_switch);
        View advancedRow = (View) advanced.getParent();
        // Without pro, the 16:9 tap opens the subscription screen; the started intent is taken off
        // the queue so later checks see only new starts.
        click(screen, R.id.ratio_16_9);
        assertTrue(started(screen, SubscriptionActivity.class));
        shadowOf(screen).getNextStartedActivity();
        // The blocked tap leaves the width at 768, not the 1024 that a pro user gets for 16:9.
        assertEquals("768", Strings.width);
        advancedRow.performClick();
        assertTrue(started(screen, SubscriptionActivity.class));
        shadowOf(screen).getNextStartedActivity();
        assertFalse(advanced.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.advance_options).getVisibility());
        // While a generation runs, the advanced row only shows a wait toast, starts nothing and
        // leaves the switch off.
        generate("a red fox");
        advancedRow.performClick();
        assertEquals("Please wait while Dreamify is generating your art", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
        assertFalse(advanced.isChecked());

        // From here on pro is set, so ratio and engine taps take effect without opening the
        // subscription screen.
        Config.isUserHavePro = true;
        click(screen, R.id.ratio_16_9);
        // Each ratio sets the width, the height and a size phrase for the prompt; 1:1 gives
        // 512x512 with an empty phrase, so the joined string ends in one space.
        assertEquals("1024x640 horizontal, 16:9, ", Strings.width + "x" + Strings.height + " " + Strings.PROMPT_FOR_SIZES);
        click(screen, R.id.ratio_9_16);
        assertEquals("640x1024 vertical, 9:16, ", Strings.width + "x" + Strings.height + " " + Strings.PROMPT_FOR_SIZES);
        click(screen, R.id.default_ratio_1_1);
        assertEquals("512x512 ", Strings.width + "x" + Strings.height + " " + Strings.PROMPT_FOR_SIZES);
        click(screen, R.id.dreamify_v2);
        assertEquals("deliberate-v2", Strings.MODEL);
        click(screen, R.id.dreamify_v3);
        assertEquals("dream-shaper-8797", Strings.MODEL);
        click(screen, R.id.dreamify_v1);
        assertEquals("elldreths-vi", Strings.MODEL);
        assertNull(started(screen));

        // With pro the row toggles the switch and shows the options; the typed negative text is
        // placed before the default list, joined by ", ".
        advancedRow.performClick();
        assertTrue(advanced.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.advance_options).getVisibility());
        ((EditText) screen.findViewById(R.id.editText_negative)).setText("red hat");
        assertTrue(screen.getNegativePrompt().startsWith("red hat, (two:1.3), nude"));
        // Turning the options off drops the typed text from the negative prompt.
        advancedRow.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.advance_options).getVisibility());
        assertTrue(screen.getNegativePrompt().startsWith("(two:1.3), nude"));
    }
}
