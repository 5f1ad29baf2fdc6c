/*
 * Builds the cells of a style-picker grid shown in a BottomSheetDialog and records the pick in
 * static fields: ImageGenerateActivity.stylePosition, isItemSelected and previous_pos, plus the
 * style texts in Strings. Tapping the selected cell clears all of them; tapping another sets them
 * from the chosen StyleModel. A style picked at index 6 or beyond is swapped into index 0 of the
 * list, and previous_pos keeps its original index so a later swap can undo it. Every tap ends by
 * dismissing the sheet.
 */
package com.lorririx.aiartgenerator.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.models.StyleModel;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Strings;

import java.util.Collections;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context context;

    private List<StyleModel> styles;
    LayoutInflater inflter;
    int clickCount = 0;
    Activity activity;
    Prefs prefs;

    BottomSheetDialog bottomSheetDialog;

    public GridAdapter(Context context, List<StyleModel> styles, BottomSheetDialog bottomSheetDialog) {
        this.context = context;
        this.styles = styles;
        this.inflter = (LayoutInflater.from(context));
        this.activity = (Activity) context;
        prefs = new Prefs(context);
        this.bottomSheetDialog = bottomSheetDialog;
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int i) {
        return styles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(@SuppressLint("RecyclerView") int position, View view, ViewGroup viewGroup) {
        // Every call inflates a fresh cell and ignores the recycled view, so no state carries over
        // between styles.
        final View gridView = inflter.inflate(R.layout.item_gridview_style, null);
        ImageView gridImage = gridView.findViewById(R.id.grid_select_style_img);
        TextView gridText = gridView.findViewById(R.id.grid_select_style_txt);
        try {
            // getImageUrl() is used as a drawable resource id, and its bitmap is handed to Glide,
            // which scales it to fit within 512 by 512. Only IllegalArgumentException is caught;
            // the cell then keeps its layout's image but still gets its text and listener.
            Bitmap styleBitmap = ((BitmapDrawable) AppCompatResources.getDrawable(context, styles.get(position).getImageUrl())).getBitmap();
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context).asBitmap().load(styleBitmap).apply(new RequestOptions().override(512, 512)).centerInside();
            bitmapRequestBuilder.into(gridImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        gridText.setText(styles.get(position).getText());
        FrameLayout frameLayout = gridView.findViewById(R.id.select_style);
        // Only the cell at stylePosition shows its frame; -1 marks no selection and matches no
        // cell.
        if (position == ImageGenerateActivity.stylePosition) {
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.INVISIBLE);
        }

        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                // A second tap on the selected cell deselects it.
                if (ImageGenerateActivity.isItemSelected && (position == ImageGenerateActivity.stylePosition)) {
                    // previous_pos above 5 means slot 0 holds a style moved from that index, and
                    // swapping again puts both styles back in their original places.
                    if (ImageGenerateActivity.previous_pos > 5) {

                        Collections.swap(styles, 0, ImageGenerateActivity.previous_pos);
                        ImageGenerateActivity.previous_pos = -1;
                    }
                    ImageGenerateActivity.stylePosition = -1;
                    notifyDataSetChanged();
                    ImageGenerateActivity.isItemSelected = false;
                    Strings.style = "";
                    Strings.style_after_prompt = "";
                    Strings.NEGATIVE_PROMPT_STYLE = "";
                } else {
                    // styles beyond the first six are moved to the front when picked
                    if (position > 5) {
                        // Example: picking index 8 with previous_pos -1 swaps S8 into slot 0 and
                        // S0 into slot 8. Picking 7 next first undoes that swap, then moves S7 to
                        // slot 0 and S0 to slot 7, with previous_pos set to 7.
                        if (ImageGenerateActivity.previous_pos != position) {
                            if (ImageGenerateActivity.previous_pos != -1) {
                                Collections.swap(styles, 0, ImageGenerateActivity.previous_pos);
                                Collections.swap(styles, position, 0);
                                ImageGenerateActivity.previous_pos = position;
                            } else {
                                Collections.swap(styles, position, 0);
                                ImageGenerateActivity.previous_pos = position;
                            }
                        }else {
                                // Reached by tapping the cell at previous_pos, which now shows the
                                // style from slot 0. Example: after picking 8, tapping cell 8
                                // swaps S0 back to slot 0 and S8 back to 8. S0 is then the pick,
                                // and previous_pos becomes 0, so a later deselect skips the swap.
                                Collections.swap(styles, position, 0);
                                ImageGenerateActivity.previous_pos = 0;
                            Log.d("f11",ImageGenerateActivity.previous_pos + "aa" + position);

                        }
                        // The moved style now sits at index 0, so that index is marked selected.
                        ImageGenerateActivity.stylePosition = 0;
                    } else {
                        ImageGenerateActivity.stylePosition = position;
                    }
                    notifyDataSetChanged();
                    ImageGenerateActivity.isItemSelected = true;
                    // Read after the swaps, so the texts come from the style now at the selected
                    // index.
                    Strings.style = styles.get(ImageGenerateActivity.stylePosition).getStyle();
                    Strings.style_after_prompt = styles.get(ImageGenerateActivity.stylePosition).getStyle_after();
                    Strings.NEGATIVE_PROMPT_STYLE = styles.get(ImageGenerateActivity.stylePosition).getStyle_negative_prompt();
                }
                bottomSheetDialog.dismiss();
            }
        });

        return gridView;
    }
}
