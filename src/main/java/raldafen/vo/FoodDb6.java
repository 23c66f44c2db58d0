package raldafen.vo;

import com.ralbera.raldafen.nutritions.vo.Food;

import java.io.Serializable;
import java.util.List;

/**
 * Food entry of the Db6 formats: the food id, its group and its keywords.
 */
public class FoodDb6 implements Serializable {

	/**
	 * With the no-argument constructor id and groupId read 0 and keywords null until they are set.
	 */
	private int id;
	private int groupId;
	private List<String> keywords;

	public FoodDb6() {
	}

	/**
	 * Keeps the keyword list of the food by reference.
	 */
	public FoodDb6(Food food) {
		id = food.getId();
		groupId = food.getGroupId();
		keywords = food.getKeywords();
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}

	/**
	 * Stored by reference, so a list taken from a Food stays shared with it.
	 */
	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public List<String> getKeywords() {
		return keywords;
	}
}
