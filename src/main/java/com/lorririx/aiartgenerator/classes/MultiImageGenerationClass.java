/*
 * Declares state for a multi-image generation screen: a credit count, a Context, and references to
 * its grid, prompt and time labels, a button and a progress frame.
 */
package com.lorririx.aiartgenerator.classes;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public class MultiImageGenerationClass {
    private int userCredits;
    private Context context;
    private View view_multi;
    private GridView gridView;
    private TextView userPrompt, timeSpent;
    private MaterialButton generate_another;
    private FrameLayout generating_frame;

}
