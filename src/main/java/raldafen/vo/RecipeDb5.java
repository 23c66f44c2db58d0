package raldafen.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recipe of format 5: IngredientDb entries, a small icon and the breakfast, lunch and dinner flags.
 */
public class RecipeDb5 implements Serializable {
	private String id;
	private byte[] icon;
	private byte[] smallIcon;
	private String name;
	private String type;
	private String cookTime;
	private String rating;
	private String description;
	private List<IngredientDb> ingredients;
	private String serves;
	private Map<Integer, NutritionFacts> nutritionFacts;
	/**
	 * The no-argument constructor leaves these flags false and ingredients null; the RecipeDb4
	 * upgrade sets all three flags to true.
	 */
	private boolean breakfast;
	private boolean lunch;
	private boolean dinner;

	public RecipeDb5() {
	}

	/**
	 * Stores the given list and map by reference.
	 */
	public RecipeDb5(String id, byte[] icon, byte[] smallIcon, String name, String type,
			String cookTime, String rating, String description, List<IngredientDb> ingredients,
			String serves, Map<Integer, NutritionFacts> nutritionFacts, boolean breakfast,
			boolean lunch, boolean dinner) {
		this.id = id;
		// The icon arrays are kept by reference, not copied.
		this.icon = icon;
		this.smallIcon = smallIcon;
		this.name = name;
		this.type = type;
		this.cookTime = cookTime;
		this.rating = rating;
		this.description = description;
		this.ingredients = ingredients;
		this.serves = serves;
		this.nutritionFacts = nutritionFacts;
		this.breakfast = breakfast;
		this.lunch = lunch;
		this.dinner = dinner;
	}

	/**
	 * Upgrades a RecipeDb4: each Ingredient becomes an IngredientDb without its keywords and
	 * calcGramms flag. Format 4 has no small icon and no meal flags, so the small icon stays null
	 * and the recipe is offered for breakfast, lunch and dinner, as in the other upgrades.
	 */
	public RecipeDb5(RecipeDb4 db) {
		// this(...) must be the first statement, so ingredients is passed as null here and built
		// in the lines below.
		this(db.getId(), db.getIcon(), null, db.getName(), db.getType(), db.getCookTime(),
				db.getRating(), db.getDescription(), null, db.getServes(), db.getNutritionFacts(),
				true, true, true);
		ingredients = new ArrayList<IngredientDb>();
		// Keeps the order of the format 4 list, with one IngredientDb per Ingredient.
		for (Ingredient ing : db.getIngredients()) {
			ingredients.add(new IngredientDb(ing.getFoodId(), ing.getName(), ing.getAmount(),
					ing.getUnit(), ing.getAmountGr()));
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setSmallIcon(byte[] smallIcon) {
		this.smallIcon = smallIcon;
	}

	public byte[] getSmallIcon() {
		return smallIcon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setCookTime(String cookTime) {
		this.cookTime = cookTime;
	}

	public String getCookTime() {
		return cookTime;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRating() {
		return rating;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setIngredients(List<IngredientDb> ingredients) {
		this.ingredients = ingredients;
	}

	/**
	 * Takes the text lines of the formats before 4: each line becomes the name of an IngredientDb
	 * with no food id.
	 */
	public void setIngredientsOld(List<String> ingredients) {
		// Always replaces the list with a new one and keeps the line order. A null argument throws
		// NullPointerException, and an empty one leaves no ingredients.
		this.ingredients = new ArrayList<IngredientDb>();
		for (String ingredient : ingredients) {
			// The food id is null because a text line names no food.
			this.ingredients.add(new IngredientDb(null, ingredient));
		}
	}

	public List<IngredientDb> getIngredients() {
		return ingredients;
	}

	public void setServes(String serves) {
		this.serves = serves;
	}

	public String getServes() {
		return serves;
	}

	public void setNutritionFacts(Map<Integer, NutritionFacts> nutritionFacts) {
		this.nutritionFacts = nutritionFacts;
	}

	public Map<Integer, NutritionFacts> getNutritionFacts() {
		return nutritionFacts;
	}

	public void setBreakfast(boolean breakfast) {
		this.breakfast = breakfast;
	}

	public boolean getBreakfast() {
		return breakfast;
	}

	public void setLunch(boolean lunch) {
		this.lunch = lunch;
	}

	public boolean getLunch() {
		return lunch;
	}

	public void setDinner(boolean dinner) {
		this.dinner = dinner;
	}

	public boolean getDinner() {
		return dinner;
	}
}
