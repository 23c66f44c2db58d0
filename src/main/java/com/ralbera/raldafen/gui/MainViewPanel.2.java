package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Central panel showing the recipe tables, the description area and the category and tag clouds;
 * it rebuilds its tables from the model whenever display(Object) is called.
 */
public class MainViewPanel extends JPanel implements RaldaFenPanel, ScrollService {

    private static ResourceBundle lang = ResourceBundle.getBundle("lang");

    private Model model;
    private RaldaFenGui gui;

    private XTableColumnModel mainColumnModel;

    private List<String> visibleColsList;

    private List<Recipe> allList; // list with all shown recipes

    private List<Integer> searchList;
    private List<Integer> addedList;

    private List<String> markedIdList;

    private Recipe curRecipe;

    private int curRecipeIndex;

    private boolean curRecipeUpdated;

    private TableSorter allSorter;
    private TableSorter onlyMarkedSorter;
    private TableSorter searchResultsSorter;
    private TableSorter recentlyAddedSorter;
    private TableSorter menuSorter;

    private List<Recipe> searchRecipes;
    private List<Recipe> addedRecipes;

    private NutrientsPanel nutrientsPanel;

    private boolean changeFocus = true;
    private boolean tableWasVisible = false;

    private JLabel waitingLabel;
    private JLabel ingLabel;
    private JLabel treeLabel;
    private JLabel tagsLabel;

    private JTabbedPane mainTabbedPane;
    private JScrollPane allScrollPane;
    private JScrollPane searchResultsScrollPane;
    private JScrollPane recentlyAddedScrollPane;
    private JScrollPane menuScrollPane;
    private JTable jMainTable;
    private JTable jOnlyMarkedTable;

    private JMenuItem editMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenuItem showDescMenuItem;
    private JMenuItem saveRecipesMenuItem;
    private JMenuItem printMenuItem;
    private JMenuItem markMenuItem;
    private JMenuItem unmarkMenuItem;

    private JPanel descriptionPanel;
    private JTabbedPane descTabbedPane;
    private JSplitPane categorySplitPane;
    private JSplitPane tagsSplitPane;

    private SearchTextField searchTextField;
    private JComboBox searchOptComboBox;

    private JButton fastForwardButton;
    private JButton nextButton;
    private JButton previousButton;
    private JButton rewindButton;

    private JRadioButton radio1;
    private JRadioButton radio2;

    private JLabel calLabel;

    private ActionListener updateQuickSearchListener;

