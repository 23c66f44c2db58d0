package com.ralbera.raldafen.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FileContents;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DAORESTImplTest {

	@Test
	void marksStayOnePerRecipeFollowItsNewIdAndAreSavedWithTheCookbook(@TempDir Path dir) throws Exception {
		ProgramHarness.start();
		Model model = ProgramHarness.model;
		Path file = dir.resolve("marks.db");
		// the demo's recipes in a cookbook file as the program writes it, with their groceries
		ProgramHarness.writeDemoCookbook(file);
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(new FileContents(file.toFile())));

		List<String> marks = new ArrayList<>();
		ProgramHarness.onEdt(() -> {
			List<Recipe> recipes = model.getAllRecipes();
			String first = recipes.get(0).getId();
			String second = recipes.get(1).getId();
			model.unmarkAllRecipes(recipes.stream().map(Recipe::getId).collect(Collectors.toList()));
			model.markRecipe(first);
			model.markRecipe(first);
			model.markAllRecipes(new ArrayList<>(List.of(first, second)));
			model.unmarkRecipe(second);
			assertEquals(List.of(first), model.getMarkedIdList());
			// a new rating gives the recipe a new id, and its mark moves with it
			Recipe rated = recipes.get(0);
			rated.setRating("2");
			model.updateRating(rated, false);
			assertNotEquals(first, rated.getId());
			marks.addAll(model.getMarkedIdList());
			assertEquals(List.of(rated.getId()), marks);
			model.saveDatabase();
		});
		assertEquals(marks, DatabaseTools.getMarkedIdList(DatabaseFactory.createDatabaseOffline("cookbook", file.toString())));
	}

	@Test
	void quickSearchUsesOneCriterion(@TempDir Path dir) throws Exception {
		openDemoCookbook(dir);
		// one ingredient: its grocery name contains the text; the other criteria are left out
		RecipeSpec spec = new RecipeSpec();
		spec.setIngredients(List.of("Egg"));
		spec.setCookTime(List.of("60"));
		assertEquals(Set.of("Scrambled eggs", "Apple pancakes"), found(spec, true));
		// else one tag: a tag starts with the text
		spec = new RecipeSpec();
		spec.setTags(List.of("Veg"));
		assertEquals(Set.of("Tomato salad", "Vegetable soup", "Baked apples"), found(spec, true));
		// else the name: it holds every word of the text
		spec = new RecipeSpec();
		spec.setName("apple");
		assertEquals(Set.of("Apple pancakes", "Baked apples"), found(spec, true));
		spec.setName("eggs, scrambled");
		assertEquals(Set.of("Scrambled eggs"), found(spec, true));
	}

	@Test
	void searchPanelAndTreeCriteriaAllHold(@TempDir Path dir) throws Exception {
		openDemoCookbook(dir);
		// a new spec holds every type, cook time, rating and calorie range, and breakfast, lunch
		// and dinner
		RecipeSpec spec = new RecipeSpec();
		assertEquals(Set.of("Scrambled eggs", "Tomato salad", "Chicken with rice", "Apple pancakes", "Vegetable soup"), found(spec, false));
		spec.setCookTime(List.of("10"));
		spec.setMeals(List.of(0));
		assertEquals(Set.of("Scrambled eggs"), found(spec, false));
		spec = new RecipeSpec();
		spec.setNameList(List.of("B", "c"));
		spec.setRating(List.of("5"));
		assertEquals(Set.of("Chicken with rice"), found(spec, false));
		// an ingredient's grocery words, no more and no fewer
		spec = new RecipeSpec();
		spec.setIngredients(List.of("olive oil"));
		assertEquals(Set.of("Tomato salad", "Chicken with rice"), found(spec, false));
		spec.setIngredients(List.of("oil"));
		assertEquals(Set.of(), found(spec, false));
		// every tag, as it is written
		spec = new RecipeSpec();
		spec.setTags(List.of("vegetarian", "quick"));
		assertEquals(Set.of("Tomato salad"), found(spec, false));
		spec.setTags(List.of("Quick"));
		assertEquals(Set.of(), found(spec, false));
	}

	@Test
	void caloriesRangesReadTheNutritionFactsPer100Grams(@TempDir Path dir) throws Exception {
		openDemoCookbook(dir);
		int amountPer = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
		try {
			// per 100 g: low below 130 kcal, medium up to 260, high from 260
			PropertiesBean.setProperty("raldafen.nutriptions.amountPer", 1);
			RecipeSpec spec = new RecipeSpec();
			spec.setMeals(List.of(0, 1, 2, 3, 4, 5));
			spec.setCalories(List.of("low"));
			assertEquals(Set.of("Tomato salad", "Vegetable soup", "Baked apples"), found(spec, false));
			spec.setCalories(List.of("medium", "high"));
			assertEquals(Set.of("Scrambled eggs", "Chicken with rice", "Apple pancakes"), found(spec, false));
			// per serving: low below 300 kcal, medium up to 600
			PropertiesBean.setProperty("raldafen.nutriptions.amountPer", 0);
			spec.setCalories(List.of("medium"));
			assertEquals(Set.of("Chicken with rice"), found(spec, false));
		} finally {
			PropertiesBean.setProperty("raldafen.nutriptions.amountPer", amountPer);
		}
	}

	private static void openDemoCookbook(Path dir) throws Exception {
		ProgramHarness.start();
		Path file = dir.resolve("search.db");
		Files.copy(Path.of(System.getProperty("standin.dir"), "demo-cookbook.json"), file);
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(file.toString()));
	}

	private static Set<String> found(RecipeSpec spec, boolean quick) throws Exception {
		Set<String> names = new TreeSet<>();
		for (Recipe recipe : ProgramHarness.model.findRecipes(spec, quick)) {
			names.add(recipe.getName());
		}
		return names;
	}
}
