package com.ixrinex.factory;

/**
 * What a load produced: where it came from.
 */
public class FactoryData {

	String url;

	public FactoryData(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
