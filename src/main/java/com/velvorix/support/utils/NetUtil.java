/*
 * Sends blocking HTTP requests with HttpURLConnection and reports each outcome through
 * OnResponseCallback, passing back the caller's requestCode unchanged. The GET with parameters and
 * the form POST build their key=value text with getParamUrl, while the JSON POST sends a
 * serialized JSONObject instead. Every request that is actually sent follows one contract: status
 * 200 delivers the body with line breaks removed, any other status delivers a null result with the
 * reason phrase, and any exception delivers responseCode -1 with the exception message. No thread
 * is started, so each call blocks its caller until the exchange ends.
 */
package com.velvorix.support.utils;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * des:http
 */
public class NetUtil {

    /**
     * Keys and values are URL encoded as UTF-8 in the query string. With empty params the URL
     * still ends in '?'.
     */
    public static void doGet(final int requestCode, final String uri, ContentValues params, final OnResponseCallback onResponseCallback) {
        // Example: keys a="1 2" and b="x" give "a=1+2&b=x" (key order follows the ContentValues
        // key set), so the request goes to uri + "?a=1+2&b=x"; a uri that already holds a query
        // still gets another '?'.
        String paramUrl = getParamUrl(params);
        String urlWithParam = uri + "?" + paramUrl;
        doGet(requestCode,urlWithParam, onResponseCallback);
    }

    public static void doGet(final int requestCode, final String uri, final OnResponseCallback onResponseCallback) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // A malformed uri throws here and, like every other failure inside the try, ends in
            // the catch with responseCode -1.
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");//设置请求方法
            // Only this GET caps connecting and reading at 10 seconds; the POST methods set no
            // timeouts and keep the HttpURLConnection defaults.
            connection.setReadTimeout(10000);//10秒
            connection.setConnectTimeout(10000);
            // getResponseCode sends the request and blocks for the status line; only 200 counts as
            // success, so other 2xx codes such as 204 take the null-result branch.
            int responseCode = connection.getResponseCode();//获取返回码
            if (responseCode == HttpURLConnection.HTTP_OK) {//连接成功
                // 使用字符流读取响应内容
                StringBuffer sb = new StringBuffer();
                // The body is decoded with the platform default charset, whereas the JSON POST
                // names utf-8 explicitly.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                // readLine strips line terminators and the lines are joined with nothing between
                // them, so a body "a\nb" is delivered as "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                if (onResponseCallback != null) {
                    onResponseCallback.onResponse(requestCode,responseCode, sb.toString(),connection.getResponseMessage());
                }
            } else {
                if (onResponseCallback != null) {
                    onResponseCallback.onResponse(requestCode,responseCode, null,connection.getResponseMessage());
                }
            }
        } catch (Exception e) {
            // The callbacks above run inside this try, so an exception thrown by the callback
            // itself lands here and the callback is invoked a second time with -1.
            e.printStackTrace();
            if (onResponseCallback != null) {
                onResponseCallback.onResponse(requestCode,-1, null,e.getMessage());
            }
        } finally {
            try {
                // An IOException from closing is only printed and never reaches the callback.
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void doPost(final int requestCode, final String uri, JSONObject jsonObject, final OnResponseCallback onResponseCallback) {
        // With a null jsonObject nothing is sent and the callback is never invoked.
        if (jsonObject!=null) {
            String jsonStr = jsonObject.toString();
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            PrintWriter writer = null;
            try {
                URL url = new URL(uri);
                connection = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) must be set before getOutputStream is called; redirects are
                // followed and caches bypassed.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Content-Type", "application/json");
                writer = new PrintWriter(connection.getOutputStream());
                writer.print(jsonStr);
                // flush pushes the JSON text into the connection before getResponseCode sends the
                // request; the writer encodes with the platform default charset.
                writer.flush();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {//连接成功
                    // 使用字符流读取响应内容
                    StringBuffer sb = new StringBuffer();
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    if (onResponseCallback != null) {
                        onResponseCallback.onResponse(requestCode,responseCode, sb.toString(),connection.getResponseMessage());
                    }
                } else {
                    if (onResponseCallback != null) {
                        onResponseCallback.onResponse(requestCode,responseCode, null,connection.getResponseMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (onResponseCallback != null) {
                    onResponseCallback.onResponse(requestCode,-1, null,e.getMessage());
                }
            } finally {
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (writer != null) {
                        writer.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the parameters form-style (URL encoded as UTF-8) in the body without setting a
     * Content-Type header. Unlike the JSON variant, a null map reaches getParamUrl.
     */
    public static void doPost(final int requestCode,final String uri, ContentValues contentValues, final OnResponseCallback onResponseCallback) {
        // This call sits outside the try, so an exception while building the parameters reaches
        // the caller instead of the callback.
        String paramUrl = getParamUrl(contentValues);
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        PrintWriter writer = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            writer = new PrintWriter(connection.getOutputStream());
            // The encoded pairs, e.g. "a=1+2&b=x", make up the whole body; an empty map sends an
            // empty body.
            writer.print(paramUrl);
            writer.flush();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {//连接成功
                // 使用字符流读取响应内容
                StringBuffer sb = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                if (onResponseCallback != null) {
                    onResponseCallback.onResponse(requestCode,responseCode, sb.toString(),connection.getResponseMessage());
                }
            } else {
                if (onResponseCallback != null) {
                    onResponseCallback.onResponse(requestCode,responseCode, null,connection.getResponseMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onResponseCallback != null) {
                onResponseCallback.onResponse(requestCode,-1, null,e.getMessage());
            }
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins each key and value as key=value pairs separated by '&', URL-encoding both in UTF-8; an
     * empty map yields "".
     */
    private static String getParamUrl(ContentValues contentValues) {
        StringBuffer paramUrl = new StringBuffer();
        try {
            for (String key : contentValues.keySet()) {
                // getAsString yields null for a null value and String.valueOf turns that into the
                // text "null", so {k: null} encodes as "k=null".
                paramUrl.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(contentValues.getAsString(key)), "UTF-8") + "&");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            e.printStackTrace();
        }
        // drop the trailing '&'
        if (paramUrl.length() > 0) {
            paramUrl.deleteCharAt(paramUrl.length() - 1);
        }
        return paramUrl.toString();
    }

    /**
     * Receives the requestCode as passed in, the HTTP status or -1 on exception, the body only for
     * status 200 (null otherwise), and the reason phrase or exception message.
     */
    public interface OnResponseCallback {
        void onResponse(int requestCode,int responseCode, String result, String message);
    }


}
