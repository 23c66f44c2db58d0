/*
 * Wraps one component in a dialog centred on its parent frame, and defers showing or hiding to the
 * event queue.
 */
package com.ralbera.raldafen.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Dialog showing a single panel, positioned relative to its parent.
 */
public class RecipeDialog extends JDialog {

    private JComponent panel;
    private Frame parent;


    public RecipeDialog(Frame parent, JComponent content, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        this.panel = content;
        initComponents();
        this.setLocationRelativeTo(parent);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    @Override
    public void setVisible(final boolean b) {
        // Focus moves to the content when showing and back to the parent when hiding, before the
        // state changes.
        setLocationRelativeTo(parent);
        if (b) {
            panel.requestFocus();
        } else {
            parent.requestFocus();
        }

        // The real setVisible runs later on the event thread, so this returns at once, even for a
        // modal dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showIt(b);
            }
        });
    }

    public void showIt(boolean b) {
        super.setVisible(b);
    }

    @Override
    public void pack() {
        // The window gets the content's preferred size before packing.
        setPreferredSize(panel.getPreferredSize());
        super.pack();
    }

}
