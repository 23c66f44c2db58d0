/*
 * Holds a meal plan keyed by an int day, where breakfast, lunch and dinner each keep, per day, an
 * ordered list of recipes and a separate list of meal-code strings. It also holds a recipe list,
 * shopping list, grocery map, show flags and a start value. The add methods append to a day's
 * list, creating it on first use; positional code getters parse a stored string back into
 * MealCode, and the size methods count codes. One constructor builds the plan from a MenuDb6_1 by
 * placing that object's single recipe and code for each of seven days as the first entry of each
 * list.
 */
package raldafen.vo;

import com.ralbera.raldafen.tools.MenuTools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MenuDb6_2 implements Serializable {
	
	/**
	 * Constants are shared single instances; getCode stores parsed data on REPEAT and RECIPE, so
	 * read a returned constant's value before another getCode call replaces it.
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
		 * Tries null, then the three exact codes, then the "Repeat" prefix, and treats any other
		 * string as a recipe value. For example "Repeat" gives REPEAT with repeat 0, "Repeat5"
		 * gives 5, and null gives EAT_OUT.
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
				final String count = value.substring(REPEAT.value.length(), value.length());
				// An empty suffix maps to 0 so a bare "Repeat" parses without Integer.valueOf
				// failing on an empty string; non-digit suffixes still throw
				// NumberFormatException.
				REPEAT.setRepeat(count.isEmpty() ? 0 : Integer.valueOf(count));
				return REPEAT;
			}
			// any other code is kept as the recipe's value
			RECIPE.setValue(value);
			return RECIPE;
		}
		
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
	/**
	 * Recipe lists and code lists are filled by separate add calls, so a day's two lists line up
	 * by position only when callers add to both in the same order.
	 */
	protected Map<Integer, List<RecipeDb6>> breakfast = new HashMap<>();
	protected Map<Integer, List<RecipeDb6>> lunch = new HashMap<>();
	protected Map<Integer, List<RecipeDb6>> dinner = new HashMap<>();
	protected Map<Integer, List<String>> breakfastCode = new HashMap<>();
	protected Map<Integer, List<String>> lunchCode = new HashMap<>();
	protected Map<Integer, List<String>> dinnerCode = new HashMap<>();
	protected ShoppingListDb6 shoppingList;
	protected Map<Integer, GroceryDb6> groceryMap;
	protected boolean showBreakfast;
	protected boolean showLunch;
	protected boolean showDinner;
	protected int startFrom;
	
	public MenuDb6_2() {
	}
	
	/**
	 * Copies each day's data from the given plan, so that plan and its code maps must already be
	 * set, since the per-day getters read its maps directly.
	 */
	public MenuDb6_2(MenuDb6_1 menuDb6_1) {
		this();
		
		for(int i = 0; i < 7; i++) {
			// Seven indices are mapped through MenuTools.getWeekDay to get the day keys used in
			// both plans.
			final int day = MenuTools.getWeekDay(i);
			// If the source has no recipe for the day, its getter returns null and a null element
			// is appended, keeping the recipe list one entry long like the code list.
			addBreakfast(day, menuDb6_1.getBreakfast(day));
			addLunch(day, menuDb6_1.getLunch(day));
			addDinner(day, menuDb6_1.getDinner(day));
			// The two MealCode enums are separate types, so the code is carried over as a string;
			// a missing source code arrives as EAT_OUT, and getValue is read at once, before the
			// next getCode call can change shared state.
			addBreakfastCode(day, MealCode.getCode(menuDb6_1.getBreakfastCode(day).getValue()));
			addLunchCode(day, MealCode.getCode(menuDb6_1.getLunchCode(day).getValue()));
			addDinnerCode(day, MealCode.getCode(menuDb6_1.getDinnerCode(day).getValue()));
		}
		
		// These are copied by reference, so this plan and the source share the same recipe list,
		// shopping list and grocery map.
		recipes = menuDb6_1.getRecipes();
		shoppingList = menuDb6_1.getShoppingList();
		groceryMap = menuDb6_1.getGroceryMap();
		showBreakfast = menuDb6_1.getShowBreakfast();
		showLunch = menuDb6_1.getShowLunch();
		showDinner = menuDb6_1.getShowDinner();
		startFrom = menuDb6_1.getStartFrom();
	}
	
	public List<RecipeDb6> getRecipes() {
		return recipes;
	}
	
	public void setRecipes(List<RecipeDb6> recipes) {
		this.recipes = recipes;
	}

	public Map<Integer, List<RecipeDb6>> getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(Map<Integer, List<RecipeDb6>> breakfast) {
		this.breakfast = breakfast;
	}

	public Map<Integer, List<RecipeDb6>> getLunch() {
		return lunch;
	}

	public void setLunch(Map<Integer, List<RecipeDb6>> lunch) {
		this.lunch = lunch;
	}

	public Map<Integer, List<RecipeDb6>> getDinner() {
		return dinner;
	}

	public void setDinner(Map<Integer, List<RecipeDb6>> dinner) {
		this.dinner = dinner;
	}

	public Map<Integer, List<String>> getBreakfastCode() {
		return breakfastCode;
	}

	public void setBreakfastCode(Map<Integer, List<String>> breakfastCode) {
		this.breakfastCode = breakfastCode;
	}

	public Map<Integer, List<String>> getLunchCode() {
		return lunchCode;
	}

	public void setLunchCode(Map<Integer, List<String>> lunchCode) {
		this.lunchCode = lunchCode;
	}

	public Map<Integer, List<String>> getDinnerCode() {
		return dinnerCode;
	}

	public void setDinnerCode(Map<Integer, List<String>> dinnerCode) {
		this.dinnerCode = dinnerCode;
	}

	/**
	 * The put stores a newly created list on first use; for an existing list it puts back the same
	 * list and changes nothing.
	 */
	public final void addBreakfast(int day, RecipeDb6 recipe) {
		List<RecipeDb6> recipes;
		
		if(breakfast.containsKey(day)) {
			recipes = breakfast.get(day);
		} else {
			recipes = new LinkedList<>();
		}
		recipes.add(recipe);
		
		breakfast.put(day, recipes);
	}
	
	public final void addLunch(int day, RecipeDb6 recipe) {
		List<RecipeDb6> recipes;
		
		if(lunch.containsKey(day)) {
			recipes = lunch.get(day);
		} else {
			recipes = new LinkedList<>();
		}
		recipes.add(recipe);
		
		lunch.put(day, recipes);
	}
	
	public final void addDinner(int day, RecipeDb6 recipe) {
		List<RecipeDb6> recipes;
		
		if(dinner.containsKey(day)) {
			recipes = dinner.get(day);
		} else {
			recipes = new LinkedList<>();
		}
		recipes.add(recipe);
		
		dinner.put(day, recipes);
	}

	public List<RecipeDb6> getBreakfast(int day) {
		return breakfast.get(day);
	}

	public List<RecipeDb6> getLunch(int day) {
		return lunch.get(day);
	}

	public List<RecipeDb6> getDinner(int day) {
		return dinner.get(day);
	}
	
	/**
	 * Counts codes, not recipes; a day never added gives 0, and so does a day emptied by
	 * clearBreakfastCode, which leaves its key in place.
	 */
	public int getBreakfastSize(int day) {
		if(breakfastCode.containsKey(day)) {
			return breakfastCode.get(day).size();
		}
		return 0;
	}
	
	public int getLunchSize(int day) {
		if(lunchCode.containsKey(day)) {
			return lunchCode.get(day).size();
		}
		return 0;
	}
	
	public int getDinnerSize(int day) {
		if(dinnerCode.containsKey(day)) {
			return dinnerCode.get(day).size();
		}
		return 0;
	}
	
	/**
	 * Appends getValue at call time, so REPEAT with repeat 2 adds "Repeat2" after any codes
	 * already stored for that day.
	 */
	public final void addBreakfastCode(int day, MealCode mealCode) {
		List<String> codes;
		
		if(breakfastCode.containsKey(day)) {
			codes = breakfastCode.get(day);
		} else {
			codes = new LinkedList<>();
		}
		codes.add(mealCode.getValue());
		
		breakfastCode.put(day, codes);
	}
	
	public final void addLunchCode(int day, MealCode mealCode) {
		List<String> codes;
		
		if(lunchCode.containsKey(day)) {
			codes = lunchCode.get(day);
		} else {
			codes = new LinkedList<>();
		}
		codes.add(mealCode.getValue());
		
		lunchCode.put(day, codes);
	}
	
	public final void addDinnerCode(int day, MealCode mealCode) {
		List<String> codes;
		
		if(dinnerCode.containsKey(day)) {
			codes = dinnerCode.get(day);
		} else {
			codes = new LinkedList<>();
		}
		codes.add(mealCode.getValue());
		
		dinnerCode.put(day, codes);
	}
	
	/**
	 * Only the day's code list is emptied; its recipe list is left as it was, so the two lists no
	 * longer match in length.
	 */
	public void clearBreakfastCode(int day) {
		if(breakfastCode.containsKey(day)) {
			breakfastCode.get(day).clear();
		}
	}

	public void clearLunchCode(int day) {
		if(lunchCode.containsKey(day)) {
			lunchCode.get(day).clear();
		}
	}

	public void clearDinnerCode(int day) {
		if(dinnerCode.containsKey(day)) {
			dinnerCode.get(day).clear();
		}
	}

	/**
	 * A day with no code list makes the map return null and this throw NullPointerException; a
	 * position outside 0 to size minus one throws IndexOutOfBoundsException from the list.
	 */
	public MealCode getBreakfastCode(int day, int position) {
		return MealCode.getCode(breakfastCode.get(day).get(position));
	}

	public MealCode getLunchCode(int day, int position) {
		return MealCode.getCode(lunchCode.get(day).get(position));
	}

	public MealCode getDinnerCode(int day, int position) {
		return MealCode.getCode(dinnerCode.get(day).get(position));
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
