/*
 * Static helpers around the Hyphenate chat SDK: a network check, a one-line preview string for a
 * message by its type and attributes, a big-expression text message, an int-to-conversation-type
 * mapping, a contact's index letter from the pinyin of the first character of its name, and
 * parsing of group description JSON either fully through Gson or just for its img field. The
 * em_is_big_expression attribute that createExpressionMessage sets is the same one
 * getMessageDigest checks to choose how a big expression is shown. The methods share no state
 * beyond the constant default letter.
 */
package com.norritia.english.easemob.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.HanziToPinyin;
import com.norritia.english.entity.local.GroupDescription;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.support.utils.MyGsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见的工具包
 * 
 */
public class EaseCommonUtils {
    /**
     * check if network available
     * 
     * @param context
     * @return
     */
    public static boolean isNetWorkConnected(Context context) {
        // Stays false when context is null or no network is active, so a missing context gives
        // false rather than an exception.
        boolean isConnected = false;
        
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active; true needs the network
            // to be both available and connected.
            if (mNetworkInfo != null)
                isConnected = mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
        }
        return isConnected;
    }

    /**
     * 获取现在消息的类型，并且默认显示的文本
     * @param message
     * @param context
     * @return
     */
    public static String getMessageDigest(EMMessage message, Context context){
        // Types not listed in the switch fall to default and return this empty string.
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // A received location names the sender, e.g. from user u1 the digest is "[u1 位置]",
                // and this branch returns at once; a sent location uses a fixed label instead.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    digest = String.format("[%1$s 位置]", message.getFrom());
                    return digest;
                } else {
                    digest = "[我的位置]";
                }
                break;
            case IMAGE: // 图片消息
                digest = "[图片]";
                break;
            case VOICE:// 语音消息
                digest = "[语音]";
                break;
            case VIDEO: // 视频消息
                digest = "[视频]";
                break;
            case TXT: // 文本消息
                // The call flags are tested before the big-expression flag, so a message carrying
                // both shows as a call with its text appended.
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                if(message.getBooleanAttribute("is_voice_call", false)){
                    digest = "[语音通话]" + txtBody.getMessage();
                }else if(message.getBooleanAttribute("is_video_call", false)){
                    digest = "[视频通话]" + txtBody.getMessage();
                }else if(message.getBooleanAttribute("em_is_big_expression", false)){
                    //大表情 文本为空时显示[动态表情]
                    if(!TextUtils.isEmpty(txtBody.getMessage())){
                        digest = txtBody.getMessage() ;
                    }else{
                        digest = "[动态表情]";
                    }
                }else{
                    digest = txtBody.getMessage() ;
                }

                break;

            case FILE: // 一般文件消息
                digest = "文件";
                break;

            default:
                break;
        }

        return digest;
    }

    /**
     * 创建大表情消息
     * 如果identityCode不为空，就作为表情id附加到消息上
     * @param toChatUsername
     * @param expressionName
     * @param identityCode
     * @return
     */
    public static EMMessage createExpressionMessage(String toChatUsername, String expressionName, String identityCode) {
        // The visible text wraps the name in brackets, e.g. expressionName smile gives "[smile]",
        // which is what getMessageDigest shows for a big expression whose text is not empty.
        EMMessage message = EMMessage.createTxtSendMessage("[" + expressionName + "]", toChatUsername);
        // A null identityCode leaves the id attribute unset; the big-expression flag is set in
        // every case.
        if (identityCode != null) {
            message.setAttribute("em_expression_id", identityCode);
        }
        //标识是大表情
        message.setAttribute("em_is_big_expression", true);
        return message;
    }

    /**
     * 根据传递过来的type，返回对应的环信的type
     * @param chatType
     * @return
     */
    public static EMConversation.EMConversationType getConversationType(int chatType){
        // 1 maps to Chat, 2 to GroupChat, and any other value, such as 0 or 3, to ChatRoom.
        return (chatType == 1) ? EMConversation.EMConversationType.Chat :
                (chatType == 2) ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom ;
    }


    /**
     * 设置联系人的首字母
     *
     * 默认为#，数字和非拼音字母的字符也按照#处理
     * @param user
     */
	public static void setUserInitialLetter(LocalFriends user) {
        final class GetInitialLetter{
            /**
             * Returns "#" for an empty name or one starting with a digit; otherwise converts only
             * the first character to pinyin and keeps the first letter of the first token when it
             * is a to z, in the token's own case, since only the test is done in lowercase.
             */
            String getLetter(String name ){
                String initial = DEFAULT_INITIAL_LETTER ;
                if(TextUtils.isEmpty(name)){
                    return initial ;
                }
                char letterNick = name.toLowerCase().charAt(0);
                if(Character.isDigit(letterNick)){
                    //如果是数字，则按照#排列
                    return DEFAULT_INITIAL_LETTER ;
                }
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
                // With no token or an empty token target, the default "#" is returned.
                if (tokens == null || tokens.size() <= 0 || tokens.get(0).target.length() <= 0 )
                    return initial;
                // get the first letter
                HanziToPinyin.Token token = tokens.get(0);
                String letter = token.target.substring(0, 1);
                letterNick = letter.toLowerCase().charAt(0);
                // is letter
                if (letterNick >= 'a' && letterNick <= 'z') {
                    //如果是拼音表中的字符，就按照拼音排列
                    initial = letter;
                }

                return initial ;
            }
        }

        // A non-empty name goes through the helper; a null or empty name ends at the default
        // letter below.
        if (!TextUtils.isEmpty(user.getName())) {
            String letter = new GetInitialLetter().getLetter(user.getName());
            user.setInitialLetter(letter);
            return;
        }

        if (DEFAULT_INITIAL_LETTER == "#" && !TextUtils.isEmpty(user.getName())){
            String letter = new GetInitialLetter().getLetter(user.getName()) ;
            user.setInitialLetter(letter);
            return;
        }
        user.setInitialLetter(DEFAULT_INITIAL_LETTER);
	}

    /**
     * Index letter for names whose first character gives no pinyin letter a to z.
     */
    private static final String DEFAULT_INITIAL_LETTER = "#";

    /**
     * 将一段json字符串转换为对应的实体类，转换有异常就返回null
     * @param description 字符串
     * @param clazz 转换后的json类
     * @param <T> clazz的类型
     * @return clazz对应的JSON实体类s
     */
    public static <T> T descriptionExecutor(String description, Class<T> clazz) {
        // Any exception from parsing, such as malformed JSON, is logged together with the input
        // and swallowed, so callers must handle a null result.
        T result = null;
        try {
            Gson gson = MyGsonBuilder.build();

            result = gson.fromJson(description, clazz);
        } catch (Exception e) {
            Log.e("test", "gson or base64 error: " + description + "___" + e.getMessage());
        }
        return result;
    }

    /**
     * 把描述信息进行json转换，简单的方法，只转换img
     * @param description
     * @return
     */
    public static GroupDescription executeDescription(String description) {
        // Always returns a GroupDescription, never null; if parsing fails or there is no img key,
        // img is simply left unset.
        GroupDescription groupDescription = new GroupDescription();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(description);
            Iterator<String> iterator = jsonObject.keys();
            // Only the img key is read; every other field of the description is ignored.
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("img")) {
                    String url = jsonObject.getString(key);
                    groupDescription.setImg(url);
                    break;
                }
            }

        } catch (JSONException e) {
            // Invalid JSON is printed and the empty description returned.
            e.printStackTrace();
        }
        return groupDescription;
    }
}
