/*
 * Extends ShoppingListUnits with a currency and a map from product name to price. The copy
 * constructor builds a new instance from cloned parts, so it shares no maps with its source.
 * removeKey and removeAll clear the price map alongside the parent's data to keep the two in step.
 * isEqual checks currency and prices before delegating to the parent's comparison.
 */
package com.ralbera.raldafen.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Prices extends ShoppingListUnits {
	protected String currency;
	protected Map<String, Double> priceMap;

	public Prices() {
		currency = "$";
		priceMap = new HashMap<>();
	}

	/**
	 * Every part passes through a clone method, so edits to the copy leave the source untouched.
	 */
	public Prices(Prices prices) {
		this(prices.getCurrency(),
				prices.cloneGroupIds(),
				prices.cloneNames(),
				prices.clonePrices(),
				prices.cloneUnits(),
				prices.cloneGramsInUnits(),
				prices.cloneFoodIds());
	}

	/**
	 * The prices argument must be a Map of name to Double; it is stored as given, not copied.
	 */
	public Prices(
			String currency,
			Object groupIds,
			Object names,
			Object prices,
			Object units,
			Object weightInUnits,
			Object foodIds) {
		super(groupIds, names, units, weightInUnits, foodIds);
		this.currency = currency;
		priceMap = (Map<String, Double>) prices;
	}

	@Override
	public void removeKey(String name) {
		super.removeKey(name);
		priceMap.remove(name);
	}

	/**
	 * Fails fast on type, currency and map size. Each key's price must then equal the other's,
	 * with two nulls counting as equal. Example: {a=1.0} against {b=1.0} passes the size check but
	 * fails, since b's lookup of a gives null.
	 */
	@Override
	public boolean isEqual(Units next) {
		if (!(next instanceof Prices)) {
			return false;
		}
		if (!currency.equals(((Prices) next).getCurrency())) {
			return false;
		}
		if (priceMap.size() != ((Prices) next).getPriceSize()) {
			return false;
		}
		for (String product : priceMap.keySet()) {
			Double price = priceMap.get(product);
			Double nextPrice = ((Prices) next).getPrice(product);
			if (!(price == null && nextPrice == null)) {
				if (!(price != null && price.equals(nextPrice))) {
					return false;
				}
			}
		}
		return super.isEqual(next);
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Object clonePrices() {
		return new HashMap<>(priceMap);
	}

	public void setPrice(String name, Double price) {
		priceMap.put(name, price);
	}

	public Double getPrice(String name) {
		return priceMap.get(name);
	}

	public int getPriceSize() {
		return priceMap.size();
	}

	public Set<String> getPriceKeys() {
		return priceMap.keySet();
	}

	@Override
	public void removeAll() {
		super.removeAll();
		priceMap.clear();
	}

}
