/*
 * Builds a scrollable Swing settings panel of checkboxes where the user chooses which nutrient
 * groups and single nutrients to show, and turns those choices into a list of string keys. Each of
 * the ten groups has a bold title checkbox above a child panel of nutrient checkboxes. The
 * parallel arrays allNames, allValues and allPanels hold, for each group, its key list, its
 * key-to-checkbox map and its child panel, and every loop walks them by the same index. refresh
 * ticks the boxes from the list stored in PropertiesBean, getUpdatedNutrients reads the ticks
 * back, and both treat a null list as "everything selected". Change listeners send every checkbox
 * through updateForeground, so unticking a title greys out and disables its group without clearing
 * the nutrients' own ticks. updateLanguage gives every nutrient checkbox its text and fills every
 * group panel except proximates, so until it runs those panels are empty.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.NutritionsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements the RaldaFenPanel callbacks. Of these, refresh, updateLanguage and updateColors
 * change what is shown, display delegates to refresh, the register methods store references, and
 * the layout callbacks have empty bodies.
 */
public class NutrientsSettingsPanel extends JPanel implements RaldaFenPanel {

    /**
     * Field initializers run before either constructor body, so this bundle is already loaded when
     * initNutritionsPanel reads the title texts from it. updateLanguage later replaces it with the
     * bundle it is given.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");

    private Model model;
    private Controller controller; 
    /**
     * Taken from the model in registerModel rather than passed in separately.
     */
    private Logger logger;
    
    /**
     * Foreground for ticked checkboxes and for unticked or disabled ones. textColor stays null
     * until updateColors runs, and updateForeground applies whatever these fields hold at the
     * moment it is called. A null foreground makes a Swing component inherit its parent's
     * foreground.
     */
    private Color textColor;
    private Color grayTextColor;
    
    /**
     * Parallel arrays indexed by group in one fixed order: proximates, minerals, lipids, vitamins,
     * amino acids, carbohydrates, saturated, monounsaturated, polyunsaturated, other. Element y of
     * allNames is that group's key list, element y of allValues is its key-to-checkbox map, and
     * element y of allPanels is its child panel. The elements are typed Object, so every loop
     * casts them back.
     */
    private Object[] allNames;
    private Object[] allValues;
    private Object[] allPanels;
    /**
     * Maps each title checkbox to its group's key-to-checkbox map. updateForeground treats a hit
     * in this map as the sign that a checkbox is a title rather than a nutrient.
     */
    private Map<JCheckBox, Map<String, JCheckBox>> valuesByGroup;
    /**
     * Every nutrient checkbox, keyed by its Nutrition constant (146 entries). initComponents walks
     * this map to give each checkbox its preferred size and its change listener.
     */
    private Map<NutritionsTools.Nutrition, JCheckBox> allLabelValues;
    
    /**
     * Every group map is a HashMap except this one, a LinkedHashMap. So only the proximates key
     * list keeps its insertion order. The other key lists start in hash order and are sorted by
     * translated name in updateLanguage.
     */
    private Map<String, JCheckBox> proximatesValues;
    /**
     * Each key string plays three parts: the token stored in and read from the properties list,
     * the resource-bundle key for the checkbox's label and tooltip, and the key into its group
     * map.
     */
    private List<String> proximates;
    
    private Map<String, JCheckBox> mineralValues;
    private List<String> minerals;

    private Map<String, JCheckBox> lipidValues;
    private List<String> lipids;
    
    private Map<String, JCheckBox> vitaminValues;
    private List<String> vitamins;

    private Map<String, JCheckBox> aminoAcidValues;
    private List<String> aminoAcids;
    
    private Map<String, JCheckBox> carbohydrateValues;
    private List<String> carbohydrates;
    
    private Map<String, JCheckBox> saturatedFatValues;
    private List<String> saturatedFats;
    
    private Map<String, JCheckBox> monounsaturatedFatValues;
    private List<String> monounsaturatedFats;
    
    private Map<String, JCheckBox> polyunsaturatedFatValues;
    private List<String> polyunsaturatedFats;
    
    private Map<String, JCheckBox> otherValues;
    private List<String> others;
    
    /**
     * Read by initNutritionsPanel to choose between one flowing column and two side-by-side
     * columns. It has to hold its final value before initComponents runs, because the layout is
     * never rebuilt.
     */
    private boolean compact = false;

    private JButton selectAllButton;
    private JButton deselectAllButton;
    private JScrollPane nutrientsScrollPane;
    private JPanel topNutrientsPanel;
    private JPanel nutrientsPanel1;
    private JPanel nutrientsPanel2;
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
     * Shared constraints for adding nutrient checkboxes to the group panels. initNutritionsPanel
     * creates them and updateLanguage reuses them. GridBagLayout copies the constraints on each
     * add, so later changes to this object do not move checkboxes already added.
     */
    private GridBagConstraints c;

    /**
     * One checkbox per nutrient. initNutritionsPanel creates each one without text, and
     * initComponents enters it in allLabelValues and in a group map under a key equal to the field
     * name.
     */
    private JCheckBox protein;
    private JCheckBox fat_total;
    private JCheckBox carbohydrate;
    private JCheckBox ash;
    private JCheckBox energy;
    private JCheckBox starch;
    private JCheckBox sucrose;
    private JCheckBox glucose_dextrose;
    private JCheckBox fructose;
    private JCheckBox lactose;
    private JCheckBox maltose;
    private JCheckBox alcohol_ethyl;
    private JCheckBox water;
    private JCheckBox adjusted_Protein;
    private JCheckBox caffeine;
    private JCheckBox theobromine;
    private JCheckBox energy_kj;
    private JCheckBox sugars;
    private JCheckBox galactose;
    private JCheckBox fiber_total_dietary;
    private JCheckBox calcium;
    private JCheckBox iron;
    private JCheckBox magnesium;
    private JCheckBox phosphorus;
    private JCheckBox potassium;
    private JCheckBox sodium;
    private JCheckBox zinc;
    private JCheckBox copper;
    private JCheckBox fluoride;
    private JCheckBox manganese;
    private JCheckBox selenium;
    private JCheckBox vitaminA;
    private JCheckBox retinol;
    private JCheckBox vitaminA_RAE;
    private JCheckBox carotene_beta;
    private JCheckBox carotene_alpha;
    private JCheckBox vitaminE;
    private JCheckBox vitaminD;
    private JCheckBox vitaminD2_ergocalciferol;
    private JCheckBox vitaminD3_cholecalciferol;
    private JCheckBox vitaminD_D2_D3;
    private JCheckBox cryptoxanthin_beta;
    private JCheckBox lycopene;
    private JCheckBox lutein_zeaxanthin;
    private JCheckBox tocopherol_beta;
    private JCheckBox tocopherol_gamma;
    private JCheckBox tocopherol_delta;
    private JCheckBox vitaminC_total_ascorbic_acid;
    private JCheckBox thiamin;
    private JCheckBox riboflavin;
    private JCheckBox niacin;
    private JCheckBox pantothenic_acid;
    private JCheckBox vitaminB6;
    private JCheckBox folate_total;
    private JCheckBox vitaminB12;
    private JCheckBox choline_total;
    private JCheckBox menaquinone4;
    private JCheckBox dihydrophylloquinone;
    private JCheckBox vitaminK_phylloquinone;
    private JCheckBox folic_acid;
    private JCheckBox folate_food;
    private JCheckBox folate_DFE;
    private JCheckBox betaine;
    private JCheckBox tryptophan;
    private JCheckBox threonine;
    private JCheckBox isoleucine;
    private JCheckBox leucine;
    private JCheckBox lysine;
    private JCheckBox methionine;
    private JCheckBox cystine;
    private JCheckBox phenylalanine;
    private JCheckBox tyrosine;
    private JCheckBox valine;
    private JCheckBox arginine;
    private JCheckBox histidine;
    private JCheckBox alanine;
    private JCheckBox aspartic_acid;
    private JCheckBox glutamic_acid;
    private JCheckBox glycine;
    private JCheckBox proline;
    private JCheckBox serine;
    private JCheckBox hydroxyproline;
    private JCheckBox vitaminE_added;
    private JCheckBox vitaminB12_added;
    private JCheckBox cholesterol;
    private JCheckBox fatty_acids_total_trans;
    private JCheckBox fatty_acids_total_saturated;
    /**
     * Fatty-acid checkboxes. Each field name, including the ones with a leading underscore, is
     * also the exact key string used for it in the group maps, the properties list and the bundle.
     */
    private JCheckBox f4d0;
    private JCheckBox f6d0;
    private JCheckBox f8d0;
    private JCheckBox f10d0;
    private JCheckBox f12d0;
    private JCheckBox f14d0;
    private JCheckBox f16d0;
    private JCheckBox f18d0;
    private JCheckBox f20d0;
    private JCheckBox f18d1;
    private JCheckBox f18d2;
    private JCheckBox f18d3;
    private JCheckBox f20d4;
    private JCheckBox f22d6;
    private JCheckBox f22d0;
    private JCheckBox f14d1;
    private JCheckBox f16d1;
    private JCheckBox f18d4;
    private JCheckBox f20d1;
    private JCheckBox f20d5;
    private JCheckBox f22d1;
    private JCheckBox f22d5;
    private JCheckBox phytosterols;
    private JCheckBox stigmasterol;
    private JCheckBox campesterol;
    private JCheckBox beta_sitosterol;
    private JCheckBox fatty_acids_total_monounsaturated;
    private JCheckBox fatty_acids_total_polyunsaturated;
    private JCheckBox f15d0;
    private JCheckBox f17d0;
    private JCheckBox f24d0;
    private JCheckBox f16d1t;
    private JCheckBox f18d1t;
    private JCheckBox _22d1t;
    private JCheckBox _18d2t;
    private JCheckBox _18d2i;
    private JCheckBox f18d2tt;
    private JCheckBox f18d2cla;
    private JCheckBox f24d1c;
    private JCheckBox f20d2cn6;
    private JCheckBox f16d1c;
    private JCheckBox f18d1c;
    private JCheckBox f18d2cn6;
    private JCheckBox _22d1c;
    private JCheckBox f18d3cn6;
    private JCheckBox f17d1;
    private JCheckBox f20d3;
    private JCheckBox fatty_acids_total_trans_monoenoic;
    private JCheckBox fatty_acids_total_trans_polyenoic;
    private JCheckBox f13d0;
    private JCheckBox f15d1;
    private JCheckBox f18d3cn3;
    private JCheckBox f20d3n3;
    private JCheckBox f20d3n6;
    private JCheckBox f20d4n6;
    private JCheckBox _18d3i;
    private JCheckBox f21d5;
    private JCheckBox f22d4;
    private JCheckBox f18d1tn7;

