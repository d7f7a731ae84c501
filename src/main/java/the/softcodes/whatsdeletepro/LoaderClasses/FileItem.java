/*
 * Holds the absolute path of one saved media file; the constructor sets it and getFilePath only
 * reads it.
 */
package the.softcodes.whatsdeletepro.LoaderClasses;

/**
 * One saved media file, known by its absolute path.
 */
public class FileItem {
    private String filePath;

    public FileItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
