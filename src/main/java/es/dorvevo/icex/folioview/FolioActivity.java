/*
 * An Activity subclass that overrides none of Activity's methods.
 */
package es.dorvevo.icex.folioview;

import android.app.Activity;

public class FolioActivity extends Activity {
}
