/*
 * A titled JPanel on GridBagLayout whose rows of three components are also kept in the rows
 * vector, so a row can be read or replaced by its index. placeRow puts row i at grid row i, giving
 * only the middle column horizontal weight and fill.
 */
package com.ixrinex.vizwiz;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
    A titled box of control rows. Each row has three components: the left and right ones at
    their own size, the middle one stretched between them.
*/

class ControlBox extends JPanel {

    Vector rows = new Vector();

    public ControlBox(String title) {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public void addRow(Component left, Component middle, Component right) {
        rows.addElement(new Component[] {left, middle, right});
        placeRow(rows.size() - 1);
    }

    public Component[] getRow(int i) {
        return (Component[]) rows.elementAt(i);
    }

    /**
     * i must name an existing row; getRow throws for any other index.
     */
    public void setRow(int i, Component left, Container middle, Component right) {
        Component old[] = getRow(i);
        // The old components are removed before the new ones are added into the same grid cells;
        // revalidate then lays the panel out again.
        for (int j = 0; j < old.length; j++) {
            remove(old[j]);
        }
        rows.setElementAt(new Component[] {left, middle, right}, i);
        placeRow(i);
        revalidate();
    }

    void placeRow(int i) {
        Component row[] = getRow(i);
        for (int j = 0; j < row.length; j++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = j;
            c.gridy = i;
            c.weightx = j == 1 ? 1.0 : 0.0;
            c.fill = j == 1 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
            add(row[j], c);
        }
    }
}
