/*
 * Swing panel for choosing a food as an ingredient: four tabbed tables list every food in the
 * Model, the foods already in the grocery map, the single selected food and the latest search
 * results, and a side panel shows the selected food's nutrients. The constructor builds the
 * nutrients side, and registerModel must run before display or refresh, since it creates the
 * tables and their listeners. display records a food id or a start name, then refresh rebuilds the
 * used list, clears selections and preselects the requested food. A selection in the all, already
 * used or search results table goes through tableValueChanged, which mirrors it into the other
 * tables; the flags canValueChange and canUpdateGroceryText keep those mirrored selections from
 * re-entering and from overwriting typed text. Save and cancel both end in
 * controller.handleSaveIngredientGesture.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * Displays tables containing ingredients. Tables can be sorted, if supported.
 * Displays nutrients of the selected food.
 * 
 */
@SuppressWarnings("serial")
public class SearchIngredientsPanel extends JPanel implements RaldaFenPanel {

    /**
     * Preferred panel size in pixels; DEFAULT_WIDTH is also the base from which updateTable
     * derives column widths, after subtracting the nutrients panel's preferred width.
     */
    public static final int DEFAULT_WIDTH = 1130;
    public static final int DEFAULT_HEIGHT = 900;

    /**
     * Width of the nutrients side panel. setDefaultLayout subtracts it when PropertiesBean reports
     * the free version, in which that panel is hidden, so the preferred width becomes 1130 - 300 =
     * 830.
     */
    public static final int NUTRIENTS_WIDTH = 300;

    /**
     * Metrics used for various sizing purposes.
     */
    public static final FontMetrics FONT_METRICS = new JLabel().getFontMetrics(new JLabel().getFont());

    /**
     * Bold metrics are used to cut keyword cells, because the renderer draws that column inside
     * <b>, so the text must be measured with bold glyph widths.
     */
    public static final FontMetrics FONT_METRICS_BOLD = new JLabel().getFontMetrics(new JLabel().getFont()
            .deriveFont(Font.BOLD));

    /**
     * Replaced by updateLanguage; headers and tooltips read this field each time they are asked,
     * so they follow the current language.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");

    // set in registerModel
    private Model model;

    // set in registerController
    private Controller controller;

    // set in registerModel
    private Logger logger;

    /**
     * Static, so every instance shares it. The constructor clears its payload, and
     * updateNutrientsConfiguration sets it to null for all nutrients or to the list read from
     * properties.
     */
    private final static RaldaFenEvent updateNutrientsEvent = new RaldaFenEvent(RaldaFenEvent.Event.UPDATE_NUTRIENTS);

    /**
     * Food to preselect, taken from an Integer or an Ingredient passed to display; null leaves
     * selectDefaultIngredient with nothing to do.
     */
    private Integer foodId;

    /**
     * Food shown in the nutrients panel and turned into an Ingredient on save. The only selected
     * table, its renderer and FieldsEditor read its id, so it must be set whenever that table has
     * a row.
     */
    private Food selectedFood;

    /**
     * Food id to model row in searchList, rebuilt after every search so a selection elsewhere can
     * be mirrored into the search results table.
     */
    private Map<Integer, Integer> searchResultsMap;
    /**
     * Food id to model row in usedList, rebuilt by refresh after the list is sorted.
     */
    private Map<Integer, Integer> alreadyUsedMap;

    /**
     * Foods present here count as already used: they get the check icon and are moved to the top
     * of search results.
     */
    private Map<Integer, GroceryBean> groceryMap;

    /**
     * These lists are the row data of the search results and already used tables; their order
     * defines model rows, so the two id maps must be rebuilt whenever a list is reordered.
     */
    private List<Food> searchList;
    private List<Food> usedList;

    /**
     * Set by display from a String and written into the grocery text field by refresh; it is not
     * cleared when display receives an Ingredient.
     */
    private String initNameSpec; // used to initialize the grocery name
    private AllTableModel allModel;
    private AlreadyUsedTableModel alreadyUsedModel;
    private SearchResultsTableModel searchResultsModel;
    private OnlySelectedTableModel onlySelectedModel;

    /**
     * Lowercase search words. The query is split on punctuation and
     * whitespace, so 'onion,rings' gives 'onion' & 'rings'. Sorted longest
     * first.
     */
    private String multCriteria[];

    /**
     * Resource bundle keys used as header text and header tooltips. The constructor derives the
     * index fields below from their positions, and updateTable's width percentages follow this
     * order.
     */
    private String columns[] = new String[] { "Number_column", "Already_used", "Grocery_Item", "Description_column" };

    /**
     * Model column positions resolved from columns in the constructor, so moving an entry in the
     * array moves its behavior with it.
     */
    private int numberIndex;

    private int alreadyUsedIndex;

    private int keywordsIndex;

    private int descIndex;

    /**
     * used to ignore selection events.
     */
    private boolean canValueChange;

    /**
     * When false, updateGroceryTextField leaves the text field alone. Callers save the old value,
     * clear the flag around programmatic selections and restore it afterwards, so automatic
     * selections do not replace the name the user typed.
     */
    private boolean canUpdateGroceryText;

    /**
     * Becomes true at the end of the constructor. It is passed to the renderer by
     * sendEventToRenderer, but that call uses a null table and so returns before reading it.
     */
    private boolean initialized = false;

    private boolean changeFocus = true;

    /**
     * Cell under the mouse in view coordinates, shared by all four tables. The mouse handlers set
     * it, and set -1 on exit; the renderer draws the add button in the already used cell of this
     * row, or of a selected row.
     */
    private int mouseOverRow;

    private int mouseOverColumn;

    /**
     * Read from UIManager in updateColors; they stay null until that method runs, and the renderer
     * paints with them.
     */
    private Color background,
    alternativeBackground,
    selectionBackground,
    foreground,
    selectionForeground,
    darkGrayColor;

    private JPanel topNutrientsPanel;

    private JScrollPane nutrScrollPane;

    private TitledBorder nutrBorder;

    private JButton saveButton,
    resetButton,
    cancelButton;

    private JTabbedPane mainTabbedPane;

    private JScrollPane jAllScrollPane;

    private JScrollPane jAlreadyUsedScrollPane;

    private JScrollPane jOnlySelectedScrollPane;

    private JScrollPane jSearchResultsScrollPane;

    private JTable jAllTable;

    private JTable jAlreadyUsedTable;

    private JTable jOnlySelectedTable;

    private JTable jSearchResultsTable;

    private JButton searchButton;

    private JLabel groceryLabel;

    private JTextField groceryTextField;

    private NutrientsPanel nutrientsPanel;

    /**
     * radio1 asks the nutrients panel for every nutrient, radio2 for the nutrients listed in
     * properties; the choice is saved by updateNutrientsConfiguration.
     */
    private JRadioButton radio1;

    private JRadioButton radio2;

    /**
     * Constructor. Creates the nutrients panel; the tables are created when
     * the model is registered.
     */
    public SearchIngredientsPanel() {
        // Clear the shared event so a nutrient list from another instance is not reused;
        // initNutritionsPanel sets it again from the saved radio choice.
        updateNutrientsEvent.setObject(null);
        searchList = new ArrayList<Food>();
        usedList = new ArrayList<Food>();
        canValueChange = true;
        canUpdateGroceryText = true;

        // identify columns
        for (int i = 0; i < columns.length; i++) {
            // Matching by key rather than by position keeps the indexes correct if the columns
            // array is reordered.
            if (columns[i].equals("Number_column")) {
                numberIndex = i;
            } else if (columns[i].equals("Already_used")) {
                alreadyUsedIndex = i;
            } else if (columns[i].equals("Grocery_Item")) {
                keywordsIndex = i;
            } else if (columns[i].equals("Description_column")) {
                descIndex = i;
            }
        } // for

        // Only the nutrients side is built here. The tables need the Model and are created in
        // registerModel, so display and refresh must not be called before it.
        initNutritionsPanel();
        nutrientsPanel.display(updateNutrientsEvent);

        initialized = true;
    }

