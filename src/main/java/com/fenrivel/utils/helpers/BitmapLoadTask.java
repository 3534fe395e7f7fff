/*
 * Downloads an image from a URL on AsyncTask's background thread, decodes it into a Bitmap, and
 * passes the result to a BitmapListener on the main thread. Any failure is logged, and the
 * listener then receives null.
 */
package com.fenrivel.utils.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import callbacks.BitmapListener;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask<String, String, Bitmap> {

    private final String logTag = "AsyncTaskLoadImage";

    private BitmapListener callback;

    public BitmapLoadTask(BitmapListener bitmapListener) {
        super();

        this.callback = bitmapListener;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        Bitmap bitmap = null;
        // Only args[0] is read. Try-with-resources closes the stream even when decoding throws.
        try (InputStream stream = (InputStream) new URL(args[0]).getContent()) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());

        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        callback.onBitmapLoaded(bitmap);
    }

}
