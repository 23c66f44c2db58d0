/*
 * Handles each action by building a new aD around this listener and starting it; the listener
 * keeps the GUI it was built with.
 */
package com.ralbera.raldafen.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThreadLaunchListener
	implements ActionListener {
    final RaldaFenGuiImpl gui;

    ThreadLaunchListener(RaldaFenGuiImpl easymenuguiimpl) {
        super();
        gui = easymenuguiimpl;
    }

    public final void actionPerformed(ActionEvent e) {
        (new aD(this)).start();
    }
}
