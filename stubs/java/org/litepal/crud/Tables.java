// Stand-in for the LitePal ORM (org.litepal): the database named in assets/litepal.xml
// (<dbname value>, <version value>, <list><mapping class/></list>), one table per listed entity
// class (table = class simple name, columns = its stored fields, plus "id"), and the mapping
// between rows and entity objects.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Tables {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static Context openedFor;
    private static SQLiteDatabase database;

    private Tables() {
    }

    public static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePal needs the Application to extend LitePalApplication");
        }
        if (database == null || openedFor != context) {
            if (database != null) {
                database.close();
            }
            open(context);
            openedFor = context;
        }
        return database;
    }

    private static void open(Context context) {
        // Without a dbname tag this stub falls back to litepal.db, whereas LitePal throws when
        // litepal.xml defines no dbname.
        String dbName = "litepal";
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName += ".db";
        }
        // This stub creates missing tables and adds missing columns on every open, whatever the
        // version, and onUpgrade does nothing. LitePal changes the schema only when the version
        // rises, and then also drops removed columns and tables, which this stub never does.
        database = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        for (String className : classes) {
            Class<?> modelClass;
            try {
                modelClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // LitePal stops with an exception for a mapped class it cannot find, whereas this
                // stub skips that class.
                continue; // a listed entity this build does not contain
            }
            createOrAddColumns(modelClass);
        }
    }

    private static void createOrAddColumns(Class<?> modelClass) {
        String table = name(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        database.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field field : fields(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + ' '
                        + sqlType(field.getType()));
            }
        }
    }

    public static String name(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    public static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Stored fields of the class and its superclasses below LitePalSupport, without the id. */
    static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = FIELDS.get(modelClass);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || isId(field)
                            || (column != null && column.ignore()) || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    list.add(field);
                }
            }
            FIELDS.put(modelClass, list);
        }
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isId(field) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static boolean isId(Field field) {
        Class<?> t = field.getType();
        return field.getName().equalsIgnoreCase("id")
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    /**
     * Date and byte[] fields, which LitePal stores, get no type here, so fields() leaves them out
     * along with every other type not named here.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        } else if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /** Column values of the object; with skipDefaults, fields holding 0/false/null are left out. */
    static ContentValues values(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object v = field.get(model);
                if (skipDefaults && (v == null || Boolean.FALSE.equals(v)
                        || (v instanceof Number && ((Number) v).doubleValue() == 0)
                        || (v instanceof Character && (Character) v == 0))) {
                    continue;
                }
                String key = field.getName();
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Short) {
                    values.put(key, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(key, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(key, ((Number) v).doubleValue());
                } else {
                    values.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static void assignId(LitePalSupport model, long id) {
        model.baseObjId = id;
        Field idField = idField(model.getClass());
        try {
            if (idField != null) {
                Class<?> t = idField.getType();
                idField.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T read(Cursor cursor, Class<T> modelClass) {
        T model = create(modelClass);
        try {
            for (Field field : fields(modelClass)) {
                int i = cursor.getColumnIndex(field.getName());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    field.set(model, cursor.getShort(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(i));
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(i);
                    field.set(model, s.isEmpty() ? '\0' : s.charAt(0));
                } else {
                    field.set(model, cursor.getString(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (model instanceof LitePalSupport) {
            assignId((LitePalSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        }
        return model;
    }

    /**
     * An empty object to fill from a row: the constructor with the fewest parameters that works,
     * called with default values (objects of other classes made the same way when possible).
     */
    @SuppressWarnings("unchecked")
    private static <T> T create(Class<T> modelClass) {
        Constructor<?>[] constructors = modelClass.getDeclaredConstructors();
        Arrays.sort(constructors, (a, b) -> a.getParameterTypes().length - b.getParameterTypes().length);
        for (Constructor<?> constructor : constructors) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] params = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                params[i] = defaultValue(types[i], modelClass);
            }
            try {
                constructor.setAccessible(true);
                return (T) constructor.newInstance(params);
            } catch (Exception e) {
                // try the next constructor
            }
        }
        throw new IllegalStateException("cannot create " + modelClass.getName());
    }

    private static Object defaultValue(Class<?> t, Class<?> owner) {
        if (t == boolean.class || t == Boolean.class) {
            return false;
        } else if (t == char.class || t == Character.class) {
            return ' ';
        } else if (t == int.class || t == Integer.class) {
            return 0;
        } else if (t == long.class || t == Long.class) {
            return 0L;
        } else if (t == short.class || t == Short.class) {
            return (short) 0;
        } else if (t == float.class || t == Float.class) {
            return 0f;
        } else if (t == double.class || t == Double.class) {
            return 0d;
        } else if (t == byte.class || t == Byte.class) {
            return (byte) 0;
        } else if (t == String.class) {
            return "";
        } else if (t != owner && !t.isInterface() && !t.isArray()
                && !Modifier.isAbstract(t.getModifiers())) {
            try {
                return create(t);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
