/*
 * Keeps one shared table of key-file formats, keyed by upper-cased format name and seeded with the
 * OpenSSH and SSH.com formats when the class loads. Callers either fetch a format by name, or let
 * getFormatFor offer a header line to each registered format's isMyBeginningLine and take the
 * first that accepts it. HashMap iteration order decides which one wins if several accept the same
 * line.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.inet.ssh.util.keyreader.openssh.OpenSSHFormat;
import com.elrorio.inet.ssh.util.keyreader.sshcom.SSHComFormat;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class FormatRegistry
{
	private static FormatRegistry instance;
	private final HashMap formats = new HashMap();

	public static synchronized FormatRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new FormatRegistry();
		}
		return instance;
	}

	private FormatRegistry()
	{
	}

	static
	{
		FormatRegistry registry = FormatRegistry.getInstance();
		registry.registerFormat(OpenSSHFormat.getInstance());
		registry.registerFormat(SSHComFormat.getInstance());
	}

	public void registerFormat(KeyPairRecordFormat format)
	{
		// Upper-casing the key makes name lookups case-insensitive; registering a second format
		// whose name differs only in case replaces the first.
		formats.put(format.getName().toUpperCase(), format);
	}

	public void removeFormat(String formatId)
	{
		formats.remove(formatId.toUpperCase());
	}

	public Collection getAllFormats()
	{
		// The values view is backed by the map, so later registrations and removals show through
		// it.
		return formats.values();
	}

	public KeyPairRecordFormat getFormatInstanceFor(String formatId)
	{
		return (KeyPairRecordFormat) formats.get(formatId.toUpperCase());
	}

	/**
	 * Returns null when no registered format claims the line.
	 */
	public KeyPairRecordFormat getFormatFor(String beginningLine)
	{
		KeyPairRecordFormat format = null;
		Iterator itor = formats.values().iterator();
		while (itor.hasNext() && format == null)
		{
			KeyPairRecordFormat current = (KeyPairRecordFormat) itor.next();
			if (current.isMyBeginningLine(beginningLine))
			{
				format = current;
			}
		}
		return format;
	}
}
