package raldafen.vo;

import java.io.Serializable;

/**
 * Grocery entry of the Database to Database5 grocery maps; GroceryDb6 later adds the food.
 */
public class Grocery implements Serializable {

	/**
	 * foodId is boxed and may be null; only unit can change after construction.
	 */
	private Integer foodId;
	private String name;
	private String unit;

	/**
	 * unit stays null until setUnit is called.
	 */
	public Grocery(Integer foodId, String name) {
		this.foodId = foodId;
		this.name = name;
	}

	public Integer getFoodId() {
		return foodId;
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
}
