// Stand-in for ActiveAndroid's Model (ActiveAndroid ORM): a row of the table its class's @Table
// names, with its @Column fields as columns and the row id in "Id".
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {

    private Long id;

    /**
     * The rows of type whose foreignKey column holds this row's id. A row not yet stored, or a
     * type without that column, has none.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        List<T> rows = new ArrayList<>();
        Map<String, Field> columns = columns(type);
        if (id == null || !columns.containsKey(foreignKey)) {
            return rows;
        }
        String table = type.getAnnotation(Table.class).name();
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // The table is created on first read, so a read before any write finds an empty table.
        db.execSQL(createTable(table, columns));
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE " + foreignKey + "=?",
                new String[] {String.valueOf(id)})) {
            while (cursor.moveToNext()) {
                rows.add(load(type, columns, cursor));
            }
        }
        return rows;
    }

    private static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name(), field);
                }
            }
        }
        return columns;
    }

    private static String createTable(String table, Map<String, Field> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            Class<?> t = column.getValue().getType();
            String sqlType = t == String.class ? "TEXT" : t == byte[].class ? "BLOB"
                    : t == float.class || t == double.class || t == Float.class || t == Double.class
                    ? "REAL" : "INTEGER";
            sql.append(", ").append(column.getKey()).append(' ').append(sqlType);
        }
        return sql.append(')').toString();
    }

    private static <T extends Model> T load(Class<T> type, Map<String, Field> columns, Cursor cursor) {
        try {
            // Each row loads as a new instance; ActiveAndroid reuses the instance it has cached
            // for that id.
            T row = type.getDeclaredConstructor().newInstance();
            ((Model) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            // Only String, byte[], boolean, int, long, float and double fields are read; other
            // fields keep their constructor value, where ActiveAndroid also loads enums and
            // related models.
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int i = cursor.getColumnIndexOrThrow(column.getKey());
                Field field = column.getValue();
                Class<?> t = field.getType();
                if (cursor.isNull(i) && !t.isPrimitive()) {
                    field.set(row, null);
                } else if (t == String.class) {
                    field.set(row, cursor.getString(i));
                } else if (t == byte[].class) {
                    field.set(row, cursor.getBlob(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(row, cursor.getInt(i) != 0);
                } else if (t == int.class || t == Integer.class) {
                    field.set(row, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    field.set(row, cursor.getLong(i));
                } else if (t == float.class || t == Float.class) {
                    field.set(row, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    field.set(row, cursor.getDouble(i));
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't load a row of " + type.getName(), e);
        }
    }
}
