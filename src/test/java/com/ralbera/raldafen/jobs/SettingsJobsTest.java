/*
 * Drives the running program through its window to check the settings tabs and the menu's printing
 * and exporting. Each test registers a fresh account and marks it paid, so that signing in gives
 * the full version. It then works the GUI on the event dispatch thread through the harness's
 * shared static gui, model and controller. Results are checked both in the model and in what was
 * saved: the user's offline database, persisted properties or exported files. Each finally block
 * signs out, drops back to the free version and puts back the properties it changed, because later
 * tests share the same program.
 */
package com.ralbera.raldafen.jobs;

import static com.ralbera.raldafen.ProgramHarness.button;
import static com.ralbera.raldafen.ProgramHarness.choosing;
import static com.ralbera.raldafen.ProgramHarness.controller;
import static com.ralbera.raldafen.ProgramHarness.find;
import static com.ralbera.raldafen.ProgramHarness.gui;
import static com.ralbera.raldafen.ProgramHarness.menuItem;
import static com.ralbera.raldafen.ProgramHarness.model;
import static com.ralbera.raldafen.ProgramHarness.offEdt;
import static com.ralbera.raldafen.ProgramHarness.onEdt;
import static com.ralbera.raldafen.ProgramHarness.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.gui.NutrientsSettingsPanel;
import com.ralbera.raldafen.gui.PriceSettingsPanel;
import com.ralbera.raldafen.gui.PrintMenuDialog;
import com.ralbera.raldafen.gui.RegularPurchasesSettingsPanel;
import com.ralbera.raldafen.gui.SettingsPanel;
import com.ralbera.raldafen.gui.ShoppingListSettingsPanel;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.MenuTools;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import raldafen.Main;

/** Settings; printing and exporting the menu. */
@ExtendWith(ProgramHarness.class)
class SettingsJobsTest {

	/**
	 * Food id of the grocery whose unit row is edited; its name finds the table row, and its group
	 * id joined to its name forms the units key checked after saving.
	 */
	private static final int BUTTER = 101001;

