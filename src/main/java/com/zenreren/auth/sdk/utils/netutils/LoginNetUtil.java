/*
 * Network helpers for the login flow: a connectivity check, a local IP lookup, a blocking HTTP GET
 * that parses the body as JSON, and a builder for a "?method=…" query string. get reports most
 * failures by returning null. Timeouts are the exception: they surface as SocketTimeoutException,
 * so a caller can tell the two apart.
 */
package com.zenreren.auth.sdk.utils.netutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.json.JSONObject;

public class LoginNetUtil {
    /**
     * Six seconds, used for both the connect and the read timeout by get(url).
     */
    private final int TIMEOUT = 6 * 1000;
    public static final int FLAG_ERROR = 0;
    public static final int FLAG_NO_NETWORK = 1;
    public static final int FLAG_TIMEOUT = 2;

    public LoginNetUtil() {
    }

    /**
     * 判断当前网络的状态
     *
     * @return 1：wifi，2：移动网络，0：其他或无网络
     */
    public int getNetworkState(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // Requires an active network that is both connected and available; the type name is
        // compared case-insensitively.
        if (info != null && info.isConnected() && info.isAvailable()) {
            String type = info.getTypeName();
            if (type.equalsIgnoreCase("wifi")) {
                return 1;
            } else {
                if (type.equalsIgnoreCase("mobile")) {
                    return 2;
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }

    }

    /**
     * 返回当前使用设备的ip地址
     *
     * @return 局域网ip地址，获取不到时为null
     */
    public String getIPAddress() {
        try {
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first address, in interface enumeration order, that is
                    // site-local (a private range such as 192.168.x.x for IPv4) and neither
                    // loopback nor link-local. Public addresses are never returned.
                    if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress() &&
                            inetAddress.isSiteLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return null;

    }

    /**
     * Get请求，使用默认超时时间
     *
     * returns null on error, throws on timeout
     */
    public JSONObject get(String url) throws SocketTimeoutException {
        return get(url, TIMEOUT);
    }

    /**
     *
     * @param url GET请求地址
     * @param timeout 请求超时时间
     * @return 返回网络返回值，JSONObject Nullable
     * @throws SocketTimeoutException
     */
    public JSONObject get(String url, int timeout) throws SocketTimeoutException {
        JSONObject res_json = null;

        try {
            URL postUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) postUrl
                    .openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setDoInput(true);//允许从服务器读数据
            con.setRequestMethod("GET");
            // getResponseCode sends the request; any status other than 200 leaves res_json null
            // without reading the body.
            if (con.getResponseCode() == 200) {
                InputStream is = con.getInputStream();

                String res_json_str = this.formatIsToString(is);
                if (res_json_str != null) {
                    // An empty 200 body becomes {"flag":"true"}, so the caller still receives a
                    // non-null object.
                    if ("".equals(res_json_str)) {
                        res_json = new JSONObject();
                        res_json.put("flag", "true");
                    } else {
                        res_json = new JSONObject(res_json_str);
                    }
                }
            }

        } catch (Exception e) {
            // SocketTimeoutException covers both connect and read timeouts and is rethrown fresh,
            // without the original message. Malformed URLs, other I/O errors and unparseable JSON
            // all end as null.
            if (e instanceof SocketTimeoutException) {
                //timeout
                throw new SocketTimeoutException();
            } else {
                res_json = null;
            }
        }
        return res_json;
    }

    /**
     *
     * @param textStream 接收到的网络文本字节流
     * @return 返回网络返回值，json字符串 Nullable
     */
    private String formatIsToString(InputStream textStream) {
        String res_json = null;
        // Reads the stream in 1024-byte chunks until end of stream and decodes the whole body as
        // UTF-8. An IOException mid-read leaves the result null rather than returning a partial
        // body.
        byte[] buf = new byte[1024];
        if (textStream != null) {
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                while ((len = textStream.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                baos.flush();
                baos.close();
                textStream.close();
                res_json = new String(baos.toByteArray(), "utf-8");
            } catch (IOException e) {
            }
        }
        return res_json;
    }


    /**
     * 参数转化方法（将方法名和参数数组封装为URL提交格式）
     *
     * @param method    请求方法名
     * @param arrParams 参数列表
     * @return String encoded String
     */
    public String changeParams(String method, String[] arrParams) {
        // Example: method login with params {"a b", "c"} gives
        // ?method=login&params=a+b|c&datatype=json. A null or empty array gives
        // ?method=login&params=&datatype=json.
        String strVal = "";

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("?method=");
        // The method name is appended unencoded, unlike the parameters.
        sBuilder.append(method);
        sBuilder.append("&params=");

        if (null != arrParams) {
            for (String str : arrParams) {
                sBuilder.append(encodeParams(str));
                sBuilder.append("|");
            }
            // 去掉末尾多余的"|"
            strVal = arrParams.length > 0 ? sBuilder.substring(0, sBuilder.length() - 1) : sBuilder.toString();
        } else {
            strVal = sBuilder.toString();
        }
        strVal += "&datatype=json";

        return strVal;
    }

    /**
     * 提交编码
     *
     * @param strVal 待编码字符串
     * @return String encoded String
     */
    private String encodeParams(String strVal) {
        String strResult = strVal;
        try {
            // Each parameter is encoded separately, so a literal | inside a value becomes %7C and
            // cannot be confused with the separator.
            strResult = URLEncoder.encode(strVal, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return strResult;
    }
}
