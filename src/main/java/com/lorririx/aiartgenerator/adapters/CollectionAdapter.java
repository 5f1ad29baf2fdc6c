/*
 * Shows thumbnails loaded from URL strings and keeps one of them, selectedPosition, marked with a
 * border in step with a ViewPager2. Tapping a thumbnail jumps the pager to the same index without
 * animation. The pager callback writes the pager's position back into selectedPosition. It is
 * registered when the adapter is attached to a RecyclerView and removed on detach. Both directions
 * redraw every row with notifyDataSetChanged so the border leaves the old item. List indices and
 * pager pages are treated as the same positions.
 */
package com.lorririx.aiartgenerator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorririx.aiartgenerator.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder>{

    List<String> list;
    Context context;
    ViewPager2 viewPager2;
    /**
     * Index of the bordered thumbnail, written by both the click handler and the pager callback;
     * starts at the first item.
     */
    int selectedPosition = 0;

    public CollectionAdapter(List<String> list, Context context, ViewPager2 viewPager2) {
        this.list = list;
        this.viewPager2 = viewPager2;
        this.context = context;
    }

    @NonNull
    @Override
    public CollectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout_ parameters on the item's root in XML are not applied to
        // the inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.collection_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionAdapter.ViewHolder holder, int position) {
        // fit() waits for the view to be measured and resizes to it, then centerCrop fills it;
        // requireNonNull throws if the placeholder drawable cannot be resolved.
        Picasso.get().load(list.get(position)).placeholder(Objects.requireNonNull(AppCompatResources.getDrawable(context, R.drawable.loading_placeholder))).fit().centerCrop().into(holder.imageView);
        // Every bind sets one of the two backgrounds, so a recycled holder never keeps the border
        // of the row it showed before.
        if(position == selectedPosition){
            holder.frameLayout.setBackground(
                    AppCompatResources.getDrawable(context,R.drawable.border)
            );
        }else{
            holder.frameLayout.setBackground(
                    AppCompatResources.getDrawable(context,R.drawable.border_tranparent)
            );
        }

        holder.imageView.setOnClickListener(view -> {
            // position is the index captured at bind time; a tap on the already selected item
            // skips this block.
            if (position != selectedPosition) {
                selectedPosition = position;
                viewPager2.setCurrentItem(position,false);
                notifyDataSetChanged();
            }

            // setting the current item selected that was clicked

            viewPager2.setCurrentItem(position,false);
            notifyDataSetChanged();
        });
    }

    /**
     * Swiping the pager also moves the border. onPageScrolled reports the first page currently
     * shown, so the highlight changes during the swipe, not only when it ends. The callback is
     * registered while this adapter is on the strip.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Dragging from page 3 back toward page 2 sets 2 as soon as the drag starts, while
            // dragging forward from 2 keeps 2 until page 3 settles.
            selectedPosition = position;
            // Runs on every scroll frame, rebinding all visible rows each time.
            notifyDataSetChanged();
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The callback is one final instance, so the same object registered here is the one
        // removed in onDetachedFromRecyclerView.
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the thumbnail and the frame whose background draws the border.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        FrameLayout frameLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.grid_select_style_img);
            frameLayout = itemView.findViewById(R.id.select_style);
        }
    }
}
