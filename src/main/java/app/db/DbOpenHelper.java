/*
 * A greenDAO open helper that opens the named database through DaoMaster.OpenHelper and makes
 * upgrades a no-op.
 */
package app.db;

import android.content.Context;

import com.landaren.desktopportal.debug.greendao.DaoMaster;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.greenrobot.greendao.database.Database;

public final class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(@NotNull Context context, @NotNull String name) {
        super(context, name);
    }

    /**
     * Schema changes between versions are not applied, so existing tables stay exactly as they
     * were.
     */
    @Override
    public void onUpgrade(@Nullable Database database, int oldVersion, int newVersion) {
        // no migration on upgrade
    }

}
