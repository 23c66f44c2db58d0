/*
 * Builds and refreshes a seven-day weekly menu view. Each day gets a column with breakfast, lunch
 * and dinner slots, and the number of slots per meal comes from PropertiesBean. buildWeekRows
 * creates the component tree. It runs once at construction and again on the next refresh after
 * updateMenuContent is set. refresh then fills each slot label with a name and icon, taken from
 * the stored recipe codes in edit mode or from the Menu object in view mode. Both methods append
 * to and walk the shared parallel lists in the same day, meal and slot order. Mouse, keyboard and
 * drag-and-drop handlers write recipe codes to PropertiesBean, store them and notify the
 * controller, or open the recipe selection popup for the chosen day, meal and slot. registerModel
 * and registerController must run before refresh or any handler, because those paths use model and
 * controller.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.progx.collage.dnd.DragAndDropLock;
import org.progx.collage.dnd.GhostGlassPane;

/**
 * The panel sits in a scroll pane as a fixed-size view. Its viewport size is its preferred size,
 * and it never stretches to the viewport, so scrollbars appear whenever the viewport is smaller
 * than 590 by 760.
 */
public class MenuComponentPanel extends JPanel implements RaldaFenPanel, Scrollable {

	/**
	 * Gap used by this panel's FlowLayout. It also feeds the vertical gap formula of each meal's
	 * recipe grid.
	 */
	public final static int VGAP = 5;
	public final static int HGAP = 5;
	/**
	 * Replaced by updateLanguage. Every label text and the local weekday names are read from
	 * whichever bundle is current.
	 */
	private ResourceBundle lang = ResourceBundle.getBundle("lang");
	private Model model;
	private Controller controller;
	private Logger logger;
	/**
	 * Supplies the recipe selection list shown in the popup and the shopping-list-modified state
	 * that gates every change.
	 */
	MenuPanel parent;
	private RaldaFenGui gui;
	private Menu menu;
	/**
	 * When true, the next refresh discards all day panels and rebuilds them. Slot counts and
	 * visible meals are fixed when the components are built, so a change to either needs a
	 * rebuild.
	 */
	private boolean updateMenuContent;
	/**
	 * Recipes from the last MENU event, kept so updateLanguage can redisplay them in the popup.
	 */
	private List<Recipe> selList;

	// used to build, update menu
	private List<JPanel> menuPanels;
	/**
	 * One weekday header label per day column, in display order, so index 0 is the start day.
	 */
	private List<JLabel> wdLabels;
	/**
	 * Filled only in view mode, where each slot label gets a "Keep it" popup item.
	 */
	private List<JMenuItem> keepItMenuItems;
	/**
	 * One label per recipe slot, appended day by day, then breakfast, lunch and dinner, then slot
	 * by slot. refresh's running labelIndex depends on exactly this order.
	 */
	private List<JLabel> rLabels;
	/**
	 * The seven day column panels. refresh uses the day offset 0..6 as the index, and a rebuild
	 * removes them from this panel.
	 */
	private List<JPanel> rPanels;
	/**
	 * Meal header labels, one per day for each meal that was shown when the rows were built.
	 * updateLanguage rewrites their text.
	 */
	private List<JLabel> bLabels; // breakfast
	private List<JLabel> lLabels; // lunch
	private List<JLabel> dLabels; // dinner

	// controls if labels are added with or without a delete recipe button
	private boolean editMenu;

	// locale
	private String[] weekdays; // name of week days in English
	/**
	 * Both arrays come from DateFormatSymbols.getWeekdays, with index 0 empty and 1 to 7 holding
	 * the days. The English names serve as PropertiesBean keys whatever the UI language; the local
	 * names are only displayed.
	 */
	private String[] localWeekdays; // local name of week days

	// recipe selection panel
	JPopupMenu propsSelection;
	/**
	 * The recipe picker shown inside propsSelection. Handlers set its weekday, meal and slot
	 * before each display.
	 */
	PropertiesSelectionPanel propsPanel;
	/**
	 * Holds propsPanel inside the popup. updateColors sets its viewport background.
	 */
	private JScrollPane propsScrollPane;

	// used to translate recipe ids to recipe objects
	private Map<String, Recipe> id2R;
	/**
	 * Ids of all model recipes, rebuilt by indexRecipes on each refresh. In edit mode a stored
	 * code resolves against this index before the menu's own recipes are tried.
	 */
	private List<String> rIds;

	// used to translate menu recipe ids to recipe objects
	private Map<String, Recipe> menuId2R;
	/**
	 * Ids of the recipes in the current menu. These are the fallback lookup when a stored code is
	 * not among all model recipes.
	 */
	private List<String> menuIds;
	/**
	 * Two-color gradient for the meal panels. updateColors fills it, and both entries are null
	 * until then.
	 */
	private Color[] colors = new Color[2];

	/**
	 * Slot panel that the popup was last opened for, or null when the popup appends a new slot.
	 * The popup's hover listener restores this panel's highlight.
	 */
	JPanel selectedPanel;
	/**
	 * Border for a slot that is not highlighted. clearSelectionBorders puts it back on every slot.
	 */
	private final Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	/**
	 * Highlight border built by updateColors, so it stays null until that method has run.
	 */
	private Border selectedBorder;

