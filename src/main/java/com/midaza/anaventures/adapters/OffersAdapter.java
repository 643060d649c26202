/*
 * Feeds a RecyclerView with promo code cards built from a list of PromoResponse items. The adapter
 * inflates one card layout per view holder, then on each bind writes the item's code and title
 * into the holder's text views. The list is fixed at construction, and the adapter never changes
 * it. A click listener can be stored through its setter.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.PromoResponse;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.MyViewHolder> {
    Context context;
    public static final String TAG = "products adapter";
    OnItemClickListener onItemClickListener;
    /**
     * Starts as an empty list, so a null argument to the constructor leaves the adapter showing
     * zero items instead of failing in getItemCount.
     */
    ArrayList<PromoResponse> arrayList = new ArrayList<>();

    public OffersAdapter(Context context, ArrayList<PromoResponse> arrayList) {
        // A non-null list is kept by reference, so items the caller adds later show after the next
        // adapter refresh.
        if (arrayList != null)
            this.arrayList = arrayList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the holder's view itself; the parent
        // is passed only so the layout's own parameters apply.
        View view = layoutInflater.inflate(R.layout.promo_item_view, parent, false);
        Logs.d(TAG, "onCreateViewHolder: ");

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The code gets a label prefix; for example, code SAVE10 shows as "Promocode: SAVE10". The
        // title is shown as it is.
        holder.promoTextView.setText("Promocode: " + arrayList.get(position).getCode());
        holder.promoTitleTextView.setText(arrayList.get(position).getTitle());

    }

    @Override
    public int getItemCount() {
        Logs.d(TAG, "getItemCount: " + arrayList.size());
        // Logs the size on every call; RecyclerView calls this often, so the log can be noisy.
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView promoTitleTextView, promoTextView, promoDescriptionTextView;
        LinearLayout linearLayout;
        View view;

        /**
         * Looks up the child views once per holder, so binding reuses them without repeated
         * findViewById calls.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            promoDescriptionTextView = itemView.findViewById(R.id.promoDescriptionTextView);
            promoTitleTextView = itemView.findViewById(R.id.promoTitleTextView);
            promoTextView = itemView.findViewById(R.id.promoTextView);
        }
    }
}
