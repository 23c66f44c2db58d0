package raldafen.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Like RecipeDb3, but the ingredients are Ingredient entries instead of text lines. It is only read
 * from old files and converted with the RecipeDb5 constructor.
 */
public class RecipeDb4 implements Serializable {
	private String id;
	private byte[] icon;
	private String name;
	private String type;
	private String cookTime;
	/**
	 * The RecipeDb5 upgrade loops over this list without a null check, so a null list makes it
	 * throw NullPointerException; an empty list gives no ingredients.
	 */
	private List<Ingredient> ingredients;
	private String rating;
	private String description;
	private String serves;
	private Map<Integer, NutritionFacts> nutritionFacts;

	public String getId() {
		return id;
	}

	public byte[] getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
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

	public String getDescription() {
		return description;
	}

	public String getServes() {
		return serves;
	}

	public Map<Integer, NutritionFacts> getNutritionFacts() {
		return nutritionFacts;
	}
}
