package com.pelrino.protag.managers;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.observables_and_observers.CrowdManagerObserver;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.peldarel.bitmapmanipulator.BitmapCache;
import com.peldarel.bitmapmanipulator.BitmapManipulator;
import com.peldarel.bitmapmanipulator.BitmapTask;
import com.peldarel.bitmapmanipulator.LocalBitmapFileManager;
import com.peldarel.bitmapmanipulator.OnCompleteListener;

import java.io.File;
import java.util.List;

import static com.pelrino.protag.managers.AppContext.appContext;

/**
 * Process-wide holder that turns a card's stored image into bitmaps for display and writes new
 * card images to local storage.
 */
public class CardBitmapManager {

    private static CardBitmapManager instance;
    private final LocalBitmapFileManager localFileManager = new LocalBitmapFileManager(appContext);

    private CardBitmapManager(){}

    public synchronized static CardBitmapManager getInstance(){
        if(instance == null){
            instance = new CardBitmapManager();
        }
        return instance;
    }

    /**
     * loads original bitmap from local storage if possible. If local file invalid will load from url.
     * Can safely be called regardless of whether local file and url are valid or not, include null checks
     * before using the returned bitmap
     * @param protagCard card to obtain bitmap from
     * @param listener handle loaded or null bitmap
     * @return true if a loading task has started, or false if the bitmap is already cached or there is nothing to load
     */
    private boolean loadBitmapTask(final @NonNull ProtagCard protagCard, final @NonNull OnCompleteListener listener){
        boolean isLoading = true;
        // A stored file path wins over the URL. An empty path counts as absent, so a card with
        // both values blank reaches the last branch and gets null at once.
        if(protagCard.getImageFilePath() != null && protagCard.getImageFilePath().length() != 0){
            //load local file path
            BitmapManipulator.createLocalFileBitmapTask(appContext, protagCard.getImageFilePath(), new OnCompleteListener() {
                @Override
                public void onComplete(@Nullable Object object) {
                    BitmapTask bitmapTask = (BitmapTask)object;
                    if(bitmapTask == null){
                        //local path may be invalid or deleted, clear the file path and try to load using image url
                        protagCard.setImageUrlAndFilePath(protagCard.getImageUrl(),"", protagCard.getImageTimestamp());
                        loadBitmapTask(protagCard, listener);
                    } else {
                        listener.onComplete(bitmapTask);
                    }

                }
            });
            if(BitmapCache.getInstance().hasCache(protagCard.getImageFilePath())){
                isLoading = false;
            }
        } else if(protagCard.getImageUrl() != null && protagCard.getImageUrl().length() != 0) {
            //load url
            BitmapManipulator.createURLBitmapTask(appContext, protagCard.getImageUrl(), listener);
            if(BitmapCache.getInstance().hasCache(protagCard.getImageUrl())){
                isLoading = false;
            }
        } else {
            listener.onComplete(null);
            isLoading = false;
        }
        return isLoading;
    }

    public boolean getOriginalBitmap(final @NonNull ProtagCard protagCard, final @NonNull OnCompleteListener listener){
        ProtagLog.logVerbose(this, "getOriginalBitmap");
        boolean isLoading = loadBitmapTask(protagCard, new OnCompleteListener() {
            @Override
            public void onComplete(@Nullable Object object) {
                BitmapTask bitmapTask = (BitmapTask) object;
                if(bitmapTask == null){
                    listener.onComplete(null);
                } else {
                    bitmapTask.execute(listener);
                }
            }
        });
        return isLoading;
    }

    public boolean getRoundedBitmap(final @NonNull ProtagCard protagCard, final @NonNull OnCompleteListener listener){
        ProtagLog.logVerbose(this, "getRoundedBitmap");
        boolean isLoading = loadBitmapTask(protagCard, new OnCompleteListener() {
            @Override
            public void onComplete(@Nullable Object object) {
                BitmapTask bitmapTask = (BitmapTask) object;
                if(bitmapTask == null){
                    listener.onComplete(null);
                } else {
                    // Crops to a square, scales to the activity picture dimension, then adds a 3
                    // dp white ring. The crop comes first so the circle is not stretched.
                    bitmapTask.cropToSquare().resize(appContext.getResources().getDimensionPixelSize(R.dimen.common_protag_activity_picture_size))
                            .roundWithStroke(ProtagUiHelper.dpToPx(3.0F), ContextCompat.getColor(appContext, R.color.white)).execute(listener);
                }
            }
        });
        return isLoading;
    }

