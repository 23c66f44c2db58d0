/*
 * Drives the recipe dialogs, the ingredient search, the recipe search and the image search on a
 * small cookbook, reaching private widgets by name through ProgramHarness.field. Each test opens a
 * cookbook first. It then opens a dialog with later, so the modal dialog does not block the test
 * thread, waits with waitShowing until the dialog's panel shows, and changes fields inside edt
 * steps, which run on the event thread and wait. Option dialogs are found by polling the showing
 * windows and answered from the test thread. Results are read back from the model and, for saved
 * changes, from the cookbook file.
 */
package com.ralbera.raldafen.jobs;

import static com.ralbera.raldafen.ProgramHarness.field;
import static com.ralbera.raldafen.ProgramHarness.recipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbera.raldafen.ProgramHarness;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.NutritionsTools;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * Recipes edited, matched to the nutrition table, found and given an image, each driven through
 * the window's own panels and dialogs on the demo cookbook's recipes.
 */
class RecipeJobsTest {

	@Test
	void recipeIsCreatedWithItsFieldsAndLinkThenEditedAndDeleted() throws Exception {
		// The returned file is read later to check what reached the disk.
		Path file = openDemoCookbook();
		// The gesture runs through later because the dialog it opens is modal; openRecipeDialog
		// waits until the input panel shows.
		Object input = openRecipeDialog("newInputPanel", () -> ProgramHarness.controller.handleNewRecipeGesture());
		AbstractButton create = field(field(ProgramHarness.gui, "newPanel"), "newButton");
		// Without ingredients the dialog asks to add them; closing that question keeps the recipe out.
		later(create::doClick);
		// A null option disposes the question's dialog without choosing anything. Tab 2 is then
		// selected, and the cookbook keeps its 6 recipes.
		closeOptionDialog(null);
		assertEquals(2, ProgramHarness.<JTabbedPane>field(input, "tabs").getSelectedIndex());
		assertEquals(6, ProgramHarness.model.getAllRecipes().size());

		edt(() -> {
			ProgramHarness.<JTextComponent>field(input, "nameTextField").setText("Cheese omelette");
			// Ingredient lines are parsed one per line; the three lines give the three food ids
			// checked below, in the same order.
			ProgramHarness.<JTextComponent>field(input, "ingDescTextArea").setText("3 eggs\n50 g cheddar cheese\n2 tbsp milk");
			JTextComponent instructions = field(input, "instrDescTextArea");
			instructions.setText("Whisk and fry. See ");
			// The caret is set to the end, so the link is inserted after "See ".
			instructions.setCaretPosition(instructions.getText().length());
			// The user clicks into the instructions, which enables the link button, and then on it.
			focus(instructions, true);
			// focus only calls the listeners; the real keyboard focus does not move.
			focus(instructions, false);
			ProgramHarness.<JTextComponent>field(input, "tagsField").setText("quick, cheese");
			// Back to the ingredients tab, which parses the ingredients text.
			ProgramHarness.<JTabbedPane>field(input, "tabs").setSelectedIndex(0);
			ProgramHarness.<JTabbedPane>field(input, "tabs").setSelectedIndex(2);
			ProgramHarness.<AbstractButton>field(input, "linkButton").doClick();
		});
		// The link dialog is a field of the main window; waitShowing blocks until the link
		// button's click has shown it.
		Object link = field(ProgramHarness.gui, "htmlLinkDialog");
		waitShowing((Component) link);
		edt(() -> {
			ProgramHarness.<JTextComponent>field(link, "textTextField").setText("cheese tips");
			ProgramHarness.<JTextComponent>field(link, "linkTextField").setText("http://example.org/cheese");
			ProgramHarness.<AbstractButton>field(link, "okButton").doClick();
			create.doClick();
		});
		Recipe recipe = recipe(ProgramHarness.model.getAllRecipes(), "Cheese omelette");
		// "quick, cheese" comes back split at the comma, trimmed and in sorted order.
		assertEquals(List.of("cheese", "quick"), recipe.getTags());
		// The link is stored as an HTML anchor with the entered text and address, after the
		// instructions text.
		assertTrue(recipe.getDescriptionContent().contains("See <a href=\"http://example.org/cheese\">cheese tips</a>"));
		Ingredient eggs = recipe.getIngredients().get(0);
		assertEquals(List.of(101123, 101009, 101077), recipe.getIngredients().stream().map(Ingredient::getFoodId).toList());
		// "3 eggs" becomes amount 3.0 in pcs; the double amount prints with one decimal.
		assertEquals("3.0 pcs", eggs.getAmount() + " " + eggs.getUnit());
		// The file on disk must already hold the new recipe.
		assertTrue(Files.readString(file).contains("Cheese omelette"));

		Object editInput = openRecipeDialog("editInputPanel", () -> ProgramHarness.controller.handleEditRecipeGesture(recipe));
		edt(() -> {
			ProgramHarness.<JTextComponent>field(editInput, "nameTextField").setText("Cheddar omelette");
			ProgramHarness.<AbstractButton>field(field(ProgramHarness.gui, "editPanel"), "updateButton").doClick();
		});
		Recipe edited = recipe(ProgramHarness.model.getAllRecipes(), "Cheddar omelette");
		// Renaming keeps the same number of ingredients.
		assertEquals(recipe.getIngredients().size(), edited.getIngredients().size());
		// No recipe keeps the old name, so the edit replaced the recipe rather than adding one.
		assertTrue(ProgramHarness.model.getAllRecipes().stream().noneMatch(r -> r.getName().equals("Cheese omelette")));

		// Deleting takes the count back to 6 and removes the name from the file.
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleDeleteRecipesGesture(List.of(edited)));
		assertEquals(6, ProgramHarness.model.getAllRecipes().size());
		assertFalse(Files.readString(file).contains("Cheddar omelette"));
	}

	@Test
	void recipeNotInTheCookbookIsAddedWithEnterAfterAllItsIngredientRowsAreDeleted() throws Exception {
		// A recipe of the menu that the cookbook does not hold, as after opening another
		// cookbook's menu.
		ProgramHarness.start();
		ProgramHarness.newDemoCookbook();
		PropertiesBean.resetMenuProperties();
		// Refreshing makes the menu whose recipes the demo cookbook holds.
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleRefreshMenuGesture());
		// A copy of the first recipe gets a new content id from updateContentId, so the cookbook
		// holds no recipe with that id.
		Recipe outside = new Recipe(ProgramHarness.model.getAllRecipes().get(0));
		outside.setId(DatabaseTools.updateContentId(outside.getId()));
		Object input = openRecipeDialog("editInputPanel", () -> ProgramHarness.controller.handleEditRecipeGesture(outside));
		edt(() -> {
			ProgramHarness.<JTextComponent>field(input, "nameTextField").setText("Pasta salad");
			ProgramHarness.<JTabbedPane>field(input, "tabs").setSelectedIndex(2);
		});
		// ingList is the dialog's own list object, so the deletions below show in this reference
		// without reading the field again.
		List<Ingredient> ingredients = field(input, "ingList");
		assertFalse(ingredients.isEmpty());
		// Select all takes the totals row below the ingredients too.
		edt(() -> ProgramHarness.<JTable>field(input, "ingTable").selectAll());
		// The delete runs through later because its confirmation is modal.
		later(() -> ProgramHarness.<AbstractButton>field(input, "deleteButton").doClick());
		JOptionPane confirm = optionPane();
		// Setting the pane's value to YES_OPTION answers the confirmation and closes its dialog.
		edt(() -> confirm.setValue(JOptionPane.YES_OPTION));
		// The empty step lets the deletion queued by the answer run before the list is checked.
		edt(() -> { });
		assertTrue(ingredients.isEmpty());

		JComponent edit = field(ProgramHarness.gui, "editPanel");
		// The edit panel's Enter binding is looked up and its action run directly, as pressing
		// Enter would. It runs through later, and the test polls for the result below.
		later(() -> edit.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
				.actionPerformed(new ActionEvent(edit, ActionEvent.ACTION_PERFORMED, null)));
		long end = System.currentTimeMillis() + 30_000;
		// Waits up to 30 s for the recipe count to leave DEMO_RECIPES, which shows the new recipe
		// was added.
		while (ProgramHarness.model.getAllRecipes().size() == ProgramHarness.DEMO_RECIPES && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// The added recipe keeps no ingredients.
		assertEquals(0, recipe(ProgramHarness.model.getAllRecipes(), "Pasta salad").getIngredients().size());
	}

	@Test
	void ingredientIsMatchedInTheNutritionTableAndTheRecipeNutritionIsComputed() throws Exception {
		openDemoCookbook();
		Object input = openRecipeDialog("newInputPanel", () -> ProgramHarness.controller.handleNewRecipeGesture());
		edt(() -> {
			// The recipe is named "Plain rice", but the ingredient text reads "200 g pasta"; the
			// match below comes from the search word alone.
			ProgramHarness.<JTextComponent>field(input, "nameTextField").setText("Plain rice");
			ProgramHarness.<JTextComponent>field(input, "ingDescTextArea").setText("200 g pasta");
			ProgramHarness.<JTabbedPane>field(input, "tabs").setSelectedIndex(2);
		});
		List<Ingredient> ingredients = field(input, "ingList");
		// Before matching, the ingredient has no food id.
		assertEquals(null, ingredients.get(0).getFoodId());
		// The ingredient's grocery button opens the ingredient search panel.
		edt(() -> {
			// The first row is selected, then that row's grocery button gets a synthetic single
			// click at (1, 1).
			ProgramHarness.<JTable>field(input, "ingTable").setRowSelectionInterval(0, 0);
			Component button = ProgramHarness.<List<Component>>field(input, "ingButtons").get(0);
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		Object search = field(ProgramHarness.gui, "searchIngPanel");
		waitShowing((Component) search);
		edt(() -> {
			ProgramHarness.<JTextComponent>field(search, "groceryTextField").setText("rice");
			ProgramHarness.<AbstractButton>field(search, "searchButton").doClick();
		});
		JTable results = field(search, "jSearchResultsTable");
		// The search for "rice" must give exactly one result row.
		assertEquals(1, results.getRowCount());
		edt(() -> {
			results.setRowSelectionInterval(0, 0);
			// Saving the selected row matches the ingredient: it takes that food's id and keeps
			// the 200 g from the text.
			ProgramHarness.<AbstractButton>field(search, "saveButton").doClick();
		});
		assertEquals(120044, ingredients.get(0).getFoodId());
		assertEquals(200.0, ingredients.get(0).getAmountGr());
		// Another amount in the amount cell gives its grams; a cleared cell takes the name's amount and grams again.
		TableModel table = field(input, "ingModel");
		int amount = field(input, "amountIndex");
		// "100 g" in the amount cell gives 100 grams; clearing the cell falls back to the 200 g in
		// the text.
		edt(() -> table.setValueAt("100 g", 0, amount));
		assertEquals(100.0, ingredients.get(0).getAmountGr());
		edt(() -> table.setValueAt("", 0, amount));
		assertEquals(200.0, ingredients.get(0).getAmountGr());
		edt(() -> ProgramHarness.<AbstractButton>field(field(ProgramHarness.gui, "newPanel"), "newButton").doClick());

		Recipe recipe = recipe(ProgramHarness.model.getAllRecipes(), "Plain rice");
		// No servings were entered, and the recipe is saved with "1".
		assertEquals("1", recipe.getServes());
		// 200 g of rice at 365 kcal and 7.13 g protein per 100 g, in one serving.
		assertEquals(730, recipe.getNutritionFacts(0).getCal(), 0.01);
		// Index 0 gives 730 for the 200 g serving, twice the 365 that index 1 gives, which is the
		// per-100 g value.
		assertEquals(365, recipe.getNutritionFacts(1).getCal(), 0.01);
		// One serving of 200 g gives 2 × 7.13 = 14.26 g of protein.
		assertEquals(14.26, NutritionsTools.calculateNutrients(1, recipe.getIngredients(), 0).getProtein(), 0.01);
	}

	@Test
	void recipesAreFoundByQuickSearchCategoryTreeIngredientCloudAndSearchPanel() throws Exception {
		openDemoCookbook();
		// mainViewPanel holds the search results that found reads.
		Object view = field(ProgramHarness.gui, "mainViewPanel");
		JTextComponent quick = field(ProgramHarness.gui, "quickSearchField");
		edt(() -> {
			// With option index 0, "egg" finds only Scrambled eggs; with index 1 it finds Apple
			// pancakes as well.
			ProgramHarness.<JComboBox<?>>field(ProgramHarness.gui, "searchOptComboBox").setSelectedIndex(0);
			focus(quick, true);
			quick.setText("egg");
		});
		assertEquals(Set.of("Scrambled eggs"), found(view));
		edt(() -> ProgramHarness.<JComboBox<?>>field(ProgramHarness.gui, "searchOptComboBox").setSelectedIndex(1));
		assertEquals(Set.of("Scrambled eggs", "Apple pancakes"), found(view));
		edt(() -> {
			ProgramHarness.<JComboBox<?>>field(ProgramHarness.gui, "searchOptComboBox").setSelectedIndex(0);
			quick.setText("");
			focus(quick, false);
		});

		JTree tree = field(view, "jTree");
		edt(() -> {
			// Selecting "10_min" and then clicking the tree must give exactly the two recipes
			// checked below.
			tree.setSelectionPath(path(tree, "10_min"));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		assertEquals(Set.of("Scrambled eggs", "Tomato salad"), found(view));

		// Every ingredient of the cloud finds the recipes that hold it, unless the matcher skips
		// its words (salt).
		edt(() -> tree.clearSelection());
		// Each cloud label is clicked once to select it, then checked, then clicked again to drop
		// it, so only one item is active at a time.
		for (Component label : ProgramHarness.<JPanel>field(view, "cloudPanel").getComponents()) {
			String item = ((JLabel) label).getText();
			edt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
			// NutritionsTools.accept tells whether an item's words are matched; the test checks
			// results only for accepted items.
			if (NutritionsTools.accept(item)) {
				assertFalse(found(view).isEmpty(), item);
			}
			// A second click drops the item again.
			edt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		}

		// The search panel, from Edit > Find: 10 minutes and breakfast.
		Object panel = field(field(ProgramHarness.gui, "searchPanel"), "parametersPanel");
		// Find runs through later, and the test waits for the parameters panel to show before
		// setting it.
		later(() -> ProgramHarness.<AbstractButton>field(ProgramHarness.gui, "findMenuItem").doClick());
		waitShowing((Component) panel);
		edt(() -> {
			// Index 0 of both lists must leave only Scrambled eggs.
			ProgramHarness.<JList<?>>field(panel, "cookTimeList").setSelectedIndex(0);
			ProgramHarness.<JList<?>>field(panel, "mealList").setSelectedIndex(0);
			ProgramHarness.<AbstractButton>field(field(ProgramHarness.gui, "searchPanel"), "findButton").doClick();
		});
		assertEquals(Set.of("Scrambled eggs"), found(view));
		// Reset, then Find: every recipe, Baked apples (second breakfast, tea and snack) too.
		later(() -> ProgramHarness.<AbstractButton>field(ProgramHarness.gui, "findMenuItem").doClick());
		waitShowing((Component) panel);
		edt(() -> {
			// Reset and Find run in one step, and together they must give back every recipe.
			ProgramHarness.<AbstractButton>field(field(ProgramHarness.gui, "searchPanel"), "resetButton").doClick();
			ProgramHarness.<AbstractButton>field(field(ProgramHarness.gui, "searchPanel"), "findButton").doClick();
		});
		// Set equality compares elements only, so the TreeSet from found equals any set with the
		// same names.
		assertEquals(new TreeSet<>(ProgramHarness.names(ProgramHarness.model.getAllRecipes())), found(view));
	}

	@Test
	void imageSearchedThroughTheServiceIsKeptByTheRecipe() throws Exception {
		Path file = openDemoCookbook();
		Object input = openRecipeDialog("newInputPanel", () -> ProgramHarness.controller.handleNewRecipeGesture());
		AbstractButton searchImages = field(input, "searchButton");
		// The new-recipe dialog must show its image search button.
		assertTrue(searchImages.isShowing());
		edt(() -> {
			ProgramHarness.<JTextComponent>field(input, "nameTextField").setText("Omelette");
			searchImages.doClick();
		});
		Object images = field(ProgramHarness.gui, "imgSearchPanel");
		JLabel preview = field(images, "iconLabel");
		// Polls every 100 ms, for up to 60 s, until the preview holds an ImageIcon and is showing.
		long end = System.currentTimeMillis() + 60_000;
		while (!(preview.getIcon() instanceof ImageIcon && preview.isShowing()) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(256, preview.getIcon().getIconWidth());
		edt(() -> ProgramHarness.<AbstractButton>field(images, "selectButton").doClick());
		// The create runs through later because the missing-ingredients question is modal.
		later(() -> ProgramHarness.<AbstractButton>field(field(ProgramHarness.gui, "newPanel"), "newButton").doClick());
		// No ingredients: create it as it is.
		closeOptionDialog(0);

		assertEquals(256, recipe(ProgramHarness.model.getAllRecipes(), "Omelette").getIconContent().getIconWidth());
		// Reopening the file reads the recipe back from disk, so the checks below see what was
		// saved.
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(file.toString()));
		Recipe reopened = recipe(ProgramHarness.model.getAllRecipes(), "Omelette");
		// Once read back, the part of the id after the first colon must not be "0".
		assertNotEquals("0", reopened.getId().split(":")[1]);
		// The image width survives the save and the reopening.
		assertEquals(256, reopened.getIconContent().getIconWidth());
	}

	/** Opens the demo cookbook's first six recipes from the test's own folder and returns its file. */
	private static Path openDemoCookbook() throws Exception {
		ProgramHarness.start();
		// Signed out, the program saves the cookbook file after each change.
		if (ProgramHarness.model.isLoggedIn()) {
			ProgramHarness.onEdt(() -> ProgramHarness.controller.handleSignOutUsersGesture());
		}
		// Each call creates a temporary folder of its own and a demo cookbook of 6 recipes in it.
		Path file = ProgramHarness.demoCookbook(Files.createTempDirectory("recipe-jobs").resolve("cookbook.db"), 6);
		ProgramHarness.onEdt(() -> ProgramHarness.controller.handleOpenDatabaseGesture(file.toString()));
		assertEquals(6, ProgramHarness.model.getAllRecipes().size());
		return file;
	}

	/** Sends the gesture that opens a recipe dialog and waits until its input panel shows. */
	private Object openRecipeDialog(String inputPanel, ProgramHarness.ThrowingRunnable gesture) throws Exception {
		// The panel object exists before the gesture; it is fetched first and then waited on until
		// it shows.
		Object input = field(ProgramHarness.gui, inputPanel);
		later(gesture);
		waitShowing((Component) input);
		return input;
	}

	/** The names of the recipes in the window's search results. */
	private Set<String> found(Object view) throws Exception {
		Set<String> names = new TreeSet<>();
		// searchRecipes is the view's private result list; the TreeSet sorts the names and folds
		// duplicates.
		for (Recipe recipe : ProgramHarness.<List<Recipe>>field(view, "searchRecipes")) {
			names.add(recipe.getName());
		}
		return names;
	}

	private static TreePath path(JTree tree, Object userObject) {
		// Walks all nodes depth first; the first whose user object equals the given one wins, and
		// the test fails if there is none.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		for (Object node : Collections.list(nodes)) {
			if (userObject.equals(((DefaultMutableTreeNode) node).getUserObject())) {
				return new TreePath(((DefaultMutableTreeNode) node).getPath());
			}
		}
		throw new AssertionError("no tree node " + userObject);
	}

	/** Tells the component's focus listeners that it gained or lost the focus, as a click does. */
	private static void focus(Component component, boolean gained) {
		// The listeners are called on the current thread, so callers run this inside an edt step.
		FocusEvent event = new FocusEvent(component, gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
		for (FocusListener listener : component.getFocusListeners()) {
			if (gained) {
				listener.focusGained(event);
			} else {
				listener.focusLost(event);
			}
		}
	}

	/** Waits for the option dialog that is showing and answers it with the option of that index. */
	private static void closeOptionDialog(Integer option) throws Exception {
		JOptionPane pane = optionPane();
		edt(() -> {
			// With null, the dialog is disposed with no value chosen; otherwise the option at that
			// index is set first.
			if (option != null) {
				pane.setValue(pane.getOptions()[option]);
			}
			SwingUtilities.getWindowAncestor(pane).dispose();
		});
		// The empty step lets the events caused by closing the dialog run before the caller goes
		// on.
		edt(() -> { });
	}

	/** Waits for the option dialog that is showing and returns its pane. */
	private static JOptionPane optionPane() throws Exception {
		// Polls all windows every 100 ms, for up to 30 s; the first showing window that holds a
		// JOptionPane wins.
		long end = System.currentTimeMillis() + 30_000;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window.isShowing() ? ProgramHarness.find(window, JOptionPane.class) : null;
				if (pane != null) {
					return pane;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no option dialog");
	}

	private static void waitShowing(Component component) throws Exception {
		long end = System.currentTimeMillis() + 30_000;
		while (!component.isShowing()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(component.getClass().getSimpleName() + " not shown");
			}
			Thread.sleep(100);
		}
		// The empty edt step lets the events queued while the component appeared run first.
		edt(() -> { });
	}

	/** Runs the step on the event thread without waiting: a modal dialog it opens stays open. */
	private static void later(ProgramHarness.ThrowingRunnable step) {
		// An exception from the step is rethrown on the event thread and does not reach the test,
		// so callers check only its effects.
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Runs the step on the event thread and waits for it. */
	private static void edt(ProgramHarness.ThrowingRunnable step) throws Exception {
		// The array carries the step's exception out of the lambda. Errors such as failed
		// assertions are not caught here; they reach the caller wrapped by invokeAndWait.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
