/*
 * Parses one mail message stored in a local file into header fields and a list of MessagePart byte
 * ranges, and later reads a part's text back from those ranges. parseFile opens the file with
 * RandomAccessFile, reads the top headers through readHeaders, then walks the body line by line.
 * It cuts the body at lines equal to two dashes plus the boundary and reads each part's headers
 * through readPartHeaders. Every line goes through readLine, which stores in offset where that
 * line began, and the part ranges are built from those values. getPart reopens the file and
 * replays the lines between a part's first and last offsets.
 */
package net.lanvabex.campus.Mail;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class Letter {
    /**
     * Joins the lines that getPart replays; it comes from the running platform, so it may differ
     * from the line ends in the file.
     */
    private String         lineSeparator            = System.getProperty("line.separator");
    private String         date;
    private String         label;
    private String         to;
    private String         from;
    private String         subject;
    /**
     * Text after boundary= in the top Content-Type header, empty when that header has none and
     * null when there is no such header; parseFile splits only on a non-empty value.
     */
    private String         boundary;
    /**
     * MessagePart entries in file order, set by parseFile; it stays null when parsing stops early,
     * for example when a part's headers or body run to end of file.
     */
    private Vector         parts;
    private String         file;
    private int            id;
    private int            size                     = 0;
    /**
     * Shared cursor over the message file; parseFile, getPart and openFile each replace it with a
     * new reader, so only one pass can be in progress at a time.
     */
    private RandomAccessFile  randomFile;
    /**
     * Start offset of the line most recently returned by readLine, or the position given to
     * setOffset; -1 right after opening means no line has been read yet.
     */
    private long           offset;

    public void closeFile() {
        try {
            randomFile.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Maps one base64 alphabet byte to its 6-bit value: 'A' gives 0, 'a' gives 26, '0' gives 52,
     * '+' 62 and '/' 63. Any other byte, including '=', comes back unchanged, so readMime checks
     * padding on the raw bytes instead.
     */
    private byte decodeBase64Char(byte b) {
        if (b >= 'A' && b <= 'Z') {
            return (byte) (b - 'A');
        } else if (b >= 'a' && b <= 'z') {
            return (byte) (b - 'a' + 26);
        } else if (b >= '0' && b <= '9') {
            return (byte) (b - '0' + 52);
        } else if (b == '+') {
            return (byte) 62;
        } else if (b == '/') {
            return (byte) 63;
        } else {
            return b;
        }
    }

    /**
     * Finds boundary= without regard to case but cuts the original text, so the boundary keeps its
     * own case; the value ends at the first ';', is trimmed and loses one quote at each end. For
     * multipart/mixed; boundary="XyZ"; x=1 the result is XyZ, and with no boundary= it is the
     * empty string.
     */
    private String extractBoundary(String s) {
        String t = s.toUpperCase();
        int pos = t.indexOf("BOUNDARY=");

        if (pos < 0) {
            return "";
        }

        t = s.substring(pos + 9);

        if (t.indexOf(';') >= 0) {
            t = t.substring(0, t.indexOf(';'));
        }

        t = t.trim();

        if (t.startsWith("\"")) {
            t = t.substring(1);
        }

        if (t.endsWith("\"")) {
            t = t.substring(0, t.length() - 1);
        }

        return t;
    }

    public String getBoundary() {
        return boundary;
    }

    public String getDate() {
        return date;
    }

    public String getFile() {
        return file;
    }

    /**
     * Unlike getOffset this is the current read position, which after a readLine is the start of
     * the next line; any error, such as no open file, gives 0.
     */
    public long getFileOffset() {
        try {
            return randomFile.getFilePointer();
        } catch (Exception ex) {
        }

        return 0L;
    }

    public String getFrom() {
        return from;
    }

    public int getId() {
        return id;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Returns the part's text with lines joined by the platform separator. parseFile must have
     * filled the parts list and index must lie within it, since elementAt runs before the try.
     * Reading stops once the position passes the part's last offset; because last is the start of
     * the part's final line, that line is still included.
     */
    public String getPart(int index) {
        MessagePart part = (MessagePart) getParts().elementAt(index);
        StringBuffer  buffer = new StringBuffer("");
        String        line;

        if (part != null) {
            try {
                // A fresh reader replaces any cursor left by openFile; a read error ends the loop
                // and the lines gathered so far are returned.
                randomFile = new RandomAccessFile(getFile(), "r");
                offset = -1L;
                setOffset(part.getFirst());

                while (getFileOffset() <= part.getLast()) {
                    line = readLine();
                    buffer.append(line + lineSeparator);
                }

                randomFile.close();
            } catch (Exception ex) {
            }
        }

        return buffer.toString();
    }

    public Vector getParts() {
        return parts;
    }

    public int getSize() {
        return size;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    /**
     * Spaces, tabs, angle brackets, commas and both quote marks end an address; every other
     * character, including '@' and '.', counts as part of it.
     */
    private boolean isAddressChar(char c) {
        if ((c == ' ') || (c == '\t') || (c == '>') || (c == '<') ||
                (c == ',') || (c == '"') || (c == '\'')) {
            return false;
        }

        return true;
    }

    /**
     * Opens the file for callers that then drive readLine, setOffset and closeFile themselves; if
     * opening fails the old cursor is left in place.
     */
    public void openFile() {
        try {
            randomFile = new RandomAccessFile(getFile(), "r");
            offset     = -1L;
        } catch (Exception ex) {
        }
    }

    /**
     * Fills size, the header fields and the parts list. A part's first and last are the start
     * offsets of its first and last lines, both included, which is how getPart reads them back.
     * Without a non-empty boundary the whole body after the blank line becomes one text part. Any
     * exception is swallowed, leaving whatever was already set.
     */
    public void parseFile() {
        String        line                     = null;
        boolean     blankLine                = false;
        long        last                     = 0L;
        MessagePart  part;
        Vector         allparts;
        boolean     pushLine                 = true;
        long        first                    = 0L;

        try {
            randomFile = new RandomAccessFile(getFile(), "r");

            offset = -1L;
            // Length in kilobytes plus one: a 3000-byte file gives 3000 / 1024 = 2, then 3, and an
            // empty file gives 1.
            setSize((int) (randomFile.length() / 1024) + 1);

            /* read the main headers */
            line = readHeaders();

            // readHeaders returns the blank line ending the headers, or null when the file ends
            // first, in which case no parts are built.
            if (line != null) {
                line = readLine();
                part = new MessagePart();
                last = getOffset();
                part.setFirst(last);
                part.setType(MessagePart.TEXT_TYPE);
                allparts = new Vector();

                while (line != null) {
                    // A separator is a line that is exactly two dashes plus the boundary, so the
                    // closing form with trailing dashes does not match; an empty boundary never
                    // matches because the line must be longer than two characters.
                    if (((getBoundary() != null) && (line.length() > 2) &&
                            (line.charAt(0) == '-') &&
                            (line.charAt(1) == '-') &&
                            (line.substring(2).equals(getBoundary())))) {
                        /* save the previous part if necessary */
                        if (part.getFirst() != getOffset()) {
                            // The pending part holds text before this separator, such as a
                            // preamble; it is saved only if it did not start on this very line,
                            // and it ends at the separator's offset.
                            part.setFirst(part.getFirst() +
                                          getBoundary().length());
                            part.setLast(getOffset());
                            allparts.addElement(part);
                            part = new MessagePart();
                        }

                        /* read the headers of this new part */
                        line = readPartHeaders(part);

                        // The part's headers ran to end of file, so parsing stops and parts stays
                        // unset.
                        if (line == null) {
                            randomFile.close();
                            return;
                        }

                        // readPartHeaders stops after reading the blank line, so getOffset here is
                        // that blank line and the next read is the first body line, whose offset
                        // becomes the part's start.
                        last = getOffset();
                        line     = readLine();
                        first    = getOffset();
                        part.setFirst(first);

                        // Scans to the next line starting with two dashes and the boundary, which
                        // matches both a separator and the closing line. first trails one line
                        // behind, so when the loop ends it holds the start of the part's last body
                        // line.
                        while ((line != null) &&
                                !line.startsWith("--" + getBoundary())) {
                            first = getOffset();
                            last  = getOffset();
                            line  = readLine();
                        }

                        if (line == null) {
                            randomFile.close();
                            return;
                        }

                        part.setLast(first);
                        allparts.addElement(part);
                        // Reads the line after the separator or closing line; end of file here is
                        // the normal finish when the closing line is the last line.
                        line = readLine();

                        if (line == null) {
                            setParts(allparts);
                            randomFile.close();
                            return;
                        }

                        // Whatever follows becomes a new text part, such as an epilogue after the
                        // closing line.
                        part = new MessagePart();
                        part.setFirst(getOffset());
                        part.setType(MessagePart.TEXT_TYPE);

                        // When the next part's headers begin straight away, the line becomes a
                        // synthetic separator and the file is rewound to the Content-Type line. On
                        // the next turn the boundary branch runs, finds that the new part starts
                        // at the current offset so saves nothing empty, and readPartHeaders
                        // rereads Content-Type.
                        if (line.startsWith("Content-Type:")) {
                            line     = "--" + getBoundary();
                            setOffset(getOffset());
                        }

                        /* the current line has not been examined yet */
                        pushLine = false;
                    }

                    blankLine = (line.length() == 0);

                    // pushLine is false only when the boundary branch set line and it has not yet
                    // been tested; otherwise last records the current line's start before the next
                    // read.
                    if (pushLine) {
                        last = getOffset();
                        line     = readLine();
                    } else {
                        pushLine = true;
                    }
                }

                // At end of file the open part ends at the start of the last line read, so the
                // final line is kept.
                part.setLast(last);
                allparts.addElement(part);
                setParts(allparts);
            }

            randomFile.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the line's start in offset, then reads through RandomAccessFile.readLine, which turns
     * each byte into one character and drops the line terminator. At end of file, or with no open
     * file, the exception is caught and null is returned; that null is how the parsing loops
     * detect the end.
     */
    public String readLine() {
        try {
            offset   = randomFile.getFilePointer();

            String line   = randomFile.readLine();
            int    length = line.length();

            if (length == 0) {
                return line;
            } else {
                char lastchar = line.charAt(length - 1);

                if ((lastchar == '\r') || (lastchar == '\n')) {
                    return line.substring(0, length - 1);
                } else {
                    return line;
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Decodes a base64 string into byte values held as ints, four characters giving three values.
     * For TWE= the length is 4, so 3 - 1 = 2 slots; T, W, E map to 19, 22, 4, giving
     * (19<<2)|(22>>4) = 77 and ((22&15)<<4)|(4>>2) = 97, and the '=' in fourth place ends the
     * decode. null gives null and an empty string an empty array.
     */
    public int[] readMime(String str) throws IOException {
        byte[]        bytes;
        int[]        quadruple = new int[4];
        int[]        dest              = null;
        int         index             = 0;
        int         i;

        if (str == null) {
            return null;
        }

        int length = str.length();

        if (length == 0) {
            return new int[0];
        }

        bytes = str.getBytes();

        // An '=' in the second-last place means two padding characters and two fewer values; one
        // at the end alone means one fewer.
        if (bytes[length - 2] == '=') {
            dest = new int[((length / 4) * 3) - 2];
        } else if (bytes[length - 1] == '=') {
            dest = new int[((length / 4) * 3) - 1];
        } else {
            dest = new int[(length / 4) * 3];
        }

        /* split the original String into groups of 4 bytes */
        i = 0;

        // Only whole groups of four are decoded, and the loop also stops once dest is full.
        while ((i <= (length - 4)) && (index < dest.length)) {
            quadruple[0] = decodeBase64Char(bytes[i]);
            quadruple[1] = decodeBase64Char(bytes[i + 1]);
            quadruple[2] = decodeBase64Char(bytes[i + 2]);
            quadruple[3] = decodeBase64Char(bytes[i + 3]);

            dest[index]  = (quadruple[0] << 2) | (quadruple[1] >> 4);
            index++;

            // '=' in the third place of a group means it carried one byte, in the fourth place
            // two.
            if (bytes[i + 2] == '=') {
                return dest;
            }

            dest[index] = ((quadruple[1] & 0x0f) << 4) |
                          ((quadruple[2] >> 2) & 0x0f);
            index++;

            if (bytes[i + 3] == '=') {
                return dest;
            }

            dest[index] = ((quadruple[2] & 0x03) << 6) | quadruple[3];
            index++;
            i += 4;
        }

        return dest;
    }

    /**
     * Reads the top headers and returns the blank line that ends them, or null at end of file.
     * line serves as a one-line lookahead: when null a new line is read, while the collecting
     * loops leave in it the first line that is not a continuation, so that line is examined next
     * instead of lost. Continuations start with a space or tab and are appended with their
     * whitespace. Names match with exact case; other headers and their continuations are skipped.
     */
    private String readHeaders() {
        String line = null;
        String str;

        while (true) {
            if (line == null) {
                line = readLine();
            }

            if ((line == null) || (line.length() == 0)) {
                return line;
            }

            if (line.startsWith("Date:")) {
                setDate(line.substring(5).trim());
                line = null;
            } else if (line.startsWith("To:")) {
                str  = line.substring(3).trim();

                while (((line = readLine()) != null) && (line.length() != 0) &&
                        ((line.charAt(0) == ' ') ||
                         (line.charAt(0) == '\t'))) {
                    str += line;
                }

                setTo(str);
            } else if (line.startsWith("From:")) {
                str = line.substring(5).trim();

                while (((line = readLine()) != null) && (line.length() != 0) &&
                        ((line.charAt(0) == ' ') || (line.charAt(0) == '\t'))) {
                    str += line;
                }

                setFrom(str);
            } else if (line.startsWith("Subject:")) {
                str  = line.substring(8).trim();

                while (((line = readLine()) != null) && (line.length() != 0) &&
                        ((line.charAt(0) == ' ') ||
                         (line.charAt(0) == '\t'))) {
                    str += line;
                }

                setSubject(str);
            } else if (line.startsWith("Content-Type:")) {
                str  = line.substring(13).trim();

                while (((line = readLine()) != null) && (line.length() != 0) &&
                        ((line.charAt(0) == ' ') ||
                         (line.charAt(0) == '\t'))) {
                    str += line;
                }

                // Only the boundary is kept from Content-Type; the media type is not stored.
                setBoundary(extractBoundary(str));
            } else {
                line = null;
            }
        }
    }

    /**
     * Reads one part's header lines, hands Content-Type, Content-Description and
     * Content-Disposition to their parsers, and returns the line it stopped at, normally the blank
     * line ending the headers, or null when the file ends. It reads one line ahead: nextline is
     * joined to line when it starts with a space or tab, otherwise it becomes the next line to
     * examine without another read, which atleastonce being false signals.
     */
    private String readPartHeaders(MessagePart s) {
        String        line        = null;
        String        nextline    = null;
        boolean     atleastonce = true;

        while (((atleastonce == false) || ((line = readLine()) != null)) &&
                (line.length() != 0) && ((nextline = readLine()) != null)) {
            // A joined line leaves nothing buffered, so atleastonce set to true makes the next
            // turn read a fresh line.
            if (nextline.startsWith(" ") || nextline.startsWith("\t")) {
                atleastonce = true;
                line        += nextline;
            } else {
                atleastonce = false;
            }

            if (line.startsWith("Content-Type:")) {
                parseContentType(s, line.substring(13).trim());
            } else if (line.startsWith("Content-Description:")) {
                parseDescription(s, line.substring(20).trim());
            } else if (line.startsWith("Content-Disposition:")) {
                parseDisposition(s, line.substring(20).trim());
            }

            if (atleastonce == false) {
                line = nextline;
            }
        }

        return line;
    }

    public void setBoundary(String s) {
        boundary = s;
    }

    /**
     * Uses the whole Content-Description value as the file name, only when no name is set yet,
     * after dropping one trailing ';' and one quote at each end; an empty result is not stored.
     */
    private void parseDescription(MessagePart s, String str) {
        String description = str;

        if (s.getFileName() != null) {
            return;
        }

        /* get rid of unused characters */
        if (description.endsWith(";")) {
            description = description.substring(0, description.length() - 1);
        }

        if (description.startsWith("\"")) {
            description = description.substring(1);
        }

        if (description.endsWith("\"")) {
            description = description.substring(0, description.length() - 1);
        }

        /* store description */
        if (description.length() > 0) {
            s.setFileName(description);
        }
    }

    /**
     * Takes everything after filename=, found without regard to case, as the name when none is set
     * yet; for attachment; filename="r.txt" the name is r.txt.
     */
    private void parseDisposition(MessagePart s, String str) {
        String        str2   = str.toUpperCase();
        int         index  = str2.indexOf("FILENAME=");

        if (s.getFileName() != null) {
            return;
        }

        if (index >= 0) {
            String name = str.substring(index + 9);

            /* get rid of unused characters */
            if (name.endsWith(";")) {
                name = name.substring(0, name.length() - 1);
            }

            if (name.startsWith("\"")) {
                name = name.substring(1);
            }

            if (name.endsWith("\"")) {
                name = name.substring(0, name.length() - 1);
            }

            /* store filename */
            if (name.length() > 0) {
                s.setFileName(name);
            }
        }
    }

    /**
     * A type containing text/plain in any case marks the part as text and sets no name. Any other
     * type marks it as a file and looks for name=, which also matches inside filename=. This
     * parser sets the name even if one exists, so a Content-Type name wins over an earlier
     * description or disposition. For application/pdf; name="a.pdf" the name becomes a.pdf.
     */
    private void parseContentType(MessagePart s, String str) {
        String        _str  = str.toUpperCase();
        int         index = _str.indexOf("TEXT/PLAIN");

        /* the part is plain text */
        if (index >= 0) {
            s.setType(MessagePart.TEXT_TYPE);

            return;
        }

        /* binary file */
        s.setType(MessagePart.FILE_TYPE);

        /* look for a filename */
        index = _str.indexOf("NAME=");

        if (index >= 0) {
            String name = str.substring(index + 5);

            /* get rid of unused characters */
            if (name.endsWith(";")) {
                name = name.substring(0, name.length() - 1);
            }

            if (name.startsWith("\"")) {
                name = name.substring(1);
            }

            if (name.endsWith("\"")) {
                name = name.substring(0, name.length() - 1);
            }

            /* store the filename */
            if (name.length() > 0) {
                s.setFileName(name);
            }
        }
    }

    public void setDate(String s) {
        date = s;
    }

    public void setFile(String s) {
        file = s;
    }

    public void setFileOffset(long l) {
        try {
            randomFile.seek(l);
        } catch (Exception ex) {
        }
    }

    public void setFrom(String s) {
        String text1 = s;
        String text2 = "";
        String text3 = "";
        int pos = text1.indexOf("@");

        if ((pos <= 0) || (pos >= (text1.length() - 1))) {
            from = s;

            return;
        }

        text2 = text1.substring(0, pos);
        text3 = text1.substring(pos);

        /* find the beginning of the address */
        pos = text2.length() - 1;

        while ((pos >= 0) && isAddressChar(text2.charAt(pos))) {
            pos--;
        }

        if (pos >= 0) {
            text2 = text2.substring(pos + 1);
        }

        /* find the end of the address */
        pos = 0;

        while ((pos < text3.length()) && isAddressChar(text3.charAt(pos))) {
            pos++;
        }

        if (pos < text3.length()) {
            text3 = text3.substring(0, pos);
        }

        text1 = text2 + text3;

        if (text1.startsWith("<")) {
            text1 = text1.substring(1);
        }

        if (text1.endsWith(">")) {
            text1 = text1.substring(0, text1.length() - 1);
        }

        from = text1;
    }

    public void setId(int i) {
        id = i;
    }

    /**
     * Moves the cursor and sets offset together, so getOffset reports this position until the next
     * readLine; setFileOffset only moves the cursor.
     */
    public void setOffset(long l) {
        try {
            offset = l;
            randomFile.seek(l);
        } catch (Exception ex) {
        }
    }

    public void setParts(Vector v) {
        parts = v;
    }

    public void setSize(int i) {
        size = i;
    }

    public void setSubject(String s) {
        subject = s;
    }

    public void setTo(String s) {
        to = s;
    }
}
