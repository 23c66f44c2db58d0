/*
 * Shopping list data for Gson: grocery groups, a list of excluded entries and a serving count. The
 * excluded entries are transformed on the way in by DataTools.decode and on the way out by
 * DataTools.getSafeHTML.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;
import com.ralbera.raldafen.tools.DataTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingListDb7 implements Serializable {

	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<GroceryGroup> groceryGroups;
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<String> excludedList;
	private int servings;

	public void setGroceryGroups(List<GroceryGroup> groceryGroups) {
		this.groceryGroups = groceryGroups;
	}

	public List<GroceryGroup> getGroceryGroups() {
		return groceryGroups;
	}

	public void setExcludedList(List<String> excludedList) {
		// Only a non-empty list goes through DataTools.decode. Null or an empty list is stored
		// exactly as given.
		if (excludedList != null && excludedList.size() > 0) {
			this.excludedList = DataTools.decode(excludedList);
		} else {
			this.excludedList = excludedList;
		}
	}

	public List<String> getExcludedList() {
		if (excludedList == null) {
			return null;
		}

		// Each call builds a new list with every stored entry passed through getSafeHTML, so edits
		// to the returned list never reach the stored one. A null field returns null instead.
		List<String> list = new ArrayList<String>();
		for (String s : excludedList) {
			list.add(DataTools.getSafeHTML(s));
		}

		return list;
	}

	public void setServings(int servings) {
		this.servings = servings;
	}

	public int getServings() {
		return servings;
	}
}
