/*
 * Robolectric tests that drive the cart screen against a stub server, covering its totals, promo
 * codes, cash-on-delivery rules and checkout. Each test posts drafts, builds CartActivity and
 * waits until its scroll view shows. It then taps rows through RecyclerView view holders and reads
 * the results from text views and from static fields on CartActivity. The tests share static
 * state: CartActivity's fields (recyclerView, promo, total, codCheckBox) and
 * AppController.cartProductArrayList. Setting a line's count and then calling calculate()
 * recomputes the totals without asking the server. Promo and COD replies arrive asynchronously, so
 * andReply waits for the callback to write the promo text.
 */
package com.midaza.anaventures;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.activities.CartActivity;
import com.midaza.anaventures.activities.NewShippingAddressActivity;
import com.midaza.anaventures.activities.SelectAddressActivity;
import com.midaza.anaventures.activities.SigninActivity;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.ProductCart;
import com.midaza.anaventures.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the cart, its totals, promo codes, COD rules and checkout. */
public class CartTest extends AppTest {

    /** The cart screen once the server's drafts are listed. */
    private static CartActivity cart() {
        // setup() runs create, start and resume, but the drafts arrive later from the server. Only
        // once scrollView is visible may a test read rows or totals.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> CartActivity.scrollView.getVisibility() == View.VISIBLE);
        return cart;
    }

