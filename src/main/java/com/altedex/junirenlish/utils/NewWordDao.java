/*
 * Stores, lists and deletes vocabulary entries in the xUtils database configured by
 * BaseApplication, showing a toast after an add or a delete. Each method fetches the DaoConfig
 * from the application context, and when it is null nothing is read or written. Errors, including
 * an application context that isn't a BaseApplication, are printed and swallowed.
 */
package com.altedex.junirenlish.utils;

import android.content.Context;

import com.altedex.junirenlish.EventMsg.NewWordTable;
import com.altedex.junirenlish.base.BaseApplication;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class NewWordDao {
    public static NewWordTable addNewWord(Context context, String word, String mean) {
        // A word that fails AppUtils.isUsableString yields null with no toast. A failing meaning
        // is stored as an empty string instead.
        if (!AppUtils.isUsableString(word)) {
            return null;
        }
        if (!AppUtils.isUsableString(mean)) {
            mean = "";
        }
        try {
            DbManager.DaoConfig daoConfig = ((BaseApplication) context.getApplicationContext()).getDaoConfig();
            if (daoConfig != null) {
                DbManager db = x.getDb(daoConfig);
                // Duplicates are found by loading every row and comparing with equals, so matching
                // is exact and case-sensitive. A match returns the stored row with the same toast
                // and saves nothing.
                List<NewWordTable> newWordTables = db.selector(NewWordTable.class).findAll();
                if (newWordTables != null) {
                    for (int i = 0; i < newWordTables.size(); i++) {
                        if (newWordTables.get(i).getWord().equals(word)) {
                            ToastUtils.showToastIfNotEmpty(context, "已添加到生词本~");
                            return newWordTables.get(i);
                        }
                    }
                }
                NewWordTable newWord = new NewWordTable();
                newWord.setWord(word);
                newWord.setMean(mean);
                newWord.setTime(new Date());
                db.save(newWord);
                // The row is read back by word, so the caller gets the stored record rather than
                // the local object.
                NewWordTable newWordTable = db.selector(NewWordTable.class).where("word", "=", word).findFirst();
                ToastUtils.showToastIfNotEmpty(context, "已添加到生词本~");
                return newWordTable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when daoConfig is null or any step threw.
        return null;
    }

    public static List<NewWordTable> getAllNewWords(Context context) {
        List<NewWordTable> newWords = new ArrayList<>();
        try {
            DbManager.DaoConfig daoConfig = ((BaseApplication) context.getApplicationContext()).getDaoConfig();
            if (daoConfig != null) {
                DbManager db = x.getDb(daoConfig);
                newWords = db.selector(NewWordTable.class).findAll();
                // The result is never null: an empty list covers a missing config, no rows, or a
                // failure.
                if (newWords == null)
                    newWords = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newWords;
    }

    public static void deleteNewWord(Context context, NewWordTable newWordTable) {
        try {
            DbManager.DaoConfig daoConfig = ((BaseApplication) context.getApplicationContext()).getDaoConfig();
            if (daoConfig != null) {
                DbManager db = x.getDb(daoConfig);
                db.delete(newWordTable);
                // The toast appears only when delete returned without throwing.
                ToastUtils.showToastIfNotEmpty(context, "已从生词本删除~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
