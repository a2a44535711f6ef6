/*
 * An ORMLite row that links a cached preview image file to its folio, size and orientation, along
 * with a version number.
 */
package es.dorvevo.icex.library.preview;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import es.dorvevo.icex.model.Orientation;

import java.io.File;

@DatabaseTable
public class FolioPreviewRecord {
    @DatabaseField(generatedId = true)
    protected int _id;

    /**
     * The four uniqueCombo columns are unique as a set. For example, one folio at 768x1024 can
     * have a portrait row and a landscape row, but not two portrait rows of that size.
     */
    @DatabaseField(columnName = "width", uniqueCombo = true)
    protected int width = 0;

    @DatabaseField(columnName = "height", uniqueCombo = true)
    protected int height = 0;

    @DatabaseField(columnName = "folioId", uniqueCombo = true)
    protected String folioId = null;

    @DatabaseField(columnName = "orientation", uniqueCombo = true)
    protected Orientation orientation = null;

    @DatabaseField(columnName = "version")
    protected int version = 0;

    /**
     * The File is stored as a serialized blob, not as a path string.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected File cachedImageFile = null;

    /**
     * Package-private, so ORMLite can build rows through reflection while outside code cannot
     * create them.
     */
    FolioPreviewRecord() {
        // For ORMLite
    }
}
