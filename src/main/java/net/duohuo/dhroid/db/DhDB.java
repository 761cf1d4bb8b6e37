/*
 * Stores and loads annotated objects in SQLite by reflection. Each class's table name, key field
 * and column fields are read once into an EntityInfo and cached. Every access goes through open,
 * which on the first use of a class since init, or since tables were dropped, creates its table or
 * adds missing columns. save chooses between update and insert by the key value, and the query
 * methods turn rows back into objects by column name. The public methods are synchronized on the
 * instance, and init must be called first or open throws.
 */
package net.duohuo.dhroid.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;
import net.duohuo.dhroid.ioc.Ioc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite 上的简单对象存取（容器中的单例，Dhroid.init 中 init）。@Entity 类存进它指定的表，
 * 字段名即列名，@Column(pk = true) 的字段为自增主键；表在第一次用到时建立。
 * 支持的字段类型：String、基本数值类型及其包装类、boolean、byte[]，其它类型的字段不存。
 * 数据库版本升级时删除所有表。
 */
public class DhDB {

    /**
     * Replaced on each init; null until the first one.
     */
    private SQLiteOpenHelper helper;

    /** 本次打开后已建表或核对过列的实体类 */
    private final Set<Class<?>> checked = new HashSet<Class<?>>();

    /**
     * Kept across init calls, since a class's field layout does not depend on which database is
     * open.
     */
    private final Map<Class<?>, EntityInfo> infos = new HashMap<Class<?>, EntityInfo>();

    /**
     * 打开（必要时建立或升级）名为 name 的数据库
     */
    public synchronized void init(String name, int version) {
        // The previous database is closed before opening another one.
        if (helper != null) {
            helper.close();
        }
        // Tables must be checked again against the newly opened database.
        checked.clear();
        helper = new SQLiteOpenHelper(Ioc.getApplication(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次存取实体时建立
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Tables are dropped without migrating data; they are created again on next
                // access, because dropAllTables clears the checked set.
                dropAllTables(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAllTables(db);
            }
        };
    }

    /**
     * 保存：主键有值且该行存在时更新该行，否则插入新行并把自增主键写回对象
     */
    public synchronized void save(Object entity) {
        EntityInfo info = info(entity.getClass());
        SQLiteDatabase db = open(info);
        ContentValues values = info.values(entity);
        if (info.pk != null) {
            Object pkValue = info.get(info.pk, entity);
            // A key of 0 or "" counts as unset, so such an object is inserted as a new row.
            if (isSet(pkValue)) {
                // The key is not among the columns, so this update changes only the other fields.
                int rows = db.update(info.quotedTable(), values, quote(info.pk.getName()) + "=?",
                        new String[]{String.valueOf(pkValue)});
                // No row has that key yet, so one is inserted with the given key.
                if (rows == 0) {
                    putValue(values, info.pk.getName(), pkValue);
                    db.insertOrThrow(info.quotedTable(), null, values);
                }
                return;
            }
        }
        // Returns the rowid; insertOrThrow throws if the insert fails.
        long id = db.insertOrThrow(info.quotedTable(), null, values);
        if (info.pk != null) {
            // For an INTEGER key the key column is the rowid, so the returned id is the key.
            info.setPk(entity, id);
            // A TEXT key is not the rowid and the insert left it NULL, so the rowid text is
            // written into it: rowid 7 gives key "7".
            if (info.pk.getType() == String.class) {
                ContentValues key = new ContentValues();
                putValue(key, info.pk.getName(), info.get(info.pk, entity));
                db.update(info.quotedTable(), key, "rowid=?", new String[]{String.valueOf(id)});
            }
        }
    }

    /**
     * 按主键删除该对象对应的行
     */
    public synchronized void delete(Object entity) {
        EntityInfo info = info(entity.getClass());
        // Deleting needs a key; a class without one cannot be deleted row by row.
        if (info.pk == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " 没有主键");
        }
        Object pkValue = info.get(info.pk, entity);
        // An unset key matches no saved row, so nothing is done and no error is raised.
        if (!isSet(pkValue)) {
            return;
        }
        open(info).delete(info.quotedTable(), quote(info.pk.getName()) + "=?",
                new String[]{String.valueOf(pkValue)});
    }

    /**
     * 清空该实体的表
     */
    public synchronized void deleteAll(Class<?> clazz) {
        EntityInfo info = info(clazz);
        // Removes every row but keeps the table and its columns.
        open(info).delete(info.quotedTable(), null, null);
    }

