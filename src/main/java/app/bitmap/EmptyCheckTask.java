package app.bitmap;

/**
 * The waiter count is read when the task runs, not when it is created.
 */
public final class EmptyCheckTask implements Runnable {
	public final BitmapLoader owner;
    public EmptyCheckTask(BitmapLoader owner) {
    	this.owner = owner;
    }
	@Override
	public final void run() {
		BitmapLoader owner = this.owner;
		// Release the owner once no waiters remain
		if(owner.waiters.size() == 0) {
			owner.release();
		}
	}
}