    public boolean getSmallRoundedBitmap(final @NonNull ProtagCard protagCard, final @NonNull OnCompleteListener listener){
        ProtagLog.logVerbose(this, "getSmallRoundedBitmap");
        boolean isLoading = loadBitmapTask(protagCard, new OnCompleteListener() {
            @Override
            public void onComplete(@Nullable Object object) {
                BitmapTask bitmapTask = (BitmapTask) object;
                if(bitmapTask == null){
                    listener.onComplete(null);
                } else {
                    // Same pipeline as the rounded bitmap, but scaled to 35 dp.
                    bitmapTask.cropToSquare().resize(ProtagUiHelper.dpToPx(35.0F))
                            .roundWithStroke(ProtagUiHelper.dpToPx(3.0F), ContextCompat.getColor(appContext, R.color.white)).execute(listener);
                }
            }
        });
        return isLoading;
    }

    private String createLocalFilePath(@NonNull ProtagCard card, @NonNull Bitmap bitmap){
        // Colons are stripped from the MAC and the bitmap's hash code is appended, e.g.
        // "AA:BB:CC:DD:EE:FF" with hash 12345 gives "/AABBCCDDEEFF12345.png". A new bitmap usually
        // gets a new name, so the old file must be deleted separately.
        return LocalBitmapFileManager.appendFilePath(appContext, File.separator + card.getMacAddress().replaceAll(":", "").trim() + bitmap.hashCode() + ".png");
    }

    /**
     * calling this will save the bitmap in your local storage, add the bitmap to the memory cache,
     * call setImage with the given imageUrl and local file path, notify card observers, overwrite your Myprotags
     * to local storage when finish writing to local storage
     * @param protagCard card to save bitmap at
     * @param bitmap data to write to local
     * @param imageUrl string representation of original image's url
     */
    public void setBitmapToCard(final @NonNull ProtagCard protagCard, final @NonNull Bitmap bitmap, final @NonNull String imageUrl){
        // Only cards held by CardManager get a stored image. For any other card, only a crowd
        // info-change event is raised.
        if(!CardManager.getInstance().getCards().contains(protagCard)){
            ProtagLog.logError(CardBitmapManager.class, "setBitmapToCard tried to set bitmap for a card that does not belong to current user");
            CrowdManager.getInstance().notifyCrowdChanged(CrowdManagerObserver.CrowdEvent.INFO_CHANGE);
        } else {
            ProtagLog.logVerbose(CardBitmapManager.class, "setBitmapToCard: " + protagCard.getMacAddress());

            final String oldFilePath = protagCard.getImageFilePath();
            final String newFilePath = getInstance().createLocalFilePath(protagCard, bitmap);
            if(newFilePath != null && newFilePath.length() > 0){
                //set the new bitmap to memory
                BitmapCache.getInstance().addCache(newFilePath, bitmap);
                protagCard.setImage(imageUrl, newFilePath);
                protagCard.notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.INFO);
                //write the file to local storage
                localFileManager.bitmapToLocalFilePath(bitmap, newFilePath, true, new OnCompleteListener() {
                    @Override
                    public void onComplete(@Nullable Object object) {
                        Boolean success = (Boolean) object;
                        if (success != null && success) {
                            //writing to local file success
                            //remove old bitmap and backing file, write MyProtags
                            if (!newFilePath.equals(oldFilePath)) {
                                if(oldFilePath != null && oldFilePath.length() > 0) {
                                    BitmapCache.getInstance().removeCache(oldFilePath);
                                    localFileManager.deleteFileOnFilePath(oldFilePath);
                                }
                            }
                            AppPreferences.getInstance().saveMyProtags();
                            ProtagLog.logVerbose(CardBitmapManager.class, "success");
                        } else {
                            ProtagLog.logError(CardBitmapManager.class, "setBitmapToCard failed to write to local path");
                            //failed to write to local file
                            //reset bitmap cache
                            BitmapCache.getInstance().removeCache(newFilePath);
                            //reset local file references
                            protagCard.setImage(protagCard.getImageUrl(), oldFilePath);
                        }
                        //a card info event will be fired regardless of success or fail
                        //this will cause a duplicate event in the case of successful file write
                        protagCard.notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.INFO);
                    }
                });
            } else {
                ProtagLog.logError(CardBitmapManager.class, "setBitmapToCard local path is invalid");
            }
        }

    }

    public void startupCache(){
        ProtagLog.logVerbose(this, "startupProtagCache");
        for(ProtagCard protagCard : (List<ProtagCard>) CardManager.getInstance().getCards()){
            // The result is not kept here. The call only starts a load for each saved card.
            getOriginalBitmap(protagCard, new OnCompleteListener() {
                @Override
                public void onComplete(@Nullable Object object) {
                    Bitmap bitmap = (Bitmap)object;
                }
            });
        }
    }

    /**
     * The next getInstance builds a fresh manager. References already held keep using this one.
     */
    public synchronized void resetInstance(){
        instance = null;
    }

}
