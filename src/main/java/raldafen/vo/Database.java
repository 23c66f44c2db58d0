/*
 * Holds a serializable snapshot of recipes and groceries: a list of RecipeDb3 entries and a map of
 * Grocery objects keyed by integer. The getters and setters return and replace the stored
 * references directly, so callers share the same collections.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database implements Serializable {
	private List<RecipeDb3> dbList;
	private Map<Integer, Grocery> groceryMap;
	
	/**
	 * The no-argument constructor leaves dbList null, so getDbList returns null until setDbList is
	 * called; only groceryMap starts as an empty map.
	 */
	public Database() {
		this.groceryMap = new HashMap<Integer, Grocery>();
	}
	
	public Database(List<RecipeDb3> dbList, Map<Integer, Grocery> groceryMap) {
		this.dbList = dbList;
		this.groceryMap = groceryMap;
	}
	
	public void setDbList(List<RecipeDb3> dbList) {
		this.dbList = dbList;
	}
	
	public List<RecipeDb3> getDbList() {
		return this.dbList;
	}
	
	public void setGroceryMap(Map<Integer, Grocery> groceryMap) {
		this.groceryMap = groceryMap;
	}
	
	public Map<Integer, Grocery> getGroceryMap() {
		return this.groceryMap;
	}
}