	/**
	 * Imports prices and regular purchases, edits one unit row and hides minerals, then saves once
	 * with Save and close. After that it checks the model and the saved database, exports prices,
	 * resets the units and switches colour scheme and language.
	 */
	@Test
	void pricesUnitsRegularPurchasesAndNutrientsAreSavedPricesExportedResetColourAndLanguageSwitched(@TempDir Path dir)
			throws Exception {
		ResourceBundle lang = gui.getLang();
		// The nano time gives each run its own address, so the account registered next is not one
		// an earlier run left behind.
		String email = "settings" + System.nanoTime() + "@example.com";
		model.registerUser(user(email, "secret"));
		// A paid mark on the account makes sign-in open the full version; the finally block clears
		// it.
		standin.KitchenCloudStandIn.setPaid(email, true);
		// Kept so the finally block can restore the nutrient selection that unticking minerals
		// changes.
		String nutrients = PropertiesBean.getProperty(PropertiesBean.SHOW_NUTRIENTS, null);
		try {
			// Prices and nutrients are tabs of the full version, which a paid account's sign-in is.
			offEdt(() -> controller.handleLoginUsersGesture(user(email, "secret"), null));
			assertTrue(model.isLoggedIn());
			// A temp-directory copy of the demo cookbook supplies the groceries that the prices
			// and units tabs list.
			onEdt(() -> controller.handleOpenRecipesGesture(new FileContents(cookbook(dir).toFile())));
			onEdt(controller::handleOpenSettingsGesture);
			SettingsPanel settings = owned(SettingsPanel.class);
			PriceSettingsPanel pricesTab = find(settings, PriceSettingsPanel.class);
			ShoppingListSettingsPanel unitsTab = find(settings, ShoppingListSettingsPanel.class);

			// A prices file pricing every grocery is imported.
			Prices imported = new Prices(model.getPrices());
			// Each unit key gets a different price (1.5, 2.5, 3.5, ...), so prices saved under the
			// wrong key would fail the comparison.
			double price = 1.5;
			for (String key : imported.getUnitKeys()) {
				imported.setPrice(key, price++);
			}
			File pricesFile = dir.resolve("prices.json").toFile();
			// The latest-format prices database is written out as raw bytes to make the file the
			// Import button reads.
			Files.write(pricesFile.toPath(), (byte[]) DatabaseFactory.createLatestPricesDatabase(imported));
			// The harness answers the file chooser that the click opens with this file.
			choosing(pricesFile, button(pricesTab, lang.getString("Import"))::doClick);
			// Butter goes on the shopping list by the piece of 250 g.
			JTable units = find(unitsTab, JTable.class);
			int butter = row(units, model.getGrocery(BUTTER).getName());
			onEdt(() -> {
				// Column 2 holds the shopping unit and column 3 the grams in one unit; the text
				// "250" is read back as 250.0 once saved.
				units.getModel().setValueAt(lang.getString("kpl"), butter, 2);
				units.getModel().setValueAt("250", butter, 3);
			});
			// A regular purchases file is imported.
			File regularFile = dir.resolve("regular.json").toFile();
			// One regular purchase: 0.5 of coffee in group 1400, which is looked up again after
			// saving.
			Files.writeString(regularFile.toPath(), "{\"shoppingListDb7\":{\"groceryGroups\":[{\"name\":\"Beverages\",\"groceryItems\":"
					+ "[{\"groupId\":1400,\"amount\":0.5,\"name\":\"coffee\",\"groupWithName\":\"_1\",\"unit\":\"kpl\",\"selected\":true}]}],\"servings\":4}}");
			choosing(regularFile, button(find(settings, RegularPurchasesSettingsPanel.class), lang.getString("Import"))::doClick);
			// The minerals are not shown.
			AbstractButton minerals = button(find(settings, NutrientsSettingsPanel.class), lang.getString("minerals"));
			onEdt(() -> {
				// Clicking only while selected leaves the box unticked whatever its start state;
				// an unconditional click would tick it again if it started off.
				if (minerals.isSelected()) {
					minerals.doClick();
				}
			});
			onEdt(button(settings, lang.getString("Save_and_close"))::doClick);

			// Shopping list units are keyed by the group id followed by the grocery name.
			String butterKey = model.getGroupId(BUTTER) + model.getGrocery(BUTTER).getName();
			// Reads the signed-in user's cookbook database by its default name, so the checks
			// cover what was stored as well as the model.
			Object saved = DatabaseFactory.createDatabaseOffline("cookbook", DataTools.getDefaultDatabaseName(user(email, "secret")));
			// Both the model and the saved database must hold every imported price under its own
			// key.
			for (Prices prices : List.of(model.getPrices(), DatabaseTools.getPrices(saved))) {
				for (String key : imported.getUnitKeys()) {
					assertEquals(imported.getPrice(key), prices.getPrice(key), key);
				}
			}
			for (var savedUnits : List.of(model.getShoppingListUnits(), DatabaseTools.getShoppingListUnits(saved))) {
				assertEquals(List.of("kpl", 250.0), List.of(savedUnits.getUnit(butterKey), savedUnits.getGramsInUnit(butterKey)));
			}
			GroceryItemBean coffee = DatabaseTools.getRegularPurchases(saved).getGroceries().get(1400).get(0);
			assertEquals(List.of("coffee", 0.5), List.of(coffee.getName(), coffee.getAmount()));
			// The import holds one coffee item in group 1400 in the model.
			assertEquals(1, model.getRegularPurchases().getGroceries().get(1400).size());
			assertFalse(PropertiesBean.getNutrientsFromProperties().contains("minerals"));
			assertTrue(PropertiesBean.getNutrientsFromProperties().contains("proximates"));

			// The prices are exported to a file that reads back the same.
			File exported = dir.resolve("exported.json").toFile();
			choosing(exported, button(pricesTab, lang.getString("Export"))::doClick);
			// Reads the exported bytes back as a prices database and compares it with the model's
			// prices as a whole.
			Prices read = DatabaseTools.getPrices(DatabaseFactory.createPricesDatabase(new ByteArrayInputStream(Files.readAllBytes(exported.toPath()))));
			assertTrue(read.isEqual(model.getPrices()));

			// Reset puts the shopping list units back to their defaults, unsaved until Save.
			onEdt(button(unitsTab, lang.getString("Reset"))::doClick);
			// After Reset the edited row shows the default unit "gr", and isUpdated reports a
			// change not yet saved.
			assertEquals("gr", units.getModel().getValueAt(butter, 2));
			assertTrue(unitsTab.isUpdated());

			// Colour scheme and language.
			onEdt(menuItem(lang.getString("Dark"))::doClick);
			// The Dark item sets the running scheme and also stores "DARK" as the persisted
			// property.
			assertEquals(List.of(Main.Schema.DARK, "DARK"), List.of(Main.COLOR, PropertiesBean.getProperty("raldafen.colorScheme", "")));
			onEdt(menuItem(lang.getString("Silver"))::doClick);
			assertEquals(Main.Schema.SILVER, Main.COLOR);
			// Loaded before switching, because afterwards the menu items can only be found by
			// their Russian texts.
			ResourceBundle russian = ResourceBundle.getBundle("lang", new Locale("ru"));
			onEdt(menuItem(lang.getString("Russian"))::doClick);
			assertEquals(List.of("ru", "ru"), List.of(gui.getLang().getLocale().getLanguage(), PropertiesBean.getProperty("raldafen.lang", "")));
			// Looking up Settings by its Russian text shows that the menus were relabelled.
			assertEquals(russian.getString("Settings"), menuItem(russian.getString("Settings")).getText());
			onEdt(menuItem(russian.getString("English"))::doClick);
			assertEquals("en", PropertiesBean.getProperty("raldafen.lang", ""));
			assertEquals(lang.getString("Settings"), menuItem(lang.getString("Settings")).getText());
		} finally {
			// Switches back to English only if the test stopped while the program was still in
			// Russian.
			if ("ru".equals(gui.getLang().getLocale().getLanguage())) {
				onEdt(() -> controller.handleChangeLanguageGesture("en"));
			}
			if (model.isLoggedIn()) {
				onEdt(controller::handleSignOutUsersGesture);
			}
			onEdt(() -> controller.handleUpdateToFullOrFreeVersionGesture(false));
			standin.KitchenCloudStandIn.setPaid(email, false);
			PropertiesBean.setProperty(PropertiesBean.SHOW_NUTRIENTS, nutrients);
		}
	}

