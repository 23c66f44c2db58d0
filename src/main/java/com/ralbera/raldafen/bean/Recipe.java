/*
 * Holds one recipe's data: id, name, type codes, cook time, ingredients, rating, description,
 * servings, nutrition facts, meal flags, tags and icons. Static tables built when the class loads
 * convert between display keys and stored codes, and shared icons are loaded once at the same
 * time. Static initializers run in textual order, so each code array is filled before any map is
 * built from it. All constructors pass through init, which replaces null text and lists with empty
 * values and caches the cook time icon. The static icon helpers size images from an indent count
 * compared against PropertiesBean thresholds, and each instance hands itself over as its own
 * drag-and-drop payload.
 */
package com.ralbera.raldafen.bean;

import com.ralbera.raldafen.gui.RaldaFenGuiImpl;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Bean that represents a recipe.
 */
public class Recipe implements Transferable, Serializable {

	/**
	 * Number of repeat images loaded, Repeat1.png up to Repeat15.png; getRepeatIcon accepts only 1
	 * to REPEATS.
	 */
	public static final int REPEATS = 15;
	/**
	 * Both arrays are sized by PropertiesBean.RECIPE_TYPE_COUNT and filled by the static block
	 * below: TYPE_FULL holds display keys and TYPE_SHORT holds the stored codes.
	 */
	public static final String TYPE_FULL[] = new String[PropertiesBean.RECIPE_TYPE_COUNT];
	public static final String TYPE_SHORT[] = new String[PropertiesBean.RECIPE_TYPE_COUNT];
	
	// Short type codes of the old format.
	public static final String[] OLD_TYPE_SHORT = {
		"U",
	    "O",
	};

	// These are the fields for type.
	static {
		// A code is the 1-based position as text, so index 0 gets "type1" and "1".
		for (int i = 0; i < TYPE_SHORT.length; i++) {
			TYPE_FULL[i] = "type" + (i + 1);
			TYPE_SHORT[i] = i + 1 + "";
		}
	}

	/**
	 * dbType maps a display key to its stored code and displayType does the reverse; looking up
	 * anything not in the tables returns null.
	 */
	static private final Map<String, String> dbType = new HashMap<String, String>();
	static private final Map<String, String> displayType = new HashMap<String, String>();
	static {
		// This block must come after the one that fills the arrays, because static initializers
		// run in textual order.
		for (int i = 0; i < TYPE_FULL.length; i++) {
			dbType.put(TYPE_FULL[i], TYPE_SHORT[i]);
			displayType.put(TYPE_SHORT[i], TYPE_FULL[i]);
		}
	};

	// These are the fields that correspond to the rating.
	public static final String[] RATING_FULL = { "1", "2", "3", "4", "5" };
	/**
	 * Display and stored ratings are the same strings, so both rating maps map "1" to "5" onto
	 * themselves.
	 */
	public static final String[] RATING_SHORT = { "1", "2", "3", "4", "5"};
	static private final Map<String, String> dbRating = new HashMap<String, String>();
	static private final Map<String, String> displayRating = new HashMap<String, String>();
	static {
		for (int i = 0; i < RATING_FULL.length; i++) {
			dbRating.put(RATING_FULL[i], RATING_SHORT[i]);
			displayRating.put(RATING_SHORT[i], RATING_FULL[i]);
		}
	};

	// These are the fields that correspond to the cooktime.
	public static final String[] COOKTIME_FULL = {
		"10 min",
		"30 min",
		"60 min",
		"60+ min",
	};
	/**
	 * Threshold texts chosen by getSelectedCaloriesInterval; both arrays have two entries, so the
	 * index is 0 or 1.
	 */
	public static final String[] CALORIES_SERVING = {
		"300",
		"600",
	};
	public static final String[] CALORIES_100G = {
		"130",
		"260",
	};
	/**
	 * Parallel to COOKTIME_FULL by index, so "60+ min" pairs with "60+".
	 */
	public static final String[] COOKTIME_SHORT = { "10", "30", "60", "60+" };
	static private final Map<String, String> dbCookTime = new HashMap<String, String>();
	static private final Map<String, String> displayCookTime = new HashMap<String, String>();
	static {
		for (int i = 0; i < COOKTIME_FULL.length; i++) {
			dbCookTime.put(COOKTIME_FULL[i], COOKTIME_SHORT[i]);
			displayCookTime.put(COOKTIME_SHORT[i], COOKTIME_FULL[i]);
		}
	};

