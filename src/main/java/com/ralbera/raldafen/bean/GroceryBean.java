/*
 * Holds a food's id, name and optional unit, and decides identity by the id alone. Both equals and
 * hashCode read only foodId, so two beans with the same id but different names or units are equal
 * and meet as one key in hash sets and maps.
 */
package com.ralbera.raldafen.bean;

public class GroceryBean
{
	private Integer foodId;
	private String name;
	private String unit;

	/**
	 * Leaves unit null.
	 */
	public GroceryBean(Integer foodId, String name)
	{
		this.foodId = foodId;
		this.name = name;
	}

	public GroceryBean(Integer foodId, String name, String unit)
	{
		this.foodId = foodId;
		this.name = name;
		this.unit = unit;

	}

	public GroceryBean(GroceryBean bean)
	{
		this(bean.getFoodId(), bean.getName(), bean.getUnit());
	}

	public void setFoodId(Integer foodId)
	{
		this.foodId = foodId;
	}

	public Integer getFoodId()
	{
		return foodId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public String getUnit()
	{
		return unit;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GroceryBean))
		{
			return false;
		}

		GroceryBean bean = (GroceryBean) obj;

		// A null id equals only another null id, and such beans all hash to 0.
		if ((foodId == null && bean.getFoodId() == null)
				|| (foodId != null && foodId.equals(bean.getFoodId())))
		{
			return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return foodId == null ? 0 : foodId.hashCode();
	}
}
