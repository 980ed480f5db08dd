package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import io.Reader;
import render.RenderParams;

public abstract class BitmapTransform<R extends Reader, W extends kotlinx.coroutines.flow.ddd0_2> {
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int alpha;
	/**
	 * Only the source is fixed at construction, while size, offsets and alpha stay mutable public
	 * fields.
	 */
	public final R source;
	
    public BitmapTransform(R source) {
    	this.source = source;
    }
	
	public abstract Bitmap transform(Canvas canvas, Paint paint, int size, Bitmap preset, RenderParams params);
}
