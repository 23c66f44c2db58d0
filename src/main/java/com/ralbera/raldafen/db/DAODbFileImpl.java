/*
 * Keeps one cookbook in memory and answers recipe, grocery and nutrition queries against it,
 * working as a DAO. The nutrition food table, group descriptions and exclude words come from
 * bundled resources. A cookbook database object from DatabaseFactory fills two parallel recipe
 * lists (Recipe objects and their database forms), a grocery map, per-food group overrides, marked
 * ids and favourite foods. Every method that reads or edits recipes needs openDemoDatabase, one of
 * the openDatabase methods or newCookbook to run first, because the constructor leaves those
 * fields null. Edits go through saveChanges, which marks the name with " *" and writes the whole
 * cookbook through PropertiesBean.
 */
package com.ralbera.raldafen.db;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

import javax.jnlp.FileContents;

/**
 * DAO backed by cookbook database objects instead of a user account. The user, session and marking
 * methods return fixed values, throw, or do nothing.
 */
public final class DAODbFileImpl implements DAO {

    /**
     * Name passed to PropertiesBean when saving. A trailing " *" is the unsaved-changes marker
     * managed by markDatabaseUpdated.
     */
    private String databaseName;
    /**
     * Kept index-aligned with dbRecipes: position i in one list is position i in the other.
     * updateRating and deleteRecipes rely on this.
     */
    private List<Recipe> recipes;
    /**
     * Database-form recipes that the save methods write directly when no explicit recipe list is
     * given.
     */
    private List dbRecipes;
    private Menu menu;
    /**
     * Food id to GroceryBean for the current cookbook. updateGroceryMap trims it to the foods used
     * by current recipes.
     */
    private Map<Integer, GroceryBean> groceries;
    /**
     * Group id to description, read from groups.db.
     */
    private Map<Integer, String> groupDescriptions;
    /**
     * Per-food group overrides. getGroupId consults these before the food's own group.
     */
    private Map<Integer, Integer> foodGroupIds;
    /**
     * Food id to position in nutritionFoods. With duplicate ids, the last position wins.
     */
    private Map<Integer, Integer> foodIndexById;
    private List<Food> nutritionFoods;
    /**
     * Edited Food objects that take the place of table entries in getNutritionById.
     * favouriteIndexById gives each one's position in this list.
     */
    private List<Food> favouriteFoods;
    private Map<Integer, Integer> favouriteIndexById;
    /**
     * Group ids in display order, built by loadGroups.
     */
    private List<Integer> groups;
    private List<String> markedIds;
    /**
     * Searched with Arrays.binarySearch, so it must be sorted in natural String order for lookups
     * to be reliable.
     */
    private String[] excludeWords;
    private String language;
    /**
     * Base of the match-position scores: a food whose name matches at index k adds MAX_DESC_LEN -
     * k.
     */
    public static final int MAX_DESC_LEN = 215;
    /**
     * Overall name distance must be below this, so at most 3, for a food to pass searchFoods or
     * countFoods.
     */
    public static final int MAX_DIST = 4;
    /**
     * Static, so it is shared by every instance. It is loaded for the default locale; only
     * updateLanguage switches it to a given language.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("lang");
    /**
     * Positions into the sorted array of group ids, not group ids themselves. The largest entry is
     * 24, so groups.db must hold at least 25 keys.
     */
    public static final int[] DEFAULT_GROUP_ORDER = {
        10, 15, 8, 16, 12, 9, 4, 14, 6, 17, 21, 0, 1, 3, 5, 20, 23, 13, 7, 11, 19, 2, 22, 18, 24
    };

    /**
     * Loads the nutrition table before the groups and creates the grocery, favourite and
     * group-override maps. recipes, dbRecipes, markedIds and databaseName stay null until a
     * cookbook is opened or created.
     */
    public DAODbFileImpl(String language) {
        this.language = language;
        RecipeTools.updateLanguage(language);
        FrameTools.updateLanguage(language);
        loadNutritions();
        groceries = new HashMap();
        favouriteIndexById = new HashMap();
        favouriteFoods = new ArrayList();
        foodGroupIds = new HashMap();
        loadGroups();
    }

    @Override
    public User registerUser(User user) {
        return null;
    }

    @Override
    public boolean loginUser(User user) {
        return false;
    }

    @Override
    public void synchRecipes() {
    }

    @Override
    public User getUser() {
        return null;
    }

    @Override
    public void setUser(User user) {
    }

    @Override
    public UserData getUserData() {
        return null;
    }

    @Override
    public boolean hasUserData() {
        return false;
    }

    /**
     * Replaces the static bundle for the new locale, passes the language to the tool classes and
     * rebuilds the group order.
     */
    @Override
    public void updateLanguage(String language) {
        this.language = language;
        bundle = ResourceBundle.getBundle("lang", new Locale(language));
        RecipeTools.updateLanguage(language);
        FrameTools.updateLanguage(language);
        loadGroups();
    }

    /**
     * Copies the given list and rebuilds the id-to-position map in the same order. For example,
     * [A(id 7), B(id 9)] gives {7:0, 9:1}; a repeated id keeps its later position.
     */
    private void updateFavourites(List<Food> favourites) {
        favouriteFoods.clear();
        favouriteFoods.addAll(favourites);
        favouriteIndexById.clear();
        int i = 0;
        for (Food next : favourites) {
            favouriteIndexById.put(next.getId(), i++);
        }
    }

    /**
     * Reads the serialized food list and indexes each food id by its position, so a Food is found
     * by id without scanning.
     */
    private void loadNutritions() {
        nutritionFoods = (List<Food>) DataTools.readDatabase(getClass().getResourceAsStream("nutritions.db"));
        foodIndexById = new HashMap();
        int i = 0;
        for (Food next : nutritionFoods) {
            foodIndexById.put(next.getId(), i++);
        }
    }

    /**
     * Sorts the group ids read from groups.db, then picks them by the positions in
     * DEFAULT_GROUP_ORDER. With 25 keys, groups starts with the eleventh smallest id (position 10)
     * and ends with the largest (position 24).
     */
    private void loadGroups() {
        groupDescriptions = (Map) DataTools.readDatabase(getClass().getResourceAsStream("groups.db"));
        excludeWords = (String[]) DataTools.readDatabase(getClass().getResourceAsStream("exclude.db"));
        groups = new ArrayList();
        Integer[] array;
        Arrays.sort(array = groupDescriptions.keySet().toArray(new Integer[0]));
        for (int n : DEFAULT_GROUP_ORDER) {
            groups.add(array[n]);
        }
    }

