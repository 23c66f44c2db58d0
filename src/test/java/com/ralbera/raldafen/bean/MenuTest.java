/*
 * Checks that the free-version flag changes what Menu reports per meal but not what it stores, and
 * which meal indexes count as full-version meals.
 */
package com.ralbera.raldafen.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

// PropertiesBean is first loaded by the program, in its working directory and settings.
@ExtendWith(ProgramHarness.class)
class MenuTest {

	@Test
	void theFreeVersionHoldsOneRecipePerMealAndOnlyBreakfastLunchAndDinner() {
		Menu menu = new Menu();
		menu.addRecipe(2, new Recipe(true), 0);
		menu.addRecipe(2, new Recipe(true), 0);
		menu.addRecipe(2, new Recipe(true), 2);
		menu.addRecipe(2, new Recipe(true), 4);
		// The flag is program-wide, so it is saved here and put back in the finally block before
		// the tests that follow run.
		boolean free = PropertiesBean.isFreeVersion();
		try {
			PropertiesBean.setFreeVersion(true);
			// Day 2 meal 0 holds two recipes yet reports 1, and the empty day 3 meal 4 also
			// reports 1; the full version then gives the stored counts 2 and 0.
			assertEquals(1, menu.getRecipeSize(2, 0));
			assertEquals(1, menu.getRecipeSize(3, 4));
			PropertiesBean.setFreeVersion(false);
			assertEquals(2, menu.getRecipeSize(2, 0));
			assertEquals(0, menu.getRecipeSize(3, 4));
		} finally {
			PropertiesBean.setFreeVersion(free);
		}
		assertFalse(menu.hasMealsForFullVersion());
		// tea (3) is a meal of the full version
		menu.addRecipe(2, new Recipe(true), 3);
		assertTrue(menu.hasMealsForFullVersion());
	}
}
