package com.ralbera.raldafen.vo;

import java.io.Serializable;

/**
 * A recipe icon as uploaded by DataTools.uploadIcons: the image id of the recipe and the bytes of
 * the icon and of the small icon.
 */
public class BinaryIcon implements Serializable {

	private String id;

	private byte[] binary;

	private byte[] smallBinary;

	/**
	 * The arrays are kept as passed, so later changes by the caller show here.
	 */
	public BinaryIcon(String id, byte[] binary, byte[] smallBinary) {
		this.id = id;
		this.binary = binary;
		this.smallBinary = smallBinary;
	}
}
