/*
 * Holds one nutrition panel as 21 independent float fields, each with a plain setter and getter;
 * the no-argument constructor leaves every value at 0. Amounts and their Ratio fields are stored
 * separately, and nothing here derives one from the other, so a caller that changes an amount must
 * set its ratio too. Since no serialVersionUID is declared, Java serialization derives one from
 * the class shape, so adding, removing or retyping a member changes that id and older serialized
 * instances then fail to read.
 */
package raldafen.vo;

import java.io.Serializable;

/**
 * Stored nutrition facts panel of the recipe formats 2 to 7; the fields match NutritionFactsBean.
 */
public class NutritionFacts implements Serializable {
	/**
	 * Calories and calories from fat have no ratio field, unlike most of the amounts below.
	 */
	private float cal;
	private float calFat;
	private float totalFat;
	private float totalFatRatio;
	private float satFat;
	private float satFatRatio;
	/**
	 * transFat, like sugars and protein, has only an amount and no ratio.
	 */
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
	 * The vitamin and mineral entries from here down are ratios only, with no amount field.
	 */
	private float vitARatio;
	private float vitCRatio;
	private float calciumRatio;
	private float ironRatio;

	/**
	 * Float fields default to 0, so an unset entry cannot be told apart from a real zero.
	 */
	public NutritionFacts() {
	}

	public void setCal(float cal) {
		this.cal = cal;
	}

	public float getCal() {
		return cal;
	}

	public void setCalFat(float calFat) {
		this.calFat = calFat;
	}

	public float getCalFat() {
		return calFat;
	}

	public void setTotalFat(float totalFat) {
		this.totalFat = totalFat;
	}

	public float getTotalFat() {
		return totalFat;
	}

	/**
	 * Takes the ratio as given; whether it is a fraction or a percentage is up to the caller, as
	 * nothing here scales it.
	 */
	public void setTotalFatRatio(float totalFatRatio) {
		this.totalFatRatio = totalFatRatio;
	}

	public float getTotalFatRatio() {
		return totalFatRatio;
	}

	public void setSatFat(float satFat) {
		this.satFat = satFat;
	}

	public float getSatFat() {
		return satFat;
	}

	public void setSatFatRatio(float satFatRatio) {
		this.satFatRatio = satFatRatio;
	}

	public float getSatFatRatio() {
		return satFatRatio;
	}

	public void setTransFat(float transFat) {
		this.transFat = transFat;
	}

	public float getTransFat() {
		return transFat;
	}

	public void setChol(float chol) {
		this.chol = chol;
	}

	public float getChol() {
		return chol;
	}

	public void setCholRatio(float cholRatio) {
		this.cholRatio = cholRatio;
	}

	public float getCholRatio() {
		return cholRatio;
	}

	public void setSodium(float sodium) {
		this.sodium = sodium;
	}

	public float getSodium() {
		return sodium;
	}

	public void setSodiumRatio(float sodiumRatio) {
		this.sodiumRatio = sodiumRatio;
	}

	public float getSodiumRatio() {
		return sodiumRatio;
	}

	public void setTotalCarb(float totalCarb) {
		this.totalCarb = totalCarb;
	}

	public float getTotalCarb() {
		return totalCarb;
	}

	public void setTotalCarbRatio(float totalCarbRatio) {
		this.totalCarbRatio = totalCarbRatio;
	}

	public float getTotalCarbRatio() {
		return totalCarbRatio;
	}

	public void setDietaryFiber(float dietaryFiber) {
		this.dietaryFiber = dietaryFiber;
	}

	public float getDietaryFiber() {
		return dietaryFiber;
	}

	public void setDietaryFiberRatio(float dietaryFiberRatio) {
		this.dietaryFiberRatio = dietaryFiberRatio;
	}

	public float getDietaryFiberRatio() {
		return dietaryFiberRatio;
	}

	public void setSugars(float sugars) {
		this.sugars = sugars;
	}

	public float getSugars() {
		return sugars;
	}

	public void setProtein(float protein) {
		this.protein = protein;
	}

	public float getProtein() {
		return protein;
	}

	public void setVitARatio(float vitARatio) {
		this.vitARatio = vitARatio;
	}

	public float getVitARatio() {
		return vitARatio;
	}

	public void setVitCRatio(float vitCRatio) {
		this.vitCRatio = vitCRatio;
	}

	public float getVitCRatio() {
		return vitCRatio;
	}

	public void setCalciumRatio(float calciumRatio) {
		this.calciumRatio = calciumRatio;
	}

	public float getCalciumRatio() {
		return calciumRatio;
	}

	/**
	 * Accepts any float, including negative or NaN values; no range is enforced.
	 */
	public void setIronRatio(float ironRatio) {
		this.ironRatio = ironRatio;
	}

	public float getIronRatio() {
		return ironRatio;
	}
}
