/*
 * Runs on a background thread started by Statistics.endSession to deliver one finished session. It
 * merges the session into the array of earlier unsent sessions from the cache file, gzips the
 * array, and posts it when a network is available. A 200 reply removes the cache file. A network
 * error or missing connectivity writes the whole merged array back, so the next run sends it again
 * along with its own session.
 */
package obbelia;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import mp.lib.Logger;
import mp.lib.UrlUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StatisticsSender implements Runnable {
    final File cacheDir;
    final JSONObject session;
    final Context context;

    StatisticsSender(File cacheDir, JSONObject session, Context context) {
        this.cacheDir = cacheDir;
        this.session = session;
        this.context = context;
    }

    @Override
    public void run() {
        byte[] compressed;
        // Existence is checked once before any work begins, and that value later decides whether a
        // successful send deletes the file.
        boolean fileExists = new File(cacheDir, Statistics.sessionFile).exists();
        try {
            JSONArray storedSessions;

            if (fileExists) {
                //load previous session from disk.
                storedSessions = Statistics.loadStoredEvents(new File(cacheDir, Statistics.sessionFile));
            } else {
                //no stored session found
                storedSessions = new JSONArray();
            }
            // The new session goes last, after any stored ones, so the server receives sessions
            // oldest first.
            storedSessions.put(storedSessions.length(), session);
            compressed = Statistics.gzip(storedSessions.toString());

        } catch (JSONException e) {
            Logger.log.error("Statistics: Exception while creating final JSON");
            return;
        } catch (IOException e) {
            Logger.log.error("Statistics: Exception while compressing final JSON");
            return;
        }

        if (Statistics.isNetworkAvailable(context)) {
            Logger.log.debug("network available, prepare sending");

            HttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
            HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
            // The connection must open within 10 seconds, each read waits at most 5 seconds, and
            // redirects are followed.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClientParams.setRedirecting(httpParameters, true);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);

            Uri.Builder url = UrlUtils.buildUri("https://wutlar.obbelia.com/");
            url.appendPath("api");
            url.appendPath("v1");
            url.appendPath("in-app");

            url.appendPath("android.json");
            String url2send = url.build().toString();

            Logger.log.debug("sending wutlar session to "+url2send);
            HttpPost httppost = new HttpPost(url2send);
            // These headers tell the server the body is gzipped JSON, which matches what gzip
            // produced.
            httppost.addHeader("Content-Type", "application/json");
            httppost.addHeader("Content-Encoding", "gzip");
            httppost.setEntity(new ByteArrayEntity(compressed));

            try {
                HttpResponse resp = httpclient.execute(httppost);
                int respCode = resp.getStatusLine().getStatusCode();
                // Only a 200 status counts as delivered; any other status neither deletes nor
                // rewrites the cache file.
                if (respCode == 200) {
                    Logger.log.debug("Data sent");
                    if (fileExists) {
                        boolean removed = new File(cacheDir, Statistics.sessionFile).delete();
                        if (!removed) {
                            Logger.log.error("Statistics: could not delete data on disk");
                        }
                    }
                }
            } catch (IOException e) {
                // Writing the merged array replaces the old file with a superset of its contents,
                // so the overwrite loses none of the earlier stored sessions.
                Statistics.writeToDisk(compressed, cacheDir);
            }
        } else {
            Statistics.writeToDisk(compressed, cacheDir);
        }
    }
}
