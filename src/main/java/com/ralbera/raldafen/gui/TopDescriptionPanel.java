package com.ralbera.raldafen.gui;

import java.awt.LayoutManager;

/**
 * Scroll pane view of the description window; it follows the viewport width, so the description
 * scrolls only vertically.
 */
@SuppressWarnings("serial")
public class TopDescriptionPanel extends ScrollablePanel {

	public TopDescriptionPanel(LayoutManager layout) {
		super(layout);
		// Set in the constructor, so the width follows the viewport from the first layout.
		setScrollableWidth(ScrollableSizeHint.FIT);
	}
}
