/*
 * Binds a list of orders to rows of order id, product, status and date. The adapter holds the
 * caller's list reference, so later changes to that list show after a notify call. In
 * onBindViewHolder each row's click listener is set or cleared from that order's status, courier
 * service name and tracking id. A qualifying tap opens DelhiveryTrackingActivity with the waybill
 * as the "awb" extra.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.DelhiveryTrackingActivity;
import com.midaza.anaventures.models.OrderModel;

import java.util.ArrayList;

/**
 * One row per order: id, product, status and date. Tapping a dispatched Delhivery order with a
 * waybill opens its tracking screen; other rows do nothing.
 */
public class TrackOrdersAdapter extends RecyclerView.Adapter<TrackOrdersAdapter.MyViewHolder> {
    public static final String TAG = "track orders adapter";
    /**
     * Used to inflate rows, read the status string resource and start the tracking screen.
     */
    Context context;
    ArrayList<OrderModel> arrayList;

    public TrackOrdersAdapter(Context context, ArrayList<OrderModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.track_orders_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OrderModel order = arrayList.get(position);
        holder.orderIdTextView.setText("Order id: " + order.getId());
        holder.productNameTextView.setText(order.getOldest_product());
        holder.productStatusTextView.setText(order.getStatus());
        // creation_time starts with yyyy-MM-dd; only that date part is shown.
        String creationTime = order.getCreation_time();
        // A 19-character value is cut to its first 10 characters. A value of 10 characters or
        // fewer is shown whole, and null is passed through as null.
        holder.dateTextView.setText(creationTime != null && creationTime.length() > 10 ? creationTime.substring(0, 10) : creationTime);

        // Status is matched against the string resource, so it must equal that resource's text
        // exactly. The service name must be the exact lowercase literal.
        if (context.getString(R.string.orderDispatched).equals(order.getStatus())
                && "delhivery".equals(order.getName_of_service())
                && order.getTracking_id() != null) {
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, DelhiveryTrackingActivity.class);
                // The tracking id is sent under "awb", the key the tracking screen reads.
                intent.putExtra("awb", order.getTracking_id());
                context.startActivity(intent);
            });
        } else {
            // Rows are recycled, so a listener from an earlier order is removed.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView orderIdTextView, productNameTextView, productStatusTextView, dateTextView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            orderIdTextView = itemView.findViewById(R.id.orderIdTextView);
            productNameTextView = itemView.findViewById(R.id.productNameTextView);
            productStatusTextView = itemView.findViewById(R.id.productStatusTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
        }
    }
}
