package draberia.jpyinglian.com.littlerocket_cus;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The application: starts xUtils and holds the local database config (search history).
 */
public class App extends Application {
    // 本地数据库配置，只创建一次
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("littlerocket.db")
            .setDbVersion(1);

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen injects views and sends requests through xUtils, so this init must run
        // before any of them. Debug logging stays off.
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
