/*
 * Converts recipes, menus, shopping lists, prices and settings between the application's in-memory
 * beans and every stored database format, from the oldest serialized object graphs up to the JSON
 * "database71" form. Loaders read raw bytes and try to parse them as JSON. When that works they
 * dispatch on a wrapper key such as "database71", "database7", "pricesDb7" or "shoppingListDb7".
 * Otherwise they read serialized objects, which createLatestDatabase lifts step by step: formats 5
 * and older go through Database5, 6.x formats through Database6_3, and both end in a fresh
 * Database71. Savers build the Db7 objects from beans and serialize them with the shared Gson
 * instance under the matching wrapper key as UTF-8 bytes. registerModel must run before any call
 * that resolves foods or grocery groups through the static model, or those calls fail on a null
 * model.
 */
package com.ralbera.raldafen.tools;

import com.google.gson.Gson;
import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.vo.GroceryItem;

import raldafen.json.Database7;
import raldafen.json.Database71;
import raldafen.json.FgIdMap;
import raldafen.json.FoodDb7;
import raldafen.json.GroceryDb7;
import raldafen.json.GroceryGroup;
import raldafen.json.GroceryItemDb7;
import raldafen.json.GroceryMap;
import raldafen.json.IngredientDb7;
import raldafen.json.MenuDb7;
import raldafen.json.PriceItemDb7;
import raldafen.json.PricesDb7;
import raldafen.json.RecipeDb7;
import raldafen.json.SettingsDb7;
import raldafen.json.ShoppingListDb7;
import raldafen.json.ShoppingListUnitItemDb7;
import raldafen.json.ShoppingListUnitsDb7;
import raldafen.vo.Database;
import raldafen.vo.Database2;
import raldafen.vo.Database3;
import raldafen.vo.Database4;
import raldafen.vo.Database5;
import raldafen.vo.Database6;
import raldafen.vo.Database6_1;
import raldafen.vo.Database6_2;
import raldafen.vo.Database6_3;
import raldafen.vo.FoodDb6;
import raldafen.vo.Grocery;
import raldafen.vo.GroceryDb6;
import raldafen.vo.GroceryItemDb6;
import raldafen.vo.IngredientDb;
import raldafen.vo.IngredientDb6;
import raldafen.vo.MenuDb5;
import raldafen.vo.MenuDb6;
import raldafen.vo.MenuDb6_1;
import raldafen.vo.MenuDb6_2;
import raldafen.vo.MenuDb6_3;
import raldafen.vo.NutritionFacts;
import raldafen.vo.RecipeDb5;
import raldafen.vo.RecipeDb6;
import raldafen.vo.ShoppingListDb5;
import raldafen.vo.ShoppingListDb6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseFactory {
    /**
     * Lookup service shared by all static methods: it resolves food ids to nutrition entries and
     * grocery group ids to and from their names. It stays null until registerModel is called.
     */
    private static Model model;

    /**
     * Recipe slot used by the single-recipe-per-meal formats (MenuDb5, MenuDb6, MenuDb6_1). Its
     * value is 0, so only the first recipe of each meal is written to or read from those formats.
     */
    private static int DEFAULT_RECIPE_INDEX = 0;

    /**
     * One Gson instance serves every JSON read and write here. Each write wraps its output under a
     * key such as "database71", and the loaders look for that key.
     */
    public static final Gson gson = new Gson();

    /**
     * Replaces the model for all later calls. The class keeps no other state, so the most recently
     * registered model is the one every lookup uses.
     */
    public static void registerModel(Model model) {
        DatabaseFactory.model = model;
    }

    /**
     * Brings any supported stored form up to a Database71. A Database71 is returned unchanged. A
     * Database7 is rebuilt field by field. A JSONObject goes to createDatabase71FromJSON. The 6.x
     * classes are lifted to Database6_3, and formats 5 and older plus bare recipe lists are lifted
     * to Database5 first. Both paths then end in the list-based createLatestDatabase overload,
     * which builds a new Database71.
     */
    public static Object createLatestDatabase(String title, Object db) throws WrongDataFormatException {
        if (db == null) {
            // A null input is rejected first, so the instanceof chain below never has to handle
            // null.
            throw new WrongDataFormatException("the database is NULL");
        } else if (db instanceof Database71) {
            // The object itself is handed back, so the caller and the source share the same
            // Database71 instance.
            return db;
        } else if (db instanceof Database7) {
            Database7 database7 = (Database7) db;
            // The Database7 fields are turned into beans (grocery map into GroceryBean entries,
            // foods into Food objects via the model) and then re-encoded as Db7 lists by the
            // overload, so a Database7 comes out as a new Database71 with the same content.
            return createLatestDatabase(title, database7.getDbList(), database7.getMenu(),
                                        createGroceryMap(database7, database7.getGroceryMap()),
                                        DatabaseTools.createFgIdMap(
                                                DatabaseTools.getFgIdMap(database7)),
                                        database7.getMarkedIdList(),
                                        createFoodList(database7, database7.getFoodList()), null);
        }

        // Two staging variables: 6.x inputs land in database63 directly, while 5-and-older inputs
        // land in database5 and are lifted into database63 further down.
        Database6_3 database63 = null;
        Database5 database5 = null;
        // Nothing on this path assigns updatedTags, so the final call never rewrites recipe tags;
        // only callers passing their own map get tag replacement.
        Map<String, List<String>> updatedTags = null;

        // JSON is checked before the versioned classes, so a JSONObject skips the upgrade chain
        // entirely and is parsed straight into a Database71.
        if (db instanceof JSONObject) {
            return createDatabase71FromJSON(title, (JSONObject) db);
        }

        // Each 6.x variant is lifted by nesting copy constructors. For example, a Database6
        // becomes a Database6_1 and then a Database6_3, while a Database6_2 needs only the last
        // step.
        if (db instanceof Database6_3) {
            database63 = (Database6_3) db;
        } else if (db instanceof Database6_2) {
            database63 = new Database6_3((Database6_2) db);
        } else if (db instanceof Database6_1) {
            database63 = new Database6_3((Database6_1) db);
        } else if (db instanceof Database6) {
            database63 = new Database6_3(new Database6_1((Database6) db));
        }
        // The older formats are only tried when none of the 6.x classes matched.
        if (database63 == null) {
            if (db instanceof Database5) {
                database5 = (Database5) db;
            } else if (db instanceof Database4) {
                database5 = new Database5((Database4) db);
            } else if (db instanceof Database3) {
                database5 = new Database5((Database3) db);
            } else if (db instanceof Database2) {
                database5 = new Database5((Database2) db);
            } else if (db instanceof Database) {
                database5 = new Database5((Database) db);
            } else if (db instanceof List) {
                database5 = new Database5();
                database5.setDbList(DatabaseTools.convertToLatestRecipeList((List) db));
            }
            if (database5 != null) {
                // The Database5 overload of createDatabase returns a Database6_2, which is lifted
                // to 6.3. updateFood then adjusts the food ids of the lifted data before the final
                // conversion.
                database63 = new Database6_3((Database6_2) DatabaseFactory.createDatabase(title, database5));
                DatabaseTools.updateFoodId(database63);
            }
        }
        // database63 is non-null whenever database5 was set, so this test passes exactly when one
        // of the branches above recognised the input.
        if (database5 != null || database63 != null) {
            return createLatestDatabase(title, database63.getDbList(), database63.getMenu(),
                                        createGroceryMap(database63, database63.getGroceryMap()),
                                        DatabaseTools.createFgIdMap(database63.getFgIdMap()),
                                        database63.getMarkedIdList(),
                                        createFoodList(database63, database63.getFoodList()),
                                        updatedTags);
        } else {
            // Any other input type, such as a String or an unrelated class, ends here as a format
            // error.
            throw new WrongDataFormatException();
        }
    }

    /**
     * Fetches a bundle of databases for a count and language. The payload is a list of byte
     * arrays. Each part is parsed in recipes-only mode, and its recipes, ids, grocery entries,
     * fg-id pairs and updated foods are merged. The merged data is written as database71 JSON
     * bytes and read back through the stream overload of createDatabase, so the caller gets the
     * same kind of object a loaded file would give. Returns null when nothing is downloaded, the
     * bundle can't be read, or the final conversion fails.
     */
    public static Object downloadDatabase(int count, String lang) {
        byte[] data = DataTools.downloadDatabase(count, lang);
        if (data == null) {
            // A failed download yields null rather than an empty database.
            return null;
        }

        List<byte[]> databases = null;
        try {
            InputStream in = new ByteArrayInputStream(data);
            // The outer payload deserializes to a List of byte arrays, one per contained database.
            databases = (List<byte[]>) DataTools.readDatabase(in);
            in.close();
        } catch (IOException ex) {
            // A read failure leaves databases null, which makes the method return null below.
            ex.printStackTrace();
        }

        if (databases != null) {
            List dbList = new ArrayList();
            List markedIdList = new ArrayList();
            Map<Integer, GroceryBean> groceryMap = new HashMap<>();
            Map<Integer, Integer> fgIdMap = new HashMap<>();
            List<Food> foodList = new ArrayList<>();
            // Parts are merged in list order. Because putAll is used, a later part replaces
            // grocery and fg-id entries that share a key with an earlier part, while recipes, ids
            // and foods simply accumulate.
            for (byte[] database : databases) {
                Object db = null;
                try {
                    InputStream in = new ByteArrayInputStream(database);
                    // Each part is parsed with onlyRecipes set, so JSON parts are recognised
                    // before the serialized-object fallback is tried.
                    db = createDatabase("recipes", in, true);
                    in.close();
                    List recipes = DatabaseTools.getDbList(db);
                    dbList.addAll(recipes);
                    // Every downloaded recipe id is added to the marked list.
                    markedIdList.addAll(DatabaseTools.getIdList(recipes));
                    groceryMap.putAll(DatabaseTools.getGroceryMap(db));
                    fgIdMap.putAll(DatabaseTools.getFgIdMap(db));
                    foodList.addAll(DatabaseTools.getUpdatedFood(db));
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (WrongDataFormatException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // Round trip through bytes: the merged data, with no menu and no settings, is
                // encoded as database71 JSON and decoded again by the stream overload.
                return createDatabase("cookbook", new ByteArrayInputStream((byte[]) createDatabase("cookbook", dbList,
                        null, groceryMap, fgIdMap, markedIdList, foodList, null)), true);
            } catch (WrongDataFormatException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Creates an empty Database6_1 with the given title, which is a 6.x object rather than a
     * Database71.
     */
    public static Object createDatabase(String title) {
        return new Database6_1(title);
    }

    /**
     * Loads a database file for offline use. A JSON file wrapped in "database71" is deserialized
     * and returned as is. One wrapped in "database7" is deserialized and its missing lists filled.
     * Any other JSON object goes through createLatestDatabase, which sends it to
     * createDatabase71FromJSON. Content that isn't JSON is read as a serialized object by
     * DataTools and upgraded. Returns null when that read yields nothing.
     */
    public static Object createDatabaseOffline(String title, String fileName)
            throws WrongDataFormatException {
        Database7 db = null;
        Database71 db71 = null;
        Object object = null;
        byte[] content = DataTools.readBytes(DataTools.readDatabaseFromFile(fileName));
        String str = null;
        JSONObject jsonObject = null;
        try {
            // Bytes are decoded as UTF-8 and handed to the JSON parser. Any parse failure leaves
            // jsonObject null, and that null is how non-JSON content is told apart.
            str = new String(content, "UTF-8");
            // check JSON
            jsonObject = new JSONObject(str);
        } catch (JSONException | UnsupportedEncodingException ignore) {
        }

        if (jsonObject != null) {
            if (jsonObject.has("database71")) {
                try {
                    // The inner object is deserialized with Gson. A JSONException while extracting
                    // it leaves db71 null, so null is returned.
                    db71 = gson.fromJson(jsonObject.getJSONObject("database71").toString(),
                                         Database71.class);
                } catch (JSONException ignore) {
                }
                return db71;
            } else if (jsonObject.has("database7")) {
                try {
                    db = gson.fromJson(jsonObject.getJSONObject("database7").toString(),
                                       Database7.class);
                    // Gson leaves arrays that are absent from the JSON as null. fillWithMissing
                    // swaps in empty lists so later code can iterate them.
                    fillWithMissing(db);
                } catch (JSONException ignore) {
                }
                return db;
            } else {
                // Other JSON roots, such as "recipesDb6", "recipeDb6" or "menuDb6", reach
                // createDatabase71FromJSON through createLatestDatabase.
                object = createLatestDatabase(title, jsonObject);
            }
        } else {
            // The content is not JSON, so DataTools reads it again from the file as a serialized
            // object.
            object = DataTools.readDatabaseOffline(fileName);
            if (object == null) {
                return null;
            } else {
                object = createLatestDatabase(title, object);
            }
        }
        return object;
    }

    /**
     * Replaces each null list (recipes, grocery map, fg-id map, marked ids) with an empty one and
     * leaves non-null lists untouched. The menu, food list and settings are not touched.
     */
    public static void fillWithMissing(Database7 db7) {
        if (db7.getDbList() == null) {
            db7.setDbList(new ArrayList<RecipeDb7>());
        }
        if (db7.getGroceryMap() == null) {
            db7.setGroceryMap(new ArrayList<GroceryMap>());
        }
        if (db7.getFgIdMap() == null) {
            db7.setFgIdMap(new ArrayList<FgIdMap>());
        }
        if (db7.getMarkedIdList() == null) {
            db7.setMarkedIdList(new ArrayList<String>());
        }
    }

    /**
     * Same null-to-empty filling as the Database7 overload, applied to a Database71.
     */
    public static void fillWithMissing(Database71 db71) {
        if (db71.getDbList() == null) {
            db71.setDbList(new ArrayList<RecipeDb7>());
        }
        if (db71.getGroceryMap() == null) {
            db71.setGroceryMap(new ArrayList<GroceryMap>());
        }
        if (db71.getFgIdMap() == null) {
            db71.setFgIdMap(new ArrayList<FgIdMap>());
        }
        if (db71.getMarkedIdList() == null) {
            db71.setMarkedIdList(new ArrayList<String>());
        }
    }

    /**
     * Reads a prices file. Only a JSON object wrapped under "pricesDb7" yields a PricesDb7.
     * Non-JSON content, a missing key, or a failure to extract the inner object all return null
     * instead of raising a format error.
     */
    public static Object createPricesDatabase(InputStream in) throws WrongDataFormatException {
        PricesDb7 pricesDb = null;
        byte[] content = DataTools.readBytes(in);
        String str = null;
        JSONObject jsonObject = null;
        try {
            str = new String(content, "UTF-8");
            // check JSON
            jsonObject = new JSONObject(str);
        } catch (JSONException | UnsupportedEncodingException ignore) {
        }

        if (jsonObject != null && jsonObject.has("pricesDb7")) {
            try {
                pricesDb = gson.fromJson(jsonObject.getJSONObject("pricesDb7").toString(),
                                         PricesDb7.class);
            } catch (JSONException ignore) {
            }
        }
        return pricesDb;
    }

    /**
     * Reads a regular-purchases file the same way as createPricesDatabase, but under the key
     * "shoppingListDb7", returning a ShoppingListDb7 or null.
     */
    public static Object createRegularPurchasesDatabase(InputStream in) throws WrongDataFormatException {
        ShoppingListDb7 shoppingListDb7= null;
        byte[] content = DataTools.readBytes(in);
        String str = null;
        JSONObject jsonObject = null;
        try {
            str = new String(content, "UTF-8");
            // check JSON
            jsonObject = new JSONObject(str);
        } catch (JSONException | UnsupportedEncodingException ignore) {
        }

        if (jsonObject != null && jsonObject.has("shoppingListDb7")) {
            try {
                shoppingListDb7= gson.fromJson(jsonObject.getJSONObject("shoppingListDb7").toString(),
                        ShoppingListDb7.class);
            } catch (JSONException ignore) {
            }
        }
        return shoppingListDb7;
    }

    /**
     * Reads a serialized database from a file through DataTools and upgrades it with
     * createLatestDatabase. If DataTools returns null, null is passed on.
     */
    public static Object createDatabase(String title, String fileName) throws WrongDataFormatException {
        Object object = DataTools.readDatabase(fileName);
        if (object == null) {
            return null;
        } else {
            return createLatestDatabase(title, object);
        }
    }

    /**
     * Reads a database from a stream. With onlyRecipes set, JSON is handled first: database71 with
     * a menu is reduced to that menu, database71 without one or database7 is deserialized
     * directly, and any other JSON is passed on as a JSONObject. Otherwise the bytes are read as a
     * serialized object. A serialized byte array is unwrapped one more level, and a List of byte
     * arrays yields its recipe part. Whatever remains is upgraded by createLatestDatabase.
     */
    public static Object createDatabase(String title, InputStream in, boolean onlyRecipes)
            throws WrongDataFormatException {
        byte[] content1 = null;
        Object object = null;
        byte[] content = DataTools.readBytes(in);
        if (onlyRecipes) {
            String str = null;
            JSONObject jsonObject = null;
            try {
                str = new String(content, "UTF-8");
                // check JSON
                jsonObject = new JSONObject(str);
            } catch (JSONException | UnsupportedEncodingException ignore) {
            }

            if (jsonObject != null) {
                if (jsonObject.has("database71")) {
                    JSONObject dbJSON = null;
                    try {
                        dbJSON = jsonObject.getJSONObject("database71");
                        if (dbJSON.has("menu")) {
                            // When the database71 carries a menu, only that menu is kept. It is
                            // rewrapped under "menuDb6" so createDatabase71FromJSON parses it in
                            // its menu branch, and the top-level recipe list of the file is not
                            // carried over.
                            object = new JSONObject().put("menuDb6", dbJSON.get("menu"));
                        }
                    } catch (Exception ignore) {
                    }
                    // If no menu was found or reading it failed, object is still null and the
                    // whole database71 is deserialized and returned directly, bypassing
                    // createLatestDatabase.
                    if (object == null) {
                        return gson.fromJson(dbJSON.toString(), Database71.class);
                    }
                } else if (jsonObject.has("database7")) {
                    Database7 db7 = null;
                    try {
                        db7 = gson.fromJson(jsonObject.getJSONObject("database7").toString(),
                                            Database7.class);
                    } catch (JSONException ignore) {
                    }
                    // The Database7 is returned as deserialized. It is null if the inner object
                    // could not be extracted.
                    return db7;
                } else {
                    try {
                        // Any other JSON root is reparsed into a JSONObject so that
                        // createLatestDatabase routes it to createDatabase71FromJSON.
                        object = new JSONObject(str);
                    } catch (JSONException ignore) {
                        // if bad json
                    }
                }
            }
            if (object == null) {
                // Nothing usable came from JSON, so the same bytes are read as a serialized
                // object.
                object = DataTools.readObject(content);
            }
        } else {
            object = DataTools.readObject(content);
        }
        if (object instanceof byte[]) {
            // A serialized byte array holds another serialized object, so it is read once more.
            object = DataTools.readObject((byte[]) object);
        }
        if (object instanceof List) {
            // A List here holds byte arrays: element 0 is a recipe list, upgraded in place by
            // convertToLatestList, and element 1 is an older menu. Only the recipe list becomes
            // the result object, and a null recipe list makes the method return null.
            content1 = ((List<byte[]>) object).get(0);
            List recipeList = null;
            List menuDbOld = null;
            InputStream in1 = new ByteArrayInputStream(content1);
            recipeList = (List) DataTools.readDatabase(in1);
            if (recipeList != null) {
                try {
                    DataTools.convertToLatestList(recipeList);
                    in1.close();
                    in1 = new ByteArrayInputStream(((List<byte[]>) object).get(1));
                    menuDbOld = (List) DataTools.readDatabase(in1);
                    in1.close();
                } catch (IOException ex) {
                    // An I/O failure while reading the menu part is logged at SEVERE. The recipe
                    // list already read is still used.
                    Logger.getLogger(DatabaseFactory.class.getName())
                          .log(Level.SEVERE, null, ex);
                }
            }
            object = recipeList;
        }
        if (object == null) {
            return null;
        } else {
            return createLatestDatabase(title, object);
        }
    }

    /**
     * Lifts a Database5 to a Database6_2. Recipes go through convertToRecipeListDb6. Each Grocery
     * is copied into a GroceryDb6 with the same key, food id, name and unit, and a null fourth
     * field. The fg-id map and marked ids are handed over from db5 as they are.
     */
    static public Object createDatabase(String title, Database5 db5) throws WrongDataFormatException {
        Database6_2 db = new Database6_2(title);
        try {
            db.setDbList(DatabaseTools.convertToRecipeListDb6(db5.getDbList()));
            Map<Integer, GroceryDb6> groceryMapDb = new HashMap<>();
            for (Map.Entry<Integer, Grocery> entry : db5.getGroceryMap().entrySet()) {
                Grocery grocery = entry.getValue();
                groceryMapDb.put(entry.getKey(), new GroceryDb6(grocery.getFoodId(), grocery
                        .getName(), grocery.getUnit(), null));
            }
            db.setGroceryMap(groceryMapDb);
            db.setFgIdMap(db5.getFgIdMap());
            db.setMarkedIdList(db5.getMarkedIdList());
        } catch (WrongDataFormatException ex) {
            // A format error from the recipe conversion is rethrown unchecked, so callers see a
            // RuntimeException rather than the declared WrongDataFormatException.
            throw new RuntimeException(ex);
        }
        return db;
    }

    /**
     * Save path: builds a Database71 from beans and returns it as UTF-8 bytes of {"database71":
     * ...} (a byte[] typed as Object). The menu is converted only when present, and settings go
     * through createSettingsDb. groceryMap must not be null, because createGroceryMapDb iterates
     * its entries without a check.
     */
    public static Object createDatabase(String title, List dbList, Menu menu,
                                        Map<Integer, GroceryBean> groceryMap,
                                        Map<Integer, Integer> fgIdMap, List<String> markedIdList,
                                        List<Food> foodList, Settings settings) throws WrongDataFormatException {
        Database71 database71 = new Database71(title);
        database71.setDbList(DatabaseTools.convertToLatestRecipeList(dbList));
        if (menu != null) {
            database71.setMenu((MenuDb7) createMenu(menu));
        }
        // Passing the new Database71 as the type marker makes the helper emit GroceryDb7 entries.
        database71.setGroceryMap(createGroceryMapDb(database71, groceryMap));
        // The fg-id pairs arrive as a Map and are turned into the FgIdMap list form by
        // DatabaseTools.
        database71.setFgIdMap(DatabaseTools.createFgIdMap(fgIdMap));
        database71.setMarkedIdList(markedIdList);
        database71.setFoodList(createFoodListDb(database71, foodList));
        database71.setSettings((SettingsDb7) createSettingsDb(database71, settings));

        // The wrapper key is what createDatabaseOffline and the stream overload of createDatabase
        // test with jsonObject.has("database71").
        String jsonStr = "{\"database71\":" + gson.toJson(database71) + "}";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached in practice and null is only a formal fallback.
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    /**
     * Builds a Database71 object, not bytes, from a recipe list and parts in mixed formats. The
     * menu may be a Menu bean or a MenuDb6_3; any other non-null menu type leaves the menu null.
     * fgIdMap is already in list form and is stored as given. When updatedTags is supplied, it
     * replaces the tags of every recipe in the menu and in the recipe list.
     */
    public static Object createLatestDatabase(String title, List dbList, Object menuObj,
                                              Map<Integer, GroceryBean> groceryMap,
                                              List<FgIdMap> fgIdMap, List<String> markedIdList,
                                              List<Food> foodList, Map<String, List<String>> updatedTags)
            throws WrongDataFormatException {
        Database71 database71 = new Database71(title);
        database71.setDbList(DatabaseTools.convertToLatestRecipeList(dbList));
        if (menuObj != null) {
            MenuDb7 menuDb = null;
            if (menuObj instanceof Menu) {
                menuDb = (MenuDb7) createMenu((Menu) menuObj);
            } else if (menuObj instanceof MenuDb6_3) {
                menuDb = createMenuDb7((MenuDb6_3) menuObj);
            }
            database71.setMenu(menuDb);
            if ((updatedTags != null) && (menuDb != null)) {
                // Tags are applied only when a map was given and the menu conversion produced a
                // MenuDb7.
                updateTags(menuDb.getRecipes(), updatedTags);
            }
        }
        database71.setGroceryMap(createGroceryMapDb(database71, groceryMap));
        database71.setFgIdMap(fgIdMap);
        database71.setMarkedIdList(markedIdList);
        database71.setFoodList(createFoodListDb(database71, foodList));
        // This runs after convertToLatestRecipeList, so tags taken from the source JSON override
        // any tags the conversion produced.
        if (updatedTags != null) {
            updateTags(database71.getDbList(), updatedTags);
        }
        return database71;
    }

    /**
     * Sets every recipe's tags to the map entry for its id. A recipe whose id is not in the map
     * gets null tags, which clears any it had.
     */
    public static void updateTags(List<RecipeDb7> dbList, Map<String, List<String>> updatedTags) {
        for (RecipeDb7 imported : dbList) {
            imported.setTags(updatedTags.get(imported.getId()));
        }
    }

    /**
     * Menu-only export. Only a MenuDb7 is accepted; anything else throws WrongDataFormatException.
     * The result is the UTF-8 bytes of {"database71": ...} holding that menu and whatever else the
     * Database71 constructor sets.
     */
    public static Object createDatabase(String title, Object menuObj) throws WrongDataFormatException {
        Database71 database71 = new Database71(title);
        if (menuObj instanceof MenuDb7) {
            database71.setMenu((MenuDb7) menuObj);
        } else {
            throw new WrongDataFormatException();
        }
        String jsonStr = "{\"database71\":" + gson.toJson(database71) + "}";
        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    /**
     * Serializes Prices as {"pricesDb7": ...} UTF-8 bytes, the shape createPricesDatabase reads
     * back.
     */
    static public Object createLatestPricesDatabase(Prices prices) {
        PricesDb7 dbPrices = createPricesDb7(prices);

        String jsonStr = "{\"pricesDb7\":" + gson.toJson(dbPrices) + "}";
        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    /**
     * Serializes the regular purchases as {"shoppingListDb7": ...} UTF-8 bytes, the shape
     * createRegularPurchasesDatabase reads back. servings is truncated to an int inside
     * createRegularPurchasesDb7, so 2.9 is stored as 2.
     */
    static public Object createLatestRegularPurchasesDatabase(ShoppingList regularPurchases, float servings) {
        ShoppingListDb7 shoppingListDb7 = createRegularPurchasesDb7(regularPurchases, servings);

        String jsonStr = "{\"shoppingListDb7\":" + gson.toJson(shoppingListDb7) + "}";
        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    /**
     * A null menu gives null; otherwise the result is a MenuDb7, which callers cast to that type.
     */
    public static Object createMenu(Menu menu) throws WrongDataFormatException {
        if (menu == null) {
            return null;
        }
        return createMenuDb7(menu);
    }

    /**
     * Copies the id, group id and keywords of each FoodDb6 into a FoodDb7, keeping list order.
     * foodList must not be null.
     */
    public static List<FoodDb7> createFoodListDb7(List<FoodDb6> foodList) {
        List<FoodDb7> foodDb7List = new ArrayList<>();
        for (FoodDb6 food: foodList) {
            FoodDb7 foodDb7 = new FoodDb7(food.getId(), food.getGroupId(), food.getKeywords());
            foodDb7List.add(foodDb7);
        }
        return foodDb7List;
    }

    /**
     * Encodes Food objects for storage. A null list passes through as null. Database71 and
     * Database7 targets get FoodDb7 entries, Database6_2, Database6_1 and Database6 targets get
     * FoodDb6 entries, and any other target object throws WrongDataFormatException.
     */
    public static List createFoodListDb(Object db, List<Food> foodList) throws WrongDataFormatException {
        if (foodList == null) {
            return null;
        }
        if (db instanceof Database71 || db instanceof Database7) {
            List<FoodDb7> foodDb7List = new ArrayList<>();
            for (Food food : foodList) {
                foodDb7List.add(new FoodDb7(food));
            }
            return foodDb7List;
        } else if (db instanceof Database6_2 || db instanceof Database6_1 || db instanceof Database6) {
            List<FoodDb6> foodDb6List = new ArrayList<>();
            for (Food food : foodList) {
                foodDb6List.add(new FoodDb6(food));
            }
            return foodDb6List;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * A null settings object gives null; otherwise the Db7 settings form is always built. Its
     * inner parts are only filled when db is a Database71.
     */
    public static Object createSettingsDb(Object db, Settings settings) throws WrongDataFormatException {
        if (settings == null) {
            return null;
        }
        return createSettingsDb7(db, settings);
    }

    /**
     * Copies the update value and converts prices, shopping-list units and regular purchases. Each
     * of the three helpers returns null unless db is a Database71, so for other targets only the
     * update value survives.
     */
    public static SettingsDb7 createSettingsDb7(Object db, Settings settings) throws WrongDataFormatException {
        if (settings == null) {
            return null;
        }

        SettingsDb7 settingsDb7 = new SettingsDb7();
        settingsDb7.setUpdated(settings.getUpdated());
        settingsDb7.setPrices((PricesDb7) createPricesDb(db, settings.getPrices()));
        settingsDb7.setShoppingListUnits((ShoppingListUnitsDb7) createShoppingListUnitsDb(
                db, settings.getShoppingListUnits()));
        settingsDb7.setRegularPurchases((ShoppingListDb7) createRegularPurchasesDb(db,
                 settings.getRegularPurchases(), settings.getServings()));
        return settingsDb7;
    }

    /**
     * Prices are encoded only for a Database71 target. Any other target, like a null prices
     * object, gives null rather than an error.
     */
    public static Object createPricesDb(Object db, Prices prices) throws WrongDataFormatException {
        if (prices == null) {
            return null;
        }

        if (db instanceof Database71) {
            return createPricesDb7(prices);
        }

        return null;
    }

    /**
     * Produces one PriceItemDb7 per key from getPriceKeys, in that order. Each item carries the
     * key, group id, name, price, unit and grams-in-unit; the currency is copied once.
     * createPrices(Object) reverses this.
     */
    public static PricesDb7 createPricesDb7(Prices prices) {
        if (prices == null) {
            return null;
        }

        PricesDb7 pricesDb7 = new PricesDb7();
        List<PriceItemDb7> priceItemDb7List = new ArrayList<>();

        pricesDb7.setCurrency(prices.getCurrency());

        for (String key: prices.getPriceKeys()) {
            priceItemDb7List.add(new PriceItemDb7(key,
                    prices.getGroupId(key),
                    prices.getName(key),

                    prices.getPrice(key),
                    prices.getUnit(key),
                    prices.getGramsInUnit(key)));

        }
        pricesDb7.setPriceItems(priceItemDb7List);

        return pricesDb7;
    }

    /**
     * Shopping-list units are encoded only for a Database71 target; other targets and null input
     * give null.
     */
    public static Object createShoppingListUnitsDb(Object db, ShoppingListUnits shoppingListUnits)
            throws WrongDataFormatException {
        if (shoppingListUnits == null) {
            return null;
        }

        if (db instanceof Database71) {
            return createShoppingListUnitsDb7(shoppingListUnits);
        }

        return null;
    }

    /**
     * Regular purchases are encoded only for a Database71 target; other targets and null input
     * give null.
     */
    public static Object createRegularPurchasesDb(Object db, ShoppingList shoppingList, float servings) {
        if (shoppingList == null) {
            return null;
        }

        if (db instanceof Database71) {
            return createRegularPurchasesDb7(shoppingList, servings);
        }

        return null;
    }

    /**
     * Produces one ShoppingListUnitItemDb7 per key from getUnitKeys. Each item holds the key,
     * group id, name, unit and grams-in-unit. Unlike prices there is no value and no currency.
     */
    public static ShoppingListUnitsDb7 createShoppingListUnitsDb7(ShoppingListUnits shoppingListUnits) {
        if (shoppingListUnits == null) {
            return null;
        }

        ShoppingListUnitsDb7 shoppingListUnitsDb7 = new ShoppingListUnitsDb7();
        List<ShoppingListUnitItemDb7> shoppingListUnitsItemDb7List = new ArrayList<>();

        for (String key: shoppingListUnits.getUnitKeys()) {
            shoppingListUnitsItemDb7List.add(new ShoppingListUnitItemDb7(key,
                    shoppingListUnits.getGroupId(key),
                    shoppingListUnits.getName(key),

                    shoppingListUnits.getUnit(key),
                    shoppingListUnits.getGramsInUnit(key)));

        }
        shoppingListUnitsDb7.setUnitItems(shoppingListUnitsItemDb7List);

        return shoppingListUnitsDb7;
    }

    /**
     * Decodes stored food entries into Food objects through createFood, which fetches nutrition
     * data from the model. All Db7 and 6.x holders are accepted, and a null list gives null.
     * Database5 has no food list, so it yields null, and any other holder throws. Each entry must
     * be a FoodDb7 or FoodDb6, or createFood throws.
     */
    public static List<Food> createFoodList(Object db, List foodDb) throws WrongDataFormatException {
        if (db instanceof Database71 || db instanceof Database7 ||
                db instanceof Database6_3 ||
                db instanceof Database6_2 ||
                db instanceof Database6_1 ||
                db instanceof Database6) {
            if (foodDb == null) {
                return null;
            }
            List<Food> foodList = new ArrayList<>();
            for (Object foodDbItem: foodDb) {
                foodList.add(createFood(foodDbItem));
            }
            return foodList;
        } else if (db instanceof  Database5) {
            return null;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Prices are decoded for Database71 and Database7 holders, and for a PricesDb7 passed as its
     * own holder. Database5 yields null and other holders throw.
     */
    public static Prices createPrices(Object db, Object object) throws WrongDataFormatException {
        if (db instanceof Database71 || db instanceof Database7 ||
                db instanceof PricesDb7) {

            return createPrices(object);
        } else if (db instanceof  Database5) {
            return null;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Rebuilds Prices from a PricesDb7. Any other non-null type fails the cast. A null item list
     * leaves a Prices with only the currency. Each item writes group id, name, price, unit and
     * grams-in-unit under its key.
     */
    public static Prices createPrices(Object priceDb) {
        Prices prices;
        if (priceDb == null) {
            return null;
        }

        prices = new Prices();

        PricesDb7 pricesDb = (PricesDb7) priceDb;

        prices.setCurrency(pricesDb.getCurrency());
        if (pricesDb.getPriceItems() == null) {
            return prices;
        }

        for (PriceItemDb7 priceItem : pricesDb.getPriceItems()) {
            prices.setGroupId(priceItem.getKey(), priceItem.getGroupId());
            prices.setName(priceItem.getKey(), priceItem.getName());
            prices.setPrice(priceItem.getKey(), priceItem.getValue());
            prices.setUnit(priceItem.getKey(), priceItem.getUnit());
            prices.setGramsInUnit(priceItem.getKey(), priceItem.getGramsInUnit());
        }

        return prices;
    }

    /**
     * Shopping-list units exist only in the Db7 holders. Database5 yields null and any other
     * holder throws.
     */
    public static ShoppingListUnits createShoppingListUnits(Object db, Object object)
            throws WrongDataFormatException {
        if (db instanceof Database71 || db instanceof Database7) {

            return createShoppingListUnits(object);
        } else if (db instanceof  Database5) {
            return null;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Regular purchases exist only in the Db7 holders. Database5 yields null and any other holder
     * throws.
     */
    public static ShoppingList createRegularPurchases(Object db, Object object)
            throws WrongDataFormatException {
        if (db instanceof Database71 || db instanceof Database7) {

            return createRegularPurchases(object);
        } else if (db instanceof  Database5) {
            return null;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Rebuilds ShoppingListUnits from a ShoppingListUnitsDb7. A null input gives null, and a null
     * item list gives an empty object. Each item writes group id, name, unit and grams-in-unit
     * under its key.
     */
    public static ShoppingListUnits createShoppingListUnits(Object shoppingListDb) {
        ShoppingListUnits shoppingListUnits;
        if (shoppingListDb == null) {
            return null;
        }

        shoppingListUnits = new ShoppingListUnits();

        ShoppingListUnitsDb7 shoppingListUnitsDb = (ShoppingListUnitsDb7) shoppingListDb;

        if (shoppingListUnitsDb.getUnitItems() == null) {
            return shoppingListUnits;
        }

        for (ShoppingListUnitItemDb7 shoppingListUnitsItem :
                shoppingListUnitsDb.getUnitItems()) {
            shoppingListUnits.setGroupId(shoppingListUnitsItem.getKey(),
                    shoppingListUnitsItem.getGroupId());
            shoppingListUnits.setName(shoppingListUnitsItem.getKey(),
                    shoppingListUnitsItem.getName());

            shoppingListUnits.setUnit(shoppingListUnitsItem.getKey(),
                    shoppingListUnitsItem.getUnit());
            shoppingListUnits.setGramsInUnit(shoppingListUnitsItem.getKey(),
                    shoppingListUnitsItem.getGramsInUnit());
        }

        return shoppingListUnits;
    }
    /**
     * Builds a Food from the model's nutrition entry for the stored id, then overrides its group
     * id and keywords with the stored ones. Requires a registered model. Only FoodDb7 and FoodDb6
     * are accepted.
     */
    public static Food createFood(Object foodDb) throws WrongDataFormatException {
        if (foodDb instanceof FoodDb7) {
            FoodDb7 foodDb7 = (FoodDb7) foodDb;
            Food food = new Food(model.getNutritionById(foodDb7.getId()));
            food.setGroupId(foodDb7.getGroupId());
            food.setKeywords(foodDb7.getKeywords());
            return food;
        } else if (foodDb instanceof FoodDb6) {
            FoodDb6 foodDb6 = (FoodDb6) foodDb;
            Food food = new Food(model.getNutritionById(foodDb6.getId()));
            food.setGroupId(foodDb6.getGroupId());
            food.setKeywords(foodDb6.getKeywords());
            return food;

        }  else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Encodes a food-id to GroceryBean map as a list of GroceryMap pairs in the map's iteration
     * order. Database71 and Database7 targets go through createGroceryDb. The 6.x, 6.x menu and
     * Database5 targets build the same GroceryDb7 inline. Both branches give identical output;
     * only unknown targets differ, by throwing.
     */
    public static List<GroceryMap> createGroceryMapDb(Object db, Map<Integer, GroceryBean> groceryMap) throws WrongDataFormatException {
        if (db instanceof Database71 || db instanceof Database7) {
            List<GroceryMap> groceryMapList = new ArrayList<>();
            for (Map.Entry<Integer, GroceryBean> groceryEntry: groceryMap.entrySet()) {
                groceryMapList.add(new GroceryMap(groceryEntry.getKey(),
                        (GroceryDb7) createGroceryDb(db, groceryEntry.getValue())));
            }
            return groceryMapList;
        } else if (db instanceof Database6_3 ||
                db instanceof Database6_2 ||
                db instanceof Database6_1 ||
                db instanceof Database6 ||

                db instanceof MenuDb6_2||
                db instanceof MenuDb6_1 ||

                db instanceof Database5) {
            List<GroceryMap> groceryMapList = new ArrayList<>();
            for (Map.Entry<Integer, GroceryBean> groceryEntry: groceryMap.entrySet()) {
                GroceryDb7 groceryDb7 = new GroceryDb7(groceryEntry.getValue().getFoodId(),
                        groceryEntry.getValue().getName());
                groceryDb7.setUnit(groceryEntry.getValue().getUnit());
                groceryMapList.add(new GroceryMap(groceryEntry.getKey(), groceryDb7));
            }
            return groceryMapList;
        }

        throw new WrongDataFormatException();
    }

    /**
     * The grocery map of the 6.x menu formats, keyed by food id as the menu's own map is.
     */
    public static Map<Integer, GroceryDb6> createGroceryMapDb6(Map<Integer, GroceryBean> groceryMap) {
        // Each GroceryBean becomes a GroceryDb6 with the same food id, name and unit and a null
        // fourth field, matching the Database5 lifting in createDatabase.
        Map<Integer, GroceryDb6> groceryMapDb = new HashMap<>();
        for (Map.Entry<Integer, GroceryBean> groceryEntry : groceryMap.entrySet()) {
            GroceryBean grocery = groceryEntry.getValue();
            groceryMapDb.put(groceryEntry.getKey(), new GroceryDb6(grocery.getFoodId(),
                    grocery.getName(), grocery.getUnit(), null));
        }
        return groceryMapDb;
    }

    /**
     * Turns a 6.x grocery map into the Db7 list of GroceryMap pairs. Keys are kept, and food id,
     * name and unit are copied into a GroceryDb7.
     */
    public static List<GroceryMap> createGroceryMapDb(Map<Integer, GroceryDb6> groceryMap) {
        List<GroceryMap> groceryMapList = new ArrayList<>();
        for (Map.Entry<Integer, GroceryDb6> groceryEntry : groceryMap.entrySet()) {
            GroceryDb6 groceryDb6 = groceryEntry.getValue();
            GroceryDb7 groceryDb7 = new GroceryDb7(groceryDb6.getFoodId(),
                    groceryDb6.getName());
            groceryDb7.setUnit(groceryDb6.getUnit());
            groceryMapList.add(new GroceryMap(groceryEntry.getKey(), groceryDb7));
        }
        return groceryMapList;

    }
    /**
     * Encodes one grocery in the element type of the target. Db7 holders get a GroceryDb7. The 6.x
     * holders, 6.x menus and Database5 all get the older Grocery class, through two identical
     * branches. Unknown targets throw.
     */
    public static Object createGroceryDb(Object db, GroceryBean grocery) throws WrongDataFormatException {
        if (db instanceof Database71 || db instanceof Database7) {
            GroceryDb7 groceryDb7 = new GroceryDb7(grocery.getFoodId(), grocery.getName());
            groceryDb7.setUnit(grocery.getUnit());
            return groceryDb7;
        } else if (db instanceof Database6_3 ||
                db instanceof Database6_2 ||
                db instanceof Database6_1 ||
                db instanceof Database6 ||

                db instanceof MenuDb6_2||
                db instanceof MenuDb6_1) {
            Grocery groceryDb6 = new Grocery(grocery.getFoodId(), grocery.getName());
            groceryDb6.setUnit(grocery.getUnit());
            return groceryDb6;
        } else if (db instanceof Database5) {
            Grocery groceryDb6 = new Grocery(grocery.getFoodId(), grocery.getName());
            groceryDb6.setUnit(grocery.getUnit());
            return groceryDb6;
        }
        throw new WrongDataFormatException();
    }

    /**
     * Decodes a stored grocery map into a food-id to GroceryBean map. Db7 holders store a list of
     * GroceryMap pairs, and a null list gives an empty map. The 6.x holders and menus store a Map
     * whose values may be any type createGrocery accepts. Database5 stores Grocery values. Null
     * keys are skipped in the map forms, and unknown holders throw.
     */
    public static Map<Integer, GroceryBean> createGroceryMap(Object db, Object groceryMap)
            throws WrongDataFormatException {
        if (db instanceof Database71 || db instanceof Database7) {
            List<GroceryMap> groceryMapList = (List<GroceryMap>) groceryMap;
            Map<Integer, GroceryBean> groceryBeanMap = new HashMap<>();
            if (groceryMapList != null) {
                for (GroceryMap groceryItemMap : groceryMapList) {
                    GroceryBean groceryObj =
                            createGrocery(groceryItemMap.getGrocery());
                    // The pair's own food id wins: it replaces the id copied from the inner
                    // grocery and serves as the key. A repeated food id replaces the earlier
                    // entry.
                    groceryObj.setFoodId(groceryItemMap.getFoodId());
                    groceryBeanMap.put(groceryItemMap.getFoodId(), groceryObj);
                }
            }
            return groceryBeanMap;
        } else if (db instanceof Database6_3 ||
                db instanceof Database6_2 ||
                db instanceof Database6_1 ||
                db instanceof Database6 ||

                db instanceof MenuDb6_2||
                db instanceof MenuDb6_1) {
            Map<Integer, ?> oldMap = (Map<Integer, ?>) groceryMap;
            Map<Integer, GroceryBean> groceryMapBean = new HashMap<>();
            for (Integer foodId : oldMap.keySet()) {
                if (foodId != null) {
                    groceryMapBean.put(foodId, createGrocery(oldMap.get(foodId)));
                }
            }
            return groceryMapBean;

        } else if (db instanceof Database5) {
            Map<Integer, Grocery> groceryH = (Map<Integer, Grocery>) groceryMap;
            Map<Integer, GroceryBean> groceryMapBean = new HashMap<>();
            for (Map.Entry<Integer, Grocery> entry : groceryH.entrySet()) {
                if (entry.getKey() != null) {
                    groceryMapBean.put(entry.getKey(), createGrocery(entry.getValue()));
                }
            }
            return groceryMapBean;
        }
        throw new WrongDataFormatException();
    }

    /**
     * Accepts GroceryDb7, GroceryDb6 and Grocery, copying food id, name and unit into a
     * GroceryBean. Any other type, null included, throws.
     */
    public static GroceryBean createGrocery(Object groceryDb) throws WrongDataFormatException {
        if (groceryDb instanceof GroceryDb7) {
            GroceryDb7 groceryItem = (GroceryDb7) groceryDb;
            return new GroceryBean(groceryItem.getFoodId(),
                    groceryItem.getName(),
                    groceryItem.getUnit()
            );
        } else if (groceryDb instanceof GroceryDb6) {
            GroceryDb6 groceryItem = (GroceryDb6) groceryDb;
            return new GroceryBean(groceryItem.getFoodId(),
                    groceryItem.getName(),
                    groceryItem.getUnit()
            );
        } else if (groceryDb instanceof Grocery) {
            Grocery groceryItem = (Grocery) groceryDb;
            return new GroceryBean(groceryItem.getFoodId(),
                    groceryItem.getName(),
                    groceryItem.getUnit()
            );
        } else {
            throw new WrongDataFormatException();
        }
    }


    /**
     * The menu object only selects the format. The 6.x menus get a RecipeDb6, a MenuDb5 gets a
     * RecipeDb5, and anything else throws.
     */
    public static Object createRecipeDb(Object db, Recipe recipe) throws WrongDataFormatException {
        if (db instanceof MenuDb6_2 || db instanceof MenuDb6_1 || db instanceof MenuDb6) {
            return createRecipeDb6(recipe);
        } else if (db instanceof MenuDb5) {
            return createRecipeDb5(recipe);
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Builds a RecipeDb7 by going through createRecipeDb6, which reuses its icon encoding and
     * tab-joined type string, then Base64-encodes both icons. All six meal flags come from
     * recipe.getMeals(), so that array needs at least six entries. Rating, ingredients and tags
     * come from the recipe itself, and nutrition facts are left null.
     */
    public static RecipeDb7 createRecipeDb7(Recipe recipe) {
        RecipeDb6 recipeDb6 = (RecipeDb6) createRecipeDb6(recipe);
        boolean[] meals = recipe.getMeals();
        List<IngredientDb7> ingredients = createIngredientsDb7(recipe.getIngredients());

        return new RecipeDb7(recipeDb6.getId(),
                getBase64String(recipeDb6.getIcon()),
                getBase64String(recipeDb6.getSmallIcon()),
                recipeDb6.getName(),
                recipeDb6.getType(),
                recipeDb6.getCookTime(),
                recipe.getRating(),
                recipeDb6.getDescription(),
                ingredients,
                recipeDb6.getServes(),
                null,
                meals[0],
                meals[1],
                meals[2],
                meals[3],
                meals[4],
                meals[5],
                recipe.getTags()
        );
    }

    /**
     * Lifts a RecipeDb6. Format 6 has only breakfast, lunch and dinner flags, so second breakfast,
     * tea and snack are set to true. The nutrition map's entries for keys 0 and 1 become a
     * two-element list, with null for a missing key. Tags are null. The ingredient list must not
     * be null.
     */
    public static RecipeDb7 createRecipeDb7(RecipeDb6 recipeDb6) {
        List<IngredientDb7> ingredients = createIngredientsDb7FromDb6(recipeDb6.getIngredients());
        Map<Integer, NutritionFacts> nutritionFactsMap = recipeDb6.getNutritionFacts();
        List<NutritionFacts> nutritionFactsList = null;
        if (nutritionFactsMap != null) {
            nutritionFactsList = new ArrayList<>();
            nutritionFactsList.add(nutritionFactsMap.get(0));
            nutritionFactsList.add(nutritionFactsMap.get(1));
        }

        return new RecipeDb7(recipeDb6.getId(),
                getBase64String(recipeDb6.getIcon()),
                getBase64String(recipeDb6.getSmallIcon()),
                recipeDb6.getName(),
                recipeDb6.getType(),
                recipeDb6.getCookTime(),
                recipeDb6.getRating(),
                recipeDb6.getDescription(),
                ingredients,
                recipeDb6.getServes(),
                nutritionFactsList,
                recipeDb6.getBreakfast(),
                true,
                recipeDb6.getLunch(),
                true,
                recipeDb6.getDinner(),
                true,
                        null
        );
    }

    /**
     * The latest recipe form is RecipeDb7, built from the bean by createRecipeDb7.
     */
    public static Object createLatestRecipeDb(Recipe recipe) {
        return createRecipeDb7(recipe);
    }

    /**
     * Builds a RecipeDb6. Each icon is written through DataTools.writeIconTo into its own byte
     * stream. Types are joined with a tab, and meal slots 0, 2 and 4 become breakfast, lunch and
     * dinner. Ingredients and nutrition facts are added after construction because their helpers
     * pick the Db6 element types from the recipeDb6 object itself.
     */
    public static Object createRecipeDb6(Recipe recipe) {
        ByteArrayOutputStream bytes = null;
        RecipeDb6 recipeDb6 = null;

        try {
            bytes = new ByteArrayOutputStream();
            byte[] iconDB = null;
            if (recipe.getIconContent() != null) {
                DataTools.writeIconTo(bytes, recipe.getIconContent());
                iconDB = bytes.toByteArray();
            }
            // A new stream for the small icon keeps its bytes from being appended to the large
            // icon's bytes.
            bytes = new ByteArrayOutputStream();
            byte[] smallIconDB = null;
            if (recipe.getSmallIconContent() != null) {
                DataTools.writeIconTo(bytes, recipe.getSmallIconContent());
                smallIconDB = bytes.toByteArray();
            }
            recipeDb6 = new RecipeDb6(recipe.getId(), iconDB, smallIconDB,
                    recipe.getName(),
                    DataTools.convertToString(recipe.getTypes(), "\t"),
                    recipe.getCookTime(),
                    recipe.getRating(),
                    recipe.getDescriptionContent(),
                    null,
                    recipe.getServes(),
                    null,
                    recipe.getMeals()[0],
                    recipe.getMeals()[2],
                    recipe.getMeals()[4]);

            try {
                recipeDb6.setIngredients((List<IngredientDb6>) createIngredientsDb(recipeDb6,
                        recipe.getIngredients()));
                // Nutrition facts are only encoded when the recipe has a map; otherwise the
                // constructor's null stays.
                if (recipe.getNutritionFacts() != null) {
                    recipeDb6.setNutritionFacts((Map<Integer, NutritionFacts>)
                            DatabaseFactory.createNutritionFactsMapDb(recipeDb6,
                                    recipe.getNutritionFacts()));
                }
            } catch (WrongDataFormatException ex) {
                // A format error in the ingredient or nutrition conversion is rethrown as an
                // unchecked RuntimeException.
                throw new RuntimeException("Wrong data format");
            }
        } catch (IOException ex) {
            // An I/O failure while writing icons is shown to the user through FrameTools and then
            // rethrown unchecked.
            FrameTools.showException(ex.toString());
            FrameTools.showStackTrace(ex);
            throw new RuntimeException(ex);
        } finally {
            try {
                // Only the second stream is closed here, since the first was already replaced;
                // closing a ByteArrayOutputStream has no effect on its data anyway.
                bytes.close();
            } catch (IOException ex) {
            }
        }
        return recipeDb6;
    }

    /**
     * Same steps as createRecipeDb6 but produces a RecipeDb5, whose ingredients are plain
     * IngredientDb entries without food data.
     */
    public static Object createRecipeDb5(Recipe recipe) {
        ByteArrayOutputStream bytes = null;
        RecipeDb5 recipeDb5 = null;

        try {
            bytes = new ByteArrayOutputStream();
            byte[] iconDB = null;
            if (recipe.getIconContent() != null) {
                DataTools.writeIconTo(bytes, recipe.getIconContent());
                iconDB = bytes.toByteArray();
            }
            bytes = new ByteArrayOutputStream();
            byte[] smallIconDB = null;
            if (recipe.getSmallIconContent() != null) {
                DataTools.writeIconTo(bytes, recipe.getSmallIconContent());
                smallIconDB = bytes.toByteArray();
            }
            recipeDb5 = new RecipeDb5(recipe.getId(), iconDB, smallIconDB, recipe.getName(),
                    DataTools.convertToString(recipe.getTypes(), "\t"), recipe.getCookTime(),
                    recipe.getRating(), recipe.getDescriptionContent(), null, recipe.getServes(),
                    null, recipe.getMeals()[0], recipe.getMeals()[2], recipe.getMeals()[4]);

            try {
                recipeDb5.setIngredients((List<IngredientDb>) createIngredientsDb(recipeDb5,
                        recipe.getIngredients()));
                if (recipe.getNutritionFacts() != null) {
                    recipeDb5.setNutritionFacts((Map<Integer, NutritionFacts>)
                            DatabaseFactory.createNutritionFactsMapDb(recipeDb5,
                                    recipe.getNutritionFacts()));
                }
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException("Wrong data format");
            }
        } catch (IOException ex) {
            FrameTools.showException(ex.toString());
            FrameTools.showStackTrace(ex);
            throw new RuntimeException(ex);
        } finally {
            try {
                bytes.close();
            } catch (IOException ex) {
            }
        }
        return recipeDb5;
    }

    /**
     * Decodes a stored recipe of format 7, 6 or 5 into a Recipe bean. Db7 and Db6 recipes get
     * nutrition facts recomputed from their ingredients, while Db5 keeps its stored facts. Format
     * 6 fills the three meals it lacks with true. Format 5 leaves those slots at their
     * Meal.getEmpty() values. Every branch ends in updateFields, which regenerates the small icon
     * from the large one.
     */
    public static Recipe createRecipe(Object db) throws WrongDataFormatException {
        if (db instanceof RecipeDb7) {
            RecipeDb7 recipeDb7 = (RecipeDb7) db;
            Recipe recipe = new Recipe(true);
            recipe.setId(recipeDb7.getId());
            recipe.setName(recipeDb7.getName());
            recipe.setTypes(convertToLatestType(recipeDb7.getType()));
            recipe.setCookTime(recipeDb7.getCookTime());
            recipe.setIngredients(createIngredients(recipeDb7.getIngList()));
            recipe.setRating(recipeDb7.getRating());
            recipe.setDescriptionContent(recipeDb7.getDescription());
            recipe.setServes(recipeDb7.getServes());
            // The ingredients must already be set, because NutritionsTools computes facts 0 and 1
            // from the recipe as it stands.
            recipe.setNutritionFacts(0, NutritionsTools.getNutritionFacts(recipe, 0));
            recipe.setNutritionFacts(1, NutritionsTools.getNutritionFacts(recipe, 1));
            // The meal array is reset to Meal.getEmpty() first, and the individual slots are then
            // overwritten from the stored flags.
            recipe.setMeals(Meal.getEmpty());
            recipe.getMeals()[0] = recipeDb7.getBreakfast();
            recipe.getMeals()[1] = recipeDb7.getSecondBreakfast();
            recipe.getMeals()[2] = recipeDb7.getLunch();
            recipe.getMeals()[3] = recipeDb7.getTea();
            recipe.getMeals()[4] = recipeDb7.getDinner();
            recipe.getMeals()[5] = recipeDb7.getSnack();
            recipe.setTags(recipeDb7.getTags());
            if (recipeDb7.getIcon() != null) {
                // Db7 stores icons as Base64 text, so they are decoded back to bytes for the
                // ImageIcon.
                recipe.setIconContent(new ImageIcon(getBase64Bytes(recipeDb7.getIcon())));
            }
            if (recipeDb7.getSmallIcon() != null) {
                recipe.setSmallIconContent(new ImageIcon(getBase64Bytes(recipeDb7.getSmallIcon())));
            }
            // updateFields overwrites the small icon just read with one rendered from the large
            // icon at size 70.
            updateFields(recipe);
            return recipe;
        } else if (db instanceof RecipeDb6) {
            RecipeDb6 recipeDb6 = (RecipeDb6) db;
            Recipe recipe = new Recipe(true);
            recipe.setId(recipeDb6.getId());
            recipe.setName(recipeDb6.getName());
            recipe.setTypes(convertToLatestType(recipeDb6.getType()));
            recipe.setCookTime(recipeDb6.getCookTime());
            recipe.setIngredients(createIngredients(recipeDb6.getIngredients()));
            recipe.setRating(recipeDb6.getRating());
            recipe.setDescriptionContent(recipeDb6.getDescription());
            recipe.setServes(recipeDb6.getServes());
            recipe.setNutritionFacts(0, NutritionsTools.getNutritionFacts(recipe, 0));
            recipe.setNutritionFacts(1, NutritionsTools.getNutritionFacts(recipe, 1));
            recipe.setMeals(Meal.getEmpty());
            recipe.getMeals()[0] = recipeDb6.getBreakfast();
            // Format 6 has no second breakfast, tea or snack flag, so those slots become true,
            // matching createRecipeDb7(RecipeDb6).
            recipe.getMeals()[1] = true;
            recipe.getMeals()[2] = recipeDb6.getLunch();
            recipe.getMeals()[3] = true;
            recipe.getMeals()[4] = recipeDb6.getDinner();
            recipe.getMeals()[5] = true;
            if (recipeDb6.getIcon() != null) {
                recipe.setIconContent(new ImageIcon(recipeDb6.getIcon()));
            }
            if (recipeDb6.getSmallIcon() != null) {
                recipe.setSmallIconContent(new ImageIcon(recipeDb6.getSmallIcon()));
            }
            updateFields(recipe);
            return recipe;
        } else if (db instanceof RecipeDb5) {
            RecipeDb5 recipeDb5 = (RecipeDb5) db;
            Recipe recipe = new Recipe(true);
            recipe.setId(recipeDb5.getId());
            recipe.setName(recipeDb5.getName());
            recipe.setTypes(convertToLatestType(recipeDb5.getType()));
            recipe.setCookTime(recipeDb5.getCookTime());
            recipe.setIngredients(createIngredients(recipeDb5.getIngredients()));
            recipe.setRating(recipeDb5.getRating());
            recipe.setDescriptionContent(recipeDb5.getDescription());
            recipe.setServes(recipeDb5.getServes());
            if (recipeDb5.getNutritionFacts() != null) {
                // Format 5 keeps its own nutrition map, converted to beans, instead of recomputing
                // it from ingredients.
                recipe.setNutritionFacts(DatabaseFactory.createNutritionFactsMap(recipeDb5,
                        recipeDb5.getNutritionFacts()));
            }
            recipe.setMeals(Meal.getEmpty());
            recipe.getMeals()[0] = recipeDb5.getBreakfast();
            recipe.getMeals()[2] = recipeDb5.getLunch();
            recipe.getMeals()[4] = recipeDb5.getDinner();
            if (recipeDb5.getIcon() != null) {
                recipe.setIconContent(new ImageIcon(recipeDb5.getIcon()));
            }
            if (recipeDb5.getSmallIcon() != null) {
                recipe.setSmallIconContent(new ImageIcon(recipeDb5.getSmallIcon()));
            }
            updateFields(recipe);
            return recipe;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Same conversion as the RecipeDb7 branch of createRecipe, but ingredients are built by
     * createIngredientsFromDb7, and tags, when present, are copied into a new list so the bean
     * does not share the stored list.
     */
    public static Recipe createRecipeFromDb7(RecipeDb7 recipeDb7) throws WrongDataFormatException {
        Recipe recipe = new Recipe(true);
        recipe.setId(recipeDb7.getId());
        recipe.setName(recipeDb7.getName());
        recipe.setTypes(convertToLatestType(recipeDb7.getType()));
        recipe.setCookTime(recipeDb7.getCookTime());
        recipe.setIngredients(createIngredientsFromDb7(recipeDb7.getIngList()));
        recipe.setRating(recipeDb7.getRating());
        recipe.setDescriptionContent(recipeDb7.getDescription());
        recipe.setServes(recipeDb7.getServes());
        if (recipeDb7.getTags() != null) {
            recipe.setTags(new ArrayList<>(recipeDb7.getTags()));
        }

        recipe.setNutritionFacts(0, NutritionsTools.getNutritionFacts(recipe, 0));
        recipe.setNutritionFacts(1, NutritionsTools.getNutritionFacts(recipe, 1));
        recipe.setMeals(Meal.getEmpty());
        recipe.getMeals()[0] = recipeDb7.getBreakfast();
        recipe.getMeals()[1] = recipeDb7.getSecondBreakfast();
        recipe.getMeals()[2] = recipeDb7.getLunch();
        recipe.getMeals()[3] = recipeDb7.getTea();
        recipe.getMeals()[4] = recipeDb7.getDinner();
        recipe.getMeals()[5] = recipeDb7.getSnack();
        if (recipeDb7.getIcon() != null) {
            recipe.setIconContent(new ImageIcon(getBase64Bytes(recipeDb7.getIcon())));
        }
        if (recipeDb7.getSmallIcon() != null) {
            recipe.setSmallIconContent(new ImageIcon(getBase64Bytes(recipeDb7.getSmallIcon())));
        }
        updateFields(recipe);
        return recipe;
    }

    /**
     * Decodes one stored ingredient. For format 7 and 6 the keyword kept is the last entry of the
     * food's keyword list; for example, ["Apples", "raw"] gives "raw". The format 7 branch also
     * handles a null or empty keyword list. Plain IngredientDb entries carry no keywords. Any
     * other type throws.
     */
    public static Ingredient createIngredient(Object db) throws WrongDataFormatException {
        if (db instanceof IngredientDb7) {
            IngredientDb7 ingredientDb = (IngredientDb7) db;
            String keywords = null;
            FoodDb7 food = ingredientDb.getFood();
            if (food != null) {
                if ((food.getKeywords() != null) && !food.getKeywords().isEmpty()) {
                    keywords = food.getKeywords().get(food.getKeywords().size() - 1);
                }
            }
            return new Ingredient(ingredientDb.getFoodId(), ingredientDb.getName(),
                    ingredientDb.getAmount(), ingredientDb.getUnit(),
                    ingredientDb.getAmountGr(), keywords);
        } else if (db instanceof IngredientDb6) {
            IngredientDb6 ingredientDb = (IngredientDb6) db;
            String keywords = null;
            FoodDb6 food = ingredientDb.getFood();
            if (food != null) {
                keywords = food.getKeywords().get(food.getKeywords().size() - 1);
            }
            return new Ingredient(ingredientDb.getFoodId(), ingredientDb.getName(),
                    ingredientDb.getAmount(), ingredientDb.getUnit(),
                    ingredientDb.getAmountGr(), keywords);
        } else if (db instanceof IngredientDb) {
            IngredientDb ingredientDb = (IngredientDb) db;
            return new Ingredient(ingredientDb.getFoodId(), ingredientDb.getName(),
                    ingredientDb.getAmount(), ingredientDb.getUnit(),
                    ingredientDb.getAmountGr(), null);
        }
        throw new WrongDataFormatException();
    }

    /**
     * Decodes each stored ingredient in order. A null list gives an empty list rather than null.
     */
    @SuppressWarnings("unchecked")
    public static List<Ingredient> createIngredients(List ingredientsDb)
            throws WrongDataFormatException {
        List<Ingredient> ingredients = new ArrayList<>();
        if (ingredientsDb != null) {
            for (Object ingredientDb : ingredientsDb) {
                ingredients.add(createIngredient(ingredientDb));
            }
        }
        return ingredients;
    }

    /**
     * Decodes Db7 ingredients the way createIngredient does, taking the last food keyword.
     * keywords is reset on each pass so an ingredient without food data never inherits the
     * previous ingredient's keyword.
     */
    public static List<Ingredient> createIngredientsFromDb7(List<IngredientDb7> ingredientsDb)
            throws WrongDataFormatException {
        List<Ingredient> ingredients = new ArrayList<>();
        if (ingredientsDb != null) {
            String keywords = null;
            FoodDb7 food = null;
            for (IngredientDb7 ingredientDb : ingredientsDb) {
                keywords = null;
                food = ingredientDb.getFood();
                if (food != null && !food.getKeywords().isEmpty()) {
                    keywords = food.getKeywords().get(food.getKeywords().size()-1);
                }
                ingredients.add(new Ingredient(ingredientDb.getFoodId(), ingredientDb.getName(),
                        ingredientDb.getAmount(), ingredientDb.getUnit(),
                        ingredientDb.getAmountGr(), keywords));
            }
        }
        return ingredients;
    }

    /**
     * Encodes one ingredient for the target recipe's format. A RecipeDb6 target also gets food
     * data from getFoodDb6, which is null when the ingredient has no keywords. A RecipeDb5 target
     * gets only the plain fields. Other targets throw.
     */
    public static Object createIngredientDb(Object db, Ingredient ingredient)
            throws WrongDataFormatException {
        if (db instanceof RecipeDb6) {
            IngredientDb6 ingredientDb = new IngredientDb6(ingredient.getFoodId(),
                    ingredient.getName(),
                    ingredient.getAmount(),
                    ingredient.getUnit(),
                    ingredient.getAmountGr()
            );
            ingredientDb.setFood(getFoodDb6(ingredient));
            return ingredientDb;
        } else if (db instanceof RecipeDb5) {
            return new IngredientDb(ingredient.getFoodId(),
                    ingredient.getName(),
                    ingredient.getAmount(),
                    ingredient.getUnit(),
                    ingredient.getAmountGr()
            );
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Encodes an ingredient for format 7. Its food entry comes from getFoodDb7 and is null when
     * the ingredient has no keywords.
     */
    public static IngredientDb7 createIngredientDb7(Ingredient ingredient) {
        return new IngredientDb7(ingredient.getFoodId(),
                ingredient.getName(),
                ingredient.getAmount(),
                ingredient.getUnit(),
                ingredient.getAmountGr(),
                getFoodDb7(ingredient)
        );
    }

    /**
     * Lifts a 6.x ingredient. Its food entry is resolved again through the model by getFoodDb7,
     * with the stored keywords copied.
     */
    public static IngredientDb7 createIngredientDb7(IngredientDb6 ingredientDb6) {
        return new IngredientDb7(ingredientDb6.getFoodId(),
                ingredientDb6.getName(),
                ingredientDb6.getAmount(),
                ingredientDb6.getUnit(),
                ingredientDb6.getAmountGr(),
                getFoodDb7(ingredientDb6)
        );
    }

    /**
     * Encodes all ingredients for a RecipeDb6 or RecipeDb5 target, keeping order. ingredients must
     * not be null.
     */
    @SuppressWarnings("unchecked")
    public static Object createIngredientsDb(Object db, List<Ingredient> ingredients)
            throws WrongDataFormatException {
        if (db instanceof RecipeDb6) {
            List<IngredientDb6> ingredientsDb = new ArrayList<>();
            for (Ingredient ingredient : ingredients) {
                ingredientsDb.add((IngredientDb6) createIngredientDb(db, ingredient));
            }
            return ingredientsDb;

        } else if (db instanceof RecipeDb5) {
            List<IngredientDb> ingredientsDb = new ArrayList<>();
            for (Ingredient ingredient : ingredients) {
                ingredientsDb.add((IngredientDb) createIngredientDb(db, ingredient));
            }
            return ingredientsDb;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Encodes every ingredient for format 7 in order. The list must not be null.
     */
    public static List<IngredientDb7> createIngredientsDb7(List<Ingredient> ingredients) {
        List<IngredientDb7> ingredientsDb = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            ingredientsDb.add(createIngredientDb7(ingredient));
        }
        return ingredientsDb;
    }

    /**
     * Lifts every 6.x ingredient in order. The list must not be null.
     */
    public static List<IngredientDb7> createIngredientsDb7FromDb6(List<IngredientDb6> ingredientsDb) {
        List<IngredientDb7> ingredientsDb7 = new ArrayList<>();
        for (IngredientDb6 ingredient : ingredientsDb) {
            ingredientsDb7.add(createIngredientDb7(ingredient));
        }
        return ingredientsDb7;
    }

    /**
     * Encodes a nutrition map for RecipeDb6 or RecipeDb5 targets. Null values stay null under the
     * same key, so for example keys 0 and 1 both survive even when one has no facts.
     */
    public static Object createNutritionFactsMapDb(Object db,
                                                   Map<Integer, NutritionFactsBean> nutritionFactsMap)
            throws WrongDataFormatException {
        if (db instanceof RecipeDb6 || db instanceof RecipeDb5) {
            Map<Integer, NutritionFacts> facts = new HashMap<>();
            // fill
            for (Map.Entry<Integer, NutritionFactsBean> entry : nutritionFactsMap.entrySet()) {
                NutritionFacts nutritionFactsDb =
                        entry.getValue() == null ? null : (NutritionFacts)createNutritionFactsDb(db, entry.getValue());
                facts.put(entry.getKey(), nutritionFactsDb);

            }
            return facts;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Copies each nutrient field listed below from the bean into the stored NutritionFacts. Both
     * RecipeDb6 and RecipeDb5 use this same element type.
     */
    public static Object createNutritionFactsDb(Object db, NutritionFactsBean nutritionFacts)
            throws WrongDataFormatException {
        if (db instanceof RecipeDb6 || db instanceof RecipeDb5) {
            NutritionFacts nutritionFactsDb = new NutritionFacts();
            nutritionFactsDb.setCal(nutritionFacts.getCal());
            nutritionFactsDb.setCalFat(nutritionFacts.getCalFat());
            nutritionFactsDb.setTotalFat(nutritionFacts.getTotalFat());
            nutritionFactsDb.setTotalFatRatio(nutritionFacts.getTotalFatRatio());
            nutritionFactsDb.setSatFat(nutritionFacts.getSatFat());
            nutritionFactsDb.setSatFatRatio(nutritionFacts.getSatFatRatio());
            nutritionFactsDb.setTransFat(nutritionFacts.getTransFat());
            nutritionFactsDb.setChol(nutritionFacts.getChol());
            nutritionFactsDb.setCholRatio(nutritionFacts.getCholRatio());
            nutritionFactsDb.setSodium(nutritionFacts.getSodium());
            nutritionFactsDb.setSodiumRatio(nutritionFacts.getSodiumRatio());
            nutritionFactsDb.setTotalCarb(nutritionFacts.getTotalCarb());
            nutritionFactsDb.setTotalCarbRatio(nutritionFacts.getTotalCarbRatio());
            nutritionFactsDb.setDietaryFiber(nutritionFacts.getDietaryFiber());
            nutritionFactsDb.setDietaryFiberRatio(nutritionFacts.getDietaryFiberRatio());
            nutritionFactsDb.setSugars(nutritionFacts.getSugars());
            nutritionFactsDb.setProtein(nutritionFacts.getProtein());

            nutritionFactsDb.setVitARatio(nutritionFacts.getVitARatio());
            nutritionFactsDb.setVitCRatio(nutritionFacts.getVitCRatio());
            nutritionFactsDb.setCalciumRatio(nutritionFacts.getCalciumRatio());
            nutritionFactsDb.setIronRatio(nutritionFacts.getIronRatio());

            return nutritionFactsDb;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Decodes a stored nutrition map for RecipeDb6 or RecipeDb5 holders. Null values are kept
     * under their key, and every non-null value must be a NutritionFacts.
     */
    public static Map<Integer, NutritionFactsBean> createNutritionFactsMap(Object db, Object map)
            throws WrongDataFormatException {
        if (db instanceof RecipeDb6 || db instanceof RecipeDb5) {
            Map<Integer, ?> nutritionFactsDb = (Map<Integer, ?>) map;
            Map<Integer, NutritionFactsBean> facts = new HashMap<>();
            // fill
            for (Map.Entry<Integer, ?> entry : nutritionFactsDb.entrySet()) {
                NutritionFactsBean nutritionFacts =
                        entry.getValue() == null ? null : createNutritionFactsBean(entry.getValue());
                facts.put(entry.getKey(), nutritionFacts);
            }
            return facts;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Copies the stored nutrient fields into a NutritionFactsBean; the reverse of
     * createNutritionFactsDb. Any other type throws.
     */
    public static NutritionFactsBean createNutritionFactsBean(Object object)
            throws WrongDataFormatException {
        if (object instanceof NutritionFacts) {
            NutritionFacts nutritionFactsDb = (NutritionFacts) object;
            NutritionFactsBean nutritionFacts = new NutritionFactsBean();
            nutritionFacts.setCal(nutritionFactsDb.getCal());
            nutritionFacts.setCalFat(nutritionFactsDb.getCalFat());
            nutritionFacts.setTotalFat(nutritionFactsDb.getTotalFat());
            nutritionFacts.setTotalFatRatio(nutritionFactsDb.getTotalFatRatio());
            nutritionFacts.setSatFat(nutritionFactsDb.getSatFat());
            nutritionFacts.setSatFatRatio(nutritionFactsDb.getSatFatRatio());
            nutritionFacts.setTransFat(nutritionFactsDb.getTransFat());
            nutritionFacts.setChol(nutritionFactsDb.getChol());
            nutritionFacts.setCholRatio(nutritionFactsDb.getCholRatio());
            nutritionFacts.setSodium(nutritionFactsDb.getSodium());
            nutritionFacts.setSodiumRatio(nutritionFactsDb.getSodiumRatio());
            nutritionFacts.setTotalCarb(nutritionFactsDb.getTotalCarb());
            nutritionFacts.setTotalCarbRatio(nutritionFactsDb.getTotalCarbRatio());
            nutritionFacts.setDietaryFiber(nutritionFactsDb.getDietaryFiber());
            nutritionFacts.setDietaryFiberRatio(nutritionFactsDb.getDietaryFiberRatio());
            nutritionFacts.setSugars(nutritionFactsDb.getSugars());
            nutritionFacts.setProtein(nutritionFactsDb.getProtein());

            nutritionFacts.setVitARatio(nutritionFactsDb.getVitARatio());
            nutritionFacts.setVitCRatio(nutritionFactsDb.getVitCRatio());
            nutritionFacts.setCalciumRatio(nutritionFactsDb.getCalciumRatio());
            nutritionFacts.setIronRatio(nutritionFactsDb.getIronRatio());

            return nutritionFacts;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * The 6.x menu export format used here is MenuDb6_2.
     */
    public static Object createMenuDb(Menu menu) {
        return createMenuDb6_2(menu);
    }

    /**
     * Builds a MenuDb6_1, which holds one recipe per meal. Only the breakfast, lunch and dinner
     * slots (indexes 0, 2, 4) marked in Meal.getAvailableMeals2 are written. Recipes are converted
     * once, and each meal's first recipe is mapped to its converted copy by its position in the
     * menu's recipe list.
     */
    public static MenuDb6_1 createMenuDb6_1_1(Menu menu) {
        MenuDb6_1 menuDb = new MenuDb6_1();
        boolean[] availableMeals = Meal.getAvailableMeals2();
        List<Recipe> recipeList = menu.getRecipes();
        List<RecipeDb6> recipeDbList = new ArrayList<>();
        for (Recipe recipe : recipeList) {
            try {
                recipeDbList.add((RecipeDb6) createRecipeDb(menuDb, recipe));
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException(ex);
            }
        }
        menuDb.setRecipes(recipeDbList);
        // The seven loop positions go through MenuTools.getWeekDay to give the day keys used by
        // both Menu and the stored menu.
        for (int i = 0; i < 7; i++) {
            int day = MenuTools.getWeekDay(i);
            try {
                if (availableMeals[0]) {
                    DatabaseTools.setBreakfastCode(menuDb, day, menu.getMealCode(day, 0));
                    int indexR = recipeList
                            .indexOf(menu.getRecipe(day, 0, DEFAULT_RECIPE_INDEX));
                    // A recipe missing from the recipe list (indexOf returns -1) leaves that meal
                    // without a recipe instead of failing.
                    if (indexR >= 0) {
                        menuDb.setBreakfast(day, recipeDbList.get(indexR));
                    }
                }
                if (availableMeals[2]) {
                    DatabaseTools.setLunchCode(menuDb, day, menu.getMealCode(day, 2));
                    int indexR = recipeList
                            .indexOf(menu.getRecipe(day, 2, DEFAULT_RECIPE_INDEX));
                    if (indexR >= 0) {
                        menuDb.setLunch(day, recipeDbList.get(indexR));
                    }
                }
                if (availableMeals[4]) {
                    DatabaseTools.setDinnerCode(menuDb, day, menu.getMealCode(day, 4));
                    int indexR = recipeList
                            .indexOf(menu.getRecipe(day, 4, DEFAULT_RECIPE_INDEX));
                    if (indexR >= 0) {
                        menuDb.setDinner(day, recipeDbList.get(indexR));
                    }
                }
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException(ex);
            }
        }
        ShoppingList shoppingList = menu.getShoppingList();
        ShoppingListDb6 shoppingListDb = new ShoppingListDb6();
        // set groceries
        try {
            shoppingListDb.setGroceries((Map<Integer, List<GroceryItemDb6>>) DatabaseFactory
                    .createGroceriesMapDb(menuDb, shoppingList.getGroceries()));
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
        // fill excluded list
        List<RecipeDb6> excludedRecipeDbList = new ArrayList<>();
        // Excluded recipes are matched to their converted copies by position in the recipe list;
        // ones not found there are dropped.
        for (Recipe excRecipe : shoppingList.getExcludedList()) {
            int indexR = recipeList.indexOf(excRecipe);
            if (indexR >= 0) {
                excludedRecipeDbList.add(recipeDbList.get(indexR));
            }
        }
        shoppingListDb.setExcludedList(excludedRecipeDbList);
        menuDb.setShoppingList(shoppingListDb);

        // create grocery map
        menuDb.setGroceryMap(createGroceryMapDb6(menu.getGroceryMap()));
        // set last filled by start day
        menuDb.setStartFrom(menu.getStartFrom());
        return menuDb;
    }

    /**
     * Converts a MenuDb6_3 into the flattened MenuDb7 layout. counts, codes and recipeIds start
     * with one placeholder entry per shown meal. Then, for each of the seven days from startFrom
     * and each shown meal, counts gets that meal's size, and codes and recipeIds get one entry per
     * recipe slot. For example, breakfast and dinner shown with one recipe each per day give 2 +
     * 14 = 16 counts and 16 codes. createMenuAndUpdateProperties reads this layout back.
     */
    public static MenuDb7 createMenuDb7(MenuDb6_3 menu) {
        MenuDb7 menuDb7 = new MenuDb7();

        List<RecipeDb6> recipeDb6List = menu.getRecipes();
        List<RecipeDb7> recipeDbList = new ArrayList<>();
        for (RecipeDb6 recipeDb6 : recipeDb6List) {
            recipeDbList.add(createRecipeDb7(recipeDb6));
        }
        menuDb7.setRecipes(recipeDbList);

        List<String> recipeIds = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        // Days run from startFrom to startFrom + 6 and are mapped through getWeekDay, so the
        // output starts at the menu's own start day.
        int startFrom = menu.getStartFrom();
        boolean[] availableMeals = new boolean[] {
                menu.getShowBreakfast(),
                menu.getShowSecondBreakfast(),
                menu.getShowLunch(),
                menu.getShowTea(),
                menu.getShowDinner(),
                menu.getShowSnack()};
        // Collects the shown meal indexes in the fixed order breakfast, second breakfast, lunch,
        // tea, dinner, snack; for example [0, 2, 4] for three meals.
        List<Integer> availableMealsIndexes = new ArrayList<>();
        for (int i = 0; i < availableMeals.length; i++) {
            if (availableMeals[i]) {
                availableMealsIndexes.add(i);
            }
        }

        int numberOfMeals = availableMealsIndexes.size();
        for (int i = 0; i < numberOfMeals; i++) {
            // The placeholder prefix: one "null:null:null" id, EAT_OUT code and zero count per
            // shown meal. The reader skips past it using the number of shown meals.
            recipeIds.add("null:null:null");
            codes.add(MenuDb7.MealCode.EAT_OUT.getValue());
            counts.add(0);
        }

        for (int day = startFrom; day < 7 + startFrom; day++) {
            int weekDayInd = MenuTools.getWeekDay(day);
            for (Integer mealInd: availableMealsIndexes) {
                String code = "";
                List<RecipeDb6> recipes = null;
                int size = 0;
                switch (mealInd) {
                    case 0:
                        size = menu.getBreakfastSize(weekDayInd);
                        break;
                    case 1:
                        size = menu.getSecondBreakfastSize(weekDayInd);
                        break;
                    case 2:
                        size = menu.getLunchSize(weekDayInd);
                        break;
                    case 3:
                        size = menu.getTeaSize(weekDayInd);
                        break;
                    case 4:
                        size = menu.getDinnerSize(weekDayInd);
                        break;
                    case 5:
                        size = menu.getSnackSize(weekDayInd);
                        break;
                }
                // Each meal's count is written before its slots, so a reader knows how many codes
                // and ids belong to that meal.
                counts.add(size);
                for (int i = 0; i < size; i++) {
                    switch (mealInd) {
                        case 0:
                            code = menu.getBreakfastCode(weekDayInd, i).getValue();
                            break;
                        case 1:
                            code = menu.getSecondBreakfastCode(weekDayInd, i).getValue();
                            break;
                        case 2:
                            code = menu.getLunchCode(weekDayInd, i).getValue();
                            break;
                        case 3:
                            code = menu.getTeaCode(weekDayInd, i).getValue();
                            break;
                        case 4:
                            code = menu.getDinnerCode(weekDayInd, i).getValue();
                            break;
                        case 5:
                            code = menu.getSnackCode(weekDayInd, i).getValue();
                            break;
                    }
                    MenuDb7.MealCode mealCode;
                    // 6.3 code strings are mapped to MenuDb7 codes: "No food" becomes EAT_OUT,
                    // "Left over" becomes LEFT_OVER, and "Random" becomes RANDOM. "Repeat"
                    // followed by a number becomes REPEAT with that number, so "Repeat3" gives 3,
                    // and a non-numeric suffix throws NumberFormatException. Any other string is
                    // kept as a RECIPE code with that value.
                    if (code.equals("No food")) {
                        mealCode = MenuDb7.MealCode.EAT_OUT;
                    } else if (code.equals("Left over")) {
                        mealCode = MenuDb7.MealCode.LEFT_OVER;
                    } else if (code.equals("Random")) {
                        mealCode = MenuDb7.MealCode.RANDOM;
                    } else if (code.startsWith("Repeat")) {
                        mealCode = MenuDb7.MealCode.REPEAT;
                        mealCode.setRepeat(Integer.parseInt(
                                code.substring("Repeat".length())));
                    }
                    else {
                        mealCode = MenuDb7.MealCode.RECIPE;
                        mealCode.setValue(code);
                    }
                    codes.add(mealCode.getValue());
                    switch (mealInd) {
                        case 0:
                            recipes = menu.getBreakfast(weekDayInd);
                            break;
                        case 1:
                            recipes = menu.getSecondBreakfast(weekDayInd);
                            break;
                        case 2:
                            recipes = menu.getLunch(weekDayInd);
                            break;
                        case 3:
                            recipes = menu.getTea(weekDayInd);
                            break;
                        case 4:
                            recipes = menu.getDinner(weekDayInd);
                            break;
                        case 5:
                            recipes = menu.getSnack(weekDayInd);
                            break;
                    }
                    // A meal with no recipe list, or a null slot, is written with the placeholder
                    // id "null:null:null".
                    RecipeDb6 recipeDb6 = (recipes == null)? null : recipes.get(i);
                    if (recipeDb6 == null) {
                        recipeIds.add("null:null:null");
                    } else {
                        recipeIds.add(recipeDb6.getId());
                    }
                }
            }
        }
        menuDb7.setRecipeIds(recipeIds);
        menuDb7.setCodes(codes);
        menuDb7.setCounts(counts);
        // All share flags are set to true for the exported menu.
        menuDb7.setShareMenu(true);
        menuDb7.setShareSummary(true);
        menuDb7.setShareDescription(true);
        menuDb7.setShareShoppingList(true);

        // Language and unit come from the application properties, not from the source menu.
        menuDb7.setLang(PropertiesBean.getProperty("raldafen.lang", "en"));
        menuDb7.setStartFrom(startFrom);
        menuDb7.setShowBreakfast(availableMeals[0]);
        menuDb7.setShowSecondBreakfast(availableMeals[1]);
        menuDb7.setShowLunch(availableMeals[2]);
        menuDb7.setShowTea(availableMeals[3]);
        menuDb7.setShowDinner(availableMeals[4]);
        menuDb7.setShowSnack(availableMeals[5]);
        menuDb7.setUnit(PropertiesBean.getProperty("raldafen.default.unit",
                RecipeTools.getDefaultUnit()));

        ShoppingListDb7 shopping = new ShoppingListDb7();
        GroceryGroup groceryGroup;
        List<GroceryGroup> groceryGroupList = new ArrayList<>();
        GroceryItemDb6 oldGroceryItem;
        GroceryItemDb7 newGroceryItem;
        List<GroceryItemDb6> oldGroceryItemList;
        List<GroceryItemDb7> newGroceryItemList;
        String groupName;

        Map<Integer, List<GroceryItemDb6>> groceryDb6Map  = menu.getShoppingList().getGroceries();

        // Grocery groups are written in the order of model.getGroups(). A group id in the shopping
        // list that the model does not list is not written. Item and group names go through
        // DataTools.encode.
        for (Integer groupId : model.getGroups()) {
            if (groceryDb6Map.containsKey(groupId)) {
                oldGroceryItemList = groceryDb6Map.get(groupId);
                groupName = model.getGroupDescription(groupId);

                groceryGroup = new GroceryGroup();
                newGroceryItemList = new ArrayList<>();
                for (int j = 0; j < oldGroceryItemList.size(); j++) {
                    oldGroceryItem = oldGroceryItemList.get(j);
                    newGroceryItem = new GroceryItemDb7();
                    newGroceryItem.setFoodId(oldGroceryItem.getFoodId());
                    newGroceryItem.setGroupId(oldGroceryItem.getGroupId());
                    newGroceryItem.setAmount(oldGroceryItem.getAmount());
                    newGroceryItem.setAmountGr(oldGroceryItem.getAmountGr());
                    newGroceryItem.setName(DataTools.encode(oldGroceryItem.getName()));
                    newGroceryItem.setUnit(oldGroceryItem.getUnit());
                    newGroceryItem.setSelected(oldGroceryItem.getSelected());

                    newGroceryItemList.add(newGroceryItem);
                }
                groceryGroup.setName(DataTools.encode(groupName));
                groceryGroup.setGroceryItems(newGroceryItemList);

                groceryGroupList.add(groceryGroup);
            }
        }
        // Excluded recipes are stored as encoded "id:name" strings. Null entries are skipped, and
        // the excluded list is left unset when empty.
        List<RecipeDb6> excludedRecipeDbList = menu.getShoppingList().getExcludedList();

        if (!excludedRecipeDbList.isEmpty()) {
            List<String> ecludedList = new ArrayList<String>();
            for (RecipeDb6 recipe: excludedRecipeDbList) {
                if (recipe == null) {
                    continue;
                }
                ecludedList.add(DataTools.encode((recipe.getId() + ":" + recipe.getName())));
            }
            shopping.setExcludedList(ecludedList);
        }

        // Servings come from a property with default 4 and are stored truncated to an int.
        float servings = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
        shopping.setGroceryGroups(groceryGroupList);
        shopping.setServings((int) servings);

        menuDb7.setShoppingList(shopping);

        return menuDb7;
    }

    /**
     * Converts a Menu bean into the flattened MenuDb7 layout, with the same placeholder prefix and
     * per-day, per-meal ordering as the MenuDb6_3 overload. The start day comes from the
     * "raldafen.startWeek" property. Meals come from Meal.getAvailableMeals, and slot codes from
     * PropertiesBean.getRecipeCode rather than from the menu. Grocery items also carry their price
     * and unit fields, and the menu's currency is stored.
     */
    public static MenuDb7 createMenuDb7(Menu menu) {
        MenuDb7 menuDb7 = new MenuDb7();

        List<Recipe> originMealsList = menu.getRecipes();
        List<RecipeDb7> recipeDbList = new ArrayList<>();
        for (Recipe recipe: originMealsList) {
            recipeDbList.add(createRecipeDb7(recipe));
        }
        menuDb7.setRecipes(recipeDbList);

        List<String> recipeIds = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        int startFrom = PropertiesBean.getProperty("raldafen.startWeek", 0);
        // getWeekdays returns English weekday names indexed by the Calendar day constants. weekDay
        // indexes it directly to build the property key for each slot's code.
        String[] days = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        int[] meals = Meal.getAvailableMeals();

        for (int meal: meals) {
            // One placeholder id, EAT_OUT code and zero count per available meal, matching the
            // prefix the reader skips.
            recipeIds.add("null:null:null");
            codes.add(MenuDb7.MealCode.EAT_OUT.getValue());
            counts.add(0);
        }

        for (int day = startFrom; day < 7 + startFrom; day++) {
            int weekDay = MenuTools.getWeekDay(day);
            for (int meal: meals) {
                // The meal's size in the menu decides how many codes and ids follow its count.
                int size = menu.getSize(weekDay, meal);
                counts.add(size);
                for (int i = 0; i < size; i++) {
                    String code = PropertiesBean.getRecipeCode(days[weekDay], meal, i);
                    MenuDb7.MealCode mc;

                    if (code.equals("No food")) {
                        mc = MenuDb7.MealCode.EAT_OUT;
                    } else if (code.equals("Left over")) {
                        mc = MenuDb7.MealCode.LEFT_OVER;
                    } else if (code.equals("Random")) {
                        mc = MenuDb7.MealCode.RANDOM;
                    } else if (code.startsWith("Repeat")) {
                        mc = MenuDb7.MealCode.REPEAT;
                        mc.setRepeat(Integer.parseInt(
                                code.substring("Repeat".length())));
                    }
                    else {
                        mc = MenuDb7.MealCode.RECIPE;
                        mc.setValue(code);
                    }

                    codes.add(mc.getValue());
                    Recipe recipe = menu.getRecipe(weekDay, meal, i);
                    // A slot without a recipe is written with the placeholder id "null:null:null".
                    if (recipe == null) {
                        recipeIds.add("null:null:null");
                    } else {
                        recipeIds.add(recipe.getId());
                    }
                }
            }
        }
        // The show flags come from Meal.getAvailableMeals2, indexed 0 to 5 in the order breakfast,
        // second breakfast, lunch, tea, dinner, snack.
        boolean[] availableMeals = Meal.getAvailableMeals2();
        menuDb7.setRecipeIds(recipeIds);
        menuDb7.setCodes(codes);
        menuDb7.setCounts(counts);
        menuDb7.setShareMenu(true);
        menuDb7.setShareSummary(true);
        menuDb7.setShareDescription(true);
        menuDb7.setShareShoppingList(true);

        menuDb7.setLang(PropertiesBean.getProperty("raldafen.lang", "en"));
        menuDb7.setStartFrom(startFrom);
        menuDb7.setShowBreakfast(availableMeals[0]);
        menuDb7.setShowSecondBreakfast(availableMeals[1]);
        menuDb7.setShowLunch(availableMeals[2]);
        menuDb7.setShowTea(availableMeals[3]);
        menuDb7.setShowDinner(availableMeals[4]);
        menuDb7.setShowSnack(availableMeals[5]);
        menuDb7.setUnit(PropertiesBean.getProperty("raldafen.default.unit",
                RecipeTools.getDefaultUnit()));
        menuDb7.setCurrency(menu.getCurrency());

        ShoppingListDb7 shopping = new ShoppingListDb7();
        GroceryGroup groceryGroup;
        List<GroceryGroup> groceryGroupList = new ArrayList<>();
        GroceryItemDb7 groceryItemDb7;
        List<GroceryItemDb7> groceryItemDb7List;
        GroceryItemBean groceryBean;
        List<GroceryItemBean> groceryItemBeanList;
        String groupName;

        Map<Integer, List<GroceryItemBean>> groceryMap  = menu.getShoppingList().getGroceries();

        // Groups are written in model.getGroups() order. Each item carries price, price unit,
        // grams-in-unit and grams-in-shopping-list-unit besides the basic fields, with names
        // encoded through DataTools.encode.
        for (Integer groupId : model.getGroups()) {
            if (groceryMap.containsKey(groupId)) {
                groceryItemBeanList = groceryMap.get(groupId);
                groupName = model.getGroupDescription(groupId);

                groceryGroup = new GroceryGroup();
                groceryItemDb7List = new ArrayList<>();
                for (int j = 0; j < groceryItemBeanList.size(); j++) {
                    groceryBean = groceryItemBeanList.get(j);
                    groceryItemDb7 = new GroceryItemDb7();
                    groceryItemDb7.setFoodId(groceryBean.getFoodId());
                    groceryItemDb7.setGroupId(groceryBean.getGroupId());
                    groceryItemDb7.setAmount(groceryBean.getAmount());
                    groceryItemDb7.setAmountGr(groceryBean.getAmountGr());
                    groceryItemDb7.setName(DataTools.encode(groceryBean.getName()));
                    groceryItemDb7.setUnit(groceryBean.getUnit());
                    groceryItemDb7.setGramsInShoppingListUnit(groceryBean.getGramsInShoppingListUnit());
                    groceryItemDb7.setPrice(groceryBean.getPrice());
                    groceryItemDb7.setPriceUnit(groceryBean.getPriceUnit());
                    groceryItemDb7.setGramsInUnit(groceryBean.getGramsInUnit());

                    groceryItemDb7.setSelected(groceryBean.getSelected());

                    groceryItemDb7List.add(groceryItemDb7);
                }
                groceryGroup.setName(DataTools.encode(groupName));
                groceryGroup.setGroceryItems(groceryItemDb7List);

                groceryGroupList.add(groceryGroup);
            }
        }
        List<Recipe> exsludedRecipeList = menu.getShoppingList().getExcludedList();

        // Excluded recipes become encoded "id:name" strings, skipping nulls. The list is left
        // unset when there are none.
        if (!exsludedRecipeList.isEmpty()) {
            List<String> ecludedList = new ArrayList<String>();
            for (Recipe recipe: exsludedRecipeList) {
                if (recipe == null) {
                    continue;
                }
                ecludedList.add(DataTools.encode((recipe.getId() + ":" + recipe.getName())));
            }
            shopping.setExcludedList(ecludedList);
        }

        float servings = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
        shopping.setGroceryGroups(groceryGroupList);
        shopping.setServings((int) servings);

        menuDb7.setShoppingList(shopping);

        return menuDb7;
    }

    /**
     * Encodes regular purchases with the same group ordering and item fields as the menu shopping
     * list, plus each item's group-with-name value. There is no excluded list, and servings is
     * truncated to an int.
     */
    public static ShoppingListDb7 createRegularPurchasesDb7(ShoppingList regularPurchases, float servings) {
        ShoppingListDb7 shopping = new ShoppingListDb7();
        GroceryGroup groceryGroup;
        List<GroceryGroup> groceryGroupList = new ArrayList<>();
        GroceryItemDb7 groceryItemDb7;
        List<GroceryItemDb7> groceryItemDb7List;
        GroceryItemBean groceryBean;
        List<GroceryItemBean> groceryItemBeanList;
        String groupName;

        Map<Integer, List<GroceryItemBean>> groceryMap = regularPurchases.getGroceries();

        for (Integer groupId : model.getGroups()) {
            if (groceryMap.containsKey(groupId)) {
                groceryItemBeanList = groceryMap.get(groupId);
                groupName = model.getGroupDescription(groupId);

                groceryGroup = new GroceryGroup();
                groceryItemDb7List = new ArrayList<>();
                for (int j = 0; j < groceryItemBeanList.size(); j++) {
                    groceryBean = groceryItemBeanList.get(j);
                    groceryItemDb7 = new GroceryItemDb7();
                    groceryItemDb7.setFoodId(groceryBean.getFoodId());
                    groceryItemDb7.setGroupId(groceryBean.getGroupId());
                    groceryItemDb7.setAmount(groceryBean.getAmount());
                    groceryItemDb7.setAmountGr(groceryBean.getAmountGr());
                    groceryItemDb7.setName(DataTools.encode(groceryBean.getName()));
                    groceryItemDb7.setGroupWithName(DataTools.encode(groceryBean.getGroupWithName()));
                    groceryItemDb7.setUnit(groceryBean.getUnit());
                    groceryItemDb7.setGramsInShoppingListUnit(groceryBean.getGramsInShoppingListUnit());
                    groceryItemDb7.setPrice(groceryBean.getPrice());
                    groceryItemDb7.setPriceUnit(groceryBean.getPriceUnit());
                    groceryItemDb7.setGramsInUnit(groceryBean.getGramsInUnit());

                    groceryItemDb7.setSelected(groceryBean.getSelected());

                    groceryItemDb7List.add(groceryItemDb7);
                }
                groceryGroup.setName(DataTools.encode(groupName));
                groceryGroup.setGroceryItems(groceryItemDb7List);

                groceryGroupList.add(groceryGroup);
            }
        }
        shopping.setGroceryGroups(groceryGroupList);
        shopping.setServings((int) servings);

        return shopping;
    }

    /**
     * Builds a MenuDb6_2, which can hold several recipes per meal. Breakfast, lunch and dinner are
     * written only when their "raldafen.menu.show..." properties are true, and each defaults to
     * true. Each slot is mapped to the converted copy of its recipe by position in the recipe
     * list.
     */
    public static MenuDb6_2 createMenuDb6_2(Menu menu) {
        MenuDb6_2 menuDb = new MenuDb6_2();
        boolean useBreakfast = PropertiesBean.getProperty("raldafen.menu.showBreakfast", true);
        boolean useLunch = PropertiesBean.getProperty("raldafen.menu.showLunch", true);
        boolean useDinner = PropertiesBean.getProperty("raldafen.menu.showDinner", true);
        List<Recipe> recipeList = menu.getRecipes();
        List<RecipeDb6> recipeDbList = new ArrayList<>();
        for (Recipe recipe : recipeList) {
            try {
                recipeDbList.add((RecipeDb6) createRecipeDb(menuDb, recipe));
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException(ex);
            }
        }
        menuDb.setRecipes(recipeDbList);
        for (int i = 0; i < 7; i++) {
            int day = MenuTools.getWeekDay(i);
            try {
                if (useBreakfast) {
                    DatabaseTools.setBreakfastCode(menuDb, day, menu.getMealCode(day, 0));
                    for (int j = 0; j < menu.getSize(day, 0); j++) {
                        int indexR = recipeList.indexOf(menu.getRecipe(day, 0, j));
                        if (indexR >= 0) {
                            menuDb.addBreakfast(day, recipeDbList.get(indexR));
                        } else {
                            // An unmatched slot is written as null, so the stored slot count stays
                            // equal to menu.getSize for that meal.
                            menuDb.addBreakfast(day, null);
                        }
                    }
                }
                if (useLunch) {
                    DatabaseTools.setLunchCode(menuDb, day, menu.getMealCode(day, 2));
                    for (int j = 0; j < menu.getSize(day, 2); j++) {
                        int indexR = recipeList.indexOf(menu.getRecipe(day, 2, j));
                        if (indexR >= 0) {
                            menuDb.addLunch(day, recipeDbList.get(indexR));
                        } else {
                            menuDb.addLunch(day, null);
                        }
                    }
                }
                if (useDinner) {
                    DatabaseTools.setDinnerCode(menuDb, day, menu.getMealCode(day, 4));
                    for (int j = 0; j < menu.getSize(day, 4); j++) {
                        int indexR = recipeList.indexOf(menu.getRecipe(day, 4, j));
                        if (indexR >= 0) {
                            menuDb.addDinner(day, recipeDbList.get(indexR));
                        } else {
                            menuDb.addDinner(day, null);
                        }
                    }
                }
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException(ex);
            }
        }
        ShoppingList shoppingList = menu.getShoppingList();
        ShoppingListDb6 shoppingListDb = new ShoppingListDb6();
        // set groceries
        try {
            // Shopping list groceries are encoded as 6.x items, keyed by group id.
            shoppingListDb.setGroceries((Map<Integer, List<GroceryItemDb6>>) DatabaseFactory
                    .createGroceriesMapDb(menuDb, shoppingList.getGroceries()));
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
        // fill excluded list
        List<RecipeDb6> excludedRecipeDbList = new ArrayList<>();
        for (Recipe excRecipe : shoppingList.getExcludedList()) {
            int indexR = recipeList.indexOf(excRecipe);
            if (indexR >= 0) {
                excludedRecipeDbList.add(recipeDbList.get(indexR));
            }
        }
        shoppingListDb.setExcludedList(excludedRecipeDbList);
        menuDb.setShoppingList(shoppingListDb);

        // create grocery map
        menuDb.setGroceryMap(createGroceryMapDb6(menu.getGroceryMap()));

        // set last filled by start day
        menuDb.setStartFrom(menu.getStartFrom());
        return menuDb;
    }

    /**
     * Builds a MenuDb5 with one recipe per meal, like createMenuDb6_1_1, but it takes the shown
     * meals from the properties and stores no grocery map. Groceries use the older GroceryItem
     * type.
     */
    public static MenuDb5 createMenuDb5(Menu menu) {
        MenuDb5 menuDb = new MenuDb5();
        boolean useBreakfast = PropertiesBean.getProperty("raldafen.menu.showBreakfast", true);
        boolean useLunch = PropertiesBean.getProperty("raldafen.menu.showLunch", true);
        boolean useDinner = PropertiesBean.getProperty("raldafen.menu.showDinner", true);
        List<Recipe> recipeList = menu.getRecipes();
        List<RecipeDb5> recipeDbList = new ArrayList<>();
        for (Recipe recipe : recipeList) {
            try {
                recipeDbList.add((RecipeDb5) createRecipeDb(menuDb, recipe));
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException(ex);
            }
        }
        menuDb.setRecipes(recipeDbList);
        for (int i = 0; i < 7; i++) {
            int day = MenuTools.getWeekDay(i);
            try {
                if (useBreakfast) {
                    DatabaseTools.setBreakfastCode(menuDb, day, menu.getMealCode(day, 0));
                    int indexR = recipeList.indexOf(menu.getRecipe(day, 0,
                            DEFAULT_RECIPE_INDEX));
                    if (indexR >= 0) {
                        menuDb.setBreakfast(day, recipeDbList.get(indexR));
                    }
                }
                if (useLunch) {
                    DatabaseTools.setLunchCode(menuDb, day, menu.getMealCode(day, 2));
                    int indexR = recipeList.indexOf(menu.getRecipe(day, 2,
                            DEFAULT_RECIPE_INDEX));
                    if (indexR >= 0) {
                        menuDb.setLunch(day, recipeDbList.get(indexR));
                    }
                }
                if (useDinner) {
                    DatabaseTools.setDinnerCode(menuDb, day, menu.getMealCode(day, 4));
                    int indexR = recipeList.indexOf(menu.getRecipe(day, 4,
                            DEFAULT_RECIPE_INDEX));
                    if (indexR >= 0) {
                        menuDb.setDinner(day, recipeDbList.get(indexR));
                    }
                }
            } catch (WrongDataFormatException ex) {
                throw new RuntimeException(ex);
            }
        }
        ShoppingList shoppingList = menu.getShoppingList();
        ShoppingListDb5 shoppingListDb = new ShoppingListDb5();
        // set groceries
        try {
            shoppingListDb.setGroceries((Map<Integer, List<GroceryItem>>) DatabaseFactory
                    .createGroceriesMapDb(menuDb, shoppingList.getGroceries()));
        } catch (WrongDataFormatException ex) {
            throw new RuntimeException(ex);
        }
        // fill excluded list
        List<RecipeDb5> excludedRecipeDbList = new ArrayList<>();
        for (Recipe excRecipe : shoppingList.getExcludedList()) {
            int indexR = recipeList.indexOf(excRecipe);
            if (indexR >= 0) {
                excludedRecipeDbList.add(recipeDbList.get(indexR));
            }
        }
        shoppingListDb.setExcludedList(excludedRecipeDbList);
        menuDb.setShoppingList(shoppingListDb);
        // set last filled by start day
        menuDb.setStartFrom(menu.getStartFrom());
        return menuDb;
    }

    /**
     * Encodes a group-id to items map. The 6.x menus get GroceryItemDb6 lists, MenuDb5 gets
     * GroceryItem lists, and other menus throw. Keys are kept.
     */
    public static Object createGroceriesMapDb(Object dbMenu,
                                              Map<Integer, List<GroceryItemBean>> groceriesMap)
            throws WrongDataFormatException {
        if (dbMenu instanceof MenuDb6_2 || dbMenu instanceof MenuDb6_1 || dbMenu instanceof MenuDb6) {
            Map<Integer, List<GroceryItemDb6>> groceiesList = new HashMap<>();
            // fill the groceries
            for (Map.Entry<Integer, List<GroceryItemBean>> entry : groceriesMap.entrySet()) {
                groceiesList.put(entry.getKey(),
                        (List<GroceryItemDb6>) createGroceriesListDb(dbMenu, entry.getValue()));
            }
            return groceiesList;
        } else if (dbMenu instanceof MenuDb5) {
            Map<Integer, List<GroceryItem>> groceiesList = new HashMap<>();
            // fill the groceries
            for (Map.Entry<Integer, List<GroceryItemBean>> entry : groceriesMap.entrySet()) {
                groceiesList.put(entry.getKey(),
                        (List<GroceryItem>) createGroceriesListDb(dbMenu, entry.getValue()));
            }
            return groceiesList;

        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Encodes each item of one group in order, choosing the element type from the menu format.
     */
    public static Object createGroceriesListDb(Object dbMenu, List<GroceryItemBean> groceriesList)
            throws WrongDataFormatException {
        if (dbMenu instanceof MenuDb6_2 || dbMenu instanceof MenuDb6_1 || dbMenu instanceof MenuDb6) {
            List<GroceryItemDb6> groceryListDb = new ArrayList<>();
            for (GroceryItemBean groceryItem : groceriesList) {
                groceryListDb.add((GroceryItemDb6)
                        createGroceryItemDb(dbMenu, groceryItem));
            }
            return groceryListDb;
        } else if (dbMenu instanceof MenuDb5) {
            List<GroceryItem> groceryListDb = new ArrayList<>();
            for (GroceryItemBean groceryItem : groceriesList) {
                groceryListDb.add((GroceryItem)
                        createGroceryItemDb(dbMenu, groceryItem));
            }
            return groceryListDb;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Copies food id, group id, amounts, name, unit and the selected flag; these older item types
     * carry no price fields.
     */
    public static Object createGroceryItemDb(Object dbMenu, GroceryItemBean groceryItem)
            throws WrongDataFormatException {
        if (dbMenu instanceof MenuDb6_2 || dbMenu instanceof MenuDb6_1
                || dbMenu instanceof MenuDb6) {
            GroceryItemDb6 groceryItemDb = new GroceryItemDb6();
            groceryItemDb.setFoodId(groceryItem.getFoodId());
            groceryItemDb.setGroupId(groceryItem.getGroupId());
            groceryItemDb.setAmount(groceryItem.getAmount());
            groceryItemDb.setAmountGr(groceryItem.getAmountGr());
            groceryItemDb.setName(groceryItem.getName());
            groceryItemDb.setUnit(groceryItem.getUnit());
            groceryItemDb.setSelected(groceryItem.getSelected());
            return groceryItemDb;
        } else if (dbMenu instanceof MenuDb5) {
            GroceryItem groceryItemDb = new GroceryItem();
            groceryItemDb.setFoodId(groceryItem.getFoodId());
            groceryItemDb.setGroupId(groceryItem.getGroupId());
            groceryItemDb.setAmount(groceryItem.getAmount());
            groceryItemDb.setAmountGr(groceryItem.getAmountGr());
            groceryItemDb.setName(groceryItem.getName());
            groceryItemDb.setUnit(groceryItem.getUnit());
            groceryItemDb.setSelected(groceryItem.getSelected());
            return groceryItemDb;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Decodes stored grocery lists for 6.x or format 5 menus. Both branches are identical, so the
     * menu only checks the format. Each value must be a List of items createGroceryItem accepts.
     */
    public static Map<Integer, List<GroceryItemBean>> createGroceriesMap(Object dbMenu,
                                                                         Object object)
            throws WrongDataFormatException {
        if (dbMenu instanceof MenuDb6_2 || dbMenu instanceof MenuDb6_1 || dbMenu instanceof MenuDb6) {
            Map<Integer, ?> groceriesMap = (Map<Integer, ?>) object;
            Map<Integer, List<GroceryItemBean>> groceiesList = new HashMap<>();
            // fill the groceries
            for (Map.Entry<Integer, ?> entry : groceriesMap.entrySet()) {
                groceiesList.put(entry.getKey(), createGroceriesList(dbMenu, entry.getValue()));
            }
            return groceiesList;
        } else if (dbMenu instanceof MenuDb5) {
            Map<Integer, ?> groceriesMap = (Map<Integer, ?>) object;
            Map<Integer, List<GroceryItemBean>> groceiesList = new HashMap<>();
            // fill the groceries
            for (Map.Entry<Integer, ?> entry : groceriesMap.entrySet()) {
                groceiesList.put(entry.getKey(), createGroceriesList(dbMenu, entry.getValue()));
            }
            return groceiesList;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Rebuilds the group-id to items map from Db7 grocery groups by resolving each group's name
     * through the model. Groups whose names resolve to the same id overwrite each other, the later
     * one winning. A null group list gives an empty map.
     */
    public static Map<Integer, List<GroceryItemBean>> createGroceriesMapFromDb7(
            List<GroceryGroup> groceryGroupList) {
        Map<Integer, List<GroceryItemBean>> groceryMap = new HashMap<>();
        if (groceryGroupList != null) {
            for (GroceryGroup groceryGroup : groceryGroupList) {
                model.getGroupIdByName(groceryGroup.getName());
                groceryMap.put(model.getGroupIdByName(groceryGroup.getName()),
                        createGroceriesListFromDb7(groceryGroup.getGroceryItems()));
            }
        }
        return groceryMap;
    }

    /**
     * Decodes each Db7 item in order. The item list must not be null.
     */
    public static List<GroceryItemBean> createGroceriesListFromDb7(
            List<GroceryItemDb7> groceryItemDb7List) {
        List<GroceryItemBean> groceryItemBeanList = new ArrayList<>();
        for (GroceryItemDb7 groceryItemDb7 : groceryItemDb7List) {
            groceryItemBeanList.add(createGroceryItemFromDb7(groceryItemDb7));
        }
        return groceryItemBeanList;
    }

    /**
     * Decodes one stored group list. The list object must be a List, and each element must be a
     * GroceryItemDb6 or GroceryItem.
     */
    public static List<GroceryItemBean> createGroceriesList(Object dbMenu, Object list)
            throws WrongDataFormatException {
        if (dbMenu instanceof MenuDb6_2 || dbMenu instanceof MenuDb6_1 || dbMenu instanceof MenuDb6
                || dbMenu instanceof MenuDb5) {
            List<GroceryItemBean> groceiesList = new ArrayList<>();
            for (Object groceryItem : (List) list) {
                groceiesList.add(createGroceryItem(groceryItem));
            }
            return groceiesList;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Copies food id, group id, amounts, name, unit and the selected flag from either older item
     * type into a GroceryItemBean. Any other type throws.
     */
    public static GroceryItemBean createGroceryItem(Object object) throws WrongDataFormatException {
        if (object instanceof GroceryItemDb6) {
            GroceryItemDb6 groceryItemDb = (GroceryItemDb6) object;
            GroceryItemBean groceryItem = new GroceryItemBean();
            groceryItem.setFoodId(groceryItemDb.getFoodId());
            groceryItem.setGroupId(groceryItemDb.getGroupId());
            groceryItem.setAmount(groceryItemDb.getAmount());
            groceryItem.setAmountGr(groceryItemDb.getAmountGr());
            groceryItem.setName(groceryItemDb.getName());
            groceryItem.setUnit(groceryItemDb.getUnit());
            groceryItem.setSelected(groceryItemDb.getSelected());
            return groceryItem;
        } else if (object instanceof GroceryItem) {
            GroceryItem groceryItemDb = (GroceryItem) object;
            GroceryItemBean groceryItem = new GroceryItemBean();
            groceryItem.setFoodId(groceryItemDb.getFoodId());
            groceryItem.setGroupId(groceryItemDb.getGroupId());
            groceryItem.setAmount(groceryItemDb.getAmount());
            groceryItem.setAmountGr(groceryItemDb.getAmountGr());
            groceryItem.setName(groceryItemDb.getName());
            groceryItem.setUnit(groceryItemDb.getUnit());
            groceryItem.setSelected(groceryItemDb.getSelected());
            return groceryItem;
        } else {
            throw new WrongDataFormatException();
        }
    }

    /**
     * Copies every Db7 item field, including the group-with-name value and the price and unit
     * fields, back into a GroceryItemBean.
     */
    public static GroceryItemBean createGroceryItemFromDb7(GroceryItemDb7 groceryItemDb7) {
        GroceryItemBean groceryItem = new GroceryItemBean();
        groceryItem.setFoodId(groceryItemDb7.getFoodId());
        groceryItem.setGroupId(groceryItemDb7.getGroupId());
        groceryItem.setAmount(groceryItemDb7.getAmount());
        groceryItem.setAmountGr(groceryItemDb7.getAmountGr());
        groceryItem.setName(groceryItemDb7.getName());
        groceryItem.setGroupWithName(groceryItemDb7.getGroupWithName());
        groceryItem.setUnit(groceryItemDb7.getUnit());
        groceryItem.setGramsInShoppingListUnit(groceryItemDb7.getGramsInShoppingListUnit());
        groceryItem.setPrice(groceryItemDb7.getPrice());
        groceryItem.setPriceUnit(groceryItemDb7.getPriceUnit());
        groceryItem.setGramsInUnit(groceryItemDb7.getGramsInUnit());

        groceryItem.setSelected(groceryItemDb7.getSelected());
        return groceryItem;
    }

    /**
     * Decodes a 6.x or format 5 menu into a Menu. A MenuDb6_1 is first lifted to MenuDb6_2. When a
     * MenuDb6_2 has no recipes, recipes, meals and codes are copied from currentMenu, which must
     * then be non-null. Otherwise each stored recipe is converted and every meal slot is matched
     * to its converted recipe by position, with unmatched slots added as null. The shopping list,
     * excluded recipes, grocery map and start day follow.
     */
    public static Menu createMenu(Menu currentMenu, Object object) throws WrongDataFormatException {
        Menu menu = new Menu();
        if (object instanceof MenuDb6_2 || object instanceof MenuDb6_1) {
            MenuDb6_2 menuDb;
            if (object instanceof MenuDb6_1) {
                menuDb = new MenuDb6_2((MenuDb6_1) object);
            } else {
                menuDb = (MenuDb6_2) object;
            }
            List recipeDbList = new ArrayList();
            List<Recipe> recipeList = new ArrayList<>();
            if (menuDb.getRecipes() == null) {
                // set meals
                menu.setRecipes(currentMenu.getRecipes());
                for (int meal: Meal.getMeals()) {
                    menu.setMeal(meal, currentMenu.getMeal(meal));
                    menu.setMealCode(meal, currentMenu.getMealCode(meal));
                }
            } else {
                recipeDbList = menuDb.getRecipes();
                for (Object recipeDb : recipeDbList) {
                    // Each stored recipe's id is refreshed in place by DatabaseTools before the
                    // recipe is converted.
                    DatabaseTools.updateRecipeId((RecipeDb6) recipeDb);
                    recipeList.add(createRecipe(recipeDb));
                }
                menu.setRecipes(recipeList);
                for (int i = 0; i < 7; i++) {
                    int day = MenuTools.getWeekDay(i);
                    for (int j = 0; j < menuDb.getBreakfastSize(day); j++) {
                        // Codes are added one per stored slot before the recipes, keeping code and
                        // recipe positions aligned per meal.
                        menu.addRecipeCode(day, DatabaseTools.getBreakfastCode(menuDb, day, j), 0);
                    }
                    if (menuDb.getBreakfast(day) != null) {
                        for (Object recipeDb : menuDb.getBreakfast(day)) {
                            int indexR = recipeDbList.indexOf(recipeDb);
                            if (indexR >= 0) {
                                menu.addRecipe(day, recipeList.get(indexR), 0);
                            } else {
                                menu.addRecipe(day, null, 0);
                            }
                        }
                    }
                    for (int j = 0; j < menuDb.getLunchSize(day); j++) {
                        menu.addRecipeCode(day, DatabaseTools.getLunchCode(menuDb, day, j), 2);
                    }
                    if (menuDb.getLunch(day) != null) {
                        for (Object recipeDb : menuDb.getLunch(day)) {
                            int indexR = recipeDbList.indexOf(recipeDb);
                            if (indexR >= 0) {
                                menu.addRecipe(day, recipeList.get(indexR), 2);
                            } else {
                                menu.addRecipe(day, null, 2);
                            }
                        }
                    }
                    for (int j = 0; j < menuDb.getDinnerSize(day); j++) {
                        menu.addRecipeCode(day, DatabaseTools.getDinnerCode(menuDb, day, j), 4);
                    }
                    if (menuDb.getDinner(day) != null) {
                        for (Object recipeDb : menuDb.getDinner(day)) {
                            int indexR = recipeDbList.indexOf(recipeDb);
                            if (indexR >= 0) {
                                menu.addRecipe(day, recipeList.get(indexR), 4);
                            } else {
                                menu.addRecipe(day, null, 4);
                            }
                        }
                    }
                }
            }
            ShoppingListDb6 shoppingListDb = menuDb.getShoppingList();
            ShoppingList shoppingList = new ShoppingList();
            shoppingList.setGroceries(createGroceriesMap(menuDb, shoppingListDb.getGroceries()));
            // fill excluded list
            List<Recipe> excludedRecipeList = new ArrayList<>();
            // Partial matches keep only the matched recipes. With three stored and two found, the
            // list has two entries; only when none match does the block below add nulls.
            for (RecipeDb6 excRecipeDb : shoppingListDb.getExcludedList()) {
                int indexR = recipeDbList.indexOf(excRecipeDb);
                if (indexR >= 0) {
                    excludedRecipeList.add(recipeList.get(indexR));
                }
            }
            // keep the number of excluded entries when none of them could be matched
            if (excludedRecipeList.isEmpty() && shoppingListDb.getExcludedList() != null
                    && !shoppingListDb.getExcludedList().isEmpty()) {
                for (RecipeDb6 excRecipeDb : shoppingListDb.getExcludedList()) {
                    excludedRecipeList.add(null);
                }
            }
            shoppingList.setExcludedList(excludedRecipeList);
            menu.setShoppingList(shoppingList);

            // create grocery map
            if (menuDb.getGroceryMap().isEmpty()) {
                // An empty stored grocery map is rebuilt from the model using the menu's recipes;
                // otherwise the stored map is decoded.
                menu.setGroceryMap(model.getGroceries(menu.getRecipes()));
            } else {
                menu.setGroceryMap(createGroceryMap(menuDb, menuDb.getGroceryMap()));
            }

            // set last filled by start day
            menu.setStartFrom(menuDb.getStartFrom());

        } else if (object instanceof MenuDb6) {
            // MenuDb6 holds one recipe per meal, so each day's code and recipe are set at slot
            // DEFAULT_RECIPE_INDEX. The grocery map is always rebuilt from the model.
            MenuDb6 menuDb = (MenuDb6) object;
            List recipeDbList = menuDb.getRecipes();
            List<Recipe> recipeList = new ArrayList<>();
            for (Object recipeDb : recipeDbList) {
                DatabaseTools.updateRecipeId((RecipeDb6) recipeDb);
                recipeList.add(createRecipe(recipeDb));
            }
            menu.setRecipes(recipeList);

            for (int i = 0; i < 7; i++) {
                int day = MenuTools.getWeekDay(i);
                menu.setRecipeCode(day, DatabaseTools.getBreakfastCode(menuDb, day), 0,
                        DEFAULT_RECIPE_INDEX);
                // A meal recipe not found in the stored recipe list leaves the slot unset rather
                // than null.
                int indexR = recipeDbList.indexOf(menuDb.getBreakfast(day));
                if (indexR >= 0) {
                    menu.setRecipe(day, recipeList.get(indexR), 0,
                            DEFAULT_RECIPE_INDEX);
                }
                menu.setRecipeCode(day, DatabaseTools.getLunchCode(menuDb, day), 2,
                        DEFAULT_RECIPE_INDEX);
                indexR = recipeDbList.indexOf(menuDb.getLunch(day));
                if (indexR >= 0) {
                    menu.setRecipe(day, recipeList.get(indexR), 2, DEFAULT_RECIPE_INDEX);
                }
                menu.setRecipeCode(day, DatabaseTools.getDinnerCode(menuDb, day), 4,
                        DEFAULT_RECIPE_INDEX);
                indexR = recipeDbList.indexOf(menuDb.getDinner(day));
                if (indexR >= 0) {
                    menu.setRecipe(day, recipeList.get(indexR), 4, DEFAULT_RECIPE_INDEX);
                }
            }
            ShoppingListDb6 shoppingListDb = menuDb.getShoppingList();
            ShoppingList shoppingList = new ShoppingList();
            // set groceries
            shoppingList.setGroceries(createGroceriesMap(menuDb, shoppingListDb.getGroceries()));
            // fill excluded list
            List<Recipe> excludedRecipeList = new ArrayList<>();
            for (RecipeDb6 excRecipeDb : shoppingListDb.getExcludedList()) {
                int indexR = recipeDbList.indexOf(excRecipeDb);
                if (indexR >= 0) {
                    excludedRecipeList.add(recipeList.get(indexR));
                }
            }
            shoppingList.setExcludedList(excludedRecipeList);
            menu.setShoppingList(shoppingList);

            // create grocery map
            menu.setGroceryMap(model.getGroceries(menu.getRecipes()));
            // set last filled by start day
            menu.setStartFrom(menuDb.getStartFrom());
        } else if (object instanceof MenuDb5) {
            // MenuDb5 is read like MenuDb6: one recipe per meal at DEFAULT_RECIPE_INDEX, and a
            // grocery map rebuilt from the model.
            MenuDb5 menuDb = (MenuDb5) object;
            List recipeDbList = menuDb.getRecipes();
            List<Recipe> recipeList = new ArrayList<>();
            for (Object recipeDb : recipeDbList) {
                DatabaseTools.updateRecipeId((RecipeDb5) recipeDb);
                recipeList.add(createRecipe(recipeDb));
            }
            menu.setRecipes(recipeList);

            for (int i = 0; i < 7; i++) {
                int day = MenuTools.getWeekDay(i);
                menu.setRecipeCode(day, DatabaseTools.getBreakfastCode(menuDb, day), 0,
                        DEFAULT_RECIPE_INDEX);
                int indexR = recipeDbList.indexOf(menuDb.getBreakfast(day));
                if (indexR >= 0) {
                    menu.setRecipe(day, recipeList.get(indexR), 0,
                            DEFAULT_RECIPE_INDEX);
                }
                menu.setRecipeCode(day, DatabaseTools.getLunchCode(menuDb, day), 2,
                        DEFAULT_RECIPE_INDEX);
                indexR = recipeDbList.indexOf(menuDb.getLunch(day));
                if (indexR >= 0) {
                    menu.setRecipe(day, recipeList.get(indexR), 2, DEFAULT_RECIPE_INDEX);
                }
                menu.setRecipeCode(day, DatabaseTools.getDinnerCode(menuDb, day), 4,
                        DEFAULT_RECIPE_INDEX);
                indexR = recipeDbList.indexOf(menuDb.getDinner(day));
                if (indexR >= 0) {
                    menu.setRecipe(day, recipeList.get(indexR), 4, DEFAULT_RECIPE_INDEX);
                }
            }
            ShoppingListDb5 shoppingListDb = menuDb.getShoppingList();
            ShoppingList shoppingList = new ShoppingList();
            // set groceries
            shoppingList.setGroceries(createGroceriesMap(menuDb, shoppingListDb.getGroceries()));
            // fill excluded list
            List<Recipe> excludedRecipeList = new ArrayList<>();
            for (RecipeDb5 excRecipeDb : shoppingListDb.getExcludedList()) {
                int indexR = recipeDbList.indexOf(excRecipeDb);
                if (indexR >= 0) {
                    excludedRecipeList.add(recipeList.get(indexR));
                }
            }
            shoppingList.setExcludedList(excludedRecipeList);
            menu.setShoppingList(shoppingList);

            // create grocery map
            menu.setGroceryMap(model.getGroceries(menu.getRecipes()));
            // set last filled by start day
            menu.setStartFrom(menuDb.getStartFrom());
        } else {
            throw new WrongDataFormatException();
        }
        return menu;
    }

    /**
     * Decodes a MenuDb7 and first pushes its settings into the application properties through
     * DatabaseTools. Recipes are converted and indexed by id. When the menu is shared, the
     * flattened counts, codes and ids written by createMenuDb7 are walked back into meals.
     * Otherwise meals and codes come from currentMenu. Any other input type throws.
     */
    public static Menu createMenuAndUpdateProperties(Menu currentMenu, Object object)
            throws WrongDataFormatException {
        Menu menu;

        if (object instanceof MenuDb7) {
            MenuDb7 menuDb7 = (MenuDb7) object;
            menu = new Menu();
            DatabaseTools.updatePropertiesFromDb7(menuDb7);
            List<Recipe> recipeDbPrevList = new ArrayList<>();
            List<Recipe> recipeDbList = new ArrayList<>();
            Recipe recipe;
            List<RecipeDb7> importedRecipeDbList;
            // Recipes are looked up by id. If two recipes share an id, the later one wins.
            Map<String, Recipe> recipeMap = new HashMap<>();

            importedRecipeDbList = menuDb7.getRecipes();
            if (importedRecipeDbList == null) {
                importedRecipeDbList = new ArrayList<>();
            }
            for (RecipeDb7 importedRecipeDb : importedRecipeDbList) {
                recipe = createRecipeFromDb7(importedRecipeDb);
                recipeDbList.add(recipe);
            }

            for (Recipe recipeDb : recipeDbList) {
                recipeMap.put(recipeDb.getId(), recipeDb);
            }

            menu.setRecipes(recipeDbList);

            if (menuDb7.getShareMenu()) {

                boolean[] availableMeals = new boolean[] {
                        menuDb7.getShowBreakfast(),
                        menuDb7.getShowSecondBreakfast(),
                        menuDb7.getShowLunch(),
                        menuDb7.getShowTea(),
                        menuDb7.getShowDinner(),
                        menuDb7.getShowSnack()};
                int[] meals = Meal.getMeals();
                List<Integer> availableMealsIndexes = new ArrayList<>();
                for (int i = 0; i < availableMeals.length; i++) {
                    if (availableMeals[i]) {
                        availableMealsIndexes.add(i);
                    }
                }

                int startDayIndex = menuDb7.getStartFrom();
                // The end index is inclusive, so seven days are read, starting at the stored start
                // day.
                int endDayIndex = 7 + startDayIndex - 1;

                List<Integer> numberOfRecipes = menuDb7.getCounts();
                List<String> recipeIds = menuDb7.getRecipeIds();
                List<String> mealCodes = menuDb7.getCodes();
                Menu.MealCode mealCode;

                // Both cursors start past the placeholder prefix, which has one entry per shown
                // meal. cntRecipeOffset walks codes and recipeIds, and cntGlobalRecipeIndex walks
                // counts. With breakfast and dinner shown and one recipe each, the first day reads
                // counts 2 and 3 and slot entries 2 and 3; the next day reads counts 4 and 5 and
                // entries 4 and 5.
                int cntRecipeOffset = availableMealsIndexes.size();

                int cntGlobalRecipeIndex = availableMealsIndexes.size();
                for (int dayIndex = startDayIndex; dayIndex < endDayIndex + 1; dayIndex++) {
                    int weekDay = MenuTools.getWeekDay(dayIndex);
                    for (int mealIndex: meals) {
                        // Hidden meals get one RANDOM code per day and no recipe.
                        if (!availableMeals[mealIndex]) {
                            menu.addRecipeCode(weekDay, Menu.MealCode.RANDOM, mealIndex);
                        }
                    }

                    int cnt = 0;
                    for (Integer mealIndex: availableMealsIndexes) {
                        int numRecipes = numberOfRecipes.get(cntGlobalRecipeIndex + cnt);
                        Recipe recipeDb;

                        for (int i = cntRecipeOffset; i < cntRecipeOffset + numRecipes; i++) {
                            recipeDb = recipeMap.get(recipeIds.get(i));
                            mealCode = Menu.MealCode.getCode(mealCodes.get(i));
                            // EAT_OUT and LEFT_OVER slots add only their code. Other codes also
                            // add the recipe, which is null when its id, such as the placeholder,
                            // is not in the recipe map.
                            if (!mealCode.equals(Menu.MealCode.EAT_OUT) &&
                                    !mealCode.equals(Menu.MealCode.LEFT_OVER)) {
                                menu.addRecipe(weekDay, recipeDb, mealIndex);
                            }
                            menu.addRecipeCode(weekDay, mealCode, mealIndex);
                        }
                        cntRecipeOffset += numRecipes;
                        cnt++;
                    }
                    cntGlobalRecipeIndex += availableMealsIndexes.size();
                }
            } else {
                // The menu is not shared, so the imported recipes set above are replaced by the
                // current menu's recipes, meals and codes.
                menu.setRecipes(currentMenu.getRecipes());
                menu.setMeals(currentMenu.getMeals());
                menu.setMealCodes(currentMenu.getMealCodes());
            }

            ShoppingListDb7 shoppingListDb7 = menuDb7.getShoppingList();
            ShoppingList shoppingList = new ShoppingList();
            shoppingList.setGroceries(createGroceriesMapFromDb7(shoppingListDb7.getGroceryGroups()));
            // fill excluded list
            List<Recipe> excludedRecipeList = new ArrayList<>();
            if (shoppingListDb7.getExcludedList() != null) {
                for (String excludedId: shoppingListDb7.getExcludedList()) {
                    // Stored entries have the form "id:name". When the split gives four parts, the
                    // first three are kept as the id; any other entry is looked up unchanged.
                    String[] parts = excludedId.split(":");
                    if (parts.length == 4) {
                        excludedId = parts[0] + ':' + parts[1] + ':' + parts[2];
                    }
                    Recipe excRecipeDb = recipeMap.get(excludedId);
                    if (excRecipeDb != null) {
                        excludedRecipeList.add(excRecipeDb);
                    }
                }
                // If no excluded entry matched, one null per stored entry keeps the count, as in
                // the 6.x reader.
                if (excludedRecipeList.isEmpty() && shoppingListDb7.getExcludedList() != null
                        && !shoppingListDb7.getExcludedList().isEmpty()) {
                    for (String excludedId: shoppingListDb7.getExcludedList()) {
                        excludedRecipeList.add(null);
                    }
                }
            }
            shoppingList.setExcludedList(excludedRecipeList);
            menu.setShoppingList(shoppingList);

            // create grocery map
            Map<Integer, GroceryBean> groceryMap = model.getGroceries(menu.getRecipes());
            List<GroceryItemBean> groceryItemBeanList;
            Set<Map.Entry<Integer, List<GroceryItemBean>>> groceryGroupEntrySet =
                        shoppingList.getGroceries().entrySet();

            // Names from the shopping list override the model's names for foods present in both.
            // Foods that appear only in the shopping list are not added to the grocery map.
            for (Map.Entry<Integer, List<GroceryItemBean>> groceryGroupEntry
                    : groceryGroupEntrySet) {
                    groceryItemBeanList = groceryGroupEntry.getValue();
                for (GroceryItemBean groceryItemBean : groceryItemBeanList) {
                    if (groceryMap.containsKey(groceryItemBean.getFoodId())) {
                    groceryMap.get(groceryItemBean.getFoodId()).setName(groceryItemBean.getName());
                    }
                }
            }
            menu.setGroceryMap(groceryMap);
            // set last filled by start day
            menu.setStartFrom(menuDb7.getStartFrom());
            menu.setCurrency(menuDb7.getCurrency());
        } else {
            throw new WrongDataFormatException();
        }
        return menu;
     }

    /**
     * Only a ShoppingListDb7 is accepted. Its grocery groups are decoded through the model into a
     * ShoppingList(true); other fields are not read.
     */
    public static ShoppingList createRegularPurchases(Object object) throws WrongDataFormatException {
        ShoppingList shoppingList;

        if (object instanceof ShoppingListDb7) {
            ShoppingListDb7 shoppingListDb7 = (ShoppingListDb7) object;

            shoppingList = new ShoppingList(true);
            shoppingList.setGroceries(createGroceriesMapFromDb7(shoppingListDb7.getGroceryGroups()));
        } else {
            throw new WrongDataFormatException();
        }
        return shoppingList;
    }

    /**
     * Derives the small icon from the large one through Recipe.getIconContent at size 70,
     * replacing whatever small icon was set before.
     */
    public static void updateFields(Recipe recipe) {
        recipe.setSmallIconContent(Recipe.getIconContent(recipe.getIconContent(),
                70, false));
    }

    /**
     * Splits a tab-joined type string. A single type equal to either of the first two old short
     * types is replaced by TYPE_SHORT[14]. For example "a\tb" gives ["a", "b"]. type must not be
     * null, and in the normal case the returned list is the fixed-size view from Arrays.asList.
     */
    public static List<String> convertToLatestType(String type) {
        List<String> types = Arrays.asList(type.split("\t"));
        if ((types.size() == 1) && (types.get(0).equals(Recipe.OLD_TYPE_SHORT[0]) || types.get(0)
                .equals(Recipe.OLD_TYPE_SHORT[1]))) {
            types = new ArrayList<>();
            types.add(Recipe.TYPE_SHORT[14]);
        }
        return types;
    }

    /**
     * Only an ingredient with keywords gets food data. Id and group id come from the model's
     * nutrition entry, and the single keyword becomes a one-element list.
     */
    public static FoodDb6 getFoodDb6(Ingredient ingredient) {
        FoodDb6 foodDb6 = null;
        if (ingredient.getKeywords() != null) {
            Food food = model.getNutritionById(ingredient.getFoodId());
            foodDb6 = new FoodDb6();
            foodDb6.setId(food.getId());
            foodDb6.setGroupId(food.getGroupId());
            List<String> keywordList = new ArrayList<>();
            keywordList.add(ingredient.getKeywords());
            foodDb6.setKeywords(keywordList);
        }
        return foodDb6;
    }

    /**
     * Same as getFoodDb6 but produces a FoodDb7. An ingredient without keywords gives null.
     */
    public static FoodDb7 getFoodDb7(Ingredient ingredient) {
        FoodDb7 foodDb7 = null;
        if (ingredient.getKeywords() != null) {
            Food food = model.getNutritionById(ingredient.getFoodId());
            foodDb7 = new FoodDb7();
            foodDb7.setId(food.getId());
            foodDb7.setGroupId(food.getGroupId());
            List<String> keywordList = new ArrayList<>();
            keywordList.add(ingredient.getKeywords());
            foodDb7.setKeywords(keywordList);
        }
        return foodDb7;
    }

    /**
     * Requires stored food data with a keyword list. Id and group id come from the model, and the
     * keywords are copied into a new list.
     */
    public static FoodDb7 getFoodDb7(IngredientDb6 ingredient) {
        FoodDb7 foodDb7 = null;
        if ((ingredient.getFood() != null) && (ingredient.getFood().getKeywords() != null)) {
            Food food = model.getNutritionById(ingredient.getFoodId());
            foodDb7 = new FoodDb7();
            foodDb7.setId(food.getId());
            foodDb7.setGroupId(food.getGroupId());
            foodDb7.setKeywords(new ArrayList<>(ingredient.getFood().getKeywords()));
        }
        return foodDb7;
    }

    /**
     * Collects the tags of every recipe in the JSON database, keyed by recipe id.
     */
    public static Map<String, List<String>> getTagsFromJSOM(String title, JSONObject jsonDatabase) {
        // Handles three roots: "recipesDb6", "recipeDb6" and "menuDb6". A single object under
        // "recipes" is read as a one-element list. Recipes without tags map to null, which
        // updateTags then applies as null. A JSONException is logged, and the entries collected so
        // far are returned.
        Map<String, List<String>> updatedTags = new HashMap<>();

        try {
            List<String> recipeTagList;
            JSONObject menuJSON;
            JSONObject recipeJSON;
            String recipeId;

            if (jsonDatabase.has("recipesDb6")) {
                JSONObject recipesJSON = jsonDatabase.getJSONObject("recipesDb6");
                JSONArray recipeListJSON;

                if (recipesJSON.get("recipes") instanceof JSONArray) {
                    recipeListJSON = recipesJSON.getJSONArray("recipes");
                } else {
                    recipeListJSON = new JSONArray();
                    recipeListJSON.put(recipesJSON.getJSONObject("recipes"));
                }
                for (int i = 0; i < recipeListJSON.length(); i++) {
                    recipeId = DatabaseFactory.getString(recipeListJSON.getJSONObject(i), "id");
                    recipeTagList = getTagsFromRecipeDb6(recipeListJSON.getJSONObject(i));
                    updatedTags.put(recipeId, recipeTagList);
                }
            } else if (jsonDatabase.has("recipeDb6")) {
                recipeJSON = jsonDatabase.getJSONObject("recipeDb6");

                recipeId = DatabaseFactory.getString(recipeJSON, "id");
                recipeTagList = getTagsFromRecipeDb6(recipeJSON);
                updatedTags.put(recipeId, recipeTagList);
            } else if (jsonDatabase.has("menuDb6")) {
                menuJSON = jsonDatabase.getJSONObject("menuDb6");
                Map<String, Recipe> recipeMap = new HashMap<>();
                if (menuJSON.has("recipes")) {
                    if (menuJSON.get("recipes") instanceof JSONArray) {
                        JSONArray recipeListJSON = menuJSON.getJSONArray("recipes");
                        for (int i = 0; i < recipeListJSON.length(); i++) {
                            recipeId = DatabaseFactory.getString(recipeListJSON.getJSONObject(i), "id");
                            recipeTagList = getTagsFromRecipeDb6(recipeListJSON.getJSONObject(i));
                            updatedTags.put(recipeId, recipeTagList);
                        }
                    } else {
                        recipeJSON = menuJSON.getJSONObject("recipes");

                        recipeId = DatabaseFactory.getString(recipeJSON, "id");
                        recipeTagList = getTagsFromRecipeDb6(recipeJSON);
                        updatedTags.put(recipeId, recipeTagList);
                    }
                }
            }
        } catch (JSONException ex) {
            Logger.getLogger(DatabaseFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        return updatedTags;
    }

    /**
     * Returns the recipe's tags as a list. A single non-array value becomes a one-element list,
     * and an absent "tags" key gives null.
     */
    public static List<String> getTagsFromRecipeDb6(JSONObject recipeJSON) throws JSONException {
        if (recipeJSON.has("tags")) {
            List<String> tagList = new ArrayList<>();
            JSONArray tagListJSON;
            if (recipeJSON.get("tags") instanceof JSONArray) {
                tagListJSON = recipeJSON.getJSONArray("tags");
            } else {
                tagListJSON = new JSONArray();
                tagListJSON.put(0, recipeJSON.get("tags"));
            }
            for (int i = 0; i < tagListJSON.length(); i++) {
                tagList.add(tagListJSON.getString(i));
            }
            return tagList;
        } else {
            return null;
        }
    }

    /**
     * Parses a format-6 JSON export into a Database71. "recipesDb6" and "recipeDb6" roots fill the
     * recipe list and mark every recipe id, while foods and grocery pairs are gathered from
     * ingredients. A "menuDb6" root builds a MenuDb7 and returns early with only the menu set. A
     * JSONException is logged, and the recipes parsed before it are still stored.
     */
    public static Database71 createDatabase71FromJSON(String title, JSONObject jsonObject) {

        Database71 db = new Database71(title);
        List<RecipeDb7> recipeList = new ArrayList();
        List<GroceryMap> groceryMap = new ArrayList<>();
        List<FoodDb7> foodList = new ArrayList<>();
        List<String> markedIdList = new ArrayList<>();

        RecipeDb7 recipeDb;

        try {
            if (jsonObject.has("recipesDb6")) {
                JSONObject recipesJSON = jsonObject.getJSONObject("recipesDb6");
                JSONArray recipeListJSON;
                if (recipesJSON.get("recipes") instanceof JSONArray) {
                    recipeListJSON = recipesJSON.getJSONArray("recipes");
                } else {
                    recipeListJSON = new JSONArray();
                    recipeListJSON.put(recipesJSON.getJSONObject("recipes"));
                }
                for (int i = 0; i < recipeListJSON.length(); i++) {
                    recipeDb = parseRecipeFromJSON(recipeListJSON.getJSONObject(i), groceryMap,
                                                   foodList);
                    recipeList.add(recipeDb);
                    markedIdList.add(recipeDb.getId());
                }
            } else if (jsonObject.has("recipeDb6")) {
                recipeDb = parseRecipeFromJSON(jsonObject.getJSONObject("recipeDb6"), groceryMap,
                                               foodList);
                recipeList.add(recipeDb);
                markedIdList.add(recipeDb.getId());
            } else if (jsonObject.has("menuDb6")) {
                MenuDb7 menuDb = new MenuDb7();
                JSONObject menuJSON = jsonObject.getJSONObject("menuDb6");
                // A missing start day becomes -1. Missing flags become false through getBoolean.
                menuDb.setStartFrom(DatabaseFactory.getInteger(menuJSON, "startFrom", -1));
                menuDb.setShowBreakfast(DatabaseFactory.getBoolean(menuJSON, "showBreakfast"));
                menuDb.setShowSecondBreakfast(DatabaseFactory.getBoolean(menuJSON,
                                                                         "showSecondBreakfast"));
                menuDb.setShowLunch(DatabaseFactory.getBoolean(menuJSON, "showLunch"));
                menuDb.setShowTea(DatabaseFactory.getBoolean(menuJSON, "showTea"));
                menuDb.setShowDinner(DatabaseFactory.getBoolean(menuJSON, "showDinner"));
                menuDb.setShowSnack(DatabaseFactory.getBoolean(menuJSON, "showSnack"));
                menuDb.setShareMenu(DatabaseFactory.getBoolean(menuJSON, "shareMenu"));
                menuDb.setShareDescription(DatabaseFactory.getBoolean(menuJSON, "shareDescription"));
                menuDb.setShareShoppingList(DatabaseFactory.getBoolean(menuJSON,
                                                                       "shareShoppingList"));
                menuDb.setShareSummary(DatabaseFactory.getBoolean(menuJSON,
                                                                       "shareSummary"));
                menuDb.setSharePrices(DatabaseFactory.getBoolean(menuJSON,
                                                                  "sharePrices"));
                menuDb.setCurrency(DatabaseFactory.getString(menuJSON, "currency"));
                if (menuJSON.has("recipes")) {
                    if (menuJSON.get("recipes") instanceof JSONArray) {
                        JSONArray recipeListJSON = menuJSON.getJSONArray("recipes");
                        for (int i = 0; i < recipeListJSON.length(); i++) {
                            recipeList.add(parseRecipeFromJSON(recipeListJSON.getJSONObject(i),
                                                               groceryMap, foodList));
                        }
                    } else {
                        recipeList.add(parseRecipeFromJSON(menuJSON.getJSONObject("recipes"),
                                                           groceryMap, foodList));
                    }
                }
                menuDb.setRecipes(recipeList);
                List<String> recipeIdList = null;
                if (menuJSON.has("recipeIds")) {
                    recipeIdList = new ArrayList<>();

                    if (menuJSON.get("recipeIds") instanceof JSONArray) {
                        JSONArray recipeIdListJSON = menuJSON.getJSONArray("recipeIds");
                        for (int i = 0; i < recipeIdListJSON.length(); i++) {
                            recipeIdList.add(recipeIdListJSON.get(i).toString());
                        }
                    } else {
                        // A single non-array value here must be a JSON object, whose JSON text
                        // becomes the only entry; any other value throws JSONException.
                        recipeIdList.add(menuJSON.getJSONObject("recipeIds").toString());
                    }
                }
                menuDb.setRecipeIds(recipeIdList);

                List<String> codesList = null;
                if (menuJSON.has("codes")) {
                    codesList = new ArrayList<>();

                    if (menuJSON.get("codes") instanceof JSONArray) {
                        JSONArray codesListJSON = menuJSON.getJSONArray("codes");
                        for (int i = 0; i < codesListJSON.length(); i++) {
                            codesList.add(codesListJSON.get(i).toString());
                        }
                    } else {
                        codesList.add(menuJSON.getJSONObject("codes").toString());
                    }
                }
                menuDb.setCodes(codesList);

                // Counts default to an empty list, while missing recipe ids and codes stay null.
                List<Integer> countList = new ArrayList<>();
                if (menuJSON.has("counts")) {
                    if (menuJSON.get("counts") instanceof JSONArray) {
                        JSONArray countsListJSON = menuJSON.getJSONArray("counts");
                        for (int i = 0; i < countsListJSON.length(); i++) {
                            countList.add(Integer.valueOf(countsListJSON.get(i).toString()));
                        }
                    } else {
                        countList.add(Integer.valueOf(menuJSON.getJSONObject("counts").toString()));
                    }
                }
                menuDb.setCounts(countList);

                ShoppingListDb7 shoppingListDb;

                // A missing shopping list becomes one with empty groups and an empty excluded
                // list, so readers can iterate both.
                if (menuJSON.has("shoppingList")) {
                    shoppingListDb = parseShoppingListFromJSON(menuJSON.getJSONObject("shoppingList"));
                } else {
                    shoppingListDb = new ShoppingListDb7();
                    shoppingListDb.setGroceryGroups(new ArrayList<GroceryGroup>());
                    shoppingListDb.setExcludedList(new ArrayList<String>());
                }
                menuDb.setShoppingList(shoppingListDb);

                db.setMenu(menuDb);

                return db;
            }
        } catch (JSONException ex) {
            Logger.getLogger(DatabaseFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
        db.setDbList(recipeList);
        db.setFoodList(foodList);
        db.setGroceryMap(groceryMap);
        db.setMarkedIdList(markedIdList);

        return db;
    }

    /**
     * Reads grocery groups and the excluded list. Each may be a single value or an array, and each
     * is empty when absent.
     */
    private static ShoppingListDb7 parseShoppingListFromJSON(JSONObject shoppingListJSON)
            throws JSONException {
        ShoppingListDb7 shoppingListDb7 = new ShoppingListDb7();
        JSONObject groceryGroupJSON;
        List<GroceryGroup> groceryGroupList = new ArrayList<>();
        GroceryGroup groceryGroup;

        if (shoppingListJSON.has("groceryGroups") && shoppingListJSON.has("groceryGroups")) {
            if (shoppingListJSON.get("groceryGroups") instanceof JSONArray) {
                JSONArray groceryGroupListJSON = shoppingListJSON.getJSONArray("groceryGroups");
                for (int i = 0; i < groceryGroupListJSON.length(); i++) {
                    groceryGroupJSON = groceryGroupListJSON.getJSONObject(i);
                    groceryGroup = new GroceryGroup();
                    groceryGroup.setName(DatabaseFactory.getString(groceryGroupJSON, "name"));
                    groceryGroup.setGroceryItems(parseGroceryItemsFromJSON(groceryGroupJSON));
                    groceryGroupList.add(groceryGroup);
                }
            } else {
                groceryGroupJSON = shoppingListJSON.getJSONObject("groceryGroups");
                groceryGroup = new GroceryGroup();
                groceryGroup.setName(DatabaseFactory.getString(groceryGroupJSON, "name"));
                groceryGroup.setGroceryItems(parseGroceryItemsFromJSON(groceryGroupJSON));
                groceryGroupList.add(groceryGroup);
            }
        }
        shoppingListDb7.setGroceryGroups(groceryGroupList);
        List<String> excludedList = new ArrayList<>();
        if (shoppingListJSON.has("excludedList")) {
            if (shoppingListJSON.get("excludedList") instanceof JSONArray) {
                JSONArray excludedListJSON = shoppingListJSON.getJSONArray("excludedList");
                for (int i = 0; i < excludedListJSON.length(); i++) {
                    excludedList.add(excludedListJSON.get(i).toString());
                }
            } else {
                excludedList.add(shoppingListJSON.getString("excludedList"));
            }
        }
        shoppingListDb7.setExcludedList(excludedList);
        return shoppingListDb7;
    }

    /**
     * Reads a group's items from either an array or a single object. No "groceryItems" key gives
     * an empty list.
     */
    private static List<GroceryItemDb7> parseGroceryItemsFromJSON(JSONObject groceryGroupJSON)
            throws JSONException {
        List<GroceryItemDb7> groceryItems = new ArrayList<>();
        JSONObject groceryItemJSON;
        if (groceryGroupJSON.has("groceryItems")) {
            if (groceryGroupJSON.get("groceryItems") instanceof JSONArray) {
                JSONArray groceryItemsJSON = groceryGroupJSON.getJSONArray("groceryItems");
                for (int j = 0; j < groceryItemsJSON.length(); j++) {
                    groceryItemJSON = groceryItemsJSON.getJSONObject(j);
                    groceryItems.add(parseGroceryItemFromJSON(groceryItemJSON));
                }
            } else {
                groceryItemJSON = groceryGroupJSON.getJSONObject("groceryItems");
                groceryItems.add(parseGroceryItemFromJSON(groceryItemJSON));
            }
        }
        return groceryItems;
    }

    /**
     * Numeric fields that are missing or unreadable become null. A missing selected flag becomes
     * false.
     */
    private static GroceryItemDb7 parseGroceryItemFromJSON(JSONObject groceryItemJSON) {
        GroceryItemDb7 groceryItem = new GroceryItemDb7();
        groceryItem.setFoodId(DatabaseFactory.getInteger(groceryItemJSON, "foodId"));
        groceryItem.setGroupId(DatabaseFactory.getInteger(groceryItemJSON, "groupId"));
        groceryItem.setAmount(DatabaseFactory.getDouble(groceryItemJSON, "amount", null));
        groceryItem.setAmountGr(DatabaseFactory.getDouble(groceryItemJSON, "amountGr", null));
        groceryItem.setName(DatabaseFactory.getString(groceryItemJSON, "name"));
        groceryItem.setUnit(DatabaseFactory.getString(groceryItemJSON, "unit"));
        groceryItem.setGramsInShoppingListUnit(DatabaseFactory.getDouble(groceryItemJSON,
                "gramsInShoppingListUnit", null));
        groceryItem.setPrice(DatabaseFactory.getDouble(groceryItemJSON,
                "price", null));
        groceryItem.setPriceUnit(DatabaseFactory.getString(groceryItemJSON, "priceUnit"));
        groceryItem.setGramsInUnit(DatabaseFactory.getDouble(groceryItemJSON,
                "gramsInUnit", null));
        groceryItem.setSelected(DatabaseFactory.getBoolean(groceryItemJSON, "selected"));
        return groceryItem;
    }

    /**
     * Reads one ingredient. Amount is kept as a string and the food id may be null.
     */
    private static IngredientDb7 parseIngredientFromJSON(JSONObject ingredientJSON) {

        IngredientDb7 ingredientDb = new IngredientDb7();
        ingredientDb.setFoodId(DatabaseFactory.getInteger(ingredientJSON, "foodId", null));
        ingredientDb.setName(DatabaseFactory.getString(ingredientJSON, "name"));
        ingredientDb.setAmount(DatabaseFactory.getString(ingredientJSON, "amount"));
        ingredientDb.setUnit(DatabaseFactory.getString(ingredientJSON, "unit"));
        ingredientDb.setAmountGr(DatabaseFactory.getDouble(ingredientJSON, "amountGr", null));
        return ingredientDb;
    }

    /**
     * Parses one recipe and also feeds the two collector lists. Each ingredient with a "food"
     * object appends a FoodDb7 to fdIdList and, when keywords exist, a GroceryMap keyed by food id
     * to groceryMapList, so ingredients sharing a food add repeated entries. Breakfast, lunch and
     * dinner default to false; the other three meals default to true. The food's "id" and
     * "groupId" are required.
     */
    private static RecipeDb7 parseRecipeFromJSON(JSONObject recipeJSON,
                                                 List<GroceryMap> groceryMapList,
                                                 List<FoodDb7> fdIdList) throws JSONException {
        JSONObject ingredientJSON;
        List<IngredientDb7> ingList = null;
        IngredientDb7 ingredientDb;
        JSONObject foodDbJSON;
        FoodDb7 foodDb;
        List<String> keywords;

        RecipeDb7 recipeDb = new RecipeDb7();
        recipeDb.setId(DatabaseFactory.getString(recipeJSON, "id"));

        Base64 coder = new Base64();

        String value;
        // Icons stay as the stored text, which for Db7 is Base64; they are decoded later, when a
        // Recipe is built.
        value = DatabaseFactory.getString(recipeJSON, "icon");
        if (value == null) {
            recipeDb.setIcon(null);
        } else {
            recipeDb.setIcon(value);
        }
        recipeDb.setSmallIcon(DatabaseFactory.getString(recipeJSON, "smallIcon"));
        recipeDb.setName(DatabaseFactory.getString(recipeJSON, "name"));
        recipeDb.setType(DatabaseFactory.getString(recipeJSON, "type"));
        recipeDb.setCookTime(DatabaseFactory.getString(recipeJSON, "cookTime"));
        recipeDb.setRating(DatabaseFactory.getString(recipeJSON, "rating"));
        recipeDb.setDescription(DatabaseFactory.getString(recipeJSON, "description"));
        recipeDb.setServes(DatabaseFactory.getString(recipeJSON, "serves"));
        recipeDb.setBreakfast(DatabaseFactory.getBoolean(recipeJSON, "breakfast"));
        recipeDb.setSecondBreakfast(DatabaseFactory.getBoolean(recipeJSON, "secondBreakfast", true));
        recipeDb.setLunch(DatabaseFactory.getBoolean(recipeJSON, "lunch"));
        recipeDb.setTea(DatabaseFactory.getBoolean(recipeJSON, "tea", true));
        recipeDb.setDinner(DatabaseFactory.getBoolean(recipeJSON, "dinner"));
        recipeDb.setSnack(DatabaseFactory.getBoolean(recipeJSON, "snack", true));

        ingList = new ArrayList<>();
        if (recipeJSON.has("ingList")) {
            JSONArray ingListJSON;
            if (recipeJSON.get("ingList") instanceof JSONArray) {
                ingListJSON = recipeJSON.getJSONArray("ingList");
            } else {
                ingListJSON = new JSONArray();
                ingListJSON.put(0, recipeJSON.getJSONObject("ingList"));
            }
            for (int i = 0; i < ingListJSON.length(); i++) {
                ingredientJSON = ingListJSON.getJSONObject(i);
                ingredientDb = parseIngredientFromJSON(ingredientJSON);
                if (ingredientJSON.has("food")) {
                    foodDbJSON = ingredientJSON.getJSONObject("food");
                    foodDb = new FoodDb7();
                    foodDb.setId(foodDbJSON.getInt("id"));
                    foodDb.setGroupId(foodDbJSON.getInt("groupId"));
                    keywords = new ArrayList<>();
                    if (foodDbJSON.has("keywords")) {
                        if (foodDbJSON.get("keywords") instanceof JSONArray) {
                            JSONArray keywordsJSON = foodDbJSON.getJSONArray("keywords");
                            for (int k = 0; k < keywordsJSON.length(); k++) {
                                keywords.add(keywordsJSON.get(k).toString());
                            }
                        } else {
                            keywords.add(foodDbJSON.getString("keywords"));
                        }

                        // The grocery name is the first keyword, while ingredients later keep the
                        // last one. For keywords ["Apples", "raw"], the grocery is named "Apples"
                        // and the ingredient's keyword is "raw".
                        groceryMapList.add(new GroceryMap(foodDb.getId(),
                                new GroceryDb7(foodDb.getId(), keywords.get(0))));
                    }
                    foodDb.setKeywords(keywords);
                    ingredientDb.setFood(foodDb);

                    fdIdList.add(foodDb);
                }
                ingList.add(ingredientDb);
            }
        }
        recipeDb.setIngList(ingList);
        recipeDb.setTags(getTagsFromRecipeDb6(recipeJSON));

        return recipeDb;
    }

    /**
     * Returns the value under the key, or null when the key is absent or org.json reports a
     * JSONException.
     */
    public static String getString(JSONObject jsonObject, String name) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getString(name);
            } catch (JSONException ex) {
            }
        }
        return null;
    }

    /**
     * An absent or unreadable flag reads as false.
     */
    public static boolean getBoolean(JSONObject jsonObject, String name) {
        return getBoolean(jsonObject, name, false);
    }

    /**
     * An absent key, or a value org.json can't read as a boolean, gives defaultValue.
     */
    public static boolean getBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getBoolean(name);
            } catch (JSONException ex) {
            }
        }
        return defaultValue;
    }

    /**
     * An absent or unreadable integer reads as null.
     */
    public static Integer getInteger(JSONObject jsonObject, String name) {
        return getInteger(jsonObject, name, null);
    }

    /**
     * An absent key, or a value org.json can't read as an int, gives defaultValue.
     */
    public static Integer getInteger(JSONObject jsonObject, String name, Integer defaultValue) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getInt(name);
            } catch (JSONException ex) {
            }
        }
        return defaultValue;
    }

    /**
     * An absent or unreadable number reads as -1.
     */
    public static double getDouble(JSONObject jsonObject, String name) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getDouble(name);
            } catch (JSONException ex) {
            }
        }
        return -1;
    }

    /**
     * An absent key, or a value org.json can't read as a double, gives defaultValue, which callers
     * here pass as null.
     */
    public static Double getDouble(JSONObject jsonObject, String name, Double defaultValue) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getDouble(name);
            } catch (JSONException ex) {
            }
        }
        return defaultValue;
    }

    /**
     * null passes through; bytes become Base64 text for Db7 icons.
     */
    public static String getBase64String(byte[] content) {
        return content == null ? null : Base64.toString(content);
    }

    /**
     * null passes through; Base64 text becomes the icon bytes.
     */
    public static byte[] getBase64Bytes(String content) {
        return content == null ? null : Base64.toBytes(content);
    }

    /**
     * Serializes any object with Gson as UTF-8 bytes. No wrapper key is added, unlike the create
     * methods, so the loaders that test for keys such as "database71" do not recognise this output
     * by key.
     */
    public static byte[] convertObjectToJSONBytes(Object database) {
        try {
            return gson.toJson(database).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }
}