    /**
     * Fetches the demo cookbook with the arguments shown. If nothing is returned, it reports the
     * message and falls back to an empty cookbook. Otherwise it loads every cookbook structure and
     * stores the name returned by PropertiesBean.updateData. Format errors are rethrown wrapped in
     * RaldaFenException.
     */
    @Override
    public void openDemoDatabase() throws RaldaFenException {
        try {
            Object db = DatabaseFactory.downloadDatabase(30, language);
            if (db == null) {
                FrameTools.showException(bundle.getString("Demo_cookbook_not_opened"));
                newCookbook();
                return;
            }
            // A generated name is used because the downloaded database has no file name of its
            // own.
            databaseName = DataTools.generateNewFilename();
            markedIds = DatabaseTools.getMarkedIdList(db);
            dbRecipes = DatabaseTools.getDbList(db);
            // The maps are cleared and refilled rather than replaced, so references already handed
            // out by getGroceryMap still see the new contents.
            groceries.clear();
            foodGroupIds.clear();
            groceries.putAll(DatabaseTools.getGroceryMap(db));
            foodGroupIds.putAll(DatabaseTools.getFgIdMap(db));
            updateFavourites(DatabaseTools.getUpdatedFood(db));
            loadRecipes();
            databaseName = PropertiesBean.updateData(databaseName, db, true);
            // The name from updateData is passed through DataTools.getCorrected before it is
            // recorded, unlike in openDatabase(FileContents).
            PropertiesBean.setDatabaseName(DataTools.getCorrected(databaseName));
            PropertiesBean.store();
        } catch (WrongDataFormatException ex) {
            throw new RaldaFenException(ex);
        }
    }

    /**
     * Loads a cookbook from file contents with the same field sequence as the demo path. Here
     * properties are stored before loadRecipes converts the recipes. I/O errors are reduced to
     * their text inside RaldaFenException.
     */
    @Override
    public void openDatabase(FileContents file) throws RaldaFenException {
        try {
            Object db = DatabaseFactory.createDatabase("cookbook", file.getInputStream(), false);
            markedIds = DatabaseTools.getMarkedIdList(db);
            dbRecipes = DatabaseTools.getDbList(db);
            groceries.clear();
            foodGroupIds.clear();
            groceries.putAll(DatabaseTools.getGroceryMap(db));
            foodGroupIds.putAll(DatabaseTools.getFgIdMap(db));
            updateFavourites(DatabaseTools.getUpdatedFood(db));
            databaseName = file.getName();
            databaseName = PropertiesBean.updateData(databaseName, db, true);
            PropertiesBean.setDatabaseName(databaseName);
            PropertiesBean.store();
            loadRecipes();
        } catch (IOException ex) {
            throw new RaldaFenException(ex.toString());
        } catch (WrongDataFormatException ex) {
            throw new RaldaFenException(ex);
        }
    }

    /**
     * Opens a cookbook by name through the WebStart or offline factory, depending on
     * PropertiesBean. A null result falls back to a new cookbook. Unlike the other open paths,
     * success does not update PropertiesBean.
     */
    @Override
    public void openDatabase(String file, boolean recipes) throws RaldaFenException {
        try {
            databaseName = file;
            // Reset first so dbRecipes holds an empty list if the factory call throws before it is
            // reassigned.
            dbRecipes = new ArrayList();
            Object db;
            if (PropertiesBean.isWebStartMode()) {
                db = DatabaseFactory.createDatabase("cookbook", databaseName);
            } else {
                db = DatabaseFactory.createDatabaseOffline("cookbook", databaseName);
            }
            if (db == null) {
                FrameTools.showException(bundle.getString("Cookbook_not_opened"));
                newCookbook();
                return;
            }
            markedIds = DatabaseTools.getMarkedIdList(db);
            dbRecipes = DatabaseTools.getDbList(db);
            groceries.clear();
            foodGroupIds.clear();
            groceries.putAll(DatabaseTools.getGroceryMap(db));
            foodGroupIds.putAll(DatabaseTools.getFgIdMap(db));
            updateFavourites(DatabaseTools.getUpdatedFood(db));
            loadRecipes();
        } catch (WrongDataFormatException ex) {
            throw new RaldaFenException(ex);
        } catch (Exception ex) {
            openDemoDatabase();
        }
    }

    /**
     * Imports a recipes database into the open cookbook and returns the imported Recipe objects.
     * recipes, dbRecipes and databaseName must already be set by an open or new call. The imports
     * become marked, and the whole cookbook is saved.
     */
    @Override
    public List<Recipe> openRecipes(FileContents file) throws RaldaFenException {
        List<Recipe> result = new ArrayList();
        try {
            Object db = DatabaseFactory.createDatabase("recipes", file.getInputStream(), true);
            List dbRecipeList = DatabaseTools.getDbList(db);
            for (Object o : dbRecipeList) {
                // Each imported database-form recipe gets its id rewritten through
                // DatabaseTools.updateContentId before conversion, so the Recipe objects carry the
                // new ids.
                String id = DatabaseTools.getId(o);
                id = DatabaseTools.updateContentId(id);
                DatabaseTools.setId(o, id);
            }
            dbRecipes.addAll(dbRecipeList);
            // Merging through the imported map lets existing entries win on shared ids while new
            // ids are added. For example, current {5:salt} and imported {5:sea salt, 8:flour} give
            // {5:salt, 8:flour}.
            Map map = DatabaseTools.getGroceryMap(db);
            map.putAll(groceries);
            groceries.putAll(map);
            // Group overrides are merged the same way: the cookbook's own values take precedence.
            map = DatabaseTools.getFgIdMap(db);
            map.putAll(foodGroupIds);
            foodGroupIds.putAll(map);
            result = toRecipes(dbRecipeList);
            recipes.addAll(result);
        } catch (WrongDataFormatException ex) {
            throw new RaldaFenException(ex);
        } catch (IOException ex) {
            throw new RaldaFenException(ex.toString());
        }
        // The " *" suffix is applied only once, however many imports run.
        if (!databaseName.endsWith(" *")) {
            databaseName += " *";
        }
        addMarkedIds(result);
        // Passing the full recipes list makes saveDatabase rebuild every database form from the
        // Recipe objects.
        saveDatabase(databaseName, recipes, true);
        return result;
    }

    @Override
    public void saveTempDatabase() {
    }

