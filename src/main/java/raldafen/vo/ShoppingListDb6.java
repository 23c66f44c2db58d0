package raldafen.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Shopping list of the Db6 menus: grocery items per group id and the recipes left out of the list.
 */
public class ShoppingListDb6 implements Serializable {

	/**
	 * Same shape as ShoppingListDb5 with the Db6 types; both fields stay null until they are set.
	 */
	private Map<Integer, List<GroceryItemDb6>> groceries;
	private List<RecipeDb6> excludedList;

	public void setGroceries(Map<Integer, List<GroceryItemDb6>> groceries) {
		this.groceries = groceries;
	}

	public Map<Integer, List<GroceryItemDb6>> getGroceries() {
		return groceries;
	}

	public void setExcludedList(List<RecipeDb6> excludedList) {
		this.excludedList = excludedList;
	}

	public List<RecipeDb6> getExcludedList() {
		return excludedList;
	}
}
