/*
 * Robolectric tests of checkout after the cart, against a stub server: choosing or adding a
 * shipping address, the postal-code checks, cash-on-delivery orders and Paytm payments. Addresses
 * are posted straight to the server. checkout() then takes the cart to the address list, and
 * pick() taps a row and confirms its dialog. Each later screen is built from the intent the
 * earlier one started, so the steps must run in that order. Orders and drafts are then read back
 * from the server to check amounts and that drafts are used up. PaytmPGService's paid flag is set
 * only inside try/finally, so it does not carry into other tests.
 */
package com.midaza.anaventures;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.activities.BillingAddressActivity;
import com.midaza.anaventures.activities.CartActivity;
import com.midaza.anaventures.activities.MainActivity;
import com.midaza.anaventures.activities.NewShippingAddressActivity;
import com.midaza.anaventures.activities.PaymentFailureActivity;
import com.midaza.anaventures.activities.PaymentSuccessActivity;
import com.midaza.anaventures.activities.PaytmActivity;
import com.midaza.anaventures.activities.SelectAddressActivity;
import com.midaza.anaventures.stub.StubServer;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17-J19: addresses, the cash-on-delivery order and Paytm. */
public class CheckoutTest extends AppTest {

    private static long address(StubServer.User user, String postalCode) throws IOException {
        // The address fields match those the form test fills in. Only the postal code varies, and
        // it decides delivery.
        String reply = post("/api/address/", user.token, "{\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"email\":\"asha@example.com\","
                + "\"phone\":\"9876543210\",\"address\":\"1 MG Road\",\"city\":\"Pune\",\"postal_code\":\"" + postalCode + "\"}");
        // The greedy prefix picks the last "id": number in the reply. The leading quote keeps keys
        // such as user_id from matching.
        return Long.parseLong(reply.replaceAll("(?s).*\"id\":(\\d+).*", "$1"));
    }

    /** The cart checked out, with COD or not, and the address list it opens. */
    private static SelectAddressActivity checkout(boolean cod) {
        CartActivity cart = start(CartActivity.class, null);
        waitFor(() -> CartActivity.scrollView.getVisibility() == View.VISIBLE);
        // Clicking the checkbox checks COD and asks the server, as a user would.
        if (cod) click(cart, R.id.codCheckBox);
        click(cart, R.id.checkoutButton);
        return start(SelectAddressActivity.class, next(cart));
    }

    /** Taps the listed address and confirms it. */
    private static void pick(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Scrolls to the row and idles until it is bound, since rows past the screen have no view
        // holder.
        waitFor(() -> {
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linearLayout).performClick();
        // Tapping a row opens a confirmation that must be accepted before the address is checked.
        confirm();
    }

    @Test
    public void newAddressIsSavedCheckedAndLeadsToPayment() throws Exception {
        draft(signedIn(), 3);
        // The COD price is zeroed so that the later assertion shows picking an address sets it
        // from the server.
        prefs().setCODPrice(0);
        SelectAddressActivity none = checkout(false);
        NewShippingAddressActivity form = start(NewShippingAddressActivity.class, next(none));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int[] fields = {R.id.firstNameEditText, R.id.lastNameEditText, R.id.emailEditText, R.id.phoneEditText,
                R.id.addressEditText, R.id.cityEditText, R.id.postalCodeEditText};
        // A blank postal code leaves the form incomplete, so the first save is refused with a
        // toast.
        String[] values = {"Asha", "Rao", "asha@example.com", "9876543210", "1 MG Road", "Pune", " "};
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        click(form, R.id.saveButton);
        assertEquals(form.getString(R.string.address_incomplete), toast());
        ((EditText) form.findViewById(R.id.postalCodeEditText)).setText("411001");
        click(form, R.id.saveButton);

        SelectAddressActivity list = start(SelectAddressActivity.class, next(form));
        pick(list, 0);
        waitFor(() -> dialog() != null);
        assertEquals("411001", text(list, R.id.pincodeTextView));
        // Picking 411001 sets the COD price to 40, and billing defaults to the same address.
        assertEquals(40, prefs().getCODPrice());
        assertNotEquals(0, prefs().getShippingAddressId());
        assertEquals(prefs().getShippingAddressId(), prefs().getBillingAddressId());
        // Choosing Paytm in the payment dialog opens the Paytm screen.
        dialog().findViewById(R.id.tvPaytm).performClick();
        assertEquals(PaytmActivity.class.getName(), next(list).getComponent().getClassName());

        ShadowToast.reset();
        prefs().setAuthToken("expired");
        SelectAddressActivity expired = start(SelectAddressActivity.class, new Intent());
        // With a refused token, loading the address list shows the generic error toast.
        waitFor(() -> expired.getString(R.string.something).equals(toast()));
    }

    @Test
    public void codOrderIsPostedAndShown() throws Exception {
        StubServer.User user = signedIn();
        draft(user, 3);
        draft(user, 4);
        address(user, "411001");
        SelectAddressActivity list = checkout(true);
        pick(list, 0);
        Intent success = next(list);
        PaymentSuccessActivity done = start(PaymentSuccessActivity.class, success);
        // Orders are posted one per draft, and the screen lists their ids joined by ", ".
        waitFor(() -> text(done, R.id.orderIdTV).contains(", "));
        List<StubServer.Order> orders = server.orders(user.id);
        assertEquals(orders.get(0).id + ", " + orders.get(1).id, text(done, R.id.orderIdTV));
        // (199 + 40) x 1.18 with the COD charge of 40 on the first, (149 + 40) x 1.18
        assertEquals(322.02, orders.get(0).total_amount, 0.001);
        assertEquals(223.02, orders.get(1).total_amount, 0.001);
        assertTrue(server.drafts(user.id).isEmpty());
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(done, R.id.dateTV));
        // 322.02 + 223.02 = 545.04, shown rounded to 545.
        assertEquals("Rs. 545.00 /- (Cash On Delivery)", text(done, R.id.priceTV));
        click(done, R.id.homeBtn);
        assertEquals(MainActivity.class.getName(), next(done).getComponent().getClassName());
        // Opened again, the drafts are already ordered: the server refuses them.
        PaymentSuccessActivity again = start(PaymentSuccessActivity.class, success);
        waitFor(() -> again.getString(R.string.something).equals(toast()));
        assertEquals(2, server.orders(user.id).size());
    }

