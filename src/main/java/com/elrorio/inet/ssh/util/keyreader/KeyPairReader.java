/*
 * Reads one key pair record from a text stream and hands the whole block, header and footer
 * included, to a format's parser along with the passphrase. It skips lines until a format
 * recognises a beginning line, then collects lines up to that format's ending line. A name given
 * at construction preselects the format through the registry; otherwise the first line any
 * registered format accepts fixes it. The format stays fixed for later readKeyPair calls on the
 * same reader. readKeyPair is synchronized because those calls share the buffered reader and the
 * format field.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.util.UsageTracker;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyPair;
import java.util.Vector;

public class KeyPairReader
{
	private final BufferedReader reader;
	private String name;
	private KeyPairRecordFormat format;

	public KeyPairReader(InputStream inputStream)
	{
		this("", inputStream);
	}

	/**
	 * The string is a file path; the opened stream is owned by this reader and released by close.
	 */
	public KeyPairReader(String inputStream) throws IOException
	{
		this(new FileInputStream(inputStream));
	}

	public KeyPairReader(String name, InputStream inputStream)
	{
		UsageTracker.checkNotNull(name);
		UsageTracker.checkNotNull(inputStream);
		reader = new BufferedReader(new InputStreamReader(inputStream));
		this.name = name;
		// An unregistered name yields null here, which leaves readBeginningLine to detect the
		// format from the data.
		this.format = FormatRegistry.getInstance().getFormatInstanceFor(name);
	}

	public KeyPairReader(String name, String file) throws IOException
	{
		this(name, new FileInputStream(file));
	}

	/**
	 * For input lines BEGIN, a, b, END, where END is the format's ending line for BEGIN, the
	 * parser receives the four-element array BEGIN, a, b, END.
	 */
	public synchronized KeyPair readKeyPair(String passPhrase) throws IOException, FormatException
	{
		String line1 = readBeginningLine();
		Vector lines = new Vector();
		lines.add(line1);
		// format is non-null here, because readBeginningLine either sets or confirms it or throws.
		String terminator = format.getEndingLineFor(line1);
		String line = null;
		// The terminator must match the whole line exactly, so trailing spaces on the footer stop
		// it from matching.
		while ((line = reader.readLine()) != null && !line.equals(terminator))
		{
			lines.add(line);
		}
		if (line == null)
		{
			throw new FormatException(strings[1]);
		}
		// The loop consumed the terminator without storing it, so it is appended here to keep the
		// footer in the block.
		lines.add(terminator);
		// Only the key pair is returned; any comments the parser collected into the record are
		// dropped.
		KeyPair keyPair = format.format((String[]) lines.toArray(new String[0]), passPhrase).getKeyPair();
		if (KeyPairRecordFormat.flag != 0)
		{
			Terminal.m++;
		}
		return keyPair;
	}

	public void close() throws IOException
	{
		// Closing the BufferedReader also closes the wrapped input stream.
		reader.close();
	}

	private String readBeginningLine() throws IOException, FormatException
	{
		String line = null;
		FormatRegistry registry = FormatRegistry.getInstance();
		boolean error = (line = reader.readLine()) == null;

		// With a preselected format, lines are skipped until that format accepts one; without one,
		// each line is offered to the registry and the first accepted line ends the search.
		while (!error && (format == null || !format.isMyBeginningLine(line)))
		{
			if (format == null)
			{
				format = registry.getFormatFor(line);
				if (format != null)
					break;
			}
			line = reader.readLine();
			error = line == null;
		}

		// Reaching end of input before any accepted line gives the first message as a
		// FormatException.
		if (line == null)
		{
			throw new FormatException(strings[0]);
		}
		return line;
	}

	/**
	 * Index 0 holds the message for a missing beginning line and index 1 the message for a missing
	 * ending line.
	 */
	private static String[] strings;

	// messages are stored XOR-masked and unmasked on class load
	static
	{
		String[] encoded = { "", "" };
		String[] decoded = new String[2];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 57;
					break;
				default:
					mask = 116;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		KeyPairReader.strings = decoded;
	}

}
