package com.ixrinex.util.concurrency;

/**
 * A condition that threads wait on until another thread signals it.
 */
public class GuardCondition {

	boolean signalled = false;

	public synchronized void clearCondition() {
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
	 * Blocks until the condition is signalled.
	 */
	public synchronized void awaitCondition() {
		while (!signalled) {
			try {
				wait();
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}
}
