/*
 * Caches QuestionDTO objects per login name and lesson id in the TableFBK table, storing each as
 * Gson JSON in the NetworkTable.ENTITY column with a separate version column. update upserts one
 * row keyed by login name, lesson id and version. getAll parses every row of a lesson back into
 * QuestionDTO objects, and deleteAll clears a lesson.
 */
package com.norritia.english.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norritia.english.entity.server.fbk.QuestionDTO;
import com.norritia.english.entity.table.TableFBK;
import com.norritia.english.support.database.dao.BaseDao;
import com.norritia.english.support.database.table.IdTable;
import com.norritia.english.support.database.table.NetworkTable;
import com.norritia.english.support.debug.DebugPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * The table name passed to BaseDao is the same one the queries write out directly, so
 * getTableName() and TableFBK.TABLE_NAME refer to one table.
 */
public class DaoFbk extends BaseDao<QuestionDTO> {

    public DaoFbk() {
        super(TableFBK.TABLE_NAME);
    }

    /**
     * No order by clause is given, so list order is whatever SQLite returns. Rows with empty or
     * unparseable JSON are skipped, and unlike the message DAO no row id is set on the parsed
     * objects.
     */
    public List<QuestionDTO> getAll(String loginName, String lessonId) {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(TableFBK.TABLE_NAME)//
                .append(" where ").append(TableFBK.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableFBK.LESSON_ID).append(" = ?");
        // A null login name or lesson id becomes the text "null" through String.valueOf and is
        // matched literally.
        String[] selectionArgs = {String.valueOf(loginName), String.valueOf(lessonId)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        List<QuestionDTO> entities = new ArrayList<>();
        Gson gson = new Gson();

        while (c.moveToNext()) {
            String json = c.getString(c.getColumnIndex(NetworkTable.ENTITY));
            if (!TextUtils.isEmpty(json)) {
                try {
                    QuestionDTO entity = gson.fromJson(json, QuestionDTO.class);
                    entities.add(entity);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DebugPrinter.e("BaseDao - " + QuestionDTO.class + " 获取json失败");
                }
            }
        }
        c.close();
        return entities;
    }

    /**
     * Returns quietly when there is nothing to delete; the probe cursor is closed on both paths.
     */
    public void deleteAll(String loginName, String lessonId) {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(TableFBK.TABLE_NAME)//
                .append(" where ").append(TableFBK.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableFBK.LESSON_ID).append(" = ?");
        String[] selectionArgs = {String.valueOf(loginName), String.valueOf(lessonId)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        if (!c.moveToNext()) {
            c.close();
            return;
        } else {
            // Every question row of this lesson for the login is removed in one call.
            String[] args = {loginName, lessonId};
            getWsd().delete(getTableName(), TableFBK.LOGIN_NAME + "=? and " + TableFBK.LESSON_ID + "=?", args);
        }
        c.close();

    }

    public void update(String loginName, String lessonId, QuestionDTO entity) {
        StringBuilder sql = new StringBuilder();
        // The existing row is matched by login name, lesson id and version, so a question with the
        // same version under another lesson keeps its own row.
        sql.append("select * from ").append(TableFBK.TABLE_NAME)//
                .append(" where ").append(TableFBK.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableFBK.LESSON_ID).append(" = ?")//
                .append(" and ").append(TableFBK.VERSION).append(" = ?");
        // The version is bound as text, so it is compared against the stored version value by
        // SQLite's own rules.
        String[] selectionArgs = {String.valueOf(loginName), String.valueOf(lessonId), String.valueOf(entity.getVersion())};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        Gson gson = new Gson();

        ContentValues cv = new ContentValues();
        cv.put(TableFBK.LOGIN_NAME, loginName);
        cv.put(TableFBK.LESSON_ID, lessonId);
        cv.put(TableFBK.VERSION, entity.getVersion());
        // entity.getEntity() is the question itself, so getAll parses the stored JSON back as a
        // whole QuestionDTO.
        cv.put(NetworkTable.ENTITY, gson.toJson(entity.getEntity()));

        // An upsert: a matching row is rewritten in place, otherwise a new row is added. If
        // several rows match, only the first returned is updated.
        if (c.moveToNext()) {
            //更新
            String[] args = {c.getString(c.getColumnIndex(NetworkTable.ID))};
            getWsd().update(getTableName(), cv, IdTable.ID + "=?", args);
        } else {
            //插入
            getWsd().insert(getTableName(), null, cv);
        }
        c.close();
    }

}