    /** The row after a layout pass (the next frame). */
    private static RecyclerView.ViewHolder row(int position) {
        // Idling the main looper for 50 ms lets the RecyclerView lay out after an adapter change.
        // Without it, findViewHolderForAdapterPosition can return null for a row that was just
        // rebound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return CartActivity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void tap(int position, int id) {
        row(position).itemView.findViewById(id).performClick();
        // Running the posted work after the click lets a dialog show or an adapter update land
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(int position, int id) {
        return ((TextView) row(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void cartListsCountsAndDeletesDrafts() throws Exception {
        StubServer.User user = signedIn();
        draft(user, 3); // Classic Prints, 199 + 40 shipping
        draft(user, 4); // Square Prints, 149 + 40 shipping
        CartActivity cart = cart();
        // Two drafts give two rows. Row 0 is product 3, shown under its parent's name with the
        // price of one copy.
        assertEquals(2, CartActivity.recyclerView.getAdapter().getItemCount());
        assertEquals("Photo Prints", rowText(0, R.id.productNameTextView));
        assertEquals("Rs. 199.0/-", rowText(0, R.id.productPriceTextView));

        // Each add raises the count by one, and the shown price is count times unit price: 2 x 199
        // = 398.
        tap(0, R.id.addButton);
        assertEquals("2", rowText(0, R.id.productCountTextView));
        assertEquals("Rs. 398.0/-", rowText(0, R.id.productPriceTextView));
        tap(0, R.id.deleteProduct);
        // The negative button cancels the delete, so the row is bound again with its count of 2.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Rs. 398.0/-", rowText(0, R.id.productPriceTextView)); // rebound
        // 398 + 149, shipping 2 x 40 + 40, GST 18% of 667
        assertEquals("Rs. 547.00 /-", text(cart, R.id.subtotalTextView));
        // The total adds subtotal, shipping and GST: 547 + 120 + 120.06 = 787.06.
        assertEquals("Rs. 787.06 /-", text(cart, R.id.totalTextView));
        // Two removes from a count of 2 still leave 1, so the count does not drop below one.
        tap(0, R.id.removeButton);
        tap(0, R.id.removeButton);
        assertEquals("1", rowText(0, R.id.productCountTextView));

        tap(1, R.id.deleteProduct);
        confirm();
        // The delete call is asynchronous, so the wait is on the server's own draft count before
        // the adapter is checked.
        waitFor(() -> server.drafts(user.id).size() == 1);
        assertEquals(1, CartActivity.recyclerView.getAdapter().getItemCount());

        // Only a left swipe, and no moves.
        RecyclerView.ViewHolder last = row(0);
        assertEquals(ItemTouchHelper.LEFT, CartActivity.swipeToDeleteCallback.getSwipeDirs(CartActivity.recyclerView, last));
        assertEquals(0, CartActivity.swipeToDeleteCallback.getDragDirs(CartActivity.recyclerView, last));
        // Calling onSwiped directly brings up the same confirmation as the delete button, which
        // confirm() then accepts.
        CartActivity.swipeToDeleteCallback.onSwiped(last, ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        waitFor(() -> server.drafts(user.id).isEmpty());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyCartTextView).getVisibility());
    }

    @Test
    public void aDeleteTheServerRefusesSaysSo() throws Exception {
        StubServer.User user = signedIn();
        draft(user, 3);
        CartActivity cart = cart();
        // The server does not accept this token, so the delete request fails. The draft must then
        // stay on the server and come back into the list.
        prefs().setAuthToken("expired");
        tap(0, R.id.deleteProduct);
        confirm();
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.something).equals(toast()));
        assertEquals(1, server.drafts(user.id).size());
        // the kept draft is back in the list and the totals
        assertEquals(1, CartActivity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, cart.findViewById(R.id.emptyCartTextView).getVisibility());
        // For the one kept draft: (199 + 40) x 1.18 = 282.02.
        assertEquals("Rs. 282.02 /-", text(cart, R.id.totalTextView));
    }

    /** Taps the view, then waits for the promo reply the tap asked for: its callback sets the promo text. */
    private static void andReply(View view) {
        view.performClick();
        // The text is cleared after the click, and the wait is for it to be non-empty again. That
        // ties the wait to this tap's reply and not to text left by an earlier one.
        CartActivity.promoTextView.setText("");
        waitFor(() -> CartActivity.promoTextView.length() > 0);
    }

    private static double apply(CartActivity cart, String code) {
        ((EditText) cart.findViewById(R.id.promoEditText)).setText(code);
        andReply(cart.findViewById(R.id.promoButton));
        // Returns the static discount the reply set, which is 0 when the code is refused.
        return CartActivity.promo;
    }

    @Test
    public void totalsTakeShippingPerCopyCoverPageGstAndUntaxedCodFee() throws Exception {
        draft(signedIn(), 3);
        // The cover page price is added once to the base. The COD price becomes the fee shown once
        // COD is checked.
        prefs().setCoverPagePrice(30);
        prefs().setCODPrice(25);
        CartActivity cart = cart();
        // Changing the count on the shared list and then calling calculate() recomputes the totals
        // locally.
        AppController.cartProductArrayList.get(0).setCount(2);
        CartActivity.calculate();
        // base 2 x 199 + 30, shipping 2 x 40, GST 18% of 508
        assertEquals(428, CartActivity.base, 0.001);
        assertEquals(80, CartActivity.shippingCharges, 0.001);
        assertEquals(91.44, CartActivity.gst, 0.001);
        // 428 + 80 + 91.44 = 599.44.
        assertEquals("Rs. 599.44 /-", text(cart, R.id.totalTextView));
        // Checking COD asks the server. The fee of 25 is added after tax, so gst stays 91.44 and
        // the total becomes 599.44 + 25 = 624.44.
        andReply(CartActivity.codCheckBox);
        assertEquals("Rs. 25.00 /-", text(cart, R.id.codPriceTextView));
        assertEquals(91.44, CartActivity.gst, 0.001);
        assertEquals(624.44, CartActivity.total, 0.001);
    }

    @Test
    public void promoCodesApplyByTheirRules() throws Exception {
        draft(signedIn(), 3);
        CartActivity cart = cart();
        // An unknown code gives a discount of 0 and a dialog, whose message confirm() returns.
        assertEquals(0, apply(cart, "NOPE"), 0);
        assertEquals("This promocode is invalid.", confirm());
        assertEquals(0, apply(cart, "FLAT50"), 0); // total 282.02, below its minimum of 500
        // With 6 copies: shipping is 240, GST is 18% of 1434 = 258.12, and the total before any
        // promo is 1692.12.
        AppController.cartProductArrayList.get(0).setCount(6); // base 1194
        assertEquals(50, apply(cart, "FLAT50"), 0);
        // 10% of the base, 119.4, is cut to the code's amount of 100.
        assertEquals(100, apply(cart, "SAVE10"), 0.001); // 10%, capped by its amount
        assertEquals(179.1, apply(cart, "PREPAID15"), 0.001); // 15%, amount 0: no cap
        assertEquals(75, apply(cart, "MEMBER75"), 0); // sign-in needed
        // Codes replace each other rather than add up: 1692.12 - 75 = 1617.12.
        assertEquals("Rs. 1617.12 /-", text(cart, R.id.totalTextView));
    }

    @Test
    public void backInTheCartCheckoutStoresTheTotalAndPromoAndAnErrorReplyIsShown() throws Exception {
        draft(signedIn(), 3);
        // The controller is kept so the screen can be taken through a stop and restart.
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        waitFor(() -> CartActivity.scrollView.getVisibility() == View.VISIBLE);
        double promo = apply(controller.get(), "SAVE10"), total = CartActivity.total;
        controller.pause().stop().restart().start().resume();
        // After the restart the cart reloads. The wait holds until the promo applied before the
        // stop is restored.
        waitFor(() -> CartActivity.promo == promo);
        click(controller.get(), R.id.checkoutButton);
        // Checkout stores the total rounded to a whole rupee as the order price, and the discount
        // as the promo price.
        assertEquals(Math.round(total), prefs().getCurrentOrderPrice(), 0);
        assertEquals(promo, prefs().getPromoPrice(), 0.001);

        prefs().setAuthToken("expired");
        // A fresh cart with a refused token shows the error toast. Its loading dialog must not be
        // left open.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> cart.getString(R.string.something).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guestIsRefusedPromoCodesAndSignsInAtCheckout() throws Exception {
        draft(guest(), 6); // Grid Collage: no COD
        CartActivity cart = cart();
        // The product has no COD, so the checkbox is disabled and its label explains why.
        assertFalse(CartActivity.codCheckBox.isEnabled());
        assertEquals("COD is not available on this product.", CartActivity.codCheckBox.getText().toString());
        click(cart, R.id.promoButton);
        assertEquals("You must be logged in to use promo codes.", confirm());
        click(cart, R.id.checkoutButton);
        // A guest at checkout is sent to sign in, with the checkout extra set to true.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("checkout", false));
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, next).setup().get();
        // Continuing as guest from a checkout sign-in opens the new shipping address form.
        click(signin, R.id.continueAsGuest);
        assertEquals(NewShippingAddressActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codRulesStopCheckoutOthersGoToAddresses() throws Exception {
        draft(signedIn(), 3);
        CartActivity cart = cart();
        // andReply waits until the server's COD reply has been handled.
        andReply(CartActivity.codCheckBox);
        assertEquals(0, apply(cart, "SAVE10"), 0); // never together with COD
        // Setting promo directly creates the combination that apply refuses. Checkout must catch
        // it, and it also resets promo to 0.
        CartActivity.promo = 50;
        click(cart, R.id.checkoutButton);
        assertEquals("COD is not available on orders with promo codes", confirm());
        assertEquals(0, CartActivity.promo, 0);
        // Six copies push the total above 1000, which COD refuses.
        AppController.cartProductArrayList.get(0).setCount(6);
        CartActivity.calculate();
        click(cart, R.id.checkoutButton);
        assertEquals("COD is not available on orders exceeding Rs. 1000", confirm());
        AppController.cartProductArrayList.get(0).setCount(2);
        CartActivity.calculate(); // COD stays off until the server is asked again
        click(cart, R.id.checkoutButton);
        assertEquals("COD is not available on this order", confirm());
        // None of the three refusals opened another screen.
        assertNull(shadowOf(cart).getNextStartedActivity());

        // With COD unchecked and the totals recomputed, checkout proceeds to the address list.
        CartActivity.codCheckBox.setChecked(false);
        CartActivity.calculate();
        click(cart, R.id.checkoutButton);
        assertEquals(SelectAddressActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // 2 x 199 + 40 shipping once per line, 18% tax on it
        ProductCart line = AppController.cartProductArrayList.get(0);
        assertEquals(78.84, line.getTaxes(), 0.001);
        assertEquals(516.84, line.getTotal(), 0.001);
        // The stored price comes from the cart total, where shipping is per copy: (398 + 2 x 40) x
        // 1.18 = 564.04, rounded to 564.
        assertEquals(564, prefs().getCurrentOrderPrice(), 0);
        assertFalse(prefs().isCOD());
    }
}
