package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.tws.R;
import com.vivo.tws.touch.quickstart.ClickableTextView;
import com.vivo.tws.touch.quickstart.QuickStartClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter selected by kind: 0 holds the rows of a recommendation card (one text row per
 * item), 2 is the quick start list's footer, a single tutorial text whose highlighted name calls
 * listener.
 */
public final class RecommendDataHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int kind;
    public final List<Object> items = new ArrayList<>();
    public QuickStartClickListener listener;

    public RecommendDataHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        return kind == 2 ? 1 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (kind == 2) {
            ClickableTextView textView = new ClickableTextView(parent.getContext(), null);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DeviceViewHolder(textView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earphone_moreset_recommend_item_layout, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        TextView textView = new TextView(parent.getContext());
        ((ViewGroup) view).addView(textView);
        holder.textView = textView;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (kind == 2) {
            // The listener may be set after the footer was created, so it is passed on each bind.
            if (listener != null) {
                ((ClickableTextView) holder.itemView).setColorTextClickListener(listener);
            }
            return;
        }
        ((DeviceViewHolder) holder).textView.setText(String.valueOf(items.get(position)));
    }

    /** The items list was replaced in place; redraws every row. */
    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    /** Rebinds every row, e.g. after the text colours changed. */
    public void refreshItems() {
        notifyDataSetChanged();
    }
}
