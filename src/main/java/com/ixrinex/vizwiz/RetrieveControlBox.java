package com.ixrinex.vizwiz;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A class that does fetch stuff
 */
class RetrieveControlBox extends ControlBox implements ActionListener {

  // Radio buttons selecting the source
  public JRadioButton netSource;
  public JRadioButton fileSource;

  // The display showing the current URL
  public JTextField netField;

  // Buttons to load/reload the URL shown
  public JButton netGo = new JButton("Go");
  public JButton netReload;

  // Buttons to stop loading the URL
  public JButton netStop;

  // The display showing the current file name
  public JTextField fileField;

  // Buttons to select/reload a different file
  public JButton fileChoose = new JButton("Choose...");
  public JButton fileReload;
  public JButton fileSaveas;

  public RetrieveControlBox(String title) {
    super(title);

    // The two radio buttons to set the data source
    ButtonGroup g = new ButtonGroup();
    g.add(netSource = new JRadioButton("Network", true));
    g.add(fileSource = new JRadioButton("File"));
    // Action events come from clicks, not from setSelected, so a subclass can change the selection
    // in code without toggling the socket.
    fileSource.addActionListener(this);
    netSource.addActionListener(this);

    // The URL field
    Container ht = new Box(BoxLayout.X_AXIS);
    netField = new JTextField(40);
    JLabel l1 = new JLabel("URL:");
    ht.add(Box.createHorizontalStrut(4));
    ht.add(l1);
    ht.add(Box.createHorizontalStrut(4));
    Container vt = new Box(BoxLayout.Y_AXIS);
    vt.add(Box.createGlue());
    vt.add(netField);
    vt.add(Box.createGlue());
    ht.add(vt);
    ht.add(Box.createHorizontalStrut(4));

    // The file field
    Container fht = new Box(BoxLayout.X_AXIS);
    fileField = new JTextField(20);
    JLabel fl1 = new JLabel("Name:");
    fht.add(Box.createHorizontalStrut(4));
    fht.add(fl1);
    fht.add(Box.createHorizontalStrut(4));
    Container fvt = new Box(BoxLayout.Y_AXIS);
    fvt.add(Box.createGlue());
    fvt.add(fileField);
    fvt.add(Box.createGlue());
    fht.add(fvt);
    fht.add(Box.createHorizontalStrut(4));

    /* The top line is radio button | url.
     * The bottom line is radio button | file name.
     */
    addRow(netSource, ht, Box.createGlue());
    addRow(fileSource, fht, Box.createGlue());
  }
  
  /**
   * Enable or disable the network socket according to the selected source.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == fileSource) {
      Vizwiz.socketDisable();
    }
    else if (source == netSource) {
      Vizwiz.socketEnable();
    }
  }
}
