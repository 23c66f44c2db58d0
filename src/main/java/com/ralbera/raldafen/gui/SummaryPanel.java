/*
 * Shows a weekly menu summary as three chart images fetched over HTTP, above a fixed daily-value
 * footnote table. A Menu arrives through display. refresh rebuilds two parallel lists of chart
 * URLs and queues three loader threads, one per image label. One list is concrete, with translated
 * text and hex colors; the other is a template list with $-placeholders in place of text and
 * colors. A loop started in the constructor wakes each second and starts the queued batch only
 * after the previous batch has terminated, so quick refreshes replace the queue and only the
 * latest batch runs. The requested and completed counters let callers ask through isUpdated
 * whether every started load has finished.
 */
package com.ralbera.raldafen.gui;

import com.ralbera.raldafen.bean.Meal;
import com.ralbera.raldafen.bean.Menu;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.MenuTools;

import raldafen.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Layout: a status label at the top, the charts in the center (two pies side by side above a bar
 * chart) and the footnote table at the bottom.
 */
public class SummaryPanel extends JPanel implements RaldaFenPanel {

    /**
     * Base of all three chart URLs; the get*ChartRef methods append their query parameters to it.
     */
    public static final String CHART_URL = "http://chart.apis.google.com/chart";
    public static final int IMG_SIZE = 10;
    /**
     * Default size and bar spacing for the calories bar chart. 550x330 matches imageLabel3's
     * preferred size, and 550/7 gives 78-pixel day slots of which 15 are gap.
     */
    public final int CHART_WIDTH = 550;
    public final int CHART_HEIGHT = 330;
    public final int CHART_SPACES = 15;
    public static final int DEFAULT_WIDTH = 200;
    public static final int DEFAULT_HEIGHT = 200;
    /**
     * Index of the nutrition facts entry read from each recipe by the calories chart.
     */
    private static int DEFAULT_RECIPE_INDEX = 0;
    private ResourceBundle lang = ResourceBundle.getBundle("lang");
    private Model model;
    private Controller controller;
    private Logger logger;
    private Menu menu;
    private Color bgColor;
    private List<String> chartsList;
    private List<String> chartTemplatesList;
    private String color;
    private String color2;
    private String color3;
    private String color4;
    private String color5;
    private String color6;
    private String bgColorStr;
    private String textColorStr;
    private String grayColorStr;
    private String redColorStr;
    /**
     * English weekday names indexed like Calendar day constants: slot 0 is empty and 1 to 7 run
     * from Sunday to Saturday. That is why the nutrition loops go from 1 to 7 and subtract one for
     * array slots.
     */
    private static String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
    /**
     * Meal indices included in the nutrient and calories sums, reloaded from
     * Meal.getAvailableMeals on every updateChartsList.
     */
    private int[] showMeals;
    private ImageIcon loadingIcon;
    /**
     * Per chart slot, the loader waiting to start (next) and the one last started (running). Both
     * arrays are changed only inside the synchronized updateThreads.
     */
    private Thread nextThread[] = new Thread[3];
    private Thread runningThread[] = new Thread[3];
    /**
     * Shows the translated Updating text while a batch runs, and blank spaces once nothing is
     * running.
     */
    private JLabel updatingLabel;
    /**
     * Set at the end of the constructor; setBackground checks it to skip child panels before the
     * constructor has finished.
     */
    boolean initialized = false;
    /**
     * Per chart slot, how many loads have begun and how many have ended; isUpdated returns true
     * only when the two counts are equal in every slot.
     */
    private int[] requested = {0, 0, 0};
    private int[] completed = {0, 0, 0};
    private JLabel imageLabel1;
    private JLabel imageLabel2;
    private JLabel imageLabel3;
    private JPanel piePanel;
    private JPanel emptyPanel;
    private JPanel chartsPanel;
    private JPanel blackLinePanel;
    private JPanel blackLinePanel18;
    private JPanel footNotePanel;
    private JLabel footNoteLabel1;
    private JLabel footNoteLabel2;
    private JLabel footNoteLabel3;
    private JLabel footNoteLabel4;
    private JLabel headerCalTextLabel;
    private JLabel totalFatTableNameLabel;
    private JLabel totalFatTableTextLabel;
    private JLabel totalFatTable2000TextLabel;
    private JLabel totalFatTable2500TextLabel;
    private JLabel satFatTableNameLabel;
    private JLabel satFatTableTextLabel;
    private JLabel satFatTable2000TextLabel;
    private JLabel satFatTable2500TextLabel;
    private JLabel cholTableNameLabel;
    private JLabel cholTableTextLabel;
    private JLabel cholTable2000TextLabel;
    private JLabel cholTable2500TextLabel;
    private JLabel sodiumTableNameLabel;
    private JLabel sodiumTableTextLabel;
    private JLabel sodiumTable2000TextLabel;
    private JLabel sodiumTable2500TextLabel;
    private JLabel totalCarbTableNameLabel;
    private JLabel totalCarbTable2000TextLabel;
    private JLabel totalCarbTable2500TextLabel;
    private JLabel dietaryFiberTableNameLabel;
    private JLabel dietaryFiberTable2000TextLabel;
    private JLabel dietaryFiberTable2500TextLabel;
    JPanel leftPanel;
    JPanel leftPanel1;
    JPanel rightPanel;
    JPanel headerPanel;
    JPanel headerPanel1;
    JPanel totalFatTablePanel;
    JPanel totalFatTablePanel1;
    JPanel satFatTablePanel;
    JPanel satFatTablePanel1;
    JPanel cholTablePanel;
    JPanel cholTablePanel1;
    JPanel sodiumTablePanel;
    JPanel sodiumTablePanel1;
    JPanel totalCarbTablePanel;
    JPanel totalCarbTablePanel1;
    JPanel dietaryFiberTablePanel;
    JPanel dietaryFiberTablePanel1;

    /**
     * initComponents must run before updateColors, which colors blackLinePanel and
     * blackLinePanel18 created there.
     */
    public SummaryPanel() {
        initComponents();
        updateColors();
        // once a second, start the queued chart loaders when the previous ones have finished
        new Thread() {
            @Override
            public void run() {
                // The loop never ends. Exceptions, including interruption of the sleep, are
                // swallowed and the next tick proceeds.
                while (true) {
                    try {
                        Thread.sleep(1000L);
                        // start=true with null threads asks updateThreads to launch the queued
                        // batch; the nulls become the new queue, so no batch is started twice.
                        updateThreads(true, null, null, null);
                    } catch (Exception ex) {
                    }
                }
            }
        }.start();
        initialized = true;
    }

