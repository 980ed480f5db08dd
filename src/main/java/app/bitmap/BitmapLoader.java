/*
 * Abstract base for frame decoders that read APNG data through an APNGReader into Rect bounds. The
 * shared waiter set and the Loader source live here, while subclasses implement every decode step.
 */
package app.bitmap;

import android.graphics.Rect;

import com.github.penfeizhou.animation.apng.io.APNGReader;
import com.github.penfeizhou.animation.loader.Loader;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the waiters and the data source that AddWaiterTask, RemoveWaiterTask, EmptyCheckTask and
 * ReloadTask work on; a subclass decodes the frames.
 */
public abstract class BitmapLoader {
	public interface Waiter {
	}

	/**
	 * A HashSet, so a waiter added twice is kept only once.
	 */
	public final Set<Waiter> waiters = new HashSet<>();
	public final Loader provider;

	public BitmapLoader(Loader provider) {
		this.provider = provider;
	}

	public abstract void prepare();

	public abstract Rect decode(APNGReader reader) throws IOException;

	public abstract Rect build(Rect bounds);

	public abstract void apply(Rect bounds);

	public abstract void flush();

	public abstract void release();
}
