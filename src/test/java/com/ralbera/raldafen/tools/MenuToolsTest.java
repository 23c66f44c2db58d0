/*
 * Checks the menu rules in MenuTools on the cookbook that MenuJobsTest opens into a fresh temp
 * directory: random menus with fixed and eaten-out places, the calorie limit, the shopping list's
 * per-serving amounts and the total cost. The tests share the harness model and persisted
 * properties, so each one puts back what it changes (menu codes, calorie settings, prices) in a
 * finally block.
 */
package com.ralbera.raldafen.tools;

import static com.ralbera.raldafen.ProgramHarness.DAYS;
import static com.ralbera.raldafen.ProgramHarness.recipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.core.NotEnoughRecipesException;
import com.ralbera.raldafen.jobs.MenuJobsTest;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the menu, the shopping list and their totals. */
class MenuToolsTest {

	/**
	 * JUnit gives each test its own directory, into which openCookbook copies the cookbook.
	 */
	@TempDir
	Path dir;

	@Test
	void everyPlaceGetsAnotherRecipeForItsMealAndTooFewRecipesAreRefused() throws Exception {
		MenuJobsTest.openCookbook(dir);
		List<Recipe> all = ProgramHarness.model.getAllRecipes();
		Recipe kept = recipe(all, "Scrambled eggs");
		try {
			// Monday's dinner is eaten out, Tuesday's breakfast is kept as chosen
			PropertiesBean.setRecipeCode(DAYS[2], 4, 0, "No food");
			PropertiesBean.setRecipeCode(DAYS[3], 0, 0, kept.getId());
			Menu menu = MenuTools.generateRandomMenu(null, new ArrayList<>(all), new ArrayList<>(), all);
			// add returns false for an id already seen, so a recipe used twice fails the test.
			Set<String> ids = new HashSet<>();
			for (int day = 1; day <= 7; day++) {
				for (int meal : Meal.getAvailableMeals()) {
					Recipe recipe = menu.getRecipe(day, meal, 0);
					if (day == 2 && meal == 4) {
						assertNull(recipe);
						assertEquals(Menu.MealCode.EAT_OUT, menu.getMealCode(day, meal, 0));
					} else {
						assertTrue(recipe.getMeals()[meal], recipe.getName() + " for meal " + meal);
						assertTrue(ids.add(recipe.getId()), recipe.getName() + " twice");
					}
				}
			}
			assertSame(kept, menu.getRecipe(3, 0, 0));
			// Twenty distinct recipes means every place is filled except the eaten-out one.
			assertEquals(20, ids.size());

			// 19 places are left to fill at random: 18 other recipes cannot fill them
			List<Recipe> few = new ArrayList<>(all.stream().filter(r -> r != kept).limit(18).toList());
			// Nineteen recipes in all, but the kept one holds its fixed place, so only 18 are left
			// for the 19 random places. The refusal comes with no reason, unlike the calorie
			// refusal.
			few.add(kept);
			NotEnoughRecipesException e = assertThrows(NotEnoughRecipesException.class,
					() -> MenuTools.generateRandomMenu(null, new ArrayList<>(few), new ArrayList<>(), all));
			assertNull(e.getReason());
		} finally {
			// Clears the day codes so later tests generate menus without fixed places.
			PropertiesBean.resetMenuProperties();
		}
	}

