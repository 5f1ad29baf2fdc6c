/*
 * Holds shared, mutable prompt-building state as static fields: the model name, size and style
 * fragments, a fixed suffix, and width and height. It also holds lists of URLs and SliderItems
 * plus a loading flag, which any class can read or replace.
 */
package com.lorririx.aiartgenerator.strings;

import com.lorririx.aiartgenerator.models.SliderItems;

import java.util.ArrayList;
import java.util.List;

public class Strings {
    public static String MODEL = "elldreths-vi";
    public static String NEGATIVE_PROMPT_STYLE = "";

    public static String PROMPT_FOR_SIZES = "";
    /**
     * Both size prefixes end in ", " so the next fragment can follow directly.
     */
    public static final String prompt_for_vertical = "vertical, 9:16, ";
    public static final String prompt_for_horizontal = "horizontal, 16:9, ";

    public static String style="";
    public static String style_after_prompt="";

    public static String prompt_after = " , HDR, UHD, 64K, highly detailed";
    public static String NEGATIVE_PROMPT = "";
    /**
     * Width and height are kept as text, defaulting to a 768 by 768 square.
     */
    public static String width = "768";
    public static String height = "768";

    public static int timeInSec = 0;

    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1000;
    /**
     * Joins the five parts in order with no separator, so callers supply their own commas and
     * spaces, e.g. "vertical, 9:16, " + "cat" gives "vertical, 9:16, cat". A null argument appears
     * as the text "null".
     */
    public static String getFinalPrompt(String p1, String p2, String p3, String p4, String p5){
        return p1+p2+p3+p4+p5;
    }

    public static List<String> collectionList = new ArrayList<>();

    public static List<SliderItems> generatedImageModelList = new ArrayList<>();

    public static String generatedImage;



    public static List<String> imgUrls = new ArrayList<>();
    public static List<SliderItems> imageGalleryMain = new ArrayList<>();
    public static List<SliderItems> imageGalleryInfinite = new ArrayList<>();
    public static int previousSizeInfiniteSlider = 0;
    public static boolean isLoading = false;

}
