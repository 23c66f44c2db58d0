package raldafen.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Same fields as RecipeDb2; held by Database, Database2 and Database3. It is only read from old
 * files and converted to RecipeDb5.
 */
public class RecipeDb3 implements Serializable {
	/**
	 * The fields match RecipeDb2, but the classes stay apart: Java serialization records the class
	 * name, so stored objects of one cannot be read as the other.
	 */
	private String id;
	private byte[] icon;
	private String name;
	private String type;
	private String cookTime;
	private List<String> ingredients;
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

	public List<String> getIngredients() {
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