    /**
     * With a null list, it writes the current dbRecipes and recipes. Otherwise it builds fresh
     * database forms from the given recipes. Only groceries and group overrides for foods those
     * recipes use are included. The name returned by PropertiesBean.updateData becomes
     * databaseName. Format errors surface as unchecked exceptions.
     */
    @Override
    public void saveDatabase(String file, List<Recipe> allRecipes, boolean display) {
        try {
            List dbList;
            if (allRecipes == null) {
                dbList = dbRecipes;
                allRecipes = recipes;
            } else {
                dbList = new ArrayList();
                for (Recipe recipe : allRecipes) {
                    dbList.add(DatabaseFactory.createLatestRecipeDb(recipe));
                }
            }
            databaseName = PropertiesBean.updateData(file,
                    DatabaseFactory.createDatabase("cookbook",
                            dbList, null, getGroceries(allRecipes), collectFoodGroups(allRecipes), markedIds, favouriteFoods), display);
            PropertiesBean.setDatabaseName(databaseName);
            PropertiesBean.store();
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Saves under the current name when PropertiesBean already knows the corrected name. Otherwise
     * it routes to saveDatabaseAs.
     */
    @Override
    public void saveDatabase(boolean display) {
        if (PropertiesBean.hasDatabase(DataTools.getCorrected(databaseName))) {
            try {
                Object db = DatabaseFactory.createDatabase("cookbook",
                        dbRecipes, null, getGroceries(recipes), collectFoodGroups(recipes), markedIds, favouriteFoods);
                // The uncorrected databaseName is passed here, although the lookup above used the
                // corrected form.
                databaseName = PropertiesBean.saveData(databaseName, db);
                PropertiesBean.setDatabaseName(databaseName);
                PropertiesBean.store();
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            saveDatabaseAs(databaseName);
        }
    }
    
    /**
     * Corrects the name, builds the cookbook and passes it to DataTools.saveFile. Properties are
     * updated only when saveFile returns a non-null name, which then becomes databaseName.
     */
    @Override
    public void saveDatabaseAs(String file) {
        try {
            file = DataTools.getCorrected(file);
            Object db = DatabaseFactory.createDatabase("cookbook",
                    dbRecipes, null, getGroceries(recipes), collectFoodGroups(recipes), markedIds, favouriteFoods);
            file = DataTools.saveFile(null, file, db, "db", "", false);
            if (file != null) {
                databaseName = PropertiesBean.saveDataAs(file, db);
                PropertiesBean.setDatabaseName(databaseName);
                PropertiesBean.store();
            }
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes the given recipes, or all current ones when null, as a separate recipes database.
     * Every written recipe id is listed as marked, and the favourites list is empty. The filename
     * is generated from the argument before a null list is replaced.
     */
    @Override
    public void saveRecipesAs(List<Recipe> allRecipes) {
        String name = DataTools.generateNewRecipesFilename(allRecipes);
        List dbList;
        if (allRecipes == null) {
            dbList = dbRecipes;
            allRecipes = recipes;
        } else {
            dbList = new ArrayList();
            for (Recipe recipe : allRecipes) {
                dbList.add(DatabaseFactory.createLatestRecipeDb(recipe));
            }
        }
        Object db;
        try {
            db = DatabaseFactory.createDatabase("recipes",
                    dbList, null, getGroceries(allRecipes), collectFoodGroups(allRecipes), DataTools.getIds(allRecipes), new ArrayList());
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
        DataTools.saveFile(null, name, db, "db", "", false);
    }

    /**
     * Builds the same recipes database as saveRecipesAs but returns it instead of writing it. The
     * generated filename is discarded.
     */
    @Override
    public Object getRecipesDb(List<Recipe> allRecipes) {
        DataTools.generateNewRecipesFilename(allRecipes);
        List dbList;
        if (allRecipes == null) {
            dbList = dbRecipes;
            allRecipes = recipes;
        } else {
            dbList = new ArrayList();
            for (Recipe recipe : allRecipes) {
                dbList.add(DatabaseFactory.createLatestRecipeDb(recipe));
            }
        }
        try {
            return DatabaseFactory.createDatabase("recipes",
                    dbList, null, getGroceries(allRecipes), collectFoodGroups(allRecipes), DataTools.getIds(allRecipes), new ArrayList());
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void newCookbook(String file) {
    }

    /**
     * Starts an empty cookbook under a generated name and resets every per-cookbook structure.
     * loadRecipes runs on the new database's list, so recipes matches dbRecipes.
     */
    @Override
    public void newCookbook() throws RaldaFenException {
        try {
            String name = DataTools.generateNewFilename();
            Object db = DatabaseFactory.createDatabase("cookbook");
            dbRecipes = DatabaseTools.getDbList(db);
            markedIds = DatabaseTools.getMarkedIdList(db);
            loadRecipes();
            groceries.clear();
            // foodGroupIds gets a new map here, while the other open paths clear the existing one.
            foodGroupIds = new HashMap();
            favouriteIndexById.clear();
            favouriteFoods.clear();
            databaseName = PropertiesBean.updateData(name, db, true);
            PropertiesBean.setDatabaseName(DataTools.getCorrected(databaseName));
            PropertiesBean.store();
        } catch (WrongDataFormatException ex) {
            throw new RaldaFenException(ex);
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
        return databaseName;
    }

    @Override
    public String getKeywords(Integer foodId) {
        return getKeywords(foodId, false);
    }

    /**
     * Resolves a display name for a food id. If onlyDb is set and the food has no grocery entry,
     * the name comes from the menu's grocery map, so a menu holding that id must be set. Otherwise
     * the grocery name is used, then the last keyword of the Food (favourite first), then "".
     */
    @Override
    public String getKeywords(Integer foodId, boolean onlyDb) {
        if (onlyDb && !groceries.containsKey(foodId)) {
            return menu.getGroceryMap().get(foodId).getName();
        }
        if (groceries.containsKey(foodId)) {
            return groceries.get(foodId).getName();
        }
        Food food = getNutritionById(foodId);
        if (food != null) {
            List<String> keywords = food.getKeywords();
            return keywords.get(keywords.size() - 1);
        }
        return "";
    }

    /**
     * Replaces uiRecipe with newRecipe at the same positions in both lists. The new id is derived
     * from the old id, and the image id part is also updated when the icon content is a different
     * object (!= compares references). Saving runs before the grocery map is trimmed.
     */
    @Override
    public void updateRecipe(Recipe uiRecipe, Recipe newRecipe, boolean display) {
        String oldId = uiRecipe.getId();
        String keywordsId = DatabaseTools.updateContentId(oldId);
        if (uiRecipe.getIconContent() != newRecipe.getIconContent()) {
            keywordsId = DatabaseTools.updateImageId(keywordsId);
        }
        newRecipe.setId(keywordsId);
        int index = recipes.indexOf(uiRecipe);
        // The database-form position is found by equality with a freshly built form of uiRecipe,
        // so it depends on that form's equals matching the stored one.
        int intIndex = dbRecipes.indexOf(DatabaseFactory.createLatestRecipeDb(uiRecipe));
        recipes.remove(index);
        dbRecipes.remove(intIndex);
        DatabaseFactory.updateFields(newRecipe);
        recipes.add(index, newRecipe);
        dbRecipes.add(intIndex, DatabaseFactory.createLatestRecipeDb(newRecipe));
        saveChanges(display);
        updateGroceryMap();
    }

    @Override
    public void updateRecipes(Recipe recipe, Map<Integer, GroceryBean> changedIds) {
    }

    /**
     * Renews the recipe's id and copies id and rating into the stored Recipe and into the database
     * form at the same index, which relies on the two lists staying aligned. Nothing is saved
     * here.
     */
    @Override
    public void updateRating(Recipe recipe, boolean synch) throws RaldaFenException {
        int index = recipes.indexOf(recipe);
        recipe.setId(DatabaseTools.updateContentId(recipe.getId()));
        recipes.get(index).setId(recipe.getId());
        recipes.get(index).setRating(recipe.getRating());
        try {
            DatabaseTools.updateRecipeId(dbRecipes, index, recipe.getId());
            DatabaseTools.updateRecipeRating(dbRecipes, index, recipe.getRating());
        } catch (WrongDataFormatException ex) {
            throw new RaldaFenException(ex);
        }
    }

    /**
     * Returns the positions the recipes had before any removal. For example, removing [a, c] from
     * [a, b, c] returns [0, 2]. The removal pass then takes a from 0 and c from 1, removing from
     * both lists at each index to keep them aligned. A null argument returns null without saving.
     */
    @Override
    public Integer[] deleteRecipes(List<Recipe> recipesToRemove) {
        if (recipesToRemove == null) {
            return null;
        }
        List resultList = new ArrayList();
        int index;
        for (Recipe r : recipesToRemove) {
            index = recipes.indexOf(r);
            if (index >= 0) {
                resultList.add(index);
            }
        }
        for (Recipe r : recipesToRemove) {
            index = recipes.indexOf(r);
            recipes.remove(index);
            dbRecipes.remove(index);
        }
        saveChanges(true);
        updateGroceryMap();
        return (Integer[]) resultList.toArray(new Integer[0]);
    }

    /**
     * Assigns an id and derived fields, appends to both lists in the same order and updates
     * groceries before saving. Format errors surface as unchecked exceptions.
     */
    @Override
    public void createRecipe(Recipe recipe) {
        try {
            DatabaseTools.updateRecipeId(recipe);
            DatabaseFactory.updateFields(recipe);
            recipes.add(recipe);
            dbRecipes.add(DatabaseFactory.createLatestRecipeDb(recipe));
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
        updateGroceryMap();
        saveChanges(true);
    }

    /**
     * Filters the current recipes. Every word of criteria.getName() must appear in the lowercased
     * recipe name; empty words left by adjacent separators match everything. With forward set,
     * only this name test applies. Otherwise each non-empty criterion list must also pass, and an
     * empty list imposes no restriction. A null criteria returns null.
     */
    @Override
    public List<Recipe> findRecipes(RecipeSpec criteria, boolean forward) {
        if (criteria == null) {
            return null;
        }
        int lowCalories = Integer.parseInt(Recipe.getSelectedCaloriesInterval(0));
        int highCalories = Integer.parseInt(Recipe.getSelectedCaloriesInterval(1));
        List<Recipe> resultList = new ArrayList();
        List<String> nameList = null;
        if (criteria.getName().length() != 0) {
            nameList = Arrays.asList(criteria.getName().toLowerCase().split("[\\p{Punct}\\p{Blank}]"));
        }
        for (Recipe recipe : recipes) {
            boolean found = true;
            if (nameList != null) {
                for (String filterName : nameList) {
                    if (!recipe.getName().toLowerCase().contains(filterName)) {
                        found = false;
                    }
                }
            }
            if (forward) {
                if (found) {
                    resultList.add(recipe);
                }
                continue;
            }
            // Name-list entries are alternatives: the recipe needs to start with just one of them.
            if (!criteria.getNameList().isEmpty()) {
                boolean nameFound = false;
                String recipeName = recipe.getName().toLowerCase();
                for (String name : criteria.getNameList()) {
                    if (recipeName.startsWith(name.toLowerCase())) {
                        nameFound = true;
                        break;
                    }
                }
                if (!nameFound) {
                    found = false;
                }
            }
            if (!criteria.getType().isEmpty()) {
                if (!containsAny(criteria.getType(), recipe.getTypes())) {
                    found = false;
                }
            }
            // A calorie list of exactly three entries imposes no restriction. Otherwise the recipe
            // needs nutrition facts in at least one selected band. With bounds 300 and 600, 450
            // calories passes ["medium"] and fails ["low"].
            if (!criteria.getCalories().isEmpty()) {
                if (criteria.getCalories().size() != 3) {
                    boolean caloriesFound = false;
                    NutritionFactsBean nutritionFacts = recipe.getSelectedNutritionFacts();
                    if (nutritionFacts != null) {
                        // The cast truncates, so 299.9 counts as 299 and falls in the low band
                        // when the low bound is 300.
                        int calories = (int) nutritionFacts.getCal();
                        for (String calorieType : criteria.getCalories()) {
                            if (calorieType.equals("low")) {
                                if (calories < lowCalories) {
                                    caloriesFound = true;
                                }
                                continue;
                            }
                            if (calorieType.equals("medium")) {
                                if (calories >= lowCalories && calories < highCalories) {
                                    caloriesFound = true;
                                }
                                continue;
                            }
                            if (calorieType.equals("high")) {
                                if (calories >= highCalories) {
                                    caloriesFound = true;
                                }
                            }
                        }
                    }
                    if (!caloriesFound) {
                        found = false;
                    }
                }
            }
            if (!criteria.getCookTime().isEmpty()) {
                if (!criteria.getCookTime().contains(
                        recipe.getCookTime())) {
                    found = false;
                }
            }
            if (!criteria.getRating().isEmpty()) {
                if (!criteria.getRating().contains(
                        recipe.getRating())) {
                    found = false;
                }
            }
            // The recipe passes if it is flagged for at least one selected meal.
            if (!criteria.getMeals().isEmpty()
                    && (!recipe.getBreakfast() || !criteria.getMeals().contains(Menu.Meal.BREAKFAST))
                    && (!recipe.getLunch() || !criteria.getMeals().contains(Menu.Meal.LUNCH))
                    && (!recipe.getDinner() || !criteria.getMeals().contains(Menu.Meal.DINNER))) {
                found = false;
            }
            // A recipe passes if any criterion matches any of its ingredients. A match needs the
            // criterion's words and the accepted words of the ingredient's keyword name to be the
            // same set: "brown rice" matches keywords "rice brown", while "rice" does not match
            // "brown rice". Recipes with a null ingredient list skip this test.
            if (!criteria.getIngredients().isEmpty() && recipe.getIngredients() != null) {
                boolean ingredientFound = false;
                for (String ingredientName1 : criteria.getIngredients()) {
                    for (Ingredient ingredient : recipe.getIngredients()) {
                        if (ingredient != null) {
                            Set<String> foodKeywords = new HashSet();
                            Set<String> nameKeywords = new HashSet(Arrays.asList(ingredientName1.split(" ")));
                            String[] foodNames = getKeywords(ingredient.getFoodId()).split(" ");
                            for (String word : foodNames) {
                                if (NutritionsTools.accept(word)) {
                                    foodKeywords.add(word);
                                }
                            }
                            ingredientFound = foodKeywords.containsAll(nameKeywords) && foodKeywords.size() == nameKeywords.size();
                        }
                        if (ingredientFound) {
                            break;
                        }
                    }
                    if (ingredientFound) {
                        break;
                    }
                }
                if (!ingredientFound) {
                    found = false;
                }
            }
            if (found) {
                resultList.add(recipe);
            }
        }
        return resultList;
    }

    /**
     * Linear scan that returns the first recipe with an equal id. A null or empty id returns null.
     */
    @Override
    public Recipe getRecipeById(String contentId) {
        if (contentId == null || contentId.length() == 0) {
            return null;
        }
        for (Recipe recipe : recipes) {
            if (recipe.getId().equals(contentId)) {
                return recipe;
            }
        }
        return null;
    }

    @Override
    public List<Recipe> getRecipesByFoodId(Integer foodId) {
        return new ArrayList();
    }

    @Override
    public List<Recipe> getAllRecipes() {
        return recipes;
    }

    /**
     * Distinct ingredient names; the HashSet does not keep recipe order.
     */
    @Override
    public List<String> getAllIngredients() {
        Set<String> ingredients = new HashSet();
        for (Recipe recipe : recipes) {
            for (Ingredient ingredient : recipe.getIngredients()) {
                ingredients.add(ingredient.getName());
            }
        }
        return new ArrayList(ingredients);
    }

    /**
     * Distinct base-table Food objects for ingredients that have a food id. Favourite overrides
     * are not applied, and every such id must be in foodIndexById.
     */
    @Override
    public List<Food> getFoodIngredients() {
        Set<Food> ingredients = new HashSet();
        for (Recipe recipe : recipes) {
            for (Ingredient ingredient : recipe.getIngredients()) {
                Integer id = ingredient.getFoodId();
                if (id != null) {
                    ingredients.add(nutritionFoods.get(foodIndexById.get(id)));
                }
            }
        }
        return new ArrayList(ingredients);
    }

    /**
     * A favourite override applies only to ids present in the base table. A favourite whose id is
     * missing there is never returned.
     */
    @Override
    public Food getNutritionById(Integer foodId) {
        if (foodIndexById.containsKey(foodId)) {
            if (favouriteIndexById.containsKey(foodId)) {
                return favouriteFoods.get(favouriteIndexById.get(foodId));
            }
            return nutritionFoods.get(foodIndexById.get(foodId));
        }
        return null;
    }

    /**
     * Looks up by position in the base table, then applies any favourite override for that food's
     * id.
     */
    @Override
    public Food getNutritionByIndex(int index) {
        return getNutritionById(nutritionFoods.get(index).getId());
    }

    /**
     * An id missing from the table yields null, and unboxing it throws NullPointerException.
     */
    @Override
    public int getNutritionIndex(Integer id) {
        return foodIndexById.get(id);
    }

    @Override
    public int getNutritionTotalSize() {
        return nutritionFoods.size();
    }

    @Override
    public List<Food> findNutritionData(String searchCriteria, boolean strict) {
        return searchFoods(searchCriteria, nutritionFoods, strict);
    }

    /**
     * Searches only the foods used by current recipes, taken from getFoodIngredients.
     */
    @Override
    public List<Food> findNutritionDataInFavourites(String searchCriteria, boolean strict) {
        return searchFoods(searchCriteria, getFoodIngredients(), strict);
    }

    @Override
    public int countNutritionData(String searchCriteria, boolean strict) {
        return countFoods(searchCriteria, nutritionFoods, strict);
    }

    @Override
    public int countNutritionDataInFavourites(String searchCriteria, boolean strict) {
        return countFoods(searchCriteria, getFoodIngredients(), strict);
    }

    /**
     * Removes excluded words, then unit words, each as whole-word matches replaced by a space. It
     * then extracts keywords scored against the nutrition table. If none remain, it cleans digits
     * and punctuation and falls back to the food name at the smallest edit distance.
     */
    @Override
    public String filterIngredientsKeywords(String name, boolean strict) {

        String unwantedWords = "";

        for (String word : RecipeTools.EXCLUDED_WORDS) {
            unwantedWords += word + "|";
        }
        // Words [x, y] become "(x|y)+". The list must hold at least one word, since removing the
        // trailing bar from an empty string throws StringIndexOutOfBoundsException. Words are
        // inserted unquoted, so they are read as regex syntax.
        unwantedWords = "(" + unwantedWords.substring(0, unwantedWords.length() - 1) + ")+";

        String keywords;

        name = name.replaceAll("\\b" + unwantedWords + "\\b", " ");
        // Each match becomes a space, so the length is zero here only when name arrived empty.
        if (name.length() == 0) {
            return name;
        }

        unwantedWords = "";
        for (String word : RecipeTools.ING_UNITS) {
            unwantedWords += word + "|";
        }
        unwantedWords = "(" + unwantedWords.substring(0, unwantedWords.length() - 1) + ")+";
        name = name.replaceAll("\\b" + unwantedWords + "\\b", " ");
        if (name.length() == 0) {
            return name;
        }

        keywords = extractKeywords(name, strict);
        if (keywords.length() == 0) {
            keywords = name.replaceAll("[0-9]", " ");
            keywords = keywords.replaceAll("[\\p{Punct}\\p{Blank}]+", " ");
            keywords = keywords.trim();
            // The distance search over the whole table runs only when NutritionsTools finds at
            // least one keyword in the cleaned text.
            if (!NutritionsTools.createKeywordsList(keywords).isEmpty()) {
                keywords = findKeywordsUsingLD(keywords);
            }
        }

        return keywords;
    }

    /**
     * Scores each lowercased word longer than two characters against the whole nutrition table;
     * excluded words score 0. It orders the words by descending score, then narrows them with
     * buildKeywordPhrase. For "chicken breast raw" scored 5000, 3000 and 0, the order is chicken,
     * breast, raw.
     */
    private String extractKeywords(String ingredients, boolean strict) {
        String[] words;
        ingredients = ingredients.replaceAll("[0-9]", " ");
        ingredients = ingredients.replaceAll("\\p{Punct}", " ");
        ingredients = ingredients.trim();
        words = ingredients.toLowerCase().split("[\\p{Punct}\\p{Blank}]");
        LinkedList<Integer> weights = new LinkedList();
        LinkedList<String> wordList = new LinkedList();
        List<Food> searchData = nutritionFoods;
        for (int i = 0; i < words.length; i++) {
            String word = words[i].trim();
            if (word.length() > 2) {
                int weight = 0;
                if (Arrays.binarySearch(excludeWords, word) < 0) {
                    if (strict) {
                        weight = scoreFuzzy(searchData, word);
                    } else {
                        weight = scoreWholeWord(searchData, word);
                    }
                }
                weights.add(weight);
                wordList.add(word);
            }
        }
        Set<String> keywords = new LinkedHashSet();
        while (wordList.size() > 0) {
            // indexOf returns the first maximum, so tied words keep their original order. The
            // LinkedHashSet keeps only the first, highest-ranked copy of a repeated word.
            int index = weights.indexOf(Collections.max(weights));
            keywords.add(wordList.get(index));
            wordList.remove(index);
            weights.remove(index);
        }
        ingredients = buildKeywordPhrase(keywords, strict);
        words = ingredients.split("[\\p{Punct}\\p{Blank}]");
        // A phrase that is a single excluded word is treated as no result.
        if (words.length == 1 && Arrays.binarySearch(excludeWords, words[0]) >= 0) {
            return "";
        }
        return ingredients;
    }

    /**
     * For each food, NutritionsTools returns a keyword string at index 0 and its distance at index
     * 1. The keyword with the smallest distance is kept. The strict comparison lets the earliest
     * food win ties, and the result is null when the table is empty.
     */
    @Override
    public String findKeywordsUsingLD(String name) {
        String result = null;
        int min = Integer.MAX_VALUE;
        List list;
        for (Food food : nutritionFoods) {
            list = NutritionsTools.getIngredientsKeywords(name, food.getName());
            if (((Integer) list.get(1)) < min) {
                min = ((Integer) list.get(1));
                result = (String) list.get(0);
            }
        }
        return result;
    }

    /**
     * Returns the live list, so callers share it until updateLanguage rebuilds it.
     */
    @Override
    public List<Integer> getGroups() {
        return groups;
    }

    /**
     * The group at the last position of the display order.
     */
    @Override
    public Integer getDefaultGroup() {
        return groups.get(groups.size() - 1);
    }

    @Override
    public String getGroupDescription(Integer groupId) {
        return groupDescriptions.get(groupId);
    }

    @Override
    public Map<Integer, GroceryBean> getGroceryMap() {
        return groceries;
    }

    /**
     * Builds groceries for the given recipes without changing state. Recipes equal to one in the
     * cookbook take names from the cookbook's grocery map. Other recipes take them from the
     * supplied map. Anything unresolved gets a new GroceryBean named by getKeywords.
     */
    @Override
    public Map<Integer, GroceryBean> getGroceries(List<Recipe> recipeList, Map<Integer, GroceryBean> groceryMap) {
        Map<Integer, GroceryBean> result = new HashMap();
        for (Recipe recipe : recipeList) {
            if (recipe.getIngredients() != null) {
                for (Ingredient ingredient : recipe.getIngredients()) {
                    if (ingredient != null) {
                        Integer foodId = ingredient.getFoodId();
                        boolean customized = true;
                        if (recipes.contains(recipe)) {
                            if (groceries.containsKey(foodId)) {
                                result.put(foodId, groceries.get(foodId));
                                customized = false;
                            }
                        } else if (groceryMap.containsKey(foodId)) {
                            result.put(foodId, groceryMap.get(foodId));
                            customized = false;
                        }
                        if (customized) {
                            result.put(foodId, new GroceryBean(foodId, getKeywords(foodId)));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same as the two-argument form, but only the cookbook's grocery map is consulted before a new
     * GroceryBean is made.
     */
    @Override
    public Map<Integer, GroceryBean> getGroceries(List<Recipe> recipeList) {
        Map<Integer, GroceryBean> result = new HashMap();
        for (Recipe recipe : recipeList) {
            if (recipe.getIngredients() != null) {
                for (Ingredient ingredient : recipe.getIngredients()) {
                    if (ingredient != null) {
                        Integer foodId = ingredient.getFoodId();
                        if (groceries.containsKey(foodId)) {
                            result.put(foodId, groceries.get(foodId));
                            continue;
                        }
                        result.put(foodId, new GroceryBean(foodId, getKeywords(foodId)));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the grocery map to hold exactly the food ids used by current recipes, keeping
     * existing names. Entries for foods no longer used are dropped. Each recipe's ingredient list
     * is iterated directly, so it must be non-null.
     */
    @Override
    public void updateGroceryMap() {
        Map<Integer, GroceryBean> result = new HashMap();
        for (Recipe recipe : recipes) {
            for (Ingredient ingredient : recipe.getIngredients()) {
                Integer foodId = ingredient.getFoodId();
                if (foodId != null) {
                    if (groceries.containsKey(foodId)) {
                        result.put(foodId, groceries.get(foodId));
                        continue;
                    }
                    result.put(foodId, new GroceryBean(foodId, getKeywords(foodId)));
                }
            }
        }
        groceries.clear();
        groceries.putAll(result);
    }

    @Override
    public void putGrocery(Integer foodId, GroceryBean grocery) {
        groceries.put(foodId, grocery);
    }

    @Override
    public GroceryBean getGrocery(Integer foodId) {
        return groceries.get(foodId);
    }

    /**
     * Records the item's group as an override and renames the existing grocery entry, which must
     * be present. Afterwards it trims the map and saves without display. A null item or food id
     * does nothing.
     */
    @Override
    public void updateGrocery(GroceryItemBean item) {
        if (item == null || item.getFoodId() == null) {
            return;
        }
        foodGroupIds.put(item.getFoodId(), item.getGroupId());
        groceries.get(item.getFoodId()).setName(item.getName());
        updateGroceryMap();
        saveChanges(false);
    }

    /**
     * Adds entries for one recipe's foods. The current map is preferred, then the supplied map,
     * then a new GroceryBean. Nothing is removed.
     */
    @Override
    public void addToGroceryMap(Recipe recipe, Map<Integer, GroceryBean> onlyInDbGroceries) {
        Map<Integer, GroceryBean> result = new HashMap();
        for (Ingredient ingredient : recipe.getIngredients()) {
            Integer foodId = ingredient.getFoodId();
            if (foodId != null) {
                if (groceries.containsKey(foodId)) {
                    result.put(foodId, groceries.get(foodId));
                    continue;
                }
                if (onlyInDbGroceries.containsKey(foodId)) {
                    result.put(foodId, onlyInDbGroceries.get(foodId));
                    continue;
                }
                result.put(foodId, new GroceryBean(foodId, getKeywords(foodId)));
            }
        }
        groceries.putAll(result);
    }

    @Override
    public void putAllGroceries(Map<Integer, GroceryBean> groceryMap, Map<Integer, Integer> groupIds) {
    }

    /**
     * Uses the override when present. Otherwise the food must exist in the table, because its Food
     * supplies the group.
     */
    @Override
    public Integer getGroupId(Integer foodId) {
        if (foodGroupIds.containsKey(foodId)) {
            return foodGroupIds.get(foodId);
        }
        return getNutritionById(foodId).getGroupId();
    }

    @Override
    public Integer getGroupIdByName(String name) {
        return -1;
    }

    @Override
    public List<String> getMarkedIdList() {
        return markedIds;
    }

    /**
     * Copies into the existing list, so holders of getMarkedIdList see the change. Passing that
     * same list empties it, since clear runs before addAll.
     */
    @Override
    public void setMarkedIdList(List<String> markedIds) {
        this.markedIds.clear();
        this.markedIds.addAll(markedIds);
    }

    @Override
    public boolean isLoggedIn() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void markRecipe(String recipeId) {
    }

    @Override
    public void unmarkRecipe(String recipeId) {
    }

    @Override
    public void markAllRecipes(List<String> recipeIds) {
    }

    @Override
    public void unmarkAllRecipes(List<String> recipeIds) {
    }
    
    /**
     * Adds or strips the two-character " *" suffix, for example "Cookbook" to "Cookbook *" and
     * back. Repeated calls with the same flag change nothing.
     */
    @Override
    public void markDatabaseUpdated(boolean update) {
        if (update) {
            if (!databaseName.endsWith(" *")) {
                databaseName += " *";
            }
        } else {
            if (databaseName.endsWith(" *")) {
                databaseName = databaseName.substring(0, databaseName.length() - 2);
            }
        }
    }

    /**
     * Replaces the favourite at its recorded position, or appends it and records the new position.
     * A matching grocery is renamed to the food's last keyword. Nothing is saved here.
     */
    @Override
    public void updateFood(Food food) {
        if (favouriteIndexById.containsKey(food.getId())) {
            int index = favouriteIndexById.get(food.getId());
            favouriteFoods.remove(index);
            favouriteFoods.add(index, food);
        } else {
            int index = favouriteFoods.size();
            favouriteFoods.add(food);
            favouriteIndexById.put(food.getId(), index);
        }
        if (groceries.containsKey(food.getId())) {
            List<String> keywords = food.getKeywords();
            groceries.get(food.getId()).setName(keywords.get(keywords.size() - 1));
        }
    }

    @Override
    public void setUserDataSynchronized(boolean synch) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDatabaseDisplayName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addRecipes(List<Recipe> recipes) {
    }

    /**
     * Keeps only the group overrides for foods the given recipes use.
     */
    private Map<Integer, Integer> collectFoodGroups(List<Recipe> allRecipes) {
        Map result = new HashMap();
        for (Recipe recipe : allRecipes) {
            if (recipe.getIngredients() != null) {
                for (Ingredient ingredient : recipe.getIngredients()) {
                    if (ingredient != null) {
                        Integer foodId = ingredient.getFoodId();
                        if (foodGroupIds.containsKey(foodId)) {
                            result.put(foodId, foodGroupIds.get(foodId));
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getSessionId(boolean logout) throws RaldaFenException {
        throw new RaldaFenException("invalid session id");
    }

    @Override
    public String[] getExcludeFood() {
        return excludeWords;
    }

    /**
     * Builds a new list on each call, so a list obtained earlier from getAllRecipes keeps the old
     * recipes. Each database form has its id updated before conversion, which keeps both lists
     * aligned by position.
     */
    private void loadRecipes() throws WrongDataFormatException {
        recipes = new ArrayList();
        for (Object dbRecipe : dbRecipes) {
            DatabaseTools.updateRecipeId(dbRecipe);
            recipes.add(DatabaseFactory.createRecipe(dbRecipe));
        }
    }

    /**
     * Converts a list the same way as loadRecipes without touching any field.
     */
    private static List<Recipe> toRecipes(List recipeList) throws WrongDataFormatException {
        List result = new ArrayList();
        for (Object recipe : recipeList) {
            DatabaseTools.updateRecipeId(recipe);
            result.add(DatabaseFactory.createRecipe(recipe));
        }
        return result;
    }

    /**
     * Marks the name first so the save receives the " *" name. The null list makes saveDatabase
     * write the current lists as they stand.
     */
    private void saveChanges(boolean display) {
        markDatabaseUpdated(true);
        saveDatabase(databaseName, null, display);
    }

    /**
     * Every search word must match some part of the lowercased food name. In strict mode that
     * means a word within edit distance 1; otherwise a plain substring. Foods that pass must also
     * be within MAX_DIST of the whole search text.
     */
    private List<Food> searchFoods(String searchCriteria, List<Food> foodList, boolean strict) {
        List<Food> result = new ArrayList();
        List<String> criteria = Arrays.asList(searchCriteria.toLowerCase().split("[\\p{Punct}\\p{Blank}]"));
        for (Food food : foodList) {
            boolean found = true;
            for (String name : criteria) {
                if (fuzzyIndexOf(food.getName().toLowerCase(), name, strict ? 1 : 0) < 0) {
                    found = false;
                }
            }
            if (found) {
                if (NutritionsTools.getIngredientsDistance(searchCriteria, food.getName()) < MAX_DIST) {
                    result.add(food);
                }
            }
        }
        return result;
    }

    /**
     * Counts what searchFoods would return for the same input. Null or empty criteria give 0.
     */
    private int countFoods(String searchCriteria, List<Food> foodList, boolean strict) {
        int count = 0;
        if (searchCriteria != null && searchCriteria.length() != 0) {
            String[] criteria = searchCriteria.toLowerCase().split("[\\p{Punct}\\p{Blank}]");
            for (Food food : foodList) {
                boolean found = true;
                for (String name : criteria) {
                    if (fuzzyIndexOf(food.getName().toLowerCase(), name, strict ? 1 : 0) < 0) {
                        found = false;
                    }
                }
                if (found) {
                    if (NutritionsTools.getIngredientsDistance(searchCriteria, food.getName()) < MAX_DIST) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * With 0 it is a plain indexOf. Otherwise it collapses punctuation to single spaces and
     * returns the position of the first word within the given edit distance. For "cheese cheddar"
     * and "chedar", "cheddar" is at distance 1, so the result is 7.
     */
    private static int fuzzyIndexOf(String fullName, String name, int levenshtein) {
        if (levenshtein == 0) {
            return fullName.indexOf(name);
        }
        fullName = fullName.replaceAll("[\\p{Punct}\\p{Blank}]+", " ").trim();
        String[] keywords = fullName.split(" ");
        for (String word : keywords) {
            if (NutritionsTools.getLevenshteinDistance(word, name) <= levenshtein) {
                return fullName.indexOf(word);
            }
        }
        return -1;
    }

    /**
     * Narrows the nutrition table keyword by keyword. A keyword is kept only if it still matches a
     * food that matched every earlier kept keyword. After chicken and breast, beef would score 0
     * and be dropped. A lone "salt" or "sugar" is then extended to "salt table" or "sugars".
     */
    private String buildKeywordPhrase(Set<String> keywords, boolean strict) {
        StringBuilder phrase = new StringBuilder();
        List<Food> filteredNutrition = nutritionFoods;
        for (String keyword : keywords) {
            if (strict) {
                if (scoreFuzzy(filteredNutrition, keyword) > 0) {
                    filteredNutrition = filterFuzzy(filteredNutrition, keyword);
                    phrase.append(keyword).append(" ");
                }
            } else {
                if (scoreWholeWord(filteredNutrition, keyword) > 0) {
                    filteredNutrition = filterWholeWord(filteredNutrition, keyword);
                    phrase.append(keyword).append(" ");
                }
            }
        }
        String result = phrase.toString().trim();
        if (result.equalsIgnoreCase("salt")) {
            result += " table";
        } else if (result.equalsIgnoreCase("sugar")) {
            result += "s";
        }
        return result;
    }

    /**
     * Each food whose name contains the word on word boundaries adds MAX_DESC_LEN minus the match
     * start: 215 at index 0, 205 at index 10. The match is case-sensitive against the stored name.
     * The word is compiled unquoted, so regex characters in it take effect.
     */
    private static int scoreWholeWord(List<Food> nutritionFacts, String searchData) {
        int value = 0;
        searchData = searchData.toLowerCase();
        Pattern pattern = Pattern.compile("\\b" + searchData + "\\b");
        for (Food food : nutritionFacts) {
            Matcher matcher = pattern.matcher(food.getName());
            if (matcher.find()) {
                value += MAX_DESC_LEN - matcher.start();
            }
        }
        return value;
    }

    /**
     * Same scoring as scoreWholeWord, but the position comes from fuzzyIndexOf with edit distance
     * 1 on the stored name.
     */
    private int scoreFuzzy(List<Food> nutritionFacts, String searchData) {
        int value = 0;
        searchData = searchData.toLowerCase();
        for (Food food : nutritionFacts) {
            int index = fuzzyIndexOf(food.getName(), searchData, 1);
            if (index >= 0) {
                value += MAX_DESC_LEN - index;
            }
        }
        return value;
    }

    /**
     * Keeps the foods that scoreWholeWord would count, so filtering agrees with scoring.
     */
    private static List<Food> filterWholeWord(List<Food> nutritionFacts, String searchData) {
        List<Food> result = new ArrayList();
        searchData = searchData.toLowerCase();
        Pattern pattern = Pattern.compile("\\b" + searchData + "\\b");
        for (Food food : nutritionFacts) {
            Matcher matcher = pattern.matcher(food.getName());
            if (matcher.find()) {
                result.add(food);
            }
        }
        return result;
    }

    /**
     * Keeps the foods that scoreFuzzy would count.
     */
    private List<Food> filterFuzzy(List<Food> nutritionFacts, String searchData) {
        List<Food> result = new ArrayList();
        searchData = searchData.toLowerCase();
        for (Food food : nutritionFacts) {
            int index = fuzzyIndexOf(food.getName(), searchData, 1);
            if (index >= 0) {
                result.add(food);
            }
        }
        return result;
    }

    /**
     * True when the two lists share at least one entry.
     */
    private static boolean containsAny(List<String> filterList, List<String> list) {
        for (String type : list) {
            if (filterList.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends ids not yet marked, so repeated imports add no duplicates. Nothing happens if either
     * list is null.
     */
    private void addMarkedIds(List<Recipe> recipeList) {
        if (markedIds != null && recipeList != null) {
            for (Recipe recipe : recipeList) {
                if (!markedIds.contains(recipe.getId())) {
                    markedIds.add(recipe.getId());
                }
            }
        }
    }

    @Override
    public boolean logoutUser() {
        return true;
    }
    
    @Override
    public boolean isUserDataUpdated() {
        return false;
    }
    
    @Override
    public void setUserData(UserData userData) {
    
    }
    
    @Override
    public void deleteRecipesById(List<String> idList) {
        
    }
}