    public void registerController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Must run before anything uses logger, which is taken from the model here.
     */
    public void registerModel(Model model) {
        this.model = model;
        logger = model.getLogger();
    }

    /**
     * A null argument clears the menu and lets refresh hide the panel. An argument of any type
     * other than Menu is ignored and leaves the display unchanged.
     */
    public void display(Object data) {
        if (data == null) {
            menu = null;
            refresh();
        } else if (data instanceof Menu) {
            menu = (Menu) data;
            refresh();
        }
    }

    public void refresh() {
        // Without a menu the panel hides and drops both URL lists, so getCharts and
        // getChartTemplates return null until the next menu arrives.
        if (!hasEnoughData()) {
            setVisible(false);
            chartsList = null;
            chartTemplatesList = null;
            return;
        }
        if (!isVisible()) {
            setVisible(true);
        }
        // The URL lists must be rebuilt before the loaders run, because each loader reads
        // chartsList only when it starts.
        updateChartsList();
        // Only queues the three loaders. The timer loop starts them once any earlier batch has
        // terminated, and a newer refresh before then replaces them.
        updateThreads(false, loadChart(0, imageLabel1), loadChart(1, imageLabel2), loadChart(2, imageLabel3));
    }

    public void updateColors() {
        textColorStr = DataTools.getHtmlColor(UIManager.getColor("darkGrayText"));
        grayColorStr = DataTools.getHtmlColor(UIManager.getColor("lightGrayText"));
        redColorStr = "FF0000";//red

        // setBackground also sets bgColorStr, so the dark scheme below has to override that string
        // after this call, not before.
        setBackground(UIManager.getColor("nimbusLightBackground"));
        blackLinePanel.setBackground(UIManager.getColor("darkGrayText"));
        blackLinePanel18.setBackground(UIManager.getColor("grayText"));

        // Progressively brighter shades of the table marker color, used only by the fallback
        // branch.
        Color color1 = UIManager.getColor("Table.markedBackground");
        Color lighter2 = color1.brighter();
        Color lighter3 = lighter2.brighter();
        Color lighter4 = lighter3.brighter();
        Color lighter5 = lighter4.brighter();

        // The three named schemes use fixed six-digit hex shades. The dark scheme also replaces
        // the background, text, gray and highlight strings used in the URLs.
        if (Main.COLOR.equals(Main.Schema.SILVER)) {
            color = "5A5A5A";
            color2 = "7B7B7B";
            color3 = "9C9C9C";
            color4 = "BDBDBD";
            color5 = "DEDEDE";
            color6 = "EBEBEB";
        } else if (Main.COLOR.equals(Main.Schema.DARK)) {
            color = "999999";
            color2 = "878787";
            color3 = "757575";
            color4 = "636363";
            color5 = "525252";
            color6 = "414141";
            bgColorStr = "A5A5A5";
            textColorStr = "0F0F0F";
            grayColorStr = "373737";
            redColorStr = "005555";
        } else if (Main.COLOR.equals(Main.Schema.GOLD)) {
            color = "AC7A2B";
            color2 = "BD8E52";
            color3 = "CEA373";
            color4 = "D7B995";
            color5 = "E8CEB6";
            color6 = "F1E4D8";
        } else {
            // Any other scheme derives its six shades from the look-and-feel marker color and its
            // brighter steps.
            color = DataTools.getHtmlColor(color1);
            color2 = DataTools.getHtmlColor(lighter2);
            color3 = DataTools.getHtmlColor(lighter3);
            color4 = DataTools.getHtmlColor(lighter4);
            color5 = DataTools.getHtmlColor(lighter5);
            color6 = DataTools.getHtmlColor(lighter5.brighter());
        }
    }

    public void updateToFullOrFreeVersion(boolean full) {
    }

    /**
     * Called with start=false from refresh to replace the queued batch, and with start=true from
     * the timer loop to launch it. Synchronization keeps a refresh from swapping the queue halfway
     * through a launch.
     */
    private synchronized void updateThreads(boolean start, Thread t1, Thread t2, Thread t3) {
        if (start) {
            // Launch only when all three slots are queued and no earlier loader is still alive;
            // otherwise wait for the next tick. The status label is blanked once nothing is
            // running.
            if (nextThread[0] == null || nextThread[1] == null || nextThread[2] == null || !noRunningThreads()) {
                if (noRunningThreads()) {
                    updatingLabel.setText("   ");
                }
                return;
            } else {
                // The queued threads move to running and start. The queue then takes t1 to t3,
                // which are null on timer calls, so a Thread object is never started a second time
                // (that would throw).
                runningThread[0] = nextThread[0];
                runningThread[1] = nextThread[1];
                runningThread[2] = nextThread[2];
                runningThread[0].start();
                runningThread[1].start();
                runningThread[2].start();
                nextThread[0] = t1;
                nextThread[1] = t2;
                nextThread[2] = t3;
                updatingLabel.setText(lang.getString("Updating"));
            }
        } else {
            nextThread[0] = t1;
            nextThread[1] = t2;
            nextThread[2] = t3;
        }
    }

    /**
     * True when every slot is empty or holds a thread in the TERMINATED state; a thread in any
     * other state counts as still running.
     */
    private boolean noRunningThreads() {
        return (runningThread[0] == null || (runningThread[0] != null && runningThread[0].getState().equals(Thread.State.TERMINATED)))
                && (runningThread[1] == null || (runningThread[1] != null && runningThread[1].getState().equals(Thread.State.TERMINATED)))
                && (runningThread[2] == null || (runningThread[2] != null && runningThread[2].getState().equals(Thread.State.TERMINATED)));
    }

    /**
     * Builds, without starting, a loader for one chart slot: index picks the URL in chartsList,
     * and imageLabel receives the image or an error text.
     */
    private Thread loadChart(final int index, final JLabel imageLabel) {
        return new Thread() {

            // Set when the load ends either way, so the watcher thread does not put the loading
            // icon over a finished result.
            boolean loaded = false;

            public void run() {
                try {
                    // Counted before the download, so isUpdated reports false while this load is
                    // in progress.
                    requested[index]++;
                    imageLabel.setText("");
                    // show the loading icon if the chart takes longer than two seconds
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(2000L);
                                if (!loaded) {
                                    imageLabel.setIcon(loadingIcon);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }.start();
                    // The dark scheme reads a negative of the image. The URL is read from
                    // chartsList at run time, so a list rebuilt by a later refresh is what gets
                    // loaded.
                    if (Main.COLOR.equals(Main.Schema.DARK)) {
                        imageLabel.setIcon(DataTools.readNegativeIconFrom(chartsList.get(index)));
                    } else {
                        imageLabel.setIcon(DataTools.readIconFrom(chartsList.get(index)));
                    }
                } catch (Throwable e) {
                    imageLabel.setText(lang.getString("image_not_available"));
                    imageLabel.setIcon(null);
                } finally {
                    loaded = true;
                }
                // Counted after the catch, so failed loads also bring completed level with
                // requested.
                completed[index]++;
            }
        };
    }

