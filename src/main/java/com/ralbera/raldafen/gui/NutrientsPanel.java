/*
 * Shows computed nutrient amounts for a recipe, a single food, or a food paired with a flags food,
 * as name and value label rows inside titled group panels set out in one or two columns.
 * Construction creates every label pair first. It then maps each Nutrition constant to its value
 * label and unit, and builds per-group name lists, name-label maps and value-label maps, kept in
 * four parallel arrays indexed by group. updatePanels turns visible names into rows and records
 * counts in visibleCounts, which updateNutrientPanels then reads to split groups between columns,
 * so they must run in that order. display stores the source and calls refresh, which writes value
 * text and tooltips.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.NutritionsTools.Nutrition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows nutrition data of a recipe or food, grouped by nutrient type.
 */
@SuppressWarnings("serial")
public class NutrientsPanel extends JPanel implements RaldaFenPanel {

    public static final int DEFAULT_WIDTH = 600; // Target width of panel
    public static final int DEFAULT_HEIGHT = 1450; // Target height of panel
    /**
     * Preferred width in pixels of every nutrient name label. initNutritionsPanel pairs it with
     * ROW_HEIGHT, and a few name labels also get the same size as their minimum.
     */
    public static final int LABEL_WIDTH = 205; // Target width of name label
    /**
     * Preferred width of every value label. initComponents applies it to each label in
     * allLabelValues, giving 70 by 19 pixels per value.
     */
    public static final int VALUE_WIDTH = 70; // Target width of value field
    /**
     * Shared row height for name labels (205 x 19) and value labels (70 x 19), so each row of a
     * group grid is 19 pixels tall at preferred size.
     */
    public static final int ROW_HEIGHT = 19; // Target height for all row editors (panels and labels)
    public static final String TAB_SEP = "    ";
    /**
     * Text that refresh writes into every value label when no food data could be computed, for
     * example for a recipe whose serves or ingredients are null.
     */
    public final static String EMPTY_VALUE = "-";

    /**
     * Loaded in the field initializer, so it is ready before the constructor body runs
     * initComponents, which reads titles and nutrient names from it. updateLanguage replaces it.
     * Every nutrient name used as a map key below is also looked up here, so a missing key makes
     * getString throw MissingResourceException.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    /**
     * Stored by registerModel, which also takes the logger from it.
     */
    private Model model;
    private Controller controller;
    /**
     * Taken from the model in registerModel and null until that call.
     */
    private Logger logger;

    /**
     * Display source set by display, which sets at most one of r and food and clears the other
     * before calling refresh.
     */
    private Recipe r;
    private Food food;
    /**
     * Per-nutrient flag values that refresh hands to formatAmount next to each amount. Set only
     * together with food from a Food array, and used only when no recipe flags were computed.
     */
    private Food flags;
    /**
     * When true, updateNutrientPanels puts every group into the first column, never adds the
     * second column to the layout, and uses zero vertical insets around the columns.
     */
    private boolean compact = false;
    /**
     * When true, refresh formats each value with formatNutrients and ignores flags; otherwise
     * formatAmount gets each value together with its flag.
     */
    private boolean detailed = false;
    /**
     * Becomes true at the end of either constructor, once initComponents has built every label and
     * layout; package-private.
     */
    boolean initialized = false;

    // Groupings
    private JPanel titleProximatesPanel;
    /**
     * Each title*Panel wrapper is a BorderLayout panel with the group's bold title at NORTH and
     * the matching row grid at CENTER. updateNutrientPanels adds and removes these wrappers, never
     * the grids directly.
     */
    private JPanel titleMineralsPanel;
    private JPanel titleLipidsPanel;
    private JPanel titleVitaminsPanel;
    private JPanel titleAminoAcidsPanel;
    private JPanel titleCarbohydratesPanel;
    private JPanel titleSaturatedFatPanel;
    private JPanel titleMonounsaturatedFatPanel;
    private JPanel titlePolyunsaturatedFatPanel;
    private JPanel titleOtherPanel;
    /**
     * Holds the one or two column panels side by side. It sits at NORTH of this panel's
     * BorderLayout, so it keeps its preferred height instead of stretching to fill the panel.
     */
    private JPanel topNutrientsPanel;
    /**
     * First column. It receives every group in compact mode. Otherwise it receives groups until
     * the running row count passes the split point.
     */
    private JPanel nutrientsPanel1;
    /**
     * Second column, added to topNutrientsPanel only when compact is false and filled with the
     * groups placed after the split point.
     */
    private JPanel nutrientsPanel2;

    /**
     * Row grids, one per group, each a GridBagLayout that updatePanels clears and refills. A row
     * is a name label cell followed by a value label cell that ends the row.
     */
    private JPanel proximatesPanel;
    private JPanel mineralsPanel;
    private JPanel lipidsPanel;
    private JPanel vitaminsPanel;
    private JPanel aminoAcidsPanel;
    private JPanel carbohydratesPanel;
    private JPanel saturatedFatPanel;
    private JPanel monounsaturatedFatPanel;
    private JPanel polyunsaturatedFatPanel;
    private JPanel otherPanel;

    /**
     * Names to show. It holds both nutrient keys such as "calcium" and group keys such as
     * "minerals", and a null list shows every nutrient and every group. The constructors load it
     * from PropertiesBean, and an UPDATE_NUTRIENTS event replaces it.
     */
    private List<String> showNutrients;

    /**
     * Four parallel arrays built in initComponents, where index i means the same group in each: 0
     * proximates, 1 minerals, 2 lipids, 3 vitamins, 4 amino acids, 5 carbohydrates, 6 saturated, 7
     * monounsaturated, 8 polyunsaturated, 9 other. A new group has to go in at the same index in
     * all four. They are Object arrays, so every reader casts each element.
     */
    private Object allNames[];
    private Object allLabels[];
    private Object allValues[];
    private Object allPanels[];
    /**
     * Number of nutrient rows updatePanels added to each group grid, keyed by the grid panel
     * itself. Every updatePanels call recreates it with an entry for each of the ten grids, so
     * updateNutrientPanels can unbox get() without a null check.
     */
    private Map<JPanel, Integer> visibleCounts;

    /**
     * Every value label keyed by its Nutrition constant, whether or not its row is visible.
     * refresh iterates it to write text, so hidden labels receive values too and are up to date
     * when shown again.
     */
    private Map<Nutrition, JLabel> allLabelValues;
    /**
     * Unit text per Nutrition that refresh passes to the formatters. A constant without an entry
     * here would reach the formatter with a null unit.
     */
    private Map<Nutrition, String> allUnits;

    /**
     * Per-group triple: names map to bold name labels, the same names map to value labels, and the
     * list holds the names in display order. Each name also serves as a resource bundle key and
     * must match the spelling used in showNutrients.
     */
    private Map<String, JLabel> mineralLabels;
    private Map<String, JLabel> mineralValues;
    /**
     * Copied from the label map's key set, so it starts in HashMap order; updatePanels then sorts
     * it by localized name.
     */
    private List<String> minerals;

    /**
     * Lipid group: the fatty acid totals, cholesterol and the plant sterols.
     */
    private Map<String, JLabel> lipidLabels;
    private Map<String, JLabel> lipidValues;
    private List<String> lipids;

    /**
     * Vitamin group, which also holds vitaminE_added and vitaminB12_added.
     */
    private Map<String, JLabel> vitaminLabels;
    private Map<String, JLabel> vitaminValues;
    private List<String> vitamins;

    private Map<String, JLabel> aminoAcidLabels;
    private Map<String, JLabel> aminoAcidValues;
    private List<String> aminoAcids;

    /**
     * Carbohydrate type group; the sugars total and dietary fiber are proximates rows instead.
     */
    private Map<String, JLabel> carbohydrateLabels;
    private Map<String, JLabel> carbohydrateValues;
    private List<String> carbohydrates;

    /**
     * Fatty acid groups, split into saturated, monounsaturated and polyunsaturated by the names
     * put into each map in initComponents.
     */
    private Map<String, JLabel> saturatedFatLabels;
    private Map<String, JLabel> saturatedFatValues;
    private List<String> saturatedFats;

    private Map<String, JLabel> monounsaturatedFatLabels;
    private Map<String, JLabel> monounsaturatedFatValues;
    private List<String> monounsaturatedFats;

    private Map<String, JLabel> polyunsaturatedFatLabels;
    private Map<String, JLabel> polyunsaturatedFatValues;
    private List<String> polyunsaturatedFats;

    /**
     * Other group: alcohol, caffeine, theobromine and adjusted protein.
     */
    private Map<String, JLabel> otherLabels;
    private Map<String, JLabel> otherValues;
    private List<String> others;

    /**
     * LinkedHashMap keeps insertion order, and updatePanels never sorts this group, so proximates
     * rows appear in the order they are put in initComponents.
     */
    private Map<String, JLabel> proximatesLabels;
    private Map<String, JLabel> proximatesValues;
    private List<String> proximates;
    
    /**
     * Shared constraints for rows in the group grids; updatePanels changes only gridwidth between
     * adds. GridBagLayout stores a copy of the constraints on each add, so later changes do not
     * move rows already added.
     */
    private GridBagConstraints c;

    // Labels
    private JLabel titleProximates;
    /**
     * Group title labels. Their text comes from lang at construction, and updateLanguage resets
     * it.
     */
    private JLabel titleMinerals;
    private JLabel titleLipids;
    private JLabel titleVitamins;
    private JLabel titleAminoAcids;
    private JLabel titleCarbohydrates;
    private JLabel titleSaturatedFat;
    private JLabel titleMonounsaturatedFat;
    private JLabel titlePolyunsaturatedFat;
    private JLabel titleOther;

    /**
     * Name labels: bold, preferred 205 x 19. Their text is set from lang each time updatePanels
     * runs, and refresh gives each a tooltip with its name and current value.
     */
    private JLabel proteinLabel;
    private JLabel fat_totalLabel;
    private JLabel carbohydrateLabel;
    private JLabel ashLabel;
    private JLabel energyLabel;
    private JLabel starchLabel;
    private JLabel sucroseLabel;
    private JLabel glucose_dextroseLabel;
    private JLabel fructoseLabel;
    private JLabel lactoseLabel;
    private JLabel maltoseLabel;
    private JLabel alcohol_ethylLabel;
    private JLabel waterLabel;
    private JLabel adjusted_ProteinLabel;
    private JLabel caffeineLabel;
    private JLabel theobromineLabel;
    private JLabel energy_kjLabel;
    private JLabel sugarsLabel;
    private JLabel galactoseLabel;
    private JLabel fiber_total_dietaryLabel;
    private JLabel calciumLabel;
    private JLabel ironLabel;
    private JLabel magnesiumLabel;
    private JLabel phosphorusLabel;
    private JLabel potassiumLabel;
    private JLabel sodiumLabel;
    private JLabel zincLabel;
    private JLabel copperLabel;
    private JLabel fluorideLabel;
    private JLabel manganeseLabel;
    private JLabel seleniumLabel;
    private JLabel vitaminALabel;
    private JLabel retinolLabel;
    private JLabel vitaminA_RAELabel;
    private JLabel carotene_betaLabel;
    private JLabel carotene_alphaLabel;
    private JLabel vitaminELabel;
    private JLabel vitaminDLabel;
    private JLabel vitaminD2_ergocalciferolLabel;
    private JLabel vitaminD3_cholecalciferolLabel;
    private JLabel vitaminD_D2_D3Label;
    private JLabel cryptoxanthin_betaLabel;
    private JLabel lycopeneLabel;
    private JLabel lutein_zeaxanthinLabel;
    private JLabel tocopherol_betaLabel;
    private JLabel tocopherol_gammaLabel;
    private JLabel tocopherol_deltaLabel;
    private JLabel vitaminC_total_ascorbic_acidLabel;
    private JLabel thiaminLabel;
    private JLabel riboflavinLabel;
    private JLabel niacinLabel;
    private JLabel pantothenic_acidLabel;
    private JLabel vitaminB6Label;
    private JLabel folate_totalLabel;
    private JLabel vitaminB12Label;
    private JLabel choline_totalLabel;
    private JLabel menaquinone4Label;
    private JLabel dihydrophylloquinoneLabel;
    private JLabel vitaminK_phylloquinoneLabel;
    private JLabel folic_acidLabel;
    private JLabel folate_foodLabel;
    private JLabel folate_DFELabel;
    private JLabel betaineLabel;
    private JLabel tryptophanLabel;
    private JLabel threonineLabel;
    private JLabel isoleucineLabel;
    private JLabel leucineLabel;
    private JLabel lysineLabel;
    private JLabel methionineLabel;
    private JLabel cystineLabel;
    private JLabel phenylalanineLabel;
    private JLabel tyrosineLabel;
    private JLabel valineLabel;
    private JLabel arginineLabel;
    private JLabel histidineLabel;
    private JLabel alanineLabel;
    private JLabel aspartic_acidLabel;
    private JLabel glutamic_acidLabel;
    private JLabel glycineLabel;
    private JLabel prolineLabel;
    private JLabel serineLabel;
    private JLabel hydroxyprolineLabel;
    private JLabel vitaminE_addedLabel;
    private JLabel vitaminB12_addedLabel;
    private JLabel cholesterolLabel;
    private JLabel fatty_acids_total_transLabel;
    private JLabel fatty_acids_total_saturatedLabel;
    private JLabel f4d0Label;
    private JLabel f6d0Label;
    private JLabel f8d0Label;
    private JLabel f10d0Label;
    private JLabel f12d0Label;
    private JLabel f14d0Label;
    private JLabel f16d0Label;
    private JLabel f18d0Label;
    private JLabel f20d0Label;
    private JLabel f18d1Label;
    private JLabel f18d2Label;
    private JLabel f18d3Label;
    private JLabel f20d4Label;
    private JLabel f22d6Label;
    private JLabel f22d0Label;
    private JLabel f14d1Label;
    private JLabel f16d1Label;
    private JLabel f18d4Label;
    private JLabel f20d1Label;
    private JLabel f20d5Label;
    private JLabel f22d1Label;
    private JLabel f22d5Label;
    private JLabel phytosterolsLabel;
    private JLabel stigmasterolLabel;
    private JLabel campesterolLabel;
    private JLabel beta_sitosterolLabel;
    private JLabel fatty_acids_total_monounsaturatedLabel;
    private JLabel fatty_acids_total_polyunsaturatedLabel;
    private JLabel f15d0Label;
    private JLabel f17d0Label;
    private JLabel f24d0Label;
    private JLabel f16d1tLabel;
    private JLabel f18d1tLabel;
    private JLabel _22d1tLabel;
    private JLabel _18d2tLabel;
    private JLabel _18d2iLabel;
    private JLabel f18d2ttLabel;
    private JLabel f18d2claLabel;
    private JLabel f24d1cLabel;
    private JLabel f20d2cn6Label;
    private JLabel f16d1cLabel;
    private JLabel f18d1cLabel;
    private JLabel f18d2cn6Label;
    private JLabel _22d1cLabel;
    private JLabel f18d3cn6Label;
    private JLabel f17d1Label;
    private JLabel f20d3Label;
    private JLabel fatty_acids_total_trans_monoenoicLabel;
    private JLabel fatty_acids_total_trans_polyenoicLabel;
    private JLabel f13d0Label;
    private JLabel f15d1Label;
    private JLabel f18d3cn3Label;
    private JLabel f20d3n3Label;
    private JLabel f20d3n6Label;
    private JLabel f20d4n6Label;
    private JLabel _18d3iLabel;
    private JLabel f21d5Label;
    private JLabel f22d4Label;
    private JLabel f18d1tn7Label;

