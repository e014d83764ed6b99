/*
 * Subclasses create and bind their own view, reading isChecked, which the adapter sets. A row can
 * be chosen unless a subclass overrides isSelectable.
 */
package sinc.lovecaller.screen.zoom_menu;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of the drawer's list.
 */
public abstract class DrawerItem {

    protected boolean isChecked;

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view);

    /**
     * Returns this so that calls can be chained.
     */
    public DrawerItem setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }

    /** Whether a tap can choose this row. */
    public boolean isSelectable() {
        return true;
    }
}
