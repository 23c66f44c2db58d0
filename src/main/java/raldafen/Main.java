/*
 * Starts the desktop application. main reads launch arguments and stored properties, sets up fonts
 * and the Swing look and feel, shows a splash screen, builds the model, opens a database, wires
 * the view and controller, and then either calls finalizeMain or hands off to the controller's
 * login gesture. The static fields model, controller, gui, splashScreen, lang and logger are
 * filled in by main and read later by finalizeMain and hideSplashScreen, so those must not run
 * before main has set them. The applicationStarted flag lets the body of finalizeMain run at most
 * once. updateColorScheme writes a palette for the chosen Schema into UIManager, but only under
 * Nimbus.
 */
package raldafen;

import com.ralbera.raldafen.bean.PropertiesBean;
import com.ralbera.raldafen.core.Controller;
import com.ralbera.raldafen.core.ControllerImpl;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.core.ModelImpl;
import com.ralbera.raldafen.core.ViewImpl;
import com.ralbera.raldafen.gui.RaldaFenGuiImpl;
import com.ralbera.raldafen.gui.RaldaFenSplashScreen;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.DatabaseTools;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.RecipeTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Main class.
 */
public class Main {

    /**
     * pixels shift for Arial Black and Arial fonts when Arial is not installed
     */
    public static int fontShift = 0;

    /**
     * Base name of the resource bundle that getLanguage loads with ResourceBundle.getBundle.
     */
    public static final String LANG = "lang";

    /**
     * When true, setLookAndFeel uses the system look and feel. It is also set to true when loading
     * Nimbus fails on Mac OS and the system look and feel loads instead.
     */
    public static boolean NATIVE_MAC = false;

    /**
     * Computed once from the os.name property when the class loads. It decides whether
     * setLookAndFeel adds the Meta-key copy, paste and cut bindings.
     */
    public static boolean MAC_OS = System.getProperty("os.name").startsWith("Mac OS");
    /**
     * Case-insensitive prefix test on os.name. finalizeMain skips resizing the frame to its
     * preferred size when this is true.
     */
    public static final boolean WIN = System.getProperty("os.name").toLowerCase().startsWith("win");
    /**
     * Stays true unless at least one bundled font file was loaded by setLookAndFeel.
     */
    private static boolean localFont = true;

    /**
     * Null until main takes it from the model after the view is built. finalizeMain logs through
     * it, so calling finalizeMain before that point throws a NullPointerException.
     */
    public static Logger logger;

    private static Model model;

    private static final String DEFAULT_LOOK_AND_FEEL = "Nimbus";

    /**
     * Set from the third launch argument. When non-null, main opens this path instead of the saved
     * database name.
     */
    public static String demoDB = null;

    /**
     * Logical font name used to build arialBlack when the bundled font is not used.
     */
    public static final String FONT_NAME = "Arial Black";
    public static final String FONT_NAME_VALUES = "Arial";
    public static final String FONT_FAMALY = "Arial";
    /**
     * Plain Dialog at size 12, wrapped as a FontUIResource by setLookAndFeel and returned by
     * getFont.
     */
    public static Font font;
    public static Font arial;
    public static Font arialBlack;

    /**
     * main replaces this with the stored raldafen.colorScheme value before setLookAndFeel runs.
     * updateColorScheme reads it to choose a palette.
     */
    public static Schema COLOR = Schema.SILVER;

    private static RaldaFenSplashScreen splashScreen;

    private static Controller controller;
    private static ResourceBundle lang;

    public static Font getFont() {
        return font;
    }

    public static boolean isLocalFont() {
        return localFont;
    }

    private static RaldaFenGuiImpl gui;

