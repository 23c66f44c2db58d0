/*
 * Keeps the application's settings and its set of open data files in static state, reached through
 * a singleton that getInstance builds on first use. The private constructor reads the prefixed
 * properties file under APP_PATH into the shared Properties object, and every typed getProperty
 * and setProperty overload goes through getInstance, so the first property access triggers that
 * read. Changes stay in memory until store(), or a save path through setDatabase, writes the whole
 * Properties object back to the same file. Helpers built on top encode weekly menu slots, several
 * user accounts with their recipe id lists as numbered keys, and an MD5 machine identifier taken
 * from hardware or network addresses.
 */
package com.ralbera.raldafen.bean;

import com.ralbera.raldafen.core.WrongDataFormatException;
import com.ralbera.raldafen.tools.DataTools;
import com.ralbera.raldafen.tools.DatabaseFactory;
import com.ralbera.raldafen.tools.FrameTools;
import com.ralbera.raldafen.tools.MenuTools;

import raldafen.Main;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertiesBean implements Serializable {

    public static final boolean PRODUCTION = true;
    public static final boolean ONLINE_VERSION = false;
    /**
     * 7 * 24 * 3600 evaluates to 604800 seconds.
     */
    public static final int DEFAULT_NEXT_UPDATE_CHECK = 7 * 24 * 3600; // seven days

    /**
     * Starts true. While it stays true, getRecipeCount reports one recipe per meal and getHelpUrl
     * leaves off HELP_SUFIX.
     */
    private static boolean freeVersion = true;
    /**
     * Filled lazily by getComputerUniqueID(). A null lookup result leaves it null, so the next
     * call repeats the lookup.
     */
    private static String computerUniqueID;

    private static PropertiesBean properties;
    /**
     * The one shared settings object. loadProperties(CURRENT_PROPERTIES) and reset() each replace
     * it with a new instance, so a reference taken earlier from getProperties() stops seeing later
     * changes after either call.
     */
    private static Properties props;

    /**
     * The currently open data, paired with filename. On the path in storeProperties that writes it
     * back to disk it is cast to byte[], so there it has to hold a byte array.
     */
    private static Object database;
    /**
     * An empty name means nothing is open yet. setDatabase and setDatabaseWithoutUpdate test
     * length() > 0 so that the first database set does not push an empty entry into history.
     */
    private static String filename = "";
    /**
     * databaseList and filenames are parallel lists: entry i of one belongs with entry i of the
     * other. addToList, remove and cleanHistory change both together to keep them aligned.
     */
    private static java.util.List databaseList = new ArrayList();
    private static java.util.List<String> filenames = new ArrayList<String>();
    /**
     * The temporary pair follows the same parallel-index rule, maintained by addToTempList and
     * removeTemp.
     */
    private static java.util.List tempDatabaseList = new ArrayList();
    private static java.util.List<String> tempFilenames = new ArrayList<String>();

    public static final boolean DEBUG = true;
    public static final boolean EXPORT_REPORTS = false;
    public static final String LICENSE_FILE = "license.lic";
    public static final String UPDATE_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    public static final String CURRENT_PROPERTIES = "currentProperties.data";
    public static final String HISTORY_PROPERTIES = "historyProperties.data";

    public static final int MAX_IMAGE_SIZE = 300;
    public static final int ICON_IMAGE_SIZE = 70;

    /**
     * The scroll increment is 5 on Mac and 20 on every other system.
     */
    public static final int SCROLL_SIZE = Main.MAC_OS ? 5 : 20;

    public static final int RECIPE_TYPE_COUNT = 26;

    public static final float DEFAULT_SERVINGS = 4;
    public static final float DEFAULT_SERVINGS_SUMMARY = 2;
    public static final boolean DEFAULT_SHOW_COSTS = false;
    public static final boolean DEFAULT_ADD_REGULAR_PURCHASES = true;

    public static final int DEMO_COOKBOOK_SIZE = 30;

    public static final int COLUMNS = 2;

    public static final int SERVING = 0;
    public static final int GRAMMS = 1;

    public static final int MAX_RECENT = 10;

    public static final boolean USE_SERVINGS_FACTOR = false;

    public static final boolean DEFAULT_BREAKFAST = true;
    public static final boolean DEFAULT_SECOND_BREAKFAST = false;
    public static final boolean DEFAULT_LUNCH = true;
    public static final boolean DEFAULT_TEA = false;
    public static final boolean DEFAULT_DINNER = true;
    public static final boolean DEFAULT_SNACK = false;
    /**
     * The index into this array is the meal number used by the recipe-code key methods: 0 is
     * breakfast and 5 is snack. Its length of six matches MAX_MEALS.
     */
    public static final String[] MEAL_KEYS
            = new String[]{"breakfast", "second_breakfast", "lunch", "tea", "dinner", "snack"};

    /**
     * Filled with key names by the static block below. cleanHistory reads these keys in index
     * order.
     */
    public static final String[] RECENT_COOKBOOK = new String[MAX_RECENT];

    public static final int USERDATA_DEFAULT_COUNT = 0;

    public static boolean NATIVE_MAC_DIALOG = false;

    /**
     * On Mac OS this points to a folder under the user's home directory. Elsewhere it is empty, so
     * settings and bare database names resolve against the working directory.
     */
    public static final String APP_BUNDLE_PATH = System.getProperty("os.name").startsWith("Mac OS") ? System.getProperty("user.home") + "/Library/Application Support/RaldaFen" : "";
    /**
     * A trailing slash is added so the value can be put straight in front of a file name. On a
     * non-Mac system the settings file therefore resolves to "14_RaldaFen.properties".
     */
    public static final String APP_PATH = System.getProperty("os.name").startsWith("Mac OS") ? APP_BUNDLE_PATH + "/" : "";

    /**
     * Prefixed to PROPS_FILE for the file actually read and written. This keeps it apart from the
     * unprefixed file that upgradePropertiesIfNeeded copies from.
     */
    public static String CODEBASE_PREFIX_14 = "14_";

    /**
     * Each address constant ending in _RU pairs with one of the same name without it. getHelpUrl
     * shows the choice being made, on the language code "ru".
     */
    public static final String HOME_PAGE_URL = "http://www.meal-planner.example";
    public static final String HOME_PAGE_URL_RU = "http://www.meal-planner-ru.example";
    public static final String PASSWORD_ENCODE_URL = "http://www.meal-soft.example";
    public static final String REGISTRATION_URL = PropertiesBean.HOME_PAGE_URL + "/purchase/";
    public static final String REGISTRATION_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/purchase/";
    public static final String HELP_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/docs2/";
    public static final String HELP_URL = PropertiesBean.HOME_PAGE_URL + "/docs2/";
    public static final String COMPARE_VERSIONS_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/docs2/free-and-full-versions/";
    public static final String COMPARE_VERSIONS_URL = PropertiesBean.HOME_PAGE_URL + "/docs2/free-and-full-versions/";
    public static final String HELP_SUFIX = "full/";
    public static final String FORGOT_PASSOWORD_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/user/forgot-password/";
    public static final String FORGOT_PASSOWORD_URL = PropertiesBean.HOME_PAGE_URL + "/user/forgot-password/";
    public static final String MENU_URL = PropertiesBean.HOME_PAGE_URL + "/menu";
    public static final String MENU_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/menu";
    public static final String SHOPPING_LIST_URL = PropertiesBean.HOME_PAGE_URL + "/menu/shopping-list";
    public static final String SHOPPING_LIST_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/menu/shopping-list";
    public static final String DESCRIPTION_URL = PropertiesBean.HOME_PAGE_URL + "/menu/description";
    public static final String DESCRIPTION_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/menu/description";
    public static final String SUMMARY_URL = PropertiesBean.HOME_PAGE_URL + "/menu/summary";
    public static final String SUMMARY_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/menu/summary";
    public static final String RECIPE_URL = PropertiesBean.HOME_PAGE_URL + "/description";
    public static final String RECIPE_URL_RU = PropertiesBean.HOME_PAGE_URL_RU + "/description";

    public static final String HOST_URL = "http://meal-planner-web.appspot.com.example";
    /**
     * Only appspot hosts are switched to https. Any other host keeps its scheme. The system
     * property raldafen.secureHostUrl, where set, takes the place of this address.
     */
    public static final String SECURE_HOST_URL = System.getProperty("raldafen.secureHostUrl",
            PropertiesBean.HOST_URL.contains(".appspot.com")
            ? PropertiesBean.HOST_URL.replace("http://", "https://") : PropertiesBean.HOST_URL);
    public static final String IMAGE_INIT_URL = "http://images.google.com";

    /**
     * Built on SECURE_HOST_URL, so setting the raldafen.secureHostUrl system property moves this
     * address too.
     */
    public static final String DOWNLOAD_UPDATED_JAR = PropertiesBean.SECURE_HOST_URL + "/v2/RaldaFen.jar";

    /**
     * Every host address from here on is built on the plain HOST_URL, except REGISTER_URL and
     * LOGIN_USER_URL, which use SECURE_HOST_URL.
     */
    public static final String SHARE_URL = PropertiesBean.HOST_URL + "/share/menu?";
    public static final String PROXY_URL = PropertiesBean.HOST_URL + "/share/menu/proxy1/";
    public static final String PROXY_IMAGE_URL = PropertiesBean.HOST_URL + "/share/menu/proxy2/images";
    public static final String PROXY_IMAGE_SEARCH_URL = "http://ajax.googleapis.com/ajax/services/search/images";

    public static final String DEMO_COOKBOOK_URL = PropertiesBean.HOST_URL + "/share/menu/get/demoCookbook";
    public static final String DOWNLOAD_RECIPES_URL = PropertiesBean.HOST_URL + "/share/menu/get/recipes";
    public static final String DOWNLOAD_RECIPES_2_URL = PropertiesBean.HOST_URL + "/share/menu/get/recipes6";
    public static final String RECIPE_IDS_URL = PropertiesBean.HOST_URL + "/share/menu/recipeIds6";
    public static final String RECIPE_EXTRA_FIELDS_URL = PropertiesBean.HOST_URL + "/share/menu/recipe62/extraFields";

    public static final String PUT_RECIPES_URL = PropertiesBean.HOST_URL + "/share/menu/recipes6";
    public static final String PUT_RECIPES_2_URL = PropertiesBean.HOST_URL + "/share/menu/recipes62";
    public static final String PUT_RECIPE_FILES_URL = PropertiesBean.HOST_URL + "/share/menu/recipeFiles";
    public static final String PUT_ICONS_URL = PropertiesBean.HOST_URL + "/share/menu/icons";
    public static final String PUT_DUMP_URL = PropertiesBean.HOST_URL + "/share/menu/dump";
    public static final String PUT_MENU_URL = PropertiesBean.HOST_URL + "/share/menu/menu";
    public static final String POST_USERDATA_URL = PropertiesBean.HOST_URL + "/share/menu/userdata";
    public static final String POST_SETTINGS_URL = PropertiesBean.HOST_URL + "/share/menu/settings";
    public static final String REGISTER_URL = PropertiesBean.SECURE_HOST_URL + "/share/menu/user-registration";
    public static final String LOGIN_USER_URL = PropertiesBean.SECURE_HOST_URL + "/share/menu/user-login";
    public static final String LOGOUT_USER_URL = PropertiesBean.HOST_URL + "/share/menu/user-logout";
    public static final String VALIDATE_SESSION_URL = PropertiesBean.HOST_URL + "/share/menu/session-valid";
    public static final String USER_DATA_UPDATED_URL = PropertiesBean.HOST_URL + "/share/menu/userdata-updated";
    public static final String SETTINGS_UPDATED_URL = PropertiesBean.HOST_URL + "/share/menu/settings-updated";

    public static final String CHECK_UPDATED = PropertiesBean.HOST_URL + "/check-updated";
    public static final String RELEASE_NOTES = PropertiesBean.HOST_URL + "/release-notes";

    public static final String DOWNLOAD_LICENSE = PropertiesBean.HOST_URL + "/share/menu/download/" + PropertiesBean.LICENSE_FILE;

    /**
     * For account slots other than 0, storeUser, restoreUser and loginUser append the slot number
     * to these keys. For example, slot 2 stores its email under "raldafen.user.email2".
     */
    public static final String LOGGED_IN = "raldafen.user.loggedIn";
    public static final String USER_FULL_NAME = "raldafen.user.fullName";
    public static final String USER_EMAIL = "raldafen.user.email";
    public static final String USER_PASSWORD = "raldafen.user.password";
    /**
     * Holds the number of stored account slots and defaults to USERDATA_DEFAULT_COUNT, which is 0.
     * findUser scans slots 0 to count minus 1.
     */
    public static final String USERDATA_COUNT = "raldafen.userdata.count";

    /**
     * Each of these keys holds a comma-joined id list written by storeUserData. A slot number is
     * appended in the same way as for the user keys.
     */
    public static final String RECIPE_IDS = "raldafen.userdata.recipe.ids";
    public static final String MARKED_RECIPE_IDS = "raldafen.userdata.recipe.markedIds";
    public static final String ADDED_RECIPE_IDS = "raldafen.userdata.recipe.addedIds";
    public static final String DELETED_RECIPE_IDS = "raldafen.userdata.recipe.deletedIds";
    public static final String MARK_RECIPE_IDS = "raldafen.userdata.recipe.markIds";
    public static final String UNMARK_RECIPE_IDS = "raldafen.userdata.recipe.unmarkIds";

    public static final String USERDATA_UPDATED = "raldafen.userdata.updated";
    public static final String WRONG_LICENSE = "raldafen.license.wrong";
    public static final String NEW_COUNT = "raldafen.database.newCount";
    public static final String MENU_TOOLBAR = "raldafen.menuToolbar";
    public static final String OPEN_TOOLBAR = "raldafen.openToolbar";
    public static final String SAVE_TOOLBAR = "raldafen.saveToolbar";
    public static final String FIND_TOOLBAR = "raldafen.findToolbar";
    public static final String ADD_TOOLBAR = "raldafen.addToolbar";
    public static final String EDIT_TOOLBAR = "raldafen.editToolbar";
    public static final String DELETE_TOOLBAR = "raldafen.deleteToolbar";
    public static final String HELP_TOOLBAR = "raldafen.helpToolbar";
    public static final String FIND_PANEL_VISIBLE = "raldafen.findPanel.isVisible";
    public static final boolean FIND_PANEL_DEFAULT = true;
    public static final String SMALL_ICONS_TOOLBAR = "raldafen.smallIconsToolbar";

    /**
     * Must equal MEAL_KEYS.length, because resetMenuProperties and updateInProperties use it to
     * index that array.
     */
    public static final int MAX_MEALS = 6;
    public static final String SHOW_BREAKFAST = "raldafen.menu.showBreakfast";
    public static final String SHOW_LUNCH = "raldafen.menu.showLunch";
    public static final String SHOW_DINNER = "raldafen.menu.showDinner";
    public static final String SHOW_SECOND_BREAKFAST = "raldafen.menu.showSecondBreakfast";
    public static final String SHOW_TEA = "raldafen.menu.showTea";
    public static final String SHOW_SNACK = "raldafen.menu.showSnack";
    public static final String SHOW_CATEGORIES = "raldafen.showCategories";
    public static final String SHOW_INGREDIENTS = "raldafen.showIngredients";
    public static final String SHOW_STATUS_BAR = "raldafen.showStatusBar";
    public static final String SHOW_DECRIPTION = "raldafen.showDescription";

    public static final String FIRST_TIME = "raldafen.menu.props.firstTime";
    public static final String AMOUNT_PER = "raldafen.nutriptions.amountPer";

    /**
     * Only the bare file name. The path actually used is APP_PATH + CODEBASE_PREFIX_14 +
     * PROPS_FILE.
     */
    public static final String PROPS_FILE = "RaldaFen.properties";
    public static final String LAYOUT_VERSION = "raldafen.layout.version";
    public static final String SCREEN_WIDTH = "raldafen.screen.width";
    public static final String SCREEN_HEIGHT = "raldafen.screen.height";

    /**
     * Private key, so callers go through getDatabaseName, which adds APP_PATH to bare names.
     */
    private static final String DATABASE = "raldafen.database";
    public static final String LANG = "raldafen.lang";
    public static final String COLOR_SCHEME = "raldafen.colorScheme";
    public static final String START_WEEK = "raldafen.startWeek";
    public static final String TOOLBAR_POSITION = "raldafen.toolbar.position";
    public static final String TOOLBAR_ORIENTATION = "raldafen.toolbar.orient";
    public static final String ABOUT_WIDTH = "raldafen.gui.about.width";
    public static final String ABOUT_HEIGHT = "raldafen.gui.about.height";
    public static final String GROCERY_ITEM_WIDTH = "raldafen.gui.gi.width";
    public static final String GROCERY_ITEM_HEIGHT = "raldafen.gui.gi.height";

    public static final String GUI_X = "raldafen.gui.x";
    public static final String GUI_Y = "raldafen.gui.y";
    public static final String GUI_WIDTH = "raldafen.gui.width";
    public static final String GUI_HEIGHT = "raldafen.gui.height";
    public static final String MV_WIDTH = "raldafen.gui.mainView.width";
    public static final String MV_HEIGHT = "raldafen.gui.mainView.height";
    public static final String MV_TABLE_WIDTH = "raldafen.gui.mainView.table.width";
    public static final String MV_TABLE_HEIGHT = "raldafen.gui.mainView.table.height";
    public static final String MV_DESC_WIDTH = "raldafen.gui.mainView.description.width";
    public static final String MV_DESC_HEIGHT = "raldafen.gui.mainView.description.height";
    public static final String MV_TREE_SPLIT = "raldafen.gui.mainView.treeSplit";
    public static final String MV_TABLE_SPLIT = "raldafen.gui.mainView.tableSplit";
    public static final String MV_CATEGORY_SPLIT = "raldafen.gui.mainView.categorySplit";
    public static final String MV_TAGS_SPLIT = "raldafen.gui.mainView.tagsSplit";

    public static final String MENU_WIDTH = "raldafen.gui.menu.width";
    public static final String MENU_HEIGHT = "raldafen.gui.menu.height";
    public static final String MENU_SPLIT = "raldafen.gui.menu.panelSplit";
    public static final String MENU_PRINT_MENU = "raldafen.gui.menu.printMenu";
    public static final String MENU_PRINT_SUMMARY = "raldafen.gui.menu.printSummary";
    public static final String MENU_PRINT_DESCRIPTION = "raldafen.gui.menu.printDescription";
    public static final String MENU_PRINT_SHOPPING_LIST = "raldafen.gui.menu.printShoppingList";

    public static final String MENU_SHARE_MENU = "raldafen.gui.menu.shareMenu";
    public static final String MENU_SHARE_SUMMARY = "raldafen.gui.menu.shareSummary";
    public static final String MENU_SHARE_DESCRIPTION = "raldafen.gui.menu.shareDescription";
    public static final String MENU_SHARE_SHOPPING_LIST = "raldafen.gui.menu.shareShoppingList";

    public static final String EDIT_WIDTH = "raldafen.gui.edit.width";
    public static final String EDIT_HEIGHT = "raldafen.gui.edit.height";
    public static final String NEW_WIDTH = "raldafen.gui.new.width";
    public static final String NEW_HEIGHT = "raldafen.gui.new.height";
    public static final String SEARCH_WIDTH = "raldafen.gui.search.width";
    public static final String SEARCH_HEIGHT = "raldafen.gui.search.height";
    public static final String IMG_SEARCH_WIDTH = "raldafen.gui.imgSearch.width";
    public static final String IMG_SEARCH_HEIGHT = "raldafen.gui.imgSearch.height";

    public static final String COLUMN_ORDER = "raldafen.gui.mainView.columnOrder";
    public static final String COLUMN_VISIBLE = "raldafen.gui.mainView.columnVisible";
    public static final String COLUMN_WIDTH = "raldafen.gui.mainView.columnWidth";
    public static final String COMAPCT_TABLE_VIEW = "raldafen.gui.mainView.isCompactView";

    public static final String SERVINGS_IN_SHOPPING_LIST = "raldafen.gui.shoppingList.servings";
    public static final String SHOW_COSTS_IN_SHOPPING_LIST = "raldafen.gui.shoppingList.showCosts";
    public static final String ADD_REGULAR_PURCHASES = "raldafen.gui.shoppingList.addRegularPurchases";
    public static final String DEFAULT_UNIT = "raldafen.default.unit";

    public static final String SERVINGS_IN_SUMMARY = "raldafen.gui.summary.servings";
    public static final String SERVINGS_IN_NUTRIENTS = "raldafen.gui.nutrients.servings";
    public static final String SHOW_NUTRIENTS = "raldafen.gui.nutrients.show";

    public static final String DEFAULT_PRICE_CURRENCY = "$";

    public static String NEXT_UPDATE_CHECK = "raldafen.update.check";
    public static String OPEN_IMAGE_PATH = "raldafen.path.open.image";
    public static String OPEN_SAVE_PATH = "raldafen.path.opensave";

    public static String SEARCH_INGREDIENTS_NUTRIENTS = "raldafen.searchIngredients.nutrients";

    public static String CALORIES_SELECTED = "raldafen.menu.parameters.calories.selected";
    public static String CALORIES_MIN = "raldafen.menu.parameters.calories.min";
    public static String CALORIES_MAX = "raldafen.menu.parameters.calories.max";
    public static float DEFAULT_CALORIES_MIN = 500;
    public static float DEFAULT_CALORIES_MAX = 5000;
    public static boolean DEFAULT_CALORIES_SELECTED = false;

    public static String PROTEIN_MIN = "raldafen.menu.parameters.protein.min";
    public static String PROTEIN_MAX = "raldafen.menu.parameters.protein.max";
    public static String PROTEIN_SELECTED = "raldafen.menu.parameters.protein.selected";
    public static float DEFAULT_PROTEIN_MIN = 0;
    public static float DEFAULT_PROTEIN_MAX = 200;
    public static boolean DEFAULT_PROTEIN_SELECTED = false;

    public static String COST_MIN = "raldafen.menu.parameters.cost.min";
    public static String COST_MAX = "raldafen.menu.parameters.cost.max";
    public static String COST_SELECTED = "raldafen.menu.parameters.cost.selected";
    public static float DEFAULT_COST_MIN = 0;
    public static float DEFAULT_COST_MAX = 100000;
    public static boolean DEFAULT_COST_SELECTED = false;

    public static String FAT_MIN = "raldafen.menu.parameters.fat.min";
    public static String FAT_MAX = "raldafen.menu.parameters.fat.max";
    public static String FAT_SELECTED = "raldafen.menu.parameters.fat.selected";
    public static float DEFAULT_FAT_MIN = 0;
    public static float DEFAULT_FAT_MAX = 200;
    public static boolean DEFAULT_FAT_SELECTED = false;

    public static String SAT_FAT_MIN = "raldafen.menu.parameters.satfat.min";
    public static String SAT_FAT_MAX = "raldafen.menu.parameters.satfat.max";
    public static String SAT_FAT_SELECTED = "raldafen.menu.parameters.satfat.selected";
    public static float DEFAULT_SAT_FAT_MIN = 0;
    public static float DEFAULT_SAT_FAT_MAX = 100;
    public static boolean DEFAULT_SAT_FAT_SELECTED = false;

    public static String CARBOHYDRATES_MIN = "raldafen.menu.parameters.carbohydrates.min";
    public static String CARBOHYDRATES_MAX = "raldafen.menu.parameters.carbohydrates.max";
    public static String CARBOHYDRATES_SELECTED = "raldafen.menu.parameters.carbohydrates.selected";
    public static float DEFAULT_CARBOHYDRATES_MIN = 0;
    public static float DEFAULT_CARBOHYDRATES_MAX = 1000;
    public static boolean DEFAULT_CARBOHYDRATES_SELECTED = false;

    public static String NUTRIENTS_ALL = "all";
    public static String NUTRIENTS_SELECTED = "selected";

    public static final String DBTYPE_COOKBOOK = "cookbook";
    public static final String DBTYPE_RECIPES = "recipes";
    public static final String DBTYPE_MENU = "menu";

    /**
     * These are menu-slot codes. RANDOM is what resetMenuProperties writes to every meal, and it
     * is also the default returned by the three-argument getRecipeCode.
     */
    public static final String LEFT_OVER = "Left over";
    public static final String EAT_OUT = "No food";
    public static final String RANDOM = "Random";
    public static final String GRAM = "Gram";
    public static final String OZ = "Oz";
    public static final String REPEAT = "Repeat";

    public static int MENU_RECIPE_FIRST_VIEW_COUNT = 1;
    public static int MENU_RECIPE_SECOND_VIEW_COUNT = 2;
    public static int MENU_RECIPE_THIRD_VIEW_COUNT = 4;

    /**
     * Byte buffer shared by loadProperties and storeProperties. It holds the last raw file
     * contents read, or the last serialized settings, and storeProperties writes these bytes to
     * the file.
     */
    private static byte[] content;
    /**
     * While this is false, getFilenames and getTempFilenames call loadProperties with
     * HISTORY_PROPERTIES before returning their list.
     */
    private static boolean historyLoaded = false;

    static {
        // Produces the keys "raldafen.cookbook.recent0" through "raldafen.cookbook.recent9".
        for (int i = 0; i < RECENT_COOKBOOK.length; i++) {
            RECENT_COOKBOOK[i] = "raldafen.cookbook.recent" + i;
        }
    }

    /**
     * Private, so getInstance is the only creator. Reading the file here is what makes the first
     * property access load the settings.
     */
    private PropertiesBean() {
        loadProperties(CURRENT_PROPERTIES);
    }

    /**
     * Lazily creates the singleton. A missing settings file leaves an empty Properties object, so
     * every getter then returns its default.
     */
    public static PropertiesBean getInstance() {
        if (properties == null) {
            properties = new PropertiesBean();
        }
        return properties;
    }

    /**
     * isWebStartMode always returns false, so this method always returns true.
     */
    public static boolean checkUpdates() {
        if (isWebStartMode()) {
            return false;
        }

        return true;
    }

    public static boolean isWebStartMode() {
        return false;
    }

    public static boolean isFreeVersion() {
        return freeVersion;
    }

    /**
     * The new flag changes what getRecipeCount and getHelpUrl return from then on.
     */
    public static void setFreeVersion(boolean aFfreeVersion) {
        freeVersion = aFfreeVersion;
    }

    /**
     * Copies the unprefixed settings file from the working directory to the prefixed path, but
     * only when the old file exists and the new one does not, so an existing new file is never
     * overwritten. The bytes are copied without being parsed. The constructor reads only the new
     * path, so a copy made after getInstance has run is not seen until the next load.
     */
    public static void upgradePropertiesIfNeeded() {
        File oldPropsFile = new File(PropertiesBean.PROPS_FILE);
        File newPropsFile = new File(APP_PATH + CODEBASE_PREFIX_14 + PropertiesBean.PROPS_FILE);
        if (oldPropsFile.exists() && !newPropsFile.exists()) {
            byte[] oldPropsContent = null;
            {
                InputStream is = null;
                try {

                    is = new FileInputStream(oldPropsFile);
                    oldPropsContent = new byte[is.available()];
                    is.read(oldPropsContent);
                } catch (FileNotFoundException ex) {
                } catch (IOException ex) {
                    // A missing file is silently skipped here. Any other read error goes to the
                    // debug display.
                    FrameTools.showDebugException(ex.toString());
                    FrameTools.showStackTrace(ex);
                } finally {
                    try {
                        // Failures on close are swallowed, including the case where the stream was
                        // never opened.
                        is.close();
                    } catch (Exception ex) {
                    }
                }
            }
            {
                OutputStream os = null;
                try {

                    // Opening a FileOutputStream creates or truncates the prefixed file. A write
                    // failure is reported as a permission error.
                    os = new FileOutputStream(newPropsFile);
                    os.write(oldPropsContent);
                } catch (IOException ex) {
                    FrameTools.showPermissionDeniedException(ex.toString());
                } finally {
                    try {
                        os.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Returns null in every case.
     */
    public static byte[] dumpProperties() {
        return null;
    }

    /**
     * Parses the settings file into a new Properties object returned in the list, leaving the
     * shared props untouched. Only CURRENT_PROPERTIES is handled. For any other name, or when the
     * file is missing, the list comes back empty.
     */
    private static List<Object> readProperties(String filename, URL fileURL) {
        List<Object> readData = new ArrayList<Object>();
        if (filename.equals(CURRENT_PROPERTIES)) {
            InputStream is = null;
            File fileToRead = new File(APP_PATH + CODEBASE_PREFIX_14 + PROPS_FILE);
            try {
                Properties ps = new Properties();
                is = new FileInputStream(fileToRead);
                // A local buffer that shadows the static content field, so this read does not
                // replace the bytes storeProperties last prepared.
                byte[] content = new byte[is.available()];
                is.read(content);
                if (content != null) {
                    InputStream in = new ByteArrayInputStream(content);
                    // Properties.load on a byte stream decodes ISO 8859-1 with backslash escapes,
                    // which is the same form that Properties.store writes.
                    ps.load(in);
                    in.close();
                    readData.add(ps);
                }
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
                FrameTools.showDebugException(ex.toString());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }

        return readData;
    }

    /**
     * Any name other than CURRENT_PROPERTIES does nothing. For CURRENT_PROPERTIES, props is
     * replaced with an empty object before the read, which drops unsaved in-memory changes. A
     * missing file leaves props empty.
     */
    private static void loadProperties(String filename) {
        if (filename.equals(CURRENT_PROPERTIES)) {
            props = new Properties();
        }
        if (filename.equals(CURRENT_PROPERTIES)) {
            InputStream is = null;
            File fileToRead = new File(APP_PATH + CODEBASE_PREFIX_14 + PROPS_FILE);
            try {
                is = new FileInputStream(fileToRead);
                // The raw file bytes stay in the static content field after loading.
                content = new byte[is.available()];
                is.read(content);
                if (content != null) {
                    InputStream in = new ByteArrayInputStream(content);
                    props.load(in);
                    in.close();
                }
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
                FrameTools.showDebugException(ex.toString());
                FrameTools.showStackTrace(ex);
            } finally {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    private static void transferData(String filename, URL fileURL, URL deletableURL) {
    }

    /**
     * Goes through storeProperties with update false. That writes the settings and, if a file
     * already exists at the current filename, also writes the database bytes.
     */
    private void storeCurrentProperties() {
        storeProperties(CURRENT_PROPERTIES);
    }

    /**
     * storeProperties acts only on CURRENT_PROPERTIES, so this call writes nothing.
     */
    private void storeHistoryProperties() {
        storeProperties(HISTORY_PROPERTIES);
    }

    private static void storeProperties(String filename) {
        storeProperties(filename, false);
    }

    /**
     * Serializes props into content, then overwrites the settings file with those bytes. When
     * update is false and a file already exists at the current filename, that file is also
     * overwritten with the database bytes. store() passes true, so it writes settings only.
     * setDatabase passes false through storeCurrentProperties.
     */
    private static void storeProperties(String filename, boolean update) {

        if (filename.equals(CURRENT_PROPERTIES)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            {
                try {
                    // Properties.store writes a comment header line holding the date, followed by
                    // the escaped entries.
                    props.store(bos, "updated " + new Date());
                    content = bos.toByteArray();
                } catch (Throwable ex) {
                    FrameTools.showDebugException(ex.toString());
                    FrameTools.showStackTrace(ex);
                }
            }
        }
        if (filename.equals(CURRENT_PROPERTIES)) {
            File fileToUpdate = new File(APP_PATH + CODEBASE_PREFIX_14 + PROPS_FILE);
            {
                OutputStream os = null;
                try {
                    // The file is truncated on open and then gets the whole of content.
                    os = new FileOutputStream(fileToUpdate);
                    os.write(content);
                } catch (IOException ex) {
                    FrameTools.showPermissionDeniedException(ex.toString());
                } finally {
                    try {
                        os.close();
                    } catch (Exception ex) {
                    }
                }
            }

            // hasDatabase checks the disk, so the database bytes only overwrite a file that
            // already exists. No new database file is created here.
            if (!update && hasDatabase(PropertiesBean.filename)) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new ByteArrayInputStream((byte[]) database);
                    File databaseFile = new File(PropertiesBean.filename);
                    // For a ByteArrayInputStream, available() equals the remaining byte count, so
                    // the buffer receives a full copy of the array.
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    os = new FileOutputStream(databaseFile);
                    os.write(buffer);

                } catch (IOException ex) {
                    FrameTools.showPermissionDeniedException(ex.toString());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException ex) {
                    }
                }
            }
        }
    }

    /**
     * Rounds up to whole 3 MiB blocks (3145728 bytes) and always adds one block. For example,
     * 5000000 / 3145728 = 1, giving 2 blocks = 6291456. A size of 0 gives 3145728, and an exact
     * multiple such as 3145728 also gets an extra block, giving 6291456.
     */
    private static long getAllocateSize(int size) {
        long minimumSize = (long) (3 * 1024 * 1024);
        return ((size / (int) minimumSize) + 1) * minimumSize;
    }

    /**
     * Appends to both parallel lists with no duplicate check. setDatabase and
     * setDatabaseWithoutUpdate call remove for the incoming name right after this call.
     */
    public void addToList(String filename, Object database) {
        getFilenames().add(filename);
        databaseList.add(database);
    }

    /**
     * addTempDatabase calls removeTemp first, so each temporary name appears once in these lists.
     */
    public void addToTempList(String filename, Object database) {
        getTempFilenames().add(filename);
        tempDatabaseList.add(database);
    }

    /**
     * Does not consult the lists. Each call loads the file anew through DatabaseFactory as a
     * cookbook, and a format error propagates as WrongDataFormatException.
     */
    public Object getFromList(String filename) throws WrongDataFormatException {
        return DatabaseFactory.createDatabaseOffline(DBTYPE_COOKBOOK, filename);
    }

    public int getListSize() {
        return databaseList.size();
    }

    /**
     * When a different database is open, its name and data go into the history lists, and any
     * history entry for the incoming name is removed so that it is not held twice. The new pair
     * then becomes current, and storeCurrentProperties writes the settings and, if the file
     * exists, the database bytes. The very first call, with filename still empty, skips the
     * history step.
     */
    public void setDatabase(String aFilename, Object aDatabase) {
        if (filename.length() > 0 && !filename.equals(aFilename)) {
            getInstance().addToList(filename, database);
            remove(aFilename);
            getInstance().storeHistoryProperties();
        }
        database = aDatabase;
        filename = aFilename;
        storeCurrentProperties();
    }

    /**
     * Removing before adding leaves at most one temporary entry per name. The history store call
     * that follows writes nothing to disk.
     */
    public void addTempDatabase(String aFilename, Object aDatabase) {
        removeTemp(aFilename);
        addToTempList(aFilename, aDatabase);
        storeHistoryProperties();
    }

    /**
     * Performs the same history bookkeeping as setDatabase but writes nothing to disk.
     */
    public void setDatabaseWithoutUpdate(String aFilename, Object aDatabase) {
        if (filename.length() > 0 && !filename.equals(aFilename)) {
            getInstance().addToList(filename, database);
            remove(aFilename);
        }
        database = aDatabase;
        filename = aFilename;
    }

    public Object getDatabase() {
        return database;
    }

    /**
     * A stored name with no slash or backslash gets APP_PATH in front. For example, on Mac
     * "My.cookbook" becomes APP_BUNDLE_PATH + "/My.cookbook". A name containing either separator
     * is returned as stored, and an unset key gives null.
     */
    public static String getDatabaseName() {
        String databaseName = getProperty(DATABASE, null);
        if (databaseName != null
                && !databaseName.contains("/")
                && !databaseName.contains("\\")) {
            return APP_PATH + databaseName;
        }
        return databaseName;
    }

    /**
     * Passing null removes the key, through the String overload of setProperty. The change stays
     * in memory until the next store.
     */
    public static void setDatabaseName(String name) {
        setProperty(DATABASE, name);
    }

    /**
     * The name is normalized with DataTools.getCorrected before it is compared. If it matches the
     * current file, the in-memory data is returned without reading. Otherwise the file is loaded
     * and made current through setDatabase, which also writes to disk. A load failure throws
     * before setDatabase, leaving the current database unchanged.
     */
    public Object loadDatabase(String aFilename) throws WrongDataFormatException {
        String filename = DataTools.getCorrected(aFilename);
        if (filename.equals(PropertiesBean.filename)) {
            return database;
        }
        Object db = getFromList(filename);
        setDatabase(filename, db);
        return db;
    }

    /**
     * Returns the live shared object. Edits made through it are what the next store writes.
     */
    public Properties getProperties() {
        return props;
    }

    /**
     * Properties is a Hashtable, which rejects null values, so a null value is turned into removal
     * of the key.
     */
    public synchronized static void setProperty(String key, String value) {
        Properties props = getInstance().getProperties();
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
    }

    /**
     * The typed overloads store String.valueOf the value, for example 2.5f becomes "2.5" and true
     * becomes "true". The matching getProperty overload parses it back.
     */
    public synchronized static void setProperty(String key, int value) {
        getInstance().getProperties().setProperty(key, String.valueOf(value));
    }

    public synchronized static void setProperty(String key, float value) {
        getInstance().getProperties().setProperty(key, String.valueOf(value));
    }

    public synchronized static void setProperty(String key, boolean value) {
        getInstance().getProperties().setProperty(key, String.valueOf(value));
    }

    public synchronized static void setProperty(String key, long value) {
        getInstance().getProperties().setProperty(key, String.valueOf(value));
    }

    public synchronized static void storeUserData(UserData userData) {
        storeUserData(userData, 0);
    }

    /**
     * A null userData does nothing. Each id list is joined with commas, and store() writes the
     * settings file straight away.
     */
    public synchronized static void storeUserData(UserData userData, int out) {
        if (userData == null) {
            return;
        }
        // Slot 0 writes the unsuffixed keys, and any other slot appends its number, e.g.
        // "raldafen.userdata.recipe.ids3".
        String out2 = out == 0 ? "" : String.valueOf(out);
        PropertiesBean.setProperty(RECIPE_IDS + out2, DataTools.convertToString(userData.getRecipeIds(), ","));
        PropertiesBean.setProperty(MARKED_RECIPE_IDS + out2, DataTools.convertToString(userData.getMarkedIds(), ","));
        PropertiesBean.setProperty(ADDED_RECIPE_IDS + out2, DataTools.convertToString(userData.getAddedRecipeIds(), ","));
        PropertiesBean.setProperty(DELETED_RECIPE_IDS + out2, DataTools.convertToString(userData.getDeletedRecipeIds(), ","));
        PropertiesBean.setProperty(MARK_RECIPE_IDS + out2, DataTools.convertToString(userData.getMarkRecipeIds(), ","));
        PropertiesBean.setProperty(UNMARK_RECIPE_IDS + out2, DataTools.convertToString(userData.getUnmarkRecipeIds(), ","));
        Date updated = userData.getUpdated();
        // A null date is stored as an empty string, which getUserData skips when reading back.
        String updatedText = updated == null ? "" : DataTools.format.format(updated);
        PropertiesBean.setProperty(USERDATA_UPDATED + out2, updatedText);
        store();
    }

    /**
     * Reads only the unsuffixed slot-0 keys. Absent id keys give empty lists. An absent updated
     * key falls back to the formatted epoch, new Date(0), while a stored empty string leaves
     * updated unset. A parse error is printed, and the date is left unset.
     */
    public synchronized static UserData getUserData(User user) {
        UserData userData = new UserData();
        userData.setRecipeIds(DataTools.parseString(PropertiesBean.getProperty(RECIPE_IDS, ""), ","));
        userData.setMarkedIds(DataTools.parseString(PropertiesBean.getProperty(MARKED_RECIPE_IDS, ""), ","));
        userData.setAddedRecipeIds(DataTools.parseString(PropertiesBean.getProperty(ADDED_RECIPE_IDS, ""), ","));
        userData.setDeletedRecipeIds(DataTools.parseString(PropertiesBean.getProperty(DELETED_RECIPE_IDS, ""), ","));
        userData.setMarkRecipeIds(DataTools.parseString(PropertiesBean.getProperty(MARK_RECIPE_IDS, ""), ","));
        userData.setUnmarkRecipeIds(DataTools.parseString(PropertiesBean.getProperty(UNMARK_RECIPE_IDS, ""), ","));
        try {
            String updatedText = PropertiesBean.getProperty(USERDATA_UPDATED, DataTools.format.format(new Date(0)));
            if (!updatedText.isEmpty()) {
                userData.setUpdated(DataTools.format.parse(updatedText));
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return userData;
    }

    /**
     * def is returned only when the key is absent. A stored empty string is returned as it is.
     */
    public synchronized static String getProperty(String key, String def) {
        return getInstance().getProperties().getProperty(key, def);
    }

    /**
     * The default is turned into a string and parsed like a stored value. A stored text that is
     * not an integer, such as "2.0", throws NumberFormatException to the caller. The float and
     * long overloads behave in the same way.
     */
    public synchronized static int getProperty(String key, int def) {
        return Integer.parseInt(getInstance().getProperties().getProperty(key, String.valueOf(def)));
    }

    public synchronized static float getProperty(String key, float def) {
        return Float.parseFloat(getInstance().getProperties().getProperty(key, String.valueOf(def)));
    }

    public synchronized static long getProperty(String key, long def) {
        return Long.parseLong(getInstance().getProperties().getProperty(key, String.valueOf(def)));
    }

    /**
     * Boolean.parseBoolean never throws. Any text other than "true", in any letter case, gives
     * false.
     */
    public synchronized static boolean getProperty(String key, boolean def) {
        return Boolean.parseBoolean(getInstance().getProperties().getProperty(key, String.valueOf(def)));
    }

    /**
     * update is true here, so only the settings file is written and the database file is left
     * alone.
     */
    public static void store() {
        storeProperties(PropertiesBean.CURRENT_PROPERTIES, true);
    }

    public static void storeAll() {
        store();
    }

    /**
     * Only memory is cleared. The next store then writes an empty settings set to the file.
     */
    public static void reset() {
        props = new Properties();
    }

    /**
     * Sets the current pair directly. History lists are left alone and nothing is written to disk.
     * Returns the corrected name.
     */
    public static String saveDataAs(String filename, Object database) {
        String correctName = DataTools.getCorrected(filename);
        PropertiesBean.database = database;
        PropertiesBean.filename = correctName;
        return correctName;
    }

    public static String saveTempDataAs(String filename, Object database) {
        String correctName = DataTools.getCorrected(filename);
        getInstance().addTempDatabase(correctName, database);
        return correctName;
    }

    /**
     * The name is used as given, without DataTools.getCorrected, and nothing is written to disk.
     */
    public static String updateData(String filename, Object database, boolean changed) {
        getInstance().setDatabaseWithoutUpdate(filename, database);
        return filename;
    }

    /**
     * Corrects the name, then goes through setDatabase, so history is updated and the settings,
     * plus any existing database file, are written.
     */
    public static String saveData(String filename, Object database) {
        String correctName = DataTools.getCorrected(filename);
        getInstance().setDatabase(correctName, database);
        return correctName;
    }

    /**
     * Walks the recent-cookbook keys in order and stops at the first empty one. Only history
     * entries whose names appear there are kept, in that key order. For example, recent0="a",
     * recent1="c", recent2 unset, and history [a, b, c] leave [a, c]. Names listed there but
     * absent from history are skipped, and an empty recent0 empties the history.
     */
    public static void cleanHistory() {
        List<String> correctFilenames = new ArrayList<String>();
        List correctDatabaseList = new ArrayList();
        List<String> storedFilenames = new ArrayList<String>();
        Object database = null;
        for (int i = 0; i < RECENT_COOKBOOK.length; i++) {
            String filename = props.getProperty(RECENT_COOKBOOK[i], "");
            if (filename.equals("")) {
                break;
            }
            storedFilenames.add(filename);
            int index = getFilenames().indexOf(filename);
            if (index >= 0) {
                correctFilenames.add(filename);
                correctDatabaseList.add(databaseList.get(index));
            }
        }
        filenames = correctFilenames;
        databaseList = correctDatabaseList;
    }

    /**
     * Only the first matching entry goes, and it is removed at the same index from both lists to
     * keep them aligned.
     */
    public static void remove(String filename) {
        if (getFilenames().contains(filename)) {
            int index = filenames.indexOf(filename);
            filenames.remove(index);
            databaseList.remove(index);
        }
    }

    public static void removeTemp(String filename) {
        if (getTempFilenames().contains(filename)) {
            int index = tempFilenames.indexOf(filename);
            tempFilenames.remove(index);
            tempDatabaseList.remove(index);
        }
    }

    /**
     * Checks only that a file exists at the path. A relative name resolves against the working
     * directory.
     */
    public static boolean hasDatabase(String name) {
        return new File(name).exists();
    }

    private static List<String> getFilenames() {
        if (!historyLoaded) {
            loadProperties(HISTORY_PROPERTIES);
        }
        return filenames;
    }

    private static List<String> getTempFilenames() {
        if (!historyLoaded) {
            loadProperties(HISTORY_PROPERTIES);
        }
        return tempFilenames;
    }

    private static InputStream readFromProperties(String filename) {
        return null;
    }

    private static boolean readPropsFromProperties() {
        return false;
    }

    /**
     * Replaces oldCode with newCode in every menu slot of all 7 days and all MAX_MEALS meals, then
     * saves. The "" default passed to getRecipeCode still falls back to the meal-level key first,
     * so a meal-level match gets a new slot key holding newCode. getWeekdays is indexed by
     * Calendar day constants 1 to 7, with an empty entry at 0, so MenuTools.getWeekDay must map 0
     * to 6 onto those indices.
     */
    public static void updateInProperties(String oldCode, String newCode) {
        // Update Menu Properties
        String currentDay = null;
        String recipeKey = null;
        String[] days = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        for (int i = 0; i < 7; i++) {
            currentDay = days[MenuTools.getWeekDay(i)];
            for (int k = 0; k < MAX_MEALS; k++) {
                int mealCount = PropertiesBean.getRecipeCount(currentDay, k);
                for (int j = 0; j < mealCount; j++) {
                    if (PropertiesBean.getRecipeCode(currentDay, k, j, "").equals(oldCode)) {
                        PropertiesBean.setRecipeCode(currentDay, k, j, newCode);
                    }
                }
            }
        }
        // End Update Menu Properties
        store();
    }

    /**
     * Puts the text on the system clipboard, with no owner to be notified when it is replaced.
     */
    public static void copyToClipboard(String value) {
        StringSelection cb = new StringSelection(value);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(cb, null);
    }

    /**
     * Returns "" when the clipboard holds no text. A read failure is shown to the user, and "" is
     * returned as well.
     */
    public static String pasteFromClipboard() {
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        boolean hasTransferableText
                = (contents != null)
                && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
        String result = "";
        if (hasTransferableText) {
            try {
                result = (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException ex) {
                FrameTools.showException(ex.getMessage());
            } catch (IOException ex) {
                FrameTools.showWarning(ex.getMessage());
            }
        }
        return result;
    }

    public static void storeUser(User user) {
        storeUser(user, 0);
    }

    /**
     * Slot 0 writes the unsuffixed keys. A null field removes its key, through the String
     * setProperty. Nothing happens for a null user.
     */
    public static void storeUser(User user, int index) {
        if (user != null) {
            String index2 = index == 0 ? "" : String.valueOf(index);
            PropertiesBean.setProperty(USER_FULL_NAME + index2, user.getFullName());
            PropertiesBean.setProperty(USER_EMAIL + index2, user.getEmail());
            PropertiesBean.setProperty(USER_PASSWORD + index2, user.getPassword());
            store();
        }
    }

    /**
     * Finds the slot by email. A result of -1 (not found) and slot 0 both read the unsuffixed
     * keys. Returns true only when the stored email and the stored password both equal the user's.
     */
    public static boolean loginUser(User user) {
        if (user != null) {
            int index = findUser(user);
            String index2 = index <= 0 ? "" : String.valueOf(index);
            return PropertiesBean.getProperty(USER_EMAIL + index2, "").equals(user.getEmail())
                    && PropertiesBean.getProperty(USER_PASSWORD + index2, "").equals(user.getPassword());
        }
        return false;
    }

    /**
     * Does nothing when this email is already in the active unsuffixed keys. An unknown user is
     * written to the slot numbered by the current count, then the count is raised and that slot is
     * swapped in. For example, with a count of 2 the user goes to suffix "2", the count becomes 3,
     * and slot 2 is swapped into slot 0. With a count of 0 the user is written straight into the
     * unsuffixed keys, and no swap happens.
     */
    public static void restoreUserAndUserData(User user, UserData userData) {
        if (user != null && userData != null && !PropertiesBean.getProperty(USER_EMAIL, "").equals(user.getEmail())) {
            int index = findUser(user);
            if (index < 0) {
                addUser(user);
                addUserData(userData);
                int userDataCount = PropertiesBean.getUserDataCount();
                index = userDataCount++;
                PropertiesBean.setProperty(USERDATA_COUNT, userDataCount);
                store();
            }
            restoreUser(index);
            restoreUserData(index);
        }
    }

    /**
     * Swaps rather than copies. The active values are saved into temporaries first, then slot
     * index is copied into the active keys, and then the saved values are written into slot index,
     * so the previously active user keeps that slot. Missing keys become empty strings. Index 0 or
     * below does nothing.
     */
    public static void restoreUserData(int index) {
        if (index > 0) {
            String index2 = String.valueOf(index);
            String recipeIds = PropertiesBean.getProperty(RECIPE_IDS, "");
            String markedIds = PropertiesBean.getProperty(MARKED_RECIPE_IDS, "");
            String addedRecipeIds = PropertiesBean.getProperty(ADDED_RECIPE_IDS, "");
            String deletedRecipeIds = PropertiesBean.getProperty(DELETED_RECIPE_IDS, "");
            String markRecipeIds = PropertiesBean.getProperty(MARK_RECIPE_IDS, "");
            String unmarkRecipeIds = PropertiesBean.getProperty(UNMARK_RECIPE_IDS, "");
            String userdataUpdated = PropertiesBean.getProperty(USERDATA_UPDATED, "");

            PropertiesBean.setProperty(RECIPE_IDS, PropertiesBean.getProperty(RECIPE_IDS + index2, ""));
            PropertiesBean.setProperty(MARKED_RECIPE_IDS, PropertiesBean.getProperty(MARKED_RECIPE_IDS + index2, ""));
            PropertiesBean.setProperty(ADDED_RECIPE_IDS, PropertiesBean.getProperty(ADDED_RECIPE_IDS + index2, ""));
            PropertiesBean.setProperty(DELETED_RECIPE_IDS, PropertiesBean.getProperty(DELETED_RECIPE_IDS + index2, ""));
            PropertiesBean.setProperty(MARK_RECIPE_IDS, PropertiesBean.getProperty(MARK_RECIPE_IDS + index2, ""));
            PropertiesBean.setProperty(UNMARK_RECIPE_IDS, PropertiesBean.getProperty(UNMARK_RECIPE_IDS + index2, ""));
            PropertiesBean.setProperty(USERDATA_UPDATED, PropertiesBean.getProperty(USERDATA_UPDATED + index2, ""));

            PropertiesBean.setProperty(RECIPE_IDS + index2, recipeIds);
            PropertiesBean.setProperty(MARKED_RECIPE_IDS + index2, markedIds);
            PropertiesBean.setProperty(ADDED_RECIPE_IDS + index2, addedRecipeIds);
            PropertiesBean.setProperty(DELETED_RECIPE_IDS + index2, deletedRecipeIds);
            PropertiesBean.setProperty(MARK_RECIPE_IDS + index2, markRecipeIds);
            PropertiesBean.setProperty(UNMARK_RECIPE_IDS + index2, unmarkRecipeIds);
            PropertiesBean.setProperty(USERDATA_UPDATED + index2, userdataUpdated);

            store();
        }
    }

    /**
     * Writes to the slot equal to the current count without raising the count.
     * restoreUserAndUserData calls addUser and addUserData before raising it, so both calls land
     * on the same slot.
     */
    public static void addUser(User user) {
        storeUser(user, getUserDataCount());
    }

    public static void addUserData(UserData userData) {
        storeUserData(userData, getUserDataCount());
    }

    /**
     * Swaps name, email and password between slot index and the active keys, using the same
     * temporary-first order as restoreUserData.
     */
    public static void restoreUser(int index) {
        if (index > 0) {
            String index2 = String.valueOf(index);
            String userFullName = PropertiesBean.getProperty(USER_FULL_NAME, "");
            String userEmail = PropertiesBean.getProperty(USER_EMAIL, "");
            String userPassword = PropertiesBean.getProperty(USER_PASSWORD, "");

            PropertiesBean.setProperty(USER_FULL_NAME, PropertiesBean.getProperty(USER_FULL_NAME + index2, ""));
            PropertiesBean.setProperty(USER_EMAIL, PropertiesBean.getProperty(USER_EMAIL + index2, ""));
            PropertiesBean.setProperty(USER_PASSWORD, PropertiesBean.getProperty(USER_PASSWORD + index2, ""));

            PropertiesBean.setProperty(USER_FULL_NAME + index2, userFullName);
            PropertiesBean.setProperty(USER_EMAIL + index2, userEmail);
            PropertiesBean.setProperty(USER_PASSWORD + index2, userPassword);

            store();
        }
    }

    /**
     * Any other non-empty length is encoded and written back to memory only. For example, a
     * 6-character stored value is replaced, and the encoded form reaches the file at the next
     * store. An empty password stays empty.
     */
    public static User getUser() {
        User user = new User();
        user.setFullName(PropertiesBean.getProperty(USER_FULL_NAME, ""));
        user.setEmail(PropertiesBean.getProperty(USER_EMAIL, ""));
        String password = PropertiesBean.getProperty(USER_PASSWORD, "");
        // a stored password of 64 characters is taken as already encoded
        if (password.length() > 0 && password.length() != 64) {
            password = DataTools.encodePassword(password);
            PropertiesBean.setProperty(USER_PASSWORD, password);
        }
        user.setPassword(password);
        return user;
    }

    /**
     * Returns 0 when no account slot has been recorded.
     */
    public static int getUserDataCount() {
        return getProperty(USERDATA_COUNT, USERDATA_DEFAULT_COUNT);
    }

    /**
     * Scans slots 0 to count minus 1 by email and returns the first match, or -1 if none matches.
     * When the count is 0 the result is -1, even if the unsuffixed keys hold a user.
     */
    public static int findUser(User user) {
        int result = -1;
        int userCount = getUserDataCount();
        for (int i = 0; i < userCount; i++) {
            String index2 = i == 0 ? "" : String.valueOf(i);
            if (PropertiesBean.getProperty(USER_EMAIL + index2, "").equals(user.getEmail())) {
                result = i;
                break;
            }
        }
        return result;
    }

    public static void resetMenuProperties() {
        String[] days = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        int currentDay;
        setProperty(SHOW_BREAKFAST, DEFAULT_BREAKFAST);
        setProperty(SHOW_SECOND_BREAKFAST, DEFAULT_SECOND_BREAKFAST);
        setProperty(SHOW_LUNCH, DEFAULT_LUNCH);
        setProperty(SHOW_TEA, DEFAULT_TEA);
        setProperty(SHOW_DINNER, DEFAULT_DINNER);
        setProperty(SHOW_SNACK, DEFAULT_SNACK);
        setProperty(START_WEEK, 0);
        // Holds the meal numbers 0 to 5, used below as indices into MEAL_KEYS.
        int[] columns = new int[MAX_MEALS];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = i;
        }

        // For each meal, the slot keys are removed (null), the count is set to 1, and slot 0 is
        // set to RANDOM.
        for (int day = 0; day < 7; day++) {
            currentDay = MenuTools.getWeekDay(day);
            for (int column : columns) {
                int mealCount = PropertiesBean.getRecipeCount(days[currentDay], column);
                for (int k = 0; k < mealCount; k++) {
                    PropertiesBean.setRecipeCode(days[currentDay], column, k, null);
                }
                PropertiesBean.setRecipeCount(days[currentDay], column, 1);
                PropertiesBean.setRecipeCode(days[currentDay], column, 0, RANDOM);
            }
        }
        store();
    }

    /**
     * Falls back to RANDOM when neither the slot key nor the meal-level key is set.
     */
    public static String getRecipeCode(String day, int meal, int recipe) {
        return getRecipeCode(day, meal, recipe, PropertiesBean.RANDOM);
    }

    /**
     * meal indexes MEAL_KEYS, so it must lie between 0 and 5. For example, day "Monday", meal 2
     * and recipe 1 read the key "raldafen.Monday.lunch.1".
     */
    public static String getRecipeCode(String day, int meal, int recipe, String defaultCode) {
        // Lookup falls back in two steps: first the per-slot key such as
        // "raldafen.Monday.lunch.2", then the meal-level key "raldafen.Monday.lunch", and only
        // then defaultCode.
        String result = getProperty("raldafen." + day + "." + MEAL_KEYS[meal] + "." + recipe, null);
        if (result == null) {
            return getProperty("raldafen." + day + "." + MEAL_KEYS[meal], defaultCode);
        }
        return result;
    }

    /**
     * In the free version this always returns 1. Otherwise it reads a key such as
     * "raldafen.Friday.dinner.count", defaulting to 1, and a value that is not an integer throws
     * NumberFormatException.
     */
    public static int getRecipeCount(String day, int meal) {
        if (PropertiesBean.isFreeVersion()) {
            return 1;
        }
        return getProperty("raldafen." + day + "." + MEAL_KEYS[meal] + ".count", 1);
    }

    /**
     * Stored as text. getRecipeCount parses it back through the int getter.
     */
    public static void setRecipeCount(String day, int meal, int value) {
        setProperty("raldafen." + day + "." + MEAL_KEYS[meal] + ".count", String.valueOf(value));
    }

    /**
     * A null value removes the slot key, after which getRecipeCode falls back to the meal-level
     * key.
     */
    public static void setRecipeCode(String day, int meal, int recipe, String value) {
        setProperty("raldafen." + day + "." + MEAL_KEYS[meal] + "." + recipe, value);
    }

    /**
     * The first call computes the identifier, and later calls reuse the cached value.
     */
    public static String getComputerUniqueID() {
        if (computerUniqueID == null) {
            computerUniqueID = getComputerUniqueID(Main.MAC_OS);
        }
        return computerUniqueID;
    }

    /**
     * "ru" selects the Russian base. In the full version HELP_SUFIX ("full/") is appended, so "en"
     * gives HELP_URL + "full/" when not free, and HELP_URL alone when free.
     */
    public static URL getHelpUrl(String lang) throws MalformedURLException {
        if (lang.equals("ru")) {
            return new URL(HELP_URL_RU + (freeVersion ? "" : HELP_SUFIX));
        }
        return new URL(HELP_URL + (freeVersion ? "" : HELP_SUFIX));
    }

    // On Mac the hardware UUID is used, elsewhere the MAC addresses of the physical adapters.
    private static String getComputerUniqueID(boolean isMac) {

        String result = null;

        if (isMac) {
            try {
                // Reads the system_profiler output line by line until the first line containing
                // "Hardware UUID".
                Process possibleHWUUID = new ProcessBuilder("system_profiler").start();
                String parsingLine;

                BufferedReader in = new BufferedReader(new InputStreamReader(possibleHWUUID.getInputStream()));
                parsingLine = in.readLine();
                while (parsingLine != null) {
                    if (parsingLine.contains("Hardware UUID")) {
                        // Takes the text between the first and second colons, trimmed. For
                        // example, "Hardware UUID: ABC" gives "ABC".
                        result = parsingLine.split(":")[1].trim();
                        break;
                    }
                    parsingLine = in.readLine();
                }
                System.out.println("Hardware UUID: " + result);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }

        } else {
            Set<String> macs = new HashSet<String>();
            try {
                for (Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces(); nets.hasMoreElements();) {
                    NetworkInterface netinf = nets.nextElement();
                    // Interfaces whose display name contains any of the three listed substrings
                    // are left out.
                    if (netinf != null
                            && netinf.getDisplayName() != null
                            && !netinf.getDisplayName().contains("Virtual")
                            && !netinf.getDisplayName().contains("VMware")
                            && !netinf.getDisplayName().contains("Bluetooth")) {
                        String macAddress = getMacAddress(netinf);
                        // Null or empty addresses, and those starting with the listed zero prefix,
                        // are not collected.
                        if (macAddress == null
                                || macAddress.isEmpty()
                                || macAddress.startsWith("00-00-00-00-00-00-00")) {
                            continue;
                        }
                        macs.add(macAddress);
                        System.out.println(netinf.getName() + ": " + netinf.getDisplayName() + " -> " + macAddress);
                    }
                }
            } catch (SocketException ex) {
                Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
            }
            // When no address passes the filters, the interface bound to the local host address is
            // used instead.
            if (macs.isEmpty()) {
                // Try get Mac for local adapter - the worst case scenario.
                result = getCurrentMacAddress();
            } else {
                // The addresses are concatenated with no separator before hashing.
                result = "";
                for (String mac : macs) {
                    result += mac;
                }
            }
        }

        // The collected text is reduced to an MD5 code through DataTools. A null result stays
        // null.
        return result == null ? null : DataTools.getMD5Code(result);
    }

    // Returns the MAC address of the interface bound to the local host address.
    private static String getCurrentMacAddress() {

        String result = null;
        try {

            // Resolves the interface carrying the address that InetAddress.getLocalHost returns.
            NetworkInterface network = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());

            result = getMacAddress(network);

            System.out.println("Using current mac: " + network.getName() + ": " + network.getDisplayName() + " -> " + result);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Formats each byte as two uppercase hex digits and joins them with hyphens. Formatter prints
     * a negative byte as its unsigned value, so bytes 0x0A and -1 give "0A-FF". Returns null for a
     * null interface, for one without a hardware address, or on SocketException.
     */
    private static String getMacAddress(NetworkInterface networkInterface) {
        String result = null;
        if (networkInterface != null) {
            try {
                byte[] macAddress = networkInterface.getHardwareAddress();
                if (macAddress == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < macAddress.length; i++) {
                    sb.append(String.format("%02X%s", macAddress[i], (i < macAddress.length - 1) ? "-" : ""));
                }

                result = sb.toString();
            } catch (SocketException ex) {
                Logger.getLogger(DataTools.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }

    /**
     * Returns null when the key is absent and an empty list for a stored "". Otherwise the value
     * is split on commas, for example "a,b" gives [a, b]. The list from Arrays.asList has a fixed
     * size.
     */
    public static List<String> getNutrientsFromProperties() {
        String nutrients = getProperty(PropertiesBean.SHOW_NUTRIENTS, null);
        if (nutrients == null) {
            return null;
        } else if (!nutrients.isEmpty()) {
            String[] split = nutrients.split(",");
            return Arrays.asList(split);
        }
        return new ArrayList<String>();
    }

    /**
     * A null list removes the key, so reading it back gives null. An empty list stores "", which
     * reads back as an empty list. Names that contain commas come back split.
     */
    public static void storeNutrientsInProperties(List<String> nutrients) {
        if (nutrients == null) {
            setProperty(PropertiesBean.SHOW_NUTRIENTS, (String) null);
            store();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String n : nutrients) {
            sb.append(n).append(",");
        }
        String result = sb.toString();
        // Drops the trailing comma left by the loop: [a, b] builds "a,b," and is stored as "a,b".
        result = result.isEmpty() ? result : result.substring(0, result.length() - 1);
        setProperty(PropertiesBean.SHOW_NUTRIENTS, result);
        store();
    }
}
