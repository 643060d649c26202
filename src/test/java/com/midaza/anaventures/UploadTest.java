/*
 * Robolectric tests that drive the cover-page and upload screens against the stub server and check
 * what each screen leaves behind: the stored cover-page choice, the draft the server holds, the
 * bytes it received, the cart total and how failures close the screen. Photos, intents, list rows
 * and dialog answers come from helpers imported from PreviewTest. Because server and preference
 * state carry over between screens, each test builds its activities in the order a user would meet
 * them.
 */
package com.midaza.anaventures;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.activities.CartActivity;
import com.midaza.anaventures.activities.CoverPageActivity;
import com.midaza.anaventures.activities.UploadImagesActivity;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.stub.StubServer;
import com.midaza.anaventures.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.midaza.anaventures.PreviewTest.answer;
import static com.midaza.anaventures.PreviewTest.message;
import static com.midaza.anaventures.PreviewTest.metadata;
import static com.midaza.anaventures.PreviewTest.photo;
import static com.midaza.anaventures.PreviewTest.row;
import static com.midaza.anaventures.PreviewTest.with;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** J9 cover page, J10 upload into a cart draft. */
public class UploadTest extends AppTest {

    /** Taps cover page i and the select/deselect button of the dialog that opens. */
    static void toggle(RecyclerView covers, int i) {
        // Opening the dialog by tapping the row image must come first, because getLatestDialog
        // picks up whatever dialog that click just showed.
        row(covers, i).findViewById(R.id.coverpageImageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.coverpageButton).performClick();
        // A closed dialog after the button tap means the choice has been applied, so the next
        // toggle or assertion sees settled state.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void coverPageChosenThenDraftMadeWithIt() throws Exception {
        StubServer.User user = signedIn();
        photo(400, 300);
        CoverPageActivity covers = Robolectric.buildActivity(CoverPageActivity.class, with(metadata(3))).setup().get();
        RecyclerView list = covers.findViewById(R.id.coverpageGridView);
        waitFor(() -> list.getAdapter() != null);
        // For metadata(3) the stub lists two cover pages, and Next stays hidden until one is
        // chosen.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, covers.findViewById(R.id.toolbarNext).getVisibility());
        toggle(list, 1);
        assertEquals(View.VISIBLE, covers.findViewById(R.id.toolbarNext).getVisibility());
        // Choosing row 1 stores cover id 2, price 30 and position 1, and the draft made later must
        // carry that id.
        assertEquals(2, prefs().getCoverPageId());
        assertEquals(30, prefs().getCoverPagePrice(), 0);
        assertEquals(1, prefs().getCoverPagePosition());

        click(covers, R.id.toolbarNext);
        Intent upload = shadowOf(covers).getNextStartedActivity();
        assertEquals(UploadImagesActivity.class.getName(), upload.getComponent().getClassName());
        UploadImagesActivity uploading = Robolectric.buildActivity(UploadImagesActivity.class, upload).setup().get();
        // The upload screen opens the cart only after the draft and every upload have finished, so
        // a started activity marks the end of the upload.
        waitFor(() -> shadowOf(uploading).peekNextStartedActivity() != null);
        assertEquals(2, server.drafts(user.id).get(0).cover_page_id);

        // Classic Prints 199 with the Rs. 30 cover page once, shipping 40: (199 + 30 + 40) x 1.18
        Robolectric.buildActivity(CartActivity.class, shadowOf(uploading).getNextStartedActivity()).setup();
        // The total is read only once the cart's scroll view is visible, which happens after the
        // cart has loaded.
        waitFor(() -> CartActivity.scrollView.getVisibility() == View.VISIBLE);
        // 199 + 30 + 40 = 269, and 269 x 1.18 = 317.42.
        assertEquals("Rs. 317.42 /-", CartActivity.totalTextView.getText().toString());
    }

