/*
 * Produces RefCountedBitmap objects from a file, a stream or a blank size, using Android's decoder
 * and Bitmap.createBitmap. Both decode paths go through wrap, which turns the decoder's null
 * result into an IOException naming the source.
 */
package es.dorvevo.icex.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes images into reference-counted bitmaps.
 */
@Singleton
public class BitmapFactory {

    @Inject
    public BitmapFactory() {}

    public RefCountedBitmap decodeFile(File file) throws IOException {
        return wrap(android.graphics.BitmapFactory.decodeFile(file.getPath()), file.getPath());
    }

    public RefCountedBitmap decodeStream(InputStream inputStream) throws IOException {
        return wrap(android.graphics.BitmapFactory.decodeStream(inputStream), "stream");
    }

    public RefCountedBitmap createBitmap(int width, int height) {
        // ARGB_8888 takes four bytes a pixel, so 100 by 100 needs 40,000 bytes.
        return new RefCountedBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    private static RefCountedBitmap wrap(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        return new RefCountedBitmap(bitmap);
    }
}
