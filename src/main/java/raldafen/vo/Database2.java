/*
 * Adds an integer-to-integer fgIdMap to the Database layout, and can be built from a Database to
 * carry the older shape forward. Every field is exposed by reference through plain getters and
 * setters.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database2 implements Serializable {
	private List<RecipeDb3> dbList;
	private Map<Integer, Grocery> groceryMap;
	
	private Map<Integer, Integer> fgIdMap;
	
	public Database2() {
		this.dbList = new ArrayList<>();
		this.groceryMap = new HashMap<Integer, Grocery>();
		this.fgIdMap = new HashMap<>();
	}
	
	/**
	 * Reuses the source's list and map objects rather than copying them, so later changes through
	 * either object are seen by both; fgIdMap starts empty because a Database has none.
	 */
	public Database2(Database db) {
		this.dbList = db.getDbList();
		this.groceryMap = db.getGroceryMap();
		this.fgIdMap = new HashMap<>();
	}
	
	public Database2(List<RecipeDb3> dbList, Map<Integer, Grocery> groceryMap) {
		// Calling this() first creates fgIdMap, which the two arguments do not supply; the empty
		// list and map it also creates are replaced at once.
		this();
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

	public Map<Integer, Integer> getFgIdMap() {
		return fgIdMap;
	}

	public void setFgIdMap(Map<Integer, Integer> fgIdMap) {
		this.fgIdMap = fgIdMap;
	}
}