    // Values
    private JLabel protein;
    /**
     * Value labels: plain font, preferred 70 x 19 set in initComponents. refresh writes the
     * formatted amount or EMPTY_VALUE into them.
     */
    private JLabel fat_total;
    private JLabel carbohydrate;
    private JLabel ash;
    private JLabel energy;
    private JLabel starch;
    private JLabel sucrose;
    private JLabel glucose_dextrose;
    private JLabel fructose;
    private JLabel lactose;
    private JLabel maltose;
    private JLabel alcohol_ethyl;
    private JLabel water;
    private JLabel adjusted_Protein;
    private JLabel caffeine;
    private JLabel theobromine;
    private JLabel energy_kj;
    private JLabel sugars;
    private JLabel galactose;
    private JLabel fiber_total_dietary;
    private JLabel calcium;
    private JLabel iron;
    private JLabel magnesium;
    private JLabel phosphorus;
    private JLabel potassium;
    private JLabel sodium;
    private JLabel zinc;
    private JLabel copper;
    private JLabel fluoride;
    private JLabel manganese;
    private JLabel selenium;
    private JLabel vitaminA;
    private JLabel retinol;
    private JLabel vitaminA_RAE;
    private JLabel carotene_beta;
    private JLabel carotene_alpha;
    private JLabel vitaminE;
    private JLabel vitaminD;
    private JLabel vitaminD2_ergocalciferol;
    private JLabel vitaminD3_cholecalciferol;
    private JLabel vitaminD_D2_D3;
    private JLabel cryptoxanthin_beta;
    private JLabel lycopene;
    private JLabel lutein_zeaxanthin;
    private JLabel tocopherol_beta;
    private JLabel tocopherol_gamma;
    private JLabel tocopherol_delta;
    private JLabel vitaminC_total_ascorbic_acid;
    private JLabel thiamin;
    private JLabel riboflavin;
    private JLabel niacin;
    private JLabel pantothenic_acid;
    private JLabel vitaminB6;
    private JLabel folate_total;
    private JLabel vitaminB12;
    private JLabel choline_total;
    private JLabel menaquinone4;
    private JLabel dihydrophylloquinone;
    private JLabel vitaminK_phylloquinone;
    private JLabel folic_acid;
    private JLabel folate_food;
    private JLabel folate_DFE;
    private JLabel betaine;
    private JLabel tryptophan;
    private JLabel threonine;
    private JLabel isoleucine;
    private JLabel leucine;
    private JLabel lysine;
    private JLabel methionine;
    private JLabel cystine;
    private JLabel phenylalanine;
    private JLabel tyrosine;
    private JLabel valine;
    private JLabel arginine;
    private JLabel histidine;
    private JLabel alanine;
    private JLabel aspartic_acid;
    private JLabel glutamic_acid;
    private JLabel glycine;
    private JLabel proline;
    private JLabel serine;
    private JLabel hydroxyproline;
    private JLabel vitaminE_added;
    private JLabel vitaminB12_added;
    private JLabel cholesterol;
    private JLabel fatty_acids_total_trans;
    private JLabel fatty_acids_total_saturated;
    private JLabel f4d0;
    private JLabel f6d0;
    private JLabel f8d0;
    private JLabel f10d0;
    private JLabel f12d0;
    private JLabel f14d0;
    private JLabel f16d0;
    private JLabel f18d0;
    private JLabel f20d0;
    private JLabel f18d1;
    private JLabel f18d2;
    private JLabel f18d3;
    private JLabel f20d4;
    private JLabel f22d6;
    private JLabel f22d0;
    private JLabel f14d1;
    private JLabel f16d1;
    private JLabel f18d4;
    private JLabel f20d1;
    private JLabel f20d5;
    private JLabel f22d1;
    private JLabel f22d5;
    private JLabel phytosterols;
    private JLabel stigmasterol;
    private JLabel campesterol;
    private JLabel beta_sitosterol;
    private JLabel fatty_acids_total_monounsaturated;
    private JLabel fatty_acids_total_polyunsaturated;
    private JLabel f15d0;
    private JLabel f17d0;
    private JLabel f24d0;
    private JLabel f16d1t;
    private JLabel f18d1t;
    private JLabel _22d1t;
    private JLabel _18d2t;
    private JLabel _18d2i;
    private JLabel f18d2tt;
    private JLabel f18d2cla;
    private JLabel f24d1c;
    private JLabel f20d2cn6;
    private JLabel f16d1c;
    private JLabel f18d1c;
    private JLabel f18d2cn6;
    private JLabel _22d1c;
    private JLabel f18d3cn6;
    private JLabel f17d1;
    private JLabel f20d3;
    private JLabel fatty_acids_total_trans_monoenoic;
    private JLabel fatty_acids_total_trans_polyenoic;
    private JLabel f13d0;
    private JLabel f15d1;
    private JLabel f18d3cn3;
    private JLabel f20d3n3;
    private JLabel f20d3n6;
    private JLabel f20d4n6;
    private JLabel _18d3i;
    private JLabel f21d5;
    private JLabel f22d4;
    private JLabel f18d1tn7;

    /**
     * Default constructor: neither compact nor detailed. showNutrients must be loaded before
     * initComponents, because the updatePanels and updateNutrientPanels calls at its end read it.
     */
    public NutrientsPanel() {
        super();
        compact = false;
        detailed = false;
        // Null here would mean every row and group is shown.
        showNutrients = PropertiesBean.getNutrientsFromProperties();
        initComponents();        
        initialized = true;
    }

    /**
     * Same build sequence as the default constructor with caller-chosen flags. compact is read
     * while initComponents places the columns, so it is assigned before that call.
     */
    public NutrientsPanel(boolean compact, boolean detailed) {
        super();
        this.compact = compact;
        this.detailed = detailed;
        showNutrients = PropertiesBean.getNutrientsFromProperties();
        initComponents();
        initialized = true;
    }

    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void registerModel(Model model) {
        // model must not be null, since its logger is fetched immediately.
        this.model = model;
        this.logger = model.getLogger();
    }

    @Override
    public void display(Object objToDisplay) {
        // Null clears all three sources before refresh. With r and food both null, refresh returns
        // at its first check.
        if (objToDisplay == null) {
            r = null;
            food = null;
            flags = null;
            refresh();
        } else if (objToDisplay instanceof Recipe) {
            r = (Recipe) objToDisplay;
            food = null;
            flags = null;
            refresh();
        } else if (objToDisplay instanceof Food) {
            r = null;
            food = (Food) objToDisplay;
            flags = null;
            refresh();
        } else if (objToDisplay instanceof Food[]) {
            r = null;
            food = ((Food[]) objToDisplay)[0];
            flags = ((Food[]) objToDisplay)[1];
            refresh();
        } else if (objToDisplay instanceof RaldaFenEvent) {
            RaldaFenEvent event = (RaldaFenEvent) objToDisplay;
            switch (event.getEvent()) {
                case UPDATE_NUTRIENTS:
                    // Unchecked cast: the event object becomes the new showNutrients list, and
                    // null shows everything.
                    showNutrients = (List) event.getObject();
                    updatePanels();
                    // Must follow updatePanels, which rebuilds the visibleCounts this call reads.
                    updateNutrientPanels();
                    break;
                default:
                    ;
            }
        }
    }

    /**
     * Updates panel with given recipe
     */
    @Override
    public void refresh() {
        // Nothing to show: labels and tooltips keep whatever text they had.
        if (r == null && food == null) {
            return;
        }

        // foodToDisplay holds the amounts to show and flagsToDisplay the per-nutrient flags. flag
        // starts at 0 and is only overwritten when flags exist, so without flags every nutrient is
        // formatted with 0.
        Food foodToDisplay = null;
        Food flagsToDisplay = null;
        float flag = 0;

        // A recipe needs both serves and ingredients. Otherwise neither branch yields a food,
        // because display cleared food when it stored the recipe, and every label shows
        // EMPTY_VALUE.
        if (r != null && r.getServes() != null && r.getIngredients() != null) {
            // serves is a String parsed as a float, so a non-numeric value throws
            // NumberFormatException here. The amount-per property defaults to 1 when unset and
            // goes to calculateNutrients along with serves and the ingredient list.
            foodToDisplay = NutritionsTools.calculateNutrients(Float.parseFloat(r.getServes()), r.getIngredients(), PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1));
            // Recipe flags are derived from the same ingredient list as the amounts.
            flagsToDisplay = NutritionsTools.calculateNutrientFlags(r.getIngredients());
        } else if (food != null) {
            foodToDisplay = food;
        }
        // Recipe flags take precedence; flags stored from a Food array are used only when no
        // recipe flags were computed.
        if (flagsToDisplay == null && flags != null) {
            flagsToDisplay = flags;
        }

        // Each value label gets its nutrient's value read from the food through getFoodValue,
        // formatted with the unit from allUnits.
        if (foodToDisplay != null) {
            for (Nutrition nutrient : allLabelValues.keySet()) {
                // flag is not reset per nutrient; when flagsToDisplay is null, it stays 0 for the
                // whole loop.
                if (flagsToDisplay != null) {
                    flag = NutritionsTools.getFoodValue(flagsToDisplay, nutrient);
                }
                // Detailed mode formats the value alone, without the flag.
                if (detailed) {
                    allLabelValues.get(nutrient).setText(NutritionsTools.formatNutrients(NutritionsTools.getFoodValue(foodToDisplay, nutrient), allUnits.get(nutrient)));
                } else {
                    // formatAmount receives the value, its flag and the unit. For a single food,
                    // or a recipe whose flags are null, the flag is 0.
                    allLabelValues.get(nutrient).setText(NutritionsTools.formatAmount(NutritionsTools.getFoodValue(foodToDisplay, nutrient), flag, allUnits.get(nutrient)));
                }
            }
        } else {
            // No computable food: every value label, visible or not, gets EMPTY_VALUE.
            for (Nutrition nutrient : allLabelValues.keySet()) {
                allLabelValues.get(nutrient).setText(EMPTY_VALUE);
            }
        }

