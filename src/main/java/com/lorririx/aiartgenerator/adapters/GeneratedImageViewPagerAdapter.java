/*
 * Supplies ViewPager2 pages of generated images from SliderItems. Items flagged by
 * isSuperResolution first show a local blurred drawable with frameLayout visible. Tapping that
 * frame's show button reveals the real image: it hides the frame, loads the URL and reports the
 * position to the OnClickListener given to setOnClickListener. An age dialog runs first unless
 * Prefs.getAgeDialog() is already true. Tapping the image opens SingleImageViewer, and the save
 * button hands the URL to DownloadManager. The constructor's Context must be an Activity, because
 * it is cast and used for dialogs and transitions.
 */
package com.lorririx.aiartgenerator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorririx.aiartgenerator.DownloadManager;
import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.activities.SingleImageViewer;
import com.lorririx.aiartgenerator.dialogs.Dialogs;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class GeneratedImageViewPagerAdapter extends RecyclerView.Adapter<GeneratedImageViewPagerAdapter.SliderViewHolder> {

    private List<SliderItems> sliderItems;

    private ViewPager2 viewPager2;
    private Context context;

    /**
     * Must be set before a flagged item's show button is tapped; both reveal paths call it without
     * a null check.
     */
    private OnClickListener onClickListener;

    private OnSuperResolutionListener mListener;


    public GeneratedImageViewPagerAdapter(List<SliderItems> sliderItems, ViewPager2 viewPager2, Context context) {
        this.sliderItems = sliderItems;
        this.viewPager2 = viewPager2;
        this.context = context;
        // The cast throws ClassCastException when the context is not an Activity, for example an
        // application context.
        this.activity = (Activity) context;
    }
    Activity activity;

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // so the item's match_parent sizes, which ViewPager2 requires of its pages, take effect.
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generated_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {

        // setImage decides the picture and the save button's visibility; the code below only sets
        // the frame and the listeners.
        holder.setImage(sliderItems.get(position));

        // The frame's visibility is set in both branches because one holder is reused for flagged
        // and unflagged items.
        if(sliderItems.get(position).isSuperResolution()){
            Log.d("d11",sliderItems.get(position).getImage()+"");
            holder.frameLayout.setVisibility(View.VISIBLE);
            holder.show_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A Prefs is built per tap from the adapter's context.
                    Prefs prefs = new Prefs(context);

                    // When getAgeDialog() is true the dialog is skipped and the reveal runs at
                    // once.
                    if (prefs.getAgeDialog()){
                        onClickListener.onClick(position);
                        holder.frameLayout.setVisibility(View.GONE);
                        // This load replaces the blurred drawable that setImage put in place.
                        Picasso.get().load(sliderItems.get(position).getImage()).placeholder(R.drawable.loading_placeholder).into(holder.imageView);
                    }else {
                        // The same reveal steps run inside the dialog's callback, followed by
                        // setAgeDialog(true), the flag checked above.
                        new Dialogs(context,activity).showAgeDialog(new Dialogs.OnClickListener() {
                            @Override
                            public void onClick() {
                                onClickListener.onClick(position);
                                holder.frameLayout.setVisibility(View.GONE);
                                Picasso.get().load(sliderItems.get(position).getImage()).placeholder(R.drawable.loading_placeholder).into(holder.imageView);
                                prefs.setAgeDialog(true);
                            }
                        });
                    }

                }
            });
        }else{
            holder.frameLayout.setVisibility(View.GONE);
        }


        // Listeners are replaced on every bind, so each tap uses the position captured by the
        // holder's latest bind.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SingleImageViewer.class);
                intent.putExtra("imgUrl",sliderItems.get(position).getImage());
                // This extra is the item's own getPosition() value, not the adapter index;
                // HistoryGridAdapter sends its grid index instead.
                intent.putExtra("position",sliderItems.get(position).getPosition());
                context.startActivity(intent);
                // Uses the cast Activity to cross-fade into the viewer.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        holder.saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an IOException becomes the toast; any other exception from the save
                // propagates out of the click handler.
                try {
                    DownloadManager downloadManager = new DownloadManager(context);
                    downloadManager.saveImageToExternal(sliderItems.get(position).getImage());
                } catch (IOException e) {
                    Toast.makeText(context, "Failed to save image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return sliderItems.size();
    }


    /**
     * Holds one page's image, save button, frame for flagged items and the frame's show button.
     */
    class SliderViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;
        private CardView saveBtn;
        FrameLayout frameLayout;
        MaterialButton show_btn;
        SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageSlide);
            saveBtn = itemView.findViewById(R.id.save);
            frameLayout = itemView.findViewById(R.id.nsfw_frame);
            show_btn = itemView.findViewById(R.id.show_btn);
        }

        /**
         * Flagged items get the local blurred drawable, with no save button, and a pending load of
         * the holder's earlier item is cancelled. Other items load from their URL. The save button
         * appears only after a successful load and is hidden on error.
         */
        void setImage(SliderItems sliderItem) {
            if(sliderItem.isSuperResolution()) {
                // Cancelling stops an earlier URL load on this recycled view from finishing later
                // and covering the blurred drawable.
                Picasso.get().cancelRequest(imageView);
                saveBtn.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.bb_blured);
            }else{

                // Until a callback fires, saveBtn keeps the visibility left by this holder's
                // previous item.
                Picasso.get().load(sliderItem.getImage()).placeholder(context.getDrawable(R.drawable.loading_placeholder)).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        saveBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        saveBtn.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public interface OnSuperResolutionListener{
        void onSuperResolution(int position);
    }

    /**
     * Receives the adapter index of a flagged item when its real image is revealed.
     */
    public interface OnClickListener{
        void onClick(int position);
    }
}
