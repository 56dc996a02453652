/*
 * Detects swipes on a view by comparing the touch-down and touch-up positions; only a downward
 * swipe has an effect, which is to hide MainActivity's controller. Horizontal movement is checked
 * first, so a diagonal swipe that passes the threshold on both axes counts as horizontal.
 */
package com.calmeria.radiorussia;

import android.view.MotionEvent;
import android.view.View;

public class RelativeLayoutTouchListener implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private MainActivity activity;
        /**
         * Travel threshold in raw MotionEvent pixels; a move must exceed it on an axis to count.
         */
        static final int MIN_DISTANCE = 100;
        private float downX, downY, upX, upY;

        public RelativeLayoutTouchListener(MainActivity activity){
                this.activity = activity;
        }
        public void onRightToLeftSwipe(){
        }

        public void onLeftToRightSwipe(){
        }

        public void onTopToBottomSwipe(){
                activity.hidecontroller();
        }

        public void onBottomToTopSwipe(){
         }

        public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                // Returning true on down is needed so the view keeps receiving the gesture through
                // ACTION_UP.
                case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    }
                case MotionEvent.ACTION_UP: {
                        upX = event.getX();
                        upY = event.getY();

                        // Deltas are positive when the finger moves left or up. For example, down
                        // at y=50 and up at y=200 gives deltaY=-150, a top-to-bottom swipe.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                    // swipe horizontal?
                        if(Math.abs(deltaX) > MIN_DISTANCE){
                        // left or right
                        if(deltaX < 0) { this.onLeftToRightSwipe(); return true; }
                        if(deltaX > 0) { this.onRightToLeftSwipe(); return true; }
                    }

                    // swipe vertical?
                        if(Math.abs(deltaY) > MIN_DISTANCE){
                        // top or down
                        if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
                        if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
                    }

                    // Moves of 100 pixels or less on both axes fall through unconsumed.
                    return false; // We don't consume the event
                }
        }
                // Other actions, such as moves, are left unconsumed.
                return false;
        }

}
