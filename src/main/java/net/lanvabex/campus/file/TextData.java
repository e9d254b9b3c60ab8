/*
 * Holds a named piece of text whose fields both start empty; subclasses such as FileData read
 * dataContent directly.
 */
package net.lanvabex.campus.file;

public class TextData {
    protected String dataContent;

    protected String dataName = "";

    public TextData() {
        this.dataContent = "";

    }

    public String getDataContent() {
        return dataContent;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataContent(String newDataContent) {
        this.dataContent = newDataContent;
    }

    public void setDataName(String newDataName) {
        this.dataName = newDataName;
    }

}
