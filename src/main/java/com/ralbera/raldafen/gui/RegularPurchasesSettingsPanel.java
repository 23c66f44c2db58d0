package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ShoppingListController;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This class creates a panel with regular purchases.
 */
@SuppressWarnings("serial")
public class RegularPurchasesSettingsPanel extends JPanel implements RaldaFenPanel, ShoppingListController {
   private ResourceBundle lang = ResourceBundle.getBundle("lang");
   private Model model;
   private Controller controller;
   @SuppressWarnings("unused")
   private Logger       logger;
   
   // Reference to main GUI.
   @SuppressWarnings("unused")
   private RaldaFenGui gui;
   
   // Regular purchases and a copy of the original list, used for reset.
   private ShoppingList regularPurchases;
   /**
    * Must be a separate copy: if it shared lists or items with regularPurchases, select-all and
    * reset edits would change both and isUpdated would never see a difference.
    */
   private ShoppingList origRegularPurchases;
   
   // Parent
   private SettingsPanel parent;

   // Flags if this class is initialized.
   private boolean initialized = false;
   
   // Scroll panes.
   private JScrollPane regularPurchasesScrollPane;
   
   // Panel for shopping list.
   private ShoppingListListPanel regularPurchasesPanel;

   // Price information.
   private JPanel pricePanel; 
   private JLabel priceLabel;
   private JLabel priceTextLabel;
   
   // Buttons for shopping list.
   private JButton  addButton;
   private JButton  resetButton;
   private JButton  selectAllButton;
   private JButton  deselectAllButton;
   private JButton  importButton;
   private JButton  exportButton;


   /**
    * Default constructor
    */
   public RegularPurchasesSettingsPanel() {
      // Initialize components.
      initComponents();
      // Set only after initComponents, so any callback during construction still sees the panel as
      // uninitialised.
      initialized = true;
   }


   /**
    * Stores parent.
    * 
    * @param frame
    */
   public void setParent(SettingsPanel frame) {
      this.parent = frame;
   }


   /**
    * Registers controller and registers this panel as shopping list controller of the list panel.
    * 
    * @param controller
    */
   public void registerController(Controller controller) {
      this.controller = controller;
      // Must run after setRegularPurchasesPanel; the list panel is null until then and this call
      // would throw.
      regularPurchasesPanel.registerShoppingListController(this);
   }


   /**
    * Registers model.
    * 
    * @param model
    */
   public void registerModel(Model model) {
      this.model = model;
      logger = model.getLogger();
   }


   /**
    * Displays this object.
    * 
    * @param object
    */
   public void display(Object object) {
      if (object instanceof ShoppingList) {
         regularPurchases = (ShoppingList) object;
         // The copy is the baseline for both the reset button and isUpdated; it is taken only
         // here, so an import does not move the baseline and a later reset returns to the list
         // first displayed.
         origRegularPurchases = regularPurchases.copy();
         regularPurchasesPanel.display(object);
         regularPurchasesScrollPane.revalidate();
         regularPurchasesScrollPane.repaint();
         handleResetCurrentItemInShoppingList();
         refreshTotalCost();
      }
      // Else, check for other events
      else if (object instanceof RaldaFenEvent) {
         RaldaFenEvent event = (RaldaFenEvent) object;
         switch (event.getEvent()) {
            case GROCERY_ITEM_SELECTED:
               refreshTotalCost();
               break;
            case IMPORT_REGULAR_PURCHASES:
               // An import has just happened.
               regularPurchases = (ShoppingList) ((RaldaFenEvent) object).getObject();
               regularPurchasesPanel.display(regularPurchases);
               regularPurchasesScrollPane.revalidate();
               regularPurchasesScrollPane.repaint();
               handleResetCurrentItemInShoppingList();
               refreshTotalCost();
               break;
            default:
               break;
         }
      }
      // Refreshes panel.
      refresh();
   }