    /**
     * Stores the bundle for the next chart URLs and fills every footnote and table label from it.
     */
    public void updateLanguage(ResourceBundle lang) {
        this.lang = lang;
        footNoteLabel1.setText(lang.getString("Foot_Note_1"));
        footNoteLabel2.setText("  " + lang.getString("Foot_Note_2"));
        footNoteLabel3.setText("  " + lang.getString("Foot_Note_3"));
        footNoteLabel4.setText("  " + lang.getString("Foot_Note_4"));
        headerCalTextLabel.setText(lang.getString("Calories_NF"));
        totalFatTableNameLabel.setText(lang.getString("Total_Fat"));
        totalFatTableTextLabel.setText(lang.getString("Less_than"));
        satFatTableNameLabel.setText("  " + lang.getString("Sat_Fat_NF"));
        satFatTableTextLabel.setText(lang.getString("Less_than"));
        cholTableNameLabel.setText(lang.getString("Cholesterol_NF"));
        cholTableTextLabel.setText(lang.getString("Less_than"));
        sodiumTableNameLabel.setText(lang.getString("Sodium_NF"));
        sodiumTableTextLabel.setText(lang.getString("Less_than"));
        totalCarbTableNameLabel.setText(lang.getString("Total_Carbohydrate"));
        dietaryFiberTableNameLabel.setText(lang.getString("Dietary_Fiber"));
        // The three continuation notes carry two leading spaces. footNoteLabel4 is shown only when
        // its text is longer than those spaces, that is, when its bundle entry is not empty.
        footNoteLabel4.setVisible(footNoteLabel4.getText().length() > 2);
        // The 2,000 and 2,500 column amounts are fixed numbers with only the unit translated. The
        // 2,000 fat, carbohydrate and saturated fat figures equal the divisors used for the
        // percent labels in the two pie charts.
        totalFatTable2000TextLabel.setText("65" + lang.getString("Gr_NF"));
        totalFatTable2500TextLabel.setText("80" + lang.getString("Gr_NF"));
        satFatTable2000TextLabel.setText("20" + lang.getString("Gr_NF"));
        satFatTable2500TextLabel.setText("25" + lang.getString("Gr_NF"));
        cholTable2000TextLabel.setText("300" + lang.getString("Mg_NF"));
        cholTable2500TextLabel.setText("300" + lang.getString("Mg_NF"));
        sodiumTable2000TextLabel.setText("2,400" + lang.getString("Mg_NF"));
        sodiumTable2500TextLabel.setText("2,400" + lang.getString("Mg_NF"));
        totalCarbTable2000TextLabel.setText("300" + lang.getString("Gr_NF"));
        totalCarbTable2500TextLabel.setText("375" + lang.getString("Gr_NF"));
        dietaryFiberTable2000TextLabel.setText("25" + lang.getString("Gr_NF"));
        dietaryFiberTable2500TextLabel.setText("30" + lang.getString("Gr_NF"));
    }

    public void resetLayout() {
    }

    public void storeDefaultLayout() {
    }

    public void setDefaultLayout() {
    }

    /**
     * Keeps the color and its hex string for the chart backgrounds, then gives every child panel
     * the same color.
     */
    public void setBackground(Color color) {
        bgColor = color;
        bgColorStr = DataTools.getHtmlColor(bgColor);
        super.setBackground(color);
        // Child panels are created in initComponents, after the superclass constructor may already
        // have set a background; the flag skips them until the constructor completes.
        if (initialized) {
            piePanel.setBackground(bgColor);
            emptyPanel.setBackground(bgColor);
            chartsPanel.setBackground(bgColor);
            footNotePanel.setBackground(bgColor);

            headerPanel.setBackground(bgColor);
            headerPanel1.setBackground(bgColor);
            totalFatTablePanel.setBackground(bgColor);
            totalFatTablePanel1.setBackground(bgColor);
            satFatTablePanel.setBackground(bgColor);
            satFatTablePanel1.setBackground(bgColor);
            cholTablePanel.setBackground(bgColor);
            cholTablePanel1.setBackground(bgColor);
            sodiumTablePanel.setBackground(bgColor);
            sodiumTablePanel1.setBackground(bgColor);
            totalCarbTablePanel.setBackground(bgColor);
            totalCarbTablePanel1.setBackground(bgColor);
            dietaryFiberTablePanel.setBackground(bgColor);
            dietaryFiberTablePanel1.setBackground(bgColor);

            leftPanel.setBackground(bgColor);
            leftPanel1.setBackground(bgColor);
            rightPanel.setBackground(bgColor);
        }
    }

    /**
     * Returns the last built concrete URL list without rebuilding it. The list is null before the
     * first menu or after the panel was hidden.
     */
    public List<String> getCharts() {
        return chartsList;
    }

    /**
     * Replaces the panel's menu as a side effect and rebuilds both lists without queuing any image
     * loads. Returns null when the given menu is null.
     */
    public List<String> getUpdatedCharts(Menu menu) {
        this.menu = menu;
        if (hasEnoughData()) {
            updateChartsList();
            return chartsList;
        } else {
            return null;
        }
    }

    public List<String> getChartTemplates() {
        return chartTemplatesList;
    }

    /**
     * Same as getUpdatedCharts, but returns the placeholder list.
     */
    public List<String> getUpdatedChartTemplates(Menu menu) {
        this.menu = menu;
        if (hasEnoughData()) {
            updateChartsList();
            return chartTemplatesList;
        } else {
            return null;
        }
    }

