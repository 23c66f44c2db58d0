/*
 * Holds one set of nutrition-label figures as float fields, each with a plain getter and setter.
 * The no-argument constructor starts every figure at zero, and the copy constructor duplicates
 * another instance field by field. Nothing in the class computes one figure from another, so every
 * figure is read back exactly as it was last set. It implements Serializable, so instances can go
 * through standard Java object serialization.
 */
package com.ralbera.raldafen.bean;

import java.io.Serializable;

public class NutritionFactsBean implements Serializable
{

	private float cal;//热量
	private float calFat;//脂肪热量
	private float totalFat;//总脂肪
	/**
	 * The Ratio figures are stored separately from their amounts: setting totalFat leaves
	 * totalFatRatio unchanged, so callers that change one must update the other themselves.
	 */
	private float totalFatRatio;//总脂肪比例
	private float satFat;
	private float satFatRatio;
	private float transFat;
	private float chol;
	private float cholRatio;
	private float sodium;
	private float sodiumRatio;
	private float totalCarb;
	private float totalCarbRatio;
	private float dietaryFiber;
	private float dietaryFiberRatio;
	private float sugars;
	private float protein;
	/**
	 * From here to the end, only a Ratio figure is kept, with no matching amount field, while
	 * transFat, sugars and protein keep only an amount.
	 */
	private float vitARatio;
	private float vitCRatio;
	private float calciumRatio;
	private float ironRatio;

	/**
	 * These zeros match the default Java gives to float fields, so a fresh bean reads 0 for each
	 * of its 21 figures until a setter runs.
	 */
	public NutritionFactsBean()
	{
		cal = 0;
		calFat = 0;
		totalFat = 0;
		totalFatRatio = 0;
		satFat = 0;
		satFatRatio = 0;
		transFat = 0;
		chol = 0;
		cholRatio = 0;
		sodium = 0;
		sodiumRatio = 0;
		totalCarb = 0;
		totalCarbRatio = 0;
		dietaryFiber = 0;
		dietaryFiberRatio = 0;
		sugars = 0;
		protein = 0;
		vitARatio = 0;
		vitCRatio = 0;
		calciumRatio = 0;
		ironRatio = 0;
	}

	/**
	 * The copy reads every value through the source's getters, so a subclass that overrides a
	 * getter changes what gets copied. A null argument throws NullPointerException at the first
	 * getter call. All fields are primitive floats, so later setter calls on either bean never
	 * affect the other.
	 */
	public NutritionFactsBean(NutritionFactsBean bean)
	{
		cal = bean.getCal();
		calFat = bean.getCalFat();
		totalFat = bean.getTotalFat();
		totalFatRatio = bean.getTotalFatRatio();
		satFat = bean.getSatFat();
		satFatRatio = bean.getSatFatRatio();
		transFat = bean.getTransFat();
		chol = bean.getChol();
		cholRatio = bean.getCholRatio();
		sodium = bean.getSodium();
		sodiumRatio = bean.getSodiumRatio();
		totalCarb = bean.getTotalCarb();
		totalCarbRatio = bean.getTotalCarbRatio();
		dietaryFiber = bean.getDietaryFiber();
		dietaryFiberRatio = bean.getDietaryFiberRatio();
		sugars = bean.getSugars();
		protein = bean.getProtein();
		vitARatio = bean.getVitARatio();
		vitCRatio = bean.getVitCRatio();
		calciumRatio = bean.getCalciumRatio();
		ironRatio = bean.getIronRatio();
	}
	
	/**
	 * Setters store the value as given, with no check on sign, range or NaN, so a negative or NaN
	 * figure is kept unchanged.
	 */
	public void setCal(float cal)
	{
		this.cal = cal;
	}
	
	public float getCal()
	{
		return cal;
	}

	public void setCalFat(float calFat)
	{
		this.calFat = calFat;
	}

	public float getCalFat()
	{
		return calFat;
	}

	public void setTotalFat(float totalFat)
	{
		this.totalFat = totalFat;
	}

	public float getTotalFat()
	{
		return totalFat;
	}

	public void setTotalFatRatio(float totalFatRatio)
	{
		this.totalFatRatio = totalFatRatio;
	}

	public float getTotalFatRatio()
	{
		return totalFatRatio;
	}

	public void setSatFat(float satFat)
	{
		this.satFat = satFat;
	}

	public float getSatFat()
	{
		return satFat;
	}

	public void setSatFatRatio(float satFatRatio)
	{
		this.satFatRatio = satFatRatio;
	}

	public float getSatFatRatio()
	{
		return satFatRatio;
	}

	public void setTransFat(float transFat)
	{
		this.transFat = transFat;
	}

	public float getTransFat()
	{
		return transFat;
	}

	public void setChol(float chol)
	{
		this.chol = chol;
	}

	public float getChol()
	{
		return chol;
	}

	public void setCholRatio(float cholRatio)
	{
		this.cholRatio = cholRatio;
	}

	public float getCholRatio()
	{
		return cholRatio;
	}

	public void setSodium(float sodium)
	{
		this.sodium = sodium;
	}

	public float getSodium()
	{
		return sodium;
	}

	public void setSodiumRatio(float sodiumRatio)
	{
		this.sodiumRatio = sodiumRatio;
	}

	public float getSodiumRatio()
	{
		return sodiumRatio;
	}

	public void setTotalCarb(float totalCarb)
	{
		this.totalCarb = totalCarb;
	}

	public float getTotalCarb()
	{
		return totalCarb;
	}

	public void setTotalCarbRatio(float totalCarbRatio)
	{
		this.totalCarbRatio = totalCarbRatio;
	}

	public float getTotalCarbRatio()
	{
		return totalCarbRatio;
	}

	public void setDietaryFiber(float dietaryFiber)
	{
		this.dietaryFiber = dietaryFiber;
	}

	public float getDietaryFiber()
	{
		return dietaryFiber;
	}

	public void setDietaryFiberRatio(float dietaryFiberRatio)
	{
		this.dietaryFiberRatio = dietaryFiberRatio;
	}

	public float getDietaryFiberRatio()
	{
		return dietaryFiberRatio;
	}

	public void setSugars(float sugars)
	{
		this.sugars = sugars;
	}

	public float getSugars()
	{
		return sugars;
	}

	public void setProtein(float protein)
	{
		this.protein = protein;
	}

	public float getProtein()
	{
		return protein;
	}

	public void setVitARatio(float vitARatio)
	{
		this.vitARatio = vitARatio;
	}

	public float getVitARatio()
	{
		return vitARatio;
	}

	public void setVitCRatio(float vitCRatio)
	{
		this.vitCRatio = vitCRatio;
	}

	public float getVitCRatio()
	{
		return vitCRatio;
	}

	public void setCalciumRatio(float calciumRatio)
	{
		this.calciumRatio = calciumRatio;		
	}

	public float getCalciumRatio()
	{
		return calciumRatio;
	}

	public void setIronRatio(float ironRatio)
	{
		this.ironRatio = ironRatio;
	}

	/**
	 * Getters return the stored field unchanged, so a reading of 0 cannot tell a figure that was
	 * never set from one set to zero.
	 */
	public float getIronRatio()
	{
		return ironRatio;
	}
}
