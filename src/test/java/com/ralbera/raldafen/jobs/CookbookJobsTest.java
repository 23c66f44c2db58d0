/*
 * Drives cookbook files and browsing through a program started once in start(), which signs out so
 * each change is saved to the cookbook file. Each test opens a fresh demo cookbook, acts through
 * controller gestures or MainViewPanel methods on the event thread, then checks the model, files
 * under the shared temporary directory, and the view's private tables, tree and tabs, which field
 * reads by name. gesture wraps each action so that any dialog fails the test, and choosing runs a
 * gesture with the file its file dialog is given. The free or full version is program-wide, so the
 * test that switches to the full version switches back in a finally block.
 */
package com.ralbera.raldafen.jobs;

import static com.ralbera.raldafen.ProgramHarness.choosing;
import static com.ralbera.raldafen.ProgramHarness.field;
import static com.ralbera.raldafen.ProgramHarness.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.gui.MainViewPanel;
import com.ralbera.raldafen.gui.NutritionFactsPanel;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FileContents;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The File menu's cookbook files, recipes in and out, and browsing the
 * cookbook, through the controller gestures and the panels the window calls.
 */
class CookbookJobsTest {

	/**
	 * Static, so it is shared by every test in the class; file names differ between tests so their
	 * files don't clash.
	 */
	@TempDir
	static Path dir;

	private static Model model;
	private static Controller controller;
	private static MainViewPanel view;

	@BeforeAll
	static void start() throws Exception {
		ProgramHarness.start();
		model = ProgramHarness.model;
		controller = ProgramHarness.controller;
		// The panel is read by its private field name, so renaming that field in the window breaks
		// these tests.
		view = field(ProgramHarness.gui, "mainViewPanel");
		// Signed out, the cookbook is saved to its file after each change.
		if (model.isLoggedIn()) {
			gesture(() -> controller.handleSignOutUsersGesture());
		}
	}

	@Test
	void cookbookSavedAsOpenedAgainAndSavedKeepsItsRecipesAndMarks() throws Exception {
		ProgramHarness.newDemoCookbook();
		List<String> names = names(model.getAllRecipes());
		JTable all = field(view, "jMainTable");
		gesture(() -> {
			// With row 0 unmarked, every other recipe stays marked, which is checked later as
			// names.size() - 1.
			all.setRowSelectionInterval(0, 0);
			view.unmarkSelected();
		});
		String unmarked = view.getCurRecipe().getId();
		// Taken before saving, to show the groceries come back unchanged after the file is
		// reopened.
		Map<Integer, String> groceries = groceryNames();
		File file = dir.resolve("mine.db").toFile();
		choosing(file, () -> controller.handleSaveDatabaseAsGesture(model.getDatabase()));
		// Save As makes the chosen file the open cookbook, so the later Save writes to it.
		assertEquals(file.getAbsolutePath(), model.getDatabase());

		// New cookbook while the marked recipes are shown
		gesture(() -> ProgramHarness.<JTabbedPane>field(view, "mainTabbedPane").setSelectedIndex(1));
		gesture(() -> controller.handleNewCookbookGesture());
		// The new cookbook starts empty, so the names seen after opening can only have come from
		// the file.
		assertTrue(model.getAllRecipes().isEmpty());
		gesture(() -> controller.handleOpenDatabaseGesture(new FileContents(file)));
		assertEquals(names, names(model.getAllRecipes()));
		assertEquals(names.size() - 1, model.getMarkedIdList().size());
		assertFalse(model.getMarkedIdList().contains(unmarked));
		assertEquals(groceries, groceryNames());

		Recipe rated = model.getAllRecipes().get(1);
		rated.setRating("1");
		// The rating of 1 is saved and must survive a close and reopen of the file.
		gesture(() -> controller.handleUpdateRatingGesture(rated, false));
		gesture(() -> controller.handleSaveDatabaseGesture());
		// File > Open recent opens the cookbook by its name
		gesture(() -> controller.handleNewCookbookGesture());
		gesture(() -> controller.handleOpenDatabaseGesture(file.getAbsolutePath()));
		assertEquals("1", model.getRecipeById(rated.getId()).getRating());
		assertEquals(names.size() - 1, model.getMarkedIdList().size());
		// the next run reopens the last cookbook named in the properties file
		Properties properties = new Properties();
		// The properties file in the working directory is read directly, to see what the next run
		// would find.
		try (InputStream in = new FileInputStream("14_RaldaFen.properties")) {
			properties.load(in);
		}
		assertEquals(file.getAbsolutePath(), properties.getProperty("raldafen.database"));
	}

