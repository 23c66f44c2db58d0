/*
 * Holds a menu as a Gson-mapped bean: id, language, start offset, recipes, recipe ids, meal codes,
 * counts, per-meal visibility flags, sharing flags, an embedded shopping list, a unit and a
 * currency. The nested MealCode enum turns a code string into a kind: eating out, leftovers,
 * random, a repeat with a count, or a named recipe. getValue turns that kind back into a string.
 * Lists are stored by reference, and Gson handles the annotated ones through
 * AlwaysListTypeAdapterFactory.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;

import java.io.Serializable;
import java.util.List;

public class MenuDb7 implements Serializable {
	private String menuId;
	private String lang;
	private int startFrom;
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<RecipeDb7> recipes;
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<String> recipeIds;
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<String> codes;
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<Integer> counts;
	/**
	 * Meal visibility flags are boxed, so a value missing from the JSON stays null; the getters
	 * below replace null with a per-meal default.
	 */
	private Boolean showBreakfast;
	private Boolean showSecondBreakfast;
	private Boolean showLunch;
	private Boolean showTea;
	private Boolean showDinner;
	private Boolean showSnack;
	/**
	 * Sharing flags are primitives, so any left out of the JSON read as false.
	 */
	private boolean shareMenu;
	private boolean shareDescription;
	private boolean shareShoppingList;
	private boolean shareSummary;
	private boolean sharePrices;
	private ShoppingListDb7 shoppingList;
	private String unit;
	private String currency;

	/**
	 * Every constant carries a value string and a repeat count that can be changed through
	 * setValue and setRepeat. RECIPE starts with a null value until getCode assigns one.
	 */
	public static enum MealCode {
		EAT_OUT("eat_out"),
		LEFT_OVER("left_over"),
		RANDOM("Random"),
		REPEAT("Repeat"),
		RECIPE;
		
		private String value;
		private int repeat = 0;
		
		MealCode() {
		}
		MealCode(String value) {
			this.value = value;
		}
		MealCode(String value, int repeat) {
			this.value = value;
			this.repeat = repeat;
		}
		/**
		 * Tests s in a fixed order: null or eat_out gives EAT_OUT, then left_over and Random by
		 * exact, case-sensitive match. Next, any string starting with Repeat gives REPEAT with its
		 * count set, and anything else becomes RECIPE with s as its value. So lowercase random
		 * becomes RECIPE, not RANDOM. The repeat or value written here stays on that single enum
		 * constant until a later call changes it.
		 */
		public static MealCode getCode(String s) {
			if (s == null) {
				return EAT_OUT;
			}
			if (s.equals(MealCode.EAT_OUT.value)) {
				return EAT_OUT;
			} else if (s.equals(MealCode.LEFT_OVER.value)) {
				return LEFT_OVER;
			} else if (s.equals(MealCode.RANDOM.value)) {
				return RANDOM;
			} else if (s.startsWith(REPEAT.value)) {
				MealCode code = MealCode.REPEAT;
				// The suffix after the prefix is parsed as the count, so Repeat3 sets repeat to 3;
				// an empty suffix sets repeat to 0, a non-numeric suffix throws NumberFormatException.
				String suffix = s.substring(MealCode.REPEAT.value.length(), s.length());
				code.setRepeat(suffix.isEmpty() ? 0 : Integer.parseInt(suffix));
				return code;
			}
			MealCode code = MealCode.RECIPE;
			code.setValue(s);
			return code;
		}
		public String getValue() {
			// Appends the count only when it is positive: REPEAT with repeat 3 gives Repeat3 and
			// with 0 gives Repeat, so getCode of the result restores the same count. A RECIPE
			// whose value was never set yields the text null.
			return value + (repeat > 0 ? repeat : "");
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
	
	public MenuDb7() {
	}
	
	/**
	 * Assigns each argument to its field directly, with lists kept by reference. Any of the six
	 * boxed show flags may be null, and their getters then apply the defaults.
	 */
	public MenuDb7(String menuId, String lang, int startFrom, List<RecipeDb7> recipes,
			List<String> recipeIds, List<String> codes, List<Integer> counts, 
			Boolean showBreakfast, Boolean showSecondBreakfast, Boolean showLunch,
			Boolean showTea, Boolean showDinner, Boolean showSnack, boolean shareMenu, boolean shareDescription,
			boolean shareShoppingList, boolean shareSummary, boolean sharePrices,
			ShoppingListDb7 shoppingList, String unit, String currency) {
		this.menuId = menuId;
		this.lang = lang;
		this.startFrom = startFrom;
		this.recipes = recipes;
		this.recipeIds = recipeIds;
		this.codes = codes;
		this.counts = counts;
		this.showBreakfast = showBreakfast;
		this.showSecondBreakfast = showSecondBreakfast;
		this.showLunch = showLunch;
		this.showTea = showTea;
		this.showDinner = showDinner;
		this.showSnack = showSnack;
		this.shareMenu = shareMenu;
		this.shareDescription = shareDescription;
		this.shareShoppingList = shareShoppingList;
		this.shareSummary = shareSummary;
		this.shoppingList = shoppingList;
		this.sharePrices = sharePrices;
		this.unit = unit;
		this.currency = currency;
	}

	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	public int getStartFrom() {
		return startFrom;
	}
	public void setStartFrom(int startFrom) {
		this.startFrom = startFrom;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public List<RecipeDb7> getRecipes() {
		return recipes;
	}
	public void setRecipes(List<RecipeDb7> recipes) {
		this.recipes = recipes;
	}
	public List<String> getRecipeIds() {
		return recipeIds;
	}
	public void setRecipeIds(List<String> recipeIds) {
		this.recipeIds = recipeIds;
	}
	public List<String> getCodes() {
		return codes;
	}
	public void setCodes(List<String> codes) {
		this.codes = codes;
	}
	public List<Integer> getCounts() {
		return counts;
	}
	public void setCounts(List<Integer> counts) {
		this.counts = counts;
	}
	public boolean getShareMenu() {
		return shareMenu;
	}
	public void setShareMenu(boolean shareMenu) {
		this.shareMenu = shareMenu;
	}
	public boolean getShareDescription() {
		return shareDescription;
	}
	public void setShareDescription(boolean shareDescription) {
		this.shareDescription = shareDescription;
	}
	public boolean getShareShoppingList() {
		return shareShoppingList;
	}
	public void setShareShoppingList(boolean shareShoppingList) {
		this.shareShoppingList = shareShoppingList;
	}
	public boolean getShareSummary() {
		return shareSummary;
	}
	public void setShareSummary(boolean shareSummary) {
		this.shareSummary = shareSummary;
	}
	public boolean getSharePrices() {
		return sharePrices;
	}
	public void setSharePrices(boolean sharePrices) {
		this.sharePrices = sharePrices;
	}
	public Boolean getShowBreakfast() {
		// Unset breakfast and second-breakfast flags read as false, so those meals are hidden
		// unless they are set explicitly.
		return showBreakfast == null ? false : showBreakfast;
	}
	public void setShowBreakfast(Boolean showBreakfast) {
		this.showBreakfast = showBreakfast;
	}
	public Boolean getShowSecondBreakfast() {
		return showSecondBreakfast == null ? false : showSecondBreakfast;
	}
	public void setShowSecondBreakfast(Boolean showSecondBreakfast) {
		this.showSecondBreakfast = showSecondBreakfast;
	}
	public Boolean getShowLunch() {
		// Unset lunch, tea, dinner and snack flags read as true, the opposite default to the two
		// breakfast flags.
		return showLunch == null ? true : showLunch;
	}
	public void setShowLunch(Boolean showLunch) {
		this.showLunch = showLunch;
	}
	public Boolean getShowTea() {
		return showTea == null ? true : showTea;
	}
	public void setShowTea(Boolean showTea) {
		this.showTea = showTea;
	}
	public Boolean getShowDinner() {
		return showDinner == null ? true : showDinner;
	}
	public void setShowDinner(Boolean showDinner) {
		this.showDinner = showDinner;
	}
	public Boolean getShowSnack() {
		return showSnack == null ? true : showSnack;
	}
	public void setShowSnack(Boolean showSnack) {
		this.showSnack = showSnack;
	}
	public ShoppingListDb7 getShoppingList() {
		return shoppingList;
	}
	public void setShoppingList(ShoppingListDb7 shoppingList) {
		this.shoppingList = shoppingList;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
}