        // Tooltips with name and value of each nutrient
        for (int i = 0; i < allNames.length; i++) {
            // Walks the parallel arrays group by group. Names come from each group list, so every
            // name label gets a tooltip even when its row is hidden. The tooltip is the localized
            // name, a colon and the value label's text, which is the dash when nothing was
            // computed. It runs after the values are written so it picks up the new text.
            List nutrientsNames = (List) allNames[i];
            Map nutrientsLabels = (Map) allLabels[i];
            Map nutrientsValues = (Map) allValues[i];
            // Raw casts: the name list holds Strings and both maps hold JLabels. A name missing
            // from either map makes the tooltip statement throw NullPointerException.
            for (String name : (List<String>) nutrientsNames) {
                ((JLabel) nutrientsLabels.get(name)).setToolTipText(lang.getString(name) + ": " + ((JLabel) nutrientsValues.get(name)).getText());
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralbera.raldafen.gui.RaldaFenPanel#updateLanguage(java.util.ResourceBundle)
     */
    @Override
    public void updateLanguage(ResourceBundle language) {
        // The bundle is swapped first, because the titles, row names and tooltips below all read
        // from lang.
        lang = language;

        // Pannels titles
        titleProximates.setText(lang.getString("proximates"));
        // Title keys match those used in initNutritionsPanel and the group keys that
        // updateNutrientPanels looks for in showNutrients.
        titleMinerals.setText(lang.getString("minerals"));
        titleLipids.setText(lang.getString("lipids"));
        titleVitamins.setText(lang.getString("vitamins"));
        titleAminoAcids.setText(lang.getString("amino_acids"));
        titleCarbohydrates.setText(lang.getString("carbohydrates_type"));
        titleSaturatedFat.setText(lang.getString("saturated_fat_type"));
        titleMonounsaturatedFat.setText(lang.getString("monounsaturated_fat"));
        titlePolyunsaturatedFat.setText(lang.getString("polyunsaturated_fat"));
        titleOther.setText(lang.getString("other"));

        // Re-sorts each group by the names in the new language and resets the name label text. Row
        // visibility does not depend on language, so the column split needs no recomputation.
        updatePanels();
        
        // Rewrites the tooltips, which embed the localized name.
        refresh();
    }

    /**
     * No layout state to reset, store or restore, and no color or version handling, so these
     * interface hooks have empty bodies.
     */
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
    }

    @Override
    public void updateToFullOrFreeVersion(boolean full) {
    }

    @Override
    public void setBackground(Color color) {
        // The JPanel constructor can call setBackground before initNutritionsPanel has created
        // these panels, and the null check avoids a NullPointerException then. super.setBackground
        // is not called, so only the inner panels listed here change color.
        if (topNutrientsPanel != null) {
            topNutrientsPanel.setBackground(color);
            nutrientsPanel1.setBackground(color);
            nutrientsPanel2.setBackground(color);
            proximatesPanel.setBackground(color);
            mineralsPanel.setBackground(color);
            lipidsPanel.setBackground(color);
            vitaminsPanel.setBackground(color);
            aminoAcidsPanel.setBackground(color);
            carbohydratesPanel.setBackground(color);
            saturatedFatPanel.setBackground(color);
            monounsaturatedFatPanel.setBackground(color);
            polyunsaturatedFatPanel.setBackground(color);
            otherPanel.setBackground(color);
        }
    }

    /**
     * Initialize panel.
     */
    private void initComponents() {
        // Must run first: the map entries below capture the label references created there and
        // would store null for every label if it ran later.
        initNutritionsPanel();

        // All labels with data
        allLabelValues = new EnumMap<Nutrition, JLabel>(Nutrition.class);

        // Macro nutrients
        allLabelValues.put(Nutrition.PROTEIN, protein);
        allLabelValues.put(Nutrition.FAT_TOTAL, fat_total);
        allLabelValues.put(Nutrition.CARBOHYDRATE, carbohydrate);
        allLabelValues.put(Nutrition.ASH, ash);
        allLabelValues.put(Nutrition.ENERGY, energy);
        // Carbohydrates
        allLabelValues.put(Nutrition.STARCH, starch);
        allLabelValues.put(Nutrition.SUCROSE, sucrose);
        allLabelValues.put(Nutrition.GLUCOSE_DEXTROSE, glucose_dextrose);
        allLabelValues.put(Nutrition.FRUCTOSE, fructose);
        allLabelValues.put(Nutrition.LACTOSE, lactose);
        allLabelValues.put(Nutrition.MALTOSE, maltose);

        // Other
        allLabelValues.put(Nutrition.ALCOHOL_ETHYL, alcohol_ethyl);
        // These entries end up in different display groups: water and energy_kj in proximates, the
        // others in the other group. Display grouping comes from the name maps further down, not
        // from these headings.
        allLabelValues.put(Nutrition.WATER, water);
        allLabelValues.put(Nutrition.ADJUSTED_PROTEIN, adjusted_Protein);
        allLabelValues.put(Nutrition.CAFFEINE, caffeine);
        allLabelValues.put(Nutrition.THEOBROMINE, theobromine);
        allLabelValues.put(Nutrition.ENERGY_KJ, energy_kj);
        // Subcomponents
        allLabelValues.put(Nutrition.SUGARS, sugars);
        // sugars and fiber are proximates rows and galactose a carbohydrate row, as decided by the
        // name maps.
        allLabelValues.put(Nutrition.GALACTOSE, galactose);
        allLabelValues.put(Nutrition.FIBER_TOTAL_DIETARY, fiber_total_dietary);

        // Minerals
        allLabelValues.put(Nutrition.CALCIUM, calcium);
        allLabelValues.put(Nutrition.IRON, iron);
        allLabelValues.put(Nutrition.MAGNESIUM, magnesium);
        allLabelValues.put(Nutrition.PHOSPHORUS, phosphorus);
        allLabelValues.put(Nutrition.POTASSIUM, potassium);
        allLabelValues.put(Nutrition.SODIUM, sodium);
        allLabelValues.put(Nutrition.ZINC, zinc);
        allLabelValues.put(Nutrition.COPPER, copper);
        allLabelValues.put(Nutrition.FLUORIDE, fluoride);
        allLabelValues.put(Nutrition.MANGANESE, manganese);
        allLabelValues.put(Nutrition.SELENIUM, selenium);

        // Vitamins
        allLabelValues.put(Nutrition.VITAMINA, vitaminA);
        allLabelValues.put(Nutrition.RETINOL, retinol);
        allLabelValues.put(Nutrition.VITAMINA_RAE, vitaminA_RAE);
        allLabelValues.put(Nutrition.CAROTENE_BETA, carotene_beta);
        allLabelValues.put(Nutrition.CAROTENE_ALPHA, carotene_alpha);
        allLabelValues.put(Nutrition.VITAMINE, vitaminE);
        allLabelValues.put(Nutrition.VITAMIND, vitaminD);
        // Subcomponents
        allLabelValues.put(Nutrition.VITAMIND2_ERGOCALCIFEROL, vitaminD2_ergocalciferol);
        allLabelValues.put(Nutrition.VITAMIND3_CHOLECALCIFEROL, vitaminD3_cholecalciferol);
        allLabelValues.put(Nutrition.VITAMIND_D2_D3, vitaminD_D2_D3);
        allLabelValues.put(Nutrition.CRYPTOXANTHIN_BETA, cryptoxanthin_beta);
        allLabelValues.put(Nutrition.LYCOPENE, lycopene);
        allLabelValues.put(Nutrition.LUTEIN_ZEAXANTHIN, lutein_zeaxanthin);
        allLabelValues.put(Nutrition.TOCOPHEROL_BETA, tocopherol_beta);
        allLabelValues.put(Nutrition.TOCOPHEROL_GAMMA, tocopherol_gamma);
        allLabelValues.put(Nutrition.TOCOPHEROL_DELTA, tocopherol_delta);
        allLabelValues.put(Nutrition.VITAMINC_TOTAL_ASCORBIC_ACID, vitaminC_total_ascorbic_acid);
        allLabelValues.put(Nutrition.THIAMIN, thiamin);
        allLabelValues.put(Nutrition.RIBOFLAVIN, riboflavin);
        allLabelValues.put(Nutrition.NIACIN, niacin);
        allLabelValues.put(Nutrition.PANTOTHENIC_ACID, pantothenic_acid);
        allLabelValues.put(Nutrition.VITAMINB6, vitaminB6);
        allLabelValues.put(Nutrition.FOLATE_TOTAL, folate_total);
        allLabelValues.put(Nutrition.VITAMINB12, vitaminB12);
        allLabelValues.put(Nutrition.CHOLINE_TOTAL, choline_total);
        allLabelValues.put(Nutrition.MENAQUINONE4, menaquinone4);
        allLabelValues.put(Nutrition.DIHYDROPHYLLOQUINONE, dihydrophylloquinone);
        allLabelValues.put(Nutrition.VITAMINK_PHYLLOQUINONE, vitaminK_phylloquinone);
        // Subcomponents
        allLabelValues.put(Nutrition.FOLIC_ACID, folic_acid);
        allLabelValues.put(Nutrition.FOLATE_FOOD, folate_food);
        allLabelValues.put(Nutrition.FOLATE_DFE, folate_DFE);
        allLabelValues.put(Nutrition.BETAINE, betaine);

        // Aminoacids
        allLabelValues.put(Nutrition.TRYPTOPHAN, tryptophan);
        allLabelValues.put(Nutrition.THREONINE, threonine);
        allLabelValues.put(Nutrition.ISOLEUCINE, isoleucine);
        allLabelValues.put(Nutrition.LEUCINE, leucine);
        allLabelValues.put(Nutrition.LYSINE, lysine);
        allLabelValues.put(Nutrition.METHIONINE, methionine);
        allLabelValues.put(Nutrition.CYSTINE, cystine);
        allLabelValues.put(Nutrition.PHENYLALANINE, phenylalanine);
        allLabelValues.put(Nutrition.TYROSINE, tyrosine);
        allLabelValues.put(Nutrition.VALINE, valine);
        allLabelValues.put(Nutrition.ARGININE, arginine);
        allLabelValues.put(Nutrition.HISTIDINE, histidine);
        allLabelValues.put(Nutrition.ALANINE, alanine);
        allLabelValues.put(Nutrition.ASPARTIC_ACID, aspartic_acid);
        allLabelValues.put(Nutrition.GLUTAMIC_ACID, glutamic_acid);
        allLabelValues.put(Nutrition.GLYCINE, glycine);
        allLabelValues.put(Nutrition.PROLINE, proline);
        allLabelValues.put(Nutrition.SERINE, serine);
        allLabelValues.put(Nutrition.HYDROXYPROLINE, hydroxyproline);

        // Lipids
        allLabelValues.put(Nutrition.VITAMINE_ADDED, vitaminE_added);
        // This heading only groups entries here: vitaminE_added and vitaminB12_added are shown in
        // the vitamins group, and cholesterol and the fatty acid totals in the lipids group.
        allLabelValues.put(Nutrition.VITAMINB12_ADDED, vitaminB12_added);
        allLabelValues.put(Nutrition.CHOLESTEROL, cholesterol);
        allLabelValues.put(Nutrition.FATTY_ACIDS_TOTAL_TRANS, fatty_acids_total_trans);
        allLabelValues.put(Nutrition.FATTY_ACIDS_TOTAL_SATURATED, fatty_acids_total_saturated);

        // Fat Acids
        allLabelValues.put(Nutrition.F4D0, f4d0);
        // The fatty acid entries under this and the later fatty acid headings are split by the
        // name maps into the saturated, monounsaturated and polyunsaturated groups.
        allLabelValues.put(Nutrition.F6D0, f6d0);
        allLabelValues.put(Nutrition.F8D0, f8d0);
        allLabelValues.put(Nutrition.F10D0, f10d0);
        allLabelValues.put(Nutrition.F12D0, f12d0);
        allLabelValues.put(Nutrition.F14D0, f14d0);
        allLabelValues.put(Nutrition.F16D0, f16d0);
        allLabelValues.put(Nutrition.F18D0, f18d0);
        allLabelValues.put(Nutrition.F20D0, f20d0);
        allLabelValues.put(Nutrition.F18D1, f18d1);
        allLabelValues.put(Nutrition.F18D2, f18d2);
        allLabelValues.put(Nutrition.F18D3, f18d3);
        allLabelValues.put(Nutrition.F20D4, f20d4);
        allLabelValues.put(Nutrition.F22D6, f22d6);
        allLabelValues.put(Nutrition.F22D0, f22d0);
        allLabelValues.put(Nutrition.F14D1, f14d1);
        allLabelValues.put(Nutrition.F16D1, f16d1);
        allLabelValues.put(Nutrition.F18D4, f18d4);
        allLabelValues.put(Nutrition.F20D1, f20d1);
        allLabelValues.put(Nutrition.F20D5, f20d5);
        allLabelValues.put(Nutrition.F22D1, f22d1);
        allLabelValues.put(Nutrition.F22D5, f22d5);

        // Plant sterols
        allLabelValues.put(Nutrition.PHYTOSTEROLS, phytosterols);
        // Sterols are shown in the lipids group.
        allLabelValues.put(Nutrition.STIGMASTEROL, stigmasterol);
        allLabelValues.put(Nutrition.CAMPESTEROL, campesterol);
        allLabelValues.put(Nutrition.BETA_SITOSTEROL, beta_sitosterol);

        // Totals Fatty Acids
        allLabelValues.put(Nutrition.FATTY_ACIDS_TOTAL_MONOUNSATURATED, fatty_acids_total_monounsaturated);
        // Monounsaturated and polyunsaturated totals are shown in the lipids group, not in the
        // fatty acid groups.
        allLabelValues.put(Nutrition.FATTY_ACIDS_TOTAL_POLYUNSATURATED, fatty_acids_total_polyunsaturated);

        // Fat Acids 2
        allLabelValues.put(Nutrition.F15D0, f15d0);
        allLabelValues.put(Nutrition.F17D0, f17d0);
        allLabelValues.put(Nutrition.F24D0, f24d0);
        allLabelValues.put(Nutrition.F16D1T, f16d1t);
        allLabelValues.put(Nutrition.F18D1T, f18d1t);
        allLabelValues.put(Nutrition._22D1T, _22d1t);
        allLabelValues.put(Nutrition._18D2T, _18d2t);
        allLabelValues.put(Nutrition._18D2I, _18d2i);
        allLabelValues.put(Nutrition.F18D2TT, f18d2tt);
        allLabelValues.put(Nutrition.F18D2CLA, f18d2cla);
        allLabelValues.put(Nutrition.F24D1C, f24d1c);
        allLabelValues.put(Nutrition.F20D2CN6, f20d2cn6);
        allLabelValues.put(Nutrition.F16D1C, f16d1c);
        allLabelValues.put(Nutrition.F18D1C, f18d1c);
        allLabelValues.put(Nutrition.F18D2CN6, f18d2cn6);
        allLabelValues.put(Nutrition._22D1C, _22d1c);
        allLabelValues.put(Nutrition.F18D3CN6, f18d3cn6);
        allLabelValues.put(Nutrition.F17D1, f17d1);
        allLabelValues.put(Nutrition.F20D3, f20d3);

        // Totals Fatty Acids 2
        allLabelValues.put(Nutrition.FATTY_ACIDS_TOTAL_TRANS_MONOENOIC, fatty_acids_total_trans_monoenoic);
        // Trans totals are also shown in the lipids group.
        allLabelValues.put(Nutrition.FATTY_ACIDS_TOTAL_TRANS_POLYENOIC, fatty_acids_total_trans_polyenoic);

        // Fat Acids 3
        allLabelValues.put(Nutrition.F13D0, f13d0);
        allLabelValues.put(Nutrition.F15D1, f15d1);
        allLabelValues.put(Nutrition.F18D3CN3, f18d3cn3);
        allLabelValues.put(Nutrition.F20D3N3, f20d3n3);
        allLabelValues.put(Nutrition.F20D3N6, f20d3n6);
        allLabelValues.put(Nutrition.F20D4N6, f20d4n6);
        allLabelValues.put(Nutrition._18D3I, _18d3i);
        allLabelValues.put(Nutrition.F21D5, f21d5);
        allLabelValues.put(Nutrition.F22D4, f22d4);
        allLabelValues.put(Nutrition.F18D1TN7, f18d1tn7);

        // All units
        allUnits = new EnumMap<Nutrition, String>(Nutrition.class);
        // Unit strings are passed unchanged to the NutritionsTools formatters, keyed by the same
        // constants as allLabelValues.
        allUnits.put(Nutrition.PROTEIN, "gr");
        allUnits.put(Nutrition.FAT_TOTAL, "gr");
        allUnits.put(Nutrition.CARBOHYDRATE, "gr");
        allUnits.put(Nutrition.ASH, "gr");
        // Energy appears twice, as ENERGY in "kcal" and as ENERGY_KJ in "kj", and each is its own
        // proximates row.
        allUnits.put(Nutrition.ENERGY, "kcal");
        allUnits.put(Nutrition.STARCH, "gr");
        allUnits.put(Nutrition.SUCROSE, "gr");
        allUnits.put(Nutrition.GLUCOSE_DEXTROSE, "gr");
        allUnits.put(Nutrition.FRUCTOSE, "gr");
        allUnits.put(Nutrition.LACTOSE, "gr");
        allUnits.put(Nutrition.MALTOSE, "gr");

        // Other
        allUnits.put(Nutrition.ALCOHOL_ETHYL, "gr");
        allUnits.put(Nutrition.WATER, "gr");
        allUnits.put(Nutrition.ADJUSTED_PROTEIN, "gr");
        // Caffeine and theobromine use "mg", while the other entries in this block use "gr".
        allUnits.put(Nutrition.CAFFEINE, "mg");
        allUnits.put(Nutrition.THEOBROMINE, "mg");
        allUnits.put(Nutrition.ENERGY_KJ, "kj");
        // Subcomponents
        allUnits.put(Nutrition.SUGARS, "gr");
        allUnits.put(Nutrition.GALACTOSE, "gr");
        // Subcomponents
        allUnits.put(Nutrition.FIBER_TOTAL_DIETARY, "gr");

        // Minerals
        allUnits.put(Nutrition.CALCIUM, "mg");
        allUnits.put(Nutrition.IRON, "mg");
        allUnits.put(Nutrition.MAGNESIUM, "mg");
        allUnits.put(Nutrition.PHOSPHORUS, "mg");
        allUnits.put(Nutrition.POTASSIUM, "mg");
        allUnits.put(Nutrition.SODIUM, "mg");
        allUnits.put(Nutrition.ZINC, "mg");
        allUnits.put(Nutrition.COPPER, "mg");
        // Fluoride and selenium use the "mug" unit string, while the other minerals use "mg".
        allUnits.put(Nutrition.FLUORIDE, "mug");
        allUnits.put(Nutrition.MANGANESE, "mg");
        allUnits.put(Nutrition.SELENIUM, "mug");

        // Vitamins
        allUnits.put(Nutrition.VITAMINA, "IU");
        // VITAMINA and VITAMIND are given in "IU", while their component forms use "mug" or, for
        // VITAMINA_RAE, "mug_RAE".
        allUnits.put(Nutrition.RETINOL, "mug");
        allUnits.put(Nutrition.VITAMINA_RAE, "mug_RAE");
        allUnits.put(Nutrition.CAROTENE_BETA, "mug");
        allUnits.put(Nutrition.CAROTENE_ALPHA, "mug");
        allUnits.put(Nutrition.VITAMINE, "mg");
        allUnits.put(Nutrition.VITAMIND, "IU");
        // Subcomponents
        allUnits.put(Nutrition.VITAMIND2_ERGOCALCIFEROL, "mug");
        allUnits.put(Nutrition.VITAMIND3_CHOLECALCIFEROL, "mug");
        allUnits.put(Nutrition.VITAMIND_D2_D3, "mug");
        allUnits.put(Nutrition.CRYPTOXANTHIN_BETA, "mug");
        allUnits.put(Nutrition.LYCOPENE, "mug");
        allUnits.put(Nutrition.LUTEIN_ZEAXANTHIN, "mug");
        allUnits.put(Nutrition.TOCOPHEROL_BETA, "mg");
        allUnits.put(Nutrition.TOCOPHEROL_GAMMA, "mg");
        allUnits.put(Nutrition.TOCOPHEROL_DELTA, "mg");
        allUnits.put(Nutrition.VITAMINC_TOTAL_ASCORBIC_ACID, "mg");
        allUnits.put(Nutrition.THIAMIN, "mg");
        allUnits.put(Nutrition.RIBOFLAVIN, "mg");
        allUnits.put(Nutrition.NIACIN, "mg");
        allUnits.put(Nutrition.PANTOTHENIC_ACID, "mg");
        allUnits.put(Nutrition.VITAMINB6, "mg");
        allUnits.put(Nutrition.FOLATE_TOTAL, "mug");
        allUnits.put(Nutrition.VITAMINB12, "mug");
        allUnits.put(Nutrition.CHOLINE_TOTAL, "mg");
        allUnits.put(Nutrition.MENAQUINONE4, "mug");
        allUnits.put(Nutrition.DIHYDROPHYLLOQUINONE, "mug");
        allUnits.put(Nutrition.VITAMINK_PHYLLOQUINONE, "mug");
        // Subcomponents
        allUnits.put(Nutrition.FOLIC_ACID, "mug");
        allUnits.put(Nutrition.FOLATE_FOOD, "mug");
        // FOLATE_DFE has its own "mug_DFE" string, distinct from the plain "mug" of the other
        // folate entries.
        allUnits.put(Nutrition.FOLATE_DFE, "mug_DFE");
        allUnits.put(Nutrition.BETAINE, "mg");

        // Aminoacids
        allUnits.put(Nutrition.TRYPTOPHAN, "gr");
        // All amino acids are in "gr".
        allUnits.put(Nutrition.THREONINE, "gr");
        allUnits.put(Nutrition.ISOLEUCINE, "gr");
        allUnits.put(Nutrition.LEUCINE, "gr");
        allUnits.put(Nutrition.LYSINE, "gr");
        allUnits.put(Nutrition.METHIONINE, "gr");
        allUnits.put(Nutrition.CYSTINE, "gr");
        allUnits.put(Nutrition.PHENYLALANINE, "gr");
        allUnits.put(Nutrition.TYROSINE, "gr");
        allUnits.put(Nutrition.VALINE, "gr");
        allUnits.put(Nutrition.ARGININE, "gr");
        allUnits.put(Nutrition.HISTIDINE, "gr");
        allUnits.put(Nutrition.ALANINE, "gr");
        allUnits.put(Nutrition.ASPARTIC_ACID, "gr");
        allUnits.put(Nutrition.GLUTAMIC_ACID, "gr");
        allUnits.put(Nutrition.GLYCINE, "gr");
        allUnits.put(Nutrition.PROLINE, "gr");
        allUnits.put(Nutrition.SERINE, "gr");
        allUnits.put(Nutrition.HYDROXYPROLINE, "gr");

        // Lipids
        allUnits.put(Nutrition.VITAMINE_ADDED, "mg");
        allUnits.put(Nutrition.VITAMINB12_ADDED, "mug");
        allUnits.put(Nutrition.CHOLESTEROL, "mg");
        allUnits.put(Nutrition.FATTY_ACIDS_TOTAL_TRANS, "gr");
        allUnits.put(Nutrition.FATTY_ACIDS_TOTAL_SATURATED, "gr");

        // Fat Acids
        allUnits.put(Nutrition.F4D0, "gr");
        // All fatty acid entries, in this block and the later fatty acid blocks, use "gr".
        allUnits.put(Nutrition.F6D0, "gr");
        allUnits.put(Nutrition.F8D0, "gr");
        allUnits.put(Nutrition.F10D0, "gr");
        allUnits.put(Nutrition.F12D0, "gr");
        allUnits.put(Nutrition.F14D0, "gr");
        allUnits.put(Nutrition.F16D0, "gr");
        allUnits.put(Nutrition.F18D0, "gr");
        allUnits.put(Nutrition.F20D0, "gr");
        allUnits.put(Nutrition.F18D1, "gr");
        allUnits.put(Nutrition.F18D2, "gr");
        allUnits.put(Nutrition.F18D3, "gr");
        allUnits.put(Nutrition.F20D4, "gr");
        allUnits.put(Nutrition.F22D6, "gr");
        allUnits.put(Nutrition.F22D0, "gr");
        allUnits.put(Nutrition.F14D1, "gr");
        allUnits.put(Nutrition.F16D1, "gr");
        allUnits.put(Nutrition.F18D4, "gr");
        allUnits.put(Nutrition.F20D1, "gr");
        allUnits.put(Nutrition.F20D5, "gr");
        allUnits.put(Nutrition.F22D1, "gr");
        allUnits.put(Nutrition.F22D5, "gr");

        // Plant sterols
        allUnits.put(Nutrition.PHYTOSTEROLS, "mg");
        // Sterols use "mg", unlike the fatty acids around them.
        allUnits.put(Nutrition.STIGMASTEROL, "mg");
        allUnits.put(Nutrition.CAMPESTEROL, "mg");
        allUnits.put(Nutrition.BETA_SITOSTEROL, "mg");

        // Totals Fatty Acids
        allUnits.put(Nutrition.FATTY_ACIDS_TOTAL_MONOUNSATURATED, "gr");
        allUnits.put(Nutrition.FATTY_ACIDS_TOTAL_POLYUNSATURATED, "gr");

        // Fat Acids 2
        allUnits.put(Nutrition.F15D0, "gr");
        allUnits.put(Nutrition.F17D0, "gr");
        allUnits.put(Nutrition.F24D0, "gr");
        allUnits.put(Nutrition.F16D1T, "gr");
        allUnits.put(Nutrition.F18D1T, "gr");
        allUnits.put(Nutrition._22D1T, "gr");
        allUnits.put(Nutrition._18D2T, "gr");
        allUnits.put(Nutrition._18D2I, "gr");
        allUnits.put(Nutrition.F18D2TT, "gr");
        allUnits.put(Nutrition.F18D2CLA, "gr");
        allUnits.put(Nutrition.F24D1C, "gr");
        allUnits.put(Nutrition.F20D2CN6, "gr");
        allUnits.put(Nutrition.F16D1C, "gr");
        allUnits.put(Nutrition.F18D1C, "gr");
        allUnits.put(Nutrition.F18D2CN6, "gr");
        allUnits.put(Nutrition._22D1C, "gr");
        allUnits.put(Nutrition.F18D3CN6, "gr");
        allUnits.put(Nutrition.F17D1, "gr");
        allUnits.put(Nutrition.F20D3, "gr");

        // Totals Fatty Acids 2
        allUnits.put(Nutrition.FATTY_ACIDS_TOTAL_TRANS_MONOENOIC, "gr");
        allUnits.put(Nutrition.FATTY_ACIDS_TOTAL_TRANS_POLYENOIC, "gr");

        // Fat Acids 3
        allUnits.put(Nutrition.F13D0, "gr");
        allUnits.put(Nutrition.F15D1, "gr");
        allUnits.put(Nutrition.F18D3CN3, "gr");
        allUnits.put(Nutrition.F20D3N3, "gr");
        allUnits.put(Nutrition.F20D3N6, "gr");
        allUnits.put(Nutrition.F20D4N6, "gr");
        allUnits.put(Nutrition._18D3I, "gr");
        allUnits.put(Nutrition.F21D5, "gr");
        allUnits.put(Nutrition.F22D4, "gr");
        allUnits.put(Nutrition.F18D1TN7, "gr");

        // Create other maps and lists
        // Minerals
        mineralLabels = new HashMap<String, JLabel>();
        // Names here also serve as resource bundle keys and showNutrients entries. Every key must
        // also appear in mineralValues, because updatePanels fetches both labels by the same name
        // and fails on a missing one.
        mineralLabels.put("calcium", calciumLabel);
        mineralLabels.put("iron", ironLabel);
        mineralLabels.put("magnesium", magnesiumLabel);
        mineralLabels.put("phosphorus", phosphorusLabel);
        mineralLabels.put("potassium", potassiumLabel);
        mineralLabels.put("sodium", sodiumLabel);
        mineralLabels.put("zinc", zincLabel);
        mineralLabels.put("copper", copperLabel);
        mineralLabels.put("manganese", manganeseLabel);
        mineralLabels.put("selenium", seleniumLabel);
        mineralLabels.put("fluoride", fluorideLabel);

        // Value labels under exactly the same keys as mineralLabels.
        mineralValues = new HashMap<String, JLabel>();
        mineralValues.put("calcium", calcium);
        mineralValues.put("iron", iron);
        mineralValues.put("magnesium", magnesium);
        mineralValues.put("phosphorus", phosphorus);
        mineralValues.put("potassium", potassium);
        mineralValues.put("sodium", sodium);
        mineralValues.put("zinc", zinc);
        mineralValues.put("copper", copper);
        mineralValues.put("manganese", manganese);
        mineralValues.put("selenium", selenium);
        mineralValues.put("fluoride", fluoride);
        
        // A copy of the key set, so later sorting leaves the map alone. Its first order is HashMap
        // order, which updatePanels replaces with a sort by localized name.
        minerals = new ArrayList<String>(mineralLabels.keySet());

        // Lipids
        lipidLabels = new HashMap<String, JLabel>();
        // Group shown under the lipids title: fatty acid totals, cholesterol and four sterols, 11
        // rows when all are shown.
        lipidLabels.put("fatty_acids_total_saturated", fatty_acids_total_saturatedLabel);
        lipidLabels.put("fatty_acids_total_monounsaturated", fatty_acids_total_monounsaturatedLabel);
        lipidLabels.put("fatty_acids_total_polyunsaturated", fatty_acids_total_polyunsaturatedLabel);
        lipidLabels.put("fatty_acids_total_trans", fatty_acids_total_transLabel);
        lipidLabels.put("fatty_acids_total_trans_monoenoic", fatty_acids_total_trans_monoenoicLabel);
        lipidLabels.put("fatty_acids_total_trans_polyenoic", fatty_acids_total_trans_polyenoicLabel);
        lipidLabels.put("cholesterol", cholesterolLabel);

        // The sterols share the lipid group. Spacing here has no effect on row order, since the
        // list is sorted later.
        lipidLabels.put("phytosterols", phytosterolsLabel);
        lipidLabels.put("stigmasterol", stigmasterolLabel);
        lipidLabels.put("campesterol", campesterolLabel);
        lipidLabels.put("beta_sitosterol", beta_sitosterolLabel);

        // Must hold the same 11 keys as lipidLabels.
        lipidValues = new HashMap<String, JLabel>();
        lipidValues.put("fatty_acids_total_saturated", fatty_acids_total_saturated);
        lipidValues.put("fatty_acids_total_monounsaturated", fatty_acids_total_monounsaturated);
        lipidValues.put("fatty_acids_total_polyunsaturated", fatty_acids_total_polyunsaturated);
        lipidValues.put("fatty_acids_total_trans", fatty_acids_total_trans);
        lipidValues.put("fatty_acids_total_trans_monoenoic", fatty_acids_total_trans_monoenoic);
        lipidValues.put("fatty_acids_total_trans_polyenoic", fatty_acids_total_trans_polyenoic);
        lipidValues.put("cholesterol", cholesterol);

        lipidValues.put("phytosterols", phytosterols);
        lipidValues.put("stigmasterol", stigmasterol);
        lipidValues.put("campesterol", campesterol);
        lipidValues.put("beta_sitosterol", beta_sitosterol);


        lipids = new ArrayList<String>(lipidLabels.keySet());

        // Vitamins
        vitaminLabels = new HashMap<String, JLabel>();
        // Vitamin group with 34 names, including the added E and B12 forms. Rows are sorted by
        // localized name, so the sub-blocks here (B vitamins, A forms, E forms, D forms, K forms)
        // do not carry into the display.
        vitaminLabels.put("vitaminC_total_ascorbic_acid", vitaminC_total_ascorbic_acidLabel);
        vitaminLabels.put("thiamin", thiaminLabel);
        vitaminLabels.put("riboflavin", riboflavinLabel);
        vitaminLabels.put("niacin", niacinLabel);
        vitaminLabels.put("pantothenic_acid", pantothenic_acidLabel);
        vitaminLabels.put("vitaminB6", vitaminB6Label);
        vitaminLabels.put("folate_total", folate_totalLabel);
        vitaminLabels.put("folic_acid", folic_acidLabel);
        vitaminLabels.put("folate_food", folate_foodLabel);
        vitaminLabels.put("folate_DFE", folate_DFELabel);
        vitaminLabels.put("choline_total", choline_totalLabel);
        vitaminLabels.put("betaine", betaineLabel);
        vitaminLabels.put("vitaminB12", vitaminB12Label);
        vitaminLabels.put("vitaminB12_added", vitaminB12_addedLabel);

        vitaminLabels.put("vitaminA_RAE", vitaminA_RAELabel);
        vitaminLabels.put("retinol", retinolLabel);
        vitaminLabels.put("carotene_beta", carotene_betaLabel);
        vitaminLabels.put("carotene_alpha", carotene_alphaLabel);
        vitaminLabels.put("cryptoxanthin_beta", cryptoxanthin_betaLabel);
        vitaminLabels.put("vitaminA", vitaminALabel);
        vitaminLabels.put("lycopene", lycopeneLabel);
        vitaminLabels.put("lutein_zeaxanthin", lutein_zeaxanthinLabel);

        vitaminLabels.put("vitaminE", vitaminELabel);
        vitaminLabels.put("vitaminE_added", vitaminE_addedLabel);
        vitaminLabels.put("tocopherol_beta", tocopherol_betaLabel);
        vitaminLabels.put("tocopherol_gamma", tocopherol_gammaLabel);
        vitaminLabels.put("tocopherol_delta", tocopherol_deltaLabel);

        vitaminLabels.put("vitaminD_D2_D3", vitaminD_D2_D3Label);
        vitaminLabels.put("vitaminD2_ergocalciferol", vitaminD2_ergocalciferolLabel);
        vitaminLabels.put("vitaminD3_cholecalciferol", vitaminD3_cholecalciferolLabel);
        vitaminLabels.put("vitaminD", vitaminDLabel);

        vitaminLabels.put("menaquinone4", menaquinone4Label);
        vitaminLabels.put("dihydrophylloquinone", dihydrophylloquinoneLabel);
        vitaminLabels.put("vitaminK_phylloquinone", vitaminK_phylloquinoneLabel);

        // Must list the same 34 names as vitaminLabels.
        vitaminValues = new HashMap<String, JLabel>();
        vitaminValues.put("vitaminC_total_ascorbic_acid", vitaminC_total_ascorbic_acid);
        vitaminValues.put("thiamin", thiamin);
        vitaminValues.put("riboflavin", riboflavin);
        vitaminValues.put("niacin", niacin);
        vitaminValues.put("pantothenic_acid", pantothenic_acid);
        vitaminValues.put("vitaminB6", vitaminB6);
        vitaminValues.put("folate_total", folate_total);
        vitaminValues.put("folic_acid", folic_acid);
        vitaminValues.put("folate_food", folate_food);
        vitaminValues.put("folate_DFE", folate_DFE);
        vitaminValues.put("choline_total", choline_total);
        vitaminValues.put("betaine", betaine);
        vitaminValues.put("vitaminB12", vitaminB12);
        vitaminValues.put("vitaminB12_added", vitaminB12_added);

        vitaminValues.put("vitaminA_RAE", vitaminA_RAE);
        vitaminValues.put("retinol", retinol);
        vitaminValues.put("carotene_beta", carotene_beta);
        vitaminValues.put("carotene_alpha", carotene_alpha);
        vitaminValues.put("cryptoxanthin_beta", cryptoxanthin_beta);
        vitaminValues.put("vitaminA", vitaminA);
        vitaminValues.put("lycopene", lycopene);
        vitaminValues.put("lutein_zeaxanthin", lutein_zeaxanthin);

        vitaminValues.put("vitaminE", vitaminE);
        vitaminValues.put("vitaminE_added", vitaminE_added);
        vitaminValues.put("tocopherol_beta", tocopherol_beta);
        vitaminValues.put("tocopherol_gamma", tocopherol_gamma);
        vitaminValues.put("tocopherol_delta", tocopherol_delta);

        vitaminValues.put("vitaminD_D2_D3", vitaminD_D2_D3);
        vitaminValues.put("vitaminD2_ergocalciferol", vitaminD2_ergocalciferol);
        vitaminValues.put("vitaminD3_cholecalciferol", vitaminD3_cholecalciferol);
        vitaminValues.put("vitaminD", vitaminD);

        vitaminValues.put("menaquinone4", menaquinone4);
        vitaminValues.put("dihydrophylloquinone", dihydrophylloquinone);
        vitaminValues.put("vitaminK_phylloquinone", vitaminK_phylloquinone);



        vitamins = new ArrayList<String>(vitaminLabels.keySet());

        // aminoAcids
        aminoAcidLabels = new HashMap<String, JLabel>();
        // 19 amino acid names; the labels map and values map must share every key.
        aminoAcidLabels.put("tryptophan", tryptophanLabel);
        aminoAcidLabels.put("threonine", threonineLabel);
        aminoAcidLabels.put("isoleucine", isoleucineLabel);
        aminoAcidLabels.put("leucine", leucineLabel);
        aminoAcidLabels.put("lysine", lysineLabel);
        aminoAcidLabels.put("methionine", methionineLabel);
        aminoAcidLabels.put("cystine", cystineLabel);
        aminoAcidLabels.put("phenylalanine", phenylalanineLabel);
        aminoAcidLabels.put("tyrosine", tyrosineLabel);
        aminoAcidLabels.put("valine", valineLabel);
        aminoAcidLabels.put("arginine", arginineLabel);
        aminoAcidLabels.put("histidine", histidineLabel);

        aminoAcidLabels.put("alanine", alanineLabel);
        aminoAcidLabels.put("aspartic_acid", aspartic_acidLabel);
        aminoAcidLabels.put("glutamic_acid", glutamic_acidLabel);
        aminoAcidLabels.put("glycine", glycineLabel);
        aminoAcidLabels.put("proline", prolineLabel);
        aminoAcidLabels.put("serine", serineLabel);
        aminoAcidLabels.put("hydroxyproline", hydroxyprolineLabel);

        // Same 19 keys as aminoAcidLabels.
        aminoAcidValues = new HashMap<String, JLabel>();
        aminoAcidValues.put("tryptophan", tryptophan);
        aminoAcidValues.put("threonine", threonine);
        aminoAcidValues.put("isoleucine", isoleucine);
        aminoAcidValues.put("leucine", leucine);
        aminoAcidValues.put("lysine", lysine);
        aminoAcidValues.put("methionine", methionine);
        aminoAcidValues.put("cystine", cystine);
        aminoAcidValues.put("phenylalanine", phenylalanine);
        aminoAcidValues.put("tyrosine", tyrosine);
        aminoAcidValues.put("valine", valine);
        aminoAcidValues.put("arginine", arginine);
        aminoAcidValues.put("histidine", histidine);

        aminoAcidValues.put("alanine", alanine);
        aminoAcidValues.put("aspartic_acid", aspartic_acid);
        aminoAcidValues.put("glutamic_acid", glutamic_acid);
        aminoAcidValues.put("glycine", glycine);
        aminoAcidValues.put("proline", proline);
        aminoAcidValues.put("serine", serine);
        aminoAcidValues.put("hydroxyproline", hydroxyproline);

        aminoAcids = new ArrayList<String>(aminoAcidLabels.keySet());

        // Carbohydrates
        carbohydrateLabels = new HashMap<String, JLabel>();
        // Seven carbohydrate rows once galactose is added below.
        carbohydrateLabels.put("starch", starchLabel);
        carbohydrateLabels.put("sucrose", sucroseLabel);
        carbohydrateLabels.put("glucose_dextrose", glucose_dextroseLabel);
        carbohydrateLabels.put("fructose", fructoseLabel);
        carbohydrateLabels.put("lactose", lactoseLabel);
        carbohydrateLabels.put("maltose", maltoseLabel);

        carbohydrateLabels.put("galactose", galactoseLabel);

        carbohydrateValues = new HashMap<String, JLabel>();
        carbohydrateValues.put("starch", starch);
        carbohydrateValues.put("sucrose", sucrose);
        carbohydrateValues.put("glucose_dextrose", glucose_dextrose);
        carbohydrateValues.put("fructose", fructose);
        carbohydrateValues.put("lactose", lactose);
        carbohydrateValues.put("maltose", maltose);

        carbohydrateValues.put("galactose", galactose);


        // Sorted later by localized name, like every group except proximates.
        carbohydrates = new ArrayList<String>(carbohydrateLabels.keySet());

        // f4d0, f6d0, f8d0, f10d0, f12d0, f13d0, f14d0, f15d0, f16d0, f17d0, f18d0, f20d0, f22d0, f24d0
        saturatedFatLabels = new HashMap<String, JLabel>();
        // 14 saturated fatty acid names, the same set listed in the comment above.
        saturatedFatLabels.put("f4d0", f4d0Label);
        saturatedFatLabels.put("f6d0", f6d0Label);
        saturatedFatLabels.put("f8d0", f8d0Label);
        saturatedFatLabels.put("f10d0", f10d0Label);
        saturatedFatLabels.put("f12d0", f12d0Label);

        saturatedFatLabels.put("f13d0", f13d0Label);
        saturatedFatLabels.put("f14d0", f14d0Label);
        saturatedFatLabels.put("f15d0", f15d0Label);
        saturatedFatLabels.put("f16d0", f16d0Label);
        saturatedFatLabels.put("f17d0", f17d0Label);
        saturatedFatLabels.put("f18d0", f18d0Label);
        saturatedFatLabels.put("f20d0", f20d0Label);
        saturatedFatLabels.put("f22d0", f22d0Label);
        saturatedFatLabels.put("f24d0", f24d0Label);

        saturatedFatValues = new HashMap<String, JLabel>();
        saturatedFatValues.put("f4d0", f4d0);
        saturatedFatValues.put("f6d0", f6d0);
        saturatedFatValues.put("f8d0", f8d0);
        saturatedFatValues.put("f10d0", f10d0);
        saturatedFatValues.put("f12d0", f12d0);

        saturatedFatValues.put("f13d0", f13d0);
        saturatedFatValues.put("f14d0", f14d0);
        saturatedFatValues.put("f15d0", f15d0);
        saturatedFatValues.put("f16d0", f16d0);
        saturatedFatValues.put("f17d0", f17d0);
        saturatedFatValues.put("f18d0", f18d0);
        saturatedFatValues.put("f20d0", f20d0);
        saturatedFatValues.put("f22d0", f22d0);
        saturatedFatValues.put("f24d0", f24d0);

        saturatedFats = new ArrayList<String>(saturatedFatLabels.keySet());

        // f14d1, f15d1, f16d1, f16d1c, f16d1t, f17d1, f18d1, f18d1c, f18d1t, f20d1, f22d1, _22d1c, _22d1t, f24d1c
        monounsaturatedFatLabels = new HashMap<String, JLabel>();
        // 14 monounsaturated names. Underscore-prefixed keys such as "_22d1c" are used exactly as
        // written, also as resource keys.
        monounsaturatedFatLabels.put("f14d1", f14d1Label);
        monounsaturatedFatLabels.put("f15d1", f15d1Label);
        monounsaturatedFatLabels.put("f16d1", f16d1Label);
        monounsaturatedFatLabels.put("f16d1c", f16d1cLabel);
        monounsaturatedFatLabels.put("f16d1t", f16d1tLabel);
        monounsaturatedFatLabels.put("f17d1", f17d1Label);
        monounsaturatedFatLabels.put("f18d1", f18d1Label);
        monounsaturatedFatLabels.put("f18d1c", f18d1cLabel);
        monounsaturatedFatLabels.put("f18d1t", f18d1tLabel);
        monounsaturatedFatLabels.put("f20d1", f20d1Label);
        monounsaturatedFatLabels.put("f22d1", f22d1Label);
        monounsaturatedFatLabels.put("_22d1c", _22d1cLabel);
        monounsaturatedFatLabels.put("_22d1t", _22d1tLabel);
        monounsaturatedFatLabels.put("f24d1c", f24d1cLabel);


        monounsaturatedFatValues = new HashMap<String, JLabel>();
        monounsaturatedFatValues.put("f14d1", f14d1);
        monounsaturatedFatValues.put("f15d1", f15d1);
        monounsaturatedFatValues.put("f16d1", f16d1);
        monounsaturatedFatValues.put("f16d1c", f16d1c);
        monounsaturatedFatValues.put("f16d1t", f16d1t);
        monounsaturatedFatValues.put("f17d1", f17d1);
        monounsaturatedFatValues.put("f18d1", f18d1);
        monounsaturatedFatValues.put("f18d1c", f18d1c);
        monounsaturatedFatValues.put("f18d1t", f18d1t);
        monounsaturatedFatValues.put("f20d1", f20d1);
        monounsaturatedFatValues.put("f22d1", f22d1);
        monounsaturatedFatValues.put("_22d1c", _22d1c);
        monounsaturatedFatValues.put("_22d1t", _22d1t);
        monounsaturatedFatValues.put("f24d1c", f24d1c);


        monounsaturatedFats = new ArrayList<String>(monounsaturatedFatLabels.keySet());

        /* f18d2, f18d2cn6, f18d2tt, _18d2i, _18d2t, f18d2cla, 
         * f18d3, f18d3cn3, f18d3cn6, _18d3i,
         * f18d4, f20d2cn6, f20d3, f20d3n3, f20d3n6, f20d4, f20d4n6, f20d5, f21d5, f22d4, f22d5, f22d6, f18d1tn7 */
        polyunsaturatedFatLabels = new HashMap<String, JLabel>();
        // 23 polyunsaturated names; f18d1tn7 is grouped here.
        polyunsaturatedFatLabels.put("f18d2", f18d2Label);
        polyunsaturatedFatLabels.put("f18d2cn6", f18d2cn6Label);
        polyunsaturatedFatLabels.put("f18d2tt", f18d2ttLabel);
        polyunsaturatedFatLabels.put("_18d2i", _18d2iLabel);
        polyunsaturatedFatLabels.put("_18d2t", _18d2tLabel);
        polyunsaturatedFatLabels.put("f18d2cla", f18d2claLabel);
        polyunsaturatedFatLabels.put("f18d3", f18d3Label);
        polyunsaturatedFatLabels.put("f18d3cn3", f18d3cn3Label);
        polyunsaturatedFatLabels.put("f18d3cn6", f18d3cn6Label);
        polyunsaturatedFatLabels.put("_18d3i", _18d3iLabel);
        polyunsaturatedFatLabels.put("f18d4", f18d4Label);
        polyunsaturatedFatLabels.put("f20d2cn6", f20d2cn6Label);
        polyunsaturatedFatLabels.put("f20d3", f20d3Label);
        polyunsaturatedFatLabels.put("f20d3n3", f20d3n3Label);
        polyunsaturatedFatLabels.put("f20d3n6", f20d3n6Label);
        polyunsaturatedFatLabels.put("f20d4", f20d4Label);
        polyunsaturatedFatLabels.put("f20d4n6", f20d4n6Label);
        polyunsaturatedFatLabels.put("f20d5", f20d5Label);
        polyunsaturatedFatLabels.put("f21d5", f21d5Label);
        polyunsaturatedFatLabels.put("f22d4", f22d4Label);
        polyunsaturatedFatLabels.put("f22d5", f22d5Label);
        polyunsaturatedFatLabels.put("f22d6", f22d6Label);
        polyunsaturatedFatLabels.put("f18d1tn7", f18d1tn7Label);

        // Same 23 keys as polyunsaturatedFatLabels.
        polyunsaturatedFatValues = new HashMap<String, JLabel>();
        polyunsaturatedFatValues.put("f18d2", f18d2);
        polyunsaturatedFatValues.put("f18d2cn6", f18d2cn6);
        polyunsaturatedFatValues.put("f18d2tt", f18d2tt);
        polyunsaturatedFatValues.put("_18d2i", _18d2i);
        polyunsaturatedFatValues.put("_18d2t", _18d2t);
        polyunsaturatedFatValues.put("f18d2cla", f18d2cla);
        polyunsaturatedFatValues.put("f18d3", f18d3);
        polyunsaturatedFatValues.put("f18d3cn3", f18d3cn3);
        polyunsaturatedFatValues.put("f18d3cn6", f18d3cn6);
        polyunsaturatedFatValues.put("_18d3i", _18d3i);
        polyunsaturatedFatValues.put("f18d4", f18d4);
        polyunsaturatedFatValues.put("f20d2cn6", f20d2cn6);
        polyunsaturatedFatValues.put("f20d3", f20d3);
        polyunsaturatedFatValues.put("f20d3n3", f20d3n3);
        polyunsaturatedFatValues.put("f20d3n6", f20d3n6);
        polyunsaturatedFatValues.put("f20d4", f20d4);
        polyunsaturatedFatValues.put("f20d4n6", f20d4n6);
        polyunsaturatedFatValues.put("f20d5", f20d5);
        polyunsaturatedFatValues.put("f21d5", f21d5);
        polyunsaturatedFatValues.put("f22d4", f22d4);
        polyunsaturatedFatValues.put("f22d5", f22d5);
        polyunsaturatedFatValues.put("f22d6", f22d6);
        polyunsaturatedFatValues.put("f18d1tn7", f18d1tn7);

        polyunsaturatedFats = new ArrayList<String>(polyunsaturatedFatLabels.keySet());

        // All others
        otherLabels = new HashMap<String, JLabel>();
        // Other group: four rows when all are shown.
        otherLabels.put("alcohol_ethyl", alcohol_ethylLabel);
        otherLabels.put("caffeine", caffeineLabel);
        otherLabels.put("theobromine", theobromineLabel);
        otherLabels.put("adjusted_Protein", adjusted_ProteinLabel);
        otherValues = new HashMap<String, JLabel>();
        otherValues.put("alcohol_ethyl", alcohol_ethyl);
        otherValues.put("caffeine", caffeine);
        otherValues.put("theobromine", theobromine);
        otherValues.put("adjusted_Protein", adjusted_Protein);
        // Four names, sorted in updatePanels like the other groups.
        others = new ArrayList<String>(otherLabels.keySet());

        // Proximates
        proximatesLabels = new LinkedHashMap<String, JLabel>();
        // The order of these entries is the display order, since this is a LinkedHashMap and the
        // group is never sorted: energy_kj comes first and sugars last.
        proximatesLabels.put("energy_kj", energy_kjLabel);
        proximatesLabels.put("energy", energyLabel);
        proximatesLabels.put("water", waterLabel);
        proximatesLabels.put("protein", proteinLabel);
        proximatesLabels.put("fat_total", fat_totalLabel);
        proximatesLabels.put("carbohydrate", carbohydrateLabel);
        proximatesLabels.put("ash", ashLabel);
        proximatesLabels.put("fiber_total_dietary", fiber_total_dietaryLabel);
        proximatesLabels.put("sugars", sugarsLabel);
        // Same insertion order as proximatesLabels. Only the list order affects layout, but both
        // maps must share the keys.
        proximatesValues = new LinkedHashMap<String, JLabel>();
        proximatesValues.put("energy_kj", energy_kj);
        proximatesValues.put("energy", energy);
        proximatesValues.put("water", water);
        proximatesValues.put("protein", protein);
        proximatesValues.put("fat_total", fat_total);
        proximatesValues.put("carbohydrate", carbohydrate);
        proximatesValues.put("ash", ash);
        proximatesValues.put("fiber_total_dietary", fiber_total_dietary);
        proximatesValues.put("sugars", sugars);
        // Keeps the insertion order. updatePanels recognizes this group by comparing the label map
        // reference and skips sorting it.
        proximates = new ArrayList<String>(proximatesLabels.keySet());

        // Group order in these arrays sets the order of the tooltip pass and of updatePanels. It
        // does not set the on-screen order, which updateNutrientPanels fixes explicitly.
        allNames = new Object[]{
                    proximates, minerals, lipids, vitamins, aminoAcids,
                    carbohydrates, saturatedFats, monounsaturatedFats, polyunsaturatedFats, others,};

        allLabels = new Object[]{
                    proximatesLabels, mineralLabels, lipidLabels, vitaminLabels, aminoAcidLabels,
                    carbohydrateLabels, saturatedFatLabels, monounsaturatedFatLabels, polyunsaturatedFatLabels, otherLabels};

        allValues = new Object[]{
                    proximatesValues, mineralValues, lipidValues, vitaminValues, aminoAcidValues,
                    carbohydrateValues, saturatedFatValues, monounsaturatedFatValues, polyunsaturatedFatValues, otherValues};

        // The grid panels must already exist here, which is one more reason initNutritionsPanel
        // runs first.
        allPanels = new Object[]{
                    proximatesPanel, mineralsPanel, lipidsPanel, vitaminsPanel, aminoAcidsPanel,
                    carbohydratesPanel, saturatedFatPanel, monounsaturatedFatPanel, polyunsaturatedFatPanel, otherPanel};

        // Value labels get their fixed preferred size here, not in initNutritionsPanel, through
        // one pass over every entry of allLabelValues.
        Dimension valueDimension = new Dimension(VALUE_WIDTH, ROW_HEIGHT);
        for (Nutrition nutrient : allLabelValues.keySet()) {
            allLabelValues.get(nutrient).setPreferredSize(valueDimension);
        }

        // Create panels
        updatePanels();

        // Add panels to menu
        updateNutrientPanels();

    }

    /**
     * Constructs sub-panels.
     */
    private void initNutritionsPanel() {
        // topNutrientsPanel goes to NORTH of this BorderLayout so that it keeps its preferred
        // height.
        setLayout(new BorderLayout());

        topNutrientsPanel = new JPanel(new GridBagLayout());
        add(topNutrientsPanel, BorderLayout.NORTH);

        // The two columns are created here, but only updateNutrientPanels places them into
        // topNutrientsPanel.
        nutrientsPanel1 = new JPanel(new GridBagLayout());
        nutrientsPanel2 = new JPanel(new GridBagLayout());

        // Both fonts derive from a fresh JLabel's default font, so they follow the current look
        // and feel.
        Font font = new JLabel().getFont();
        Font boldFont = font.deriveFont(Font.BOLD);
        
        // All macro nutrients and others
        Dimension labelDimension = new Dimension(LABEL_WIDTH, ROW_HEIGHT);
        // Every nutrient gets a bold name label with a fixed preferred size and a plain value
        // label. Names get their text later from updatePanels and values from refresh. Creation
        // order here has no effect on layout.
        energyLabel = new JLabel();
        energyLabel.setFont(boldFont);
        energyLabel.setPreferredSize(labelDimension);
        energy = new JLabel();
        energy.setFont(font);

        proteinLabel = new JLabel();
        proteinLabel.setFont(boldFont);
        proteinLabel.setPreferredSize(labelDimension);
        protein = new JLabel();
        protein.setFont(font);

        fat_totalLabel = new JLabel();
        fat_totalLabel.setFont(boldFont);
        fat_totalLabel.setPreferredSize(labelDimension);
        fat_total = new JLabel();
        fat_total.setFont(font);

        carbohydrateLabel = new JLabel();
        carbohydrateLabel.setFont(boldFont);
        carbohydrateLabel.setPreferredSize(labelDimension);
        carbohydrate = new JLabel();
        carbohydrate.setFont(font);

        ashLabel = new JLabel();
        ashLabel.setFont(boldFont);
        ashLabel.setPreferredSize(labelDimension);
        ash = new JLabel();
        ash.setFont(font);

        // Starch is the only carbohydrate name label with a minimum size. A GridBagLayout column
        // is as wide as the widest minimum in it, so this keeps the name column at 205 pixels when
        // space runs short, but only while the starch row is shown.
        starchLabel = new JLabel();
        starchLabel.setFont(boldFont);
        starchLabel.setPreferredSize(labelDimension);
        starchLabel.setMinimumSize(labelDimension);
        starch = new JLabel();
        starch.setFont(font);

        sucroseLabel = new JLabel();
        sucroseLabel.setFont(boldFont);
        sucroseLabel.setPreferredSize(labelDimension);
        sucrose = new JLabel();
        sucrose.setFont(font);

        glucose_dextroseLabel = new JLabel();
        glucose_dextroseLabel.setFont(boldFont);
        glucose_dextroseLabel.setPreferredSize(labelDimension);
        glucose_dextrose = new JLabel();
        glucose_dextrose.setFont(font);

        fructoseLabel = new JLabel();
        fructoseLabel.setFont(boldFont);
        fructoseLabel.setPreferredSize(labelDimension);
        fructose = new JLabel();
        fructose.setFont(font);

        lactoseLabel = new JLabel();
        lactoseLabel.setFont(boldFont);
        lactoseLabel.setPreferredSize(labelDimension);
        lactose = new JLabel();
        lactose.setFont(font);

        maltoseLabel = new JLabel();
        maltoseLabel.setFont(boldFont);
        maltoseLabel.setPreferredSize(labelDimension);
        maltose = new JLabel();
        maltose.setFont(font);

        // Same minimum-size role as starch, for the other group's name column.
        alcohol_ethylLabel = new JLabel();
        alcohol_ethylLabel.setFont(boldFont);
        alcohol_ethylLabel.setPreferredSize(labelDimension);
        alcohol_ethylLabel.setMinimumSize(labelDimension);
        alcohol_ethyl = new JLabel();
        alcohol_ethyl.setFont(font);

        waterLabel = new JLabel();
        waterLabel.setFont(boldFont);
        waterLabel.setPreferredSize(labelDimension);
        water = new JLabel();
        water.setFont(font);

        adjusted_ProteinLabel = new JLabel();
        adjusted_ProteinLabel.setFont(boldFont);
        adjusted_ProteinLabel.setPreferredSize(labelDimension);
        adjusted_Protein = new JLabel();
        adjusted_Protein.setFont(font);

        caffeineLabel = new JLabel();
        caffeineLabel.setFont(boldFont);
        caffeineLabel.setPreferredSize(labelDimension);
        caffeine = new JLabel();
        caffeine.setFont(font);

        theobromineLabel = new JLabel();
        theobromineLabel.setFont(boldFont);
        theobromineLabel.setPreferredSize(labelDimension);
        theobromine = new JLabel();
        theobromine.setFont(font);

        // Created late in this sequence but shown first in proximates, whose order comes from the
        // LinkedHashMap in initComponents.
        energy_kjLabel = new JLabel();
        energy_kjLabel.setFont(boldFont);
        energy_kjLabel.setPreferredSize(labelDimension);
        energy_kj = new JLabel();
        energy_kj.setFont(font);

        sugarsLabel = new JLabel();
        sugarsLabel.setFont(boldFont);
        sugarsLabel.setPreferredSize(labelDimension);
        sugars = new JLabel();
        sugars.setFont(font);

        galactoseLabel = new JLabel();
        galactoseLabel.setFont(boldFont);
        galactoseLabel.setPreferredSize(labelDimension);
        galactose = new JLabel();
        galactose.setFont(font);

        fiber_total_dietaryLabel = new JLabel();
        fiber_total_dietaryLabel.setFont(boldFont);
        fiber_total_dietaryLabel.setPreferredSize(labelDimension);
        fiber_total_dietary = new JLabel();
        fiber_total_dietary.setFont(font);

        // Holds the minerals name column at its minimum width while the calcium row is shown.
        calciumLabel = new JLabel();
        calciumLabel.setFont(boldFont);
        calciumLabel.setPreferredSize(labelDimension);
        calciumLabel.setMinimumSize(labelDimension);
        calcium = new JLabel();
        calcium.setFont(font);

        ironLabel = new JLabel();
        ironLabel.setFont(boldFont);
        ironLabel.setPreferredSize(labelDimension);
        iron = new JLabel();
        iron.setFont(font);

        magnesiumLabel = new JLabel();
        magnesiumLabel.setFont(boldFont);
        magnesiumLabel.setPreferredSize(labelDimension);
        magnesium = new JLabel();
        magnesium.setFont(font);

        phosphorusLabel = new JLabel();
        phosphorusLabel.setFont(boldFont);
        phosphorusLabel.setPreferredSize(labelDimension);
        phosphorus = new JLabel();
        phosphorus.setFont(font);

        potassiumLabel = new JLabel();
        potassiumLabel.setFont(boldFont);
        potassiumLabel.setPreferredSize(labelDimension);
        potassium = new JLabel();
        potassium.setFont(font);

        sodiumLabel = new JLabel();
        sodiumLabel.setFont(boldFont);
        sodiumLabel.setPreferredSize(labelDimension);
        sodium = new JLabel();
        sodium.setFont(font);

        zincLabel = new JLabel();
        zincLabel.setFont(boldFont);
        zincLabel.setPreferredSize(labelDimension);
        zinc = new JLabel();
        zinc.setFont(font);

        copperLabel = new JLabel();
        copperLabel.setFont(boldFont);
        copperLabel.setPreferredSize(labelDimension);
        copper = new JLabel();
        copper.setFont(font);

        fluorideLabel = new JLabel();
        fluorideLabel.setFont(boldFont);
        fluorideLabel.setPreferredSize(labelDimension);
        fluoride = new JLabel();
        fluoride.setFont(font);

        manganeseLabel = new JLabel();
        manganeseLabel.setFont(boldFont);
        manganeseLabel.setPreferredSize(labelDimension);
        manganese = new JLabel();
        manganese.setFont(font);

        seleniumLabel = new JLabel();
        seleniumLabel.setFont(boldFont);
        seleniumLabel.setPreferredSize(labelDimension);
        selenium = new JLabel();
        selenium.setFont(font);

        // Vitamin labels; the grid shows them in the order of their sorted localized names, not
        // this creation order.
        vitaminALabel = new JLabel();
        vitaminALabel.setFont(boldFont);
        vitaminALabel.setPreferredSize(labelDimension);
        vitaminA = new JLabel();
        vitaminA.setFont(font);

        retinolLabel = new JLabel();
        retinolLabel.setFont(boldFont);
        retinolLabel.setPreferredSize(labelDimension);
        retinol = new JLabel();
        retinol.setFont(font);

        vitaminA_RAELabel = new JLabel();
        vitaminA_RAELabel.setFont(boldFont);
        vitaminA_RAELabel.setPreferredSize(labelDimension);
        vitaminA_RAE = new JLabel();
        vitaminA_RAE.setFont(font);

        carotene_betaLabel = new JLabel();
        carotene_betaLabel.setFont(boldFont);
        carotene_betaLabel.setPreferredSize(labelDimension);
        carotene_beta = new JLabel();
        carotene_beta.setFont(font);

        carotene_alphaLabel = new JLabel();
        carotene_alphaLabel.setFont(boldFont);
        carotene_alphaLabel.setPreferredSize(labelDimension);
        carotene_alpha = new JLabel();
        carotene_alpha.setFont(font);

        vitaminELabel = new JLabel();
        vitaminELabel.setFont(boldFont);
        vitaminELabel.setPreferredSize(labelDimension);
        vitaminE = new JLabel();
        vitaminE.setFont(font);

        vitaminDLabel = new JLabel();
        vitaminDLabel.setFont(boldFont);
        vitaminDLabel.setPreferredSize(labelDimension);
        vitaminD = new JLabel();
        vitaminD.setFont(font);

        vitaminD2_ergocalciferolLabel = new JLabel();
        vitaminD2_ergocalciferolLabel.setFont(boldFont);
        vitaminD2_ergocalciferolLabel.setPreferredSize(labelDimension);
        vitaminD2_ergocalciferol = new JLabel();
        vitaminD2_ergocalciferol.setFont(font);

        vitaminD3_cholecalciferolLabel = new JLabel();
        vitaminD3_cholecalciferolLabel.setFont(boldFont);
        vitaminD3_cholecalciferolLabel.setPreferredSize(labelDimension);
        vitaminD3_cholecalciferol = new JLabel();
        vitaminD3_cholecalciferol.setFont(font);

        vitaminD_D2_D3Label = new JLabel();
        vitaminD_D2_D3Label.setFont(boldFont);
        vitaminD_D2_D3Label.setPreferredSize(labelDimension);
        vitaminD_D2_D3 = new JLabel();
        vitaminD_D2_D3.setFont(font);

        cryptoxanthin_betaLabel = new JLabel();
        cryptoxanthin_betaLabel.setFont(boldFont);
        cryptoxanthin_betaLabel.setPreferredSize(labelDimension);
        cryptoxanthin_beta = new JLabel();
        cryptoxanthin_beta.setFont(font);

        lycopeneLabel = new JLabel();
        lycopeneLabel.setFont(boldFont);
        lycopeneLabel.setPreferredSize(labelDimension);
        lycopene = new JLabel();
        lycopene.setFont(font);

        lutein_zeaxanthinLabel = new JLabel();
        lutein_zeaxanthinLabel.setFont(boldFont);
        lutein_zeaxanthinLabel.setPreferredSize(labelDimension);
        lutein_zeaxanthin = new JLabel();
        lutein_zeaxanthin.setFont(font);

        tocopherol_betaLabel = new JLabel();
        tocopherol_betaLabel.setFont(boldFont);
        tocopherol_betaLabel.setPreferredSize(labelDimension);
        tocopherol_beta = new JLabel();
        tocopherol_beta.setFont(font);

        tocopherol_gammaLabel = new JLabel();
        tocopherol_gammaLabel.setFont(boldFont);
        tocopherol_gammaLabel.setPreferredSize(labelDimension);
        tocopherol_gamma = new JLabel();
        tocopherol_gamma.setFont(font);

        tocopherol_deltaLabel = new JLabel();
        tocopherol_deltaLabel.setFont(boldFont);
        tocopherol_deltaLabel.setPreferredSize(labelDimension);
        tocopherol_delta = new JLabel();
        tocopherol_delta.setFont(font);

        // Holds the vitamins name column at its minimum width while the vitamin C row is shown.
        vitaminC_total_ascorbic_acidLabel = new JLabel();
        vitaminC_total_ascorbic_acidLabel.setFont(boldFont);
        vitaminC_total_ascorbic_acidLabel.setPreferredSize(labelDimension);
        vitaminC_total_ascorbic_acidLabel.setMinimumSize(labelDimension);
        vitaminC_total_ascorbic_acid = new JLabel();
        vitaminC_total_ascorbic_acid.setFont(font);

        thiaminLabel = new JLabel();
        thiaminLabel.setFont(boldFont);
        thiaminLabel.setPreferredSize(labelDimension);
        thiamin = new JLabel();
        thiamin.setFont(font);

        riboflavinLabel = new JLabel();
        riboflavinLabel.setFont(boldFont);
        riboflavinLabel.setPreferredSize(labelDimension);
        riboflavin = new JLabel();
        riboflavin.setFont(font);

        niacinLabel = new JLabel();
        niacinLabel.setFont(boldFont);
        niacinLabel.setPreferredSize(labelDimension);
        niacin = new JLabel();
        niacin.setFont(font);

        pantothenic_acidLabel = new JLabel();
        pantothenic_acidLabel.setFont(boldFont);
        pantothenic_acidLabel.setPreferredSize(labelDimension);
        pantothenic_acid = new JLabel();
        pantothenic_acid.setFont(font);

        vitaminB6Label = new JLabel();
        vitaminB6Label.setFont(boldFont);
        vitaminB6Label.setPreferredSize(labelDimension);
        vitaminB6 = new JLabel();
        vitaminB6.setFont(font);

        folate_totalLabel = new JLabel();
        folate_totalLabel.setFont(boldFont);
        folate_totalLabel.setPreferredSize(labelDimension);
        folate_total = new JLabel();
        folate_total.setFont(font);

        vitaminB12Label = new JLabel();
        vitaminB12Label.setFont(boldFont);
        vitaminB12Label.setPreferredSize(labelDimension);
        vitaminB12 = new JLabel();
        vitaminB12.setFont(font);

        choline_totalLabel = new JLabel();
        choline_totalLabel.setFont(boldFont);
        choline_totalLabel.setPreferredSize(labelDimension);
        choline_total = new JLabel();
        choline_total.setFont(font);

        menaquinone4Label = new JLabel();
        menaquinone4Label.setFont(boldFont);
        menaquinone4Label.setPreferredSize(labelDimension);
        menaquinone4 = new JLabel();
        menaquinone4.setFont(font);

        dihydrophylloquinoneLabel = new JLabel();
        dihydrophylloquinoneLabel.setFont(boldFont);
        dihydrophylloquinoneLabel.setPreferredSize(labelDimension);
        dihydrophylloquinone = new JLabel();
        dihydrophylloquinone.setFont(font);

        vitaminK_phylloquinoneLabel = new JLabel();
        vitaminK_phylloquinoneLabel.setFont(boldFont);
        vitaminK_phylloquinoneLabel.setPreferredSize(labelDimension);
        vitaminK_phylloquinone = new JLabel();
        vitaminK_phylloquinone.setFont(font);

        folic_acidLabel = new JLabel();
        folic_acidLabel.setFont(boldFont);
        folic_acidLabel.setPreferredSize(labelDimension);
        folic_acid = new JLabel();
        folic_acid.setFont(font);

        folate_foodLabel = new JLabel();
        folate_foodLabel.setFont(boldFont);
        folate_foodLabel.setPreferredSize(labelDimension);
        folate_food = new JLabel();
        folate_food.setFont(font);

        folate_DFELabel = new JLabel();
        folate_DFELabel.setFont(boldFont);
        folate_DFELabel.setPreferredSize(labelDimension);
        folate_DFE = new JLabel();
        folate_DFE.setFont(font);

        betaineLabel = new JLabel();
        betaineLabel.setFont(boldFont);
        betaineLabel.setPreferredSize(labelDimension);
        betaine = new JLabel();
        betaine.setFont(font);

        // Holds the amino acids name column at its minimum width while the tryptophan row is
        // shown.
        tryptophanLabel = new JLabel();
        tryptophanLabel.setFont(boldFont);
        tryptophanLabel.setPreferredSize(labelDimension);
        tryptophanLabel.setMinimumSize(labelDimension);
        tryptophan = new JLabel();
        tryptophan.setFont(font);

        threonineLabel = new JLabel();
        threonineLabel.setFont(boldFont);
        threonineLabel.setPreferredSize(labelDimension);
        threonine = new JLabel();
        threonine.setFont(font);

        isoleucineLabel = new JLabel();
        isoleucineLabel.setFont(boldFont);
        isoleucineLabel.setPreferredSize(labelDimension);
        isoleucine = new JLabel();
        isoleucine.setFont(font);

        leucineLabel = new JLabel();
        leucineLabel.setFont(boldFont);
        leucineLabel.setPreferredSize(labelDimension);
        leucine = new JLabel();
        leucine.setFont(font);

        lysineLabel = new JLabel();
        lysineLabel.setFont(boldFont);
        lysineLabel.setPreferredSize(labelDimension);
        lysine = new JLabel();
        lysine.setFont(font);

        methionineLabel = new JLabel();
        methionineLabel.setFont(boldFont);
        methionineLabel.setPreferredSize(labelDimension);
        methionine = new JLabel();
        methionine.setFont(font);

        cystineLabel = new JLabel();
        cystineLabel.setFont(boldFont);
        cystineLabel.setPreferredSize(labelDimension);
        cystine = new JLabel();
        cystine.setFont(font);

        phenylalanineLabel = new JLabel();
        phenylalanineLabel.setFont(boldFont);
        phenylalanineLabel.setPreferredSize(labelDimension);
        phenylalanine = new JLabel();
        phenylalanine.setFont(font);

        tyrosineLabel = new JLabel();
        tyrosineLabel.setFont(boldFont);
        tyrosineLabel.setPreferredSize(labelDimension);
        tyrosine = new JLabel();
        tyrosine.setFont(font);

        valineLabel = new JLabel();
        valineLabel.setFont(boldFont);
        valineLabel.setPreferredSize(labelDimension);
        valine = new JLabel();
        valine.setFont(font);

        arginineLabel = new JLabel();
        arginineLabel.setFont(boldFont);
        arginineLabel.setPreferredSize(labelDimension);
        arginine = new JLabel();
        arginine.setFont(font);

        histidineLabel = new JLabel();
        histidineLabel.setFont(boldFont);
        histidineLabel.setPreferredSize(labelDimension);
        histidine = new JLabel();
        histidine.setFont(font);

        alanineLabel = new JLabel();
        alanineLabel.setFont(boldFont);
        alanineLabel.setPreferredSize(labelDimension);
        alanine = new JLabel();
        alanine.setFont(font);

        aspartic_acidLabel = new JLabel();
        aspartic_acidLabel.setFont(boldFont);
        aspartic_acidLabel.setPreferredSize(labelDimension);
        aspartic_acid = new JLabel();
        aspartic_acid.setFont(font);

        glutamic_acidLabel = new JLabel();
        glutamic_acidLabel.setFont(boldFont);
        glutamic_acidLabel.setPreferredSize(labelDimension);
        glutamic_acid = new JLabel();
        glutamic_acid.setFont(font);

        glycineLabel = new JLabel();
        glycineLabel.setFont(boldFont);
        glycineLabel.setPreferredSize(labelDimension);
        glycine = new JLabel();
        glycine.setFont(font);

        prolineLabel = new JLabel();
        prolineLabel.setFont(boldFont);
        prolineLabel.setPreferredSize(labelDimension);
        proline = new JLabel();
        proline.setFont(font);

        serineLabel = new JLabel();
        serineLabel.setFont(boldFont);
        serineLabel.setPreferredSize(labelDimension);
        serine = new JLabel();
        serine.setFont(font);

        hydroxyprolineLabel = new JLabel();
        hydroxyprolineLabel.setFont(boldFont);
        hydroxyprolineLabel.setPreferredSize(labelDimension);
        hydroxyproline = new JLabel();
        hydroxyproline.setFont(font);

        vitaminE_addedLabel = new JLabel();
        vitaminE_addedLabel.setFont(boldFont);
        vitaminE_addedLabel.setPreferredSize(labelDimension);
        vitaminE_added = new JLabel();
        vitaminE_added.setFont(font);

        vitaminB12_addedLabel = new JLabel();
        vitaminB12_addedLabel.setFont(boldFont);
        vitaminB12_addedLabel.setPreferredSize(labelDimension);
        vitaminB12_added = new JLabel();
        vitaminB12_added.setFont(font);

        cholesterolLabel = new JLabel();
        cholesterolLabel.setFont(boldFont);
        cholesterolLabel.setPreferredSize(labelDimension);
        cholesterol = new JLabel();
        cholesterol.setFont(font);

        fatty_acids_total_transLabel = new JLabel();
        fatty_acids_total_transLabel.setFont(boldFont);
        fatty_acids_total_transLabel.setPreferredSize(labelDimension);
        fatty_acids_total_trans = new JLabel();
        fatty_acids_total_trans.setFont(font);

        // Holds the lipids name column at its minimum width while this row is shown.
        fatty_acids_total_saturatedLabel = new JLabel();
        fatty_acids_total_saturatedLabel.setFont(boldFont);
        fatty_acids_total_saturatedLabel.setPreferredSize(labelDimension);
        fatty_acids_total_saturatedLabel.setMinimumSize(labelDimension);
        fatty_acids_total_saturated = new JLabel();
        fatty_acids_total_saturated.setFont(font);

        // Holds the saturated fat name column at its minimum width while this row is shown.
        f4d0Label = new JLabel();
        f4d0Label.setFont(boldFont);
        f4d0Label.setPreferredSize(labelDimension);
        f4d0Label.setMinimumSize(labelDimension);
        f4d0 = new JLabel();
        f4d0.setFont(font);

        f6d0Label = new JLabel();
        f6d0Label.setFont(boldFont);
        f6d0Label.setPreferredSize(labelDimension);
        f6d0 = new JLabel();
        f6d0.setFont(font);

        f8d0Label = new JLabel();
        f8d0Label.setFont(boldFont);
        f8d0Label.setPreferredSize(labelDimension);
        f8d0 = new JLabel();
        f8d0.setFont(font);

        f10d0Label = new JLabel();
        f10d0Label.setFont(boldFont);
        f10d0Label.setPreferredSize(labelDimension);
        f10d0 = new JLabel();
        f10d0.setFont(font);

        f12d0Label = new JLabel();
        f12d0Label.setFont(boldFont);
        f12d0Label.setPreferredSize(labelDimension);
        f12d0 = new JLabel();
        f12d0.setFont(font);

        f14d0Label = new JLabel();
        f14d0Label.setFont(boldFont);
        f14d0Label.setPreferredSize(labelDimension);
        f14d0 = new JLabel();
        f14d0.setFont(font);

        f16d0Label = new JLabel();
        f16d0Label.setFont(boldFont);
        f16d0Label.setPreferredSize(labelDimension);
        f16d0 = new JLabel();
        f16d0.setFont(font);

        f18d0Label = new JLabel();
        f18d0Label.setFont(boldFont);
        f18d0Label.setPreferredSize(labelDimension);
        f18d0 = new JLabel();
        f18d0.setFont(font);

        f20d0Label = new JLabel();
        f20d0Label.setFont(boldFont);
        f20d0Label.setPreferredSize(labelDimension);
        f20d0 = new JLabel();
        f20d0.setFont(font);

        f18d1Label = new JLabel();
        f18d1Label.setFont(boldFont);
        f18d1Label.setPreferredSize(labelDimension);
        f18d1 = new JLabel();
        f18d1.setFont(font);

        // Holds the polyunsaturated name column at its minimum width while this row is shown.
        f18d2Label = new JLabel();
        f18d2Label.setFont(boldFont);
        f18d2Label.setPreferredSize(labelDimension);
        f18d2Label.setMinimumSize(labelDimension);
        f18d2 = new JLabel();
        f18d2.setFont(font);

        f18d3Label = new JLabel();
        f18d3Label.setFont(boldFont);
        f18d3Label.setPreferredSize(labelDimension);
        f18d3 = new JLabel();
        f18d3.setFont(font);

        f20d4Label = new JLabel();
        f20d4Label.setFont(boldFont);
        f20d4Label.setPreferredSize(labelDimension);
        f20d4 = new JLabel();
        f20d4.setFont(font);

        f22d6Label = new JLabel();
        f22d6Label.setFont(boldFont);
        f22d6Label.setPreferredSize(labelDimension);
        f22d6 = new JLabel();
        f22d6.setFont(font);

        f22d0Label = new JLabel();
        f22d0Label.setFont(boldFont);
        f22d0Label.setPreferredSize(labelDimension);
        f22d0 = new JLabel();
        f22d0.setFont(font);

        // Holds the monounsaturated name column at its minimum width while this row is shown.
        // Proximates has no such label, so its name column can shrink below 205 pixels.
        f14d1Label = new JLabel();
        f14d1Label.setFont(boldFont);
        f14d1Label.setPreferredSize(labelDimension);
        f14d1Label.setMinimumSize(labelDimension);
        f14d1 = new JLabel();
        f14d1.setFont(font);

        f16d1Label = new JLabel();
        f16d1Label.setFont(boldFont);
        f16d1Label.setPreferredSize(labelDimension);
        f16d1 = new JLabel();
        f16d1.setFont(font);

        f18d4Label = new JLabel();
        f18d4Label.setFont(boldFont);
        f18d4Label.setPreferredSize(labelDimension);
        f18d4 = new JLabel();
        f18d4.setFont(font);

        f20d1Label = new JLabel();
        f20d1Label.setFont(boldFont);
        f20d1Label.setPreferredSize(labelDimension);
        f20d1 = new JLabel();
        f20d1.setFont(font);

        f20d5Label = new JLabel();
        f20d5Label.setFont(boldFont);
        f20d5Label.setPreferredSize(labelDimension);
        f20d5 = new JLabel();
        f20d5.setFont(font);

        f22d1Label = new JLabel();
        f22d1Label.setFont(boldFont);
        f22d1Label.setPreferredSize(labelDimension);
        f22d1 = new JLabel();
        f22d1.setFont(font);

        f22d5Label = new JLabel();
        f22d5Label.setFont(boldFont);
        f22d5Label.setPreferredSize(labelDimension);
        f22d5 = new JLabel();
        f22d5.setFont(font);

        phytosterolsLabel = new JLabel();
        phytosterolsLabel.setFont(boldFont);
        phytosterolsLabel.setPreferredSize(labelDimension);
        phytosterols = new JLabel();
        phytosterols.setFont(font);

        stigmasterolLabel = new JLabel();
        stigmasterolLabel.setFont(boldFont);
        stigmasterolLabel.setPreferredSize(labelDimension);
        stigmasterol = new JLabel();
        stigmasterol.setFont(font);

        campesterolLabel = new JLabel();
        campesterolLabel.setFont(boldFont);
        campesterolLabel.setPreferredSize(labelDimension);
        campesterol = new JLabel();
        campesterol.setFont(font);

        beta_sitosterolLabel = new JLabel();
        beta_sitosterolLabel.setFont(boldFont);
        beta_sitosterolLabel.setPreferredSize(labelDimension);
        beta_sitosterol = new JLabel();
        beta_sitosterol.setFont(font);

        fatty_acids_total_monounsaturatedLabel = new JLabel();
        fatty_acids_total_monounsaturatedLabel.setFont(boldFont);
        fatty_acids_total_monounsaturatedLabel.setPreferredSize(labelDimension);
        fatty_acids_total_monounsaturated = new JLabel();
        fatty_acids_total_monounsaturated.setFont(font);

        fatty_acids_total_polyunsaturatedLabel = new JLabel();
        fatty_acids_total_polyunsaturatedLabel.setFont(boldFont);
        fatty_acids_total_polyunsaturatedLabel.setPreferredSize(labelDimension);
        fatty_acids_total_polyunsaturated = new JLabel();
        fatty_acids_total_polyunsaturated.setFont(font);

        f15d0Label = new JLabel();
        f15d0Label.setFont(boldFont);
        f15d0Label.setPreferredSize(labelDimension);
        f15d0 = new JLabel();
        f15d0.setFont(font);

        f17d0Label = new JLabel();
        f17d0Label.setFont(boldFont);
        f17d0Label.setPreferredSize(labelDimension);
        f17d0 = new JLabel();
        f17d0.setFont(font);

        f24d0Label = new JLabel();
        f24d0Label.setFont(boldFont);
        f24d0Label.setPreferredSize(labelDimension);
        f24d0 = new JLabel();
        f24d0.setFont(font);

        f16d1tLabel = new JLabel();
        f16d1tLabel.setFont(boldFont);
        f16d1tLabel.setPreferredSize(labelDimension);
        f16d1t = new JLabel();
        f16d1t.setFont(font);

        f18d1tLabel = new JLabel();
        f18d1tLabel.setFont(boldFont);
        f18d1tLabel.setPreferredSize(labelDimension);
        f18d1t = new JLabel();
        f18d1t.setFont(font);

        // Fields whose names start with an underscore match the map keys and resource keys of the
        // same spelling, such as "_22d1t".
        _22d1tLabel = new JLabel();
        _22d1tLabel.setFont(boldFont);
        _22d1tLabel.setPreferredSize(labelDimension);
        _22d1t = new JLabel();
        _22d1t.setFont(font);

        _18d2tLabel = new JLabel();
        _18d2tLabel.setFont(boldFont);
        _18d2tLabel.setPreferredSize(labelDimension);
        _18d2t = new JLabel();
        _18d2t.setFont(font);

        _18d2iLabel = new JLabel();
        _18d2iLabel.setFont(boldFont);
        _18d2iLabel.setPreferredSize(labelDimension);
        _18d2i = new JLabel();
        _18d2i.setFont(font);

        f18d2ttLabel = new JLabel();
        f18d2ttLabel.setFont(boldFont);
        f18d2ttLabel.setPreferredSize(labelDimension);
        f18d2tt = new JLabel();
        f18d2tt.setFont(font);

        f18d2claLabel = new JLabel();
        f18d2claLabel.setFont(boldFont);
        f18d2claLabel.setPreferredSize(labelDimension);
        f18d2cla = new JLabel();
        f18d2cla.setFont(font);

        f24d1cLabel = new JLabel();
        f24d1cLabel.setFont(boldFont);
        f24d1cLabel.setPreferredSize(labelDimension);
        f24d1c = new JLabel();
        f24d1c.setFont(font);

        f20d2cn6Label = new JLabel();
        f20d2cn6Label.setFont(boldFont);
        f20d2cn6Label.setPreferredSize(labelDimension);
        f20d2cn6 = new JLabel();
        f20d2cn6.setFont(font);

        f16d1cLabel = new JLabel();
        f16d1cLabel.setFont(boldFont);
        f16d1cLabel.setPreferredSize(labelDimension);
        f16d1c = new JLabel();
        f16d1c.setFont(font);

        f18d1cLabel = new JLabel();
        f18d1cLabel.setFont(boldFont);
        f18d1cLabel.setPreferredSize(labelDimension);
        f18d1c = new JLabel();
        f18d1c.setFont(font);

        f18d2cn6Label = new JLabel();
        f18d2cn6Label.setFont(boldFont);
        f18d2cn6Label.setPreferredSize(labelDimension);
        f18d2cn6 = new JLabel();
        f18d2cn6.setFont(font);

        _22d1cLabel = new JLabel();
        _22d1cLabel.setFont(boldFont);
        _22d1cLabel.setPreferredSize(labelDimension);
        _22d1c = new JLabel();
        _22d1c.setFont(font);

        f18d3cn6Label = new JLabel();
        f18d3cn6Label.setFont(boldFont);
        f18d3cn6Label.setPreferredSize(labelDimension);
        f18d3cn6 = new JLabel();
        f18d3cn6.setFont(font);

        f17d1Label = new JLabel();
        f17d1Label.setFont(boldFont);
        f17d1Label.setPreferredSize(labelDimension);
        f17d1 = new JLabel();
        f17d1.setFont(font);

        f20d3Label = new JLabel();
        f20d3Label.setFont(boldFont);
        f20d3Label.setPreferredSize(labelDimension);
        f20d3 = new JLabel();
        f20d3.setFont(font);

        fatty_acids_total_trans_monoenoicLabel = new JLabel();
        fatty_acids_total_trans_monoenoicLabel.setFont(boldFont);
        fatty_acids_total_trans_monoenoicLabel.setPreferredSize(labelDimension);
        fatty_acids_total_trans_monoenoic = new JLabel();
        fatty_acids_total_trans_monoenoic.setFont(font);

        fatty_acids_total_trans_polyenoicLabel = new JLabel();
        fatty_acids_total_trans_polyenoicLabel.setFont(boldFont);
        fatty_acids_total_trans_polyenoicLabel.setPreferredSize(labelDimension);
        fatty_acids_total_trans_polyenoic = new JLabel();
        fatty_acids_total_trans_polyenoic.setFont(font);

        f13d0Label = new JLabel();
        f13d0Label.setFont(boldFont);
        f13d0Label.setPreferredSize(labelDimension);
        f13d0 = new JLabel();
        f13d0.setFont(font);

        f15d1Label = new JLabel();
        f15d1Label.setFont(boldFont);
        f15d1Label.setPreferredSize(labelDimension);
        f15d1 = new JLabel();
        f15d1.setFont(font);

        f18d3cn3Label = new JLabel();
        f18d3cn3Label.setFont(boldFont);
        f18d3cn3Label.setPreferredSize(labelDimension);
        f18d3cn3 = new JLabel();
        f18d3cn3.setFont(font);

        f20d3n3Label = new JLabel();
        f20d3n3Label.setFont(boldFont);
        f20d3n3Label.setPreferredSize(labelDimension);
        f20d3n3 = new JLabel();
        f20d3n3.setFont(font);

        f20d3n6Label = new JLabel();
        f20d3n6Label.setFont(boldFont);
        f20d3n6Label.setPreferredSize(labelDimension);
        f20d3n6 = new JLabel();
        f20d3n6.setFont(font);

        f20d4n6Label = new JLabel();
        f20d4n6Label.setFont(boldFont);
        f20d4n6Label.setPreferredSize(labelDimension);
        f20d4n6 = new JLabel();
        f20d4n6.setFont(font);

        _18d3iLabel = new JLabel();
        _18d3iLabel.setFont(boldFont);
        _18d3iLabel.setPreferredSize(labelDimension);
        _18d3i = new JLabel();
        _18d3i.setFont(font);

        f21d5Label = new JLabel();
        f21d5Label.setFont(boldFont);
        f21d5Label.setPreferredSize(labelDimension);
        f21d5 = new JLabel();
        f21d5.setFont(font);

        f22d4Label = new JLabel();
        f22d4Label.setFont(boldFont);
        f22d4Label.setPreferredSize(labelDimension);
        f22d4 = new JLabel();
        f22d4.setFont(font);

        f18d1tn7Label = new JLabel();
        f18d1tn7Label.setFont(boldFont);
        f18d1tn7Label.setPreferredSize(labelDimension);
        f18d1tn7 = new JLabel();
        f18d1tn7.setFont(font);

        // Row constraints for the group grids: each cell anchored WEST and filling horizontally,
        // with 5 pixels to its right. The equal 0.5 weights share extra space evenly between the
        // name and value columns and between rows.
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.insets = new Insets(0, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
                
        // Each group title is 13 point bold with 2 pixels of empty border above and below, sitting
        // at NORTH over its grid.
        titleProximatesPanel = new JPanel(new BorderLayout());
        titleProximates = new JLabel(lang.getString("proximates"));
        // deriveFont(13f) sets the size and the second deriveFont the bold style, keeping the
        // family of the default label font.
        titleProximates.setFont(titleProximates.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleProximates.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        proximatesPanel = new JPanel(new GridBagLayout());
        titleProximatesPanel.add(titleProximates, BorderLayout.NORTH);
        titleProximatesPanel.add(proximatesPanel, BorderLayout.CENTER);

        titleMineralsPanel = new JPanel(new BorderLayout());
        titleMinerals = new JLabel(lang.getString("minerals"));
        titleMinerals.setFont(titleMinerals.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleMinerals.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        mineralsPanel = new JPanel(new GridBagLayout());
        titleMineralsPanel.add(titleMinerals, BorderLayout.NORTH);
        titleMineralsPanel.add(mineralsPanel, BorderLayout.CENTER);

        titleLipidsPanel = new JPanel(new BorderLayout());
        titleLipids = new JLabel(lang.getString("lipids"));
        // Lipids and other take their title font from titleMinerals. All titles start from the
        // same default JLabel font, so the result matches the other titles.
        titleLipids.setFont(titleMinerals.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleLipids.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        lipidsPanel = new JPanel(new GridBagLayout());
        titleLipidsPanel.add(titleLipids, BorderLayout.NORTH);
        titleLipidsPanel.add(lipidsPanel, BorderLayout.CENTER);

        titleVitaminsPanel = new JPanel(new BorderLayout());
        titleVitamins = new JLabel(lang.getString("vitamins"));
        titleVitamins.setFont(titleVitamins.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleVitamins.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        vitaminsPanel = new JPanel(new GridBagLayout());
        titleVitaminsPanel.add(titleVitamins, BorderLayout.NORTH);
        titleVitaminsPanel.add(vitaminsPanel, BorderLayout.CENTER);

        titleAminoAcidsPanel = new JPanel(new BorderLayout());
        titleAminoAcids = new JLabel(lang.getString("amino_acids"));
        titleAminoAcids.setFont(titleAminoAcids.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleAminoAcids.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        aminoAcidsPanel = new JPanel(new GridBagLayout());
        titleAminoAcidsPanel.add(titleAminoAcids, BorderLayout.NORTH);
        titleAminoAcidsPanel.add(aminoAcidsPanel, BorderLayout.CENTER);

        titleCarbohydratesPanel = new JPanel(new BorderLayout());
        titleCarbohydrates = new JLabel(lang.getString("carbohydrates_type"));
        titleCarbohydrates.setFont(titleCarbohydrates.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleCarbohydrates.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        carbohydratesPanel = new JPanel(new GridBagLayout());
        titleCarbohydratesPanel.add(titleCarbohydrates, BorderLayout.NORTH);
        titleCarbohydratesPanel.add(carbohydratesPanel, BorderLayout.CENTER);

        titleSaturatedFatPanel = new JPanel(new BorderLayout());
        titleSaturatedFat = new JLabel(lang.getString("saturated_fat_type"));
        titleSaturatedFat.setFont(titleSaturatedFat.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleSaturatedFat.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        saturatedFatPanel = new JPanel(new GridBagLayout());
        titleSaturatedFatPanel.add(titleSaturatedFat, BorderLayout.NORTH);
        titleSaturatedFatPanel.add(saturatedFatPanel, BorderLayout.CENTER);

        titleMonounsaturatedFatPanel = new JPanel(new BorderLayout());
        titleMonounsaturatedFat = new JLabel(lang.getString("monounsaturated_fat"));
        titleMonounsaturatedFat.setFont(titleMonounsaturatedFat.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleMonounsaturatedFat.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        monounsaturatedFatPanel = new JPanel(new GridBagLayout());
        titleMonounsaturatedFatPanel.add(titleMonounsaturatedFat, BorderLayout.NORTH);
        titleMonounsaturatedFatPanel.add(monounsaturatedFatPanel, BorderLayout.CENTER);

        titlePolyunsaturatedFatPanel = new JPanel(new BorderLayout());
        titlePolyunsaturatedFat = new JLabel(lang.getString("polyunsaturated_fat"));
        titlePolyunsaturatedFat.setFont(titlePolyunsaturatedFat.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titlePolyunsaturatedFat.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        polyunsaturatedFatPanel = new JPanel(new GridBagLayout());
        titlePolyunsaturatedFatPanel.add(titlePolyunsaturatedFat, BorderLayout.NORTH);
        titlePolyunsaturatedFatPanel.add(polyunsaturatedFatPanel, BorderLayout.CENTER);

        titleOtherPanel = new JPanel(new BorderLayout());
        titleOther = new JLabel(lang.getString("other"));
        titleOther.setFont(titleMinerals.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleOther.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        otherPanel = new JPanel(new GridBagLayout());
        titleOtherPanel.add(titleOther, BorderLayout.NORTH);
        titleOtherPanel.add(otherPanel, BorderLayout.CENTER);
    }

    /**
     * Rebuilds the rows of every group grid from showNutrients. Names are re-sorted by localized
     * text except in proximates, each grid is cleared, and each visible name adds its name label
     * and value label as one row. It also records per-grid row counts in a fresh visibleCounts.
     * Group keys such as "minerals" are not checked here; updateNutrientPanels decides which
     * groups appear.
     */
    private void updatePanels() {
        visibleCounts = new HashMap<JPanel, Integer>();
        for (int i = 0; i < allNames.length; i++) {
            List nutrientsNames = (List) allNames[i];
            Map nutrientsLabels = (Map) allLabels[i];
            Map nutrientsValues = (Map) allValues[i];
            JPanel nutrientsPanel = (JPanel) allPanels[i];
            visibleCounts.put(nutrientsPanel, 0);
            // Reference comparison picks out the proximates group, which keeps its insertion
            // order.
            if (nutrientsLabels != proximatesLabels) {
                // Sorts the shared list in place, so refresh's tooltip pass walks the same order.
                // String.compareTo compares UTF-16 code units, not locale collation, so "Zinc"
                // sorts before "calcium" because uppercase letters come first.
                Collections.sort(nutrientsNames, new Comparator<String>() {

                    @Override
                    public int compare(String o1, String o2) {
                        return lang.getString(o1).compareTo(lang.getString(o2));
                    }
                });
            }
            // Clearing first lets the method run again and again. The label objects are reused, so
            // value text survives a rebuild.
            nutrientsPanel.removeAll();
            for (String name : (List<String>) nutrientsNames) {
                // Null showNutrients shows every row.
                if (showNutrients == null || showNutrients.contains(name)) {

                    // gridwidth 1 puts the name label in the next cell of the current row.
                    c.gridwidth = 1;
                    JLabel label = (JLabel) nutrientsLabels.get(name);
                    // Name text is reset on every pass, which is how a language change reaches the
                    // row names.
                    label.setText(lang.getString(name));
                    nutrientsPanel.add(label, c);

                    // REMAINDER makes the value label the last cell in its row, so the next name
                    // label starts a new row.
                    c.gridwidth = GridBagConstraints.REMAINDER; 
                    nutrientsPanel.add((Component) nutrientsValues.get(name), c);
                    // Counts rows per grid for updateNutrientPanels, which uses them to hide empty
                    // groups and to split the columns. For example, with showNutrients holding
                    // only "calcium" and "iron", the minerals grid gets 2 rows and a count of 2.
                    visibleCounts.put(nutrientsPanel, visibleCounts.get(nutrientsPanel) + 1);
                }
            }
        }
    }

    /**
     * Places the titled group wrappers into the column panels and the columns into
     * topNutrientsPanel. A group appears if showNutrients is null, or if the list contains the
     * group key and the group has at least one visible row.
     */
    private void updateNutrientPanels() {
        int visibleRows = 0;
        // Half of all visible rows (titles included) goes into each column
        int splitVisibleRowsIntoColumns = 85;
        // With a name list, the split point is half the rows of the shown groups, each counted as
        // its rows plus 2. Without a list it stays at 85. For example, 9 proximates rows and 11
        // minerals rows give (11 + 13) / 2 = 12 by integer division.
        if (showNutrients != null) {
            visibleRows += showNutrients.contains("proximates") && visibleCounts.get(proximatesPanel) > 0 ? visibleCounts.get(proximatesPanel) + 2 : 0;
            visibleRows += showNutrients.contains("minerals") && visibleCounts.get(mineralsPanel) > 0 ? visibleCounts.get(mineralsPanel) + 2 : 0;
            visibleRows += showNutrients.contains("amino_acids") && visibleCounts.get(aminoAcidsPanel) > 0 ? visibleCounts.get(aminoAcidsPanel) + 2 : 0;
            visibleRows += showNutrients.contains("carbohydrates_type") && visibleCounts.get(carbohydratesPanel) > 0 ? visibleCounts.get(carbohydratesPanel) + 2 : 0;
            visibleRows += showNutrients.contains("vitamins") && visibleCounts.get(vitaminsPanel) > 0 ? visibleCounts.get(vitaminsPanel) + 2 : 0;
            visibleRows += showNutrients.contains("lipids") && visibleCounts.get(lipidsPanel) > 0 ? visibleCounts.get(lipidsPanel) + 2 : 0;
            visibleRows += showNutrients.contains("saturated_fat_type") && visibleCounts.get(saturatedFatPanel) > 0 ? visibleCounts.get(saturatedFatPanel) + 2 : 0;
            visibleRows += showNutrients.contains("monounsaturated_fat") && visibleCounts.get(monounsaturatedFatPanel) > 0 ? visibleCounts.get(monounsaturatedFatPanel) + 2 : 0;
            visibleRows += showNutrients.contains("polyunsaturated_fat") && visibleCounts.get(polyunsaturatedFatPanel) > 0 ? visibleCounts.get(polyunsaturatedFatPanel) + 2 : 0;
            visibleRows += showNutrients.contains("other") && visibleCounts.get(otherPanel) > 0 ? visibleCounts.get(otherPanel) + 2 : 0;
            
            splitVisibleRowsIntoColumns = visibleRows / 2;
            // Reset so the placement pass below counts rows again from zero.
            visibleRows = 0;
        }

        // Local constraints for the columns inside topNutrientsPanel; they shadow the field c used
        // by the group grids.
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        // Compact mode drops the vertical insets around the columns.
        if (compact) {
            c.insets = new Insets(0, 5, 0, 5);
        } else {
            c.insets = new Insets(5, 5, 5, 5);
        }

        // Group wrappers stack top to bottom in a column because each ends its row with REMAINDER.
        // They get 10 pixels above and below and 5 on the left.
        GridBagConstraints cPanel = new GridBagConstraints();
        cPanel.weightx = 0.5; 
        cPanel.weighty = 0;
        cPanel.fill = GridBagConstraints.HORIZONTAL;
        cPanel.anchor = GridBagConstraints.NORTHWEST;
        cPanel.insets = new Insets(10, 5, 10, 0);
        cPanel.gridwidth = GridBagConstraints.REMAINDER;
        
        // Emptying all three drops groups that are now hidden and lets the rest be re-placed in
        // order.
        nutrientsPanel1.removeAll();
        nutrientsPanel2.removeAll();
        topNutrientsPanel.removeAll();
        
        // Groups are placed in a fixed order that differs from the array order: proximates,
        // minerals, amino acids, carbohydrates, vitamins, lipids, saturated, monounsaturated,
        // polyunsaturated, other. Each group goes into the current column, and the next column is
        // chosen after adding it, so a group crossing the split point still lands in the first
        // column. With showNutrients null (split 85), the running counts reach 11, 24, 45, 54,
        // then 90 after vitamins, so lipids and every later group go to the second column.
        JPanel currentNutrientsPanel = nutrientsPanel1;
        // Null shows the group unconditionally; otherwise both the group key and at least one
        // visible row are required.
        if (showNutrients == null || (showNutrients.contains("proximates") && visibleCounts.get(proximatesPanel) > 0)) {
            currentNutrientsPanel.add(titleProximatesPanel, cPanel);
            // Adds the group's rows plus 2 for its title, the same count used for the split point.
            visibleRows += visibleCounts.get(proximatesPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("minerals") && visibleCounts.get(mineralsPanel) > 0)) {
            currentNutrientsPanel.add(titleMineralsPanel, cPanel);
            visibleRows += visibleCounts.get(mineralsPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("amino_acids") && visibleCounts.get(aminoAcidsPanel) > 0)) {
            currentNutrientsPanel.add(titleAminoAcidsPanel, cPanel);
            visibleRows += visibleCounts.get(aminoAcidsPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("carbohydrates_type") && visibleCounts.get(carbohydratesPanel) > 0)) {
            currentNutrientsPanel.add(titleCarbohydratesPanel, cPanel);
            visibleRows += visibleCounts.get(carbohydratesPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("vitamins") && visibleCounts.get(vitaminsPanel) > 0)) {
            currentNutrientsPanel.add(titleVitaminsPanel, cPanel);
            visibleRows += visibleCounts.get(vitaminsPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("lipids") && visibleCounts.get(lipidsPanel) > 0)) {
            currentNutrientsPanel.add(titleLipidsPanel, cPanel);
            visibleRows += visibleCounts.get(lipidsPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("saturated_fat_type") && visibleCounts.get(saturatedFatPanel) > 0)) {
            currentNutrientsPanel.add(titleSaturatedFatPanel, cPanel);
            visibleRows += visibleCounts.get(saturatedFatPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("monounsaturated_fat") && visibleCounts.get(monounsaturatedFatPanel) > 0)) {
            currentNutrientsPanel.add(titleMonounsaturatedFatPanel, cPanel);
            visibleRows += visibleCounts.get(monounsaturatedFatPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("polyunsaturated_fat") && visibleCounts.get(polyunsaturatedFatPanel) > 0)) {
            currentNutrientsPanel.add(titlePolyunsaturatedFatPanel, cPanel);
            visibleRows += visibleCounts.get(polyunsaturatedFatPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        if (showNutrients == null || (showNutrients.contains("other") && visibleCounts.get(otherPanel) > 0)) {
            currentNutrientsPanel.add(titleOtherPanel, cPanel);
            visibleRows += visibleCounts.get(otherPanel) + 2;
            currentNutrientsPanel = getNextPanel(visibleRows, splitVisibleRowsIntoColumns);
        }
        // Column one goes at gridx 0, and column two beside it only when compact is false. In
        // compact mode getNextPanel never returns the second column, so it stays empty either way.
        c.gridx = 0;
        c.gridy = 0;
        topNutrientsPanel.add(nutrientsPanel1, c);
        if (!compact) {
            c.gridx++;
            topNutrientsPanel.add(nutrientsPanel2, c);
        }
    }

    /**
     * Chooses the column for the next group from the rows placed so far. It returns the first
     * column while rows is at most the split and the second once the split is exceeded, and always
     * the first in compact mode. Since rows only grows during one placement pass, no later group
     * returns to the first column after a switch. For example, with a split of 12, rows 11 gives
     * the first column and rows 24 the second.
     */
    private JPanel getNextPanel(int rows, int visibleRowsPerPanel) {
        if (compact || rows <= visibleRowsPerPanel) {
            return nutrientsPanel1;
        } else {// rows > visibleRowsPerPanel
            return nutrientsPanel2;
        }
    }
}