	@Test
	void selectedRecipesSavedAsFileOpenIntoAnotherCookbookAndOneIsExported() throws Exception {
		ProgramHarness.newDemoCookbook();
		// A copy, because the subList view would follow later changes to the model's list.
		List<Recipe> two = new ArrayList<>(model.getAllRecipes().subList(0, 2));
		File recipes = dir.resolve("two recipes.db").toFile();
		choosing(recipes, () -> controller.handleSaveRecipesAs(two));

		gesture(() -> controller.handleNewCookbookGesture());
		File cookbook = dir.resolve("other.db").toFile();
		// the new cookbook has no file yet, so adding the recipes asks where to save it
		choosing(cookbook, () -> controller.handleOpenRecipesGesture(new FileContents[] { new FileContents(recipes) }));
		assertEquals(names(two), names(model.getAllRecipes()));
		// Both imported recipes are listed among the recently added ones.
		assertEquals(2, ProgramHarness.<JTable>field(view, "jRecentlyAddedTable").getRowCount());
		List<String> saved = new ArrayList<>();
		// Reads the cookbook file without the program's model, to show the import was written to
		// disk and not only held in memory.
		for (Object recipe : DatabaseTools.getDbList(DatabaseFactory.createDatabaseOffline("cookbook", cookbook.getPath()))) {
			saved.add(DatabaseTools.getName(recipe));
		}
		assertEquals(names(two), saved);

		File text = dir.resolve("export.txt").toFile();
		Recipe current = view.getCurRecipe();
		// Exports the recipe now shown in the view, whose name and first ingredient must appear in
		// the text.
		choosing(text, () -> controller.handleExportRecipeGesture());
		String exported = Files.readString(text.toPath());
		assertTrue(exported.startsWith(current.getName()), exported);
		assertTrue(exported.contains(current.getIngredients().get(0).getName()), exported);
	}

