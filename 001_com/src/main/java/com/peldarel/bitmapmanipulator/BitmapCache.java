/*
 * Keeps one process-wide LRU memory cache of bitmaps, keyed by transform ID strings and sized in
 * kilobytes from current heap use. addCache re-checks the size budget before each insert, and it
 * replaces a different bitmap already stored under the same key. removeCache drops a key together
 * with every key that starts with it.
 */
package com.peldarel.bitmapmanipulator;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.util.Log;

public class BitmapCache {

    private BitmapCache(){

    }

    private static BitmapCache instance;
    /**
     * Lazy singleton, synchronized so that two first calls at once still create only one instance.
     * After destroyInstance clears the field, the next call builds a fresh, empty cache.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * The budget is in kilobytes, so sizeOf must report kilobytes too. getPossibleCacheSize runs
     * here while mMemoryCache is still null, which is why it null-checks the field.
     */
    private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(getPossibleCacheSize()) {
        @Override
        protected int sizeOf(String key, Bitmap cache) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return cache.getByteCount() / 1024; // in kb
            } else {
                // getByteCount only exists from API 12, so older devices use row bytes times
                // height.
                return (cache.getRowBytes() * cache.getHeight()) / 1024; // in kb
            }
        }
    };

    public boolean hasCache(@NonNull String transformID){
        return mMemoryCache.get(transformID)!=null;
    }

    public synchronized Bitmap getCache(@NonNull String transformID){
        return mMemoryCache.get(transformID);
    }

    public synchronized void addCache(@NonNull String transformID, @NonNull Bitmap cache){
        int cacheSize = getPossibleCacheSize();
        // Hysteresis: the cache shrinks only when the new budget is more than 2048 kb below the
        // current maximum, and grows only when it is more than 3072 kb above. With a maximum of
        // 16384, a budget of 14000 shrinks it, since 16048 < 16384; a budget of 15000 changes
        // nothing.
        if (cacheSize + 2048 < mMemoryCache.maxSize()){
            mMemoryCache.resize(cacheSize);
        } else if (cacheSize - 3072 > mMemoryCache.maxSize()) {
            mMemoryCache.resize(cacheSize);
        }

        if (transformID.length() > 0){
            Bitmap cachedBitmap = getCache(transformID);
            // Empty keys are never stored. A different bitmap under the same key goes through
            // removeCache first, so results derived from the old image are dropped with it.
            if (cachedBitmap != null && cachedBitmap.hashCode() != cache.hashCode()) {
                // new image, delete old cache
                removeCache(transformID);
            }

            mMemoryCache.put(transformID,cache);
        }
    }

    // In kb: one third of the currently free memory, capped at 1/8 of the app limit.
    private int getPossibleCacheSize() {
        int memClass = (int) ((Runtime.getRuntime().maxMemory())/1024);
        int usedMemSize = (int) ((Runtime.getRuntime().totalMemory())/1024);
        // the cache's own size does not count as used memory
        usedMemSize -= (mMemoryCache != null) ? mMemoryCache.maxSize() : 0;
        int freeCacheSize = memClass - usedMemSize;

        int maxMemSizeAllowed = memClass / 8; // not more than 1/8 of app limit
        // For example, maxMemory 196608 kb and 100000 kb in use leave 96608 free; a third is
        // 32202, which is capped at 24576.
        return Math.min(freeCacheSize / 3, maxMemSizeAllowed);
    }

    public synchronized void removeCache(@NonNull String transformID){
        mMemoryCache.remove(transformID);
        // also remove every cache whose key starts with this one
        for(String previousCacheKey : mMemoryCache.snapshot().keySet()){
            if(previousCacheKey.startsWith(transformID)){
                mMemoryCache.remove(previousCacheKey);
            }
        }
    }

    public synchronized void destroyInstance(){
        if (instance != null) {
            try {
                mMemoryCache.evictAll();
            } catch (Exception e) {
                Log.e("BitmapCache","destroyInstance error: "+e);
            }

            instance = null;
        }
    }

}
