/*
 * In-memory database snapshot with recipes, an optional menu, a grocery map keyed by integer, an
 * integer-to-integer id map, marked id strings and a food list. It also carries XML and JSON
 * header strings built from a type name. Every constructor runs the type-only constructor first,
 * which sets the final headers and the starting fields. The other constructors then replace fields
 * with the references they receive. The Database6 constructor carries an older snapshot over under
 * type "cookbook" without its menu.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database6_1 implements Serializable {

	/**
	 * Both headers are final and set once per instance. For type "cookbook", the XML header's
	 * second line is <type>cookbook</type>.
	 */
	public final String XML_HEADER;
	public final String JSON_HEADER;
	protected List<RecipeDb6> dbList;
	protected MenuDb6_1 menu;
	protected Map<Integer, GroceryDb6> groceryMap;
	protected Map<Integer, Integer> fgIdMap;

	protected List<String> markedIdList;

	protected List<FoodDb6> foodList;

	public Database6_1(String type) {
		XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<type>" + type + "</type>";
		JSON_HEADER = "{\"type\"=\"" + type + "\"}";
		dbList = new ArrayList<RecipeDb6>();
		// menu and foodList start as null while the other collections start empty, so callers must
		// check those two for null.
		menu = null;
		groceryMap = new HashMap<Integer, GroceryDb6>();
		fgIdMap = new HashMap<Integer, Integer>();

		markedIdList = new ArrayList<String>();

		foodList = null;
	}

	public Database6_1(String type, List<RecipeDb6> dbList, MenuDb6_1 menu,
			Map<Integer, GroceryDb6> groceryMap, List<String> markedIdList) {
		// This call must come first so the final headers get assigned. The assignments after it
		// replace the empty defaults with the caller's objects, null included.
		this(type);

		this.dbList = dbList;
		this.menu = menu;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
	}

	public Database6_1(Database6 database) {
		// The menu is passed as null, so the source's menu is not carried over. fgIdMap and
		// foodList are set afterwards because the five-argument constructor takes no parameters
		// for them.
		this("cookbook", database.getDbList(), null, database.getGroceryMap(), database.getMarkedIdList());
		fgIdMap = database.getFgIdMap();
		foodList = database.getFoodList();
	}

	public void setDbList(List<RecipeDb6> dbList) {
		this.dbList = dbList;
	}

	public List<RecipeDb6> getDbList() {
		return dbList;
	}

	public void setMenu(MenuDb6_1 menu) {
		this.menu = menu;
	}

	public MenuDb6_1 getMenu() {
		return menu;
	}

	public void setGroceryMap(Map<Integer, GroceryDb6> groceryMap) {
		this.groceryMap = groceryMap;
	}

	public Map<Integer, GroceryDb6> getGroceryMap() {
		return groceryMap;
	}

	public Map<Integer, Integer> getFgIdMap() {
		return fgIdMap;
	}

	public void setFgIdMap(Map<Integer, Integer> fgIdMap) {
		this.fgIdMap = fgIdMap;
	}

	public List<String> getMarkedIdList() {
		return markedIdList;
	}

	public void setMarkedIdList(List<String> markedIdList) {
		this.markedIdList = markedIdList;
	}

	public List<FoodDb6> getFoodList() {
		return foodList;
	}

	public void setFoodList(List<FoodDb6> foodList) {
		this.foodList = foodList;
	}
}
