package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Scroll pane view of the description window; it follows the viewport width, so the description
 * scrolls only vertically.
 */
@SuppressWarnings("serial")
public class TopDescriptionPanel extends JPanel implements Scrollable {

	public TopDescriptionPanel(LayoutManager layout) {
		super(layout);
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
			return visibleRect.width - PropertiesBean.SCROLL_SIZE;
		}
		return visibleRect.height - PropertiesBean.SCROLL_SIZE;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
