/*
 * Holds RecipeDb6 recipes, a map of GroceryDb6 keyed by integer, fgIdMap, marked ids and a list of
 * FoodDb6. Unlike the earlier snapshots it has no constructor that takes an older database. Every
 * field is exposed by reference through plain getters and setters.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database6 implements Serializable {
	
	private List<RecipeDb6> dbList;

	private Map<Integer, GroceryDb6> groceryMap;
	
	private Map<Integer, Integer> fgIdMap;
	
	private List<String> markedIdList;
	
	/**
	 * foodList is the only field the constructors leave null, and it is set only through
	 * setFoodList.
	 */
	private List<FoodDb6> foodList;
	
	public Database6() {
		this.dbList = new ArrayList<>();
		this.groceryMap = new HashMap<>();
		this.fgIdMap = new HashMap<>();
		this.markedIdList = new ArrayList<>();
	}
	
	public Database6(List<RecipeDb6> dbList, Map<Integer, GroceryDb6> groceryMap, List<String> markedIdList) {
		// this() creates the empty fgIdMap that the arguments do not cover.
		this();
		this.dbList = dbList;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
	}
	
	public void setDbList(List<RecipeDb6> dbList) {
		this.dbList = dbList;
	}
	
	public List<RecipeDb6> getDbList() {
		return this.dbList;
	}
	
	public void setGroceryMap(Map<Integer, GroceryDb6> groceryMap) {
		this.groceryMap = groceryMap;
	}
	
	public Map<Integer, GroceryDb6> getGroceryMap() {
		return this.groceryMap;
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
