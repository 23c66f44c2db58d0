package raldafen.vo;

import com.ralbera.raldafen.vo.GroceryItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Shopping list of MenuDb5: grocery items per group id and the recipes left out of the list.
 */
public class ShoppingListDb5 implements Serializable {

	/**
	 * Both fields stay null until their setters are called; no constructor fills them.
	 */
	private Map<Integer, List<GroceryItem>> groceries;
	private List<RecipeDb5> excludedList;

	public void setGroceries(Map<Integer, List<GroceryItem>> groceries) {
		this.groceries = groceries;
	}

	public Map<Integer, List<GroceryItem>> getGroceries() {
		return groceries;
	}

	public void setExcludedList(List<RecipeDb5> excludedList) {
		this.excludedList = excludedList;
	}

	public List<RecipeDb5> getExcludedList() {
		return excludedList;
	}
}