	/**
	 * Checks that the priced report item is hidden until a paid sign-in. It then prices the demo
	 * cookbook's groceries, generates a menu from all recipes, prints the shopping list and checks
	 * every File > Export output, including a report with one grocery left unpriced.
	 */
	@Test
	void menuIsPrintedToThePrintDialogAndExportedAsMenuRecipesAndReports(@TempDir Path dir) throws Exception {
		ResourceBundle lang = gui.getLang();
		// The report with prices is offered in the full version only, which a paid account's sign-in is.
		assertFalse(menuItem(lang.getString("Export_Full_Report_Price")).isVisible());
		String email = "reports" + System.nanoTime() + "@example.com";
		model.registerUser(user(email, "secret"));
		standin.KitchenCloudStandIn.setPaid(email, true);
		try {
			offEdt(() -> controller.handleLoginUsersGesture(user(email, "secret"), null));
			assertTrue(menuItem(lang.getString("Export_Full_Report_Price")).isVisible());
			// The asserted counts that follow (17 price keys, 21 menu recipes) depend on the demo
			// cookbook's content.
			ProgramHarness.newDemoCookbook();
			// Its groceries are priced, as the Price tab saves them.
			Prices prices = new Prices(model.getPrices());
			for (String key : prices.getUnitKeys()) {
				prices.setPrice(key, 2.0);
			}
			assertEquals(17, prices.getPriceSize());
			// Saves the prices the way the settings' Price tab does.
			onEdt(() -> controller.handleSaveSettingsGesture(prices));
			onEdt(() -> controller.handleGenerateMenuGesture(model.getAllRecipes()));
			Menu menu = model.getMenu();
			assertEquals(21, menu.getRecipes().size());

			// Print: the shopping list is chosen in the print menu dialog, which ends at the print dialog.
			onEdt(menuItem(lang.getString("Print_menu"))::doClick);
			PrintMenuDialog print = owned(PrintMenuDialog.class);
			// Here onEdt answers the texts of the dialogs opened during the clicks.
			List<String> dialogs = onEdt(() -> {
				find(print, JComboBox.class).setSelectedItem(lang.getString("shopping_list"));
				button(print, lang.getString("Print")).doClick();
			});
			// At least one dialog with text shows that printing reached a dialog.
			assertTrue(dialogs.stream().anyMatch(text -> !text.isEmpty()), dialogs.toString());
			// The print choice is persisted: menu off, shopping list on; the finally block
			// restores the defaults passed here.
			assertEquals(List.of(false, true), List.of(PropertiesBean.getProperty("raldafen.gui.menu.printMenu", true),
					PropertiesBean.getProperty("raldafen.gui.menu.printShoppingList", false)));

			String text = export(dir, lang.getString("Export_Menu"), "menu.txt");
			String recipes = export(dir, lang.getString("Export_Menu_Recipes"), "recipes.txt");
			String report = export(dir, lang.getString("Export_Full_Report"), "report.html");
			for (Recipe recipe : menu.getRecipes()) {
				assertTrue(text.contains(recipe.getName()) && report.contains(recipe.getName()), recipe.getName());
				// Each recipe's name is followed by a blank line and the ingredients heading in
				// the recipes export.
				assertTrue(recipes.contains(recipe.getName() + "\n\n" + lang.getString("ingredients")), recipe.getName());
			}
			assertTrue(report.contains("<h1>" + lang.getString("Weekly_menu") + "</h1>"));
			String priced = export(dir, lang.getString("Export_Full_Report_Price"), "report-prices.html");
			// The rounded total cost, then a space and the menu's currency, closes a span in the
			// priced report.
			assertTrue(priced.contains(Math.round(MenuTools.calculateTotalCosts(menu)) + " " + menu.getCurrency() + "</span>"));
			// A grocery without a price leaves the total open instead of failing the report.
			prices.setPrice(prices.getUnitKeys().iterator().next(), null);
			onEdt(() -> controller.handleSaveSettingsGesture(prices));
			onEdt(() -> controller.handleGenerateMenuGesture(model.getAllRecipes()));
			String unpriced = export(dir, lang.getString("Export_Full_Report_Price"), "report-unpriced.html");
			assertTrue(unpriced.contains("class=\"sum-cost-total\"> - </span>"), unpriced);
			// In the JSON report the energy row sits under nutritions.nutr1, with the name at
			// index 0 and the unit at index 2.
			JSONArray energy = new JSONObject(export(dir, lang.getString("Export_Full_Report_JSON"), "report.json"))
					.getJSONObject("nutritions").getJSONArray("nutr1");
			assertEquals(List.of("energy", "kcal"), List.of(energy.get(0), energy.get(2)));
		} finally {
			if (model.isLoggedIn()) {
				onEdt(controller::handleSignOutUsersGesture);
			}
			onEdt(() -> controller.handleUpdateToFullOrFreeVersionGesture(false));
			standin.KitchenCloudStandIn.setPaid(email, false);
			PropertiesBean.setProperty("raldafen.gui.menu.printMenu", true);
			PropertiesBean.setProperty("raldafen.gui.menu.printShoppingList", false);
		}
	}

