/*
 * Runnable that removes one waiter from its owner's waiters collection on whatever thread runs it.
 */
package app.bitmap;

public final class RemoveWaiterTask implements Runnable {
	public final BitmapLoader owner;
	public final BitmapLoader.Waiter waiter;

	public RemoveWaiterTask(BitmapLoader owner, BitmapLoader.Waiter waiter) {
    	this.owner = owner;
    	this.waiter = waiter;
    }
	@Override
	public final void run() {
		owner.waiters.remove(waiter);
	}
}
