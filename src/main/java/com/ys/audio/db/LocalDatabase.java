/*
 * Keeps one process-wide SQLite database of file records and account summaries, and gives the rest
 * of the app typed insert, update, delete and query calls over it. getInstance builds the single
 * helper on first use. Its constructor opens the database at once, so SQLiteOpenHelper runs
 * onCreate for a new file, or onUpgrade for an older version, before any query can run. Writes go
 * through dbw and reads through dbr, and both stay open until close. Many tables share one record
 * layout, and their query methods copy each row into an AudioDataItem field by field, using a
 * placeholder or zero where a column is missing or unreadable. Inserts differ on duplicates:
 * replace overwrites the row that clashes on a UNIQUE column, while plain insert keeps the old row
 * and drops the new one.
 */
package com.ys.audio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.SoundPoolBean;
import com.ys.audio.bean.VideoDataBean;
import com.ys.audio.bean.WechatAccount;
import com.ys.audio.bean.WechatFriend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses SQLiteOpenHelper, so the framework compares the schema version stored in the database
 * file with the one passed to super and calls onCreate or onUpgrade when the file is opened.
 * getInstance hands out one shared instance; calling the public constructor directly builds a
 * separate helper with its own pair of handles.
 */
public class LocalDatabase extends SQLiteOpenHelper {
	private static final String TAG = "LocalDatabase";
	/**
	 * Handle for writes: inserts, updates and deletes go through it, except insertMulti. It is
	 * opened in the constructor and closed by close().
	 */
	SQLiteDatabase dbw;
	/**
	 * Handle for the query methods and for insertMulti. Once a writable database is open,
	 * SQLiteOpenHelper normally hands back that same object from getReadableDatabase, so this
	 * usually refers to the same connection as dbw.
	 */
	SQLiteDatabase dbr;
	/**
	 * The one shared helper, set once by getInstance. volatile makes the fully built object
	 * visible to threads that read the field outside the lock.
	 */
	private static volatile LocalDatabase mInstance;

