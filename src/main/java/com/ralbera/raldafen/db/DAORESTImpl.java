/*
 * Keeps one cookbook in memory and serves it to the rest of the program: recipes, their grocery
 * names and food groups, marked recipes, prices, shopping-list units and regular purchases, plus
 * the bundled nutrition tables used to look up and suggest foods. Opening or creating a cookbook
 * fills sourceList with stored recipe records and rebuilds rList from it, then refreshes
 * groceryMap, fgIdMap, the nutrition index and linkedFoodMap. rList and sourceList are kept in the
 * same order, so an index in one addresses the same recipe in the other. Recipe edits change both
 * lists and record the id change in userData; most of them then rebuild the derived maps and write
 * the whole cookbook back through DatabaseFactory and PropertiesBean. Until an open or newCookbook
 * method has run, rList is null, so the search, save and user-data methods need a cookbook loaded
 * first. Ingredient text is matched to nutrition entries by word weighting, incremental narrowing
 * and optional Levenshtein distance.
 */
package com.ralbera.raldafen.db;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.RecipeTools;

import raldafen.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Server calls made here are the DataTools user and session methods and the demo download;
 * everything else works on local data and PropertiesBean.
 */
public final class DAORESTImpl implements DAO {
	
	/**
	 * Static and shared by all instances: the constructor and updateLanguage replace it, so the
	 * last language set applies to every instance, including the titles of the save dialogs.
	 */
	private static ResourceBundle lang = ResourceBundle.getBundle("lang");
	/**
	 * Null when not logged in, after logout, or when login fell back to the locally stored
	 * credentials.
	 */
	private String sessionId;
	/**
	 * Language code passed to the resource bundles and used when downloading the demo cookbook.
	 */
	private String langStr;
	private User user;
	/**
	 * Pending synchronization state; the addToUserData, removeFromUserData and marking helpers do
	 * nothing to it while it is null.
	 */
	private UserData userData;
	
	/**
	 * Recipe objects built from sourceList, in the same order; null until a cookbook is opened or
	 * created.
	 */
	private List<Recipe> rList;
	/**
	 * Stored recipe records as DatabaseFactory reads and writes them; these are what gets saved,
	 * so every change to rList needs the matching change here at the same index.
	 */
	private List sourceList;
	/**
	 * Current cookbook name; a trailing " *" marks unsaved changes and is added by
	 * markDatabaseUpdated and openRecipes.
	 */
	private String filename;
	
	private Menu menu;
	
	/**
	 * Food id to position in nutritionsDB, so lookups avoid a scan; updateFoodIds adds positions
	 * for appended older foods.
	 */
	private Map<Integer, Integer> nutritionsDBMap;
	private List<Food> nutritionsDB;
	/**
	 * The same kind of index for the older nutrition table, consulted when the current one lacks
	 * an id.
	 */
	private Map<Integer, Integer> oldNutritionsDBMap;
	private List<Food> oldNutritionsDB;
	
	/**
	 * Key is a food id found by matching an ingredient's keywords against namesMap; value is the
	 * food id the cookbook already uses for that ingredient.
	 */
	private Map<Integer, Integer> linkedFoodMap;
	/**
	 * Food id to position in updatedFood; these entries take precedence over the bundled tables in
	 * getNutritionById.
	 */
	private Map<Integer, Integer> updatedFoodMap;
	private List<Food> updatedFood;
	
	/**
	 * Group id to group description read from groups.db; reread on every language change.
	 */
	private Map<Integer, String> fgMap;
	/**
	 * Per-food group overrides stored with the cookbook; getGroupId falls back to the nutrition
	 * entry's own group.
	 */
	private Map<Integer, Integer> fgIdMap;
	/**
	 * The sorted keys of fgMap rearranged by DEFAULT_GROUP_ORDER.
	 */
	private List<Integer> groupIds;
	private List<String> weightKpl;
	/**
	 * Words skipped when picking search keys; the non-fuzzy path uses Arrays.binarySearch, which
	 * needs this array in ascending order.
	 */
	private String[] excludeFood;
	/**
	 * Name text to food id, searched by RecipeTools.matchFoodByText together with nameKeys.
	 */
	private Map<String, Integer> namesMap;
	private Map<String, Object[]> measurmentsMap;
	/**
	 * Keys of namesMap ordered longest first.
	 */
	private List<String> nameKeys;
	private Map<Integer, GroceryBean> groceryMap;
	
	/**
	 * Holds prices, shopping-list units and regular purchases; each open method replaces these
	 * parts with the stored ones or with empty defaults.
	 */
	private Settings settings;
	
	/**
	 * False makes getDatabaseDisplayName append " *" for a logged-in user.
	 */
	private boolean userDataSynch;
	private boolean settingsUpdated;
	private boolean menuModified;
	private boolean shoppingListModified;
	/**
	 * Ids of marked recipes, saved with the cookbook; setMarkedIdList changes this list in place.
	 */
	private List<String> markedIdList;
	
	/**
	 * Levenshtein limit for a single word in findNutritionData and countNutritionData, and the
	 * exclusive bound on NutritionsTools.getIngredientsDistance there.
	 */
	public static final int MAX_DIST = 4;
	
	/**
	 * A permutation of 0 to 25: each value is a position in the ascending list of fgMap keys, so
	 * groupIds starts with the 11th-smallest key and ends with the 26th-smallest, which
	 * getDefaultGroup returns.
	 */
	public static final int[] DEFAULT_GROUP_ORDER = new int[] { 10, 15, 8, 16, 12, 9, 4, 14, 6, 17, 21, 
		0, 1, 3, 5, 20, 23, 13, 7, 11,	19, 2, 22, 18, 24, 25	
	};
	
	/**
	 * Base for position weights: a match starting at character 0 adds 215, one starting at
	 * character 40 adds 175.
	 */
	public static final int MAX_DESC_LEN = 215;

	
	/**
	 * Loads language bundles, the bundled nutrition, group, name, measurement and weight tables
	 * and empty settings; no cookbook is loaded, so rList stays null until an open or newCookbook
	 * call.
	 */
	public DAORESTImpl(String langStr) throws RaldaFenException {
		this.langStr = langStr;
		// Overwrites the shared static bundle with the requested locale.
		lang = ResourceBundle.getBundle("lang", new Locale(langStr));
		RecipeTools.updateLanguage(langStr);
		FrameTools.updateLanguage(langStr);
		MenuTools.updateLanguage(langStr);
		NutritionsTools.updateLanguage(langStr);
		initNutritionDB();
		groceryMap = new HashMap<Integer, GroceryBean>();
		updatedFoodMap = new HashMap<Integer, Integer>();
		linkedFoodMap = new HashMap<Integer, Integer>();
		updatedFood = new ArrayList<Food>();
		fgIdMap = new HashMap<Integer, Integer>();
		settings = new Settings();
		settings.setPrices(new Prices());
		settings.setShoppingListUnits(new ShoppingListUnits());
		settings.setRegularPurchases(new ShoppingList(true));
		userDataSynch = true;
		settingsUpdated = false;
		menuModified = false;
		shoppingListModified = false;
		initFoodGroups();
		initNamesMap();
		initMeasurmentsMap();
		initWeightKpl();
	}
	
	@Override
	public User registerUser(User user) throws RaldaFenException {
		if (DataTools.registerUser(user)) {
			this.user = user;
			return user;
		} else {
			return null;
		}
	}
	
	@Override
	public boolean loginUser(User user) throws RaldaFenException {
		boolean loggedIn;
		try {
			this.sessionId = DataTools.loginUser(user);
			loggedIn = (sessionId != null);
		} catch (Exception e) {
			loggedIn = PropertiesBean.loginUser(user);
			sessionId = null;
		}
		this.user = user;
		if (loggedIn) {
			// store login user property
			PropertiesBean.setProperty("raldafen.user.loggedIn", true);
			// getUserData runs after the flag is set, so when no user data exists yet it is built
			// from the loaded recipes and marks; it iterates rList, so a cookbook must be loaded.
			// The copy read back from PropertiesBean then becomes userData.
			PropertiesBean.restoreUserAndUserData(user, getUserData());
			PropertiesBean.storeUser(user);
			this.userData = PropertiesBean.getUserData(user);
			PropertiesBean.store();
			return true;
		} else {
			// A failed login records the logged-out flag; getUserData then returns only data
			// already held.
			PropertiesBean.setProperty("raldafen.user.loggedIn", false);
			PropertiesBean.restoreUserAndUserData(this.user, getUserData());
			return false;
		}
	}
	
	@Override
	public boolean isLoggedIn() {
		// Reads the flag loginUser stored in PropertiesBean rather than checking sessionId, so an
		// offline login also counts as logged in.
		return PropertiesBean.getProperty("raldafen.user.loggedIn", false);
	}
	
	@Override
	public void synchRecipes() throws RaldaFenException {
	}
	
	@Override
	public User getUser() {
		return user;
	}
	
	@Override
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public UserData getUserData() {
		// Built lazily and only when logged in: all current recipe ids, a copy of the marked ids,
		// and empty menu, added and deleted lists. The null updated stamp makes isUserDataUpdated
		// report changes until a synchronization sets it.
		if ((userData == null) && isLoggedIn()) {
			userData = new UserData();
			List<String> recipeIds = new ArrayList<String>();
			for (Recipe recipe : rList) {
				recipeIds.add(recipe.getId());
			}
			userData.setUpdated(null);
			userData.setRecipeIds(recipeIds);
			userData.setMenuIds(new ArrayList<String>());
			userData.setDeletedRecipeIds(new ArrayList<String>());
			userData.setAddedRecipeIds(new ArrayList<String>());
			userData.setMarkedIds(new ArrayList<String>(markedIdList));
		}
		return userData;
	}
	
	@Override
	public boolean hasUserData() {
		return (userData != null);
	}
	
	@Override
	public void addRecipes(List<Recipe> recipeList) throws RaldaFenException {
		try {
			for (Recipe recipe : recipeList) {
				DatabaseTools.updateRecipeId(recipe);
				DatabaseFactory.updateFields(recipe);
				rList.add(recipe);
				sourceList.add(DatabaseFactory.createLatestRecipeDb(recipe));
				addToUserData(recipe.getId());
			}
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}
		updateGroceryMap();
		updateFoodIds();
		DatabaseTools.initUnitDefaults(settings.getPrices(), rList);
		DatabaseTools.initUnitDefaults(settings.getShoppingListUnits(), rList);
		updateDatabase(true);
		putLinkedFoodMap(recipeList);
	}
	
	@Override
	public void setUserData(UserData userData) {
		// Replaces the user data and stores it in PropertiesBean at once.
		this.userData = userData;
		PropertiesBean.storeUserData(this.userData);
	}
	
	@Override
	public void updateLanguage(String langStr) {
		this.langStr = langStr;
		lang = ResourceBundle.getBundle("lang", new Locale(langStr));
		RecipeTools.updateLanguage(langStr);
		FrameTools.updateLanguage(langStr);
		MenuTools.updateLanguage(langStr);
		NutritionsTools.updateLanguage(langStr);
		// ensure group description is translated
		initFoodGroups();
	}
	
