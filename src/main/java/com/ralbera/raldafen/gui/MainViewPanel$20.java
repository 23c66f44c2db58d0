package com.ralbera.raldafen.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click handler that adds the renderer's current recipe to the menu, then switches to the menu tab
 * and moves focus to the menu table.
 */
final class MainViewPanel$20 extends MouseAdapter
{
    MainViewPanel$20(MainViewPanel.CustomRenderer renderer, MainViewPanel panel)
    {
    	super();
        this.renderer = renderer;
    }
    
    public final void mouseClicked(MouseEvent e){
        // Reaches the panel through the renderer, because the constructor keeps only the renderer.
        renderer.mainViewPanel.controller.handleAddRecipeGesture(renderer.mainViewPanel.curRecipe);
        // load menu tab
        renderer.mainViewPanel.selectMenuTab();
        // set focus on menu table too
        renderer.mainViewPanel.jMenuTable.requestFocusInWindow();
    }
    
    private MainViewPanel.CustomRenderer renderer;
}
