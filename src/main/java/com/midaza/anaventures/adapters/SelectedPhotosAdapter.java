/*
 * Shows each image in AppController's shared selectedGenericImageModelsAL as a tile sized to the
 * aspect ratio in Metadata, with the picture drawn as the background of the tile's checkbox.
 * Tapping the picture or the crop button opens TestActivity, and the filters button opens
 * FilterActivity. Each passes the Metadata in a "bundle" extra and the tile's position. After
 * markClicked, rows bound from then on are tinted red when their image is neither cropped nor
 * already at the target ratio, and the others are marked cropped. The list is read from the
 * singleton on every bind and count, so the launched activities and this adapter refer to the same
 * items by position.
 */
package com.midaza.anaventures.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.FilterActivity;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.activities.PreviewActivity;
import com.midaza.anaventures.activities.TestActivity;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.RecyclerViewHolders> {
    public static final String TAG = "selected photos adapter";
    /**
     * Set only by markClicked and never cleared. It affects only rows bound afterwards, so the
     * caller has to refresh the list for the tint to appear.
     */
    boolean nextClicked = false;
    Context context;
    Activity activity;
    PreviewActivity previewActivity;
    int selectedAtWhichPosition = 0;
    List<Integer> selectedOrNot = new ArrayList<>();
    List<String> urls = new ArrayList<>();
    CheckBox checkBox;
    BitmapDrawable background;
    Metadata metadata;
    OnItemClickListener onItemClickListener;
    /**
     * Holds one flag per selected image. It stays null when the list is empty at construction.
     */
    boolean[] cropped;

    /**
     * The context is cast to PreviewActivity, so any other context throws a ClassCastException
     * here.
     */
    public SelectedPhotosAdapter(Context context, Activity activity, Metadata metadata) {
        this.context = context;
        this.activity = activity;
        previewActivity = (PreviewActivity) context;
        this.metadata = metadata;
        if (AppController.getInstance().selectedGenericImageModelsAL.size() > 0) {
            // The first image starts out selected at preview.
            AppController.getInstance().selectedGenericImageModelsAL.get(0).setImageSelectedAtPreview(true);
            cropped = new boolean[AppController.getInstance().selectedGenericImageModelsAL.size()];
        }
    }

    /**
     * Multiplies by the screen density and truncates. For example, 10dp at density 2.75 gives
     * 27.5, which becomes 27 px.
     */
    public static int pxFromDp(final Context context, final float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_image_recycler_view, parent, false);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolders holder, int position) {

        // The source path decides which branch runs and which file the ratio check reads, while
        // the uri is what Glide actually loads.
        String path = AppController.getInstance().selectedGenericImageModelsAL.get(position).getSource_path();
        String uri = AppController.getInstance().selectedGenericImageModelsAL.get(position).getUri();
        Logs.d(TAG, "onBindViewHolder: " + path);
        Logs.d(TAG, "onBindViewHolder: " + uri);
        Log.e("ArrayListSize", AppController.getInstance().selectedGenericImageModelsAL.size() + " " + path);


        // Both branches load the image from the uri. The path only decides whether this row's
        // checkbox goes into the shared checkBox field that LoadImageTask draws into. A load still
        // pending for the image this recycled tile showed before is cancelled first.
        Glide.with(context).clear(holder.imageTarget);
        if (path.startsWith("http")) {
            Logs.d(TAG, "onBindViewHolder: starts with http");
            checkBox = holder.imageSelectedCB;
            holder.imageTarget = Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Wrapping the bitmap with the context's resources gives the drawable the
                    // screen density.
                    BitmapDrawable dr = new BitmapDrawable(context.getResources(), resource);
                    holder.imageSelectedCB.setBackground(dr);
                    holder.imageSelectedCB.buildDrawingCache();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } else {
            holder.imageTarget = Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    BitmapDrawable dr = new BitmapDrawable(context.getResources(), resource);
                    holder.imageSelectedCB.setBackground(dr);
                    holder.imageSelectedCB.buildDrawingCache();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        // A white fill with a 2 px black border, drawn by Glide into smallImages as the tile's
        // frame.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(2, Color.BLACK);


        Glide.with(context).load(gradientDrawable).into(holder.smallImages);

        // The fixed 800 px width does not scale with screen density.
        holder.smallImages.getLayoutParams().width = 800;
        // Integer division runs before the multiply. A 4:3 ratio gives 800/4*3 = 600, a 16:9 ratio
        // gives 450, and 3:2 gives 266*2 = 532 rather than 533. A ratio width of 0 throws
        // ArithmeticException.
        holder.smallImages.getLayoutParams().height = 800 / metadata.getAspect_ratio_width() * metadata.getAspect_ratio_height();
        Logs.d(TAG, "onBindViewHolder: " + holder.smallImages.getLayoutParams().height);

        // The checkbox gets the same size as the frame so the picture covers it exactly.
        holder.imageSelectedCB.getLayoutParams().width = 800;
        holder.imageSelectedCB.getLayoutParams().height = 800 / metadata.getAspect_ratio_width() * metadata.getAspect_ratio_height();
        Logs.d(TAG, "onBindViewHolder: " + holder.imageSelectedCB.getLayoutParams().height);

        // Once "next" was pressed, highlight images that still need cropping
        if (nextClicked) {
            // Because of the short-circuit, the image file is only read for images not already
            // marked cropped.
            if (!AppController.getInstance().selectedGenericImageModelsAL.get(position).isCropped() && !hasCorrectAspectRatio(AppController.getInstance().selectedGenericImageModelsAL.get(position))) {
                holder.relativeLayoutParent.setBackgroundColor(Color.argb(90, 255, 60, 48));
            } else {
                holder.relativeLayoutParent.setBackgroundColor(Color.WHITE);
                // An image that passes the ratio check is recorded as cropped, so later binds skip
                // reading its file.
                AppController.getInstance().selectedGenericImageModelsAL.get(position).setCropped(true);
            }

        }

        // Tapping the picture checks the box and clears the red tint before TestActivity opens, so
        // the tile looks handled even before any crop.
        holder.imageSelectedCB.setOnClickListener(view -> {
            holder.imageSelectedCB.setChecked(true);
            holder.relativeLayoutParent.setBackgroundColor(Color.WHITE);
            Intent intent = new Intent(context, TestActivity.class);
            Bundle bundleSelf = new Bundle();
            bundleSelf.putSerializable("metadata", metadata);
            intent.putExtra("bundle", bundleSelf);
            Logs.d(TAG, "onItemClick: " + position);
            // The position captured at bind time tells the launched activity which entry of the
            // shared list to edit.
            intent.putExtra("position", position);
            context.startActivity(intent);
        });
        holder.cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TestActivity.class);
                Bundle bundleSelf = new Bundle();
                bundleSelf.putSerializable("metadata", metadata);
                intent.putExtra("bundle", bundleSelf);
                Logs.d(TAG, "onItemClick: " + position);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        holder.filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same extras as the crop path, but the position goes to the filters screen.
                Intent intent = new Intent(context, FilterActivity.class);
                Bundle bundleSelf = new Bundle();
                bundleSelf.putSerializable("metadata", metadata);
                intent.putExtra("bundle", bundleSelf);
                Logs.d(TAG, "onItemClick: " + position);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    // Reads only the image bounds; either orientation is accepted within the margin
    private boolean hasCorrectAspectRatio(GenericImageModel genericImageModel) {
        Logs.d(TAG, "hasCorrectAspectRatio: ");
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled in.
        bmpFactoryOptions.inJustDecodeBounds = true;


        BitmapFactory.decodeFile(genericImageModel.getSource_path(), bmpFactoryOptions);

        int errorMargin = 5;
        // The targets are the ratio terms from Metadata, such as 4 and 3, not pixel sizes.
        int targetHeight = metadata.getAspect_ratio_height();
        int targetWidth = metadata.getAspect_ratio_width();
        // Cross-multiplying compares width/height to the target ratio without division, in either
        // orientation. With 4:3, an image of 4000x3000 gives 4*3000 - 4000*3 = 0, and 3000x4000
        // passes through the second test. The margin of 5 is absolute, so it allows about one
        // pixel at most sizes. Bounds that could not be read (-1, as for a remote path) never fit.
        return bmpFactoryOptions.outWidth > 0 && (Math.abs(targetWidth * bmpFactoryOptions.outHeight - bmpFactoryOptions.outWidth * targetHeight) <= errorMargin || Math.abs(targetWidth * bmpFactoryOptions.outWidth - bmpFactoryOptions.outHeight * targetHeight) <= errorMargin);
    }

    /**
     * Only sets the flag. Tiles already on screen stay as they are until they are rebound.
     */
    public void markClicked() {
        nextClicked = true;
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so adding or removing items there without
        // notifying the adapter leaves the RecyclerView out of step.
        return AppController.getInstance().selectedGenericImageModelsAL.size();
    }

    /**
     * An exact cross-multiplied test with no margin, in one orientation only. For example,
     * 1920x1080 at 16:9 gives 16*1080 = 17280 and 9*1920 = 17280, so it returns true. 1080x1920 at
     * 16:9 returns false.
     */
    public boolean isCorrectSize(int imageWidth, int imageHeight, int aspectWidth, int aspectHeight) {
        return aspectWidth * imageHeight == aspectHeight * imageWidth;
    }

    public static class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public ImageView smallImages;
        CheckBox imageSelectedCB;
        RelativeLayout relativeLayoutParent;
        ImageView filtersButton, cropButton;
        /**
         * The bitmap load last started for this tile, kept so the next bind can clear it.
         */
        CustomTarget<Bitmap> imageTarget;

        public RecyclerViewHolders(@NonNull View itemView) {
            super(itemView);
            smallImages = itemView.findViewById(R.id.imageIV);
            imageSelectedCB = itemView.findViewById(R.id.imageSelectedCB);
            relativeLayoutParent = itemView.findViewById(R.id.linearLayoutParentSmallImages);
            filtersButton = itemView.findViewById(R.id.filtersButton);
            cropButton = itemView.findViewById(R.id.cropButton);
        }

        /**
         * Colours the frame view behind the picture, not the checkbox.
         */
        public void setBG(int color) {
            smallImages.setBackgroundColor(color);
        }


    }


    /**
     * Downloads the image at the given URL on a background thread, stores it in the background
     * field, then draws it through Glide onto whichever checkbox the shared field holds when the
     * download finishes.
     */
    private class LoadImageTask extends AsyncTask<String, Void, BitmapDrawable> {

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            Logs.d(TAG, "doInBackground: ");
            try {
                // Only the first parameter is used, and it must be a full URL.
                URL url = new URL(params[0]);

                URLConnection conn = url.openConnection();


                InputStream inputStream = conn.getInputStream();
                // Decodes the whole stream at full size. If the data is not an image, the bitmap
                // is null.
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                BitmapDrawable dr = new BitmapDrawable(context.getResources(), bmp);
                background = dr;
                return dr;

            } catch (IOException e) {
                Logs.d(TAG, "onBindViewHolder: " + e);
            }
            // Any IOException while connecting or reading ends here and passes null to
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(BitmapDrawable dr) {
            super.onPostExecute(dr);
            Glide.with(context).load(dr).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The checkBox field holds the checkbox of the row most recently bound in the
                    // http branch at the moment this runs.
                    checkBox.setBackgroundDrawable(resource);
                    Logs.d(TAG, "onResourceReady: ");
                }
            });
            Logs.d(TAG, "onPostExecute: ");
        }
    }

}
