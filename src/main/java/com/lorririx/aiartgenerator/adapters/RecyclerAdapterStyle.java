/*
 * Shows at most the first six styles of the list and lets the user pick or clear one. Selection
 * lives in ImageGenerateActivity's static fields stylePosition, isItemSelected and previous_pos,
 * which GridAdapter also writes. The chosen style's texts go into Strings. When previous_pos is
 * above 5, slot 0 holds a style swapped in from a later index, and a tap here swaps it back. After
 * each tap the new state goes to the optional OnItemSelectedListener.
 */
package com.lorririx.aiartgenerator.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.models.StyleModel;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.lorririx.aiartgenerator.strings.Strings;

import java.util.Collections;
import java.util.List;

public class RecyclerAdapterStyle extends RecyclerView.Adapter<RecyclerAdapterStyle.ViewHolder> {

    /**
     * Cap on shown rows: a list of 10 styles shows 6, a list of 4 shows 4.
     */
    private final int limit;
    List<StyleModel> list;
    Context context;
    Prefs prefs;

    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(boolean isItemSelected, int stylePosition, int previousPos);
    }

    public RecyclerAdapterStyle(List<StyleModel> list, Context context, OnItemSelectedListener listener) {
        limit = 6;
        this.list = list;
        this.context = context;
        prefs = new Prefs(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerAdapterStyle.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout_ parameters on the item's root in XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gridview_style, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterStyle.ViewHolder holder, int position) {
        holder.textView.setText(list.get(position).getText());
        // getImageUrl() is used as a drawable resource id and its bitmap is loaded by Glide at 312
        // by 312 with centerCrop; nothing here catches a failure.
        Bitmap styleBitmap = ((BitmapDrawable) AppCompatResources.getDrawable(context, list.get(position).getImageUrl())).getBitmap();
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context).asBitmap().apply(new RequestOptions().override(312, 312)).load(styleBitmap).centerCrop();
        bitmapRequestBuilder.into(holder.imageView);

        if (position == ImageGenerateActivity.stylePosition) {
            holder.frameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.frameLayout.setVisibility(View.INVISIBLE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected style clears the selection.
                if (ImageGenerateActivity.isItemSelected && (position == ImageGenerateActivity.stylePosition)) {
                    // Swapping index 0 with previous_pos restores both styles to their original
                    // slots; only row 0 and previous_pos are notified.
                    if (ImageGenerateActivity.previous_pos > 5) {
                        Collections.swap(list, 0, ImageGenerateActivity.previous_pos);
                        notifyItemChanged(0);
                        notifyItemChanged(ImageGenerateActivity.previous_pos);
                    } else {
                        notifyDataSetChanged();
                    }
                    // All three static fields are reset, previous_pos included, so a later pick
                    // does not swap again.
                    ImageGenerateActivity.stylePosition = -1;
                    ImageGenerateActivity.previous_pos = -1;
                    ImageGenerateActivity.isItemSelected = false;
                    Strings.style = "";
                    Strings.NEGATIVE_PROMPT_STYLE = "";
                    Strings.style_after_prompt = "";
                } else {
                    // Strings are filled before the swap below. That swap touches only index 0 and
                    // previous_pos, so the tapped row keeps its style unless it is row 0.
                    ImageGenerateActivity.stylePosition = position;
                    ImageGenerateActivity.isItemSelected = true;
                    Strings.style = list.get(position).getStyle();
                    Strings.style_after_prompt = list.get(position).getStyle_after();
                    Strings.NEGATIVE_PROMPT_STYLE = list.get(position).getStyle_negative_prompt();
                    if (ImageGenerateActivity.previous_pos > 5) {
                        Collections.swap(list, 0, ImageGenerateActivity.previous_pos);
                        ImageGenerateActivity.previous_pos = -1;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }

                // The listener gets the state after this tap. previous_pos is -1 here unless a new
                // pick left an earlier value of at most 5 in place.
                if (listener != null) {
                    listener.onItemSelected(ImageGenerateActivity.isItemSelected, ImageGenerateActivity.stylePosition, ImageGenerateActivity.previous_pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Math.min(list.size(), limit);
    }

    /**
     * Holds the style image, which receives the taps, its label and the selection frame.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        FrameLayout frameLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.grid_select_style_img);
            textView = itemView.findViewById(R.id.grid_select_style_txt);
            frameLayout = itemView.findViewById(R.id.select_style);
        }
    }

}
