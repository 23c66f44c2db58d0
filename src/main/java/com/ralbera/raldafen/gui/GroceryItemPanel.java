/*
 * Edits one shopping-list grocery item in a form. display stores the bean and refresh fills the
 * fields: the stored amount is multiplied by the configured servings and shown in either metric or
 * ounce units, depending on a unit property. Saving reverses those steps. It divides by servings,
 * converts back to the metric keys, stores the price and a conversion factor between the amount
 * unit and the price unit, and passes the bean to the shopping list controller; cancelling passes
 * null. registerModel must run before updateLanguage, which builds the group id list that refresh
 * and save index into, and the shopping list controller must be registered before save or cancel.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ShoppingListController;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class GroceryItemPanel extends javax.swing.JPanel implements RaldaFenPanel
{

	/**
	 * Preferred size used by resetLayout and as the fallback when no saved window size exists in
	 * setDefaultLayout.
	 */
	public static final int DEFAULT_WIDTH = 470;
	public static final int DEFAULT_HEIGHT = 520;
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;
    private ShoppingListController shoppingListController;
    private Logger logger;
    /**
     * The item being edited; refresh substitutes a new empty bean when none was displayed, and
     * save writes the parsed fields into this same object before handing it on.
     */
    private GroceryItemBean g;
    /**
     * Group ids in display order, index-aligned with the entries of groupsList, so save turns the
     * selected list index straight into a group id; rebuilt by updateLanguage.
     */
    private List<Integer> groupIdList;
    /**
     * Display multiplier: refresh shows stored amount times servings and save divides by it, e.g.
     * stored 125 gr with servings 4 shows 500, and entering 500 stores 125 again.
     */
    private float servings;
    /**
     * Metric unit keys, also used as resource bundle keys; combo box indexes are mapped into this
     * array, so its order must match the combo models.
     */
    private final String[] units =
    { "gr", "ml", "kpl" };
    private final String[] priceUnits =
    { "kg", "liter", "kpl" };
    /**
     * Ounce-mode keys at the same positions as units (weight, volume, piece), which lets one
     * selected index be read against either array.
     */
    private final String[] units2 =
    { "oz", "fl_oz", "kpl" };
    /**
     * Either "Gram" or "Oz" selects the combo contents and conversions; any other value leaves the
     * combo models as they were.
     */
    private String defaultUnit;
    private String currency;

    public GroceryItemPanel()
    {
	initComponents();
    }

    /**
     * A nameless item focuses the name field; otherwise the amount is focused and selected so
     * typing replaces it.
     */
    public void requestFocus()
    {
	if (g.getName().length() == 0)
	{
	    nameTextField.requestFocusInWindow();
	}
	else
	{
	    amountTextField.requestFocusInWindow();
	    amountTextField.selectAll();
	}
    }

    public void registerController(Controller controller)
    {
	this.controller = controller;
    }

    /**
     * The logger is taken from the model, so this must run before anything logs.
     */
    public void registerModel(Model model)
    {
	this.model = model;
	logger = model.getLogger();
    }

    /**
     * Objects that are not grocery beans are ignored and the previous item stays displayed.
     */
    public void display(Object object)
    {
	if (object instanceof GroceryItemBean)
	{
	    g = (GroceryItemBean) object;
	    refresh();
	}
    }

    public void refresh()
    {
	// Re-read on every refresh, so a changed servings setting applies on the next display or
	// reset.
	servings = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4.0F);
	if (g == null)
	{
	    g = new GroceryItemBean();
	}
	// The combo models are rebuilt before any setSelectedItem call below, because selection
	// matches the localized labels of the current model.
	this.defaultUnit = PropertiesBean.getProperty("raldafen.default.unit", RecipeTools.getDefaultUnit());
	if (defaultUnit.equals("Gram"))
	{
	    unitComboBox.setModel(new DefaultComboBoxModel(new String[]
	    { lang.getString(units[0]), lang.getString(units[1]), lang.getString(units[2]) }));
	    priceUnitComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
	    { lang.getString(priceUnits[0]), lang.getString(priceUnits[1]), lang.getString(priceUnits[2]) }));
	}
	else if (defaultUnit.equals("Oz"))
	{
	    unitComboBox.setModel(new DefaultComboBoxModel(new String[]
	    { lang.getString(units2[0]), lang.getString(units2[1]), lang.getString(units2[2]) }));
	    priceUnitComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
	    { lang.getString(units2[0]), lang.getString(units2[1]), lang.getString(units2[2]) }));
	}
	Integer groupId = g.getGroupId();
	nameTextField.setText(g.getName());

	// Converts the stored amount into the display system, scales it by servings and formats it for
	// that system.
	amountTextField.setText(RecipeTools.formatAmount(defaultUnit, RecipeTools.convertAmount(defaultUnit, g.getAmount(), g.getUnit()) * servings,
		g.getUnit()));
	unitComboBox.setSelectedItem(lang.getString(RecipeTools.convertToUnit(defaultUnit, g.getUnit())));
	// An item without its own group falls back to the group of its food, if it has one.
	if (groupId == null && g.getFoodId() != null)
	{
	    groupId = model.getGroupId(g.getFoodId());
	}
	// Without any group the item is treated as a plain piece item: the amount text set above is
	// overwritten with 1 piece, the price becomes 0 and the conversion row is hidden.
	if (groupId == null)
	{
	    amountTextField.setText("1");
	    unitComboBox.setSelectedItem(lang.getString("kpl"));
	    priceTextField.setText("0");
	    priceUnitComboBox.setSelectedItem(lang.getString("kpl"));
	    this.gramsInUnitPanel.setVisible(false);
	}
	else
	{
	    String priceUnit = g.getPriceUnit();
	    String groupDescription = model.getGroupDescription(groupId);
	    // The last group in the list is shown in bold
	    if (groupIdList.indexOf(groupId) == groupIdList.size() - 1)
	    {
		// setSelectedValue needs the exact list string, so the last group must be wrapped in the
		// same bold HTML that updateLanguage used; otherwise nothing is selected.
		groupsList.setSelectedValue("<html><b>" + DataTools.getSafeHTML(lang.getString(groupDescription.replace(" ", "_"))) + "</b></html>",
			true);
	    }
	    else
	    {
		groupsList.setSelectedValue(lang.getString(groupDescription.replace(" ", "_")), true);
	    }
	    Double price = g.getPrice();
	    // A missing price is shown as 0 with the first price unit.
	    if (price == null)
	    {
		priceTextField.setText("0");
		priceUnitComboBox.setSelectedIndex(0);
	    }
	    else
	    {

		// In ounce mode a weight or volume price is converted back through convertToGrammAmount
		// and divided by 1000, reversing save, which converts to ounces and multiplies by 1000;
		// piece prices pass through unchanged.
		if (defaultUnit.equals("Oz") && !priceUnit.equals("kpl"))
		{
		    priceTextField.setText(RecipeTools.formatCosts(defaultUnit, (RecipeTools.convertToGrammAmount(price, RecipeTools.convertToUnit("Oz",
			    priceUnit)) / 1000)));
		}
		else
		{
		    priceTextField.setText(RecipeTools.formatCosts(price));
		}

		// A non-editable JComboBox ignores items not in its list, so of the two calls only the
		// label present in the current model (metric or ounce) takes effect.
		if (priceUnit.equals("gr"))
		{
		    priceUnitComboBox.setSelectedItem(lang.getString("kg"));
		    priceUnitComboBox.setSelectedItem(lang.getString("oz"));
		}
		else if (priceUnit.equals("ml"))
		{
		    priceUnitComboBox.setSelectedItem(lang.getString("liter"));
		    priceUnitComboBox.setSelectedItem(lang.getString("fl_oz"));
		}
		else
		{
		    priceUnitComboBox.setSelectedItem(lang.getString(priceUnit));
		}
	    }
	    // Passing false keeps the price unit just selected instead of letting it follow the amount
	    // unit.
	    updateGramsInUnit(false);
	}
	// Shows whatever setCurrency last supplied.
	this.currencyLabel.setText(currency);
    }

    /**
     * Relabels the form and rebuilds the group list; it calls the model, so registerModel must
     * have run first.
     */
    public void updateLanguage(ResourceBundle lang)
    {
	this.lang = lang;
	groupsLabel.setText(lang.getString("Food_group"));
	nameLabel.setText(lang.getString("Name"));
	amountLabel.setText(lang.getString("Amount"));
	// Only metric labels are loaded here; refresh rebuilds both combos for the current unit
	// system.
	unitComboBox.setModel(new DefaultComboBoxModel(new String[]
	{ lang.getString(units[0]), lang.getString(units[1]), lang.getString(units[2]) }));
	priceLabel.setText(lang.getString("Price"));
	forAmountLabel.setText(lang.getString("For") + " 1 ");
	saveButton.setText(lang.getString("Save"));
	resetButton.setText(lang.getString("Reset"));
	cancelButton.setText(lang.getString("Cancel"));
	saveButton.setToolTipText(lang.getString("Save_grocery"));
	resetButton.setToolTipText(lang.getString("Reset_grocery"));
	cancelButton.setToolTipText(lang.getString("Close_window"));
	// Sorting works on this copy of the model's groups.
	groupIdList = new ArrayList<Integer>(model.getGroups());
	// A final local that the anonymous comparator can capture.
	final ResourceBundle lang2 = lang;
	Collections.sort(groupIdList, new Comparator<Integer>()
	{

	    // Compares groups by their localized description, case-insensitively; descriptions become
	    // bundle keys by turning spaces into underscores.
	    public int compare(Integer i1, Integer i2)
	    {
		String s1 = lang2.getString(model.getGroupDescription(i1).replace(" ", "_"));
		String s2 = lang2.getString(model.getGroupDescription(i2).replace(" ", "_"));
		// The last group keeps its position
		if (groupIdList.indexOf(i1) != groupIdList.size() - 1 && groupIdList.indexOf(i2) != groupIdList.size() - 1)
		{
		    return s1.compareToIgnoreCase(s2);
		}
		else
		{
		    return 0;
		}
	    }
	});

	// Built in groupIdList order so that list index and id index stay aligned for save.
	List<String> groupDescriptions = new ArrayList<String>();
	String desc;
	for (Integer id : groupIdList)
	{
	    desc = lang.getString(model.getGroupDescription(id).replace(" ", "_"));
	    // The last group is shown in bold
	    if (groupIdList.indexOf(id) == groupIdList.size() - 1)
	    {
		desc = "<html><b>" + DataTools.getSafeHTML(desc) + "</b></html>";
	    }
	    groupDescriptions.add(desc);
	}
	groupsList.setListData(groupDescriptions.toArray());
	// Preselects the last group, so a new item always has a group selected.
	groupsList.setSelectedIndex(groupDescriptions.size() - 1);

    }

    public void resetLayout()
    {
		// Size is passed through FrameTools so it can be adjusted for the screen.
		setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }

    public void storeDefaultLayout()
    {
    	// Stores the window's size, not the panel's, so this must be called while the panel is
    	// inside a window.
    	PropertiesBean.setProperty("raldafen.gui.gi.width", getTopLevelAncestor().getWidth());
    	PropertiesBean.setProperty("raldafen.gui.gi.height", getTopLevelAncestor().getHeight());
    }
    
    
    
    public void setDefaultLayout()
    {
    	// Restores the size saved by storeDefaultLayout, falling back to the default constants.
    	int width = PropertiesBean.getProperty("raldafen.gui.gi.width", DEFAULT_WIDTH);
    	int height = PropertiesBean.getProperty("raldafen.gui.gi.height", DEFAULT_HEIGHT);
		setPreferredSize(new Dimension(width,height));
    }

    public void updateColors()
    {
	groupsLabel.setForeground(UIManager.getColor("darkGrayText"));
	groupsList.setSelectionBackground(UIManager.getColor("nimbusSelectionBackground"));
	groupsList.setSelectionForeground(UIManager.getColor("Table.selectionForeground"));
    }

    public void updateToFullOrFreeVersion(boolean isFull)
    {
    	// The price and conversion row is shown only in the full version.
    	paramsPanel.setVisible(isFull);
    }

    public void registerShoppingListController(ShoppingListController shoppingListController)
    {
	this.shoppingListController = shoppingListController;
    }

    public void setCurrency(String currency)
    {
	this.currency = currency;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

		// Builds the form: a name and amount row on top with the price and conversion row below
		// it, the group list in the centre and the buttons at the bottom.
		javax.swing.border.Border border = UIManager.getBorder("DefaultBorder");
	setLayout(new java.awt.BorderLayout());

	Border labelBorder = BorderFactory.createEmptyBorder(5, 5, 10, 5);

	javax.swing.JPanel topPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
	javax.swing.JPanel namePanel = new JPanel(new BorderLayout());
	namePanel.setBorder(labelBorder);
	nameLabel = new javax.swing.JLabel();
	nameTextField = new javax.swing.JTextField();
	nameTextField.setFont(new java.awt.Font(null, Font.BOLD, 14));
	namePanel.add(nameLabel, java.awt.BorderLayout.WEST);
	namePanel.add(nameTextField, java.awt.BorderLayout.CENTER);

	javax.swing.JPanel amountPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
	amountPanel.setBorder(labelBorder);
	amountLabel = new javax.swing.JLabel();
	amountTextField = new javax.swing.JTextField();
	amountTextField.setColumns(5);
	amountTextField.setFont(new java.awt.Font(null, Font.BOLD, 14));
	unitComboBox = new javax.swing.JComboBox();
	unitComboBox.setModel(new DefaultComboBoxModel(new String[]
	{ lang.getString(units[0]), lang.getString(units[1]), lang.getString(units[2]) }));
	// Changing the amount unit calls updateGramsInUnit(true), so while no price is entered the
	// price unit follows the amount unit.
	unitComboBox.addActionListener(new java.awt.event.ActionListener()
	{

	    public void actionPerformed(java.awt.event.ActionEvent evt)
	    {
		updateGramsInUnit(true);
	    }
	});
	amountPanel.add(amountLabel, java.awt.BorderLayout.WEST);
	amountPanel.add(amountTextField, java.awt.BorderLayout.CENTER);
	amountPanel.add(unitComboBox, BorderLayout.EAST);

	topPanel.add(namePanel, java.awt.BorderLayout.CENTER);
	topPanel.add(amountPanel, java.awt.BorderLayout.EAST);

	paramsPanel = new javax.swing.JPanel(new java.awt.BorderLayout());

	javax.swing.JPanel pricePanel = new javax.swing.JPanel(new java.awt.BorderLayout());
	pricePanel.setBorder(labelBorder);
	priceLabel = new javax.swing.JLabel();
	priceTextField = new javax.swing.JTextField();
	priceTextField.setColumns(9);
	priceTextField.setFont(new java.awt.Font(null, Font.BOLD, 14));
	// Starts at 0 so an untouched price parses on save.
	priceTextField.setText("0");
	priceUnitComboBox = new javax.swing.JComboBox();
	priceUnitComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
	{ lang.getString(units[0]), lang.getString(units[1]), lang.getString(units[2]) }));
	// Changing the price unit only re-evaluates the conversion row and never moves the amount
	// unit.
	priceUnitComboBox.addActionListener(new java.awt.event.ActionListener()
	{

	    public void actionPerformed(java.awt.event.ActionEvent evt)
	    {
		updateGramsInUnit(false);
	    }
	});
	pricePanel.add(priceLabel, java.awt.BorderLayout.WEST);
	pricePanel.add(priceTextField, java.awt.BorderLayout.CENTER);
	javax.swing.JPanel pricePanel2 = new javax.swing.JPanel(new java.awt.BorderLayout());
	forAmountLabel = new javax.swing.JLabel();
	currencyLabel = new javax.swing.JLabel();
	currencyLabel.setFont(currencyLabel.getFont().deriveFont(Font.BOLD));
	currencyLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

	pricePanel2.add(currencyLabel, java.awt.BorderLayout.WEST);
	pricePanel2.add(forAmountLabel, java.awt.BorderLayout.CENTER);
	pricePanel2.add(priceUnitComboBox, java.awt.BorderLayout.EAST);

	pricePanel.add(pricePanel2, java.awt.BorderLayout.EAST);

	paramsPanel.add(pricePanel, java.awt.BorderLayout.WEST);

	Border labelBorder2 = BorderFactory.createEmptyBorder(5, 15, 10, 5);

	// Row for the factor linking the amount unit to the price unit; its labels are set by
	// updateGramsInUnit and it is hidden when the units match.
	gramsInUnitPanel = new JPanel(new BorderLayout());
	gramsInUnitPanel.setBorder(labelBorder2);
	gramsInUnitLabel = new JLabel();
	gramsInUnitTextField = new JTextField();
	gramsInUnitTextField.setColumns(6);
	gramsInUnitTextField.setFont(new java.awt.Font(null, Font.BOLD, 14));
	gramsInUnitTextField.setText("");
	gramsInUnitUnitLabel = new JLabel("g");
	gramsInUnitUnitLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

	gramsInUnitPanel.add(gramsInUnitLabel, BorderLayout.WEST);
	gramsInUnitPanel.add(gramsInUnitTextField, BorderLayout.CENTER);
	gramsInUnitPanel.add(gramsInUnitUnitLabel, BorderLayout.EAST);
	
	paramsPanel.add(gramsInUnitPanel, BorderLayout.CENTER);
	
	topPanel.add(paramsPanel, BorderLayout.SOUTH);

	// Initial visibility; updateToFullOrFreeVersion can change it later.
	paramsPanel.setVisible(!PropertiesBean.isFreeVersion());

	FrameTools.addCopyPaste(nameTextField);
	FrameTools.addCopyPaste(amountTextField);
	FrameTools.addCopyPaste(priceTextField);

	this.add(topPanel, java.awt.BorderLayout.NORTH);

	topGroupsPanel = new JPanel(new BorderLayout());

	groupsPanel = new JPanel(new BorderLayout());

	groupsLabel = new javax.swing.JLabel(lang.getString("Categories"));
	groupsLabel.setFont(groupsLabel.getFont().deriveFont(Font.BOLD));
	groupsLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
	groupsPanel.add(groupsLabel, BorderLayout.CENTER);

	topGroupsPanel.add(groupsPanel, BorderLayout.NORTH);

	groupsList = new javax.swing.JList();
	groupsList.setFont(groupsList.getFont().deriveFont(13.0f));
	groupsList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	// Double-clicking a group saves at once with that group.
	groupsList.addMouseListener(new java.awt.event.MouseAdapter()
	{

	    public void mouseClicked(java.awt.event.MouseEvent evt)
	    {
		if (evt.getClickCount() == 2)
		{
		    saveButtonActionPerformed(evt);
		}
	    }
	});
	javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane(groupsList);
	jScrollPane1.setBorder(border);
	topGroupsPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

	this.add(topGroupsPanel, java.awt.BorderLayout.CENTER);

	saveButton = new javax.swing.JButton(lang.getString("Save"));
	saveButton.setMnemonic(KeyEvent.VK_S);
	saveButton.setToolTipText(lang.getString("Save_grocery"));
	ActionListener saveActionListener = new java.awt.event.ActionListener()
	{

	    public void actionPerformed(java.awt.event.ActionEvent evt)
	    {
		saveButtonActionPerformed(evt);
	    }
	};
	saveButton.addActionListener(saveActionListener);

	resetButton = new javax.swing.JButton(lang.getString("Reset"));
	resetButton.setMnemonic(KeyEvent.VK_R);
	resetButton.setToolTipText(lang.getString("Reset_grocery"));
	resetButton.addActionListener(new java.awt.event.ActionListener()
	{

	    public void actionPerformed(java.awt.event.ActionEvent evt)
	    {
		resetButtonActionPerformed(evt);
	    }
	});
	cancelButton = new javax.swing.JButton(lang.getString("Cancel"));
	cancelButton.setMnemonic(KeyEvent.VK_C);
	cancelButton.setToolTipText(lang.getString("Close_window"));
	ActionListener cancelActionListener = new java.awt.event.ActionListener()
	{

	    public void actionPerformed(java.awt.event.ActionEvent evt)
	    {
		cancelButtonActionPerformed(evt);
	    }
	};
	cancelButton.addActionListener(cancelActionListener);

	this.add(FrameTools.createButtonPanel(saveButton, resetButton, cancelButton), BorderLayout.SOUTH);

	// Escape cancels and Enter saves from anywhere in the focused window.
	this.registerKeyboardAction(cancelActionListener,
		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

	this.registerKeyboardAction(saveActionListener,
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * Decides whether a conversion factor is needed for the selected unit pair and prefills it
     * from the bean. Both indexes are read against units, which works in either system because
     * units and units2 share positions.
     */
    public void updateGramsInUnit(boolean onlyUnit)
    {
	// While no price is entered, the price unit follows the amount unit.
	Double value;
	try
	{
	    // Unparseable price text is treated like no price.
	    value = Double.valueOf(priceTextField.getText());
	}
	catch (Exception e)
	{
	    value = null;
	}
	// With onlyUnit and an empty or zero price the price unit copies the amount unit's index; e.g.
	// picking pieces with price 0 selects per piece, which hides the conversion row.
	if (onlyUnit && (value == null || value == 0))
	{
	    priceUnitComboBox.setSelectedIndex(unitComboBox.getSelectedIndex());
	}
	String unit = units[this.unitComboBox.getSelectedIndex()];
	String priceUnit = units[this.priceUnitComboBox.getSelectedIndex()];
	if (unit.equals(priceUnit))
	{
	    // no conversion needed
	    gramsInUnitPanel.setVisible(false);
	}
	else if ((unit.equals("kpl") && priceUnit.equals("gr")) || (unit.equals("gr") && priceUnit.equals("kpl")))
	{
	    // Piece versus weight: the factor comes from gramsInUnit when the price is per piece,
	    // otherwise from gramsInShoppingListUnit when the amount is in pieces; ounce mode shows it
	    // in ounces.
	    if (g.getPriceUnit().equals("kpl") && g.getGramsInUnit() != null)
	    {
		if (defaultUnit.equals("Oz"))
		{
		    gramsInUnitTextField.setText(RecipeTools.formatSmallAmount(RecipeTools.convertAmount(defaultUnit, g.getGramsInUnit(), "gr")));
		}
		else
		{
		    gramsInUnitTextField.setText(RecipeTools.formatSmallAmount(g.getGramsInUnit()));
		}
	    }
	    else if (g.getUnit().equals("kpl") && g.getGramsInShoppingListUnit() != null)
	    {
		gramsInUnitTextField.setText(RecipeTools.formatSmallAmount(RecipeTools.convertAmount(defaultUnit, g.getGramsInShoppingListUnit(), "gr")));
	    }
	    else
	    {
		gramsInUnitTextField.setText("");
	    }
	    gramsInUnitLabel.setText("1 " + lang.getString("kpl") + " = ");
	    gramsInUnitUnitLabel.setText(lang.getString(RecipeTools.convertToUnit(defaultUnit, "gr")));
	    gramsInUnitPanel.setVisible(true);
	}
	else if ((unit.equals("kpl") && priceUnit.equals("ml")) || (unit.equals("ml") && priceUnit.equals("kpl")))
	{
	    // Piece versus volume: the stored factor is shown only when the bean already holds this
	    // same unit pairing, so a factor from another pairing is not reused.
	    if ((g.getPriceUnit().equals("ml") && g.getUnit().equals("kpl")) || (g.getPriceUnit().equals("kpl") && g.getUnit().equals("ml")))
	    {
		if (g.getGramsInUnit() != null)
		{
		    if (defaultUnit.equals("Oz"))
		    {
			gramsInUnitTextField.setText(RecipeTools.formatSmallAmount(RecipeTools.convertAmount(defaultUnit, g.getGramsInUnit(), "ml")));
		    }
		    else
		    {
			gramsInUnitTextField.setText(RecipeTools.formatSmallAmount(g.getGramsInUnit()));
		    }
		}
		else
		{
		    gramsInUnitTextField.setText("");
		}
	    }
	    else
	    {
		gramsInUnitTextField.setText("");
	    }
	    gramsInUnitLabel.setText("1 " + lang.getString("kpl") + " = ");
	    gramsInUnitUnitLabel.setText(lang.getString(RecipeTools.convertToUnit(defaultUnit, "ml")));
	    gramsInUnitPanel.setVisible(true);
	}
	else if ((unit.equals("ml") && priceUnit.equals("gr")) || (unit.equals("gr") && priceUnit.equals("ml")))
	{
	    // Volume versus weight: the factor is grams per millilitre, shown in ounce mode as ounces
	    // per fluid ounce.
	    if ((g.getPriceUnit().equals("ml") || g.getUnit().equals("ml")) && g.getGramsInUnit() != null)
	    {
		if (defaultUnit.equals("Oz"))
		{
		    gramsInUnitTextField.setText(RecipeTools.formatSmallAmount(RecipeTools.convertGrammsToOunces(g.getGramsInUnit())
			    / RecipeTools.convertMlToFlOunces(1d)));
		}
		else
		{
		    gramsInUnitTextField.setText(RecipeTools.formatSmallAmount(g.getGramsInUnit()));
		}
	    }
	    else
	    {
		gramsInUnitTextField.setText("");
	    }
	    gramsInUnitLabel.setText("1 " + lang.getString(RecipeTools.convertToUnit(defaultUnit, "ml")) + " = ");
	    gramsInUnitUnitLabel.setText(lang.getString(RecipeTools.convertToUnit(defaultUnit, "gr")));
	    gramsInUnitPanel.setVisible(true);
	}
	else
	{
	    gramsInUnitPanel.setVisible(false);
	}
	// An empty factor field turns the label red, including when the row is hidden.
	if (gramsInUnitTextField.getText().isEmpty())
	{
	    gramsInUnitLabel.setForeground(UIManager.getColor("redText"));
	}
	else
	{
	    gramsInUnitLabel.setForeground(UIManager.getColor("Label.foreground"));
	}
    }

    /**
     * Validates amount, then price; a parse failure turns that label red and returns without
     * notifying the controller. Amount, unit, group and name written before a price failure stay
     * set on g.
     */
    public void saveButtonActionPerformed(AWTEvent evt)
    {
	// Validate Amount
	try
	{
	    // E.g. 500 entered with servings 4 gives 125 before unit conversion.
	    Double inputAmount = Double.parseDouble(amountTextField.getText()) / servings;
	    String unit = null;
	    if (defaultUnit.equals("Gram"))
	    {
		// The display-system key is used for converting the input, while the stored unit below is
		// always the metric key at the same index.
		unit = units[unitComboBox.getSelectedIndex()];
	    }
	    else if (defaultUnit.equals("Oz"))
	    {
		unit = units2[unitComboBox.getSelectedIndex()];
	    }

	    g.setAmount(RecipeTools.convertToGrammAmount(inputAmount, unit));

	    g.setUnit(units[unitComboBox.getSelectedIndex()]);
	    amountLabel.setForeground(UIManager.getColor("Label.foreground"));
	}
	catch (Exception e)
	{
	    amountLabel.setForeground(UIManager.getColor("redText"));
	    return;
	}

	// Relies on a selected group; updateLanguage preselects one.
	int selectedIndex = groupsList.getSelectedIndex();

	Integer shoppingListGroupId = groupIdList.get(selectedIndex);
	g.setGroupId(shoppingListGroupId);
	g.setName(nameTextField.getText());

	Double inputPrice;
	// Validate
	try
	{
	    inputPrice = Double.valueOf(priceTextField.getText());
	    priceLabel.setForeground(UIManager.getColor("Label.foreground"));
	}
	catch (Exception e)
	{
	    priceLabel.setForeground(UIManager.getColor("redText"));
	    return;
	}

	// Prices are stored with metric unit keys regardless of display system.
	String priceUnit = units[priceUnitComboBox.getSelectedIndex()];

	// Ounce-mode weight and volume prices are converted with the ounce helpers and scaled by 1000,
	// which refresh reverses when showing them.
	if (defaultUnit.equals("Oz"))
	{
	    if (priceUnit.equals("ml"))
	    {
		inputPrice = RecipeTools.convertMlToFlOunces(inputPrice) * 1000;
	    }
	    else if (priceUnit.equals("gr"))
	    {
		inputPrice = RecipeTools.convertGrammsToOunces(inputPrice) * 1000;
	    }

	}
	g.setPrice(inputPrice);
	g.setPriceUnit(priceUnit);

	// The factor is optional: unparseable text leaves it null and marks the label red, but saving
	// continues.
	Double gramsInUnit = null;
	try
	{
	    gramsInUnit = Double.valueOf(gramsInUnitTextField.getText());
	    gramsInUnitLabel.setForeground(UIManager.getColor("Label.foreground"));
	}
	catch (Exception e)
	{
	    gramsInUnitLabel.setForeground(UIManager.getColor("redText"));
	}
	// Pieces with a weight price store the factor as gramsInShoppingListUnit and clear
	// gramsInUnit; the other mismatched pairs store gramsInUnit and clear the other field.
	// Matching units leave both fields untouched.
	if (g.getUnit().equals("kpl") && g.getPriceUnit().equals("gr"))
	{
	    if (defaultUnit.equals("Oz"))
	    {
		g.setGramsInShoppingListUnit(gramsInUnit == null ? null : RecipeTools.convertOuncesToGramms(gramsInUnit));
	    }
	    else
	    {
		g.setGramsInShoppingListUnit(gramsInUnit);
	    }
	    g.setGramsInUnit(null);
	}
	else if ((g.getUnit().equals("ml") && g.getPriceUnit().equals("kpl")) || (g.getUnit().equals("kpl") && g.getPriceUnit().equals("ml")))
	{
	    if (defaultUnit.equals("Oz"))
	    {
		g.setGramsInUnit(gramsInUnit == null ? null : RecipeTools.convertFlOuncesToMl(gramsInUnit));
	    }
	    else
	    {
		g.setGramsInUnit(gramsInUnit);
	    }
	    g.setGramsInShoppingListUnit(null);
	}
	else if ((g.getUnit().equals("ml") && g.getPriceUnit().equals("gr")) || (g.getUnit().equals("gr") && g.getPriceUnit().equals("ml")))
	{
	    g.setGramsInShoppingListUnit(null);
	    if (defaultUnit.equals("Oz"))
	    {
		// Ounces per fluid ounce become grams per millilitre: the ounce value is converted to
		// grams and divided by the millilitres in one fluid ounce.
		g.setGramsInUnit(gramsInUnit == null ? null : RecipeTools.convertOuncesToGramms(gramsInUnit) / RecipeTools.convertFlOuncesToMl(1d));
	    }
	    else
	    {
		g.setGramsInUnit(gramsInUnit);
	    }
	}
	else if (!g.getUnit().equals(g.getPriceUnit()))
	{
	    g.setGramsInShoppingListUnit(null);
	    if (defaultUnit.equals("Oz"))
	    {
		g.setGramsInUnit(gramsInUnit == null ? null : RecipeTools.convertOuncesToGramms(gramsInUnit));
	    }
	    else
	    {
		g.setGramsInUnit(gramsInUnit);
	    }
	}
	// Each save assigns a new random value from MenuTools before the controller receives the item.
	g.setGroupWithName(MenuTools.generateRandomGroupWithName());
	shoppingListController.handleSaveChangedGroceryItem(g);
    }

    public void resetButtonActionPerformed(ActionEvent evt)
    {
	// Reset discards edits by reloading the fields from g, which keeps whatever earlier failed
	// saves already wrote into it.
	this.refresh();
    }

    public void cancelButtonActionPerformed(ActionEvent evt)
    {
	// Null tells the controller that nothing is to be saved.
	shoppingListController.handleSaveChangedGroceryItem(null);
    }

    private javax.swing.JLabel amountLabel;
    private javax.swing.JTextField amountTextField;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton resetButton;
    private javax.swing.JLabel forAmountLabel;
	private JLabel currencyLabel;
    private javax.swing.JLabel groupsLabel;
    private javax.swing.JList groupsList;
    private javax.swing.JPanel groupsPanel;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel priceLabel;
    private javax.swing.JTextField priceTextField;
    /**
     * Its selected index is mapped into units or units2, so its model must always list weight,
     * volume and piece in that order.
     */
    private javax.swing.JComboBox unitComboBox;
    private javax.swing.JComboBox priceUnitComboBox;
    private JPanel paramsPanel;
    private JPanel topGroupsPanel;
    /**
     * Hidden whenever the amount unit and price unit need no conversion.
     */
    private JPanel gramsInUnitPanel;
	private JLabel gramsInUnitLabel;
	private JLabel gramsInUnitUnitLabel;
	private JTextField gramsInUnitTextField;

}
