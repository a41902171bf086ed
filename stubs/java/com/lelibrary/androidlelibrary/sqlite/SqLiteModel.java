/* Stand-in for the maker's device library (not available from any registry): the shared row mapping of
   the SqLite*Model classes. Each non-static, non-transient field is a column of the same name in the
   table named after the class without "SqLite" and "Model" (SqLiteQCInfoModel -> QCInfo). */
package com.lelibrary.androidlelibrary.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class SqLiteModel<T extends SqLiteModel<T>> {
    /** Row id, 0 while the model has no row. */
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /** Inserts the model, or, when it has an Id, writes it as the row with that Id (replacing the row). */
    public void save(Context context) {
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);
        ContentValues values = toValues();
        long rowId = Id > 0
                ? db.insertWithOnConflict(tableName(getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE)
                : db.insert(tableName(getClass()), null, values);
        if (rowId == -1) {
            throw new SQLException("Could not save a row in " + tableName(getClass()));
        }
        Id = (int) rowId;
    }

    /** Removes this model's row; a model without an Id empties its whole table. */
    public void delete(Context context) {
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);
        if (Id > 0) {
            db.delete(tableName(getClass()), "Id = ?", new String[]{Integer.toString(Id)});
        } else {
            db.delete(tableName(getClass()), null, null);
        }
    }

    /** Rows matching where (with ? filled from args; null for all rows), ordered by Id. */
    public List<T> load(Context context, String where, String[] args) {
        return query(context, where, args, null);
    }

    public List<T> list(Context context) {
        return query(context, null, null, null);
    }

    /** The first limit rows by Id. */
    public List<T> list(Context context, int limit) {
        return query(context, null, null, Integer.toString(limit));
    }

    private List<T> query(Context context, String where, String[] args, String limit) {
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(tableName(getClass()), null, where, args, null, null, "Id", limit)) {
            while (cursor.moveToNext()) {
                rows.add(fromCursor(cursor));
            }
        }
        return rows;
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String name = field.getName();
                if (name.equals("Id") && Id <= 0) {
                    continue; // let SQLite choose the Id
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    throw new IllegalStateException("No column type for " + name);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private T fromCursor(Cursor cursor) {
        try {
            T row = (T) getClass().getDeclaredConstructor().newInstance();
            for (Field field : columns(getClass())) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(row, cursor.getString(index));
                } else if (type == boolean.class) {
                    field.setBoolean(row, cursor.getInt(index) != 0);
                } else if (type == int.class) {
                    field.setInt(row, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(row, cursor.getLong(index));
                } else if (type == float.class) {
                    field.setFloat(row, cursor.getFloat(index));
                } else if (type == double.class) {
                    field.setDouble(row, cursor.getDouble(index));
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Table of a model class: its name without "SqLite" and "Model". */
    static String tableName(Class<?> type) {
        String name = type.getSimpleName();
        return name.substring("SqLite".length(), name.length() - "Model".length());
    }

    /** The column fields of a model class: Id first, then those of each subclass in order. */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    /** CREATE TABLE statement for a model class. */
    static String createTableSql(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(type)).append(" (");
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            String column = field.getName().equals("Id") ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                    : t == String.class ? "TEXT"
                    : t == float.class || t == double.class ? "REAL"
                    : "INTEGER";
            sql.append(field.getName()).append(' ').append(column).append(", ");
        }
        sql.setLength(sql.length() - 2);
        return sql.append(')').toString();
    }
}
