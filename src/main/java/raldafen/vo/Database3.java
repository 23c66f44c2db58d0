/*
 * Adds a list of string ids, markedIdList, to the Database2 layout, with one constructor for each
 * older snapshot type so Database or Database2 data can be lifted into this shape. Each upgrade
 * shares the source's collections instead of copying them. Fields the source lacks are filled with
 * empty containers.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database3 implements Serializable {
	private List<RecipeDb3> dbList;
	private Map<Integer, Grocery> groceryMap;
	
	private Map<Integer, Integer> fgIdMap;
	
	private List<String> markedIdList;
	
	public Database3() {
		this.dbList = new ArrayList<>();
		this.groceryMap = new HashMap<Integer, Grocery>();
		this.fgIdMap = new HashMap<>();
		this.markedIdList = new ArrayList<>();
	}
	
	/**
	 * A Database has neither fgIdMap nor marked ids, so both begin empty here.
	 */
	public Database3(Database db) {
		this.dbList = db.getDbList();
		this.groceryMap = db.getGroceryMap();
		this.fgIdMap = new HashMap<>();
		this.markedIdList = new ArrayList<>();
	}
	
	/**
	 * fgIdMap is carried over from the Database2 by reference, and only markedIdList is new and
	 * empty.
	 */
	public Database3(Database2 db) {
		this.dbList = db.getDbList();
		this.groceryMap = db.getGroceryMap();
		this.fgIdMap = db.getFgIdMap();
		this.markedIdList = new ArrayList<>();
	}
	
	public Database3(List<RecipeDb3> dbList, Map<Integer, Grocery> groceryMap, List<String> markedIdList) {
		// this() leaves fgIdMap as an empty map, since the caller gives no value for it.
		this();
		this.dbList = dbList;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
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

	public List<String> getMarkedIdList() {
		return markedIdList;
	}

	public void setMarkedIdList(List<String> markedIdList) {
		this.markedIdList = markedIdList;
	}
	
}
