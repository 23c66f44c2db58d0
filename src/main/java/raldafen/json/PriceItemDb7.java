/*
 * Carries one price record in six boxed fields that, in this class, only the full constructor
 * assigns; there are no setters, and the no-argument constructor leaves every field null.
 */
package raldafen.json;

import java.io.Serializable;

/**
 * One price entry of PricesDb7, keyed like the entries of the Prices bean.
 */
public class PriceItemDb7 implements Serializable {

	private String key;
	private Integer groupId;
	private String name;
	/**
	 * Boxed, so it can be null; unboxing it to a double without a check throws.
	 */
	private Double value;
	private String unit;
	private Double gramsInUnit;

	public PriceItemDb7() {
	}

	public PriceItemDb7(String key, Integer groupId, String name, Double value, String unit,
			Double gramsInUnit) {
		this.key = key;
		this.groupId = groupId;
		this.name = name;
		this.value = value;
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

	public Double getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public Double getGramsInUnit() {
		return gramsInUnit;
	}
}