	@Test
	void browsingShowsTablesTreeCloudsColumnsViewsDescriptionMarksAndRating() throws Exception {
		ProgramHarness.newDemoCookbook();
		JTable all = field(view, "jMainTable");
		JTable marked = field(view, "jOnlyMarkedTable");
		JTable found = field(view, "jSearchResultsTable");
		int count = all.getRowCount();

		// mark and unmark the selected rows, then the marked table
		gesture(() -> {
			// Unmarking rows 0 and 1 leaves count - 2 marked; markSelected then re-marks both
			// while they are still selected, and unmarking row 2 leaves count - 1.
			all.setRowSelectionInterval(0, 1);
			view.unmarkSelected();
		});
		assertEquals(count - 2, model.getMarkedIdList().size());
		gesture(() -> {
			view.markSelected();
			all.setRowSelectionInterval(2, 2);
			view.unmarkSelected();
			ProgramHarness.<JTabbedPane>field(view, "mainTabbedPane").setSelectedIndex(1);
		});
		assertEquals(count - 1, marked.getRowCount());
		gesture(() -> ProgramHarness.<JTabbedPane>field(view, "mainTabbedPane").setSelectedIndex(0));

		// a type in the category tree, then an ingredient of the cloud, give search results
		JTree tree = field(view, "jTree");
		// The first child under the type node stands for one recipe type in the category tree.
		DefaultMutableTreeNode type = (DefaultMutableTreeNode) ProgramHarness.<DefaultMutableTreeNode>field(view, "typeTopNode").getFirstChild();
		gesture(() -> {
			tree.setSelectionPath(new TreePath(type.getPath()));
			// Only a dispatched click starts the search; setting the selection alone does not.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		// Each type node's label holds a count after a colon, so a label ending in ":4" must give
		// 4 search result rows.
		assertEquals(type.getUserObject().toString().split(":")[1], String.valueOf(found.getRowCount()));
		gesture(() -> tree.clearSelection());
		click(ProgramHarness.<JPanel>field(view, "cloudPanel"), "rice");
		assertEquals(Set.of("Chicken with rice", "Rice porridge", "Apple rice pudding", "Rice with vegetables", "Beef with rice",
				"Chicken and rice soup", "Stuffed tomatoes"), new HashSet<>(names(field(view, "searchRecipes"))));
		// The same label is clicked a second time before the column checks.
		click(ProgramHarness.<JPanel>field(view, "cloudPanel"), "rice");

		// columns shown and hidden, compact and normal view
		int columns = all.getColumnCount();
		gesture(() -> view.addColumn("Recipe_cooktime"));
		assertEquals(columns + 1, all.getColumnCount());
		gesture(() -> view.removeColumn("Recipe_cooktime"));
		assertEquals(columns, all.getColumnCount());
		JCheckBoxMenuItem compact = field(ProgramHarness.gui, "compactViewMenu");
		// Each click toggles the view, and the row height must then be 25 when compact is selected
		// and 70 otherwise, whatever state it started in.
		gesture(compact::doClick);
		assertEquals(compact.isSelected() ? 25 : 70, all.getRowHeight());
		gesture(compact::doClick);
		assertEquals(compact.isSelected() ? 25 : 70, all.getRowHeight());

		// the description panel shows nutrition facts only in the full version
		Recipe current = view.getCurRecipe();
		JTabbedPane description = field(view, "descTabbedPane");
		Component facts = field(view, "nutritionsPanel");
		// indexOfComponent returns -1 because in the free version the nutrition facts are not one
		// of the description tabs.
		assertEquals(-1, description.indexOfComponent(facts));
		try {
			gesture(() -> controller.handleUpdateToFullOrFreeVersionGesture(true));
			assertTrue(description.indexOfComponent(facts) > 0);
			assertEquals(current.getName(), ProgramHarness.<JLabel>field(view, "nameLabel").getText());
			String calories = ProgramHarness.<NutritionFactsPanel>field(view, "nutritionFactsPanel").getCalories();
			// The calories text has to hold a non-zero digit, so a blank or all-zero value fails.
			assertTrue(calories.matches(".*[1-9].*"), calories);
		} finally {
			// Switches back to the free version even if a check failed, so the other tests keep
			// running in the free version.
			gesture(() -> controller.handleUpdateToFullOrFreeVersionGesture(false));
		}

		// rating up and down: the recipe gets a new id and keeps its mark
		String oldId = current.getId();
		boolean wasMarked = model.getMarkedIdList().contains(oldId);
		// An x of 79 sets a rating of 5, and an x of 0 sets a rating of 1.
		current.setRatingFromX(79);
		gesture(() -> controller.handleUpdateRatingGesture(current, false));
		assertEquals("5", model.getRecipeById(current.getId()).getRating());
		current.setRatingFromX(0);
		gesture(() -> controller.handleUpdateRatingGesture(current, false));
		assertEquals("1", model.getRecipeById(current.getId()).getRating());
		// A rating change gives the recipe a new id, and its mark moves to the new id.
		assertNotEquals(oldId, current.getId());
		assertFalse(model.getMarkedIdList().contains(oldId));
		assertEquals(wasMarked, model.getMarkedIdList().contains(current.getId()));
	}

	/** The cookbook's groceries: the name of each food. */
	private static Map<Integer, String> groceryNames() {
		Map<Integer, String> names = new HashMap<>();
		// Maps each food number to its grocery's name, so two snapshots can be compared with
		// equals.
		model.getGroceryMap().forEach((food, grocery) -> names.put(food, grocery.getName()));
		return names;
	}

	/** A gesture that opens no dialog. */
	private static void gesture(ProgramHarness.ThrowingRunnable gesture) throws Exception {
		// onEdt answers the texts of the dialogs the gesture raised, so an empty list means none
		// opened.
		assertEquals(List.of(), ProgramHarness.onEdt(gesture));
	}

	/** Clicks the cloud's label with the text. */
	private static void click(JPanel cloud, String text) throws Exception {
		gesture(() -> {
			for (Component label : cloud.getComponents()) {
				// Every component in the cloud is cast to JLabel, so anything else in the panel
				// throws ClassCastException.
				if (text.equals(((JLabel) label).getText())) {
					label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
					// Stops at the first label with the text, so only one click is sent.
					return;
				}
			}
			// Raised on the event thread when no label matches, so the gesture fails with this
			// message.
			throw new AssertionError("no " + text + " in the cloud");
		});
	}
}
