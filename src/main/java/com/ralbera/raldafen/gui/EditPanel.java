/*
 * Swing panel that lets the user add or edit a recipe. It hosts an input form supplied from
 * outside and two alternative button rows: Update/Preview/Reset/Cancel for a recipe the model
 * already holds, and Add/Preview/Reset/Cancel for one it does not. display stores the recipe, and
 * refresh asks the model by id whether it exists so it can choose which row to show. Button
 * actions read the edited recipe back from the input panel and pass it to controller gestures.
 * setInputPanel, registerController and registerModel must all run before the buttons work, and
 * Escape and Enter are bound for the whole window.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Form used to add and edit the recipes
 */

public class EditPanel extends JPanel implements RaldaFenPanel {

   /**
    * Default size in pixels, passed through FrameTools.getCorrectDimension by setDefaultLayout,
    * which narrows the width for the free version.
    */
   public static final int DEFAULT_WIDTH = 900;
   public static final int DEFAULT_HEIGHT = 780;
   /**
    * Every label, tooltip and log message reads from this bundle, so updateLanguage replaces it
    * before relabelling.
    */
   private ResourceBundle L = ResourceBundle.getBundle("lang");
   private Model model;
   private Controller controller;
   private Logger logger;

   /**
    * Holds the recipe last passed to display and stays null until then; Reset reloads it into the
    * form, and Cancel logs its name.
    */
   private Recipe currentRecipe;
   private InputPanel inputPanel;
   private JButton addButton;
   private JButton updateButton;
   private JButton previewButton;
   private JButton resetButton;
   private JButton cancelButton;
   private JButton previewButton2;
   private JButton resetButton2;
   private JButton cancelButton2;
   private JPanel buttonsPanel1;
   private JPanel buttonsPanel2;

   /**
    * Panel for the process of editing and adding recipes
    */

