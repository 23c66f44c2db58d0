package com.ralbera.raldafen.tools;

import static com.ralbera.raldafen.ProgramHarness.controller;
import static com.ralbera.raldafen.ProgramHarness.laterDaysEatenOut;
import static com.ralbera.raldafen.ProgramHarness.model;
import static com.ralbera.raldafen.ProgramHarness.onEdt;
import static com.ralbera.raldafen.ProgramHarness.restoreLaterDays;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.Recipe;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** The full reports of a menu: the JSON report and the report with prices. */
@ExtendWith(ProgramHarness.class)
class ReportTest {

	@Test
	void jsonReportGivesTheWeeksNutrientsPerDayForTwoServingsWithTheCharts(@TempDir Path dir) throws Exception {
		Menu menu = mondayMenu(dir);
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

	@Test
	void priceReportRowsCostTheirPriceTimesAmountAndAddUpToTheTotal(@TempDir Path dir) throws Exception {
		Menu menu = mondayMenu(dir);
		String html = MenuTools.getFullReportAsHtml(menu, "Export_Full_Report_Price");

		Matcher row = Pattern.compile("cost-price\" value=\"([0-9.]+)\".*?cost-amount\" value=\"([0-9.]+)\".*?"
				+ "cost-total\">([0-9.]+) ").matcher(html);
		int rows = 0;
		double sum = 0;
		while (row.find()) {
			double price = Double.parseDouble(row.group(1));
			double amount = Double.parseDouble(row.group(2));
			double cost = Double.parseDouble(row.group(3));
			// The page's own script computes each row as price per kg or l times grams or ml / 1000.
			assertEquals(price * amount / 1000, cost, 0.02 + cost / 100, row.group());
			sum += cost;
			rows++;
		}
		assertTrue(rows > 0);
		assertEquals(menu.getShoppingList().getGroceries().values().stream().mapToInt(List::size).sum(), rows);
		Matcher total = Pattern.compile("sum-cost-total\">([0-9]+) ").matcher(html);
		assertTrue(total.find());
		assertEquals(sum, Double.parseDouble(total.group(1)), 0.5 + rows * 0.005);
	}

	/**
	 * Opens a copy of the demo cookbook with its groceries priced, and generates a menu with the
	 * later days eaten out, so the six recipes fill Monday.
	 */
	private static Menu mondayMenu(Path dir) throws Exception {
		Path file = Files.copy(Path.of(System.getProperty("standin.dir"), "demo-cookbook.json"), dir.resolve("cookbook.db"));
		onEdt(() -> controller.handleOpenDatabaseGesture(new FileContents(file.toFile())));
		Prices prices = new Prices(model.getPrices());
		double price = 1.25;
		for (String key : prices.getUnitKeys()) {
			prices.setPrice(key, price++);
		}
		onEdt(() -> controller.handleSaveSettingsGesture(prices));

		List<String> codes = laterDaysEatenOut();
		try {
			onEdt(() -> controller.handleGenerateMenuGesture(model.getAllRecipes()));
		} finally {
			restoreLaterDays(codes);
		}
		assertEquals(3, model.getMenu().getRecipes().size());
		return model.getMenu();
	}
}
