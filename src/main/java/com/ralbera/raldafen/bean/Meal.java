package com.ralbera.raldafen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A meal is a six-slot flag set in the order breakfast, second breakfast, lunch, tea, dinner,
 * snack (the slot order of Menu and PropertiesBean.MEAL_KEYS); the string form is one '1' or '0'
 * per slot, so breakfast plus dinner is "100010".
 */
public class Meal 
{
	private static final String BREAKFAST_PROPERTY_NAME = "raldafen.menu.showBreakfast";
	private static final String SECOND_BREAKFAST_PROPERTY_NAME = "raldafen.menu.showSecondBreakfast";
	private static final String LUNCH_PROPERTY_NAME = "raldafen.menu.showLunch";
	private static final String TEA_PROPERTY_NAME = "raldafen.menu.showTea";
	private static final String DINNER_PROPERTY_NAME = "raldafen.menu.showDinner";
	private static final String SNACK_PROPERTY_NAME = "raldafen.menu.showSnack";
	private boolean[] code = new boolean[6];
	
	/**
	 * Keeps the given array itself, so later changes by the caller alter this meal; its length is
	 * taken to be six elsewhere.
	 */
	public Meal(boolean[] code)
	{
		this.code = code;
	}
	
	public Meal(int meal)
	{
		for (int i=0; i < code.length; i++)
		{
			// Only the slot equal to meal is set; a value outside 0 to 5 gives an all-false code.
			code[i] = (meal == i);
		}
	}
	
	public boolean[] getCode()
	{
		return code;
	}

	public String getStringCode()
	{
		StringBuilder codeStr = new StringBuilder();

		for (int i=0; i < code.length; i++)
		{
			codeStr.append(code[i]? "1" : "0");
		}

		return codeStr.toString();
	}
	
	/**
	 * Returns true if every meal set in this code is also set in the given meal
	 * 
	 * @param meal
	 * @return true if every meal of this code is included in the given meal
	 */
	public boolean match(Meal meal)
	{
		boolean[] code = getCode();
		boolean[] code2 = meal.getCode();
		
		for (int i=0; i < code.length; i++)
		{
			// Fails only when this meal has a slot the other lacks; an all-false code matches any
			// meal.
			if (code[i] && !code2[i]) return false;
		}
		
		return true;
	}
	
	/**
	 * Returns union of two meals as code
	 * 
	 * @param meal
	 */
	public Meal getMeal(Meal meal)
	{
		boolean[] code2 = meal.getCode();
		boolean[] code = getCode();
		
		// Sized by the argument; if this code is shorter, the loop throws
		// ArrayIndexOutOfBoundsException.
		boolean[] result = new boolean[code2.length];
		
		for (int i=0; i < code2.length; i++)
		{
			result[i] = code2[i] || code[i];
		}
		
		return new Meal(result);
	}

	/**
	 * Returns union of two meals as string code
	 *
	 * @param code1
	 * @param code2
	 */
	public static String getMeal(String code1, String code2)
	{
		StringBuilder code = new StringBuilder();

		// Loops over code1's length; code2 must be at least as long. Union of "100" and "001" is
		// "101".
		for (int i=0; i < code1.length(); i++)
		{
			if (code1.charAt(i) == '1' || code2.charAt(i) =='1')
				code.append("1");
			else
				code.append("0");
		}

		return code.toString();
	}

	/**
	 * Returns string representation of match value
	 *
	 * @param match
	 */
	public static String getString(boolean match[])
	{
		StringBuilder code = new StringBuilder();

		for (int i=0; i < match.length; i++)
		{
			code.append(match[i]? "1" : "0");
		}

		return code.toString();
	}

	public String getKey()
	{
		// Checks in slot order, so a combined code gives the first meal's key, for example "Lunch"
		// for "001010".
		if (code[0]) return "Breakfast";
		if (code[1]) return "Second_breakfast";
		if (code[2]) return "Lunch";
		if (code[3]) return "Tea";
		if (code[4]) return "Dinner"; 
		if (code[5]) return "Snack";
		
		return null;
	}

	public static String getKey(int meal)
	{
		switch (meal)
		{
			case 0 : return "Breakfast";
			case 1 : return "Second_breakfast";
			case 2 : return "Lunch";
			case 3 : return "Tea";
			case 4 : return "Dinner";
			case 5 : return "Snack";
		}

		return null;
	}

	/**
	 * Returns index of key 
	 */
	public int getIndex()
	{
		if (code[0]) return 0;
		if (code[1]) return 1;
		if (code[2]) return 2;
		if (code[3]) return 3;
		if (code[4]) return 4;
		if (code[5]) return 5;

		// An all-false code also returns 0, the same as breakfast.
		return 0;
	}
	
