package com.ixrinex.util;

/**
 * Told when a numbered worker thread finishes or suspends itself.
 */
public interface ThreadFinished {

	public void threadFinished(int id);

	public void threadSuspended(int id);
}
