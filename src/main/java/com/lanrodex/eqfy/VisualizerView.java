/*
 * Draws the byte array passed to updateVisualizer. In line mode it is drawn as a connected line
 * across the width; in bar mode it is drawn as vertical bars built from FFT value pairs. The mode
 * comes from EQ.barVisual, read when applyPreferences runs. applyPreferences also sets the stroke,
 * colour and bar spacing and clears old data, so it must run before data arrives. Each update
 * stores the array and invalidates the view, and onDraw rebuilds the points.
 */
package com.lanrodex.eqfy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

/** 
 *  Draws either the waveform as a line or FFT data as bars.
 */
public class VisualizerView extends View {

	private byte[] waveform;
	private float[] points;
	private Rect bounds = new Rect();
	private Paint paint = new Paint();
	private boolean useFft = false;
	private SharedPreferences prefs = null;
	private int sampleStep;
	private float density;
	
	private final String colorGreen = "#1c8c38", colorOrange = "#d95521",
					     colorRed = "#e54545", colorBlue = "#698ebf",
					     colorGray = "#b1b1b1";
	
	public void applyPreferences(Context mContext){
		density = getResources().getDisplayMetrics().density;         
		// Density below 2 is raised to 2. Density 3 gives a bar step of 9.
		if(density < 2.0f)
			density = 2.0f;
		
		waveform = null;
		points = null;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		useFft = EQ.barVisual;
		
		if(useFft){
			sampleStep = (int)(3.0f * density);
			if(prefs.getBoolean("isVisThin", true))
				paint.setStrokeWidth(3.5f * density);
			else paint.setStrokeWidth(9.0f * density);
			paint.setAntiAlias(false);
		}
		else{
			paint.setStrokeWidth(2f * density);
			paint.setAntiAlias(true);
		}
			
		
		// visColor is stored as a string: 2 to 5 each pick a fixed colour, and any other number
		// gives green.
		switch(Integer.parseInt(prefs.getString("visColor", "1"))){
		default: paint.setColor(Color.parseColor(colorGreen));
		        break;
		case 2: paint.setColor(Color.parseColor(colorOrange));
				break;
		case 3: paint.setColor(Color.parseColor(colorRed));
				break;
		case 4: paint.setColor(Color.parseColor(colorBlue));
				break;
		case 5: paint.setColor(Color.parseColor(colorGray));
				break;
		}
	}
	
	public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VisualizerView(Context context) {
		super(context);
	}

	public void updateVisualizer(byte[] waveform) {
		this.waveform = waveform;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (waveform != null) {
			int BARS = waveform.length;
			
			// The point buffer is reused and grows only when a longer array arrives.
			if (points == null || points.length < BARS * 4) {
				points = new float[BARS * 4];
			}

			bounds.set(0, 0, getWidth(), getHeight());

			final int width = bounds.width();
			final int height = bounds.height();

			if(useFft){
				int j = 0;
				for (int i = 0, len = waveform.length / sampleStep; i < len; i ++) {
					// Each bar is one vertical line at x = i * 4 * sampleStep, built from the real
					// and imaginary bytes at offset j.
					points[i * 4] = i * 4 * sampleStep;
					points[i * 4 + 2] = i * 4 * sampleStep;
	
					byte rfk = waveform[j + 0];
					byte ifk = waveform[j+ 1];
					j += sampleStep;
					float magnitude = (rfk * rfk + ifk * ifk);
					// Bar height is 11 times log10 of the squared magnitude. Real 3 and imaginary
					// 4 give 25, which yields about 15, so the bar is drawn 30 times density above
					// the bottom.
					int dbValue = (int) (11 * Math.log10(magnitude));
	
					points[i * 4 + 1] = height;
					points[i * 4 + 3] = (height - dbValue * 2 * density);
				}
				canvas.drawLines(points, paint);
				return;
			}
			for (int i = 0; i < BARS - 1; i++) {
				points[i * 4 + 0] = width * i / (BARS - 1);
				// Adding 128 and casting back to byte flips the sign bit. Byte 0 becomes -128,
				// which is placed at the top edge, and -1 becomes 127, which lands near the
				// bottom.
				points[i * 4 + 1] = height / 2
						+ ((byte) (waveform[i] + 128)) * (height / 2)
						/ 128;
				points[i * 4 + 2] = width * (i + 1) / (BARS - 1);
				points[i * 4 + 3] = height / 2
						+ ((byte) (waveform[i + 1] + 128)) * (height / 2)
						/ 128;
			}
			canvas.drawLines(points, paint);
		}
	}
}
