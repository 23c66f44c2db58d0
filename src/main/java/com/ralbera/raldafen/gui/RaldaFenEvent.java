/*
 * A mutable message passed around the gui: an Event kind plus whichever payload that kind needs.
 * The payload fields are a recipe list, recipe, spec, menu, text, icon, ingredient, indexes,
 * grocery item, flags, task, user data or any object. Every constructor chains to the
 * three-argument one, which sets only the kind, the recipe list and the recipe. All other fields
 * stay null until their setters are called. The enum does not say which field a kind fills, so the
 * sender and the receiver must agree on it.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.gui.RaldaFenGui.Task;

import java.util.List;

import javax.swing.ImageIcon;

public class RaldaFenEvent {
	
	/**
	 * The kinds are grouped only by the comments. Their order and ordinals carry no meaning in
	 * this class.
	 */
	public enum Event {
		UPDATE_FROM_USERDATA,
		// User Data Login
		SHOW_LOGIN,
		UPDATE_LOGIN,
		SHOW_REGISTRATION,
		SHOW_LOGIN_ERROR,
		SYNCH_USER_DATA,
		SYNCH_SETTINGS,
		USER_DATA_SYNCHRONIZED,
		// Panels
		SHOW_ALL,
		SHOW_MAIN,
		// Events
		EDIT,
		NEW,
		SEARCH,
		SHOW_FOUND,
		CANCEL_FIND,
		MENU,
		DESC,
		CLOSE_DESC,
		CHANGE_LANG,
		ADJUST_SIZE,
		IMAGE_SEARCH,
		CLOSE_IMG_SEARCH,
		SELECT_IMAGE,
		SEARCH_INGREDIENTS,
		CANCEL_SEARCH_INGREDIENTS,
		SELECT_INGREDIENT,
		RESET_CURRENT_ITEM,
		CHANGE_GROCERY_ITEM,
		CHANGE_GROCERY_ITEM_2,
		SAVE_GROCERY_ITEM,
		SAVE_GROCERY_ITEM_2,
		UPDATE_SHOPPING_LIST,
		UPDATE_REGULAR_PURCHASES,
		UPDATE_NUTRITIONS,
		PRINT_MENU,
		SAVE_MENU,
		OPEN_MENU,
		SELECT_TASK,
		SHARE_MENU,
		SHARED_MENU_UPLOADED,
		SHARE_RECIPE,
		SHARED_RECIPE_UPLOADED,
		UPDATE_MENU_PROPERTIES,
		ADD_RECIPES,
		SAVE_STATE,
		RESET_STATE,
		DATABASE_UPDATED,
		MENU_UPDATED,
		UPDATE_TYPES,
		START_DOWNLOAD_DEMO,
		DEMO_DOWNLOADED,
		NOT_SYNCHRONIZED,
		UPDATE_TITLE,
		FULL_OR_FREE,
		TRY_TO_CHANGE,
		OPEN_RECENT,
		INSERT_HTML,
		EXPORT,
		// Settings
		OPEN_SETTINGS,
		SAVE_SETTINGS,
		CLOSE_SETTINGS,
		SELECT_TAGS,
		SAVE_TAGS,
		IMPORT_PRICES,
		IMPORT_REGULAR_PURCHASES,
		EXPORT_PRICES,
		UPDATE_NUTRIENTS,
		UPDATE_SHOPPING_LIST_REGULAR_PURCHASES,
		REMOVE_EXCLUDED_RECIPE,
		GROCERY_ITEM_SELECTED,
		EXIT,
	}
	
	private Event event;
	private List<Recipe> recipes;
	private Recipe recipe;
	private RecipeSpec recipeSpec;
	private Menu menu;
	private String description;
	private String params;
	private ImageIcon icon;
	private Ingredient ingredient;
	/**
	 * The setter stores the caller's array itself, and the getter hands back that same array.
	 */
	private Integer[] ingredientIndexes;
	private GroceryItemBean groceryItem;
	/**
	 * Boxed, so each flag reads as null until it is set. Unboxing an unset flag throws
	 * NullPointerException.
	 */
	private Boolean cond;
	private Boolean login;
	private Task task;
	private UserData userData;
	/**
	 * An untyped payload for data no typed field covers; the receiver must check and cast it.
	 */
	private Object object;
	
	/**
	 * Defaults to the NEW kind with no recipes.
	 */
	public RaldaFenEvent() {
		this(Event.NEW, null, null);
	}
	
	public RaldaFenEvent(Event event) {
		this(event, null, null);
	}
	
	public RaldaFenEvent(Event event, List<Recipe> recipes) {
		this(event, recipes, null);
	}
	
	public RaldaFenEvent(Event event, Recipe recipe) {
		this(event, null, recipe);
	}

	public RaldaFenEvent(Event event, List<Recipe> recipes, Recipe recipe) {
		this.event = event;
		this.recipes = recipes;
		this.recipe = recipe;
	}

	// Basic properties
	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public List<Recipe> getRecipes() {
		return recipes;
	}

	public void setRecipes(List<Recipe> recipes) {
		this.recipes = recipes;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}

	public RecipeSpec getRecipeSpec() {
		return recipeSpec;
	}

	public void setRecipeSpec(RecipeSpec recipeSpec) {
		this.recipeSpec = recipeSpec;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public Ingredient getIngredient() {
		return ingredient;
	}

	public void setIngredient(Ingredient ingredient) {
		this.ingredient = ingredient;
	}

	/**
	 * Note the accessor names differ from the field: getIndexes and setIndexes read and write
	 * ingredientIndexes.
	 */
	public Integer[] getIndexes() {
		return ingredientIndexes;
	}

	public void setIndexes(Integer[] selectedIngredientIndexes) {
		this.ingredientIndexes = selectedIngredientIndexes;
	}

	public GroceryItemBean getGroceryItem() {
		return groceryItem;
	}

	public void setGroceryItem(GroceryItemBean groceryItem) {
		this.groceryItem = groceryItem;
	}

	public Boolean getCond() {
		return cond;
	}

	public void setCond(Boolean cond) {
		this.cond = cond;
	}

	/**
	 * Returns the boxed flag, which may be null.
	 */
	public Boolean isLogin() {
		return login;
	}

	public void setLogin(Boolean login) {
		this.login = login;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

}