	public static final String ID = "id";
	public static final String ICON = "icon";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String COOK_TIME = "cooktime";
	public static final String INGREDIENTS = "ingredients";
	public static final String RATING = "rating";
	public static final String DESCRIPTION = "description";

	/**
	 * Gives the zero-based position of a rating code, "1" to 0 up to "5" to 4.
	 */
	static private final Map<String, Integer> rating2Index = new HashMap<String, Integer>();
	static {
		for (int i = 0; i < RATING_SHORT.length; i++) {
			rating2Index.put(RATING_SHORT[i], i);
		}
	};

	static private ImageIcon smallEatOutIcon;
	static private ImageIcon smallLeftOverIcon;
	static private ImageIcon randomIcon;
	static private ImageIcon unknownIcon;
	static private ImageIcon smallUnknownIcon;
	static private final List<ImageIcon> repeatIcons;

	static private final List<ImageIcon[]> ratingIcons;

	static {
		// These paths resolve relative to the package of RaldaFenGuiImpl, while the star images
		// below resolve relative to this class's package.
		smallEatOutIcon = new ImageIcon(
				RaldaFenGuiImpl.class.getResource("images/no_food.png"));

		smallLeftOverIcon = new ImageIcon(
				RaldaFenGuiImpl.class.getResource("images/left_over.png"));

		randomIcon = new ImageIcon(
				RaldaFenGuiImpl.class.getResource("images/Random.png"));

		unknownIcon = new ImageIcon(
				RaldaFenGuiImpl.class.getResource("images/unknown.png"));

		smallUnknownIcon = new ImageIcon(
				RaldaFenGuiImpl.class.getResource("images/unknown_small.png"));

		repeatIcons = new ArrayList<ImageIcon>();
		// Index i holds Repeat(i+1).png, so getRepeatIcon(n) reads index n - 1.
		for (int i = 0; i < REPEATS; i++) {
			repeatIcons
					.add(new ImageIcon(
							RaldaFenGuiImpl.class.getResource("images/Repeat"
									+ (i + 1) + ".png")));
		}

		// Each rating has three star images: "starsN", "starsN0" and "starsN1".
		ratingIcons = new ArrayList<ImageIcon[]>();
		ImageIcon normal = null;
		ImageIcon doubled = null;
		ImageIcon halved = null;
		// Entry i belongs to rating code i + 1 and holds the plain image, then the "0" suffix
		// image, then the "1" suffix image.
		for (int i = 0; i < RATING_SHORT.length; i++) {
			normal = new ImageIcon(Recipe.class.getResource("images/stars"
					+ (i + 1) + ".png"));
			doubled = new ImageIcon(Recipe.class.getResource("images/stars"
					+ (i + 1) + "0.png"));
			halved = new ImageIcon(Recipe.class.getResource("images/stars"
					+ (i + 1) + "1.png"));
			ratingIcons.add(new ImageIcon[] { normal, doubled, halved });
		}

	}

	private String id;
	/**
	 * Stored type codes; a recipe can hold several of them.
	 */
	private List<String> types;
	private String cookTime;
	private List<Ingredient> ingredients;
	private String rating;
	private String serves;
	private String name;
	private ImageIcon smallIconContent;
	private ImageIcon iconContent;
	private String descriptionContent;
	/**
	 * Cached at 48 pixels by init and setCookTime; it is null when the cook time matches none of
	 * the known codes.
	 */
	private ImageIcon cooktimeIcon;
	/**
	 * Keyed by the int that getSelectedNutritionFacts reads from the
	 * "raldafen.nutriptions.amountPer" property; may be null.
	 */
	private Map<Integer, NutritionFactsBean> nutritionFacts;
	/**
	 * May stay null; getMeals then reports six true flags.
	 */
	private boolean[] meals;
	private List<String> tags;

	public Recipe(String id, ImageIcon iconContent, String name,
			String type, String cookTime,
			List<Ingredient> ingredients, String rating,
			String descriptionContent, String serves, Map<Integer, NutritionFactsBean> nutritionFacts, boolean[] meals, List<String> tags) {
		// Wraps the single type in a new one-element list so the recipe holds a list of its own.
		List<String> types = new ArrayList<String>();
		types.add(type);
		init(id, iconContent, name, types, cookTime, ingredients, rating,
				descriptionContent, serves, nutritionFacts, meals, tags);
	}