    /**
     * Group title checkboxes. Ticking one enables its nutrient checkboxes and unticking it greys
     * them out and disables them. Each title's own key is reported alongside the nutrient keys in
     * getUpdatedNutrients.
     */
    private JCheckBox titleProximates;
    private JCheckBox titleMinerals;
    private JCheckBox titleLipids;
    private JCheckBox titleVitamins;
    private JCheckBox titleAminoAcids;
    private JCheckBox titleCarbohydrates;
    private JCheckBox titleSaturatedFat;
    private JCheckBox titleMonounsaturatedFat;
    private JCheckBox titlePolyunsaturatedFat;
    private JCheckBox titleOther;

    /**
     * Default width of the panel.
     */
     public static final int DEFAULT_WIDTH = 586;
     
     /**
     * Default height of the panel.
     */
    public static final int DEFAULT_HEIGHT = 1600;
    
    /**
     * Preferred width each nutrient checkbox gets when initNutritionsPanel creates it. It is also
     * the minimum width of one checkbox per group.
     */
    public static final int LABEL_WIDTH = 205;
    
    /**
     * Preferred width initComponents then gives every nutrient checkbox, replacing LABEL_WIDTH as
     * the preferred width.
     */
    public static final int VALUE_WIDTH = 70;
    
    /**
     * Height shared by both checkbox sizes.
     */
    public static final int ROW_HEIGHT = 19;
    
    public static final String TAB_SEP = "    ";
    
    public static final String EMPTY_VALUE = "-";

    public NutrientsSettingsPanel() {
        // compact is assigned before initComponents because initNutritionsPanel reads it while
        // choosing the layout. This constructor gives the two-column layout.
        compact = false;
        initComponents();
    }
    
    /**
     * Creates component with settings for nutrients properties.
     * 
     * @param compact if true, then component will contains all controls in one column
     */
    public NutrientsSettingsPanel(boolean compact) {
        // Same ordering rule as the no-argument constructor: the flag must be set before
        // initComponents reads it.
        this.compact = compact;
        initComponents(); 
    }
    
    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void registerModel(Model model) {
        this.model = model;
        // Throws NullPointerException for a null model, since the logger is read from it straight
        // away.
        this.logger = model.getLogger();
    }

    @Override
    public void display(Object parameter) {
        // The parameter is ignored. Showing the panel just reloads the ticks from the stored
        // properties.
        refresh();
    }

    @Override
    public void refresh() {
        // A null list is read as "everything selected", so every check below ticks its box when
        // the list is null. This is the same meaning getUpdatedNutrients gives to null when it
        // returns it.
        List<String> nutrients = PropertiesBean.getNutrientsFromProperties();
        // Titles are set first. When a title's state changes, its listener enables or disables the
        // group's checkboxes before their own ticks are set in the loop below.
        titleProximates.setSelected(nutrients == null || nutrients.contains("proximates"));
        titleMinerals.setSelected(nutrients == null || nutrients.contains("minerals"));
        titleLipids.setSelected(nutrients == null || nutrients.contains("lipids"));
        titleVitamins.setSelected(nutrients == null || nutrients.contains("vitamins"));        
        titleAminoAcids.setSelected(nutrients == null || nutrients.contains("amino_acids"));
        titleCarbohydrates.setSelected(nutrients == null || nutrients.contains("carbohydrates_type"));
        titleSaturatedFat.setSelected(nutrients == null || nutrients.contains("saturated_fat_type"));
        titleMonounsaturatedFat.setSelected(nutrients == null || nutrients.contains("monounsaturated_fat"));
        titlePolyunsaturatedFat.setSelected(nutrients == null || nutrients.contains("polyunsaturated_fat"));
        titleOther.setSelected(nutrients == null || nutrients.contains("other"));
        // vals.get never misses here, because each key list was built from its own map's key set.
        // Example: with a stored list holding only "minerals" and "iron", the minerals title and
        // the iron box are ticked and every other box is unticked. Only the mineral checkboxes
        // stay enabled, and only iron among them shows textColor.
        for (int y = 0; y < allNames.length; y++) {
            List<String> key_vals = (List<String>) allNames[y];
            Map<String, JCheckBox> vals = (Map<String, JCheckBox>) allValues[y];
            for (String key_val : key_vals) {
                JCheckBox valCheckBox = vals.get(key_val);
                valCheckBox.setSelected(nutrients == null || nutrients.contains(key_val));
                updateForeground(valCheckBox);
            }
        }
        // setSelected fires no change event when the state does not change, so these explicit
        // calls are what reapply the current colours and enabled states. This matters, for
        // example, after updateColors has replaced textColor while the ticks stayed the same.
        updateForeground(titleProximates);
        updateForeground(titleMinerals);
        updateForeground(titleLipids);
        updateForeground(titleVitamins);
        updateForeground(titleAminoAcids);
        updateForeground(titleCarbohydrates);
        updateForeground(titleSaturatedFat);
        updateForeground(titleMonounsaturatedFat);
        updateForeground(titlePolyunsaturatedFat);
        updateForeground(titleOther);
    }

    @Override
    public void updateLanguage(ResourceBundle rb) {
        this.lang = rb;
        // Each getString call throws MissingResourceException when its key is absent. The bundle
        // must therefore hold every group key, every nutrient key, the two button keys with their
        // tooltip keys, and the kj and kcal unit keys.
        titleProximates.setText(rb.getString("proximates"));
        titleMinerals.setText(rb.getString("minerals"));
        titleLipids.setText(rb.getString("lipids"));
        titleVitamins.setText(rb.getString("vitamins"));
        titleAminoAcids.setText(rb.getString("amino_acids"));
        titleCarbohydrates.setText(rb.getString("carbohydrates_type"));
        titleSaturatedFat.setText(rb.getString("saturated_fat_type"));
        titleMonounsaturatedFat.setText(rb.getString("monounsaturated_fat"));
        titlePolyunsaturatedFat.setText(rb.getString("polyunsaturated_fat"));
        titleOther.setText(rb.getString("other"));
        this.selectAllButton.setText(rb.getString("Select_All"));
        this.deselectAllButton.setText(rb.getString("Deselect_All"));
        for (int y = 0; y < allNames.length; y++) {
            List<String> key_vals = (List<String>) allNames[y];
            Map<String, JCheckBox> vals = (Map<String, JCheckBox>) allValues[y];
            JPanel p = (JPanel) allPanels[y];
            // Proximates keep their fixed insertion order. Every other group is re-sorted each
            // time the language changes.
            if (vals != proximatesValues) {
                // The sort runs in place on the list held in allNames, so refresh,
                // getUpdatedNutrients and setAllSelected all walk the new order afterwards.
                // String.compareTo compares UTF-16 code units rather than using locale collation.
                // So a translated name starting with an uppercase letter sorts before one starting
                // with a lowercase letter, and accented initials sort after plain ones.
                Collections.sort(key_vals, new Comparator<String>() {
                    @Override
                    public int compare(String t, String t1) {
                        return rb.getString(t).compareTo(rb.getString(t1));
                    }
                });
            }
            // The panel is emptied and refilled in list order, so the on-screen order always
            // matches the sorted list. Repeated calls do not duplicate checkboxes. Before the
            // first call, only the proximates panel holds checkboxes.
            p.removeAll();
            for (String key_val : key_vals) {
                c.gridwidth = 1;
                JCheckBox valCheckBox = vals.get(key_val);
                valCheckBox.setText(rb.getString(key_val));
                // REMAINDER ends the grid row after each checkbox, so every group panel shows one
                // checkbox per row.
                c.gridwidth = GridBagConstraints.REMAINDER;
                p.add(valCheckBox, c);
            }
        }
        // Set after the loop, which would otherwise overwrite these texts with the bare names.
        // Only the two energy labels carry a unit suffix.
        this.energy_kj.setText(rb.getString("energy_kj") + " (" + rb.getString("kj") + ")");
        this.energy.setText(rb.getString("energy") + " (" + rb.getString("kcal") + ")");
        this.selectAllButton.setToolTipText(rb.getString("Select_All_tt"));
        this.deselectAllButton.setToolTipText(rb.getString("Deselect_All_tt"));
        // Tooltips get the bare translated name, so the energy tooltips show the name without the
        // unit added to their labels.
        for (int y = 0; y < allNames.length; y++) {
            List<String> key_vals = (List<String>) allNames[y];
            Map<String, JCheckBox> vals = (Map<String, JCheckBox>) allValues[y];
            for (String key_val : key_vals) {
                JCheckBox valCheckBox = vals.get(key_val);
                valCheckBox.setToolTipText(rb.getString(key_val));
            }
        }
    }

    /**
     * The layout callbacks have empty bodies. The layout is fixed when the panel is built and is
     * never rebuilt.
     */
    @Override
    public void resetLayout() { }

    @Override
    public void setDefaultLayout() { }

    @Override
    public void storeDefaultLayout() { }