   public EditPanel() {
      setLayout(new BorderLayout());
      // ------------- Add button ------------------------------------------------------------------------------------------------------------------------

      addButton = new JButton(L.getString("Add"));
      addButton.setMnemonic(KeyEvent.VK_A);
      addButton.setToolTipText(L.getString("Add_recipe"));
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // The recipe is read before putGroceries runs; after the add gesture, the same
            // null/null/false update call that Cancel uses to leave without saving is made.
            Recipe newRecipe = inputPanel.getRecipe();
            inputPanel.putGroceries();
            controller.handleAddRecipeGesture(newRecipe);
            controller.handleUpdateRecipeGesture(null, null, false);
            logger.info(String.format(L.getString("Recipe_added"), newRecipe.getName()));
         }
      });
      addButton.setIcon(FrameTools.getImageIconOptional("Add.png", 16));

      // ------------- Update button ----------------------------------------------------------------------------------------------------------------------

      updateButton = new JButton(L.getString("Update"));
      updateButton.setMnemonic(KeyEvent.VK_U);
      updateButton.setToolTipText(L.getString("Update_recipe"));
      // Kept in a final variable so that the Enter binding below can call it directly.
      final ActionListener updateAction = new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            updateRecipe();
         }
      };
      updateButton.addActionListener(updateAction);

      // ------------- Preview button ----------------------------------------------------------------------------------------------------------------------

      previewButton = new JButton(L.getString("Preview"));
      previewButton.setMnemonic(KeyEvent.VK_P);
      previewButton.setToolTipText(L.getString("Preview_recipe"));
      // A single listener is shared by both Preview buttons and forwards to
      // previewButtonActionPerformed.
      final ActionListener previewAction = new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            previewButtonActionPerformed(actionEvent);
         }
      };
      previewButton.addActionListener(previewAction);

      // ------------- Reset button -----------------------------------------------------------------------------------------------------------------------

      resetButton = new JButton(L.getString("Reset"));
      resetButton.setMnemonic(KeyEvent.VK_R);
      resetButton.setToolTipText(L.getString("Reset_recipe"));
      // Reset calls refresh, which puts currentRecipe back into the input panel and re-chooses the
      // visible row.
      resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            refresh();
         }
      });

      // ------------- Cancel button ----------------------------------------------------------------------------------------------------------------------

      cancelButton = new JButton(L.getString("Cancel"));
      cancelButton.setMnemonic(KeyEvent.VK_C);
      cancelButton.setToolTipText(L.getString("Close_window"));
      // Shared by both Cancel buttons and by Escape.
      final ActionListener cancelAction = new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // With unsaved changes there are three outcomes: Yes saves through updateRecipe, No
            // leaves without saving, and Cancel or closing the dialog sends nothing to the
            // controller but still logs "not updated".
            boolean isDataUpdated = false;
            if (inputPanel.isRecipeChanged()) {
               // The dialog is parented to a fresh JFrame rather than to this panel's window.
               int updateFailedOption = JOptionPane.showConfirmDialog(new JFrame(), L.getString("Update_Changed_Confirmation_Text"),
                  L.getString("Update_recipe"), JOptionPane.YES_NO_CANCEL_OPTION);

               if (updateFailedOption == JOptionPane.YES_OPTION) {
                  updateRecipe();
                  isDataUpdated = true;
               } else if (updateFailedOption == JOptionPane.NO_OPTION) {
                  controller.handleUpdateRecipeGesture(null, null, false);
               }
            } else {
               controller.handleUpdateRecipeGesture(null, null, false);
            }
            if (isDataUpdated) {
               logger.info(String.format(L.getString("Recipe_updated"), inputPanel.getRecipe().getName()));
            } else {
               logger.info(String.format(L.getString("Recipe_not_updated"), currentRecipe.getName()));
            }
         }
      };
      cancelButton.addActionListener(cancelAction);

      // ------------- Preview button2 ----------------------------------------------------------------------------------------------------------------------

      previewButton2 = new JButton(L.getString("Preview"));
      // It reuses the mnemonic of previewButton, but refresh shows only one of the two rows at a
      // time.
      previewButton2.setMnemonic(KeyEvent.VK_P);
      previewButton2.setToolTipText(L.getString("Preview_recipe"));
      previewButton2.addActionListener(previewAction);

      // ------------- Reset button2 -----------------------------------------------------------------------------------------------------------------------

      resetButton2 = new JButton(L.getString("Reset"));
      resetButton2.setMnemonic(KeyEvent.VK_R);
      resetButton2.setToolTipText(L.getString("Reset_recipe"));
      resetButton2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            refresh();
         }
      });

      // ------------- Cancel button2 ----------------------------------------------------------------------------------------------------------------------

      cancelButton2 = new JButton(L.getString("Cancel"));
      cancelButton2.setMnemonic(KeyEvent.VK_C);
      cancelButton2.setToolTipText(L.getString("Close_window"));
      cancelButton2.addActionListener(cancelAction);

      // ----------------------------------------------------------------------------------------------------------------------------------------------------

      FlowLayout flowLayout1 = new FlowLayout();
      flowLayout1.setAlignment(FlowLayout.RIGHT);
      // A right-aligned container holds both button rows; only the row that refresh picks is
      // visible.
      final JPanel jPanel1 = new JPanel(flowLayout1);
      buttonsPanel1 = FrameTools.createButtonPanel(
         updateButton,
         previewButton,
         resetButton,
         cancelButton
      );
      buttonsPanel2 = FrameTools.createButtonPanel(
         addButton,
         previewButton2,
         resetButton2,
         cancelButton2
      );

      jPanel1.add(buttonsPanel1);
      jPanel1.add(buttonsPanel2);
      // The Add row starts hidden, so the Update row shows until refresh decides otherwise.
      buttonsPanel2.setVisible(false);

      add(jPanel1, BorderLayout.SOUTH);

      // ----------------------------------------------------------------------------------------------------------------------------------------------------

      registerKeyboardAction(
         cancelAction,
         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
         JPanel.WHEN_IN_FOCUSED_WINDOW
      );
      // Enter runs Add when a new recipe shows the Add set, and Update otherwise.
      registerKeyboardAction(
         new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
               // Add goes through doClick, which fires the button's listener, while Update calls
               // the stored listener directly.
               if (buttonsPanel2.isVisible())
                  addButton.doClick();
               else
                  updateAction.actionPerformed(actionEvent);
            }
         },
         KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
         JPanel.WHEN_IN_FOCUSED_WINDOW
      );
   }

   /**
    * Every button action calls this controller, so it must be registered before the user clicks
    * anything.
    */
   public void registerController(Controller controller) {
      this.controller = controller;
   }

   public void registerModel(Model model) {
      this.model = model;
      // The logger comes from the model; the refresh that follows needs the model to look up the
      // recipe id.
      logger = model.getLogger();
      refresh();
   }

   public void display(Object object) {
      // Objects that are not a Recipe are ignored, and the current recipe and buttons stay as they
      // were.
      if (object instanceof Recipe) {
         currentRecipe = (Recipe) object;
         refresh();
      }
   }

   /**
    * Display the InputPanel for a recipe.
    */

   public void refresh() {
      try {
         // If the model finds no recipe with this id, the recipe counts as new and the Add row
         // shows; if the id is found, the Update row shows.
         boolean isNew = model.getRecipeById(currentRecipe.getId()) == null;
         inputPanel.setNew(isNew);
         inputPanel.setRecipe(currentRecipe);
         buttonsPanel1.setVisible(!isNew);
         buttonsPanel2.setVisible(isNew);
      } catch (Throwable t) {
         buttonsPanel1.setVisible(true);
         buttonsPanel2.setVisible(false);
      }
   }

   @Override
   public void updateLanguage(ResourceBundle resourceBundle) {
      // The new bundle is also pushed to the input panel, so its texts change together with the
      // buttons.
      L = resourceBundle;
      inputPanel.updateLanguage(resourceBundle);
      updateButton.setText(L.getString("Update"));
      previewButton.setText(L.getString("Preview"));
      resetButton.setText(L.getString("Reset"));
      cancelButton.setText(L.getString("Cancel"));
      previewButton2.setText(L.getString("Preview"));
      resetButton2.setText(L.getString("Reset"));
      cancelButton2.setText(L.getString("Cancel"));
      updateButton.setToolTipText(L.getString("Update_recipe"));
      previewButton.setToolTipText(L.getString("Preview_recipe"));
      resetButton.setToolTipText(L.getString("Reset_recipe"));
      cancelButton.setToolTipText(L.getString("Close_window"));
      previewButton2.setToolTipText(L.getString("Preview_recipe"));
      resetButton2.setToolTipText(L.getString("Reset_recipe"));
      cancelButton2.setToolTipText(L.getString("Close_window"));
      this.repaint();
   }

   @Override
   public void resetLayout() {
      // Resetting only re-applies the default preferred size.
      setDefaultLayout();
   }

   /**
    * Nothing is stored here, because setDefaultLayout recomputes the size from constants each
    * time.
    */
   @Override
   public void storeDefaultLayout() {
   }

   @Override
   public void setDefaultLayout() {
      // For example, the full version asks for 900x780, while the free version asks for 650x780
      // before getCorrectDimension adjusts it.
      int width = DEFAULT_WIDTH;
      if (PropertiesBean.isFreeVersion())
         width -= 250;
      setPreferredSize(FrameTools.getCorrectDimension(width, DEFAULT_HEIGHT));
   }

   @Override
   public void updateColors() {
   }

   @Override
   public void updateToFullOrFreeVersion(boolean isFullVersion_) {
      // The flag is not read; the width is recomputed from PropertiesBean.isFreeVersion.
      setDefaultLayout();
   }

   @Override
   public void requestFocus() {
      // Focus is then passed on to the input panel so the user can type right away.
      super.requestFocus();
      inputPanel.requestFocus();
   }

   public void setInputPanel(InputPanel inputPanel_) {
      inputPanel = inputPanel_;
      // The form takes the centre of the BorderLayout, and the buttons stay at the bottom.
      add(inputPanel, BorderLayout.CENTER);
   }

   private void updateRecipe() {
      // When the recipe has no nutrition facts and FrameTools.addIngredients returns true, the
      // form switches to its "ingredients" view and nothing is saved; otherwise the groceries are
      // put and the update gesture is sent.
      Recipe modifiedRecipe = inputPanel.getRecipe();

      // Validate if recipes' ingredients were entered

      if (modifiedRecipe.getNutritionFacts() == null) {
         if (FrameTools.addIngredients()) {
            inputPanel.display("ingredients");
            return;
         }
      }

      inputPanel.putGroceries();
      // Both the originally displayed recipe and the edited one are passed, with true as the third
      // argument.
      controller.handleUpdateRecipeGesture(currentRecipe, modifiedRecipe, true);
      logger.info(String.format(L.getString("Recipe_updated"), modifiedRecipe.getName()));
   }

   public void previewButtonActionPerformed(ActionEvent actionEvent) {
      // The preview uses the recipe as currently edited, not the stored one, together with the
      // active language bundle.
      controller.handleDescriptionGesture(inputPanel.getRecipe(), true, L);
   }

}
