/*
 * Builds the grid control box. It reuses DisplayControlBox's listener wiring but enables none of
 * its point, line or face rows. Three checkboxes write orientation flags (swap X and Y, negate X,
 * negate Y) directly into static fields of VizModelInfo, so the flags are shared globally rather
 * than kept in this panel. Other action events go to the inherited handler.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.ViewableContainer;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class GridControllerPanel
    extends DisplayControlBox {

    JCheckBox swapXY;
    JCheckBox changeX;
    JCheckBox changeY;

    JCheckBox showXAxis;
    JCheckBox showYAxis;
    JCheckBox showZAxis;
    JButton colorAxes;

    JCheckBox showXYPlane;
    JCheckBox showXZPlane;
    JCheckBox showYZPlane;

    GridModel gridModel;

    public GridControllerPanel(ViewableContainer vc) {

        // All three flags are false, so the inherited point, line and face controls stay null.
        super("Grid", false, false, false);

        JPanel p;

        // Three rows, one for each orientation checkbox.
        p = new JPanel(new GridLayout(3, 1));

        swapXY = new JCheckBox("Swap X-Y axis", false);
        p.add(swapXY);
        swapXY.addActionListener(this);

        changeX = new JCheckBox("Change X sign", false);
        p.add(changeX);
        changeX.addActionListener(this);

        changeY = new JCheckBox("Change Y sign", false);
        p.add(changeY);
        changeY.addActionListener(this);

        JPanel axesPanel = new JPanel(new GridLayout(1, 3));

        showXAxis = new JCheckBox("X Axis", true);
        axesPanel.add(showXAxis);

        showYAxis = new JCheckBox("Y Axis", true);
        axesPanel.add(showYAxis);

        showZAxis = new JCheckBox("Z Axis", true);
        axesPanel.add(showZAxis);

        JPanel planesPanel = new JPanel(new GridLayout(1, 3));

        showXYPlane = new JCheckBox("XY Plane", true);
        planesPanel.add(showXYPlane);

        showYZPlane = new JCheckBox("YZ Plane", true);
        planesPanel.add(showYZPlane);

        showXZPlane = new JCheckBox("XZ Plane", true);
        planesPanel.add(showXZPlane);

        addRow (Box.createGlue(), p,Box.createGlue());

        gridModel = new GridModel();
    }


    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();

        // Identity comparison is enough here, since these exact checkbox instances registered this
        // listener.
        if (s == swapXY) {
            VizModelInfo.swapXY = swapXY.isSelected();
        }
        else if (s == changeX) {
            VizModelInfo.changeXsign = changeX.isSelected();
        }
        else if (s == changeY) {
            VizModelInfo.changeYsign = changeY.isSelected();
        }
        else {
            // some other button
            super.actionPerformed(e);
        }
    }

}
