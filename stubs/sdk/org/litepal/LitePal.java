// Stand-in for LitePal's org.litepal.LitePal (LitePal is not served by a registry): the models
// are kept in the app's SQLite database "litepal.db"; tables are made from the model fields.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.ModelTable;

public class LitePal {

    private static SQLiteOpenHelper helper;

    /**
     * Gives the store the application context; called once when the application starts.
     */
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /**
     * Deletes the rows of the model's table that match the where clause (all rows without one).
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LitePal.class) {
            SQLiteDatabase db = getDatabase();
            String table = ModelTable.ensure(db, modelClass);
            boolean hasWhere = conditions != null && conditions.length > 0;
            return db.delete(table, hasWhere ? conditions[0] : null, hasWhere ? ModelTable.args(conditions) : null);
        }
    }
}
