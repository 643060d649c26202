/*
 * Robolectric tests drive the order screens against a stub server: each test first sets server
 * state, either on its objects under its lock or through real HTTP calls made by call and
 * placeOrders, then opens a screen and reads the views its adapters build. The fragment, list and
 * row helpers find a tab by class and take a group view from its ExpandableListView once an
 * adapter is set. The bind helper skips the server by feeding one OrderModel, built by order,
 * straight to an OrdersExpandableListViewAdapter. rows gives a RecyclerView a fixed measure and
 * layout so it creates child views to read. Server state is set before a screen opens, because the
 * tests expect its data already loaded when they wait on it.
 */
package com.midaza.anaventures;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midaza.anaventures.activities.DelhiveryTrackingActivity;
import com.midaza.anaventures.activities.EditActivity;
import com.midaza.anaventures.activities.MyOrdersActivity;
import com.midaza.anaventures.activities.OffersActivity;
import com.midaza.anaventures.activities.TrackOrdersActivity;
import com.midaza.anaventures.adapters.OrdersExpandableListViewAdapter;
import com.midaza.anaventures.fragments.CancelledOrdersFragment;
import com.midaza.anaventures.fragments.ShippedOrdersFragment;
import com.midaza.anaventures.fragments.SuccessfulOrdersFragment;
import com.midaza.anaventures.models.NotificationData;
import com.midaza.anaventures.models.OrderModel;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J20-J22: my orders, tracking (the order list and a Delhivery shipment), offers. */
public class OrdersTest extends AppTest {

