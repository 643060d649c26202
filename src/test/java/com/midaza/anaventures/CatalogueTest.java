/*
 * Robolectric tests for the catalogue on a phone-sized screen: the home list and its drawer, the
 * login prompt's skip into a guest account, and the chain of sub-product levels down to the upload
 * screen. The helpers build a screen, wait until every adapter item has a laid-out child, and tap
 * rows by their button label. Each tapped row yields the intent the app started, which the next
 * helper builds into the following level. Several tests point the host system property at an
 * unreachable address or an unknown path to check how failures are shown. A last pair checks that
 * the slideshow's timer thread starts and stops with its screen.
 */
package com.midaza.anaventures;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.midaza.anaventures.activities.MainActivity;
import com.midaza.anaventures.activities.SelectForUploadActivity;
import com.midaza.anaventures.activities.SubProductsActivity;
import com.midaza.anaventures.adapters.ProductsAdapter;
import com.midaza.anaventures.models.Products;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.stub.StubServer;
import com.midaza.anaventures.utils.Constants;
import com.midaza.anaventures.utils.MetadataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J3: the catalogue, the guest account and the sub-product levels down to a final product, on a phone-sized screen. */
@Config(qualifiers = "w411dp-h891dp")
public class CatalogueTest extends AppTest {

    /** The home screen once its product list has arrived. */
    static MainActivity home() {
        return home(new Intent());
    }

