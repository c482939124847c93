package com.ys.audio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of recorded files (mp3 / m4a), kept in their own small database "files.db", table
 * files. The recordings screen lists them and drops the paths whose file is gone.
 */
public class FilesDao extends SQLiteOpenHelper {

    public FilesDao(Context context) {
        super(context, "files.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists files(id integer primary key,path text UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every stored path, oldest entry first. */
    public List<String> getPaths() {
        List<String> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT path FROM files order by id", null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public void delete(String path) {
        getWritableDatabase().delete("files", "path=?", new String[]{path});
    }
}
