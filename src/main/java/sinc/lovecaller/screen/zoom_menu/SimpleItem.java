/*
 * Creates a padded TextView and draws the icon on its left. On each bind it sets the title and
 * applies the text and icon colours for the current checked state. The with-setters return this
 * for chaining. Every tint field starts at 0, so all four must be given before the row is first
 * bound.
 */
package sinc.lovecaller.screen.zoom_menu;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A drawer row with an icon and a title, tinted by whether it is checked. The tints are colour
 * resource ids.
 */
public class SimpleItem extends DrawerItem {

    private final Drawable icon;
    private final String title;
    private int iconTint;
    private int textTint;
    private int selectedIconTint;
    private int selectedTextTint;

    public SimpleItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public SimpleItem withIconTint(int iconTint) {
        this.iconTint = iconTint;
        return this;
    }

    public SimpleItem withTextTint(int textTint) {
        this.textTint = textTint;
        return this;
    }

    public SimpleItem withSelectedIconTint(int selectedIconTint) {
        this.selectedIconTint = selectedIconTint;
        return this;
    }

    public SimpleItem withSelectedTextTint(int selectedTextTint) {
        this.selectedTextTint = selectedTextTint;
        return this;
    }

    @Override
    public View createView(ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        // 12 dp in pixels, used for the padding on every side and for the gap between icon and
        // text. For example, density 2.0 gives 24 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    @Override
    public void bindView(View view) {
        TextView row = (TextView) view;
        row.setText(title);
        row.setTextColor(ContextCompat.getColor(row.getContext(), isChecked ? selectedTextTint : textTint));
        // mutate gives this drawable its own state, so the filter does not recolour other
        // drawables loaded from the same resource. SRC_IN keeps the icon's shape and replaces its
        // colour.
        icon.mutate().setColorFilter(ContextCompat.getColor(row.getContext(), isChecked ? selectedIconTint : iconTint), PorterDuff.Mode.SRC_IN);
        // With intrinsic bounds, the icon is drawn at its natural size.
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
}
