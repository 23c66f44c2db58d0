/*
 * Static helpers that split a recipe's description text into an ingredients part and an
 * instructions part (as plain text or HTML), parse ingredient lines into amount and unit, convert
 * between grams, ounces, fluid ounces, spoons, cups and pieces using a food's weight table, price
 * grocery items, and format numbers for display. registerModel must run before parsing or
 * conversion: it stores the model and builds UNITS_MAP and UNITS_KEYS, which parseIngredientsText
 * reads. The piece and fluid helpers query the model for nutrition data and shopping-list units.
 * The shared lang bundle, swapped by updateLanguage, supplies the localised piece word and the
 * section headings.
 */
package com.ralbera.raldafen.tools;

import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.nutritions.vo.Weight;

import java.awt.Color;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeTools {

  /**
   * Set only by registerModel; any method that dereferences it before registration fails with a
   * NullPointerException.
   */
  private static Model model;
  /**
   * Loaded once at class initialisation with the default locale; updateLanguage replaces it.
   */
  private static ResourceBundle lang =  ResourceBundle.getBundle("lang");

  /**
   * Keys are the model's measurement names normalised so that each run of punctuation, blanks or
   * digits becomes one space, e.g. "1 cup" becomes " cup". Value [0] is a Double factor and [1] a
   * String base unit, where an empty base unit marks a piece-like unit. Two names that normalise
   * alike share one key, and the later put wins.
   */
  public static Map<String, Object[]> UNITS_MAP;
  public static List<String> UNITS_KEYS;
  /**
   * Characters that may follow a piece word in a weight description for indexInWeightKpl to count
   * it as a match.
   */
  public static String PUNCT=" !\"#$%&'()*+,./:;<=>?@\\^_`{|}~-";
  public static final String[] ING_UNITS = new String[] {
    "tablespoon", "tablespoons", 
    "teaspoon", "teaspoons",
    "tbsp", "tbs", "tsp",
    "stalk", "inch",
    "g", "ml", "oz",
    "ounce", "ounces",
    "pound", "pounds",
    "cup", "cups", "c", "lb",
    "cloves", "clove",
    "strips",
    "can",
    "гр", "г"};
  public static final String[] EXCLUDED_WORDS = new String[] {
    "and", "or"
  };
  
  public static final String FLUID_UNITS_PATTERN = "\\bml|fl oz|fl. oz.|oz fl|fluid ounce|мл\\b";
  public static final String FLUID_KW_PATTERN = "\\boil|sauce|milk|soymilk|vinegar|уксус|масло|соус|молоко\\b";
  public static final String EXCL_KW_PATTERN="\\bсливочное масло\\b";
  
  /**
   * Builds the unit lookup from the model's measurements map; must be called again if that map
   * changes, because both static structures are rebuilt only here.
   */
  public static void registerModel(Model model_) {
    model = model_;
    Map<String, Object[]> unitsMap = model.getMeasurmentsMap();
    UNITS_MAP = new HashMap<String, Object[]>();
    for (String key : unitsMap.keySet()) {
      String newKey = key.replaceAll("[\\p{Punct}\\p{Blank}0-9]+", " ");
      UNITS_MAP.put(newKey, unitsMap.get(key));
    }
  
    // The instance initialiser runs after UNITS_MAP is assigned, so the comparator can read it.
    // Keys with an empty base unit sort first, then keys whose split yields more parts, then
    // longer keys. parseIngredientsText therefore sees piece-like keys before the others.
    UNITS_KEYS = new ArrayList<String>() {{
      List<String> ukList = new ArrayList<String>(UNITS_MAP.keySet());
      Collections.sort(ukList, new Comparator<String>() {
        int len1;
        int len2;
  
        public int compare (String o1, String o2) {
          if (((String) UNITS_MAP.get(o2)[1]).isEmpty() && !((String) UNITS_MAP.get(o1)[1]).isEmpty()) {
            return 1;
          }
          if (((String) UNITS_MAP.get(o1)[1]).isEmpty() && !((String) UNITS_MAP.get(o2)[1]).isEmpty()) {
            return -1;
          }
          len1=o1.split("\\p{Punct}\\p{Blank}").length;
          len2=o2.split("\\p{Punct}\\p{Blank}").length;
          if (len2>len1) {
            return 1;
          }
          if (len2<len1) {
            return -1;
          }
          if (o2.length()==o1.length()) {
            return 0;
          } else if (o2.length()>o1.length()) {
            return 1;
          } else {
            return -1;
          }
        }
      } );
      addAll(ukList);
    }};
  }

  public static void updateLanguage(String language) {
    lang =  ResourceBundle.getBundle("lang", new Locale(language));
  }
  
  /**
   * getIngredientsIndex returns the index just past the heading and one following character (0 if
   * there is no heading). The loose instructions index is the start of the first instruction
   * heading after that, or the text length. Example: "Ingredients\n1 cup milk\nSteps\nMix" gives
   * 12 and 23, and the result is "  1 cup milk". Each line is trimmed and indented by two spaces.
   * The final trim drops the trailing newline and the first indent, which the prefix restores.
   */
  public static String getIngredientsText(String text) {
    int istart = getIngredientsIndex(text, false);
    int iend = getInstructionsIndex(text, istart, true);
    if (istart<0 || iend < 0) {
      return text;
    }
    text = text.substring(istart, iend);
    StringBuilder sb = new StringBuilder();
    for (String line : text.split("\n")) {
      sb.append("  ").append(line.trim()).append("\n");
    }
    return "  " + sb.toString().trim();
  }

  /**
   * Newlines become a line break plus a two-space non-breaking indent. Ordinary spaces outside
   * tags are wrapped in an 11px span, while the spaces inside the inserted br tags stay untouched.
   */
  public static String getIngredientsHTML(String family, float fontSize, Color color, String text) {
    return "<div style=\"color: #" + DataTools.getHtmlColor(color) + "; font: " + fontSize + "px " + family + ";\">&nbsp;&nbsp;"
      + replaceNotInTags(getIngredientsText(text).
            replace("\n", " <br>&nbsp;&nbsp;"), " ",
            "<span style=\"font-size: 11px\"> </span>")
      + "</div>";
  }
  
  /**
   * Without an instruction heading after the ingredients index, the whole text is returned.
   * Otherwise the text after the heading word and one following character is kept. Math.min covers
   * a heading at the very end, where that index would pass the text length.
   */
  public static String getInstructionsText(String text) {
    int istart = getIngredientsIndex(text, false);
    if (!hasInstructions(text, istart, false)) {
      return text;
    }
    int iend = getInstructionsIndex(text, istart, false);
    text=text.substring(Math.min(iend, text.length()), text.length());
    StringBuilder sb = new StringBuilder();
    for (String line : text.split("\n")) {
      sb.append("  ").append(line.trim()).append("\n");
    }
    return "  " + sb.toString().trim();
  }
  
  public static String getInstructionsHTML(String family, float fontSize, Color color, String text) {
    return "<div style=\"color: #" + DataTools.getHtmlColor(color) + "; font: " + fontSize + "px " + family + ";\">&nbsp;&nbsp;"
      + replaceNotInTags(getInstructionsText(text).
            replace("\n", " <br>&nbsp;&nbsp;"), " ",
            "<span style=\"font-size: 11px\"> </span>")
      + "</div>";
  }

  /**
   * Lowercases the text and looks for "N servings"/"N yelds" and then "serves N"/"yeld N". When
   * both are found, the second form wins. The first run of digits or punctuation in the matched
   * phrase is returned, e.g. "Serves 4" gives "4". Returns null when neither phrase occurs, which
   * parseIngredientsText uses to keep a line.
   */
  public static String getServes (String text) {
    String txt = text.toLowerCase();
    String regex = "[0-9\\p{Punct}]+";
    String regex2 = "\\b" + regex + "[\\p{Punct}\\p{Blank}]+(servings|yelds)+\\b";
    String regex3 = "\\b(serves|yeld)+[\\p{Punct}\\p{Blank}]+" + regex + "\\b";
    Pattern pt = Pattern.compile(regex);
    Pattern pt2 = Pattern.compile(regex2);
    Pattern pt3 = Pattern.compile(regex3);
    String s = "";
    Matcher m2 = pt2.matcher(txt);
    if (m2.find()) {
      s = txt.substring(m2.start(), m2.end());
    }

    Matcher m3 = pt3.matcher(txt);
    if (m3.find()) {
      s = txt.substring(m3.start(), m3.end());
    }
    Matcher m = pt.matcher(s);
    if (m.find()) {
      String n = s.substring(m.start(), m.end());
      return n.trim();
    }

    return null;
  }

  /**
   * Walks the text and applies the replacement only to segments outside tags. A '<' starts a tag
   * only when a letter or '/' follows it. Inside such a tag, a second '<' before the '>' makes the
   * part up to that '<' count as text. A tag without '>' is treated as text to the end. A '<'
   * followed by anything else, or no '<' at all, sends the whole remainder, including any later
   * tags, through the replacement.
   */
  private static String replaceNotInTags(String txt, String str1, String str2) {
    String s = "";
    int pos = 0;
    while (pos < txt.length()) {
      int start = txt.indexOf("<", pos);
      if (start > pos) {
        s = s + txt.substring(pos, start).replace(str1, str2);
        pos = start;
      } else if (start >= 0 && start < txt.length() - 1 && txt.substring(start + 1, start + 2).matches("[a-zA-Z/]")) {
        int start2 = txt.indexOf("<", start + 1);
        int end = txt.indexOf(">", start + 1);
        if (start2 >= 0 && start2 < end) {
          s = s + txt.substring(pos, start2).replace(str1, str2);
          pos = start2;
        } else if (end >= 0) {
          s = s + txt.substring(pos, end + 1);
          pos = end + 1;
        } else {
          s = s + txt.substring(pos, txt.length()).replace(str1, str2);
          pos = txt.length();
        }
      } else {
        s = s + txt.substring(pos, txt.length()).replace(str1, str2);
        pos = txt.length();
      }
    }
    return s;
  }

  /**
   * A null or empty id gives null without scanning. Otherwise the first recipe with an equal id is
   * returned, or null.
   */
  public static Recipe getRecipeById(List<Recipe> recipes, String id) {
    if (id != null && id.length() != 0) {
      for (Recipe recipe : recipes) {
        if (recipe.getId().equals(id)) {
          return recipe;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Grams per unit come from the item's own value, then the shopping-list value, then amountGr /
   * amount, which needs both non-null. Example: amountGr 300 and amount 2 give 150 g per unit, so
   * 450 g converts to 3.
   */
  public static Double convertFromGramsInUnit(Double amountGr, GroceryItemBean groceryItem) {
    Double gru;
    if (groceryItem.getGramsInUnit() != null) {
      gru = groceryItem.getGramsInUnit();
    } else if (groceryItem.getGramsInShoppingListUnit() != null) {
      gru = groceryItem.getGramsInShoppingListUnit();
    } else {
      gru = groceryItem.getAmountGr() / groceryItem.getAmount();
    }
    return amountGr / gru;
  }

  /**
   * Leaves the item untouched when no grams-per-piece figure is known. Otherwise it rewrites the
   * amount as pieces, e.g. 360 g at 120 g per piece becomes 3 "kpl".
   */
  public static void convertToKpl(String id, Integer foodId, GroceryItemBean groceryItem) {
    Double gramsInKpl = getGramsKpl(id, model.getNutritionById(foodId));
    if (gramsInKpl == null) {
      return;
    }
    groceryItem.setAmount(groceryItem.getAmountGr() / gramsInKpl);
    groceryItem.setUnit("kpl");
  }
  
  /**
   * A shopping-list unit other than "kpl" blocks piece conversion and returns null. A "kpl" unit
   * with stored grams returns those grams. With no unit, or "kpl" without grams, the food's weight
   * table decides.
   */
  public static Double getGramsKpl(String id, Food f) {
    Double gramsInKpl = null;
    if (model.getShoppingListUnits().getUnit(id) != null) {
      if (!model.getShoppingListUnits().getUnit(id).equals("kpl")) {
        return null;
      }
      gramsInKpl = model.getShoppingListUnits().getGramsInUnit(id);
      if (gramsInKpl != null) {
        return gramsInKpl;
      }
    }
    gramsInKpl = getGramsKplFromWeights(f);
    return gramsInKpl;
  }

  /**
   * Among the weights whose description matches a piece word, the one whose word comes earliest in
   * the model's list wins. On ties the first such weight is kept. The result is grams for one unit
   * of that weight's amount, e.g. 240 g for amount 2 gives 120. Returns null when the food has no
   * weights or none match.
   */
  public static Double getGramsKplFromWeights(Food f) { 
    
    List<Weight> weights = f.getWeights();
    if (weights == null) {
      return null;
    }
    List<String> kpl = model.getWeightKpl();
    int k = -1;
    Weight weight = null;
    for (Weight w : weights) {
      int i = indexInWeightKpl(w, kpl);
      if (i < 0) {
        continue;
      }
      if (k < 0 || i < k) {
        k = i;
        weight = w;
      }
    }
    if (weight != null) {
      return weight.getAmountGr() / weight.getAmount();
    }
    return null;
  }
  
  /**
   * The description is lowercased, but the list words are compared as given. A word matches when
   * it equals the description or is followed by a PUNCT character, so "medium, sliced" matches
   * "medium". The substring is safe because a prefix of equal length is already caught by the
   * equality branch.
   */
  public static int indexInWeightKpl(Weight w, List<String> kpl) {
    int i = 0;
    String desc = w.getDescription().toLowerCase();
    for (String el : kpl) {
      if ((desc.length() == el.length() && desc.equals(el))
        || (desc.startsWith(el) && PUNCT.contains(desc.substring(el.length(), el.length()+1)))) {
        return i;
      }
      i++;
    }
    return -1;
  }
  
  /**
   * Pieces are preferred only when one piece weighs more than 15 g, e.g. 50 g gives "kpl" and 10 g
   * falls through to "ml" for fluids or "gr".
   */
  public static String getDefaultUnit(String id, Integer foodId) {
    Double gramsInKpl = getGramsKpl(id, model.getNutritionById(foodId));
    if (gramsInKpl != null && gramsInKpl > 15) {
      return "kpl";
    } 
    if (isFluid(foodId)) {
      return "ml";
    }
    return "gr";
  }
  
  /**
   * Uses only the food's weight table, not the shopping list. It prefers pieces when one piece
   * weighs at least the amount, e.g. a 120 g piece with amount 100 gives "kpl" and amount 300 does
   * not.
   */
  public static String getDefaultUnit(Integer foodId, Double amount) {
    Double gramsInKpl = getGramsKplFromWeights(model.getNutritionById(foodId));
    if (gramsInKpl != null && gramsInKpl >= amount) {
      return "kpl";
    } 
    if (isFluid(foodId)) {
      return "ml";
    }
    return "gr";
  }
  
  /**
   * Applies only to foods with weights whose name contains ", fluid", or when the unit is "ml".
   * Grams per fluid ounce come from parseAmountInGramms with "1 fl oz", which tries every volume
   * unit that convertUnit derives. Example: 30 g per fl oz and 60 g give 2.
   */
  public static Double convertGrammsToFluidOunce(String unit, Double amount, Food food) {
    List<Weight> weights = food.getWeights();
    String name = food.getName();
    if (weights == null || !(name.contains(", fluid") || unit.equals("ml"))) {
      return null;
    }
    Double gramsInFOz = parseAmountInGramms("1", "fl oz", food);
    return gramsInFOz == null ? null : amount / gramsInFOz;
  }
  
  /**
   * True when any weight description matches FLUID_UNITS_PATTERN. It is also true when the name
   * matches FLUID_KW_PATTERN but not EXCL_KW_PATTERN. The name is matched without lowercasing. An
   * unknown food or a food without a name is not fluid.
   */
  public static boolean isFluid(Integer foodId) {
    Food food = model.getNutritionById(foodId);
    if (food != null) {
      StringBuilder desc = new StringBuilder();
      if (food.getWeights() != null) {
        for (Weight weight : food.getWeights()) {
          desc.append(weight.getDescription()).append(" ");
        }
        Pattern ml = Pattern.compile(FLUID_UNITS_PATTERN);
        Matcher m = ml.matcher(desc.toString());
        if (m.find()) {
          return true;
        }
      }
      String name = food.getName();
      if (name != null) {
        Pattern ml = Pattern.compile(FLUID_KW_PATTERN);
        Matcher m = ml.matcher(name);
        if (m.find()) {
          ml = Pattern.compile(EXCL_KW_PATTERN);
          m = ml.matcher(name);
          if (!m.find()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * When the unit fails and is one of the model's piece words, it retries as "pcs". On success it
   * writes the unit that worked back into the ingredient, so its unit may change to "pcs".
   */
  public static Double parseAmountInGramms(Ingredient ing, Food food){
    String u = ing.getUnit();
    Double amountGr = parseAmountInGramms(ing.getAmount(), u, food);
    if (amountGr == null && model.getWeightKpl().contains(u)) {
      u = "pcs";
      amountGr = parseAmountInGramms(ing.getAmount(), u, food);
    }
    if (amountGr != null) {
      ing.setUnit(u);
    }
    return amountGr;
  }
  
  /**
   * An unparsable amount counts as 1. "gr", "oz" and "pcs" are resolved directly, the last as
   * piece weight times count. Other units are expanded by convertUnit into equivalents. "liter" is
   * tried first, then the rest in HashMap iteration order, and the first that matches a weight
   * description wins. An empty expansion happens only for an unparsable amount; then the raw unit
   * is tried with 1.
   */
  public static Double parseAmountInGramms(String amount, String u, Food food){
    Double amountGr = null;
    List<Weight> weights = food.getWeights();
    Double a = parseAmount(amount, null);
    if (a == null) {
      a = 1d;
    }
    if (u.equals("gr")) {
      return a;
    } 
    if (u.equals("oz")) {
      return convertOuncesToGramms(a);
    }
    if (u.equals("pcs")) {
      amountGr = getGramsKplFromWeights(food);
      return amountGr == null ? amountGr : amountGr * a;
    }
    Map<String, Double> units = RecipeTools.convertUnit(amount, u);
    String unit;
    Double da;
    if (units.size() > 0) {
      if (units.containsKey(unit="liter")) {
        da = units.get(unit);
        amountGr = tryToParseAmountInGramms(da, unit, weights);
        if (amountGr != null) {
          return amountGr;
        } else {
          units.remove(unit);
        }
      }
      for (String s : units.keySet()) {
        unit = s;
        da = units.get(unit);
        amountGr = tryToParseAmountInGramms(da, unit, weights);
        if (amountGr != null) {
          break;
        }
      }
    } else {
      amountGr = tryToParseAmountInGramms(a, u, weights);
    }
    return amountGr;
  }
  
  /**
   * Gram spellings return the amount unchanged. Otherwise the first weight description containing
   * the unit as a whole word is used, and the count before the unit is parsed. Example: weight "1
   * cup" of 240 g with da 0.5 gives 0.5 × 240 / 1 / 1 = 120. "pcs" is looked up as "medium". The
   * unit goes into the regex unescaped, and any exception while computing yields null.
   */
  public static Double tryToParseAmountInGramms(Double da, String unit, List<Weight> weights) {
    if (unit.equalsIgnoreCase("g")
      || unit.equalsIgnoreCase("gr")
      || unit.equalsIgnoreCase("gramms")
      || unit.equalsIgnoreCase("grams")
      || unit.equalsIgnoreCase("г")
      || unit.equalsIgnoreCase("гр")
      || unit.equalsIgnoreCase("грамм")) {
      return da;
    }
    if (weights == null) {
      return null;
    }
    if (unit.equalsIgnoreCase("pcs")) {
      unit = "medium";
    }
    Pattern p = Pattern.compile("\\b" + unit + "\\b");
    Matcher m;
    for (Weight w : weights) {
      String desc = w.getDescription().toLowerCase();
      m = p.matcher(desc);
      if (m.find()) {
        Double a;
        try {
          a = RecipeTools.parseAmount(desc, unit);
          if (a == null) {
            a = 1d;
          }
          return da * w.getAmountGr() / w.getAmount() / a;
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }
  
  /**
   * Each line becomes one Ingredient whose name is the original line, whose amount is the number
   * times the unit factor (or null), and whose unit is the chosen base unit. The number is the
   * last match starting before the unit position. Example: " 1 1/2 cups flour " gives "1 1/2",
   * which parses to 1.5. Lines mentioning servings, and blank lines, are skipped.
   */
  public static List<Ingredient> parseIngredientsText(String text) {
    Pattern pattern = Pattern.compile("[0-9]+(,|.[0-9]+)?[\\p{Punct}]?[0-9]*[\\s]*[[0-9]+[\\s]*/[\\s]*[0-9]+]*");
    Matcher matcher;
    String[] ingredients = text.split("\n");
    
    List<Ingredient> igrList = new ArrayList<Ingredient>();

    for (String s1 : ingredients) {
      String s = " " + s1.trim().toLowerCase() + " ";
      if (getServes(s) != null) {
        continue;
      }
      if (s.length() <= 2) {
        continue;
      }
      // Normalised like UNITS_MAP keys, so a key can be found with contains, while the position is
      // taken from sReplaced.
      String s2 = s.replaceAll("[\\p{Punct}\\p{Blank}0-9]+", " ");
      Double amountUnitFactor = null;
      // amount of the first matched unit without a base unit (pieces)
      Double unitAmount = null;
      int endPos = s.length();
      String unit = "";
      String sReplaced = s.replaceAll("\\. ", " ").replaceAll("\\p{Punct}", " ").replaceAll("[0-9]", " ");
      for (String uKy : UNITS_KEYS) {
        if (s2.contains(uKy)) {
          int unitFrom = sReplaced.indexOf(uKy);
          // The earliest unit in the line wins. A later unit is still accepted while only a
          // piece-like unit has been found, and its factor is then multiplied by that piece
          // amount. Example: a piece key with factor 2 followed by a key with factor 1 and a base
          // unit gives factor 2 and that base unit.
          if (unitFrom >= 0 && (unitFrom < endPos || (unitAmount != null && unit.isEmpty()))) {
            endPos = unitFrom;
            amountUnitFactor = (Double) UNITS_MAP.get(uKy)[0];
            unit = (String)UNITS_MAP.get(uKy)[1];
            if (unitAmount == null) {
              if (unit.isEmpty()) {
                unitAmount = amountUnitFactor;
              }
            } else {
              amountUnitFactor = amountUnitFactor * unitAmount;
            }
          }
        }
      }
      if (unitAmount != null && unit.isEmpty()) {
        unit = "pcs";
      }
      String srvAmount = "";
      // Widens the limit by one so a number may start right at the unit position.
      endPos++;
      int prevStart = 0;
      matcher = pattern.matcher(s);
      while (matcher.find()) {
        if (matcher.start() < endPos && matcher.start() > prevStart) {
          prevStart = matcher.start();
          srvAmount = s.substring(matcher.start(), matcher.end());
        }
      }
      srvAmount = srvAmount.trim();
      if (srvAmount.isEmpty()) {
        srvAmount = null;
      }
      if (srvAmount != null && !srvAmount.isEmpty() && unit.isEmpty()) {
        // A number with no recognised unit falls back to the piece unit. That unit is looked up
        // under the localised "kpl" word padded with spaces and normalised as the keys are ("шт."
        // gives " шт "), so UNITS_MAP must contain that key.
        String kplKey = (" " + lang.getString("kpl") + " ").replaceAll("[\\p{Punct}\\p{Blank}0-9]+", " ");
        amountUnitFactor = (Double)UNITS_MAP.get(kplKey)[0];
        unit = (String)UNITS_MAP.get(kplKey)[1];
      }
      Double srvAmountD = null;
            
      if (srvAmount != null && !srvAmount.isEmpty()) {
        // Allows a decimal comma, e.g. "1,5" parses as 1.5.
        srvAmount = srvAmount.replace(",", ".");
        srvAmountD = parseAmount(srvAmount, null);
      } else {
        // A unit with no number counts as one of that unit.
        if (!unit.isEmpty()) {
          srvAmountD = 1d;
        }
      }
        
      if (srvAmountD != null && amountUnitFactor != null) {
        srvAmountD = srvAmountD * amountUnitFactor;
      }
      Ingredient igr = new Ingredient();
      igr.setName(s1);
      igr.setAmount(srvAmountD == null ? null : srvAmountD.toString());
      igr.setUnit(unit);
      igrList.add(igr);
    }
    return igrList;
  }
  
  /**
   * Case-sensitive; the first of the two words found decides. Non-loose returns the index past the
   * word plus one character, e.g. the newline after the heading. Without a heading it returns 0,
   * so the whole text counts as ingredients.
   */
  public static int getIngredientsIndex(String text, boolean loose) {
    String[] ingr = new String[] {"Ingredients", "Ингредиенты"};
    int end = 0;
    for (String s : ingr) {
      int start = text.indexOf(s);
      if (start >= 0) {
        if (loose) {
          return start;
        }
        return start + s.length() + 1;
      }
    }
    return end;
  }
  
  /**
   * Only each word's first occurrence counts, and one before start is ignored. Loose mode returns
   * the earliest qualifying heading start. Non-loose mode sets the limit past the heading plus one
   * character, and later words compare against that moved limit. Without any heading, the text
   * length is returned.
   */
  public static int getInstructionsIndex(String text, int start, boolean loose) {
    String[] ins = new String[] {"Steps", "Instructions", "Method","Directions","Description", "Preparation", "Приготовление"};
    int end = text.length();
    int endt = 0;
    for (String s : ins) {
      endt = text.indexOf(s);
      if (endt >= start && endt < end) {
        if (loose) {
          end = endt;
        } else {
          end = endt + s.length() + 1;
        }
      }
    }
    return end;
  }
  
  /**
   * Same search as getInstructionsIndex, but it only reports whether any heading word first occurs
   * at or after start.
   */
  public static boolean hasInstructions(String text, int start, boolean loose) {
    String[] ins = new String[] {"Steps", "Instructions", "Method","Directions","Description", "Preparation", "Приготовление"};
    int end = text.length();
    for (String s : ins) {
      int endt = text.indexOf(s);
      if (endt >= start && endt < end) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Maps the unit to a canonical name (tbsp, tsp, oz, cup, ml; empty becomes g) and records the
   * amount under it. Pounds are converted to grams. Volume units are converted to fluid ounces,
   * and then cup, tsp, tbsp, ml and liter equivalents are added without overwriting the original
   * entry. Example: "3", "tsp" gives tsp 3, fl oz 0.5, cup 0.0625, tbsp 1, ml about 14.79, liter
   * about 0.0148. An unparsable amount gives an empty map.
   */
  public static Map<String, Double> convertUnit(String amount, String unit) {
    Map<String, Double> tblspInTsp = new HashMap<String, Double>();
    String unit1 = null;
    if (unit.equalsIgnoreCase("tablespoon")) {
      unit1 = "tbsp";
    } else if (unit.equalsIgnoreCase("tablespoons")) {
      unit1 = "tbsp";
    } else if (unit.equalsIgnoreCase("tbs")) {
      unit1 = "tbsp";
    } else if (unit.equalsIgnoreCase("teaspoon")) {
      unit1 = "tsp";
    } else if (unit.equalsIgnoreCase("teaspoons")) {
      unit1 = "tsp";
    } else if (unit.equalsIgnoreCase("ounce")) {
      unit1 = "oz";
    } else if (unit.equalsIgnoreCase("ounces")) {
      unit1 = "oz";
    } else if (unit.equalsIgnoreCase("cups")) {
      unit1 = "cup";
    } else if (unit.equalsIgnoreCase("c")) {
      unit1 = "cup";
    } else if (unit.equalsIgnoreCase("ст л") || unit.equalsIgnoreCase("ст.л.") || unit.equalsIgnoreCase("ст. л.")) {
      unit1 = "tbsp";
    } else if (unit.equalsIgnoreCase("ч л") || unit.equalsIgnoreCase("ч.л.") || unit.equalsIgnoreCase("ч. л.")) {
      unit1 = "tsp";
    } else if (unit.equalsIgnoreCase("мл") || unit.equalsIgnoreCase("мл.")) {
      unit1 = "ml";
    } else {
      if (unit.isEmpty()) {
        unit1 = "g";
      } else {
        unit1 = unit;
      }
    }
    Double a = parseAmount(amount, null);
    if (a != null) {
      tblspInTsp.put(unit1, a);
      if (unit1.equalsIgnoreCase("pounds")
        || unit1.equalsIgnoreCase("pound")
        || unit1.equalsIgnoreCase("lb")) {
        a = a * 453.592d;
        unit1 = "g";
      } else if (unit1.equalsIgnoreCase("tbsp")) {
        a = a * 0.5d;
        unit1 = "fl oz";
      } else if (unit1.equalsIgnoreCase("tsp")) {
        a = a * 0.166667d;
        unit1 = "fl oz";
      } else if (unit1.equalsIgnoreCase("ml")) {
        a = a * convertMlToFlOunces(1d);
        unit1 = "fl oz";
      } else if (unit1.equalsIgnoreCase("cup")) {
        a = a * 8d;
        unit1 = "fl oz";
      }
      tblspInTsp.put(unit1, a);
      if (unit1.equalsIgnoreCase("fl oz")) {
        Double a1 = a;

        String u = "cup";
        if (!tblspInTsp.containsKey(u)) {
          tblspInTsp.put(u, a1/8d);
        }
        u = "tsp";
        if (!tblspInTsp.containsKey(u)) {
          tblspInTsp.put(u, a1/0.166667d);
        }
        u = "tbsp";
        if (!tblspInTsp.containsKey(u)) {
          tblspInTsp.put(u, a1/0.5d);
        }
        u = "ml";
        a1 = a1 / convertMlToFlOunces(1d);
        if (!tblspInTsp.containsKey(u)) {
          tblspInTsp.put(u, a1);
        }
        u = "liter";
        if (!tblspInTsp.containsKey(u)) {
          a1 = a1 / 1000d;
          tblspInTsp.put(u, a1);
        }
      }
    }

    return tblspInTsp;
  }

  /**
   * Null input gives null. With myUnit, only the span "number [fraction] unit" is kept, and null
   * is returned if it is absent. Plain decimals parse directly. Otherwise a whole number and a
   * simple fraction are added, e.g. "1 1/2" gives 1.5 and "1/2" gives 0.5. Parse errors in that
   * fallback leave whatever was parsed so far, possibly null.
   */
  public static Double parseAmount(String srvAmount, String myUnit) {
    Double srvAmountD = null;
    if (srvAmount == null) {
      return null;
    }

    if (myUnit != null) {
      String r = "[0-9]+[\\s]*[[0-9]+[\\s]*/[\\s]*[0-9]+]*[\\s-(to)?]+(" + myUnit + ")+";
      Pattern pattern = Pattern.compile(r);
      Matcher matcher = pattern.matcher(srvAmount);
      if (matcher.find()) {
        srvAmount = srvAmount.substring(matcher.start(), matcher.end()).trim();
      } else {
        return null;
      }
    }
    try {
      srvAmountD = Double.valueOf(srvAmount);
    } catch (Exception e) {
      String r = "[0-9]+[\\s]*/[\\s]*[0-9]+";
      Pattern pattern = Pattern.compile(r);
      Matcher matcher = pattern.matcher(srvAmount);
      String frac = "";
      if (matcher.find()) {
        frac = srvAmount.substring(matcher.start(), matcher.end());
        srvAmount = srvAmount.substring(0, matcher.start());
      }
      r = "[0-9]+[\\s]*";
      pattern = Pattern.compile(r);
      matcher = pattern.matcher(srvAmount);
      String val = "";
      if (matcher.find()) {
        val = srvAmount.substring(matcher.start(), matcher.end());
      }
      try {
        if (val.length() > 0) {
          srvAmountD = Double.valueOf(val);
        }
        if (frac.length() > 0) {
          String s[]=frac.split("/");
          Double f=Double.parseDouble(s[0])/Double.parseDouble(s[1]);
          if (srvAmountD==null) {
            srvAmountD=f;
          } else {
            srvAmountD=srvAmountD+f;
          }
        }
      } catch (Exception ex) {
      }
    }
    return srvAmountD;
  }

  /**
   * The factors are ounces per gram and fluid ounces per millilitre. Each inverse divides by the
   * same factor, so a round trip returns the input up to floating-point error.
   */
  public static double convertGrammsToOunces(double gramms){
    return gramms*0.035273998975753784d;
  }
  public static double convertMlToFlOunces(double amount){
    return amount*0.03381400182843208d;
  }
  public static double convertOuncesToGramms(double ounces){
    return ounces/0.035273998975753784d;
  }
  public static double convertFlOuncesToMl(double amount){
    return amount/0.03381400182843208d;
  }
    
  /**
   * Only the "Oz" display system renames units: "gr" to "oz" and "ml" to "fl_oz". Everything else
   * is returned unchanged.
   */
  public static String convertToUnit(String units, String unit){
    if (units.equals("Gram")) {
      return unit;
    } else if (units.equals("Oz")) {
      if (unit.equals("gr")) {
        return "oz";
      } else if (unit.equals("ml")) {
        return "fl_oz";
      }
    }
    return unit;
  }

  /**
   * The price is per priceUnit. When the item's unit differs, grams per unit are required, from
   * the item or else the shopping list. Piece items, and ml items priced per gram, multiply the
   * price; other items divide it. Every price unit except "kpl" is then divided by 1000. Example:
   * priceUnit "gr", price 5, gramsInUnit 120, 2 kpl at scale 1 gives 5 × 120 / 1000 × 2 = 1.2.
   * Returns null if no price, no price unit, or no conversion is possible.
   */
  public static Double calculateCost(String units, GroceryItemBean item, float scale, double flOuncesInGramm, String units2) {
    Double price = null;
    String priceUnit = null;
    price = item.getPrice();
    priceUnit = item.getPriceUnit();
    if (price==null || priceUnit == null) {
      return null;
    }
    Double gramsInUnit = item.getGramsInUnit();
    if (!priceUnit.equals(item.getUnit())) {
      if (priceUnit.equals("gr") || gramsInUnit != null) {
        if (gramsInUnit == null) {
          gramsInUnit = item.getGramsInShoppingListUnit();
        }
        if (gramsInUnit == null) {
          return null;
        }
        if (item.getUnit().equals("kpl")
          || (item.getUnit().equals("ml") && priceUnit.equals("gr"))) {
          price = price * gramsInUnit;
        } else {
          price = price / gramsInUnit;
        }
      } else {
        return null;
      } 
    }
    if (!priceUnit.equals("kpl")) {
      price = price / 1000;
    }
    double amount = convertToGrammAmount(item.getAmount(), item.getUnit());
    price = amount * scale * price;
        
    return price;
  }
    
  /**
   * Converts a stored gram or ml amount into the "Oz" display system. "Gram", and any other system
   * or unit, returns the amount unchanged.
   */
  public static double convertAmount(String units, double amount, String unit){
    if (units.equals("Gram")) {
      return amount;
    } else if (units.equals("Oz")) {
      if (unit.equals("gr")) {
        return convertGrammsToOunces(amount);
      } else if (unit.equals("ml")) {
        return convertMlToFlOunces(amount);
      }
    } 
    return amount;
  }

  /**
   * Inverse of convertAmount: oz and fl_oz are converted back to grams and ml. Other units,
   * including "kpl", pass through.
   */
  public static double convertToGrammAmount(double amount, String unit) {
    if (unit.equals("gr") || unit.equals("ml")) {
      return amount;
    } else if (unit.equals("oz")) {
      return convertOuncesToGramms(amount);
    } else if (unit.equals("fl_oz")) {
      return convertFlOuncesToMl(amount);
    }
    return amount;
  }
    
  /**
   * Three decimals for "Oz", two otherwise, rounded half-up without trailing zeros (3.0 gives
   * "3"). A decimal comma from the default locale is turned into a dot.
   */
  public static String formatCosts(String units, double a) {
    DecimalFormat df;
    if (units.equals("Oz")) {
      df = new DecimalFormat("#.###");
    } else {
      df = new DecimalFormat("#.##");
    }
    df.setRoundingMode(RoundingMode.HALF_UP);
    String s = df.format(a);
        
    return s.replace(",", ".");
  }

  public static String formatCosts(double a) {
    return formatCosts("Gram", a);
  }
  
  public static String formatGrams(double a) {
    DecimalFormat df = new DecimalFormat("#.##");
    df.setRoundingMode(RoundingMode.HALF_UP);
    String s=df.format(a);
    s=s.replace(",", ".");
    return s;
  }
  
  /**
   * An unparsable amount is returned as given. Grams are rounded to whole numbers by adding 0.5
   * and truncating (12.5 gives "13"). Ounces keep two decimals below 1 and one decimal from 1 up
   * (2.25 gives "2.3"). Pieces and other units keep two decimals.
   */
  public static String formatIngredientAmount(String amount, String unit) {
    Double a;
    String s = null;
    try {
      a = Double.valueOf(amount);
    } catch (Exception e) {
      return amount;
    }

    if (unit.equals("pcs")) {
      DecimalFormat df;
      df = new DecimalFormat("#.##");
      df.setRoundingMode(RoundingMode.HALF_UP);
      s = df.format(a);
    } else if (unit.equals("gr")) {
      s = String.format("%d", (int) (a + 0.5));
    } else if (unit.equals("oz")) {
      DecimalFormat df;
      
      if (a < 1) {
        df = new DecimalFormat("#.##");
      } else {
        df = new DecimalFormat("#.#");
      }
      df.setRoundingMode(RoundingMode.HALF_UP);
      s = df.format(a);
    } else {
      DecimalFormat df;
      df = new DecimalFormat("#.##");
      df.setRoundingMode(RoundingMode.HALF_UP);
      s = df.format(a);
    }
    return s.replace(",", ".");
  }
  
  /**
   * Non-numeric input is returned as given; numbers keep up to eight decimals.
   */
  public static String formatAmount(String amount) {
    double a;
    try {
      a = Double.parseDouble(amount);
    } catch (NumberFormatException e) {
      return amount;
    }
    DecimalFormat df = new DecimalFormat("#.########");
    df.setRoundingMode(RoundingMode.HALF_UP);
    String s = df.format(a);

    return s.replace(",", ".");
  }

  public static String formatSmallAmount(double a) {
    DecimalFormat df = new DecimalFormat("#.#######");
    df.setRoundingMode(RoundingMode.HALF_UP);
    String s = df.format(a);

    return s.replace(",", ".");
  }

  /**
   * Piece amounts always keep one decimal whatever the display system. "Oz" uses one or two
   * decimals. "Gram" and any other system round to an integer.
   */
  public static String formatAmount(String units, double a, String unit) {
    String s = null;
    if (unit.equals("kpl")) {
      DecimalFormat df;
      df = new DecimalFormat("#.#");
      df.setRoundingMode(RoundingMode.HALF_UP);
      s = df.format(a);
    } else if (units.equals("Gram")) {
      s = String.format("%d", (int) (a + 0.5));
    } else if (units.equals("Oz")) {
      DecimalFormat df;
      
      if (a < 1) {
        df = new DecimalFormat("#.##");
      } else {
        df = new DecimalFormat("#.#");
      }
      df.setRoundingMode(RoundingMode.HALF_UP);
      s = df.format(a);
    } else {
      s = String.format("%d", (int) (a + 0.5));
    }
    return s.replace(",", ".");
  }
  
  public static String getDefaultUnit() {
    return "Gram";
  }
  
  /**
   * Returns the list size only when every element is null. Any non-null element gives 0, and so
   * does a null or empty list. Example: [null, null] gives 2 and [null, r] gives 0.
   */
  public static int getNumberOfNulls(List<Recipe> source) {
    int i = 0;
    if (source != null && !source.isEmpty()) {
      for (Recipe recipe : source) {
        if (recipe == null) {
          i++;
        } else {
          return 0;
        }
      }
    }
    return i;
  }
  
  /**
   * Headings come from the lang bundle keys "ingredients" and "Instructions", so both keys must
   * exist in every loaded locale.
   */
  public static String getRecipeAsText(Recipe recipe) {
    StringBuilder sb = new StringBuilder();
    sb.append(recipe.getName()).append("\n\n");
    sb.append(lang.getString("ingredients")).append("\n");
    sb.append(getIngredientsText(recipe.getDescriptionContent())).append("\n\n");
    sb.append(lang.getString("Instructions")).append("\n");
    sb.append(getInstructionsText(recipe.getDescriptionContent())).append("\n");
    return sb.toString();
  }
  
  /**
   * Sorts the caller's list in place by name, ignoring case, before concatenating.
   */
  public static String getMenuRecipesAsText(List<Recipe> menuRecipes) {
    Collections.sort(menuRecipes, new Comparator<Recipe>(){
    public int compare(Recipe r1, Recipe r2) {
      return r1.getName().compareToIgnoreCase(r2.getName());
    }});
    StringBuilder sb = new StringBuilder();
    for (Recipe recipe : menuRecipes) {
      sb.append(getRecipeAsText(recipe)).append("\n\n");
    }
    return sb.toString();
  }
  
  /**
   * Runs of punctuation and blanks become single spaces, the text is padded, lowercased and "ё"
   * becomes "е"; digits are kept. Keys are plain substrings, so a key padded with spaces matches
   * whole words only. The first key in list order wins, and null means no key matched.
   */
  public static Integer matchFoodByText(Map<String, Integer> ids, List<String> keys, String text) {
    Integer foodId = null;
    text = " " + text.replaceAll("[\\p{Punct}\\p{Blank}]+", " ") + " ";
    text = text.toLowerCase().replace("ё","е");
    for (String key : keys) {
      if (text.contains(key)) {
        foodId = ids.get(key);
        break;
      }
    }
    return foodId;
  }
  
  /**
   * Refuse is a percentage of the purchased weight. Example: 80 g edible with refuse 20 gives 80 /
   * 80 × 100 = 100 g before refuse, and getAmountAfterRefuse maps 100 g back to 80 g.
   */
  public static Double getAmountBeforeRefuse(Ingredient ings) {
    if (ings.getAmountGr() == null || ings.getFoodId() == null) {
      return null;
    }
    return ings.getAmountGr() / ((100f - model.getNutritionById(ings.getFoodId()).getRefuse())) * 100d;
  }

  public static Double getAmountAfterRefuse(Ingredient ings) {
    if (ings.getAmountGr() == null || ings.getFoodId() == null) {
      return null;
    }
    return ings.getAmountGr() * ((100f - model.getNutritionById(ings.getFoodId()).getRefuse())) / 100d;
  }
  
  /**
   * The prefix match ignores case, but duplicates and exclusions compare exact strings. An empty
   * filter matches every tag, null recipes are skipped, and the result is sorted case-sensitively.
   */
  public static List<String> getMatchedTags(List<Recipe> recipes, List<String> exlist, String filter) {
    List<String> tags = new ArrayList<String>();
    filter = filter.toLowerCase();
    for (Recipe r : recipes) {
      if (r == null) {
        continue;
      }
      List<String> t = r.getTags();
      if (t != null) {
        for (String s : t) {
          if (s.toLowerCase().startsWith(filter) && !tags.contains(s) && !exlist.contains(s)) {
            tags.add(s);
          }
        }
      }
    }
    Collections.sort(tags);
    return tags;
  }

}