    /**
     * 按条件查询，where 为 SQL 条件（可跟 order by），其中的 ? 依次取 args
     */
    public synchronized <T> List<T> queryList(Class<T> clazz, String where, Object... args) {
        EntityInfo info = info(clazz);
        SQLiteDatabase db = open(info);
        String sql = "SELECT * FROM " + info.quotedTable();
        // where is appended as it stands, so it may end in ORDER BY or LIMIT; a null or blank
        // where returns every row.
        if (where != null && where.trim().length() > 0) {
            sql += " WHERE " + where;
        }
        String[] selectionArgs = null;
        if (args != null && args.length > 0) {
            selectionArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                // Each argument is bound as a string; a null argument stays null.
                selectionArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                // Each row becomes a new object filled by column name.
                list.add(info.<T>read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 按条件查询的第一条，没有时返回 null
     */
    public synchronized <T> T queryFrist(Class<T> clazz, String where, Object... args) {
        // Every matching row is read before the first is taken, so adding LIMIT 1 to where keeps
        // this cheap.
        List<T> list = queryList(clazz, where, args);
        return list.isEmpty() ? null : list.get(0);
    }

    private SQLiteDatabase open(EntityInfo info) {
        if (helper == null) {
            // Every access passes through here, so using the class before init fails at once.
            throw new IllegalStateException("DhDB 未 init");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table check runs once per class until init or a drop clears the set.
        if (!checked.contains(info.clazz)) {
            info.createOrAlter(db);
            checked.add(info.clazz);
        }
        return db;
    }

    private void dropAllTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // SQLite's own tables and the android_metadata table Android keeps are not
                // dropped.
                if (!name.startsWith("sqlite_") && !"android_metadata".equals(name)) {
                    tables.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + quote(table));
        }
        // Cleared so each class's table is created again on next use.
        checked.clear();
    }

    private EntityInfo info(Class<?> clazz) {
        // Reflection over the fields happens once per class; callers hold the instance lock.
        EntityInfo info = infos.get(clazz);
        if (info == null) {
            info = new EntityInfo(clazz);
            infos.put(clazz, info);
        }
        return info;
    }

    private static boolean isSet(Object pkValue) {
        if (pkValue == null) {
            return false;
        }
        if (pkValue instanceof Number) {
            // null, 0, 0L and "" all count as unset.
            return ((Number) pkValue).longValue() != 0;
        }
        return pkValue.toString().length() > 0;
    }

    private static String quote(String name) {
        // Double quotes inside a name are doubled: a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, and readField reads any non-zero value back as true.
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof byte[]) {
            // Values of any other type add nothing, but sqlType keeps such fields out of the
            // column list.
            values.put(key, (byte[]) value);
        }
    }

    /** 一个实体类的表名、主键和列 */
    private static class EntityInfo {
        final Class<?> clazz;
        final String table;
        Field pk;
        final List<Field> columns = new ArrayList<Field>();

        EntityInfo(Class<?> clazz) {
            this.clazz = clazz;
            Entity entity = clazz.getAnnotation(Entity.class);
            // Falls back to the simple class name when there is no annotation or its table is
            // empty.
            table = entity != null && entity.table().length() > 0 ? entity.table() : clazz.getSimpleName();
            // Walks up the superclasses and stops at java.* classes, so inherited fields are
            // stored too, the subclass's own fields first.
            for (Class<?> c = clazz; c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Static, transient, synthetic and unsupported fields are not stored.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    // Allows private fields to be read and set.
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    // Only the first field marked as key is used as the key; any later one is
                    // stored as an ordinary column.
                    if (column != null && column.pk() && pk == null) {
                        pk = field;
                    } else {
                        columns.add(field);
                    }
                }
            }
        }

        String quotedTable() {
            return quote(table);
        }

        void createOrAlter(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedTable()).append(" (");
            boolean first = true;
            if (pk != null) {
                sb.append(quote(pk.getName()));
                String type = sqlType(pk.getType());
                // An integer key becomes an autoincrement alias of the rowid; other key types
                // become a plain primary key.
                sb.append("INTEGER".equals(type) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + type + " PRIMARY KEY");
                first = false;
            }
            for (Field field : columns) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                first = false;
            }
            // IF NOT EXISTS leaves an existing table as it is, which is why the column check
            // follows.
            db.execSQL(sb.append(')').toString());
            // 表已存在时补上新增字段的列
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + quotedTable() + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex));
                }
            } finally {
                cursor.close();
            }
            // Columns are only added: columns of removed fields stay, and the key column is not
            // checked.
            for (Field field : columns) {
                if (!existing.contains(field.getName())) {
                    db.execSQL("ALTER TABLE " + quotedTable() + " ADD COLUMN " + quote(field.getName())
                            + " " + sqlType(field.getType()));
                }
            }
        }

        ContentValues values(Object entity) {
            ContentValues values = new ContentValues();
            // The key field is not included; save adds it itself when it needs to.
            for (Field field : columns) {
                putValue(values, field.getName(), get(field, entity));
            }
            return values;
        }

        Object get(Field field, Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                // Reflection errors become unchecked exceptions so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }

        void setPk(Object entity, long id) {
            try {
                Class<?> type = pk.getType();
                if (type == long.class || type == Long.class) {
                    pk.set(entity, id);
                } else if (type == int.class || type == Integer.class) {
                    pk.set(entity, (int) id);
                } else if (type == String.class) {
                    // Key fields of other types are left unchanged.
                    pk.set(entity, String.valueOf(id));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @SuppressWarnings("unchecked")
        <T> T read(Cursor cursor) {
            try {
                // The entity needs a no-argument constructor of any visibility; without one this
                // throws, wrapped with the class name.
                java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                if (pk != null) {
                    readField(cursor, pk, entity);
                }
                for (Field field : columns) {
                    readField(cursor, field, entity);
                }
                return (T) entity;
            } catch (Exception e) {
                throw new RuntimeException("无法读出 " + clazz.getName(), e);
            }
        }

        private static void readField(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
            int index = cursor.getColumnIndex(field.getName());
            // A column missing from the result leaves the constructor's value in the field.
            if (index < 0) {
                return;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                // Primitive fields keep their constructor value when the column is NULL, since
                // null cannot be set on them.
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                // Bytes are read as int and narrowed; values outside the byte range wrap.
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                // An empty string leaves the char field unchanged.
                if (s.length() > 0) {
                    field.set(entity, s.charAt(0));
                }
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            }
        }

        /**
         * null marks an unsupported type, and the constructor skips such fields.
         */
        static String sqlType(Class<?> type) {
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            }
            if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                return "REAL";
            }
            if (type == byte[].class) {
                return "BLOB";
            }
            return null;
        }
    }
}
