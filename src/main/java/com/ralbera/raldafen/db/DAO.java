/*
 * Declares every data operation the application relies on, as a single interface with no state of
 * its own: login and synchronisation, opening, saving and creating recipe databases, recipe edits,
 * nutrition search, groceries, prices, shopping lists and settings. Much of the state sits behind
 * getter/setter pairs (user, user data, menu, prices, currency, shopping-list units, regular
 * purchases, settings), and modified flags come as is/set pairs. Callers go through these
 * signatures alone, so the checked RaldaFenException on a method is the only failure contract they
 * see.
 */
package com.ralbera.raldafen.db;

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
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.FileContents;

import java.util.List;
import java.util.Map;

/**
 * Single data-access contract for the application, covering user authentication and
 * synchronisation, opening and saving recipe databases, recipe edits, nutrition lookups,
 * groceries, prices, shopping lists and settings. Methods declaring RaldaFenException are the ones
 * whose callers must handle a checked failure.
 */
public interface DAO {

	//authentication
	User registerUser(User user) throws RaldaFenException;
	/**
	 * Reports its outcome as a boolean and may also throw RaldaFenException, so a caller has to
	 * handle both a false result and an exception.
	 */
	boolean loginUser(User user) throws RaldaFenException;
	boolean isLoggedIn();
	boolean logoutUser();
	/**
	 * Declares RaldaFenException, so callers must be ready for synchronisation to fail.
	 */
	void synchRecipes() throws RaldaFenException;
	User getUser();
	void setUser(User user);
	UserData getUserData();
	boolean hasUserData();
	/**
	 * Takes recipes already fetched by the caller and may fail with a checked exception while
	 * adding them.
	 */
	void addRecipes(List<Recipe> aDownloadedRecipes) throws RaldaFenException;
	void setUserData(UserData userData);
	void updateLanguage(String aLang);
	
	//recipes database
	void openDatabase(String aDatabase, boolean aFromFolder) throws RaldaFenException;
	
	/**
	 * The demo database has its own entry point with no name or contents argument, beside the two
	 * openDatabase overloads.
	 */
	void openDemoDatabase() throws RaldaFenException;

	/**
	 * Opens from contents already loaded into a FileContents, unlike the overload that takes a
	 * name and a folder flag.
	 */
	void openDatabase(FileContents aFileContents) throws RaldaFenException;

	/**
	 * The flag chooses silent saving; the three-argument overload saves a given recipe list under
	 * a given name, optionally with the menu.
	 */
	void saveDatabase(boolean aSilently) throws RaldaFenException;

	void saveTempDatabase() throws RaldaFenException;

	void saveDatabase(String database, List<Recipe> aRecipes, boolean aSaveMenu) throws RaldaFenException;
	
	/**
	 * Returns the recipes read from the contents rather than opening them as the current database.
	 */
	List<Recipe> openRecipes(FileContents aFileContents) throws RaldaFenException;

	void saveDatabaseAs(String database) throws RaldaFenException;

	void saveRecipesAs(List<Recipe> aRecipesInUse) throws RaldaFenException;

	/**
	 * The result is typed as Object, so callers must know and cast the concrete form.
	 */
	Object getRecipesDb(List<Recipe> aRecipesInUse) throws RaldaFenException;

	void newCookbook() throws RaldaFenException;

	void newCookbook(String database) throws RaldaFenException;

	void setMenu(Menu aMenu);
	
	Menu getMenu();
	
	String getDatabase();

	String getDatabaseDisplayName();
	
	//recipes manipulation
	void updateRecipe(Recipe oldRecipe, Recipe newRecipe, boolean updateData)
			throws RaldaFenException;

	/**
	 * The food map is keyed by Integer ids, the same key type as getGroceryMap and getGrocery.
	 */
	void updateRecipes(Recipe newRecipe, Map<Integer, GroceryBean> foodMap);

	void updateRating(Recipe aRecipe, boolean isRated) throws RaldaFenException;

	/**
	 * Unlike deleteRecipesById, this overload returns an Integer array to its caller.
	 */
	Integer[] deleteRecipes(List<Recipe> aRecipes) throws RaldaFenException;
	
	void deleteRecipesById(List<String> aRecipeIds) throws RaldaFenException;
	
	void createRecipe(Recipe aRecipe) throws RaldaFenException;
	
	/**
	 * The boolean chooses exact matching against the spec.
	 */
	List<Recipe> findRecipes(RecipeSpec spec, boolean exact) throws RaldaFenException;
	
	Recipe getRecipeById(String recipeId);

	List<Recipe> getRecipesByFoodId(Integer id);
	
	List<Recipe> getAllRecipes() throws RaldaFenException;

	List<String> getAllIngredients() throws RaldaFenException;

