/*
 * Shows one recipe's description document in a scroll pane, with a nutrition-facts column on the
 * right, a nutrients panel below, a button bar under them and a hidden status bar at the very
 * bottom. The controller, the model (which also supplies the logger), the parent window, both
 * nutrition panels and the upload bar are injected after construction. The nutrition panels must
 * be set before display, refresh, setDefaultLayout or updateColors, because those use them
 * directly. refresh redraws the sub-panels, applies full/free visibility, resizes, and picks one
 * of two button bars: Print/Cancel, or Add/Print/Cancel for a recipe the model does not hold yet.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * View of the Description Panel.<br>
 * It can be used for seeing the recipe only or
 * for the preview with posibility of adding.
 * 
 *
 */
@SuppressWarnings("serial")
public class DescriptionPanel extends JPanel implements RaldaFenPanel, ScrollService {
	
	/**
	 * Base preferred size in pixels before FrameTools.getCorrectDimension adjusts it. The width
	 * loses 125 when the nutrition panel is hidden, so 820 becomes 695.
	 */
	public static final int DEFAULT_WIDTH = 820;
	public static final int DEFAULT_HEIGHT = 850;
 
	/**
	 * Supplies the button texts and log messages; updateLanguage replaces it.
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");

	private Model model;
	private Controller controller;
	private Logger logger;
	private Recipe recipe;
	private Window parent;
	private TopDescriptionPanel topDescriptionPanel;
	private DescriptionDocPanel descriptionDocument;
	private JPanel topNutritionsPanel;
	private NutritionsPanel nutritionsPanel;
	private NutrientsPanel nutrientsPanel;
	private UploadBar uploadBar;
	
	/**
	 * When true, refresh always shows the Print/Cancel bar, so Add is hidden even for a recipe the
	 * model lacks.
	 */
	private boolean previewMode = false;
	
    private JPanel statusPanel;
	private JPanel buttonsPanel1;
	private JPanel buttonsPanel2;
	
	private JScrollPane eScrollPane;
	    
	private JButton addButton;
    private JButton printButton;
    private JButton cancelButton;
    
    private JButton printButton2;
    private JButton cancelButton2;
    
