/*
 * Shows each distinct grocery used by a list of recipes in an editable table, where the user sets
 * a price, the unit it is quoted for and, for non-gram units, how many grams one unit weighs, and
 * keeps the result in a Prices object. display takes either recipes or a Prices object, and
 * refresh then rebuilds the rows and lookup maps, drops price keys of groceries no longer used,
 * switches the labels between gram and ounce mode and repaints. GroceryModel reads and writes
 * Prices through a key made of group id plus grocery name. CellRenderer, FieldsEditor and the two
 * combo box classes convert stored values into the chosen display units and mark missing data in
 * red. After edits the SettingsPanel parent is told whether any row still lacks data, and the
 * import and export buttons pass price files to the controller or write the current prices as
 * JSON; registerModel and setParent must precede display, since refresh reads both.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.Prices;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * The column index fields, row list, maps and Prices object below are shared state read by every
 * inner class.
 */
public class PriceSettingsPanel extends JPanel implements RaldaFenPanel {

    /**
     * Preferred panel size passed through FrameTools.getCorrectDimension, and also the 100 percent
     * base for the column widths set in updateTable.
     */
    public static final int DEFAULT_WIDTH = 750;
    public static final int DEFAULT_HEIGHT = 800;
	
	/**
	 * Replaced by updateLanguage; every label, column name and unit name is looked up in it by
	 * key, and getString throws MissingResourceException for a key the bundle lacks.
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
    
    private Model model;
    private Controller controller;
    private Logger logger;
    private SettingsPanel parent;
    /**
     * Compared with "Gram" and "Oz" to choose conversions, labels and headers; read on each
     * refresh and null before the first one, when the table still has no rows.
     */
    private String defaultUnit;
    
    /**
     * Bundle keys for the For_amount combo box in gram mode; units2 holds the ounce-mode keys at
     * the same positions, so index 0 is mass, 1 is volume and 2 is pieces.
     */
    private String[] units = new String[]{"kg", "liter", "kpl"};
    private String[] units2 = new String[]{"oz", "fl_oz", "kpl"};

    private GroceryModel groceryModel;
    /**
     * Recipes last passed to display; ingList holds one ingredient per distinct grocery key and is
     * the row list, so a model row index is an index into it.
     */
    private List<Recipe> allList;
    private List<Ingredient> ingList;
    /**
     * gMap and ingMap map the grocery key (group id followed by name) to its GroceryBean and to
     * the first ingredient seen with that key; groupWithNameMap maps each row ingredient's food id
     * to the key, and toolTipMap maps the key to the sorted nutrition names sharing it.
     */
    private Map<String, GroceryBean> gMap;
    private Map<String, Ingredient> ingMap;
    private Map<Integer, String> groupWithNameMap;
    private Map<String, List<String>> toolTipMap;
    
    /**
     * Working price data edited by the table, always addressed by grocery key; the unit is stored
     * as gr, ml or kpl, with a grams-per-unit amount for units other than gr.
     */
    private Prices prices;
    
    /**
     * Both arrays have the same order and differ only in the last key, so the indexes resolved
     * from columnsGrams in the constructor stay valid after refresh switches to columnsOunces.
     */
    private String[] columns;
    private String columnsGrams[] = {"Number_column", "Grocery_Item", "Price", "For_amount", "Unit_in_grams"};
    private String columnsOunces[] = {"Number_column", "Grocery_Item", "Price", "For_amount", "Unit_in_ounces"};
    
    /**
     * Cell code compares column numbers against these fields rather than constants; header
     * reordering is disabled in createTable, so view and model column numbers agree.
     */
    private int numberIndex;
    private int groceryItemIndex;
    private int priceIndex;
    private int forAmountIndex;
    private int unitInGramsIndex;
    
    /**
     * Set from UIManager keys by updateColors and shared by all renderers and editors; they stay
     * null until updateColors runs.
     */
    private Color background;
	private Color alternativeBackground;
	private Color selectionBackground;
	private Color foreground;
	private Color selectionForeground;
	private Color redColor;
	private Color lightRedColor; // inverted red

	private boolean initialized = false;
    
    public PriceSettingsPanel() {
    	ingList = new ArrayList<>();
    	gMap = new HashMap<>();
    	ingMap = new HashMap<>();
    	toolTipMap = new HashMap<>();
    	groupWithNameMap = new HashMap<>();
    	// Gram headers until refresh reads the unit setting.
    	columns = columnsGrams;
        // initComponents runs before the loop below, so its updateColumnModel call sees every
        // index field still at zero; updateLanguage calls updateColumnModel again once they are
        // set, and refresh relies on the For_amount renderer being a UnitCellRenderer.
        initComponents();
        
        // Resolve the column indexes from the column keys
        for (int i = 0; i < columns.length; i++) {
        	// Unit_in_grams exists only in columnsGrams, so columns must still be the gram array
        	// here; a key that matched nothing would leave its index at zero.
        	if (columns[i].equals("Number_column")) {
        		numberIndex = i;
        	} else if (columns[i].equals("Grocery_Item")) {
        		groceryItemIndex = i;
        	} else if (columns[i].equals("Price")) {
        		priceIndex = i;
        	} else if (columns[i].equals("For_amount")) {
        		forAmountIndex = i;
        	} else if (columns[i].equals("Unit_in_grams")) {
        		unitInGramsIndex = i;
        	}
		}
        
        initialized = true;
	}

