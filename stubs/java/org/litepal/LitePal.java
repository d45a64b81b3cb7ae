// Stand-in for the LitePal ORM (org.litepal): static queries and bulk changes over the app's
// SQLite database. Conditions are a where clause followed by its values, always bound as SQL
// parameters.
package org.litepal;

import android.content.ContentValues;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Tables;

import java.util.Collection;
import java.util.List;

public class LitePal {

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(null).find(modelClass);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        Tables.db().beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    return false;
                }
            }
            Tables.db().setTransactionSuccessful();
            return true;
        } finally {
            Tables.db().endTransaction();
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Tables.db().delete(Tables.name(modelClass), Tables.clause(conditions),
                Tables.args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Tables.db().update(Tables.name(modelClass), values, Tables.clause(conditions),
                Tables.args(conditions));
    }

    public static void beginTransaction() {
        Tables.db().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Tables.db().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Tables.db().endTransaction();
    }
}
