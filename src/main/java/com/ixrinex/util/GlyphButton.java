package com.ixrinex.util;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * A small button that shows a glyph: -11 is a swatch of its foreground colour.
 */
public class GlyphButton extends JButton {

	public static final int COLOR_SWATCH = -11;

	int glyph;

	public GlyphButton(int glyph) {
		this.glyph = glyph;
		setPreferredSize(new Dimension(20, 20));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (glyph == COLOR_SWATCH) {
			g.setColor(getForeground());
			g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
		}
	}
}