    /**
     * Registers controller.
     * 
     * @param controller
     */
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    /**
     * 
     * @param model registers Model.
     */
    public void registerModel(Model model) {
        // Must run once after construction and before display; the logger and grocery map come
        // from this Model.
        this.model = model;
        this.logger = model.getLogger();

        // Later checks against groceryMap use the map returned here, while refresh asks
        // model.getGroceryMap() again for its keys.
        groceryMap = model.getGroceryMap();
        searchResultsMap = new HashMap<Integer, Integer>();
        alreadyUsedMap = new HashMap<Integer, Integer>();

        // The tables must exist before updateAllTable adds selection listeners to them.
        initComponents();
        updateAllTable();
    }

    /**
     * Accepts null, which clears the food id and the start name; an Integer food id; a String
     * start name; an Ingredient, whose food id is taken; or a RaldaFenEvent, of which only
     * UPDATE_NUTRIENTS does anything. Every argument, including other types, ends in refresh.
     */
    public void display(Object obj) {
        if (obj == null) {
            foodId = null;
            initNameSpec = null;
        } else if (obj instanceof Integer) {
            foodId = (Integer) obj;
            initNameSpec = null;
        } else if (obj instanceof String) {
            foodId = null;
            initNameSpec = (String) obj;
        } else if (obj instanceof Ingredient) {
            // entered from ingredients panel?

            Ingredient ingredient = (Ingredient) obj;

            // initNameSpec is left as it was, so a name set by an earlier String call still
            // applies.
            foodId = ingredient.getFoodId();

        } else if (obj instanceof RaldaFenEvent) {
            // modify display?

            RaldaFenEvent raldaFenEvent = (RaldaFenEvent) obj;
            switch (raldaFenEvent.getEvent()) {
                case UPDATE_NUTRIENTS :
                    updateNutrientsConfiguration();
                    break;
            }
        }

        refresh();
    }

    /**
     * Rebuilds the already used list and its index map, clears all selections and the search
     * results, resets the text field, then preselects foodId. Both display and the reset button
     * run it.
     */
    public void refresh() {
        // init already used list
        usedList.clear();
        for (Integer id : model.getGroceryMap().keySet()) {
            // Ids with no nutrition data are skipped, so usedList can hold fewer entries than the
            // grocery map.
            Food nd = model.getNutritionById(id);
            if (nd != null) {
                usedList.add(nd);
            }
        } // for

        // Case-insensitive keyword order; the position in usedList is the model row of the already
        // used table.
        Collections.sort(usedList, new Comparator<Food>() {
            public int compare(Food nd1, Food nd2) {
                return getKeywords(nd1.getId()).compareToIgnoreCase(getKeywords(nd2.getId()));
            }
        });

        // Rebuilt after sorting so each id points at its sorted row; keywords "apple", "Bread",
        // "carrot" give rows 0, 1 and 2.
        alreadyUsedMap.clear();

        // insert keys
        int idx = 0;
        for (Food nd : usedList) {
            alreadyUsedMap.put(nd.getId(), idx);
            idx++;
        } // for

        // When a table had a selection, clearing it reaches tableValueChanged with no row, which
        // shows an empty Food in the nutrients panel.
        jAllTable.clearSelection();
        jAlreadyUsedTable.clearSelection();
        jOnlySelectedTable.clearSelection();
        jSearchResultsTable.clearSelection();

        // set grocery name
        if (initNameSpec != null) {
            // The text field shows the start name when one was given, otherwise it is emptied.
            if (foodId != null || initNameSpec != null) {
                groceryTextField.setText(initNameSpec);
            } else {
                groceryTextField.setText("");
            }
        } else {
            groceryTextField.setText("");
        }

        // searchList is cleared in place, so the search table reports zero rows when the event
        // fires.
        searchList.clear();
        searchResultsMap.clear();
        mainTabbedPane.grabFocus();
        searchResultsModel.fireTableDataChanged();

        // Column widths are recomputed here from the nutrients panel's preferred width.
        updateTables();

        // While the flag is false, neither the selections made by selectDefaultIngredient nor its
        // updateGroceryTextField call can replace the name just placed in the field; the earlier
        // value is restored afterwards.
        boolean oldCanUpdateGroceryText = canUpdateGroceryText;
        canUpdateGroceryText = false;

        selectDefaultIngredient();

        canUpdateGroceryText = oldCanUpdateGroceryText;

        // select first tab?
        if (initNameSpec != null) {
            // With a start name the current tab is left as it is, which is the search tab if
            // selectDefaultIngredient ran a search; without one the All tab is shown.
            if ((foodId != null || initNameSpec != null)) {
            } else {
                // doesn't search for ingredient
                mainTabbedPane.setSelectedComponent(jAllScrollPane);
            }
        } else {
            // doesn't search for ingredient
            mainTabbedPane.setSelectedComponent(jAllScrollPane);
        }
    }

    /**
     * Tab titles are set by position, so indexes 0 to 3 must match the addTab order in
     * initComponents. fireTableStructureChanged makes each table rebuild its columns from the
     * model, which drops their renderers, so updateColumnModel sets them again afterwards.
     */
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;
        nutrBorder.setTitle(lang.getString("Nutritions_per_100g"));
        mainTabbedPane.setTitleAt(0, lang.getString("All"));
        mainTabbedPane.setTitleAt(1, lang.getString("Already_used"));
        mainTabbedPane.setTitleAt(2, lang.getString("Only_selected"));
        mainTabbedPane.setTitleAt(3, lang.getString("Search_results"));
        searchButton.setText(lang.getString("Search"));
        saveButton.setText(lang.getString("Save"));
        resetButton.setText(lang.getString("Reset"));
        cancelButton.setText(lang.getString("Cancel"));
        groceryLabel.setText(lang.getString("Grocery_Item"));
        radio1.setText(lang.getString("All_nutrients"));
        radio2.setText(lang.getString("Selected_nutrients"));

        searchButton.setToolTipText(lang.getString("Search"));
        saveButton.setToolTipText(lang.getString("Save_changes"));
        resetButton.setToolTipText(lang.getString("Reset_to_orig"));
        cancelButton.setToolTipText(lang.getString("Close_window"));
        allModel.fireTableStructureChanged();
        alreadyUsedModel.fireTableStructureChanged();
        onlySelectedModel.fireTableStructureChanged();
        searchResultsModel.fireTableStructureChanged();