	/**
	 * Fills the existing list and index in place; the index is built from the argument in the same
	 * order, so entry i of updatedFoodMap points to the i-th copied food.
	 */
	private void initUpdatedFood(List<Food> updatedFood) {
		this.updatedFood.clear();
		this.updatedFood.addAll(updatedFood);
		updatedFoodMap.clear();
		int i = 0;
		for (Food food : updatedFood) {
			updatedFoodMap.put(food.getId(), i++);
		}		
	}
	
	@Override
	public boolean isSettingsUpdated() {
		return settingsUpdated;
	}
	
	@Override
	public void setSettingsUpdated(boolean settingsUpdated) {
		this.settingsUpdated = settingsUpdated;
	}
	
	@Override
	public boolean isMenuModified() {
		return menuModified;
	}
	
	@Override
	public void setMenuModified(boolean menuModified) {
		this.menuModified = menuModified;
	}
	
	@Override
	public boolean isShoppingListModified() {
		return shoppingListModified;
	}
	
	@Override
	public void setShoppingListModified(boolean shoppingListModified) {
		this.shoppingListModified = shoppingListModified;
	}
	
	@SuppressWarnings("unchecked")
	private void initNutritionDB() {
		nutritionsDB = (List<Food>) DataTools.readDatabase(getClass().getResourceAsStream("nutritions.db"));
		nutritionsDBMap = new HashMap<Integer, Integer>();
		int i = 0;
		for (Food food : nutritionsDB) {
			nutritionsDBMap.put(food.getId(), i++);
		}		
		oldNutritionsDB = (List<Food>) DataTools.readDatabase(getClass().getResourceAsStream("nutritionsOld.db"));
		oldNutritionsDBMap = new HashMap<Integer, Integer>();
		i = 0;
		for (Food food : oldNutritionsDB) {
			oldNutritionsDBMap.put(food.getId(), i++);
		}		
	}
	
