/*
 * Implements the empty DownloadManager interface; its constructor takes a Context and stores
 * nothing.
 */
package es.dorvevo.icex.library.operation;

import android.content.Context;

public class StackDownloadManager implements DownloadManager {

    public StackDownloadManager(Context context) {
    }
}