	public Recipe(String id, ImageIcon iconContent, String name,
			List<String> types, String cookTime,
			List<Ingredient> ingredients, String rating,
			String descriptionContent, String serves, Map<Integer, NutritionFactsBean> nutritionFacts, boolean[] meals, List<String> tags) {
		// The given lists and map are stored as they are; nothing is copied here.
		init(id, iconContent, name, types, cookTime, ingredients, rating,
				descriptionContent, serves, nutritionFacts, meals, tags);
	}
	
	public Recipe(Recipe copy) {
		// Each nutrition facts bean is copied one by one, and the copy gets an empty map even when
		// the source has none.
		Map<Integer, NutritionFactsBean> nutritionFacts = new HashMap<Integer, NutritionFactsBean>();
		if (copy.getNutritionFacts() != null) {
			for (Map.Entry<Integer, NutritionFactsBean> entry : copy.getNutritionFacts().entrySet()) {
				nutritionFacts.put(
						entry.getKey(),
						new NutritionFactsBean(entry.getValue()));
			}
		}
		// Each ingredient is rebuilt field by field, so editing the copy's ingredients leaves the
		// source's untouched.
		List<Ingredient> ingredients = new ArrayList<Ingredient>();
		for (Ingredient ingredient : copy.getIngredients()) {
			ingredients.add(new Ingredient(ingredient.getFoodId(),
					ingredient.getName(), ingredient.getAmount(),
					ingredient.getUnit(), ingredient.getAmountGr(), 
					ingredient.getKeywords()));
		}
		// The id is kept, so the copy equals the source. Icons and the tags list are shared with
		// the source. Meals come through getMeals, so a source with null meals gives the copy six
		// true flags.
		init(
				copy.getId(),
				copy.getIconContent(),
				copy.getName(),
				new ArrayList<String>(copy.getTypes()),
				copy.getCookTime(),
				ingredients,
				copy.getRating(),
				copy.getDescriptionContent(),
				copy.getServes(),
				nutritionFacts,
				copy.getMeals(),
				copy.getTags());
		// init has no parameter for the small icon, so it is copied afterwards.
		smallIconContent = copy.getSmallIconContent();
	}

	public Recipe() {
		// Through init every text field becomes "" and every list is empty, which leaves
		// cooktimeIcon null.
		this(null, null, null, new ArrayList<String>(), null, null, null, null, null, null, null, null);
	}
	
	public Recipe(boolean defaultVal) {
		// The defaults are type code "15", cook time "30", rating "3", and an empty name and
		// description.
		this(null, null, "", TYPE_SHORT[14],
				COOKTIME_SHORT[1], null, RATING_SHORT[2], "", null, null, null, null);
	}
	
	private void init(String id, ImageIcon iconContent, String name,
			List<String> types, String cookTime,
			List<Ingredient> ingredients, String rating,
			String descriptionContent, String serves, Map<Integer, NutritionFactsBean> nutritionFacts, boolean[] meals, List<String> tags) {
		// Null text becomes "" and null lists become empty lists. serves, nutritionFacts, meals
		// and iconContent keep null when given null.
		this.id = id == null ? "" : id;
		this.name = name == null ? "" : name;
		this.iconContent = iconContent;
		this.types = types == null ? new ArrayList<String>() : types;
		this.cookTime = cookTime == null ? "" : cookTime;
		this.ingredients = ingredients == null ? new ArrayList<Ingredient>() : ingredients;
		this.rating = rating == null ? "" : rating;
		this.descriptionContent = descriptionContent == null ? "" : descriptionContent;
		this.serves = serves;
		this.nutritionFacts = nutritionFacts;
		this.meals = meals;
		this.tags = tags == null ? new ArrayList<String>() : tags;;
		// The lookup reads this.cookTime after the null was replaced, so a null argument arrives
		// as "" and yields a null icon instead of failing.
		cooktimeIcon = getCooktimeIcon(this.cookTime, 48);
	}

	/**
	 * Converts a display key such as "type1" to its code "1".
	 */
	public static String dbType(String type) {
		return dbType.get(type);
	}

	public static String displayType(String type) {
		return displayType.get(type);
	}

	public static String dbRating(String rating) {
		return dbRating.get(rating);
	}

	public static String displayRating(String rating) {
		return displayRating.get(rating);
	}

	/**
	 * Converts "10 min" to "10"; the reverse map turns "10" back into "10 min".
	 */
	public static String dbCookTime(String cookTime) {
		return dbCookTime.get(cookTime);
	}

