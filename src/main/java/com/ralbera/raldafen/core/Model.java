/*
 * Declares the application model: the logged-in user and their UserData, the open recipe database
 * and how it is saved, recipe search and editing, nutrition lookup, Integer-keyed grocery maps,
 * prices, shopping list units, regular purchases and settings, plus modified flags for the menu,
 * shopping list, settings and user data. Views register through addChangeListener and
 * removeChangeListener. Many values come as get and set pairs, and several operations are
 * overloaded by argument list.
 */
package com.ralbera.raldafen.core;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.FileContents;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Most data-changing operations declare RaldaFenException. Getters, setters and the grocery and
 * marking helpers do not, so their failures can only show as unchecked exceptions.
 */
public interface Model {

	/* user specific methods */

	User registerUser(User user) throws RaldaFenException;

	boolean loginUser(User login) throws RaldaFenException;

	boolean isLoggedIn();

	boolean logoutUser();

	User getUser();

	void setUser(User user);

	UserData getUserData();

	boolean hasUserData();

	void addRecipes(List<Recipe> uploadRecipe) throws RaldaFenException;

	void setUserData(UserData data);

	String getApplicationName();

	String getVersion();

	Integer getBuildNumber();

	void updateLanguage(String locale) throws RaldaFenException;

	Logger getLogger();

	void setLogger(Logger logger);

	void addChangeListener(View view);

	void removeChangeListener(View view);

	void openDemoDatabase() throws RaldaFenException;

	/**
	 * Opening takes a file name with the addUserDataRecipes flag, or a FileContents, beside
	 * openDemoDatabase above.
	 */
	void openDatabase(String file, boolean addUserDataRecipes) throws RaldaFenException;

	void openDatabase(FileContents file) throws RaldaFenException;

	/**
	 * Saving has several forms: this one with a target name, recipe selection and changeOpened
	 * flag, the no-argument saveDatabase, saveDatabaseWithoutAsking, saveDatabaseAs, saveRecipesAs
	 * and saveTempDatabase.
	 */
	void saveDatabase(String db, List<Recipe> selectedRecipes, boolean changeOpened) throws RaldaFenException;

	List<Recipe> openRecipes(FileContents file) throws RaldaFenException;

	void saveTempDatabase() throws RaldaFenException;

	void saveDatabase() throws RaldaFenException;

	void saveDatabaseWithoutAsking() throws RaldaFenException;

	void saveDatabaseAs(String db) throws RaldaFenException;

	void saveRecipesAs(List<Recipe> selectedRecipes) throws RaldaFenException;

	/**
	 * Returns Object, so callers must cast to whatever the implementation builds from the selected
	 * recipes.
	 */
	Object getRecipesDb(List<Recipe> selectedRecipes) throws RaldaFenException;

	void newCookbook() throws RaldaFenException;

	void newCookbook(String db) throws RaldaFenException;

	void setMenu(Menu menu);

	Menu getMenu();

	String getDatabase();

	String getDatabaseDisplayName();

	void updateRecipe(Recipe orgRecipe, Recipe updatedRecipe, boolean updateData) throws RaldaFenException;
	
	void updateRecipes(Recipe templateRecipe, Map<Integer, GroceryBean> groceryMap);

	void updateRating(Recipe recipe, boolean up) throws RaldaFenException;

	/**
	 * Returns an Integer array, while the id-based deleteRecipesById returns nothing.
	 */
	Integer[] deleteRecipes(List<Recipe> recipes) throws RaldaFenException;
	
	void deleteRecipesById(List<String> recipes) throws RaldaFenException;

	void createRecipe(Recipe recipe) throws RaldaFenException;

	List<Recipe> findRecipes(RecipeSpec spec, boolean exact) throws RaldaFenException;

	Recipe getRecipeById(String id);
	
	List<Recipe> getRecipesByFoodId(Integer foodId);

	List<Recipe> getAllRecipes() throws RaldaFenException;

	List<String> getAllIngredients() throws RaldaFenException;

	/**
	 * Each find has a count counterpart with the same arguments, and each has an InFavourites
	 * variant, making four lookups over a name and the useLevenshtein flag.
	 */
	List<Food> findNutritionData(String name, boolean useLevenshtein);
	
	List<Food> findNutritionDataInFavourites(String name, boolean useLevenshtein);
	
	Food suggestNutritionById(Integer id);
	
