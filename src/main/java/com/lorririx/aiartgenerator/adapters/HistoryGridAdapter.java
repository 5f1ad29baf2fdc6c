/*
 * Fills a grid with thumbnails of past images from SliderItems, loaded by Picasso. Tapping a
 * thumbnail opens SingleImageViewer with the image URL, the grid index as position and
 * FROM_HISTORY set to true, then cross-fades. The Context must be an Activity, because the
 * constructor casts it and the transition needs it.
 */
package com.lorririx.aiartgenerator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorririx.aiartgenerator.R;
import com.lorririx.aiartgenerator.activities.SingleImageViewer;
import com.lorririx.aiartgenerator.models.SliderItems;
import com.lorririx.aiartgenerator.prefs.Prefs;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoryGridAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflter;
    Prefs prefs;

    Activity activity;

    private List<SliderItems> urls;


    public HistoryGridAdapter(Context context, List<SliderItems> urls) {
        this.context = context;
        this.inflter = (LayoutInflater.from(context));
        prefs = new Prefs(context);
        this.urls = urls;
        this.activity = (Activity) context;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new cell with no parent and ignores convertView.
        final View gridView = inflter.inflate(R.layout.item_gridview_history, null);
        ImageView gridImage = gridView.findViewById(R.id.grid_history_img);

        // resize(512,512) with centerCrop fixes the decoded size whatever the cell's size, filling
        // it by cropping the longer side.
        Picasso.get().load(urls.get(position).getImage()).placeholder(context.getDrawable(R.drawable.loading_placeholder)).resize(512,512).centerCrop().into(gridImage);

        gridImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(context, SingleImageViewer.class);
                    intent.putExtra("imgUrl",urls.get(position).getImage());
                    // Unlike GeneratedImageViewPagerAdapter, this passes the list index rather
                    // than the item's getPosition().
                    intent.putExtra("position",position);
                    intent.putExtra("FROM_HISTORY",true);
                    context.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return gridView;
    }
}
