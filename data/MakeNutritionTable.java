/*
 * Makes the nutrition table that com.ralbera.raldafen.db.DAORESTImpl reads beside its class with
 * DataTools.readDatabase(InputStream): each file is one object written by a plain
 * ObjectOutputStream into src/main/resources/com/ralbera/raldafen/db/.
 *
 *   nutritions.db      List<Food>           17 common foods, each twice: id 1nnnnn with its English
 *                                           name, id 2nnnnn with its Russian name (nnnnn is the
 *                                           food's five-digit databank number), same values
 *   nutritionsOld.db   List<Food>           empty: no older food ids to map yet. updateFoodIds
 *                                           removes every old food from the current list by id,
 *                                           so old entries must never share ids with nutritions.db
 *   groups.db          Map<Integer,String>  the 25 USDA food groups by code, and 9900 Other, the
 *                                           26th and default group (DEFAULT_GROUP_ORDER)
 *   exclude.db         String[]             words the matcher skips, sorted for binarySearch
 *   namesMap.db        Map<String,Integer>  ingredient words, lower case and padded with spaces
 *                                           (" eggs "); a key without the trailing space matches
 *                                           any word starting with it (" яйц")
 *   measurmentsMap.db  Map<String,Object[]> unit words as { Double factor, String unit }: the
 *                                           amount is multiplied by the factor and kept in unit;
 *                                           an empty unit makes a count of pieces (" dozen ")
 *   weightKpl.db       List<String>         weight descriptions that mean one piece, preferred first
 *
 * Nutrients are per 100 g of the edible portion, rounded standard food-composition values; any
 * nutrient not listed stays -1 (unknown), as a new Food starts. Processing names a lang key.
 *
 * Run from the project root after compiling (mvn -q -B -DskipTests compile), in a UTF-8 locale
 * (elsewhere add -Dfile.encoding=UTF-8); only target/classes is needed on the classpath:
 *   java -cp target/classes data/MakeNutritionTable.java
 * Food and Weight declare no serialVersionUID, so these files must be made again whenever either
 * class changes.
 */

import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.nutritions.vo.Weight;
import com.ralbera.raldafen.tools.NutritionsTools;
import com.ralbera.raldafen.tools.NutritionsTools.Nutrition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ralbera.raldafen.tools.NutritionsTools.Nutrition.*;

public class MakeNutritionTable {

	/**
	 * Relative path, so the program must run from the project root or the files land elsewhere.
	 */
	static final String DIR = "src/main/resources/com/ralbera/raldafen/db/";

	/** Order of the values in each food's nutrient string; "-" leaves a value unknown. */
	static final Nutrition[] COLUMNS = { ENERGY, WATER, PROTEIN, FAT_TOTAL, ASH, CARBOHYDRATE,
		FIBER_TOTAL_DIETARY, SUGARS, CALCIUM, IRON, MAGNESIUM, PHOSPHORUS, POTASSIUM, SODIUM, ZINC,
		VITAMINC_TOTAL_ASCORBIC_ACID, VITAMINA, VITAMINA_RAE, FATTY_ACIDS_TOTAL_SATURATED,
		FATTY_ACIDS_TOTAL_MONOUNSATURATED, FATTY_ACIDS_TOTAL_POLYUNSATURATED, FATTY_ACIDS_TOTAL_TRANS,
		CHOLESTEROL };

	static List<Food> foods = new ArrayList<Food>();
	/**
	 * A key put twice keeps the id of the last call, so words given to names() replace the same
	 * word from a food's keywords.
	 */
	static Map<String, Integer> namesMap = new HashMap<String, Integer>();
	static Map<String, Object[]> units = new HashMap<String, Object[]>();

