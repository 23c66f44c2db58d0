/*
 * Declares the keyed shopping list unit operations that ShoppingListUnits implements: per-key
 * getters and setters, sizes and key sets for group id, name, unit, grams-per-unit and food id
 * entries, plus whole-key removal, clearing and comparison.
 */
package com.ralbera.raldafen.bean;

import java.util.List;
import java.util.Set;

public interface Units {

	void removeKey(String key);

	boolean isEqual(Units units);

	/**
	 * The clone methods return Object, so callers must cast the result to the concrete map type.
	 */
	Object cloneGroupIds();

	Object cloneNames();

	Object cloneUnits();

	Object cloneGramsInUnits();

	Object cloneFoodIds();

	void addData(String key, Integer groupId, String name, String unit);

	Integer getGroupId(String key);

	void setGroupId(String key, Integer groupId);
	
	int getGroupIdSize();
	
	String getName(String key);

	void setName(String key, String name);

	int getNameSize();

	String getUnit(String key);

	void setUnit(String key, String unit);
	
	int getUnitSize();
	
	Set<String> getUnitKeys();
	
	void removeUnit(String key);
	
	Double getGramsInUnit(String key);

	void setGramsInUnit(String key, Double gramsInUnit);

	void removeGramsInUnit(String key);

	int getGramsInUnitSize();
	
	List<Integer> getFoodId(String key);
	
	void setFoodId(String key, List<Integer> foodIds);
	
	void setFoodId(String key, Integer foodId);
	
	int getFoodIdSize();
	
	Set<String> getFoodIdKeys();

	int size();

	boolean hasGramsInUnit(String key);

	Set<String> getNameKeys();

	void removeAll();

	boolean hasUnit(String key);

}
