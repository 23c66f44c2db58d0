/*
 * ModelImpl fulfils the Model interface by forwarding almost every call unchanged to one DAO, a
 * DAORESTImpl built from the URL given to the constructor. User, database, recipe, nutrition,
 * grocery, price, settings and menu operations all return what the DAO returns, and any
 * RaldaFenException it throws reaches the caller. Login state, the open database and the modified
 * flags therefore live in the DAO and persist between calls. This class keeps only a logger, a
 * list of registered views, the most recent result of getAllRecipes, and fixed name, version and
 * build constants.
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
import com.ralbera.raldafen.db.DAO;
import com.ralbera.raldafen.db.DAORESTImpl;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.FileContents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Every Model method here except the view-list, logger and constant getters uses the dao field, so
 * all of them need a successfully constructed instance.
 */
public class ModelImpl implements Model {
	/** Holds value of application name */
    public final static String APPLICATION_NAME = "RaldaFen";
    /** Holds value of application current version  */
    public final static String VERSION = "2.0";
    /** Holds value of application current build number */
    public final static Integer BUILD_NUMBER = 20190323;
    /** Logger for Model for logging some debug info */
    public Logger logger;
    /** List of views that display program content */
    private List<View> viewsList = new ArrayList<View>();
	/**
	 * Assigned once in the constructor and never reassigned in this class; its internal state is
	 * effectively the model's state.
	 */
	private DAO dao;
	/** List of all recipes */
	private List<Recipe> rList;
    
    /**
     * Creating the DAO here lets an RaldaFenException from it escape the constructor, so no
     * ModelImpl exists when the REST layer cannot be set up.
     */
    public ModelImpl(String url) throws RaldaFenException {
    	dao = new DAORESTImpl(url);
    }

	/**
	 * The User returned comes from the DAO, not from this method, so callers should use the return
	 * value rather than assume the argument was changed.
	 */
	@Override
	public User registerUser(User user) throws RaldaFenException {
		return dao.registerUser(user);
	}

	/**
	 * The DAO's boolean is passed back unchanged; a failure that the DAO raises as
	 * RaldaFenException propagates instead of producing false.
	 */
	@Override
	public boolean loginUser(User user) throws RaldaFenException {
		return dao.loginUser(user);
	}

	@Override
	public boolean isLoggedIn() {
		return dao.isLoggedIn();
	}

	@Override
	public User getUser() {
		return dao.getUser();
	}

	@Override
	public void setUser(User user) {
		dao.setUser(user);
	}

	@Override
	public UserData getUserData() {
		return dao.getUserData();
	}

	@Override
	public boolean hasUserData() {
		return dao.hasUserData();
	}