	public static void main(String[] args) throws Exception {
		// Comparing a Cyrillic literal to its escape detects a source read in another charset;
		// without this check every Russian name and key would be written with broken text.
		if (!"я".equals("\u044f")) {
			throw new IllegalStateException("this file must be read as UTF-8: add -Dfile.encoding=UTF-8");
		}
		// number, group, processing, refuse %, fat factor (kcal per g of fat),
		// "English name|keywords", "Russian name|keywords" (the last keyword names the grocery),
		// kcal water protein fat ash carbohydrate fiber sugars (g) Ca Fe Mg P K Na Zn vitC (mg)
		// vitA (IU) vitA (mcg RAE) saturated monounsaturated polyunsaturated trans fat (g) cholesterol (mg),
		// weights as "description=grams" for one of it
		food(1123, 100, "raw", 12, 9.02f, "Egg, whole, raw, fresh|egg|eggs", "Яйцо куриное, цельное, сырое, свежее|яйцо|яйца", "143 76.15 12.56 9.51 1.06 0.72 0 0.37 56 1.75 12 198 138 142 1.29 0 540 160 3.126 3.658 1.911 0.038 372", "large=50;extra large=56;small=38;cup=243");
		// The "-" in the trans fat column leaves that value at -1, unknown.
		food(1077, 100, "ready_to_use", 0, 8.79f, "Milk, whole, 3.25% milkfat, with added vitamin D|milk", "Молоко цельное, 3,25% жирности, с витамином D|молоко", "61 88.13 3.15 3.25 0.67 4.80 0 5.05 113 0.03 10 84 132 43 0.37 0 162 46 1.865 0.812 0.195 - 10", "cup=244;fl oz=30.5;tbsp=15.3;quart=976");
		food(1001, 100, "ready_to_use", 0, 8.79f, "Butter, salted|butter", "Сливочное масло, соленое|сливочное масло", "717 15.87 0.85 81.11 2.11 0.06 0 0.06 24 0.02 2 24 24 643 0.09 0 2499 684 51.368 21.021 3.043 3.278 215", "tbsp=14.2;tsp=4.7;cup=227;stick=113;pat=5");
		food(1009, 100, "ready_to_use", 0, 8.79f, "Cheese, cheddar|cheddar cheese", "Сыр чеддер|сыр чеддер", "403 36.75 24.90 33.14 3.71 1.28 0 0.52 721 0.68 28 512 98 621 3.11 0 1002 265 21.092 9.391 0.942 - 105", "cup, shredded=113;oz=28.35;slice=28;cubic inch=17.2");
		food(20081, 2000, "ready_to_use", 0, 8.37f, "Wheat flour, white, all-purpose, enriched, bleached|flour", "Мука пшеничная, белая, универсальная, обогащенная|мука", "364 11.92 10.33 0.98 0.47 76.31 2.7 0.27 15 4.64 22 108 107 2 0.70 0 0 0 0.155 0.087 0.413 - 0", "cup=125;tbsp=7.8");
		food(20044, 2000, "raw", 0, 8.37f, "Rice, white, long-grain, regular, raw, enriched|rice", "Рис белый, длиннозерный, сырой, обогащенный|рис", "365 11.62 7.13 0.66 0.64 79.95 1.3 0.12 28 4.31 25 115 115 5 1.09 0 0 0 0.180 0.206 0.177 0 0", "cup=185");
		food(19335, 1900, "ready_to_use", 0, 9f, "Sugars, granulated|sugar", "Сахар-песок|сахар", "387 0.02 0 0 0.01 99.98 0 99.80 1 0.05 0 0 2 1 0.01 0 0 0 0 0 0 0 0", "cup=200;tbsp=12.5;tsp=4.2");
		food(11352, 1100, "raw", 0, 8.37f, "Potatoes, flesh and skin, raw|potato|potatoes", "Картофель с кожурой, сырой|картофель", "77 79.25 2.05 0.09 1.13 17.49 2.1 0.82 12 0.81 23 57 425 6 0.30 19.7 2 0 0.025 0.002 0.042 - 0", "medium=213;large=369;small=170;cup, diced=150");
		food(11282, 1100, "raw", 10, 8.37f, "Onions, raw|onion|onions", "Лук репчатый, сырой|лук", "40 89.11 1.10 0.10 0.35 9.34 1.7 4.24 23 0.21 10 29 146 4 0.17 7.4 2 0 0.042 0.013 0.017 - 0", "medium=110;large=150;small=70;cup, chopped=160;tbsp, chopped=10");
		food(11124, 1100, "raw", 11, 8.37f, "Carrots, raw|carrot|carrots", "Морковь, сырая|морковь", "41 88.29 0.93 0.24 0.97 9.58 2.8 4.74 33 0.30 12 35 320 69 0.24 5.9 16706 835 0.037 0.014 0.117 - 0", "medium=61;large=72;small=50;cup, chopped=128");
		food(11529, 1100, "raw", 9, 8.37f, "Tomatoes, red, ripe, raw, year round average|tomato|tomatoes", "Помидоры красные, спелые, сырые|помидоры", "18 94.52 0.88 0.20 0.50 3.89 1.2 2.63 10 0.27 11 24 237 5 0.17 13.7 833 42 0.028 0.031 0.083 - 0", "medium=123;large=182;small=91;cup, chopped=180");
		food(11215, 1100, "raw", 13, 8.37f, "Garlic, raw|garlic", "Чеснок, сырой|чеснок", "149 58.58 6.36 0.50 1.50 33.06 2.1 1.00 181 1.70 25 153 401 17 1.16 31.2 9 0 0.089 0.011 0.249 - 0", "clove=3;tsp=2.8;cup=136");
		food(9003, 900, "raw", 10, 8.37f, "Apples, raw, with skin|apple|apples", "Яблоки с кожурой, сырые|яблоки", "52 85.56 0.26 0.17 0.19 13.81 2.4 10.39 6 0.12 5 11 107 1 0.04 4.6 54 3 0.028 0.007 0.051 - 0", "medium=182;large=223;small=149;cup, sliced=109");
		food(5062, 500, "raw", 0, 9.02f, "Chicken, broilers or fryers, breast, meat only, raw|chicken breast", "Курица, грудка, мясо без кожи, сырое|куриное филе", "120 73.90 22.50 2.62 1.02 0 0 0 5 0.37 28 213 370 45 0.68 0 30 9 0.563 0.689 0.424 0.012 73", "breast half, bone and skin removed=174;cup, chopped or diced=140;oz=28.35;lb=453.6");
		food(23572, 1300, "raw", 0, 9.02f, "Beef, ground, 85% lean meat / 15% fat, raw|ground beef", "Говядина, фарш, 85% мяса / 15% жира, сырой|говяжий фарш", "215 65.46 18.59 15.00 0.87 0 0 0 24 2.10 18 176 289 66 4.79 0 12 4 5.887 6.662 0.416 0.921 68", "oz=28.35;lb=453.6");
		food(2047, 200, "ready_to_use", 0, 9f, "Salt, table|salt", "Соль поваренная|соль", "0 0.20 0 0 99.80 0 0 0 24 0.33 1 0 8 38758 0.10 0 0 0 0 0 0 0 0", "tsp=6;tbsp=18;cup=292;dash=0.4");
		food(4053, 400, "ready_to_use", 0, 8.84f, "Oil, olive, salad or cooking|olive oil", "Масло оливковое|оливковое масло", "884 0 0 100 0 0 0 0 1 0.56 0 0 1 2 0 0 0 0 13.808 72.961 10.523 - 0", "tbsp=13.5;tsp=4.5;cup=216;fl oz=27");

		// more ingredient words for a food besides its keywords: Cyrillic ones lead to the Russian
		// entry, and a word ending in * matches every word it begins
		names(1123, "яйц*");
		names(1077, "whole milk", "молок*");
		names(1001, "сливочн*");
		names(1009, "cheddar", "cheese", "сыр", "сыра", "сыром", "чеддер*");
		names(20081, "wheat flour", "all purpose flour", "муки", "муку", "мукой");
		names(20044, "white rice", "риса", "рисом");
		names(19335, "granulated sugar", "white sugar", "сахар*");
		names(11352, "картоф*", "картошк*");
		names(11282, "лука", "луком", "луковиц*");
		names(11124, "морков*");
		names(11529, "помидор*", "томат*");
		names(11215, "чеснок*");
		names(9003, "яблок*");
		names(5062, "chicken breasts", "chicken", "курин*", "курица", "курицы");
		names(23572, "beef", "minced beef", "говядин*", "говяж*", "фарш", "фарша");
		names(2047, "соли", "солью");
		names(4053, "оливков*");

		Map<Integer, String> groups = new HashMap<Integer, String>();
		String[] g = { "100", "Dairy and Egg Products", "200", "Spices and Herbs", "300", "Baby Foods",
			"400", "Fats and Oils", "500", "Poultry Products", "600", "Soups, Sauces, and Gravies",
			"700", "Sausages and Luncheon Meats", "800", "Breakfast Cereals", "900", "Fruits and Fruit Juices",
			"1000", "Pork Products", "1100", "Vegetables and Vegetable Products", "1200", "Nut and Seed Products",
			"1300", "Beef Products", "1400", "Beverages", "1500", "Finfish and Shellfish Products",
			"1600", "Legumes and Legume Products", "1700", "Lamb, Veal, and Game Products",
			"1800", "Baked Products", "1900", "Sweets", "2000", "Cereal Grains and Pasta", "2100", "Fast Foods",
			"2200", "Meals, Entrees, and Side Dishes", "2500", "Snacks", "3500", "American Indian/Alaska Native Foods",
			"3600", "Restaurant Foods", "9900", "Other" };
		// The array alternates code and name, so it must have an even length; codes parse with
		// Integer.valueOf.
		for (int i = 0; i < g.length; i += 2) {
			groups.put(Integer.valueOf(g[i]), g[i + 1]);
		}

		String[] exclude = { "and", "chopped", "cooked", "diced", "finely", "for", "fresh", "grated", "minced",
			"peeled", "raw", "sliced", "taste", "the", "with", "вкусу", "мелко", "нарезанный", "натертый", "свежий" };
		// Sorted here because the reader finds words with binarySearch, which fails on unsorted
		// input.
		Arrays.sort(exclude);

		// RecipeTools sorts these keys with a comparator that is only consistent while a single key
		// has an empty unit, so keep " dozen " the only one.
		unit(1, "gr", " g ", " gr ", " gram ", " grams ", " г ", " гр ");
		// Example: 2 kg becomes 2 × 1000 = 2000 gr.
		unit(1000, "gr", " kg ", " кг ");
		unit(1, "ml", " ml ", " мл ");
		unit(1000, "ml", " l ", " liter ", " л ");
		unit(250, "ml", " стакан ");
		unit(1, "cup", " cup ", " cups ");
		unit(1, "tbsp", " tbsp ", " tablespoon ", " tablespoons ", " ст л ");
		unit(1, "tsp", " tsp ", " teaspoon ", " teaspoons ", " ч л ");
		// A pinch is 1/16 tsp: 3 pinches make 0.1875 tsp.
		unit(0.0625, "tsp", " pinch ");
		unit(1, "oz", " oz ", " ounce ", " ounces ");
		unit(1, "fl oz", " fl oz ");
		unit(1, "lb", " lb ", " pound ", " pounds ");
		unit(1, "pcs", " pcs ", " piece ", " pieces ", " шт ");
		// Example: 2 dozen eggs becomes a count of 24 pieces.
		unit(12, "", " dozen ");
		unit(1, "large", " large ");
		unit(1, "medium", " medium ");
		unit(1, "small", " small ");
		unit(1, "clove", " clove ", " cloves ");

		// Order counts: the first description a food has is the one taken as one piece.
		List<String> weightKpl = new ArrayList<String>(Arrays.asList(
			"medium", "large", "small", "extra large", "breast half", "clove"));

		new File(DIR).mkdirs();
		write("nutritions.db", foods);
		// Written empty so the reader always finds the file.
		write("nutritionsOld.db", new ArrayList<Food>());
		write("groups.db", groups);
		write("exclude.db", exclude);
		write("namesMap.db", namesMap);
		write("measurmentsMap.db", units);
		write("weightKpl.db", weightKpl);
		System.out.println(foods.size() + " foods, " + groups.size() + " groups, " + namesMap.size()
			+ " names, " + units.size() + " units written to " + DIR);
	}

