/*
 * Caches message records per login name and friend name in a SQLite table. Each row stores the
 * message as Gson JSON in the NetworkTable.ENTITY column, next to plain columns for login name,
 * friend name, send time, message number and status. Those plain columns carry all filtering and
 * ordering. Reads run raw queries on getRsd() and rebuild DateMsgDetailData from the JSON, taking
 * the id from the row. Writes go through getWsd(), and most deletes first probe with a select to
 * decide whether to log a miss.
 */
package com.norritia.english.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norritia.english.entity.server.date.DateMsgDataCache;
import com.norritia.english.entity.server.date.DateMsgDetailData;
import com.norritia.english.entity.table.TableDateMsgDataCache;
import com.norritia.english.support.database.dao.BaseDao;
import com.norritia.english.support.database.table.IdTable;
import com.norritia.english.support.database.table.NetworkTable;
import com.norritia.english.support.debug.DebugPrinter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All reads skip rows whose JSON is empty or fails to parse, so a returned list can be shorter
 * than the matching rows, and a single result can be null.
 */
public class DaoDateMsgDataCache extends BaseDao<DateMsgDataCache> {

    /**
     * Row cap for getMsgDetails; with 20 the query ends in "limit 0,20", the newest 20 rows by
     * send time.
     */
    public static final int PAGE_SIZE = 20;

    public DaoDateMsgDataCache() {
        super(TableDateMsgDataCache.TABLE_NAME);
    }

