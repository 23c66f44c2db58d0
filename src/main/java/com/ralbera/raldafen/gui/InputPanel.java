/*
 * Provides a Swing editor for one recipe, with three tabs: icon and parameters, description text,
 * and an ingredient table that links each row to a food id and works out grams, servings and
 * nutrition facts. The field r holds the working copy that getRecipe fills from the form. updatedR
 * is rewritten from the form on every ingredient or servings change and handed to the nutrition
 * panel, so live totals never touch r until getRecipe runs. The table model, renderer and editor
 * are inner classes that read ingList, ingButtons and the column index fields directly.
 * registerModel, setNutritionsPanel and updateLanguage must run before setRecipe, because loading
 * a recipe reads the model, the nutrition panel and the translated type list.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.GroceryBean;
import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.bean.RecipeSpec;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.RaldaFenException;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.FileContents;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.RecipeTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Holds the form widgets, the row lists behind the ingredient table and five change flags that
 * isRecipeChanged combines. Most edits end in the same trio of calls (updateStatusLabel,
 * updateServings, updateNutFactsPanel), which keeps the warning label, the servings field and the
 * nutrition panel in step with ingList.
 */
public class InputPanel extends JPanel implements RaldaFenPanel {

    /**
     * Pixel size passed to FrameTools.getImageIcon for the small add, reset, delete and search
     * icons.
     */
    public static final int IMG_SIZE = 10;
    /**
     * An icon wider or taller than this is scaled down before it is stored, and stored icons are
     * drawn at this size in iconLabel.
     */
    public static final int ICON_SIZE = 300;
    /**
     * Starts with the bundle named "lang" so the constructor can build labels; updateLanguage
     * replaces it and refills every visible text.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;
    private Logger logger;
    /**
     * Working copy of the recipe: setRecipe stores a new Recipe built from the argument, and
     * updateRecipe writes the form back into it.
     */
    private Recipe r;
    /**
     * Scratch copy rewritten from the form by updateNutFactsPanel; the grocery map is also rebuilt
     * from its ingredients.
     */
    private Recipe updatedR;
    /**
     * Name of the last image file chosen; passed as the starting file to both the image and the
     * description open dialogs.
     */
    private String imageFile;
    /**
     * Resource keys of the table headers. Their order fixes the column positions, and the
     * constructor reads the index fields from this array, so reordering it moves the index fields
     * along with it.
     */
    private String[] columns = { 
        "Ingredient_column", "Amount_column", "Purchase_column", 
        "InMeal_column", "Processing_column", "Grocery_Item"
    };
    /**
     * With the array above these come out as 0 to 5 in order; the editor, setValueAt and
     * isCellEditable compare column numbers against them.
     */
    private int ingIndex, amountIndex, purchaseIndex, inMealIndex, processingIndex, groceryIndex;
    
    /**
     * One entry per table row, except the last table row, which is the total row at index
     * ingList.size(). ingButtons must stay the same length and order, because getValueAt fetches
     * the button by row index.
     */
    private List<Ingredient> ingList;
    /**
     * Both come from the model in registerModel and are passed to RecipeTools.matchFoodByText when
     * an unlinked ingredient is matched by its name.
     */
    private Map<String, Integer> namesMap;
    private List<String> nameKeys;
    private IngredientsTableModel ingModel;

    /**
     * Keywords looked up for an ingredient that has no food id, used for bold highlighting and for
     * the search call; setValueAt drops the entry when the ingredient's name is edited.
     */
    private Map<Ingredient, String> keywordMap;
    /**
     * Set by any change to the ingredient rows or to the servings text; cleared only by setRecipe.
     */
    private boolean ingChanged;
    /**
     * True once the user has typed in the servings field. While it is false, ingredient edits
     * blank the field so updateServings can fill in a newly calculated value.
     */
    private boolean servesUpdated;
    /**
     * Set by the undo handler on any edit to the two description areas and cleared by
     * resetUndoManager.
     */
    private boolean textChanged;
    /**
     * Recomputed from scratch by updateParamsChanged each time isRecipeChanged is asked.
     */
    private boolean paramsChanged;
    private boolean imageChanged;
    private NutritionsPanel nutritionsPanel;
    /**
     * Rating string picked by clicking the rating image; written into the recipe by updateRecipe
     * and compared against r's rating.
     */
    private String selectedRating;
    /**
     * Food id to grocery name entries that override the model's keywords. getKeywords and
     * correctKeywords check it first, and putGroceries sends its entries to the controller.
     */
    private Map<Integer, GroceryBean> groceryMap;
    /**
     * Passed to model.getKeywords when initGroceries builds the map for a freshly loaded recipe.
     */
    private boolean isNew = false;

    /**
     * Set by updateLanguage to whether the language code is "ru".
     */
    private boolean fuzzy = false;
    /**
     * Translated type names in Recipe.TYPE_FULL order. The combo boxes show a sorted copy, so the
     * position found here, not the combo index, maps a choice back into Recipe.TYPE_SHORT. It
     * stays null until updateLanguage runs, and then index 0 is used.
     */
    private List<String> localType;
    /**
     * Recipes searched by RecipeTools.getMatchedTags to offer tag completions.
     */
    private List<Recipe> allList;
    /**
     * Filled by updateColors from UIManager keys and read by ButtonRenderer on every paint, so
     * updateColors has to run before the table is shown.
     */
    private Color background, alternativeBackground, selectionBackground, foreground, selectionForeground, darkGrayColor, redColor;
    private String redColorStr;
    /**
     * Two gradient colours for the total row, filled by updateColors from totalBackground1 and
     * totalBackground2.
     */
    private Color[] totalColors = new Color[2];
    /**
     * The description area that last lost focus. The cut, copy and paste buttons and inserted
     * image or link text act on it, because clicking a toolbar button moves focus out of the area
     * first.
     */
    private JTextArea lastSelected;
    /**
     * Opened with 0 by the image button and with 1 by the link button.
     */
    private HTMLLinkDialog htmlLinkDialog;
    
    private JPanel topInputPanel, descPanel, ingPanel, editButtonsPanel, topEditButtonsPanel, addedTagsPanel, topIngPanel;
    private JScrollPane topScrollPane, ingScrollPane, ingDescScrollPane, instrDescScrollPane;
    private JLabel iconLabel, typeLabel1, typeLabel2, typeLabel3, cookTimeLabel, ratingLabel, ratingValueLabel, servLabel, mealLabel, tagsLabel;
    private JTextField nameTextField, servTextField, tagsField;
    private JComboBox typeComboBox1, typeComboBox2, typeComboBox3, cookTimeComboBox;
    private JTextArea ingDescTextArea, instrDescTextArea;
    private TitledBorder paramsBorder, iconBorder, ingDescBorder, instrDescBorder, ingBorder;
    private JButton browseButton, descBrowseButton, parseButton;
    private JTable ingTable;
    private JButton addButton, resetButton, deleteButton, searchButton;
    private JTabbedPane tabs;
    private List<JButton> ingButtons;
    private JLabel statusLabel, nameLabel;
    private JCheckBox breakfastCheckBox, secondBreakfastCheckBox, lunchCheckBox, teaCheckBox, dinnerCheckBox, snackCheckBox;
    private JButton undoButton, redoButton, cutButton, copyButton, pasteButton, imageButton, linkButton, selectTagsButton;
    
    protected UndoableEditListener undoHandler;
    protected UndoManager undo;
    private UndoAction undoAction;
    private RedoAction redoAction;
    private JPopupMenu tagsAutocomplete;
    
    /**
     * False while the constructor and setRecipe fill the fields, so tagFieldActionEvent does not
     * pop up completions for text the code sets itself.
     */
    private boolean initialized = false;
    
    /**
     * Builds the widgets with empty recipes so that r and updatedR are not null before setRecipe
     * runs.
     */
    public InputPanel() {
        
        // Finds each column's position by its key, so the index fields follow the columns array; a
        // key missing from the array leaves its index at 0.
        for(int i = 0; i < columns.length; i++) {
            if (columns[i].equals("Ingredient_column")) {
                ingIndex = i;
            } else if (columns[i].equals("Amount_column")) {
                amountIndex = i;
            } else if (columns[i].equals("Purchase_column")) {
                purchaseIndex = i;
            } else if (columns[i].equals("InMeal_column")) {
                inMealIndex = i;
            } else if (columns[i].equals("Processing_column")) {
                processingIndex = i;
            } else if (columns[i].equals("Grocery_Item")) {
                groceryIndex = i;
            }
        }
        // Placeholders only; setRecipe replaces both copies when it is given a recipe that is not
        // null.
        r = new Recipe();
        updatedR = new Recipe();

        ingList = new LinkedList<>();
        ingButtons = new LinkedList<>();
        keywordMap = new HashMap<>();

        ingChanged = false;
        groceryMap = new HashMap<>();
        
        // Runs after the lists exist, because the table model built inside reads ingList and
        // ingButtons as soon as the table asks for rows.
        initComponents();
        
        servesUpdated = false;

        // Enables tag autocompletion only now, after every listener is attached and the fields
        // hold their starting values.
        initialized = true;
    }
    
    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Must run before setRecipe or any ingredient edit, since grocery lookups and food matching
     * read the model and the name index taken here.
     */
    @Override
    public void registerModel(Model model) {
        this.model = model;
        this.logger = model.getLogger();
        this.namesMap = model.getNamesMap();
        this.nameKeys = model.getNameKeys();
    }

    /**
     * Handles values pushed in from outside, chosen by the argument's type: a new icon, a tab
     * switch, a food picked for the selected row, or text to insert into a description area.
     */
    @Override
    public void display(Object obj) {
                
        if (obj instanceof ImageIcon) {                                         // insert image
            ImageIcon icon = (ImageIcon) obj;
            
            // For example a 600 by 400 icon is scaled through Recipe.getIconContent with a limit
            // of 300, while a 250 by 300 icon is stored as it is.
            if (icon.getIconWidth() > ICON_SIZE || icon.getIconHeight() > ICON_SIZE) {
                icon = Recipe.getIconContent(icon, ICON_SIZE, true);
            }
            r.setIconContent(icon);            

            // A line border is drawn only around a real icon; with no icon the label stays
            // borderless.
            if (r.getIconContent() == null) {
                iconLabel.setBorder(BorderFactory.createEmptyBorder());
            } else {
                iconLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            }
            iconLabel.setIcon(r.getIconContent(ICON_SIZE, true));
            
            imageChanged = true;
        } else if (obj instanceof String) {                                     // switch tab
            // Only the key "ingredients" is handled: tab 2 holds the ingredient table, and
            // updateSelectedTab may parse rows from the description when the table is empty.
            if (obj.toString().equals("ingredients")) {
                tabs.setSelectedIndex(2);
                updateSelectedTab();
            }
        } else if (obj instanceof Ingredient) {                                 // link the selected row to a new grocery item
            
            // The row being linked is the table's selected row. The food id is copied and the
            // grams are cleared, so that updateIngredient below works the grams out again for the
            // new food.
            Ingredient newIng = (Ingredient) obj;
            Ingredient ing = ingList.get(ingTable.getSelectedRow());
            
            ing.setFoodId(newIng.getFoodId());
            ing.setAmountGr(null);
            
            // update keywords in all other ingredients
            for(Ingredient i : ingList) {
                
                // Every row already linked to the same food gets the new name as its keywords, so
                // all of them highlight the same way.
                if (i.getFoodId() != null && i.getFoodId().equals(newIng.getFoodId())) {
                    i.setKeywords(newIng.getName());
                }
            }
            
            // Rebuilds the map from updatedR first, then adds or overrides the new food's entry,
            // so the chosen name wins even before updatedR holds the new link.
            updateGroceries();
            groceryMap.put(ing.getFoodId(), new GroceryBean(ing.getFoodId(), newIng.getName()));
            
            updateIngredient(ing);
            ingModel.fireTableRowsUpdated(ingTable.getSelectedRow(), ingTable.getSelectedRow());
            ingChanged = true;
            
            // Blanking a servings value that was calculated, not typed, lets updateServings fill
            // in a new figure from the new gram total.
            if (!servesUpdated) {
                servTextField.setText("");
            }
            updateStatusLabel();
            updateServings();
            updateNutFactsPanel();

        } else if (obj instanceof RaldaFenEvent) {                              // insert image or link
            
            // Nothing is inserted until one of the description areas has lost focus at least once.
            if (lastSelected != null) {
                lastSelected.insert((String)((RaldaFenEvent) obj).getObject(), lastSelected.getCaretPosition());
            }
        }
    }
    
    @Override
    public void refresh() {
        
        // Reloads every field from r, dropping any form edits not yet written back by getRecipe.
        updateFields();
    }

