/*
 * Grocery entry pairing an Integer food id with a name, a unit and a linked food record. Identity
 * rests on foodId only, so two entries with the same id are equal whatever their names, units or
 * foods.
 */
package raldafen.vo;

import java.io.Serializable;

public class GroceryDb6 implements Serializable {

	private Integer foodId;
	private String name;
	private String unit;
	private FoodDb6 food;

	public GroceryDb6(Integer foodId, String name, String unit, FoodDb6 food) {
		this.foodId = foodId;
		this.name = name;
		this.unit = unit;
		this.food = food;
	}

	/**
	 * This constructor leaves unit and food null.
	 */
	public GroceryDb6(Integer foodId, String name) {
		this.foodId = foodId;
		this.name = name;
	}

	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}

	public Integer getFoodId() {
		return foodId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setFood(FoodDb6 food) {
		this.food = food;
	}

	public FoodDb6 getFood() {
		return this.food;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroceryDb6)) {
			return false;
		}
		GroceryDb6 db = (GroceryDb6) o;
		// Two entries are equal when both foodIds are null or both are equal Integers. For
		// example, 5 and 5 match and 5 and null do not; Integer.equals compares values, not
		// references.
		return foodId == null && db.getFoodId() == null
				|| foodId != null && foodId.equals(db.getFoodId());
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which keeps hashCode consistent with equals.
		return foodId == null ? 0 : foodId.hashCode();
	}
}
