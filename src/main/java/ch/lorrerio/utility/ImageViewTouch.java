/*
 * An ImageView that zooms with a pinch and pans with a drag. suppMatrix holds only the user's zoom
 * and pan relative to the fitted picture. applyMatrix rebuilds the shown matrix each time as the
 * centre-fit of the drawable followed by suppMatrix. Every touch goes to the scale detector, and
 * to the gesture detector only while no pinch is in progress, so a pinch never also pans. A double
 * tap animates suppMatrix back to identity over FIT_DURATION_MS, with one frame posted per UI
 * loop.
 */
package ch.lorrerio.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import ch.lorrerio.easing.Cubic;
import ch.lorrerio.easing.Easing;

/**
 * An ImageView that zooms with a pinch around the fingers and pans with a drag. A double tap goes
 * back to the fitted picture, animated with a cubic ease-out.
 */
public class ImageViewTouch extends ImageView
{
	/**
	 * The zoom is kept between 1, the fitted picture, and this value.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final float FIT_DURATION_MS = 300f;

	private final Matrix suppMatrix = new Matrix();
	private final Easing easing = new Cubic();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// Clamps the new zoom. Example: at zoom 3.5 with a detector factor of 1.5, 5.25
				// becomes 4, and factor = 4 / 3.5 ≈ 1.143, so postScale lands on exactly 4.
				float scale = Math.max(1f, Math.min(MAX_ZOOM, getScale() * detector.getScaleFactor()));
				float factor = scale / getScale();
				// Scaling around the focus point keeps the spot under the fingers in place while
				// the picture grows.
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// At fitted zoom a drag is ignored, so the picture cannot be moved away from its
				// fitted place.
				if (getScale() > 1f)
				{
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				zoomToFit();
				return true;
			}
		});
	}

	/** A new picture starts fitted. */
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		suppMatrix.reset();
		super.setImageBitmap(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		// Returning true for every event keeps the moves and ups of a gesture coming to this view
		// after its down.
		return true;
	}

	/** The zoom over the fitted picture: 1 when fitted. */
	public float getScale()
	{
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// suppMatrix only ever gets uniform scales and translations, so its X scale is the whole
		// zoom.
		return values[Matrix.MSCALE_X];
	}

	/** Shows the picture fitted in the view, then zoomed and moved by the user's gestures. */
	private void applyMatrix()
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		Matrix matrix = new Matrix();
		// CENTER fits the whole picture inside the view and keeps its aspect ratio; suppMatrix is
		// concatenated after, so zoom and pan act in view coordinates.
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.postConcat(suppMatrix);
		// setImageMatrix takes effect only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	private void zoomToFit()
	{
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// The start values are captured once; each frame is computed from the elapsed time, so
		// slow frames do not stretch the animation.
		final float startScale = values[Matrix.MSCALE_X];
		final float startX = values[Matrix.MTRANS_X];
		final float startY = values[Matrix.MTRANS_Y];
		final long startTime = System.currentTimeMillis();
		post(new Runnable()
		{
			public void run()
			{
				// Clamping to the duration makes the last frame give exactly zoom 1 and
				// translation 0.
				float time = Math.min(FIT_DURATION_MS, System.currentTimeMillis() - startTime);
				// easeOut takes time, begin, change and duration: with startScale 2 the zoom goes
				// from 2 by a change of -1 to 1.
				float scale = (float) easing.easeOut(time, startScale, 1f - startScale, FIT_DURATION_MS);
				suppMatrix.setScale(scale, scale);
				suppMatrix.postTranslate((float) easing.easeOut(time, startX, -startX, FIT_DURATION_MS),
						(float) easing.easeOut(time, startY, -startY, FIT_DURATION_MS));
				applyMatrix();
				// The runnable reposts itself until the duration is reached; each run is one frame
				// on the UI thread.
				if (time < FIT_DURATION_MS)
					post(this);
			}
		});
	}
}
