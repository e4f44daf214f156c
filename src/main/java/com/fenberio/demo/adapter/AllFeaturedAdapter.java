/*
 * Shows a list of featured items in a RecyclerView, each row a title and an image resource
 * inflated from featured_single_item. onBindViewHolder puts the item's title in the row's text and
 * also in the row's tag. Every row's click goes to the shared ItemClick callback with the clicked
 * layout, so the receiver can tell items apart by that tag.
 */
package com.fenberio.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.model.FeaturedItems;
import com.fenberio.demo.utility.ItemClick;

import java.util.ArrayList;

public class AllFeaturedAdapter extends RecyclerView.Adapter<AllFeaturedAdapter.MyViewHolder>{
    private Context context;
    /**
     * Replaced by the constructor's list, which is kept by reference, so later changes to the
     * caller's list show up after a notify call.
     */
    private ArrayList<FeaturedItems> featuredItems = new ArrayList<>();
    private ItemClick itemClick;
    public AllFeaturedAdapter(Context context, ArrayList<FeaturedItems> featuredItems, ItemClick itemClick) {

        this.context = context;
        this.featuredItems = featuredItems;
        this.itemClick = itemClick;
    }


    @Override
    public AllFeaturedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.featured_single_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AllFeaturedAdapter.MyViewHolder viewHolder, final int position) {

        viewHolder.featuredName.setText(featuredItems.get(position).getTitle());
        viewHolder.image.setImageResource(featuredItems.get(position).getImageId());
        // The tag carries the title because the click callback receives only the view, not the
        // position.
        viewHolder.mainLayout.setTag(featuredItems.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return featuredItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView featuredName;
        private LinearLayout mainLayout;

        private MyViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            featuredName = v.findViewById(R.id.featuredName);
            mainLayout = v.findViewById(R.id.mainLayout);

            // Set once per holder rather than on each bind: the item is identified from the tag at
            // click time, so recycled rows need no new listener.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onItemClick(v);
                }
            });
        }

    }



}
