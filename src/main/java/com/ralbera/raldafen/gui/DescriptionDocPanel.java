/*
 * Shows one recipe in a Swing panel: a title, an icon, serves and cook time, a nutrition box,
 * ingredients and instructions as HTML in read-only editor panes, and a wrapping row of tags.
 * display() is the entry point: a Recipe or null replaces the current recipe and calls refresh(),
 * while a NutritionFactsBean only rewrites the nutrition values. refresh() fills the labels at
 * once and queues the HTML work on the event queue, with ScrollService hide, update and show steps
 * posted around it. As a Scrollable the panel follows the viewport width but not its height, so
 * content wraps sideways and scrolls vertically.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.RecipeTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Panel displaying recipe details as structured HTML documents.
 */
public class DescriptionDocPanel extends JPanel implements RaldaFenPanel, Scrollable {

    // Font sizes include the global font shift
    public static final float RECIPE_FONT = 13 + Main.fontShift;
    /**
     * Used as the title label's font size in initComponents.
     */
    public static final float TITLE_FONT = 25 + Main.fontShift;
    /**
     * Pixel size passed to the recipe when refresh asks it for the cook time icon.
     */
    public static final int COOKTIME_ICON_SIZE = 48;
    /**
     * Font family handed to the RecipeTools HTML builders for both editor panes.
     */
    public static final String FONT_FAMALY = "Arial";
    public static final String FONT_NAME = "Arial Black";
    public static final String FONT_NAME_VALUES = "Arial";
    public static final String TAB_SEP = "    ";
    /**
     * Loaded from the "lang" bundle at construction and replaced by updateLanguage; refresh,
     * refreshNutritions and updateLanguage read their keys from whichever bundle is current.
     */
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;
    /**
     * Taken from the model in registerModel, so it stays null until a model is registered.
     */
    private Logger logger;

    /**
     * Recipe currently shown; refresh hides the whole panel while this is null.
     */
    private Recipe r;

    /**
     * Last colour given to setBackground, which applies it to every child panel and both editor
     * panes.
     */
    private Color bgColor;
    /**
     * Supplied by the constructor; refresh uses it to hide the scroll content, update the scroll
     * and show it again after new HTML is set.
     */
    ScrollService scroll;
    /**
     * Guards setBackground, which can run from the superclass constructor before initComponents
     * has created the child panels.
     */
    boolean initialized = false;
    private JLabel servesLabel;
    private JLabel cooktimeLabel;
    private JLabel ingLabel;
    private JLabel instrLabel;
    private JLabel nameLabel;
    private JLabel iconLabel;
    private JLabel servesValueLabel;
    private JLabel jCooktimeLabel;
    private JLabel tagsLabel;
    /**
     * One-column GridBagLayout stack placed at the top of this panel; setDefaultBorder replaces
     * its padding.
     */
    JPanel mainPanel;
    JPanel iconPanel;
    JPanel panel1;
    /**
     * Holds the serves block on top, the spacer sepPanel in the middle and the cook time block
     * below it.
     */
    JPanel panel1_2;
    /**
     * Serves block; refresh hides it when the recipe has no serves text.
     */
    JPanel panel1_2_1;
    JPanel panel1_2_2;
    JPanel topSummaryPanel;
    JPanel sepPanel;
    JPanel sepPanel2;
    JPanel sepPanel3;
    JPanel sepPanel4;
    /**
     * Wrapper returned by getNutritionsPanel; updateNutritionPanel shows or hides it.
     */
    JPanel topNutrPanel;
    JPanel nutrPanel;
    JPanel nutrTextPanel;
    /**
     * Rebuilt by updateTags on each refresh and hidden when the recipe has no tags.
     */
    JPanel tagsLabelPanel;
    /**
     * Both panes render HTML produced from the recipe's description content and open clicked
     * links.
     */
    JEditorPane ingTextArea;
    JEditorPane instrTextArea;
    JLabel amountPerText;
    JLabel calValueText;
    JLabel carbValueText;
    JLabel dietaryFiberValueText;
    JLabel fatValueText;
    JLabel proteinValueText;
    JLabel sugarsValueText;
    JLabel calText;
    JLabel carbText;
    JLabel dietaryFiberText;
    JLabel fatText;
    JLabel proteinText;
    JLabel sugarsText;
    JLabel nutrText;
    Border greyBorder;
    Border bgBorder;

