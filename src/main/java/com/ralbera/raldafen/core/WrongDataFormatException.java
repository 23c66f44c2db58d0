package com.ralbera.raldafen.core;

/**
 * Checked exception built the same way as RaldaFenException, with its own type for data in the
 * wrong format.
 */
public class WrongDataFormatException extends Exception {

	public WrongDataFormatException() {
		this("WrongDataFormatException");
	}

	public WrongDataFormatException(String msg) {
		super(msg);
	}

	public WrongDataFormatException(Exception ex) {
    super(ex);
  }

}
