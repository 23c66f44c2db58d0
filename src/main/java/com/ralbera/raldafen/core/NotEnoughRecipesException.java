package com.ralbera.raldafen.core;

/**
 * Missing recipes exception
 */
public class NotEnoughRecipesException extends Exception {
	/**
	 * Stays null unless the Reason constructor or setReason is used; the String, Exception and
	 * no-argument constructors leave it unset.
	 */
	private Reason reason = null;
	
	public static enum Reason {
		/** Calories min reason */
		CALORIES_MIN,
		/** Calories max reason */
		CALORIES_MAX,
		/** Protein min reason */
		PROTEIN_MIN,
		/** Protein max reason */
		PROTEIN_MAX,
		/** Total fat min reason */
		TOTAL_FAT_MIN,
		/** Total fat max reason */
		TOTAL_FAT_MAX,
		/** Saturated fat min reason */
		SAT_FAT_MIN,
		/** Saturated fat max reason */
		SAT_FAT_MAX,
		/** Total carbs min reason */
		TOTAL_CARBS_MIN,
		/** Total carbs max reason */
		TOTAL_CARBS_MAX,
		/** Cost min reason */
		COST_MIN,
		/** Cost max reason */
		COST_MAX,
		/**Wrong format reason */
		WRONG_FORMAT
	}
	
	/**
	 * Constructor
	 */
	public NotEnoughRecipesException() {
		// The no-argument form uses the class name as the message and leaves reason null.
		this("NotEnoughRecipesException");
	}

	/**
	 * Constructor
	 * @param reason reason of exception
	 */
	public NotEnoughRecipesException(Reason reason) {
		// This constructor calls the implicit super(), so getMessage() returns null when only a
		// reason is given.
		this.reason = reason;
	}
	
	/**
	 * Constructor
	 * @param text exception message
	 */
	public NotEnoughRecipesException(String text) {
		super(text);
	}
	
	/**
	 * Constructor
	 * @param t original exception
	 */
	public NotEnoughRecipesException(Exception t) {
		super(t);
	}

	public Reason getReason() {
		return reason;
	}

	public void setReason(Reason reason) {
		this.reason = reason;
	}
	
}
