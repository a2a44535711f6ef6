package es.dorvevo.icex.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dagger.ObjectGraph;

import es.dorvevo.icex.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationOpenHelperTest
{

   private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();

   private static String table(int columns, String name)
   {
      StringBuilder sql = new StringBuilder("CREATE TABLE `" + name + "` (");
      for (int i = 0; i < columns; i++)
      {
         sql.append(i > 0 ? ", c" : "c").append(i);
      }
      return sql.append(")").toString();
   }

   private static String[] row(SQLiteDatabase db, String sql)
   {
      Cursor cursor = db.rawQuery(sql, null);
      assertTrue(cursor.moveToFirst());
      String[] values = new String[cursor.getColumnCount()];
      for (int i = 0; i < values.length; i++)
      {
         values[i] = cursor.getString(i);
      }
      cursor.close();
      return values;
   }

   private static boolean exists(SQLiteDatabase db, String table)
   {
      return row(db, "SELECT count(*) FROM sqlite_master WHERE name = '" + table + "'")[0].equals("1");
   }

   @Test
   public void theGraphsHelperIsInjectedAtVersion7WithThePreviewTable()
   {
      ApplicationOpenHelper helper = _graph.get(ApplicationOpenHelper.class);
      assertSame(helper, _graph.get(ApplicationOpenHelper.class));
      assertSame(_graph.get(UpgradeHelper.class), helper._upgradeHelper);
      SQLiteDatabase db = helper.getWritableDatabase();
      assertEquals(7, db.getVersion());
      assertTrue(exists(db, "foliopreviewrecord"));
      OpenHelperManager.releaseHelper();
   }

   @Test
   public void upgradeFromVersion1RebuildsAndExtendsTheTables()
   {
      SQLiteDatabase db = SQLiteDatabase.create(null);
      db.execSQL(table(41, "article"));
      db.execSQL("INSERT INTO article (c2, c39) VALUES ('A title', 'a1')");
      db.execSQL(table(14, "otherfoliopart"));
      db.execSQL("INSERT INTO otherfoliopart (c0, c12) VALUES ('p1', 'p1-local')");
      db.execSQL("CREATE TABLE partdownload (id)");
      db.execSQL("CREATE TABLE folio (id, isFree, entitlementType, installedVersion, localRoot)");
      db.execSQL("INSERT INTO folio VALUES ('free', 1, 'paid', 1, '/free'), ('paid', 0, 'paid', 0, '/paid'),"
            + " ('remote', 1, 'paid', -1, '/remote')");

      ApplicationOpenHelper helper = _graph.get(ApplicationOpenHelper.class);
      helper.onUpgrade(db, 1, 7);
      OpenHelperManager.releaseHelper();

      assertEquals("A title a1 null 1 null", String.join(" ", row(db,
            "SELECT title, localStorageId, isTrustedContent, shouldPersist, volumeId FROM article")));
      assertEquals("p1-local", row(db, "SELECT localStorageId, shouldPersist, volumeId FROM otherfoliopart WHERE id = 'p1'")[0]);
      assertTrue(!exists(db, "partdownload") && exists(db, "foliopreviewrecord"));
      String select = "SELECT downloadEntitlementType, volumeId, localRoot, shouldPersist, isInstantViewable,"
            + " storeDescription, priceAmountMicros, priceCurrencyCode FROM folio WHERE id = ";
      assertEquals("free internal /free 1 null null null null", String.join(" ", row(db, select + "'free'")));
      assertEquals("paid internal /paid 1 null null null null", String.join(" ", row(db, select + "'paid'")));
      assertEquals("null null null 1 null null null null", String.join(" ", row(db, select + "'remote'")));
      db.close();
   }

   @Test
   public void upgradeSkipsTablesThatDoNotExist()
   {
      SQLiteDatabase db = SQLiteDatabase.create(null);
      db.execSQL("CREATE TABLE folio (id, isFree, entitlementType, installedVersion, localRoot)");
      _graph.get(UpgradeHelper.class).upgradeDatabase(db, 1, 7);
      db.rawQuery("SELECT volumeId, priceAmountMicros FROM folio", null).close();
      assertTrue(!exists(db, "article") && !exists(db, "otherfoliopart") && !exists(db, "section"));
      db.close();
   }
}
