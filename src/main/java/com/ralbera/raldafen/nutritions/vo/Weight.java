package com.ralbera.raldafen.nutritions.vo;

import java.io.Serializable;

/**
 * One household measure of a food: an amount of the measure named by the description, such as
 * 1 "cup", and what that amount weighs in grams.
 */
public class Weight implements Serializable {
	private double amount;
	private String description;
	private double amountGr;

	/**
	 * Example: Weight(1, "cup", 244) is one cup weighing 244 g.
	 */
	public Weight(double amount, String description, double amountGr) {
		this.amount = amount;
		this.description = description;
		this.amountGr = amountGr;
	}

	public double getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public double getAmountGr() {
		return amountGr;
	}
}
