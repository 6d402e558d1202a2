/*
 * Pairs a KeyPair with a name-to-value map of header comments. The map is copied on construction
 * and again by getComments, so changes made by callers to those maps never reach the stored one,
 * while putComment edits it in place.
 */
package com.elrorio.inet.ssh.util.keyreader;

import java.security.KeyPair;
import java.util.HashMap;

public class KeyPairRecord
{
	private final HashMap comments;
	private final KeyPair keyPair;

	public KeyPairRecord(HashMap comments, KeyPair keyPair)
	{
		this.comments = new HashMap(comments);
		this.keyPair = keyPair;
	}

	public KeyPairRecord(KeyPair keyPair)
	{
		this(new HashMap(), keyPair);
	}

	public KeyPair getKeyPair()
	{
		return keyPair;
	}

	public HashMap getComments()
	{
		return new HashMap(comments);
	}

	public String getComment(String name)
	{
		// A missing name gives an empty string rather than null, but a name stored with a null
		// value returns null.
		String comment = "";
		if (comments.containsKey(name))
		{
			comment = (String) comments.get(name);
		}
		return comment;
	}

	public void putComment(String name, String value)
	{
		comments.put(name, value);
	}

	public String getAlgorithm()
	{
		// The algorithm is read from the public half only.
		return keyPair.getPublic().getAlgorithm();
	}
}
