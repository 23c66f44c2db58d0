/*
 * Editing view for a new recipe, with an InputPanel in the centre and create, preview, reset and
 * cancel buttons below it. display stores the recipe, and refresh loads it into the input panel on
 * its first tab. Create and preview read the edited recipe back from the input panel and hand it
 * to the controller. The input panel comes from setInputPanel, which must run before
 * registerModel, display, refresh or updateLanguage, since each of these uses it.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Panel for creating a new recipe.
 */
public class NewPanel extends JPanel implements RaldaFenPanel {
	/**
	 * Full-version width; the free version uses 250 pixels less.
	 */
	public static final int DEFAULT_WIDTH = 1040;
    public static final int DEFAULT_HEIGHT = 830;

	private ResourceBundle lang = ResourceBundle.getBundle("lang");

	private Model model;
    private Controller controller;
    private Logger logger;
	
	/**
	 * Set only through setInputPanel and null until then.
	 */
	private InputPanel inputPanel;
	private JButton newButton;
	private JButton previewButton;
	private JButton resetButton;
	private JButton cancelButton;
	/**
	 * Last recipe passed to display; refresh and reset reload it into the input panel.
	 */
	private Recipe recipe;

	public NewPanel() {
		super();
		
		initComponents();
	}
	
    /**
     * Registers controller to the panel
     */
    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Registers model to the panel
     */
	@Override
    public void registerModel(Model model) {
        this.model = model;
        // The logger comes from the model, so create and cancel can log only after this call.
        this.logger = model.getLogger();
        refresh();
    }
	
	@Override
	public void display(Object o) {
		if (o instanceof Recipe) {
			this.recipe = (Recipe)o; 
            refresh();
		}
	}

	@Override
	public void refresh() {
		// Pushes the stored recipe, which is null before any display, into the input panel and
		// switches it back to its first tab.
		inputPanel.setRecipe(recipe);
		inputPanel.selectTab(0);
	}
	
    /**
     * Handles language changing
     */
	@Override
	public void updateLanguage(ResourceBundle lang) {
		this.lang = lang;

    	newButton.setText(lang.getString("Create"));
    	previewButton.setText(lang.getString("Preview"));
        resetButton.setText(lang.getString("Reset"));
        cancelButton.setText(lang.getString("Cancel"));

    	newButton.setToolTipText(lang.getString("Cr_new_recipe_in_db"));
    	previewButton.setToolTipText(lang.getString("Preview_recipe"));
        resetButton.setToolTipText(lang.getString("Reset_to_orig"));
        cancelButton.setToolTipText(lang.getString("Close_window"));

        inputPanel.updateLanguage(lang);

        repaint();
	}

	@Override
	public void resetLayout() {
        setDefaultLayout();
	}

	@Override
	public void storeDefaultLayout() {
	}

    /**
     * Set layout to the default state
     */
	@Override
	public void setDefaultLayout() {
        // The free version gets 1040 - 250 = 790 pixels of width and the full version 1040, both
        // 830 high before FrameTools adjusts the size.
        final int width = PropertiesBean.isFreeVersion() ? DEFAULT_WIDTH - 250 : DEFAULT_WIDTH;
        setPreferredSize(FrameTools.getCorrectDimension(width, DEFAULT_HEIGHT));
	}

	@Override
	public void updateColors() {
	}

	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion) {
        // Only the width depends on the version, so reapplying the default size covers the switch.
        setDefaultLayout();
	}

	/**
	 * Request focus on given panel
	 */
	@Override
	public void requestFocus() {
		// Passes focus on to the input panel, so typing starts there instead of on this container.
		super.requestFocus();
		inputPanel.requestFocus();
	}
	
	public void setInputPanel(InputPanel inputPanel) {
		this.inputPanel = inputPanel;
		// Placed in CENTER, above the button row that initComponents adds in SOUTH.
		this.add(inputPanel, BorderLayout.CENTER);
	}

    /**
     * Get recipe
     * @return the recipe edited in the input panel
     */
	private Recipe getUpdatedRecipe() {
        return inputPanel.getRecipe();
	}

	private void initComponents() {
        setLayout(new BorderLayout());

		// The create and reset buttons get their text and tooltips only in updateLanguage; the
		// preview button takes them from the bundle here.
		newButton = new JButton();
        newButton.setMnemonic(KeyEvent.VK_E);
    	ActionListener l1 = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
			}
        };
		newButton.addActionListener(l1);
		
        previewButton = new JButton(lang.getString("Preview"));
        previewButton.setMnemonic(KeyEvent.VK_P);
        previewButton.setToolTipText(lang.getString("Preview_recipe"));
    	ActionListener l2 = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				previewButtonActionPerformed(evt);
			}
        };
		previewButton.addActionListener(l2);
		
        resetButton = new JButton();
        resetButton.setMnemonic(KeyEvent.VK_R);
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        cancelButton = new JButton();
        cancelButton.setMnemonic(KeyEvent.VK_C);
    	ActionListener l3 = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
        };
        cancelButton.addActionListener(l3);

        this.add(FrameTools.createButtonPanel(newButton, previewButton, resetButton, cancelButton), BorderLayout.SOUTH);

        // Escape cancels and Enter creates from anywhere in the focused window, using the same
        // listeners as the buttons.
        this.registerKeyboardAction(l3, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(l1, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

    private void newButtonActionPerformed(final ActionEvent evt) {
    	// When the recipe has no nutrition facts and FrameTools.addIngredients returns true, the
    	// input panel switches to its ingredients view and nothing is created; otherwise the
    	// groceries are stored and the recipe goes to the controller.
    	Recipe recipe = getUpdatedRecipe();
    	// Check if has any ingredients and if not ask user and display ingredients
    	if (recipe.getNutritionFacts() == null && FrameTools.addIngredients()) {
    		inputPanel.display("ingredients");
    		return;
    	}
        inputPanel.putGroceries();
        controller.handleCreateRecipeGesture(recipe);
        // The bundle text is a format pattern that takes the recipe name.
        logger.info(String.format(lang.getString("Recipe_added"), recipe.getName()));
    }

    public void previewButtonActionPerformed(final ActionEvent evt) {
		// Sends the recipe as edited in the input panel, not the stored one, together with the
		// current bundle.
		controller.handleDescriptionGesture(getUpdatedRecipe(), true, lang);
    }

	private void resetButtonActionPerformed(final ActionEvent evt) {
    	// Reloads the recipe last passed to display into the input panel and selects the first
    	// tab.
    	refresh();
    }
    
    private void cancelButtonActionPerformed(final ActionEvent evt) {
    	// Passes null instead of a recipe, then logs that nothing was added.
    	controller.handleCreateRecipeGesture(null);
        logger.info(lang.getString("Recipe_not_added"));
	}
}
