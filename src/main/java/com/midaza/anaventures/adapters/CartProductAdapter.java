/*
 * Shows the cart's draft items and lets the user change quantities or delete them. Rows are read
 * from and written to the shared static AppController.cartProductArrayList, not the list given to
 * the constructor, so getItemCount and every binding follow that shared list. After a change the
 * row text is updated, CartActivity reapplies the promo (and, for removals and deletions, rechecks
 * cash on delivery), and the resulting total is stored as the current order price. Deletion drops
 * the row at once and sends the delete to the server. The row is put back if the reply is an error
 * or the call fails.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.CartActivity;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.api.DraftApi;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.DraftResponseModel;
import com.midaza.anaventures.models.ProductCart;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartProductAdapter extends RecyclerView.Adapter<CartProductAdapter.MyViewHolder> {
    public static final String TAG = "products adapter";
    /**
     * Stored but not read by any method here; rows come from AppController.cartProductArrayList.
     */
    ArrayList<DraftResponseModel> arrayList;
    Context context;
    OnItemClickListener onItemClickListener;

    public CartProductAdapter(Context context, ArrayList<DraftResponseModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_item_cart, parent, false);
        Logs.d(TAG, "onCreateViewHolder: ");
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        //Animation
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -120.0f, 0.0f, 0.0f);
        // Slides the row 120 pixels left over one second with an accelerating curve. The animation
        // does not keep its end state, so the row returns to place when it finishes.
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new AccelerateInterpolator(1));
        holder.view.startAnimation(translateAnimation);


        //product count add

        holder.addButton.setOnClickListener(view -> {

            // The position is the one captured at bind time; notifyDataSetChanged after deletions
            // rebinds rows so the captured positions stay in step with the list.
            AppController.cartProductArrayList.get(position).setCount(AppController.cartProductArrayList.get(position).getCount() + 1);
            holder.productCountTextView.setText(Integer.toString(AppController.cartProductArrayList.get(position).getCount()));
            // Line total is count times price. For example, count 3 at price 150 shows "Rs.
            // 450/-".
            holder.productTotalPriceTextView.setText("Rs. " + AppController.cartProductArrayList.get(position).getCount() * AppController.cartProductArrayList.get(position).getPrice() + "/-");

            CartActivity.applyPromo(context);
            // Runs after applyPromo, so the saved order price is whatever total the promo step
            // leaves, cast to int, which drops any fractional part.
            SharedPreferencesUtil.getInstance(context).setCurrentOrderPrice((int) CartActivity.total);

        });
        holder.deleteProduct.setOnClickListener(view -> deleteProductDialog(position));
        //product count remove
        holder.removeButton.setOnClickListener(view -> {

            // The count never drops below 1 here; removing an item entirely goes through the
            // delete button.
            if (AppController.cartProductArrayList.get(position).getCount() > 1) {
                AppController.cartProductArrayList.get(position).setCount(AppController.cartProductArrayList.get(position).getCount() - 1);
                holder.productCountTextView.setText(String.valueOf(AppController.cartProductArrayList.get(position).getCount()));
                holder.productTotalPriceTextView.setText("Rs. " + AppController.cartProductArrayList.get(position).getCount() * AppController.cartProductArrayList.get(position).getPrice() + "/-");
                CartActivity.isCodAvailable(context);
                CartActivity.applyPromo(context);
                SharedPreferencesUtil.getInstance(context).setCurrentOrderPrice((int) CartActivity.total);
                if (AppController.cartProductArrayList.size() == 0) {
                    CartActivity.emptyCartTextView.setVisibility(View.GONE);
                    CartActivity.verticalLinearLayout.setVisibility(View.GONE);
                }

            }

        });
        //product count set
        holder.productCountTextView.setText(Integer.toString(AppController.cartProductArrayList.get(position).getCount()));

        holder.productNameTextView.setText(AppController.cartProductArrayList.get(position).getOldest_parent());
        // The line total is count × price, as the + and − handlers show it.
        holder.productTotalPriceTextView.setText("Rs. " + AppController.cartProductArrayList.get(position).getCount() * AppController.cartProductArrayList.get(position).getPrice() + "/-");

    }

    /**
     * Sends the delete for the draft at position, using the "Token " prefix with the saved auth
     * token. The caller runs this before removing the row locally, so the id and the saved draft
     * both belong to the item the user chose.
     */
    private void deleteDraft(final int position) {
        // Kept so that a delete the server refuses or never gets puts the row back.
        final ProductCart draft = AppController.cartProductArrayList.get(position);
        RetrofitSingleton.getInstance().create(DraftApi.class).deleteDraft(AppController.cartProductArrayList.get(position).getId(), "Token " + SharedPreferencesUtil.getInstance(context).getAuthToken()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Retrofit on Android delivers these callbacks on the main thread, so touching
                // views and toasts here is allowed.
                Logs.d(TAG, "onResponse: " + response.code());
                Logs.d(TAG, "onResponse: " + response.message());
                Logs.d(TAG, "onResponse: " + response.isSuccessful());
                Logs.d(TAG, "onResponse: " + response.raw());
                // The row is already gone here; an error reply says the server kept the draft, so
                // the row comes back.
                if (!response.isSuccessful()) {
                    Toast.makeText(context, context.getString(R.string.something), Toast.LENGTH_LONG).show();
                    putBack(position, draft);
                    return;
                }
                // On success the row was already removed by the dialog, so this only redraws and
                // recomputes COD and promo.
                notifyDataSetChanged();
                CartActivity.isCodAvailable(context);
                CartActivity.applyPromo(context);

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage());
                Toast.makeText(context, context.getString(R.string.something), Toast.LENGTH_LONG).show();
                // A network or parsing failure is treated like a refused delete: the row is
                // restored.
                putBack(position, draft);
            }
        });
    }

    /** Returns a draft the server kept to the cart, and works the totals out again with it. */
    private void putBack(int position, ProductCart draft) {
        // If the removal had emptied the cart, the list views are shown again before the draft is
        // reinserted.
        if (AppController.cartProductArrayList.isEmpty()) {
            CartActivity.emptyCartTextView.setVisibility(View.GONE);
            CartActivity.verticalLinearLayout.setVisibility(View.VISIBLE);
            CartActivity.swipeLeftTextView.setVisibility(View.VISIBLE);
        }
        // Clamped so the insert stays in range if the list shrank meanwhile. For example, position
        // 3 with 2 items left inserts at index 2, the end of the list.
        AppController.cartProductArrayList.add(Math.min(position, AppController.cartProductArrayList.size()), draft);
        notifyDataSetChanged();
        CartActivity.isCodAvailable(context);
        CartActivity.applyPromo(context);
        // Totals are recomputed with the restored draft and the order price is saved again.
        SharedPreferencesUtil.getInstance(context).setCurrentOrderPrice((int) CartActivity.total);
    }


    @Override
    public int getItemCount() {
        Logs.d(TAG, "getItemCount: " + AppController.cartProductArrayList.size());
        // Counts the shared cart list, matching what onBindViewHolder reads.
        return AppController.cartProductArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView addButton, removeButton, deleteProduct;
        TextView productCountTextView, productNameTextView, productTotalPriceTextView, selectedImageCountTextView;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            productTotalPriceTextView = view.findViewById(R.id.productPriceTextView);
            productCountTextView = view.findViewById(R.id.productCountTextView);
            productNameTextView = view.findViewById(R.id.productNameTextView);

            addButton = view.findViewById(R.id.addButton);
            removeButton = view.findViewById(R.id.removeButton);
            deleteProduct = view.findViewById(R.id.deleteProduct);


        }
    }


    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so only Yes or No closes
     * it.
     */
    public void deleteProductDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Confirmation");
        alertDialog.setCancelable(false);

        alertDialog.setMessage("Are you sure that you want to delete the product? All selected images will be removed as well.");
        alertDialog.setPositiveButton("Yes", (dialog, which) -> {
                    // Must run before remove so deleteDraft captures this item rather than the one
                    // that shifts into its place.
                    deleteDraft(position);
                    AppController.cartProductArrayList.remove(position);
                    notifyDataSetChanged();
                    CartActivity.isCodAvailable(context);
                    CartActivity.applyPromo(context);
                    SharedPreferencesUtil.getInstance(context).setCurrentOrderPrice((int) CartActivity.total);
                    // After the last item goes, the empty cart message shows and the list and
                    // swipe hint are hidden; putBack reverses this if the server keeps the draft.
                    if (AppController.cartProductArrayList.size() == 0) {
                        CartActivity.emptyCartTextView.setVisibility(View.VISIBLE);
                        CartActivity.verticalLinearLayout.setVisibility(View.GONE);
                        CartActivity.swipeLeftTextView.setVisibility(View.GONE);
                    }
                }

        );
        alertDialog.setNegativeButton("No", (dialog, which) -> {
                    // Rebinds all rows.
                    notifyDataSetChanged();

                }

        );
        alertDialog.create().show();

    }


}
