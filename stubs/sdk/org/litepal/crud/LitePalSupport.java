// Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal is not served by a registry):
// a model saved in a table named after its class, one column per field, on Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * With no conditions: inserts the model, or rewrites its row when it was saved before.
     * With conditions ("name=? and ...", args...): every matching row takes the fields this model
     * holds a value in (fields left at the value a new instance has stay as stored); with no
     * matching row the model is inserted.
     */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (LitePal.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = ModelTable.ensure(db, getClass());
            if (conditions == null || conditions.length == 0) {
                if (baseObjId > 0) {
                    return db.update(table, ModelTable.values(this, false), "id=?",
                            new String[]{String.valueOf(baseObjId)}) > 0;
                }
                return insert(db, table);
            }
            Cursor cursor = db.query(table, new String[]{"id"}, conditions[0],
                    ModelTable.args(conditions), null, null, null);
            try {
                if (!cursor.moveToFirst()) {
                    return insert(db, table);
                }
                ContentValues values = ModelTable.values(this, true);
                do {
                    baseObjId = cursor.getLong(0);
                    if (values.size() > 0) {
                        db.update(table, values, "id=?", new String[]{String.valueOf(baseObjId)});
                    }
                } while (cursor.moveToNext());
                return true;
            } finally {
                cursor.close();
            }
        }
    }

    private boolean insert(SQLiteDatabase db, String table) {
        long id = db.insert(table, null, ModelTable.values(this, false));
        if (id > 0) {
            baseObjId = id;
        }
        return id > 0;
    }
}
