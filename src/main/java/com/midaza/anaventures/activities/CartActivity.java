/*
 * Shows the user's cart drafts from the server, works out the order totals and sends the user on
 * to checkout. Views and money values live in static fields, so the static methods getDrafts,
 * isCodAvailable, applyPromo and calculate can run from network callbacks without an instance.
 * onCreate must bind every view before any of these run, because calculate writes to them
 * directly. getDrafts fills AppController.cartProductArrayList and calls calculate. applyPromo
 * recalculates, asks the promo API, then recalculates again when the answer arrives. The checkout
 * button saves total and promo to preferences and, if the COD rules pass, opens sign-in or address
 * selection.
 */
package com.midaza.anaventures.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.CartProductAdapter;
import com.midaza.anaventures.api.DraftApi;
import com.midaza.anaventures.api.PromoApi;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.interfaces.SwipeToDeleteCallback;
import com.midaza.anaventures.models.DraftResponseListModel;
import com.midaza.anaventures.models.ProductCart;
import com.midaza.anaventures.models.PromoResponse;
import com.midaza.anaventures.models.UserAddress;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CartActivity extends AppCompatActivity {
    public static final String TAG = "cart activity";
    public static CartProductAdapter cartProductAdapter;
    public static ItemTouchHelper itemTouchhelper;
    public static SwipeToDeleteCallback swipeToDeleteCallback;
    public static RecyclerView recyclerView;
    /**
     * Money values shared by calculate, applyPromo and the checkout button. Being static, they
     * outlive each activity instance, which is why onResume resets most of them. coverPageCharge
     * comes from preferences in onCreate and is added to base on every calculate.
     */
    public static double total, base, shippingCharges, promo, gst, subtotal, cod, coverPageCharge;
    public static TextView codTextView, codPriceTextView, promoTextView, subtotalTextView, gstTextView, totalTextView,
            emptyCartTextView, shippingPriceTextView, tvShowDetails, swipeLeftTextView;
    public static EditText promoEditText;
    public static ScrollView scrollView;
    public static LinearLayout verticalLinearLayout;
    public static CheckBox codCheckBox;
    /**
     * Starts true. isCodAvailable clears it before its request, and getDrafts or calculate clear
     * it when COD is refused. Only the answer in isCodAvailable can set it back to true.
     */
    public static boolean codPossible = true;
    /**
     * Set only by the promo button, so applyPromo shows the invalid-code dialog just for a check
     * the user asked for. It is cleared on a 200 answer or when that dialog is dismissed.
     */
    static boolean promoButtonClicked;

    /**
     * Refreshes codPossible from the drafts endpoint and then reruns applyPromo, so the totals and
     * the checkbox follow the new answer. codPossible stays false while the request is pending,
     * and also if the body is null or the call fails.
     */
    public static void isCodAvailable(Context context) {
        DraftApi draftApi = RetrofitSingleton.getInstance().create(DraftApi.class);
        codPossible = false;
        Logs.d(TAG, "getDrafts: " + SharedPreferencesUtil.getInstance(context).getUserId());
        draftApi.getDrafts("Token " + SharedPreferencesUtil.getInstance(context).getAuthToken()).enqueue(new Callback<DraftResponseListModel>() {
            @Override
            public void onResponse(Call<DraftResponseListModel> call, Response<DraftResponseListModel> response) {
                if (response.body() == null) {
                    return;
                }
                codPossible = response.body().isIs_cod_available();
                applyPromo(context);
                Logs.d(TAG, "onResponse: " + codPossible);
            }

            @Override
            public void onFailure(Call<DraftResponseListModel> call, Throwable t) {

            }
        });
    }

    /**
     * Clears the shared cart list and reloads it from the server, with every ProductCart starting
     * at a count of 1. An empty draft list hides the totals panel and shows the empty-cart
     * message. Otherwise the adapter is rebuilt over the draft models and calculate runs. Every
     * path, including failure, dismisses the progress dialog shown in onCreate.
     */
    public static void getDrafts(final Context context) {
        // Cleared before the request, so if the call fails the totals work from an empty list.
        AppController.cartProductArrayList.clear();
        Logs.d(TAG, "getDrafts:  get drafts");
        DraftApi draftApi = RetrofitSingleton.getInstance().create(DraftApi.class);
        Logs.d(TAG, "getDrafts: " + SharedPreferencesUtil.getInstance(context).getUserId());
        draftApi.getDrafts("Token " + SharedPreferencesUtil.getInstance(context).getAuthToken()).enqueue(new Callback<DraftResponseListModel>() {
            @Override
            public void onResponse(Call<DraftResponseListModel> call, Response<DraftResponseListModel> response) {
                Logs.d(TAG, "onResponse: " + response.body());
                if (response.body() == null) {
                    ProgressDialogUtil.dismiss();
                    Toast.makeText(context, context.getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                // Once the server refuses COD, codPossible is false, so every later calculate
                // keeps the box disabled as well.
                if (!response.body().isIs_cod_available()) {
                    codPossible = false;
                    codCheckBox.setText("COD is not available on this product.");
                    codCheckBox.setEnabled(false);
                }
                // Shown for both the empty and the filled cart; only the panel inside changes.
                scrollView.setVisibility(View.VISIBLE);
                if (response.body().getDrafts().size() == 0) {
                    verticalLinearLayout.setVisibility(View.GONE);
                    emptyCartTextView.setVisibility(View.VISIBLE);
                    swipeLeftTextView.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < response.body().getDrafts().size(); i++) {
                        AppController.cartProductArrayList.add(new ProductCart(1,
                                response.body().getDrafts().get(i).getOldest_parent(),
                                response.body().getDrafts().get(i).getId(),
                                response.body().getDrafts().get(i).getProduct_price(),
                                response.body().getDrafts().get(i).getShipping_charge(),
                                response.body().getDrafts().get(i).getOldest_parent(),
                                response.body().getDrafts().get(i).getUploaded_image_count()));
                    }
                    // The adapter is given the draft models, while the totals come from
                    // AppController.cartProductArrayList. Both are built from the same response in
                    // the same order.
                    cartProductAdapter = new CartProductAdapter(context, response.body().getDrafts());
                    recyclerView.setAdapter(cartProductAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    cartProductAdapter.notifyDataSetChanged();
                    calculate();
                }
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onFailure(Call<DraftResponseListModel> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage());
                ProgressDialogUtil.dismiss();
                Toast.makeText(context, context.getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds shipping price times count for each cart item, giving 0 for an empty list. Example:
     * shipping 50 with count 1 plus shipping 50 with count 2 gives 50 + 100 = 150.
     */
    private static double getShippingCharges() {
        double charges = 0;
        for (ProductCart productCart : AppController.cartProductArrayList) {
            charges += productCart.getShipping_price() * productCart.getCount();
        }
        return charges;
    }

    /**
     * Adds price times count for each cart item. The cover page charge is not included here;
     * calculate adds it to form base.
     */
    public static double getBasePrice() {
        double base = 0;
        for (ProductCart productCart : AppController.cartProductArrayList) {
            base += productCart.getPrice() * productCart.getCount();
        }
        return base;
    }

    /**
     * Runs calculate at once with the current promo. For users who are not guests, it then sends
     * the typed code to the promo API, and the answer sets promo and triggers calculate again.
     * Guests get promo set to 0 and no request is sent.
     */
    public static void applyPromo(final Context context) {
        Logs.d(TAG, "applyPromo: ");
        calculate();
        Retrofit retrofit = RetrofitSingleton.getInstance();
        if (SharedPreferencesUtil.getInstance(context).isGuestAccount()) {
            promo = 0;
            return;
        }
        String promocode = promoEditText.getText().toString();
        PromoApi promoApi = retrofit.create(PromoApi.class);
        // A one-element array lets the anonymous callback store the response, since a captured
        // local must be effectively final.
        final PromoResponse[] promoResponse = new PromoResponse[1];
        promoApi.getPromo("Token " + SharedPreferencesUtil.getInstance(context).getAuthToken(), promocode).
                enqueue(new Callback<PromoResponse>() {
                    @Override
                    public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {
                        Logs.d(TAG, "onResponse: " + promoButtonClicked);
                        // A 404 means the code was not found. The dialog appears only after a
                        // press of the promo button, and the flag is cleared when the dialog is
                        // closed.
                        if (response.code() == 404) {
                            if (promoButtonClicked) {
                                new AlertDialog.Builder(context).setTitle("Note:")
                                        .setMessage("This promocode is invalid.")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                promoButtonClicked = false;
                                            }
                                        }).setCancelable(false).create().show();
                            }
                        } else if (response.code() == 200) {
                            promoButtonClicked = false;
                        }
                        promoResponse[0] = response.body();
                        if (promoResponse[0] != null) {
                            // The discount applies only when the promo allows COD or COD is not
                            // chosen, and the total from the calculate just before reaches the
                            // promo's minimum. Otherwise promo keeps its previous value. It is
                            // also unchanged when the promo needs login and the user is logged
                            // out.
                            if ((promoResponse[0].isCod_available() || !codCheckBox.isChecked()) &&
                                    promoResponse[0].getMin_amount_activation() <= total) {
                                if (promoResponse[0].isIs_login_necessary() && !SharedPreferencesUtil.getInstance(context).isLoggedIn()) {
                                    Logs.d(TAG, "onResponse: login necessary");
                                } else if (promoResponse[0].isIs_percentage()) {
                                    Logs.d(TAG, "onResponse: ispercent");
                                    // A percentage discount is taken of base, which is items plus
                                    // cover page with no shipping or GST, and a nonzero amount
                                    // caps it. Example: 10 percent of base 1200 is 120. An amount
                                    // of 100 caps that to 100, while amount 0 leaves the full 120.
                                    promo = promoResponse[0].getAmount() == 0 ?
                                            promoResponse[0].getPercentage() * base / 100f
                                            : Math.min(promoResponse[0].getAmount(), promoResponse[0].getPercentage() * base / 100f);
                                } else if (!promoResponse[0].isIs_percentage()) {
                                    // A flat promo uses its amount as the discount as it stands.
                                    promo = promoResponse[0].getAmount();
                                }
                            }
                        } else {
                            Logs.d(TAG, "onResponse: null " + response.code() + " " + response.message());
                        }
                        // Recalculates with the new promo. calculate still zeroes it if the COD
                        // box is checked.
                        calculate();
                        Logs.d(TAG, "onResponse: " + promo);
                    }

                    @Override
                    public void onFailure(Call<PromoResponse> call, Throwable t) {
                        Logs.d(TAG, "onFailure: ");
                    }
                });
        // This runs before the promo answer arrives, because enqueue returns at once.
        calculate();
    }

    /**
     * Derives every total from the cart list, cod and the checkbox, and writes them to the bound
     * views. Example: base 800 and shipping 100 give subtotal 900 and GST 162. With COD 50
     * checked, subtotal becomes 950 and total is 950 + 162 - 0 = 1112. That is above 1000, so the
     * box is then disabled and codPossible cleared.
     */
    public static void calculate() {
        Logs.d(TAG, "calculate: " + promo);
        base = getBasePrice() + coverPageCharge;
        shippingCharges = getShippingCharges();
        if (codCheckBox.isEnabled()) {
            codCheckBox.setText("Cash on Delivery (Rs. " + cod + "/-)");
        }
        // A checked COD box cancels any discount, so a promo and COD never combine in the total.
        if (codCheckBox.isChecked()) {
            promo = 0;
        }
        subtotal = base + shippingCharges;
        // GST is 18 percent of items, cover page and shipping. It is taken before the COD charge
        // is added, so COD itself carries no GST.
        gst = (18 * subtotal) / 100f;
        if (codCheckBox.isChecked()) {
            codPriceTextView.setText(String.format("Rs. %.2f /-", cod));
            subtotal += cod;
        }
        Logs.d(TAG, "calculate: " + codPossible);
        total = (subtotal + gst - promo);
        // A total above 1000, or codPossible already false, disables the box and sets codPossible
        // to false. Lower totals later will not re-enable it until isCodAvailable gets a new
        // answer.
        if (total > 1000 || !codPossible) {
            codCheckBox.setEnabled(false);
            codCheckBox.setText("COD is not available on this product.");
            codPossible = false;
        }
        // Both conditions are checked again after the block above, so the box is enabled only when
        // neither rule is hit.
        if (total <= 1000 && codPossible) {
            codCheckBox.setEnabled(true);
            codCheckBox.setText("Cash on Delivery (Rs. " + cod + "/-)");
        }
        promoTextView.setText(String.format("Rs. %.2f /-", promo));
        // The subtotal view shows base without shipping, which has its own view, and without COD.
        subtotalTextView.setText(String.format("Rs. %.2f /-", base));
        totalTextView.setText(String.format("Rs. %.2f /-", total));
        gstTextView.setText(String.format("Rs. %.2f /-", gst));
        shippingPriceTextView.setText(String.format("Rs. %.2f /", shippingCharges));

    }

    Toolbar toolbar;

    RelativeLayout codLinearLayout;
    LinearLayout linearLayout;
    Button promoButton, checkoutButton;
    double price;
    UserAddress userAddress;

    /**
     * Binds the views into the static fields, wires the buttons, then reads the COD price and
     * starts loading the drafts. The progress dialog shown here stays up until getDrafts dismisses
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        ProgressDialogUtil.showProgress(this);
        // Cleared so that no items from an earlier visit count toward the totals while the drafts
        // request is pending.
        AppController.cartProductArrayList.clear();
        scrollView = findViewById(R.id.scrollView);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.toolbarNext).setVisibility(View.INVISIBLE);
        verticalLinearLayout = findViewById(R.id.verticalLinearLayout);
        linearLayout = findViewById(R.id.linearLayout);
        // Read once per creation; every calculate adds it to base.
        coverPageCharge = SharedPreferencesUtil.getInstance(this).getCoverPagePrice();
        checkoutButton = findViewById(R.id.checkoutButton);
        // Must come after recyclerView is bound above, since the swipe helper attaches to it.
        enableSwipeToDeleteAndUndo();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbarTextView)).setText("Cart");
        ((TextView) findViewById(R.id.toolbarHomeView)).setText("Home");
        findViewById(R.id.toolbarHomeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(CartActivity.this).setTitle("Home")
                        .setMessage("Go back to the home screen to add more items to your cart?")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(CartActivity.this, MainActivity.class));
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });
        // Total and promo are saved before the checks, so they are stored even when a dialog stops
        // checkout.
        checkoutButton.setOnClickListener(view -> {
            SharedPreferencesUtil.getInstance(this).setCurrentOrderPrice(total);
            SharedPreferencesUtil.getInstance(this).putPromoPrice(promo);
            // COD rules are checked in order: total above 1000, then a discount with COD, then a
            // server refusal. Checkout goes on only when none of them applies or COD is unchecked.
            if (total > 1000 && codCheckBox.isChecked()) {
                new AlertDialog.Builder(this).setTitle("Note:")
                        .setMessage("COD is not available on orders exceeding Rs. 1000")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            } else if (promo > 0 && codCheckBox.isChecked()) {
                new AlertDialog.Builder(this).setTitle("Note:")
                        .setMessage("COD is not available on orders with promo codes")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                // Drops the discount and reruns applyPromo, so the shown totals are refreshed
                // before the user tries again.
                promo = 0;
                applyPromo(this);
            } else if (!codPossible && codCheckBox.isChecked()) {
                new AlertDialog.Builder(this).setTitle("Note:")
                        .setMessage("COD is not available on this order")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            } else {
                // Writes each item's tax and total onto its ProductCart before leaving the cart.
                updateCartList();
                if (codCheckBox.isChecked()) {
                    SharedPreferencesUtil.getInstance(this).setCOD();
                } else {
                    SharedPreferencesUtil.getInstance(this).removeCOD();
                }
                // Guests go to sign-in with a checkout flag; signed-in users go to address
                // selection.
                if (SharedPreferencesUtil.getInstance(this).isGuestAccount()) {
                    Intent loginIntent = new Intent(this, SigninActivity.class);
                    loginIntent.putExtra("checkout", true);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(this, SelectAddressActivity.class));
                }
            }
        });
        tvShowDetails = findViewById(R.id.tvShowDetails);
        emptyCartTextView = findViewById(R.id.emptyCartTextView);
        codLinearLayout = findViewById(R.id.codLinearLayout);
        codPriceTextView = findViewById(R.id.codPriceTextView);
        codCheckBox = findViewById(R.id.codCheckBox);
        codTextView = findViewById(R.id.codTextView);
        promoTextView = findViewById(R.id.promoTextView);
        subtotalTextView = findViewById(R.id.subtotalTextView);
        totalTextView = findViewById(R.id.totalTextView);
        gstTextView = findViewById(R.id.gstTextView);
        promoEditText = findViewById(R.id.promoEditText);
        promoButton = findViewById(R.id.promoButton);
        shippingPriceTextView = findViewById(R.id.shippingPriceTextView);
        swipeLeftTextView = findViewById(R.id.swipeLeftTextView);
        // Guests are stopped with a dialog. Others set the flag so that a not-found answer shows
        // the invalid-code dialog.
        promoButton.setOnClickListener(view -> {
            if (SharedPreferencesUtil.getInstance(this).isGuestAccount()) {
                new AlertDialog.Builder(this).setTitle("Note:")
                        .setMessage("You must be logged in to use promo codes.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false).create().show();
            } else {
                promoButtonClicked = true;
                applyPromo(this);
            }
        });
        // The dialogs only warn. The checked state is still saved to preferences and the COD row
        // shown or hidden. applyPromo then recalculates, which zeroes the promo whenever COD is
        // checked.
        codCheckBox.setOnClickListener(view -> {
            if (codCheckBox.getVisibility() == View.VISIBLE) {
                if (total > 1000) {
                    new AlertDialog.Builder(this).setTitle("Note:")
                            .setMessage("COD is not available on orders exceeding Rs. 1000")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                } else if (!codPossible) {
                    new AlertDialog.Builder(this)
                            .setMessage("Sorry, but we do not have COD for Snapbooks and Frames right now.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
                if (!codCheckBox.isChecked()) {
                    SharedPreferencesUtil.getInstance(this).removeCOD();
                    codLinearLayout.setVisibility(View.GONE);
                } else {
                    SharedPreferencesUtil.getInstance(this).setCOD();
                    codLinearLayout.setVisibility(View.VISIBLE);

                }
                applyPromo(this);
            }
        });
        // Reads cod from preferences before the drafts answer can trigger calculate, which uses
        // it.
        getCodPrice();
        getDrafts(this);
    }

    /**
     * A swiped row's adapter position goes to the adapter's delete dialog. The server is then
     * asked again for COD availability, which refreshes codPossible and reruns the totals.
     */
    public void enableSwipeToDeleteAndUndo() {
        swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int position = viewHolder.getAdapterPosition();
                cartProductAdapter.deleteProductDialog(position);
                isCodAvailable(CartActivity.this);
            }
        };

        itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Stores each item's tax and tax-inclusive total on its ProductCart. Example: price 200, count
     * 2 and shipping 50 give 450, tax 81 and total 531. The local total hides the static field, so
     * the cart total is not changed.
     */
    private void updateCartList() {
        double taxes = 0, total = 0;
        for (ProductCart productCart : AppController.cartProductArrayList) {
            total = productCart.getPrice() * productCart.getCount() + productCart.getShipping_price();
            taxes = (18 * total) / 100f;
            productCart.setTaxes(taxes);
            productCart.setTotal(total + taxes);
        }

    }

    private void getCodPrice() {
        // Used by calculate, both for the checkbox label and when COD is checked.
        cod = SharedPreferencesUtil.getInstance(this).getCODPrice();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(CartActivity.this).setTitle("Home")
                .setMessage("Go back to the home screen to add more items to your cart?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(CartActivity.this, MainActivity.class));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    @Override
    protected void onResume() {
        // The static totals outlive this screen, so each resume starts from zero before the
        // recalculation below.
        total = base = promo = gst = subtotal = 0;
        super.onResume();
        // Back from another screen with the cart listed: the totals and the typed promo are
        // worked out again, so checkout stores them and not the zeros above.
        if (!AppController.cartProductArrayList.isEmpty()) {
            applyPromo(this);
        }
    }
}
