package com.ixrinex.util;

/**
 * Stand-in for the maker's licence check. A licence key would be verified by the maker's own
 * check, which is not here: no key verifies, so every copy runs as an evaluation copy.
 * An evaluation copy is allowed while it has not expired; -1 days means it never expires.
 */
public class Access {

	String product;
	int evaluationDays;

	/**
	 * @param product the product's title
	 * @param evaluationDays how long an evaluation copy runs, -1 for no end
	 */
	public Access(String product, int evaluationDays) {
		this.product = product;
		this.evaluationDays = evaluationDays;
	}

	/**
	 * @return true for a licensed copy or an evaluation copy that has not expired
	 */
	public boolean accessAllowed() {
		// no start date of an evaluation is recorded here, so only an unlimited one runs
		return fullAccessAllowed() || evaluationDays < 0;
	}

	/**
	 * @return true only for a copy whose licence key verifies
	 */
	public boolean fullAccessAllowed() {
		return false;
	}
}
