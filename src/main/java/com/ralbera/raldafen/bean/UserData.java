/*
 * Carries a user's update time and seven string id lists. Each list getter creates and stores an
 * empty ArrayList when its field is null, so those getters never return null, while the setters
 * store the given list itself. The copy constructor reads through the getters to build separate
 * lists.
 */
package com.ralbera.raldafen.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserData {
	
	protected Date updated;
	protected List<String> recipeIds;
	protected List<String> menuIds;
	private List<String> markedIds;
	private List<String> deletedRecipeIds;
	private List<String> addedRecipeIds;
	private List<String> markRecipeIds;
	private List<String> unmarkRecipeIds;
	
	public UserData() {}
	
	/**
	 * A null argument leaves every field null. Reading the source through its getters also gives
	 * the source empty lists for its null fields. The Date is cloned and each list is copied into
	 * a new ArrayList, sharing only the string elements.
	 */
	public UserData(UserData data) {
		if (data == null) {
			return;
		}
		this.updated = data.getUpdated() == null ? null : (Date) data.getUpdated().clone();
		this.recipeIds = new ArrayList<String>(data.getRecipeIds());
		this.menuIds = new ArrayList<String>(data.getMenuIds());
		this.markedIds = new ArrayList<String>(data.getMarkedIds());
		this.deletedRecipeIds = new ArrayList<String>(data.getDeletedRecipeIds());
		this.addedRecipeIds = new ArrayList<String>(data.getAddedRecipeIds());
		this.markRecipeIds = new ArrayList<String>(data.getMarkRecipeIds());
		this.unmarkRecipeIds = new ArrayList<String>(data.getUnmarkRecipeIds());
	}

	public List<String> getRecipeIds() {
		if (recipeIds == null) {
			recipeIds = new ArrayList<String>();
		}
		return recipeIds;
	}

	/**
	 * Stores the reference, so later changes to the caller's list show here; passing null makes
	 * the next getRecipeIds call return a fresh empty list.
	 */
	public void setRecipeIds(List<String> recipeIds) {
		this.recipeIds = recipeIds;
	}

	public List<String> getMenuIds() {
		if (menuIds == null) {
			menuIds = new ArrayList<String>();
		}
		return menuIds;
	}

	public void setMenuIds(List<String> menuIds) {
		this.menuIds = menuIds;
	}

	public List<String> getMarkedIds() {
		if (markedIds == null) {
			markedIds = new ArrayList<String>();
		}
		return markedIds;
	}

	public void setMarkedIds(List<String> markedIds) {
		this.markedIds = markedIds;
	}

	/**
	 * Returns the stored Date itself, whereas the copy constructor clones it.
	 */
	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public List<String> getDeletedRecipeIds() {
		if (deletedRecipeIds == null) {
			deletedRecipeIds = new ArrayList<String>();
		}
		return deletedRecipeIds;
	}

	public void setDeletedRecipeIds(List<String> deletedRecipeIds) {
		this.deletedRecipeIds = deletedRecipeIds;
	}

	public List<String> getAddedRecipeIds() {
		if (addedRecipeIds == null) {
			addedRecipeIds = new ArrayList<String>();
		}
		return addedRecipeIds;
	}

	public void setAddedRecipeIds(List<String> addedRecipeIds) {
		this.addedRecipeIds = addedRecipeIds;
	}
	
	public List<String> getMarkRecipeIds() {
		if (markRecipeIds == null) {
			markRecipeIds = new ArrayList<String>();
		}
		return markRecipeIds;
	}

	public void setMarkRecipeIds(List<String> markRecipeIds) {
		this.markRecipeIds = markRecipeIds;
	}

	public List<String> getUnmarkRecipeIds() {
		if (unmarkRecipeIds == null) {
			unmarkRecipeIds = new ArrayList<String>();
		}
		return unmarkRecipeIds;
	}

	public void setUnmarkRecipeIds(List<String> unmarkRecipeIds) {
		this.unmarkRecipeIds = unmarkRecipeIds;
	}

}
