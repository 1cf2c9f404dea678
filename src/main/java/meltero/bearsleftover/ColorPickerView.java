package meltero.bearsleftover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour palette: the hue runs from left to right; from top to bottom the colour runs from white
 * through the full colour (at the middle) to black. A touch reports the colour under the finger.
 */
public class ColorPickerView extends View {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] HUES = {
		0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
	};

	private OnColorChangedListener listener;
	private Paint hue_paint = new Paint();
	private Paint shade_paint = new Paint();

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		hue_paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
		// Laid over the hues: white fading out down to the middle, then black fading in.
		shade_paint.setShader(new LinearGradient(0, 0, 0, h,
				new int[] {0xFFFFFFFF, 0x00FFFFFF, 0x00000000, 0xFF000000},
				new float[] {0, 0.5f, 0.5f, 1}, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), hue_paint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), shade_paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (listener != null) {
				listener.colorChanged(getColor(event.getX(), event.getY()));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The same colour as the palette drawn at (x, y), opaque. Points outside the view count as
	 * its nearest edge.
	 */
	int getColor(float x, float y) {
		float fx = Math.min(Math.max(x / getWidth(), 0), 1);
		float fy = Math.min(Math.max(y / getHeight(), 0), 1);
		float[] hsv = new float[3];
		// The hue gradient wraps from red back to red, so 360 is red again.
		hsv[0] = fx * 360 % 360;
		hsv[1] = (fy < 0.5f) ? fy * 2 : 1;
		hsv[2] = (fy < 0.5f) ? 1 : (1 - fy) * 2;
		return Color.HSVToColor(hsv);
	}
}
