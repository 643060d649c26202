/*
 * Shows one expandable-list group row per order, with no child rows, and turns each row's action
 * button into a cancel or a track control based on the order's status string. A cancel tap first
 * asks the server for the refund in getOrderRefund. A confirmation dialog then leads to
 * cancelOrder, which cancels remotely and removes the order from the list on success. A track tap
 * uses the courier service name to open either a dialog or a separate tracking screen. Each
 * network call shows the shared progress dialog and dismisses it in both callbacks.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.DelhiveryTrackingActivity;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.api.OrderApi;
import com.midaza.anaventures.models.CancelOrderResponse;
import com.midaza.anaventures.models.OrderModel;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.ProgressDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<OrderModel> arrayList;
    public static final String TAG = "orders adapter";
    /**
     * Every getGroupView call reassigns these fields, so after a call they point at the views of
     * the most recently built row.
     */
    TextView orderIdTextView;
    TextView productCountTextView;
    TextView productNameTextView;
    TextView productStatusTextView;
    TextView productPriceTextView;
    TextView dateTextView;
    TextView selectedImagesCountTextView;
    LinearLayout lastRowLinearLayout;
    Button cancelOrderButton;

    public OrdersExpandableListViewAdapter(Context context, ArrayList<OrderModel> arrayList) {

        this.context = context;
        // The list is stored by reference, so when cancelOrder removes an order, the caller's list
        // shrinks too.
        this.arrayList = arrayList;
    }

    @Override
    public int getGroupCount() {

        return arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children for every group means expanding a row shows nothing, and normal expansion
        // never asks for child views.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return arrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's order whatever childPosition is; with zero children this path is not
        // reached by expansion.
        return arrayList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Ids are just positions. With hasStableIds false, the list does not rely on them staying
        // valid after a removal shifts positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row on every call with no parent, ignoring the view passed in, so every
        // bind finds its views again.
        view = layoutInflater.inflate(R.layout.expandable_list_item, null);

        orderIdTextView = view.findViewById(R.id.orderIdTextView);
        productCountTextView = view.findViewById(R.id.productCountTextView);
        productNameTextView = view.findViewById(R.id.productNameTextView);
        productStatusTextView = view.findViewById(R.id.productStatusTextView);
        productPriceTextView = view.findViewById(R.id.productPriceTextView);
        dateTextView = view.findViewById(R.id.dateTextView);
        cancelOrderButton = view.findViewById(R.id.cancelOrderButton);
        lastRowLinearLayout = view.findViewById(R.id.lastRowLinearLayout);

        // Status decides the button. Pending gets the cancel label and dispatched gets the track
        // label. Processing and cancelled hide the button and stretch the status text across the
        // row. Any other status leaves the button visible with the layout's own text.
        if (((OrderModel) getGroup(groupPosition)).getStatus().equals(context.getString(R.string.orderPending))) {
            cancelOrderButton.setText(context.getString(R.string.cancelOrder));
        } else if (((OrderModel) getGroup(groupPosition)).getStatus().equals(context.getString(R.string.orderDispatched))) {
            cancelOrderButton.setText(context.getString(R.string.trackOrder));
        } else if (((OrderModel) getGroup(groupPosition)).getStatus().equals(context.getString(R.string.orderProcessing))) {

            cancelOrderButton.setVisibility(View.GONE);
            // Changes the existing layout params in place; the new width applies when the row is
            // next laid out.
            productStatusTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (((OrderModel) getGroup(groupPosition)).getStatus().equals(context.getString(R.string.orderCancel))) {

            cancelOrderButton.setVisibility(View.GONE);
            productStatusTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The total amount is wrapped in currency text; for example, 499 shows as "Rs. 499/-".
        productPriceTextView.setText("Rs. " + ((OrderModel) getGroup(groupPosition)).getTotal_amount() + "/-");
        productStatusTextView.setText(((OrderModel) getGroup(groupPosition)).getStatus());
        productNameTextView.setText(((OrderModel) getGroup(groupPosition)).getOldest_product());
        orderIdTextView.setText("Order id: " + ((OrderModel) getGroup(groupPosition)).getId());

        // The listener captures groupPosition, so every tap acts on the order this row was built
        // for.
        cancelOrderButton.setOnClickListener(view1 -> {

            // The clicked button belongs to this row; the field may point to another row's button
            if (view1.getVisibility() == View.VISIBLE && ((Button) view1).getText().equals(context.getString(R.string.cancelOrder))) {

                // Only a visible button with the cancel label starts cancellation, and it begins
                // with the refund lookup instead of cancelling straight away.
                getOrderRefund(groupPosition);
            } else if (((OrderModel) getGroup(groupPosition)).getStatus().equals(context.getString(R.string.orderDispatched)) && ((OrderModel) getGroup(groupPosition)).getTracking_id() != null) {

                // Reached only when the order is dispatched and has a non-null tracking id. The
                // service name then picks the branch, and a name that matches no branch does
                // nothing.
                if(((OrderModel) getGroup(groupPosition)).getName_of_service().equals("dhl")) {

                    // The message joins the tracking id with the courier's tracking page address;
                    // Linkify.ALL turns that address into a link span.
                    SpannableString s = new SpannableString("Your AWB Tracking Number is: " + ((OrderModel) getGroup(groupPosition)).getTracking_id() + ".\nPlease visit the following link to track your order. https://www.dhl.com/en/express/tracking.shtml");
                    Linkify.addLinks(s, Linkify.ALL);

                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Tracking")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(s)
                            .create();

                    // The movement method is set on the dialog's message view after show(), so the
                    // linked address responds to taps instead of being only styled.
                    dialog.show();

                    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

                } else if (((OrderModel) getGroup(groupPosition)).getName_of_service().equals("bluedart")) {

                    SpannableString s = new SpannableString("Your AWB Tracking Number is: " + ((OrderModel) getGroup(groupPosition)).getTracking_id() + ".\nPlease visit the following link to track your order. https://www.bluedart.com/tracking");
                    Linkify.addLinks(s, Linkify.ALL);

                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Tracking")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(s)
                            .create();

                    dialog.show();

                    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());


                } else if (((OrderModel) getGroup(groupPosition)).getName_of_service().equals("dtdc")) {


                    SpannableString s = new SpannableString("Your AWB Tracking Number is: " + ((OrderModel) getGroup(groupPosition)).getTracking_id() + ".\nPlease visit the following link to track your order. https://www.dtdc.in/tracking/shipment-tracking.asp");
                    Linkify.addLinks(s, Linkify.ALL);

                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Tracking")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(s)
                            .create();

                    dialog.show();

                    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

                } else if (((OrderModel) getGroup(groupPosition)).getName_of_service().equals("professional")) {

                    SpannableString s = new SpannableString("Your AWB Tracking Number is: " + ((OrderModel) getGroup(groupPosition)).getTracking_id() + ".\nPlease visit the following link to track your order. https://tpcindia.com/");
                    Linkify.addLinks(s, Linkify.ALL);

                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Tracking")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(s)
                            .create();

                    dialog.show();

                    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

                } else if (((OrderModel) getGroup(groupPosition)).getName_of_service().equals("delhivery")) {

                    // This courier gets a separate screen instead of a dialog, with the tracking
                    // id passed in the "awb" extra.
                    Intent intent = new Intent(context, DelhiveryTrackingActivity.class);
                    intent.putExtra("awb", ((OrderModel) getGroup(groupPosition)).getTracking_id());
                    context.startActivity(intent);
                } else if (((OrderModel) getGroup(groupPosition)).getName_of_service().equals("dhl")) {
                    SpannableString s = new SpannableString("Your AWB Tracking Number is: " + ((OrderModel) getGroup(groupPosition)).getTracking_id() + ".\nPlease visit the following link to track your order. https://www.dhl.com/en/express/tracking.shtml");
                    Linkify.addLinks(s, Linkify.ALL);

                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Tracking")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(s)
                            .create();

                    dialog.show();

                    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {

                // Any tap that is neither a cancel nor a trackable dispatched order gets a plain
                // note with a dismiss-only button.
                new AlertDialog.Builder(context).setTitle(context.getString(R.string.note))
                        .setMessage(context.getString(R.string.trackingNotAvailable))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Okay", ((dialogInterface, which) -> {
                        }))
                        .show();
            }
        });

        try {
            // Parses only the first ten characters of the creation time as yyyy-MM-dd. With
            // lenient parsing off, out-of-range fields such as month 13 throw ParseException, and
            // the date text keeps the layout's default.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setLenient(false);
            Date date = sdf.parse(((OrderModel) getGroup(groupPosition)).getCreation_time().substring(0, 10));
            // Keeps the first 12 characters of the locale-dependent date string, so what is shown
            // depends on the device locale.
            dateTextView.setText(date.toLocaleString().substring(0, 12));
        } catch (ParseException ignored) {

        }

        // The quantity is shown with a label, for example "Quantity: 3".
        productCountTextView.setText("Quantity: " + ((OrderModel) getGroup(groupPosition)).getQuantity());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the row layout with no data bound; with zero children per group, expansion
        // never uses it.
        return layoutInflater.inflate(R.layout.expandable_list_item, null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sends the cancel request for the order at pos; it is reached only from the confirmation
     * dialogs that getOrderRefund shows.
     */
    private void cancelOrder(int pos) {

        ProgressDialogUtil.showProgress(context);
        RetrofitSingleton.getInstance().create(OrderApi.class).cancelOrder(arrayList.get(pos).getId()).enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logs.d(TAG, "onResponse: ");
                ProgressDialogUtil.dismiss();
                // Only HTTP 200 counts as success; any other code just dismisses the progress
                // dialog with no message.
                if (response.code() == 200) {
                    Toast.makeText(context, context.getString(R.string.orderCancelled), Toast.LENGTH_LONG).show();
                    // Removes by the index captured when the row was built, then
                    // notifyDataSetChanged rebuilds all rows so the cancelled order disappears.
                    arrayList.remove(pos);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                ProgressDialogUtil.dismiss();
                // Network or conversion failures show a generic error toast.
                Toast.makeText(context, context.getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the server for the order's refund details before any cancellation, and turns the answer
     * into a confirmation dialog.
     */
    private void getOrderRefund(int pos) {

        ProgressDialogUtil.showProgress(context);
        RetrofitSingleton.getInstance().create(OrderApi.class).getOrderRefund(arrayList.get(pos).getId()).enqueue(new Callback<CancelOrderResponse>() {
            @Override
            public void onResponse(Call<CancelOrderResponse> call, Response<CancelOrderResponse> response) {
                Logs.d(TAG, "onResponse: " + response.raw() + " " + response.code());
                ProgressDialogUtil.dismiss();
                // A 400 still offers cancellation, but with no refund amount in the message.
                if (response.code() == 400) {

                    new AlertDialog.Builder(context).setTitle("Note")
                            .setMessage("Are you sure you want to cancel this order?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Cancel Order", ((dialog, which) -> {

                                cancelOrder(pos);
                            }))
                            .setNegativeButton("Dismiss", ((dialog, which) -> {
                            }))
                            .show();
                } else if (response.body() != null) {

                    // Every other code with a body offers cancellation with the refunded amount.
                    new AlertDialog.Builder(context).setTitle("Note")
                            .setMessage("Are you sure you want to cancel this order? You will be refunded Rs. " + response.body().getAmount())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Cancel Order", ((dialog, which) -> {

                                cancelOrder(pos);
                            }))
                            .setNegativeButton("Dismiss", ((dialog, which) -> {
                            }))
                            .show();
                } else {
                    // Any code other than 400 that returns no body ends with a generic error
                    // toast, and no cancellation is offered.
                    Toast.makeText(context, context.getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CancelOrderResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                // On failure only the progress dialog closes; the user sees no message.
                ProgressDialogUtil.dismiss();
            }
        });


    }

}