	@Test
	void dailyCaloriesForTheServingsStayWithinTheMenuParameters() throws Exception {
		MenuJobsTest.openCookbook(dir);
		List<Recipe> all = ProgramHarness.model.getAllRecipes();
		// Turns on the full version and the calorie limit before any menu is generated; the
		// finally block undoes both.
		PropertiesBean.setFreeVersion(false);
		PropertiesBean.setProperty(PropertiesBean.CALORIES_SELECTED, true);
		try {
			// a day with two of the richest lunches and dinners goes over 1400 kcal for 2 servings
			PropertiesBean.setProperty(PropertiesBean.CALORIES_MAX, 1400f);
			Menu menu = MenuTools.generateRandomMenu(null, new ArrayList<>(all), new ArrayList<>(), all);
			float richest = 0;
			for (int day = 1; day <= 7; day++) {
				float calories = 0;
				for (int meal : Meal.getAvailableMeals()) {
					// Per-serving calories times two servings; for example, three 200 kcal recipes
					// make 1200 for the day.
					calories += menu.getRecipe(day, meal, 0).getNutritionFacts(0).getCal() * 2;
				}
				assertTrue(calories <= 1400, DAYS[day] + " " + calories);
				richest = Math.max(richest, calories);
			}
			// A richest day above 1000 shows the limit was tested near its value, not passed by
			// light recipes alone.
			assertTrue(richest > 1000, "the limit is not reached: " + richest);

			// No day fits 500 kcal, so generation fails with the calorie reason.
			PropertiesBean.setProperty(PropertiesBean.CALORIES_MAX, 500f);
			NotEnoughRecipesException e = assertThrows(NotEnoughRecipesException.class,
					() -> MenuTools.generateRandomMenu(null, new ArrayList<>(all), new ArrayList<>(), all));
			assertEquals(NotEnoughRecipesException.Reason.CALORIES_MAX, e.getReason());
		} finally {
			PropertiesBean.setProperty(PropertiesBean.CALORIES_SELECTED, false);
			PropertiesBean.setProperty(PropertiesBean.CALORIES_MAX, PropertiesBean.DEFAULT_CALORIES_MAX);
			PropertiesBean.setFreeVersion(true);
		}
	}

	@Test
	void shoppingListHoldsOneItemPerGroceryPerServingInShoppingUnits() throws Exception {
		MenuJobsTest.openCookbook(dir);
		List<Recipe> all = ProgramHarness.model.getAllRecipes();
		Recipe eggs = recipe(all, "Scrambled eggs");
		Recipe pancakes = recipe(all, "Apple pancakes");
		Recipe noServings = new Recipe(recipe(all, "Tomato salad"));
		noServings.setServes(null);
		Menu menu = new Menu();
		menu.addRecipe(2, eggs, 0);
		menu.addRecipe(3, pancakes, 0);
		// The salad copy has its servings cleared, so the shopping list cannot scale it and must
		// exclude it.
		menu.addRecipe(4, noServings, 2);

		ShoppingList list = MenuTools.getShoppingList(menu);
		Map<String, GroceryItemBean> items = new HashMap<>();
		for (Map.Entry<Integer, List<GroceryItemBean>> group : list.getGroceries().entrySet()) {
			for (GroceryItemBean item : group.getValue()) {
				// Each item sits under the group id that the model gives its food.
				assertEquals(group.getKey(), ProgramHarness.model.getGroupId(item.getFoodId()), item.getName());
				// put returns null only for a new name, so a grocery listed twice fails.
				assertNull(items.put(item.getName(), item), item.getName() + " twice");
			}
		}
		// butter: 10 g in a recipe for 2 and 10 g in a recipe for 4
		GroceryItemBean butter = items.get("butter");
		assertEquals("gr", butter.getUnit());
		// The amounts add per serving: 10/2 + 10/4 = 7.5 g.
		assertEquals(10d / 2 + 10d / 4, butter.getAmount(), 1e-9);
		// milk: 50 ml for 2 and 200 ml for 4, weighed in grams and bought in ml
		GroceryItemBean milk = items.get("milk");
		assertEquals("ml", milk.getUnit());
		assertEquals(before(eggs, "milk") / 2 + before(pancakes, "milk") / 4, milk.getAmountGr(), 1e-9);
		// The shopping amount is the grams divided by the grams in one shopping unit; for example,
		// 150 g at 50 g a piece makes 3.
		assertEquals(milk.getAmountGr() / units(milk), milk.getAmount(), 1e-9);
		// eggs are bought in pieces of the grams the shopping list units give
		GroceryItemBean egg = items.get("eggs");
		assertEquals("kpl", egg.getUnit());
		assertEquals(egg.getAmountGr() / units(egg), egg.getAmount(), 1e-9);
		// the salad without servings is left out and listed
		assertEquals(List.of(noServings), list.getExcludedList());
		assertTrue(!items.containsKey("tomatoes"));
	}

