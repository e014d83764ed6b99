/*
 * Creates a blank full-width view whose height is the dp value converted to pixels. Binding does
 * nothing, and taps never choose it.
 */
package sinc.lovecaller.screen.zoom_menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty gap of the given height in dp between drawer rows; it can't be chosen.
 */
public class SpaceItem extends DrawerItem {

    private final int spaceDp;

    public SpaceItem(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public View createView(ViewGroup parent) {
        View space = new View(parent.getContext());
        // For example, 24 dp at density 1.5 gives 36 px; the cast drops any fraction.
        space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (spaceDp * parent.getResources().getDisplayMetrics().density)));
        return space;
    }

    @Override
    public void bindView(View view) {
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
