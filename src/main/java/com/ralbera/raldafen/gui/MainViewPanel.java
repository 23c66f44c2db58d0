package com.ralbera.raldafen.gui;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.NutritionsTools;

import raldafen.Main;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MainViewPanel extends JPanel implements RaldaFenPanel, ScrollService {
	
	/**
	 * Plain 10 pt font for the cloud labels; updateCloud derives a bold version of it for the
	 * items that are currently chosen.
	 */
	public static final Font CLOUD_FONT = Main.arial.deriveFont(0).deriveFont(10.0F);
	/**
	 * Upper bound on the number of labels one cloud shows; updateCloud stops adding labels once
	 * this many have been placed.
	 */
	public static final int CLOUD_TAGS = 1000000;
	/**
	 * Row height of the normal (non-compact) view, and the base for the recipe icon size in
	 * CustomRenderer: 70 - 2 * CELL_BORDER = 60 px.
	 */
	public static final int IMAGE_SIZE = 70;
	/**
	 * Row height that refreshTableView applies to all five tables in the compact view, where
	 * CustomRenderer draws no recipe icon.
	 */
	public static final int COMPACT_ROW_HEIGHT = 25;
	/**
	 * Fallback sizes for the stored table size properties read in setDefaultLayout.
	 */
	public static final int DEFAULT_TABLE_WIDTH = 540;
	public static final int DEFAULT_TABLE_HEIGHT = 750;
	/**
	 * Fallback preferred size of the description panel when the layout properties are missing.
	 */
	public static final int DEFAULT_DESC_WIDTH = 450;
	public static final int DEFAULT_DESC_HEIGHT = 460;
	public static final int DEFAULT_TREE_SPLIT = 210;
	public static final int DEFAULT_TABLE_SPLIT = 530;
	public static final int DEFAULT_SPLIT = 675;
	/**
	 * Fallback divider location of the category split, used by setDefaultLayout and
	 * updateLeftPanel when no stored value exists.
	 */
	public static final int DEFAULT_CATEGORY_SPLIT = 310;
	/**
	 * Fallback divider location of the ingredients/tags split, used by setDefaultLayout.
	 */
	public static final int DEFAULT_TAGS_SPLIT = 320;
	public static final double DEFAULT_TREE_SPLIT_WEIGHT = 0.0;
	public static final double DEFAULT_TABLE_SPLIT_WEIGHT = 0.7;
	public static final double DEFAULT_SPLIT_WEIGHT = 1.0;
	public static final double DEFAULT_CATEGORY_SPLIT_WEIGHT = 0.5;
	public static final int DEFAULT_WIDTH = 1260;
	public static final int DEFAULT_HEIGHT = 900;
	/**
	 * Width in pixels of the empty border that CustomRenderer puts around each cell; it is
	 * subtracted twice from IMAGE_SIZE to size the recipe icon.
	 */
	public static final int CELL_BORDER = 5;
	/**
	 * Static, so the nested static Calories class and every renderer read the current language;
	 * updateLanguage replaces it.
	 */
	private static ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	private Controller controller;
	private Logger logger;
	private RaldaFenGui gui;
	/**
	 * Criteria that findButtonActionPerformed passes to the controller; setFindRecipeSpec replaces
	 * it.
	 */
	private RecipeSpec findRecipeSpec;
	/**
	 * Model column order of every recipe table; each entry is also a resource key that the header
	 * renderer translates. The constructor finds the special columns by these names, so with this
	 * order the indexes are number 0, mark 1, name 2 and rating 7.
	 */
	public static String[] headerNames = {"Recipe_number", "Recipe_Selected", "Recipe_name", "Recipe_type",
			"Suitable_for", "Calories", "Recipe_cooktime", "Recipe_rating"};
	/**
	 * Columns shown by default; resetTable writes these names as the stored visible-column list.
	 */
	public static String[] displayedNames = {"Recipe_number", "Recipe_Selected", "Recipe_name", "Suitable_for",
			"Calories", "Recipe_rating"};
	/**
	 * Canonical tab order; the show…Tab methods insert a closed tab at its position here, clamped
	 * to the current tab count.
	 */
	public static List<String> tabNames = Arrays.asList(new String[]{"All", "Only_marked", "Search_results",
			"Recently_Added", "Menu"});
	/**
	 * Column names in stored view order, filled by changeColumnOrder; it falls back to headerNames
	 * when the stored list has a different length.
	 */
	public static String[] orderedNames;
	/**
	 * Preferred column widths indexed by column position, seeded by setDefaultColumns and
	 * overwritten from the stored width list in changeColumnWidth.
	 */
	private int[] widthArray;
	/**
	 * One column model per table; they are kept in step by moveColumns and resizeColumns.
	 */
	private XTableColumnModel mainColumnModel;
	private XTableColumnModel onlyMarkedColumnModel;
	private XTableColumnModel searchResultsColumnModel;
	private XTableColumnModel recentlyAddedColumnModel;
	private XTableColumnModel menuColumnModel;
	/**
	 * When false, a column move in the shown table is not copied to the other four tables; it is
	 * switched off while columns are shown, hidden or reordered by code.
	 */
	private boolean moveColumn;
	/**
	 * Turned off around programmatic selection, tab and width changes and turned back on
	 * afterwards.
	 */
	private boolean resizeColumn;
	/**
	 * Names of the columns the user wants shown; it can also hold columns hidden because the
	 * version does not allow them, so they reappear when allowed.
	 */
	private List<String> visibleColsList;
	
	/**
	 * Model indexes of the mark, rating, default-sort and number columns, found by name in the
	 * constructor.
	 */
	private int markIndex; 
	private int recipeRatingIndex;
	private int defaultSortIndex;
	private int recipeNumberIndex;
	private AllTableModel allModel;
	private OnlyMarkedTableModel onlyMarkedModel;
	private SearchResultsTableModel searchResultsModel;
	private RecentlyAddedTableModel recentlyAddedModel;
	private MenuTableModel menuModel;
	private List<Recipe> allList; // list with all shown recipes
	/**
	 * Indexes into allList of the marked recipes; the Only marked table's rows are its entries.
	 */
	private RaldaFenGui.MySortedList<Integer> markedList;
	/**
	 * Indexes into allList of the current search results; these are the rows of the Search results
	 * table.
	 */
	private List<Integer> searchList; 
	/**
	 * Indexes into allList of the recipes shown in the Recently added table.
	 */
	private List<Integer> addedList;
	/**
	 * Recipes of the menu table, held as objects rather than indexes, so it can hold recipes not
	 * in allList; those get an add button in their mark cell.
	 */
	private List<Recipe> menuList;
 	/**
 	 * Ids of the marked recipes as last written to the model by updateMarkedIdList; SAVE_STATE
 	 * checks the current recipe against it.
 	 */
 	private List<String> markedIdList; 
	/**
	 * The recipe shown in the description area, or null when none is current.
	 */
	private Recipe curRecipe;
	/**
	 * View row of curRecipe in the selected table, or -1; the navigation buttons and the count
	 * field work from it.
	 */
	private int curRecipeIndex;
	/**
	 * Set when updateCurrentRecipe changes the current recipe and cleared by display,
	 * updateSelectedTab, key release and single clicks; a rating-cell click changes the rating
	 * only while it is false, so the click that first selects a row does not also rate it.
	 */
	private boolean curRecipeUpdated;
	private TableSorter allSorter;
	private TableSorter onlyMarkedSorter;
	private TableSorter searchResultsSorter;
	private TableSorter recentlyAddedSorter;
	private TableSorter menuSorter;
	/**
	 * The recipe objects behind searchList and addedList, kept so the index lists can be rebuilt
	 * after allList is reloaded; searchRecipes stays null until the first search.
	 */
	private List<Recipe> searchRecipes; 
	private List<Recipe> addedRecipes; 
	/**
	 * View row under the mouse, or -1 outside the table; CustomRenderer uses it for hover colours,
	 * and one value is shared by all five tables.
	 */
	private int overRow = -1;
	/**
	 * Spec reused by updateQuickSearch; its name, ingredient and tag criteria are reset before
	 * each search.
	 */
	private RecipeSpec rs;
	private DescriptionDocPanel descDocPanel;
	/**
	 * False while the constructor runs, so updateSelectedTab, which the tab change listener calls
	 * as tabs are added, does nothing before the lists and sorters exist.
	 */
	private boolean initialized = false;
	private boolean isCompactView = false;
	private NutritionFactsPanel nutritionFactsPanel;
	private NutrientsPanel nutrientsPanel;
	/**
	 * Ingredients and tags chosen in the clouds; they are drawn bold and passed to getRecipeSpec
	 * as search criteria.
	 */
	private Set<String> curIng;
	private Set<String> curTag;
	/**
	 * Cleared during a quick search so display and setDefaultFocus leave the keyboard focus in the
	 * search field.
	 */
	private boolean changeFocus = true;
	/**
	 * Set once mainPanel has been made visible; storeDefaultLayout writes column order and widths
	 * only after that.
	 */
	private boolean tableWasVisible = false;
	/**
	 * Gradient colours for the section title panels, filled by updateColors from the look-and-feel
	 * panel background and a brighter version of it.
	 */
	private Color[] titleColors = new Color[2];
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
	private JLabel nameLabel;
	private JLabel name2Label;
	private JTabbedPane mainTabbedPane;
	private JScrollPane allScrollPane;
	private JScrollPane onlyMarkedScrollPane;
	private JScrollPane searchResultsScrollPane;
	private JScrollPane recentlyAddedScrollPane;
	private JScrollPane menuScrollPane;
	private JTable jMainTable;
	private JTable jOnlyMarkedTable;
	private JTable jSearchResultsTable;
	private JTable jRecentlyAddedTable;
	private JTable jMenuTable;
	private JPopupMenu popupMenu;
	private JPopupMenu descPopupMenu;
	private JMenuItem editMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenuItem showDescMenuItem;
	private JMenuItem saveRecipesMenuItem;
	private JMenuItem printMenuItem;
	private JMenuItem markMenuItem;
	private JMenuItem unmarkMenuItem;
	private JPanel descriptionPanel;
	private JScrollPane eScrollPane;
	private JScrollPane nutrScrollPane;
	private JScrollPane nutrientsScrollPane;
	private JTabbedPane descTabbedPane;
	private JPanel mainTablePanel;
	private JSplitPane categorySplitPane;
	private JSplitPane tagsSplitPane;
	private SearchTextField searchTextField;
	private JComboBox searchOptComboBox;
	private JTree jTree;
	private Database dbNode;
	private DefaultMutableTreeNode topTreeNode;
	private DefaultMutableTreeNode nameNode;
	private DefaultMutableTreeNode typeTopNode;
	private DefaultMutableTreeNode rootTreeNode;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode caloriesNode;
	private JPanel cloudPanel;
	private JPanel tagsPanel;
	private GridBagLayoutTagPanel cloudGridBagPanel;
	private GridBagLayoutTagPanel tagsGridBagPanel;
	private JPanel topTreePanel;
	private JPanel topCloudPanel;
	private JPanel topTagsPanel;
	private JPanel nutritionsPanel;
	private JPanel nutrientsTopPanel;
	public JPanel leftPanel;
	public JPanel mainPanel;
	public JPanel controlPanel;
	private JPanel jButtonsPanel;
	private JButton fastForwardButton;
	private JButton nextButton;
	private JLabel totalLabel;
	private JTextField countTextField;
	private JButton previousButton;
	private JButton rewindButton;
	private JRadioButton radio1;
	private JRadioButton radio2;
	private JLabel calLabel;
	private JSeparator descSeparator;
	/**
	 * Kept in a field so updateLanguage can detach it while replacing the combo box model and
	 * restoring the selection, which would otherwise start a quick search.
	 */
	private ActionListener updateQuickSearchListener;

	public MainViewPanel(RaldaFenGui gui) {
    	
    	// The recipe lists below come from gui, so gui must already have created them.
    	this.gui = gui;
		
		moveColumn = true;
		resizeColumn = true;
		
		// widthArray must exist before initComponents, because initColumnModel reads it to size
		// every table's columns.
		setDefaultColumns();
		
		// locate the indices of the special columns
		for (int i = 0; i < headerNames.length; i++) {
			// Each header name sets at most one index; these must be known before initComponents,
			// since initTable passes them to each TableSorter.
			if (headerNames[i].equals("Recipe_Selected")) {
				markIndex = i;
			} else if (headerNames[i].equals("Recipe_name")) {
				defaultSortIndex = i;
			} else if (headerNames[i].equals("Recipe_number")) {
				recipeNumberIndex = i;
			} else if (headerNames[i].equals("Recipe_rating")) {
				recipeRatingIndex = i;
			}			
		}
		
		curIng = new HashSet<String>();
		curTag = new HashSet<String>();
		// This panel fills and clears these lists, and the five table models read them on every
		// paint.
		allList = gui.getAllList();
		markedList = gui.getMarkedList();
		searchList = gui.getSearchList();
		addedList = gui.getAddedList();
		menuList = gui.getMenuList();
		addedRecipes = new ArrayList<Recipe>();
		{
			// Created before initComponents, because the description scroll pane wraps this panel.
			descDocPanel = new DescriptionDocPanel(this);
		}
		initComponents();
		
		// The quick search and find specs start empty; updateQuickSearch and setFindRecipeSpec
		// fill or replace them.
		rs = new RecipeSpec();
		findRecipeSpec = new RecipeSpec();
		
		// Applies the stored compact or normal row height to all tables and updates gui's view
		// menu items.
		refreshTableView();
		
		// From here on, tab changes make updateSelectedTab pick a current recipe.
		initialized = true;
	}
	
	/**
	 * Stores the controller for all gestures and hands it on to the nutrients panel, which
	 * forwards its own gestures.
	 */
	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
		nutrientsPanel.registerController(controller);
	}
	
	/**
	 * The logger is taken from the model, so this must run before display, toggleMarked or any
	 * logging gesture.
	 */
	@Override
	public void registerModel(Model model) {
		this.model = model;
		logger = model.getLogger();
		nutrientsPanel.registerModel(model);
	}
	

    /*
     * special class to display Calories value
     */
    public static class Calories {

        private String value;

        public Calories(String value) {
            this.value = value;
        }

        /**
         * Builds the tree label for the calorie range from the two selected interval bounds: low
         * gives "<bound0 kcal", medium "bound0-bound1 kcal", high ">bound1 kcal"; any other value
         * gives an empty label.
         */
        public String getText() {
            String s = "";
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

        /**
         * The prefixed string is the text compared against the type names in getRecipeSpec; the
         * tree renderer uses getText instead.
         */
        @Override
        public String toString() {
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
            // Prefixed with "Rating_"; the tree renderer shows a star image for the node instead
            // of this text.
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
            // Prefixed with "Name_"; the tree renderer shows the bare value, which comes from the
            // alphabet keys set in updateTree.
            return "Name_" + value;
        }
    }

    /**
     * Dispatches on the argument type: null reloads everything, a List shows search results, a
     * Recipe reloads and selects it, an Integer[] reloads and keeps the search and added tabs, and
     * an RaldaFenEvent is handled per event kind.
     */
    @Override
    public void display(Object object) {
        // Each branch reloads what it needs and refreshes the affected sorters; the finally block
        // below runs after every branch, including one that failed with a RaldaFenException.
        try {
            // null means a full reload: all lists are emptied and refilled from the model, marks
            // are rebuilt, the search and added tabs are closed, and the first row of the All tab
            // becomes current.
            if (object == null) {
                allList.clear();
                addedList.clear();
                searchList.clear();
                // The added recipe objects are cleared together with addedList, so a later
                // Integer[] or update event does not rebuild indexes for an old batch.
                addedRecipes.clear();

                if (searchRecipes != null) {
                    searchRecipes.clear();
                }

                allList.addAll(model.getAllRecipes());

                // Marks are rebuilt from the model's id list because the old allList indexes no
                // longer apply to the reloaded list.
                updateMarkedList(allList);
                updateSelectHeader();

                // Every sorter is reallocated and refreshed, because all five models read from
                // lists that were just changed.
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

                // The optional tabs are closed here, so a reload leaves All, Only marked and, if
                // open, Menu.
                mainTabbedPane.remove(searchResultsScrollPane);
                mainTabbedPane.remove(recentlyAddedScrollPane);

                // Only the tables whose tabs stay open are sorted again.
                allSorter.sort(null);
                onlyMarkedSorter.sort(null);
                menuSorter.sort(null);

                mainTabbedPane.setSelectedComponent(allScrollPane);
                // View row 0 of the All table is turned into an allList index by the sorter, so
                // the recipe shown first in the sorted view becomes current.
                if (allList.size() > 0) {
                    int row = 0;
                    updateCurrentRecipe(allList.get(allSorter.getModelRow(row)), row);
                } else {
                    updateCurrentRecipe(null, -1);
                }

                // The clouds are rebuilt from the reloaded recipes.
                updateCloud();
                updateTagsCloud();
            } else if (object instanceof List) {
                searchList.clear();
                searchList.addAll(getIndexList(allList, (List<Recipe>) object));
                // The recipe objects are kept so searchList can be rebuilt after later reloads of
                // allList.
                searchRecipes = (List) object;

                searchResultsSorter.reallocateIndexes();
                searchResultsSorter.fireTableDataChanged();
                searchResultsSorter.sort(null);

                // Opens the Search results tab if needed and selects it; updateSelectedTab then
                // makes one of its rows current.
                showSearchResultsTab();
                updateSelectedTab();

                updateSelectHeader();
            } else if (object instanceof Recipe) {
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

                // The index is a view row in the selected table; when it is -1 the current recipe
                // is left as it was.
                int index = getRecipeIndex(recipe);
                if (index >= 0) {
                    updateCurrentRecipe(recipe, index);
                    updateSelectHeader();
                }
            } else if (object instanceof Integer[]) {
                allList.clear();
                allList.addAll(model.getAllRecipes());

                updateMarkedList(allList);

                if (searchRecipes != null) {
                    // For example, with search results [A, C] and C deleted from the cookbook, the
                    // new list is [A].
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
                onlyMarkedSorter.sort(null);
                searchResultsSorter.sort(null);

                recentlyAddedSorter.sort(null);

                menuSorter.sort(null);

                // With recipes left, updateSelectedTab below picks the current one; only an empty
                // cookbook clears it here.
                if (allList.isEmpty()) {
                    updateCurrentRecipe(null, -1);
                }

                updateSelectedTab();
            } else if (object instanceof RaldaFenEvent) {
                RaldaFenEvent event = (RaldaFenEvent) object;

                switch (event.getEvent()) {
                    case SHOW_MAIN:
                        // SHOW_MAIN carries the old id of an edited recipe in its params and the
                        // edited recipe itself; the first entry in the added and search lists
                        // whose id equals the old id, ignoring case, is replaced by the new
                        // recipe.
                        String oldId = event.getParams();
                        Recipe newRecipe = event.getRecipe();

                        allList.clear();
                        allList.addAll(model.getAllRecipes());

                        // replace the recipe with the old id in the added and search lists
                        if (newRecipe != null && oldId != null) {
                            // The current marks are written to the model as ids, so they are
                            // stored under the recipes' current ids.
                            updateMarkedIdList();

                            if (!addedRecipes.isEmpty()) {
                                int index = 0;

                                for (Recipe recipe : addedRecipes) {
                                    if (recipe.getId().equalsIgnoreCase(oldId)) {
                                        addedRecipes.set(index, newRecipe);
                                        break;
                                    }

                                    index++;
                                }

                                addedList.clear();
                                // Indexes are rebuilt after the replacement because the new recipe
                                // object has its own position in the reloaded allList.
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

                        // The edited recipe becomes current if the selected table shows it.
                        int index = getRecipeIndex(newRecipe);
                        if (index >= 0) {
                            updateCurrentRecipe(newRecipe, index);
                            updateSelectHeader();
                        }

                        break;
                    // UPDATE_FROM_USERDATA reloads like the Integer[] case but also refreshes the
                    // header box and keeps the current recipe when it is still shown.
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

                        // The current recipe is cleared first so the call below counts as a change
                        // and sets curRecipeUpdated; scrolling is turned off so the view does not
                        // jump.
                        Recipe tmpRecipe = curRecipe;

                        int tmpIndex = getRecipeIndex(tmpRecipe);

                        curRecipe = null;
                        curRecipeIndex = -1;

                        if (tmpIndex >= 0) {
                            updateCurrentRecipe(tmpRecipe, tmpIndex, false);
                            updateSelectHeader();
                        } else if (getSelectedTable().getRowCount() > 0) {
                            int row = 0;
                            updateCurrentRecipe(getRecipeAt(getSelectedTable(), row), row, false);
                        } else {
                            updateCurrentRecipe(null, -1, false);
                        }

                        // Ingredients and tags may have changed with the user data, so both clouds
                        // are rebuilt.
                        updateCloud();
                        updateTagsCloud();

                        break;
                    case RESET_STATE:
                        // Only the locally kept id list is emptied; the model's list is not
                        // touched here.
                        resetMarkedIdList();
                        break;
                    case SAVE_STATE:
                        // The marks are written to the model; when the Only marked tab is shown,
                        // its rows are rebuilt and a current recipe that is no longer marked is
                        // replaced by the first row.
                        updateMarkedIdList();

                        if (getSelectedTable() == jOnlyMarkedTable) {
                            onlyMarkedSorter.reallocateIndexes();
                            onlyMarkedSorter.fireTableDataChanged();
                            onlyMarkedSorter.sort(null);

                            if (curRecipe != null) {
                                if (markedIdList.contains(curRecipe.getId())) {
                                    updateCurrentRecipe(curRecipe, getRecipeIndex(curRecipe));

                                } else {
                                    // The string takes the same path as text typed in the count
                                    // field: "1" is view row 0.
                                    updateCurrentRecipe("1");
                                }
                            }
                        }

                        break;
                    case ADD_RECIPES:
                        // When the Recently added tab has been closed, the list starts afresh;
                        // while it is open, single added recipes accumulate.
                        if (mainTabbedPane.indexOfComponent(recentlyAddedScrollPane) < 0) {
                            addedList.clear();
                            addedRecipes = new ArrayList<Recipe>();
                        }

                        List<Recipe> recipes = event.getRecipes();

                        // A single-recipe event appends the recipe and makes it current in
                        // whichever table is still selected, before the Recently added tab is
                        // shown.
                        if (recipes == null) {
                            Recipe recipe = event.getRecipe();

                            recipes = new ArrayList<Recipe>();
                            recipes.add(recipe);

                            addedList.addAll(getIndexList(allList, recipes));

                            addedRecipes.addAll(recipes);

                            updateCurrentRecipe(recipe, getRecipeIndex(recipe));
                        } else {
                            // A list event replaces the tab's whole content with the given
                            // recipes.
                            addedList.clear();
                            addedList.addAll(getIndexList(allList, recipes));

                            addedRecipes = event.getRecipes();
                        }

                        // Added recipes are also marked, and the controller is told their ids.
                        markActionPerformed(recipes);

                        recentlyAddedSorter.reallocateIndexes();
                        recentlyAddedSorter.fireTableDataChanged();

                        recentlyAddedSorter.sort(null);

                        showRecentlyAddedTab();
                        updateSelectedTab();

                        updateSelectHeader();

                        break;
                    // All three menu events refresh the menu table and open its tab, but leave the
                    // selected tab unchanged.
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
                        // The event's object is the list of chosen nutrients; the Nutrients tab is
                        // removed when none of them is visible.
                        List selectedNutrients = (List) event.getObject();

                        if (!NutritionsTools.hasVisibleNutrients(selectedNutrients)) {
                            updateNutrientsPanel(false);
                            break;
                        }

                        nutrientsPanel.display(event);
                        // After the nutrients panel shows the event, the tab is shown in the full
                        // version only; control then falls into default, which ends the switch.
                        updateNutrientsPanel(!PropertiesBean.isFreeVersion());
                    default:
                        break;
                }
            }
        } catch (RaldaFenException e) {
            // The error is shown to the user with its stack trace, and the finally block still
            // runs.
            FrameTools.showException(e.toString());
            FrameTools.showStackTrace(e);
        } finally {
            // Focus goes back to the selected table, except during a quick search; resetting
            // curRecipeUpdated lets the next click on the current row's rating cell change the
            // rating.
            if (changeFocus) {
                getSelectedTable().requestFocusInWindow();
            }
            curRecipeUpdated = false;
        }
    }

    /**
     * Nothing to do; the panel refreshes itself through display.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void updateLanguage(ResourceBundle aLang) {
        // The static bundle is replaced first, because the renderers, header renderer and tree
        // renderer read it each time they paint.
        lang = aLang;

        nutrientsPanel.updateLanguage(aLang);

        editMenuItem.setText(lang.getString("Edit"));
        deleteMenuItem.setText(lang.getString("Delete"));
        showDescMenuItem.setText(lang.getString("Show_Description"));
        saveRecipesMenuItem.setText(lang.getString("Save_Recipe_As"));
        printMenuItem.setText(lang.getString("Print"));

        // Tabs 0 and 1 are All and Only marked, which are never closed; the optional tabs are
        // found below by component.
        mainTabbedPane.setTitleAt(0, lang.getString("All"));
        mainTabbedPane.setTitleAt(1, lang.getString("Only_marked"));

        searchTextField.setPlaceholderText(lang.getString("Name_contains"));

        // The old selection is restored by index, since the items are rebuilt in the same order:
        // name, ingredients, tags.
        int index = searchOptComboBox.getSelectedIndex();
        searchOptComboBox.removeActionListener(updateQuickSearchListener);
        searchOptComboBox.setModel(new DefaultComboBoxModel<String>(
                new String[]{lang.getString("name_2"), lang.getString("ingredients_2"), lang.getString("tags")}));
        searchOptComboBox.setSelectedIndex(index);
        searchOptComboBox.addActionListener(updateQuickSearchListener);

        waitingLabel.setText(lang.getString("Downloading_demo_cookbook"));

        index = mainTabbedPane.indexOfComponent(searchResultsScrollPane);
        if (index >= 0) {
            mainTabbedPane.setTitleAt(index, lang.getString("Search_results"));
            // The tab component is rebuilt so its title is in the new language; NoSuchMethodError
            // is ignored on runtimes without setTabComponentAt, where the plain title is used.
            try {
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

        // The Nutrition Facts and Nutrients tabs exist only in some versions, so their titles are
        // set only if the tab count reaches them.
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

        // Calories are rounded half up to whole kcal, for example 412.6 gives "413 kcal"; without
        // nutrition facts the label shows "- kcal".
        if (curRecipe != null && curRecipe.getNutritionFacts() != null) {
            calLabel.setText((int) (curRecipe.getSelectedNutritionFacts().getCal() + 0.5) + " " + lang.getString("kcal"));
        } else {
            calLabel.setText("- " + lang.getString("kcal"));
        }

        allSorter.updateLanguage(aLang);
        onlyMarkedSorter.updateLanguage(aLang);
        searchResultsSorter.updateLanguage(aLang);
        recentlyAddedSorter.updateLanguage(aLang);
        menuSorter.updateLanguage(aLang);

        // The name node is rebuilt from the alphabet keys of the new language.
        updateTree();
    }

    @Override
    public void resetLayout() {
        // Dividers are scaled by the frame's preferred height per 1000 px: a height of 900 gives
        // 900 / 1000 * 310 = 279 for the category split and 288 for the tags split.
        double height = ((JFrame) gui).getPreferredSize().getHeight();

        int catLocation = (int) (height / ((double) 1000) * 310);
        int tagLocation = (int) (height / ((double) 1000) * 320);

        categorySplitPane.setDividerLocation(catLocation);
        tagsSplitPane.setDividerLocation(tagLocation);

        nutrientsPanel.resetLayout();
    }

    @Override
    public void storeDefaultLayout() {
        // The table width is taken from its preferred size and the height from its current size.
        PropertiesBean.setProperty("raldafen.gui.mainView.table.width", allScrollPane.getPreferredSize().width);
        PropertiesBean.setProperty("raldafen.gui.mainView.table.height", allScrollPane.getHeight());

        PropertiesBean.setProperty("raldafen.gui.mainView.description.width", descriptionPanel.getWidth());
        PropertiesBean.setProperty("raldafen.gui.mainView.description.height", descriptionPanel.getHeight());

        boolean showCategories = PropertiesBean.getProperty("raldafen.showCategories", true);
        boolean showIngredients = PropertiesBean.getProperty("raldafen.showIngredients", true);

        // The split positions are stored only when both the categories and the ingredients panels
        // are shown.
        if (showCategories && showIngredients) {
            PropertiesBean.setProperty("raldafen.gui.mainView.categorySplit", categorySplitPane.getDividerLocation());
            PropertiesBean.setProperty("raldafen.gui.mainView.tagsSplit", tagsSplitPane.getDividerLocation());
        }

        StringBuilder colOrderStr = new StringBuilder();
        StringBuilder colVisibleStr = new StringBuilder();
        StringBuilder colWidthStr = new StringBuilder();

        for (int i = 0; i < visibleColsList.size(); i++) {
            colVisibleStr.append(visibleColsList.get(i));
            colVisibleStr.append(",");
        }

        // Move and resize copying is turned off while all columns are made visible, so hidden
        // columns are counted in the stored order and widths.
        setMoveColumn(false);
        setResizeColumn(false);

        mainColumnModel.setAllColumnsVisible();

        // Order and widths are stored only once the table has been shown; column names are read
        // from the table in view order.
        if (tableWasVisible) {
            List allTableColumns = mainColumnModel.allTableColumns;

            for (int i = 0; i < allTableColumns.size(); i++) {
                TableColumn column = (TableColumn) allTableColumns.get(i);

                colOrderStr.append(jMainTable.getColumnName(i));
                colOrderStr.append(",");

                colWidthStr.append(column.getPreferredWidth());
                colWidthStr.append(",");
            }

            // The trailing comma is dropped, so "a,b," is stored as "a,b".
            PropertiesBean.setProperty("raldafen.gui.mainView.columnOrder", colOrderStr.substring(0, colOrderStr.length() - 1));
            PropertiesBean.setProperty("raldafen.gui.mainView.columnVisible", colVisibleStr.substring(0, colVisibleStr.length() - 1));
            PropertiesBean.setProperty("raldafen.gui.mainView.columnWidth", colWidthStr.substring(0, colWidthStr.length() - 1));
        }
    }

    @Override
    public void setDefaultLayout() {
        // The panel's preferred size comes from the stored properties, or 1260 x 900 when none are
        // stored.
        int width = PropertiesBean.getProperty("raldafen.gui.mainView.width", DEFAULT_WIDTH);
        int height = PropertiesBean.getProperty("raldafen.gui.mainView.height", DEFAULT_HEIGHT);

        this.setPreferredSize(new Dimension(width, height));

        width = PropertiesBean.getProperty("raldafen.gui.mainView.table.width", DEFAULT_TABLE_WIDTH);
        height = PropertiesBean.getProperty("raldafen.gui.mainView.table.height", DEFAULT_TABLE_HEIGHT);

        width = PropertiesBean.getProperty("raldafen.gui.mainView.description.width", DEFAULT_DESC_WIDTH);
        height = PropertiesBean.getProperty("raldafen.gui.mainView.description.height", DEFAULT_DESC_HEIGHT);
        descriptionPanel.setPreferredSize(new Dimension(width, height));

        // Divider locations are restored from the stored values or the defaults.
        int catLocation = PropertiesBean.getProperty("raldafen.gui.mainView.categorySplit", DEFAULT_CATEGORY_SPLIT);
        categorySplitPane.setDividerLocation(catLocation);

        int tagLocation = PropertiesBean.getProperty("raldafen.gui.mainView.tagsSplit", DEFAULT_TAGS_SPLIT);
        tagsSplitPane.setDividerLocation(tagLocation);

        // Column order, widths and visibility are rebuilt from the stored properties last.
        setDefaultTable();
    }

    @Override
    public void updateColors() {
        // The title gradient runs from the current look-and-feel panel background to a brighter
        // version of it.
        titleColors[0] = new JPanel().getBackground();
        titleColors[1] = titleColors[0].brighter();

        // The loading label border and the description background follow the look and feel's keys.
        waitingLabel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("nimbusBlueGrey")));
        // description doc
        descDocPanel.setBackground(UIManager.getColor("nimbusLightBackground"));
        // The description viewport takes the document background so no other colour shows around
        // short content.
        eScrollPane.getViewport().setBackground(descDocPanel.getBackground());
        // cloud panel
        cloudPanel.setBackground(UIManager.getColor("nimbusLightBackground"));
        tagsPanel.setBackground(UIManager.getColor("nimbusLightBackground"));
        cloudGridBagPanel.updateBackground(UIManager.getColor("nimbusLightBackground"));
        tagsGridBagPanel.updateBackground(UIManager.getColor("nimbusLightBackground"));

        // main table colors
        background = UIManager.getColor("Table.mainBackground");
        // The renderer reads these fields on every paint; until updateColors first runs they are
        // null.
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
        // The nutrients area takes the same light background as the description and the clouds.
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
        // The per-serving radios and the calories label are shown in the full version only.
        jButtonsPanel.setVisible(fullVersion);
        // nutrient panel
        updateVisibleColumns();
        // The Nutrients tab stays hidden when the stored nutrient selection has nothing visible,
        // even in the full version.
        if (NutritionsTools.hasVisibleNutrients(PropertiesBean.getNutrientsFromProperties())) {
            updateNutrientsPanel(fullVersion);
        } else {
            updateNutrientsPanel(false);
        }
        nutrientsPanel.updateToFullOrFreeVersion(fullVersion);
        // The nutrients panel is redrawn for the current recipe under the new version.
        nutrientsPanel.display(curRecipe);
    }

    @Override
    public void updateScroll() {
        // Scrolls the description back to its top.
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
        // The tree and cloud panels take the border of the current look and feel.
        defaultBorder = UIManager.getBorder("DefaultBorder");
        topTreePanel.setBorder(defaultBorder);
        topCloudPanel.setBorder(defaultBorder);
    }

    /**
     * Creates and sets up original columns size, order and visibility in the
     * table.
     */
    public void setDefaultTable() {
        // Column widths and the visible list are reset, all columns are made visible so every
        // column can be moved, and then order, widths and visibility are applied from the stored
        // properties.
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
        // gui updates the column menu items to match visibleColsList.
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
        // The default visible list is written as, for example,
        // "Recipe_number,Recipe_Selected,Recipe_name,Suitable_for,Calories,Recipe_rating".
        for (int i = 0; i < displayedNames.length; i++) {
            visibleCol.append(displayedNames[i]);
            visibleCol.append(",");
        }
        // The default order is headerNames, and the default widths are those set by
        // setDefaultColumns.
        for (int i = 0; i < headerNames.length; i++) {
            colOrder.append(headerNames[i]);
            colOrder.append(",");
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
        // Weights are percentages of a 540 px table: the name column's 44 gives 0.44 * 540 + 0.5 =
        // 238.1, so 238 px, and the number column's 3 gives 16.7, so 16 px.
        widthArray = new int[headerNames.length];
        double[] weight = new double[]{3.0, 5.0, 44.0, 7.0, 9.0, 9.0, 8.0,
            16.0};
        // Math.min keeps the loop inside both arrays; any column beyond the weights keeps width 0.
        for (int i = 0; i < Math.min(weight.length, headerNames.length); i++) {
            widthArray[i] = (int) (((weight[i]) / 100) * 540 + 0.5);
        }
        // A fresh copy of displayedNames, so removing columns from the list never touches the
        // default array.
        visibleColsList = new LinkedList<String>(Arrays.asList(displayedNames));
    }

    /**
     * It auxiliary method used to ensure correct columns order.
     * It changes column position in main table.
     */
    public void changeColumnOrder() {
        // The stored order is a comma-separated list of column names.
        String strOrder = PropertiesBean.getProperty("raldafen.gui.mainView.columnOrder", "");
        if (strOrder.length() > 0) {
            orderedNames = strOrder.split(",");
        }
        // A stored order with a different number of names than headerNames is ignored and the
        // model order is used.
        if (orderedNames == null || orderedNames.length != headerNames.length) {
            orderedNames = headerNames;
        }
        // With copying on, each move below in the main table is also made in the other tables when
        // the All tab is selected (see moveColumns).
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
        // The stored list names the columns to show.
        String strVisibleColumn = PropertiesBean.getProperty(
                "raldafen.gui.mainView.columnVisible", "");
        if (strVisibleColumn.length() > 0) {
            visibleColsList = new LinkedList<String>(Arrays.asList(strVisibleColumn.split(",")));
            for (String colName : headerNames) {
                // A column not in the list is hidden; a listed column that the version does not
                // allow is hidden and added back to the list, because removeColumn drops it, so it
                // returns when allowed.
                if (!isColumnVisible(colName)) {
                    removeColumn(colName);
                } else if (!isColumnAllowed(colName)) {
                    removeColumn(colName);
                    visibleColsList.add(colName);
                }
            }
        } else {
            // With nothing stored, every column in orderedNames counts as visible and none is
            // hidden here.
            visibleColsList = new LinkedList<String>(Arrays.asList(orderedNames));
        }
    }

    public boolean isColumnVisible(String colName) {
        return visibleColsList.contains(colName);
    }

    /**
     * Only the Calories column is restricted, and only in the free version.
     */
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
        // Stored widths overwrite widthArray by position; extra entries are ignored, missing ones
        // keep their previous value, and an entry that is not a number throws
        // NumberFormatException.
        String strWidth = PropertiesBean.getProperty(
                "raldafen.gui.mainView.columnWidth", "");
        if (strWidth.length() > 0) {
            int k = 0;
            for (String s : strWidth.split(",")) {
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
        for (int k = 0; k < columns.size(); k++) {
            TableColumn col = columns.get(k);
            // The limits are set before the preferred width, so the stored width falls inside
            // them.
            col.setMinWidth(2);
            col.setMaxWidth(2000);
            // Widths are indexed by position in allTableColumns, which holds hidden columns too.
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
        // The root node's label shows the cookbook's display name; nodeChanged repaints it.
        dbNode.setValue(model.getDatabaseDisplayName());
        treeModel.nodeChanged(rootTreeNode);
    }

    public void setNutritionFactsPanel(NutritionFactsPanel panel) {
        nutritionFactsPanel = panel;
        // Must be set before any recipe is shown, because updateDescriptionAndCaloriesLabel calls
        // this panel directly.
        nutrScrollPane.setViewportView(nutritionFactsPanel);
    }

    public void setDefaultFocus() {
        // Leaves focus alone during a quick search, like display does.
        if (changeFocus) {
            getSelectedTable().requestFocusInWindow();
        }
    }

    public Recipe getCurRecipe() {
        return curRecipe;
    }

    public void showCategories(boolean isShowCategories) {
        // The divider is stored before the panel is hidden, while both panels are still visible.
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
        // The divider is stored only when both panels are shown, so the position of a one-panel
        // layout is never saved.
        if (topTreePanel.isVisible() && topCloudPanel.isVisible()) {
            // save category split if both panels where visible before
            PropertiesBean.setProperty("raldafen.gui.mainView.categorySplit", categorySplitPane.getDividerLocation());
        }
    }

    public void updateLeftPanel() {
        // The left panel is hidden when both the tree and the clouds are hidden; the divider
        // returns to the stored position.
        leftPanel.setVisible(topTreePanel.isVisible() || topCloudPanel.isVisible());
        categorySplitPane.setDividerLocation(PropertiesBean.getProperty("raldafen.gui.mainView.categorySplit", DEFAULT_CATEGORY_SPLIT));
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        initPopupMenus();

        // The override records that the main panel has been shown once; storeDefaultLayout relies
        // on this.
        mainPanel = new javax.swing.JPanel() {
            @Override
            public void setVisible(boolean isVisible) {
                super.setVisible(isVisible);
                if (isVisible) {
                    tableWasVisible = true;
                }
            }
        };
        initMainPanel(mainPanel);
    }

    private void findUsingCategoriesAndIngredients() {
        // Copies of the chosen sets are passed, so later cloud clicks do not change the spec; a
        // null spec means nothing is chosen and no search is started.
        RecipeSpec result = getRecipeSpec(jTree, new ArrayList<String>(curIng), new ArrayList<String>(curTag));
        if (result != null) {
            controller.handleFindRecipesFromTreeGesture(result);
        }
    }

    private RecipeSpec getRecipeSpec(JTree tree, List<String> ingArray, List<String> cloudTags) {
        TreePath[] paths = tree.getSelectionPaths();
        // No tree selection and no chosen ingredients or tags means no criteria.
        if (paths == null && ingArray.isEmpty() && cloudTags.isEmpty()) {
            return null;
        }


        // isEmpty stays true only while nothing has been chosen: chosen ingredients or tags clear
        // it, and so does any matched tree node.
        boolean isEmpty = ingArray.isEmpty();
        RecipeSpec spec = new RecipeSpec();
        spec.setIngredients(ingArray);

        if (!cloudTags.isEmpty()) {
            isEmpty = false;
        }
        spec.setTags(cloudTags);

        if (paths != null) {
            List<String> nameList = new ArrayList<String>();
            List<String> typeList = new ArrayList<String>();
            List<String> caloriesList = new ArrayList<String>();
            List<String> cookTimeList = new ArrayList<String>();
            List<String> ratingsList = new ArrayList<String>();
            List<Integer> mealList = new ArrayList<Integer>();
            for (TreePath path : paths) {
                // Each selected node is checked against every kind of category, so a node adds to
                // each list it matches.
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
                    // Cook time nodes hold the full label with spaces replaced by underscores,
                    // which is compared with the node's object here.
                    if (item.replace(" ", "_").equals(treeNode.getUserObject())) {
                        cookTimeList.add(Recipe.dbCookTime(item));
                        isEmpty = false;
                    }
                }

                // rating
                for (String item : Recipe.RATING_FULL) {
                    // Rating nodes hold a Rating whose number is compared with each rating label
                    // read as an integer.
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
            // The category lists and an empty name are set only when something matched; otherwise
            // the spec keeps only the ingredients and tags.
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

        // When no selected node matched and no ingredient or tag is chosen, there is nothing to
        // search for.
        if (isEmpty) {
            return null;
        }
        return spec;
    }

    private void updateTree() {
        // update node "name"
        if (nameNode != null) {
            rootTreeNode.remove(nameNode);
            nameNode = null;
        }
        // The letter count comes from the language bundle and is parsed as an integer; a count of
        // 0 leaves the tree without a name node.
        int count = Integer.valueOf(lang.getString("alphabet_count"));
        if (count > 0) {
            nameNode = new DefaultMutableTreeNode("Recipe_name");
            for (int i = 0; i < count; i++) {
                // Letter nodes use the keys alphabet_1 to alphabet_count; for example a count of 3
                // gives alphabet_1, alphabet_2 and alphabet_3.
                DefaultMutableTreeNode treeItem = new DefaultMutableTreeNode(new Name(lang.getString("alphabet_" + (i + 1))));
                nameNode.add(treeItem);
            }
            rootTreeNode.add(nameNode);
        }

        // The tree model is told about the change so the tree redraws its nodes.
        treeNodeStructureChanged();
    }

    /**
     * Elements tree constructor
     * @return DefaultMutableTreeNode
     */
    private DefaultMutableTreeNode getRootTreeNode() {
        // The cookbook node's value is a placeholder until updateTitle sets the cookbook's display
        // name.
        dbNode = new Database("database.db");
        topTreeNode = new DefaultMutableTreeNode(dbNode);
        caloriesNode = new DefaultMutableTreeNode("Calories");
        DefaultMutableTreeNode lowCaloriesNode = new DefaultMutableTreeNode(new Calories("low"));
        DefaultMutableTreeNode mediumCaloriesNode = new DefaultMutableTreeNode(new Calories("medium"));
        DefaultMutableTreeNode highCaloriesNode = new DefaultMutableTreeNode(new Calories("high"));
        DefaultMutableTreeNode cooktimeNode = new DefaultMutableTreeNode("Recipe_cooktime");
        DefaultMutableTreeNode cooktimeItem0 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[0].replace(" ", "_"));
        DefaultMutableTreeNode cooktimeItem1 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[1].replace(" ", "_"));
        DefaultMutableTreeNode cooktimeItem2 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[2].replace(" ", "_"));
        DefaultMutableTreeNode cooktimeItem3 = new DefaultMutableTreeNode(Recipe.COOKTIME_FULL[3].replace(" ", "_"));
        DefaultMutableTreeNode ratingNode = new DefaultMutableTreeNode("Recipe_rating");
        DefaultMutableTreeNode ratingItem0 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[0])));
        DefaultMutableTreeNode ratingItem1 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[1])));
        DefaultMutableTreeNode ratingItem2 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[2])));
        DefaultMutableTreeNode ratingItem3 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[3])));
        DefaultMutableTreeNode ratingItem4 = new DefaultMutableTreeNode(new Rating(Integer.valueOf(Recipe.RATING_FULL[4])));
        typeTopNode = new DefaultMutableTreeNode("Recipe_type");
        DefaultMutableTreeNode suitableNode = new DefaultMutableTreeNode("Suitable_for");
        DefaultMutableTreeNode mealItem0 = new DefaultMutableTreeNode(new Meal(0));
        DefaultMutableTreeNode mealItem1 = new DefaultMutableTreeNode(new Meal(1));
        DefaultMutableTreeNode mealItem2 = new DefaultMutableTreeNode(new Meal(2));
        DefaultMutableTreeNode mealItem3 = new DefaultMutableTreeNode(new Meal(3));
        DefaultMutableTreeNode mealItem4 = new DefaultMutableTreeNode(new Meal(4));
        DefaultMutableTreeNode mealItem5 = new DefaultMutableTreeNode(new Meal(5));

        // One node per type name; updateTypesInTree later replaces them with labels that carry
        // recipe counts.
        for (String s: Recipe.TYPE_FULL) {
            typeTopNode.add(new DefaultMutableTreeNode(s));
        }

        topTreeNode.add(typeTopNode);
        caloriesNode.add(lowCaloriesNode);
        caloriesNode.add(mediumCaloriesNode);
        caloriesNode.add(highCaloriesNode);

        // The calories category is inserted right after the type node, so it must come after the
        // type node has been added.
        updateCaloriesNode(!PropertiesBean.isFreeVersion());

        cooktimeNode.add(cooktimeItem0);
        cooktimeNode.add(cooktimeItem1);
        cooktimeNode.add(cooktimeItem2);
        cooktimeNode.add(cooktimeItem3);
        topTreeNode.add(cooktimeNode);
        ratingNode.add(ratingItem0);
        ratingNode.add(ratingItem1);
        ratingNode.add(ratingItem2);
        ratingNode.add(ratingItem3);
        ratingNode.add(ratingItem4);
        topTreeNode.add(ratingNode);
        suitableNode.add(mealItem0);
        suitableNode.add(mealItem1);
        suitableNode.add(mealItem2);
        suitableNode.add(mealItem3);
        suitableNode.add(mealItem4);
        suitableNode.add(mealItem5);
        topTreeNode.add(suitableNode);

        // The returned node is the tree's root; updateTree later adds the name node to it.
        return topTreeNode;
    }

	private void initMainPanel(JPanel mainPanel) {
		
		// The default border is shared by the tree, cloud and tag panels.
		defaultBorder = UIManager.getBorder("DefaultBorder");
		
        mainTablePanel = new JPanel(new BorderLayout());
		mainTablePanel.setBorder(BorderFactory.createEmptyBorder());
		
		mainPanel.setLayout(new GridBagLayout());
		
        mainTabbedPane = new JTabbedPane();
		// The listener fires on every tab switch, including while tabs are added below, which
		// updateSelectedTab ignores until initialized is set.
		mainTabbedPane.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				updateSelectedTab();
			}
		});
		
		//-----------------------------------------------------------------
		//All tab
		
        allScrollPane = new JScrollPane();
        // Each tab is built the same way: table and model, initTable wraps the model in a sorter,
        // then initColumnModel builds the columns from that sorter.
        jMainTable = createTable();
        allModel = new AllTableModel();

		jMainTable.setModel(allModel);
		// initTable must come before initColumnModel, because the columns are created from the
		// sorter that initTable installs.
		initTable(jMainTable);
		
		mainColumnModel = new XTableColumnModel();
		initColumnModel(jMainTable, mainColumnModel);

        allScrollPane.setViewportView(jMainTable);
		
		mainTabbedPane.addTab(lang.getString("All"), allScrollPane);
		
		//-----------------------------------------------------------------
		//Only marked
		
        onlyMarkedScrollPane = new JScrollPane();
        jOnlyMarkedTable = createTable();
        onlyMarkedModel = new OnlyMarkedTableModel();
		
		jOnlyMarkedTable.setModel(onlyMarkedModel);
		initTable(jOnlyMarkedTable);
		
		onlyMarkedColumnModel = new XTableColumnModel();
		initColumnModel(jOnlyMarkedTable, onlyMarkedColumnModel);

        onlyMarkedScrollPane.setViewportView(jOnlyMarkedTable);
		
		mainTabbedPane.addTab(lang.getString("Only_marked"), onlyMarkedScrollPane);

		//-----------------------------------------------------------------
		//searchResults
		
        searchResultsScrollPane = new JScrollPane();
        jSearchResultsTable = createTable();
        searchResultsModel = new SearchResultsTableModel();
		
        jSearchResultsTable.setModel(searchResultsModel);
		initTable(jSearchResultsTable);
		
        searchResultsColumnModel = new XTableColumnModel();
		initColumnModel(jSearchResultsTable, searchResultsColumnModel);

        searchResultsScrollPane.setViewportView(jSearchResultsTable);
		
		mainTabbedPane.addTab(lang.getString("Search_results"), searchResultsScrollPane);
		
		//-----------------------------------------------------------------
		//Recently added
		
        recentlyAddedScrollPane = new JScrollPane();
        jRecentlyAddedTable = createTable();
        recentlyAddedModel = new RecentlyAddedTableModel();
		
        jRecentlyAddedTable.setModel(recentlyAddedModel);
        initTable(jRecentlyAddedTable);
		
		recentlyAddedColumnModel = new XTableColumnModel();
		initColumnModel(jRecentlyAddedTable, recentlyAddedColumnModel);

        recentlyAddedScrollPane.setViewportView(jRecentlyAddedTable);
		
		mainTabbedPane.addTab(lang.getString("Recently_Added"), recentlyAddedScrollPane);
		
		//-----------------------------------------------------------------
		//Menu list
		
        menuScrollPane = new JScrollPane();
        jMenuTable = createTable();
        menuModel = new MenuTableModel();
		
        jMenuTable.setModel(menuModel);
		initTable(jMenuTable);
		
		menuColumnModel = new XTableColumnModel();
		initColumnModel(jMenuTable, menuColumnModel);
		
		//<button into table workaround>
		jMenuTable.addMouseListener(new MouseListener() {
			
			// The add button is only painted by the renderer, so the table receives the mouse
			// events; this finds the cell under the mouse and passes the event on to the button in
			// its own coordinates.
			private void forwardEventToButton(MouseEvent e) {
				int col = menuColumnModel.getColumnIndexAtX(e.getX());
				// The row comes from y divided by the row height, which holds because every row of
				// the table has the same height.
				int row = e.getY()/jMenuTable.getRowHeight();
				if ((row >= jMenuTable.getRowCount()) || (row < 0) || 
						((col >= jMenuTable.getColumnCount()) || (col < 0))) {
					return;
				}

				// Only the mark cell of a menu recipe that is not in allList holds the add button.
				if (jMenuTable.getColumnName(col).equals("Recipe_Selected")
						&& (!allList.contains(getRecipeAt(jMenuTable, row)))) {
					// Called with a null table, CustomRenderer returns the panel holding the
					// button.
					AddPanel panel = (AddPanel)jMenuTable.getCellRenderer(row, col).getTableCellRendererComponent(null, true, initialized, changeFocus, row, col);
					JButton button = panel.getButton();
					MouseEvent newEvent = SwingUtilities.convertMouseEvent(jMenuTable, e, button);
					button.dispatchEvent(newEvent);
					jMenuTable.repaint();
				}
			}
			
			// Press, release, click, enter and exit are all passed on, so the button gets the
			// whole sequence it reacts to.
			@Override
			public void mouseReleased(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				forwardEventToButton(e);
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				forwardEventToButton(e);
			}
		});
		//</button into table workaround>

        menuScrollPane.setViewportView(jMenuTable);

		mainTabbedPane.addTab(lang.getString("Menu"), menuScrollPane);
		mainTablePanel.add(mainTabbedPane, BorderLayout.CENTER);
		
		FlowLayout jButtonsPanelLayout = new FlowLayout(FlowLayout.CENTER);
		jButtonsPanelLayout.setHgap(30);
        jButtonsPanel = new JPanel(jButtonsPanelLayout);
        
        JPanel nutritionPanel = new JPanel(new BorderLayout());
        JPanel radioPanel = new JPanel(new FlowLayout());
        radio1 = new JRadioButton(lang.getString("per_serving"));
        radio2 = new JRadioButton(lang.getString("per_100g"));
        // Switching the amount redraws the description and calories and tells the controller the
        // new amount, then returns focus to the table.
        radio1.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateDescriptionAndCaloriesLabel(curRecipe, true);
				getSelectedTable().requestFocusInWindow();
			}
		});
        radio2.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateDescriptionAndCaloriesLabel(curRecipe, true);
				getSelectedTable().requestFocusInWindow();
			}
		});
        ButtonGroup group = new ButtonGroup();
        group.add(radio1);
        group.add(radio2);
        radioPanel.add(radio1);
        radioPanel.add(radio2);
        // Stored amount 0 selects per serving and 1 selects per 100 g, with 1 as the default; any
        // other value selects neither, and the calories label then shows "- kcal".
        int amount = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
        if (amount == 0) {
        	radio1.setSelected(true);
        } else if (amount == 1) {
        	radio2.setSelected(true);
        }
        radioPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        nutritionPanel.add(radioPanel, BorderLayout.NORTH);
        calLabel = new JLabel();
        calLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        calLabel.setHorizontalAlignment(SwingConstants.CENTER);
        calLabel.setFont(calLabel.getFont().deriveFont(30f).deriveFont(Font.BOLD));
        nutritionPanel.add(calLabel, BorderLayout.CENTER);
        
        jButtonsPanel.add(nutritionPanel);
        
        JPanel descriptionWrapperPanel = new JPanel(new BorderLayout());
        
        descTabbedPane = new JTabbedPane();
        descTabbedPane.setFont(descTabbedPane.getFont().deriveFont(14f).deriveFont(Font.BOLD));
        descriptionPanel = new JPanel(new BorderLayout());
        eScrollPane = new JScrollPane(descDocPanel);
        eScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        descriptionPanel.add(eScrollPane, BorderLayout.CENTER);
        
        FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
        layout.setHgap(0);
        layout.setVgap(2);
		JPanel quickSearchPanel = new JPanel(layout);
		fastForwardButton = new JButton(new ImageIcon(getClass().getResource("images/FastForward.png")));
		nextButton = new JButton(new ImageIcon(getClass().getResource("images/Next.png")));
		// Placeholder text until updateNavigationButtons sets the real row count.
		totalLabel = new JLabel("/ 10");
		countTextField = new JTextField("1");
		
		// Enter jumps to the typed 1-based row number and returns focus to the table; invalid text
		// restores the current row number.
		countTextField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JTextField field = (JTextField)e.getSource();
            	updateCurrentRecipe(field.getText());
            	getSelectedTable().requestFocusInWindow();
			}
		});
	    // Leaving the field also applies the typed row number, without moving focus.
	    countTextField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				JTextField field = (JTextField)e.getSource();
            	updateCurrentRecipe(field.getText());
			}
			
			@Override
			public void focusGained(FocusEvent e) {
			}
		});
	    FrameTools.addCopyPaste(countTextField);

	    previousButton = new JButton(new ImageIcon(getClass().getResource("images/Back.png")));
	    rewindButton = new JButton(new ImageIcon(getClass().getResource("images/Rewind.png")));
        int buttonsMarginHorizontal = 8;
		fastForwardButton.setFocusPainted(false);
        fastForwardButton.setContentAreaFilled(false);
        // The hover fill shows the button area only while the mouse is over it; the other
        // navigation buttons repeat this.
        fastForwardButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				fastForwardButton.setContentAreaFilled(true);
			}

			public void mouseExited(MouseEvent e) {
				fastForwardButton.setContentAreaFilled(false);
			}
		});
        fastForwardButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				fastForwardButtonActionPerformed(e);
			}
		});
        fastForwardButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));
		nextButton.setFocusPainted(false);
        nextButton.setContentAreaFilled(false);
		nextButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				nextButton.setContentAreaFilled(true);
			}
			public void mouseExited(MouseEvent e) {
				nextButton.setContentAreaFilled(false);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				nextButtonActionPerformed(e);
			}
		});
		nextButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));
		previousButton.setFocusPainted(false);
        previousButton.setContentAreaFilled(false);
		previousButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				previousButton.setContentAreaFilled(true);
			}
			public void mouseExited(MouseEvent e) {
				previousButton.setContentAreaFilled(false);
			}
		});
		previousButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				previousButtonActionPerformed(e);
			}
		});
		previousButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));
		rewindButton.setFocusPainted(false);
        rewindButton.setContentAreaFilled(false);
		rewindButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				rewindButton.setContentAreaFilled(true);
			}
			public void mouseExited(MouseEvent e) {
				rewindButton.setContentAreaFilled(false);
			}
		});
		rewindButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				rewindButtonActionPerformed(e);
			}
		});
		rewindButton.setBorder(BorderFactory.createEmptyBorder(buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal, buttonsMarginHorizontal));

		countTextField.setColumns(3);
		countTextField.setHorizontalAlignment(JTextField.RIGHT);
		
		quickSearchPanel.add(rewindButton);
		quickSearchPanel.add(previousButton);
        quickSearchPanel.add(countTextField);
        quickSearchPanel.add(totalLabel);
        quickSearchPanel.add(nextButton);
        quickSearchPanel.add(fastForwardButton);

        JPanel quickSearchWrapperPanel = new JPanel(new BorderLayout());
        quickSearchWrapperPanel.add(quickSearchPanel, BorderLayout.CENTER);
		mainTablePanel.add(quickSearchWrapperPanel, BorderLayout.SOUTH);
        
		descTabbedPane.addTab(lang.getString("Description"), descriptionPanel);
        nutritionsPanel = new JPanel(new BorderLayout());
        nutritionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		nameLabel = new JLabel();
		nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		nameLabel.setFont(nameLabel.getFont().deriveFont(25f).deriveFont(Font.BOLD));
		nutritionsPanel.add(nameLabel, BorderLayout.NORTH);
        nutrScrollPane = new JScrollPane();
        nutrScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        nutrScrollPane.getViewport().setBackground(nutritionsPanel.getBackground());
        nutrScrollPane.setBorder(BorderFactory.createEmptyBorder());
        nutritionsPanel.add(nutrScrollPane, BorderLayout.CENTER);
        
		// The nutrition facts tab is inserted at index 1 in the full version only.
		updateNutritionsPanel(!PropertiesBean.isFreeVersion());

        nutrientsTopPanel = new JPanel(new BorderLayout());
        nutrientsTopPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		name2Label = new JLabel();
		name2Label.setHorizontalAlignment(SwingConstants.LEFT);
		name2Label.setFont(name2Label.getFont().deriveFont(25f).deriveFont(Font.BOLD));
		nutrientsTopPanel.add(name2Label, BorderLayout.NORTH);
        nutrientsScrollPane = new JScrollPane();
        nutrientsScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        nutrientsScrollPane.getViewport().setBackground(nutrientsTopPanel.getBackground());
        nutrientsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        nutrientsPanel = new NutrientsPanel(true, false);
        nutrientsWrapperPanel = new JPanel(new FlowLayout());
        nutrientsWrapperPanel.add(nutrientsPanel);
        nutrientsTopPanel.add(nutrientsWrapperPanel, BorderLayout.CENTER);
        
        nutrientsScrollPane.setViewportView(nutrientsTopPanel);
        // The tall viewport size lets the nutrients panel scroll instead of being squeezed.
        nutrientsScrollPane.getViewport().setPreferredSize(new Dimension(300, 2500));
		// The Nutrients tab is added after the nutrition facts tab, so it ends up last.
		updateNutrientsPanel(!PropertiesBean.isFreeVersion());
		
		descriptionWrapperPanel.add(descTabbedPane, BorderLayout.CENTER);
		descriptionWrapperPanel.add(jButtonsPanel, BorderLayout.SOUTH);
		// The per-serving radios and the calories label are hidden in the free version.
		jButtonsPanel.setVisible(!PropertiesBean.isFreeVersion());
		descDocPanel.setComponentPopupMenu(descPopupMenu);
		
        leftPanel = new JPanel(new BorderLayout());
        
        topTreePanel = new JPanel(new BorderLayout());
        topTreePanel.setBorder(defaultBorder);
        JPanel titlePanel = FrameTools.getGradientPanel(titleColors);
        titlePanel.setLayout(new BorderLayout());
        treeLabel = new JLabel(lang.getString("Categories"));
        treeLabel.setFont(treeLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
        treeLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        titlePanel.add(treeLabel, BorderLayout.CENTER);
        topTreePanel.add(titlePanel, BorderLayout.NORTH);
        
        JScrollPane treeScrollPane = new JScrollPane();
        jTree = new JTree();
        rootTreeNode = getRootTreeNode();
        treeModel = new DefaultTreeModel(rootTreeNode);
        jTree.setModel(treeModel);
        // MyTreeCellRenderer turns the node objects into translated labels, calorie ranges and
        // star images.
        jTree.setCellRenderer(new MyTreeCellRenderer());
        treeScrollPane.setViewportView(jTree);
        topTreePanel.add(treeScrollPane, BorderLayout.CENTER);
        
        // Key release covers selection changes made with the arrow keys, so the search follows the
        // keyboard too.
        jTree.addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e) {
        		findUsingCategoriesAndIngredients();
        	}
		});
        jTree.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		// A plain click drops the chosen ingredients and tags, so only the tree selection
        		// counts; a Ctrl-click keeps them and combines them with the categories.
        		if (!e.isControlDown()) {
	               	curIng.clear();
	            	updateCloud();
	            	curTag.clear();
	            	updateTagsCloud();
        		}

        		findUsingCategoriesAndIngredients();
        	}
        });

        WrapLayout cloudLayout = new WrapLayout(FlowLayout.CENTER);
        // setAlignOnBaseline is missing on older runtimes, which keep the default alignment.
        try {
            cloudLayout.setAlignOnBaseline(true);
        } catch (NoSuchMethodError ex) {
        	//ignore method not found
        }
        topCloudPanel = new JPanel(new BorderLayout());
        topCloudPanel.setBorder(defaultBorder);
        cloudPanel = new JPanel(cloudLayout);
        cloudGridBagPanel = new GridBagLayoutTagPanel(cloudPanel);
        topCloudPanel.add(cloudGridBagPanel);
        titlePanel = FrameTools.getGradientPanel(titleColors);
        titlePanel.setLayout(new BorderLayout());
        ingLabel = new JLabel(lang.getString("ingredients"));
        ingLabel.setFont(ingLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
        ingLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        titlePanel.add(ingLabel, BorderLayout.CENTER);
        topCloudPanel.add(titlePanel, BorderLayout.NORTH);
        
        WrapLayout tagsLayout = new WrapLayout(FlowLayout.CENTER);
        try {
        	tagsLayout.setAlignOnBaseline(true);
        } catch (NoSuchMethodError ex) {
        	//ignore method not found
        }
        topTagsPanel = new JPanel(new BorderLayout());
        topTagsPanel.setBorder(defaultBorder);
        tagsPanel = new JPanel(tagsLayout);
        tagsGridBagPanel = new GridBagLayoutTagPanel(tagsPanel);
        topTagsPanel.add(tagsGridBagPanel);
        titlePanel = FrameTools.getGradientPanel(titleColors);
        titlePanel.setLayout(new BorderLayout());
        tagsLabel = new JLabel(lang.getString("ingredients"));
        tagsLabel.setFont(tagsLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
        tagsLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        titlePanel.add(tagsLabel, BorderLayout.CENTER);
        topTagsPanel.add(titlePanel, BorderLayout.NORTH);
        
        // The ingredient cloud sits above the tag cloud, and the category tree above both.
        tagsSplitPane = FrameTools.createSplitPane(JSplitPane.VERTICAL_SPLIT, topCloudPanel, topTagsPanel);
        tagsSplitPane.setResizeWeight(0.5D);
        tagsSplitPane.setDividerLocation(320);
        
        JPanel jPanels = new JPanel(new BorderLayout());
        jPanels.add(tagsSplitPane, BorderLayout.CENTER);
        categorySplitPane = FrameTools.createSplitPane(JSplitPane.VERTICAL_SPLIT, topTreePanel, jPanels);
        categorySplitPane.setOneTouchExpandable(false);
        categorySplitPane.setResizeWeight(0.5D);
        categorySplitPane.setDividerLocation(310);
        
        leftPanel.add(categorySplitPane, BorderLayout.CENTER);

		// Delete anywhere in the window deletes the selected rows after a confirmation.
		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteButtonActionPerformed(e);
			}
			
		}, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_IN_FOCUSED_WINDOW);

        controlPanel = new JPanel(new BorderLayout());
        controlPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        waitingLabel = new JLabel(lang.getString("Downloading_demo_cookbook"));
        waitingLabel.setIcon(new ImageIcon(getClass().getResource("images/loading.gif")));
        waitingLabel.setFont(waitingLabel.getFont().deriveFont(Font.BOLD));
        waitingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        waitingLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        waitingLabel.setVerticalTextPosition(SwingConstants.TOP);
        waitingLabel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("nimbusBlueGrey")));
        waitingLabel.setVisible(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.5;
        gbc.weighty = 0.5;
        gbc.fill = GridBagConstraints.BOTH;
        // The loading label and the table panel share the same grid cell; showWaitingLabel shows
        // one of them at a time.
        mainPanel.add(waitingLabel, gbc);
        mainPanel.add(mainTablePanel, gbc);

        JPanel controlCenterPanel = new JPanel(new BorderLayout());

        controlCenterPanel.add(descriptionWrapperPanel, BorderLayout.CENTER);
        controlPanel.add(controlCenterPanel, BorderLayout.CENTER);
        
        // Created last; setQuickSearch and updateLanguage attach it to the search controls.
        updateQuickSearchListener = new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		updateQuickSearch();
        	}
        };
	}

    public void showWaitingLabel(boolean b) {
        // While the label shows, the tables are hidden.
        waitingLabel.setVisible(b);
        mainTablePanel.setVisible(!b);
    }

    private void setMoveColumn(boolean b) {
        this.moveColumn = b;
    }

    public void setResizeColumn(boolean b) {
        this.resizeColumn = b;
    }

    private boolean getMoveColumn() {
        return moveColumn;
    }

    private boolean getResizeColumn() {
        return resizeColumn;
    }

    public void setQuickSearch(SearchTextField searchTextField,
            JComboBox searchOptComboBox) {
        // The search field starts a quick search when Enter is pressed in it.
        this.searchTextField = searchTextField;
        this.searchOptComboBox = searchOptComboBox;
        this.searchTextField.addActionListener(updateQuickSearchListener);
    }

    //methods:
    private XTableColumnModel getColumnModel(JTable table) {
        // Maps each table to its column model; any other table gives null.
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

    /**
     * Maps each table to its unsorted model; any other table gives null.
     */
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

    /**
     * The row is a model row; each table maps it to a marked entry in its own way, and the
     * controller gets the recipe's id for each change.
     */
    private void toggleMarked(int row) {
        JTable table = getSelectedTable();

        // In the All table a model row is the allList index itself.
        if (table == jMainTable) {
            if (markedList.contains(row)) {
                markedList.remove(row);
                controller.handleUnmarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            } else {
                markedList.add(row);
                controller.handleMarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            }
        } else if (table == jOnlyMarkedTable) {
            // In the Only marked table the row is a position in markedList, so the position
            // methods are used; the row stays until the list is synchronized.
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
            int i = addedList.get(row);
            if (markedList.contains(i)) {
                markedList.remove(i);
                controller.handleUnmarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            } else {
                markedList.add(i);
                controller.handleMarkRecipeGesture(getRecipeAtModelRow(table, row).getId());
            }
        } else if (table == jMenuTable) {
            // A menu recipe that is not in allList has index -1 and is left alone.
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
        // The marked count is logged and the cookbook is flagged as having changed marks.
        logMarkedCount();
        controller.handleMarkDatabaseUpdatedGesture(true);
    }

    private void initPopupMenus() {
        //Popup menu for the recipe tables
        popupMenu = new JPopupMenu();
        // The menu's items are shown or hidden just before it opens.
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                updatePopupMenu();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        // The two marking items act on all selected rows of the shown table.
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
                // Opens the description of the current recipe.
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
        // When every row is selected, the whole table is marked through getAllRows, which lists
        // the same rows in order.
        if (table.getSelectedRowCount()==table.getRowCount()) {
            markAllActionPerformed(table);
        } else {
            markActionPerformed(table, getSelectedTable().getSelectedRows());
        }
    }

    public void unmarkSelected() {
        JTable table = getSelectedTable();
        if (table.getSelectedRowCount()==table.getRowCount()) {
            unmarkAllActionPerformed(table);
        } else {
            unmarkActionPerformed(table, getSelectedTable().getSelectedRows());
        }
    }

    private void updatePopupMenu() {
        // Edit and show description act on one recipe, so they are shown only when exactly one row
        // is selected.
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
        // The header box is ticked when every row is marked and the table is not empty; the
        // Boolean header value is drawn as a box by CustomHeaderRenderer.
        if (table.getColumnModel().getColumnCount()>0) {
            TableColumn select = getColumnModel(table)
                    .getColumnByModelIndex(markIndex);
            if (getMarkedCount(table)==table.getRowCount() && table.getRowCount()!=0) {
                select.setHeaderValue(true);
            } else {
                select.setHeaderValue(false);
            }
            table.getTableHeader().repaint();
        }
    }

    public JTable getSelectedTable() {
        // Maps the selected tab's scroll pane to its table; null when none of the five is
        // selected.
        Component c = mainTabbedPane.getSelectedComponent();
        if (c==allScrollPane) return jMainTable;
        if (c==onlyMarkedScrollPane) return jOnlyMarkedTable;
        if (c==searchResultsScrollPane) return jSearchResultsTable;
        if (c==recentlyAddedScrollPane) return jRecentlyAddedTable;
        if (c==menuScrollPane) return jMenuTable;
        return null;
    }

    public void addColumn(String header) {
        // Move and resize copying are off while the column is shown in all five tables.
        setMoveColumn(false);
        setResizeColumn(false);
        addColumn(jMainTable, header);
        addColumn(jOnlyMarkedTable, header);
        addColumn(jSearchResultsTable, header);
        addColumn(jRecentlyAddedTable, header);
        addColumn(jMenuTable, header);
        setMoveColumn(true);
        setResizeColumn(true);

        // The name is added once, even when the column was already visible.
        if (!visibleColsList.contains(header))
            visibleColsList.add(header);
    }

    public void addColumn(JTable table, String header) {
        XTableColumnModel model = getColumnModel(table);
        // The header name selects the model index, and that column is shown in this table's column
        // model.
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
        // The name leaves visibleColsList, which is why callers add back columns hidden only
        // because they are not allowed.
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
        // The choice is stored, then applied to all tables.
        PropertiesBean.setProperty("raldafen.gui.mainView.isCompactView", true);
        refreshTableView();
    }

    public void setNormalTableView() {
        PropertiesBean.setProperty("raldafen.gui.mainView.isCompactView", false);
        refreshTableView();
    }

    private void refreshTableView() {
        // Normal rows are 70 px high, the same as IMAGE_SIZE, which leaves room for the recipe
        // icon.
        isCompactView = PropertiesBean.getProperty("raldafen.gui.mainView.isCompactView", false);
        gui.updateTableViewMenuItems(isCompactView);
        if (isCompactView) {
            jMainTable.setRowHeight(COMPACT_ROW_HEIGHT);
            jOnlyMarkedTable.setRowHeight(COMPACT_ROW_HEIGHT);
            jSearchResultsTable.setRowHeight(COMPACT_ROW_HEIGHT);
            jRecentlyAddedTable.setRowHeight(COMPACT_ROW_HEIGHT);
            jMenuTable.setRowHeight(COMPACT_ROW_HEIGHT);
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

    /**
     * Takes an AWTEvent so the Enter key action can pass its own event.
     */
    public void editButtonActionPerformed(AWTEvent evt) {
        controller.handleEditRecipeGesture(curRecipe);
    }

    public void findButtonActionPerformed(ActionEvent evt) {
        // The search is logged, then findRecipeSpec is passed to the controller.
        logger.info(lang.getString("Search_mode"));
        controller.handleSearchGesture(findRecipeSpec);
    }

    public void showDescriptionActionPerformed() {
        // With a current recipe the description is shown and redrawn; without one it is hidden and
        // the calories label shows "- kcal".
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
        // The radios are set from the stored amount first, then the description is redrawn without
        // reporting the amount back to the controller.
        int property =
                PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
        if (property==0) radio1.setSelected(true);
        else if (property==1) radio2.setSelected(true);
        updateDescriptionAndCaloriesLabel(curRecipe, lockRecipeInfoInvocation, false);
    }

    private void updateDescriptionAndCaloriesLabel(
            Recipe rec, boolean lockRecipeInfoInvocation) {
        updateDescriptionAndCaloriesLabel(curRecipe, lockRecipeInfoInvocation, true);
    }

    private void updateDescriptionAndCaloriesLabel(
            final Recipe rec, boolean lockRecipeInfoInvocation, boolean changeAmount) {
        // With no recipe, all detail panels are cleared and the calories label shows "- kcal".
        NutritionFactsBean nuts = null;
        if (rec==null) {
            descDocPanel.display(null);
            nameLabel.setText("");
            name2Label.setText("");
            nutritionFactsPanel.display(null);
            nutrientsPanel.display(null);
        } else {
            // The shown nutrition facts follow the radios: index 0 is per serving and 1 is per 100
            // g.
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
            // In locked mode the description shows the nutrition facts bean directly; otherwise
            // the recipe is loaded later on the event thread, after the current event has
            // finished.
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
            // Calories are rounded half up, so 249.5 kcal shows as 250.
            calLabel.setText((int)(nuts.getCal()+0.5)+
                    " "+lang.getString("kcal"));
        }
        // All tables and the tree are repainted so marks, selection and current-row highlights
        // match the new state.
        jMainTable.repaint();
        jOnlyMarkedTable.repaint();
        jSearchResultsTable.repaint();
        jRecentlyAddedTable.repaint();
        jMenuTable.repaint();
        jTree.repaint();
    }

    public void genMenuButtonActionPerformed(ActionEvent evt) {
        // The menu is generated from the marked recipes in allList order.
        List<Recipe> list = getMarkedRecipes();
        logger.info(lang.getString("Generate_menu_from")+" "+list.size()+
                " "+lang.getString("recipes"));
        controller.handleGenerateMenuGesture(list);
    }

    public void deleteButtonActionPerformed(ActionEvent evt) {
        JTable table = getSelectedTable();
        int[] rows = table.getSelectedRows();
        // Nothing happens when no row is selected.
        if (rows.length>0) {
            StringBuilder sb = new StringBuilder("");
            List<Recipe> list = new ArrayList<Recipe>();
            Recipe rec;
            int i=0;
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
            // For example, 12 selected rows list the first 10 names and then the text for the 2
            // more; 3 rows list all names and end with "?".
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
            // One recipe gets its own message with its name; several get the count followed by the
            // list built above.
            if (list.size()==1) {
                message = formatter.format(
                        lang.getString("Delete_Confirmation_Text_One"),
                        list.get(0).getName()).toString();
            } else {
                message = formatter.format(lang.getString("Delete_Confirmation_Text"),
                        list.size()).toString() + sb;
            }
            JOptionPane.setDefaultLocale(lang.getLocale());
            int confirm = JOptionPane.showConfirmDialog(
                    new JFrame(), message, lang.getString("Delete_recipe(s)"),
                    JOptionPane.YES_NO_OPTION);
            // The recipes are deleted only when the user confirms.
            if (confirm==JOptionPane.YES_OPTION) {
                controller.handleDeleteRecipesGesture(list);
            }
        }
    }
    
    public void saveRecipesAsMenuItemActionPerformed(ActionEvent evt) {
        // Saves the recipes of the selected rows, in view order.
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
        // Jumps to view row 0 of the selected table when it has rows.
        int rowNumber = 0;
        if (table.getRowCount()!=0) {
            Recipe rec = getRecipeAt(table, rowNumber);
            updateCurrentRecipe(rec, rowNumber);
        }
        table.requestFocusInWindow();
    }

    public void previousButtonActionPerformed(ActionEvent evt) {
        JTable table = getSelectedTable();
        int rowNumber = curRecipeIndex-1;
        // Moves back one view row unless the first row is current.
        if (curRecipeIndex>0) {
            Recipe rec = getRecipeAt(table, rowNumber);
            updateCurrentRecipe(rec, rowNumber);
        }
        table.requestFocusInWindow();
    }

	public void nextButtonActionPerformed(ActionEvent evt) {
		JTable table = getSelectedTable();
		int nextRecipe = curRecipeIndex + 1;
		// Moves on one view row unless the last row is current.
		if (curRecipeIndex < table.getRowCount() - 1) {
			updateCurrentRecipe(getRecipeAt(table, nextRecipe), nextRecipe);	
	    }
		table.requestFocusInWindow();
  	
	}

	public void fastForwardButtonActionPerformed(ActionEvent event) {
		JTable table = getSelectedTable();
		// Jumps to the last view row when the table has rows.
		int endRecipe = table.getRowCount() - 1;
		if (table.getRowCount() != 0) {
			updateCurrentRecipe(getRecipeAt(table, endRecipe), endRecipe);	
	    }		 
		table.requestFocusInWindow();
  	
	}	

	private void updateCurrentRecipe(String text) {
		try {
			JTable table = getSelectedTable();
			// The text is a 1-based row number, so "5" selects view row 4; a text that is not a
			// number throws NumberFormatException, which is caught, and the field is reset to the
			// current row number.
			int row = Integer.parseInt(text) - 1;
			updateCurrentRecipe(getRecipeAt(table, row), row);	
		} catch (RuntimeException e) {
			countTextField.setText(String.valueOf(curRecipeIndex + 1));		
		} 
	}

	private void updateCurrentRecipe(Recipe recipe, int row) {
		updateCurrentRecipe(recipe, row, true);
	}

	/**
	 * Update current recipe and select its row in the selected table.
	 */
	private void updateCurrentRecipe(Recipe recipe, int row, boolean scroll) {
		
		// curRecipeUpdated is set only when the recipe or row actually changes.
		if (recipe != curRecipe || row != curRecipeIndex) {
			curRecipe = recipe;
			curRecipeIndex = row;
			curRecipeUpdated = true;
		}

		// The description is loaded later on the event thread; the amount is not reported to the
		// controller.
		updateDescriptionAndCaloriesLabel(curRecipe, false, false);
		updateNavigationButtons();

		JTable table = getSelectedTable();

		setResizeColumn(false);

		// The row is selected only if it is not already, so a multi-row selection that contains it
		// is kept.
		if (!table.getSelectionModel().isSelectedIndex(curRecipeIndex)) {
			table.getSelectionModel().setSelectionInterval(
				curRecipeIndex, curRecipeIndex);
		}

		// UPDATE_FROM_USERDATA passes false so a reload does not move the view.
		if (scroll) {
			table.scrollRectToVisible(table.getCellRect(curRecipeIndex, 0, true));
		}

		setResizeColumn(true);

	}
	
    private void updateLanguageDescription() {
		
		// The three posted tasks run in order after the current event: the description is hidden,
		// scrolled to the top and shown again, while its language changes right away in between.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		   	    eScrollPane.setVisible(false);
	   		}
    	});
    	
    	descDocPanel.updateLanguage(lang);
		
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		   	    eScrollPane.getVerticalScrollBar().setValue(0);
	   		}
    	});

		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		   	    eScrollPane.setVisible(true);
	   		}
    	});

	}
	
	private void updateScrollPane(final Recipe recipe) {
		descDocPanel.display(recipe);
	}

	private TableSorter getSorter(JTable table) {
		
		// Maps each table to its sorter; any other table gives null.
		if (table == jMainTable) {
			return allSorter;
		}
		else if (table == jOnlyMarkedTable) {
			return onlyMarkedSorter;
		}
		else if (table == jSearchResultsTable) {
			return searchResultsSorter;
		}
		else if (table == jRecentlyAddedTable) {
			return recentlyAddedSorter;
		}
		else if (table == jMenuTable) {
			return menuSorter;
		}
		else return null;
		
	}

	private void setSorter(JTable table, TableSorter sorter) {
		
		// Called from initTable after the table field is set, so the identity checks find the
		// right table.
		if (table == jMainTable) {
			allSorter = sorter;
		}
		else if (table == jOnlyMarkedTable) {
			onlyMarkedSorter = sorter;
		}
		else if (table == jSearchResultsTable) {
			searchResultsSorter = sorter;
		}
		else if (table == jRecentlyAddedTable) {
			recentlyAddedSorter = sorter;
		}
		else if (table == jMenuTable) {
			menuSorter = sorter;
		}

	}

	private boolean isSearchResultsTabShown() {
		return mainTabbedPane.indexOfComponent(searchResultsScrollPane) >= 0;
	}

	private void showSearchResultsTab() {
		if (!isSearchResultsTabShown()) {
			// The tab goes to its place in tabNames, clamped to the tab count: Search_results has
			// index 2, so with All, Only marked and Menu open it goes before Menu.
			int index = Math.min(mainTabbedPane.getTabCount(),
				tabNames.indexOf("Search_results"));
			mainTabbedPane.insertTab(lang.getString("Search_results"),
							null, searchResultsScrollPane, null, index);
            try {
                // The tab component holds the close button; runtimes without setTabComponentAt
                // keep the plain title.
                mainTabbedPane.setTabComponentAt(
                        index, new ButtonTabComponent(mainTabbedPane, searchResultsScrollPane));
            } catch (NoSuchMethodError e) {
                // ignore
            }
        }
		setResizeColumn(false);
		// Selecting the tab fires the change listener, which picks a current recipe in it.
		mainTabbedPane.setSelectedComponent(searchResultsScrollPane);
		setResizeColumn(true);
	}

	private boolean isRecentlyAddedTabShown() {
		return mainTabbedPane.indexOfComponent(recentlyAddedScrollPane) >= 0;
	}

	private void showRecentlyAddedTab() {
		if (!isRecentlyAddedTabShown()) {
			// Recently_Added has index 3; with All, Only marked and Menu open, min(3, 3) places it
			// after Menu.
			int index = Math.min(mainTabbedPane.getTabCount(),
				tabNames.indexOf("Recently_Added"));
			mainTabbedPane.insertTab(lang.getString("Recently_Added"),
							null, recentlyAddedScrollPane, null, index);
            try {
                mainTabbedPane.setTabComponentAt(
                        index, new ButtonTabComponent(mainTabbedPane, recentlyAddedScrollPane));
            } catch (NoSuchMethodError e) {
                // ignore
            }
        }
		setResizeColumn(false);
		mainTabbedPane.setSelectedComponent(recentlyAddedScrollPane);
		setResizeColumn(true);
	}

	private boolean isMenuTabShown() {
		return mainTabbedPane.indexOfComponent(menuScrollPane) >= 0;
	}

	private void showMenuTab() {
		if (!isMenuTabShown()) {
			// The menu tab is opened without being selected; selectMenuTab does that.
			int index = Math.min(mainTabbedPane.getTabCount(),
				tabNames.indexOf("Menu"));
			mainTabbedPane.insertTab(lang.getString("Menu"),
							null, menuScrollPane, null, index);
            try {
                mainTabbedPane.setTabComponentAt(
                        index, new ButtonTabComponent(mainTabbedPane, menuScrollPane));
            } catch (NoSuchMethodError e) {
                // ignore
            }
        }
	}

	public void selectMenuTab() {
		setResizeColumn(false);
		mainTabbedPane.setSelectedComponent(menuScrollPane);
		setResizeColumn(true);
	}

	private void updateSelectedTab() {

		// Does nothing during construction, before the lists and sorters exist.
		if (initialized) {

			// markedList is synchronized and the Only marked rows reloaded on every tab switch, so
			// marks changed by position in that table reach its rows here.
			markedList.synchronize();	
			onlyMarkedModel.fireTableDataChanged();
					
			updateSelectHeader();

			JTable table = getSelectedTable();
			// A selected row in the newly shown table wins; otherwise the current recipe's row is
			// used when shown, else the first row.
			int row = table.getSelectedRow();
			int index = getRecipeIndex(curRecipe);

			if (row < 0) {
				if (getModel(table).getRowCount() > 0) {
					// No row selected: select current recipe if shown, otherwise the first one.
					if (index >= 0) {
						updateCurrentRecipe(getRecipeAt(table, index), index);
					} else {
						updateCurrentRecipe(getRecipeAt(table, 0), 0);
					}
				}
			}
			else {
				updateCurrentRecipe(getRecipeAt(table, row), row);
			}
               
			curRecipeUpdated = false;
		
		}
		
	}

	private List<Integer> getIndexList(
		List<Recipe> allList, List<Recipe> subList) {
		
		// Each recipe maps to the index of the first equal entry in allList; for example, allList
		// [A, B, C] with sub-list [C, A] gives [2, 0].
		List<Integer> indexList = new ArrayList<Integer>();
		
		if (allList.containsAll(subList)) {
			for (Recipe recipe: subList) {
				indexList.add(allList.indexOf(recipe));
			}		
		}
		else {
			// When any recipe is missing from allList, an error is shown and the list stays empty.
			FrameTools.showException(lang.getString("Wrong_search_result"));
		}

		return indexList;
		
	}

	private JTable createTable() {
		JTable table = new RecipeTable();
		// Columns are not built automatically from the model; initColumnModel builds them in the
		// table's XTableColumnModel.
		table.setAutoCreateColumnsFromModel(false);
		return table;
	}

	/**
	 * Create model and add table listeners.
	 */
    private void initTable(final JTable table) {

		// Create model and add table listeners

		TableSorter sorter = new TableSorter(table.getModel(),
			defaultSortIndex, markIndex, recipeNumberIndex);

		// The sorter is registered before the table's model is replaced, so getSorter finds it.
		setSorter(table, sorter);

		table.setModel(sorter);

		sorter.setDefaultTableCellRenderer(
	        table.getTableHeader(), new CustomHeaderRenderer());
	    
	    sorter.addMouseListenerToHeaderInTable(table);
	    // Each table starts sorted by the name column.
	    sorter.sortByColumn(defaultSortIndex, true);
		table.getTableHeader().setFont(new Font("Tahoma", Font.PLAIN, 11));

		table.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
				JTable table = (JTable) event.getSource();
            	TableColumnModel columnModel = getColumnModel(table);
            	int viewColumn = columnModel.getColumnIndexAtX(event.getX());
            	int column = table.convertColumnIndexToModel(viewColumn);

           		// A double click opens the description, except on the rating column, where clicks
           		// set the rating.
           		if (event.getClickCount() == 2 && column != recipeRatingIndex) {
	           		controller.handleDescriptionGesture(getCurRecipe(), false, lang);
			    }
				
            }
        });

		table.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {
				JTable table = (JTable) event.getSource();
                TableColumnModel columnModel = getColumnModel(table);
                int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                int row = table.rowAtPoint(event.getPoint());
				int column = table.convertColumnIndexToModel(viewColumn);
                // The view row is turned into a model row before marking, because the marked state
                // is stored per model row.
                int modelRow = getSorter(table).getModelRow(row);

	           	// A press on the mark cell toggles that row and updates the header box.
	           	if (column == markIndex) {
	           		toggleMarked(modelRow);
					getModel(table).fireTableCellUpdated(row, column);	
					updateSelectHeader();		    	
                }
            }
        });
        
		table.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {
				JTable table = (JTable) event.getSource();
                int row = table.rowAtPoint(event.getPoint());
                
                // On right click update selected row and recipe.
                if (event.getButton() == MouseEvent.BUTTON3 &&
                	!table.isRowSelected(row)) {
                	updateCurrentRecipe(getRecipeAt(table, row), row);
                }
            }
            
            @Override
            public void mouseClicked(MouseEvent event) {
                
	           	if (event.getClickCount() == 1) {
	           		JTable table = (JTable) event.getSource();
                    TableColumnModel columnModel = getColumnModel(table);
                    int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                    int row = table.rowAtPoint(event.getPoint());
					int column = table.convertColumnIndexToModel(viewColumn);
					
					// Update recipe rating. To change rating by click on 5 stars
					// row's recipe should be selected.
	           		if (column == recipeRatingIndex &&
	           			row == curRecipeIndex && !curRecipeUpdated) {
	                    // The click's x is measured from the cell's left edge, less 5 px, and
	                    // turned into a rating by the recipe.
	                    Rectangle cellRect = table.getCellRect(row, viewColumn, false);
	                    Point p = event.getPoint();
	                    
	                    curRecipe.setRatingFromX(p.x - cellRect.x - 5);
	                    
	           			// The controller stores the new rating.
	           			controller.handleUpdateRatingGesture(curRecipe, false);
	           			
	           			table.repaint();
	                }

					// Cleared after every single click, so a second click on the same row's rating
					// cell counts.
					curRecipeUpdated = false;
			    }

            }
		});
               
        table.addMouseMotionListener(new MouseMotionListener() {

		    public void mouseDragged(MouseEvent event) {
		    }

            public void mouseMoved(MouseEvent event) {
				
				JTable table = (JTable) event.getSource();

            	int row = table.rowAtPoint(event.getPoint());
				
				// When the mouse moves to another row, the old and new rows are redrawn so the
				// hover colours follow it.
				if (row != overRow) {
					getSorter(table).fireTableRowsUpdated(overRow, overRow);
					getSorter(table).fireTableRowsUpdated(row, row);

					overRow = row;
				}
			}
   	 	});	

		table.addMouseListener(new MouseAdapter() {

           public void mouseEntered(MouseEvent event) {
				JTable table = (JTable) event.getSource();

           		// The row under the mouse on entry is highlighted at once.
           		overRow = table.rowAtPoint(event.getPoint());
				
				getSorter(table).fireTableRowsUpdated(overRow, overRow);
			}

			public void mouseExited(MouseEvent event) {			
				JTable table = (JTable) event.getSource();

				getSorter(table).fireTableRowsUpdated(overRow, overRow);				
				
				// -1 means no row is under the mouse.
				overRow = -1;
			}
		});
		
        
		table.addKeyListener(new KeyAdapter() {
	        @Override
           public void keyReleased(KeyEvent event) {
				// After keyboard moves, a click on the current row's rating cell can change the
				// rating.
				curRecipeUpdated = false;
           }
		});

        // Width changes are taken up by the last column.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
		// The recipe popup menu opens on right click in any of the five tables.
		table.setComponentPopupMenu(popupMenu);
		
		// Edit current recipe by ENTER key.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "EditCurrentRecipe");
        table.getActionMap().put("EditCurrentRecipe", new AbstractAction() {
        	public void actionPerformed(ActionEvent event) {
        		editButtonActionPerformed(event);
        	}
        });

		// Add/remove selected recipe to marked by SPACE key.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "IncludeCurrentRecipe");
        table.getActionMap().put("IncludeCurrentRecipe", new AbstractAction() {
        	public void actionPerformed(ActionEvent event) {
        		// If any selected row is unmarked, all unmarked selected rows are marked; if all
        		// are marked, all are unmarked.
        		int[] rows = table.getSelectedRows();
        		// Check if any selected recipe is unmarked.
        		boolean anyUnmarked  = false;
        		for (int row: rows) {
        			int modelRow = getSorter(table).getModelRow(row);
        			if (!checkMarked(table, modelRow)) {
        				anyUnmarked = true;
        			}
        		}
        		// If any unmarked, then mark all unmarked recipes.
        		// If all marked, then unmark all.
        		if (anyUnmarked) {
        			markActionPerformed(table, rows);
        		}
        		else {
        			unmarkActionPerformed(table, rows);
        		}
        	}
        });
        
      	 	
    }

    /**
     * Initialize specific jTable.
     */
    private void initColumnModel(final JTable table, TableColumnModel columnModel) {

		// The column model is installed first, then filled from the sorter's columns.
		table.setColumnModel(columnModel);
		table.createDefaultColumnsFromModel();
		table.setRowHeight(70);
		// No spacing and no grid, so cell backgrounds meet without gaps.
		table.setIntercellSpacing(new Dimension(0,0)); 
		table.setShowGrid(false);     		

		for (int i = 0; i < headerNames.length; i++) {
       	    // Each column gets its own CustomRenderer, each with its own check box and add button.
       	    columnModel.getColumn(i).setCellRenderer(new CustomRenderer());
		}
        
        for (int i = 0; i < table.getColumnCount(); i++) {
			// Widths are taken by position from widthArray.
			columnModel.getColumn(i).setPreferredWidth(widthArray[i]);
        }   

    	table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
            	XTableColumnModel columnModel = getColumnModel(table);
            	int viewColumn = columnModel.getColumnIndexAtX(event.getX());
            	int column = table.convertColumnIndexToModel(viewColumn);
            	
           		// A click on the mark header marks all rows when the box is unticked and unmarks
           		// all when it is ticked.
           		if (column == markIndex) {
           			Boolean checked = (Boolean)columnModel.
						getColumnByModelIndex(markIndex).getHeaderValue();
		            if (!checked) {
		            	markAllActionPerformed(table);
		            } else {
		            	unmarkAllActionPerformed(table);
		            }
		        }
		        else {
		        	// Update selected recipe after column sorting.
			       	updateCurrentRecipe(curRecipe, getRecipeIndex(curRecipe));
		        }
            }

			@Override
            public void mouseReleased(MouseEvent event) {
            	XTableColumnModel columnModel = getColumnModel(table);
            	// After a drag on the header, when the columns are resizable, this table's widths
            	// are copied to all five tables, itself included.
            	if (columnModel.getColumn(0).getResizable()) {
            		resizeColumns(mainColumnModel, columnModel);
            	    resizeColumns(onlyMarkedColumnModel, columnModel);
            	    resizeColumns(searchResultsColumnModel, columnModel);
            	    resizeColumns(recentlyAddedColumnModel, columnModel);
            	    resizeColumns(menuColumnModel, columnModel);
            	}
            }

        });

    	// A column moved in the shown table is moved in the other four tables too; moveColumns
    	// decides whether this move is to be copied.
    	columnModel.addColumnModelListener(new TableColumnModelListener() {
			public void columnMoved(TableColumnModelEvent event) {
				// A drag that ends where it started moves nothing.
				if (event.getFromIndex() != event.getToIndex()) {
					moveColumns(table, event.getFromIndex(), event.getToIndex());
				}
			}
			public void columnAdded(TableColumnModelEvent event) {
			}
			public void columnRemoved(TableColumnModelEvent event) {
			}
			public void columnMarginChanged(ChangeEvent event) {
			}
			public void columnSelectionChanged(ListSelectionEvent event) {
			}
		});
    	
    }
    
    public void setTableResizable(boolean resizable) {
		setTableResizable(jMainTable, mainColumnModel, resizable);
		setTableResizable(jOnlyMarkedTable, onlyMarkedColumnModel, resizable);
		setTableResizable(jSearchResultsTable,
			searchResultsColumnModel, resizable);
		setTableResizable(jRecentlyAddedTable,
			recentlyAddedColumnModel, resizable);
        setTableResizable(jMenuTable, menuColumnModel, resizable);
	}

	private void setTableResizable(
		JTable table, TableColumnModel columnModel, boolean resizable) {
        for (int i = 0; i < table.getColumnCount(); i++) {
           	columnModel.getColumn(i).setResizable(resizable);
        }
	}

	private void moveColumns(JTable table, int from, int to) {

		// Only the selected table's moves are copied, so the copies made in the other tables,
		// which fire their own column events, are not copied back.
		if (getMoveColumn()) {
		    if (table == jMainTable && getSelectedTable() == jMainTable) {
		        jOnlyMarkedTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jOnlyMarkedTable &&
		    	getSelectedTable() == jOnlyMarkedTable) {
		        jMainTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jSearchResultsTable &&
		    	getSelectedTable() == jSearchResultsTable) {
		        jMainTable.moveColumn(from, to);
		        jOnlyMarkedTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jRecentlyAddedTable &&
		    	getSelectedTable() == jRecentlyAddedTable) {
		        jMainTable.moveColumn(from, to);
		        jOnlyMarkedTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jMenuTable.moveColumn(from, to);
		    }
		    else if (table == jMenuTable && getSelectedTable() == jMenuTable) {
		        jMainTable.moveColumn(from, to);
		        jOnlyMarkedTable.moveColumn(from, to);
		        jSearchResultsTable.moveColumn(from, to);
		        jRecentlyAddedTable.moveColumn(from, to);
		    }
		}
	}

    private void resizeColumns(
    	DefaultTableColumnModel target, DefaultTableColumnModel source) {
   	    // Widths are copied by view position, so the target must have at least as many columns as
   	    // the source.
   	    for (int i = 0; i < source.getColumnCount(); i++) {
           target.getColumn(i).setPreferredWidth(
           	source.getColumn(i).getWidth());
        }
   	}

	/**
	 * Restore id list of marked recipes and then restore
	 * indexes of marked recipes. If marked recipe is deleted
	 * from database then index of deleted recipe should be
	 * removed.
	 */
	private void restoreMarkedList(List<Recipe> currentList) {
		// Get list of previous marked recipes.
		List<?> markedIdList = model.getMarkedIdList();
		// Clear current marked list.
		markedList.clear();
		// Get id list of current recipes.
		List<?> currentIdList = DataTools.getIds(currentList);
		// For example, marked ids [b] with current ids [a, b, c] give markedList [1].
		List<Integer> markedIndexList = new ArrayList<Integer>();
		for (int i = 0; i < currentList.size(); i++) {
			// If id of current recipe contains in previous marked list then
			// mark current recipe.
			if (markedIdList.contains(currentIdList.get(i))) {
				markedIndexList.add(i);
			}
		}
		markedList.addAll(markedIndexList);
	}

	/**
	 * Marks are kept as row indexes into allList, so after allList is reloaded they are rebuilt
	 * from the model's id list.
	 */
	private void updateMarkedList(List<Recipe> currentList) {
		restoreMarkedList(currentList);
	}

	/**
	 * Stores the ids of the marked recipes in the model, so the marks are saved with the cookbook
	 * and survive a reload.
	 */
	private void updateMarkedIdList() {
		// Marked recipes are collected in allList order, and their ids are stored in the model.
		markedIdList = DataTools.getIds(getMarkedRecipes());
		model.setMarkedIdList(markedIdList);
	}

	private void resetMarkedIdList() {
		// Empties only this panel's id list.
		markedIdList = new ArrayList<String>();
	}

	private List<Recipe> getMarkedRecipes() {
		// Walks allList and keeps each recipe whose index is marked.
		List<Recipe> list = new ArrayList<Recipe>();
		for (int i = 0; i < allList.size(); i++) {
			if (markedList.contains(i)) {
				list.add(allList.get(i));
			}
		}
		return list;
	}

	private List<Recipe> getSelectedRecipes() {
		JTable table = getSelectedTable();
		List<Recipe> list = new ArrayList<Recipe>();
		// Recipes in view order of the selected rows.
		for (int row : table.getSelectedRows()) {
			list.add(getRecipeAt(table, row));
		}
		return list;
	}

	/**
	 * The recipe at a view row of the table.
	 */
	private Recipe getRecipeAt(JTable table, int row) {
		// The sorter turns the view row into a model row.
		return getRecipeAtModelRow(table, getSorter(table).getModelRow(row));
	}

	/**
	 * The recipe at a model row: the main table's rows are allList itself, the marked, search and
	 * added tables hold indexes into allList, and the menu table holds its own recipes.
	 */
	private Recipe getRecipeAtModelRow(JTable table, int row) {
		if (table == jMainTable) {
			return allList.get(row);
		} else if (table == jOnlyMarkedTable) {
			return allList.get(markedList.get(row));
		} else if (table == jSearchResultsTable) {
			return allList.get(searchList.get(row));
		} else if (table == jRecentlyAddedTable) {
			return allList.get(addedList.get(row));
		} else if (table == jMenuTable) {
			return menuList.get(row);
		}
		return null;
	}

	/**
	 * The view row of the recipe in the selected table, or -1 when it is not shown there.
	 */
	private int getRecipeIndex(Recipe recipe) {
		JTable table = getSelectedTable();
		// A linear scan over the view rows using equals.
		for (int row = 0; row < table.getRowCount(); row++) {
			if (getRecipeAt(table, row).equals(recipe)) {
				return row;
			}
		}
		return -1;
	}

	/**
	 * Whether the recipe at a model row of the table is marked, read the same way toggleMarked
	 * changes it.
	 */
	private boolean checkMarked(JTable table, int row) {
		if (table == jMainTable) {
			return markedList.contains(row);
		} else if (table == jOnlyMarkedTable) {
			return markedList.containsAt(row);
		} else if (table == jSearchResultsTable) {
			return markedList.contains(searchList.get(row));
		} else if (table == jRecentlyAddedTable) {
			return markedList.contains(addedList.get(row));
		} else if (table == jMenuTable) {
			// A menu recipe not in allList gives index -1.
			return markedList.contains(allList.indexOf(menuList.get(row)));
		}
		return false;
	}

	private int getMarkedCount(JTable table) {
		// Counts marked model rows of the table.
		int count = 0;
		// Counts over the model's rows: the table's row count comes from its sorter, which may
		// still hold the previous list's size while display reloads the recipes.
		for (int row = 0; row < getModel(table).getRowCount(); row++) {
			if (checkMarked(table, row)) {
				count++;
			}
		}
		return count;
	}

	private void logMarkedCount() {
		// The logged count comes from markedList's own sizeAsynch.
		logger.info(lang.getString("Only_marked") + ": " + markedList.sizeAsynch());
	}

	public void markAllActionPerformed() {
		// Marks every row of the shown table.
		markAllActionPerformed(getSelectedTable());
	}

	public void unmarkAllActionPerformed() {
		unmarkAllActionPerformed(getSelectedTable());
	}

	private void markAllActionPerformed(JTable table) {
		markActionPerformed(table, getAllRows(table));
	}

	private void unmarkAllActionPerformed(JTable table) {
		unmarkActionPerformed(table, getAllRows(table));
	}

	private int[] getAllRows(JTable table) {
		// Lists every view row 0 to rowCount - 1.
		int[] rows = new int[table.getRowCount()];
		for (int row = 0; row < rows.length; row++) {
			rows[row] = row;
		}
		return rows;
	}

	private void markActionPerformed(JTable table, int[] rows) {
		setMarked(table, rows, true);
	}

	private void unmarkActionPerformed(JTable table, int[] rows) {
		setMarked(table, rows, false);
	}

	/**
	 * Marks or unmarks the recipes at the given view rows, like toggleMarked does for one row, and
	 * tells the controller about all of them at once. Rows already in that state are left alone.
	 */
	private void setMarked(JTable table, int[] rows, boolean mark) {
		// Ids of the recipes actually changed are collected so the controller gets one call for
		// all of them.
		List<String> ids = new ArrayList<String>();
		for (int row : rows) {
			int modelRow = getSorter(table).getModelRow(row);
			if (checkMarked(table, modelRow) != mark) {
				Recipe recipe = getRecipeAtModelRow(table, modelRow);
				if (table == jOnlyMarkedTable) {
					// positions in markedList, kept until the table is synchronized
					if (mark) {
						markedList.addAt(modelRow);
					} else {
						markedList.removeAt(modelRow);
					}
					ids.add(recipe.getId());
				} else {
					// Other tables are changed through the recipe's allList index; a recipe not in
					// allList is skipped.
					int i = allList.indexOf(recipe);
					if (i >= 0) {
						if (mark) {
							markedList.add(i);
						} else {
							markedList.remove(i);
						}
						ids.add(recipe.getId());
					}
				}
			}
		}
		if (mark) {
			controller.handleMarkAllRecipesGesture(ids);
		} else {
			controller.handleUnmarkAllRecipesGesture(ids);
		}
		// The table and header are redrawn, the count is logged and the cookbook is flagged as
		// changed.
		table.repaint();
		updateSelectHeader();
		logMarkedCount();
		controller.handleMarkDatabaseUpdatedGesture(true);
	}

	/**
	 * Marks the given recipes, e.g. the ones just added.
	 */
	private void markActionPerformed(List<Recipe> recipes) {
		// Recipes not in allList or already marked are skipped, and only the rest go to the
		// controller.
		List<String> ids = new ArrayList<String>();
		for (Recipe recipe : recipes) {
			int i = allList.indexOf(recipe);
			if (i >= 0 && !markedList.contains(i)) {
				markedList.add(i);
				ids.add(recipe.getId());
			}
		}
		controller.handleMarkAllRecipesGesture(ids);
	}

	/**
	 * Shows the position of the current recipe in the selected table and enables the buttons that
	 * can move from it.
	 */
	private void updateNavigationButtons() {
		// For example, row index 0 of 10 rows shows "1" and "/ 10", disables rewind and previous
		// and enables next and fast forward; index -1 shows "0".
		int count = getSelectedTable().getRowCount();
		countTextField.setText(String.valueOf(curRecipeIndex + 1));
		totalLabel.setText("/ " + count);
		rewindButton.setEnabled(curRecipeIndex > 0);
		previousButton.setEnabled(curRecipeIndex > 0);
		nextButton.setEnabled(curRecipeIndex < count - 1);
		fastForwardButton.setEnabled(curRecipeIndex < count - 1);
	}

	/**
	 * Finds recipes by the quick search text: by name, by ingredient or by tag, as the combo box
	 * says. An empty text finds all recipes by name.
	 */
	private void updateQuickSearch() {
		// The field's own emptiness check decides whether its text is used, so a placeholder is
		// never searched for.
		String text = searchTextField.isEmpty() ? "" : searchTextField.getText();
		rs.setName("");
		rs.setIngredients(new ArrayList<String>());
		rs.setTags(new ArrayList<String>());
		// Combo index 0 searches names, 1 ingredients and 2 tags, as ordered in updateLanguage.
		if (text.length() == 0 || searchOptComboBox.getSelectedIndex() == 0) {
			rs.setName(text);
		} else if (searchOptComboBox.getSelectedIndex() == 1) {
			rs.getIngredients().add(text);
		} else {
			rs.getTags().add(text);
		}
		// The found recipes are shown without moving the focus to the table, so the user can
		// type on in the search field.
		changeFocus = false;
		controller.handleFindRecipesFromQuickSearchGesture(rs);
		changeFocus = true;
	}

	/**
	 * Fills the ingredient cloud with the ingredients of all recipes; the chosen ones are bold. A
	 * matched ingredient shows its grocery name, the keywords the search compares.
	 */
	public void updateCloud() {
		// The TreeSet sorts the labels and drops duplicates; null ingredients are skipped.
		Set<String> ingredients = new TreeSet<String>();
		for (Recipe recipe : allList) {
			for (Ingredient ingredient : recipe.getIngredients()) {
				if (ingredient != null) {
					ingredients.add(ingredient.getFoodId() == null ? ingredient.getName() : model.getKeywords(ingredient.getFoodId()));
				}
			}
		}
		updateCloud(cloudPanel, ingredients, curIng);
	}

	/**
	 * Fills the tag cloud with the tags of all recipes; the chosen ones are bold.
	 */
	public void updateTagsCloud() {
		// Tags of all recipes, sorted and without duplicates.
		Set<String> tags = new TreeSet<String>();
		for (Recipe recipe : allList) {
			// recipes of the older stored forms have no tags
			if (recipe.getTags() != null) {
				tags.addAll(recipe.getTags());
			}
		}
		updateCloud(tagsPanel, tags, curTag);
	}

	/**
	 * One label per item, at most CLOUD_TAGS. A click chooses the item or drops it and finds the
	 * recipes again with the categories and the chosen ingredients and tags.
	 */
	private void updateCloud(JPanel panel, Set<String> items, final Set<String> chosen) {
		// The panel is rebuilt from scratch on every update.
		panel.removeAll();
		int count = 0;
		for (final String item : items) {
			// Stops after CLOUD_TAGS labels.
			if (count++ >= CLOUD_TAGS) {
				break;
			}
			JLabel label = new JLabel(item);
			label.setFont(chosen.contains(item) ? CLOUD_FONT.deriveFont(Font.BOLD) : CLOUD_FONT);
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A click removes the item if chosen, otherwise adds it; both clouds are
					// rebuilt and the search runs again.
					if (!chosen.remove(item)) {
						chosen.add(item);
					}
					updateCloud();
					updateTagsCloud();
					findUsingCategoriesAndIngredients();
				}
			});
			panel.add(label);
		}
		// revalidate and repaint make the wrap layout place the new labels.
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Replaces the type nodes with the given types, each shown with its recipe count.
	 */
	public void updateTypesInTree(List<String> types, Map<String, Integer> count) {
		// The old type nodes are replaced by labels of the form displayed type, colon, count; the
		// tree renderer shows the count in brackets.
		typeTopNode.removeAllChildren();
		for (String type : types) {
			typeTopNode.add(new DefaultMutableTreeNode(Recipe.displayType(type) + ":" + count.get(type)));
		}
		treeNodeStructureChanged();
	}

	/**
	 * The calories category is in the tree only in the full version, right after the types.
	 */
	private void updateCaloriesNode(boolean fullVersion) {
		// Parent checks make repeated calls harmless: the node is inserted only when absent and
		// removed only when present.
		if (fullVersion && caloriesNode.getParent() == null) {
			topTreeNode.insert(caloriesNode, topTreeNode.getIndex(typeTopNode) + 1);
		} else if (!fullVersion && caloriesNode.getParent() != null) {
			topTreeNode.remove(caloriesNode);
		}
	}

	private void treeNodeStructureChanged() {
		treeModel.nodeStructureChanged(rootTreeNode);
	}

	/**
	 * The nutrition facts tab follows the description tab in the full version only.
	 */
	private void updateNutritionsPanel(boolean fullVersion) {
		// Inserted at index 1, right after the description tab; removed in the free version.
		int index = descTabbedPane.indexOfComponent(nutritionsPanel);
		if (fullVersion && index < 0) {
			descTabbedPane.insertTab(lang.getString("Nutrition_Facts"), null, nutritionsPanel, null, 1);
		} else if (!fullVersion && index >= 0) {
			descTabbedPane.remove(nutritionsPanel);
		}
	}

	/**
	 * The nutrients tab is the last tab of the description area when shown.
	 */
	private void updateNutrientsPanel(boolean show) {
		// Added at the end and removed only when shown.
		int index = descTabbedPane.indexOfComponent(nutrientsScrollPane);
		if (show && index < 0) {
			descTabbedPane.addTab(lang.getString("Nutrients"), nutrientsScrollPane);
		} else if (!show && index >= 0) {
			descTabbedPane.remove(nutrientsScrollPane);
		}
	}

	/**
	 * Shows the visible columns that the version allows and hides the rest; a hidden column that
	 * is not allowed stays in visibleColsList, as changeVisibleColumns keeps it.
	 */
	private void updateVisibleColumns() {
		// Runs over every header, showing allowed visible columns and hiding disallowed ones.
		for (String colName : headerNames) {
			if (isColumnVisible(colName) && isColumnAllowed(colName)) {
				addColumn(colName);
			} else if (isColumnVisible(colName)) {
				removeColumn(colName);
				visibleColsList.add(colName);
			}
		}
		// gui updates its column menu items.
		gui.updateShowColumns();
	}


	/**
	 * Menu table rows are menuList entries, read directly rather than through allList.
	 */
	public class MenuTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return menuList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headerNames[columnIndex];
		}

		@Override
		public int getColumnCount() {
			return headerNames.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// The mark value is read through checkMarked, which maps the menu recipe to its
			// allList index.
			if (headerNames[column].equals("Recipe_Selected")) {
				return checkMarked(jMenuTable, row);
			}
			if (headerNames[column].equals("Recipe_number")) {
				// The number column shows the view position plus one, so numbering follows the
				// current sort.
				return menuSorter.getViewRow(row) + 1;
			}
			return getRecipeValue(menuList.get(row), column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
	}
	
	/**
	 * All-recipes rows are allList entries, so a model row is also the allList index used in
	 * markedList.
	 */
	public class AllTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return allList.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headerNames[columnIndex];
		}

		@Override
		public int getColumnCount() {
			return headerNames.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			if (headerNames[column].equals("Recipe_Selected")) {
				// A model row is marked when its index is in markedList.
				return markedList.contains(row);
			}
			if (headerNames[column].equals("Recipe_number")) {
				// Numbered by view position plus one, like the other tables.
				return allSorter.getViewRow(row) + 1;
			}
			return getRecipeValue(allList.get(row), column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
	}

	/**
	 * A read-only table model whose rows hold indexes into allList; its columns are headerNames.
	 */
	abstract class IndexTableModel extends AbstractTableModel {

		/** The index into allList of the recipe in this model row. */
		abstract int recipeIndex(int row);

		/**
		 * The sorter whose view positions number this model's rows.
		 */
		abstract TableSorter sorter();

		boolean isMarked(int row) {
			// A row is marked when its allList index is in markedList.
			return markedList.contains(recipeIndex(row));
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headerNames[columnIndex];
		}

		@Override
		public int getColumnCount() {
			return headerNames.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// The mark and number columns are computed here; the other columns come from the
			// recipe.
			if (headerNames[column].equals("Recipe_Selected")) {
				return isMarked(row);
			}
			if (headerNames[column].equals("Recipe_number")) {
				return sorter().getViewRow(row) + 1;
			}
			return getRecipeValue(allList.get(recipeIndex(row)), column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * This is the table model for the Only marked tab. Its rows are the snapshot of markedList.
	 */
	public class OnlyMarkedTableModel extends IndexTableModel {

		@Override
		public int getRowCount() {
			// One row per markedList entry.
			return markedList.size();
		}

		@Override
		int recipeIndex(int row) {
			return markedList.get(row);
		}

		@Override
		TableSorter sorter() {
			return onlyMarkedSorter;
		}

		@Override
		boolean isMarked(int row) {
			// A row unmarked here stays in the table until markedList is synchronized, so the
			// mark is read through the row's position.
			return markedList.containsAt(row);
		}
	}

	/**
	 * This is the table model for the Search results tab. Its rows are searchList.
	 */
	public class SearchResultsTableModel extends IndexTableModel {

		@Override
		public int getRowCount() {
			// One row per search result.
			return searchList.size();
		}

		@Override
		int recipeIndex(int row) {
			return searchList.get(row);
		}

		@Override
		TableSorter sorter() {
			return searchResultsSorter;
		}
	}

	/**
	 * This is the table model for the Recently added tab. Its rows are addedList.
	 */
	public class RecentlyAddedTableModel extends IndexTableModel {

		@Override
		public int getRowCount() {
			// One row per recently added recipe.
			return addedList.size();
		}

		@Override
		int recipeIndex(int row) {
			return addedList.get(row);
		}

		@Override
		TableSorter sorter() {
			return recentlyAddedSorter;
		}
	}

	/**
	 * The value of a recipe column, in a form the sorter can compare: the name, the translated
	 * types and meals, the calories of the selected amount rounded to whole kcal (null without
	 * nutrition facts), the cook time label and the rating.
	 */
	private Object getRecipeValue(Recipe recipe, int columnIndex) {
		// Columns are chosen by header name, so reordering headerNames does not change what each
		// column shows.
		String name = headerNames[columnIndex];
		if (name.equals("Recipe_name")) {
			return recipe.getName();
		} else if (name.equals("Recipe_type")) {
			// Types are translated and joined with ", ".
			StringBuilder sb = new StringBuilder();
			for (String type : recipe.getTypes()) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(lang.getString(Recipe.displayType(type)));
			}
			return sb.toString();
		} else if (name.equals("Suitable_for")) {
			StringBuilder sb = new StringBuilder();
			// Each true meal flag adds its translated meal name, joined with ", ".
			boolean[] meals = recipe.getMeals();
			for (int i = 0; i < meals.length; i++) {
				if (meals[i]) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(lang.getString(Meal.getKey(i)));
				}
			}
			return sb.toString();
		} else if (name.equals("Calories")) {
			NutritionFactsBean nuts = recipe.getSelectedNutritionFacts();
			// Calories are rounded half up to whole kcal.
			return nuts == null ? null : (int) (nuts.getCal() + 0.5);
		} else if (name.equals("Recipe_cooktime")) {
			return Recipe.displayCookTime(recipe.getCookTime());
		} else if (name.equals("Recipe_rating")) {
			return recipe.getRating();
		}
		// The mark and number columns are answered by the table models before this is reached, and
		// get null here.
		return null;
	}

	
	/**
	 * Holds the cookbook name shown on the tree's root node; updateTitle changes it.
	 */
	public static class Database {
		private String value;
		public Database(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
	
	/**
	 * Draws the cells of the recipe tables in the colours set by updateColors: the mark box, the
	 * recipe image beside its name (not in the compact view), the rating stars, the calories in kcal
	 * and the other values as text. In the menu table a recipe that is not in the cookbook gets an
	 * add button in its mark cell instead of the box.
	 */
	public class CustomRenderer extends DefaultTableCellRenderer {
		
		/**
		 * The outer panel, used by the add button's listener.
		 */
		private MainViewPanel mainViewPanel = MainViewPanel.this;
		private Border cellBorder = BorderFactory.createEmptyBorder(CELL_BORDER, CELL_BORDER, CELL_BORDER, CELL_BORDER);
		/**
		 * One check box is reused for every mark cell this renderer draws.
		 */
		private JCheckBox checkBox;
		private AddPanel addPanel;
		
		public CustomRenderer() {
			final CustomRenderer renderer = this;
			checkBox = new JCheckBox();
			checkBox.setHorizontalAlignment(CENTER);
			JButton addButton = new JButton(FrameTools.getImageIcon("Add.png", 10));
			addButton.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			addButton.setOpaque(false);
			addButton.addMouseListener(new MouseAdapter() {
			    public final void mouseClicked(MouseEvent e){
			        // The add button adds the current recipe, then shows and focuses the menu
			        // table.
			        renderer.mainViewPanel.controller.handleAddRecipeGesture(renderer.mainViewPanel.curRecipe);
			        // load menu tab
			        renderer.mainViewPanel.selectMenuTab();
			        // set focus on menu table too
			        renderer.mainViewPanel.jMenuTable.requestFocusInWindow();
			    }
			});
			addPanel = new AddPanel(addButton);
			addPanel.setLayout(new GridBagLayout());
			addPanel.add(addButton, new GridBagConstraints());
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// forwardEventToButton asks without a table for the panel holding the add button
			if (table == null) {
				// A null table comes from forwardEventToButton, which only needs the panel.
				return addPanel;
			}
			// hasFocus is passed as false, so no focus border is drawn; the border is replaced
			// below anyway.
			super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
			int modelRow = getSorter(table).getModelRow(row);
			String name = headerNames[table.convertColumnIndexToModel(column)];
			boolean marked = checkMarked(table, modelRow);
			Color back;
			// Colour priority: selection first, then hover, then marked, then alternating stripes;
			// for example, unselected and unmarked row 3 without the mouse gets
			// alternativeBackground.
			Color fore = marked ? markedForeground : foreground;
			if (isSelected) {
				back = row == overRow ? mouseOverSelectionBackground : selectionBackground;
				fore = selectionForeground;
			} else if (row == overRow) {
				back = marked ? mouseOverMarkedBackground : mouseOverBackground;
			} else if (marked) {
				back = markedBackground;
			} else {
				back = row % 2 == 0 ? background : alternativeBackground;
			}
			setBackground(back);
			setForeground(fore);
			setBorder(cellBorder);
			// The renderer is reused for every cell, so the icon, tooltip and alignment from the
			// last cell are reset.
			setIcon(null);
			setToolTipText(null);
			setHorizontalAlignment(LEFT);
			if (name.equals("Recipe_Selected")) {
				// In the menu table, a recipe that is not in the cookbook gets the add panel
				// instead of a check box.
				if (table == jMenuTable && !allList.contains(getRecipeAtModelRow(table, modelRow))) {
					addPanel.setBackground(back);
					return addPanel;
				}
				checkBox.setSelected(Boolean.TRUE.equals(value));
				checkBox.setBackground(back);
				return checkBox;
			} else if (name.equals("Recipe_number")) {
				setHorizontalAlignment(CENTER);
			} else if (name.equals("Recipe_name")) {
				if (!isCompactView) {
					Recipe recipe = getRecipeAtModelRow(table, modelRow);
					// The icon is IMAGE_SIZE less both borders: 70 - 10 = 60 px.
					setIcon(Recipe.getIconContent(recipe.getSmallIconContent(), IMAGE_SIZE - 2 * CELL_BORDER, true));
				}
				setToolTipText(getText());
			} else if (name.equals("Recipe_rating")) {
				setText("");
				// The rating value is looked up as a star image; the cell shows no text.
				setIcon(Recipe.getRatingImage((String) value)[0]);
			} else if (name.equals("Calories")) {
				// No nutrition facts show "-"; otherwise the number with kcal.
				setText(value == null ? "-" : value + " " + lang.getString("kcal"));
			} else if (name.equals("Recipe_cooktime")) {
				// The cook time label is translated with spaces turned into underscores.
				setText(value == null ? "" : lang.getString(((String) value).replace(" ", "_")));
			} else {
				setToolTipText(getText());
			}
			return this;
		}
	}
	
	/**
	 * Header cells show the translated column names; the mark column shows a box that is checked
	 * when all rows are marked (its header value is set by updateSelectHeader).
	 */
	private class CustomHeaderRenderer extends DefaultTableCellRenderer {
		
		/**
		 * One check box is reused for the mark header in every table.
		 */
		private JCheckBox checkBox = new JCheckBox();
		
		public CustomHeaderRenderer() {
			setHorizontalAlignment(CENTER);
			checkBox.setHorizontalAlignment(CENTER);
			checkBox.setBorderPainted(true);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The mark column's header value is a Boolean set by updateSelectHeader, drawn as a
			// ticked or unticked box.
			if (value instanceof Boolean) {
				checkBox.setSelected((Boolean) value);
				checkBox.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				return checkBox;
			}
			// Other header values are resource keys from headerNames, translated on each paint.
			setText(lang.getString(value.toString()));
			setFont(table.getTableHeader().getFont());
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return this;
		}
	}
	
	/**
	 * A recipe table: selecting a row, by mouse or keys, makes its recipe the current one.
	 */
	private class RecipeTable extends JTable {
		
		@Override
		public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
			// JTable calls this for selection by mouse and keyboard; rowIndex is a view row, which
			// becomes the current recipe's row.
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
			updateCurrentRecipe(getRecipeAt(this, rowIndex), rowIndex);
		}
	}
	
	/**
	 * Tree nodes show the cookbook name, translated category names, type counts, calorie ranges,
	 * rating stars and meal names.
	 */
	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Every node here is a DefaultMutableTreeNode, so its user object decides the label.
			Object obj = ((DefaultMutableTreeNode) value).getUserObject();
			if (obj instanceof Database) {
				setText(((Database) obj).getValue());
			} else if (obj instanceof Calories) {
				setText(((Calories) obj).getText());
			} else if (obj instanceof Rating) {
				setText("");
				// Rating nodes show only the star image for their value.
				setIcon(Recipe.getRatingImage(String.valueOf(((Rating) obj).getValue()))[0]);
			} else if (obj instanceof Name) {
				setText(((Name) obj).getValue());
			} else if (obj instanceof Meal) {
				// Meal nodes show their translated meal name.
				setText(lang.getString(((Meal) obj).getKey()));
			} else {
				// type nodes carry their recipe count after a colon, e.g. "type3:12"
				String[] parts = obj.toString().split(":");
				setText(lang.getString(parts[0]) + (parts.length > 1 ? " (" + parts[1] + ")" : ""));
			}
			return this;
		}
	}
	
	/**
	 * The panel a menu table cell shows for a recipe that can be added to the cookbook;
	 * forwardEventToButton passes the table's mouse events on to its button.
	 */
	public class AddPanel extends JPanel {
		
		/**
		 * The button whose listener adds the current recipe to the cookbook.
		 */
		private JButton button;
		
		public AddPanel(JButton button) {
			super();
			this.button = button;
		}
		
		public JButton getButton() {
			return button;
		}
	}

}
