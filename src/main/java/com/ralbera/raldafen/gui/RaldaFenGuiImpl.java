/*
 * Builds and runs the application's main Swing window: the menu bar, the navigation bar, the
 * per-task toolbar, the main area and about a dozen dialogs that wrap the sub-panels. The
 * constructor creates every component in initComponents and then gathers the sub-panels into the
 * panels list and the dialogs into the dialogs list. Model and controller registration, language,
 * colors, layout and version changes then reach all of them through those lists. The controller
 * talks back only through display(Object), which branches on the payload type and, for
 * RaldaFenEvent, on the event kind. User gestures go from listeners to controller methods, with
 * canChangeCookbook guarding unsaved cookbook changes. The task field, the shared recipe lists and
 * the PropertiesBean settings are the state that ties these paths together.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.bean.User;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ModelImpl;
import com.ralbera.raldafen.core.NotEnoughRecipesException;
import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.GoogleSearch;
import com.ralbera.raldafen.tools.MenuTools;
import com.ralbera.raldafen.tools.RecipeTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.progx.collage.dnd.GhostGlassPane;

/**
 * Single top-level frame of the GUI. It implements RaldaFenGui so the controller can drive it
 * through display and the register and update calls without knowing about Swing.
 */
public final class RaldaFenGuiImpl extends JFrame implements RaldaFenGui {

    /**
     * Default frame size. FrameTools.getCorrectDimension adjusts it to the screen in adjustScreen
     * and resetLayout, and it is the fallback when no stored width or height property exists.
     */
    public static final int DEFAULT_WIDTH = 1260;
    public static final int DEFAULT_HEIGHT = 1000;
    public final int TAB_IMG_SIZE = 32;
    /**
     * IMG_SIZE is used for the large toolbar buttons. SMALL_IMG_SIZE is used for their small
     * twins, the nav buttons, the help button and the warning icon.
     */
    public final int IMG_SIZE = 24;
    public final int SMALL_TAB_IMG_SIZE = 24;
    public final int SMALL_IMG_SIZE = 16;
    /**
     * Icon size for menu entries such as Open, Save, Print, Edit, Delete, Find, Settings and Help.
     */
    public final int MENU_ICON_SIZE = 16;
    public static final int HELP_WIDTH = 800;
    public static final int HELP_HEIGHT = 850;
    /**
     * Layout marker written by storeDefaultLayout and compared by newLayout. When the stored value
     * differs, setDefaultLayout throws away the saved geometry and calls resetLayout, so changing
     * this constant resets every user's window layout once.
     */
    public static final String LAYOUT_VERSION = "20110912";

    /**
     * Current language bundle. It starts with the default locale and is replaced by
     * updateLanguage. Each getString call reads this field, so text built later follows the
     * language chosen last.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    /**
     * Model, controller and logger stay null until registerModel and registerController run.
     * Handlers that log or call the controller depend on that registration having happened.
     */
    private Model model;
    private Controller controller;
    private Logger logger;
    /**
     * Every sub-panel and panel-like dialog that takes part in the broadcast calls: register,
     * language, colors, full or free version, layout and component UI. A new panel that is not
     * added in the constructor misses all of those updates.
     */
    private List<RaldaFenPanel> panels;
    /**
     * Dialogs that adjustScreen, resetLayout and setDefaultLayout re-pack after a layout change.
     */
    private List<JDialog> dialogs;
    private JPanel rootPanel;
    private HomePanel homePanel;
    private LoginPanel loginPanel;
    private MainViewPanel mainViewPanel;
    private NewPanel newPanel;
    private EditPanel editPanel;
    private SearchPanel searchPanel;
    private MenuPanel menuPanel;
    private DescriptionPanel descriptionPanel;
    /**
     * Holder placed at WEST of the root panel for the main view's left panel. updateFindPanel
     * shows it only in the COOKBOOK task, and only while the find panel property is true.
     */
    private JPanel cookbookLeftPanel;
    private ImageSearchPanel imgSearchPanel;
    private AboutWindow aboutWindow;
    private InputPanel newInputPanel;
    private InputPanel editInputPanel;
    private SearchIngredientsPanel searchIngPanel;
    private SettingsPanel settingsPanel;
    private PriceSettingsPanel priceSettingsPanel;
    private ShoppingListSettingsPanel shoppingListSettingsPanel;
    private NutrientsSettingsPanel nutrientsSettingsPanel;
    RegularPurchasesSettingsPanel regularPurchasesSettingsPanel;
    /**
     * Both fields hold the same panel class, built with flag false and flag true. The first is
     * given to menuPanel as the shopping list. The second is given to
     * regularPurchasesSettingsPanel as the regular purchases list.
     */
    private ShoppingListListPanel shoppingListPanel;
    private ShoppingListListPanel constantGroceriesPanel;
    private SummaryPanel summaryPanel;
    /**
     * Two editors for single grocery items. The first reports to menuPanel and edits the menu's
     * shopping list. The second reports to regularPurchasesSettingsPanel and edits regular
     * purchases. The event pairs CHANGE_GROCERY_ITEM and CHANGE_GROCERY_ITEM_2 keep the two apart.
     */
    private GroceryItemPanel groceryItemPanel;
    private GroceryItemPanel groceryItemPanel2;
    /**
     * Nutrition panels are wired in pairs in initComponents. Pair 1 serves the new-recipe input
     * panel, pair 2 the edit input panel and pair 3 the description panel. Facts panel 4 belongs
     * to the main view.
     */
    private NutritionFactsPanel nutritionFactsPanel1;
    private NutritionsPanel nutritionsPanel1;
    private NutritionFactsPanel nutritionFactsPanel2;
    private NutritionsPanel nutritionsPanel2;
    private NutritionFactsPanel nutritionFactsPanel3;
    private NutritionsPanel nutritionsPanel3;
    private NutritionFactsPanel nutritionFactsPanel4;
    private NutrientsPanel nutrientsPanel;
    private NutrientsSummaryPanel nutrientsSummaryPanel;
    private SelectTagsPanel selectTagsPanel;
    /**
     * Task currently shown. It starts at HOME and only display's SELECT_TASK branch changes it. It
     * decides which toolbar buttons, main-area panels and find panel are visible, and how opening
     * a menu or a recent cookbook moves between tasks.
     */
    private Task task = Task.HOME;
    /**
     * Recipe list shared by reference. initComponents hands the same instance to both input
     * panels, OPEN_SETTINGS hands it to the settings panel, and getAllList returns it, so changes
     * made through any of them are seen by all.
     */
    private List<Recipe> allList;
    /**
     * The index lists and the menu list are created once here and handed out by reference through
     * the getters; this class only creates them and does not read them itself.
     */
    private MySortedList<Integer> markedList;
    private List<Integer> searchList;
    private List<Integer> addedList;
    private List<Recipe> menuList;
    /**
     * Installed as the frame's glass pane in the constructor. getGlassPane returns this same typed
     * instance.
     */
    private GhostGlassPane glassPane;
    /**
     * Quick search field, its "In" label and its name-or-ingredients selector. They are handed to
     * the main view through setQuickSearch, and the SELECT_TASK branch shows them only in the MENU
     * and COOKBOOK tasks.
     */
    private SearchTextField quickSearchField;
    private JLabel searchInLabel;
    private JComboBox searchOptComboBox;
    /**
     * Two gradient colors for the nav bar. This array was passed to FrameTools.getGradientPanel
     * when the nav bar was built, and updateColors writes new values into the same array object
     * instead of replacing it.
     */
    private Color[] navBarColors = new Color[2];
    /**
     * True while user data counts as synchronized. updateWarningLabel shows the warning exactly
     * when this is false. NOT_SYNCHRONIZED sets it to the inverse of the event condition.
     */
    private boolean userDataSynch;
    /**
     * Stays false until the constructor's last step. logViewChangedMessage stays silent until
     * then, and the logger itself stays null until registerModel runs.
     */
    private boolean initialized = false;
    /**
     * Dialogs built in initComponents, each wrapping one panel. Some are set to hide rather than
     * dispose on close, so the panel inside them keeps its state between openings.
     */
    private RecipeDialog loginDialog;
    private RecipeDialog newDialog;
    private RecipeDialog editDialog;
    private RecipeDialog searchDialog;
    private RecipeDialog menuDialog;
    private RecipeDialog descriptionDialog;
    private RecipeDialog imgSearchDialog;
    private RecipeDialog searchIngDialog;
    private RecipeDialog settingsDialog;
    private RecipeDialog groceryItemDialog;
    private RecipeDialog groceryItemDialog2;
    private RecipeDialog selectTagsDialog;
    private PrintMenuDialog printDialog;
    private ShareMenuDialog shareDialog;
    private HTMLLinkDialog htmlLinkDialog;
    private JPanel statusPanel;
    /**
     * Status-bar text. The logger installed in registerModel copies suitable messages into it.
     */
    private JLabel logText;
    private JLabel warningLabel;
    /**
     * topMenuBar is the frame's menu bar. It holds menuBar with the real menus at WEST, the nav
     * bar at CENTER, and the help and login controls at EAST.
     */
    private JMenuBar topMenuBar;
    private JMenuBar menuBar;
    private JMenuBar loginMenuBar;
    /**
     * uploadBar sits in the main status bar. uploadBar2 belongs to the description panel and is
     * used for sharing while the description dialog is open.
     */
    private UploadBar uploadBar;
    private UploadBar uploadBar2;
    private JRadioButtonMenuItem enLangMenuItem;
    private JRadioButtonMenuItem ruLangMenuItem;
    private JMenu accountMenu;
    private JMenuItem synchMenuItem;
    private JMenuItem signOutMenuItem;
    private JMenu fileMenu;
    private JMenu newMenu;
    private JMenuItem newRecipeMenuItem;
    private JMenuItem newCookbookMenuItem;
    private JSeparator newSeparator;
    private JMenuItem openMenu;
    private JMenuItem openCookbookMenuItem;
    private JMenuItem openRecipeMenuItem;
    private JMenuItem openMenuMenuItem;
    private JMenu openRecentMenu;
    /**
     * One menu item per recent-cookbook slot; the number of slots is PropertiesBean.MAX_RECENT.
     * Slot i mirrors property RECENT_COOKBOOK[i], and a slot whose property is empty is hidden.
     */
    private JMenuItem[] recentMenuItem;
    private JMenuItem saveMenuItem;
    private JMenu saveAsMenu;
    private JMenuItem saveCookbookAsMenuItem;
    private JMenuItem saveRecipeAsMenuItem;
    private JMenuItem saveMenuMenuItem;
    private JMenu exportMenu;
    private JMenuItem exportRecipeMenuItem;
    private JMenuItem exportMenuMenuItem;
    private JMenuItem exportShoppingListMenuItem;
    private JMenuItem exportMenuRecipesMenuItem;
    private JMenuItem exportFullReportMenuItem;
    private JMenuItem exportFullReportPriceMenuItem;
    private JMenuItem exportFullReportJSONMenuItem;
    private JMenuItem pageSetupMenuItem;
    private JMenu printMenu;
    private JMenuItem printMenuMenuItem;
    private JMenuItem printDescMenuItem;
    private JMenuItem newDemoMenuItem;
    private JMenuItem exitMenuItem;
    private JMenuItem findMenuItem;
    private JMenuItem markAllMenuItem;
    private JMenuItem unmarkAllMenuItem;
    private JMenuItem markSelectedMenuItem;
    private JMenuItem unmarkSelectedMenuItem;
    private JMenu editMenu;
    private JMenuItem editCookbookMenuItem;
    private JMenuItem editMenuMenuItem;
    private JMenuItem editShoppingListMenuItem;
    private JMenuItem editRecipeMenuItem;
    private JMenuItem showDescMenuItem;
    private JMenuItem deleteMenuItem;
    private JMenu viewMenu;
    private JMenu colorSchemeMenu;
    private JRadioButtonMenuItem silverMenuItem;
    private JRadioButtonMenuItem goldMenuItem;
    private JRadioButtonMenuItem darkMenuItem;
    private JCheckBoxMenuItem compactViewMenu;
    private JMenu showColumnsMenu;
    private JCheckBoxMenuItem smallIconsMenuItem;
    private JCheckBoxMenuItem showCategoriesMenuItem;
    private JCheckBoxMenuItem showIngredientsMenuItem;
    private JCheckBoxMenuItem showStatusBarMenuItem;
    private JMenuItem resetMenuItem;
    private JMenuItem resetMenuMenuItem;
    private JMenuItem contentsMenuItem;
    private JMenuItem compareVersionsMenuItem;
    private JMenuItem checkForUpdatesMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenu toolsMenu;
    private JMenu langMenu;
    private JMenuItem settingsMenuItem;
    private JMenu windowMenu;
    private JMenu helpMenu;
    /**
     * One check item per main-view column header, skipping "Recipe_Selected", in header order.
     * updateShowColumns walks the headers again and indexes into this list by position, so both
     * loops must skip the same headers.
     */
    private List<JCheckBoxMenuItem> showColumns = new ArrayList<JCheckBoxMenuItem>();
    private FlowLayout toolBarLayout;
    /**
     * Holds the large and the small-icon variant of every toolbar control. updateToolbarButtons
     * hides everything and then shows the variants that fit the task and the small-icons setting.
     */
    private JPanel menuToolBar;
    private JButton signInButton;
    private JButton registrationButton;
    private JToolBar topMenuToolBar;
    private JToggleButton navHomeButton;
    private JToggleButton navCookbookButton;
    private JToggleButton navMenuButton;
    private JToggleButton navShoppingListButton;
    private JPanel showWeekdayPanel;
    private JPanel startFromPanel;
    private JPanel showPanel;
    private JPanel smallShowPanel;
    private JPanel groceryOptionsPanel;
    private JPanel smallGroceryOptionsPanel;
    /**
     * Each toolbar action from here on comes as a large button and a small twin that share one
     * listener. Only one of the two is visible at a time.
     */
    private JButton refreshButton;
    private JButton smallRefreshButton;
    private JButton shareButton;
    private JButton smallShareButton;
    private JButton shareRecipeButton;
    private JButton smallShareRecipeButton;
    private JButton openMenuButton;
    private JButton smallOpenMenuButton;
    private JButton saveMenuButton;
    private JButton smallSaveMenuButton;
    private JButton openButton;
    private JButton smallOpenButton;
    private JButton synchButton;
    private JButton smallSynchButton;
    private JButton saveButton;
    private JButton smallSaveButton;
    private JToggleButton findButton;
    private JToggleButton smallFindButton;
    private JButton addButton;
    private JButton smallAddButton;
    private JButton editButton;
    private JButton smallEditButton;
    private JButton deleteButton;
    private JButton smallDeleteButton;
    private JButton topHelpButton;

    /** Creates new form RaldaFenGuiImpl */
    public RaldaFenGuiImpl() {
        // The lists must exist before initComponents, because it hands allList to both input
        // panels through setAllList.
        glassPane = new GhostGlassPane();
        setGlassPane(glassPane);
        allList = new ArrayList<Recipe>();
        markedList = new MySortedList<Integer>();
        searchList = new LinkedList<Integer>();
        addedList = new LinkedList<Integer>();
        menuList = new ArrayList<Recipe>();

        // initComponents assigns every component field. initHelp attaches its listener to
        // contentsMenuItem and topHelpButton, so it can only run afterwards.
        initComponents();
        initHelp();
        // Centers the frame; setDefaultLayout may then move it to a stored position.
        setLocationRelativeTo(null);

        // The list is filled after initComponents because the fields are null before that. Every
        // broadcast visits the panels in this order, starting with the main view.
        panels = new ArrayList<RaldaFenPanel>();
        panels.add(mainViewPanel);
        panels.add(homePanel);
        panels.add(loginPanel);
        panels.add(newPanel);
        panels.add(editPanel);
        panels.add(searchPanel);
        panels.add(summaryPanel);
        panels.add(nutrientsSummaryPanel);
        panels.add(menuPanel);
        panels.add(descriptionPanel);
        panels.add(imgSearchPanel);
        panels.add(aboutWindow);
        panels.add(newInputPanel);
        panels.add(editInputPanel);
        panels.add(searchIngPanel);
        panels.add(settingsPanel);
        panels.add(priceSettingsPanel);
        panels.add(shoppingListSettingsPanel);
        panels.add(nutrientsSettingsPanel);
        panels.add(regularPurchasesSettingsPanel);
        panels.add(shoppingListPanel);
        panels.add(constantGroceriesPanel);
        panels.add(groceryItemPanel);
        panels.add(groceryItemPanel2);
        panels.add(nutritionFactsPanel1);
        panels.add(nutritionsPanel1);
        panels.add(nutritionFactsPanel2);
        panels.add(nutritionsPanel2);
        panels.add(nutritionFactsPanel3);
        panels.add(nutritionsPanel3);
        panels.add(nutritionFactsPanel4);
        panels.add(printDialog);
        panels.add(shareDialog);
        panels.add(htmlLinkDialog);
        panels.add(uploadBar);
        panels.add(uploadBar2);
        panels.add(nutrientsPanel);
        panels.add(selectTagsPanel);

        // The dialogs listed here are the ones re-packed on layout changes. printDialog,
        // shareDialog and htmlLinkDialog are reached through the panels list instead.
        dialogs = new ArrayList<JDialog>();
        dialogs.add(loginDialog);
        dialogs.add(newDialog);
        dialogs.add(editDialog);
        dialogs.add(searchDialog);
        dialogs.add(menuDialog);
        dialogs.add(descriptionDialog);
        dialogs.add(imgSearchDialog);
        dialogs.add(searchIngDialog);
        dialogs.add(settingsDialog);
        dialogs.add(groceryItemDialog);
        dialogs.add(groceryItemDialog2);
        dialogs.add(selectTagsDialog);

        // Restores or resets the geometry before any model is registered. The remaining steps then
        // sync column items, secondary panels, focus and colors with the stored settings.
        setDefaultLayout();
        // The column check items were already created by resetShowColumns in initComponents; this
        // sets their labels, checked state and visibility from the table.
        updateShowColumns();
        updateSecondaryPanels();
        requestFocus();
        updateColors();

        // From here on, view changes write a "View_changed" message to the log.
        initialized = true;
    }

    @Override
    public Task getTask() {
        return task;
    }

    /**
     * Covariant override that returns the GhostGlassPane type, so drag-and-drop code can use it
     * without a cast.
     */
    @Override
    public GhostGlassPane getGlassPane() {
        return glassPane;
    }