    @Test
    public void paytmFailsUnpaidAndOrdersWhenPaid() throws Exception {
        StubServer.User user = signedIn();
        draft(user, 3);
        address(user, "560001");
        SelectAddressActivity list = checkout(false);
        pick(list, 0);
        waitFor(() -> dialog() != null);
        dialog().findViewById(R.id.tvPaytm).performClick();
        Intent pay = next(list);

        // The payment service reports unpaid by default, so the failure screen opens and no order
        // is made.
        PaytmActivity unpaid = start(PaytmActivity.class, pay);
        PaymentFailureActivity failed = start(PaymentFailureActivity.class, next(unpaid));
        assertTrue(server.orders(user.id).isEmpty());
        click(failed, R.id.homeBtn);
        assertEquals(MainActivity.class.getName(), next(failed).getComponent().getClassName());

        PaytmPGService.setPaid(true);
        try {
            PaytmActivity paid = start(PaytmActivity.class, pay);
            PaymentSuccessActivity done = start(PaymentSuccessActivity.class, next(paid));
            List<StubServer.Order> orders = server.orders(user.id);
            assertEquals(1, orders.size());
            // 282.02 = (199 + 40) x 1.18. The screen shows the rounded price of 282.
            assertEquals(282.02, orders.get(0).total_amount, 0.001);
            assertEquals(String.valueOf(orders.get(0).id), text(done, R.id.orderIdTV));
            assertEquals("Rs. 282.00 /-", text(done, R.id.priceTV));
            // The request sent to Paytm identifies the customer by user id.
            assertEquals(String.valueOf(user.id), PaytmPGService.lastRequest().get("CUST_ID"));
            // Paid again from the same screen: the drafts are already ordered, the server refuses.
            PaytmActivity again = start(PaytmActivity.class, pay);
            waitFor(() -> again.getString(R.string.something).equals(toast()));
            assertEquals(1, server.orders(user.id).size());
            ShadowToast.reset();
            prefs().setAuthToken("expired");
            PaytmActivity expired = start(PaytmActivity.class, pay);
            waitFor(() -> expired.getString(R.string.something).equals(toast()));
        } finally {
            // The paid flag is cleared even when an assertion fails, so later tests see the unpaid
            // default.
            PaytmPGService.setPaid(false);
        }
    }

    @Test
    public void postalCodeDecidesDelivery() throws Exception {
        StubServer.User user = signedIn();
        draft(user, 3);
        // Rows follow the order the addresses were posted, so positions 0 to 3 match these postal
        // codes.
        address(user, "799001"); // not deliverable
        address(user, "123456"); // unknown to the server
        address(user, "560001"); // no COD
        address(user, "41100"); // a digit short
        SelectAddressActivity list = checkout(true);
        String refused = list.getString(R.string.Deliverynotpossible);
        pick(list, 0);
        waitFor(() -> refused.equals(toast()));
        ShadowToast.reset();
        pick(list, 1);
        waitFor(() -> refused.equals(toast()));
        // The refused addresses are not stored as the shipping address.
        assertEquals(0, prefs().getShippingAddressId());

        pick(list, 2);
        waitFor(() -> dialog() != null);
        // 560001 is deliverable but not for COD, so a dialog refuses it and no screen opens.
        assertEquals(list.getString(R.string.CODNotAvailable), confirm());
        assertEquals(0, prefs().getShippingAddressId());
        assertNull(shadowOf(list).getNextStartedActivity());
        pick(list, 3);
        // The five-digit code makes the check fail, which is shown with the generic error toast.
        waitFor(() -> list.getString(R.string.something).equals(toast()));
    }

    @Test
    public void anotherBillingAddressIsChosenOnItsOwnScreen() throws Exception {
        StubServer.User user = signedIn();
        draft(user, 3);
        long shipping = address(user, "411001"), billing = address(user, "560001");
        SelectAddressActivity list = checkout(true);
        // Unchecking "same address" leaves billing unset until it is chosen on its own screen.
        click(list, R.id.sameAddressCheckBox);
        pick(list, 0);
        waitFor(() -> dialog() != null);
        confirm();
        assertEquals(shipping, prefs().getShippingAddressId());
        assertEquals(0, prefs().getBillingAddressId());

        BillingAddressActivity billingList = start(BillingAddressActivity.class, next(list));
        pick(billingList, 1);
        assertEquals(billing, prefs().getBillingAddressId());
        // With COD and billing chosen, the app goes straight to the success screen.
        assertEquals(PaymentSuccessActivity.class.getName(), next(billingList).getComponent().getClassName());
    }
}
