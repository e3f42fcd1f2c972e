// Part of the stand-in for the app's own server (see StubServer): the accounts, fresh for each started server.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {
    /** by login name */
    public final Map<String, Account> accounts = new LinkedHashMap<>();

    State() {
        List<Account> seed = StubServer.readData("accounts.json", new TypeToken<List<Account>>() {}.getType());
        for (Account a : seed) {
            add(a);
        }
    }

    public Account add(Account a) {
        if (a.userNo == 0) {
            a.userNo = accounts.values().stream().mapToLong(x -> x.userNo).max().orElse(1000) + 1;
        }
        accounts.put(a.loginName, a);
        return a;
    }

    public Account account(String loginName) {
        return loginName == null ? null : accounts.get(loginName);
    }

    public Account byToken(String token) {
        if (token == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** Gives the account a new token (a login). */
    public String issueToken(Account a) {
        a.token = UUID.randomUUID().toString();
        return a.token;
    }
}
