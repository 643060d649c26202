/*
 * Shows shipment scan history as a vertical timeline. Each BluedartScanDetail becomes a row with
 * the scan text as its title and its date and time joined by " , ". Each row's view type comes
 * from the timeline library, based on the row's position and the total count. The holder passes
 * that type to its TimelineView so the line pieces for that row are drawn. A null list gives an
 * empty timeline.
 */
package com.midaza.anaventures.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.BluedartScanDetail;
import com.github.vipulasri.timelineview.TimelineView;

import java.util.ArrayList;

public class BluedartAdapter extends RecyclerView.Adapter<BluedartAdapter.TimeLineViewHolder> {
    public static final String TAG = "products adapter";
    ArrayList<BluedartScanDetail> arrayList = new ArrayList<>();
    Context context;
    OnItemClickListener onItemClickListener;

    public BluedartAdapter(Context context, ArrayList<BluedartScanDetail> arrayList) {
        if (arrayList != null)
            this.arrayList = arrayList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on where the row sits among getItemCount() rows, so the library can
        // draw rows at the ends of the list differently from middle rows.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params on the item layout's root are not taken
        // from the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_timeline, null);
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        holder.text_timeline_title.setText(arrayList.get(position).getScan());
        // A scan with date D and time T shows as "D , T".
        holder.text_timeline_date.setText(arrayList.get(position).getScanDate() + " , " + arrayList.get(position).getScanTime());
    }


    @Override
    public int getItemCount() {
        Logs.d(TAG, "getItemCount: " + arrayList.size());
        return arrayList.size();
    }

    public class TimeLineViewHolder extends RecyclerView.ViewHolder {
        public TimelineView mTimelineView;
        AppCompatTextView text_timeline_date, text_timeline_title;
        View view;

        public TimeLineViewHolder(View itemView, int viewType) {

            super(itemView);
            mTimelineView = itemView.findViewById(R.id.timeline);
            // initLine uses the type from getItemViewType. The type is fixed when the holder is
            // created, so a holder is only reused for rows of the same type.
            mTimelineView.initLine(viewType);
            text_timeline_date = itemView.findViewById(R.id.text_timeline_date);
            text_timeline_title = itemView.findViewById(R.id.text_timeline_title);
        }
    }
}
