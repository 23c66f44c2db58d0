/*
 * Serializable holder for a currency string and its list of price items, read and written by Gson.
 * Gson handles the list field through AlwaysListTypeAdapterFactory because of the JsonAdapter
 * annotation.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;

import java.io.Serializable;
import java.util.List;

public class PricesDb7 implements Serializable {

	private String currency;

	/**
	 * Gson uses the named factory for this field in place of its default list handling.
	 */
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<PriceItemDb7> priceItems;

	public PricesDb7() {
	}

	public PricesDb7(String currency, List<PriceItemDb7> priceItems) {
		this.currency = currency;
		this.priceItems = priceItems;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public List<PriceItemDb7> getPriceItems() {
		return priceItems;
	}

	public void setPriceItems(List<PriceItemDb7> priceItems) {
		this.priceItems = priceItems;
	}
}
