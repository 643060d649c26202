/*
 * Lists the orders returned by OrderApi.getCompleteOrders in an expandable list, loading them each
 * time the view is created. The request goes through RetrofitSingleton with the saved auth token
 * as "Token <token>", covered by a progress dialog. The reply refills arrayList, which backs a new
 * OrdersExpandableListViewAdapter. emptyOrdersTextView shows a message when the list is empty or
 * the request fails.
 */
package com.midaza.anaventures.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.adapters.OrdersExpandableListViewAdapter;
import com.midaza.anaventures.api.OrderApi;
import com.midaza.anaventures.models.OrderModel;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShippedOrdersFragment extends Fragment {

    /**
     * Same tag string as SuccessfulOrdersFragment, so log lines from the two fragments share one
     * tag.
     */
    public static final String TAG = "prev orders";

    ExpandableListView expandableListView;
    OrdersExpandableListViewAdapter ordersExpandableListViewAdapter;
    /**
     * Backs the adapter. Each successful reply clears and refills it, so the same list object is
     * kept across requests.
     */
    ArrayList<OrderModel> arrayList = new ArrayList<>();
    TextView emptyOrdersTextView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        expandableListView = view.findViewById(R.id.expandableListView);
        emptyOrdersTextView = view.findViewById(R.id.emptyOrdersTextView);

        // Runs on every view creation. arrayList is a field, so each reply replaces what an
        // earlier request left in it.
        getPreviousOrder();
        return view;
    }

    /**
     * Every path through the callback dismisses the progress dialog shown here: a null body, a
     * successful reply and a failure.
     */
    public void getPreviousOrder() {

        OrderApi orderApi = RetrofitSingleton.getInstance().create(OrderApi.class);
        ProgressDialogUtil.showProgress(getContext());
        orderApi.getCompleteOrders("Token " + SharedPreferencesUtil.getInstance(getContext()).getAuthToken()).enqueue(new Callback<ArrayList<OrderModel>>() {
            @Override
            public void onResponse(Call<ArrayList<OrderModel>> call, Response<ArrayList<OrderModel>> response) {
                Logs.d(TAG, "onResponse: " + response.code());
                // Error responses carry no body
                if (response.body() == null) {
                    ProgressDialogUtil.dismiss();
                    return;
                }
                arrayList.clear();
                arrayList.addAll(response.body());
                // An empty reply still installs an adapter, just with no groups. The text view
                // shows the message alongside the empty list.
                if(response.body().size()==0){
                    emptyOrdersTextView.setText("There are no shipped orders!");
                    emptyOrdersTextView.setVisibility(View.VISIBLE);
                }

                Logs.d(TAG, "onResponse: " + arrayList.size());
                // A fresh adapter is made for each reply, over the same arrayList instance.
                ordersExpandableListViewAdapter = new OrdersExpandableListViewAdapter(getContext(), arrayList);
                expandableListView.setAdapter(ordersExpandableListViewAdapter);
                // Passing null removes the default expand arrow from each group row.
                expandableListView.setGroupIndicator(null);

                expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {

                    }
                });
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<OrderModel>> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                ProgressDialogUtil.dismiss();
                // Retrofit calls onFailure for network errors and for replies that cannot be
                // converted. Both show the R.string.something text.
                emptyOrdersTextView.setText(R.string.something);
                emptyOrdersTextView.setVisibility(View.VISIBLE);
            }
        });
    }
}
