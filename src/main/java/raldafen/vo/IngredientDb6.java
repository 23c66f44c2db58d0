/*
 * Holds the same ingredient fields as IngredientDb (food id, name, text amount and unit, optional
 * gram weight) plus a reference to a FoodDb6. None of the constructors sets food, so it stays null
 * until setFood is called.
 */
package raldafen.vo;

import java.io.Serializable;

public class IngredientDb6 implements Serializable {
	
	private Integer foodId;
	
	private String name;
	
	private String amount;
	
	private String unit;
	
	/**
	 * Starts null in the no-argument and two-argument constructors; the five-argument one assigns
	 * whatever it is given, null included.
	 */
	private Double amountGr = null;
	
	/**
	 * foodId and food are independent fields, and setting one neither updates nor checks the
	 * other.
	 */
	private FoodDb6 food;
	
	public IngredientDb6() {
		super();
	}
	
	public IngredientDb6(Integer foodId, String name) {
		super();
		this.foodId = foodId;
		this.name = name;
	}
	
	public IngredientDb6(Integer foodId, String name, String amount, String unit, Double amountGr) {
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
	public void setFood(FoodDb6 food) {
		this.food = food;
	}
	public FoodDb6 getFood() {
		return this.food;
	}
}
