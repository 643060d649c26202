/*
 * Drives the photo selection screen end to end. A fixture seeds the device MediaStore with five
 * PNG photos, select walks the catalogue to a product and builds SelectForUploadActivity, and the
 * tests pick cells in its gallery or Instagram grid. They then read the toolbar counter, cell
 * badges, toasts, snackbars and the next started intent. Picks land in the static list
 * AppController.selectedGenericImageModelsAL, which tests read directly. linkInstagram scripts
 * Instagram linking: it plays the browser against the stub server and hands the login result back
 * through the activity lifecycle, and later tests reuse the token it leaves in prefs.
 */
package com.midaza.anaventures;

import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.activities.GridPreviewActivity;
import com.midaza.anaventures.activities.InstagramWebViewActivity;
import com.midaza.anaventures.activities.PreviewActivity;
import com.midaza.anaventures.activities.SelectForUploadActivity;
import com.midaza.anaventures.activities.SubProductsActivity;
import com.midaza.anaventures.adapters.InstagramAdapter;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.fragments.InstagramFragment;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.stub.StubServer;
import com.midaza.anaventures.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4-J5: photos picked from the device gallery and from Instagram for a final product. */
@Config(qualifiers = "w411dp-h891dp")
public class PhotoSelectionTest extends AppTest {
    /** Five photos on the device: MediaStore rows, each with a real PNG file at the path MediaStore gives it. */
    @Before
    public void devicePhotos() throws Exception {
        // The rows go through the application's resolver, and the gallery grid built later counts
        // exactly these five, as galleryPhotosPickedAndPreviewOpened asserts.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Red appears twice, giving five rows from four picture files; setup succeeds only if each
        // insert gets its own DATA path, since Files.copy without REPLACE_EXISTING throws when the
        // target already exists.
        for (String colour : new String[]{"red", "green", "blue", "yellow", "red"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, colour + ".png");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Reads back the DATA column of the new row to learn the file path MediaStore chose
            // for it; the picture is then written there so the path names a real file.
            Cursor saved = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            saved.moveToFirst();
            File file = new File(saved.getString(0));
            // Files.copy does not create directories, so the parent of the assigned path is made
            // first.
            file.getParentFile().mkdirs();
            // The relative path resolves against the test's working directory, where the stub
            // server's photo folder lives.
            Files.copy(new File("stubs/server/photos/" + colour + ".png").toPath(), file.toPath());
            saved.close();
        }
    }