    /** Also takes away the storage permission request the screen makes first. */
    static MainActivity home(Intent intent) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The home screen first starts a storage permission request. Taking that intent off the
        // queue leaves only the intents the test causes.
        shadowOf(home).getNextStartedActivity();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The list counts as arrived once the adapter is set and every item has a child view.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return home;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only the rows that are laid out, which the screen size here is meant to fit.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((Button) list.getChildAt(i).findViewById(R.id.products_button)).getText().toString());
        return names;
    }

    /** Taps the product row named and returns the screen the app opens for it, once opened. */
    static Intent tap(android.app.Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The name must be among the laid-out rows. indexOf gives -1 otherwise, and getChildAt(-1)
        // returns null.
        list.getChildAt(names(list).indexOf(name)).findViewById(R.id.products_button).performClick();
        // Opening may wait on a server reply, so the intent is peeked until it shows up and only
        // then taken.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A level of sub-products opened from the intent the app made, with its list arrived. */
    static SubProductsActivity level(Intent intent) {
        SubProductsActivity level = Robolectric.buildActivity(SubProductsActivity.class, intent).setup().get();
        RecyclerView list = level.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return level;
    }

    static Menu drawer(MainActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void signedInUserBrowsesCatalogueWithCartCount() throws Exception {
        StubServer.User user = signedIn();
        // Posts a draft straight to the stub server with the user's token, so the drawer has one
        // cart item to count.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/draft/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Token " + user.token);
        c.getOutputStream().write(("{\"product_id\":3,\"user_id\":" + user.id + ",\"cover_page_id\":0,\"upload_image_count\":10,\"source\":\"ANDROID\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());

        MainActivity home = home();
        assertEquals("[Photo Prints, Collages]", names(home.findViewById(R.id.recyclerView)).toString());
        // The cart count comes in after the list, so the drawer title is waited on.
        waitFor(() -> "My Cart (1)".contentEquals(drawer(home).findItem(R.id.nav_cart).getTitle()));
    }

    @Test
    public void noNetworkShowsCheckNetwork() {
        // Port 1 on the loopback address refuses connections, so the product request fails.
        System.setProperty(Constants.HOST_PROPERTY, "http://127.0.0.1:1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.getString(R.string.Checknetwork).equals(toast()));
        // No adapter is set when the list never arrived.
        assertEquals(null, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter());
    }

    /** hideItem(): logout only for a signed-in user, offers never, the rest always. */
    @Test
    public void drawerFollowsLoginState() throws Exception {
        // The states build on each other: guest is set on the second pass and cleared before the
        // sign-in on the third. Each pass builds a new home screen.
        for (String state : new String[]{"none", "guest", "signed in"}) {
            if (state.equals("guest")) prefs().guestLogin();
            if (state.equals("signed in")) {
                prefs().guestLogout();
                signedIn();
            }
            Menu menu = drawer(home());
            assertEquals(state, state.equals("signed in"), menu.findItem(R.id.nav_logout).isVisible());
            assertFalse(state, menu.findItem(R.id.nav_offers).isVisible());
            for (int id : new int[]{R.id.nav_cart, R.id.nav_orders, R.id.nav_tracking, R.id.nav_faq, R.id.nav_contact}) {
                assertTrue(state, menu.findItem(id).isVisible());
            }
        }
    }

    @Test
    public void skipInProductPromptMakesGuestAndOpensProduct() {
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        list.getChildAt(1).findViewById(R.id.products_button).performClick();
        // Without a login, tapping Collages only opens the prompt and starts no screen.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.skipButton).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertGuestStored();
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(SubProductsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("Collages", text(level(product), R.id.toolbarTextView));
    }

    @Test
    public void skipInDrawerPromptMakesGuestAndRestartsHome() {
        MainActivity home = home();
        // The cart drawer item asks for a login first, just as a product does.
        drawer(home).performIdentifierAction(R.id.nav_cart, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.skipButton).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertGuestStored();
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // After the restart the guest login stands, so the cart item opens the cart directly.
        MainActivity again = home(restart);
        drawer(again).performIdentifierAction(R.id.nav_cart, 0);
        assertEquals("com.midaza.anaventures.activities.CartActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertGuestStored() {
        assertTrue(prefs().isGuestAccount());
        assertFalse(prefs().isLoggedIn());
        // The guest the app created must exist on the server, and its token must be the one
        // stored.
        StubServer.User guest = server.users().stream().filter(u -> u.id == prefs().getUserId()).findFirst().get();
        assertTrue(guest.guest);
        assertEquals(guest.token, prefs().getAuthToken());
    }

    @Test
    public void subProductLevelsLeadToFinalProductSelection() throws Exception {
        signedIn();
        SubProductsActivity collages = level(tap(home(), "Collages"));
        // Collages has two child images for its slideshow and one sub-product row.
        assertEquals(2, ((ViewPager) collages.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("[Grid Collages]", names(collages.findViewById(R.id.recyclerView)).toString());

        Intent next = tap(collages, "Grid Collages");
        // The intent carries the sub-product's id and the name of the top product, which later
        // levels show in their toolbar.
        assertEquals(5, next.getIntExtra("product_id", 0));
        assertEquals("Collages", next.getStringExtra("oldest_parent"));
        SubProductsActivity grids = level(next);
        assertEquals("Collages", text(grids, R.id.toolbarTextView));
        assertEquals(1, ((ViewPager) grids.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Grid Collage 2x2 is a final product, so tapping it opens the upload selection instead of
        // another level.
        Intent selection = tap(grids, "Grid Collage 2x2");
        assertEquals(SelectForUploadActivity.class.getName(), selection.getComponent().getClassName());
        // The upload screen gets the product's metadata as a serializable in the bundle.
        Metadata metadata = (Metadata) selection.getBundleExtra("bundle").getSerializable("metadata");
        assertEquals(6, metadata.getProduct_id());
        assertEquals(2, metadata.getGrid_width());
        // The same metadata is also stored for the app through MetadataUtil.
        assertEquals(6, MetadataUtil.getMetaData(RuntimeEnvironment.getApplication()).getProduct_id());
    }

    /** A row recycled while its cover still loads shows the cover of the product it now holds. */
    @Test
    public void recycledRowShowsItsOwnProductsCover() {
        MainActivity home = home();
        ArrayList<Products> products = new ArrayList<>();
        for (String photo : new String[]{"green", "yellow"}) {
            // Two products whose cover images are served by the stub server under different paths.
            products.add(new Products(1, photo, false, server.url() + "/photos/" + photo + ".png", 0, null, null, null, null));
        }
        recycledRowShowsItsOwnImage(new ProductsAdapter(home, products), home.findViewById(R.id.recyclerView), R.id.product);
    }

    @Test
    public void slideshowShowsTheLastChildImageWithinOneTurn() throws Exception {
        signedIn();
        ViewPager pager = level(tap(home(), "Collages")).findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        long start = System.currentTimeMillis();
        waitFor(() -> pager.getCurrentItem() == 1);
        // Moving to the last child image must take under 4.5 seconds from when the wait begins.
        assertTrue(System.currentTimeMillis() - start < 4500);
    }

    /** Error statuses (the server knows no such path) are told like failures: no guest, nothing opened, no dialog left. */
    @Test
    public void serverErrorsOnHomeShowSomethingWentWrong() {
        MainActivity home = home();
        String something = home.getString(R.string.something);
        // Prefixing every path with /gone makes the server answer with error statuses while it
        // stays reachable.
        System.setProperty(Constants.HOST_PROPERTY, server.url() + "/gone");
        ((RecyclerView) home.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.products_button).performClick();
        // The skip makes the app create a guest, and that request now fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.skipButton).performClick();
        waitFor(() -> something.equals(toast()));
        ShadowToast.reset();
        drawer(home).performIdentifierAction(R.id.nav_cart, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.skipButton).performClick();
        waitFor(() -> something.equals(toast()));
        // Neither failed attempt stored a guest or opened a screen.
        assertFalse(prefs().isGuestAccount());
        assertNull(shadowOf(home).peekNextStartedActivity());

        ShadowToast.reset();
        // A new home screen whose product list fails must dismiss its loading dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> something.equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorsOnALevelShowSomethingWentWrong() throws Exception {
        signedIn();
        Intent collages = tap(home(), "Collages");
        SubProductsActivity grids = level(tap(level(collages), "Grid Collages"));
        String something = grids.getString(R.string.something);
        System.setProperty(Constants.HOST_PROPERTY, server.url() + "/gone");
        // With the host broken, tapping the final product fails instead of opening the upload
        // screen.
        grids.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).findViewById(R.id.products_button).performClick();
        waitFor(() -> something.equals(toast()));
        assertNull(shadowOf(grids).peekNextStartedActivity());

        ShadowToast.reset();
        // Reopening the Collages level must likewise report the failure and close its dialog.
        Robolectric.buildActivity(SubProductsActivity.class, collages).setup();
        waitFor(() -> something.equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static Set<Thread> timers() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this picks out the
        // timer threads that are alive.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void leftLevelStopsItsSlideshow() throws Exception {
        signedIn();
        Intent collages = tap(home(), "Collages");
        Set<Thread> before = timers();
        ActivityController<SubProductsActivity> level = Robolectric.buildActivity(SubProductsActivity.class, collages).setup();
        // Building the level starts at least one timer thread not present before.
        assertFalse(before.containsAll(timers()));
        level.pause().stop().destroy();
        // After destroy the timer thread ends, which may take a moment, so it is waited on.
        waitFor(() -> before.containsAll(timers()));
    }
}
