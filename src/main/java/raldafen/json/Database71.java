/*
 * Uses the same Gson-mapped layout as Database7 for recipes, menu, grocery and food-group
 * mappings, marked ids and foods. A single SettingsDb7 takes the place of the separate prices,
 * shopping-list units and constant groceries. The type-only constructor starts the recipe,
 * grocery, food-group and marked-id lists empty and leaves menu, foods and settings null. The full
 * constructor runs that first and then overwrites what it is given. JsonAdapter-marked lists go
 * through AlwaysListTypeAdapterFactory, and accessors pass references directly.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Database71 implements Serializable {
	private String type;
	
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	protected List<RecipeDb7> dbList;
	
	protected MenuDb7 menu;
	
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	protected List<GroceryMap> groceryMap;

	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	protected List<FgIdMap> fgIdMap;
	
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	protected List<String> markedIdList;

	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	protected List<FoodDb7> foodList;

	protected SettingsDb7 settings;
	
	/**
	 * Gson can build instances through this constructor, which leaves every field null, so any
	 * part absent from the JSON stays null instead of empty.
	 */
	public Database71() {
	}

	public Database71(String type) {
		this.type = type;
		dbList = new ArrayList<RecipeDb7>();
		menu = null;
		groceryMap = new ArrayList<GroceryMap>();
		fgIdMap = new ArrayList<FgIdMap>();
		markedIdList = new ArrayList<String>();
		foodList = null;
		settings = null;
	}
	
	/**
	 * This(type) runs first, so fgIdMap keeps its empty list and foodList stays null, since no
	 * argument covers them. A null passed for a list overwrites its empty default.
	 */
	public Database71(String type, List<RecipeDb7> dbList, MenuDb7 menu, 
			List<GroceryMap> groceryMap, List<String> markedIdList, SettingsDb7 settings) {
		this(type);
		
		this.dbList = dbList;
		this.menu = menu;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
		this.settings = settings;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setDbList(List<RecipeDb7> dbList) {
		this.dbList = dbList;
	}

	public List<RecipeDb7> getDbList() {
		return dbList;
	}

	public void setMenu(MenuDb7 menu) {
		this.menu = menu;
	}

	public MenuDb7 getMenu() {
		return menu;
	}
	
	public void setGroceryMap(List<GroceryMap> groceryMap) {
		this.groceryMap = groceryMap;
	}

	public List<GroceryMap> getGroceryMap() {
		return groceryMap;
	}

	public List<FgIdMap> getFgIdMap() {
		return fgIdMap;
	}

	public void setFgIdMap(List<FgIdMap> fgIdMap) {
		this.fgIdMap = fgIdMap;
	}

	public List<String> getMarkedIdList() {
		return markedIdList;
	}

	public void setMarkedIdList(List<String> markedIdList) {
		this.markedIdList = markedIdList;
	}

	public List<FoodDb7> getFoodList() {
		return foodList;
	}

	public void setFoodList(List<FoodDb7> foodList) {
		this.foodList = foodList;
	}

	public SettingsDb7 getSettings() {
		return settings;
	}

	public void setSettings(SettingsDb7 settings) {
		this.settings = settings;
	}
}
