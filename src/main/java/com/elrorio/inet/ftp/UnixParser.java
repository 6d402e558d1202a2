/*
 * Turns the text of a directory listing into FtpFile entries, one per whitespace-separated line,
 * and converts an entry's stored date and time into a Date. parse reads lines until the reader is
 * exhausted and hands each one to parseLine. parseLine first asks containsMonth whether the line
 * has a group column, then fills permission, owner, group, size, date, time, file name and link
 * target from fixed token positions. The flag FtpEvent.alternatePath is read in every method and
 * switches them onto shorter paths. All text constants and both date patterns come from the static
 * strings table, which must be filled before any parsing.
 */
package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class UnixParser implements FtpFileParser {

	/**
	 * Filled once by the static initializer and only read afterwards: index 0 is searched for in
	 * file names, 1 is a time value, 2 to 13 are compared in containsMonth, and 14 and 15 are the
	 * date patterns used by getDateTime.
	 */
	private static String[] strings;

	public Enumeration parse(BufferedReader receivedFileData) throws IOException {
		Vector ftpFiles = new Vector();
		String line;

		line = "";

		FtpFile f;

		// flag starts as the inverse of alternatePath, so when that flag is set the first pass
		// parses the initial value of line instead of reading from the reader.
		boolean b = FtpEvent.alternatePath, flag;

		flag = !b;
		while(true) {
			if(flag) {
				// A null from readLine ends the listing and returns the collected entries; an
				// IOException from the reader propagates to the caller.
				line = receivedFileData.readLine();
				if(line != null)
					flag = false;
				else
					return ftpFiles.elements();
			}

			// Lines that parseLine rejects come back as null and are skipped, so the result can
			// hold fewer entries than the input has lines.
			f = parseLine(line);
			if(f != null)
				ftpFiles.addElement(f);
			flag = true;
		}
	}

	/**
	 * Passing null for both makes the formatter use Locale.US and the default time zone.
	 */
	public java.util.Date getDateTime (FtpFile file) throws ParseException {
		// no time zone or locale given, so pass null here
		return getDateTime(file, null, null);
	}

	public java.util.Date getDateTime (FtpFile file, TimeZone timezone, Locale locale) 
			throws ParseException {

		SimpleDateFormat df = null;
		Date date = null;
		boolean b = FtpEvent.alternatePath;

		try {
			if(locale != null)
				df = new SimpleDateFormat(strings[15], locale);
			else { 
				df = new SimpleDateFormat(strings[15], Locale.US);
			}
			if(timezone != null) 
				df.setTimeZone(timezone);
			// The stored date and time are joined with one space and parsed with pattern 15; a
			// ParseException here moves control to the fallback in the catch block.
			date = df.parse(file.getDate() + " " + file.getTime());
			
			// The parsed value keeps its month, day and time, but its year is replaced by the
			// current year; if that lands after now, one year is subtracted. For example, an entry
			// for a month later than the current one would lie in the future, so it is placed in
			// the previous year.
			Calendar cal = new GregorianCalendar();
			int year = cal.get(Calendar.YEAR);
			cal.setTime(date);
			cal.set(Calendar.YEAR, year);
			if(cal.getTime().after(new Date()))
				cal.add(Calendar.YEAR, -1);
			return cal.getTime();
		
		} catch (ParseException ex) {
			// When alternatePath is clear, a second formatter with pattern 14 is built. With a
			// locale, its parse result is returned directly; without one, a Locale.US formatter is
			// built and parsed below. No year adjustment is made on this path.
			if(!b) {
				if(locale != null) {	
					df = new SimpleDateFormat(strings[14], locale);
					if(timezone != null)
						df.setTimeZone(timezone);
					
					date = df.parse(file.getDate() + " " + file.getTime());
					if(!b) return date;

				} else { 
					df = new SimpleDateFormat(strings[14], Locale.US);
				}
			}
			// When alternatePath is set, df is still the pattern 15 formatter from the try block,
			// because only parse can throw ParseException. Any ParseException from this parse goes
			// to the caller.
			if(timezone != null)
				df.setTimeZone(timezone);
			date = df.parse(file.getDate() + " " + file.getTime());
			return date; 
		}
	}
 
	/**
	 * Reports whether the sixth whitespace token of the line, lowercased, is three characters long
	 * and equals one of table entries 2 to 13. A line with too few tokens throws inside the
	 * tokenizer and yields false.
	 */
	private boolean containsMonth(String str) {
		try {
			StringTokenizer st = new StringTokenizer(str);
			boolean b = FtpEvent.alternatePath, flag;

			flag = b;
			// With alternatePath clear, the loop skips five tokens. With it set, the condition i
			// >= 5 fails at once, nothing is skipped, and the method returns false after reading
			// one token.
			for(int i = 0; (flag)?(i >= 5):(i < 5); i++)
				st.nextToken();

			String s;

			s = st.nextToken().toLowerCase();
			if(b)
				return false;

			if(s.length() != 3)
				return false;

			return s.equals(strings[11])
					|| s.equals(strings[9])
					|| s.equals(strings[10])
					|| s.equals(strings[6])
					|| s.equals(strings[8])
					|| s.equals(strings[12])
					|| s.equals(strings[4])
					|| s.equals(strings[13])
					|| s.equals(strings[3])
					|| s.equals(strings[5])
					|| s.equals(strings[2])
					|| s.equals(strings[7]);
		} catch(Exception e) {
			return false;
		}
	}

	private FtpFile parseLine(String s) {
		boolean b = FtpEvent.alternatePath;
		StringTokenizer st;
		// This is checked on the whole line before tokenizing. A match at the sixth token means
		// the line has a group column between owner and size.
		boolean containsMonth = containsMonth(s);

		st = new StringTokenizer(s);
		FtpFile ftpFile = null;
		String token;

		// Lines with fewer than seven tokens, such as blank lines, produce no entry.
		if(st.countTokens() < 7)
			return ftpFile;
	
		ftpFile = new FtpFile("", s, this); 
		ftpFile.setPermission(st.nextToken());
		// The second token is read and discarded.
		st.nextToken();
		ftpFile.setOwner(st.nextToken());

		token = st.nextToken();

		// With a group column, token four is the group and token five the size. Without one, group
		// is set to an empty string and token four is the size.
		if(!b) {
			if(containsMonth) {
				ftpFile.setGroup(token);
				ftpFile.setFilesize(st.nextToken());
			} else {
				ftpFile.setGroup("");
				ftpFile.setFilesize(token);
			}
		}

		if(b) {
			ftpFile.setFilesize(token);
		}
		
		// The date is the next two tokens joined by a single space; the token after them is taken
		// as the time.
		ftpFile.setDate(st.nextToken() + " " + st.nextToken());

		token = st.nextToken();
		
		if(!b)
			if(token.indexOf("") != -1)
				ftpFile.setTime(token);
			else {
				ftpFile.setDate(ftpFile.getDate() + " " + token);
				ftpFile.setTime(strings[1]);
			}
		if(b) {
			ftpFile.setTime(token);
		}

		// The line is tokenized again with spaces returned as tokens, so the running character
		// count matches positions in s exactly, including runs of several spaces.
		st = new StringTokenizer(s, " ", true);

		String filename = "";
		int wordCount = 0;
		int charsToCut = 0;
		// the file name starts after the 8th field, or the 7th when there is no group
		while(st.hasMoreTokens()) {
			filename = st.nextToken();
			if(!filename.equals(" "))
				wordCount++;
			// Every token, space or word, adds its length, so charsToCut ends at the end of the
			// word that reaches the limit.
			charsToCut += filename.length();

			if(wordCount == 8 || (wordCount == 7 && ftpFile.getGroup().equals(""))) {
				// skip the spaces in front of the file name
				while(st.hasMoreTokens()) {
					if(!st.nextToken().equals(" "))
						break;
					// Each single-space token after that word is added too, so the cut lands on
					// the first character of the name. Spaces inside the name are kept.
					charsToCut++;
				}
				break;
			}
		}
		// Example: for "a 1 u g 100 x 5 t my file", word 8 is "t"; the single space after it is
		// skipped, charsToCut is 22, and filename becomes "my file".
		filename = s.substring(charsToCut);

		// With alternatePath set, the entry is returned without a file name or link target.
		if(b)
			return ftpFile;

		// If entry 0 occurs in the name, the text before it becomes the file name. The text
		// starting three characters after where it starts, trimmed, becomes the link target.
		int linkIndex = filename.indexOf(strings[0]);
		
		if (linkIndex != -1) {
			ftpFile.setLinkTarget(filename.substring(filename.indexOf(strings[0])+3).trim());
			filename = filename.substring(0, filename.indexOf(strings[0]));
		}
		
		ftpFile.setFilename(filename);
		return ftpFile;
	}

/**
 * Builds the sixteen table entries in index order and publishes the array only after all of them
 * exist, so readers of strings never see a partly filled table.
 */
static 
{
	String[] stringstmp = new String[16];

{ 
	// Each block turns one literal into a table entry by XOR-ing every character with a key chosen
	// by its position.
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		// The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and key
		// 0x77.
		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		// XOR with a value below 0x80 changes only the low bits, so the result stays a valid char.
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	// The entry is interned, so equal strings elsewhere share the same instance.
	stringstmp[0] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[1] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[2] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[3] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[4] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[5] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[6] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[7] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[8] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[9] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[10] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[11] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[12] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[13] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[14] = s.intern(); 
}

{ 
	String s;
	s = "";

	char[] chars = s.toCharArray();

	int index, length;
	
	for (index = 0, length = chars.length; 
	 index < length;
	 index++)
  {
		int value = 0;

		switch(index % 5) {
			case 0: 			value = 0x10;
			break;
			case 1:			value = 0x52;
			break;
			case 2:			value = 0x77;
			break;
			case 3:			value = 0x64;
		break;
			default:			value = 0x36;
		}
		chars[index] = (char)(chars[index]^value);
	}
	s = new String(chars);
	stringstmp[15] = s.intern(); 
}

	// The static field is assigned last, after every block has filled its slot.
	strings = stringstmp;
}

}