    /**
     * Children are built by initComponents before initialized is set, so setBackground only
     * reaches them from then on.
     */
    public DescriptionDocPanel(ScrollService scroll) {
        super();
        this.scroll = scroll;
        initComponents();
        // White is only the starting value; a later setBackground call replaces it.
        bgColor = Color.WHITE;
        greyBorder = BorderFactory.createLineBorder(Color.GRAY);
        bgBorder = BorderFactory.createLineBorder(bgColor);

        initialized = true;
    }

    @Override
    public void registerController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void registerModel(Model model) {
        // The logger comes from the model, so the model passed here must not be null.
        this.model = model;
        this.logger = model.getLogger();
    }

    /**
     * A Recipe or null replaces the current recipe and redraws everything; a NutritionFactsBean
     * only updates the nutrition labels and leaves the recipe and visibility alone; any other type
     * is ignored.
     */
    @Override
    public void display(Object obj) {
        if (obj == null) {
            r = null;
            refresh();
        } else if (obj instanceof Recipe) {
            r = (Recipe) obj;
            refresh();
        } else if (obj instanceof NutritionFactsBean) {
            refreshNutritions((NutritionFactsBean) obj);
        }
    }

    private void refreshNutritions(NutritionFactsBean bean) {
        // Basis read from properties, defaulting to 1: 0 selects the per-serving caption, 1 the
        // per-100-g caption, and any other value leaves the caption as it was.
        int amountPer = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
        if (amountPer == 0) {
            amountPerText.setText(lang.getString("per_serving"));
        } else if (amountPer == 1) {
            amountPerText.setText(lang.getString("per_100g"));
        }
        // Adding 0.5 before the int cast rounds non-negative values half up, e.g. 12.5 kcal shows
        // as 13 and 12.49 as 12; a negative value such as -0.7 becomes -0.2 and truncates to 0.
        calValueText.setText(((int) (bean.getCal() + 0.5)) + " " + lang.getString("kcal"));
        carbValueText.setText(((int) (bean.getTotalCarb() + 0.5)) + " " + lang.getString("gr"));
        dietaryFiberValueText.setText(((int) (bean.getDietaryFiber() + 0.5)) + " " + lang.getString("gr"));
        fatValueText.setText(((int) (bean.getTotalFat() + 0.5)) + " " + lang.getString("gr"));
        proteinValueText.setText(((int) (bean.getProtein() + 0.5)) + " " + lang.getString("gr"));
        sugarsValueText.setText(((int) (bean.getSugars() + 0.5)) + " " + lang.getString("gr"));
    }

