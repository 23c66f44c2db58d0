/*
 * Builds weekly meal plans from recipe lists and turns them into shopping lists, cost totals and
 * text, JSON or HTML reports. generateRandomMenu fills each open slot, or each group of slots
 * sharing a Repeat code, by backtracking over a shuffled recipe pool. Every partial menu is
 * checked against limits read from PropertiesBean, within a retry count and a timer thread.
 * generateMenu takes a separate route: it assigns recipes by meal type using random picks and a
 * counting check. All search state sits in static fields shared by every call. registerModel has
 * to run first, because shopping lists, prices, units and the currency are read from that model.
 */
package com.ralbera.raldafen.tools;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Menu.MealCode;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.NotEnoughRecipesException;
import com.ralbera.raldafen.core.NotEnoughRecipesException.Reason;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.NutritionsTools.Nutrition;

import org.apache.commons.codec.binary.Base64;

import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;

public class MenuTools {

	public static final String NO_FOOD_ICON = "no_food";
	public static final String LEFT_OVER_ICON = "left_over";
	/**
	 * Milliseconds the random search may run before the timer thread in generateRandomMenu sets
	 * TIMEOUT.
	 */
	public static final int MENU_TIMEOUT = 20000;
	/**
	 * Localized strings for every text and HTML output; updateLanguage replaces it with another
	 * locale of the same "lang" bundle.
	 */
	private static ResourceBundle lang = ResourceBundle.getBundle("lang");
	/**
	 * Seeded with the current time, so shuffles and random picks differ from one run to the next.
	 */
	private static Random rand = new Random(System.currentTimeMillis());
	/**
	 * Meal indexes used by generateMenu, createMenu, countNeededForMenu and their helpers, filled
	 * by initMealProps. They are kept apart from meals, which only generateRandomMenu fills.
	 */
	private static int[] mList;
	/**
	 * Meal-type combinations that Meal.match accepts against the string of all available meals;
	 * candidateIsGood checks needed against available counts for each of them.
	 */
	private static List<String> fullMList;
	/**
	 * English weekday names from DateFormatSymbols: an array of eight whose index 0 is empty and
	 * whose indexes 1 to 7 follow the Calendar day constants. getWeekDay returns indexes into it.
	 * Loops that run i from a up to weekdays.length * a therefore get day positions i / a - 1 from
	 * 0 to 6, with i % a picking the meal.
	 */
	private static String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
	/**
	 * Meal indexes for generateRandomMenu and every isOk check, refreshed from
	 * Meal.getAvailableMeals at the start of each generateRandomMenu call.
	 */
	private static int[] meals;
	/**
	 * Three parallel lists built by initPlaces. Entry k holds the weekday, meal and dish position
	 * of every slot in group k, and setCandidate puts one recipe into all of them. A Random slot
	 * is a group of one; all slots with the same Repeat code form one group.
	 */
	private static List<List<Integer>> wdPlaces;
	private static List<List<Integer>> mealPlaces;
	private static List<List<Integer>> nPlaces;
	/**
	 * Set by tryCandidate once every group holds a recipe. isOk_parameters reads it so that the
	 * minimum-cost check applies only to complete menus.
	 */
	private static boolean found = false;
	/**
	 * Source of prices, groceries, group ids, units and currency. It is null until registerModel
	 * is called.
	 */
	private static Model model;
	
	/**
	 * These four limits stay at -1 throughout this class, so their tests in isOk_parameters never
	 * reject and they never switch on CHECK_NUTRITIONS.
	 */
	private static float CHOLESTEROL_HIGH = -1f;
	private static float SUGAR_HIGH = -1f;
	private static float DIETARY_FIBER_LOW = -1f;	
	private static float DIETARY_FIBER_HIGH = -1f;
	
	/**
	 * Attempts left for the random search: 5000 by default, or 200 when a cost limit is on. It
	 * drops by one for every fresh menu tried.
	 */
	private static int MAX_COUNT;
	/**
	 * Volatile, so the write from the timer thread is seen by the search loop and by tryCandidate
	 * in the calling thread.
	 */
	private static volatile boolean TIMEOUT;

	/**
	 * Limits set by initParameters, where -1 switches a limit off. Nutrient limits are compared
	 * with per-day totals for the configured servings; cost limits are compared with the
	 * shopping-list total.
	 */
	private static float CALORIES_MIN;
	private static float CALORIES_MAX;
	private static float PROTEIN_MIN;
	private static float PROTEIN_MAX;
	private static float TOTAL_FAT_MIN;
	private static float TOTAL_FAT_MAX;
	private static float SAT_FAT_MIN;
	private static float SAT_FAT_MAX;
	private static float TOTAL_CARBS_MIN;
	private static float TOTAL_CARBS_MAX;
	private static float COST_MIN;
	private static float COST_MAX;
	/**
	 * True when at least one nutrient limit is on. When false, isOk_parameters neither reads
	 * nutrition facts nor applies any nutrient test.
	 */
	private static boolean CHECK_NUTRITIONS;
	
	/**
	 * Rejections per limit during one generateRandomMenu run, reset by initParameters and read by
	 * getMenuNotFoundReason.
	 */
	private static int CALORIES_MIN_COUNT;
	private static int CALORIES_MAX_COUNT;
	private static int PROTEIN_MIN_COUNT;
	private static int PROTEIN_MAX_COUNT;
	private static int TOTAL_FAT_MIN_COUNT;
	private static int TOTAL_FAT_MAX_COUNT;
	private static int SAT_FAT_MIN_COUNT;
	private static int SAT_FAT_MAX_COUNT;
	private static int TOTAL_CARBS_MIN_COUNT;
	private static int TOTAL_CARBS_MAX_COUNT;
	private static int COST_MIN_COUNT;
	private static int COST_MAX_COUNT;
	
	/**
	 * Must be called before any shopping-list, price or unit method, because those read the model
	 * without checking it for null.
	 */
	public static void registerModel(Model model) {
		MenuTools.model = model;
	}
	
	/**
	 * Reloads the "lang" bundle for a locale built from the given language code; later text and
	 * HTML output use it.
	 */
	public static void updateLanguage(String lang) {
		MenuTools.lang = ResourceBundle.getBundle("lang", new Locale(lang));
	}
	
	/**
	 * menu is either null or a start menu whose placed recipes are kept; oldL is the pool that
	 * random slots draw from, and this method shrinks it. custR and idR are searched by id for
	 * recipes the plan names directly. Throws NotEnoughRecipesException when the pool is too
	 * small, the properties are malformed, or no menu passes the checks before time or attempts
	 * run out.
	 */
	public static Menu generateRandomMenu(Menu menu, List<Recipe> oldL,
			List<Recipe> custR, List<Recipe> idR)
			throws NotEnoughRecipesException, RaldaFenException {
				
		Menu beginMenu = menu;
				
		// meals must be set before initPlaces, because its loops run over meals.length.
		meals = Meal.getAvailableMeals();		
		// p is the number of slot groups that still need a recipe. initPlaces has already taken
		// every placed or fixed recipe out of oldL, so with 10 groups and 8 recipes left the
		// search cannot succeed and is refused here.
		int p = initPlaces(menu, oldL, custR, idR);
		if (p > oldL.size()) {
			throw new NotEnoughRecipesException();
		}
		// This must run before the timer starts, because it resets TIMEOUT to false; setting it
		// after start could wipe out a timeout. A malformed number in the properties turns into
		// the WRONG_FORMAT reason.
		try {
			initParameters();
		} catch (NumberFormatException e) {
			throw new NotEnoughRecipesException(Reason.WRONG_FORMAT);
		}
		
		// The sleeper thread sets TIMEOUT after MENU_TIMEOUT ms (20 s), and the search checks that
		// flag between attempts. The thread is interrupted once the search ends, so it does not
		// set TIMEOUT during a later run.
		Thread t = new Thread() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(MENU_TIMEOUT);
					TIMEOUT = true;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
		};
		t.start();
		
		// Cleared so that a success from an earlier run cannot end this loop at once.
		found = false;
		// Each pass builds a fresh menu and makes one full backtracking attempt. The loop ends on
		// success, on timeout, or when MAX_COUNT reaches zero.
		while (!TIMEOUT && !found && MAX_COUNT > 0) {
			// With no start menu, an empty menu is built from the weekly plan and the recipes
			// fixed by id are put in. Otherwise the start menu is half-cloned and its placed
			// recipes are set again along with their meal codes.
			if (beginMenu == null) {
				menu = getEmptyMenu();				
				fillMissingRecipes(menu, custR, idR);
			} else {				
				menu = Menu.getHalfClonedMenu(beginMenu);
				fillMissingRecipesFromMenu(menu, custR, idR);
			}
			// Starting at -1 makes group 0 the first one filled. Each attempt uses a new random
			// order of pool indexes, so repeated attempts try the recipes in different orders.
			tryCandidate(menu, oldL, generateIndexList(oldL.size()), -1, p);
			MAX_COUNT--;
		}
		// Stops the timer so a finished run does not leave it sleeping and later set TIMEOUT.
		t.interrupt();
		// The reason is null when no nutrient or cost limit was on.
		if (!found || menu == null) 
			throw new NotEnoughRecipesException(getMenuNotFoundReason());
		
