/*
 * Shows the cancelled orders in an expandable list. Creating the view looks up the list and the
 * empty-state text, then starts an asynchronous Retrofit request authorized with the stored token.
 * A progress dialog stays up until a callback runs. A response with a body replaces the fragment's
 * order list and installs a new adapter, while a network failure shows a generic message in the
 * empty-state text instead.
 */
package com.midaza.anaventures.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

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

public class CancelledOrdersFragment extends Fragment {

    ExpandableListView expandableListView;
    /**
     * This list is handed to the adapter and refilled on each response.
     */
    ArrayList<OrderModel> arrayList = new ArrayList<>();
    OrdersExpandableListViewAdapter ordersExpandableListViewAdapter;
    TextView emptyOrdersTextView;

    public static final String TAG = "cancelled orders";

    public CancelledOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        // Both views must be found before the request starts, because its callbacks write to them.
        expandableListView = view.findViewById(R.id.expandableListView);
        emptyOrdersTextView = view.findViewById(R.id.emptyOrdersTextView);
        // The fetch runs every time the view is created, so returning to this fragment loads the
        // orders again.
        getPreviousOrder();
        return view;
    }

    public void getPreviousOrder() {
        // Retrofit builds the OrderApi implementation from the shared instance on each load.
        OrderApi orderApi = RetrofitSingleton.getInstance().create(OrderApi.class);
        // The dialog is shown before enqueueing, and each callback path below dismisses it.
        ProgressDialogUtil.showProgress(getContext());
        // The header value is the stored auth token after the word Token and a space. On Android,
        // Retrofit runs enqueue off the main thread and delivers the callbacks on it, so they may
        // touch views.
        orderApi.getCancelledOrders("Token " + SharedPreferencesUtil.getInstance(getContext()).getAuthToken())
                .enqueue(new Callback<ArrayList<OrderModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<OrderModel>> call, Response<ArrayList<OrderModel>> response) {
                        Logs.d(TAG, "onResponse: ");
                        // Error responses carry no body
                        if (response.body() == null) {
                            // The empty-state text is left unchanged here and the list keeps its
                            // previous contents.
                            ProgressDialogUtil.dismiss();
                            return;
                        }
                        // Clearing first means a later response replaces the orders instead of
                        // appending duplicates.
                        arrayList.clear();
                        arrayList.addAll(response.body());
                        // An empty list still gets an adapter below, and the message just becomes
                        // visible next to the empty list.
                        if (response.body().size() == 0) {
                            emptyOrdersTextView.setText("There are no Cancelled Orders!");
                            emptyOrdersTextView.setVisibility(View.VISIBLE);
                        }
                        // A fresh adapter is built on every response, all of them around the same
                        // list instance.
                        ordersExpandableListViewAdapter = new OrdersExpandableListViewAdapter(getContext(), arrayList);
                        expandableListView.setAdapter(ordersExpandableListViewAdapter);
                        // Passing null removes the default expand and collapse arrow from the
                        // group rows.
                        expandableListView.setGroupIndicator(null);
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<OrderModel>> call, Throwable t) {
                        // On a network or parsing failure the empty-orders text says so.
                        Logs.d(TAG, "onFailure: ");
                        ProgressDialogUtil.dismiss();
                        // Unlike the empty case, this uses a string resource rather than literal
                        // text.
                        emptyOrdersTextView.setText(R.string.something);
                        emptyOrdersTextView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
