// Part of the stand-in for the app's own server (see StubServer): one user, seeded from data/accounts.json.
// The fields from userNo to lastSignInTime are the app's InfoData (login reply "infoData").
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Account {
    public String password;
    public String token;
    public String openId;
    public boolean first;
    /** client ids of the unlocked lessons (type2) */
    public List<String> lessons = new ArrayList<>();
    /** the app's SettingsData (mudType) and the flash-learn settings */
    public JsonObject settings = new JsonObject();

    public long userNo;
    public String loginName;
    public String name;
    public String headUrl;
    public int sex;
    public int level;
    public String role = "";
    /** ConfigConstants.Vip name */
    public String vip = "noVip";
    public String wechatNo;
    public int score;
    public int weekScore;
    /** deposit (cash) balance */
    public int money;
    /** coins */
    public int money2;
    public int keyNum;
    public int continuousLoginDayNum;
    public Date lastSignInTime;

    /** The InfoData of this account: its fields less the ones above userNo. */
    public JsonObject info() {
        JsonObject o = StubServer.GSON.toJsonTree(this).getAsJsonObject();
        for (String k : new String[] {"password", "token", "openId", "first", "lessons", "settings"}) {
            o.remove(k);
        }
        return o;
    }
}
