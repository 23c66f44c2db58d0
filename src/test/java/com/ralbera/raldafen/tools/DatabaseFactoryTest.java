package com.ralbera.raldafen.tools;

import static com.ralbera.raldafen.ProgramHarness.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.nutritions.vo.Food;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import raldafen.vo.Database5;
import raldafen.vo.Database6_2;
import raldafen.vo.Grocery;
import raldafen.vo.GroceryDb6;
import raldafen.vo.IngredientDb;
import raldafen.vo.IngredientDb6;
import raldafen.vo.RecipeDb5;
import raldafen.vo.RecipeDb6;

// the conversions look foods and groups up in the model Main registers
@ExtendWith(ProgramHarness.class)
class DatabaseFactoryTest {

	@TempDir
	static Path dir;

	@Test
	void olderJavaSerializedCookbooksOpenConvertedWithTheirRecipes() throws Exception {
		List<IngredientDb> eggs = new ArrayList<>(List.of(new IngredientDb(101123, "eggs", "2", "kpl", 100.0)));
		List<IngredientDb> tomatoes = new ArrayList<>(List.of(new IngredientDb(111529, "tomatoes", "200", "gr", 200.0)));
		Map<Integer, Grocery> groceries = new HashMap<>();
		groceries.put(101123, new Grocery(101123, "eggs"));
		groceries.put(111529, new Grocery(111529, "tomatoes"));
		Database5 db5 = new Database5(new ArrayList<>(List.of(
				new RecipeDb5("1:0:111", null, null, "Old omelette", "1", "10", "3", "Beat and fry.", eggs, "2", null, true, false, false),
				new RecipeDb5("1:0:222", null, null, "Old salad", "2", "10", "4", "Slice.", tomatoes, "2", null, false, true, true))),
				groceries, new ArrayList<>(List.of("1:0:222")));

		open(db5);
		Model model = ProgramHarness.model;
		assertEquals(List.of("Old omelette", "Old salad"), names(model.getAllRecipes()));
		assertEquals(List.of("1111:0:111", "1111:0:222"), model.getAllRecipes().stream().map(Recipe::getId).collect(Collectors.toList()));
		assertEquals(List.of("1111:0:222"), model.getMarkedIdList());
		assertEquals("tomatoes", model.getGrocery(111529).getName());
		Recipe omelette = model.getAllRecipes().get(0);
		Ingredient egg = omelette.getIngredients().get(0);
		assertEquals(List.of(101123, "2", 100.0), List.of(egg.getFoodId(), egg.getAmount(), egg.getAmountGr()));
		assertTrue(omelette.getMeals()[0]);
		assertEquals("3", omelette.getRating());

		Map<Integer, GroceryDb6> groceries6 = new HashMap<>();
		groceries6.put(119335, new GroceryDb6(119335, "sugar"));
		Database6_2 db62 = new Database6_2("cookbook", new ArrayList<>(List.of(new RecipeDb6("1111:0:333", null, null, "Old sweet", "4",
				"10", "5", "Mix.", new ArrayList<>(List.of(new IngredientDb6(119335, "sugar", "20", "gr", 20.0))), "1", null,
				false, false, true))), null, groceries6, new ArrayList<>(List.of("1111:0:333")));

		open(db62);
		assertEquals(List.of("Old sweet"), names(model.getAllRecipes()));
		assertEquals(List.of("1111:0:333"), model.getMarkedIdList());
		assertEquals("sugar", model.getGrocery(119335).getName());
		assertEquals(20.0, model.getAllRecipes().get(0).getIngredients().get(0).getAmountGr());
	}

	@Test
	void cookbookSavedAndOpenedAgainKeepsRecipesMarksGroceriesAndSettings() throws Exception {
		Object demo = DatabaseFactory.createDatabaseOffline("cookbook",
				Path.of(System.getProperty("standin.dir"), "demo-cookbook.json").toString());
		List<?> recipes = DatabaseTools.getDbList(demo);
		List<String> marked = new ArrayList<>(List.of(DatabaseTools.getId(recipes.get(1))));
		Map<Integer, GroceryBean> groceries = new HashMap<>();
		groceries.put(101123, new GroceryBean(101123, "eggs", "kpl"));
		groceries.put(102047, new GroceryBean(102047, "sea salt", "gr"));
		Integer group = ProgramHarness.model.getGroups().get(0);
		Map<Integer, Integer> groups = new HashMap<>(Map.of(102047, group));

		Prices prices = new Prices();
		prices.setCurrency("EUR");
		prices.addData("400olive oil", 400, "olive oil", "l");
		prices.setPrice("400olive oil", 9.5);
		prices.setGramsInUnit("400olive oil", 913.0);
		ShoppingListUnits units = new ShoppingListUnits();
		units.addData("1100potatoes", 1100, "potatoes", "kpl");
		units.setGramsInUnit("1100potatoes", 213.0);
		ShoppingList regular = new ShoppingList(true);
		GroceryItemBean salt = new GroceryItemBean(102047, "sea salt", true);
		salt.setGroupId(group);
		salt.setAmount(1.0);
		regular.getGroceries().put(group, new ArrayList<>(List.of(salt)));
		Settings settings = new Settings();
		settings.setUpdated("2024-05-01 10:00:00 000");
		settings.setPrices(prices);
		settings.setShoppingListUnits(units);
		settings.setRegularPurchases(regular);

		byte[] saved = (byte[]) DatabaseFactory.createDatabase("cookbook", recipes, null, groceries, groups, marked,
				new ArrayList<Food>(), settings);
		Object opened = DatabaseFactory.createDatabase("cookbook", new ByteArrayInputStream(saved), true);

		assertEquals(DatabaseFactory.gson.toJson(recipes), DatabaseFactory.gson.toJson(DatabaseTools.getDbList(opened)));
		assertEquals(marked, DatabaseTools.getMarkedIdList(opened));
		Map<Integer, GroceryBean> openedGroceries = DatabaseTools.getGroceryMap(opened);
		assertEquals(List.of("sea salt", "gr"), List.of(openedGroceries.get(102047).getName(), openedGroceries.get(102047).getUnit()));
		assertEquals(groups, DatabaseTools.getFgIdMap(opened));
		assertEquals("2024-05-01 10:00:00 000", DatabaseTools.getSettingsUpdated(opened));
		Prices openedPrices = DatabaseTools.getPrices(opened);
		assertEquals(List.of("EUR", 400, "olive oil", "l", 9.5, 913.0), List.of(openedPrices.getCurrency(),
				openedPrices.getGroupId("400olive oil"), openedPrices.getName("400olive oil"), openedPrices.getUnit("400olive oil"),
				openedPrices.getPrice("400olive oil"), openedPrices.getGramsInUnit("400olive oil")));
		ShoppingListUnits openedUnits = DatabaseTools.getShoppingListUnits(opened);
		assertEquals(List.of("kpl", 213.0), List.of(openedUnits.getUnit("1100potatoes"), openedUnits.getGramsInUnit("1100potatoes")));
		GroceryItemBean openedSalt = DatabaseTools.getRegularPurchases(opened).getGroceries().get(group).get(0);
		assertEquals(List.of(102047, "sea salt", 1.0), List.of(openedSalt.getFoodId(), openedSalt.getName(), openedSalt.getAmount()));
	}

	/** Writes the database to a file as the older versions stored it and opens it with File > Open. */
	private static void open(Object db) throws Exception {
		File file = File.createTempFile("old", ".db", dir.toFile());
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(db);
		}
		assertEquals(List.of(), ProgramHarness.onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(new FileContents(file))));
	}
}
