/*
 * Base class for a key-file format. Subclasses name the format, recognise its beginning lines,
 * give the matching ending line, and convert between line arrays and KeyPairRecord in both
 * directions. The shared parsing helpers each consume lines from the front of one mutable list, so
 * they work in order: removeBoundLines drops the header and footer, extractComments takes the
 * leading colon lines, and extractPayload joins what is left and Base64-decodes it. Per-algorithm
 * mappers live in keyPairFormats, keyed by upper-cased algorithm name.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.inet.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class KeyPairRecordFormat
{
	protected final HashMap keyPairFormats = new HashMap();

	public void registerKeyPairFormat(KeyPairRecordFormat$KeyPairFormat format)
	{
		// A mapper whose algorithm differs from an existing one only in case replaces it.
		keyPairFormats.put(format.getAlgorithm().toUpperCase(), format);
	}

	public void removeKeyPairFormat(String algorithm)
	{
		keyPairFormats.remove(algorithm.toUpperCase());
	}

	public abstract String getName();

	public abstract boolean isMyBeginningLine(String beginningLine);

	public abstract String getEndingLineFor(String beginningLine);

	public abstract KeyPairRecord format(String[] inputRecord, String passphrase) throws IOException, FormatException;

	public abstract String[] format(KeyPairRecord record, String passphrase) throws FormatException;

	protected void removeBoundLines(List lines)
	{
		// The list needs at least two lines; with fewer, one of these removals throws
		// IndexOutOfBoundsException.
		lines.remove(0); // - header
		lines.remove(lines.size() - 1); // - footer
	}

	protected void addBoundLines(List lines)
	{
	}

	protected HashMap extractComments(List field)
	{
		HashMap comments = new HashMap();
		// Collection stops at the first non-comment line, so colon lines that come after the
		// payload starts stay in the list.
		while (!field.isEmpty() && isComment((String) field.get(0)))
		{
			String comment = (String) field.remove(0);
			putComment(comment, comments);
		}
		return comments;
	}

	protected void addComments(HashMap comments, List lines)
	{
	}

	protected boolean isComment(String line)
	{
		// When flag is zero, any line containing a colon counts as a comment, such as "Comment:
		// x"; a standard Base64 payload line has no colon and so ends the header.
		int position = line.indexOf(':');
		return (flag == 0) ? position != -1 : (position & 1) != 0;
	}

	protected void putComment(String comment, HashMap comments)
	{
		// Splitting at the first colon lets values contain colons: "Subject: a:b" gives key
		// "Subject" and value "a:b"; a repeated key keeps the later value.
		int index = comment.indexOf(':');
		String key = comment.substring(0, index).trim();
		String value = comment.substring(index + 1).trim();
		comments.put(key, value);
	}

	protected byte[] extractPayload(List field) throws FormatException
	{
		// An empty remainder, for example a block holding only header, comments and footer, is
		// rejected before decoding.
		if (field.isEmpty())
		{
			throw new FormatException(payloadMessage);
		}
		StringBuffer payload = new StringBuffer();
		boolean finished = false;
		while (!finished)
		{
			// Remaining lines are concatenated with no separator, leaving the list empty, so the
			// decoder sees one continuous Base64 string.
			payload.append(field.remove(0));
			if (field.isEmpty())
			{
				finished = true;
			}
		}

		Base64 base64 = new Base64();
		return base64.decode(payload.toString().toCharArray());
	}

	protected void addPayload(List field)
	{
	}

	/**
	 * The search compares names ignoring case and returns null when no registered mapper matches.
	 */
	protected KeyPairRecordFormat$KeyPairFormat findMapperFor(String algorithm)
	{
		KeyPairRecordFormat$KeyPairFormat mapper = null;
		Iterator itor = keyPairFormats.values().iterator();
		while (itor.hasNext() && mapper == null)
		{
			KeyPairRecordFormat$KeyPairFormat current = (KeyPairRecordFormat$KeyPairFormat) itor.next();
			if (current.getAlgorithm().equalsIgnoreCase(algorithm))
			{
				mapper = current;
			}
		}
		return mapper;
	}

	public static int flag;

	/**
	 * Message used when no payload lines remain.
	 */
	private static String payloadMessage;

	// message is stored XOR-masked and unmasked on class load
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0:
				mask = 114;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 70;
				break;
			default:
				mask = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		KeyPairRecordFormat.payloadMessage = new String(chars).intern();
	}

}