	/**
	 * Opening both handles here means the schema work (onCreate or onUpgrade) runs on the thread
	 * that first builds the helper. An open failure therefore surfaces from the constructor rather
	 * than from a later query.
	 */
	public LocalDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
						 int version) {
		super(context, name, factory, version);
		// getWritableDatabase creates the file if needed, then runs onCreate or onUpgrade against
		// the version passed to super before it returns. The schema is therefore current before
		// dbr is fetched on the next line.
		dbw = this.getWritableDatabase();
		dbr = this.getReadableDatabase();
	}

	/**
	 * Uses double-checked locking. The unsynchronized check keeps the common path free of locking,
	 * and the second check inside the lock stops two threads that both saw null from building two
	 * helpers. Only the context and DBNAME of the first successful call are used; a later call
	 * with a different name still gets the first database.
	 */
	public static LocalDatabase getInstance(Context context, String DBNAME) {
		if (mInstance == null) {
			synchronized (LocalDatabase.class) {
				if (mInstance == null) {
					// 10 is the schema version that SQLiteOpenHelper compares with the version
					// stored in the file. Raising it makes onUpgrade run on the next open, with
					// the stored number as oldVersion. A new table or column therefore needs both
					// a statement in onCreate and a matching block in onUpgrade.
					mInstance = new LocalDatabase(context, DBNAME, null, 10);
				}
			}
		}
		return mInstance;
	}

	// 当需要关闭数据库的时候
	@Override
	public void close() {
		// Closes both handles but leaves mInstance pointing at this object, so getInstance keeps
		// returning it afterwards.
		dbw.close();
		dbr.close();
	}

	/**
	 * Runs only when the database file has no schema yet, so it must build the full current layout
	 * in one pass. Each table here already carries the columns that onUpgrade adds step by step
	 * for older files. "create table if not exists" makes each statement harmless if the table is
	 * already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 数据库第一次被创建的时候执行 (创建表)
		db.execSQL("create table if not exists audio(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		//防止路径重复。
		db.execSQL("create table if not exists mp3(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		// wechatpic and the four tables after it make both name and path UNIQUE, as mp3 does
		// above. A replace whose values match an existing name or an existing path therefore
		// removes that row first. audio, by contrast, makes only name UNIQUE and allows repeated
		// paths.
		db.execSQL("create table if not exists wechatpic(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		db.execSQL("create table if not exists wechatvideo(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		db.execSQL("create table if not exists qqpic(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		db.execSQL("create table if not exists qqvideo(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		db.execSQL("create table if not exists qqaudio(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		// floatdata keys on path alone: name may repeat, and deleteFloatData removes a row by its
		// path.
		db.execSQL("create table if not exists floatdata(id integer primary key,name text ,path text UNIQUE,showname text,addtime int )");
		// audiofav repeats the audio layout with name UNIQUE and path free. insertFavAudio
		// therefore fails for a name that is already present, while deleteFavData can remove
		// several rows that share one path.
		db.execSQL("create table if not exists audiofav(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		db.execSQL("create table if not exists wechatmusic(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		// workaudio adds a filemoName column to the shared layout, which updateWorkWechatNameAudio
		// sets for a given name.
		db.execSQL("create table if not exists workaudio(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,filemoName text,privateDir text,createTime integer ,duration int )");
		// tts has voicer and content where the shared layout has label and tag. queryAllTTsAudio
		// therefore finds no label or tag column and fills those two fields with the placeholder.
		db.execSQL("create table if not exists tts(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,voicer text ,content text,favorite integer default 0,filemoName text,privateDir text,createTime integer ,duration int )");
		// wechat holds one summary row per account name. queryWechatAccount reads name, nickname
		// and msgsize, and the two account update methods change nickname and msgsize by name.
		db.execSQL("create table if not exists wechat(id integer primary key,name text UNIQUE,nickname text  ,msgsize integer,lastModifyTime integer,duration int )");
		// contacts uses flag as its UNIQUE key. The friend update methods look rows up by flag,
		// and queryWechatFriend reads flag, name and msgcount.
		db.execSQL("create table if not exists contacts(id integer primary key,flag text UNIQUE,name text  ,msgcount integer,lastModifyTime integer,logo text  ,ext text,createTime integer ,duration int )");
		// share_audio is read one row at a time by name, through queryShareAudioPath and
		// queryShareAudioMd5.
		db.execSQL("create table if not exists share_audio(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,voicer text ,privateDir text,createTime integer ,duration int )");
		// assist shares the audio layout. queryAllAssistAudio reads all of it and
		// deleteAllAssistAudio empties it.
		db.execSQL("create table if not exists assist(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
	}

	/**
	 * The first if/else chain brings versions 1 and 2 up to the version 3 schema (an upgrade from 1
	 * to exactly 2 only adds the columns). The later if
	 * blocks are cumulative: each one runs for every oldVersion below its threshold, so an upgrade
	 * from any older version reaches the current schema. ALTER TABLE ADD COLUMN fails if the
	 * column already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库升级的时候被执行(修改表数据结构)
		if (oldVersion == 1 && newVersion == 2) {
			// 音频表新增列
			db.execSQL("ALTER TABLE audio ADD COLUMN label Text;");
			db.execSQL("ALTER TABLE audio ADD COLUMN tag Text;");
			db.execSQL("ALTER TABLE audio ADD COLUMN favorite Interger default 0;");
			// mp3表新增列
			db.execSQL("ALTER TABLE mp3 ADD COLUMN label Text;");
			db.execSQL("ALTER TABLE mp3 ADD COLUMN tag Text;");
			db.execSQL("ALTER TABLE mp3 ADD COLUMN favorite Interger default 0;");
		} else if (oldVersion == 2) {
			// 新增微信图片表
			db.execSQL("create table if not exists wechatpic(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增微信视频表
			db.execSQL("create table if not exists wechatvideo(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增QQ图片表
			db.execSQL("create table if not exists qqpic(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增QQ视频表
			db.execSQL("create table if not exists qqvideo(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增QQ音频表
			db.execSQL("create table if not exists qqaudio(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		} else if (oldVersion == 1) {
			// 音频表新增列
			db.execSQL("ALTER TABLE audio ADD COLUMN label Text;");
			db.execSQL("ALTER TABLE audio ADD COLUMN tag Text;");
			db.execSQL("ALTER TABLE audio ADD COLUMN favorite Interger default 0;");
			// mp3表新增列
			db.execSQL("ALTER TABLE mp3 ADD COLUMN label Text;");
			db.execSQL("ALTER TABLE mp3 ADD COLUMN tag Text;");
			db.execSQL("ALTER TABLE mp3 ADD COLUMN favorite Interger default 0;");
			// 新增微信图片表
			db.execSQL("create table if not exists wechatpic(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增微信视频表
			db.execSQL("create table if not exists wechatvideo(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增QQ图片表
			db.execSQL("create table if not exists qqpic(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增QQ视频表
			db.execSQL("create table if not exists qqvideo(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// 新增QQ音频表
			db.execSQL("create table if not exists qqaudio(id integer primary key,name text UNIQUE,path text UNIQUE,size integer,lastModifyTime integer,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		}
		// Runs for every oldVersion up to 4, including 1 and 2 after the chain above has run. "if
		// not exists" keeps it harmless when floatdata is already present.
		if(oldVersion <=4){
			db.execSQL("create table if not exists floatdata(id integer primary key,name text ,path text UNIQUE,showname text,addtime int )");
		}
		// From here the blocks run one after another, so an upgrade from version 5 executes this
		// block and every later one.
		if(oldVersion<=5){
			db.execSQL("create table if not exists audiofav(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
			// The wechatpic, wechatvideo, qqpic, qqvideo and qqaudio definitions in the branches
			// above have no md5 column. These ALTER statements add it, together with md5 on audio,
			// so files from version 5 or earlier reach the layout that onCreate builds.
			db.execSQL("ALTER TABLE audio ADD COLUMN md5 Text;");
			db.execSQL("ALTER TABLE wechatpic ADD COLUMN md5 Text;");
			db.execSQL("ALTER TABLE wechatvideo ADD COLUMN md5 Text;");
			db.execSQL("ALTER TABLE qqpic ADD COLUMN md5 Text;");
			db.execSQL("ALTER TABLE qqvideo ADD COLUMN md5 Text;");
			db.execSQL("ALTER TABLE qqaudio ADD COLUMN md5 Text;");
		}
		// The thresholds switch from <= to < here: this block covers oldVersion 6 and below, and
		// the next three cover 7, 8 and 9 and below.
		if(oldVersion<7){
			db.execSQL("create table if not exists wechatmusic(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		}
		if(oldVersion<8){
			db.execSQL("create table if not exists workaudio(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,filemoName text,privateDir text,createTime integer ,duration int )");
		}
		if(oldVersion<9){
			db.execSQL("create table if not exists tts(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,voicer text ,content text,favorite integer default 0,filemoName text,privateDir text,createTime integer ,duration int )");

		}
		// Version 10 adds four tables at once, so an upgrade from version 9 runs only this block.
		if(oldVersion<10){
			db.execSQL("create table if not exists wechat(id integer primary key,name text UNIQUE,nickname text  ,msgsize integer,lastModifyTime integer,duration int )");
			db.execSQL("create table if not exists contacts(id integer primary key,flag text UNIQUE,name text  ,msgcount integer,lastModifyTime integer,logo text  ,ext text,createTime integer ,duration int )");
			db.execSQL("create table if not exists share_audio(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,voicer text ,privateDir text,createTime integer ,duration int )");
			db.execSQL("create table if not exists assist(id integer primary key,name text UNIQUE,path text  ,size integer,lastModifyTime integer,md5 text  ,label text ,tag text,favorite integer default 0,privateDir text,createTime integer ,duration int )");
		}
	}
	/**
	 * 插入散数据
	 */
	public void insertAudio(ContentValues values) {
		// The name check runs a separate query first, and the early return skips the insert
		// attempt entirely. A values set without a "name" key gives null here, which queryHasAudio
		// turns into the text "null" before matching.
		if (queryHasAudio(values.getAsString("name"))) {
			return;
		}
		try {
			// insert reports a rejected row by returning -1 rather than throwing. That result is
			// discarded, so callers can't tell whether a row was added.
			dbw.insert("audio", null, values);
		} catch (Exception e) {
		}
	}

	/**
	 * 插入散数据
	 */
	public void insertFavAudio(ContentValues values) {
		// There is no existence check here. A name already in audiofav makes insert fail on the
		// UNIQUE constraint, which keeps the older row and drops these values.
		try {
			dbw.insert("audiofav", null, values);
		} catch (Exception e) {
		}
	}
	/**
	 * replace deletes any tts row with the same name before inserting. Saving a name twice
	 * therefore keeps only the newer values, stored as a fresh row.
	 */
	public void insertTTsAudio(ContentValues values){
		try {
			dbw.replace("tts", null, values);
		} catch (Exception e) {
		}
	}
	/**
	 * 插入合成的mp3到数据库中 替换
	 */
	public void insertMp3(ContentValues values) {
		// mp3 has a UNIQUE name and a UNIQUE path, so replace removes every existing row that
		// clashes on either one. Values whose name matches one row and whose path matches another
		// remove both rows before the new row goes in.
		try {
			dbw.replace("mp3", null, values);
		} catch (Exception e) {
			// replace catches SQL constraint errors itself and returns -1, so this catch only sees
			// other exceptions.
			Log.e("LocalDatabase","insertMp3 error"+e.toString());
		}
	}
	/**
	 * tableName goes into the statement as the table identifier, so it must be one of the tables
	 * built in onCreate. Which rows replace removes depends on that table's UNIQUE columns.
	 */
	public void insertData(ContentValues values,String tableName){
		try {
			dbw.replace(tableName, null, values);
		} catch (Exception e) {
		}
	}
	
	/**
	 * whereClause must hold exactly one ? placeholder, which flag fills. Every matching row is
	 * updated: for example, whereClause "name=?" with flag "a.amr" updates the row named a.amr. A
	 * failure is logged at debug level and not rethrown.
	 */
	public void updateDB(String tableName,String whereClause,String flag,ContentValues values) {
		try {
			dbw.update(tableName, values, whereClause, new String[] { flag });
		} catch (Exception e) {
			Log.d("LocalDatabase", e.toString());
		}
	}
	/**
	 * 查询消息对应的媒体文件名
	 * 
	 * @return
	 */
	public String queryMediaPath(String msgId,String talker) {
		// Reads a table named message. Only a result of exactly one row yields a file name, so no
		// match and several matches both return the empty string.
		Cursor cursor = dbr.query("message", new String[] { "filename" },
				"msgId=? and talker=?", new String[] { msgId,talker }, null,
				null, null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			String str = cursor
					.getString(cursor
							.getColumnIndex("filename"));
			cursor.close();
			return str;
		}
		return "";
	}
	/**
	 * Reads every audio row up to the LIMIT in the SQL and converts each one with the guarded
	 * field mapping below. Many list queries later in this class repeat that mapping field for
	 * field.
	 */
	public List<AudioDataItem> queryAllAudio() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM audio limit 5000000", null);
		if (cursor != null) {
			// moveToFirst on an empty cursor just returns false, and getCount then bounds the loop
			// at 0, so an empty table gives an empty list.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					// Each field is read in its own try block. getColumnIndex returns -1 when the
					// result has no such column, and the placeholder 无 goes in instead; any
					// exception during the read falls back to the same placeholder, so one bad
					// field never drops the row. A SQL NULL in a column that is present comes back
					// as null, not as the placeholder.
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						// lastModifyTime is copied into timestamp as a long. A missing column or a
						// failed read gives 0.
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						// The label column lands in userFlag and the tag column in userName. Many
						// query methods below keep this pairing.
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					// md5 falls back to the text placeholder rather than null. For example, mp3
					// has no md5 column, so the mp3 queries fill md5 with 无.
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					// favorite falls back to 0 when the column is missing or unreadable.
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				list.add(item);
				// moveToNext advances the cursor in step with i, so the loop visits the rows once
				// each, in cursor order.
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询收藏的音频
	 * 
	 * @return
	 */
	public List<AudioDataItem> queryAllFavoriteAudio() {
		// list stays null only if rawQuery returned no cursor. Otherwise rows whose favorite is
		// exactly 1 are mapped as in queryAllAudio, and no match gives an empty list; other
		// favorite values are not matched.
		List<AudioDataItem> list = null;
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM audio where favorite = 1", null);
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询收藏的mp3
	 * 
	 * @return
	 */
	public List<AudioDataItem> queryAllFavoriteMp3() {
		// Same shape as queryAllFavoriteAudio, over mp3. mp3 has no md5 column, so each item's md5
		// is the placeholder.
		List<AudioDataItem> list = null;
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM mp3 where favorite = 1", null);
		if (cursor != null) {
			cursor.moveToFirst();
			list = new ArrayList<AudioDataItem>();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * 查询所有的mp3
	 * 
	 * @return
	 */
	public List<AudioDataItem> queryAllMp3() {
		// Reads every mp3 row with no LIMIT. As in queryAllFavoriteMp3, md5 comes back as the
		// placeholder because the table lacks that column.
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM mp3", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取最新的数据
	 * 
	 * @return
	 */
	public AudioDataItem queryNewestAudio() {
		// Returns null on an empty table, unlike queryNewestMp3, which returns an empty item.
		AudioDataItem item = null;
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM audio order by lastModifyTime DESC", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				// Only privateDir is guarded here. The remaining reads rely on audio having path,
				// name, lastModifyTime, duration, label, tag, favorite and md5, which both
				// onCreate and onUpgrade provide.
				item.path = cursor.getString(cursor.getColumnIndex("path"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.timestamp = cursor.getLong(cursor
						.getColumnIndex("lastModifyTime"));
				item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
				item.userFlag=cursor.getString(cursor.getColumnIndex("label"));
				item.userName=cursor.getString(cursor.getColumnIndex("tag"));
				item.favorite=cursor.getInt(cursor.getColumnIndex("favorite"));
				item.md5=cursor.getString(cursor.getColumnIndex("md5"));
			}
			// 关闭游标
			cursor.close();
		}
		return item;
	}
	/**
	 * 获取最新的数据
	 * 
	 * @return
	 */
	public long queryNewestAudioTime() {
		// Builds a full item from the newest row but returns only its timestamp. An empty table
		// returns 0, and so does a newest row whose time reads as 0, so 0 covers both cases.
		AudioDataItem item ;
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM audio order by lastModifyTime DESC", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				// 关闭游标
				if (cursor != null) {
					cursor.close();
				}
				// The cursor is closed just above because this return skips the close at the end
				// of the method.
				return item.timestamp;
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		// Reached only for an empty table or a null cursor.
		return 0;
	}
	/**
	 * 查询是否有该数据
	 * 
	 * @return
	 */
	public boolean queryHasAudio(String name) {
		// name is bound as a parameter. A null name is first turned into the text "null" by
		// String.valueOf, so it matches only a row with that literal name.
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM audio where name=?;", new String[] { String.valueOf(name) });
		if (cursor != null) {
			// Any count above zero means the name exists; the cursor is closed on both branches
			// before returning.
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 获取最旧的数据
	 * 
	 * @return
	 */
	public AudioDataItem queryOldestAudio() {
		// Mirrors queryNewestAudio with ascending order, and guards every field. It returns null
		// for an empty table. Because NULL sorts first in ascending order, a row with a NULL
		// lastModifyTime is returned ahead of any row with a time.
		AudioDataItem item = null;
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM audio order by lastModifyTime ASC", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
			}
			// 关闭游标
			cursor.close();
		}
		return item;
	}

	/**
	 * 获取最新的数据
	 * 
	 * @return
	 */
	public AudioDataItem queryNewestMp3() {
		// The item is created before the query, so an empty mp3 table yields an AudioDataItem with
		// default fields rather than null. Callers must check its fields, not the reference.
		AudioDataItem item = new AudioDataItem();
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM mp3 order by lastModifyTime DESC", null);
		if (cursor != null) {
			// moveToFirst comes before the count check. On an empty cursor it returns false, and
			// the check below skips all the reads.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}

	/**
	 * Counts rows by opening a cursor over every column of audio and taking getCount, which makes
	 * SQLite step through the whole result.
	 */
	public int queryAudioCount() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.query("audio", null, null, null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Same counting approach, over qqaudio.
	 */
	public int queryQQAudioCount() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.query("qqaudio", null, null, null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
	/**
	 * Same counting approach, over workaudio.
	 */
	public int queryWorkAudioCount() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.query("workaudio", null, null, null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
	/**
	 * Same counting approach, over wechatmusic.
	 */
	public int queryWechatmusicAudioCount() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.query("wechatmusic", null, null, null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
	/**
	 * Same counting approach, over mp3.
	 */
	public int queryMp3Count() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.query("mp3", null, null, null, null, null, null);
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
	/**
	 * Lets SQLite count the matching rows with count(*), so only one number crosses into Java.
	 * count(*) without GROUP BY yields one row even when nothing matches, so the moveToFirst below
	 * lands on a row holding 0.
	 */
	public int queryAudioCountByWechat(String name) {
		Cursor cursor = dbr.rawQuery(
				"SELECT count(*) AS NumberOfMsg FROM audio where privateDir=?;",
				new String[] { String.valueOf(name) });
		cursor.moveToFirst();
		// getColumnIndex looks up the alias NumberOfMsg given in the SQL above, so renaming one
		// requires renaming the other.
		int count = cursor.getInt(cursor.getColumnIndex("NumberOfMsg"));
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取所有微信号数据
	 */
	public List<String> queryAllAudioAccount() {
		// DISTINCT privateDir gives one entry per directory value in audio, in whatever order
		// SQLite returns. Rows with a NULL privateDir add a single null entry.
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbr
				.rawQuery("SELECT DISTINCT privateDir FROM audio;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursor.getString(cursor.getColumnIndex("privateDir")));
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * 获取所收藏的微信号数据
	 */
	public List<String> queryAllFavAudioAccount() {
		// Same as queryAllAudioAccount, but over audiofav.
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbr
				.rawQuery("SELECT DISTINCT privateDir FROM audiofav;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursor.getString(cursor.getColumnIndex("privateDir")));
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 * 获取所有微信号数据
	 */
	public List<String> queryAllAccount(String table) {
		// table is spliced into the SQL text because SQL parameters can bind values but not table
		// names. It must name a table with a privateDir column, or rawQuery throws.
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbr
				.rawQuery("SELECT DISTINCT privateDir FROM "+table+";", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursor.getString(cursor.getColumnIndex("privateDir")));
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 通过微信号获取所有数据
	 * 
	 * @return
	 */
	public List<AudioDataItem> queryAllAudioByAccount(String account) {
		// Exact match on privateDir with account bound; a null account becomes the text "null".
		// Rows are mapped as in queryAllAudio.
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery(
				"SELECT * FROM audio where privateDir=?;",
				new String[] { String.valueOf(account) });
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取所有用户备注信息
	 */
	public List<String> queryAllAudioUser() {
		// Distinct label values in audio, including one null entry if some rows have no label.
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbr
				.rawQuery("SELECT DISTINCT label FROM audio;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursor.getString(cursor.getColumnIndex("label")));
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 通过用户备注查询所有数据
	 * 
	 * @return
	 */
	public List<AudioDataItem> queryAllAudioByUser(String user) {
		// Unlike most list queries here, this one closes the cursor in a finally block, so an
		// exception from rawQuery or from the mapping still releases it.
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = null;
		try {
			cursor = dbr.rawQuery(
					"SELECT * FROM audio where label=?;", new String[] { String.valueOf(user) });
			if (cursor != null) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					AudioDataItem item = new AudioDataItem();
					try {
						if(cursor.getColumnIndex("privateDir")!=-1){
							item.privateDir = cursor.getString(cursor
									.getColumnIndex("privateDir"));
						}else{
							item.privateDir="无";
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.privateDir="无";
					}
					try {
						if(cursor.getColumnIndex("path")!=-1){
							item.path = cursor.getString(cursor
									.getColumnIndex("path"));
						}else{
							item.path="无";
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.path="无";
					}
					try {
						if(cursor.getColumnIndex("name")!=-1){
							item.name = cursor.getString(cursor
									.getColumnIndex("name"));
						}else{
							item.name="无";
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.name="无";
					}
					try {
						if(cursor.getColumnIndex("lastModifyTime")!=-1){
							item.timestamp = cursor.getLong(cursor
								.getColumnIndex("lastModifyTime"));
						}else{
							item.timestamp=0L;
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.timestamp=0L;
					}
					try {
						if(cursor.getColumnIndex("duration")!=-1){
							item.duration = cursor.getInt(cursor
									.getColumnIndex("duration"));
						}else{
							item.duration=0;
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.duration=0;
					}
					try {
						if(cursor.getColumnIndex("label")!=-1){
							item.userFlag = cursor.getString(cursor
									.getColumnIndex("label"));
						}else{
							item.userFlag="无";
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.userFlag="无";
					}
					try {
						if(cursor.getColumnIndex("tag")!=-1){
							item.userName = cursor.getString(cursor
									.getColumnIndex("tag"));
						}else{
							item.userName="无";
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.userName="无";
					}
					try {
						if(cursor.getColumnIndex("md5")!=-1){
							item.md5 = cursor.getString(cursor
									.getColumnIndex("md5"));
						}else{
							item.md5="无";
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.md5="无";
					}
					try {
						if(cursor.getColumnIndex("favorite")!=-1){
							item.favorite = cursor.getInt(cursor
									.getColumnIndex("favorite"));
						}else{
							item.favorite=0;
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.favorite=0;
					}
					list.add(item);
					cursor.moveToNext();
				}
			}
		} finally {
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 通过用户备注查询名字
	 * 
	 * @return
	 */
	public String queryUserNameByLabel(String user) {
		// Returns the tag of the first audio row with this label, or the empty string when no row
		// matches. A matching row with a NULL tag returns null.
		Cursor cursor = null;
		try {
			cursor = dbr.rawQuery(
					"SELECT * FROM audio where label=?;", new String[] { String.valueOf(user) });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Returning inside the try still runs the finally block, so the cursor is
					// closed after the tag is read.
					return cursor.getString(cursor
							.getColumnIndex("tag"));
				}
			}
		} finally {
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * 通过用户ID查询名字
	 * 
	 * @return
	 */
	public String queryUserNameByLabelForParse(String user) {
		// Same lookup, restricted to rows whose tag differs from the label. For label "u1" with
		// rows tagged "u1" and "alias", only the second qualifies, so "alias" is returned. Rows
		// with a NULL tag drop out too, because NULL != value is not true in SQL.
		Cursor cursor = null;
		try {
			cursor = dbr.rawQuery(
					"select distinct label,tag from audio where label=? and tag != ?;",
					new String[] { String.valueOf(user), String.valueOf(user) });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					return cursor.getString(cursor.getColumnIndex("tag"));
				}
			}
		} finally {
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * 通过用户备注查询所有数据
	 * 
	 * @return
	 */
	public List<AudioDataItem> queryAllAudioByFlag(String label) {
		// Same query as queryAllAudioByUser but without the finally block. It returns null only
		// when rawQuery gives no cursor.
		List<AudioDataItem> list = null;
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM audio where label = ?",
						new String[] { String.valueOf(label) });
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 修改音频收藏状态
	 */
	public void updateFavorite(String name, int value) {
		// value is an int, so its decimal digits are written straight into the SQL, and only name
		// is bound. Every audio row with that name is updated.
		dbw.execSQL("update audio set favorite=" + value + " where name=?;",
				new Object[] { name });
	}

	/**
	 * 修改好友备注
	 */
	public void updateAudioNickname(String label, String value) {
		// Sets tag on every audio row that shares the label, so one call changes the name stored
		// for all rows under it.
		dbw.execSQL("update audio set tag=? where label=?;",
				new Object[] { value, label });
	}

	/**
	 * 修改音频收藏状态
	 */
	public void updateFavoriteMp3(String name, int value) {
		// Same as updateFavorite, applied to mp3.
		dbw.execSQL("update mp3 set favorite=" + value + " where name=?;",
				new Object[] { name });
	}

	/**
	 * 修改Mp3大小
	 */
	public void updateMp3Size(String name, long size) {
		// size is a long concatenated as digits, and name is bound.
		dbw.execSQL("update mp3 set size=" + size + " where name=?;",
				new Object[] { name });
	}

	/**
	 * Like queryUserNameByLabel, but returns null rather than the empty string when no row has the
	 * label.
	 */
	public String queryUserTagByLabel(String user) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbr.rawQuery(
				"SELECT *  FROM audio where label=?;", new String[] { String.valueOf(user) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String tag = cursor.getString(cursor.getColumnIndex("tag"));
				cursor.close();
				return tag;
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	/**
	 * 删除对应的Mp3
	 * 
	 */
	public void deleteMp3(String fileName) {
		// Deletes by exact name, and only the database row is removed here.
		dbw.delete("mp3", "name=?", new String[] { fileName });
	}
	/**
	 * 删除根据Name
	 * 
	 */
	public void deleteDataByName(String name,String tableName) {
		// tableName is used as the table identifier, and every row with the given name is deleted.
		dbw.delete(tableName, "name=?", new String[] { name });
	}
	/**
	 * 删除与重复音频路径相同的mp3记录
	 * 
	 * @return
	 */
	public List<AudioDataItem> queryDeleteAllrepeat() {
		// Finds names that occur more than once in audio, and for each such group deletes the mp3
		// rows whose path equals that group's path.
		List<AudioDataItem> list = null;
		// With GROUP BY, a bare column such as path comes from one row of the group that SQLite
		// picks. If the copies of a name carry different paths, only one of those paths is used.
		Cursor cursor = dbr.rawQuery(
				"select * from audio group by name having count(*)>1;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			list = new ArrayList<AudioDataItem>();
			for (int i = 0; i < cursor.getCount(); i++) {
				// The delete touches mp3, not audio, so it does not change the groups that the
				// cursor walks.
				dbw.delete("mp3", "path=?",
						new String[] { cursor.getString(cursor
								.getColumnIndex("path")) });
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Nothing is ever added to the returned list, so callers get an empty list, or null if no
		// cursor came back.
		return list;
	}
	/**
	 * For each name that appears more than once, removes only the copy with the highest rowid.
	 * With three rows named x at rowids 4, 7 and 9, one call deletes 9 and leaves 4 and 7; a
	 * second call removes 7.
	 */
	public void deleteAllRepeatAudio(){
		dbw.execSQL("delete from audio where audio.rowid "
				+" in (select MAX(audio.rowid)  from audio group by name having count(*)>1);");
	}
	/**
	 * 查询所有微信图片
	 * @return
	 */
	public List<AudioDataItem> queryAllWechatImages() {
		// Reads every wechatpic row through the shared guarded mapping, so picture rows arrive as
		// AudioDataItem objects filled from the same columns.
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM wechatpic", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * 查询所有QQ图片
	 * @return
	 */
	public List<AudioDataItem> queryAllQQImages() {
		// Same as queryAllWechatImages, over qqpic.
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM qqpic", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * 查询所有微信视频
	 * @return
	 */
	public List<AudioDataItem> queryAllWechatVideo() {
		// Same guarded mapping, over wechatvideo.
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM wechatvideo", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * 查询所有QQ视频
	 * @return
	 */
	public List<VideoDataBean> queryAllQQVideo() {
		// Fills VideoDataBean instead of AudioDataItem. Only privateDir is guarded; the other
		// reads rely on qqvideo having every column named below.
		List<VideoDataBean> list = new ArrayList<VideoDataBean>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM qqvideo", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				VideoDataBean item = new VideoDataBean();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				item.path = cursor.getString(cursor.getColumnIndex("path"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.timestamp = cursor.getLong(cursor
						.getColumnIndex("lastModifyTime"));
				item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
				item.userFlag=cursor.getString(cursor.getColumnIndex("label"));
				// Here the tag column goes into thumb, not into userName as in the audio queries,
				// and md5 is not read.
				item.thumb=cursor.getString(cursor.getColumnIndex("tag"));
				item.favorite=cursor.getInt(cursor.getColumnIndex("favorite"));
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}	
	/**
	 * 修改音频时长
	 */
	public void updateAudioDuration(String name, int value) {
		// value is an int written as digits into the statement. Every audio row with the bound
		// name gets the new duration.
		dbw.execSQL("update audio set duration=" + value + " where name=?;",
				new Object[] { name });
	}
	/**
	 * 按路径删除悬浮框数据
	 * @param path
	 */
	
	public void deleteFloatData(String path){
		// path is UNIQUE in floatdata, so this removes at most one row.
		dbw.delete("floatdata", "path=?", new String[] { path });
	}
	/**
	 * 查询悬浮框数据库
	 */
	
	public List<SoundPoolBean> queryAllFloatData() {
		// Reads path, name and showname for every floatdata row. These reads are unguarded, and
		// floatdata defines all three columns.
		List<SoundPoolBean> list = new ArrayList<SoundPoolBean>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM floatdata", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				SoundPoolBean item = new SoundPoolBean();
				item.path = cursor.getString(cursor.getColumnIndex("path"));
				item.name=cursor.getString(cursor.getColumnIndex("name"));
				item.showname=cursor.getString(cursor.getColumnIndex("showname"));
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	public void deleteAllAudio(){
		// Deletes every audio row whose id is not -1, and leaves the table itself in place.
		dbw.execSQL("delete from  audio where id != -1;");
	}

	/**
	 * Matches rows where either label or tag equals pepole, so the same text is checked against
	 * both columns. Returns null only when no cursor comes back.
	 */
	public List<AudioDataItem> querySomebodyAllAudio(String pepole) {
		List<AudioDataItem> list = null;
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM audio where label = ? or tag = ?",
						new String[] { String.valueOf(pepole), String.valueOf(pepole) });
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Filters by person in SQL and by time in Java after mapping each row. account must be
	 * non-null, because its length chooses the query.
	 */
	public List<AudioDataItem> querySomebodyAllAudioByTime(String pepole,long startTime,long endTime,String account){
		List<AudioDataItem> list = null;
		Cursor cursor;
		// An account longer than 10 characters adds a privateDir condition. One of 10 characters
		// or fewer, including the empty string, uses the query without it.
		if(account.length()>10){
			// AND binds tighter than OR in SQL, so this reads as label = pepole OR (tag = pepole
			// AND privateDir = account). Rows matched by label come from any directory; rows
			// matched by tag come only from this account's directory.
			cursor = dbr
					.rawQuery("SELECT * FROM audio where label = ? or tag = ? and privateDir=?;",
							new String[] { String.valueOf(pepole), String.valueOf(pepole), account });
		}else{
			cursor = dbr
					.rawQuery("SELECT * FROM audio where label = ? or tag = ?",
							new String[] { String.valueOf(pepole), String.valueOf(pepole) });
		}
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				// Both bounds are exclusive: with startTime 100 and endTime 200, timestamps 100
				// and 200 are dropped and 150 is kept. A row whose time could not be read has
				// timestamp 0, so it is dropped whenever startTime is 0 or more.
				if(item.timestamp>startTime&&item.timestamp<endTime){
					
					list.add(item);
				}
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Same exclusive time window as querySomebodyAllAudioByTime, but applied in SQL over all audio
	 * rows, with the long bounds written into the statement as digits. Rows with a NULL
	 * lastModifyTime fail both comparisons and are left out.
	 */
	public List<AudioDataItem> queryAllAudioByTime(long startTime,long endTime) {
		List<AudioDataItem> list = null;
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM audio where lastModifyTime >"+startTime+" and lastModifyTime <"+endTime+";", null);
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * table is spliced in as an identifier and must have name and md5 columns; md5 and name are
	 * bound. Every row with that name in the table gets the new md5.
	 */
	public void updateMd5(String table,String name,String md5){
		dbw.execSQL("update "+table+" set md5=? where name=?;",
				new Object[] { md5, name });
	}
	
	/**
	 * Returns an item with default fields when no row has this md5, and otherwise the first
	 * matching row. A null md5 searches for the text "null".
	 */
	public AudioDataItem queryAllAudioByMd5(String md5) {
		AudioDataItem item = new AudioDataItem();
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM audio where md5=?;", new String[] { String.valueOf(md5) });
		if (cursor != null) {
			
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					// These reads are unguarded and rely on audio having the full shared column
					// set.
					item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
						item.timestamp = cursor.getLong(cursor
								.getColumnIndex("lastModifyTime"));
						
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
						
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					
				}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}
	/**
	 * 修改收藏音频时长
	 */
	public void updateFavAudioDuration(String name, int value) {
		// Same duration update as updateAudioDuration, over audiofav.
		dbw.execSQL("update audiofav set duration=" + value + " where name=?;",
				new Object[] { name });
	}
	/**
	 * 按路径删除收藏数据
	 * @param path
	 */
	
	public void deleteFavData(String path){
		// audiofav does not make path UNIQUE, so every favorite row with this path is removed.
		dbw.delete("audiofav", "path=?", new String[] { path });
	}
	/**
	 * 查询所有收藏音频
	 * @return
	 */
	public List<AudioDataItem> queryAllFavAudio() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM audiofav limit 100000000", null);
		// The count check here turns an empty table into an empty list without reading the cursor
		// further.
		if (cursor != null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				list.add(item);
				
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	public List<AudioDataItem> queryAllFavAudioByTime(long startTime,long endTime) {
		List<AudioDataItem> list = null;
		// Reads every audiofav row and filters by time in Java, with the same exclusive bounds as
		// querySomebodyAllAudioByTime.
		Cursor cursor = dbr
				.rawQuery("SELECT distinct * FROM audiofav ", null);
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				if(item.timestamp>startTime&&item.timestamp<endTime){
					
					list.add(item);
				}
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	public void insertWechatMusicAudio(ContentValues values){
		try {
			// Plain insert: a name already in wechatmusic fails the UNIQUE constraint, the
			// existing row stays, and the -1 that insert returns is discarded.
			dbw.insert("wechatmusic", null, values);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads all of wechatmusic and applies the exclusive time window in Java after mapping each
	 * row.
	 */
	public List<AudioDataItem> queryWechatMusicByTime(long startTime,long endTime) {
		List<AudioDataItem> list = null;
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM wechatmusic ", null);
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				if(item.timestamp>startTime&&item.timestamp<endTime){
					
					list.add(item);
				}
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Sets label on the wechatmusic row with the bound name; the queries read it back as userFlag.
	 */
	public void updateWechatMusicLabel(String name, String label) {
		dbw.execSQL("update wechatmusic set label=? where name=?;",
				new Object[] { label, name });
	}
	/**
	 * 获取所有微信号数据
	 */
	public List<String> queryAllMusicAudioAccount() {
		// Distinct privateDir values from wechatmusic, with one null entry if some rows have none.
		List<String> list = new ArrayList<String>();
		Cursor cursor = dbr
				.rawQuery("SELECT DISTINCT privateDir FROM wechatmusic;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursor.getString(cursor.getColumnIndex("privateDir")));
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Deletes wechatmusic rows by exact name.
	 */
	public void deleteWechatMusic(String name){
		dbw.delete("wechatmusic", "name=?", new String[] { name });
	}
	
	public void insertWorkWechatAudio(ContentValues values){
		try {
			// Same as insertWechatMusicAudio, over workaudio: a duplicate name keeps the old row.
			dbw.insert("workaudio", null, values);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads all of workaudio and applies the exclusive time window in Java. filemoName is not
	 * copied into the items.
	 */
	public List<AudioDataItem> queryWorkwechatAudioByTime(long startTime,long endTime) {
		List<AudioDataItem> list = null;
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM workaudio ", null);
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}

				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
							.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				
				if(item.timestamp>startTime&&item.timestamp<endTime){
					
					list.add(item);
				}
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}


	/**
	 * Stores filemoName on the workaudio row with the bound name.
	 */
	public void updateWorkWechatNameAudio(String name, String filemoName) {
		dbw.execSQL("update workaudio set filemoName=? where name=?;",
				new Object[] { filemoName, name });
	}

	/**
	 * Deletes workaudio rows by exact name.
	 */
	public void deleteWrokWechatAudio(String name){
		dbw.delete("workaudio", "name=?", new String[] { name });
	}


	/**
	 * Same duration update as updateAudioDuration, with the int concatenated as digits, over
	 * workaudio.
	 */
	public void updateWorkWechatAudioDuration(String name, int value) {
		dbw.execSQL("update workaudio set duration=" + value + " where name=?;",
				new Object[] { name });
	}

	/**
	 * Builds a label-to-tag map from the distinct pairs where the two differ. A label paired with
	 * several tags keeps the one seen last in cursor order, because HashMap.put replaces the
	 * earlier value. Rows with a NULL label or tag fall out of label != tag.
	 */
	public Map<String, String> queryAllUserPairs(){
		Map<String,String> map = new HashMap<String, String>();
		Cursor cursor = dbr
				.rawQuery("select DISTINCT label,tag from audio where label != tag;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				map.put(cursor.getString(cursor.getColumnIndex("label")), cursor.getString(cursor.getColumnIndex("tag")));
				cursor.moveToNext();
			}
			// Logs the number of distinct pairs read, which can exceed the map size when one label
			// has several tags.
			Log.d("xxxx",cursor.getCount()+"    xx");
		}

		if (cursor != null) {
			cursor.close();
		}
		return map;
	}
	/**
	 * Same map without the label != tag filter, so a label whose tag equals it maps to itself.
	 * NULL labels or tags can also appear, since HashMap accepts a null key and null values.
	 */
	public Map<String, String> queryAllUserPairsNew(){
		Map<String,String> map = new HashMap<String, String>();
		Cursor cursor = dbr
				.rawQuery("select DISTINCT label,tag from audio;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				map.put(cursor.getString(cursor.getColumnIndex("label")), cursor.getString(cursor.getColumnIndex("tag")));
				cursor.moveToNext();
			}
			Log.d("xxxx",cursor.getCount()+"    xx");
		}

		if (cursor != null) {
			cursor.close();
		}
		return map;
	}
	/**
	 * Reads every tts row. tts has no label or tag columns, so userFlag and userName come back as
	 * the placeholder, and voicer and content are not copied.
	 */
	public List<AudioDataItem> queryAllTTsAudio() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM tts limit 100000000", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
								.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}

				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Maps each wechat row to a WechatAccount: name, nickname and msgsize are copied, while
	 * AcountShow is built from the row's position.
	 */
	public List<WechatAccount> queryWechatAccount() {
		WechatAccount item;
		List<WechatAccount> list = new ArrayList<WechatAccount>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM wechat limit 100000000", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				item= new WechatAccount();
				item.Name = cursor.getString(cursor.getColumnIndex("name"));
				item.Nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				item.msgCount = cursor.getInt(cursor.getColumnIndex("msgsize"));
				// The display label is a fixed prefix plus the 1-based row position, so the third
				// row read ends in 3. The SELECT has no ORDER BY, so the numbering follows the
				// order SQLite returns.
				item.AcountShow="微信"+(i+1);
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Copies flag, name and msgcount from every contacts row into a WechatFriend.
	 */
	public List<WechatFriend> queryWechatFriend() {
		WechatFriend item;
		List<WechatFriend> list = new ArrayList<WechatFriend>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM contacts limit 100000000", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				item= new WechatFriend();
				item.Flag = cursor.getString(cursor.getColumnIndex("flag"));
				item.Nickname = cursor.getString(cursor.getColumnIndex("name"));
				item.Count = cursor.getInt(cursor.getColumnIndex("msgcount"));
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	public List<WechatFriend> queryWechatFriendNickname() {
		WechatFriend item;
		List<WechatFriend> list = new ArrayList<WechatFriend>();
		// Keeps only contacts whose name differs from flag. A NULL name is excluded too, since a
		// comparison with NULL is not true.
		Cursor cursor = dbr.rawQuery("SELECT * FROM contacts  where name != flag", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				item= new WechatFriend();
				item.Flag = cursor.getString(cursor.getColumnIndex("flag"));
				item.Nickname = cursor.getString(cursor.getColumnIndex("name"));
				item.Count = cursor.getInt(cursor.getColumnIndex("msgcount"));
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * The int value is wrapped in double quotes. No column has that name, so SQLite reads it as a
	 * string literal, and the INTEGER column converts text such as "12" back to the number 12.
	 */
	public void updateWechatAccountMsgCount(String name, int value) {
		dbw.execSQL("update wechat set msgsize=\"" + value + "\" where name=?;",
				new Object[] { name });
	}

	/**
	 * Sets nickname on the wechat row with the bound name.
	 */
	public void updateWechatAccountNockName(String name, String value) {
		dbw.execSQL("update wechat set nickname=? where name=?;",
				new Object[] { value, name });
	}
	/**
	 * Same quoted-number form as updateWechatAccountMsgCount, keyed by flag in contacts.
	 */
	public void updateWechatFriendMsgCount(String flag, int value) {
		dbw.execSQL("update contacts set msgcount=\"" + value + "\" where flag=?;",
				new Object[] { flag });
	}
	/**
	 * Sets name on the contacts row with the bound flag.
	 */
	public void updateWechatFriendName(String flag, String value) {
		dbw.execSQL("update contacts set name=? where flag=?;",
				new Object[] { value, flag });
	}

	/**
	 * Counts the audio rows with this label through count(*), so a label with no rows returns 0.
	 */
	public int queryAudioCountByFriend(String flag) {
		Cursor cursor = dbr.rawQuery(
				"SELECT count(*) AS NumberOfMsg FROM audio where label=?;",
				new String[] { String.valueOf(flag) });
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("NumberOfMsg"));
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns the path of the first share_audio row with this name, or the empty string when no
	 * row matches.
	 */
	public String queryShareAudioPath(String name) {
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM share_audio where name=?;", new String[] { String.valueOf(name) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String path =cursor.getString(cursor.getColumnIndex("path"));
				cursor.close();
				return path;
			} else {
				cursor.close();
			}
		}
		return "";
	}
	/**
	 * Same lookup, returning md5. The empty string means no row was found, while a row whose md5
	 * is NULL gives null.
	 */
	public String queryShareAudioMd5(String name) {
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM share_audio where name=?;", new String[] { String.valueOf(name) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String md5 =cursor.getString(cursor.getColumnIndex("md5"));
				cursor.close();
				return md5;
			} else {
				cursor.close();
			}
		}
		return "";
	}
	/**
	 * tableName is used as the identifier, and every row with this path is removed; that is at
	 * most one row in tables where path is UNIQUE.
	 */
	public void deleteDataByPath(String path,String tableName){
		dbw.delete(tableName, "path=?", new String[] { path });
	}
	/**
	 * Loads every audio row and keeps those whose name, parsed by getWechatNameToDate and
	 * truncated to a multiple of 10000 milliseconds, equals validTime. validTime must be non-null,
	 * because the comparison unboxes it.
	 */
	public List<AudioDataItem> queryAllAudioByWinTimestamp(Long validTime) {
		List<AudioDataItem> list = null;
		Cursor cursor = dbr.rawQuery("SELECT * FROM audio limit 5000000", null);
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
								.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}


				// Integer division followed by multiplication drops the last four digits: 1234567
				// becomes 1230000. The parse runs outside the per-field try blocks, so a name that
				// getWechatNameToDate can't cut, including the placeholder, throws out of this
				// method.
				if(getWechatNameToDate(item.name)/10000*10000 == validTime){
					list.add(item);
				}
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Exact match on path. audio allows repeated paths, so several rows can come back.
	 */
	public List<AudioDataItem> queryAllAudioByPathName(String dirPath) {
		List<AudioDataItem> list = null;
		Cursor cursor = dbr
				.rawQuery("SELECT * FROM audio where path = ?", new String[] { String.valueOf(dirPath) });
		if (cursor != null) {
			list = new ArrayList<AudioDataItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
								.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Same as queryAllFavAudio, over assist: an empty table gives an empty list.
	 */
	public List<AudioDataItem> queryAllAssistAudio() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM assist limit 100000000", null);
		if (cursor != null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
								.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Clears assist the same way deleteAllAudio clears audio.
	 */
	public void deleteAllAssistAudio(){
		dbw.execSQL("delete from  assist where id != -1;");
	}
	/**
	 * Removes every "msg_" from the name, takes the ten characters at indexes 2 to 11, and parses
	 * them as hour, minute, month, day and two-digit year. The result is returned as epoch
	 * milliseconds in the default time zone.
	 */
	public Long getWechatNameToDate(String name){
		// The name left after removal must be at least 12 characters long, or substring throws
		// StringIndexOutOfBoundsException. A null name throws NullPointerException.
		String timeStamp=name.replace("msg_",""). substring(2,12);
		// A new formatter is built on each call, since SimpleDateFormat keeps parse state and is
		// not meant to be shared between threads. The pattern has no seconds field, so a parsed
		// result falls on a whole minute of local time.
		SimpleDateFormat format = new SimpleDateFormat("HHmmMMddyy");
		// If parsing fails, date keeps this value, the current time, so the method returns the
		// time of the call instead of failing.
		Date date = new Date();
		try {
			date = format.parse(timeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	/*
      在一个事务中批量插入到指定表
     */
	public void insertMulti(List<ContentValues> values,String table){
		// One transaction around every row means one commit for the whole batch instead of one per
		// replace. This method writes through dbr.
		dbr.beginTransaction();
		for (ContentValues mValues : values) {
			// replace catches constraint errors itself and returns -1. A row that fails is
			// skipped, while the rest of the batch continues and still commits.
			dbr.replace(table,null,mValues);
		}
		// Marking the transaction successful before endTransaction makes it commit; without this
		// call, endTransaction would roll back every row. An empty list commits an empty
		// transaction.
		dbr.setTransactionSuccessful();
		dbr.endTransaction();

	}

	/**
	 * Returns the rows whose duration is exactly 0, newest first. Rows with a NULL duration are
	 * not matched, because NULL = 0 is not true.
	 */
	public List<AudioDataItem> queryAllAudioDurationZero() {
		List<AudioDataItem> list = new ArrayList<AudioDataItem>();
		Cursor cursor = dbr.rawQuery("SELECT * FROM audio where duration = 0 order by lastModifyTime desc;", null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				AudioDataItem item = new AudioDataItem();
				try {
					if(cursor.getColumnIndex("privateDir")!=-1){
						item.privateDir = cursor.getString(cursor
								.getColumnIndex("privateDir"));
					}else{
						item.privateDir="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.privateDir="无";
				}
				try {
					if(cursor.getColumnIndex("path")!=-1){
						item.path = cursor.getString(cursor
								.getColumnIndex("path"));
					}else{
						item.path="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.path="无";
				}
				try {
					if(cursor.getColumnIndex("name")!=-1){
						item.name = cursor.getString(cursor
								.getColumnIndex("name"));
					}else{
						item.name="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.name="无";
				}
				try {
					if(cursor.getColumnIndex("lastModifyTime")!=-1){
						item.timestamp = cursor.getLong(cursor
								.getColumnIndex("lastModifyTime"));
					}else{
						item.timestamp=0L;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.timestamp=0L;
				}
				try {
					if(cursor.getColumnIndex("duration")!=-1){
						item.duration = cursor.getInt(cursor
								.getColumnIndex("duration"));
					}else{
						item.duration=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.duration=0;
				}
				try {
					if(cursor.getColumnIndex("label")!=-1){
						item.userFlag = cursor.getString(cursor
								.getColumnIndex("label"));
					}else{
						item.userFlag="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userFlag="无";
				}
				try {
					if(cursor.getColumnIndex("tag")!=-1){
						item.userName = cursor.getString(cursor
								.getColumnIndex("tag"));
					}else{
						item.userName="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.userName="无";
				}
				try {
					if(cursor.getColumnIndex("md5")!=-1){
						item.md5 = cursor.getString(cursor
								.getColumnIndex("md5"));
					}else{
						item.md5="无";
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.md5="无";
				}
				try {
					if(cursor.getColumnIndex("favorite")!=-1){
						item.favorite = cursor.getInt(cursor
								.getColumnIndex("favorite"));
					}else{
						item.favorite=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.favorite=0;
				}
				list.add(item);
				cursor.moveToNext();
			}
		}
		// 关闭游标
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

}