    @Override
    public void updateColors() { 
        // UIManager.getColor returns null for a key the current look and feel does not define. The
        // gray below is fixed and does not follow the look and feel.
        textColor = UIManager.getColor("text");
        grayTextColor = Color.GRAY;        
        Color backgroundColor = UIManager.getColor("nimbusLightBackground");
        // Only the panels and the scroll pane get a background here. The checkbox foregrounds take
        // the new textColor the next time updateForeground runs, such as on a tick change or a
        // refresh.
        setBackground(backgroundColor);
        nutrientsScrollPane.setBackground(backgroundColor);
        nutrientsScrollPane.getViewport().setBackground(backgroundColor);
        topNutrientsPanel.setBackground(backgroundColor);
        nutrientsPanel1.setBackground(backgroundColor);
        nutrientsPanel2.setBackground(backgroundColor);
        proximatesPanel.setBackground(backgroundColor);
        mineralsPanel.setBackground(backgroundColor);
        lipidsPanel.setBackground(backgroundColor);
        vitaminsPanel.setBackground(backgroundColor);
        aminoAcidsPanel.setBackground(backgroundColor);
        carbohydratesPanel.setBackground(backgroundColor);
        saturatedFatPanel.setBackground(backgroundColor);
        monounsaturatedFatPanel.setBackground(backgroundColor);
        polyunsaturatedFatPanel.setBackground(backgroundColor);
        otherPanel.setBackground(backgroundColor);
    }

    @Override
    public void updateToFullOrFreeVersion(boolean full) {
        // setDefaultLayout has an empty body, so switching between versions leaves the panel
        // unchanged.
        setDefaultLayout(); 
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
    }
    
    /**
     * Returns the keys of all selected groups and nutrients, or null if everything is selected.
     */
    public List<String> getUpdatedNutrients() {
        // Title keys are added first, then nutrient keys group by group in each group's current
        // list order. That order follows the sort done by updateLanguage.
        List<String> updateNutrients = new ArrayList<String>();
        // counter ends as ten titles plus one per nutrient checkbox: 10 + 146 = 156. Every key is
        // added at most once, so the list reaches that size only when every box is ticked.
        int counter = 0;
        if (titleProximates.isSelected()) {
            updateNutrients.add("proximates");
        }
        if (titleMinerals.isSelected()) {
            updateNutrients.add("minerals");
        }
        if (titleLipids.isSelected()) {
            updateNutrients.add("lipids");
        }
        if (titleVitamins.isSelected()) {
            updateNutrients.add("vitamins");
        }
        if (titleAminoAcids.isSelected()) {
            updateNutrients.add("amino_acids");
        }
        if (titleCarbohydrates.isSelected()) {
            updateNutrients.add("carbohydrates_type");
        }
        if (titleSaturatedFat.isSelected()) {
            updateNutrients.add("saturated_fat_type");
        }
        if (titleMonounsaturatedFat.isSelected()) {
            updateNutrients.add("monounsaturated_fat");
        }
        if (titlePolyunsaturatedFat.isSelected()) {
            updateNutrients.add("polyunsaturated_fat");
        }
        if (titleOther.isSelected()) {
            updateNutrients.add("other");
        }
        // One count for each title checked above. A new group title must be added both here and in
        // the checks above to keep the total right.
        counter += 10;
        for (int y = 0; y < allNames.length; y++) {
            List<String> key_vals = (List<String>) allNames[y];
            Map<String, JCheckBox> vals = (Map<String, JCheckBox>) allValues[y];
            for (String key_val : key_vals) {
                // Every nutrient checkbox counts, including disabled ones under an unticked title.
                // A ticked box is reported even when its group is switched off.
                counter++;
                JCheckBox valCheckBox = vals.get(key_val);
                if (valCheckBox.isSelected()) {
                    updateNutrients.add(key_val);
                }                
            }
        }    
        // Example: with every box ticked the list holds 156 keys, so null is returned. Unticking
        // only iron leaves 155 keys, and that list is returned. With every box unticked the result
        // is an empty list, not null.
        if (updateNutrients.size() == counter) {
            return null;
        }
        return updateNutrients;
    }
    
    
    /**
     * Always reports the settings as updated.
     */
    public boolean isUpdated() {
        return true;
    }
    
