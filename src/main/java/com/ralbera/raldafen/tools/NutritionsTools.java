/*
 * Computes nutrition summaries for recipes from per-100-gram food records fetched through a static
 * Model, and formats them for display. Each ingredient's gram amount scales its food's values, the
 * totals are divided by the number of servings, and an optional factor turns them into
 * per-100-gram figures. One path fills a label-style bean with daily-value percentages; the other
 * fills a full Food record for each Nutrition constant. Negative nutrient values mark missing data
 * throughout: they count as zero in sums and drive a parallel Food of flags, which formatting uses
 * to print "-" or a ">" prefix. registerModel must run before any method that reads the model, and
 * the static language bundle supplies every label and unit text.
 */
package com.ralbera.raldafen.tools;

import com.ralbera.raldafen.bean.Ingredient;
import com.ralbera.raldafen.bean.NutritionFactsBean;
import com.ralbera.raldafen.bean.Recipe;
import com.ralbera.raldafen.core.Model;
import com.ralbera.raldafen.nutritions.vo.Food;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Every method is static, so all callers share the one model and the one language bundle held in
 * the static fields below.
 */
public class NutritionsTools {
    /**
     * Character budget for getMainIngredientsAsString. Each entry counts as its length plus its
     * two-character ", " separator, and the caption stops before the running count reaches this
     * value.
     */
    public static final int MAX_N = 58;
    /**
     * Group keys checked by hasVisibleNutrients. The same ten strings are the section titles that
     * getNuntrientsAsHtml looks up in the bundle, five per column.
     */
    public static final String[] GROUP_KEYS = new String[] { "proximates", "minerals",
            "lipids", "vitamins", "amino_acids", "carbohydrates_type",
            "saturated_fat_type", "monounsaturated_fat", "polyunsaturated_fat", "other" };
    public static float GRAMS_IN_SERVING = 228f;

    /**
     * Source of food records, recipes, keywords and excluded words. It is null until registerModel
     * is called, and every method that looks up ingredients dereferences it without a check.
     */
    private static Model model;

    /* Dayly Values */
    public static final float DV_TOTAL_FAT = 65;
    /**
     * Each DV_ constant is the divisor for a percentage in calculateNutritionFacts, computed as
     * amount / DV * 100. The divisor is taken in the unit getUnit reports for the matching
     * nutrient, such as milligrams for sodium, so 600 mg of sodium gives 600 / 2400 * 100 = 25.
     */
    public static final float DV_SAT_FAT = 20;
    public static final float DV_CHOL = 300;
    public static final float DV_SODIUM = 2400;
    public static final float DV_TOTAL_CARB = 300;
    public static final float DV_DIETARY_FIBER = 25;

    /**
     * Vitamin A is paired with the constant whose unit getUnit gives as "IU". Vitamin C, calcium
     * and iron are paired with constants whose unit is "mg".
     */
    public static final float DV_VIT_A = 5000;
    public static final float DV_VIT_C = 60;
    public static final float DV_CALCIUM = 1000;
    public static final float DV_IRON = 18;

    /**
     * Per-nutrient flag states, written by calculateNutrientFlags and read by formatAmount. INIT
     * means no ingredient has been seen yet, OK that every ingredient had a value, SOME_NOT_OK
     * that only some did, and ALL_NOT_OK that none did. They are floats because they are stored in
     * the float fields of a Food.
     */
    public static final float INIT = -1;
    public static final float OK = 0;
    public static final float SOME_NOT_OK = 1;
    public static final float ALL_NOT_OK = 2;

    /**
     * Loaded from the default locale when the class initialises. All label, title and unit lookups
     * go through this bundle, and ResourceBundle.getString throws MissingResourceException for a
     * key the bundle lacks.
     */
    private static ResourceBundle lang = ResourceBundle.getBundle("lang");
    
    /**
     * Must be called before any method that reads the model, such as the nutrition calculations
     * and getMainIngredients. A later call replaces the shared instance for every caller.
     */
    public static void registerModel(Model m) {
        model = m;
    }

    /**
     * Reloads the bundle for the given language code. Text produced afterwards by formatAmount,
     * formatNutrients and getNuntrientsAsHtml uses the new bundle, while strings built earlier
     * keep their old wording.
     */
    public static void updateLanguage(String lg) {
        lang = ResourceBundle.getBundle("lang", new Locale(lg));
    }


    /**
     * Stores two label beans on the recipe: slot 0 per serving (mode 0) and slot 1 per 100 g of
     * the whole recipe (mode 1). Either slot may receive null when the serving count cannot be
     * converted, the ingredient list is null or empty, or an ingredient lacks a food id or amount.
     */
    public static void updateNutritionData(Recipe recipe) {
        recipe.setNutritionFacts(0, getNutritionFacts(recipe, 0));
        recipe.setNutritionFacts(1, getNutritionFacts(recipe, 1));
    }

    /**
     * Wraps calculateNutritionFacts for a recipe and returns null rather than an empty bean when
     * the input is unusable.
     */
    public static NutritionFactsBean getNutritionFacts(Recipe recipe, int mode) {
        // Kept as a boxed Float so that a failed conversion below leaves it null, which is the
        // signal checked afterwards.
        Float count = null;

        // Any exception from reading or converting the serving count is swallowed. The null count
        // then becomes a null result instead of an error.
        try {
            count = Float.valueOf(recipe.getServes());
        } catch (Exception e) {
        }

        // Null or empty ingredient lists stop here, so calculateNutritionFacts is never reached
        // from this path with no ingredients and a total weight of 0.
        if (count == null || recipe.getIngredients() == null || recipe.getIngredients().isEmpty()) {
            return null;
        }

        NutritionFactsBean bean = new NutritionFactsBean();

        // On a false return the calculation exits before writing any field, and the untouched bean
        // is discarded.
        boolean conv = NutritionsTools.calculateNutritionFacts(count, recipe.getIngredients(), mode, bean);

        if (!conv) {
            return null;
        }

        return bean;

    }

    /**
     * Sums fifteen label nutrients over all ingredients and writes per-serving or per-100-gram
     * values and daily-value percentages into bean. Food values are per 100 g, so each ingredient
     * contributes value / 100 * its grams, and negative values count as zero through
     * getZeroIfMissing. Example with 4 servings, 200 g of a food at 100 kcal and 300 g at 50 kcal:
     * cal = 200 + 150 = 350, so mode 0 stores 87.5 per serving. Returns false, with bean
     * unchanged, if bean is null or any ingredient lacks a food id or amount.
     */
    public static boolean calculateNutritionFacts(float servingCount, List<Ingredient> ingredients, int mode, NutritionFactsBean bean) {
        if (bean == null) {
            return false;
        }

        float cal = 0;
        float calFat = 0;
        float totalFat = 0;
        float satFat = 0;
        float transFat = 0;
        float chol = 0;
        float sodium = 0;
        float totalCarb = 0;
        float dietaryFiber = 0;
        float sugars = 0;
        float protein = 0;
        float vitaminA = 0;
        float vitaminC = 0;
        float calcium = 0;
        float iron = 0;

        // Total ingredient weight in grams. Only mode 1 uses it, as the denominator that turns
        // recipe totals into per-100-gram values.
        float grams = 0;

        for (Ingredient ingridient : ingredients) {
            // A single incomplete ingredient aborts the whole calculation rather than being
            // skipped, so no partial totals are ever written.
            if (ingridient.getFoodId() == null || ingridient.getAmountGr() == null) {
                return false;
            }
            
            // The record is used without a null check, so every food id in the recipe must resolve
            // in the model.
            Food product = model.getNutritionById(ingridient.getFoodId());
            // The amount is widened to double. The += lines below narrow each product back to the
            // float accumulators through compound assignment.
            double mul = ingridient.getAmountGr();
            grams += mul;
            

            // Energy per 100 g is scaled to this ingredient's weight; for example, 250 per 100 g
            // with 40 g adds 100.
            cal += (getZeroIfMissing(product.getEnergy()) / 100) * mul;

            // Kept in a local because it feeds both the fat total and the calories-from-fat sum.
            double totalFatVal = (getZeroIfMissing(product.getFat_total()) / 100) * mul;

            totalFat += totalFatVal;
            // Calories from fat multiply this ingredient's fat grams by the food's own fat factor.
            // Unlike the other values, the factor is not passed through getZeroIfMissing.
            calFat += totalFatVal * product.getFatFactor();
            satFat += (getZeroIfMissing(product.getFatty_acids_total_saturated()) / 100) * mul;
            transFat += (getZeroIfMissing(product.getFatty_acids_total_trans()) / 100) * mul;
            chol += (getZeroIfMissing(product.getCholesterol()) / 100) * mul;
            sodium += (getZeroIfMissing(product.getSodium()) / 100) * mul;

            totalCarb += (getZeroIfMissing(product.getCarbohydrate()) / 100) * mul;
            dietaryFiber += (getZeroIfMissing(product.getFiber_total_dietary()) / 100) * mul;
            sugars += (getZeroIfMissing(product.getSugars()) / 100) * mul;
            protein += (getZeroIfMissing(product.getProtein()) / 100) * mul;

            vitaminA += (getZeroIfMissing(product.getVitaminA()) / 100) * mul;
            vitaminC += (getZeroIfMissing(product.getVitaminC_total_ascorbic_acid()) / 100) * mul;
            calcium += (getZeroIfMissing(product.getCalcium()) / 100) * mul;
            iron += (getZeroIfMissing(product.getIron()) / 100) * mul;

        }

        // koeff starts at 1, so any mode other than 0 or 1 behaves like mode 0 and gives
        // per-serving values.
        float koeff = 1;
        if (mode == 1) {
            //100g
            koeff = servingCount / grams * 100f;
        } else if (mode == 0) {
            //1 serving
            koeff = 1;
        }

        // Every total is divided by servingCount and multiplied by koeff. In mode 1, koeff is
        // servingCount / grams * 100, so the servings cancel and the result is total / grams *
        // 100. With the 350 kcal over 500 g example, koeff = 4 / 500 * 100 = 0.8 and 350 / 4 * 0.8
        // = 70 kcal per 100 g. A serving count or total weight of zero makes these float divisions
        // yield infinity or NaN instead of throwing.
        float cal100 = cal / servingCount * koeff;
        float totalFat100 = totalFat / servingCount * koeff;
        float calFat100 = calFat / servingCount * koeff;
        float satFat100 = satFat / servingCount * koeff;
        float transFat100 = transFat / servingCount * koeff;
        float chol100 = chol / servingCount * koeff;
        float sodium100 = sodium / servingCount * koeff;
        float totalCarb100 = totalCarb / servingCount * koeff;
        float dietaryFiber100 = dietaryFiber / servingCount * koeff;
        float sugars100 = sugars / servingCount * koeff;
        float protein100 = protein / servingCount * koeff;
        float vitaminA100 = vitaminA / servingCount * koeff;
        float vitaminC100 = vitaminC / servingCount * koeff;
        float calcium100 = calcium / servingCount * koeff;
        float iron100 = iron / servingCount * koeff;

        bean.setCal(cal100);
        bean.setTotalFat(totalFat100);
        // Percent of daily value; for example, 13 g of fat gives 13 / 65 * 100 = 20.
        bean.setTotalFatRatio(totalFat100 / DV_TOTAL_FAT * 100f);
        bean.setCalFat(calFat100);
        bean.setSatFat(satFat100);
        bean.setSatFatRatio(satFat100 / DV_SAT_FAT * 100f);
        // Trans fat has no DV_ constant, so it is stored only as an amount, as are sugars and
        // protein below.
        bean.setTransFat(transFat100);

        bean.setChol(chol100);
        bean.setCholRatio(chol100 / DV_CHOL * 100f);
        bean.setSodium(sodium100);
        bean.setSodiumRatio(sodium100 / DV_SODIUM * 100f);
        bean.setTotalCarb(totalCarb100);
        bean.setTotalCarbRatio(totalCarb100 / DV_TOTAL_CARB * 100f);
        bean.setDietaryFiber(dietaryFiber100);
        bean.setDietaryFiberRatio(dietaryFiber100 / DV_DIETARY_FIBER * 100f);
        bean.setSugars(sugars100);

        bean.setProtein(protein100);

        // For vitamin A, vitamin C, calcium and iron the bean receives only percentages, each
        // taken against its DV_ constant.
        bean.setVitARatio(vitaminA100 / DV_VIT_A * 100f);
        bean.setVitCRatio(vitaminC100 / DV_VIT_C * 100f);
        bean.setCalciumRatio(calcium100 / DV_CALCIUM * 100f);
        bean.setIronRatio(iron100 / DV_IRON * 100f);

        return true;
    }

