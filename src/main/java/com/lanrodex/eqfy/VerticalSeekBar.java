/*
 * SeekBar that is measured with width and height swapped and drawn on a rotated canvas, so it
 * appears vertical. Touch handling is reimplemented so that vertical position maps to progress 0
 * to 30. The listener is called directly, because setOnSeekBarChangeListener keeps it in this
 * class instead of passing it to SeekBar.
 */
package com.lanrodex.eqfy;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** 
 *  Custom (vertical) slider  
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas mCanvas) {
		// Rotating by -90 degrees turns the horizontal bar upward, and translating by -height
		// brings it back into the visible area.
		mCanvas.rotate(-90);
        mCanvas.translate(-getHeight(), 0);
		super.onDraw(mCanvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are swapped going in and the measured size is swapped coming out, so
		// the parent sees the rotated size.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			if (!isEnabled()) {
			    return false;
			  }
			  switch (event.getAction()) {

			    case MotionEvent.ACTION_DOWN:
			      super.onTouchEvent(event);
			      mListener.onStartTrackingTouch(this);
			      setPressed(true);
			      // falls through to update the progress

			    case MotionEvent.ACTION_MOVE:
			      // The top of the view maps to 30 and the bottom to 0. With height 300 and y 100,
			      // 30 - 10 gives 20. Touches outside the view are clamped to that range.
			      int i = (int) (30 - (30* event.getY() / this.getHeight()));
			      if (i < 0) {
			        i = 0;
			      }
			      if (i > 30) {
			        i = 30;
			      }
			      super.setProgress(i);
			      
			      mListener.onProgressChanged(this, i, true);
	
			      // Re-running the swapped size update makes the drawn bar follow the new
			      // progress.
			      onSizeChanged(getWidth(), getHeight(), 0, 0);
			      break;
	
			    case MotionEvent.ACTION_UP:
			      mListener.onStopTrackingTouch(this);
			      setPressed(false);
			      requestLayout();
			      break;
			      
			    case MotionEvent.ACTION_CANCEL:
			      mListener.onStopTrackingTouch(this);
			      setPressed(false);
				    break;
			  }
			  return true;
		}catch(NullPointerException npe){
			
		}catch(NoClassDefFoundError ncdfe){
			
		}
		return false;
		
	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if(mListener != null)
			mListener.onProgressChanged(this, progress, false);
	}
	
	private OnSeekBarChangeListener mListener;
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener)
	{
		this.mListener = mListener;
	}
}
