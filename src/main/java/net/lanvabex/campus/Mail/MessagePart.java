/*
 * Records where one message part lies in the mail file and what kind it is: first and last are
 * start offsets of its first and last lines, both read back by Letter, and type is TEXT_TYPE or
 * FILE_TYPE.
 */
package net.lanvabex.campus.Mail;

import net.lanvabex.campus.util.ParamUtils;

public class MessagePart {
    public static final int        TEXT_TYPE      = 0;
    public static final int        FILE_TYPE      = 1;
    private long                first;
    private long                last;
    private int                 type;
    private String              fileName;


    public String getFileName() {
        return fileName;
    }

    public long getFirst() {
        return first;
    }

    public long getLast() {
        return last;
    }

    public long getType() {
        return type;
    }

    /**
     * The name is stored as ParamUtils.convertToChinese returns it.
     */
    public void setFileName(String s) {
        fileName = ParamUtils.convertToChinese(s);
    }

    public void setFirst(long l) {
        first = l;
    }

    public void setLast(long l) {
        last = l;
    }

    public void setType(int i) {
        type = i;
    }
}
