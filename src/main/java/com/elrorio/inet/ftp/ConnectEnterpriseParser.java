/*
 * Reads a directory listing line by line into FtpFile records, and can later turn a record's date
 * and time text back into a Date. parse hands each line to parseLine, which needs at least eight
 * whitespace-separated tokens and splits them into permission, owner, group, size, date, time and
 * a possibly multi-word name. getDateTime parses the stored text with the patterns in dateFormats,
 * which the static initializer fills once.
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

public class ConnectEnterpriseParser
implements FtpFileParser {
    /**
     * The index roles are fixed by how getDateTime and parseLine use them: entry 1 is tried first,
     * entry 0 is the fallback and entry 2 is a time text. Reordering the entries changes parsing.
     */
    private static String[] dateFormats;

    public Date getDateTime(FtpFile ftpFile) throws ParseException {
        return this.getDateTime(ftpFile, null, null);
    }

    public Date getDateTime(FtpFile ftpFile, TimeZone timeZone, Locale locale) throws ParseException {
        boolean flag = FtpEvent.controlFlag;
        Date date = null;
        SimpleDateFormat simpleDateFormat = null;
        try {
            if (locale != null) {
                simpleDateFormat = new SimpleDateFormat(dateFormats[1], locale);
            } else {
                simpleDateFormat = new SimpleDateFormat(dateFormats[1], Locale.US);
            }
            if (timeZone != null) {
                simpleDateFormat.setTimeZone(timeZone);
            }
            // The text parsed is the stored date and time joined by one space, matching how
            // parseLine built the date from two tokens.
            date = simpleDateFormat.parse(ftpFile.getDate() + " " + ftpFile.getTime());
            // The listing carries no year, so the current one is used, or the last one for a date still to come.
            Calendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(date);
            calendar.set(Calendar.YEAR, year);
            // The comparison is with the current instant, so a stamp a month ahead of today, or
            // even one later today, is moved back one year; a stamp from last month stays in this
            // year.
            if (calendar.getTime().after(new Date())) calendar.add(Calendar.YEAR, -1);
            date = calendar.getTime();
        }
        catch (ParseException parseException) {
            // The fallback uses entry 0 and skips the year correction. With a locale given, only
            // that locale is tried: a ParseException from it leaves the method, so the US pattern
            // is reached only when locale is null. A failing US fallback also propagates to the
            // caller.
            if (!flag) {
                if (locale != null) {
                    simpleDateFormat = new SimpleDateFormat(dateFormats[0], locale);
                    if (timeZone != null) simpleDateFormat.setTimeZone(timeZone);
                    date = simpleDateFormat.parse(ftpFile.getDate() + " " + ftpFile.getTime());
                    if (!flag) return date;
                }
                simpleDateFormat = new SimpleDateFormat(dateFormats[0], Locale.US);
            }
            if (timeZone != null) simpleDateFormat.setTimeZone(timeZone);
            date = simpleDateFormat.parse(ftpFile.getDate() + " " + ftpFile.getTime());
        }
        return date;
    }

    @Override
    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        String line;
        Vector<FtpFile> vector = new Vector<FtpFile>();
        line = "";
        int readNext = FtpEvent.controlFlag ? 0 : 1;
        int next = 1;
        while (true) {
            if (readNext != 0) {
                if ((line = bufferedReader.readLine()) != null) {
                    readNext = 0;
                    continue;
                }
                return vector.elements();
            }
            FtpFile ftpFile = this.parseLine(line);
            if (ftpFile != null) {
                vector.add(ftpFile);
                readNext = next;
                continue;
            }
            readNext = next;
        }
    }

    /**
     * For "P L O G S M D T N1 N2" this gives permission P, L skipped, owner O, group G, size S,
     * date "M D", time T and name "N1 N2". Fewer than eight tokens give null.
     */
    private FtpFile parseLine(String line) {
        boolean flag = FtpEvent.controlFlag;
        StringTokenizer stringTokenizer = new StringTokenizer(line);
        if (stringTokenizer.countTokens() < 8) {
            return null;
        }
        FtpFile ftpFile = new FtpFile("", line, this);
        ftpFile.setPermission(stringTokenizer.nextToken());
        stringTokenizer.nextToken();
        ftpFile.setOwner(stringTokenizer.nextToken());
        ftpFile.setGroup(stringTokenizer.nextToken());
        ftpFile.setFilesize(stringTokenizer.nextToken());
        ftpFile.setDate(stringTokenizer.nextToken() + " " + stringTokenizer.nextToken());
        String timeToken = stringTokenizer.nextToken();
        setTime: {
            if (!flag) {
                // The eighth token counts as a time only when it contains the marker searched for
                // here. Otherwise the third format entry is stored as the time, and that token is
                // not reused in the name.
                if (timeToken.indexOf("") != -1) {
                    ftpFile.setTime(timeToken);
                    break setTime;
                }
                ftpFile.setTime(dateFormats[2]);
            }
            if (flag) {
                ftpFile.setTime(timeToken);
            }
        }
        // The remaining tokens form the file name, joined by single spaces.
        StringBuffer stringBuffer = new StringBuffer();
        // With exactly eight tokens the name is empty. Because the tokenizer drops runs of
        // whitespace, two spaces inside a name come back as one.
        int checkNext = flag ? 0 : 1;
        nameLoop: while (true) {
            if (checkNext != 0) {
                if (!stringTokenizer.hasMoreTokens()) {
                    ftpFile.setFilename(stringBuffer.toString());
                    return ftpFile;
                }
                checkNext = 0;
                continue;
            }
            stringBuffer.append(stringTokenizer.nextToken());
            while (stringTokenizer.hasMoreTokens()) {
                stringBuffer.append(" ");
                if (!flag) {
                    checkNext = 1;
                    continue nameLoop;
                }
            }
            checkNext = 1;
        }
    }

    static {
        String[] formats = new String[3];
        // Each character is XORed with a key picked by index modulo 5 from a cycle of five values;
        // the interned string becomes entry 0.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 94;
                    break;
                }
                case 1: {
                    key = 88;
                    break;
                }
                case 2: {
                    key = 19;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 118;
                    break;
                }
            }
            int decoded = c ^ key;
            chars[index] = (char)decoded;
            ++index;
        }
        String decodedText = new String(chars);
        decodedText = decodedText.intern();
        formats[0] = decodedText;
        // Same cycle for entry 1, the first pattern getDateTime tries.
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        int index2 = 0;
        while (length2 > index2) {
            char c = chars2[index2];
            int slot = index2 % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 118 : 40) : 19) : 88) : 94;
            int decoded = c ^ key;
            chars2[index2] = (char)decoded;
            ++index2;
        }
        String decodedText2 = new String(chars2);
        decodedText2 = decodedText2.intern();
        formats[1] = decodedText2;
        // Same cycle for entry 2, the time text parseLine stores when the eighth token lacks the
        // marker.
        char[] chars3 = "".toCharArray();
        int length3 = chars3.length;
        int index3 = 0;
        while (length3 > index3) {
            char c = chars3[index3];
            int slot = index3 % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 118 : 40) : 19) : 88) : 94;
            int decoded = c ^ key;
            chars3[index3] = (char)decoded;
            ++index3;
        }
        String decodedText3 = new String(chars3);
        decodedText3 = decodedText3.intern();
        formats[2] = decodedText3;
        dateFormats = formats;
    }
}