	public static int[] getMeals()
	{
		int[] mealsArr = new int[6];
		
		for (int i=0; i < mealsArr.length; i++)
		{
			mealsArr[i] = i;
		}
		
		return mealsArr;
	}
	
	public static String getPropertyByMeal(int meal)
	{
		switch (meal)
		{
			case 0 : return BREAKFAST_PROPERTY_NAME;
			case 1 : return SECOND_BREAKFAST_PROPERTY_NAME;
			case 2 : return LUNCH_PROPERTY_NAME;
			case 3 : return TEA_PROPERTY_NAME;
			case 4 : return DINNER_PROPERTY_NAME;
			case 5 : return SNACK_PROPERTY_NAME;
		}
		
		return null;
	}

	public static boolean getPropertyDefaultsByMeal(int meal)
	{
		switch (meal)
		{
			case 0 : return PropertiesBean.DEFAULT_BREAKFAST;
			case 1 : return PropertiesBean.DEFAULT_SECOND_BREAKFAST;
			case 2 : return PropertiesBean.DEFAULT_LUNCH;
			case 3 : return PropertiesBean.DEFAULT_TEA;
			case 4 : return PropertiesBean.DEFAULT_DINNER;
			case 5 : return PropertiesBean.DEFAULT_SNACK;
		}
		
		return false;
	}

	/**
	 * Breakfast, lunch and dinner are the meals of the free version.
	 */
	public static boolean isFreeMeal(int meal)
	{
		return meal == 0 || meal == 2 || meal == 4;
	}
	
	public static int[] getAvailableMeals()
	{
		// Each meal is shown as its property says, breakfast, lunch and dinner by default.
		boolean breakfast = PropertiesBean.getProperty(BREAKFAST_PROPERTY_NAME, true);
		boolean secondBreakfast = PropertiesBean.getProperty(SECOND_BREAKFAST_PROPERTY_NAME, false);
		boolean lunch = PropertiesBean.getProperty(LUNCH_PROPERTY_NAME, true);
		boolean tea = PropertiesBean.getProperty(TEA_PROPERTY_NAME, false);
		boolean dinner = PropertiesBean.getProperty(DINNER_PROPERTY_NAME, true);
		boolean snack = PropertiesBean.getProperty(SNACK_PROPERTY_NAME, false);
		
		boolean[] mealsArr = new boolean[] {breakfast, secondBreakfast, lunch, tea, dinner, snack};
		
		int counter = 0;
		
		for (int i=0; i < mealsArr.length; i++)
		{
			if (mealsArr[i]) counter++;
		}
		
		// A first pass counts the enabled meals to size the array; the second fills it with their
		// indexes in order, for example {0, 4} when only breakfast and dinner are on.
		int[] mealsIntArr = new int[counter];
		
		counter = 0;
		
		for (int i=0; i < mealsArr.length; i++)
		{
			if (mealsArr[i]) 
			{
				mealsIntArr[counter] = i;
				counter++;
			}
		}
		
		return mealsIntArr;
	}
		
	public static boolean[] getAvailableMeals2()
	{
		int[] availableMeals = getAvailableMeals();
		
		boolean[] result = getEmpty();
		
		for (int meal : availableMeals)
		{
			result[meal] = true;
		}
		
		return result;
	}
	
	public static boolean[] getEmpty()
	{
		boolean[] result = new boolean[6];

		for (int i=0; i < result.length; i++)
		{
			result[i] = false;
		}
			
		return result;
	}
	
	/**
	 * Check if this meal is match of accepted meal
	 * 
	 * @param meal
	 * @param acceptedMeal
	 */
	public static boolean match(String meal, String acceptedMeal)
	{
		for (int i=0; i < meal.length(); i++)
		{
			// Text form of match(Meal); acceptedMeal must be at least as long as meal.
			if (meal.charAt(i) == '1' && acceptedMeal.charAt(i) != '1') return false;
		}
		
		return true;
	}

	public static String getStringByMeal(int meal)
	{
		boolean[] code = getEmpty();

		// Throws ArrayIndexOutOfBoundsException for a meal outside 0 to 5; 2 gives "001000".
		code[meal] = true;

		return getString(code);
	}

	/**
	 * Returns the string codes of all combinations of meals, from "000000" to "111111"
	 */
	public static List<String> getAllComb()
	{
		List<String> list = new ArrayList<String>();
		int count = getMeals().length;

		for (int i=0; i < (1 << count); i++)
		{
			boolean[] code = getEmpty();

			for (int j=0; j < count; j++)
			{
				code[j] = ((i >> j) & 1) == 1;
			}

			list.add(getString(code));
		}

		return list;
	}
	
	@Override
	public String toString()
	{
		return getStringCode();
	}
}
