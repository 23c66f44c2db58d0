/*
 * Orders Food objects so those whose id is a key in the panel's groceryMap come first; the map is
 * read on every comparison.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.nutritions.vo.Food;

import java.util.Comparator;

// puts foods from the grocery map first
final class GroceryFirstComparator implements Comparator {
    private SearchIngredientsPanel panel;
    
    GroceryFirstComparator(SearchIngredientsPanel panel) {
        this.panel = panel;
    }
    
    public final int compare(Object o1, Object o2) {
        Food nutritionO1 = (Food)o1;
        Food nutritionO2 = (Food)o2;
        boolean containsO1 = panel.groceryMap.containsKey(nutritionO1.getId());
        boolean containsO2 = panel.groceryMap.containsKey(nutritionO2.getId());
        // Both in the map or both outside it fall through to 0, so a stable sort keeps their
        // relative order.
        if ((containsO1 && containsO2) ||
                (!containsO1 && !containsO2)) {
            // do nothing - we leave order unchanged
        }
        else if (containsO1 && !containsO2) {
            // For example, o1 in the map and o2 not gives -1, placing o1 first.
            return -1; 
        }
        else if (!containsO1 && containsO2) {
            return 1;
        }
        return 0;
    }
};
