/*
 * Sums the nutrients of a whole weekly menu into a per-day value and hands the result to an inner
 * NutrientsPanel, which does all the drawing. refresh walks seven days from the configured start
 * day and adds up the nutrients of every recipe in every meal. It then rescales the sum to one day
 * times the configured servings. It also derives per-nutrient flags from all the ingredients used.
 * Layout, language, colour and version calls go straight to the inner panel, and in the free
 * version display does nothing.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.MenuTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.NutritionsTools.Nutrition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Display menu summary nutrients panel displays all current nutritional values
 * of all recipes selected.
 * Values calculated per day.
 */
public class NutrientsSummaryPanel extends JPanel implements RaldaFenPanel {
	public static final int DEFAULT_WIDTH = 600;
    public static final int DEFAULT_HEIGHT = 1460;

	private ResourceBundle lang = ResourceBundle.getBundle("lang");

	private Model model;
	private Controller controller;
    private Logger logger;

    /**
     * Guards setBackground, since the JPanel constructor can call it before initComponents has
     * created nutrientsPanel.
     */
    boolean initialized = false;
	private Menu menu;
	
    private NutrientsPanel nutrientsPanel;
    
    public NutrientsSummaryPanel() {
        initComponents();
        initialized = true;
    }
    
    /**
     * Registers controller to the panel
     */
    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
        this.nutrientsPanel.registerController(controller);
    }

    /**
     * Registers model to the panel
     */
	@Override
    public void registerModel(Model model) {
        this.model = model;
        this.logger = model.getLogger();
        this.nutrientsPanel.registerModel(model);
    }

	@Override
	public void display(Object o) {
        // The free version ignores every update, so the inner panel keeps whatever it last showed.
        if (PropertiesBean.isFreeVersion()) {
            return;
        }
		if (o instanceof Menu) {
			this.menu = (Menu)o;
        	refresh();
		} else if (o instanceof RaldaFenEvent) {
			this.nutrientsPanel.display(o);
		}
	}

	@Override
	public void refresh() {
		if (menu == null) {
			// With no menu, the inner panel gets an empty Food.
			this.nutrientsPanel.display(new Food());
		} else {
			// Servings per day, 2 by default; the start index below defaults to 0.
			final float servings = PropertiesBean.getProperty("raldafen.gui.nutrients.servings", 2f);
			Food daily = new Food();
			List allIngredients = new ArrayList<>();
			final int startWeek = (PropertiesBean.getProperty("raldafen.startWeek", 0));
			// Seven consecutive indexes from startWeek, each mapped by MenuTools.getWeekDay to the
			// day key the menu uses.
			for (int week = startWeek; week < startWeek + 7; week++) {
				final int day = MenuTools.getWeekDay(week);
				
                for (final int mealtime : Meal.getAvailableMeals()) {
                    final int mealSize = menu.getSize(day, mealtime);
                    // Get nutrients from all recipes
                    for (int recipeIndex = 0; recipeIndex < mealSize; recipeIndex++) {
                    	Recipe recipe = menu.getRecipe(day, mealtime, recipeIndex);
                    	
                    	// Empty recipe slots are skipped.
                    	if (recipe == null) {
                    		continue;
                    	}
                    	
               			// Serves is a string, so a non-numeric value makes parseFloat throw
               			// NumberFormatException and aborts the refresh.
               			float servingsRecipe = Float.parseFloat(recipe.getServes());
               			Food food = NutritionsTools.calculateNutrients(servingsRecipe, recipe.getIngredients(), 0);
               			NutritionsTools.scale(food, 1f);
               			
                        // Every ingredient is collected so the flags can be computed over the
                        // whole week at once.
                        allIngredients.addAll(recipe.getIngredients());
                        
                    	NutritionsTools.add(daily, food);
               		}
                }
			}
			// Turns the week total into a daily value for the configured servings: with 2 servings
			// and 7000 summed over the week, the result is 7000 × 2 / 7 = 2000.
			NutritionsTools.scale(daily, servings/7f);
			
			// Get recipe flags
			Food recipeFlags = NutritionsTools.calculateNutrientFlags(allIngredients);
			// Any nutrient whose flag equals exactly 1 is set to 0 before display; other values
			// pass through unchanged.
			for (Nutrition n : Nutrition.values()) {
				if (NutritionsTools.getFoodValue(recipeFlags, n) == 1f) {
					NutritionsTools.setFoodValue(recipeFlags, n, 0f);
				}
			}
			
			// Display results
			this.nutrientsPanel.display(new Food[] {daily, recipeFlags});
		}
	}

	/**
     * Handles language changing
     */
	@Override
	public void updateLanguage(ResourceBundle lang) {
		this.lang = lang;
		
		nutrientsPanel.updateLanguage(lang);
		// Recomputes after the language change so the inner panel redraws with the new bundle.
		refresh();
	}

	@Override
	public void resetLayout() {
		nutrientsPanel.resetLayout();
	}

	@Override
	public void storeDefaultLayout() {
		nutrientsPanel.storeDefaultLayout();
	}

	@Override
	public void setDefaultLayout() {
		nutrientsPanel.setDefaultLayout();
	}

	@Override
	public void updateColors() {
		nutrientsPanel.updateColors();
	}

	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion) {
		nutrientsPanel.updateToFullOrFreeVersion(fullVersion);
	}

	@Override
	public void setBackground(final Color bg) {
		super.setBackground(bg);
		if (initialized) {
			nutrientsPanel.setBackground(bg);
		}
	}
	
    private void initComponents() {
    	this.setLayout(new BorderLayout());
    	nutrientsPanel = new NutrientsPanel();
        // NORTH keeps the inner panel at its preferred height at the top.
        this.add(nutrientsPanel, BorderLayout.NORTH);
    }
}