	/**
	 * The parent supplies the shopping-list units used by the grams column and receives the
	 * incomplete-price flag, so it must be set before the first refresh.
	 */
	public void setParent(SettingsPanel panel) {
		parent = panel;
	}
	
	@Override
	public void registerController(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void registerModel(Model model) {
		// Must run before display, which reads prices, groceries, groups and nutrition names from
		// the model.
		this.model = model;
		this.logger = model.getLogger();
	}

	@Override
	public void display(Object data) {
		// A recipe list replaces the recipes and rebuilds the working prices from
		// model.getPrices(); a Prices object keeps the recipes and swaps only the prices. Any
		// other argument just refreshes.
		if (data instanceof List){
			allList = (List<Recipe>) data;
			prices = new Prices(model.getPrices());
		} else if (data instanceof Prices) {
			prices = (Prices) data;
		}
		refresh();
	}

	@Override
	public void refresh() {
		// Nothing is shown until a recipe list has arrived, so a Prices object received first is
		// only stored.
		if (allList == null) {
			return;
		}
		// Every map is rebuilt from scratch, so rows of removed recipes or ingredients disappear.
		ingMap.clear();
		ingList.clear();
		gMap.clear();
		toolTipMap.clear();
		groupWithNameMap.clear();
    	for (Recipe r : allList) {
    		if (r == null) {
    			continue;
			}
    		if (r.getIngredients() == null) {
    			continue;
			}
    		for (Ingredient ingredient : r.getIngredients()) {
				if (ingredient == null){
					continue;
				}
				// Ingredients without a food id or a gram amount get no row, and their price key
				// is pruned below.
				Integer id = ingredient.getFoodId();
				if (id == null) {
					continue;
				}
				if (ingredient.getAmountGr() == null) {
					continue;
				}
				// Groceries are keyed by group id followed by name, so two food ids with the same
				// group and name share one row and one price; group 3 and name "Milk" give the key
				// "3Milk".
				GroceryBean g = model.getGrocery(id);
				String name = g.getName();
				String groupWithName = model.getGroupId(id) + name;
				// Only the first ingredient for a key becomes a row and only its food id enters
				// groupWithNameMap; later ones only add their nutrition names to the tooltip list.
				if (!gMap.containsKey(groupWithName)) {
					ingList.add(ingredient);
					groupWithNameMap.put(id, groupWithName);
    				gMap.put(groupWithName, g);
    				ingMap.put(groupWithName, ingredient);
    				toolTipMap.put(groupWithName, new ArrayList<String>());
				}
				// Each distinct nutrition name behind the key is listed once in the grocery cell
				// tooltip.
				String nutritionName = model.getNutritionById(id).getName();
				if (!toolTipMap.get(groupWithName).contains(nutritionName)) {
					toolTipMap.get(groupWithName).add(nutritionName);
				}
    		}
    	}
    	
    	// Remove price keys of groceries that are not used in any recipe
    	for (String key : new ArrayList<>(prices.getPriceKeys())) {
    		// Entries whose key matches no row are deleted, iterating over a copy of the keys so
    		// removal does not disturb the loop.
    		if (!ingMap.containsKey(key)) {
    			prices.removeKey(key);
			}
		}
    	
    	// Rows are ordered by grocery name ignoring case, and the number column shows 1 to n in
    	// this order.
    	Collections.sort(ingList, new Comparator<Ingredient>() {
			@Override
            public int compare(Ingredient ingredient, Ingredient ingredient1) {
                return ((gMap.get(groupWithNameMap.get(ingredient.getFoodId())).getName()).compareToIgnoreCase(gMap.get(groupWithNameMap.get(ingredient1.getFoodId())).getName()));
            }
        });
    	
    	for (String key : toolTipMap.keySet()) {
    		Collections.sort(toolTipMap.get(key), new Comparator<String>() {
				@Override
				public int compare(String s1, String s2) {
					return s1.compareToIgnoreCase(s2);
				}
    		});
		}
    	
    	currencyTextField.setText(prices.getCurrency());
    	
    	// Falls back to RecipeTools.getDefaultUnit when the property is unset; the result picks
    	// the combo labels and the last column header for this refresh.
    	defaultUnit = PropertiesBean.getProperty("raldafen.default.unit", RecipeTools.getDefaultUnit());
		String[] list = null;
        if (defaultUnit.equals("Gram")) {
        	columns = columnsGrams;
			list = new String[]{lang.getString(units[0]), lang.getString(units[1]), lang.getString(units[2])};
		} else if (defaultUnit.equals("Oz")) {
        	columns = columnsOunces;
			list = new String[]{lang.getString(units2[0]), lang.getString(units2[1]), lang.getString(units2[2])};
		}
        // Editor and renderer combo boxes get separate models built from the same translated
        // labels.
        unitComboBox.setModel(new DefaultComboBoxModel<>(list));
        ((UnitCellRenderer)groceryTable.getColumnModel().getColumn(forAmountIndex).getCellRenderer()).setModel(new DefaultComboBoxModel<>(list));
        // Only the last header differs between modes, since the other keys are the same in both
        // arrays.
        groceryTable.getColumnModel().getColumn(unitInGramsIndex).setHeaderValue(lang.getString(columns[unitInGramsIndex]));
        
    	// Column widths, cell values and the parent's incomplete flag are all recomputed from the
    	// rebuilt rows.
    	updateTable(groceryTable);
    	groceryModel.fireTableDataChanged();
    	updatePriceIncompleteState();
	}

	@Override
	public void updateLanguage(ResourceBundle lang) {
		this.lang = lang;
		currencyTextLabel.setText(lang.getString("Currency") + ":");
		importButton.setText(lang.getString("Import"));
		exportButton.setText(lang.getString("Export"));
		importButton.setToolTipText(lang.getString("Import_tt"));
		exportButton.setToolTipText(lang.getString("Export_tt"));
		
		// fireTableStructureChanged makes the table recreate its columns from getColumnName, which
		// drops the custom renderers and editors, so updateColumnModel must follow it.
		groceryModel.fireTableStructureChanged();
		updateColumnModel(groceryTable);
	}

	@Override
	public void resetLayout() {
		setDefaultLayout();
	}

	@Override
	public void setDefaultLayout() {
		// Full or free version and layout reset both only restore this preferred size.
		setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}

	@Override
	public void storeDefaultLayout() {
		// Do nothing
	}
	
	@Override
	public void updateColors() {
		// lightRedColor replaces redColor as the warning color on selected rows.
		background = UIManager.getColor("Table.background2");
	    alternativeBackground = UIManager.getColor("Table.alternativeBackground2");
	    selectionBackground = UIManager.getColor("nimbusSelectionBackground");
	    foreground = UIManager.getColor("Table.foreground");
	    selectionForeground = UIManager.getColor("Table.selectionForeground");
	    redColor = UIManager.getColor("redText");
	    lightRedColor = Color.PINK;
	}

	@Override
	public void updateToFullOrFreeVersion(boolean isFullVersion) {
		setDefaultLayout();
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
	}
	
	public boolean isUpdated() {
		// True when the working prices, with the current currency text written in, differ from the
		// model's prices by Prices.isEqual.
		return !getUpdatedPrices().isEqual(model.getPrices());
	}

    private void initComponents() {
        setLayout(new BorderLayout());
        
        JPanel northPanel = new JPanel(new BorderLayout());
        
        // Currency field
        JPanel currencyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        currencyTextLabel = new JLabel();
        currencyTextLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
        currencyTextField = new JTextField();
        currencyTextField.setColumns(15);
        // Leaving the currency field repaints all cells, because the price column appends the
        // field text to every price.
        currencyTextField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {}
			
			@Override
			public void focusLost(FocusEvent e) {
				groceryModel.fireTableDataChanged();
			}
		});
        currencyPanel.add(currencyTextLabel);
        currencyPanel.add(currencyTextField);
        northPanel.add(currencyPanel, BorderLayout.WEST);
        FrameTools.addCopyPaste(currencyTextField);
        