    /**
     * Installs a status-bar-aware logger into the model and reads it back through model.getLogger,
     * so this frame and the model use the same logger. Then forwards the model to every listed
     * panel.
     */
    @Override
    public void registerModel(final Model model) {
        this.model = model;

        // Anonymous Logger named "raldafen" with the "lang" resource bundle. Overriding log(Level,
        // String) catches info() and warning() too, because those standard methods delegate to it.
        model.setLogger(new Logger("raldafen", "lang") {

            @Override
            public void log(Level level, String msg) {
                // Copies to the status bar only levels whose value is at most INFO's 800. For
                // example, info (800) and fine (500) messages appear, while WARNING (900) and
                // SEVERE (1000) do not. Every message still goes on to the normal logger.
                if (Level.INFO.intValue() >= level.intValue()) {
                    logText.setText(msg);
                }
                super.log(level, msg);
            }
        });
        logger = model.getLogger();
        for (RaldaFenPanel panel : panels) {
            panel.registerModel(model);
        }
    }

    /**
     * Gives the controller to every panel before asking for the HOME task. display's SELECT_TASK
     * branch is where the task field and the toolbars actually change.
     */
    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
        for (RaldaFenPanel panel : panels) {
            panel.registerController(controller);
        }
        controller.handleSetSelectedTask(Task.HOME);
    }

    /**
     * Recomputes the nav-bar gradient from the current look and feel's "Table.markedBackground",
     * using a brighter copy for the second color. Then it lets the panels and FrameTools refresh
     * their own colors.
     */
    @Override
    public void updateColors() {
        navBarColors[0] = UIManager.getColor("Table.markedBackground");
        navBarColors[1] = UIManager.getColor("Table.markedBackground").brighter();
        for (RaldaFenPanel panel : panels) {
            panel.updateColors();
        }
        FrameTools.updateColors();
    }

    /**
     * Switches features between the full and free version. compareVersionsMenuItem is shown only
     * in the free version, the report with prices only in the full version. Column resizing is
     * turned off while the input and share dialogs are re-packed, then turned back on, so the
     * packs do not disturb the main table's column widths.
     */
    @Override
    public void updateToFullOrFreeVersion(boolean full) {

        compareVersionsMenuItem.setVisible(!full);
        exportFullReportPriceMenuItem.setVisible(full);

        // The panels get the flag first, so the re-packs below size the dialogs for their new
        // content.
        for (RaldaFenPanel panel : panels) {
            panel.updateToFullOrFreeVersion(full);
        }
        mainViewPanel.setResizeColumn(false);
        editDialog.pack();
        newDialog.pack();
        searchIngDialog.pack();
        shareDialog.pack();
        mainViewPanel.setResizeColumn(true);
    }

    /**
     * Returns the live shared list, not a copy.
     */
    @Override
    public List<Recipe> getAllList() {
        return allList;
    }

    @Override
    public MySortedList<Integer> getMarkedList() {
        return markedList;
    }

    @Override
    public List<Integer> getSearchList() {
        return searchList;
    }

    @Override
    public List<Integer> getAddedList() {
        return addedList;
    }

    @Override
    public List<Recipe> getMenuList() {
        return menuList;
    }

    /**
     * Sets the four View check items to their defaults and then runs their handlers with a null
     * event. The handlers read only the check items and never the event. Each handler stores its
     * property; the small-icons one then swaps the toolbar back to large buttons.
     */
    @Override
    public void showAllPanels() {
        showCategoriesMenuItem.setSelected(true);
        showIngredientsMenuItem.setSelected(true);
        showStatusBarMenuItem.setSelected(true);
        smallIconsMenuItem.setSelected(false);
        showCategoriesMenuItemActionPerformed(null);
        showIngredientsMenuItemActionPerformed(null);
        showStatusBarMenuItemActionPerformed(null);
        smallIconsMenuItemActionPerformed(null);
    }

    /**
     * Reapplies the look and feel after a color scheme change. Many panels sit in separate dialogs
     * outside the frame's component tree, so each listed panel is updated on its own.
     */
    @Override
    public void updateComponentUI() {
        // update components to match new UI settings
        SwingUtilities.updateComponentTreeUI(this);
        for (RaldaFenPanel panel : panels) {
            SwingUtilities.updateComponentTreeUI((Component)panel);
        }

        // The search field and the search tool keep their own colors, which a tree UI update does
        // not reset, so they are refreshed directly.
        quickSearchField.updateColors();
        GoogleSearch.updateColors();

        // Rebuilds the column check items so they pick up the new UI, then restores their checked
        // and visible state from the table.
        resetShowColumns();
        updateShowColumns();

        mainViewPanel.updateComponentUI();

        // Nutrition facts panels take their background from look-and-feel keys. The description
        // dialog's panel 3 uses the lighter variant.
        Color color = UIManager.getColor("nfBackground");
        nutritionFactsPanel1.setBackground(color);
        nutritionFactsPanel2.setBackground(color);
        nutritionFactsPanel3.setBackground(UIManager.getColor("nfLightBackground"));
        nutritionFactsPanel4.setBackground(color);

        // reapply the nav buttons' selection state
        navHomeButton.setSelected(navHomeButton.isSelected());
        navCookbookButton.setSelected(navCookbookButton.isSelected());
        navMenuButton.setSelected(navMenuButton.isSelected());
        navShoppingListButton.setSelected(navShoppingListButton.isSelected());
    }

    /**
     * Central dispatch for everything the controller sends to the view. null means "refresh the
     * title and main view". A List is a set of recipes to show. Exceptions become error dialogs.
     * An RaldaFenEvent is routed by its type.
     */
    @Override
    public void display(Object obj) {
        // A null payload refreshes the title and main view, hides the waiting label and lets the
        // menu panel reload its parameters.
        if (obj == null) {
            updateTitle();
            mainViewPanel.display(obj);
            mainViewPanel.showWaitingLabel(false);
            menuPanel.refreshParameters();
        } else if (obj instanceof List) {
            // Cast without a check. Only the size is used here, for the log line; the main view
            // receives the original object.
            List<Recipe> list = (List<Recipe>) obj;
            logger.info(lang.getString("Show") + " " + list.size() + " " + lang.getString("recipes"));
            mainViewPanel.display(obj);
        } else if (obj instanceof RaldaFenException) {
            JOptionPane.showMessageDialog(this, ((RaldaFenException) obj).getMessage(), lang.getString("RaldaFen_Error"), JOptionPane.ERROR_MESSAGE);
        } else if (obj instanceof WrongDataFormatException) {
            JOptionPane.showMessageDialog(this, lang.getString("Wrong_data_format"), lang.getString("RaldaFen_Error"), JOptionPane.ERROR_MESSAGE);
        } else if (obj instanceof NotEnoughRecipesException) {
            JOptionPane.showMessageDialog(this, "<html><h2>" + lang.getString("Not_enough_recipes") + "&nbsp;&nbsp;&nbsp;</h2>"
                    + lang.getString("Not_enough_recipes_msg") + "</html>", lang.getString("RaldaFen_Error"), JOptionPane.ERROR_MESSAGE);
        } else if (obj instanceof Exception) {
            JOptionPane.showMessageDialog(this, ((Exception) obj).getMessage(), lang.getString("RaldaFen_Error"), JOptionPane.ERROR_MESSAGE);
        } else if (obj instanceof RaldaFenEvent) {
            RaldaFenEvent event = (RaldaFenEvent) obj;
            Recipe recipe;
            // Each case routes one event kind to the panels and dialogs that show it. Cases that
            // open a dialog fill its panel first and make it visible afterwards.
            switch (event.getEvent()) {
                case UPDATE_FROM_USERDATA:
                    updateTitle();
                    mainViewPanel.display(obj);
                    mainViewPanel.showWaitingLabel(false);
                    break;
                case SHOW_LOGIN_ERROR:
                    loginPanel.display("");
                    break;
                // Re-enables the account menu, which sign-out disables. With the condition true,
                // the login panel is filled with the stored user and the dialog is shown. With it
                // false, the dialog is disposed.
                case SHOW_LOGIN:
                    accountMenu.setEnabled(true);
                    if (event.getCond()) {
                        User user = PropertiesBean.getUser();
                        loginPanel.display(user);
                    }
                    if (event.getCond()) {
                        loginDialog.setVisible(true);
                    } else {
                        loginDialog.dispose();
                    }
                    break;
                case UPDATE_LOGIN:
                    updateLoginBar();
                    updateMenuItems();
                    break;
                case UPDATE_TITLE:
                    updateTitle();
                    break;
                // Opens one of two purchase pages, chosen by whether the current language is
                // Russian. A malformed URL is reported in a dialog instead of being thrown.
                case SHOW_REGISTRATION:
                    try {
                        if (lang.getLocale().getLanguage().equals("ru")) {
                            FrameTools.showURL(new URL("http://www.cookbook-ru.example/purchase/"));
                        } else {
                            FrameTools.showURL(new URL("http://www.cookbook-co.example/purchase/"));
                        }
                    } catch (MalformedURLException e) {
                        FrameTools.showException(e.getMessage());
                    }
                    break;
                // Both synch events hide the warning while the upload bar shows progress. Only the
                // user-data synch also forces the status bar visible, even when the user hid it.
                case SYNCH_SETTINGS:
                    warningLabel.setVisible(false);
                    uploadBar.display(event);
                    break;
                case SYNCH_USER_DATA:
                    showStatusBar(true);
                    warningLabel.setVisible(false);
                    uploadBar.display(event);
                    break;
                // Re-applies the stored view settings and shows the warning according to
                // userDataSynch, which this case leaves unchanged.
                case USER_DATA_SYNCHRONIZED:
                    updateSecondaryPanels();
                    updateWarningLabel();
                    break;
                // The condition means "not synchronized". For example, cond true gives
                // userDataSynch false, and the warning label appears.
                case NOT_SYNCHRONIZED:
                    userDataSynch = !event.getCond();
                    updateWarningLabel();
                    break;
                case SHOW_ALL:
                    mainViewPanel.display(null);
                    break;
                // A fresh Recipe(true) is shown each time, so the new-recipe dialog never starts
                // from the previous draft.
                case NEW:
                    newPanel.display(new Recipe(true));
                    newDialog.setVisible(true);
                    logger.info(lang.getString("Create_new_recipe"));
                    break;
                case EDIT:
                    editPanel.display(event.getRecipe());
                    editDialog.setVisible(true);
                    logger.info(lang.getString("Edit_recipe_msg"));
                    break;
                case SEARCH:
                    logger.info(lang.getString("Search_recipes"));
                    searchPanel.display(event.getRecipeSpec());
                    searchDialog.setVisible(true);
                    break;
                case MENU:
                    menuPanel.display(event);
                    mainViewPanel.display(event);
                    break;
                case SAVE_MENU:
                    menuPanel.display(event);
                    break;
                // Like MENU, but it also switches the main view to its menu tab, and only when the
                // current task is MENU.
                case OPEN_MENU:
                    menuPanel.display(event);
                    mainViewPanel.display(event);
                    if (task.equals(RaldaFenGui.Task.MENU)) {
                        mainViewPanel.selectMenuTab();
                    }
                    break;
                // Stores the new task, hides the toolbar on HOME, and refreshes buttons and nav
                // toggles before toggling the main-area panels. The main-area panels sit side by
                // side, so the task decides which of them share the width.
                case SELECT_TASK:
                    task = event.getTask();
                    topMenuToolBar.setVisible(!task.equals(RaldaFenGui.Task.HOME));
                    updateToolbarButtons(task);
                    switch (task) {
                        case MENU:
                            navMenuButton.requestFocus();
                            // The table is made non-resizable in MENU and resizable in COOKBOOK;
                            // SHOPPING_LIST and HOME keep whatever was set last.
                            mainViewPanel.setTableResizable(false);
                            homePanel.setVisible(false);
                            updateFindPanel();
                            mainViewPanel.mainPanel.setVisible(true);
                            mainViewPanel.controlPanel.setVisible(false);
                            menuPanel.firstPanel.setVisible(true);
                            menuPanel.secondPanel.setVisible(false);
                            quickSearchField.setVisible(true);
                            searchInLabel.setVisible(true);
                            searchOptComboBox.setVisible(true);
                            // The first visit to MENU or SHOPPING_LIST with no generated menu
                            // triggers generation, so these views never open empty.
                            if (!menuPanel.isMenuGenerated()) {
                                mainViewPanel.genMenuButtonActionPerformed(null);
                            }
                            break;
                        case SHOPPING_LIST:
                            navShoppingListButton.requestFocus();
                            homePanel.setVisible(false);
                            updateFindPanel();
                            mainViewPanel.mainPanel.setVisible(false);
                            mainViewPanel.controlPanel.setVisible(false);
                            menuPanel.firstPanel.setVisible(true);
                            menuPanel.secondPanel.setVisible(true);
                            quickSearchField.setVisible(false);
                            searchInLabel.setVisible(false);
                            searchOptComboBox.setVisible(false);
                            if (!menuPanel.isMenuGenerated()) {
                                mainViewPanel.genMenuButtonActionPerformed(null);
                            }
                            break;
                        case COOKBOOK:
                            navCookbookButton.requestFocus();
                            mainViewPanel.setTableResizable(true);
                            homePanel.setVisible(false);
                            menuPanel.firstPanel.setVisible(false);
                            menuPanel.secondPanel.setVisible(false);
                            updateFindPanel();
                            mainViewPanel.mainPanel.setVisible(true);
                            mainViewPanel.controlPanel.setVisible(true);
                            quickSearchField.setVisible(true);
                            searchInLabel.setVisible(true);
                            searchOptComboBox.setVisible(true);
                            break;
                        case HOME:
                            navHomeButton.requestFocus();
                            homePanel.setVisible(true);
                            updateFindPanel();
                            mainViewPanel.mainPanel.setVisible(false);
                            mainViewPanel.controlPanel.setVisible(false);
                            menuPanel.firstPanel.setVisible(false);
                            menuPanel.secondPanel.setVisible(false);
                            quickSearchField.setVisible(false);
                            searchInLabel.setVisible(false);
                            searchOptComboBox.setVisible(false);
                            break;
                    }
                    break;
                // Closes the recipe dialogs, then shows what the event carries. A recipe with
                // params goes as the whole event, a lone recipe goes as itself, and otherwise the
                // indexes are shown, if any. The labels, clouds and title are refreshed in every
                // case.
                case SHOW_MAIN:
                    newDialog.dispose();
                    editDialog.dispose();
                    searchDialog.dispose();
                    if (event.getRecipe() != null) {
                        if (event.getParams() != null) {
                            mainViewPanel.display(event);
                        } else {
                            mainViewPanel.display(event.getRecipe());
                        }
                    } else if (event.getIndexes() != null) {
                        mainViewPanel.display(event.getIndexes());
                    }
                    mainViewPanel.updateDescriptionAndCaloriesLabel(true);
                    mainViewPanel.updateCloud();
                    mainViewPanel.updateTagsCloud();
                    updateTitle();
                    break;
                // The search spec is kept in the main view only when the event has one; the found
                // recipes are displayed either way.
                case SHOW_FOUND:
                    logger.info(lang.getString("Found") + " " + event.getRecipes().size() + " " + lang.getString("recipes"));
                    newDialog.dispose();
                    searchDialog.dispose();
                    editDialog.dispose();
                    menuDialog.dispose();
                    if (event.getRecipeSpec() != null) {
                        mainViewPanel.setFindRecipeSpec(event.getRecipeSpec());
                    }
                    mainViewPanel.display(event.getRecipes());
                    break;
                // The event's spec is stored in the main view before the search dialog closes.
                case CANCEL_FIND:
                    mainViewPanel.setFindRecipeSpec(event.getRecipeSpec());
                    searchDialog.dispose();
                    break;
                // Disposes the dialog before showing it again, so a description dialog that is
                // already open is closed and reopened for the new recipe and preview mode.
                case DESC:
                    descriptionPanel.setPreviewMode(event.getCond());
                    descriptionPanel.display(event.getRecipe());
                    descriptionDialog.dispose();
                    descriptionDialog.setVisible(true);
                    break;
                case CLOSE_DESC:
                    descriptionDialog.dispose();
                    mainViewPanel.updateDescriptionAndCaloriesLabel(true);
                    break;
                // Persists the chosen language code and reloads the bundle for it. For example,
                // "ru" gives new Locale("ru"), and updateLanguage then re-labels everything.
                case CHANGE_LANG:
                    PropertiesBean.setProperty("raldafen.lang", event.getParams());
                    PropertiesBean.store();
                    updateLanguage(ResourceBundle.getBundle("lang", new Locale(event.getParams())));
                    break;
                // Re-lays out only when isNewScreen reports a screen size different from the
                // stored one.
                case ADJUST_SIZE:
                    if (isNewScreen()) {
                        adjustScreen();
                    }
                    break;
                case IMAGE_SEARCH:
                    if (imgSearchPanel.isImageSeachAvailable()) {
                        imgSearchPanel.display(event.getRecipeSpec());
                        imgSearchDialog.setVisible(true);
                    }
                    break;
                // The picked image goes to whichever input dialog is visible, checking the
                // new-recipe dialog first. The image search dialog closes in every case.
                case SELECT_IMAGE:
                    if (newDialog.isVisible()) {
                        newInputPanel.display(event.getIcon());
                    } else if (editDialog.isVisible()) {
                        editInputPanel.display(event.getIcon());
                    }
                    imgSearchDialog.dispose();
                    break;
                case CLOSE_IMG_SEARCH:
                    imgSearchDialog.dispose();
                    break;
                // The params are always passed. An ingredient, when present, is passed after them,
                // so the panel gets both the search text and the item.
                case SEARCH_INGREDIENTS:
                    if (event.getIngredient() != null) {
                        searchIngPanel.display(event.getParams());
                        searchIngPanel.display(event.getIngredient());
                    } else {
                        searchIngPanel.display(event.getParams());
                    }
                    searchIngDialog.setVisible(true);
                    break;
                case CANCEL_SEARCH_INGREDIENTS:
                    searchIngDialog.dispose();
                    break;
                // The settings panel receives the result of the model's regular purchases copy()
                // and the shared recipe list before the dialog opens.
                case OPEN_SETTINGS:
                    settingsPanel.display(model.getRegularPurchases().copy());
                    settingsPanel.display(allList);
                    settingsDialog.setVisible(true);
                    break;
                case CLOSE_SETTINGS:
                    settingsDialog.dispose();
                    break;
                case SAVE_SETTINGS:
                    if (event.getCond()) {
                        menuPanel.display(event);
                    }
                    break;
                case UPDATE_NUTRIENTS:
                    nutrientsPanel.display(event);
                    nutrientsSummaryPanel.display(event);
                    searchIngPanel.display(event);
                    mainViewPanel.display(event);
                    menuPanel.display(event);
                    break;
                case UPDATE_SHOPPING_LIST_REGULAR_PURCHASES:
                    // Swaps the previous regular purchases for the ones in the event. Remove runs
                    // before add, so items are not counted twice. Nothing changes when the
                    // property that adds regular purchases to the shopping list is off, or before
                    // the first menu, which has no shopping list yet.
                    if (PropertiesBean.getProperty("raldafen.gui.shoppingList.addRegularPurchases", true) && model.getMenu() != null) {
                        MenuTools.removeGroceries(model.getMenu().getShoppingList(), model.getRegularPurchases());
                        MenuTools.addGroceries(model.getMenu().getShoppingList(), (ShoppingList) event.getObject());
                    }
                    break;
                // Finds the input panel of the visible dialog. The ingredient is applied, and the
                // search dialog closed, only when allowToUpdateIngredient approves; a refusal
                // leaves the dialog open.
                case SELECT_INGREDIENT:
                    InputPanel inputPanel = null;
                    if (newDialog.isVisible()) {
                        inputPanel = newInputPanel;
                    } else if (editDialog.isVisible()) {
                        inputPanel = editInputPanel;
                    }
                    if (inputPanel != null) {
                        if (allowToUpdateIngredient(event.getIngredient(), inputPanel.getRecipeId())) {
                            inputPanel.display(event.getIngredient());
                            searchIngDialog.dispose();
                        }
                    }
                    break;
                case RESET_CURRENT_ITEM:
                    shoppingListPanel.resetCurrentItem();
                    break;
                // Uses the menu's currency, so a menu must exist. The dialog is shown through
                // invokeLater, so it opens after the current event handling has finished.
                case CHANGE_GROCERY_ITEM:
                    groceryItemPanel.setCurrency(model.getMenu().getCurrency());
                    groceryItemPanel.display(event.getGroceryItem());
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            groceryItemDialog.setVisible(true);
                        }
                    });
                    break;
                // Regular purchases use the model's currency, so this case works before any menu
                // exists.
                case CHANGE_GROCERY_ITEM_2:
                    groceryItemPanel2.setCurrency(model.getCurrency());
                    groceryItemPanel2.display(event.getGroceryItem());
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            groceryItemDialog2.setVisible(true);
                        }
                    });
                    break;
                // Only a non-null item refreshes the shopping list; the dialog closes either way.
                // The _2 variant does the same for the settings panel.
                case SAVE_GROCERY_ITEM:
                    if (event.getGroceryItem() != null) {
                        menuPanel.refreshShoppingList(event.getGroceryItem());
                    }
                    groceryItemDialog.dispose();
                    break;
                case SAVE_GROCERY_ITEM_2:
                    if (event.getGroceryItem() != null) {
                        settingsPanel.display(event.getGroceryItem());
                    }
                    groceryItemDialog2.dispose();
                    break;
                // Clears and rebuilds the shopping list, then marks the shopping list panel
                // modified.
                case UPDATE_SHOPPING_LIST:
                    menuPanel.cleanShoppingList();
                    menuPanel.refreshShoppingList(true);
                    shoppingListPanel.setModified(true);
                    break;
                case UPDATE_REGULAR_PURCHASES:
                    regularPurchasesSettingsPanel.cleanRegularPurchases();
                    regularPurchasesSettingsPanel.refreshRegularPurchases();
                    regularPurchasesSettingsPanel.setModified(true);
                    break;
                // Nutrition results go to the input dialog that is open, and always to the
                // description panel.
                case UPDATE_NUTRITIONS:
                    recipe = event.getRecipe();
                    if (newDialog.isVisible()) {
                        nutritionsPanel1.display(recipe);
                    } else if (editDialog.isVisible()) {
                        nutritionsPanel2.display(recipe);
                    }
                    descriptionPanel.display(recipe.getSelectedNutritionFacts());
                    break;
                case PRINT_MENU:
                    menuPanel.display(event.getCond());
                    break;
                // Disables all four share buttons while the upload runs; SHARED_MENU_UPLOADED or
                // SHARED_RECIPE_UPLOADED turns them back on.
                case SHARE_MENU:
                    if (event.getCond()) {
                        setEnabledShareButton(false);
                        showStatusBar(true);
                        warningLabel.setVisible(false);
                        uploadBar.display(event);
                    }
                    break;
                case SHARED_MENU_UPLOADED:
                    updateWarningLabel();
                    setEnabledShareButton(true);
                    updateSecondaryPanels();
                    break;
                // Uses the description dialog's own upload bar while that dialog is open, and the
                // main status bar otherwise. The matching upload-finished case makes the same
                // choice.
                case SHARE_RECIPE:
                    if (descriptionDialog.isVisible()) {
                        descriptionPanel.showStatusBar(true);
                        uploadBar2.setRecipe(event.getRecipe());
                        uploadBar2.display(event);
                    } else {
                        showStatusBar(true);
                        warningLabel.setVisible(false);
                        uploadBar.setRecipe(event.getRecipe());
                        uploadBar.display(event);
                    }
                    break;
                case SHARED_RECIPE_UPLOADED:
                    if (descriptionDialog.isVisible()) {
                        descriptionPanel.showStatusBar(false);
                    } else {
                        updateWarningLabel();
                        setEnabledShareButton(true);
                        updateSecondaryPanels();
                    }
                    break;
                case UPDATE_MENU_PROPERTIES:
                    menuPanel.display(event);
                    break;
                case ADD_RECIPES:
                    mainViewPanel.display(event);
                    break;
                case SAVE_STATE:
                    mainViewPanel.display(event);
                    break;
                case RESET_STATE:
                    mainViewPanel.display(event);
                    break;
                case DATABASE_UPDATED:
                    updateTitle();
                    break;
                case MENU_UPDATED:
                    menuPanel.display(event);
                    mainViewPanel.display(event);
                    break;
                case UPDATE_TYPES:
                    updateTypes(allList);
                    break;
                // The waiting label shown here is hidden again by the null payload and
                // UPDATE_FROM_USERDATA branches.
                case START_DOWNLOAD_DEMO:
                    mainViewPanel.showWaitingLabel(true);
                    break;
                // Updates the recent list, taking the event params as the previous cookbook name
                // and the now-open database as the new one, then retitles.
                case DEMO_DOWNLOADED:
                    updateRecent(event.getParams(), model.getDatabase());
                    updateTitle();
                    logger.info(lang.getString("Demo_cookbook_opened"));
                    break;
                case FULL_OR_FREE:
                    updateToFullOrFreeVersion(!PropertiesBean.isFreeVersion());
                    break;
                case TRY_TO_CHANGE:
                    tryToChangeCookbook(event.getCond());
                    break;
                case OPEN_RECENT:
                    openRecentDatabase();
                    break;
                // Reuses the inputPanel variable declared in the SELECT_INGREDIENT case, because
                // switch cases share one scope. It must be reset to null here so a stale panel is
                // never used.
                case INSERT_HTML:
                    inputPanel = null;
                    if (newDialog.isVisible()) {
                        inputPanel = newInputPanel;
                    } else if (editDialog.isVisible()) {
                        inputPanel = editInputPanel;
                    }
                    if (inputPanel != null) {
                        inputPanel.display(event);
                    }
                    break;
                // The params string names the export. A string that matches none of the seven
                // names does nothing.
                case EXPORT:
                    if (event.getParams().equals("Export_Recipe")) {
                        exportRecipe();
                    } else if (event.getParams().equals("Export_Menu")) {
                        exportMenu();
                    } else if (event.getParams().equals("Export_Shopping_List")) {
                        exportShoppingList();
                    } else if (event.getParams().equals("Export_Menu_Recipes")) {
                        exportMenuRecipes();
                    } else if (event.getParams().equals("Export_Full_Report")) {
                        exportFullReport();
                    } else if (event.getParams().equals("Export_Full_Report_Price")) {
                        exportFullReportPrice();
                    } else if (event.getParams().equals("Export_Full_Report_JSON")) {
                        exportFullReportJSON();
                    }
                    break;
                case SELECT_TAGS:
                    selectTagsPanel.display(event.getParams());
                    selectTagsDialog.setVisible(true);
                    break;
                // The chosen tags go to both input panels, whichever one is open; the tags dialog
                // is hidden, not disposed.
                case SAVE_TAGS:
                    List tags = (List) event.getObject();
                    if (tags != null) {
                        newInputPanel.setTags(tags);
                        editInputPanel.setTags(tags);
                    }
                    selectTagsDialog.setVisible(false);
                    break;
                case IMPORT_PRICES:
                    settingsPanel.display(event.getObject());
                    break;
                case IMPORT_REGULAR_PURCHASES:
                    settingsPanel.display(event);
                    break;
                case REMOVE_EXCLUDED_RECIPE:
                    shoppingListPanel.display(event.getRecipe());
                    break;
                // Item selections matter only while the settings dialog is open; otherwise they
                // are ignored.
                case GROCERY_ITEM_SELECTED:
                    if (settingsDialog.isVisible()) {
                        regularPurchasesSettingsPanel.display(event);
                    }
                    break;
                // Persists the window layout and every setting. The exit menu item and the window
                // close path send this through controller.handleExitGesture.
                case EXIT:
                    storeDefaultLayout();
                    PropertiesBean.storeAll();
                    break;
            }
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Swaps the bundle and re-labels everything. The UIManager keys change the text of option
     * panes and file choosers created after this call.
     */
    @Override
    public void updateLanguage(ResourceBundle rb) {
        this.lang = rb;

        // set some default options
        UIManager.put("OptionPane.okButtonText", lang.getString("Ok"));
        UIManager.put("OptionPane.cancelButtonText", lang.getString("Cancel"));
        UIManager.put("OptionPane.yesButtonText", lang.getString("Yes"));
        UIManager.put("OptionPane.noButtonText", lang.getString("No"));
        UIManager.put("FileChooser.saveButtonText", lang.getString("Save"));
        UIManager.put("FileChooser.openButtonText", lang.getString("Open"));
        UIManager.put("FileChooser.cancelButtonText", lang.getString("Cancel"));
        UIManager.put("FileChooser.lookInLabelText", lang.getString("lookIn"));
        UIManager.put("FileChooser.filesOfTypeLabelText", lang.getString("filesOfType"));
        UIManager.put("FileChooser.upFolderToolTipText", lang.getString("upFolderToolTip"));
        UIManager.put("FileChooser.fileNameLabelText", lang.getString("fileNameLabelText"));
        UIManager.put("FileChooser.homeFolderToolTipText", lang.getString("homeFolderToolTipText"));
        UIManager.put("FileChooser.newFolderToolTipText", lang.getString("newFolderToolTipText"));
        UIManager.put("FileChooser.listViewButtonToolTipText", lang.getString("listViewButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", lang.getString("detailsViewButtonToolTipText"));
        UIManager.put("FileChooser.updateButtonText", lang.getString("Update"));
        UIManager.put("FileChooser.helpButtonText", lang.getString("Help"));
        UIManager.put("FileChooser.cancelButtonToolTipText", lang.getString("Cancel"));
        UIManager.put("FileChooser.updateButtonToolTipText", lang.getString("Update"));
        UIManager.put("FileChooser.helpButtonToolTipText", lang.getString("Help"));
        UIManager.put("FileChooser.acceptAllFileFilterText", lang.getString("acceptAllFileFilterText"));
        UIManager.put("FileChooser.openDialogTitleText", lang.getString("Open"));
        UIManager.put("FileChooser.saveDialogTitleText", lang.getString("Save"));
        UIManager.put("FileChooser.fileNameHeaderText", lang.getString("fileNameHeaderText"));
        UIManager.put("FileChooser.fileSizeHeaderText", lang.getString("fileSizeHeaderText"));
        UIManager.put("FileChooser.fileTypeHeaderText", lang.getString("fileTypeHeaderText"));
        UIManager.put("FileChooser.fileDateHeaderText", lang.getString("fileDateHeaderText"));

        // An empty language, as in the root locale, counts as English. Any language other than
        // English or Russian leaves both radio items unchanged.
        String language = lang.getLocale().getLanguage();
        if (language.equals("en") || language.length() == 0) {
            enLangMenuItem.setSelected(true);
        } else if (language.equals("ru")) {
            ruLangMenuItem.setSelected(true);
        }

        // Panels are re-labelled before the title and dialog titles, all of which read the new
        // bundle.
        for (RaldaFenPanel panel : panels) {
            panel.updateLanguage(lang);
        }

        updateTitle();
        loginDialog.setTitle("RaldaFen - " + lang.getString("Sign_in"));
        newDialog.setTitle(lang.getString("New_Recipe"));
        editDialog.setTitle(lang.getString("Edit_Recipe"));
        searchDialog.setTitle(lang.getString("Find_Recipes"));
        menuDialog.setTitle(lang.getString("Menu"));
        descriptionDialog.setTitle(lang.getString("Description"));
        imgSearchDialog.setTitle(lang.getString("Search_image"));
        searchIngDialog.setTitle(lang.getString("Find"));
        groceryItemDialog.setTitle(lang.getString("Grocery_Item"));
        groceryItemDialog2.setTitle(lang.getString("Grocery_Item"));
        settingsDialog.setTitle(lang.getString("Settings"));
        selectTagsDialog.setTitle(lang.getString("Select_tags"));

        fileMenu.setText(lang.getString("File"));
        newMenu.setText(lang.getString("New"));
        newRecipeMenuItem.setText(lang.getString("New_Recipe"));
        newCookbookMenuItem.setText(lang.getString("New_Cookbook"));
        openMenu.setText(lang.getString("Open"));
        openCookbookMenuItem.setText(lang.getString("Open_Cookbook"));
        openRecipeMenuItem.setText(lang.getString("Open_Recipe"));
        openMenuMenuItem.setText(lang.getString("Open_Menu"));
        openRecentMenu.setText(lang.getString("Open_Recent"));
        saveMenuItem.setText(lang.getString("Save"));
        saveAsMenu.setText(lang.getString("Save_As"));
        saveCookbookAsMenuItem.setText(lang.getString("Save_Cookbook_As"));
        saveRecipeAsMenuItem.setText(lang.getString("Save_Recipe_As"));
        saveMenuMenuItem.setText(lang.getString("Save_Menu_As"));
        exportMenu.setText(lang.getString("Export"));
        exportRecipeMenuItem.setText(lang.getString("Export_Recipe"));
        exportFullReportMenuItem.setText(lang.getString("Export_Full_Report"));
        exportFullReportPriceMenuItem.setText(lang.getString("Export_Full_Report_Price"));
        exportFullReportJSONMenuItem.setText(lang.getString("Export_Full_Report_JSON"));
        exportMenuMenuItem.setText(lang.getString("Export_Menu"));
        exportShoppingListMenuItem.setText(lang.getString("Export_Shopping_List"));
        exportMenuRecipesMenuItem.setText(lang.getString("Export_Menu_Recipes"));
        pageSetupMenuItem.setText(lang.getString("Page_Setup"));
        printMenu.setText(lang.getString("Print"));
        printMenuMenuItem.setText(lang.getString("Print_menu"));
        printDescMenuItem.setText(lang.getString("Print_Desc"));
        newDemoMenuItem.setText(lang.getString("Demo_Cookbook"));
        exitMenuItem.setText(lang.getString("Exit"));

        findMenuItem.setText(lang.getString("Find"));
        markAllMenuItem.setText(lang.getString("Mark_All"));
        unmarkAllMenuItem.setText(lang.getString("Unmark_All"));
        markSelectedMenuItem.setText(lang.getString("Include_selection"));
        unmarkSelectedMenuItem.setText(lang.getString("Exclude_selection"));
        editMenu.setText(lang.getString("Edit"));
        editCookbookMenuItem.setText(lang.getString("Cookbook"));
        editMenuMenuItem.setText(lang.getString("Menu"));
        editShoppingListMenuItem.setText(lang.getString("shopping_list"));
        editRecipeMenuItem.setText(lang.getString("Edit_Recipe"));
        showDescMenuItem.setText(lang.getString("Show_Description"));
        deleteMenuItem.setText(lang.getString("Delete_recipe(s)"));

        viewMenu.setText(lang.getString("View"));
        colorSchemeMenu.setText(lang.getString("Color_scheme"));
        silverMenuItem.setText(lang.getString("Silver"));
        goldMenuItem.setText(lang.getString("Gold"));
        darkMenuItem.setText(lang.getString("Dark"));
        toolsMenu.setText(lang.getString("Tools"));
        langMenu.setText(lang.getString("Language"));
        enLangMenuItem.setText(lang.getString("English"));
        ruLangMenuItem.setText(lang.getString("Russian"));
        settingsMenuItem.setText(lang.getString("Settings"));
        windowMenu.setText(lang.getString("Window"));
        resetMenuItem.setText(lang.getString("Reset_windows"));
        resetMenuMenuItem.setText(lang.getString("Reset_menu"));

        helpMenu.setText(lang.getString("Help"));
        contentsMenuItem.setText(lang.getString("Help_Contents"));
        compareVersionsMenuItem.setText(lang.getString("Compare_with_full_version"));
        checkForUpdatesMenuItem.setText(lang.getString("Check_for_updates"));
        aboutMenuItem.setText(lang.getString("About"));

        signInButton.setText(lang.getString("Sign_in"));
        synchMenuItem.setText(lang.getString("Synchronize_full"));
        signOutMenuItem.setText(lang.getString("Sign_out"));
        registrationButton.setText(lang.getString("Registration"));

        navHomeButton.setText(lang.getString("Home"));
        navMenuButton.setText(lang.getString("Menu"));
        navCookbookButton.setText(lang.getString("Cookbook"));
        navShoppingListButton.setText(lang.getString("shopping_list"));

        refreshButton.setText(lang.getString("Refresh"));
        shareButton.setText(lang.getString("share"));
        shareRecipeButton.setText(lang.getString("share"));
        openMenuButton.setText(lang.getString("Open_Menu_Button"));
        saveMenuButton.setText(lang.getString("Save_Menu_Button"));
        openButton.setText(lang.getString("Open"));
        synchButton.setText(lang.getString("Synchronize"));
        saveButton.setText(lang.getString("Save"));
        findButton.setText(lang.getString("Find"));
        addButton.setText(lang.getString("Add"));
        editButton.setText(lang.getString("Edit_short"));
        deleteButton.setText(lang.getString("Delete"));

        compactViewMenu.setText(lang.getString("Compact_view"));
        showColumnsMenu.setText(lang.getString("Show_columns"));
        smallIconsMenuItem.setText(lang.getString("Small_Icons"));
        showCategoriesMenuItem.setText(lang.getString("Show_Categories"));
        showIngredientsMenuItem.setText(lang.getString("Show_Ingredients"));
        showStatusBarMenuItem.setText(lang.getString("Show_Status_Bar"));

        signInButton.setToolTipText(lang.getString("Sign_in"));
        synchMenuItem.setToolTipText(lang.getString("Synch_data_tooltip"));
        signOutMenuItem.setToolTipText(lang.getString("Sign_out"));
        registrationButton.setToolTipText(lang.getString("Registration"));
        navMenuButton.setToolTipText(lang.getString("Gen_menu_from_recipes") + " (Ctrl+M)");
        openButton.setToolTipText(lang.getString("Open_Recipe") + " (Ctrl+O)");
        synchButton.setToolTipText(lang.getString("Synch_data_tooltip"));
        saveButton.setToolTipText(lang.getString("Save_Cookbook"));
        smallSaveButton.setToolTipText(lang.getString("Save_Cookbook"));
        findButton.setToolTipText(lang.getString("Search_recipes_in_db") + " (Ctrl+F)");
        addButton.setToolTipText(lang.getString("New_Recipe") + " (Ctrl+N)");
        editButton.setToolTipText(lang.getString("Edit_recipe_in_db") + " (Ctrl+E)");
        deleteButton.setToolTipText(lang.getString("Delete_rec_from_db"));
        topHelpButton.setToolTipText(lang.getString("Help_Contents"));
        openMenuButton.setToolTipText(lang.getString("Open_Menu"));
        smallOpenMenuButton.setToolTipText(lang.getString("Open_Menu"));
        saveMenuButton.setToolTipText(lang.getString("Save_Menu_As"));
        smallSaveMenuButton.setToolTipText(lang.getString("Save_Menu_As"));
        refreshButton.setToolTipText(lang.getString("Regen_menu_from_recipes"));
        smallRefreshButton.setToolTipText(lang.getString("Regen_menu_from_recipes"));
        shareButton.setToolTipText(lang.getString("Share_in_internet"));
        smallShareButton.setToolTipText(lang.getString("Share_in_internet"));
        shareRecipeButton.setToolTipText(lang.getString("Share_recipe_in_internet"));
        smallShareRecipeButton.setToolTipText(lang.getString("Share_recipe_in_internet"));

        warningLabel.setText(lang.getString("Data_not_synchronized"));
        searchInLabel.setText(lang.getString("In"));

        // Re-labels the column check items in the new language and re-syncs their state.
        updateShowColumns();

        repaint();
    }

    /**
     * Fits the frame to the current screen and re-packs every dialog. Unlike resetLayout, it keeps
     * the table layout and the find panel setting.
     */
    public void adjustScreen() {
        FrameTools.updateScreenSize();
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        pack();

        for (RaldaFenPanel panel : panels) {
            panel.resetLayout();
        }
        setLocationRelativeTo(null);

        for (JDialog dialog : dialogs) {
            dialog.pack();
        }
    }

    /**
     * Full layout reset. The table is reset before pack so the frame is sized for the default
     * table. The find panel is forced visible and stored, and the dialogs are re-packed last.
     */
    @Override
    public void resetLayout() {
        FrameTools.updateScreenSize();
        setPreferredSize(FrameTools.getCorrectDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        mainViewPanel.resetTable();
        pack();

        for (RaldaFenPanel panel : panels) {
            panel.resetLayout();
        }
        setLocationRelativeTo(null);

        PropertiesBean.setProperty("raldafen.findPanel.isVisible", true);
        PropertiesBean.store();
        updateFindPanel();

        for (JDialog dialog : dialogs) {
            dialog.pack();
        }
    }

    /**
     * Saves the layout marker, the frame bounds and each panel's layout, then the toolbar's border
     * position and orientation. A null position constraint is stored as NORTH.
     */
    @Override
    public void storeDefaultLayout() {
        PropertiesBean.setProperty("raldafen.layout.version", LAYOUT_VERSION);
        PropertiesBean.setProperty("raldafen.gui.x", getX());
        PropertiesBean.setProperty("raldafen.gui.y", getY());
        PropertiesBean.setProperty("raldafen.gui.width", getWidth());
        PropertiesBean.setProperty("raldafen.gui.height", getHeight());

        for (RaldaFenPanel panel : panels) {
            panel.storeDefaultLayout();
        }
        String toolbarPosition = (String) ((BorderLayout) getContentPane().getLayout()).getConstraints(topMenuToolBar);
        int toolbarOrientation = topMenuToolBar.getOrientation();
        if (toolbarPosition == null) {
            toolbarPosition = BorderLayout.NORTH;
        }
        PropertiesBean.setProperty("raldafen.toolbar.position", toolbarPosition);
        PropertiesBean.setProperty("raldafen.toolbar.orient", toolbarOrientation);
        PropertiesBean.store();

    }

    /**
     * With a new or missing layout marker, everything is reset. Otherwise each panel restores its
     * stored layout, then the frame's position and size are restored.
     */
    @Override
    public void setDefaultLayout() {
        if (newLayout()) {
            resetLayout();
        } else {
            updateFindPanel();

            for (RaldaFenPanel panel : panels) {
                panel.setDefaultLayout();
            }

            // Position is restored only when both coordinates are stored. A stored value that is
            // not a number is logged, and the frame keeps its current position.
            String x = PropertiesBean.getProperty("raldafen.gui.x", null);
            String y = PropertiesBean.getProperty("raldafen.gui.y", null);
            try {
                if (x != null && y != null) {
                    setLocation(Integer.parseInt(x), Integer.parseInt(y));
                } else {
                    setLocation(FrameTools.getDefaultLocation(getPreferredSize().width, getPreferredSize().height));
                }
            } catch (NumberFormatException e) {
                FrameTools.showDebugException(e.toString());
                logger.warning(e.getMessage());
            }

            // Column resizing is off while the dialogs and the frame are packed, so the packs do
            // not disturb the table's column widths.
            mainViewPanel.setResizeColumn(false);
            for (JDialog dialog : dialogs) {
                dialog.pack();
            }
            setPreferredSize(FrameTools.getCorrectDimension(PropertiesBean.getProperty("raldafen.gui.width", DEFAULT_WIDTH),
                    PropertiesBean.getProperty("raldafen.gui.height", DEFAULT_HEIGHT)));
            pack();
            mainViewPanel.setResizeColumn(true);
        }
    }

    @Override
    public ResourceBundle getLang() {
        return lang;
    }

    /**
     * Sends focus to the main view's default component instead of the frame itself.
     */
    @Override
    public void requestFocus() {
        mainViewPanel.setDefaultFocus();
    }

    public boolean isLoginVisible() {
        return loginDialog.isVisible();
    }

    /**
     * One listener serves both the Help Contents item, which also has the F1 accelerator, and the
     * toolbar help button.
     */
    private void initHelp() {
        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                helpActionPerformed(e);
            }
        };
        contentsMenuItem.addActionListener(actionListener);
        topHelpButton.addActionListener(actionListener);
    }

    /**
     * Opens the help page for the current language. A malformed URL is only logged, and focus
     * returns to the main view in both cases.
     */
    private void helpActionPerformed(ActionEvent ev) {
        try {
            FrameTools.showURL(PropertiesBean.getHelpUrl(lang.getLocale().getLanguage()));
        } catch (MalformedURLException e) {
            logger.warning(e.toString());
        }
        mainViewPanel.setDefaultFocus();
    }

    /**
     * Hides only the log text; the warning label and the upload bar stay on.
     */
    public void showStatusBar(boolean visible) {
        logText.setVisible(visible);
    }

    /**
     * Compares the current screen with the stored screen size properties. With nothing stored both
     * default to 0, so, for example, a 1920x1080 screen counts as new.
     */
    public boolean isNewScreen() {
        int curWidth = PropertiesBean.getProperty("raldafen.screen.width", 0);
        int curHeight = PropertiesBean.getProperty("raldafen.screen.height", 0);
        Rectangle bounds = FrameTools.getScreenSize();
        if (bounds.width != curWidth || bounds.height != curHeight) {
            return true;
        }
        return false;
    }

    @Override
    public void updateTableViewMenuItems(boolean compact) {
        if (compact) {
            compactViewMenu.setSelected(true);
        } else {
            compactViewMenu.setSelected(false);
        }
    }

    /**
     * A missing marker comes back as null, which never equals the constant, so a first run always
     * counts as a new layout.
     */
    @Override
    public boolean newLayout() {
        return !LAYOUT_VERSION.equals(PropertiesBean.getProperty("raldafen.layout.version", null));
    }

    /**
     * Enables or disables all four share buttons, large and small, menu and recipe, together.
     */
    @Override
    public void setEnabledShareButton(boolean enabled) {
        shareButton.setEnabled(enabled);
        smallShareButton.setEnabled(enabled);
        shareRecipeButton.setEnabled(enabled);
        smallShareRecipeButton.setEnabled(enabled);
    }

    /**
     * Builds every component in a fixed order: menus, nav bar, toolbar, search and login bars,
     * then panels and dialogs, then the late Edit and Window entries and the status bar. Listeners
     * created early refer to fields assigned later; that is fine because they run only after
     * construction.
     */
    private void initComponents() {

        // Several icon sizes are supplied so the platform can pick the best size for the title bar
        // and task switcher.
        List<Image> images = new ArrayList<Image>();
        images.add(FrameTools.getImageIcon("icon.png", 16).getImage());
        images.add(FrameTools.getImageIcon("icon.png", 24).getImage());
        images.add(FrameTools.getImageIcon("icon.png", 32).getImage());
        images.add(FrameTools.getImageIcon("icon.png", 48).getImage());
        images.add(FrameTools.getImageIcon("icon.png", 256).getImage());
        try {
            setIconImages(images);
        } catch (NoSuchMethodError ex) {
            // runtime without setIconImages: use a single icon
            setIconImage(FrameTools.getImageIcon("icon.png", 256).getImage());
        }

        enableEvents(64);
        // Closing normally exits the application, but processWindowEvent returns before this
        // default runs when the user cancels the save prompt.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        rootPanel = new JPanel(new BorderLayout());
        add(rootPanel, BorderLayout.CENTER);


        ActionListener actionListener;
        // Menu bar
        ButtonGroup langButtonGroup = new ButtonGroup();

        // Left-aligned flow layout with no horizontal gap, so the menus sit packed at the left of
        // the top bar.
        menuBar = new JMenuBar();
        FlowLayout menuLayout = new FlowLayout(FlowLayout.LEFT);
        menuLayout.setHgap(0);
        menuLayout.setVgap(4);
        menuBar.setLayout(menuLayout);

        fileMenu = FrameTools.createMenu(lang.getString("File"));
        fileMenu.setMnemonic(KeyEvent.VK_F);
        newMenu = FrameTools.createMenu(lang.getString("New"));
        newMenu.setMnemonic(KeyEvent.VK_N);
        fileMenu.add(newMenu);
        newRecipeMenuItem = FrameTools.createMenuItem(lang.getString("New_Recipe"));
        newRecipeMenuItem.setMnemonic(KeyEvent.VK_N);
        newRecipeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

        // Kept in a final local so the Add buttons built later reuse the same new-recipe action.
        final ActionListener newRecipeActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mainViewPanel.newButtonActionPerformed(evt);
            }
        };
        newRecipeMenuItem.addActionListener(newRecipeActionListener);

        newMenu.add(newRecipeMenuItem);

        newCookbookMenuItem = FrameTools.createMenuItem(lang.getString("New_Cookbook"));
        newCookbookMenuItem.setMnemonic(KeyEvent.VK_C);
        newCookbookMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                newCookbookMenuItemActionPerformed(evt);
            }
        };
        newCookbookMenuItem.addActionListener(actionListener);
        newMenu.add(newCookbookMenuItem);

        newSeparator = new JSeparator();
        newSeparator.setPreferredSize(new Dimension(170, 2));
        newMenu.add(newSeparator);

        newDemoMenuItem = FrameTools.createMenuItem(lang.getString("Demo_Cookbook"));
        newDemoMenuItem.setMnemonic(KeyEvent.VK_D);
        newDemoMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                newDemoMenuItemActionPerformed(evt);
            }
        });
        newMenu.add(newDemoMenuItem);

        openMenu = FrameTools.createMenu(lang.getString("Open"));
        openMenu.setMnemonic(KeyEvent.VK_O);
        openMenu.setIcon(FrameTools.getImageIcon("Open.png", MENU_ICON_SIZE));
        fileMenu.add(openMenu);

        openCookbookMenuItem = FrameTools.createMenuItem(lang.getString("Open_Cookbook"));
        openCookbookMenuItem.setMnemonic(KeyEvent.VK_C);
        openCookbookMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        openMenu.add(openCookbookMenuItem);

        // Synchronization runs on a new thread so the network work does not block the event
        // thread. The listener is shared by the synch buttons and the account menu item.
        final ActionListener synchListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                new Thread() {

                    @Override
                    public void run() {
                        controller.handleSynchronizeDataIfNeededUsersGesture(false, false);
                    }
                }.start();

            }
        };

        final ActionListener openRecipeActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                openRecipeMenuItemActionPerformed(evt);
            }
        };
        openRecipeMenuItem = FrameTools.createMenuItem(lang.getString("Open_Recipe"));
        openRecipeMenuItem.setMnemonic(KeyEvent.VK_O);
        openRecipeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        openRecipeMenuItem.addActionListener(openRecipeActionListener);
        openMenu.add(openRecipeMenuItem);

        // After opening a menu, switches to SHOPPING_LIST unless the current task is already MENU
        // or SHOPPING_LIST.
        final ActionListener openMenuActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                openMenuMenuItemActionPerformed(evt);
                if (!task.equals(Task.MENU) && !task.equals(Task.SHOPPING_LIST)) {
                    controller.handleSetSelectedTask(Task.SHOPPING_LIST);
                }
            }
        };

        openMenuMenuItem = FrameTools.createMenuItem(lang.getString("Open_Menu"));
        openMenuMenuItem.setMnemonic(KeyEvent.VK_O);
        openMenuMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        openMenuMenuItem.addActionListener(openMenuActionListener);
        openMenu.add(openMenuMenuItem);

        openRecentMenu = FrameTools.createMenu(lang.getString("Open_Recent"));
        openRecentMenu.setMnemonic(KeyEvent.VK_R);
        ImageIcon icon = FrameTools.getImageIcon("Cookbook.png", MENU_ICON_SIZE);
        // A fixed number of slots; updateRecentMenuItems fills their text from the properties and
        // hides empty ones.
        recentMenuItem = new JMenuItem[PropertiesBean.MAX_RECENT];
        for (int i = 0; i < recentMenuItem.length; i++) {
            recentMenuItem[i] = FrameTools.createMenuItem();
            recentMenuItem[i].setIcon(icon);
            recentMenuItem[i].addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    openRecentMenuItemActionPerformed(evt);
                }
            });
            openRecentMenu.add(recentMenuItem[i]);
        }
        // With every slot empty, the whole Open Recent menu is disabled.
        updateRecentMenuItems();
        fileMenu.add(this.openRecentMenu);
        JSeparator separator = new JSeparator();
        fileMenu.add(separator);

        saveMenuItem = FrameTools.createMenuItem(lang.getString("Save"));
        saveMenuItem.setMnemonic(KeyEvent.VK_S);
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveCookbookMenuItemActionPerformed(evt);
            }
        });
        saveMenuItem.setIcon(FrameTools.getImageIcon("Save.png", MENU_ICON_SIZE));
        fileMenu.add(saveMenuItem);

        saveAsMenu = FrameTools.createMenu(lang.getString("Save_As"));
        saveAsMenu.setMnemonic(KeyEvent.VK_A);
        fileMenu.add(saveAsMenu);

        saveCookbookAsMenuItem = FrameTools.createMenuItem(lang.getString("Save_Cookbook_As"));
        saveCookbookAsMenuItem.setMnemonic(KeyEvent.VK_A);
        saveCookbookAsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveCookbookAsMenuItemActionPerformed(evt);
            }
        });
        saveAsMenu.add(saveCookbookAsMenuItem);

        final ActionListener saveRecipesAsListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveRecipesAsMenuItemActionPerformed(evt);
            }
        };
        saveRecipeAsMenuItem = FrameTools.createMenuItem(lang.getString("Save_Recipe_As"));
        saveRecipeAsMenuItem.setMnemonic(KeyEvent.VK_V);
        saveRecipeAsMenuItem.addActionListener(saveRecipesAsListener);
        saveAsMenu.add(saveRecipeAsMenuItem);

        final ActionListener saveMenuAsListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveMenuAsMenuItemActionPerformed(evt);
            }
        };
        saveMenuMenuItem = FrameTools.createMenuItem(lang.getString("Save_Menu_As"));
        saveMenuMenuItem.setMnemonic(KeyEvent.VK_V);
        saveMenuMenuItem.addActionListener(saveMenuAsListener);
        saveAsMenu.add(saveMenuMenuItem);

        JSeparator save_separator = new JSeparator();
        fileMenu.add(save_separator);

        exportMenu = FrameTools.createMenu(lang.getString("Export"));
        exportMenu.setMnemonic(KeyEvent.VK_X);
        fileMenu.add(exportMenu);

        exportRecipeMenuItem = FrameTools.createMenuItem(lang.getString("Export_Recipe"));
        exportRecipeMenuItem.setMnemonic(KeyEvent.VK_R);
        exportRecipeMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportRecipeMenuItemActionPerformed(evt);
            }
        });
        exportMenu.add(exportRecipeMenuItem);

        exportMenuMenuItem = FrameTools.createMenuItem(lang.getString("Export_Menu"));
        exportMenuMenuItem.setMnemonic(KeyEvent.VK_M);
        exportMenuMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportMenuMenuItemActionPerformed(evt);
            }
        });
        exportMenu.add(exportMenuMenuItem);

        exportShoppingListMenuItem = FrameTools.createMenuItem(lang.getString("Export_Shopping_List"));
        exportShoppingListMenuItem.setMnemonic(KeyEvent.VK_S);
        exportShoppingListMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportShoppingListMenuItemActionPerformed(evt);
            }
        });
        exportMenu.add(exportShoppingListMenuItem);

        exportMenuRecipesMenuItem = FrameTools.createMenuItem(lang.getString("Export_Menu_Recipes"));
        exportMenuRecipesMenuItem.setMnemonic(KeyEvent.VK_D);
        exportMenuRecipesMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportMenuRecipesMenuItemActionPerformed(evt);
            }
        });
        exportMenu.add(exportMenuRecipesMenuItem);

        exportFullReportMenuItem = FrameTools.createMenuItem(lang.getString("Export_Full_Report"));
        exportFullReportMenuItem.setMnemonic(KeyEvent.VK_F);
        exportFullReportMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportFullReportMenuItemActionPerformed(evt);
            }
        });
        exportMenu.add(exportFullReportMenuItem);

        exportFullReportPriceMenuItem = FrameTools.createMenuItem(lang.getString("Export_Full_Report_Price"));
        exportFullReportPriceMenuItem.setMnemonic(KeyEvent.VK_P);
        exportFullReportPriceMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportFullReportPriceMenuItemActionPerformed(evt);
            }
        });
        // shown by updateToFullOrFreeVersion in the full version
        exportFullReportPriceMenuItem.setVisible(false);
        exportMenu.add(exportFullReportPriceMenuItem);

        exportFullReportJSONMenuItem = FrameTools.createMenuItem(lang.getString("Export_Full_Report_JSON"));
        exportFullReportJSONMenuItem.setMnemonic(KeyEvent.VK_J);
        exportFullReportJSONMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportFullReportJSONMenuItemActionPerformed(evt);
            }
        });
        exportMenu.add(exportFullReportJSONMenuItem);

        fileMenu.add(new JSeparator());

        pageSetupMenuItem = FrameTools.createMenuItem(lang.getString("Page_Setup"));
        pageSetupMenuItem.setMnemonic(KeyEvent.VK_G);
        pageSetupMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Opens the print page setup through DataTools, independent of the current task.
                DataTools.printPageSetup();
            }
        });
        fileMenu.add(pageSetupMenuItem);

        printMenu = FrameTools.createMenu(lang.getString("Print"));
        printMenu.setMnemonic(KeyEvent.VK_P);
        printMenu.setIcon(FrameTools.getImageIcon("Print.png", MENU_ICON_SIZE));
        fileMenu.add(this.printMenu);

        printMenuMenuItem = FrameTools.createMenuItem(lang.getString("Print_menu"));
        printMenuMenuItem.setMnemonic(KeyEvent.VK_P);
        printMenuMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        printMenuMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Ctrl+P prints the menu through the menu panel, while Ctrl+Shift+P prints the
                // description through the main view.
                menuPanel.printButtonActionPerformed(evt);
            }
        });
        printMenu.add(printMenuMenuItem);

        printDescMenuItem = FrameTools.createMenuItem(lang.getString("Print_Desc"));
        printDescMenuItem.setMnemonic(KeyEvent.VK_P);
        printDescMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        printDescMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mainViewPanel.printMenuItemActionPerformed(evt);
            }
        });
        printMenu.add(printDescMenuItem);

        fileMenu.add(new JSeparator());

        exitMenuItem = FrameTools.createMenuItem(lang.getString("Exit"));
        exitMenuItem.setMnemonic(KeyEvent.VK_X);
        exitMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu = FrameTools.createMenu(lang.getString("Edit"));
        editMenu.setMnemonic(KeyEvent.VK_E);

        editCookbookMenuItem = FrameTools.createMenuItem(lang.getString("Cookbook"));
        editCookbookMenuItem.setMnemonic(KeyEvent.VK_C);
        editCookbookMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        editCookbookMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.handleSetSelectedTask(Task.COOKBOOK);
            }
        });
        editMenu.add(editCookbookMenuItem);

        editMenuMenuItem = FrameTools.createMenuItem(lang.getString("Generate_Menu"));
        editMenuMenuItem.setMnemonic(KeyEvent.VK_M);
        editMenuMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        editMenuMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.handleSetSelectedTask(Task.MENU);
            }
        });
        editMenu.add(editMenuMenuItem);

        editShoppingListMenuItem = FrameTools.createMenuItem(lang.getString("shopping_list"));
        editShoppingListMenuItem.setMnemonic(KeyEvent.VK_L);
        editShoppingListMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        editShoppingListMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.handleSetSelectedTask(Task.SHOPPING_LIST);
            }
        });
        editMenu.add(editShoppingListMenuItem);

        editMenu.add(new JSeparator());

        editRecipeMenuItem = FrameTools.createMenuItem(lang.getString("Edit_Recipe"));
        editRecipeMenuItem.setMnemonic(KeyEvent.VK_E);
        editRecipeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        final ActionListener editRecipeActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mainViewPanel.editButtonActionPerformed(evt);
            }
        };
        editRecipeMenuItem.addActionListener(editRecipeActionListener);
        editRecipeMenuItem.setIcon(FrameTools.getImageIcon("Edit.png", MENU_ICON_SIZE));
        editMenu.add(editRecipeMenuItem);
        menuBar.add(editMenu);

        viewMenu = FrameTools.createMenu(lang.getString("View"));
        viewMenu.setMnemonic(KeyEvent.VK_V);

        compactViewMenu = FrameTools.createCheckBoxMenuItem(lang.getString("Compact_view"));
        compactViewMenu.setMnemonic(KeyEvent.VK_V);
        compactViewMenu.setSelected(false);
        // Reads the state from the event source, so the click decides between the compact and the
        // normal table view.
        compactViewMenu.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                if (((JCheckBoxMenuItem) evt.getSource()).isSelected()) {
                    mainViewPanel.setCompactTableView();
                } else {
                    mainViewPanel.setNormalTableView();
                }
                logViewChangedMessage();
            }
        });
        viewMenu.add(compactViewMenu);

        smallIconsMenuItem = FrameTools.createCheckBoxMenuItem(lang.getString("Small_Icons"));
        // The initial check state comes from the stored small-icons property, which
        // updateToolbarButtons also reads.
        boolean smallIconsToolbar = PropertiesBean.getProperty("raldafen.smallIconsToolbar", false);
        smallIconsMenuItem.setMnemonic(KeyEvent.VK_S);
        smallIconsMenuItem.setSelected(smallIconsToolbar);
        smallIconsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                smallIconsMenuItemActionPerformed(evt);
            }
        });
        viewMenu.add(smallIconsMenuItem);

        showColumnsMenu = FrameTools.createMenu(lang.getString("Show_columns"));
        showColumnsMenu.setMnemonic(KeyEvent.VK_S);
        viewMenu.add(showColumnsMenu);

        JSeparator viewSeparator1 = new JSeparator();
        viewSeparator1.setPreferredSize(new Dimension(210, 2));
        viewMenu.add(viewSeparator1);

        showCategoriesMenuItem = FrameTools.createCheckBoxMenuItem(lang.getString("Show_Categories"));
        showCategoriesMenuItem.setMnemonic(KeyEvent.VK_C);
        showCategoriesMenuItem.setSelected(PropertiesBean.getProperty("raldafen.showCategories", true));
        showCategoriesMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                showCategoriesMenuItemActionPerformed(evt);
            }
        });
        viewMenu.add(showCategoriesMenuItem);

        showIngredientsMenuItem = FrameTools.createCheckBoxMenuItem(lang.getString("Show_Ingredients"));
        showIngredientsMenuItem.setMnemonic(KeyEvent.VK_I);
        showIngredientsMenuItem.setSelected(PropertiesBean.getProperty("raldafen.showIngredients", true));
        showIngredientsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                showIngredientsMenuItemActionPerformed(evt);
            }
        });
        viewMenu.add(showIngredientsMenuItem);

        showStatusBarMenuItem = FrameTools.createCheckBoxMenuItem(lang.getString("Show_Status_Bar"));
        showStatusBarMenuItem.setMnemonic(KeyEvent.VK_B);
        showStatusBarMenuItem.setSelected(PropertiesBean.getProperty("raldafen.showStatusBar", true));
        showStatusBarMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                showStatusBarMenuItemActionPerformed(evt);
            }
        });
        viewMenu.add(showStatusBarMenuItem);

        JSeparator viewSeparator2 = new JSeparator();
        viewSeparator2.setPreferredSize(new Dimension(210, 2));
        viewMenu.add(viewSeparator2);

        colorSchemeMenu = FrameTools.createMenu(lang.getString("Color_scheme"));
        colorSchemeMenu.setMnemonic(KeyEvent.VK_C);

        silverMenuItem = FrameTools.createRadioButtonMenuItem(lang.getString("Silver"));
        silverMenuItem.setMnemonic(KeyEvent.VK_S);
        // Each color scheme item starts selected when it matches Main.COLOR; the button group
        // keeps the three exclusive.
        silverMenuItem.setSelected(Main.COLOR.equals(Main.Schema.SILVER));
        silverMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                colorSchemeMenuItemActionPerformed(Main.Schema.SILVER);
            }
        });
        colorSchemeMenu.add(silverMenuItem);

        goldMenuItem = FrameTools.createRadioButtonMenuItem(lang.getString("Gold"));
        goldMenuItem.setMnemonic(KeyEvent.VK_G);
        goldMenuItem.setSelected(Main.COLOR.equals(Main.Schema.GOLD));
        goldMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                colorSchemeMenuItemActionPerformed(Main.Schema.GOLD);
            }
        });
        colorSchemeMenu.add(goldMenuItem);

        darkMenuItem = FrameTools.createRadioButtonMenuItem(lang.getString("Dark"));
        darkMenuItem.setMnemonic(KeyEvent.VK_D);
        darkMenuItem.setSelected(Main.COLOR.equals(Main.Schema.DARK));
        darkMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                colorSchemeMenuItemActionPerformed(Main.Schema.DARK);
            }
        });
        colorSchemeMenu.add(darkMenuItem);

        ButtonGroup colorSchemeButtonGroup = new ButtonGroup();
        colorSchemeButtonGroup.add(silverMenuItem);
        colorSchemeButtonGroup.add(goldMenuItem);
        colorSchemeButtonGroup.add(darkMenuItem);

        viewMenu.add(colorSchemeMenu);
        menuBar.add(viewMenu);

        toolsMenu = FrameTools.createMenu(lang.getString("Tools"));
        toolsMenu.setMnemonic(KeyEvent.VK_T);

        langMenu = FrameTools.createMenu(lang.getString("Language"));
        langMenu.setMnemonic(KeyEvent.VK_L);

        // The language items get no initial selection here; updateLanguage selects the matching
        // one.
        enLangMenuItem = new JRadioButtonMenuItem(lang.getString("English"));
        enLangMenuItem.setMnemonic(KeyEvent.VK_E);
        enLangMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                enLangMenuItemActionPerformed(evt);
            }
        });
        langMenu.add(enLangMenuItem);
        langButtonGroup.add(enLangMenuItem);

        ruLangMenuItem = new JRadioButtonMenuItem(lang.getString("Russian"));
        ruLangMenuItem.setMnemonic(KeyEvent.VK_R);
        ruLangMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ruLangMenuItemActionPerformed(evt);
            }
        });
        ruLangMenuItem.setEnabled(true);
        langMenu.add(ruLangMenuItem);
        langButtonGroup.add(ruLangMenuItem);

        toolsMenu.add(langMenu);

        settingsMenuItem = FrameTools.createMenuItem(lang.getString("Settings"));
        settingsMenuItem.setMnemonic(KeyEvent.VK_S);
        settingsMenuItem.setIcon(FrameTools.getImageIcon("Settings.png", MENU_ICON_SIZE));
        settingsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                settingsMenuItemActionPerformed(evt);
            }
        });
        toolsMenu.add(settingsMenuItem);
        menuBar.add(toolsMenu);

        windowMenu = FrameTools.createMenu(lang.getString("Window"));
        windowMenu.setMnemonic(KeyEvent.VK_W);
        menuBar.add(windowMenu);

        helpMenu = FrameTools.createMenu(lang.getString("Help"));
        helpMenu.setMnemonic(KeyEvent.VK_H);

        contentsMenuItem = FrameTools.createMenuItem(lang.getString("Help_Contents"));
        contentsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        contentsMenuItem.setMnemonic(KeyEvent.VK_H);
        contentsMenuItem.setIcon(FrameTools.getImageIcon("Help.png", MENU_ICON_SIZE));
        helpMenu.add(contentsMenuItem);

        compareVersionsMenuItem = FrameTools.createMenuItem(lang.getString("Compare_with_full_version"));
        compareVersionsMenuItem.setMnemonic(KeyEvent.VK_C);
        compareVersionsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                compareVersionsMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(compareVersionsMenuItem);

        checkForUpdatesMenuItem = FrameTools.createMenuItem(lang.getString("Check_for_updates"));
        checkForUpdatesMenuItem.setMnemonic(KeyEvent.VK_A);
        checkForUpdatesMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                checkForUpdatesMenuItemActionPerformed(evt);
            }
        });
        // The check-for-updates item is added to the Help menu only when
        // PropertiesBean.checkUpdates() allows it; its listener is attached either way.
        if (PropertiesBean.checkUpdates()) {
            helpMenu.add(checkForUpdatesMenuItem);
        }

        aboutMenuItem = FrameTools.createMenuItem(lang.getString("About"));
        aboutMenuItem.setMnemonic(KeyEvent.VK_A);
        aboutMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        // Top bar built as a BorderLayout menu bar: menus at WEST, the gradient nav bar at CENTER,
        // and the search and login bar added at EAST later on.
        topMenuBar = new JMenuBar();
        topMenuBar.setLayout(new BorderLayout());
        topMenuBar.add(menuBar, BorderLayout.WEST);
        menuBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));

        // One row, with as many equal-width cells as nav buttons are added.
        JPanel navBarPanel = FrameTools.getGradientPanel(navBarColors);
        navBarPanel.setLayout(new GridLayout(1, 0));
        navBarPanel.setOpaque(true);
        navBarPanel.setBorder(BorderFactory.createEmptyBorder());
        JMenuBar navBar = new JMenuBar();
        navBar.setLayout(new BorderLayout());
        navBar.setBorder(BorderFactory.createEmptyBorder());
        JPanel navBarHolder = new JPanel(new BorderLayout());
        navBarHolder.setBorder(BorderFactory.createEmptyBorder());
        navBarHolder.add(navBarPanel, BorderLayout.WEST);
        navBar.add(navBarHolder, BorderLayout.WEST);
        topMenuBar.add(navBar, BorderLayout.CENTER);
        topMenuBar.setBorder(BorderFactory.createLineBorder(Color.GRAY));

        setJMenuBar(topMenuBar);

        // Fixed, non-floating toolbar. The SELECT_TASK branch hides it on HOME.
        topMenuToolBar = new JToolBar();
        topMenuToolBar.setFloatable(false);
        topMenuToolBar.setLayout(new BorderLayout());
        menuToolBar = new JPanel();
        toolBarLayout = new FlowLayout(FlowLayout.LEFT);
        toolBarLayout.setVgap(0);
        toolBarLayout.setHgap(0);
        menuToolBar.setLayout(toolBarLayout);
        menuToolBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        topMenuToolBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        topMenuToolBar.add(menuToolBar, BorderLayout.WEST);

        final Insets buttonInsets = new Insets(0, 0, 0, 0);
        final Insets smallButtonInsets = new Insets(0, 0, 0, 0);

        // Home button
        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleSetSelectedTask(Task.HOME);
            }
        };
        navHomeButton = FrameTools.createNavButton();
        navHomeButton.setIcon(FrameTools.getImageIcon("Home.png", SMALL_IMG_SIZE));
        navHomeButton.addActionListener(actionListener);
        navHomeButton.setText(lang.getString("Home"));
        navBarPanel.add(navHomeButton);

        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleSetSelectedTask(Task.COOKBOOK);
            }
        };
        navCookbookButton = FrameTools.createNavButton();
        navCookbookButton.setIcon(FrameTools.getImageIcon("Cookbook.png", SMALL_IMG_SIZE));
        navCookbookButton.addActionListener(actionListener);
        navCookbookButton.setText(lang.getString("Cookbook"));
        navBarPanel.add(navCookbookButton);

        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleSetSelectedTask(Task.MENU);
            }
        };
        navMenuButton = FrameTools.createNavButton();
        navMenuButton.setIcon(FrameTools.getImageIcon("Calendar.png", SMALL_IMG_SIZE));
        navMenuButton.addActionListener(actionListener);
        navMenuButton.setText(lang.getString("Menu"));
        navBarPanel.add(navMenuButton);

        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleSetSelectedTask(Task.SHOPPING_LIST);
            }
        };
        navShoppingListButton = FrameTools.createNavButton();
        navShoppingListButton.setIcon(FrameTools.getImageIcon("ShoppingList.png", SMALL_IMG_SIZE));
        navShoppingListButton.addActionListener(actionListener);
        navShoppingListButton.setText(lang.getString("shopping_list"));
        navBarPanel.add(navShoppingListButton);

        // Regenerates the menu. The menu panel is cleared first, and the refresh is queued with
        // invokeLater so it runs after that. Ctrl+M, the Refresh button and its small twin share
        // this listener.
        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                menuPanel.display(null);
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        refreshMenu();
                    }
                });

            }
        };

        // Bound on the root panel with WHEN_IN_FOCUSED_WINDOW, so Ctrl+M works whichever component
        // in the frame has focus.
        rootPanel.registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        refreshButton = FrameTools.createButton();
        refreshButton.setIcon(FrameTools.getImageIcon("Refresh.png", IMG_SIZE));
        refreshButton.setText(lang.getString("Re-generate"));
        refreshButton.addActionListener(actionListener);
        refreshButton.setMargin(buttonInsets);
        menuToolBar.add(refreshButton);

        smallRefreshButton = FrameTools.createButton();
        smallRefreshButton.setIcon(FrameTools.getImageIcon("Refresh.png", SMALL_IMG_SIZE));
        smallRefreshButton.addActionListener(actionListener);
        smallRefreshButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallRefreshButton);

        final ActionListener shareActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                menuPanel.shareButtonActionPerformed(evt);
            }
        };
        shareButton = FrameTools.createButton();
        shareButton.setIcon(FrameTools.getImageIcon("Globe.png", IMG_SIZE));
        shareButton.setText(lang.getString("share"));
        shareButton.addActionListener(shareActionListener);
        shareButton.setMargin(buttonInsets);
        menuToolBar.add(shareButton);

        smallShareButton = FrameTools.createButton();
        smallShareButton.setIcon(FrameTools.getImageIcon("Globe.png", SMALL_IMG_SIZE));
        smallShareButton.addActionListener(shareActionListener);
        smallShareButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallShareButton);

        openMenuButton = FrameTools.createButton();
        openMenuButton.setIcon(FrameTools.getImageIcon("OpenMenu.png", IMG_SIZE));
        openMenuButton.setText(lang.getString("Open_Menu_Button"));
        openMenuButton.addActionListener(openMenuActionListener);
        openMenuButton.setMargin(buttonInsets);
        menuToolBar.add(openMenuButton);

        smallOpenMenuButton = FrameTools.createButton();
        smallOpenMenuButton.setIcon(FrameTools.getImageIcon("OpenMenu.png", SMALL_IMG_SIZE));
        smallOpenMenuButton.addActionListener(openMenuActionListener);
        smallOpenMenuButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallOpenMenuButton);

        saveMenuButton = FrameTools.createButton();
        saveMenuButton.setIcon(FrameTools.getImageIcon("SaveMenu.png", IMG_SIZE));
        saveMenuButton.setText(lang.getString("Save"));
        saveMenuButton.addActionListener(saveMenuAsListener);
        saveMenuButton.setMargin(buttonInsets);
        menuToolBar.add(saveMenuButton);

        smallSaveMenuButton = FrameTools.createButton();
        smallSaveMenuButton.setIcon(FrameTools.getImageIcon("SaveMenu.png", SMALL_IMG_SIZE));
        smallSaveMenuButton.addActionListener(saveMenuAsListener);
        smallSaveMenuButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallSaveMenuButton);

        showWeekdayPanel = FrameTools.createWeekdayPanel(lang);
        menuToolBar.add(showWeekdayPanel);
        // Empty holders; the menu panel's own sub-panels are put into them once menuPanel exists,
        // further down.
        startFromPanel = new JPanel(new BorderLayout());
        showPanel = new JPanel(new BorderLayout());
        smallShowPanel = new JPanel(new BorderLayout());
        groceryOptionsPanel = new JPanel(new BorderLayout());
        smallGroceryOptionsPanel = new JPanel(new BorderLayout());
        menuToolBar.add(showPanel);
        menuToolBar.add(smallShowPanel);
        menuToolBar.add(startFromPanel);
        menuToolBar.add(groceryOptionsPanel);
        menuToolBar.add(smallGroceryOptionsPanel);

        synchButton = FrameTools.createButton();
        synchButton.setIcon(FrameTools.getImageIcon("Synchronize.png", IMG_SIZE));
        synchButton.setText(lang.getString("Synchronize"));
        synchButton.addActionListener(synchListener);
        synchButton.setMargin(buttonInsets);
        menuToolBar.add(synchButton);

        smallSynchButton = FrameTools.createButton();
        smallSynchButton.setIcon(FrameTools.getImageIcon("Synchronize.png", SMALL_IMG_SIZE));
        smallSynchButton.addActionListener(synchListener);
        smallSynchButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallSynchButton);

        openButton = FrameTools.createButton();
        openButton.setIcon(FrameTools.getImageIcon("Open.png", IMG_SIZE));
        openButton.setText(lang.getString("Open"));
        openButton.addActionListener(openRecipeActionListener);
        openButton.setMargin(buttonInsets);
        menuToolBar.add(openButton);

        smallOpenButton = FrameTools.createButton();
        smallOpenButton.setIcon(FrameTools.getImageIcon("Open.png", SMALL_IMG_SIZE));
        smallOpenButton.addActionListener(openRecipeActionListener);
        smallOpenButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallOpenButton);

        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveCookbookMenuItemActionPerformed(evt);
            }
        };
        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveCookbookMenuItemActionPerformed(evt);
            }
        };
        // The Save button and its small twin both save the cookbook and then refresh the title.
        saveButton = FrameTools.createButton();
        saveButton.setIcon(FrameTools.getImageIcon("Save.png", IMG_SIZE));
        saveButton.setText(lang.getString("Save"));
        saveButton.addActionListener(actionListener);
        saveButton.setMargin(buttonInsets);
        menuToolBar.add(saveButton);

        smallSaveButton = FrameTools.createButton();
        smallSaveButton.setIcon(FrameTools.getImageIcon("Save.png", SMALL_IMG_SIZE));
        smallSaveButton.addActionListener(actionListener);
        smallSaveButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallSaveButton);

        // Flips the stored find panel setting from the panel's current visibility and stores it.
        // updateFindPanel then applies it and syncs both find toggles.
        ActionListener findActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                PropertiesBean.setProperty("raldafen.findPanel.isVisible", !cookbookLeftPanel.isVisible());
                PropertiesBean.store();
                updateFindPanel();
            }
        };

        findButton = FrameTools.createToggleButton();
        findButton.setIcon(FrameTools.getImageIcon("Find.png", IMG_SIZE));
        findButton.setText(lang.getString("Find"));
        findButton.addActionListener(findActionListener);
        findButton.setMargin(buttonInsets);
        menuToolBar.add(findButton);

        smallFindButton = FrameTools.createToggleButton();
        smallFindButton.setIcon(FrameTools.getImageIcon("Find.png", SMALL_IMG_SIZE));
        smallFindButton.addActionListener(findActionListener);
        smallFindButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallFindButton);

        final ActionListener shareRecipeActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Shares the recipe currently selected in the main view.
                controller.handleShareRecipeGesture(mainViewPanel.getCurRecipe());
            }
        };
        shareRecipeButton = FrameTools.createButton();
        shareRecipeButton.setIcon(FrameTools.getImageIcon("Upload.png", IMG_SIZE));
        shareRecipeButton.setText(lang.getString("share"));
        shareRecipeButton.addActionListener(shareRecipeActionListener);
        shareRecipeButton.setMargin(buttonInsets);
        menuToolBar.add(shareRecipeButton);

        smallShareRecipeButton = FrameTools.createButton();
        smallShareRecipeButton.setIcon(FrameTools.getImageIcon("Upload.png", SMALL_IMG_SIZE));
        smallShareRecipeButton.addActionListener(shareRecipeActionListener);
        smallShareRecipeButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallShareRecipeButton);

        addButton = FrameTools.createButton();
        addButton.setIcon(FrameTools.getImageIcon("Add.png", IMG_SIZE));
        addButton.setText(lang.getString("Add"));
        addButton.addActionListener(newRecipeActionListener);
        addButton.setMargin(buttonInsets);
        menuToolBar.add(addButton);

        smallAddButton = FrameTools.createButton();
        smallAddButton.setIcon(FrameTools.getImageIcon("Add.png", SMALL_IMG_SIZE));
        smallAddButton.addActionListener(newRecipeActionListener);
        smallAddButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallAddButton);

        editButton = FrameTools.createButton();
        editButton.setIcon(FrameTools.getImageIcon("Edit.png", IMG_SIZE));
        editButton.setText(lang.getString("Edit_short"));
        editButton.addActionListener(editRecipeActionListener);
        editButton.setMargin(buttonInsets);
        menuToolBar.add(editButton);

        smallEditButton = FrameTools.createButton();
        smallEditButton.setIcon(FrameTools.getImageIcon("Edit.png", SMALL_IMG_SIZE));
        smallEditButton.addActionListener(editRecipeActionListener);
        smallEditButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallEditButton);

        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mainViewPanel.deleteButtonActionPerformed(evt);
            }
        };
        deleteButton = FrameTools.createButton();
        deleteButton.addActionListener(actionListener);
        deleteButton.setIcon(FrameTools.getImageIcon("Delete.png", IMG_SIZE));
        deleteButton.setText(lang.getString("Delete"));
        deleteButton.setMargin(buttonInsets);
        menuToolBar.add(deleteButton);

        smallDeleteButton = FrameTools.createButton();
        smallDeleteButton.addActionListener(actionListener);
        smallDeleteButton.setIcon(FrameTools.getImageIcon("Delete.png", SMALL_IMG_SIZE));
        smallDeleteButton.setMargin(smallButtonInsets);
        menuToolBar.add(smallDeleteButton);

        topHelpButton = FrameTools.createButton();
        topHelpButton.setIcon(FrameTools.getImageIcon("Help.png", SMALL_IMG_SIZE));
        topHelpButton.setOpaque(false);

        JPanel searchBarPanel = new JPanel();
        searchBarPanel.setLayout(new BorderLayout());
        searchBarPanel.setBorder(BorderFactory.createEmptyBorder());

        JPanel searchFieldsPanel = new JPanel(new GridBagLayout());
        searchFieldsPanel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 0, 3);
        c.weightx = 0.5;
        c.fill = GridBagConstraints.HORIZONTAL;
        quickSearchField = new SearchTextField();
        quickSearchField.setColumns(15);
        FrameTools.addCopyPaste(quickSearchField);
        searchInLabel = new JLabel(lang.getString("In"));
        searchOptComboBox = new JComboBox();
        // Selector order: name first, then ingredients. The main view receives this combo box
        // through setQuickSearch.
        searchOptComboBox.setModel(new DefaultComboBoxModel(new String[]{
                    lang.getString("name_2"),
                    lang.getString("ingredients_2")}));
        searchFieldsPanel.add(quickSearchField, c);
        searchFieldsPanel.add(searchInLabel, c);
        c.insets = new Insets(0, 0, 0, 10);
        searchFieldsPanel.add(searchOptComboBox, c);
        searchBarPanel.add(searchFieldsPanel, BorderLayout.WEST);

        JMenuBar searchBar = new JMenuBar();
        searchBar.setLayout(new BorderLayout());
        searchBar.setBorder(BorderFactory.createEmptyBorder());

        searchBar.add(topHelpButton, BorderLayout.EAST);

        // Holds the sign-in and registration buttons and the account menu. updateLoginBar shows
        // either the two buttons or the account menu.
        loginMenuBar = new JMenuBar();
        FlowLayout accountBarLayout = new FlowLayout();
        accountBarLayout.setHgap(0);
        accountBarLayout.setVgap(0);
        loginMenuBar.setLayout(accountBarLayout);
        loginMenuBar.setBorder(BorderFactory.createEmptyBorder());

        signInButton = FrameTools.createButton();
        signInButton.setText(lang.getString("Sign_in"));
        signInButton.setFont(signInButton.getFont().deriveFont(Font.PLAIN, 12f));
        signInButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.handleShowLoginUsersGesture(true);
            }
        });
        registrationButton = FrameTools.createButton();
        registrationButton.setText(lang.getString("Registration"));
        registrationButton.setFont(registrationButton.getFont().deriveFont(Font.PLAIN, 12f));
        registrationButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.handleShowRegistrationUsersGesture(true);
            }
        });

        // Hidden until a user is known; updateLoginBar then shows it labelled with the user's name
        // or email.
        accountMenu = FrameTools.createMenu();
        accountMenu.setFont(accountMenu.getFont().deriveFont(Font.BOLD, 12f));
        accountMenu.setBorder(BorderFactory.createEmptyBorder(6, 5, 5, 5));
        accountMenu.setVisible(false);
        accountMenu.setIcon(FrameTools.getImageIcon("Down.png", 8));
        accountMenu.setHorizontalTextPosition(SwingConstants.LEFT);
        loginMenuBar.add(accountMenu);

        synchMenuItem = FrameTools.createMenuItem(lang.getString("Synchronize_full"));
        synchMenuItem.setMnemonic(KeyEvent.VK_S);
        synchMenuItem.setIcon(FrameTools.getImageIcon("Synchronize.png", MENU_ICON_SIZE));
        synchMenuItem.addActionListener(synchListener);
        accountMenu.add(synchMenuItem);

        accountMenu.add(new JSeparator());

        final ActionListener signOutActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Disables the account menu during sign-out. SHOW_LOGIN and updateLoginBar enable
                // it again.
                accountMenu.setEnabled(false);
                controller.handleSignOutUsersGesture();
            }
        };

        signOutMenuItem = FrameTools.createMenuItem(lang.getString("Sign_out"));
        signOutMenuItem.setMnemonic(KeyEvent.VK_I);
        signOutMenuItem.addActionListener(signOutActionListener);
        accountMenu.add(signOutMenuItem);


        loginMenuBar.add(signInButton);
        loginMenuBar.add(registrationButton);
        searchBar.add(loginMenuBar, BorderLayout.WEST);
        topMenuBar.add(searchBar, BorderLayout.EAST);

        // The task is still HOME here, so every tool button starts hidden.
        updateToolbarButtons();


        JPanel topBarPanel = new JPanel(new BorderLayout());
        topBarPanel.add(topMenuToolBar, BorderLayout.WEST);
        topBarPanel.add(searchBarPanel, BorderLayout.EAST);

        rootPanel.add(topBarPanel, BorderLayout.NORTH);

        // Nutrition panels are built first because the input, description and main view panels
        // built below are given them.
        nutritionFactsPanel1 = new NutritionFactsPanel();
        nutritionFactsPanel2 = new NutritionFactsPanel();
        nutritionFactsPanel3 = new NutritionFactsPanel();
        nutritionFactsPanel4 = new NutritionFactsPanel();

        nutritionsPanel1 = new NutritionsPanel();
        nutritionsPanel2 = new NutritionsPanel();
        nutritionsPanel3 = new NutritionsPanel();

        nutritionsPanel1.setNutritionFactsPanel(nutritionFactsPanel1);
        nutritionsPanel2.setNutritionFactsPanel(nutritionFactsPanel2);
        nutritionsPanel3.setNutritionFactsPanel(nutritionFactsPanel3);

        mainViewPanel = new MainViewPanel(this);

        mainViewPanel.setNutritionFactsPanel(nutritionFactsPanel4);
        mainViewPanel.setQuickSearch(quickSearchField, searchOptComboBox);

        cookbookLeftPanel = new JPanel(new BorderLayout());

        homePanel = new HomePanel(this);

        loginPanel = new LoginPanel();
        // The login dialog is packed right away; the other dialogs get their sizes from the later
        // layout calls.
        loginDialog = new RecipeDialog(this, loginPanel, true);
        loginPanel.setParent(loginDialog);
        loginDialog.pack();

        htmlLinkDialog = new HTMLLinkDialog(this, true);

        selectTagsPanel = new SelectTagsPanel();
        selectTagsDialog = new RecipeDialog(this, selectTagsPanel, true);
        selectTagsDialog.setResizable(false);

        newPanel = new NewPanel();
        newInputPanel = new InputPanel();
        newInputPanel.setNutritionsPanel(nutritionsPanel1);
        newInputPanel.setHTMLLinkDialog(htmlLinkDialog);
        // Both input panels get the same shared allList instance.
        newInputPanel.setAllList(allList);
        newPanel.setInputPanel(newInputPanel);
        newDialog = new RecipeDialog(this, newPanel, true);
        newDialog.pack();

        editPanel = new EditPanel();
        editInputPanel = new InputPanel();
        editInputPanel.setNutritionsPanel(nutritionsPanel2);
        editInputPanel.setHTMLLinkDialog(htmlLinkDialog);
        editInputPanel.setAllList(allList);
        editPanel.setInputPanel(editInputPanel);
        editDialog = new RecipeDialog(this, editPanel, true);
        editDialog.pack();

        searchPanel = new SearchPanel();
        searchDialog = new RecipeDialog(this, searchPanel, true);

        menuPanel = new MenuPanel(this);
        // The menu panel's option sub-panels are placed into the toolbar holders created earlier,
        // so updateToolbarButtons can show or hide them with the rest.
        startFromPanel.add(menuPanel.startFromPanel, BorderLayout.CENTER);
        showPanel.add(menuPanel.showPanel, BorderLayout.CENTER);
        smallShowPanel.add(menuPanel.smallShowPanel, BorderLayout.CENTER);
        groceryOptionsPanel.add(menuPanel.groceryOptionsPanel, BorderLayout.CENTER);
        smallGroceryOptionsPanel.add(menuPanel.smallGroceryOptionsPanel, BorderLayout.CENTER);
        menuDialog = new RecipeDialog(this, menuPanel, true);
        menuDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        menuPanel.setParent(menuDialog);

        printDialog = new PrintMenuDialog(this, true);
        menuPanel.setPrintDialog(printDialog);

        // Grid-bag row in which the main-area panels sit side by side. With equal weights and
        // equal small preferred sizes, the visible ones share the width evenly; for example, two
        // visible panels each take half.
        JPanel mainAreaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c2 = new GridBagConstraints();
        c2.weightx = 0.5;
        c2.weighty = 0.5;
        c2.fill = GridBagConstraints.BOTH;

        homePanel.setPreferredSize(new Dimension(100, 100));
        // The left panel starts 250 wide inside cookbookLeftPanel, which sits outside the grid-bag
        // row, at WEST of the root panel.
        mainViewPanel.leftPanel.setPreferredSize(new Dimension(250, 100));
        mainViewPanel.mainPanel.setPreferredSize(new Dimension(100, 100));
        mainViewPanel.controlPanel.setPreferredSize(new Dimension(100, 100));
        menuPanel.firstPanel.setPreferredSize(new Dimension(100, 100));
        menuPanel.secondPanel.setPreferredSize(new Dimension(100, 100));

        mainAreaPanel.add(homePanel, c2);
        mainAreaPanel.add(mainViewPanel.mainPanel, c2);
        mainAreaPanel.add(mainViewPanel.controlPanel, c2);
        mainAreaPanel.add(menuPanel.firstPanel, c2);
        mainAreaPanel.add(menuPanel.secondPanel, c2);
        cookbookLeftPanel.add(mainViewPanel.leftPanel, BorderLayout.CENTER);
        rootPanel.add(mainAreaPanel, BorderLayout.CENTER);
        rootPanel.add(cookbookLeftPanel, BorderLayout.WEST);

        shareDialog = new ShareMenuDialog(this, true);
        menuPanel.setShareDialog(shareDialog);

        uploadBar = new UploadBar();
        menuPanel.setUploadBar(uploadBar);

        shoppingListPanel = new ShoppingListListPanel(this, false);
        menuPanel.setShoppingListPanel(shoppingListPanel);

        summaryPanel = new SummaryPanel();
        menuPanel.setSummaryPanel(summaryPanel);

        nutrientsSummaryPanel = new NutrientsSummaryPanel();
        menuPanel.setNutrientsSummaryPanel(nutrientsSummaryPanel);

        nutrientsPanel = new NutrientsPanel();

        descriptionPanel = new DescriptionPanel();
        descriptionPanel.setNutritionsPanel(nutritionsPanel3);
        descriptionPanel.setNutrientsPanel(nutrientsPanel);
        descriptionDialog = new RecipeDialog(this, descriptionPanel, true);
        descriptionDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        descriptionPanel.setParent(descriptionDialog);
        descriptionDialog.pack();

        uploadBar2 = new UploadBar();
        descriptionPanel.setUploadBar(uploadBar2);

        // The about logo is loaded from a resource next to this class.
        java.awt.Image image_about = Toolkit.getDefaultToolkit().createImage(getClass().getResource("images/logo.png"));
        aboutWindow = new AboutWindow(this, image_about);

        imgSearchPanel = new ImageSearchPanel();
        imgSearchDialog = new RecipeDialog(this, imgSearchPanel, true);
        imgSearchDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        imgSearchPanel.setParent(imgSearchDialog);

        searchIngPanel = new SearchIngredientsPanel();
        searchIngDialog = new RecipeDialog(this, searchIngPanel, true);

        constantGroceriesPanel = new ShoppingListListPanel(this, true);
        priceSettingsPanel = new PriceSettingsPanel();
        shoppingListSettingsPanel = new ShoppingListSettingsPanel();
        nutrientsSettingsPanel = new NutrientsSettingsPanel();
        regularPurchasesSettingsPanel = new RegularPurchasesSettingsPanel();
        regularPurchasesSettingsPanel.setRegularPurchasesPanel(constantGroceriesPanel);
        settingsPanel = new SettingsPanel();
        settingsPanel.setPriceSettingsPanel(priceSettingsPanel);
        settingsPanel.setShoppingListSettingsPanel(shoppingListSettingsPanel);
        settingsPanel.setNutrientsSettingsPanel(nutrientsSettingsPanel);
        settingsPanel.setRegularPurchasesSettingsPanel(regularPurchasesSettingsPanel);
        settingsDialog = new RecipeDialog(this, settingsPanel, true);

        groceryItemPanel = new GroceryItemPanel();
        groceryItemDialog = new RecipeDialog(this, groceryItemPanel, true);
        groceryItemDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // Each grocery item panel reports saves to its own owner: the menu panel for the shopping
        // list, the regular purchases panel for settings.
        groceryItemPanel.registerShoppingListController(menuPanel);

        groceryItemPanel2 = new GroceryItemPanel();
        groceryItemDialog2 = new RecipeDialog(this, groceryItemPanel2, true);
        groceryItemDialog2.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        groceryItemPanel2.registerShoppingListController(regularPurchasesSettingsPanel);

        final ActionListener markAllActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                mainViewPanel.markAllActionPerformed();
            }
        };
        final ActionListener unmarkAllActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                mainViewPanel.unmarkAllActionPerformed();
            }
        };
        markAllMenuItem = FrameTools.createMenuItem(lang.getString("Mark_All"));
        markAllMenuItem.addActionListener(markAllActionListener);
        editMenu.add(markAllMenuItem);

        unmarkAllMenuItem = FrameTools.createMenuItem(lang.getString("Unmark_All"));
        unmarkAllMenuItem.addActionListener(unmarkAllActionListener);
        editMenu.add(unmarkAllMenuItem);

        markSelectedMenuItem = FrameTools.createMenuItem(lang.getString("Include_selection"));
        markSelectedMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                mainViewPanel.markSelected();
            }
        });
        editMenu.add(markSelectedMenuItem);

        unmarkSelectedMenuItem = FrameTools.createMenuItem(lang.getString("Exclude_selection"));
        unmarkSelectedMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                mainViewPanel.unmarkSelected();
            }
        });
        editMenu.add(unmarkSelectedMenuItem);



        JSeparator editSeparator = new JSeparator();
        editMenu.add(editSeparator);

        deleteMenuItem = FrameTools.createMenuItem(lang.getString("Delete_recipe(s)"));
        deleteMenuItem.setMnemonic(KeyEvent.VK_D);
        // Delete key accelerator; it and the Delete buttons call the same main-view delete
        // handler.
        deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        deleteMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                mainViewPanel.deleteButtonActionPerformed(evt);
            }
        });
        deleteMenuItem.setIcon(FrameTools.getImageIcon("Delete.png", MENU_ICON_SIZE));
        editMenu.add(deleteMenuItem);

        JSeparator editSeparator2 = new JSeparator();
        editMenu.add(editSeparator2);

        findMenuItem = FrameTools.createMenuItem(lang.getString("Find"));
        findMenuItem.setMnemonic(KeyEvent.VK_F);
        findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        // Makes the find panel visible and switches to COOKBOOK before calling the main view's
        // find action, so the find panel is shown when the search starts.
        findMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                PropertiesBean.setProperty("raldafen.findPanel.isVisible", true);
                PropertiesBean.store();
                controller.handleSetSelectedTask(Task.COOKBOOK);
                mainViewPanel.findButtonActionPerformed(e);
            }
        });
        findMenuItem.setIcon(FrameTools.getImageIcon("Find.png", MENU_ICON_SIZE));
        editMenu.add(findMenuItem);

        JSeparator editSeparator3 = new JSeparator();
        editSeparator3.setPreferredSize(new Dimension(230, 2));
        editMenu.add(editSeparator3);

        showDescMenuItem = FrameTools.createMenuItem(lang.getString("Show_Description"));
        showDescMenuItem.setMnemonic(KeyEvent.VK_S);
        actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                controller.handleDescriptionGesture(mainViewPanel.getCurRecipe(), false, lang);
            }
        };
        showDescMenuItem.addActionListener(actionListener);
        editMenu.add(showDescMenuItem);

        // Needs showColumnsMenu and mainViewPanel to exist, and must run before the constructor's
        // updateShowColumns, which indexes into the items created here.
        resetShowColumns();

        resetMenuMenuItem = FrameTools.createMenuItem(lang.getString("Reset_menu"));
        resetMenuMenuItem.setMnemonic(KeyEvent.VK_M);
        // Ctrl+R resets the menu and regenerates it; Ctrl+Alt+R resets the windows.
        resetMenuMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        resetMenuMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                menuPanel.resetButtonActionPerformed(evt);
                refreshMenu();
            }
        });
        windowMenu.add(resetMenuMenuItem);

        resetMenuItem = FrameTools.createMenuItem(lang.getString("Reset_windows"));
        resetMenuItem.setMnemonic(KeyEvent.VK_R);
        resetMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK | InputEvent.CTRL_MASK));
        resetMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                resetMenuItemActionPerformed(evt);
            }
        });
        windowMenu.add(resetMenuItem);

        statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        logText = new JLabel();
        logText.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        logText.setFont(new FontUIResource("Time New Roman", Font.PLAIN, 12));
        statusPanel.add(logText, BorderLayout.CENTER);

        // Starts as synchronized, so the warning stays hidden until a NOT_SYNCHRONIZED event says
        // otherwise.
        userDataSynch = true;
        warningLabel = new JLabel();
        warningLabel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        warningLabel.setFont(new FontUIResource("Time New Roman", Font.PLAIN, 12));
        warningLabel.setIcon(FrameTools.getImageIcon("warning.png", SMALL_IMG_SIZE));
        warningLabel.setText(lang.getString("Data_not_synchronized"));
        warningLabel.setVisible(!userDataSynch);
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(warningLabel, BorderLayout.WEST);
        // The main upload bar sits next to the warning label at the east end of the status bar.
        pan.add(uploadBar, BorderLayout.CENTER);
        statusPanel.add(pan, BorderLayout.EAST);

        add(statusPanel, BorderLayout.SOUTH);

    }

    /**
     * Rebuilds one check item per column header. Their default mouse listeners are removed and
     * replaced, so clicking an item toggles the column without closing the menu.
     */
    private void resetShowColumns() {
        showColumns.clear();
        showColumnsMenu.removeAll();
        for (final String name : MainViewPanel.headerNames) {
            if (name.equals("Recipe_Selected")) {
                continue;
            }
            final JCheckBoxMenuItem item = FrameTools.createCheckBoxMenuItem(lang.getString(name));
            showColumns.add(item);
            item.setSelected(true);
            MouseListener[] mls = item.getMouseListeners();
            for (MouseListener m : mls) {
                item.removeMouseListener(m);
            }
            item.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    // The state is flipped by hand because the default handling was removed;
                    // isSelected then reports the new state.
                    item.setState(!item.getState());
                    // Keeps the item and the menu showing after the click, so several columns can
                    // be toggled in one visit.
                    item.setVisible(true);
                    showColumnsMenu.setVisible(true);
                    if (item.isSelected()) {
                        mainViewPanel.addColumn(name);
                    } else {
                        mainViewPanel.removeColumn(name);
                    }
                    logViewChangedMessage();
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    item.menuSelectionChanged(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    item.menuSelectionChanged(false);
                }
            });
            showColumnsMenu.add(item);
        }
    }

    /**
     * Captures the old cookbook name before opening, so updateRecent can put it into the recent
     * list. A cancelled file chooser returns null, and nothing changes.
     */
    private void openMenuItemActionPerformed(ActionEvent evt) {
        if (canChangeCookbook()) {
            String oldDatabaseName = DataTools.getCorrected(model.getDatabase());
            FileContents database = DataTools.openFile(this, PropertiesBean.getDatabaseName(), lang.getString("Open_Cookbook"));
            if (database != null) {
                controller.handleOpenDatabaseGesture(database);
                updateRecent(oldDatabaseName, model.getDatabase());
                updateTitle();
                controller.handleSetSelectedTask(Task.COOKBOOK);
                logger.info(String.format(lang.getString("Cookbook_x_opened"), model.getDatabase()));
            }
        }
    }

    /**
     * Opens one or more recipe files and switches to COOKBOOK; a cancelled chooser does nothing.
     */
    private void openRecipeMenuItemActionPerformed(ActionEvent evt) {
        FileContents[] files = DataTools.openFiles(this, PropertiesBean.getDatabaseName(), lang.getString("Open_Recipe"));
        if (files != null) {
            controller.handleOpenRecipesGesture(files);
            controller.handleSetSelectedTask(Task.COOKBOOK);
        }
    }

    private void openMenuMenuItemActionPerformed(ActionEvent evt) {
        controller.handleOpenMenuGesture();
    }

    /**
     * The recent list is updated later, when the DEMO_DOWNLOADED event arrives.
     */
    private void newDemoMenuItemActionPerformed(ActionEvent evt) {
        if (canChangeCookbook()) {
            String oldDatabaseName = DataTools.getCorrected(model.getDatabase());
            controller.handleOpenDemoDatabaseGesture(oldDatabaseName);
        }
    }

    private void saveCookbookAsMenuItemActionPerformed(ActionEvent evt) {
        controller.handleSaveDatabaseAsGesture(DataTools.getCorrected(model.getDatabase()));
        updateTitle();
    }

    private void saveCookbookMenuItemActionPerformed(ActionEvent evt) {
        controller.handleSaveDatabaseGesture();
        updateTitle();
    }

    private void saveRecipesAsMenuItemActionPerformed(ActionEvent evt) {
        mainViewPanel.saveRecipesAsMenuItemActionPerformed(evt);
    }

    private void saveMenuAsMenuItemActionPerformed(ActionEvent evt) {
        controller.handleSaveMenuAsGesture();
    }

    private void exportRecipeMenuItemActionPerformed(ActionEvent evt) {
        controller.handleExportRecipeGesture();
    }

    private void exportMenuMenuItemActionPerformed(ActionEvent evt) {
        controller.handleExportMenuGesture();
    }

    private void exportShoppingListMenuItemActionPerformed(ActionEvent evt) {
        controller.handleExportShoppingListGesture();
    }

    private void exportMenuRecipesMenuItemActionPerformed(ActionEvent evt) {
        controller.handleExportMenuRecipesGesture();
    }

    private void exportFullReportMenuItemActionPerformed(ActionEvent evt) {
        controller.handleExportFullReportGesture();
    }

    private void exportFullReportPriceMenuItemActionPerformed(ActionEvent evt) {
        controller.handleExportFullReportPriceGesture();
    }

    private void exportFullReportJSONMenuItemActionPerformed(ActionEvent evt) {
        controller.handleExportFullReportJSONGesture();
    }

    /**
     * Only after canChangeCookbook has saved or discarded the current changes is a new cookbook
     * created and the old one added to the recent list.
     */
    private void newCookbookMenuItemActionPerformed(ActionEvent evt) {
        if (canChangeCookbook()) {
            String oldDatabaseName = DataTools.getCorrected(model.getDatabase());
            controller.handleNewCookbookGesture();
            updateRecent(oldDatabaseName, model.getDatabase());
            updateTitle();
            logger.info(lang.getString("New_cookbook_created"));
        }
    }

    /**
     * Exits only when the save prompt was not cancelled; handleExitGesture runs before the JVM
     * stops.
     */
    private void exitMenuItemActionPerformed(ActionEvent evt) {
        if (canChangeCookbook()) {
            controller.handleExitGesture();
            System.exit(0);
        }
    }

    private void enLangMenuItemActionPerformed(ActionEvent evt) {
        controller.handleChangeLanguageGesture("en");
    }

    private void ruLangMenuItemActionPerformed(ActionEvent evt) {
        controller.handleChangeLanguageGesture("ru");
    }

    private void settingsMenuItemActionPerformed(ActionEvent evt) {
        controller.handleOpenSettingsGesture();
    }

    private void resetMenuItemActionPerformed(ActionEvent evt) {
        resetLayout();
        resetLayout();
        logger.info(lang.getString("All_windows_reset"));
    }

    /**
     * Opens the comparison page for Russian or for any other language. A malformed URL is only
     * logged, and focus returns to the main view.
     */
    private void compareVersionsMenuItemActionPerformed(ActionEvent evt) {
        try {
            if (lang.getLocale().getLanguage().equals("ru")) {
                FrameTools.showURL(new URL("http://www.cookbook-ru.example/docs2/free-and-full-versions/"));
            } else {
                FrameTools.showURL(new URL("http://www.cookbook-co.example/docs2/free-and-full-versions/"));
            }
        } catch (MalformedURLException e) {
            logger.warning(e.toString());
        }
        mainViewPanel.setDefaultFocus();
    }

    /**
     * Asks DataTools whether a newer build exists, passing ModelImpl.BUILD_NUMBER. An IOException
     * from the update step goes to a logger named after this class, not to the model's logger.
     */
    private void checkForUpdatesMenuItemActionPerformed(ActionEvent evt) {
        if (DataTools.isUpdateAvailable("2.0", String.valueOf(ModelImpl.BUILD_NUMBER))) {
            try {
                DataTools.handleUpdate(lang.getString("Update_now"), lang.getString("Cancel"),
                        lang.getString("New_update_is_available"), lang.getString("Update_available"));
            } catch (IOException ex) {
                Logger.getLogger(RaldaFenGuiImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        aboutWindow.setVisible(true);
    }

    /**
     * The clicked item's text is the cookbook name. From HOME it switches to COOKBOOK; other tasks
     * stay where they are.
     */
    private void openRecentMenuItemActionPerformed(ActionEvent evt) {
        String selectedDatabaseName = ((JMenuItem) evt.getSource()).getText();
        if (canChangeCookbook()) {
            String oldDatabaseName = DataTools.getCorrected(model.getDatabase());
            controller.handleOpenDatabaseGesture(selectedDatabaseName);
            updateRecent(oldDatabaseName, selectedDatabaseName);
            updateTitle();
            if (task.equals(Task.HOME)) {
                controller.handleSetSelectedTask(Task.COOKBOOK);
            }
            logger.info(String.format(lang.getString("Cookbook_x_opened"), model.getDatabase()));
        }
    }

    /**
     * Records the check state and swaps the toolbar between large and small buttons for the
     * current task.
     */
    private void smallIconsMenuItemActionPerformed(ActionEvent evt) {
        PropertiesBean.setProperty("raldafen.smallIconsToolbar", smallIconsMenuItem.isSelected());
        updateToolbarButtons();
    }

    /**
     * Order matters: the new scheme is set and the look and feel reinstalled before colors and UI
     * are refreshed, and pack runs last so sizes match the new look.
     */
    private void colorSchemeMenuItemActionPerformed(Main.Schema schema) {
        Main.COLOR = schema;
        Main.setLookAndFeel();
        updateColors();
        summaryPanel.refresh();
        updateComponentUI();
        pack();
    }

    /**
     * The three View handlers store their check state, apply it through updateSecondaryPanels, and
     * log the change.
     */
    private void showCategoriesMenuItemActionPerformed(ActionEvent evt) {
        PropertiesBean.setProperty("raldafen.showCategories", showCategoriesMenuItem.isSelected());
        updateSecondaryPanels();
        logViewChangedMessage();
    }

    private void showIngredientsMenuItemActionPerformed(ActionEvent evt) {
        PropertiesBean.setProperty("raldafen.showIngredients", showIngredientsMenuItem.isSelected());
        updateSecondaryPanels();
        logViewChangedMessage();
    }

    private void showStatusBarMenuItemActionPerformed(ActionEvent evt) {
        PropertiesBean.setProperty("raldafen.showStatusBar", showStatusBarMenuItem.isSelected());
        updateSecondaryPanels();
        logViewChangedMessage();
    }

    /**
     * On a close request, a cancelled save prompt returns before super, so the frame neither
     * closes nor exits. Otherwise handleExitGesture runs and the normal close proceeds.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (canChangeCookbook()) {
                controller.handleExitGesture();
            } else {
                return;
            }
        }
        super.processWindowEvent(e);
    }

    /**
     * Asks without a Cancel option. When successful is true, forceNo skips the silent save, so the
     * prompt appears even for web-start or logged-in users. A successful change then pushes the
     * current cookbook into the recent list, unless it is the user's default database.
     */
    private void tryToChangeCookbook(boolean successful) {
        if (canChangeCookbook(false, successful)) {
            String current = DataTools.getCorrected(model.getDatabase());
            if (successful && !current.equals(DataTools.getDefaultDatabaseName(model.getUser()))) {
                updateRecent(current, null);
            }
        }
    }

    /**
     * Reopens the most recent cookbook if it still exists. updateRecent(null, last) then drops it
     * from the list, because the recent list holds only cookbooks other than the open one.
     * Otherwise a new cookbook is created.
     */
    private void openRecentDatabase() {
        String lastCookbook = PropertiesBean.getProperty(PropertiesBean.RECENT_COOKBOOK[0], "");
        if (!lastCookbook.equals("") && PropertiesBean.hasDatabase(lastCookbook)) {
            controller.handleOpenDatabaseGesture(lastCookbook);
            updateRecent(null, lastCookbook);
        } else {
            controller.handleNewCookbookGesture();
        }
    }

    /**
     * The frame title shows the application name and the current database in brackets.
     */
    private void updateTitle() {
        setTitle(lang.getString("RaldaFen_application") + " [ " + model.getDatabase() + " ]");
        mainViewPanel.updateTitle();
    }

    /**
     * The index i counts only the headers not skipped, matching the order in which
     * resetShowColumns created the items. A column that is not allowed in the current view is
     * hidden from the menu.
     */
    @Override
    public void updateShowColumns() {
        int i = 0;
        for (final String name : MainViewPanel.headerNames) {
            if (name.equals("Recipe_Selected")) {
                continue;
            }
            showColumns.get(i).setText(lang.getString(name));
            showColumns.get(i).setSelected(mainViewPanel.isColumnVisible(name));
            showColumns.get(i).setVisible(mainViewPanel.isColumnAllowed(name));
            i++;
        }
    }

    /**
     * Default check: the user may cancel, and the silent save is not skipped.
     */
    private boolean canChangeCookbook() {
        return canChangeCookbook(true, false);
    }

    /**
     * Returns true when the cookbook is unchanged. Web-start or logged-in users get a silent save
     * unless forceNo is set; everyone else is asked. Only Cancel returns false. Closing the prompt
     * returns CLOSED_OPTION, which is neither YES nor CANCEL, so it goes on without saving.
     */
    private boolean canChangeCookbook(boolean allowCancel, boolean forceNo) {
        if (DataTools.isUpdated(model.getDatabase())) {
            int result;
            if (!forceNo && (PropertiesBean.isWebStartMode() || model.isLoggedIn())) {
                controller.handleSaveDatabaseGesture();
            } else {
                if (allowCancel) {
                    Object[] options = {lang.getString("Save"), lang.getString("Dont_Save"), lang.getString("Cancel")};
                    result = JOptionPane.showOptionDialog(this, lang.getString("Save_Database_As_Text"),
                            lang.getString("Save_cookbook_file_as"), JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                } else {
                    Object[] options = {lang.getString("Save"), lang.getString("Dont_Save")};
                    result = JOptionPane.showOptionDialog(this, lang.getString("Save_Database_As_Text"),
                            lang.getString("Save_cookbook_file_as"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                }
                if (result == JOptionPane.YES_OPTION) {
                    controller.handleSaveDatabaseGesture();
                } else if (result == JOptionPane.CANCEL_OPTION) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks every slot, without stopping at the first empty one. The menu is enabled only if at
     * least one slot has a name.
     */
    private void updateRecentMenuItems() {
        String name = null;
        boolean success = false;
        for (int i = 0; i < recentMenuItem.length; i++) {
            name = PropertiesBean.getProperty(PropertiesBean.RECENT_COOKBOOK[i], "");
            if (name.equals("")) {
                recentMenuItem[i].setVisible(false);
            } else {
                success = true;
                recentMenuItem[i].setText(name);
                recentMenuItem[i].setVisible(true);
            }
        }
        openRecentMenu.setEnabled(success);
    }

    /**
     * Rebuilds the recent list as: the old cookbook first if it still exists, then the stored
     * names up to the first empty slot, skipping the old one and any that no longer exist, minus
     * the new one. For example, with A open, slots [B, C, ""] and D opened, the result is [A, B,
     * C]. Names beyond the slot count are dropped, and the remaining slots are cleared.
     */
    private void updateRecent(String oldRecent, String newRecent) {
        if (oldRecent != null && newRecent != null) {
            // Nothing changes when the old name ends with the new one, as when reopening the same
            // cookbook.
            if (oldRecent.endsWith(newRecent)) {
                return;
            }
        }
        List<String> recent = new ArrayList<String>();
        if (oldRecent != null) {
            if (PropertiesBean.hasDatabase(DataTools.getCorrected(oldRecent))) {
                recent.add(oldRecent);
            }
        }
        String name = null;
        for (int i = 0; i < recentMenuItem.length; i++) {
            name = PropertiesBean.getProperty(PropertiesBean.RECENT_COOKBOOK[i], "");
            if (!name.equals("")) {
                if (oldRecent != null) {
                    if (!name.equals(oldRecent)) {
                        if (PropertiesBean.hasDatabase(name)) {
                            recent.add(name);
                        }
                    }
                } else {
                    if (PropertiesBean.hasDatabase(name)) {
                        recent.add(name);
                    }
                }
            } else {
                break;
            }
        }
        // Removes only the first occurrence of the new cookbook, so the cookbook now open does not
        // also appear in its own recent list.
        recent.remove(newRecent);
        for (int i = 0; i < recentMenuItem.length; i++) {
            String value = "";
            if (i < recent.size()) {
                value = recent.get(i);
            }
            PropertiesBean.setProperty(PropertiesBean.RECENT_COOKBOOK[i], value);
        }
        updateRecentMenuItems();
        PropertiesBean.cleanHistory();
        PropertiesBean.store();
    }

    private void updateToolbarButtons() {
        updateToolbarButtons(task);
    }

    /**
     * Hides every tool control, then shows one variant per action for the task: large when small
     * icons are off, small when on. The start-from panel shows in MENU and SHOPPING_LIST at either
     * size, and the grocery options only in SHOPPING_LIST. The nav toggles mark the task last.
     */
    private void updateToolbarButtons(Task task) {
        boolean smallIconsToolbar = PropertiesBean.getProperty("raldafen.smallIconsToolbar", false);

        showWeekdayPanel.setVisible(false);
        startFromPanel.setVisible(false);
        synchButton.setVisible(false);
        openButton.setVisible(false);
        saveButton.setVisible(false);
        shareRecipeButton.setVisible(false);
        findButton.setVisible(false);
        addButton.setVisible(false);
        editButton.setVisible(false);
        deleteButton.setVisible(false);
        refreshButton.setVisible(false);
        shareButton.setVisible(false);
        openMenuButton.setVisible(false);
        saveMenuButton.setVisible(false);
        showPanel.setVisible(false);
        groceryOptionsPanel.setVisible(false);
        smallSynchButton.setVisible(false);
        smallOpenButton.setVisible(false);
        smallSaveButton.setVisible(false);
        smallShareRecipeButton.setVisible(false);
        smallFindButton.setVisible(false);
        smallAddButton.setVisible(false);
        smallEditButton.setVisible(false);
        smallDeleteButton.setVisible(false);
        smallRefreshButton.setVisible(false);
        smallShareButton.setVisible(false);
        smallOpenMenuButton.setVisible(false);
        smallSaveMenuButton.setVisible(false);
        smallShowPanel.setVisible(false);
        smallGroceryOptionsPanel.setVisible(false);

        switch (task) {
            case HOME:
                break;
            case COOKBOOK:
                synchButton.setVisible(!smallIconsToolbar);
                openButton.setVisible(!smallIconsToolbar);
                saveButton.setVisible(!smallIconsToolbar);
                shareRecipeButton.setVisible(!smallIconsToolbar);
                findButton.setVisible(!smallIconsToolbar);
                addButton.setVisible(!smallIconsToolbar);
                editButton.setVisible(!smallIconsToolbar);
                deleteButton.setVisible(!smallIconsToolbar);
                smallSynchButton.setVisible(smallIconsToolbar);
                smallOpenButton.setVisible(smallIconsToolbar);
                smallSaveButton.setVisible(smallIconsToolbar);
                smallShareRecipeButton.setVisible(smallIconsToolbar);
                smallFindButton.setVisible(smallIconsToolbar);
                smallAddButton.setVisible(smallIconsToolbar);
                smallEditButton.setVisible(smallIconsToolbar);
                smallDeleteButton.setVisible(smallIconsToolbar);
                break;
            case MENU:
                refreshButton.setVisible(!smallIconsToolbar);
                shareButton.setVisible(!smallIconsToolbar);
                startFromPanel.setVisible(true);
                openMenuButton.setVisible(!smallIconsToolbar);
                saveMenuButton.setVisible(!smallIconsToolbar);
                showPanel.setVisible(!smallIconsToolbar);
                smallRefreshButton.setVisible(smallIconsToolbar);
                smallShareButton.setVisible(smallIconsToolbar);
                smallOpenMenuButton.setVisible(smallIconsToolbar);
                smallSaveMenuButton.setVisible(smallIconsToolbar);
                smallShowPanel.setVisible(smallIconsToolbar);
                break;
            case SHOPPING_LIST:
                refreshButton.setVisible(!smallIconsToolbar);
                shareButton.setVisible(!smallIconsToolbar);
                startFromPanel.setVisible(true);
                showPanel.setVisible(!smallIconsToolbar);
                openMenuButton.setVisible(!smallIconsToolbar);
                saveMenuButton.setVisible(!smallIconsToolbar);
                groceryOptionsPanel.setVisible(!smallIconsToolbar);
                smallRefreshButton.setVisible(smallIconsToolbar);
                smallShareButton.setVisible(smallIconsToolbar);
                smallShowPanel.setVisible(smallIconsToolbar);
                smallOpenMenuButton.setVisible(smallIconsToolbar);
                smallSaveMenuButton.setVisible(smallIconsToolbar);
                smallGroceryOptionsPanel.setVisible(smallIconsToolbar);
                break;
        }

        navHomeButton.setSelected(task.equals(Task.HOME));
        navCookbookButton.setSelected(task.equals(Task.COOKBOOK));
        navMenuButton.setSelected(task.equals(Task.MENU));
        navShoppingListButton.setSelected(task.equals(Task.SHOPPING_LIST));

    }

    /**
     * Applies the stored category, ingredient and status bar settings, each defaulting to shown.
     */
    private void updateSecondaryPanels() {
        mainViewPanel.showCategories(PropertiesBean.getProperty("raldafen.showCategories", true));
        mainViewPanel.showIngredients(PropertiesBean.getProperty("raldafen.showIngredients", true));
        showStatusBar(PropertiesBean.getProperty("raldafen.showStatusBar", true));
    }

    /**
     * Silent until the constructor finishes, so startup calls to the view handlers log nothing.
     */
    private void logViewChangedMessage() {
        if (initialized) {
            RaldaFenGuiImpl.this.logger.info(lang.getString("View_changed"));
        }
    }

    /**
     * Only COOKBOOK reads the stored setting and syncs both find toggles; every other task hides
     * the find panel and leaves the toggles alone.
     */
    private void updateFindPanel() {
        if (task.equals(Task.COOKBOOK)) {
            boolean visible = PropertiesBean.getProperty("raldafen.findPanel.isVisible", true);
            cookbookLeftPanel.setVisible(visible);
            findButton.setSelected(visible);
            smallFindButton.setSelected(visible);
        } else {
            cookbookLeftPanel.setVisible(false);
        }
    }

    /**
     * Counts recipes per type and sorts the types by their translated display names. For example,
     * recipes with types {a, b} and {a} give a=2 and b=1. The sorted names and counts go to the
     * main view's tree.
     */
    private void updateTypes(List<Recipe> allList) {
        Set<String> types = new HashSet<String>();
        final Map<String, Integer> count = new HashMap<String, Integer>();
        for (Recipe rec : allList) {
            for (String type : rec.getTypes()) {
                types.add(type);
                if (!count.containsKey(type)) {
                    count.put(type, 0);
                }
                count.put(type, count.get(type) + 1);
            }
        }
        List<String> atypes = new ArrayList<String>(types);
        Collections.sort(atypes, new Comparator<String>() {

            @Override
            public int compare(String t1, String t2) {
                String v1 = lang.getString(Recipe.displayType(t1));
                String v2 = lang.getString(Recipe.displayType(t2));
                return v1.compareTo(v2);
            }
        });
        mainViewPanel.updateTypesInTree(atypes, count);
    }

    /**
     * Shows the account menu, labelled with the full name, or with the email when the name is null
     * or empty. Without a user it shows the sign-in and registration buttons.
     */
    private void updateLoginBar() {
        User user = model.getUser();
        accountMenu.setEnabled(true);
        if (user != null) {
            signInButton.setVisible(false);
            registrationButton.setVisible(false);
            accountMenu.setVisible(true);
            String userDisplayName = user.getFullName();
            if (userDisplayName == null || userDisplayName.length() <= 0) {
                userDisplayName = user.getEmail();
            }
            accountMenu.setText(userDisplayName);
        } else {
            signInButton.setVisible(true);
            registrationButton.setVisible(true);
            accountMenu.setVisible(false);
        }
    }

    /**
     * Logged-in users lose the file-based cookbook entries: new cookbook, demo, open cookbook and
     * recent, plus their separator.
     */
    private void updateMenuItems() {
        boolean loggedIn = model.isLoggedIn();
        newCookbookMenuItem.setVisible(!loggedIn);
        newDemoMenuItem.setVisible(!loggedIn);
        openCookbookMenuItem.setVisible(!loggedIn);
        openRecentMenu.setVisible(!loggedIn);
        newSeparator.setVisible(!loggedIn);
    }

    private void updateWarningLabel() {
        warningLabel.setVisible(!userDataSynch);
    }

    /**
     * Allows the change outright when the ingredient's name still matches its food id's keywords,
     * or when no other recipe uses that food id. Otherwise the user is asked whether to update all
     * other recipes using it, with the recipe being edited left out.
     */
    private boolean allowToUpdateIngredient(Ingredient ingredient, String recipeId) {
        if (!searchIngPanel.getKeywords(ingredient.getFoodId()).equals(ingredient.getName())) {
            List<Recipe> affectedRecipes = model.getRecipesByFoodId(ingredient.getFoodId());
            List<Recipe> recipes = new ArrayList<Recipe>();
            for (Recipe rec : affectedRecipes) {
                if (!rec.getId().equals(recipeId)) {
                    recipes.add(rec);
                }
            }
            Collections.sort(recipes, new Comparator<Recipe>() {

                @Override
                public int compare(Recipe r1, Recipe r2) {
                    return r1.getName().compareToIgnoreCase(r2.getName());
                }
            });
            // Lists at most 30 names, and rest counts those left out. For example, 35 affected
            // recipes give 30 names and a "more" line formatted with 5.
            if (recipes.size() > 0) {
                StringBuilder sb = new StringBuilder("");
                List<Recipe> displayRecipes = new ArrayList<Recipe>();
                int i = 0;
                int rest = recipes.size();
                for (Recipe rec : recipes) {
                    displayRecipes.add(rec);
                    if (i < 30) {
                        sb.append("\n    \"").append(rec.getName()).append("\"");
                        rest--;
                    }
                    i++;
                }
                if (rest > 0) {
                    Formatter f = new Formatter();
                    sb.append("\n").append(f.format(lang.getString("Update_Confirmation_Text_More"), rest)).append("?");
                } else {
                    sb.append("?");
                    sb.append("\n");
                }
                String crAll, updAll, noAll, def = "";
                crAll = updAll = noAll = def = "";
                Formatter f = new Formatter();
                String title;
                String message;
                String opt1;
                String opt2;
                // One affected recipe gets a Yes/No message naming it. Several get a count plus
                // the name list, with Update_All as the yes option.
                if (displayRecipes.size() == 1) {
                    title = lang.getString("Update_recipe");
                    message = f.format(lang.getString("Update_Confirmation_Text_One"), displayRecipes.get(0).getName()).toString();
                    opt1 = lang.getString("Yes");
                    opt2 = lang.getString("No");
                } else {
                    title = lang.getString("Update_Recipes");
                    message = f.format(lang.getString("Update_Confirmation_Text"), displayRecipes.size()).toString()
                            + sb;
                    opt1 = lang.getString("Update_All");
                    opt2 = lang.getString("No");
                }
                // Sets the option pane's default locale so its built-in text follows the current
                // language.
                JOptionPane.setDefaultLocale(lang.getLocale());
                Object[] options = {opt1, opt2};
                int result = JOptionPane.showOptionDialog(this, message, title,
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                // The default choice is No. A Yes for 100 or more affected recipes is refused with
                // a message and returns false.
                if (result == JOptionPane.YES_OPTION && recipes.size() >= 100) {
                    FrameTools.showException(lang.getString("Too_many_recipes_to_update"));
                    return false;
                }
                return (result == JOptionPane.YES_OPTION);
            }
        }
        return true;
    }

    /**
     * Exports the selected recipe as UTF-8 text named after the recipe; with no selection it does
     * nothing.
     */
    private void exportRecipe() {
        Recipe rec = mainViewPanel.getCurRecipe();
        if (rec != null) {
            try {
                String content = RecipeTools.getRecipeAsText(rec);
                DataTools.saveTextToFile(null, rec.getName() + ".txt",
                        content.getBytes("UTF-8"), "txt", lang.getString("Export_Recipe"), false);
            } catch (UnsupportedEncodingException e) {
                FrameTools.showException(e.getMessage());
            }
        }
    }

    /**
     * Menu exports do nothing without a menu. The file name carries the current date in the
     * default locale's medium date format.
     */
    private void exportMenu() {
        if (model.getMenu() != null) {
            Date date = new Date();
            String d = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            try {
                String content = MenuTools.getMenuAsText(model.getMenu());
                DataTools.saveTextToFile(null, "menu_" + d + ".txt",
                        content.getBytes("UTF-8"), "txt", lang.getString("Export_Menu"), false);
            } catch (UnsupportedEncodingException e) {
                FrameTools.showException(e.getMessage());
            }
        }
    }

    private void exportShoppingList() {
        if (model.getMenu() != null) {
            Date date = new Date();
            String d = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            try {
                String content = MenuTools.getShoppingListAsText(model.getMenu().getShoppingList());
                DataTools.saveTextToFile(null, "shoppingList_" + d + ".txt",
                        content.getBytes("UTF-8"), "txt", lang.getString("Export_Shopping_List"), false);
            } catch (UnsupportedEncodingException e) {
                FrameTools.showException(e.getMessage());
            }
        }
    }

    private void exportMenuRecipes() {
        if (model.getMenu() != null) {
            Date date = new Date();
            String d = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            try {
                String content = RecipeTools.getMenuRecipesAsText(model.getMenu().getRecipes());
                DataTools.saveTextToFile(null, "menuRecipes_" + d + ".txt",
                        content.getBytes("UTF-8"), "txt", lang.getString("Export_Menu_Recipes"), false);
            } catch (UnsupportedEncodingException e) {
                FrameTools.showException(e.getMessage());
            }
        }
    }

    private void exportFullReport() {
        if (model.getMenu() != null) {
            Date date = new Date();
            String d = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            try {
                String content = MenuTools.getFullReportAsHtml(model.getMenu(), "Export_Full_Report");
                DataTools.saveTextToFile(null, "fullReport_" + d + ".html",
                        content.getBytes("UTF-8"), "html", lang.getString("Export_Full_Report"), false);
            } catch (UnsupportedEncodingException e) {
                FrameTools.showException(e.getMessage());
            }
        }
    }

    private void exportFullReportPrice() {
        if (model.getMenu() != null) {
            Date date = new Date();
            String d = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            try {
                String content = MenuTools.getFullReportAsHtml(model.getMenu(), "Export_Full_Report_Price");
                DataTools.saveTextToFile(null, "fullReportPrice_" + d + ".html",
                        content.getBytes("UTF-8"), "html", lang.getString("Export_Full_Report_Price"), false);
            } catch (UnsupportedEncodingException e) {
                FrameTools.showException(e.getMessage());
            }
        }
    }

    /**
     * Builds two calorie chart references at two sizes from the summary panel and passes them with
     * the menu to the JSON builder. The returned bytes are saved as they are.
     */
    private void exportFullReportJSON() {
        if (model.getMenu() != null) {
            Date date = new Date();
            String d = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            final String caloriesUrl = summaryPanel.getCaloriesChartRef(550, 330, 15, "FAFAFA", false);
            final String caloriesUrl2 = summaryPanel.getCaloriesChartRef(400, 270, 10, "FAFAFA", false);
            byte[] result = MenuTools.getFullReportAsJSON(model.getMenu(), caloriesUrl, caloriesUrl2);
            DataTools.saveTextToFile(null, "fullReport_" + d + ".json", result, "json", lang.getString("Export_Full_Report_JSON"), false);
        }
    }

    /**
     * Regenerates the menu only when FrameTools.canRefreshShoppingList allows it, given whether
     * the model's shopping list was modified.
     */
    private void refreshMenu() {
        if (FrameTools.canRefreshShoppingList(model.isShoppingListModified())) {
            controller.handleRefreshMenuGesture();
        }
    }

}
