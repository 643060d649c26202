/*
 * Binds UserAddress records into address_item_layout rows for a RecyclerView, with each row
 * showing name, phone, city, address and postal code. A null list given to the constructor leaves
 * the empty default list, so the adapter shows zero rows instead of failing. A tap on a row's
 * linear layout goes to an optional OnItemClickListener with that row's position, and nothing
 * happens if none was set. The list is held by reference, so callers that change it must notify
 * the adapter themselves.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.UserAddress;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
    public static final String TAG = "products adapter";
    /**
     * Starts empty so that a null constructor argument still leaves a list of size 0.
     */
    ArrayList<UserAddress> arrayList = new ArrayList<>();
    Context context;
    OnItemClickListener onItemClickListener;

    public AddressAdapter(Context context, ArrayList<UserAddress> arrayList) {
        if (arrayList != null)
            this.arrayList = arrayList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The view is inflated against the parent with attachToRoot false, so its layout params
        // come from the RecyclerView, which attaches it later.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.address_item_layout, parent, false);
        Logs.d(TAG, "onCreateViewHolder: ");
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Looks up the same element once per field below; position must be below arrayList.size()
        // or get throws.
        Logs.d(TAG, "onBindViewHolder: " + arrayList.get(position).getEmail());

        holder.firstNameTextView.setText(arrayList.get(position).getFirstName());
        holder.lastNameTextView.setText(arrayList.get(position).getLastName());
        holder.mobileNumberTextView.setText(arrayList.get(position).getPhone());
        holder.cityTextView.setText(arrayList.get(position).getCity());
        holder.addressTextView.setText(arrayList.get(position).getAddress());
        holder.pincodeTextView.setText(arrayList.get(position).getPostal_code());
        // The listener field is read when the click happens, not at bind time, so a listener set
        // after binding still gets clicks. The position reported is the one captured when this row
        // was bound.
        holder.linearLayout.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, view);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Logged on every call, and the RecyclerView calls this often during layout and scrolling.
        Logs.d(TAG, "getItemCount: " + arrayList.size());
        return arrayList.size();
    }

    /**
     * Finds each row view once per inflated row, so binding only has to set text and the click
     * handler.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout linearLayout;
        TextView pincodeTextView;
        TextView addressTextView;
        TextView cityTextView;
        TextView firstNameTextView;
        TextView lastNameTextView;
        TextView mobileNumberTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            linearLayout = view.findViewById(R.id.linearLayout);
            pincodeTextView = view.findViewById(R.id.pincodeTextView);
            addressTextView = view.findViewById(R.id.addressTextView);
            cityTextView = view.findViewById(R.id.cityTextView);
            firstNameTextView = view.findViewById(R.id.firstNameTextView);
            lastNameTextView = view.findViewById(R.id.lastNameTextView);
            // The mobile number goes into the view with id mobileTextView.
            mobileNumberTextView = view.findViewById(R.id.mobileTextView);
        }
    }
}