    public DescriptionPanel() {
    	
        setLayout(new BorderLayout());
        
        addButton = new JButton(lang.getString("Add"));
        addButton.setMnemonic('A');
        addButton.setToolTipText(lang.getString("Add_recipe"));
        addButton.addActionListener(new ActionListener () {
            public final void actionPerformed(ActionEvent event) {
            	// After the controller handles the add, the button hides only if the model can now
            	// find the recipe by its id; otherwise it stays visible.
            	controller.handleAddRecipeGesture(recipe);
            	addButton.setVisible(model.getRecipeById(recipe.getId()) == null);
            }
        });
        addButton.setIcon(FrameTools.getImageIconOptional("Add.png", 16));

        printButton = new JButton(lang.getString("Print"));
        printButton.setMnemonic('P');
        printButton.setToolTipText(lang.getString("Print_desc_tt"));
        printButton.addActionListener(new ActionListener () {
            public final void actionPerformed(ActionEvent event) {
            	try {
					// Prints only the description document, not the nutrition panels beside it. A
					// RaldaFenException is caught and logged at info level, not rethrown.
					DataTools.printComponent(descriptionDocument, null);
	            	logger.info(String.format(lang.getString("Description_x_printed"), recipe.getName()));
				} catch (RaldaFenException e) {
	            	logger.info(lang.getString("Description_not_printed"));
				}
            }
        });
        printButton.setIcon(FrameTools.getImageIconOptional("Print.png", 16));

        cancelButton = new JButton(lang.getString("Cancel"));
        cancelButton.setMnemonic('C');
        cancelButton.setToolTipText(lang.getString("Close_window"));
        // One listener shared by both Cancel buttons and the Escape key, so all three close the
        // description through the controller.
        ActionListener cancelListener = new ActionListener () {
            public final void actionPerformed(ActionEvent event) {
            	controller.handleCloseDescriptionGesture();
            }
        };
        cancelButton.addActionListener(cancelListener);
		
        printButton2 = new JButton(lang.getString("Print"));
        printButton2.setMnemonic('P');
        printButton2.setToolTipText(lang.getString("Print_desc_tt"));
        printButton2.addActionListener(new ActionListener () {
            public final void actionPerformed(ActionEvent event) {
            	try {
					DataTools.printComponent(descriptionDocument, null);
	            	logger.info(String.format(lang.getString("Description_x_printed"), recipe.getName()));
				} catch (RaldaFenException e) {
	            	logger.info(lang.getString("Description_not_printed"));
				}
            }
        });
        printButton2.setIcon(FrameTools.getImageIconOptional("Print.png", 16));

        cancelButton2 = new JButton(lang.getString("Cancel"));
        cancelButton2.setMnemonic('C');
        cancelButton2.setToolTipText(lang.getString("Close_window"));
        cancelButton2.addActionListener(cancelListener);
		
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the window has focus.
        registerKeyboardAction(cancelListener, 
        		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        // Despite its name, this panel holds the scroll pane in CENTER and the right-aligned
        // button bars in SOUTH.
        final JPanel southButtonPanel = new JPanel(new BorderLayout());
		FlowLayout p = new FlowLayout();
		p.setAlignment(FlowLayout.RIGHT);
        final JPanel buttons = new JPanel(p);

        buttonsPanel1 = FrameTools.createButtonPanel(printButton, cancelButton);
        buttonsPanel2 = FrameTools.createButtonPanel(addButton, printButton2, cancelButton2);
        
        buttons.add(buttonsPanel1);
        buttons.add(buttonsPanel2);

        // Starts on the Print/Cancel bar; refresh later chooses the bar for each recipe.
        buttonsPanel2.setVisible(false);
        
        southButtonPanel.add(buttons, BorderLayout.SOUTH);
        
        // Receives this panel, whose ScrollService methods reset, hide or show the scroll pane.
        descriptionDocument = new DescriptionDocPanel(this);
        descriptionDocument.setDefaultBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
        
        // The description fills CENTER and the nutrition column sits EAST. setNutrientsPanel later
        // adds the nutrients panel at SOUTH.
        topDescriptionPanel = new TopDescriptionPanel(new BorderLayout());
        topDescriptionPanel.add(descriptionDocument, BorderLayout.CENTER);
        
        topNutritionsPanel = new JPanel(new BorderLayout());
        topNutritionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        topDescriptionPanel.add(topNutritionsPanel, BorderLayout.EAST);
        
        eScrollPane = new JScrollPane(topDescriptionPanel);
        
        southButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        southButtonPanel.add(eScrollPane, BorderLayout.CENTER);

		// Stays hidden until showStatusBar(true); setUploadBar places the upload bar on its east
		// side.
		statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        statusPanel.setVisible(false);

        add(southButtonPanel, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.SOUTH);
        
    }
    
    // ===== RaldaFenPanel interface
    
	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void registerModel(Model model) {
		this.model = model;
		// The print buttons log through this logger, so registerModel must run before any
		// printing.
		this.logger = model.getLogger();
	}

	@Override
	public void display(Object object) {
		// A Recipe replaces the current one and fully refreshes. A NutritionFactsBean updates only
		// the document and redraws the nutrition panel for the stored recipe, leaving sizing and
		// buttons alone. Any other type is ignored.
		if (object instanceof Recipe) {
			recipe = (Recipe) object;
			refresh();
		} else if (object instanceof NutritionFactsBean) {
			descriptionDocument.display((NutritionFactsBean) object);
			nutritionsPanel.display(recipe);
		}
	}
	
	@Override
	public void refresh() {
		descriptionDocument.display(recipe);
		nutritionsPanel.display(recipe);
		nutrientsPanel.display(recipe);
		// The free version hides the nutrition panels whatever facts exist. This must run before
		// setDefaultLayout, which reads nutritionsPanel's visibility to pick the width.
		updateNutritionsVisibility(!PropertiesBean.isFreeVersion());
		setDefaultLayout();
		if (previewMode) {
			buttonsPanel1.setVisible(true);
			buttonsPanel2.setVisible(false);
		} else {
			// Example: if the recipe id is not found, add is true and the Add/Print/Cancel bar
			// shows; if it is found, only Print/Cancel shows.
			boolean add = model.getRecipeById(recipe.getId()) == null; 
			buttonsPanel1.setVisible(!add);
			buttonsPanel2.setVisible(add);
		}
		// Deferred to run after pending events, so the scroll reset and pack apply to the new
		// content. setParent must have been called first, since run uses parent.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				eScrollPane.getVerticalScrollBar().setValue(0);
				parent.pack();
			}
		});
	}

	@Override
	public void updateLanguage(ResourceBundle lang) {
		// Stores the bundle, relabels the print and cancel buttons of both bars, and passes the
		// bundle on to the document panel.
		this.lang = lang;
		cancelButton.setText(lang.getString("Cancel"));
		printButton.setText(lang.getString("Print"));
		cancelButton2.setText(lang.getString("Cancel"));
		printButton2.setText(lang.getString("Print"));
		cancelButton.setToolTipText(lang.getString("Close_window"));
		printButton.setToolTipText(lang.getString("Print_desc_tt"));
		cancelButton2.setToolTipText(lang.getString("Close_window"));
		printButton2.setToolTipText(lang.getString("Print_desc_tt"));
		descriptionDocument.updateLanguage(lang);
		repaint();
	}

	@Override
	public void resetLayout() {
		setDefaultLayout();
	}
	
	/**
	 * Empty, so nothing is stored and resetLayout always falls back to the default size.
	 */
	@Override
	public void storeDefaultLayout() {
	}

	@Override
	public void setDefaultLayout() {
		int width = DEFAULT_WIDTH;
		if (!nutritionsPanel.isVisible()) width -= 125;
		setPreferredSize(FrameTools.getCorrectDimension(width, DEFAULT_HEIGHT));
	}
	
	@Override
	public void updateColors() {
		// One colour is applied to every part of the scrolled content, including the viewport, so
		// the areas around the panels match.
		Color background = UIManager.getColor("nimbusLightBackground");
		topDescriptionPanel.setBackground(background);
		descriptionDocument.setBackground(background);
		topNutritionsPanel.setBackground(background);
		nutritionsPanel.setBackground(background);
		nutritionsPanel.setNFBackground(background);
		nutrientsPanel.setBackground(background);
		eScrollPane.getViewport().setBackground(background);
	}
	
	@Override
	public void updateToFullOrFreeVersion(boolean full) {
		// Only visibility changes here; the preferred width is recalculated on the next refresh or
		// resetLayout.
		updateNutritionsVisibility(full);
	}

	// ===== ScrollService interface
	@Override
	public void updateScroll() {
		eScrollPane.getVerticalScrollBar().setValue(0);
	}

	@Override
	public void hideScrollContent() {
		eScrollPane.setVisible(false);
	}

	@Override
	public void showScrollContent() {
		eScrollPane.setVisible(true);
	}

	// ===== Specific interface
    public void setParent(Window window) {
        this.parent = window;
	}

    public void setPreviewMode(boolean preview) {
    	this.previewMode = preview;
    }

	/**
	 * Placed at the top of the east column, so it sits above any spare height there.
	 */
	public void setNutritionsPanel(NutritionsPanel nutritionsPanel) {
		this.nutritionsPanel = nutritionsPanel;
		topNutritionsPanel.add(nutritionsPanel, BorderLayout.NORTH);
	}

	/**
	 * Must be called before display or refresh, like setNutritionsPanel; the panel is shown below
	 * the description.
	 */
	public void setNutrientsPanel(NutrientsPanel nutrientsPanel) {
		this.nutrientsPanel = nutrientsPanel;
		topDescriptionPanel.add(nutrientsPanel, BorderLayout.SOUTH);
	}

	public void showStatusBar(boolean show) {
		statusPanel.setVisible(show);
	}

	public void setUploadBar(UploadBar uploadBar) {
		this.uploadBar = uploadBar;
		statusPanel.add(uploadBar, BorderLayout.EAST);
	}

	/**
	 * With no recipe nothing changes. Otherwise both panels show only when full is true and the
	 * recipe has nutrition facts.
	 */
	private void updateNutritionsVisibility(boolean full) {
		if (recipe != null) {
			if (recipe.getNutritionFacts() == null || !full) {
				nutritionsPanel.setVisible(false);
				nutrientsPanel.setVisible(false);
			} else {
				nutritionsPanel.setVisible(true);
				nutrientsPanel.setVisible(true);
			}
		}
	}
}
