/*
 * Stores RecipeDb4 entries instead of RecipeDb3, alongside the grocery map, fgIdMap and
 * markedIdList. Its constructors from Database, Database2 and Database3 keep the groceries, plus
 * fgIdMap where the source has one. They leave the recipe list unset because the older list holds
 * a different element type.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database4 implements Serializable {
	private List<RecipeDb4> dbList;
	private Map<Integer, Grocery> groceryMap;
	
	private Map<Integer, Integer> fgIdMap;
	
	private List<String> markedIdList;
	
	public Database4() {
		this.dbList = new ArrayList<>();
		this.groceryMap = new HashMap<Integer, Grocery>();
		this.fgIdMap = new HashMap<>();
		this.markedIdList = new ArrayList<>();
	}
	
	public Database4(Database db) {
		// dbList and markedIdList are set to null rather than empty, so a caller must check for
		// null or set them before iterating.
		this.dbList = null;
		this.groceryMap = db.getGroceryMap();
		this.fgIdMap = new HashMap<>();
		this.markedIdList = null;
	}
	
	public Database4(Database2 db) {
		this.dbList = null;
		this.groceryMap = db.getGroceryMap();
		// fgIdMap is shared by reference with the source Database2.
		this.fgIdMap = db.getFgIdMap();
		this.markedIdList = null;
	}
	
	/**
	 * As in the Database2 upgrade, dbList and markedIdList are set to null; the source's marked
	 * ids are not read.
	 */
	public Database4(Database3 db) {
		this.dbList = null;
		this.groceryMap = db.getGroceryMap();
		this.fgIdMap = db.getFgIdMap();
		this.markedIdList = null;
	}
	
	public Database4(List<RecipeDb4> dbList, Map<Integer, Grocery> groceryMap, List<String> markedIdList) {
		// this() supplies an empty fgIdMap, the one field these arguments leave unset.
		this();
		this.dbList = dbList;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
	}
	
	public void setDbList(List<RecipeDb4> dbList) {
		this.dbList = dbList;
	}
	
	public List<RecipeDb4> getDbList() {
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

	public List<String> getMarkedIdList() {
		return markedIdList;
	}

	public void setMarkedIdList(List<String> markedIdList) {
		this.markedIdList = markedIdList;
	}
	
}
