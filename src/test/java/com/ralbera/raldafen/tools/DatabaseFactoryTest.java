/*
 * Checks that cookbooks serialized in two older object formats open through the controller and end
 * up converted in the harness's shared model, and that a serialized list holding no cookbook is
 * rejected. The helper writes each database object to a temp file with plain Java serialization
 * and runs the open gesture on the event thread. The test then reads recipes, ids, marked ids and
 * groceries back from the model. Both opens run one after the other against the same model.
 */
package com.ralbera.raldafen.tools;

import static com.ralbera.raldafen.ProgramHarness.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Model;

import java.awt.Point;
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

	/**
	 * Static so the JUnit extension injects it once for the class; the helper creates every
	 * database file in it.
	 */
	@TempDir
	static Path dir;

	@Test
	void olderJavaSerializedCookbooksOpenConvertedWithTheirRecipes() throws Exception {
		List<IngredientDb> eggs = new ArrayList<>(List.of(new IngredientDb(101123, "eggs", "2", "kpl", 100.0)));
		List<IngredientDb> tomatoes = new ArrayList<>(List.of(new IngredientDb(111529, "tomatoes", "200", "gr", 200.0)));
		Map<Integer, Grocery> groceries = new HashMap<>();
		groceries.put(101123, new Grocery(101123, "eggs"));
		groceries.put(111529, new Grocery(111529, "tomatoes"));
		// The third argument lists the marked recipe ids in the older "1:0:" form.
		Database5 db5 = new Database5(new ArrayList<>(List.of(
				new RecipeDb5("1:0:111", null, null, "Old omelette", "1", "10", "3", "Beat and fry.", eggs, "2", null, true, false, false),
				new RecipeDb5("1:0:222", null, null, "Old salad", "2", "10", "4", "Slice.", tomatoes, "2", null, false, true, true))),
				groceries, new ArrayList<>(List.of("1:0:222")));

		open(db5);
		Model model = ProgramHarness.model;
		assertEquals(List.of("Old omelette", "Old salad"), names(model.getAllRecipes()));
		// The expected ids show that conversion rewrites the leading "1" to "1111" and keeps the
		// rest, so "1:0:111" becomes "1111:0:111"; the marked list on the next line must follow
		// the same rewrite.
		assertEquals(List.of("1111:0:111", "1111:0:222"), model.getAllRecipes().stream().map(Recipe::getId).collect(Collectors.toList()));
		assertEquals(List.of("1111:0:222"), model.getMarkedIdList());
		assertEquals("tomatoes", model.getGrocery(111529).getName());
		Recipe omelette = model.getAllRecipes().get(0);
		Ingredient egg = omelette.getIngredients().get(0);
		// The grams value 100.0 must come through conversion unchanged, alongside the text amount
		// "2".
		assertEquals(List.of(101123, "2", 100.0), List.of(egg.getFoodId(), egg.getAmount(), egg.getAmountGr()));
		// The first of the three booleans given to the old omelette was true, so the first meal
		// slot must be set.
		assertTrue(omelette.getMeals()[0]);
		assertEquals("3", omelette.getRating());

		Map<Integer, GroceryDb6> groceries6 = new HashMap<>();
		groceries6.put(119335, new GroceryDb6(119335, "sugar"));
		Database6_2 db62 = new Database6_2("cookbook", new ArrayList<>(List.of(new RecipeDb6("1111:0:333", null, null, "Old sweet", "4",
				"10", "5", "Mix.", new ArrayList<>(List.of(new IngredientDb6(119335, "sugar", "20", "gr", 20.0))), "1", null,
				false, false, true))), null, groceries6, new ArrayList<>(List.of("1111:0:333")));

		// The second open replaces the model's recipes, so only this database's recipe is expected
		// below.
		open(db62);
		assertEquals(List.of("Old sweet"), names(model.getAllRecipes()));
		// Ids already in the "1111:0:" form are kept as they are.
		assertEquals(List.of("1111:0:333"), model.getMarkedIdList());
		assertEquals("sugar", model.getGrocery(119335).getName());
		assertEquals(20.0, model.getAllRecipes().get(0).getIngredients().get(0).getAmountGr());

		// A file of objects that are no cookbook's is not read.
		byte[] other = DataTools.getBytes(new ArrayList<>(List.of(new Point(1, 2))));
		// Both the byte-array reader and the stream reader must return null rather than the
		// deserialized list.
		assertNull(DataTools.readObject(other));
		assertNull(DataTools.readDatabase(new ByteArrayInputStream(other)));
	}

	/** Writes the database to a file as the older versions stored it and opens it with File > Open. */
	private static void open(Object db) throws Exception {
		File file = File.createTempFile("old", ".db", dir.toFile());
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(db);
		}
		// The test expects the gesture, run on the event thread, to return an empty list.
		assertEquals(List.of(), ProgramHarness.onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(new FileContents(file))));
	}
}
