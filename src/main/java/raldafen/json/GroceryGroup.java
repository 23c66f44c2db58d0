/*
 * Names a group of grocery items. The name passes through DataTools.decode when set. The item list
 * is stored by reference, and Gson reads and writes it through AlwaysListTypeAdapterFactory.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;
import com.ralbera.raldafen.tools.DataTools;

import java.io.Serializable;
import java.util.List;

public class GroceryGroup implements Serializable {
	private String name;
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<GroceryItemDb7> groceryItems;

	public GroceryGroup() {
	}
	
	public void setName(String name) {
		this.name = DataTools.decode(name);
	}
	
	public String getName() {
		return name;
	}
	
	public void setGroceryItems(List<GroceryItemDb7> groceryItems) {
		this.groceryItems = groceryItems;
	}
	
	public List<GroceryItemDb7> getGroceryItems() {
		return groceryItems;
	}
}
