/*
 * Swing panel that builds and shows a generated meal menu, holding it in the shared `menu` field.
 * One tabbed pane holds the menu, edit-menu and (full version only) menu-parameters views; a
 * second holds the shopping list, summary, nutrients and description views. `display` receives
 * events and routes them to menu generation, opening, saving, settings and printing, with
 * `MenuTools`, the `Model` and the `Controller` doing the underlying work and `PropertiesBean`
 * persisting user choices. Tab contents are redrawn lazily: code that changes the menu clears the
 * `*Updated` flags, and each refresh method redraws only when its flag is clear and then sets it.
 * Callers must install the shopping list, summary and nutrients panels, the upload bar and the
 * dialogs, then call `registerController` and `registerModel`, before events arrive, because those
 * paths use these objects without null checks.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.NotEnoughRecipesException;
import com.ralbera.raldafen.core.ShoppingListController;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements `ShoppingListController` by forwarding each shopping-list call to the registered
 * controller, so the list panel can route its events through this panel.
 */
public class MenuPanel extends JPanel implements RaldaFenPanel, ShoppingListController {

	/**
	 * Derived once when the class loads from a default `JLabel`'s font, at plain style and size
	 * 11; used for the small labels, combo boxes and check boxes.
	 */
	public static final Font FONT = (new JLabel()).getFont().deriveFont(Font.PLAIN, 11);
	public static final int IMG_SIZE = 10;
	/**
	 * Used as both width and height for the Random and Repeat icons built in `updateRecipes`.
	 */
	public static final int MENU_IMAGE_SIZE = 70;
	public static final int TABLE_WIDTH = 650;
	public static final int SELECT_WIDTH = 93;
	public static final int SELECT_HEIGHT = 93;
	public static final int DEFAULT_WIDTH = 1260;
	public static final int DEFAULT_HEIGHT = 940;
	public static final int MENU_WIDTH = 600;
	public static final int MENU_HEIGHT = 770;
	/**
	 * Height per meal row, used by `getMenuHeight`; for example, three available meals give
	 * 115*3*2+100 = 790 pixels.
	 */
	public static final int MEAL_HEIGHT = 115;
	public static final int DEFAULT_PANEL_SPLIT = 630;
	public static final double DEFAULT_PANEL_SPLIT_WEIGHT = 0.5;

	/**
	 * Translation resource bundle
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");

	/**
	 * Set by `registerModel`; methods that read the modified flag, groceries or regular purchases
	 * need it set first.
	 */
	private Model model;
	/**
	 * Set by `registerController`; most user actions forward to it, so it must be registered
	 * before any button or event handling runs.
	 */
	private Controller controller;
	/**
	 * Taken from the model in `registerModel`; `printMenu` writes its success or failure message
	 * here.
	 */
	private Logger logger;

	private Window parent;
	private RaldaFenGui gui;

	/** All recipes */
	private List<Recipe> allList;
	/** List of selected recipes. Allowed values are 0 <= idx < allList.size() */
	private RaldaFenGui.MySortedList<Integer> markedList;
	/** List of recipes in the menu */
	private List<Recipe> menuList;

	/** Current menu object */
	private Menu menu;
	/** Menu Items */
	private List<String> selIds;
	/** Menu Icons */
	private List<ImageIcon> rIcons;


	/**
	 * English weekday names from `DateFormatSymbols`, indexed by `Calendar` day constants
	 * (`SUNDAY`..`SATURDAY`). `updateMenuFromProperties` uses them as property keys, so the keys
	 * do not change with the UI language.
	 */
	private String[] weekdays;

	private UploadBar uploadBar;
	private ShoppingListListPanel shoppingListPanel;
	private SummaryPanel summaryPanel;
	private NutrientsSummaryPanel nutrientsPanel;
	/**
	 * Copy of the generated shopping list, used for resetting
	 */
	private ShoppingList origShoppingList;

	/**
	 * Language update in progress
	 */
	private boolean updateLang = false;
	/**
	 * Shopping List is up to date
	 */
	private boolean shoppingListUpdated = false;

	private PrintMenuDialog printDialog;
	private ShareMenuDialog shareDialog;

	/**
	 * Summary Panel is up to date
	 */
	private boolean summaryUpdated = false;
	/**
	 * Nutrients Panel is up to date
	 */
	private boolean nutrientsUpdated = false;
	/**
	 * Description Panel is up to date
	 */
	private boolean descriptionUpdated = false;

	public JPanel startFromPanel;
	public JPanel showPanel;
	public JPanel smallShowPanel;
	public JPanel groceryOptionsPanel;
	public JPanel smallGroceryOptionsPanel;
	public JCheckBox showCostsCheckBox;
	public JCheckBox addRegularPurchasesCheckBox;
	public JCheckBox showCostsCheckBox2;
	public JCheckBox addRegularPurchasesCheckBox2;
	public JPanel firstPanel;
	public JPanel secondPanel;
	private JPanel pricePanel;
	private JButton settingsButton;
	private JLabel priceTextLabel;
	private JLabel priceLabel;
	private JLabel showInLabel;
	private JComboBox showInList;
	private List<JLabel> showLabelList;
	/**
	 * The outer list is indexed by meal code, with six slots created in the constructor, so
	 * `Meal.getMeals` codes must be below 6. Each inner list holds one check box per show panel,
	 * in creation order (full panel first, then small), matching the order of `showLabelList`.
	 */
	private List<List<JCheckBox>> mealsCheckBoxList;
	private JComboBox startFromList;
	private JLabel startFromLabel;
	private JTabbedPane tabbedPane1;
	private JTabbedPane tabbedPane2;
	private JScrollPane menuScrollPane;
	private JScrollPane editMenuScrollPane;
	private JScrollPane menuParametersScrollPane;
	private JScrollPane shoppingScrollPane;
	private JScrollPane summaryScrollPane;
	private JScrollPane nutrientsScrollPane;
	private JScrollPane descScrollPane;
	private DescriptionDocListPanel descDocList;
	private MenuComponentPanel menuCompPanel;
	private MenuComponentPanel editMenuCompPanel;
	public MenuParametersPanel menuParametersCompPanel;
	private JLabel summaryServLabel;
	private JTextField summaryServTextField;
	private JLabel nutrientsServLabel;
	private JTextField nutrientsServTextField;
	private JLabel servLabel;
	private JTextField servTextField;
	private JButton addButton;
	private JButton removeButton;
	private JButton resetShoppingListButton;
	private JPanel shoppingListTopPanel;
	private JPanel shoppingListControlPanel;
	private JPanel summaryTopPanel;
	private JPanel nutrientsTopPanel;

