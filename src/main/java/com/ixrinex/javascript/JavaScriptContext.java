package com.ixrinex.javascript;

/**
 * The place a JavaScript interpreter works for: it is told the context the script runs in.
 */
public interface JavaScriptContext {

	public void setContext(String context);
}
