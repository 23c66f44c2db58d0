package com.ralbera.raldafen.gui;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;

import raldafen.Main;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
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
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Main recipe browser: tabbed tables (all, marked, search results, recently added, menu), a
 * category tree, ingredient and tag clouds, and a description area with nutrition panels.
 */
public class MainViewPanel extends JPanel implements RaldaFenPanel, ScrollService {
	
	/**
	 * Cloud tags use the application's Arial face at style 0 (plain) and 10 points.
	 */
	public static final Font CLOUD_FONT = Main.arial.deriveFont(0).deriveFont(10.0F);
	public static final int CLOUD_TAGS = 1000000;
	public static final int IMAGE_SIZE = 70;
	public static final int COMPACT_ROW_HEIGHT = 25;
	public static final int DEFAULT_TABLE_WIDTH = 540;
	public static final int DEFAULT_TABLE_HEIGHT = 750;
	public static final int DEFAULT_DESC_WIDTH = 450;
	public static final int DEFAULT_DESC_HEIGHT = 460;
	public static final int DEFAULT_TREE_SPLIT = 210;
	public static final int DEFAULT_TABLE_SPLIT = 530;
	public static final int DEFAULT_SPLIT = 675;
	public static final int DEFAULT_CATEGORY_SPLIT = 310;
	public static final int DEFAULT_TAGS_SPLIT = 320;
	public static final double DEFAULT_TREE_SPLIT_WEIGHT = 0.0;
	public static final double DEFAULT_TABLE_SPLIT_WEIGHT = 0.7;
	public static final double DEFAULT_SPLIT_WEIGHT = 1.0;
	public static final double DEFAULT_CATEGORY_SPLIT_WEIGHT = 0.5;
	public static final int DEFAULT_WIDTH = 1260;
	public static final int DEFAULT_HEIGHT = 900;
	public static final int CELL_BORDER = 5;
	private static ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	private Controller controller;
	private Logger logger;
	private RaldaFenGui gui;
	private RecipeSpec findRecipeSpec;
	/**
	 * Every column the table models can expose; column indices everywhere in this panel refer to
	 * positions in this array.
	 */
	public static String[] headerNames = {"Recipe_number", "Recipe_Selected", "Recipe_name", "Recipe_type",
			"Suitable_for", "Calories", "Recipe_cooktime", "Recipe_rating"};
	/**
	 * The subset of headerNames shown by default; the rest can be turned on later.
	 */
	public static String[] displayedNames = {"Recipe_number", "Recipe_Selected", "Recipe_name", "Suitable_for",
			"Calories", "Recipe_rating"};
	/**
	 * Tab order of the main tabbed pane; tab lookups by name depend on this order.
	 */
	public static List<String> tabNames = Arrays.asList(new String[]{"All", "Only_marked", "Search_results",
			"Recently_Added", "Menu"});
	public static String[] orderedNames;
	private int[] widthArray;
	private XTableColumnModel mainColumnModel;
	private XTableColumnModel onlyMarkedColumnModel;
	private XTableColumnModel searchResultsColumnModel;
	private XTableColumnModel recentlyAddedColumnModel;
	private XTableColumnModel menuColumnModel;
	private boolean moveColumn;
	private boolean resizeColumn;
	private List<String> visibleColsList;
	
	private int markIndex; 
	private int recipeRatingIndex;
	private int defaultSortIndex;
	private int recipeNumberIndex;
	private AllTableModel allModel;
	private OnlyMarkedTableModel onlyMarkedModel;
	private SearchResultsTableModel searchResultsModel;
	private RecentlyAddedTableModel recentlyAddedModel;
	private MenuTableModel menuModel;
	private List<Recipe> allList;
	private RaldaFenGui.MySortedList<Integer> markedList;
	private List<Integer> searchList; 
	private List<Integer> addedList;
	private List<Recipe> menuList;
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
	/**
	 * Row under the mouse, used for hover colouring; -1 means none.
	 */
	private int overRow = -1;
	private RecipeSpec rs;
	private DescriptionDocPanel descDocPanel;
	private boolean initialized = false;
	private boolean isCompactView = false;
	private NutritionFactsPanel nutritionFactsPanel;
	private NutrientsPanel nutrientsPanel;
	private Set<String> curIng;
	private Set<String> curTag;
	private boolean changeFocus = true;
	private boolean tableWasVisible = false;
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
	private ActionListener updateQuickSearchListener;

	/**
	 * Fields are set in order because each step needs the ones before it: the column defaults come
	 * before the index scan, the lists from gui come before the table models read them, and the
	 * components exist before refreshTableView fills them.
	 */
	public MainViewPanel(RaldaFenGui gui) {
    	
    	this.gui = gui;
		
		moveColumn = true;
		resizeColumn = true;
		
		setDefaultColumns();
		
		// locate the indices of the special columns
		for (int i = 0; i < headerNames.length; i++) {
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
		// These lists come from gui and are used directly, so changes made there show in these
		// tables after the models are refreshed.
		allList = gui.getAllList();
		markedList = gui.getMarkedList();
		searchList = gui.getSearchList();
		addedList = gui.getAddedList();
		menuList = gui.getMenuList();
		addedRecipes = new ArrayList<Recipe>();
		{
			// The description panel is built before initComponents, which may place it into the
			// layout.
			descDocPanel = new DescriptionDocPanel(this);
		}
		initComponents();
		
		rs = new RecipeSpec();
		findRecipeSpec = new RecipeSpec();
		
		refreshTableView();
		
		// Set last so listeners can skip their work while construction is still going on.
		initialized = true;
	}
	
	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
		nutrientsPanel.registerController(controller);
	}
	
	@Override
	public void registerModel(Model model) {
		this.model = model;
		logger = model.getLogger();
		nutrientsPanel.registerModel(model);
	}
	

	public class AllTableModel extends AbstractTableModel {
		
		@Override
		public int getRowCount() {
			// One row per entry in allList; the sorter maps view rows onto these model rows.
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
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Columns are chosen by header name, so this model follows any reordering of
			// headerNames. The mark flag reflects whether this model row index is in markedList,
			// so markedList must hold indices into allList.
			if (headerNames[columnIndex].equals("Recipe_Selected"))
				return markedList.contains(rowIndex);
			else if (headerNames[columnIndex].equals("Recipe_number"))
				return allSorter.getViewRow(rowIndex) + 1;
			else
				return getRecipeValue(allList.get(rowIndex), columnIndex);
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Cells are never editable; marking and other changes go through the panel's own
			// actions, not table editing.
			return false;
		}
	}
	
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
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Menu rows are not indices into allList, so the mark state is looked up through the
			// menu table rather than through markedList.
			if (headerNames[columnIndex].equals("Recipe_Selected"))
				return checkMarked(jMenuTable, rowIndex);
			else if (headerNames[columnIndex].equals("Recipe_number"))
				return menuSorter.getViewRow(rowIndex) + 1;
			else 
				return getRecipeValue(menuList.get(rowIndex), columnIndex);
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	
	/**
	 * Holds one mutable string value, used as the user object of a tree node.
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
	
}