	@Test
	void totalCostAddsEachItemsPriceForTheServingsOrIsUnknown() throws Exception {
		MenuJobsTest.openCookbook(dir);
		List<Recipe> all = ProgramHarness.model.getAllRecipes();
		Prices prices = ProgramHarness.model.getPrices();
		try {
			// 2.00 for each grocery's price unit: a piece, a kilo or a litre
			Prices twos = new Prices(prices);
			for (String key : twos.getUnitKeys()) {
				twos.setPrice(key, 2.0);
			}
			ProgramHarness.model.setPrices(twos);
			Menu menu = new Menu();
			menu.addRecipe(2, recipe(all, "Scrambled eggs"), 0);
			menu.addRecipe(2, recipe(all, "Chicken with rice"), 2);
			ShoppingList list = MenuTools.getShoppingList(menu);
			double expected = 0;
			for (List<GroceryItemBean> items : list.getGroceries().values()) {
				for (GroceryItemBean item : items) {
					assertEquals(twos.getUnit(item.getGroupWithName()), item.getPriceUnit(), item.getName());
					// Four servings times the amount, priced per piece or per 1000 of the base
					// unit; for example, 7.5 g gives 7.5 × 4 × 0.002 = 0.06.
					expected += item.getAmount() * 4 * (item.getUnit().equals("kpl") ? 2.0 : 2.0 / 1000);
				}
			}
			assertEquals(expected, MenuTools.calculateTotalCosts(list), 1e-9);

			// 1.5 pieces at 0.50 a piece, and 0.5 pieces of 200 g at 3.00 a kilo, for 4 servings
			list = new ShoppingList(true);
			// Worked out: 1.5 × 0.5 × 4 = 3.0; then 0.5 × 200 g × 4 = 400 g, which is 0.4 kg × 3.0
			// = 1.2.
			list.getGroceries().put(1, new ArrayList<>(List.of(item(1.5, "kpl", 0.5, "kpl", null), item(0.5, "kpl", 3.0, "gr", 200d))));
			assertEquals(3.0 + 1.2, MenuTools.calculateTotalCosts(list), 1e-9);
			// counting only the ticked items
			list.getGroceries().get(1).get(0).setSelected(true);
			// With only the first item ticked, the total counts only its 3.0.
			assertEquals(3.0, MenuTools.calculateTotalCosts(list, true), 1e-9);
			// one item without a price leaves the total unknown
			list.getGroceries().get(1).add(item(1, "gr", null, "gr", null));
			assertNull(MenuTools.calculateTotalCosts(list));
		} finally {
			// Puts back the model's own prices, which the shared model keeps for later tests.
			ProgramHarness.model.setPrices(prices);
		}
	}

	/**
	 * The name joins the unit and the price, so that items built with different values differ.
	 */
	private static GroceryItemBean item(double amount, String unit, Double price, String priceUnit, Double gramsInPiece) {
		GroceryItemBean item = new GroceryItemBean(null, unit + price, false);
		item.setAmount(amount);
		item.setUnit(unit);
		item.setPrice(price);
		item.setPriceUnit(priceUnit);
		item.setGramsInShoppingListUnit(gramsInPiece);
		return item;
	}

	/**
	 * Sums the amount before refuse of every ingredient with this name, as the shopping list
	 * weighs it.
	 */
	private static double before(Recipe recipe, String ingredient) {
		return recipe.getIngredients().stream().filter(i -> i.getName().equals(ingredient))
				.mapToDouble(RecipeTools::getAmountBeforeRefuse).sum();
	}

	private static double units(GroceryItemBean item) {
		// Grams in one shopping unit, looked up by the item's group-with-name key; a missing entry
		// fails with the item's name.
		Double grams = ProgramHarness.model.getShoppingListUnits().getGramsInUnit(item.getGroupWithName());
		assertNotNull(grams, item.getName());
		return grams;
	}
}
