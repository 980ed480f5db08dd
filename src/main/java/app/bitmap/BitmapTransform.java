/*
 * Abstract base pairing a source reader with public width, height, offset and alpha fields;
 * subclasses implement transform to produce a Bitmap from canvas, paint, size, preset and writer.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.penfeizhou.animation.io.Reader;
import com.github.penfeizhou.animation.io.Writer;

public abstract class BitmapTransform<R extends Reader, W extends Writer> {
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int alpha;
	public final R source;
	
    public BitmapTransform(R source) {
    	this.source = source;
    }
	
	public abstract Bitmap transform(Canvas canvas, Paint paint, int size, Bitmap preset, W writer);
}
