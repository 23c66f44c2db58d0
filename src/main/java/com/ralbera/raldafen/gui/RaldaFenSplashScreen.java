package com.ralbera.raldafen.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Undecorated window shown while the program starts, with a progress bar for the start steps.
 */
@SuppressWarnings("serial")
public class RaldaFenSplashScreen extends JWindow {

    private JProgressBar progressBar;

    public RaldaFenSplashScreen() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        // A fixed preferred size makes pack give the window 400 × 60.
        panel.setPreferredSize(new Dimension(400, 60));

        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        panel.add(progressBar, BorderLayout.SOUTH);

        setContentPane(panel);
        pack();
        // Called after pack so the size is known; null centers the window on the screen.
        setLocationRelativeTo(null);
    }

    public void setProgressMax(int max) {
        progressBar.setMaximum(max);
    }

    /**
     * Moves the bar to value and shows percent as its text.
     */
    public void setProgress(int value, int percent) {
        // Percent is shown as given, not computed from value and the maximum.
        progressBar.setValue(value);
        progressBar.setString(percent + "%");
    }
}
