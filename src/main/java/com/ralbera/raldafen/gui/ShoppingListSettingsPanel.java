/*
 * Builds an editable table of the distinct groceries found in a list of recipes. For each grocery
 * the user picks a shopping-list unit and, for units other than gr, how many grams one unit
 * weighs. display stores the recipes and a ShoppingListUnits built from the model's units. refresh
 * rebuilds the lookup maps, drops unit entries for groceries no longer present, sorts the rows,
 * applies the gram or ounce labels and updates the parent's incomplete-tab marker. GroceryModel
 * reads and writes that working ShoppingListUnits, and isUpdated compares it with the model.
 * setParent and registerModel must run before display, because parent and model are dereferenced
 * without checks.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingListUnits;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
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

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ShoppingListSettingsPanel extends javax.swing.JPanel implements RaldaFenPanel {

	public static final int DEFAULT_WIDTH = 750;
	public static final int DEFAULT_HEIGHT = 800;

	/**
	 * Replaced by updateLanguage; column headers, tooltips and unit labels are all looked up here
	 * at render time.
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");

	private Model model;
	private Controller controller;

	private Color redColor;
	private Color lightRedColor;
	private Logger logger;
	private SettingsPanel parent;
	private String defaultUnit;

	/**
	 * Unit keys for gram mode, each shown through its lang label; units2 is the ounce-mode set.
	 * setValueAt stores only gr, ml or kpl, mapping oz to gr and fl_oz to ml.
	 */
	private String[] units = { "gr", "ml", "kpl" };
	private String[] units2 = { "oz", "fl_oz", "kpl" };

	private GroceryModel groceryModel;
	/**
	 * allList holds the recipes passed to display. ingList holds one row per distinct grocery, and
	 * a row index in the table model is an index into it.
	 */
	private List<Recipe> allList;
	private List<Ingredient> ingList;
	/**
	 * gMap, ingMap and toolTipMap are keyed by full name, which is the group id followed by the
	 * grocery name. groupWithNameMap maps a food id to that full name, and every row lookup goes
	 * through it.
	 */
	private Map<String, GroceryBean> gMap;
	private Map<String, Ingredient> ingMap;
	private Map<Integer, String> groupWithNameMap;
	private Map<String, List<String>> toolTipMap;

	/**
	 * Working unit settings edited by the table; replaced by the defaults on reset and compared
	 * with the model in isUpdated.
	 */
	private ShoppingListUnits shoppingListUnits;

	private JButton resetButton;

	/**
	 * Points to one of the two header-key arrays below, which differ only in their last key.
	 */
	private String[] columns;

	private String[] columnsGrams = { "Number_column", "Grocery_Item", "Unit", "Unit_in_grams" };

	private String[] columnsOunces = { "Number_column", "Grocery_Item", "Unit", "Unit_in_ounces" };

	/**
	 * Resolved once in the constructor from the gram array; since both arrays share positions, the
	 * same indexes serve ounce mode.
	 */
	private int numberIndex;
	private int groceryItemIndex;
	private int unitIndex;
	private int unitInGramsIndex;

	private Color background;
	private Color alternativeBackground;
	private Color selectionBackground;
	private Color foreground;
	private Color selectionForeground;

	private JTable groceryTable;
	private JScrollPane groceryScrollPane;

	private JComboBox unitComboBox;

	/**
	 * Creates new form ShoppingListSettingsPanel
	 */
	public ShoppingListSettingsPanel() {

		// These must exist before initComponents, because the new GroceryModel reads ingList for
		// its row count.
		ingList = new ArrayList<Ingredient>();
		gMap = new HashMap<String, GroceryBean>();
		ingMap = new HashMap<String, Ingredient>();
		toolTipMap = new HashMap<String, List<String>>();

		groupWithNameMap = new HashMap<Integer, String>();

		// updateColumnModel and getColumnCount read columns, so it must be set before
		// initComponents.
		columns = columnsGrams;

		initComponents();

		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equals("Number_column")) {
				numberIndex = i;
			} else if (columns[i].equals("Grocery_Item")) {
				groceryItemIndex = i;
			} else if (columns[i].equals("Unit")) {
				unitIndex = i;
			} else if (columns[i].equals("Unit_in_grams")) {
				unitInGramsIndex = i;
			}
		}
		// During initComponents every index was still 0, so column 0 received the unit renderer
		// and editor; this second pass installs them on the correct columns.
		updateColumnModel(groceryTable);
	}

	/**
	 * Set parent panel. Should be done before everything else.
	 *
	 * @param parentPanel to set
	 */
	public void setParent(SettingsPanel parentPanel) {
		this.parent = parentPanel;
	}

	/**
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#registerController(Controller)
	 *
	 *      {@inheritDoc}
	 */
	@Override
	public void registerController(Controller contr) {
		this.controller = contr;
	}

	/**
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#registerModel(Model)
	 *
	 *      {@inheritDoc}
	 */
	@Override
	public void registerModel(Model model) {
		this.model = model;
		// Logger comes from the model, so registerModel must precede any use of it.
		logger = model.getLogger();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void display(Object object) {
		// Any other argument just refreshes the current data; a list replaces the recipes and
		// restarts the working units from the model's values.
		if (object instanceof List<?>) {
			allList = (List<Recipe>) object;
			shoppingListUnits = new ShoppingListUnits(model.getShoppingListUnits());
		}

		refresh();
	}

	@Override
	public void refresh() {
		// Nothing to show until display has supplied a recipe list.
		if (allList == null) {
			return;
		}

		// All derived maps are rebuilt from scratch on each refresh so that removed recipes leave
		// no rows behind.
		ingMap.clear();
		ingList.clear();
		gMap.clear();
		toolTipMap.clear();
		groupWithNameMap.clear();

		// Null recipes, null ingredients, and ingredients lacking a food id or gram amount are
		// skipped and produce no row.
		for (Recipe recipe : allList) {
			if (recipe == null || recipe.getIngredients() == null) {
				continue;
			}
			for (Ingredient ing : recipe.getIngredients()) {
				if (ing == null) {
					continue;
				}
				Integer groceryCode = ing.getFoodId();
				if (groceryCode == null || ing.getAmountGr() == null) {
					continue;
				}
				GroceryBean gcr = model.getGrocery(groceryCode);
				String gcrName = gcr.getName();
				// Prefixing the group id keeps same-named groceries from different groups apart;
				// only the first ingredient seen for a full name becomes a row.
				String gcrFullName = model.getGroupId(groceryCode) + gcrName;
				if (!gMap.containsKey(gcrFullName)) {
					ingList.add(ing);
					groupWithNameMap.put(groceryCode, gcrFullName);
					gMap.put(gcrFullName, gcr);
					ingMap.put(gcrFullName, ing);
					toolTipMap.put(gcrFullName, new ArrayList<String>());
				}
				// Nutrition names are gathered per grocery, without duplicates, for the
				// name-column tooltip.
				String name = model.getNutritionById(groceryCode).getName();
				if (!toolTipMap.get(gcrFullName).contains(name)) {
					toolTipMap.get(gcrFullName).add(name);
				}
			}

		}

		// Iterates a copy of the keys so removeKey does not modify the set being looped over;
		// entries for groceries absent from the recipes are dropped.
		for (String fullName : new ArrayList<String>(shoppingListUnits.getUnitKeys())) {
			if (!ingMap.containsKey(fullName)) {
				shoppingListUnits.removeKey(fullName);
			}
		}

		// Rows are ordered by plain grocery name, ignoring case and the group prefix.
		Collections.sort(ingList, new Comparator<Ingredient>() {
			@Override
			public int compare(final Ingredient object1, final Ingredient object2) {
				return gMap.get(groupWithNameMap.get(object1.getFoodId())).getName()
						.compareToIgnoreCase(gMap.get(groupWithNameMap.get(object2.getFoodId())).getName());
			}
		});

		for (String fullName : toolTipMap.keySet()) {
			Collections.sort(toolTipMap.get(fullName), new Comparator<String>() {
				@Override
				public int compare(final String object1, final String object2) {
					return object1.compareToIgnoreCase(object2);
				}
			});
		}

		// The stored preference, falling back to RecipeTools' default; "Gram" and "Oz" select the
		// header and the labels of the unit choices.
		defaultUnit = PropertiesBean.getProperty("raldafen.default.unit", RecipeTools.getDefaultUnit());

		String[] items = null;
		if (defaultUnit.equals("Gram")) {
			columns = columnsGrams;
			items = new String[] { lang.getString(units[0]), lang.getString(units[1]), lang.getString(units[2]) };
		} else if (defaultUnit.equals("Oz")) {
			columns = columnsOunces;
			items = new String[] { lang.getString(units2[0]), lang.getString(units2[1]), lang.getString(units2[2]) };
		}
		unitComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(items));
		// The cast holds because updateColumnModel installs a UnitCellRenderer on the unit column;
		// the renderer needs the same items so its selection shows a label.
		UnitCellRenderer unitCellRenderer = (UnitCellRenderer) groceryTable.getColumnModel().getColumn(unitIndex)
				.getCellRenderer();
		unitCellRenderer.setModel(new javax.swing.DefaultComboBoxModel<String>(items));
		TableColumn grownColumn = groceryTable.getColumnModel().getColumn(unitInGramsIndex);
		// Only the last header depends on the mode ("Unit_in_grams" or "Unit_in_ounces").
		grownColumn.setHeaderValue(lang.getString(columns[unitInGramsIndex]));

		updateTable(groceryTable);
		groceryModel.fireTableDataChanged();

		updateShoppingListIncompleteState();
	}

	/**
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#updateLanguage(ResourceBundle)
	 *
	 *      {@inheritDoc}
	 */
	@Override
	public void updateLanguage(ResourceBundle lang) {
		this.lang = lang;
		// A structure change makes the JTable recreate its columns, which drops the custom
		// renderers and editors, so they are reinstalled before refresh casts the unit renderer.
		groceryModel.fireTableStructureChanged();
		updateColumnModel(groceryTable);
		refresh();

		resetButton.setText(lang.getString("Reset"));
		resetButton.setToolTipText(lang.getString("Reset_to_defaults"));
	}

	@Override
	public void resetLayout() {
		setDefaultLayout();
	}

	/**
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#setDefaultLayout()
	 *
	 *      {@inheritDoc}
	 */
	@Override
	public void setDefaultLayout() {
		this.setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}

	/**
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#storeDefaultLayout()
	 *
	 *      {@inheritDoc}
	 */
	@Override
	public void storeDefaultLayout() {
	}

	@Override
	public void updateColors() {
		// Fills the colors the renderers and unit editor use; until this runs the fields are null.
		background = UIManager.getColor("Table.background2"); //$NON-NLS-1$
		alternativeBackground = UIManager.getColor("Table.alternativeBackground2"); //$NON-NLS-1$
		selectionBackground = UIManager.getColor("nimbusSelectionBackground"); //$NON-NLS-1$
		foreground = UIManager.getColor("Table.foreground"); //$NON-NLS-1$
		selectionForeground = UIManager.getColor("Table.selectionForeground"); //$NON-NLS-1$

		redColor = UIManager.getColor("redText"); //$NON-NLS-1$
		// Pink marks incomplete rows when selected, and redColor marks them otherwise.
		lightRedColor = Color.PINK;
	}

	/**
	 * @param fullVersion
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#updateToFullOrFreeVersion(boolean)
	 *
	 *      {@inheritDoc}
	 */
	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion) {
		setDefaultLayout();
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
	}

	public boolean isUpdated() {
		// True when the working units differ from the ones the model holds.
		return !getUpdatedShoppingListUnits().isEqual(model.getShoppingListUnits());
	}

	public ShoppingListUnits getUpdatedShoppingListUnits() {
		return shoppingListUnits;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		setLayout(new java.awt.BorderLayout());

		JPanel resetPanel = new javax.swing.JPanel(new java.awt.BorderLayout());

		groceryScrollPane = new javax.swing.JScrollPane();

		// The table is created before its model, and the columns only exist once setModel runs, so
		// updateColumnModel comes after it.
		groceryTable = createTable();

		groceryModel = new GroceryModel();
		groceryTable.setModel(groceryModel);
		updateColumnModel(groceryTable);
		groceryScrollPane.setViewportView(groceryTable);

		add(groceryScrollPane, java.awt.BorderLayout.CENTER);

		resetButton = new javax.swing.JButton();
		ActionListener actionListener = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resetButtonActionPerformed(evt);
			}
		};
		resetButton.addActionListener(actionListener);
		JPanel jp = FrameTools.createButtonPanel(resetButton);
		resetPanel.add(jp, java.awt.BorderLayout.EAST);

		add(resetPanel, java.awt.BorderLayout.NORTH);
	}

	/**
	 * Each call creates a new unitComboBox and editor; refresh then fills that field's items, and
	 * changeSelection recolors it.
	 */
	private void updateColumnModel(JTable table) {
		TableColumnModel tcm = table.getColumnModel();
		for (int i = 0; i < columns.length; i++) {
			if (i == unitIndex) {
				tcm.getColumn(i).setCellRenderer(new UnitCellRenderer());
			} else {
				tcm.getColumn(i).setCellRenderer(new CellRenderer());
			}
			if (i == unitInGramsIndex) {
				tcm.getColumn(i).setCellEditor(new FieldsEditor());
			} else if (i == unitIndex) {
				unitComboBox = new JComboBox();
				UnitComboBoxEditor editor = new UnitComboBoxEditor(unitComboBox);
				tcm.getColumn(i).setCellEditor(editor);
			}
		}
	}

	/**
	 * The tab is marked incomplete as soon as one grocery with a non-gr unit has no grams-per-unit
	 * value. An empty list, or one where every such grocery has a value, clears the mark.
	 */
	private void updateShoppingListIncompleteState() {
		for (Ingredient ingredient : ingList) {
			String fullName = groupWithNameMap.get(ingredient.getFoodId());
			if (!shoppingListUnits.getUnit(fullName).equals("gr")) {
				Double gramsInUnit = shoppingListUnits.getGramsInUnit(fullName);
				if (gramsInUnit == null) {
					parent.markShoppingListTabIncomplete(true);
					return;
				}
			}
		}
		parent.markShoppingListTabIncomplete(false);
	}

	/**
	 * Row is a model index into ingList; a gr row is never counted as missing a value.
	 */
	private boolean noGramsInUnit(int row) {
		String fullName = groupWithNameMap.get(ingList.get(row).getFoodId());
		if (!shoppingListUnits.getUnit(fullName).equals("gr")) {
			Double gramsInUnit = shoppingListUnits.getGramsInUnit(fullName);
			return gramsInUnit == null;
		} else {
			return false;
		}
	}

	private JTable createTable() {
		final JTable table = new JTable() {
			// The shared unit combo box takes selection colors whenever the selection moves.
			public void changeSelection(int row, int col, boolean toggle, boolean extend) {
				super.changeSelection(row, col, toggle, extend);
				unitComboBox.setBackground(selectionBackground);
				unitComboBox.setForeground(selectionForeground);
			}

			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {
					public String getToolTipText(MouseEvent me) {
						java.awt.Point p = me.getPoint();
						// The mouse x gives a view column, which is converted to the model index
						// before its header key is looked up.
						int index = columnModel.getColumnIndexAtX(p.x);
						int realIndex = columnModel.getColumn(index).getModelIndex();
						return lang.getString(columns[realIndex]);
					}
				};
			}
		};
		table.setRowHeight(table.getRowHeight() + 4);
		// Commits an open edit when the table loses focus, so typed values reach setValueAt.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
		// Column positions stay fixed, matching the per-index renderers and editors.
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		try {
			table.setAutoCreateRowSorter(true);
			// After a header click re-sorts the rows, the selected row is scrolled back into view.
			table.getTableHeader().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me) {
					int selectedRow = table.getSelectedRow();
					table.scrollRectToVisible(table.getCellRect(selectedRow, 0, true));
				}
			});
		} catch (java.lang.NoSuchMethodError err) {
			// do nothing. feature not supported in Java 1.5
		}

		return table;
	}

	private void updateTable(JTable table) {
		TableColumnModel tcm = table.getColumnModel();
		int width = ShoppingListSettingsPanel.DEFAULT_WIDTH;

		// Percentages of DEFAULT_WIDTH; for example, 15% of 750 gives 112 pixels for the unit
		// column, after truncation.
		double[] percentage = { 10, 50, 15, 30 };

		for (int i = 0; i < columns.length; i++) {
			tcm.getColumn(i).setPreferredWidth((int) (percentage[i] * width / 100));
		}
	}

	private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Replaces the working units with the model defaults; refresh then prunes keys for
		// groceries that are not listed.
		shoppingListUnits = model.getDefaultShoppingListUnits();
		refresh();
	}

	public class GroceryModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return ingList.size();
		}

		@Override
		public String getColumnName(int column) {
			return lang.getString(columns[column]);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getColumnCount() {
			return columns.length;
		}

		/**
		 * Returns the value at this cell.
		 *
		 * @param row
		 *            row to use for this cell
		 * @param column
		 *            column to use for this cell
		 * @return the value at this cell
		 * {@inheritDoc}
		 */
		@Override
		public Object getValueAt(int row, int column) {
			// Rows past the end yield an empty string, which getColumnClass relies on when the
			// table is empty.
			Object field = "";
			if (row >= ingList.size()) {
				return field;
			}
			if (column == numberIndex) {
				// Numbering is 1-based.
				field = row + 1;
			} else if (column == groceryItemIndex) {
				field = gMap.get(groupWithNameMap.get(ingList.get(row).getFoodId())).getName();
			} else if (column == unitIndex) {
				field = shoppingListUnits.getUnit(groupWithNameMap.get(ingList.get(row).getFoodId()));
			} else if (column == unitInGramsIndex) {
				String unitString = shoppingListUnits.getUnit(groupWithNameMap.get(ingList.get(row).getFoodId()));
				// Only units other than gr and oz get a text; gr rows leave this column blank.
				if (!unitString.equals("gr") && !unitString.equals("oz")) {
					Double gramsInUnit = shoppingListUnits.getGramsInUnit(groupWithNameMap.get(ingList.get(row)
							.getFoodId()));
					String amount;
					if (gramsInUnit == null) {
						// A missing value shows "?" and re-checks the incomplete marker.
						amount = "?";
						updateShoppingListIncompleteState();
					} else {
						if (defaultUnit.equals("Oz")) {
							if (unitString.equals("ml")) {
								// For ml in ounce mode, the converted weight is divided by the
								// converted size of one ml, giving ounces per fluid ounce.
								amount = RecipeTools.formatGrams(RecipeTools.convertAmount(defaultUnit, gramsInUnit, "gr") / RecipeTools.convertAmount(defaultUnit, 1.0, unitString));
							} else {
								amount = RecipeTools.formatGrams(RecipeTools.convertAmount(defaultUnit, gramsInUnit, "gr"));
							}
						} else {
							amount = RecipeTools.formatGrams(gramsInUnit);
						}
					}
					// Builds text such as "1 <unit label> = 200 gr", with the amount formatted by
					// RecipeTools.formatGrams.
					String unit = RecipeTools.convertToUnit(defaultUnit, unitString);
					if (defaultUnit.equals("Oz")) {
						field = "1 " + lang.getString(unit) + " = " + amount + " " + lang.getString("oz");
					} else {
						field = "1 " + lang.getString(unit) + " = " + amount + " " + lang.getString("gr");
					}
				}
			}
			return field;
		}

		@Override
		public Class<? extends Object> getColumnClass(int column) {
			// The class comes from row 0: Integer for the number column when rows exist, and
			// String otherwise.
			return getValueAt(0, column).getClass();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			if (column == unitIndex || column == unitInGramsIndex) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Resolves the grocery's full name from the model row, which is the key for every
			// ShoppingListUnits call.
			String fullName = groupWithNameMap.get(ingList.get(row).getFoodId());
			if (column == unitIndex) {
				String unit = "gr";
				// The combo box returns a localized label, which is mapped back to a stored key;
				// an unmatched label falls back to gr.
				if (value.equals(lang.getString("kpl"))) {
					unit = "kpl";
				} else if (value.equals(lang.getString("gr")) || value.equals(lang.getString("oz"))) {
					unit = "gr";
				} else if (value.equals(lang.getString("ml")) || value.equals(lang.getString("fl_oz"))) {
					unit = "ml";
				}

				// Both the old unit and its grams are cleared before the new unit is written.
				shoppingListUnits.removeUnit(fullName);
				shoppingListUnits.removeGramsInUnit(fullName);

				if (unit.equals("kpl") || unit.equals("ml")) {
					// When the parent's price settings use the same unit for this grocery, their
					// grams-per-unit value is reused.
					if (unit.equals(parent.getUpdatedPrices().getUnit(fullName))) {
						shoppingListUnits.setGramsInUnit(fullName,
								parent.getUpdatedPrices().getGramsInUnit(fullName));
					}
					DatabaseTools.updateGramsInUnit(shoppingListUnits, fullName, unit, 0.0, true);
				}

				shoppingListUnits.setUnit(fullName, unit);
				updateShoppingListIncompleteState();
				// Repaints the grams text and the number and name cells, whose red marking depends
				// on the new unit.
				fireTableCellUpdated(row, unitInGramsIndex);
				fireTableCellUpdated(row, numberIndex);
				fireTableCellUpdated(row, groceryItemIndex);
			} else if (column == unitInGramsIndex) {
				String unitString = shoppingListUnits.getUnit(fullName);
				if (!unitString.equals("gr")) {
					Double grams;
					try {
						// Accepts a comma as the decimal separator, so "1,5" becomes 1.5; text
						// that cannot be parsed stores null and leaves the row incomplete.
						grams = Double.valueOf(value.toString().replace(",", "."));
					} catch (Exception e) {
						grams = null;
					}
					// the entered amount is in ounces; store it as grams
					if (defaultUnit.equals("Oz")) {
						if (unitString.equals("ml")) {
							grams = RecipeTools.convertOuncesToGramms(grams) / RecipeTools.convertFlOuncesToMl(1.0);
						} else {
							grams = RecipeTools.convertToGrammAmount(grams, "oz");
						}
					}
					shoppingListUnits.setGramsInUnit(fullName, grams);
				}
				updateShoppingListIncompleteState();
				// The number and name cells are repainted so their red marking follows the new
				// value.
				fireTableCellUpdated(row, numberIndex);
				fireTableCellUpdated(row, groceryItemIndex);
			}
		}
	}

	/**
	 * One combo box component is reused to paint every unit cell; rows alternate background colors
	 * by view row parity.
	 */
	public class UnitCellRenderer extends JComboBox implements TableCellRenderer {
		public UnitCellRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (isSelected) {
				super.setBackground(selectionBackground);
				super.setForeground(selectionForeground);
			} else {
				if (row % 2 == 0) {
					super.setBackground(background);
					super.setForeground(foreground);
				} else {
					super.setBackground(alternativeBackground);
					super.setForeground(foreground);
				}
			}

			if (column == unitIndex) {
				// Both the gram-mode and ounce-mode labels are tried. An uneditable JComboBox
				// ignores an item that is not in its list, so only the label for the current mode
				// is selected.
				if (value.equals("gr")) {
					super.setSelectedItem(lang.getString("gr"));
					super.setSelectedItem(lang.getString("oz"));
				} else if (value.equals("ml")) {
					super.setSelectedItem(lang.getString("ml"));
					super.setSelectedItem(lang.getString("fl_oz"));
				} else {
					super.setSelectedItem(lang.getString((String) value));
				}
			}

			return this;
		}
	}

	public class UnitComboBoxEditor extends DefaultCellEditor {
		public UnitComboBoxEditor(JComboBox comboBox) {
			super(comboBox);
			comboBox.setOpaque(true);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The shared unitComboBox is returned with row colors and a selection matching the
			// stored unit key.
			JComboBox editor = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			editor.setOpaque(true);
			if (isSelected) {
				editor.setBackground(selectionBackground);
				editor.setForeground(selectionForeground);
			} else {
				if (row % 2 == 0) {
					editor.setBackground(background);
					editor.setForeground(foreground);
				} else {
					editor.setBackground(alternativeBackground);
					editor.setForeground(foreground);
				}
			}

			if (column == unitIndex) {
				// As in the renderer, only the label present among the current mode's items
				// becomes selected.
				if (value.equals("gr")) {
					editor.setSelectedItem(lang.getString("gr"));
					editor.setSelectedItem(lang.getString("oz"));
				} else if (value.equals("ml")) {
					editor.setSelectedItem(lang.getString("ml"));
					editor.setSelectedItem(lang.getString("fl_oz"));
				} else {
					editor.setSelectedItem(lang.getString((String) value));
				}
			}

			return editor;
		}
	}

	public class CellRenderer extends DefaultTableCellRenderer {
		public CellRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (isSelected) {
				super.setBackground(selectionBackground);
				super.setForeground(selectionForeground);
			} else {
				if (row % 2 == 0) {
					super.setBackground(background);
					super.setForeground(foreground);
				} else {
					super.setBackground(alternativeBackground);
					super.setForeground(foreground);
				}
			}

			// Row is a view index, possibly reordered by the sorter, so data lookups use the
			// converted model row.
			int modelRow = table.convertRowIndexToModel(row);
			if (noGramsInUnit(modelRow)) {
				// Rows lacking grams-per-unit show their number and name in red, or in pink when
				// selected.
				if (column == numberIndex || column == groceryItemIndex) {
					if (isSelected) {
						super.setForeground(lightRedColor);
					} else {
						super.setForeground(redColor);
					}
				}
			}

			if (column == groceryItemIndex) {
				super.setText(value.toString());
			} else {
				super.setText(value.toString());
			}

			if (column == groceryItemIndex) {
				// Tooltip lists the grocery's group description, looked up in lang with spaces
				// turned into underscores, followed by its nutrition names, indented, as HTML.
				List<String> list = toolTipMap.get(groupWithNameMap.get(ingList.get(modelRow).getFoodId()));
				StringBuilder toolTip = new StringBuilder();
				toolTip.append("<html>"); //$NON-NLS-1$
				String description = model.getGroupDescription(model.getGroupId(ingList.get(modelRow).getFoodId()));
				toolTip.append("<b>").append(lang.getString(description.replace(" ", "_"))).append(":</b><br>"); //$NON-NLS-1$
				for (String nutritionName : list) {
					toolTip.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(nutritionName).append("<br>"); //$NON-NLS-1$
				}
				toolTip.append("</html>"); //$NON-NLS-1$
				super.setToolTipText(toolTip.toString());
			} else if (column == unitInGramsIndex) {
				String unitString = shoppingListUnits.getUnit(groupWithNameMap.get(ingList.get(modelRow).getFoodId()));
				if (!unitString.equals("gr")) {
					// The grams text turns red when it matches the "?" form for either gram or
					// ounce mode.
					if (value
							.equals("1 " + lang.getString(unitString) + " = ? " + lang.getString("gr"))
							|| value.equals("1 " + lang.getString(RecipeTools.convertToUnit(defaultUnit, unitString)) + " = ? "
									+ lang.getString("oz"))) {
						if (isSelected) {
							super.setForeground(lightRedColor);
						} else {
							super.setForeground(redColor);
						}
					}
				}
			}

			return this;
		}
	}

	public class FieldsEditor extends DefaultCellEditor implements TableCellEditor {
		/**
		 * Text field whose contents become the cell editor value handed to setValueAt.
		 */
		private JTextField textField = new JTextField();
		protected static final String EDIT = "edit";

		public FieldsEditor() {
			super(new JTextField());
			textField = (JTextField) super.getComponent();
			textField.setFont(textField.getFont().deriveFont(textField.getFont().getSize() + 1f));
			textField.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.GRAY, 2));
			// Enter in the field fires this command, which ends editing so the table commits the
			// text.
			textField.setActionCommand(EDIT);
			textField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					if (EDIT.equals(evt.getActionCommand())) {
						fireEditingStopped(); // Make the renderer reappear.
					}
				}
			});
		}

		public Object getCellEditorValue() {
			return textField.getText();
		}

		/**
		 * For the grams column the editor shows just the number in the current mode, without the
		 * "1 unit =" wording, and is left empty when no value is stored.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			String field = textField.getText();
			// Converts the view row to a model row so the lookups reach the right grocery when
			// sorted.
			int modelRow = table.convertRowIndexToModel(row);
			if (column == groceryItemIndex) {
				field = value.toString();
			} else if (column == unitIndex) {
				field = lang.getString(shoppingListUnits.getUnit(groupWithNameMap.get(ingList.get(modelRow).getFoodId())));
			} else if (column == unitInGramsIndex) {
				Double gramsInUnit = shoppingListUnits.getGramsInUnit(groupWithNameMap
						.get(ingList.get(modelRow).getFoodId()));
				if (gramsInUnit == null) {
					field = "";
				} else {
					String unitString = shoppingListUnits.getUnit(groupWithNameMap.get(ingList.get(modelRow).getFoodId()));
					if (defaultUnit.equals("Oz")) {
						if (unitString.equals("ml")) {
							field = RecipeTools.formatGrams(RecipeTools.convertAmount(defaultUnit, gramsInUnit, "gr") / RecipeTools.convertAmount(defaultUnit, 1.0, unitString));
						} else {
							field = RecipeTools.formatGrams(RecipeTools.convertAmount(defaultUnit, gramsInUnit, "gr"));
						}
					} else {
						field = RecipeTools.formatGrams(gramsInUnit);
					}
				}
			}
			textField.setText(field);

			return textField;
		}
	}
}
