/*
 * Wraps a given panel in a borderless scroll pane, placing it in one GridBagLayout cell that
 * stretches it horizontally, so it grows and scrolls vertically.
 */
package com.ralbera.raldafen.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * GridBagLayoutTagPanel enables only vertical scrolling/growth for grid bag layout.
 *
 */
public class GridBagLayoutTagPanel extends JPanel {

	public GridBagLayoutTagPanel(JPanel content) {
		// A default GridLayout with one child lets the scroll pane fill this whole panel.
		super(new GridLayout());
		final ScrollablePanel panel = new ScrollablePanel(new GridBagLayout());
		panel.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
		GridBagConstraints tagPanelConstraints = new GridBagConstraints();
		tagPanelConstraints.ipadx = 5;
		tagPanelConstraints.ipady = 5;
		JPanel tagPanel = new JPanel(new BorderLayout());
		tagPanel.add(content, BorderLayout.CENTER);
		tagPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		tagPanelConstraints.gridx = 1;
		// Both weights give this cell all spare space, but fill stretches the content only across.
		tagPanelConstraints.weightx = 1;
		tagPanelConstraints.weighty = 1;
		panel.add(tagPanel, tagPanelConstraints);
		sp = new JScrollPane(panel);
		sp.setBorder(BorderFactory.createEmptyBorder());
		add(sp);
	}
	
	public void updateBackground(Color backgroundColor) {
		// Colours the viewport, showing wherever the view leaves it uncovered.
		sp.getViewport().setBackground(backgroundColor);
	}

	private JScrollPane sp;
}
