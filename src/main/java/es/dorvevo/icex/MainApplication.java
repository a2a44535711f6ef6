package es.dorvevo.icex;

import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import es.dorvevo.icex.persistence.UpgradeHelper;
import es.dorvevo.icex.utils.Version;

/**
 * The application: builds the object graph once and runs the viewer upgrade steps at launch.
 */
public class MainApplication extends Application {

    /**
     * The version of this viewer, the manifest's versionName.
     */
    public static final Version VIEWER_VERSION = new Version(31, 4, 0);

    private static MainApplication _application;

    private ObjectGraph _applicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the graph is built, so objects it creates can call getApplication or
        // getAppContext.
        _application = this;
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        // Runs on every process start, before any activity is created.
        _applicationGraph.get(UpgradeHelper.class).upgradeViewer();
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    /**
     * Null until onCreate has run.
     */
    public static MainApplication getApplication() {
        return _application;
    }

    public static Context getAppContext() {
        return _application;
    }
}
