package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The "Main view panel".
 *
 */
public class MainViewPanel extends JPanel implements RaldaFenPanel,
        ScrollService {
    private static ResourceBundle lang = ResourceBundle.getBundle("lang");
    private RaldaFenGui gui;
    private boolean isCompactView = false;
    
    private Recipe curRecipe;
    private int curRecipeIndex;
    
    //Popups.
    private JPopupMenu popupMenu;
    private JMenuItem markMenuItem;
    private JMenuItem unmarkMenuItem;
    private JMenuItem editMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem showDescMenuItem;
    private JSeparator descSeparator;
    private JMenuItem saveRecipesMenuItem;
    private JPopupMenu descPopupMenu;
    private JMenuItem printMenuItem;
    
    private Controller controller;
    private Logger logger;
    //active tables
    private JTable jMainTable;
    private JTable jOnlyMarkedTable;
    private JTable jSearchResultsTable;
    private JTable jRecentlyAddedTable;
    private JTable jMenuTable;
    private JPanel mainTablePanel;
    
    //column models
    private XTableColumnModel mainColumnModel;
    private XTableColumnModel onlyMarkedColumnModel;
    private XTableColumnModel searchResultsColumnModel;
    private XTableColumnModel recentlyAddedColumnModel;
    private XTableColumnModel menuColumnModel;
    
    //scroll panes
    private JScrollPane allScrollPane;
    private JScrollPane onlyMarkedScrollPane;
    private JScrollPane searchResultsScrollPane;
    private JScrollPane recentlyAddedScrollPane;
    private JScrollPane menuScrollPane;
    private JTabbedPane mainTabbedPane;
    private JLabel waitingLabel;
    private SearchTextField searchTextField;
    private JComboBox searchOptComboBox;

    //field:
    private JRadioButton radio1;
    private JRadioButton radio2;
    private JLabel calLabel;
    private JLabel nameLabel;
    private JLabel name2Label;
    
    //lists:
    private List<Recipe> allList;
    private RaldaFenGui.MySortedList<Integer> markedList;
    private List<Integer> searchList;
    private List<Integer> addedList;
    private List<Recipe> menuList;


    private RecipeSpec findRecipeSpec;

    public void showWaitingLabel(boolean b) {
        waitingLabel.setVisible(b);
        mainTablePanel.setVisible(!b);
    }

    public static String[] headerNames = {"Recipe_number", "Recipe_Selected",
            "Recipe_name", "Recipe_type", "Suitable_for", "Calories",
            "Recipe_cooktime", "Recipe_rating"};
    private boolean moveColumn;
    private void setMoveColumn(boolean b) {
        this.moveColumn = b;
    }

    
    private boolean resizeColumn;
    public void setResizeColumn(boolean b) {
        this.resizeColumn = b;
    }

    private List<String> visibleColsList;
    private int markIndex;    
    private boolean getMoveColumn() {
        return moveColumn;
    }

    private boolean getResizeColumn() {
        return resizeColumn;
    }

    private DescriptionDocPanel descDocPanel;
    private NutritionFactsPanel nutritionFactsPanel;
    private NutrientsPanel nutrientsPanel;
    private JTree jTree;
    //tableModels
    private AllTableModel allModel;
    private OnlyMarkedTableModel onlyMarkedModel;
    private SearchResultsTableModel searchResultsModel;
    private RecentlyAddedTableModel recentlyAddedModel;
    private MenuTableModel menuModel;
    public void setQuickSearch(SearchTextField searchTextField,
            JComboBox searchOptComboBox) {
        this.searchTextField = searchTextField;
        this.searchOptComboBox = searchOptComboBox;
        this.searchTextField.addActionListener(updateQuickSearchListener);
    }
    
    //Listeners
    private ActionListener updateQuickSearchListener;

    //methods:
    private XTableColumnModel getColumnModel(JTable table) {
        if (table == jMainTable) {
            return mainColumnModel;
        } else if (table == jOnlyMarkedTable) {
            return onlyMarkedColumnModel;
        } else if (table == jSearchResultsTable) {
            return searchResultsColumnModel;
        } else if (table == jRecentlyAddedTable) {
            return recentlyAddedColumnModel;
        } else if (table == jMenuTable) {
            return menuColumnModel;
        }
        return null;
    }

    private AbstractTableModel getModel(JTable table) {
        if (table == jMainTable) {
            return allModel;
        } else if (table == jOnlyMarkedTable) {
            return onlyMarkedModel;
        } else if (table == jSearchResultsTable) {
            return searchResultsModel;
        } else if (table == jRecentlyAddedTable) {
            return recentlyAddedModel;
        } else if (table == jMenuTable) {
            return menuModel;
        }
        return null;
    }

    private void toggleMarked(int row) {
        JTable table = getSelectedTable();

        if (table == jMainTable) {
            // In the main table the model row equals the index in allList, so the row is used
            // directly as the value stored in markedList.
            if (markedList.contains(row)) {
                markedList.remove(row);
                controller.handleUnmarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            } else {
                markedList.add(row);
                controller.handleMarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            }
        } else if (table == jOnlyMarkedTable) {
            // In the marked-only table the row is a position within markedList itself, so the
            // positional containsAt/removeAt/addAt methods are used instead of value lookups.
            if (markedList.containsAt(row)) {
                markedList.removeAt(row);
                controller.handleUnmarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            } else {
                markedList.addAt(row);
                controller.handleMarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            }
        } else if (table == jSearchResultsTable) {
            // rows of this table map to indexes in allList
            int i = searchList.get(row);
            if (markedList.contains(i)) {
                markedList.remove(i);
                controller.handleUnmarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            } else {
                markedList.add(i);
                controller.handleMarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            }
        } else if (table == jRecentlyAddedTable) {
            // Rows of the recently added table map to indexes in allList through addedList, the
            // same way search results do through searchList.
            int i = addedList.get(row);
            if (markedList.contains(i)) {
                markedList.remove(i);
                controller.handleUnmarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            } else {
                markedList.add(i);
                controller.handleMarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            }
        } else if (table == jMenuTable) {
            // Menu rows hold Recipe objects, not indexes, so the recipe is looked up in allList; a
            // recipe not found there (index -1) is neither marked nor unmarked, though the marked
            // count is still logged and the database update is still signalled.
            int i = allList.indexOf(menuList.get(row));
            if (i>=0) {
                if (markedList.contains(i)) {
                    markedList.remove(i);
                    controller.handleUnmarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
                } else {
                    markedList.add(i);
                    controller.handleMarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
                }
            }
        }
        // Runs after every branch, including when no table matched or the menu recipe was not
        // found in allList.
        logMarkedCount();
        controller.handleMarkDatabaseUpdatedGesture(true);
    }

    private void initPopupMenus() {
        //Popup menu for the recipe tables
        popupMenu = new JPopupMenu();
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                updatePopupMenu();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        markMenuItem = FrameTools.createMenuItem();
        markMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                markSelected();
            }
        });
        popupMenu.add(markMenuItem);
        unmarkMenuItem = FrameTools.createMenuItem();
        unmarkMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                unmarkSelected();
            }
        });
        popupMenu.add(unmarkMenuItem);
        popupMenu.add(new JSeparator());
        editMenuItem = FrameTools.createMenuItem();
        editMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                editButtonActionPerformed(e);
            }
        });
        editMenuItem.setIcon(FrameTools.getImageIcon("Edit.png", 10));
        popupMenu.add(editMenuItem);
        deleteMenuItem = FrameTools.createMenuItem();
        deleteMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed(e);
            }
        });
        deleteMenuItem.setIcon(FrameTools.getImageIcon("Delete.png", 10));
        deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        popupMenu.add(deleteMenuItem);
        descSeparator = new JSeparator();
        popupMenu.add(descSeparator);
        showDescMenuItem = FrameTools.createMenuItem();
        showDescMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                controller.handleDescriptionGesture(getCurRecipe(), false, lang);
            }
        });
        popupMenu.add(showDescMenuItem);
        popupMenu.add(new JSeparator());
        saveRecipesMenuItem = FrameTools.createMenuItem();
        saveRecipesMenuItem.setIcon(FrameTools.getImageIcon("Save.png", 16));
        saveRecipesMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveRecipesAsMenuItemActionPerformed(e);
            }
        });
        popupMenu.add(saveRecipesMenuItem);
        
        //Menu for description panel
        descPopupMenu = new JPopupMenu();
        printMenuItem = FrameTools.createMenuItem();
        printMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printMenuItemActionPerformed(evt);
            }
        });
        printMenuItem.setIcon(FrameTools.getImageIcon("Print.png", 16));
        descPopupMenu.add(printMenuItem);
    }

    public void markSelected() {
        JTable table = getSelectedTable();
        // When every row of the table is selected, the whole-table mark action is used instead of
        // passing each row index.
        if (table.getSelectedRowCount()==table.getRowCount()) {
            markAllActionPerformed(table);
        } else {
            markActionPerformed(table, getSelectedTable().getSelectedRows());
        }
    }

    public void unmarkSelected() {
        JTable table = getSelectedTable();
        // Same whole-table shortcut as markSelected, for unmarking.
        if (table.getSelectedRowCount()==table.getRowCount()) {
            unmarkAllActionPerformed(table);
        } else {
            unmarkActionPerformed(table, getSelectedTable().getSelectedRows());
        }
    }

    private void updatePopupMenu() {
        // Despite its name, this is true only when exactly one row is selected; edit and
        // show-description act on a single current recipe, so they are hidden for zero or several
        // selected rows.
        boolean anySelectedRows = getSelectedTable().getSelectedRowCount()==1;
        markMenuItem.setVisible(true);
        unmarkMenuItem.setVisible(true);
        editMenuItem.setVisible(true);
        deleteMenuItem.setVisible(true);
        showDescMenuItem.setVisible(true);
        descSeparator.setVisible(true);
        if (!anySelectedRows) {
            editMenuItem.setVisible(false);
            showDescMenuItem.setVisible(false);
            descSeparator.setVisible(false);
        }
    }

    public void updateSelectHeader() {
        JTable table = getSelectedTable();
        // Skipped when the table has no columns, because the select column could not be looked up.
        if (table.getColumnModel().getColumnCount()>0) {
            TableColumn select = getColumnModel(table)
                    .getColumnByModelIndex(markIndex);
            // The header checkbox is shown as checked only when all rows are marked and the table
            // is not empty; an empty table always shows it unchecked.
            if (getMarkedCount(table)==table.getRowCount() && table.getRowCount()!=0) {
                select.setHeaderValue(true);
            } else {
                select.setHeaderValue(false);
            }
            table.getTableHeader().repaint();
        }
    }

    public JTable getSelectedTable() {
        Component c = mainTabbedPane.getSelectedComponent();
        if (c==allScrollPane) return jMainTable;
        if (c==onlyMarkedScrollPane) return jOnlyMarkedTable;
        if (c==searchResultsScrollPane) return jSearchResultsTable;
        if (c==recentlyAddedScrollPane) return jRecentlyAddedTable;
        if (c==menuScrollPane) return jMenuTable;
        return null;
    }

    public void addColumn(String header) {
        // Column moving and resizing are switched off while columns are made visible in all five
        // tables, and switched back on afterwards.
        setMoveColumn(false);
        setResizeColumn(false);
        addColumn(jMainTable, header);
        addColumn(jOnlyMarkedTable, header);
        addColumn(jSearchResultsTable, header);
        addColumn(jRecentlyAddedTable, header);
        addColumn(jMenuTable, header);
        setMoveColumn(true);
        setResizeColumn(true);

        // The guard keeps visibleColsList free of duplicates when a column is shown more than
        // once.
        if (!visibleColsList.contains(header))
            visibleColsList.add(header);
    }

    public void addColumn(JTable table, String header) {
        XTableColumnModel model = getColumnModel(table);
        // A header name is matched to its model index through headerNames, so a column's model
        // index must match its position in that array; an unknown header changes nothing.
        for (int i=0; i<headerNames.length; i++) {
            if (header.equals(headerNames[i])) {
                model.setColumnVisible(
                        model.getColumnByModelIndex(i), true);
            }
        }
    }

    public void removeColumn(String header) {
        removeColumn(jMainTable, header);
        removeColumn(jOnlyMarkedTable, header);
        removeColumn(jSearchResultsTable, header);
        removeColumn(jRecentlyAddedTable, header);
        removeColumn(jMenuTable, header);
        // Only the first occurrence is removed; the add path never stores duplicates.
        visibleColsList.remove(header);
    }

    public void removeColumn(JTable table, String header) {
        XTableColumnModel model = getColumnModel(table);
        for (int i=0; i<headerNames.length; i++) {
            if (header.equals(headerNames[i])) {
                model.setColumnVisible(
                        model.getColumnByModelIndex(i), false);
            }
        }
    }

    public void setCompactTableView() {
        PropertiesBean.setProperty("raldafen.gui.mainView.isCompactView", true);
        refreshTableView();
    }

    public void setNormalTableView() {
        PropertiesBean.setProperty("raldafen.gui.mainView.isCompactView", false);
        refreshTableView();
    }

    private void refreshTableView() {
        // The stored property is read back instead of being passed in, so the row height always
        // follows the saved setting; the default is the normal view.
        isCompactView = PropertiesBean.getProperty("raldafen.gui.mainView.isCompactView", false);
        gui.updateTableViewMenuItems(isCompactView);
        if (isCompactView) {
            // Compact rows are 25 pixels high and normal rows 70, applied the same way to all five
            // tables.
            jMainTable.setRowHeight(25);
            jOnlyMarkedTable.setRowHeight(25);
            jSearchResultsTable.setRowHeight(25);
            jRecentlyAddedTable.setRowHeight(25);
            jMenuTable.setRowHeight(25);
        } else {
            jMainTable.setRowHeight(70);
            jOnlyMarkedTable.setRowHeight(70);
            jSearchResultsTable.setRowHeight(70);
            jRecentlyAddedTable.setRowHeight(70);
            jMenuTable.setRowHeight(70);
        }
    }

    //Gestures:

    public void newButtonActionPerformed(ActionEvent evt) {
        controller.handleNewRecipeGesture();
    }

    public void editButtonActionPerformed(AWTEvent evt) {
        controller.handleEditRecipeGesture(curRecipe);
    }

    public void findButtonActionPerformed(ActionEvent evt) {
        logger.info(lang.getString("Search_mode"));
        controller.handleSearchGesture(findRecipeSpec);
    }

    public void showDescriptionActionPerformed() {
        if (curRecipe!=null) {
            if (descDocPanel.isVisible()==false) {
                descDocPanel.setVisible(true);
            }
            updateDescriptionAndCaloriesLabel(curRecipe, false);
        } else {
            descDocPanel.setVisible(false);
            calLabel.setText("- "+lang.getString("kcal"));
        }
    }

    public void updateDescriptionAndCaloriesLabel(boolean lockRecipeInfoInvocation) {
        int property =
                PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
        // An amount-per value of 0 selects radio1 and 1 selects radio2; any other value leaves the
        // radio buttons as they are.
        if (property==0) radio1.setSelected(true);
        else if (property==1) radio2.setSelected(true);
        // Passes false for changeAmount so that reloading the setting does not report an amount
        // change back to the controller.
        updateDescriptionAndCaloriesLabel(curRecipe, lockRecipeInfoInvocation, false);
    }

    private void updateDescriptionAndCaloriesLabel(
            Recipe rec, boolean lockRecipeInfoInvocation) {
        // The rec parameter is ignored and curRecipe is used, with changeAmount set to true.
        updateDescriptionAndCaloriesLabel(curRecipe, lockRecipeInfoInvocation, true);
    }

    private void updateDescriptionAndCaloriesLabel(
            final Recipe rec, boolean lockRecipeInfoInvocation, boolean changeAmount) {
        NutritionFactsBean nuts = null;
        if (rec==null) {
            descDocPanel.display(null);
            nameLabel.setText("");
            name2Label.setText("");
            nutritionFactsPanel.display(null);
            nutrientsPanel.display(null);
        } else {
            // radio1 maps to nutrition facts set 0 and radio2 to set 1; if neither is selected,
            // nuts stays null and the calorie label shows "-".
            if (radio1.isSelected()) {
                nuts = rec.getNutritionFacts(0);
            } else if (radio2.isSelected()) {
                nuts = rec.getNutritionFacts(1);
            }
            if (changeAmount) {
                if (radio1.isSelected()) {
                    controller.handleChangeAmountPerGesture(0);
                } else if (radio2.isSelected()) {
                    controller.handleChangeAmountPerGesture(1);
                }
            }
            // When locked, the description panel is updated directly, and only if nutrition facts
            // exist; otherwise the scroll update is deferred to a later event-dispatch turn.
            if (lockRecipeInfoInvocation) {
                if (nuts!=null) {
                    descDocPanel.display(nuts);
                }
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateScrollPane(rec);
                    }
                });
            }
            nameLabel.setText(rec.getName());
            name2Label.setText(rec.getName());

            nutritionFactsPanel.display(rec);
            nutrientsPanel.display(rec);
        }
        if (nuts==null) {
            calLabel.setText("- "+lang.getString("kcal"));
        } else {
            // Rounds to the nearest whole calorie by adding 0.5 before truncating, e.g. 249.5
            // becomes 250 and 249.4 becomes 249; this rounds correctly only for non-negative
            // values.
            calLabel.setText((int)(nuts.getCal()+0.5)+
                    " "+lang.getString("kcal"));
        }
        // All tables and the tree are repainted because the current recipe can be highlighted in
        // any of them.
        jMainTable.repaint();
        jOnlyMarkedTable.repaint();
        jSearchResultsTable.repaint();
        jRecentlyAddedTable.repaint();
        jMenuTable.repaint();
        jTree.repaint();
    }

    public void genMenuButtonActionPerformed(ActionEvent evt) {
        List<Recipe> list = getMarkedRecipes();
        logger.info(lang.getString("Generate_menu_from")+" "+list.size()+
                " "+lang.getString("recipes"));
        controller.handleGenerateMenuGesture(list);
    }

    public void deleteButtonActionPerformed(ActionEvent evt) {
        JTable table = getSelectedTable();
        int[] rows = table.getSelectedRows();
        if (rows.length>0) {
            StringBuilder sb = new StringBuilder("");
            List<Recipe> list = new ArrayList<Recipe>();
            Recipe rec;
            int i=0;
            // count starts at the number of selected rows and is reduced for each listed name, so
            // it ends as the number not listed; e.g. 13 rows give 10 listed names and count 3.
            int count=rows.length;
            for (int row : rows) {
                rec = getRecipeAt(table, row);
                list.add(rec);
                // only the first 10 names are listed, the rest is counted
                if (i<10) {
                    sb.append("\n    \"" + rec.getName() + "\"");
                    count--;
                }
                i++;
            }
            // When more than 10 rows are selected, the unlisted remainder is reported through the
            // "more" text; otherwise the list ends with a question mark.
            if (count>0) {
                Formatter formatter = new Formatter();
                sb.append("\n" +formatter.format(
                        lang.getString("Delete_Confirmation_Text_More"), count)
                        + "?");
            } else {
                sb.append("?");
                sb.append("\n");
            }
            String message = "";
            Formatter formatter = new Formatter();
            // A single recipe gets its own message with its name, and the built name list is not
            // used; for several recipes the total count is followed by the list.
            if (list.size()==1) {
                message = formatter.format(
                        lang.getString("Delete_Confirmation_Text_One"),
                        list.get(0).getName()).toString();
            } else {
                message = formatter.format(lang.getString("Delete_Confirmation_Text"),
                        list.size()).toString() + sb;
            }
            // This changes the default locale for every later JOptionPane in the application, not
            // only this dialog.
            JOptionPane.setDefaultLocale(new Locale("ru"));
            int confirm = JOptionPane.showConfirmDialog(
                    new JFrame(), message, lang.getString("Delete_recipe(s)"),
                    JOptionPane.YES_NO_OPTION);
            // Recipes are deleted only after an explicit Yes; No or closing the dialog does
            // nothing.
            if (confirm==JOptionPane.YES_OPTION) {
                controller.handleDeleteRecipesGesture(list);
            }
        }
    }
    
    public void saveRecipesAsMenuItemActionPerformed(ActionEvent evt) {
        controller.handleSaveRecipesAs(getSelectedRecipes());
    }

    public void printMenuItemActionPerformed(ActionEvent evt) {
        try {
            DataTools.printComponent(descDocPanel, null);
            // A success is logged only when printComponent returns without throwing;
            // RaldaFenException is logged as not printed and not rethrown.
            logger.info(String.format(lang.getString("Description_x_printed"), curRecipe.getName()));
        } catch (RaldaFenException e) {
            logger.info(lang.getString("Description_not_printed"));
        }
    }
    
    //navigation
    public void rewindButtonActionPerformed(ActionEvent evt) {
        JTable table = getSelectedTable();
        int rowNumber = 0;
        // An empty table leaves the current recipe unchanged, but focus still moves to the table.
        if (table.getRowCount()!=0) {
            Recipe rec = getRecipeAt(table, rowNumber);
            updateCurrentRecipe(rec, rowNumber);
        }
        table.requestFocusInWindow();
    }

    public void previousButtonActionPerformed(ActionEvent evt) {
        JTable table = getSelectedTable();
        // curRecipeIndex is used as a row of whichever table is selected now, so it assumes the
        // current recipe came from that same table.
        int rowNumber = curRecipeIndex-1;
        // At the first row (index 0) there is no previous recipe, so only focus moves.
        if (curRecipeIndex>0) {
            Recipe rec = getRecipeAt(table, rowNumber);
            updateCurrentRecipe(rec, rowNumber);
        }
        table.requestFocusInWindow();
    }

}
