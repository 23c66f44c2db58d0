/*
 * Grocery record keyed by a boxed food id, with a name, a unit and an optional FoodDb7. Equality
 * and hashing depend on the food id alone.
 */
package raldafen.json;

import java.io.Serializable;

public class GroceryDb7 implements Serializable {
	private Integer foodId;
	private String name;
	private String unit;
	private FoodDb7 food;

	public GroceryDb7() {
	}
	
	public GroceryDb7(Integer foodId, String name, String unit, FoodDb7 food) {
		this.foodId = foodId;
		this.name = name;
		this.unit = unit;
		this.food = food;
	}

	public GroceryDb7(Integer foodId, String name) {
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

	public void setFood(FoodDb7 food) {
		this.food = food;
	}

	public FoodDb7 getFood() {
		return food;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroceryDb7)) {
			return false;
		}
		GroceryDb7 db = (GroceryDb7)o;
		
		// Two groceries are equal when both food ids are null or both are equal; name, unit and
		// food are ignored. hashCode returns 0 for a null id, which keeps it consistent with this
		// rule.
		return ((foodId == null) && (db.getFoodId() == null) ||
				(foodId != null) && (foodId.equals(db.getFoodId())));
	}
	
	@Override
	public int hashCode() {
		return foodId == null ? 0 : foodId.hashCode();
	}
}
