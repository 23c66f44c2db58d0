/*
 * Holds one recipe as a mutable bean of fourteen fields with paired setters and getters; MenuDb6_3
 * and ShoppingListDb6 keep lists of these. The full constructor and the setters keep the arrays,
 * list and map they receive by reference, so later changes made through the caller's copy show in
 * the recipe. The no-argument constructor leaves the references null and all three meal flags
 * false.
 */
package raldafen.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Recipe of the Db6 formats: like RecipeDb5, but the ingredients are IngredientDb6 entries, which
 * can carry their food.
 */
public class RecipeDb6 implements Serializable {
	private String id;
	private byte[] icon;
	private byte[] smallIcon;
	private String name;
	private String type;
	private String cookTime;
	private String rating;
	private String description;
	/**
	 * getIngredients and getIngList both return this one field, so a list swapped in by
	 * setIngredients is what either returns.
	 */
	private List<IngredientDb6> ingredients;
	private String serves;
	private Map<Integer, NutritionFacts> nutritionFacts;
	/**
	 * Unlike the RecipeDb5 upgrade from format 4, which sets all three flags true, nothing here
	 * sets a default, so these flags stay false until a constructor argument or setter makes them
	 * true.
	 */
	private boolean breakfast;
	private boolean lunch;
	private boolean dinner;

	public RecipeDb6() {
	}

	/**
	 * Stores the given list and map by reference.
	 */
	public RecipeDb6(String id, byte[] icon, byte[] smallIcon, String name, String type,
			String cookTime, String rating, String description, List<IngredientDb6> ingredients,
			String serves, Map<Integer, NutritionFacts> nutritionFacts, boolean breakfast,
			boolean lunch, boolean dinner) {
		this.id = id;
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

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * The array is kept, not copied; writing into it afterwards changes this recipe's icon.
	 */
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

	public void setIngredients(List<IngredientDb6> ingredients) {
		this.ingredients = ingredients;
	}

	public List<IngredientDb6> getIngredients() {
		return ingredients;
	}

	/**
	 * The same list as getIngredients.
	 */
	public List<IngredientDb6> getIngList() {
		return ingredients;
	}

	public void setServes(String serves) {
		this.serves = serves;
	}

	public String getServes() {
		return serves;
	}

	/**
	 * The map's Integer keys are stored as given; nothing here checks them or copies the map.
	 */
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

	/**
	 * Returns the stored flag only; it is not linked to the breakfast or lunch flags.
	 */
	public boolean getDinner() {
		return dinner;
	}
}