    /**
     * Adds two label beans field by field into a new bean and leaves both inputs unchanged.
     * Percentages add like amounts because each is a fixed multiple of its amount. For example, 20
     * and 10 percent of fat give 30 percent, matching 13 g + 6.5 g = 19.5 g against 65. Both
     * arguments are dereferenced, so neither may be null.
     */
    public static NutritionFactsBean sum(NutritionFactsBean bean1, NutritionFactsBean bean2) {
        NutritionFactsBean res = new NutritionFactsBean();

        res.setCal(bean1.getCal() + bean2.getCal());
        res.setCalFat(bean1.getCalFat() + bean2.getCalFat());
        res.setTotalFat(bean1.getTotalFat() + bean2.getTotalFat());

        res.setTotalFatRatio(bean1.getTotalFatRatio() + bean2.getTotalFatRatio());
        res.setSatFat(bean1.getSatFat() + bean2.getSatFat());
        res.setSatFatRatio(bean1.getSatFatRatio() + bean2.getSatFatRatio());
        res.setTransFat(bean1.getTransFat() + bean2.getTransFat());

        res.setChol(bean1.getChol() + bean2.getChol());
        res.setCholRatio(bean1.getCholRatio() + bean2.getCholRatio());
        res.setSodium(bean1.getSodium() + bean2.getSodium());
        res.setSodiumRatio(bean1.getSodiumRatio() + bean2.getSodiumRatio());


        res.setTotalCarb(bean1.getTotalCarb() + bean2.getTotalCarb());
        res.setTotalCarbRatio(bean1.getTotalCarbRatio() + bean2.getTotalCarbRatio());
        res.setDietaryFiber(bean1.getDietaryFiber() + bean2.getDietaryFiber());
        res.setDietaryFiberRatio(bean1.getDietaryFiberRatio() + bean2.getDietaryFiberRatio());

        res.setSugars(bean1.getSugars() + bean2.getSugars());

        res.setProtein(bean1.getProtein() + bean2.getProtein());

        res.setVitARatio(bean1.getVitARatio() + bean2.getVitARatio());
        res.setVitCRatio(bean1.getVitCRatio() + bean2.getVitCRatio());
        res.setCalciumRatio(bean1.getCalciumRatio() + bean2.getCalciumRatio());
        res.setIronRatio(bean1.getIronRatio() + bean2.getIronRatio());

        return res;
    }

    /**
     * Returns a new bean with each field that sum combines multiplied by koeff. For example, 0.5
     * halves a serving's calories and its percentages alike, and the input bean is not modified.
     */
    public static NutritionFactsBean scale(NutritionFactsBean bean, float koeff) {
        NutritionFactsBean res = new NutritionFactsBean();

        res.setCal(bean.getCal() * koeff);
        res.setCalFat(bean.getCalFat() * koeff);
        res.setTotalFat(bean.getTotalFat() * koeff);

        res.setTotalFatRatio(bean.getTotalFatRatio() * koeff);
        res.setSatFat(bean.getSatFat() * koeff);
        res.setSatFatRatio(bean.getSatFatRatio() * koeff);
        res.setTransFat(bean.getTransFat() * koeff);

        res.setChol(bean.getChol() * koeff);
        res.setCholRatio(bean.getCholRatio() * koeff);
        res.setSodium(bean.getSodium() * koeff);
        res.setSodiumRatio(bean.getSodiumRatio() * koeff);


        res.setTotalCarb(bean.getTotalCarb() * koeff);
        res.setTotalCarbRatio(bean.getTotalCarbRatio() * koeff);
        res.setDietaryFiber(bean.getDietaryFiber() * koeff);
        res.setDietaryFiberRatio(bean.getDietaryFiberRatio() * koeff);

        res.setSugars(bean.getSugars() * koeff);

        res.setProtein(bean.getProtein() * koeff);

        res.setVitARatio(bean.getVitARatio() * koeff);
        res.setVitCRatio(bean.getVitCRatio() * koeff);
        res.setCalciumRatio(bean.getCalciumRatio() * koeff);
        res.setIronRatio(bean.getIronRatio() * koeff);

        return res;
    }

    /**
     * Negative values mark a nutrient the food record lacks and count as zero, so one missing
     * value cannot lower a total. For example, -1 becomes 0 while 0.5 is returned unchanged.
     */
    public static float getZeroIfMissing(float s) {
        return s < 0 ? 0 : s;
    }

    /**
     * getFoodValue and setFoodValue map each constant to one getter and setter on Food. The
     * declaration order is the order values() returns, and so it is the order every per-nutrient
     * loop in the outer class visits.
     */
    public static enum Nutrition {
        ENERGY_KJ,
        ENERGY,
        WATER,
        PROTEIN,
        FAT_TOTAL,
        ASH,
        CARBOHYDRATE,
        FIBER_TOTAL_DIETARY,
        SUGARS,
        CALCIUM,
        IRON,
        MAGNESIUM,
        PHOSPHORUS,
        POTASSIUM,
        SODIUM,
        ZINC,
        COPPER,
        MANGANESE,
        SELENIUM,
        FLUORIDE,
        FATTY_ACIDS_TOTAL_SATURATED,
        FATTY_ACIDS_TOTAL_MONOUNSATURATED,
        FATTY_ACIDS_TOTAL_POLYUNSATURATED,
        FATTY_ACIDS_TOTAL_TRANS,
        FATTY_ACIDS_TOTAL_TRANS_MONOENOIC,
        FATTY_ACIDS_TOTAL_TRANS_POLYENOIC,
        CHOLESTEROL,
        PHYTOSTEROLS,
        STIGMASTEROL,
        CAMPESTEROL,
        BETA_SITOSTEROL,
        VITAMINC_TOTAL_ASCORBIC_ACID,
        THIAMIN,
        RIBOFLAVIN,
        NIACIN,
        PANTOTHENIC_ACID,
        VITAMINB6,
        FOLATE_TOTAL,
        FOLIC_ACID,
        FOLATE_FOOD,
        FOLATE_DFE,
        CHOLINE_TOTAL,
        BETAINE,
        VITAMINB12,
        VITAMINB12_ADDED,
        VITAMINA_RAE,
        RETINOL,
        CAROTENE_BETA,
        CAROTENE_ALPHA,
        CRYPTOXANTHIN_BETA,
        VITAMINA,
        LYCOPENE,
        LUTEIN_ZEAXANTHIN,
        VITAMINE,
        VITAMINE_ADDED,
        TOCOPHEROL_BETA,
        TOCOPHEROL_GAMMA,
        TOCOPHEROL_DELTA,
        VITAMIND_D2_D3,
        VITAMIND2_ERGOCALCIFEROL,
        VITAMIND3_CHOLECALCIFEROL,
        VITAMIND,
        MENAQUINONE4,
        DIHYDROPHYLLOQUINONE,
        VITAMINK_PHYLLOQUINONE,
        TRYPTOPHAN,
        THREONINE,
        ISOLEUCINE,
        LEUCINE,
        LYSINE,
        METHIONINE,
        CYSTINE,
        PHENYLALANINE,
        TYROSINE,
        VALINE,
        ARGININE,
        HISTIDINE,
        ALANINE,
        ASPARTIC_ACID,
        GLUTAMIC_ACID,
        GLYCINE,
        PROLINE,
        SERINE,
        HYDROXYPROLINE,
        STARCH,
        SUCROSE,
        GLUCOSE_DEXTROSE,
        FRUCTOSE,
        LACTOSE,
        MALTOSE,
        GALACTOSE,
        F4D0,
        F6D0,
        F8D0,
        F10D0,
        F12D0,
        F13D0,
        F14D0,
        F15D0,
        F16D0,
        F17D0,
        F18D0,
        F20D0,
        F22D0,
        F24D0,
        F14D1,
        F15D1,
        F16D1,
        F16D1C,
        F16D1T,
        F17D1,
        F18D1,
        F18D1C,
        F18D1T,
        F20D1,
        F22D1,
        _22D1C,
        _22D1T,
        F24D1C,
        F18D2,
        F18D2CN6,
        F18D2TT,
        _18D2I,
        _18D2T,
        F18D2CLA,
        F18D3,
        F18D3CN3,
        F18D3CN6,
        _18D3I,
        F18D4,
        F20D2CN6,
        F20D3,
        F20D3N3,
        F20D3N6,
        F20D4,
        F20D4N6,
        F20D5,
        F21D5,
        F22D4,
        F22D5,
        F22D6,
        F18D1TN7,
        ALCOHOL_ETHYL,
        CAFFEINE,
        THEOBROMINE,
        ADJUSTED_PROTEIN;

        /**
         * The key also serves as the resource-bundle key for the nutrient's display name in
         * getNuntrientsAsHtml.
         */
        String getKey() {
            return getKey(this);
        }

        /**
         * formatAmount resolves the returned unit code through the language bundle, so each code
         * must exist there as a key.
         */
        String getUnit() {
            return getUnit(this);
        }

        /**
         * Each group getter builds a new array on every call, so callers may sort it in place
         * without affecting later calls. This group lists energy first rather than following
         * declaration order, and getNuntrientsAsHtml keeps that order for it.
         */
        static Nutrition[] getProximates() {
            return new Nutrition[]{
                    ENERGY,
                    ENERGY_KJ,
                    PROTEIN,
                    FAT_TOTAL,
                    CARBOHYDRATE,
                    ASH,
                    FIBER_TOTAL_DIETARY,
                    SUGARS,
                    WATER
            };
        }

