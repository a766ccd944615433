/*
 * Deduplicates concurrent bitmap reads by path. addToReadQueue tells the caller whether to start
 * the work, and postToQueue later hands the result to every waiting listener and drops that path's
 * entry. The list is static, so all instances and subclasses share it.
 */
package com.peldarel.bitmapmanipulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

abstract class ReadQueueManagerAbstract {
    /**
     * Created by the first constructor call, so an instance must exist before the static methods
     * are used.
     */
    private static CopyOnWriteArrayList<ReadQueue> readQueueList;
    @NonNull
    final Context context;

    ReadQueueManagerAbstract(@NonNull Context context) {
        this.context = context.getApplicationContext();
        if (readQueueList == null) {
            readQueueList = new CopyOnWriteArrayList<>();
        }
    }

    static boolean addToReadQueue(@NonNull String path, @NonNull OnCompleteListener<Bitmap> onCompleteListener) {
        boolean isNewRequest = true;

        for (ReadQueue readQueueChecker : readQueueList) {
            if (readQueueChecker.path.equals(path)) {
                isNewRequest = false;
                readQueueChecker.addListener(onCompleteListener);
                break;
            }
        }

        if (isNewRequest) {
            readQueueList.add(new ReadQueue(path, onCompleteListener));
        }

        // True means the caller owns the read and must call postToQueue for this path later; false
        // means the listener joined a read already running.
        return isNewRequest;
    }


    static void postToQueue(@NonNull String path, @Nullable Bitmap bitmap) {
        for (ReadQueue readQueue : readQueueList) {
            if (readQueue.path.equals(path)) {
                readQueue.postToAllListener(bitmap);
                readQueueList.remove(readQueue);
                break;
            }
        }
    }
}
