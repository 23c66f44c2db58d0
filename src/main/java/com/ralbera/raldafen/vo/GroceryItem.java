/*
 * Serializable bean for one shopping-list line, read and changed only through its getters and
 * setters, which store values as given with no checks.
 */
package com.ralbera.raldafen.vo;

import java.io.Serializable;

/**
 * Grocery line of the MenuDb5 shopping list; GroceryItemDb6 later adds the food.
 */
public class GroceryItem implements Serializable {

	/**
	 * The Integer and Double fields are boxed, so each reads as null until its setter is called,
	 * and a setter also accepts null.
	 */
	private Integer foodId;

	private Integer groupId;

	private Double amount;

	private Double amountGr;

	private String name;

	private String unit;

	/**
	 * A new item starts unselected.
	 */
	private boolean selected = false;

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
}