    private void initComponents() {
        setLayout(new BorderLayout());
                
        // Creates every checkbox and panel first. The maps built below would otherwise hold nulls,
        // and EnumMap and HashMap both accept null values without complaint.
        initNutritionsPanel();
        // EnumMap iterates in the enum's declaration order, not in the order of these puts.
        allLabelValues = new EnumMap<NutritionsTools.Nutrition, JCheckBox>(NutritionsTools.Nutrition.class);
        allLabelValues.put(NutritionsTools.Nutrition.PROTEIN, protein);
        allLabelValues.put(NutritionsTools.Nutrition.FAT_TOTAL, fat_total);
        allLabelValues.put(NutritionsTools.Nutrition.CARBOHYDRATE, carbohydrate);
        allLabelValues.put(NutritionsTools.Nutrition.ASH, ash);
        allLabelValues.put(NutritionsTools.Nutrition.ENERGY, energy);        
        allLabelValues.put(NutritionsTools.Nutrition.STARCH, starch);
        allLabelValues.put(NutritionsTools.Nutrition.SUCROSE, sucrose);
        allLabelValues.put(NutritionsTools.Nutrition.GLUCOSE_DEXTROSE, glucose_dextrose);
        allLabelValues.put(NutritionsTools.Nutrition.FRUCTOSE, fructose);
        allLabelValues.put(NutritionsTools.Nutrition.LACTOSE, lactose);
        allLabelValues.put(NutritionsTools.Nutrition.MALTOSE, maltose);
        allLabelValues.put(NutritionsTools.Nutrition.ALCOHOL_ETHYL, alcohol_ethyl);
        allLabelValues.put(NutritionsTools.Nutrition.WATER, water);
        allLabelValues.put(NutritionsTools.Nutrition.ADJUSTED_PROTEIN, adjusted_Protein);
        allLabelValues.put(NutritionsTools.Nutrition.CAFFEINE, caffeine);
        allLabelValues.put(NutritionsTools.Nutrition.THEOBROMINE, theobromine);
        allLabelValues.put(NutritionsTools.Nutrition.ENERGY_KJ, energy_kj);
        allLabelValues.put(NutritionsTools.Nutrition.SUGARS, sugars);
        allLabelValues.put(NutritionsTools.Nutrition.GALACTOSE, galactose);
        allLabelValues.put(NutritionsTools.Nutrition.FIBER_TOTAL_DIETARY, fiber_total_dietary);
        allLabelValues.put(NutritionsTools.Nutrition.CALCIUM, calcium);
        allLabelValues.put(NutritionsTools.Nutrition.IRON, iron);
        allLabelValues.put(NutritionsTools.Nutrition.MAGNESIUM, magnesium);
        allLabelValues.put(NutritionsTools.Nutrition.PHOSPHORUS, phosphorus);
        allLabelValues.put(NutritionsTools.Nutrition.POTASSIUM, potassium);
        allLabelValues.put(NutritionsTools.Nutrition.SODIUM, sodium);
        allLabelValues.put(NutritionsTools.Nutrition.ZINC, zinc);
        allLabelValues.put(NutritionsTools.Nutrition.COPPER, copper);
        allLabelValues.put(NutritionsTools.Nutrition.FLUORIDE, fluoride);
        allLabelValues.put(NutritionsTools.Nutrition.MANGANESE, manganese);
        allLabelValues.put(NutritionsTools.Nutrition.SELENIUM, selenium);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINA, vitaminA);
        allLabelValues.put(NutritionsTools.Nutrition.RETINOL, retinol);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINA_RAE, vitaminA_RAE);
        allLabelValues.put(NutritionsTools.Nutrition.CAROTENE_BETA, carotene_beta);
        allLabelValues.put(NutritionsTools.Nutrition.CAROTENE_ALPHA, carotene_alpha);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINE, vitaminE);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMIND, vitaminD);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMIND2_ERGOCALCIFEROL, vitaminD2_ergocalciferol);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMIND3_CHOLECALCIFEROL, vitaminD3_cholecalciferol);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMIND_D2_D3, vitaminD_D2_D3);
        allLabelValues.put(NutritionsTools.Nutrition.CRYPTOXANTHIN_BETA, cryptoxanthin_beta);
        allLabelValues.put(NutritionsTools.Nutrition.LYCOPENE, lycopene);
        allLabelValues.put(NutritionsTools.Nutrition.LUTEIN_ZEAXANTHIN, lutein_zeaxanthin);
        allLabelValues.put(NutritionsTools.Nutrition.TOCOPHEROL_BETA, tocopherol_beta);
        allLabelValues.put(NutritionsTools.Nutrition.TOCOPHEROL_GAMMA, tocopherol_gamma);
        allLabelValues.put(NutritionsTools.Nutrition.TOCOPHEROL_DELTA, tocopherol_delta);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINC_TOTAL_ASCORBIC_ACID, vitaminC_total_ascorbic_acid);
        allLabelValues.put(NutritionsTools.Nutrition.THIAMIN, thiamin);
        allLabelValues.put(NutritionsTools.Nutrition.RIBOFLAVIN, riboflavin);
        allLabelValues.put(NutritionsTools.Nutrition.NIACIN, niacin);
        allLabelValues.put(NutritionsTools.Nutrition.PANTOTHENIC_ACID, pantothenic_acid);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINB6, vitaminB6);
        allLabelValues.put(NutritionsTools.Nutrition.FOLATE_TOTAL, folate_total);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINB12, vitaminB12);
        allLabelValues.put(NutritionsTools.Nutrition.CHOLINE_TOTAL, choline_total);
        allLabelValues.put(NutritionsTools.Nutrition.MENAQUINONE4, menaquinone4);
        allLabelValues.put(NutritionsTools.Nutrition.DIHYDROPHYLLOQUINONE, dihydrophylloquinone);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINK_PHYLLOQUINONE, vitaminK_phylloquinone);
        allLabelValues.put(NutritionsTools.Nutrition.FOLIC_ACID, folic_acid);
        allLabelValues.put(NutritionsTools.Nutrition.FOLATE_FOOD, folate_food);
        allLabelValues.put(NutritionsTools.Nutrition.FOLATE_DFE, folate_DFE);
        allLabelValues.put(NutritionsTools.Nutrition.BETAINE, betaine);
        allLabelValues.put(NutritionsTools.Nutrition.TRYPTOPHAN, tryptophan);
        allLabelValues.put(NutritionsTools.Nutrition.THREONINE, threonine);
        allLabelValues.put(NutritionsTools.Nutrition.ISOLEUCINE, isoleucine);
        allLabelValues.put(NutritionsTools.Nutrition.LEUCINE, leucine);
        allLabelValues.put(NutritionsTools.Nutrition.LYSINE, lysine);
        allLabelValues.put(NutritionsTools.Nutrition.METHIONINE, methionine);
        allLabelValues.put(NutritionsTools.Nutrition.CYSTINE, cystine);
        allLabelValues.put(NutritionsTools.Nutrition.PHENYLALANINE, phenylalanine);
        allLabelValues.put(NutritionsTools.Nutrition.TYROSINE, tyrosine);
        allLabelValues.put(NutritionsTools.Nutrition.VALINE, valine);
        allLabelValues.put(NutritionsTools.Nutrition.ARGININE, arginine);
        allLabelValues.put(NutritionsTools.Nutrition.HISTIDINE, histidine);
        allLabelValues.put(NutritionsTools.Nutrition.ALANINE, alanine);
        allLabelValues.put(NutritionsTools.Nutrition.ASPARTIC_ACID, aspartic_acid);
        allLabelValues.put(NutritionsTools.Nutrition.GLUTAMIC_ACID, glutamic_acid);
        allLabelValues.put(NutritionsTools.Nutrition.GLYCINE, glycine);
        allLabelValues.put(NutritionsTools.Nutrition.PROLINE, proline);
        allLabelValues.put(NutritionsTools.Nutrition.SERINE, serine);
        allLabelValues.put(NutritionsTools.Nutrition.HYDROXYPROLINE, hydroxyproline);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINE_ADDED, vitaminE_added);
        allLabelValues.put(NutritionsTools.Nutrition.VITAMINB12_ADDED, vitaminB12_added);
        allLabelValues.put(NutritionsTools.Nutrition.CHOLESTEROL, cholesterol);
        allLabelValues.put(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_TRANS, fatty_acids_total_trans);
        allLabelValues.put(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_SATURATED, fatty_acids_total_saturated);
        allLabelValues.put(NutritionsTools.Nutrition.F4D0, f4d0);
        allLabelValues.put(NutritionsTools.Nutrition.F6D0, f6d0);
        allLabelValues.put(NutritionsTools.Nutrition.F8D0, f8d0);
        allLabelValues.put(NutritionsTools.Nutrition.F10D0, f10d0);
        allLabelValues.put(NutritionsTools.Nutrition.F12D0, f12d0);
        allLabelValues.put(NutritionsTools.Nutrition.F14D0, f14d0);
        allLabelValues.put(NutritionsTools.Nutrition.F16D0, f16d0);
        allLabelValues.put(NutritionsTools.Nutrition.F18D0, f18d0);
        allLabelValues.put(NutritionsTools.Nutrition.F20D0, f20d0);
        allLabelValues.put(NutritionsTools.Nutrition.F18D1, f18d1);
        allLabelValues.put(NutritionsTools.Nutrition.F18D2, f18d2);
        allLabelValues.put(NutritionsTools.Nutrition.F18D3, f18d3);
        allLabelValues.put(NutritionsTools.Nutrition.F20D4, f20d4);
        allLabelValues.put(NutritionsTools.Nutrition.F22D6, f22d6);
        allLabelValues.put(NutritionsTools.Nutrition.F22D0, f22d0);
        allLabelValues.put(NutritionsTools.Nutrition.F14D1, f14d1);
        allLabelValues.put(NutritionsTools.Nutrition.F16D1, f16d1);
        allLabelValues.put(NutritionsTools.Nutrition.F18D4, f18d4);
        allLabelValues.put(NutritionsTools.Nutrition.F20D1, f20d1);
        allLabelValues.put(NutritionsTools.Nutrition.F20D5, f20d5);
        allLabelValues.put(NutritionsTools.Nutrition.F22D1, f22d1);
        allLabelValues.put(NutritionsTools.Nutrition.F22D5, f22d5);
        allLabelValues.put(NutritionsTools.Nutrition.PHYTOSTEROLS, phytosterols);
        allLabelValues.put(NutritionsTools.Nutrition.STIGMASTEROL, stigmasterol);
        allLabelValues.put(NutritionsTools.Nutrition.CAMPESTEROL, campesterol);
        allLabelValues.put(NutritionsTools.Nutrition.BETA_SITOSTEROL, beta_sitosterol);
        allLabelValues.put(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_MONOUNSATURATED, fatty_acids_total_monounsaturated);
        allLabelValues.put(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_POLYUNSATURATED, fatty_acids_total_polyunsaturated);
        allLabelValues.put(NutritionsTools.Nutrition.F15D0, f15d0);
        allLabelValues.put(NutritionsTools.Nutrition.F17D0, f17d0);
        allLabelValues.put(NutritionsTools.Nutrition.F24D0, f24d0);
        allLabelValues.put(NutritionsTools.Nutrition.F16D1T, f16d1t);
        allLabelValues.put(NutritionsTools.Nutrition.F18D1T, f18d1t);
        allLabelValues.put(NutritionsTools.Nutrition._22D1T, _22d1t);
        allLabelValues.put(NutritionsTools.Nutrition._18D2T, _18d2t);
        allLabelValues.put(NutritionsTools.Nutrition._18D2I, _18d2i);
        allLabelValues.put(NutritionsTools.Nutrition.F18D2TT, f18d2tt);
        allLabelValues.put(NutritionsTools.Nutrition.F18D2CLA, f18d2cla);
        allLabelValues.put(NutritionsTools.Nutrition.F24D1C, f24d1c);
        allLabelValues.put(NutritionsTools.Nutrition.F20D2CN6, f20d2cn6);
        allLabelValues.put(NutritionsTools.Nutrition.F16D1C, f16d1c);
        allLabelValues.put(NutritionsTools.Nutrition.F18D1C, f18d1c);
        allLabelValues.put(NutritionsTools.Nutrition.F18D2CN6, f18d2cn6);
        allLabelValues.put(NutritionsTools.Nutrition._22D1C, _22d1c);
        allLabelValues.put(NutritionsTools.Nutrition.F18D3CN6, f18d3cn6);
        allLabelValues.put(NutritionsTools.Nutrition.F17D1, f17d1);
        allLabelValues.put(NutritionsTools.Nutrition.F20D3, f20d3);
        allLabelValues.put(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_TRANS_MONOENOIC, fatty_acids_total_trans_monoenoic);
        allLabelValues.put(NutritionsTools.Nutrition.FATTY_ACIDS_TOTAL_TRANS_POLYENOIC, fatty_acids_total_trans_polyenoic);
        allLabelValues.put(NutritionsTools.Nutrition.F13D0, f13d0);
        allLabelValues.put(NutritionsTools.Nutrition.F15D1, f15d1);
        allLabelValues.put(NutritionsTools.Nutrition.F18D3CN3, f18d3cn3);
        allLabelValues.put(NutritionsTools.Nutrition.F20D3N3, f20d3n3);
        allLabelValues.put(NutritionsTools.Nutrition.F20D3N6, f20d3n6);
        allLabelValues.put(NutritionsTools.Nutrition.F20D4N6, f20d4n6);
        allLabelValues.put(NutritionsTools.Nutrition._18D3I, _18d3i);
        allLabelValues.put(NutritionsTools.Nutrition.F21D5, f21d5);
        allLabelValues.put(NutritionsTools.Nutrition.F22D4, f22d4);
        allLabelValues.put(NutritionsTools.Nutrition.F18D1TN7, f18d1tn7);
        
        // Renaming a key here needs matching changes in every resource bundle and in any stored
        // properties list. Otherwise updateLanguage throws on the lookup, or refresh no longer
        // finds the stored token.
        mineralValues = new HashMap<String, JCheckBox>();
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
        // HashMap key order is unspecified, so this list has no meaningful order until
        // updateLanguage sorts it by translated name.
        minerals = new ArrayList<String>(mineralValues.keySet());
        
        lipidValues = new HashMap<String, JCheckBox>();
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
        lipids = new ArrayList<String>(lipidValues.keySet());

        vitaminValues = new HashMap<String, JCheckBox>();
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
        
        // 34 vitamin keys. The list is built after the map is complete, so it holds exactly the
        // map's keys.
        vitamins = new ArrayList<String>(vitaminValues.keySet());

        aminoAcidValues = new HashMap<String, JCheckBox>();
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
        aminoAcids = new ArrayList<String>(aminoAcidValues.keySet());
        
        carbohydrateValues = new HashMap<String, JCheckBox>();
        carbohydrateValues.put("starch", starch);
        carbohydrateValues.put("sucrose", sucrose);
        carbohydrateValues.put("glucose_dextrose", glucose_dextrose);
        carbohydrateValues.put("fructose", fructose);
        carbohydrateValues.put("lactose", lactose);
        carbohydrateValues.put("maltose", maltose);
        carbohydrateValues.put("galactose", galactose);
        carbohydrates = new ArrayList<String>(carbohydrateValues.keySet());
        
        saturatedFatValues = new HashMap<String, JCheckBox>();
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
        saturatedFats = new ArrayList<String>(saturatedFatValues.keySet());
        
        monounsaturatedFatValues = new HashMap<String, JCheckBox>();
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
        monounsaturatedFats = new ArrayList<String>(monounsaturatedFatValues.keySet());
        
        
        polyunsaturatedFatValues = new HashMap<String, JCheckBox>();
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
        
        polyunsaturatedFats = new ArrayList<String>(polyunsaturatedFatValues.keySet());
        
        otherValues = new HashMap<String, JCheckBox>();
        otherValues.put("alcohol_ethyl", alcohol_ethyl);
        otherValues.put("caffeine", caffeine);
        otherValues.put("theobromine", theobromine);
        otherValues.put("adjusted_Protein", adjusted_Protein);
        others = new ArrayList<String>(otherValues.keySet());


        // LinkedHashMap keeps these nine keys in insertion order. After updateLanguage refills the
        // panel, this becomes the on-screen order, with energy_kj first and sugars last.
        proximatesValues = new LinkedHashMap<String, JCheckBox>();
        proximatesValues.put("energy_kj", energy_kj);
        proximatesValues.put("energy", energy);
        proximatesValues.put("water", water);
        proximatesValues.put("protein", protein);
        proximatesValues.put("fat_total", fat_total);
        proximatesValues.put("carbohydrate", carbohydrate);
        proximatesValues.put("ash", ash);
        proximatesValues.put("fiber_total_dietary", fiber_total_dietary);
        proximatesValues.put("sugars", sugars);
        proximates = new ArrayList<String>(proximatesValues.keySet());
        
        // The three arrays, and the lists inside them, must keep the same group order. Each loop
        // pairs allNames[y] with allValues[y] and allPanels[y], so a mismatch would label or fill
        // the wrong panel.
        allNames = new Object[] {
            proximates,
            minerals,
            lipids,
            vitamins,
            aminoAcids,
            carbohydrates,
            saturatedFats,
            monounsaturatedFats,
            polyunsaturatedFats,
            others,
        };
        
        allValues = new Object[] {
            proximatesValues, 
            mineralValues, 
            lipidValues, 
            vitaminValues, 
            aminoAcidValues,
            carbohydrateValues,
            saturatedFatValues,
            monounsaturatedFatValues,
            polyunsaturatedFatValues,
            otherValues,
        };
        
        allPanels = new Object[] {
            proximatesPanel,
            mineralsPanel,
            lipidsPanel,
            vitaminsPanel,
            aminoAcidsPanel,
            carbohydratesPanel,
            saturatedFatPanel,
            monounsaturatedFatPanel,
            polyunsaturatedFatPanel,
            otherPanel,
        };
        
        // JCheckBox keeps Object's identity equality, so these lookups find a title only by the
        // exact instance.
        valuesByGroup = new HashMap<JCheckBox, Map<String, JCheckBox>>();
        valuesByGroup.put(titleProximates, proximatesValues);
        valuesByGroup.put(titleMinerals, mineralValues);
        valuesByGroup.put(titleLipids, lipidValues);
        valuesByGroup.put(titleVitamins, vitaminValues);
        valuesByGroup.put(titleAminoAcids, aminoAcidValues);
        valuesByGroup.put(titleCarbohydrates, carbohydrateValues);
        valuesByGroup.put(titleSaturatedFat, saturatedFatValues);
        valuesByGroup.put(titleMonounsaturatedFat, monounsaturatedFatValues);
        valuesByGroup.put(titlePolyunsaturatedFat, polyunsaturatedFatValues);
        valuesByGroup.put(titleOther, otherValues);
        
        // 70 by 19 pixels, from VALUE_WIDTH and ROW_HEIGHT.
        Dimension buttonSize = new Dimension(NutrientsSettingsPanel.VALUE_WIDTH, NutrientsSettingsPanel.ROW_HEIGHT);
        
        // Replaces the LABEL_WIDTH preferred size set at creation with VALUE_WIDTH. Horizontal
        // fill with non-zero weightx in the group panels still lets the checkboxes stretch to the
        // column width.
        for (NutritionsTools.Nutrition nutrition : allLabelValues.keySet()) {
            allLabelValues.get(nutrition).setPreferredSize(buttonSize);
            // A ChangeListener fires on every button-model change, including rollover, arming and
            // pressing, not only on a tick change. For a nutrient checkbox, updateForeground only
            // sets its colour.
            allLabelValues.get(nutrition).addChangeListener(new ChangeListener() {    
                @Override
                public void stateChanged(ChangeEvent ce) {
                    updateForeground((JCheckBox)ce.getSource()); 
                }                
            });
        }
        // Title listeners cascade: updateForeground on a title enables or disables, and recolours,
        // every checkbox of its group.
        for (JCheckBox title : valuesByGroup.keySet()) {
            title.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent ce) {
                    updateForeground((JCheckBox)ce.getSource());
                }                
            });
        }
        // Titles start unticked, so this pass greys out and disables every nutrient checkbox until
        // refresh or a button sets the ticks. textColor and grayTextColor are still null at this
        // point, so the colours are inherited.
        for (JCheckBox title : valuesByGroup.keySet()) {
            updateForeground(title);
        }
        
        selectAllButton = new JButton();
        // Keyboard mnemonics S and D. The button texts and tooltips are set later, by
        // updateLanguage.
        selectAllButton.setMnemonic(KeyEvent.VK_S);
        selectAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                selectAllButtonActionPerformed(e);
            }
            
        });
        
        deselectAllButton = new JButton();
        deselectAllButton.setMnemonic(KeyEvent.VK_D);
        deselectAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                deselectAllButtonActionPerformed(e);
            }
            
        });
        
        // The cast on the next line assumes the panel returned here uses a FlowLayout, and throws
        // ClassCastException otherwise. Left alignment keeps both buttons at the left edge above
        // the scroll pane.
        JPanel buttonsPanel = FrameTools.createButtonPanel(selectAllButton, deselectAllButton);
        ((FlowLayout)buttonsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        add(buttonsPanel, BorderLayout.NORTH);       
    }
    
    /**
     * Serves both titles and nutrient checkboxes. A title is found in valuesByGroup and also
     * updates its whole group. A nutrient checkbox gets a null map, so only its own colour
     * changes.
     */
    private void updateForeground(JCheckBox title) {
        Map<String, JCheckBox> values = valuesByGroup.get(title);
        if (title.isSelected()) {
            title.setForeground(textColor);
            if (values != null) {
                for (JCheckBox value : values.values()) {
                    // Recomputes each child's colour from its own tick rather than forcing
                    // textColor. So an unticked child stays grey after its group is re-enabled.
                    updateForeground(value);
                    value.setEnabled(true);
                }
            }
        } else {
            // Children keep their own ticks while disabled; only their colour and enabled state
            // change. Re-ticking the title therefore brings back the earlier per-nutrient choices.
            title.setForeground(grayTextColor);
            if (values != null) {
                for (JCheckBox value : values.values()) {
                    value.setForeground(grayTextColor);
                    value.setEnabled(false);
                }
            }
        }
    }
    
    private void initNutritionsPanel() {
        setLayout(new BorderLayout());
        
        // Constraints for placing the two column panels side by side in the non-compact layout.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.5;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        
        // Constraints for stacking group blocks inside a column. Only gridy is advanced per block,
        // with wider side insets than gbc.
        GridBagConstraints columnGBC = new GridBagConstraints();
        columnGBC.weightx = 0.5;
        columnGBC.weighty = 0;
        columnGBC.fill = GridBagConstraints.HORIZONTAL;
        columnGBC.anchor = GridBagConstraints.NORTHWEST;
        columnGBC.insets = new Insets(5, 10, 5, 10);
        
        // Compact mode puts both column panels in a FlowLayout. FlowLayout moves a panel to the
        // next row when it does not fit beside the previous one within the 290-pixel width set
        // below.
        if (compact) {
            FlowLayout topNutrientsLayout = new FlowLayout();
            topNutrientsPanel = new JPanel(topNutrientsLayout);
        } else {
            topNutrientsPanel = new JPanel(new GridBagLayout());
        }
        if (compact) {
            topNutrientsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        } else {
            topNutrientsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
        if (compact) {
            // The compact size is one column wide and about twice the two-column height, leaving
            // room for both columns stacked.
            topNutrientsPanel.setPreferredSize(new Dimension(290, 3110));
        } else {
            // DEFAULT_WIDTH is twice the 293 column width used further down.
            topNutrientsPanel.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        }
        
        // The top panel's fixed preferred size sets the scrollable area.
        nutrientsScrollPane = new JScrollPane();
        nutrientsScrollPane.setViewportView(topNutrientsPanel);
        nutrientsScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        // Scrolls 30 pixels per unit step, such as a wheel notch or an arrow click, instead of
        // one.
        nutrientsScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        add(nutrientsScrollPane, BorderLayout.CENTER);
            
        // Nutrient checkboxes take the plain label font so the rows look like ordinary labels. The
        // titles derive a larger bold font later.
        Font labelFont = (new JLabel()).getFont();
        
        // 205 by 19 pixels. This is the preferred size each nutrient checkbox gets at creation,
        // before initComponents narrows it to VALUE_WIDTH.
        Dimension labelSize = new Dimension(NutrientsSettingsPanel.LABEL_WIDTH, NutrientsSettingsPanel.ROW_HEIGHT);
        
        // Each nutrient checkbox is created without text; updateLanguage supplies the label and
        // tooltip.
        energy = new javax.swing.JCheckBox();
        energy.setFont(labelFont);
        energy.setPreferredSize(labelSize);
        
        protein = new javax.swing.JCheckBox();
        protein.setFont(labelFont);
        protein.setPreferredSize(labelSize);
        
        fat_total = new javax.swing.JCheckBox();
        fat_total.setFont(labelFont);
        fat_total.setPreferredSize(labelSize);

        carbohydrate = new javax.swing.JCheckBox();
        carbohydrate.setFont(labelFont);
        carbohydrate.setPreferredSize(labelSize);

        ash = new javax.swing.JCheckBox();
        ash.setFont(labelFont);
        ash.setPreferredSize(labelSize);

        // One checkbox in each group also gets a minimum size: energy, starch, alcohol_ethyl,
        // calcium, the vitamin C box, tryptophan, the total saturated box, f4d0, f14d1 and f18d2.
        // GridBagLayout takes a column's minimum width from its widest component, so one per group
        // is enough when the layout falls back to minimum sizes.
        starch = new javax.swing.JCheckBox();
        starch.setFont(labelFont);
        starch.setPreferredSize(labelSize);
        starch.setMinimumSize(labelSize);

        sucrose = new javax.swing.JCheckBox();
        sucrose.setFont(labelFont);
        sucrose.setPreferredSize(labelSize);

        glucose_dextrose = new javax.swing.JCheckBox();
        glucose_dextrose.setFont(labelFont);
        glucose_dextrose.setPreferredSize(labelSize);

        fructose = new javax.swing.JCheckBox();
        fructose.setFont(labelFont);
        fructose.setPreferredSize(labelSize);

        lactose = new javax.swing.JCheckBox();
        lactose.setFont(labelFont);
        lactose.setPreferredSize(labelSize);

        maltose = new JCheckBox();
        maltose.setFont(labelFont);
        maltose.setPreferredSize(labelSize);
        
        alcohol_ethyl = new JCheckBox();
        alcohol_ethyl.setFont(labelFont);
        alcohol_ethyl.setPreferredSize(labelSize);
        alcohol_ethyl.setMinimumSize(labelSize);
        
        water = new JCheckBox();
        water.setFont(labelFont);
        water.setPreferredSize(labelSize);
        
        adjusted_Protein = new JCheckBox();
        adjusted_Protein.setFont(labelFont);
        adjusted_Protein.setPreferredSize(labelSize);
        
        caffeine = new JCheckBox();
        caffeine.setFont(labelFont);
        caffeine.setPreferredSize(labelSize);
        
        theobromine = new JCheckBox();
        theobromine.setFont(labelFont);
        theobromine.setPreferredSize(labelSize);
        
        energy_kj = new JCheckBox();
        energy_kj.setFont(labelFont);
        energy_kj.setPreferredSize(labelSize);
        
        sugars = new JCheckBox();
        sugars.setFont(labelFont);
        sugars.setPreferredSize(labelSize);
        
        galactose = new JCheckBox();
        galactose.setFont(labelFont);
        galactose.setPreferredSize(labelSize);
        
        fiber_total_dietary = new JCheckBox();
        fiber_total_dietary.setFont(labelFont);
        fiber_total_dietary.setPreferredSize(labelSize);
        
        calcium = new JCheckBox();
        calcium.setFont(labelFont);
        calcium.setPreferredSize(labelSize);
        calcium.setMinimumSize(labelSize);
        
        iron = new JCheckBox();
        iron.setFont(labelFont);
        iron.setPreferredSize(labelSize);
        
        magnesium = new JCheckBox();
        magnesium.setFont(labelFont);
        magnesium.setPreferredSize(labelSize);
        
        phosphorus = new JCheckBox();
        phosphorus.setFont(labelFont);
        phosphorus.setPreferredSize(labelSize);
        
        potassium = new JCheckBox();
        potassium.setFont(labelFont);
        potassium.setPreferredSize(labelSize);
        
        sodium = new JCheckBox();
        sodium.setFont(labelFont);
        sodium.setPreferredSize(labelSize);
        
        zinc = new JCheckBox();
        zinc.setFont(labelFont);
        zinc.setPreferredSize(labelSize);
        
        copper = new JCheckBox();
        copper.setFont(labelFont);
        copper.setPreferredSize(labelSize);
        
        fluoride = new JCheckBox();
        fluoride.setFont(labelFont);
        fluoride.setPreferredSize(labelSize);
        
        manganese = new JCheckBox();
        manganese.setFont(labelFont);
        manganese.setPreferredSize(labelSize);
        
        selenium = new JCheckBox();
        selenium.setFont(labelFont);
        selenium.setPreferredSize(labelSize);
        
        vitaminA = new JCheckBox();
        vitaminA.setFont(labelFont);
        vitaminA.setPreferredSize(labelSize);
        
        retinol = new JCheckBox();
        retinol.setFont(labelFont);
        retinol.setPreferredSize(labelSize);
        
        vitaminA_RAE = new JCheckBox();
        vitaminA_RAE.setFont(labelFont);
        vitaminA_RAE.setPreferredSize(labelSize);
        
        carotene_beta = new JCheckBox();
        carotene_beta.setFont(labelFont);
        carotene_beta.setPreferredSize(labelSize);
        
        carotene_alpha = new JCheckBox();
        carotene_alpha.setFont(labelFont);
        carotene_alpha.setPreferredSize(labelSize);
        
        vitaminE = new JCheckBox();
        vitaminE.setFont(labelFont);
        vitaminE.setPreferredSize(labelSize);
        
        vitaminD = new JCheckBox();
        vitaminD.setFont(labelFont);
        vitaminD.setPreferredSize(labelSize);
        
        vitaminD2_ergocalciferol = new JCheckBox();
        vitaminD2_ergocalciferol.setFont(labelFont);
        vitaminD2_ergocalciferol.setPreferredSize(labelSize);
        
        vitaminD3_cholecalciferol = new JCheckBox();
        vitaminD3_cholecalciferol.setFont(labelFont);
        vitaminD3_cholecalciferol.setPreferredSize(labelSize);
        
        vitaminD_D2_D3 = new JCheckBox();
        vitaminD_D2_D3.setFont(labelFont);
        vitaminD_D2_D3.setPreferredSize(labelSize);
        
        cryptoxanthin_beta = new JCheckBox();
        cryptoxanthin_beta.setFont(labelFont);
        cryptoxanthin_beta.setPreferredSize(labelSize);
        
        lycopene = new JCheckBox();
        lycopene.setFont(labelFont);
        lycopene.setPreferredSize(labelSize);
        
        lutein_zeaxanthin = new JCheckBox();
        lutein_zeaxanthin.setFont(labelFont);
        lutein_zeaxanthin.setPreferredSize(labelSize);
        
        tocopherol_beta = new JCheckBox();
        tocopherol_beta.setFont(labelFont);
        tocopherol_beta.setPreferredSize(labelSize);
        
        tocopherol_gamma = new JCheckBox();
        tocopherol_gamma.setFont(labelFont);
        tocopherol_gamma.setPreferredSize(labelSize);
        
        tocopherol_delta = new JCheckBox();
        tocopherol_delta.setFont(labelFont);
        tocopherol_delta.setPreferredSize(labelSize);
        
        vitaminC_total_ascorbic_acid = new JCheckBox();
        vitaminC_total_ascorbic_acid.setFont(labelFont);
        vitaminC_total_ascorbic_acid.setPreferredSize(labelSize);
        vitaminC_total_ascorbic_acid.setMinimumSize(labelSize);
        
        thiamin = new JCheckBox();
        thiamin.setFont(labelFont);
        thiamin.setPreferredSize(labelSize);
        
        riboflavin = new JCheckBox();
        riboflavin.setFont(labelFont);
        riboflavin.setPreferredSize(labelSize);
        
        niacin = new JCheckBox();
        niacin.setFont(labelFont);
        niacin.setPreferredSize(labelSize);
        
        pantothenic_acid = new JCheckBox();
        pantothenic_acid.setFont(labelFont);
        pantothenic_acid.setPreferredSize(labelSize);
        
        vitaminB6 = new JCheckBox();
        vitaminB6.setFont(labelFont);
        vitaminB6.setPreferredSize(labelSize);
        
        folate_total = new JCheckBox();
        folate_total.setFont(labelFont);
        folate_total.setPreferredSize(labelSize);
        
        vitaminB12 = new JCheckBox();
        vitaminB12.setFont(labelFont);
        vitaminB12.setPreferredSize(labelSize);
        
        choline_total = new JCheckBox();
        choline_total.setFont(labelFont);
        choline_total.setPreferredSize(labelSize);
        
        menaquinone4 = new JCheckBox();
        menaquinone4.setFont(labelFont);
        menaquinone4.setPreferredSize(labelSize);
        
        dihydrophylloquinone = new JCheckBox();
        dihydrophylloquinone.setFont(labelFont);
        dihydrophylloquinone.setPreferredSize(labelSize);
        
        vitaminK_phylloquinone = new JCheckBox();
        vitaminK_phylloquinone.setFont(labelFont);
        vitaminK_phylloquinone.setPreferredSize(labelSize);
        
        folic_acid = new JCheckBox();
        folic_acid.setFont(labelFont);
        folic_acid.setPreferredSize(labelSize);
        
        folate_food = new JCheckBox();
        folate_food.setFont(labelFont);
        folate_food.setPreferredSize(labelSize);
        
        folate_DFE = new JCheckBox();
        folate_DFE.setFont(labelFont);
        folate_DFE.setPreferredSize(labelSize);
        
        betaine = new JCheckBox();
        betaine.setFont(labelFont);
        betaine.setPreferredSize(labelSize);
        
        tryptophan = new JCheckBox();
        tryptophan.setFont(labelFont);
        tryptophan.setPreferredSize(labelSize);
        tryptophan.setMinimumSize(labelSize);
        
        threonine = new JCheckBox();
        threonine.setFont(labelFont);
        threonine.setPreferredSize(labelSize);
        
        isoleucine = new JCheckBox();
        isoleucine.setFont(labelFont);
        isoleucine.setPreferredSize(labelSize);
        
        leucine = new JCheckBox();
        leucine.setFont(labelFont);
        leucine.setPreferredSize(labelSize);
        
        lysine = new JCheckBox();
        lysine.setFont(labelFont);
        lysine.setPreferredSize(labelSize);
   
        methionine = new JCheckBox();
        methionine.setFont(labelFont);
        methionine.setPreferredSize(labelSize); 
     
        cystine = new JCheckBox();
        cystine.setFont(labelFont);
        cystine.setPreferredSize(labelSize);       
        
        phenylalanine = new JCheckBox();
        phenylalanine.setFont(labelFont);
        phenylalanine.setPreferredSize(labelSize);
        
        tyrosine = new JCheckBox();
        tyrosine.setFont(labelFont);
        tyrosine.setPreferredSize(labelSize);
        
        valine = new JCheckBox();
        valine.setFont(labelFont);
        valine.setPreferredSize(labelSize);
        
        arginine = new JCheckBox();
        arginine.setFont(labelFont);
        arginine.setPreferredSize(labelSize);
        
        histidine = new JCheckBox();
        histidine.setFont(labelFont);
        histidine.setPreferredSize(labelSize);  
        
        alanine = new JCheckBox();
        alanine.setFont(labelFont);
        alanine.setPreferredSize(labelSize);
        
        aspartic_acid = new JCheckBox();
        aspartic_acid.setFont(labelFont);
        aspartic_acid.setPreferredSize(labelSize);
        
        glutamic_acid = new JCheckBox();
        glutamic_acid.setFont(labelFont);
        glutamic_acid.setPreferredSize(labelSize);
        
        glycine = new JCheckBox();
        glycine.setFont(labelFont);
        glycine.setPreferredSize(labelSize);
        
        proline = new JCheckBox();
        proline.setFont(labelFont);
        proline.setPreferredSize(labelSize);

        serine = new JCheckBox();
        serine.setFont(labelFont);
        serine.setPreferredSize(labelSize);
        
        hydroxyproline = new JCheckBox();
        hydroxyproline.setFont(labelFont);
        hydroxyproline.setPreferredSize(labelSize);
        
        vitaminE_added = new JCheckBox();
        vitaminE_added.setFont(labelFont);
        vitaminE_added.setPreferredSize(labelSize);
        
        vitaminB12_added = new JCheckBox();
        vitaminB12_added.setFont(labelFont);
        vitaminB12_added.setPreferredSize(labelSize);
        
        cholesterol = new JCheckBox();
        cholesterol.setFont(labelFont);
        cholesterol.setPreferredSize(labelSize);
        
        fatty_acids_total_trans = new JCheckBox();
        fatty_acids_total_trans.setFont(labelFont);
        fatty_acids_total_trans.setPreferredSize(labelSize);
        
        fatty_acids_total_saturated = new JCheckBox();
        fatty_acids_total_saturated.setFont(labelFont);
        fatty_acids_total_saturated.setPreferredSize(labelSize);
        fatty_acids_total_saturated.setMinimumSize(labelSize);
        
        f4d0 = new JCheckBox();
        f4d0.setFont(labelFont);
        f4d0.setPreferredSize(labelSize);
        f4d0.setMinimumSize(labelSize);
        
        f6d0 = new JCheckBox();
        f6d0.setFont(labelFont);
        f6d0.setPreferredSize(labelSize);
        
        f8d0 = new JCheckBox();
        f8d0.setFont(labelFont);
        f8d0.setPreferredSize(labelSize);
        
        f10d0 = new JCheckBox();
        f10d0.setFont(labelFont);
        f10d0.setPreferredSize(labelSize);
        
        f12d0 = new JCheckBox();
        f12d0.setFont(labelFont);
        f12d0.setPreferredSize(labelSize);
        
        f14d0 = new JCheckBox();
        f14d0.setFont(labelFont);
        f14d0.setPreferredSize(labelSize);
        
        f16d0 = new JCheckBox();
        f16d0.setFont(labelFont);
        f16d0.setPreferredSize(labelSize);
        
        f18d0 = new JCheckBox();
        f18d0.setFont(labelFont);
        f18d0.setPreferredSize(labelSize);
        
        f20d0 = new JCheckBox();
        f20d0.setFont(labelFont);
        f20d0.setPreferredSize(labelSize);
        
        f18d1 = new JCheckBox();
        f18d1.setFont(labelFont);
        f18d1.setPreferredSize(labelSize);
        
        f18d2 = new JCheckBox();
        f18d2.setFont(labelFont);
        f18d2.setPreferredSize(labelSize);
        f18d2.setMinimumSize(labelSize);
        
        f18d3 = new JCheckBox();
        f18d3.setFont(labelFont);
        f18d3.setPreferredSize(labelSize);
        
        f20d4 = new JCheckBox();
        f20d4.setFont(labelFont);
        f20d4.setPreferredSize(labelSize);
        
        f22d6 = new JCheckBox();
        f22d6.setFont(labelFont);
        f22d6.setPreferredSize(labelSize);
        
        f22d0 = new JCheckBox();
        f22d0.setFont(labelFont);
        f22d0.setPreferredSize(labelSize);
        
        f14d1 = new JCheckBox();
        f14d1.setFont(labelFont);
        f14d1.setPreferredSize(labelSize);
        f14d1.setMinimumSize(labelSize);
        
        f16d1 = new JCheckBox();
        f16d1.setFont(labelFont);
        f16d1.setPreferredSize(labelSize);
        
        f18d4 = new JCheckBox();
        f18d4.setFont(labelFont);
        f18d4.setPreferredSize(labelSize);
        
        f20d1 = new JCheckBox();
        f20d1.setFont(labelFont);
        f20d1.setPreferredSize(labelSize);
        
        f20d5 = new JCheckBox();
        f20d5.setFont(labelFont);
        f20d5.setPreferredSize(labelSize);
        
        f22d1 = new JCheckBox();
        f22d1.setFont(labelFont);
        f22d1.setPreferredSize(labelSize);
        
        f22d5 = new JCheckBox();
        f22d5.setFont(labelFont);
        f22d5.setPreferredSize(labelSize);
        
        phytosterols = new JCheckBox();
        phytosterols.setFont(labelFont);
        phytosterols.setPreferredSize(labelSize);
        
        stigmasterol = new JCheckBox();
        stigmasterol.setFont(labelFont);
        stigmasterol.setPreferredSize(labelSize);
        
        campesterol = new JCheckBox();
        campesterol.setFont(labelFont);
        campesterol.setPreferredSize(labelSize);
        
        beta_sitosterol = new JCheckBox();
        beta_sitosterol.setFont(labelFont);
        beta_sitosterol.setPreferredSize(labelSize);
        
        fatty_acids_total_monounsaturated = new JCheckBox();
        fatty_acids_total_monounsaturated.setFont(labelFont);
        fatty_acids_total_monounsaturated.setPreferredSize(labelSize);
        
        fatty_acids_total_polyunsaturated = new JCheckBox();
        fatty_acids_total_polyunsaturated.setFont(labelFont);
        fatty_acids_total_polyunsaturated.setPreferredSize(labelSize);
        
        f15d0 = new JCheckBox();
        f15d0.setFont(labelFont);
        f15d0.setPreferredSize(labelSize);
        
        f17d0 = new JCheckBox();
        f17d0.setFont(labelFont);
        f17d0.setPreferredSize(labelSize);
        
        f24d0 = new JCheckBox();
        f24d0.setFont(labelFont);
        f24d0.setPreferredSize(labelSize);
        
        f16d1t = new JCheckBox();
        f16d1t.setFont(labelFont);
        f16d1t.setPreferredSize(labelSize);
        
        f18d1t = new JCheckBox();
        f18d1t.setFont(labelFont);
        f18d1t.setPreferredSize(labelSize);
        
        _22d1t = new JCheckBox();
        _22d1t.setFont(labelFont);
        _22d1t.setPreferredSize(labelSize);
        
        _18d2t = new JCheckBox();
        _18d2t.setFont(labelFont);
        _18d2t.setPreferredSize(labelSize);
        
        _18d2i = new JCheckBox();
        _18d2i.setFont(labelFont);
        _18d2i.setPreferredSize(labelSize);
        
        f18d2tt = new JCheckBox();
        f18d2tt.setFont(labelFont);
        f18d2tt.setPreferredSize(labelSize);
        
        f18d2cla = new JCheckBox();
        f18d2cla.setFont(labelFont);
        f18d2cla.setPreferredSize(labelSize);
        
        f24d1c = new JCheckBox();
        f24d1c.setFont(labelFont);
        f24d1c.setPreferredSize(labelSize);
        
        f20d2cn6 = new JCheckBox();
        f20d2cn6.setFont(labelFont);
        f20d2cn6.setPreferredSize(labelSize);
        
        f16d1c = new JCheckBox();
        f16d1c.setFont(labelFont);
        f16d1c.setPreferredSize(labelSize);
        
        f18d1c = new JCheckBox();
        f18d1c.setFont(labelFont);
        f18d1c.setPreferredSize(labelSize);
        
        f18d2cn6 = new JCheckBox();
        f18d2cn6.setFont(labelFont);
        f18d2cn6.setPreferredSize(labelSize);
        
        _22d1c = new JCheckBox();
        _22d1c.setFont(labelFont);
        _22d1c.setPreferredSize(labelSize);
        
        f18d3cn6 = new JCheckBox();
        f18d3cn6.setFont(labelFont);
        f18d3cn6.setPreferredSize(labelSize);
        
        f17d1 = new JCheckBox();
        f17d1.setFont(labelFont);
        f17d1.setPreferredSize(labelSize);
        
        f20d3 = new JCheckBox();
        f20d3.setFont(labelFont);
        f20d3.setPreferredSize(labelSize);
        
        fatty_acids_total_trans_monoenoic = new JCheckBox();
        fatty_acids_total_trans_monoenoic.setFont(labelFont);
        fatty_acids_total_trans_monoenoic.setPreferredSize(labelSize);
        
        fatty_acids_total_trans_polyenoic = new JCheckBox();
        fatty_acids_total_trans_polyenoic.setFont(labelFont);
        fatty_acids_total_trans_polyenoic.setPreferredSize(labelSize);
        
        f13d0 = new JCheckBox();
        f13d0.setFont(labelFont);
        f13d0.setPreferredSize(labelSize);
        
        f15d1 = new JCheckBox();
        f15d1.setFont(labelFont);
        f15d1.setPreferredSize(labelSize);
        
        f18d3cn3 = new JCheckBox();
        f18d3cn3.setFont(labelFont);
        f18d3cn3.setPreferredSize(labelSize);
        
        f20d3n3 = new JCheckBox();
        f20d3n3.setFont(labelFont);
        f20d3n3.setPreferredSize(labelSize);
        
        f20d3n6 = new JCheckBox();
        f20d3n6.setFont(labelFont);
        f20d3n6.setPreferredSize(labelSize);
        
        f20d4n6 = new JCheckBox();
        f20d4n6.setFont(labelFont);
        f20d4n6.setPreferredSize(labelSize);
        
        _18d3i = new JCheckBox();
        _18d3i.setFont(labelFont);
        _18d3i.setPreferredSize(labelSize);
        
        f21d5 = new JCheckBox();
        f21d5.setFont(labelFont);
        f21d5.setPreferredSize(labelSize);
        
        f22d4 = new JCheckBox();
        f22d4.setFont(labelFont);
        f22d4.setPreferredSize(labelSize);
        
        f18d1tn7 = new JCheckBox();
        f18d1tn7.setFont(labelFont);
        f18d1tn7.setPreferredSize(labelSize);
        
        // weightx with HORIZONTAL fill widens each checkbox to its column. weighty spreads spare
        // height between rows, and the insets leave 5 pixels on the right.
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.insets = new Insets(0, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        
        // Each group is a BorderLayout block: the title checkbox at the top and a GridBagLayout
        // panel of nutrient checkboxes in the centre.
        JPanel proximatesTitlePanel = new JPanel(new BorderLayout());
        titleProximates = new JCheckBox(lang.getString("proximates"));
        // 13-point bold, derived from the checkbox's own default font.
        titleProximates.setFont(titleProximates.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleProximates.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        proximatesPanel = new JPanel(new GridBagLayout());
        proximatesTitlePanel.add(titleProximates, BorderLayout.NORTH);
        proximatesTitlePanel.add(proximatesPanel, BorderLayout.CENTER);

        // Proximates are added here in a first order: energy, energy_kj, protein and so on, ending
        // with water. updateLanguage later clears this panel and re-adds the checkboxes in the
        // order of the proximates list. The other groups' panels stay empty until that call.
        energy.setPreferredSize(labelSize);
        energy.setMinimumSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(energy, c);

        energy_kj.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(energy_kj, c);

        protein.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(protein, c);

        fat_total.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(fat_total, c);

        carbohydrate.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(carbohydrate, c);

        ash.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(ash, c);

        fiber_total_dietary.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(fiber_total_dietary, c);
        
        sugars.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(sugars, c);
        
        water.setPreferredSize(labelSize);
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        proximatesPanel.add(water, c);

        // From minerals on, only the title and an empty child panel are built here; updateLanguage
        // adds their checkboxes.
        JPanel mineralsTitlePanel = new JPanel(new BorderLayout());
        titleMinerals = new JCheckBox(lang.getString("minerals"));
        titleMinerals.setFont(titleMinerals.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleMinerals.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        mineralsPanel = new JPanel(new GridBagLayout());
        mineralsTitlePanel.add(titleMinerals, BorderLayout.NORTH);
        mineralsTitlePanel.add(mineralsPanel, BorderLayout.CENTER);     
        
        JPanel lipidsTitlePanel = new JPanel(new BorderLayout());
        titleLipids = new JCheckBox(lang.getString("lipids"));
        titleLipids.setFont(titleMinerals.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleLipids.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        lipidsPanel = new JPanel(new GridBagLayout());
        lipidsTitlePanel.add(titleLipids, BorderLayout.NORTH);
        lipidsTitlePanel.add(lipidsPanel, BorderLayout.CENTER);   
        
        JPanel vitaminsTitlePanel = new JPanel(new BorderLayout());
        titleVitamins = new JCheckBox(lang.getString("vitamins"));
        titleVitamins.setFont(titleVitamins.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleVitamins.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        vitaminsPanel = new JPanel(new GridBagLayout());
        vitaminsTitlePanel.add(titleVitamins, BorderLayout.NORTH);
        vitaminsTitlePanel.add(vitaminsPanel, BorderLayout.CENTER);        
        
        JPanel aminoAcidsTitlePanel = new JPanel(new BorderLayout());
        titleAminoAcids = new JCheckBox(lang.getString("amino_acids"));
        titleAminoAcids.setFont(titleAminoAcids.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleAminoAcids.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        aminoAcidsPanel = new JPanel(new GridBagLayout());
        aminoAcidsTitlePanel.add(titleAminoAcids, BorderLayout.NORTH);
        aminoAcidsTitlePanel.add(aminoAcidsPanel, BorderLayout.CENTER);        
        
        JPanel carbohydratesTitlePanel = new JPanel(new BorderLayout());
        titleCarbohydrates = new JCheckBox(lang.getString("carbohydrates_type"));
        titleCarbohydrates.setFont(titleCarbohydrates.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleCarbohydrates.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        carbohydratesPanel = new JPanel(new GridBagLayout());
        carbohydratesTitlePanel.add(titleCarbohydrates, BorderLayout.NORTH);
        carbohydratesTitlePanel.add(carbohydratesPanel, BorderLayout.CENTER);
        
        JPanel saturatedFatTitlePanel = new JPanel(new BorderLayout());
        titleSaturatedFat = new JCheckBox(lang.getString("saturated_fat_type"));
        titleSaturatedFat.setFont(titleSaturatedFat.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleSaturatedFat.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        saturatedFatPanel = new JPanel(new GridBagLayout());
        saturatedFatTitlePanel.add(titleSaturatedFat, BorderLayout.NORTH);
        saturatedFatTitlePanel.add(saturatedFatPanel, BorderLayout.CENTER);
        
        JPanel monounsaturatedFatTitlePanel = new JPanel(new BorderLayout());
        titleMonounsaturatedFat = new JCheckBox(lang.getString("monounsaturated_fat"));
        titleMonounsaturatedFat.setFont(titleMonounsaturatedFat.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleMonounsaturatedFat.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        monounsaturatedFatPanel = new JPanel(new GridBagLayout());
        monounsaturatedFatTitlePanel.add(titleMonounsaturatedFat, BorderLayout.NORTH);
        monounsaturatedFatTitlePanel.add(monounsaturatedFatPanel, BorderLayout.CENTER);
        
        JPanel polyunsaturatedFatTitlePanel = new JPanel(new BorderLayout());
        titlePolyunsaturatedFat = new JCheckBox(lang.getString("polyunsaturated_fat"));
        titlePolyunsaturatedFat.setFont(titlePolyunsaturatedFat.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titlePolyunsaturatedFat.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        polyunsaturatedFatPanel = new JPanel(new GridBagLayout());
        polyunsaturatedFatTitlePanel.add(titlePolyunsaturatedFat, BorderLayout.NORTH);
        polyunsaturatedFatTitlePanel.add(polyunsaturatedFatPanel, BorderLayout.CENTER);
                
        JPanel otherTitlePanel = new JPanel(new BorderLayout());
        titleOther = new JCheckBox(lang.getString("other"));
        titleOther.setFont(titleMinerals.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        titleOther.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        otherPanel = new JPanel(new GridBagLayout());
        otherTitlePanel.add(titleOther, BorderLayout.NORTH);
        otherTitlePanel.add(otherPanel, BorderLayout.CENTER);
        
        // Left column: proximates, minerals, amino acids, carbohydrates and vitamins, stacked top
        // to bottom by increasing gridy.
        nutrientsPanel1 = new JPanel(new GridBagLayout());  
        
        int yy = 0;
        columnGBC.gridx = 0;
        columnGBC.gridy = yy++;
        nutrientsPanel1.add(proximatesTitlePanel, columnGBC);

        columnGBC.gridy = yy++;
        nutrientsPanel1.add(mineralsTitlePanel, columnGBC);
        columnGBC.gridy = yy++;
        nutrientsPanel1.add(aminoAcidsTitlePanel, columnGBC);
        columnGBC.gridy = yy++;
        nutrientsPanel1.add(carbohydratesTitlePanel, columnGBC);

        columnGBC.gridy = yy++;
        nutrientsPanel1.add(vitaminsTitlePanel, columnGBC);
        
        nutrientsPanel2 = new JPanel(new GridBagLayout());
        
        // gridy restarts for the right column. gridx stays 0 because each column is its own panel.
        yy = 0;
        
        columnGBC.gridy = yy++;
        nutrientsPanel2.add(lipidsTitlePanel, columnGBC);
        columnGBC.gridy = yy++;
        nutrientsPanel2.add(saturatedFatTitlePanel, columnGBC);
        columnGBC.gridy = yy++;
        nutrientsPanel2.add(monounsaturatedFatTitlePanel, columnGBC);
        columnGBC.gridy = yy++;
        nutrientsPanel2.add(polyunsaturatedFatTitlePanel, columnGBC);
        columnGBC.gridy = yy++;
        nutrientsPanel2.add(otherTitlePanel, columnGBC);
        
        // Compact mode adds both columns with no constraints and lets the FlowLayout place them.
        // The other branch fixes each column at 293 by 1600 and places them at gridx 0 and 1 of
        // the top panel's grid.
        if (compact) {
            topNutrientsPanel.add(nutrientsPanel1);
            topNutrientsPanel.add(nutrientsPanel2); 
        } else {
            nutrientsPanel1.setPreferredSize(new Dimension(293, 1600));
            nutrientsPanel2.setPreferredSize(new Dimension(293, 1600));
            gbc.gridx = 0;
            gbc.gridy = 0;            
            topNutrientsPanel.add(nutrientsPanel1, gbc);
            gbc.gridx = 1;
            topNutrientsPanel.add(nutrientsPanel2, gbc);
        }
    }

    /**
     * Ticks every title and nutrient, so getUpdatedNutrients then returns null.
     */
    private void selectAllButtonActionPerformed(ActionEvent evt) {
        setAllSelected(true);
    }

    /**
     * Unticks everything, so getUpdatedNutrients then returns an empty list rather than null.
     */
    private void deselectAllButtonActionPerformed(ActionEvent evt) {
        setAllSelected(false);
    }
    
    /**
     * Titles are set before nutrients so that each title's listener enables or disables its group
     * first. Every setSelected that changes a state fires that checkbox's listener, which
     * recolours it. Boxes already in the target state fire nothing and keep their current colour.
     */
    private void setAllSelected(boolean value) {
        titleProximates.setSelected(value);
        titleMinerals.setSelected(value);
        titleLipids.setSelected(value);
        titleVitamins.setSelected(value);
        titleAminoAcids.setSelected(value);
        titleCarbohydrates.setSelected(value);
        titleSaturatedFat.setSelected(value);
        titleMonounsaturatedFat.setSelected(value);
        titlePolyunsaturatedFat.setSelected(value);
        titleOther.setSelected(value);
        // Nutrient checkboxes are reached through the group maps by walking each group's key list.
        // The order follows updateLanguage's sort but does not affect the outcome.
        for (int y = 0; y < allNames.length; y++) {
            List<String> key_vals = (List<String>) allNames[y];
            Map<String, JCheckBox> vals = (Map<String, JCheckBox>) allValues[y];
            for (String key_val : key_vals) {
                JCheckBox valCheckBox = vals.get(key_val);
                valCheckBox.setSelected(value);
            }
        }
    }
}
