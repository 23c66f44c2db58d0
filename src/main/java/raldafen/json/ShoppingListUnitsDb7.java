/*
 * Serializable wrapper around one list of unit items, which Gson handles through
 * AlwaysListTypeAdapterFactory. The no-argument constructor leaves the list null; the other
 * constructor stores the caller's list reference.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;

import java.io.Serializable;
import java.util.List;

public class ShoppingListUnitsDb7 implements Serializable {

	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<ShoppingListUnitItemDb7> unitItems;

	public ShoppingListUnitsDb7() {
	}

	public ShoppingListUnitsDb7(String label, List<ShoppingListUnitItemDb7> unitItems) {
		this.unitItems = unitItems;
	}

	public List<ShoppingListUnitItemDb7> getUnitItems() {
		return unitItems;
	}

	public void setUnitItems(List<ShoppingListUnitItemDb7> unitItems) {
		this.unitItems = unitItems;
	}
}
