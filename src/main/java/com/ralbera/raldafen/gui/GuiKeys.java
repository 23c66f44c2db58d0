/*
 * Defines one flat set of named String constants for the graphical interface and its printed or
 * exported output. Loosely grouped by topic, they cover recipe fields, commands and menus,
 * confirmation and status messages, nutrient names, measuring units, nutrition-label captions,
 * band names, file-chooser captions and tooltips. The values are short tokens joined by
 * underscores, not finished sentences, and their spelling and case must match exactly wherever
 * they are compared. There are no methods, no mutable state and no call order to respect.
 */
package com.ralbera.raldafen.gui;

/**
 * Holds only public static final String fields initialised with literals, so each is a
 * compile-time constant that the compiler copies into every class reading it. If a value changes,
 * any class compiled against the old one keeps the old text until it is recompiled too. Equal
 * literals are interned, so two constants with the same value refer to the same String object. No
 * constructor is declared, so the default public one exists, but an instance carries no state of
 * its own.
 */
public class GuiKeys {
    /**
     * The recipe field keys from here through RECIPE_NUMBER each hold "Recipe_" plus one word.
     * RECIPE_SELECTED breaks the pattern with a capital letter ("Recipe_Selected"). String
     * comparison is case-sensitive, so the text "Recipe_selected" would not equal this constant.
     */
    public final static String RECIPE_ID = "Recipe_id";
    public final static String RECIPE_ICON = "Recipe_icon";
    public final static String RECIPE_NAME = "Recipe_name";
    public final static String RECIPE_TYPE = "Recipe_type";
    public final static String RECIPE_COOKTIME = "Recipe_cooktime";
    public final static String RECIPE_MILK = "Recipe_milk";
    public final static String RECIPE_INGREDIENTS = "Recipe_ingredients";
    public final static String RECIPE_RATING = "Recipe_rating";
    public final static String RECIPE_DESCRIPTION = "Recipe_description";
    public final static String RECIPE_SELECTED = "Recipe_Selected";
    public final static String RECIPE_NUMBER = "Recipe_number";
    /**
     * These two values do not echo their constant names: ASSIGN_TEXT holds "Replace_recipe" and
     * REMOVE_TEXT holds "Remove_recipe". When tracing where a piece of text is used, search for
     * the value as well as the name.
     */
    public final static String ASSIGN_TEXT = "Replace_recipe";
    public final static String REMOVE_TEXT = "Remove_recipe";
    /**
     * The value shares only the suffix "_application" with the name, so a text search for
     * "Cookbook" will not find this key.
     */
    public final static String COOKBOOK_APPLICATION = "RaldaFen_application";
    public final static String SEARCH_IMAGE = "Search_image";
    public final static String BACK_HOME = "Back_Home";
    /**
     * These navigation, account and title keys hold values that equal the constant name written in
     * mixed case. For example, SIGN_IN holds "Sign_in" and SIGN_OUT holds "Sign_out". The two
     * differ in their last word only, but they are separate keys.
     */
    public final static String PREVIOUS = "Previous";
    public final static String NEXT = "Next";
    public final static String COOKBOOK = "Cookbook";
    public final static String COOKBOOK_FULL = "Cookbook_full";
    public final static String NEW = "New";
    public final static String SIGN_IN = "Sign_in";
    public final static String SIGN_OUT = "Sign_out";
    public final static String REGISTRATION = "Registration";
    public final static String EMAIL = "Email";
    /**
     * REGISTRATION_TITLE and SIGN_IN_TITLE are separate strings from REGISTRATION and SIGN_IN. A
     * "_title" value never equals its base value, so each of the four keys must be handled on its
     * own.
     */
    public final static String REGISTRATION_TITLE = "Registration_title";
    public final static String FULL_NAME = "Full_name";
    public final static String PASSWORD = "Password";
    public final static String REPEAT_PASSWORD = "Repeat_password";
    public final static String FORGOT_PASSWORD = "Forgot_password";
    public final static String SUBMIT = "Submit";
    public final static String SIGN_IN_TITLE = "Sign_in_title";
    public final static String LOGIN = "Login";
    /**
     * The value "Login_and_activate" differs from LOGIN ("Login") only by its suffix. Because the
     * values differ, the two constants never compare equal.
     */
    public final static String LOGIN_AND_ACTIVATE = "Login_and_activate";
    /**
     * NEW_RECIPE holds "New_Recipe" with a capital R, while CREATE_NEW_RECIPE further down holds
     * "Create_new_recipe" in lower case. Keep the case exactly as written when reusing either
     * token.
     */
    public final static String NEW_RECIPE = "New_Recipe";
    public final static String NEW_COOKBOOK = "New_Cookbook";
    public final static String DEMO_COOKBOOK = "Demo_Cookbook";
    public final static String EDIT_RECIPE = "Edit_Recipe";
    public final static String SHOW_DESC = "Show_Description";
    public final static String FIND_RECIPES = "Find_Recipes";
    public final static String HELP_CONTENTS = "Help_Contents";
    /**
     * The value "Compare_with_full_version" is longer than the constant name. Its text does not
     * contain the word "versions" in the plural.
     */
    public final static String COMPARE_VERSIONS = "Compare_with_full_version";
    /**
     * These are grocery and price keys. UNIT, UNIT_IN_GRAMS and UNIT_IN_OUNCES are three distinct
     * strings, and so are FOR and FOR_AMOUNT. A shared prefix in the value never makes two keys
     * equal.
     */
    public final static String GROCERY_ITEM = "Grocery_Item";
    public final static String LINKED_INGREDIENT = "Linked_ingredient";
    public final static String AMOUNT = "Amount";
    public final static String PRICE = "Price";
    public final static String FOR_AMOUNT = "For_amount";
    public final static String FOR = "For";
    public final static String UNIT = "Unit";
    public final static String UNIT_IN_GRAMS = "Unit_in_grams";
    public final static String UNIT_IN_OUNCES = "Unit_in_ounces";
    public final static String TOTAL_COST = "Total_cost";
    public final static String ONLINE_SUPPORT = "Online_Support";
    public final static String CHECK_FOR_UPDATES = "Check_for_updates";
    public final static String ABOUT = "About";
    public final static String MENU = "Menu";
    public final static String MENU_PROPERTIES = "Menu_Properties";
    public final static String DESCRIPTION = "Description";
    public final static String FILE = "File";
    public final static String OPEN_COOKBOOK = "Open_Cookbook";
    public final static String OPEN_RECIPE = "Open_Recipe";
    /**
     * SYNCH_DATA_TT holds "Synch_data_tooltip", while SYNCH_DATA, declared lower down, holds
     * "Synch_data". The two constants are different strings, even though one value begins with the
     * other.
     */
    public final static String SYNCH_DATA_TT = "Synch_data_tooltip";
    public final static String OPEN_MENU = "Open_Menu";
    public final static String OPEN_RECENT_COOKBOOK = "Open_Recent_Cookbook";
    public final static String OPEN_RECENT = "Open_Recent";
    public final static String OPEN = "Open";
    public final static String SYNCHRONIZE = "Synchronize";
    public final static String SYNCHRONIZE_FULL = "Synchronize_full";
    public final static String OPEN_DEMO_COOKBOOK = "Open_Demo_Cookbook";
    public final static String EXIT = "Exit";
    public final static String SELECTION = "Selection";
    public final static String FIND = "Find";
    public final static String SEARCH = "Search";
    public final static String MARK_ALL = "Mark_All";
    public final static String UNMARK_ALL = "Unmark_All";
    public final static String CLEAR = "Clear";
    public final static String DATABASE = "Database";
    public final static String ADD = "Add";
    public final static String EDIT = "Edit";
    /**
     * EDIT, EDIT_SHORT and EDIT_FULL hold three separate values: "Edit", "Edit_short" and
     * "Edit_full". Choosing one of them gives a different key from choosing another.
     */
    public final static String EDIT_SHORT = "Edit_short";
    public final static String EDIT_FULL = "Edit_full";
    public final static String VIEW = "View";
    public final static String TOOLS = "Tools";
    public final static String OPTIONS = "Options";
    public final static String DELETE = "Delete";
    public final static String REMOVE = "Remove";
    public final static String SPLIT_BY_RECIPES = "Split_By_Recipes";
    public final static String ADD_RECIPE_NAME = "Add_Recipe_Name";
    public final static String LANGUAGE = "Language";
    /**
     * These two keys hold the language names as single capitalised words. LANGUAGE, just above, is
     * a separate key that holds "Language".
     */
    public final static String ENGLISH = "English";
    public final static String RUSSIAN = "Russian";
    public final static String SETTINGS = "Settings";
    public final static String HELP = "Help";
    public final static String SMALL_ICONS = "Small_Icons";
    public final static String FOOD_GROUP = "Food_group";
    public final static String ALL = "All";
    public final static String ONLY_MARKED = "Only_marked";
    public final static String SEARCH_RESULTS = "Search_results";
    public final static String RECENTLY_ADDED = "Recently_Added";
    public final static String ONLY_SELECTED = "Only_selected";
    public final static String ALL_NUTRIENTS = "All_nutrients";
    public final static String SELECTED_NUTRIENTS = "Selected_nutrients";
    /**
     * Each confirmation family has a base value plus variants ending in "_One" and "_More". For
     * example, "Delete_Confirmation_Text", "Delete_Confirmation_Text_One" and
     * "Delete_Confirmation_Text_More" are three distinct strings, and the update family repeats
     * the same pattern.
     */
    public final static String DELETE_CONFIRMATION_TEXT = "Delete_Confirmation_Text";
    public final static String DELETE_CONFIRMATION_TEXT_ONE = "Delete_Confirmation_Text_One";
    public final static String DELETE_CONFIRMATION_TEXT_MORE = "Delete_Confirmation_Text_More";
    public final static String UPDATE_CONFIRMATION_TEXT = "Update_Confirmation_Text";
    public final static String UPDATE_CONFIRMATION_TEXT_ONE = "Update_Confirmation_Text_One";
    public final static String UPDATE_CONFIRMATION_TEXT_MORE = "Update_Confirmation_Text_More";
    public final static String UPDATE_RECIPES = "Update_Recipes";
    public final static String UPDATE_ALL = "Update_All";
    /**
     * The value writes "Ingredients" in full, where the constant name shortens it to ING. A search
     * for the value therefore needs the long word.
     */
    public final static String DELETE_ING_CONFIRMATION_TEXT = "Delete_Ingredients_Confirmation_Text";
    public final static String CLEAN_EXISTING_INGREDIENTS_CONFIRMATION_TEXT = "Clean_Existing_Ingredients_Confirmation_Text";
    public final static String UPDATE_CHANGED_CONFIRMATION_TEXT = "Update_Changed_Confirmation_Text";
    public final static String SAVE_DATABASE_AS_TEXT = "Save_Database_As_Text";
    /**
     * These two values contain parentheses: "Delete_recipe(s)" and "Delete_ingredient(s)". Most
     * other keys use only letters, digits and underscores, so any code that splits or validates
     * keys on those characters must allow "(" and ")" here.
     */
    public final static String DELETE_RECIPES = "Delete_recipe(s)";
    public final static String DELETE_INGREDIENTS = "Delete_ingredient(s)";
    public final static String CLEAN_EXISTING_INGREDIENTS = "Clean_Existing_Ingredients";
    /**
     * KEEP_EXISTING, CLEAN_EXISTING and CLEAN_EXISTING_INGREDIENTS are three separate keys. The
     * last holds "Clean_Existing_Ingredients" with capitals, while the first two use lower case
     * after the first word.
     */
    public final static String KEEP_EXISTING = "Keep_existing";
    public final static String CLEAN_EXISTING = "Clean_existing";
    public final static String EXCLUDED_RECIPES = "Excluded_recipes";
    public final static String NUMBER_OF_EXCLUDED_RECIPES = "Number_of_excluded_recipes";
    public final static String SELECT = "Select";
    public final static String OK = "Ok";
    public final static String CANCEL = "Cancel";
    public final static String YES = "Yes";
    public final static String NO = "No";
    public final static String REPLACE = "Replace";
    public final static String KEEP_BOTH = "Keep_both";
    public final static String SKIP = "Skip";
    /**
     * The two values end in "_1" and "_2": "Recipe_with_a_name_1" and "Recipe_with_a_name_2". They
     * are separate keys that share a prefix. RECIPE_ALREADY_EXISTS is a third, independent key.
     */
    public final static String RECIPE_WITH_A_NAME_1 = "Recipe_with_a_name_1";
    public final static String RECIPE_WITH_A_NAME_2 = "Recipe_with_a_name_2";
    public final static String RECIPE_ALREADY_EXISTS = "Recipe_already_exists";
    public final static String APPLY_TO_ALL = "Apply_to_all";
    /**
     * VERSION holds "version_" and BUILD holds "_build_", so their underscores sit at the ends
     * rather than between words. Those characters are part of each value, and trimming them
     * produces a different string.
     */
    public final static String VERSION = "version_";
    public static final String VERSION_SHORT = "version_short";
    public static final String BUILD = "_build_";
    /**
     * From this line on, the modifiers read "static final" instead of "final static". Java treats
     * both orders the same, so every field in the class is equally a constant.
     */
    public static final String SAVE = "Save";
    public static final String SAVE_AND_CLOSE = "Save_and_close";
    public static final String DONT_SAVE = "Dont_Save";
    public static final String SAVE_AS = "Save_As";
    public static final String SAVE_RECIPE_AS = "Save_Recipe_As";
    public static final String SAVE_MENU_AS = "Save_Menu_As";
    public static final String SAVE_DESC_AS = "Save_Desc_As";
    public static final String IMPORT = "Import";
    public static final String EXPORT = "Export";
    /**
     * The export keys from here to EXPORT_MENU_RECIPES all start with "Export_".
     * EXPORT_FULL_REPORT, EXPORT_FULL_REPORT_PRICE and EXPORT_FULL_REPORT_JSON differ only by
     * their suffixes, and each one is a separate string.
     */
    public static final String EXPORT_RECIPE = "Export_Recipe";
    public static final String EXPORT_FULL_REPORT = "Export_Full_Report";
    public static final String EXPORT_FULL_REPORT_PRICE = "Export_Full_Report_Price";
    public static final String EXPORT_FULL_REPORT_JSON = "Export_Full_Report_JSON";
    public static final String EXPORT_MENU = "Export_Menu";
    public static final String EXPORT_SHOPPING_LIST = "Export_Shopping_List";
    public static final String EXPORT_MENU_RECIPES = "Export_Menu_Recipes";
    public static final String PAGE_SETUP = "Page_Setup";
    public static final String PRINT_DESC = "Print_Desc";
    public static final String SAVE_COOKBOOK = "Save_Cookbook";
    public static final String SAVE_COOKBOOK_AS = "Save_Cookbook_As";
    public static final String UPDATE = "Update";
    public static final String SAVE_AS_COPY = "Save_as_copy";
    public static final String PREVIEW = "Preview";
    public static final String RESET = "Reset";
    public static final String PARAMETERS = "Parameters";
    public static final String BROWSE = "Browse";
    /**
     * RENEW holds "Re-generate", with a hyphen, and its text does not contain the word in the
     * constant name. It is one of the few values that contains a character other than a letter,
     * digit, underscore or parenthesis.
     */
    public static final String RENEW = "Re-generate";
    public static final String REFRESH = "Refresh";
    public static final String OPEN_MENU_BUTTON = "Open_Menu_Button";
    public static final String SAVE_MENU_BUTTON = "Save_Menu_Button";
    /**
     * These six meal keys hold capitalised words. SECOND_BREAKFAST holds "Second_breakfast" and
     * does not equal BREAKFAST's value, even though it ends with the same word.
     */
    public static final String BREAKFAST = "Breakfast";
    public static final String SECOND_BREAKFAST = "Second_breakfast";
    public static final String LUNCH = "Lunch";
    public static final String TEA = "Tea";
    public static final String DINNER = "Dinner";
    public static final String SNACK = "Snack";
    public static final String START_FROM = "Start_from";
    public static final String SHOW_COSTS = "Show_Costs";
    public static final String ADD_REGULAR_PURCHASES = "Add_regular_purchases";
    public static final String SHOW_COSTS_MESSAGE = "Show_Costs_Message";
    public static final String ADD_REGULAR_PURCHASES_MESSAGE = "Add_regular_purchases_Message";
    public static final String CREATE = "Create";
    /**
     * INGREDIENTS through SUMMARY start in lower case, unlike most neighbouring keys. INGREDIENTS
     * ("ingredients") and INGREDIENTS_2 ("ingredients_2"), declared further down, are different
     * strings, and so are SHOPPING_LIST and SHOPPING_LIST_FULL.
     */
    public static final String INGREDIENTS = "ingredients";
    public static final String TAGS = "tags";
    public static final String SHOPPING_LIST = "shopping_list";
    public static final String SHOPPING_LIST_FULL = "shopping_list_full";
    public static final String REGULAR_PURCHASES = "regular_purchases";
    public static final String SUMMARY = "summary";
    public static final String PRINT = "Print";
    public static final String WINDOW = "Window";
    public static final String RESET_WINDOWS = "Reset_windows";
    public static final String RESET_MENU = "Reset_menu";
    public static final String FIND_INGREDIENTS = "Find_ingredients";
    public static final String NAME_CONTAINS = "Name_contains";
    public static final String DESCRIPTION_CONTAINS = "Description_contains";
    public static final String NAME = "Name";
    public static final String NO_DESCRIPTION = "No_description";
    /**
     * The constant name ends in FORM, while its value ends in "from" ("Name_starts_from"). Code
     * must refer to it by the name as declared here.
     */
    public static final String NAME_STARTS_FORM = "Name_starts_from";
    /**
     * PER_SERVING and PER_100_G start in lower case. NUTR_PER_100_G, declared below, holds
     * "Nutritions_per_100g", which is a different key even though it ends with the same characters
     * as "per_100g".
     */
    public static final String PER_SERVING = "per_serving";
    public static final String PER_100_G = "per_100g";
    public static final String SERVES = "Serves";
    public static final String COOKTIME = "Cooktime";
    public static final String INSTRUCTIONS = "Instructions";
    public static final String NUTRITION_INFO = "Nutrition_info";
    public static final String NUTRIENTS = "Nutrients";
    /**
     * CALORIES holds "Calories". CALORIES_NF in the nutrition-facts group holds "Calories_NF", so
     * the two keys never collide.
     */
    public static final String CALORIES = "Calories";
    public static final String CARBOHYDRATES = "Carbohydrates";
    /**
     * The value "Dietary_Fiber" is also the value of DIETARY_FIBER_NF further down. Because equal
     * literals are interned, both constants refer to the same String object.
     */
    public static final String DIETARY_FIBER = "Dietary_Fiber";
    public static final String FAT = "Fat";
    /**
     * PROTEIN holds "Protein", while PROTEIN_1 below holds "protein". The two values differ only
     * by the case of the first letter, so equals() treats them as different keys and
     * equalsIgnoreCase() would treat them as one.
     */
    public static final String PROTEIN = "Protein";
    public static final String SUGARS = "Sugars";
    public static final String PARSE_DESCRIPTION = "Parse_from_description";
    public static final String ICON_AND_PARAMETERS = "Icon_and_Parameters";
    /**
     * MARK_SELECTION holds "Include_selection" and UNMARK_SELECTION holds "Exclude_selection". The
     * names and values use different verbs, so search by value when tracing their use.
     */
    public static final String MARK_SELECTION = "Include_selection";
    public static final String UNMARK_SELECTION = "Exclude_selection";
    public static final String NUTR_PER_100_G = "Nutritions_per_100g";
    /**
     * These category keys are all lower case with underscores between words. OTHER holds "other"
     * and is a separate string from OTHERS ("others"), declared further down.
     */
    public static final String PROXIMATES = "proximates";
    public static final String MINERALS = "minerals";
    public static final String LIPIDS = "lipids";
    public static final String VITAMINS = "vitamins";
    public static final String AMINO_ACIDS = "amino_acids";
    public static final String CARBOHYDRATES_TYPE = "carbohydrates_type";
    public static final String SATURATED_FAT_TYPE = "saturated_fat_type";
    public static final String MONOUNSATURATED_FAT = "monounsaturated_fat";
    public static final String POLYUNSATURATED_FAT = "polyunsaturated_fat";
    public static final String OTHER = "other";
    /**
     * From here through the fatty-acid group, most values are the constant name in lower case, for
     * example PROTEIN_1 holds "protein" and FAT_TOTAL holds "fat_total". SUGARS_1 below follows
     * the same pattern, and the numeric suffix on both names does not appear in their values.
     */
    public static final String PROTEIN_1 = "protein";
    public static final String FAT_TOTAL = "fat_total";
    public static final String CARBOHYDRATE = "carbohydrate";
    public static final String ASH = "ash";
    public static final String ENERGY = "energy";
    public static final String STARCH = "starch";
    public static final String SUCROSE = "sucrose";
    public static final String GLUCOSE_DEXTROSE = "glucose_dextrose";
    public static final String FRUCTOSE = "fructose";
    public static final String LACTOSE = "lactose";
    public static final String MALTOSE = "maltose";
    public static final String ALCOHOL_ETHYL = "alcohol_ethyl";
    public static final String WATER = "water";
    /**
     * ADJUSTED_PROTEIN holds "adjusted_Protein", with a capital P in the middle. It is one of
     * several nutrient values that are not simply the lower-case name, so deriving a value by
     * lower-casing the name would give the wrong string.
     */
    public static final String ADJUSTED_PROTEIN = "adjusted_Protein";
    public static final String CAFFEINE = "caffeine";
    public static final String THEOBROMINE = "theobromine";
    public static final String ENERGY_KJ = "energy_kj";
    /**
     * SUGARS_1 holds "sugars". SUGARS holds "Sugars" and SUGARS_NF holds "Sugars_NF", so these
     * three constants are three distinct strings.
     */
    public static final String SUGARS_1 = "sugars";
    public static final String GALACTOSE = "galactose";
    public static final String FIBER_TOTAL_DIETARY = "fiber_total_dietary";
    public static final String CALCIUM = "calcium";
    public static final String IRON = "iron";
    public static final String MAGNESIUM = "magnesium";
    public static final String PHOSPHORUS = "phosphorus";
    public static final String POTASSIUM = "potassium";
    public static final String SODIUM = "sodium";
    public static final String ZINC = "zinc";
    public static final String COPPER = "copper";
    public static final String FLUORIDE = "fluoride";
    public static final String MANGANESE = "manganese";
    public static final String SELENIUM = "selenium";
    /**
     * The vitamin values keep the vitamin letter in upper case, for example "vitaminA",
     * "vitaminD2_ergocalciferol" and "vitaminB12". VITAMINA_RAE holds "vitaminA_RAE" and
     * FOLATE_DFE holds "folate_DFE", with upper-case suffixes, so lower-casing the name would not
     * give any of these values.
     */
    public static final String VITAMINA = "vitaminA";
    public static final String RETINOL = "retinol";
    public static final String VITAMINA_RAE = "vitaminA_RAE";
    public static final String CAROTENE_BETA = "carotene_beta";
    public static final String CAROTENE_ALPHA = "carotene_alpha";
    public static final String VITAMINE = "vitaminE";
    public static final String VITAMIND = "vitaminD";
    public static final String VITAMIND2_ERGOCALCIFEROL = "vitaminD2_ergocalciferol";
    public static final String VITAMIND3_CHOLECALCIFEROL = "vitaminD3_cholecalciferol";
    public static final String VITAMIND_D2_D3 = "vitaminD_D2_D3";
    public static final String CRYPTOXANTHIN_BETA = "cryptoxanthin_beta";
    public static final String LYCOPENE = "lycopene";
    public static final String LUTEIN_ZEAXANTHIN = "lutein_zeaxanthin";
    public static final String TOCOPHEROL_BETA = "tocopherol_beta";
    public static final String TOCOPHEROL_GAMMA = "tocopherol_gamma";
    public static final String TOCOPHEROL_DELTA = "tocopherol_delta";
    public static final String VITAMINC_TOTAL_ASCORBIC_ACID = "vitaminC_total_ascorbic_acid";
    public static final String THIAMIN = "thiamin";
    public static final String RIBOFLAVIN = "riboflavin";
    public static final String NIACIN = "niacin";
    public static final String PANTOTHENIC_ACID = "pantothenic_acid";
    public static final String VITAMINB6 = "vitaminB6";
    public static final String FOLATE_TOTAL = "folate_total";
    public static final String VITAMINB12 = "vitaminB12";
    public static final String CHOLINE_TOTAL = "choline_total";
    public static final String MENAQUINONE4 = "menaquinone4";
    public static final String DIHYDROPHYLLOQUINONE = "dihydrophylloquinone";
    public static final String VITAMINK_PHYLLOQUINONE = "vitaminK_phylloquinone";
    public static final String FOLIC_ACID = "folic_acid";
    public static final String FOLATE_FOOD = "folate_food";
    public static final String FOLATE_DFE = "folate_DFE";
    public static final String BETAINE = "betaine";
    public static final String TRYPTOPHAN = "tryptophan";
    public static final String THREONINE = "threonine";
    public static final String ISOLEUCINE = "isoleucine";
    public static final String LEUCINE = "leucine";
    public static final String LYSINE = "lysine";
    public static final String METHIONINE = "methionine";
    public static final String CYSTINE = "cystine";
    public static final String PHENYLALANINE = "phenylalanine";
    public static final String TYROSINE = "tyrosine";
    public static final String VALINE = "valine";
    public static final String ARGININE = "arginine";
    public static final String HISTIDINE = "histidine";
    public static final String ALANINE = "alanine";
    public static final String ASPARTIC_ACID = "aspartic_acid";
    public static final String GLUTAMIC_ACID = "glutamic_acid";
    public static final String GLYCINE = "glycine";
    public static final String PROLINE = "proline";
    public static final String SERINE = "serine";
    public static final String HYDROXYPROLINE = "hydroxyproline";
    public static final String VITAMINE_ADDED = "vitaminE_added";
    public static final String VITAMINB12_ADDED = "vitaminB12_added";
    /**
     * CHOLESTEROL holds "cholesterol", while CHOLESTEROL_NF in the nutrition-facts group holds
     * "Cholesterol_NF". They are separate keys.
     */
    public static final String CHOLESTEROL = "cholesterol";
    public static final String FATTY_ACIDS_TOTAL_TRANS = "fatty_acids_total_trans";
    public static final String FATTY_ACIDS_TOTAL_SATURATED = "fatty_acids_total_saturated";
    /**
     * Each value in this run is the constant name in lower case, for example F4D0 holds "f4d0" and
     * F18D2CLA holds "f18d2cla". Nothing in this class gives these tokens any further meaning.
     */
    public static final String F4D0 = "f4d0";
    public static final String F6D0 = "f6d0";
    public static final String F8D0 = "f8d0";
    public static final String F10D0 = "f10d0";
    public static final String F12D0 = "f12d0";
    public static final String F14D0 = "f14d0";
    public static final String F16D0 = "f16d0";
    public static final String F18D0 = "f18d0";
    public static final String F20D0 = "f20d0";
    public static final String F18D1 = "f18d1";
    public static final String F18D2 = "f18d2";
    public static final String F18D3 = "f18d3";
    public static final String F20D4 = "f20d4";
    public static final String F22D6 = "f22d6";
    public static final String F22D0 = "f22d0";
    public static final String F14D1 = "f14d1";
    public static final String F16D1 = "f16d1";
    public static final String F18D4 = "f18d4";
    public static final String F20D1 = "f20d1";
    public static final String F20D5 = "f20d5";
    public static final String F22D1 = "f22d1";
    public static final String F22D5 = "f22d5";
    public static final String PHYTOSTEROLS = "phytosterols";
    public static final String STIGMASTEROL = "stigmasterol";
    public static final String CAMPESTEROL = "campesterol";
    public static final String BETA_SITOSTEROL = "beta_sitosterol";
    public static final String FATTY_ACIDS_TOTAL_MONOUNSATURATED = "fatty_acids_total_monounsaturated";
    public static final String FATTY_ACIDS_TOTAL_POLYUNSATURATED = "fatty_acids_total_polyunsaturated";
    public static final String F15D0 = "f15d0";
    public static final String F17D0 = "f17d0";
    public static final String F24D0 = "f24d0";
    public static final String F16D1T = "f16d1t";
    public static final String F18D1T = "f18d1t";
    /**
     * These three names start with an underscore instead of F, and their values keep it: "_22d1t",
     * "_18d2t" and "_18d2i". A Java identifier cannot begin with a digit. Lower-casing the name
     * gives the value exactly, but the value does not start with "f" like its neighbours.
     */
    public static final String _22D1T = "_22d1t";
    public static final String _18D2T = "_18d2t";
    public static final String _18D2I = "_18d2i";
    public static final String F18D2TT = "f18d2tt";
    public static final String F18D2CLA = "f18d2cla";
    public static final String F24D1C = "f24d1c";
    public static final String F20D2CN6 = "f20d2cn6";
    public static final String F16D1C = "f16d1c";
    public static final String F18D1C = "f18d1c";
    public static final String F18D2CN6 = "f18d2cn6";
    public static final String _22D1C = "_22d1c";
    public static final String F18D3CN6 = "f18d3cn6";
    public static final String F17D1 = "f17d1";
    public static final String F20D3 = "f20d3";
    public static final String FATTY_ACIDS_TOTAL_TRANS_MONOENOIC = "fatty_acids_total_trans_monoenoic";
    public static final String FATTY_ACIDS_TOTAL_TRANS_POLYENOIC = "fatty_acids_total_trans_polyenoic";
    public static final String F13D0 = "f13d0";
    public static final String F15D1 = "f15d1";
    public static final String F18D3CN3 = "f18d3cn3";
    public static final String F20D3N3 = "f20d3n3";
    public static final String F20D3N6 = "f20d3n6";
    public static final String F20D4N6 = "f20d4n6";
    /**
     * _18D3I follows the same leading-underscore pattern, and its value is "_18d3i".
     */
    public static final String _18D3I = "_18d3i";
    public static final String F21D5 = "f21d5";
    public static final String F22D4 = "f22d4";
    public static final String F18D1TN7 = "f18d1tn7";
    /**
     * COLOR_SCHEME holds "Color_scheme", and the three scheme names below it hold single
     * capitalised words.
     */
    public static final String COLOR_SCHEME = "Color_scheme";
    public static final String SILVER = "Silver";
    public static final String GOLD = "Gold";
    public static final String DARK = "Dark";
    /**
     * These view and toolbar keys hold mixed-case values, such as "Compact_view". COMPACT_VIEW_TT,
     * declared further down, holds "Compact_view_tt", which is a separate key.
     */
    public static final String COMPACT_VIEW = "Compact_view";
    public static final String SHOW_COLUMNS = "Show_columns";
    public static final String TOOLBAR = "Toolbar";
    public static final String SHOW_CATEGORIES = "Show_Categories";
    public static final String SHOW_INGREDIENTS = "Show_Ingredients";
    public static final String SHOW_DESCRIPTION_PREVIEW = "Show_Description_Preview";
    public static final String SHOW_STATUS_BAR = "Show_Status_Bar";
    // Units
    public static final String KG = "kg";
    /**
     * These unit keys are short lower-case tokens, except IU, which holds "IU" in upper case. GR
     * ("gr") and G ("g") are two different strings. MUG, MUG_RAE and MUG_DFE share the prefix
     * "mug" but are three keys.
     */
    public static final String GR = "gr";
    public static final String MG = "mg";
    public static final String MUG = "mug";
    public static final String MUG_RAE = "mug_RAE";
    public static final String MUG_DFE = "mug_DFE";
    public static final String IU = "IU";
    public static final String KJ = "kj";
    public static final String G = "g";
    // Units
    public static final String ML = "ml";
    public static final String LITER = "liter";
    public static final String KPL = "kpl";
    public static final String PCS = "pcs";
    public static final String OZ = "oz";
    public static final String FL_OZ = "fl_oz";
    public static final String GRAM_ML = "gram_ml";
    public static final String OZ_FL_OZ = "oz_fl_oz";
    /**
     * KCAL holds "kcal", and the three keys above it hold capitalised words. SHOW_IN and COOK_ON
     * do not share a value with COOK_ON's band key, COOKON_BAND, which holds "Cookon_Band".
     */
    public static final String SHOW_IN = "Show_in";
    public static final String UPLOADING = "Uploading";
    public static final String COOK_ON = "Cook_on";
    public static final String KCAL = "kcal";
    public static final String ALREADY_USED = "Already_used";
    /**
     * Each column key ends in "_column". IN_MEAL_COLUMN holds "InMeal_column", where the two words
     * are joined without an underscore, so it does not follow the word-underscore pattern of the
     * others.
     */
    public static final String NUMBER_COLUMN = "Number_column";
    public static final String LINKED_BEFORE_COLUMN = "Linked_before_column";
    public static final String DESCRIPTION_COLUMN = "Description_column";
    public static final String INGREDIENT_COLUMN = "Ingredient_column";
    public static final String KEYWORDS_COLUMN = "Keywords_column";
    public static final String AMOUNT_COLUMN = "Amount_column";
    public static final String PURCHASE_COLUMN = "Purchase_column";
    public static final String IN_MEAL_COLUMN = "InMeal_column";
    public static final String PROCESSING_COLUMN = "Processing_column";
    public static final String LINKED_COLUMN = "Linked_column";
    /**
     * These message fragments start in lower case. NOT_LINKED holds "link_first", whose text does
     * not contain the words of its name.
     */
    public static final String NO_MATCH = "no_match";
    public static final String ITEMS = "items";
    public static final String TOO_MANY = "too_many";
    public static final String NOT_LINKED = "link_first";
    public static final String NEW_TEXT = "new_text";
    /**
     * These menu-slot options hold capitalised words, for example EAT_OUT holds "Eat_out" and
     * LEFT_OVER holds "Left_over".
     */
    public static final String RANDOM = "Random";
    public static final String SPECIAL_SYMBOLS = "Special_symbols";
    public static final String EAT_OUT = "Eat_out";
    public static final String LEFT_OVER = "Left_over";
    public static final String REPEAT = "Repeat";
    public static final String IMAGE_NOT_AVAILABLE = "image_not_available";
    /**
     * These daily-value keys are lower case with underscores. CARBOHYDRATE_SHORT
     * ("carbohydrate_short") is separate from CARBOHYDRATE ("carbohydrate") in the nutrient group.
     */
    public static final String AVERAGE_DAILY_NUTRITIONS = "average_daily_nutritions";
    public static final String AVERAGE_DAILY_FAT_INTAKE = "average_daily_fat_intake";
    public static final String AVERAGE_DAILY_CALORIES = "average_daily_calories";
    public static final String DAILY_CALORIES = "daily_calories";
    public static final String CARBOHYDRATE_SHORT = "carbohydrate_short";
    public static final String OTHERS = "others";
    // Some generic levels
    public static final String LOW = "low";
    public static final String MEDIUM = "medium";
    public static final String HIGH = "high";
    /**
     * SHARE, SHARE_MENU and SHARE_RECIPE hold lower-case values. SHARE_RECIPE_IN_INTERNET,
     * declared further down, holds "Share_recipe_in_internet", which is a different key.
     */
    public static final String SHARE = "share";
    public static final String SHARE_MENU = "share_menu";
    public static final String SHARE_RECIPE = "share_recipe";
    public static final String CATEGORIES = "Categories";
    public static final String KEEP_IT = "Keep_It";
    // Nutrition facts
    public static final String NUTRITION_FACTS = "Nutrition_Facts";
    /**
     * The nutrition-facts values mostly end in "_NF". GR_NF holds "Gr_NF" and MG_NF holds "Mg_NF",
     * so they never equal the unit keys GR ("gr") and MG ("mg").
     */
    public static final String GR_NF = "Gr_NF";
    public static final String G_NF = "G_NF";
    public static final String MG_NF = "Mg_NF";
    /**
     * SERVING_SIZE holds "Serving_Size_Short", and SERVINGS_PER_CONT holds
     * "Servings_Per_Container". Both values are longer than the constant names suggest.
     */
    public static final String SERVING_SIZE = "Serving_Size_Short";
    public static final String TOTAL = "Total";
    public static final String TOTAL_COLUMN = "Total_column";
    public static final String SERVINGS_PER_CONT = "Servings_Per_Container";
    public static final String AMOUNT_PER_100G = "Amount_Per_100g";
    public static final String AMOUNT_PER_SERVING = "Amount_Per_Serving";
    public static final String CALORIES_NF = "Calories_NF";
    public static final String CALORIES_FROM_FAT = "Calories_from_fat";
    public static final String DAILY_VALUE = "Daily_Value";
    public static final String TOTAL_FAT = "Total_Fat";
    public static final String SATURATED_FAT = "Saturated_Fat";
    /**
     * TRANS_FAT_1 and TRANS_FAT_2 hold "Trans_Fat_1" and "Trans_Fat_2", two separate keys.
     * FOOT_NOTE_1 through FOOT_NOTE_4 further down follow the same numbered pattern.
     */
    public static final String TRANS_FAT_1 = "Trans_Fat_1";
    public static final String TRANS_FAT_2 = "Trans_Fat_2";
    public static final String CHOLESTEROL_NF = "Cholesterol_NF";
    public static final String SODIUM_NF = "Sodium_NF";
    public static final String TOTAL_CARBOHYDRATE = "Total_Carbohydrate";
    /**
     * This value has no "_NF" suffix, unlike its neighbours, and it is the same string as
     * DIETARY_FIBER's value. Since both are interned literals, DIETARY_FIBER == DIETARY_FIBER_NF
     * is true.
     */
    public static final String DIETARY_FIBER_NF = "Dietary_Fiber";
    public static final String SUGARS_NF = "Sugars_NF";
    public static final String PROTEIN_NF = "Protein_NF";
    public static final String VITAMIN_A_NF = "Vitamin_A_NF";
    public static final String VITAMIN_C_NF = "Vitamin_C_NF";
    public static final String CALCIUM_NF = "Calcium_NF";
    public static final String IRON_NF = "Iron_NF";
    public static final String FOOT_NOTE_1 = "Foot_Note_1";
    public static final String FOOT_NOTE_2 = "Foot_Note_2";
    public static final String FOOT_NOTE_3 = "Foot_Note_3";
    public static final String FOOT_NOTE_4 = "Foot_Note_4";
    /**
     * SAT_FAT_NF, SAT_FAT_CHART and OTHER_FATS are three distinct keys. SATURATED_FAT, above,
     * holds "Saturated_Fat", which differs from "Sat_Fat_NF".
     */
    public static final String SAT_FAT_NF = "Sat_Fat_NF";
    public static final String SAT_FAT_CHART = "Sat_Fat_Chart";
    public static final String OTHER_FATS = "Other_Fats";
    public static final String LESS_THAN = "Less_than";
    public static final String EDIT_MENU = "Edit_menu";
    public static final String MENU_PARAMETERS = "Menu_parameters";
    public static final String MORE_RESULTS = "More_results";
    /**
     * The value starts with "Downloading", while the constant name starts with DOWNLOAD. Search by
     * value when tracing this text.
     */
    public static final String DOWNLOAD_DEMO_COOKBOOK = "Downloading_demo_cookbook";
    public static final String DO_NOT_ADD_INGREDIENTS = "Do_not_add_ingredients";
    public static final String ADD_INGREDIENTS = "Add_ingredients";
    /**
     * INGREDIENTS_MISSING and INGREDIENTS_MISSING_MSG are a pair of separate keys, the second
     * adding "_msg". The same pairing appears later for NOT_ENOUGH_RECIPES, SEND_ERROR_REPORT and
     * SHOPPING_LIST_MODIFIED.
     */
    public static final String INGREDIENTS_MISSING = "Ingredients_missing";
    public static final String INGREDIENTS_MISSING_MSG = "Ingredients_missing_msg";
    public static final String INSERT_IMAGE = "Insert_image";
    public static final String INSERT_LINK = "Insert_link";
    public static final String IMAGE = "Image";
    public static final String LINK = "Link";
    public static final String TEXT = "Text";
    public static final String URL = "Url";
    public static final String INSERT_IMAGE_URL = "Insert_image_url";
    public static final String INSERT_LINK_TEXT_AND_URL = "Insert_link_text_and_url";
    public static final String IN = "In";
    /**
     * INGREDIENTS_2 and NAME_2 hold lower-case values ending in "_2". NAME ("Name") and
     * INGREDIENTS ("ingredients") are different strings from these.
     */
    public static final String INGREDIENTS_2 = "ingredients_2";
    public static final String NAME_2 = "name_2";
    public static final String APPLICATION_ACTIVATED = "Application_activated";
    /**
     * These values are "Application_not_activated1" and "Application_not_activated2", with no
     * underscore before the digit, while the constant names have one. Building one of these keys
     * by joining the name parts with underscores would not match.
     */
    public static final String APPLICATION_NOT_ACTIVATED_1 = "Application_not_activated1";
    public static final String APPLICATION_NOT_ACTIVATED_2 = "Application_not_activated2";
    public static final String APPLICATION_NOT_VERIFIED = "Application_not_verified";
    public static final String WEEKLY_MENU = "Weekly_menu";
    public static final String CURRENCY = "Currency";
    public static final String SELECT_ALL = "Select_All";
    public static final String DESELECT_ALL = "Deselect_All";
    /**
     * This key holds a whole question as underscore-joined words, much longer than the constant
     * name. EXISTING_FILE, next, is a separate key.
     */
    public static final String DO_YOU_WANT_TO_REPLACE_FILE = "Do_you_want_to_replace_the_existing_file";
    public static final String EXISTING_FILE = "Existing_file";
    public static final String HOME = "Home";
    /**
     * Each band key holds a capitalised word followed by "_Band". COOKON_BAND holds "Cookon_Band",
     * where the two words are run together.
     */
    public static final String STEPS_BAND = "Steps_Band";
    public static final String MENU_BAND = "Menu_Band";
    public static final String COOKBOOK_BAND = "Cookbook_Band";
    public static final String FILE_BAND = "File_Band";
    public static final String MARK_BAND = "Mark_Band";
    public static final String SHOW_BAND = "Show_Band";
    public static final String COOKON_BAND = "Cookon_Band";
    public static final String START_FROM_BAND = "Start_From_Band";
    public static final String CUT = "Cut";
    public static final String COPY = "Copy";
    public static final String PASTE = "Paste";
    public static final String UNDO = "Undo";
    public static final String REDO = "Redo";
    /**
     * These file-chooser captions use camelCase values, for example "lookIn", "fileNameLabelText"
     * and "newFolderToolTipText". Several values are longer than their names; FILE_NAME, for
     * instance, holds "fileNameLabelText".
     */
    public static final String LOOK_IN = "lookIn";
    public static final String FILES_OF_TYPE = "filesOfType";
    public static final String UP_FOLDER_TOOL_TIP = "upFolderToolTip";
    public static final String FILE_NAME = "fileNameLabelText";
    public static final String HOME_FOLDER_TOOL_TIP = "homeFolderToolTipText";
    public static final String NEW_FOLDER = "newFolderToolTipText";
    public static final String LIST_VIEW_TOOL_TIP = "listViewButtonToolTipText";
    public static final String DETAILS_VIEW_TOOL_TIP = "detailsViewButtonToolTipText";
    public static final String ACCEPT_ALL_FILES = "acceptAllFileFilterText";
    public static final String FILE_NAME_HEADER = "fileNameHeaderText";
    public static final String FILE_SIZE = "fileSizeHeaderText";
    public static final String FILE_TYPE = "fileTypeHeaderText";
    public static final String FILE_DATE = "fileDateHeaderText";
    /**
     * These messages concern menu generation limits. MINIMUM and MAXIMUM hold single capitalised
     * words and are separate from the longer "Reduce_min_value_in_red" and
     * "Increase_max_value_in_red".
     */
    public static final String CANNOT_GENERATE_MENU = "Cannot_generate_menu";
    public static final String REDUCE_MIN_VALUE_IN_RED = "Reduce_min_value_in_red";
    public static final String INCREASE_MAX_VALUE_IN_RED = "Increase_max_value_in_red";
    public static final String MINIMUM = "Minimum";
    public static final String MAXIMUM = "Maximum";
    public static final String COST = "Cost";
    /**
     * These validation messages hold mixed-case values. ERROR holds "error", all in lower case,
     * unlike RALDAFEN_ERROR below.
     */
    public static final String PERMISSION_DENIED_MSG = "Permission_denied_msg";
    public static final String CORRECT_ERRORS_MSG = "Correct_errors_msg";
    public static final String ERROR = "error";
    public static final String WRONG_EMAIL_FORMAT = "Wrong_email_format";
    public static final String PASSWORD_MUST_BE = "Password_must_be";
    public static final String MANDATORY_FIELDS = "Mandatory_fields";
    public static final String PASSWORDS_DO_NOT_MATCH = "Passwords_do_not_match";
    /**
     * The value "Unknown_user_or_wrong_password" contains the word "wrong", which the constant
     * name does not.
     */
    public static final String UNKNOWN_USER_OR_PASSWORD = "Unknown_user_or_wrong_password";
    public static final String SYNCH_DATA = "Synch_data";
    public static final String DATA_SYNCHRONIZED = "Data_synchronized";
    public static final String DATA_NOT_SYNCHRONIZED = "Data_not_synchronized";
    public static final String UPDATING = "Updating";
    /**
     * These keys cover the about and close texts. HOME_PAGE holds "Homepage", written as one word,
     * so it does not equal HOME ("Home") with a suffix added.
     */
    public static final String COPYRIGHT = "Copyright";
    public static final String HOME_PAGE = "Homepage";
    public static final String ICONS_PAGE = "Icons_page";
    public static final String CLOSE = "Close";
    public static final String CLOSE_WINDOW = "Close_window";
    /**
     * The value "Object_display_is_null" contains "is", which the constant name leaves out.
     */
    public static final String OBJECT_DISPLAY_NULL = "Object_display_is_null";
    public static final String SHOW = "Show";
    public static final String MORE = "More";
    /**
     * RECIPES holds "recipes" in lower case and RECIPE holds "Recipe" capitalised, so the two
     * differ in case as well as in the final "s".
     */
    public static final String RECIPES = "recipes";
    public static final String RECIPE = "Recipe";
    public static final String RALDAFEN_ERROR = "RaldaFen_Error";
    public static final String WRONG_DATA_FORMAT = "Wrong_data_format";
    /**
     * These status messages hold mixed-case values. CANNOT_DISP_MENU ("cannot_display_menu") and
     * OLD_PROPERTIES_USED ("old_properties_used") start in lower case, unlike their neighbours.
     */
    public static final String CREATE_NEW_RECIPE = "Create_new_recipe";
    public static final String EDIT_RECIPE_MSG = "Edit_recipe_msg";
    public static final String SEARCH_RECIPES = "Search_recipes";
    public static final String FOUND = "Found";
    public static final String CANNOT_DISP_DESC = "Cannot_disp_desc";
    public static final String EDIT_CANCELED = "Edit_canceled";
    public static final String APPLICATION_STARTED = "Application_started";
    public static final String SEARCH_MODE = "Search_mode";
    public static final String SHOW_DESC_OF = "Show_desc_of";
    public static final String GEN_MENU_FROM = "Generate_menu_from";
    public static final String CANNOT_DISP_MENU = "cannot_display_menu";
    public static final String OLD_PROPERTIES_USED = "old_properties_used";
    public static final String MENU_PROPS_UPDATED = "Menu_properties_updated";
    public static final String MP_UPDATE_CANCELED = "MP_update_canceled";
    public static final String CREATE_NEW_CANCELED = "Create_new_canceled";
    public static final String SEARCH_CANCELED = "Search_canceled";
    public static final String NOT_ENOUGH_RECIPES = "Not_enough_recipes";
    public static final String NOT_ENOUGH_RECIPES_MSG = "Not_enough_recipes_msg";
    public static final String SEARCH_NOT_AVAILABLE = "Search_not_available";
    public static final String FILL_ALL_INGREDIENTS = "Fill_all_ingredients";
    public static final String NOT_COMPLETE_INFORMATION = "Not_complete_information";
    /**
     * The value "Wrong_search_result" is singular, while the constant name ends in RESULTS. Match
     * on the value when searching.
     */
    public static final String WRONG_SEARCH_RESULTS = "Wrong_search_result";
    public static final String CREATED_WITH = "Created_with";
    /**
     * Several message values contain a standalone "x" word, for example "Marked_x_recipes" and
     * "Recipe_set_for_x". This class stores that "x" as ordinary text and does nothing to it.
     * NEEDED_X_MORE_FOR_MENU holds "Need_x_more_for_menu", which starts with a different verb form
     * than its name.
     */
    public static final String MARKED_X_RECIPES = "Marked_x_recipes";
    public static final String NEEDED_X_MORE_FOR_MENU = "Need_x_more_for_menu";
    /**
     * These keys come in success/failure pairs, such as "Menu_uploaded" and "Menu_not_uploaded".
     * Each member of a pair is a separate string.
     */
    public static final String MENU_NOT_UPLOADED = "Menu_not_uploaded";
    public static final String MENU_UPLOADED = "Menu_uploaded";
    public static final String MENU_NOT_PRINTED = "Menu_not_printed";
    public static final String MENU_PRINTED = "Menu_printed";
    public static final String RECIPE_NOT_UPDATED = "Recipe_not_updated";
    public static final String RECIPE_UPDATED = "Recipe_updated";
    public static final String RECIPE_NOT_ADDED = "Recipe_not_added";
    public static final String RECIPE_ADDED = "Recipe_added";
    public static final String NEW_COOKBOOK_CREATED = "New_cookbook_created";
    public static final String DEMO_COOKBOOK_OPENED = "Demo_cookbook_opened";
    public static final String DEMO_COOKBOOK_NOT_OPENED = "Demo_cookbook_not_opened";
    public static final String COOKBOOK_NOT_OPENED = "Cookbook_not_opened";
    public static final String COOKBOOK_NOT_OPENED_SAVE_OLD = "Cookbook_not_opened_save_old";
    public static final String SEND_ERROR_REPORT = "Send_error_report";
    public static final String SEND_ERROR_REPORT_MSG = "Send_error_report_msg";
    public static final String COOKBOOK_X_OPENED = "Cookbook_x_opened";
    public static final String NEW_X_RECIPES_OPENED = "New_x_recipes_opened";
    public static final String CURRENT_COOKBOOK_SAVED = "Current_cookbook_saved";
    public static final String CURRENT_COOKBOOK_SAVED_AS = "Current_cookbook_saved_as";
    public static final String SELECTED_X_RECIPES_SAVED = "Selected_x_recipes_saved";
    public static final String DESCRIPTION_OF_RECIPE_X_SAVED = "Description_of_recipe_x_saved";
    public static final String MENU_SAVED = "Menu_saved";
    public static final String DESCRIPTION_X_PRINTED = "Description_x_printed";
    public static final String DESCRIPTION_NOT_PRINTED = "Description_not_printed";
    public static final String RECIPE_SET_FOR_X = "Recipe_set_for_x";
    public static final String RECIPE_REMOVED_FROM_X = "Recipe_removed_from_x";
    public static final String RECIPES_X_DELETED = "Recipes_x_deleted";
    public static final String RECIPE_X_DELETED = "Recipe_x_deleted";
    public static final String VIEW_CHANGED = "View_changed";
    public static final String SELECTED_X_LANGUAGE = "Selected_x_language";
    public static final String ALL_WINDOWS_RESET = "All_windows_reset";
    public static final String SHOWS_NUTRITIONS_PER_X = "Shows_nutritions_per_x";
    public static final String SUITABLE_FOR = "Suitable_for";
    public static final String SEVERAL_RECIPES_IN_MENU_WARNING = "Several_recipes_in_menu_warning";
    public static final String NEW_UPDATE_IS_AVAILABLE = "New_update_is_available";
    public static final String UPDATE_NOW = "Update_now";
    public static final String ASK_LATER = "Ask_later";
    public static final String UPDATE_AVAILABLE = "Update_available";
    /**
     * The numbered report texts run from 1 to 13 and include the extra variants
     * "Full_Report_Text_7_2" and "Full_Report_Text_13_2". NOTE and IN_FILE are declared between
     * them, but declaration order has no effect on any value.
     */
    public static final String FULL_REPORT_TEXT_1 = "Full_Report_Text_1";
    public static final String FULL_REPORT_TEXT_2 = "Full_Report_Text_2";
    public static final String FULL_REPORT_TEXT_3 = "Full_Report_Text_3";
    public static final String FULL_REPORT_TEXT_4 = "Full_Report_Text_4";
    public static final String NOTE = "Note";
    public static final String FULL_REPORT_TEXT_5 = "Full_Report_Text_5";
    public static final String FULL_REPORT_TEXT_6 = "Full_Report_Text_6";
    public static final String FULL_REPORT_TEXT_7 = "Full_Report_Text_7";
    public static final String FULL_REPORT_TEXT_7_2 = "Full_Report_Text_7_2";
    public static final String FULL_REPORT_TEXT_8 = "Full_Report_Text_8";
    public static final String FULL_REPORT_TEXT_9 = "Full_Report_Text_9";
    public static final String FULL_REPORT_TEXT_10 = "Full_Report_Text_10";
    public static final String FULL_REPORT_TEXT_11 = "Full_Report_Text_11";
    public static final String FULL_REPORT_TEXT_12 = "Full_Report_Text_12";
    public static final String FULL_REPORT_TEXT_13 = "Full_Report_Text_13";
    public static final String IN_FILE = "In_File";
    public static final String FULL_REPORT_TEXT_13_2 = "Full_Report_Text_13_2";
    public static final String DISCLAIMER = "Disclaimer";
    public static final String DISCLAIMER_TEXT = "Disclaimer_Text";
    public static final String FULL_REPORT_PRICE_TEXT_1 = "Full_Report_Price_Text_1";
    public static final String FULL_REPORT_PRICE_TEXT_2 = "Full_Report_Price_Text_2";
    /**
     * These tooltip values end in "_tt", and the grocery variants add "Groceries" to the text.
     * SELECT_ALL_TT holds "Select_All_tt", a different key from SELECT_ALL's "Select_All".
     */
    public static final String SELECT_ALL_TT = "Select_All_tt";
    public static final String DESELECT_ALL_TT = "Deselect_All_tt";
    public static final String SELECT_ALL_GROCERIES_TT = "Select_All_Groceries_tt";
    public static final String DESELECT_ALL_GROCERIES_TT = "Deselect_All_Groceries_tt";
    public static final String IMPORT_TT = "Import_tt";
    public static final String EXPORT_TT = "Export_tt";
    public static final String IMPORT_GROCERIES_TT = "Import_Groceries_tt";
    public static final String EXPORT_GROCERIES_TT = "Export_Groceries_tt";
    /**
     * From here, several tooltip-style keys do not end in "_tt". ADD_RECIPE_TT holds "Add_recipe",
     * and SAVE_DESC_AS_TT holds "Save_desc_as", which differs from SAVE_DESC_AS ("Save_Desc_As")
     * only by case.
     */
    public static final String GENERATE_MENU = "Generate_Menu";
    public static final String SELECT_IMAGE = "Select_image";
    public static final String SAVE_COOKBOOK_FILE_AS = "Save_cookbook_file_as";
    public static final String GEN_MENU_FROM_RECIPES = "Gen_menu_from_recipes";
    public static final String REGEN_MENU_FROM_REC = "Regen_menu_from_recipes";
    public static final String PROPS_FOR_MENU = "Props_for_menu";
    public static final String HIDE_SELECTED_RECIPES = "Hide_selected_recipes";
    public static final String SEARCH_RECIPES_IN_DB = "Search_recipes_in_db";
    public static final String FIND_ALL_RECIPES = "Find_all_recipes";
    public static final String ADD_RECIPE_TT = "Add_recipe";
    /**
     * These values are shorter than their names: "Cr_new_recipe_in_db" and "Delete_rec_from_db".
     * Search by value when tracing them.
     */
    public static final String CREATE_NEW_RECIPE_IN_DB = "Cr_new_recipe_in_db";
    public static final String EDIT_RECIPE_IN_DB = "Edit_recipe_in_db";
    public static final String DELETE_RECIPES_FROM_DB = "Delete_rec_from_db";
    public static final String SAVE_DESC_AS_TT = "Save_desc_as";
    public static final String SAVE_GROCERY = "Save_grocery";
    public static final String RESET_GROCERY = "Reset_grocery";
    public static final String PRINT_DESC_TT = "Print_desc_tt";
    public static final String UPDATE_RECIPE = "Update_recipe";
    public static final String PREVIEW_RECIPE = "Preview_recipe";
    public static final String RESET_RECIPE = "Reset_recipe";
    public static final String BROWSE_FILE = "Browse_file";
    public static final String PRINT_MENU = "Print_menu";
    public static final String SAVE_CHANGES = "Save_changes";
    public static final String SAVE_CHANGES_AND_CLOSE = "Save_changes_and_close";
    public static final String RESET_TO_ORIG = "Reset_to_orig";
    public static final String LIST_OF_INGREDIENTS = "List_of_ingredients";
    public static final String SELECTED_INGREDIENTS = "Selected_ingredients";
    public static final String CANCEL_DOWNLOAD = "Cancel_download";
    public static final String SEARCH_IMAGES = "Search_images";
    public static final String PARSE_DESCRIPTION_TT = "Parse_description_tt";
    public static final String ADD_INGREDIENT = "Add_ingredient";
    public static final String RESET_INGREDIENT = "Reset_ingredient";
    public static final String DELETE_INGREDIENTS_TT = "Delete_ingredients_tt";
    /**
     * These navigation values read "Go_to_…_recipe". GO_BACK holds "Go_to_previous_recipe", so its
     * value uses a different word than its name.
     */
    public static final String GO_LAST = "Go_to_last_recipe";
    public static final String GO_NEXT = "Go_to_next_recipe";
    public static final String GO_BACK = "Go_to_previous_recipe";
    public static final String GO_FIRST = "Go_to_first_recipe";
    public static final String SHARE_IN_INTERNET = "Share_in_internet";
    public static final String SHARE_RECIPE_IN_INTERNET = "Share_recipe_in_internet";
    public static final String ADD_GROCERY = "Add_grocery_item";
    public static final String REMOVE_GROCERY = "Remove_grocery_items";
    public static final String RESET_SHOPPING_LIST = "Reset_shopping_list";
    public static final String SHOPPING_LIST_MODIFIED = "Shopping_list_modified";
    public static final String SHOPPING_LIST_MODIFIED_MSG = "Shopping_list_modified_msg";
    public static final String RESET_TO_DEFAULTS = "Reset_to_defaults";
    public static final String REFRESH_SEARCH = "Refresh_search";
    public static final String COMPACT_VIEW_TT = "Compact_view_tt";
    /**
     * The value "Select_visible_columns" has no word in common with the constant name, and it is
     * separate from SHOW_COLUMNS ("Show_columns").
     */
    public static final String SHOW_COLUMNS_TT = "Select_visible_columns";
    public static final String CANCEL_UPLOAD = "Cancel_upload";
    public static final String NO_IMAGES_FOUND = "No_images_found";
    public static final String TOO_MANY_RECIPES_TO_UPDATE = "Too_many_recipes_to_update";
    public static final String SELECT_TAGS = "Select_tags";
    /**
     * The value "weekday_" ends with an underscore and is not a complete word, like VERSION above.
     * The trailing character is part of the string, so trimming it gives a different key.
     */
    public static final String WEEKDAY_PREFIX = "weekday_";
}
