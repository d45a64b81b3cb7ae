// Stand-in for the LitePal ORM (org.litepal): a query built from where(...) and order(...).
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Tables;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> find(Class<T> modelClass, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = Tables.db().query(Tables.name(modelClass), null,
                Tables.clause(conditions), Tables.args(conditions), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                list.add(Tables.read(cursor, modelClass));
            }
        }
        return list;
    }
}