	//nutritions
	List<Food> findNutritionData(String regEx, boolean useLevenshtein);

	List<Food> findNutritionDataInFavourites(String regEx, boolean useLevenshtein);

	Food suggestNutritionById(Integer foodId);
	
	Food getNutritionById(Integer aId);
	
	Map<String, Integer> getNamesMap();
	
	Map<String, Object[]> getMeasurmentsMap();
	
	List<String> getNameKeys();
	
	/**
	 * Index access pairs with getNutritionIndex, which maps an Integer food id to the int index
	 * taken here; getNutritionTotalSize gives the count.
	 */
	Food getNutritionByIndex(int aIndex);
	
	int getNutritionIndex(Integer aId);
	
	int getNutritionTotalSize();

	/**
	 * The count methods take the same keywords and Levenshtein flag as the find methods above
	 * them.
	 */
	int countNutritionData(String keywords, boolean useLevenshtein);

	int countNutritionDataInFavourites(String keywords, boolean useLevenshtein);

	String filterIngredientsKeywords(String ingredients, boolean useLevenshtein);

	List<Food> getFoodIngredients();

	List<Integer> getGroups();
	
	Integer getDefaultGroup();
	
	String getGroupDescription(Integer aId);
	
	GroceryBean getGrocery(Integer aId);

	void putGrocery(Integer aId, GroceryBean aGrocery);
	
	Map<Integer, GroceryBean> getGroceryMap();
	
	/**
	 * This overload adds into a map the caller supplies; the one-argument form takes only the
	 * recipes.
	 */
	Map<Integer, GroceryBean> getGroceries(List<Recipe> aRecipes, 
			Map<Integer, GroceryBean> finalGroceryMap);
	
	Map<Integer, GroceryBean> getGroceries(List<Recipe> aRecipes);
	
	void updateGroceryMap() throws RaldaFenException;

	/**
	 * Takes the same caller-owned map form as the two-argument getGroceries.
	 */
	void addToGroceryMap(Recipe recipe, Map<Integer, GroceryBean> finalGroceryMap);

	void updateGrocery(GroceryItemBean aItem) throws RaldaFenException;

	Integer getGroupId(Integer aId);

	String[] getExcludeFood();
	
	List<String> getWeightKpl();

	List<String> getMarkedIdList();
	
	void setMarkedIdList(List<String> aMarkedIdList);

	void markDatabaseUpdated(boolean modified);
	
	String getKeywords(Integer aId);
	
	/**
	 * The one-argument overload leaves out the fromMenu flag.
	 */
	String getKeywords(Integer aId, boolean fromMenu);
	
	boolean isUserDataUpdated();
	
	/**
	 * Marking works per recipe id here and in bulk through markAllRecipes and unmarkAllRecipes;
	 * the marked ids themselves are read and replaced through getMarkedIdList and setMarkedIdList.
	 */
	void markRecipe(String recipeId);
	
	void unmarkRecipe(String recipeId);
	
	void markAllRecipes(List<String> recipeIds);
	
	void unmarkAllRecipes(List<String> recipeIds);
	
	/**
	 * Takes the grocery items and a second map from Integer to Integer group ids in one call.
	 */
	void putAllGroceries(Map<Integer, GroceryBean> groceryItems, Map<Integer, Integer> groupIdsMap);
	
	void setUserDataSynchronized(boolean result);
	
	String getSessionId();
	
	/**
	 * Only this forced variant declares RaldaFenException; the no-argument getSessionId does not.
	 */
	String getSessionId(boolean force) throws RaldaFenException;
	
	Integer getGroupIdByName(String group);
	
	Prices getPrices();
	
	void setPrices(Prices prices);
	
	String getCurrency();
	
	void setCurrency(String currency);
	
	Prices openPrices(FileContents aFileContents) throws RaldaFenException;
	
	ShoppingList openRegularPurchases(FileContents aFileContents) throws RaldaFenException;

	ShoppingListUnits getDefaultShoppingListUnits();

	ShoppingListUnits getShoppingListUnits();

	void setShoppingListUnits(ShoppingListUnits shoppingListUnits2);

	ShoppingList getRegularPurchases();

	void setRegularPurchases(ShoppingList regularPurchases);

	Settings getSettings();

	void setSettings(Settings newSettings);

	/**
	 * The settings, menu and shopping-list flags each come as an is/set pair.
	 */
	boolean isSettingsUpdated();

	void setSettingsUpdated(boolean settingsModified);

	boolean isMenuModified();

	void setMenuModified(boolean menuModified);

	boolean isShoppingListModified();

	void setShoppingListModified(boolean shoppingListModified);

	void updateMenu(Recipe oldRecipe, Recipe newRecipe);
}
