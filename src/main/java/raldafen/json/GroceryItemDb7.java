/*
 * Describes one grocery line: food and group ids, a free amount and a gram amount, name, optional
 * group-prefixed name, unit, price and price unit, gram conversions and a selection flag. Setters
 * store names after DataTools.decode, and getters return them through DataTools.getSafeHTML. The
 * copy constructor reads the fields directly to keep the stored form. Numeric values are boxed
 * Doubles, so any of them may be null unless a constructor set it.
 */
package raldafen.json;

import com.ralbera.raldafen.tools.DataTools;

import java.io.Serializable;

public class GroceryItemDb7 implements Serializable {
	private Integer foodId;
	private Integer groupId;
	private Double amount;
	private Double amountGr; 
	private String name;
	private String groupWithName;
	private String unit;
	private Double gramsInShoppingListUnit;
	private Double price;
	private String priceUnit;
	private Double gramsInUnit;
	private boolean selected = false;
	
	public GroceryItemDb7() {
		// Delegates with a null food id, an empty name and selected false. Gson-built items
		// therefore start with a zero gram amount and a zero price in gr units unless the JSON
		// overrides them.
		this(null, "", false);
	}
	
	/**
	 * Leaves amount and groupId null, and also gramsInShoppingListUnit and gramsInUnit. Sets
	 * amountGr and price to 0 and both units to gr. The name is stored exactly as given, without
	 * the decode that setName applies.
	 */
	public GroceryItemDb7(Integer foodId, String name, boolean selected) {
		this.foodId = foodId;
		this.name = name;
		this.groupWithName = null;
		this.selected = selected;
		this.amountGr = new Double(0);
		this.foodId = foodId;
		this.unit = "gr"; 
		this.gramsInShoppingListUnit = null;
		this.price = new Double(0);
		this.priceUnit = "gr";
		this.gramsInUnit = null;
	}
	
	/**
	 * Copy reads names from the fields, so the copy stores the raw decoded text rather than
	 * getSafeHTML output. Boxed values are shared, not cloned.
	 */
	public GroceryItemDb7(GroceryItemDb7 o) {
		this.foodId = o.getFoodId();
		this.name = o.name;
		this.groupWithName = o.groupWithName;
		this.groupId = o.getGroupId();
		this.amount = o.getAmount();
		this.amountGr = o.getAmountGr();
		this.unit = o.getUnit();
		this.gramsInShoppingListUnit = o.getGramsInShoppingListUnit();
		this.price = o.getPrice();
		this.priceUnit = o.getPriceUnit();
		this.gramsInUnit = o.getGramsInUnit();
		this.selected = o.getSelected();
		this.groupId = o.getGroupId();
	}
	
	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}
	
	public Integer getFoodId() {
		return foodId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	
	public Integer getGroupId() {
		return groupId;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
	
	public Double getAmount() {
		return amount;
	}

	public void setAmountGr(Double amountGr) {
		this.amountGr = amountGr;
	}
	
	public Double getAmountGr() {
		return amountGr;
	}

	public void setName(String name) {
		this.name = DataTools.decode(name);
	}
	
	/**
	 * The field holds decoded text, and this getter returns DataTools.getSafeHTML of it rather
	 * than the stored value.
	 */
	public String getName() {
		return DataTools.getSafeHTML(name);
	}

	public void setGroupWithName(String groupWithName) {
		this.groupWithName = DataTools.decode(groupWithName);
	}
	
	public String getGroupWithName() {
		// A null group name is returned as null without going through getSafeHTML, unlike getName,
		// which always passes its value on.
		return groupWithName == null ? null : DataTools.getSafeHTML(groupWithName);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public Double getPrice() {
		return price;
	}
	
	public Double getGramsInShoppingListUnit() {
		return gramsInShoppingListUnit;
	}

	public void setGramsInShoppingListUnit(Double gramsInShoppingListUnit) {
		this.gramsInShoppingListUnit = gramsInShoppingListUnit;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public Double getGramsInUnit() {
		return gramsInUnit;
	}

	public void setGramsInUnit(Double gramsInUnit) {
		this.gramsInUnit = gramsInUnit;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean getSelected() {
		return selected;
	}
}
