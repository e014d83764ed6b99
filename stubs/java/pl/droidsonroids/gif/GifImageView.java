/*
 * Stand-in for pl.droidsonroids.gif's GifImageView (see GifDrawable): an ImageView that shows the
 * GifDrawable set on it.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        // The src attribute loads as a plain drawable here, not as an animated GifDrawable as in
        // the library.
        super(context, attrs);
    }
}
