/*
 * Reads and writes the friends table for one signed-in account, and every query and write filters
 * on MY_LOGIN_NAME, so each owner sees only its own rows and a row is identified by owner plus ID.
 * Read methods map cursor rows into LocalFriends, taking the owner from the argument rather than
 * the column; the three filtered lists differ only in the FriendType ordinal they bind. Each write
 * first selects the matching row, and that lookup decides whether an update, insert, delete or
 * nothing happens. The FriendInfoDTO update is the only path that inserts rows or writes
 * VERSION_NO, which getMaxVersionNo reads back.
 */
package com.norritia.english.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.entity.server.friend.FriendInfoDTO;
import com.norritia.english.entity.server.user.OtherInfoData;
import com.norritia.english.entity.table.TableFriends;
import com.norritia.english.support.database.dao.BaseDao;
import com.norritia.english.support.debug.DebugPrinter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *用户好友 dao.
 */
public class DaoFriends extends BaseDao<LocalFriends> {

    /**
     * Hands the friends table name to BaseDao; the raw SQL below still names
     * TableFriends.TABLE_NAME directly.
     */
    public DaoFriends(){
        super(TableFriends.TABLE_NAME);
    }

    /**
     * 获得所有记录的情况.
     * @return
     */
    public List<LocalFriends> getAll(String loginName){
        List<LocalFriends> entities;
        // No TYPE filter, so friend, application and blacklist rows come back together, sorted by
        // NAME descending: names Amy and Bob give Bob first.
        String sql = "select * from "+TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ?"+
                " order by "+ TableFriends.NAME+" desc";
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName)});
        // A query with no rows returns an empty list, never null.
        entities = new ArrayList<LocalFriends>();
        while(c.moveToNext()){
            LocalFriends lf = new LocalFriends();
            // The entry is added before its fields are set, which works because the list holds the
            // same reference that the setters below fill in.
            entities.add(lf);
            // The owner comes from the argument, not the MY_LOGIN_NAME column; the WHERE clause
            // makes the two equal.
            lf.setMyLoginName(loginName);
            // Columns are looked up by name on each row, so the mapping does not depend on column
            // order in select *.
            lf.setId(c.getLong(c.getColumnIndex(TableFriends.ID)));
            lf.setLoginName(c.getString(c.getColumnIndex(TableFriends.LOGIN_NAME)));
            lf.setName(c.getString(c.getColumnIndex(TableFriends.NAME)));
            lf.setHeadImg(c.getString(c.getColumnIndex(TableFriends.HEAD_IMG)));
            lf.setVip(c.getInt(c.getColumnIndex(TableFriends.VIP)));
            lf.setSex(c.getInt(c.getColumnIndex(TableFriends.SEX)));
            lf.setType(c.getInt(c.getColumnIndex(TableFriends.TYPE)));
            lf.setVersionNo(c.getInt(c.getColumnIndex(TableFriends.VERSION_NO)));
            lf.setApplyMsg(c.getString(c.getColumnIndex(TableFriends.APPLY_MSG)));
            lf.setCreateTime(c.getLong(c.getColumnIndex(TableFriends.CREATE_TIME)));
            lf.setUnread(c.getInt(c.getColumnIndex(TableFriends.UNREAD)));
        }
        c.close();
        return entities;
    }

    /**
     * 获得 正常好友 记录的情况.
     * @return
     */
    public List<LocalFriends> getFriends(String loginName){
        List<LocalFriends> entities;
        // Same as getAll plus a TYPE filter; TYPE holds FriendType ordinals, so reordering the
        // enum's constants would change which stored rows match.
        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ? and "+
                TableFriends.TYPE +" = ?"+
                " order by "+ TableFriends.NAME+" desc";
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName), String.valueOf(ConfigConstants.FriendType.friend.ordinal())});
        entities = new ArrayList<LocalFriends>();
        while(c.moveToNext()){
            LocalFriends lf = new LocalFriends();
            entities.add(lf);
            lf.setMyLoginName(loginName);
            lf.setId(c.getLong(c.getColumnIndex(TableFriends.ID)));
            lf.setLoginName(c.getString(c.getColumnIndex(TableFriends.LOGIN_NAME)));
            lf.setName(c.getString(c.getColumnIndex(TableFriends.NAME)));
            lf.setHeadImg(c.getString(c.getColumnIndex(TableFriends.HEAD_IMG)));
            lf.setVip(c.getInt(c.getColumnIndex(TableFriends.VIP)));
            lf.setSex(c.getInt(c.getColumnIndex(TableFriends.SEX)));
            lf.setType(c.getInt(c.getColumnIndex(TableFriends.TYPE)));
            lf.setVersionNo(c.getInt(c.getColumnIndex(TableFriends.VERSION_NO)));
            lf.setApplyMsg(c.getString(c.getColumnIndex(TableFriends.APPLY_MSG)));
            lf.setCreateTime(c.getLong(c.getColumnIndex(TableFriends.CREATE_TIME)));
            lf.setUnread(c.getInt(c.getColumnIndex(TableFriends.UNREAD)));
        }
        c.close();
        return entities;
    }

    /**
     * 获取 好友信息 通知 的 用户信息.
     * @return
     */
    public List<LocalFriends> getFriendMsgs(String loginName){
        List<LocalFriends> entities;
        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ? and "+
                TableFriends.TYPE +" = ?"+
                " order by "+ TableFriends.NAME+" desc";
        // Binds FriendType.applyed's ordinal, the one stored type for which update(String,
        // FriendInfoDTO) keeps the incoming unread flag; the mapping is otherwise identical to
        // getFriends.
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName), String.valueOf(ConfigConstants.FriendType.applyed.ordinal())});
        entities = new ArrayList<LocalFriends>();
        while(c.moveToNext()){
            LocalFriends lf = new LocalFriends();
            entities.add(lf);
            lf.setMyLoginName(loginName);
            lf.setId(c.getLong(c.getColumnIndex(TableFriends.ID)));
            lf.setLoginName(c.getString(c.getColumnIndex(TableFriends.LOGIN_NAME)));
            lf.setName(c.getString(c.getColumnIndex(TableFriends.NAME)));
            lf.setHeadImg(c.getString(c.getColumnIndex(TableFriends.HEAD_IMG)));
            lf.setVip(c.getInt(c.getColumnIndex(TableFriends.VIP)));
            lf.setSex(c.getInt(c.getColumnIndex(TableFriends.SEX)));
            lf.setType(c.getInt(c.getColumnIndex(TableFriends.TYPE)));
            lf.setVersionNo(c.getInt(c.getColumnIndex(TableFriends.VERSION_NO)));
            lf.setApplyMsg(c.getString(c.getColumnIndex(TableFriends.APPLY_MSG)));
            lf.setCreateTime(c.getLong(c.getColumnIndex(TableFriends.CREATE_TIME)));
            lf.setUnread(c.getInt(c.getColumnIndex(TableFriends.UNREAD)));
        }
        c.close();
        return entities;
    }

    /**
     * 获取 黑名单 的 用户信息.
     * @return
     */
    public List<LocalFriends> getBlackList(String loginName){
        List<LocalFriends> entities;
        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ? and "+
                TableFriends.TYPE +" = ?"+
                " order by "+ TableFriends.NAME+" desc";
        // Binds FriendType.blackList's ordinal; ordering and mapping match getFriends.
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName), String.valueOf(ConfigConstants.FriendType.blackList.ordinal())});
        entities = new ArrayList<LocalFriends>();
        while(c.moveToNext()){
            LocalFriends lf = new LocalFriends();
            entities.add(lf);
            lf.setMyLoginName(loginName);
            lf.setId(c.getLong(c.getColumnIndex(TableFriends.ID)));
            lf.setLoginName(c.getString(c.getColumnIndex(TableFriends.LOGIN_NAME)));
            lf.setName(c.getString(c.getColumnIndex(TableFriends.NAME)));
            lf.setHeadImg(c.getString(c.getColumnIndex(TableFriends.HEAD_IMG)));
            lf.setVip(c.getInt(c.getColumnIndex(TableFriends.VIP)));
            lf.setSex(c.getInt(c.getColumnIndex(TableFriends.SEX)));
            lf.setType(c.getInt(c.getColumnIndex(TableFriends.TYPE)));
            lf.setVersionNo(c.getInt(c.getColumnIndex(TableFriends.VERSION_NO)));
            lf.setApplyMsg(c.getString(c.getColumnIndex(TableFriends.APPLY_MSG)));
            lf.setCreateTime(c.getLong(c.getColumnIndex(TableFriends.CREATE_TIME)));
            lf.setUnread(c.getInt(c.getColumnIndex(TableFriends.UNREAD)));
        }
        c.close();
        return entities;
    }

    /**
     * 根据loginName和userId 获得数据.
     * @param loginName
     * @param userId
     * @return
     */
    public LocalFriends get(String loginName, Long userId){
        LocalFriends lf = null;
        // userId is concatenated rather than bound; a null userId yields ID = null, which SQL
        // never treats as true, so the result is null.
        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+TableFriends.MY_LOGIN_NAME+
                " = ? and "+TableFriends.ID+" = "+userId;
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName)});
        // Only the first matching row is mapped and break stops there; with no match lf stays
        // null, so callers must check for null.
        while(c.moveToNext()){
            lf = new LocalFriends();
            lf.setMyLoginName(loginName);
            lf.setId(c.getLong(c.getColumnIndex(TableFriends.ID)));
            lf.setLoginName(c.getString(c.getColumnIndex(TableFriends.LOGIN_NAME)));
            lf.setName(c.getString(c.getColumnIndex(TableFriends.NAME)));
            lf.setHeadImg(c.getString(c.getColumnIndex(TableFriends.HEAD_IMG)));
            lf.setVip(c.getInt(c.getColumnIndex(TableFriends.VIP)));
            lf.setSex(c.getInt(c.getColumnIndex(TableFriends.SEX)));
            lf.setType(c.getInt(c.getColumnIndex(TableFriends.TYPE)));
            lf.setVersionNo(c.getInt(c.getColumnIndex(TableFriends.VERSION_NO)));
            lf.setApplyMsg(c.getString(c.getColumnIndex(TableFriends.APPLY_MSG)));
            lf.setCreateTime(c.getLong(c.getColumnIndex(TableFriends.CREATE_TIME)));
            lf.setUnread(c.getInt(c.getColumnIndex(TableFriends.UNREAD)));
            break;
        }
        c.close();
        return lf;
    }

    /**
     * 获取自己所有好友中最大的 版本号.
     * @param loginName
     * @return
     */
    public long getMaxVersionNo(String loginName){
        // Stays 0 when the owner has no rows.
        long maxVersion = 0;
        // Sorting VERSION_NO descending with limit 0,1 (offset 0, one row) keeps only the highest:
        // stored versions 3, 7 and 5 return 7.
        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ?"+
                " order by "+ TableFriends.VERSION_NO+" desc limit 0,1";
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName)});
        while(c.moveToNext()){
            maxVersion = c.getLong(c.getColumnIndex(TableFriends.VERSION_NO));
            break;
        }
        c.close();
        return maxVersion;
    }

    /**
     * 插入或更新 好友信息.
     * @param loginName
     * @param dto
     */
    public void update(String loginName, FriendInfoDTO dto){
        // The defaults are written into the caller's dto itself, so the caller sees them
        // afterwards; vip and friend type get no default and must be non-null, because their
        // ordinal() is read in both branches.
        if(dto.getHeadUrl() == null) dto.setHeadUrl("");
        if(dto.getName() == null) dto.setName("");
        if(dto.getApplyMsg() == null) dto.setApplyMsg("");
        if(dto.getSex() == null) dto.setSex(0);
        if(dto.getUpdateTime() == null) dto.setUpdateTime(new Date());

        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ? and "+
                TableFriends.ID + " = "+dto.getId();
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName)});
        // Only the first matching row is considered; a match leads to an update, no match to an
        // insert.
        if(c.moveToNext()){
            // 更新
            //如果不是打招呼然后同意状态,就保持unread 状态为0
            int type = c.getInt(c.getColumnIndex(TableFriends.TYPE));
            // The stored row's current type decides, not the incoming one: a row stored as applyed
            // keeps dto's unread flag, while a row stored as friend writes 0 even when dto says
            // unread. This also changes the caller's dto, and values()[type] needs the stored TYPE
            // to be a valid FriendType ordinal.
            if(!ConfigConstants.FriendType.applyed.equals(ConfigConstants.FriendType.values()[type])){
                dto.setUnread(false);
            }
            // Rewrites every column except MY_LOGIN_NAME, ID and LOGIN_NAME; CREATE_TIME takes
            // dto's update time in milliseconds. Text goes through ? placeholders, while numbers
            // are appended straight into the SQL.
            String updateSql = new StringBuilder("update ")
                    .append(TableFriends.TABLE_NAME).append(" set ")
                    .append(TableFriends.NAME).append(" = ?, ")
                    .append(TableFriends.HEAD_IMG).append(" = ?, ")
                    .append(TableFriends.VIP).append(" = ").append(dto.getVip().ordinal()).append(", ")
                    .append(TableFriends.TYPE).append(" = ").append(dto.getFriendType().ordinal()).append(", ")
                    .append(TableFriends.SEX).append(" = ").append(dto.getSex()).append(", ")
                    .append(TableFriends.APPLY_MSG).append(" = ?, ")
                    .append(TableFriends.CREATE_TIME).append(" = ").append(dto.getUpdateTime().getTime()).append(", ")
                    .append(TableFriends.VERSION_NO).append(" = ").append(dto.getCurrVersionNo()).append(", ")
                    .append(TableFriends.UNREAD).append(" = ").append( dto.isUnread()?"1":"0")
                    .append(" where ").append(TableFriends.MY_LOGIN_NAME).append(" = ?")
                    .append(" and ").append(TableFriends.ID).append(" = ").append(dto.getId())
                    .toString();
            // The argument order must match the four placeholders: name, head URL, apply message,
            // then owner.
            getWsd().execSQL(updateSql, new Object[]{dto.getName(), dto.getHeadUrl(), dto.getApplyMsg(), String.valueOf(loginName)});
        }else{
            // 插入
            ContentValues cv = new ContentValues();
            cv.put(TableFriends.MY_LOGIN_NAME, loginName);
            cv.put(TableFriends.ID, dto.getId());
            cv.put(TableFriends.LOGIN_NAME, dto.getLoginName());
            cv.put(TableFriends.NAME, dto.getName());
            cv.put(TableFriends.HEAD_IMG, dto.getHeadUrl());
            cv.put(TableFriends.SEX, dto.getSex());
            cv.put(TableFriends.VIP, dto.getVip().ordinal());
            cv.put(TableFriends.TYPE, dto.getFriendType().ordinal());
            cv.put(TableFriends.APPLY_MSG, dto.getApplyMsg());
            // Unread is stored as 1 or 0 here and in the update branch.
            cv.put(TableFriends.UNREAD, dto.isUnread()?1:0);
            cv.put(TableFriends.CREATE_TIME, dto.getUpdateTime().getTime());
            cv.put(TableFriends.VERSION_NO, dto.getCurrVersionNo());

            // Only this branch writes LOGIN_NAME.
            getWsd().insert(this.getTableName(), null, cv);
        }
        // Closed once, after whichever branch ran.
        c.close();
    }

    /**
     * 更新 好友信息.
     * @param loginName
     * @param dto
     */
    public void update(String loginName, OtherInfoData dto){
        if(dto.getHeadUrl() == null) dto.setHeadUrl("");
        if(dto.getName() == null) dto.setName("");
        if(dto.getSex() == null) dto.setSex(0);
        // Unlike the FriendInfoDTO overload, a missing vip is defaulted, so it is stored as
        // noVip's ordinal instead of failing on ordinal().
        if(dto.getVip() == null) dto.setVip(ConfigConstants.Vip.noVip);

        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ? and "+
                TableFriends.ID + " = "+dto.getUserNo();
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName)});
        while(c.moveToNext()){
            // 更新
            String updateSql = "update "+TableFriends.TABLE_NAME+" set "+
                    TableFriends.NAME+" = ?, "+
                    TableFriends.HEAD_IMG+" = ?, "+
                    TableFriends.VIP+" = "+dto.getVip().ordinal()+", "+
                    TableFriends.SEX+" = "+dto.getSex()+
                    " where "+TableFriends.MY_LOGIN_NAME+" = ?"+
                    " and "+TableFriends.ID+" = "+dto.getUserNo();
            // Runs once per matching row, and each run updates every row for that owner and ID.
            getWsd().execSQL(updateSql, new Object[]{dto.getName(), dto.getHeadUrl(), String.valueOf(loginName)});
        }
        c.close();
    }

    /**
     * 更新好友信息.
     * @param data
     */
    public void update(LocalFriends data){
        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+
                TableFriends.MY_LOGIN_NAME+" = ? and "+
                TableFriends.ID + " = "+data.getId();
        // A missing row means no write, as in the OtherInfoData overload.
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(data.getMyLoginName())});
        while(c.moveToNext()){
            // 更新
            String updateSql = new StringBuilder("update ")
                    .append(TableFriends.TABLE_NAME).append(" set ")
                    .append(TableFriends.NAME).append(" = ?, ")
                    .append(TableFriends.HEAD_IMG).append(" = ?, ")
                    .append(TableFriends.VIP).append(" = ").append(data.getVip()).append(", ")
                    .append(TableFriends.TYPE).append(" = ").append(data.getType()).append(", ")
                    .append(TableFriends.SEX).append(" = ").append(data.getSex()).append(", ")
                    .append(TableFriends.APPLY_MSG).append(" = ?, ")
                    .append(TableFriends.CREATE_TIME).append(" = ").append(data.getCreateTime()).append(", ")
                    .append(TableFriends.UNREAD).append(" = ").append( data.isUnread()?"1":"0")
                    .append(" where ").append(TableFriends.MY_LOGIN_NAME).append(" = ?")
                    .append(" and ").append(TableFriends.ID).append(" = ").append(data.getId())
                    .toString();
            // Same placeholder order as the SQL: name, head image, apply message, owner.
            getWsd().execSQL(updateSql, new Object[]{String.valueOf(data.getName()), String.valueOf(data.getHeadImg()),
                    String.valueOf(data.getApplyMsg()), String.valueOf(data.getMyLoginName())});
            // break limits the update to a single pass even if the cursor has more rows.
            break;
        }
        c.close();
    }

    /**
     * 删除一条数据.
     * @param loginName
     * @param userId
     */
    public void delete(String loginName, Long userId){
        String sql = "select * from "+ TableFriends.TABLE_NAME+" where "+TableFriends.MY_LOGIN_NAME+
                " = ? and "+TableFriends.ID+" = ?";
        // Both owner and ID are bound here; String.valueOf turns a null userId into the text null,
        // which matches no numeric ID, so that case reaches the log below instead of
        // userId.toString().
        Cursor c = getRsd().rawQuery(sql, new String[]{String.valueOf(loginName), String.valueOf(userId)});
        if(c.moveToNext()){
            String[] args = {loginName, userId.toString()};
            // Uses the same condition as the check, so every row for that owner and ID is removed.
            getWsd().delete(getTableName(),
                    new StringBuilder().append(TableFriends.MY_LOGIN_NAME).append("=? and ")
                            .append(TableFriends.ID).append("=?").toString(), args);
        }else{
            // A missing row is only logged; the caller gets no exception or return value telling
            // it so.
            DebugPrinter.e("BaseDao - "+TableFriends.class+" 获取删除不存在的 loginName="+loginName);
        }
        c.close();
    }
}
