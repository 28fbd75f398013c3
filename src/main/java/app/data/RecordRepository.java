/*
 * Keeps download records in a greenDAO table. getInstance opens "records.db" on first call with
 * the application context, creates the record table when the file is new, and shares one
 * repository from then on; each method goes straight to the DAO.
 */
package app.data;

import com.evnovo.starmaker.MyApplication;
import com.evnovo.starmaker.dbbean.RecordBean;
import com.evnovo.starmaker.greendao.RecordBeanDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import java.util.List;

import daosession.DaoSession;

/**
 * The download records, in the app's database file "records.db".
 */
public class RecordRepository {

    public static RecordRepository instance;

    private final RecordBeanDao dao;

    public RecordRepository(Database db) {
        dao = new DaoSession(db).getRecordBeanDao();
    }

    /**
     * Synchronized so that concurrent first calls open a single helper; MyApplication.onCreate
     * must already have run, since it supplies the context.
     */
    public static synchronized RecordRepository getInstance() {
        if (instance == null) {
            instance = new RecordRepository(new DatabaseOpenHelper(MyApplication.getContext(), "records.db", 1) {
                @Override
                public void onCreate(Database db) {
                    RecordBeanDao.createTable(db, false);
                }
            }.getWritableDb());
        }
        return instance;
    }

    /**
     * Inserts a new record (its id is set then) or updates a stored one.
     */
    public void save(RecordBean record) {
        dao.insertOrReplace(record);
    }

    /**
     * Newest first.
     */
    public List<RecordBean> getAll() {
        // Sorted by DownloadDate descending, then Id descending, so among records with the same
        // date the one inserted last comes first.
        return dao.queryBuilder().orderDesc(RecordBeanDao.Properties.DownloadDate, RecordBeanDao.Properties.Id).list();
    }

    public void delete(RecordBean record) {
        dao.delete(record);
    }
}
