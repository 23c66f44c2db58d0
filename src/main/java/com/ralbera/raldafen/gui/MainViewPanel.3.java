package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.tools.NutritionsTools;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The class is that showing all available recipes.
 * It can display all recipes or only the marked ones.
 * User may like to view recently added recipes also.
 * It shows different tables for different way of find.
 * Also this class provide option to navigate tree structure under
 * panel where all recipes may be found by different category
 * and ingredients using clouds.
 */
public class MainViewPanel extends javax.swing.JPanel implements RaldaFenPanel,
        ScrollService {

    private static java.util.ResourceBundle lang = java.util.ResourceBundle.getBundle("lang");
    private com.ralbera.raldafen.core.Model model;
    private com.ralbera.raldafen.core.Controller controller;
    private RaldaFenGui gui;
    // the recipe spec is a condition for searching recipes
    private RecipeSpec findRecipeSpec;
    public static String[] headerNames = {"Recipe_number",
        "Recipe_Selected", "Recipe_name", "Recipe_type", "Suitable_for",
        "Calories", "Recipe_cooktime", "Recipe_rating"};
    public static String[] displayedNames = {"Recipe_number", "Recipe_Selected",
        "Recipe_name", "Suitable_for", "Calories", "Recipe_rating"};
    public static String[] orderedNames = null;
    private int[] widthArray;
    private XTableColumnModel mainColumnModel;
    private XTableColumnModel onlyMarkedColumnModel;
    private XTableColumnModel searchResultsColumnModel;
    private XTableColumnModel recentlyAddedColumnModel;
    private XTableColumnModel menuColumnModel;
    private List<String> visibleColsList;
    private Recipe curRecipe;
    /** the recipe description panel */
    private DescriptionDocPanel descDocPanel;
    private NutritionFactsPanel nutritionFactsPanel;
    /** the panel of full nutrients listing */
    private NutrientsPanel nutrientsPanel;
    //concerning of cloudTags
    private Set<String> curIng;
    private Set<String> curTag;
    /** defines whether the focus is moved to the selected table by setDefaultFocus */
    private boolean changeFocus = true;
    private boolean tableWasVisible = false;
    // tabs
    private Color titleColors[] = new Color[2];
    // colors
    private Color background;
    private Color alternativeBackground;
    private Color selectionBackground;
    private Color markedBackground;
    private Color mouseOverMarkedBackground;
    private Color mouseOverBackground;
    private Color foreground;
    private Color markedForeground;
    private Color selectionForeground;
    private Color mouseOverSelectionBackground;
    private Border defaultBorder;
    private JPanel nutrientsWrapperPanel;
    private JLabel waitingLabel;
    private JLabel ingLabel;
    private JLabel treeLabel;
    private JLabel tagsLabel;
    private JTabbedPane mainTabbedPane;
    private JScrollPane allScrollPane;
    /** special table used to show all recipes */
    private JTable jMainTable;
    private JTable jOnlyMarkedTable;
    private JTable jSearchResultsTable;
    private JTable jRecentlyAddedTable;
    private JTable jMenuTable;
    private JScrollPane eScrollPane;
    private JScrollPane nutrScrollPane;
    private JSplitPane categorySplitPane;
    /** jTree displays all categories of recipes */
    private JTree jTree;
    private Database dbNode;
    private DefaultMutableTreeNode nameNode;
    private DefaultMutableTreeNode rootTreeNode;
    private DefaultTreeModel treeModel;
    /** shows ingredients of recipes*/
    private JPanel cloudPanel;
    private JPanel tagsPanel;
    private com.ralbera.raldafen.gui.GridBagLayoutTagPanel cloudGridBagPanel;
    private com.ralbera.raldafen.gui.GridBagLayoutTagPanel tagsGridBagPanel;
    private JPanel topTreePanel;
    private JPanel topCloudPanel;
    private JPanel nutrientsTopPanel;
    public javax.swing.JPanel leftPanel;
    public javax.swing.JPanel mainPanel;
    private JPanel jButtonsPanel;

    /*
     * special class to display Calories value
     */
    public static class Calories {

        private String value;

        public Calories(String value) {
            this.value = value;
        }

        public String getText() {
            String s = "";
            // "low" is shown as below the first interval bound and "high" as above the second. Any
            // other value is shown as an empty string.
            if (value.equalsIgnoreCase("low")) {
                s = "<" + Recipe.getSelectedCaloriesInterval(0) + " " + MainViewPanel.lang.getString("kcal");
            } else if (value.equalsIgnoreCase("medium")) {
                s = Recipe.getSelectedCaloriesInterval(0) + "-"
                        + Recipe.getSelectedCaloriesInterval(1) + " "
                        + MainViewPanel.lang.getString("kcal");
            } else if (value.equalsIgnoreCase("high")) {
                s = ">" + Recipe.getSelectedCaloriesInterval(1) + " "
                        + MainViewPanel.lang.getString("kcal");
            }
            return s;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // The prefixed toString keeps these values apart from plain strings. A renderer can
            // use the prefix as a lookup key.
            return "Calories_" + value;
        }
    }

    /*
     * special class to display Rating value
     */
    public static class Rating {

        private int value;

        public Rating(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Rating_" + value;
        }
    }

    /*
     * special class to display Name value
     */
    public static class Name {

        private String value;

        public Name(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Name_" + value;
        }
    }

    @Override
    public void updateColors() {
        // A fresh JPanel gives the current look-and-feel default background. The second tab colour
        // is a brighter shade of it.
        titleColors[0] = new JPanel().getBackground();
        titleColors[1] = titleColors[0].brighter();

        waitingLabel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("nimbusBlueGrey")));
        // description doc
        descDocPanel.setBackground(UIManager.getColor("nimbusLightBackground"));
        eScrollPane.getViewport().setBackground(descDocPanel.getBackground());
        // cloud panel
        cloudPanel.setBackground(UIManager.getColor("nimbusLightBackground"));
        tagsPanel.setBackground(UIManager.getColor("nimbusLightBackground"));
        cloudGridBagPanel.updateBackground(UIManager.getColor("nimbusLightBackground"));
        tagsGridBagPanel.updateBackground(UIManager.getColor("nimbusLightBackground"));

        // main table colors
        background = UIManager.getColor("Table.mainBackground");
        alternativeBackground = UIManager.getColor("Table.mainAlternativeBackground");
        selectionBackground = UIManager.getColor("Table.selectionBackground");
        markedBackground = UIManager.getColor("Table.markedBackground");
        mouseOverMarkedBackground = UIManager.getColor("Table.mouseOverMarked");
        mouseOverBackground = UIManager.getColor("Table.mouseOver");
        mouseOverSelectionBackground = UIManager.getColor("Table.mouseOverSelectionBackground");
        foreground = UIManager.getColor("Table.mainForeground");
        markedForeground = UIManager.getColor("Table.markedForeground");
        selectionForeground = UIManager.getColor("Table.selectionForeground");

        // category panel label
        treeLabel.setForeground(UIManager.getColor("grayText"));
        ingLabel.setForeground(UIManager.getColor("grayText"));

        tagsLabel.setForeground(UIManager.getColor("grayText"));

        // clouds
        updateCloud();
        updateTagsCloud();

        // update tabs
        for (int i = 0; i < mainTabbedPane.getTabCount(); i++) {
            // Each tab component is cast to JPanel before the instanceof check. A non-JPanel tab
            // component would throw ClassCastException.
            JPanel tabComp = (JPanel) mainTabbedPane.getTabComponentAt(i);
            if (tabComp instanceof ButtonTabComponent) {
                ButtonTabComponent cmp = (ButtonTabComponent) tabComp;
                cmp.updateColors();
                cmp.repaint();
            }
        }

        // update nutrients
        descDocPanel.updateColors();
        Color col = UIManager.getColor("nimbusLightBackground");
        nutrientsPanel.setBackground(col);
        nutrientsWrapperPanel.setBackground(col);
        nutrientsTopPanel.setBackground(col);
        nutrientsPanel.updateColors();
    }

    @Override
    public void updateToFullOrFreeVersion(boolean fullVersion) {
        // tree
        updateCaloriesNode(fullVersion);
        treeNodeStructureChanged();

        updateNutritionsPanel(fullVersion);

        updateNutrientsPanel(fullVersion);
        descDocPanel.updateToFullOrFreeVersion(fullVersion);
        jButtonsPanel.setVisible(fullVersion);
        // nutrient panel
        updateVisibleColumns();
        // The nutrients panel is shown only when some nutrient is set visible in the properties.
        // This overrides the earlier call.
        if (NutritionsTools.hasVisibleNutrients(PropertiesBean.getNutrientsFromProperties())) {
            updateNutrientsPanel(fullVersion);
        } else {
            updateNutrientsPanel(false);
        }
        nutrientsPanel.updateToFullOrFreeVersion(fullVersion);
        // Redisplays the current recipe so the panel reflects the new version state.
        nutrientsPanel.display(curRecipe);
    }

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

    public void updateComponentUI() {
        defaultBorder = UIManager.getBorder("DefaultBorder");
        topTreePanel.setBorder(defaultBorder);
        topCloudPanel.setBorder(defaultBorder);
    }

    /**
     * Creates and sets up original columns size, order and visibility in the
     * table.
     */
    public void setDefaultTable() {
        setDefaultColumns();
        setMoveColumn(false);
        setResizeColumn(false);
        mainColumnModel.setAllColumnsVisible();
        onlyMarkedColumnModel.setAllColumnsVisible();
        searchResultsColumnModel.setAllColumnsVisible();
        recentlyAddedColumnModel.setAllColumnsVisible();
        menuColumnModel.setAllColumnsVisible();
        changeColumnOrder();
        changeColumnWidth();
        changeVisibleColumns();
        gui.updateShowColumns();
    }

    public void resetTable() {
        // select all table panel
        mainTabbedPane.setSelectedComponent(allScrollPane);
        // set original table view
        setNormalTableView();
        gui.showAllPanels();
        //reset all column settings and then fill with default user's settings
        setDefaultColumns();
        setMoveColumn(false);
        setResizeColumn(false);
        mainColumnModel.setAllColumnsVisible();
        onlyMarkedColumnModel.setAllColumnsVisible();
        searchResultsColumnModel.setAllColumnsVisible();
        recentlyAddedColumnModel.setAllColumnsVisible();
        menuColumnModel.setAllColumnsVisible();
        // set default user's column view positions
        StringBuilder colOrder = new StringBuilder();
        StringBuilder visibleCol = new StringBuilder();
        StringBuilder colWidth = new StringBuilder();
        // The defaults are written back as comma-separated lists. The trailing comma is cut off by
        // the substring calls below.
        for (int i = 0; i < displayedNames.length; i++) {
            visibleCol.append(displayedNames[i]);
            visibleCol.append(",");
        }
        for (int i = 0; i < headerNames.length; i++) {
            colOrder.append(headerNames[i]);
            colOrder.append(",");
            // widthArray was just rebuilt by setDefaultColumns, so these are the default weighted
            // widths.
            colWidth.append(widthArray[i]);
            colWidth.append(",");
        }
        // update properties file with original values
        PropertiesBean.setProperty("raldafen.gui.mainView.columnOrder",
                colOrder.substring(0, colOrder.length() - 1));
        PropertiesBean.setProperty("raldafen.gui.mainView.columnVisible",
                visibleCol.substring(0, visibleCol.length() - 1));
        PropertiesBean.setProperty("raldafen.gui.mainView.columnWidth",
                colWidth.substring(0, colWidth.length() - 1));
        // update all tables with updated properties
        changeColumnOrder();
        changeColumnWidth();
        changeVisibleColumns();
        // update visible columns in all found panel tables
        gui.updateShowColumns();
    }

    private void setDefaultColumns() {
        widthArray = new int[headerNames.length];
        // There is one weight per entry in headerNames, in the same order, and they add up to 101.
        // If headerNames grows, the extra columns keep width 0 because of the Math.min bound.
        double[] weight = new double[]{3.0, 5.0, 44.0, 7.0, 9.0, 9.0, 8.0,
            16.0};
        for (int i = 0; i < Math.min(weight.length, headerNames.length); i++) {
            // The widths are percentages of a 540-pixel base, rounded to the nearest pixel. For
            // example, 44.0 gives 0.44 * 540 + 0.5 = 238.1, so the width is 238. A weight of 3.0
            // gives 16.7, so the width is 16.
            widthArray[i] = (int) (((weight[i]) / 100) * 540 + 0.5);
        }
        visibleColsList = new LinkedList<String>(Arrays.asList(displayedNames));
    }

    /**
     * It auxiliary method used to ensure correct columns order.
     * It changes column position in main table.
     */
    public void changeColumnOrder() {
        String strOrder = PropertiesBean.getProperty("raldafen.gui.mainView.columnOrder", "");
        if (strOrder.length() > 0) {
            orderedNames = strOrder.split(",");
        }
        // A missing, empty or wrong-length stored order falls back to headerNames. The stored
        // order is ignored whenever the count differs, for example after a column is added.
        if (orderedNames == null || orderedNames.length != headerNames.length) {
            orderedNames = headerNames;
        }
        // Column moving is enabled before the loop, and it stays enabled afterwards.
        setMoveColumn(true);
        // updates column order in the main table
        for (int j = 0; j < orderedNames.length; j++) {
            for (int i = 0; i < jMainTable.getColumnCount(); i++) {
                String currentColumnName = jMainTable.getColumnName(i);
                if (currentColumnName.equals(orderedNames[j])) {
                    if (j != i) {
                        jMainTable.moveColumn(i, j);
                    }
                    break;
                }
            }
        }
    }

    /**
     * It auxiliary method used to ensure correct column visibility.
     * It changes column visibility in main table.
     */
    public void changeVisibleColumns() {
        String strVisibleColumn = PropertiesBean.getProperty(
                "raldafen.gui.mainView.columnVisible", "");
        if (strVisibleColumn.length() > 0) {
            visibleColsList = new LinkedList<String>(Arrays.asList(strVisibleColumn.split(",")));
            for (String colName : headerNames) {
                if (!isColumnVisible(colName)) {
                    removeColumn(colName);
                } else if (!isColumnAllowed(colName)) {
                    removeColumn(colName);
                    visibleColsList.add(colName);
                }
            }
        } else {
            // With no stored setting, every column in orderedNames counts as visible. Nothing is
            // removed from the tables.
            visibleColsList = new LinkedList<String>(Arrays.asList(orderedNames));
        }
    }

    public boolean isColumnVisible(String colName) {
        return visibleColsList.contains(colName);
    }

    public boolean isColumnAllowed(String colName) {
        if (PropertiesBean.isFreeVersion() && colName.equals("Calories")) {
            return false;
        }
        return true;
    }

    /**
     * It auxiliary method used to ensure correct columns width.
     * It changes columns width in all found panel tables.
     */
    public void changeColumnWidth() {
        String strWidth = PropertiesBean.getProperty(
                "raldafen.gui.mainView.columnWidth", "");
        if (strWidth.length() > 0) {
            int k = 0;
            for (String s : strWidth.split(",")) {
                // Extra stored widths beyond the column count are ignored. Missing ones keep their
                // current values. A non-numeric entry throws NumberFormatException.
                if (k >= widthArray.length) {
                    break;
                }
                widthArray[k] = Integer.parseInt(s);
                k++;
            }
        }
        // updates column width in all found panel tables
        setResizeColumn(false);
        changeColumnWidth(jMainTable);
        changeColumnWidth(jOnlyMarkedTable);
        changeColumnWidth(jSearchResultsTable);
        changeColumnWidth(jRecentlyAddedTable);
        changeColumnWidth(jMenuTable);
        setResizeColumn(true);
    }

    private void changeColumnWidth(JTable table) {
        XTableColumnModel colModel = getColumnModel(table);
        List<TableColumn> columns = colModel.allTableColumns;
        // Widths are taken by model index through allTableColumns, not by display position, so a
        // width stays with its column after reordering. A min of 2 and a max of 2000 let any
        // stored width apply.
        for (int k = 0; k < columns.size(); k++) {
            TableColumn col = columns.get(k);
            col.setMinWidth(2);
            col.setMaxWidth(2000);
            col.setPreferredWidth(widthArray[k]);
        }
    }

    /*
     * set a condition for searching recipes
     */
    public void setFindRecipeSpec(RecipeSpec spec) {
        findRecipeSpec = spec;
    }

    public void updateTitle() {
        dbNode.setValue(model.getDatabaseDisplayName());
        treeModel.nodeChanged(rootTreeNode);
    }

    public void setNutritionFactsPanel(NutritionFactsPanel panel) {
        nutritionFactsPanel = panel;
        nutrScrollPane.setViewportView(nutritionFactsPanel);
    }

    public void setDefaultFocus() {
        // changeFocus lets focus requests be suppressed. When it is false, the selected table
        // keeps whatever focus it had.
        if (changeFocus) {
            getSelectedTable().requestFocusInWindow();
        }
    }

    public Recipe getCurRecipe() {
        return curRecipe;
    }

    /**
     * updateCategorySplit must run before the visibility change, so the divider is read while both
     * panels are still in their old state.
     */
    public void showCategories(boolean isShowCategories) {
        updateCategorySplit();
        // categories
        topTreePanel.setVisible(isShowCategories);
        updateLeftPanel();
    }

    public void showIngredients(boolean isShowIngredients) {
        updateCategorySplit();
        // ingredients
        topCloudPanel.setVisible(isShowIngredients);
        updateLeftPanel();
    }

    private void updateCategorySplit() {
        // The divider is saved only while both panels are showing. With one panel hidden the
        // location would not reflect the user's split.
        if (topTreePanel.isVisible() && topCloudPanel.isVisible()) {
            // save category split if both panels where visible before
            PropertiesBean.setProperty("raldafen.gui.mainView.categorySplit", categorySplitPane.getDividerLocation());
        }
    }

    public void updateLeftPanel() {
        leftPanel.setVisible(topTreePanel.isVisible() || topCloudPanel.isVisible());
        // The divider is restored from properties, with 310 as the default.
        categorySplitPane.setDividerLocation(PropertiesBean.getProperty("raldafen.gui.mainView.categorySplit", 310));
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        initPopupMenus();

        mainPanel = new javax.swing.JPanel() {
            @Override
            public void setVisible(boolean isVisible) {
                super.setVisible(isVisible);
                if (isVisible) {
                    // tableWasVisible only records that the main panel was ever shown. It is never
                    // reset here.
                    tableWasVisible = true;
                }
            }
        };
        initMainPanel(mainPanel);
    }

    private void findUsingCategoriesAndIngredients() {
        // The sets are copied so the spec does not share curIng or curTag.
        RecipeSpec result = getRecipeSpec(jTree, new ArrayList<String>(curIng), new ArrayList<String>(curTag));
        if (result != null) {
            controller.handleFindRecipesFromTreeGesture(result);
        }
    }

    private RecipeSpec getRecipeSpec(JTree tree, List<String> ingArray, List<String> cloudTags) {
        TreePath[] paths = tree.getSelectionPaths();
        // With no tree selection and no ingredient or tag chosen, there is no search to run.
        if (paths == null && ingArray.isEmpty() && cloudTags.isEmpty()) {
            return null;
        }


        // isEmpty stays true unless some ingredient, tag or recognised tree node adds a condition.
        // Selecting only group nodes, such as the root or a category header, returns null.
        boolean isEmpty = ingArray.isEmpty();
        RecipeSpec spec = new RecipeSpec();
        spec.setIngredients(ingArray);

        if (!cloudTags.isEmpty()) {
            isEmpty = false;
        }
        spec.setTags(cloudTags);

        if (paths != null) {
            List<String> nameList = new ArrayList<String>();
            List<Integer> typeList = new ArrayList<Integer>();
            List<String> caloriesList = new ArrayList<String>();
            List<Integer> cookTimeList = new ArrayList<Integer>();
            List<Integer> ratingsList = new ArrayList<Integer>();
            List<Integer> mealList = new ArrayList<Integer>();
            for (TreePath path : paths) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();

                // name
                if (treeNode.getUserObject() instanceof Name) {
                    nameList.add(((Name) (treeNode.getUserObject())).getValue());
                    isEmpty = false;
                }

                // type
                String[] parts = treeNode.getUserObject().toString().split(":");
                for (String item : Recipe.TYPE_FULL) {
                    if (item.equals(parts[0])) {
                        typeList.add(Recipe.dbType(item));
                        isEmpty = false;
                    }
                }

                // calories
                if (treeNode.getUserObject() instanceof Calories) {
                    caloriesList.add(((Calories) (treeNode.getUserObject())).getValue());
                    isEmpty = false;
                }

                // cookTime
                for (String item : Recipe.COOKTIME_FULL) {
                    // Cook-time nodes hold the label with spaces replaced by underscores. They are
                    // compared against the user object itself, so only an equal String matches.
                    if (item.replace(" ", "_").equals(treeNode.getUserObject())) {
                        cookTimeList.add(Recipe.dbCookTime(item));
                        isEmpty = false;
                    }
                }

                // rating
                for (String item : Recipe.RATING_FULL) {
                    // A Rating node is added once for each entry in RATING_FULL whose parsed value
                    // is equal to it. If RATING_FULL has duplicates, the rating is added more than
                    // once.
                    if (treeNode.getUserObject() instanceof Rating) {
                        int r = ((Rating) (treeNode.getUserObject())).getValue();
                        if (Integer.parseInt(item) == r) {
                            ratingsList.add(Recipe.dbRating(item));
                            isEmpty = false;
                        }
                    }
                }

                // meal
                if (treeNode.getUserObject() instanceof Meal) {
                    mealList.add(((Meal) (treeNode.getUserObject())).getIndex());
                    isEmpty = false;
                }
            }
            // The tree-based lists are set only when some condition exists. The name filter is
            // always cleared here.
            if (!isEmpty) {
                spec.setNameList(nameList);
                spec.setType(typeList);
                spec.setCookTime(cookTimeList);
                spec.setRating(ratingsList);
                spec.setName("");
                spec.setCalories(caloriesList);
                spec.setMeals(mealList);
            }
        }

        if (isEmpty) {
            return null;
        }
        return spec;
    }

    private void updateTree() {
        // update node "name"
        if (nameNode != null) {
            // The old name node is removed before a new one is built, so repeated calls never
            // stack duplicate nodes.
            rootTreeNode.remove(nameNode);
            nameNode = null;
        }
        // alphabet_count must be an integer in the language bundle. A value of 0 or less leaves
        // the tree without a name node.
        int count = Integer.valueOf(lang.getString("alphabet_count"));
        if (count > 0) {
            nameNode = new DefaultMutableTreeNode("Recipe_name");
            for (int i = 0; i < count; i++) {
                // The entries alphabet_1 through alphabet_count must all exist in the bundle, or
                // getString throws MissingResourceException.
                DefaultMutableTreeNode treeItem = new DefaultMutableTreeNode(new Name(lang.getString("alphabet_" + (i + 1))));
                nameNode.add(treeItem);
            }
            rootTreeNode.add(nameNode);
        }

        // Listeners are notified after all structural edits so the JTree reloads once.
        treeNodeStructureChanged();
    }


}