        /**
         * Minerals, in declaration order; the HTML view re-sorts this group by translated name.
         */
        static Nutrition[] getMinerals() {
            return new Nutrition[]{
                    CALCIUM,
                    IRON,
                    MAGNESIUM,
                    PHOSPHORUS,
                    POTASSIUM,
                    SODIUM,
                    ZINC,
                    COPPER,
                    MANGANESE,
                    SELENIUM,
                    FLUORIDE
            };
        }

        /**
         * Fatty-acid totals together with cholesterol and the sterol entries; this is the first
         * group of the right-hand HTML column.
         */
        static Nutrition[] getLipids() {
            return new Nutrition[]{
                    FATTY_ACIDS_TOTAL_SATURATED,
                    FATTY_ACIDS_TOTAL_MONOUNSATURATED,
                    FATTY_ACIDS_TOTAL_POLYUNSATURATED,
                    FATTY_ACIDS_TOTAL_TRANS,
                    FATTY_ACIDS_TOTAL_TRANS_MONOENOIC,
                    FATTY_ACIDS_TOTAL_TRANS_POLYENOIC,
                    CHOLESTEROL,
                    PHYTOSTEROLS,
                    STIGMASTEROL,
                    CAMPESTEROL,
                    BETA_SITOSTEROL
            };
        }

        /**
         * The largest group, with thirty-four entries covering the vitamin, folate, carotenoid and
         * tocopherol constants.
         */
        static Nutrition[] getVitamins() {
            return new Nutrition[]{
                    VITAMINC_TOTAL_ASCORBIC_ACID,
                    THIAMIN,
                    RIBOFLAVIN,
                    NIACIN,
                    PANTOTHENIC_ACID,
                    VITAMINB6,
                    FOLATE_TOTAL,
                    FOLIC_ACID,
                    FOLATE_FOOD,
                    FOLATE_DFE,
                    CHOLINE_TOTAL,
                    BETAINE,
                    VITAMINB12,
                    VITAMINB12_ADDED,
                    VITAMINA_RAE,
                    RETINOL,
                    CAROTENE_BETA,
                    CAROTENE_ALPHA,
                    CRYPTOXANTHIN_BETA,
                    VITAMINA,
                    LYCOPENE,
                    LUTEIN_ZEAXANTHIN,
                    VITAMINE,
                    VITAMINE_ADDED,
                    TOCOPHEROL_BETA,
                    TOCOPHEROL_GAMMA,
                    TOCOPHEROL_DELTA,
                    VITAMIND_D2_D3,
                    VITAMIND2_ERGOCALCIFEROL,
                    VITAMIND3_CHOLECALCIFEROL,
                    VITAMIND,
                    MENAQUINONE4,
                    DIHYDROPHYLLOQUINONE,
                    VITAMINK_PHYLLOQUINONE
            };
        }

        /**
         * Amino acids, in declaration order; the HTML view re-sorts them by translated name.
         */
        static Nutrition[] getAminoAcids() {
            return new Nutrition[]{
                    TRYPTOPHAN,
                    THREONINE,
                    ISOLEUCINE,
                    LEUCINE,
                    LYSINE,
                    METHIONINE,
                    CYSTINE,
                    PHENYLALANINE,
                    TYROSINE,
                    VALINE,
                    ARGININE,
                    HISTIDINE,
                    ALANINE,
                    ASPARTIC_ACID,
                    GLUTAMIC_ACID,
                    GLYCINE,
                    PROLINE,
                    SERINE,
                    HYDROXYPROLINE
            };
        }

        /**
         * Individual sugars and starch; shown under the "carbohydrates_type" title.
         */
        static Nutrition[] getCarbohydrates() {
            return new Nutrition[]{
                    STARCH,
                    SUCROSE,
                    GLUCOSE_DEXTROSE,
                    FRUCTOSE,
                    LACTOSE,
                    MALTOSE,
                    GALACTOSE
            };
        }

        /**
         * Saturated fatty acids in declaration order; shown under the "saturated_fat_type" title.
         */
        static Nutrition[] getSaturatedFat() {
            return new Nutrition[]{
                    F4D0,
                    F6D0,
                    F8D0,
                    F10D0,
                    F12D0,
                    F13D0,
                    F14D0,
                    F15D0,
                    F16D0,
                    F17D0,
                    F18D0,
                    F20D0,
                    F22D0,
                    F24D0,
            };
        }

        /**
         * Monounsaturated entries, including underscore-prefixed constants, since a Java
         * identifier cannot begin with a digit.
         */
        static Nutrition[] getMonounsaturatedFat() {
            return new Nutrition[]{
                    F14D1,
                    F15D1,
                    F16D1,
                    F16D1C,
                    F16D1T,
                    F17D1,
                    F18D1,
                    F18D1C,
                    F18D1T,
                    F20D1,
                    F22D1,
                    _22D1C,
                    _22D1T,
                    F24D1C
            };
        }

        /**
         * Polyunsaturated entries, shown under the "polyunsaturated_fat" title; with twenty-three
         * entries it is the largest group in the right-hand column.
         */
        static Nutrition[] getPolyunsaturatedFat() {
            return new Nutrition[]{
                    F18D2,
                    F18D2CN6,
                    F18D2TT,
                    _18D2I,
                    _18D2T,
                    F18D2CLA,
                    F18D3,
                    F18D3CN3,
                    F18D3CN6,
                    _18D3I,
                    F18D4,
                    F20D2CN6,
                    F20D3,
                    F20D3N3,
                    F20D3N6,
                    F20D4,
                    F20D4N6,
                    F20D5,
                    F21D5,
                    F22D4,
                    F22D5,
                    F22D6,
                    F18D1TN7
            };
        }

        /**
         * Last group of the right-hand column. The ten groups together list 146 entries, the same
         * number as the constants declared above.
         */
        static Nutrition[] getOther() {
            return new Nutrition[]{
                    ALCOHOL_ETHYL,
                    CAFFEINE,
                    THEOBROMINE,
                    ADJUSTED_PROTEIN
            };
        }

        /**
         * Maps each constant to its resource key, which is mostly the lower-case constant name.
         * Keys such as "adjusted_Protein", "folate_DFE" and the vitamin keys keep mixed case, so a
         * key must not be derived by lower-casing the enum name.
         */
        public static String getKey(Nutrition n) {
            switch (n) {
                case ADJUSTED_PROTEIN: return "adjusted_Protein";
                case ALANINE: return "alanine";
                case ALCOHOL_ETHYL: return "alcohol_ethyl";
                case ARGININE: return "arginine";
                case ASPARTIC_ACID: return "aspartic_acid";
                case ASH: return "ash";
                case BETA_SITOSTEROL: return "beta_sitosterol";
                case BETAINE: return "betaine";
                case CAFFEINE: return "caffeine";
                case CALCIUM: return "calcium";
                case CAMPESTEROL: return "campesterol";
                case CAROTENE_ALPHA: return "carotene_alpha";
                case CAROTENE_BETA: return "carotene_beta";
                case CARBOHYDRATE: return "carbohydrate";
                case CHOLESTEROL: return "cholesterol";
                case CHOLINE_TOTAL: return "choline_total";
                case COPPER: return "copper";
                case CRYPTOXANTHIN_BETA: return "cryptoxanthin_beta";
                case CYSTINE: return "cystine";
                case DIHYDROPHYLLOQUINONE: return "dihydrophylloquinone";
                case ENERGY: return "energy";
                case ENERGY_KJ: return "energy_kj";
                case F10D0: return "f10d0";
                case F12D0: return "f12d0";
                case F13D0: return "f13d0";
                case F14D0: return "f14d0";
                case F14D1: return "f14d1";
                case F15D0: return "f15d0";
                case F15D1: return "f15d1";
                case F16D0: return "f16d0";
                case F16D1: return "f16d1";
                case F16D1C: return "f16d1c";
                case F16D1T: return "f16d1t";
                case F17D0: return "f17d0";
                case F17D1: return "f17d1";
                case F18D0: return "f18d0";
                case F18D1: return "f18d1";
                case F18D1C: return "f18d1c";
                case F18D1T: return "f18d1t";
                case F18D1TN7: return "f18d1tn7";
                case F18D2: return "f18d2";
                case F18D2CLA: return "f18d2cla";
                case F18D2CN6: return "f18d2cn6";
                case F18D2TT: return "f18d2tt";
                case F18D3: return "f18d3";
                case F18D3CN3: return "f18d3cn3";
                case F18D3CN6: return "f18d3cn6";
                case F18D4: return "f18d4";
                case F20D0: return "f20d0";
                case F20D1: return "f20d1";
                case F20D2CN6: return "f20d2cn6";
                case F20D3: return "f20d3";
                case F20D3N3: return "f20d3n3";
                case F20D3N6: return "f20d3n6";
                case F20D4: return "f20d4";
                case F20D4N6: return "f20d4n6";
                case F20D5: return "f20d5";
                case F21D5: return "f21d5";
                case F22D0: return "f22d0";
                case F22D1: return "f22d1";
                case F22D4: return "f22d4";
                case F22D5: return "f22d5";
                case F22D6: return "f22d6";
                case F24D0: return "f24d0";
                case F24D1C: return "f24d1c";
                case F4D0: return "f4d0";
                case F6D0: return "f6d0";
                case F8D0: return "f8d0";
                case FAT_TOTAL: return "fat_total";
                case FATTY_ACIDS_TOTAL_MONOUNSATURATED: return "fatty_acids_total_monounsaturated";
                case FATTY_ACIDS_TOTAL_POLYUNSATURATED: return "fatty_acids_total_polyunsaturated";
                case FATTY_ACIDS_TOTAL_SATURATED: return "fatty_acids_total_saturated";
                case FATTY_ACIDS_TOTAL_TRANS: return "fatty_acids_total_trans";
                case FATTY_ACIDS_TOTAL_TRANS_MONOENOIC: return "fatty_acids_total_trans_monoenoic";
                case FATTY_ACIDS_TOTAL_TRANS_POLYENOIC: return "fatty_acids_total_trans_polyenoic";
                case FIBER_TOTAL_DIETARY: return "fiber_total_dietary";
                case FLUORIDE: return "fluoride";
                case FOLATE_DFE: return "folate_DFE";
                case FOLATE_FOOD: return "folate_food";
                case FOLATE_TOTAL: return "folate_total";
                case FOLIC_ACID: return "folic_acid";
                case FRUCTOSE: return "fructose";
                case GALACTOSE: return "galactose";
                case GLUCOSE_DEXTROSE: return "glucose_dextrose";
                case GLUTAMIC_ACID: return "glutamic_acid";
                case GLYCINE: return "glycine";
                case HISTIDINE: return "histidine";
                case HYDROXYPROLINE: return "hydroxyproline";
                case IRON: return "iron";
                case ISOLEUCINE: return "isoleucine";
                case LACTOSE: return "lactose";
                case LEUCINE: return "leucine";
                case LUTEIN_ZEAXANTHIN: return "lutein_zeaxanthin";
                case LYCOPENE: return "lycopene";
                case LYSINE: return "lysine";
                case MAGNESIUM: return "magnesium";
                case MALTOSE: return "maltose";
                case MANGANESE: return "manganese";
                case MENAQUINONE4: return "menaquinone4";
                case METHIONINE: return "methionine";
                case NIACIN: return "niacin";
                case PANTOTHENIC_ACID: return "pantothenic_acid";
                case PHENYLALANINE: return "phenylalanine";
                case PHOSPHORUS: return "phosphorus";
                case PHYTOSTEROLS: return "phytosterols";
                case POTASSIUM: return "potassium";
                case PROLINE: return "proline";
                case PROTEIN: return "protein";
                case RETINOL: return "retinol";
                case RIBOFLAVIN: return "riboflavin";
                case SELENIUM: return "selenium";
                case SERINE: return "serine";
                case SODIUM: return "sodium";
                case STARCH: return "starch";
                case STIGMASTEROL: return "stigmasterol";
                case SUCROSE: return "sucrose";
                case SUGARS: return "sugars";
                case THEOBROMINE: return "theobromine";
                case THIAMIN: return "thiamin";
                case THREONINE: return "threonine";
                case TOCOPHEROL_BETA: return "tocopherol_beta";
                case TOCOPHEROL_DELTA: return "tocopherol_delta";
                case TOCOPHEROL_GAMMA: return "tocopherol_gamma";
                case TRYPTOPHAN: return "tryptophan";
                case TYROSINE: return "tyrosine";
                case VALINE: return "valine";
                case VITAMINA: return "vitaminA";
                case VITAMINA_RAE: return "vitaminA_RAE";
                case VITAMINB12: return "vitaminB12";
                case VITAMINB12_ADDED: return "vitaminB12_added";
                case VITAMINB6: return "vitaminB6";
                case VITAMIND: return "vitaminD";
                case VITAMIND2_ERGOCALCIFEROL: return "vitaminD2_ergocalciferol";
                case VITAMIND3_CHOLECALCIFEROL: return "vitaminD3_cholecalciferol";
                case VITAMIND_D2_D3: return "vitaminD_D2_D3";
                case VITAMINE: return "vitaminE";
                case VITAMINE_ADDED: return "vitaminE_added";
                case VITAMINK_PHYLLOQUINONE: return "vitaminK_phylloquinone";
                case VITAMINC_TOTAL_ASCORBIC_ACID: return "vitaminC_total_ascorbic_acid";
                case WATER: return "water";
                case ZINC: return "zinc";
                case _18D2I: return "_18d2i";
                case _18D2T: return "_18d2t";
                case _18D3I: return "_18d3i";
                case _22D1C: return "_22d1c";
                case _22D1T: return "_22d1t";
                default:
                    return null;
            }
        }

