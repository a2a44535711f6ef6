/*
 * Builds HttpURLConnection requests: it appends query parameters to the URL, then sets the method,
 * the headers and an optional If-Modified-Since time, and writes any payload at once. Reading the
 * response is left to the caller, and isHttpSuccessful accepts only codes 200 to 299.
 */
package es.dorvevo.icex.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

@Singleton
public class HttpUtils {

    private final NetworkUtils _networkUtils;

    @Inject
    public HttpUtils(NetworkUtils networkUtils) {
        _networkUtils = networkUtils;
    }

    /**
     * Opens a connection to the url, with the parameters URL-encoded into its query. A payload,
     * when given, is written as the body with the content type. Returns null when offline.
     */
    public HttpURLConnection createConnection(String url, List<NameValuePair> params, String payload,
            List<Header> headers, String contentType, String method, long ifModifiedSince) throws IOException {
        if (!_networkUtils.isOnline()) {
            return null;
        }
        StringBuilder fullUrl = new StringBuilder(url);
        if (params != null) {
            // Parameters join with '&' when the URL already has a query, else the first one starts
            // it with '?'; e.g. url "a?x=1" with params b=2 and c=null gives "a?x=1&b=2&c=".
            char separator = url.contains("?") ? '&' : '?';
            for (NameValuePair param : params) {
                fullUrl.append(separator).append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
        conn.setRequestMethod(method);
        if (headers != null) {
            for (Header header : headers) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
        }
        // Zero or a negative time sends no If-Modified-Since header.
        if (ifModifiedSince > 0) {
            conn.setIfModifiedSince(ifModifiedSince);
        }
        if (payload != null) {
            // getOutputStream connects the request, so every request property, Content-Type
            // included, has to be set before it is called.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(payload.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        return conn;
    }

    public static boolean isHttpSuccessful(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }
}