		// Gathers the distinct recipes of the final menu by id, in the order first met, so a
		// recipe used on several days is listed once.
		Set<String> set = new HashSet<String>();
		List<Recipe> r = new ArrayList<Recipe>();
		for (Map<Integer, List<Recipe>> meal : menu.getMeals()) {
			for (Iterator<Integer> iter = meal.keySet().iterator(); iter.hasNext();) {
				for (Recipe recipe : meal.get(iter.next())) {
					if (recipe != null && !set.contains(recipe.getId())) {
						set.add(recipe.getId());
						r.add(recipe);
					}
				}
			}
		}
		menu.setRecipes(r);
		// The shopping list needs the model for groceries and prices, so it is built only after
		// registerModel.
		if (model != null) {			
			menu.setShoppingList(getShoppingList(menu));
		}
		// Default values are filled after the recipe list and shopping list are set.
		menu.fillRestWithDefaultValues();
		menu.setCurrency(model.getCurrency());
		return menu;
	}

	/**
	 * Resets the search budget, the timeout flag and all rejection counters, then reads every
	 * limit for the coming run.
	 */
	private static void initParameters() {
		MAX_COUNT = 5000;
		TIMEOUT = false;
		CALORIES_MIN_COUNT = 0;
		CALORIES_MAX_COUNT = 0;
		PROTEIN_MIN_COUNT = 0;
		PROTEIN_MAX_COUNT = 0;
		TOTAL_FAT_MIN_COUNT = 0;
		TOTAL_FAT_MAX_COUNT = 0;
		SAT_FAT_MIN_COUNT = 0;
		SAT_FAT_MAX_COUNT = 0;
		TOTAL_CARBS_MIN_COUNT = 0;
		TOTAL_CARBS_MAX_COUNT = 0;
		COST_MIN_COUNT = 0;
		COST_MAX_COUNT = 0;
		
		// A nutrient limit is read only when this is not the free version and its _SELECTED
		// property is true. Otherwise both of its ends are -1. The same pattern repeats for each
		// nutrient below.
		if (!PropertiesBean.isFreeVersion() && PropertiesBean.getProperty(
				PropertiesBean.CALORIES_SELECTED, PropertiesBean.DEFAULT_CALORIES_SELECTED)) {
			CALORIES_MIN = PropertiesBean.getProperty(PropertiesBean.CALORIES_MIN,
					PropertiesBean.DEFAULT_CALORIES_MIN);
			CALORIES_MAX = PropertiesBean.getProperty(PropertiesBean.CALORIES_MAX,
					PropertiesBean.DEFAULT_CALORIES_MAX); 
		} else {
			CALORIES_MIN = -1;
			CALORIES_MAX = -1;
		}
		if (!PropertiesBean.isFreeVersion() && PropertiesBean.getProperty(
				PropertiesBean.PROTEIN_SELECTED, PropertiesBean.DEFAULT_PROTEIN_SELECTED)) {
			PROTEIN_MIN = PropertiesBean.getProperty(PropertiesBean.PROTEIN_MIN,
					PropertiesBean.DEFAULT_PROTEIN_MIN);
			PROTEIN_MAX = PropertiesBean.getProperty(PropertiesBean.PROTEIN_MAX,
					PropertiesBean.DEFAULT_PROTEIN_MAX);
		} else {
			PROTEIN_MIN = -1;
			PROTEIN_MAX = -1;
		}
		if (!PropertiesBean.isFreeVersion() && PropertiesBean.getProperty(
				PropertiesBean.FAT_SELECTED, PropertiesBean.DEFAULT_FAT_SELECTED)) {
			TOTAL_FAT_MIN = PropertiesBean.getProperty(PropertiesBean.FAT_MIN,
					PropertiesBean.DEFAULT_FAT_MIN);
			TOTAL_FAT_MAX = PropertiesBean.getProperty(PropertiesBean.FAT_MAX,
					PropertiesBean.DEFAULT_FAT_MAX);
		} else {
			TOTAL_FAT_MIN = -1;
			TOTAL_FAT_MAX = -1;
		}
		if (!PropertiesBean.isFreeVersion() && PropertiesBean.getProperty(
				PropertiesBean.SAT_FAT_SELECTED, PropertiesBean.DEFAULT_SAT_FAT_SELECTED)) {
			SAT_FAT_MIN = PropertiesBean.getProperty(PropertiesBean.SAT_FAT_MIN,
					PropertiesBean.DEFAULT_SAT_FAT_MIN);
			SAT_FAT_MAX = PropertiesBean.getProperty(PropertiesBean.SAT_FAT_MAX,
					PropertiesBean.DEFAULT_SAT_FAT_MAX);
		} else {
			SAT_FAT_MIN = -1;
			SAT_FAT_MAX = -1;
		}
		if (!PropertiesBean.isFreeVersion() && PropertiesBean.getProperty(
				PropertiesBean.CARBOHYDRATES_SELECTED, PropertiesBean.DEFAULT_CARBOHYDRATES_SELECTED)) {
			TOTAL_CARBS_MIN = PropertiesBean.getProperty(PropertiesBean.CARBOHYDRATES_MIN,
					PropertiesBean.DEFAULT_CARBOHYDRATES_MIN);
			TOTAL_CARBS_MAX = PropertiesBean.getProperty(PropertiesBean.CARBOHYDRATES_MAX,
					PropertiesBean.DEFAULT_CARBOHYDRATES_MAX);
		} else {
			TOTAL_CARBS_MIN = -1;
			TOTAL_CARBS_MAX = -1;
		}
		// When cost is selected, the attempt budget drops to 200; every cost test in
		// isOk_parameters rebuilds the whole shopping list.
		if (!PropertiesBean.isFreeVersion() && PropertiesBean.getProperty(PropertiesBean.COST_SELECTED,
				PropertiesBean.DEFAULT_COST_SELECTED)) {
			MAX_COUNT = 200;
			COST_MIN = PropertiesBean.getProperty(PropertiesBean.COST_MIN, PropertiesBean.DEFAULT_COST_MIN);
			COST_MAX = PropertiesBean.getProperty(PropertiesBean.COST_MAX, PropertiesBean.DEFAULT_COST_MAX);
		} else {
			COST_MIN = -1;
			COST_MAX = -1;
		}
		if (PropertiesBean.isFreeVersion()) {
			CHECK_NUTRITIONS = false;
		} else {
			// Cost limits are left out of this flag because isOk_parameters checks them on their
			// own.
			CHECK_NUTRITIONS = 
					(CALORIES_MIN >= 0 || CALORIES_MAX >= 0 || PROTEIN_MIN >= 0 ||
					PROTEIN_MAX >= 0 || TOTAL_FAT_MIN >= 0 || TOTAL_FAT_MAX >= 0 ||
					SAT_FAT_MIN >= 0 || SAT_FAT_MAX >= 0 || TOTAL_CARBS_MIN >= 0 ||
					TOTAL_CARBS_MAX >= 0 || CHOLESTEROL_HIGH >= 0 || DIETARY_FIBER_LOW >= 0 ||
					DIETARY_FIBER_HIGH >= 0);	
		}
	}

	/**
	 * Picks the limit whose test failed most often during the run, to explain why no menu was
	 * found.
	 */
	private static Reason getMenuNotFoundReason() {
		// With no nutrient or cost limit on, failure cannot be blamed on a limit, so null is
		// returned.
		if (!CHECK_NUTRITIONS && !(COST_MIN >= 0) && !(COST_MAX >= 0)) {
			return null;
		}
		
		Reason[] reasons = new Reason[] {Reason.CALORIES_MIN, Reason.CALORIES_MAX,
				Reason.PROTEIN_MIN, Reason.PROTEIN_MAX, Reason.TOTAL_FAT_MIN,
				Reason.TOTAL_FAT_MAX, Reason.SAT_FAT_MIN, Reason.SAT_FAT_MAX,
				Reason.TOTAL_CARBS_MIN, Reason.TOTAL_CARBS_MAX, Reason.COST_MIN,
				Reason.COST_MAX};
		
		Integer[] counts = new Integer[] {CALORIES_MIN_COUNT, CALORIES_MAX_COUNT,
				PROTEIN_MIN_COUNT, PROTEIN_MAX_COUNT, TOTAL_FAT_MIN_COUNT, TOTAL_FAT_MAX_COUNT,
				SAT_FAT_MIN_COUNT, SAT_FAT_MAX_COUNT, TOTAL_CARBS_MIN_COUNT, TOTAL_CARBS_MAX_COUNT,
				COST_MIN_COUNT, COST_MAX_COUNT};
		
		// The arrays are parallel, and indexOf returns the first position of the maximum, so ties
		// go to the earlier reason. If all counts are 0 the result is CALORIES_MIN; if
		// CALORIES_MAX and COST_MAX both reach 7 as the top count, CALORIES_MAX wins.
		Integer max = Collections.max(Arrays.asList(counts));
		return reasons[Arrays.asList(counts).indexOf(max)];
	}

	/**
	 * Puts into an empty menu each recipe the weekly plan names by id, looked up first in idR and
	 * then in custR. Codes that match neither are left empty here; initPlaces has already turned
	 * those slots into Random groups.
	 */
	private static void fillMissingRecipes(Menu m, List<Recipe> custR, List<Recipe> idR) {
		Recipe recipe;
		int a = meals.length;
		for (int i = a; i < weekdays.length * a; i ++) {
			int index = getWeekDay(i / a - 1);
			String wd = weekdays[index];
			int meal = meals[i % a];
			int lim = PropertiesBean.getRecipeCount(wd, meal);
			for (int j = 0; j < lim; j++) {
				String code = PropertiesBean.getRecipeCode(wd, meal, j);
				// Placeholder codes name no recipe: empty, Repeat groups, Random, eat out and left
				// over are filled by the search or left empty.
				if (code.length() == 0 ||
						code.startsWith("Repeat") ||
						code.equals("Random") ||
						code.equals("No food") ||
						code.equals("Left over")) {
					continue;
				}
				recipe = RecipeTools.getRecipeById(idR, code);
				if (recipe == null) {
					for (Recipe r : custR) {
						if (r.getId().equals(code)) {
							recipe = r;
							break;
						}
					}
				}
				if (recipe != null) {
					// Besides the recipe, the slot gets the meal code from
					// MealCode.getCodeByRecipeCode. isOk_parameters compares that code with
					// MealCode.RECIPE to decide whether the recipe's meal flags are checked.
					m.setRecipe(index, recipe, meal, j);
					m.setRecipeCode(
							index,
							Menu.MealCode.getCodeByRecipeCode(recipe.getId()),
							meal, j);
				}
			}
		}
	}
	
	/**
	 * Re-sets each recipe already present in a half-cloned menu together with the meal code
	 * derived from its id, over the same day and meal grid as the other plan loops.
	 */
	private static void fillMissingRecipesFromMenu(Menu _m, List<Recipe> custR, List<Recipe> idR) {
		int a = meals.length;
		for (int i = a; i < weekdays.length * a; i ++) {
			int wd = getWeekDay(i / a - 1);
			String day = weekdays[wd];
			int meal = meals[i % a];
			int lim = PropertiesBean.getRecipeCount(day, meal);
			for (int j = 0; j < lim; j++) {
				Recipe recipe = _m.getRecipe(wd, meal, j);				
				if (recipe != null) {
					_m.setRecipe(wd, recipe, meal, j);
					_m.setRecipeCode(
							wd,
							Menu.MealCode.getCodeByRecipeCode(recipe.getId()),
							meal, j);
				}
			}
		}
	}
	
	/**
	 * Builds the slot groups for the random search and returns their count. In slot order, codes
	 * Random, Repeat1, Repeat1 and a known id give two groups: the Random slot alone and both
	 * Repeat1 slots together. The known recipe is removed from oldL so it cannot be drawn again. m
	 * may be null; a recipe already in m makes the slot count as filled.
	 */
	private static int initPlaces(Menu m, List<Recipe> oldL, List<Recipe> custR, List<Recipe> idR) {
		wdPlaces = new ArrayList<List<Integer>>();
		mealPlaces = new ArrayList<List<Integer>>();
		nPlaces = new ArrayList<List<Integer>>();
		int count = 0;
		int a = meals.length;
		Recipe recipe;
		// Maps each Repeat code to the index of its group, so every later slot with the same code
		// joins that group.
		Map<String, Integer> repIndexes = new HashMap<String, Integer>();
		for (int i = a; i < weekdays.length * a; i ++) {
			int wd = getWeekDay(i / a - 1);
			String day = weekdays[wd];
			int meal = meals[i % a];
			int lim = PropertiesBean.getRecipeCount(day, meal);
			for (int j = 0; j < lim; j++) {
				recipe = null;
				String code = PropertiesBean.getRecipeCode(day, meal, j);
				if (m != null) {
					recipe = m.getRecipe(wd, meal, j);
				}
				if (recipe == null) {
					if (code.equals("Random")) {
						wdPlaces.add(new ArrayList<Integer>());
						mealPlaces.add(new ArrayList<Integer>());
						nPlaces.add(new ArrayList<Integer>());
						wdPlaces.get(count).add(wd);
						mealPlaces.get(count).add(meal);
						nPlaces.get(count).add(j);
						count++;
					} else if (code.startsWith("Repeat")) {
						if (!repIndexes.containsKey(code)) {
							wdPlaces.add(new ArrayList<Integer>());
							mealPlaces.add(new ArrayList<Integer>());
							nPlaces.add(new ArrayList<Integer>());
							repIndexes.put(code, count);
							count++;
						}
						wdPlaces.get(repIndexes.get(code)).add(wd);
						mealPlaces.get(repIndexes.get(code)).add(meal);
						nPlaces.get(repIndexes.get(code)).add(j);
					} else if (code.length() == 0 ||
							code.startsWith("Repeat") ||
							code.equals("Random") ||
							code.equals("No food") ||
							code.equals("Left over")) {
						continue;
					} else {
						recipe = RecipeTools.getRecipeById(idR, code);
						if (recipe == null) {
							for (Recipe r : custR) {
								if (r.getId().equals(code)) {
									recipe = r;
									break;
								}
							}							
						}
						// An id found in neither list is rewritten to Random in the properties and
						// treated as a random slot, so later passes over the plan see it that way.
						if (recipe == null) {
							PropertiesBean.setRecipeCode(day, meal, j, "Random");
							wdPlaces.add(new ArrayList<Integer>());
							mealPlaces.add(new ArrayList<Integer>());
							nPlaces.add(new ArrayList<Integer>());
							wdPlaces.get(count).add(wd);
							mealPlaces.get(count).add(meal);
							nPlaces.get(count).add(j);
							count++;
						} else {
							// Removing from oldL changes the caller's list. It keeps a fixed
							// recipe from also being drawn for a random slot.
							oldL.remove(recipe);
						}
					}
				} else {
					oldL.remove(recipe);
				}
			}
		}
		return count;		
	}	

	/**
	 * Depth-first search over groups. i is the last group filled; iL holds the pool indexes not
	 * yet used. With p = 2 and iL = [3, 0, 1], group 0 gets oldL[3], iL becomes [0, 1], and if the
	 * partial menu passes isOk, group 1 tries oldL[0] and so on. Once all groups are filled, found
	 * is set true before the full-menu check, because isOk_parameters applies the minimum-cost
	 * test only while found is true.
	 */
	public static void tryCandidate(Menu m, List<Recipe> oldL,
			List<Integer> iL, int i, int p) {
		i++;
		if (i >= p) {
			found = true;
			if (!isOk(m)) {
				found = false;
			}
			return;
		}
		// Each remaining index is tried in turn for group i. Groups after i are always empty here,
		// because every deeper call clears its own group before returning without success.
		for (int j = 0; j < iL.size(); j++) {
			removeCandidate(m, i);
			Integer index = iL.get(j);
			setCandidate(m, i, oldL.get(index));
			// Taken out of iL by position, so the same recipe cannot fill a deeper group on this
			// branch.
			iL.remove(j);
			// A partial menu that already breaks a limit is pruned, and no deeper group is tried
			// with it.
			if (isOk(m)) {				
				tryCandidate(m, oldL, iL, i, p);
			}
			// On success the menu is left filled; on timeout the search unwinds at once without
			// restoring anything.
			if (found || TIMEOUT)
				return;
			// Puts the index back at its old position, so the next value of j reaches the next
			// untried index.
			iL.add(j, index);
		}
		// Clears group i once every candidate has failed, so the caller can try its next recipe on
		// an empty group.
		removeCandidate(m, i);
	}

	/**
	 * Sets null at every slot of group i; a Repeat group clears several slots together.
	 */
	public static void removeCandidate(Menu m, int i) {
		for (int j = 0; j < wdPlaces.get(i).size(); j++) {
			m.setRecipe(wdPlaces.get(i).get(j), null,
					mealPlaces.get(i).get(j), nPlaces.get(i).get(j));
		}
	}

	/**
	 * Puts the same recipe into every slot of group i, which keeps repeated slots equal.
	 */
	public static void setCandidate(Menu m, int i, Recipe _r) {
		for (int j = 0; j < wdPlaces.get(i).size(); j++) {
			m.setRecipe(wdPlaces.get(i).get(j), _r,
					mealPlaces.get(i).get(j), nPlaces.get(i).get(j));
		}
	}

	/**
	 * The single check used by tryCandidate; the other isOk variants are separate public entry
	 * points.
	 */
	public static boolean isOk(Menu m) {
		
		return isOk_parameters(m);
	}
	
	/**
	 * Returns false as soon as any limit fails, and counts the failure where a counter exists.
	 * Per-day totals are summed over each meal in order, so maximum limits can reject a day part
	 * way through. Minimum limits wait until every slot of the day is filled.
	 */
	public static boolean isOk_parameters(Menu m) {
		// Servings per day used to scale nutrition facts, 2 when the property is absent.
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		// Positions 0 to 6 through getWeekDay reach each weekday index 1 to 7 exactly once.
		for (int day = 0; day < 7; day++) {
			int wday = getWeekDay(day);
			float cal = 0;
			float tfat = 0;
			float satfat = 0;
			float carbs = 0;
			float prot = 0;
			float chol = 0;
			float fiber = 0;
			float sugar = 0;
			int sizeAll = 0;
			int size_ = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(wday, meals[i]);
				sizeAll += t;
				for (int j = 0; j < t; j++) {
					float koef = 1;
					Recipe r = m.getRecipe(wday, meals[i], j);
					MealCode mc = m.getMealCode(wday, meals[i], j);
					if (r != null) {
						// A recipe in a slot whose code is not MealCode.RECIPE must allow this
						// meal in its meal flags; slots coded as RECIPE skip this test.
						if (!mc.equals(MealCode.RECIPE) && !r.getMeals()[meals[i]]) {
							return false;
						}
						// size_ counts slots that are settled: filled with a recipe, or coded as
						// eating out or left over.
						size_++;
						if (CHECK_NUTRITIONS) {
							// A recipe without nutrition facts at index 0 rejects the menu,
							// because no limit could be checked for it.
							NutritionFactsBean nf = r.getNutritionFacts(0);
							if (nf == null) {
								return false;
							}
							// Per-serving facts are multiplied by servings, and koef is always 1
							// here. A 500 kcal recipe with 2 servings adds 1000 kcal to the day.
							cal += nf.getCal() * servings * koef;
							tfat += nf.getTotalFat() * servings * koef;
							satfat += nf.getSatFat() * servings * koef;
							carbs += nf.getTotalCarb() * servings * koef;
							prot += nf.getProtein() * servings * koef;
							chol += nf.getChol() * servings * koef;
							fiber += nf.getDietaryFiber() * servings * koef;
							sugar += nf.getSugars() * servings * koef; 						
						} 
					} 
					// Eat-out and left-over slots count as settled even without a recipe, so days
					// containing them can still reach the minimum checks.
					if (mc.equals(MealCode.EAT_OUT) || mc.equals(MealCode.LEFT_OVER)) {
						size_++;
					}
				}
				// Maximum tests run on the running day totals after each meal, so a day that is
				// already over a limit is rejected before later meals are added.
				if (CALORIES_MAX >= 0 && cal > CALORIES_MAX) {
					CALORIES_MAX_COUNT++;
					return false;
				}
				if (TOTAL_FAT_MAX >= 0 && tfat > TOTAL_FAT_MAX) {
					TOTAL_FAT_MAX_COUNT++;
					return false;
				}
				if (SAT_FAT_MAX >= 0 && satfat > SAT_FAT_MAX) {
					SAT_FAT_MAX_COUNT++;
					return false;
				}
				if (TOTAL_CARBS_MAX >= 0 && carbs > TOTAL_CARBS_MAX) {
					TOTAL_CARBS_MAX_COUNT++;
					return false;
				}
				// Cholesterol, fiber and sugar have no counters and never decide the reason
				// reported by getMenuNotFoundReason.
				if (CHOLESTEROL_HIGH >= 0 && chol > CHOLESTEROL_HIGH) {
					return false;
				}
				if (DIETARY_FIBER_HIGH >= 0 && fiber > DIETARY_FIBER_HIGH) {
					return false;
				}
				if (PROTEIN_MAX >= 0 && prot > PROTEIN_MAX) {
					PROTEIN_MAX_COUNT++;
					return false;
				}				
				if (SUGAR_HIGH >= 0 && sugar > SUGAR_HIGH) {
					return false;
				}			
			}
			// size_ >= sizeAll means every slot of the day is settled. Before that, a low total
			// may still grow, so minimum limits are not applied.
			if (TOTAL_CARBS_MIN >= 0 && size_ >= sizeAll &&
					carbs < TOTAL_CARBS_MIN) {
				TOTAL_CARBS_MIN_COUNT++;
				return false;
			}
			if (TOTAL_FAT_MIN >= 0 && size_ >= sizeAll &&
					tfat < TOTAL_FAT_MIN) {
				TOTAL_FAT_MIN_COUNT++;
				return false;
			}
			if (SAT_FAT_MIN >= 0 && size_ >= sizeAll &&
					satfat < SAT_FAT_MIN) {
				SAT_FAT_MIN_COUNT++;
				return false;
			}
			if (PROTEIN_MIN >= 0 && size_ >= sizeAll &&
					prot < PROTEIN_MIN) {
				PROTEIN_MIN_COUNT++;
				return false;
			}
			if (CALORIES_MIN >= 0 && size_ >= sizeAll &&
					cal < CALORIES_MIN) {
				CALORIES_MIN_COUNT++;
				return false;
			}			
			if (DIETARY_FIBER_LOW >= 0 && size_ >= sizeAll &&
					fiber < DIETARY_FIBER_LOW) {
				return false;
			}
		}

		// Cost needs a fresh shopping list for this menu. The maximum is tested on every call; the
		// minimum only when found marks a complete menu.
		if (COST_MAX >= 0 || (COST_MIN >= 0 && found)) {
			m.setShoppingList(getShoppingList(m));
			Double cost = calculateTotalCosts(m);
			// A null total means some item has no price, and it fails whichever cost limit is on.
			if (COST_MAX >= 0 && (cost == null || cost > COST_MAX)) {
				COST_MAX_COUNT++;
				return false;
			}
			if (COST_MIN >= 0 && found && (cost == null || cost < COST_MIN)) {
				COST_MIN_COUNT++;
				return false;
			}
		}		
		return true;
	}

	/**
	 * Checks only that each recipe outside MealCode.RECIPE slots allows the meal it is placed in;
	 * no nutrient, tag or cost rule applies.
	 */
	public static boolean isOk_default(Menu m) {
		for (int day = 1; day <= 7; day++) {
			int wday = getWeekDay(day);
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					MealCode mc = m.getMealCode(wday, meals[i], j);
					if ((r != null) && (!mc.equals(MealCode.RECIPE)) && (!r.getMeals()[meals[i]])) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * A fixed rule set with hard-coded daily limits, tag and type rules per meal, side-dish and
	 * fish rules, and a cost cap of 800. Any failure returns false at once. Every recipe placed
	 * needs nutrition facts and must allow its meal.
	 */
	public static boolean isOk_post(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);

		// Listing all seven positions means every complete day must have exactly one meal whose
		// last dish is tagged as fish.
		List<Integer> fishDays = Arrays.asList(0, 1, 2, 3, 4, 5, 6);
		float costMax = 800f;
		float calories = 1800f;
		float calories_ = 3000f;
		float tfat = 65f;
		float satfat = 20f;
		float cholesterol = 300f;
		float fiber = 10f;
		float fiberMax = 500f;
		float protein_ = 117f;
		float carbsMax = 586f;
		float protein = 50f;
		float carbs = 200f;

		// Reference amounts that turn the percent-of-daily ratios in the nutrition facts into
		// absolute amounts.
		float vitA = 5000f; 
		float vitC = 60f; 
		float iron = 18f;
		float calcium = 1000f;

		// required at meal 0, excluded elsewhere
		String[] mealsToContainTags = {"завтраки"};
		// required at meal 3, excluded elsewhere
		String[] mealsToContainTags2 = {"полдник"};
		// required for the first dish of meal 2, excluded elsewhere
		String[] mealsToContainTags3 = {"простой салат"};
		// required at meal 3
		String[] mealsToContainTags4 = null;
		// required for the first dish of meal 2
		String[] mealsToContainTags5 = null;
		// tags that must not repeat within one day
		List<String> sideDishTags = Arrays.asList("картофель", "макароны", "рис");

		// excluded types at meal 0
		String[] mealsNotToContainTypes = null;
		// excluded types for the last dish of meal 2
		String[] mealsNotToContainTypes3 = {"14", "20", "24"};
		// required types at meal 4
		String[] mealsToContainTypes = {"20", "24"};

		for (int day = 0; day < 7; day++) {
			int wday = getWeekDay(day);
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;
			float vitA_ = 0;
			float vitC_ = 0;
			float iron_ = 0;
			float calcium_ = 0;
			int sizeAll = 0;
			int size_ = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(wday, meals[i]);
				sizeAll += t;
				for (int j = 0; j < t; j++) {
					float koef = 1;
					Recipe r = m.getRecipe(wday, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size_++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						if (nf == null) {
							return false;
						}
						cal += nf.getCal() * servings * koef;
						tfat_ += nf.getTotalFat() * servings * koef;
						satfat_ += nf.getSatFat() * servings * koef;
						carbs_ += nf.getTotalCarb() * servings * koef;
						prot += nf.getProtein() * servings * koef;
						chol += nf.getChol() * servings * koef;
						fiber_ += nf.getDietaryFiber() * servings * koef;
						// A ratio is a percent of the reference amount: a vitamin C ratio of 50
						// with 2 servings adds 50 * 60 / 100 * 2 = 60, which meets the daily
						// minimum below on its own.
						vitA_ += nf.getVitARatio() * vitA / 100 * servings
								* koef;
						vitC_ += nf.getVitCRatio() * vitC / 100 * servings
								* koef;
						iron_ += nf.getIronRatio() * iron / 100 * servings
								* koef;
						calcium_ += nf.getCalciumRatio() * calcium / 100
								* servings * koef;
					}
					// Recipes without tags are rejected here, because the breakfast rule needs
					// tags on every placed recipe.
					if ((mealsToContainTags != null) && (r != null)) {
						if (r.getTags() == null) {
							return false;
						}							
						if (meals[i] == 0) {
							boolean b = false;
							for (String tag : mealsToContainTags) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						} else {
							boolean b = true;
							for (String tag : mealsToContainTags) {
								if (r.getTags().contains(tag)) {
									b = false;
									break;
								}
							}
							if (!b) {
								return false;
							}							
						}
					}
					// Same required-here, excluded-elsewhere pattern, for meal 3.
					if ((mealsToContainTags2 != null) && 
							(r != null)) {
						if (r.getTags() == null) {
							return false;
						}
						if (meals[i] == 3) {
							boolean b = false;
							for (String tag : mealsToContainTags2) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						} else {
							boolean b = true;
							for (String tag : mealsToContainTags2) {
								if (r.getTags().contains(tag)) {
									b = false;
									break;
								}
							}
							if (!b) {
								return false;
							}							
						}
					}
					// Here the required tag ties to a dish position: only the first dish of meal 2
					// must carry it, and every other dish must not.
					if ((mealsToContainTags3 != null) && 
							(r != null)) {
						if ((meals[i] == 2) && (j == 0)) {
							boolean b = false;
							for (String tag : mealsToContainTags3) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						} else {
							boolean b = true;
							for (String tag : mealsToContainTags3) {
								if (r.getTags().contains(tag)) {
									b = false;
									break;
								}
							}
							if (!b) {
								return false;
							}							
						}
					}
					if ((mealsToContainTags4 != null) &&
							(meals[i] == 3) && 
							(r != null)) {
						if (r.getTags() == null) {
							return false;
						}
						boolean b = false;
						for (String tag : mealsToContainTags4) {
							if (r.getTags().contains(tag)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					if ((mealsToContainTags5 != null) && (r != null) &&
							(meals[i] == 2) && (j == 0)) {
						boolean b = false;
						for (String tag : mealsToContainTags5) {
							if (r.getTags().contains(tag)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					// Null rule arrays switch a rule off, so this block and the two null tag rules
					// above are inactive in this variant.
					if ((mealsNotToContainTypes != null) &&
							(meals[i] == 0) &&
							(r != null)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}						
					}
					// Only the last dish of meal 2 is tested, because j is compared with the
					// meal's size minus one.
					if ((mealsNotToContainTypes3 != null) &&
							(meals[i] == 2) &&
							(r != null) &&
							(j == m.getSize(wday, meals[i]) - 1)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes3) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					// Each dish at meal 4 must have at least one of the listed types.
					if ((mealsToContainTypes != null) &&
							(meals[i] == 4) &&
							(r != null)) {
						boolean b = false;
						for (String type : mealsToContainTypes) {
							if (r.getTypes().contains(type)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}						
					}
				}
				// Maximum daily limits are tested after each meal on running totals, as in
				// isOk_parameters.
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				if (fiber_ > fiberMax) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				// Looks at the last dish of each meal of the day; the same listed tag on two of
				// those dishes rejects the menu. It runs after each meal, so dishes of meals not
				// yet filled are simply null and skipped.
				if (sideDishTags != null) {
					List<String> list = new ArrayList<String>();
					for (int i2 = 0; i2 < meals.length; i2++) {
						int t2 = m.getSize(wday, meals[i2]);
						Recipe r2 = m.getRecipe(wday, meals[i2], t2 - 1);
						if ((r2 != null) && (r2.getTags() != null)) {
							for (String tag : r2.getTags()) {
								if (sideDishTags.contains(tag)) {
									if (list.contains(tag)) {
										return false;
									} else {
										list.add(tag);
									}
								}
							}
						}
					}
				}
			}
			// Minimum limits apply only once every slot of the day holds a recipe.
			if (size_ >= sizeAll && carbs_ < carbs) {
				return false;
			}
			if (size_ >= sizeAll && prot < protein) {
				return false;
			}
			if (size_ >= sizeAll && cal < calories) {
				return false;
			}
			if (size_ >= sizeAll && fiber_ < fiber) {
				return false;
			}
			if (size_ >= sizeAll && vitC_ < vitC) {
				return false;
			}
			// Counts meals whose last dish carries the fish tag; days listed in fishDays need
			// exactly one such meal, other days none.
			if (fishDays != null && (size_ >= sizeAll)) {
				int fish = 0;
				for (int i2 = 0; i2 < meals.length; i2++) {
					int t2 = m.getSize(wday, meals[i2]);
					Recipe r2 = m.getRecipe(wday, meals[i2], t2 - 1);
					if ((r2.getTags() != null)
							&& (r2.getTags().contains("рыба"))) {
						fish++;
					}
				}

				if (fishDays.contains(day)) {
					if (fish != 1) {
						return false;
					}
				} else {
					if (fish != 0) {
						return false;
					}
				}
			}

		}
		// The cost cap needs a fresh shopping list. It is checked once, after all seven days pass.
		m.setShoppingList(getShoppingList(m));
		double cost = calculateTotalCosts(m);
		if (cost > costMax) {
			return false;
		}
		return true;
	}

	/**
	 * A wider fixed rule set than isOk_post. It has separate cost and nutrient limits, optional
	 * vegetarian and rating filters, meal-5 snacks, first-dish rules for meals 2 and 4, and four
	 * fish or meat rules, each switched off when its list is null.
	 */
	public static boolean isOk_weeklyMenu(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		List<Integer> fishDays = null;
		List<Integer> fishMinDays = null;
		List<Integer> fishOrMeatDays = Arrays.asList(0, 1, 2, 3, 4, 5, 6);
		List<Integer> fishOrMeatMinDays = null;
		float costMax = 120f;
		float calories = 1600f;
		float calories_ = 2500f;
		float tfat = 78f;
		float satfat = 25f;
		float cholesterol = 300f;
		float fiber = 10f;
		float fiberMax = 500f;
		float protein_ = 117f;
		float carbsMax = 586f;
		float protein = 35f;
		float carbs = 220f;

		float vitA = 5000f; 
		float vitC = 60f; 
		float iron = 18f;
		float calcium = 1000f;

		// Both are null, so the vegetarian-tag and rating filters are off.
		String[] vegetarianOrVegan = null;
		List<String> ratings = null;
		// required at meal 0, excluded elsewhere
		String[] mealsToContainTags = { "завтраки" };
		// required at meals 3 and 5, excluded elsewhere
		String[] mealsToContainTags2 = { "полдник" };
		// required for the first dish of meal 2, excluded elsewhere
		String[] mealsToContainTags3 = { "простой салат" };
		// required for the first dish of meals 2 and 4, excluded elsewhere
		String[] mealsToContainTags4 = null;
		// required at meal 3
		String[] mealsToContainTags5 = null;
		// required for the first dish of meal 2
		String[] mealsToContainTags6 = null;
		// tags that must not repeat within one day
		List<String> sideDishTags = Arrays.asList("картофель", "макароны", "рис");

		// excluded types at meal 0
		String[] mealsNotToContainTypes = null;
		// excluded types for the last dish of meal 2
		String[] mealsNotToContainTypes2 = {"14", "20", "24"};
		// excluded types for the last dish of meal 4
		String[] mealsNotToContainTypes3 = null;
		// required types at meal 4
		String[] mealsToContainTypes = {"20", "24"};

		for (int day = 0; day < 7; day++) {
			int wday = getWeekDay(day);
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;
			float vitA_ = 0;
			float vitC_ = 0;
			float iron_ = 0;
			float calcium_ = 0;
			int sizeAll = 0;
			int size_ = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(wday, meals[i]);
				sizeAll += t;
				for (int j = 0; j < t; j++) {
					float koef = 1;
					Recipe r = m.getRecipe(wday, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size_++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						if (nf == null) {
							return false;
						}
						cal += nf.getCal() * servings * koef;
						tfat_ += nf.getTotalFat() * servings * koef;
						satfat_ += nf.getSatFat() * servings * koef;
						carbs_ += nf.getTotalCarb() * servings * koef;
						prot += nf.getProtein() * servings * koef;
						chol += nf.getChol() * servings * koef;
						fiber_ += nf.getDietaryFiber() * servings * koef;
						vitA_ += nf.getVitARatio() * vitA / 100 * servings
								* koef;
						vitC_ += nf.getVitCRatio() * vitC / 100 * servings
								* koef;
						iron_ += nf.getIronRatio() * iron / 100 * servings
								* koef;
						calcium_ += nf.getCalciumRatio() * calcium / 100
								* servings * koef;
					}
					// When on, every placed recipe must carry at least one of the listed tags.
					if ((vegetarianOrVegan != null) && (r != null)) {
						if (r.getTags() == null) {
							return false;
						}							
						{
							boolean b = false;
							for (String tag : vegetarianOrVegan) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						}
					}
					// When on, the recipe's rating must be one of the listed values.
					if ((ratings != null) && (r != null)) {
						if (!ratings.contains(r.getRating())) {
							return false;
						}
					}
					if ((mealsToContainTags != null) && (r != null)) {
						if (r.getTags() == null) {
							return false;
						}							
						if (meals[i] == 0) {
							boolean b = false;
							for (String tag : mealsToContainTags) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						} else {
							boolean b = true;
							for (String tag : mealsToContainTags) {
								if (r.getTags().contains(tag)) {
									b = false;
									break;
								}
							}
							if (!b) {
								return false;
							}							
						}
					}
					if ((mealsToContainTags2 != null) && (r != null)) {
						if (r.getTags() == null) {
							return false;
						}							
						// Here the snack tag is required at meal 3 and meal 5 alike and excluded
						// from every other meal.
						if (meals[i] == 3 || meals[i] == 5) {							
							boolean b = false;
							for (String tag : mealsToContainTags2) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						} else {
							boolean b = true;
							for (String tag : mealsToContainTags2) {
								if (r.getTags().contains(tag)) {
									b = false;
									break;
								}
							}
							if (!b) {
								return false;
							}							
						}
					}
					if ((mealsToContainTags3) != null &&
							(r != null)) {
						if ((meals[i] == 2) && (j == 0)) {
							boolean b = false;
							for (String tag : mealsToContainTags3) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						} else {
							boolean b = true;
							for (String tag : mealsToContainTags3) {
								if (r.getTags().contains(tag)) {
									b = false;
									break;
								}
							}
							if (!b) {
								return false;
							}							
						}
					}
					// Inverse layout: dishes other than the first of meals 2 and 4 must lack the
					// tags, and those two first dishes must have one.
					if ((mealsToContainTags4 != null) && (r != null)) {
						if ((meals[i] != 2 && meals[i] != 4) || j != 0) {
							boolean b = true;
							for (String tag : mealsToContainTags4) {
								if (r.getTags().contains(tag)) {
									b = false;
									break;
								}
							}
							if (!b) {
								return false;
							}
						} else {
							boolean b = false;
							for (String tag : mealsToContainTags4) {
								if (r.getTags().contains(tag)) {
									b = true;
									break;
								}
							}
							if (!b) {
								return false;
							}
						}
					}
					if ((mealsToContainTags5 != null) && (meals[i] == 3) && (r != null)) {
						if (r.getTags() == null) {
							return false;
						}
						boolean b = false;
						for (String tag : mealsToContainTags5) {
							if (r.getTags().contains(tag)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					if ((mealsToContainTags6 != null) && (r != null) && (meals[i] == 2) && (j == 0)) {
						boolean b = false;
						for (String tag : mealsToContainTags6) {
							if (r.getTags().contains(tag)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					if ((mealsNotToContainTypes != null) && (meals[i] == 0)
							&& (r != null)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}						
					}
					if ((mealsNotToContainTypes2 != null) && (meals[i] == 2)
							&& (r != null)
							&& (j == m.getSize(wday, meals[i]) - 1)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes2) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}					
					if ((mealsNotToContainTypes3 != null) && (meals[i] == 4)
							&& (r != null)
							&& (j == m.getSize(wday, meals[i]) - 1)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes3) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					if ((mealsToContainTypes != null) && (meals[i] == 4)
							&& (r != null)) {
						boolean b = false;
						for (String type : mealsToContainTypes) {
							if (r.getTypes().contains(type)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}						
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				if (fiber_ > fiberMax) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if (sideDishTags != null) {
					List<String> list = new ArrayList<String>();
					for (int i2 = 0; i2 < meals.length; i2++) {
						int t2 = m.getSize(wday, meals[i2]);
						Recipe r2 = m.getRecipe(wday, meals[i2], t2 - 1);
						if ((r2 != null) && (r2.getTags() != null)) {
							for (String tag : r2.getTags()) {
								if (sideDishTags.contains(tag)) {
									if (list.contains(tag)) {
										return false;
									} else {
										list.add(tag);
									}
								}
							}
						}
					}
				}
			}
			if (size_ >= sizeAll && carbs_ < carbs) {
				return false;
			}
			if (size_ >= sizeAll && prot < protein) {
				return false;
			}
			if (size_ >= sizeAll && cal < calories) {
				return false;
			}
			if (size_ >= sizeAll && fiber_ < fiber) {
				return false;
			}
			if (size_ >= sizeAll && vitC_ < vitC) {
				return false;
			}
			// fishDays and fishMinDays are null here, so the two fish-only rules, which also
			// reject meat-tagged last dishes, are skipped.
			if ((fishDays != null) && (size_ >= sizeAll)) {
				int fish = 0;
				for (int i2 = 0; i2 < meals.length; i2++) {
					int t2 = m.getSize(wday, meals[i2]);
					Recipe r2 = m.getRecipe(wday, meals[i2], t2 - 1);
					if ((r2.getTags() != null)
							&& (r2.getTags().contains("рыба"))) {
						fish++;
					}
					if ((r2.getTags() != null)
							&& (r2.getTags().contains("мясо"))) {
						return false;
					}
				}
				if (fishDays.contains(day)) {
					if (fish != 1) {
						return false;
					}
				} else {
					if (fish != 0) {
						return false;
					}
				}
			}
			if ((fishMinDays != null) && (size_ >= sizeAll)) {
				int fish = 0;
				for (int i2 = 0; i2 < meals.length; i2++) {
					int t2 = m.getSize(wday, meals[i2]);
					Recipe r2 = m.getRecipe(wday, meals[i2], t2 - 1);
					if ((r2.getTags() != null)
							&& (r2.getTags().contains("рыба"))) {
						fish++;
					}
					if ((r2.getTags() != null)
							&& (r2.getTags().contains("мясо"))) {
						return false;
					}
				}
				if (fishMinDays.contains(day)) {
					if (fish < 1) {
						return false;
					}
				} else {
					if (fish != 0) {
						return false;
					}
				}
			}
			// Every complete day must have exactly one meal whose last dish is tagged fish or
			// meat, because all seven positions are listed.
			if ((fishOrMeatDays != null) && (size_ >= sizeAll)) {
				int fish = 0;
				for (int i2 = 0; i2 < meals.length; i2++) {
					int t2 = m.getSize(wday, meals[i2]);
					Recipe r2 = m.getRecipe(wday, meals[i2], t2 - 1);
					if ((r2.getTags() != null)
							&& (r2.getTags().contains("рыба") || r2.getTags()
									.contains("мясо"))) {
						fish++;
					}
				}
				if (fishOrMeatDays.contains(day)) {
					if (fish != 1) {
						return false;
					}
				} else {
					if (fish != 0) {
						return false;
					}
				}
			}
			// Null, so the "at least one" fish-or-meat rule is skipped.
			if ((fishOrMeatMinDays != null) && (size_ >= sizeAll)) {
				int fish = 0;
				for (int i2 = 0; i2 < meals.length; i2++) {
					int t2 = m.getSize(wday, meals[i2]);
					Recipe r2 = m.getRecipe(wday, meals[i2], t2 - 1);
					if ((r2.getTags() != null)
							&& (r2.getTags().contains("рыба") || r2.getTags()
									.contains("мясо"))) {
						fish++;
					}
				}
				if (fishOrMeatMinDays.contains(day)) {
					if (fish < 1) {
						return false;
					}
				} else {
					if (fish != 0) {
						return false;
					}
				}
			}
		}		
		// A null cost, meaning an unpriced item, passes; only a known total above 120 rejects.
		m.setShoppingList(getShoppingList(m));
		Double cost = calculateTotalCosts(m);
		if ((cost != null) && (cost > costMax)) {
			return false;
		}
		return true;
	}

	/**
	 * Fixed low-cost rule set: daily nutrient ranges and a weekly cost cap of 2400. Each placed
	 * recipe must allow its meal.
	 */
	public static boolean isOk_lowCost(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		float costMax = 2400f;
		float calories = 1450f;
		float calories_ = 3500f;
		float tfat = 65f;
		float satfat = 20f;
		float cholesterol = 300f;
		float protein_ = 117f;
		float carbsMax = 586f;
		float protein = 58f;
		float carbs = 257f;

		// Day numbers 1 to 7 are passed directly as weekday indexes, which covers the same seven
		// days as getWeekDay does in other checks.
		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;
			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						cal += nf.getCal() * servings;
						tfat_ += nf.getTotalFat() * servings;
						satfat_ += nf.getSatFat() * servings;
						carbs_ += nf.getTotalCarb() * servings;
						prot += nf.getProtein() * servings;
						chol += nf.getChol() * servings;
						fiber_ += nf.getDietaryFiber() * servings;
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				// Minimums apply once the number of recipes counted reaches the number of meals,
				// tested after each meal.
				if ((size >= meals.length) && (carbs_ < carbs)) {
					return false;
				}
				if ((size >= meals.length) && (prot < protein)) {
					return false;
				}
				if ((size >= meals.length) && (cal < calories)) {
					return false;
				}
			}
		}
		// Builds a fresh shopping list so the cost total matches this menu.
		m.setShoppingList(getShoppingList(m));
		if (calculateTotalCosts(m) > costMax) {
			return false;
		}
		return true;
	}

	/**
	 * Low-calorie rule set where each meal counts as the average of its dishes rather than their
	 * sum.
	 */
	public static boolean isOk_lowCalories(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		float calories = 800f;
		float calories_ = 1500f;
		float tfat = 65f;
		float satfat = 20f;

		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;
			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						// Dividing by t averages a meal's dishes: two dishes of 400 and 600 kcal
						// with 2 servings add 400 * 2 / 2 + 600 * 2 / 2 = 1000.
						cal += nf.getCal() * servings / t;
						tfat_ += nf.getTotalFat() * servings / t;
						satfat_ += nf.getSatFat() * servings / t;
						carbs_ += nf.getTotalCarb() * servings / t;
						prot += nf.getProtein() * servings / t;
						chol += nf.getChol() * servings / t;
						fiber_ += nf.getDietaryFiber() * servings / t;
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				// The minimum applies only when the recipe count equals the number of meals,
				// tested after each meal.
				if ((size == meals.length) && (cal < calories)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fixed rule set for daily nutrient ranges only: no type, tag or cost rules.
	 */
	public static boolean isOk2(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		float calories = 1600f;
		float calories_ = 2400f;
		float tfat = 65f;
		float satfat = 20f;
		float cholesterol = 300f;
		float fiber = 15f;
		float fiberMax = 500f;
		float protein_ = 117f;
		float carbsMax = 586f;
		float protein = 58f;
		float carbs = 150f;

		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;
			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						cal += nf.getCal() * servings;
						tfat_ += nf.getTotalFat() * servings;
						satfat_ += nf.getSatFat() * servings;
						carbs_ += nf.getTotalCarb() * servings;
						prot += nf.getProtein() * servings;
						chol += nf.getChol() * servings;
						fiber_ += nf.getDietaryFiber() * servings;
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				if (fiber_ > fiberMax) {
					return false;
				}
				if ((size == meals.length) && (carbs_ < carbs)) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if ((size == meals.length) && (prot < protein)) {
					return false;
				}
				if ((size == meals.length) && (cal < calories)) {
					return false;
				}
				if ((size == meals.length) && (fiber_ < fiber)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fixed rule set for lower daily ranges plus dish-type rules on meals 2 and 4.
	 */
	public static boolean isOk_1500(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		float calories = 1400f;
		float calories_ = 1600f;
		float tfat = 52f;
		float satfat = 16f;
		float cholesterol = 300f;
		float fiber = 10f;
		float fiberMax = 500f;
		float protein_ = 94f;
		float carbsMax = 469f;
		float protein = 47f;
		float carbs = 206f;

		String[] mealsNotToContainTypes = null;
		String[] mealsNotToContainTypes2 = {"14", "20", "24"};
		String[] mealsToContainTypes = {"20", "24"};

		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;
			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						cal += nf.getCal() * servings;
						tfat_ += nf.getTotalFat() * servings;
						satfat_ += nf.getSatFat() * servings;
						carbs_ += nf.getTotalCarb() * servings;
						prot += nf.getProtein() * servings;
						chol += nf.getChol() * servings;
						fiber_ += nf.getDietaryFiber() * servings;
					}

					if ((mealsNotToContainTypes != null) && (meals[i] == 0)
							&& (r != null)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}						
					}
					// Unlike isOk_post, every dish of meal 2 must avoid these types, not just the
					// last one.
					if ((mealsNotToContainTypes2 != null) && (meals[i] == 2)
							&& (r != null)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes2) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					if ((mealsToContainTypes != null) && (meals[i] == 4)
							&& (r != null)) {
						boolean b = false;
						for (String type : mealsToContainTypes) {
							if (r.getTypes().contains(type)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				if (fiber_ > fiberMax) {
					return false;
				}
				if ((size == meals.length) && (carbs_ < carbs)) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if ((size == meals.length) && (prot < protein)) {
					return false;
				}
				if ((size == meals.length) && (cal < calories)) {
					return false;
				}
				if ((size == meals.length) && (fiber_ < fiber)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fixed rule set: same ranges as isOk2 except a lower fiber minimum and a higher carbohydrate
	 * minimum, plus type rules on meals 0, 2 and 4.
	 */
	public static boolean isOk_2000(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		float calories = 1600f;
		float calories_ = 2400f;
		float tfat = 65f;
		float satfat = 20f;
		float cholesterol = 300f;
		float fiber = 10f;
		float fiberMax = 500f;
		float protein_ = 117f;
		float carbsMax = 586f;
		float protein = 58f;
		float carbs = 257f;

		String[] mealsNotToContainTypes2 = {"14", "20", "24"};
		String[] mealsNotToContainTypes3 = {"4", "12", "13", "14", "16", "19",
				"24"};
		String[] mealsToContainTypes = {"20", "24"};

		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;
			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						cal += nf.getCal() * servings;
						tfat_ += nf.getTotalFat() * servings;
						satfat_ += nf.getSatFat() * servings;
						carbs_ += nf.getTotalCarb() * servings;
						prot += nf.getProtein() * servings;
						chol += nf.getChol() * servings;
						fiber_ += nf.getDietaryFiber() * servings;
					}

					// Breakfast dishes must avoid the longer type list.
					if ((mealsNotToContainTypes3 != null) && (meals[i] == 0)
							&& (r != null)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes3) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}						
					}
					if ((mealsNotToContainTypes2 != null) && (meals[i] == 2)
							&& (r != null)) {
						boolean b = true;
						for (String type : mealsNotToContainTypes2) {
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					if ((mealsToContainTypes != null) && (meals[i] == 4)
							&& (r != null)) {
						boolean b = false;
						for (String type : mealsToContainTypes) {
							if (r.getTypes().contains(type)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				if (fiber_ > fiberMax) {
					return false;
				}
				if ((size == meals.length) && (carbs_ < carbs)) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if ((size == meals.length) && (prot < protein)) {
					return false;
				}
				if ((size == meals.length) && (cal < calories)) {
					return false;
				}
				if ((size == meals.length) && (fiber_ < fiber)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fixed rule set with higher calorie and fat limits, and the same type rules as isOk_2000
	 * written inline.
	 */
	public static boolean isOk_2500(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		float calories = 2200f;
		float calories_ = 3500f;
		float tfat = 95f;
		float satfat = 30f;
		float cholesterol = 300f;
		float fiber = 10f;
		float fiberMax = 500f;
		float protein_ = 117f;
		float carbsMax = 586f;
		float protein = 58f;
		float carbs = 257f;

		String[] mealsNotToContainTypes2 = {"14", "20", "24"};
		String[] mealsNotToContainTypes3 = {"4", "12", "13", "14", "16", "19",
				"24"};
		String[] mealsToContainTypes = {"20", "24"};

		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;

			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						cal += nf.getCal() * servings;
						tfat_ += nf.getTotalFat() * servings;
						satfat_ += nf.getSatFat() * servings;
						carbs_ += nf.getTotalCarb() * servings;
						prot += nf.getProtein() * servings;
						chol += nf.getChol() * servings;
						fiber_ += nf.getDietaryFiber() * servings;

					}
					if ((meals[i] == 0) && (r != null)) {
						String type = null;
						boolean b = true;
						for (int k = 0; k < mealsNotToContainTypes3.length; k++) {
							type = mealsNotToContainTypes3[k];
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
					// Any listed type on any dish of meal 2 rejects the menu directly.
					if ((meals[i] == 2) && (r != null)) {
						for (String type : mealsNotToContainTypes2) {
							if (r.getTypes().contains(type)) {
								return false;
							}
						}
					}
					if ((meals[i] == 4) && (r != null)) {
						boolean b = false;
						String type = null;
						for (int k = 0; k < mealsToContainTypes.length; k++) {
							type = mealsToContainTypes[k];
							if (r.getTypes().contains(type)) {
								b = true;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				if (fiber_ > fiberMax) {
					return false;
				}
				if ((size == meals.length) && (carbs_ < carbs)) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if ((size == meals.length) && (prot < protein)) {
					return false;
				}
				if ((size == meals.length) && (cal < calories)) {
					return false;
				}
				if ((size == meals.length) && (fiber_ < fiber)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Same limits as isOk_2500 but with only the breakfast type rule.
	 */
	public static boolean isOk_2500_en(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		float calories = 2200f;
		float calories_ = 3500f;
		float tfat = 95f;
		float satfat = 30f;
		float cholesterol = 300f;
		float fiber = 10f;
		float fiberMax = 500f;
		float protein_ = 117f;
		float carbsMax = 586f;
		float protein = 58f;
		float carbs = 257f;

		String[] mealsNotToContainTypes2 = {"14", "20", "24"};
		String[] mealsNotToContainTypes3 = {"4", "12", "13", "14", "16", "19",
				"24"};
		String[] mealsToContainTypes = {"20", "24"};

		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;
			float chol = 0;
			float fiber_ = 0;

			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						cal += nf.getCal() * servings;
						tfat_ += nf.getTotalFat() * servings;
						satfat_ += nf.getSatFat() * servings;
						carbs_ += nf.getTotalCarb() * servings;
						prot += nf.getProtein() * servings;
						chol += nf.getChol() * servings;
						fiber_ += nf.getDietaryFiber() * servings;

					}
					if ((meals[i] == 0) && (r != null)) {
						String type = null;
						boolean b = true;
						for (int k = 0; k < mealsNotToContainTypes3.length; k++) {
							type = mealsNotToContainTypes3[k];
							if (r.getTypes().contains(type)) {
								b = false;
								break;
							}
						}
						if (!b) {
							return false;
						}
					}
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if (chol > cholesterol) {
					return false;
				}
				if (fiber_ > fiberMax) {
					return false;
				}
				if ((size == meals.length) && (carbs_ < carbs)) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if ((size == meals.length) && (prot < protein)) {
					return false;
				}
				if ((size == meals.length) && (cal < calories)) {
					return false;
				}
				if ((size == meals.length) && (fiber_ < fiber)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Vegetarian rule set. The shopping list is tested before any daily totals, and the type rules
	 * match isOk_2500.
	 */
	public static boolean isOk_vegetarian(Menu m) {
		float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);

		float calories = 1100f;
		float calories_ = 1900f;
		float tfat = 65f;
		float satfat = 20f;
		float carbsMax = 500f;
		float carbs = 100f;
		float protein_ = 117f;
		float protein = 35f;

		String[] mealsNotToContainTypes2 = {"14", "20", "24"};
		String[] mealsNotToContainTypes3 = {"4", "12", "13", "14", "16", "19",
				"24"};
		String[] mealsToContainTypes = {"20", "24"};

		// Builds a shopping list from the menu first, so group and item-count rules can reject
		// before the nutrient loop.
		ShoppingList sl = getShoppingList(m);
		Map<Integer, List<GroceryItemBean>> map = sl.getGroceries();
		// the listed grocery groups are not allowed; also limit the total number of items
		int s = 0;
		// Any grocery in one of the listed group ids rejects the menu; otherwise the items of
		// every group are counted.
		for (Iterator<Integer> i = map.keySet().iterator(); i.hasNext();) {
			Integer group = i.next();
			if ((group == 100) || (group == 300) || (group == 500)
					|| (group == 700) || (group == 1000) || (group == 1300)
					|| (group == 1500) || (group == 1700) || (group == 2100)
					|| (group == 2200) || (group == 3500) || (group == 3600)) {
				return false;
			} else {
				s += map.get(group).size();
			}
		}
		// More than 400 shopping-list items in total rejects the menu.
		if (s > 400) {
			return false;
		}

		for (int day = 1; day <= 7; day++) {
			float cal = 0;
			float tfat_ = 0;
			float satfat_ = 0;
			float carbs_ = 0;
			float prot = 0;

			int size = 0;
			for (int i = 0; i < meals.length; i++) {
				int t = m.getSize(day, meals[i]);
				for (int j = 0; j < t; j++) {
					Recipe r = m.getRecipe(day, meals[i], j);
					if (r != null) {
						if (!r.getMeals()[meals[i]]) {
							return false;
						}
						size++;
						NutritionFactsBean nf = r.getNutritionFacts(0);
						cal += nf.getCal() * servings;
						tfat_ += nf.getTotalFat() * servings;
						satfat_ += nf.getSatFat() * servings;
						carbs_ += nf.getTotalCarb() * servings;
						prot += nf.getProtein() * servings;
					}
					 if ((meals[i] == 0) && (r != null)) {
						 String type = null;
						 boolean b = true;
						 for (int k = 0; k < mealsNotToContainTypes3.length; k++) {
							 type = mealsNotToContainTypes3[k];
							 if (r.getTypes().contains(type)) {
								 b = false;
								 break;
							 }
						 }
						 if (!b) {
							 return false;
						 }
					 }
					 if ((mealsNotToContainTypes2 != null) && (meals[i] == 2)
					 && (r != null)) {
					 boolean b = true;
					 for (String type : mealsNotToContainTypes2) {
					 if (r.getTypes().contains(type)) {
					 b = false;
					 break;
					 }
					 }
					 if (!b) {
					 return false;
					 }
					 }
					 if ((mealsToContainTypes != null) && (meals[i] == 4)
					 && (r != null)) {
					 boolean b = false;
					 for (String type : mealsToContainTypes) {
					 if (r.getTypes().contains(type)) {
					 b = true;
					 break;
					 }
					 }
					 if (!b) {
					 return false;
					 }
					 }
				}
				if (cal > calories_) {
					return false;
				}
				if (tfat_ > tfat) {
					return false;
				}
				if (satfat_ > satfat) {
					return false;
				}
				if (carbs_ > carbsMax) {
					return false;
				}
				if ((size == meals.length) && (carbs_ < carbs)) {
					return false;
				}
				if (prot > protein_) {
					return false;
				}
				if ((size == meals.length) && (prot < protein)) {
					return false;
				}
				if ((size == meals.length) && (cal < calories)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds a menu with every planned slot empty, each carrying the meal code derived from its
	 * plan code. It uses six fixed meal indexes 0 to 5 rather than the available-meals array, so
	 * every meal the plan lists gets its slots.
	 */
	private static Menu getEmptyMenu() {
		Menu m = new Menu();
		int a = 6;
		MealCode mc;
		for (int i = a; i < weekdays.length * a; i++) {
			int wd = getWeekDay(i / a - 1);
			mc = null;
			int meal = i % a;
			int lim = PropertiesBean.getRecipeCount(weekdays[wd], meal);
			for (int j = 0; j < lim; j++) {
				mc = MealCode
						.getCodeByRecipeCode(
								PropertiesBean.getRecipeCode(weekdays[wd],
										meal, j));
				// Slots are appended in dish order, so dish j of each meal lines up with the
				// plan's position j.
				m.addRecipe(wd, null, meal);
				m.addRecipeCode(wd, mc, meal);
			}
		}
		// Default values are filled only after the empty recipe list is set.
		m.setRecipes(new ArrayList<Recipe>());
		m.fillRestWithDefaultValues();
		return m;
	}

	/**
	 * Returns a random permutation of 0 to s - 1 by drawing and removing random elements; s = 0
	 * gives an empty list.
	 */
	private static List<Integer> generateIndexList(int s) {
		List<Integer> ln = new ArrayList<Integer>();
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < s; i++) {
			l.add(i);
		}
		Integer randomIndex;
		while (!l.isEmpty()) {
			randomIndex = l.get(rand.nextInt(l.size()));
			ln.add(randomIndex);
			// randomIndex is an Integer, so this remove(Object) drops the drawn value, not the
			// element at that position.
			l.remove(randomIndex);
		}
		return ln;
	}

	/**
	 * Counting-based generator. It reads the meal list first, drops plan slots whose recipe cannot
	 * be found, lists one slot per Random code or per distinct Repeat code, and removes recipes no
	 * slot can use. It then searches for an assignment and builds the menu. createTotalList must
	 * run before createMealList and createMealTypeList, because it rewrites unknown codes to
	 * Random, and those two lists must include such slots.
	 */
	public static Menu generateMenu(List<Recipe> oldL,
			List<Recipe> custL, List<Recipe> idL)
			throws NotEnoughRecipesException, RaldaFenException {
		initMealProps();
		initFullMealProps();
		List<Recipe> totalL = createTotalList(oldL, custL, idL);
		List<Integer> mL = createMealList();
		List<String> mTL = createMealTypeList();
		Map<String, Integer> nL = calculateNeeded(mTL);
		// Recipes that fit only meals with zero need cannot fill any slot, so dropping them
		// shrinks the search.
		totalL.removeAll(getNotNeeded(totalL, nL));
		Map<String, Integer> aL = calculateAvailable(totalL);
		// The whole plan is refused early when the counting test already fails.
		if (candidateIsGood(mL, totalL, nL, aL)) {
			// One empty list per open slot number; findCandidate adds the chosen recipe to it.
			Map<Integer, List<Recipe>> cand = new HashMap<Integer, List<Recipe>>();
			for (Iterator<Integer> it = mL.iterator(); it.hasNext();) {
				Integer key = it.next();
				cand.put(key, new ArrayList<Recipe>());
			}
			return createMenu(findCandidate(cand, totalL, nL, aL, mL, mTL),
					custL, idL);
		} else {
			throw new NotEnoughRecipesException();
		}
	}

	/**
	 * Recursive random assignment. It picks a random open slot, tries untried recipes fitting its
	 * meal type in random order, recurses while the counting test holds, and undoes a choice when
	 * the recursion fails. Throws once every recipe has been tried for the chosen slot.
	 */
	private static Map<Integer, List<Recipe>> findCandidate(
			Map<Integer, List<Recipe>> cand, List<Recipe> totalL,
			Map<String, Integer> nL, Map<String, Integer> aL,
			List<Integer> mL, List<String> mTL)
			throws NotEnoughRecipesException {
		if (mL.isEmpty()) {
			return cand;
		}
		// Works on copies, so a failed branch leaves the caller's lists and maps as they were.
		List<Recipe> newRest = new ArrayList<Recipe>(totalL);
		Map<String, Integer> newNeeded = new HashMap<String, Integer>(nL);
		Map<String, Integer> newAvailable = new HashMap<String, Integer>(aL);
		List<Integer> newMList = new LinkedList<Integer>(mL);
		List<String> newMTList = new LinkedList<String>(mTL);
		// Recipes not yet tried for this slot; each failed candidate is removed from it.
		List<Recipe> bad = new ArrayList<Recipe>(newRest);
		List<Recipe> rs = new ArrayList<Recipe>();
		List<Recipe> goodRestForMT;
		Recipe candidate;
		int randomIndex = rand.nextInt(newMList.size());
		Integer key = newMList.get(randomIndex);
		String mT = newMTList.get(randomIndex);
		do {
			// Recipes fitting this slot's meal type are recomputed from the untried set each
			// round; when none remain, the slot cannot be filled.
			goodRestForMT = createRestMap(bad).get(mT);
			if (goodRestForMT.isEmpty()) {
				throw new NotEnoughRecipesException();
			}
			candidate = goodRestForMT.get(rand.nextInt(goodRestForMT.size()));
			newRest.remove(candidate);
			newMList.remove(randomIndex);
			newMTList.remove(randomIndex);
			// Need and availability are recomputed from the shortened lists, so candidateIsGood
			// sees the state after the choice.
			newNeeded = calculateNeeded(newMTList);
			newAvailable = calculateAvailable(newRest);
			if (candidateIsGood(newMList, newRest, newNeeded, newAvailable)) {
				cand.get(key).add(candidate);
				try {
					// A successful recursion returns the full assignment straight up through every
					// level.
					return findCandidate(cand, newRest, newNeeded,
							newAvailable, newMList, newMTList);
				} catch (NotEnoughRecipesException nre) {
					// no solution with this candidate, try the next one
				}
			}
			// Undoes the choice: the recipe goes back to the pool and the slot back to its old
			// position, then the next untried recipe is tried.
			cand.get(key).remove(candidate);
			newRest.add(candidate);
			newMList.add(randomIndex, key);
			newMTList.add(randomIndex, mT);
			bad.remove(candidate);
			rs.add(candidate);
		} while (!bad.isEmpty());
		throw new NotEnoughRecipesException();
	}

	/**
	 * A counting test that must hold before the remaining slots can get distinct recipes. No slots
	 * left always passes, and more slots than recipes always fails. A meal combination that three
	 * remaining slots need but only two remaining recipes fit also fails.
	 */
	private static boolean candidateIsGood(List<Integer> mealList, List<Recipe> rest,
			Map<String, Integer> needed, Map<String, Integer> available) {
		int n = mealList.size();
		int s = rest.size();
		if (n == 0) {
			return true;
		}
		if (n > s) {
			return false;
		}
		for (String mT : fullMList) {
			if (needed.get(mT) > available.get(mT)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lists recipes whose every allowed meal has a need of zero. A recipe with no allowed meal is
	 * listed too.
	 */
	private static List<Recipe> getNotNeeded(List<Recipe> l, Map<String, Integer> nM) {
		List<Recipe> nL = new ArrayList<Recipe>();
		for (Recipe r : l) {
			boolean isNotNeeded = true;
			for (int i = 0; i < Meal.getMeals().length; i++) {
				if ((r.getMeals()[i]) && (nM.get(Meal.getStringByMeal(i)) == 0)) {
					continue;
				} else if ((r.getMeals()[i])) {
					isNotNeeded = false;
				}
			}
			if (isNotNeeded) {
				nL.add(r);
			}
		}
		return nL;
	}

	/**
	 * Gives each combination from Meal.getAllComb the number of slot types it matches, starting
	 * every combination at zero so later lookups never see null.
	 */
	private static Map<String, Integer> calculateNeeded(List<String> mTList) {
		Map<String, Integer> needed = new HashMap<String, Integer>();
		List<String> list = Meal.getAllComb();
		for (String mT : list) {
			needed.put(mT, 0);
		}
		for (String mT : mTList) {
			for (String mTString : list) {
				if (Meal.match(mTString, mT)) {
					needed.put(mTString, needed.get(mTString) + 1);
				}
			}
		}
		return needed;
	}

	/**
	 * Same counting as calculateNeeded, but over the meal-flag strings of the remaining recipes.
	 */
	private static Map<String, Integer> calculateAvailable(List<Recipe> rest) {
		Map<String, Integer> available = new HashMap<String, Integer>();
		List<String> list = Meal.getAllComb();
		for (String mT : list) {
			available.put(mT, 0);
		}
		for (Recipe r : rest) {
			for (String mTString : list) {
				if (Meal.match(mTString, Meal.getString(r.getMeals()))) {
					available.put(mTString, available.get(mTString) + 1);
				}
			}
		}
		return available;
	}

	/**
	 * Returns the pool recipes not already fixed in the weekly plan. Plan ids found in neither idL
	 * nor custL are rewritten to Random in the properties.
	 */
	private static List<Recipe> createTotalList(List<Recipe> oldL,
			List<Recipe> custL, List<Recipe> idL) {
		List<Recipe> total = new ArrayList<Recipe>();
		Recipe recipe;
		List<Recipe> busy = new ArrayList<Recipe>();
		int a = mList.length;
		for (int i = a; i < weekdays.length * a; i++) {
			recipe = null;
			String wd = weekdays[getWeekDay(i / a - 1)];
			int meal = mList[i % a];
			int lim = PropertiesBean.getRecipeCount(wd, meal);
			for (int j = 0; j < lim; j++) {
				String code = PropertiesBean.getRecipeCode(wd, meal, j);
				if (code.length() == 0 ||
						code.startsWith("Repeat") ||
						code.equals("Random") ||
						code.equals("No food") ||
						code.equals("Left over")) {
					continue;
				}
				recipe = RecipeTools.getRecipeById(idL, code);
				if (recipe == null) {
					for (Recipe r : custL) {
						if (r.getId().equals(code)) {
							recipe = r;
							break;
						}
					}
				}
				if (recipe == null) {
					PropertiesBean.setRecipeCode(wd, meal, j, "Random");
				} else {
					busy.add(recipe);
				}
			}
		}
		// The pool keeps its order; only recipes the plan already uses are left out.
		for (Recipe r : oldL) {
			if (!busy.contains(r)) {
				total.add(r);
			}
		}
		return total;
	}

	/**
	 * Lists the running slot number of each open slot: every Random slot and the first slot of
	 * each Repeat code. j1 counts every slot, placeholders included, so numbers match the j2
	 * counter in createMenu.
	 */
	private static List<Integer> createMealList() {
		List<Integer> mL = new LinkedList<Integer>();
		int a = mList.length;
		List<String> rs = new ArrayList<String>();
		int j1 = 0;
		for (int i = a; i < weekdays.length * a; i++) {
			String wd = weekdays[getWeekDay(i / a - 1)];
			int meal = mList[i % a];
			int lim = PropertiesBean.getRecipeCount(wd, meal);
			for (int j = 0; j < lim; j++) {
				String code = PropertiesBean.getRecipeCode(wd, meal, j);
				if (code.equals("Random")) {
					mL.add(j1);
				} else if (code.startsWith("Repeat")) {
					if (!rs.contains(code)) {
						mL.add(j1);
						rs.add(code);
					}
				}
				j1++;
			}
		}
		return mL;
	}

	/**
	 * Gives the meal-type string for each entry of createMealList, in the same order. Later slots
	 * of a Repeat code merge their meal into the first slot's type through Meal.getMeal, so one
	 * recipe must suit all of them.
	 */
	private static List<String> createMealTypeList() {
		List<String> mTL = new LinkedList<String>();
		String mT = null;
		int a = mList.length;
		Map<String, Integer> rs = new HashMap<String, Integer>();
		for (int i = a; i < weekdays.length * a; i++) {
			int m = mList[i % a];
			mT = Meal.getStringByMeal(m);
			String wd = weekdays[getWeekDay(i / a - 1)];
			int lim = PropertiesBean.getRecipeCount(wd, m);
			for (int j = 0; j < lim; j++) {
				String code = PropertiesBean.getRecipeCode(wd, m, j);
				if (code.equals("Random")) {
					mTL.add(mT);
				} else if (code.startsWith("Repeat")) {
					if (rs.containsKey(code)) {
						int z = rs.get(code);
						mTL.set(z, Meal.getMeal(mT, mTL.get(z)));
					} else {
						mTL.add(mT);
						rs.put(code, mTL.size() - 1);
					}
				}
			}
		}
		return mTL;
	}

	/**
	 * Meal-flag string of each given recipe, one per recipe in list order.
	 */
	private static List<String> createMealTypeList(List<Recipe> r) {
		List<String> mTL = new LinkedList<String>();
		for (Recipe recipe : r) {
			mTL.add(Meal.getString(recipe.getMeals()));
		}
		return mTL;
	}

	/**
	 * Marks every available meal in an empty flag array and keeps each combination that Meal.match
	 * accepts against that full string. mList must already be set.
	 */
	private static void initFullMealProps() {
		fullMList = new ArrayList<String>();
		boolean[] meals = Meal.getEmpty();
		for (int i : mList) {
			meals[i] = true;
		}
		String full = Meal.getString(meals);
		for (String mT : Meal.getAllComb()) {
			if (Meal.match(mT, full))
				fullMList.add(mT);
		}
	}

	private static void initMealProps() {
		mList = Meal.getAvailableMeals();
	}

	/**
	 * Groups recipes under each combination their meal flags match; a recipe can appear under
	 * several keys, and every key is present even when empty.
	 */
	private static Map<String, List<Recipe>> createRestMap(List<Recipe> r) {
		Map<String, List<Recipe>> rR = new HashMap<String, List<Recipe>>();
		List<String> list = Meal.getAllComb();
		for (String mT : list) {
			rR.put(mT, new ArrayList<Recipe>());
		}
		for (Recipe recipe : r) {
			String mTString = Meal.getString(recipe.getMeals());
			for (String mT : list) {
				if (Meal.match(mT, mTString)) {
					rR.get(mT).add(recipe);
				}
			}
		}
		return rR;
	}

	/**
	 * Walks the plan in the same order as createMealList. It places fixed recipes, takes each
	 * Random slot's recipe from cand by slot number, and gives every slot of a Repeat code the
	 * recipe chosen for its first slot.
	 */
	private static Menu createMenu(Map<Integer, List<Recipe>> cand,
			List<Recipe> custR, List<Recipe> idR)
			throws RaldaFenException {
		Menu m = new Menu();
		List<Recipe> r = new ArrayList<Recipe>();
		Recipe recipe;
		int a = mList.length;
		Map<String, Recipe> r2 = new HashMap<String, Recipe>();
		for (int i = a, j2 = 0; i < weekdays.length * a; i++) {
			int wd = getWeekDay(i / a - 1);
			// mc is set only for eat-out and left-over codes and stays null otherwise.
			MealCode mc = null;
			int meal = mList[i % a];
			int lim = PropertiesBean.getRecipeCount(weekdays[wd], meal);
			for (int j = 0; j < lim; j++) {
				recipe = null;
				String code = PropertiesBean.getRecipeCode(weekdays[wd], meal, j);
				if (code.equals("No food")) {
					mc = MealCode.EAT_OUT;
				} else if (code.equals("Left over")) {
					mc = MealCode.LEFT_OVER;
				}
				if (!code.equals("No food") &&
						!code.equals("Left over")) {
					if (code.length() == 0 ||
							code.startsWith("Repeat") ||
							code.equals("Random")) {
					} else {
						recipe = RecipeTools.getRecipeById(idR, code);
						if (recipe == null) {
							for (Recipe r3 : custR) {
								if (r3.getId().equals(code)) {
									recipe = r3;
									break;
								}
							}
						}
						// An id found in neither list is treated as Random, matching the rewrite
						// made by createTotalList.
						code = recipe == null ? "Random"
								: code;
					}
					if (recipe == null) {
						if (!code.equals("Random") &&
								r2.containsKey(code)) {
							recipe = r2.get(code);
						} else {
							// The first slot of a Repeat code, or a Random slot, takes the
							// assigned recipe from cand at its slot number.
							recipe = cand.get(j2).get(0);
							r2.put(code, recipe);
						}
					} else {
						r2.put(code, recipe);
					}
				}
				if (recipe != null) {
					r.add(recipe);
				}
				m.addRecipe(wd, recipe, meal);
				m.addRecipeCode(wd, mc, meal);
				// Advances for every slot, placeholders included, so it stays aligned with j1 in
				// createMealList.
				j2++;
			}
		}
		// Duplicates from repeated slots are collapsed through a HashSet before the recipe list is
		// stored.
		Set<Recipe> r1 = new HashSet<Recipe>(r);
		m.setRecipes(new ArrayList<Recipe>(r1));
		if (model != null) {
			m.setShoppingList(getShoppingList(m));
		}
		m.fillRestWithDefaultValues();
		return m;
	}

	/**
	 * Estimates how many open slots could not get a distinct pool recipe, by greedily matching
	 * slot types to recipe types. If 5 slots need recipes and 3 are matched, it returns 2.
	 */
	static public int countNeededForMenu(List<Recipe> oldR, List<Recipe> customR,
			List<Recipe> originalR) throws RaldaFenException {
		initMealProps();
		int count = 0;
		List<Recipe> total = createTotalList(oldR, customR, originalR);
		List<String> used = createMealTypeList();
		List<String> avail = createMealTypeList(total);
		// Slot types are sorted descending and recipe types ascending before greedy matching.
		Collections.sort(used, new Comparator<String>() {

			@Override
			public int compare(String a, String b) {
				return b.compareTo(a);
			}
		});
		Collections.sort(avail);
		for (String gmt : used) {
			boolean b = false;
			for (String mt : avail) {
				if (Meal.match(gmt, mt)) {
					// A matched recipe type is removed, so it cannot serve a second slot; the loop
					// breaks right away, so the removal does not disturb the iteration.
					avail.remove(mt);
					b = true;
					break;
				}
			}
			if (!b) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Renders a shopping list as tab-separated text: the servings line, groups in the model's
	 * group order with each item's scaled amount and unit, then the distinct excluded recipes by
	 * name. Returns an empty string for null.
	 */
	public static String getShoppingListAsText(ShoppingList sl) {
		if (sl == null)
			return "";
		String unit = PropertiesBean.getProperty(
				"raldafen.default.unit", RecipeTools.getDefaultUnit());
		float servings = PropertiesBean.getProperty(
				"raldafen.gui.shoppingList.servings", 4f);
		StringBuilder sb = new StringBuilder();
		// Prints whole servings without decimals: 4.0 gives "4" and 2.5 gives "2.5".
		String serves =
				((int) servings - servings) == 0
				? ((int) servings) + ""
						: servings + "";
				sb.append(lang.getString("Serves")).append(":\t").append(serves);
				sb.append("\n\n");
				Map<Integer, List<GroceryItemBean>> groc = sl.getGroceries();
				List<Recipe> excluded = sl.getExcludedList();
				List<Recipe> distinct = new ArrayList<Recipe>(new HashSet<>(excluded));
				Collections.sort(distinct, new Comparator<Recipe>() {

					@Override
					public int compare(Recipe o1, Recipe o2) {
						return o1.getName().compareToIgnoreCase(o2.getName());
					}
				});
				// Groups follow the model's order; groups with no items in this list are skipped.
				List<Integer> groups = model.getGroups();
				for (Integer key : groups) {
					if ( groc.containsKey( key ) )
					{
						String groupDescription = model.getGroupDescription( key );
						sb.append(lang.getString(
								groupDescription.replace(" ", "_"))).append("\n");
						if (groc.containsKey(key)) {
							for (GroceryItemBean item : groc.get(key)) {
								sb.append( item.getName() ).append( "\t" );
								// Each amount is converted to the default unit and multiplied by
								// the shopping-list servings, so it matches the printed Serves
								// value.
								sb.append( RecipeTools.formatAmount(unit, RecipeTools.convertAmount(unit, item.getAmount(), item.getUnit()) * servings, item.getUnit()) + "\t" +
										lang.getString( RecipeTools.convertToUnit( unit, item.getUnit() ) ) ).append( "\n" );
							}
						}
						sb.append("\n");
					}
				}
				// The excluded-recipe header depends on getNumberOfNulls: above zero, a count is
				// printed instead of the plain heading.
				if (!distinct.isEmpty()) {
					int nulls = RecipeTools.getNumberOfNulls(distinct);
					sb.append("\n");
					if (nulls > 0) {
						sb.append(lang.getString("Number_of_excluded_recipes")
								).append(" ").append(nulls);
					} else {
						sb.append(lang.getString("Excluded_recipes"));
					}
					sb.append("\n");
					for (Recipe item : distinct) {
						sb.append(item.getName()).append("\n");
					}
				}
				return sb.toString();
	}

	/**
	 * Renders seven days starting at the menu's start day, one tab-separated line per meal. Empty
	 * slots show eat out or left over when the plan says so, and nothing otherwise.
	 */
	public static String getMenuAsText(Menu m) {
		StringBuilder sb = new StringBuilder();
		int a = getStartFrom(m);
		int[] meals = Meal.getAvailableMeals();
		for (int i = a; i < 7 + a; i++) {
			int wd = getWeekDay(i);
			// The day label key uses the weekday index from getWeekDay, 1 to 7.
			sb.append(lang.getString("weekday_" + wd));
			for (int meal : meals) {
				sb.append("\t").append(lang.getString(Meal.getKey(meal)))
				.append("\t");
				int lim = PropertiesBean.getRecipeCount(weekdays[wd], meal);
				for (int j = 0; j < lim; j++) {
					if (j > 0) {
						sb.append("\n\t\t");
					}
					Recipe r = m.getRecipe(wd, meal, j);
					if (r == null) {
						String code = PropertiesBean.getRecipeCode(
								weekdays[wd], meal, j);
						if (code.equals("No food")) {
							sb.append(lang.getString("Eat_out"));
						} else if (code.equals("Left over")) {
							sb.append(lang.getString("Left_over"));
						}
					} else {
						sb.append(r.getName());
					}
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds the JSON report: base64 chart images plus eight nutrient rows (key, formatted amount,
	 * unit) summed over the week's slots.
	 */
	public static byte[] getFullReportAsJSON(Menu m, String chartFile, String chartSmallFile) {
		Report json = new Report();		
		// A chart file that cannot be read or encoded is ignored, and the report is still built
		// without it.
		try {
			byte[] bytes = DataTools.readIconBytesFrom(chartFile);
			byte[] bytesSmall = DataTools.readIconBytesFrom(chartSmallFile);
			json.setChart(new String(Base64.encodeBase64(bytes)));
			json.setChartSmall(new String(Base64.encodeBase64(bytesSmall)));
		} catch (Exception e) {			
		}
		float servings = 2;
		Food nf = new Food();
		List<Ingredient> ingrs = new ArrayList<Ingredient>();
		int startFrom = PropertiesBean.getProperty("raldafen.startWeek", 0);
		// Each slot occurrence counts, so a recipe used on three days adds its nutrients three
		// times.
		for (int i = startFrom; i < startFrom + 7; i++) {
			int wd = getWeekDay(i);
			for (int meal : Meal.getAvailableMeals()) {
				int size = m.getSize(wd, meal);
				for (int j = 0; j < size; j++) {
					Recipe r = m.getRecipe(wd, meal, j);
					if (r == null) {
						continue;
					}
					Food factsForRecipe = NutritionsTools.calculateNutrients(Float.parseFloat(r.getServes()), r.getIngredients(), 0);
					NutritionsTools.scale(factsForRecipe, 1);
					ingrs.addAll(r.getIngredients());
					NutritionsTools.add(nf, factsForRecipe);
				}
			}
		}
		// Scaling by servings / 7 (2 / 7) turns the weekly sum into a daily figure for two
		// servings; a weekly total of 14000 becomes 4000.
		NutritionsTools.scale(nf, servings / 7);
		
		Food nfFlags = NutritionsTools.calculateNutrientFlags(ingrs);
		// Flag values of 1 are reset to 0 before formatting amounts.
		for (Nutrition n : Nutrition.values()) {
			if (NutritionsTools.getFoodValue(nfFlags, n) == 1) {
				NutritionsTools.setFoodValue(nfFlags, n, 0);
			}
		}
		String[] nutrientKeys = {"energy", "protein", "fat_total", "saturated_fat_type", "carbohydrates_type", "cholesterol", "fiber_total_dietary", "Vitamin_C_NF"};
		Nutrition[] nutritions = { Nutrition.ENERGY, Nutrition.PROTEIN, Nutrition.FAT_TOTAL, Nutrition.FATTY_ACIDS_TOTAL_SATURATED, Nutrition.CARBOHYDRATE, Nutrition.CHOLESTEROL, Nutrition.FIBER_TOTAL_DIETARY, Nutrition.VITAMINC_TOTAL_ASCORBIC_ACID};
		Nutritions nutritions2 = new Nutritions();
		for (int i = 0; i < nutritions.length; i++) {
			Nutrition n = nutritions[i];
			String key = nutrientKeys[i];
			String unit = n.getUnit();
			String amount = NutritionsTools.formatAmount(
					NutritionsTools.getFoodValue(nf, n),
					NutritionsTools.getFoodValue(nfFlags, n), null);
			String[] nutrition = { key, amount, unit };
			// Position i in the two arrays goes to nutrient row i + 1 of the report.
			switch (i) {
			case 0:
				nutritions2.setNutr1(nutrition);
				break;
			case 1:
				nutritions2.setNutr2(nutrition);
				break;
			case 2:
				nutritions2.setNutr3(nutrition);
				break;
			case 3:
				nutritions2.setNutr4(nutrition);
				break;
			case 4:
				nutritions2.setNutr5(nutrition);
				break;
			case 5:
				nutritions2.setNutr6(nutrition);
				break;
			case 6:
				nutritions2.setNutr7(nutrition);
				break;
			case 7:
				nutritions2.setNutr8(nutrition);
				break;
			}
		}
		json.setNutritions(nutritions2);
		return DataTools.convertObjectToJSONBytes(json);
	}
	
	/**
	 * Builds the full HTML report. printPrice is true only for the Export_Full_Report_Price
	 * format, and it swaps the nutrient list and the nutrient-table note for price text and the
	 * prices table. The page embeds frames and links built from the menu id and current language.
	 */
	public static String getFullReportAsHtml(Menu m, String format) {		
		boolean printPrice = format.equals("Export_Full_Report_Price");
		List<Recipe> recipes = m.getRecipes();
		// Sorts the list returned by getRecipes in place by name, ignoring case; the serving
		// weights below follow this order.
		Collections.sort(recipes, new Comparator<Recipe>() {

			@Override
			public int compare(Recipe o1, Recipe o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});

		// The parent site base depends on whether the current language is Russian; the same base
		// is used in every link and frame parameter below.
		String parent = lang.getLocale().getLanguage().equals("ru") ? "http://www.site-ru.example" : "http://www.site.example";

		StringBuilder sb = new StringBuilder ();
		sb.append("<!DOCTYPE html>\n")
			.append("<html>\n")
			.append("<head>\n")
			.append("<meta charset=\"utf-8\" />\n")
			.append("<title>").append(lang.getString("Weekly_menu")).append("</title>\n")
			.append("<link href=\"http://maxcdn.bootstrapcdn.com/bootstrap/2.3.2/css/bootstrap.min.css\" rel=\"stylesheet\">\n")
			.append("<script src=\"https://code.jquery.com/jquery-1.11.1.min.js\"></script>\n")
			.append("<style> .table-nutr td {line-height: 10px; }\n")
			.append("label { display: inline; }\n")
			.append(".table-nutr th {font-size: 14px; }\n")
			.append("#table-nutr-2-columns td {padding-right: 10px;}\n");
		if (!printPrice) {
			sb.append(".right-wide { width: 670px; }\n")
				.append(".post-wide { width: 860px; }\n");
		}
		if (lang.getLocale().getLanguage().equals("ru")) {
			sb.append("#table-nutr-2-columns {min-width: 730px; margin-left: -30px; }\n")
				.append("#nutr-servings {margin-left: -30px;}\n");
		}
		sb.append(".table-nutr td:nth-child(1) { min-width: 180px; }</style>\n")
			.append("</head>\n")
			.append("<body style=\"width: 800px; padding: 20px\">\n");

		// Description
		sb.append("<h1>").append(lang.getString("Weekly_menu")).append("</h1><br/>\n");
		if (printPrice) {
			sb.append("<p class=\"blog-doc\">\n")
			.append(lang.getString("Full_Report_Price_Text_1"))
			.append("\n");
			sb.append("</p>\n");
		}
		sb.append("<p class=\"blog-doc\">\n" + lang.getString("Full_Report_Text_1") + "\n");
		sb.append("<iframe src=\"").append("http://data.example")
		.append("/faces/menu.jsp?menuId=").append(m.getId())
		.append("&defLang=").append(lang.getLocale().getLanguage())
		.append("&showTitle=true&helper=/file/helper.html&parent=")
		.append(parent).append("\"")
				.append(" width=\"100%\" height=\"900px\" frameborder=\"0\" scrolling=\"no\">")
				.append("<p>").append(lang.getString("Full_Report_Text_4")).append("</p>\n")
				.append("</iframe>\n");

		sb.append(lang.getString("Full_Report_Text_2")).append(" <a href=\"").append(parent)
				.append("/menu?menuId=").append(m.getId()).append("\">")
				.append(lang.getString("Full_Report_Text_3")).append("</a>.");
		sb.append("</p>\n");

		// Serving weight of a recipe is its ingredient grams divided by its serves count and
		// rounded. Ingredients of 300 g and 200 g in a recipe for 4 give 125 g.
		List<Float> servingWeights = new ArrayList<Float>();
		float totalWeight = 0;
		for (Recipe recipe : recipes) {
			float servingWeight = 0;
			for (Ingredient ingr : recipe.getIngredients()) {
				servingWeight += ingr.getAmountGr();
			}
			servingWeight = Math.round(servingWeight / Float.parseFloat(recipe.getServes()));
			servingWeights.add(servingWeight);
			totalWeight += servingWeight;
		}

		// Average serving weight over all recipes: 125 and 175 give 150. With no recipes this is 0
		// / 0, NaN for a float, which Math.round prints as 0.
		totalWeight = totalWeight / recipes.size();

		sb.append("<p class=\"blog-doc\">\n");
		sb.append("<span class=\"label label-info\">").append(lang.getString("Note")).append("</span> ")
				.append(lang.getString("Full_Report_Text_5"))
				.append(" <b>").append(Math.round(totalWeight)).append(" ")
				.append(lang.getString("gr")).append("</b>.");
		sb.append("</p>\n");

		sb.append("<p class=\"blog-doc\">\n")
				.append(lang.getString("Full_Report_Text_6")).append("<br>\n");
		sb.append("</p>\n");

		sb.append("<div class=\"blog-doc\">\n");
		sb.append("<table class=\"table table-striped\">\n");
		sb.append("<tr><th class=\"feature\">").append(lang.getString("Recipe"))
				.append("</th><th>").append(lang.getString("Serving_Size_Short"))
				.append("</th><th>").append(lang.getString("Calories"))
				.append(" ").append(lang.getString("per_100g"))
				.append("</th><th>").append(lang.getString("Calories"))
				.append(" ").append(lang.getString("per_serving"))
				.append("</th></tr>\n");

		int idx = 0;
		// idx walks the weights in step with the recipes, since both follow the sorted order.
		for (Recipe recipe : recipes) {
			float servingWeight = servingWeights.get(idx);

			sb.append("<tr><td class=\"feature\"><a href=\"").append(parent)
					.append("/description?id=")
					.append(recipe.getId().replace(":", "A"))
					.append("&file=")
					.append(DataTools.encode(recipe.getName())
							.replace("+", "_"))
					.append(".db\"")
					.append("target=\"_top\">").append(recipe.getName())
					.append("</a></td><td>").append((int) servingWeight).append(" ")
					.append(lang.getString("gr")).append("</td><td>")
					.append(Math.round(recipe.getNutritionFacts(1).getCal()))
					.append(" ").append(lang.getString("kcal"))
					.append("</td><td>")
					.append(Math.round(recipe.getNutritionFacts(0).getCal()))
					.append(" ").append(lang.getString("kcal"))
					.append("</td></tr>\n");
			idx++;
		}
		sb.append("</table>\n");
		sb.append("</div>\n");

		sb.append("<p class=\"blog-doc\">\n")
				.append(lang.getString("Full_Report_Text_7")).append("\n");
		sb.append("</p>\n");

		sb.append("<p class=\"blog-doc\">\n").append(lang.getString("Full_Report_Text_7_2")).append("\n").append("<br/>");

		if (!lang.getLocale().getLanguage().equals("ru")) {
			String defaultUnit = PropertiesBean.getProperty(
					"raldafen.default.unit", RecipeTools.getDefaultUnit());
			sb.append("<br/>").append("<b style=\"top: -2px; position: relative;\">")
			 	.append(lang.getString("Show_in")).append("</b>\n")
			 	.append("<input id=\"oz\" style=\"margin: -5px 3px 0px 5px;\" type=\"radio\" name=\"unit\" value=\"oz\" ").append(defaultUnit.equals("Oz") ? "checked" : "").append(">")
			 	.append("<label for=\"oz\" style=\"font-size: 16px; padding-right: 5px;\">").append(lang.getString("oz_fl_oz")).append("</label>\n")
			 	.append("<input id=\"grams\" style=\"margin: -5px 3px 0px 5px;\" type=\"radio\" name=\"unit\" value=\"grams\" ").append(defaultUnit.equals("Gram") ? "checked" : "").append(">")
			 	.append("<label for=\"grams\" style=\"font-size: 16px\">").append(lang.getString("gram_ml")).append("</label><br/>\n");
		}		
		sb.append("<iframe id=\"shoppingListFrame\" width=\"100%\" height=\"1500px\" frameborder=\"0\" scrolling=\"no\" src=\"")
			.append("http://data.example")
			.append("/faces/shoppingList.jsp?menuId=").append(m.getId())
			.append("&defLang=").append(lang.getLocale().getLanguage())
			.append("&showTitle=false&helper=/file/helper.html&parent=")
			.append(parent).append("\">\n")
			.append("<p>").append(lang.getString("Full_Report_Text_4")).append("</p>\n")
			.append("</iframe>\n");
		sb.append(lang.getString("Full_Report_Text_8")).append(" <a href=\"").append(parent)
				.append("/menu/shopping-list?menuId=").append(m.getId()).append("\">")
				.append(lang.getString("Full_Report_Text_3")).append("</a>.");
		sb.append("</p>\n");

		// Nutrients
		sb.append("<p class=\"blog-doc\">\n").append(lang.getString("Full_Report_Text_9"))
				.append("<br><br>")
				.append("<span class=\"label label-info\">").append(lang.getString("Note")).append("</span> ")
				.append(lang.getString("Full_Report_Text_10"))
				.append("\n");
		sb.append("<iframe src=\"").append("http://data.example")
		.append("/faces/summary.jsp?menuId=").append(m.getId())
		.append("&defLang=").append(lang.getLocale().getLanguage())
		.append("&showTitle=false&helper=/file/helper.html&parent=")
		.append(parent).append("\"")
				.append(" width=\"100%\" height=\"880px\" frameborder=\"0\" scrolling=\"no\">\n")
				.append("<p>").append(lang.getString("Full_Report_Text_4")).append("</p>\n")
				.append("</iframe>\n");
		sb.append("</p>\n");
		
		// Week totals here come from getAllRecipes rather than from each slot, and are scaled by 2
		// / 7 as in the JSON report.
		float servings = 2;
		Food nf = new Food();
		List<Ingredient> ingrs = new ArrayList<Ingredient>();
		for (Recipe r : m.getAllRecipes()) {
			Food factsForRecipe = NutritionsTools.calculateNutrients(Float.parseFloat(r.getServes()), r.getIngredients(), 0);
			NutritionsTools.add(nf, factsForRecipe);
			ingrs.addAll(r.getIngredients());
		}
		NutritionsTools.scale(nf, servings / 7);
		
		Food nfFlags = NutritionsTools.calculateNutrientFlags(ingrs);
		for (Nutrition n : Nutrition.values()) {
			if (NutritionsTools.getFoodValue(nfFlags, n) == 1) {
				NutritionsTools.setFoodValue(nfFlags, n, 0);
			}
		}
		
		sb.append("<p class=\"blog-doc\">\n");
		sb.append(lang.getString("Full_Report_Text_11")).append("\n");
		sb.append("</p>\n");
		if (printPrice) {
			Nutrition[] nutritions = { Nutrition.ENERGY, Nutrition.PROTEIN, Nutrition.FAT_TOTAL, Nutrition.FATTY_ACIDS_TOTAL_SATURATED, Nutrition.CARBOHYDRATE, Nutrition.CHOLESTEROL, Nutrition.FIBER_TOTAL_DIETARY };
			sb.append("<ul>");
			for (Nutrition n : nutritions) {
				String key = n.equals(Nutrition.FATTY_ACIDS_TOTAL_SATURATED) ? "Saturated_Fat" : n.getKey();
				sb.append("<li><b>").append(lang.getString(key)).append("</b> - ");
				sb.append(NutritionsTools.formatAmount(
						NutritionsTools.getFoodValue(nf, n),
						NutritionsTools.getFoodValue(nfFlags, n),
						n.getUnit()));
				sb.append("</li>");
			}
			sb.append("</ul>");
			sb.append("<br>");
			sb.append("<br>\n");
			sb.append("<p class=\"blog-doc\">\n").append(lang.getString("Full_Report_Price_Text_2"))
					.append("\n");
			sb.append("</p>\n");
			
			// The price section states the shopping-list servings, default 4, printed without
			// decimals when whole.
			float shoppingListServings = PropertiesBean.getProperty(
					"raldafen.gui.shoppingList.servings", 4f);			
			sb.append("<h3>").append(lang.getString("Serves")).append(": ");
			if ((shoppingListServings - (int) shoppingListServings) == 0) {
				sb.append((int) shoppingListServings).append("</h3>\n");
			} else {
				sb.append(shoppingListServings).append("</h3>\n");
			}
			sb.append("<br>");
			sb.append(getPricesAsHtml(m));
		} else {
			sb.append("<p class=\"blog-doc\">\n");
			sb.append("<span class=\"label label-info\">").append(lang.getString("Note")).append("</span> ")
					.append(lang.getString("Full_Report_Text_12"))
					.append("\n");
			sb.append("</p>\n");			
			sb.append("<p class=\"blog-doc\">\n");
			sb.append("<h3 id=\"nutr-servings\">").append(lang.getString("Serves")).append(": ");
			if ((servings - (int) servings) == 0) {
				sb.append((int) servings).append("</h3>\n");
			} else {
				sb.append(servings).append("</h3>\n");
			}
			sb.append("<br>");
			sb.append(NutritionsTools.getNuntrientsAsHtml(nf, nfFlags));
			sb.append("</p>\n");
		}
		
		sb.append("<p class=\"blog-doc\">\n").append(lang.getString("Full_Report_Text_13"))
				.append(" <a href=\"").append("http://data.example").append("/share/menu/download/menu/weekly-menu.db?menuId=")
				.append(m.getId()).append("\">").append(lang.getString("In_File"))
				.append("</a> ").append(lang.getString("Full_Report_Text_13_2")).append("\n");
		sb.append("</p>\n");
		
		sb.append("<br><p class=\"blog-doc\">\n");

		sb.append("<span class=\"label label-info\">").append(lang.getString("Disclaimer")).append("</span> ")
				.append(lang.getString("Disclaimer_Text"));

		sb.append("</p>\n");
		
		sb.append("<script>\n")
			.append("$(document).ready(function(){\n")
			.append("$('#oz').click(function(){\n")
			.append("$('#shoppingListFrame').attr(\"src\", \"").append("http://data.example")
			.append("/faces/shoppingList.jsp?menuId=").append(m.getId())
			.append("&defLang=").append(lang.getLocale().getLanguage())
			.append("&unit=oz&showTitle=false&helper=/file/helper.html&parent=")
			.append(parent).append("\");\n")
			.append("});")
			.append("$('#grams').click(function(){\n")
			.append("$('#shoppingListFrame').attr(\"src\", \"").append("http://data.example")
			.append("/faces/shoppingList.jsp?menuId=").append(m.getId())
			.append("&defLang=").append(lang.getLocale().getLanguage())
			.append("&unit=gram&showTitle=false&helper=/file/helper.html&parent=")
			.append(parent).append("\");\n")
			.append("});");
		sb.append("});\n")
			.append("</script>");
		
		sb.append("</body>\n")
				.append("</html>");
		return sb.toString();
	}

	/**
	 * Builds the shopping list by summing per-serving ingredient grams over every slot of seven
	 * days from the start week. It merges items by food id or by group plus name, fixes units,
	 * attaches per-recipe breakdowns and may add regular purchases. Recipes without nutrition
	 * facts or a serves value go to the excluded list.
	 */
	public static ShoppingList getShoppingList(Menu m) {
		ShoppingList sl = new ShoppingList();
		Map<Integer, List<GroceryItemBean>> groc = new HashMap<>();
		List<Recipe> excluded = new ArrayList<Recipe>();
		Map<Integer, GroceryItemBean> idRef = new HashMap<>();
		Map<String, GroceryItemBean> nameRef = new HashMap<>();		
		Prices prices = model.getPrices();
		Recipe r = null;
		// The week is walked from the configured start day, so every weekday is visited once
		// whatever that start is.
		int startFrom = PropertiesBean.getProperty("raldafen.startWeek", 0);
		for (int i = startFrom; i < startFrom + 7; i++) {
			int wd = getWeekDay(i);
			for (int meal : Meal.getAvailableMeals()) {
				int size = m.getSize(wd, meal);
				for (int j = 0; j < size; j++) {
					r = m.getRecipe(wd, meal, j);
					if (r == null) {
						continue;
					}
					float servingRatio = 1;
					// Such recipes cannot be scaled per serving, so they are listed as excluded
					// instead of adding groceries.
					if ((r.getNutritionFacts() == null)
							|| (r.getServes() == null)) {
						excluded.add(r);
						continue;
					}
					for (final Ingredient ing : r.getIngredients()) {
						Integer id = ing.getFoodId();
						// Ingredients without a food id or gram amount cannot be tied to a grocery
						// and are skipped.
						if ((id == null) || (ing.getAmountGr() == null)) {
							continue;
						}
						// Gives the ingredient a gram amount and unit when it has none; this
						// changes the recipe's ingredient object itself.
						fillIngredientWithDefaults(ing);
						GroceryBean item = model.getGrocery(id);
						String name = item.getName();
						Integer group = model.getGroupId(id);
						// The key joins the group id and grocery name, group 5 and "Salt" giving
						// "5Salt"; prices and shopping-list units are looked up by it.
						String key = group + name;
						String tempIngUnit = null;
						// A group list is created the first time the group appears.
						if (!groc.containsKey(group)
								&& (!nameRef.containsKey(key))) {
							groc.put(group, new ArrayList<GroceryItemBean>());
						}
						List<GroceryItemBean> list = groc.get(group);
						GroceryItemBean gi;
						// servingRatio is always 1 here, so the divisor is the recipe's serves
						// count: 400 g in a recipe for 4 adds 100 g.
						float receptServes = Float.valueOf(r.getServes()) / servingRatio;
						// Matching by food id comes first, then by group plus name, so two food
						// ids with the same name in a group merge into one line.
						if (idRef.containsKey(id)) {
							gi = idRef.get(id);
							tempIngUnit = gi.getUnit();
							// For piece items the piece count grows in step with the grams, using
							// the item's current grams per piece. An item at 200 g and 2 pieces
							// has 100 g per piece, so 50 g more adds 0.5 piece.
							if (tempIngUnit.equals("kpl")) {
								Double add = RecipeTools.getAmountBeforeRefuse(ing)
										/ (gi.getAmountGr() / gi.getAmount()) / receptServes;
								gi.setAmount(gi.getAmount() + add);
							}
							gi.setAmountGr(gi.getAmountGr() + RecipeTools.getAmountBeforeRefuse(ing) / receptServes);
						} else if (nameRef.containsKey(key)) {
							gi = nameRef.get(key);
							tempIngUnit = gi.getUnit();
							if (tempIngUnit.equals("kpl")) {
								Double add = RecipeTools.getAmountBeforeRefuse(ing)
										/ (gi.getAmountGr() / gi.getAmount()) / receptServes;
								gi.setAmount(gi.getAmount() + add);
							}
							gi.setAmountGr(gi.getAmountGr() + RecipeTools.getAmountBeforeRefuse(ing) / receptServes);
						} else {
							// A new line gets its price fields from the model's prices and
							// shopping-list units. Its amount stays null, so the unit pass below
							// can fill it unless convertToKpl switches it to pieces.
							gi = new GroceryItemBean(id, name, false);
							gi.setGroupWithName(key);
							gi.setAmountGr( RecipeTools.getAmountBeforeRefuse(ing) / receptServes );
							gi.setAmount(null);
							gi.setPrice(prices.getPrice(key));
							gi.setPriceUnit(prices.getUnit(key));
							gi.setGramsInUnit(prices.getGramsInUnit(key));
							gi.setGramsInShoppingListUnit(model
									.getShoppingListUnits().getGramsInUnit(key));
							RecipeTools.convertToKpl(key, ing.getFoodId(), gi);
							list.add(gi);
							idRef.put(id, gi);
							nameRef.put(key, gi);
						}
						// When the shopping-list units give ml with grams per unit, the amount
						// becomes grams divided by that figure, 500 g at 250 g per unit giving 2.
						// This runs again after every added ingredient, so the amount follows the
						// growing grams.
						String unit = null;
						// Hard set unit
						if ((unit = model.getShoppingListUnits().getUnit(key)) != null
								&& unit.equals("ml")
								&& model.getShoppingListUnits()
										.getGramsInUnit(key) != null) {
							gi.setUnit("ml");
							gi.setAmount(gi.getAmountGr()
									/ model.getShoppingListUnits()
											.getGramsInUnit(key));
						}
					}
				}
			}
		}

		// Convert amounts to ml where possible, otherwise keep them in grams
		Iterator<Entry<Integer, List<GroceryItemBean>>> it = groc.entrySet()
				.iterator();
		while (it.hasNext()) {
			List<GroceryItemBean> list = it.next().getValue();
			for (GroceryItemBean gi : list) {
				// Piece items and items that already have an amount are left as they are.
				if (gi.getUnit().equals("kpl") || gi.getAmount() != null) {
					continue;
				}
				// Food data for the item decides whether its grams convert to a fluid volume; null
				// from the converter means no volume is known and grams are kept.
				Food nf = model.getNutritionById(gi.getFoodId());
				Double flOuncesPerHundred = RecipeTools.convertGrammsToFluidOunce(gi.getUnit(), gi.getAmountGr(), nf);
				if (flOuncesPerHundred == null) {
					gi.setAmount(gi.getAmountGr());
					gi.setUnit("gr");
				} else {
					gi.setAmount(RecipeTools.convertFlOuncesToMl(
							flOuncesPerHundred));
					gi.setUnit("ml");
				}
			}
		}

		sl.setGroceries(groc);
		sl.setExcludedList(excluded);
		// Attaches to each item the recipes it comes from and their amounts.
		updateShoppingList(sl, m);
		// Regular purchases are appended unless the property is set to false; true is the default.
		if (PropertiesBean.getProperty("raldafen.gui.shoppingList.addRegularPurchases", true)) {
			addGroceries(sl, model.getRegularPurchases());
		}
		return sl;
	}

	/**
	 * An ingredient with no amount gets its gram amount as text and the unit "Gram", so later unit
	 * conversions have a value to start from.
	 */
	public static void fillIngredientWithDefaults(Ingredient ingr) {
		if (ingr.getAmount() == null) {
			ingr.setAmount(Double.toString(ingr.getAmountGr()));
			ingr.setUnit("Gram");
		}
	}

	/**
	 * Appends to list a copy of each selected item from listToAdd that has a group-with-name key;
	 * the copies are unselected. Nothing happens when either list is null.
	 */
	public static void addGroceries(ShoppingList list, ShoppingList listToAdd) {
		if (list == null || listToAdd == null)
			return;
		Map<Integer, List<GroceryItemBean>> groceriesMap = list.getGroceries();
		Map<Integer, List<GroceryItemBean>> groceriesMapToAdd = listToAdd.getGroceries();
		List<Integer> toRemove = new ArrayList<Integer>();
		for (Entry<Integer, List<GroceryItemBean>> e : groceriesMapToAdd.entrySet()) {
			Integer groupId = e.getKey();
			if (!groceriesMap.containsKey(groupId)) {
				groceriesMap.put(groupId, new ArrayList<GroceryItemBean>());
			}
			List<GroceryItemBean> listTemp = e.getValue();
			for (GroceryItemBean gi : listTemp) {
				if (gi.getGroupWithName() != null && gi.getSelected()) {
					GroceryItemBean giNew = new GroceryItemBean(gi);
					giNew.setSelected(false);
					groceriesMap.get(groupId).add(giNew);
				}
			}
			// A group that stays empty, including one created just above with nothing copied, is
			// removed again.
			if (groceriesMap.get(groupId).isEmpty()) {
				toRemove.add(groupId);
			}
		}
		for (Integer groupId : toRemove) {
			groceriesMap.remove(groupId);
		}
	}

	/**
	 * Removes from list every item whose group-with-name key appears in listToRemove, then drops
	 * groups left empty. Items without such a key are never matched.
	 */
	public static void removeGroceries(ShoppingList list, ShoppingList listToRemove) {
		if (list == null || listToRemove == null)
			return;
		Map<Integer, List<GroceryItemBean>> groceriesMap = list.getGroceries();
		Map<String, GroceryItemBean> groceriesMapWithNames = new HashMap<String, GroceryItemBean>();
		for (Entry<Integer, List<GroceryItemBean>> e : groceriesMap.entrySet()) {
			List<GroceryItemBean> listTemp = e.getValue();
			for (GroceryItemBean gi : listTemp) {
				String groupWithName = gi.getGroupWithName();
				if (groupWithName != null) {
					// Indexed by key, so when two items share a key the later one is the one
					// removed.
					groceriesMapWithNames.put(groupWithName, gi);
				}
			}
		}
		Map<Integer, List<GroceryItemBean>> groceriesMapToRemove = listToRemove.getGroceries();
		List<Integer> toRemoveGroups = new ArrayList<Integer>();
		List<GroceryItemBean> toRemoveItems = new ArrayList<GroceryItemBean>();
		for (Entry<Integer, List<GroceryItemBean>> e : groceriesMapToRemove.entrySet()) {
			List<GroceryItemBean> listTemp = e.getValue();
			for (GroceryItemBean gi : listTemp) {
				if (groceriesMapWithNames.containsKey(gi.getGroupWithName())) {
					toRemoveItems.add(groceriesMapWithNames.get(gi.getGroupWithName()));
				}
			}
		}
		// Every group is searched for each item to remove, because a matched item's group id is
		// not kept.
		for (Entry<Integer, List<GroceryItemBean>> e : groceriesMap.entrySet()) {
			List<GroceryItemBean> listTemp = e.getValue();
			for (GroceryItemBean gi : toRemoveItems) {
				if (listTemp.contains(gi)) {
					listTemp.remove(gi);
				}
			}
			if (listTemp.isEmpty()) {
				toRemoveGroups.add(e.getKey());
			}
		}
		for (Integer toRemoveGroup : toRemoveGroups) {
			groceriesMap.remove(toRemoveGroup);
		}
	}

	/**
	 * Recalculates each item's amount from its grams using the configured shopping-list unit:
	 * grams per piece for kpl, grams per unit for ml, grams otherwise. 300 g at 60 g per piece
	 * gives 5. Items without a key or a configured unit keep their values.
	 */
	public static void updateUnitsInShoppingList(Menu menu) {
		if (menu == null || model.getShoppingListUnits() == null) {
			return;
		}
		ShoppingList sl = menu.getShoppingList();
		for (Entry<Integer, List<GroceryItemBean>> e : sl.getGroceries().entrySet()) {
			List<GroceryItemBean> l = e.getValue();
			for (GroceryItemBean item : l) {
				String key = item.getGroupWithName();
				if (key == null) {
					continue;
				}
				if (model.getShoppingListUnits().getUnit(key) == null) {
					continue;
				}
				// When the grams per piece or per unit cannot be found, the item is left
				// unchanged.
				if (model.getShoppingListUnits().getUnit(key).equals("kpl")) {
					Double gramsKpl = RecipeTools.getGramsKpl(key, model.getNutritionById(item.getFoodId()));
					if (gramsKpl != null) {
						item.setAmount(item.getAmountGr() / gramsKpl);
						item.setUnit(model.getShoppingListUnits().getUnit(key));
					}
				} else {
					if (model.getShoppingListUnits().getUnit(key).equals("ml")) {
						Double gramsInUnit = model.getShoppingListUnits().getGramsInUnit(key);
						if (gramsInUnit != null) {
							item.setAmount(item.getAmountGr() / gramsInUnit);
							item.setUnit(model.getShoppingListUnits().getUnit(key));
						}
					} else {
						item.setUnit("gr");
						item.setAmount(item.getAmountGr());
					}
				}
			}
		}
	}

	/**
	 * Copies the current price, price unit and gram factors onto each item whose key has a price
	 * unit, then takes the currency from the prices. Does nothing for a null menu.
	 */
	public static void updatePricesInShoppingList(Menu menu) {
		if (menu == null) {
			return;
		}
		ShoppingList sl = menu.getShoppingList();
		Prices ps = model.getPrices();
		for (Entry<Integer, List<GroceryItemBean>> e : sl.getGroceries().entrySet()) {
			List<GroceryItemBean> l = e.getValue();
			for (GroceryItemBean item : l) {
				String key = item.getGroupWithName();
				if (key == null) {
					continue;
				}
				if (!ps.hasUnit(key)) {
					continue;
				}
				item.setPrice(ps.getPrice(key));
				item.setPriceUnit(ps.getUnit(key));
				item.setGramsInUnit(ps.getGramsInUnit(key));
				item.setGramsInShoppingListUnit(
						model.getShoppingListUnits() == null 
						? null 
							: model.getShoppingListUnits().getGramsInUnit(key));
			}
		}
		menu.setCurrency(ps.getCurrency());
	}

	/**
	 * Rebuilds the per-recipe breakdown for the menu's own shopping list.
	 */
	public static void updateShoppingList(Menu m) {
		updateShoppingList(m.getShoppingList(), m);
	}

	/**
	 * Sets on each item the recipes that use its grocery and the grams each contributes per
	 * serving. The first pass indexes, by group plus name, every slot recipe that has the grocery;
	 * the second sums that recipe's matching ingredients.
	 */
	public static void updateShoppingList(ShoppingList sl, Menu m) {
		Map<Integer, List<GroceryItemBean>> groc = sl.getGroceries();
		Map<String, List<Object[]>> allRecipies = new HashMap<>();
		Float servingRatio;
		int startFrom = PropertiesBean.getProperty("raldafen.startWeek", 0);
		for (int i = startFrom; i < startFrom + 7; i++) {
			int wd = getWeekDay(i);
			for (int meal : Meal.getAvailableMeals()) {
				int size = m.getSize(wd, meal);
				for (int j = 0; j < size; j++) {
					Recipe r = m.getRecipe(wd, meal, j);
					if (r == null) {
						continue;
					}
					servingRatio = 1f;
					if ((r.getNutritionFacts() == null)
							|| (r.getServes() == null)) {
						continue;
					}
					for (final Ingredient ing : r.getIngredients()) {
						Integer id = ing.getFoodId();
						Double amountGr = ing.getAmountGr();
						if ((id == null) || (amountGr == null)) {
							continue;
						}
						// One entry is added per matching ingredient per slot, so a recipe with
						// one such ingredient used on two days is listed twice.
						String name = model.getGroupId(id) + model.getGrocery(id).getName();
						if (!allRecipies.containsKey(name)) {
							allRecipies.put(name, new ArrayList<Object[]>());
						}
						allRecipies.get(name).add(new Object[] { r, servingRatio });
					}
				}
			}
		}
		// Sorting by recipe name fixes the order of the breakdown lists.
		for (Entry<String, List<Object[]>> e : allRecipies.entrySet()) {
			Collections.sort(e.getValue(), new Comparator<Object[]>() {

				@Override
				public int compare(Object[] o1, Object[] o2) {
					return ((Recipe) o1[0]).getName().compareToIgnoreCase(
							((Recipe) o2[0]).getName());
				}
			});
		}

		for (Entry<Integer, List<GroceryItemBean>> e : groc.entrySet()) {
			List<GroceryItemBean> l = e.getValue();
			for (GroceryItemBean item : l) {
				List<Recipe> newRecipes = new ArrayList<Recipe>();
				List<Double> newAmounts = new ArrayList<Double>();
				// Items without a food id, or with -1, have no grocery to match and keep their old
				// breakdown.
				if (item.getFoodId() == null || item.getFoodId() == -1) {
					continue;
				}
				String key = model.getGroupId(item.getFoodId()) + item.getName();
				List<Object[]> recipesWithServingsList = allRecipies.get(key);
				if (recipesWithServingsList == null) {
					continue;
				}
				for (int i = 0; i < recipesWithServingsList.size(); i++) {
					Recipe r = (Recipe) recipesWithServingsList.get(i)[0];
					servingRatio = (Float) recipesWithServingsList.get(i)[1];
					for (final Ingredient ing : r.getIngredients()) {
						Integer id = ing.getFoodId();
						Double amountGr = ing.getAmountGr();
						if ((id == null) || (amountGr == null)) {
							continue;
						}
						GroceryBean item2 = model.getGrocery(id);
						if (item2 == null) {
							continue;
						}
						String name = item2.getName();
						if (key.equals(model.getGroupId(id) + name)) {
							// Per-serving grams times servingRatio, which is always 1 here. Each
							// entry adds again, so 300 g in a recipe for 3 listed twice gives 200
							// g.
							Double am = RecipeTools.getAmountBeforeRefuse(ing)
									/ Double.parseDouble(r.getServes())
									* servingRatio;
							// The same recipe appears once in the breakdown, with its amounts
							// summed.
							if (newRecipes.contains(r)) {
								int index = newRecipes.indexOf(r);
								newAmounts.set(index, newAmounts.get(index) + am);
							} else {
								newRecipes.add(r);
								newAmounts.add(am);
							}
						}
					}
				}
				item.setRecipes(newRecipes);
				item.setAmountList(newAmounts);
			}
		}
	}

	/**
	 * A null menu falls back to the configured start week, 0 when the property is absent.
	 */
	public static int getStartFrom(Menu m) {
		return m == null ? PropertiesBean.getProperty("raldafen.startWeek", 0) : m.getStartFrom();
	}

	/**
	 * Maps a day position to a weekday index of the weekdays array: 0 gives 2, 5 gives 7, 6 gives
	 * 1 and 8 gives 3. With English DateFormatSymbols, 2 is Monday and 1 is Sunday. Positions
	 * repeat every seven.
	 */
	public static int getWeekDay(int index) {
		int dayShift = 0;
		switch (index % 7) {
		case 0:
			dayShift = 2;
			break;
		case 1:
			dayShift = 3;
			break;
		case 2:
			dayShift = 4;
			break;
		case 3:
			dayShift = 5;
			break;
		case 4:
			dayShift = 6;
			break;
		case 5:
			dayShift = 7;
			break;
		case 6:
			dayShift = 1;
			break;
		}
		return dayShift;
	}

	/**
	 * Null for a null menu; otherwise the total of its shopping list.
	 */
	public static Double calculateTotalCosts(final Menu m) {
		if (m != null) {
			return calculateTotalCosts(m.getShoppingList());
		} else {
			return null;
		}
	}

	public static Double calculateTotalCosts(final ShoppingList sl) {
		return calculateTotalCosts(sl, false);
	}

	/**
	 * Sums every item's cost at the shopping-list servings, default 4. With includeSelected set,
	 * only selected items count. Any item whose cost cannot be calculated makes the whole result
	 * null, not a partial sum.
	 */
	public static Double calculateTotalCosts(final ShoppingList sl,
			boolean includeSelected) {
		float _servings = PropertiesBean.getProperty(
				"raldafen.gui.shoppingList.servings", 4f);
		Double price = 0d;
		Map<Integer, List<GroceryItemBean>> groc = sl.getGroceries();
		for (Integer key : groc.keySet()) {
			List<GroceryItemBean> gi = groc.get(key);
			for (GroceryItemBean item : gi) {
				// Skips an item only when includeSelected is true and the item is not selected;
				// with false every item counts.
				if (includeSelected && (!includeSelected || !item.getSelected())) {
					continue;
				}
				Double curPrice = RecipeTools.calculateCost("Gram", item, _servings, item.getAmount(), item.getUnit());
				if (curPrice == null) {
					return null;
				} else {
					price += curPrice;
				}
			}
		}
		return price;
	}

	/**
	 * Replaces oldRecipe by recipe in every meal code and slot of the menu, refreshes the recipe
	 * list and updates the stored plan ids. The modified flag is true only when oldRecipe was in
	 * the menu's recipe list; with a null menu it is set to false.
	 */
	public static void updateMenu(Menu m, Recipe oldRecipe, Recipe recipe) {
		boolean wasUpdated = false;
		if (m != null) {
			for (Recipe r : m.getRecipes()) {
				if (r != null && r.getId().equals(oldRecipe.getId())) {
					wasUpdated = true;
					break;
				}
			}
			// Covers seven days through getWeekDay and six meal indexes, 0 to 5, matching the grid
			// built by getEmptyMenu.
			for (int i = 0; i < 7; i++) {
				int wd = getWeekDay(i);
				for (int j = 0; j < 6; j++) {
					int size = m.getRecipeCodeSize(wd, j);
					for (int k = 0; k < size; k++) {
						MealCode mc = m.getMealCode(wd, j, k);
						// A RECIPE code holding the old id is switched to the new id, so the slot
						// keeps pointing at the replaced recipe.
						if (mc.equals(Menu.MealCode.RECIPE) &&
								mc.getValue().equals(oldRecipe.getId())) {
							mc.setValue(recipe.getId());
							m.setMealCode(wd, j, mc, k);
						}
						Recipe r = m.getRecipe(wd, j, k);
						if (r != null && r.getId().equals(oldRecipe.getId())) {
							m.setRecipe(wd, recipe, j, k);
						}
					}
				}
			}
			m.refreshRecipeList(model);
			PropertiesBean.updateInProperties(oldRecipe.getId(), recipe.getId());
		}
		model.setMenuModified(wasUpdated);
	}

	/**
	 * Builds a key of "_" followed by two random non-negative whole numbers written one after the
	 * other, for example "_12" and "345" giving "_12345".
	 */
	static public String generateRandomGroupWithName() {
		return "_" + Math.round(Math.random() * Integer.MAX_VALUE)
				+ Math.round(Math.random() * Integer.MAX_VALUE);
	}

	/**
	 * Renders the prices table with the total cost above and below it, one row per shopping-list
	 * item sorted by name, and a script that recomputes row and total costs as prices or amounts
	 * are typed. Returns an empty string for a null menu.
	 */
	public static String getPricesAsHtml(Menu newMenu) {
		if (newMenu == null) {
			return "";
		}
		float servings = PropertiesBean.getProperty(
				"raldafen.gui.shoppingList.servings", 4f);
		String currency = newMenu.getCurrency();
		StringBuilder priceHtml = new StringBuilder();

		// calculateTotalCosts returns null if any item has no price, and the total is then shown
		// as a dash.
		Double total = calculateTotalCosts(newMenu);
		// Prices and costs are shown with up to two decimals, amounts with one, rounding half up.
		DecimalFormat df = new DecimalFormat("#.#");
		df.setRoundingMode(RoundingMode.HALF_UP);
		DecimalFormat df2 = new DecimalFormat("#.##");
		df2.setRoundingMode(RoundingMode.HALF_UP);
		priceHtml.append("<p>")
				.append("<span>").append(lang.getString("Total_cost")).append(" </span>")
				.append("<span style=\"font-size: 22px; font-weight: bold;\" class=\"sum-cost-total\">")
				.append(total == null ? " - " : Math.round(total) + " " + currency).append("</span>")
				.append("</p>\n");

		priceHtml.append("<table class=\"table table-striped\">")
				.append("<tr><th class=\"feature\">").append(lang.getString("Grocery_Item"))
				.append("</th><th>").append(lang.getString("Price"))
				.append("</th><th>").append(lang.getString("Amount"))
				.append("</th><th style=\"width: 110px;\">").append(lang.getString("Total_column"))
				.append("</th></tr>");

		Map<Integer, List<GroceryItemBean>> map = newMenu.getShoppingList().getGroceries();
		List<GroceryItemBean> list = new ArrayList<GroceryItemBean>();
		Map<GroceryItemBean, Integer> groups = new HashMap<GroceryItemBean, Integer>();
		// Remembers each item's group id so its group-plus-name key can be rebuilt after sorting
		// by name.
		for (Integer groupId : map.keySet()) {
			List<GroceryItemBean> ingredients = map.get(groupId);
			for (GroceryItemBean item : ingredients) {
				list.add(item);
				groups.put(item, groupId);
			}
		}
		Collections.sort(list, new Comparator<GroceryItemBean>() {

			@Override
			public int compare(GroceryItemBean o1, GroceryItemBean o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		for (GroceryItemBean item : list) {
			String groupWithName = groups.get(item) + item.getName();
			String itemUnit = model.getPrices().getUnit(groupWithName);
			String unit = itemUnit;
			// Grams and ml are shown priced per kilogram and per liter, which the script's
			// division by 1000 expects.
			if (itemUnit.equals("gr")) {
				itemUnit = "kg";
			} else if (itemUnit.equals("ml")) {
				itemUnit = "liter";
			}

			Double price = model.getPrices().getPrice(groupWithName);
			Double amount = item.getAmountGr() * servings;
			if (item.getName().equals("яйца")) {
				// eggs are counted by piece
				amount = item.getAmountGr()
						/ RecipeTools.getGramsKpl(groupWithName, model.getNutritionById(item.getFoodId())) * servings;
			} else if (unit.equals("kpl")) {
				// Piece prices become per-kilogram prices using grams per piece, and the amount is
				// shown in grams: 30 per piece of 150 g gives 30 / 150 * 1000 = 200 per kg.
				Double gramsKpl = model.getPrices().getGramsInUnit(groupWithName);
				itemUnit = "kg";
				unit = "gr";
				amount = item.getAmountGr() * servings;
				price = price == null ? null : price / gramsKpl * 1000;
			} else if (unit.equals("ml")) {
				amount = item.getAmount() * servings;
			}
			// The cost cell uses the same calculation as calculateTotalCosts; a null cost is shown
			// as a dash.
			Double cost = RecipeTools.calculateCost("Gram", item, servings, item.getAmount(), item.getUnit());

			// Only rows whose unit is still kpl, which can happen for the name matched in the
			// first branch, get the cost-kpl class. The script then multiplies their cost back by
			// 1000, giving price times pieces.
			priceHtml.append("<tr class=\"cost-raw")
					.append(unit.equals("kpl") ? " cost-kpl" : "")
					.append("\">")
					.append("<td class=\"feature\">").append(item.getName())
					.append("</td>")
					.append("<td><div class=\"control-group\" style=\"margin-bottom: -5px; margin-top: -1px;\">")
					.append("<input style=\"margin-top: -5px; margin-bottom: -5px; width: 70px; \" type=\"text\" ")
					.append("class=\"cost cost-price\" value=\"").append(price == null ? "" : df2.format(price).replace(",", ".")).append("\"> ")
					.append(currency)
					.append(" " + lang.getString("For") + " 1 " + lang.getString(itemUnit))
					.append("</div></td>")
					.append("<td>")
					.append("<div class=\"control-group\" style=\"margin-bottom: -5px; margin-top: -1px;\">")
					.append("<input style=\"margin-top: -5px; margin-bottom: -5px; width: 70px; \" type=\"text\"")
					.append(" class=\"cost cost-amount\" value=\"").append(df.format(amount).replace(",", ".")).append("\"> ")
					.append(lang.getString(unit))
					.append("</div></td>")

					.append("<td ").append("class=\"cost-total\">")
					.append(cost == null ? " - " : df2.format(cost).replace(",", ".") + " " + currency)
					.append("</td>")
					.append("</tr>\n");

		}
		priceHtml.append("</table><br>\n");

		priceHtml.append("<p>")
				.append("<span>").append(lang.getString("Total_cost")).append(" </span>")
				.append("<span style=\"font-size: 22px; font-weight: bold;\" class=\"sum-cost-total\">")
				.append(total == null ? " - " : Math.round(total) + " " + currency).append("</span>")
				.append("</p>\n");

		priceHtml.append("<br>\n");
		priceHtml.append("<script>\n")
			.append("$(document).ready(function(){\n");

		priceHtml.append("calculateSumTotalCost();\n");
		// In the browser, row cost is price times amount divided by 1000: 200 per kg and 500 g
		// give 100. A row whose inputs are not numbers shows a dash.
		priceHtml.append("$(\".cost-raw\").each(function() {")
				.append("var self = $(this);")
				.append("self.find(\".cost\").keyup(function(){")
				.append("var cost = parseFloat(self.find(\".cost-price\").val()) * parseFloat(self.find(\".cost-amount\").val()) / 1000.0;")
				.append("if(self.hasClass(\"cost-kpl\")){cost=cost*1000.0;}")
				.append("if (cost || cost == 0) {")
				.append("self.find(\".cost-total\").text(Math.round(cost * 100) / 100 + \" ").append(currency).append("\");\n")
				.append("} else {")
				.append("self.find(\".cost-total\").text(\" - \");")
				.append("}")
				.append("calculateSumTotalCost();")
				.append("});");
		priceHtml.append("});\n");
		// The total is parsed again from every row's cost text; one dash makes the sum NaN, so the
		// total also shows a dash.
		priceHtml.append("function calculateSumTotalCost() {")
				.append("var totalCost = 0.0;")
				.append("$(\".cost-total\").each(function() {")
				.append("totalCost += parseFloat($(this).text());")
				.append("if (totalCost || totalCost == 0) {")
				.append("$(\".sum-cost-total\").text(Math.round(totalCost) + \" ").append(currency).append("\");")
				.append("} else {")
				.append("$(\".sum-cost-total\").text(\" - \");")
				.append("}")
				.append("});\n")
				.append("}\n");
		// Marks an input group with the error class while its value does not parse as a number.
		priceHtml.append("$(\".control-group\").each(function() {")
				.append("var self = $(this);")
				.append("self.find(\".cost\").keyup(function(){")
				.append("var cost = parseFloat($(this).val());")
				.append("if (cost || cost == 0) {")
				.append("self.removeClass(\"error\");")
				.append("} else {")
				.append("self.addClass(\"error\");")
				.append("}")
				.append("});\n")
				.append("});");

		priceHtml.append("});\n")
			.append("</script>");
		return priceHtml.toString();
	}
}
