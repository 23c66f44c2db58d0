/*
 * Holds a weekly meal plan as six parallel slot structures, one per Menu.Meal ordinal. Each slot
 * maps a week-day number to a list of recipes and, separately, to a list of meal codes. The codes
 * describe how a slot is filled: eat out, left-overs, random, repeat or a specific recipe. Entries
 * are added, set and removed by (weekDay, meal, index). fillRestWithDefaultValues pads unfilled
 * slots with null recipes and empty code lists, which getAllRecipes and refreshRecipeList later
 * skip when building the deduplicated recipe list and grocery map. Several size queries report a
 * fixed 1 when PropertiesBean reports the free version.
 */
package com.ralbera.raldafen.bean;

import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.MenuTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Menu {
	private String id = null;
	/**
	 * Flat recipe list rebuilt by refreshRecipeList; no constructor sets it, so setRecipes must
	 * run before refreshRecipeList or getHalfClonedMenu.
	 */
	private List<Recipe> recipes;
	/**
	 * Index is the Meal ordinal (0..5); each map is keyed by week-day number, and its lists may
	 * hold null placeholders.
	 */
	private List<Map<Integer, List<Recipe>>> meals;
	/**
	 * Parallel to meals: same slot index and week-day keys, holding the codes for those slots.
	 */
	private List<Map<Integer, List<MealCode>>> mealCodes;
	private ShoppingList shoppingList;
	private Map<Integer, GroceryBean> groceryMap;
	private int startFrom;
	private String currency;

	public Menu() {
		meals = new ArrayList<Map<Integer, List<Recipe>>>();
		mealCodes = new ArrayList<Map<Integer, List<MealCode>>>();
		for (int i = 0; i < 6; i++) {
			meals.add(new HashMap<Integer, List<Recipe>>());
			mealCodes.add(new HashMap<Integer, List<MealCode>>());
		}
		groceryMap = new HashMap<Integer, GroceryBean>();
	}

	/**
	 * Passing false leaves meals and mealCodes null, so the caller must supply them through
	 * setMeals and setMealCodes before any slot method is used.
	 */
	public Menu(boolean createMenu) {
		if (createMenu) {
			meals = new ArrayList<Map<Integer, List<Recipe>>>();
			mealCodes = new ArrayList<Map<Integer, List<MealCode>>>();
			for (int i = 0; i < 6; i++) {
				meals.add(new HashMap<Integer, List<Recipe>>());
				mealCodes.add(new HashMap<Integer, List<MealCode>>());
			}
		} else {
			meals = null;
			mealCodes = null;
		}
		groceryMap = new HashMap<Integer, GroceryBean>();
	}

	/**
	 * Copies the per-day lists so that edits to slots in the copy leave the original's lists
	 * unchanged, but the Recipe and MealCode objects themselves are shared. Id and shopping list
	 * are not carried over, and the grocery map starts empty.
	 */
	public static Menu getHalfClonedMenu(Menu originalMenu) {
		Menu clonedMenu = new Menu(false);
		clonedMenu.setRecipes(new ArrayList<Recipe>(originalMenu.getRecipes()));
		clonedMenu.setMeals(cloneMeals(originalMenu.getMeals()));
		clonedMenu.setMealCodes(cloneMealCodes(originalMenu.getMealCodes()));
		clonedMenu.setStartFrom(originalMenu.getStartFrom());
		clonedMenu.setCurrency(originalMenu.getCurrency());
		return clonedMenu;
	}

	/**
	 * Two-level copy: a new list, new maps and new ArrayLists per day, with the same recipe
	 * references.
	 */
	public static List<Map<Integer, List<Recipe>>> cloneMeals(
			List<Map<Integer, List<Recipe>>> mealsList) {
		List<Map<Integer, List<Recipe>>> clonedMealsList = new ArrayList<Map<Integer, List<Recipe>>>();
		for (Map<Integer, List<Recipe>> mealsMap : mealsList) {
			Map<Integer, List<Recipe>> clonedMealsMap = new HashMap<Integer, List<Recipe>>();
			for (Integer day : mealsMap.keySet()) {
				clonedMealsMap.put(day, new ArrayList<Recipe>(mealsMap.get(day)));
			}
			clonedMealsList.add(clonedMealsMap);
		}
		return clonedMealsList;
	}

	public static List<Map<Integer, List<MealCode>>> cloneMealCodes(
			List<Map<Integer, List<MealCode>>> mealsCodeList) {
		List<Map<Integer, List<MealCode>>> clonedMealsCodeList = new ArrayList<Map<Integer, List<MealCode>>>();
		for (Map<Integer, List<MealCode>> mealsCodeMap : mealsCodeList) {
			Map<Integer, List<MealCode>> clonedMealsCodeMap = new HashMap<Integer, List<MealCode>>();
			for (Integer day : mealsCodeMap.keySet()) {
				clonedMealsCodeMap.put(day, new ArrayList<MealCode>(mealsCodeMap.get(day)));
			}
			clonedMealsCodeList.add(clonedMealsCodeMap);
		}
		return clonedMealsCodeList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Walks seven days through MenuTools.getWeekDay and every meal slot. An empty recipe slot gets
	 * a fresh list plus one null recipe per existing code entry, so both lists line up by index.
	 * Example: a slot with codes [RANDOM, REPEAT] and no recipes becomes [null, null]. A slot
	 * without codes then gets an empty code list. In the free version both sizes read as 1, so
	 * nothing is filled.
	 */
	public void fillRestWithDefaultValues() {
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < meals.size(); j++) {
				int weekDay = MenuTools.getWeekDay(i);
				if (getRecipeSize(weekDay, j) == 0) {
					setDefault(weekDay, j);
					for (int k = 0; k < getRecipeCodeSize(weekDay, j); k++) {
						addRecipe(weekDay, null, j);
					}
				}
				if (getRecipeCodeSize(weekDay, j) == 0) {
					setDefaultCode(weekDay, j);
				}
			}
		}
	}

	/**
	 * Deduplicates through a HashSet, so order is lost and equality follows Recipe's equals and
	 * hashCode. The list is cleared and refilled in place, keeping its identity, and the refreshed
	 * list is then passed with the current map to the model to produce the new grocery map.
	 */
	public void refreshRecipeList(Model mainModel) {
		Set<Recipe> mealsRecipes = new HashSet<Recipe>(getAllRecipes());
		recipes.clear();
		recipes.addAll(mealsRecipes);
		groceryMap = mainModel.getGroceries(recipes, groceryMap);
	}

	/**
	 * Collects non-null recipes from the slots switched on in the properties; duplicates are kept
	 * and null placeholders are skipped.
	 */
	public List<Recipe> getAllRecipes() {
		List<Recipe> recipe = new ArrayList<Recipe>();
		boolean showBreakfast = PropertiesBean.getProperty("raldafen.menu.showBreakfast", true);
		boolean showSecondBreakfast = PropertiesBean.getProperty("raldafen.menu.showSecondBreakfast", false);
		boolean showLunch = PropertiesBean.getProperty("raldafen.menu.showLunch", true);
		boolean showTea = PropertiesBean.getProperty("raldafen.menu.showTea", false);
		boolean showDinner = PropertiesBean.getProperty("raldafen.menu.showDinner", true);
		boolean showSnack = PropertiesBean.getProperty("raldafen.menu.showSnack", false);
		// Order must match Meal ordinals, because index i here selects meals.get(i).
		boolean[] showMeals = new boolean[] {
											 showBreakfast,
											 showSecondBreakfast,
											 showLunch,
											 showTea,
											 showDinner,
											 showSnack
		};
		for (int i = 0; i < showMeals.length; i++) {
			if (showMeals[i]) {
				for (List<Recipe> recipeList : meals.get(i).values()) {
					for (Recipe r : recipeList) {
						if (r != null) {
							recipe.add(r);
						}
					}
				}
			}
		}
		return recipe;
	}

	public List<Recipe> getRecipes() {
		return recipes;
	}

	public void setRecipes(List<Recipe> recipes) {
		this.recipes = recipes;
	}

	public void removeMeal(int weekDay, int meal, int index) {
		if (meals.get(meal).containsKey(weekDay)) {
			meals.get(meal).get(weekDay).remove(index);
		}
	}

	public void removeMealCode(int weekDay, int meal, int index) {
		if (mealCodes.get(meal).containsKey(weekDay)) {
			mealCodes.get(meal).get(weekDay).remove(index);
		}
	}

	/**
	 * The free version always reports 1, whatever the slot holds; otherwise a day missing from the
	 * map counts as 0.
	 */
	public int getRecipeSize(int weekDay, int meal) {
		if (PropertiesBean.isFreeVersion()) {
			return 1;
		} else {
			if (meals.get(meal).containsKey(weekDay)) {
				return meals.get(meal).get(weekDay).size();
			}
		}
		return 0;
	}

	public int getRecipeCodeSize(int weekDay, int meal) {
		if (PropertiesBean.isFreeVersion()) {
			return 1;
		} else {
			if (mealCodes.get(meal).containsKey(weekDay)) {
				return mealCodes.get(meal).get(weekDay).size();
			}
		}
		return 0;
	}

	public void clearMeal(int weekDay, int meal) {
		if (meals.get(meal).containsKey(weekDay)) {
			meals.get(meal).get(weekDay).clear();
		}
	}

	/**
	 * Requires the day's list to exist and index to be within it; unlike getRecipe there is no
	 * guard.
	 */
	public void setMeal(int weekDay, int meal, Recipe recipe, int index) {
		meals.get(meal).get(weekDay).set(index, recipe);
	}

	public void setMeal(int meal, Map<Integer, List<Recipe>> m) {
		meals.set(meal, m);
	}

	public Map<Integer, List<Recipe>> getMeal(int meal) {
		return meals.get(meal);
	}

	/**
	 * Out-of-range indexes and missing days yield null, the same as a null placeholder.
	 */
	public Recipe getRecipe(int weekDay, int meal, int index) {
		if (meals.get(meal).containsKey(weekDay)) {
			if (meals.get(meal).get(weekDay).size() > index) {
				return meals.get(meal).get(weekDay).get(index);
			}
		}
		return null;
	}

	public void removeRecipe(int weekDay, int meal, int index) {
		if (meals.get(meal).containsKey(weekDay)) {
			meals.get(meal).get(weekDay).remove(index);
		}
	}

	public void removeRecipeCode(int weekDay, int meal, int index) {
		if (mealCodes.get(meal).containsKey(weekDay)) {
			mealCodes.get(meal).get(weekDay).remove(index);
		}
	}

	public int getSize(int weekDay, int meal) {
		return getRecipeCodeSize(weekDay, meal);
	}

	public void setRecipe(int weekDay, Recipe recipe, int meal, int index) {
		setMeal(weekDay, meal, recipe, index);
	}

	public void setRecipeCode(int weekDay, MealCode mealCode, int meal, int index) {
		setMealCode(weekDay, meal, mealCode, index);
	}

	/**
	 * Creates a LinkedList for a day not yet present; the put is what stores that new list, and
	 * for an existing day it just re-stores the same list.
	 */
	public void addRecipe(int weekDay, Recipe recipe, int meal) {
		List<Recipe> rec;
		if (meals.get(meal).containsKey(weekDay)) {
			rec = meals.get(meal).get(weekDay);
		} else {
			rec = new LinkedList<Recipe>();
		}
		rec.add(recipe);
		meals.get(meal).put(weekDay, rec);
	}

	public void addRecipeCode(int weekDay, MealCode recipeCode, int meal) {
		List<MealCode> rec;
		if (mealCodes.get(meal).containsKey(weekDay)) {
			rec = mealCodes.get(meal).get(weekDay);
		} else {
			rec = new LinkedList<MealCode>();
		}
		rec.add(recipeCode);
		mealCodes.get(meal).put(weekDay, rec);
	}

	/**
	 * Replaces any existing list for the day, discarding its entries.
	 */
	public void setDefault(int weekDay, int meal) {
		meals.get(meal).put(weekDay, new LinkedList<Recipe>());
	}

	public void setDefaultCode(int weekDay, int meal) {
		mealCodes.get(meal).put(weekDay, new LinkedList<MealCode>());
	}

	public void clearCode(int weekDay, int meal) {
		if (mealCodes.get(meal).containsKey(weekDay)) {
			mealCodes.get(meal).get(weekDay).clear();
		}
	}

	public void setMealCode(int weekDay, int meal, MealCode mealCode, int index) {
		mealCodes.get(meal).get(weekDay).set(index, mealCode);
	}

	public void setMealCode(int meal, Map<Integer, List<MealCode>> m) {
		mealCodes.set(meal, m);
	}

	public Map<Integer, List<MealCode>> getMealCode(int meal) {
		return mealCodes.get(meal);
	}

	/**
	 * Missing days, out-of-range indexes and stored nulls all come back as EAT_OUT through
	 * getDefault.
	 */
	public MealCode getMealCode(int weekDay, int meal, int index) {
		if (mealCodes.get(meal).containsKey(weekDay)) {
			if (mealCodes.get(meal).get(weekDay).size() > index) {
				return getDefault(mealCodes.get(meal).get(weekDay).get(index));
			}
		}
		return getDefault(null);
	}

	/**
	 * Returns the live list, or null when the day has no entry.
	 */
	public List<MealCode> getMealCode(int weekDay, int meal) {
		return mealCodes.get(meal).get(weekDay);
	}

	public Recipe getBreakfast(int weekDay, int index) {
		return getRecipe(weekDay, Meal.BREAKFAST.ordinal(), index);
	}

	public Recipe getLunch(int weekDay, int index) {
		return getRecipe(weekDay, Meal.LUNCH.ordinal(), index);
	}

	public Recipe getDinner(int weekDay, int index) {
		return getRecipe(weekDay, Meal.DINNER.ordinal(), index);
	}

	public MealCode getBreakfastCode(int weekDay, int index) {
		return getMealCode(weekDay, Meal.BREAKFAST.ordinal(), index);
	}

	public MealCode getLunchCode(int weekDay, int index) {
		return getMealCode(weekDay, Meal.LUNCH.ordinal(), index);
	}

	public MealCode getDinnerCode(int weekDay, int index) {
		return getMealCode(weekDay, Meal.DINNER.ordinal(), index);
	}

	public ShoppingList getShoppingList() {
		return shoppingList;
	}

	public void setShoppingList(ShoppingList shoppingList) {
		this.shoppingList = shoppingList;
	}

	public Map<Integer, GroceryBean> getGroceryMap() {
		return groceryMap;
	}

	public void setGroceryMap(Map<Integer, GroceryBean> groceryMap) {
		this.groceryMap = groceryMap;
	}

	private MealCode getDefault(MealCode mealCode) {
		if (mealCode == null) {
			return MealCode.EAT_OUT;
		}
		return mealCode;
	}

	public int getStartFrom() {
		return startFrom;
	}

	public void setStartFrom(int startFrom) {
		this.startFrom = startFrom;
	}

	/**
	 * Scans days 1..7 and all six slots. It is true when any day's recipe list holds more than one
	 * entry, or holds a list while the same slot has no code entry for that day.
	 */
	public boolean hasSeveralOrZeroRecipes() {
		boolean has = false;
		for (int i = 1; i < 8; i++) {
			for (int j = 0; j < 6; j++) {
				if (meals.get(j).containsKey(i) && meals.get(j).get(i) != null) {
					if (meals.get(j).get(i).size() > 1 || !mealCodes.get(j).containsKey(i)) {
						has = true;
						break;
					}
				}
			}
		}
		return has;
	}

	/**
	 * True when a slot rejected by Meal.isFreeMeal has any day key, even one mapped to an empty
	 * list.
	 */
	public boolean hasMealsForFullVersion() {
		for (int i = 0; i < 6; i++) {
			if (!com.ralbera.raldafen.bean.Meal.isFreeMeal(i)) {
				if (!meals.get(i).isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	public List<Map<Integer, List<MealCode>>> getMealCodes() {
		return mealCodes;
	}

	public void setMealCodes(List<Map<Integer, List<MealCode>>> mealCodes) {
		this.mealCodes = mealCodes;
	}

	public List<Map<Integer, List<Recipe>>> getMeals() {
		return meals;
	}

	public void setMeals(List<Map<Integer, List<Recipe>>> meals) {
		this.meals = meals;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * The meal slots in slot order, so ordinal() is the meal index the int-based methods here, in
	 * PropertiesBean and in com.ralbera.raldafen.bean.Meal take.
	 */
	public enum Meal {
		BREAKFAST, SECOND_BREAKFAST, LUNCH, TEA, DINNER, SNACK
	}

	/**
	 * Slot codes. The string value round-trips through getStringValue and getCode; RECIPE carries
	 * the recipe id as its value, and REPEAT carries a count.
	 */
	public enum MealCode {
		EAT_OUT("eat_out"),
		LEFT_OVER("left_over"),
		RANDOM("Random"),
		REPEAT("Repeat"),
		RECIPE;

		private String value;
		private int repeat = 0;

		private MealCode() {
		}

		private MealCode(String value) {
			this.value = value;
		}

		private MealCode(String value, int repeat) {
			this.value = value;
			this.repeat = repeat;
		}

		/**
		 * A null id means eat out; any other id is stored on RECIPE.
		 */
		public static MealCode getCodeById(String id) {
			if (id == null) {
				return EAT_OUT;
			} else {
				MealCode rec = RECIPE;
				rec.setValue(id);
				return rec;
			}
		}

		/**
		 * Matches the exact values first, then the "Repeat" prefix, and treats anything else as a
		 * recipe id. Example: "Repeat3" gives REPEAT with repeat 3, while "Repeat" alone gives 0.
		 * Any other text after the prefix must be digits for Integer.valueOf.
		 */
		public static MealCode getCode(String value) {
			if (value == null) {
				return EAT_OUT;
			} else {
				if (value.equals(EAT_OUT.value)) {
					return EAT_OUT;
				}
				if (value.equals(LEFT_OVER.value)) {
					return LEFT_OVER;
				}
				if (value.equals(RANDOM.value)) {
					return RANDOM;
				}
				if (value.startsWith(REPEAT.value)) {
					MealCode repeat = REPEAT;
					String count = value.substring(REPEAT.value.length(), value.length());
					repeat.setRepeat(count.isEmpty() ? 0 : Integer.valueOf(count));
					return repeat;
				}
				MealCode rec = RECIPE;
				rec.setValue(value);
				return rec;
			}
		}

		/**
		 * Reads display labels rather than stored values. After the "Repeat" prefix, digits are
		 * required: "Repeat2" gives 2, and an empty or non-numeric suffix makes Integer.valueOf
		 * throw NumberFormatException.
		 */
		public static MealCode getCodeByRecipeCode(String value) {
			if (value == null) {
				return EAT_OUT;
			} else {
				if (value.equals("No food")) {
					return EAT_OUT;
				}
				if (value.equals("Left over")) {
					return LEFT_OVER;
				}
				if (value.equals("Random")) {
					return RANDOM;
				}
				if (value.startsWith("Repeat")) {
					MealCode repeat = REPEAT;
					repeat.setRepeat(Integer.valueOf(
							value.substring(REPEAT.value.length(), value.length())));
					return repeat;
				}
				MealCode rec = RECIPE;
				rec.setValue(value);
				return rec;
			}
		}

		/**
		 * Appends the count only when it is positive, so REPEAT with 3 gives "Repeat3" and EAT_OUT
		 * gives "eat_out".
		 */
		public String getStringValue() {
			return value + (repeat > 0 ? repeat : "");
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getRepeat() {
			return repeat;
		}

		public void setRepeat(int repeat) {
			this.repeat = repeat;
		}
	}
}
