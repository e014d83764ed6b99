/*
 * Reads and writes files under the app's private "themes" directory, each addressed by a subfolder
 * name and a file name. The two save methods create that subfolder if absent, write the bytes (a
 * PNG-encoded bitmap, or a stream copied through memory), rethrow write failures and return the
 * themes directory path rather than the file path. The two load methods rebuild the same path. The
 * bitmap loader decodes and rescales, returning null on any failure, while the stream loader hands
 * back an open stream for the caller to close, or null when the file can't be opened.
 */
package sinc.lovecaller.screen.Utilities;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtility {


    /**
     * Returns null when the file can't be opened or decoded. Otherwise the image is stretched to
     * exactly w by h, so aspect ratio is not kept: a 200x100 file asked for at 50x50 comes back
     * 50x50.
     */
    public static Bitmap loadImageFromStorage(String path, String fileName, Context ctx, int w, int h) {

        Bitmap b = null;
        try {
            File f = new File(new File(new ContextWrapper(ctx.getApplicationContext()).getDir("themes", Context.MODE_PRIVATE), path), fileName);

            FileInputStream fis = new FileInputStream(f);
            Bitmap bmp = BitmapFactory
                    .decodeStream(fis);
            fis.close();
            if(bmp == null){
                b = null;
            }else {

                // Filtering is off, so scaling uses nearest-neighbour sampling and can look blocky
                // when enlarging.
                b = Bitmap.createScaledBitmap(bmp, w, h, false);
                Log.e("bmpg loaded width", "" + b.getWidth());
            }
        } catch (Exception e) {

            e.printStackTrace();
            b = null;

        }
        return b;

    }


    /**
     * Returns the themes directory, not the written file. Write failures are logged and thrown.
     */
    public static String saveToInternalStorage(Bitmap bitmapImage, String path, String fileName, Context ctx)
            throws Throwable {
        ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
        File directory = cw.getDir("themes", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdir();
        }
        File dir = new File(directory, path);
        if (!dir.exists()) {
            // mkdir creates only one level, so path must be a single folder name; if creation
            // fails, opening the file below throws and that error is rethrown.
            dir.mkdir();
        }
        File mypath = new File(dir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            bitmapImage
                    .compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // A close failure is only logged, so the method still returns the directory path.
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("error saving file" , e.getMessage());
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Always closes is, even on failure, which is thrown. Returns the themes directory, not the
     * file path.
     */
    public static String saveInputStreamToInternalStorage(InputStream is, String path, String fileName, Context ctx)
            throws Throwable {
        ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
        File directory = cw.getDir("themes", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdir();
        }
        File dir = new File(directory, path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File mypath = new File(dir, fileName);

        FileOutputStream fos = null;
        try {

            // The whole stream is buffered in memory before the output file is opened, so a read
            // failure leaves any existing file untouched.
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (int result = bis.read(); result != -1; result = bis.read()) {
                buf.write(result);
            }


            fos = new FileOutputStream(mypath);
            fos.write(buf.toByteArray());
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("error saving file" , e.getMessage());
            }
            // The input stream is closed here on every path, so callers must not reuse it.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("error saving file" , e.getMessage());
            }

        }
        return directory.getAbsolutePath();
    }

    /**
     * The caller owns the returned stream and must close it; null is returned only when the file
     * can't be opened.
     */
    public static InputStream loadInputStreamFromStorage(String path, String fileName, Context ctx) {


        InputStream b = null;
        try {
            File f = new File(new File(new ContextWrapper(ctx.getApplicationContext()).getDir("themes", Context.MODE_PRIVATE), path), fileName);
            b = new FileInputStream(f);
        } catch (FileNotFoundException e1) {
            Log.e("exception " ,  "while loading stream, maybe it's not exist , : " + e1.getMessage());
            return null;
        }

        return b;

    }
}
