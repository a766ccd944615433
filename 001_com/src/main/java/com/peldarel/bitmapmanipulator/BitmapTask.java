/*
 * A one-shot chain of bitmap transforms over a source bitmap. Builder calls append Transform
 * objects to a list until execute runs once. execute may rewrite a crop-then-square-resize pair,
 * and it builds the cache key by appending each transform's ID to the source key. A cached result
 * for that key returns early. Otherwise the key is registered with the read queue of
 * ReadQueueManagerAbstract. recursiveTransform then applies the head transform, waits for its
 * callback, recycles the intermediate bitmap, and recurses. The final bitmap is cached and handed
 * to postToQueue under the same key.
 */
package com.peldarel.bitmapmanipulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.peldarel.bitmapmanipulator.transforms.AddPadding;
import com.peldarel.bitmapmanipulator.transforms.CropToSquare;
import com.peldarel.bitmapmanipulator.transforms.Resize;
import com.peldarel.bitmapmanipulator.transforms.Rotate;
import com.peldarel.bitmapmanipulator.transforms.Round;
import com.peldarel.bitmapmanipulator.transforms.RoundWithStroke;

import java.util.concurrent.CopyOnWriteArrayList;

public class BitmapTask extends ReadQueueManagerAbstract implements BitmapTaskInterface {

    private static final String TAG = BitmapTask.class.getName();


    /**
     * Set by the first execute call. It then blocks further transforms and a second run.
     */
    private boolean bol_executed = false;
    @NonNull
    private String transformID = "";
    /**
     * The bitmap the next transform consumes. It is null until execute starts and is cleared when
     * the chain ends.
     */
    private Bitmap processedBitmap;
    /**
     * The transforms still to run, in order. Each completed one is removed from the head.
     */
    private CopyOnWriteArrayList<Transform> transformList = new CopyOnWriteArrayList<>();
    private boolean bol_ignore_cache;
    private Context context;
    private Bitmap originalBitmap;

    BitmapTask(@NonNull Context context, @NonNull Bitmap bitmap){
        super(context);
        this.context = context;
        originalBitmap = bitmap;
        processedBitmap = null;
    }

    BitmapTask(@NonNull String transformID, @NonNull Context context, @NonNull Bitmap bitmap){
        this(context, bitmap);
        this.transformID = transformID;
    }

    @Override
    @NonNull public BitmapTaskInterface addPadding(int leftRightPaddingDp, int topBottomDp) {
        return transform(new AddPadding(leftRightPaddingDp, topBottomDp));
    }

    @Override
    @NonNull public BitmapTaskInterface cropToSquare() {
        // A repeated CropToSquare only logs a warning; the transform is still appended.
        for (Transform transform : transformList){
            if (transform instanceof CropToSquare){
                Log.w(TAG,"RoundWithStroke, existing CropToSquare transformation");
            }
        }

        return transform(new CropToSquare());
    }

    @Override
    @NonNull public BitmapTaskInterface resize(int width, int height) {
        return transform(new Resize(width, height));
    }

    @Override
    @NonNull public BitmapTaskInterface resize(int length) {
        return transform(new Resize(length));
    }

    @Override
    @NonNull public BitmapTaskInterface rotate(int angle_deg) {
        return transform(new Rotate(angle_deg));
    }

    @Override
    @NonNull public BitmapTaskInterface round() {
        for (Transform transform : transformList){
            if (transform instanceof Round){
                Log.w(TAG,"RoundWithStroke, existing Round transformation");
            }

            if (transform instanceof RoundWithStroke){
                Log.w(TAG,"RoundWithStroke, existing RoundWithStroke transformation");
            }
        }
        return transform(new Round());
    }

    @Override
    @NonNull public BitmapTaskInterface roundWithStroke(int strokeSizeDp, int strokeColor) {
        for (Transform transform : transformList){
            if (transform instanceof Round){
                Log.w(TAG,"RoundWithStroke, existing Round transformation");
            }

            if (transform instanceof RoundWithStroke){
                RoundWithStroke roundWithStroke = (RoundWithStroke) transform;
                // The warning fires if either the stroke width or the color matches. A new
                // RoundWithStroke is appended either way.
                if ((roundWithStroke.strokeWidth == strokeSizeDp) || roundWithStroke.strokeColor == strokeColor){
                    Log.w(TAG,"RoundWithStroke, existing RoundWithStroke transformation");
                }
            }
        }
        return transform(new RoundWithStroke(strokeSizeDp, strokeColor));
    }

    @Override
    @NonNull
    public synchronized BitmapTaskInterface transform(@NonNull Transform transform) {
        // After execute the transform is dropped with a log message, but this is still returned so
        // chained calls keep working.
        if (bol_executed){
            Log.e(TAG,"has already executed");
        } else {
            transformList.add(transform);
        }
        return this;
    }

    @NonNull
    public BitmapTaskInterface ignoreCache(boolean bol_ignore){
        this.bol_ignore_cache = bol_ignore;
        return this;
    }

    @Override
    public void execute(@NonNull final OnCompleteListener<Bitmap> listener) {
        execute(listener, true);
    }