        /**
         * Unit codes used here are "gr", "mg", "mug", "kcal", "kj", "IU", "mug_DFE" and "mug_RAE".
         * The first four cases fall through to one return and so share "gr".
         */
        public static String getUnit(Nutrition n) {
            switch (n) {
                case ADJUSTED_PROTEIN:
                case ALANINE:
                case ALCOHOL_ETHYL:
                case ARGININE: return "gr";
                case ASPARTIC_ACID: return "gr";
                case ASH: return "gr";
                case BETA_SITOSTEROL: return "mg";
                case BETAINE: return "mg";
                case CAFFEINE: return "mg";
                case CALCIUM: return "mg";
                case CAMPESTEROL: return "mg";
                case CAROTENE_ALPHA: return "mug";
                case CAROTENE_BETA: return "mug";
                case CARBOHYDRATE: return "gr";
                case CHOLESTEROL: return "mg";
                case CHOLINE_TOTAL: return "mg";
                case COPPER: return "mg";
                case CRYPTOXANTHIN_BETA: return "mug";
                case CYSTINE: return "gr";
                case DIHYDROPHYLLOQUINONE: return "mug";
                case ENERGY: return "kcal";
                case ENERGY_KJ: return "kj";
                case F10D0: return "gr";
                case F12D0: return "gr";
                case F13D0: return "gr";
                case F14D0: return "gr";
                case F14D1: return "gr";
                case F15D0: return "gr";
                case F15D1: return "gr";
                case F16D0: return "gr";
                case F16D1: return "gr";
                case F16D1C: return "gr";
                case F16D1T: return "gr";
                case F17D0: return "gr";
                case F17D1: return "gr";
                case F18D0: return "gr";
                case F18D1: return "gr";
                case F18D1C: return "gr";
                case F18D1T: return "gr";
                case F18D1TN7: return "gr";
                case F18D2: return "gr";
                case F18D2CLA: return "gr";
                case F18D2CN6: return "gr";
                case F18D2TT: return "gr";
                case F18D3: return "gr";
                case F18D3CN3: return "gr";
                case F18D3CN6: return "gr";
                case F18D4: return "gr";
                case F20D0: return "gr";
                case F20D1: return "gr";
                case F20D2CN6: return "gr";
                case F20D3: return "gr";
                case F20D3N3: return "gr";
                case F20D3N6: return "gr";
                case F20D4: return "gr";
                case F20D4N6: return "gr";
                case F20D5: return "gr";
                case F21D5: return "gr";
                case F22D0: return "gr";
                case F22D1: return "gr";
                case F22D4: return "gr";
                case F22D5: return "gr";
                case F22D6: return "gr";
                case F24D0: return "gr";
                case F24D1C: return "gr";
                case F4D0: return "gr";
                case F6D0: return "gr";
                case F8D0: return "gr";
                case FAT_TOTAL: return "gr";
                case FATTY_ACIDS_TOTAL_MONOUNSATURATED: return "gr";
                case FATTY_ACIDS_TOTAL_POLYUNSATURATED: return "gr";
                case FATTY_ACIDS_TOTAL_SATURATED: return "gr";
                case FATTY_ACIDS_TOTAL_TRANS: return "gr";
                case FATTY_ACIDS_TOTAL_TRANS_MONOENOIC: return "gr";
                case FATTY_ACIDS_TOTAL_TRANS_POLYENOIC: return "gr";
                case FIBER_TOTAL_DIETARY: return "gr";
                case FLUORIDE: return "mug";
                case FOLATE_DFE: return "mug_DFE";
                case FOLATE_FOOD: return "mug";
                case FOLATE_TOTAL: return "mug";
                case FOLIC_ACID: return "mug";
                case FRUCTOSE: return "gr";
                case GALACTOSE: return "gr";
                case GLUCOSE_DEXTROSE: return "gr";
                case GLUTAMIC_ACID: return "gr";
                case GLYCINE: return "gr";
                case HISTIDINE: return "gr";
                case HYDROXYPROLINE: return "gr";
                case IRON: return "mg";
                case ISOLEUCINE: return "gr";
                case LACTOSE: return "gr";
                case LEUCINE: return "gr";
                case LUTEIN_ZEAXANTHIN: return "mug";
                case LYCOPENE: return "mug";
                case LYSINE: return "gr";
                case MAGNESIUM: return "mg";
                case MALTOSE: return "gr";
                case MANGANESE: return "mg";
                case MENAQUINONE4: return "mug";
                case METHIONINE: return "gr";
                case NIACIN: return "mg";
                case PANTOTHENIC_ACID: return "mg";
                case PHENYLALANINE: return "gr";
                case PHOSPHORUS: return "mg";
                case PHYTOSTEROLS: return "mg";
                case POTASSIUM: return "mg";
                case PROLINE: return "gr";
                case PROTEIN: return "gr";
                case RETINOL: return "mug";
                case RIBOFLAVIN: return "mg";
                case SELENIUM: return "mug";
                case SERINE: return "gr";
                case SODIUM: return "mg";
                case STARCH: return "gr";
                case STIGMASTEROL: return "mg";
                case SUCROSE: return "gr";
                case SUGARS: return "gr";
                case THEOBROMINE: return "mg";
                case THIAMIN: return "mg";
                case THREONINE: return "gr";
                case TOCOPHEROL_BETA: return "mg";
                case TOCOPHEROL_DELTA: return "mg";
                case TOCOPHEROL_GAMMA: return "mg";
                case TRYPTOPHAN: return "gr";
                case TYROSINE: return "gr";
                case VALINE: return "gr";
                case VITAMINA: return "IU";
                case VITAMINA_RAE: return "mug_RAE";
                case VITAMINB12: return "mug";
                case VITAMINB12_ADDED: return "mug";
                case VITAMINB6: return "mg";
                case VITAMIND: return "IU";
                case VITAMIND2_ERGOCALCIFEROL: return "mug";
                case VITAMIND3_CHOLECALCIFEROL: return "mug";
                case VITAMIND_D2_D3: return "mug";
                case VITAMINE: return "mg";
                case VITAMINE_ADDED: return "mg";
                case VITAMINK_PHYLLOQUINONE: return "mug";
                case VITAMINC_TOTAL_ASCORBIC_ACID: return "mg";
                case WATER: return "gr";
                case ZINC: return "mg";
                case _18D2I: return "gr";
                case _18D2T: return "gr";
                case _18D3I: return "gr";
                case _22D1C: return "gr";
                case _22D1T: return "gr";
                default:
                    return null;
            }
        }
    }