    @Override
    public void setDefaultLayout() {
    }

    @Override
    public void storeDefaultLayout() {
    }

    /**
     * Refills every visible text from the new bundle and rebuilds the type and cook-time choices
     * in that language, then rebuilds the table header.
     */
    @Override
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;
        fuzzy = lang.getLocale().getLanguage().equals("ru");
        
        ingDescBorder.setTitle(lang.getString("ingredients"));
        instrDescBorder.setTitle(lang.getString("Instructions"));
        paramsBorder.setTitle(lang.getString("Parameters"));
        iconBorder.setTitle(lang.getString("Recipe_icon"));

        browseButton.setText(lang.getString("Browse"));
        descBrowseButton.setText(lang.getString("Browse"));
        mealLabel.setText(lang.getString("Suitable_for"));
        tagsLabel.setText(lang.getString("tags"));
        typeLabel1.setText(lang.getString("Recipe_type") + " 1");
        typeLabel2.setText(lang.getString("Recipe_type") + " 2");
        typeLabel3.setText(lang.getString("Recipe_type") + " 3");
        cookTimeLabel.setText(lang.getString("Recipe_cooktime"));
        ratingLabel.setText(lang.getString("Recipe_rating"));
        
        parseButton.setText(lang.getString("Parse_from_description"));
        servLabel.setText(lang.getString("Serves"));
        statusLabel.setText(lang.getString("Not_complete_information"));
        
        tabs.setTitleAt(0, lang.getString("Icon_and_Parameters"));
        tabs.setTitleAt(1, lang.getString("Description"));
        tabs.setTitleAt(2, lang.getString("ingredients"));

        nameLabel.setText(lang.getString("Recipe_name"));

        breakfastCheckBox.setText(lang.getString("Breakfast"));
        secondBreakfastCheckBox.setText(lang.getString("Second_breakfast"));
        lunchCheckBox.setText(lang.getString("Lunch"));
        teaCheckBox.setText(lang.getString("Tea"));
        dinnerCheckBox.setText(lang.getString("Dinner"));
        snackCheckBox.setText(lang.getString("Snack"));

        imageButton.setText(lang.getString("Image"));
        linkButton.setText(lang.getString("Link"));
        selectTagsButton.setText(lang.getString("Select"));
        
        // Tooltips name the Mac command symbol on macOS and Ctrl elsewhere, matching the modifier
        // chosen by getCommandKey.
        String quantificatorButton = Main.MAC_OS ? "\u2318" : "Ctrl";

        undoButton.setToolTipText(lang.getString("Undo") + " (" + quantificatorButton + "+Z)");
        redoButton.setToolTipText(lang.getString("Redo") + " (" + quantificatorButton + "+Y)");
        cutButton.setToolTipText(lang.getString("Cut") + " (" + quantificatorButton + "+X)");
        copyButton.setToolTipText(lang.getString("Copy") + " (" + quantificatorButton + "+C)");
        pasteButton.setToolTipText(lang.getString("Paste") + " (" + quantificatorButton + "+V)");
        
        imageButton.setToolTipText(lang.getString("Insert_image"));
        linkButton.setToolTipText(lang.getString("Insert_link"));
        browseButton.setToolTipText(lang.getString("Browse_file"));
        descBrowseButton.setToolTipText(lang.getString("Browse_file"));
        searchButton.setToolTipText(lang.getString("Search_images"));
        parseButton.setToolTipText(lang.getString("Parse_description_tt"));
        addButton.setToolTipText(lang.getString("Add_ingredient"));
        resetButton.setToolTipText(lang.getString("Reset_ingredient"));
        deleteButton.setToolTipText(lang.getString("Delete_ingredients_tt"));
        selectTagsButton.setToolTipText(lang.getString("Select_tags"));
        
        // Kept in TYPE_FULL order on purpose, so that localType.indexOf(choice) gives the position
        // in Recipe.TYPE_SHORT.
        localType = new ArrayList<>();
        for(int i = 0; i < Recipe.TYPE_FULL.length; i++) {
            String type = Recipe.TYPE_FULL[i];
            String typeInLang = lang.getString(type);
            localType.add(typeInLang);          //create list of types in lang language
        }

        // Only the copy is sorted for display; sorting localType itself would break the mapping
        // from a choice back to its short type.
        List<String> localTypeCopy = new ArrayList<>(localType);
        Collections.sort(localTypeCopy);
        
        typeComboBox1.setModel(new DefaultComboBoxModel<>(localTypeCopy.toArray()));

        // Slot 0 of the second and third type boxes is "-", meaning no type, which updateRecipe
        // and updateParamsChanged skip by checking for selected index 0.
        List<String> optionalTypes = new ArrayList<>();
        optionalTypes.add("-");
        optionalTypes.addAll(localTypeCopy);
        typeComboBox2.setModel(new DefaultComboBoxModel<>(optionalTypes.toArray()));
        typeComboBox3.setModel(new DefaultComboBoxModel<>(optionalTypes.toArray()));
        
        // Spaces become underscores to form the bundle key. The box keeps COOKTIME_FULL order, so
        // its selected index maps straight into COOKTIME_SHORT.
        String[] ctInLang = new String[Recipe.COOKTIME_FULL.length];
        for(int i = 0; i < ctInLang.length; i++) {
            ctInLang[i] = lang.getString(Recipe.COOKTIME_FULL[i].replace(" ", "_"));
        }
        cookTimeComboBox.setModel(new DefaultComboBoxModel<>(ctInLang));
        
        // The three type labels share the same translated prefix, so taking characters 0, 1 and 2
        // gives each a different mnemonic whenever those characters differ; a label shorter than
        // three characters would throw here.
        typeLabel1.setDisplayedMnemonic(typeLabel1.getText().charAt(0));
        typeLabel2.setDisplayedMnemonic(typeLabel2.getText().charAt(1));
        typeLabel3.setDisplayedMnemonic(typeLabel3.getText().charAt(2));
        cookTimeLabel.setDisplayedMnemonic(cookTimeLabel.getText().charAt(0));
        ratingLabel.setDisplayedMnemonic(ratingLabel.getText().charAt(0));

        // A structure change makes the table rebuild its columns and read the translated headers
        // again, which drops the renderers and editors, so updateColumnModel puts them back at
        // once.
        ingModel.fireTableStructureChanged();
        updateColumnModel(ingTable);

