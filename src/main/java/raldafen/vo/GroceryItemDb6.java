/*
 * Represents one selectable grocery entry tied to a food id. It carries an amount, an amount in
 * grams, a unit, an optional group id and an optional FoodDb6 reference. New items start with zero
 * amounts, the unit "gr" and the given selection state. The copy constructor duplicates the plain
 * values.
 */
package raldafen.vo;

import java.io.Serializable;

public class GroceryItemDb6 implements Serializable {
	
	private Integer foodId;
	
	private Integer groupId;
	
	private Double amount;
	
	private Double amountGr;
	
	private String name;
	
	private String unit;
	
	/**
	 * Every constructor assigns selected itself, so this initializer value is always overwritten.
	 */
	private boolean selected = false;
	
	private FoodDb6 food;
	
	public GroceryItemDb6() {
		// Delegates with a null foodId, an empty name and selected false, so the amounts still
		// start at 0 and the unit at "gr".
		this(null, "", false);
	}

	public GroceryItemDb6(Integer foodId, String name, boolean selected) {
		this.foodId = foodId;
		this.name = name;
		this.selected = selected;
		// The amounts start at zero rather than null, so getAmount and getAmountGr return a number
		// until changed; groupId and food stay null.
		this.amountGr = 0d;
		this.amount = 0d;
		this.unit = "gr";
	}
	
	public GroceryItemDb6(GroceryItemDb6 source) {
		// Copies every field except food, so a copy's getFood returns null until setFood is
		// called. The Double, Integer and String values are immutable, so the copy and the source
		// cannot affect each other through them.
		this.foodId = source.getFoodId();
		this.name = source.getName();
		this.amount = source.getAmount();
		this.amountGr = source.getAmountGr();
		this.unit = source.getUnit();
		this.selected = source.getSelected();
		this.groupId = source.getGroupId();
	}
	
	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}
	
	public Integer getFoodId() {
		return this.foodId;
	}
	
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	
	public Integer getGroupId() {
		return this.groupId;
	}
	
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	
	public Double getAmount() {
		return this.amount;
	}
	
	public void setAmountGr(Double amountGr) {
		this.amountGr = amountGr;
	}
	
	public Double getAmountGr() {
		return this.amountGr;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getUnit() {
		return this.unit;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean getSelected() {
		return this.selected;
	}
	
	public void setFood(FoodDb6 food) {
		this.food = food;
	}
	
	public FoodDb6 getFood() {
		return this.food;
	}
}
