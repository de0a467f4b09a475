/*
 * Builds the "Data Source" panel, which switches the live network feed on or off and drives
 * record, play, pause and stop for two numbered files. The network checkbox calls Vizwiz's static
 * socket enable and disable methods. itemStateChanged dispatches each button event by its source
 * to VizModelInfo. threadFinished and threadSuspended let the playback thread push its state back
 * into the buttons. Record and play set VizSocket.temporarilyUnavailable before the model reset
 * and clear it after the record or play call returns.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.VizSocket;
import com.ixrinex.util.ThreadFinished;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * a class for a JPanel offering record/playback/control features
 */
class RecorderControllerPanel extends ControlBox implements ItemListener, ThreadFinished {

  JCheckBox networkDataSource;
  /**
   * For each file, record, play and stop share one ButtonGroup, so only one of them can be
   * selected. Pause is a separate checkbox and can be toggled independently of those three.
   */
  JRadioButton f1rec, f1play;  JCheckBox f1paused; JRadioButton f1stopped;
  JRadioButton f2rec, f2play;  JCheckBox f2paused; JRadioButton f2stopped;
  JRadioButton f3rec, f3play;
  VizwizControllerPanel vizwiz;

  public RecorderControllerPanel(VizwizControllerPanel vizwiz) {
    super("Data Source");
    this.vizwiz = vizwiz;
    ButtonGroup file1Group = new ButtonGroup();
    ButtonGroup file2Group = new ButtonGroup();
    Container ifp = new JPanel();
    // Eleven rows: the network checkbox, then a label and four controls for each of the two files
    // (1 + 5 + 5).
    ifp.setLayout(new GridLayout(11,1));

    // add a checkbox with which to set the data source
    networkDataSource = new JCheckBox("network data source", true);
    ifp.add(networkDataSource);
    networkDataSource.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // When the listener fires, isSelected already holds the new state. Playback unchecks
          // this box through code, which also reaches this listener and disables the socket.
          if (networkDataSource.isSelected()) {
            System.out.println("enabling socket");
            Vizwiz.socketEnable();
          }
          else {
            System.out.println("disabling socket");
            Vizwiz.socketDisable();
          }
        }
    });

    // create and add a single exclusive record checkbox to select a file to record into
    ifp.add(new JLabel("File 1"));
    ifp.add(f1rec = new JRadioButton("record"));
    file1Group.add(f1rec);
    f1rec.addItemListener(this);

    // create and add a checkbox to select a file to playback
    ifp.add(f1play = new JRadioButton("play"));
    file1Group.add(f1play);
    f1play.addItemListener(this);

    ifp.add(f1paused = new JCheckBox("pause"));
    f1paused.addItemListener(this);

    ifp.add(f1stopped = new JRadioButton("stop"));
    file1Group.add(f1stopped);
    f1stopped.addItemListener(this);

    ifp.add(new JLabel("File 2"));
    ifp.add(f2rec = new JRadioButton("record"));
    file2Group.add(f2rec);
    f2rec.addItemListener(this);

    // create and add a checkbox to select a file to playback
    ifp.add(f2play = new JRadioButton("play"));
    file2Group.add(f2play);
    f2play.addItemListener(this);

    ifp.add(f2paused = new JCheckBox("pause"));
    f2paused.addItemListener(this);

    ifp.add(f2stopped = new JRadioButton("stop"));
    file2Group.add(f2stopped);
    f2stopped.addItemListener(this);

    addRow(Box.createGlue(), ifp,  Box.createGlue());
  }

  public void itemStateChanged(ItemEvent e) {
    Object o = e.getSource();
    if (o == f1rec) {
      System.out.println("file 1 record: "+f1rec.isSelected());
      // Recording starts only on a selection event, and only when file 1 is not already the record
      // target. Deselection events are ignored; these also arrive when another button in the group
      // is chosen.
      if (f1rec.isSelected() && VizModelInfo.getRecordFileNumber() != 1) {
        // The flag is raised before the reset and cleared only after recordFile returns, so it
        // covers the whole rebuild.
        VizSocket.temporarilyUnavailable = true;
        VizModelInfo.resetVisualization();
        VizModelInfo.recordFile(1);
        VizSocket.temporarilyUnavailable = false;
      }
    }
    else if (o == f1play) {
      System.out.println("file 1 play: "+f1play.isSelected());
      if (f1play.isSelected()) {
        // This unchecks the network source first, so its listener disables the socket before
        // playback begins.
        networkDataSource.setSelected(false);
        VizSocket.temporarilyUnavailable = true;
        VizModelInfo.resetVisualization();
        // Passing this panel as the ThreadFinished callback lets the playback thread report back
        // through threadFinished and threadSuspended.
        VizModelInfo.playFile(1, this);
        VizSocket.temporarilyUnavailable = false;
      }
    }
    else if (o == f1stopped) {
      System.out.println("file 1 stop: "+f1stopped.isSelected());
      // Only the selection event stops the file; the deselection that follows choosing record or
      // play is ignored.
      if (f1stopped.isSelected())
        VizModelInfo.recplayStop(1);
    }
    else if (o == f2rec) {
      System.out.println("file 2 record: "+f2rec.isSelected());
      if (f2rec.isSelected() && VizModelInfo.getRecordFileNumber() != 2) {
        VizSocket.temporarilyUnavailable = true;
        VizModelInfo.resetVisualization();
        VizModelInfo.recordFile(2);
        VizSocket.temporarilyUnavailable = false;
      }
    }
    else if (o == f2play) {
      System.out.println("file 2 play: "+f2play.isSelected());
      if (f2play.isSelected()) {
        networkDataSource.setSelected(false);
        VizSocket.temporarilyUnavailable = true;
        VizModelInfo.resetVisualization();
        VizModelInfo.playFile(2, this);
        VizSocket.temporarilyUnavailable = false;
      }
    }
    else if (o == f2stopped) {
      System.out.println("file 2 stop: "+f2stopped.isSelected());
      if (f2stopped.isSelected())
        VizModelInfo.recplayStop(2);
    }
    else if (o == f1paused) {
      // Both states of the pause checkbox act: checked pauses the file's thread, unchecked resumes
      // it.
      if (f1paused.isSelected())
        VizModelInfo.pauseThread(1);
      else
        VizModelInfo.resumeThread(1);
    }
    else if (o == f2paused) {
      if (f2paused.isSelected())
        VizModelInfo.pauseThread(2);
      else
        VizModelInfo.resumeThread(2);
    }
  }

  /**
   * If a recorded file has finished playing, select 'stop' to indicate that.
   */
  public void threadFinished(int id) {
    // Any id other than 1 or 2 is ignored. Selecting stop through code deselects play in the group
    // and fires this panel's itemStateChanged, which then calls recplayStop for the same file.
    if (id == 1)
      f1stopped.setSelected(true);
    else if (id == 2)
      f2stopped.setSelected(true);
  }

  /**
   * Checking pause through code fires itemStateChanged, which calls pauseThread again for that
   * file.
   */
  public void threadSuspended(int id) {
    if (id == 1)
      f1paused.setSelected(true);
    else if (id == 2)
      f2paused.setSelected(true);
  }
}
