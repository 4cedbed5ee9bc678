// Stand-in for LitePal's org.litepal.FluentQuery (LitePal is not served by a registry).
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.ModelTable;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * A find built from a where clause ("name=? and ...", args...) and an order ("column desc").
 */
public class FluentQuery {

    private String[] conditions;
    private String orderBy;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /**
     * The first matching row, or null.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Finds the rows now; the listener given to listen() receives them on the main thread.
     */
    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(find(modelClass, null));
    }

    private <T> List<T> find(Class<T> modelClass, String limit) {
        synchronized (LitePal.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = ModelTable.ensure(db, modelClass);
            boolean hasWhere = conditions != null && conditions.length > 0;
            Cursor cursor = db.query(table, null, hasWhere ? conditions[0] : null,
                    hasWhere ? ModelTable.args(conditions) : null, null, null, orderBy, limit);
            List<T> list = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    list.add(ModelTable.read(cursor, modelClass));
                }
            } finally {
                cursor.close();
            }
            return list;
        }
    }
}
