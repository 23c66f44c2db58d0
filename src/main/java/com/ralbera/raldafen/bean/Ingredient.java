/*
 * Holds one ingredient as a food id and name, an amount kept as free text, its unit, a gram amount
 * that may be null, and a keywords string. Fields are filled through the constructors or setters,
 * with no checks on their values.
 */
package com.ralbera.raldafen.bean;

import java.io.Serializable;

/**
 * Ingredient Java Bean
 *
 */
public class Ingredient implements Serializable
{
	private Integer foodId;
	private String name;
	/**
	 * Text rather than a number, unlike amountGr, and nothing in this class parses it.
	 */
	private String amount;
	private String unit;
	private Double amountGr;
	private String keywords;

	public Ingredient()
	{
		// Assigning null matches the field's default, so a bean built this way has every field
		// null.
		amountGr = null;
	}

	public Ingredient(Integer foodId, String name)
	{
		this.foodId = foodId;
		this.name = name;
	}

	public Ingredient(Integer foodId, String name, String amount, String unit, Double amountGr, String keywords)
	{
		this.foodId = foodId;
		this.name = name;
		this.amount = amount;
		this.unit = unit;
		this.amountGr = amountGr;
		this.keywords = keywords;
	}

	public void setFoodId(Integer foodId)
	{
		this.foodId = foodId;
	}

	public Integer getFoodId()
	{
		return foodId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setAmountGr(Double amountGr)
	{
		this.amountGr = amountGr;
	}

	public Double getAmountGr()
	{
		return amountGr;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public String getKeywords()
	{
		return keywords;
	}

}
