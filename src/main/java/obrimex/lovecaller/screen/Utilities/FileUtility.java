package obrimex.lovecaller.screen.Utilities;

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

/**
 * All paths resolve under the app-private "themes" directory as themes/<folder>/<name>.
 */
public class FileUtility {


    /**
     * load image from local storage, scaled to the given size
     */
    public static Bitmap loadImageFromStorage(String folder, String name, Context ctx, int def_width, int def_height) {
        // Returns null if the file is missing, unreadable or not a decodable image, since every
        // exception is caught here.
        Bitmap b = null;

        try {

            ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
            // private "themes" directory of the app
            File dir = cw.getDir("themes", Context.MODE_PRIVATE);

            dir = new File(dir,folder);

            File f = new File(dir, name);

            FileInputStream fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis);
            fis.close();

            if (b == null)
                return null;
            // Scaling ignores aspect ratio: a 1080x1920 image asked for at 540x540 is squashed. A
            // zero or negative size throws, and the catch turns that into null.
            b = Bitmap.createScaledBitmap(b, def_width ,def_height , false);
            Log.e("bmpg loaded width",""+b.getWidth());

        } catch (Exception e) {
            e.printStackTrace();
            b = null;
        }
        return b;
    }


    /**
     * save image inside local storage
     */
    public static String saveToInternalStorage(Bitmap bitmapImage, String folder, String name, Context ctx)
            throws Throwable {
        // Returns the themes directory path, not the file path; a failure to write is thrown.
        ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
        // private "themes" directory of the app
        File directory = cw.getDir("themes", Context.MODE_PRIVATE);

        if (!directory.exists()) {
            directory.mkdir();
        }

        File dir = new File(directory, folder);

        if (!dir.exists()) {
            // mkdir creates only one level, so folder must be a single name. If it fails, opening
            // the file throws, and so does this method.
            dir.mkdir();
        }

        File mypath = new File(dir, name);


        FileOutputStream fos = null;
        try {

            // Overwrites any existing file of that name. PNG is lossless, so the quality value 100
            // has no effect.
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("error saving file", e.getMessage());
            }
        }
        return directory.getAbsolutePath();
    }


    /**
     * save stream content inside local storage
     */
    public static String saveInputStreamToInternalStorage(InputStream stream, String folder, String name, Context ctx)
            throws Throwable {
        // Returns the themes directory path; a failure to read or write is thrown.
        ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
        // private "themes" directory of the app
        File directory = cw.getDir("themes", Context.MODE_PRIVATE);

        if (!directory.exists()) {
            directory.mkdir();
        }

        File dir = new File(directory, folder);

        if (!dir.exists()) {
            dir.mkdir();
        }

        
        File mypath = new File(dir, name);


        FileOutputStream fos = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(stream);

            // The whole stream is read into memory before the file is opened, so a read error
            // leaves any existing file untouched.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int current = 0;
            while ((current = bis.read()) != -1) {
                baos.write(current);
            }


            fos = new FileOutputStream(mypath);
            fos.write(baos.toByteArray());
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
                Log.e("error saving file", e.getMessage());
            }

            try {
                // The caller's stream is always closed here, whether saving succeeded or not.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("error saving file", e.getMessage());
            }
        }




        return directory.getAbsolutePath();
    }


    /**
     * Returns an open stream the caller must close, or null when the file does not exist.
     */
    public static InputStream loadInputStreamFromStorage(String folder, String name, Context ctx) {
        FileInputStream fis = null;

        try {

            ContextWrapper cw = new ContextWrapper(ctx.getApplicationContext());
            // private "themes" directory of the app
            File dir = cw.getDir("themes", Context.MODE_PRIVATE);

            dir = new File(dir, folder);
            File f = new File(dir, name);

            fis = new FileInputStream(f);


        } catch (FileNotFoundException e) {
            Log.e("exception ", "while loading stream, maybe it's not exist , : " + e.getMessage());

        }
        return fis;
    }
}