	public static String displayCookTime(String cookTime) {
		return displayCookTime.get(cookTime);
	}

	public static ImageIcon getEatOutIcon() {
		return smallEatOutIcon;
	}
	
	public static ImageIcon getSmallEatOutIcon() {
		return smallEatOutIcon;
	}
	
	/**
	 * An indent at or below the first count returns the unscaled small icon. Up to the third
	 * count, the icon is shrunk to fit a 70 / indent pixel square, so indent 7 gives at most 10
	 * pixels. Above the third count the result is null.
	 */
	public static ImageIcon getEatOutIcon(int indent) {
		if (indent <= PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT) {
			return getSmallEatOutIcon();
		} else if (indent <= PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT) {
			return getIconContent(getEatOutIcon(), 70 / indent, false);
		} else if (indent <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
			return getIconContent(getEatOutIcon(), 70 / indent, false);
		}
		return null;
	}

	public static ImageIcon getSmallLeftOverIcon() {
		return smallLeftOverIcon;
	}
	
	/**
	 * Uses the same indent thresholds as getEatOutIcon(int).
	 */
	public static ImageIcon getLeftOverIcon(int indent) {
		if (indent <= PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT) {
			return getSmallLeftOverIcon();
		} else if (indent <= PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT) {
			return getIconContent(getSmallLeftOverIcon(), 70 / indent, false);
		} else if (indent <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
			return getIconContent(getSmallLeftOverIcon(), 70 / indent, false);
		}
		return null;
	}

	public static ImageIcon getRandomIcon() {
		return randomIcon;
	}

	public static ImageIcon getUnknownIcon() {
		return unknownIcon;
	}
	
	public static ImageIcon getSmallUnknownIcon() {
		return smallUnknownIcon;
	}

	/**
	 * Returns null for any number outside 1 to REPEATS.
	 */
	public static ImageIcon getRepeatIcon(int number) {
		if (number >= 1 && number <= REPEATS) {
			return repeatIcons.get(number - 1);
		}
		return null;
	}

	/**
	 * Always scales to exactly width x height; getIconContent, by contrast, only shrinks.
	 */
	public static ImageIcon getRandomIcon(int width, int height) {
		return new ImageIcon(getRandomIcon().getImage().getScaledInstance(
				width, height, Image.SCALE_SMOOTH));
	}
	
	/**
	 * Same thresholds as getEatOutIcon(int), but the result is scaled to exactly 70 / indent
	 * square even when the image is smaller.
	 */
	public static ImageIcon getRandomIcon(int indent) {
		if (indent <= PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT) {
			return getRandomIcon();
		} else if (indent <= PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT) {
			return getRandomIcon(70 / indent, 70 / indent);
		} else if (indent <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
			return getRandomIcon(70 / indent, 70 / indent);
		}
		return null;
	}

