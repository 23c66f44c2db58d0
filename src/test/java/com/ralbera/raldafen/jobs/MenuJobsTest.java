/*
 * Drives the menu, the shopping list and the summary through the running window, the controller's
 * gestures and private panel fields reached by reflection, then checks the results on the model's
 * menu. Each test starts the shared program through ProgramHarness and opens a cookbook of its
 * own: the demo one, or a copy in the test's temporary folder made by openCookbook. The servings
 * openCookbook sets (4 for the shopping list, 2 for the summary and the nutrients) are the factors
 * the later assertions multiply by. Gestures run on the event thread through onEdt or
 * onEdtAnswering. Settings changed in PropertiesBean are put back in finally blocks because they
 * outlive a single test.
 */
package com.ralbera.raldafen.jobs;

import static com.ralbera.raldafen.ProgramHarness.DAYS;
import static com.ralbera.raldafen.ProgramHarness.button;
import static com.ralbera.raldafen.ProgramHarness.choosing;
import static com.ralbera.raldafen.ProgramHarness.field;
import static com.ralbera.raldafen.ProgramHarness.findAll;
import static com.ralbera.raldafen.ProgramHarness.menuItem;
import static com.ralbera.raldafen.ProgramHarness.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.gui.GroceryItemPanel;
import com.ralbera.raldafen.gui.MenuPanel;
import com.ralbera.raldafen.gui.NutrientsSummaryPanel;
import com.ralbera.raldafen.gui.RaldaFenGui;
import com.ralbera.raldafen.gui.SummaryPanel;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.MenuTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu, the shopping list and the summary, on a cookbook of the test's own. */
public class MenuJobsTest {

	/**
	 * JUnit gives each test method a fresh temporary folder, so the saved menu, the exported list
	 * and the copied cookbook of one test are not seen by another.
	 */
	@TempDir
	Path dir;