    /**
     * Writes value into the Food field matching the constant; a constant without a case is
     * ignored. Together with getFoodValue, this lets loops over Nutrition.values() treat a Food
     * like an array indexed by nutrient.
     */
    public static void setFoodValue(Food food, Nutrition type, float value) {
        switch (type) {
            case ENERGY_KJ:
                food.setEnergy_kj(value);
                break;
            case ENERGY:
                food.setEnergy(value);
                break;
            case WATER:
                food.setWater(value);
                break;
            case PROTEIN:
                food.setProtein(value);
                break;
            case FAT_TOTAL:
                food.setFat_total(value);
                break;
            case ASH:
                food.setAsh(value);
                break;
            case CARBOHYDRATE:
                food.setCarbohydrate(value);
                break;
            case FIBER_TOTAL_DIETARY:
                food.setFiber_total_dietary(value);
                break;
            case SUGARS:
                food.setSugars(value);
                break;
            case CALCIUM:
                food.setCalcium(value);
                break;
            case IRON:
                food.setIron(value);
                break;
            case MAGNESIUM:
                food.setMagnesium(value);
                break;
            case PHOSPHORUS:
                food.setPhosphorus(value);
                break;
            case POTASSIUM:
                food.setPotassium(value);
                break;
            case SODIUM:
                food.setSodium(value);
                break;
            case ZINC:
                food.setZinc(value);
                break;
            case COPPER:
                food.setCopper(value);
                break;
            case MANGANESE:
                food.setManganese(value);
                break;
            case SELENIUM:
                food.setSelenium(value);
                break;
            case FLUORIDE:
                food.setFluoride(value);
                break;
            case FATTY_ACIDS_TOTAL_SATURATED:
                food.setFatty_acids_total_saturated(value);
                break;
            case FATTY_ACIDS_TOTAL_MONOUNSATURATED:
                food.setFatty_acids_total_monounsaturated(value);
                break;
            case FATTY_ACIDS_TOTAL_POLYUNSATURATED:
                food.setFatty_acids_total_polyunsaturated(value);
                break;
            case FATTY_ACIDS_TOTAL_TRANS:
                food.setFatty_acids_total_trans(value);
                break;
            case FATTY_ACIDS_TOTAL_TRANS_MONOENOIC:
                food.setFatty_acids_total_trans_monoenoic(value);
                break;
            case FATTY_ACIDS_TOTAL_TRANS_POLYENOIC:
                food.setFatty_acids_total_trans_polyenoic(value);
                break;
            case CHOLESTEROL:
                food.setCholesterol(value);
                break;
            case PHYTOSTEROLS:
                food.setPhytosterols(value);
                break;
            case STIGMASTEROL:
                food.setStigmasterol(value);
                break;
            case CAMPESTEROL:
                food.setCampesterol(value);
                break;
            case BETA_SITOSTEROL:
                food.setBeta_sitosterol(value);
                break;
            case VITAMINC_TOTAL_ASCORBIC_ACID:
                food.setVitaminC_total_ascorbic_acid(value);
                break;
            case THIAMIN:
                food.setThiamin(value);
                break;
            case RIBOFLAVIN:
                food.setRiboflavin(value);
                break;
            case NIACIN:
                food.setNiacin(value);
                break;
            case PANTOTHENIC_ACID:
                food.setPantothenic_acid(value);
                break;
            case VITAMINB6:
                food.setVitaminB6(value);
                break;
            case FOLATE_TOTAL:
                food.setFolate_total(value);
                break;
            case FOLIC_ACID:
                food.setFolic_acid(value);
                break;
            case FOLATE_FOOD:
                food.setFolate_food(value);
                break;
            case FOLATE_DFE:
                food.setFolate_DFE(value);
                break;
            case CHOLINE_TOTAL:
                food.setCholine_total(value);
                break;
            case BETAINE:
                food.setBetaine(value);
                break;
            case VITAMINB12:
                food.setVitaminB12(value);
                break;
            case VITAMINB12_ADDED:
                food.setVitaminB12_added(value);
                break;
            case VITAMINA_RAE:
                food.setVitaminA_RAE(value);
                break;
            case RETINOL:
                food.setRetinol(value);
                break;
            case CAROTENE_BETA:
                food.setCarotene_beta(value);
                break;
            case CAROTENE_ALPHA:
                food.setCarotene_alpha(value);
                break;
            case CRYPTOXANTHIN_BETA:
                food.setCryptoxanthin_beta(value);
                break;
            case VITAMINA:
                food.setVitaminA(value);
                break;
            case LYCOPENE:
                food.setLycopene(value);
                break;
            case LUTEIN_ZEAXANTHIN:
                food.setLutein_zeaxanthin(value);
                break;
            case VITAMINE:
                food.setVitaminE(value);
                break;
            case VITAMINE_ADDED:
                food.setVitaminE_added(value);
                break;
            case TOCOPHEROL_BETA:
                food.setTocopherol_beta(value);
                break;
            case TOCOPHEROL_GAMMA:
                food.setTocopherol_gamma(value);
                break;
            case TOCOPHEROL_DELTA:
                food.setTocopherol_delta(value);
                break;
            case VITAMIND_D2_D3:
                food.setVitaminD_D2_D3(value);
                break;
            case VITAMIND2_ERGOCALCIFEROL:
                food.setVitaminD2_ergocalciferol(value);
                break;
            case VITAMIND3_CHOLECALCIFEROL:
                food.setVitaminD3_cholecalciferol(value);
                break;
            case VITAMIND:
                food.setVitaminD(value);
                break;
            case MENAQUINONE4:
                food.setMenaquinone4(value);
                break;
            case DIHYDROPHYLLOQUINONE:
                food.setDihydrophylloquinone(value);
                break;
            case VITAMINK_PHYLLOQUINONE:
                food.setVitaminK_phylloquinone(value);
                break;
            case TRYPTOPHAN:
                food.setTryptophan(value);
                break;
            case THREONINE:
                food.setThreonine(value);
                break;
            case ISOLEUCINE:
                food.setIsoleucine(value);
                break;
            case LEUCINE:
                food.setLeucine(value);
                break;
            case LYSINE:
                food.setLysine(value);
                break;
            case METHIONINE:
                food.setMethionine(value);
                break;
            case CYSTINE:
                food.setCystine(value);
                break;
            case PHENYLALANINE:
                food.setPhenylalanine(value);
                break;
            case TYROSINE:
                food.setTyrosine(value);
                break;
            case VALINE:
                food.setValine(value);
                break;
            case ARGININE:
                food.setArginine(value);
                break;
            case HISTIDINE:
                food.setHistidine(value);
                break;
            case ALANINE:
                food.setAlanine(value);
                break;
            case ASPARTIC_ACID:
                food.setAspartic_acid(value);
                break;
            case GLUTAMIC_ACID:
                food.setGlutamic_acid(value);
                break;
            case GLYCINE:
                food.setGlycine(value);
                break;
            case PROLINE:
                food.setProline(value);
                break;
            case SERINE:
                food.setSerine(value);
                break;
            case HYDROXYPROLINE:
                food.setHydroxyproline(value);
                break;
            case STARCH:
                food.setStarch(value);
                break;
            case SUCROSE:
                food.setSucrose(value);
                break;
            case GLUCOSE_DEXTROSE:
                food.setGlucose_dextrose(value);
                break;
            case FRUCTOSE:
                food.setFructose(value);
                break;
            case LACTOSE:
                food.setLactose(value);
                break;
            case MALTOSE:
                food.setMaltose(value);
                break;
            case GALACTOSE:
                food.setGalactose(value);
                break;
            case F4D0:
                food.setF4d0(value);
                break;
            case F6D0:
                food.setF6d0(value);
                break;
            case F8D0:
                food.setF8d0(value);
                break;
            case F10D0:
                food.setF10d0(value);
                break;
            case F12D0:
                food.setF12d0(value);
                break;
            case F13D0:
                food.setF13d0(value);
                break;
            case F14D0:
                food.setF14d0(value);
                break;
            case F15D0:
                food.setF15d0(value);
                break;
            case F16D0:
                food.setF16d0(value);
                break;
            case F17D0:
                food.setF17d0(value);
                break;
            case F18D0:
                food.setF18d0(value);
                break;
            case F20D0:
                food.setF20d0(value);
                break;
            case F22D0:
                food.setF22d0(value);
                break;
            case F24D0:
                food.setF24d0(value);
                break;
            case F14D1:
                food.setF14d1(value);
                break;
            case F15D1:
                food.setF15d1(value);
                break;
            case F16D1:
                food.setF16d1(value);
                break;
            case F16D1C:
                food.setF16d1c(value);
                break;
            case F16D1T:
                food.setF16d1t(value);
                break;
            case F17D1:
                food.setF17d1(value);
                break;
            case F18D1:
                food.setF18d1(value);
                break;
            case F18D1C:
                food.setF18d1c(value);
                break;
            case F18D1T:
                food.setF18d1t(value);
                break;
            case F20D1:
                food.setF20d1(value);
                break;
            case F22D1:
                food.setF22d1(value);
                break;
            // The underscore constants map to setters without the F prefix, for example _22D1C to
            // set22d1c.
            case _22D1C:
                food.set22d1c(value);
                break;
            case _22D1T:
                food.set22d1t(value);
                break;
            case F24D1C:
                food.setF24d1c(value);
                break;
            case F18D2:
                food.setF18d2(value);
                break;
            case F18D2CN6:
                food.setF18d2cn6(value);
                break;
            case F18D2TT:
                food.setF18d2tt(value);
                break;
            case _18D2I:
                food.set18d2i(value);
                break;
            case _18D2T:
                food.set18d2t(value);
                break;
            case F18D2CLA:
                food.setF18d2cla(value);
                break;
            case F18D3:
                food.setF18d3(value);
                break;
            case F18D3CN3:
                food.setF18d3cn3(value);
                break;
            case F18D3CN6:
                food.setF18d3cn6(value);
                break;
            case _18D3I:
                food.set18d3i(value);
                break;
            case F18D4:
                food.setF18d4(value);
                break;
            case F20D2CN6:
                food.setF20d2cn6(value);
                break;
            case F20D3:
                food.setF20d3(value);
                break;
            case F20D3N3:
                food.setF20d3n3(value);
                break;
            case F20D3N6:
                food.setF20d3n6(value);
                break;
            case F20D4:
                food.setF20d4(value);
                break;
            case F20D4N6:
                food.setF20d4n6(value);
                break;
            case F20D5:
                food.setF20d5(value);
                break;
            case F21D5:
                food.setF21d5(value);
                break;
            case F22D4:
                food.setF22d4(value);
                break;
            case F22D5:
                food.setF22d5(value);
                break;
            case F22D6:
                food.setF22d6(value);
                break;
            case F18D1TN7:
                food.setF18d1tn7(value);
                break;
            case ALCOHOL_ETHYL:
                food.setAlcohol_ethyl(value);
                break;
            case CAFFEINE:
                food.setCaffeine(value);
                break;
            case THEOBROMINE:
                food.setTheobromine(value);
                break;
            case ADJUSTED_PROTEIN:
                food.setAdjusted_Protein(value);
                break;
        }
    }

