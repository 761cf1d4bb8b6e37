/*
 * Sends one POST over HttpURLConnection as a URL-encoded form and returns the reply text. Calls
 * must come in order: the constructor opens and configures the connection, setParameters writes
 * the body, and getResponse reads the reply and throws unless the HTTP status is 200. Each
 * instance serves a single request, so callers create a new one per call.
 */
package com.jalrarix.wopensdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

public class WPosHttpUtil {

    private static final String CONTENT_LENGTH = "Content-Length";
    /**
     * One connection per instance, configured by the constructor.
     */
    HttpURLConnection urlConnection;

    public WPosHttpUtil(String url_location){
        try {
            // The URL is passed through DhNet.redirect first. Failures are rethrown unchecked with
            // only the message kept.
            final URL url = new URL(net.duohuo.dhroid.net.DhNet.redirect(url_location));
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both connecting and reading give up after 30 seconds.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestMethod("POST");
            // Required before getOutputStream can be used to send the form body.
            urlConnection.setDoOutput(true);
        } catch(Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * Writes the parameters as a url-encoded form body.
     *
     * @param parameters request parameters
     * @throws RuntimeException if the body cannot be built or written
     */
    public void setParameters(Map<String, Object> parameters) {
        try {
            // 拼接参数内的字符串
            StringBuffer params = new StringBuffer();
            // Each entry is written as key=value&, with the value URL-encoded as UTF-8 and the key
            // left as is; {"a":"x y"} gives "a=x+y&". Order follows the map's iteration.
            for (Map.Entry<String, Object> element : parameters.entrySet()) {
                params.append(element.getKey().toString());
                params.append("=");
                params.append(URLEncoder.encode(element.getValue().toString(), "utf-8"));
                params.append("&");
            }
            // Drops the trailing '&'; an empty map gives an empty body.
            if (params.length() > 0) {
                params = params.deleteCharAt(params.length() - 1);
            }
            //拼接后的字符串
            String  bodyStr  = params.toString();
            byte[] data = bodyStr.getBytes(Charset.forName("utf-8"));
            // Set from the encoded byte count, not the character count, since non-ASCII characters
            // take several UTF-8 bytes.
            urlConnection.setRequestProperty(CONTENT_LENGTH, String.valueOf(data.length));
            // Headers must be set before this call, because opening the output stream connects and
            // later header changes are rejected.
            OutputStream outputStream = urlConnection.getOutputStream();
            try {
                outputStream.write(data);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void disconnect() {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    /**
     * Gets response content.
     *
     * @return      response content
     * @throws IOException if unexpected error happen
     */
    public String getResponse() throws IOException {
        // The body is read before the status check so a server error text becomes the exception
        // message.
        String responseContent = getBody();

        if (urlConnection.getResponseCode() != 200) {
            throw new RuntimeException(responseContent);
        }

        return responseContent;
    }

    /**
     * Converts I/O stream content to string format.
     *
     * @return      string format stream content
     * @throws IOException if unexpected error occurs during stream read
     */
    private String getBody() throws IOException {
        byte[] bodyArr;
        try {
           bodyArr = getBodyBytes(urlConnection.getInputStream());
        } catch (Exception e) {
            // getInputStream throws for error statuses, so the error stream is read instead, or
            // the status message if there is none.
            if(urlConnection.getErrorStream() == null){
                return urlConnection.getResponseMessage();
            }
            bodyArr = getBodyBytes(urlConnection.getErrorStream());
        }
        // Null means getBodyBytes hit a read failure.
        if (bodyArr == null) {
            throw new IOException("Failed to read response body");
        }

        try {
           return new String(bodyArr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every JVM, so this branch is not expected to run.
            throw new Error("This could be never Happen!");
        }
    }

    private static byte[] getBodyBytes(InputStream inputStream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int len;
        try {
            byte[] res = new byte[1024];
            // Reads 1024-byte chunks until read reports end of stream.
            while ((len = inputStream.read(res)) > 0) {
                buffer.write(res, 0, len);
            }
            buffer.close();
            return buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null tells getBody that the read failed.
        return null;
    }
}
