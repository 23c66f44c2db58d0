/*
 * Groups a settings section: an update marker kept as a string, the prices, the shopping-list
 * units and a shopping list of regular purchases. There is no constructor logic, so every field
 * stays null until a setter or Gson fills it. The fields are protected, so subclasses in the
 * package can reach them directly.
 */
package raldafen.json;

import java.io.Serializable;

public class SettingsDb7 implements Serializable {

	protected String updated;
	protected PricesDb7 prices;
	protected ShoppingListUnitsDb7 shoppingListUnits;
	protected ShoppingListDb7 regularPurchases;

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public PricesDb7 getPrices() {
		return prices;
	}

	public void setPrices(PricesDb7 prices) {
		this.prices = prices;
	}

	public ShoppingListUnitsDb7 getShoppingListUnits() {
		return shoppingListUnits;
	}

	public void setShoppingListUnits(ShoppingListUnitsDb7 shoppingListUnits) {
		this.shoppingListUnits = shoppingListUnits;
	}

	public ShoppingListDb7 getRegularPurchases() {
		return regularPurchases;
	}

	public void setRegularPurchases(ShoppingListDb7 regularPurchases) {
		this.regularPurchases = regularPurchases;
	}
}
