package raldafen.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Menu plan of Database6_3: like MenuDb6_2, with a list of recipes and a parallel list of code
 * strings per day, for six meals (breakfast, second breakfast, lunch, tea, dinner and snack).
 */
public class MenuDb6_3 implements Serializable {
	
	/**
	 * Each constant is one shared instance, so the value and repeat that getCode sets on it are
	 * seen by every holder of that constant.
	 */
	public static enum MealCode {
		EAT_OUT ("eat_out"),
		LEFT_OVER ("left_over"),
		RANDOM ("Random"),
		REPEAT ("Repeat"),
		/**
		 * RECIPE starts with a null value; getCode gives it the recipe code.
		 */
		RECIPE (4);
		
		private String value;
		/**
		 * getValue appends the count only when it is above 0.
		 */
		private int repeat = 0;
		
		private MealCode(int id) {
		}
		
		private MealCode(String value) {
			this.value = value;
		}
		
		/**
		 * Maps a stored code string back to a constant. Null gives EAT_OUT, and any unmatched text
		 * gives RECIPE, which is stored into the shared RECIPE constant.
		 */
		public static MealCode getCode(String value) {
			// A missing code counts as eating out.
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
				// Any code that starts with "Repeat" lands here, case-sensitive: "Repeat3" leaves
				// "3", a count of 3, and plain "Repeat" leaves "", a count of 0.
				String number = value.substring(REPEAT.value.length(), value.length());
				// A suffix that is not an integer, such as "RepeatX", throws
				// NumberFormatException. The count goes into the one REPEAT constant, so it holds
				// the count of the latest call.
				REPEAT.setRepeat(number.isEmpty() ? 0 : Integer.valueOf(number));
				return REPEAT;
			}
			// any other code is kept as the recipe's value
			RECIPE.setValue(value);
			return RECIPE;
		}
		
