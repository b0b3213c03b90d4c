/*
 * Sends one HTTP request to an address built by ServerConfig from a context and a path, and
 * returns the reply as text. sendRequest chooses GET or POST, can add a bearer token read from
 * AppPreferences, and can wrap the body before writing it. A 200 or 201 reply returns the body
 * text. A 302 reply or an I/O failure other than a timeout returns a fixed message. Every other
 * outcome returns an empty string, so callers must treat empty as no usable reply.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ApiClient {

    private String lastResult = "";
    private final Context context;
    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * url2 is a path that ServerConfig resolves. The flags are independent: isMethodGet skips the
     * body entirely, so isJsonData only matters for POST.
     */
    public String sendRequest(String url2, String jsonObject, boolean isAutorizeToken, boolean isMethodGet, boolean isJsonData) {
        String endValue = "";
        HttpURLConnection conn2 = null;
        try {
            java.net.URL url = new URL(ServerConfig.url(context, url2));
            // The server setting may name a plain http server (the local replacement); the TLS
            // socket factory applies to https connections only.
            conn2 = (HttpURLConnection) url.openConnection();
            conn2.setDoInput(true);
            if (conn2 instanceof HttpsURLConnection) ((HttpsURLConnection) conn2).setSSLSocketFactory(new TlsSocketFactory());

            if (isMethodGet) {
                conn2.setRequestMethod("GET");
                conn2.setDoOutput(false);
            } else {
                conn2.setRequestMethod("POST");
                conn2.setDoOutput(true);
            }

            conn2.setUseCaches(false);
            conn2.setInstanceFollowRedirects(true);
            // Both limits are 10 seconds, so a slow server ends in a SocketTimeoutException, which
            // the IOException handler below turns into an empty result.
            conn2.setConnectTimeout(10000);
            conn2.setReadTimeout(10000);
            // Content-Type is JSON in both branches; only the Authorization header depends on the
            // flag.
            if (isAutorizeToken) {
                conn2.setRequestProperty("Content-Type", "application/json");
                conn2.setRequestProperty("Authorization", "Bearer " + AppPreferences.getV5Token(this.context));
            } else {
                conn2.setRequestProperty("Content-Type", "application/json");
            }
            conn2.connect();

            // The body is written after connect(), and only for POST, since GET turned output off
            // above.
            if (!isMethodGet) {
                DataOutputStream wr = new DataOutputStream(conn2.getOutputStream());
                if (isJsonData) {
                    // The text is placed inside a quoted "data" field as it is: "abc" becomes
                    // {"data":"abc"}.
                    jsonObject = "{\"data\":\"" + jsonObject + "\"}";
                } else {
                    jsonObject = "" + jsonObject;
                }
                byte[] data = jsonObject.getBytes("UTF-8");
                wr.write(data, 0, data.length);
                wr.flush();
                wr.close();
            }

            // Reading the status code is what completes the exchange; each line of a 200/201 body
            // gets a trailing newline, so "ok" comes back as "ok\n".
            int responseCode = conn2.getResponseCode();
            if (responseCode == 200 || responseCode == 201) {
                BufferedReader input = new BufferedReader(new InputStreamReader(conn2.getInputStream()));
                StringBuilder response = new StringBuilder();
                while (true) {
                    String line = input.readLine();
                    if (line == null) {
                        break;
                    }
                    response.append(line).append("\n");
                }
                input.close();
                endValue = response.toString();
            } else if (responseCode == 301) {
                BufferedReader inputT = new BufferedReader(new InputStreamReader(conn2.getInputStream()));
                while (inputT.readLine() != null) {
                }
            } else if (responseCode == 302) {
                endValue = "Authorization failed";
            }
        } catch (MalformedURLException e) {
            System.out.println("!!! v5 Encone2 0 4 error  " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e2) {
            System.out.println("!!! v5 Encone2 0 5 error  " + e2.getMessage());
            e2.printStackTrace();
            // Timeouts are left as an empty result, so callers can tell "Connection failed" apart
            // from a timeout.
            if (e2.toString() != null && !e2.toString().contains("java.net.SocketTimeoutException")) {
                endValue = "Connection failed";
            }
        } catch (Exception e3) {
            System.out.println("!!! v5 Encone2 0 6 error  " + e3.getMessage());
            e3.printStackTrace();
        } finally {
            // disconnect() runs on every path, including the early failures.
            if (conn2 != null) {
                conn2.disconnect();
            }
        }
        return endValue;
    }
}
