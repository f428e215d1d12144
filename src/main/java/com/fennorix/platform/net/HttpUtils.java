/*
 * Blocking HTTP helpers used from game code; every method runs on the calling thread, so Android's
 * main thread must not call them. fetchServerTime posts through postAndRead and parses the reply
 * as a long. postForm sends URL-encoded parameters, optionally zlib-deflated, and reports through
 * ResponseCallback with code 1 for success and 0 for failure. downloadFile streams a URL into a
 * file with DownloadListener progress; fetchInflatedJson inflates a compressed JSON reply and
 * returns its "Array" member. Each method creates and closes its own connection, with no state
 * shared between calls.
 */
package com.fennorix.platform.net;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.fennorix.platform.codec.ByteCipher;

/**
 * Only static methods; no fields, so concurrent calls don't interact.
 */
public final class HttpUtils {

        /**
         * 请求远程地址并将响应解析为long，失败时返回0。
         * 
         * @return 解析出的数值
         */
        public static long fetchServerTime() {
                // Stays 0 on any failure: a non-200 status (postAndRead gives null), a network
                // error, or a reply that isn't a plain integer (NumberFormatException is caught).
                long currentTime = 0;
                try {
                        // The request address is kept only as encoded bytes and is turned into a
                        // UTF-8 string at call time, unless the setting fennorix.time.url names one.
                        ByteCipher.init();
                        String timeUrl = System.getProperty("fennorix.time.url", new String(ByteCipher.decode(new byte[] { -83, 103, -22, 47, 59, -26, -27, -83,
                                        -45, 104, -33, -32, 49, 32, -75, -33, -110, -88, -3, -113, -20, 47, 7, 104,
                                        -99, 34, 3, -61, 19, -52, 5, 75, -59, 15, 30, 28, 11, 26, -79, 98, -94, 106,
                                        -61, 3, -16, -94, 77, -127, 94, -115, -7, 38, -29, -83, 95, -45, -44, 37,
                                        121, 46, 15, -90, -104, -106, 108, 104, -71, 17, -50, 86, -65, -82, 39, 98,
                                        -42, -94, -105, 89, 49, -84 }), "utf-8"));
                        // Reply lines are joined without separators, so a body of "1700\n" parses
                        // as 1700.
                        StringBuilder json = postAndRead(timeUrl);
                        if (json != null) {
                                currentTime = Long.parseLong(json.toString());
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return currentTime;
        }

        /**
         * 发送简单的post请求并读取响应文本。
         * 
         * @param url
         * @return 响应文本，失败时为null
         */
        public static StringBuilder postAndRead(String url) {
                // Stays null unless the status is 200; lines are concatenated without line breaks,
                // so "a\nb" comes back as "ab".
                StringBuilder sb = null;
                HttpClient client = null;
                try {
                        client = new DefaultHttpClient();
                        HttpPost post = new HttpPost(url);
                        HttpConnectionParams
                                        .setConnectionTimeout(client.getParams(), 20000);
                        HttpResponse response = client.execute(post);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                HttpEntity entity = response.getEntity();
                                InputStream instream = entity.getContent();
                                BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(instream), 10240);
                                sb = new StringBuilder();
                                String line = null;
                                while ((line = reader.readLine()) != null) {
                                        sb.append(line);
                                }
                                instream.close();
                                reader.close();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                        sb = null;
                } finally {
                        if (client != null) {
                                // Shutting down the connection manager in finally releases the
                                // connection on success, non-200 and exception paths alike.
                                client.getConnectionManager().shutdown();
                        }
                }
                return sb;
        }

        /**
         * post同步表单请求
         * 
         * @param url
         * @param params
         * @param listener
         * @param isCompressed 是否压缩请求体
         */
        public static void postForm(String url, HashMap params,
                        ResponseCallback listener, boolean isCompressed) {

                // Raw types: each key and value is cast to String, so a non-String entry throws
                // ClassCastException, which is caught and reported as onResponse(0, …).
                List postParams = new ArrayList(params.size());
                ByteArrayInputStream bis = null;
                HttpClient client = null;

                try {
                        String stringPostParamName, stringPostParamValue;
                        HttpPost postRequest = new HttpPost(url);
                        Iterator iter = params.entrySet().iterator();
                        while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                stringPostParamName =
                                                (String) entry.getKey();
                                stringPostParamValue =
                                                (String) entry.getValue();
                                postParams
                                                .add(new BasicNameValuePair(stringPostParamName,
                                                                stringPostParamValue));
                        }
                        UrlEncodedFormEntity entity =
                                        new UrlEncodedFormEntity(postParams, "UTF-8");
                        HttpEntity body = entity;
                        // The encoded form is read into an array sized by available() and deflated
                        // to zlib format. It is then sent with its exact length; no
                        // Content-Encoding header is added, so the server must expect a deflated
                        // body.
                        if (isCompressed) {
                                InputStream ris = entity.getContent();
                                byte[] content = new byte[ris.available()];
                                ris.read(content);
                                content = deflate(content);
                                bis = new ByteArrayInputStream(content);
                                body = new InputStreamEntity(bis, content.length);
                        }
                        postRequest.setEntity(body);
                        client = new DefaultHttpClient();
                        HttpResponse response = client.execute(postRequest);
                        int statusCode = response.getStatusLine().getStatusCode();
                        // Example: status 200 gives onResponse(1, body decoded as UTF-8); status
                        // 404 gives onResponse(0, "post failed, httpStatusCode=404").
                        if (statusCode == HttpStatus.SC_OK) {
                                String result =
                                                EntityUtils.toString(response.getEntity(), "utf-8");
                                if (listener != null) {
                                        listener.onResponse(1, result);
                                }
                        } else {
                                if (listener != null) {
                                        listener.onResponse(0, "post failed, httpStatusCode="
                                                        + statusCode);
                                }
                        }
                } catch (Exception e) {
                        if (listener != null) {
                                listener.onResponse(0, e.toString());
                        }
                }
                // Cleanup sits after the try, so it runs both after normal completion and after a
                // caught exception.
                if (client != null) {
                        client.getConnectionManager().shutdown();
                }
                if (bis != null) {
                        try {
                                bis.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                postParams.clear();
        }


        /**
         * 同步下载
         * 
         * @param url 下载地址
         * @param file 文件
         * @param listener 监听器，可以为null
         * @return 下载是否成功
         */
        public static boolean downloadFile(String url, File file,
                        DownloadListener listener) {

                // A malformed URL is reported through onFailed and returns false before any
                // connection is opened.
                URL asseturl = null;
                try {
                        asseturl = new URL(url);
                } catch (MalformedURLException e) {
                        if (listener != null) {
                                listener.onFailed(e.toString());
                        }
                        return false;
                }
                InputStream in = null;
                FileOutputStream out = null;
                try {
                        URLConnection curl = asseturl.openConnection();
                        // getContentLength is -1 when the server sends no length, and that value
                        // is passed to onProgress as is.
                        int contentlength = curl.getContentLength();
                        int currentlength = 0;
                        in = curl.getInputStream();
                        // Opening the stream truncates an existing file; on a later failure the
                        // partly written file is left in place.
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[1204];
                        int count = 0;
                        // Progress is cumulative: for a 3000-byte body, if each read fills the
                        // 1204-byte buffer, onProgress sees 1204, 2408 and 3000.
                        while ((count = in.read(buffer)) != -1) {
                                currentlength += count;
                                if (listener != null) {
                                        listener.onProgress(currentlength, contentlength);
                                }
                                out.write(buffer, 0, count);
                        }
                        // onFinished is called only after the whole stream has been copied; read
                        // or write errors instead go to onFailed and the method returns false.
                        if (listener != null) {
                                listener.onFinished();
                        }
                        return true;
                } catch (FileNotFoundException e) {
                        if (listener != null) {
                                listener.onFailed(e.toString());
                        }
                } catch (IOException e) {
                        if (listener != null) {
                                listener.onFailed(e.toString());
                        }
                } finally {
                        try {
                                if (out != null) {
                                        out.close();
                                }
                                if (in != null) {
                                        in.close();
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                return false;
        }

        /**
         * 压缩
         * 
         * @param data 待压缩数据
         * @return byte[] 压缩后的数据
         */
        private static byte[] deflate(byte[] data) {
                // Close, not flush, writes the final deflate block and zlib trailer, so
                // toByteArray is read only after the finally has closed the stream. If writing
                // fails, the bytes produced so far, possibly none, are returned.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DeflaterOutputStream dos = null;
                try {
                        dos = new DeflaterOutputStream(baos);
                        dos.write(data);
                        dos.flush();
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        if (dos != null) {
                                try {
                                        dos.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }
                return baos.toByteArray();
        }

        /**
         * 发起同步解压缩json请求。此方法将阻断线程，如非密集关键地方，请勿使用同步方式。
         * 
         * @param uri
         * @return json数据
         */
        public static Object fetchInflatedJson(String uri) {
                // The reply must be a zlib-deflated JSON object. The value under "Array" is
                // returned in whatever type JSONObject holds. Any failure, including a missing key
                // (get throws JSONException), returns null.
                BufferedReader reader = null;
                Object data = null;
                try {
                        URL url = new URL(uri);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.connect();
                        InputStream is = con.getInputStream();
                        InflaterInputStream iis = new InflaterInputStream(is);
                        reader = new BufferedReader(new InputStreamReader(iis), 10240);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                                sb.append(line);
                        }
                        iis.close();
                        reader.close();
                        String jsonText = sb.toString();
                        JSONObject json = new JSONObject(jsonText);
                        sb.delete(0, sb.length());
                        con.disconnect();
                        data = json.get("Array");
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        // Closes the reader again on every path; a second close of an already
                        // closed BufferedReader has no effect.
                        if (reader != null) {
                                try {
                                        reader.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }
                return data;
        }


        /**
         * 从URL地址中获取文件名
         * 
         * @param fileUrl 下载文件的URL地址
         * @return filename url中的文件名
         */
        public static String getFileNameFromUrl(String fileUrl) {
                // Takes the text after the last "/" of the URL path; the query is not part of
                // getPath. A path of /files/pack.zip with query v=2 gives "pack.zip", a path
                // ending in "/" gives "", and a malformed URL gives null.
                String filename = null;
                try {
                        int index = 0;
                        URL url = new URL(fileUrl);
                        String path = url.getPath();
                        index = path.lastIndexOf("/");
                        filename = path.substring(index + 1);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return filename;
        }

}
