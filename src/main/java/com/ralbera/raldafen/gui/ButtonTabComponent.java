/*
 * Builds a tab header: a label plus a small close button drawn as a cross. Both find their tab by
 * looking up the content component in the pane each time, not by storing an index. Tab titles
 * therefore keep following their content as tabs are added or removed. Colours come from the
 * UIManager keys "text" and "magentaText"; updateColors has to be called again after those keys
 * change. One static mouse listener shows each button's border only while the pointer is over it.
 */
package com.ralbera.raldafen.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Component to be used as tabComponent; Contains a JLabel to show the text and
 * a JButton to close the tab it belongs to
 */
@SuppressWarnings("serial")
public class ButtonTabComponent extends JPanel {
    private Color textColor;
    private Color magentaColor;
	private final JTabbedPane pane;
	private JComponent content;

	public ButtonTabComponent(final JTabbedPane pane, JComponent content) {
		//unset default FlowLayout' gaps
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// Fails early because both the label and the button look things up in the pane.
		if (pane == null)
			throw new NullPointerException("TabbedPane is null");
		this.pane = pane;
		this.content = content;
		setOpaque(false);

		// make JLabel read titles from JTabbedPane
		JLabel label = new JLabel() {
			public String getText() {
				// The label returns null once the content is no longer in the pane.
				int i = pane.indexOfComponent(content);
				if (i != -1) {
					return pane.getTitleAt(i);
				}
				return null;
			}
		};

		add(label);
		// add more space between the label and the button
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		// tab button
		TabButton button = new TabButton();
		// The button is its own listener, so a click goes straight to its actionPerformed.
		button.addActionListener(button);
		add(button);
		// add more space to the top of the component
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        updateColors();
	}
	
    public void updateColors() {
        textColor = UIManager.getColor("text");
        magentaColor = UIManager.getColor("magentaText");
    }

	/**
	 * One static instance serves every close button; it acts on whichever AbstractButton raised
	 * the event.
	 */
	private static final MouseListener buttonMouseListener = new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
			Component component = e.getComponent();
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				button.setBorderPainted(true);
			}
		}

		public void mouseExited(MouseEvent e) {
			Component component = e.getComponent();
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				button.setBorderPainted(false);
			}
		}
	};

	private class TabButton extends JButton implements ActionListener {
		public TabButton() {
			int size = 17;
			setPreferredSize(new Dimension(size, size));
            setUI(new BasicButtonUI());
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			// The border is hidden until the pointer enters the button; buttonMouseListener
			// toggles it.
			setBorderPainted(false);
			addMouseListener(buttonMouseListener);
			setRolloverEnabled(true);
		}

		public void actionPerformed(ActionEvent e) {
			// The index is looked up at click time, so a tab that has already moved is still
			// closed, and nothing happens if its content is already gone.
			int i = pane.indexOfComponent(content);
			if (i != -1) {
				pane.remove(i);
			}
		}

        //no 3D effects
		public void updateUI() {}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Draws on a copy so that the translate and stroke do not leak into the caller's
			// Graphics; the copy is disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			// shift the image for pressed buttons
			if (getModel().isPressed()) {
				g2.translate(1, 1);
			}
			g2.setStroke(new BasicStroke(2));
			g2.setColor(textColor);
			if (getModel().isRollover()) {
				g2.setColor(magentaColor);
			}
            // On the 17-pixel button the cross runs from (6,6) to (10,10) and from (10,6) to
            // (6,10).
            int margin = 6;
			g2.drawLine(margin, margin, getWidth() - margin - 1, getHeight() - margin - 1);
			g2.drawLine(getWidth() - margin - 1, margin, margin, getHeight() - margin - 1);
			g2.dispose();
		}
	}
}
