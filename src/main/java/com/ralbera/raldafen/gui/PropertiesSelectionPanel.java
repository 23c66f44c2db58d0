/*
 * Shows a picker with two grids of tiles. One holds special symbols: eat out, left over, random
 * and numbered repeats. The other holds recipes, either every recipe or the marked list passed to
 * display. A click on a tile writes the chosen recipe id or symbol key into PropertiesBean for the
 * slot set by setWeekday, setMeal and setRecipeNumber. When a menu was set, the click also updates
 * that menu, its shopping list and the controller. registerModel and registerController must run
 * before display or any click, since both paths use the model and controller. The number of repeat
 * tiles follows the highest repeat number stored in the properties, so updateRepeats runs after
 * display and after every click.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.Menu.MealCode;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class PropertiesSelectionPanel
        extends JPanel
        implements RaldaFenPanel, Scrollable {

    public final static int DEFAULT_WIDTH = 580;
    public final static int DEFAULT_HEIGHT = 670;
    public final static int BORDER_WIDTH = 5 * 4 + 3 * 2;
    /**
     * Top plus bottom of the 3-pixel empty border that randomPanel and markedPanel get, added to
     * the grid heights computed in refresh and refreshRandomIcons.
     */
    public final static int BORDER_HEIGHT = 3 * 2;
    /**
     * Tile width: the 100-pixel icon area plus the 5-pixel empty border of emptyBorder on both
     * sides.
     */
    public final static int ICON_WIDTH = 100 + 5 * 2;
    public final static int ICON_HEIGHT = 100;
    private ResourceBundle lang;
    private Model model;
    private Controller controller;
    private Menu menu;
    private MenuComponentPanel parent;
    private Logger logger;

    /**
     * List of recipes for selection.
     */
    private List<Recipe> selList;
    /**
     * All recipes from the model, sorted by name in display; shown instead of selList when the All
     * button is selected.
     */
    private List<Recipe> rList;

    /**
     * How many repeat tiles refreshRandomIcons draws; at least 1, raised by updateRepeats to one
     * above the highest stored repeat number.
     */
    private int nRepeats = 1;
    /**
     * English day names from DateFormatSymbols, indexed by Calendar day constants with index 0
     * unused; wd must be such an index, and PropertiesBean calls receive the day name, not the
     * index.
     */
    private String[] weekdays;
    /**
     * Weekday the selection is applied to.
     */
    private int wd;
    /**
     * Meal the selection is applied to.
     */
    private int meal;
    /**
     * Recipe number the selection is applied to.
     */
    private int n;
    /**
     * Two gradient colours for the section headers; updateColors fills them in place, and this
     * same array object is handed to FrameTools.getGradientPanel.
     */
    private Color[] titleColors = new Color[2];
    private Color bgColor, textColor;


    /**
     * Creates new PropertiesSelectionPanel
     */
    public PropertiesSelectionPanel(MenuComponentPanel parent) {
        lang = ResourceBundle.getBundle("lang");
        this.parent = parent;
        initComponents();
    }

    public void registerController(Controller controller) {
        this.controller = controller;
    }

    public void registerModel(Model model) {
        this.model = model;
        this.logger = model.getLogger();
    }

    /**
     * Acts only on a List argument, taken as the marked recipes. If the model throws, the error is
     * logged and rList keeps its earlier value. Repeats are recounted, which redraws the symbol
     * tiles, before the recipe grid is rebuilt.
     */
    public void display(Object dataObject) {
        if (dataObject instanceof List) {
            selList = (List<Recipe>) dataObject;
            try {
                rList = new ArrayList<Recipe>(model.getAllRecipes());
                Collections.sort(rList, new Comparator<Recipe>() {
                    public int compare(Recipe r1, Recipe r2) {
                        return r1.getName().compareToIgnoreCase(r2.getName());
                    }
                });
            } catch (RaldaFenException ex) {
                java.util.logging.Logger.getLogger(PropertiesSelectionPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            updateRepeats();
            refresh();
        }
    }

    /**
     * Rebuilds the recipe grid from scratch, using all recipes when All is selected (the default)
     * and the marked list otherwise.
     */
    public void refresh() {
        markedPanel.removeAll();
        List<Recipe> data = selList;
        if (allButton.isSelected()) {
            data = rList;
        }
        for (Recipe r : data) {
            markedPanel.add(getRecipePanel(r, r.getName(), r.getSmallIconContent(), false));
        }
        // Rows of five tiles, rounded up, since five 110-pixel tiles fit in 580 pixels: 7 recipes
        // give 1.4 + 0.99999, cast to 2; exactly 10 give 2.99999, cast to 2; none gives 0.
        int rows = (int) ((data.size() / 5f + 0.99999));
        // Only the preferred height matters for scrolling, because the panel tracks the viewport
        // width; 2 rows give 2 * 100 + 6 = 206 pixels off Mac.
        markedPanel.setPreferredSize(new Dimension(DEFAULT_WIDTH, rows * 100 + BORDER_HEIGHT + (Main.MAC_OS ? 100 : 0))); // Mac needs extra height here.
        markedPanel.revalidate();
    }

    /**
     * Must be called each time choice of number of repeats is updated.
     */
    public void refreshRandomIcons() {
        // Tiles are rebuilt in a fixed order: eat out, left over, random, then repeats 1 to
        // nRepeats. Symbol tiles carry no Recipe, so a click on them sends null and the label text
        // becomes the key.
        randomPanel.removeAll();

        String eatEatOutStr = lang.getString("Eat_out");
        ImageIcon eatEatOutIcon = Recipe.getSmallEatOutIcon();
        randomPanel.add(getRecipePanel(null, eatEatOutStr, eatEatOutIcon, false));

        String leftOverStr = lang.getString("Left_over");
        ImageIcon leftOverIcon = Recipe.getSmallLeftOverIcon();
        randomPanel.add(getRecipePanel(null, leftOverStr, leftOverIcon, false));

        String randomStr = lang.getString("Random");
        ImageIcon randomIcon = Recipe.getRandomIcon(75 - 5, 75 - 5);
        randomPanel.add(getRecipePanel(null, randomStr, randomIcon, false));

        // Every repeat tile shows the same localized text; its number i + 1 is passed as repeat
        // and appended on click, so tile 2 sends the localized Repeat text followed by 2.
        for (int i = 0; i < nRepeats; i++) {
            String repeatStr = lang.getString("Repeat");
            ImageIcon repeatIcon = Recipe.getRepeatIcon(i + 1, 75 - 5, 75 - 5);
            randomPanel.add(getRecipePanel(null, repeatStr, repeatIcon, i + 1, false));
        }

        // Three fixed tiles plus the repeats, five per row rounded up: nRepeats 1 gives 4 / 5 +
        // 0.99999, cast to 1 row; nRepeats 3 gives 1.2 + 0.99999, cast to 2 rows.
        int rows = (int) ((3 + nRepeats) / 5f + 0.99999);
        randomPanel.setPreferredSize(new Dimension(DEFAULT_WIDTH, rows * 100 + BORDER_HEIGHT));
        randomPanel.revalidate();
    }

    /**
     * Sets weekday, recipe should be applied to.
     * @param weekday Weekday (weekday corresponds to indexing in String[]), recipe should be applied to.
     */
    public void setWeekday(int weekday) {
        this.wd = weekday;
    }

    /**
     * Sets meal, recipe should be applied to.
     * @param meal Meal to which recipe should be applied.
     */
    public void setMeal(int meal) {
        this.meal = meal;
    }

    /**
     * Sets number of recipe in list, recipe should be applied to.
     * @param n Recipe number.
     */
    public void setRecipeNumber(int n) {
        this.n = n;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    JPanel topRandomPanel;
    JPanel topMarkedPanel;
    /**
     * Unhighlighted tile border, 5 pixels on each side, matching the extra width in ICON_WIDTH.
     */
    Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    /**
     * Hover border: a 3-pixel line plus a 2-pixel gap, again 5 pixels per side, so tiles keep
     * their size on hover; updateColors replaces it with the themed colour.
     */
    Border selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY, 3),
            BorderFactory.createEmptyBorder(2, 2, 2, 2));

    private JPanel getRecipePanel(Recipe rec, String text,
            ImageIcon icon, boolean selected) {
        // -1 marks a tile that is not a repeat, so no number is appended to its text on click.
        return getRecipePanel(rec, text, icon, -1, selected);
    }

    JPanel randomPanel;
    JPanel markedPanel;

    /**
     * Displays recipe panel and allows to select current recipe.
     * 
     * @param rec Recipe object.
     * @param text Text on label.
     * @param icon Icon of recipe on label.
     * @param repeat Repeat number appended to the text, or -1 if recipe is "not a repeat" recipe.
     * @param selected If true then the panel gets a highlighted background.
     * 
     * @return Panel containing recipe label (holding icon and text).
     */
    private JPanel getRecipePanel(final Recipe rec, final String text,
            ImageIcon icon, final int repeat,
            final boolean selected) {
        // Fixed 110 by 100 tile, so the FlowLayout fits five per row across DEFAULT_WIDTH.
        final JPanel rPanel = new JPanel(new BorderLayout());
        rPanel.setPreferredSize(new Dimension(ICON_WIDTH, ICON_HEIGHT));
        rPanel.setBorder(emptyBorder);

        // bgColor is read at build time, so tiles built before updateColors keep the old
        // background until their grid is rebuilt.
        if (selected) {
            rPanel.setBackground(Color.LIGHT_GRAY);
        } else {
            rPanel.setBackground(bgColor);
        }

        final JLabel rLabel = new JLabel();
        rLabel.setText(text);
        rLabel.setIcon(icon);
        rLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                rPanel.setBorder(emptyBorder);
                
                // Send selected recipe to menu
                updateSelected(rec, rLabel.getText() + (repeat >= 0 ? repeat : ""), n);
                // Runs even when updateSelected returned early; picking the highest repeat tile
                // makes one more repeat tile appear, up to the limit in updateRepeats.
                updateRepeats();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The selectedBorder field is read on each hover, so a border replaced by
                // updateColors also applies to tiles already shown.
                rPanel.setBorder(selectedBorder);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                rPanel.setBorder(emptyBorder);
            }
        });
        rLabel.setFont(rLabel.getFont().deriveFont(10.0f));
        rLabel.setForeground(textColor);
        rLabel.setVerticalTextPosition(JLabel.BOTTOM);
        rLabel.setHorizontalTextPosition(JLabel.CENTER);
        rLabel.setHorizontalAlignment(JLabel.CENTER);
        rPanel.add(rLabel, BorderLayout.CENTER);

        return rPanel;
    }

    /**
     * Only the header texts change here; tile labels keep their old language until the grids are
     * rebuilt.
     */
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;
        randomLabel.setText(lang.getString("Special_symbols"));
        markedButton.setText(lang.getString("Only_marked"));
        allButton.setText(lang.getString("All"));
        repaint();
    }

    /**
     * Not applicable for this panel.
     */
    public void resetLayout() {
    }

    /**
     * Not applicable for this panel.
     */
    public void storeDefaultLayout() {
    }

    public void setDefaultLayout() {
    }

    /**
     * Reads the theme colours from UIManager; titleColors is updated element by element, so the
     * gradient headers keep the same array object.
     */
    public void updateColors() {
        final Color markedBackground = UIManager.getColor("Table.markedBackground");
        titleColors[0] = markedBackground;
        titleColors[1] = markedBackground.brighter();
        textColor = UIManager.getColor("text");
        final Color selectedBorderColor = UIManager.getColor("selectedBorder");
        selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(selectedBorderColor, 3),
                BorderFactory.createEmptyBorder(2, 2, 2, 2));
        final Color menuPanelLightBackground = UIManager.getColor("menuPanelLightBackground");
        bgColor = menuPanelLightBackground;
        setBackground(menuPanelLightBackground);
        markedPanel.setBackground(menuPanelLightBackground);
        randomPanel.setBackground(menuPanelLightBackground);
        topRandomPanel.setBackground(menuPanelLightBackground);
        topMarkedPanel.setBackground(menuPanelLightBackground);
    }

    public void updateToFullOrFreeVersion(boolean fullversion) {
    }

    private JRadioButton markedButton, allButton;

    private void initComponents() {

        this.setLayout(new BorderLayout());

        this.weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();

        Border brd = BorderFactory.createEmptyBorder();
        // The flow layout is shared by the random and the marked panel.
        FlowLayout fl = new FlowLayout(FlowLayout.LEADING);
        {
            topRandomPanel = new JPanel(new BorderLayout());
            topRandomPanel.setBorder(brd);
            JPanel gradient = FrameTools.getGradientPanel(titleColors);
            gradient.setLayout(new BorderLayout());
            {
                randomLabel = new JLabel(lang.getString("Special_symbols"));
                randomLabel.setFont(Main.getFont().deriveFont(16f).deriveFont(Font.BOLD));
                randomLabel.setForeground(Color.WHITE);
                randomLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                gradient.add(randomLabel, BorderLayout.CENTER);
            }
            topRandomPanel.add(gradient, BorderLayout.NORTH);

            // Zero gaps apply to both grids through the shared layout, so a tile row is exactly
            // ICON_HEIGHT high, as the row heights in refresh and refreshRandomIcons assume.
            fl.setVgap(0);
            fl.setHgap(0);
            randomPanel = new JPanel(fl);
            randomPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            topRandomPanel.add(randomPanel, BorderLayout.CENTER);

            this.add(topRandomPanel, BorderLayout.NORTH);
        }

        {
            topMarkedPanel = new JPanel(new BorderLayout());
            topMarkedPanel.setBorder(brd);

            JPanel markedGradoentHolder = new JPanel(new BorderLayout());
            {
                JPanel gradient = FrameTools.getGradientPanel(titleColors);
                gradient.setLayout(new FlowLayout(FlowLayout.LEADING));
                markedButton = new JRadioButton(lang.getString("Only_marked"));
                allButton = new JRadioButton(lang.getString("All"));
                markedButton.setOpaque(false);
                allButton.setOpaque(false);
                // Either radio button only rebuilds the recipe grid; refresh picks the list from
                // allButton.isSelected().
                markedButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        refresh();
                    }
                });
                allButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        refresh();
                    }
                });
                ButtonGroup bGroup = new ButtonGroup();
                bGroup.add(markedButton);
                bGroup.add(allButton);
                markedButton.setFont(randomLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
                markedButton.setForeground(Color.WHITE);
                markedButton.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
                allButton.setFont(randomLabel.getFont().deriveFont(16f).deriveFont(Font.BOLD));
                allButton.setForeground(Color.WHITE);
                allButton.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
                // All is selected at start, so the first refresh shows every recipe.
                allButton.setSelected(true);
                gradient.add(allButton);
                gradient.add(markedButton);

                markedGradoentHolder.add(gradient, BorderLayout.CENTER);
            }
            topMarkedPanel.add(markedGradoentHolder, BorderLayout.NORTH);

            markedPanel = new JPanel(fl);
            markedPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            topMarkedPanel.add(markedPanel, BorderLayout.CENTER);

            this.add(topMarkedPanel, BorderLayout.CENTER);
        }

    }

    /**
     * Uses the current size, so the viewport asks for no more space than the panel already has.
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return PropertiesBean.SCROLL_SIZE;
    }

    /**
     * One page minus one unit, so one unit of the previous view stays visible after a page step.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width - PropertiesBean.SCROLL_SIZE;
        } else {
            return visibleRect.height - PropertiesBean.SCROLL_SIZE;
        }
    }

    /**
     * Tracking the width makes FlowLayout wrap tiles to the visible width; the height is not
     * tracked, so the preferred heights set in refresh and refreshRandomIcons give vertical
     * scrolling.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Stores the selected recipe or special symbol in the properties and
     * updates the current menu with it.
     */
    private void updateSelected(final Recipe sel, final String text, final int nRecipe) {
        // When FrameTools.canRefreshShoppingList returns false, nothing is stored and the menu is
        // left unchanged.
        if (! FrameTools.canRefreshShoppingList(model.isShoppingListModified())) {
            return;
        }
        // First store it as a property
        String key = sel == null ? getUpdatedName(text) : sel.getId();
        // A negative slot number appends: if the meal has 2 recipes, the new one goes to index 2
        // and the count becomes 3.
        boolean newRecipe = nRecipe < 0;
        int nRec = nRecipe;
        if (newRecipe) {
            nRec = PropertiesBean.getRecipeCount(weekdays[wd], meal);
            PropertiesBean.setRecipeCount(weekdays[wd], meal, nRec + 1);
        }
        PropertiesBean.setRecipeCode(weekdays[wd], meal, nRec, key);
        // Stored before the controller and the menu are updated, so the properties already hold
        // the new key at that point.
        PropertiesBean.store();

        // Update controller and model recipe lists.
        controller.handleUpdateMenuProperties();

        // Update the current menu.
        MealCode code = sel == null ? getCode(key) : null;
        // Without a menu, only the properties change.
        if (menu != null) {
            if (newRecipe) {
                menu.addRecipeCode(wd, code, meal);
                menu.addRecipe(wd, sel, meal);
            } else {
                menu.setRecipeCode(wd, code, meal, nRecipe);
                menu.setRecipe(wd, sel, meal, nRecipe);
            }
            // The recipe list is refreshed before the shopping list is rebuilt from the menu, and
            // the controller is notified last.
            menu.refreshRecipeList(model);
            // Rebuild the shopping list of this menu.
            menu.setShoppingList(MenuTools.getShoppingList(menu));
            controller.handleMenuUpdated(menu);
            // A slot set to Random gets a new recipe of its own; the rest of the menu is kept.
            if (key.equals("Random")) {
                parent.parent.refreshSingleRecipe();
            }
        }
    }

    private MealCode getCode(String key) {
        MealCode code = null;
        // Random and repeat keys get their own codes, a repeat with its number. Any key that
        // matches none of these gives null.
        if (key.equals("No food")) {
            code = MealCode.EAT_OUT;

        } else if (key.equals("Random") || key.startsWith("Repeat")) {
            // Random and every RepeatN key are resolved by MealCode.getCodeByRecipeCode from the
            // whole key, such as Repeat2.
            code = MealCode.getCodeByRecipeCode(key);
        } else if (key.equals("Left over")) {
            code = MealCode.LEFT_OVER;
        }

        return code;
    }

    /**
     * Update name (to standard) of recipe that is not actually a recipe.
     * 
     * @param nonRecipe {@code String} to update (either localized or not).
     * @return Unlocalized, "standard" name as used in properties.
     */
    private String getUpdatedName(String nonRecipe) {
        // Compares against the current bundle, so the text must be in the language the tiles were
        // built with; text that matches nothing is returned unchanged.
        if (nonRecipe.equals(lang.getString("Random"))) {
            return "Random";
        } else if (nonRecipe.equals(lang.getString("Eat_out"))) {
            return "No food";
        } else if (nonRecipe.equals(lang.getString("Left_over"))) {
            return "Left over";
        } else if (nonRecipe.startsWith(lang.getString("Repeat"))) {
            // Only the localized prefix is replaced and the appended number is kept: the localized
            // Repeat text plus 2 becomes Repeat2.
            return nonRecipe.replace(lang.getString("Repeat"), "Repeat");
        }
        return nonRecipe;
    }
    JLabel randomLabel;

    public void updateRepeats() {
        nRepeats = 1; // Default.
        int[] availableMeals = Meal.getAvailableMeals();
        // Scans every stored recipe code of all 7 days and each available meal;
        // MenuTools.getWeekDay maps the loop index to an index into weekdays.
        for (int d = 0; d < 7; d++) {
            for (int i : availableMeals) {
                int nRec = PropertiesBean.getRecipeCount(weekdays[MenuTools.getWeekDay(d)],
                        i);
                for (int n = 0; n < nRec; n++) {
                    String id = PropertiesBean.getRecipeCode(weekdays[MenuTools.getWeekDay(d)],
                            i, n);
                    // Only RepeatN codes count; the rest after the prefix must be an integer,
                    // otherwise Integer.valueOf throws NumberFormatException.
                    if (id.startsWith("Repeat")) {
                        int value = Integer.valueOf(id.substring("Repeat".length(), id.length()));
                        // One tile more than the highest stored repeat is shown, so a new repeat
                        // can be started: a stored Repeat2 gives nRepeats 3 if 2 is below
                        // Recipe.REPEATS.
                        if (value + 1 > nRepeats) {
                            if (value < Recipe.REPEATS) { // Limits the number of repeat icons shown.
                                nRepeats = value + 1;
                            }
                        }
                    }
                }
            }
        }
        // The symbol tiles are rebuilt on every call, as refreshRandomIcons requires.
        refreshRandomIcons();
    }
}
