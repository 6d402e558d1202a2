/*
 * Converts MLSEntry objects to and from a single line of text: a run of semicolon-terminated
 * name=value facts, one space, then the pathname. storeEntry writes the standard facts in a fixed
 * order, then any additional facts, and finally the pathname. restoreEntry reverses this by
 * splitting at the first space and then on ';'. It matches fact names ignoring case and keeps
 * unrecognised facts as additional facts. The fact names, check messages and two UTC date formats
 * are static state built once in the static initializer and shared by every call.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.StringTools;
import com.elrorio.util.UsageTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Facilities for assembling MLS entries.
 *
 * @see com.elrorio.inet.ftp.MLSEntry
 */
public final class MLSEntryAssembler {


    /**
     * Fact names written before '=' by storeEntry and compared ignoring case by restoreEntry; each
     * one is assigned by the static initializer.
     */
    private static final String sizeFact;
    private static final String modifyFact;
    private static final String createFact;
    private static final String typeFact;
    private static final String uniqueIdFact;
    private static final String permFact;
    private static final String languageFact;
    private static final String mediaTypeFact;
    private static final String charsetFact;

    /**
     * Permission letters; formatPermissions emits them in this declared order, and
     * parsePermissions maps each letter back to exactly one flag.
     */
    private static final char permAppend = 'a';
    private static final char permCreate = 'c';
    private static final char permDelete = 'd';
    private static final char permEnter = 'e';
    private static final char permRename = 'f';
    private static final char permList = 'l';
    private static final char permMkdir = 'm';
    private static final char permPurge = 'p';
    private static final char permRead = 'r';
    private static final char permWrite = 'w';

    /**
     * The first space in a line ends the facts part, and everything after it, including further
     * spaces, is the pathname.
     */
    private static final char fieldSeparator = ' ';
    private static final char nameValueSeparator = '=';
    /**
     * Every fact, the last included, ends with this separator, so a stored line has the shape
     * name=value;name=value; pathname.
     */
    private static final String factSeparator = ";";
    private static final String emptyString = "";

    /**
     * Both formats are switched to UTC in the static initializer, so stored times do not depend on
     * the JVM's default time zone.
     */
    private static final DateFormat secondsDateFormat;
    private static final DateFormat millisDateFormat;

    /**
     * Filled with four texts by the static initializer: entries 0 and 1 are messages passed to
     * argument checks, and entries 2 and 3 are the patterns for the millisecond and second date
     * formats.
     */
    private static String[] strings;
    
    static {
        // Each constant below is built the same way: the encoded text is copied to a char array,
        // every character is XORed with mask(idx) for its position, and the result is interned.
        String encoded;
    	int idx;
    	char[] chars;

        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        mediaTypeFact = new String(chars).intern();
        
        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        sizeFact = new String(chars).intern();
        
        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        languageFact = new String(chars).intern();
        
        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        uniqueIdFact = new String(chars).intern();
        
        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        charsetFact = new String(chars).intern();
        
        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        modifyFact = new String(chars).intern();
        
        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        createFact = new String(chars).intern();
        
        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}

        typeFact = new String(chars).intern();

        encoded = "";

    	chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
    	permFact = new String(chars).intern();

        // The array must exist before the four assignments below, and the other methods refer to
        // these entries only by index.
        strings = new String[4];

        encoded = "";

        chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        strings[0] = new String(chars).intern();

        encoded = "";

        chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        strings[1] = new String(chars).intern();

        encoded = "";
        
        chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        strings[2] = new String(chars).intern();

        encoded = "";

        chars = encoded.toCharArray();
    	for (idx = 0; idx < chars.length; ++idx) {
    		chars[idx] ^= mask(idx);
		}
        
        strings[3] = new String(chars).intern();

