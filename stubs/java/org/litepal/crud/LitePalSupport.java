// Stand-in for the LitePal ORM (org.litepal): base of the entity classes, saving, updating and
// deleting the object's own row. Values are always bound as SQL parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.List;

public class LitePalSupport {
    /** Row id of this object; 0 while it is not saved. */
    long baseObjId;

    /** Inserts the object, or rewrites its row when it is already saved. False on failure. */
    public boolean save() {
        SQLiteDatabase db = Tables.db();
        String table = Tables.name(getClass());
        ContentValues values = Tables.values(this, false);
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        Tables.assignId(this, id);
        return true;
    }

    /**
     * Rewrites every row matching the conditions with this object's values; saves it as a new row
     * when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends LitePalSupport> rows = LitePal.where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        boolean saved = true;
        for (LitePalSupport row : rows) {
            Tables.assignId(this, row.baseObjId);
            saved &= save();
        }
        return saved;
    }

    /** Deletes this object's row; the number of rows deleted. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int count = Tables.db().delete(Tables.name(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    /**
     * Writes the fields of this object that do not hold their default value (0, false, null) into
     * every row matching the conditions; the number of rows changed.
     */
    public int updateAll(String... conditions) {
        ContentValues values = Tables.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return Tables.db().update(Tables.name(getClass()), values, Tables.clause(conditions),
                Tables.args(conditions));
    }
}
