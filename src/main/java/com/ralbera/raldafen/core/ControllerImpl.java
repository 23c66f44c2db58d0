/*
 * Controller that turns user gestures into model calls and view updates. Nearly every handler
 * takes this object's monitor and may call the model. It then loads parameters into one of the
 * prebuilt RaldaFenEvent fields and passes that event to view.showDisplay. A RaldaFenException
 * from either side goes to showException. The events are reused objects, so a value set by one
 * call stays on the event until a later call overwrites it. Handlers that change recipes end the
 * same way: refresh types, run handleStartSynch, and, when no user is logged in, save the cookbook
 * and clear its updated mark. Login and sign-out add license handling, opening the user's cookbook
 * and syncing user data and settings.
 */
package com.ralbera.raldafen.core;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.bean.Settings;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.bean.UserData;
import com.ralbera.raldafen.gui.RaldaFenEvent;
import com.ralbera.raldafen.gui.RaldaFenEvent.Event;
import com.ralbera.raldafen.gui.RaldaFenGui;
import com.ralbera.raldafen.gui.LoginPanel;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;

import raldafen.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

/**
 * Handlers call one another while holding the monitor, for example handleCreateRecipeGesture into
 * handleStartSynch and then handleSaveDatabaseGesture. This works because Java monitors are
 * reentrant, so a thread that already holds the lock on this object can enter another synchronized
 * (this) block.
 */
public class ControllerImpl implements Controller {
	/**
	 * Set once by the constructor. Every handler reads these fields, and handleExitGesture
	 * detaches the view from the model's change listeners at shutdown.
	 */
	private Model model;
	private View view;
	/**
	 * Taken from the model, so controller log lines go to the model's logger.
	 */
	private Logger logger;
		
	/**
	 * Each field is one event instance built once for its Event kind and sent again on every
	 * matching gesture. Setters such as setRecipe, setIndexes and setCond change the shared
	 * instance. A handler must therefore reset every field the view may read, as the showMainEvent
	 * callers do with setIndexes(null), or it will send values left over from an earlier gesture.
	 */
	private final RaldaFenEvent updateFromUserdataEvent = new RaldaFenEvent(Event.UPDATE_FROM_USERDATA);
	private final RaldaFenEvent showLoginEvent = new RaldaFenEvent(Event.SHOW_LOGIN);
	private final RaldaFenEvent updateLoginBarEvent = new RaldaFenEvent(Event.UPDATE_LOGIN);
	private final RaldaFenEvent showRegistrationEvent = new RaldaFenEvent(Event.SHOW_REGISTRATION);
	private final RaldaFenEvent showLoginErrorEvent = new RaldaFenEvent(Event.SHOW_LOGIN_ERROR);
	private final RaldaFenEvent synchUserDataEvent = new RaldaFenEvent(Event.SYNCH_USER_DATA);
	private final RaldaFenEvent synchSettingsEvent = new RaldaFenEvent(Event.SYNCH_SETTINGS);
	private final RaldaFenEvent showAllEvent = new RaldaFenEvent(Event.SHOW_ALL);
	private final RaldaFenEvent newEvent = new RaldaFenEvent(Event.NEW);
	private final RaldaFenEvent showMainEvent = new RaldaFenEvent(Event.SHOW_MAIN);
	private final RaldaFenEvent showFoundEvent = new RaldaFenEvent(Event.SHOW_FOUND);
	private final RaldaFenEvent cancelFindEvent = new RaldaFenEvent(Event.CANCEL_FIND);
	private final RaldaFenEvent editEvent = new RaldaFenEvent(Event.EDIT);
	private final RaldaFenEvent searchEvent = new RaldaFenEvent(Event.SEARCH);
	private final RaldaFenEvent menuEvent = new RaldaFenEvent(Event.MENU);
	private final RaldaFenEvent descEvent = new RaldaFenEvent(Event.DESC);	
	private final RaldaFenEvent closeDescEvent = new RaldaFenEvent(Event.CLOSE_DESC);	
	private final RaldaFenEvent changeLangEvent = new RaldaFenEvent(Event.CHANGE_LANG);
	private final RaldaFenEvent adjustSizeEvent = new RaldaFenEvent(Event.ADJUST_SIZE);
	private final RaldaFenEvent imageSearchEvent = new RaldaFenEvent(Event.IMAGE_SEARCH);
	private final RaldaFenEvent selectImageEvent = new RaldaFenEvent(Event.SELECT_IMAGE);
	private final RaldaFenEvent closeImgSearchEvent = new RaldaFenEvent(Event.CLOSE_IMG_SEARCH);
	private final RaldaFenEvent searchIngEvent = new RaldaFenEvent(Event.SEARCH_INGREDIENTS);
	private final RaldaFenEvent cancelSearchIngEvent = new RaldaFenEvent(Event.CANCEL_SEARCH_INGREDIENTS);
	private final RaldaFenEvent selectIngredientEvent = new RaldaFenEvent(Event.SELECT_INGREDIENT);
	private final RaldaFenEvent resetItemInShoppingListEvent = new RaldaFenEvent(Event.RESET_CURRENT_ITEM);
	private final RaldaFenEvent changeGroceryItemEvent = new RaldaFenEvent(Event.CHANGE_GROCERY_ITEM);
	private final RaldaFenEvent changeGroceryItemConstantGroceriesEvent = new RaldaFenEvent(Event.CHANGE_GROCERY_ITEM_2);
	private final RaldaFenEvent saveChangedGroceryItemEvent = new RaldaFenEvent(Event.SAVE_GROCERY_ITEM);
	private final RaldaFenEvent saveChangedGroceryItemRegularPurchasesEvent = new RaldaFenEvent(Event.SAVE_GROCERY_ITEM_2);
	private final RaldaFenEvent updateShoppingListEvent = new RaldaFenEvent(Event.UPDATE_SHOPPING_LIST);
	private final RaldaFenEvent updateRegularPurchasesEvent = new RaldaFenEvent(Event.UPDATE_REGULAR_PURCHASES);
	private final RaldaFenEvent updateNutritionsEvent = new RaldaFenEvent(Event.UPDATE_NUTRITIONS);
	private final RaldaFenEvent printMenuEvent = new RaldaFenEvent(Event.PRINT_MENU);
	private final RaldaFenEvent shareMenuEvent = new RaldaFenEvent(Event.SHARE_MENU);
	private final RaldaFenEvent shareMenuUploadedEvent = new RaldaFenEvent(Event.SHARED_MENU_UPLOADED);
	private final RaldaFenEvent shareRecipeEvent = new RaldaFenEvent(Event.SHARE_RECIPE);
	private final RaldaFenEvent shareRecipeUploadedEvent = new RaldaFenEvent(Event.SHARED_RECIPE_UPLOADED);
	private final RaldaFenEvent updateMenuPropsEvent = new RaldaFenEvent(Event.UPDATE_MENU_PROPERTIES);
	private final RaldaFenEvent addRecipesEvent = new RaldaFenEvent(Event.ADD_RECIPES);
	private final RaldaFenEvent saveStateEvent = new RaldaFenEvent(Event.SAVE_STATE);
	private final RaldaFenEvent resetStateEvent = new RaldaFenEvent(Event.RESET_STATE);
	private final RaldaFenEvent markDatabaseUpdatedEvent = new RaldaFenEvent(Event.DATABASE_UPDATED);
	private final RaldaFenEvent saveMenuEvent = new RaldaFenEvent(Event.SAVE_MENU);
	private final RaldaFenEvent openMenuEvent = new RaldaFenEvent(Event.OPEN_MENU);
	private final RaldaFenEvent selectTaskEvent = new RaldaFenEvent(Event.SELECT_TASK);
	private final RaldaFenEvent menuUpdatedEvent = new RaldaFenEvent(Event.MENU_UPDATED);
	private final RaldaFenEvent updateTypesEvent = new RaldaFenEvent(Event.UPDATE_TYPES);
	private final RaldaFenEvent startDownloadDemoEvent = new RaldaFenEvent(Event.START_DOWNLOAD_DEMO);
	private final RaldaFenEvent demoDownloadedEvent = new RaldaFenEvent(Event.DEMO_DOWNLOADED);
	private final RaldaFenEvent notSynchronizedEvent = new RaldaFenEvent(Event.NOT_SYNCHRONIZED);
	private final RaldaFenEvent updateTitleEvent = new RaldaFenEvent(Event.UPDATE_TITLE);
	private final RaldaFenEvent fullOrFreeVersionEvent = new RaldaFenEvent(Event.FULL_OR_FREE);
	private final RaldaFenEvent tryToChangeDatabaseEvent = new RaldaFenEvent(Event.TRY_TO_CHANGE);
	private final RaldaFenEvent openRecentDatabaseEvent = new RaldaFenEvent(Event.OPEN_RECENT);
	private final RaldaFenEvent insertHTMLEvent = new RaldaFenEvent(Event.INSERT_HTML);
	private final RaldaFenEvent exportEvent = new RaldaFenEvent(Event.EXPORT);
	private final RaldaFenEvent openSettingsEvent = new RaldaFenEvent(Event.OPEN_SETTINGS);
	private final RaldaFenEvent saveSettingsEvent = new RaldaFenEvent(Event.SAVE_SETTINGS);
	private final RaldaFenEvent closeSettingsEvent = new RaldaFenEvent(Event.CLOSE_SETTINGS);
	private final RaldaFenEvent selectTagsEvent = new RaldaFenEvent(Event.SELECT_TAGS);
	private final RaldaFenEvent saveTagsEvent = new RaldaFenEvent(Event.SAVE_TAGS);
	private final RaldaFenEvent importPricesEvent = new RaldaFenEvent(Event.IMPORT_PRICES);
	private final RaldaFenEvent importRegularPurchasesEvent = new RaldaFenEvent(Event.IMPORT_REGULAR_PURCHASES);
	private final RaldaFenEvent exportPricesEvent = new RaldaFenEvent(Event.EXPORT_PRICES);
	private final RaldaFenEvent updateNutrientsEvent = new RaldaFenEvent(Event.UPDATE_NUTRIENTS);
	private final RaldaFenEvent updateShoppingListRegularPurchasesEvent = new RaldaFenEvent(Event.UPDATE_SHOPPING_LIST_REGULAR_PURCHASES);
	private final RaldaFenEvent removeExcluderRecipeEvent = new RaldaFenEvent(Event.REMOVE_EXCLUDED_RECIPE);
	private final RaldaFenEvent groceryItemSelectedEvent = new RaldaFenEvent(Event.GROCERY_ITEM_SELECTED);	
	private final RaldaFenEvent exitEvent = new RaldaFenEvent(Event.EXIT);
	