    /**
     * Loaders that are queued but not yet started have not touched the counters, so they do not
     * make this false.
     */
    public boolean isUpdated() {
        for (int i = 0; i < requested.length; i++) {
            if (requested[i] != completed[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both lists use the same slot order as the image labels: nutrient pie, fat pie, calories bar
     * chart. The meals are reloaded first because every chart iterates showMeals. The template
     * list comes from the same numbers, so only the text and colors differ from the concrete list.
     */
    private void updateChartsList() {
        updateShownDaytimes();
        chartsList = new ArrayList<>();
        chartsList.add(getNutritionsChartRef(false));
        chartsList.add(getFatChartRef(false));
        chartsList.add(getCaloriesChartRef(false));
        chartTemplatesList = new ArrayList<>();
        chartTemplatesList.add(getNutritionsChartRef(true));
        chartTemplatesList.add(getFatChartRef(true));
        chartTemplatesList.add(getCaloriesChartRef(true));
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

        // The top strip holds the status label above a small spacer label.
        JPanel updatePanel = new JPanel(new BorderLayout());
        updatePanel.setOpaque(false);
        JLabel label = new JLabel("  ");
        label.setPreferredSize(new Dimension(10, 5));
        updatePanel.add(label, BorderLayout.SOUTH);
        updatingLabel = new JLabel();
        updatingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        updatingLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        updatingLabel.setFont(updatingLabel.getFont().deriveFont(Font.BOLD));
        updatePanel.add(updatingLabel, BorderLayout.NORTH);
        add(updatePanel, BorderLayout.NORTH);

        // Resolved relative to this class's package.
        loadingIcon = new ImageIcon(getClass().getResource("images/loading.gif"));
        chartsPanel = new JPanel(new BorderLayout());
        piePanel = new JPanel(new BorderLayout());
        imageLabel1 = new JLabel();
        imageLabel2 = new JLabel();
        piePanel.add(imageLabel1, BorderLayout.WEST);
        piePanel.add(imageLabel2, BorderLayout.EAST);
        emptyPanel = new JPanel();
        emptyPanel.setPreferredSize(new Dimension(10, 20));
        piePanel.add(emptyPanel, BorderLayout.SOUTH);
        imageLabel3 = new JLabel();
        imageLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        // Preferred sizes match the chs sizes requested in the URLs: 290x205 for the pies and
        // 550x330 for the bar chart.
        imageLabel1.setPreferredSize(new Dimension(290, 205));
        imageLabel2.setPreferredSize(new Dimension(290, 205));
        imageLabel3.setPreferredSize(new Dimension(550, 330));
        chartsPanel.add(piePanel, BorderLayout.CENTER);
        chartsPanel.add(imageLabel3, BorderLayout.SOUTH);

        blackLinePanel = new JPanel();
        blackLinePanel18 = new JPanel();
        // Also creates the footnote labels and table panels that setBackground and updateLanguage
        // later touch.
        footNotePanel = getFootNotePanel(blackLinePanel, blackLinePanel18);

        add(chartsPanel, BorderLayout.CENTER);
        add(footNotePanel, BorderLayout.SOUTH);
    }

    /**
     * Averages protein, carbohydrate and fat amounts per day over the shown meals and builds a pie
     * chart URL. countDays rises once per meal for each day, so each day's sum is divided by the
     * meal count. The seven daily results are then added up and multiplied by the meal count,
     * divided by the day count and multiplied by servings. Example with 3 meals, 2 servings and 60
     * protein each day: 60/3 gives 20 per day, 7 days give 140, 140*3/7 gives 60, and times 2
     * gives 120.
     */
    private String getNutritionsChartRef(boolean template) {
        float[] calsProtein = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsCarb = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsFat = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        int[] countDays = {0, 0, 0, 0, 0, 0, 0};

        float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2.0f);
        Recipe recipe = null;
        NutritionFactsBean nutritionFactsBean = null;
        String recipeCode = null;

        for (int mealIndex : showMeals) {
            for (int i = 1; i < 8; i++) {
                final int size = menu.getSize(i, mealIndex);
                for (int k = 0; k < size; k++) {
                    recipe = menu.getRecipe(i, mealIndex, k);
                    recipeCode = PropertiesBean.getRecipeCode(weekdays[i], mealIndex, k, "No food");
                    // A missing recipe, or one without nutrition facts, contributes a freshly
                    // created NutritionFactsBean instead of real values.
                    if (recipe == null || recipe.getNutritionFacts() == null) {
                        nutritionFactsBean = new NutritionFactsBean();
                    } else {
                        nutritionFactsBean = recipe.getNutritionFacts(0);
                    }
                    float cooficient = 1;

                    calsProtein[i - 1] += cooficient * nutritionFactsBean.getProtein();
                    calsCarb[i - 1] += cooficient * nutritionFactsBean.getTotalCarb();
                    calsFat[i - 1] += cooficient * nutritionFactsBean.getTotalFat();
                }
                countDays[i - 1]++;
            }
        }
        int mealsCount = showMeals.length; //TODO take into account correct countDays
        float sumProtein = 0, sumCarb = 0, sumFat = 0;
        int mealsCount2 = 0;
        for (int i = 0; i < 7; i++) {
            if (countDays[i] != 0) {
                sumProtein += (calsProtein[i] / countDays[i]);
                sumCarb += (calsCarb[i] / countDays[i]);
                sumFat += (calsFat[i] / countDays[i]);
                mealsCount2++;
            }
        }
        // With showMeals empty, mealsCount2 stays 0 and these float divisions give NaN, which the
        // Math.round calls below turn into 0.
        float proteinCalories = sumProtein * mealsCount / mealsCount2 * servings;
        float carbCalories = sumCarb * mealsCount / mealsCount2 * servings;
        float fatCalories = sumFat * mealsCount / mealsCount2 * servings;
        float totalCalories = proteinCalories + carbCalories + fatCalories;

        // Each share is taken of the sum of the three amounts and rounded separately, so the three
        // may not add to exactly 100.
        int proteinInPercents = Math.round(proteinCalories / totalCalories * 100);
        int carbInPercents = Math.round(carbCalories / totalCalories * 100);
        int fatInPercents = Math.round(fatCalories / totalCalories * 100);
        int proteinInGrams = Math.round(proteinCalories);
        int carbInGrams = Math.round(carbCalories);
        int fatInGrams = Math.round(fatCalories);
        // Percent of daily value: carbohydrate against 300 and fat against 65. For example, fat of
        // 130 gives 200. Protein gets no value and is labeled with a dash below.
        int carbDV = Math.round(carbCalories / (300) * 100);
        int fatDV = Math.round(fatCalories / (65) * 100); //2,000 calories

        // In template mode each translated, URL-encoded label is replaced by a placeholder
        // expression naming the resource key.
        String title = template ? getStringTemplate("average_daily_nutritions") : getEncoded(lang.getString("average_daily_nutritions"));
        String fat = template ? getStringTemplate("Fat") : getEncoded(lang.getString("Fat"));
        String carb = template ? getStringTemplate("carbohydrate_short") : getEncoded(lang.getString("carbohydrate_short"));
        String proteins = template ? getStringTemplate("Protein") : getEncoded(lang.getString("Protein"));
        String gr = template ? getStringTemplate("Gr_NF") : getEncoded(lang.getString("Gr_NF"));

        String data = "";
        // The data, label and legend series all run fat, carbohydrate, protein, in step with
        // color2, color4 and color6 in chco. The + before each percent is an encoded space.
        return CHART_URL + "?chs=290x205" +
                "&chco=" + getColor(color2, COLOR_INDEX.COLOR.toString(), template) + "," + getColor(color4, COLOR_INDEX.COLOR2.toString(), template) + "," + getColor(color6, COLOR_INDEX.COLOR3.toString(), template) +
                "&chtt=" + title +
                "&" +
                "&chts=" + getColor(textColorStr, COLOR_INDEX.TEXT_COLOR.toString(), template) +
                "&chdls=" + getColor(grayColorStr, COLOR_INDEX.GRAY_COLOR.toString(), template) +
                "&chdlp=b" +
                "&chd=t:" + fatInPercents + "," + carbInPercents + "," + proteinInPercents + "" +
                "&cht=p" +
                "&chl=" + fat + ",+" + fatDV + "%|" + carb + ",+" + carbDV + "%|" + proteins + ",+-%" +
                "&chdl=" + fatInGrams + gr + "|" + carbInGrams + gr + "|" + proteinInGrams + gr +
                "&chf=bg,s," + getColor(bgColorStr, COLOR_INDEX.BG_COLOR.toString(), template);
    }

    /**
     * Same averaging as getNutritionsChartRef, split into saturated fat and the rest of total fat
     * for a two-slice pie.
     */
    private String getFatChartRef(boolean template) {
        float[] calsSatFat = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsOtherFat = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        int[] countDays = {0, 0, 0, 0, 0, 0, 0};

        float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2.0f);
        Recipe recipe = null;
        NutritionFactsBean nutritionFactsBean = null;
        String recipeCode = null;

        for (int mealIndex : showMeals) {
            for (int i = 1; i < 8; i++) {
                final int size = menu.getSize(i, mealIndex);
                for (int k = 0; k < size; k++) {
                    recipe = menu.getRecipe(i, mealIndex, k);
                    recipeCode = PropertiesBean.getRecipeCode(weekdays[i], mealIndex, k, "No food");
                    if (recipe == null || recipe.getNutritionFacts() == null) {
                        nutritionFactsBean = new NutritionFactsBean();
                    } else {
                        nutritionFactsBean = recipe.getNutritionFacts(0);
                    }
                    float cooficient = 1;

                    calsSatFat[i - 1] += cooficient * nutritionFactsBean.getSatFat();
                    // Other fat is total fat minus saturated fat, so the two slices add up to
                    // total fat.
                    calsOtherFat[i - 1] += cooficient * (nutritionFactsBean.getTotalFat() - nutritionFactsBean.getSatFat());
                }
                countDays[i - 1]++;
            }
        }
        int mealsCount = showMeals.length; //TODO take into account correct countDays
        float sumSat = 0, sumOther = 0;
        int mealsCount2 = 0;
        for (int i = 0; i < 7; i++) {
            if (countDays[i] != 0) {
                sumSat += (calsSatFat[i] / countDays[i]);
                sumOther += (calsOtherFat[i] / countDays[i]);
                mealsCount2++;
            }
        }
        float satCalories = sumSat * mealsCount / mealsCount2 * servings;
        float otherCalories = sumOther * mealsCount / mealsCount2 * servings;
        float totalCalories = satCalories + otherCalories;

        int satInPercents = Math.round(satCalories / totalCalories * 100);
        int otherInPercents = Math.round(otherCalories / totalCalories * 100);
        int satInGrams = Math.round(satCalories);
        int otherInGrams = Math.round(otherCalories);
        // Saturated fat is measured against 20, the 2,000 column figure in the table; for example,
        // 10 gives 50.
        int satDV = Math.round(satCalories / (20) * 100);
        int otherDV = Math.round(otherCalories / (45) * 100); //2,000 calories

        String title = template ? getStringTemplate("average_daily_fat_intake") : getEncoded(lang.getString("average_daily_fat_intake"));
        String sat = template ? getStringTemplate("Sat_Fat_Chart") : getEncoded(lang.getString("Sat_Fat_Chart"));
        String other = template ? getStringTemplate("Other_Fats") : getEncoded(lang.getString("Other_Fats"));
        String gr = template ? getStringTemplate("Gr_NF") : getEncoded(lang.getString("Gr_NF"));

        return CHART_URL + "?chs=290x205" +
                "&chco=" + getColor(color2, COLOR_INDEX.COLOR.toString(), template) + "," + getColor(color4, COLOR_INDEX.COLOR2.toString(), template) +
                "&chtt=" + title +
                "&" +
                "&chts=" + getColor(textColorStr, COLOR_INDEX.TEXT_COLOR.toString(), template) +
                "&chdls=" + getColor(grayColorStr, COLOR_INDEX.GRAY_COLOR.toString(), template) +
                "&chdlp=b" +
                "&chd=t:" + satInPercents + "," + otherInPercents +
                "&cht=p" +
                "&chl=" + sat + ",+" + satDV + "%|" + other + ",+" + otherDV + "%" +
                "&chdl=" + satInGrams + gr + "|" + otherInGrams + gr +
                "&chf=bg,s," + getColor(bgColorStr, COLOR_INDEX.BG_COLOR.toString(), template);
    }

    /**
     * Uses the panel's default bar chart size and spacing and its current background string.
     */
    public String getCaloriesChartRef(boolean template) {
        return getCaloriesChartRef(CHART_WIDTH, CHART_HEIGHT, CHART_SPACES, bgColorStr, template);
    }

    /**
     * Builds a stacked bar chart of calories per day and meal, starting the week at the
     * raldafen.startWeek property. Each meal index 0 to 5 owns one seven-slot array. dayIndex 0..6
     * is the chart column counted from the start day, while currentDay is the weekday used to read
     * the menu.
     */
    public String getCaloriesChartRef(int width, int height, int spaces, String bgColorStr, boolean template) {
        float[] calsD0 = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsD1 = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsD2 = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsD3 = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsD4 = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
        float[] calsD5 = {0f, 0f, 0f, 0f, 0f, 0f, 0f};

        float servings = PropertiesBean.getProperty("raldafen.gui.summary.servings", 2.0f);
        int startDay = PropertiesBean.getProperty("raldafen.startWeek", 0);
        Recipe recipe = null;

        int dayIndex = 0;
        for (int i = startDay; i < startDay + 7; i++) {
            int currentDay = MenuTools.getWeekDay(i);
            float[] calsD = {0f, 0f, 0f, 0f, 0f, 0f, 0f};
            // Selects the array for meal j. An index outside 0 to 5 leaves the fresh local array
            // selected, and its sums never reach the chart.
            for (int j : showMeals) {
                switch (j) {
                    case 0:
                        calsD = calsD0;
                        break;
                    case 1:
                        calsD = calsD1;
                        break;
                    case 2:
                        calsD = calsD2;
                        break;
                    case 3:
                        calsD = calsD3;
                        break;
                    case 4:
                        calsD = calsD4;
                        break;
                    case 5:
                        calsD = calsD5;
                        break;
                }
                // The column is reset before summing, so it holds only this day's recipes.
                calsD[dayIndex] = 0;
                int size = menu.getSize(currentDay, j);
                for (int k = 0; k < size; k++) {
                    recipe = menu.getRecipe(currentDay, j, k);
                    if (recipe != null) {
                        NutritionFactsBean nutritionFactsBean = recipe.getNutritionFacts(DEFAULT_RECIPE_INDEX);
                        float servingsNumber = 1;
                        if (nutritionFactsBean != null) {
                            // Each recipe adds its calories times servings; a recipe without
                            // nutrition facts adds nothing.
                            calsD[dayIndex] += (nutritionFactsBean.getCal() * servings * servingsNumber);
                        }
                    }
                }
            }
            dayIndex++;
        }

        // Turns each meal array into a comma list in day order and tracks the tallest stacked
        // column. The leading separators are cut off afterwards.
        String[] strCalsD = new String[6];
        for (int i = 0; i < 6; i++) {
            strCalsD[i] = "";
        }
        int k = 0;
        String days = "";
        float max = 0;

        for (int i = startDay; i < 7 + startDay; i++) {
            int me = MenuTools.getWeekDay(i);
            // In template mode the English weekday name is the key; otherwise the label comes from
            // the bundle entry weekday_ followed by the day number.
            days += "|" + (template ? getStringTemplate(weekdays[me]) : getEncoded(lang.getString("weekday_" + me)));

            strCalsD[0] += "," + Math.round(calsD0[k]);
            strCalsD[1] += "," + Math.round(calsD1[k]);
            strCalsD[2] += "," + Math.round(calsD2[k]);
            strCalsD[3] += "," + Math.round(calsD3[k]);
            strCalsD[4] += "," + Math.round(calsD4[k]);
            strCalsD[5] += "," + Math.round(calsD5[k]);
            max = Math.max(max, (calsD0[k] + calsD1[k] + calsD2[k] + calsD3[k] + calsD4[k] + calsD5[k]));

            k++;
        }
        days = days.substring(1);
        strCalsD[0] = strCalsD[0].substring(1);
        strCalsD[1] = strCalsD[1].substring(1);
        strCalsD[2] = strCalsD[2].substring(1);
        strCalsD[3] = strCalsD[3].substring(1);
        strCalsD[4] = strCalsD[4].substring(1);
        strCalsD[5] = strCalsD[5].substring(1);

        String title = template ? getStringTemplate("daily_calories") : getEncoded(lang.getString("daily_calories"));
        String breakfast = template ? getStringTemplate("Breakfast") : getEncoded(lang.getString("Breakfast"));
        String secondBreakfast = template ? getStringTemplate("Second_breakfast") : getEncoded(lang.getString("Second_breakfast"));
        String lunch = template ? getStringTemplate("Lunch") : getEncoded(lang.getString("Lunch"));
        String tea = template ? getStringTemplate("Tea") : getEncoded(lang.getString("Tea"));
        String dinner = template ? getStringTemplate("Dinner") : getEncoded(lang.getString("Dinner"));
        String snack = template ? getStringTemplate("Snack") : getEncoded(lang.getString("Snack"));
        // Adds one fifteenth of headroom above the tallest column: a max of 1500 gives 1600. The
        // value serves both as the data scale and as the axis range.
        int roundedMax = Math.round(max + max / 15f);
        // Each day gets width/7 pixels: 550/7 is 78, so bars are 63 wide with 15 between them.
        int bw = width / 7;

        String colorsStr = "";
        String caloriesStr = "";
        String mealsStr = "";
        // These flags decide which series appear, separately from showMeals, which decided which
        // meals were summed.
        boolean[] availableMeals = Meal.getAvailableMeals2();
        boolean b0 = availableMeals[0];
        boolean b1 = availableMeals[1];
        boolean b2 = availableMeals[2];
        boolean b3 = availableMeals[3];
        boolean b4 = availableMeals[4];
        boolean b5 = availableMeals[5];
        // Series run from snack (5) down to breakfast (0). Colors, data and legend are built in
        // that same order so each entry lines up. A trailing separator is cut only when something
        // was added.
        colorsStr = (b5 ? getColor(color, COLOR_INDEX.COLOR4.toString(), template) + "," : "") +
                (b4 ? getColor(color2, COLOR_INDEX.COLOR.toString(), template) + "," : "") +
                (b3 ? getColor(color3, COLOR_INDEX.COLOR5.toString(), template) + "," : "") +
                (b2 ? getColor(color4, COLOR_INDEX.COLOR2.toString(), template) + "," : "") +
                (b1 ? getColor(color5, COLOR_INDEX.COLOR6.toString(), template) + "," : "") +
                (b0 ? getColor(color6, COLOR_INDEX.COLOR3.toString(), template) + "," : "");
        if (colorsStr.length() > 0) {
            colorsStr = colorsStr.substring(0, colorsStr.length() - 1);
        }
        caloriesStr = (b5 ? strCalsD[5] + "|" : "") +
                (b4 ? strCalsD[4] + "|" : "") +
                (b3 ? strCalsD[3] + "|" : "") +
                (b2 ? strCalsD[2] + "|" : "") +
                (b1 ? strCalsD[1] + "|" : "") +
                (b0 ? strCalsD[0] + "|" : "");
        if (caloriesStr.length() > 0) {
            caloriesStr = caloriesStr.substring(0, caloriesStr.length() - 1);
        }
        mealsStr = (b5 ? snack + "|" : "") +
                (b4 ? dinner + "|" : "") +
                (b3 ? tea + "|" : "") +
                (b2 ? lunch + "|" : "") +
                (b1 ? secondBreakfast + "|" : "") +
                (b0 ? breakfast + "|" : "");
        if (mealsStr.length() > 0) {
            mealsStr = mealsStr.substring(0, mealsStr.length() - 1);
        }

        // Size comes from the arguments, and roundedMax scales both the data and the axis. chm
        // adds number markers, the first colored with the red string or its placeholder.
        return CHART_URL + "?chs=" + width + "x" + height +
                "&cht=bvs" +
                "&chts=000000,16" +
                "&chtt=" + title +
                "&chts=" + getColor(textColorStr, COLOR_INDEX.TEXT_COLOR.toString(), template) +
                "&chdls=" + getColor(grayColorStr, COLOR_INDEX.GRAY_COLOR.toString(), template) +
                "&chco=" + colorsStr +
                "&chbh=" + (bw - spaces) + "," + spaces +
                "&chd=t:" + caloriesStr +
                "&chds=0," + roundedMax +
                "&chxr=1,0," + roundedMax +
                "&chdlp=t" +
                "&chdl=" + mealsStr +
                "&chm=N," + getColor(redColorStr, COLOR_INDEX.RED_COLOR.toString(), template) + ",-1,,12,,e|N,000000,0,,12,,c|N,000000,1,,12,,c|N,000000,2,,12,,c|N,000000,3,,12,,c|N,000000,4,,12,,c|N,000000,5,,12,,c" +
                "&chl=" + days +
                "&chf=bg,s," + getColor(bgColorStr, COLOR_INDEX.BG_COLOR.toString(), template);
    }

    /**
     * URL-encodes as UTF-8; if an encoding exception occurs, an empty string is returned.
     */
    private String getEncoded(String str) {
        String encodedStr = "";
        try {
            encodedStr = URLEncoder.encode(str, "UTF-8").replace(" ", "+");
        } catch (UnsupportedEncodingException ex) {
        }
        return encodedStr;
    }

    /**
     * Returns expression text, not a value. For id Fat it yields
     * $URLEncoder.encode($lang.getString("Fat"), "UTF-8").replace(" ", "+"), so template URLs keep
     * the resource key instead of language-specific text.
     */
    private String getStringTemplate(String id) {
        return "$URLEncoder.encode($lang.getString(\"" + id + "\"), \"UTF-8\").replace(\" \", \"+\")";
    }

    /**
     * In template mode returns $color plus the COLOR_INDEX code, for example $color8 for COLOR4;
     * otherwise returns the given hex string unchanged.
     */
    private String getColor(String color, String id, boolean template) {
        return template ? "$color" + id : color;
    }

    /**
     * Only a null menu counts as too little data; a menu with no recipes still produces charts.
     */
    private boolean hasEnoughData() {
        if (menu == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds the bottom area: a 3-pixel line on top, four footnote lines on the left and a
     * daily-value table on the right. It stores the created labels and panels in fields. It must
     * run before updateLanguage fills their text and before setBackground's child loop.
     */
    private JPanel getFootNotePanel(JPanel blackLinePanel, JPanel blackLinePanel18) {
        JPanel footNotePanel = new JPanel(new BorderLayout());
        footNotePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        blackLinePanel.setPreferredSize(new Dimension(10, 3));
        leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 10));
        leftPanel1 = new JPanel(new GridBagLayout());
        rightPanel = new JPanel(new GridBagLayout());
        rightPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        leftPanel.add(leftPanel1, BorderLayout.NORTH);
        footNotePanel.add(blackLinePanel, BorderLayout.NORTH);
        footNotePanel.add(leftPanel, BorderLayout.WEST);
        footNotePanel.add(rightPanel, BorderLayout.CENTER);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        Font font = Main.arial.deriveFont(Font.PLAIN).deriveFont(10f);

        footNoteLabel1 = new JLabel();
        footNoteLabel1.setFont(font);
        footNoteLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        // REMAINDER ends the grid row, so each footnote label stacks below the previous one.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        leftPanel1.add(footNoteLabel1, gridBagConstraints);
        footNoteLabel2 = new JLabel();
        footNoteLabel2.setFont(font);
        footNoteLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        leftPanel1.add(footNoteLabel2, gridBagConstraints);
        footNoteLabel3 = new JLabel();
        footNoteLabel3.setFont(font);
        footNoteLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        leftPanel1.add(footNoteLabel3, gridBagConstraints);
        footNoteLabel4 = new JLabel();
        footNoteLabel4.setFont(font);
        footNoteLabel4.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        leftPanel1.add(footNoteLabel4, gridBagConstraints);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weighty = 0.5;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(0, 0, 1, 0);
        // Value columns share labelWidth, so the Less than, 2,000 and 2,500 columns line up from
        // row to row.
        int nameLabelWidth = 95;
        int labelWidth = 61;

        // Header row: an empty label on the left, and the Calories, 2,000 and 2,500 headings in
        // the east-aligned column group.
        headerPanel = new JPanel(new BorderLayout());
        JLabel label = new JLabel();
        headerPanel.add(label, BorderLayout.CENTER);

        headerPanel1 = new JPanel(new BorderLayout());
        headerCalTextLabel = new JLabel();
        headerCalTextLabel.setFont(font);
        headerCalTextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        headerPanel1.add(headerCalTextLabel, BorderLayout.WEST);
        JLabel label1 = new JLabel("2,000");
        label1.setFont(font);
        label1.setPreferredSize(new Dimension(labelWidth, 10));
        headerPanel1.add(label1, BorderLayout.CENTER);
        JLabel label2 = new JLabel("2,500");
        label2.setFont(font);
        label2.setPreferredSize(new Dimension(labelWidth, 10));
        headerPanel1.add(label2, BorderLayout.EAST);
        headerPanel.add(headerPanel1, BorderLayout.EAST);
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(headerPanel, gridBagConstraints2);

        // A 1-pixel rule between the header and the nutrient rows.
        blackLinePanel18.setPreferredSize(new Dimension(10, 1));
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(blackLinePanel18, gridBagConstraints2);

        totalFatTablePanel = new JPanel(new BorderLayout());
        totalFatTableNameLabel = new JLabel();
        totalFatTableNameLabel.setFont(font);
        totalFatTableNameLabel.setPreferredSize(new Dimension(nameLabelWidth, 10));
        totalFatTablePanel.add(totalFatTableNameLabel, BorderLayout.CENTER);
        totalFatTablePanel1 = new JPanel(new BorderLayout());
        totalFatTableTextLabel = new JLabel();
        totalFatTableTextLabel.setFont(font);
        totalFatTableTextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        totalFatTablePanel1.add(totalFatTableTextLabel, BorderLayout.WEST);
        totalFatTable2000TextLabel = new JLabel();
        totalFatTable2000TextLabel.setFont(font);
        totalFatTable2000TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        totalFatTablePanel1.add(totalFatTable2000TextLabel, BorderLayout.CENTER);
        totalFatTable2500TextLabel = new JLabel();
        totalFatTable2500TextLabel.setFont(font);
        totalFatTable2500TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        totalFatTablePanel1.add(totalFatTable2500TextLabel, BorderLayout.EAST);
        totalFatTablePanel.add(totalFatTablePanel1, BorderLayout.EAST);
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(totalFatTablePanel, gridBagConstraints2);

        satFatTablePanel = new JPanel(new BorderLayout());
        satFatTableNameLabel = new JLabel();
        satFatTableNameLabel.setFont(font);
        satFatTablePanel.add(satFatTableNameLabel, BorderLayout.CENTER);
        satFatTablePanel1 = new JPanel(new BorderLayout());
        satFatTableTextLabel = new JLabel();
        satFatTableTextLabel.setFont(font);
        satFatTableTextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        satFatTablePanel1.add(satFatTableTextLabel, BorderLayout.WEST);
        satFatTable2000TextLabel = new JLabel();
        satFatTable2000TextLabel.setFont(font);
        satFatTable2000TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        satFatTablePanel1.add(satFatTable2000TextLabel, BorderLayout.CENTER);
        satFatTable2500TextLabel = new JLabel();
        satFatTable2500TextLabel.setFont(font);
        satFatTable2500TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        satFatTablePanel1.add(satFatTable2500TextLabel, BorderLayout.EAST);
        satFatTablePanel.add(satFatTablePanel1, BorderLayout.EAST);
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(satFatTablePanel, gridBagConstraints2);

        cholTablePanel = new JPanel(new BorderLayout());
        cholTableNameLabel = new JLabel();
        cholTableNameLabel.setFont(font);
        cholTablePanel.add(cholTableNameLabel, BorderLayout.CENTER);
        cholTablePanel1 = new JPanel(new BorderLayout());
        cholTableTextLabel = new JLabel();
        cholTableTextLabel.setFont(font);
        cholTableTextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        cholTablePanel1.add(cholTableTextLabel, BorderLayout.WEST);
        cholTable2000TextLabel = new JLabel();
        cholTable2000TextLabel.setFont(font);
        cholTable2000TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        cholTablePanel1.add(cholTable2000TextLabel, BorderLayout.CENTER);
        cholTable2500TextLabel = new JLabel();
        cholTable2500TextLabel.setFont(font);
        cholTable2500TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        cholTablePanel1.add(cholTable2500TextLabel, BorderLayout.EAST);
        cholTablePanel.add(cholTablePanel1, BorderLayout.EAST);
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(cholTablePanel, gridBagConstraints2);

        sodiumTablePanel = new JPanel(new BorderLayout());
        sodiumTableNameLabel = new JLabel();
        sodiumTableNameLabel.setFont(font);
        sodiumTablePanel.add(sodiumTableNameLabel, BorderLayout.CENTER);
        sodiumTablePanel1 = new JPanel(new BorderLayout());
        sodiumTableTextLabel = new JLabel();
        sodiumTableTextLabel.setFont(font);
        sodiumTableTextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        sodiumTablePanel1.add(sodiumTableTextLabel, BorderLayout.WEST);
        sodiumTable2000TextLabel = new JLabel();
        sodiumTable2000TextLabel.setFont(font);
        sodiumTable2000TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        sodiumTablePanel1.add(sodiumTable2000TextLabel, BorderLayout.CENTER);
        sodiumTable2500TextLabel = new JLabel();
        sodiumTable2500TextLabel.setFont(font);
        sodiumTable2500TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        sodiumTablePanel1.add(sodiumTable2500TextLabel, BorderLayout.EAST);
        sodiumTablePanel.add(sodiumTablePanel1, BorderLayout.EAST);
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(sodiumTablePanel, gridBagConstraints2);

        // The carbohydrate and fiber rows have no Less than label, so their east-aligned group is
        // two columns wide and its values sit under the 2,000 and 2,500 headings.
        totalCarbTablePanel = new JPanel(new BorderLayout());
        totalCarbTableNameLabel = new JLabel();
        totalCarbTableNameLabel.setFont(font);
        totalCarbTablePanel.add(totalCarbTableNameLabel, BorderLayout.CENTER);
        totalCarbTablePanel1 = new JPanel(new BorderLayout());
        totalCarbTable2000TextLabel = new JLabel();
        totalCarbTable2000TextLabel.setFont(font);
        totalCarbTable2000TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        totalCarbTablePanel1.add(totalCarbTable2000TextLabel, BorderLayout.CENTER);
        totalCarbTable2500TextLabel = new JLabel();
        totalCarbTable2500TextLabel.setFont(font);
        totalCarbTable2500TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        totalCarbTablePanel1.add(totalCarbTable2500TextLabel, BorderLayout.EAST);
        totalCarbTablePanel.add(totalCarbTablePanel1, BorderLayout.EAST);
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(totalCarbTablePanel, gridBagConstraints2);

        dietaryFiberTablePanel = new JPanel(new BorderLayout());
        dietaryFiberTableNameLabel = new JLabel();
        dietaryFiberTableNameLabel.setFont(font);
        dietaryFiberTablePanel.add(dietaryFiberTableNameLabel, BorderLayout.CENTER);
        dietaryFiberTablePanel1 = new JPanel(new BorderLayout());
        dietaryFiberTable2000TextLabel = new JLabel();
        dietaryFiberTable2000TextLabel.setFont(font);
        dietaryFiberTable2000TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        dietaryFiberTablePanel1.add(dietaryFiberTable2000TextLabel, BorderLayout.CENTER);
        dietaryFiberTable2500TextLabel = new JLabel();
        dietaryFiberTable2500TextLabel.setFont(font);
        dietaryFiberTable2500TextLabel.setPreferredSize(new Dimension(labelWidth, 10));
        dietaryFiberTablePanel1.add(dietaryFiberTable2500TextLabel, BorderLayout.EAST);
        dietaryFiberTablePanel.add(dietaryFiberTablePanel1, BorderLayout.EAST);
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        rightPanel.add(dietaryFiberTablePanel, gridBagConstraints2);

        return footNotePanel;
    }

    private void updateShownDaytimes(){
        showMeals = Meal.getAvailableMeals();
    }

    /**
     * Codes used as $color suffixes in template URLs. toString returns the code, so a value can be
     * concatenated straight into a placeholder.
     */
    enum COLOR_INDEX {

        COLOR("1"),
        COLOR2("2"),
        COLOR3("3"),
        COLOR4("8"),
        COLOR5("9"),
        COLOR6("10"),
        BG_COLOR("4"),
        TEXT_COLOR("5"),
        GRAY_COLOR("6"),
        RED_COLOR("7");
        /**
         * The initial "1" is overwritten by the only constructor for every constant.
         */
        String code = "1";

        COLOR_INDEX(String code) {
            this.code = code;
        }

        public String toString() {
            return code;
        }
    }
}