	/**
	 * Both lists and the six meal slots are created before `initComponents`, because
	 * `createShowPanel` appends labels and check boxes to them during construction.
	 */
	public MenuPanel(RaldaFenGui gui) {
		this.gui = gui;
		this.showLabelList = new ArrayList<>();
		this.mealsCheckBoxList = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			this.mealsCheckBoxList.add(new ArrayList<>());
		}
		this.allList = gui.getAllList();
		this.markedList = gui.getMarkedList();
		this.menuList = gui.getMenuList();
		initComponents();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#registerController(com.ralbera.raldafen.core.Controller)
	 */
	@Override
	public void registerController(Controller controller) {
		// `shoppingListPanel` must already be installed through `setShoppingListPanel`, since it
		// is used here without a null check.
		this.controller = controller;
		this.shoppingListPanel.registerController(controller);
		this.menuCompPanel.registerController(controller);
		this.editMenuCompPanel.registerController(controller);
		this.menuParametersCompPanel.registerController(controller);
		// register for self
		this.shoppingListPanel.registerShoppingListController(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#registerModel(com.ralbera.raldafen.core.Model)
	 */
	@Override
	public void registerModel(Model model) {
		// Passes the model to the three menu sub-panels and caches its logger for `printMenu`.
		this.model = model;
		this.menuCompPanel.registerModel(model);
		this.editMenuCompPanel.registerModel(model);
		this.menuParametersCompPanel.registerModel(model);
		this.logger = model.getLogger();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#display(java.lang.Object)
	 */
	@Override
	public void display(Object obj) {
		// A null argument only resets the parameters panel; a `RaldaFenEvent` is dispatched on its
		// type; a Boolean true prints. Any other object, or false, is ignored.
		if (obj == null) {
			this.menuParametersCompPanel.display(null);
		} else if (obj instanceof RaldaFenEvent) {
			RaldaFenEvent e = (RaldaFenEvent) obj;
			switch (e.getEvent()) {
			case UPDATE_MENU_PROPERTIES:
				// this event is propagated to sub-components
				this.menuCompPanel.display(e);
				this.editMenuCompPanel.display(e);
				this.menuParametersCompPanel.display(e);
				this.refreshEditMenuTab();
				break;
			case MENU_UPDATED:
				// Adopts the menu carried by the event and snapshots its shopping list for later
				// resets before any view is redrawn.
				this.menu = e.getMenu();
				this.origShoppingList = this.menu.getShoppingList().copy();
				this.uploadBar.setMenu(this.menu);
				// update menu list
				this.menuList.clear();
				// The shared recipe list is refilled in place so the GUI sees the menu's recipes.
				this.menuList.addAll(this.menu.getRecipes());
				this.editMenuCompPanel.refresh();
				this.menuCompPanel.refresh();
				this.menuParametersCompPanel.refresh();
				// force update on all tabs
				this.summaryUpdated = false;
				this.nutrientsUpdated = false;
				this.shoppingListUpdated = false;
				this.descriptionUpdated = false;
				this.updateSelectedTab2(true);
				break;
			case SAVE_MENU:
				// store to database
				if (!this.isMenuGenerated()) {
					// generate menu
					this.refreshMenu(false);
				}
				if (this.isMenuGenerated()) {
					this.saveMenuAndShoppingList();
				}
				break;
			case OPEN_MENU:
				this.openMenuAndShoppingList();
				break;
			case MENU:
				// With no menu yet, the selection strings are rebuilt and a menu is generated,
				// keeping existing entries when `getCond` is true; otherwise the renew path clears
				// the flags and regenerates.
				if (this.menu == null) {
					this.shoppingListUpdated = false;
					this.summaryUpdated = false;
					this.nutrientsUpdated = false;
					this.descriptionUpdated = false;
					this.updateRecipes(this.getSelList());
					this.refreshMenu(e.getCond());
					this.updateWeeksListActionPerformed();
				} else {
					// refresh menu and replace recipes
					this.renewButtonActionPerformed(null, e.getCond());
				}
				// The event is filled with the resulting menu and the sorted selection, then
				// forwarded to all three menu sub-panels.
				e.setMenu(this.menu);
				e.setRecipes(this.getSelList());
				this.editMenuCompPanel.display(e);
				this.menuCompPanel.display(e);
				this.menuParametersCompPanel.display(e);
				break;
			case SAVE_SETTINGS:
				// Units are converted before the price list is rebuilt; the refresh keeps the
				// model's modified flag unchanged, and parameters are redrawn even when there is
				// no menu.
				if (this.menu != null) {
					MenuTools.updateUnitsInShoppingList(this.menu);
					// recreate price list
					MenuTools.updatePricesInShoppingList(this.menu);
					this.refreshShoppingListKeepModified();
				}
				this.refreshParameters();
				break;
			case UPDATE_NUTRIENTS:
				// The event's object is the nutrient list. The tab is removed when no nutrient is
				// visible; otherwise it is inserted at index 2 (after shopping list and summary)
				// only in the full version and only when no tab with that title exists yet.
				if (!NutritionsTools.hasVisibleNutrients((List) e.getObject())) {
					tabbedPane2.remove(this.nutrientsTopPanel);
				} else if (!PropertiesBean.isFreeVersion() && this.tabbedPane2.indexOfTab(lang.getString("Nutrients")) < 0) {
					this.tabbedPane2.insertTab(lang.getString("Nutrients"), null, this.nutrientsTopPanel, null, 2);
				}
				break;
			default:
				// do nothing
				break;
			}
		} else if (obj instanceof Boolean) {
			Boolean val = (Boolean) obj;
			if (val.booleanValue() == true ) {
				this.printMenu();
			}
		}
	}


	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#refresh()
	 */
	@Override
	public void refresh() {
		// Redraws the menu tab, then the edit tab, then the parameters panel; the right-hand tabs
		// are left to their own lazy refresh.
		this.refreshMenuTab();
		this.refreshEditMenuTab();
		// refresh menu parameters
		this.menuParametersCompPanel.refresh();
	}

	private void refreshMenuTab() {
		this.menuCompPanel.refresh();
	}

	private void refreshEditMenuTab() {
		this.editMenuCompPanel.refresh();
	}

	public void refreshParameters() {
		this.menuParametersCompPanel.refresh();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.gui.RaldaFenPanel#updateLanguage(java.util.ResourceBundle)
	 */
	@Override
	public void updateLanguage(ResourceBundle lang) {
		// `updateLang` is raised before any combo box is rebuilt and lowered only at the end, so
		// the start-day and unit listeners stay silent throughout.
		this.lang = lang;
		this.updateLang = true;
		// Each show panel has one label and one check box per meal, both at index i, so one pass
		// relabels the full and the small panel.
		for (int i = 0; i < this.showLabelList.size(); i++) {
			this.showLabelList.get(i).setText(lang.getString("Show") + ": ");
			for (int meal : Meal.getMeals()) {
				this.mealsCheckBoxList.get(meal).get(i).setText(lang.getString(Meal.getKey(meal)));
			}
		}
		this.settingsButton.setText(lang.getString("Settings"));
		this.priceTextLabel.setText(lang.getString("Total_cost"));
		startFromLabel.setText(lang.getString("Start_from"));
		showCostsCheckBox.setText(lang.getString("Show_Costs"));
		showCostsCheckBox2.setText(lang.getString("Show_Costs"));
		addRegularPurchasesCheckBox.setText(lang.getString("Add_regular_purchases"));
		addRegularPurchasesCheckBox2.setText(lang.getString("Add_regular_purchases"));
		tabbedPane1.setTitleAt(0, lang.getString("Menu"));
		tabbedPane1.setTitleAt(1, lang.getString("Edit_menu"));
		// The third tab exists only in the full version.
		if (tabbedPane1.getTabCount() > 2) {
			tabbedPane1.setTitleAt(2, lang.getString("Menu_parameters"));
		}
		tabbedPane2.setTitleAt(0, lang.getString("shopping_list"));
		// Four tabs means shopping list, summary, nutrients, description; three means the
		// nutrients tab was removed; two means the free version with only shopping list and
		// description.
		if (tabbedPane2.getTabCount() > 3) {
			tabbedPane2.setTitleAt(1, lang.getString("summary"));
			tabbedPane2.setTitleAt(2, lang.getString("Nutrients"));
			tabbedPane2.setTitleAt(3, lang.getString("Description"));
		} else if (tabbedPane2.getTabCount() > 2) {
			tabbedPane2.setTitleAt(1, lang.getString("summary"));
			tabbedPane2.setTitleAt(2, lang.getString("Description"));
		} else {
			tabbedPane2.setTitleAt(1, lang.getString("Description"));
		}
		servLabel.setText(lang.getString("Serves"));
		summaryServLabel.setText(lang.getString("Serves"));
		nutrientsServLabel.setText(lang.getString("Serves"));
		resetShoppingListButton.setText(lang.getString("Reset"));
		addButton.setToolTipText(lang.getString("Add_grocery_item"));
		removeButton.setToolTipText(lang.getString("Remove_grocery_items"));
		resetShoppingListButton.setToolTipText(lang.getString("Reset_shopping_list"));
		showCostsCheckBox.setToolTipText(lang.getString("Show_Costs_Message"));
		showCostsCheckBox2.setToolTipText(lang.getString("Show_Costs_Message"));
		addRegularPurchasesCheckBox.setToolTipText(lang.getString("Add_regular_purchases_Message"));
		addRegularPurchasesCheckBox2.setToolTipText(lang.getString("Add_regular_purchases_Message"));
		// description
		this.descDocList.updateLanguage(lang);
		// Rebuilds the weekday names while keeping the selected index, then rebuilds the selection
		// strings with the new translations.
		this.updateWeeksList();
		this.updateRecipes(this.getSelList());
		this.menuCompPanel.updateLanguage(lang);
		this.editMenuCompPanel.updateLanguage(lang);
		this.menuParametersCompPanel.updateLanguage(lang);
		// The selected title is read after retitling, so it compares against the new bundle. Only
		// a visible summary or nutrients tab is redrawn now; the cleared flags make the other one
		// redraw when it is shown.
		String title = tabbedPane2.getTitleAt(tabbedPane2.getSelectedIndex());
		this.summaryUpdated = false;
		this.nutrientsUpdated = false;
		if (title.equalsIgnoreCase(lang.getString("summary"))) {
			this.refreshSummary();
		} else if (title.equalsIgnoreCase(lang.getString("Nutrients"))) {
			this.refreshNutrients();
		}
		this.showInLabel.setText(lang.getString("Show_in"));
		// Index 0 is grams and index 1 is ounces, matching the switch in
		// `showInListActionPerformed`. If the stored unit is neither, the combo keeps the first
		// item, which `JComboBox` selects when items are added to an empty list.
		this.showInList.removeAllItems();
		this.showInList.addItem(lang.getString("gram_ml"));
		this.showInList.addItem(lang.getString("oz_fl_oz"));
		String defaultUnit = PropertiesBean.getProperty("raldafen.default.unit", RecipeTools.getDefaultUnit());
		if (defaultUnit.equals("Gram")) {
			this.showInList.setSelectedIndex(0);
		} else if (defaultUnit.equals("Oz")) {
			this.showInList.setSelectedIndex(1);
		}
		this.updateLang = false;
		this.repaint();
	}

	@Override
	public void resetLayout() {
		// Sets only the preferred size from the default width and height, adjusted through
		// `FrameTools`; the enclosing window must pack or relayout for it to take effect.
		this.setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}

	@Override
	public void storeDefaultLayout() {
		// Stores the size of the enclosing window, not this panel, so the panel must already be
		// inside a top-level window.
		PropertiesBean.setProperty("raldafen.gui.menu.width", this.getTopLevelAncestor().getWidth());
		PropertiesBean.setProperty("raldafen.gui.menu.height", this.getTopLevelAncestor().getHeight());
	}

	@Override
	public void setDefaultLayout() {
		this.updateMenuDimensions();
	}

	@Override
	public void updateColors() {
		this.menuCompPanel.updateColors();
		this.editMenuCompPanel.updateColors();
		this.menuParametersCompPanel.updateColors();
		// All text areas and scroll viewports take the Look and Feel's `nimbusLightBackground`
		// colour, so they change together when the theme changes.
		Color textBg = UIManager.getColor("nimbusLightBackground");
		this.descDocList.setBackground(textBg);
		this.descScrollPane.getViewport().setBackground(textBg);
		this.menuScrollPane.getViewport().setBackground(textBg);
		this.editMenuScrollPane.getViewport().setBackground(textBg);
		this.shoppingScrollPane.getViewport().setBackground(textBg);
		this.summaryScrollPane.getViewport().setBackground(textBg);
		this.nutrientsScrollPane.getViewport().setBackground(textBg);
		this.nutrientsPanel.setBackground(textBg);
	}

	@Override
	public void updateToFullOrFreeVersion(boolean fullVersion) {
		// The grocery options layout is rebuilt from `getGroceryOptionsLayout`, which reads
		// `PropertiesBean.isFreeVersion`, so the stored version must already match `fullVersion`
		// when this is called.
		this.summaryTopPanel.setVisible(fullVersion);
		this.nutrientsTopPanel.setVisible(fullVersion);
		this.menuParametersScrollPane.setVisible(fullVersion);
		this.priceLabel.setVisible(fullVersion);
		this.priceTextLabel.setVisible(fullVersion);
		this.groceryOptionsPanel.setLayout(this.getGroceryOptionsLayout());
		if (fullVersion) {
			// Tabs are inserted at fixed indices: parameters third in the first pane, summary
			// second and nutrients third in the second pane, matching the order built in
			// `initComponents`.
			this.tabbedPane1.insertTab(lang.getString("Menu_parameters"), null, this.menuParametersScrollPane, null, 2);
			this.tabbedPane2.insertTab(lang.getString("summary"), null, this.summaryTopPanel, null, 1);
			if (NutritionsTools.hasVisibleNutrients(PropertiesBean.getNutrientsFromProperties())) {
				this.tabbedPane2.insertTab(lang.getString("Nutrients"), null, this.nutrientsTopPanel, null, 2);
			}
			// Inserted at index 0 so the cost box sits above the regular-purchases box, as in
			// `initComponents`.
			this.groceryOptionsPanel.add(showCostsCheckBox, 0);
			this.smallGroceryOptionsPanel.add(showCostsCheckBox2, 0);
		} else {
			this.tabbedPane1.remove(this.menuParametersScrollPane);
			this.tabbedPane2.remove(this.summaryTopPanel);
			this.tabbedPane2.remove(this.nutrientsTopPanel);
			this.groceryOptionsPanel.remove(showCostsCheckBox);
			this.smallGroceryOptionsPanel.remove(showCostsCheckBox2);
		}
		// Check boxes are re-evaluated because meals that are unavailable in the free version must
		// be unchecked and disabled.
		this.updateShowCheckBoxes();
		this.updateMenuDimensions();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.core.ShoppingListController#handleResetCurrentItemInShoppingList()
	 */
	@Override
	public void handleResetCurrentItemInShoppingList() {
		// Called by the shopping list panel through the registration in `registerController` and
		// passed straight to the controller.
		controller.handleResetCurrentItemInShoppingList();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.core.ShoppingListController#handleChangeGroceryItem(com.ralbera.raldafen.bean.GroceryItemBean)
	 */
	@Override
	public void handleChangeGroceryItem(GroceryItemBean item) {
		controller.handleChangeGroceryItem(item);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.core.ShoppingListController#handleUpdateShoppingList()
	 */
	@Override
	public void handleUpdateShoppingList() {
		controller.handleUpdateShoppingList();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralbera.raldafen.core.ShoppingListController#handleSaveChangedGroceryItem(com.ralbera.raldafen.bean.GroceryItemBean)
	 */
	@Override
	public void handleSaveChangedGroceryItem(GroceryItemBean item) {
		controller.handleSaveChangedGroceryItem(item);
	}


	public void setPrintDialog(PrintMenuDialog dialog) {
		this.printDialog = dialog;
	}

	public void setShareDialog(ShareMenuDialog dialog) {
		this.shareDialog = dialog;
	}

	public void setUploadBar(UploadBar uploadBar) {
		this.uploadBar = uploadBar;
		// The upload bar is hidden when installed; it later receives the menu in
		// `updateMenuPanels` and chart templates from the summary panel.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 5, 0, 5);
		c.gridwidth = GridBagConstraints.RELATIVE;
		uploadBar.setVisible(false);
	}

	public void setParent(Window parent) {
		this.parent = parent;
	}

	public void setShoppingListPanel(ShoppingListListPanel panel) {
		// The list panel becomes the viewport of the scroll pane created in `initComponents`,
		// which has no content until this is called.
		this.shoppingListPanel = panel;
		this.shoppingScrollPane.setViewportView(panel);
	}

	public void setSummaryPanel(SummaryPanel panel) {
		this.summaryPanel = panel;
		this.summaryScrollPane.setViewportView(panel);
	}

	public void setNutrientsSummaryPanel(NutrientsSummaryPanel panel) {
		this.nutrientsPanel = panel;
		this.nutrientsScrollPane.setViewportView(panel);
	}

	/**
	 * False until a menu has been generated, opened or received through `MENU_UPDATED`.
	 */
	public boolean isMenuGenerated() {
		return this.menu != null;
	}

	public boolean isShoppingListModified() {
		return this.model.isShoppingListModified();
	}

	/**
	 * Refreshes the menu.
	 */
	public void refreshMenu(boolean keepExisting) {
		// The previous menu's grocery map is passed to `model.getGroceries` together with the new
		// recipes; the first generation passes an empty map.
		try {
			Map<Integer, GroceryBean> groceryMap;
			if (this.isMenuGenerated()) {
				groceryMap = this.menu.getGroceryMap();
			} else {
				groceryMap = new HashMap<>();
			}
			// When `keepExisting` is true the current menu is given to the generator, otherwise
			// null. The result replaces `menu` only if generation does not throw.
			this.menu = MenuTools.generateRandomMenu((keepExisting ? this.menu : null), this.getSelList(), this.menuList, this.model.getAllRecipes());
			// generate groceries by recipes
			this.menu.setGroceryMap(this.model.getGroceries(this.menu.getRecipes(), groceryMap));
			// store startFrom values
			this.menu.setStartFrom(this.startFromList.getSelectedIndex());
			// set menu on model
			this.controller.handleMenuCreated(this.menu);
			// update menu
			this.menuCompPanel.display(this.menu);
			this.editMenuCompPanel.display(this.menu);
			this.updateMenuPanels();
		} catch (RaldaFenException e) {
			FrameTools.showException(e.toString());
			FrameTools.showStackTrace(e);
		} catch (NotEnoughRecipesException e) {
			// In the free version, or when the exception carries no reason, the edit tab is shown
			// with an error. Otherwise the parameters panel receives the exception and its tab is
			// selected; that tab exists only in the full version.
			if (PropertiesBean.isFreeVersion() || e.getReason() == null) {
				// show exception
				this.menuParametersCompPanel.display(null);
				tabbedPane1.setSelectedComponent(this.editMenuScrollPane);
				this.refreshEditMenuTab();
				this.controller.showException(e);
			} else {

				// update menu parameters and show them
				this.menuParametersCompPanel.display(e);
				tabbedPane1.setSelectedComponent(this.menuParametersScrollPane);
			}
		}
		// After a failure `menu` keeps its previous value, so the share button stays enabled if an
		// earlier menu exists.
		this.gui.setEnabledShareButton(this.menu != null);
	}

	/**
	 * Builds a new list on each call by resolving every marked index into `allList`, then sorts it
	 * by name ignoring case; for example, marked indices [2, 0] naming "pasta" and "Apple" give
	 * [Apple, pasta].
	 */
	public List<Recipe> getSelList() {
		List<Recipe> selList = new ArrayList<>();

		for(int i = 0; i < this.markedList.sizeAsynch(); i++) {
			selList.add(this.allList.get(this.markedList.getAsynch(i)));
		}
		Collections.sort(selList, new Comparator<Recipe>() {
			@Override
			public int compare(Recipe o1, Recipe o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		return selList;
	}

	/**
	 * Requires a non-null `menu`. It selects the Menu tab, snapshots the shopping list for reset,
	 * hands the menu to the upload bar and refills the shared recipe list before redrawing the
	 * visible right-hand tab.
	 */
	private void updateMenuPanels() {
		tabbedPane1.setSelectedComponent(this.menuScrollPane);
		this.origShoppingList = this.menu.getShoppingList().copy();
		this.uploadBar.setMenu(this.menu);
		this.editMenuCompPanel.display(this.menu);
		// update recipe lists
		this.menuList.clear();
		this.menuList.addAll(menu.getRecipes());
		this.updateSelectedTab2(true);
	}

	/**
	 * The model's modified flag is read before and written back after the forced refresh, so
	 * redrawing the list does not change whether the menu counts as modified.
	 */
	public void refreshShoppingListKeepModified() {
		boolean modified = this.model.isShoppingListModified();
		refreshShoppingList(true);
		this.model.setShoppingListModified(modified);
	}

	/**
	 * Refreshes the shopping list panel.
	 *
	 * @param updateState Update shopping list state before update
	 */
	public void refreshShoppingList(boolean updateState) {
		// Clearing the flag turns the following call into a forced redraw; with false the call
		// redraws only when the list is already out of date.
		if (updateState) {
			this.shoppingListUpdated = false;
		}
		this.refreshShoppingList();
	}

	/**
	 * Refreshes the shopping list panel.
	 */
	public void refreshShoppingList() {
		// Does nothing without a menu or when already up to date. The total cost is updated first,
		// and the controller is told to reset the current item because the panel's contents have
		// been replaced.
		if (this.shoppingListUpdated == false && this.menu != null) {
			this.refreshTotalCost();
			this.shoppingListPanel.display(this.menu.getShoppingList());
			this.shoppingScrollPane.revalidate();
			this.shoppingScrollPane.repaint();
			this.controller.handleResetCurrentItemInShoppingList();
			this.shoppingListUpdated = true;
		}
	}

	public void refreshTotalCost() {
		// In the free version the price label is hidden and left unchanged.
		if (!PropertiesBean.isFreeVersion()) {
			Double totalCosts = MenuTools.calculateTotalCosts(this.menu);
			if (totalCosts == null) {
				this.priceLabel.setText("-");
			} else {
				// The total is rounded to a whole number and followed by the menu's currency; for
				// example, 23.6 becomes "24" plus a space and the currency text. A null total
				// shows "-".
				this.priceLabel.setText(Math.round(totalCosts) + " " + this.menu.getCurrency());
			}
		}
	}

	/**
	 * Refreshes the summary panel
	 */
	public void refreshSummary() {
		// Redraws only when the flag is clear, then passes the summary's chart templates to the
		// upload bar so shared charts match what is shown.
		if (this.summaryUpdated == false) {
			this.summaryPanel.display(this.menu);
			this.uploadBar.setCharts(this.summaryPanel.getChartTemplates());
			this.summaryScrollPane.revalidate();
			this.summaryScrollPane.repaint();
			this.summaryUpdated = true;
		}
	}

	/**
	 * Refreshes the nutrients panel
	 */
	public void refreshNutrients() {
		// Redraws only when the flag is clear; the servings field and the menu change handlers
		// clear it.
		if (this.nutrientsUpdated == false) {
			this.nutrientsPanel.display(this.menu);
			this.nutrientsScrollPane.revalidate();
			this.nutrientsScrollPane.repaint();
			this.nutrientsUpdated = true;
		}
	}

	/**
	 * Empty categories are collected first and removed after the loop, because removing map
	 * entries while iterating `entrySet` would throw `ConcurrentModificationException`.
	 */
	public void cleanShoppingList() {
		Map<Integer, List<GroceryItemBean>> map = this.menu.getShoppingList().getGroceries();
		List<Integer> emptyKeys = new ArrayList<>();
		for(Map.Entry<Integer, List<GroceryItemBean>> entry : map.entrySet()) {
			List<GroceryItemBean> beans = entry.getValue();
			if (beans.isEmpty()) {
				emptyKeys.add(entry.getKey());
			}
		}
		for(Integer key: emptyKeys) {
			map.remove(key);
		}
	}

	/**
	 * Displays a single changed item and updates the total without touching `shoppingListUpdated`,
	 * so the next full refresh is still skipped while that flag is set.
	 */
	public void refreshShoppingList(GroceryItemBean item) {
		this.controller.handleResetCurrentItemInShoppingList();
		this.shoppingListPanel.display(item);
		this.refreshTotalCost();
		this.shoppingScrollPane.revalidate();
		this.shoppingScrollPane.repaint();
	}



	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		JPanel server_panel = new JPanel(new BorderLayout());

		// English names are used so that property keys built from them do not depend on the UI
		// language.
		weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();

		this.setLayout(new java.awt.BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder());
		JToolBar actualToolBar1 = new JToolBar();
		FlowLayout toolBarLayout = new FlowLayout(FlowLayout.LEADING);
		toolBarLayout.setHgap(0);
		toolBarLayout.setVgap(0);
		actualToolBar1.setLayout(toolBarLayout);
		actualToolBar1.setBorder(BorderFactory.createEmptyBorder());
		FlowLayout startFlowLayout = new FlowLayout(FlowLayout.LEADING);
		startFlowLayout.setHgap(0);
		this.startFromPanel = new JPanel(startFlowLayout);
		startFromPanel.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 0));
		startFromPanel.setOpaque(false);
		this.startFromLabel = new JLabel(lang.getString("Start_from"));
		startFromLabel.setFont(FONT);
		// The mnemonic is the first character of the translated label.
		startFromLabel.setDisplayedMnemonic(startFromLabel.getText().charAt(0));
		this.startFromList = new JComboBox<>();
		startFromList.setFont(FONT);
		startFromLabel.setLabelFor(startFromList);
		startFromPanel.add(startFromLabel);
		startFromPanel.add(startFromList);

		// The weekday items are filled before the listener is attached, so filling them does not
		// trigger `weeksListActionPerformed` and store a start day.
		this.updateWeeksList();
		startFromList.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (updateLang == false) {
					weeksListActionPerformed();
				}
			}});
		actualToolBar1.addSeparator();
		actualToolBar1.add(startFromPanel);
		actualToolBar1.addSeparator();
		this.showCostsCheckBox = new JCheckBox();
		// Each check box exists twice, once for the full panel and once for the small panel. Both
		// copies read the same property, and each handler sets both copies to the state of the
		// clicked one.
		this.showCostsCheckBox.setSelected(PropertiesBean.getProperty("raldafen.gui.shoppingList.showCosts", false));
		this.showCostsCheckBox.setFont(FONT);
		this.showCostsCheckBox.setBorder(BorderFactory.createEmptyBorder(1, 15, 1, 2));
		this.showCostsCheckBox.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showCostsActionPerformed(evt);
			}});
		this.showCostsCheckBox.setOpaque(false);
		this.showCostsCheckBox2 = new JCheckBox();
		this.showCostsCheckBox2.setSelected(PropertiesBean.getProperty("raldafen.gui.shoppingList.showCosts", false));
		this.showCostsCheckBox2.setFont(FONT);
		this.showCostsCheckBox2.setBorder(BorderFactory.createEmptyBorder(1, 15, 1, 2));
		this.showCostsCheckBox2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showCostsActionPerformed(evt);
			}});
		this.showCostsCheckBox2.setOpaque(false);
		this.addRegularPurchasesCheckBox = new JCheckBox();
		this.addRegularPurchasesCheckBox.setSelected(PropertiesBean.getProperty("raldafen.gui.shoppingList.addRegularPurchases", true));
		this.addRegularPurchasesCheckBox.setFont(FONT);
		this.addRegularPurchasesCheckBox.setBorder(BorderFactory.createEmptyBorder(1, 15, 1, 2));
		this.addRegularPurchasesCheckBox.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addRegularPurchasesActionPerformed(evt);
			}});
		this.addRegularPurchasesCheckBox.setOpaque(false);
		this.addRegularPurchasesCheckBox2 = new JCheckBox();
		this.addRegularPurchasesCheckBox2.setSelected(PropertiesBean.getProperty("raldafen.gui.shoppingList.addRegularPurchases", true));
		this.addRegularPurchasesCheckBox2.setFont(FONT);
		this.addRegularPurchasesCheckBox2.setBorder(BorderFactory.createEmptyBorder(1, 15, 1, 2));
		this.addRegularPurchasesCheckBox2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addRegularPurchasesActionPerformed(evt);
			}});
		this.addRegularPurchasesCheckBox2.setOpaque(false);
		// The full show panel stacks meals in a three-row grid and the small one uses a flow
		// layout; this order puts the full panel at index 0 of `showLabelList` and of each meal's
		// check box list.
		this.showPanel = createShowPanel(false);
		this.smallShowPanel = createShowPanel(true);
		this.groceryOptionsPanel = createGroceryOptionsPanel(false);
		// The cost box is added only in the full version and before the regular-purchases box, the
		// same position `updateToFullOrFreeVersion` inserts it at.
		if (!PropertiesBean.isFreeVersion()) {
			this.groceryOptionsPanel.add(showCostsCheckBox);
		}
		this.groceryOptionsPanel.add(addRegularPurchasesCheckBox);
		this.smallGroceryOptionsPanel = createGroceryOptionsPanel(true);
		if (!PropertiesBean.isFreeVersion()) {
			this.smallGroceryOptionsPanel.add(showCostsCheckBox2);
		}
		this.smallGroceryOptionsPanel.add(addRegularPurchasesCheckBox2);
		this.tabbedPane1 = new JTabbedPane();
		this.tabbedPane2 = new JTabbedPane();
		this.tabbedPane1.setFont(tabbedPane1.getFont().deriveFont(14f).deriveFont(Font.BOLD));
		// Derived from the first pane's font, which is already bold at 14 points, so both panes
		// use the same font.
		this.tabbedPane2.setFont(tabbedPane1.getFont().deriveFont(14f).deriveFont(Font.BOLD));
		// The same component class serves both tabs; the third argument selects the editable
		// variant for the edit tab.
		this.menuCompPanel = new MenuComponentPanel(this.gui, this, false);
		menuScrollPane = new JScrollPane(menuCompPanel);
		menuScrollPane.setViewportView(menuCompPanel);
		this.editMenuCompPanel = new MenuComponentPanel(this.gui, this, true);
		this.editMenuCompPanel.setPreferredSize(new Dimension(MENU_WIDTH, MENU_HEIGHT));
		editMenuScrollPane = new JScrollPane(editMenuCompPanel);
		editMenuScrollPane.setViewportView(editMenuCompPanel);
		this.menuParametersCompPanel = new MenuParametersPanel(this.gui, this);
		this.menuParametersCompPanel.setPreferredSize(new Dimension(600, 300));
		menuParametersScrollPane = new JScrollPane(menuParametersCompPanel);
		menuParametersScrollPane.setViewportView(menuParametersCompPanel);
		// Must run after both menu component panels exist, since it sets their preferred sizes.
		this.updateMenuDimensions();
		tabbedPane1.addTab(lang.getString("Menu"), menuScrollPane);
		tabbedPane1.addTab(lang.getString("Edit_menu"), editMenuScrollPane);
		// The parameters tab is added only in the full version; `updateLanguage` and
		// `updateToFullOrFreeVersion` rely on it being the third tab when present.
		if (!PropertiesBean.isFreeVersion()) {
			tabbedPane1.addTab(lang.getString("Menu_parameters"), menuParametersScrollPane);
		}
		// Shopping List Panel
		this.shoppingListTopPanel = new JPanel(new BorderLayout());
		this.shoppingListControlPanel = this.getShoppingListControlPanel();
		this.shoppingListTopPanel.add(shoppingListControlPanel, BorderLayout.SOUTH);
		this.shoppingScrollPane = new JScrollPane();
		this.shoppingListTopPanel.add(shoppingScrollPane, BorderLayout.CENTER);
		tabbedPane2.addTab(lang.getString("shopping_list"), shoppingListTopPanel);
		// Summary Panel
		this.summaryTopPanel = new JPanel(new BorderLayout());
		this.summaryTopPanel.add(this.getSummaryControlPanel(), BorderLayout.SOUTH);
		this.summaryScrollPane = new JScrollPane();
		this.summaryScrollPane.getVerticalScrollBar().setUnitIncrement(30);
		this.summaryTopPanel.add(summaryScrollPane, BorderLayout.CENTER);
		if (!PropertiesBean.isFreeVersion()) {
			tabbedPane2.addTab(lang.getString("summary"), summaryTopPanel);
		}
		// Nutrients Panel
		this.nutrientsTopPanel = new JPanel(new BorderLayout());
		this.nutrientsTopPanel.add(this.getNutrientsControlPanel(), BorderLayout.SOUTH);
		this.nutrientsScrollPane = new JScrollPane();
		this.nutrientsScrollPane.getVerticalScrollBar().setUnitIncrement(30);
		this.nutrientsTopPanel.add(nutrientsScrollPane, BorderLayout.CENTER);
		if (!PropertiesBean.isFreeVersion()) {
			tabbedPane2.addTab(lang.getString("Nutrients"), nutrientsTopPanel);
		}
		// Description Panel
		this.descDocList = new DescriptionDocListPanel();
		this.descScrollPane = new JScrollPane(this.descDocList);
		tabbedPane2.addTab(lang.getString("Description"), descScrollPane);
		// Selecting a tab runs the lazy refresh, so hidden tabs redraw only when the user opens
		// them.
		tabbedPane2.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ce2) {
				// refresh the selected tab if needed
				updateSelectedTab2(true);
			}});
		// The two tab panes are wrapped in public panels with small top borders.
		firstPanel = new JPanel(new BorderLayout());
		firstPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		firstPanel.add(tabbedPane1, BorderLayout.CENTER);
		secondPanel = new JPanel(new BorderLayout());
		secondPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
		secondPanel.add(tabbedPane2, BorderLayout.CENTER);
		this.add(server_panel, BorderLayout.CENTER);
	}

	/**
	 * Builds one show panel whose label text is filled later by `updateLanguage`; every call
	 * appends the label and one check box per meal to the shared lists.
	 */
	private JPanel createShowPanel(boolean isSimple) {
		FlowLayout showFlowLayout2 = new FlowLayout(FlowLayout.LEADING);
		showFlowLayout2.setHgap(0);
		showFlowLayout2.setVgap(0);
		JPanel showPanel = new JPanel(showFlowLayout2);
		JPanel meals = null;
		if (isSimple) {
			meals = new JPanel(new FlowLayout(FlowLayout.LEFT));
		} else {
			meals = new JPanel(new GridLayout(3, 1));
		}
		showPanel.setBorder(BorderFactory.createEmptyBorder());
		JLabel showLabel = new JLabel();
		showLabel.setFont(FONT);
		showLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		Border border = BorderFactory.createEmptyBorder(1, 2, 1, 2);
		showPanel.setOpaque(false);
		meals.setOpaque(false);
		showLabel.setOpaque(false);
		showPanel.add(showLabel);
		showPanel.add(meals);
		this.showLabelList.add(showLabel);
		for (final int meal : Meal.getMeals()) {
			final JCheckBox mealCheckBox = new JCheckBox();
			// Meals are selectable in the full version, and free meals in either version; other
			// meals are unchecked and disabled.
			if (!PropertiesBean.isFreeVersion() || Meal.isFreeMeal(meal)) {
				mealCheckBox.setSelected(PropertiesBean.getProperty(Meal.getPropertyByMeal(meal), Meal.getPropertyDefaultsByMeal(meal)));
				mealCheckBox.setEnabled(true);
			} else {
				mealCheckBox.setSelected(false);
				mealCheckBox.setEnabled(false);
			}
			mealCheckBox.setFont(FONT);
			mealCheckBox.setBorder(border);
			mealCheckBox.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					// The property is written before the menu is rebuilt from properties and
					// before `store` persists it; `menu` is read when the box is clicked, so the
					// current menu is updated, or nothing when there is none.
					PropertiesBean.setProperty(
						Meal.getPropertyByMeal(meal),
						mealCheckBox.isSelected());
					// update the menu from properties
					updateMenuFromProperties(menu);
					PropertiesBean.store();
					// refresh the menu
					refreshMeal();
					updateMenuDimensions();
				}});
			mealCheckBox.setOpaque(false);
			meals.add(mealCheckBox);
			this.mealsCheckBoxList.get(meal).add(mealCheckBox);
		}
		return showPanel;
	}

	private JPanel createGroceryOptionsPanel(boolean isSimple) {
		LayoutManager layout = null;
		// The small panel uses a flow layout; the full panel uses the version-dependent grid from
		// `getGroceryOptionsLayout`.
		if (isSimple) {
			layout = new FlowLayout(FlowLayout.LEFT);
		} else {
			layout = this.getGroceryOptionsLayout();
		}
		JPanel groceryPanel = new JPanel(layout);
		groceryPanel.setOpaque(false);
		return groceryPanel;
	}

	private LayoutManager getGroceryOptionsLayout() {
		// The free version shows only the regular-purchases box, so one row; the full version adds
		// the cost box, so two rows.
		if (PropertiesBean.isFreeVersion()) {
			return new GridLayout(1, 1);
		}
		return new GridLayout(2, 1);
	}

	private JPanel getShoppingListControlPanel() {
		JPanel shoppingListControlPanel = new JPanel(new BorderLayout());

		// Price Panel
		this.pricePanel = new JPanel(new BorderLayout());
		pricePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		shoppingListControlPanel.add(pricePanel, BorderLayout.NORTH);

		// Price label
		priceLabel = new JLabel();
		priceLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		priceLabel.setHorizontalAlignment(SwingConstants.LEFT);
		priceLabel.setFont(priceLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
		pricePanel.add(priceLabel, BorderLayout.CENTER);

		// Total cost label
		priceTextLabel = new JLabel();
		priceTextLabel.setBorder(BorderFactory.createEmptyBorder(6, 5, 5, 10));
		pricePanel.add(priceTextLabel, BorderLayout.WEST);

		// set priceLabel visible or not
		priceLabel.setVisible(!PropertiesBean.isFreeVersion());
		priceTextLabel.setVisible(!PropertiesBean.isFreeVersion());

		// Settings button
		this.settingsButton = new javax.swing.JButton();
		settingsButton.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		settingsButton.setContentAreaFilled(false);
		settingsButton.setIcon(FrameTools.getImageIcon("Settings.png", 16));
		// The flat button paints its background only while the pointer is over it.
		settingsButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				settingsButton.setContentAreaFilled(true);
			}
			@Override
			public void mouseExited(MouseEvent e) {
				settingsButton.setContentAreaFilled(false);
			}
		});
		settingsButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				settingsButtonActionPerformed(evt);
			}});
		pricePanel.add(settingsButton, BorderLayout.EAST);

		JPanel actualToolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Servings panel
		float preset = PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
		this.servLabel = new JLabel();
		servTextField = new JTextField();
		// show whole numbers without decimal part
		if ((int) preset == preset) {
			servTextField.setText(String.valueOf((int) preset));
		} else {
			servTextField.setText(String.valueOf(preset));
		}
		// The listener is attached after the initial text is set, so filling the field does not
		// store properties or refresh; afterwards every keystroke re-parses the text.
		servTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent de) {
				servTextUpdateDocumentPerformed(de);
			}
			@Override
			public void removeUpdate(DocumentEvent de) {
				servTextUpdateDocumentPerformed(de);
			}
			@Override
			public void changedUpdate(DocumentEvent de) {
				servTextUpdateDocumentPerformed(de);
			}});
		servTextField.setColumns(2);
		FrameTools.addCopyPaste(servTextField);
		actualToolBar.add(servLabel);
		actualToolBar.add(servTextField);

		this.showInLabel = new JLabel();
		showInLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		showInList = new JComboBox<>();
		showInList.setFont(FONT);
		showInLabel.setLabelFor(showInList);
		// Skipped during a language update, when the items are being rebuilt.
		showInList.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (updateLang == false) {
					showInListActionPerformed();
				}
			}});
		actualToolBar.add(showInLabel);
		actualToolBar.add(showInList);
		shoppingListControlPanel.add(actualToolBar, BorderLayout.WEST);

		FlowLayout rightFlowLayout2 = new FlowLayout(FlowLayout.RIGHT);
		rightFlowLayout2.setHgap(0);
		rightFlowLayout2.setVgap(0);
		// With default constraints, `GridBagLayout` centres the button row vertically on the right
		// side.
		JPanel rightPanel = new JPanel(new GridBagLayout());
		GridBagConstraints rightConstraints = new GridBagConstraints();
		actualToolBar = new JPanel(rightFlowLayout2);
		// Add the Content to the right panel and the right panel to the control panel
		rightPanel.add(actualToolBar, rightConstraints);
		Border buttonBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		addButton = new JButton();
		addButton.setBorder(buttonBorder);
		addButton.setContentAreaFilled(false);
		addButton.setIcon(FrameTools.getImageIcon("Add.png", IMG_SIZE));
		addButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				addButton.setContentAreaFilled(true);
			}
			@Override
			public void mouseExited(MouseEvent e) {
				addButton.setContentAreaFilled(false);
			}
		});
		addButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addButtonActionPerformed(evt);
			}});
		actualToolBar.add(addButton);
		removeButton = new JButton();
		removeButton.setBorder(buttonBorder);
		removeButton.setContentAreaFilled(false);
		removeButton.setIcon(FrameTools.getImageIcon("Delete.png", IMG_SIZE));
		removeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				removeButton.setContentAreaFilled(true);
			}
			@Override
			public void mouseExited(MouseEvent e) {
				removeButton.setContentAreaFilled(false);
			}
		});
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}});
		actualToolBar.add(removeButton);
		// space
		JLabel space = new JLabel();
		space.setPreferredSize(new Dimension(10,10));
		actualToolBar.add(space);
		// The reset button gets no icon; its text and tooltip come from `updateLanguage`.
		this.resetShoppingListButton = new JButton();
		resetShoppingListButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				resetShoppingListButtonActionPerformed(ae);
			}});
		actualToolBar.add(resetShoppingListButton);

		actualToolBar.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		shoppingListControlPanel.add(rightPanel, BorderLayout.EAST);
		return shoppingListControlPanel;
	}

	private JPanel getSummaryControlPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		// Servings panel
		JPanel servingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Summary servings default to 2, separate from the shopping list's 4 and stored under
		// their own key.
		float preset = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
		this.summaryServLabel = new JLabel();
		summaryServTextField = new JTextField();
		// show whole numbers without decimal part
		if ((int) preset == preset) {
			summaryServTextField.setText(String.valueOf((int) preset));
		} else {
			summaryServTextField.setText(String.valueOf(preset));
		}
		summaryServTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent de) {
				summaryServTextUpdateDocumentPerformed(de);
			}
			@Override
			public void removeUpdate(DocumentEvent de) {
				summaryServTextUpdateDocumentPerformed(de);
			}
			@Override
			public void changedUpdate(DocumentEvent de) {
				summaryServTextUpdateDocumentPerformed(de);
			}});
		summaryServTextField.setColumns(2);
		FrameTools.addCopyPaste(summaryServTextField);
		servingsPanel.add(summaryServLabel);
		servingsPanel.add(summaryServTextField);
		panel.add(servingsPanel, BorderLayout.WEST);
		return panel;
	}

	private JPanel getNutrientsControlPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		// Servings panel
		JPanel servingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Nutrients servings default to 2 and are stored under their own key, so the summary and
		// nutrients views can show different serving counts.
		float preset = PropertiesBean.getProperty("raldafen.gui.nutrients.servings", 2f);
		this.nutrientsServLabel = new JLabel();
		nutrientsServTextField = new JTextField();
		// show whole numbers without decimal part
		if ((int) preset == preset) {
			nutrientsServTextField.setText(String.valueOf((int) preset));
		} else {
			nutrientsServTextField.setText(String.valueOf(preset));
		}
		nutrientsServTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent de) {
				nutrientsServTextUpdateDocumentPerformed(de);
			}
			@Override
			public void removeUpdate(DocumentEvent de) {
				nutrientsServTextUpdateDocumentPerformed(de);
			}
			@Override
			public void changedUpdate(DocumentEvent de) {
				nutrientsServTextUpdateDocumentPerformed(de);
			}});
		nutrientsServTextField.setColumns(2);
		FrameTools.addCopyPaste(nutrientsServTextField);
		servingsPanel.add(nutrientsServLabel);
		servingsPanel.add(nutrientsServTextField);
		panel.add(servingsPanel, BorderLayout.WEST);
		return panel;
	}


	public void printButtonActionPerformed(ActionEvent evt) {
		// The print dialog must have been set through `setPrintDialog`.
		this.printDialog.display(null);
	}

	public void shareButtonActionPerformed(ActionEvent evt) {
		// The share dialog must have been set through `setShareDialog`.
		this.shareDialog.display(null);
	}

	public void showInListActionPerformed() {
		String show;
		// Index 0 maps to "Gram" and 1 to "Oz"; any other index, such as -1 when the combo is
		// empty, falls back to `RecipeTools.getDefaultUnit`.
		switch (showInList.getSelectedIndex()) {
		case 0:
			show = "Gram";
			break;
		case 1:
			show = "Oz";
			break;
		default:
			show = RecipeTools.getDefaultUnit();
		}
		PropertiesBean.setProperty("raldafen.default.unit", show);
		PropertiesBean.store();
		// The shopping list is redrawn in the new unit while its modified flag is kept.
		this.refreshShoppingListKeepModified();
	}

	/**
	 * Print the first selected element of the menu to the printer.
	 */
	private void printMenu() {
		// Only one view is printed: the first enabled of menu, summary, description and shopping
		// list, in that order. For example, with menu off and both summary and shopping list on,
		// only the summary is printed.
		boolean printMenu = PropertiesBean.getProperty("raldafen.gui.menu.printMenu", true);
		boolean printSummary = PropertiesBean.getProperty("raldafen.gui.menu.printSummary", false);
		boolean printDescription = PropertiesBean.getProperty("raldafen.gui.menu.printDescription", false);
		boolean printShoppingList = PropertiesBean.getProperty("raldafen.gui.menu.printShoppingList", false);

		// All printable tabs are brought up to date first, so the chosen component has current
		// contents even when it is not visible.
		this.updateAllTabs();
		boolean success = false;
		try {
			JPanel component = null;
			String header = null;
			if (printMenu) {
				this.tabbedPane1.setSelectedIndex(tabbedPane1.indexOfTab(lang.getString("Menu")));
				// The menu panel is sized to its preferred size so it can be printed at full
				// height even when it is not laid out on screen.
				this.menuCompPanel.setSize(this.menuCompPanel.getPreferredSize());
				component = this.menuCompPanel;
				header = lang.getString("Menu");
			} else if (printSummary) {
				this.tabbedPane2.setSelectedIndex(tabbedPane2.indexOfTab(lang.getString("summary")));
				component = this.summaryPanel;
				// The servings property is a float, so the header shows it with a decimal part,
				// for example "2.0".
				header = lang.getString("summary") + "\n" + lang.getString("Serves") + ": " + PropertiesBean.getProperty("raldafen.gui.summary.servings", 2f);
				// wait up to 10 seconds for the summary to be updated
				for (int i = 0; i < 10 && !this.summaryPanel.isUpdated(); i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// do nothing
					}
				}
			} else if (printDescription) {
				this.tabbedPane2.setSelectedIndex(tabbedPane2.indexOfTab(lang.getString("Description")));
				this.descDocList.display(this.menuList);
				component = this.descDocList;
				header = null;
			} else if (printShoppingList) {
				this.tabbedPane2.setSelectedIndex(tabbedPane2.indexOfTab(lang.getString("shopping_list")));
				component = this.shoppingListPanel;
				header = lang.getString("shopping_list") + "\n" + lang.getString("Serves") + ": " + PropertiesBean.getProperty("raldafen.gui.shoppingList.servings", 4f);
			}
			// If no option is enabled nothing is printed and "not printed" is logged. A print
			// RaldaFenException is logged the same way.
			if (component != null) {
				DataTools.printComponent(component, header);
				success = true;
			}
		} catch (RaldaFenException e) {
			// do nothing here
		}
		// A print `RaldaFenException` leaves `success` false, so it is logged the same way as
		// having nothing to print.
		if (success) {
			this.logger.info(lang.getString("Menu_printed"));
		} else {
			this.logger.info(lang.getString("Menu_not_printed"));
		}
	}

	public void showCostsActionPerformed(java.awt.event.ActionEvent evt) {
		// The clicked box may be either copy; after storing its state, both copies are set to
		// match it.
		JCheckBox checkBox = (JCheckBox) evt.getSource();
		PropertiesBean.setProperty("raldafen.gui.shoppingList.showCosts", checkBox.isSelected());
		PropertiesBean.store();
		this.shoppingListUpdated = false;
		// The panel's own modified flag is saved and restored around the forced redraw, so
		// toggling costs does not mark the list as edited.
		boolean modified = this.shoppingListPanel.isModified();
		this.refreshShoppingList();
		this.shoppingListPanel.setModified(modified);
		this.showCostsCheckBox.setSelected(checkBox.isSelected());
		this.showCostsCheckBox2.setSelected(checkBox.isSelected());
	}

	public void addRegularPurchasesActionPerformed(java.awt.event.ActionEvent evt) {
		JCheckBox checkBox = (JCheckBox) evt.getSource();
		PropertiesBean.setProperty("raldafen.gui.shoppingList.addRegularPurchases", checkBox.isSelected());
		PropertiesBean.store();
		// add/remove regular purchases
		if (checkBox.isSelected()) {
			MenuTools.removeGroceries(this.menu.getShoppingList(), this.model.getRegularPurchases());
			MenuTools.addGroceries(this.menu.getShoppingList(), this.model.getRegularPurchases());
		} else {
			MenuTools.removeGroceries(this.menu.getShoppingList(), this.model.getRegularPurchases());
		}
		this.forceUpdateShoppingList();
		this.addRegularPurchasesCheckBox.setSelected(checkBox.isSelected());
		this.addRegularPurchasesCheckBox2.setSelected(checkBox.isSelected());
	}

	/**
	 * Redraws the shopping list even when it is up to date, while keeping the panel's modified
	 * flag.
	 */
	public void forceUpdateShoppingList() {
		this.shoppingListUpdated = false;
		boolean modified = this.shoppingListPanel.isModified();
		this.refreshShoppingList();
		this.shoppingListPanel.setModified(modified);
	}

	public void renewButtonActionPerformed(java.awt.event.ActionEvent evt, boolean reset) {
		// All lazy views are marked stale before regenerating; `reset` is passed through as
		// `keepExisting`.
		this.shoppingListUpdated = false;
		this.summaryUpdated = false;
		this.nutrientsUpdated = false;
		this.descriptionUpdated = false;
		// make new menu
		this.refreshMenu(reset);
		// refresh menu tab
		this.refreshMenuTab();
	}

	public void refreshSingleRecipe() {
		// Stops when `FrameTools.canRefreshShoppingList` returns false for the panel's modified
		// state; otherwise the controller handles replacing a single recipe.
		if (!FrameTools.canRefreshShoppingList(this.shoppingListPanel.isModified())) {
			return;
		}
		this.controller.handleRefreshSingleRecipeMenuGesture();
	}

	/**
	 * Handles resetting the menu.
	 *
	 * @param evt	the Action Event
	 */
	public void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Checked before any property is reset, so a refusal leaves the menu properties untouched.
		if (!FrameTools.canRefreshShoppingList(this.shoppingListPanel.isModified())) {
			return;
		}
		// The properties are reset first; the controller and `updateMenuFromProperties` then read
		// the reset values.
		PropertiesBean.resetMenuProperties();
		// Update menu parameters
		this.controller.handleUpdateMenuProperties();
		// Update menu
		this.updateMenuFromProperties(this.menu);
		// Gaps left after applying the properties are filled with default entries. Before the first
		// menu there is none to fill.
		if (this.menu != null) {
			this.menu.fillRestWithDefaultValues();
		}
		// Update components
		this.updateWeeksListActionPerformed();
		this.updateShowCheckBoxes();
		this.updateMenuDimensions();
		// The controller receives the reset menu before both menu views redraw it; the menu may be
		// null here when none has been generated.
		this.controller.handleMenuCreated(this.menu);
		this.editMenuCompPanel.display(this.menu);
		this.menuCompPanel.display(this.menu);
		// tell components that menu needs to refreshed
		this.shoppingListUpdated = false;
		this.summaryUpdated = false;
		this.descriptionUpdated = false;

		this.refresh();
		this.updateSelectedTab2(true);
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// generate menu
		this.controller.handleGenerateMenuGesture(null);
	}

	/**
	 * Notify about changed start of weeks menu
	 */
	private void weeksListActionPerformed() {
		// store startweeks value
		PropertiesBean.setProperty("raldafen.startWeek", String.valueOf(this.startFromList.getSelectedIndex()));
		PropertiesBean.store();
		if (this.menu != null) {
			this.menu.setStartFrom(this.startFromList.getSelectedIndex());
		}
		// update menu panel
		this.updateMenuComponents();
	}

	public void setStartFrom(int startAt) {
		// Setting the index fires the combo's action listener, which, outside a language update,
		// stores the start day and updates the menu components.
		this.startFromList.setSelectedIndex(startAt);
	}

	/**
	 * Selects the start weekday stored in the properties
	 */
	private void updateWeeksListActionPerformed() {
		// set the items from properties
		int startWeek = PropertiesBean.getProperty("raldafen.startWeek", 0);
		this.startFromList.setSelectedIndex(startWeek);
	}

	/**
	 * Adjust number of servings for shopping list
	 *
	 * @param evt	the document event
	 */
	private void servTextUpdateDocumentPerformed(DocumentEvent evt) {
		Float servings = null;
		try {
			// Any text `Float.valueOf` rejects, such as an empty field or "2,5", turns the label
			// red and stores nothing; "2.5" is stored and the list is redrawn with its modified
			// flag kept.
			servings = Float.valueOf(this.servTextField.getText());
		} catch (Exception e) {
			servings = null;
		}
		if (servings == null) {
			this.servLabel.setForeground(UIManager.getColor("redText"));
		} else {
			this.servLabel.setForeground(UIManager.getColor("Label.foreground"));
			PropertiesBean.setProperty("raldafen.gui.shoppingList.servings", servings.floatValue());
			PropertiesBean.store();
			boolean modified = this.shoppingListPanel.isModified();
			this.shoppingListUpdated = false;
			this.refreshShoppingList();
			this.shoppingListPanel.setModified(modified);
		}
	}

	/**
	 * Adjust number of servings for summary
	 *
	 * @param evt	the document event
	 */
	private void summaryServTextUpdateDocumentPerformed(DocumentEvent evt) {
		Float servings = null;
		try {
			// Follows the same parse rule as the shopping list field, but invalid text leaves the
			// stored value and the summary unchanged until the text parses again.
			servings = Float.valueOf(this.summaryServTextField.getText());
		} catch (Exception e) {
			servings = null;
		}
		if (servings == null) {
			this.summaryServLabel.setForeground(UIManager.getColor("redText"));
		} else {
			this.summaryServLabel.setForeground(UIManager.getColor("Label.foreground"));
			PropertiesBean.setProperty("raldafen.gui.summary.servings", servings.floatValue());
			PropertiesBean.store();
			this.summaryUpdated = false;
			this.refreshSummary();
		}
	}

	/**
	 * Adjust number of servings for nutrients
	 *
	 * @param evt	the document event
	 */
	private void nutrientsServTextUpdateDocumentPerformed(DocumentEvent evt) {
		Float servings = null;
		try {
			// Follows the same parse rule; a valid value is stored, the nutrients flag is cleared
			// and the view is redrawn immediately, even when its tab is hidden.
			servings = Float.valueOf(this.nutrientsServTextField.getText());
		} catch (Exception e) {
			servings = null;
		}
		if (servings == null) {
			this.nutrientsServLabel.setForeground(UIManager.getColor("redText"));
		} else {
			this.nutrientsServLabel.setForeground(UIManager.getColor("Label.foreground"));
			PropertiesBean.setProperty("raldafen.gui.nutrients.servings", servings.floatValue());
			PropertiesBean.store();
			this.nutrientsUpdated = false;
			this.refreshNutrients();
		}
	}

	/**
	 * Resets Shopping List to original instance without any modifications
	 *
	 * @param evt	the Action Event
	 */
	private void resetShoppingListButtonActionPerformed(ActionEvent evt) {
		// A copy of the snapshot is installed, so edits after the reset do not alter the snapshot
		// and the reset can be repeated; a menu must exist.
		this.menu.setShoppingList(this.origShoppingList.copy());
		this.shoppingListUpdated = false;
		this.refreshShoppingList();
	}

	/**
	 * Add button for shopping list
	 *
	 * @param evt	the Action Event
	 */
	private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// add new grocery
		this.controller.handleChangeGroceryItem(new GroceryItemBean());
	}

	private void settingsButtonActionPerformed(ActionEvent evt) {
		this.controller.handleOpenSettingsGesture();
	}

	private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// remove selected groceries
		Map<Integer, List<GroceryItemBean>> map = this.menu.getShoppingList().getGroceries();
		List<GroceryItemBean> list = null;
		List<Integer> emptyKeys = new ArrayList<>();

		for (Map.Entry<Integer, List<GroceryItemBean>> entry : map.entrySet()) {
			list = entry.getValue();
			List<GroceryItemBean> selectedItems = new ArrayList<>();
			for (GroceryItemBean bean : list) {
				if (bean.getSelected()) {
					selectedItems.add(bean);
				}
			}
			for (GroceryItemBean bean : selectedItems) {
				list.remove(bean);
			}
			if (list.isEmpty()) {
				emptyKeys.add(entry.getKey());
			}
		}
		// Empty categories are removed after the map iteration ends, for the same reason.
		for(Integer key: emptyKeys) {
			map.remove(key);
		}

		// update panel and set modified status
		this.shoppingListUpdated = false;
		this.refreshShoppingList();
		// Removing items counts as an edit, so both the panel and the controller are marked
		// modified after the redraw.
		this.shoppingListPanel.setModified(true);
		this.controller.handleShoppingListModified(true);
	}

	private void updateWeeksList() {
		// The current index is kept across the rebuild; it is -1 on the first call from
		// `initComponents`, when the combo is still empty.
		int selectedIndex = startFromList.getSelectedIndex();
		startFromList.removeAllItems();
		int weekday = 0;
		for (int i = 0; i < 7; i++) {
			switch (i) {
			case 0:
				weekday = Calendar.MONDAY;
				break;
			case 1:
				weekday = Calendar.TUESDAY;
				break;
			case 2:
				weekday = Calendar.WEDNESDAY;
				break;
			case 3:
				weekday = Calendar.THURSDAY;
				break;
			case 4:
				weekday = Calendar.FRIDAY;
				break;
			case 5:
				weekday = Calendar.SATURDAY;
				break;
			case 6:
				weekday = Calendar.SUNDAY;
				break;
			}
			// Items run from Monday to Sunday, each looked up by its `Calendar` constant; Monday,
			// constant 2, uses key "weekday_2".
			startFromList.addItem(lang.getString("weekday_" + weekday));
		}
		if (selectedIndex >= 0) {
			startFromList.setSelectedIndex(selectedIndex);
		} else {
			// On the first build there is no previous index, so Monday is selected.
			startFromList.setSelectedItem(lang.getString("weekday_" + Calendar.MONDAY));
		}
	}

	/**
	 * The result has three fixed entries, then `Recipe.REPEATS` repeat entries whose icons are
	 * numbered 1 to `REPEATS`, then the recipes, so recipe k sits at index 3 + `REPEATS` + k.
	 */
	private void updateRecipes(List<Recipe> recipes) {
		/* Pre-size the lists to avoid reallocations.
		 * Sequence: "Random", "Eat out", "Left over", 15x"Repeat", recipes
		 */
		this.selIds = new ArrayList<>(recipes.size() + 1 + 1 + Recipe.REPEATS);
		this.rIcons = new ArrayList<>(recipes.size() + 1 + 1 + Recipe.REPEATS);

		this.selIds.add(lang.getString("Random"));
		this.rIcons.add(Recipe.getRandomIcon(MENU_IMAGE_SIZE, MENU_IMAGE_SIZE));
		this.selIds.add(lang.getString("Eat_out"));
		this.rIcons.add(Recipe.getSmallEatOutIcon());
		this.selIds.add(lang.getString("Left_over"));
		this.rIcons.add(Recipe.getSmallLeftOverIcon());
		for (int i = 0; i < Recipe.REPEATS; i++) {
			this.selIds.add(lang.getString("Repeat"));
			this.rIcons.add(Recipe.getRepeatIcon(i + 1, MENU_IMAGE_SIZE, MENU_IMAGE_SIZE));
		}

		for (Recipe recipe : recipes) {
			this.selIds.add(recipe.getName());
			this.rIcons.add(recipe.getSmallIconContent());
		}
	}

	/**
	 * Refreshes the selected tab if not already refreshed
	 */
	private void updateSelectedTab2(boolean toTop) {
		// The selected tab is identified by its translated title, so this must run with titles and
		// `lang` from the same bundle.
		String title = tabbedPane2.getTitleAt(tabbedPane2.getSelectedIndex());

		if (title.equalsIgnoreCase(lang.getString("shopping_list"))) {
			this.refreshShoppingList();
			// Opening the shopping list also hands the upload bar chart templates built for the
			// current menu.
			this.uploadBar.setCharts(this.summaryPanel.getUpdatedChartTemplates(this.menu));
		} else if (title.equalsIgnoreCase(lang.getString("Description"))) {
			// When scrolling to the top, the scroll pane is hidden, reset to the top and shown
			// again; the three `invokeLater` tasks run in that order after the current event, once
			// the new contents have been laid out.
			if (toTop) {
				SwingUtilities.invokeLater(
					new Runnable() {
						@Override
						public void run() {
							// hide while scrolling to the top
							descScrollPane.setVisible(false);
						}});
			}
			// The description contents are rebuilt only when stale, but the scroll reset runs on
			// every visit.
			if (this.descriptionUpdated == false) {
				this.descDocList.display(this.menuList);
				this.descriptionUpdated = true;
			}
			// scroll to the top after the content has been laid out
			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						descScrollPane.getVerticalScrollBar().setValue(0);
					}});
			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						// show again
						if (toTop) {
							descScrollPane.setVisible(true);
						}
					}});
		} else if (title.equalsIgnoreCase(lang.getString("summary"))) {
			this.refreshSummary();
		} else if (title.equalsIgnoreCase(lang.getString("Nutrients"))) {
			this.refreshNutrients();
		}
	}

	private void updateAllTabs() {
		// Fills the description list unless the first pane's selected tab is titled Description,
		// then refreshes the shopping list and summary, each only if its flag is clear;
		// `printMenu` calls this before printing.
		if (tabbedPane1.getTitleAt(tabbedPane1.getSelectedIndex()).equalsIgnoreCase(lang.getString("Description")) == false) {
			this.descDocList.display(this.menuList);
		}
		this.refreshShoppingList();
		this.refreshSummary();
	}

	/**
	 * Refresh the recipe codes in the menu and update the whole menu.
	 * Forcing a complete refresh.
	 */
	public void refreshMeal() {
		// Without a menu, only the menu properties are updated. Otherwise the method stops unless
		// `FrameTools.canRefreshShoppingList` allows discarding edits; it then marks every view
		// stale, rebuilds the recipe list from the model and notifies the controller.
		if (this.menu == null) {
			// update menu properties
			this.controller.handleUpdateMenuProperties();
		} else {
			if (!FrameTools.canRefreshShoppingList(this.model.isShoppingListModified())) {
				return;
			}
			this.shoppingListUpdated = false;
			this.summaryUpdated = false;
			this.nutrientsUpdated = false;
			this.descriptionUpdated = false;

			// refresh the recipes of the menu
			this.menu.refreshRecipeList(this.model);
			this.controller.handleUpdateMenuProperties();
			this.controller.handleMenuUpdated(this.menu);
		}
		this.refresh();
	}

	/**
	 * Regenerates the menu from the properties.
	 */
	public void refreshMealFromProps() {
		// update the show checkboxes
		this.updateShowCheckBoxes();
		// The show check boxes are synced from properties before the menu is regenerated from
		// scratch, since `false` does not keep existing entries.
		this.shoppingListUpdated = false;
		this.summaryUpdated = false;
		this.descriptionUpdated = false;
		this.refreshMenu(false);
		this.refresh();
	}

	private void enableAllShowCheckBoxes(boolean enabled) {
		// Uses the first meal's list for the panel count, which holds because each show panel adds
		// one check box to every meal list. Free meals stay enabled even when `enabled` is false.
		for (int i = 0; i < this.mealsCheckBoxList.get(0).size(); i++) {
			for (int meal : Meal.getMeals()) {
				this.mealsCheckBoxList.get(meal).get(i).setEnabled(enabled || Meal.isFreeMeal(meal));
			}
		}
	}

	/**
	 * Applies the same availability rule as `createShowPanel` to every copy of every meal check
	 * box, using the stored properties.
	 */
	private void updateShowCheckBoxes() {
		for (int i = 0; i < this.mealsCheckBoxList.get(0).size(); i++) {
			for (int meal : Meal.getMeals()) {
				JCheckBox mealCheckBox = this.mealsCheckBoxList.get(meal).get(i);
				if (!PropertiesBean.isFreeVersion() || Meal.isFreeMeal(meal)) {
					mealCheckBox.setSelected(PropertiesBean.getProperty(Meal.getPropertyByMeal(meal), Meal.getPropertyDefaultsByMeal(meal)));
					mealCheckBox.setEnabled(true);
				} else {
					mealCheckBox.setSelected(false);
					mealCheckBox.setEnabled(false);
				}
			}
		}
	}

	private void saveMenuAndShoppingList() {
		byte[] byteDb;
		Object result;
		// The default file name is "menu_" plus today's date in the default locale's medium
		// format, plus ".db".
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String str = formatter.format(new Date());

		try {
			byteDb = (byte[]) DatabaseFactory.createDatabase("menu", DatabaseFactory.createMenu(this.menu));
			result = DataTools.saveTextToFile(this, "menu_" + str + ".db", byteDb, "db", lang.getString("Save_Menu_As"), false);
			// A non-null result means the file was written, so the shopping list no longer counts
			// as modified; a cancelled dialog leaves the flag as it was.
			if (result != null) {
				// menu has been saved. Reset modified status.
				this.shoppingListPanel.setModified(false);
			}
		} catch (WrongDataFormatException e) {
			this.controller.showException(e);
		}
	}

	private void openMenuAndShoppingList() {
		FileContents fc;

		try {
			fc = DataTools.openFile(this, "menu.db", new String[]{"db"}, lang.getString("Open_Menu"), PropertiesBean.OPEN_SAVE_PATH);
			// A null result means the user cancelled the dialog, so the current menu is left
			// untouched.
			if (fc == null) {
				return;
			}
			Object obj = DatabaseTools.getMenuDb(DatabaseFactory.createDatabase("menu", fc.getInputStream(), true));
			// The opened data replaces `menu`, may update the stored properties, and has its
			// remaining gaps filled with defaults before the controller sees it.
			this.menu = DatabaseFactory.createMenuAndUpdateProperties(this.menu, obj);
			this.menu.fillRestWithDefaultValues();
			this.controller.handleMenuCreated(this.menu);
			// update shopping list
			MenuTools.updateShoppingList(this.menu);
			// check if it is a free version and corresponding meals
			if (PropertiesBean.isFreeVersion() && (this.menu.hasSeveralOrZeroRecipes() || this.menu.hasMealsForFullVersion())) {
				FrameTools.showWarning(lang.getString("Several_recipes_in_menu_warning"));
			}
			this.editMenuCompPanel.display(this.menu);
			// update panel
			this.menuCompPanel.display(this.menu);
			this.updateWeeksListActionPerformed();
			this.updateShowCheckBoxes();
			// force update
			this.shoppingListUpdated = false;
			this.summaryUpdated = false;
			this.nutrientsUpdated = false;
			this.descriptionUpdated = false;
			this.updateMenuDimensions();

			// The shopping list snapshot is taken here, after `MenuTools.updateShoppingList`, so a
			// later reset returns to the list as opened.
			this.updateMenuPanels();
			this.refresh();
		} catch (WrongDataFormatException e) {
			this.controller.showException(e);
		} catch (IOException ioe) {
			this.controller.showException(ioe);
		}
	}

	/**
	 * Update menu parameters from properties
	 */
	private void updateMenuFromProperties(Menu menu) {
		// Does nothing without a menu. For each of the 7 days and each meal, the old codes are
		// cleared and rebuilt from the stored recipe count and codes, so the menu's slots match
		// the properties exactly.
		if (menu == null) {
			return;
		}
		int[] meals = Meal.getMeals();
		Menu.MealCode mCode = null;
		String str = null;
		// update weekdays
		for (int i = 0; i < 7; i++) {
			// `MenuTools.getWeekDay` maps the loop index to a day index, which is used both for
			// the menu and to pick the English name in `weekdays`.
			int newDay = MenuTools.getWeekDay(i);
			// update meals
			for (int meal : meals) {
				// clear the old codes
				menu.clearCode(newDay, meal);
				// update codes
				int meals2d = PropertiesBean.getRecipeCount(this.weekdays[newDay], meal);
				for (int j = 0; j < meals2d; j++) {
					// get the code
					str = PropertiesBean.getRecipeCode(this.weekdays[newDay], meal, j, "No food");
					// A missing code defaults to "No food" and becomes eat-out. "RepeatN" becomes
					// a repeat of N, for example "Repeat3" gives 3; the suffix must be a plain
					// integer, or `Integer.valueOf` throws `NumberFormatException`. Any other text
					// is taken as a recipe value.
					if (str.equals("No food")) {
						mCode = Menu.MealCode.EAT_OUT;
					} else if (str.equals("Left over")) {
						mCode = Menu.MealCode.LEFT_OVER;
					} else if (str.equals("Random")) {
						mCode = Menu.MealCode.RANDOM;
					} else if (str.startsWith("Repeat")) {
						mCode = Menu.MealCode.REPEAT;
						mCode.setRepeat(Integer.valueOf(str.substring("Repeat".length(), str.length())));
					} else {
						mCode = Menu.MealCode.RECIPE;
						mCode.setValue(str);
					}
					menu.addRecipeCode(newDay, mCode, meal);
					// When the menu has fewer recipe slots than codes, an empty slot is appended
					// so that every code has a slot.
					if (menu.getSize(newDay, meal) <= j) {
						menu.addRecipe(newDay, null, meal);
					}
				}
				// delete values outside code range
				int size = menu.getSize(newDay, meal);
				// remove the rest
				for(int j = meals2d; j < size; j++) {
					menu.removeRecipe(newDay, meal, meals2d);
				}
			}
		}
	}


	/**
	 * Updates current menu to reflect changed values from properties
	 */
	public void updateMenuComponents() {
		// Both menu views are told to rebuild their content, the tabs are redrawn, and the summary
		// is marked stale because the start day or meal layout changed.
		this.menuCompPanel.setUpdateMenuContent(true);
		this.editMenuCompPanel.setUpdateMenuContent(true);
		this.refresh();
		// force update
		this.summaryUpdated = false;
		this.updateSelectedTab2(true);
	}

	/**
	 * Updates dimensions of menu component
	 */
	public void updateMenuDimensions() {
		// Both views get the same height, which depends on how many meals are available.
		menuCompPanel.setPreferredSize(new Dimension(MENU_WIDTH, getMenuHeight()));
		editMenuCompPanel.setPreferredSize(new Dimension(MENU_WIDTH, getMenuHeight()));
	}

	/**
	 * Returns the preferred height of the menu components
	 */
	public int getMenuHeight() {
		// Two rows of `MEAL_HEIGHT` per available meal plus 100; for example, 6 meals give
		// 115*6*2+100 = 1480.
		return (MEAL_HEIGHT * Meal.getAvailableMeals().length * 2) + 100;
	}
}
