/*
 * Implements Scrollable so an enclosing scroll pane asks this panel for its viewport size, its
 * scroll steps and whether to stretch it. The hint given to setScrollableWidth decides the width
 * stretch. The height is never tied to the viewport, so content taller than the view scrolls
 * vertically.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel for a scroll pane whose width can be tied to the viewport's width.
 */
@SuppressWarnings("serial")
public class ScrollablePanel extends JPanel implements Scrollable {

	/**
	 * NONE keeps the panel's preferred width; FIT makes it as wide as the viewport.
	 */
	public enum ScrollableSizeHint {
		NONE,
		FIT,
	}

	private ScrollableSizeHint scrollableWidth = ScrollableSizeHint.NONE;

	public ScrollablePanel(LayoutManager layout) {
		super(layout);
	}

	public void setScrollableWidth(ScrollableSizeHint scrollableWidth) {
		this.scrollableWidth = scrollableWidth;
		// revalidate makes the scroll pane lay the panel out again, so a changed hint takes effect
		// without waiting for another layout change.
		revalidate();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return PropertiesBean.SCROLL_SIZE;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.HORIZONTAL) {
			// A block step is the visible width or height less one unit step, so one unit of the
			// old view stays in sight; with a unit of 16, a 400-pixel view moves 384.
			return visibleRect.width - PropertiesBean.SCROLL_SIZE;
		}
		return visibleRect.height - PropertiesBean.SCROLL_SIZE;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return scrollableWidth == ScrollableSizeHint.FIT;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
