package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class SearchPanel extends JPanel implements RaldaFenPanel {
   private ResourceBundle lang = ResourceBundle.getBundle("lang");
   private Model model;
   private Controller controller;
   /**
    * Assigned only in registerModel; a cancel before a model is registered throws on the null
    * logger.
    */
   private Logger       logger;

   // Default width and height
   public static final int DEFAULT_WIDTH = 830;
   public static final int DEFAULT_HEIGHT = 300;

   // RecipeSpec which defines search parameters
   private RecipeSpec rs;

   // Panel containing actual parameters
   private SearchParamsPanel parametersPanel;

   // Buttons
   private JButton         findButton;
   private JButton         resetButton;
   private JButton         cancelButton;

   /**
    * Default constructor.
    */
   public SearchPanel() {
      // Initialize components.
      initComponents();
   }


   /**
    * Registers controller.
    * 
    * @param controller
    */
   @Override
   public void registerController(Controller controller) {
      this.controller = controller;
   }


   /**
    * Registers model.
    * 
    * @param model
    */
   @Override
   public void registerModel(Model model) {
      this.model = model;
      logger = model.getLogger();
      // registerModel calls refresh, which passes rs to the parameters panel; rs is still null
      // unless display has already been called.
      refresh();
   }


   /**
    * Displays this object.
    * 
    * @param object
    */
   @Override
   public void display(Object object) {
      // Sets current RecipeSpec of panel
      if (object instanceof RecipeSpec) {
         // The spec is held by reference, and the parameters panel gets this same object in
         // refresh.
         rs = ((RecipeSpec) object);
         // Refreshes panel.
         refresh();
      }
   }


   /**
    * Refreshes the panel.
    */
   @Override
   public void refresh() {
      // Update parameters panel.
      parametersPanel.setRecipeSpec(rs);
   }


   /**
    * Update language.
    * 
    * @param lang
    */
   @Override
   public void updateLanguage(ResourceBundle lang) {
      this.lang = lang; 

      // Update labels
      findButton.setText(lang.getString("Find"));
      resetButton.setText(lang.getString("Reset"));
      cancelButton.setText(lang.getString("Cancel"));

      findButton.setToolTipText(lang.getString("Find_Recipes"));
      resetButton.setToolTipText(lang.getString("Reset_to_orig"));
      cancelButton.setToolTipText(lang.getString("Close_window"));

      // Update panel
      parametersPanel.updateLanguage(lang);

      // Repaint panel
      repaint();
   }


   @Override
   public void resetLayout() {
      // Set default layout
      setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));
   }


   @Override
   public void storeDefaultLayout() {
      // Store default settings
      PropertiesBean.setProperty("raldafen.gui.search.width", getTopLevelAncestor().getWidth());
      PropertiesBean.setProperty("raldafen.gui.search.height", getTopLevelAncestor().getHeight());
   }


   @Override
   public void setDefaultLayout() {
      // Set user/default settings.
      int defaultWidth = PropertiesBean.getProperty("raldafen.gui.search.width", SearchPanel.DEFAULT_WIDTH);
      int defaultHeight = PropertiesBean.getProperty("raldafen.gui.search.height", SearchPanel.DEFAULT_HEIGHT);
      // Uses the saved sizes as they stand, while resetLayout scales the defaults through
      // FrameTools.getCorrectDimension.
      setPreferredSize(new Dimension(defaultWidth,defaultHeight));
   }


   @Override
   public void updateColors() {
      // No action needed.
   }

   /**
    * Does nothing. This panel is not affected by full version.
    * 
    * @param visible 
    */
   public void updateToFullOrFreeVersion(boolean visible) {
   }
   
   
   /**
    * Returns recipe spec updated by components.
    * 
    * @return recipe spec
    */
   private RecipeSpec getUpdatedRecipeSpec() {
      // Get recipe spec from parameters panel
      return parametersPanel.getRecipeSpec();
   }

   /**
    * Initializes components.
    */
   private void initComponents() {
      // Create layout.
      setLayout(new BorderLayout());

      // Create parameters panel
      parametersPanel = new SearchParamsPanel();
      add(parametersPanel,BorderLayout.CENTER);
      
      // Create buttons
      findButton = new JButton();
      findButton.setMnemonic(KeyEvent.VK_F);
      ActionListener listener1 = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            findButtonActionPerformed(e);
         }
      };
      findButton.addActionListener(listener1);
      resetButton = new JButton();
      resetButton.setMnemonic(KeyEvent.VK_R);
      resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            resetButtonActionPerformed(e);
         }
      });
      cancelButton = new JButton();
      cancelButton.setMnemonic(KeyEvent.VK_C);
      ActionListener listener2 = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cancelButtonActionPerformed(e);
         }
      };
      cancelButton.addActionListener(listener2);

      // Add buttons at bottom.
      add(FrameTools.createButtonPanel(findButton,resetButton,cancelButton),BorderLayout.SOUTH);
      
      // Add shortcuts
      registerKeyboardAction(listener1, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      registerKeyboardAction(listener2, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
   }


   //
   // Listeners.
   //
   
   private void findButtonActionPerformed(ActionEvent evt) {
      controller.handleFindRecipesGesture(getUpdatedRecipeSpec());
   }


   private void resetButtonActionPerformed(ActionEvent evt) {
      // Refresh panel with a new recipe spec
      rs = new RecipeSpec();
      refresh();
   }

   
   private void cancelButtonActionPerformed(ActionEvent evt) {
      // Pass updated recipe spec to controller.
      controller.handleCancelFindRecipesGesture(getUpdatedRecipeSpec());
      // Include log message to explain cancel
      logger.info(lang.getString("Search_canceled"));
   }
   
}