    /**
     * Dispatches on the argument type: null reloads everything, a List shows search results, a
     * Recipe reloads and selects it, an Integer[] reloads and keeps the search and added tabs, and
     * an RaldaFenEvent is handled per event kind.
     */
    @Override
    public void display(Object object) {
        try {
            // A full reset: both extra tabs are dropped and their backing lists emptied before the
            // recipes are reloaded from the model.
            if (object == null) {
                allList.clear();
                addedList.clear();
                searchList.clear();
                addedRecipes.clear();

                if (searchRecipes != null) {
                    searchRecipes.clear();
                }

                // allList must be refilled before any sorter is reallocated, because the sorters
                // and the index lists point into allList by position.
                allList.addAll(model.getAllRecipes());

                updateMarkedList(allList);
                updateSelectHeader();

                // Each sorter is reallocated and told the data changed before sort(null) runs, so
                // sorting works on index arrays that match the new list sizes.
                allSorter.reallocateIndexes();
                allSorter.fireTableDataChanged();

                onlyMarkedSorter.reallocateIndexes();
                onlyMarkedSorter.fireTableDataChanged();

                searchResultsSorter.reallocateIndexes();
                searchResultsSorter.fireTableDataChanged();

                recentlyAddedSorter.reallocateIndexes();
                recentlyAddedSorter.fireTableDataChanged();

                menuSorter.reallocateIndexes();
                menuSorter.fireTableDataChanged();

                // Removing the tabs is a no-op when they are not shown, so this is safe to run on
                // every reset.
                mainTabbedPane.remove(searchResultsScrollPane);
                mainTabbedPane.remove(recentlyAddedScrollPane);

                allSorter.sort(null);
                onlyMarkedSorter.sort(null);
                menuSorter.sort(null);

                mainTabbedPane.setSelectedComponent(allScrollPane);
                // The first visible row is chosen through the sorter, because row 0 of the view
                // may not be element 0 of allList once sorted.
                if (allList.size() > 0) {
                    int row = 0;
                    updateCurrentRecipe(allList.get(allSorter.getModelRow(row)), row);
                } else {
                    // With no recipes, -1 marks that nothing is selected.
                    updateCurrentRecipe(null, -1);
                }

                updateCloud();
                updateTagsCloud();
            } else if (object instanceof List) {
                // searchList holds positions in allList rather than recipes, so it is rebuilt from
                // the current allList each time.
                searchList.clear();
                searchList.addAll(getIndexList(allList, (List<Recipe>) object));
                // The caller's list is kept by reference; later reloads filter or patch it in
                // place of copying it first.
                searchRecipes = (List) object;

                searchResultsSorter.reallocateIndexes();
                searchResultsSorter.fireTableDataChanged();
                searchResultsSorter.sort(null);

                showSearchResultsTab();
                updateSelectedTab();

                updateSelectHeader();
            } else if (object instanceof Recipe) {
                // The recipe is selected only when it is still found after the reload; a negative
                // index leaves the current selection unchanged.
                Recipe recipe = (Recipe) object;
                allList.clear();
                allList.addAll(model.getAllRecipes());
                allSorter.reallocateIndexes();
                allSorter.fireTableDataChanged();

                onlyMarkedSorter.reallocateIndexes();
                onlyMarkedSorter.fireTableDataChanged();

                searchResultsSorter.reallocateIndexes();
                searchResultsSorter.fireTableDataChanged();

                recentlyAddedSorter.reallocateIndexes();
                recentlyAddedSorter.fireTableDataChanged();

                menuSorter.reallocateIndexes();
                menuSorter.fireTableDataChanged();

                allSorter.sort(null);
                onlyMarkedSorter.sort(null);
                searchResultsSorter.sort(null);

                recentlyAddedSorter.sort(null);

                menuSorter.sort(null);

                int index = getRecipeIndex(recipe);
                if (index >= 0) {
                    updateCurrentRecipe(recipe, index);
                    updateSelectHeader();
                }
            } else if (object instanceof Integer[]) {
                allList.clear();
                allList.addAll(model.getAllRecipes());

                updateMarkedList(allList);

                // After a reload, only recipes still present in the model survive in the search
                // results; the rest drop out and the positions are rebuilt to match the new
                // allList order.
                if (searchRecipes != null) {
                    List<Recipe> tmp = new ArrayList<Recipe>();

                    for (Recipe recipe : allList) {
                        if (searchRecipes.contains(recipe)) {
                            tmp.add(recipe);
                        }
                    }

                    searchRecipes = tmp;

                    searchList.clear();
                    searchList.addAll(getIndexList(allList, searchRecipes));
                }

                // The same filtering is applied to the recently added list, skipped when nothing
                // was added.
                if (!addedRecipes.isEmpty()) {
                    List<Recipe> tmp = new ArrayList<Recipe>();

                    for (Recipe recipe : allList) {
                        if (addedRecipes.contains(recipe)) {
                            tmp.add(recipe);
                        }
                    }

                    addedRecipes = tmp;

                    addedList.clear();
                    addedList.addAll(getIndexList(allList, addedRecipes));
                }

                allSorter.reallocateIndexes();
                allSorter.fireTableDataChanged();

                onlyMarkedSorter.reallocateIndexes();
                onlyMarkedSorter.fireTableDataChanged();

                searchResultsSorter.reallocateIndexes();
                searchResultsSorter.fireTableDataChanged();

                recentlyAddedSorter.reallocateIndexes();
                recentlyAddedSorter.fireTableDataChanged();

                menuSorter.reallocateIndexes();
                menuSorter.fireTableDataChanged();

                allSorter.sort(null);
                onlyMarkedSorter.sort(null);
                searchResultsSorter.sort(null);

                recentlyAddedSorter.sort(null);

                menuSorter.sort(null);

                // The selection is cleared only when no recipes remain; otherwise the existing
                // selection is kept.
                if (allList.isEmpty()) {
                    updateCurrentRecipe(null, -1);
                }

                updateSelectedTab();
            } else if (object instanceof RaldaFenEvent) {
                RaldaFenEvent event = (RaldaFenEvent) object;

                switch (event.getEvent()) {
                    case SHOW_MAIN:
                        // The event params carry the id the edited recipe had before saving, so
                        // the entry with that id can be swapped for the new object.
                        String oldId = event.getParams();
                        Recipe newRecipe = event.getRecipe();

                        allList.clear();
                        allList.addAll(model.getAllRecipes());

                        // replace the recipe with the old id in the added and search lists
                        if (newRecipe != null && oldId != null) {
                            // The marked ids are saved first so the marking survives the reload.
                            updateMarkedIdList();

                            if (!addedRecipes.isEmpty()) {
                                int index = 0;

                                for (Recipe recipe : addedRecipes) {
                                    // Ids are compared ignoring case, and only the first match is
                                    // replaced.
                                    if (recipe.getId().equalsIgnoreCase(oldId)) {
                                        addedRecipes.set(index, newRecipe);
                                        break;
                                    }

                                    index++;
                                }

                                // The positions are rebuilt after replacing, because the new
                                // recipe may sit elsewhere in the reloaded allList.
                                addedList.clear();
                                addedList.addAll(getIndexList(allList, addedRecipes));
                            }

                            if (searchRecipes != null) {
                                int index = 0;

                                for (Recipe recipe : searchRecipes) {
                                    if (recipe.getId().equalsIgnoreCase(oldId)) {
                                        searchRecipes.set(index, newRecipe);
                                        break;
                                    }

                                    index++;
                                }

                                searchList.clear();
                                searchList.addAll(getIndexList(allList, searchRecipes));

                            }
                        }

                        allSorter.reallocateIndexes();
                        allSorter.fireTableDataChanged();

                        onlyMarkedSorter.reallocateIndexes();
                        onlyMarkedSorter.fireTableDataChanged();

                        searchResultsSorter.reallocateIndexes();
                        searchResultsSorter.fireTableDataChanged();

                        recentlyAddedSorter.reallocateIndexes();
                        recentlyAddedSorter.fireTableDataChanged();

                        menuSorter.reallocateIndexes();
                        menuSorter.fireTableDataChanged();

                        allSorter.sort(null);
                        onlyMarkedSorter.sort(null);
                        searchResultsSorter.sort(null);

                        recentlyAddedSorter.sort(null);

                        menuSorter.sort(null);

                        int index = getRecipeIndex(newRecipe);
                        if (index >= 0) {
                            updateCurrentRecipe(newRecipe, index);
                            updateSelectHeader();
                        }

                        break;
                    case UPDATE_FROM_USERDATA:
                        allList.clear();
                        allList.addAll(model.getAllRecipes());

                        updateMarkedList(allList);
                        updateSelectHeader();

                        if (searchRecipes != null) {
                            List<Recipe> tmp = new ArrayList<Recipe>();

                            for (Recipe recipe : allList) {
                                if (searchRecipes.contains(recipe)) {
                                    tmp.add(recipe);
                                }
                            }

                            searchRecipes = tmp;

                            searchList.clear();
                            searchList.addAll(getIndexList(allList, searchRecipes));
                        }

                        if (!addedRecipes.isEmpty()) {
                            List<Recipe> tmp = new ArrayList<Recipe>();

                            for (Recipe recipe : allList) {
                                if (addedRecipes.contains(recipe)) {
                                    tmp.add(recipe);
                                }
                            }

                            addedRecipes = tmp;

                            addedList.clear();
                            addedList.addAll(getIndexList(allList, addedRecipes));
                        }

                        allSorter.reallocateIndexes();
                        allSorter.fireTableDataChanged();

                        onlyMarkedSorter.reallocateIndexes();
                        onlyMarkedSorter.fireTableDataChanged();

                        searchResultsSorter.reallocateIndexes();
                        searchResultsSorter.fireTableDataChanged();

                        recentlyAddedSorter.reallocateIndexes();
                        recentlyAddedSorter.fireTableDataChanged();

                        menuSorter.reallocateIndexes();
                        menuSorter.fireTableDataChanged();

                        allSorter.sort(null);
                        searchResultsSorter.sort(null);
                        recentlyAddedSorter.sort(null);

                        onlyMarkedSorter.sort(null);
                        menuSorter.sort(null);

                        // The current recipe is remembered and then cleared so that
                        // updateCurrentRecipe treats it as a fresh selection and does not skip it
                        // as unchanged.
                        Recipe tmpRecipe = curRecipe;

                        int tmpIndex = getRecipeIndex(tmpRecipe);

                        curRecipe = null;
                        curRecipeIndex = -1;

                        // Fallback order: keep the previous recipe if it still exists, else the
                        // first row of the visible table, else no selection.
                        if (tmpIndex >= 0) {
                            updateCurrentRecipe(tmpRecipe, tmpIndex, false);
                            updateSelectHeader();
                        } else if (getSelectedTable().getRowCount() > 0) {
                            int row = 0;
                            updateCurrentRecipe(getRecipeAt(getSelectedTable(), row), row, false);
                        } else {
                            updateCurrentRecipe(null, -1, false);
                        }

                        updateCloud();
                        updateTagsCloud();

                        break;
                    case RESET_STATE:
                        resetMarkedIdList();
                        break;
                    case SAVE_STATE:
                        updateMarkedIdList();

                        // Only when the "only marked" table is showing does it need rebuilding
                        // here, since saving the state can change which rows it contains.
                        if (getSelectedTable() == jOnlyMarkedTable) {
                            onlyMarkedSorter.reallocateIndexes();
                            onlyMarkedSorter.fireTableDataChanged();
                            onlyMarkedSorter.sort(null);

                            if (curRecipe != null) {
                                // If the current recipe is no longer marked it has left this
                                // table, so another selection is made.
                                if (markedIdList.contains(curRecipe.getId())) {
                                    updateCurrentRecipe(curRecipe, getRecipeIndex(curRecipe));

                                } else {
                                    updateCurrentRecipe("1");
                                }
                            }
                        }

                        break;
                    case ADD_RECIPES:
                        // A closed "recently added" tab means a new batch starts; otherwise single
                        // additions accumulate onto the open tab.
                        if (mainTabbedPane.indexOfComponent(recentlyAddedScrollPane) < 0) {
                            addedList.clear();
                            addedRecipes = new ArrayList<Recipe>();
                        }

                        List<Recipe> recipes = event.getRecipes();

                        // A single recipe arrives through getRecipe when getRecipes is null; it is
                        // appended and also selected.
                        if (recipes == null) {
                            Recipe recipe = event.getRecipe();

                            recipes = new ArrayList<Recipe>();
                            recipes.add(recipe);

                            addedList.addAll(getIndexList(allList, recipes));

                            addedRecipes.addAll(recipes);

                            updateCurrentRecipe(recipe, getRecipeIndex(recipe));
                        } else {
                            // A whole batch replaces the previous added list rather than extending
                            // it.
                            addedList.clear();
                            addedList.addAll(getIndexList(allList, recipes));

                            addedRecipes = event.getRecipes();
                        }

                        // Newly added recipes are marked straight away.
                        markActionPerformed(recipes);

                        recentlyAddedSorter.reallocateIndexes();
                        recentlyAddedSorter.fireTableDataChanged();

                        recentlyAddedSorter.sort(null);

                        showRecentlyAddedTab();
                        updateSelectedTab();

                        updateSelectHeader();

                        break;
                    case MENU:
                    case MENU_UPDATED:
                    case OPEN_MENU:
                        menuSorter.reallocateIndexes();
                        menuSorter.fireTableDataChanged();

                        menuSorter.sort(null);

                        showMenuTab();
                        updateSelectedTab();

                        updateSelectHeader();

                        break;
                    case UPDATE_NUTRIENTS:
                        List selectedNutrients = (List) event.getObject();

                        // When no selected nutrient is visible the nutrients panel is hidden and
                        // the event is not passed on.
                        if (!NutritionsTools.hasVisibleNutrients(selectedNutrients)) {
                            updateNutrientsPanel(false);
                            break;
                        }

                        nutrientsPanel.display(event);
                        // The nutrients panel is shown only outside the free version.
                        updateNutrientsPanel(!PropertiesBean.isFreeVersion());
                    default:
                        break;
                }
            }
        } catch (RaldaFenException e) {
            FrameTools.showException(e.toString());
            FrameTools.showStackTrace(e);
        } finally {
            // Focus returns to the visible table after every call, even after an exception, unless
            // changeFocus was turned off.
            if (changeFocus) {
                getSelectedTable().requestFocusInWindow();
            }
            // The flag is reset after every display call, whatever branch ran.
            curRecipeUpdated = false;
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * Reapplies every visible text from the new bundle; tab titles are set by index for the fixed
     * tabs and by component lookup for the optional ones.
     */
    @Override
    public void updateLanguage(ResourceBundle aLang) {
        lang = aLang;

        nutrientsPanel.updateLanguage(aLang);

        editMenuItem.setText(lang.getString("Edit"));
        deleteMenuItem.setText(lang.getString("Delete"));
        showDescMenuItem.setText(lang.getString("Show_Description"));
        saveRecipesMenuItem.setText(lang.getString("Save_Recipe_As"));
        printMenuItem.setText(lang.getString("Print"));

        mainTabbedPane.setTitleAt(0, lang.getString("All"));
        mainTabbedPane.setTitleAt(1, lang.getString("Only_marked"));

        searchTextField.setPlaceholderText(lang.getString("Name_contains"));

        // The listener is detached while the combo model is replaced, so restoring the old
        // selection does not start a quick search; the selected index carries over because the
        // three options keep their order.
        int index = searchOptComboBox.getSelectedIndex();
        searchOptComboBox.removeActionListener(updateQuickSearchListener);
        searchOptComboBox.setModel(new DefaultComboBoxModel<String>(
                new String[]{lang.getString("name_2"), lang.getString("ingredients_2"), lang.getString("tags")}));
        searchOptComboBox.setSelectedIndex(index);
        searchOptComboBox.addActionListener(updateQuickSearchListener);

        waitingLabel.setText(lang.getString("Downloading_demo_cookbook"));

        // The optional tabs are relabelled only when present; a negative index means the tab is
        // closed.
        index = mainTabbedPane.indexOfComponent(searchResultsScrollPane);
        if (index >= 0) {
            mainTabbedPane.setTitleAt(index, lang.getString("Search_results"));
            try {
                // NoSuchMethodError is ignored so that, if the tab component cannot be installed,
                // the tab keeps its plain title.
                mainTabbedPane.setTabComponentAt(index, new ButtonTabComponent(mainTabbedPane, searchResultsScrollPane));
            } catch (NoSuchMethodError e) {
            }
        }

        index = mainTabbedPane.indexOfComponent(recentlyAddedScrollPane);
        if (index >= 0) {
            mainTabbedPane.setTitleAt(index, lang.getString("Recently_Added"));
            try {
                mainTabbedPane.setTabComponentAt(index, new ButtonTabComponent(mainTabbedPane, recentlyAddedScrollPane));
            } catch (NoSuchMethodError e) {
            }
        }

        index = mainTabbedPane.indexOfComponent(menuScrollPane);
        if (index >= 0) {
            mainTabbedPane.setTitleAt(index, lang.getString("Menu"));
            try {
                mainTabbedPane.setTabComponentAt(index, new ButtonTabComponent(mainTabbedPane, menuScrollPane));
            } catch (NoSuchMethodError e) {
            }
        }

        radio1.setText(lang.getString("per_serving"));
        radio2.setText(lang.getString("per_100g"));

        markMenuItem.setText(lang.getString("Include_selection"));
        unmarkMenuItem.setText(lang.getString("Exclude_selection"));

        descTabbedPane.setTitleAt(0, lang.getString("Description"));

        // The nutrition tabs may be absent, so they are relabelled only when the tab count shows
        // they exist.
        if (descTabbedPane.getTabCount() > 1) {
            descTabbedPane.setTitleAt(1, lang.getString("Nutrition_Facts"));
        }

        if (descTabbedPane.getTabCount() > 2) {
            descTabbedPane.setTitleAt(2, lang.getString("Nutrients"));
        }

        treeLabel.setText(lang.getString("Categories"));

        ingLabel.setText(lang.getString("ingredients"));

        tagsLabel.setText(lang.getString("tags"));

        fastForwardButton.setToolTipText(lang.getString("Go_to_last_recipe"));
        nextButton.setToolTipText(lang.getString("Go_to_next_recipe"));
        previousButton.setToolTipText(lang.getString("Go_to_previous_recipe"));
        rewindButton.setToolTipText(lang.getString("Go_to_first_recipe"));

        updateLanguageDescription();

        if (curRecipe != null && curRecipe.getNutritionFacts() != null) {
            // Calories are rounded to the nearest whole number by adding 0.5 before truncating,
            // e.g. 249.6 becomes 250.
            calLabel.setText((int) (curRecipe.getSelectedNutritionFacts().getCal() + 0.5) + " " + lang.getString("kcal"));
        } else {
            calLabel.setText("- " + lang.getString("kcal"));
        }

        allSorter.updateLanguage(aLang);
        onlyMarkedSorter.updateLanguage(aLang);
        searchResultsSorter.updateLanguage(aLang);
        recentlyAddedSorter.updateLanguage(aLang);
        menuSorter.updateLanguage(aLang);

        updateTree();
    }

    /**
     * Divider positions scale with the frame height against a 1000-pixel base, e.g. a height of
     * 800 gives 248 for categories and 256 for tags.
     */
    @Override
    public void resetLayout() {
        // This cast requires the gui to be a JFrame.
        double height = ((JFrame) gui).getPreferredSize().getHeight();

        int catLocation = (int) (height / ((double) 1000) * 310);
        int tagLocation = (int) (height / ((double) 1000) * 320);

        categorySplitPane.setDividerLocation(catLocation);
        tagsSplitPane.setDividerLocation(tagLocation);

        nutrientsPanel.resetLayout();
    }

    @Override
    public void storeDefaultLayout() {
        PropertiesBean.setProperty("raldafen.gui.mainView.table.width", allScrollPane.getPreferredSize().width);
        PropertiesBean.setProperty("raldafen.gui.mainView.table.height", allScrollPane.getHeight());

        PropertiesBean.setProperty("raldafen.gui.mainView.description.width", descriptionPanel.getWidth());
        PropertiesBean.setProperty("raldafen.gui.mainView.description.height", descriptionPanel.getHeight());

        // Divider positions are stored only when both categories and ingredients are shown, since
        // otherwise the dividers do not reflect the normal layout.
        boolean showCategories = PropertiesBean.getProperty("raldafen.showCategories", true);
        boolean showIngredients = PropertiesBean.getProperty("raldafen.showIngredients", true);

        if (showCategories && showIngredients) {
            PropertiesBean.setProperty("raldafen.gui.mainView.categorySplit", categorySplitPane.getDividerLocation());
            PropertiesBean.setProperty("raldafen.gui.mainView.tagsSplit", tagsSplitPane.getDividerLocation());
        }

        StringBuilder colOrderStr = new StringBuilder();
        StringBuilder colVisibleStr = new StringBuilder();
        StringBuilder colWidthStr = new StringBuilder();

        // Every visible column name is followed by a comma; the trailing comma is cut off when the
        // value is stored.
        for (int i = 0; i < visibleColsList.size(); i++) {
            colVisibleStr.append(visibleColsList.get(i));
            colVisibleStr.append(",");
        }

        // Column moving and resizing are switched off and all columns made visible, so the column
        // model lists every column in its current order before reading it.
        setMoveColumn(false);
        setResizeColumn(false);

        mainColumnModel.setAllColumnsVisible();

        // Column order and widths are saved only once the table has been shown, because before
        // that the widths are not real.
        if (tableWasVisible) {
            List allTableColumns = mainColumnModel.allTableColumns;

            for (int i = 0; i < allTableColumns.size(); i++) {
                TableColumn column = (TableColumn) allTableColumns.get(i);

                colOrderStr.append(jMainTable.getColumnName(i));
                colOrderStr.append(",");

                colWidthStr.append(column.getPreferredWidth());
                colWidthStr.append(",");
            }

            // The substring drops the trailing comma, e.g. "Name,Cal," is stored as "Name,Cal".
            PropertiesBean.setProperty("raldafen.gui.mainView.columnOrder", colOrderStr.substring(0, colOrderStr.length() - 1));
            PropertiesBean.setProperty("raldafen.gui.mainView.columnVisible", colVisibleStr.substring(0, colVisibleStr.length() - 1));
            PropertiesBean.setProperty("raldafen.gui.mainView.columnWidth", colWidthStr.substring(0, colWidthStr.length() - 1));
        }
    }

    @Override
    public void setDefaultLayout() {
        // Stored sizes are used when present; otherwise the defaults are 1260x900 for the panel
        // and 450x460 for the description.
        int width = PropertiesBean.getProperty("raldafen.gui.mainView.width", 1260);
        int height = PropertiesBean.getProperty("raldafen.gui.mainView.height", 900);

        this.setPreferredSize(new Dimension(width, height));

        width = PropertiesBean.getProperty("raldafen.gui.mainView.table.width", 540);
        height = PropertiesBean.getProperty("raldafen.gui.mainView.table.height", 750);

        width = PropertiesBean.getProperty("raldafen.gui.mainView.description.width", 450);
        height = PropertiesBean.getProperty("raldafen.gui.mainView.description.height", 460);
        descriptionPanel.setPreferredSize(new Dimension(width, height));

        // These divider defaults of 310 and 320 match the factors resetLayout applies to a
        // 1000-pixel height.
        int catLocation = PropertiesBean.getProperty("raldafen.gui.mainView.categorySplit", 310);
        categorySplitPane.setDividerLocation(catLocation);

        int tagLocation = PropertiesBean.getProperty("raldafen.gui.mainView.tagsSplit", 320);
        tagsSplitPane.setDividerLocation(tagLocation);

        setDefaultTable();
    }
}
