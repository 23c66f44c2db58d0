/*
 * On every click, passes the panel's current recipe to the controller's add-recipe handler, then
 * shows the menu tab and moves keyboard focus to its table.
 */
package com.ralbera.raldafen.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainViewPanel$47 extends MouseAdapter {

    private MainViewPanel.CustomRenderer renderer;

    MainViewPanel$47(MainViewPanel.CustomRenderer r, MainViewPanel mainViewPanel) {

        super();
        renderer = r;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {

        renderer.mainViewPanel.controller.handleAddRecipeGesture(renderer.mainViewPanel.curRecipe);
        // The tab is selected first so the menu table is showing when it requests focus.
        renderer.mainViewPanel.selectMenuTab();
        renderer.mainViewPanel.jMenuTable.requestFocusInWindow();
    }
}
