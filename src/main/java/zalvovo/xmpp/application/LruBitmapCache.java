/*
 * Keeps decoded bitmaps keyed by URL in an LRU cache whose size is counted in bytes, so eviction
 * starts once the summed bitmap bytes pass the limit.
 */
package zalvovo.xmpp.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

public class LruBitmapCache extends LruCache<String, Bitmap> {

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    public LruBitmapCache(Context ctx) {
        this(getCacheSize(ctx));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Bytes per row times rows, matching the byte-based limit from getCacheSize.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public Bitmap getBitmap(String url) {
        return get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    public static int getCacheSize(Context ctx) {
        final DisplayMetrics displayMetrics = ctx.getResources().
                getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        final int screenBytes = screenWidth * screenHeight * 4;

        // Room for three full-screen bitmaps at 4 bytes per pixel: 1080×1920 gives 8,294,400 bytes
        // per screen and 24,883,200 in total.
        return screenBytes * 3;
    }
}
