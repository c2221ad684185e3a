/*
 * Stand-in for the ORM's database (the ORM is served by no registry here): a small working SQLite
 * mapping. A class maps to a table named after it; its simple fields (text, numbers, booleans) map
 * to columns named after them; collections are not stored. The id is the field marked @Id (its
 * column named by the annotation), else a field named id or _id; a numeric id of 0 is assigned by
 * the database on save and written back.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Id;

public class FinalDb {
	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * The isDebug argument is ignored in this stub, unlike afinal, whose debug mode logs the SQL
	 * it runs; no tables are created here until a class is first used.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/**
	 * This stub writes the database-assigned row id back into the entity on every save, which
	 * afinal's save does not do; there, saveBindId is the call that binds the new id.
	 */
	public void save(Object entity) {
		Table table = table(entity.getClass());
		ContentValues values = table.values(entity);
		String id = values.getAsString(table.idColumn);
		if (table.autoId && (id == null || Long.parseLong(id) == 0)) {
			values.remove(table.idColumn);
			long rowId = db.insertOrThrow(table.name, null, values);
			table.setId(entity, rowId);
		} else {
			db.insertOrThrow(table.name, null, values);
		}
	}

	public void update(Object entity) {
		Table table = table(entity.getClass());
		ContentValues values = table.values(entity);
		db.update(table.name, values, table.idColumn + "=?", new String[] { values.getAsString(table.idColumn) });
	}

	public void delete(Object entity) {
		Table table = table(entity.getClass());
		db.delete(table.name, table.idColumn + "=?", new String[] { table.values(entity).getAsString(table.idColumn) });
	}

	public <T> List<T> findAll(Class<T> clazz) {
		Table table = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table.name, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < table.fields.size(); i++) {
					table.read(cursor, table.fields.get(i), table.columns.get(i), entity);
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private Table table(Class<?> clazz) {
		Table table = tables.get(clazz);
		if (table == null) {
			table = new Table(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name + " (");
			for (int i = 0; i < table.fields.size(); i++) {
				String column = table.columns.get(i);
				sql.append(i == 0 ? "" : ", ").append(column).append(' ').append(sqlType(table.fields.get(i).getType()));
				if (column.equals(table.idColumn)) {
					sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			db.execSQL(sql.append(')').toString());
			tables.put(clazz, table);
		}
		return table;
	}

	private static boolean simple(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
	}

	private static boolean integral(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private static String sqlType(Class<?> type) {
		if (integral(type) || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return type == String.class ? "TEXT" : "REAL";
	}

	private static class Table {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		String idColumn = null;
		Field idField = null;
		boolean autoId = false;

		Table(Class<?> clazz) {
			name = clazz.getName().replace('.', '_');
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !simple(field.getType())) {
					continue;
				}
				field.setAccessible(true);
				Id id = field.getAnnotation(Id.class);
				String column = id != null && id.column().length() > 0 ? id.column() : field.getName();
				if (id != null || (idField == null && (column.equals("id") || column.equals("_id")))) {
					idField = field;
					idColumn = column;
				}
				fields.add(field);
				columns.add(column);
			}
			if (idField == null) {
				throw new IllegalArgumentException(clazz.getName() + " has no id field");
			}
			autoId = integral(idField.getType());
		}

		ContentValues values(Object entity) {
			ContentValues values = new ContentValues();
			try {
				for (int i = 0; i < fields.size(); i++) {
					Object value = fields.get(i).get(entity);
					if (value instanceof Boolean) {
						value = ((Boolean) value) ? 1 : 0;
					}
					values.put(columns.get(i), value == null ? null : value.toString());
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			return values;
		}

		void setId(Object entity, long rowId) {
			try {
				Class<?> type = idField.getType();
				idField.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		void read(Cursor cursor, Field field, String column, Object entity) throws IllegalAccessException {
			int index = cursor.getColumnIndex(column);
			if (cursor.isNull(index)) {
				return;
			}
			Class<?> type = field.getType();
			if (type == String.class) field.set(entity, cursor.getString(index));
			else if (type == int.class || type == Integer.class) field.set(entity, cursor.getInt(index));
			else if (type == long.class || type == Long.class) field.set(entity, cursor.getLong(index));
			else if (type == boolean.class || type == Boolean.class) field.set(entity, cursor.getInt(index) != 0);
			else if (type == float.class || type == Float.class) field.set(entity, cursor.getFloat(index));
			else if (type == double.class || type == Double.class) field.set(entity, cursor.getDouble(index));
			else if (type == short.class || type == Short.class) field.set(entity, cursor.getShort(index));
		}
	}
}