    /**
     * Reads the Food field matching the constant. The default branch returns -1, the same negative
     * marker every caller here treats as a missing value.
     */
    public static float getFoodValue(Food food, Nutrition type) {
        switch (type) {
            case ENERGY_KJ:
                return food.getEnergy_kj();
            case ENERGY:
                return food.getEnergy();
            case WATER:
                return food.getWater();
            case PROTEIN:
                return food.getProtein();
            case FAT_TOTAL:
                return food.getFat_total();
            case ASH:
                return food.getAsh();
            case CARBOHYDRATE:
                return food.getCarbohydrate();
            case FIBER_TOTAL_DIETARY:
                return food.getFiber_total_dietary();
            case SUGARS:
                return food.getSugars();
            case CALCIUM:
                return food.getCalcium();
            case IRON:
                return food.getIron();
            case MAGNESIUM:
                return food.getMagnesium();
            case PHOSPHORUS:
                return food.getPhosphorus();
            case POTASSIUM:
                return food.getPotassium();
            case SODIUM:
                return food.getSodium();
            case ZINC:
                return food.getZinc();
            case COPPER:
                return food.getCopper();
            case MANGANESE:
                return food.getManganese();
            case SELENIUM:
                return food.getSelenium();
            case FLUORIDE:
                return food.getFluoride();
            case FATTY_ACIDS_TOTAL_SATURATED:
                return food.getFatty_acids_total_saturated();
            case FATTY_ACIDS_TOTAL_MONOUNSATURATED:
                return food.getFatty_acids_total_monounsaturated();
            case FATTY_ACIDS_TOTAL_POLYUNSATURATED:
                return food.getFatty_acids_total_polyunsaturated();
            case FATTY_ACIDS_TOTAL_TRANS:
                return food.getFatty_acids_total_trans();
            case FATTY_ACIDS_TOTAL_TRANS_MONOENOIC:
                return food.getFatty_acids_total_trans_monoenoic();
            case FATTY_ACIDS_TOTAL_TRANS_POLYENOIC:
                return food.getFatty_acids_total_trans_polyenoic();
            case CHOLESTEROL:
                return food.getCholesterol();
            case PHYTOSTEROLS:
                return food.getPhytosterols();
            case STIGMASTEROL:
                return food.getStigmasterol();
            case CAMPESTEROL:
                return food.getCampesterol();
            case BETA_SITOSTEROL:
                return food.getBeta_sitosterol();
            case VITAMINC_TOTAL_ASCORBIC_ACID:
                return food.getVitaminC_total_ascorbic_acid();
            case THIAMIN:
                return food.getThiamin();
            case RIBOFLAVIN:
                return food.getRiboflavin();
            case NIACIN:
                return food.getNiacin();
            case PANTOTHENIC_ACID:
                return food.getPantothenic_acid();
            case VITAMINB6:
                return food.getVitaminB6();
            case FOLATE_TOTAL:
                return food.getFolate_total();
            case FOLIC_ACID:
                return food.getFolic_acid();
            case FOLATE_FOOD:
                return food.getFolate_food();
            case FOLATE_DFE:
                return food.getFolate_DFE();
            case CHOLINE_TOTAL:
                return food.getCholine_total();
            case BETAINE:
                return food.getBetaine();
            case VITAMINB12:
                return food.getVitaminB12();
            case VITAMINB12_ADDED:
                return food.getVitaminB12_added();
            case VITAMINA_RAE:
                return food.getVitaminA_RAE();
            case RETINOL:
                return food.getRetinol();
            case CAROTENE_BETA:
                return food.getCarotene_beta();
            case CAROTENE_ALPHA:
                return food.getCarotene_alpha();
            case CRYPTOXANTHIN_BETA:
                return food.getCryptoxanthin_beta();
            case VITAMINA:
                return food.getVitaminA();
            case LYCOPENE:
                return food.getLycopene();
            case LUTEIN_ZEAXANTHIN:
                return food.getLutein_zeaxanthin();
            case VITAMINE:
                return food.getVitaminE();
            case VITAMINE_ADDED:
                return food.getVitaminE_added();
            case TOCOPHEROL_BETA:
                return food.getTocopherol_beta();
            case TOCOPHEROL_GAMMA:
                return food.getTocopherol_gamma();
            case TOCOPHEROL_DELTA:
                return food.getTocopherol_delta();
            case VITAMIND_D2_D3:
                return food.getVitaminD_D2_D3();
            case VITAMIND2_ERGOCALCIFEROL:
                return food.getVitaminD2_ergocalciferol();
            case VITAMIND3_CHOLECALCIFEROL:
                return food.getVitaminD3_cholecalciferol();
            case VITAMIND:
                return food.getVitaminD();
            case MENAQUINONE4:
                return food.getMenaquinone4();
            case DIHYDROPHYLLOQUINONE:
                return food.getDihydrophylloquinone();
            case VITAMINK_PHYLLOQUINONE:
                return food.getVitaminK_phylloquinone();
            case TRYPTOPHAN:
                return food.getTryptophan();
            case THREONINE:
                return food.getThreonine();
            case ISOLEUCINE:
                return food.getIsoleucine();
            case LEUCINE:
                return food.getLeucine();
            case LYSINE:
                return food.getLysine();
            case METHIONINE:
                return food.getMethionine();
            case CYSTINE:
                return food.getCystine();
            case PHENYLALANINE:
                return food.getPhenylalanine();
            case TYROSINE:
                return food.getTyrosine();
            case VALINE:
                return food.getValine();
            case ARGININE:
                return food.getArginine();
            case HISTIDINE:
                return food.getHistidine();
            case ALANINE:
                return food.getAlanine();
            case ASPARTIC_ACID:
                return food.getAspartic_acid();
            case GLUTAMIC_ACID:
                return food.getGlutamic_acid();
            case GLYCINE:
                return food.getGlycine();
            case PROLINE:
                return food.getProline();
            case SERINE:
                return food.getSerine();
            case HYDROXYPROLINE:
                return food.getHydroxyproline();
            case STARCH:
                return food.getStarch();
            case SUCROSE:
                return food.getSucrose();
            case GLUCOSE_DEXTROSE:
                return food.getGlucose_dextrose();
            case FRUCTOSE:
                return food.getFructose();
            case LACTOSE:
                return food.getLactose();
            case MALTOSE:
                return food.getMaltose();
            case GALACTOSE:
                return food.getGalactose();
            case F4D0:
                return food.getF4d0();
            case F6D0:
                return food.getF6d0();
            case F8D0:
                return food.getF8d0();
            case F10D0:
                return food.getF10d0();
            case F12D0:
                return food.getF12d0();
            case F13D0:
                return food.getF13d0();
            case F14D0:
                return food.getF14d0();
            case F15D0:
                return food.getF15d0();
            case F16D0:
                return food.getF16d0();
            case F17D0:
                return food.getF17d0();
            case F18D0:
                return food.getF18d0();
            case F20D0:
                return food.getF20d0();
            case F22D0:
                return food.getF22d0();
            case F24D0:
                return food.getF24d0();
            case F14D1:
                return food.getF14d1();
            case F15D1:
                return food.getF15d1();
            case F16D1:
                return food.getF16d1();
            case F16D1C:
                return food.getF16d1c();
            case F16D1T:
                return food.getF16d1t();
            case F17D1:
                return food.getF17d1();
            case F18D1:
                return food.getF18d1();
            case F18D1C:
                return food.getF18d1c();
            case F18D1T:
                return food.getF18d1t();
            case F20D1:
                return food.getF20d1();
            case F22D1:
                return food.getF22d1();
            // As in setFoodValue, the underscore constants map to getters without the F prefix.
            case _22D1C:
                return food.get22d1c();
            case _22D1T:
                return food.get22d1t();
            case F24D1C:
                return food.getF24d1c();
            case F18D2:
                return food.getF18d2();
            case F18D2CN6:
                return food.getF18d2cn6();
            case F18D2TT:
                return food.getF18d2tt();
            case _18D2I:
                return food.get18d2i();
            case _18D2T:
                return food.get18d2t();
            case F18D2CLA:
                return food.getF18d2cla();
            case F18D3:
                return food.getF18d3();
            case F18D3CN3:
                return food.getF18d3cn3();
            case F18D3CN6:
                return food.getF18d3cn6();
            case _18D3I:
                return food.get18d3i();
            case F18D4:
                return food.getF18d4();
            case F20D2CN6:
                return food.getF20d2cn6();
            case F20D3:
                return food.getF20d3();
            case F20D3N3:
                return food.getF20d3n3();
            case F20D3N6:
                return food.getF20d3n6();
            case F20D4:
                return food.getF20d4();
            case F20D4N6:
                return food.getF20d4n6();
            case F20D5:
                return food.getF20d5();
            case F21D5:
                return food.getF21d5();
            case F22D4:
                return food.getF22d4();
            case F22D5:
                return food.getF22d5();
            case F22D6:
                return food.getF22d6();
            case F18D1TN7:
                return food.getF18d1tn7();
            case ALCOHOL_ETHYL:
                return food.getAlcohol_ethyl();
            case CAFFEINE:
                return food.getCaffeine();
            case THEOBROMINE:
                return food.getTheobromine();
            case ADJUSTED_PROTEIN:
                return food.getAdjusted_Protein();
            default:
                return -1f;
        }
    }

    /**
     * Full-record counterpart of calculateNutritionFacts. It returns a new Food in which each
     * mapped nutrient holds the recipe total per serving (mode 0) or per 100 g (mode 1). Missing
     * food values add nothing instead of propagating their marker, so calculateNutrientFlags must
     * be used alongside it to know which totals are incomplete. Returns null if any ingredient
     * lacks a food id or amount.
     */
    public static Food calculateNutrients(float servingCount, List<Ingredient> ingredients, int mode) {
        // The record is zeroed on the next line so the loop adds onto 0 for every nutrient.
        Food res = new Food();
        set(res, 0f);
        Food f = null;
        // Total weight, used only as the mode 1 denominator.
        float grams = 0f;

        for (Ingredient ingridient : ingredients) {
            if (ingridient.getFoodId() == null || ingridient.getAmountGr() == null) {
                return null;
            }

            f = model.getNutritionById(ingridient.getFoodId());
            double mul = ingridient.getAmountGr();
            grams += mul;

            // Each nutrient of the running total is read, increased by this ingredient's share and
            // written back, and getValue clamps a missing food value to zero. For example, 12 g of
            // protein per 100 g with 150 g of the food adds 18.
            for (Nutrition n : Nutrition.values()) {
                float value = getFoodValue(f, n);
                float nvalue = getFoodValue(res, n) + (float) ((getValue(value) / 100) * mul);
                setFoodValue(res, n, nvalue);
            }
        }

        // Same scaling as calculateNutritionFacts; any mode other than 1 leaves koeff at 1.
        float koeff = 1;
        if (mode == 1) {
            //100g
            koeff = servingCount / grams * 100f;
        } else if (mode == 0) {
            //1 serving
            koeff = 1;
        }

        // Rescales the totals in place. It must run after the ingredient loop because mode 1 needs
        // the final gram total.
        for (Nutrition n : Nutrition.values()) {
            float value = getFoodValue(res, n);
            float nvalue = value / servingCount * koeff;
            setFoodValue(res, n, nvalue);
        }

        return res;
    }

    /**
     * Returns a new Food with each nutrient summed; a negative value in one input counts as zero,
     * so -1 and 3 give 3. When both inputs are negative the nutrient is not written, and the
     * result keeps whatever a new Food holds for it. The inputs are not modified.
     */
    public static Food sum(Food f1, Food f2) {
        Food res = new Food();

        for (Nutrition n : Nutrition.values()) {
            float v1 = getFoodValue(f1, n);
            float v2 = getFoodValue(f2, n);

            // Writes only when at least one side is present, after clamping the other side's
            // marker to zero.
            if (v1 >= 0 || v2 >= 0) {
                v1 = v1 < 0 ? 0 : v1;
                v2 = v2 < 0 ? 0 : v2;

                setFoodValue(res, n, v1 + v2);

            }
        }

        return res;
    }

