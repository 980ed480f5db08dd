/*
 * Runnable that adds one waiter to its owner's waiters collection on whatever thread runs it.
 */
package app.bitmap;

public final class AddWaiterTask implements Runnable {
	public final BitmapLoader owner;
	public final BitmapLoader.Waiter waiter;

	public AddWaiterTask(BitmapLoader owner, BitmapLoader.Waiter waiter) {
    	this.owner = owner;
    	this.waiter = waiter;
    }
	@Override
	public final void run() {
		owner.waiters.add(waiter);
	}
}