        importButton = new JButton();
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });
        exportButton = new JButton();
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        northPanel.add(FrameTools.createButtonPanel(importButton, exportButton), BorderLayout.EAST);
        add(northPanel, BorderLayout.NORTH);
        
        groceryScrollPane = new JScrollPane();
        groceryTable = createTable();
        // The model must be set before updateColumnModel, which installs renderers on the columns
        // the model created.
        groceryModel = new GroceryModel();
    	groceryTable.setModel(groceryModel);
    	updateColumnModel(groceryTable);
    	groceryScrollPane.setViewportView(groceryTable);
        add(groceryScrollPane, BorderLayout.CENTER);
    }                       

    public Prices getUpdatedPrices() {
		// Writes the currency text into the working Prices and returns that same object, so
		// callers see the panel's live state; export and isUpdated both go through here.
		prices.setCurrency(currencyTextField.getText());
    	return prices;
	}
    
	private void updateColumnModel(JTable table) {
		// Renderers and editors of the columns
    	TableColumnModel mod = table.getColumnModel();
        // Each call installs fresh renderers: UnitCellRenderer for For_amount, CellRenderer
        // elsewhere. Price and grams columns get text editors, and For_amount gets a combo editor
        // on a new unitComboBox whose items refresh fills in.
        for (int i = 0; i < columns.length; i++) {
        	if (i == forAmountIndex) {
        		mod.getColumn(i).setCellRenderer(new UnitCellRenderer());
        	} else {
        		mod.getColumn(i).setCellRenderer(new CellRenderer());
        	}
        	if (i == priceIndex || i == unitInGramsIndex) {
        		mod.getColumn(i).setCellEditor(new FieldsEditor());
        	} else if (i == forAmountIndex) {
        		unitComboBox = new JComboBox();
        		UnitComboBoxEditor editor = new UnitComboBoxEditor(unitComboBox);
        		mod.getColumn(i).setCellEditor(editor);
			}
		}
	}
	
    private JTable createTable() {
    	JTable t = new JTable() {

    		@Override
    		protected JTableHeader createDefaultTableHeader()
    		{
    			return new JTableHeader(columnModel)
    			{
    				@Override
    				public String getToolTipText(MouseEvent e)
    				{
    					Point p = e.getPoint();
    					int index = columnModel.getColumnIndexAtX(p.x);
    					int realIndex = columnModel.getColumn(index).getModelIndex();
    					// Header tooltip is the translated key of the column under the mouse,
    					// looked up through the model index.
    					return lang.getString(columns[realIndex]);
    				}
    			};
    		}
    		
    		@Override
    		public void changeSelection(int row, int column, boolean toggle, boolean extend) {
				super.changeSelection(row, column, toggle, extend);
    		    // Gives the editor combo box the selection colors whenever the selection moves;
    		    // this relies on unitComboBox having been created by updateColumnModel.
    		    unitComboBox.setBackground(selectionBackground);
    		    unitComboBox.setForeground(selectionForeground);
    		}
    	};
    	t.setRowHeight(t.getRowHeight() + 4);
    	// Ends an edit when the table loses focus, so a typed value reaches setValueAt.
    	t.putClientProperty("terminateEditOnFocusLost", true);
    	// Fixed column order keeps view column numbers equal to the model indexes the renderers
    	// compare against.
    	t.getTableHeader().setReorderingAllowed(false);
    	t.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	// Table sorting
    	try {
    		// Clicking a header sorts the rows; the listener then scrolls the selected row back
    		// into view after the rows move.
    		t.setAutoCreateRowSorter(true);
        	t.getTableHeader().addMouseListener(new MouseAdapter() {
        		@Override
        		public void mouseClicked(MouseEvent e) {
        			int selectedIndex = t.getSelectedRow();
        			Rectangle rect = t.getCellRect(selectedIndex, 0, true);
        			t.scrollRectToVisible(rect);
        		}
        	});
    	} catch (NoSuchMethodError e) {
    		// Old Java do not support this so works without sorting
		}
        return t;
    }
    
	private void updateTable(JTable table) {
		// Column widths as percentages of the default width
    	TableColumnModel mod = table.getColumnModel();
        // Each percentage is taken of 750: 10, 50, 20, 15 and 30 give preferred widths 75, 375,
        // 150, 112 and 225. The array needs one entry per column.
        int totalWidth = DEFAULT_WIDTH;
        double[] percentageWidths = new double[]{10, 50, 20, 15, 30};
        for (int i = 0; i < columns.length; i++) {
			mod.getColumn(i).setPreferredWidth((int) (percentageWidths[i]*totalWidth/100.));
		}
	}

	private void importButtonActionPerformed(ActionEvent evt) {                                             
		// Opens a JSON file chooser proposing prices.json; a null result, as from a cancelled
		// dialog, ends the import here, otherwise the controller handles the contents.
		FileContents contents = DataTools.openFile(this, "prices.json",
				"json", lang.getString("Import_tt"));
		if (contents == null) {
			return;
		}
		controller.handleImportPricesGesture(contents);
	}                                            

	private void exportButtonActionPerformed(ActionEvent evt) {                                             
		// Serializes the current prices, including the typed currency, through DatabaseFactory and
		// saves the bytes as a JSON file.
		byte[] db = (byte[]) DatabaseFactory.createLatestPricesDatabase(getUpdatedPrices());
		DataTools.saveTextToFile(this, "prices.json",
				db, "json", lang.getString("Export_tt"), false);
	}                                            
	
	private void updatePriceIncompleteState() {
		// A row is incomplete when it has no price, or when its unit is not gr and it has no
		// grams-per-unit amount; the first such row stops the scan, and an empty row list counts
		// as complete.
		boolean incomplete = false;
		for (Ingredient ingredient : ingList) {
			Double price = prices.getPrice(groupWithNameMap.get(ingredient.getFoodId()));
			if (price == null) {
				incomplete = true;
				break;
			} else {
				if (!prices.getUnit(groupWithNameMap.get(ingredient.getFoodId())).equals("gr")) {
					Double gramsInUnit = prices.getGramsInUnit(groupWithNameMap.get(ingredient.getFoodId()));
					if (gramsInUnit == null) {
						incomplete = true;
						break;
					}
				}
			}
		}
		if (incomplete) {
			parent.markPriceTabIncomplete(true);
		} else {
			parent.markPriceTabIncomplete(false);
		}
	}
	
	/**
	 * Throws if row is outside ingList. Callers pass model rows, converted from view rows when the
	 * table is sorted.
	 */
	private boolean noPrice(int row) {
		boolean noPrice = prices.getPrice(groupWithNameMap.get(ingList.get(row).getFoodId())) == null;
		return noPrice;
	}
	
	private boolean noGramsInUnit(int row) {
		boolean noGramsInUnit = false;
		// Only rows whose unit is not gr need grams per unit, so gr rows never report a missing
		// amount.
		if (!prices.getUnit(groupWithNameMap.get(ingList.get(row).getFoodId())).equals("gr")) {
			Double gramsInUnit = prices.getGramsInUnit(groupWithNameMap.get(ingList.get(row).getFoodId()));
        	if (gramsInUnit == null) {
        		noGramsInUnit = true;
        	}
		}
		return noGramsInUnit;
	}
	
	/**
	 * Cells are computed on demand from ingList and prices, so the model holds no data of its own;
	 * row indexes here are model rows.
	 */
	public class GroceryModel extends AbstractTableModel {
		public GroceryModel() {
		}

		@Override
        public int getRowCount() {
            return ingList.size();
        }

        @Override
		public String getColumnName(int column) {
        	return lang.getString(columns[column]);
		}
        
        @Override
        public int getColumnCount() {
            return columns.length;
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
        	// Guards getColumnClass, which asks for row 0 even when ingList is empty; every column
        	// then reports String.
        	if (rowIndex >= ingList.size()) {
        		return "";
        	}
        	
        	if (columnIndex == numberIndex) {
        		// One-based model position, so the number stays with its grocery when the view is
        		// re-sorted.
        		return rowIndex + 1;
        	} else if (columnIndex == groceryItemIndex) {
        		return gMap.get(groupWithNameMap.get(ingList.get(rowIndex).getFoodId())).getName();
        	} else if (columnIndex == priceIndex) {
        		// A missing price shows "?". In ounce mode, prices of non-kpl rows pass through
        		// RecipeTools.convertToGrammAmount and are divided by 1000 before formatting;
        		// other prices are formatted as stored. The currency text is appended, so with
        		// currency EUR the cell reads formatCosts(price) followed by " EUR".
        		Double price = prices.getPrice(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()));
        		String unit = prices.getUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()));
        		if (price == null) {
        			return "?";
        		}
        		String priceStr = null;
        		if (defaultUnit.equals("Oz") && !unit.equals("kpl")) {
        			double p = price.doubleValue();
        			p = RecipeTools.convertToGrammAmount(p, RecipeTools.convertToUnit("Oz", unit));
        			priceStr = RecipeTools.formatCosts(defaultUnit, p / 1000.0);
        		} else {
        			priceStr = RecipeTools.formatCosts(price.doubleValue());
        		}
            	return priceStr + " " + currencyTextField.getText();
        	} else if (columnIndex == forAmountIndex) {
        		// Turns the stored unit into a bundle key for the combo renderer: gr becomes kg,
        		// ml becomes liter, kpl stays kpl, and any other unit also reads as kg.
        		String unit = prices.getUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()));
            	// prices. unit is stored in gr. units, so translate them here to user readable
            	if (unit.equals("kpl")) {
            		unit = "kpl";
            	} else if (unit.equals("gr")) {
            		unit = "kg";
            	} else if (unit.equals("ml")) {
            		unit = "liter";
            	} else {
            		unit = "kg";
            	}
        		return unit;
        	} else if (columnIndex == unitInGramsIndex) {
        		// Empty for gr rows. Otherwise grams per unit come from the parent's shopping-list
        		// units when they use the same unit, else from prices; a missing amount shows "?"
        		// and re-evaluates the incomplete flag. In ounce mode the amount goes through
        		// RecipeTools.convertAmount, divided by the converted size of one unit for ml
        		// rows, and is labelled oz.
        		String id = groupWithNameMap.get(ingList.get(rowIndex).getFoodId());
        		String unit = prices.getUnit(id);
        		if (!unit.equals("gr")) {
        			Double amountInGramms;
        			String shoppingListAmount = parent.getUpdatedShoppingListUnits().getUnit(id);
        			if (unit.equals(shoppingListAmount)) {
        				amountInGramms = parent.getUpdatedShoppingListUnits().getGramsInUnit(id);
        			} else {
            			amountInGramms = prices.getGramsInUnit(id);
        			}
            		String text = null;
                	if (amountInGramms == null) {
                		text = "?";
                		updatePriceIncompleteState();
                	} else if (defaultUnit.equals("Oz")) {
                		if (unit.equals("ml")) {
                			double gramsPerMl = (RecipeTools.convertAmount(defaultUnit,  amountInGramms, "gr")) /
                					(RecipeTools.convertAmount(defaultUnit, 1.0, unit));
                			text = RecipeTools.formatGrams(gramsPerMl);
                		} else {
                			text = RecipeTools.formatGrams(RecipeTools.convertAmount(defaultUnit, amountInGramms, "gr"));
                		}
                	} else {
                		text = RecipeTools.formatGrams(amountInGramms);
                	}
                	String translatedDefaultUnit = RecipeTools.convertToUnit(defaultUnit, unit);
            		if (defaultUnit.equals("Oz")) {
                    	return "1 " + lang.getString(translatedDefaultUnit) + " = " + text + " " + lang.getString("oz");
            		} else {
                    	return "1 " + lang.getString(translatedDefaultUnit) + " = " + text + " " + lang.getString("gr");
            		}
        		} else {
        			return "";
        		}
        	} else {
        		return "";
        	}
        }
        
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
        	// rowIndex is a model row, as JTable converts the view row before calling here.
        	String id = groupWithNameMap.get(ingList.get(rowIndex).getFoodId());
        	if (columnIndex == priceIndex) {
        		// An empty entry clears the price, which makes the row incomplete and red.
        		if (value.toString().isEmpty()) {
        			prices.setPrice(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()), null);
        		} else {
        			try {
        				// A comma is accepted as decimal separator, so "2,5" is stored as 2.5;
        				// text that still fails to parse is ignored and the old price kept.
        				Double price = Double.valueOf(value.toString().replace(",", "."));
        				if (price != null) {
        					// Store price in currency / kg
        					if (defaultUnit.equals("Oz")) {
        						String unit = prices.getUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()));
        						if (unit.equals("ml")) {
        							price = 1000 * RecipeTools.convertMlToFlOunces(price);
        						} else if (unit.equals("gr")) {
        							price = 1000 * RecipeTools.convertGrammsToOunces(price);
        						}
        					}
        					prices.setPrice(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()), price);
        				}
        			} catch (NumberFormatException e) {
        				
        			}
        		}
        		// Number and grocery cells are fired because their red marking depends on the
        		// price.
        		updatePriceIncompleteState();
        		fireTableCellUpdated(rowIndex, numberIndex);
        		fireTableCellUpdated(rowIndex, groceryItemIndex);
        	} else if (columnIndex == forAmountIndex) {
        		// prices. unit is stored in gr. units, so translate the selected item back to a unit key
        		String unit = "gr";
        		// Maps the translated label back to a stored unit: kg or oz to gr, liter or fl_oz
        		// to ml, kpl to kpl, and anything unmatched to gr.
        		if (value.equals(lang.getString("kpl"))) {
        			unit = "kpl";
        		} else if (value.equals(lang.getString("kg")) || value.equals(lang.getString("oz"))) {
        			unit = "gr";
        		} else if (value.equals(lang.getString("liter")) || value.equals(lang.getString("fl_oz"))) {
        			unit = "ml";
        		}
        	
        		// Changing the unit discards the old unit and grams per unit; for ml and kpl the
        		// amount is first seeded from the shopping list when it uses the same unit, then
        		// passed through DatabaseTools.updateGramsInUnit before the new unit is stored.
        		prices.removeUnit(id);
        		prices.removeGramsInUnit(id);
        		if (unit.equals("kpl") || unit.equals("ml")) {
        			// Initialize to amount in shopping list
        			String shoppingListAmount = parent.getUpdatedShoppingListUnits().getUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()));
        			if (unit.equals(shoppingListAmount)) {
        				Double amount = parent.getUpdatedShoppingListUnits().getGramsInUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()));
        				prices.setGramsInUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()), amount);
        			}
        			DatabaseTools.updateGramsInUnit(prices, groupWithNameMap.get(ingList.get(rowIndex).getFoodId()), unit, 0., true);
        		}
        		prices.setUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()), unit);
        		
        		updatePriceIncompleteState();
        		// The grams cell is fired too, because its text and editability depend on the
        		// unit.
        		fireTableCellUpdated(rowIndex, unitInGramsIndex);
        		fireTableCellUpdated(rowIndex, numberIndex);
        		fireTableCellUpdated(rowIndex, groceryItemIndex);
        	} else if (columnIndex == unitInGramsIndex) {
        		String unit = prices.getUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()));
        		// Unparsable text stores null, which marks the row incomplete. In ounce mode the
        		// typed value is converted to grams, and for ml rows divided by
        		// convertFlOuncesToMl(1.0); gr rows store nothing.
        		if (!unit.equals("gr")) {
        			Double grm;
        			try {
        				grm = Double.valueOf(value.toString().replace(",", "."));
        			} catch (Exception e) {
        				grm = null;
        			}
        			if (defaultUnit.equals("Oz") && grm != null) {
                		if (unit.equals("ml")) {
        	    			grm = RecipeTools.convertOuncesToGramms(grm) / RecipeTools.convertFlOuncesToMl(1.0);
                		} else {
                			grm = RecipeTools.convertToGrammAmount(grm, "oz"); 
                		}
        			}
        			prices.setGramsInUnit(groupWithNameMap.get(ingList.get(rowIndex).getFoodId()), grm);
        		}
        		
        		updatePriceIncompleteState();
        		fireTableCellUpdated(rowIndex, numberIndex);
        		fireTableCellUpdated(rowIndex, groceryItemIndex);
        	}
        }
        
        @Override
        public Class getColumnClass(int columnIndex)
        {
            // The number column reports Integer, so the row sorter compares it numerically; the
            // other columns report String.
            return getValueAt(0, columnIndex).getClass();
        }        
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
        	// The grams cell is locked when the shopping list uses the same unit, because
        	// getValueAt then shows the shopping-list amount; gr rows stay editable here, but
        	// setValueAt ignores their grams entry.
        	if (columnIndex == unitInGramsIndex) {
        		String id = groupWithNameMap.get(ingList.get(rowIndex).getFoodId());
        		String unit = prices.getUnit(id);
        		if (!unit.equals("gr")) {
            		String shoppingListAmount = parent.getUpdatedShoppingListUnits().getUnit(id);
            		if (unit.equals(shoppingListAmount)) {
            			return false;
            		}
        		}
        	}
        	return (columnIndex == priceIndex || columnIndex == forAmountIndex || columnIndex == unitInGramsIndex);
        }
        
    }
	
	/**
	 * Paints every column except For_amount, striping rows and turning text red where data is
	 * missing.
	 */
	public class CellRenderer extends DefaultTableCellRenderer
	{
	    public CellRenderer()
	    {
	        setOpaque(true);
	    }

	    @Override
	    public Component getTableCellRendererComponent(JTable table,
	            Object value, boolean isSelected, boolean hasFocus, int row,
	            int column)
	    {
	    	if (isSelected) {
	        	setBackground(selectionBackground);
	        	setForeground(selectionForeground);
	        } else {
	        	// Stripes follow the view row, so the pattern stays even after sorting.
	        	if (row % 2 == 0) {
	        		setBackground(background);
	        		setForeground(foreground);
	        	} else {
	        		setBackground(alternativeBackground);
	        		setForeground(foreground);
	        	}
	        }
	    	// Data lookups use the model row so red marking and tooltips follow the grocery, not
	    	// its sorted position.
	    	int modelRow = table.convertRowIndexToModel(row);
	    	// A missing price reddens the number, grocery and price cells; missing grams per unit
	    	// reddens the number and grocery cells. Selected rows use lightRedColor.
	    	if ((noPrice(modelRow) && (column == numberIndex || column == groceryItemIndex || column == priceIndex)) || (noGramsInUnit(modelRow) && (column == numberIndex || column == groceryItemIndex))) {
	    		if (isSelected) {
	    			setForeground(lightRedColor);
	    		} else {
	    			setForeground(redColor);
	    		}
	    	}
	    	if (column == groceryItemIndex) {
	    		setText(value.toString());
	    	} else if (column == priceIndex) {
	    		setText(value.toString());
	    	} else {
	    		setText(value.toString());
	    	}
	    	
	    	// Tooltip
	    	if (column == groceryItemIndex) {
	    		// The grocery tooltip is HTML: the group description, with spaces turned into
	    		// underscores to form the bundle key, in bold, then each nutrition name on an
	    		// indented line.
	    		List<String> list = toolTipMap.get(groupWithNameMap.get(ingList.get(modelRow).getFoodId()));
	    		StringBuilder sb = new StringBuilder();
	    		sb.append("<html>");
	    		
	    		String groupDescription = model.getGroupDescription(model.getGroupId(ingList.get(modelRow).getFoodId()));
    			sb.append("<b>").append(lang.getString(groupDescription.replace(" ", "_"))).append(":</b><br>");
	    		for (String name : list) {
	    			sb.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(name).append("<br>");
				}

	    		sb.append("</html>");
	    		setToolTipText(sb.toString());
	    	} else if (column == unitInGramsIndex) {
	    		String id = groupWithNameMap.get(ingList.get(modelRow).getFoodId());
	    		String unit = prices.getUnit(id);
	    		// Non-gr grams cells look disabled when the shopping list fixes the amount,
	    		// matching isCellEditable, and turn red when the text has the "?" form built by
	    		// getValueAt.
	    		if (!unit.equals("gr")) {
	    			String shoppingListAmount = parent.getUpdatedShoppingListUnits().getUnit(id);
	    			boolean enabled = true;
	    			if (unit.equals(shoppingListAmount)) {
	    				enabled = false;
	    			}
	    			setEnabled(enabled);
	    			// Set text color to red if amount is missing
	    			if (value.equals("1 " + lang.getString(unit) + " = ? " + lang.getString("gr")) ||
	    					value.equals("1 " + lang.getString(RecipeTools.convertToUnit(defaultUnit, unit)) + " = ? " + lang.getString("oz"))) {
	    	    		if (isSelected) {
	    	    			setForeground(lightRedColor);
	    	    		} else {
	    	    			setForeground(redColor);
	    	    		}
	    			}
	    		}
	    	}
	        return this;
	    }
	}
	
	/**
	 * Text editor for the price and grams columns; it shows the bare number without currency or
	 * unit label and returns the text exactly as typed.
	 */
	public class FieldsEditor extends DefaultCellEditor implements TableCellEditor {
		protected static final String EDIT = "edit";
		private JTextField textField;
		public FieldsEditor() {
			super(new JTextField());
			textField = (JTextField) super.getComponent();
			textField.setFont(textField.getFont().deriveFont(textField.getFont().getSize() + 1f));
			textField.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
			
			textField.setActionCommand(EDIT);
			// Enter commits the edit.
			textField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (EDIT.equals(e.getActionCommand())) {
						fireEditingStopped();
					}
				}
			});
		}

		@Override
		public Object getCellEditorValue() {
			return textField.getText();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
    		// Starts from the field's previous text, so a column not handled below keeps the last
    		// typed text; the view row is converted to a model row first.
    		String text = textField.getText();
    		row = table.convertRowIndexToModel(row);
    		if (column == groceryItemIndex) {
    			text = value.toString();
    		} else if (column == priceIndex) {
        		String unit = prices.getUnit(groupWithNameMap.get(ingList.get(row).getFoodId()));

        		Double price = prices.getPrice(groupWithNameMap.get(ingList.get(row).getFoodId()));
        		// A missing price opens as an empty field; otherwise the same ounce conversion as
        		// getValueAt is applied, without the currency suffix.
        		if (price == null) {
        			text = "";
        		} else {
            		if (defaultUnit.equals("Oz") && !unit.equals("kpl")) {
            			double p = price.doubleValue();
            			p = RecipeTools.convertToGrammAmount(p, RecipeTools.convertToUnit("Oz", unit));
        				text = RecipeTools.formatCosts(defaultUnit, p / 1000.0);
            		} else {
        				text = RecipeTools.formatCosts(price.doubleValue());
            		}
            		if (text == null) {
            			text = "";
            		}
        		}
    		} else if (column == unitInGramsIndex) {
    			// Grams per unit are converted like the grams column in getValueAt, without the "1
    			// unit =" label; a missing amount opens empty.
    			Double gramsInUnit = prices.getGramsInUnit(groupWithNameMap.get(ingList.get(row).getFoodId()));
            	if (gramsInUnit == null) {
            		text = "";
            	} else {
            		String unit = prices.getUnit(groupWithNameMap.get(ingList.get(row).getFoodId()));
            		if (defaultUnit.equals("Oz")) {
                		if (unit.equals("ml")) {
                			double gramsPerMl = (RecipeTools.convertAmount(defaultUnit,  gramsInUnit, "gr")) /
                					(RecipeTools.convertAmount(defaultUnit, 1.0, unit));
                			text = RecipeTools.formatGrams(gramsPerMl);
                		} else {
                			text = RecipeTools.formatGrams(RecipeTools.convertAmount(defaultUnit, gramsInUnit, "gr"));
                		}
            		} else {
            			text = RecipeTools.formatGrams(gramsInUnit);
            		}
            	}
    		}
			textField.setText(text);
			return textField;
		}
	}
	
	/**
	 * Draws the For_amount cell as a combo box showing the row's unit label, striped like
	 * CellRenderer; refresh sets its items.
	 */
	public class UnitCellRenderer extends JComboBox implements TableCellRenderer {
	    public UnitCellRenderer()
	    {
	        setOpaque(true);
	    }

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
	    	if (isSelected) {
	        	setBackground(selectionBackground);
	        	setForeground(selectionForeground);
	        } else {
	        	if (row % 2 == 0) {
	        		setBackground(background);
	        		setForeground(foreground);
	        	} else {
	        		setBackground(alternativeBackground);
	        		setForeground(foreground);
	        	}
	        }
			if (column == forAmountIndex) {
				// The value is the unit key from getValueAt. Both the metric and the ounce label
				// are tried because a non-editable JComboBox ignores setSelectedItem for items
				// outside its list, so only the label of the current mode is selected.
				if (value.equals("kg")) {
					setSelectedItem(lang.getString("kg"));
					setSelectedItem(lang.getString("oz"));
				} else if (value.equals("liter")) {
					setSelectedItem(lang.getString("liter"));
					setSelectedItem(lang.getString("fl_oz"));
				} else {
					// kpl is selected by its translated label, which both modes list.
					setSelectedItem(lang.getString((String)value));
				}
			}
			return this;
		}
	}

	/**
	 * Combo editor for For_amount; the chosen translated label is the value passed to setValueAt.
	 */
	public class UnitComboBoxEditor extends DefaultCellEditor {
		public UnitComboBoxEditor(JComboBox comboBox) {
			super(comboBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// Colors follow the same striping as the renderers.
			JComboBox comboBox = (JComboBox)(super.getTableCellEditorComponent(table, value, isSelected, row, column));
			comboBox.setOpaque(true);
			if (isSelected) {
				comboBox.setBackground(selectionBackground);
				comboBox.setForeground(selectionForeground);
			} else {
				if (row % 2 == 0) {
					comboBox.setBackground(background);
					comboBox.setForeground(foreground);
				} else {
					comboBox.setBackground(alternativeBackground);
					comboBox.setForeground(foreground);
				}
			}
			if (column == forAmountIndex) {
				// Same selection rule as UnitCellRenderer: only the label present in the current
				// mode's list gets selected.
				if (value.equals("kg")) {
					comboBox.setSelectedItem(lang.getString("kg"));
					comboBox.setSelectedItem(lang.getString("oz"));
				} else if (value.equals("liter")) {
					comboBox.setSelectedItem(lang.getString("liter"));
					comboBox.setSelectedItem(lang.getString("fl_oz"));
				} else {
					comboBox.setSelectedItem(lang.getString((String)value));
				}
			}
			return comboBox;
		}
	}                       
	
    private javax.swing.JButton importButton;
    private javax.swing.JButton exportButton;
    private javax.swing.JTable groceryTable;
    private javax.swing.JLabel currencyTextLabel;
    private javax.swing.JScrollPane groceryScrollPane;
    private javax.swing.JTextField currencyTextField;
    /**
     * Created anew by each updateColumnModel call, filled by refresh and recolored by the table on
     * every selection change.
     */
    private JComboBox unitComboBox;

}
