package es.dorvevo.icex.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import javax.inject.Inject;

public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

    static final int DATABASE_VERSION = 7;

    @Inject
    UpgradeHelper _upgradeHelper;

    public ApplicationOpenHelper(Context context) {
        super(context, "icex.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {}
}
