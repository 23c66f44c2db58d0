/*
 * Holds settings values through plain getters and setters with no other logic: an update text,
 * prices, shopping list units, a ShoppingList of regular purchases and a servings count.
 */
package com.ralbera.raldafen.bean;

public class Settings {

    protected String updated;
    protected Prices prices;
    protected ShoppingListUnits shoppingListUnits;
    /**
     * The setter stores the given ShoppingList itself; ShoppingList.copy makes an independent one.
     */
    protected ShoppingList regularPurchases;
    /**
     * A float, so fractional servings fit; it is 0 until set.
     */
    protected float servings;
    
    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public Prices getPrices() {
        return prices;
    }

    public void setPrices(Prices prices) {
        this.prices = prices;
    }

    public ShoppingListUnits getShoppingListUnits() {
        return shoppingListUnits;
    }

    public void setShoppingListUnits(ShoppingListUnits shoppingListUnits) {
        this.shoppingListUnits = shoppingListUnits;
    }

    public ShoppingList getRegularPurchases() {
        return regularPurchases;
    }

    public void setRegularPurchases(ShoppingList regularPurchases) {
        this.regularPurchases = regularPurchases;
    }

    public float getServings() {
        return servings;
    }

    public void setServings(float servings) {
        this.servings = servings;
    }

}