        updateColumnModel(jAllTable);
        updateColumnModel(jAlreadyUsedTable);
        updateColumnModel(jOnlySelectedTable);
        updateColumnModel(jSearchResultsTable);
        nutrientsPanel.updateLanguage(lang);
    }

    public void resetLayout() {
        // set default dimension
        setDefaultLayout();
    }

    /**
     * Example: in the free version the preferred size is 830 by 900 before
     * FrameTools.getCorrectDimension adjusts it.
     */
    public void setDefaultLayout() {
        // set default dimension
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH - (PropertiesBean.isFreeVersion()
                ? NUTRIENTS_WIDTH
                : 0), DEFAULT_HEIGHT));
    }

    public void storeDefaultLayout() {}

    /**
     * The renderer paints with these colors, so this must run before the tables are shown; tables
     * pick up new colors on their next repaint.
     */
    public void updateColors() {
        background = UIManager.getColor("Table.background2");
        alternativeBackground = UIManager.getColor("Table.alternativeBackground2");

        selectionBackground = UIManager.getColor("nimbusSelectionBackground");
        foreground = UIManager.getColor("Table.foreground");
        selectionForeground = UIManager.getColor("Table.selectionForeground");

        darkGrayColor = UIManager.getColor("darkGrayText");

        nutrientsPanel.setBackground(background);
        nutrScrollPane.getViewport().setBackground(background);
        nutrientsPanel.updateColors();
    }

    /**
     * Showing or hiding the nutrients panel changes the width the panel needs, so the preferred
     * size is computed again.
     */
    public void updateToFullOrFreeVersion(boolean fullVersion) {
        topNutrientsPanel.setVisible(fullVersion);
        setDefaultLayout();
    }

    /**
     * Focus moves to the grocery field so the user can type straight away.
     */
    public void requestFocus() {
        super.requestFocus();
        groceryTextField.requestFocusInWindow();
    }

    /**
     * Registers selection listeners on the all, already used and search
     * results tables.
     */
    private void updateAllTable() {
        // Listeners go on three tables; the only selected table gets none, so clicking it does not
        // pass through tableValueChanged.
        jAllTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tableValueChanged(jAllTable, e);
            }
        });

        final JTable alreadyUsedTable = jAlreadyUsedTable;
        alreadyUsedTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tableValueChanged(alreadyUsedTable, e);
            }
        });

        final JTable searchResultsTable = jSearchResultsTable;
        searchResultsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tableValueChanged(searchResultsTable, e);
            }
        });
    }

    /**
     * Builds one table with header tooltips, single selection, sorting where the runtime supports
     * it, hover tracking, clicks forwarded to the add button, and double click or ENTER to save.
     */
    private JTable createTable() {
        final JTable table = new JTable() {
            protected JTableHeader createDefaultTableHeader() {
                return new JTableHeader(columnModel) {
                    public String getToolTipText(MouseEvent e) {
                        Point p = e.getPoint();
                        // The header tooltip turns the view column into a model column and then
                        // into its bundle key, so it names the column under the mouse.
                        int index = columnModel.getColumnIndexAtX(p.x);
                        int realIndex = columnModel.getColumn(index).getModelIndex();
                        return lang.getString(columns[realIndex]);
                    }
                };
            }
        };

        // Four extra pixels per row; the mouse handlers compute the row as y divided by the row
        // height, which relies on every row having this same height.
        table.setRowHeight(table.getRowHeight() + 4);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // disable table reordering
        table.getTableHeader().setReorderingAllowed(false);

        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // setAutoCreateRowSorter exists from Java 6 on; on an older runtime the NoSuchMethodError
        // is caught and the table stays unsorted.
        try {
            // turn on sorting
            table.setAutoCreateRowSorter(true);

            // After a header click re-sorts the table, the selected row is scrolled back into
            // view.
            table.getTableHeader().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int row = table.getSelectedRow();
                    Rectangle dim = table.getCellRect(row, 0, true);
                    table.scrollRectToVisible(dim);
                }
            });

        } catch (NoSuchMethodError e) {
            // we will lose sorting capabilities
        }

        table.addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {}

            // The row is y divided by the row height, so with a row height of 20 a y of 45 gives
            // row 2. Only the already used column is repainted, over the full visible height, so
            // the hover button appears and disappears as the mouse moves.
            public void mouseMoved(MouseEvent e) {
                mouseOverColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                mouseOverRow = e.getY() / table.getRowHeight();

                // Row 0 is passed, so the check only confirms that the table has rows and that the
                // column is valid.
                if (isInRange(table, 0, mouseOverColumn)) {
                    Rectangle dim = table.getVisibleRect();
                    Rectangle columnDim = table.getCellRect(0, alreadyUsedIndex, true);
                    columnDim.setLocation(columnDim.x, dim.y);
                    columnDim.setSize(columnDim.width, dim.height);

                    table.repaint(columnDim);
                }
            }
        });

        table.addMouseListener(new MouseListener() {
            // The add button inside a cell is only painted, not a live component. To make it
            // react, the mouse event is converted to the button's coordinates and dispatched to
            // it, which runs its mouse listener.
            private void sendEventToRenderer(MouseEvent e) {
                int column = table.getColumnModel().getColumnIndexAtX(e.getX());
                int row = e.getY() / table.getRowHeight();

                // Events outside the table's cells are ignored, so an event below the last row
                // reaches no renderer.
                if (row >= table.getRowCount()
                        || row < 0
                        || column >= table.getColumnCount()
                        || column < 0) {
                    return;
                }

                // forward to correct button?

                if (column == alreadyUsedIndex) {
                    // Passing a null table makes CellRenderer return its AddPanel at once, so the
                    // other arguments are not read.
                    AddPanel addPanel = (AddPanel) table.getCellRenderer(row, column).getTableCellRendererComponent(null,
                            true, initialized, changeFocus, row, column);
                    JButton smallAddButton = addPanel.getButton();
                    MouseEvent me = SwingUtilities.convertMouseEvent(table, e, smallAddButton);
                    smallAddButton.dispatchEvent(me);
                    table.repaint();
                }
            }

            // A double click on any cell first copies the selected food's keywords into the text
            // field and then saves.
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    updateGroceryTextField();
                    saveButtonActionPerformed(null);
                } else {
                    sendEventToRenderer(e);
                }
            }

            public void mouseEntered(MouseEvent e) {
                mouseOverColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                mouseOverRow = e.getY() / table.getRowHeight();
                sendEventToRenderer(e);
            }

            public void mouseExited(MouseEvent e) {
                // -1 marks that no cell is hovered, so the renderer draws no hover button.
                mouseOverColumn = -1;
                mouseOverRow = -1;
                sendEventToRenderer(e);
            }

            public void mousePressed(MouseEvent e) {
                sendEventToRenderer(e);
            }

            public void mouseReleased(MouseEvent e) {
                sendEventToRenderer(e);
            }
        });

        // Bind the ENTER key to "SaveAction" while the table or one of its
        // children has focus.
        table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "SaveAction");

        // ENTER saves the selected ingredient.
        final Action saveAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                saveButtonActionPerformed(e);
            }
        };
        // Because this table binding is checked before the window-wide ENTER binding from
        // initComponents, ENTER inside a table saves instead of searching.
        table.getActionMap().put("SaveAction", saveAction);

        return table;
    }

    /**
     * Bounds check in view coordinates; negative values, which getColumnIndexAtX returns outside
     * any column, fail it.
     */
    private boolean isInRange(JTable table, int row, int column) {
        return row < table.getRowCount() && row >= 0 && column < table.getColumnCount() && column >= 0;
    }

    /**
     * Updates column widths and refreshes the data of all tables.
     */
    private void updateTables() {
        // Each table gets its column widths set and then a data change event, so its cells are
        // rendered again with the new sizes.
        updateTable(jAllTable);
        allModel.fireTableDataChanged();
        updateTable(jAlreadyUsedTable);
        alreadyUsedModel.fireTableDataChanged();
        updateTable(jOnlySelectedTable);
        onlySelectedModel.fireTableDataChanged();
        updateTable(jSearchResultsTable);
        searchResultsModel.fireTableDataChanged();
    }

    /**
     * Set table column widths.
     * 
     * @param table
     */
    private void updateTable(JTable table) {

        TableColumnModel model = table.getColumnModel();
        // The widths derive from the fixed DEFAULT_WIDTH, not from the table's current width.
        int totalWidth = DEFAULT_WIDTH - nutrientsPanel.getPreferredSize().width;

        // sizes in %
        double[] columnWidths = new double[] { 6, 3, 25, 66 };

        for (int i = 0; i < columns.length; i++) {
            // Example: if the nutrients panel preferred width were 300, the total is 830, so the
            // columns get 49, 24, 207 and 547 pixels, since each product is cut to an int.
            int width = (int) (columnWidths[i] * totalWidth / 100);
            model.getColumn(i).setPreferredWidth(width);
            // A new FieldsEditor is made for the keyword column on every call.
            if (i == keywordsIndex) {
                // use a custom editor
                model.getColumn(i).setCellEditor(new FieldsEditor());
            }

        } // for
    }

    /**
     * Initializes components for displaying nutritional data.
     */
    private void initNutritionsPanel() {
        // Runs from the constructor before any Model exists; the nutrients side goes to EAST and
        // initComponents later adds the tables to CENTER.
        setLayout(new BorderLayout());

        nutrientsPanel = new NutrientsPanel(true, true);

        nutrScrollPane = new JScrollPane();

        nutrBorder = BorderFactory.createTitledBorder(lang.getString("Nutritions_per_100g"));
        nutrScrollPane.setBorder(nutrBorder);
        // Vertical scrolling moves 30 pixels per step.
        nutrScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        nutrScrollPane.setViewportView(nutrientsPanel);
        // No horizontal scrolling; the viewport asks for 300 pixels of width.
        nutrScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Dimension pref = new Dimension(NUTRIENTS_WIDTH, 100);
        nutrScrollPane.getViewport().setPreferredSize(pref);

        topNutrientsPanel = new JPanel(new BorderLayout());
        topNutrientsPanel.add(nutrScrollPane, BorderLayout.CENTER);

        // add radio buttons

        FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);
        flowLayout.setHgap(15);

        JPanel radioPanel = new JPanel(flowLayout);
        radioPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        radio1 = new JRadioButton();
        radio2 = new JRadioButton();

        // set radiobuttons
        final String value = PropertiesBean.getProperty(PropertiesBean.SEARCH_INGREDIENTS_NUTRIENTS,
                PropertiesBean.NUTRIENTS_ALL);
        if (value.equals(PropertiesBean.NUTRIENTS_ALL)) {
            radio1.setSelected(true);
        } else {
            radio2.setSelected(true);
        }

        // Runs before the listeners are attached; it also stores the property and sends the event
        // to the nutrients panel, so building the panel writes the properties once.
        updateNutrientsConfiguration();

        radio1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateNutrientsConfiguration();
            }
        });
        radio2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateNutrientsConfiguration();
            }
        });
        ButtonGroup group = new ButtonGroup();
        group.add(radio1);
        group.add(radio2);
        radioPanel.add(radio1);
        radioPanel.add(radio2);
        topNutrientsPanel.add(radioPanel, BorderLayout.SOUTH);

        add(topNutrientsPanel, BorderLayout.EAST);

        // The nutrients side is hidden in the free version; updateToFullOrFreeVersion can change
        // this later.
        topNutrientsPanel.setVisible(!PropertiesBean.isFreeVersion());
    }

    /**
     * Called when the model is registered to create the search field, the
     * tables and the buttons.
     */
    private void initComponents() {
        // Builds the search row, the four tabbed tables and the button bar, and binds ESCAPE and
        // ENTER for the whole window.
        JPanel leftPanel = new JPanel(new BorderLayout());

        JPanel tableInnerPanel = new JPanel(new BorderLayout());

        JPanel storePanel = new JPanel(new BorderLayout());

        groceryLabel = new JLabel(lang.getString("Grocery_Item"));
        storePanel.add(groceryLabel, BorderLayout.WEST);

        groceryTextField = new JTextField();
        groceryTextField.setFont(new Font(null, Font.BOLD, 15));
        // K, pressed with the look and feel's focus modifier, moves focus to the grocery field.
        groceryTextField.setFocusAccelerator('K');
        FrameTools.addCopyPaste(groceryTextField);

        storePanel.add(groceryTextField, BorderLayout.CENTER);

        storePanel.setPreferredSize(new Dimension(300, 45));
        storePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        // Empty until the first search, so markKeywords marks nothing before then.
        multCriteria = new String[0];

        searchButton = new JButton(lang.getString("Search"));
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null event is what makes searchTextUpdateDocumentPerformed run a search.
                searchTextUpdateDocumentPerformed(null);
            }
        });

        mainTabbedPane = new JTabbedPane();

        // Switching tabs re-runs the selection logic for the newly shown table and scrolls to its
        // selected row, with text updates suppressed so the grocery name stays as it is.
        mainTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                boolean oldCanUpdateGroceryText = canUpdateGroceryText;
                canUpdateGroceryText = false;
                updateSelectedTable();
                canUpdateGroceryText = oldCanUpdateGroceryText;
            }
        });

        // The order of addTab calls defines tab indexes 0 to 3, which updateLanguage relies on.
        jAllScrollPane = new JScrollPane();
        jAllTable = createTable();
        allModel = new AllTableModel();
        jAllTable.setModel(allModel);
        updateColumnModel(jAllTable);
        jAllScrollPane.setViewportView(jAllTable);
        mainTabbedPane.addTab(lang.getString("All"), jAllScrollPane);

        jAlreadyUsedScrollPane = new JScrollPane();
        jAlreadyUsedTable = createTable();
        alreadyUsedModel = new AlreadyUsedTableModel();
        jAlreadyUsedTable.setModel(alreadyUsedModel);
        updateColumnModel(jAlreadyUsedTable);
        jAlreadyUsedScrollPane.setViewportView(jAlreadyUsedTable);
        mainTabbedPane.addTab(lang.getString("Already_used"), jAlreadyUsedScrollPane);

        jOnlySelectedScrollPane = new JScrollPane();
        jOnlySelectedTable = createTable();
        onlySelectedModel = new OnlySelectedTableModel();
        jOnlySelectedTable.setModel(onlySelectedModel);
        updateColumnModel(jOnlySelectedTable);
        jOnlySelectedScrollPane.setViewportView(jOnlySelectedTable);
        mainTabbedPane.addTab(lang.getString("Only_selected"), jOnlySelectedScrollPane);

        jSearchResultsScrollPane = new JScrollPane();
        jSearchResultsTable = createTable();
        searchResultsModel = new SearchResultsTableModel();
        jSearchResultsTable.setModel(searchResultsModel);
        updateColumnModel(jSearchResultsTable);
        jSearchResultsScrollPane.setViewportView(jSearchResultsTable);

        // repaint table on scroll
        jSearchResultsScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                jSearchResultsTable.repaint();
            }
        });

        mainTabbedPane.addTab(lang.getString("Search_results"), jSearchResultsScrollPane);

        mainTabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        tableInnerPanel.add(mainTabbedPane, BorderLayout.CENTER);

        tableInnerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        storePanel.add(searchButton, BorderLayout.EAST);
        leftPanel.add(storePanel, BorderLayout.NORTH);
        leftPanel.add(tableInnerPanel, BorderLayout.CENTER);
        add(leftPanel, BorderLayout.CENTER);

        // The buttons get their text and tooltips in updateLanguage; until it runs they are blank.
        saveButton = new JButton();
        final ActionListener saveAction = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        };
        saveButton.addActionListener(saveAction);

        resetButton = new JButton();
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        cancelButton = new JButton();
        // The C mnemonic triggers cancel from the keyboard.
        cancelButton.setMnemonic(KeyEvent.VK_C);
        final ActionListener cancelAction = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        };
        cancelButton.addActionListener(cancelAction);
        add(FrameTools.createButtonPanel(saveButton, resetButton, cancelButton), BorderLayout.SOUTH);

        // ESCAPE anywhere in the window cancels.
        registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke("ESCAPE"), WHEN_IN_FOCUSED_WINDOW);

        // apply default button
        registerKeyboardAction(new ActionListener() {
            // ENTER in the window searches when the grocery field or the search button has focus,
            // and saves otherwise; a focused table handles ENTER through its own binding first.
            public void actionPerformed(ActionEvent e) {
                if (groceryTextField.hasFocus() || searchButton.hasFocus()) {
                    searchTextUpdateDocumentPerformed(null);
                } else {
                    saveButtonActionPerformed(e);
                }
            }
        }, KeyStroke.getKeyStroke("ENTER"), WHEN_IN_FOCUSED_WINDOW);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel sends a null name and a null ingredient to the controller.
        controller.handleSaveIngredientGesture(null, null);
    }

    private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Reset runs refresh with the foodId and start name kept from the last display call,
        // discarding the search and any selection made since.
        refresh();
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The name is saved as typed; with no food selected the controller still gets the name,
        // with a null ingredient.
        String name = groceryTextField.getText();
        Ingredient ingredient = null;
        if (selectedFood != null) {
            ingredient = new Ingredient(selectedFood.getId(), name);
        }

        controller.handleSaveIngredientGesture(name, ingredient);
    }

    /**
     * Called when row is selected.
     * 
     * @param table one of the tables.
     * @param e table event
     */
    private void tableValueChanged(JTable table, ListSelectionEvent e) {
        // Guard against re-entry: the selection changes made below fire this listener on the other
        // tables, and the flag makes those nested calls return so only the table the user touched
        // drives the rest. The finally block resets it even if a step throws.
        if (!canValueChange) {
            return;
        }
        try {
            canValueChange = false;
            // The event is not read, which lets updateSelectedTable pass null. The view row is
            // converted to a model row because sorting can reorder rows; with no selection the
            // result stays -1, directly or through the wrapper's fallback.
            final int selectedRow = convertRowIndexToModel(table, table.getSelectedRow());
            if (selectedRow >= 0) {
                // For the only selected table selectedFood is left unchanged, since that table
                // always shows it.
                if (table == jAllTable) {
                    selectedFood = model.getNutritionByIndex(selectedRow);
                } else if (table == jAlreadyUsedTable) {
                    selectedFood = usedList.get(selectedRow);
                } else if (table == jOnlySelectedTable) {
                    // do nothing
                } else if (table == jSearchResultsTable) {
                    selectedFood = searchList.get(selectedRow);
                }

                // The food's position in the Model's full list, which is also its model row in the
                // All table.
                int origIndex = model.getNutritionIndex(selectedFood.getId());

                // update all table
                if (table != jAllTable) {
                    int actualIndex = convertRowIndexToView(jAllTable, origIndex);
                    jAllTable.getSelectionModel().setSelectionInterval(actualIndex, actualIndex);
                }

                // update already used table
                if (table != jAlreadyUsedTable) {
                    // The id read back from origIndex is selectedFood's id; it decides whether the
                    // already used table gets a matching row or is cleared.
                    int id = model.getNutritionByIndex(origIndex).getId();
                    if (alreadyUsedMap.containsKey(id)) {
                        // already used
                        int idx = alreadyUsedMap.get(id).intValue();
                        int actualIndex = convertRowIndexToView(jAlreadyUsedTable, idx);
                        jAlreadyUsedTable.getSelectionModel().setSelectionInterval(actualIndex, actualIndex);
                    } else {
                        // deselect table
                        jAlreadyUsedTable.getSelectionModel().clearSelection();
                    }
                }

                // update search results table
                if (table != jSearchResultsTable) {
                    int id = model.getNutritionByIndex(origIndex).getId();
                    if (searchResultsMap.containsKey(id)) {
                        // found in search results
                        int idx = searchResultsMap.get(id).intValue();
                        int actualIndex = convertRowIndexToView(jSearchResultsTable, idx);
                        jSearchResultsTable.getSelectionModel().setSelectionInterval(actualIndex, actualIndex);
                    } else {
                        // deselect table
                        jSearchResultsTable.getSelectionModel().clearSelection();
                    }
                }

                // update only selected table
                if (table != jOnlySelectedTable) {
                    // The only selected table's row count follows the All table's selection, which
                    // under single selection is 0 or 1, so it is refreshed and its one row
                    // selected.
                    onlySelectedModel.fireTableDataChanged();
                    jOnlySelectedTable.getSelectionModel().addSelectionInterval(0, 0);
                }

                // The text field takes the food's keywords unless a caller has suppressed updates.
                updateGroceryTextField();

                nutrientsPanel.display(selectedFood);
            } else {
                // With no row selected an empty Food clears the nutrients view; selectedFood keeps
                // its last value.
                Food nutrientsData = new Food();
                nutrientsPanel.display(nutrientsData);
            }

        } finally {
            canValueChange = true;
        }
    }

    /**
     * Called with null when the search button or ENTER in the search field is
     * pressed, and when the default ingredient is selected. Shows the search
     * results tab; if no search query is set, does not search.
     * 
     * @param evt
     */
    private void searchTextUpdateDocumentPerformed(DocumentEvent evt) {
        // Only a null event leads to any work; non-null events return without searching.
        if (evt == null) {
            // show search tab
            if (mainTabbedPane.getSelectedComponent() != jSearchResultsScrollPane) {
                mainTabbedPane.setSelectedComponent(jSearchResultsScrollPane);
            }

            String str = groceryTextField.getText(); // search query

            // An empty query switches to the search tab but keeps whatever searchList already
            // holds.
            if (str.length() == 0) { // don't search indeed
                return;
            }

            // The highlight words are updated before searching so the new results are marked with
            // them.
            updateListCriteria(str);
            // search indeed
            searchList = model.findNutritionData(str, false);

            // now sort list itself by already used ones
            Collections.sort(searchList, new Comparator<Food>() {
                public int compare(Food nd1, Food nd2) {
                    boolean isUsed = groceryMap.containsKey(nd1.getId());
                    boolean isUsed2 = groceryMap.containsKey(nd2.getId());

                    if (isUsed && isUsed2) {
                        // same
                        return 0;
                    } else if (isUsed && !isUsed2) {
                        // up
                        return -1;
                    } else if (!isUsed && isUsed2) {
                        // down
                        return 1;
                    } else {
                        return 0;
                    }
                } // compare
            });

            // The map is filled after sorting so each id points at its final row.
            searchResultsMap.clear();

            // insert keys
            int idx = 0;

            for (Food nd : searchList) {
                searchResultsMap.put(nd.getId(), idx++);
            } // for

            searchResultsModel.fireTableDataChanged();

            // If the current food appears in the new results it is selected there with text
            // updates off, so the query in the field is not replaced by the food's keywords; that
            // selection then mirrors into the other tables through tableValueChanged.
            if (selectedFood != null) {
                // update row selections

                int selectedFoodIndex = model.getNutritionIndex(selectedFood.getId());
                if (selectedFoodIndex >= 0) {
                    int id = selectedFood.getId();

                    if (searchResultsMap.containsKey(id)) {
                        int idx2 = searchResultsMap.get(id).intValue();

                        // repaint search table
                        int actualIndex = convertRowIndexToView(jSearchResultsTable, idx2);

                        boolean oldCanUpdateGroceryText = canUpdateGroceryText;
                        canUpdateGroceryText = false;

                        // keep the grocery text unchanged by this selection
                        jSearchResultsTable.getSelectionModel().setSelectionInterval(actualIndex, actualIndex);

                        canUpdateGroceryText = oldCanUpdateGroceryText;
                    }
                }

            }

        } // search indeed
    } // searchTextUpdateDocumentPerformed

    /**
     * Example: "Onion,rings!" becomes "Onion,rings," after punctuation and blanks turn into
     * commas, then "Onion rings " after comma runs turn into one space, then "Onion rings" after
     * trim; lowercase and split give onion and rings. Equal lengths sort in reverse alphabetical
     * order, so the result is rings, onion. A query made only of punctuation and blanks leaves the
     * previous criteria in place.
     */
    private void updateListCriteria(String s) {
        s = s.replaceAll("[\\p{Punct}\\p{Blank}]", ",").replaceAll("[,]+", " ").trim();
        if (s.length() == 0) {
            return;
        }
        // The words are lowercase, and markKeywords finds them with a case-sensitive indexOf, so
        // only lowercase occurrences in a name are marked.
        multCriteria = s.toLowerCase().split(" ");

        // sort by descending length
        Arrays.sort(multCriteria, new Comparator<String>() {
            public int compare(String o1, String o2) {
                if (o2.length() < o1.length()) {
                    return -1;
                } else if (o2.length() > o1.length()) {
                    return 1;
                } else {
                    return o2.compareTo(o1);
                }
            }
        });
    } // updateListCriteria

    /**
     * Event called when panel is displayed. Selects row with given ingredient.
     */
    private void selectDefaultIngredient() {
        // Does nothing without a food id, or when the Model has no index for it.
        if (foodId == null) {
            // no next ingredient set
            return;
        }

        int actualIndex = 0;

        int selectedFoodIndex = model.getNutritionIndex(foodId);
        if (selectedFoodIndex < 0) {
            return;
        }

        // selectedFood is set before the search so that, if the food is among the results, the
        // search selects it there.
        selectedFood = model.getNutritionByIndex(selectedFoodIndex);
        searchTextUpdateDocumentPerformed(null);

        // find the food with the shortest name in the search results
        if (foodId == null) {
            int smallestUsedIndex = -1;
            int smallestNotUsedIndex = -1;
            int smallestUsedLength = Integer.MAX_VALUE;
            int smallestNotUsedLength = Integer.MAX_VALUE;

            for (int i = 0; i < searchList.size(); i++) {
                int len = searchList.get(i).getName().length();
                // find already used table
                boolean alreadyUsed = isAlreadyUsed(jSearchResultsTable, i);
                if (alreadyUsed) {
                    if (len < smallestUsedLength) {
                        smallestUsedLength = len;
                        smallestUsedIndex = i;
                    }
                } else {
                    if (len < smallestNotUsedLength) {
                        smallestNotUsedLength = len;
                        smallestNotUsedIndex = i;
                    }
                }
            } // for

            // prefer an already used one
            int who = -1;
            if (smallestUsedIndex >= 0) {
                who = smallestUsedIndex;
            } else if (smallestNotUsedIndex >= 0) {
                who = smallestNotUsedIndex;
            }

            if (who >= 0) {
                selectedFoodIndex = model.getNutritionIndex(searchList.get(who).getId());
            }
        }

        // update all table
        actualIndex = convertRowIndexToView(jAllTable, selectedFoodIndex);
        // The Model index is turned into the All table's view row; under single selection adding
        // the interval replaces the old selection and fires tableValueChanged, which mirrors it
        // into the other tables.
        jAllTable.getSelectionModel().addSelectionInterval(actualIndex, actualIndex);

        // scroll to matched
        Rectangle dim = jAllTable.getCellRect(actualIndex, 0, true);
        // The selected row is scrolled into view in the All table.
        jAllTable.scrollRectToVisible(dim);

        // The only selected table is refreshed to show selectedFood and its single row is
        // selected.
        onlySelectedModel.fireTableDataChanged();
        jOnlySelectedTable.getSelectionModel().addSelectionInterval(0, 0);

        updateGroceryTextField();

        // Finally the visible tab's selection is applied to the nutrients panel and scrolled into
        // view.
        updateSelectedTable();
    }

    private void updateSelectedTable() {
        JTable table = getSelectedTable();
        // A null event is accepted because tableValueChanged does not read it.
        tableValueChanged(table, null);
        // scroll to shown value
        int rowIndex = table.getSelectedRow();
        Rectangle dim = table.getCellRect(rowIndex, 0, true);
        table.scrollRectToVisible(dim);
    }

    /**
     * 
     * @return selected table.
     */
    public JTable getSelectedTable() {
        // The visible tab's scroll pane is matched to its table by identity; null comes back only
        // when no known pane is selected.
        final Component o = mainTabbedPane.getSelectedComponent();

        if (o == jAllScrollPane) {
            return jAllTable;
        } else if (o == jAlreadyUsedScrollPane) {
            return jAlreadyUsedTable;
        } else if (o == jOnlySelectedScrollPane) {
            return jOnlySelectedTable;
        } else if (o == jSearchResultsScrollPane) {
            return jSearchResultsTable;
        } else {
            return null;
        }

    } // getSelectedTable

    /**
     * set default column cell renderer for provided table.
     * 
     * @param table
     */
    private void updateColumnModel(JTable table) {
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columns.length; i++) {
            // Every column gets its own renderer instance; the renderer decides what to fetch by
            // checking which table it is painting.
            columnModel.getColumn(i).setCellRenderer(new CellRenderer());
        } // for
    }

    /**
     * Sets the grocery text to the keywords of the selected food, unless
     * updates are suppressed.
     */
    private void updateGroceryTextField() {
        // When updates are allowed, selectedFood must be non-null, since its id is read here.
        if (canUpdateGroceryText) {
            int id = selectedFood.getId();
            groceryTextField.setText(getKeywords(id));
        }
    }

    /**
     * Returns the table model belonging to one of the four tables by identity, or null for any
     * other table.
     */
    private AbstractTableModel getTableModel(JTable table) {
        AbstractTableModel model;

        if (table == jAllTable) {
            model = allModel;
        } else if (table == jAlreadyUsedTable) {
            model = alreadyUsedModel;
        } else if (table == jOnlySelectedTable) {
            model = onlySelectedModel;
        } else if (table == jSearchResultsTable) {
            model = searchResultsModel;
        } else {
            model = null;
        }

        return model;
    }

    /**
     * 
     * @param table
     * @param row row of any table.
     * @return true if the food of the row is in the grocery map.
     */
    private boolean isAlreadyUsed(JTable table, int row) {
        // The row is a model row of the given table and is turned into a Model index before the
        // food is looked up; for the only selected table the row is ignored and selectedFood is
        // used.
        int trueIndex = row;

        if (table == jAllTable) {
            trueIndex = row;
        } else if (table == jAlreadyUsedTable) {
            Food nutritionData = usedList.get(row);
            trueIndex = model.getNutritionIndex(nutritionData.getId());
        } else if (table == jOnlySelectedTable) {
            trueIndex = model.getNutritionIndex(selectedFood.getId());
        } else if (table == jSearchResultsTable) {
            Food nutritionData = searchList.get(row);
            trueIndex = model.getNutritionIndex(nutritionData.getId());
        }

        Food data = model.getNutritionByIndex(trueIndex);
        return groceryMap.containsKey(data.getId());
    }

    public String getKeywords(Integer id) {
        // Keywords come from the Model; they fill the keyword column, its tooltip, the editor and
        // the grocery field.
        return model.getKeywords(id);
    }

    /**
     * Wraps each occurrence of the search words in <b></b>, skipping text that
     * is already inside a highlighted range, and returns the result as html.
     * multCriteria must be sorted so longest string is tried first.
     * 
     * @param text
     */
    private String markKeywords(String text) {
        // Example with criteria onion, red: "red onion" first becomes "red <b>onion</b>" with one
        // range from 4 to 12, the position of "</b>"; the next search starts at 4 + 5 + 7 = 16 and
        // finds nothing. "red" at 0 is outside that range, giving "<b>red</b> <b>onion</b>" and
        // finally "<html><b>red</b> <b>onion</b></html>". With an empty grocery field the text
        // comes back unchanged and without html.
        if (groceryTextField.getText().length() > 0) {
            List<Integer> starIndexes = new ArrayList<Integer>();
            List<Integer> endIndexes = new ArrayList<Integer>();

            for (String crit : multCriteria) {
                int idx = text.indexOf(crit);

                while (idx >= 0) {
                    // don't search in highlighted area, tags included
                    boolean valid = true;
                    for (int i = 0; i < starIndexes.size(); i++) {
                        // A match that starts inside a marked range, or inside its four-character
                        // closing tag, is skipped, so a shorter word inside a longer marked one,
                        // such as on in onion, is not marked again; this is why the criteria are
                        // sorted longest first.
                        if (starIndexes.get(i).intValue() <= idx && endIndexes.get(i).intValue() + 4 > idx) {
                            valid = false;
                            break;
                        }
                    } // for

                    if (valid) {
                        // The match is wrapped in tags, adding 7 characters: 3 for the opening tag
                        // and 4 for the closing one.
                        text = text.substring(0, idx) + "<b>"
                                + text.substring(idx, idx + crit.length())
                                + "</b>"
                                + text.substring(idx + crit.length(), text.length());

                        // update high ranges
                        starIndexes.clear();
                        endIndexes.clear();

                        // After each insertion every range is rebuilt by pairing the n-th "<b>"
                        // with the n-th "</b>", since earlier offsets have shifted.
                        int startIdx = 0;
                        int endIdx = text.indexOf("</b>");
                        while ((startIdx = text.indexOf("<b>", startIdx)) >= 0) {
                            starIndexes.add(Integer.valueOf(startIdx));
                            endIndexes.add(Integer.valueOf(endIdx));
                            startIdx += 3;
                            endIdx += 3;
                            endIdx = text.indexOf("</b>", endIdx);
                        } // while

                        // The next search starts after the match plus the 7 inserted tag
                        // characters.
                        idx = text.indexOf(crit, idx + crit.length() + 7);
                    } else {
                        // A skipped match moves the search forward by the word's length.
                        idx = text.indexOf(crit, idx + crit.length());
                    }
                } // while
            } // for

            // render in html
            text = "<html>" + text + "</html>";
        } // if

        return text;
    } // markKeywords

    private int convertRowIndexToView(JTable table, int row) {
        // Falls back to the given index when the runtime lacks row sorting or the sorter throws,
        // for example for -1 or an index past the end.
        try {
            // falls back to the given index if the method is missing
            return table.convertRowIndexToView(row);
        } catch (NoSuchMethodError e) {
            return row;
        } catch (Exception e) {
            return row;
        }
    }

    private int convertRowIndexToModel(JTable table, int row) {
        try {
            // falls back to the given index if the method is missing
            return table.convertRowIndexToModel(row);
        } catch (NoSuchMethodError e) {
            return row;
        } catch (Exception e) {
            return row;
        }
    }

    private int convertColumnIndexToModel(JTable table, int column) {
        try {
            // falls back to the given index if the method is missing
            return table.convertColumnIndexToModel(column);
        } catch (NoSuchMethodError e) {
            return column;
        } catch (Exception e) {
            return column;
        }
    }

    /**
     * Updates nutrients panel.
     */
    private void updateNutrientsConfiguration() {
        // Every change is written back and stored through PropertiesBean.store(), including the
        // call made while the panel is being built.
        if (radio1.isSelected()) {
            updateNutrientsEvent.setObject(null);
            PropertiesBean.setProperty(PropertiesBean.SEARCH_INGREDIENTS_NUTRIENTS, PropertiesBean.NUTRIENTS_ALL);
        } else {
            // The event carries the nutrients chosen in properties; a null payload means all
            // nutrients.
            updateNutrientsEvent.setObject(PropertiesBean.getNutrientsFromProperties());
            PropertiesBean.setProperty(PropertiesBean.SEARCH_INGREDIENTS_NUTRIENTS, PropertiesBean.NUTRIENTS_SELECTED);
        }
        PropertiesBean.store();
        nutrientsPanel.display(updateNutrientsEvent);
        revalidate();
    } // updateNutrientsConfiguration

    /**
     * Paints the cells of one column: text with striped or selection colors, tooltips for keywords
     * and description, and in the already used column either a check icon or a panel holding a
     * small add button.
     */
    public class CellRenderer extends DefaultTableCellRenderer {

        private ImageIcon checkIcon;

        private ImageIcon addIcon;

        private AddPanel addPanel;

        /**
         * This add button is placed in "already used" column
         */
        private JButton smallAddButton;

        public CellRenderer() {
            super();
            // Icons are loaded at size 10 for every renderer instance.
            checkIcon = FrameTools.getImageIcon("Check.png", 10);
            addIcon = FrameTools.getImageIcon("Add.png", 10);

            setOpaque(true);

            smallAddButton = new JButton();
            smallAddButton.setIcon(addIcon);
            smallAddButton.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            smallAddButton.setOpaque(false);
            smallAddButton.setHorizontalAlignment(SwingConstants.CENTER);
            smallAddButton.setVerticalAlignment(SwingConstants.CENTER);

            // Reached through sendEventToRenderer: a click on the painted button copies the
            // selected food's keywords into the text field and saves.
            smallAddButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    updateGroceryTextField();
                    saveButtonActionPerformed(null);
                }
            });

            addPanel = new AddPanel(smallAddButton);
            addPanel.setOpaque(true);
            addPanel.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            addPanel.add(smallAddButton, gbc);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            // A null table is the way sendEventToRenderer gets hold of the AddPanel and its
            // button.
            if (table == null) {
                return addPanel;
            }

            int rowModel = convertRowIndexToModel(table, row);
            int columnModel = convertColumnIndexToModel(table, column);

            if (isSelected) {
                setBackground(selectionBackground);
                setForeground(selectionForeground);
            } else {
                // Striping uses the view row: even rows get background, odd rows
                // alternativeBackground.
                if (row % 2 == 0) {
                    setBackground(background);
                    setForeground(foreground);
                } else {
                    setBackground(alternativeBackground);
                    setForeground(foreground);
                }
            }

            // The value has already been cut to the column width by the table model.
            if (columnModel == keywordsIndex) {
                // keywords in bold
                setText("<html><b>" + value.toString() + "</b></html>");
            } else {
                // Other columns are drawn in darkGrayColor when not selected; description text may
                // carry the html produced by markKeywords.
                setText(value.toString());
                if (!isSelected) {
                    setForeground(darkGrayColor);
                }
            }

            // In the already used column the model's 0 or 1 is not shown; the icon is chosen by
            // isAlreadyUsed instead.
            if (columnModel == alreadyUsedIndex) {
                // check icon for already used foods
                setText(null);
                setIcon(isAlreadyUsed(table, rowModel) ? checkIcon : null);
                setHorizontalAlignment(CENTER);
            } else {
                setIcon(null);
                setHorizontalAlignment(LEFT);
            }

            // The label is returned for every column except the already used cell of a selected or
            // hovered row, which gets the AddPanel with its live-looking button instead.
            if ((!isSelected && (row != mouseOverRow || column != mouseOverColumn))
                    || columnModel != alreadyUsedIndex) {
                // different cell
                int id = -1;
                String desc = null;

                // Id and name are fetched per table from the model row; they serve for the
                // tooltips only.
                if (table == jAllTable) {
                    id = model.getNutritionByIndex(rowModel).getId();
                    desc = model.getNutritionByIndex(rowModel).getName();
                } else if (table == jAlreadyUsedTable) {
                    id = usedList.get(rowModel).getId();
                    desc = usedList.get(rowModel).getName();
                } else if (table == jOnlySelectedTable) {
                    int origIndex = model.getNutritionIndex(selectedFood.getId());
                    id = model.getNutritionByIndex(origIndex).getId();
                    desc = model.getNutritionByIndex(origIndex).getName();
                } else if (table == jSearchResultsTable) {
                    id = searchList.get(rowModel).getId();
                    desc = searchList.get(rowModel).getName();
                }

                if (columnModel == keywordsIndex) {
                    // add tool tip since cell may has smaller width than
                    // actual
                    // grocery name
                    if (id >= 0) {
                        // The full keywords go in the tooltip because the cell text may have been
                        // cut.
                        setToolTipText(getKeywords(id));
                    }
                } else if (columnModel == descIndex) {
                    setToolTipText(desc);
                }

                return this;
            } else {
                // The panel takes the background just computed for the label, so striping and
                // selection color carry into the button cell.
                addPanel.setBackground(getBackground());

                // add button in the selected or hovered "already used" cell
                if (isAlreadyUsed(table, rowModel)) {
                    // The button shows the check icon for used foods and the add icon otherwise.
                    addPanel.getButton().setIcon(checkIcon);
                } else {
                    addPanel.getButton().setIcon(addIcon);
                }

                return addPanel;
            }

        } // getTableCellRendererComponent
    } // CellRenderer

    /**
     * Rows are the Model's full nutrition list in Model order; row counts and names come from the
     * Model on each call.
     */
    public class AllTableModel extends AbstractTableModel {
        public int getRowCount() {
            return model.getNutritionTotalSize();
        }

        public String getColumnName(int column) {
            return lang.getString(columns[column]);
        }

        public int getColumnCount() {
            return columns.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == numberIndex) {
                // The number column shows the 1-based view position, so numbering follows the
                // current sort: model row 5 shown third displays 3.
                return convertRowIndexToView(jAllTable, rowIndex) + 1;
            } else if (columnIndex == alreadyUsedIndex) {
                // This value matters only for sorting, since the renderer draws an icon; used
                // foods give 0, so an ascending sort puts them first.
                return isAlreadyUsed(jAllTable, rowIndex) ? 0 : 1;
            } else if (columnIndex == keywordsIndex) {
                int id = model.getNutritionByIndex(rowIndex).getId();
                // The keywords are cut to the column's current width less a 15-pixel margin,
                // measured with bold metrics.
                return DataTools.cutLongString(getKeywords(id),
                        FONT_METRICS_BOLD,
                        jAllTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);
            } else if (columnIndex == descIndex) {
                String str = DataTools.cutLongString(model.getNutritionByIndex(rowIndex).getName(),
                        FONT_METRICS,
                        jAllTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);

                // Marking happens after cutting, so a word removed by the cut is not marked.
                str = markKeywords(str);
                return str;
            } else {
                return "";
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    } // AllTableModel

    /**
     * Rows follow usedList as sorted by keywords in refresh.
     */
    public class AlreadyUsedTableModel extends AbstractTableModel {

        public int getRowCount() {
            return usedList.size();
        }

        public String getColumnName(int column) {
            return lang.getString(columns[column]);
        }

        public int getColumnCount() {
            return columns.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            if (columnIndex == numberIndex) {
                // Like the All table, the number is the 1-based view position of the row.
                return convertRowIndexToView(jAlreadyUsedTable, rowIndex) + 1;
            } else if (columnIndex == alreadyUsedIndex) {
                return isAlreadyUsed(jAlreadyUsedTable, rowIndex) ? 0 : 1;
            } else if (columnIndex == keywordsIndex) {
                int id = usedList.get(rowIndex).getId();
                return DataTools.cutLongString(getKeywords(id),
                        FONT_METRICS_BOLD,
                        jAlreadyUsedTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);
            } else if (columnIndex == descIndex) {
                String str = DataTools.cutLongString(usedList.get(rowIndex).getName(),
                        FONT_METRICS,
                        jAlreadyUsedTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);

                str = markKeywords(str);
                return str;
            } else {
                return "";
            }

        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    } // AlreadyUsedTableModel

    /**
     * At most one row, since the count follows the All table's single selection; every row shows
     * selectedFood whatever rowIndex is.
     */
    public class OnlySelectedTableModel extends AbstractTableModel {

        public int getRowCount() {
            return jAllTable.getSelectedRowCount();
        }

        public String getColumnName(int column) {
            return lang.getString(columns[column]);
        }

        public int getColumnCount() {
            return columns.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Looked up on every call, so selectedFood must be set whenever this table has a row.
            int trueIndex = model.getNutritionIndex(selectedFood.getId());

            if (columnIndex == numberIndex) {
                return convertRowIndexToView(jOnlySelectedTable, rowIndex) + 1;
            } else if (columnIndex == alreadyUsedIndex) {
                return isAlreadyUsed(jOnlySelectedTable, rowIndex) ? 0 : 1;
            } else if (columnIndex == keywordsIndex) {
                int id = model.getNutritionByIndex(trueIndex).getId();
                return DataTools.cutLongString(getKeywords(id),
                        FONT_METRICS_BOLD,
                        jOnlySelectedTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);
            } else if (columnIndex == descIndex) {
                String str = DataTools.cutLongString(model.getNutritionByIndex(trueIndex).getName(),
                        FONT_METRICS,
                        jOnlySelectedTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);

                str = markKeywords(str);
                return str;
            } else {
                return "";
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    } // OnlySelectedTableModel

    /**
     * Rows follow searchList, used foods first, as ordered by the last search.
     */
    public class SearchResultsTableModel extends AbstractTableModel {

        public int getRowCount() {
            return searchList.size();
        }

        public String getColumnName(int column) {
            return lang.getString(columns[column]);
        }

        public int getColumnCount() {
            return columns.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            if (columnIndex == numberIndex) {
                // The number is the 1-based view position, so it follows sorting of the search
                // table.
                return convertRowIndexToView(jSearchResultsTable, rowIndex) + 1;
            } else if (columnIndex == alreadyUsedIndex) {
                return isAlreadyUsed(jSearchResultsTable, rowIndex) ? 0 : 1;
            } else if (columnIndex == keywordsIndex) {
                int id = searchList.get(rowIndex).getId();
                return DataTools.cutLongString(getKeywords(id),
                        FONT_METRICS_BOLD,
                        jSearchResultsTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);
            } else if (columnIndex == descIndex) {
                String str = DataTools.cutLongString(searchList.get(rowIndex).getName(),
                        FONT_METRICS,
                        jSearchResultsTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);

                str = markKeywords(str);
                return str;
            } else {
                return "";
            }

        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

    } // SearchResultsTableModel

    /**
     * Text field editor for the keyword column; it loads the food's full keywords rather than the
     * cut display text, and ENTER ends the edit.
     */
    public class FieldsEditor extends DefaultCellEditor implements TableCellEditor {
        protected static final String EDIT = "edit";

        /**
         * The field made here is replaced in the constructor by the one handed to super, so
         * listeners and getCellEditorValue use the editor's own component.
         */
        private JTextField textField = new JTextField();

        /**
         * Constructor. Sets up default edit field.
         */
        public FieldsEditor() {
            super(new JTextField());

            textField = (JTextField) super.getComponent();
            // The edit text is bold and one point larger than the field's default font.
            textField.setFont(textField.getFont().deriveFont(Font.BOLD, textField.getFont().getSize() + 1.0f));
            textField.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
            textField.setActionCommand(EDIT);
            textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String command = e.getActionCommand();
                    // Only the EDIT command set above stops editing, so ENTER commits the text.
                    if (EDIT.equals(command)) {
                        // ENTER in the field stops editing
                        fireEditingStopped();
                    }
                }
            });

        }

        /**
         * Get the value in the editor component.
         * 
         */
        public Object getCellEditorValue() {
            return textField.getText();
        }

        /**
         * Returns the text field filled with the keywords of the row's food,
         * or with the cell value for other columns.
         * 
         */
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            int rowModel = convertRowIndexToModel(table, row);
            int columnModel = convertColumnIndexToModel(table, column);
            // The current field text stays in place if the table is none of the four.
            String text = textField.getText();

            if (table == jAllTable) {
                if (columnModel == keywordsIndex) {
                    int id = model.getNutritionByIndex(rowModel).getId();
                    text = getKeywords(id);
                } else {
                    text = (String) value;
                }
            } else if (table == jAlreadyUsedTable) {
                if (columnModel == keywordsIndex) {
                    int id = usedList.get(rowModel).getId();
                    text = getKeywords(id);
                } else {
                    text = (String) value;
                }
            } else if (table == jOnlySelectedTable) {
                if (columnModel == keywordsIndex) {
                    int id = selectedFood.getId();
                    text = getKeywords(id);
                } else {
                    text = (String) value;
                }
            } else if (table == jSearchResultsTable) {
                if (columnModel == keywordsIndex) {
                    int id = searchList.get(rowModel).getId();
                    text = getKeywords(id);
                } else {
                    text = (String) value;
                }
            }

            // The field is filled before being returned, so getCellEditorValue starts from the
            // full keywords.
            textField.setText(text);
            return textField;
        }
    } // FieldsEditor

    /**
     * Keeps a reference to its button so the renderer can change its icon and the mouse forwarding
     * can dispatch events to it.
     */
    public class AddPanel extends JPanel {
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
