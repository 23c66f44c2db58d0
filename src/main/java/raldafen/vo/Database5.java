/*
 * Holds RecipeDb5 entries and can be built from any of Database through Database4. Each upgrade
 * converts the source's recipe list with DatabaseTools.convertToRecipeListDb5 and takes over the
 * grocery map, fgIdMap and marked ids by reference wherever the source has them. Sources without
 * marked ids get them from DatabaseTools.getIdList over the converted list. A
 * WrongDataFormatException from the conversion is wrapped in an unchecked RuntimeException, so
 * these constructors declare no checked exception.
 */
package raldafen.vo;

import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.tools.DatabaseTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database5 implements Serializable {
	private List<RecipeDb5> dbList;
	private Map<Integer, Grocery> groceryMap;
	
	private Map<Integer, Integer> fgIdMap;
	
	private List<String> markedIdList;
	
	public Database5() {
		this.dbList = new ArrayList<>();
		this.groceryMap = new HashMap<Integer, Grocery>();
		this.fgIdMap = new HashMap<>();
		this.markedIdList = new ArrayList<>();
	}
	
	public Database5(Database db) {
		try {
			// The conversion runs first because getIdList below reads this.dbList; reversing the
			// two steps would hand it a still-null field.
			this.dbList = DatabaseTools.convertToRecipeListDb5(db.getDbList());
			this.groceryMap = db.getGroceryMap();
			this.fgIdMap = new HashMap<>();
			this.markedIdList = DatabaseTools.getIdList(this.dbList);
		} catch (WrongDataFormatException e) {
			// Wrapping the checked exception, with the original as its cause, lets the failure
			// propagate without a throws clause on the constructor.
			throw new RuntimeException(e);
		}
	}
	
	public Database5(Database2 db) {
		try {
			this.dbList = DatabaseTools.convertToRecipeListDb5(db.getDbList());
			this.groceryMap = db.getGroceryMap();
			this.fgIdMap = db.getFgIdMap();
			this.markedIdList = DatabaseTools.getIdList(this.dbList);
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}		
	}
	
	public Database5(Database3 db) {
		try {
			this.dbList = DatabaseTools.convertToRecipeListDb5(db.getDbList());
			this.groceryMap = db.getGroceryMap();
			this.fgIdMap = db.getFgIdMap();
			this.markedIdList = db.getMarkedIdList();
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}		
	}
	
	public Database5(Database4 db) {
		try {
			this.dbList = DatabaseTools.convertToRecipeListDb5(db.getDbList());
			this.groceryMap = db.getGroceryMap();
			this.fgIdMap = db.getFgIdMap();
			// A Database4 upgraded from an older snapshot holds a null markedIdList, and that null
			// is copied here as is.
			this.markedIdList = db.getMarkedIdList();
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}		
	}
	
	public Database5(List<RecipeDb5> dbList, Map<Integer, Grocery> groceryMap, List<String> markedIdList) {
		// this() provides the empty fgIdMap; the given list, map and marked ids replace the rest.
		this();
		this.dbList = dbList;
		this.groceryMap = groceryMap;
		this.markedIdList = markedIdList;
	}
	
	public void setDbList(List<RecipeDb5> dbList) {
		this.dbList = dbList;
	}
	
	public List<RecipeDb5> getDbList() {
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