	/**
	 * number must lie in 1 to REPEATS, since getRepeatIcon(number) returns null otherwise and
	 * getImage is then called on null.
	 */
	public static ImageIcon getRepeatIcon(int number, int width, int height) {
		return new ImageIcon(getRepeatIcon(number).getImage()
				.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	/**
	 * Same thresholds and exact scaling as getRandomIcon(int).
	 */
	public static ImageIcon getRepeatIcon(int number, int indent) {
		if (indent <= PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT) {
			return getRepeatIcon(number);
		} else if (indent <= PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT) {
			return getRepeatIcon(number, 70 / indent, 70 / indent);
		} else if (indent <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
			return getRepeatIcon(number, 70 / indent, 70 / indent);
		}
		return null;
	}

	/**
	 * rating must be one of RATING_SHORT, so "3" gives 2; for any other value get returns null,
	 * and unboxing it throws NullPointerException.
	 */
	public static int getRatingIndex(String rating) {
		return rating2Index.get(rating);
	}
	public int getRatingIndex() {
		return getRatingIndex(rating);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getTypes() {
		return types;
	}

	public String getCookTime() {
		return cookTime;
	}

	public List<Ingredient> getIngredients() {
		return ingredients;
	}

	public String getRating() {
		return rating;
	}

	public String getServes() {
		return serves;
	}

	public String getDescriptionContent() {
		return descriptionContent;
	}
	
	public ImageIcon[] getRatingImages() {
		return getRatingImage(rating);
	}
	
	/**
	 * Parses the rating and reads it 1-based, so "3" reads entry 2. Text that is not a number
	 * throws NumberFormatException.
	 */
	public static ImageIcon[] getRatingImage(String rating) {
		return ratingIcons.get(Integer.valueOf(rating) - 1);
	}
	
	public ImageIcon getCooktimeIcon(int size) {
		return cooktimeIcon;
	}
	
	/**
	 * Matching ignores case. "20", "40" and "50" have images although COOKTIME_SHORT lacks them,
	 * and "60+" reuses the 60 minute image. Any other text gives null. cooktime must not be null.
	 */
	public static ImageIcon getCooktimeIcon(String cooktime, int size) {
		ImageIcon cooktimeIcon = null;
		if (cooktime.equalsIgnoreCase("10")) {
			cooktimeIcon = FrameTools.getImageIcon("10min.png", size);
		} else if (cooktime.equalsIgnoreCase("20")) {
			cooktimeIcon = FrameTools.getImageIcon("20min.png", size);
		} else if (cooktime.equalsIgnoreCase("30")) {
			cooktimeIcon = FrameTools.getImageIcon("30min.png", size);
		} else if (cooktime.equalsIgnoreCase("40")) {
			cooktimeIcon = FrameTools.getImageIcon("40min.png", size);
		} else if (cooktime.equalsIgnoreCase("50")) {
			cooktimeIcon = FrameTools.getImageIcon("50min.png", size);
		} else if (cooktime.equalsIgnoreCase("60")) {
			cooktimeIcon = FrameTools.getImageIcon("60min.png", size);
		} else if (cooktime.equalsIgnoreCase("60+")) {
			cooktimeIcon = FrameTools.getImageIcon("60min.png", size);
		}
		return cooktimeIcon;
	}

	public void setDescriptionContent(String descriptionContent) {
		this.descriptionContent = descriptionContent;
	}

	public ImageIcon getIconContent() {
		return iconContent;
	}
	
	public void setIconContent(ImageIcon iconContent) {
		this.iconContent = iconContent;
	}
	
	public ImageIcon getSmallIconContent() {
		return smallIconContent;
	}

	/**
	 * Same thresholds as getEatOutIcon(int). The second range shrinks the small icon, and a null
	 * small icon falls back to the unknown icon. The third range always shrinks the small unknown
	 * icon. Above the third count the result is null.
	 */
	public ImageIcon getIconContent(int indent) {
		if (indent <= PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT) {
			return getSmallIconContent();
		} else if (indent <= PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT) {
			return getIconContent(getSmallIconContent(), 70 / indent, false);
		} else if (indent <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
			return getIconContent(getSmallUnknownIcon(), 70 / indent, false);
		}
		return null;
	}

	public void setSmallIconContent(ImageIcon smallIconContent) {
		this.smallIconContent = smallIconContent;
	}

	/**
	 * Get the icon for this recipe, scaled down to fit the given size.
	 * 
	 * @param maxSize of icon
	 * @param createCopy keep the aspect ratio when scaling; otherwise the result is maxSize x maxSize
	 */
	public ImageIcon getIconContent(int maxSize, boolean createCopy) {
		return getIconContent(iconContent, maxSize, createCopy);
	}
	
	/**
	 * Get a scaled recipe icon. The unknown icon is used when no icon is given.
	 * 
	 * @param icon to scale
	 * @param maxSize of icon
	 * @param createCopy keep the aspect ratio when scaling; otherwise the result is maxSize x maxSize
	 */
	public static ImageIcon getIconContent(ImageIcon icon, int maxSize, boolean createCopy) {
		// With this fallback the method never returns null.
		if (icon == null) {
			icon = getUnknownIcon();
		}
		boolean scaled = false;
		int width = icon.getIconWidth();
		int height = icon.getIconHeight();
		// For example, a 200x100 icon with maxSize 50 becomes 50 wide and 100 * 50 / 200 = 25
		// high.
		if (width > maxSize) {
			scaled = true;
			height = (int) ((float) height * maxSize / width);
			width = maxSize;
		}
		// This second check catches images that are still too tall, so 100x200 at maxSize 50
		// becomes 25x50.
		if (height > maxSize) {
			scaled = true;
			width = (int) ((float) width * maxSize / height);
			height = maxSize;
		}
		
		if (scaled) {
			if (createCopy) {
				return new ImageIcon(icon.getImage().getScaledInstance(width,
						height, Image.SCALE_DEFAULT));
			} else {
				return new ImageIcon(icon.getImage().getScaledInstance(maxSize,
						maxSize, Image.SCALE_SMOOTH));
			}
		}
		// An image already within maxSize is returned as the same instance, not a copy.
		return icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public void setCookTime(String cookTime) {
		this.cookTime = cookTime;
		// Keeps the cached icon in step with the new value; cookTime must not be null here.
		cooktimeIcon = getCooktimeIcon(this.cookTime, 48);
	}

	public void setIngredients(List<Ingredient> ingredients) {
		this.ingredients = ingredients;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setRatingFromX(int mouseX) {
		setRating(getRatingFromX(mouseX));
	}
	
	public static String getRatingFromX(int mouseX) {
		// Splits an 80 pixel strip into five 16 pixel bands. mouseX 40 gives 40 * 5 / 80 = 2,
		// which is "3". Clamping turns 100 (6) into "5" and -20 (-1) into "1".
		int boxRating = mouseX * Recipe.RATING_SHORT.length / 80;
		int min = Math.min(boxRating, Recipe.RATING_SHORT.length - 1);
		int max = Math.max(0, min);
		return Recipe.RATING_SHORT[max];
	}

	public static ImageIcon[] getRatingImageFromX(int mouseX) {
		String rating = getRatingFromX(mouseX);
		return getRatingImage(rating);
	}

	public void setServes(String serves) {
		this.serves = serves;
	}
	
	public void setNutritionFacts(Map<Integer, NutritionFactsBean> nutritionFacts) {
		this.nutritionFacts = nutritionFacts;
	}
	
	public void setNutritionFacts(int type, NutritionFactsBean nBean) {
		// A null bean clears the whole map, not only the entry for type.
		if (nBean == null) {
			nutritionFacts = null;
		} else {
			// Otherwise the map is created on first use.
			if (nutritionFacts == null) {
				nutritionFacts = new HashMap<Integer, NutritionFactsBean>();
			}
			nutritionFacts.put(type, nBean);
		}
	}

	public Map<Integer, NutritionFactsBean> getNutritionFacts() {
		return nutritionFacts;
	}
	
	public NutritionFactsBean getSelectedNutritionFacts() {
		// Uses 1 when the property is unset and returns the facts under that key, or null.
		int property = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
		return getNutritionFacts(property);
	}

	public NutritionFactsBean getNutritionFacts(int type) {
		if (nutritionFacts == null) {
			return null;
		}
		return nutritionFacts.get(type);
	}

	public static String getSelectedCaloriesInterval(int time) {
		int property = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
		// Property 0 reads CALORIES_SERVING, 1 reads CALORIES_100G, and any other value gives "".
		// For example, property 1 with time 1 gives "260".
		switch (property) {
		case 0:
			return CALORIES_SERVING[time];
		case 1:
			return CALORIES_100G[time];
		}
		return "";
	}

	public void setMeals(boolean[] meals) {
		this.meals = meals;
	}

	public boolean[] getMeals() {
		// Each call while meals is unset returns a new default array, so writing into it does not
		// change the recipe; use setMeals instead.
		if (meals == null) {
			return new boolean[] {true, true, true, true, true, true};
		}
		return meals;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getTags() {
		return tags;
	}

	@Override
	public boolean equals(Object obj) {
		// Recipes are compared by id only, so two recipes with the same id and different names are
		// equal, which matches hashCode hashing the id.
		if (!(obj instanceof Recipe)) {
			return false;
		}
		Recipe recipe = (Recipe) obj;
		return (id == null && recipe.getId() == null)
				|| (id != null && id.equals(recipe.getId()));
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		// Prints name, id, icon size, types, cook time and rating on separate lines; other fields
		// are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("Recipe:  ");
		sb.append("\n");
		sb.append("name: ");
		sb.append(name);
		sb.append("\n");
		sb.append("id: ");
		sb.append(id);
		sb.append("\n");
		sb.append("icon: ");
		// A recipe with no icon prints "none".
		if (iconContent == null) {
			sb.append("none");
		} else {
			sb.append(iconContent.getIconWidth());
			sb.append("x");
			sb.append(iconContent.getIconHeight());
		}
		sb.append("\n");
		sb.append("type: ");
		sb.append(types);
		sb.append("\n");
		sb.append("cookTime: ");
		sb.append(cookTime);
		sb.append("\n");
		sb.append("rating: ");
		sb.append(rating);
		return sb.toString();
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return null;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Any flavor is accepted, and getTransferData returns this recipe whatever the flavor, so
		// a drop target receives the Recipe object itself.
		return true;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		return this;
	}
}