   /**
    * Refreshes the panel.
    */
   public void refresh() {
   }


   /**
    * Update language.
    * 
    * @param lang
    */
   public void updateLanguage(ResourceBundle lang) {
      this.lang = lang; 

      priceTextLabel.setText(lang.getString("Total_cost"));

      resetButton.setText(lang.getString("Reset"));
      selectAllButton.setText(lang.getString("Select_All"));
      deselectAllButton.setText(lang.getString("Deselect_All"));
      importButton.setText(lang.getString("Import"));
      exportButton.setText(lang.getString("Export"));

      addButton.setToolTipText(lang.getString("Add_grocery_item"));
      resetButton.setToolTipText(lang.getString("Reset_shopping_list"));
      selectAllButton.setToolTipText(lang.getString("Select_All_Groceries_tt"));
      deselectAllButton.setToolTipText(lang.getString("Deselect_All_Groceries_tt"));
      importButton.setToolTipText(lang.getString("Import_Groceries_tt"));
      exportButton.setToolTipText(lang.getString("Export_Groceries_tt"));
   }


   /**
    * Resets layout to default.
    */
   public void resetLayout() {
      setDefaultLayout();
   }


   /**
    * Stores default layout.
    */
   public void storeDefaultLayout() {
      // Not supported.
   }


   /**
    * Sets default layout.
    */
   public void setDefaultLayout() {
   }


   @Override
   public void updateColors() {
    Color color = UIManager.getColor("nimbusLightBackground");
    regularPurchasesScrollPane.getViewport().setBackground(color);
   }


   /**
    * Shows or hides price information depending on version.
    * 
    * @param value
    */
   public void updateToFullOrFreeVersion(boolean value) {
      setDefaultLayout();
      // Both labels are hidden together so the total-cost caption never shows without its value.
      priceLabel.setVisible(value);
      priceTextLabel.setVisible(value);
   }


   /**
    * Requests focus.
    */
   public void requestFocus() {
      super.requestFocus();
   }

   
   /**
    * Resets current item in shopping lists.
    */
   public void handleResetCurrentItemInShoppingList() {
      regularPurchasesPanel.resetCurrentItem();
   }
   
   
   /**
    * Changes currently selected grocery item.
    * 
    * @param item
    */
   public void handleChangeGroceryItem(GroceryItemBean item) {
      controller.handleChangeGroceryItemConstantGroceries(item);
   }
   