    /**
     * Returns false when the task already ran, when the bitmap or context is null, or on a cache
     * hit. Returns true when the work was queued or the key was already in the queue. On invalid
     * input the listener is never called.
     */
    public synchronized boolean execute(@NonNull final OnCompleteListener<Bitmap> listener, boolean optimize){
        if (bol_executed){
            Log.e(TAG,"has executed before");
            return false;
        }
        bol_executed = true;

        boolean isInvalid = false;

        if (originalBitmap == null){
            isInvalid = true;
            Log.e(TAG,"bitmap is null");
        } else if (context == null){
            isInvalid = true;
            Log.e(TAG,"context is null");
        }

        if (isInvalid){
            transformList.clear();
            originalBitmap = null;
            context = null;
            return false;
        }

        // Optimizing must happen before updateTransformID so that the key describes the transforms
        // that actually run. The rewritten Resize has its own transform ID.
        if (optimize){
            transformList = optimizeTransformList();
        }

        updateTransformID();

        if (bol_ignore_cache == false){
            if (BitmapCache.getInstance().hasCache(transformID)){
                transformList.clear();
                originalBitmap = null;

                // A cache hit is delivered through the main looper rather than inline. The context
                // is needed to get that looper, so it is cleared only inside the runnable.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap cache = BitmapCache.getInstance().getCache(transformID);
                        context = null;

                        listener.onComplete(cache);
                    }
                });

                return false;
            }
        }

        //already in queue
        if (addToReadQueue(transformID, listener) == false){
            // addToReadQueue returning false is treated as the same key already being processed,
            // so this task just releases its references without transforming.
            Log.w(TAG,"already processing the same image with same transformation");
            transformList.clear();
            originalBitmap = null;
            context = null;
            return true;
        }

        // The chain starts from the original bitmap. recursiveTransform never recycles the
        // original because it may be the cached instance.
        processedBitmap = originalBitmap;

        recursiveTransform();
        return true;
    }

    private synchronized CopyOnWriteArrayList<Transform> optimizeTransformList(){
        CopyOnWriteArrayList<Transform> copy = new CopyOnWriteArrayList<>(transformList);
        if (originalBitmap != null){
            for (int a=0; a<copy.size(); a++){
                if (copy.get(a) instanceof CropToSquare){ //if crop to square
                    if ((a+1) < copy.size()){ //if has a future element
                        if (copy.get(a+1) instanceof Resize){ //by resize
                            // A CropToSquare followed by a square Resize of length L is rewritten:
                            // the Resize is removed and a new one is inserted before the crop that
                            // scales the shorter side of the original to L, keeping the aspect
                            // ratio. Example: a 400×800 original with L = 100 becomes Resize(100,
                            // 200) then CropToSquare.
                            if (((Resize) copy.get(a+1)).new_height == ((Resize) copy.get(a+1)).new_width){ //check if length of square crop is same as resize
                                int length_dp = ((Resize) copy.get(a+1)).new_height;
                                copy.remove(a+1);
                                if (originalBitmap.getHeight() > originalBitmap.getWidth()){
                                    copy.add(a, new Resize(length_dp, (int) ((double) originalBitmap.getHeight() * ((double)length_dp/((double)originalBitmap.getWidth() * 1.0)))));
                                } else {
                                    copy.add(a,new Resize((int) ((double) originalBitmap.getWidth() * ((double)length_dp/((double)originalBitmap.getHeight() * 1.0))), length_dp));
                                }
                            }
                        }
                    }
                }
            }
        }

        return copy;
    }

    /**
     * Appends in list order, for example "res42" followed by each transform's ID. It runs once
     * because execute is guarded by bol_executed; a second call would append the IDs again.
     */
    private synchronized void updateTransformID(){
        for (Transform transform : transformList){
            transformID = transformID + transform.getTransformID();
        }
    }

    @NonNull
    public String getTransformID(){
        // The ID is only final after execute, so earlier calls return "".
        if (bol_executed == false){
            Log.e(TAG, "getTransformID, Bitmap has not executed yet");
            return "";
        }

        return transformID;
    }

    private synchronized void recursiveTransform(){
        // The context is re-checked before every step, because transforms may finish after the
        // Activity is gone. An unusable context ends the chain with a null result posted under the
        // key.
        if (BitmapManipulator.canContextStillBeUsed(context) == false){
            Log.d(TAG,"recursiveTransform, context invalidated");
            // Only intermediate bitmaps produced by this chain are recycled; the original is left
            // alone.
            if (processedBitmap != null && processedBitmap != originalBitmap){
                Log.d(TAG,"recursiveTransform, recycle bitmap due to invalid context");
                processedBitmap.recycle();
            }
            context = null;
            processedBitmap = null;
            originalBitmap = null;
            postToQueue(transformID, null);
            return;
        }

        if (processedBitmap != null && transformList.isEmpty() == false) {
            // Runs the head transform and continues from its callback. Example with [Resize,
            // Round]: Resize turns the original into B1 and the original is kept; Round turns B1
            // into B2 and B1 is recycled.
            transformList.get(0).execute(context, processedBitmap, new OnCompleteListener<Bitmap>() {
                @Override
                public void onComplete(@Nullable Bitmap bitmap) {
                    // The previous intermediate is recycled unless the transform returned it
                    // unchanged or it is the original.
                    if ((bitmap != processedBitmap) && (processedBitmap != null) && (originalBitmap != processedBitmap)){
                        processedBitmap.recycle();
                    }

                    processedBitmap = bitmap;
                    transformList.remove(0);
                    recursiveTransform();
                }
            });
        } else {
            // Reached when the list is empty or a transform produced null. A non-null result is
            // cached under the full transform ID.
            if (processedBitmap != null){
                BitmapCache.getInstance().addCache(transformID, processedBitmap);
            } else {
                transformList.clear();
            }

            // Hands the result, which may be null, to the read queue for this key, then drops
            // every reference the task held.
            postToQueue(transformID, processedBitmap);
            context = null;
            processedBitmap = null;
            originalBitmap = null;
        }
    }

}