    /**
     * Without a recipe the panel hides itself and stops; otherwise it is made visible again if
     * needed and every part is refilled from the recipe.
     */
    @Override
    public void refresh() {
        if (r == null) {
            this.setVisible(false);
            return;
        } else if (!this.isVisible()) {
            this.setVisible(true);
        }

        nameLabel.setText(r.getName());
        ImageIcon icon = r.getIconContent();
        // Recipes without their own icon show the shared unknown icon.
        if (icon == null) {
            icon = Recipe.getUnknownIcon();
        }
        iconLabel.setIcon(icon);

        String s = r.getServes();
        // A null or empty serves value hides the serves block rather than showing an empty value.
        if (s == null || s.length() == 0) {
            panel1_2_1.setVisible(false);
        } else {
            servesValueLabel.setText(s);
            if (!panel1_2_1.isVisible()) {
                panel1_2_1.setVisible(true);
            }
        }
        // The bundle key is the cook time followed by "_min", e.g. a cook time of 30 looks up
        // "30_min"; ResourceBundle.getString throws MissingResourceException when the key is
        // absent.
        jCooktimeLabel.setText(lang.getString(r.getCookTime() + "_min"));
        // Copied into a final local because the anonymous Runnable below can only capture final or
        // effectively final locals.
        final Recipe recipe = r;
        // Runs after the events already queued; the three nested posts run after this runnable
        // returns, in the order posted, so hide, updateScroll and show all happen after both panes
        // already hold the new text.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        scroll.hideScrollContent();
                    }
                });
                // Uses the recipe captured when the runnable was queued. If display() switches
                // recipes in between, a later refresh queues the newer recipe's text after this.
                ingTextArea.setText(RecipeTools.getIngredientsHTML(DescriptionDocPanel.FONT_FAMALY, 10.0f, UIManager.getColor("text"), recipe.getDescriptionContent()));
                instrTextArea.setText(RecipeTools.getInstructionsHTML(DescriptionDocPanel.FONT_FAMALY, 10.0f, UIManager.getColor("text"), recipe.getDescriptionContent()));
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        scroll.updateScroll();
                    }
                });
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        scroll.showScrollContent();
                    }
                });
            }
        });
        // The nutrition box is only offered when the application is not the free version.
        updateNutritionPanel(!PropertiesBean.isFreeVersion());
        jCooktimeLabel.setIcon(r.getCooktimeIcon(COOKTIME_ICON_SIZE));
        List<String> tags = r.getTags();
        // A null or empty tag list hides the tag row; otherwise the row is rebuilt from the list.
        if (tags == null || tags.isEmpty()) {
            tagsLabelPanel.setVisible(false);
        } else {
            tagsLabelPanel.setVisible(true);
            updateTags(tags);
        }
    }

    /**
     * Clears the row and adds the header label back first, so repeated refreshes never pile up old
     * tags.
     */
    private void updateTags(List<String> tags) {
        tagsLabelPanel.removeAll();
        tagsLabelPanel.add(tagsLabel);
        for (String s : tags) {
            String tag = s.trim();
            // Tags that are blank after trimming get no label.
            if (tag.isEmpty()) {
                continue;
            }
            // Each tag gets its own padded wrapper so WrapLayout spaces and wraps them as separate
            // pieces.
            JPanel wrapperPanel = new JPanel(new BorderLayout());
            wrapperPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 4, 5));
            wrapperPanel.add(new JLabel(tag), BorderLayout.CENTER);
            tagsLabelPanel.add(wrapperPanel);
        }
        // Needed after removing and adding children so the row is laid out and painted again.
        tagsLabelPanel.revalidate();
        tagsLabelPanel.repaint();
    }

    @Override
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;
        servesLabel.setText(lang.getString("Serves"));
        cooktimeLabel.setText(lang.getString("Cooktime"));
        ingLabel.setText(lang.getString("ingredients"));
        instrLabel.setText(lang.getString("Instructions"));
        nutrText.setText(lang.getString("Nutrition_info"));
        amountPerText.setText(lang.getString("per_serving"));
        calText.setText(lang.getString("Calories") + ": ");
        carbText.setText(lang.getString("Carbohydrates") + ": ");
        dietaryFiberText.setText(lang.getString("Dietary_Fiber") + ": ");
        fatText.setText(lang.getString("Fat") + ": ");
        proteinText.setText(lang.getString("Protein") + ": ");
        sugarsText.setText(lang.getString("Sugars") + ": ");
        tagsLabel.setText(lang.getString("tags") + ": ");
        refresh();
    }

    /**
     * The panel keeps no layout of its own, so this method and the next two have nothing to reset,
     * store or restore.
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

    /**
     * Section headers use a brighter shade of the current text colour; refresh regenerates the
     * HTML so the panes pick up the new colour too.
     */
    @Override
    public void updateColors() {
        ingLabel.setForeground(UIManager.getColor("text").brighter());
        instrLabel.setForeground(UIManager.getColor("text").brighter());
        refresh();
    }

    /**
     * The flag decides whether the nutrition box may be shown, the same choice refresh makes from
     * the free-version property.
     */
    @Override
    public void updateToFullOrFreeVersion(boolean isExepanded) {
        updateNutritionPanel(isExepanded);
    }

    /**
     * Replaces the 5/10-pixel empty border that initComponents gives the main panel.
     */
    public void setDefaultBorder(Border b) {
        mainPanel.setBorder(b);
    }

    /**
     * The colour is always stored and set on this panel, but is only pushed to the children once
     * the constructor has finished building them.
     */
    @Override
    public void setBackground(Color c) {
        bgColor = c;
        super.setBackground(bgColor);
        if (initialized) {
            mainPanel.setBackground(bgColor);
            iconPanel.setBackground(bgColor);
            panel1.setBackground(bgColor);
            panel1_2.setBackground(bgColor);
            panel1_2_1.setBackground(bgColor);
            panel1_2_2.setBackground(bgColor);
            topSummaryPanel.setBackground(bgColor);
            sepPanel.setBackground(bgColor);
            sepPanel2.setBackground(bgColor);
            sepPanel3.setBackground(bgColor);
            sepPanel4.setBackground(bgColor);
            topNutrPanel.setBackground(bgColor);
            nutrPanel.setBackground(bgColor);
            ingTextArea.setBackground(bgColor);
            instrTextArea.setBackground(bgColor);
            tagsLabelPanel.setBackground(bgColor);
        }
    }

    /**
     * The editor panes are separate components, so the menu is also set on them for right-clicks
     * over the text.
     */
    @Override
    public void setComponentPopupMenu(JPopupMenu menu) {
        super.setComponentPopupMenu(menu);
        ingTextArea.setComponentPopupMenu(menu);
        instrTextArea.setComponentPopupMenu(menu);
    }

    /**
     * This panel uses BorderLayout with the main column at the top and the tag row at the bottom;
     * every row of the main column uses REMAINDER so each component takes a full row of its own.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        add(mainPanel, BorderLayout.NORTH);

        GridBagConstraints c = new GridBagConstraints();
        // A nonzero weight with horizontal fill stretches each row across the width of the main
        // panel.
        c.weightx = 0.5;
        c.fill = GridBagConstraints.HORIZONTAL;
        nameLabel = new JLabel();
        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        nameLabel.setFont(nameLabel.getFont().deriveFont(TITLE_FONT).deriveFont(Font.BOLD));
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(nameLabel, c);

        // The icon sits on the left and the summary (serves, cook time, nutrition) fills the space
        // to its right.
        iconPanel = new JPanel(new BorderLayout());
        iconPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));

        iconLabel = new JLabel();
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        iconPanel.add(iconLabel, BorderLayout.WEST);

        panel1 = new JPanel(new BorderLayout());

        panel1_2 = new JPanel(new BorderLayout());

        panel1_2_1 = new JPanel(new BorderLayout());
        panel1_2_2 = new JPanel(new BorderLayout());

        servesLabel = new JLabel();
        servesLabel.setFont(servesLabel.getFont().deriveFont(12f));
        servesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panel1_2_1.add(servesLabel, BorderLayout.NORTH);

        servesValueLabel = new JLabel();
        servesValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        servesValueLabel.setFont(servesValueLabel.getFont().deriveFont(12f).deriveFont(Font.BOLD));
        panel1_2_1.add(servesValueLabel, BorderLayout.CENTER);

        sepPanel = new JPanel();
        sepPanel.setPreferredSize(new Dimension(10, 10));

        cooktimeLabel = new JLabel();
        cooktimeLabel.setFont(cooktimeLabel.getFont().deriveFont(12f));
        cooktimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panel1_2_2.add(cooktimeLabel, BorderLayout.NORTH);

        jCooktimeLabel = new JLabel();
        jCooktimeLabel.setFont(jCooktimeLabel.getFont().deriveFont(12f).deriveFont(Font.BOLD));
        jCooktimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jCooktimeLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        jCooktimeLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        panel1_2_2.add(jCooktimeLabel, BorderLayout.CENTER);

        panel1_2.add(panel1_2_1, BorderLayout.NORTH);
        panel1_2.add(sepPanel, BorderLayout.CENTER);
        panel1_2.add(panel1_2_2, BorderLayout.SOUTH);

        panel1.add(panel1_2, BorderLayout.NORTH);

        topSummaryPanel = new JPanel(new BorderLayout());
        topSummaryPanel.add(panel1, BorderLayout.WEST);

        // The nutrition box sits below the serves and cook time blocks with a 25-pixel gap above
        // it.
        topNutrPanel = getNutritionsPanel();
        topNutrPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 0, 0));
        topSummaryPanel.add(topNutrPanel, BorderLayout.SOUTH);
        topSummaryPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        iconPanel.add(topSummaryPanel, BorderLayout.CENTER);
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(iconPanel, c);

        ingLabel = new JLabel();
        ingLabel.setHorizontalAlignment(SwingConstants.LEFT);
        ingLabel.setFont(ingLabel.getFont().deriveFont(15f).deriveFont(Font.BOLD));
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(ingLabel, c);

        sepPanel2 = new JPanel();
        sepPanel2.setPreferredSize(new Dimension(10, 5));
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(sepPanel2, c);

        JPanel htmlPanel1 = new JPanel(new BorderLayout());
        // Shared by both panes; only ACTIVATED events, i.e. clicks, open the URL, so hover events
        // do nothing.
        HyperlinkListener hyperlinkListener = new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    FrameTools.showURL(e.getURL());
                }
            }
        };
        ingTextArea = new JEditorPane();
        ingTextArea.setEditable(false);
        // Each pane gets its own HTML kit and a fresh document from that kit so the two documents
        // are never shared.
        HTMLEditorKit kit = new HTMLEditorKit();
        ingTextArea.setEditorKit(kit);
        Document doc = kit.createDefaultDocument();
        ingTextArea.setDocument(doc);
        ingTextArea.addHyperlinkListener(hyperlinkListener);
        ingTextArea.setFont(ingTextArea.getFont().deriveFont(RECIPE_FONT));
        htmlPanel1.add(ingTextArea, BorderLayout.CENTER);
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(htmlPanel1, c);

        sepPanel3 = new JPanel();
        sepPanel3.setPreferredSize(new Dimension(10, 10));
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(sepPanel3, c);

        instrLabel = new JLabel();
        instrLabel.setHorizontalAlignment(SwingConstants.LEFT);
        instrLabel.setFont(ingLabel.getFont().deriveFont(15f).deriveFont(Font.BOLD));
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(instrLabel, c);

        sepPanel4 = new JPanel();
        sepPanel4.setPreferredSize(new Dimension(10, 5));
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(sepPanel4, c);

        instrTextArea = new JEditorPane();
        instrTextArea.setEditable(false);
        HTMLEditorKit kit2 = new HTMLEditorKit();
        instrTextArea.setEditorKit(kit2);
        Document doc2 = kit2.createDefaultDocument();
        instrTextArea.setDocument(doc2);
        instrTextArea.addHyperlinkListener(hyperlinkListener);
        instrTextArea.setFont(instrTextArea.getFont().deriveFont(RECIPE_FONT));
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(instrTextArea, c);

        tagsLabel = new JLabel();
        tagsLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        tagsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        tagsLabel.setFont(tagsLabel.getFont().deriveFont(Font.BOLD));
        // WrapLayout lets the left-aligned tags flow onto further lines when the width runs out.
        tagsLabelPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
        tagsLabelPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 5, 0));
        add(tagsLabelPanel, BorderLayout.SOUTH);
    }

    /**
     * Builds the nutrition box as a grid: a header row spanning the width, then six rows in which
     * a caption with gridwidth 1 is followed by a value with REMAINDER that ends the row.
     */
    private JPanel getNutritionsPanel() {
        JPanel jPanel = new JPanel(new BorderLayout());
        nutrPanel = new JPanel(new GridBagLayout());
        nutrPanel.setBorder(greyBorder);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0.5;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;

        nutrTextPanel = new JPanel(new BorderLayout());
        nutrText = new JLabel();
        nutrText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        nutrText.setFont(nutrText.getFont().deriveFont(15f).deriveFont(Font.BOLD));
        nutrText.setHorizontalAlignment(SwingConstants.LEFT);
        nutrTextPanel.add(nutrText, BorderLayout.CENTER);
        amountPerText = new JLabel();
        amountPerText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        amountPerText.setFont(amountPerText.getFont().deriveFont(9f));
        amountPerText.setHorizontalAlignment(SwingConstants.LEFT);
        nutrTextPanel.add(amountPerText, BorderLayout.SOUTH);
        // Fixed preferred size for the header, which sets a minimum width for the box.
        nutrTextPanel.setPreferredSize(new Dimension(135, 35));
        c.gridwidth = GridBagConstraints.REMAINDER;
        nutrPanel.add(nutrTextPanel, c);

        float fontSize = 11.0f;

        calText = new JLabel();
        // Only the first caption and value get 5 pixels of top padding, separating the rows from
        // the header.
        calText.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
        calText.setFont(calText.getFont().deriveFont(fontSize));
        calText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = 1;
        nutrPanel.add(calText, c);
        calValueText = new JLabel();
        calValueText.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
        calValueText.setFont(calValueText.getFont().deriveFont(fontSize));
        calValueText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = GridBagConstraints.REMAINDER;
        nutrPanel.add(calValueText, c);
        carbText = new JLabel();
        carbText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        carbText.setFont(carbText.getFont().deriveFont(fontSize));
        carbText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = 1;
        nutrPanel.add(carbText, c);
        carbValueText = new JLabel();
        carbValueText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        carbValueText.setFont(carbValueText.getFont().deriveFont(fontSize));
        carbValueText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = GridBagConstraints.REMAINDER;
        nutrPanel.add(carbValueText, c);
        dietaryFiberText = new JLabel();
        dietaryFiberText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        dietaryFiberText.setFont(dietaryFiberText.getFont().deriveFont(fontSize));
        dietaryFiberText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = 1;
        nutrPanel.add(dietaryFiberText, c);
        dietaryFiberValueText = new JLabel();
        dietaryFiberValueText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        dietaryFiberValueText.setFont(dietaryFiberValueText.getFont().deriveFont(fontSize));
        dietaryFiberValueText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = GridBagConstraints.REMAINDER;
        nutrPanel.add(dietaryFiberValueText, c);
        fatText = new JLabel();
        fatText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        fatText.setFont(fatText.getFont().deriveFont(fontSize));
        fatText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = 1;
        nutrPanel.add(fatText, c);
        fatValueText = new JLabel();
        fatValueText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        fatValueText.setFont(fatValueText.getFont().deriveFont(fontSize));
        fatValueText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = GridBagConstraints.REMAINDER;
        nutrPanel.add(fatValueText, c);
        proteinText = new JLabel();
        proteinText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        proteinText.setFont(proteinText.getFont().deriveFont(fontSize));
        proteinText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = 1;
        nutrPanel.add(proteinText, c);
        proteinValueText = new JLabel();
        proteinValueText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        proteinValueText.setFont(proteinValueText.getFont().deriveFont(fontSize));
        proteinValueText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = GridBagConstraints.REMAINDER;
        nutrPanel.add(proteinValueText, c);
        sugarsText = new JLabel();
        sugarsText.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        sugarsText.setFont(sugarsText.getFont().deriveFont(fontSize));
        sugarsText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = 1;
        nutrPanel.add(sugarsText, c);
        sugarsValueText = new JLabel();
        sugarsValueText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        sugarsValueText.setFont(sugarsValueText.getFont().deriveFont(fontSize));
        sugarsValueText.setHorizontalAlignment(SwingConstants.LEFT);
        c.gridwidth = GridBagConstraints.REMAINDER;
        nutrPanel.add(sugarsValueText, c);
        // Placed WEST in a BorderLayout wrapper so the box keeps its preferred width instead of
        // stretching.
        jPanel.add(nutrPanel, BorderLayout.WEST);

        return jPanel;
    }

    /**
     * Reports the panel's current size as its preferred viewport size.
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getSize();
    }

    /**
     * Each arrow or wheel step scrolls by the fixed SCROLL_SIZE amount.
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return PropertiesBean.SCROLL_SIZE;
    }

    /**
     * A page step is the visible extent minus one unit step, so part of the previous view stays on
     * screen; e.g. with a 400-pixel visible height and a unit of 20 it scrolls 380 pixels.
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width - PropertiesBean.SCROLL_SIZE;
        } else {
            return visibleRect.height - PropertiesBean.SCROLL_SIZE;
        }
    }

    /**
     * Following the viewport width means no horizontal scrollbar, so text and tags wrap to the
     * width.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * Not following the height lets the panel grow taller than the viewport and scroll vertically.
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Asks the current recipe for nutrition facts in the property-selected basis and shows the box
     * only when facts exist and the full version is active; with no recipe it does nothing, so the
     * box keeps whatever visibility it had.
     */
    private void updateNutritionPanel(boolean isFullVision) {
        int amountPer = PropertiesBean.getProperty("raldafen.nutriptions.amountPer", 1);
        if (r != null) {
            NutritionFactsBean bean = r.getNutritionFacts(amountPer);
            if (bean == null || (!isFullVision)) {
                topNutrPanel.setVisible(false);
            } else {
                topNutrPanel.setVisible(true);
                refreshNutritions(bean);
            }
        }
    }
}
