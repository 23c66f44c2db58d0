/*
 * Static helpers that let the rest of the program read and write several generations of stored
 * data (databases Database5 to Database71, menus MenuDb5 to MenuDb6_2, recipes RecipeDb to
 * RecipeDb7) through one API, choosing the branch by an instanceof check on the concrete type.
 * Unknown types mostly raise WrongDataFormatException, though several getters return null instead.
 * Recipe lists are lifted step by step towards RecipeDb7, and recipe ids are normalised into a
 * three-part colon form with a "1111" prefix. Menu layouts are copied both ways between menu
 * objects and PropertiesBean, and default gram weights are filled into Units. A shared model set
 * by registerModel is needed by updateFoodId, initUnitDefaults and parseAmountInGrams, and one
 * shared Random feeds id generation.
 */
package com.ralbera.raldafen.tools;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu.MealCode;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.bean.Units;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.nutritions.vo.Food;

import raldafen.json.Database7;
import raldafen.json.Database71;
import raldafen.json.FgIdMap;
import raldafen.json.IngredientDb7;
import raldafen.json.MenuDb7;
import raldafen.json.PricesDb7;
import raldafen.json.RecipeDb7;
import raldafen.vo.Database5;
import raldafen.vo.Database6;
import raldafen.vo.Database6_1;
import raldafen.vo.Database6_2;
import raldafen.vo.Database6_3;
import raldafen.vo.GroceryDb6;
import raldafen.vo.IngredientDb;
import raldafen.vo.IngredientDb6;
import raldafen.vo.MenuDb5;
import raldafen.vo.MenuDb6;
import raldafen.vo.MenuDb6_1;
import raldafen.vo.MenuDb6_2;
import raldafen.vo.NutritionFacts;
import raldafen.vo.RecipeDb;
import raldafen.vo.RecipeDb2;
import raldafen.vo.RecipeDb3;
import raldafen.vo.RecipeDb4;
import raldafen.vo.RecipeDb5;
import raldafen.vo.RecipeDb6;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseTools {

  /**
   * Set only through registerModel; updateFoodId, initUnitDefaults and parseAmountInGrams
   * dereference it, so registerModel must run before any of them or they fail with a
   * NullPointerException.
   */
  private static Model model;
  /**
   * One generator, seeded once from the clock when the class loads, is shared by
   * generateNextContentId and generateNextImageId.
   */
  private static Random random = new Random(System.currentTimeMillis());

  /**
   * Replaces the shared model for every later call; nothing in this class resets it.
   */
  public static void registerModel(Model m) {
    model = m;
  }

  /**
   * Each branch delegates to the matching type's own getMarkedIdList; checks run newest type
   * first, and any object that matches none, including null, raises WrongDataFormatException.
   */
  public static List<String> getMarkedIdList(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      return d.getMarkedIdList();
    } else if (db instanceof Database7) {
      Database7 d = (Database7)db;
      return d.getMarkedIdList();
    } else if (db instanceof Database6_3) {
      Database6_3 d = (Database6_3)db;
      return d.getMarkedIdList();
    } else if (db instanceof Database6_2) {
      Database6_2 d = (Database6_2)db;
      return d.getMarkedIdList();
    } else if (db instanceof Database6_1) {
      Database6_1 d = (Database6_1)db;
      return d.getMarkedIdList();
    } else if (db instanceof Database6) {
      Database6 d = (Database6)db;
      return d.getMarkedIdList();
    } else if (db instanceof Database5) {
      Database5 d = (Database5)db;
      return d.getMarkedIdList();
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Builds a new list of ids in the same order, reading each through getId; a null list, or any
   * element that is not RecipeDb5, RecipeDb6 or RecipeDb7, raises WrongDataFormatException.
   */
  public static List<String> getIdList(List recipeList) throws WrongDataFormatException {
    if (recipeList != null) {
      List<String> idList = new ArrayList<String>();
      for (Object o : recipeList) {
        idList.add(getId(o));
      }
      return idList;
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Returns each type's own recipe list as is, untyped because the element class differs by
   * generation; getIdList and the convertToRecipeList methods take it from here.
   */
  public static List getDbList(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      return d.getDbList();
    } else if (db instanceof Database7) {
      Database7 d = (Database7)db;
      return d.getDbList();
    } else if (db instanceof Database6_3) {
      Database6_3 d = (Database6_3)db;
      return d.getDbList();
    } else if (db instanceof Database6_2) {
      Database6_2 d = (Database6_2)db;
      return d.getDbList();
    } else if (db instanceof Database6_1) {
      Database6_1 d = (Database6_1)db;
      return d.getDbList();
    } else if (db instanceof Database6) {
      Database6 d = (Database6)db;
      return d.getDbList();
    } else if (db instanceof Database5) {
      Database5 d = (Database5) db;
      return d.getDbList();
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * A full database yields its menu only when isMenuDatabase finds type "menu"; a Database6_1 menu
   * is wrapped in a new MenuDb6_2 so callers get the multi-code form. A menu object passed in
   * directly comes back unchanged. A full database of another type falls through the later checks
   * and, unless one of them matches, raises WrongDataFormatException.
   */
  public static Object getMenuDb(Object db) throws WrongDataFormatException {
    if (db instanceof Database71 && isMenuDatabase((Database71) db)) {
      Database71 d = (Database71)db;
      return d.getMenu();
    } else if (db instanceof Database7 && isMenuDatabase((Database7) db)) {
      Database7 d = (Database7)db;
      return d.getMenu();
    } else if (db instanceof Database6_3 && isMenuDatabase((Database6_3) db)) {
      Database6_3 d = (Database6_3)db;
      return d.getMenu();
    } else if (db instanceof Database6_2 && isMenuDatabase((Database6_2) db)) {
      Database6_2 d = (Database6_2)db;
      return d.getMenu();
    } else if (db instanceof Database6_1 && isMenuDatabase((Database6_1) db)) {
      Database6_1 d = (Database6_1)db;
      return new MenuDb6_2(d.getMenu());
    } else if (db instanceof MenuDb6_2) {
      return db;
    } else if (db instanceof MenuDb6_1) {
      return db;
    } else if (db instanceof MenuDb6) {
      return db;
    } else if (db instanceof MenuDb5) {
      return db;
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Full databases hand their raw grocery map, together with the database itself, to
   * DatabaseFactory.createGroceryMap; menu-only objects carry no groceries and get null rather
   * than an exception, so callers must handle a null map.
   */
  public static Map<Integer, GroceryBean> getGroceryMap(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      return DatabaseFactory.createGroceryMap(d, d.getGroceryMap());
    } else if (db instanceof Database7) {
      Database7 d = (Database7)db;
      return DatabaseFactory.createGroceryMap(d, d.getGroceryMap());
    } else if (db instanceof Database6_3) {
      Database6_3 d = (Database6_3)db;
      return DatabaseFactory.createGroceryMap(d, d.getGroceryMap());
    } else if (db instanceof Database6_2) {
      Database6_2 d = (Database6_2)db;
      return DatabaseFactory.createGroceryMap(d, d.getGroceryMap());
    } else if (db instanceof Database6_1) {
      Database6_1 d = (Database6_1)db;
      return DatabaseFactory.createGroceryMap(d, d.getGroceryMap());
    } else if (db instanceof Database6) {
      Database6 d = (Database6)db;
      return DatabaseFactory.createGroceryMap(d, d.getGroceryMap());
    } else if (db instanceof Database5) {
      Database5 d = (Database5)db;
      return DatabaseFactory.createGroceryMap(d, d.getGroceryMap());
    } else if (db instanceof MenuDb6_2) {
      return null;
    } else if (db instanceof MenuDb6_1) {
      return null;
    } else if (db instanceof MenuDb6) {
      return null;
    } else if (db instanceof MenuDb5) {
      return null;
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Database7 and Database71 store food id and group id pairs as a list, rebuilt here into a new
   * map keyed by food id; a null list gives an empty map, and when a food id appears twice the
   * later pair wins. Older types return their stored map directly.
   */
  public static Map<Integer, Integer> getFgIdMap(Object db) throws WrongDataFormatException {
    if (db instanceof Database71 || db instanceof Database7) {
      List<FgIdMap> fgIdList = null;
      if (db instanceof Database71) {
        Database71 d = (Database71)db;
        fgIdList = d.getFgIdMap();
      } else {
        Database7 d = (Database7)db;
        fgIdList = d.getFgIdMap();
      }
      Map<Integer, Integer> foodIdFgIdMap = new HashMap<Integer, Integer>();
      if (fgIdList != null) {
        for (FgIdMap fgIdMap : fgIdList) {
          foodIdFgIdMap.put(fgIdMap.getFoodId(), fgIdMap.getGroupId());
        }
      }
      return foodIdFgIdMap;
    } else if (db instanceof Database6_3) {
      Database6_3 d = (Database6_3)db;
      return d.getFgIdMap();
    } else if (db instanceof Database6_2) {
      Database6_2 d = (Database6_2)db;
      return d.getFgIdMap();
    } else if (db instanceof Database6_1) {
      Database6_1 d = (Database6_1)db;
      return d.getFgIdMap();
    } else if (db instanceof Database6) {
      Database6 d = (Database6)db;
      return d.getFgIdMap();
    } else if (db instanceof Database5) {
      Database5 d = (Database5)db;
      return d.getFgIdMap();
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Reverse of the Database7 branch above: one FgIdMap per entry, in whatever order the map
   * iterates its keys; an empty map gives an empty list.
   */
  public static List<FgIdMap> createFgIdMap(Map<Integer, Integer> fgIdMapFoodId) {
    List<FgIdMap> list = new ArrayList<FgIdMap>();
    for (Integer foodId : fgIdMapFoodId.keySet()) {
      list.add(new FgIdMap(foodId, fgIdMapFoodId.get(foodId)));
    }
    return list;
  }

  /**
   * A missing food list becomes a new empty list so callers can iterate without a null check;
   * Database5 has no food list and always yields an empty one.
   */
  public static List<Food> getUpdatedFood(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      return d.getFoodList() == null ? new ArrayList<Food>() : DatabaseFactory.createFoodList(d, d.getFoodList());
    } else if (db instanceof Database7) {
      Database7 d = (Database7)db;
      return d.getFoodList() == null ? new ArrayList<Food>() : DatabaseFactory.createFoodList(d, d.getFoodList());
    } else if (db instanceof Database6_3) {
      Database6_3 d = (Database6_3)db;
      return d.getFoodList() == null ? new ArrayList<Food>() : DatabaseFactory.createFoodList(d, d.getFoodList());
    } else if (db instanceof Database6_2) {
      Database6_2 d = (Database6_2)db;
      return d.getFoodList() == null ? new ArrayList<Food>() : DatabaseFactory.createFoodList(d, d.getFoodList());
    } else if (db instanceof Database6_1) {
      Database6_1 d = (Database6_1)db;
      return d.getFoodList() == null ? new ArrayList<Food>() : DatabaseFactory.createFoodList(d, d.getFoodList());
    } else if (db instanceof Database6) {
      Database6 d = (Database6)db;
      return d.getFoodList() == null ? new ArrayList<Food>() : DatabaseFactory.createFoodList(d, d.getFoodList());
    } else if (db instanceof Database5) {
      return new ArrayList<Food>();
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Database71 keeps prices inside its settings block while Database7 keeps them at top level; a
   * bare PricesDb7 is passed as both source and content to DatabaseFactory.createPrices. Every
   * other input, unknown types included, returns null instead of throwing.
   */
  public static Prices getPrices(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      return d.getSettings() == null || d.getSettings().getPrices() == null
          ? null
          : DatabaseFactory.createPrices(d, d.getSettings().getPrices());
    } else if (db instanceof Database7) {
      Database7 d = (Database7)db;
      return d.getPrices() == null ? null : DatabaseFactory.createPrices(d, d.getPrices());
    } else if (db instanceof PricesDb7) {
      PricesDb7 d = (PricesDb7)db;
      return DatabaseFactory.createPrices(d, d);
    }
    return null;
  }

  /**
   * Only Database71 carries this settings stamp; any other input, or a Database71 without
   * settings, returns null.
   */
  public static String getSettingsUpdated(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      return d.getSettings() == null ? null : d.getSettings().getUpdated();
    }
    return null;
  }

  /**
   * Same layout split as getPrices: the settings block for Database71, top level for Database7,
   * and null for anything else or when the section is absent.
   */
  public static ShoppingListUnits getShoppingListUnits(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      return d.getSettings() == null || d.getSettings().getShoppingListUnits() == null
          ? null
          : DatabaseFactory.createShoppingListUnits(d, d.getSettings().getShoppingListUnits());
    } else if (db instanceof Database7) {
      Database7 d = (Database7)db;
      return d.getShoppingListUnits() == null
          ? null
          : DatabaseFactory.createShoppingListUnits(d, d.getShoppingListUnits());
    }
    return null;
  }

  /**
   * Database71 reads regular purchases from its settings, Database7 from its constant groceries;
   * both are built by DatabaseFactory.createRegularPurchases and return null when that source is
   * missing. Any other type returns null.
   */
  public static ShoppingList getRegularPurchases(Object db) throws WrongDataFormatException {
    if (db instanceof Database71) {
      Database71 d = (Database71)db;
      if (d.getSettings() == null || d.getSettings().getRegularPurchases() == null) {
        return null;
      }
      ShoppingList list = DatabaseFactory.createRegularPurchases(d, d.getSettings().getRegularPurchases());
      // Every grocery item in every group of the built list gets its own separately generated
      // value from MenuTools.generateRandomGroupWithName, replacing any value it had.
      for (List<GroceryItemBean> groceries : list.getGroceries().values()) {
        for (GroceryItemBean grocery : groceries) {
          String groupWithName = MenuTools.generateRandomGroupWithName();
          grocery.setGroupWithName(groupWithName);
        }
      }
      return list;
    } else if (db instanceof Database7) {
      Database7 d = (Database7)db;
      if (d.getConstantGroceries() == null) {
        return null;
      }
      ShoppingList list = DatabaseFactory.createRegularPurchases(d, d.getConstantGroceries());
      for (List<GroceryItemBean> groceries : list.getGroceries().values()) {
        for (GroceryItemBean grocery : groceries) {
          String groupWithName = MenuTools.generateRandomGroupWithName();
          grocery.setGroupWithName(groupWithName);
        }
      }
      return list;
    }
    return null;
  }

  /**
   * Changes the element at the given position in place; an index outside the list fails in
   * List.get before the type check, and an element of another type raises
   * WrongDataFormatException.
   */
  public static void updateRecipeId(List recipeList, int position, String id) throws WrongDataFormatException {
    Object o = recipeList.get(position);
    if (o instanceof RecipeDb7) {
      ((RecipeDb7)o).setId(id);
    } else if (o instanceof RecipeDb6) {
      ((RecipeDb6)o).setId(id);
    } else if (o instanceof RecipeDb5) {
      ((RecipeDb5)o).setId(id);
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Same dispatch as the positional updateRecipeId, writing the rating string instead of the id.
   */
  public static void updateRecipeRating(List recipeList, int position, String rating) throws WrongDataFormatException {
    Object o = recipeList.get(position);
    if (o instanceof RecipeDb7) {
      ((RecipeDb7)o).setRating(rating);
    } else if (o instanceof RecipeDb6) {
      ((RecipeDb6)o).setRating(rating);
    } else if (o instanceof RecipeDb5) {
      ((RecipeDb5)o).setRating(rating);
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Unlike getId and setId, this overload also accepts the Recipe bean. The new id comes from
   * getUpdatedId, so an id already in the latest form is kept and one without a colon is replaced
   * by a freshly generated one.
   */
  public static void updateRecipeId(Object o) throws WrongDataFormatException {
    if (o instanceof RecipeDb7) {
      RecipeDb7 r = (RecipeDb7)o;
      r.setId(getUpdatedId(r));
    } else if (o instanceof RecipeDb6) {
      RecipeDb6 r = (RecipeDb6)o;
      r.setId(getUpdatedId(r));
    } else if (o instanceof Recipe) {
      Recipe r = (Recipe)o;
      r.setId(getUpdatedId(r));
    } else if (o instanceof RecipeDb5) {
      RecipeDb5 r = (RecipeDb5)o;
      r.setId(getUpdatedId(r));
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Only the first id is checked: if it starts with "1111" the same list object is returned,
   * otherwise every id goes through convertToLatestId into a new list. A null list gives a new
   * empty list, an empty one is returned as is. For example ["5:a:b", "7:c:d"] becomes
   * ["1111:a:b", "1111:c:d"].
   */
  public static List<String> updateIds(List<String> idList) throws WrongDataFormatException {
    if (idList == null) {
      return new ArrayList<String>();
    } else if (idList.isEmpty() || idList.get(0).startsWith("1111")) {
      return idList;
    } else {
      List<String> updatedIds = new ArrayList<String>();
      for (String id : idList) {
        updatedIds.add(convertToLatestId(id));
      }
      return updatedIds;
    }
  }

  // old food ids below 100000 get a six-digit form: prefix 2 when a nutrition entry exists
  // and the ingredient name is Cyrillic, prefix 1 otherwise
  public static void updateFoodId(Database6_3 db) {
    // Entries in both maps are moved from the old key to the new key as each ingredient is
    // renumbered, so grocery and group data stay attached to the new id.
    Map<Integer, GroceryDb6> groceryMap = db.getGroceryMap();
    Map<Integer, Integer> fgIdMap = db.getFgIdMap();

    // Matches one Cyrillic letter in the ranges а-я or А-Я; find() below succeeds if the tested
    // text holds at least one.
    Pattern p = Pattern.compile("[а-яА-Я]");
    for (RecipeDb6 r : db.getDbList()) {
      if (r.getIngList() != null) {
        for (IngredientDb6 i : r.getIngList()) {
          // Only ids below 100000 are renumbered, so null ingredients, null ids and ids already at
          // six digits are left alone, and running this again changes nothing more.
          if (i != null && i.getFoodId() != null && i.getFoodId() < 100000) {
            // The old id is zero-padded to five digits behind the prefix; for food id 123 the
            // first candidate is 200123.
            Integer foodIdAdmafood = Integer.valueOf("2" + String.format("%1$05d", i.getFoodId()));
            // When the model has no nutrition entry for the candidate, the literal "no match" is
            // tested instead of the name; it holds no Cyrillic letter, so the id falls back to the
            // "1" prefix, 100123 in the example, whatever the name is.
            if (!p.matcher(model.getNutritionById(foodIdAdmafood) == null ? "no match" : i.getName()).find()) {
              foodIdAdmafood = Integer.valueOf("1" + String.format("%1$05d", i.getFoodId()));
            }

            // The grocery entry is copied under the new key before the old key is removed,
            // overwriting any entry already there. When several ingredients share an old id, the
            // first one moves the entry and later ones find the old key gone and only take the new
            // id.
            if (groceryMap.containsKey(i.getFoodId())) {
              groceryMap.put(foodIdAdmafood, groceryMap.get(i.getFoodId()));
              groceryMap.remove(i.getFoodId());
            }

            if (fgIdMap.containsKey(i.getFoodId())) {
              fgIdMap.put(foodIdAdmafood, fgIdMap.get(i.getFoodId()));
              fgIdMap.remove(i.getFoodId());
            }

            // The ingredient is renumbered last, because its old id is the key used in both map
            // moves above.
            i.setFoodId(foodIdAdmafood);
          }
        }
      }
    }
  }

  /**
   * Reads the raw stored id with no conversion; only the three recipe generations are accepted.
   */
  public static String getId(Object o) throws WrongDataFormatException {
    if (o instanceof RecipeDb7) {
      return ((RecipeDb7)o).getId();
    } else if (o instanceof RecipeDb6) {
      return ((RecipeDb6)o).getId();
    } else if (o instanceof RecipeDb5) {
      return ((RecipeDb5)o).getId();
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Same dispatch as getId, returning the recipe name.
   */
  public static String getName(Object o) throws WrongDataFormatException {
    if (o instanceof RecipeDb7) {
      return ((RecipeDb7)o).getName();
    } else if (o instanceof RecipeDb6) {
      return ((RecipeDb6)o).getName();
    } else if (o instanceof RecipeDb5) {
      return ((RecipeDb5)o).getName();
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Writes the id exactly as given, with no conversion to the latest form; updateRecipeId(Object)
   * is the variant that normalises.
   */
  public static void setId(Object o, String id) throws WrongDataFormatException {
    if (o instanceof RecipeDb7) {
      ((RecipeDb7)o).setId(id);
    } else if (o instanceof RecipeDb6) {
      ((RecipeDb6)o).setId(id);
    } else if (o instanceof RecipeDb5) {
      ((RecipeDb5)o).setId(id);
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Converts the stored id through convertToLatestId; when that gives an empty string, because the
   * stored id had no colon, a fresh id is built. Its middle part is a new image id only if the
   * recipe has an icon, otherwise "0", so a recipe without an icon gets an id like
   * "1111:0:<content id>".
   */
  public static String getUpdatedId(Object o) throws WrongDataFormatException {
    String id = "";
    Object icon = null;
    if (o instanceof RecipeDb7) {
      RecipeDb7 r = (RecipeDb7)o;
      id = convertToLatestId(r.getId());
      icon = r.getIcon();
    } else if (o instanceof RecipeDb6) {
      RecipeDb6 r = (RecipeDb6)o;
      id = convertToLatestId(r.getId());
      icon = r.getIcon();
    } else if (o instanceof Recipe) {
      Recipe r = (Recipe)o;
      id = convertToLatestId(r.getId());
      // The bean's icon is read through getIconContent; the stored recipe types use getIcon.
      icon = r.getIconContent();
    } else if (o instanceof RecipeDb5) {
      RecipeDb5 r = (RecipeDb5)o;
      id = convertToLatestId(r.getId());
      icon = r.getIcon();
    } else {
      throw new WrongDataFormatException();
    }
    if (id.length() == 0) {
      String buildId = "0";
      String contentId = generateNextContentId();
      if (icon != null) {
        buildId = generateNextImageId();
      }
      id = "1111:" + buildId + ":" + contentId;
    }
    return id;
  }

  /**
   * Only menu objects are accepted, though the database itself is not read; it only gates the
   * call. A null code means eating out, codes equal to the EAT_OUT, LEFT_OVER or RANDOM values map
   * to those constants, a code starting with the REPEAT value carries a repeat count, and anything
   * else is kept as a recipe reference.
   */
  public static MealCode getMealCode(Object db, String code) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2 || db instanceof MenuDb6_1 || db instanceof MenuDb6 || db instanceof MenuDb5) {
      if (code == null) {
        return MealCode.EAT_OUT;
      } else if (code.equals(MealCode.EAT_OUT.getValue())) {
        return MealCode.EAT_OUT;
      } else if (code.equals(MealCode.LEFT_OVER.getValue())) {
        return MealCode.LEFT_OVER;
      } else if (code.equals(MealCode.RANDOM.getValue())) {
        return MealCode.RANDOM;
      } else if (code.startsWith(MealCode.REPEAT.getValue())) {
        MealCode mc = MealCode.REPEAT;
        // The count is whatever follows the prefix: the prefix followed by "3" gives a repeat of
        // 3, and the prefix alone gives 0.
        String count = code.substring(MealCode.REPEAT.getValue().length(), code.length());
        mc.setRepeat(count.isEmpty() ? 0 : Integer.valueOf(count));
        return mc;
      } else {
        // The whole code string is stored as the value of RECIPE.
        MealCode mc = MealCode.RECIPE;
        mc.setValue(code);
        return mc;
      }
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Reads the single breakfast code kept by the older menu formats for the given day and parses it
   * through getMealCode; a MenuDb6_2 is not handled here and needs the overload with an index.
   */
  public static MealCode getBreakfastCode(Object db, int dayOfWeek) throws WrongDataFormatException {
    if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      return getMealCode(d, d.getBreakfastCode(dayOfWeek).getValue());
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      return getMealCode(d, d.getBreakfastCode(dayOfWeek).getValue());
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      return getMealCode(d, d.getBreakfastCode(dayOfWeek).getValue());
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * MenuDb6_2 can hold several codes per meal and the index picks one; older formats hold one code
   * per meal, so the index is ignored and the two-argument form is used.
   */
  public static MealCode getBreakfastCode(Object db, int dayOfWeek, int index) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      return getMealCode(d, d.getBreakfastCode(dayOfWeek, index).getValue());
    } else {
      return getBreakfastCode(db, dayOfWeek);
    }
  }

  /**
   * Lunch counterpart of the two-argument getBreakfastCode, with the same accepted types and
   * parsing.
   */
  public static MealCode getLunchCode(Object db, int dayOfWeek) throws WrongDataFormatException {
    if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      return getMealCode(d, d.getLunchCode(dayOfWeek).getValue());
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      return getMealCode(d, d.getLunchCode(dayOfWeek).getValue());
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      return getMealCode(d, d.getLunchCode(dayOfWeek).getValue());
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Lunch counterpart of the indexed getBreakfastCode; only MenuDb6_2 uses the index.
   */
  public static MealCode getLunchCode(Object db, int dayOfWeek, int index) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      return getMealCode(d, d.getLunchCode(dayOfWeek, index).getValue());
    } else {
      return getLunchCode(db, dayOfWeek);
    }
  }

  /**
   * Dinner counterpart of the two-argument getBreakfastCode, with the same accepted types and
   * parsing.
   */
  public static MealCode getDinnerCode(Object db, int dayOfWeek) throws WrongDataFormatException {
    if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      return getMealCode(d, d.getDinnerCode(dayOfWeek).getValue());
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      return getMealCode(d, d.getDinnerCode(dayOfWeek).getValue());
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      return getMealCode(d, d.getDinnerCode(dayOfWeek).getValue());
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Dinner counterpart of the indexed getBreakfastCode; only MenuDb6_2 uses the index.
   */
  public static MealCode getDinnerCode(Object db, int dayOfWeek, int index) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      return getMealCode(d, d.getDinnerCode(dayOfWeek, index).getValue());
    } else {
      return getDinnerCode(db, dayOfWeek);
    }
  }

  /**
   * For MenuDb6_2 the code argument must be a List of MealCode that replaces all of that day's
   * breakfast codes; the older formats take a single MealCode. Passing the other shape fails with
   * a ClassCastException.
   */
  public static void setBreakfastCode(Object db, int dayOfWeek, Object code) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      List<MealCode> mealcodes = (List<MealCode>)code;
      // Clearing first makes this a replacement rather than an append; a null element is passed on
      // as a null string to MenuDb6_2.MealCode.getCode.
      d.clearBreakfastCode(dayOfWeek);
      for (MealCode c : mealcodes) {
        d.addBreakfastCode(dayOfWeek, MenuDb6_2.MealCode.getCode(c == null ? null : c.getStringValue()));
      }
    } else if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      MealCode c = (MealCode)code;
      // The single code is dereferenced directly, so for the older formats it must not be null.
      d.setBreakfastCode(dayOfWeek, MenuDb6_1.MealCode.getCode(c.getStringValue()));
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      MealCode c = (MealCode)code;
      d.setBreakfastCode(dayOfWeek, MenuDb6.MealCode.getCode(c.getStringValue()));
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      MealCode c = (MealCode)code;
      d.setBreakfastCode(dayOfWeek, MenuDb5.MealCode.getCode(c.getStringValue()));
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Only MenuDb6_2 keeps code lists to clear; any other object is left unchanged with no
   * exception.
   */
  public static void clearMealCodes(Object db, int dayOfWeek) {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      d.clearBreakfastCode(dayOfWeek);
      d.clearLunchCode(dayOfWeek);
      d.clearDinnerCode(dayOfWeek);
    }
  }

  /**
   * Appends one code to the day's breakfast list; only MenuDb6_2 keeps lists, so every other type
   * raises WrongDataFormatException. A null code is passed on as a null string.
   */
  public static void addBreakfastCode(Object db, int dayOfWeek, Object code) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      MealCode c = (MealCode)code;
      d.addBreakfastCode(dayOfWeek, MenuDb6_2.MealCode.getCode(c == null ? null : c.getStringValue()));
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Lunch counterpart of addBreakfastCode, with the same type rule and null handling.
   */
  public static void addLunchCode(Object db, int dayOfWeek, Object code) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      MealCode c = (MealCode)code;
      d.addLunchCode(dayOfWeek, MenuDb6_2.MealCode.getCode(c == null ? null : c.getStringValue()));
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Dinner counterpart of addBreakfastCode, with the same type rule and null handling.
   */
  public static void addDinnerCode(Object db, int dayOfWeek, Object code) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      MealCode c = (MealCode)code;
      d.addDinnerCode(dayOfWeek, MenuDb6_2.MealCode.getCode(c == null ? null : c.getStringValue()));
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Lunch counterpart of setBreakfastCode: a list replacing all codes for MenuDb6_2, one non-null
   * MealCode for the older formats.
   */
  public static void setLunchCode(Object db, int dayOfWeek, Object code) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      List<MealCode> mealcodes = (List<MealCode>)code;
      d.clearLunchCode(dayOfWeek);
      for (MealCode c : mealcodes) {
        d.addLunchCode(dayOfWeek, MenuDb6_2.MealCode.getCode(c == null ? null : c.getStringValue()));
      }
    } else if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      MealCode c = (MealCode)code;
      d.setLunchCode(dayOfWeek, MenuDb6_1.MealCode.getCode(c.getStringValue()));
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      MealCode c = (MealCode)code;
      d.setLunchCode(dayOfWeek, MenuDb6.MealCode.getCode(c.getStringValue()));
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      MealCode c = (MealCode)code;
      d.setLunchCode(dayOfWeek, MenuDb5.MealCode.getCode(c.getStringValue()));
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Dinner counterpart of setBreakfastCode: a list replacing all codes for MenuDb6_2, one non-null
   * MealCode for the older formats.
   */
  public static void setDinnerCode(Object db, int dayOfWeek, Object code) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      List<MealCode> mealcodes = (List<MealCode>)code;
      d.clearDinnerCode(dayOfWeek);
      for (MealCode c : mealcodes) {
        d.addDinnerCode(dayOfWeek, MenuDb6_2.MealCode.getCode(c == null ? null : c.getStringValue()));
      }
    } else if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      MealCode c = (MealCode)code;
      d.setDinnerCode(dayOfWeek, MenuDb6_1.MealCode.getCode(c.getStringValue()));
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      MealCode c = (MealCode)code;
      d.setDinnerCode(dayOfWeek, MenuDb6.MealCode.getCode(c.getStringValue()));
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      MealCode c = (MealCode)code;
      d.setDinnerCode(dayOfWeek, MenuDb5.MealCode.getCode(c.getStringValue()));
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Forwards the flag to whichever menu format is given; non-menu objects raise
   * WrongDataFormatException.
   */
  public static void setShowBreakfast(Object db, boolean showBreakfast) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      d.setShowBreakfast(showBreakfast);
    } else if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      d.setShowBreakfast(showBreakfast);
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      d.setShowBreakfast(showBreakfast);
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      d.setShowBreakfast(showBreakfast);
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Lunch visibility, forwarded the same way as setShowBreakfast.
   */
  public static void setShowLunch(Object db, boolean showLunch) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      d.setShowLunch(showLunch);
    } else if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      d.setShowLunch(showLunch);
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      d.setShowLunch(showLunch);
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      d.setShowLunch(showLunch);
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Dinner visibility, forwarded the same way as setShowBreakfast.
   */
  public static void setShowDinner(Object db, boolean showDinner) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      d.setShowDinner(showDinner);
    } else if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      d.setShowDinner(showDinner);
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      d.setShowDinner(showDinner);
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      d.setShowDinner(showDinner);
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * The start value is stored as given, with no range check; updatePropertiesFromMenu later copies
   * it to "raldafen.startWeek".
   */
  public static void setStartFrom(Object db, int startFrom) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 d = (MenuDb6_2)db;
      d.setStartFrom(startFrom);
    } else if (db instanceof MenuDb6_1) {
      MenuDb6_1 d = (MenuDb6_1)db;
      d.setStartFrom(startFrom);
    } else if (db instanceof MenuDb6) {
      MenuDb6 d = (MenuDb6)db;
      d.setStartFrom(startFrom);
    } else if (db instanceof MenuDb5) {
      MenuDb5 d = (MenuDb5)db;
      d.setStartFrom(startFrom);
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * The source generation is decided by the first element only, so the list must not be empty
   * (get(0) fails) and should not mix generations, apart from RecipeDb with RecipeDb2. A RecipeDb5
   * list comes back as the same object; other generations become new RecipeDb5 objects with
   * breakfast, lunch and dinner all enabled.
   */
  public static List convertToRecipeListDb5(List recipes) throws WrongDataFormatException {
    List<RecipeDb5> list = new ArrayList<RecipeDb5>();
    if (recipes.get(0) instanceof RecipeDb5) {
      return recipes;
    } else if (recipes.get(0) instanceof RecipeDb4) {
      for (Object o : recipes) {
        list.add(new RecipeDb5((RecipeDb4)o));
      }
      return list;
    } else if (recipes.get(0) instanceof RecipeDb3) {
      RecipeDb5 db5 = null;
      for (RecipeDb3 o : (List<RecipeDb3>)recipes) {
        db5 = new RecipeDb5();
        db5.setId(o.getId());
        db5.setIcon(o.getIcon());
        db5.setName(o.getName());
        db5.setType(o.getType());
        db5.setCookTime(o.getCookTime());
        db5.setIngredientsOld(o.getIngredients());
        db5.setRating(o.getRating());
        db5.setDescription(o.getDescription());
        db5.setServes(o.getServes());
        db5.setNutritionFacts(o.getNutritionFacts());
        db5.setBreakfast(true);
        db5.setLunch(true);
        db5.setDinner(true);
        list.add(db5);
      }
      return list;
    } else if (recipes.get(0) instanceof RecipeDb) {
      for (Object o : recipes) {
        RecipeDb5 recdb = new RecipeDb5();
        RecipeDb rdb = null;
        RecipeDb2 rdb2 = null;
        if (o instanceof RecipeDb) {
          rdb = (RecipeDb)o;
          recdb.setId(rdb.getId());
          recdb.setIcon(rdb.getIcon());
          recdb.setName(rdb.getName());
          recdb.setType(rdb.getType());
          recdb.setCookTime(rdb.getCookTime());
          recdb.setIngredientsOld(new ArrayList<String>());
          recdb.setRating(rdb.getRating());
          recdb.setDescription(rdb.getDescription());
          recdb.setServes(null);
          recdb.setNutritionFacts(null);
        } else if (o instanceof RecipeDb2) {
          rdb2 = (RecipeDb2)o;
          recdb.setId(rdb2.getId());
          recdb.setIcon(rdb2.getIcon());
          recdb.setName(rdb2.getName());
          recdb.setType(rdb2.getType());
          recdb.setCookTime(rdb2.getCookTime());
          recdb.setIngredientsOld(rdb2.getIngredients());
          recdb.setRating(rdb2.getRating());
          recdb.setDescription(rdb2.getDescription());
          recdb.setServes(rdb2.getServes());
          recdb.setNutritionFacts(rdb2.getNutritionFacts());
          recdb.setSmallIcon(null);
        }
        recdb.setBreakfast(true);
        recdb.setLunch(true);
        recdb.setDinner(true);
        list.add(recdb);
      }
      return list;
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Goes through convertToRecipeListDb5 first, so RecipeDb3 and RecipeDb lists are lifted in two
   * steps. An empty list gives a new empty list rather than failing, and a RecipeDb6 list is
   * returned as the same object.
   */
  public static List convertToRecipeListDb6(List recipes) throws WrongDataFormatException {
    if (recipes.isEmpty()) {
      return new ArrayList<RecipeDb6>();
    }
    if (recipes.get(0) instanceof RecipeDb6) {
      return recipes;
    } else if (recipes.get(0) instanceof RecipeDb5 || recipes.get(0) instanceof RecipeDb3 || recipes.get(0) instanceof RecipeDb) {
      List<RecipeDb5> recs = convertToRecipeListDb5(recipes);
      List<RecipeDb6> list = new ArrayList<RecipeDb6>();
      for (RecipeDb5 rec : recs) {
        RecipeDb6 db6 = new RecipeDb6();
        db6.setId(rec.getId());
        db6.setIcon(rec.getIcon());
        db6.setName(rec.getName());
        db6.setType(rec.getType());
        db6.setCookTime(rec.getCookTime());
        db6.setRating(rec.getRating());
        db6.setDescription(rec.getDescription());
        db6.setServes(rec.getServes());
        db6.setNutritionFacts(rec.getNutritionFacts());
        db6.setBreakfast(rec.getBreakfast());
        db6.setLunch(rec.getLunch());
        db6.setDinner(rec.getDinner());
        List<IngredientDb6> ing6list = new ArrayList<IngredientDb6>();
        // Each ingredient is copied into an IngredientDb6 in the same order, keeping food id,
        // name, amount, unit and gram amount.
        for (IngredientDb ing : rec.getIngredients()) {
          ing6list.add(new IngredientDb6(ing.getFoodId(), ing.getName(), ing.getAmount(), ing.getUnit(), ing.getAmountGr()));
        }
        db6.setIngredients(ing6list);
        list.add(db6);
      }
      return list;
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * A RecipeDb7 list is changed in place, with its nutrition facts cleared, and the same list is
   * returned. RecipeDb6 lists are copied directly, and older lists are lifted through
   * convertToRecipeListDb5 first, skipping the RecipeDb6 step.
   */
  public static List convertToRecipeListDb7(List recipes) throws WrongDataFormatException {
    if (recipes.isEmpty()) {
      return new ArrayList<RecipeDb7>();
    }
    if (recipes.get(0) instanceof RecipeDb7) {
      for (RecipeDb7 rec : (List<RecipeDb7>)recipes) {
        rec.setNutritionFacts(null);
      }
      return recipes;
    } else if (recipes.get(0) instanceof RecipeDb6) {
      List<RecipeDb7> list = new ArrayList<RecipeDb7>();
      for (RecipeDb6 rec : (List<RecipeDb6>)recipes) {
        RecipeDb7 db7 = new RecipeDb7();
        db7.setId(rec.getId());
        // The icon is turned into a string with DatabaseFactory.getBase64String before being
        // stored.
        db7.setIcon(DatabaseFactory.getBase64String(rec.getIcon()));
        db7.setName(rec.getName());
        db7.setType(rec.getType());
        db7.setCookTime(rec.getCookTime());
        db7.setRating(rec.getRating());
        db7.setDescription(rec.getDescription());
        db7.setServes(rec.getServes());
        // Only the first two nutrition entries are carried over, so a non-null list needs at least
        // two or get fails with IndexOutOfBoundsException; a null list stays null.
        List<NutritionFacts> facts = new ArrayList<NutritionFacts>();
        if (rec.getNutritionFacts() == null) {
          db7.setNutritionFacts(null);
        } else {
          facts.add(rec.getNutritionFacts().get(0));
          facts.add(rec.getNutritionFacts().get(1));
          db7.setNutritionFacts(facts);
        }
        db7.setBreakfast(rec.getBreakfast());
        // The three meals not copied from the old recipe (second breakfast, tea and snack) are
        // enabled, while breakfast, lunch and dinner keep their stored values.
        db7.setSecondBreakfast(true);
        db7.setLunch(rec.getLunch());
        db7.setTea(true);
        db7.setDinner(rec.getDinner());
        db7.setSnack(true);

        List<IngredientDb7> ing7list = new ArrayList<IngredientDb7>();
        for (IngredientDb6 ing : rec.getIngredients()) {
          ing7list.add(new IngredientDb7(ing.getFoodId(), ing.getName(), ing.getAmount(), ing.getUnit(), ing.getAmountGr()));
        }
        db7.setIngList(ing7list);
        list.add(db7);
      }
      return list;
    } else if (recipes.get(0) instanceof RecipeDb5 || recipes.get(0) instanceof RecipeDb3 || recipes.get(0) instanceof RecipeDb) {
      List<RecipeDb5> recs = convertToRecipeListDb5(recipes);
      List<RecipeDb7> list = new ArrayList<RecipeDb7>();
      for (RecipeDb5 rec : recs) {
        RecipeDb7 db7 = new RecipeDb7();
        db7.setId(rec.getId());
        db7.setIcon(DatabaseFactory.getBase64String(rec.getIcon()));
        db7.setName(rec.getName());
        db7.setType(rec.getType());
        db7.setCookTime(rec.getCookTime());
        db7.setRating(rec.getRating());
        db7.setDescription(rec.getDescription());
        db7.setServes(rec.getServes());
        List<NutritionFacts> facts = new ArrayList<NutritionFacts>();
        if (rec.getNutritionFacts() == null) {
          db7.setNutritionFacts(null);
        } else {
          facts.add(rec.getNutritionFacts().get(0));
          facts.add(rec.getNutritionFacts().get(1));
          db7.setNutritionFacts(facts);
        }
        db7.setBreakfast(rec.getBreakfast());
        db7.setSecondBreakfast(true);
        db7.setLunch(rec.getLunch());
        db7.setTea(true);
        db7.setDinner(rec.getDinner());
        db7.setSnack(true);

        List<IngredientDb7> ing7list = new ArrayList<IngredientDb7>();
        for (IngredientDb ing : rec.getIngredients()) {
          ing7list.add(new IngredientDb7(ing.getFoodId(), ing.getName(), ing.getAmount(), ing.getUnit(), ing.getAmountGr()));
        }
        db7.setIngList(ing7list);
        list.add(db7);
      }
      return list;
    } else {
      throw new WrongDataFormatException();
    }
  }

  // call this method to provide each new object with the latest version
  public static List convertToLatestRecipeList(List recipeList) throws WrongDataFormatException {
    return convertToRecipeListDb7(recipeList);
  }

  /**
   * Ids starting with "1111" and holding a colon are returned unchanged; any other id with a colon
   * keeps its second and third parts under the "1111" prefix, so "3:img:cnt" becomes
   * "1111:img:cnt". An id without a colon gives an empty string, which getUpdatedId and the
   * update*Id methods take as "no usable id". The id must not be null, and a converted one needs
   * at least three colon-separated parts.
   */
  public static String convertToLatestId(String id) {
    if (id.contains(":")) {
      if (id.startsWith("1111")) {
        return id;
      }
      String[] ids = id.split(":");
      return "1111:" + ids[1] + ":" + ids[2];
    }
    return "";
  }

  /**
   * Builds a brand-new id with a fresh image part and a fresh content part, whereas getUpdatedId
   * uses "0" for the image part when there is no icon.
   */
  public static String generateNextRecipeId() {
    String buildId = generateNextImageId();
    String contentId = generateNextContentId();
    return "1111:" + buildId + ":" + contentId;
  }

  /**
   * Joins the current time in milliseconds with Math.abs of the next random int, with no
   * separator: time 1000 and random -42 give "100042", so the length of the result varies.
   */
  public static String generateNextContentId() {
    return String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.abs(random.nextInt()));
  }

  /**
   * Built the same way and from the same shared generator as generateNextContentId; two calls in
   * the same millisecond differ only in their random part.
   */
  public static String generateNextImageId() {
    return String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.abs(random.nextInt()));
  }

  /**
   * Keeps the prefix and image part and gives the id a new content part: "1111:img:old" becomes
   * "1111:img:<new>". An id without a colon gives an empty string back.
   */
  public static String updateContentId(String id) {
    String latestId = convertToLatestId(id);
    if (latestId.length() == 0) {
      return latestId;
    }
    String[] ids = latestId.split(":");
    String generatedContentId = generateNextContentId();
    return ids[0] + ":" + ids[1] + ":" + generatedContentId;
  }

  /**
   * Mirror of updateContentId that replaces the middle part with a new image id and keeps the
   * content part.
   */
  public static String updateImageId(String id) {
    String latestId = convertToLatestId(id);
    if (latestId.length() == 0) {
      return latestId;
    }
    String[] ids = latestId.split(":");
    String generatedImageId = generateNextImageId();
    return ids[0] + ":" + generatedImageId + ":" + ids[2];
  }

  /**
   * Only normalises: the three parts are reassembled behind the "1111" prefix, so the result
   * equals convertToLatestId's output.
   */
  public static String updateBuildId(String id) {
    String latestId = convertToLatestId(id);
    if (latestId.length() == 0) {
      return latestId;
    }
    String[] ids = latestId.split(":");
    return "1111:" + ids[1] + ":" + ids[2];
  }

  /**
   * Pushes the stored menu properties into a menu object: visibility flags and start day first,
   * then for each of the seven days the day's codes are cleared and re-added from the per-meal
   * counts and codes in PropertiesBean. Missing visibility properties default to true and the
   * start day to 0.
   */
  public static void updateMenuFromProperties(Object db) throws WrongDataFormatException {
    setShowBreakfast(db, PropertiesBean.getProperty("raldafen.menu.showBreakfast", true));
    setShowLunch(db, PropertiesBean.getProperty("raldafen.menu.showLunch", true));
    setShowDinner(db, PropertiesBean.getProperty("raldafen.menu.showDinner", true));
    setStartFrom(db, PropertiesBean.getProperty("raldafen.startWeek", 0));
    // English weekday names keep property keys the same whatever the default locale is; the array
    // is indexed by the Calendar day constants, with Sunday at 1.
    DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
    String[] days = dfs.getWeekdays();
    int[] meals = Meal.getMeals();
    String key = null;
    MealCode code = null;
    for (int d = 0; d < 7; d++) {
      // MenuTools.getWeekDay maps the loop position to the day index used both for the property
      // key and for the menu.
      int day = MenuTools.getWeekDay(d);
      clearMealCodes(db, day);
      for (int m : meals) {
        // Reads how many codes the properties hold for this day and meal; a count of 0 adds
        // nothing after the clear above.
        int number = PropertiesBean.getRecipeCount(days[day], m);
        for (int i = 0; i < number; i++) {
          // A missing code reads as "No food", which becomes EAT_OUT.
          key = PropertiesBean.getRecipeCode(days[day], m, i, "No food");
          if (key.equals("No food")) {
            code = MealCode.EAT_OUT;
          } else if (key.equals("Left over")) {
            code = MealCode.LEFT_OVER;
          } else if (key.equals("Random")) {
            code = MealCode.RANDOM;
          } else if (key.startsWith("Repeat")) {
            // The key must be "Repeat" followed by digits, so "Repeat2" gives a repeat of 2;
            // "Repeat" alone makes Integer.valueOf throw NumberFormatException.
            code = MealCode.REPEAT;
            code.setRepeat(Integer.valueOf(key.substring("Repeat".length(), key.length())));
          } else {
            code = MealCode.RECIPE;
            code.setValue(key);
          }
          // Only meal indices 0, 2 and 4 are written, as breakfast, lunch and dinner; codes read
          // for any other meal index are parsed and then dropped. The add methods accept only
          // MenuDb6_2, so an older menu raises WrongDataFormatException at the first code added.
          switch (m) {
            case 0:
              addBreakfastCode(db, day, code);
              break;
            case 2:
              addLunchCode(db, day, code);
              break;
            case 4:
              addDinnerCode(db, day, code);
              break;
          }
        }
      }
    }
  }

  /**
   * Rebuilds the menu properties from a MenuDb7: reset, six visibility flags and the start day,
   * then per-day recipe counts and codes, and a single PropertiesBean.store() once every key is
   * set.
   */
  public static void updatePropertiesFromDb7(MenuDb7 db) {
    PropertiesBean.resetMenuProperties();

    // The array position is the meal index used in the property keys: 0 breakfast, 1 second
    // breakfast, 2 lunch, 3 tea, 4 dinner, 5 snack.
    boolean[] visibleMeals = new boolean[] {db.getShowBreakfast(), db.getShowSecondBreakfast(), db.getShowLunch(),
                                            db.getShowTea(), db.getShowDinner(), db.getShowSnack()};
    int start = db.getStartFrom();
    // The seven days covered run from the start day to start plus six; MenuTools.getWeekDay turns
    // each into a day index.
    int end = start + 7 - 1;

    PropertiesBean.setProperty("raldafen.menu.showBreakfast", visibleMeals[0]);
    PropertiesBean.setProperty("raldafen.menu.showSecondBreakfast", visibleMeals[1]);
    PropertiesBean.setProperty("raldafen.menu.showLunch", visibleMeals[2]);
    PropertiesBean.setProperty("raldafen.menu.showTea", visibleMeals[3]);
    PropertiesBean.setProperty("raldafen.menu.showDinner", visibleMeals[4]);
    PropertiesBean.setProperty("raldafen.menu.showSnack", visibleMeals[5]);
    PropertiesBean.setProperty("raldafen.startWeek", start);

    DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
    String[] days = dfs.getWeekdays();

    // determine which meal to display
    List<Integer> visibleMealsIndex = new ArrayList<Integer>();
    // The reading loop below takes one count per visible meal in this order, so these indices both
    // pick the property key and set the reading order.
    for (int i = 0; i < visibleMeals.length; i++) {
      if (visibleMeals[i]) {
        visibleMealsIndex.add(i);
      }
    }

    // Both lists start with one entry per visible meal that this method skips, which is why both
    // positions begin at the number of visible meals. After that, counts holds one entry per
    // visible meal per day, and codes holds the codes of all meals back to back.
    List<Integer> counts = db.getCounts();
    List<String> codes = db.getCodes();
    int codesPos = visibleMealsIndex.size();
    int countPos = visibleMealsIndex.size();

    // Example with breakfast, lunch and dinner visible: both positions start at 3. If counts[3],
    // counts[4] and counts[5] are 1, 2 and 1, breakfast reads codes[3], lunch codes[4] and
    // codes[5], dinner codes[6]; codesPos ends at 7 and countPos moves to 6 for the next day.
    for (int d = start; d < end + 1; d++) {
      int day = MenuTools.getWeekDay(d);
      int i = 0;
      for (int m : visibleMealsIndex) {
        int mealCount = counts.get(countPos + i);
        PropertiesBean.setRecipeCount(days[day], m, mealCount);
        // The recipe index stored is c minus codesPos, so each meal's codes are numbered from 0 in
        // the properties.
        for (int c = codesPos; c < codesPos + mealCount; c++) {
          // Each stored code is turned into the text updateMenuFromProperties parses: "No food",
          // "Left over", "Random", "Repeat" plus the count, or the recipe value itself.
          MealCode mc = MealCode.getCode(codes.get(c));
          String code = null;
          switch (mc) {
            case EAT_OUT:
              code = "No food";
              break;
            case LEFT_OVER:
              code = "Left over";
              break;
            case RANDOM:
              code = "Random";
              break;
            case REPEAT:
              code = "Repeat" + mc.getRepeat();
              break;
            case RECIPE:
              code = mc.getStringValue();
              break;
          }
          PropertiesBean.setRecipeCode(days[day], m, c - codesPos, code);
        }
        codesPos += mealCount;
        i++;
      }
      countPos += visibleMealsIndex.size();
    }
    PropertiesBean.store();
  }

  /**
   * Copies a menu object's layout into the menu properties, the reverse of
   * updateMenuFromProperties. MenuDb6_2 can hold several codes per meal and gets full per-meal
   * counts; the older formats hold one code per meal, so each meal gets a count of 1. Other
   * objects raise WrongDataFormatException.
   */
  public static void updatePropertiesFromMenu(Object db) throws WrongDataFormatException {
    if (db instanceof MenuDb6_2) {
      MenuDb6_2 m6 = (MenuDb6_2)db;
      // A MenuDb6_2 without recipes leaves the properties untouched, because this return comes
      // before resetMenuProperties.
      if (m6.getRecipes() == null) {
        return;
      }
      PropertiesBean.resetMenuProperties();
      PropertiesBean.setProperty("raldafen.menu.showBreakfast", m6.getShowBreakfast());
      PropertiesBean.setProperty("raldafen.menu.showLunch", m6.getShowLunch());
      PropertiesBean.setProperty("raldafen.menu.showDinner", m6.getShowDinner());
      PropertiesBean.setProperty("raldafen.startWeek", m6.getStartFrom());
      DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
      String[] days = dfs.getWeekdays();
      int[] meals = Meal.getMeals();
      String key = null;
      MealCode code = null;
      for (int d = 0; d < 7; d++) {
        int day = MenuTools.getWeekDay(d);
        // Meal indices other than 0, 2 and 4 get a count of 1 and an EAT_OUT code, so they are
        // stored as "No food".
        for (int m : meals) {
          int number = 0;
          switch (m) {
            case 0:
              number = m6.getBreakfastSize(day);
              break;
            case 2:
              number = m6.getLunchSize(day);
              break;
            case 4:
              number = m6.getDinnerSize(day);
              break;
            default:
              number = 1;
          }
          PropertiesBean.setRecipeCount(days[day], m, number);
          for (int i = 0; i < number; i++) {
            switch (m) {
              case 0:
                code = getBreakfastCode(db, day, i);
                break;
              case 2:
                code = getLunchCode(db, day, i);
                break;
              case 4:
                code = getDinnerCode(db, day, i);
                break;
              default:
                code = MealCode.EAT_OUT;
            }
            // Same text mapping as in updatePropertiesFromDb7, matching what
            // updateMenuFromProperties parses.
            switch (code) {
              case EAT_OUT:
                key = "No food";
                break;
              case LEFT_OVER:
                key = "Left over";
                break;
              case RANDOM:
                key = "Random";
                break;
              case REPEAT:
                key = "Repeat" + code.getRepeat();
                break;
              case RECIPE:
                key = code.getStringValue();
                break;
            }
            PropertiesBean.setRecipeCode(days[day], m, i, key);
          }
        }
      }
      PropertiesBean.store();
    } else if (db instanceof MenuDb6_1 || db instanceof MenuDb6 || db instanceof MenuDb5) {
      // This path does not call resetMenuProperties, so any menu property not overwritten below
      // keeps its previous value.
      if (db instanceof MenuDb6_1) {
        MenuDb6_1 m6 = (MenuDb6_1)db;
        PropertiesBean.setProperty("raldafen.menu.showBreakfast", m6.getShowBreakfast());
        PropertiesBean.setProperty("raldafen.menu.showLunch", m6.getShowLunch());
        PropertiesBean.setProperty("raldafen.menu.showDinner", m6.getShowDinner());
        PropertiesBean.setProperty("raldafen.startWeek", m6.getStartFrom());
      } else if (db instanceof MenuDb6) {
        MenuDb6 m6 = (MenuDb6)db;
        PropertiesBean.setProperty("raldafen.menu.showBreakfast", m6.getShowBreakfast());
        PropertiesBean.setProperty("raldafen.menu.showLunch", m6.getShowLunch());
        PropertiesBean.setProperty("raldafen.menu.showDinner", m6.getShowDinner());
        PropertiesBean.setProperty("raldafen.startWeek", m6.getStartFrom());
      } else if (db instanceof MenuDb5) {
        MenuDb5 m6 = (MenuDb5)db;
        PropertiesBean.setProperty("raldafen.menu.showBreakfast", m6.getShowBreakfast());
        PropertiesBean.setProperty("raldafen.menu.showLunch", m6.getShowLunch());
        PropertiesBean.setProperty("raldafen.menu.showDinner", m6.getShowDinner());
        PropertiesBean.setProperty("raldafen.startWeek", m6.getStartFrom());
      }
      DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
      String[] days = dfs.getWeekdays();
      int[] meals = Meal.getMeals();
      String key = null;
      MealCode code = null;
      for (int d = 0; d < 7; d++) {
        int day = MenuTools.getWeekDay(d);
        for (int m : meals) {
          switch (m) {
            case 0:
              code = getBreakfastCode(db, day);
              break;
            case 2:
              code = getLunchCode(db, day);
              break;
            case 4:
              code = getDinnerCode(db, day);
              break;
            default:
              code = MealCode.EAT_OUT;
          }
          switch (code) {
            case EAT_OUT:
              key = "No food";
              break;
            case LEFT_OVER:
              key = "Left over";
              break;
            case RANDOM:
              key = "Random";
              break;
            case REPEAT:
              key = "Repeat" + code.getRepeat();
              break;
            case RECIPE:
              key = code.getStringValue();
              break;
          }
          // Every meal, including those the older formats keep no code for, gets exactly one entry
          // at index 0.
          PropertiesBean.setRecipeCount(days[day], m, 1);
          PropertiesBean.setRecipeCode(days[day], m, 0, key);
        }
      }
      PropertiesBean.store();
    } else {
      throw new WrongDataFormatException();
    }
  }

  /**
   * Database7 and Database71 expose the type directly; a null type would make equals throw a
   * NullPointerException.
   */
  public static boolean isMenuDatabase(Database7 db) {
    return db.getType().equals("menu");
  }

  public static boolean isMenuDatabase(Database71 db) {
    return db.getType().equals("menu");
  }

  /**
   * The older databases keep their type inside the JSON_HEADER string, parsed again on each call;
   * a header that is not valid JSON or lacks a "type" key makes JSONObject throw JSONException,
   * reported as false.
   */
  public static boolean isMenuDatabase(Database6_2 db) {
    try {
      return ((String)new JSONObject(db.JSON_HEADER).get("type")).equals("menu");
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * Same header check as for Database6_2.
   */
  public static boolean isMenuDatabase(Database6_3 db) {
    try {
      return ((String)new JSONObject(db.JSON_HEADER).get("type")).equals("menu");
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * Same header check as for Database6_2.
   */
  public static boolean isMenuDatabase(Database6_1 db) {
    try {
      return ((String)new JSONObject(db.JSON_HEADER).get("type")).equals("menu");
    } catch (JSONException e) {
      return false;
    }
  }


  /**
   * Rebuilds the units table from the ingredients in use: each ingredient with a food id and gram
   * amount registers its grocery under a key and adds its food id, then keys no recipe uses are
   * removed and grams per unit are filled in. Null recipes, null ingredient lists and null
   * ingredients are skipped; a null units table returns at once. Grocery names, group ids and
   * nutrition data come from the model, so registerModel must have run.
   */
  public static void initUnitDefaults(Units units, List<Recipe> recipes) {
    if (units == null) return;

    // The default amount handed to RecipeTools.getDefaultUnit both when registering a key and when
    // filling in grams below.
    final Double DEFAULT_WEIGHT_AMOUNT = 15.0;

    Map<String, Ingredient> unitIngredients = new HashMap<String, Ingredient>();
    for (Recipe r : recipes) {
      if (r == null || r.getIngredients() == null) continue;
      for (Ingredient i : r.getIngredients()) {
        if (i == null) continue;
        Integer foodId = i.getFoodId();
        if (foodId == null || i.getAmountGr() == null) continue;
        // Grocery name and group id come from the model; different food ids whose groceries share
        // both end up under one key, so group 12 with grocery "Milk" gives "12Milk" for all of
        // them.
        String groceryName = model.getGrocery(foodId).getName();
        Integer groupId = model.getGroupId(foodId);
        // key combines group id and grocery name
        String key = groupId + groceryName;
        String grUnit = RecipeTools.getDefaultUnit(foodId, DEFAULT_WEIGHT_AMOUNT);
        // Data for a key is added only the first time; later food ids under the same key do not
        // change its group, name or unit.
        if (units.getGroupId(key) == null) {
          units.addData(key, groupId, groceryName, grUnit);
        }
        if (units.getFoodId(key) == null) {
          units.setFoodId(key, new ArrayList<Integer>());
        }
        // Food ids are kept without duplicates, in the order first met.
        if (!units.getFoodId(key).contains(foodId)) {
          units.getFoodId(key).add(foodId);
        }
        // Only the first ingredient per key is kept; below, the map serves only to tell which keys
        // are in use.
        if (!unitIngredients.containsKey(key)) {
          unitIngredients.put(key, i);
        }
      }
    }

    // need to remove all units that do not have ingredients
    // use copy of keys to avoid concurrency exceptions (removing keys one by one from map during iteration)
    List<String> keys = new ArrayList<String>(units.getUnitKeys());
    for (String k : keys) {
      if (!unitIngredients.containsKey(k)) {
        units.removeKey(k);
      }
    }

    // now update grams in units
    for (String key : units.getFoodIdKeys()) {
      // With unit null every food id is considered, and with resetIfNotFound false a key where no
      // food id qualifies is simply left without a grams value.
      updateGramsInUnit(units, key, null, DEFAULT_WEIGHT_AMOUNT, false);
    }

  }

  // unit might be null, which means allow updating all units
  public static void updateGramsInUnit(Units units, String itemKey, String unit, Double defaultUnitValue, boolean resetIfNotFound) {
    // A key that already has a grams value is never recalculated, so resetIfNotFound only matters
    // when none was stored.
    if (units.hasGramsInUnit(itemKey)) return;
    // food id whose unit set the grams value
    Integer itemDefaultUnitFoodKey = null;
    // Picks one food id per key: the first usable one must have a "kpl" or "ml" default unit and a
    // parsed grams value; later ones replace it when they share its unit with a larger value, or
    // when the current pick is "ml" and the new one is "kpl". A "kpl" pick is never replaced by
    // "ml". Example: ml 1.03, then ml 1.2, then kpl 60 give 1.03, then 1.2, then 60.
    for (Integer foodId : units.getFoodId(itemKey)) {
      String grUnit = RecipeTools.getDefaultUnit(foodId, defaultUnitValue);
      // if unit passed in, will update only this unit
      if (unit != null && !grUnit.equals(unit)) continue;
      // A null result makes this food id unusable for the pick but does not stop the loop.
      Double amountInGrams = parseAmountInGrams(grUnit, itemKey, foodId);
      if (itemDefaultUnitFoodKey == null) {
        if (amountInGrams != null && (grUnit.equals("kpl") || grUnit.equals("ml"))) {
          units.setGramsInUnit(itemKey, amountInGrams);
          itemDefaultUnitFoodKey = foodId;
        }
      } else if (amountInGrams != null) {
        // The current pick's unit is recomputed from its food id each time rather than kept.
        String itemDefaultUnit = RecipeTools.getDefaultUnit(itemDefaultUnitFoodKey, defaultUnitValue);
        if ((itemDefaultUnit.equals("ml") && grUnit.equals("ml")) ||
            (itemDefaultUnit.equals("kpl") && grUnit.equals("kpl"))) {
          // looks like same units found, look for a bigger value
          if (units.getGramsInUnit(itemKey) < amountInGrams) {
            units.setGramsInUnit(itemKey, amountInGrams);
            itemDefaultUnitFoodKey = foodId;
          }
        } else if (itemDefaultUnit.equals("ml") && grUnit.equals("kpl")) {
          // units changed, select units over ml
          units.setGramsInUnit(itemKey, amountInGrams);
          itemDefaultUnitFoodKey = foodId;
        }
      }
    }
    if (resetIfNotFound && itemDefaultUnitFoodKey == null) {
      // failed to find default food, reset default grams value
      units.setGramsInUnit(itemKey, null);
    }
  }

  /**
   * Produces the grams value stored by updateGramsInUnit, taken from the model's nutrition entry
   * for the food; any unit other than "kpl" or "ml" gives null.
   */
  public static Double parseAmountInGrams(String grUnit, String foodKey, Integer foodId) {
    if (grUnit.equals("kpl")) {
      // For "kpl" the figure comes from RecipeTools.getGramsKplFromWeights applied to the food's
      // nutrition entry.
      return RecipeTools.getGramsKplFromWeights(model.getNutritionById(foodId));
    } else if (grUnit.equals("ml")) {
      Food f = model.getNutritionById(foodId);
      // An amount of 1 is converted to fluid ounces and then to millilitres, and the reciprocal is
      // returned; a millilitre figure of 0.97 gives 1/0.97 = 1.0309..., returned as 1.031.
      Double ozFl = RecipeTools.convertGrammsToFluidOunce(grUnit, 1d, f);
      if (ozFl == null) return null;
      // round to three decimals
      return Math.round(1 / RecipeTools.convertFlOuncesToMl(ozFl) * 1000d) / 1000d;
    }
    return null;
  }
}
