/*
 * Runnable that reloads the owner's image: it prepares the owner, wraps the provider's data in an
 * APNG reader under the provider's lock, then decodes, builds and applies the result, flushing
 * when asked.
 */
package app.bitmap;

import com.github.penfeizhou.animation.apng.io.APNGReader;
import com.github.penfeizhou.animation.loader.Loader;
import java.io.IOException;

public final class ReloadTask implements Runnable {
	public final BitmapLoader owner;

	public final boolean flushAfter;
	
    public ReloadTask(BitmapLoader owner, boolean flushAfter) {
    	this.owner = owner;
    	this.flushAfter = flushAfter;
    }

	@Override
    public final void run() {
    	BitmapLoader owner = this.owner;
    	owner.prepare();
    	try {
			Loader provider = owner.provider;
    		APNGReader origin;
    		// Read the raw data while holding the provider's lock
    		synchronized(provider) {
        		origin = new APNGReader(provider.obtain());
			}
    		
    		owner.apply(owner.build(owner.decode(origin)));
    		if(flushAfter) {
    			owner.flush();
    		}
    	} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