	/**
	 * The constructor builds the popup and the week rows before any menu is known, so
	 * buildWeekRows gets its start day from MenuTools.getStartFrom with a null menu.
	 */
	public MenuComponentPanel(RaldaFenGui gui, MenuPanel parent, boolean editMenu) {
		FlowLayout layout;

		this.gui = gui;
		this.editMenu = editMenu;
		// English day names are fixed here because stored recipe codes are keyed by them.
		weekdays = new DateFormatSymbols(new Locale("en")).getWeekdays();
		localWeekdays = new DateFormatSymbols(lang.getLocale()).getWeekdays();
		this.parent = parent;
		final MenuComponentPanel self = this;

		// create UI elements
		menuPanels = new ArrayList<JPanel>();
		wdLabels = new ArrayList<JLabel>();
		keepItMenuItems = new ArrayList<JMenuItem>();
		rLabels = new ArrayList<JLabel>();
		rPanels = new ArrayList<JPanel>();
		bLabels = new ArrayList<JLabel>();
		lLabels = new ArrayList<JLabel>();
		dLabels = new ArrayList<JLabel>();
		propsSelection = new JPopupMenu();
		propsSelection.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		propsPanel = new PropertiesSelectionPanel(self);
		propsScrollPane = new JScrollPane(propsPanel);
		propsScrollPane.setBorder(BorderFactory.createEmptyBorder());
		propsScrollPane.setPreferredSize(FrameTools.getCorrectDimension(580, 670));
		// Entering the popup or the picker clears every slot border and then re-highlights
		// selectedPanel. The slot being edited therefore stays marked while the user works in the
		// popup.
		MouseAdapter hoverListener = new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				clearSelectionBorders();
				if (selectedPanel != null) {
					selectedPanel.setBorder(selectedBorder);
				}
			}
		};
		propsSelection.addMouseListener(hoverListener);
		propsPanel.addMouseListener(hoverListener);
		propsSelection.add(propsScrollPane);

		layout = new FlowLayout(FlowLayout.LEADING);
		layout.setVgap(VGAP);
		layout.setHgap(HGAP);
		setLayout(layout);
		// Fixed size that the Scrollable methods below report as the viewport size.
		setPreferredSize(new Dimension(590, 760));
		buildWeekRows();
		// The rows were just built, so no rebuild is pending.
		updateMenuContent = false;
		// Slot panels start with the plain empty border.
		clearSelectionBorders();
	}
	
	@Override
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// The viewport asks for the full preferred size, 590 by 760.
		return super.getPreferredSize();
	}
	
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One arrow click or wheel notch scrolls 30 pixels in either direction.
		return 30;
	}
	
	/**
	 * A page scroll moves the viewport's extent minus one unit increment. For example, a
	 * 500-pixel-high viewport scrolls 470 pixels, leaving 30 pixels of overlap.
	 */
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL) {
			return getParent().getHeight() - getScrollableUnitIncrement(visibleRect, orientation, direction);
		} else {
			return getParent().getWidth() - getScrollableUnitIncrement(visibleRect, orientation, direction);
		}
	}
	
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// With false here and for height, the panel keeps its preferred size instead of shrinking
		// to the viewport.
		return false;
	}
	
	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * Writes the id of the recipe the menu holds at this weekday, meal and slot, stores the
	 * properties, and has the controller update. The menu must be non-null and hold a recipe at
	 * that slot. day is a weekday index into weekdays, not the raw day counter.
	 */
	private void saveRecipeChoice(int day, int meal, int count) {
		// update properties
		PropertiesBean.setRecipeCode(weekdays[day], meal, count, menu.getRecipe(day, meal, count).getId());
		PropertiesBean.store();

		// update internal window state
		controller.handleUpdateMenuProperties();
	}

	@Override
	public void registerController(Controller controller) {
		// The picker gets the same controller, so its selections go through the same handlers.
		this.controller = controller;
		propsPanel.registerController(controller);
	}

	@Override
	public void registerModel(Model model) {
		// registerModel must precede refresh, which reads all recipes from the model.
		this.model = model;
		propsPanel.registerModel(model);
		this.logger = model.getLogger();
	}

	@Override
	public void display(Object o) {
		// UPDATE_MENU_PROPERTIES does not refresh by itself. It closes the popup and marks the
		// rows for a rebuild at the next refresh. MENU stores the new menu and selection list and
		// redraws the picker. A bare Menu only replaces the menu, and other events are ignored.
		if (o instanceof RaldaFenEvent) {
			RaldaFenEvent event = (RaldaFenEvent) o;
			switch (event.getEvent()) {
			case UPDATE_MENU_PROPERTIES:
				propsSelection.setVisible(false);
				updateMenuContent = true;
				break;
			case MENU:
				selList = event.getRecipes();
				menu = event.getMenu();
				propsPanel.display(selList);
				break;
			}
		} else if (o instanceof Menu) {
			menu = (Menu) o;
			propsPanel.setMenu(menu);
		}
	}

	/**
	 * Indexes recipes, rebuilds rows if flagged, then fills every day's weekday label, column
	 * height and slot labels. The slot panels become visible only at the end.
	 */
	@Override
	public void refresh() {
		int d;
		List<Recipe> menuRecipes;
		int lnr;
		int nrRecipes;
		int labelIndex;
		int wi;
		List<String> cats;
		Dimension dim;
		int scale;

		// View mode has nothing to show without a menu. Edit mode continues with an empty menu
		// recipe list, so stored codes resolve only against all model recipes.
		if (menu == null) {
			if (!editMenu) {
				return;
			} else {
				menuRecipes = new ArrayList<Recipe>();
			}
		} else {
			menuRecipes = menu.getRecipes();
		}

		// If loading all recipes fails, the error is logged and the id indexes from the previous
		// refresh stay in place.
		try {
			indexRecipes(model.getAllRecipes(), menuRecipes);
		} catch (RaldaFenException ex) {
			Logger.getLogger(MenuPanel.class.getName()).log(Level.SEVERE, null, ex);
		}

		// A rebuild must empty every parallel list before buildWeekRows appends to them again.
		// Otherwise the index-based lookups below would hit stale components.
		if (updateMenuContent) {
			for (JPanel rPanel : rPanels) {
				this.remove(rPanel);
			}
			menuPanels.clear();
			wdLabels.clear();
			keepItMenuItems.clear();
			rLabels.clear();
			rPanels.clear();
			bLabels.clear();
			lLabels.clear();
			dLabels.clear();

			buildWeekRows();

			updateMenuContent = false;
		}

		// Meal names that are currently shown. The loop checks this list to decide which meals
		// consume labels.
		cats = new ArrayList<String>();

		if (PropertiesBean.getProperty("raldafen.menu.showBreakfast", true)) {
			cats.add("Breakfast");
		}

		if (PropertiesBean.getProperty("raldafen.menu.showLunch", true)) {
			cats.add("Lunch");
		}

		if (PropertiesBean.getProperty("raldafen.menu.showDinner", true)) {
			cats.add("Dinner");
		}

		// d is the day counter, and lnr keeps the start day so that d - lnr gives the column index
		// 0..6.
		d = lnr = MenuTools.getStartFrom(menu);
		labelIndex = 0;

		for (; d < lnr + 7; d++) {
			// show/hide day
			scale = 0;
			if (PropertiesBean.getProperty("raldafen.menu.showBreakfast", true)) {
				scale += 1;
			}
			if (PropertiesBean.getProperty("raldafen.menu.showLunch", true)) {
				scale += 1;
			}
			if (PropertiesBean.getProperty("raldafen.menu.showDinner", true)) {
				scale += 1;
			}
			dim = new Dimension(140, 40 + (scale * 340 / 3));
			rPanels.get(d - lnr).setPreferredSize(dim);

			// set week day in text
			wdLabels.get(d - lnr).setText(localWeekdays[MenuTools.getWeekDay(d)]);

			// set recipe for each meal
			wi = MenuTools.getWeekDay(d);
			// labelIndex is the running offset into rLabels. Each meal consumes as many labels as
			// it has slots. For example, with one breakfast slot and two lunch slots, the first
			// day's lunch uses labels 1 and 2 and its dinner starts at 3. Counts read here must
			// equal those used at build time, which a rebuild after UPDATE_MENU_PROPERTIES
			// ensures.
			if (cats.contains("Breakfast")) {
				nrRecipes = PropertiesBean.getRecipeCount(weekdays[wi], Menu.Meal.BREAKFAST.ordinal());
				fillMealLabels(nrRecipes, labelIndex, wi, Menu.Meal.BREAKFAST.ordinal());
				labelIndex += nrRecipes;
			}
			if (cats.contains("Lunch")) {
				nrRecipes = PropertiesBean.getRecipeCount(weekdays[wi], Menu.Meal.LUNCH.ordinal());
				fillMealLabels(nrRecipes, labelIndex, wi, Menu.Meal.LUNCH.ordinal());
				labelIndex += nrRecipes;
			}
			if (cats.contains("Dinner")) {
				nrRecipes = PropertiesBean.getRecipeCount(weekdays[wi], Menu.Meal.DINNER.ordinal());
				fillMealLabels(nrRecipes, labelIndex, wi, Menu.Meal.DINNER.ordinal());
				labelIndex += nrRecipes;
			}
		}

		// buildWeekRows hides the slot panels, so they first appear here, after their labels are
		// filled.
		clearSelectionBorders();
		for (int i = 0; i < menuPanels.size(); i++) {
			menuPanels.get(i).setVisible(true);
		}
		repaint();
	}

	/**
	 * Lets the owner ask for a rebuild on the next refresh without sending an event.
	 */
	public void setUpdateMenuContent(boolean updateMenuContent) {
		this.updateMenuContent = updateMenuContent;
	}

	/**
	 * Fills nrRecipes labels starting at rLabels index lnr, where i is the slot position within
	 * the meal. Edit mode shows the stored code for each slot. View mode shows the recipe the menu
	 * holds there.
	 */
	private void fillMealLabels(int nrRecipes, int lnr, int weekDay, int meal) {
		for (int i = 0; i < nrRecipes; i++, lnr++) {
			JLabel rLabel = rLabels.get(lnr);

			if (editMenu) {
				int num;
				String recipeCode = PropertiesBean.getRecipeCode(weekdays[weekDay], meal, i);
				String recipeLabel;
				ImageIcon icon;
				// A repeat code is "Repeat" followed by a number, so substring(6) skips those six
				// letters. For example, "Repeat2" gives 2. The number is appended to the text only
				// above MENU_RECIPE_SECOND_VIEW_COUNT slots.
				if (recipeCode.startsWith("Repeat")) {
					num = Integer.valueOf(recipeCode.substring(6, recipeCode.length()));
					recipeLabel = lang.getString("Repeat");
					if (nrRecipes > PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT) {
						recipeLabel += " (" + num + ")";
					}
					icon = Recipe.getRepeatIcon(num, nrRecipes);
				} else if (recipeCode.equals("Random")) {
					recipeLabel = lang.getString("Random");
					icon = Recipe.getRandomIcon(nrRecipes);
				} else if (recipeCode.equals("No food")) {
					recipeLabel = lang.getString("Eat_out");
					icon = Recipe.getEatOutIcon(nrRecipes);
				} else if (recipeCode.equals("Left over")) {
					recipeLabel = lang.getString("Left_over");
					icon = Recipe.getLeftOverIcon(nrRecipes);
				} else if (rIds.contains(recipeCode)) {
					recipeLabel = id2R.get(recipeCode).getName();
					icon = id2R.get(recipeCode).getIconContent(nrRecipes);
				} else if (menuIds.contains(recipeCode)) {
					recipeLabel = menuId2R.get(recipeCode).getName();
					icon = menuId2R.get(recipeCode).getIconContent(nrRecipes);
				} else {
					recipeLabel = lang.getString("Random");
					icon = Recipe.getRandomIcon(nrRecipes);
				}

				// The icon is set before truncation because truncateLabelText subtracts the icon's
				// width from the label width.
				rLabel.setIcon(icon);
				// Truncation applies only to the middle layout tier, more than FIRST and fewer
				// than THIRD view count slots, where text sits beside a small icon.
				if (nrRecipes > PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT && nrRecipes < PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
					recipeLabel = truncateLabelText(rLabel, recipeLabel, nrRecipes);
				}
				rLabel.setText(recipeLabel);
			} else {
				Recipe recipe = null;
				ImageIcon icon;

				// refresh returns early in view mode when menu is null, so the code lookups below
				// always have a menu.
				if (menu != null) {
					switch (Menu.Meal.values()[meal]) {
					case BREAKFAST:
						recipe = menu.getBreakfast(weekDay, i);
						break;
					case LUNCH:
						recipe = menu.getLunch(weekDay, i);
						break;
					case DINNER:
						recipe = menu.getDinner(weekDay, i);
						break;
					}
				}
				// With no recipe, the slot's MealCode decides the display. LEFT_OVER shows left
				// over, and EAT_OUT or any other code shows eat out.
				if (recipe == null) {
					// could be that this recipe was not found
					// get the code and check if it is EATING OUT
					// or LEFT OVER, otherwise show eating out
					Menu.MealCode recipeCode = null;
					switch (Menu.Meal.values()[meal]) {
					case BREAKFAST:
						recipeCode = menu.getBreakfastCode(weekDay, i);
						break;
					case LUNCH:
						recipeCode = menu.getLunchCode(weekDay, i);
						break;
					case DINNER:
						recipeCode = menu.getDinnerCode(weekDay, i);
						break;
					}
					switch (recipeCode) {
					case EAT_OUT:
						rLabel.setText(lang.getString("Eat_out"));
						rLabel.setIcon(Recipe.getEatOutIcon(nrRecipes));
						break;
					case LEFT_OVER:
						rLabel.setText(lang.getString("Left_over"));
						rLabel.setIcon(Recipe.getLeftOverIcon(nrRecipes));
						break;
					default:
						rLabel.setText(lang.getString("Eat_out"));
						rLabel.setIcon(Recipe.getEatOutIcon(nrRecipes));
					}
				} else {
					icon = recipe.getIconContent(nrRecipes);
					rLabel.setIcon(icon);
					String recipeLabel = recipe.getName();
					// Same middle-tier truncation as in edit mode, applied after the icon is set.
					if (nrRecipes > PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT && nrRecipes < PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
						recipeLabel = truncateLabelText(rLabel, recipeLabel, nrRecipes);
					}
					rLabel.setText(recipeLabel);
				}
			}
		}
	}

	/**
	 * This panel keeps no layout of its own, so the layout hooks do nothing.
	 */
	@Override
	public void setDefaultLayout() {
	}

	@Override
	public void storeDefaultLayout() {
	}

	@Override
	public void updateLanguage(ResourceBundle lang) {
		// Refreshes the local day names and the picker for the new bundle, then rewrites the meal
		// headers.
		this.lang = lang;
		localWeekdays = new DateFormatSymbols(lang.getLocale()).getWeekdays();
		propsPanel.updateLanguage(lang);
		propsPanel.display(selList);
		// update meal labels
		if (bLabels.size() > 0) {
			// Each meal list holds one header per day, so it has as many entries as rPanels
			// whenever that meal was built.
			for (int i = 0; i < rPanels.size(); i++) {
				bLabels.get(i).setText(lang.getString("Breakfast") + ":");
			}
		}
		if (lLabels.size() > 0) {
			for (int i = 0; i < rPanels.size(); i++) {
				lLabels.get(i).setText(lang.getString("Lunch") + ":");
			}
		}
		if (dLabels.size() > 0) {
			for (int i = 0; i < rPanels.size(); i++) {
				dLabels.get(i).setText(lang.getString("Dinner") + ":");
			}
		}
		// refresh rewrites the weekday headers and slot labels in the new language.
		refresh();
	}

	@Override
	public void resetLayout() {
	}

	/**
	 * Reads the theme colors from UIManager. It must run before any hover, since selectedBorder
	 * and the meal gradient colors stay null until now.
	 */
	public void updateColors() {
		propsPanel.updateColors();
		colors[0] = UIManager.getColor("menuPanelLightBackground");
		colors[1] = UIManager.getColor("menuPanelBackground");
		propsScrollPane.getViewport().setBackground(UIManager.getColor("nimbusLightBackground"));
		setBackground(UIManager.getColor("nimbusLightBackground"));
		// The highlight is a 3-pixel line inside a 2-pixel empty margin, 5 pixels in total like
		// emptyBorder, so highlighting does not shift slot contents.
		selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(UIManager.getColor("selectedBorder"), 3));

		for (JPanel rPanel : rPanels) {
			rPanel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("menuPanelBorder")));
		}
		for (JLabel rLabel : rLabels) {
			rLabel.setForeground(UIManager.getColor("text"));
		}
	}

	@Override
	public void updateToFullOrFreeVersion(boolean isFreeVersion) {
		// refresh panel so add button visible or not
		refresh();
	}

	public boolean isShoppingListModified() {
		return parent.isShoppingListModified();
	}

	/**
	 * Appends seven day columns, starting at MenuTools.getStartFrom(menu), to this panel and to
	 * the parallel lists. Each column has a weekday header on a gradient and one meal panel per
	 * visible meal, in breakfast, lunch, dinner order.
	 */
	private void buildWeekRows() {
		JPanel rPanel;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		// REMAINDER puts each meal panel on its own row. Equal weights with BOTH fill split the
		// column height evenly among the meals.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		int d = MenuTools.getStartFrom(menu);
		int startFrom = d;
		int weekDay;
		JLabel wdLabel;
		JPanel mPanel;
		JPanel gPanel;

		for (; d < startFrom + 7; d++) {
			rPanel = new JPanel(new BorderLayout());
			rPanels.add(rPanel);
			rPanel.setBackground(Color.WHITE);

			// add weekday
			weekDay = MenuTools.getWeekDay(d);

			// The gradient panel takes the day counter and converts it to a weekday when painting.
			gPanel = getGradientPanel(d);
			gPanel.setLayout(new BorderLayout());

			wdLabel = new JLabel(localWeekdays[weekDay]);
			wdLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			wdLabel.setHorizontalAlignment(JLabel.CENTER);
			wdLabel.setForeground(Color.WHITE);
			wdLabel.setFont(Main.getFont().deriveFont(14f).deriveFont(Font.BOLD));
			wdLabels.add(wdLabel);
			gPanel.add(wdLabel, BorderLayout.CENTER);
			rPanel.add(gPanel, BorderLayout.NORTH);

			mPanel = new JPanel(new GridBagLayout());
			mPanel.setBorder(BorderFactory.createEmptyBorder());

			if (PropertiesBean.getProperty("raldafen.menu.showBreakfast", true)) {
				// Each meal passes its own header list, while all meals share the slot panel, slot
				// label and menu item lists, so those lists stay in day, meal, slot order.
				mPanel.add(createMealPanel(editMenu, menuPanels, rLabels, bLabels, keepItMenuItems, d, Menu.Meal.BREAKFAST.ordinal(), lang.getString("Breakfast")), gridBagConstraints);
			}
			if (PropertiesBean.getProperty("raldafen.menu.showLunch", true)) {
				mPanel.add(createMealPanel(editMenu, menuPanels, rLabels, lLabels, keepItMenuItems, d, Menu.Meal.LUNCH.ordinal(), lang.getString("Lunch")), gridBagConstraints);
			}
			if (PropertiesBean.getProperty("raldafen.menu.showDinner", true)) {
				mPanel.add(createMealPanel(editMenu, menuPanels, rLabels, dLabels, keepItMenuItems, d, Menu.Meal.DINNER.ordinal(), lang.getString("Dinner")), gridBagConstraints);
			}
			rPanel.add(mPanel, BorderLayout.CENTER);

			add(rPanel);
		}

		// The column borders come from the current theme. updateColors repeats this step when
		// colors change.
		for (JPanel rPanel2 : rPanels) {
			rPanel2.setBorder(BorderFactory.createLineBorder(UIManager.getColor("menuPanelBorder")));
		}

		// Slot panels stay hidden until refresh has filled their labels.
		for (JPanel mPanel1 : menuPanels) {
			mPanel1.setVisible(false);
		}
	}

	/**
	 * Puts the plain border back on every slot panel. Each hover handler calls this first, so only
	 * one slot is highlighted at a time.
	 */
	private void clearSelectionBorders() {
		for (JPanel mPanel : menuPanels) {
			mPanel.setBorder(emptyBorder);
		}
	}

	/**
	 * The parameters editMenu, menuPanels and rLabels shadow the fields, and callers pass the
	 * fields themselves. wi is the day counter, converted with MenuTools.getWeekDay wherever a
	 * weekday is needed. Returns a gradient panel with a header (title plus optional add button)
	 * and a one-column grid of slot panels.
	 */
	private JPanel createMealPanel(final boolean editMenu, final List<JPanel> menuPanels, final List<JLabel> rLabels, final List<JLabel> lLabels, final List<JMenuItem> mis, final int wi, final int meal, final String title) {
		final JButton menuAddButton;
		final JLabel mLabel;
		final Font font;
		// bp is the 100-pixel base size of a meal area, and p is the grid's column count.
		final int bp = 100;
		final int p = 1;
		final Insets insets;

		final JPanel rPanel = FrameTools.getGradientPanel(colors);
		rPanel.setLayout(new BorderLayout());

		// create subpanel on rPanel containing recipe resources
		final JPanel rContainer = new JPanel();
		rContainer.setPreferredSize(new Dimension(bp, bp));
		final GridLayout layout = new GridLayout(0, p);
		// The vertical gap is VGAP - VGAP/p, which is 5 - 5 = 0 for one column.
		layout.setVgap(VGAP - (VGAP / p));
		rContainer.setLayout(layout);
		rContainer.setBackground(Color.WHITE);
		rContainer.setOpaque(false);
		rContainer.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		rPanel.add(rContainer, BorderLayout.CENTER);

		// create subpanel north to be put over the recipe container
		// this subpanel shows the meal text and the add button
		final JPanel rPanelNorth = new JPanel(null); // to be able to set relative x...
		rPanelNorth.setBackground(Color.WHITE);
		rPanelNorth.setOpaque(false);
		rPanel.add(rPanelNorth, BorderLayout.NORTH);

		// set fixed size for the meal header
		rPanelNorth.setPreferredSize(new Dimension(bp, 18));
		insets = rPanelNorth.getInsets();

		// create add button and place it on top of rPanelNorth
		menuAddButton = PropertiesBean.isFreeVersion() ? null : FrameTools.createButton();
		if (editMenu && menuAddButton != null) {
			menuAddButton.setBounds(insets.left + 5, insets.top, 20, 20);
			menuAddButton.setIcon(FrameTools.getImageIcon("Add.png", 10));
			menuAddButton.setPreferredSize(new Dimension(20, 20));
			menuAddButton.setVisible(false);
			rPanelNorth.add(menuAddButton);
			menuAddButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					// make sure this is not shown after it dissapears
					if (!propsSelection.isVisible()) {
						selectRecipe(e);
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					// make sure this is not shown after it dissapears
					if (!propsSelection.isVisible()) {
						selectRecipe(e);
					}
				}

				private void selectRecipe(MouseEvent event) {
					final JButton source;

					Component c = event.getComponent();
					if (c instanceof JButton) {
						source = (JButton) c;
					} else {
						source = null;
					}
					// use -1 to let propsSelection know it has to add to the end recipe
					propsPanel.setWeekday(MenuTools.getWeekDay(wi));
					propsPanel.setMeal(meal);
					propsPanel.setRecipeNumber(-1);
					propsPanel.updateRepeats();
					selectedPanel = null;
					propsPanel.display(parent.getSelList());
					// The popup is shown on a later event-queue pass, after the current mouse
					// event has been handled, anchored just right of the add button.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							propsSelection.show(source, 18, 5);
						}
					});
				}
			});

			// show the add button while the mouse is over the meal panel
			rPanel.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent e) {
					// The add button appears only while the meal holds no more than
					// MENU_RECIPE_THIRD_VIEW_COUNT slots.
					menuAddButton.setVisible(PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					menuAddButton.setVisible(false);
				}
			});
			// show the add button while the mouse is over the add button itself
			menuAddButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent e) {
					// The button repeats the meal panel's rule. Entering the button counts as
					// leaving the panel, so without this the button would hide itself.
					menuAddButton.setVisible(PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					menuAddButton.setVisible(false);
				}
			});
		}

		// create meal label and place it on top of rPanelNorth
		mLabel = new JLabel(title + ":");
		// The title is offset 17 pixels from the left to sit beside the add button.
		mLabel.setBounds(insets.left + 17, insets.top, bp, 18);
		mLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		lLabels.add(mLabel);

		font = Main.getFont().deriveFont(Font.BOLD);
		mLabel.setHorizontalAlignment(JLabel.CENTER);
		mLabel.setFont(font);
		rPanelNorth.add(mLabel);

		// Slot count for this weekday and meal. refresh must later see the same count so its label
		// indexes line up.
		int nrRecipes = PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal);

		// create resources and add them to rContainer
		for (int q = 0; q < nrRecipes; q++) {
			final int rc = q;
			final JLabel dl;
			final JPanel infoResources;
			final JLabel jLabelDelRecipe;
			final int labelOffset;
			final Insets resourcesInsets;
			final Dimension labelHelDim;
			final int closeButtonSize;

			// Up to MENU_RECIPE_FIRST_VIEW_COUNT slots, each slot is a full 100-pixel-high tile
			// with the icon above the text. Edit mode widens it by 10 pixels for the play button.
			if (nrRecipes <= PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT) {

				// ADD SINGLE ELEMENT
				labelOffset = editMenu ? 10 : 0;

				// create recipe ingredient panel and add it to rContainer
				infoResources = new JPanel(null);
				infoResources.setPreferredSize(new Dimension(bp + labelOffset, bp));
				infoResources.setBackground(Color.WHITE);
				infoResources.setOpaque(false);
				menuPanels.add(infoResources);
				infoResources.setBorder(BorderFactory.createLineBorder(Color.black));

				dl = createRecipeLabel(infoResources, mis, wi, meal, q, 1);
				rLabels.add(dl);

				labelHelDim = new Dimension(110, 90);
				resourcesInsets = infoResources.getInsets();
				dl.setPreferredSize(labelHelDim);

				// x is 10 - labelOffset, so the label starts at 0 in edit mode and at 10 in view
				// mode.
				dl.setBounds(10 - labelOffset + resourcesInsets.left, 5 + resourcesInsets.top, labelHelDim.width, labelHelDim.height);

				// set red circle close button to jLabelDelRecipe
				jLabelDelRecipe = PropertiesBean.isFreeVersion() ? null : new JLabel();
				// For this single tier, closeButtonSize is 100, which places the delete circle at
				// x 105.
				closeButtonSize = labelHelDim.width - 10;
				if (editMenu && jLabelDelRecipe != null && menuAddButton != null) {
					jLabelDelRecipe.setVisible(false);
					jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", 27));
					infoResources.add(jLabelDelRecipe);
					final Dimension buttonDim = jLabelDelRecipe.getPreferredSize();
					jLabelDelRecipe.setBounds(closeButtonSize + 5 + resourcesInsets.left, 
							1 + resourcesInsets.top - 4, 
							buttonDim.width, 
							buttonDim.height);
					// Hovering the circle grows its icon from 27 to 29 and moves it 1 pixel left
					// and up. Pressing and releasing swap between these two states.
					jLabelDelRecipe.addMouseListener(new MouseAdapter() {

						@Override
						public void mouseEntered(MouseEvent e) {
							// highlight panel border
							clearSelectionBorders();
							if (infoResources != null) {
								infoResources.setBorder(selectedBorder);
							}
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", 29));
							jLabelDelRecipe.setBounds(closeButtonSize + 4 + resourcesInsets.left, 
									resourcesInsets.top - 4, 
									buttonDim.width, 
									buttonDim.height);
							jLabelDelRecipe.setVisible(true);
							menuAddButton.setVisible(PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT);
						}

						@Override
						public void mouseExited(MouseEvent e) {
							// reset panel border
							infoResources.setBorder(emptyBorder);
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", 27));
							jLabelDelRecipe.setBounds(closeButtonSize + 5 + resourcesInsets.left, 
									1 + resourcesInsets.top - 4, 
									buttonDim.width, 
									buttonDim.height);
							jLabelDelRecipe.setVisible(false);
							menuAddButton.setVisible(false);
						}

						@Override
						public void mousePressed(MouseEvent e) {
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", 27));
							jLabelDelRecipe.setBounds(closeButtonSize + 5 + resourcesInsets.left, 
									1 + resourcesInsets.top - 4, 
									buttonDim.width, 
									buttonDim.height); // push red circle a bit more down and right, like a button
						}

						@Override
						public void mouseReleased(MouseEvent e) {
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", 29));
							jLabelDelRecipe.setBounds(closeButtonSize + 4 + resourcesInsets.left, 
									resourcesInsets.top - 4, 
									buttonDim.width, 
									buttonDim.height); // move red circle back to its hover location
						}
					});

					// Hooks the actual removal onto the same label.
					addDeleteListener(jLabelDelRecipe, wi, meal, q);
				}

				if (editMenu) {
					// The play button is placed at x 110 - 18 = 92, near the right edge of the
					// label.
					final JPanel playResourcesPanel = createPlayPanel(infoResources, menuAddButton, jLabelDelRecipe, wi, meal, q, 1);
					infoResources.add(playResourcesPanel);
					final Dimension buttonDim = playResourcesPanel.getPreferredSize();
					playResourcesPanel.setBounds(labelHelDim.width - 18 + resourcesInsets.left, 5 + resourcesInsets.top, buttonDim.width, buttonDim.height);
					// In edit mode, pressing the recipe label opens the picker for this slot.
					addPressListener(dl, infoResources, wi, meal, rc);
				}
				addHoverListeners(infoResources, dl, menuAddButton, jLabelDelRecipe, wi, meal, rc);
				infoResources.add(dl);
				rContainer.add(infoResources);
			} else {
				// ADD MULTIPLE ELEMENTS
				labelOffset = editMenu ? 25 : 40;

				infoResources = new JPanel(null);

				// create recipe ingredient panel and add it to rContainer
				infoResources.setPreferredSize(new Dimension(bp + (editMenu ? 40 : 0), bp / nrRecipes));
				infoResources.setBackground(Color.WHITE);
				infoResources.setOpaque(false);
				menuPanels.add(infoResources);

				dl = createRecipeLabel(infoResources, mis, wi, meal, q, nrRecipes);
				rLabels.add(dl);

				// With three slots in edit mode the label is 95 by 26 and starts 3 pixels down. In
				// view mode it is 110 wide.
				labelHelDim = new Dimension(labelOffset + 70, 80 / nrRecipes);
				resourcesInsets = infoResources.getInsets();
				dl.setPreferredSize(labelHelDim);
				dl.setBounds(resourcesInsets.left + 5, resourcesInsets.top + 10 / nrRecipes, labelHelDim.width, labelHelDim.height);

				// set red circle close button to jLabelDelRecipe
				jLabelDelRecipe = PropertiesBean.isFreeVersion() ? null : new JLabel();
				// The circle's x is the label width plus the offset minus 7, and 4 less at exactly
				// MENU_RECIPE_SECOND_VIEW_COUNT slots. For three slots in edit mode that gives 95
				// + 25 - 7 = 113 before that adjustment.
				closeButtonSize = labelHelDim.width + labelOffset - 7 - (nrRecipes == PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT ? 4 : 0);
				if (editMenu && jLabelDelRecipe != null && menuAddButton != null) {
					// Above MENU_RECIPE_SECOND_VIEW_COUNT slots the circle uses the smaller 20 and
					// 22 icon sizes instead of 25 and 27.
					final int defaultSize = nrRecipes > PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT ? 20 : 25;
					final int mouseOverSize = nrRecipes > PropertiesBean.MENU_RECIPE_SECOND_VIEW_COUNT ? 22 : 27;
					dl.setBounds(resourcesInsets.left + 5, resourcesInsets.top + 10 / nrRecipes, labelHelDim.width, labelHelDim.height);
					jLabelDelRecipe.setVisible(false);
					jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", defaultSize));
					infoResources.add(jLabelDelRecipe);
					final Dimension buttonDim = jLabelDelRecipe.getPreferredSize();
					// 2 / nrRecipes is integer division: 1 for two slots and 0 from three up.
					jLabelDelRecipe.setBounds(closeButtonSize + 2 / nrRecipes + resourcesInsets.left, 
							-2 + resourcesInsets.top, 
							buttonDim.width, 
							buttonDim.height);
					jLabelDelRecipe.addMouseListener(new MouseAdapter() {

						@Override
						public void mouseEntered(MouseEvent e) {
							// highlight panel border
							clearSelectionBorders();
							if (infoResources != null) {
								infoResources.setBorder(selectedBorder);
							}
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", mouseOverSize));
							jLabelDelRecipe.setBounds(closeButtonSize + resourcesInsets.left, 
									-2 + resourcesInsets.top, 
									buttonDim.width, 
									buttonDim.height);
							jLabelDelRecipe.setVisible(true);
							menuAddButton.setVisible(PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT);
						}

						@Override
						public void mouseExited(MouseEvent e) {
							// reset panel border
							infoResources.setBorder(emptyBorder);
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", defaultSize));
							jLabelDelRecipe.setBounds(closeButtonSize + 1 + resourcesInsets.left, 
									-1 + resourcesInsets.top, 
									buttonDim.width, 
									buttonDim.height);
							jLabelDelRecipe.setVisible(false);
							menuAddButton.setVisible(false);
						}

						@Override
						public void mousePressed(MouseEvent e) {
							jLabelDelRecipe.setBounds(closeButtonSize + 1 + resourcesInsets.left, 
									-1 + resourcesInsets.top, 
									buttonDim.width, 
									buttonDim.height); // push red circle a bit more down and right, like a button
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", defaultSize));
						}

						@Override
						public void mouseReleased(MouseEvent e) {
							jLabelDelRecipe.setBounds(closeButtonSize + resourcesInsets.left, 
									-2 + resourcesInsets.top, 
									buttonDim.width, 
									buttonDim.height); // move red circle back to its hover location
							jLabelDelRecipe.setIcon(FrameTools.getImageIcon("Close_button.png", mouseOverSize));
						}
					});

					addDeleteListener(jLabelDelRecipe, wi, meal, q);
				}

				if (editMenu) {
					final JPanel playResourcesPanel = createPlayPanel(infoResources, menuAddButton, jLabelDelRecipe, wi, meal, q, nrRecipes);
					infoResources.add(playResourcesPanel);
					final Dimension buttonDim = playResourcesPanel.getPreferredSize();
					// In this tier the play button sits 2 pixels right of the label rather than
					// over it.
					playResourcesPanel.setBounds(labelHelDim.width + 2 + resourcesInsets.left, 5 + resourcesInsets.top, buttonDim.width, buttonDim.height);
					addPressListener(dl, infoResources, wi, meal, rc);
				}
				addHoverListeners(infoResources, dl, menuAddButton, jLabelDelRecipe, wi, meal, rc);
				infoResources.add(dl);
				rContainer.add(infoResources);
			}
		}
		return rPanel;
	}

	/**
	 * On release, if FrameTools allows refreshing the shopping list, the slot at pos is removed.
	 * The stored count drops by one and the codes after pos move up one index. For example, codes
	 * A, B, C with pos 1 become A, C with count 2; the old index 2 entry is not rewritten. Then
	 * the properties are stored, the controller is told, and the in-memory menu drops the slot and
	 * recomputes its recipe and shopping lists. day is the day counter.
	 */
	private void addDeleteListener(final JLabel jLabelDelRecipe, final int day, final int meal, final int pos) {

		jLabelDelRecipe.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				if (FrameTools.canRefreshShoppingList(isShoppingListModified())) {
					int wd = MenuTools.getWeekDay(day);
					int rc = PropertiesBean.getRecipeCount(weekdays[wd], meal);

					// reduce the recipe count of the meal
					PropertiesBean.setRecipeCount(weekdays[wd], meal, rc - 1);

					// shift up all next meals
					int double_counter = 0;
					for (int i = 0; i < rc; i++) {
						if (i != pos) {
							String rp = PropertiesBean.getRecipeCode(weekdays[wd], meal, i);
							PropertiesBean.setRecipeCode(weekdays[wd], meal, double_counter, rp);
							double_counter++;
						}
					}

					// store changes
					PropertiesBean.store();

					// update internal state
					controller.handleUpdateMenuProperties();

					// update external state
					if (menu != null) {
						menu.removeRecipe(wd, meal, pos);
						menu.removeRecipeCode(wd, meal, pos);
						menu.refreshRecipeList(model);
						menu.setShoppingList(MenuTools.getShoppingList(menu));
						controller.handleMenuUpdated(menu);
					}
				}
			}
		});
	}

	private void addHoverListeners(final JPanel infoResources, final JLabel dl, final JButton menuAddButton, final JLabel jLabelDelRecipe, final int wi, final int meal, final int pos) {

		// In view mode, clicking a slot opens the recipe description unless its stored code is "No
		// food" or "Left over". Entering highlights the slot and shows the delete circle and add
		// button.
		infoResources.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!editMenu && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
					descriptionButtonActionPerformed(menu.getRecipe(MenuTools.getWeekDay(wi), meal, pos));
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				clearSelectionBorders();
				if (infoResources != null) {
					infoResources.setBorder(selectedBorder);
				}
				if (jLabelDelRecipe != null) {
					jLabelDelRecipe.setVisible(true);
				}
				if (menuAddButton != null) {
					menuAddButton.setVisible(PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// reset panel border
				infoResources.setBorder(emptyBorder);
				if (jLabelDelRecipe != null) {
					jLabelDelRecipe.setVisible(false);
				}
				if (menuAddButton != null) {
					menuAddButton.setVisible(false);
				}
			}
		});

		// show the delete and add buttons while the mouse is over the label
		dl.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				if (jLabelDelRecipe != null) {
					jLabelDelRecipe.setVisible(true);
				}
				if (menuAddButton != null) {
					menuAddButton.setVisible(PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (jLabelDelRecipe != null) {
					jLabelDelRecipe.setVisible(false);
				}
				if (menuAddButton != null) {
					menuAddButton.setVisible(false);
				}
			}
		});
	}

	/**
	 * Creates one slot label that is both a drop target and a drag source for recipes. In view
	 * mode it also has a "Keep it" popup. Its text layout depends on the slot-count tier.
	 */
	private JLabel createRecipeLabel(final JPanel infoResources, final List<JMenuItem> mis, final int wi, final int meal, final int pos, final int nrRecipes) {
		final JLabel dl = new JLabel();
		dl.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

		dl.setDropTarget(new DropTarget(dl, new DropTargetListener() {

			@Override
			public void dragEnter(DropTargetDragEvent dtde) {
				// While a drag hovers over this label, its slot is highlighted.
				clearSelectionBorders();
				if (infoResources != null) {
					infoResources.setBorder(selectedBorder);
				}
			}

			@Override
			public void dragOver(DropTargetDragEvent dtde) {
				// nothing to do here
			}

			@Override
			public void dragExit(DropTargetEvent dte) {
				infoResources.setBorder(emptyBorder);
			}

			@Override
			public void dropActionChanged(DropTargetDragEvent dtde) {
				// nothing to do here
			}

			@Override
			public void drop(DropTargetDropEvent dtde) {
				// A drop first needs FrameTools' approval for the shopping list state. The
				// transferred object is read as a Recipe, and any failure ends the drop with no
				// change.
				if (FrameTools.canRefreshShoppingList(isShoppingListModified())) {
					final Recipe recipe;
					int wdn;
					final Transferable transferable = dtde.getTransferable();
					final GhostGlassPane glassPane;

					try {
						recipe = (Recipe) transferable.getTransferData(DataFlavor.stringFlavor);
					} catch (Exception e) {
						return;
					}
					wdn = MenuTools.getWeekDay(wi);

					// The dropped recipe and its code go into this slot in both the menu and the
					// properties, and then the derived recipe and shopping lists are rebuilt.
					// Drops are handled in both edit and view mode, and the menu must be non-null.
					menu.setRecipe(wdn, recipe, meal, pos);
					menu.setRecipeCode(wdn, Menu.MealCode.getCodeById(recipe.getId()), meal, pos);
					saveRecipeChoice(wdn, meal, pos);

					menu.refreshRecipeList(model);
					menu.setShoppingList(MenuTools.getShoppingList(menu));

					// update external state
					controller.handleMenuUpdated(menu);

					// hide glass pane image
					glassPane = gui.getGlassPane();
					// Hides the glass pane image and releases the lock here as well as in
					// dragDropEnd, so the overlay goes away as soon as the drop is applied.
					glassPane.setImage(null);
					glassPane.setVisible(false);

					// release drag and drop lock
					DragAndDropLock.setLocked(false);

					dtde.dropComplete(true);
				}
			}
		}));

		// The slot's recipe is dragged from here to another day or meal: the glass pane shows its
		// image under the pointer, and the lock is held, until the drop above ends the drag.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(dl, DnDConstants.ACTION_COPY, new DragGestureListener() {

			@Override
			public void dragGestureRecognized(DragGestureEvent dge) {
				// Without a menu, or with no recipe in this slot, no drag starts and the lock
				// stays free.
				final Recipe recipe = menu == null ? null : menu.getRecipe(MenuTools.getWeekDay(wi), meal, pos);
				if (recipe != null) {
					DragAndDropLock.setLocked(true);
					// A recipe with no icon is dragged using the unknown-recipe icon.
					gui.getGlassPane().setImage((recipe.getIconContent() != null ? recipe.getIconContent() : Recipe.getUnknownIcon()).getImage());
					gui.getGlassPane().setVisible(true);
					dge.startDrag(null, recipe, new DragSourceAdapter() {

						@Override
						public void dragDropEnd(DragSourceDropEvent dsde) {
							gui.getGlassPane().setImage(null);
							gui.getGlassPane().setVisible(false);
							DragAndDropLock.setLocked(false);
						}
					});
				}
			}
		});

		// View mode only: the popup's "Keep it" item writes the generated recipe of this slot into
		// the properties. It does nothing for "No food" and "Left over" codes.
		if (!editMenu) {

			JPopupMenu pm = new JPopupMenu();
			JMenuItem mi = FrameTools.createMenuItem(lang.getString("Keep_It"));
			mis.add(mi);
			mi.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// store the current recipe in the properties if the slot holds a recipe
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						saveRecipeChoice(MenuTools.getWeekDay(wi), meal, pos);
					}
				}
			});

			// The popup and its item keep the slot highlighted while the pointer is on them, using
			// the same code check as the action.
			pm.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent e) {
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						clearSelectionBorders();
						if (infoResources != null) {
							infoResources.setBorder(selectedBorder);
						}
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						infoResources.setBorder(emptyBorder);
					}
				}
			});

			mi.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent e) {
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						clearSelectionBorders();
						if (infoResources != null) {
							infoResources.setBorder(selectedBorder);
						}
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						infoResources.setBorder(emptyBorder);
					}
				}
			});

			// Opening the popup highlights the slot, and closing or cancelling it restores the
			// plain border.
			pm.addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						clearSelectionBorders();
						if (infoResources != null) {
							infoResources.setBorder(selectedBorder);
						}
					}
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						infoResources.setBorder(emptyBorder);
					}
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					if (!PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
						infoResources.setBorder(emptyBorder);
					}
				}
			});

			pm.add(mi);
			// The label and its slot panel share one popup, so a right-click anywhere on the slot
			// opens it.
			dl.setComponentPopupMenu(pm);
			infoResources.setComponentPopupMenu(pm);
		}

		// manage font size
		dl.setFont(dl.getFont().deriveFont(10f));
		dl.setForeground(UIManager.getColor("text"));
		// Up to the first tier the icon sits above centered text. Up to the third tier the text
		// sits to the right of the icon. Above that, centering both positions draws the text over
		// the icon.
		if (nrRecipes <= PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT) {
			dl.setVerticalTextPosition(JLabel.BOTTOM);
			dl.setHorizontalTextPosition(JLabel.CENTER);
			dl.setHorizontalAlignment(JLabel.CENTER);
		} else if (nrRecipes <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
			dl.setVerticalTextPosition(JLabel.CENTER);
			dl.setHorizontalTextPosition(JLabel.RIGHT);
			dl.setHorizontalAlignment(JLabel.LEFT);
		} else {
			dl.setVerticalTextPosition(JLabel.CENTER);
			dl.setHorizontalTextPosition(JLabel.CENTER);
			dl.setHorizontalAlignment(JLabel.CENTER);
		}

		dl.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Same description rule as the slot panel: view mode only, and not for eat-out or
				// left-over codes.
				if (!editMenu && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("No food") && !PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(wi)], meal, pos).equals("Left over")) {
					descriptionButtonActionPerformed(menu.getRecipe(MenuTools.getWeekDay(wi), meal, pos));
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// highlight panel border
				clearSelectionBorders();
				if (infoResources != null) {
					infoResources.setBorder(selectedBorder);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// reset panel border
				infoResources.setBorder(emptyBorder);
			}
		});
		return dl;
	}

	/**
	 * Builds the wrapper holding a slot's play button, which opens the picker for that slot. In
	 * the full version it also carries Ctrl+A and Ctrl+D bindings to append or delete. rPanel here
	 * is the slot panel, and the local variable parent shadows the field, which is why the field
	 * is reached as MenuComponentPanel.this.parent.
	 */
	private JPanel createPlayPanel(final JPanel rPanel, final JButton menuAddButton, final JLabel jLabelDelRecipe, final int wi, final int meal, final int pos, final int nrRecipes) {
		final Dimension buttonDim;
		final JPanel txt1;
		final JButton playResourcesPanel;
		// vertical position of the play button
		final int heightOffset = 20 / nrRecipes;
		// From the third tier up, the button moves up by -20*3/(5*nrRecipes) in integer division.
		// For example, five slots give -60/25 = -2.
		final int heightSpecialOffset = nrRecipes >= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT ? -20 * 3 / (5 * nrRecipes) : 0;
		JPanel parent = new JPanel(null);
		// The wrapper is 30 pixels wide and one slot high, 100 / nrRecipes.
		parent.setPreferredSize(new Dimension(30, 100 / nrRecipes));
		parent.setBackground(Color.WHITE);
		parent.setOpaque(false);
		Insets parentInsets = parent.getInsets();

		// create play panel
		txt1 = new JPanel(new BorderLayout());
		JPanel playResourcesContainer = new JPanel();
		txt1.setBackground(Color.WHITE);
		txt1.setOpaque(false);
		playResourcesContainer.setBackground(Color.WHITE);
		playResourcesContainer.setOpaque(false);
		txt1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Stacked slots use the shared button style from FrameTools, and the single tier uses a
		// plain JButton.
		playResourcesPanel = nrRecipes > PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT ? FrameTools.createButton() : new JButton();
		// mouse over behavior
		playResourcesPanel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				// highlight panel border
				clearSelectionBorders();
				if (rPanel != null) {
					rPanel.setBorder(selectedBorder);
				}
				if (jLabelDelRecipe != null) {
					jLabelDelRecipe.setVisible(true);
				}
				if (menuAddButton != null) {
					menuAddButton.setVisible(PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// reset panel border
				rPanel.setBorder(emptyBorder);
				if (jLabelDelRecipe != null) {
					jLabelDelRecipe.setVisible(false);
				}
				if (menuAddButton != null) {
					menuAddButton.setVisible(false);
				}
			}
		});

		playResourcesPanel.setIcon(FrameTools.getImageIcon("Play.png", 8));
		playResourcesPanel.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// make sure this is not shown after it dissapears
				if (!propsSelection.isVisible()) {
					selectRecipe(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// make sure this is not shown after it dissapears
				if (!propsSelection.isVisible()) {
					selectRecipe(e);
				}
			}

			private void selectRecipe(MouseEvent event) {
				final JButton source;

				Component c = event.getComponent();
				if (c instanceof JButton) {
					source = (JButton) c;
				} else {
					source = null;
				}
				propsPanel.setWeekday(MenuTools.getWeekDay(wi));
				propsPanel.setMeal(meal);
				propsPanel.setRecipeNumber(pos);
				propsPanel.updateRepeats();
				// The popup edits slot pos, so this slot becomes selectedPanel and keeps its
				// highlight while the popup is in use.
				selectedPanel = rPanel;
				propsPanel.display(MenuComponentPanel.this.parent.getSelList());
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// The popup opens beside the button, offset 30 / nrRecipes pixels, for
						// example 10 for three slots.
						propsSelection.show(source, 30 / nrRecipes, 0);
					}
				});
			}
		});

		// The middle tier adds 5 pixels to the button's side. For three slots there the side is
		// 30/3 + 5 = 15.
		final int playResourcesPanelOffset = (nrRecipes > PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT && nrRecipes <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) ? 5 : 0;
		playResourcesPanel.setPreferredSize(new Dimension(30 / nrRecipes + playResourcesPanelOffset, 30 / nrRecipes + playResourcesPanelOffset));

		if (!PropertiesBean.isFreeVersion()) {
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires when focus is on this button or inside it.
			// Ctrl+A therefore acts on the slot whose button has focus.
			playResourcesPanel.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "AddRecipe");
			playResourcesPanel.getActionMap().put("AddRecipe", new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Like the add button, appending is allowed only while the meal holds no more
					// than MENU_RECIPE_THIRD_VIEW_COUNT slots. Slot number -1 and a null
					// selectedPanel mean append.
					if (PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(wi)], meal) <= PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
						// use -1 to let propsSelection know it has to add to the end recipe
						propsPanel.setWeekday(MenuTools.getWeekDay(wi));
						propsPanel.setMeal(meal);
						propsPanel.setRecipeNumber(-1);
						propsPanel.updateRepeats();
						selectedPanel = null;
						propsPanel.display(MenuComponentPanel.this.parent.getSelList());
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								propsSelection.show(null, 18, 5);
							}
						});
					}
				}
			});
			playResourcesPanel.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK), "DeleteRecipe");
			// Ctrl+D repeats the delete circle's removal: the count drops, later codes shift up,
			// the properties are stored, and the menu is updated.
			playResourcesPanel.getActionMap().put("DeleteRecipe", new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (FrameTools.canRefreshShoppingList(isShoppingListModified())) {
						int wd = MenuTools.getWeekDay(wi);
						int rc = PropertiesBean.getRecipeCount(weekdays[wd], meal);

						// reduce the recipe count of the meal
						PropertiesBean.setRecipeCount(weekdays[wd], meal, rc - 1);

						// shift up all next meals
						int double_counter = 0;
						for (int i = 0; i < rc; i++) {
							if (i != pos) {
								String rp = PropertiesBean.getRecipeCode(weekdays[wd], meal, i);
								PropertiesBean.setRecipeCode(weekdays[wd], meal, double_counter, rp);
								double_counter++;
							}
						}

						// store changes
						PropertiesBean.store();

						// update internal state
						controller.handleUpdateMenuProperties();

						// update external state
						if (menu != null) {
							menu.removeRecipe(wd, meal, pos);
							menu.removeRecipeCode(wd, meal, pos);
							menu.refreshRecipeList(model);
							menu.setShoppingList(MenuTools.getShoppingList(menu));
							controller.handleMenuUpdated(menu);
						}
					}
				}
			});
		}

		txt1.add(playResourcesPanel, BorderLayout.CENTER);
		parent.add(txt1);
		buttonDim = txt1.getPreferredSize();
		// The button's vertical position combines both offsets. For example, with two slots,
		// heightOffset is 10 and the special offset is 0.
		txt1.setBounds(0 + parentInsets.left, 0 + heightOffset + heightSpecialOffset + parentInsets.top, buttonDim.width, buttonDim.height);
		// Pressing anywhere on the slot panel also opens the picker for this slot.
		addPressListener(rPanel, rPanel, wi, meal, pos);
		return parent;
	}

	/**
	 * Opens the picker for a given slot when component is pressed. The popup is anchored 120
	 * pixels right of the slot panel, which is also remembered as selectedPanel. The visibility
	 * check stops press and release from opening it twice.
	 */
	private void addPressListener(final JComponent component, final JPanel rPanel, final int wi, final int meal, final int pos) {
		component.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// make sure this is not shown after it dissapears
				if (!propsSelection.isVisible()) {
					selectRecipe();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// make sure this is not shown after it dissapears
				if (!propsSelection.isVisible()) {
					selectRecipe();
				}
			}

			private void selectRecipe() {
				propsPanel.setWeekday(MenuTools.getWeekDay(wi));
				propsPanel.setMeal(meal);
				propsPanel.setRecipeNumber(pos);
				propsPanel.updateRepeats();
				selectedPanel = rPanel;
				propsPanel.display(parent.getSelList());
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						propsSelection.show(rPanel, 120, 0);
					}
				});
			}
		});
	}

	/**
	 * Returns a weekday header panel that paints its own vertical gradient. day is the day counter
	 * and is converted on every paint.
	 */
	public JPanel getGradientPanel(final int day) {
		return new JPanel() {

			Color color1 = null;
			Color color2 = null;

			@Override
			public void paintComponent(Graphics grphcs) {
				// A non-opaque panel skips the gradient and paints normally. The gradient code
				// below relies on this to stop its own recursion.
				if (!isOpaque()) {
					super.paintComponent(grphcs);
					return;
				}
				// Weekday index 1 uses the theme's red header color, and every other day uses the
				// normal header color.
				if (MenuTools.getWeekDay(day) == 1) {
					color1 = UIManager.getColor("weekdayRedHeader");
				} else {
					color1 = UIManager.getColor("weekdayHeader");
				}
				color2 = color1.brighter();
				Graphics2D g2d = (Graphics2D) grphcs;
				int width = getWidth();
				int height = getHeight();
				// The top half fades from the brighter shade to the base color, and the bottom
				// half is filled with the base color.
				GradientPaint gp1 = new GradientPaint(0, 0, color2, 0, height / 2, color1);
				GradientPaint gp2 = new GradientPaint(0, height / 2, color1, 0, height, color1);
				g2d.setPaint(gp1);
				g2d.fillRect(0, 0, width, height / 2);
				g2d.setPaint(gp2);
				g2d.fillRect(0, height / 2, width, height);
				// Drawing the rest of the component
				setOpaque(false);
				super.paintComponent(grphcs);
				setOpaque(true);
			}
		};
	}

	public void descriptionButtonActionPerformed(Recipe recipe) {
		// Passes the recipe to the controller, which shows its description in the current
		// language.
		controller.handleDescriptionGesture(recipe, false, lang);
	}

	/**
	 * Rebuilds both id indexes from scratch. If two recipes share an id, the map keeps the last
	 * one while the id list contains the id twice.
	 */
	private void indexRecipes(List<Recipe> allRecipes, List<Recipe> menuRecipes) {
		// index all recipes by id
		id2R = new HashMap<String, Recipe>();
		rIds = new ArrayList<String>();
		for (Recipe recipe : allRecipes) {
			id2R.put(recipe.getId(), recipe);
			rIds.add(recipe.getId());
		}

		// index menu recipes by id
		menuId2R = new HashMap<String, Recipe>();
		menuIds = new ArrayList<String>();
		for (Recipe recipe : menuRecipes) {
			menuId2R.put(recipe.getId(), recipe);
			menuIds.add(recipe.getId());
		}
	}

	/**
	 * Caps the text at 20 characters in edit mode or 24 in view mode for the middle tier. It then
	 * wraps the text in an HTML div as wide as the label minus its icon and icon gap, so long
	 * names wrap inside the slot.
	 */
	private String truncateLabelText(JLabel rLabel, String recipeLabel, int nrRecipes) {
		// width available for the text next to the icon
		int length = (rLabel.getWidth() - rLabel.getIcon().getIconWidth() - rLabel.getIconTextGap());
		int p;

		if (nrRecipes > PropertiesBean.MENU_RECIPE_FIRST_VIEW_COUNT && nrRecipes < PropertiesBean.MENU_RECIPE_THIRD_VIEW_COUNT) {
			p = editMenu ? 20 : 24;
		} else {
			p = recipeLabel.length();
		}
		// Longer names keep p - 3 characters plus "...", exactly p in total. For example, a
		// 30-character name in edit mode becomes 17 characters followed by "...".
		if (recipeLabel.length() > p) {
			recipeLabel = recipeLabel.substring(0, p - 3) + "...";
		}
		// The text goes through DataTools.getSafeHTML before being embedded in the HTML markup.
		return String.format("<html><div WIDTH=%d>%s</div><html>", length, DataTools.getSafeHTML(recipeLabel));
	}
}
