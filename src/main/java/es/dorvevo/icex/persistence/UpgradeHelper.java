/*
 * Runs one-time upgrade work for the viewer app when its version changes, and migrates the SQLite
 * schema step by step. upgradeViewer compares the version stored in the "UpgradePrefs" preferences
 * with MainApplication.VIEWER_VERSION, queues entitlement calls for older versions and then stores
 * the current version. Folder cleanups run as Runnables on the background executor, and each one
 * sets its own "done" flag in the same preferences file so it runs only once. upgradeDatabase
 * applies cumulative schema steps keyed on the old database version. Every dependency is an
 * injected field, so no method may be called before injection has finished.
 */
package es.dorvevo.icex.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.entitlement.EntitlementService;
import es.dorvevo.icex.utils.FileUtils;
import es.dorvevo.icex.utils.SharedPreferencesFactory;
import es.dorvevo.icex.utils.Version;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UpgradeHelper
{
   public UpgradeHelper()
   {
   }
   
   /**
    * The two cleanup checks run before the version comparison, so they are attempted on every
    * call; only their own flags stop them from repeating. For example, a stored version below 31.3
    * queues both re-registration and authentication, a stored version from 31.3 up to but not
    * including 31.4 queues authentication only, and the current version returns at once.
    */
   public void upgradeViewer()
   {
      // Version in the current apk
      Version currentViewerVersion = MainApplication.VIEWER_VERSION;
      
      // Version of the viewer when last run
      Version oldVersion = getOldVersion();
      
      cleanUpLegacyViewerFoliosIfNeeded();
      
      boolean shouldCleanDataOnFirstUpgrade = false;
      try
      {
         // The cleanup is triggered by the presence of an asset file with this name in the
         // "library" assets folder. If listing the folder throws an IOException, the flag stays
         // false.
         shouldCleanDataOnFirstUpgrade = Arrays.asList(MainApplication.getAppContext().getAssets().list("library")).contains("cleanDataOnFirstUpgrade");
      }
      catch (IOException e)
      {
      }
      if (shouldCleanDataOnFirstUpgrade)
      {
         cleanUpAbrilFoliosIfNeeded();
      }
      
      if (oldVersion.equals(currentViewerVersion))
      {
         // Because this return comes early, the stored version is rewritten only when it differs
         // from the current one.
         return;
      }
      
      // App was installed or we are running v0 for some reason
      if (oldVersion.equals(new Version(0, 0, 0)))
      {
         // Read old SharedPreferences to check if not first install
         
         if (!oldPreferencesFound())
         {
            // First time user runs the viewer. Nothing to do.
            setCurrentVersion();
            // A stored version of 0.0.0 combined with an entitlement ticket means the app ran
            // before versions were tracked. In that case execution falls through, and since 0.0.0
            // is below both thresholds, both entitlement calls are queued.
            return;
         }
      }
      
      if (oldVersion.compareTo(new Version(31, 3)) < 0)
      {
         _entitlementService.queueReregisterDevice();
      }

      if (oldVersion.compareTo(new Version(31, 4)) < 0)
      {
         _entitlementService.queueAuthenticate();
      }

      // The version is stored only after the entitlement calls have been queued, so an exception
      // before this point leaves the old version in place for the next run.
      setCurrentVersion();
   }
   
   /**
    * Each block is guarded by oldVersion < N, so a database at any old version receives every
    * later step in order. For example, oldVersion 4 runs the steps for 5 and 6, and the step for 7
    * as well when the marker asset is present. Table checks keep ALTER statements from failing on
    * tables that do not exist.
    */
   public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
   {
      if (oldVersion < 2)
      {
         if (tableExists(db, "article"))
         {
            // SQLite cannot add a primary key with ALTER TABLE, so the table is rebuilt with
            // localStorageId as the key. The rows are copied, the old table is dropped and the new
            // one is renamed. SELECT * requires the old table to have exactly these columns in
            // this order, and a duplicate localStorageId makes the insert fail.
            db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );"); 
            db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
            db.execSQL("DROP TABLE `article`;");
            db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
         }

         if (tableExists(db, "otherfoliopart"))
         {
            db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );"); 
            db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
            db.execSQL("DROP TABLE `otherfoliopart`;");
            db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
         }
         
         // This table is removed without being rebuilt.
         db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
      }

      if (oldVersion < 3)
      {
         if (tableExists(db, "folio"))
         {
            db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
            db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
         }
      }

      if (oldVersion < 4)
      {
         if (tableExists(db, "article"))
         {
            db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
         }

         if (tableExists(db, "folio"))
         {
            db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
            // Only installed rows (installedVersion > -1) are updated. isFree 1 gives 'free',
            // isFree 0 copies entitlementType, and any other value, including NULL, leaves NULL.
            db.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` WHEN 1 THEN 'free' WHEN 0 THEN `entitlementType` END WHERE `installedVersion` > -1;");
         }
      }

      if (oldVersion < 5)
      {
         if (tableExists(db, "folio"))
         {
            db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
            db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
         }
      }

      // version 6: add persistence and volume columns
      if (oldVersion < 6)
      {
         if (tableExists(db, "folio"))
         {
            db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
            // Every row that already exists is marked to persist.
            db.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");

            db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
            // Rows that are not installed (-1) lose their localRoot, and installed rows are
            // assigned the 'internal' volume. Rows with installedVersion below -1 are left as they
            // are.
            db.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
            db.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
         }

         if (tableExists(db, "article"))
         {
            db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
            db.execSQL("UPDATE `article` SET `shouldPersist` = 1;");

            db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
         }

         if (tableExists(db, "section"))
         {
            db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
            db.execSQL("UPDATE `section` SET `shouldPersist` = 1;");

            db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
         }

         if (tableExists(db, "otherfoliopart"))
         {
            db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
            db.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");

            db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
         }
      }
      
      boolean shouldCleanDataOnFirstUpgrade = false;
      try
      {
         // This repeats the marker-asset check made in upgradeViewer, with the same result when
         // the listing fails.
         shouldCleanDataOnFirstUpgrade = Arrays.asList(MainApplication.getAppContext().getAssets().list("library")).contains("cleanDataOnFirstUpgrade");
      }
      catch (IOException e)
      {
      }

      // version 7: drop tables when the app ships the cleanDataOnFirstUpgrade marker asset
      if ((oldVersion < 7) && shouldCleanDataOnFirstUpgrade)
      {
         // These tables are dropped and this method does not recreate them.
         db.execSQL("DROP TABLE IF EXISTS `folio`;");
         db.execSQL("DROP TABLE IF EXISTS `article`;");
         db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
         db.execSQL("DROP TABLE IF EXISTS `section`;");
         db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
         db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
         db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
         db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
         db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
         db.execSQL("DROP TABLE IF EXISTS `subscription`;");
         db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
      }
   }

   private boolean oldPreferencesFound()
   {
      // Read SharedPreferences file where we store the entitlement related data
      final SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);
      
      // An entitlement ticket is taken as proof that the app has run before.
      return sharedPrefs.getString("entitlementTicket", null) != null;
   }
   
   private Version getOldVersion()
   {
      // Read SharedPreferences file where we store anything related to version information 
      final SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
      
      // If no version has been stored, the default "0.0.0" is used, and upgradeViewer treats that
      // as a possible first install.
      return Version.fromString(sharedPrefs.getString("oldViewerVersion", "0.0.0"));
   }
   
   private void setCurrentVersion()
   {
      // Read SharedPreferences file where we store anything related to version information 
      final SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
      
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putString("oldViewerVersion", MainApplication.VIEWER_VERSION.toString());
      // apply updates the in-memory preferences at once and writes them to disk asynchronously.
      editor.apply();
   }
   
   private boolean tableExists(SQLiteDatabase db, String tableName)
   {
      // The query matches any schema object with that name, such as a table, index or view. A null
      // cursor counts as absent, and the cursor is closed on both paths.
      final String query = "SELECT `name` FROM `sqlite_master` WHERE `name` = ?;";
      Cursor cursor = db.rawQuery(query, new String[] { tableName });
      if (cursor != null)
      {
         if (cursor.getCount() > 0)
         {
            cursor.close();
            return true;
         } 

         cursor.close();
      }

      return false;
   }

   protected void cleanUpLegacyViewerFoliosIfNeeded()
   {
      final SharedPreferences sharedPreferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
      // The flag is set only when the Runnable finishes, so two calls made before then can queue
      // the job twice. Deleting the same folders twice does no harm.
      if (!sharedPreferences.getBoolean("cleanUpLegacyFoliosDone", false))
      {
         _backgroundExecutor.execute(_cleanUpLegacyFolios);
      }
   }

   protected Runnable _cleanUpLegacyFolios = new Runnable()
   {
      @Override
      public void run()
      {
         final SharedPreferences sharedPreferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
         
         final File externalFilesDir = MainApplication.getAppContext().getExternalFilesDir(null);

         // Remove .library, .previews and .temp folders
         String folderNames[] = 
         {
            ".library",
            ".previews",
            ".temp"
         };
         
         for (int i = 0; i < folderNames.length; ++i)
         {
            final File destPath = _fileUtils.createFile(externalFilesDir, folderNames[i]);

            // Delete the folder tree if it exists
            if (destPath.exists() && destPath.isDirectory())
            {
               // Only existing directories are deleted. A plain file with one of these names is
               // left alone.
               _fileUtils.recursiveDelete(destPath, null);
            }
         }

         SharedPreferences.Editor editor = sharedPreferences.edit();
         // The flag is written after the loop, so it is set only if every deletion returns without
         // throwing.
         editor.putBoolean("cleanUpLegacyFoliosDone", true);
         editor.apply();
      }
   };

   /**
    * These fields are filled after construction. The Runnables above read them only when they run,
    * not when they are created.
    */
   @Inject
   BackgroundExecutor _backgroundExecutor;
   @Inject
   SharedPreferencesFactory _sharedPreferencesFactory;
   @Inject
   EntitlementService _entitlementService;
   @Inject
   FileUtils _fileUtils;
   
   protected void cleanUpAbrilFoliosIfNeeded()
   {
      final SharedPreferences sharedPreferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
      // This is reached only from upgradeViewer, and only when the marker asset exists.
      if (!sharedPreferences.getBoolean("cleanUpAbrilFoliosDone", false))
      {
         _backgroundExecutor.execute(_cleanUpAbrilFolios);
      }
   }
   
   protected Runnable _cleanUpAbrilFolios = new Runnable()
   {
      @Override
      public void run()
      {
         final SharedPreferences sharedPreferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
         
         final File externalFilesDir = MainApplication.getAppContext().getExternalFilesDir(null);

         final File cacheDir = MainApplication.getAppContext().getCacheDir();
         
         // Unlike the legacy cleanup, this deletes the entire external files directory and the
         // entire cache directory, not just named subfolders.
         _fileUtils.recursiveDelete(externalFilesDir, null);

         _fileUtils.recursiveDelete(cacheDir, null);

         SharedPreferences.Editor editor = sharedPreferences.edit();
         editor.putBoolean("cleanUpAbrilFoliosDone", true);
         editor.apply();
      }
   };
}
