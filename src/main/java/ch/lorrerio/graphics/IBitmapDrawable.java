/*
 * Anything that can hand out an Android Bitmap through getBitmap.
 */
package ch.lorrerio.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	
	public Bitmap getBitmap();
	
}
