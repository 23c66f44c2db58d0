/*
 * Describes one recipe ingredient: a food id and name, an amount and unit kept as text, an
 * optional weight in grams, free-text keywords and a calcGramms flag. The class only stores these
 * values and does no parsing or calculation itself.
 */
package raldafen.vo;

import java.io.Serializable;

public class Ingredient implements Serializable {
	
	private Integer foodId;
	private String name;
	private String amount;
	private String unit;
	/**
	 * amountGr is a boxed Double that starts null, so a missing weight stays distinct from a
	 * weight of zero.
	 */
	private Double amountGr = null;
	
	private String keywords;
	
	/**
	 * calcGramms is true after either constructor and changes only through setCalcGramms.
	 */
	private boolean calcGramms = true;
	
	public Ingredient() {
		super();
	}
	
	public Ingredient(Integer foodId, String name) {
		super();
		this.foodId = foodId;
		this.name = name;
	}
	
	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}
	
	public Integer getFoodId() {
		return this.foodId;
	}
	
	public void setName(String foodName) {
		this.name = foodName;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getAmount() {
		return this.amount;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getUnit() {
		return this.unit;
	}
	
	public void setAmountGr(Double amountGr) {
		this.amountGr = amountGr;
	}
	
	public Double getAmountGr() {
		return this.amountGr;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return this.keywords;
	}
	
	public void setCalcGramms(boolean calcGramms) {
		this.calcGramms = calcGramms;
	}
	
	public boolean getCalcGramms() {
		return calcGramms;
	}
}
