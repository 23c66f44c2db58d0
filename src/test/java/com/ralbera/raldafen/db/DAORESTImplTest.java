/*
 * Runs recipe searches on a demo cookbook opened in a started program, building a RecipeSpec for
 * each case and comparing the names findRecipes returns. openDemoCookbook starts the program and
 * opens a fresh cookbook in each test's temporary directory. found collects the names into a
 * sorted set, so order and duplicates don't matter. The calorie test changes the amountPer
 * setting, which decides the calorie bands, and restores it afterwards.
 */
package com.ralbera.raldafen.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DAORESTImplTest {

	@Test
	void searchPanelAndTreeCriteriaAllHold(@TempDir Path dir) throws Exception {
		openDemoCookbook(dir);
		// a new spec holds every type, cook time, rating, calorie range and meal: Baked apples is
		// only for second breakfast, tea and snack
		RecipeSpec spec = new RecipeSpec();
		assertEquals(Set.of("Scrambled eggs", "Tomato salad", "Chicken with rice", "Apple pancakes", "Vegetable soup", "Baked apples"),
				found(spec));
		// Cook time 10 together with meal 0 leaves only Scrambled eggs, because each criterion set
		// on one spec has to hold.
		spec.setCookTime(List.of("10"));
		spec.setMeals(List.of(0));
		assertEquals(Set.of("Scrambled eggs"), found(spec));
		spec = new RecipeSpec();
		spec.setNameList(List.of("B", "c"));
		spec.setRating(List.of("5"));
		assertEquals(Set.of("Chicken with rice"), found(spec));
		// an ingredient's grocery words, no more and no fewer
		spec = new RecipeSpec();
		spec.setIngredients(List.of("olive oil"));
		assertEquals(Set.of("Tomato salad", "Chicken with rice"), found(spec));
		spec.setIngredients(List.of("oil"));
		assertEquals(Set.of(), found(spec));
		// every tag, as it is written
		spec = new RecipeSpec();
		spec.setTags(List.of("vegetarian", "quick"));
		assertEquals(Set.of("Tomato salad"), found(spec));
		spec.setTags(List.of("Quick"));
		assertEquals(Set.of(), found(spec));
	}

	@Test
	void caloriesRangesReadTheNutritionFactsPer100Grams(@TempDir Path dir) throws Exception {
		openDemoCookbook(dir);
		// Saved so the finally block can put it back; 1 is returned when the key is unset.
		int amountPer = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
		try {
			// per 100 g: low below 130 kcal, medium up to 260, high from 260
			PropertiesBean.setProperty("raldafen.nutriptions.amountPer", 1);
			RecipeSpec spec = new RecipeSpec();
			spec.setMeals(List.of(0, 1, 2, 3, 4, 5));
			spec.setCalories(List.of("low"));
			assertEquals(Set.of("Tomato salad", "Vegetable soup", "Baked apples"), found(spec));
			spec.setCalories(List.of("medium", "high"));
			assertEquals(Set.of("Scrambled eggs", "Chicken with rice", "Apple pancakes"), found(spec));
			// per serving: low below 300 kcal, medium up to 600
			PropertiesBean.setProperty("raldafen.nutriptions.amountPer", 0);
			// Per serving only Chicken with rice falls in the medium band, while per 100 g the
			// medium and high bands together held three recipes.
			spec.setCalories(List.of("medium"));
			assertEquals(Set.of("Chicken with rice"), found(spec));
		} finally {
			PropertiesBean.setProperty("raldafen.nutriptions.amountPer", amountPer);
		}
	}

	private static void openDemoCookbook(Path dir) throws Exception {
		ProgramHarness.start();
		Path file = ProgramHarness.demoCookbook(dir.resolve("search.db"), 6);
		// The open gesture runs on the event thread, like a menu choice in the window.
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(file.toString()));
	}

	private static Set<String> found(RecipeSpec spec) throws Exception {
		// A TreeSet makes the comparison with Set.of ignore the order of results.
		Set<String> names = new TreeSet<>();
		for (Recipe recipe : ProgramHarness.model.findRecipes(spec, false)) {
			names.add(recipe.getName());
		}
		return names;
	}
}
