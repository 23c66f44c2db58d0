package com.ralbera.raldafen.vo;

import java.io.Serializable;

/**
 * A recipe file as uploaded by DataTools.uploadRecipeFiles: the content id of the recipe and the
 * file bytes.
 */
public class BinaryRecipeFile implements Serializable {

	private String id;

	private byte[] binary;

	/**
	 * The array is kept as passed, not copied.
	 */
	public BinaryRecipeFile(String id, byte[] binary) {
		this.id = id;
		this.binary = binary;
	}
}
