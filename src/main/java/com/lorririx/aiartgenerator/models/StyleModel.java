package com.lorririx.aiartgenerator.models;

/**
 * One art style: its thumbnail (a drawable resource id), its name, and the three prompt parts it
 * adds (before the prompt, after it, and to the negative prompt).
 */
public class StyleModel {

    private int imageUrl;
    private String text;
    private String style;
    private String style_after;
    private String style_negative_prompt;

    public StyleModel(int imageUrl, String text, String style, String style_after, String style_negative_prompt) {
        this.imageUrl = imageUrl;
        this.text = text;
        this.style = style;
        this.style_after = style_after;
        this.style_negative_prompt = style_negative_prompt;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getStyle() {
        return style;
    }

    public String getStyle_after() {
        return style_after;
    }

    public String getStyle_negative_prompt() {
        return style_negative_prompt;
    }
}
