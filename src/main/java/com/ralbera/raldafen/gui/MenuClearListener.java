/*
 * Handles a menu action by clearing the GUI's menu panel display, then queuing a call that marks
 * its menu properties dirty.
 */
package com.ralbera.raldafen.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class MenuClearListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        gui.menuPanel.display(null);
        // invokeLater runs this on the Swing event thread after the current event handling
        // returns.
        SwingUtilities.invokeLater(new Runnable() {

            public final void run()
            {
                gui.dirtyMenuProperties();
            }
        });
    }

    MenuClearListener(RaldaFenGuiImpl easymenuguiimpl)
    {
        super();
        gui = easymenuguiimpl;
    }

    final RaldaFenGuiImpl gui;
}
