/*
 * Maps interface links to cached file paths in the interfaces table of the database that
 * DatabaseHelper provides. The constructor opens a writable handle, and every method shares it
 * until closeDB. Each link is cut down to letters, digits and underscores before use, so "a/b-c"
 * and "abc" share the key "abc".
 */
package com.dalretra.dbcache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// 数据库管理类
public class DBManager {

    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * @param link     接口地址
     * @param filePath 缓存的文件路径
     */
    public void insertOneCache(String link, String filePath) {
        // 正则表达式，去除接口中非字母数字字符，便于作存储标识
        String s = link.replaceAll("[^\\w]", "");
        StringBuffer sbffer = new StringBuffer();
        sbffer.append("INSERT INTO interfaces");
        sbffer.append(" (itfc_link, file_path)");
        sbffer.append(" VALUES(?, ?);");

        // No check is made for an existing row, and updateInterfaceCacheFilePath changes nothing
        // when no row matches, so callers choose between the two, for example by querying first.
        db.execSQL(sbffer.toString(), new Object[]{s, filePath});
    }

    /**
     * @param link     接口地址
     * @param filePath 缓存的文件路径
     */
    public void updateInterfaceCacheFilePath(String link, String filePath) {
        // 正则表达式，去除接口中非字母数字字符，便于作存储标识
        String s = link.replaceAll("[^\\w]", "");
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("UPDATE interfaces");
        sbuffer.append(" SET file_path = ?");
        sbuffer.append(" WHERE itfc_link = ?");

        db.execSQL(sbuffer.toString(), new Object[]{filePath, s});
    }

    /**
     * @param link 接口地址
     * @return 缓存的文件路径
     */
    public String queryFilePathByLink(String link) {
        // 正则表达式，去除接口中非字母数字字符，便于作存储标识
        String s = link.replaceAll("[^\\w]", "");
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("SELECT file_path ");
        sbuffer.append(" FROM interfaces");
        sbuffer.append(" WHERE itfc_link = ?");

        Cursor c = db.rawQuery(sbuffer.toString(), new String[]{s});

        String filePath = null;
        // Only the first matching row is read; when nothing matches, the result is null.
        if (c.moveToNext()) {
            filePath = c.getString(c.getColumnIndex("file_path"));
        }
        c.close();

        return filePath;
    }

    /**
     * @param id         接口数据库中的id
     * @param caogaoName 草稿命名
     */
    public void renameCaoGaoNameById(String id, String caogaoName) {

        // Matches on the id column directly, with no link normalization.
        StringBuffer sbffer = new StringBuffer();

        sbffer.append("UPDATE interfaces");
        sbffer.append(" SET caogao_name = ?");
        sbffer.append(" WHERE id = ?;");

        db.execSQL(sbffer.toString(), new Object[]{caogaoName, id});
    }

    public void closeDB() {
        db.close();
    }
}
