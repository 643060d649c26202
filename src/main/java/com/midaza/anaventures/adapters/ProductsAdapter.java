/*
 * Binds a list of Products to rows inflated from product_item, each showing the product's name on
 * a button and its cover image as the background of a CustomLayout. Clicks on the button or
 * anywhere on the row go to one OnItemClickListener, together with the row's position and the view
 * that was clicked. The cover is loaded with Glide into a target kept on the holder, so a recycled
 * row can cancel the load it started earlier. The adapter keeps the caller's list itself rather
 * than a copy.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midaza.anaventures.R;
import com.midaza.anaventures.customView.CustomLayout;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.Products;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {

    public static final String TAG = "products adapter";
    Context context;
    ArrayList<Products> arrayList;

    /**
     * Optional. Each click handler checks it for null, so clicks before it is set are ignored.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        Button products_Button;
        CustomLayout product;
        /**
         * Target of the last cover load started for this row. It is null until the row is first
         * bound.
         */
        SimpleTarget<Drawable> coverTarget;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            products_Button = view.findViewById(R.id.products_button);
            product = view.findViewById(R.id.product);
        }
    }

    public ProductsAdapter(Context context, ArrayList<Products> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's own context inflates the row. Passing false leaves attaching the row to
        // the RecyclerView.
        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.product_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.products_Button.setText(arrayList.get(position).getName());
        // The position is captured when the row is bound. If items move without a rebind, the
        // click reports the old position.
        holder.products_Button.setOnClickListener(view -> {
            if (onItemClickListener!=null) {
                onItemClickListener.onItemClick(position,view);
            }
        });
        // The row and its button report to the same listener. The clicked view is passed along, so
        // the listener can tell which one was tapped.
        holder.view.setOnClickListener(view -> {
            if (onItemClickListener!=null) {
                onItemClickListener.onItemClick(position,view);
            }
        });
        // A cover load still pending for the product this recycled row showed before is cancelled.
        Glide.with(context).clear(holder.coverTarget);
        holder.coverTarget = Glide.with(context).load(arrayList.get(position).getCover_page_image()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // setBackground exists only from API 16, so on older devices the cover is loaded
                // but never shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.product.setBackground(resource);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