	/** A copy of the demo cookbook, its recipes with their groceries, as a cookbook file. */
	private static Path cookbook(Path dir) throws Exception {
		// Copies demo-cookbook.json from the directory named by the standin.dir property into the
		// test's directory, so that edits never reach the shared file.
		return Files.copy(Path.of(System.getProperty("standin.dir"), "demo-cookbook.json"), dir.resolve("cookbook.db"));
	}

	/** Clicks the File > Export item and saves to the file in the chooser titled as the item; answers what was written. */
	private static String export(Path dir, String item, String name) throws Exception {
		File file = dir.resolve(name).toFile();
		// choosing answers the chooser's title, which must equal the menu item's text.
		assertEquals(item, choosing(file, menuItem(item)::doClick));
		return Files.readString(file.toPath());
	}

	/**
	 * Answers the first row whose column 1 equals the grocery name; if none matches, the test
	 * fails with that name.
	 */
	private static int row(JTable table, String grocery) {
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			if (grocery.equals(table.getModel().getValueAt(row, 1))) {
				return row;
			}
		}
		throw new AssertionError("no row " + grocery);
	}

	/**
	 * Searches each window the main window owns and answers the first component of the type found;
	 * if none is found the test fails.
	 */
	private static <T> T owned(Class<T> type) {
		for (Window window : gui.getOwnedWindows()) {
			T found = find(window, type);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
