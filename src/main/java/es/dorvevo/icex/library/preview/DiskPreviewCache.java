/*
 * Stores previews as PNG files in one directory and records each file in a database row keyed by
 * folio id, orientation, width and height. getPreview finds the row, checks that its file exists
 * and decodes it. cachePreview writes the PNG, moves it into place and saves or updates the row.
 * trimCache deletes the files and rows of folios outside a given list. The writing methods are
 * synchronized on the cache while getPreview is not. RecordManager wraps the ORMLite DAO for those
 * rows.
 */
package es.dorvevo.icex.library.preview;

import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.persistence.ApplicationOpenHelper;
import es.dorvevo.icex.utils.FileUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.factories.StreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps previews as PNG files in a directory, with one FolioPreviewRecord per file.
 */
public class DiskPreviewCache implements PreviewCache {

    private final File _directory;
    private final RecordManager _recordManager;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final BitmapFactory _bitmapFactory;

    public DiskPreviewCache(File directory, RecordManager recordManager, FileUtils fileUtils,
            StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor) {
        _directory = directory;
        _recordManager = recordManager;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception {
        // A missing row and a row whose file is gone both mean not cached, so null is returned
        // without an error.
        FolioPreviewRecord record = _recordManager.find(descriptor);
        if (record == null || !record.cachedImageFile.exists()) {
            return null;
        }
        InputStream in = _streamFactory.createFileInputStream(record.cachedImageFile);
        // The stream is closed whether or not decoding succeeds; a successful decode hands the
        // caller a bitmap holding one reference.
        try {
            return _bitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor)
            throws Exception {
        // The name joins the folio id, orientation and dimensions by their string forms with
        // hyphens, so descriptors with equal strings share a file and recaching overwrites it.
        String name = descriptor.folio.getId() + "-" + descriptor.orientation + "-" + descriptor.dimensions;
        File file = _fileUtils.createFile(_directory, name + ".png");
        // Written aside, then renamed over the file, so a reader never sees a file half written.
        File written = _fileUtils.createFile(_directory, name + ".tmp");
        OutputStream out = _streamFactory.createFileOutputStream(written);
        try {
            bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // renameTo reports failure by returning false; it becomes an IOException here, and the
        // record is then not saved.
        if (!written.renameTo(file)) {
            throw new IOException("Cannot rename " + written);
        }
        // The row is saved only after the file is in place, so rows written here point at complete
        // files.
        _recordManager.save(descriptor, file);
    }

    @Override
    public synchronized void trimCache(List<Folio> folios) {
        Set<String> kept = new HashSet<String>();
        for (Folio folio : folios.toArray(new Folio[0])) {
            // Only ids are compared, so a different Folio object with the same id keeps its
            // previews.
            kept.add(folio.getId());
        }
        try {
            // An SQLException from any record ends the whole loop and is only logged, so later
            // records stay until the next trim.
            for (FolioPreviewRecord record : _recordManager.getAll()) {
                if (!kept.contains(record.folioId)) {
                    _fileUtils.recursiveDelete(record.cachedImageFile, null);
                    _recordManager.delete(record);
                }
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e);
        }
    }

    /**
     * Reads and writes the FolioPreviewRecord rows, one per cached file.
     */
    public static class RecordManager {

        private final Dao<FolioPreviewRecord, Integer> _dao;

        public RecordManager(ApplicationOpenHelper helper) {
            try {
                // A DAO failure becomes an unchecked IllegalStateException, so no manager exists
                // without its DAO.
                _dao = helper.getDao(FolioPreviewRecord.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        public FolioPreviewRecord find(PreviewDescriptor descriptor) throws SQLException {
            // All four values must match; ORMLite treats the keys as column names.
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("folioId", descriptor.folio.getId());
            values.put("orientation", descriptor.orientation);
            values.put("width", descriptor.dimensions.width);
            values.put("height", descriptor.dimensions.height);
            List<FolioPreviewRecord> records = _dao.queryForFieldValuesArgs(values);
            // If several rows match one descriptor, the first one returned is used.
            return records.isEmpty() ? null : records.get(0);
        }

        public void save(PreviewDescriptor descriptor, File file) throws SQLException {
            // Reusing a found row keeps its id, so createOrUpdate updates that row instead of
            // inserting a second one.
            FolioPreviewRecord record = find(descriptor);
            if (record == null) {
                record = new FolioPreviewRecord();
                record.folioId = descriptor.folio.getId();
                record.orientation = descriptor.orientation;
                record.width = descriptor.dimensions.width;
                record.height = descriptor.dimensions.height;
            }
            record.cachedImageFile = file;
            _dao.createOrUpdate(record);
        }

        public List<FolioPreviewRecord> getAll() throws SQLException {
            return _dao.queryForAll();
        }

        public void delete(FolioPreviewRecord record) throws SQLException {
            _dao.delete(record);
        }
    }
}
