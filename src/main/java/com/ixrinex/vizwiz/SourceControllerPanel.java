/*
 * Adds a port field, prefilled from Vizwiz.defaultPort, to the retrieve box's network row. It
 * reads the row built by the superclass, keeps that row's first and last components, and replaces
 * the middle one with a box holding the port label and field.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.ViewableContainer;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A class for a control box for selecting source view elements
 */
class SourceControllerPanel extends RetrieveControlBox {

  public JTextField portField;

  public SourceControllerPanel(ViewableContainer vc) {
    super("Data Source");

    // Row 0 is the network row, which the superclass constructor adds first.
    Component r1[] = super.getRow(0);

    // Set up the port selection field
    JLabel portLabel = new JLabel("Port:");
    portField = new JTextField(String.valueOf(Vizwiz.defaultPort), 6);
    Container ht = new Box(BoxLayout.X_AXIS);
    ht.add(Box.createHorizontalStrut(4));
    Container vt;
    vt = new Box(BoxLayout.Y_AXIS);
    vt.add(Box.createGlue());
    ht.add(vt);
    ht.add(Box.createHorizontalStrut(4));
    ht.add(portLabel);
    ht.add(Box.createHorizontalStrut(4));
    vt = new Box(BoxLayout.Y_AXIS);
    vt.add(Box.createGlue());
    vt.add(portField);
    vt.add(Box.createGlue());
    ht.add(vt);
    ht.add(Box.createHorizontalStrut(4));

    super.setRow(0, r1[0], ht, r1[2]);
  }
}
