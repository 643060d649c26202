/*
 * Shows a list of images in a RecyclerView with a checkbox on each, keeping every model's selected
 * flag in step with the app-wide selected list in AppController. Binding reads that shared list to
 * number each selected image and to tick its checkbox. A click either adds the model, after a
 * limit check against the metadata maximum, or removes it by path and rebinds every row. Both
 * paths rewrite the photo counter in the static toolbar view of SelectForUploadActivity.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.activities.SelectForUploadActivity;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.utils.Constants;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class InstagramAdapter extends RecyclerView.Adapter<InstagramAdapter.RecyclerViewHolder>{

    public static final String TAG = "insta adapter";
    Context context;
    ArrayList<GenericImageModel> genericInstagramModels;
    /**
     * Every row reports this one view type, so all rows use the same holder layout.
     */
    public static int VIEW_TYPE_CELL = 2;

    Metadata metadata;

    public InstagramAdapter(Context con, ArrayList<GenericImageModel> genericInstagramModels, Metadata metadata) {
        this.context = con;
        this.genericInstagramModels = genericInstagramModels;
        this.metadata = metadata;
        Logs.d(TAG, "InstagramAdapter: " + genericInstagramModels.size());
    }

    /**
     * Appends to the backing list and notifies only the new last position, so existing rows are
     * not rebound.
     */
    public void addData(GenericImageModel model) {
        genericInstagramModels.add(model);
        notifyItemInserted(genericInstagramModels.size() - 1);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_CELL;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when none was given, so inflation and Glide loading
        // still have one.
        if (context == null) {
            context = parent.getContext();
        }

        Logs.d(TAG, "onCreateViewHolder: ");
        View v = LayoutInflater.from(context).inflate(R.layout.single_image_social, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int i) {
        Logs.d(TAG, "onBindViewHolder: ");
        // Hidden first because holders are recycled and may still show the number from a previous
        // row.
        holder.imageNumber.setVisibility(View.INVISIBLE);

        Glide.with(context).load(genericInstagramModels.get(i).getSource_path()).placeholder(R.drawable.image_file_p).into(holder.singleSocialPic);
        final String source_path = genericInstagramModels.get(i).getSource_path();

        if (genericInstagramModels.get(i).getImageSelected()) {


            holder.imageNumber.setVisibility(View.VISIBLE);
            holder.checkPic.setChecked(true);
            holder.singleSocialImageCountTV.setVisibility(View.GONE);


            // The badge shows the model's one-based index in the shared list, found by exact path
            // match. If no path matches, the text keeps its previous value.
            for (int count = 0; count < AppController.selectedGenericImageModelsAL.size(); count++) {
                GenericImageModel selectedModel = AppController.selectedGenericImageModelsAL.get(count);
                if (selectedModel.getSource_path().equals(genericInstagramModels.get(i).getSource_path())) {
                    Logs.d(TAG, "onBindViewHolder: " + count);

                    holder.imageNumber.setText(String.valueOf(count + 1));
                    break;
                }
            }
            holder.singleSocialImageCountTV.setText(String.valueOf(genericInstagramModels.get(i).getSelectedAtWhatNumber()));

        } else {
            holder.imageNumber.setVisibility(View.INVISIBLE);

            holder.checkPic.setChecked(false);
            holder.singleSocialImageCountTV.setVisibility(View.GONE);

        }


        // The second pass syncs with the shared list using a case-insensitive path match. A model
        // found there is ticked and marked selected even if its own flag was false. With an empty
        // shared list the loop does nothing, and the checkbox keeps the state set above.
        for (int count = 0; count < AppController.selectedGenericImageModelsAL.size(); count++) {
            if (source_path.equalsIgnoreCase(AppController.selectedGenericImageModelsAL.get(count).getSource_path())) {
                holder.checkPic.setChecked(true);
                genericInstagramModels.get(i).setImageSelected(true);
                break;
            } else {
                holder.checkPic.setChecked(false);
            }
        }





        // The listener captures the position from this bind and toggles the model at that
        // position. It keeps the model's flag, the shared list and the toolbar counter in step.
        holder.checkPic.setOnClickListener(v -> {
            /** Suppose u deselect some image and again try to select new image, then see below code */


            if (!genericInstagramModels
                    .get(i).getImageSelected()) {


                {
                    // Adding one more must stay within the maximum. Otherwise the checkbox the
                    // click already ticked is unticked and nothing is added.
                    if (!isWithinUpperLimit(1)) {
                        Snackbar.make(holder.mainContentLL, R.string.upper_limit_reached, Snackbar.LENGTH_SHORT).show();
                        holder.checkPic.setChecked(false);
                    } else {


                        final long currentOrderId = SharedPreferencesUtil.getInstance(context).getCurrentOrderId();

                        genericInstagramModels.get(i).setOrder_id(currentOrderId);

                        // Stored before the add, so it is zero-based. With two images already
                        // selected it stores 2, while the badge set below shows the new size, 3.
                        genericInstagramModels.get(i).setSelectedAtWhatNumber(AppController.selectedGenericImageModelsAL.size());
                        genericInstagramModels.get(i).setImageSelected(true);
                        genericInstagramModels.get(i).setCount(1);
                        genericInstagramModels.get(i).setUpdateHapperned(false);
                        final long currentTime = System.currentTimeMillis();
                        // The current time in milliseconds becomes the source id, so two
                        // selections made in the same millisecond get the same id.
                        genericInstagramModels.get(i).setSource_id(String.valueOf(currentTime));
                        genericInstagramModels.get(i).setWhereIsSaved(Constants.SAVED_LOCALLY);

                        AppController.selectedGenericImageModelsAL.add(genericInstagramModels.get(i));
                        // The counter reads as selected count over maximum, for example "3/10
                        // photos". It writes to a static view, which SelectForUploadActivity must
                        // have set before any click.
                        SelectForUploadActivity.toolbarTextView.setText(AppController.selectedGenericImageModelsAL.size() + "/" + metadata.getMax_image_count() + " photos");
                        holder.singleSocialImageCountTV.setText(String.valueOf(genericInstagramModels.get(i).getSelectedAtWhatNumber()));
                        holder.singleSocialImageCountTV.setVisibility(View.GONE);
                        holder.imageNumber.setVisibility(View.VISIBLE);
                        holder.imageNumber.setText(String.valueOf(AppController.selectedGenericImageModelsAL.size()));
                    }
                }
            } else {
                genericInstagramModels
                        .get(i).setImageSelected(false);
                holder.imageNumber.setVisibility(View.INVISIBLE);
                genericInstagramModels.get(i).setSelectedAtWhatNumber(0);
                final String orginalPath = genericInstagramModels.get(i).getSource_path();

                // Removes the shared entries whose path matches this model's path, ignoring case.
                for (int count = 0; count < AppController.selectedGenericImageModelsAL.size(); count++) {
                    if (orginalPath.equalsIgnoreCase(AppController.selectedGenericImageModelsAL.get(count).getSource_path())) {
                        AppController.selectedGenericImageModelsAL.remove(count);
                    }
                }

                holder.singleSocialImageCountTV.setVisibility(View.GONE);

                genericInstagramModels
                        .get(i).setImageSelected(false);


                SelectForUploadActivity.toolbarTextView.setText(AppController.selectedGenericImageModelsAL.size() + "/" + metadata.getMax_image_count() + " photos");
                // A full refresh is needed because removing an entry shifts the index of every
                // later one, so the badge numbers of other visible rows must be rebound.
                notifyDataSetChanged();

            }


        });
    }


    @Override
    public int getItemCount() {
        return genericInstagramModels.size();
    }

    public Boolean isWithinUpperLimit(int expectedCount) {
        // With a maximum of 10 and 9 selected, asking for 1 gives 10 <= 10 and passes. With 10
        // selected it gives 11 and fails.
        if (AppController.selectedGenericImageModelsAL.size() + expectedCount <= metadata.getMax_image_count()) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the child views once per holder, so binding a recycled row does not search the
     * layout again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkPic;
        public ImageView singleSocialPic;
        public TextView singleSocialImageCountTV;
        public RelativeLayout mainContentLL;
        TextView imageNumber;


        public RecyclerViewHolder(View itemView) {
            super(itemView);
            checkPic = itemView.findViewById(R.id.socialSingleCheckCB);
            singleSocialPic = itemView.findViewById(R.id.socialSinglePicIV);
            singleSocialImageCountTV = itemView.findViewById(R.id.singleSocialImageCountTV);
            mainContentLL = itemView.findViewById(R.id.singleImageSocialParent);
            imageNumber = itemView.findViewById(R.id.imageNumber);
        }
    }
}
