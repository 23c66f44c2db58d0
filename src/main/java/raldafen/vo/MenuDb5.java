/*
 * Meal plan that stores, per integer index, a chosen recipe and a meal code for each of breakfast,
 * lunch and dinner. It also holds a recipe list, a shopping list, visibility flags and a start
 * value. Recipes sit in maps keyed by index, so indexes need not be contiguous and an unset index
 * reads back as null. Codes are stored as the strings that MealCode.getValue produces and are
 * turned back into MealCode values by MealCode.getCode on each read.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuDb5 implements Serializable {

	private List<RecipeDb5> recipes;
	private Map<Integer, RecipeDb5> breakfast;
	private Map<Integer, RecipeDb5> lunch;
	private Map<Integer, RecipeDb5> dinner;
	private Map<Integer, String> breakfastCode;
	private Map<Integer, String> lunchCode;
	private Map<Integer, String> dinnerCode;

	private ShoppingListDb5 shoppingList;

	private boolean showBreakfast;
	private boolean showLunch;
	private boolean showDinner;

	private int startFrom;

	/**
	 * Only the six maps are created here. recipes and shoppingList stay null until set, the show
	 * flags start false and startFrom starts at 0.
	 */
	public MenuDb5() {
		breakfast = new HashMap<Integer, RecipeDb5>();
		lunch = new HashMap<Integer, RecipeDb5>();
		dinner = new HashMap<Integer, RecipeDb5>();

		breakfastCode = new HashMap<Integer, String>();
		lunchCode = new HashMap<Integer, String>();
		dinnerCode = new HashMap<Integer, String>();
	}

	public List<RecipeDb5> getRecipes() {
		return this.recipes;
	}

	public void setRecipes(List<RecipeDb5> recipes) {
		this.recipes = recipes;
	}

	/**
	 * Storing at an index that is already in use replaces the earlier recipe, as with the lunch
	 * and dinner setters.
	 */
	public void setBreakfast(int index, RecipeDb5 db) {
		this.breakfast.put(index, db);
	}

	public void setLunch(int index, RecipeDb5 db) {
		lunch.put(index, db);
	}

	public void setDinner(int index, RecipeDb5 db) {
		dinner.put(index, db);
	}

	public RecipeDb5 getBreakfast(int index) {
		return breakfast.get(index);
	}

	public RecipeDb5 getLunch(int index) {
		return lunch.get(index);
	}

	public RecipeDb5 getDinner(int index) {
		return dinner.get(index);
	}

	public void setBreakfastCode(int index, MealCode code) {
		// The string form, not the enum, is stored, so the count of a REPEAT code such as 2 is
		// kept as "Repeat2".
		this.breakfastCode.put(index, code.getValue());
	}

	public void setLunchCode(int index, MealCode code) {
		this.lunchCode.put(index, code.getValue());
	}

	public void setDinnerCode(int index, MealCode code) {
		this.dinnerCode.put(index, code.getValue());
	}

	public MealCode getBreakfastCode(int index) {
		// An index with no stored code yields null, which getCode maps to EAT_OUT.
		return MealCode.getCode(breakfastCode.get(index));
	}

	public MealCode getLunchCode(int index) {
		return MealCode.getCode(lunchCode.get(index));
	}

	public MealCode getDinnerCode(int index) {
		return MealCode.getCode(dinnerCode.get(index));
	}

	public ShoppingListDb5 getShoppingList() {
		return shoppingList;
	}

	public void setShoppingList(ShoppingListDb5 shoppingList) {
		this.shoppingList = shoppingList;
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

	/**
	 * These are meal codes with a string form. REPEAT also carries a count, and RECIPE takes the
	 * parsed string as its value.
	 */
	public enum MealCode {
		EAT_OUT("eat_out"), LEFT_OVER("left_over"), RANDOM("Random"), REPEAT(
				"Repeat"), RECIPE;

		private String value;

		private int repeat;

		private MealCode() {
			repeat = 0;
		}

		private MealCode(String value) {
			this.value = value;
			repeat = 0;
		}

		private MealCode(String value, int repeat) {
			this.value = value;
			this.repeat = repeat;
		}

		/**
		 * getCode compares with the fixed strings exactly and case-sensitively, in the order
		 * shown. Any other string that does not start with "Repeat" becomes RECIPE with that
		 * string as its value.
		 */
		public static MealCode getCode(String value) {
			if (value == null)
				return EAT_OUT;
			if (value.equals(EAT_OUT.value))
				return EAT_OUT;
			if (value.equals(LEFT_OVER.value))
				return LEFT_OVER;
			if (value.equals(RANDOM.value))
				return RANDOM;
			// For "Repeat3" the suffix 3 becomes the repeat count. A plain "Repeat" gives a count
			// of 0; a non-numeric suffix makes Integer.valueOf throw NumberFormatException.
			if (value.startsWith(REPEAT.value)) {
				MealCode code = REPEAT;
				String suffix = value.substring(REPEAT.value.length(), value.length());
				code.setRepeat(suffix.length() == 0 ? 0 : Integer.valueOf(suffix));
				return code;
			} else {
				MealCode code = RECIPE;
				code.setValue(value);
				return code;
			}
		}

		public String getValue() {
			// The repeat count is appended only when it is positive. REPEAT with count 3 gives
			// "Repeat3", which getCode parses back to count 3, while count 0 gives "Repeat".
			return value + (repeat > 0 ? Integer.valueOf(repeat) : "");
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
