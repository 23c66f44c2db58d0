/*
 * Serializable food record holding an id, a group id and a keyword list. It can be built from a
 * Food or from raw values, and its identity for equals and hashCode is the id alone.
 */
package raldafen.json;

import com.google.gson.annotations.JsonAdapter;
import com.ralbera.raldafen.nutritions.vo.Food;
import com.ralbera.raldafen.tools.AlwaysListTypeAdapterFactory;
import com.ralbera.raldafen.tools.DataTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodDb7  implements Serializable  {
	private int id;
	private int groupId;
	@JsonAdapter(AlwaysListTypeAdapterFactory.class)
	private List<String> keywords;
	
	public FoodDb7() {
	}
	
	/**
	 * Converts Food into FoodDb7
	 * @param food - Food object to convert from
	 */
	public FoodDb7(Food food) {
		// The keyword list reference is taken from food as is, without the DataTools.decode pass
		// that setKeywords applies to each entry.
		id = food.getId();
		groupId = food.getGroupId();
		keywords = food.getKeywords();
	}
	
	public FoodDb7(int id, int groupId, List<String> keywords) {
		this.id = id;
		this.groupId = groupId;
		this.keywords = keywords;
	}

	public void setId (int id) {
		this.id = id;
	}
	
	public int getId () {
		return id;
	}

	public void setGroupId (int id) {
		this.groupId = id;
	}
	
	public int getGroupId () {
		return groupId;
	}

	/**
	 * Builds a fresh list and passes every keyword through DataTools.decode, so the caller's list
	 * is never stored. A null argument leaves keywords null rather than empty.
	 */
	public void setKeywords (List<String> keywords) {
		if (keywords == null) {
			this.keywords = null;
			return;
		}
		this.keywords = new ArrayList<String>();
		for (String keyword : keywords) {
			this.keywords.add(DataTools.decode(keyword));
		}
	}
	
	public List<String> getKeywords () {
		return keywords;
	}
	
	/**
	 * Equality and hashCode use only id: two records with id 5 but different group ids or keywords
	 * are equal and collapse to one entry in a HashSet.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FoodDb7)) {
			return false;
		}
		return id == ((FoodDb7)o).getId();
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public String toString() {
		return "FoodDb6: id=" + id + ", groupId=" + groupId;
	}
}