	/**
	 * The logger is fetched here, so model must be non-null at construction.
	 */
	public ControllerImpl(final Model model, final View view) {
		this.model = model;
		this.view = view;
		this.logger = model.getLogger();
	}
	
	public void init() {
	}	

	/**
	 * The argument is passed to the view as is, but the finally block casts it to Throwable.
	 * Callers must therefore pass a Throwable, or the cast fails after the view has already been
	 * shown the object.
	 */
	public void showException(final Object exception) {
		Object e = exception;
		// A data-format failure wrapped in an RaldaFenException is unwrapped, so the view shows
		// the format error itself and not the wrapper.
		if (e instanceof RaldaFenException) {
			RaldaFenException ex = (RaldaFenException) e;
			if (ex.getCause() instanceof WrongDataFormatException) {
				e = ex.getCause();
			}
		}
		// If the view itself throws while reporting the error, the secondary exception is shown
		// through FrameTools. The original error still reaches the finally block.
		try {
			view.showDisplay(e);
		} catch (Exception ex) {
			FrameTools.showException(ex.toString());
			FrameTools.showStackTrace(ex);			
		} finally {
			// A stack trace is printed for every exception except NotEnoughRecipesException,
			// whether or not the view display succeeded.
			if (!(e instanceof NotEnoughRecipesException)) {
				FrameTools.showStackTrace((Throwable) e);
			}			
		}
	}