    /**
     * Must run before any window is created so that components pick up the fonts, look and feel
     * and palette. main calls it before building the splash screen. The steps run in this order:
     * fonts, then look and feel, then border and margin keys for the look and feel that was
     * actually installed, then the palette, then the Mac key bindings.
     */
    public static void setLookAndFeel() {
        // setup font
        if (Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).indexOf(
                FONT_FAMALY) < 0) {
            // The shift is set to -1 as soon as the Arial family is missing, whether or not the
            // bundled files below load.
            fontShift = -1;
            try {
                // Loads the bundled ariblk.ttf next to Main on the classpath at size 29. Any
                // exception, such as a missing resource, falls back to a logical font of the same
                // name.
                FontUIResource fontS = new FontUIResource(Font.createFont(Font.TRUETYPE_FONT,
                        Main.class.getResourceAsStream("ariblk.ttf")).deriveFont(29f));
                arialBlack = fontS;
                // One successful bundled load is enough to clear localFont, even if the other file
                // fails.
                localFont = false;
            } catch (Exception e) {
                arialBlack = new Font(FONT_NAME, Font.PLAIN, 29);
            }
            try {
                FontUIResource fontS = new FontUIResource(Font.createFont(Font.TRUETYPE_FONT,
                        Main.class.getResourceAsStream("arial.ttf")).deriveFont(12f));
                arial = fontS;
                localFont = false;
            } catch (Exception e) {
                arial = new Font(FONT_NAME_VALUES, Font.PLAIN, 12);
            }
        } else {
            // Arial is installed, so both fonts are built by name and localFont stays true.
            arialBlack = new Font(FONT_NAME, Font.PLAIN, 29);
            arial = new Font(FONT_NAME_VALUES, Font.PLAIN, 12);
        }
        try {
            font = new FontUIResource(new Font("Dialog", Font.PLAIN, 12));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set the look and feel.
        try {
            // use native LaF for Mac OS
            if (NATIVE_MAC) {
                // System look and feel, used only when native Mac mode was already requested.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } else if (DEFAULT_LOOK_AND_FEEL.equalsIgnoreCase("Nimbus")) {
                // Loads Nimbus by class name. If it cannot be loaded, the exception drops into the
                // fallback below.
                UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
            } else {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
        } catch (Exception e) {
            try {
                // Fallback after a failed first attempt. On Mac OS the system look and feel is
                // used and native mode is recorded, so later calls go straight to it. Elsewhere
                // the cross-platform look and feel is used.
                if (System.getProperty("os.name").startsWith("Mac OS")) {
                    // Mac OS X
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    NATIVE_MAC = true;
                } else {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                }
            } catch (Exception ee) {
                FrameTools.showException(e.toString());
                FrameTools.showStackTrace(e);
            }
        }

        // Tests the name of the look and feel actually installed, not the one that was requested,
        // so a fallback gets the non-Nimbus border and margin values.
        if (UIManager.getLookAndFeel().getName().equalsIgnoreCase("Nimbus")) {
            UIManager.getDefaults().put("TreeScrollPane.border", BorderFactory.createEmptyBorder());
            UIManager.getDefaults().put("MainPane.border", BorderFactory.createEmptyBorder());
            // Under Nimbus the default border is copied from a freshly built JScrollPane, so it
            // matches what Nimbus draws around scroll panes.
            UIManager.getDefaults().put("DefaultBorder", new JScrollPane().getBorder());
            UIManager.getDefaults().put("TextField.margins", new Insets(0, 0, 0, 0));
        } else {
            UIManager.getDefaults().put("MainPane.border", BorderFactory.createEtchedBorder());
            UIManager.getDefaults().put("DefaultBorder", BorderFactory.createEmptyBorder());
            UIManager.getDefaults().put("TextField.margins", new Insets(3, 3, 3, 3));
        }

        // Must come after the look and feel is installed, because updateColorScheme checks the
        // Nimbus name and does nothing otherwise.
        updateColorScheme();

        // On Mac OS, Command-C, V and X are added to the focus input maps taken from the UIManager
        // defaults for text areas and text fields. The usual clipboard shortcuts then work in text
        // components that use these shared maps.
        if (MAC_OS) {
            InputMap textAreaInputMap = (InputMap) UIManager.get("TextArea.focusInputMap");
            textAreaInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK), "copy-to-clipboard");
            textAreaInputMap
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK), "paste-from-clipboard");
            textAreaInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK), "cut-to-clipboard");

            InputMap textFieldInputMap = (InputMap) UIManager.get("TextField.focusInputMap");
            textFieldInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK), "copy-to-clipboard");
            textFieldInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK), "paste-from-clipboard");
            textFieldInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK), "cut-to-clipboard");
        }
    }

    /**
     * Writes the palette for COLOR into UIManager and saves the choice as raldafen.colorScheme.
     * Under any look and feel other than Nimbus, nothing is changed or saved. Components that
     * already exist only pick up the new values once their UI is updated.
     */
    public static void updateColorScheme() {
        if (UIManager.getLookAndFeel().getName().equalsIgnoreCase("Nimbus")) {
            // The choice is saved and stored on every call, even when COLOR has not changed since
            // the last call.
            PropertiesBean.setProperty("raldafen.colorScheme", COLOR.toString());
            PropertiesBean.store();
            // Each of the three Schema values has a branch, and every branch writes the same set
            // of keys. This way, switching schemes overwrites every value the previous scheme set.
            if (COLOR.equals(Schema.SILVER)) {
                // nimbusBase, nimbusBlueGrey and control are Nimbus primary colors, from which
                // Nimbus derives many of its other painted colors.
                UIManager.put("nimbusBase", new Color(146, 146, 146));
                UIManager.put("nimbusBlueGrey", new Color(187, 187, 187));
                UIManager.put("control", new Color(220, 220, 220));
                UIManager.put("nimbusSelectionBackground", new Color(90, 90, 90));
                UIManager.put("text", new Color(0, 0, 0));
                UIManager.put("nimbusLightBackground", new Color(255, 255, 255));
                UIManager.put("nimbusGrayBackground", new Color(245, 245, 245));
                UIManager.put("lightGrayText", new Color(90, 90, 90));
                UIManager.put("grayText", new Color(70, 70, 70));
                UIManager.put("darkGrayText", new Color(50, 50, 50));
                UIManager.put("redText", new Color(255, 0, 0));
                UIManager.put("darkRedText", new Color(255, 0, 0));
                UIManager.put("blueText", new Color(0, 0, 255));
                UIManager.put("nfBackground", new Color(245, 245, 245));
                UIManager.put("nfLightBackground", new Color(255, 255, 255));
                UIManager.put("menuPanelBackground", new Color(220, 220, 220));
                UIManager.put("menuPanelLightBackground", new Color(255, 255, 255));
                UIManager.put("menuPanelBorder", Color.LIGHT_GRAY);
                UIManager.put("selectedBorder", Color.GRAY);
                UIManager.put("weekdayHeader", new Color(90, 90, 90));
                UIManager.put("weekdayRedHeader", new Color(255, 100, 100));
                UIManager.put("imageSearchLink", new Color(0, 0, 255));
                UIManager.put("urlSearchLink", new Color(0, 155, 0));
                UIManager.put("magentaText", new Color(200, 50, 50));
                UIManager.put("totalBackground1", new Color(190, 190, 190));
                UIManager.put("totalBackground2", new Color(220, 220, 220));
                UIManager.put("info", new Color(240, 240, 240));
            } else if (COLOR.equals(Schema.DARK)) {
                UIManager.put("nimbusBase", new Color(40, 40, 40));
                UIManager.put("nimbusBlueGrey", new Color(80, 80, 80));
                UIManager.put("control", new Color(100, 100, 100));
                UIManager.put("nimbusSelectionBackground", new Color(20, 20, 20));
                UIManager.put("text", new Color(255, 255, 255));
                UIManager.put("nimbusLightBackground", new Color(90, 90, 90));
                UIManager.put("nimbusGrayBackground", new Color(80, 80, 80));
                UIManager.put("lightGrayText", new Color(200, 200, 200));
                UIManager.put("grayText", new Color(220, 220, 220));
                UIManager.put("darkGrayText", new Color(240, 240, 240));
                UIManager.put("redText", new Color(255, 170, 170));
                UIManager.put("darkRedText", new Color(150, 40, 40));
                UIManager.put("blueText", new Color(170, 170, 255));
                UIManager.put("nfBackground", new Color(190, 190, 190));
                UIManager.put("nfLightBackground", new Color(180, 180, 180));
                UIManager.put("menuPanelBackground", new Color(70, 70, 70));
                UIManager.put("menuPanelLightBackground", new Color(90, 90, 90));
                UIManager.put("menuPanelBorder", Color.DARK_GRAY);
                UIManager.put("selectedBorder", new Color(150, 150, 150));
                UIManager.put("weekdayHeader", new Color(50, 50, 50));
                UIManager.put("weekdayRedHeader", new Color(170, 70, 70));
                UIManager.put("imageSearchLink", new Color(255, 255, 255));
                UIManager.put("urlSearchLink", new Color(0, 200, 0));
                UIManager.put("magentaText", new Color(255, 200, 200));
                UIManager.put("totalBackground1", new Color(70, 70, 70));
                UIManager.put("totalBackground2", new Color(90, 90, 90));
                UIManager.put("info", new Color(50, 50, 50));
            } else if (COLOR.equals(Schema.GOLD)) {
                UIManager.put("nimbusBase", new Color(150, 109, 35));
                UIManager.put("nimbusBlueGrey", new Color(235, 212, 170));
                UIManager.put("control", new Color(238, 219, 183));
                UIManager.put("nimbusSelectionBackground", new Color(138, 91, 31));
                UIManager.put("text", new Color(0, 0, 0));
                UIManager.put("nimbusLightBackground", new Color(255, 255, 255));
                UIManager.put("nimbusGrayBackground", new Color(251, 247, 238));
                UIManager.put("lightGrayText", new Color(90, 90, 90));
                UIManager.put("grayText", new Color(70, 70, 70));
                UIManager.put("darkGrayText", new Color(50, 50, 50));
                UIManager.put("redText", new Color(255, 0, 0));
                UIManager.put("darkRedText", new Color(255, 0, 0));
                UIManager.put("blueText", new Color(0, 0, 255));
                UIManager.put("nfBackground", new Color(251, 247, 238));
                UIManager.put("nfLightBackground", new Color(255, 255, 255));
                UIManager.put("menuPanelBackground", new Color(238, 219, 183));
                UIManager.put("menuPanelLightBackground", new Color(255, 255, 255));
                UIManager.put("menuPanelBorder", Color.LIGHT_GRAY);
                UIManager.put("selectedBorder", Color.GRAY);
                UIManager.put("weekdayHeader", new Color(188, 141, 81));
                UIManager.put("weekdayRedHeader", new Color(255, 100, 100));
                UIManager.put("imageSearchLink", new Color(0, 0, 255));
                UIManager.put("urlSearchLink", new Color(0, 155, 0));
                UIManager.put("magentaText", new Color(200, 50, 50));
                UIManager.put("totalBackground1", new Color(230, 200, 145));
                UIManager.put("totalBackground2", new Color(238, 219, 183));
                UIManager.put("info", new Color(251, 247, 238));
            }

            // Table and home-button colors are set in a second chain. Again every branch writes
            // the same set of keys.
            if (COLOR.equals(Schema.SILVER)) {
                UIManager.put("Home.buttonForeground", new Color(0, 0, 0));
                UIManager.put("Table.normalSelectionBackground", new Color(90, 90, 90));
                UIManager.put("Table.selectionForeground", Color.WHITE);
                UIManager.put("Table.selectionBackground", new Color(145, 80, 80));
                UIManager.put("Table.mouseOverSelectionBackground", new Color(155, 90, 90));
                UIManager.put("Table.mainBackground", new Color(245, 245, 245));
                UIManager.put("Table.mainForeground", new Color(0, 0, 0));
                UIManager.put("Table.background", new Color(255, 255, 255));
                UIManager.put("Table.markedForeground", new Color(255, 255, 255));
                UIManager.put("Table.mainAlternativeBackground", new Color(245, 245, 245));
                UIManager.put("Table.alternativeBackground", new Color(235, 235, 235));
                UIManager.put("Table.markedBackground", new Color(90, 90, 90));
                UIManager.put("Table.mouseOver", new Color(225, 160, 160));
                UIManager.put("Table.mouseOverMarked", new Color(165, 100, 100));
                UIManager.put("Table.background2", new Color(255, 255, 255));
                UIManager.put("Table.alternativeBackground2", new Color(235, 235, 235));
            } else if (COLOR.equals(Schema.DARK)) {
                UIManager.put("Home.buttonForeground", new Color(0, 0, 0));
                UIManager.put("Table.normalSelectionBackground", new Color(90, 90, 90));
                UIManager.put("Table.selectionForeground", Color.WHITE);
                UIManager.put("Table.selectionBackground", new Color(145, 80, 80));
                UIManager.put("Table.mouseOverSelectionBackground", new Color(155, 90, 90));
                UIManager.put("Table.mainBackground", new Color(200, 200, 200));
                UIManager.put("Table.mainForeground", new Color(0, 0, 0));
                UIManager.put("Table.background", new Color(255, 255, 255));
                UIManager.put("Table.markedForeground", new Color(255, 255, 255));
                UIManager.put("Table.mainAlternativeBackground", new Color(200, 200, 200));
                UIManager.put("Table.alternativeBackground", new Color(235, 235, 235));
                UIManager.put("Table.markedBackground", new Color(70, 70, 70));
                UIManager.put("Table.mouseOver", new Color(195, 130, 130));
                UIManager.put("Table.mouseOverMarked", new Color(165, 100, 100));
                // In the dark scheme the second background pair is dark, while Table.background
                // stays white.
                UIManager.put("Table.background2", new Color(80, 80, 80));
                UIManager.put("Table.alternativeBackground2", new Color(90, 90, 90));
            } else if (COLOR.equals(Schema.GOLD)) {
                UIManager.put("Home.buttonForeground", new Color(0, 0, 0));
                UIManager.put("Table.normalSelectionBackground", new Color(138, 91, 31));
                UIManager.put("Table.selectionForeground", Color.WHITE);
                UIManager.put("Table.selectionBackground", new Color(138, 91, 31));
                UIManager.put("Table.mouseOverSelectionBackground", new Color(138, 91, 31));
                UIManager.put("Table.mainBackground", new Color(251, 247, 238));
                UIManager.put("Table.mainForeground", new Color(0, 0, 0));
                UIManager.put("Table.background", new Color(255, 255, 255));
                UIManager.put("Table.markedForeground", new Color(255, 255, 255));
                UIManager.put("Table.alternativeBackground", new Color(248, 240, 222));
                UIManager.put("Table.mainAlternativeBackground", new Color(251, 247, 238));
                UIManager.put("Table.markedBackground", new Color(188, 141, 81));
                UIManager.put("Table.mouseOver", new Color(248, 239, 222));
                UIManager.put("Table.mouseOverMarked", new Color(178, 131, 71));
                UIManager.put("Table.background2", new Color(255, 255, 255));
                UIManager.put("Table.alternativeBackground2", new Color(248, 240, 222));
            }
        }
    }

    /**
     * The constant names are stored as the raldafen.colorScheme property and read back with
     * Schema.valueOf. Renaming a constant makes previously stored values throw when parsed, and
     * main then only shows the stack trace.
     */
    public enum Schema {
        SILVER, GOLD, DARK;
    }

    /**
     * Argument positions are fixed: args[0] is the language code (default "en"), args[1] is only
     * tested for null, and args[2] is a demo database path. Any Throwable from the whole start-up
     * sequence is caught and shown as a stack trace instead of ending the thread.
     */
    public static void main(String[] args) {
        try {
            // A first run is detected by raldafen.layout.version being missing. This check must
            // happen before anything below writes properties.
            boolean firstRun = PropertiesBean.getProperty("raldafen.layout.version", null) == null;

            String languageCode = "en";
            if (args.length > 0) {
                languageCode = args[0];
            }
            if (args.length > 1) {
                // The properties are reset only when a caller passes an array whose second element
                // is null. A non-null second argument has no effect.
                if (args[1] == null) {
                    PropertiesBean.reset();
                }
            }
            if (args.length > 2) {
                demoDB = args[2];
            }

            // initialize
            Main.COLOR = Schema.valueOf(PropertiesBean.getProperty("raldafen.colorScheme", Schema.SILVER
                    .toString()));

            // create application directory if it doesn't exists
            File file = new File(PropertiesBean.APP_PATH);
            // The mkdir result is not checked, and mkdir creates only the final path element.
            if (!file.exists()) {
                file.mkdir();
            }

            // Runs before the splash screen is built so that the splash uses the configured look
            // and feel and fonts.
            Main.setLookAndFeel();

            splashScreen = new RaldaFenSplashScreen();
            // Progress is reported in steps of 0, 20, 40, 60 and 80 here. finalizeMain completes
            // it at 100.
            splashScreen.setProgressMax(100);
            splashScreen.setVisible(true);
            splashScreen.setProgress(0, 0);

            // getLanguage also saves the resolved language back to the properties.
            Main.lang = getLanguage(languageCode);

            // The update check is skipped on a first run. Otherwise isUpdateAvailable also records
            // the time of the next check.
            if (!firstRun && isUpdateAvailable()) {
                DataTools.handleUpdate(Main.lang.getString("Update_now"), Main.lang.getString("Ask_later"), Main.lang
                        .getString("New_update_is_available"), Main.lang.getString("Update_available"));
            }

            model = new ModelImpl(languageCode);

            splashScreen.setProgress(20, 20);

            // Each tool class receives the model before the properties upgrade and before any
            // database is opened.
            NutritionsTools.registerModel(model);
            DatabaseFactory.registerModel(model);
            DatabaseTools.registerModel(model);
            RecipeTools.registerModel(model);
            MenuTools.registerModel(model);

            PropertiesBean.upgradePropertiesIfNeeded();

            // Passes the language of the bundle that actually loaded, which can differ from
            // args[0]. For example, with a stored raldafen.lang of "de" and a German bundle
            // present, the model gets "de" even when args[0] is "en".
            model.updateLanguage(Main.lang.getLocale().getLanguage());

            String dbName = Main.demoDB != null ? Main.demoDB : PropertiesBean.getDatabaseName();
            // && binds tighter than ||. The demo database is opened either on a first run with no
            // saved database name, or, outside Web Start mode, when the database file does not
            // exist. A null dbName outside first run and outside Web Start also opens the demo
            // database.
            if (firstRun && dbName == null // there was no last opened
                    // DB
                    || !PropertiesBean.isWebStartMode() // if not a web
                    // start mode -
                    // check DB name
                    && (dbName == null || !new File(dbName).exists())) {
                // If opening the demo database throws, an empty cookbook is created instead, so
                // start-up continues with some database open.
                try {
                    model.openDemoDatabase();
                } catch (Exception ex) {
                    // demo database could not be opened, so create a new
                    // cookbook
                    model.newCookbook();
                }
            } else {
                // Example: not a first run, not Web Start, and the saved file exists, so the
                // condition is false and the saved database is opened. In Web Start mode a missing
                // file also reaches this call.
                model.openDatabase(dbName, true);
            }

            splashScreen.setProgress(40, 40);

            // The GUI is built only after a database is open, and the view is attached to both
            // model and GUI.
            Main.gui = new RaldaFenGuiImpl();
            ViewImpl view = new ViewImpl(model, gui);

            // register view to model events
            model.addChangeListener(view);

            // register controller to view gestures
            controller = new ControllerImpl(model, view);
            // Wiring order: the view listens to the model, and the controller listens to the view,
            // so user gestures reach the model through the controller.
            view.addUserGestureListener(controller);

            splashScreen.setProgress(60, 60);
            // Components are refreshed for the installed look and feel and the resolved language
            // before the first data load.
            gui.updateComponentUI();
            gui.updateLanguage(Main.lang);
            // From here on, logger and the FrameTools logger are the model's logger.
            logger = model.getLogger();
            FrameTools.setLogger(logger);

            // Loads the recipe list before the window is shown.
            controller.handleGetAllRecipesGesture();

            splashScreen.setProgress(80, 80);

            // When the stored login flag is set, finalizeMain is not called here, and start-up
            // continues through the controller's login gesture.
            if (PropertiesBean.getProperty("raldafen.user.loggedIn", false)) {
                controller.handleLoginUsersGesture(PropertiesBean.getUser(), null);
            } else {
                finalizeMain();
            }
        } catch (Throwable t) {
            FrameTools.showStackTrace(t);
        }
    }

    /**
     * Throws a NullPointerException if main has not yet created the splash screen.
     */
    public static void hideSplashScreen() {
        splashScreen.setVisible(false);
    }

    /**
     * Finishes start-up once: completes the splash progress, applies the language, settles free or
     * full mode, sizes and shows the frame, and marks the application started. Calls after the
     * first do nothing.
     */
    public static void finalizeMain() {
        if (!applicationStarted) {
            splashScreen.setProgress(100, 100);
            controller.handleChangeLanguageGesture(Main.lang.getLocale().getLanguage());

            // Web Start always runs as the full version, with no license check.
            if (PropertiesBean.isWebStartMode()) {
                PropertiesBean.setFreeVersion(false);
                controller.handleUpdateToFullOrFreeVersionGesture(true);
            } else if (PropertiesBean.isFreeVersion()) {
                // validate signed license
                try {
                    // A successful verification switches to the full version. A failure throws and
                    // leaves free mode in place.
                    DataTools.verifyLicense();
                    PropertiesBean.setFreeVersion(false);
                    controller.handleUpdateToFullOrFreeVersionGesture(true);
                } catch (Exception es) {
                    // The warning appears only when a license file exists but failed verification,
                    // the version is still free and no user is logged in. Without the file, only
                    // the message is printed.
                    String fileName = DataTools.getLicenseFilename();
                    File file = new File(fileName);
                    // show warning that application is not verified
                    if (PropertiesBean.isFreeVersion() && !PropertiesBean.getProperty("raldafen.user.loggedIn", false)
                            && file.exists()) {
                        FrameTools.showWarning("<html><span>" + Main.lang.getString("Application_not_verified")
                                + "</span></html>");
                    }
                    System.out.println(es.getMessage());
                }
            }

            // The frame is sized and the splash hidden before the frame is made visible.
            controller.handleAdjustSize();
            splashScreen.setVisible(false);

            // Showing the frame is queued on the Swing event thread, so it happens after this
            // method returns.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        gui.setVisible(true);
                        if (!Main.WIN) {
                            // Outside Windows, the frame is resized to its preferred size after it
                            // becomes visible.
                            gui.setSize(gui.getPreferredSize());
                        }
                    } catch (Throwable t) {
                        FrameTools.showException(t.toString());
                        FrameTools.showStackTrace(t);
                    }
                }
            });

            // The flag is set before the queued runnable runs, so a repeated call during that gap
            // still does nothing.
            applicationStarted = true;
            logger.info(Main.lang.getString("Application_started"));
        }
    }

    /**
     * Guards finalizeMain and is read through isApplicationStarted.
     */
    private static boolean applicationStarted = false;

    public static boolean isApplicationStarted() {
        return applicationStarted;
    }

    /**
     * A stored raldafen.lang overrides the argument. Example: args "fr" with nothing stored asks
     * for Locale("fr"). If no French bundle exists, getBundle falls back to a bundle for the
     * default locale or to the base bundle. The base bundle's locale language is empty, so "fr"
     * itself is stored. A missing base bundle throws MissingResourceException, which main catches.
     */
    private static ResourceBundle getLanguage(String languageCode) {
        String localeName = PropertiesBean.getProperty("raldafen.lang", languageCode);
        Locale l = new Locale(localeName);
        ResourceBundle lang = ResourceBundle.getBundle(LANG, l);
        Locale ll = lang.getLocale();
        localeName = ll.getLanguage();
        if (localeName.length() == 0) {
            localeName = languageCode;
        }
        PropertiesBean.setProperty("raldafen.lang", localeName);
        PropertiesBean.store();
        return lang;
    }

    private static boolean isUpdateAvailable() {
        // Returns false when update checks are turned off or the next-check time is still in the
        // future. The default of -1 means a check that was never scheduled always goes ahead.
        if (!PropertiesBean.checkUpdates()
                || PropertiesBean.getProperty(PropertiesBean.NEXT_UPDATE_CHECK, -1l) >= (new Date()).getTime()) {
            return false;
        } else {
            // Schedules the next check 604800 seconds (7 × 24 × 60 × 60, one week) from now. The
            // time is recorded before the update service is asked, whatever that call returns.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.SECOND, 7 * 24 * 60 * 60);// week
            PropertiesBean.setProperty(PropertiesBean.NEXT_UPDATE_CHECK, cal.getTimeInMillis());

            // Compares the fixed version "2.0" and the model's build number against the available
            // update.
            return DataTools.isUpdateAvailable("2.0", String.valueOf(ModelImpl.BUILD_NUMBER));
        }
    }
}
