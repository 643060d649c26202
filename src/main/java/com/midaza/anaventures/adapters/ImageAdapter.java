/*
 * Supplies a ViewPager with one page per string in the list, inflating pager_item for each page
 * and letting Glide load the string as the image source. The page view itself is the key returned
 * by instantiateItem. That is why isViewFromObject compares by identity and destroyItem removes
 * that same view from the container.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.midaza.anaventures.R;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    ArrayList<String> arrayList;

    public ImageAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        Glide.with(context).load(arrayList.get(position)).into(imageView);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the root of pager_item to be a LinearLayout, since the object passed in
        // is the view built in instantiateItem.
        container.removeView((LinearLayout) object);
    }
}
