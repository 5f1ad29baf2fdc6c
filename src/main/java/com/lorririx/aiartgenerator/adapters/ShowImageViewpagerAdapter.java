/*
 * Feeds a ViewPager2 with zoomable image pages, some of which start covered by a frame over a
 * local blurred drawable until the user reveals them. Binding asks the holder's setImage to either
 * show the blurred drawable or load the item's URL, then shows the cover frame for covered items.
 * The reveal button uncovers at once when the stored age-dialog preference is set; otherwise it
 * shows the age dialog first and sets that preference when its listener fires. Revealing clears
 * the item's flag and calls notifyItemChanged, so the rebind loads the real image. One shared
 * prompt button reads the pager's current item.
 */
package com.lorririx.aiartgenerator.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.jsibbold.zoomage.ZoomageView;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShowImageViewpagerAdapter extends RecyclerView.Adapter<ShowImageViewpagerAdapter.SliderViewHolder> {

    Context context;
    Activity activity;
    MaterialButton prompt_btn, save_btn;
    private List<SliderItems> sliderItems;

    public ShowImageViewpagerAdapter(List<SliderItems> sliderItems, MaterialButton prompt_btn, Context context, MaterialButton save_btn) {
        this.sliderItems = sliderItems;
        this.context = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.prompt_btn = prompt_btn;
        this.save_btn = save_btn;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_generated_image_viewer, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        holder.setImage(sliderItems.get(position));

        // Each covered item gets its own reveal listener; the flag is read from the list on every
        // bind, so a revealed item binds uncovered afterwards.
        if (sliderItems.get(position).isSuperResolution()) {
            holder.frameLayout.setVisibility(View.VISIBLE);
            holder.show_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is read at click time, so accepting the dialog on one page
                    // lets later reveals skip it.
                    Prefs prefs = new Prefs(context);
                    if (prefs.getAgeDialog()) {
                        holder.frameLayout.setVisibility(View.GONE);
                        Picasso.get().load(sliderItems.get(position).getImage()).placeholder(R.drawable.loading_placeholder).into(holder.imageView);
                        // The flag is cleared before notifyItemChanged so that the rebind takes
                        // the uncovered path in setImage and the else branch below, keeping the
                        // frame hidden.
                        sliderItems.get(position).setIsSuperResolution(false);
                        notifyItemChanged(position);
                    } else {
                        new Dialogs(context, activity).showAgeDialog(new Dialogs.OnClickListener() {
                            @Override
                            public void onClick() {
                                holder.frameLayout.setVisibility(View.GONE);
                                Picasso.get().load(sliderItems.get(position).getImage()).placeholder(R.drawable.loading_placeholder).into(holder.imageView);
                                sliderItems.get(position).setIsSuperResolution(false);
                                notifyItemChanged(position);

                                // The preference is written only inside the dialog's listener, so
                                // it stays unset until that listener runs.
                                prefs.setAgeDialog(true);
                            }
                        });
                    }
                }
            });
        } else {
            // Holders are recycled, so a holder that last showed a covered item would keep its
            // frame visible without this explicit hide.
            holder.frameLayout.setVisibility(View.GONE);
        }

        // prompt_btn sits outside the pages, so it shows the prompt of the page on screen, not of
        // the page bound last.
        prompt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is looked up by id in the activity layout on each click;
                // getCurrentItem indexes the same list this adapter binds.
                new Dialogs(context, activity).promptDialog(sliderItems.get(((ViewPager2) activity.findViewById(R.id.viewPager_viewer)).getCurrentItem()).getPrompt());
            }
        });

    }

    @Override
    public int getItemCount() {
        return sliderItems.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {

        private ZoomageView imageView;
        FrameLayout frameLayout;
        MaterialButton show_btn;

        SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageSlide);
            frameLayout = itemView.findViewById(R.id.nsfw_frame);
            show_btn = itemView.findViewById(R.id.show_btn);
        }

        /**
         * Covered items never load their URL, only the local blurred drawable, and a pending load
         * of the holder's earlier item is cancelled.
         */
        void setImage(SliderItems sliderItem) {
            if (sliderItem.isSuperResolution()) {
                Picasso.get().cancelRequest(imageView);
                imageView.setImageResource(R.drawable.bb_blured);
            } else {
                // Uncovered items load their URL straight into the view, with no placeholder,
                // unlike the reveal path above.
                Picasso.get().load(sliderItem.getImage()).into(imageView);
            }
        }
    }
}