	@Test
	void menuIsGeneratedRefreshedSavedOpenedAndClearedAndTooFewRecipesAreRefused() throws Exception {
		// the demo cookbook of a first run, for the default week
		ProgramHarness.start();
		ProgramHarness.newDemoCookbook();
		// Menu properties are reset first, so that places set by an earlier run do not shape this
		// menu.
		PropertiesBean.resetMenuProperties();
		// The menu task is selected first; the edit tab and the drag step below work on that
		// task's panels.
		onEdt(() -> ProgramHarness.controller.handleSetSelectedTask(RaldaFenGui.Task.MENU));
		onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
		// The menu is kept so that the next refresh can be checked to give a different one.
		Menu menu = ProgramHarness.model.getMenu();
		assertMenuFilled(menu);

		// Refresh all: another menu from the same recipes
		onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
		assertNotEquals(menu, ProgramHarness.model.getMenu());
		menu = ProgramHarness.model.getMenu();
		assertMenuFilled(menu);

		// Refresh one recipe: Monday's breakfast set to Random in the edit tab is filled anew, the
		// other places keep their recipes
		Map<String, String> before = slots(menu);
		// propsPanel is reached by reflection through menuPanel and editMenuCompPanel, and its
		// setters are called by name. The int arguments pick day 2, meal 0 and recipe 0, the same
		// place that getMealCode(2, 0, 0) reads back below.
		Object props = field(field(field(ProgramHarness.gui, "menuPanel"), "editMenuCompPanel"), "propsPanel");
		onEdt(() -> {
			props.getClass().getMethod("setWeekday", int.class).invoke(props, 2);
			props.getClass().getMethod("setMeal", int.class).invoke(props, 0);
			props.getClass().getMethod("setRecipeNumber", int.class).invoke(props, 0);
			// display gets the menu panel's selection list, so the properties panel shows the
			// chosen place before the Random label is pressed.
			props.getClass().getMethod("display", Object.class).invoke(props, ((MenuPanel) field(ProgramHarness.gui, "menuPanel")).getSelList());
			JLabel random = label((Container) props, "Random");
			// A left-button MOUSE_PRESSED event at (5, 5), dispatched straight to the label, acts
			// as the user's press.
			random.dispatchEvent(new MouseEvent(random, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		assertNotEquals(menu, ProgramHarness.model.getMenu());
		menu = ProgramHarness.model.getMenu();
		assertMenuFilled(menu);
		assertEquals(Menu.MealCode.RANDOM, menu.getMealCode(2, 0, 0));
		// Keys in slots join the day name and the meal index, so DAYS[2] + 0 is that day's name
		// followed by "0". Removing it from both maps leaves the 20 other places, which must be
		// unchanged.
		before.remove(DAYS[2] + 0);
		Map<String, String> after = slots(menu);
		after.remove(DAYS[2] + 0);
		assertEquals(before, after);

		// Save menu as, then open it again after another refresh
		Map<String, String> saved = slots(menu);
		File file = dir.resolve("week.db").toFile();
		choosing(file, () -> ProgramHarness.controller.handleSaveMenuAsGesture());
		// A non-empty file shows that the save wrote the menu.
		assertTrue(file.length() > 0);
		// The refresh must change at least one place; otherwise opening the file could not be told
		// apart from keeping the menu.
		onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
		assertNotEquals(saved, slots(ProgramHarness.model.getMenu()));
		choosing(file, () -> ProgramHarness.controller.handleOpenMenuGesture());
		assertEquals(saved, slots(ProgramHarness.model.getMenu()));

		// Clear (Window > Reset menu): the places are Random again and the menu is made anew
		PropertiesBean.setRecipeCode(DAYS[2], 0, 0, "No food");
		// The place was set to "No food" just before, so the reset can be seen turning it back to
		// "Random".
		onEdt(() -> menuItem("Reset menu").doClick());
		assertEquals("Random", PropertiesBean.getRecipeCode(DAYS[2], 0, 0));
		assertMenuFilled(ProgramHarness.model.getMenu());

		// From the selected recipes only: Edit > Unmark all in the menu's table leaves the 9 recipes
		// outside the menu marked, too few for 21 places
		try {
			onEdt(() -> menuItem("Unmark all").doClick());
			assertEquals(9, ProgramHarness.model.getMarkedIdList().size());
			// onEdt gives back the dialog texts the gesture produced, and these must include the
			// refusal.
			List<String> dialogs = onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
			assertTrue(dialogs.toString().contains("There are not enough recipes to generate the menu."), dialogs.toString());
		} finally {
			// Mark all runs in finally, so the steps and tests after this one get every recipe
			// marked again even if the refusal check fails.
			onEdt(() -> menuItem("Mark all").doClick());
		}
		assertEquals(ProgramHarness.DEMO_RECIPES, ProgramHarness.model.getMarkedIdList().size());

		// Drag Monday's breakfast onto Tuesday's dinner; the glass pane shows it on the way
		onEdt(() -> ProgramHarness.controller.handleSetSelectedTask(RaldaFenGui.Task.MENU));
		// A fresh menu is made after marking all again, so every place holds a recipe to drag.
		onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
		List<JLabel> places = new ArrayList<>();
		// Only showing labels with a drop target count as places. The test relies on their order
		// in the component tree: index 0 must be the first weekday's breakfast, and index 5 the
		// next day's meal 4, as the assertions after the drag check.
		for (JLabel label : findAll(field(field(ProgramHarness.gui, "menuPanel"), "menuCompPanel"), JLabel.class)) {
			if (label.getDropTarget() != null && label.isShowing()) {
				places.add(label);
			}
		}
		// The name is read before the drag, because the drop replaces what the target place held.
		String dragged = ProgramHarness.model.getMenu().getRecipe(MenuTools.getWeekDay(0), 0, 0).getName();
		assertTrue(drag(places.get(0), places.get(5)));
		assertEquals(dragged, ProgramHarness.model.getMenu().getRecipe(MenuTools.getWeekDay(1), 4, 0).getName());
		// The glass pane must be hidden again after the drop; drag itself returned whether it was
		// visible during the move.
		assertFalse(ProgramHarness.gui.getGlassPane().isVisible());
	}

	@Test
	void shoppingListIsBuiltFromTheMenuChangedWithRegularPurchasesAndExported() throws Exception {
		// openCookbook sets 4 shopping-list servings, and the exported amounts below are scaled by
		// that factor.
		openCookbook(dir);
		onEdt(() -> ProgramHarness.controller.handleSetSelectedTask(RaldaFenGui.Task.SHOPPING_LIST));
		onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
		ShoppingList list = ProgramHarness.model.getMenu().getShoppingList();

		// Grouped by food group, one item per grocery, in shopping units
		GroceryItemBean onion = null;
		// getGroceries maps a group id to its items, and each item must sit under the group the
		// model gives its food.
		for (Map.Entry<Integer, List<GroceryItemBean>> group : list.getGroceries().entrySet()) {
			for (GroceryItemBean item : group.getValue()) {
				assertEquals(group.getKey(), ProgramHarness.model.getGroupId(item.getFoodId()), item.getName());
				if (item.getName().equals("onions")) {
					onion = item;
				}
			}
		}
		assertNotNull(onion);
		assertEquals("kpl", onion.getUnit());
		// The shown amount is the grams divided by the grams in one shopping unit of the item's
		// group; for example, 300 g at 150 g per unit gives 2.
		assertEquals(onion.getAmountGr() / ProgramHarness.model.getShoppingListUnits().getGramsInUnit(onion.getGroupWithName()), onion.getAmount(), 1e-9);

		// Change an item: the edit dialog moves the onions to another group with another amount
		GroceryItemBean edited = onion;
		// The group's id is looked up by name so that it can be used as a key of getGroceries.
		Integer spices = ProgramHarness.model.getGroupIdByName("Spices and Herbs");
		// handleChangeGroceryItem opens a modal dialog; onEdtAnswering runs it on the event thread
		// and answers the dialog from the callback.
		onEdtAnswering(() -> ProgramHarness.controller.handleChangeGroceryItem(edited), dialog -> {
			GroceryItemPanel panel = ProgramHarness.find(dialog, GroceryItemPanel.class);
			// The amount field is found by the text it shows: the per-serving amount times 4,
			// formatted with the unit. Typing 20 therefore means 20 for 4 servings, which the list
			// stores as 5 per serving, as checked below.
			textField(panel, RecipeTools.formatAmount("Gram", edited.getAmount() * 4, "kpl")).setText("20");
			JList<?> groups = ProgramHarness.find(panel, JList.class);
			groups.setSelectedValue("Spices and Herbs", true);
			button(panel, "Save").doClick();
		});
		// The edited item object itself must now be listed under the new group's key.
		assertTrue(list.getGroceries().get(spices).contains(edited));
		assertEquals(5, edited.getAmount(), 1e-9);

		// Regular purchases saved in the settings join the list
		ShoppingList before = ProgramHarness.model.getRegularPurchases();
		ShoppingList regular = new ShoppingList(true);
		GroceryItemBean coffee = new GroceryItemBean(-1, "coffee", true);
		coffee.setGroupId(spices);
		coffee.setGroupWithName(MenuTools.generateRandomGroupWithName());
		// Coffee gets amount 1; with 4 servings it is exported as 4.
		coffee.setAmount(1d);
		coffee.setUnit("kpl");
		regular.getGroceries().put(spices, new ArrayList<>(List.of(coffee)));
		try {
			onEdt(() -> {
				// The regular purchases are saved first, then the boolean overload of the same
				// gesture runs. Coffee is only expected in the menu's list after both.
				ProgramHarness.controller.handleSaveSettingsGesture(regular);
				ProgramHarness.controller.handleSaveSettingsGesture(true);
			});
			assertTrue(names(ProgramHarness.model.getMenu().getShoppingList()).contains("coffee"));

			// Export the shopping list
			File file = dir.resolve("shopping.txt").toFile();
			choosing(file, () -> ProgramHarness.controller.handleExportShoppingListGesture());
			// Group names stand on their own lines, and each item line is name, amount and unit
			// separated by tabs. Onions give 5 × 4 = 20, and coffee gives 1 × 4 = 4.
			String text = Files.readString(file.toPath());
			assertTrue(text.startsWith("Serves:\t4"), text);
			assertTrue(text.contains("Spices and Herbs\n"), text);
			assertTrue(text.contains("onions\t20\tpcs"), text);
			assertTrue(text.contains("coffee\t4\tpcs"), text);
		} finally {
			// Restores the regular purchases kept before, even when an assertion above failed.
			onEdt(() -> ProgramHarness.controller.handleSaveSettingsGesture(before));
		}
	}

	@Test
	void summaryShowsTheDailyNutrientsOfTheMenuWithTheCharts() throws Exception {
		ProgramHarness.start();
		User user = new User();
		user.setFullName("Summary Test");
		user.setEmail("summary.j11@example.com");
		user.setPassword("summary-secret");
		// registerUser must return a non-null result for the new user before signing in.
		assertNotNull(ProgramHarness.model.registerUser(user));
		// The account is marked as paid before signing in, so that after sign-in the program is no
		// longer the free version, as the next assertion checks.
		standin.KitchenCloudStandIn.setPaid(user.getEmail(), true);
		try {
			onEdt(() -> ProgramHarness.controller.handleLoginUsersGesture(user, null));
			assertFalse(PropertiesBean.isFreeVersion());
			openCookbook(dir);
			onEdt(() -> ProgramHarness.controller.handleSetSelectedTask(RaldaFenGui.Task.SHOPPING_LIST));
			onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
			Menu menu = ProgramHarness.model.getMenu();

			// The summary tab: the three charts come from the chart service
			JTabbedPane tabs = tabs("Summary");
			onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Summary")));
			SummaryPanel summary = ProgramHarness.find(tabs, SummaryPanel.class);
			List<Icon> charts = new ArrayList<>();
			// The charts may show after the tab is selected. The loop rescans the panel's labels
			// every 200 ms, for up to 30 s, until it finds three icons at least 290 pixels wide.
			for (long end = System.currentTimeMillis() + 30_000; charts.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(200)) {
				charts.clear();
				for (JLabel label : findAll(summary, JLabel.class)) {
					if (label.getIcon() != null && label.getIcon().getIconWidth() >= 290) {
						charts.add(label.getIcon());
					}
				}
			}
			assertEquals(List.of(290, 290, 550), List.of(charts.get(0).getIconWidth(), charts.get(1).getIconWidth(), charts.get(2).getIconWidth()));
			// the calories chart has one bar per day: each meal's kcal per serving
			String calories = summary.getCharts().get(2);
			// The regex keeps the last series of the chd parameter: the greedy [^&]* backtracks to
			// the last "|" that is followed by digits and commas up to the next "&". If nothing
			// matches, replaceAll returns the whole chart string, and the comparison fails showing
			// it.
			String breakfasts = calories.replaceAll(".*&chd=t:[^&]*\\|([0-9,]+)&.*", "$1");
			StringBuilder expected = new StringBuilder();
			// For each of the seven days, the breakfast's kcal per serving is doubled for the 2
			// summary servings and rounded, so a 350.4 kcal breakfast gives 701. The values are
			// joined by commas in day order.
			for (int day = 0; day < 7; day++) {
				Recipe r = menu.getRecipe(MenuTools.getWeekDay(day), 0, 0);
				expected.append(day == 0 ? "" : ",").append(Math.round(r.getNutritionFacts(0).getCal() * 2));
			}
			assertEquals(expected.toString(), breakfasts);

			// The nutrients tab: the day's nutrients for the servings, against the daily values
			onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Nutrients")));
			// daily sums the nutrients of all the week's places, meal by meal.
			Food daily = new Food();
			for (int day = 1; day <= 7; day++) {
				for (int meal : Meal.getAvailableMeals()) {
					Recipe r = menu.getRecipe(day, meal, 0);
					// Each recipe's serves string is parsed as the serving count passed to
					// calculateNutrients.
					NutritionsTools.add(daily, NutritionsTools.calculateNutrients(Float.parseFloat(r.getServes()), r.getIngredients(), 0));
				}
			}
			// The week's energy divided by 7 gives one day, then times 2 for the nutrient
			// servings; for example, 14000 kcal in the week gives 4000.
			long kcal = Math.round(NutritionsTools.getFoodValue(daily, NutritionsTools.Nutrition.ENERGY) * 2 / 7);
			NutrientsSummaryPanel nutrients = ProgramHarness.find(tabs, NutrientsSummaryPanel.class);
			List<String> texts = new ArrayList<>();
			for (JLabel label : findAll(nutrients, JLabel.class)) {
				texts.add(label.getText());
			}
			// One label must show the rounded number followed by " kcal".
			assertTrue(texts.contains(kcal + " kcal"), kcal + " kcal in " + texts);
		} finally {
			// Signs out and returns to the free version, so later tests do not run signed in or in
			// the full version.
			onEdt(() -> ProgramHarness.controller.handleSignOutUsersGesture());
			onEdt(() -> ProgramHarness.controller.handleUpdateToFullOrFreeVersionGesture(false));
		}
	}

	/** Opens a copy of the demo cookbook from the folder, and puts the menu places and servings back to their defaults. */
	public static void openCookbook(Path dir) throws Exception {
		ProgramHarness.start();
		// The demo cookbook lies in the folder named by a system property; it is copied into the
		// test's folder so that only the copy changes. Files.copy fails if cookbook.db already
		// exists there.
		Path file = Files.copy(Path.of(System.getProperty("standin.dir"), "demo-cookbook.json"), dir.resolve("cookbook.db"));
		PropertiesBean.resetMenuProperties();
		// These servings (4 for the shopping list, 2 for the summary and the nutrients) are the
		// factors the exported amounts and summary values are multiplied by.
		PropertiesBean.setProperty("raldafen.gui.shoppingList.servings", 4f);
		PropertiesBean.setProperty("raldafen.gui.summary.servings", 2f);
		PropertiesBean.setProperty("raldafen.gui.nutrients.servings", 2f);
		onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(file.toString()));
		// The opened copy must hold all the demo recipes.
		assertEquals(ProgramHarness.DEMO_RECIPES, ProgramHarness.model.getAllRecipes().size());
	}

	/** Every place of the week holds a recipe for its meal, and no recipe comes twice. */
	private static void assertMenuFilled(Menu menu) {
		Set<String> ids = new HashSet<>();
		// Days run from 1 to 7, and each day takes every meal from Meal.getAvailableMeals, read at
		// recipe index 0.
		for (int day = 1; day <= 7; day++) {
			for (int meal : Meal.getAvailableMeals()) {
				Recipe recipe = menu.getRecipe(day, meal, 0);
				assertNotNull(recipe, DAYS[day] + " " + meal);
				// getMeals is indexed by meal and must be true for the meal of the place.
				assertTrue(recipe.getMeals()[meal], recipe.getName() + " for " + meal);
				// Set.add returns false for an id already seen, which flags a recipe used twice.
				assertTrue(ids.add(recipe.getId()), recipe.getName() + " twice");
			}
		}
		// 21 distinct ids means seven days of three meals, all filled.
		assertEquals(21, ids.size());
	}

	/**
	 * Maps each place, keyed by day name plus meal index, to its recipe id. Two maps are equal
	 * only if every place holds the same recipe.
	 */
	private static Map<String, String> slots(Menu menu) {
		Map<String, String> slots = new HashMap<>();
		for (int day = 1; day <= 7; day++) {
			for (int meal : Meal.getAvailableMeals()) {
				slots.put(DAYS[day] + meal, menu.getRecipe(day, meal, 0).getId());
			}
		}
		return slots;
	}

	/**
	 * Collects the names of the items of all groups; names that occur twice fold into one.
	 */
	private static Set<String> names(ShoppingList list) {
		Set<String> names = new HashSet<>();
		for (List<GroceryItemBean> items : list.getGroceries().values()) {
			for (GroceryItemBean item : items) {
				names.add(item.getName());
			}
		}
		return names;
	}

	/**
	 * Runs the gesture on the event thread and hands the modal dialog it opens, after it has
	 * returned, to answer, on the event thread.
	 */
	private static void onEdtAnswering(ProgramHarness.ThrowingRunnable gesture, Consumer<Window> answer) throws Exception {
		AtomicBoolean answered = new AtomicBoolean();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// done reaching zero marks the end of the gesture, and failure holds what the gesture
		// threw.
		CountDownLatch done = ProgramHarness.startOnEdt(gesture, failure);
		// Polls every 50 ms, for up to 60 s, until the gesture has finished and the dialog was
		// answered.
		for (long end = System.currentTimeMillis() + 60_000; !(done.getCount() == 0 && answered.get()) && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				// getAndSet hands only the first showing modal dialog to answer, and only once.
				// The answer is queued with invokeLater; a modal dialog keeps dispatching queued
				// events, so the answer runs while the gesture waits inside the dialog.
				if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing() && !answered.getAndSet(true)) {
					SwingUtilities.invokeLater(() -> answer.accept(window));
				}
			}
		}
		// The empty invokeAndWait waits for the events queued so far, the answer among them,
		// before failures are checked.
		SwingUtilities.invokeAndWait(() -> { });
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		// Reaching this point with the gesture unfinished or no dialog seen means the 60 s ran
		// out.
		assertTrue(done.getCount() == 0 && answered.get(), "the gesture's dialog was not answered");
	}

	private static JTabbedPane tabs(String title) {
		// The first tabbed pane in the content pane that has a tab with this title wins; if there
		// is none, the test fails.
		for (JTabbedPane tabs : findAll(ProgramHarness.gui.getContentPane(), JTabbedPane.class)) {
			if (tabs.indexOfTab(title) >= 0) {
				return tabs;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	private static JTextField textField(Container root, String text) {
		// The first text field whose current text equals the given one exactly is returned.
		for (JTextField field : findAll(root, JTextField.class)) {
			if (text.equals(field.getText())) {
				return field;
			}
		}
		throw new AssertionError("no field showing " + text);
	}

	private static JLabel label(Container root, String text) {
		// The first label whose text equals the given one exactly is returned.
		for (JLabel label : findAll(root, JLabel.class)) {
			if (text.equals(label.getText())) {
				return label;
			}
		}
		throw new AssertionError("no label " + text);
	}

	/** Drags with the mouse from one component to another; true if the glass pane showed meanwhile. */
	private static boolean drag(Component from, Component to) throws Exception {
		// Robot sends real mouse events, so the window must be on screen and both components
		// showing.
		Robot robot = new Robot();
		Point a = from.getLocationOnScreen();
		Point b = to.getLocationOnScreen();
		robot.mouseMove(a.x + from.getWidth() / 2, a.y + from.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty steps of 50 ms each, about one second, move the pointer in a straight line using
		// integer division. At i = 20 the pointer is at the target's location plus half the
		// source's size, which is the target's centre when both components are the same size.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(a.x + from.getWidth() / 2 + (b.x - a.x) * i / 20, a.y + from.getHeight() / 2 + (b.y - a.y) * i / 20);
			robot.delay(50);
		}
		// The glass pane is sampled while the button is still held, before the release ends the
		// drag.
		boolean shown = ProgramHarness.gui.getGlassPane().isVisible();
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// waitForIdle and then an empty onEdt let the drop finish before the caller reads the
		// menu.
		robot.waitForIdle();
		onEdt(() -> { });
		return shown;
	}
}
