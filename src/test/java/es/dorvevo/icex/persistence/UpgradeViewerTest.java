package es.dorvevo.icex.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.stubs.StandInServer;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeViewerTest
{

   private static final String AUTHENTICATE = "/entitlement/Authenticate";
   private static final String REGISTER = "/entitlement/RegisterDevice";

   private final MainApplication _app = MainApplication.getApplication();
   private final UpgradeHelper _upgradeHelper = _app.getApplicationGraph().get(UpgradeHelper.class);
   private final SharedPreferences _upgradePrefs = _app.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

   @BeforeClass
   public static void startServer() throws Exception
   {
      StandInServer.start();
   }

   private static void await(BooleanSupplier condition) throws InterruptedException
   {
      for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      {
         Thread.sleep(50);
      }
      assertTrue(condition.getAsBoolean());
   }

   private static int sent(String path)
   {
      return Collections.frequency(StandInServer.requests(), path);
   }

   /**
    * Runs the upgrade from the stored version (none when null), waits for the Authenticate it
    * should send (if any), and checks what reached the server.
    */
   private void upgradeFrom(String stored, int authenticates, int registers) throws InterruptedException
   {
      final int authenticateBefore = sent(AUTHENTICATE);
      final int registerBefore = sent(REGISTER);
      _upgradePrefs.edit().putString("oldViewerVersion", stored).commit();
      _upgradeHelper.upgradeViewer();
      await(() -> sent(AUTHENTICATE) == authenticateBefore + authenticates
            && sent(REGISTER) == registerBefore + registers);
      assertEquals("31.4.0", _upgradePrefs.getString("oldViewerVersion", null));
   }

   @Test
   public void upgradeViewerSendsWhatTheStoredVersionNeeds() throws Exception
   {
      upgradeFrom(null, 0, 0);
      upgradeFrom("31.4.0", 0, 0);
      upgradeFrom("31.3", 1, 0);
      upgradeFrom("31.2", 1, 1);
      _app.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE).edit()
            .putString("entitlementTicket", "T-old").commit();
      upgradeFrom("0.0.0", 1, 1);
   }

   @Test
   public void legacyFolioFoldersAreDeletedOnce() throws Exception
   {
      await(() -> _upgradePrefs.getBoolean("cleanUpLegacyFoliosDone", false));
      _upgradePrefs.edit().putBoolean("cleanUpLegacyFoliosDone", false).commit();
      File external = _app.getExternalFilesDir(null);
      for (String name : new String[] {".library", ".previews", ".temp", "keep"})
      {
         assertTrue(new File(external, name + "/sub").mkdirs());
      }
      _upgradeHelper.upgradeViewer();
      await(() -> _upgradePrefs.getBoolean("cleanUpLegacyFoliosDone", false));
      assertFalse(new File(external, ".library").exists());
      assertFalse(new File(external, ".previews").exists());
      assertFalse(new File(external, ".temp").exists());
      assertTrue(new File(external, "keep/sub").exists());

      assertTrue(new File(external, ".library").mkdir());
      upgradeFrom("31.3", 1, 0);
      assertTrue(new File(external, ".library").exists());
   }
}