	/**
	 * This getter and the next two return the static constants, so their values never depend on
	 * the DAO or on which database is open.
	 */
	@Override
	public String getApplicationName() {
		return APPLICATION_NAME;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public Integer getBuildNumber() {
		return BUILD_NUMBER;
	}

	@Override
	public void updateLanguage(String language) throws RaldaFenException {
		dao.updateLanguage(language);
		
	}

	/**
	 * Returns null until setLogger is called or the public field is assigned directly, because the
	 * field has no initializer.
	 */
	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Three ways of opening data reach the DAO: a demo database here, a path with a demo flag
	 * next, and FileContents in the later overload.
	 */
	@Override
	public void openDemoDatabase() throws RaldaFenException {
		dao.openDemoDatabase();
	}

	@Override
	public void openDatabase(String path, boolean demo) throws RaldaFenException {
		dao.openDatabase(path, demo);
	}

	@Override
	public void saveTempDatabase() throws RaldaFenException {
		dao.saveTempDatabase();
	}

	@Override
	public void saveDatabaseAs(String path) throws RaldaFenException {
		dao.saveDatabaseAs(path);
	}

	/**
	 * The same DAO method serves both save calls: the flag is false here and true in
	 * saveDatabaseWithoutAsking, which is the only difference between them.
	 */
	@Override
	public void saveDatabase() throws RaldaFenException {
		dao.saveDatabase(false);
	}

	@Override
	public void saveDatabaseWithoutAsking() throws RaldaFenException {
		dao.saveDatabase(true);
	}

	@Override
	public void setMenu(Menu menu) {
		dao.setMenu(menu);
	}

	@Override
	public Menu getMenu() {
		return dao.getMenu();
	}

	@Override
	public String getDatabase() {
		return dao.getDatabase();
	}

	@Override
	public String getDatabaseDisplayName() {
		return dao.getDatabaseDisplayName();
	}

	/**
	 * ArrayList accepts duplicates, so registering the same view twice stores it twice; one
	 * removeChangeListener call then removes only the first equal entry.
	 */
	@Override
	public void addChangeListener(View v) {
		viewsList.add(v);
	}

	@Override
	public void removeChangeListener(View v) {
		viewsList.remove(v);
	}

	/**
	 * The updateData flag is forwarded untouched, so whether the DAO updates dependent data is
	 * decided entirely there.
	 */
	@Override // NOSONAR
	public void updateRecipe(Recipe orgRecipe, Recipe updatedRecipe, boolean updateData) throws RaldaFenException {
		dao.updateRecipe(orgRecipe, updatedRecipe, updateData);
	}
	
	@Override
	public void updateRecipes(Recipe recipe, Map<Integer, GroceryBean> items) {
		dao.updateRecipes(recipe, items);
	}

	@Override
	public void updateRating(Recipe recipe, boolean incrementRating) throws RaldaFenException {
		dao.updateRating(recipe, incrementRating);
	}

	/**
	 * Returns the Integer array produced by the DAO; deleteRecipesById takes ids instead of Recipe
	 * objects and returns nothing.
	 */
	@Override
	public Integer[] deleteRecipes(List<Recipe> recipes) throws RaldaFenException {
		return dao.deleteRecipes(recipes);
	}

	@Override // NOSONAR
	public void createRecipe(Recipe recipe) throws RaldaFenException {
		dao.createRecipe(recipe);
	}
	
	@Override
	public List<Recipe> findRecipes(RecipeSpec spec, boolean exact) throws RaldaFenException {
		return dao.findRecipes(spec, exact);
	}

	@Override
	public Recipe getRecipeById(String id) {
		return dao.getRecipeById(id);
	}

	@Override
	public List<Recipe> getRecipesByFoodId(Integer ndbno) {
		return dao.getRecipesByFoodId(ndbno);
	}
	
	/**
	 * Each call replaces the cached list with the DAO's result; if the DAO throws, the assignment
	 * is skipped and the previous list stays cached.
	 */
	@Override
	public List<Recipe> getAllRecipes() throws RaldaFenException {
		rList = dao.getAllRecipes();
		return rList;
	}
	
	@Override
	public List<String> getAllIngredients() throws RaldaFenException {
		return dao.getAllIngredients();
	}

	/**
	 * The search here and countNutritionData take the same name and Levenshtein flag, so a count
	 * and a result list can be requested for the same query.
	 */
	@Override
	public List<Food> findNutritionData(String name, boolean useLevenshtein) {
		return dao.findNutritionData(name, useLevenshtein);
	}
	
	/**
	 * The favourites variants mirror the general search and count, but the DAO restricts them to
	 * favourites.
	 */
	@Override
	public List<Food> findNutritionDataInFavourites(String name, boolean useLevenshtein) {
		return dao.findNutritionDataInFavourites(name, useLevenshtein);
	}

	@Override
	public Food suggestNutritionById(Integer id) {
		return dao.suggestNutritionById(id);
	}

	@Override
	public Food getNutritionById(Integer id) {
		return dao.getNutritionById(id);
	}

	@Override
	public Map<String, Integer> getNamesMap() {
		return dao.getNamesMap();
	}

	@Override
	public Map<String, Object[]> getMeasurmentsMap() {
		return dao.getMeasurmentsMap();
	}

	@Override
	public List<String> getNameKeys() {
		return dao.getNameKeys();
	}

	/**
	 * getNutritionIndex turns a food id into an int index, and this method takes such an index;
	 * both answers come from the DAO's nutrition data.
	 */
	@Override
	public Food getNutritionByIndex(int index) {
		return dao.getNutritionByIndex(index);
	}

	@Override
	public int getNutritionIndex(Integer id) {
		return dao.getNutritionIndex(id);
	}

	@Override
	public int getNutritionTotalSize() {
		return dao.getNutritionTotalSize();
	}

	@Override
	public String filterIngredientsSearchKeys(String text, boolean useLevenshtein) {
		// The public name says SearchKeys while the DAO method says Keywords; both take the same
		// text and Levenshtein flag.
		return dao.filterIngredientsKeywords(text, useLevenshtein);
	}


	@Override
	public int countNutritionData(String name, boolean useLevenshtein) {
		return dao.countNutritionData(name, useLevenshtein);
	}


	@Override
	public int countNutritionDataInFavourites(String name, boolean useLevenshtein) {
		return dao.countNutritionDataInFavourites(name, useLevenshtein);
	}

	@Override
	public List<Integer> getGroups() {
		return dao.getGroups();
	}

	@Override
	public Integer getDefaultGroup() {
		return dao.getDefaultGroup();
	}

	@Override
	public String getGroupDescription(Integer groupId) {
		return dao.getGroupDescription(groupId);
	}

	@Override
	public GroceryBean getGrocery(Integer ndbno) {
		return dao.getGrocery(ndbno);
	}

	@Override
	public void putGrocery(Integer ndbno, GroceryBean grocery) {
		dao.putGrocery(ndbno, grocery);
	}

	@Override
	public Map<Integer, GroceryBean> getGroceryMap() {
		return dao.getGroceryMap();
	}

	/**
	 * With a selected map, the DAO receives both the recipes and the caller's current selection;
	 * the overload below passes the recipes alone.
	 */
	@Override
	public Map<Integer, GroceryBean> getGroceries(List<Recipe> recipes, Map<Integer, GroceryBean> selected) {
		return dao.getGroceries(recipes, selected);
	}

	@Override
	public Map<Integer, GroceryBean> getGroceries(List<Recipe> recipes) {
		return dao.getGroceries(recipes);
	}

	@Override
	public void updateGroceryMap() throws RaldaFenException {
		dao.updateGroceryMap();
	}

	/**
	 * The caller supplies resultMap, so the DAO adds this recipe's groceries into a map owned by
	 * the caller.
	 */
	@Override
	public void addToGroceryMap(Recipe recipe, Map<Integer, GroceryBean> resultMap) {
		dao.addToGroceryMap(recipe, resultMap);
	}

	@Override
	public void updateGrocery(GroceryItemBean item) throws RaldaFenException {
		dao.updateGrocery(item);
	}

	@Override
	public Integer getGroupId(Integer ndbno) {
		return dao.getGroupId(ndbno);
	}

	@Override
	public String[] getExcludeFood() {
		return dao.getExcludeFood();
	}

	@Override
	public List<String> getWeightKpl() {
		return dao.getWeightKpl();
	}

	/**
	 * The marked id list is read and replaced as a whole here, while markRecipe, unmarkRecipe and
	 * the markAll variants change it by id.
	 */
	@Override
	public List<String> getMarkedIdList() {
		return dao.getMarkedIdList();
	}

	@Override
	public void setMarkedIdList(List<String> markedIdList) {
		dao.setMarkedIdList(markedIdList);
	}

	@Override
	public void markDatabaseUpdated(boolean markUpdated) {
		dao.markDatabaseUpdated(markUpdated);
	}

	@Override
	public String getKeywords(Integer ingrId) {
		return dao.getKeywords(ingrId);
	}
	
	/**
	 * Same lookup as the single-argument overload plus a fromMenu flag that the DAO interprets.
	 */
	@Override
	public String getKeywords(Integer ingrId, boolean fromMenu) {
		return dao.getKeywords(ingrId, fromMenu);
	}

	@Override
	public void addRecipes(List<Recipe> recipes) throws RaldaFenException {
		dao.addRecipes(recipes);
	}

	@Override
	public void setUserData(UserData userData) {
		dao.setUserData(userData);
	}

	@Override
	public boolean logoutUser() {
		return dao.logoutUser();
	}

	@Override
	public boolean isUserDataUpdated() {
		return dao.isUserDataUpdated();
	}


	@Override
	public void deleteRecipesById(List<String> idList) throws RaldaFenException {
		dao.deleteRecipesById(idList);
	}

	@Override
	public void markRecipe(String recipeId) {
		dao.markRecipe(recipeId);
	}

	@Override
	public void unmarkRecipe(String recipeId) {
		dao.unmarkRecipe(recipeId);
	}

	@Override
	public void markAllRecipes(List<String> idList) {
		dao.markAllRecipes(idList);
	}

	@Override
	public void unmarkAllRecipes(List<String> idList) {
		dao.unmarkAllRecipes(idList);
		
	}

	/**
	 * Both maps are keyed by Integer and handed to the DAO together: item beans in one, purchased
	 * quantities in the other.
	 */
	@Override
	public void putAllGroceries(Map<Integer, GroceryBean> itemMap, Map<Integer, Integer> quantityPurchasedMap) {
		dao.putAllGroceries(itemMap, quantityPurchasedMap);
	}

	@Override
	public void setUserDataSynchronized(boolean flag) {
		dao.setUserDataSynchronized(flag);
	}

	@Override
	public String getSessionId() {
		return dao.getSessionId();
	}

	/**
	 * Unlike the no-argument getSessionId, this overload declares RaldaFenException, since a
	 * refresh may go back to the DAO's source.
	 */
	@Override
	public String getSessionId(boolean refresh) throws RaldaFenException {
		return dao.getSessionId(refresh);
	}

	@Override
	public Integer getGroupIdByName(String foodGroup) {
		return dao.getGroupIdByName(foodGroup);
	}

	@Override
	public Prices getPrices() {
		return dao.getPrices();
	}

	@Override
	public void setPrices(Prices prices) {
		dao.setPrices(prices);
	}

	@Override
	public String getCurrency() {
		return dao.getCurrency();
	}

	@Override
	public void setCurrency(String currencyCode) {
		dao.setCurrency(currencyCode);
	}

	/**
	 * Prices and regular purchases are read from FileContents by the DAO and returned; storing
	 * them is left to setPrices and setRegularPurchases.
	 */
	@Override
	public Prices openPrices(FileContents pricesFileContents) throws RaldaFenException {
		return dao.openPrices(pricesFileContents);
	}

	@Override
	public ShoppingList openRegularPurchases(FileContents purchasesFileContents) throws RaldaFenException {
		return dao.openRegularPurchases(purchasesFileContents);
	}

	/**
	 * Default units and current units are separate DAO calls, so the caller can compare the user's
	 * setting with the default.
	 */
	@Override
	public ShoppingListUnits getDefaultShoppingListUnits() {
		return dao.getDefaultShoppingListUnits();
	}

	@Override
	public ShoppingListUnits getShoppingListUnits() {
		return dao.getShoppingListUnits();
	}

	@Override
	public void setShoppingListUnits(ShoppingListUnits shoppingUnits) {
		dao.setShoppingListUnits(shoppingUnits);
	}

	@Override
	public ShoppingList getRegularPurchases() {
		return dao.getRegularPurchases();
	}

	@Override
	public void setRegularPurchases(ShoppingList regularPurchases) {
		dao.setRegularPurchases(regularPurchases);
	}

	@Override
	public Settings getSettings() {
		return dao.getSettings();
	}

	@Override
	public void setSettings(Settings settings) {
		dao.setSettings(settings);
	}

	/**
	 * The settings, menu and shopping-list flags are read and written only through the DAO, so a
	 * flag set here is visible to any code sharing that DAO.
	 */
	@Override
	public boolean isSettingsUpdated() {
		return dao.isSettingsUpdated();
	}

	@Override
	public void setSettingsUpdated(boolean flag) {
		dao.setSettingsUpdated(flag);
	}

	@Override
	public boolean isMenuModified() {
		return dao.isMenuModified();
	}

	@Override
	public void setMenuModified(boolean flag) {
		dao.setMenuModified(flag);
		
	}

	@Override
	public boolean isShoppingListModified() {
		return dao.isShoppingListModified();
	}

	@Override
	public void setShoppingListModified(boolean flag) {
		dao.setShoppingListModified(flag);
	}

	/**
	 * Unlike the two shorter save methods, this overload takes a target path, a recipe list and
	 * the withoutAsking flag explicitly.
	 */
	@Override
	public void saveDatabase(String path, List<Recipe> recipeList, boolean withoutAsking) throws RaldaFenException {
		dao.saveDatabase(path, recipeList, withoutAsking);
	}

	/**
	 * Recipes read from FileContents are returned to the caller; addRecipes is the separate call
	 * that hands a recipe list to the DAO.
	 */
	@Override
	public List<Recipe> openRecipes(FileContents recipesFileContents) throws RaldaFenException {
		return dao.openRecipes(recipesFileContents);
	}

	@Override
	public void saveRecipesAs(List<Recipe> recipes) throws RaldaFenException {
		dao.saveRecipesAs(recipes);
	}

	/**
	 * Returns whatever object the DAO builds from the recipe list; its type is Object, so callers
	 * must know what to cast it to.
	 */
	@Override
	public Object getRecipesDb(List<Recipe> recipeList) throws RaldaFenException {
		return dao.getRecipesDb(recipeList);
	}

	@Override
	public void openDatabase(FileContents dbFileContents) throws RaldaFenException {
		dao.openDatabase(dbFileContents);
	}

	/**
	 * One overload passes a path and the other passes nothing, leaving the DAO to decide where the
	 * new cookbook goes.
	 */
	@Override
	public void newCookbook(String path) throws RaldaFenException {
		dao.newCookbook(path);
	}

	

	@Override
	public void newCookbook() throws RaldaFenException {
		dao.newCookbook();
	}

	/**
	 * Passes the old recipe and its replacement to the DAO, which carries out the menu update.
	 */
	@Override
	public void updateMenu(Recipe r, Recipe newRecipe) {
		dao.updateMenu(r, newRecipe);
	}

}
