/*
 * Holds the criteria for a recipe search as lists of allowed values per field, plus a name and a
 * name list. The no-argument constructor starts every list empty and then fills the type, cook
 * time, rating, calorie and meal lists so that every value is allowed by default. Callers narrow a
 * search by changing these lists through the getters and setters.
 */
package com.ralbera.raldafen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A Recipe Specification.
 *
 */
public class RecipeSpec implements Cloneable {
	
	private String name;
	private List<String> nameList;
	private List<String> type;
	private List<String> cookTime;
	private List<String> ingredients;
	private List<String> rating;
	private List<String> calories;
	/**
	 * Stores Menu.Meal ordinal positions rather than names, so reordering that enum changes which
	 * meal each stored number means.
	 */
	private List<Integer> meals;
	private List<String> tags;
	
	/**
	 * The lists must exist before initDefaults runs, because it adds to them through the getters;
	 * nameList, ingredients and tags stay empty.
	 */
	public RecipeSpec(){
		setName("");
		setNameList(new ArrayList<String>());
		setType(new ArrayList<String>());
		setCookTime(new ArrayList<String>());
		setIngredients(new ArrayList<String>());
		setRating(new ArrayList<String>());
		setCalories(new ArrayList<String>());
		setMeals(new ArrayList<Integer>());
		setTags(new ArrayList<String>());
		initDefaults();
	}
	
	/**
	 * Tags is not assigned here, so it stays null unless setTags is called.
	 */
	public RecipeSpec(String name, List<String> nameList, List<String> type, List<String> cookTime, List<String> ingredients, List<String> rating, List<String> calories, List<Integer> meals) {
		super();
		this.name = name;
		this.nameList = nameList;
		this.type = type;
		this.cookTime = cookTime;
		this.ingredients = ingredients;
		this.rating = rating;
		this.calories = calories;
		this.meals = meals;
	}
	
	/**
	 * The lists are passed by reference, so both objects share them and a change made through
	 * either one shows in the other.
	 */
	public RecipeSpec(RecipeSpec recipeSpec) {
		this(recipeSpec.getName(),recipeSpec.getNameList(),recipeSpec.getType(),recipeSpec.getCookTime(),recipeSpec.getIngredients(),recipeSpec.getRating(),recipeSpec.getCalories(),recipeSpec.getMeals());
		this.tags = recipeSpec.getTags();
	}

	/**
	 * By default, all available values are included in the search.
	 */
	private void initDefaults(){
		for(String t :Recipe.TYPE_SHORT){
			getType().add(t);
		}
				
		// Indexes 0 to 3 are read directly, so COOKTIME_SHORT needs at least four entries or an
		// ArrayIndexOutOfBoundsException is thrown.
		getCookTime().add(Recipe.COOKTIME_SHORT[0]);
		getCookTime().add(Recipe.COOKTIME_SHORT[1]);
		getCookTime().add(Recipe.COOKTIME_SHORT[2]);
		getCookTime().add(Recipe.COOKTIME_SHORT[3]);
		
		// Same rule for ratings: RATING_SHORT needs at least five entries.
		getRating().add(Recipe.RATING_SHORT[0]);
		getRating().add(Recipe.RATING_SHORT[1]);
		getRating().add(Recipe.RATING_SHORT[2]);
		getRating().add(Recipe.RATING_SHORT[3]);
		getRating().add(Recipe.RATING_SHORT[4]);
		
		//use standard(low,medium,high)...
		getCalories().add("low");
		getCalories().add("medium");
		getCalories().add("high");
		
		getMeals().add(Menu.Meal.BREAKFAST.ordinal());
		getMeals().add(Menu.Meal.SECOND_BREAKFAST.ordinal());
		getMeals().add(Menu.Meal.LUNCH.ordinal());
		getMeals().add(Menu.Meal.TEA.ordinal());
		getMeals().add(Menu.Meal.DINNER.ordinal());
		getMeals().add(Menu.Meal.SNACK.ordinal());
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getNameList() {
		return nameList;
	}

	public void setNameList(List<String> nameList) {
		this.nameList = nameList;
	}

	public List<String> getType() {
		return type;
	}

	public void setType(List<String> type) {
		this.type = type;
	}

	public List<String> getCookTime() {
		return cookTime;
	}

	public void setCookTime(List<String> cookTime) {
		this.cookTime = cookTime;
	}

	public List<String> getIngredients() {
		return ingredients;
	}

	public void setIngredients(List<String> ingredients) {
		this.ingredients = ingredients;
	}

	public List<String> getRating() {
		return rating;
	}

	public void setRating(List<String> rating) {
		this.rating = rating;
	}

	public List<String> getCalories() {
		return calories;
	}

	public void setCalories(List<String> calories) {
		this.calories = calories;
	}

	public List<Integer> getMeals() {
		return meals;
	}

	public void setMeals(List<Integer> meals) {
		this.meals = meals;
	}

	/**
	 * Getters return the live lists, so adding to or removing from a returned list changes this
	 * spec.
	 */
	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
