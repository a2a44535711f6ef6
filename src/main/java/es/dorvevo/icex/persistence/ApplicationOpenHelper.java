/*
 * Opens the library's SQLite database through OrmLite and keeps its schema: creation makes the
 * preview record table, and an upgrade runs the injected helper's steps before it repeats the
 * creation step.
 */
package es.dorvevo.icex.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.library.preview.FolioPreviewRecord;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * The library database. OrmLite's OpenHelperManager creates it; the module injects it.
 */
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper
{

   /**
    * Raising this number makes the platform call onUpgrade on any database stored at a lower
    * version.
    */
   static final int DATABASE_VERSION = 7;

   /**
    * Set by injection after construction, not by the constructor, so it must be injected before
    * any upgrade runs.
    */
   @Inject
   UpgradeHelper _upgradeHelper;

   public ApplicationOpenHelper(Context context)
   {
      super(context, "icex.db", null, DATABASE_VERSION);
   }

   @Override
   public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
   {
      try
      {
         // A table that already exists is left as it is, so this step can run again after an
         // upgrade; a failure is only logged.
         TableUtils.createTableIfNotExists(connectionSource, FolioPreviewRecord.class);
      }
      catch (SQLException e)
      {
         DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e);
      }
   }

   /**
    * Runs the schema steps, then creates the tables that are missing.
    */
   @Override
   public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
   {
      _upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
      onCreate(db, connectionSource);
   }
}
