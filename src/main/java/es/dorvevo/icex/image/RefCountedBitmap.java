package es.dorvevo.icex.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by reference count: it starts with one reference and is recycled when the last
 * one is released.
 */
public class RefCountedBitmap {

    private final Bitmap _bitmap;
    private int _refCount = 1;

    public RefCountedBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public synchronized void retain() {
        _refCount++;
    }

    public synchronized void release() {
        // Only the release that brings the count to exactly zero recycles, so each retain needs
        // one matching release. The bitmap is unusable after that.
        if (--_refCount == 0) {
            _bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }
}
