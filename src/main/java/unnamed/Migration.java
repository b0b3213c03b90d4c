/*
 * A database schema step that upgrades from startVersion to endVersion when a subclass's migrate
 * runs against the open database.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(SupportSQLiteDatabase db);

}
