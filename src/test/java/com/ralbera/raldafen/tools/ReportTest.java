package com.ralbera.raldafen.tools;

import static com.ralbera.raldafen.ProgramHarness.controller;
import static com.ralbera.raldafen.ProgramHarness.model;
import static com.ralbera.raldafen.ProgramHarness.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Recipe;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** The full report of a menu as JSON. */
@ExtendWith(ProgramHarness.class)
class ReportTest {

	@Test
	void jsonReportGivesTheWeeksNutrientsPerDayForTwoServingsWithTheCharts(@TempDir Path dir) throws Exception {
		Menu menu = weekMenu(dir);
		Path chart = Files.write(dir.resolve("chart.png"), new byte[] {1, 2, 3});
		Path small = Files.write(dir.resolve("small.png"), new byte[] {4, 5});
		Report report = DatabaseFactory.gson.fromJson(new String(MenuTools.getFullReportAsJSON(menu,
				chart.toUri().toString(), small.toUri().toString()), StandardCharsets.UTF_8), Report.class);

		double kcal = 0;
		double protein = 0;
		for (Recipe recipe : menu.getAllRecipes()) {
			kcal += recipe.getNutritionFacts(0).getCal();
			protein += recipe.getNutritionFacts(0).getProtein();
		}
		assertEquals("energy", report.getNutritions().getNutr1()[0]);
		assertEquals(kcal * 2 / 7, Double.parseDouble(report.getNutritions().getNutr1()[1]), 1);
		assertEquals(protein * 2 / 7, Double.parseDouble(report.getNutritions().getNutr2()[1]), 1);
		assertArrayEquals(new byte[] {1, 2, 3}, Base64.getDecoder().decode(report.getChart()));
		assertArrayEquals(new byte[] {4, 5}, Base64.getDecoder().decode(report.getChartSmall()));
	}

	/** Opens a copy of the demo cookbook and generates the week's menu. */
	private static Menu weekMenu(Path dir) throws Exception {
		Path file = Files.copy(Path.of(System.getProperty("standin.dir"), "demo-cookbook.json"), dir.resolve("cookbook.db"));
		onEdt(() -> controller.handleOpenDatabaseGesture(new FileContents(file.toFile())));
		onEdt(() -> controller.handleGenerateMenuGesture(model.getAllRecipes()));
		assertEquals(21, model.getMenu().getRecipes().size());
		return model.getMenu();
	}
}
