/*
 * Lays out components by index: 0 and 1 are full-height posts at the left and right edges at their
 * preferred widths, 2 is a bar at its preferred height between them, and 3 fills the rest below
 * the bar. Components after the fourth are not placed. layoutSize serves both the preferred and
 * the minimum size.
 */
package com.ixrinex.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out up to four components: the first two are posts at the left and right edges, the third
 * is the bar between them at the top, and the fourth fills the space under the bar.
 */
public class GoalPostLayout implements LayoutManager {

	int hgap;
	int vgap;

	public GoalPostLayout() {
		this(0, 0);
	}

	public GoalPostLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * A zero size for an index past the last component lets fewer than four components lay out.
	 */
	Dimension size(Container parent, int i, boolean preferred) {
		if (i >= parent.getComponentCount())
			return new Dimension(0, 0);
		Component c = parent.getComponent(i);
		return preferred ? c.getPreferredSize() : c.getMinimumSize();
	}

	Dimension layoutSize(Container parent, boolean preferred) {
		Dimension left = size(parent, 0, preferred);
		Dimension right = size(parent, 1, preferred);
		Dimension bar = size(parent, 2, preferred);
		Dimension fill = size(parent, 3, preferred);
		Insets in = parent.getInsets();
		// Posts 20 and 30 wide, hgap 5, bar 100 and fill 80 wide give 20 + 30 + 10 + 100 = 160,
		// plus the left and right insets.
		int width = left.width + right.width + 2 * hgap + Math.max(bar.width, fill.width);
		int height = Math.max(Math.max(left.height, right.height), bar.height + vgap + fill.height);
		return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int h = parent.getHeight() - in.top - in.bottom;
		int leftWidth = size(parent, 0, true).width;
		int rightWidth = size(parent, 1, true).width;
		int barHeight = size(parent, 2, true).height;
		// Clamped at zero so that a parent narrower than both posts and both gaps gives the bar
		// and fill no negative width.
		int middle = Math.max(0, w - leftWidth - rightWidth - 2 * hgap);
		int n = parent.getComponentCount();
		if (n > 0)
			parent.getComponent(0).setBounds(in.left, in.top, leftWidth, h);
		// The right post is placed against the right inset, not after the bar, so a parent wider
		// than the parts leaves no gap at the right edge.
		if (n > 1)
			parent.getComponent(1).setBounds(in.left + w - rightWidth, in.top, rightWidth, h);
		if (n > 2)
			parent.getComponent(2).setBounds(in.left + leftWidth + hgap, in.top, middle, barHeight);
		if (n > 3)
			parent.getComponent(3).setBounds(in.left + leftWidth + hgap, in.top + barHeight + vgap,
				middle, Math.max(0, h - barHeight - vgap));
	}
}
