/*
 * Wraps one private SharedPreferences file named Prefs, with a getter and a setter for each stored
 * value. Every setter writes with apply, which updates the in-memory values at once and saves to
 * disk in the background, so a get right after a set sees the new value. Getters fall back to
 * fixed defaults when a key was never written: an empty string, 0 or false. The style and history
 * lists are kept as JSON strings through Gson.
 */
package com.lorririx.aiartgenerator.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.models.StyleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored user profile, flags and lists. Lists are kept as JSON.
 */
public class Prefs {

    private final SharedPreferences preferences;
    /**
     * One Gson per instance, used only for the style and history lists.
     */
    private final Gson gson = new Gson();

    public Prefs(Context context) {
        // Every instance opens the same named file, so values written through one are seen by all.
        preferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    public void setDeviceId(String deviceId) {
        preferences.edit().putString("device_id", deviceId).apply();
    }

    public String getDeviceId() {
        // Empty string until setDeviceId has run.
        return preferences.getString("device_id", "");
    }

    public void setUserName(String userName) {
        preferences.edit().putString("user_name", userName).apply();
    }

    public String getUserName() {
        return preferences.getString("user_name", "");
    }

    public void setUserEmail(String userEmail) {
        preferences.edit().putString("user_email", userEmail).apply();
    }

    public String getUserEmail() {
        return preferences.getString("user_email", "");
    }

    public void setUserCredits(int userCredits) {
        preferences.edit().putInt("user_credits", userCredits).apply();
    }

    public int getUserCredits() {
        // 0 both when never stored and when stored as 0; the two cases read the same.
        return preferences.getInt("user_credits", 0);
    }

    public void setUserLimit(int userLimit) {
        preferences.edit().putInt("user_limit", userLimit).apply();
    }

    public int getUserLimit() {
        return preferences.getInt("user_limit", 0);
    }

    public void setUserId(int userId) {
        preferences.edit().putInt("user_id", userId).apply();
    }

    public int getUserId() {
        return preferences.getInt("user_id", 0);
    }

    public void setCreated(String created) {
        preferences.edit().putString("created", created).apply();
    }

    public String getCreated() {
        return preferences.getString("created", "");
    }

    public void setSubscription(String subscription) {
        preferences.edit().putString("subscription", subscription).apply();
    }

    public String getSubscription() {
        return preferences.getString("subscription", "");
    }

    public void setPremium(int premium) {
        preferences.edit().putInt("premium", premium).apply();
    }

    public int getPremium() {
        // Stored as an int; 0 when unset.
        return preferences.getInt("premium", 0);
    }

    public void setTermsDialog(boolean accepted) {
        preferences.edit().putBoolean("terms_dialog", accepted).apply();
    }

    public boolean getTermsDialog() {
        return preferences.getBoolean("terms_dialog", false);
    }

    public void setAgeDialog(boolean accepted) {
        preferences.edit().putBoolean("age_dialog", accepted).apply();
    }

    public boolean getAgeDialog() {
        return preferences.getBoolean("age_dialog", false);
    }

    /**
     * This is the setter for user_registered, despite the name; getUserRegistered reads it back.
     */
    public void isUserRegistered(boolean registered) {
        preferences.edit().putBoolean("user_registered", registered).apply();
    }

    public boolean getUserRegistered() {
        return preferences.getBoolean("user_registered", false);
    }

    /**
     * Gives access to any key in the same file, so a key passed here can overwrite a fixed key
     * above, such as history.
     */
    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setRatingDialog(boolean shown, boolean notShowAgain) {
        // Both flags are written in one edit, so they change together.
        preferences.edit().putBoolean("rating_dialog_shown", shown)
                .putBoolean("rating_dialog_not_show_again", notShowAgain).apply();
    }

    public void addStyles(List<StyleModel> styles) {
        preferences.edit().putString("styles", gson.toJson(styles)).apply();
    }

    /**
     * Empty until addStyles has stored a list.
     */
    public List<StyleModel> getStyles() {
        // A missing key yields null, and Gson returns null for null input, hence the check below.
        List<StyleModel> styles = gson.fromJson(preferences.getString("styles", null),
                new TypeToken<List<StyleModel>>() {}.getType());
        return styles == null ? new ArrayList<>() : styles;
    }

    /**
     * Appends to the history, oldest first.
     */
    public void addHistoryImages(List<SliderItems> images) {
        // getHistoryImages gives null before any history exists, so an empty list is used instead.
        List<SliderItems> history = getHistoryImages();
        if (history == null) {
            history = new ArrayList<>();
        }
        // For example, a stored history of 3 items plus 2 new images leaves 5, with the new ones
        // at the end.
        history.addAll(images);
        // The whole list is serialized and rewritten on each call.
        preferences.edit().putString("history", gson.toJson(history)).apply();
    }

    /**
     * Null when no history was ever stored; empty after clearHistoryImages.
     */
    public List<SliderItems> getHistoryImages() {
        // Callers must handle null; addHistoryImages does.
        return gson.fromJson(preferences.getString("history", null),
                new TypeToken<List<SliderItems>>() {}.getType());
    }

    public void clearHistoryImages() {
        // Writes "[]" rather than removing the key, so getHistoryImages then returns an empty list
        // instead of null.
        preferences.edit().putString("history", gson.toJson(new ArrayList<SliderItems>())).apply();
    }
}