    /** Signs in and walks the catalogue to the named final product's photo selection. */
    static ActivityController<SelectForUploadActivity> select(String top, String middle, String product) throws Exception {
        signedIn();
        SubProductsActivity level = CatalogueTest.level(CatalogueTest.tap(CatalogueTest.home(), top));
        // middle is null for products listed straight under the top category, such as Square
        // Prints under Photo Prints; Grid Collage 2x2 needs the extra Grid Collages level.
        if (middle != null) level = CatalogueTest.level(CatalogueTest.tap(level, middle));
        // The tap on the product yields the intent the catalogue would start, which then builds
        // the selection screen.
        Intent intent = CatalogueTest.tap(level, product);
        // setup runs create through resume and makes the screen visible; the controller, not the
        // activity, is returned so callers can pause, stop, restart or destroy it.
        return Robolectric.buildActivity(SelectForUploadActivity.class, intent).setup();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
     * throw here, so only positions with bound rows can be used.
     */
    static View cell(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void pick(RecyclerView grid, int... positions) {
        // Clicks each position's checkbox in the given order; clicking a picked cell again unpicks
        // it, as galleryPhotosPickedAndPreviewOpened shows by picking position 1 twice.
        for (int position : positions) click(cell(grid, position, R.id.socialSingleCheckCB));
    }

    static void click(View view) {
        view.performClick();
        // Idling the main looper runs work the click posted, such as counter updates, toasts and
        // snackbars, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String badge(RecyclerView grid, int position) {
        TextView number = (TextView) cell(grid, position, R.id.imageNumber);
        // A hidden badge reads as an empty string, so an unpicked cell shows as a gap in a list of
        // badges.
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    static Metadata metadata(Intent intent) {
        // Intents between these screens carry Metadata as a Serializable named metadata inside a
        // Bundle extra named bundle.
        return (Metadata) intent.getBundleExtra("bundle").getSerializable("metadata");
    }

    @Test
    public void galleryPhotosPickedAndPreviewOpened() throws Exception {
        SelectForUploadActivity select = select("Photo Prints", null, "Square Prints").get();
        RecyclerView grid = select.findViewById(R.id.galleryRecyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Square Prints takes 4 to 12 photos, as this counter and the refusal in
        // fewerThanMinimumRefused show.
        assertEquals("0/12 photos", text(select, R.id.toolbarTextView));

        pick(grid, 0, 1, 2, 3, 4);
        assertEquals("5/12 photos", text(select, R.id.toolbarTextView));
        pick(grid, 1);
        assertEquals("4/12 photos", text(select, R.id.toolbarTextView));
        // After picking all five and unpicking position 1, the remaining picks renumber 1 to 4 in
        // order, with a gap where position 1 was.
        assertEquals("[1, , 2, 3, 4]", List.of(badge(grid, 0), badge(grid, 1), badge(grid, 2), badge(grid, 3), badge(grid, 4)).toString());
        // The first selected model is the photo at position 0; its content URI is resolved back
        // through MediaStore to check that source_path holds the real file path, not the URI.
        GenericImageModel first = AppController.selectedGenericImageModelsAL.get(0);
        Cursor row = select.getContentResolver().query(Uri.parse(first.getUri()), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst() && new File(row.getString(0)).isFile());
        assertEquals(row.getString(0), first.getSource_path());

        // Four picks meet the minimum, so Next starts PreviewActivity with the product's metadata;
        // Square Prints has product id 4.
        click(select.findViewById(R.id.toolbarNext));
        Intent preview = shadowOf(select).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(4, metadata(preview).getProduct_id());
    }

    @Test
    public void fewerThanMinimumRefused() throws Exception {
        SelectForUploadActivity select = select("Photo Prints", null, "Square Prints").get();
        // Three picks is one short of the minimum of 4, so Next shows a toast and starts nothing.
        pick(select.findViewById(R.id.galleryRecyclerView), 0, 1, 2);
        click(select.findViewById(R.id.toolbarNext));
        assertEquals("Please select at least 4 photos", toast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    /** Max 4 for a 2x2 grid: a fifth pick is refused; Next opens the grid preview, whose back clears the picks. */
    @Test
    public void gridProductStopsAtMaximumAndOpensGridPreview() throws Exception {
        ActivityController<SelectForUploadActivity> controller = select("Collages", "Grid Collages", "Grid Collage 2x2");
        SelectForUploadActivity select = controller.get();
        RecyclerView grid = select.findViewById(R.id.galleryRecyclerView);
        // Five picks against a maximum of 4: the fifth click is refused, its checkbox stays
        // unchecked and a snackbar shows the limit text.
        pick(grid, 0, 1, 2, 3, 4);
        assertEquals("4/4 photos", text(select, R.id.toolbarTextView));
        assertFalse(((CheckBox) cell(grid, 4, R.id.socialSingleCheckCB)).isChecked());
        assertEquals(select.getString(R.string.upper_limit_reached), ((TextView) select.findViewById(R.id.snackbar_text)).getText().toString());

        click(select.findViewById(R.id.toolbarNext));
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(GridPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The selection screen is paused and stopped as Android would while the grid preview
        // covers it, then restarted and resumed after back, so the checks see what it shows on
        // returning.
        controller.pause().stop();
        Robolectric.buildActivity(GridPreviewActivity.class, next).setup().get().onBackPressed();
        controller.restart().resume();
        // Idling lets updates posted during resume land before the counter is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0/4 photos", text(select, R.id.toolbarTextView));
        assertFalse(((CheckBox) cell(grid, 0, R.id.socialSingleCheckCB)).isChecked());
    }

    /** Links the signed-in user's Instagram account from the screen's Instagram tab; the tab's grid once it lists the photos. */
    static RecyclerView linkInstagram(ActivityController<SelectForUploadActivity> controller) throws Exception {
        SelectForUploadActivity select = controller.get();
        // Finds the stub server's record for the user id in prefs; its token is later compared
        // with the one the app saves.
        StubServer.User user = server.users().stream().filter(u -> u.id == prefs().getUserId()).findFirst().get();
        // The first click switches to the Instagram tab; the second starts the login page for a
        // result.
        click(select.findViewById(R.id.selectInstagramButton));
        click(select.findViewById(R.id.instagramLoginIV));
        ShadowActivity.IntentForResult login = shadowOf(select).getNextStartedActivityForResult();
        // The selection screen is stopped while the login page is in front, matching the real
        // lifecycle.
        controller.pause().stop();
        InstagramWebViewActivity page = Robolectric.buildActivity(InstagramWebViewActivity.class, login.intent).setup().get();

        // The test is the browser: the authorize page answers with a redirect that links the account.
        WebView webView = page.findViewById(R.id.webView);
        // The shadow WebView only records the URL it was asked to load, so the test fetches it
        // itself, with redirects off so the 302 and its Location header can be checked.
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        assertEquals(302, authorize.getResponseCode());
        // Constants.host is applied to the Location value, and that redirect is fetched for real,
        // expecting 200, before the page's client hears of it.
        String redirect = Constants.host(authorize.getHeaderField("Location"));
        assertEquals(200, ((HttpURLConnection) new URL(redirect).openConnection()).getResponseCode());
        // The redirect goes to the page's own WebViewClient in the order a real WebView calls it,
        // shouldOverrideUrlLoading then onPageFinished; the page must then finish with result code
        // 100 and result set to success.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, redirect);
        client.onPageFinished(webView, redirect);
        assertTrue(page.isFinishing());
        assertEquals(100, shadowOf(page).getResultCode());
        assertEquals("success", shadowOf(page).getResultIntent().getStringExtra("result"));

        // The result is delivered between restart and resume, the order in which Android hands a
        // result to a stopped activity before it resumes.
        controller.restart();
        shadowOf(select).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        controller.resume();
        RecyclerView grid = select.findViewById(R.id.instagramPhotosRecyclerView);
        // Five media in pages of two; the carousel shows its two children instead of itself.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6 && grid.getChildCount() == 6);
        // The token the app saved must be the one the stub server issued for this user.
        assertEquals(user.instagramToken, prefs().getInstagramAccessToken());
        assertEquals(View.VISIBLE, select.findViewById(R.id.relativeLayoutRecyclerView).getVisibility());
        return grid;
    }

    @Test
    public void instagramLinkedAndItsPhotosPicked() throws Exception {
        ActivityController<SelectForUploadActivity> controller = select("Photo Prints", null, "Square Prints");
        SelectForUploadActivity select = controller.get();
        RecyclerView grid = linkInstagram(controller);

        // Three Instagram photos are picked first, then one gallery photo, so the shared list
        // holds 3 plus 1 against Square Prints' maximum of 12.
        pick(grid, 0, 1, 2);
        click(select.findViewById(R.id.selectGalleryButton));
        pick(select.findViewById(R.id.galleryRecyclerView), 0);
        assertEquals("4/12 photos", text(select, R.id.toolbarTextView));
        // The first pick is Instagram media, so its URI is the stub server's own URL for red.png,
        // not a file.
        GenericImageModel red = AppController.selectedGenericImageModelsAL.get(0);
        assertEquals(server.url() + "/photos/red.png", red.getUri());

        click(select.findViewById(R.id.toolbarNext));
        // Building PreviewActivity makes it save remote picks locally; the wait ends once
        // source_path no longer starts with http, and the URI then becomes a file URI for that
        // saved copy.
        Robolectric.buildActivity(PreviewActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        waitFor(() -> !red.getSource_path().startsWith("http"));
        assertEquals("file://" + red.getSource_path(), red.getUri());
    }

    @Test
    public void linkedInstagramListsItsPhotosOnALaterSelection() throws Exception {
        ActivityController<SelectForUploadActivity> first = select("Photo Prints", null, "Square Prints");
        linkInstagram(first);
        // Linking stored the token in prefs, and destroying the first screen leaves only that
        // stored token for the later one.
        first.pause().stop().destroy();

        // Built from the same intent, the later screen lists the photos right after the tab is
        // tapped, with no login step, and its cover layout is hidden.
        SelectForUploadActivity later = Robolectric.buildActivity(SelectForUploadActivity.class, first.get().getIntent()).setup().get();
        click(later.findViewById(R.id.selectInstagramButton));
        RecyclerView grid = later.findViewById(R.id.instagramPhotosRecyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6 && grid.getChildCount() == 6);
        assertEquals(View.GONE, later.findViewById(R.id.relativeLayoutCover).getVisibility());
    }

    /** A linked account's token refused: the wait closes; revoked once the photos are listed: they stop, with no crash. */
    @Test
    public void instagramErrorRepliesCloseTheWaitAndStopTheList() throws Exception {
        // The app is marked as logged in with a token the stub server refuses, so tapping the tab
        // requests photos and gets an error reply.
        prefs().instagramLogin();
        prefs().addInstagramAccessToken("expired");
        SelectForUploadActivity select = select("Photo Prints", null, "Square Prints").get();
        click(select.findViewById(R.id.selectInstagramButton));
        // The wait ends only once the newest dialog, shown while loading, is dismissed after the
        // error reply.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        StubServer.User user = server.users().stream().filter(u -> u.id == prefs().getUserId()).findFirst().get();
        // The stub server answers on other threads, so its user record is changed while holding
        // the server's lock.
        synchronized (server) {
            user.instagramToken = "linked" + user.id;
        }
        prefs().addInstagramAccessToken(user.instagramToken);
        // A fresh screen with the now valid token starts listing, and the adapter is set once
        // photos start to arrive.
        SelectForUploadActivity later = Robolectric.buildActivity(SelectForUploadActivity.class, select.getIntent()).setup().get();
        click(later.findViewById(R.id.selectInstagramButton));
        RecyclerView grid = later.findViewById(R.id.instagramPhotosRecyclerView);
        waitFor(() -> grid.getAdapter() != null);
        // Revoking the token after the list has started makes the requests for further pages fail.
        synchronized (server) {
            user.instagramToken = "revoked";
        }
        // The fragment's private OkHttpClient field is read by reflection to reach its Dispatcher,
        // whose running-call count shows when no request is still in flight.
        Field client = InstagramFragment.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher requests = ((okhttp3.OkHttpClient) client.get(later.getSupportFragmentManager().findFragmentById(R.id.instagramContainer))).dispatcher();
        // Together these mean every reply has come back and its main-thread handling has run, so
        // the count below is final; fewer than the full six shows the list stopped.
        waitFor(() -> requests.runningCallsCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle());
        assertTrue(grid.getAdapter().getItemCount() < 6);
    }

    @Test
    public void anAddedPhotoIsReportedAsInserted() {
        // The adapter starts with one item, so an appended item lands at position 1.
        InstagramAdapter adapter = new InstagramAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(new GenericImageModel())), null);
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        adapter.addData(new GenericImageModel());
        // Exactly one range insertion at position 1 is expected; a whole-data-set change would
        // report no insertion and leave the list empty.
        assertEquals(List.of(1), inserted);
    }
}