        repaint();
    }

    @Override
    public void resetLayout() {
    }

    /**
     * Reads theme colours into the fields the renderer uses and turns the warning texts red or
     * dark gray.
     */
    @Override
    public void updateColors() {
        background = UIManager.getColor("Table.background2");
        alternativeBackground = UIManager.getColor("Table.alternativeBackground2");
        selectionBackground = UIManager.getColor("nimbusSelectionBackground");

        totalColors[0] = UIManager.getColor("totalBackground1");
        totalColors[1] = UIManager.getColor("totalBackground2");

        alternativeBackground = UIManager.getColor("Table.alternativeBackground2");
        selectionBackground = UIManager.getColor("nimbusSelectionBackground");
        foreground = UIManager.getColor("Table.foreground");
        selectionForeground = UIManager.getColor("Table.selectionForeground");
        darkGrayColor = UIManager.getColor("darkGrayText");
        redColor = UIManager.getColor("redText");
        // The red is also kept as an HTML colour string for the "link_first" and "no_match" cell
        // texts, which are drawn as HTML.
        redColorStr = DataTools.getHtmlColor(redColor);
        
        mealLabel.setForeground(UIManager.getColor("darkGrayText"));
        tagsLabel.setForeground(UIManager.getColor("darkGrayText"));
        statusLabel.setForeground(redColor);        
    }

    @Override
    public void updateToFullOrFreeVersion(boolean isFullVersion) {
        updateNutritionPanel(isFullVersion);
    }
    
    /**
     * Puts the caret in the name field and disables the image and link buttons, which are enabled
     * again only when a description area gains focus.
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
        nameTextField.requestFocusInWindow();
        enableLinks(false);
    }

    public void setAllList(List<Recipe> list) {
        allList = list;
    }

    public void setHTMLLinkDialog(HTMLLinkDialog dialog) {
        htmlLinkDialog = dialog;
    }

    public void selectTab(int tabIdx) {
        tabs.setSelectedIndex(tabIdx);
    }
    
    /**
     * Parameter widgets have no change listeners, so their flag is worked out on demand by
     * comparing the form with r.
     */
    public boolean isRecipeChanged() {
        updateParamsChanged();
        return ingChanged || textChanged || paramsChanged || imageChanged;
    }
    
    /**
     * Sets paramsChanged when any parameter in the form differs from r.
     */
    private void updateParamsChanged() {
        paramsChanged = false;
        
        // name
        if (!r.getName().equals(nameTextField.getText())) {
            paramsChanged = true;
        }
        
        // types
        List<String> newTypes = new ArrayList<>();
        // The translated choice is looked up in localType to find its short code; with localType
        // still null, index 0 is used for every slot.
        newTypes.add(Recipe.TYPE_SHORT[localType == null ? 0 : localType.indexOf(typeComboBox1.getSelectedItem())]);
        if (typeComboBox2.getSelectedIndex() != 0) {
            newTypes.add(Recipe.TYPE_SHORT[localType == null ? 0 : localType.indexOf(typeComboBox2.getSelectedItem())]);
        }
        if (typeComboBox3.getSelectedIndex() != 0) {
            newTypes.add(Recipe.TYPE_SHORT[localType == null ? 0 : localType.indexOf(typeComboBox3.getSelectedItem())]);
        }
        // Types are compared slot by slot, so the same types picked in a different order count as
        // a change.
        if (r.getTypes().size() != newTypes.size()) {
            paramsChanged = true;
        } else {
            for(int i = 0; i < newTypes.size(); i++) {
                if (!newTypes.get(i).equals(r.getTypes().get(i))) {
                    paramsChanged = true;
                }
            }
        }

        // cook time
        if (!r.getCookTime().equals((Recipe.COOKTIME_SHORT[cookTimeComboBox.getSelectedIndex()]))) {
            paramsChanged = true;
        }

        // rating
        if (!r.getRating().equals(selectedRating)) {
            paramsChanged = true;
        }
        
        // meals
        if (r.getMeals()[0] != breakfastCheckBox.isSelected() ||
            r.getMeals()[1] != secondBreakfastCheckBox.isSelected() ||
            r.getMeals()[2] != lunchCheckBox.isSelected() ||
            r.getMeals()[3] != teaCheckBox.isSelected() ||
            r.getMeals()[4] != dinnerCheckBox.isSelected() ||
            r.getMeals()[5] != snackCheckBox.isSelected()) {

            paramsChanged = true;
        }
        
        // tags
        List<String> newTags = parseTags(tagsField.getText());
        // Tags are compared in the order typed against r's stored list, which updateRecipe keeps
        // sorted.
        if (r.getTags().size() != newTags.size()) {
            paramsChanged = true;
        } else {
            for(int i = 0; i < newTags.size(); i++) {
                if (!newTags.get(i).equals(r.getTags().get(i))) {
                    paramsChanged = true;
                }
            }
        }
    }

    /**
     * Splits on commas and drops blank pieces: "soup, , quick," gives [soup, quick].
     */
    private List<String> parseTags(String text) {
        List<String> newTags = new ArrayList<>();
        String[] tags = text.split(",");
        for(String tag : tags) {
            tag = tag.trim();
            if (!tag.isEmpty()) {
                newTags.add(tag);
            }
        }
        return newTags;
    }

    /**
     * Must be called before setRecipe or any ingredient edit, because updateNutFactsPanel and
     * updateNutritionPanel use this panel without a null check. The panel is wrapped in a plain
     * JPanel and placed east of the form.
     */
    public void setNutritionsPanel(NutritionsPanel nutritionsPanel) {
        this.nutritionsPanel = nutritionsPanel;
        JPanel p = new JPanel();
        p.add(nutritionsPanel);
        topInputPanel.add(p, BorderLayout.EAST);
    }

    /**
     * Loads a recipe into the form with autocompletion switched off. With a null argument the
     * previous recipe copies are kept and only the table and flags are rebuilt.
     */
    public void setRecipe(Recipe r) {
        initialized = false;
        ingChanged = false;
        paramsChanged = false;
        imageChanged = false;
        if (r != null) {
            // Both copies are built from the argument, so edits in this form never reach the
            // caller's object until getRecipe hands back r.
            this.r = new Recipe(r);
            updatedR = new Recipe(r);
        }
        
        // Emptied before updateFields, so the nutrition refresh inside updateFields sees no rows;
        // the rows come from updateIngTable, and updateNutFactsPanel runs again at the end to
        // include them.
        ingList = new LinkedList<>();
        initGroceries();
        updateFields();

        updateIngTable();
        updateStatusLabel();
        updateServings();
        updateNutFactsPanel();
        initialized = true;
    }

    /**
     * Writes the form into r first, so the caller gets the current edits.
     */
    public Recipe getRecipe() {
        updateRecipe();
        return r;
    }

    public String getRecipeId() {
        return r == null ? null : r.getId();
    }

    /**
     * Lookup order is the local grocery map, then the model's grocery entry, then the model's
     * keywords for the food id.
     */
    public String correctKeywords(Integer foodId, String keywords) {
        if (groceryMap.containsKey(foodId)) {
            return groceryMap.get(foodId).getName();
        } else {
            GroceryBean g = model.getGrocery(foodId);
            return g == null ? model.getKeywords(foodId) : g.getName();
        }
    }

    public String getKeywords(Integer foodId) {
        if (groceryMap.containsKey(foodId)) {
            return groceryMap.get(foodId).getName();
        } else {
            return model.getKeywords(foodId);
        }
    }

    /**
     * Sends the recipe together with only those grocery names that differ from the model's
     * keywords, then stores every entry in the map, changed or not. For example an entry named
     * "Butter" whose model keywords read "butter salted" goes into both calls.
     */
    public void putGroceries() {
        Map<Integer, GroceryBean> groceries = new HashMap<>();
        for(Map.Entry<Integer, GroceryBean> entry : groceryMap.entrySet()) {
            if (!entry.getValue().getName().equals(model.getKeywords(entry.getKey()))) {
                groceries.put(entry.getKey(), entry.getValue());
            }
        }
        controller.handleUpdateRecipesGesture(r, groceries);
        for(Map.Entry<Integer, GroceryBean> entry : groceryMap.entrySet()) {
            controller.handlePutGrocery(entry.getKey(), entry.getValue());
        }
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Starts a fresh map from updatedR's linked ingredients using the model's names; several rows
     * linked to one food give a single entry.
     */
    private void initGroceries() {
        // update grocery map
        groceryMap.clear();
        Map<Integer, GroceryBean> newMap = new HashMap<>();
        for(Ingredient i : updatedR.getIngredients()) {
            if (i.getFoodId() != null) {
                newMap.put(i.getFoodId(), new GroceryBean(i.getFoodId(), model.getKeywords(i.getFoodId(), isNew)));
            }
        }
        groceryMap.putAll(newMap);
    }

    /**
     * Unlike initGroceries, names come through getKeywords, so names already set in the map
     * survive, while foods no longer used in updatedR drop out. The new map is built before the
     * clear because getKeywords reads the old map.
     */
    private void updateGroceries() {
        // update grocery map
        Map<Integer, GroceryBean> newMap = new HashMap<>();
        for(Ingredient i : updatedR.getIngredients()) {
            if (i.getFoodId() != null) {
                newMap.put(i.getFoodId(), new GroceryBean(i.getFoodId(), getKeywords(i.getFoodId())));
            }
        }
        groceryMap.clear();
        groceryMap.putAll(newMap);
    }

    /**
     * Fills the rows from r and, when r has none, parses them from the ingredients part of its
     * description; then links, amounts, buttons and column widths are set.
     */
    private void updateIngTable() {
        
        ingList.clear();
        ingList.addAll(r.getIngredients());

        if (ingList.isEmpty()) {
            ingList.addAll(RecipeTools.parseIngredientsText(RecipeTools.getIngredientsText(r.getDescriptionContent())));
        }
        
        // Fills in food links, amounts and grams for every row, and creates one button per row so
        // ingButtons matches ingList.
        initIngredients(ingList);
        initIngButtons(ingList);

        ingModel.fireTableDataChanged();

        TableColumnModel tcm = ingTable.getColumnModel();
        
        int fullWidth = 370; 
        
        // Percent of a 370-pixel total, in column order: the name column gets 47 * 370 / 100 =
        // 173.9, stored as 173, and the grocery column 34 * 370 / 100 = 125.8, stored as 125.
        double[] width = {47.0, 8.0, 4.0, 4.0, 6.0, 34.};

        for (int i = 0; i < columns.length; i++) {
            tcm.getColumn(i).setPreferredWidth((int) (width[i] * fullWidth / 100.0));
        }        
    }
    
    /**
     * Copies r into every widget, or resets the widgets to defaults when r is null, then clears
     * the undo history.
     */
    private void updateFields() {
        
        
        if (r == null) {
            nameTextField.setText("");
            // Fixed default positions for the first type and the cook time when there is no
            // recipe.
            typeComboBox1.setSelectedIndex(14);
            typeComboBox2.setSelectedIndex(0);
            typeComboBox3.setSelectedIndex(0);
            iconLabel.setIcon(Recipe.getUnknownIcon());
            iconLabel.setBorder(BorderFactory.createEmptyBorder());
            cookTimeComboBox.setSelectedIndex(1);
            selectedRating = "2";
            // The renderer uses element 2 of the rating image array everywhere, both here and in
            // the click handler.
            ratingValueLabel.setIcon(Recipe.getRatingImage(selectedRating)[2]);
            ingDescTextArea.setText("");
            instrDescTextArea.setText("");
            servTextField.setText("");
            breakfastCheckBox.setSelected(true);
            lunchCheckBox.setSelected(true);
            dinnerCheckBox.setSelected(true);
            
            updateStatusLabel();
            updateServings();
            updateNutFactsPanel();
            
            resetUndoManager();
            return;
        }
        if (r.getIconContent() == null) {
            iconLabel.setBorder(BorderFactory.createEmptyBorder());
        } else {
            iconLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        }
        iconLabel.setIcon(r.getIconContent(ICON_SIZE, true));
        nameTextField.setText(r.getName());
        
        int types = r.getTypes().size();
        // The boxes are reset first, so a recipe with fewer than three types leaves the unused
        // slots on "-".
        typeComboBox1.setSelectedIndex(14);
        typeComboBox2.setSelectedIndex(0);
        typeComboBox3.setSelectedIndex(0);
        if (types > 0) {
            // Selection is by translated name; if that name is not in the box's list, an
            // uneditable JComboBox keeps its current selection.
            typeComboBox1.setSelectedItem(lang.getString(Recipe.displayType(r.getTypes().get(0))));
        }
        if (types > 1) {
            typeComboBox2.setSelectedItem(lang.getString(Recipe.displayType(r.getTypes().get(1))));
        }
        if (types > 2) {
            typeComboBox3.setSelectedItem(lang.getString(Recipe.displayType(r.getTypes().get(2))));
        }

        // An empty cook time falls back to position 1, the same default the r == null branch uses.
        if (r.getCookTime().length() == 0) {
            cookTimeComboBox.setSelectedIndex(1);
        } else {
            cookTimeComboBox.setSelectedItem(lang.getString(Recipe.displayCookTime(r.getCookTime()).replace(" ", "_")));
        }
        if (r.getRating().length() == 0) {
            selectedRating = "2";
            ratingValueLabel.setIcon(Recipe.getRatingImage(selectedRating)[2]);
        } else {
            ratingValueLabel.setIcon(r.getRatingImages()[2]);
            selectedRating = r.getRating();
        }
        
        ingDescTextArea.setText(RecipeTools.getIngredientsText(r.getDescriptionContent()));
        // Moving the caret to 0 scrolls the area back to the top after the text is replaced.
        ingDescTextArea.setCaretPosition(0);
        ingDescScrollPane.revalidate();
        instrDescTextArea.setText(RecipeTools.getInstructionsText(r.getDescriptionContent()));
        instrDescTextArea.setCaretPosition(0);
        instrDescScrollPane.revalidate();
        
        // Runs before the meal boxes are set; it may also store servings parsed from the
        // description in r.
        parseAndUpdateServings();

        boolean[] meals = r.getMeals();
        
        breakfastCheckBox.setSelected(meals[0]);
        secondBreakfastCheckBox.setSelected(meals[1]);
        lunchCheckBox.setSelected(meals[2]);
        teaCheckBox.setSelected(meals[3]);
        dinnerCheckBox.setSelected(meals[4]);
        snackCheckBox.setSelected(meals[5]);
        
        // Tags are joined with a trailing ", ", so ["soup", "quick"] becomes "soup, quick, ". The
        // empty last piece keeps the completion popup hidden, and the caret sits ready for a new
        // tag.
        List<String> tags = r.getTags();
        String s = "";
        if (tags != null) {
            for(String tag : tags) {
                s += tag + ", ";
            }
        }
        tagsField.setText(s);
        
        // A freshly loaded servings value counts as not typed by the user, and the direct call
        // below colours the servings label for it.
        servesUpdated = false;
        servTextUpdateDocumentPerformed(null);
       
        updateStatusLabel();
        updateServings();
        updateNutritionPanel(!PropertiesBean.isFreeVersion());
        updateNutFactsPanel();
        
        // Runs last, so setting the two description areas above leaves no undo steps and does not
        // count as a text change.
        resetUndoManager();
    }
    
    private void updateRecipe() {
        
        // Lets getRecipe return a recipe even when setRecipe was last given null and no recipe was
        // ever stored.
        if (r == null) {
            r = new Recipe();
        }
        
        updateRecipe(r);
    }
    
    /**
     * Copies every form value into the given recipe, either r or updatedR, and works out its
     * nutrition facts from the result.
     */
    private void updateRecipe(Recipe recipe) {
        String name = nameTextField.getText();
        // Slot 1 is always filled; slots 2 and 3 are added only when something other than "-" is
        // chosen.
        String type1 = Recipe.TYPE_SHORT[localType == null ? 0 : localType.indexOf(typeComboBox1.getSelectedItem())];
        String type2 = null;
        if (typeComboBox2.getSelectedIndex() != 0) {
            type2 = Recipe.TYPE_SHORT[localType == null ? 0 : localType.indexOf(typeComboBox2.getSelectedItem())];
        }
        String type3 = null;
        if (typeComboBox3.getSelectedIndex() != 0) {
            type3 = Recipe.TYPE_SHORT[localType == null ? 0 : localType.indexOf(typeComboBox3.getSelectedItem())];
        }        
        String cookTime = Recipe.COOKTIME_SHORT[cookTimeComboBox.getSelectedIndex()];
        String rating = selectedRating;
        // Both areas are joined under fixed headings, for example "Ingredients\n2
        // eggs\nInstructions\nBoil." for areas holding "2 eggs" and "Boil.".
        String description = "Ingredients\n" + ingDescTextArea.getText() + "\nInstructions\n" + instrDescTextArea.getText();
        String servings = servTextField.getText();
        // An empty servings field is stored as null, not as an empty string.
        if (servings.length() == 0) {
            servings = null;
        }
        
        boolean[] meals = new boolean[] {
            breakfastCheckBox.isSelected(),
            secondBreakfastCheckBox.isSelected(),
            lunchCheckBox.isSelected(),
            teaCheckBox.isSelected(),
            dinnerCheckBox.isSelected(),
            snackCheckBox.isSelected()
        };
        
        recipe.setName(name);
        List<String> types = new ArrayList<>();
        types.add(type1);
        if (type2 != null) {
            types.add(type2);
        }
        if (type3 != null) {
            types.add(type3);
        }
        recipe.setTypes(types);
        recipe.setCookTime(cookTime);
        recipe.setRating(rating);        
        recipe.setDescriptionContent(description);
        recipe.setIngredients(ingList);
        recipe.setServes(servings);
        
        // Nutrition facts for indices 0 and 1 are worked out after the ingredients and servings
        // are set, since the calculation reads them from the recipe.
        recipe.setNutritionFacts(0, NutritionsTools.getNutritionFacts(recipe, 0));
        recipe.setNutritionFacts(1, NutritionsTools.getNutritionFacts(recipe, 1));
        
        recipe.setMeals(meals);
        
        List<String> tags = parseTags(tagsField.getText());
        // Tags are stored sorted, whatever order they were typed in.
        Collections.sort(tags);
        recipe.setTags(tags);
    }
    
    /**
     * Builds the whole widget tree and wires every listener. The undo objects are created after
     * the undo and redo buttons, and the keyboard shortcuts after the undo objects, because each
     * later step uses the earlier ones.
     */
    private void initComponents() {
        
        Border emptyBorder = BorderFactory.createEmptyBorder(0,0,0,0);
        
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        GridBagConstraints gbc1;
        
        
        setLayout(new BorderLayout());
        
        topInputPanel = new JPanel(new BorderLayout());
        
        // The whole form sits in one scroll pane, so small windows scroll instead of squeezing the
        // tabs.
        topScrollPane = new JScrollPane(topInputPanel);
        topScrollPane.setViewportView(topInputPanel);
        topScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        
        add(topScrollPane);

        JPanel mainPanel = new JPanel(new BorderLayout());
        
        // top - name input
        JPanel nameInputPanel = new JPanel(new BorderLayout());
        nameLabel = new JLabel();
        nameInputPanel.add(nameLabel, BorderLayout.WEST);
        nameTextField = new JTextField();
        nameTextField.setFont(new Font(null, Font.BOLD, 15));
        // Alt+N (the platform focus-accelerator modifier) moves the caret into the name field.
        nameTextField.setFocusAccelerator('N');
        nameTextField.setColumns(28);
        nameInputPanel.add(nameTextField, BorderLayout.CENTER);
        nameInputPanel.setPreferredSize(new Dimension(300, 55));
        nameInputPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // middle - icon and parameters
        JPanel paramsPanel = new JPanel(new BorderLayout());
        JPanel iconPanel = new JPanel();
        iconPanel.setLayout(new BorderLayout());
        iconBorder = BorderFactory.createTitledBorder(lang.getString("Recipe_icon"));
        iconPanel.setBorder(BorderFactory.createCompoundBorder(iconBorder, emptyBorder));
        iconPanel.setPreferredSize(new Dimension(450, 390));

        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setHgap(20);
        JPanel parametersPanel = new JPanel(flowLayout);
        JPanel ratingTypePanel = new JPanel();
        ratingTypePanel.setLayout(new GridBagLayout());
        paramsBorder = BorderFactory.createTitledBorder(lang.getString("Parameters"));
        parametersPanel.setBorder(BorderFactory.createCompoundBorder(paramsBorder, emptyBorder));
        parametersPanel.setPreferredSize(new Dimension(450, 240));
        
        JPanel suitableForPanel = new JPanel(new BorderLayout());                            // suitable for
        JPanel suitableForLabelPanel = new JPanel(new BorderLayout());
        mealLabel = new JLabel(lang.getString("Suitable_for"));
        mealLabel.setFont(mealLabel.getFont().deriveFont(Font.BOLD));
        mealLabel.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
        suitableForLabelPanel.add(mealLabel, BorderLayout.CENTER);
        suitableForPanel.add(suitableForLabelPanel, BorderLayout.NORTH);
        
        // REMAINDER width puts each meal check box on its own row.
        JPanel suitableForCheckPanel = new JPanel(new GridBagLayout());
        gbc1 = new GridBagConstraints();
        gbc1.insets = new Insets(4,4,4,4);
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.gridwidth = GridBagConstraints.REMAINDER;
        breakfastCheckBox = new JCheckBox();
        secondBreakfastCheckBox = new JCheckBox();
        lunchCheckBox = new JCheckBox();
        teaCheckBox = new JCheckBox();
        dinnerCheckBox = new JCheckBox();
        snackCheckBox = new JCheckBox();
        suitableForCheckPanel.add(breakfastCheckBox, gbc1);
        suitableForCheckPanel.add(secondBreakfastCheckBox, gbc1);
        suitableForCheckPanel.add(lunchCheckBox, gbc1);
        suitableForCheckPanel.add(teaCheckBox, gbc1);
        suitableForCheckPanel.add(dinnerCheckBox, gbc1);
        suitableForCheckPanel.add(snackCheckBox, gbc1);
        
        suitableForPanel.add(suitableForCheckPanel, BorderLayout.CENTER);
        
        // tags
        JPanel tagsPanel = new JPanel(new BorderLayout());
        JPanel tagsFieldPanel = new JPanel(new BorderLayout());
        JPanel tagsLabelPanel = new JPanel(new BorderLayout());
        tagsLabel = new JLabel(lang.getString("tags"));
        tagsLabel.setFont(tagsLabel.getFont().deriveFont(Font.BOLD));
        tagsLabel.setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
        selectTagsButton = new JButton();
        selectTagsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectTagsActionEvent();
            }
        });
        tagsLabelPanel.add(tagsLabel, BorderLayout.CENTER);
        tagsLabelPanel.add(selectTagsButton, BorderLayout.EAST);
        tagsFieldPanel.add(tagsLabelPanel, BorderLayout.CENTER);
        tagsField = new JTextField();
        // One listener keeps the tag chips below the field in step with the text; the second,
        // below, drives the completion popup.
        tagsField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateAddedTags();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateAddedTags();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateAddedTags();
            }
        });        
        tagsFieldPanel.add(tagsField, BorderLayout.SOUTH);
        tagsField.setColumns(16);
        tagsPanel.add(tagsFieldPanel, BorderLayout.NORTH);
        tagsAutocomplete = new JPopupMenu();
        tagsField.getDocument().addDocumentListener(
                new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        tagFieldActionEvent();
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        tagFieldActionEvent();
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        tagFieldActionEvent();
                    }
                }
        );
        // A caret position of (0,0) at the start; the caret is then moved to the end of the empty
        // field.
        tagsField.getCaret().setMagicCaretPosition(new Point(0,0));
        tagsField.setCaretPosition(tagsField.getText().length());
        addedTagsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addedTagsPanel.setPreferredSize(new Dimension(190, 140));
        tagsPanel.add(addedTagsPanel, BorderLayout.CENTER);
        
        parametersPanel.add(ratingTypePanel);
        parametersPanel.add(suitableForPanel);
        parametersPanel.add(tagsPanel);
        
        paramsPanel.add(iconPanel, BorderLayout.NORTH);
        paramsPanel.add(parametersPanel, BorderLayout.CENTER);

        JPanel parametersPanelComp = new JPanel(new BorderLayout());
        descPanel = new JPanel();
        BorderLayout recipeDescriptionPanelLayout = new BorderLayout();
        descPanel.setLayout(recipeDescriptionPanelLayout);
        descPanel.setPreferredSize(new Dimension(340, 150));
        parametersPanelComp.add(descPanel, BorderLayout.CENTER);

        topIngPanel = new JPanel(new GridBagLayout());
        topIngPanel.setBorder(BorderFactory.createCompoundBorder(ingBorder, emptyBorder));
        topIngPanel.setPreferredSize(new Dimension(350, 160));
        
        ingPanel = new JPanel(new BorderLayout());

        // Tab order matters: index 0 is the parameters tab, 1 the description and 2 the ingredient
        // table, which updateLanguage and display use by number.
        tabs = new JTabbedPane();
        tabs.add(lang.getString("Icon_and_Parameters"), paramsPanel);
        tabs.add(lang.getString("Description"), parametersPanelComp);
        tabs.add(lang.getString("ingredients"), topIngPanel);
        // Switching to the ingredient tab may fill an empty table by parsing the description text.
        tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                updateSelectedTab();
            }
            
        });
        
        tabs.setPreferredSize(new Dimension(450, 650));
        
        JPanel browseButtonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagButtons = new GridBagConstraints();
        gridBagButtons.insets = new Insets(3,0,0,0);
        gridBagButtons.weighty = .5;
        gridBagButtons.fill = GridBagConstraints.VERTICAL; 
        
        browseButton = new JButton(lang.getString("Browse"));
        browseButton.setToolTipText(lang.getString("Browse_file"));
        ActionListener browseAL = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                browseButtonActionPerformed(ae);
            }
        };
        browseButton.addActionListener(browseAL);

        browseButtonPanel.add(browseButton, gridBagButtons);
        searchButton = new JButton();
        ImageIcon google = FrameTools.getImageIcon("google_logo.png");
        searchButton.setIcon(google);
        // Without its icon image the search button shows a text label instead.
        if (google == null) {
            searchButton.setText("Google");
        }
        ActionListener searchAL = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                searchButtonActionPerformed(ae);
            }
        };
        searchButton.addActionListener(searchAL);
        browseButtonPanel.add(searchButton, gridBagButtons);

        iconPanel.add(browseButtonPanel, BorderLayout.SOUTH);
        
        JPanel imagePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagImagePanel = new GridBagConstraints();

        iconLabel = new JLabel();
        iconLabel.setHorizontalAlignment(JLabel.CENTER);
        imagePanel.add(iconLabel, gridBagImagePanel);
        iconPanel.add(imagePanel, BorderLayout.CENTER);

        typeLabel1 = new JLabel(lang.getString("Recipe_type") + " 1");
        typeComboBox1 = new JComboBox<>();
        typeLabel1.setLabelFor(typeComboBox1);
        // The boxes first show the untranslated TYPE_FULL names; updateLanguage replaces their
        // models with translated, sorted lists.
        typeComboBox1.setModel(new DefaultComboBoxModel<>(Recipe.TYPE_FULL));
        typeComboBox1.setSelectedIndex(0);
        
        typeLabel2 = new JLabel(lang.getString("Recipe_type") + " 2");
        typeComboBox2 = new JComboBox<>();
        typeLabel2.setLabelFor(typeComboBox2);
        
        typeComboBox2.setModel(new DefaultComboBoxModel<>(Recipe.TYPE_FULL));
        typeComboBox2.setSelectedIndex(0);
        
        typeLabel3 = new JLabel(lang.getString("Recipe_type") + " 3");
        typeComboBox3 = new JComboBox<>();
        typeLabel3.setLabelFor(typeComboBox3);
        
        typeComboBox3.setModel(new DefaultComboBoxModel<>(Recipe.TYPE_FULL));
        typeComboBox3.setSelectedIndex(0);
        
        GridBagConstraints gridBagTypesPanel = new GridBagConstraints();
        gridBagTypesPanel.insets = new Insets(1,5,1,5);
        gridBagTypesPanel.fill = GridBagConstraints.HORIZONTAL;

        ratingLabel = new JLabel(lang.getString("Recipe_rating"));
        ratingValueLabel = new JLabel();
        ratingLabel.setDisplayedMnemonic(ratingLabel.getText().charAt(0));
        ratingLabel.setLabelFor(ratingValueLabel);
        
        // The click's x position, relative to the label's visible area, is turned into a rating
        // string by Recipe.getRatingFromX, and the image is redrawn for that rating at once.
        ratingValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Point p = e.getPoint();
                Rectangle rect = ratingValueLabel.getVisibleRect();
                selectedRating = Recipe.getRatingFromX(p.x - rect.x);
                ratingValueLabel.setIcon(Recipe.getRatingImage(selectedRating)[2]);
            }
        });
        gridBagTypesPanel.anchor = GridBagConstraints.WEST;
        gridBagTypesPanel.gridwidth = 1;
        ratingTypePanel.add(ratingLabel, gridBagTypesPanel);
        // REMAINDER closes the row, so each label and its box share a line, and the empty label
        // adds a spacer row under the rating.
        gridBagTypesPanel.gridwidth = GridBagConstraints.REMAINDER;
        ratingTypePanel.add(ratingValueLabel, gridBagTypesPanel);
        gridBagTypesPanel.gridwidth = GridBagConstraints.REMAINDER;
        ratingTypePanel.add(new JLabel(), gridBagTypesPanel);
                
        gridBagTypesPanel.gridwidth = 1;
        ratingTypePanel.add(typeLabel1, gridBagTypesPanel);
        gridBagTypesPanel.gridwidth = GridBagConstraints.REMAINDER;
        ratingTypePanel.add(typeComboBox1, gridBagTypesPanel);
        gridBagTypesPanel.gridwidth = 1;
        ratingTypePanel.add(typeLabel2, gridBagTypesPanel);
        gridBagTypesPanel.gridwidth = GridBagConstraints.REMAINDER;
        ratingTypePanel.add(typeComboBox2, gridBagTypesPanel);
        gridBagTypesPanel.gridwidth = 1;
        ratingTypePanel.add(typeLabel3, gridBagTypesPanel);
        gridBagTypesPanel.gridwidth = GridBagConstraints.REMAINDER;
        ratingTypePanel.add(typeComboBox3, gridBagTypesPanel);
        
        cookTimeLabel = new JLabel(lang.getString("Recipe_cooktime"));
        cookTimeComboBox = new JComboBox<>();
        cookTimeLabel.setDisplayedMnemonic(cookTimeLabel.getText().charAt(0));
        cookTimeLabel.setLabelFor(cookTimeComboBox);
        
        cookTimeComboBox.setModel(new DefaultComboBoxModel<>(Recipe.COOKTIME_FULL));
        cookTimeComboBox.setSelectedIndex(1);

        gridBagTypesPanel.gridwidth = 1;
        ratingTypePanel.add(cookTimeLabel, gridBagTypesPanel);
        gridBagTypesPanel.gridwidth = GridBagConstraints.REMAINDER;
        ratingTypePanel.add(cookTimeComboBox, gridBagTypesPanel);

        JPanel servPanel = new JPanel(new BorderLayout());
        JPanel servPanelLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel servPanelCenter = new JPanel(new BorderLayout());

        parseButton = new JButton();
        parseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                parseButtonActionPerformed(evt);
            }
        });
        servPanelCenter.add(parseButton, BorderLayout.EAST);
        
        statusLabel = new JLabel();
        statusLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        statusLabel.setIcon(FrameTools.getImageIconOptional("Cancel.png", 16));

        servPanelCenter.add(statusLabel, BorderLayout.SOUTH);

        ingPanel.add(servPanelCenter, BorderLayout.SOUTH);
        
        servLabel = new JLabel();
        servTextField = new JTextField();
        // Every change to the servings text recolours its label and updates the warning and the
        // nutrition panel through servTextUpdateDocumentPerformed.
        servTextField.getDocument().addDocumentListener(
                new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        servTextUpdateDocumentPerformed(e);
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        servTextUpdateDocumentPerformed(e);
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        servTextUpdateDocumentPerformed(e);
                    }
                }
        );
        // A key release marks the servings as typed by hand, which stops later ingredient edits
        // from blanking it.
        servTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                servesUpdated = true;
            }
        });
        // On leaving the field, an empty or non-numeric value is replaced by a calculated one;
        // updateServings skips that while the field has focus.
        servTextField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                updateServings();
                servTextUpdateDocumentPerformed(null);
            }
        });
        servTextField.setColumns(2);
        servPanelLeft.add(servLabel);
        servPanelLeft.add(servTextField);
        
        servPanel.add(servPanelLeft, BorderLayout.WEST);
        
                
        BorderLayout borderLayoutEditButtons = new BorderLayout();
        FlowLayout flowLayoutEditButtons = new FlowLayout(FlowLayout.RIGHT);
        flowLayoutEditButtons.setHgap(0);
        flowLayoutEditButtons.setVgap(0);

        JPanel servPanelRight = new JPanel(borderLayoutEditButtons);
        JPanel ingEditButtonsPanel = new JPanel(flowLayoutEditButtons);
        servPanelRight.add(ingEditButtonsPanel, BorderLayout.SOUTH);

        Border emptyBorder10 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        addButton = new JButton();
        addButton.setBorder(emptyBorder10);
        addButton.setContentAreaFilled(false);
        addButton.setIcon(FrameTools.getImageIcon("Add.png", IMG_SIZE));
        // The flat icon buttons fill their background only while the mouse is over them.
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
        
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        ingEditButtonsPanel.add(addButton);
        
        resetButton = new JButton();
        resetButton.setBorder(emptyBorder10);
        resetButton.setContentAreaFilled(false);
        resetButton.setIcon(FrameTools.getImageIcon("Refresh.png", IMG_SIZE));
        resetButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                resetButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                resetButton.setContentAreaFilled(false);                
            }
        });
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        ingEditButtonsPanel.add(resetButton);
        
        deleteButton = new JButton();
        deleteButton.setBorder(emptyBorder10);
        deleteButton.setContentAreaFilled(false);
        deleteButton.setIcon(FrameTools.getImageIcon("Delete.png", IMG_SIZE));
        deleteButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                deleteButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                deleteButton.setContentAreaFilled(false);                
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        ingEditButtonsPanel.add(deleteButton);

        ingEditButtonsPanel.setBorder(BorderFactory.createEmptyBorder());

        servPanel.add(servPanelRight, BorderLayout.EAST);
        
        ingPanel.add(servPanel, BorderLayout.NORTH);

        ingScrollPane = new JScrollPane();
                
        ingTable = new JTable();
        // Ends an open cell edit when the table loses focus, so a typed value is not left pending
        // in the editor.
        ingTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        ingModel = new IngredientsTableModel();
        ingTable.setModel(ingModel);

        updateColumnModel(ingTable);

        ingTable.addMouseListener(new RaldaFenGui.JTableButtonMouseListener(ingTable));
        
        // Throwaway button used only to measure a row height that fits the search-button cells.
        JButton butt = new JButton();
        butt.setIcon(FrameTools.getImageIcon("Search.png", IMG_SIZE));
        butt.setBorder(BorderFactory.createEmptyBorder(7,0,7,0));
        ingTable.setRowHeight(butt.getPreferredSize().height);
        
        // Columns cannot be dragged, since the renderer and editor find cells by the column
        // numbers fixed in the columns array.
        ingTable.getTableHeader().setReorderingAllowed(false);
        ingTable.setIntercellSpacing(new Dimension(0,0));
                
        ingScrollPane.setViewportView(ingTable);
        
        ingPanel.add(ingScrollPane, BorderLayout.CENTER);

        gbc1 = new GridBagConstraints();
        gbc1.weightx = .5;
        gbc1.weighty = .5;
        gbc1.fill = GridBagConstraints.BOTH;
        topIngPanel.add(ingPanel, gbc1);

        borderLayoutEditButtons = new BorderLayout();
        flowLayoutEditButtons = new FlowLayout(FlowLayout.LEFT);
        flowLayoutEditButtons.setHgap(0);
        flowLayoutEditButtons.setVgap(0);

        topEditButtonsPanel = new JPanel(borderLayoutEditButtons);
        editButtonsPanel = new JPanel(flowLayoutEditButtons);
        topEditButtonsPanel.add(editButtonsPanel, BorderLayout.SOUTH);
        topEditButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        Border emptyBorder5 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        undoButton = new JButton();
        undoButton.setBorder(emptyBorder5);
        undoButton.setContentAreaFilled(false);
        undoButton.setIcon(FrameTools.getImageIcon("Undo.png", 16));
        undoButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                undoButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                undoButton.setContentAreaFilled(false);                
            }
        });
        editButtonsPanel.add(undoButton);
        
        redoButton = new JButton();
        redoButton.setBorder(emptyBorder5);
        redoButton.setContentAreaFilled(false);
        redoButton.setIcon(FrameTools.getImageIcon("Redo.png", 16));
        redoButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                redoButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                redoButton.setContentAreaFilled(false);                
            }
        });
        editButtonsPanel.add(redoButton);
        
        editButtonsPanel.add(Box.createHorizontalStrut(5));
        JSeparator jSep1 = new JSeparator(JSeparator.VERTICAL);
        jSep1.setPreferredSize(new Dimension(2,16));
        editButtonsPanel.add(jSep1);
        editButtonsPanel.add(Box.createHorizontalStrut(5));

        cutButton = new JButton();
        cutButton.setBorder(emptyBorder5);
        cutButton.setContentAreaFilled(false);
        cutButton.setIcon(FrameTools.getImageIcon("Cut.png", 16));
        cutButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                cutButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                cutButton.setContentAreaFilled(false);                
            }
        });
        cutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Acts on the last description area that lost focus, then gives it focus back so
                // typing can go on.
                if (lastSelected != null) {
                    lastSelected.cut();
                    lastSelected.requestFocus();
                }
            }
        });
        editButtonsPanel.add(cutButton);
        
        copyButton = new JButton();
        copyButton.setBorder(emptyBorder5);
        copyButton.setContentAreaFilled(false);
        copyButton.setIcon(FrameTools.getImageIcon("Copy.png", 16));
        copyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                copyButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                copyButton.setContentAreaFilled(false);                
            }
        });
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (lastSelected != null) {
                    lastSelected.copy();
                    lastSelected.requestFocus();
                }
            }
        });
        editButtonsPanel.add(copyButton);
        
        pasteButton = new JButton();
        pasteButton.setBorder(emptyBorder5);
        pasteButton.setContentAreaFilled(false);
        pasteButton.setIcon(FrameTools.getImageIcon("Paste.png", 16));
        pasteButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                pasteButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                pasteButton.setContentAreaFilled(false);                
            }
        });
        pasteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (lastSelected != null) {
                    lastSelected.paste();
                    lastSelected.requestFocus();
                }
            }
        });
        editButtonsPanel.add(pasteButton);

        editButtonsPanel.add(Box.createHorizontalStrut(5));
        JSeparator jSep2 = new JSeparator(JSeparator.VERTICAL);
        jSep2.setPreferredSize(new Dimension(2,16));
        editButtonsPanel.add(jSep2);
        editButtonsPanel.add(Box.createHorizontalStrut(5));

        imageButton = new JButton();
        imageButton.setBorder(emptyBorder5);
        imageButton.setContentAreaFilled(false);
        imageButton.setIcon(FrameTools.getImageIcon("Picture.png", 16));
        imageButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                imageButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                imageButton.setContentAreaFilled(false);                
            }
        });
        imageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Argument 0 asks the dialog for an image; 1, on the link button, asks for a link.
                htmlLinkDialog.display(0);
            }
        });
        editButtonsPanel.add(imageButton);
        
        linkButton = new JButton();
        linkButton.setBorder(emptyBorder5);
        linkButton.setContentAreaFilled(false);
        linkButton.setIcon(FrameTools.getImageIcon("Globe.png", 16));
        linkButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                linkButton.setContentAreaFilled(true);                
            }
            @Override
            public void mouseExited(MouseEvent e) {
                linkButton.setContentAreaFilled(false);                
            }
        });
        linkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                htmlLinkDialog.display(1);
            }
        });
        editButtonsPanel.add(linkButton);

        parametersPanelComp.add(topEditButtonsPanel, BorderLayout.NORTH);

        // Created after undoButton and redoButton exist, because the UndoAction and RedoAction
        // constructors disable those buttons.
        undoHandler = new UndoHandler();
        undo = new UndoManager();
        undoAction = new UndoAction();
        redoAction = new RedoAction();
        
        undoButton.addActionListener(undoAction);
        redoButton.addActionListener(redoAction);
        
        ingDescTextArea = new JTextArea();
        ingDescTextArea.setLineWrap(true);
        ingDescTextArea.setWrapStyleWord(true);
        // Both description areas feed one UndoManager, so undo steps back through edits in either
        // area in the order they were made.
        ingDescTextArea.getDocument().addUndoableEditListener(undoHandler);
        // Gaining focus enables image and link insertion; losing focus records this area as the
        // target for the toolbar buttons.
        ingDescTextArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                enableLinks(true);
            }

            @Override
            public void focusLost(FocusEvent fe) {
                lastSelected = ingDescTextArea;
            }
        });
        
        ingDescScrollPane = new JScrollPane(ingDescTextArea);
        ingDescBorder = BorderFactory.createTitledBorder(lang.getString("ingredients"));
        ingDescScrollPane.setBorder(ingDescBorder);
        
        ingDescTextArea.setEditable(true);
        ingDescScrollPane.getViewport().setPreferredSize(new Dimension(100, 210));
        descPanel.add(ingDescScrollPane, BorderLayout.NORTH);
        
        instrDescTextArea = new JTextArea();
        instrDescTextArea.setLineWrap(true);
        instrDescTextArea.setWrapStyleWord(true);
        instrDescTextArea.getDocument().addUndoableEditListener(undoHandler);
        instrDescTextArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                enableLinks(true);
            }

            @Override
            public void focusLost(FocusEvent fe) {
                lastSelected = instrDescTextArea;                
            }
        });
        
        instrDescScrollPane = new JScrollPane(instrDescTextArea);
        instrDescBorder = BorderFactory.createTitledBorder(lang.getString("Instructions"));
        instrDescScrollPane.setBorder(instrDescBorder);

        instrDescTextArea.setEditable(true);
        descPanel.add(instrDescScrollPane, BorderLayout.CENTER);

        FrameTools.addCopyPaste(ingDescTextArea);
        FrameTools.addCopyPaste(instrDescTextArea);        
        FrameTools.addCopyPaste(nameTextField);        
        FrameTools.addCopyPaste(servTextField);        
        FrameTools.addCopyPaste(tagsField);        
 
        descBrowseButton = new JButton(lang.getString("Browse"));
        descBrowseButton.setToolTipText(lang.getString("Browse_file"));
        ActionListener descBrowseAL = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                descBrowseButtonActionPerformed(ae);
            }
        };
        descBrowseButton.addActionListener(descBrowseAL);
        JPanel descBrowsePanel = new JPanel(new FlowLayout());
        descBrowsePanel.add(descBrowseButton);
        descPanel.add(descBrowsePanel, BorderLayout.SOUTH);
        
       
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = .5;
        gridBagConstraints2.weighty = .5;
        gridBagConstraints2.ipadx = 20;
        gridBagConstraints2.ipady = 20;
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;

        mainPanel.add(nameInputPanel, BorderLayout.NORTH);
        
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        mainPanel.add(tabs, BorderLayout.CENTER);
        
        topInputPanel.add(mainPanel, BorderLayout.CENTER);

        // The Delete key removes the selected rows while the table or one of its children has
        // focus, going through the same confirmation as the delete button.
        ingTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DeleteIngredient");
        ingTable.getActionMap().put("DeleteIngredient", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                deleteButtonActionPerformed(ae);
            }
        });

        servTextField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Serves");
        servTextField.getActionMap().put("Serves", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Enter in the servings field moves focus to the table, which also fires the
                // field's focus-lost servings update.
                ingTable.requestFocusInWindow();
            }
        });

        addUndoRedoShortcuts(ingDescTextArea);
        addUndoRedoShortcuts(instrDescTextArea);        
    }

    /**
     * Keeps every typed piece but the last and replaces the last with the chosen match. For
     * example pattern [apple, sw] and match "sweet" give "apple, sweet, "; the trailing separator
     * then keeps the popup closed.
     */
    private void selectTag(List<String> pattern, String match) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < pattern.size() - 1; i++) {
            sb.append(pattern.get(i)).append(", ");
        }
        sb.append(match.trim()).append(", ");
        tagsField.setText(sb.toString());
        tagsField.setCaretPosition(tagsField.getText().length());
        tagsAutocomplete.setVisible(false);
    }
    
    /**
     * Rebuilds the completion popup from the last comma-separated piece of the tag text each time
     * that text changes.
     */
    private void tagFieldActionEvent() {
        
        if (!initialized) return;
        
        tagsAutocomplete.removeAll();
        
        String[] tags = tagsField.getText().split(",");
        final List<String> pattern = new ArrayList<>();
        for(String tag : tags) {
            pattern.add(tag.trim());
        }
        
        String last = pattern.isEmpty() ? "" : pattern.get(pattern.size() - 1);
        
        // Nothing is offered while the last piece is empty or the text ends with a comma, meaning
        // the user has finished a tag.
        if (last.isEmpty() || tagsField.getText().endsWith(",")) {
            tagsAutocomplete.setVisible(false);
            return;
        }

        final List<String> matchedTags = RecipeTools.getMatchedTags(allList, pattern, last);
        
        if (matchedTags.isEmpty()) {
            tagsAutocomplete.setVisible(false);
            return;
        }

        for(String tag : matchedTags) {
            JMenuItem item = new JMenuItem(tag);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    selectTag(pattern, tag);
                }
            });
            tagsAutocomplete.add(item);
        }
        
        // Enter picks the armed item by its position. Menu items are added in matchedTags order,
        // so position idx in the popup is entry idx in matchedTags.
        tagsAutocomplete.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int idx = 0;
                for(MenuElement menu : tagsAutocomplete.getSubElements()) {
                    if (((JMenuItem)menu.getComponent()).isArmed()) {
                        selectTag(pattern, matchedTags.get(idx));
                        return;
                    }
                    idx++;
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_IN_FOCUSED_WINDOW);
                
        tagsAutocomplete.pack();
        // Shown 27 pixels below the field's top edge; focus is then taken back, so typing goes on
        // in the field rather than in the popup.
        tagsAutocomplete.show(tagsField, 0, 27);
        tagsField.grabFocus();
    }
    
    private void selectTagsActionEvent() {
        // The controller receives the current tag text as it is.
        controller.handleSelectTagsGesture(tagsField.getText());
    }
    
    /**
     * Binds Cmd+Z and Cmd+Y on macOS, or Ctrl+Z and Ctrl+Y elsewhere, to the shared undo and redo
     * actions while the area or a child has focus.
     */
    private void addUndoRedoShortcuts(JTextArea ta) {
        String undoString = "Undo";
        String redoString = "Redo";
        
        ta.getActionMap().put(undoString, undoAction);
        ta.getActionMap().put(redoString, redoAction);
        
        ta.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_Z, getCommandKey()), undoString);
        ta.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_Y, getCommandKey()), redoString);
    }
    
    private int getCommandKey() {
        return Main.MAC_OS ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
    }
    
    /**
     * Drops the undo history and clears textChanged, then greys out both buttons.
     */
    private void resetUndoManager() {
        textChanged = false;
        undo.discardAllEdits();
        undoAction.update();
        redoAction.update();
    }
    
    /**
     * Every column gets the shared renderer; only the first five columns get the text editor, so
     * the grocery-button column has none. Must run again after any structure change.
     */
    private void updateColumnModel(JTable table) {
        TableColumnModel tcm = table.getColumnModel();
        
        for (int i = 0; i < columns.length; i++) {
            
            tcm.getColumn(i).setCellRenderer(new ButtonRenderer());
            
            if (i == ingIndex || i == amountIndex || i == purchaseIndex ||
                i == inMealIndex || i == processingIndex) {
                tcm.getColumn(i).setCellEditor(new FieldsEditor());
            }
        }        
    }

    private void searchButtonActionPerformed(ActionEvent e) {
        
        RecipeSpec rs = new RecipeSpec();
        rs.setName(nameTextField.getText());
        // Copies the form into r before the controller handles the search, so r holds the current
        // edits.
        updateRecipe();
        
        controller.handleSearchImageGesture(rs);
    }
    
    private void browseButtonActionPerformed(ActionEvent e) {
        
        // A null result means the dialog was cancelled and nothing changes.
        FileContents fc = DataTools.openImageFile(this, imageFile, lang.getString("Open"));

        if (fc != null) {
            
            // The form is saved into r before display stores the new icon in it, so form edits
            // made so far are kept.
            updateRecipe();

            try {
                imageFile = fc.getName();
                display(DataTools.readIconFrom(fc.getInputStream()));
            } catch (IOException ioe) {
                controller.showException(new RaldaFenException(ioe));
            }
        }
    }

    private void descBrowseButtonActionPerformed(ActionEvent e) {
        
        FileContents fc = DataTools.openTextFile(this, imageFile, lang.getString("Open"));

        if (fc != null) {
            
            try {                
                // Replaces r's description and splits it into the two areas; the table is left as
                // it is until it is parsed again.
                r.setDescriptionContent(DataTools.readTextFrom(fc.getInputStream()));
                ingDescTextArea.setText(RecipeTools.getIngredientsText(r.getDescriptionContent()));
                instrDescTextArea.setText(RecipeTools.getInstructionsText(r.getDescriptionContent()));
            } catch (IOException ioe) {
                controller.showException(new RaldaFenException(ioe));
            }
        }
    }

    /**
     * Appends a blank row together with its button; the total row moves down by one.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        Ingredient i = new Ingredient();
        i.setName("");
        i.setAmount(null);
        i.setUnit(null);
        i.setFoodId(null);
        i.setAmountGr(null);
        ingList.add(i);
        ingButtons.add(getIngButton());
        ingModel.fireTableDataChanged();

        if (!servesUpdated) {
            servTextField.setText("");
        }
        ingChanged = true;
    }

    /**
     * For every selected real row, clears amount, unit, grams and food link, then updateIngredient
     * works them out again from the name alone.
     */
    private void resetButtonActionPerformed(ActionEvent evt) {
        
        if (ingTable.getSelectedRowCount() > 0) {

            for(int row : ingTable.getSelectedRows()) {
                // Skips the total row, whose index equals ingList.size().
                if (row >= ingList.size()) {
                    continue;
                }
                Ingredient i = ingList.get(row);

                i.setAmount(null);
                i.setUnit(null);
                i.setAmountGr(null);
                i.setFoodId(null);

                updateIngredient(i);

                ingModel.fireTableRowsUpdated(row, row);

                if (!servesUpdated) {
                    servTextField.setText("");
                }
                updateStatusLabel();
                updateServings();
                updateNutFactsPanel();

                ingChanged = true;
            }
        }
    }

    /**
     * Removes the selected rows and their buttons after a yes/no confirmation.
     */
    private void deleteButtonActionPerformed(ActionEvent evt) {
        
        if (ingTable.getSelectedRowCount() > 0) {
            
            // The confirmation dialog uses the chosen language for its standard button texts.
            JOptionPane.setDefaultLocale(lang.getLocale());
            int confirm = JOptionPane.showConfirmDialog(new JFrame(), lang.getString("Delete_Ingredients_Confirmation_Text"),
                    lang.getString("Delete_ingredient(s)"), JOptionPane.YES_NO_OPTION);
            if (confirm == JOptionPane.YES_OPTION) {
            
                if (ingTable.getSelectedRowCount() > 0) {
                    ingChanged = true;
                }

                // Rows are gathered first and removed together, because removing by index inside
                // the loop would shift the later selected indices.
                List<Ingredient> removeIngList = new LinkedList<>();
                List<JButton> removeIngButtons = new LinkedList<>();
                for(int i : ingTable.getSelectedRows()) {
                    if (i >= ingList.size()) {
                        continue;
                    }
                    removeIngList.add(ingList.get(i));
                    removeIngButtons.add(ingButtons.get(i));
                }
                ingList.removeAll(removeIngList);
                ingButtons.removeAll(removeIngButtons);
                ingModel.fireTableDataChanged();
                if (!servesUpdated) {
                    servTextField.setText("");
                }
                updateStatusLabel();
                updateServings();
                updateNutFactsPanel();
            }
        }
    }

    private void parseButtonActionPerformed(ActionEvent evt) {
        JOptionPane.setDefaultLocale(lang.getLocale());
        Object[] options = {lang.getString("Clean_existing"),
            lang.getString("Keep_existing"),
            lang.getString("Cancel")
        };
        // Option 0 clears the rows first, 1 keeps them and appends the parsed ones, 2 cancels;
        // closing the dialog returns -1, which takes the keep path.
        int clean = JOptionPane.showOptionDialog(this, lang.getString("Clean_Existing_Ingredients_Confirmation_Text"),
                lang.getString("Clean_Existing_Ingredients"), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

        if (clean == 2) {
            return;
        } else if (clean == 0) {
            ingList.clear();
            ingButtons.clear();
        }

        List<Ingredient> iList = RecipeTools.parseIngredientsText(ingDescTextArea.getText());
        initIngredients(iList);

        ingList.addAll(iList);
        addIngButtons(ingButtons, iList);
        ingModel.fireTableDataChanged();

        // The servings field is blanked so updateServings can recalculate it from the new rows.
        servTextField.setText("");
        updateStatusLabel();
        updateServings();
        updateNutFactsPanel();

        ingChanged = true;
    }

    /**
     * Writes the tags as "a, b, " and refreshes the chips.
     */
    public void setTags(List<String> tags) {
        String s = "";
        for(String tag : tags) {
            s += tag + ", ";
        }
        tagsField.setText(s);
        updateAddedTags();
    }
    
    /**
     * Draws one chip for each non-blank tag; clicking a chip's round cross removes that tag from
     * the text, and the text change then redraws every chip.
     */
    private void updateAddedTags() {
        final String[] tags = tagsField.getText().split(",");
        addedTagsPanel.removeAll();
        for(final String str : tags) {
            final String tag = str.trim();
            if (tag.isEmpty()) {
                continue;
            }
            JPanel tagPanel = new JPanel(new BorderLayout());
            JPanel cancelPanel = new JPanel(new BorderLayout());
            final CancelBorder cancelBorder = new CancelBorder();
            cancelPanel.setBorder(cancelBorder);
            cancelPanel.setBackground(UIManager.getColor("nimbusGrayBackground"));

            tagPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 0));
            tagPanel.setBackground(UIManager.getColor("nimbusGrayBackground"));
            tagPanel.add(new JLabel(tag), BorderLayout.CENTER);
            tagPanel.add(cancelPanel, BorderLayout.EAST);
            cancelPanel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    removeTag(tag);
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    cancelBorder.setMouseOverColor();
                    cancelPanel.repaint();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    cancelBorder.setNormalColor();
                    cancelPanel.repaint();
                }
            });
            addedTagsPanel.add(tagPanel);
        }
        addedTagsPanel.revalidate();
        addedTagsPanel.repaint();
    }
    
    /**
     * Drops every piece equal to the given tag regardless of case. For example "Soup, soup, Salad"
     * with "soup" becomes "Salad, ".
     */
    private void removeTag(String removeTag) {
        String[] tags = tagsField.getText().split(",");
        List<String> result = new ArrayList<>();
        for(String str : tags) {
            String tag = str.trim();
            if (tag.isEmpty()) {
                continue;
            }
            if (!tag.toLowerCase().equalsIgnoreCase(removeTag)) {
                result.add(tag);
            }
        }
        
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < result.size(); i++) {
            sb.append(result.get(i)).append(", ");
        }
        tagsField.setText(sb.toString());
        tagsField.setCaretPosition(tagsField.getText().length());
        updateAddedTags();
    }
    
    /**
     * Asks the controller to search foods for the selected row: a linked row sends its current
     * grocery keywords, an unlinked row sends its stored keywords.
     */
    private void editButtonActionPerformed(ActionEvent evt) {
        int row = ingTable.getSelectedRow();
        Ingredient i = ingList.get(row);

        if (i.getFoodId() != null) {
            controller.handleSearchIngredientsGesture(i, getKeywords(i.getFoodId()));
        } else {
            controller.handleSearchIngredientsGesture(keywordMap.get(i));
        }
    }

    /**
     * Turns the servings label red when the text is not a number: "4" and "2.5" pass, "4 people"
     * does not. Any text that is not empty and differs from r's servings, ignoring case, marks the
     * ingredients as changed.
     */
    private void servTextUpdateDocumentPerformed(DocumentEvent e) {
        Float f = null;
        try {
            f = Float.valueOf(servTextField.getText());
        } catch (Exception ex) {
        }
        if (f == null) {
            servLabel.setForeground(redColor);
        } else {
            servLabel.setForeground(UIManager.getColor("Label.foreground"));
        }
        
        if (servTextField.getText().length() > 0 
            && (r.getServes() == null || 
               (r.getServes() != null) && !servTextField.getText().equalsIgnoreCase(r.getServes()))) {

            ingChanged = true;
        }
        
        updateStatusLabel();
        updateNutFactsPanel();
    }   
    
    /**
     * Returns the first food with the shortest name, or null for an empty list.
     */
    private static Food getFoodWithShortestName(List<Food> list) {
        Food ret = null;
        int minLength = Integer.MAX_VALUE;
        for(Food f : list) {
            if (f.getName().length() < minLength) {
                ret = f;
                minLength = f.getName().length();
            }
        }
        return ret;
    }
    
    /**
     * Picks the food whose name is closest to the given name by NutritionsTools distance; on equal
     * distance the food whose model keywords are shorter wins.
     */
    private Food getFoodWithShortestDistance(String name, List<Food> list, boolean fuzzy) {

        Food ret = null;
        int minDist = Integer.MAX_VALUE;
        for(Food f : list) {
            int dist = NutritionsTools.getIngredientsDistance(name, f.getName(), fuzzy);
            if (dist < minDist || (dist == minDist && model.getKeywords(f.getId()).length() < model.getKeywords(ret.getId()).length())) {
                ret = f;
                minDist = dist;
            }
        }
        return ret;
    }
    
    /**
     * Parses the text as an ingredient line and takes the first result's amount and unit; a unit
     * with no amount counts as one of that unit, so a parse giving no amount and unit "cup"
     * returns {"1", "cup"}.
     */
    private String[] getAmountAndUnit(String amountStr) {

        String amount = null;
        String unit = null;
        List<Ingredient> list = RecipeTools.parseIngredientsText(amountStr);

        if (list.size() > 0) {

            amount = list.get(0).getAmount();
            unit = list.get(0).getUnit();

            if (amount == null && unit != null && !unit.isEmpty()) {
                amount = "1";
            }
        }
        return new String[] {amount, unit};
    }
    
    /**
     * Fills in what an ingredient is missing, in an order that matters: first a food link from its
     * name, then amount and unit from its name, and only then grams, which need both the link and
     * the amount.
     */
    private void updateIngredient(Ingredient i) {
        
        if (i.getFoodId() == null) {
            Integer id = RecipeTools.matchFoodByText(namesMap, nameKeys, i.getName());
            
            if (id != null) {
                // The matched id is passed through model.suggestNutritionById, and the row stores
                // the id that call returns.
                id = model.suggestNutritionById(id).getId();
                i.setFoodId(id);
                i.setKeywords(getKeywords(id));
            }
        }
        
        if (i.getAmount() == null) {
            String[] amountAndUnit = getAmountAndUnit(i.getName());
            i.setAmount(amountAndUnit[0]);
            i.setUnit(amountAndUnit[1]);
        }
        
        if (i.getAmountGr() == null && i.getFoodId() != null && i.getAmount() != null) {
            // Grams are first parsed for the food, then reduced to the amount left after refuse;
            // the purchase column adds the refuse back.
            i.setAmountGr(RecipeTools.parseAmountInGramms(i, model.getNutritionById(i.getFoodId())));
            i.setAmountGr(RecipeTools.getAmountAfterRefuse(i));
        }
    }
    
    private void initIngredients(List<Ingredient> iList) {

        for(Ingredient i : iList) {
            updateIngredient(i);
        }
    }
    
    /**
     * Starts a new button list, one button per ingredient in the same order.
     */
    private void initIngButtons(List<Ingredient> iList) {
        ingButtons = new LinkedList<>();
        addIngButtons(ingButtons, iList);
    }

    private void addIngButtons(List<JButton> ingButtons, List<Ingredient> iList) {
        for(int i = 0; i < iList.size(); i++) {
            ingButtons.add(getIngButton());
        }
    }
    
    /**
     * Creates a search button for the grocery column. A click searches for the table's selected
     * row, not for the button's own row.
     */
    private JButton getIngButton() {
        
        JButton button = new JButton();
        
        button.setIcon(FrameTools.getImageIcon("Search.png", IMG_SIZE));
        button.setHorizontalTextPosition(SwingConstants.RIGHT);
        button.setVerticalTextPosition(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                editButtonActionPerformed(null);
            }                        
        });
        
        return button;
    }

    // wraps every whole-word occurrence of the keywords in the name in bold tags
    private String getNameWithKeywords(String name, String keywordsStr) {
        // For example name "Butter, salted" and keywords "salted butter" give "<b>Butter</b>,
        // <b>salted</b>"; matching is done in lower case, but the original text is copied out.
        String sb = "";
        StringBuilder patternSB = new StringBuilder();

        keywordsStr = keywordsStr.toLowerCase();

        String[] keywords = keywordsStr.split(" ");

        for (String s : keywords) {
            s = s.trim();
            if (s.length() > 0) {
                // Pattern.quote makes each keyword match literally, and the word boundaries keep
                // "oil" from matching inside "boil".
                patternSB.append("\\b").append(Pattern.quote(s)).append("\\b");
                patternSB.append("|");
            }
        }

        String pattern = patternSB.toString();
        if (pattern.length() > 0) {
            // Cuts the trailing "|" left by the loop.
            pattern = pattern.substring(0, pattern.length() - 1);
        }

        Pattern p = Pattern.compile("" + pattern);
        Matcher m = p.matcher(name.toLowerCase());

        int l = 0;
        while (m.find()) {
            if (m.start() > l) {
                sb += name.substring(l, m.start());
            }
            sb += "<b>" + name.substring(m.start(), m.end()) + "</b>";
            l = m.end();
        }
        if (l < name.length()) {
            sb += name.substring(l, name.length());
        }

        return sb;
    }

    /**
     * Draws every table cell: the total row on a gradient panel, grocery cells as coloured
     * buttons, and other cells as text with alternating row backgrounds.
     */
    public class ButtonRenderer extends DefaultTableCellRenderer {

        JPanel summaryPanel = FrameTools.getGradientPanel(totalColors);
        JLabel label;

        public ButtonRenderer() {
            setOpaque(true);
            summaryPanel.setLayout(new BorderLayout());
            summaryPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            label = new JLabel();
            label.setFont(label.getFont().deriveFont(13.0f).deriveFont(Font.ITALIC).deriveFont(Font.BOLD));
            summaryPanel.add(label);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The total row, at index ingList.size(), uses the bold italic label on the gradient
            // panel.
            if (row == ingList.size()) {
                label.setText(value.toString());
                return summaryPanel;
            } else if (value instanceof JButton) {
                JButton b = (JButton) value;
                b.setOpaque(Main.NATIVE_MAC);
                b.setForeground(Color.WHITE);
                
                // The button background shows whether the row is linked to a food: one fixed
                // colour when it is, another when it is not.
                if (ingList.get(row).getFoodId() != null) {
                    b.setBackground(new Color(8,120,8));
                } else {
                    b.setBackground(new Color(255, 100, 100));
                }
                
                JPanel panel = new JPanel();
                panel.setOpaque(true);
                panel.setLayout(new BorderLayout());
                panel.add(b, BorderLayout.CENTER);
                if (Main.NATIVE_MAC) {
                    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                } else {
                    // Negative side insets let the button reach the cell edges when not using the
                    // native Mac look.
                    panel.setBorder(BorderFactory.createEmptyBorder(0, -1, 0, -1));
                }
                if (isSelected) {
                    panel.setBackground(selectionBackground);
                } else {
                    // Even rows use background and odd rows alternativeBackground, unless the row
                    // is selected.
                    if (row % 2 == 0) {
                        panel.setBackground(background);
                    } else {
                        panel.setBackground(alternativeBackground);
                    }
                }
                return panel;
            } else {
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
                
                // Column names are compared with translated headers, so the muted text colour
                // follows the current language; selected rows keep the selection foreground.
                if ((table.getColumnName(column).equals(lang.getString("Linked_ingredient")) || 
                    table.getColumnName(column).equals(lang.getString("Purchase_column"))) ||
                    table.getColumnName(column).equals(lang.getString("InMeal_column")) ||
                    table.getColumnName(column).equals(lang.getString("Processing_column"))) {
                    
                    if (!isSelected) {
                        setForeground(darkGrayColor);
                    }
                }
                setText(value.toString());
                return this;
            }
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

    /**
     * Shows ingList plus one extra total row; only the name and amount of real rows can be edited.
     */
    public class IngredientsTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            // Always at least one row, since the total row is shown even with no ingredients.
            return ingList.size() + 1;
        }

        @Override
        public String getColumnName(int col) {
            return lang.getString(columns[col]);
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            String ret = null;
            
            if (rowIndex == ingList.size()) {
                
                if (columns[columnIndex].equals("Ingredient_column")) {
                    ret = lang.getString("Total");
                } else if (columns[columnIndex].equals("Amount_column")) {
                    ret = "";
                } else if (columns[columnIndex].equals("Purchase_column")) {
                    ret = "";
                } else if (columns[columnIndex].equals("InMeal_column")) {
                    // The total is the sum of in-meal grams, or "-" as soon as one row lacks
                    // grams. For example 120.4 and 80.3 give "201 gr".
                    float sum = 0;
                    ret = null;
                    
                    for(Ingredient i : ingList) {
                        if (i.getAmountGr() == null) {
                            ret = "-";
                            break;
                        }
                        sum += i.getAmountGr();
                    }
                    if (ret == null) {
                        ret = String.format("%d", Math.round(sum)) + " " + lang.getString("gr");
                        // Asking for this cell also refreshes the servings field from the now
                        // complete gram total.
                        updateServings();
                    }
                } else if (columns[columnIndex].equals("Processing_column")) {
                    ret = "";
                } else if (columns[columnIndex].equals("Grocery_Item")) {
                    ret = "";
                }
            } else {
                Ingredient i = ingList.get(rowIndex);
                
                if (columns[columnIndex].equals("Ingredient_column")) {
                    
                    String keywords = null;
                    
                    // Linked rows use the ingredient's own keywords, or the grocery name when it
                    // has none; unlinked rows use their stored keywords.
                    if (i.getFoodId() != null) {
                        if (i.getKeywords() != null) {
                            keywords = i.getKeywords();
                        } else {
                            keywords = getKeywords(i.getFoodId());
                        }
                    } else if (keywordMap.containsKey(i)) {
                        keywords = keywordMap.get(i);
                    }

                    // The name is escaped for HTML and cut to the column width less 15 pixels
                    // before keywords are put in bold.
                    String ing = DataTools.cutLongString(DataTools.getSafeHTML(i.getName()), SearchIngredientsPanel.FONT_METRICS_BOLD, ingTable.getColumnModel().getColumn(columnIndex).getWidth() - 15);
                    String str = keywords != null ? getNameWithKeywords(ing, keywords) : ing;
                    ret = "<html>" + str + "</html>";
                } else if (columns[columnIndex].equals("Amount_column")) {

                    if (i.getAmount() == null) {
                        ret = "-";
                    } else {
                        
                        // The unit is translated through the key "<unit with underscores>_unit"
                        // when the bundle has one; otherwise the raw unit is shown.
                        String unitKey = i.getUnit().replaceAll(" ", "_") + "_unit";
                        String unit = lang.containsKey(unitKey) ? lang.getString(unitKey) : i.getUnit();
                        ret = RecipeTools.formatIngredientAmount(i.getAmount(), i.getUnit()) + " " + unit;
                    }
                } else if (columns[columnIndex].equals("Purchase_column")
                        || columns[columnIndex].equals("InMeal_column")) {

                    ret = "";
                    // Starting from "", an unlinked row or a row with no amount gets "link_first".
                    // Linked rows with grams then show grams, before refuse for the purchase
                    // column and after refuse for the in-meal column. A linked row without grams
                    // shows "no_match", which replaces "link_first" when the amount is also
                    // missing.
                    ret = i.getFoodId() == null || i.getAmount() == null ? lang.getString("link_first") : ret;
                    if (i.getAmountGr() != null && i.getFoodId() != null) {
                        if (columns[columnIndex].equals("Purchase_column")) {
                            ret = String.format("%d", Math.round(RecipeTools.getAmountBeforeRefuse(i))) + " " + lang.getString("gr");
                        } else {
                            ret = String.format("%d", Math.round(i.getAmountGr())) + " " + lang.getString("gr");
                        }
                    } else if (i.getFoodId() != null) {
                        ret = lang.getString("no_match");
                    }

                    // Both notices are drawn small, and in red unless the row is selected.
                    if (ret.equals(lang.getString("link_first")) || ret.equals(lang.getString("no_match"))) {
                        if (!ingTable.isRowSelected(rowIndex)) {
                            ret = "<html><font size=\"-2\" color=\"#" + redColorStr + "\">" + DataTools.getSafeHTML(ret) + "</font></html>";
                        } else {
                            ret = "<html><font size=\"-2\">" + DataTools.getSafeHTML(ret) + "</font></html>";
                        }
                    }
                } else if (columns[columnIndex].equals("Processing_column")) {
                    if (i.getFoodId() == null) {
                        ret = "-";
                    } else {
                        // The food's processing value is used as a bundle key for its translated
                        // text.
                        ret = lang.getString(model.getNutritionById(i.getFoodId()).getProcessing());
                    }
                } else if (columns[columnIndex].equals("Grocery_Item")) {
                    
                    String keywords = "";
                    String avgPrice = "";
                    
                    // Unlinked rows get an empty button label; the row's one button is updated and
                    // returned on each call.
                    if (i.getFoodId() != null) {
                        keywords = "<html><b>" + DataTools.getSafeHTML(DataTools.cutLongString(getKeywords(i.getFoodId()), SearchIngredientsPanel.FONT_METRICS_BOLD, ingTable.getColumnModel().getColumn(columnIndex).getWidth() - 15)) + "</b></html>";
                    }
                    
                    ingButtons.get(rowIndex).setText(keywords);
                    return ingButtons.get(rowIndex);
                }
            }

            return ret;
        }

        @Override
        public void setValueAt(Object o, int row, int col) {
            Ingredient i = ingList.get(row);
            String val = o.toString();
            
            if (col == ingIndex) {
                
                // A new name throws away the row's link, amount and grams, and updateIngredient
                // derives all three again from the new text.
                keywordMap.remove(i);
                i.setName(val);
                i.setAmount(null);
                i.setAmountGr(null);
                i.setFoodId(null);
                updateIngredient(i);
            } else if (col == amountIndex) {
                // Grams are cleared either way, so that updateIngredient works them out again from
                // the new amount. Clearing the amount cell clears the amount and unit too.
                // updateIngredient then sees a null amount and parses one again from the
                // ingredient name, so an empty cell can fill back in.
                i.setAmountGr(null);
                if (val == null || val.length() == 0) {
                    i.setAmount(null);
                    i.setUnit(null);
                } else {
                    String[] amountAndUnit = getAmountAndUnit(val);
                    i.setAmount(amountAndUnit[0]);
                    i.setUnit(amountAndUnit[1]);
                }
                updateIngredient(i);
            }
            // Servings the user did not type are blanked so they get recalculated from the new
            // grams.
            ingModel.fireTableRowsUpdated(row, row);
            if (!servesUpdated) {
                servTextField.setText("");
            }
            
            updateStatusLabel();
            updateServings();
            updateNutFactsPanel();

            ingChanged = true;
        }

        @Override
        public Class getColumnClass(int col) {
            Object o = getValueAt(0, col);
            return o.getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            
            if (row < ingList.size() && (col == amountIndex || col == ingIndex)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Text editor for the name, amount, purchase and in-meal columns; it shows raw values rather
     * than the HTML the cells display.
     */
    public class FieldsEditor extends DefaultCellEditor implements TableCellEditor {

        protected static final String EDIT = "edit";
        private JTextField textField = new JTextField();

        public FieldsEditor() {
            super(new JTextField());

            // The field given to the superclass replaces the one made by the initializer, so
            // listeners and styling go onto the field the editor really uses.
            textField = (JTextField) super.getComponent();
            textField.setFont(textField.getFont().deriveFont(textField.getFont().getSize() + 1.0f));
            textField.setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
            textField.setActionCommand(EDIT);
            textField.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Enter in the field ends the edit and hands the text to setValueAt.
                    if (EDIT.equals(evt.getActionCommand())) {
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
        public Component getTableCellEditorComponent(JTable ta, Object o, boolean isSelected, int row, int col) {
        
            // Columns not handled below keep whatever text the field held before.
            String str = textField.getText();
            if (ta == ingTable) {
                
                Ingredient i = ingList.get(row);
                
                if (col == ingIndex) {
                    str = i.getName();
                } else if (col == amountIndex) {
                    if (i.getAmount() == null) {
                        str = "";
                    } else {
                        String unitKey = i.getUnit().replaceAll(" ", "_") + "_unit";
                        String unit = lang.containsKey(unitKey) ? lang.getString(unitKey) : i.getUnit();
                        str = RecipeTools.formatIngredientAmount(i.getAmount(), i.getUnit()) + " " + unit;
                    }
                } else if (col == purchaseIndex) {
                    // Grams are shown with one decimal and a dot even in locales that format with
                    // a comma: 12.5 becomes " 12.5".
                    str = i.getAmountGr() == null ? "" : String.format("%5.1f", RecipeTools.getAmountBeforeRefuse(i)).replaceAll(",", ".");
                } else if (col == inMealIndex) {
                    str = i.getAmountGr() == null ? "" :  String.format("%5.1f", i.getAmountGr()).replaceAll(",", ".");
                }
            }
            textField.setText(str);
            return textField;
        }
    }

    /**
     * Each edit in either description area marks the text as changed, is added to the shared undo
     * history, and refreshes both buttons.
     */
    class UndoHandler implements UndoableEditListener {

        /**
         * Messaged when the Document has created an edit, the edit is added to
         * <code>undo</code>, an instance of UndoManager.
         */
        @Override
        public void undoableEditHappened(UndoableEditEvent e) {
            textChanged = true;
            undo.addEdit(e.getEdit());
            undoAction.update();
            redoAction.update();
        }
    }

    /**
     * Undoes the latest description edit; update enables the undo button and takes the
     * UndoManager's name for the step whenever a step is available.
     */
    class UndoAction extends AbstractAction {

        public UndoAction() {
            super("Undo");
            undoButton.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A failed undo is only printed, and both actions are updated afterwards anyway.
            try {
                undo.undo();
            } catch (CannotUndoException ex) {
                System.out.println("Unable to undo: " + ex);
            }
            update();
            redoAction.update();
        }

        protected void update() {
            if (undo.canUndo()) {
                undoButton.setEnabled(true);
                putValue(Action.NAME, undo.getUndoPresentationName());
            } else {
                undoButton.setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }

    /**
     * Mirror of UndoAction for the redo side of the shared UndoManager.
     */
    class RedoAction extends AbstractAction {

        public RedoAction() {
            super("Redo");
            redoButton.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                undo.redo();
            } catch (CannotRedoException ex) {
                System.err.println("Unable to redo: " + ex);
            }
            update();
            undoAction.update();
        }

        protected void update() {
            if (undo.canRedo()) {
                redoButton.setEnabled(true);
                putValue(Action.NAME, undo.getRedoPresentationName());
            } else {
                redoButton.setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }
    
    /**
     * Writes the form into updatedR rather than r, so the nutrition panel shows live values while
     * r keeps the loaded recipe.
     */
    private void updateNutFactsPanel() {
        updateRecipe(updatedR);
        nutritionsPanel.display(updatedR);
    }
    
    /**
     * The warning stays visible while there are no ingredients, while any row lacks grams or a
     * food link, or while servings is not a number.
     */
    private void updateStatusLabel() {
        
        if (ingList == null || ingList.isEmpty()) {
            statusLabel.setVisible(true);
            return;
        }
        boolean visible = false;
        for (Ingredient i : ingList) {
            if (i.getAmountGr() == null || i.getFoodId() == null) {
                visible = true;
                break;
            }
        }
        if (!visible) {
            Float f = null;
            try {
                f = Float.valueOf(servTextField.getText());
            } catch (Exception ex) {
            }
            if (f == null) {
                visible = true;
            }
        }
        
        if (visible) {
            statusLabel.setVisible(true);
        } else {
            statusLabel.setVisible(false);
        }
    }

    /**
     * Fills in calculated servings only when the field's text is not a number and the field lacks
     * focus, so a value being typed is never overwritten.
     */
    private void updateServings() {
        
        Float f = null;
        try {
            f = Float.valueOf(servTextField.getText());
        } catch (Exception ex) {
        }
        
        if (f == null && !servTextField.hasFocus()) {
            Float servings = calculateNumberOfServings(ingList);
            if (servings != null) {
                servTextField.setText(RecipeTools.formatCosts(servings));
                // A calculated value does not count as typed by the user.
                servesUpdated = false;
            }
        }
    }
    
    /**
     * Returns null as soon as any row lacks grams or a link. Otherwise total grams divided by
     * NutritionsTools.GRAMS_IN_SERVING are rounded, and a result of 0 becomes 1, so an empty list
     * gives 1.
     */
    private Float calculateNumberOfServings(List<Ingredient> ingList) {
        double sum = 0;
        for(Ingredient i : ingList) {
            if (i.getAmountGr() != null && i.getFoodId() != null) {
                sum += i.getAmountGr();
            } else {
                return null;
            }
        }
        
        float servings = Math.round((float)sum / NutritionsTools.GRAMS_IN_SERVING);
        if (servings == 0) {
            servings = 1.0f;
        }
        return servings;
    }
    
    /**
     * Only when the ingredient tab is opened with an empty table and a non-empty ingredients text:
     * parses rows from that text and takes servings from both description areas.
     */
    private void updateSelectedTab() {
        
        if (tabs.getSelectedComponent() == topIngPanel) {
            
            if (ingDescTextArea.getText().length() != 0 && ingList.isEmpty()) {
                
                ingList.addAll(RecipeTools.parseIngredientsText(ingDescTextArea.getText()));
                initIngredients(ingList);
                initIngButtons(ingList);
                ingModel.fireTableDataChanged();
                
                String serves = RecipeTools.getServes(ingDescTextArea.getText() + "\n" + instrDescTextArea.getText());
                if (serves == null) {
                    servTextField.setText("");
                } else {
                    servTextField.setText(serves);
                }

                updateStatusLabel();
                updateServings();
                updateNutFactsPanel();

                ingTable.grabFocus();
            }
        }
    }
    
    /**
     * Servings from r, or parsed from r's description when r has none; a parsed value is also
     * stored in r.
     */
    private void parseAndUpdateServings() {
        String serves = r.getServes();
        if (serves == null) {
            serves = RecipeTools.getServes(r.getDescriptionContent());
            r.setServes(serves);
        }
        if (serves == null) {
            servTextField.setText("");
        } else {
            servTextField.setText(serves);
        }
    }

    private void enableLinks(boolean b) {
        imageButton.setEnabled(b);
        linkButton.setEnabled(b);
    }
    
    private void updateNutritionPanel(boolean b) {
        nutritionsPanel.setVisible(b);
    }
    
    /**
     * Leaves a 19-pixel right margin and draws a round cross in it, which darkens while the mouse
     * is over the tag chip's cancel area.
     */
    static class CancelBorder extends EmptyBorder {
        
        private static final Color GRAY = new Color(0.7f, 0.7f, 0.7f);
        private static final Color DARK_GRAY = new Color(0.4f, 0.4f, 0.4f);
        
        private Color color = GRAY;
        
        CancelBorder() {
            super(2,2,2,19);
        }

        public void setNormalColor() {
            color = GRAY;
        }

        public void setMouseOverColor() {
            color = DARK_GRAY;
        }
        
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2 = (Graphics2D) g;        
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int oval = 13;
            int gap = 2;
            // For example x 0 and width 40 give centerX 40 - 6 - 4 = 30, so the 13-pixel circle
            // spans 24 to 37 and ends 3 pixels inside the edge.
            int centerX = x + width - oval / 2 - 2 * gap;
            int centerY = y + height / 2;
            
            g2.setColor(color);
            g2.fillOval(centerX - oval / 2, centerY - oval / 2, oval, oval);

            // The cross is two 4-pixel diagonals centred on the circle.
            int star = 4;
            int startX = centerX - star / 2;
            int startY = centerY - star / 2;

            g2.setColor(Color.WHITE);
            g2.drawLine(startX, startY, startX + star, startY + star);
            g2.drawLine(startX, startY + star, startX + star, startY);
        }
    }

}
