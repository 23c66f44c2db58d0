package com.ralbera.raldafen.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Ingredient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Ingredient lines read into amounts and units, and amounts turned into grams with the weights of
 * the program's nutrition table. The units and weights come from the tables the program's model
 * loads at its start.
 */
@ExtendWith(ProgramHarness.class)
class RecipeToolsTest {

	@Test
	void ingredientLinesGiveAmountAndUnitInEnglishAndRussian() throws Exception {
		assertEquals(List.of("2.0 tbsp", "1.5 cup", "12.0 pcs", "3.0 pcs", "null ", "500.0 ml", "250.0 gr"),
				amounts("2 tbsp milk\n1 1/2 cups flour\n1 dozen eggs\n3 eggs\nsalt\n2 стакан молока\n0,25 kg rice\nServes 4"));
		Field lang = RecipeTools.class.getDeclaredField("lang");
		lang.setAccessible(true);
		Object saved = lang.get(null);
		try {
			RecipeTools.updateLanguage("ru");
			// A number without a unit counts pieces, under the Russian "шт.".
			assertEquals(List.of("3.0 pcs", "2.0 tbsp"), amounts("3 яйца\n2 ст. л. сахара"));
		} finally {
			lang.set(null, saved);
		}
	}

	@Test
	void amountsAreTurnedIntoGramsByTheFoodsWeights() throws Exception {
		// 2 tbsp of milk: one fluid ounce (30.5 g) or two tablespoons (30.6 g), the weight tried first.
		assertEquals(30.55, grams("2", "tbsp", 101077), 0.06);
		// A piece of egg is a large one (the first weight of the piece list the egg has): 50 g.
		assertEquals(150, grams("3", "pcs", 101123), 0.001);
		// Half a cup of flour: 62.5 g by its cup weight, 62.4 g as eight tablespoons.
		assertEquals(62.45, grams("0.5", "cup", 120081), 0.06);
		assertEquals(6, grams("2", "clove", 111215), 0.001);
		// 50 ml of milk through its fluid ounce or cup weight.
		assertEquals(51.57, grams("50", "ml", 101077), 0.05);
		assertEquals(100, grams("100", "gr", 120044), 0.001);
		assertEquals(56.699, grams("2", "oz", 120044), 0.001);
		// A line without a number counts one: an egg, a cup of flour.
		assertEquals(50, grams(null, "pcs", 101123), 0.001);
		assertEquals(124.9, grams(null, "cup", 120081), 0.2);
		// No weight for the unit: no grams.
		assertEquals(null, RecipeTools.parseAmountInGramms("2", "cup", ProgramHarness.model.getNutritionById(123572)));
	}

	private static List<String> amounts(String text) {
		List<String> amounts = new ArrayList<>();
		for (Ingredient ingredient : RecipeTools.parseIngredientsText(text)) {
			amounts.add(ingredient.getAmount() + " " + ingredient.getUnit());
		}
		return amounts;
	}

	private static double grams(String amount, String unit, int foodId) {
		return RecipeTools.parseAmountInGramms(amount, unit, ProgramHarness.model.getNutritionById(foodId));
	}
}
