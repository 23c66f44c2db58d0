/*
 * Carries one unit record, the PriceItemDb7 fields without the price value, in five boxed fields
 * that only the full constructor assigns; the no-argument constructor leaves them all null.
 */
package raldafen.json;

import java.io.Serializable;

/**
 * One unit entry of ShoppingListUnitsDb7, keyed like the entries of the ShoppingListUnits bean.
 */
public class ShoppingListUnitItemDb7 implements Serializable {

	private String key;
	private Integer groupId;
	private String name;
	private String unit;
	/**
	 * Stored as passed, with no check for null or for a positive amount.
	 */
	private Double gramsInUnit;

	public ShoppingListUnitItemDb7() {
	}

	public ShoppingListUnitItemDb7(String key, Integer groupId, String name, String unit,
			Double gramsInUnit) {
		this.key = key;
		this.groupId = groupId;
		this.name = name;
		this.unit = unit;
		this.gramsInUnit = gramsInUnit;
	}

	public String getKey() {
		return key;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public Double getGramsInUnit() {
		return gramsInUnit;
	}
}
