// Stand-in for the JD passport server that the login SDK (wjlogin) talks to. Sign-in is a service
// that is not rebuilt: this keeps the accounts that the console or a test set up, the SMS codes
// and QR keys it has issued, and answers the WJLoginHelper stand-in from them.
// The console names a JSON file of accounts with -Dwjlogin.accounts=<file>:
// [{"account":"alice","password":"…","pin":"…","phone":"…"}]; a test calls addAccount.
package jd.wjlogin_sdk.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.wjlogin_sdk.util.MD5;

public final class WJLoginService {
    public static final class Account {
        public final String account;
        public String password;
        public final String pin;
        public final String phone;

        Account(String account, String password, String pin, String phone) {
            this.account = account;
            this.password = password;
            this.pin = pin;
            this.phone = phone;
        }
    }

    /** An SMS code stays good for this many seconds, and is good once. */
    static final int SMS_EXPIRE_SECONDS = 60;

    private static final List<Account> ACCOUNTS = new ArrayList<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, Long> SMS_SENT_AT = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean loaded;

    private WJLoginService() {
    }

    public static synchronized void addAccount(String account, String password, String pin, String phone) {
        ACCOUNTS.add(new Account(account, password, pin, phone));
    }

    /** The account whose name or phone is given, or null. */
    static synchronized Account find(String nameOrPhone) {
        load();
        if (nameOrPhone == null || nameOrPhone.isEmpty()) {
            return null;
        }
        for (Account a : ACCOUNTS) {
            if (nameOrPhone.equals(a.account) || nameOrPhone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The SDK sends the password as its 32-digit MD5. */
    static boolean passwordMatches(Account a, String md5) {
        return a.password != null && MD5.encrypt32(a.password).equalsIgnoreCase(md5);
    }

    /** Sends (records) a new SMS code for the phone and returns its lifetime in seconds. */
    static synchronized int sendSmsCode(String phone) {
        SMS_CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        SMS_SENT_AT.put(phone, System.currentTimeMillis());
        return SMS_EXPIRE_SECONDS;
    }

    /** The last code sent to the phone, as its owner would read it, or null. */
    public static synchronized String smsInbox(String phone) {
        return SMS_CODES.get(phone);
    }

    /** True once for the right, unexpired code of the phone. */
    static synchronized boolean useSmsCode(String phone, String code) {
        String sent = SMS_CODES.get(phone);
        Long at = SMS_SENT_AT.get(phone);
        if (sent == null || at == null || !sent.equals(code)
                || System.currentTimeMillis() - at > SMS_EXPIRE_SECONDS * 1000L) {
            return false;
        }
        SMS_CODES.remove(phone);
        return true;
    }

    static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private static void load() {
        String file = System.getProperty("wjlogin.accounts", "");
        if (loaded || file.isEmpty()) {
            return;
        }
        loaded = true;
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ACCOUNTS.add(new Account(o.optString("account"), o.optString("password", null),
                        o.optString("pin"), o.optString("phone", null)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("wjlogin.accounts: " + file, e);
        }
    }
}