    /**
     * 获取列表
     */
    public List<DateMsgDetailData> getMsgDetails(String loginName, String friendName, Date minTime) {
        // Rows for one login/friend pair come back newest first, so element 0 is the latest
        // message. The minTime argument takes no part in the query.
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(getTableName())//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableDateMsgDataCache.FRIEND_NAME).append(" = ?")//
                .append(" order by ").append(TableDateMsgDataCache.SEND_TIME).append(" desc")//
                .append(" limit 0,").append(PAGE_SIZE);
        // String.valueOf turns a null name into the text "null", so a null argument matches rows
        // whose column literally holds "null" rather than SQL NULL.
        String[] selectionArgs = {String.valueOf(loginName), String.valueOf(friendName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        Gson gson = new Gson();
        List<DateMsgDetailData> entities = new ArrayList<>();
        while (c.moveToNext()) {
            String json = c.getString(c.getColumnIndex(NetworkTable.ENTITY));
            if (!TextUtils.isEmpty(json)) {
                try {
                    DateMsgDetailData entity = gson.fromJson(json, DateMsgDetailData.class);
                    // The row id overrides any id carried in the JSON, so callers can pass it to
                    // update(Long, ...) or delete(Long).
                    entity.setId(c.getLong(c.getColumnIndex(NetworkTable.ID)));
                    entities.add(entity);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DebugPrinter.e("BaseDao - " + DateMsgDetailData.class + " 获取json失败");
                }
            }
        }
        c.close();
        return entities;
    }

    /**
     * 获取最后一条消息
     *
     * @param loginName
     * @param friendName
     * @return
     */
    public DateMsgDetailData getLastMsg(String loginName, String friendName) {

        // Ordering is by row ID, not send time, so "last" is the most recently inserted row; a
        // message inserted after a newer one by send time still wins here.
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(getTableName())//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableDateMsgDataCache.FRIEND_NAME).append(" = ?")//
                .append(" order by ").append(TableDateMsgDataCache.ID).append(" desc")//

                .append(" limit 0, 1");
        String[] selectionArgs = {String.valueOf(loginName), String.valueOf(friendName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        Gson gson = new Gson();
        DateMsgDetailData entity = null;
        // Only the first row is read; the result stays null when no row matches, the JSON is
        // empty, or parsing throws JsonSyntaxException.
        if (c.moveToNext()) {
            String json = c.getString(c.getColumnIndex(NetworkTable.ENTITY));
            if (!TextUtils.isEmpty(json)) {
                try {
                    entity = gson.fromJson(json, DateMsgDetailData.class);
                    entity.setId(c.getLong(c.getColumnIndex(NetworkTable.ID)));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DebugPrinter.e("BaseDao - " + DateMsgDetailData.class + " 获取json失败");
                }
            }
        }
        c.close();
        return entity;
    }

    /**
     * 获取每个密友的最后一条消息
     *
     * @param loginName
     * @return
     */
    public List<DateMsgDetailData> getMsgList(String loginName) {
        StringBuilder sql = new StringBuilder();
        // The inner query keeps this login's rows sorted by send time ascending; grouping by
        // friend name yields one row per friend. The outer order then lists those rows with the
        // earliest send time first.
        sql.append("select * from ").append("(").append("select * from ").append(getTableName())//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" order by ").append(TableDateMsgDataCache.SEND_TIME).append(" asc").append(") s")//
                .append(" group by s.").append(TableDateMsgDataCache.FRIEND_NAME)//
                .append(" order by s.").append(TableDateMsgDataCache.SEND_TIME).append(" asc");
        String[] selectionArgs = {String.valueOf(loginName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        Gson gson = new Gson();
        List<DateMsgDetailData> entities = new ArrayList<>();
        while (c.moveToNext()) {
            String json = c.getString(c.getColumnIndex(NetworkTable.ENTITY));
            if (!TextUtils.isEmpty(json)) {
                try {
                    DateMsgDetailData entity = gson.fromJson(json, DateMsgDetailData.class);
                    entity.setId(c.getLong(c.getColumnIndex(NetworkTable.ID)));
                    entities.add(entity);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DebugPrinter.e("BaseDao - " + DateMsgDetailData.class + " 获取json失败");
                }
            }
        }
        c.close();
        return entities;
    }

    /**
     * 将与该好友的消息状态置为1
     *
     * @param loginName
     * @param friendName
     */
    public void updateStatusByFriendId(String loginName, String friendName) {
        StringBuilder sql = new StringBuilder();
        // Sets status 1 on every row for the pair regardless of its current status; pairs with no
        // rows are left untouched without any log.
        sql.append("update ").append(getTableName()).append(" set ")//
                .append(TableDateMsgDataCache.STATUS).append(" = 1")//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableDateMsgDataCache.FRIEND_NAME).append(" = ?");
        Object[] bindArgs = {String.valueOf(loginName), friendName};
        getWsd().execSQL(sql.toString(), bindArgs);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public Long save(DateMsgDataCache entity) {
        Gson gson = new Gson();
        ContentValues cv = new ContentValues();
        cv.put(TableDateMsgDataCache.LOGIN_NAME, entity.getLoginName());
        // Send time is stored as epoch milliseconds, so the numeric comparisons in
        // deleteHistoryMsg and the orderings work on plain longs; a null send time throws here.
        cv.put(TableDateMsgDataCache.SEND_TIME, entity.getDateMsgdata().getSendTime().getTime());
        cv.put(TableDateMsgDataCache.FRIEND_NAME, entity.getDateMsgdata().getFriendName());
        cv.put(TableDateMsgDataCache.DATE_MSG_NO, entity.getDateMsgdata().getDateMsgNo());

        cv.put(TableDateMsgDataCache.STATUS, entity.getDateMsgdata().getStatus());
        // Only the inner message object is serialized, and the readers parse this column back as
        // DateMsgDetailData.
        cv.put(NetworkTable.ENTITY, gson.toJson(entity.getDateMsgdata()));
        return getWsd().insert(getTableName(), null, cv);
    }

    /**
     * Writes the same columns as save, so the plain columns and the JSON stay in step. It always
     * returns the given id, even when no row had that id and nothing changed.
     */
    public Long update(Long id, DateMsgDataCache entity) {
        Gson gson = new Gson();
        ContentValues cv = new ContentValues();
        cv.put(TableDateMsgDataCache.LOGIN_NAME, entity.getLoginName());
        cv.put(TableDateMsgDataCache.SEND_TIME, entity.getDateMsgdata().getSendTime().getTime());
        cv.put(TableDateMsgDataCache.FRIEND_NAME, entity.getDateMsgdata().getFriendName());
        cv.put(TableDateMsgDataCache.DATE_MSG_NO, entity.getDateMsgdata().getDateMsgNo());

        cv.put(TableDateMsgDataCache.STATUS, entity.getDateMsgdata().getStatus());
        cv.put(NetworkTable.ENTITY, gson.toJson(entity.getDateMsgdata()));
        // The id is bound as text; a null id becomes "null" and matches no row.
        String[] args = {"" + id};
        getWsd().update(getTableName(), cv, IdTable.ID + "=?", args);
        return id;
    }

    /**
     * 获取该用户最新一条消息的消息编号
     *
     * @param loginName
     * @return
     */
    public Long getMaxMsgNo(String loginName) {
        // Picks the row with the latest send time, not the largest message number. If an older
        // send time carries a higher number, the lower number of the newer row is returned.
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(getTableName()).append(" where ")
                .append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")
                .append(" order by ").append(TableDateMsgDataCache.SEND_TIME).append(" desc")
                .append(" limit 0,1");
        String[] selectionArgs = {String.valueOf(loginName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);
        Long msgNo = null;
        if (c.moveToNext()) {
            String json = c.getString(c.getColumnIndex(NetworkTable.ENTITY));
            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new Gson();
                    DateMsgDetailData entity = gson.fromJson(json, DateMsgDetailData.class);
                    // Returns null when the login has no rows or the JSON is empty or unparseable.
                    msgNo = (long) entity.getDateMsgNo();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DebugPrinter.e("BaseDao - " + DateMsgDetailData.class + " 获取json失败");
                }
            }
        }
        c.close();
        return msgNo;
    }


    public void deleteAll(String loginName, String friendName) {
        // A probe query that only decides whether to log a miss or run the delete; the cursor is
        // closed afterwards.
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(getTableName())//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableDateMsgDataCache.FRIEND_NAME).append(" = ?")//
                .append(" limit 0,1");
        String[] selectionArgs = {String.valueOf(loginName), String.valueOf(friendName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        // A miss is only logged; otherwise every row for the pair is removed in one delete.
        if (!c.moveToNext()) {
            DebugPrinter.e("BaseDao - " + TableDateMsgDataCache.class + " 获取删除不存在的 loginName=" + loginName + " friendNo=" + friendName);
        } else {
            String[] args = {loginName, friendName};
            getWsd().delete(getTableName(), TableDateMsgDataCache.LOGIN_NAME + "=? and " + TableDateMsgDataCache.FRIEND_NAME + "=?", args);
        }
        c.close();

    }

    /**
     * Delegates to BaseDao.delete with the numeric id as a string.
     */
    public void delete(Long id) {
        super.delete("" + id);
    }


    /**
     * 删除指定消息编号的数据
     *
     * @param loginName
     * @param secretMsgNo
     */
    public void delete(String loginName, Integer secretMsgNo) {

        // The message number is written into the SQL text, not bound. With a null number the
        // clause reads "= null", which matches no row, so the method logs a miss and returns
        // without reaching toString().
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(getTableName())//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableDateMsgDataCache.DATE_MSG_NO).append(" = ").append(secretMsgNo);
        String[] selectionArgs = {String.valueOf(loginName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        if (!c.moveToNext()) {
            DebugPrinter.e("BaseDao - " + TableDateMsgDataCache.class + " 获取删除不存在的 loginName=" + loginName + " friendNo=" + secretMsgNo);
        } else {
            // The delete binds the number as text, e.g. 42 becomes "42", and SQLite compares it
            // against the stored value.
            String[] args = {loginName, secretMsgNo.toString()};
            getWsd().delete(getTableName(), TableDateMsgDataCache.LOGIN_NAME + "=? and " + TableDateMsgDataCache.DATE_MSG_NO + "=?", args);
        }
        c.close();
    }

    /**
     * 删除指定发送时间且消息编号为0的数据
     *
     * @param loginName
     * @param sendTime
     */
    public void delete(String loginName, Long sendTime) {
        // Targets only rows whose message number is 0 and whose send time equals the given
        // milliseconds exactly; a miss is not logged.
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(getTableName())//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableDateMsgDataCache.DATE_MSG_NO).append(" = 0")
                .append(" and ").append(TableDateMsgDataCache.SEND_TIME).append(" = ").append(sendTime);
        String[] selectionArgs = {String.valueOf(loginName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        if (c.moveToNext()) {
            // A null sendTime never reaches here, because the select then reads "= null", finds
            // nothing and skips the delete.
            String[] args = {loginName, "0", sendTime.toString()};
            getWsd().delete(getTableName(), TableDateMsgDataCache.LOGIN_NAME + "=? and " + TableDateMsgDataCache.DATE_MSG_NO + "=? and " + TableDateMsgDataCache.SEND_TIME + "=?", args);
        }
        c.close();

    }


    /**
     * 删除指定时间之前的历史消息
     *
     * @param loginName
     * @param time
     */
    public void deleteHistoryMsg(String loginName, Date time) {
        // The cutoff is strict: with time at 1000 ms a row sent at 999 is deleted and one at 1000
        // is kept. A null time throws at getTime().
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(getTableName())//
                .append(" where ").append(TableDateMsgDataCache.LOGIN_NAME).append(" = ?")//
                .append(" and ").append(TableDateMsgDataCache.SEND_TIME).append(" < ").append(time.getTime());
        String[] selectionArgs = {String.valueOf(loginName)};
        Cursor c = getRsd().rawQuery(sql.toString(), selectionArgs);

        if (!c.moveToNext()) {
            DebugPrinter.e("BaseDao - " + TableDateMsgDataCache.class + " 获取删除不存在的 loginName=" + loginName);
        } else {
            String[] args = {loginName, String.valueOf(time.getTime())};
            // One delete removes every older row for this login across all friends.
            getWsd().delete(getTableName(), TableDateMsgDataCache.LOGIN_NAME + "=? and " + TableDateMsgDataCache.SEND_TIME + "<?", args);
        }
        c.close();
    }

}
