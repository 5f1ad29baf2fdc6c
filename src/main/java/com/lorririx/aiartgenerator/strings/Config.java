/*
 * Keeps app-wide settings as public static fields: rating-dialog counters and a flag, pro status
 * with default daily limit and credits, an NSFW flag, a directory name, and key and URL strings.
 */
package com.lorririx.aiartgenerator.strings;

public class Config {
    public static int RATING_DIALOG_MAX_COUNT = 2;
    public static int getRatingDialogCount = 0;
    public static boolean notShowAgain = false;

    public static boolean isUserHavePro = false;
    public static int DEFAULT_USER_DAILY_LIMIT = 5;
    public static int DEFAULT_USER_CREDITS = 0;

    public static boolean isNSFWWords = false;

    public static final String DIR_NAME = "Dreamify";

    public static final String REWARD_FOR_CREDIT = "YOUR_REWARDED_AD_UNIT_ID";

    public static final String CUSTOM_API_KEY = "YOUR_API_KEY";

    /**
     * Unlike the final key strings above, PURCHASED_KEY and BASE_URL can be reassigned at runtime.
     */
    public static String PURCHASED_KEY = "YOUR_LICENSE_PUBLIC_KEY";
    /**
     * Base URL of the app's backend: the user server, the gallery and the image API.
     */
    public static String BASE_URL = "https://gallery.example/rest-api/v1/";
    }