    @Test
    public void j20MyOrdersListsCancelsAndTracks() throws Exception {
        StubServer.User u = signedIn();
        // Three prepaid orders: the second is dispatched with a waybill and the third cancelled
        // over HTTP, so the pending, shipped and cancelled tabs each get one order.
        List<Long> ids = placeOrders(u, false, 3);
        server.dispatch(ids.get(1), "delhivery", "AWB20");
        call("POST", "/api/order/" + ids.get(2) + "/cancel/", null, "");
        // Opened only after the server changes, so the screen's first fetch already sees all three
        // states.
        MyOrdersActivity orders = (MyOrdersActivity) drawer(R.id.nav_orders);

        View pending = row(orders, SuccessfulOrdersFragment.class, 0);
        assertEquals("Order id: " + ids.get(0), text(pending, R.id.orderIdTextView));
        assertEquals("Rs. 239.0/-", text(pending, R.id.productPriceTextView));
        button(pending).performClick();
        // The confirmation shows only after a wait, so the test polls for a showing AlertDialog
        // instead of reading the latest dialog at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected refund is the amount the server recorded as paid for that order, not a
        // constant, so the message follows whatever the checkout charged.
        double paid = server.orders(u.id).get(0).paid;
        assertEquals("Are you sure you want to cancel this order? You will be refunded Rs. " + paid,
                message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming cancels on the server; the pending tab empties only after it reloads, which
        // is awaited before the status and toast are checked.
        waitFor(() -> list(orders, SuccessfulOrdersFragment.class).getExpandableListAdapter().getGroupCount() == 0);
        assertEquals(StubServer.CANCELLED, server.orders(u.id).get(0).status);
        assertEquals("Your order has been cancelled", toast());

        // The shipped row's button starts the tracking screen for the order's courier, with the
        // waybill as the awb extra.
        button(row(orders, ShippedOrdersFragment.class, 0)).performClick();
        Intent track = shadowOf(orders).getNextStartedActivity();
        assertEquals(DelhiveryTrackingActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("AWB20", track.getStringExtra("awb"));

        View cancelled = row(orders, CancelledOrdersFragment.class, 0);
        assertEquals(StubServer.CANCELLED, text(cancelled, R.id.productStatusTextView));
        // GONE, not merely disabled: a cancelled row offers no action at all.
        assertEquals(View.GONE, button(cancelled).getVisibility());
    }

    @Test
    public void j21TrackOrdersNewestFirstAndADelhiveryShipment() throws Exception {
        StubServer.User u = signedIn();
        // Two cash-on-delivery orders; only the second is dispatched and given an extra scan.
        List<Long> ids = placeOrders(u, true, 2);
        server.dispatch(ids.get(1), "delhivery", "AWB21");
        SimpleDateFormat seconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // One hour from now, formatted to whole seconds, so the expected date can be rebuilt by
        // parsing the same string.
        String transit = seconds.format(new Date(System.currentTimeMillis() + 3600000));
        // The order's scan list lives in the stub server and may be read by a request in flight,
        // so it is changed under the server's lock.
        synchronized (server) {
            // A seven-digit fraction is appended; read as milliseconds, .9000000 would add 9000
            // seconds (two and a half hours), so the expected date below checks that only the
            // whole seconds count.
            server.orders(u.id).get(1).scans.add(new String[]{"Mumbai", "In Transit", transit + ".9000000"});
        }
        TrackOrdersActivity track = (TrackOrdersActivity) drawer(R.id.nav_tracking);
        RecyclerView list = track.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        // The order placed later heads the list.
        assertEquals("Order id: " + ids.get(1), text(rows.get(0), R.id.orderIdTextView));
        assertEquals(StubServer.DISPATCHED, text(rows.get(0), R.id.productStatusTextView));
        assertEquals("Photo Prints", text(rows.get(1), R.id.productNameTextView));

        // Clicking the dispatched row starts the courier's tracking screen; the started intent is
        // then built into a real activity so its contents can be read.
        rows.get(0).performClick();
        Intent next = shadowOf(track).getNextStartedActivity();
        DelhiveryTrackingActivity shipment = Robolectric.buildActivity(DelhiveryTrackingActivity.class, next).setup().get();
        RecyclerView scans = shipment.findViewById(R.id.recyclerView);
        waitFor(() -> scans.getAdapter() != null);
        // Consignee, address and destination match the address posted by placeOrders.
        assertEquals("Asha Rao", text(shipment, R.id.textViewConsignee));
        assertEquals("1 MG Road", text(shipment, R.id.textViewConsigneeAddress));
        assertEquals("Pune", text(shipment, R.id.textViewOrigin));
        assertEquals("Mumbai", text(shipment, R.id.textViewDestination));
        List<View> timeline = rows(scans);
        assertEquals("In Transit", text(timeline.get(0), R.id.text_timeline_title));
        // Rebuilt as Date.toString of the seconds-only parse, the same form the timeline row is
        // expected to show.
        assertEquals(String.valueOf(seconds.parse(transit)), text(timeline.get(0), R.id.text_timeline_date));
        assertEquals("Manifested", text(timeline.get(1), R.id.text_timeline_title));
    }

    @Test
    public void j22OffersListsTheValidPromoCodes() throws Exception {
        signedIn();
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        RecyclerView list = offers.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        List<String> codes = new ArrayList<>();
        // Codes are read in list order, so the assertion checks their order as well as which ones
        // appear.
        for (View row : rows(list)) codes.add(text(row, R.id.promoTextView));
        assertEquals("[Promocode: SAVE10, Promocode: FLAT50, Promocode: MEMBER75, Promocode: PREPAID15]", codes.toString());
        assertEquals("10% off, up to Rs. 100", text(rows(list).get(0), R.id.promoTitleTextView));
    }

    /** No orders: each tab and the tracking list show their note; a waybill the courier doesn't know closes its screen. */
    @Test
    public void emptyListsShowTheirNotesAndAnUnknownWaybillCloses() throws Exception {
        signedIn();
        // No orders placed, so every fetch comes back empty.
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        Class<?>[] tabs = {SuccessfulOrdersFragment.class, ShippedOrdersFragment.class, CancelledOrdersFragment.class};
        List<String> notes = new ArrayList<>();
        for (Class<?> tab : tabs) {
            // The note's visibility is only settled once the tab's adapter has been set.
            waitFor(() -> list(orders, tab).getExpandableListAdapter() != null);
            TextView note = fragment(orders, tab).getView().findViewById(R.id.emptyOrdersTextView);
            // A hidden note is recorded as the word hidden, so a tab that fails to show its note
            // stands out in the joined string.
            notes.add(note.getVisibility() == View.VISIBLE ? note.getText().toString() : "hidden");
        }
        assertEquals("[There are no Successful Orders!, There are no shipped orders!, There are no Cancelled Orders!]", notes.toString());

        TrackOrdersActivity track = Robolectric.buildActivity(TrackOrdersActivity.class).setup().get();
        // The tracking screen swaps its list for the empty view.
        waitFor(() -> track.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, track.findViewById(R.id.recyclerView).getVisibility());

        DelhiveryTrackingActivity unknown = Robolectric.buildActivity(DelhiveryTrackingActivity.class,
                new Intent().putExtra("awb", "NO-SUCH-AWB")).setup().get();
        // The stub server knows no such waybill, and the screen ends by finishing itself.
        waitFor(unknown::isFinishing);
    }

    /** The row's button by status: cancel, track, or hidden; an unknown status keeps the layout's label. */
    @Test
    public void orderRowButtonFollowsTheStatus() {
        // Any started activity serves as the adapter's context; rows are built directly without a
        // server.
        Activity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        String[] statuses = {StubServer.PENDING, StubServer.DISPATCHED, StubServer.PROCESSING, StubServer.CANCELLED, "On hold"};
        List<String> seen = new ArrayList<>();
        for (String status : statuses) {
            Button b = button(bind(a, order(status, null, null, "2024-03-15T10:00:00")));
            seen.add(b.getVisibility() == View.VISIBLE ? b.getText().toString() : "gone");
        }
        // Pending can be cancelled, dispatched tracked, processing and cancelled hide the button,
        // and the unknown status stays visible with the layout's Track Order label.
        assertEquals("[Cancel Order, Track Order, gone, gone, Track Order]", seen.toString());
    }

    /** Tracking by courier: a dialog with the waybill and the courier's page, or Delhivery's screen; no waybill gives the note. */
    @Test
    public void trackButtonActsByCourier() {
        Activity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Each courier code maps to its own tracking page, which the dialog quotes after the
        // waybill.
        String[][] couriers = {{"dhl", "https://www.dhl.com/en/express/tracking.shtml"}, {"bluedart", "https://www.bluedart.com/tracking"},
                {"dtdc", "https://www.dtdc.in/tracking/shipment-tracking.asp"}, {"professional", "https://tpcindia.com/"}};
        for (String[] c : couriers) {
            button(bind(a, order(StubServer.DISPATCHED, c[0], "W1", "2024-03-15T10:00:00"))).performClick();
            assertEquals("Your AWB Tracking Number is: W1.\nPlease visit the following link to track your order. " + c[1],
                    message(ShadowDialog.getLatestDialog()));
        }
        // The courier with its own screen starts an activity instead of showing a dialog, passing
        // the waybill on.
        button(bind(a, order(StubServer.DISPATCHED, "delhivery", "W2", "2024-03-15T10:00:00"))).performClick();
        assertEquals("W2", shadowOf(a).getNextStartedActivity().getStringExtra("awb"));

        // A null waybill gives the same note whether the status is dispatched or unknown.
        for (String status : new String[]{StubServer.DISPATCHED, "On hold"}) {
            button(bind(a, order(status, "delhivery", null, "2024-03-15T10:00:00"))).performClick();
            assertEquals("Tracking details are not available for this order yet.",
                    message(ShadowDialog.getLatestDialog()));
        }
        // The earlier intent was already taken by getNextStartedActivity, so null here shows that
        // the clicks without a waybill started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A cash-on-delivery order has nothing to refund: the confirmation names no amount; dismissed, the order stays. */
    @Test
    public void cancellingACodOrderAsksWithoutAnAmount() throws Exception {
        StubServer.User u = signedIn();
        long id = placeOrders(u, true, 1).get(0);
        Activity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Built from raw JSON holding just an id, status and a bare date; the id is a real COD
        // order, so the refund lookup finds it.
        button(bind(a, new Gson().fromJson("{\"id\":" + id + ",\"status\":\"Pending\",\"creation_time\":\"2024-03-15\"}", OrderModel.class))).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel this order?", message(confirm));
        // Dismissing with the negative button must leave the order pending on the server.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertEquals(StubServer.PENDING, server.orders(u.id).get(0).status);
    }

    /** The date is the creation day in the locale's form; an impossible date leaves it blank. */
    @Test
    public void orderRowShowsTheCreationDay() {
        Activity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        View row = bind(a, order(StubServer.PENDING, null, null, "2024-03-15T10:00:00"));
        // The creation time is reduced to its day, in the medium form the test locale gives.
        assertEquals("Mar 15, 2024", text(row, R.id.dateTextView));
        // Month 13, day 40: rejected rather than rolled forward into a later date as a lenient
        // parse would do.
        row = bind(a, order(StubServer.PENDING, null, null, "2024-13-40T10:00:00"));
        assertEquals("", text(row, R.id.dateTextView));
    }

    /** A refund lookup the server refuses (an order it doesn't know) says so. */
    @Test
    public void aRefusedRefundLookupSaysSo() {
        Activity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The order's fixed id 7 matches no order on the server, so the lookup the cancel button
        // makes is refused and the generic R.string.something is toasted.
        button(bind(a, order(StubServer.PENDING, null, null, "2024-03-15T10:00:00"))).performClick();
        waitFor(() -> a.getString(R.string.something).equals(toast()));
    }

    /** A tab's view made again lists its orders once; with an expired session the tabs stay empty. */
    @Test
    public void tabsListTheirOrdersOnceAndAnExpiredSessionNone() throws Exception {
        StubServer.User u = signedIn();
        List<Long> ids = placeOrders(u, false, 3);
        server.dispatch(ids.get(1), "delhivery", "AWB23");
        call("POST", "/api/order/" + ids.get(2) + "/cancel/", null, "");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        Class<?>[] tabs = {SuccessfulOrdersFragment.class, ShippedOrdersFragment.class, CancelledOrdersFragment.class};
        for (Class<?> tab : tabs) {
            waitFor(() -> list(orders, tab).getExpandableListAdapter() != null);
            Fragment f = fragment(orders, tab);
            // Detaching and reattaching keeps the fragment but destroys and recreates its view, so
            // the tab loads again into a new view; the count of 1 shows the orders aren't added
            // twice.
            orders.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            orders.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            waitFor(() -> list(orders, tab).getExpandableListAdapter() != null);
            assertEquals(tab.getSimpleName(), 1, list(orders, tab).getExpandableListAdapter().getGroupCount());
        }

        // A token the server won't accept makes every tab's fetch fail.
        prefs().setAuthToken("expired");
        MyOrdersActivity expired = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // Waits until Retrofit's shared OkHttp client has no running calls and the main looper has
        // handled all posted work, so any adapter would be set by now.
        okhttp3.Dispatcher requests = ((okhttp3.OkHttpClient) RetrofitSingleton.getInstance().callFactory()).dispatcher();
        waitFor(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        for (Class<?> tab : tabs) assertNull(list(expired, tab).getExpandableListAdapter());
    }

    @Test
    public void notificationMessageNamesTheOrderAndItsStatus() {
        // The second constructor argument is the id; the message puts the id before the status.
        assertEquals("Order id: 7, status: Dispatched", new NotificationData("Dispatched", "7").getMessage());
    }

    // ----- helpers -----

    private static Fragment fragment(Activity activity, Class<?> type) {
        // Returns the first fragment of the given class; finding none fails the test.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ExpandableListView list(Activity activity, Class<?> tab) {
        // Requires the fragment's view to exist already.
        return fragment(activity, tab).getView().findViewById(R.id.expandableListView);
    }

    /** The tab's row at the position, as its list builds it once the server has answered. */
    private static View row(Activity activity, Class<?> tab, int position) {
        ExpandableListView list = list(activity, tab);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A null convertView makes the adapter build a fresh row on each call, not return the one
        // on screen.
        return adapter.getGroupView(position, false, null, list);
    }

    private static View bind(Activity activity, OrderModel order) {
        ArrayList<OrderModel> orders = new ArrayList<>();
        orders.add(order);
        // One order in a new adapter; the new, unattached list only serves as the row's parent.
        return new OrdersExpandableListViewAdapter(activity, orders).getGroupView(0, false, null, new ExpandableListView(activity));
    }

    /**
     * Always id 7; a null courier or waybill is added as JSON null, so the model gets null fields.
     */
    private static OrderModel order(String status, String courier, String waybill, String created) {
        JsonObject o = new JsonObject();
        o.addProperty("id", 7);
        o.addProperty("status", status);
        o.addProperty("name_of_service", courier);
        o.addProperty("tracking_id", waybill);
        o.addProperty("creation_time", created);
        return new Gson().fromJson(o, OrderModel.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message(android.app.Dialog dialog) {
        // AlertDialog puts its message text in the platform's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Button button(View row) {
        // One view id serves as both cancel and track button; status decides its label and
        // visibility.
        return row.findViewById(R.id.cancelOrderButton);
    }

    /** The RecyclerView laid out on a phone-sized screen, and its rows. */
    private static List<View> rows(RecyclerView list) {
        // Without a measure and layout a RecyclerView under test creates no children; an exact
        // 1080 by 1920 gives room for these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        // Only attached children are returned, so rows past the screen's height would be missing.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Orders as checkout places them: an address in Mumbai, one draft of Classic Prints per order,
     * then a cash-on-delivery order or a paid (prepaid) one. Returns the order ids.
     */
    private static List<Long> placeOrders(StubServer.User u, boolean cod, int count) throws IOException {
        // One address serves as both shipping and billing for every order.
        JsonObject address = call("POST", "/api/address/", u, "{\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"phone\":\"9000000000\","
                + "\"address\":\"1 MG Road\",\"city\":\"Mumbai\",\"postal_code\":\"400001\"}");
        for (int i = 0; i < count; i++) {
            // One draft of product 3 per order, each with one uploaded image.
            call("POST", "/api/draft/", u, "{\"product_id\":3,\"user_id\":" + u.id + ",\"upload_image_count\":1,\"source\":\"ANDROID\"}");
        }
        JsonArray drafts = new JsonArray();
        double sum = 0;
        // Every draft the server holds for the user is put into the order.
        for (StubServer.Draft d : server.drafts(u.id)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", d.id);
            // Each item's total is product price plus shipping; sum adds these up for a prepaid
            // order's amount and final amount.
            item.addProperty("total_amount", d.product_price + d.shipping_charge);
            item.addProperty("quantity", 1);
            drafts.add(item);
            sum += d.product_price + d.shipping_charge;
        }
        JsonObject body = new JsonObject();
        body.addProperty("user_id", u.id);
        body.addProperty("shipping_address_id", address.get("id").getAsLong());
        body.addProperty("billing_address_id", address.get("id").getAsLong());
        body.add("drafts", drafts);
        body.addProperty("source", "ANDROID");
        if (!cod) {
            // A prepaid order needs a transaction id from the server first, and is marked
            // successful with the full sum as both amount and final amount.
            body.add("transaction_id", call("GET", "/api/transaction/", u, null).get("transaction_id"));
            body.addProperty("payment_status", "SUCCESS");
            body.addProperty("amount", sum);
            body.addProperty("final_amount", sum);
        }
        List<Long> ids = new ArrayList<>();
        // COD and prepaid orders use different endpoints; the reply's order_ids array gives the
        // new ids, kept in the order returned.
        for (com.google.gson.JsonElement id : call("POST", cod ? "/api/order/cod/" : "/api/order/prepaid/", u, body.toString()).getAsJsonArray("order_ids")) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    /** A JSON request to the server with the user's token; its JSON reply (or null when it has none). */
    private static JsonObject call(String method, String path, StubServer.User u, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        // Without a user no Authorization header is sent.
        if (u != null) c.setRequestProperty("Authorization", "Token " + u.token);
        // An empty string still counts as a body: output is enabled and zero bytes are written, as
        // the cancel call does.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test, with the path as the message.
        assertEquals(path, 200, c.getResponseCode());
        // The reply is read as UTF-8 and parsed as a JSON object; callers that don't need it
        // ignore it.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
