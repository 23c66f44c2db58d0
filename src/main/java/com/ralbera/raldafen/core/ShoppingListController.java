package com.ralbera.raldafen.core;

import com.ralbera.raldafen.bean.GroceryItemBean;

/**
 * ShoppingListController handles changes in the shopping list.
 */
public interface ShoppingListController {
	/**
	 * Handler resets current grocery item in shopping list.
	 */
	public void handleResetCurrentItemInShoppingList();

	/**
	 * Handler is called when GroceryItemBean is changed.
	 */
	public void handleChangeGroceryItem(GroceryItemBean item);

	/**
	 * Handler updates shopping list.
	 */
	public void handleUpdateShoppingList();
	
	/**
	 * Handler saves changed GroceryItemBean object.
	 */
	public void handleSaveChangedGroceryItem(GroceryItemBean item);

}
