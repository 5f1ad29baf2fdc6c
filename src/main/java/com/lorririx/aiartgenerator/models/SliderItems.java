package com.lorririx.aiartgenerator.models;

/**
 * One image of the gallery, the generated results or the history: its URL, its index in the list
 * it came from, the prompt it was made from, and whether it is covered until the user reveals it.
 */
public class SliderItems {

    private String image;
    private int position;
    private String prompt;
    private boolean superResolution;

    public SliderItems(String image, int position, String prompt, boolean superResolution) {
        this.image = image;
        this.position = position;
        this.prompt = prompt;
        this.superResolution = superResolution;
    }

    public String getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public String getPrompt() {
        return prompt;
    }

    public boolean isSuperResolution() {
        return superResolution;
    }

    public void setIsSuperResolution(boolean superResolution) {
        this.superResolution = superResolution;
    }
}
