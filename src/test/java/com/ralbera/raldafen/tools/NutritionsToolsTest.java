package com.ralbera.raldafen.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.NutritionsTools.Nutrition;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Rules of ingredient matching and of the nutrition sums, on the foods of the program's nutrition
 * table (egg 101123, olive oil 104053). The tools read the foods through the model the program
 * registers at its start.
 */
@ExtendWith(ProgramHarness.class)
class NutritionsToolsTest {

	/** 100 g of egg and 10 g of olive oil; the oil's trans fat is unknown in the table. */
	private static final List<Ingredient> EGG_AND_OIL = List.of(
			new Ingredient(101123, "egg", "2", "pcs", 100d, null),
			new Ingredient(104053, "olive oil", "10", "gr", 10d, null));

	@Test
	void levenshteinAndIngredientsDistance() {
		assertEquals(3, NutritionsTools.getLevenshteinDistance("kitten", "sitting"));
		assertEquals(4, NutritionsTools.getLevenshteinDistance("", "eggs"));
		// Each keyword of the name takes its best word: twice the edit distance plus the word's
		// position in the food's name, and the keywords' scores are averaged.
		assertEquals(2, NutritionsTools.getIngredientsDistance("eggs", "Egg, whole, raw, fresh", false));
		assertEquals(0, NutritionsTools.getIngredientsDistance("rice", "Rice, white, long-grain", false));
		assertEquals(0, NutritionsTools.getIngredientsDistance("cheddar cheese", "Cheese, cheddar", false));
		// "fresh" is the fourth word (3), "eggs" one edit from the first (2): (3 + 2) / 2.
		assertEquals(2, NutritionsTools.getIngredientsDistance("fresh eggs", "Egg, whole, raw, fresh", false));
		// Words of up to two letters are no keywords.
		assertEquals(Integer.MAX_VALUE, NutritionsTools.getIngredientsDistance("a la", "Rice, white", false));
	}

	@Test
	void matchingSkipsGenericWordsInEnglishAndRussian() {
		assertEquals(List.of("chopped", "onion"), NutritionsTools.createKeywordsList("2 chopped onion", false));
		assertTrue(NutritionsTools.accept("cheddar"));
		for (String word : new String[] { "salt", "Table", "raw", "chopped", "\u0441\u043e\u043b\u044c", "\u043a\u0440\u0430\u0441\u043d\u044b\u0439" }) {
			assertFalse(NutritionsTools.accept(word), word);
		}
	}

	@Test
	void nutritionFactsAreSummedPerServingAndPer100Grams() {
		NutritionFactsBean serving = new NutritionFactsBean();
		assertTrue(NutritionsTools.calculateNutritionFacts(2, EGG_AND_OIL, 0, serving));
		// (143 + 884 / 10) kcal in two servings, fat calories from each food's own fat factor.
		assertEquals(115.7, serving.getCal(), 0.001);
		assertEquals(9.755, serving.getTotalFat(), 0.001);
		assertEquals(15.008, serving.getTotalFatRatio(), 0.001);
		assertEquals((9.51 * 9.02 + 10 * 8.84) / 2, serving.getCalFat(), 0.001);
		assertEquals(2.2534, serving.getSatFat(), 0.0001);
		assertEquals(0.019, serving.getTransFat(), 0.0001);
		assertEquals(186, serving.getChol(), 0.001);
		assertEquals(71.1, serving.getSodium(), 0.001);
		assertEquals(0.903 / 18 * 100, serving.getIronRatio(), 0.001);

		NutritionFactsBean per100 = new NutritionFactsBean();
		assertTrue(NutritionsTools.calculateNutritionFacts(2, EGG_AND_OIL, 1, per100));
		assertEquals(231.4 / 110 * 100, per100.getCal(), 0.001);
		assertEquals(0.038 / 110 * 100, per100.getTransFat(), 0.0001);

		// An ingredient not matched to a food leaves the recipe without facts.
		assertFalse(NutritionsTools.calculateNutritionFacts(2, List.of(new Ingredient(null, "pasta", "200", "gr", 200d, null)), 0, new NutritionFactsBean()));
	}

	@Test
	void nutrientsAreSummedWithFlagsForUnknownValues() {
		Food serving = NutritionsTools.calculateNutrients(2, EGG_AND_OIL, 0);
		assertEquals(115.7, serving.getEnergy(), 0.001);
		assertEquals((3.658 + 7.2961) / 2, NutritionsTools.getFoodValue(serving, Nutrition.FATTY_ACIDS_TOTAL_MONOUNSATURATED), 0.0001);
		assertEquals(0.019, NutritionsTools.getFoodValue(serving, Nutrition.FATTY_ACIDS_TOTAL_TRANS), 0.0001);
		assertEquals(231.4 / 110 * 100, NutritionsTools.calculateNutrients(2, EGG_AND_OIL, 1).getEnergy(), 0.001);

		Food flags = NutritionsTools.calculateNutrientFlags(EGG_AND_OIL);
		assertEquals(NutritionsTools.OK, NutritionsTools.getFoodValue(flags, Nutrition.ENERGY));
		assertEquals(NutritionsTools.SOME_NOT_OK, NutritionsTools.getFoodValue(flags, Nutrition.FATTY_ACIDS_TOTAL_TRANS));
		assertEquals(NutritionsTools.ALL_NOT_OK, NutritionsTools.getFoodValue(flags, Nutrition.SELENIUM));
	}
}
