package raldafen.json;

import com.ralbera.raldafen.tools.DataTools;

import java.io.Serializable;

/**
 * Ingredient line; name, amount and unit are decoded only when set through setters, not through
 * the constructors.
 */
public class IngredientDb7 implements Serializable {
	private Integer foodId;
	private String name;
	private String amount;
	private String unit;
	private Double amountGr = null;

	private FoodDb7 food;
 
	public IngredientDb7() {
	}
	
	/**
	 * Leaves amount, unit, amountGr and food null.
	 */
	public IngredientDb7(Integer foodId, String name) {
		this.foodId = foodId;
		this.name = name;
	}

	/**
	 * Values are stored as given without decoding, unlike the matching setters.
	 */
	public IngredientDb7(Integer foodId, String name, String amount, String unit, Double amountGr) {
		this.foodId = foodId;
		this.name = name;
		this.amount = amount;
		this.unit = unit;
		this.amountGr = amountGr;
	}
	
	public IngredientDb7(Integer foodId, String name, String amount, String unit, Double amountGr, FoodDb7 food) {
		this.foodId = foodId;
		this.name = name;
		this.amount = amount;
		this.unit = unit;
		this.amountGr = amountGr;
		this.food = food;
	}

	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}

	public Integer getFoodId() {
		return foodId;
	}

	public void setName(String name) {
		this.name = DataTools.decode(name);
	}

	public String getName() {
		return name;
	}
	
	public void setAmount(String amount) {
		// Amount is kept as text, so it is decoded like the name and unit.
		this.amount = DataTools.decode(amount);
	}

	public String getAmount() {
		return amount;
	}

	public void setUnit(String unit) {
		this.unit = DataTools.decode(unit);
	}

	public String getUnit() {
		return unit;
	}

	public void setAmountGr(Double amountGr) {
		this.amountGr = amountGr;
	}

	public Double getAmountGr() {
		return amountGr;
	}
	
	public void setFood(FoodDb7 food) {
		this.food = food;
	}

	public FoodDb7 getFood() {
		return food;
	}
}
