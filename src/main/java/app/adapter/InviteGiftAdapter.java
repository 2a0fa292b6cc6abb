/*
 * Backs a gift list view. Callers fill it with addItem or empty it with clear, then call refresh
 * to notify the list, because changing the items alone does not redraw it. getView builds each row
 * from an InviteGiftItem's fields. A tap on the row's state icon calls the listener with the
 * position, the tapped view and that row's holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.item.InviteGiftItem;
import app.res.IdRes;
import app.res.LayoutIds;

/** The rows of a gift list; a tap on a row's state icon goes to the OnItemClickListener. */
public class InviteGiftAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept in insertion order; a position in getView or getItemId is an index into this list.
     */
    private final List<InviteGiftItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v, ViewHolder holder);
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView content;
        public TextView progress;
        public ImageView status;
    }

    public InviteGiftAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItem(InviteGiftItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Every call inflates a new row and ignores the recycled view, so each row gets its own
        // holder, which is never stored on the view.
        final ViewHolder holder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(LayoutIds.hw_recycle_view_item_invite, parent, false);
        holder.icon = view.findViewById(IdRes.iv_gift_icon);
        holder.title = view.findViewById(IdRes.tv_gift_title);
        holder.content = view.findViewById(IdRes.tv_gift_content);
        holder.progress = view.findViewById(IdRes.tv_gift_progress);
        holder.status = view.findViewById(IdRes.iv_gift_status);
        InviteGiftItem item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
        holder.content.setText(item.content);
        // Progress 2 and goal 5 show as "2/5". A goal of 0 or less, which every LikeGiftItem has,
        // leaves the text blank.
        holder.progress.setText(item.goal > 0 ? item.progress + "/" + item.goal : "");
        // A null statusIcon hides the icon, so such a row has no state icon to tap.
        if (item.statusIcon == null) holder.status.setVisibility(View.GONE);
        else holder.status.setImageResource(item.statusIcon);
        holder.status.setOnClickListener(v -> {
            // The position is captured for each row, so the listener learns which item was tapped;
            // with no listener set, the tap does nothing.
            if (listener != null) listener.onItemClick(position, v, holder);
        });
        return view;
    }
}
