/*
 * Opens the dictionary database named by PrefKeys.juniorDictDbName in the app's files directory
 * through xUtils and looks up a WordInfo by its english column. The constructor must run before
 * findWord, and close releases the connection. Apart from the database name, the setup is the same
 * as PracticeDatabase.
 */
package com.altedex.junirenlish.widget;

import android.content.Context;

import com.altedex.junirenlish.EventMsg.WordInfo;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class WordDatabase {


    DbManager.DaoConfig daoConfig;
    DbManager db;
    private Context context = null;

    public WordDatabase(Context context) {
        this.context = context;
        daoConfig = new DbManager.DaoConfig()
                .setDbName(PrefKeys.juniorDictDbName)
                .setDbDir(context.getApplicationContext().getFilesDir())
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        //数据库升级
                    }
                })
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // WAL lets readers and a writer use the database file at the same time.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            // On failure the error is only printed and db stays null.
            e.printStackTrace();
        }
    }


    /**
     * 查询单词
     */
    public WordInfo findWord(String word) {
        WordInfo wordInfo = null;
        try {
            LogUtil.logDebug("=====SearchWord===========" + word);
            // The query uses the trimmed word, so " apple " searches for "apple".
            List<WordInfo> list = db.selector(WordInfo.class).where("english", "=", word.trim())
                    .findAll();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each row is rechecked after trimming its stored english, and the first
                    // exact, case-sensitive match wins. If none matches, wordInfo stays null.
                    if (word.trim().equals(list.get(i).getEnglish().trim())) {
                        wordInfo = list.get(i);
                        break;
                    }
                }

            }

        } catch (DbException e) {
            e.printStackTrace();
            // A DbException also gives null, the same result callers see for an unknown word.
            return null;
        }
        return wordInfo;
    }


    public void close() {
        try {
            // Guards against a constructor whose getDb call failed.
            if (db != null) {
                db.close();
            }
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