    /**
     * In-place form of sum. f1 receives f1 + f2 per nutrient under the same negative-as-zero rule,
     * and nutrients missing from both keep their value in f1.
     */
    public static void add(Food f1, Food f2) {
        for (Nutrition n : Nutrition.values()) {
            float v1 = getFoodValue(f1, n);
            float v2 = getFoodValue(f2, n);

            if (v1 >= 0 || v2 >= 0) {
                v1 = v1 < 0 ? 0 : v1;
                v2 = v2 < 0 ? 0 : v2;

                setFoodValue(f1, n, v1 + v2);

            }
        }
    }

    /**
     * Multiplies each present value of f1 in place. Negative values are skipped so a missing
     * marker is not scaled; with koeff 2, 1.5 becomes 3 and -1 stays -1.
     */
    public static void scale(Food f1, float koeff) {
        for (Nutrition n : Nutrition.values()) {
            float v1 = getFoodValue(f1, n);

            if (v1 >= 0) {
                v1 *= koeff;
                setFoodValue(f1, n, v1);
            }
        }
    }

    /**
     * Overwrites every mapped nutrient with one value; calculateNutrients calls it with 0 to start
     * its totals.
     */
    public static void set(Food f, float value) {
        for (Nutrition n : Nutrition.values()) {
            setFoodValue(f, n, value);
        }
    }

    /**
     * Builds a Food of flag values telling, per nutrient, whether every, some or no ingredient has
     * data for it. The transitions assume each nutrient starts at INIT (-1) in a new Food. The
     * first ingredient sets OK or ALL_NOT_OK, and a later ingredient whose presence differs turns
     * either one into SOME_NOT_OK, which then stays. Foods with values 2, -1 and 5 give OK, then
     * SOME_NOT_OK, then SOME_NOT_OK again.
     */
    public static Food calculateNutrientFlags(List<Ingredient> ingredients) {
        Food flags = new Food();
        Food f = null;

        for (Ingredient ingredient : ingredients) {
            // An ingredient without a food id ends the scan and returns the flags gathered so far.
            // The amount is not checked because amounts play no part in the flags.
            if (ingredient.getFoodId() == null) {
                return flags;
            }
            f = model.getNutritionById(ingredient.getFoodId());

            for (Nutrition n : Nutrition.values()) {
                float value = getFoodValue(f, n);
                float flag = getFoodValue(flags, n);

                if (value < 0) {
                    // Compares against the literal values of INIT and OK. A flag that is already
                    // SOME_NOT_OK or ALL_NOT_OK stays as it is when the value is missing.
                    if (flag == -1) {
                        setFoodValue(flags, n, ALL_NOT_OK);
                    } else if (flag == 0) {
                        setFoodValue(flags, n, SOME_NOT_OK);
                    }
                } else {
                    // A present value turns INIT into OK and ALL_NOT_OK into SOME_NOT_OK; OK and
                    // SOME_NOT_OK stay as they are.
                    if (flag == -1) {
                        setFoodValue(flags, n, OK);
                    } else if (flag == ALL_NOT_OK) {
                        setFoodValue(flags, n, SOME_NOT_OK);
                    }
                }

            }
        }

        return flags;
    }


