/*
 * Declares the controller's handler methods, most named handle...Gesture, for opening, saving and
 * exporting cookbooks, menus, shopping lists and prices, editing, rating and searching recipes,
 * ingredient and image search, login, registration and data synchronization, marking recipes, and
 * settings. Every method returns void, so any outcome must reach the caller by some path other
 * than a return value. Arguments are beans from the bean package, FileContents for file input,
 * plain strings and flags, and the nested Task types of RaldaFenGui and LoginPanel.
 */
package com.ralbera.raldafen.core;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.gui.RaldaFenGui;
import com.ralbera.raldafen.gui.LoginPanel;
import com.ralbera.raldafen.tools.FileContents;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public interface Controller {

	void showException(Object o);

	/**
	 * Opening a database has a FileContents form and a string form; only the separate
	 * handleOpenDatabaseWithExceptionGesture declares a checked exception.
	 */
	void handleOpenDatabaseGesture(FileContents file);

	void handleOpenRecipesGesture(FileContents file);
	
	/**
	 * The array overload takes several files at once, beside the single-file form above.
	 */
	void handleOpenRecipesGesture(FileContents[] files);

	void handleOpenDatabaseGesture(String db);
	
	/**
	 * The only method in this interface with a throws clause, so callers must catch or declare
	 * Exception.
	 */
	void handleOpenDatabaseWithExceptionGesture(String path, boolean addUserDataRecipes) throws Exception;

	void handleOpenDemoDatabaseGesture(String db);

	void handleSaveDatabaseGesture(String db, List<Recipe> selectedRecipes);

	void handleSaveRecipesAs(List<Recipe> selectedRecipes);

	void handleAddRecipeGesture(Recipe recipe);

	void handleSaveDatabaseAsGesture(String db);

	void handleSaveDatabaseGesture();

	void handleNewCookbookGesture();

	void handleGetAllRecipesGesture();

	void handleEditRecipeGesture(Recipe recipe);

	void handleUpdateRecipeGesture(Recipe recipe, Recipe newRecipe, boolean cond);
	
	/**
	 * The grocery map is keyed by Integer, the same map type that Model.getGroceryMap returns.
	 */
	void handleUpdateRecipesGesture(Recipe newRecipe, Map<Integer, GroceryBean> groceryMap);

	void handleUpdateRatingGesture(Recipe recipe, boolean up);

	void handleDeleteRecipesGesture(List<Recipe> selectedRecipes);

	void handleNewRecipeGesture();

	void handleCreateRecipeGesture(Recipe recipe);

	void handleSearchGesture(RecipeSpec spec);

	void handleFindRecipesGesture(RecipeSpec spec);
	
	void handleFindRecipesFromTreeGesture(RecipeSpec spec);
	
	void handleFindRecipesFromQuickSearchGesture(RecipeSpec spec);
	
	void handleCancelFindRecipesGesture(RecipeSpec spec);

	void handleGenerateMenuGesture(List<Recipe> selectedRecipes);

	void handleRefreshMenuGesture();

	void handleRefreshSingleRecipeMenuGesture();
	
	void handleDescriptionGesture(Recipe recipe, boolean edit, ResourceBundle messages);
	
	void handleCloseDescriptionGesture();

	void handleChangeLanguageGesture(String locale);

	void handleAdjustSize();

	void handleExitGesture();
	
	void handleSearchImageGesture(RecipeSpec spec);
	
	void handleSelectImageGesture(ImageIcon icon);

	void handleCloseSearchImageGesture();
	
	
	/**
	 * Two overloads: one also takes the currently selected Ingredient, the other only the name.
	 */
	void handleSearchIngredientsGesture(Ingredient selectedItem, String name);
	
	void handleSearchIngredientsGesture(String name);

	void handleSaveIngredientGesture(String name, Ingredient selectedItem);

	void handleResetCurrentItemInShoppingList();

	void handleChangeGroceryItem(GroceryItemBean groceryItem);
	
	void handleChangeGroceryItemConstantGroceries(GroceryItemBean groceryItem);

	void handleSaveChangedGroceryItem(GroceryItemBean selection);
	
	void handleSaveChangedGroceryItemRegularPurchases(GroceryItemBean selectedItem);

	void handleUpdateShoppingList();
	
	void handleUpdateRegularPurchases();
	
	void handleUpdateNutritions(Recipe selectedItem);

	/**
	 * Takes a boxed Boolean, so null can be passed, unlike the primitive boolean parameters
	 * elsewhere here.
	 */
	void handlePrintMenuGesture(Boolean cond);

	void handleShareMenuGesture(Boolean cond);

	void handleShareRecipeGesture(Recipe selectedRecipe);

	void handleShareMenuUploaded();

	void handleShareRecipeUploaded();

	void handleUpdateMenuProperties();

	void handleChangeAmountPerGesture(int value);

	void handleMarkDatabaseUpdatedGesture(boolean b);

	void handleSaveMenuAsGesture();

	void handleOpenMenuGesture();

	/**
	 * Uses the nested Task type of RaldaFenGui; handleLoginUsersGesture takes the distinct
	 * LoginPanel.Task.
	 */
	void handleSetSelectedTask(RaldaFenGui.Task task);

	void handleMenuUpdated(Menu menu);

	void handleMenuCreated(Menu menu);

	void handlePutGrocery(Integer foodId, GroceryBean grocery);

	void handleShowLoginUsersGesture(boolean b);

	void handleShowRegistrationUsersGesture(boolean b);

	void handleSynchronizeDataUsersGesture(boolean synchronizeData, UserData data, boolean force);

	void handleSynchronizeDataIfNeededUsersGesture(boolean synchronizeData, boolean changeStatus);

	void handleSynchronizeSettingsUsersGesture();

	void handleUpdateUserDataGesture(UserData data);

	void handleLoginUsersGesture(User login, LoginPanel.Task closed);

	void handleSignOutUsersGesture();

	/**
	 * Single-id forms of the list-taking handleMarkAllRecipesGesture and
	 * handleUnmarkAllRecipesGesture below.
	 */
	void handleMarkRecipeGesture(String id);

	void handleUnmarkRecipeGesture(String id);

	void handleMarkAllRecipesGesture(List<String> ids);

	void handleUnmarkAllRecipesGesture(List<String> ids);

	void handleShowNotSynchronizedGesture(boolean b);

	void handleUpdateToFullOrFreeVersionGesture(boolean full);

	void handleInsertHTMLGesture(String html);
	
	void handleExportRecipeGesture();
	
	void handleExportMenuGesture();
	
	void handleExportShoppingListGesture();
	
	void handleExportMenuRecipesGesture();
	
	void handleExportFullReportGesture();
	
	void handleExportFullReportPriceGesture();
	
	void handleExportFullReportJSONGesture();

	void handleOpenSettingsGesture();
	
	void handleCloseSettingsGesture();
	
	/**
	 * Five overloads differ only by argument type: boolean, Prices, ShoppingListUnits,
	 * ShoppingList and List<String>. A bare null literal matches the four reference overloads and
	 * does not compile without a cast.
	 */
	void handleSaveSettingsGesture(boolean settingsUpdated);
	
	void handleSaveSettingsGesture(Prices prices);
	
	/**
	 * Takes the concrete ShoppingListUnits rather than the Units interface, so other Units
	 * implementations cannot be passed.
	 */
	void handleSaveSettingsGesture(ShoppingListUnits units);
	
	void handleSaveSettingsGesture(ShoppingList shoppingList);

	void handleSaveSettingsGesture(List<String> nutrients);
	
	void handleSelectTagsGesture(String currentTag);
	
	void handleSaveTagsGesture(List<String> currentTags);
	
	void handleImportPricesGesture(FileContents file);
	
	void handleImportRegularPurchasesGesture(FileContents file);
	
	void handleUpdateSettingsGesture(Settings settings);
	
	void handleExportPricesGesture();

	void handleRemoveExcluderRecipeGesture(Recipe recipe);

	void handleGroceryItemSelectedGesture();

	void handleShoppingListModified(boolean b);
	
}
