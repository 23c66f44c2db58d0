/*
 * Holds a meal plan keyed by an int day, with one recipe and one meal-code string per day for each
 * of breakfast, lunch and dinner, plus a recipe list, shopping list, grocery map, three show flags
 * and a start value. Besides per-day accessors it exposes each whole per-meal map through a getter
 * and setter. The map getters return the live maps, so edits through them change this object. The
 * map setters replace the maps that the per-day methods read and write. Fields are protected, so
 * subclasses can reach the maps directly.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuDb6_1 implements Serializable {
	
	/**
	 * Every constant is a single shared instance; getCode stores a parsed count on REPEAT and an
	 * unmatched string on RECIPE, so any holder of those constants sees the most recent parse.
	 */
	public static enum MealCode {
		EAT_OUT ("eat_out"),
		LEFT_OVER ("left_over"),
		RANDOM ("Random"),
		REPEAT ("Repeat"),
		RECIPE (4);
		
		private String value;
		private int repeat = 0;
		
		private MealCode(int id) {
		}
		
		private MealCode(String value) {
			this.value = value;
		}
		
		/**
		 * Checks null and the three exact codes before the "Repeat" prefix, and treats any other
		 * string as a recipe value. For example "left_over" gives LEFT_OVER, and "Repeat2" sets
		 * repeat to 2 and returns REPEAT. A "Repeat" prefix with no digits after it makes
		 * Integer.valueOf throw NumberFormatException.
		 */
		public static MealCode getCode(String value) {
			if(value == null) {
				return EAT_OUT;
			} else 
			if(value.equals(EAT_OUT.value)) {
				return EAT_OUT;
			} else 
			if(value.equals(LEFT_OVER.value)) {
				return LEFT_OVER;
			} else 
			if(value.equals(RANDOM.value)) {
				return RANDOM;
			} else
			if(value.startsWith(REPEAT.value)) {
				REPEAT.setRepeat(Integer.valueOf(value.substring(REPEAT.value.length(), 
						value.length())));
				return REPEAT;
			}
			// any other code is kept as the recipe's value
			RECIPE.setValue(value);
			return RECIPE;
		}
		
		/**
		 * Yields the base value followed by the repeat count when it is above zero, e.g. "Repeat"
		 * plus 2 gives "Repeat2", the same form getCode accepts.
		 */
		public final String getValue() {
			return value + (repeat > 0 ? repeat : "");
		}

		public final void setValue(String value) {
			this.value = value;
		}

		public final int getRepeat() {
			return repeat;
		}

		public final void setRepeat(int repeat) {
			this.repeat = repeat;
		}
	};
	
	protected List<RecipeDb6> recipes;
	protected Map<Integer, RecipeDb6> breakfast = new HashMap<Integer, RecipeDb6>();
	protected Map<Integer, RecipeDb6> lunch = new HashMap<Integer, RecipeDb6>();
	protected Map<Integer, RecipeDb6> dinner = new HashMap<Integer, RecipeDb6>();
	/**
	 * Each day's code is kept as the string from getValue, so later changes to the shared REPEAT
	 * or RECIPE constants do not alter stored days.
	 */
	protected Map<Integer, String> breakfastCode = new HashMap<Integer, String>();
	protected Map<Integer, String> lunchCode = new HashMap<Integer, String>();
	protected Map<Integer, String> dinnerCode = new HashMap<Integer, String>();
	protected ShoppingListDb6 shoppingList;
	/**
	 * Has no initializer, so it stays null until setGroceryMap is called.
	 */
	protected Map<Integer, GroceryDb6> groceryMap;
	protected boolean showBreakfast;
	protected boolean showLunch;
	protected boolean showDinner;
	protected int startFrom;
	
	public List<RecipeDb6> getRecipes() {
		return recipes;
	}
	
	public void setRecipes(List<RecipeDb6> recipes) {
		this.recipes = recipes;
	}

	/**
	 * Returns the map itself, not a copy; putting or removing entries through it changes the
	 * per-day results of getBreakfast(int).
	 */
	public Map<Integer, RecipeDb6> getBreakfast() {
		return breakfast;
	}

	/**
	 * The given map becomes the one setBreakfast(int, ...) and getBreakfast(int) use; passing null
	 * makes those per-day calls throw NullPointerException.
	 */
	public void setBreakfast(Map<Integer, RecipeDb6> breakfast) {
		this.breakfast = breakfast;
	}

	public Map<Integer, RecipeDb6> getLunch() {
		return lunch;
	}

	public void setLunch(Map<Integer, RecipeDb6> lunch) {
		this.lunch = lunch;
	}

	public Map<Integer, RecipeDb6> getDinner() {
		return dinner;
	}

	public void setDinner(Map<Integer, RecipeDb6> dinner) {
		this.dinner = dinner;
	}

	public Map<Integer, String> getBreakfastCode() {
		return breakfastCode;
	}

	public void setBreakfastCode(Map<Integer, String> breakfastCode) {
		this.breakfastCode = breakfastCode;
	}

	public Map<Integer, String> getLunchCode() {
		return lunchCode;
	}

	public void setLunchCode(Map<Integer, String> lunchCode) {
		this.lunchCode = lunchCode;
	}

	public Map<Integer, String> getDinnerCode() {
		return dinnerCode;
	}

	public void setDinnerCode(Map<Integer, String> dinnerCode) {
		this.dinnerCode = dinnerCode;
	}

	public void setBreakfast(int day, RecipeDb6 recipe) {
		breakfast.put(day, recipe);
	}
	
	public void setLunch(int day, RecipeDb6 recipe) {
		lunch.put(day, recipe);
	}
	
	public void setDinner(int day, RecipeDb6 recipe) {
		dinner.put(day, recipe);
	}

	public RecipeDb6 getBreakfast(int day) {
		return breakfast.get(day);
	}

	public RecipeDb6 getLunch(int day) {
		return lunch.get(day);
	}

	public RecipeDb6 getDinner(int day) {
		return dinner.get(day);
	}
	
	/**
	 * Stores getValue at call time, e.g. REPEAT with repeat 4 is stored as "Repeat4".
	 */
	public void setBreakfastCode(int day, MealCode mealCode) {
		breakfastCode.put(day, mealCode.getValue());
	}
	
	public void setLunchCode(int day, MealCode mealCode) {
		lunchCode.put(day, mealCode.getValue());
	}
	
	public void setDinnerCode(int day, MealCode mealCode) {
		dinnerCode.put(day, mealCode.getValue());
	}

	/**
	 * A missing day yields null from the map and so EAT_OUT; the returned REPEAT or RECIPE
	 * constant may be rewritten by the next getCode call.
	 */
	public MealCode getBreakfastCode(int day) {
		return MealCode.getCode(breakfastCode.get(day));
	}

	public MealCode getLunchCode(int day) {
		return MealCode.getCode(lunchCode.get(day));
	}

	public MealCode getDinnerCode(int day) {
		return MealCode.getCode(dinnerCode.get(day));
	}
	
	public ShoppingListDb6 getShoppingList() {
		return shoppingList;
	}

	public void setShoppingList(ShoppingListDb6 shoppingList) {
		this.shoppingList = shoppingList;
	}

	public Map<Integer, GroceryDb6> getGroceryMap() {
		return groceryMap;
	}

	public void setGroceryMap(Map<Integer, GroceryDb6> groceryMap) {
		this.groceryMap = groceryMap;
	}

	public boolean getShowBreakfast() {
		return showBreakfast;
	}

	public void setShowBreakfast(boolean showBreakfast) {
		this.showBreakfast = showBreakfast;
	}

	public boolean getShowLunch() {
		return showLunch;
	}

	public void setShowLunch(boolean showLunch) {
		this.showLunch = showLunch;
	}

	public boolean getShowDinner() {
		return showDinner;
	}

	public void setShowDinner(boolean showDinner) {
		this.showDinner = showDinner;
	}

	public int getStartFrom() {
		return startFrom;
	}

	public void setStartFrom(int startFrom) {
		this.startFrom = startFrom;
	}
}
