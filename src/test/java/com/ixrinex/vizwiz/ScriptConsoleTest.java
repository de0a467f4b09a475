/*
 * Drives the script console through its command field and a JavaScript interpreter bound to it,
 * and checks the info lookup against an example index file, including the white it paints on the
 * shared grid for a found page.
 */
package com.ixrinex.vizwiz;

import static org.junit.Assert.*;

import com.ixrinex.browser.JavaScriptInterpreter;
import com.ixrinex.text.InfoLookup;

import javax.vecmath.Color3f;

import org.junit.Test;

public class ScriptConsoleTest {

    @Test
    public void theConsoleKeepsItsScopeAndShowsErrors() throws Exception {
        ScriptControllerPanel console = new ScriptControllerPanel(null, VizwizFixture.controls());
        console.javaScriptCommand.setText("x = 6 * 7");
        // postActionEvent runs the field's text as a command; history entries are numbered, so
        // command 1 gives result 2: 42 and command 3 gives result 4: 43.
        console.javaScriptCommand.postActionEvent();
        console.javaScriptCommand.setText("x + 1");
        console.javaScriptCommand.postActionEvent();
        assertEquals("2: 42", console.history[7].getText());
        assertEquals("4: 43", console.history[9].getText());
        console.javaScriptCommand.setText("!!");
        // "!!" runs the last command again, and it is logged as entry 5.
        console.javaScriptCommand.postActionEvent();
        assertEquals("5: x + 1", console.history[8].getText());

        JavaScriptInterpreter js = new JavaScriptInterpreter(console);
        // Errors come back as the text processLine returns, and the next lines show that the scope
        // persists between calls.
        assertTrue(js.processLine("var = ;").startsWith("missing variable name"));
        assertTrue(js.processLine("y.z").indexOf("not defined") >= 0);
        assertEquals("undefined", js.processLine("var y = 2"));
        assertEquals("4", js.processLine("y * y"));
    }

    @Test
    public void lookupFindsPagesByHeadwordAndPart() throws Exception {
        InfoLookup index = new InfoLookup("examples/ids.obj");
        // lookup returns the number of matching pages: 5 for the headword alone, 1 once limited to
        // the verb, and 0 for a miss.
        assertEquals(5, index.lookup("signal"));
        assertEquals(1, index.lookup("signal", "verb"));
        assertEquals(0, index.getLookupSection(0));
        assertEquals(180, index.getLookupSectionPage(0));
        assertEquals(0, index.lookup("nothing"));
        assertEquals(0, index.lookup("grid", "verb"));

        // a found page is coloured white on the grid
        VizwizFixture.start();
        // Reset first, so the white checked below can only come from colouring the found page.
        VizModelInfo.resetVisualization();
        index.lookup("signal", "verb");
        VizModelInfo.colorSectionPage(index.getLookupSection(0), index.getLookupSectionPage(0));
        Color3f c = new Color3f();
        // Page 180 lands on vertex 180 × 4 + 3 = 723.
        VizwizFixture.grid().getColor(180 * 4 + 3, c);
        assertEquals(new Color3f(1, 1, 1), c);
    }
}
