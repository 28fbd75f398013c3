/*
 * Maps RecordBean objects to the SQLite table RECORD_BEAN through greenDAO's AbstractDao, with a
 * Long key. createTable and dropTable manage the schema. Both bindValues overloads copy an entity
 * into a prepared statement, and readKey and the readEntity overloads rebuild an entity from a
 * cursor row. After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 * The Properties ordinals, the column order in createTable, the bind positions (ordinal + 1) and
 * the cursor offsets (offset + ordinal) must all stay aligned. Shifting a column in one place
 * without the others would read or write the wrong fields.
 */
package com.evnovo.starmaker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evnovo.starmaker.dbbean.RecordBean;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

import daosession.DaoSession;

public class RecordBeanDao extends AbstractDao<RecordBean, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a quoted literal instead of using
     * the constant, so a rename has to touch all three.
     */
    public static final String TABLENAME = "RECORD_BEAN";

    /**
     * Properties of entity RecordBean, referencing its column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by readEntity and readKey, and the fourth
         * (true only here) marks the primary key. It maps the field id to the conventional "_id"
         * column rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadId = new Property(1, String.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property DownloadDate = new Property(2, long.class, "downloadDate", false, "DOWNLOAD_DATE");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property UserThumb = new Property(5, String.class, "userThumb", false, "USER_THUMB");
        public final static Property DownloadThumb = new Property(6, String.class, "downloadThumb", false, "DOWNLOAD_THUMB");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileType = new Property(8, int.class, "fileType", false, "FILE_TYPE");
        public final static Property FilePath = new Property(9, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(10, String.class, "fileName", false, "FILE_NAME");
        public final static Property IsSelect = new Property(11, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property ShowDownFinishToast = new Property(12, boolean.class, "showDownFinishToast", false, "SHOW_DOWN_FINISH_TOAST");
        public final static Property DownloadState = new Property(13, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property Progress = new Property(14, int.class, "progress", false, "PROGRESS");
        public final static Property DownTaskId = new Property(15, int.class, "downTaskId", false, "DOWN_TASK_ID");
        public final static Property TotalSize = new Property(16, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property CurSize = new Property(17, long.class, "curSize", false, "CUR_SIZE");
        public final static Property AveSpeed = new Property(18, String.class, "aveSpeed", false, "AVE_SPEED");
        public final static Property AddSpeed = new Property(19, String.class, "addSpeed", false, "ADD_SPEED");
        public final static Property Selected = new Property(20, boolean.class, "selected", false, "SELECTED");
        public final static Property ShowFinishToast = new Property(21, boolean.class, "showFinishToast", false, "SHOW_FINISH_TOAST");
        public final static Property SpareStr1 = new Property(22, String.class, "spareStr1", false, "SPARE_STR1");
        public final static Property SpareStr2 = new Property(23, String.class, "spareStr2", false, "SPARE_STR2");
        public final static Property SpareStr3 = new Property(24, String.class, "spareStr3", false, "SPARE_STR3");
        public final static Property SpareInt1 = new Property(25, int.class, "spareInt1", false, "SPARE_INT1");
        public final static Property SpareInt2 = new Property(26, int.class, "spareInt2", false, "SPARE_INT2");
        public final static Property SpareInt3 = new Property(27, int.class, "spareInt3", false, "SPARE_INT3");
    }


    /**
     * Hands the configuration and session to AbstractDao, which supplies the generic insert,
     * query, update and delete operations that call back into the methods below.
     */
    public RecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing if the table already exists. With
        // false, creating over an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a NULL id lets SQLite
        // assign one, and deleted ids are not reused. Primitive fields become NOT NULL INTEGER
        // columns (booleans as 0 or 1), and String fields become nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOWNLOAD_ID\" TEXT," + // 1: downloadId
                "\"DOWNLOAD_DATE\" INTEGER NOT NULL ," + // 2: downloadDate
                "\"DESC\" TEXT," + // 3: desc
                "\"USER_NAME\" TEXT," + // 4: userName
                "\"USER_THUMB\" TEXT," + // 5: userThumb
                "\"DOWNLOAD_THUMB\" TEXT," + // 6: downloadThumb
                "\"DOWNLOAD_URL\" TEXT," + // 7: downloadUrl
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 8: fileType
                "\"FILE_PATH\" TEXT," + // 9: filePath
                "\"FILE_NAME\" TEXT," + // 10: fileName
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 11: isSelect
                "\"SHOW_DOWN_FINISH_TOAST\" INTEGER NOT NULL ," + // 12: showDownFinishToast
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 13: downloadState
                "\"PROGRESS\" INTEGER NOT NULL ," + // 14: progress
                "\"DOWN_TASK_ID\" INTEGER NOT NULL ," + // 15: downTaskId
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 16: totalSize
                "\"CUR_SIZE\" INTEGER NOT NULL ," + // 17: curSize
                "\"AVE_SPEED\" TEXT," + // 18: aveSpeed
                "\"ADD_SPEED\" TEXT," + // 19: addSpeed
                "\"SELECTED\" INTEGER NOT NULL ," + // 20: selected
                "\"SHOW_FINISH_TOAST\" INTEGER NOT NULL ," + // 21: showFinishToast
                "\"SPARE_STR1\" TEXT," + // 22: spareStr1
                "\"SPARE_STR2\" TEXT," + // 23: spareStr2
                "\"SPARE_STR3\" TEXT," + // 24: spareStr3
                "\"SPARE_INT1\" INTEGER NOT NULL ," + // 25: spareInt1
                "\"SPARE_INT2\" INTEGER NOT NULL ," + // 26: spareInt2
                "\"SPARE_INT3\" INTEGER NOT NULL );"); // 27: spareInt3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RecordBean entity) {
        // The statement can be reused across entities. Clearing first ensures that a null field,
        // which is skipped rather than bound, goes in as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id stays unbound, so the insert sends NULL and SQLite's AUTOINCREMENT picks the
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
        // Primitive fields are always bound, since their columns are NOT NULL and can never be
        // null in Java.
        stmt.bindLong(3, entity.getDownloadDate());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String userThumb = entity.getUserThumb();
        if (userThumb != null) {
            stmt.bindString(6, userThumb);
        }
 
        String downloadThumb = entity.getDownloadThumb();
        if (downloadThumb != null) {
            stmt.bindString(7, downloadThumb);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        stmt.bindLong(9, entity.getFileType());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(11, fileName);
        }
        // Booleans are stored as 1 or 0 in INTEGER columns; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(12, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(13, entity.getShowDownFinishToast() ? 1L: 0L);
        stmt.bindLong(14, entity.getDownloadState());
        stmt.bindLong(15, entity.getProgress());
        stmt.bindLong(16, entity.getDownTaskId());
        // Both sizes are longs and are bound without narrowing, matching the getLong reads at
        // offsets 16 and 17.
        stmt.bindLong(17, entity.getTotalSize());
        stmt.bindLong(18, entity.getCurSize());
 
        String aveSpeed = entity.getAveSpeed();
        if (aveSpeed != null) {
            stmt.bindString(19, aveSpeed);
        }
 
        String addSpeed = entity.getAddSpeed();
        if (addSpeed != null) {
            stmt.bindString(20, addSpeed);
        }
        stmt.bindLong(21, entity.getSelected() ? 1L: 0L);
        stmt.bindLong(22, entity.getShowFinishToast() ? 1L: 0L);
 
        String spareStr1 = entity.getSpareStr1();
        if (spareStr1 != null) {
            stmt.bindString(23, spareStr1);
        }
 
        String spareStr2 = entity.getSpareStr2();
        if (spareStr2 != null) {
            stmt.bindString(24, spareStr2);
        }
 
        String spareStr3 = entity.getSpareStr3();
        if (spareStr3 != null) {
            stmt.bindString(25, spareStr3);
        }
        stmt.bindLong(26, entity.getSpareInt1());
        stmt.bindLong(27, entity.getSpareInt2());
        stmt.bindLong(28, entity.getSpareInt3());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RecordBean entity) {
        // Clears the previous entity's values so that skipped null fields become NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound so that SQLite assigns the key.
            stmt.bindLong(1, id);
        }
 
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(2, downloadId);
        }
        stmt.bindLong(3, entity.getDownloadDate());
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String userThumb = entity.getUserThumb();
        if (userThumb != null) {
            stmt.bindString(6, userThumb);
        }
 
        String downloadThumb = entity.getDownloadThumb();
        if (downloadThumb != null) {
            stmt.bindString(7, downloadThumb);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
        stmt.bindLong(9, entity.getFileType());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(11, fileName);
        }
        // Booleans are written as 1 or 0.
        stmt.bindLong(12, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(13, entity.getShowDownFinishToast() ? 1L: 0L);
        stmt.bindLong(14, entity.getDownloadState());
        stmt.bindLong(15, entity.getProgress());
        stmt.bindLong(16, entity.getDownTaskId());
        stmt.bindLong(17, entity.getTotalSize());
        stmt.bindLong(18, entity.getCurSize());
 
        String aveSpeed = entity.getAveSpeed();
        if (aveSpeed != null) {
            stmt.bindString(19, aveSpeed);
        }
 
        String addSpeed = entity.getAddSpeed();
        if (addSpeed != null) {
            stmt.bindString(20, addSpeed);
        }
        stmt.bindLong(21, entity.getSelected() ? 1L: 0L);
        stmt.bindLong(22, entity.getShowFinishToast() ? 1L: 0L);
 
        String spareStr1 = entity.getSpareStr1();
        if (spareStr1 != null) {
            stmt.bindString(23, spareStr1);
        }
 
        String spareStr2 = entity.getSpareStr2();
        if (spareStr2 != null) {
            stmt.bindString(24, spareStr2);
        }
 
        String spareStr3 = entity.getSpareStr3();
        if (spareStr3 != null) {
            stmt.bindString(25, spareStr3);
        }
        stmt.bindLong(26, entity.getSpareInt1());
        stmt.bindLong(27, entity.getSpareInt2());
        stmt.bindLong(28, entity.getSpareInt3());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordBean readEntity(Cursor cursor, int offset) {
        // Values are passed positionally to the 28-argument constructor, so their order here must
        // match its parameter order exactly.
        RecordBean entity = new RecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downloadId
            cursor.getLong(offset + 2), // downloadDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userThumb
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadThumb
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadUrl
            cursor.getInt(offset + 8), // fileType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // filePath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileName
            cursor.getShort(offset + 11) != 0, // isSelect
            cursor.getShort(offset + 12) != 0, // showDownFinishToast
            cursor.getInt(offset + 13), // downloadState
            cursor.getInt(offset + 14), // progress
            cursor.getInt(offset + 15), // downTaskId
            cursor.getLong(offset + 16), // totalSize
            cursor.getLong(offset + 17), // curSize
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // aveSpeed
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // addSpeed
            cursor.getShort(offset + 20) != 0, // selected
            cursor.getShort(offset + 21) != 0, // showFinishToast
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // spareStr1
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // spareStr2
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // spareStr3
            cursor.getInt(offset + 25), // spareInt1
            cursor.getInt(offset + 26), // spareInt2
            cursor.getInt(offset + 27) // spareInt3
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, RecordBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadDate(cursor.getLong(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadThumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileType(cursor.getInt(offset + 8));
        entity.setFilePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read as a short and compared with 0, so any stored non-zero value counts as true.
        entity.setIsSelect(cursor.getShort(offset + 11) != 0);
        entity.setShowDownFinishToast(cursor.getShort(offset + 12) != 0);
        entity.setDownloadState(cursor.getInt(offset + 13));
        entity.setProgress(cursor.getInt(offset + 14));
        entity.setDownTaskId(cursor.getInt(offset + 15));
        entity.setTotalSize(cursor.getLong(offset + 16));
        entity.setCurSize(cursor.getLong(offset + 17));
        entity.setAveSpeed(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAddSpeed(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSelected(cursor.getShort(offset + 20) != 0);
        entity.setShowFinishToast(cursor.getShort(offset + 21) != 0);
        entity.setSpareStr1(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSpareStr2(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSpareStr3(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSpareInt1(cursor.getInt(offset + 25));
        entity.setSpareInt2(cursor.getInt(offset + 26));
        entity.setSpareInt3(cursor.getInt(offset + 27));
     }
    
    @Override
    public final Long updateKeyAfterInsert(RecordBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecordBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordBean entity) {
        // True once id is non-null, either after an insert or after the entity was read from a
        // row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
