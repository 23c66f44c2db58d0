/*
 * Holds one saved set of recipe data as a Gson-mapped bean. It carries a recipe list, an optional
 * menu, grocery and food-group id mappings, marked ids, foods, prices, shopping-list units and
 * constant groceries. The type-only constructor starts the grocery, food-group and marked-id lists
 * and the recipe list empty, and leaves every object-valued part and the food list null. The full
 * constructor runs that first and then overwrites the fields it receives. Gson reads and writes
 * each JsonAdapter-marked list through AlwaysListTypeAdapterFactory instead of its default
 * collection handling. Getters and setters pass references straight through, so callers share the
 * stored lists.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Database7 implements Serializable {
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

	protected PricesDb7 prices;
	
	protected ShoppingListUnitsDb7 shoppingListUnits;
	
	protected ShoppingListDb7 constantGroceries;
	
	/**
	 * Leaves every field null, including the lists. Gson can build instances through this
	 * constructor, so any part missing from the JSON stays null rather than empty.
	 */
	public Database7() {
	}

	public Database7(String type) {
		this.type = type;
		dbList = new ArrayList<RecipeDb7>();
		menu = null;
		groceryMap = new ArrayList<GroceryMap>();
		fgIdMap = new ArrayList<FgIdMap>();
		markedIdList = new ArrayList<String>();
		foodList = null;
		prices = null;
		shoppingListUnits = null;
		constantGroceries = null;
	}
	
	/**
	 * Because this(type) runs first and no argument supplies them, fgIdMap stays the empty list it
	 * created and foodList stays null. A null passed for any list replaces its empty default with
	 * null.
	 */
	public Database7(String type, List<RecipeDb7> dbList, MenuDb7 menu, 
			List<GroceryMap> groceryMap, List<String> markedIdList, PricesDb7 prices, 
			ShoppingListUnitsDb7 shoppingListUnits, ShoppingListDb7 constantGroceries) {
		this(type);
		
		this.dbList = dbList;
		this.menu = menu;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
		this.prices = prices;
		this.shoppingListUnits = shoppingListUnits;
		this.constantGroceries = constantGroceries;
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

	public PricesDb7 getPrices() {
		return prices;
	}

	public void setPrices(PricesDb7 prices) {
		this.prices = prices;
	}

	public ShoppingListUnitsDb7 getShoppingListUnits() {
		return shoppingListUnits;
	}

	public void setShoppingListUnits(ShoppingListUnitsDb7 shoppingListUnits) {
		this.shoppingListUnits = shoppingListUnits;
	}

	public ShoppingListDb7 getConstantGroceries() {
		return constantGroceries;
	}

	public void setConstantGroceries(ShoppingListDb7 constantGroceries) {
		this.constantGroceries = constantGroceries;
	}
}
