package daosession;

import com.evnovo.starmaker.dbbean.RecordBean;
import com.evnovo.starmaker.greendao.RecordBeanDao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's greenDAO session: one DAO, for RecordBean, with a session identity scope, so a row
 * loaded twice is the same object.
 */
public class DaoSession extends AbstractDaoSession {

    private final RecordBeanDao recordBeanDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig recordBeanDaoConfig = new DaoConfig(db, RecordBeanDao.class);
        recordBeanDaoConfig.initIdentityScope(IdentityScopeType.Session);
        recordBeanDao = new RecordBeanDao(recordBeanDaoConfig, this);
        registerDao(RecordBean.class, recordBeanDao);
    }

    public RecordBeanDao getRecordBeanDao() {
        return recordBeanDao;
    }
}
