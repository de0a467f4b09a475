/*
 * Builds a modal dialog over the browser's frame that shows the title, Brillig.version and, when
 * the Access object denies full access, an evaluation notice; pressing OK, or Enter because OK is
 * the root pane's default button, disposes it.
 */
package com.ixrinex.browser;

import com.ixrinex.util.Access;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The modal About box: the title, the version, and whether this is an evaluation copy.
 */
public class AboutDialog extends JDialog implements ActionListener {

	JButton ok;

	public AboutDialog(Brillig browser, String title, Access access) {
		super(browser.getFrame(), "About " + title, true);
		JPanel text = new JPanel(new BorderLayout(4, 4));
		text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		text.add(new JLabel(title), BorderLayout.NORTH);
		text.add(new JLabel(Brillig.version), BorderLayout.CENTER);
		if (!access.fullAccessAllowed())
			text.add(new JLabel("This is an evaluation copy."), BorderLayout.SOUTH);
		ok = new JButton("OK");
		ok.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		// pack() must come after every component is added so the dialog sizes to them, and
		// centring on the frame uses that packed size.
		pack();
		setLocationRelativeTo(browser.getFrame());
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
