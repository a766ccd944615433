package com.peldarel.bitmapmanipulator;

import android.graphics.Bitmap;

/**
 * A fluent builder: each method queues one transform in call order and returns the task, so calls
 * chain. In BitmapTask, transforms added after execute are ignored, and execute runs only once.
 */
public interface  BitmapTaskInterface {

     /**
      * Add resize to do list
      * @param width
      * @param height
      * @return Interface
      */
     BitmapTaskInterface resize(int width, int height);

     /**
      * Add resize to do list
      * @param length
      * @return Interface
      */
     BitmapTaskInterface resize(int length);

     /**
      * Add crop to square action to do list
      * @return Interface
      */
     BitmapTaskInterface cropToSquare();

     /**
      * Add padding action to do list
      * @param leftRightPaddingDp
      * @param topBottomPaddingDp
      * @return Interface
      */
     BitmapTaskInterface addPadding(int leftRightPaddingDp, int topBottomPaddingDp);

     /**
      * Add rotation to do list
      * @param angle_deg
      * @return Interface
      */
     BitmapTaskInterface rotate(int angle_deg);

     /**
      * Add transformation to do list
      * @param transform custom transformation
      * @return Interface
      */
     BitmapTaskInterface transform(Transform transform);

     /**
      * Generate a round bitmap ( best with square, with transparent padding )
      * @return Interface
      */
     BitmapTaskInterface round();

     /**
      * Generate a round bitmap following with stroke ( best with square, with transparent padding )
      * @param strokeWidthDp
      * @param strokeColor
      * @return Interface
      */
     BitmapTaskInterface roundWithStroke(int strokeWidthDp, int strokeColor);

     /**
      * Execute and run on done in onComplete UI thread, run bitmap on invalid context ( for example, activity already finish ) will return null
      * @param listener
      */
     void execute(OnCompleteListener<Bitmap> listener);

}
