/*
 * Serializable recipe record for Gson. It holds icon references, descriptive text kept as strings,
 * an ingredient list, nutrition facts, tags and six flags for the meals the recipe suits. The
 * three list fields pass through AlwaysListTypeAdapterFactory. Identity rests on id alone: equals
 * and hashCode ignore every other field, so hash-based collections treat two records with the same
 * id as one recipe.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;

import raldafen.vo.NutritionFacts;

import java.io.Serializable;
import java.util.List;

public class RecipeDb7 implements Serializable {

	/**
	 * This field is the key for equals and hashCode. Null is allowed, and all records with a null
	 * id compare equal to each other.
	 */
	private String id;
	private String icon;
	private String smallIcon;

	private String name;
	private String type;
	/**
	 * Cook time, rating and serves are plain strings, so no numeric format is enforced here.
	 */
	private String cookTime;
	private String rating;
	private String description;

	/**
	 * Gson reads and writes this field through the named factory rather than its default list
	 * adapter. The same holds for nutritionFacts and tags.
	 */
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<IngredientDb7> ingList;

	private String serves;

	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<NutritionFacts> nutritionFacts;

	/**
	 * The meal flags are independent, so one recipe can be marked for several meals at once. Each
	 * flag stays false when the no-argument constructor is used and the JSON lacks it.
	 */
	private boolean breakfast;
	private boolean secondBreakfast;
	private boolean lunch;
	private boolean tea;
	private boolean dinner;
	private boolean snack;

	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<String> tags;

	/**
	 * Gson can build the object through this constructor and then fill the fields from JSON.
	 */
	public RecipeDb7() {
	}

	/**
	 * The lists are stored as given, not copied, so later changes to the caller's lists show
	 * through the getters.
	 */
	public RecipeDb7(String id, String icon, String smallIcon,
					 String name, String type, String cookTime, String rating,
					 String description, List<IngredientDb7> ingList, String serves,
					 List<NutritionFacts> nutritionFacts,
					 boolean breakfast, boolean secondBreakfast, boolean lunch, boolean tea, boolean dinner, boolean snack,
					 List<String> tags) {
		this.id = id;
		this.icon = icon;
		this.smallIcon = smallIcon;
		this.name = name;
		this.type = type;
		this.cookTime = cookTime;
		this.rating = rating;
		this.description = description;
		this.ingList = ingList;
		this.serves = serves;
		this.nutritionFacts = nutritionFacts;
		this.breakfast = breakfast;
		this.secondBreakfast = secondBreakfast;
		this.lunch = lunch;
		this.tea = tea;
		this.dinner = dinner;
		this.snack = snack;
		this.tags = tags;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCookTime() {
		return cookTime;
	}

	public void setCookTime(String cookTime) {
		this.cookTime = cookTime;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIngList(List<IngredientDb7> ingList) {
		this.ingList = ingList;
	}

	public List<IngredientDb7> getIngList() {
		return ingList;
	}

	public void setServes(String serves) {
		this.serves = serves;
	}

	public String getServes() {
		return serves;
	}

	public void setNutritionFacts(List<NutritionFacts> nutritionFacts) {
		this.nutritionFacts = nutritionFacts;
	}

	public List<NutritionFacts> getNutritionFacts() {
		return nutritionFacts;
	}

	public void setBreakfast(boolean breakfast) {
		this.breakfast = breakfast;
	}

	public boolean getBreakfast() {
		return breakfast;
	}

	public void setSecondBreakfast(boolean secondBreakfast) {
		this.secondBreakfast = secondBreakfast;
	}

	public boolean getSecondBreakfast() {
		return secondBreakfast;
	}

	public void setLunch(boolean lunch) {
		this.lunch = lunch;
	}

	public boolean getLunch() {
		return lunch;
	}

	public void setTea(boolean tea) {
		this.tea = tea;
	}

	public boolean getTea() {
		return tea;
	}

	public void setDinner(boolean dinner) {
		this.dinner = dinner;
	}

	public boolean getDinner() {
		return dinner;
	}

	public void setSnack(boolean snack) {
		this.snack = snack;
	}

	public boolean getSnack() {
		return snack;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getTags() {
		return tags;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument or any object that is not a RecipeDb7 gives false.
		if (!(o instanceof RecipeDb7)) {
			return false;
		}
		RecipeDb7 db = (RecipeDb7) o;
		// Two records are equal when both ids are null or both hold equal strings. For example,
		// ids "12" and "12" match even if the names differ, while "12" and null do not.
		return id == null && db.getId() == null
				|| id != null && id.equals(db.getId());
	}

	@Override
	public int hashCode() {
		// This matches equals: a null id hashes to 0 and any other id hashes to its String hash,
		// so equal records always share a hash.
		return id == null ? 0 : id.hashCode();
	}
}