    @Test
    public void coverPageButtonSelectsAndDeselects() throws Exception {
        CoverPageActivity covers = Robolectric.buildActivity(CoverPageActivity.class, with(metadata(3))).setup().get();
        RecyclerView list = covers.findViewById(R.id.coverpageGridView);
        waitFor(() -> list.getAdapter() != null);
        toggle(list, 0);
        // A second toggle on the same row deselects it: Next hides again and the row gets back its
        // plain ColorDrawable background.
        toggle(list, 0);
        assertEquals(View.GONE, covers.findViewById(R.id.toolbarNext).getVisibility());
        assertTrue(row(list, 0).getBackground() instanceof ColorDrawable);
        toggle(list, 1);
        // Choosing row 1 and then row 0 leaves only row 0 marked. Row 0 is cover id 1 at price 0
        // and position 0.
        toggle(list, 0);
        assertEquals(View.VISIBLE, covers.findViewById(R.id.toolbarNext).getVisibility());
        assertEquals(1, prefs().getCoverPageId());
        assertEquals(0, prefs().getCoverPagePrice(), 0);
        assertEquals(0, prefs().getCoverPagePosition());
        assertFalse(row(list, 0).getBackground() instanceof ColorDrawable);
        assertTrue(row(list, 1).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void photosUploadedIntoADraftWithoutCoverPageThenCart() throws Exception {
        StubServer.User user = signedIn();
        prefs().setCoverPageId(2); // left from another product
        List<GenericImageModel> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) photos.add(photo(300 + i, 300));
        GenericImageModel large = photo(300, 300);
        try (FileOutputStream out = new FileOutputStream(large.getSource_path(), true)) {
            // 5 << 20 = 5,242,880 bytes are appended to the fourth photo's file.
            out.write(new byte[5 << 20]);
        }
        photos.add(large);
        UploadImagesActivity upload = Robolectric.buildActivity(UploadImagesActivity.class, with(metadata(4))).setup().get();
        waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4 / 4 images uploaded", text(upload, R.id.imagesCount));
        StubServer.Draft draft = server.drafts(user.id).get(0);
        assertEquals(0, draft.cover_page_id);
        assertEquals(4, draft.product);
        Map<Integer, byte[]> uploads = server.uploads(draft.image_set);
        assertEquals(4, uploads.size());
        // Upload keys start at 1, so photo i is found under key i + 1. The files are read after
        // the upload, so for the large photo this only passes if the file now holds the bytes that
        // were sent.
        for (int i = 0; i < 4; i++) assertArrayEquals(Files.readAllBytes(Paths.get(photos.get(i).getSource_path())), uploads.get(i + 1));
        // 1 << 20 = 1,048,576, so the large photo went up at under a fifth of its padded size.
        assertTrue(uploads.get(4).length < 1 << 20);
    }

    @Test
    public void uploadFailureShowsTheNote() throws Exception {
        signedIn();
        photo(300, 300);
        // Truncating the second photo to zero bytes makes its upload fail.
        new FileOutputStream(photo(300, 300).getSource_path()).close(); // a photo the server refuses: empty
        UploadImagesActivity upload = Robolectric.buildActivity(UploadImagesActivity.class, with(metadata(4))).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("There was an error while uploading the images. Please try again.", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the error note finishes the screen without opening a cart.
        assertTrue(upload.isFinishing());
        assertNull(shadowOf(upload).getNextStartedActivity());
    }

    @Test
    public void coverPagesNotListedShowSomethingWentWrong() throws Exception {
        Intent intent = with(metadata(3));
        // The host is pointed at a path the stub does not serve, so listing the cover pages fails.
        System.setProperty(Constants.HOST_PROPERTY, server.url() + "/gone");
        CoverPageActivity covers = Robolectric.buildActivity(CoverPageActivity.class, intent).setup().get();
        waitFor(() -> covers.getString(R.string.something).equals(toast()));
        // The last dialog, whichever it was, is no longer showing once the error toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((RecyclerView) covers.findViewById(R.id.coverpageGridView)).getAdapter());
    }

    /** No draft, from an expired token or no network: the screen closes with a note and opens no cart. */
    @Test
    public void draftNotMadeClosesTheScreen() throws Exception {
        signedIn();
        photo(300, 300);
        Intent intent = with(metadata(4));
        // The token is replaced after sign-in, so the stub server turns down the draft request.
        prefs().setAuthToken("expired");
        // The first round reaches the server and gets refused. The second targets loopback port 1,
        // where the connection itself fails.
        for (String host : new String[]{server.url(), "http://127.0.0.1:1"}) {
            // The toast log is reset so each round reads only its own toast.
            ShadowToast.reset();
            System.setProperty(Constants.HOST_PROPERTY, host);
            UploadImagesActivity upload = Robolectric.buildActivity(UploadImagesActivity.class, intent).setup().get();
            waitFor(upload::isFinishing);
            assertEquals(upload.getString(R.string.something), toast());
            assertNull(shadowOf(upload).getNextStartedActivity());
        }
    }

    @Test
    public void undecodableLargePhotoUploadedAsItIs() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture, no bitmap
        StubServer.User user = signedIn();
        // 5 MiB of zeros cannot be decoded as a picture.
        byte[] bytes = new byte[5 << 20]; // no picture
        Files.write(Paths.get(photo(300, 300).getSource_path()), bytes);
        UploadImagesActivity upload = Robolectric.buildActivity(UploadImagesActivity.class, with(metadata(4))).setup().get();
        waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        // Key 1 holds exactly the file's bytes, so a photo that cannot be decoded is sent
        // unchanged.
        assertArrayEquals(bytes, server.uploads(server.drafts(user.id).get(0).image_set).get(1));
    }

    /** Back confirmed while the first photo is on its way: the rest are not sent and no cart opens. */
    @Test
    public void leavingDuringUploadStopsIt() throws Exception {
        StubServer.User user = signedIn();
        for (int i = 0; i < 3; i++) photo(300, 300);
        Intent intent = with(metadata(4));
        UploadImagesActivity upload;
        // Holding the server's monitor during set-up keeps the draft reply waiting until this
        // block ends.
        synchronized (server) { // the draft is answered after set-up, so its reply waits for the loop below
            upload = Robolectric.buildActivity(UploadImagesActivity.class, intent).setup().get();
        }
        // The test polls for up to 10 seconds until the draft exists on the server.
        for (long end = System.currentTimeMillis() + 10000; server.drafts(user.id).isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        synchronized (server) { // the server answers no upload until the screen is left
            waitFor(() -> upload.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE);
            upload.onBackPressed();
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        // The main looper is idled for 2 seconds so any callback posted by a late upload still
        // runs before the assertions.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(upload).getNextStartedActivity());
        // Fewer than 3 uploads means the remaining photos were never sent after leaving the
        // screen.
        assertTrue(server.uploads(server.drafts(user.id).get(0).image_set).size() < 3);
    }
}