	/**
	 * The state reset and the download-start event run on the calling thread under the monitor.
	 * The download runs on a SwingWorker background thread after the monitor is released, so other
	 * gestures can run while it downloads.
	 */
	public void handleOpenDemoDatabaseGesture(final String oldName) {
		synchronized (this) {
			try {
				view.showDisplay(resetStateEvent);
				view.showDisplay(startDownloadDemoEvent);
				new SwingWorker<Void, Void>() {
					@Override
					public Void doInBackground() {
						// A failed download is only printed here. done() still runs afterwards and
						// refreshes the view with whatever the model then holds.
						try {
							System.out.println("Downloading demo cookbook...");
							model.openDemoDatabase();
						} catch (RaldaFenException e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					public void done() {
						try {
							view.showDisplay(null);
							view.showDisplay(updateTypesEvent);
							demoDownloadedEvent.setParams(oldName);
							view.showDisplay(demoDownloadedEvent);
						} catch (RaldaFenException e) {
							e.printStackTrace();
						}					
					}					
				}.execute();				
			} catch (Exception e) { showException(e);	}	
		}
	}	
	
	/**
	 * Opens a cookbook from supplied file contents. The state is reset first, then the model
	 * loads, then the view gets null and a type refresh. Any exception goes to showException.
	 */
	public void handleOpenDatabaseGesture(final FileContents contents) {
		synchronized (this) {
			try {
				view.showDisplay(resetStateEvent);
				view.showDisplay(resetStateEvent);
				model.openDatabase(contents);
				view.showDisplay(null);
				view.showDisplay(updateTypesEvent);
			} catch (Exception e) {	showException(e);	}	
		}
	}
	
	@SuppressWarnings("unchecked")
	public void handleOpenRecipesGesture(final FileContents contents) {
		synchronized (this) {
			try {
				view.showDisplay(saveStateEvent);
				final List<Recipe> recipes = model.openRecipes(contents);				
				if (recipes == null) return;
				view.showDisplay(null);
				addRecipesEvent.setRecipes(recipes);
				view.showDisplay(addRecipesEvent);
				view.showDisplay(updateTypesEvent);
				handleStartSynch();
				if (!model.isLoggedIn()) {
					handleSaveDatabaseGesture();
					handleMarkDatabaseUpdatedGesture(false);
				}
				logger.info(String.format(view.getLang().getString("New_x_recipes_opened"), recipes.size()));
			} catch (Exception e) {	showException(e);	}	
		}
	}
	
	/**
	 * Recipes from all files are merged into one list before the view sees them. A single null
	 * result from any file returns at once, so recipes already read from earlier files are never
	 * sent to addRecipesEvent. For example, with three files where the second yields null, the
	 * first file's recipes are not added.
	 */
	public void handleOpenRecipesGesture(final FileContents[] contentsArray) {
		synchronized (this) {
			try {
				view.showDisplay(saveStateEvent);
				final List<Recipe> recipes = new ArrayList<Recipe>();
				List<Recipe> list = null;
				for (FileContents contents: contentsArray) {
					list = model.openRecipes(contents);
					if (list == null) return;
					recipes.addAll(list);
				}
				view.showDisplay(null);
				addRecipesEvent.setRecipes(recipes);
				view.showDisplay(addRecipesEvent);				
				handleStartSynch();
				if (!model.isLoggedIn()) {
					handleSaveDatabaseGesture();
					handleMarkDatabaseUpdatedGesture(false);
				}
				logger.info(String.format(view.getLang().getString("New_x_recipes_opened"), recipes.size()));
			} catch (Exception e) {	showException(e);	}	
		}
	}

	/**
	 * Opens a named cookbook with recovery enabled and reports any failure through showException.
	 */
	public void handleOpenDatabaseGesture(final String name) {
		synchronized (this) {
			try {
				handleOpenDatabaseWithExceptionGesture(name, true);				
			} catch (Exception e) { showException(e);	}  
		}
	}	
	
	/**
	 * Unlike its caller, this version lets exceptions propagate, which lets the login flow ignore
	 * a failed open. A name already registered in PropertiesBean is opened with the recovery flag.
	 * Any other name gets a new cookbook created under it.
	 */
	public void handleOpenDatabaseWithExceptionGesture(final String name, final boolean recovery) throws Exception {
		synchronized (this) {
			view.showDisplay(resetStateEvent);
			if (PropertiesBean.hasDatabase(name)) {
				model.openDatabase(name, recovery);
			} else model.newCookbook(name);
			view.showDisplay(null);
			view.showDisplay(updateTypesEvent);
		}
	}
	
	/**
	 * The recipe's groceries are merged into the current menu's grocery map before the recipe is
	 * created in the model. The main view then shows it, with params and indexes cleared on the
	 * shared event, and the add event carries the single recipe with the list cleared.
	 */
	public void handleAddRecipeGesture(final Recipe recipe) {
		synchronized (this) {
			try {
				model.addToGroceryMap(recipe, model.getMenu().getGroceryMap());
				model.createRecipe(recipe);
				showMainEvent.setParams(null);
				showMainEvent.setRecipe(recipe);
				showMainEvent.setIndexes(null);
				view.showDisplay(showMainEvent);
				addRecipesEvent.setRecipes(null);
				addRecipesEvent.setRecipe(recipe);
				view.showDisplay(addRecipesEvent);				
				view.showDisplay(updateTypesEvent);
				handleStartSynch();
				if (!model.isLoggedIn()) {
					handleSaveDatabaseGesture();
					handleMarkDatabaseUpdatedGesture(false);
				}
			} catch (Exception e) { showException(e);	} 	
		}
	}	
	
	/**
	 * Saves the given recipes under the given name, passing true as the model's third argument.
	 * The view state is saved first, and the log message is only written if the save did not
	 * throw.
	 */
	public void handleSaveDatabaseGesture(final String name, final List<Recipe> recipes) {
		synchronized (this) {
			try {
				view.showDisplay(saveStateEvent);
				model.saveDatabase(name, recipes, true);
				logger.info(view.getLang().getString("Current_cookbook_saved"));
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * No view state is saved here, only the selected recipes are written. recipes must be non-null
	 * because its size goes into the log message.
	 */
	public void handleSaveRecipesAs(final List<Recipe> recipes) {
		synchronized (this) {
			try {
				model.saveRecipesAs(recipes);
				logger.info(String.format(view.getLang().getString("Selected_x_recipes_saved"), recipes.size()));
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * After saveDatabaseAs the log reads model.getDatabase(), so it reports the name the model
	 * holds after the save.
	 */
	public void handleSaveDatabaseAsGesture(final String name) {
		synchronized (this) {
			try {
				view.showDisplay(saveStateEvent);
				model.saveDatabaseAs(name);
				logger.info(String.format(view.getLang().getString("Current_cookbook_saved_as"), model.getDatabase()));
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Shared tail of most recipe-changing handlers. It saves the view state, then has the model
	 * save the current cookbook.
	 */
	public void handleSaveDatabaseGesture() {
		synchronized (this) {
			try {
				view.showDisplay(saveStateEvent);
				model.saveDatabase();
				logger.info(view.getLang().getString("Current_cookbook_saved"));
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Creates an empty cookbook after resetting view state. The view then gets null and a type
	 * refresh, the same order used when opening a cookbook.
	 */
	public void handleNewCookbookGesture() {
		synchronized (this) {
			try {
				view.showDisplay(resetStateEvent);
				model.newCookbook();
				view.showDisplay(null);
				view.showDisplay(updateTypesEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleGetAllRecipesGesture() {
		synchronized (this) {
			try {
				view.showDisplay(showAllEvent);
				view.showDisplay(updateTypesEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}

	/**
	 * A null recipe returns without any view event.
	 */
	public void handleEditRecipeGesture(final Recipe recipe) {
		synchronized (this) {
			if (recipe == null) return;
			try {
				editEvent.setRecipe(recipe);
				view.showDisplay(editEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * The id is read before updateRating. PropertiesBean therefore gets the id the recipe had
	 * before the update together with the id it has afterwards. The cookbook is then marked
	 * updated.
	 */
	public void handleUpdateRatingGesture(final Recipe recipe, final boolean rating) {
		synchronized (this) {
			try {
				final String id = recipe.getId();
				model.updateRating(recipe, rating);
				PropertiesBean.updateInProperties(id, recipe.getId());
				handleMarkDatabaseUpdatedGesture(true);			
			} catch (RaldaFenException e) { showException(e); }	
		}
	}
	
	/**
	 * Replaces recipe with newRecipe and shows the new one. The old recipe's id goes on
	 * showMainEvent as params. The menu is then patched. If the menu changed, the shopping list is
	 * rebuilt from the menu only when FrameTools.canRefreshShoppingList allows it. Otherwise the
	 * menu is pushed as is and the shopping-list-modified flag read beforehand is written back
	 * afterwards.
	 */
	public void handleUpdateRecipeGesture(final Recipe recipe, final Recipe newRecipe, final boolean cond) {
		synchronized (this) {
			try {
				if (recipe != null && newRecipe != null) {
					model.updateRecipe(recipe, newRecipe, cond);
					showMainEvent.setParams(recipe.getId());
					showMainEvent.setRecipe(newRecipe);
					showMainEvent.setIndexes(null);
					view.showDisplay(showMainEvent);
					handleStartSynch();
					if (!model.isLoggedIn()) {
						handleSaveDatabaseGesture();
						handleMarkDatabaseUpdatedGesture(false);
					}
					model.updateMenu(recipe, newRecipe);
					if (model.isMenuModified()) {
						final Menu oldMenu = model.getMenu(); 
						final boolean shoppingListModified = model.isShoppingListModified();
						if (FrameTools.canRefreshShoppingList(shoppingListModified)) {
							oldMenu.setShoppingList(MenuTools.getShoppingList(oldMenu));
							handleMenuUpdated(oldMenu);
						} else {
							handleMenuUpdated(oldMenu);
							model.setShoppingListModified(shoppingListModified);
						}
					}
				} else {
					showMainEvent.setParams(null);
					showMainEvent.setRecipe(newRecipe);
					showMainEvent.setIndexes(null);
					view.showDisplay(showMainEvent);
				}
				view.showDisplay(updateTypesEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Runs without the monitor and sends no view event. An empty map returns without calling the
	 * model.
	 */
	public void handleUpdateRecipesGesture(final Recipe recipe, final Map<Integer, GroceryBean> groceries) {		
		if (groceries.isEmpty()) return;
		model.updateRecipes(recipe, groceries);		
	}

	/**
	 * The model returns the positions of the deleted recipes, and the view uses them through
	 * showMainEvent with the recipe cleared. One deleted recipe is logged by name, several by
	 * count, and an empty list logs nothing.
	 */
	public void handleDeleteRecipesGesture(final List<Recipe> recipes) {
		synchronized (this) {
			try {
				view.showDisplay(saveStateEvent);
				final Integer[] indexes = model.deleteRecipes(recipes);
				showMainEvent.setRecipe(null);
				showMainEvent.setIndexes(indexes);
				view.showDisplay(showMainEvent);
				if (!recipes.isEmpty()) {
					if (recipes.size() == 1) {
						logger.info(String.format(view.getLang().getString("Recipe_x_deleted"), recipes.get(0).getName()));
					} else logger.info(String.format(view.getLang().getString("Recipes_x_deleted"), recipes.size()));					
				}	
				view.showDisplay(updateTypesEvent);
				handleStartSynch();
				if (!model.isLoggedIn()) {
					handleSaveDatabaseGesture();
					handleMarkDatabaseUpdatedGesture(false);
				}
			} catch (RaldaFenException e) { showException(e); 
			} catch (Throwable t) {
				FrameTools.showException(t.toString());
				FrameTools.showStackTrace(t);
			}
		}
	}
	
	public void handleNewRecipeGesture() {
		synchronized (this) {
			try {
				view.showDisplay(newEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * A null recipe is accepted. No recipe is created and no add event is sent, but the main view,
	 * type refresh and sync/save tail still run.
	 */
	public void handleCreateRecipeGesture(final Recipe recipe) {
		synchronized (this) {
			try {
				if (recipe != null) model.createRecipe(recipe);
				showMainEvent.setParams(null);
				showMainEvent.setRecipe(recipe);
				showMainEvent.setIndexes(null);
				view.showDisplay(showMainEvent);
				if (recipe != null) {
					addRecipesEvent.setRecipes(null);
					addRecipesEvent.setRecipe(recipe);
					view.showDisplay(addRecipesEvent);									
				}				
				view.showDisplay(updateTypesEvent);
				handleStartSynch();
				if (!model.isLoggedIn()) {
					handleSaveDatabaseGesture();
					handleMarkDatabaseUpdatedGesture(false);
				}
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * Only hands the spec to the view. The search itself runs in the find handlers below.
	 */
	public void handleSearchGesture(final RecipeSpec spec) {
		synchronized (this) {
			try {				
				searchEvent.setRecipeSpec(spec);
				view.showDisplay(searchEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Finds recipes with the model's second argument false. The spec stays on showFoundEvent,
	 * while the tree and quick-search variants clear it to null.
	 */
	public void handleFindRecipesGesture(final RecipeSpec spec) {
		synchronized (this) {
			try {
				final List<Recipe> found = model.findRecipes(spec, false);
				showFoundEvent.setRecipeSpec(spec);
				showFoundEvent.setRecipes(found);
				view.showDisplay(showFoundEvent);
			} catch (RaldaFenException e) { showException(e); }	
		}
	}
	
	public void handleFindRecipesFromTreeGesture(final RecipeSpec spec) {
		synchronized (this) {
			try {
				final List<Recipe> found = model.findRecipes(spec, false);
				showFoundEvent.setRecipeSpec(null);
				showFoundEvent.setRecipes(found);
				view.showDisplay(showFoundEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * The only search that passes true as the model's second argument.
	 */
	public void handleFindRecipesFromQuickSearchGesture(final RecipeSpec spec) {
		synchronized (this) {
			try {
				final List<Recipe> found = model.findRecipes(spec, true);
				showFoundEvent.setRecipeSpec(null);
				showFoundEvent.setRecipes(found);
				view.showDisplay(showFoundEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	

	public void handleCancelFindRecipesGesture(final RecipeSpec spec) {
		synchronized (this) {
			try {
				cancelFindEvent.setRecipeSpec(spec);
				view.showDisplay(cancelFindEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * A null list returns the view to the main screen with recipe and indexes cleared. Otherwise a
	 * menu is built from the given recipes with cond false.
	 */
	public void handleGenerateMenuGesture(final List<Recipe> recipes) {
		synchronized (this) {
			try {
				if (recipes == null) {
					showMainEvent.setRecipe(null);
					showMainEvent.setIndexes(null);
					view.showDisplay(showMainEvent);					
				} else {
					menuEvent.setCond(false);
					menuEvent.setRecipes(recipes);
					view.showDisplay(menuEvent);					
				}	
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Sends menuEvent with cond false and without setting recipes, so the event still carries the
	 * recipes from the last generate call.
	 */
	public void handleRefreshMenuGesture() {
		synchronized (this) {
			try {
				menuEvent.setCond(false);
				view.showDisplay(menuEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Same event with cond true.
	 */
	public void handleRefreshSingleRecipeMenuGesture() {
		synchronized (this) {
			try {
				menuEvent.setCond(true);
				view.showDisplay(menuEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * The lang argument is not read here. Only the recipe and cond reach the view.
	 */
	public void handleDescriptionGesture(final Recipe recipe, final boolean cond, final ResourceBundle lang) {
		synchronized (this) {
			try {
				descEvent.setRecipe(recipe);
				descEvent.setCond(cond);
				view.showDisplay(descEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	public void handleCloseDescriptionGesture() {
		synchronized (this) {
			try {
				view.showDisplay(closeDescEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * The model is updated before the view so the view can reload its bundle. The language name
	 * for the log comes from that new bundle. "en" maps to English, "ru" to Russian, and any other
	 * code, for example "de", is logged as English.
	 */
	public void handleChangeLanguageGesture(final String language) {
		synchronized (this) {
			changeLangEvent.setParams(language);
			try {
				model.updateLanguage(language);
				view.showDisplay(changeLangEvent);				
				final ResourceBundle lang = view.getLang();
				String string = lang.getString("English");
				if (language.equals("en")) {
					string = lang.getString("English");
				} else if (language.equals("ru")) {
					string = lang.getString("Russian");
				}
				logger.info(String.format(lang.getString("Selected_x_language"), string));
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleAdjustSize() {
		synchronized (this) {
			try {
				view.showDisplay(adjustSizeEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Stores the corrected cookbook name in properties and persists the properties before the temp
	 * save and the exit event. The view's change listener is removed even when one of those steps
	 * throws.
	 */
	public void handleExitGesture() {
		synchronized (this) {
			try {
				view.showDisplay(saveStateEvent);
				PropertiesBean.setDatabaseName(DataTools.getCorrected(model.getDatabase()));				
				PropertiesBean.store();
				model.saveTempDatabase();
				view.showDisplay(exitEvent);
			} catch (RaldaFenException e) { showException(e); }	
			model.removeChangeListener(view);
		}
	}
	
	public void handleSearchImageGesture(final RecipeSpec spec) {
		synchronized (this) {
			try {
				imageSearchEvent.setRecipeSpec(spec);
				view.showDisplay(imageSearchEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleSelectImageGesture(final ImageIcon icon) {
		synchronized (this) {
			try {
				selectImageEvent.setIcon(icon);
				view.showDisplay(selectImageEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleCloseSearchImageGesture() {
		synchronized (this) {
			try {
				view.showDisplay(closeImgSearchEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * The view gets both the ingredient being edited and the search text.
	 */
	public void handleSearchIngredientsGesture(final Ingredient ingredient, final String searchText) {
		synchronized (this) {
			try {
				searchIngEvent.setIngredient(ingredient);
				searchIngEvent.setParams(searchText);
				view.showDisplay(searchIngEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Clears the ingredient on the shared event so an earlier ingredient is not reused with this
	 * search text.
	 */
	public void handleSearchIngredientsGesture(final String searchText) {
		synchronized (this) {
			try {
				searchIngEvent.setParams(searchText);
				searchIngEvent.setIngredient(null);
				view.showDisplay(searchIngEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * A null ingredient cancels the ingredient search. Any other ingredient is sent to the view as
	 * the selection.
	 */
	public void handleSaveIngredientGesture(final String searchText, final Ingredient ingredient) {
		synchronized (this) {
			try {
				if (ingredient == null) {				
					view.showDisplay(cancelSearchIngEvent);
				} else {					
					selectIngredientEvent.setIngredient(ingredient);
					view.showDisplay(selectIngredientEvent);					
				}							
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleResetCurrentItemInShoppingList() {
		synchronized (this) {
			try {
				view.showDisplay(resetItemInShoppingListEvent);				
			} catch (RaldaFenException e) { showException(e); }	
		}
	}	
	
	public void handleChangeGroceryItem(final GroceryItemBean item) {
		synchronized (this) {
			try {
				changeGroceryItemEvent.setGroceryItem(item);
				view.showDisplay(changeGroceryItemEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}
	
	/**
	 * Same as handleChangeGroceryItem but sends the separate CHANGE_GROCERY_ITEM_2 event.
	 */
	public void handleChangeGroceryItemConstantGroceries(final GroceryItemBean item) {
		synchronized (this) {
			try {
				changeGroceryItemConstantGroceriesEvent.setGroceryItem(item);
				view.showDisplay(changeGroceryItemConstantGroceriesEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}
	
	public void handleSaveChangedGroceryItem(final GroceryItemBean item) {
		synchronized (this) {
			try {
				saveChangedGroceryItemEvent.setGroceryItem(item);
				view.showDisplay(saveChangedGroceryItemEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Same as handleSaveChangedGroceryItem but sends the separate SAVE_GROCERY_ITEM_2 event.
	 */
	public void handleSaveChangedGroceryItemRegularPurchases(final GroceryItemBean item) {
		synchronized (this) {
			try {
				saveChangedGroceryItemRegularPurchasesEvent.setGroceryItem(item);
				view.showDisplay(saveChangedGroceryItemRegularPurchasesEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleUpdateShoppingList() {
		synchronized (this) {
			try {
				view.showDisplay(updateShoppingListEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}
	
	public void handleUpdateRegularPurchases() {
		synchronized (this) {
			try {
				view.showDisplay(updateRegularPurchasesEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}	
	
	public void handleUpdateNutritions(final Recipe recipe) {
		synchronized (this) {
			try {
				updateNutritionsEvent.setRecipe(recipe);
				view.showDisplay(updateNutritionsEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}
	
	/**
	 * cond is a Boolean and is set on the event as given.
	 */
	public void handlePrintMenuGesture(final Boolean cond) {
		synchronized (this) {
			try {
				printMenuEvent.setCond(cond);
				view.showDisplay(printMenuEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}

	public void handleShareMenuGesture(final Boolean cond) {
		synchronized (this) {
			try {
				shareMenuEvent.setCond(cond);
				view.showDisplay(shareMenuEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}
	
	public void handleShareMenuUploaded() {
		synchronized (this) {
			try {
				view.showDisplay(shareMenuUploadedEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}	
	
	public void handleUpdateMenuProperties() {
		synchronized (this) {
			try {
				view.showDisplay(updateMenuPropsEvent);				
			} catch (RaldaFenException e) { showException(e); }		
		}
	}
	
	/**
	 * The property is stored before the message is built. 0 logs per serving, 1 logs per 100 g,
	 * and any other value is stored but logged as per serving. No view event is sent.
	 */
	public void handleChangeAmountPerGesture(final int amountPer) {
		synchronized (this) {
			PropertiesBean.setProperty("raldafen.nutriptions.amountPer", amountPer);
			final ResourceBundle lang = view.getLang();
			String string = lang.getString("per_serving");
			if (amountPer == 0) {
				string = lang.getString("per_serving");
			} else if (amountPer == 1) {
				string = lang.getString("per_100g");
			}
			logger.info(String.format(lang.getString("Shows_nutritions_per_x"), string));
		}
	}
	
	/**
	 * Model and view get the same flag. The common tail passes false after a save, and the rating
	 * update passes true.
	 */
	public void handleMarkDatabaseUpdatedGesture(final boolean cond) {
		synchronized (this) {
			try {
				model.markDatabaseUpdated(cond);
				markDatabaseUpdatedEvent.setCond(cond);
				view.showDisplay(markDatabaseUpdatedEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleSaveMenuAsGesture() {
		synchronized (this) {
			try {
				view.showDisplay(saveMenuEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleOpenMenuGesture() {
		synchronized (this) {
			try {
				view.showDisplay(openMenuEvent);
				view.showDisplay(updateTypesEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleSetSelectedTask(final RaldaFenGui.Task task) {
		synchronized (this) {
			try {
				selectTaskEvent.setTask(task);
				view.showDisplay(selectTaskEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * The model takes the menu before the view is told, so the view reads the new menu.
	 */
	public void handleMenuUpdated(final Menu menu) {
		synchronized (this) {
			try {
				model.setMenu(menu);
				menuUpdatedEvent.setMenu(menu);
				view.showDisplay(menuUpdatedEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Only the model is updated. No view event is sent.
	 */
	public void handleMenuCreated(final Menu menu) {
		synchronized (this) {
			model.setMenu(menu);
		}
	}	
	
	public void handlePutGrocery(final Integer index, final GroceryBean grocery) {
		synchronized (this) {
			model.putGrocery(index, grocery);
		}
	}		
	
	public void handleShareRecipeGesture(final Recipe recipe) {
		synchronized (this) {
			try {
				shareRecipeEvent.setRecipe(recipe);
				view.showDisplay(shareRecipeEvent);			
			} catch (RaldaFenException e) { showException(e); }		
		}
	}
	
	public void handleShareRecipeUploaded() {
		synchronized (this) {
			try {
				view.showDisplay(shareRecipeUploadedEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	public void handleShowLoginUsersGesture(final boolean cond) {
		synchronized (this) {
			try {
				showLoginEvent.setCond(cond);
				view.showDisplay(showLoginEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleShowRegistrationUsersGesture(final boolean cond) {
		synchronized (this) {
			try {
				showRegistrationEvent.setCond(cond);
				view.showDisplay(showRegistrationEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Loads the login flag, cond and user data onto the shared sync event before the view sends
	 * them.
	 */
	public void handleSynchronizeDataUsersGesture(final boolean login, final UserData data, final boolean cond) {
		synchronized (this) {
			try {
				synchUserDataEvent.setLogin(login);
				synchUserDataEvent.setCond(cond);
				synchUserDataEvent.setUserData(data);
				view.showDisplay(synchUserDataEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	
	/**
	 * Works on a copy of the model's user data. A sync is needed when that copy is flagged updated
	 * or settings changed. If DataTools.isUserDataUpdated throws, the not-synchronized indicator
	 * is raised and needUpdateData stays false. A successful check clears the indicator on every
	 * call. Data is only pushed when a user is logged in and the check returned true.
	 */
	public void handleSynchronizeDataIfNeededUsersGesture(final boolean login, final boolean cond) {
		synchronized (this) {
			final User user = model.getUser();			
			final UserData data = new UserData(model.getUserData());
			final boolean needsSync = DataTools.isUpdated(data) || model.isSettingsUpdated();
			boolean dataSynchronized = true;
			boolean needUpdateData = false;
			try {
				needUpdateData = DataTools.isUserDataUpdated(user, data, needsSync);
			} catch (Throwable t) {
				dataSynchronized = false;
			}
			handleShowNotSynchronizedGesture(!dataSynchronized);
			if (model.isLoggedIn() && needUpdateData) {
				handleSynchronizeDataUsersGesture(login, data, cond);
				handleSynchronizeSettingsUsersGesture();
				handleSaveDatabaseGesture();
				// After a sync the settings flag is cleared.
				model.setSettingsUpdated(false);
				// A failed title refresh is only printed, so a completed sync is not reported as
				// an error.
				try {
					view.showDisplay(updateTitleEvent);
				} catch (RaldaFenException e) { e.printStackTrace(); }					
			}
		}
	}	
	
	/**
	 * Servings come from the properties, defaulting to 4.0 when unset. The value is written into
	 * the model's Settings object before that object is sent.
	 */
	public void handleSynchronizeSettingsUsersGesture() {
		synchronized (this) {
			try {
				final float servings = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
				final Settings settings = model.getSettings();
				settings.setServings(servings);
				synchSettingsEvent.setObject(settings);
				view.showDisplay(synchSettingsEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * The model takes the new data before the view resets and reloads from it. View errors are
	 * printed only.
	 */
	public void handleUpdateUserDataGesture(final UserData data) {
		synchronized (this) {
			model.setUserData(data);
			try {
				view.showDisplay(resetStateEvent);
				view.showDisplay(updateFromUserdataEvent);
			} catch (RaldaFenException e) { e.printStackTrace(); }
		}
	}		

	/**
	 * User, email and password must be non-null because both strings are tested with isEmpty. With
	 * both empty, the login panel is shown and nothing else happens. A failed login hides the
	 * splash screen, opens the login panel only when no progress task was given, and shows the
	 * login error.
	 */
	public void handleLoginUsersGesture(final User user, final LoginPanel.Task task) {
		synchronized (this) {
			try {
				if (user.getEmail().isEmpty() && user.getPassword().isEmpty()) {
					Main.hideSplashScreen();
					handleShowLoginUsersGesture(true);
					return;
				}				
				view.showDisplay(saveStateEvent);
				if (model.loginUser(user)) {
					boolean showWrongLicense = false;
					boolean wrongLicense = false;
					boolean notApplied = false;
					// Outside web start mode a temp directory is created under the application
					// path if missing.
					if (!PropertiesBean.isWebStartMode()) {
						final File temp = new File(PropertiesBean.APP_PATH + "temp");
						if (!temp.exists()) temp.mkdir();
					}					
					if (task != null) task.updateProgress(40);					
					// An active session id switches to the full version at once. Otherwise a free
					// install tries DataTools.verifyLicense, and a failed check is ignored. A
					// license file that exists while the free flag is still set marks the warning
					// case.
					if (!PropertiesBean.isWebStartMode()) {
						if (model.getSessionId() != null) {
							PropertiesBean.setFreeVersion(false);
							handleUpdateToFullOrFreeVersionGesture(true);
						} else if (PropertiesBean.isFreeVersion()) {
							try {
								DataTools.verifyLicense();
								PropertiesBean.setFreeVersion(false);
								handleUpdateToFullOrFreeVersionGesture(true);
							} catch (Exception e) { }
						}						
						final String licenseFileName = DataTools.getLicenseFilename(); 
						final File licenseFile = new File(licenseFileName);
						final boolean fileExists = licenseFile.exists();
						if (PropertiesBean.isFreeVersion() && fileExists) {
							showWrongLicense = true;
						}
						// A license is downloaded when the install is still free, the license file
						// is missing, or the raldafen.license.wrong property is true. A null
						// download sets notApplied only once the application has started.
						// Otherwise the file is saved and installed, the full version is set and
						// the wrong-license property is cleared and stored.
						if (PropertiesBean.isFreeVersion() || !fileExists || PropertiesBean.getProperty("raldafen.license.wrong", false)) {
							final byte[] data = DataTools.downloadLicenseFile(model.getSessionId());					
							if (data == null) {
								if (Main.isApplicationStarted()) {
									notApplied = true;
								}
							} else {
								DataTools.saveFile(data, DataTools.getLicenseFilename());
								try {
									DataTools.installLicense();
									PropertiesBean.setFreeVersion(false);
									handleUpdateToFullOrFreeVersionGesture(true);
									PropertiesBean.setProperty("raldafen.license.wrong", false);
									PropertiesBean.store();
									if (licenseFile.exists() && Main.isApplicationStarted()) {
										wrongLicense = true;
										showWrongLicense = false;
									}				
								} catch (Exception e) {
									if (PropertiesBean.isFreeVersion() && Main.isApplicationStarted()) {
										notApplied = true;
										showWrongLicense = false;
									}				
								} 
							}
						}
					}					
					// Once the application has started, the view gets a try-to-change-cookbook
					// event with cond true. A failure here is reported but does not stop the
					// login.
					if (Main.isApplicationStarted()) {
						try {
							tryToChangeDatabaseEvent.setCond(true);
							view.showDisplay(tryToChangeDatabaseEvent);
						} catch (RaldaFenException e) { showException(e); }					
					}
					// Opens the user's default cookbook without recovery. If that cookbook is not
					// yet registered locally, the updated stamps on user data and settings are set
					// to null first. Any failure here is ignored so login still completes.
					try {
						String name = DataTools.getDefaultDatabaseName(user);	
						if (!PropertiesBean.hasDatabase(name) && model.getUserData() != null) {						
							model.getUserData().setUpdated(null);
							model.getSettings().setUpdated(null);
						}
						handleOpenDatabaseWithExceptionGesture(name, false);					
					} catch (Exception e) { }
					if (task != null) task.updateProgress(80);
					// Sends a copy of the user data with login true, then the settings, then the
					// progress reaches 100.
					handleSynchronizeDataUsersGesture(true, new UserData(model.getUserData()), false);
					handleSynchronizeSettingsUsersGesture();
					if (task != null) task.updateProgress(100);					
					view.showDisplay(updateLoginBarEvent);
					// The cookbook is saved without asking and marked not updated before the title
					// refresh, so the title shows the saved state.
					model.saveDatabaseWithoutAsking();
					model.markDatabaseUpdated(false);
					view.showDisplay(updateTitleEvent);
					handleShowLoginUsersGesture(false);
					// At most one message is shown. wrongLicense wins over notApplied, which wins
					// over showWrongLicense. A license installed after start therefore shows the
					// activation success message even if the warning case was also hit.
					if (wrongLicense) {
						FrameTools.showSuccess("<html><span style=\"font-size: 14px\">" + view.getLang().getString("Application_activated") + "</span></html>");
					} else if (notApplied) {
						FrameTools.showError("<html><span style=\"font-size: 12px\">" + view.getLang().getString("Application_not_activated1") + "</span><p style=\"padding-top: 5px\">" + view.getLang().getString("Application_not_activated2") + "</p></html>");
					} else if (showWrongLicense) {
						FrameTools.showWarning("<html><span>" + view.getLang().getString("Application_not_verified") + "</span></html>");
					}
					Main.finalizeMain();
				} else {
					Main.hideSplashScreen();
					if (task == null) handleShowLoginUsersGesture(true);					
					view.showDisplay(showLoginErrorEvent);					
				}
			} catch (RaldaFenException e) { showException(e); }			
		}
	}	
	

	/**
	 * The cookbook name is read before and after logout and compared case-insensitively. Only when
	 * the same cookbook stays open is it saved and the temp copy written. The logged-out flag is
	 * then persisted, and an error from the recent-cookbook event does not stop the login bar and
	 * title refresh.
	 */
	public void handleSignOutUsersGesture() {
		synchronized (this) {
			try {
				final String db1 = DataTools.getCorrected(model.getDatabase());				
				view.showDisplay(saveStateEvent);
				if (model.logoutUser()) {
					final String db2 = DataTools.getCorrected(model.getDatabase());				
					if (db1.equalsIgnoreCase(db2)) {
						model.saveDatabaseWithoutAsking();
						model.saveTempDatabase();
					}
					PropertiesBean.setProperty("raldafen.user.loggedIn", false);
					PropertiesBean.store();
					try {
						view.showDisplay(openRecentDatabaseEvent);
					} catch (RaldaFenException e) { showException(e); }					
					view.showDisplay(updateLoginBarEvent);
					view.showDisplay(updateTitleEvent);
				}
			} catch (RaldaFenException e) { showException(e); }
			// Runs whatever happened above, so the login panel is always shown after a sign-out
			// attempt.
			handleShowLoginUsersGesture(true);
		}
	}
	
	/**
	 * Runs the sync check on the calling thread with login and cond both false.
	 */
	public void handleStartSynch() {		
		handleSynchronizeDataIfNeededUsersGesture(false, false);		
	}
	
	/**
	 * Starts a new thread that sleeps 60000 ms, one minute, then runs the same check as
	 * handleStartSynch on that thread under this object's monitor. An interrupt during the sleep
	 * prints the trace and skips the sync.
	 */
	public void handleStartSynchWithDelay() {		
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(60000);
					handleSynchronizeDataIfNeededUsersGesture(false, false);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}			
		}.start();
	}	
	
	/**
	 * Only the model changes. No view event is sent.
	 */
	public void handleMarkRecipeGesture(final String id) {
		synchronized (this) {
			model.markRecipe(id);
		}
	}
	
	public void handleUnmarkRecipeGesture(final String id) {		
		synchronized (this) {
			model.unmarkRecipe(id);	
		}
	}
	
	public void handleMarkAllRecipesGesture(final List<String> recipes) {		
		synchronized (this) {
			model.markAllRecipes(recipes);	
		}
	}	
	
	public void handleUnmarkAllRecipesGesture(final List<String> recipes) {		
		synchronized (this) {
			model.unmarkAllRecipes(recipes);
		}
	}
	
	/**
	 * cond true means the data is not synchronized, and the model flag is set to the inverse. The
	 * model flag is only written if the view accepted the event.
	 */
	public void handleShowNotSynchronizedGesture(final boolean cond) {		
		synchronized (this) {
			notSynchronizedEvent.setCond(cond);
			try {
				view.showDisplay(notSynchronizedEvent);
				model.setUserDataSynchronized(!cond);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * full true clears the free-version flag. Menu properties are refreshed before the full/free
	 * event so the view gets both.
	 */
	public void handleUpdateToFullOrFreeVersionGesture(final boolean full) {		
		synchronized (this) {
			PropertiesBean.setFreeVersion(!full);
			handleUpdateMenuProperties();
			try {
				view.showDisplay(fullOrFreeVersionEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleInsertHTMLGesture(final String html) {		
		synchronized (this) {
			try {
				insertHTMLEvent.setObject(html);
				view.showDisplay(insertHTMLEvent);
			} catch (RaldaFenException e) { showException(e); }	
		}
	}
	
	/**
	 * All export handlers share exportEvent. The string set as params selects which export the
	 * view performs.
	 */
	public void handleExportRecipeGesture() {
		synchronized (this) {
			try {
				exportEvent.setParams("Export_Recipe");
				view.showDisplay(exportEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	public void handleExportMenuGesture() {
		synchronized (this) {
			try {
				exportEvent.setParams("Export_Menu");
				view.showDisplay(exportEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleExportShoppingListGesture() {
		synchronized (this) {
			try {
				exportEvent.setParams("Export_Shopping_List");
				view.showDisplay(exportEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleExportMenuRecipesGesture() {
		synchronized (this) {
			try {
				exportEvent.setParams("Export_Menu_Recipes");
				view.showDisplay(exportEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleExportFullReportGesture() {
		synchronized (this) {
			try {
				exportEvent.setParams("Export_Full_Report");
				view.showDisplay(exportEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	public void handleExportFullReportPriceGesture() {
		synchronized (this) {
			try {
				exportEvent.setParams("Export_Full_Report_Price");
				view.showDisplay(exportEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}		
	
	public void handleExportFullReportJSONGesture() {
		synchronized (this) {
			try {
				exportEvent.setParams("Export_Full_Report_JSON");
				view.showDisplay(exportEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}		
	
	/**
	 * When logged in, the session is checked for newer settings on the server, and if there are
	 * any they are synced first. Any failure of that check is swallowed so the settings dialog
	 * still opens.
	 */
	public void handleOpenSettingsGesture() {
		synchronized (this) {
			if (model.isLoggedIn()) {
				try {					
					final Settings settings = model.getSettings();
					if (DataTools.isSettingsUpdated(model.getSessionId(), settings)) {
						handleSynchronizeSettingsUsersGesture();
					}
				} catch (Throwable t) {					
				}
			}			
			try {				
				view.showDisplay(openSettingsEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleCloseSettingsGesture() {
		synchronized (this) {
			try {
				view.showDisplay(closeSettingsEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * When settings changed and a user is logged in, the updated flag stays set after settings are
	 * synced and the cookbook saved. The sync check clears it later. When nobody is logged in, the
	 * flag is cleared at once and the cookbook saved and unmarked. The view always gets the flag
	 * on saveSettingsEvent.
	 */
	public void handleSaveSettingsGesture(final boolean settingsUpdated) {
		synchronized (this) {
			try {
				if (settingsUpdated) {
					model.setSettingsUpdated(settingsUpdated);
					if (model.isLoggedIn()) {
						handleSynchronizeSettingsUsersGesture();
						handleSaveDatabaseGesture();
					} else {						
						model.setSettingsUpdated(false);
						handleSaveDatabaseGesture();
						handleMarkDatabaseUpdatedGesture(false);
					}
				}
				saveSettingsEvent.setCond(settingsUpdated);
				view.showDisplay(saveSettingsEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * A null Prices leaves the model unchanged.
	 */
	public void handleSaveSettingsGesture(final Prices prices) {
		synchronized (this) {
			if (prices != null) {
				model.setPrices(prices);				
			}			
		}
	}
	
	/**
	 * A null ShoppingListUnits leaves the model unchanged.
	 */
	public void handleSaveSettingsGesture(final ShoppingListUnits shoppingListUnits) {
		synchronized (this) {
			if (shoppingListUnits != null) {
				model.setShoppingListUnits(shoppingListUnits);				
			}
		}
	}	
	
	/**
	 * The nutrient list is written to the properties before the view gets the same list.
	 */
	public void handleSaveSettingsGesture(final List<String> nutrients) {
		synchronized (this) {
			try {
				PropertiesBean.storeNutrientsInProperties(nutrients);
				updateNutrientsEvent.setObject(nutrients);
				view.showDisplay(updateNutrientsEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	/**
	 * The view gets the shopping list first. The model's regular purchases are set after the try
	 * block, so they are set even when the view throws.
	 */
	public void handleSaveSettingsGesture(final ShoppingList shoppingList) {
		synchronized (this) {
			try {
				updateShoppingListRegularPurchasesEvent.setObject(shoppingList);
				view.showDisplay(updateShoppingListRegularPurchasesEvent);
			} catch (RaldaFenException e) { showException(e); }			
			model.setRegularPurchases(shoppingList);
		}
	}		
	
	public void handleSelectTagsGesture(final String value) {
		synchronized (this) {
			try {
				selectTagsEvent.setParams(value);
				view.showDisplay(selectTagsEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleSaveTagsGesture(final List<String> tags) {
		synchronized (this) {
			try {
				saveTagsEvent.setObject(tags);
				view.showDisplay(saveTagsEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * The parsed prices go straight onto the event. The view gets whatever openPrices returned.
	 */
	@SuppressWarnings("unchecked")
	public void handleImportPricesGesture(final FileContents contents) {
		synchronized (this) {
			try {				
				importPricesEvent.setObject(model.openPrices(contents));
				view.showDisplay(importPricesEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}

	@SuppressWarnings("unchecked")
	public void handleImportRegularPurchasesGesture(final FileContents contents) {
		synchronized (this) {
			try {				
				importRegularPurchasesEvent.setObject(model.openRegularPurchases(contents));
				view.showDisplay(importRegularPurchasesEvent);				
			} catch (RaldaFenException e) { showException(e); }
		}
	}	
	
	public void handleExportPricesGesture() {
		synchronized (this) {
			try {								
				view.showDisplay(exportPricesEvent);				
			} catch (RaldaFenException e) { showException(e); }	
		}
	}
	
	/**
	 * Replaces the model's settings, then sends saveSettingsEvent with cond true as if settings
	 * had been saved as changed.
	 */
	public void handleUpdateSettingsGesture(final Settings settings) {
		synchronized (this) {
			try {
				model.setSettings(settings);
				saveSettingsEvent.setCond(true);
				view.showDisplay(saveSettingsEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleRemoveExcluderRecipeGesture(final Recipe recipe) {
		synchronized (this) {
			try {
				removeExcluderRecipeEvent.setRecipe(recipe);
				view.showDisplay(removeExcluderRecipeEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	public void handleGroceryItemSelectedGesture() {
		synchronized (this) {
			try {
				view.showDisplay(groceryItemSelectedEvent);
			} catch (RaldaFenException e) { showException(e); }
		}
	}
	
	/**
	 * Only sets the model flag. No view event is sent.
	 */
	public void handleShoppingListModified(final boolean cond) {		
		synchronized (this) {
			model.setShoppingListModified(cond);
		}
	}
}
