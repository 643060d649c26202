/*
 * Exercises the list preview, grid preview, crop hand-off and filter screens without walking the
 * catalogue. photo writes real PNG files into the cache and appends models to the static
 * AppController.selectedGenericImageModelsAL, metadata fetches a product's settings from the stub
 * server, and with wraps them into the intent these activities read. crop completes each crop by
 * answering the uCrop intent with a written output file, while message and answer read and answer
 * dialogs. Aspect-ratio checks use the SIZES table, whose photos sit just inside or outside each
 * screen's tolerance.
 */
package com.midaza.anaventures;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.midaza.anaventures.activities.CoverPageActivity;
import com.midaza.anaventures.activities.FilterActivity;
import com.midaza.anaventures.activities.GridPreviewActivity;
import com.midaza.anaventures.activities.PreviewActivity;
import com.midaza.anaventures.activities.SelectForUploadActivity;
import com.midaza.anaventures.activities.TestActivity;
import com.midaza.anaventures.activities.UploadImagesActivity;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 preview and crop, J7 grid preview, J8 filters. */
public class PreviewTest extends AppTest {
    /**
     * The translucent red expected as the row background of a photo the list preview flags;
     * unflagged rows are plain white.
     */
    static final int HIGHLIGHT = Color.argb(90, 255, 60, 48);

    /** The product's metadata as the server gives it (SubProductsActivity keeps the same). */
    static Metadata metadata(int product) throws IOException {
        // Parsed with Gson into the app's own Metadata class, so tests get the product's real
        // ratio, limits and grid settings and may then alter them.
        return new Gson().fromJson(new InputStreamReader(new URL(server.url() + "/api/product/" + product + "/metadata/").openStream()), Metadata.class);
    }

    static Intent with(Metadata metadata) {
        // Activities read metadata as a Serializable in a Bundle, which is itself stored as the
        // extra named bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("metadata", metadata);
        return new Intent().putExtra("bundle", bundle);
    }

    /** A w x h picture in the app's cache, selected as the gallery selects a photo. */
    static GenericImageModel photo(int w, int h) throws IOException {
        // createTempFile gives each call a distinct name, so repeated calls never overwrite an
        // earlier photo.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        write(file, w, h, Color.rgb(200, 120, 40));
        // Only source_path is set before the model joins the shared selection; the returned
        // reference lets a test mark it cropped or find it after a shuffle.
        GenericImageModel model = new GenericImageModel();
        model.setSource_path(file.getPath());
        AppController.selectedGenericImageModelsAL.add(model);
        return model;
    }