	static void food(int number, int group, String processing, float refuse, float fatFactor,
			String en, String ru, String nutrients, String weights) {
		// Values are separated by single spaces; a missing or extra value stops the run and names
		// the food's number.
		String[] values = nutrients.split(" ");
		if (values.length != COLUMNS.length) {
			throw new IllegalArgumentException(number + ": " + values.length + " values");
		}
		// The bar is escaped because split takes a regex; with no bar the keyword list is empty.
		String[][] texts = { en.split("\\|"), ru.split("\\|") };
		for (int lang = 0; lang < 2; lang++) {
			Food food = new Food();
			// Example: 1123 gives 101123 in English and 201123 in Russian; numbers must stay below
			// 100000 or the two ranges overlap.
			food.setId((lang + 1) * 100000 + number);
			food.setGroupId(group);
			food.setName(texts[lang][0]);
			// Copied because a subList view is not Serializable and could not be written.
			List<String> keywords = new ArrayList<String>(Arrays.asList(texts[lang]).subList(1, texts[lang].length));
			food.setKeywords(keywords);
			for (String keyword : keywords) {
				// Padded on both sides, so a keyword only matches a whole word.
				namesMap.put(" " + keyword + " ", food.getId());
			}
			food.setProcessing(processing);
			food.setRefuse(refuse);
			food.setFatFactor(fatFactor);
			for (int i = 0; i < COLUMNS.length; i++) {
				if (!values[i].equals("-")) {
					NutritionsTools.setFoodValue(food, COLUMNS[i], Float.parseFloat(values[i]));
				}
			}
			// Runs after the nutrient loop so the energy is already set; the egg's 143 kcal ×
			// 4.184 = 598.3, stored as 598.
			food.setEnergy_kj(Math.round(food.getEnergy() * 4.184f));
			List<Weight> list = new ArrayList<Weight>();
			for (String w : weights.split(";")) {
				String[] dg = w.split("=");
				// Each measure is for an amount of 1; "large=50" gives Weight(1, "large", 50.0). A
				// description must not contain "=" or ";".
				list.add(new Weight(1, dg[0], Double.parseDouble(dg[1])));
			}
			food.setWeights(list);
			foods.add(food);
		}
	}

	static void names(int number, String... words) {
		for (String word : words) {
			// "яйц*" gives the key " яйц", "whole milk" gives " whole milk ".
			String key = word.endsWith("*") ? " " + word.substring(0, word.length() - 1) : " " + word + " ";
			// Any lower-case Cyrillic letter picks the Russian id, so Cyrillic words must be given
			// in lower case; "яйц*" with 1123 maps to 201123.
			namesMap.put(key, (word.matches(".*[а-я].*") ? 200000 : 100000) + number);
		}
	}

	static void unit(double factor, String unit, String... keys) {
		for (String key : keys) {
			units.put(key, new Object[] { Double.valueOf(factor), unit });
		}
	}

	static void write(String name, Object o) throws Exception {
		// An existing file is replaced; the stream is closed even when writing fails.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(DIR + name))) {
			out.writeObject(o);
		}
	}
}
