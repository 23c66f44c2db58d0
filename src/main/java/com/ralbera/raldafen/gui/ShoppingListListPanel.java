/*
 * Shows a shopping list as grocery groups laid out in two columns, with a strip of excluded
 * recipes beneath them, and passes edits on to the controllers. registerModel builds one
 * ShoppingListPanel per model group ID into sMap. It must therefore run before registerController,
 * registerShoppingListController, refresh and the key actions, which all walk sMap. display
 * accepts a whole list, a moved grocery item or a removed recipe, and updates the shared
 * shoppingList and modified flag. refresh then splits the group panels between the columns and
 * rebuilds the excluded strip from a reusable pool of ItemPanels. Unless the panel shows regular
 * purchases, each display call reports the modified flag to the controller.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryItemBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.ShoppingList;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ShoppingListController;
import com.ralbera.raldafen.tools.FrameTools;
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
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Implements Scrollable so that, inside a scroll pane, its width follows the viewport and only
 * vertical scrolling occurs.
 */
public class ShoppingListListPanel extends javax.swing.JPanel implements RaldaFenPanel, Scrollable {

    public static final int DEFAULT_WIDTH = 600;
    public static final int DEFAULT_HEIGHT = 600;
    //language texts
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;
    private ShoppingListController shoppingListController;
    private Logger logger;
    private ShoppingList shoppingList;
    private RaldaFenGui gui;
    private boolean initialized = false;
    private boolean modified = false;
    /**
     * Group panels keyed by group ID; null until registerModel builds it.
     */
    private Map<Integer, ShoppingListPanel> sMap;
    /**
     * Deduplicated, sorted copy of the shopping list's excluded recipes, rebuilt by
     * refreshExcludedRecipesPanel. RecipePanelIterator reads it by position, so it must be
     * replaced before an iterator is created.
     */
    private List<Recipe> excludedList;
    /**
     * Last background set, kept so that ItemPanels created later in the pool start with it.
     */
    private Color bgColor;
    /**
     * When true, display does not report modifications to the controller.
     */
    private boolean regularPurchases;
    /**
     * Shared constraints for every group panel. gridwidth REMAINDER puts each group on its own
     * row, so groups stack vertically within a column.
     */
    private GridBagConstraints c;
    private List<JPanel> colPanelList;
    private JPanel topPanel;
    private JPanel exclTopPanel;
    private JPanel exclPanel;
    /**
     * Pool of excluded-recipe tiles, grown on demand by RecipePanelIterator and never shrunk, so
     * tiles are reused across refreshes.
     */
    private List<ItemPanel> itemPanels;
    private JLabel exclTitle;
    private static final int RECIPE_SIZE = 110;
    private final Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    /**
     * Built only in updateColors, so hover highlighting uses whatever border that call produced
     * last.
     */
    private Border selectedBorder;
    /**
     * Icon sizes for the delete button at rest and under the pointer.
     */
    private final int smallSize = 27;
    private final int bigSize = 29;

