/*
 * In-memory database snapshot like Database6_1, but its menu is a MenuDb6_2. Every constructor
 * runs the type-only constructor first, which sets the final XML and JSON headers and the starting
 * fields. The other constructors then overwrite fields with the references they receive. The
 * Database6_1 constructor carries recipes, groceries, marked ids, the id map and foods over under
 * type "cookbook", and drops the menu.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database6_2 implements Serializable {

	/**
	 * Both headers are final and fixed per instance. For type "cookbook", the XML header's second
	 * line is <type>cookbook</type>.
	 */
	public final String XML_HEADER;
	public final String JSON_HEADER;
	protected List<RecipeDb6> dbList;
	protected MenuDb6_2 menu;
	protected Map<Integer, GroceryDb6> groceryMap;
	protected Map<Integer, Integer> fgIdMap;

	protected List<String> markedIdList;

	protected List<FoodDb6> foodList;

	public Database6_2(String type) {
		XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<type>" + type + "</type>";
		JSON_HEADER = "{\"type\"=\"" + type + "\"}";
		dbList = new ArrayList<RecipeDb6>();
		// menu and foodList begin as null while the other collections begin empty, so readers must
		// handle null for those two.
		menu = null;
		groceryMap = new HashMap<Integer, GroceryDb6>();
		fgIdMap = new HashMap<Integer, Integer>();

		markedIdList = new ArrayList<String>();

		foodList = null;
	}

	public Database6_2(String type, List<RecipeDb6> dbList, MenuDb6_2 menu,
			Map<Integer, GroceryDb6> groceryMap, List<String> markedIdList) {
		// The delegation must come first so the final headers are set. The assignments that follow
		// replace the defaults with the given objects, null included.
		this(type);

		this.dbList = dbList;
		this.menu = menu;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
	}

	public Database6_2(Database6_1 database) {
		// The source menu is a MenuDb6_1 and is replaced by null, so a converted database has no
		// menu. fgIdMap and foodList are assigned afterwards since the delegated constructor has
		// no parameters for them.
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

	public void setMenu(MenuDb6_2 menu) {
		this.menu = menu;
	}

	public MenuDb6_2 getMenu() {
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
