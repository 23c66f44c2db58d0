/*
 * Holds per-key shopping list unit data in five parallel HashMaps that share one string key space:
 * a group id, a name, a unit, a grams-per-unit factor and a list of food ids. addData fills the
 * first three maps together, while grams and food ids have their own setters, so a key can be
 * present in some maps and absent from others. removeKey and removeAll touch all five maps, which
 * keeps them in step.
 */
package com.ralbera.raldafen.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShoppingListUnits implements Units {

	/**
	 * Its entry count is what size() reports, so keys stored only through setName, setUnit or the
	 * grams and food id setters are not counted.
	 */
	protected Map<String, Integer> groupIdMap;
	protected Map<String, String> nameMap;
	protected Map<String, String> unitMap;
	protected Map<String, Double> gramsInUnitMap;
	protected Map<String, List<Integer>> foodIdMap;
	
	public ShoppingListUnits() {
		this.groupIdMap = new HashMap<String, Integer>(); 
		this.nameMap = new HashMap<String, String>(); 
		this.unitMap = new HashMap<String, String>(); 
		this.gramsInUnitMap = new HashMap<String, Double>();
		this.foodIdMap = new HashMap<String, List<Integer>>();
	}
	
	/**
	 * Each clone is a new HashMap over the same entries, so the food id lists are shared:
	 * appending through setFoodId(String, Integer) on the copy also changes the source.
	 */
	public ShoppingListUnits(ShoppingListUnits replacements) {
		this(replacements.cloneGroupIds(),
				replacements.cloneNames(),
				replacements.cloneUnits(),
				replacements.cloneGramsInUnits(),
				replacements.cloneFoodIds());
	}
	
	/**
	 * These casts check only that each argument is a Map; a non-Map throws ClassCastException
	 * here, while wrong key or value types go unnoticed until an entry is read. The maps are
	 * stored as given.
	 */
	public ShoppingListUnits(Object groupIdMap, Object nameMap, Object unitMap, Object gramsInUnitMap,
			Object foodIdMap) {
		this.groupIdMap = (Map<String, Integer>) groupIdMap; 
		this.nameMap = (Map<String, String>) nameMap; 
		this.unitMap = (Map<String, String>) unitMap; 
		this.gramsInUnitMap = (Map<String, Double>) gramsInUnitMap;
		this.foodIdMap = (Map<String, List<Integer>>) foodIdMap;
	}

	@Override
	public void removeKey(String key) {
		groupIdMap.remove(key);
		nameMap.remove(key);
		unitMap.remove(key);
		gramsInUnitMap.remove(key);
		foodIdMap.remove(key);
	}
	
	@Override
	public boolean isEqual(Units replacements) {
		if (replacements instanceof ShoppingListUnits) {
			if (groupIdMap.size() != replacements.getGroupIdSize()) {
				return false;
			}
			for (String key : groupIdMap.keySet()) {
				Integer value = groupIdMap.get(key);
				Integer value2 = replacements.getGroupId(key);
				// True when exactly one side is null, or both are non-null and differ; two nulls
				// pass, so a key mapped to null here matches a key missing there.
				if ((value != null || value2 != null)
						&& (value == null || !value.equals(value2))) {
					return false;
				}
			}
			if (nameMap.size() != replacements.getNameSize()) {
				return false;
			}
			for (String key : nameMap.keySet()) {
				String value = nameMap.get(key);
				String value2 = replacements.getName(key);
				if ((value != null || value2 != null)
						&& (value == null || !value.equals(value2))) {
					return false;
				}
			}
			if (unitMap.size() != replacements.getUnitSize()) {
				return false;
			}
			for (String key : unitMap.keySet()) {
				String value = unitMap.get(key);
				String value2 = replacements.getUnit(key);
				if ((value != null || value2 != null)
						&& (value == null || !value.equals(value2))) {
					return false;
				}
			}
			if (gramsInUnitMap.size() != replacements.getGramsInUnitSize()) {
				return false;
			}
			for (String key : gramsInUnitMap.keySet()) {
				Double value = gramsInUnitMap.get(key);
				Double value2 = replacements.getGramsInUnit(key);
				if ((value != null || value2 != null)
						&& (value == null || !value.equals(value2))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public Object cloneGroupIds() {
		return new HashMap<String, Integer>(groupIdMap);
	}

	@Override
	public Object cloneNames() {
		return new HashMap<String, String>(nameMap);
	}
	
	@Override
	public Object cloneUnits() {
		return new HashMap<String, String>(unitMap);
	}

	@Override
	public Object cloneGramsInUnits() {
		return new HashMap<String, Double>(gramsInUnitMap);
	}
	
	@Override
	public Object cloneFoodIds() {
		return new HashMap<String, List<Integer>>(foodIdMap);
	}
	
	/**
	 * An existing key's values in these three maps are replaced.
	 */
	@Override
	public void addData(String key, Integer groupId, String name, String unit) {
		groupIdMap.put(key, groupId);
		nameMap.put(key, name);
		unitMap.put(key, unit);
	}
	
	@Override
	public Integer getGroupId(String key) {
		return groupIdMap.get(key);
	}
	
	@Override
	public void setGroupId(String key, Integer groupId) {
		groupIdMap.put(key, groupId);
	}
	
	@Override
	public int getGroupIdSize() {
		return groupIdMap.size();
	}
	
	@Override
	public String getName(String key) {
		return nameMap.get(key);
	}

	@Override
	public void setName(String key, String name) {
		nameMap.put(key, name);
	}
	
	@Override
	public int getNameSize() {
		return nameMap.size();
	}

	@Override
	public String getUnit(String key) {
		return unitMap.get(key);
	}
	
	@Override
	public void setUnit(String key, String unit) {
		unitMap.put(key, unit);
	}
	
	@Override
	public int getUnitSize() {
		return unitMap.size();
	}

	/**
	 * Returns the live key view, so removing from the set removes map entries, and calling
	 * removeUnit while iterating it throws ConcurrentModificationException.
	 */
	@Override
	public Set<String> getUnitKeys() {
		return unitMap.keySet();
	}
	
	@Override
	public void removeUnit(String key) {
		unitMap.remove(key);
	}
	
	@Override
	public Double getGramsInUnit(String key) {
		return gramsInUnitMap.get(key);
	}

	@Override
	public void setGramsInUnit(String key, Double gramsInUnit) {
		gramsInUnitMap.put(key, gramsInUnit);
	}

	@Override
	public void removeGramsInUnit(String key) {
		gramsInUnitMap.remove(key);
	}

	@Override
	public int getGramsInUnitSize() {
		return gramsInUnitMap.size();
	}
	
	@Override
	public List<Integer> getFoodId(String key) {
		return foodIdMap.get(key);
	}
	
	@Override
	public void setFoodId(String key, List<Integer> foodIds) {
		foodIdMap.put(key, foodIds);
	}
	
	/**
	 * Creates an empty list on first use and then appends, so duplicates collect: two calls with 5
	 * for key k leave [5, 5]. A key mapped to null through the list overload gives null from get,
	 * and the add then throws NullPointerException.
	 */
	@Override
	public void setFoodId(String key, Integer foodId) {
		if (!foodIdMap.containsKey(key)) {
			foodIdMap.put(key, new ArrayList<Integer>());
		}
		foodIdMap.get(key).add(foodId);
	}
	
	@Override
	public int getFoodIdSize() {
		return foodIdMap.size();
	}
	
	@Override
	public Set<String> getFoodIdKeys() {
		return foodIdMap.keySet();
	}

	@Override
	public int size() {
		return groupIdMap.size();
	}

	@Override
	public boolean hasGramsInUnit(String key) {
		return gramsInUnitMap.containsKey(key);
	}

	@Override
	public Set<String> getNameKeys() {
		return nameMap.keySet();
	}

	@Override
	public void removeAll() {
		groupIdMap.clear();
		nameMap.clear();
		unitMap.clear();
		gramsInUnitMap.clear();
		foodIdMap.clear();
	}

	@Override
	public boolean hasUnit(String key) {
		return unitMap.containsKey(key);
	}
	
}
