/*
 * Carries one shopping-list line: a food's id and name, amounts in grams and in a display unit,
 * price and gram conversion figures, a selection flag, grouping fields, and lists of recipes and
 * amounts. The no-argument and three-argument constructors give zero amounts and price, "gr" as
 * both unit and price unit, and empty lists. The copy constructor copies every field and gives the
 * new bean its own recipe and amount lists, though the Recipe and Double elements in them are
 * shared.
 */
package com.ralbera.raldafen.bean;

import java.util.ArrayList;
import java.util.List;

public class GroceryItemBean
{
  private Integer foodId;
  private String name;
  private Double amount;
  private Double amountGr;
  private String unit;
  private boolean selected = false;
  private List<Recipe> recipes;
  private List<Double> amountList;
  private Integer groupId;
  private String groupWithName;
  private Double gramsInShoppingListUnit;
  private Double price;
  private String priceUnit;
  private Double gramsInUnit;

  public GroceryItemBean()
  {
    // Null id, empty name and selection off; every other default comes from the three-argument
    // constructor.
    this(null, "", false);
  }

  public GroceryItemBean(Integer foodId, String name, boolean selected)
  {
    this.foodId = foodId;
    this.name = name;
    this.selected = selected;
    // groupId, groupWithName, gramsInShoppingListUnit and gramsInUnit are not set here and stay
    // null until their setters run.
    amountGr = new Double(0);
    amount = new Double(0);
    unit = "gr";
    price = new Double(0);
    priceUnit = "gr";

    recipes = new ArrayList<Recipe>();
    amountList = new ArrayList<Double>();
  }

  public GroceryItemBean(GroceryItemBean itemBean)
  {
    foodId = itemBean.getFoodId();
    name = itemBean.getName();
    amount = itemBean.getAmount();
    amountGr = itemBean.getAmountGr();
    unit = itemBean.getUnit();
    selected = itemBean.getSelected();
    groupId = itemBean.getGroupId();
    groupWithName = itemBean.getGroupWithName();
    gramsInShoppingListUnit = itemBean.getGramsInShoppingListUnit();
    price = itemBean.getPrice();
    priceUnit = itemBean.getPriceUnit();
    gramsInUnit = itemBean.getGramsInUnit();

    // New lists mean that adding to or removing from the copy's recipes or amounts leaves the
    // source bean unchanged. A null list in the source throws NullPointerException here.
    recipes = new ArrayList<Recipe>(itemBean.getRecipes());
    amountList = new ArrayList<Double>(itemBean.getAmountList());
  }

  public void setFoodId(Integer foodId)
  {
    this.foodId = foodId;
  }

  public Integer getFoodId()
  {
    return foodId;
  }

  public void setGroupId(Integer groupId)
  {
    this.groupId = groupId;
  }

  public Integer getGroupId()
  {
    return groupId;
  }

  public void setAmount(Double amount)
  {
    this.amount = amount;
  }

  public Double getAmount()
  {
    return amount;
  }

  public void setAmountGr(Double amountGr)
  {
    this.amountGr = amountGr;
  }

  public Double getAmountGr()
  {
    return amountGr;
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

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public boolean getSelected()
  {
    return selected;
  }

  /**
   * Keeps the caller's list itself, so later changes made through either reference show in both.
   */
  public void setAmountList(List<Double> amountList)
  {
    this.amountList = amountList;
  }

  public List<Double> getAmountList()
  {
    return amountList;
  }

  /**
   * Stores the given list without copying, as setAmountList does.
   */
  public void setRecipes(List<Recipe> recipes)
  {
    this.recipes = recipes;
  }

  public List<Recipe> getRecipes()
  {
    return recipes;
  }

  public void setGroupWithName(String groupWithName)
  {
    this.groupWithName = groupWithName;
  }

  public String getGroupWithName()
  {
    return groupWithName;
  }

  public void setGramsInShoppingListUnit(Double gramsInShoppingListUnit)
  {
    this.gramsInShoppingListUnit = gramsInShoppingListUnit;
  }

  public Double getGramsInShoppingListUnit()
  {
    return gramsInShoppingListUnit;
  }

  public void setPrice(Double price)
  {
    this.price = price;
  }

  public Double getPrice()
  {
    return price;
  }

  public void setPriceUnit(String priceUnit)
  {
    this.priceUnit = priceUnit;
  }

  public String getPriceUnit()
  {
    return priceUnit;
  }

  public void setGramsInUnit(Double gramsInUnit)
  {
    this.gramsInUnit = gramsInUnit;
  }

  public Double getGramsInUnit()
  {
    return gramsInUnit;
  }
}
