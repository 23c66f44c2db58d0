/*
 * Groups grocery items under int keys and keeps a list of excluded recipes. The no-argument
 * constructor leaves both collections null, while ShoppingList(true) starts them empty. Getters
 * and setters hand out and store the collections themselves. copy builds an independent shopping
 * list by copying each grocery item and each recipe.
 */
package com.ralbera.raldafen.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingList {

	private Map<Integer, List<GroceryItemBean>> groceries;
	private List<Recipe> excludedList;
	
	public ShoppingList() {
	}
	
	public ShoppingList(boolean initialize) {
		if (initialize) {
			groceries = new HashMap<Integer, List<GroceryItemBean>>();
			excludedList = new ArrayList<Recipe>();
		}
	}
	
	public ShoppingList copy() {
		ShoppingList shoppingList = new ShoppingList();
		Map<Integer, List<GroceryItemBean>> groceriesCopy = null;
		if (this.groceries != null) {
			groceriesCopy = new HashMap<Integer, List<GroceryItemBean>>();
			for (Map.Entry<Integer, List<GroceryItemBean>> entry : groceries.entrySet()) {
				Integer key = entry.getKey();
				// A key whose list is empty gets no entry in the copy, because its list is only
				// created when an item is found.
				for (GroceryItemBean groceryItemBean : entry.getValue()) {
					if (!groceriesCopy.containsKey(key)) {
						groceriesCopy.put(key, new ArrayList<GroceryItemBean>());
					}
					List<GroceryItemBean> list = groceriesCopy.get(key);
					new GroceryItemBean(groceryItemBean).setName(groceryItemBean.getName());
					list.add(new GroceryItemBean(groceryItemBean));
				}
			}
		}
		// A null groceries map stays null in the copy.
		shoppingList.setGroceries(groceriesCopy);
		
		List<Recipe> excludedListCopy = null;
		if (this.excludedList != null) {
			excludedListCopy = new ArrayList<Recipe>();
			for (Recipe recipe : excludedList) {
				// Null entries are kept as null so positions match the source.
				if (recipe == null) {
					excludedListCopy.add(null);
				} else {
					excludedListCopy.add(new Recipe(recipe));
				}
			}
		}
		shoppingList.setExcludedList(excludedListCopy);
		return shoppingList;
	}

	public void setGroceries(Map<Integer, List<GroceryItemBean>> groceries) {
		this.groceries = groceries;
	}

	public Map<Integer, List<GroceryItemBean>> getGroceries() {
		return groceries;
	}

	public void setExcludedList(List<Recipe> excludedList) {
		this.excludedList = excludedList;
	}

	public List<Recipe> getExcludedList() {
		return excludedList;
	}
}
