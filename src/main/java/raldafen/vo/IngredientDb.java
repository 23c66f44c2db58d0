/*
 * Stores an ingredient entry for the persisted database: food id, name, an amount and unit as
 * strings, and an optional gram weight. Unlike Ingredient it has no keywords or calcGramms flag,
 * and it adds a constructor that sets all fields.
 */
package raldafen.vo;

import java.io.Serializable;

public class IngredientDb implements Serializable {
	private Integer foodId;
	private String name;
	private String amount;
	private String unit;
	/**
	 * The field is null until set, so callers can tell an unknown weight from zero; the
	 * five-argument constructor may also pass null.
	 */
	private Double amountGr = null;
	
	public IngredientDb() {
		super();
	}
	
	public IngredientDb(Integer foodId, String name) {
		super();
		this.foodId = foodId;
		this.name = name;
	}
	
	/**
	 * Sets every field directly, with no check on the text amount or the unit.
	 */
	public IngredientDb(Integer foodId, String name, String amount, String unit, Double amountGr) {
		this.foodId = foodId;
		this.name = name;
		this.amount = amount;
		this.unit = unit;
		this.amountGr = amountGr;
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
}