	@SuppressWarnings({ "unchecked" })
	private void initFoodGroups() {
		fgMap = (Map<Integer, String>) DataTools.readDatabase(getClass().getResourceAsStream("groups.db"));
		excludeFood = (String[]) DataTools.readDatabase(getClass().getResourceAsStream("exclude.db"));
		groupIds = new ArrayList<Integer>();
		Integer[] ids = fgMap.keySet().toArray(new Integer[0]);
		Arrays.sort(ids);
		for (int i : DEFAULT_GROUP_ORDER) {
			groupIds.add(ids[i]);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void initNamesMap() {
		namesMap = (Map<String, Integer>) DataTools.readDatabase(getClass().getResourceAsStream("namesMap.db"));
		nameKeys = new ArrayList<String>(namesMap.keySet());
		Collections.sort(nameKeys, new Comparator<String>() {
			public int compare(String s1, String s2) {
				if (s2.length() == s1.length()) return 0;
				if (s2.length() > s1.length()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void initMeasurmentsMap() {
		measurmentsMap = (Map<String, Object[]>) DataTools.readDatabase(getClass().getResourceAsStream("measurmentsMap.db"));
	}
	
	@SuppressWarnings("unchecked")
	private void initWeightKpl() {
		weightKpl = (List<String>) DataTools.readDatabase(getClass().getResourceAsStream("weightKpl.db"));
	}
	
	@Override
	public void openDemoDatabase() throws RaldaFenException {
		try {
			Object db;
			if (Main.demoDB != null) {
				if (PropertiesBean.isWebStartMode()) {
					db = DatabaseFactory.createDatabase("cookbook", Main.demoDB);
				} else {
					db = DatabaseFactory.createDatabaseOffline("cookbook", Main.demoDB);
				}
			} else {
				db = DatabaseFactory.downloadDatabase(PropertiesBean.DEMO_COOKBOOK_SIZE, langStr);
			}
			filename = DataTools.generateNewFilename();
			markedIdList = DatabaseTools.updateIds(DatabaseTools.getMarkedIdList(db));
			sourceList = DatabaseTools.getDbList(db);
			// getGroceryMap hands out this same map object, so it is refilled in place rather than
			// replaced.
			groceryMap.clear();
			fgIdMap.clear();
			groceryMap.putAll(DatabaseTools.getGroceryMap(db));
			fgIdMap.putAll(DatabaseTools.getFgIdMap(db));
			initUpdatedFood(DatabaseTools.getUpdatedFood(db));
			// Recipes are rebuilt before the nutrition index and the food links, because both read
			// rList.
			updateLists();
			updateFoodIds();
			initLinkedFoodMap();
			String settingsUpdated = DatabaseTools.getSettingsUpdated(db);
			Prices prices = DatabaseTools.getPrices(db);
			// Missing settings parts fall back to empty objects, so the getters return non-null
			// parts after an open.
			if (prices == null) {
				prices = new Prices();
			}
			ShoppingListUnits shoppingListUnits = DatabaseTools.getShoppingListUnits(db);
			if (shoppingListUnits == null) {
				shoppingListUnits = new ShoppingListUnits();
			}
			ShoppingList regularPurchases = DatabaseTools.getRegularPurchases(db);
			if (regularPurchases == null) {
				regularPurchases = new ShoppingList(true);
			}
			settings.setUpdated(settingsUpdated);
			settings.setPrices(prices);
			settings.setShoppingListUnits(shoppingListUnits);
			settings.setRegularPurchases(regularPurchases);
			DatabaseTools.initUnitDefaults(prices, rList);
			DatabaseTools.initUnitDefaults(shoppingListUnits, rList);
			// updateData may return a different name; the corrected form is registered as the
			// database name and the properties are stored.
			filename = PropertiesBean.updateData(filename, db, true);
			PropertiesBean.setDatabaseName(DataTools.getCorrected(filename));
			PropertiesBean.store();
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		} catch (Throwable t) {
			throw new RaldaFenException(t.getMessage());
		}
	}
	
	@Override
	public Prices openPrices(FileContents contents) throws RaldaFenException {
		Prices prices;
		try {
			prices = DatabaseTools.getPrices(DatabaseFactory.createPricesDatabase(contents.getInputStream()));
			DatabaseTools.initUnitDefaults(prices, rList);
			return prices;
		} catch (IOException e) {
			throw new RaldaFenException(e.toString());
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		}
	}
	
	@Override
	public ShoppingList openRegularPurchases(FileContents contents) throws RaldaFenException {
		ShoppingList regularPurchases;
		try {
			regularPurchases = DatabaseFactory.createRegularPurchases(DatabaseFactory.createRegularPurchasesDatabase(contents.getInputStream()));
			return regularPurchases;
		} catch (IOException e) {
			throw new RaldaFenException(e.toString());
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		}
	}
	
	@Override
	public void openDatabase(FileContents contents) throws RaldaFenException {
		try {
			Object db = DatabaseFactory.createDatabase("cookbook", contents.getInputStream(), true);
			markedIdList = DatabaseTools.updateIds(DatabaseTools.getMarkedIdList(db));
			sourceList = DatabaseTools.getDbList(db);
			groceryMap.clear();
			fgIdMap.clear();
			groceryMap.putAll(DatabaseTools.getGroceryMap(db));
			fgIdMap.putAll(DatabaseTools.getFgIdMap(db));
			initUpdatedFood(DatabaseTools.getUpdatedFood(db));
			String settingsUpdated = DatabaseTools.getSettingsUpdated(db);
			Prices prices = DatabaseTools.getPrices(db);
			if (prices == null) {
				prices = new Prices();
			}
			ShoppingListUnits shoppingListUnits = DatabaseTools.getShoppingListUnits(db);
			if (shoppingListUnits == null) {
				shoppingListUnits = new ShoppingListUnits();
			}
			ShoppingList regularPurchases = DatabaseTools.getRegularPurchases(db);
			if (regularPurchases == null) {
				regularPurchases = new ShoppingList(true);
			}
			settings.setUpdated(settingsUpdated);
			settings.setPrices(prices);
			settings.setShoppingListUnits(shoppingListUnits);
			settings.setRegularPurchases(regularPurchases);
			this.filename = contents.getName();
			filename = PropertiesBean.updateData(filename, db, true);
			PropertiesBean.setDatabaseName(filename);
			PropertiesBean.store();
			updateLists();
			updateFoodIds();
			initLinkedFoodMap();
			DatabaseTools.initUnitDefaults(prices, rList);
			DatabaseTools.initUnitDefaults(shoppingListUnits, rList);
		} catch (IOException e) {
			throw new RaldaFenException(e.toString());
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		}

	}
	
	@Override
	public void openDatabase(String filename, boolean updateLists) throws RaldaFenException {
		try {
			this.filename = filename;
			Object db;
			if (PropertiesBean.isWebStartMode()) {
				db = DatabaseFactory.createDatabase("cookbook", this.filename);
			} else {
				db = DatabaseFactory.createDatabaseOffline("cookbook", this.filename);
			}
			markedIdList = DatabaseTools.updateIds(DatabaseTools.getMarkedIdList(db));
			sourceList = DatabaseTools.getDbList(db);
			groceryMap.clear();
			fgIdMap.clear();
			groceryMap.putAll(DatabaseTools.getGroceryMap(db));
			fgIdMap.putAll(DatabaseTools.getFgIdMap(db));
			initUpdatedFood(DatabaseTools.getUpdatedFood(db));
			String settingsUpdated = DatabaseTools.getSettingsUpdated(db);
			Prices prices = DatabaseTools.getPrices(db);
			if (prices == null) {
				prices = new Prices();
			}
			ShoppingListUnits shoppingListUnits = DatabaseTools.getShoppingListUnits(db);
			if (shoppingListUnits == null) {
				shoppingListUnits = new ShoppingListUnits();
			}
			ShoppingList regularPurchases = DatabaseTools.getRegularPurchases(db);
			if (regularPurchases == null) {
				regularPurchases = new ShoppingList(true);
			}
			settings.setUpdated(settingsUpdated);
			settings.setPrices(prices);
			settings.setShoppingListUnits(shoppingListUnits);
			settings.setRegularPurchases(regularPurchases);
			PropertiesBean.setDatabaseName(this.filename);
			PropertiesBean.store();
			updateLists(updateLists);
			updateFoodIds();
			initLinkedFoodMap();
			DatabaseTools.initUnitDefaults(prices, rList);
			DatabaseTools.initUnitDefaults(shoppingListUnits, rList);
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		}
		
	}
	
	@Override
	public List<Recipe> openRecipes(FileContents contents) throws RaldaFenException {
		Object db;
		List<Recipe> updateList = new ArrayList<Recipe>();
		try {
			db = DatabaseFactory.createDatabase("recipes", contents.getInputStream(), true);
			List dbList = DatabaseTools.getDbList(db);
			List<Object> addedDbLIst = new ArrayList<Object>();
			List<Recipe> removeList = new ArrayList<Recipe>();
			String name;
			Recipe recipe;
			String id;
			int dupNumber = 0;
			Map<String, Recipe> duplicatedMap = new HashMap<String, Recipe>();
			// This first pass only counts duplicates, so the dialog can show how many remain.
			for (Object obj : dbList) {
				name = DatabaseTools.getName(obj);
				recipe = getRecipeByName(name);
				if (recipe != null) {
					dupNumber++;
					duplicatedMap.put(name, recipe);
				}
			}
			int option = JOptionPane.CANCEL_OPTION;
			boolean applyToAll = false;
			for (Object obj : dbList) {
				name = DatabaseTools.getName(obj);
				recipe = duplicatedMap.get(name);
				// Ids are brought to the current format before the record is stored or compared.
				id = DatabaseTools.convertToLatestId(DatabaseTools.getId(obj));
				DatabaseTools.setId(obj, id);
				if (recipe == null) {
					addedDbLIst.add(obj);
				} else {
					if (!applyToAll) {
						option = FrameTools.showSaveRecipeConfirmDialog(name, dupNumber);
						applyToAll = FrameTools.isApplyToAllCheckBoxSelected();
					}
					// Yes replaces the existing recipe and no keeps both; either way the imported
					// record gets a content id derived by updateContentId instead of the id from
					// the file.
					if (option == JOptionPane.YES_OPTION || option == JOptionPane.NO_OPTION) {
						if (option == JOptionPane.YES_OPTION) {
							removeList.add(recipe);
						}
						DatabaseTools.setId(obj, DatabaseTools.updateContentId(id));
						addedDbLIst.add(obj);
						
					} else {
						// cancel skips this recipe, any other answer aborts the import
						if (option != JOptionPane.CANCEL_OPTION) {
							return null;
						}
					}
					// With 3 duplicates the dialogs show 3, 2 and 1 in turn.
					dupNumber--;
				}
			}
			// When every recipe was skipped, returns null before touching the cookbook.
			if (addedDbLIst.isEmpty() && removeList.isEmpty()) {
				return null;
			}
			// Replaced recipes are found in sourceList by rebuilding their stored record, which
			// relies on createLatestRecipeDb producing an equal record.
			for (Recipe delRecipe : removeList) {
				int index1 = rList.indexOf(delRecipe);
				int index2 = sourceList.indexOf(DatabaseFactory.createLatestRecipeDb(delRecipe));
				rList.remove(index1);
				sourceList.remove(index2);
				removeFromUserData(delRecipe.getId());
			}
			sourceList.addAll(addedDbLIst);
			for (Object obj : addedDbLIst) {
				addToUserData(DatabaseTools.getId(obj));
			}
			// Prices and units come from the file only when the cookbook has none of its own.
			Prices prices = settings.getPrices();
			if ((prices == null) || (prices.getPriceSize() == 0)) {
				prices = DatabaseTools.getPrices(db);
				if (prices == null) {
					prices = new Prices();
				}
			}
			ShoppingListUnits shoppingListUnits = settings.getShoppingListUnits();
			if ((shoppingListUnits == null) || (shoppingListUnits.getUnitSize() == 0)) {
				shoppingListUnits = DatabaseTools.getShoppingListUnits(db);
				if (shoppingListUnits == null) {
					shoppingListUnits = new ShoppingListUnits();
				}
			}
			settings.setPrices(prices);
			settings.setShoppingListUnits(shoppingListUnits);
			// The merge keeps the cookbook's own entries: if the file names food 7 "tomato" and
			// the cookbook "cherry tomato", "cherry tomato" stays, while ids only in the file are
			// added.
			Map<Integer, GroceryBean> mergedGroceryMap = DatabaseTools.getGroceryMap(db);
			mergedGroceryMap.putAll(groceryMap);
			groceryMap.putAll(mergedGroceryMap);
			Map<Integer, Integer> mergedFgIdMap = DatabaseTools.getFgIdMap(db);
			mergedFgIdMap.putAll(fgIdMap);
			fgIdMap.putAll(mergedFgIdMap);
			// Imported records become Recipe objects appended after the existing ones, matching
			// the order in which they were appended to sourceList.
			updateList = updateLists(addedDbLIst);
			rList.addAll(updateList);
			updateGroceryMap();
			updateFoodIds();
			putLinkedFoodMap(updateList);
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		} catch (IOException e) {
			throw new RaldaFenException(e.toString());
		}
		// Marks the cookbook changed, then marks every imported recipe and saves under the starred
		// name.
		if (!filename.endsWith(" *")) {
			filename = filename + " *";
		}
		addMarkedId(updateList);
		DatabaseTools.initUnitDefaults(settings.getPrices(), rList);
		DatabaseTools.initUnitDefaults(settings.getShoppingListUnits(), rList);
		saveDatabase(filename, rList, true);
		return updateList;
	}

	@Override
	public void saveDatabase(String filename, List<Recipe> recipes, boolean updateData) throws RaldaFenException {
		Object db = null;
		List sourceList;
		if (recipes == null) {
			sourceList = this.sourceList;
			recipes = this.rList;
		} else {
			sourceList = new ArrayList();
			for (Recipe recipe : recipes) {
				sourceList.add(DatabaseFactory.createLatestRecipeDb(recipe));
			}
		}
		try {
			db = DatabaseFactory.createDatabase("cookbook", sourceList, null, getGroceries(recipes), getFoodGroups(recipes), markedIdList, updatedFood, settings);
			this.filename = PropertiesBean.updateData(filename, db, updateData);
			PropertiesBean.setDatabaseName(this.filename);
			PropertiesBean.store();
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}

	}
	
	@Override
	public void saveDatabase(boolean closed) throws RaldaFenException {
		Object db;
		if (PropertiesBean.hasDatabase(DataTools.getCorrected(filename))) {
			try {
				db = DatabaseFactory.createDatabase("cookbook", sourceList, null, getGroceries(rList), getFoodGroups(rList), markedIdList, updatedFood, settings);
				if (PropertiesBean.isWebStartMode()) {
					filename = PropertiesBean.saveDataAs(filename, db);
				} else {
					filename = DataTools.saveTextToFile(null, DataTools.getCorrected(filename), (byte[]) db, "db", lang.getString("Save_Cookbook_As"), true);
				}
				PropertiesBean.setDatabaseName(filename);
				PropertiesBean.store();
			} catch (WrongDataFormatException e) {
				throw new RuntimeException(e);
			}
		} else {
			saveDatabaseAs(filename, closed, true);
		}
	}
	
	@Override
	public void saveTempDatabase() throws RaldaFenException {
		try {
			Object db = DatabaseFactory.createDatabase("cookbook", sourceList, null, getGroceries(rList), getFoodGroups(rList), markedIdList, updatedFood, settings);
			PropertiesBean.saveTempDataAs(filename, db);
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void saveDatabaseAs(String filename) throws RaldaFenException {
		saveDatabaseAs(filename, false, !isLoggedIn());
	}
	
	/**
	 * closed is passed through to saveTextToFile; a null path leaves filename and the stored
	 * database name unchanged.
	 */
	private void saveDatabaseAs(String filename, boolean closed, boolean updateFilename) throws RaldaFenException {
		try {
			filename = DataTools.getCorrected(filename);
			Object db = DatabaseFactory.createDatabase("cookbook", sourceList, null, getGroceries(rList), getFoodGroups(rList), markedIdList, updatedFood, settings);
			String path = DataTools.saveTextToFile(null, filename, (byte[]) db, "db", lang.getString("Save_Cookbook_As"), closed);
			if ((path != null) && updateFilename) {
				// ensure database filename is now updated
				this.filename = PropertiesBean.saveDataAs(path, db);
				PropertiesBean.setDatabaseName(this.filename);
				PropertiesBean.store();
			}
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void saveRecipesAs(List<Recipe> recipes) throws RaldaFenException {
		String filename = DataTools.generateNewRecipesFilename(recipes);
		Object db = null;
		List sourceList;
		if (recipes == null) {
			sourceList = this.sourceList;
			recipes = this.rList;
		} else {
			sourceList = new ArrayList();
			for (Recipe recipe : recipes) {
				sourceList.add(DatabaseFactory.createLatestRecipeDb(recipe));
			}
		}
		try {
			db = DatabaseFactory.createDatabase("recipes", sourceList, null, getGroceries(recipes), getFoodGroups(recipes), DataTools.getIds(recipes), new ArrayList<Food>(), null);
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}
		DataTools.saveTextToFile(null, filename, (byte[]) db, "db", lang.getString("Save_Recipe_As"), false);
	}

	@Override
	public Object getRecipesDb(List<Recipe> recipes) throws RaldaFenException {
		DataTools.generateNewRecipesFilename(recipes);
		Object db = null;
		List sourceList;
		if (recipes == null) {
			sourceList = this.sourceList;
			recipes = this.rList;
		} else {
			sourceList = new ArrayList();
			for (Recipe recipe : recipes) {
				sourceList.add(DatabaseFactory.createLatestRecipeDb(recipe));
			}
		}
		try {
			db = DatabaseFactory.createDatabase("recipes", sourceList, null, getGroceries(recipes), getFoodGroups(recipes), DataTools.getIds(recipes), new ArrayList<Food>(), null);
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}
		return db;
	}
	
	@Override
	public void newCookbook() throws RaldaFenException {
		newCookbook(DataTools.generateNewFilename());
	}
	
	@Override
	public void newCookbook(String filename) throws RaldaFenException {
		try {
			Object db = DatabaseFactory.createDatabase("cookbook");
			sourceList = DatabaseTools.getDbList(db);
			markedIdList = DatabaseTools.updateIds(DatabaseTools.getMarkedIdList(db));
			updateLists();
			groceryMap.clear();
			fgIdMap = new HashMap<Integer, Integer>();
			updatedFoodMap.clear();
			linkedFoodMap.clear();
			updatedFood.clear();
			settings.setPrices(new Prices());
			settings.setShoppingListUnits(new ShoppingListUnits());
			settings.setRegularPurchases(new ShoppingList(true));
			this.filename = PropertiesBean.updateData(filename, db, true);
			PropertiesBean.setDatabaseName(DataTools.getCorrected(this.filename));
			PropertiesBean.store();
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		}
	}

	@Override
	public void setMenu(Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public Menu getMenu() {
		return menu;
	}

	@Override
	public String getDatabase() {
		return filename;
	}

	@Override
	public String getDatabaseDisplayName() {
		if (isLoggedIn() && (user != null)) {
			return user.getEmail() + ((!DataTools.isUpdated(filename) && userDataSynch)? "" : " *");
		}
		return (new File(filename)).getName();
	}

	@Override
	public String getKeywords(Integer foodId) {
		return getKeywords(foodId, false);
	}
	
	@Override
	public String getKeywords(Integer foodId, boolean fromMenu) {
		if (fromMenu && !groceryMap.containsKey(foodId)) {
			if ((menu != null) && (menu.getGroceryMap() != null)) {
				GroceryBean grocery = menu.getGroceryMap().get(foodId);
				if (grocery != null) {
					return grocery.getName();
				}
				return "";
			}
		}
		if (groceryMap.containsKey(foodId)) {
			return groceryMap.get(foodId).getName();
		}
		return getKeywordsFromNutrition(foodId);
	}
	
	public String getKeywordsFromNutrition(Integer foodId) {
		return getKeywordsFromNutrition(getNutritionById(foodId));
	}
	
	public String getKeywordsFromNutrition(Food nutrition) {
		// The last keyword serves as the display name; a missing food or keyword list gives "".
		if (nutrition != null) {
			List<String> keywords = nutrition.getKeywords();
			if (keywords != null) {
				return keywords.get(keywords.size() - 1);
			}
		}
		return "";
	}
	
	@Override
	public void updateRecipe(Recipe orgRecipe, Recipe updatedRecipe, boolean updateData) throws RaldaFenException {
		String id = DatabaseTools.updateContentId(orgRecipe.getId());
		if (orgRecipe.getIconContent() != updatedRecipe.getIconContent()) {
			id = DatabaseTools.updateImageId(id);
		}
		updatedRecipe.setId(id);
		moveMarkedId(orgRecipe.getId(), updatedRecipe.getId());
		
		// Indexes are taken before removal so the replacement goes back into the same positions.
		int index1 = rList.indexOf(orgRecipe);
		int index2 = sourceList.indexOf(DatabaseFactory.createLatestRecipeDb(orgRecipe));
		rList.remove(index1);
		sourceList.remove(index2);
		removeFromUserData(orgRecipe.getId());
		DatabaseFactory.updateFields(updatedRecipe);
		rList.add(index1, updatedRecipe);
		sourceList.add(index2, DatabaseFactory.createLatestRecipeDb(updatedRecipe));
		addToUserData(updatedRecipe.getId());
		updateGroceryMap();
		updateFoodIds();
		DatabaseTools.initUnitDefaults(settings.getPrices(), rList);
		DatabaseTools.initUnitDefaults(settings.getShoppingListUnits(), rList);
		updateDatabase(updateData);
	}
	
	@Override
	public void updateMenu(Recipe orgRecipe, Recipe updatedRecipe) {
		MenuTools.updateMenu(menu, orgRecipe, updatedRecipe);
	}

	@Override
	public void updateRecipes(Recipe orgRecipe, Map<Integer, GroceryBean> orgGroceryMap) {
		Map<Recipe, Recipe> recipeMap = new HashMap<Recipe, Recipe>();
		for (Recipe recipe : rList) {
			if (recipe.getId().equals(orgRecipe.getId())) continue;
			boolean updated = false;
			Recipe updatedRecipe = new Recipe(recipe);
			NutritionsTools.updateNutritionData(updatedRecipe);
			if (updatedRecipe.getIngredients() != null) {
				for (Ingredient ingredient : updatedRecipe.getIngredients()) {
					Integer foodId = ingredient.getFoodId();
					if (foodId != null) { 
						if (orgGroceryMap.containsKey(foodId)) {
							ingredient.setKeywords(orgGroceryMap.get(foodId).getName());
							updated = true;
						}
					}
				}
			}
			if (updated) {
				recipeMap.put(recipe, updatedRecipe);
			}
		}
		updateRecipes(recipeMap);
	}
	
	@Override
	public void updateRating(Recipe recipe, boolean updateData) throws RaldaFenException {
		String orgId = recipe.getId();
		String updatedId = DatabaseTools.updateContentId(orgId);
		int index = rList.indexOf(recipe);
		// The mark moves before the id changes, since moveMarkedId looks up the old id.
		moveMarkedId(orgId, updatedId);
		removeFromUserData(orgId);
		recipe.setId(updatedId);
		rList.get(index).setId(recipe.getId());
		rList.get(index).setRating(recipe.getRating());
		addToUserData(recipe.getId());
		try {
			DatabaseTools.updateRecipeId(sourceList, index, recipe.getId());
			DatabaseTools.updateRecipeRating(sourceList, index, recipe.getRating());
		} catch (WrongDataFormatException e) {
			throw new RaldaFenException(e);
		}
	}
	
	@Override
	public Integer[] deleteRecipes(List<Recipe> deleteRecipe) throws RaldaFenException {
		if (deleteRecipe == null) return null;
		List<Integer> indexList = new ArrayList<Integer>();
		for (Recipe recipe : deleteRecipe) {
			int index = rList.indexOf(recipe);
			if (index >= 0) {
				indexList.add(index);
			}
		}
		for (Recipe recipe : deleteRecipe) {
			int index = rList.indexOf(recipe);
			rList.remove(index);
			sourceList.remove(index);
			removeFromUserData(recipe.getId());
		}
		updateGroceryMap();
		updateFoodIds();
		DatabaseTools.initUnitDefaults(settings.getPrices(), rList);
		DatabaseTools.initUnitDefaults(settings.getShoppingListUnits(), rList);
		updateDatabase(true);
		return indexList.toArray(new Integer[0]);
	}

	@Override
	public void createRecipe(Recipe recipe) throws RaldaFenException {
		try {
			DatabaseTools.updateRecipeId(recipe);
			DatabaseFactory.updateFields(recipe);
			rList.add(recipe);
			sourceList.add(DatabaseFactory.createLatestRecipeDb(recipe));
			addToUserData(recipe.getId());
		} catch (WrongDataFormatException e) {
			throw new RuntimeException(e);
		}
		updateGroceryMap();
		DatabaseTools.initUnitDefaults(settings.getPrices(), rList);
		DatabaseTools.initUnitDefaults(settings.getShoppingListUnits(), rList);
		updateDatabase(true);
	}
	
	@Override
	public List<Recipe> findRecipes(RecipeSpec spec, boolean exact) throws RaldaFenException {
		if (spec == null) return null;
		// Calorie bounds are read once; e.g. with bounds 300 and 600, 250 kcal is low, 300 to 599
		// medium, and 600 or more high.
		int calLow = Integer.parseInt(Recipe.getSelectedCaloriesInterval(0));
		int calHigh = Integer.parseInt(Recipe.getSelectedCaloriesInterval(1));
		List<Recipe> foundList = new ArrayList<Recipe>();
		boolean matchFound;
		int idx;
		// check for search string first
		List<String> searchStrs = null;
		// Each word of the name must occur somewhere in the recipe name, so "tomato soup" matches
		// "Cold Tomato Soup" but not "Tomato Salad".
		if (spec.getName().length() != 0) {
			searchStrs = Arrays.asList(spec.getName().toLowerCase().split("[\\p{Punct}\\p{Blank}]"));
		}
		String searchName = "";
		String searchTag = "";
		boolean search1 = false;
		boolean search2 = false;
		boolean search3 = false;
		if (exact) {
			if ((spec.getIngredients() != null) && (spec.getIngredients().size() == 1)) {
				search1 = true;
				searchName = spec.getIngredients().get(0).toLowerCase();
			} else if ((spec.getTags() != null) && (spec.getTags().size() == 1)) {
				search2 = true;
				searchTag = spec.getTags().get(0).toLowerCase();
			} else {
				search3 = true;
			}
		}
		for (Recipe recipe : rList) {
			matchFound = true;
			if (searchStrs != null) {
				for (String searchStr : searchStrs) {
					if (!recipe.getName().toLowerCase().contains(searchStr)) {
						matchFound = false;
					}
				}
			}
			if (search3) {
				if (matchFound) {
					foundList.add(recipe);
				}
				continue;
			}
			if (search1) {
				boolean containsName = false;
				List<Ingredient> ingredients = recipe.getIngredients();
				for (Ingredient ingredient : ingredients) {
					if (ingredient == null) {
						continue;
					}
					if (getKeywords(ingredient.getFoodId()).toLowerCase().contains(searchName)) {
						containsName = true;
						break;
					}
				}
				if (containsName) {
					foundList.add(recipe);
				}	
				continue;
			}
			if (search2) {
				boolean containsTag = false;
				List<String> tags = recipe.getTags();
				if (tags != null) { 
					for (String tag : tags) {
						if (tag.toLowerCase().startsWith(searchTag)) {
							containsTag = true;
							break;
						}
					}
				}
				if (containsTag) {
					foundList.add(recipe);
				}
				continue;
			}
			// The name list passes when the lowercased recipe name starts with any of its entries.
			if (!spec.getNameList().isEmpty()) {
				boolean startMatchFound = false;
				String name = recipe.getName().toLowerCase();
				for (String searchStr : spec.getNameList()) {
					if (name.startsWith(searchStr.toLowerCase())) {
						startMatchFound = true;
						break;
					}
				}
				if (!startMatchFound) {
					matchFound = false;
				}
			}
			if (!spec.getType().isEmpty() && !match(spec.getType(), recipe.getTypes())) {
				matchFound = false;
			}
			// Choosing all three calorie ranges means no restriction, so the filter is skipped; a
			// recipe without selected nutrition facts fails it.
			if (!spec.getCalories().isEmpty() && spec.getCalories().size() != 3) {
				boolean calMatchFound = false;
				NutritionFactsBean nutritionFacts = recipe.getSelectedNutritionFacts();
				if (nutritionFacts == null) {
					calMatchFound = false;
				} else {
					int kcal = (int) nutritionFacts.getCal();
					for (String calRange : spec.getCalories()) {
						if (calRange.equals("low")) {
							if (kcal < calLow) {
								calMatchFound = true;
							}
						} else if (calRange.equals("medium")) {
							if ((kcal >= calLow) && (kcal < calHigh)) {
								calMatchFound = true;
							}
						} else if (calRange.equals("high")) {
							if (kcal >= calHigh) {
								calMatchFound = true;
							}
						}
					}
				}
				if (!calMatchFound) {
					matchFound = false;
				}
			}
			if (!spec.getCookTime().isEmpty() && !match(spec.getCookTime(), recipe.getCookTime())) {
				matchFound = false;
			}
			if (!spec.getRating().isEmpty() && !match(spec.getRating(), recipe.getRating())) {
				matchFound = false;
			}
			// Meals are indexes into the recipe's boolean array; any one selected meal suffices.
			if (spec.getMeals().size() > 0) {
				boolean mealsMatchFound = false;
				for (Integer testIdx : spec.getMeals()) {
					idx = testIdx;
					if (recipe.getMeals()[idx]) {
						mealsMatchFound = true;
					}
				}
				if (!mealsMatchFound) {
					matchFound = false;
				}
			}
			// An ingredient matches when its accepted keyword set equals the search words as a
			// set, so "oil olive" finds keywords "olive oil" but not "olive oil spray" unless
			// NutritionsTools.accept drops "spray". A recipe without an ingredient list is not
			// filtered here.
			if (!spec.getIngredients().isEmpty() && (recipe.getIngredients() != null)) {
				boolean ingredientsMatchFound = false;
				for (String ingredientsStr : spec.getIngredients()) {
					for (Ingredient ingredient : recipe.getIngredients()) {
						if (ingredient != null) {
							Set<String> ingredientKeywords = new HashSet<String>();
							Set<String> searchKeywords = new HashSet<String>(Arrays.asList(ingredientsStr.split(" ")));
							String keywords = getKeywords(ingredient.getFoodId());
							for (String keyword : keywords.split(" ")) {
								if (NutritionsTools.accept(keyword)) {
									ingredientKeywords.add(keyword);
								}
							}
							ingredientsMatchFound = ingredientKeywords.containsAll(searchKeywords) && 
									(ingredientKeywords.size() == searchKeywords.size());
						}
						if (ingredientsMatchFound) {
							break;
						}
					}
					if (ingredientsMatchFound) {
						break;
					}
				}
				if (!ingredientsMatchFound) {
					matchFound = false;
				}
			}
			// Every requested tag must be present exactly; a recipe with no tags fails.
			if (!spec.getTags().isEmpty()) {
				if (recipe.getTags() != null) {
					for (String tagStr : spec.getTags()) {
						if (!recipe.getTags().contains(tagStr)) {
							matchFound = false;
							break;
						}
					}
				} else {
					matchFound = false;
				}
			}
			if (matchFound) {
				foundList.add(recipe);
			}
		}
		return foundList;
	}
	
	@Override
	public Recipe getRecipeById(String id) {
		if ((id == null) || (id.length() == 0)) return null;
		for (Recipe recipe : rList) {
			if (recipe.getId().equals(id)) {
				return recipe;
			}
		}
		return null;
	}
	
	@Override
	public List<Recipe> getRecipesByFoodId(Integer foodId) {
		List<Recipe> recipesWithFoodId = new ArrayList<Recipe>();
		for (Recipe recipe : rList) {
			if (recipe.getIngredients() != null) {
				for (Ingredient ingredient : recipe.getIngredients()) {
					if ((ingredient.getFoodId() != null) && ingredient.getFoodId().equals(foodId)) {
						recipesWithFoodId.add(recipe);
						break;
					}
				}
			}
		}
		return recipesWithFoodId;
	}
	
	@Override
	public List<Recipe> getAllRecipes() throws RaldaFenException {
		return rList;
	}
	
	@Override
	public List<String> getAllIngredients() throws RaldaFenException {
		Set<String> allIngredients = new HashSet<String>();
		for (Recipe recipe : rList) {
			for (Ingredient ingredient : recipe.getIngredients()) {
				allIngredients.add(ingredient.getName());
			}
		}
		return new ArrayList<String>(allIngredients);
	}
	
	@Override
	public List<Food> getFoodIngredients() {
		Set<Food> allFoodIngredients = new HashSet<Food>();
		for (Recipe recipe : rList) {
			for (Ingredient ingredient : recipe.getIngredients()) {
				Integer foodId = ingredient.getFoodId();
				if (foodId != null) {
					allFoodIngredients.add(getFoodById(foodId));
				}
			}
		}
		return new ArrayList<Food>(allFoodIngredients);
	}
	
	@Override
	public Food suggestNutritionById(Integer foodId) {
		if (linkedFoodMap.containsKey(foodId)) {
			foodId = linkedFoodMap.get(foodId);
		}
		return getNutritionById(foodId);
	}
	
	@Override
	public Food getNutritionById(Integer foodId) {
		if (foodId == null) {
			return null;
		}
		if (hasNutrition(foodId)) {
			if (updatedFoodMap.containsKey(foodId)) {
				return updatedFood.get(updatedFoodMap.get(foodId));
			} else {
				return getFoodById(foodId);
			}
		} else {
			if (foodId == 223999) {
				return getNutritionById(223572);
			} else if (foodId == 123999) {
				return getNutritionById(123572);
			}
		}
		return null;
	}
	
	@Override
	public Map<String, Integer> getNamesMap() {
		return namesMap;
	}
	
	@Override
	public Map<String, Object[]> getMeasurmentsMap() {
		return measurmentsMap;
	}
	
	@Override
	public List<String> getNameKeys() {
		return nameKeys;
	}

	private Food getFoodById(Integer foodId) {
		// Current table first, then the older one, then the same redirect as getNutritionById.
		if (nutritionsDBMap.containsKey(foodId)) {
			return nutritionsDB.get(nutritionsDBMap.get(foodId));
		} else if (oldNutritionsDBMap.containsKey(foodId)) {
			return oldNutritionsDB.get(oldNutritionsDBMap.get(foodId));
		} else if (foodId == 223999) {
			return getFoodById(223572);
		} else if (foodId == 123999) {
			return getFoodById(123572);
		}
		return null;
	}
	
	private boolean hasNutrition(Integer foodId) {
		return nutritionsDBMap.containsKey(foodId) || oldNutritionsDBMap.containsKey(foodId);
	}

	private List<Food> getOldFoodIngredients() {
		// Older-table foods still referenced by recipes; updateFoodIds appends them to the search
		// list.
		Set<Food> allFoodIngredients = new HashSet<Food>();
		for (Recipe recipe : rList) {
			for (Ingredient ingredient : recipe.getIngredients()) {
				Integer foodId = ingredient.getFoodId();
				if (foodId != null) {
					if (oldNutritionsDBMap.containsKey(foodId)) {
						allFoodIngredients.add(oldNutritionsDB.get(oldNutritionsDBMap.get(foodId)));
					}
				}
			}
		}
		return new ArrayList<Food>(allFoodIngredients);
	}

	@Override
	public Food getNutritionByIndex(int index) {
		return getNutritionById(nutritionsDB.get(index).getId());
	}
	
	@Override
	public int getNutritionIndex(Integer foodId) {
		if (nutritionsDBMap.containsKey(foodId)) {
			return nutritionsDBMap.get(foodId);
		}
		return -1;
	}

	@Override
	public int getNutritionTotalSize() {
		return nutritionsDB.size();
	}
	
	@Override
	public List<Food> findNutritionData(String searchIngredient, boolean useLevenshtein) {
		return findNutritionData(searchIngredient, nutritionsDB, useLevenshtein);
	}

	@Override
	public List<Food> findNutritionDataInFavourites(String searchIngredient, boolean useLevenshtein) {
		return findNutritionData(searchIngredient, getFoodIngredients(), useLevenshtein);
	}
	
	@Override
	public int countNutritionData(String searchIngredient, boolean useLevenshtein) {
		return countNutritionData(searchIngredient, nutritionsDB, useLevenshtein);
	}

	@Override
	public int countNutritionDataInFavourites(String searchIngredient, boolean useLevenshtein) {
		return countNutritionData(searchIngredient, getFoodIngredients(), useLevenshtein);
	}
	
	@Override
	public String filterIngredientsKeywords(String ingredients, boolean useLevenshtein) {
		String expr = "";
		String[] excludes = RecipeTools.EXCLUDED_WORDS;
		for (String exclude : excludes) {
			expr = expr + exclude + "|";
		}
		// Builds one alternation of all words, e.g. "fresh" and "chopped" give "(fresh|chopped)+";
		// with word boundaries around it each match is replaced by a space.
		expr = "(" + expr.substring(0, expr.length() - 1) + ")+";
		// remove occurrence of words to exclude
		ingredients = ingredients.replaceAll("\\b" + expr + "\\b", " ");
		// just return if no words are left
		if (ingredients.length() == 0) {
			return ingredients;
		}
		expr = "";
		Set<String> unitNames = RecipeTools.UNITS_MAP.keySet();
		for (String unitName : unitNames) {
			expr = expr + unitName + "|";
		}
		expr = "(" + expr.substring(0, expr.length() - 1) + ")+";
		// remove occurrence of all units of measure
		ingredients = ingredients.replaceAll("\\b" + expr + "\\b", " ");
		// just return if no words are left
		if (ingredients.length() == 0) {
			return ingredients;
		}
		String output = filterIngredientsSearchKeys(ingredients, useLevenshtein);
		if (output.length() == 0) {
			output = ingredients.replaceAll("[" + "0-9" + "]", " ").replaceAll(
					"[\\p{Punct}\\p{Blank}]+", " ").trim();
			// if calculation using LD yields empty we'll try to find LD distance
			// meaning we will return the FoodDB ingredient with the lowest distance
			if (!NutritionsTools.createKeywordsList(output, useLevenshtein).isEmpty()) {
				output = findKeywordsUsingLD(output, useLevenshtein);
			}
		}
		return output;
	}
	
	private String filterIngredientsSearchKeys(String ingredients, boolean useLevenshtein) {
		// Keeps words longer than two characters that are not excluded food words, orders them by
		// how strongly they appear in food names, then narrows the food list word by word. A
		// result that is a single excluded word gives "".
		ingredients = ingredients.replaceAll("[" + "0-9" + "]", " ").replaceAll("\\p{Punct}", " ").trim().toLowerCase();
		List<String> searchStrs = Arrays.asList(ingredients.split("[\\p{Punct}\\p{Blank}]"));
		List<String> outFoodList = new LinkedList<String>();
		List<Integer> weightList = new LinkedList<Integer>();
		List<Food> searchFoodList = nutritionsDB;
		String searchStr;
		int occurencesIdx;
		for (int i = 0; i < searchStrs.size(); i++) {
			searchStr = searchStrs.get(i).trim();
			if (searchStr.length() <= 2) continue;
			occurencesIdx = useLevenshtein? getFuzzyIndexInExclude(searchStr) :
				Arrays.binarySearch(excludeFood, searchStr);
			if (occurencesIdx >= 0) continue;
			// The weight is summed over all foods, as described at weightedCount.
			weightList.add(useLevenshtein? weightedCountFuzzy(searchFoodList, searchStr) :
				weightedCount(searchFoodList, searchStr));
			outFoodList.add(searchStr);
		}
		Set<String> sortedOutFoodList = new LinkedHashSet<String>();
		int idx;
		// Selection by repeated maximum: weights [430, 205, 600] for "red", "hot", "pepper" yield
		// "pepper", "red", "hot", and ties pick the earlier word. The LinkedHashSet drops repeated
		// words and keeps this order.
		while (outFoodList.size() > 0) {
			idx = findMax(weightList);
			sortedOutFoodList.add(outFoodList.get(idx));
			outFoodList.remove(idx);
			weightList.remove(idx);
		}
		String output = filterUsingIncrementalSearch(sortedOutFoodList, useLevenshtein);
		String[] output1 = output.split("[\\p{Punct}\\p{Blank}]");
		if ((output1.length == 1) && ((useLevenshtein? getFuzzyIndexInExclude(output1[0]) :
			Arrays.binarySearch(excludeFood, output1[0])) >= 0)) {
			return "";
		}
		return output;
	}
	
	private int getFuzzyIndexInExclude(String searchStr) {
		// Returns a character position inside the first excluded word within distance 2, or -1;
		// callers only test whether it is non-negative.
		int occurencesIdx = -1;
		for (String exclude : excludeFood) {
			occurencesIdx = getFuzzyIndexOf(exclude, searchStr, 2);
			if (occurencesIdx >= 0) {
				break;
			}
		}
		return occurencesIdx;
	}
	
	public String findKeywordsUsingLD(String searchStr, boolean useLevenshtein) {
		// Scans every food; getIngredientsKeywords gives keywords at element 0 and a weight at
		// element 1, and the food with the lowest weight wins, the first one on ties. Returns null
		// when nutritionsDB is empty.
		String keywords = null;
		List ingredientsKeywords;
		int weight;
		int minWeight = Integer.MAX_VALUE;
		for (Food food : nutritionsDB) {
			ingredientsKeywords = NutritionsTools.getIngredientsKeywords(searchStr, food.getName(), useLevenshtein);
			weight = (Integer)ingredientsKeywords.get(1);
			if (weight < minWeight) {
				minWeight = weight;
				keywords = (String) ingredientsKeywords.get(0);
			}
		}
		return keywords;
	}

	@Override
	public List<Integer> getGroups() {
		// Ordered by DEFAULT_GROUP_ORDER.
		return groupIds;
	}
	
	@Override
	public Integer getDefaultGroup() {
		// The last entry of groupIds, the 26th-smallest group key.
		return groupIds.get(groupIds.size() - 1);
	}
	
	@Override
	public String getGroupDescription(Integer group) {
		return fgMap.get(group);
	}
	
	@Override
	public GroceryBean getGrocery(Integer foodId) {
		GroceryBean grocery = groceryMap.get(foodId);
		if (grocery == null) {
			if ((menu != null) && (menu.getGroceryMap() != null)) {
				grocery = menu.getGroceryMap().get(foodId);
			}
		}
		return grocery;
	}
	
	@Override
	public void putGrocery(Integer foodId, GroceryBean grocery) {
		groceryMap.put(foodId, grocery);
		putLinkedFoodMap(grocery);
	}
	
	@Override
	public Map<Integer, GroceryBean> getGroceryMap() {
		return groceryMap;
	}
	
	// return groceries of the given recipes, taken from the cookbook for recipes
	// in the present cookbook and from the given map otherwise
	@Override
	public Map<Integer, GroceryBean> getGroceries(List<Recipe> recipes, Map<Integer, GroceryBean> groceryMap) {
		// Shares the entries of both maps instead of building new ones for known ids; ids found in
		// neither map get a new bean named by getKeywords.
		Map<Integer, GroceryBean> returnGroceries = new HashMap<Integer, GroceryBean>();
		String keywords = null;
		for (Recipe recipe : recipes) {
			if (recipe.getIngredients() != null) {
				for (Ingredient ingredient : recipe.getIngredients()) {
					if ((ingredient != null) && (ingredient.getFoodId() != null)) {
						Integer id = ingredient.getFoodId();
						boolean add = true;
						if (rList.contains(recipe)) {
							if (this.groceryMap.containsKey(id)) {
								add = false;
								returnGroceries.put(id, this.groceryMap.get(id));
							}
						} else if (groceryMap.containsKey(id)) {
							add = false;
							returnGroceries.put(id, groceryMap.get(id));
						}
						if (add) {
							returnGroceries.put(id, new GroceryBean(id, getKeywords(id)));
						}
					}
				}
			}
		}
		return returnGroceries;
	}
	
	// return copy of groceries from current recipe
	@Override
	public Map<Integer, GroceryBean> getGroceries(List<Recipe> recipes) {
		Map<Integer, GroceryBean> returnGroceries = new HashMap<Integer, GroceryBean>();
		String keywords = null;
		for (Recipe recipe : recipes) {
			if (recipe.getIngredients() != null) {
				for (Ingredient ingredient : recipe.getIngredients()) {
					if ((ingredient != null) && (ingredient.getFoodId() != null)) {
						Integer id = ingredient.getFoodId();
						if (groceryMap.containsKey(id)) {
							returnGroceries.put(id, new GroceryBean(groceryMap.get(id)));
						} else {
							returnGroceries.put(id, new GroceryBean(id, getKeywords(id)));
						}
					}
				}
			}
		}
		return returnGroceries;
	}
	
	@Override
	public void updateGroceryMap() throws RaldaFenException {
		Map<Integer, GroceryBean> tmpGroceryMap = new HashMap<Integer, GroceryBean>();
		for (Recipe recipe : rList) {
			for (Ingredient ingredient : recipe.getIngredients()) {
				Integer id = ingredient.getFoodId();
				if (id != null) {
					if (groceryMap.containsKey(id)) {
						tmpGroceryMap.put(id, groceryMap.get(id));
					} else {
						tmpGroceryMap.put(id, new GroceryBean(id, getKeywords(id)));
					}
				}
			}
		}
		groceryMap.clear();
		groceryMap.putAll(tmpGroceryMap);
	}
	
	@Override
	public void updateGrocery(GroceryItemBean grocery) throws RaldaFenException {
		if ((grocery == null) || (grocery.getFoodId() == null)) return;
		fgIdMap.put(grocery.getFoodId(), grocery.getGroupId());
		groceryMap.get(grocery.getFoodId()).setName(grocery.getName());
		updateGroceryMap();
		updateDatabase(false);
	}
	
	@Override
	public void addToGroceryMap(Recipe recipe, Map<Integer, GroceryBean> tmpGroceryMap) {
		Map<Integer, GroceryBean> updateGroceryMap = new HashMap<Integer, GroceryBean>();
		for (Ingredient ingredient : recipe.getIngredients()) {
			Integer id = ingredient.getFoodId();
			if (id != null) {
				if (groceryMap.containsKey(id)) {	
					updateGroceryMap.put(id, groceryMap.get(id));
				} else if (tmpGroceryMap.containsKey(id)) {
					updateGroceryMap.put(id, tmpGroceryMap.get(id));
				} else {
					updateGroceryMap.put(id, new GroceryBean(id, getKeywords(id)));
				}
			}
		}
		groceryMap.putAll(updateGroceryMap);
	}
	
	@Override
	public Integer getGroupId(Integer foodId) {
		if (fgIdMap.containsKey(foodId)) {
			return fgIdMap.get(foodId);
		}
		return getNutritionById(foodId).getGroupId();
	}
	
	@Override
	public List<String> getMarkedIdList() {
		return markedIdList;
	}
	
	@Override
	public void setMarkedIdList(List<String> markedIdList) {
		// quick check for modifications
		if (this.markedIdList.size() != markedIdList.size()) {
			markDatabaseUpdated(true);
		} else {
			Set<String> markedSet = new HashSet<String>(markedIdList);
			markedSet.removeAll(this.markedIdList);
			if (markedSet.size() > 0) {
				markDatabaseUpdated(true);
			}
		}
		// Refilled in place so references handed out by getMarkedIdList see the new ids.
		this.markedIdList.clear();
		this.markedIdList.addAll(markedIdList);
	}
	
	@Override
	public void markDatabaseUpdated(boolean markUpdated) {
		if (markUpdated) {
			if (!filename.endsWith(" *")) {
				filename = filename + " *";
			}
		} else {
			if (filename.endsWith(" *")) {
				filename = filename.substring(0, filename.length() - 2);
			}
		}
	}
	
	@Override
	public String getSessionId() {
		return sessionId;
	}
	
	@Override
	public String getSessionId(boolean checked) throws RaldaFenException {
		if (checked) {
			if (DataTools.isSessionIdValid(sessionId)) return sessionId;
			try {
				sessionId = DataTools.loginUser(user);
			} catch (Exception e) {
				sessionId = null;
			}
			if (sessionId == null) throw new RaldaFenException("invalid session id");
		}
		return getSessionId();
	}
	
	@Override
	public Integer getGroupIdByName(String groupName) {
		for (Integer idx : fgMap.keySet()) {
			if (fgMap.get(idx).equals(groupName)) {
				return idx;
			}
		}
		return null;
	}
	
	@Override
	public Prices getPrices() {
		return settings.getPrices();
	}

	@Override
	public void setPrices(Prices prices) {
		settings.setPrices(prices);
	}

	@Override
	public String getCurrency() {
		return settings.getPrices().getCurrency();
	}
	
	@Override
	public void setCurrency(String currency) {
		settings.getPrices().setCurrency(currency);
	}
	
	@Override
	public ShoppingListUnits getDefaultShoppingListUnits() {
		ShoppingListUnits shoppingListUnits = new ShoppingListUnits();
		DatabaseTools.initUnitDefaults(shoppingListUnits, rList);
		return shoppingListUnits;
	}
	
	@Override
	public ShoppingListUnits getShoppingListUnits() {
		return settings.getShoppingListUnits();
	}

	@Override
	public void setShoppingListUnits(ShoppingListUnits shoppingListUnits) {
		settings.setShoppingListUnits(shoppingListUnits);
	}
	
	@Override
	public ShoppingList getRegularPurchases() {
		return settings.getRegularPurchases();
	}
	
	@Override
	public void setRegularPurchases(ShoppingList regularPurchases) {
		settings.setRegularPurchases(regularPurchases);
	}
	
	@Override
	public Settings getSettings() {
		return settings;
	}
	
	@Override
	public void setSettings(Settings settings) {
		DatabaseTools.initUnitDefaults(settings.getPrices(), rList);
		DatabaseTools.initUnitDefaults(settings.getShoppingListUnits(), rList);
		this.settings = settings;
	}
	
	// return copy of food groups for all ingredients in recipes
	private Map<Integer, Integer> getFoodGroups(List<Recipe> recipes) {
		Map<Integer, Integer> groups = new HashMap<Integer, Integer>();
		String keywords = null;
		Integer id;
		for (Recipe recipe : recipes) {
			if (recipe.getIngredients() != null) {
				for (Ingredient ingredient : recipe.getIngredients()) {
					if (ingredient != null) {
						id = ingredient.getFoodId();
						if (fgIdMap.containsKey(id)) {	
							groups.put(id, fgIdMap.get(id));
						} 
					}
				}
			}
		}
		return groups;
	}
	
	@Override
	public String[] getExcludeFood() {
		return excludeFood;
	}
	
	@Override
	public List<String> getWeightKpl() {
		return weightKpl;
	}
	
	private void updateLists() throws WrongDataFormatException {
		updateLists(true);
	}

	/**
	 * Rebuilds rList from sourceList in the same order. Each stored record's id is updated before
	 * conversion, so the Recipe and its record carry the same id. With updateData, old ids are
	 * removed from userData and the new ones added.
	 */
	private void updateLists(boolean updateData) throws WrongDataFormatException {
		if (rList != null) {
			// previous recipes are removed from user data when updating it
			if (updateData) {
				for (Recipe recipe : rList) {
					removeFromUserData(recipe.getId());
				}
			}
		}
		rList = new ArrayList<Recipe>();
		for (Object source : sourceList) {
			DatabaseTools.updateRecipeId(source);
			Recipe recipe = DatabaseFactory.createRecipe(source);
			rList.add(recipe);
			if (updateData) {
				addToUserData(recipe.getId());
			}
		}
		
	}
	
	private void updateFoodIds() {
		// Keeps older-table foods out of the search list except those recipes still use: all are
		// removed from nutritionsDB and its index, and the used ones are appended with positions
		// continuing from the new end.
		List<Food> oldIngredients = getOldFoodIngredients();
		nutritionsDB.removeAll(oldNutritionsDB);
		for (Integer oldFoodId : oldNutritionsDBMap.keySet()) {
			nutritionsDBMap.remove(oldFoodId);
		}
		int idx = nutritionsDB.size();
		for (Food recipeOldFood : oldIngredients) {
			if (!nutritionsDBMap.containsKey(recipeOldFood.getId())) {
				nutritionsDB.add(recipeOldFood);
				nutritionsDBMap.put(recipeOldFood.getId(), idx++);
			}
		}
	}
	
	private List<Recipe> updateLists(List source) throws WrongDataFormatException {
		// Converts records without touching rList or userData; openRecipes appends the result
		// itself.
		List<Recipe> updateList = new ArrayList<Recipe>();
		for (Object name : source) {
			DatabaseTools.updateRecipeId(name);
			updateList.add(DatabaseFactory.createRecipe(name));
		}
		return updateList;
	}

	private void updateDatabase(boolean updateData) throws RaldaFenException {
		// Writes the whole cookbook under the current name.
		saveDatabase(filename, null, updateData);
	}

	// use fuzzy matching to find ingredients within MAX_DIST
	private List<Food> findNutritionData(String searchStr, List<Food> searchFoodList, boolean useLevenshtein) {
		// Every search word must occur in the food name, within MAX_DIST when fuzzy or as a plain
		// substring otherwise, and the whole text must then be closer than MAX_DIST by
		// NutritionsTools.getIngredientsDistance.
		List<Food> outFoodList = new ArrayList<Food>();
		List<String> searchStrs = Arrays.asList(searchStr.toLowerCase().split("[\\p{Punct}\\p{Blank}]"));
		boolean match;
		for (Food newFood : searchFoodList) {
			match = true;
			for (String str : searchStrs) {
				if (getFuzzyIndexOf(newFood.getName().toLowerCase(), str, (useLevenshtein? MAX_DIST : 0))< 0) {
					match = false; 
				}
			}
			if (match) {
				if (NutritionsTools.getIngredientsDistance(searchStr, newFood.getName(), useLevenshtein) < MAX_DIST) {
					outFoodList.add(newFood);
				}
			}
		}
		return outFoodList;
	}

	private int countNutritionData(String searchStr, List<Food> searchFoodList, boolean useLevenshtein) {
		// Same test as findNutritionData but only counts; null or one-character text counts 0.
		int counter = 0;
		if ((searchStr == null) || (searchStr.length() < 2)) return counter;
		String[] searchStrs = searchStr.toLowerCase().split("[\\p{Punct}\\p{Blank}]");
		boolean match;
		for (Food newFood : searchFoodList) {
			match = true;
			for (String str : searchStrs) {
				if (getFuzzyIndexOf(newFood.getName().toLowerCase(), str, (useLevenshtein? MAX_DIST : 0)) < 0) {
					match = false; 
				}
			}
			if (match) {
				if (NutritionsTools.getIngredientsDistance(searchStr, newFood.getName(), useLevenshtein) < MAX_DIST) {
					counter++;
				}
			}
		}
		return counter;
	}
	
	// find fuzzy match using Levenshtein distance up to maxDist
	private int getFuzzyIndexOf(String text, String searchStr, int maxDist) {
		// maxDist 0 means plain substring search. Otherwise punctuation and blanks collapse to
		// single spaces, the last character of each word is dropped, and the first word within
		// maxDist of searchStr gives its position in the collapsed text; e.g. "apples, raw"
		// becomes "apples raw", and "apples" shortened to "apple" is at distance 0 from "apple",
		// giving 0.
		if (maxDist == 0) {
			return text.indexOf(searchStr);
		}
		text = text.replaceAll("[\\p{Punct}\\p{Blank}]+", " ").trim();
		String[] foodWords = text.split(" ");
		String foodWord;
		for (String food : foodWords) {
			foodWord = food.substring(0, food.length() - 1);
			if (NutritionsTools.getLevenshteinDistance(foodWord, searchStr) <= maxDist) {
				return text.indexOf(food);
			}
		}
		return -1;
	}
	
	private String filterUsingIncrementalSearch(Set<String> sortedOutFoodList, boolean useLevenshtein) {
		// Walks the words in weight order, keeping a word only if it still matches a food in the
		// list narrowed by the words kept before; e.g. after "pepper" narrows to pepper foods,
		// "red" stays only if one of those names contains it.
		StringBuilder output = new StringBuilder();
		List<Food> searchFoodList = nutritionsDB;
		for (String searchStr : sortedOutFoodList) {
			if (useLevenshtein) {
				if (weightedCountFuzzy(searchFoodList, searchStr) > 0) {
					searchFoodList = findIngredientsFuzzyMatch(searchFoodList, searchStr);
					output.append(searchStr + " ");
				}
			} else {
				if (weightedCount(searchFoodList, searchStr) > 0) {
					searchFoodList = findIngredientsWholeWordMatch(searchFoodList, searchStr);
					output.append(searchStr + " ");
				}
			}
		}
		
		String out = output.toString().trim();
		// The rewrite applies only when the whole result is that one word, ignoring case.
		if (out.equalsIgnoreCase("salt")) {
			out += " table";
		} else if (out.equalsIgnoreCase("sugar")) {
			out += "s";
		}
		return out;
	}
	
	private int findMax(List<Integer> weightList) {
		// First index of the largest weight; the list must not be empty.
		return weightList.indexOf(Collections.max(weightList));
	}
	
	private int weightedCount(List<Food> searchFoodList, String searchStr) {
		// Adds MAX_DESC_LEN minus the position of the first whole-word match for each food, e.g.
		// "pepper" at 0 in one name and at 4 in another gives 215 + 211 = 426.
		int counter = 0;
		Pattern p1 = Pattern.compile("\\b" + searchStr.toLowerCase() + "\\b");
		Matcher m1 = null;
		for (Food newFood : searchFoodList) {
			m1 = p1.matcher(newFood.getName());
			if (m1.find()) {
				counter += (MAX_DESC_LEN - m1.start()); // earlier matches weigh more
												// max description size is 215 characters
			}
		}
		return counter;
	}
	
	private int weightedCountFuzzy(List<Food> searchFoodList, String searchStr) {
		// Drops the last character of searchStr, then scores positions like weightedCount,
		// accepting words within distance 1.
		int counter = 0;
		int index;
		searchStr = searchStr.substring(0, searchStr.length() - 1).toLowerCase();
		for (Food newFood : searchFoodList) {
			index = getFuzzyIndexOf(newFood.getName(), searchStr, 1);
			if (index >= 0) {
				counter += (MAX_DESC_LEN - index); // earlier matches weigh more
											// max description size is 215 characters
			}
		}
		return counter;
	}

	private List<Food> findIngredientsWholeWordMatch(List<Food> searchFoodList, String searchStr) {
		// Foods whose name contains searchStr as a whole word, using the same pattern as
		// weightedCount.
		List<Food> outFoodList = new ArrayList<Food>();
		Pattern p1 = Pattern.compile("\\b" + searchStr.toLowerCase() + "\\b");
		Matcher m1 = null;
		for (Food newFood : searchFoodList) {
			m1 = p1.matcher(newFood.getName());
			if (m1.find()) {
				outFoodList.add(newFood);
			}
		}
		return outFoodList;
	}

	private List<Food> findIngredientsFuzzyMatch(List<Food> searchFoodList, String searchStr) {
		// Uses the same shortened search word and distance as weightedCountFuzzy.
		List<Food> outFoodList = new ArrayList<Food>();
		searchStr = searchStr.substring(0, searchStr.length() - 1).toLowerCase();
		for (Food newFood : searchFoodList) {
			if (getFuzzyIndexOf(newFood.getName(), searchStr, 1) >= 0) {
				outFoodList.add(newFood);
			}
		}
		return outFoodList;
	}
	
	private boolean match(List<String> strList, String str) {
		return strList.contains(str);
	}
	
	private boolean match(List<String> strList1, List<String> strList2) {
		// True when any element of strList2 is in strList1; an empty strList2 gives false.
		for (String str2 : strList2) {
			if ((strList1.contains(str2))) {
				return true;
			}
		}
		return false;
	}
	
	private void addMarkedId(List<Recipe> recipeList) {
		// Appends the ids not yet marked; does nothing without a marked list or recipe list.
		if ((markedIdList == null) || (recipeList == null)) return;
		for (Recipe recipe : recipeList) {
			if (!markedIdList.contains(recipe.getId())) {
				markedIdList.add(recipe.getId());
			}
		}
	}
	
	@Override
	public boolean logoutUser() {
		// send logout request to server
		final String sessionId1 = sessionId;
		final User user1 = user;
		Thread t = new Thread() {
			public void run() {
				try {
					DataTools.logoutUser(sessionId1, user1);
				} catch (Exception e) {
					// do nothing
				}
			}
		};
		t.start();
		// clean up user data
		resetUser();
		return true;
	}
	
	@Override
	public boolean isUserDataUpdated() {
		if (userData.getUpdated() == null) return true; // in updated state if not synchronized
		userData = getUserData();
		return (!userData.getAddedRecipeIds().isEmpty() || !userData.getDeletedRecipeIds().isEmpty() ||
			!userData.getMarkRecipeIds().isEmpty() || !userData.getUnmarkRecipeIds().isEmpty());
	}
	
	private void addToUserData(String recipeId) {
		// Records an id as present in recipeIds and, if marked, in markedIds. An id deleted since
		// the last synchronization and then restored counts as neither added nor deleted: removing
		// x puts it in the deleted list, re-adding finds it there, skips the added list and clears
		// the deleted entry. Otherwise it is queued as added, with a pending mark when marked, and
		// the result is stored.
		if (userData != null) {
			userData = getUserData();
			if (!userData.getRecipeIds().contains(recipeId)) {
				userData.getRecipeIds().add(recipeId);
			}
			if (markedIdList.contains(recipeId) && !userData.getMarkedIds().contains(recipeId)) {
				userData.getMarkedIds().add(recipeId);
			}
			userData.getAddedRecipeIds().remove(recipeId);
			if (!userData.getDeletedRecipeIds().contains(recipeId)) {
				userData.getAddedRecipeIds().add(recipeId);
				if (markedIdList.contains(recipeId)) {
					userData.getMarkRecipeIds().add(recipeId);
					userData.getUnmarkRecipeIds().remove(recipeId);
				}
			}
			userData.getDeletedRecipeIds().remove(recipeId);
			PropertiesBean.storeUserData(userData);
		}
	}
	
	/**
	 * Moves a recipe's mark from its old id to its new one, in the user data and in the marked
	 * list. The marked list is kept free of duplicates.
	 */
	private void moveMarkedId(String orgId, String updatedId) {
		// Runs before the marked list changes, since the user-data update checks that the old id
		// is still marked and the new one not yet.
		updateMarkedInUserData(orgId, updatedId);
		if (markedIdList.contains(orgId) && !markedIdList.contains(updatedId)) {
			markedIdList.remove(orgId);
			markedIdList.add(updatedId);
		}
	}

	private void updateMarkedInUserData(String orgId, String updatedId) {
		// Only adds the new id to markedIds and markRecipeIds; callers remove the old id's entries
		// through removeFromUserData.
		if (userData != null) {
			userData = getUserData();
			if (markedIdList.contains(orgId) && !markedIdList.contains(updatedId)) {
				userData.getMarkedIds().add(updatedId);
				userData.getMarkRecipeIds().add(updatedId);
			}
		}
	}
	
	private void removeFromUserData(String recipeId) {
		// Drops the id from every list; a recipe created and deleted before synchronizing leaves
		// no entry, while one absent from the added list ends up in the deleted list.
		if (userData != null) {
			userData = getUserData();
			userData.getRecipeIds().remove(recipeId);
			userData.getMarkedIds().remove(recipeId);
			userData.getDeletedRecipeIds().remove(recipeId);
			userData.getMarkRecipeIds().remove(recipeId);
			userData.getUnmarkRecipeIds().remove(recipeId);
			// only recipes not added since last synchronization count as deleted
			if (!userData.getAddedRecipeIds().contains(recipeId)) {
				userData.getDeletedRecipeIds().add(recipeId);
			}
			userData.getAddedRecipeIds().remove(recipeId);
			PropertiesBean.storeUserData(userData);
		}
	}
	
	@Override
	public void deleteRecipesById(List<String> recipeIds) throws RaldaFenException {
		List<Recipe> deleteRecipes = new ArrayList<Recipe>();
		for (Recipe recipe : rList) {
			if (recipeIds.contains(recipe.getId())) {
				deleteRecipes.add(recipe);
			}
		}
		deleteRecipes(deleteRecipes);
	}
	
	@Override
	public void markRecipe(String recipeId) {
		markedIdList.remove(recipeId); // ensure only one marked ID entry is added to list
		markedIdList.add(recipeId);
		if (userData != null) {
			userData = getCleanedUserData(recipeId);
			userData.getMarkedIds().remove(recipeId);
			userData.getMarkedIds().add(recipeId);
			userData.getMarkRecipeIds().add(recipeId);
			userData.getUnmarkRecipeIds().remove(recipeId);
			PropertiesBean.storeUserData(userData);
		}
	}
	
	@Override
	public void unmarkRecipe(String recipeId) {
		markedIdList.remove(recipeId);
		if (userData != null) {
			userData = getCleanedUserData(recipeId);
			userData.getUnmarkRecipeIds().add(recipeId);
			userData.getMarkedIds().remove(recipeId);
			userData.getMarkRecipeIds().remove(recipeId);
			PropertiesBean.storeUserData(userData);
		}
	}
	
	@Override
	public void markAllRecipes(List<String> recipeIds) {
		markedIdList.removeAll(recipeIds); // ensure only one marked ID entry is added to list
		markedIdList.addAll(recipeIds);
		if (userData != null) {
			userData = getCleanedUserData(recipeIds);
			userData.getMarkedIds().removeAll(recipeIds);
			userData.getMarkRecipeIds().addAll(recipeIds);
			userData.getMarkedIds().addAll(recipeIds);
			userData.getUnmarkRecipeIds().removeAll(recipeIds);
			PropertiesBean.storeUserData(userData);
		}
	}
	
	@Override
	public void unmarkAllRecipes(List<String> recipeIds) {
		markedIdList.removeAll(recipeIds);
		if (userData != null) {
			userData = getCleanedUserData(recipeIds);
			userData.getUnmarkRecipeIds().addAll(recipeIds);
			userData.getMarkedIds().removeAll(recipeIds);
			userData.getMarkRecipeIds().removeAll(recipeIds);
			PropertiesBean.storeUserData(userData);
		}
	}

	@Override
	public void putAllGroceries(Map<Integer, GroceryBean> groceryMap, Map<Integer, Integer> fgIdMap) {
		this.groceryMap.putAll(groceryMap);
		this.fgIdMap.putAll(fgIdMap);
	}
	
	@Override
	public void setUserDataSynchronized(boolean synched) {
		userDataSynch = synched;
	}
	
	private UserData getCleanedUserData(String recipeId) {
		// Clears pending mark and unmark entries for the id and stores the result, so the caller's
		// next entry is the only pending intent.
		userData = getUserData();
		userData.getMarkRecipeIds().remove(recipeId);
		userData.getUnmarkRecipeIds().remove(recipeId);
		PropertiesBean.storeUserData(userData);
		return userData;
	}
	
	private UserData getCleanedUserData(List<String> recipeIds) {
		userData = getUserData();
		userData.getMarkRecipeIds().removeAll(recipeIds);
		userData.getUnmarkRecipeIds().removeAll(recipeIds);
		PropertiesBean.storeUserData(userData);
		return userData;
	}
	
	private void resetUser() {
		// Clears only in-memory state; nothing is written to PropertiesBean.
		user = null;
		userData = null;
		sessionId = null;
	}

	// replace original recipes in the cookbook with their updated versions
	public void updateRecipes(Map<Recipe, Recipe> updateMap) {
		// Each updated recipe gets a content id derived from its original, takes over its mark and
		// its positions in rList and sourceList, and swaps ids in userData; the original must be
		// in rList. Nothing is rebuilt or saved.
		if (!updateMap.isEmpty()) {
			for (Recipe orgRecipe : updateMap.keySet()) {
				Recipe updatedRecipe = updateMap.get(orgRecipe);
				updatedRecipe.setId(DatabaseTools.updateContentId(orgRecipe.getId()));
				String orgId = orgRecipe.getId();
				String updatedId = updatedRecipe.getId();
				moveMarkedId(orgId, updatedId);
				int index1 = rList.indexOf(orgRecipe);
				int index2 = sourceList.indexOf(DatabaseFactory.createLatestRecipeDb(orgRecipe));
				rList.remove(index1);
				sourceList.remove(index2);
				removeFromUserData(orgRecipe.getId());
				rList.add(index1, updatedRecipe);
				sourceList.add(index2, DatabaseFactory.createLatestRecipeDb(updatedRecipe));
				addToUserData(updatedRecipe.getId());
			}
		}
	}
	
	/**
	 * Refreshes ingredient keywords from current grocery names and replaces the recipes whose
	 * names changed, returning original-to-updated pairs. A stored keyword that differs counts as
	 * a change; a missing one counts only when the grocery name differs from the nutrition name,
	 * e.g. food 42 named "cherry tomato" in groceryMap but "tomatoes" in the table. Otherwise a
	 * missing keyword is filled in without counting as a change.
	 */
	public Map<Recipe, Recipe> updateIngredients(List<Recipe> updateList) {
		Recipe orgRecipe = null;
		String keywords = null;
		Recipe updatedRecipe = null;
		Map<Recipe, Recipe> updateMap = new HashMap<Recipe, Recipe>();
		for (Recipe recipe : updateList) {
			orgRecipe = recipe;
			updatedRecipe = new Recipe(orgRecipe);
			boolean updated = false;
			List<Ingredient> ingredients = updatedRecipe.getIngredients();
			if (ingredients != null) {
				for (Ingredient ingredient : ingredients) {
					if (ingredient.getFoodId() != null) {
						keywords = getKeywords(ingredient.getFoodId());
						if (((ingredient.getKeywords() != null) &&
								!ingredient.getKeywords().equals(keywords)) ||
								((ingredient.getKeywords() == null) &&
										!getKeywordsFromNutrition(ingredient.getFoodId()).equals(keywords))) {
							updated = true;
							ingredient.setKeywords(keywords);
						} else	if (ingredient.getKeywords() == null) {
							ingredient.setKeywords(keywords);
						}
					}
				}
			}
			// Nutrition is recalculated only for changed recipes, before they replace the
			// originals.
			if (updated) {
				NutritionsTools.updateNutritionData(updatedRecipe);
				updateMap.put(orgRecipe, updatedRecipe);
			}
		}
		updateRecipes(updateMap);
		return updateMap;
	}
	
	/******** LINKED FOOD **********/
	
	private void initLinkedFoodMap() {
		// Rebuilds the links from all recipes of the loaded cookbook.
		linkedFoodMap.clear();
		putLinkedFoodMap(rList);
	}
	
	private void putLinkedFoodMap(GroceryBean grocery) {
		// link the grocery when its keywords point to a known nutrition
		Integer orgFoodId = grocery.getFoodId();
		// An ingredient id that is already a key is skipped, and a matched id already claimed
		// keeps its first link.
		if (linkedFoodMap.containsKey(orgFoodId)) return;
		Integer updatedFoodId = RecipeTools.matchFoodByText(namesMap, nameKeys, getKeywords(orgFoodId));
		if ((updatedFoodId != null) && !linkedFoodMap.containsKey(updatedFoodId)) {
			linkedFoodMap.put(updatedFoodId, grocery.getFoodId());
		}
	}
	
	private void putLinkedFoodMap(List<Recipe> recipeList) {
		// link ingredients whose keywords point to a known nutrition
		List<Ingredient> ingredientList = new ArrayList<Ingredient>();
		for (Recipe recipe : recipeList) {
			if (recipe.getIngredients() != null) {
				for (Ingredient ingredient : recipe.getIngredients()) {
					if ((ingredient != null) && (ingredient.getFoodId() != null)) {
						ingredientList.add(ingredient);
					}
				}
			}
		}
		// Sorted by keyword length ascending, so when two ingredients match the same id the one
		// with the shorter name claims it, e.g. "onion" before "onion soup mix".
		Collections.sort(ingredientList, new Comparator<Ingredient>() {
			public int compare(Ingredient ingredient1, Ingredient ingredient2) {
				if (getKeywords(ingredient2.getFoodId()).length() ==
					getKeywords(ingredient1.getFoodId()).length()) {
					return 0;
				}
				if (getKeywords(ingredient2.getFoodId()).length() >
					getKeywords(ingredient1.getFoodId()).length()) {
					return -1;
				} else {
					return 1;
				}
			}
		});
		for (Ingredient ingredient : ingredientList) {
			Integer orgFoodId = ingredient.getFoodId();
			// Key is the matched id and value the ingredient's own food id, as read by
			// suggestNutritionById.
			if (linkedFoodMap.containsKey(orgFoodId)) continue;
			Integer updatedFoodId = RecipeTools.matchFoodByText(namesMap, nameKeys, getKeywords(orgFoodId));
			if ((updatedFoodId != null) && !linkedFoodMap.containsKey(updatedFoodId)) {
				linkedFoodMap.put(updatedFoodId, ingredient.getFoodId());
			}
		}
	}

	/**********************************/
	
	private Recipe getRecipeByName(String name) {
		// Exact, case-sensitive name; the first match or null.
		if (name == null) return null;
		for (Recipe recipe : rList) {
			if (recipe.getName().equals(name)) {
				return recipe;
			}
		}
		return null;
	}
	
}
