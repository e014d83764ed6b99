/*
 * Stand-in for pl.droidsonroids.gif's GifDrawable: the served package's native decoder can't load
 * on this host. This one shows the GIF's first frame, decoded from the stream.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(InputStream stream) throws IOException {
        super(Resources.getSystem(), firstFrame(stream));
    }

    private static Bitmap firstFrame(InputStream stream) throws IOException {
        // BitmapFactory also takes PNG or JPEG, which the library rejects with GifIOException.
        Bitmap frame = BitmapFactory.decodeStream(stream);
        if (frame == null) {
            throw new IOException("not a GIF");
        }
        return frame;
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
