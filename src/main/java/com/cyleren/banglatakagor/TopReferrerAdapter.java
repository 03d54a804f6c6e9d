/*
 * Binds TopReferrer entries to RecyclerView rows inflated from item_top_referrer, writing each
 * entry's name and its count as text. The adapter keeps the caller's list reference without
 * copying it, so changes to that list show only once the adapter is notified.
 */
package com.cyleren.banglatakagor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TopReferrerAdapter extends RecyclerView.Adapter<TopReferrerAdapter.ViewHolder> {

    private final List<TopReferrersTabFragment.TopReferrer> referrers;

    public TopReferrerAdapter(List<TopReferrersTabFragment.TopReferrer> referrers) {
        this.referrers = referrers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout parameters still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_referrer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopReferrersTabFragment.TopReferrer referrer = referrers.get(position);
        holder.tvName.setText(referrer.name);
        // String.valueOf is needed because setText given a bare int would treat it as a string
        // resource id.
        holder.tvCount.setText(String.valueOf(referrer.count));
    }

    @Override
    public int getItemCount() {
        return referrers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }
}