		public final String getValue() {
			// Reverses the REPEAT parsing: value "Repeat" with repeat 3 gives "Repeat3", which
			// getCode maps back to REPEAT with 3.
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
	 * These empty maps remain only for the meals the MenuDb6_2 constructor does not replace:
	 * second breakfast, tea and snack, with their code lists.
	 */
	protected Map<Integer, List<RecipeDb6>> breakfast = new HashMap<>();
	protected Map<Integer, List<RecipeDb6>> secondBreakfast = new HashMap<>();
	protected Map<Integer, List<RecipeDb6>> lunch = new HashMap<>();
	protected Map<Integer, List<RecipeDb6>> tea = new HashMap<>();
	protected Map<Integer, List<RecipeDb6>> dinner = new HashMap<>();
	protected Map<Integer, List<RecipeDb6>> snack = new HashMap<>();
	protected Map<Integer, List<String>> breakfastCode = new HashMap<>();
	protected Map<Integer, List<String>> secondBreakfastCode = new HashMap<>();
	protected Map<Integer, List<String>> lunchCode = new HashMap<>();
	protected Map<Integer, List<String>> teaCode = new HashMap<>();
	protected Map<Integer, List<String>> dinnerCode = new HashMap<>();
	protected Map<Integer, List<String>> snackCode = new HashMap<>();
	protected ShoppingListDb6 shoppingList;
	protected Map<Integer, GroceryDb6> groceryMap;
	protected boolean showBreakfast;
	protected boolean showSecondBreakfast;
	protected boolean showLunch;
	protected boolean showTea;
	protected boolean showDinner;
	protected boolean showSnack;
	protected int startFrom;
	
	/**
	 * Converts through MenuDb6_2, so each of the 7 days gets one entry per meal of the old menu.
	 */
	public MenuDb6_3(MenuDb6_1 menuDb6_1) {
		this(new MenuDb6_2(menuDb6_1));
	}
	
	/**
	 * Takes over the breakfast, lunch and dinner maps, recipes, shopping list and grocery map of
	 * the 6.2 menu by reference. The 6.2 menu has no second breakfast, tea or snack, so these
	 * start empty and are not shown.
	 */
	public MenuDb6_3(MenuDb6_2 menuDb6_2) {
		// Nothing is copied, so later changes made through either menu show in both.
		recipes = menuDb6_2.getRecipes();
		breakfast = menuDb6_2.getBreakfast();
		lunch = menuDb6_2.getLunch();
		dinner = menuDb6_2.getDinner();
		breakfastCode = menuDb6_2.getBreakfastCode();
		lunchCode = menuDb6_2.getLunchCode();
		dinnerCode = menuDb6_2.getDinnerCode();
		shoppingList = menuDb6_2.getShoppingList();
		groceryMap = menuDb6_2.getGroceryMap();
		showBreakfast = menuDb6_2.getShowBreakfast();
		showLunch = menuDb6_2.getShowLunch();
		showDinner = menuDb6_2.getShowDinner();
		startFrom = menuDb6_2.getStartFrom();
	}
	
	public List<RecipeDb6> getRecipes() {
		return recipes;
	}

	/**
	 * Gives null for a day with no entry, while the size getters give 0.
	 */
	public List<RecipeDb6> getBreakfast(int day) {
		return breakfast.get(day);
	}

	public List<RecipeDb6> getSecondBreakfast(int day) {
		return secondBreakfast.get(day);
	}

	public List<RecipeDb6> getLunch(int day) {
		return lunch.get(day);
	}

	public List<RecipeDb6> getTea(int day) {
		return tea.get(day);
	}

	public List<RecipeDb6> getDinner(int day) {
		return dinner.get(day);
	}

	public List<RecipeDb6> getSnack(int day) {
		return snack.get(day);
	}

	/**
	 * The count comes from the code list, as in MenuDb6_2; it is 0 for an unknown day.
	 */
	public int getBreakfastSize(int day) {
		if(breakfastCode.containsKey(day)) {
			return breakfastCode.get(day).size();
		}
		return 0;
	}

	public int getSecondBreakfastSize(int day) {
		if(secondBreakfastCode.containsKey(day)) {
			return secondBreakfastCode.get(day).size();
		}
		return 0;
	}

	public int getLunchSize(int day) {
		if(lunchCode.containsKey(day)) {
			return lunchCode.get(day).size();
		}
		return 0;
	}

	public int getTeaSize(int day) {
		if(teaCode.containsKey(day)) {
			return teaCode.get(day).size();
		}
		return 0;
	}

	public int getDinnerSize(int day) {
		if(dinnerCode.containsKey(day)) {
			return dinnerCode.get(day).size();
		}
		return 0;
	}

	public int getSnackSize(int day) {
		if(snackCode.containsKey(day)) {
			return snackCode.get(day).size();
		}
		return 0;
	}

	/**
	 * The position must be below the size of that day and meal.
	 */
	public MealCode getBreakfastCode(int day, int position) {
		// A day with no code list throws NullPointerException, and a position out of range throws
		// IndexOutOfBoundsException. Each call goes through getCode, so a RECIPE or REPEAT result
		// kept for later may carry the code of a later call.
		return MealCode.getCode(breakfastCode.get(day).get(position));
	}

	public MealCode getSecondBreakfastCode(int day, int position) {
		return MealCode.getCode(secondBreakfastCode.get(day).get(position));
	}

	public MealCode getLunchCode(int day, int position) {
		return MealCode.getCode(lunchCode.get(day).get(position));
	}

	public MealCode getTeaCode(int day, int position) {
		return MealCode.getCode(teaCode.get(day).get(position));
	}

	public MealCode getDinnerCode(int day, int position) {
		return MealCode.getCode(dinnerCode.get(day).get(position));
	}

	public MealCode getSnackCode(int day, int position) {
		return MealCode.getCode(snackCode.get(day).get(position));
	}

	public ShoppingListDb6 getShoppingList() {
		return shoppingList;
	}

	public Map<Integer, GroceryDb6> getGroceryMap() {
		return groceryMap;
	}

	public boolean getShowBreakfast() {
		return showBreakfast;
	}

	public boolean getShowSecondBreakfast() {
		return showSecondBreakfast;
	}

	public boolean getShowLunch() {
		return showLunch;
	}

	public boolean getShowTea() {
		return showTea;
	}

	public boolean getShowDinner() {
		return showDinner;
	}

	public boolean getShowSnack() {
		return showSnack;
	}

	public int getStartFrom() {
		return startFrom;
	}
}
