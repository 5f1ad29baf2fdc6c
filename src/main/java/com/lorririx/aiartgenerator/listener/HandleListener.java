package com.lorririx.aiartgenerator.listener;

/**
 * The states of one image generation, reported by the generator to the screen.
 */
public interface HandleListener {
    void onError();

    void onLoading();

    boolean isProcessing(boolean processing);

    void onSuccess();

    void onCancel();
}
