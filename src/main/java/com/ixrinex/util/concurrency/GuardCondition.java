package com.ixrinex.util.concurrency;

/**
 * A condition that threads wait on until another thread signals it.
 */
public class GuardCondition {

	boolean signalled = false;

	public synchronized void clearCondition() {
		// Clearing wakes no one. Waiters block again until the next signal.
		signalled = false;
	}

	/**
	 * Sets the condition and wakes every thread waiting on it.
	 */
	public synchronized void signalCondition() {
		signalled = true;
		notifyAll();
	}

	/**
	 * Blocks until the condition is signalled; an interrupt on the way is kept for the caller.
	 */
	public synchronized void awaitCondition() {
		boolean interrupted = false;
		// Looping guards against spurious wakeups. An interrupt does not end the wait.
		while (!signalled) {
			try {
				wait();
			}
			catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
	}
}
