/*
 * Holds Runnable tasks for overlay actions; OpenLinkActionTask turns an OpenLinkAction into an
 * activity start, optionally behind a confirmation dialog.
 */
package es.dorvevo.icex.content.overlays.binding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import es.dorvevo.icex.WebViewActivity;
import es.dorvevo.icex.foliomodel.OpenLinkAction;

public class OverlayActionTasks
{

    /**
     * Opens the link of an OpenLinkAction, in WebViewActivity or with ACTION_VIEW, asking first
     * when the action says so.
     */
    public static class OpenLinkActionTask implements Runnable
    {

        private final Context _context;
        private final OpenLinkAction _action;

        public OpenLinkActionTask(Context context, OpenLinkAction action)
        {
            _context = context;
            _action = action;
        }

        @Override
        public void run()
        {
            // With confirmation on, the dialog shows the uri and only OK opens it; Cancel has no
            // listener, so it just closes the dialog and nothing starts.
            if (_action.requestNavigationConfirmation)
            {
                // show returns at once, so run ends before the user answers and open happens
                // later, on the click.
                new AlertDialog.Builder(_context)
                        .setMessage(_action.uri.toString())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                open();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
            else
            {
                open();
            }
        }

        private void open()
        {
            // openInApplication picks an explicit intent to WebViewActivity carrying the uri as
            // its data; otherwise an implicit ACTION_VIEW lets the system choose the app that
            // handles the uri.
            Intent intent = _action.openInApplication
                    ? new Intent(_context, WebViewActivity.class).setData(_action.uri)
                    : new Intent(Intent.ACTION_VIEW, _action.uri);
            _context.startActivity(intent);
        }
    }

    public static class ParallelActionTask
    {
    }
}