        // The formats can only be created after strings[2] and strings[3] have been assigned
        // above.
        secondsDateFormat = new SimpleDateFormat(strings[3]);
        millisDateFormat = new SimpleDateFormat(strings[2]);
        secondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        millisDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

     }

    // XOR mask applied to the character at the given position of an encoded string
    private static int mask(int idx) {
        // The mask repeats every five positions, so positions 0, 5 and 10 all use 92, while
        // position 7 uses case 7 % 5 = 2 and gets 38.
        switch (idx % 5) {
            case 0:
                return 92;
            case 1:
                return 52;
            case 2:
                return 38;
            case 3:
                return 15;
            default:
                return 99;
        }
    }


    /**
     * Converts MLS entry to string.
     *
     * @param entry entry to convert
     * @return string that represents converted entry
     */
    public String storeEntry(MLSEntry entry) {
        UsageTracker.checkNotNull(entry);
        StringBuffer buf = new StringBuffer();
        // Each standard fact is written only when its value is non-null, so an absent fact leaves
        // nothing in the output.
        if (entry.getSize() != null)
            appendField(sizeFact, entry.getSize().toString(), buf);
        if (entry.getLastModificationDate() != null)
            appendField(modifyFact, formatDate(entry.getLastModificationDate()), buf);
        if (entry.getCreationDate() != null)
            appendField(createFact, formatDate(entry.getCreationDate()), buf);
        if (entry.getType() != null) {
            MLSEntry.Type type = entry.getType();
            // The OS name and '=' are written only when the OS name is non-empty; for example, an
            // OS name of unix with the name slink gives unix=slink, which parseType later splits
            // at the '='.
            appendField(typeFact, (type.getOsName().length() > 0 ? type.getOsName() + nameValueSeparator : emptyString) + type.getName(), buf);
        }
        if (entry.getUniqueId() != null)
            appendField(uniqueIdFact, entry.getUniqueId(), buf);
        if (entry.getPermissions() != null) {
            MLSEntry.Permissions permissions = entry.getPermissions();
            appendField(permFact, formatPermissions(permissions), buf);
        }
        if (entry.getLanguage() != null)
            appendField(languageFact, entry.getLanguage(), buf);
        if (entry.getMediaType() != null)
            appendField(mediaTypeFact, entry.getMediaType(), buf);
        if (entry.getCharset() != null)
            appendField(charsetFact, entry.getCharset(), buf);
        // Additional facts follow the standard ones in the map's key iteration order, and
        // appendFacts iterates the map directly.
        appendFacts(entry.getAdditionalFacts(), buf);
        // The space is always written before the pathname, because restoreEntry locates the
        // pathname by this separator alone.
        buf.append(fieldSeparator);
        buf.append(entry.getPathname());
        return buf.toString();
    }


    /**
     * Appends a single fact as name=value; to the caller's buffer, writing the value as given.
     */
    private void appendField(String name, String value, StringBuffer buf) {
        buf.append(name).append(nameValueSeparator).append(value).append(factSeparator);
    }

    /**
     * Keys and values are cast to String, and a null value is skipped, so that fact is left out
     * rather than written.
     */
    private void appendFacts(Map facts, StringBuffer buf) {
        for (Iterator iter = facts.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            String value = (String) facts.get(key);
            if (value == null)
                continue;
            appendField(key, value, buf);
        }
    }


    /**
     * Restores entry from string.
     *
     * @param string string to restore entry from
     * @return entry that represents original string
     */
    public MLSEntry restoreEntry(String string) {
        UsageTracker.checkNotNull(string);
        // Splitting at the first space lets the pathname contain spaces; for example, size=5; a b
        // splits into size=5; and a b. The check passes only when the index is greater than zero.
        int separatorIdx = string.indexOf(fieldSeparator);
        UsageTracker.checkGreater(separatorIdx, 0L, strings[1]);
        String factsPart = string.substring(0, separatorIdx);
        String pathname = string.substring(separatorIdx + 1);
        MLSEntry entry = new MLSEntry(pathname);
        // Breaks the facts part on ';' using StringTools.split; each resulting piece is then
        // handled as one name=value fact.
        String[] facts = StringTools.split(factsPart, factSeparator, false);
        for (int i = 0; i < facts.length; i++) {
            String fact = facts[i];
            // Each fact is split at its first '=', so the value may itself contain '=', as an
            // OS-specific type such as unix=slink does.
            int eqlIdx = fact.indexOf(nameValueSeparator);
            // A fact with no '=' gives an index of -1 and fails this check.
            UsageTracker.checkNotLess(eqlIdx, 0L, strings[0]);
            String name = fact.substring(0, eqlIdx);
            String value = fact.substring(eqlIdx + 1);
            // The first standard name that matches ignoring case wins, and any other name becomes
            // an additional fact with its spelling kept. A size is parsed with new Long, so
            // non-numeric text throws NumberFormatException. Permission text is lower-cased first,
            // so upper-case letters are also recognised.
            if (sizeFact.equalsIgnoreCase(name))
                entry.setSize(new Long(value));
            else if (modifyFact.equalsIgnoreCase(name))
                entry.setLastModificationDate(parseDate(value));
            else if (createFact.equalsIgnoreCase(name))
                entry.setCreationDate(parseDate(value));
            else if (typeFact.equalsIgnoreCase(name))
                entry.setType(parseType(value));
            else if (uniqueIdFact.equalsIgnoreCase(name))
                entry.setUniqueId(value);
            else if (permFact.equalsIgnoreCase(name))
                entry.setPermissions(parsePermissions(value.toLowerCase()));
            else if (languageFact.equalsIgnoreCase(name))
                entry.setLanguage(value);
            else if (mediaTypeFact.equalsIgnoreCase(name))
                entry.setMediaType(value);
            else if (charsetFact.equalsIgnoreCase(name))
                entry.setCharset(value);
            else
                entry.setAdditionalFact(name, value);
        }
        return entry;
    }

    private String formatDate(Date date) {
        // A time that is a whole number of seconds uses the seconds pattern; for example, 2000 ms
        // gives 2000 % 1000 = 0 and the seconds pattern, while 1500 ms leaves 500 and uses the
        // millisecond pattern.
        if (date.getTime() % 1000 == 0)
            return secondsDateFormat.format(date);
        else
            return millisDateFormat.format(date);
    }

    /**
     * The millisecond pattern is tried first and the seconds pattern is the fallback; when both
     * fail, the result is an IllegalArgumentException carrying strings[0].
     */
    private Date parseDate(String value) {
        try {
            return millisDateFormat.parse(value);
        } catch (ParseException ex) {
            try {
                return secondsDateFormat.parse(value);
            } catch (ParseException ex2) {
                throw new IllegalArgumentException(strings[0]);
            }
        }
    }

    /**
     * The four standard type names are checked first, ignoring case; any other value must have the
     * form osName=name and is split at its first '='.
     */
    private MLSEntry.Type parseType(String value) {
        if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(value))
            return MLSEntry.Type.FILE;
        if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(value))
            return MLSEntry.Type.CURRENT_DIRECTORY;
        if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(value))
            return MLSEntry.Type.PARENT_DIRECTORY;
        if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(value))
            return MLSEntry.Type.DIRECTORY;
        // A value that matches no standard type and has no '=' fails the check below.
        int eq = value.indexOf(nameValueSeparator);
        UsageTracker.checkNotLess(eq, 0L, strings[0]);
        String osName = value.substring(0, eq);
        String name = value.substring(eq + 1);
        return new MLSEntry.Type(osName, name);
    }

    /**
     * Appends the letter of each granted flag in the fixed declared order, so granting no flags
     * gives an empty string.
     */
    private String formatPermissions(MLSEntry.Permissions permissions) {
        StringBuffer buf = new StringBuffer();
        if (permissions.isFileAppendingAllowed())
            buf.append(permAppend);
        if (permissions.isFileCreationAllowed())
            buf.append(permCreate);
        if (permissions.isDeletionAllowed())
            buf.append(permDelete);
        if (permissions.isDirectoryEnteringAllowed())
            buf.append(permEnter);
        if (permissions.isRenamingAllowed())
            buf.append(permRename);
        if (permissions.isListingAllowed())
            buf.append(permList);
        if (permissions.isDirectoryCreationAllowed())
            buf.append(permMkdir);
        if (permissions.isDirectoryPurgingAllowed())
            buf.append(permPurge);
        if (permissions.isFileReadingAllowed())
            buf.append(permRead);
        if (permissions.isFileWritingAllowed())
            buf.append(permWrite);
        return buf.toString();
    }

    /**
     * Expects lower-case input, which restoreEntry supplies; unknown letters are ignored, and a
     * repeated letter only sets the same flag again.
     */
    private MLSEntry.Permissions parsePermissions(String value) {
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        // Each character is tested against the ten letters in turn, and the first match sets its
        // flag.
        for (int i = 0, len = value.length(); i < len; i++) {
            char current = value.charAt(i);
            if (permAppend == current)
                permissions.setFileAppendingAllowed(true);
            else if (permCreate == current)
                permissions.setFileCreationAllowed(true);
            else if (permDelete == current)
                permissions.setDeletionAllowed(true);
            else if (permEnter == current)
                permissions.setDirectoryEnteringAllowed(true);
            else if (permRename == current)
                permissions.setRenamingAllowed(true);
            else if (permList == current)
                permissions.setListingAllowed(true);
            else if (permMkdir == current)
                permissions.setDirectoryCreationAllowed(true);
            else if (permPurge == current)
                permissions.setDirectoryPurgingAllowed(true);
            else if (permRead == current)
                permissions.setFileReadingAllowed(true);
            else if (permWrite == current)
                permissions.setFileWritingAllowed(true);
        }
        return permissions;
    }
}
