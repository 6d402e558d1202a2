package com.elrorio.inet.email;

/**
 * <p>One address of an email address list, as it appears in a header:
 * <code>Name &lt;user@host&gt;</code>, <code>user@host (Name)</code> or
 * <code>user@host</code>.</p>
 */
public class EmailAddress {

	private String address;

	/**
	 * @param address the address as it appears in the header
	 */
	public EmailAddress(String address) {
		this.address = address;
	}

	/**
	 * <p>Returns the bare address, <code>user@host</code>; without one, the
	 * trimmed text given.
	 *
	 * @return the address
	 */
	public String getEmail() {
		int open = address.lastIndexOf('<');
		int close = address.lastIndexOf('>');
		if (open != -1 && close > open) {
			return address.substring(open + 1, close).trim();
		}
		return address.replaceAll("\\([^)]*\\)", "").trim();
	}
}
