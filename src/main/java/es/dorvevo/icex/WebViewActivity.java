package es.dorvevo.icex;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
