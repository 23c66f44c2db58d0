/*
 * An action listener that, on each event, starts a new SynchDataThread and passes it this
 * listener.
 */
package com.ralbera.raldafen.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RaldaFenGuiImpl$48 implements ActionListener {
    final RaldaFenGuiImpl this$0;

    RaldaFenGuiImpl$48(RaldaFenGuiImpl impl) {
        this$0 = impl;
    }

    // Starts the data synchronization in its own thread
    public final void actionPerformed(ActionEvent event) {
        new SynchDataThread(this).start();
    }
}
