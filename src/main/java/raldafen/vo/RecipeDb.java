package raldafen.vo;

import java.io.Serializable;

/**
 * Recipe of the first stored format: no ingredients, serves or nutrition facts. It is only read
 * from old files and converted to RecipeDb5.
 */
public class RecipeDb implements Serializable {
	/**
	 * Only getters and the default constructor exist, so a new instance has every field null.
	 */
	private String id;
	private byte[] icon;
	private String name;
	private String type;
	private String cookTime;
	private String rating;
	private String description;

	public String getId() {
		return id;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getCookTime() {
		return cookTime;
	}

	public String getRating() {
		return rating;
	}

	public String getDescription() {
		return description;
	}
}
