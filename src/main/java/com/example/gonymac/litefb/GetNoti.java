package com.example.gonymac.litefb;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.WebUtils;
import com.gdreamstudio.litefb.R;

import java.io.IOException;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that starts one background fetch when it is created. The fetched values only reach the
 * log; nothing here writes to textView or text.
 */
public class GetNoti extends AppCompatActivity {

    String notificationsUrl = "https://m.facebook.com/notifications.php";
    String messagesUrl = "https://m.facebook.com/messages";

    TextView textView;
    String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_noti);
        textView = (TextView) findViewById(R.id.mytext);

        NotificationTask task = new NotificationTask();
        task.execute("");
    }


    /**
     * The worker result is always an empty string, because sb is never appended to. onPostExecute
     * therefore always receives "".
     */
    private class NotificationTask extends AsyncTask<String, Void, String> {

        protected String fetchInBackground(String... params) {
            StringBuffer sb = new StringBuffer();
            // Catching Throwable keeps parse failures off the worker thread's crash path, such as
            // an empty "actions" array or missing nodes. Failures are logged only.
            try {
                fetchNotifications();
            } catch (Throwable t) {
                Log.d("JSwA", "Error");
                t.printStackTrace();
            }
            return sb.toString();
        }

        protected void deliverResult(String result) {
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }
    }

    /**
     * Does network I/O, so it must run off the main thread. Only IOException and JSONException are
     * caught here; runtime errors propagate to the caller's Throwable catch. Returns the newest
     * unread thread's id, link, name and snippet ("" where not found); NotificationsService reads
     * them too.
     */
    public static String[] fetchNotifications() {

        String doc;
        String htmlGet = "";
        String liFristNoRead_id = "";
        String liFristNoRead_link = "";
        String liFristNoRead_Name = "";
        String liFristNoRead_Mess = "";
        StringBuffer sb = new StringBuffer();
        try {

            // Null when no cookie is stored for the site. Only whether it exists is logged, never
            // its value.
            String cookies = CookieManager.getInstance().getCookie("https://m.facebook.com");
            Log.d("Cookie", "Cookies present: " + (cookies != null));

            doc = Jsoup.connect(AppConstants.MESSAGES_JEWEL_URL)
                    .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.12; rv:53.0) Gecko/20100101 Firefox/53.0")
                    .header("Cookie", cookies)
                    .get()
                    .select("body")
                    .first().html();

            String preText;
            preText = doc;

            // Strip the prefix that keeps the JSON response from being parsed directly
            if (preText.contains("for (;;);")) {
                // replace removes every occurrence, not just a leading one. For example, "for
                // (;;);{\"actions\":[]}" becomes "{\"actions\":[]}".
                preText = preText.replace("for (;;);", "");
            }

            // Requires an object with a non-empty "actions" array whose first element has an
            // "html" string. Anything else throws and is caught below.
            JSONObject jObj = new JSONObject(preText);
            JSONArray actionsJArray = jObj.getJSONArray("actions");
            JSONObject jObj2 = actionsJArray.getJSONObject(0);
            String actionHtml = jObj2.getString("html");

            // Only &gt; is unescaped; other entities stay as they are.
            if(actionHtml.contains("&gt;"))
            {
                actionHtml = actionHtml.replace("&gt;",">");
            }

            htmlGet = actionHtml;

            Element newContentNodes = Jsoup.parse(htmlGet).select("li.aclb").first();
            liFristNoRead_id = newContentNodes.attr("id");
            // Pattern.quote makes both markers literal. The lazy (.*?) captures the shortest span
            // up to the first following marker.
            liFristNoRead_id = WebUtils.extractGroup(liFristNoRead_id, Pattern.quote("msg_other_user_fbid_") + "(.*?)" + Pattern.quote("thread_fbid_"));

            liFristNoRead_link = newContentNodes.select("a").first().attr("href");
            liFristNoRead_Name = newContentNodes.select("a").first().html();
            // Same approach: the captured text lies between the title span and the first following
            // "<img src=".
            liFristNoRead_Name = WebUtils.extractGroup(liFristNoRead_Name, Pattern.quote("<span class=\"thread-title\">") + "(.*?)" + Pattern.quote("<img src="));
            liFristNoRead_Mess = newContentNodes.select("span.snippet").first().html();

            Log.d("JSwA", "doc:" + preText);
            Log.d("JSwA", "htmlGet:" + htmlGet);
            Log.d("JSwA", "liFristNoRead_id:" + liFristNoRead_id);
            Log.d("JSwA", "liFristNoRead_link:" + liFristNoRead_link);
            Log.d("JSwA", "liFristNoRead_Name:" + liFristNoRead_Name);
            Log.d("JSwA", "liFristNoRead_Mess:" + liFristNoRead_Mess);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new String[]{liFristNoRead_id, liFristNoRead_link, liFristNoRead_Name, liFristNoRead_Mess};
    }

}
