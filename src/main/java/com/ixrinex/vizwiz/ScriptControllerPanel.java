/*
 * Provides a JavaScript command line below a ten-line history of commands and results. In
 * actionPerformed, "!!" replays the previous command taken from the history. Text starting with
 * "lookup" queries an InfoLookup and colors each matching section page through VizModelInfo. Any
 * other text is written to the history, run by the interpreter, and its non-null result is
 * appended as well.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.JavaScriptInterpreter;
import com.ixrinex.browser.ViewableContainer;
import com.ixrinex.javascript.JavaScriptContext;
import com.ixrinex.text.InfoLookup;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A control box with a Javascript command line and a history of results
 */
class ScriptControllerPanel extends ControlBox implements ActionListener, JavaScriptContext {

  JavaScriptInterpreter javaScriptInterpreter;
  JTextField javaScriptCommand;
  JLabel[] history;
  /**
   * Count of history entries written so far, shown as the "n: " prefix. Both commands and results
   * advance it.
   */
  int lineNumber;
  VizwizControllerPanel vcp;
  static final int historyLength = 10;
  InfoLookup infoLookup;

  public ScriptControllerPanel(ViewableContainer vc, VizwizControllerPanel vcp) {
    super("Javascript");
    this.vcp = vcp;

    // Javascript initialization
    javaScriptInterpreter = new JavaScriptInterpreter(this);

    // Text area at the bottom for command entry
    javaScriptCommand = new JTextField(40);
    javaScriptCommand.addActionListener(this);

    // The top area, containing a history of command, plus a line for
    // entering commands.
    Container ifp = new JPanel();
    // One row for each history label plus one for the command field, giving 11 rows.
    ifp.setLayout(new GridLayout(historyLength+1, 1));
    history = new JLabel[historyLength];
    for (int i = 0; i < historyLength; i++) {
      history[i] = new JLabel();
      ifp.add(history[i]);
    }
    ifp.add(javaScriptCommand);
    ifp.setBackground(Color.pink);
    addRow(Box.createGlue(), ifp,  Box.createGlue());
  }

  /**
   * When a line is entered, use the Javascript interpreter to execute
   * the command, then record the results.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == javaScriptCommand) {
      String s = javaScriptCommand.getText();
      if (s.compareTo("!!") == 0) {
        // Reads the second-newest history line, which is the previous command when that command
        // produced a result. An empty line means there is nothing to repeat.
        String r = history[historyLength-2].getText();
        if (r.length() == 0) {
          javaScriptCommand.setText("");
          return;
        }
        // Strips the "n: " prefix written by cycleHistory; for example, "12: a=3" becomes "a=3".
        s = r.substring(r.indexOf(':') + 2);
      } else if (s.indexOf("lookup") == 0) {
        createInfoLookup();
        // Skips "lookup" and one separator character. Plain "lookup" gives an empty key.
        String lookup = s.length() > 7 ? s.substring(7) : "";
        int n = 0;
        System.out.println("Lookup word is '"+lookup+"'");
        // A space after the first character splits the text into a first key and an optional
        // second key. Only the first two tokens are used.
        if (lookup.indexOf(' ') > 0) {
          StringTokenizer t = new StringTokenizer(lookup);
          String hwKey = t.nextToken();
          String pKey = t.hasMoreTokens() ? t.nextToken() : null;
          n = infoLookup.lookup(hwKey, pKey);
        }
        else
          n = infoLookup.lookup(lookup);
        System.out.println("Found in "+n+" sections.");
        for (int i = 0; i < n; i++) {
          int section = infoLookup.getLookupSection(i);
          int page = infoLookup.getLookupSectionPage(i);
          System.out.println("section "+section+", page "+page);
          VizModelInfo.colorSectionPage(section, page);
        }
        javaScriptCommand.setText("");
        return;
      }

      cycleHistory(s);
      String res = javaScriptInterpreter.processLine(s);
      if (res != null)
        cycleHistory(res);
      javaScriptCommand.setText("");
    }
  }

  /**
   * The lookup is built on first use and reused for later queries.
   */
  void createInfoLookup() {
    if (infoLookup == null) {
      infoLookup = new InfoLookup("ids.obj");
    }
  }

  void cycleHistory(String s) {
    // Shifts every entry up one slot, dropping the oldest, so the new line can go in the last
    // slot.
    for (int i = 0; i < historyLength-1; i++) {
      history[i].setText(history[i+1].getText());
    }
    lineNumber++;
    history[historyLength-1].setText(lineNumber +": " + s);
  }

  public void setContext(String s) {
  }
}
