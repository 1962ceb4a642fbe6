/*
 * Lists SecureVo items as secure_adapter rows that show only a title. The list is replaced through
 * setResource or extended through addResource. Each bound row gets a click handler that only logs
 * the item, so no navigation starts here.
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
import com.calrorio.freevideo.data.SecureVo;

import java.util.ArrayList;
import java.util.List;

public class SecureAdapter extends RecyclerView.Adapter<SecureAdapter.ViewHolder> {
    private List<SecureVo> resource = new ArrayList<>();

    @Override
    public int getItemCount() {
        return resource.size();
    }

    @Override
    public SecureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.secure_adapter, parent, false);
        return new SecureAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SecureAdapter.ViewHolder holder, int position) {
        SecureVo model = resource.get(position);
        holder.bind(model);
        holder.container.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View view) {
                Log.d("首页==子视图",String.valueOf(model));
            }
        });
    }

    public void setResource(List<SecureVo> data) {
        // A null list becomes empty; a given list is kept rather than copied, so addResource
        // appends to it.
        this.resource = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addResource(List<SecureVo> data) {
        if (data != null) {
            // The previous size marks the first new row: 4 rows plus 2 items reports positions 4
            // and 5.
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

        public void bind(SecureVo model) {
            // Skipped when the layout lacks title_text or the item is null, which leaves a
            // recycled row's old title in place.
            if (titleText != null && model != null) {
                titleText.setText(model.getTitle());
            }
        }
    }
}