   /**
    * Updates shopping list.
    */
   public void handleUpdateShoppingList() {
      controller.handleUpdateRegularPurchases();
   }
   
   
   /**
    * Save currently selected item.
    * 
    * @param item
    */
   public void handleSaveChangedGroceryItem(GroceryItemBean item) {
      controller.handleSaveChangedGroceryItemRegularPurchases(item);
   }

   
   /**
    * Returns regular purchases.
    * 
    * @return shopping list
    */
   public ShoppingList getUpdatedRegularPurchases() {
      return regularPurchases;
   }
   
   
   /**
    * Returns true if list has been modified.
    * 
    * @return true if modified
    */
   public boolean isUpdated() {
      // First check modification of each component
      boolean isModified = regularPurchasesPanel.isModified();
      // Next, check that components still exist.
      if (!isModified) {
         // For each entry of the original list
         for (Entry<Integer, List<GroceryItemBean>> origEntry : origRegularPurchases.getGroceries().entrySet()) {
            // Check if sizes are changed
            if (origEntry.getValue().size() != regularPurchases.getGroceries().get(origEntry.getKey()).size()) {
               // Assumes every key of the original list still exists in the updated list; a key
               // removed (for example by cleanRegularPurchases) makes get return null and this
               // size call throws. New keys added only to the updated list are not checked here.
               return true;
            }
            // Else, check each item
            int j = 0;
            for (GroceryItemBean origItem : origEntry.getValue()) {
               // Items are compared by position, so reordering two items within a group counts as
               // a change even if the set of items is equal.
               GroceryItemBean updatedItem = regularPurchases.getGroceries().get(origEntry.getKey()).get(j);
               // Only group-with-name and the selected flag are compared; other field changes are
               // reported only if the list panel itself flagged them as modified.
               if (!(origItem.getGroupWithName().equals(updatedItem.getGroupWithName())) || (origItem.getSelected() != updatedItem.getSelected())) {
                  isModified = true;
                  break;
               }
               j++;
            }
            if (isModified) {
               break;
            }
         }
      }
      return isModified;
   }

   
   /**
    * Sets modified status.
    * 
    * @param modified
    */
   public void setModified(boolean modified) {
      regularPurchasesPanel.setModified(modified);
   }
   
   
   /**
    * This cleans regular purchases by removing entries with no groceries.
    */
   public void cleanRegularPurchases() {
      // Keys are collected first and removed afterwards because removing from the map while
      // iterating its entry set would throw ConcurrentModificationException.
      Map<Integer,List<GroceryItemBean>> groceries = regularPurchases.getGroceries();
      List<Integer> items = new ArrayList<Integer> ();
      for (Map.Entry<Integer,List<GroceryItemBean>> e : groceries.entrySet()) {
         if (e.getValue().isEmpty()) {
            items.add(e.getKey());
         }
      }
      for (Integer i : items) {
         groceries.remove(i);
      }
   }
   
   
   /**
    * Refresh panel to update regular purchases.
    */
   public void refreshRegularPurchases() {
      // Update total costs
      refreshTotalCost();
      // Display regular purchases.
      regularPurchasesPanel.display(regularPurchases);
      // Revalidate scroll panes
      regularPurchasesScrollPane.revalidate();
      regularPurchasesScrollPane.repaint();
      // Reset current grocery item, if needed.
      handleResetCurrentItemInShoppingList();
   }
   
   
   /**
    * Add panel to scroller and display.
    * 
    * @param regularPurchasesPanel
    */
   public void setRegularPurchasesPanel(ShoppingListListPanel regularPurchasesPanel) {
      this.regularPurchasesPanel = regularPurchasesPanel;
      regularPurchasesScrollPane.setViewportView(regularPurchasesPanel);
   }
   
   
   /**
    * Initializes components.
    */
   private void initComponents() {
      // Create panel
      setLayout(new BorderLayout());
      // Create top panel with buttons
      add(getTopButtonsPanel(), BorderLayout.NORTH);
      // Add menu panel.
      add(getRegularPurchasesControlPanel(), BorderLayout.SOUTH);
      // Create scroller for main table. Scroller is modified later when components are set.
      regularPurchasesScrollPane = new JScrollPane();
      // The scroll pane starts empty; setRegularPurchasesPanel later sets its view, and display
      // and refresh calls before that would fail on the null list panel.
      add(regularPurchasesScrollPane, BorderLayout.CENTER);
   }
   
   
   /**
    * Create top panel with buttons for selecting/deselecting all items.
    * 
    * @return panel
    */
   private JPanel getTopButtonsPanel() {
      // Create select/deselect all
      selectAllButton = new JButton();
      selectAllButton.setMnemonic(KeyEvent.VK_S); // Alt-S selects all
      selectAllButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            selectAllButtonActionPerformed(e);
         }
      });
      deselectAllButton = new JButton();
      deselectAllButton.setMnemonic(KeyEvent.VK_D); // Alt-D deselects all
      deselectAllButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { 
            deselectAllButtonActionPerformed(e);
         }
      });
      // Add buttons to select panel
      JPanel selectButtons = FrameTools.createButtonPanel(selectAllButton, deselectAllButton);
      ((FlowLayout)selectButtons.getLayout()).setAlignment(FlowLayout.LEFT);
      // Create import button
      importButton = new JButton();
      importButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            importButtonActionPerformed(e);
         }
      });
      // Create export button
      exportButton = new JButton();
      exportButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            exportButtonActionPerformed(e);
         }
      });
      // Create panel
      JPanel importExportButtons = FrameTools.createButtonPanel(importButton, exportButton);
      JPanel topButtonsPanel = new JPanel(new BorderLayout());
      // Add panels
      topButtonsPanel.add(selectButtons, BorderLayout.WEST);
      topButtonsPanel.add(importExportButtons, BorderLayout.EAST);
      return topButtonsPanel;
   }
   
   
   /**
    * Main panel with buttons found in the lower area of this panel.
    * 
    * @return JPanel with buttons
    */
   private JPanel getRegularPurchasesControlPanel() {
      // Create panel
      JPanel menuPanel = new JPanel(new BorderLayout());
      // Add price panel and add it to outer panel
      pricePanel = new JPanel(new BorderLayout());
      pricePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
      menuPanel.add(pricePanel, BorderLayout.CENTER);
      
      // Create price labels
      priceLabel = new JLabel();
      priceLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
      priceLabel.setHorizontalAlignment(SwingConstants.LEFT);
      priceLabel.setFont(priceLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
      pricePanel.add(priceLabel, BorderLayout.CENTER);
      priceTextLabel = new JLabel();
      priceTextLabel.setBorder(BorderFactory.createEmptyBorder(6, 5, 5, 10));
      pricePanel.add(priceTextLabel, BorderLayout.WEST);
      // Update visibility according to version setting
      priceLabel.setVisible(!PropertiesBean.isFreeVersion());
      priceTextLabel.setVisible(!PropertiesBean.isFreeVersion());
      
      // Create a flow layout that aligns right on a new panel.
      FlowLayout flow = new FlowLayout(FlowLayout.RIGHT);
      flow.setHgap(0);
      flow.setVgap(0);
      JPanel gridPanel = new JPanel(new GridBagLayout());
      GridBagConstraints cons = new GridBagConstraints();
      JPanel panel = new JPanel(flow);
      gridPanel.add(panel, cons);
      
      // Get empty border
      Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      
      // Add icon for add button
      addButton = new JButton();
      addButton.setBorder(emptyBorder);
      addButton.setContentAreaFilled(false);
      addButton.setIcon(FrameTools.getImageIcon("Add.png", 10));
      // Shows/Hides border when mouse enters/exits.
      addButton.addMouseListener(new MouseAdapter(){
              public void mouseEntered(MouseEvent evt){
                  addButton.setContentAreaFilled(true);
              }
              public void mouseExited(MouseEvent evt){
                  addButton.setContentAreaFilled(false);
              }
      });
      // Add action listener for button
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addButtonActionPerformed(e);
         }
      });
      panel.add(addButton);
      
      // Add empty space
      JLabel emptyLabel = new JLabel();
      emptyLabel.setPreferredSize(new Dimension(10, 10));
      panel.add(emptyLabel);

      // Add reset
      resetButton = new JButton();
      resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            resetButtonActionPerformed(e);
         }
      });
      panel.add(resetButton);
      
      // Add some space to right for scroll bar
      panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

      // Add panel to outer panel.
      menuPanel.add(gridPanel, BorderLayout.EAST);
      return menuPanel;
   }

   
   /**
    * This method refreshes the total cost for panel.
    */
   public void refreshTotalCost() {
      // If the free version is used, do not show the total cost.
      if (!PropertiesBean.isFreeVersion()) {
         // Calculate total and update label.
         Double cost = MenuTools.calculateTotalCosts(regularPurchases,true);
         // A null total is shown as "-" rather than 0, keeping "no computable cost" distinct from
         // a zero cost.
         if (cost == null) {
            priceLabel.setText("-");
         }
         else {
            // The cost is rounded to a whole number before display, e.g. 12.5 becomes "13 " plus
            // the currency and 12.49 becomes "12 ".
            priceLabel.setText(Math.round(cost) + " " + model.getCurrency());
         }
      }
   }

   
   /**
    * Method that refreshes shopping list.
    * 
    * @param groceryItem
    */
   public void refreshShoppingList(GroceryItemBean groceryItem) {
      // Refresh bottom panel components
      handleResetCurrentItemInShoppingList();
      // Refresh regular purchases component
      regularPurchasesPanel.display(groceryItem);
      refreshTotalCost();
      // Revalidate main panel
      regularPurchasesScrollPane.revalidate();
      regularPurchasesScrollPane.repaint();
   }


   //
   // Action listeners
   //
   
   /**
    * Event handler for reset button
    * 
    * @param evt ActionEvent
    */
   private void resetButtonActionPerformed(ActionEvent evt) {
      // Get regular purchases list and reset it to original
      regularPurchases = origRegularPurchases.copy();
      refreshRegularPurchases();
   }
   

   /**
    * Event handler for add button
    * 
    * @param evt ActionEvent
    */
   private void addButtonActionPerformed(ActionEvent evt) {
      GroceryItemBean groceryItem = new GroceryItemBean();
      // New items start selected, so once saved they count toward the total cost straight away.
      groceryItem.setSelected(true);
      handleChangeGroceryItem(groceryItem);
   }

   
   /**
    * Event handler for select all button
    * 
    * @param evt ActionEvent
    */
   private void selectAllButtonActionPerformed(ActionEvent evt) {
      // Change status to selected
      setAllSelected(true);
   }

   
   /**
    * Event handler for deselect all button
    * 
    * @param evt ActionEvent
    */
   private void deselectAllButtonActionPerformed(ActionEvent evt) {
      // Change status to not selected
      setAllSelected(false);
   }


   /**
    * Event handler for select all/deselect all button
    * 
    * @param selected Sets selected flag for items in table
    */
   private void setAllSelected(boolean selected) {
      // Get data from shopping list and set state
      Map<Integer, List<GroceryItemBean>> groceries = regularPurchases.getGroceries();
      Iterator<Entry<Integer, List<GroceryItemBean>>> pIterator = groceries.entrySet().iterator();
      while (pIterator.hasNext()) {
         Iterator<GroceryItemBean> iterator = pIterator.next().getValue().iterator();
         while (iterator.hasNext()) {
            GroceryItemBean groceryItem = iterator.next();
            groceryItem.setSelected(selected);
         }
      }
      // Redraw table
      regularPurchasesPanel.refresh();
      // Revalidate panel
      regularPurchasesScrollPane.revalidate();
      regularPurchasesScrollPane.repaint();
      // Call item selected gesture to refresh total cost.
      controller.handleGroceryItemSelectedGesture();
   }


   /**
    * Event handler for import of groceries.
    * 
    * @param evt ActionEvent
    */
   private void importButtonActionPerformed(ActionEvent evt) {
      FileContents contents = DataTools.openFile(this, "regularPurchases.json", "json", lang.getString("Import_Groceries_tt"));
      // Call controller to import groceries
      if (contents != null) {
         controller.handleImportRegularPurchasesGesture(contents);
         // Marked modified right after the import is handed to the controller, because the
         // imported list may equal the baseline item by item and isUpdated would otherwise report
         // no change.
         setModified(true);
      }
   }
   
   
   /**
    * Event handler for export of groceries.
    * 
    * @param evt ActionEvent
    */
   private void exportButtonActionPerformed(ActionEvent evt) {
      // Get number of servings
      float numberOfGroceries = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4.0f);
      // Get bytes to save
      byte[] bytes = (byte[]) DatabaseFactory.createLatestRegularPurchasesDatabase(getUpdatedRegularPurchases(), numberOfGroceries);
      // Save to file
      DataTools.saveTextToFile(this, "regularPurchases.json", bytes, "json", lang.getString("Export_Groceries_tt"), false);
   }
}
