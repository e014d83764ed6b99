/*
 * Builds the four image URLs from the base URL and the id. At construction it checks whether all
 * five files already exist in the private themes directory. A download fetches the files one
 * request at a time: each Ion callback saves its bytes and then starts the next index, so files
 * arrive in list order and the first failure ends the chain. The event object reports the start,
 * the finish or the failure, and the splash screen fills the static list and selection.
 */
package sinc.lovecaller.screen.Data;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import sinc.lovecaller.screen.Utilities.FileUtility;
import sinc.lovecaller.screen.events.MyEventObj;

/**
 * A call-screen theme. Its files lie under baseUrl/<id>/ and, once downloaded, under the
 * app-private themes/<id>/. Its event object fires "startDownload", then "downloaded" or "faild".
 */
public class Theme {

    /** The themes that the main screen lists, and the one chosen for the call screen. */
    public static ArrayList<Theme> themes = new ArrayList<Theme>();
    /**
     * Null when the saved choice matches no theme.
     */
    public static Theme selected;

    private static final String GIF = "theme.gif";
    /**
     * The index picks each request's file. The first four entries also name the image URL fields,
     * and the GIF, being last, counts toward downloaded but has no URL field.
     */
    private static final String[] FILES = {"bg.jpg", "profile.png", "on.png", "off.png", GIF};

    public int id;
    public String name;
    public String bg;
    public String profilePic;
    public String on;
    public String off;
    public boolean downloaded;
    public boolean downloading;
    public MyEventObj event = new MyEventObj();
    private final String folder;

    public Theme(int id, String name, Context ctx, String baseUrl) {
        this.id = id;
        this.name = name;
        // For example, id 3 gives base/3/, and bg becomes base/3/bg.jpg.
        folder = baseUrl + "/" + id + "/";
        bg = folder + FILES[0];
        profilePic = folder + FILES[1];
        on = folder + FILES[2];
        off = folder + FILES[3];
        File saved = new File(ctx.getApplicationContext().getDir("themes", Context.MODE_PRIVATE), "" + id);
        // Starts true and is ANDed with each file's existence, so a single missing file leaves it
        // false. Files are only checked here, at construction.
        downloaded = true;
        for (String file : FILES) {
            downloaded &= new File(saved, file).exists();
        }
    }

    /** Fetches the theme's files one after the other and saves them. */
    public void startDownload(Context ctx) {
        downloading = true;
        event.myCallback(null, "startDownload");
        // The application context is kept so that the callback chain holds no activity while
        // requests are in flight.
        fetch(ctx.getApplicationContext(), 0);
    }

    private void fetch(final Context ctx, final int index) {
        // Reached only after every file has been saved. With five files, index 5 ends the chain.
        if (index == FILES.length) {
            downloading = false;
            downloaded = true;
            event.myCallback(null, "downloaded");
            return;
        }
        Ion.with(ctx).load(folder + FILES[index]).asByteArray().withResponse().setCallback(new FutureCallback<Response<byte[]>>() {
            @Override
            public void onCompleted(Exception e, Response<byte[]> response) {
                try {
                    // A transport failure is rethrown so that the shared catch below handles it.
                    if (e != null) {
                        throw e;
                    }
                    if (response.getException() != null) {
                        throw response.getException();
                    }
                    // Ion answers an HTTP error status as a success; assets come without headers.
                    HeadersResponse headers = response.getHeaders();
                    // The code divided by 100 must be 2. For example, 404 gives 4 and fails, while
                    // anything from 200 to 299 passes.
                    if (headers != null && headers.code() / 100 != 2) {
                        throw new IOException("HTTP " + headers.code());
                    }
                    FileUtility.saveInputStreamToInternalStorage(new ByteArrayInputStream(response.getResult()), "" + id, FILES[index], ctx);
                } catch (Throwable t) {
                    Log.e("Theme", "download failed: " + folder + FILES[index], t);
                    downloading = false;
                    event.myCallback(null, "faild");
                    return;
                }
                // The next request starts only after this file has been saved, which keeps the
                // downloads strictly one after another.
                fetch(ctx, index + 1);
            }
        });
    }

    /** The saved GIF, or null when it isn't saved; the caller closes it. */
    public InputStream getSavedGif(Context ctx) {
        return FileUtility.loadInputStreamFromStorage("" + id, GIF, ctx);
    }
}
