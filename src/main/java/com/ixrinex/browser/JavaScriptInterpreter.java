package com.ixrinex.browser;

import com.ixrinex.javascript.JavaScriptContext;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

/**
 * Evaluates JavaScript a line at a time, in one scope that lasts from line to line.
 */
public class JavaScriptInterpreter {

	JavaScriptContext context;
	Scriptable scope;
	int lineNumber = 0;

	public JavaScriptInterpreter(JavaScriptContext context) {
		this.context = context;
		Context cx = Context.enter();
		try {
			scope = cx.initStandardObjects();
		}
		finally {
			Context.exit();
		}
	}

	/**
	 * @return the line's value as text, or the error's message for a line that fails
	 */
	public String processLine(String line) {
		Context cx = Context.enter();
		try {
			Object result = cx.evaluateString(scope, line, "line", ++lineNumber, null);
			return Context.toString(result);
		}
		catch (RhinoException e) {
			return e.getMessage();
		}
		finally {
			Context.exit();
		}
	}
}
