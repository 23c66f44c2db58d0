package raldafen.json;

import java.io.Serializable;

public class GroceryMap implements Serializable {
	private Integer foodId;
	private GroceryDb7 grocery;
 
	public GroceryMap() {
	}

	public GroceryMap(Integer foodId, GroceryDb7 grocery) {
		this.foodId = foodId;
		this.grocery = grocery;
	}

	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}

	public Integer getFoodId() {
		return foodId;
	}

	public void setGrocery(GroceryDb7 grocery) {
		this.grocery = grocery;
	}

	public GroceryDb7 getGrocery() {
		return grocery;
	}
}