    /**
     * Joins the main ingredient names with ", " until the MAX_N budget would be reached. Returns
     * null when there are no names or when even the first non-empty name does not fit.
     */
    public static String getMainIngredientsAsString(Recipe recipe) {
        StringBuilder sb = new StringBuilder();

        List<String> list = getMainIngredients(recipe);

        if (list != null) {
            int n = 0;
            for (String s : list) {
                // Empty names are skipped without using any of the budget.
                if (s.length() <= 0) {
                    continue;
                }

                // Each name is charged its length plus two for the separator. The loop stops at
                // the first name that brings the count to MAX_N or more, even if a shorter later
                // name would fit. Names of 20, 25 and 8 characters charge 22, then 49, then 59, so
                // only the first two are kept.
                n += s.length() + 2;

                if (n >= MAX_N) {
                    break;
                }

                sb.append(s).append(", ");
            }

            // Removes the trailing ", ". A length of 2 or less means nothing was appended, since
            // any appended entry adds at least three characters.
            if (sb.length() > 2) {
                return sb.substring(0, sb.length() - 2);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns keyword strings for the recipe's complete ingredients, heaviest first, with filler
     * words removed by accept. Returns null instead of an empty list when there are no complete
     * ingredients or none of them yields a keyword.
     */
    public static List<String> getMainIngredients(Recipe recipe) {
        List<String> result = null;
        // A recipe the model cannot find by its id counts as temporary, and that flag is passed on
        // to getKeywords for each ingredient.
        boolean isTemp = (model.getRecipeById(recipe.getId()) == null);

        List<Ingredient> ingredients = recipe.getIngredients();
        if (ingredients == null) {
            return null;
        }

        // Sorting works on this copy, so the recipe's own ingredient list keeps its order.
        List<Ingredient> ingredients2 = new ArrayList<Ingredient>();

        for (Ingredient ingredient : ingredients) {
            // Null entries and incomplete ingredients are skipped here instead of ending the call
            // as in the calculation methods.
            if (ingredient == null || ingredient.getFoodId() == null || ingredient.getAmountGr() == null) {
                continue;
            }

            ingredients2.add(ingredient);
        }

        if (ingredients2.isEmpty()) {
            return null;
        }

        // Descending by amount, since rhs is compared to lhs. Collections.sort is stable, so
        // ingredients of equal weight keep their recipe order.
        Collections.sort(ingredients2, new Comparator<Ingredient>() {
            @Override
            public int compare(Ingredient lhs, Ingredient rhs) {
                return rhs.getAmountGr().compareTo(lhs.getAmountGr());
            }
        });

        List<String> list = new ArrayList<String>();

        for (Ingredient ingredient : ingredients2) {
            StringBuilder sb = new StringBuilder();

            // The keyword string is split without a null check, so getKeywords must return a
            // string for every food id that reaches this line.
            String keywords = model.getKeywords(ingredient.getFoodId(), isTemp);

            for (String keyword : keywords.split(" ")) {
                if (!accept(keyword)) {
                    continue;
                }
                sb.append(keyword).append(" ");
            }

            // Trims the trailing space; an ingredient whose keywords are all rejected adds no
            // entry.
            if (sb.length() > 1) {
                list.add(sb.substring(0, sb.length() - 1));
            }
        }

        if (!list.isEmpty()) {
            result = list;
        }

        return result;
    }

    /**
     * Rejects filler words: first a fixed English list compared ignoring case, then the model's
     * exclusion list, then six fixed words written as Unicode escapes, also compared ignoring
     * case.
     */
    public static boolean accept(String keyword) {
        if (keyword.equalsIgnoreCase("table")) {
            return false;
        } else if (keyword.equalsIgnoreCase("salt")) {
            return false;
        } else if (keyword.equalsIgnoreCase("pepper")) {
            return false;
        } else if (keyword.equalsIgnoreCase("black")) {
            return false;
        } else if (keyword.equalsIgnoreCase("whole")) {
            return false;
        } else if (keyword.equalsIgnoreCase("water")) {
            return false;
        } else if (keyword.equalsIgnoreCase("round")) {
            return false;
        } else if (keyword.equalsIgnoreCase("raw")) {
            return false;
        } else if (keyword.equalsIgnoreCase("sun")) {
            return false;
        } else if (keyword.equalsIgnoreCase("diced")) {
            return false;
        } else if (keyword.equalsIgnoreCase("purpose")) {
            return false;
        }

        // Arrays.binarySearch needs model.getExcludeFood() sorted in natural String order, or it
        // may miss a listed word. This lookup is case-sensitive, unlike the checks around it.
        if (Arrays.binarySearch(model.getExcludeFood(), keyword) >= 0) {
            return false;
        } else if (keyword.equalsIgnoreCase("\u0432\u043e\u0434\u0430")) {
            return false;
        } else if (keyword.equalsIgnoreCase("\u0432\u043e\u0434\u044b")) {
            return false;
        } else if (keyword.equalsIgnoreCase("\u0441\u043e\u043b\u044c")) {
            return false;
        } else if (keyword.equalsIgnoreCase("\u043f\u0435\u0440\u0435\u0446")) {
            return false;
        } else if (keyword.equalsIgnoreCase("\u043b\u0443\u043a")) {
            return false;
        } else if (keyword.equalsIgnoreCase("\u043a\u0440\u0430\u0441\u043d\u044b\u0439")) {
            return false;
        }

        return true;
    }

    /**
     * Lower-cases the name, splits it on single spaces and drops words of two characters or fewer.
     * With removePlurals, the last character of each kept word is cut whatever it is, so "apples"
     * becomes "apple" and "rice" becomes "ric".
     */
    public static List<String> createKeywordsList(String name, boolean removePlurals) {
        List<String> list = new ArrayList<String>();

        for (String word : name.toLowerCase().split(" ")) {
            // trim removes tabs or other control whitespace that splitting on spaces leaves inside
            // a piece, and the length test then drops the empty pieces left by repeated spaces.
            String w = word.trim();
            if (w.length() <= 2)
                continue;
            if (removePlurals)
                w = w.substring(0, w.length() - 1);
            list.add(w);
        }
        return list;
    }

    /**
     * Splits the ingredient text on punctuation and blanks (space or tab) and drops tokens of two
     * characters or fewer. It applies the same last-character cut as the name before scoring.
     */
    public static int getIngredientsDistance(String name, String ingredients, boolean removePlurals) {
        List<String> list = new ArrayList<String>();

        for (String word : ingredients.toLowerCase().split("[\\p{Punct}\\p{Blank}]")) {
            String w = word.trim();
            if (w.length() <= 2)
                continue;
            if (removePlurals)
                w = w.substring(0, w.length() - 1);
            list.add(w);
        }
        return getIngredientsDistance(name, list, removePlurals);
    }

    /**
     * Scores how well the name matches an ordered ingredient list; lower is better. Each name
     * keyword takes the minimum over ingredients of index + 2 * edit distance, so an exact match
     * at position 3 scores 3 and earlier ingredients win ties. Here the ingredient words are used
     * as given. Without plural removal, "apple pie" against ["apple", "pie"] scores 0 and 1,
     * giving (0 + 1) / 2 = 0.
     */
    public static int getIngredientsDistance(String name,
            List<String> ingredients, boolean removePlurals) {
        int result = 0;
        List<String> list = createKeywordsList(name, removePlurals);

        // A name with no keyword longer than two characters returns Integer.MAX_VALUE, the worst
        // score, and the division below is never reached.
        if (list.isEmpty())
            return Integer.MAX_VALUE;
        for (String key : list) {
            int min = Integer.MAX_VALUE;
            for (int i = 0; i < ingredients.size(); i++) {
                // The factor 2 makes one edit cost as much as sitting two places further down the
                // list.
                int val = i + 2 * getLevenshteinDistance(key, ingredients.get(i));
                min = Math.min(val, min);
            }
            result += min;
        }
        // Integer division truncates the average; a total of 7 over 2 keywords gives 3.
        return result / list.size();
    }

    /**
     * Like the string overload of getIngredientsDistance, but here the ingredient tokens keep
     * their last character while removePlurals still cuts the name keywords.
     */
    public static List<Object> getIngredientsKeywords(String name,
            String ingredients, boolean removePlurals) {
        List<String> temp = new ArrayList<String>();
        for (String word : ingredients.toLowerCase().split("[\\p{Punct}\\p{Blank}]")) {
            String w = word.trim();
            if (w.length() <= 2)
                continue;
            temp.add(w);
        }
        return getIngredientsKeywords(name, temp, removePlurals);
    }

    /**
     * Returns a two-element list holding the name itself and its distance score, boxed as an
     * Integer.
     */
    public static List<Object> getIngredientsKeywords(String name,
            List<String> ingredients, boolean removePlurals) {
        List<Object> keywords = new ArrayList<Object>();
        keywords.add(name);
        keywords.add(getIngredientsDistance(name, ingredients, removePlurals));
        return keywords;
    }

    /**
     * Levenshtein distance, the fewest single-character insertions, deletions and substitutions
     * that turn s into t; kitten to sitting is 3. Only two rows of the table are kept, so memory
     * grows with the shorter string alone.
     */
    public static int getLevenshteinDistance(String s, String t) {
        int n = s.length();
        int m = t.length();

        // An empty string is as far from the other string as the other's length.
        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        // Swaps the strings so s is the shorter one, and the row arrays below hold n + 1 entries
        // for it.
        if (n > m) {
            String tmp = s;
            s = t;
            t = tmp;
            n = m;
            m = t.length();
        }

        // p holds the finished previous row and d the row being filled; _d serves only as a swap
        // temporary.
        int p[] = new int[n + 1];
        int d[] = new int[n + 1];
        int _d[];

        int i;
        int j;

        char t_j;

        int cost;

        // Row for an empty prefix of t: turning the first i characters of s into nothing takes i
        // deletions.
        for (i = 0; i <= n; i++) {
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            t_j = t.charAt(j - 1);
            // d[0] is the cost of building the first j characters of t from an empty prefix of s,
            // which takes j insertions.
            d[0] = j;

            for (i = 1; i <= n; i++) {
                cost = s.charAt(i - 1) == t_j ? 0 : 1;
                // Cheapest of three moves: the left cell in this row plus 1, the same column in
                // the previous row plus 1, or the diagonal plus 0 on a match and 1 on a
                // substitution.
                d[i] = Minimum(d[i - 1] + 1, p[i] + 1, p[i - 1] + cost);
            }

            // Swaps rows so p holds the finished row, and after the last pass p[n] is the full
            // distance. The stale values left in d are each overwritten before they are read.
            _d = p;
            p = d;
            d = _d;
        }

        return p[n];
    }


    private static int Minimum(int a, int b, int c) {
        int mi;
        mi = a;
        if (b < mi) {
            mi = b;
        }
        if (c < mi) {
            mi = c;
        }
        return mi;
    }

    /**
     * Clamp used by calculateNutrients; same rule as getZeroIfMissing.
     */
    private static float getValue(float value) {
        if (value < 0) {
            return 0;
        }
        return value;
    }

    /**
     * Formats with flag OK, so only a negative or NaN value prints "-" and no ">" is added. unit
     * must be a bundle key or null.
     */
    public static String getString(float val, String unit) {
        return formatAmount(val, 0, unit);
    }

    /**
     * Fixed three-decimal format, unlike formatAmount's precision bands. The unit is always looked
     * up, so it must be a key in the bundle.
     */
    public static String formatNutrients(float val, String unit) {
        if (val < 0 || Float.isNaN(val)) {
            return "-";
        }

        DecimalFormat df2 = new DecimalFormat("#.###");
        df2.setRoundingMode(RoundingMode.HALF_UP);

        // DecimalFormat follows the default locale, which may use a comma as the decimal
        // separator; replacing commas gives a dot either way, so 1,5 becomes 1.5.
        return df2.format(val).replace(",", ".") + " " + lang.getString(unit);
    }

    /**
     * Formats an amount with fewer decimals as the value grows: 10 or more shows a whole number, 1
     * to 10 one decimal, 0.1 to 1 two, and below 0.1 three. For example, 12.6 gives 13 and 3.14159
     * gives 3.1. A negative or NaN value, or flag ALL_NOT_OK, prints "-", and flag SOME_NOT_OK
     * adds a ">" prefix.
     */
    public static String formatAmount(float val, float flag, String unit) {
        // These checks must come first because none of the bands below matches NaN, which would
        // leave decimalFormat null.
        if (val < 0 || flag == ALL_NOT_OK || Float.isNaN(val)) {
            return "-";
        }

        DecimalFormat decimalFormat = null;

        // Bands are tested from the top, so exactly 10 takes the whole-number band and exactly 1
        // the one-decimal band.
        if (val >= 10) {
            decimalFormat = new DecimalFormat("#");
        } else if (val >= 1) {
            decimalFormat = new DecimalFormat("#.#");
        } else if (val >= 0.1 && val < 1) {
            decimalFormat = new DecimalFormat("#.##");
        } else if (val < 0.1) {
            decimalFormat = new DecimalFormat("#.###");
        }

        // HALF_UP replaces DecimalFormat's default half-even rounding, so 12.5 in the whole-number
        // band shows as 13 rather than 12.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String result = decimalFormat.format(val).replace(",", ".");


        String pf = "";

        // In calculateNutrients an ingredient lacking the nutrient adds nothing, so a SOME_NOT_OK
        // total is marked with ">".
        if (flag == SOME_NOT_OK) {
            pf = ">";
        }

        // With a null unit only the prefix and number are returned, so getString(val, null) gives
        // a bare number.
        if (unit != null) {
            return pf + result + " " + lang.getString(unit);
        }

        return pf + result;
    }


    /**
     * Builds a two-column HTML table from a nutrient record and its matching flags record. The
     * left column holds proximates, minerals, amino acids, carbohydrate types and vitamins; the
     * right holds lipids, the three fatty-acid groups and other. Each group becomes a striped
     * sub-table with a bundle-translated title and one row per nutrient showing its translated
     * name and formatAmount text. final_flags should come from calculateNutrientFlags for the same
     * ingredients so that "-" and ">" match the amounts.
     */
    public static String getNuntrientsAsHtml(Food final_f, Food final_flags) {
        StringBuilder sb = new StringBuilder();

        sb.append("<table id=\"table-nutr-2-columns\" style=\"font-size: 12px;\">")
                .append("<tr>");
        //COL 1

        sb.append("<td style=\"vertical-align: top;\">");

        // Each getter returns a new array, so the in-place sorts below leave later calls
        // unaffected.
        Nutrition[][] gr1 = new Nutrition[][]{
                Nutrition.getProximates(),
                Nutrition.getMinerals(),
                Nutrition.getAminoAcids(),
                Nutrition.getCarbohydrates(),
                Nutrition.getVitamins()
        };

        // Titles are matched to gr1 by the index q, so both arrays must list the groups in the
        // same order.
        final String[] titles1 = new String[]{
                "proximates",
                "minerals",
                "amino_acids",
                "carbohydrates_type",
                "vitamins",};

        int q = 0;
        for (Nutrition[] nn : gr1) {
            // Proximates, the group at index 0, keep their fixed order. Every later group is
            // sorted by translated name with String.compareTo, which orders by char values rather
            // than by locale rules.
            if (q > 0) {
                Arrays.sort(nn, new Comparator<Nutrition>() {
                    @Override
                    public int compare(Nutrition lhs, Nutrition rhs) {
                        // Because sorting uses the current bundle, the row order changes with the
                        // language.
                        return lang.getString(lhs.getKey()).compareTo(lang.getString(rhs.getKey()));
                    }
                });
            }

            sb.append("<table class=\"table table-striped table-nutr\">")
                    .append("<tr><th colspan=\"2\">").append(lang.getString(titles1[q])).append("</th></tr>");
            // Amount and flag are read from the two records for the same constant, so a flag of
            // ALL_NOT_OK prints "-" whatever the amount.
            for (Nutrition n : nn) {
                sb.append("<tr><td>").append(lang.getString(n.getKey())).append("</td>")
                        .append("<td>").append(formatAmount(
                                getFoodValue(final_f, n),
                                getFoodValue(final_flags, n),
                                n.getUnit()))
                        .append("</td>")
                        .append("</tr>\n");
            }
            q++;
            sb.append("</table><br>\n");
        }


        sb.append("</td>");

        //COL 2
        sb.append("<td style=\"vertical-align: top;\">");

        Nutrition[][] gr2 = new Nutrition[][]{
                Nutrition.getLipids(),
                Nutrition.getSaturatedFat(),
                Nutrition.getMonounsaturatedFat(),
                Nutrition.getPolyunsaturatedFat(),
                Nutrition.getOther()
        };
        final String[] titles2 = new String[]{
                "lipids",
                "saturated_fat_type",
                "monounsaturated_fat",
                "polyunsaturated_fat",
                "other",};

        // q is reset so titles2 lines up with gr2. Unlike the left column, all five groups here
        // are sorted by translated name.
        q = 0;
        for (Nutrition[] nn : gr2) {
            Arrays.sort(nn, new Comparator<Nutrition>() {
                @Override
                public int compare(Nutrition lhs, Nutrition rhs) {
                    return lang.getString(lhs.getKey()).compareTo(lang.getString(rhs.getKey()));
                }
            });

            sb.append("<table class=\"table table-striped table-nutr\">")
                    .append("<tr><th colspan=\"2\">").append(lang.getString(titles2[q])).append("</th></tr>");
            for (Nutrition n : nn) {
                sb.append("<tr>").append("<td>").append(lang.getString(n.getKey())).append("</td><td>").append(formatAmount(
                        getFoodValue(final_f, n),
                        getFoodValue(final_flags, n),
                        n.getUnit()))
                        .append("</td>")
                        .append("</tr>\n");
            }
            q++;
            sb.append("</table><br>\n");
        }

        sb.append("</td>");


        sb.append("</tr>");

        sb.append("</table>");

        return sb.toString();
    }

    /**
     * Decides whether a visibility list shows any single nutrient. A null list means no filter and
     * gives true, while an empty list gives false. Otherwise the result is true only when the list
     * holds at least one GROUP_KEYS entry plus at least one further entry. ["minerals", "calcium"]
     * gives true, while ["minerals"] and ["calcium"] each give false.
     */
    public static boolean hasVisibleNutrients(List<String> visibleNutrients) {
        if (visibleNutrients == null) {
            return true;
        }

        if (visibleNutrients.isEmpty()) {
            return false;
        }

        boolean has = false;
        int count = 0;

        // Each group key is counted at most once, so a repeated group key also makes the size
        // exceed the count and yields true.
        for (String key : GROUP_KEYS) {
            if (visibleNutrients.contains(key)) {
                has = true;
                count++;
            }
        }

        if (!has) {
            return false;
        } else {
            // A size equal to the count means every entry is a distinct group key, so no single
            // nutrient is listed.
            if (visibleNutrients.size() == count) {
                return false;
            } else {
                return true;
            }
        }
    }
}