	Food getNutritionById(Integer id);
	
	Map<String, Integer> getNamesMap();
	
	Map<String, Object[]> getMeasurmentsMap();
	
	List<String> getNameKeys();
	
	/**
	 * Index-based access pairs with getNutritionIndex, which maps a food id to an int index, and
	 * with getNutritionTotalSize.
	 */
	Food getNutritionByIndex(int index);

	int getNutritionIndex(Integer foodId);
		
	int getNutritionTotalSize();
	
	int countNutritionData(String name, boolean useLevenshtein);

	int countNutritionDataInFavourites(String name, boolean useLevenshtein);
	
	String filterIngredientsSearchKeys(String selectedItem, boolean filter);

	List<Integer> getGroups();

	Integer getDefaultGroup();

	String getGroupDescription(Integer groupId);

	GroceryBean getGrocery(Integer foodId);

	void putGrocery(Integer groupId, GroceryBean grocery);

	Map<Integer, GroceryBean> getGroceryMap();

	/**
	 * Two overloads: one takes an existing grocery map alongside the recipes, the other only the
	 * recipes.
	 */
	Map<Integer, GroceryBean> getGroceries(List<Recipe> recipes,
			Map<Integer, GroceryBean> groceryMap);

	Map<Integer, GroceryBean> getGroceries(List<Recipe> recipes);

	void updateGroceryMap() throws RaldaFenException;

	/**
	 * Returns nothing, so its output can only land in the map passed as ret.
	 */
	void addToGroceryMap(Recipe recipe, Map<Integer, GroceryBean> ret);

	void updateGrocery(GroceryItemBean selectedItem) throws RaldaFenException;

	Integer getGroupId(Integer foodId);

	String[] getExcludeFood();

	List<String> getWeightKpl();

	List<String> getMarkedIdList();

	void setMarkedIdList(List<String> markedIdList);

	void markDatabaseUpdated(boolean updated);

	String getKeywords(Integer foodId);

	/**
	 * Overloaded with the single-argument form; fromMenu also looks in the menu's groceries.
	 */
	String getKeywords(Integer foodId, boolean fromMenu);

	boolean isUserDataUpdated();

	/**
	 * Single-id and list forms, matching the Controller's mark and unmark handlers.
	 */
	void markRecipe(String id);

	void unmarkRecipe(String id);

	void markAllRecipes(List<String> ids);

	void unmarkAllRecipes(List<String> ids);

	void putAllGroceries(Map<Integer, GroceryBean> groceries,
			Map<Integer, Integer> groupMap);

	void setUserDataSynchronized(boolean b);

	String getSessionId();
	
	/**
	 * Unlike the no-argument form, this one can throw RaldaFenException.
	 */
	String getSessionId(boolean simplifiedConnection) throws RaldaFenException;

	Integer getGroupIdByName(String name);

	/**
	 * openPrices and openRegularPurchases return their results, with the same types that setPrices
	 * and setRegularPurchases take.
	 */
	Prices getPrices();

	void setPrices(Prices prices);
	
	String getCurrency();
	
	void setCurrency(String currency);
	
	Prices openPrices(FileContents file) throws RaldaFenException;
	
	ShoppingList openRegularPurchases(FileContents file) throws RaldaFenException;

	/**
	 * A default set of units is kept apart from the current one that setShoppingListUnits
	 * replaces; both use the concrete ShoppingListUnits type.
	 */
	ShoppingListUnits getDefaultShoppingListUnits();

	ShoppingListUnits getShoppingListUnits();

	void setShoppingListUnits(ShoppingListUnits shoppingListUnits);

	ShoppingList getRegularPurchases();
	
	void setRegularPurchases(ShoppingList regularPurchases);
	
	Settings getSettings();
		
	void setSettings(Settings settings);
	
	boolean isSettingsUpdated();
		
	void setSettingsUpdated(boolean settingsUpdated);
	
	/**
	 * The menu, shopping list and settings modified flags each have a setter and an is-getter,
	 * while isUserDataUpdated has only a getter here.
	 */
	boolean isMenuModified();
	
	void setMenuModified(boolean menuModified);

	boolean isShoppingListModified();

	void setShoppingListModified(boolean shoppingListModified);

	/**
	 * Takes the old and new recipe together, like updateRecipe, but declares no checked exception.
	 */
	void updateMenu(Recipe oldRecipe, Recipe newRecipe);
	
}
