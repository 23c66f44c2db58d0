package com.ralbera.raldafen.bean;

/**
 * Account of the user: full name, email and password as the login form and the stored properties
 * hold them.
 */
public class User {

	/**
	 * All three fields start null, and the setters store what they get without any check.
	 */
	private String fullName;
	private String email;
	private String password;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
