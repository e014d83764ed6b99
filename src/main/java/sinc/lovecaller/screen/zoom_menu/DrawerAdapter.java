/*
 * Holds the list of DrawerItem rows, not a copy of it. Each item creates its own view and binds
 * its checked state into that view. A click reaches select with the holder's current position,
 * which moves the check mark to that item alone, redraws every row and then reports the position
 * to the optional listener.
 */
package sinc.lovecaller.screen.zoom_menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The drawer's list. A tap on a row that can be chosen checks it, unchecks the others and tells
 * the listener the row's index.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private final List<DrawerItem> items;
    private OnItemSelectedListener listener;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // Each row has a view type of its own: its item makes its view.
    @Override
    public int getItemViewType(int position) {
        // Because the position is the view type, onCreateViewHolder receives the position as
        // viewType and asks that row's own item for a view. Views are therefore never shared
        // between rows.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(items.get(viewType).createView(parent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created.
                select(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        items.get(position).bindView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void select(int position) {
        DrawerItem chosen = items.get(position);
        // For example, a tap on a SpaceItem is ignored: the checked row stays as it was and the
        // listener is not told.
        if (!chosen.isSelectable()) {
            return;
        }
        for (DrawerItem item : items) {
            item.setChecked(item == chosen);
        }
        // Every row is redrawn because both the old and the new checked row changed.
        notifyDataSetChanged();
        // The listener is optional; the check mark still moves without one.
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
