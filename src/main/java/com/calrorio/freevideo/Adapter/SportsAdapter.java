/*
 * Lists SportsVo items as title-only rows of the sports_adapter layout. setResource swaps the
 * backing list and redraws all rows, while addResource appends and reports just the new range.
 * Each bound row gets a click handler that only writes the item to the log.
 */
package com.calrorio.freevideo.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SingleClickListener;
import com.calrorio.freevideo.data.SportsVo;

import java.util.ArrayList;
import java.util.List;

public class SportsAdapter extends RecyclerView.Adapter<SportsAdapter.ViewHolder> {
    /**
     * Begins empty, so the list shows no rows until data is supplied.
     */
    private List<SportsVo> resource = new ArrayList<>();

    @Override
    public int getItemCount() {
        return resource.size();
    }

    @Override
    public SportsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sports_adapter, parent, false);
        return new SportsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SportsAdapter.ViewHolder holder, int position) {
        SportsVo model = resource.get(position);
        holder.bind(model);
        holder.container.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View view) {
                Log.d("首页==子视图",String.valueOf(model));
            }
        });
    }

    public void setResource(List<SportsVo> data) {
        // Null maps to an empty list; a non-null list is used directly, so later appends change
        // the caller's list.
        this.resource = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addResource(List<SportsVo> data) {
        if (data != null) {
            // The size before the append is where new rows begin: 7 existing plus 3 new reports
            // positions 7 to 9.
            int startPosition = this.resource.size();
            this.resource.addAll(data);
            notifyItemRangeInserted(startPosition, data.size());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleText = itemView.findViewById(R.id.title_text);
        }

        public void bind(SportsVo model) {
            // A missing title_text view or a null item leaves the text as it was.
            if (titleText != null && model != null) {
                titleText.setText(model.title);
            }
        }
    }
}