    static void write(File file, int w, int h, int color) throws IOException {
        // A bitmap filled with one colour; PNG is lossless, so the quality argument has no effect
        // and the decoded size is exactly w by h.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Row i of a list, after laying the whole list out as a tall screen would. */
    static View row(RecyclerView list, int i) {
        // Idling first lets pending adapter updates apply; laying out at 1080 by 20000 pixels then
        // binds every row, since findViewHolderForAdapterPosition returns null outside the
        // laid-out area. Row 9 of the ten-photo list is reached this way.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int color(Drawable background) {
        // Anything but a ColorDrawable, including a null background, counts as 0, the transparent
        // value the grid expects on unflagged cells.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    /** uCrop's screen answering the hand-off with a cropped w x h picture; the hand-off intent. */
    static Intent crop(Activity cropScreen, int w, int h) throws IOException {
        // The hand-off is started for a result, and the same intent is also the next entry of the
        // plain started list; reading it there removes it, so later getNextStartedActivity checks
        // do not see it.
        Intent handOff = shadowOf(cropScreen).getNextStartedActivityForResult().intent;
        assertEquals(handOff, shadowOf(cropScreen).getNextStartedActivity());
        Uri output = handOff.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The picture is written where uCrop was told to put its output, then RESULT_OK comes back
        // carrying that URI, as uCrop reports a finished crop.
        write(new File(output.getPath()), w, h, Color.BLUE);
        shadowOf(cropScreen).receiveResult(handOff, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // Idling runs whatever the result handler posted before the caller checks the model.
        shadowOf(Looper.getMainLooper()).idle();
        return handOff;
    }

    /** The message of the newest dialog. */
    static String message() {
        // AlertDialog shows its message in the view android.R.id.message under the content root.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), android.R.id.message);
    }

    /** Taps a button of the newest dialog. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the click's follow-up, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewSavesRemotePhotosCropsAndGoesToCoverPages() throws Exception {
        Metadata metadata = metadata(3); // Classic Prints: 4:3, with cover pages, 10 to 20 photos
        SelectForUploadActivity select = Robolectric.buildActivity(SelectForUploadActivity.class, with(metadata)).setup().get();
        // Nine local 4:3 photos plus one still on the server make ten, the minimum.
        for (int i = 0; i < 9; i++) photo(400, 300);
        GenericImageModel remote = new GenericImageModel();
        remote.setSource_path(server.url() + "/photos/red.png");
        AppController.selectedGenericImageModelsAL.add(remote);
        click(select, R.id.toolbarNext);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        waitFor(() -> !remote.getSource_path().startsWith("http"));
        // The preview saves the remote photo to a file, and the decoded width confirms the saved
        // file is the served picture.
        assertEquals(16, BitmapFactory.decodeFile(remote.getSource_path()).getWidth());

        RecyclerView list = preview.findViewById(R.id.smallImageRV);
        assertEquals(10, list.getAdapter().getItemCount());
        // Row 9 is the remote photo, the last one added.
        View row = row(list, 9);
        assertEquals(600, row.findViewById(R.id.imageSelectedCB).getLayoutParams().height);
        row.findViewById(R.id.cropButton).performClick();
        Uri input = Uri.fromFile(new File(remote.getSource_path()));
        TestActivity cropScreen = Robolectric.buildActivity(TestActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        Intent handOff = crop(cropScreen, 400, 300);
        // The crop input must be the saved local file, not the server URL, and the ratio handed to
        // uCrop is the product's 4 by 3.
        assertEquals(input, handOff.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(4f, handOff.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(3f, handOff.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertTrue(cropScreen.isFinishing());
        waitFor(remote::isCropped);
        // Once cropped, source_path points at uCrop's output file.
        assertEquals(((Uri) handOff.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath(), remote.getSource_path());

        // The first Next only warns and starts nothing; the second goes on to cover pages,
        // carrying product 3's metadata.
        click(preview, R.id.toolbarNext);
        assertTrue(message().startsWith("Please crop the highlighted images"));
        assertNull(shadowOf(preview).getNextStartedActivity());
        click(preview, R.id.toolbarNext);
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(CoverPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((Metadata) next.getBundleExtra("bundle").getSerializable("metadata")).getProduct_id());
        // Going back leaves all ten picks in place, so the selection screen still counts them
        // against the maximum of 20.
        preview.onBackPressed();
        assertEquals("10/20 photos", text(select, R.id.toolbarTextView));
    }

    @Test
    public void gridSizedShuffledTappedToCropAndConfirmedSquare() throws Exception {
        Metadata metadata = metadata(6); // Grid Collage 2x2, square, no cover pages
        // Three squares and one 4:3 photo fill the 2x2 grid's four cells, with one off-ratio.
        for (int i = 0; i < 3; i++) photo(300, 300);
        GenericImageModel wide = photo(400, 300);
        List<GenericImageModel> picked = new ArrayList<>(AppController.selectedGenericImageModelsAL);
        GridPreviewActivity grid = Robolectric.buildActivity(GridPreviewActivity.class, with(metadata)).setup().get();
        GridView gridView = grid.findViewById(R.id.gridView);
        assertEquals(2, gridView.getNumColumns());
        // The grid is 300 dp square, converted to pixels by screen density; the delta of 1 allows
        // for rounding.
        assertEquals(300 * grid.getResources().getDisplayMetrics().density, gridView.getLayoutParams().height, 1);
        assertEquals(gridView.getLayoutParams().width, gridView.getLayoutParams().height);

        // A shuffle can leave the order as it was, so it is retried up to 20 times until the order
        // changes; the members must stay the same.
        for (int i = 0; i < 20 && picked.equals(AppController.selectedGenericImageModelsAL); i++) click(grid, R.id.shuffleButton);
        assertNotEquals(picked, AppController.selectedGenericImageModelsAL);
        assertTrue(AppController.selectedGenericImageModelsAL.containsAll(picked));

        // The wide photo is found at its shuffled index, and tapping that cell must start cropping
        // for that same position.
        int at = AppController.selectedGenericImageModelsAL.indexOf(wide);
        gridView.performItemClick(gridView.getAdapter().getView(at, null, gridView), at, at);
        Intent tap = shadowOf(grid).getNextStartedActivity();
        assertEquals(at, tap.getIntExtra("position", -1));
        Uri input = Uri.parse(wide.getUri());
        TestActivity cropScreen = Robolectric.buildActivity(TestActivity.class, tap).setup().get();
        Intent handOff = crop(cropScreen, 300, 300);
        assertEquals(input, handOff.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Only the ratio of X to Y is checked, and it must be 1 for a square product.
        assertEquals(1f, handOff.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / handOff.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        waitFor(wide::isCropped);

        // As on the list preview, the first Next warns and the second asks for square
        // confirmation; yes leads to UploadImagesActivity.
        click(grid, R.id.toolbarNext);
        assertTrue(message().startsWith("Please crop the highlighted images"));
        click(grid, R.id.toolbarNext);
        assertEquals("Are all images being uploaded in square format?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UploadImagesActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterThumbnailsChosenFilterSavedInPlaceOfThePhoto() throws Exception {
        // A single 400 by 300 photo whose red, green and blue channels differ widely, so a grey
        // result proves the filter ran.
        GenericImageModel photo = photo(400, 300);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, with(metadata(3))).setup().get();
        row(preview.findViewById(R.id.smallImageRV), 0).findViewById(R.id.filtersButton).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("position", -1));
        FilterActivity filters = Robolectric.buildActivity(FilterActivity.class, open).setup().get();
        RecyclerView thumbnails = filters.findViewById(R.id.thumbnailsRV);
        // Seven filters are offered; the fourth, at index 3, is Mono.
        assertEquals(7, thumbnails.getAdapter().getItemCount());
        View mono = row(thumbnails, 3);
        assertEquals("Mono", text(mono, R.id.thumbnailNameTV));
        mono.performClick();
        // Clicking a thumbnail shows the filtered picture in the preview image at once, read back
        // here as a bitmap.
        Bitmap shown = ((BitmapDrawable) ((ImageView) filters.findViewById(R.id.filterPreviewIV)).getDrawable()).getBitmap();
        assertGrey(shown.getPixel(10, 10));
        String before = photo.getSource_path();
        // Next saves the filtered picture to a new file, repoints source_path at it and closes the
        // screen.
        click(filters, R.id.toolbarNext);
        waitFor(() -> !before.equals(photo.getSource_path()));
        assertGrey(BitmapFactory.decodeFile(photo.getSource_path()).getPixel(10, 10));
        assertTrue(filters.isFinishing());
    }

    /**
     * Photos against 4:3: landscape, portrait, off by 2 (in both margins), off by 3 (in the list's
     * margin of 5, not the grid's of 2), portrait off by 6, and off by 6 but cropped.
     */
    static final int[][] SIZES = {{400, 300}, {300, 400}, {402, 302}, {401, 300}, {300, 402}, {402, 300}};

    static void selectSizes() throws IOException {
        for (int[] size : SIZES) photo(size[0], size[1]);
        // Index 5, 402 by 300, is marked cropped, so it is an off-ratio photo already dealt with.
        AppController.selectedGenericImageModelsAL.get(5).setCropped(true);
    }

    @Test
    public void previewHighlightsOffRatioUncroppedPhotosOnNext() throws Exception {
        selectSizes();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, with(metadata(3))).setup().get();
        RecyclerView list = preview.findViewById(R.id.smallImageRV);
        click(preview, R.id.toolbarNext);
        // With the list's margin of 5 only index 4, portrait and off by 6, is flagged; the same
        // Next marks every unflagged photo cropped, while index 4 stays uncropped.
        boolean[] highlighted = {false, false, false, false, true, false};
        for (int i = 0; i < SIZES.length; i++) {
            assertEquals("photo " + i, highlighted[i] ? HIGHLIGHT : Color.WHITE, color(row(list, i).findViewById(R.id.linearLayoutParentSmallImages).getBackground()));
            assertEquals("photo " + i, !highlighted[i], AppController.selectedGenericImageModelsAL.get(i).isCropped());
        }
    }

    /** A tile recycled while its photo still loads shows the photo it now holds. */
    @Test
    public void recycledTileShowsItsOwnPhoto() throws Exception {
        photo(400, 300);
        photo(400, 300);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, with(metadata(3))).setup().get();
        // The URIs are switched to stub server photos after the screen is built, so the rows load
        // their pictures over the network.
        AppController.selectedGenericImageModelsAL.get(0).setUri(server.url() + "/photos/green.png");
        AppController.selectedGenericImageModelsAL.get(1).setUri(server.url() + "/photos/yellow.png");
        RecyclerView list = preview.findViewById(R.id.smallImageRV);
        recycledRowShowsItsOwnImage(list.getAdapter(), list, R.id.imageSelectedCB);
    }

    @Test
    public void gridHighlightsOffRatioUncroppedPhotosOnNext() throws Exception {
        selectSizes();
        Metadata metadata = metadata(6);
        // Product 6 becomes a 4:3 grid of width 3, so the grid checks the same SIZES as the list.
        metadata.setAspect_ratio_width(4);
        metadata.setAspect_ratio_height(3);
        metadata.setGrid_width(3);
        GridPreviewActivity grid = Robolectric.buildActivity(GridPreviewActivity.class, with(metadata)).setup().get();
        GridView gridView = grid.findViewById(R.id.gridView);
        click(grid, R.id.toolbarNext);
        // With the grid's tighter margin of 2, index 3 (off by 3) is flagged as well as index 4;
        // flagged cells get a plain red background, others none.
        boolean[] highlighted = {false, false, false, true, true, false};
        for (int i = 0; i < SIZES.length; i++) {
            // getView with no view to reuse builds a fresh cell that reflects the current flags.
            View cell = gridView.getAdapter().getView(i, null, gridView).findViewById(R.id.imageView);
            assertEquals("photo " + i, highlighted[i] ? Color.RED : 0, color(cell.getBackground()));
        }
    }

    @Test
    public void nextGoesOnAtOnceWhenAllAreCroppedAndSquareProductsConfirm() throws Exception {
        // Both photos are already cropped, the second not even square, so Next skips the crop
        // warning and goes straight to the square confirmation for product 4.
        photo(300, 300).setCropped(true);
        photo(500, 400).setCropped(true);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, with(metadata(4))).setup().get();
        click(preview, R.id.toolbarNext);
        assertEquals("Are all images being uploaded in square format?", message());
        // No keeps the user on the preview; asking again and answering yes opens the upload
        // screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(preview).getNextStartedActivity());
        click(preview, R.id.toolbarNext);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UploadImagesActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertGrey(int pixel) {
        // Red, green and blue may differ by up to 2 to allow for rounding in the filter.
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
    }

    /**
     * Reads a TextView's text by id under any view, such as a dialog's content or a list row.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
