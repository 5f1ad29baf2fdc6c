/*
 * Runs the main-screen carousel: each page loads an image with Picasso, shows its prompt, opens
 * SingleImageViewer when the image is tapped and opens ImageGenerateActivity with that prompt from
 * the try-it button. When binding reaches the second-last item, a runnable posted to the pager
 * appends the list's items to itself and refreshes, so the carousel keeps growing as the user
 * swipes forward. Every holder points at one loading frame found in the activity, which is hidden
 * on a successful image load.
 */
package com.lorririx.aiartgenerator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.activities.ImageGenerateActivity;
import com.lorririx.aiartgenerator.activities.SingleImageViewer;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    // Fields
    Context context;
    Activity activity;
    int previousSize = 0;
    private List<SliderItems> sliderItems;
    private ViewPager2 viewPager2;
    /**
     * Appends the list's current elements to its own end, doubling it: 5 items become 10, and the
     * next trigger, at position 8, makes 20.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sliderItems.addAll(sliderItems);
            notifyDataSetChanged();
        }
    };

    // Constructor
    public SliderAdapter(List<SliderItems> sliderItems, ViewPager2 viewPager2, Context context) {
        this.sliderItems = sliderItems;
        this.viewPager2 = viewPager2;
        this.context = context;
        this.activity = (Activity) context;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.main_viewpager_item, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        holder.setImage(sliderItems.get(position));
        // With 5 items this fires when position 3 is bound, before the user reaches the last page.
        if (position == sliderItems.size() - 2) {
            // The append is posted rather than run here because RecyclerView throws
            // IllegalStateException if notifyDataSetChanged is called while it is computing
            // layout, which includes binding.
            viewPager2.post(runnable);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleImageViewer.class);
                intent.putExtra("imgUrl", sliderItems.get(position).getImage());
                // The item's own stored position is sent, not the adapter position, because after
                // doubling the same item sits at several adapter positions.
                intent.putExtra("position", sliderItems.get(position).getPosition());
                // These two flags tell the viewer the image came from the main slider and not from
                // history.
                intent.putExtra("FROM_HISTORY", false);
                intent.putExtra("IS_MAIN_SLIDER", true);
                context.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        holder.promptTxt.setText(sliderItems.get(position).getPrompt());

        holder.try_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGenerateActivity.class);
                intent.putExtra("prompt", sliderItems.get(position).getPrompt());
                context.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sliderItems.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;
        FrameLayout loading_frame;
        MaterialButton try_it;
        TextView promptTxt;

        SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageSlide);
            // Looked up in the activity, not in itemView, so all holders share the same overlay
            // frame.
            loading_frame = activity.findViewById(R.id.loading_frame);
            try_it = itemView.findViewById(R.id.try_it);
            promptTxt = itemView.findViewById(R.id.prompt);
        }

        void setImage(SliderItems sliderItem) {
            Picasso.get().load(sliderItem.getImage()).fit().centerCrop().placeholder(context.getDrawable(R.drawable.loading_placeholder)).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Setting GONE again on later successes has no further effect; the first
                    // successful load of any page hides the frame.
                    loading_frame.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }
}
