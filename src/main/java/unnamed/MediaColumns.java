/*
 * Holds the property key names that ApkInfo's Properties constructor reads for id, path, title,
 * size and total size. Every instance gets the same values.
 */
package unnamed;

public class MediaColumns {
    public String idColumn;
    public String dataColumn;
    public String titleColumn;
    public String sizeColumn;
    public String totalSizeColumn;

    public MediaColumns() {
        this.idColumn = "_id";
        this.dataColumn = "_mdata";
        this.titleColumn = "_mtitle";
        this.sizeColumn = "_msize";
        this.totalSizeColumn = "_mtptalsize";
    }
}
