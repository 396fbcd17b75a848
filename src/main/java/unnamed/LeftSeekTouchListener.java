package unnamed;

import android.view.MotionEvent;
import android.view.View;

class LeftSeekTouchListener implements View.OnTouchListener {

    private LayoutInitializer owner;

    LeftSeekTouchListener(LayoutInitializer owner) {this.owner = owner;}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keep the parent from intercepting touch events
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            // Requested on every down and move because the parent clears the flag on a new
            // gesture; returning false still lets the SeekBar act.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Let the SeekBar handle the event
        return false;
    }
}
