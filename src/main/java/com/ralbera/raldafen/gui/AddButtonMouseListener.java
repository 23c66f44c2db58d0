/*
 * Handles a click on the search panel's add button by refreshing the panel's grocery text, reading
 * it back, and sending it to the panel's controller as a save request, with an ingredient only
 * when a food is selected.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Ingredient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddButtonMouseListener extends MouseAdapter {
    private SearchIngredientsPanel.CellRenderer renderer;
    private SearchIngredientsPanel panel;
    
    AddButtonMouseListener(SearchIngredientsPanel.CellRenderer renderer, SearchIngredientsPanel panel) {
        this.renderer = renderer;
        this.panel = panel;        
    }
    
    @Override
    public final void mouseClicked(MouseEvent evt) {

        // This runs before the text field is read, so the description passed on reflects this
        // update.
        panel.updateGroceryText();
        String userGroceryDesc = panel.groceryTextField.getText();
        Ingredient ingredient = null;
        // if there was a specific ingidient saved, then it overrides the default one 
        if (panel.selectedFood != null) {
            ingredient = new Ingredient(panel.selectedFood.getId(), userGroceryDesc);
        }
        // With no selected food, ingredient stays null and the controller receives only the
        // description.
        panel.controller.handleSaveIngredientGesture(userGroceryDesc, ingredient);
    }
}
