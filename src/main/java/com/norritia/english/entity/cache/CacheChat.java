/*
 * Holds the signed-in user's friend list in memory, keyed by login name, plus the pending friend
 * applications still unread, keyed by friend id, and keeps both in step with the local DaoFriends
 * store. Each req method builds a CacheTask with a ChatReqType and this object as its task
 * callback; executing switches on that type, calls the matching REST endpoint, writes the returned
 * friend DTOs to the DAO and to memory through addCache, and reports the target friend's new
 * FriendType. The count methods add pending applications to the chat SDK's unread message total.
 */
package com.norritia.english.entity.cache;

import android.support.v4.util.LongSparseArray;
import android.util.Log;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.dao.DaoFriends;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.entity.CacheModule;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.friend.FriendInfoDTO;
import com.norritia.english.entity.server.friend.FriendsResult;
import com.norritia.english.entity.server.user.OtherInfoData;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.CacheTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheChat extends CacheModule<CacheChat.ChatReqType>{
    private static CacheChat instance ;
    private CacheChat(){}
    /**
     * Created on the first call and then kept in the static field.
     */
    public static CacheChat getInstance(){
        if(instance == null){
            instance = new CacheChat() ;
        }
        return instance ;
    }
    /**
     * Lock held by addCache(FriendInfoDTO) while it changes the two collections; being public and
     * static, code outside this class can synchronize on it too.
     */
    public static Object LOCKED = new Object() ;

    /**
     * Login name to friend entry; getAllUsersMap returns this very map, so callers see later
     * updates.
     */
    private Map<String, LocalFriends> allUsersMap = new HashMap<>();
    /**
     * Friend id to entry, holding only entries that are unread and of type applyed; its size is
     * the friend-application count.
     */
    private LongSparseArray<LocalFriends> allUnreadFriendMsgs = new LongSparseArray<>() ;
    public LocalFriends getUser(String loginName){
        return allUsersMap.get(loginName);
    }
    @Override
    public void clear() {

    }
    /**
     * Each constant selects one branch in executing; toString gives the Chinese label, while the
     * error log uses name().
     */
    public static enum ChatReqType{
        friends("好友列表"),
        friendsApply("申请添加好友"),
        friendsAdd("添加好用"),
        friendsRemove("删除好友"),
        friendsBlacklistAdd("添加黑名单"),
        friendsBlacklistRemove("删除黑名单"),
        clearFriendUnreadMsgCountTotal("删除未读好友申请消息")
        ;
        private String type ;
        ChatReqType(String type){
            this.type = type ;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * 请求好友数据，并保存成功
     * @param callback
     */
    public void reqFriends(ICacheCallback<Void> callback){
        // Refreshes the whole friend list; the callback carries no data.
        new CacheTask<Void>(ChatReqType.friends, this, callback);
    }

    /**
     * 同意好友申请
     * @param friendId
     * @param callback
     */
    public void reqFriendAccept(Long friendId, ICacheCallback<ConfigConstants.FriendType> callback){
        new CacheTask<ConfigConstants.FriendType>(ChatReqType.friendsAdd, this, callback, friendId);
    }
    /**
     * 申请添加好友
     * @param friendId
     * @param applyMsg
     * @param callback
     */
    public void reqFriendAdd(Long friendId, String applyMsg, ICacheCallback<ConfigConstants.FriendType> callback){
        // Arguments are passed in the order executing reads them: params[0] is the friend id as a
        // Long, params[1] the apply message.
        new CacheTask<ConfigConstants.FriendType>(ChatReqType.friendsApply, this, callback, friendId, applyMsg);
    }
    /**
     * 删除好友
     * @param friendId
     * @param callback
     */
    public void reqFriendRemove(Long friendId, ICacheCallback<ConfigConstants.FriendType> callback){
        new CacheTask<ConfigConstants.FriendType>(ChatReqType.friendsRemove, this, callback, friendId);
    }
    /**
     * 加入黑名单
     * @param friendId
     * @param callback
     */
    public void reqBlacklistAdd(Long friendId, ICacheCallback<ConfigConstants.FriendType> callback){
        new CacheTask<ConfigConstants.FriendType>(ChatReqType.friendsBlacklistAdd, this, callback, friendId);
    }
    /**
     * 解除黑名单
     * @param userId
     * @param callback
     */
    public void reqBlacklistRemove(Long userId, ICacheCallback<ConfigConstants.FriendType> callback){
        new CacheTask<ConfigConstants.FriendType>(ChatReqType.friendsBlacklistRemove, this, callback, userId);
    }

    /**
     * 清除好友未读消息
     */
    public void clearFriendUnreadMsgCountTotal(){
        // A null callback means no caller is told when the unread flags have been cleared.
        new CacheTask<Void>(ChatReqType.clearFriendUnreadMsgCountTotal, this, null);
    }

    /**
     * Writes the DTO to the DAO under the current login first, then updates memory while holding
     * LOCKED.
     */
    public void addCache(FriendInfoDTO dto){
        DaoFriends dao = new DaoFriends() ;
        dao.update(GlobalRes.getInstance().getBeans().getLoginName(), dto);
        synchronized (LOCKED){
            LocalFriends msg = build(dto);
            allUsersMap.put(dto.getLoginName(), msg) ;
            // An unread application not yet tracked is added; when the same id comes back as
            // friend its pending entry is dropped. Other types leave the unread collection
            // unchanged.
            if(dto.isUnread() && ConfigConstants.FriendType.applyed.equals(dto.getFriendType()) && allUnreadFriendMsgs.get(dto.getId()) == null){
                allUnreadFriendMsgs.put(msg.getId(), msg);
            }else if(ConfigConstants.FriendType.friend.equals(dto.getFriendType()) && allUnreadFriendMsgs.get(dto.getId()) != null){
                allUnreadFriendMsgs.remove(msg.getId());
            }
        }
        System.out.println(allUsersMap.size());
    }

    /**
     * Refreshes the profile fields of a friend already in memory; a login name not in the map is
     * written to the DAO only and is not added.
     */
    public void addCache(OtherInfoData dto){
        DaoFriends dao = new DaoFriends() ;
        String loginName = dto.getLoginName();
        dao.update(loginName, dto);


        if(allUsersMap.containsKey(loginName)){
            LocalFriends lf = allUsersMap.get(loginName);
            lf.setLoginName(dto.getLoginName());
            lf.setName(dto.getName());
            lf.setHeadImg(dto.getHeadUrl());
            lf.setSex(dto.getSex());
            // Vip and friend type are stored as enum ordinals; executing turns the type back with
            // FriendType.values()[...].
            lf.setVip(dto.getVip().ordinal());
            lf.setType(dto.getFriendType().ordinal());
            allUsersMap.put(loginName, lf) ;
            System.out.println(allUsersMap.size());
        }
    }

    /**
     * Copies a server DTO into a local entry owned by the signed-in user; createTime is the DTO's
     * update time in milliseconds, and getUpdateTime, getVip and getFriendType must be non-null
     * here.
     */
    private LocalFriends build(FriendInfoDTO dto){
        LocalFriends lf = new LocalFriends() ;
        lf.setMyLoginName(GlobalRes.getInstance().getBeans().getLoginName());
        lf.setId(dto.getId());
        lf.setLoginName(dto.getLoginName());
        lf.setName(dto.getName());
        lf.setHeadImg(dto.getHeadUrl());
        lf.setSex(dto.getSex());
        lf.setVip(dto.getVip().ordinal());
        lf.setType(dto.getFriendType().ordinal()) ;
        lf.setApplyMsg(dto.getApplyMsg());
        lf.setCreateTime(dto.getUpdateTime().getTime()) ;
        lf.setUnread(dto.isUnread());
        return lf ;
    }

    @Override
    public CacheTask.CacheResult executing(ChatReqType type, Object... params) {
        CacheTask.CacheResult cacheResult = new CacheTask.CacheResult() ;
        RestResult result = null ;
        // Read once before the switch; every branch files data under this login.
        String myLoginName = GlobalRes.getInstance().getBeans().getLoginName();
        try {
            DaoFriends dao = null ;
            switch (type){
                case friends:
                    // Sends the highest version number stored in the DAO for this login as
                    // currVersionNo.
                    result = HttpReqFactory.getServerResultByTokenForCache(
                            FriendsResult.class,
                            "/api/v1.1/friends",
                            new HttpReqFactory.ReqParam("currVersionNo", new DaoFriends().getMaxVersionNo(myLoginName)));

                    //更新缓存和本地数据
                    dao = new DaoFriends() ;
                    for(FriendInfoDTO dto : ((FriendsResult)result).getDtos()){
                        // Every DTO from this refresh is stored as unread, so any applications
                        // among them count toward the pending total.
                        dto.setUnread(true);
                        dao.update(myLoginName, dto);
                    }

                    // The memory map and the unread applications are rebuilt from the whole DAO, not
                    // just from the new DTOs.
                    allUsersMap.clear();
                    allUnreadFriendMsgs.clear();
                    //把dao数据添加到allMap中
                    List<LocalFriends> list = dao.getAll(myLoginName) ;
                    for(LocalFriends lf : list){
                        allUsersMap.put(lf.getLoginName(), lf );
                        // Only unread entries whose stored type ordinal maps back to applyed are
                        // counted; an unread entry of type friend, for example, stays in
                        // allUsersMap but not in the unread collection.
                        if(lf.isUnread() && ConfigConstants.FriendType.applyed.equals(ConfigConstants.FriendType.values()[lf.getType()]) && allUnreadFriendMsgs.get(lf.getId()) == null){
                            allUnreadFriendMsgs.put(lf.getId(), lf) ;
                        }
                    }
                    break;
                case friendsApply:
                    result = HttpReqFactory.getServerResultByTokenForCache(
                            FriendsResult.class,
                            "/api/v1.0/friends/apply",
                            new HttpReqFactory.ReqParam("friendId", params[0]),
                            new HttpReqFactory.ReqParam("applyMsg", params[1]));

                    // The apply call changes neither the DAO nor memory; it only reports the
                    // FriendType the server returned for the requested id.
                    for(FriendInfoDTO dto : ((FriendsResult)result).getDtos()){
                        // A DTO whose id differs from params[0] is skipped; if none matches, data
                        // stays unset.
                        if(dto.getId().longValue() == ((Long)params[0]).longValue()){
                            cacheResult.data = dto.getFriendType() ;
                        }
                    }

                    break;
                case friendsAdd:
                    result = HttpReqFactory.getServerResultByTokenForCache(
                            FriendsResult.class,
                            "/api/v1.0/friends/add",
                            new HttpReqFactory.ReqParam("friendId", params[0]));

                    //更新缓存和本地数据
                    dao = new DaoFriends() ;
                    for(FriendInfoDTO dto : ((FriendsResult)result).getDtos()){
                        // addCache persists and caches every returned DTO, including ones for
                        // other ids.
                        addCache(dto);
                        if(dto.getId().longValue() == ((Long)params[0]).longValue()){
                            cacheResult.data = dto.getFriendType() ;
                        }
                    }

                    break;
                case friendsRemove:
                    // Same pattern as friendsAdd: every returned DTO goes through addCache and the
                    // DTO matching params[0] sets data.
                    result = HttpReqFactory.getServerResultByTokenForCache(
                            FriendsResult.class,
                            "/api/v1.0/friends/del",
                            new HttpReqFactory.ReqParam("friendId", params[0]));

                    //更新缓存和本地数据
                    for(FriendInfoDTO dto : ((FriendsResult)result).getDtos()){
                        addCache(dto);
                        if(dto.getId().longValue() == ((Long)params[0]).longValue()){
                            cacheResult.data = dto.getFriendType() ;
                        }
                    }

                    break;
                case friendsBlacklistAdd:
                    // Same pattern as friendsAdd, against the blacklist add endpoint.
                    result = HttpReqFactory.getServerResultByTokenForCache(
                            FriendsResult.class,
                            "/api/v1.0/blacklist/add",
                            new HttpReqFactory.ReqParam("friendId", params[0]));

                    //更新缓存和本地数据
                    for(FriendInfoDTO dto : ((FriendsResult)result).getDtos()){
                        addCache(dto);
                        if(dto.getId().longValue() == ((Long)params[0]).longValue()){
                            cacheResult.data = dto.getFriendType() ;
                        }
                    }

                    break;
                case friendsBlacklistRemove:
                    // Same pattern as friendsAdd, against the blacklist removal endpoint.
                    result = HttpReqFactory.getServerResultByTokenForCache(
                            FriendsResult.class,
                            "/api/v1.0/blacklist/del",
                            new HttpReqFactory.ReqParam("friendId", params[0]));

                    //更新缓存和本地数据
                    for(FriendInfoDTO dto : ((FriendsResult)result).getDtos()){
                        addCache(dto);
                        if(dto.getId().longValue() == ((Long)params[0]).longValue()){
                            cacheResult.data = dto.getFriendType() ;
                        }
                    }

                    break;
                case clearFriendUnreadMsgCountTotal:
                    dao = new DaoFriends() ;
                    LocalFriends localFriends = null ;
                    // Each pending application is marked read and saved through the DAO before the
                    // collection is emptied, so the pending count drops to zero.
                    for(int i=0; i<allUnreadFriendMsgs.size(); i++){
                        localFriends = allUnreadFriendMsgs.valueAt(i);
                        localFriends.setUnread(false);
                        dao.update(localFriends);
                    }
                    allUnreadFriendMsgs.clear();
                    // No server call is made for this type.
                    result = null ;
                    break;
            }

        }catch (Exception e) {
            // A failure from the request, a cast or the DAO is logged by type name and returned
            // with isSuccess false; changes made before the failure stay in place.
            Log.e("executing err", type.name()+":"+e.getMessage());
            cacheResult.isSuccess = false ;
            return cacheResult ;
        }
        return cacheResult ;
    }

    public Map<String, LocalFriends> getAllUsersMap() {
        return allUsersMap;
    }

    /**
     * Counts pending unread friend applications only.
     */
    public int getFriendUnreadMsgCountTotal(){
        return allUnreadFriendMsgs.size() ;
    }
    public int getUnreadMsgCountTotal() {
        // Unread chat messages as counted by EMManager.
        return EMManager.getInstance().getUnreadMsgCountTotal();
    }
    public int getAllMsgCountTotal(){
        // Combined total, e.g. 2 pending applications and 5 unread messages give 7.
        return getFriendUnreadMsgCountTotal() + getUnreadMsgCountTotal() ;
    }
}
