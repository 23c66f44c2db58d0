/*
 * Pairs a food id with a group id as a plain bean; both are boxed Integers, so either stays null
 * when the no-argument constructor or JSON lacking it is used.
 */
package raldafen.json;

import java.io.Serializable;

public class FgIdMap implements Serializable {
	private Integer foodId;
	private Integer groupId;
	
	public FgIdMap() {
	}
	
	public FgIdMap(Integer foodId, Integer groupId) {
		this.foodId = foodId;
		this.groupId = groupId;
	}

	public void setFoodId(Integer foodId) {
		this.foodId = foodId;
	}

	public Integer getFoodId() {
		return foodId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getGroupId() {
		return groupId;
	}
}
