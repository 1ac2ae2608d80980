/*
 * Opens the practice database named by PrefKeys.juniorHelpDbName in the app's files directory
 * through xUtils and answers read-only queries for PracticeInfo rows filtered by term and unit.
 * The constructor must run first to build the DaoConfig and obtain db, which every query uses.
 * close releases the connection and clears the context, so no query may follow it.
 */
package com.altedex.junirenlish.widget;

import android.content.Context;

import com.altedex.junirenlish.EventMsg.PracticeInfo;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PracticeDatabase {

    /**
     * Holds the last list searchPractice returned. It starts empty, so a failed first query yields
     * an empty list and a later failure yields the previous successful result.
     */
    private List<PracticeInfo> practiceList = new ArrayList<>();

    DbManager.DaoConfig daoConfig;
    DbManager db;
    private Context context = null;
    public PracticeDatabase(Context context) {
        this.context = context;
        daoConfig = new DbManager.DaoConfig()
                .setDbName(PrefKeys.juniorHelpDbName)
                .setDbDir(context.getApplicationContext().getFilesDir())
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        //数据库升级
                    }
                })
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Write-ahead logging lets SQLite readers continue while a write is in
                    // progress on the same file.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
        try {
            // If opening fails, the exception is only printed and db stays null.
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询单词练习
     */
    public List<PracticeInfo> searchPractice(int term,int unit) {

        try {
            LogUtil.logDebug("=====SearchPracetice==========="+term+"======="+unit);
            // Both conditions are ANDed: term 1 and unit 3 returns only rows whose term is 1 and
            // whose unit is 3. The result is also stored in practiceList.
            return practiceList = db.selector(PracticeInfo.class)
                    .where("term","=",term).and("unit","=",unit)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return practiceList;
    }

    /**
     * 查找总条数
     */
    public int countPractice(int term,int unit) {
        long totals =0;
        try {
            LogUtil.logDebug("=====SearchPracetice==========="+term+"======="+unit);
             totals = db.selector(PracticeInfo.class)
                    .where("term","=",term).and("unit","=",unit)
                    .count();
         } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
        // The long count is narrowed to int. A DbException yields 0 instead, so callers cannot
        // tell an error from an empty unit.
        return (int) totals;
    }


    public  void close(){
        try {
            // The null check covers a constructor whose getDb call failed.
            if(db!=null){
            db.close();}
            context=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
