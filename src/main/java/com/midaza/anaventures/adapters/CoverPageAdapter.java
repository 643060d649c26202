/*
 * Lists cover page choices as image rows and lets the user pick one through an enlarged image
 * dialog. In the dialog, the cover page button toggles the choice. Selecting stores the position,
 * price and id through SharedPreferencesUtil and shows CoverPageActivity's next button. Pressing
 * it again on the chosen item clears the selection and hides that button. The selected and
 * prevPosition fields decide which row gets the highlighted background on the next bind, and every
 * row is redrawn after each toggle.
 */
package com.midaza.anaventures.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.CoverPageActivity;
import com.midaza.anaventures.models.CoverPageModel;
import com.midaza.anaventures.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class CoverPageAdapter extends RecyclerView.Adapter<CoverPageAdapter.MyViewHolder> {


    public static final String TAG = "cover page adapter";
    /**
     * Position of the chosen cover; it only matters while selected is true. Its start value of 0
     * highlights nothing because selected starts false.
     */
    int prevPosition;
    boolean selected = false;
    private ArrayList<CoverPageModel> coverPageValues;

    private Context context;

    public CoverPageAdapter(Context context, ArrayList<CoverPageModel> coverPageValues) {

        this.context = context;
        this.coverPageValues = coverPageValues;

    }


    @Override
    public CoverPageAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coverpage_adapter, parent, false);

        return new CoverPageAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CoverPageAdapter.MyViewHolder holder, final int position) {
        CoverPageModel item = coverPageValues.get(position);

        // Glide's into() starts an asynchronous load and returns at once, so the bar is hidden
        // again within this same bind.
        holder.progress_bar_coverpage.setVisibility(View.VISIBLE);
        Glide.with(context).load(coverPageValues.get(position).getImage()).into(holder.coverpageImageView);
        holder.progress_bar_coverpage.setVisibility(View.GONE);
        holder.coverpagePrice.setVisibility(View.GONE);
        // The price text is the price followed by " INR", but it stays hidden.
        holder.coverpagePrice.setText(item.getPrice()+" INR");


        // Only the row matching the stored choice gets the highlight drawable, which replaces the
        // white set just before it; every other row gets plain white, which clears any highlight
        // left on a recycled view.
        if (selected && position == prevPosition) {
            holder.coverpageMain.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.coverpageMain.setBackgroundResource(R.drawable.background_opacity_for_cover);
        } else {
            holder.coverpageMain.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.coverpageImageView.setOnClickListener(v -> {

            Dialog settingsDialog = new Dialog(context);
            // requestFeature must come before setContentView, or Android throws an
            // AndroidRuntimeException.
            settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.image_dialog_layout, null));
            ImageView img = settingsDialog.findViewById(R.id.imageView);
            Glide.with(context).load(coverPageValues.get(position).getImage()).into(img);
            settingsDialog.findViewById(R.id.buttonClose).setOnClickListener(v1 -> settingsDialog.dismiss());

            settingsDialog.findViewById(R.id.coverpageButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // toggle the selection of this cover page
                    if (selected == true && position == prevPosition) {
                        selected = false;
                        CoverPageActivity.toolbarNext.setVisibility(View.GONE);

                    } else {
                        selected = true;
                        CoverPageActivity.toolbarNext.setVisibility(View.VISIBLE);

                        SharedPreferencesUtil.getInstance(context).setCoverPagePosition(position);
                        // Cast to int, so any fractional part of the price is dropped.
                        SharedPreferencesUtil.getInstance(context).setCoverPagePrice((int) coverPageValues.get(position).getPrice());
                        SharedPreferencesUtil.getInstance(context).setCoverPageId(coverPageValues.get(position).getId());
                        // Reads back the position just stored, so prevPosition equals position
                        // here.
                        prevPosition = SharedPreferencesUtil.getInstance(context).getCoverPagePosition();

                        Log.e("position", "" + prevPosition);


                    }

                    settingsDialog.dismiss();
                    // Redraws every row so the previously chosen row loses its highlight and the
                    // new one gains it.
                    notifyDataSetChanged();
                }
            });

            settingsDialog.show();

        });
    }

    @Override
    public int getItemCount() {
        return coverPageValues.size();


    }


    /**
     * Caches the image, container, price and progress views so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView coverpageImageView;
        LinearLayout coverpageMain;
        TextView coverpagePrice;
        ProgressBar progress_bar_coverpage;


        public MyViewHolder(View itemView) {
            super(itemView);
            coverpageImageView = itemView.findViewById(R.id.coverpageImageView);
            coverpageMain = itemView.findViewById(R.id.coverpageMain);
            coverpagePrice = itemView.findViewById(R.id.coverpagePrice);
            progress_bar_coverpage = itemView.findViewById(R.id.progress_bar_coverpage);

        }
    }
}