    public ShoppingListListPanel(RaldaFenGui gui, boolean regularPurchases) {
        this.gui = gui;
        itemPanels = new ArrayList<ItemPanel>();
        this.regularPurchases = regularPurchases;
        initComponents();
        // Set only after initComponents, so the setBackground override skips child panels until
        // they exist.
        initialized = true;
    }

    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
        // Group panels must already exist, so registerModel has to come first.
        for (ShoppingListPanel sp : sMap.values()) {
            sp.registerController(controller);
        }
    }

    @Override
    public void registerModel(Model model) {
        this.model = model;
        logger = model.getLogger();
        // Group panels are created here from the model's group list, then given the model before
        // the background colour is applied to them.
        initShoppingPanels();
        for (ShoppingListPanel sp : sMap.values()) {
            sp.registerModel(model);
        }
        setBackground(UIManager.getColor("nimbusLightBackground"));
    }

    @Override
    public void display(Object obj) {
        // A null list hides the panel on refresh; a newly shown list starts unmodified.
        if (obj == null) {
            shoppingList = null;
            modified = false;
            refresh();
        } else if (obj instanceof ShoppingList) {
            shoppingList = (ShoppingList) obj;
            modified = false;
            refresh();
        } else if (obj instanceof GroceryItemBean) {
            // An edited item may have changed group. It is moved to its group's list, the columns
            // are rebuilt and the item is reselected.
            updateGroceryItemGroup((GroceryItemBean) obj);
            modified = true;
            refresh();
            setSelectedItem((GroceryItemBean) obj);
        } else if (obj instanceof Recipe) {
            //recipe was removed from the excluded list
            shoppingList.getExcludedList().remove((Recipe) obj);
            // Removal marks the list modified and rebuilds only the excluded-recipes strip,
            // leaving the grocery columns as they are.
            modified = true;
            refreshExcludedRecipesPanel();
        }
        // Any other object type leaves modified unchanged but still reaches this notification.
        if (!regularPurchases) {
            controller.handleShoppingListModified(modified);
        }
    }

    @Override
    public void refresh() {
        if (shoppingList == null) {
            //clear
            this.setVisible(false);
            return;
        }
        if (!this.isVisible()) {
            this.setVisible(true);
        }
        // size counts items over all groups; in the column split below, each group weighs its item
        // count plus 2.
        int size = 0;
        Map<Integer, List<GroceryItemBean>> groceries = shoppingList.getGroceries();
        for (List<GroceryItemBean> list : groceries.values()) {
            size += list.size();
        }

        // Both columns are emptied before the group panels are re-added.
        for (int i = 0; i < 2; i++) {
            colPanelList.get(i).removeAll();
        }
        int pos = 0;
        int col = 0;
        // Each group is added to the current column and its weight is added to pos. Once pos
        // exceeds breakPoint, the remaining groups go to the second column. Example: groups of 3,
        // 5 and 2 items give a total of 16 and a breakPoint of 8. After the first group pos is 5;
        // after the second it is 12 > 8, so the third group alone fills column 1. Weight left for
        // column 1 is at most breakPoint, so no third column index is reached.
        int breakPoint = (size + groceries.size() * 2) / 2;


        JPanel colPanel = colPanelList.get(col);
        List<Integer> groups = model.getGroups();
        ShoppingListPanel sp = null;
        // Walks the model's group order, so the columns list groups in that order whatever the
        // map's key order.
        for (Integer g : groups) {
            if (groceries.containsKey(g)) {
                sp = sMap.get(g);
                List<GroceryItemBean> gList = groceries.get(g);
                sp.display(gList);

                colPanel.add(sp, c);
                pos += gList.size() + 2;

                if (pos > breakPoint) {
                    pos = 0;
                    col++;
                    colPanel = colPanelList.get(col);
                }

            }
        }
        // Hover state is cleared on pooled tiles before the strip is rebuilt.
        resetExcludedRecipesPanels();
        refreshExcludedRecipesPanel();
    }

    @Override
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;
        // Title logic matches refreshExcludedRecipesPanel; excludedList here is the copy from the
        // last refresh.
        int nulls = RecipeTools.getNumberOfNulls(excludedList);
        if (nulls > 0) {
            exclTitle.setText(lang.getString("Number_of_excluded_recipes") + " " + nulls);
        } else {
            exclTitle.setText(lang.getString("Excluded_recipes"));
        }
        for (ShoppingListPanel sp : sMap.values()) {
            sp.updateLanguage(lang);
        }
    }

    @Override
    public void resetLayout() {
    }

    @Override
    public void storeDefaultLayout() {
    }

    @Override
    public void setDefaultLayout() {
    }

    @Override
    public void updateColors() {
        // sMap is null before registerModel, so only the selection border is rebuilt then.
        if (sMap != null) {
            for (ShoppingListPanel sp : sMap.values()) {
                sp.updateColors();
            }
            setBackground(UIManager.getColor("nimbusLightBackground"));
        }
        // 2 px of empty space around a 3 px line in the look-and-feel's selectedBorder colour.
        selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
                BorderFactory.createLineBorder(UIManager.getColor("selectedBorder"), 3));
    }

    @Override
    public void updateToFullOrFreeVersion(boolean full) {
    }

    @Override
    public void setBackground(Color c) {
        // Stored first so that tiles created later match.
        bgColor = c;
        super.setBackground(c);
        // Child panels exist only after initComponents, which the flag marks; the group-panel loop
        // also needs sMap from registerModel.
        if (initialized) {
            for (JPanel sp : sMap.values()) {
                sp.setBackground(c);
            }
            for (int i = 0; i < 2; i++) {
                colPanelList.get(i).setBackground(c);
            }
            topPanel.setBackground(c);
            // Walks two levels: the wrapper panels in topPanel and the column panels inside them.
            // Each child must be a JComponent for the cast.
            for (Component comp : topPanel.getComponents()) {
                comp.setBackground(c);
                Component[] comps = ((JComponent)comp).getComponents();
                for (Component cc : comps) {
                    cc.setBackground(c);
                }
            }
            exclTopPanel.setBackground(c);
            exclPanel.setBackground(c);
            // Same two levels for the excluded strip: each tile and its labels.
            for (Component comp : exclPanel.getComponents()) {
                comp.setBackground(c);
                Component[] comps = ((JComponent)comp).getComponents();
                for (Component cc : comps) {
                    cc.setBackground(c);
                }
            }
        }
    }

    private void resetExcludedRecipesPanels() {
        for (ItemPanel p : itemPanels) {
            p.reset();
        }
    }

    private void refreshExcludedRecipesPanel() {
        // The field is replaced by a deduplicated copy, using Recipe equality and keeping at most
        // one null. The shopping list's own list is therefore neither sorted nor changed here.
        excludedList = shoppingList.getExcludedList();
        excludedList = new ArrayList<Recipe>(new HashSet<Recipe>(excludedList));
        // Sorts by name ignoring case, with null entries last because compare(null, r) returns 1.
        // Example: [null, "b", "A"] becomes ["A", "b", null].
        Collections.sort(excludedList, new Comparator<Recipe>() {

            @Override
            public int compare(Recipe r1, Recipe r2) {
                if (r1 == null || r2 == null) {
                    return r1 == null ? (r2 == null ? 0 : 1) : -1;
                }
                return r1.getName().compareToIgnoreCase(r2.getName());
            }
        });
        if (excludedList.isEmpty()) {
            exclTopPanel.setVisible(false);
        } else {
            exclTopPanel.setVisible(true);
            // When the count from RecipeTools.getNumberOfNulls is positive, the title shows that
            // count instead of the plain heading.
            int nulls = RecipeTools.getNumberOfNulls(excludedList);
            if (nulls > 0) {
                exclTitle.setText(lang.getString("Number_of_excluded_recipes") + " " + nulls);
            } else {
                exclTitle.setText(lang.getString("Excluded_recipes"));
            }
            exclPanel.removeAll();
            // Adds one tile per recipe. hasNext always returns true and grows the pool, so the
            // for-each over excludedList bounds the iteration, and next fills tile pos with entry
            // pos.
            Iterator i = createItemsIterator();
            for (Recipe r : excludedList) {
                if (i.hasNext()) {
                    exclPanel.add((Component) i.next());
                }
            }
        }
        repaint();
    }

    /**
     * Passed on to every group panel; requires sMap from registerModel.
     */
    public void registerShoppingListController(ShoppingListController shoppingListController) {
        this.shoppingListController = shoppingListController;
        for (ShoppingListPanel sp : sMap.values()) {
            sp.registerShoppingListController(shoppingListController);
        }
    }

    public void resetCurrentItem() {
        for (ShoppingListPanel sp : sMap.values()) {
            sp.resetCurrentItem();
        }
    }

    private void setSelectedItem(GroceryItemBean item) {
        for (ShoppingListPanel sp : sMap.values()) {
            sp.setSelectedItem(item);
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    private void initComponents() {
        // Group columns go in the WEST of a BorderLayout and the excluded strip in the SOUTH.
        setLayout(new BorderLayout());
        topPanel = new JPanel(new GridBagLayout());
        add(topPanel, BorderLayout.WEST);
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.NORTH;
        cc.gridy = 0;
        colPanelList = new ArrayList<JPanel>();
        for (int i = 0; i < 2; i++) {
            cc.gridx = i;
            JPanel col = new JPanel(new GridBagLayout());
            colPanelList.add(col);
            // Each column is wrapped in a default FlowLayout panel so it keeps its preferred size
            // inside its GridBag cell.
            JPanel pp = new JPanel();
            pp.add(col);
            topPanel.add(pp, cc);
        }

        exclTopPanel = new JPanel(new BorderLayout());
        // Hidden until refreshExcludedRecipesPanel finds at least one excluded recipe.
        exclTopPanel.setVisible(false);
        exclTopPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        exclTitle = new JLabel();
        exclTitle.setFont(exclTitle.getFont().deriveFont(Font.BOLD));
        exclTitle.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        exclTopPanel.add(exclTitle, BorderLayout.NORTH);

        // Tiles flow left to right and wrap, with no horizontal gap; the strip asks for 400 by
        // 400.
        FlowLayout exclPanelLayout = new FlowLayout(FlowLayout.LEADING);
        exclPanelLayout.setHgap(0);
        exclPanel = new JPanel(exclPanelLayout);
        exclPanel.setPreferredSize(new Dimension(400, 400));
        exclPanel.setMinimumSize(new Dimension(300, 100));
        exclTopPanel.add(exclPanel, BorderLayout.CENTER);
        add(exclTopPanel, BorderLayout.SOUTH);

        c = new GridBagConstraints();
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.insets = new Insets(10, 10, 10, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;

        // Ctrl+E and Ctrl+R act while the containing window is focused, even when another
        // component holds focus.
        this.registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                editGroceryItemActionPerformed();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        this.registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                removeGroceryItemActionPerformed();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * One panel per model group ID. refresh looks panels up by the shopping list's group keys, so
     * only model groups can be shown.
     */
    private void initShoppingPanels() {
        sMap = new HashMap<Integer, ShoppingListPanel>();
        for (Integer g : model.getGroups()) {
            sMap.put(g, new ShoppingListPanel(g, regularPurchases));
        }
    }

    /**
     * Removes the item from every group list by equality, then appends it to the list for its
     * current groupId. Empty groups are collected first and removed after the loop, because
     * changing a standard map during entrySet iteration breaks that iteration. Example: moving the
     * only item of group 3 to group 5 empties group 3. Its key is dropped, so refresh no longer
     * shows it, and the item lands at the end of group 5's list.
     */
    private void updateGroceryItemGroup(GroceryItemBean item) {
        Map<Integer, List<GroceryItemBean>> groceries = shoppingList.getGroceries();
        List<GroceryItemBean> gList = null;
        List<Integer> toRemove = new ArrayList<Integer>();
        for (Map.Entry<Integer, List<GroceryItemBean>> entry : groceries.entrySet()) {
            gList = entry.getValue();
            gList.remove(item);
            if (gList.isEmpty()) {
                toRemove.add(entry.getKey());
            }
        }
        for (Integer i : toRemove) {
            groceries.remove(i);
        }
        Integer groupId = item.getGroupId();
        if (groceries.containsKey(groupId)) {
            groceries.get(groupId).add(item);
        } else {
            gList = new ArrayList<GroceryItemBean>();
            gList.add(item);
            groceries.put(groupId, gList);
        }
    }

    /**
     * Each call starts at pool index 0, so every refresh reuses tiles from the start.
     */
    private Iterator<JPanel> createItemsIterator() {
        return new RecipePanelIterator<JPanel>(itemPanels);
    }

    /**
     * Every group panel that reports a selected item triggers a change request, so several
     * requests go out if several groups report one.
     */
    public void editGroceryItemActionPerformed() {
        GroceryItemBean item = null;
        for (ShoppingListPanel sp : sMap.values()) {
            item = sp.getSelectedItem();
            if (item != null) {
                //selected item in this group
                shoppingListController.handleChangeGroceryItem(item);
            }
        }
    }

    /**
     * Removal is delegated to the group panel's own menu action, with no event passed.
     */
    public void removeGroceryItemActionPerformed() {
        GroceryItemBean item = null;
        for (ShoppingListPanel sp : sMap.values()) {
            item = sp.getSelectedItem();
            if (item != null) {
                //selected item in this group
                sp.removeMenuItemActionPerformed(null);
            }
        }
    }

    /**
     * Reached from a click on a tile's recipe label. recipe may be null for a tile showing a null
     * entry.
     */
    public void descriptionButtonActionPerformed(Recipe recipe) {
        controller.handleDescriptionGesture(recipe, false, lang);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // The preferred viewport is the panel's current size.
        return this.getSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return PropertiesBean.SCROLL_SIZE;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves one visible extent minus one unit step, so one unit of the previous
        // view stays visible.
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width - PropertiesBean.SCROLL_SIZE;
        } else {
            return visibleRect.height - PropertiesBean.SCROLL_SIZE;
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Width follows the viewport, so content never scrolls sideways; height does not, so it
        // scrolls vertically.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    private void setSelectedBorder(JPanel panel) {
        panel.setBorder(selectedBorder);
    }

    /**
     * Reusable tile for one excluded recipe: an icon-and-name label plus a delete button that
     * shows while the pointer is over the tile.
     */
    class ItemPanel extends JPanel {

        private JPanel parent;
        private final JLabel rLabel;
        private Recipe recipe;
        private JLabel deleteLabel;
        private int deleteShift;

        public ItemPanel() {
            // Null layout: children are placed by the fixed bounds set below. The tile is 130 by
            // 110, the recipe label is offset 10 px, and the delete icon sits at x 103, near the
            // right edge.
            setLayout(null);
            setPreferredSize(new Dimension(20 + RECIPE_SIZE, RECIPE_SIZE));
            setBackground(bgColor);

            // Not opaque, so the strip's background shows through despite the setBackground call.
            setOpaque(false);

            deleteLabel = new JLabel();
            rLabel = new JLabel();

            deleteShift = RECIPE_SIZE - 7;
            Insets insets = getInsets();
            rLabel.setBounds(insets.left + 10, insets.top - 5, RECIPE_SIZE, RECIPE_SIZE + 10);
            rLabel.setFont(Main.getFont().deriveFont(10f));
            rLabel.setForeground(Color.BLACK);
            rLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
            rLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            rLabel.setHorizontalAlignment(SwingConstants.CENTER);
            rLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent me) {
                    // Clicking the name or icon opens the recipe description.
                    descriptionButtonActionPerformed(recipe);
                }
            });
            final ItemPanel self = this;
            deleteLabel.setVisible(false);
            deleteLabel.setIcon(FrameTools.getImageIcon("Close_button.png", smallSize));
            // The bounds keep the small icon's preferred size in every state.
            Dimension dim = deleteLabel.getPreferredSize();
            deleteLabel.setBounds(deleteShift + insets.left, insets.top, dim.width, dim.height);
            deleteLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    setSelectedBorder(self);
                    // On hover the icon grows from 27 to 29 and moves one pixel up and left.
                    deleteLabel.setIcon(FrameTools.getImageIcon("Close_button.png", bigSize));
                    deleteLabel.setBounds(deleteShift - 1 + insets.left, insets.top - 1, dim.width, dim.height);
                    deleteLabel.setVisible(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    self.setBorder(emptyBorder);
                    deleteLabel.setIcon(FrameTools.getImageIcon("Close_button.png", smallSize));
                    deleteLabel.setBounds(deleteShift + insets.left, insets.top, dim.width, dim.height);
                    deleteLabel.setVisible(false);
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    // Pressing shows the small icon in its rest position until release.
                    deleteLabel.setIcon(FrameTools.getImageIcon("Close_button.png", smallSize));
                    deleteLabel.setBounds(deleteShift + insets.left, insets.top, dim.width, dim.height);
                }

                @Override
                public void mouseReleased(MouseEvent me) {
                    deleteLabel.setIcon(FrameTools.getImageIcon("Close_button.png", bigSize));
                    deleteLabel.setBounds(deleteShift - 1 + insets.left, insets.top - 1, dim.width, dim.height);
                    // Release restores the hover look and passes this tile's recipe to the
                    // controller's remove gesture.
                    controller.handleRemoveExcluderRecipeGesture(recipe);
                }
            });
            // The tile and the recipe label each keep their own hover listeners. When the pointer
            // moves onto a child that listens for mouse events, the tile gets mouseExited, and the
            // label's listener restores the highlight.
            this.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    setSelectedBorder(self);
                    deleteLabel.setVisible(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    self.setBorder(emptyBorder);
                    deleteLabel.setVisible(false);
                }
            });
            rLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    setSelectedBorder(self);
                    deleteLabel.setVisible(true);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    self.setBorder(emptyBorder);
                    deleteLabel.setVisible(false);
                }
            });

            add(deleteLabel);
            add(rLabel);
            setBorder(emptyBorder);
        }

        public void update(Recipe recipe) {
            // A null recipe leaves a blank tile; text and icon are cleared so nothing remains from
            // an earlier use.
            this.recipe = recipe;
            if (recipe == null) {
                rLabel.setText("");
                rLabel.setIcon(null);
            } else {
                rLabel.setText(recipe.getName());
                rLabel.setIcon(recipe.getSmallIconContent());
            }
        }

        public void reset() {
            // Clears hover state left over from a previous display of this pooled tile.
            setBorder(emptyBorder);
            deleteLabel.setVisible(false);
        }
    }

    /**
     * Hands out pooled tiles in order, filling tile i with excludedList entry i. It never ends by
     * itself, so callers must stop by their own count.
     */
    class RecipePanelIterator<E> implements Iterator {

        private List<ItemPanel> items;
        private int pos;

        public RecipePanelIterator(List<ItemPanel> items) {
            this.items = items;
            pos = 0;
        }

        // reuses existing panels and creates a new one when the pool runs out
        @Override
        public boolean hasNext() {
            // Never returns false; it only grows the pool so that next has a tile at pos.
            if (items.size() <= pos) {
                ItemPanel p = new ItemPanel();
                items.add(p);
            }
            return true;
        }

        @Override
        public E next() {
            ItemPanel p = items.get(pos);
            // Reads the outer excludedList, so a pos past its end throws
            // IndexOutOfBoundsException.
            p.update(excludedList.get(pos));
            pos++;
            return (E) p;
        }

        @Override
        public void remove() {
        }
    }
}
