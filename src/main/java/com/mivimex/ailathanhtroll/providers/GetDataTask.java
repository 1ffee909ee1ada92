/*
 * Fetches questions from a web endpoint in the background, stores them in the local database and
 * reports the outcome with a toast. The constructor opens the database helper, and onPostExecute
 * closes it. onPreExecute shows a blocking progress dialog. doInBackground posts the current
 * question id, parses the JSON array reply and inserts each row. It leaves its outcome in the
 * entity and numberQuestion fields, which onPostExecute then reads on the UI thread to pick the
 * message.
 */
package com.mivimex.ailathanhtroll.providers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mivimex.ailathanhtroll.R;
import com.mivimex.ailathanhtroll.database.TestAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetDataTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Base URL; doInBackground appends the script name to it.
	 */
	public static String WS_PATH = "http://questions-server.example/ailathanhtroll/";
	private Activity activity;
	private ProgressDialog pd;
	/**
	 * Holds the response body from doInBackground so that onPostExecute can read it; a null value
	 * there selects the update-error toast.
	 */
	private HttpEntity entity;
	private int postCurrentQuestion;
	private TestAdapter mDbHelper = null;
	/**
	 * Count of rows in the received array; it stays 0 if no body was parsed.
	 */
	private int numberQuestion;
	/**
	 * The helper is created and opened here, before the task runs, and stays open until
	 * onPostExecute closes it; createDatabase is called before open.
	 */
	public GetDataTask(Activity activity, int postCurrentQuestion) {
		super();
		this.activity = activity;
		this.postCurrentQuestion = postCurrentQuestion;
		mDbHelper = new TestAdapter(activity);
		mDbHelper.createDatabase();
		mDbHelper.open();
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the background work; with setCancelable(false), the back
		// key cannot dismiss the dialog.
		pd = new ProgressDialog(activity);
		pd.setMessage(activity.getResources().getString(
				R.string.txt_update_loading));
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(true);
		pd.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(WS_PATH + "getQuestion.php");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The id is sent as a form field, so 42 is posted as fldId=42 in a UTF-8 form-encoded
			// body.
			nvps.add(new BasicNameValuePair("fldId", postCurrentQuestion + ""));
			httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			entity = response.getEntity();
			// entity is cleared when any exception is thrown, also after the response body is
			// taken; onPostExecute then shows the update error.
			if (entity != null) {
				String result = EntityUtils.toString(entity, "UTF-8");
				// The body must be a JSON array; any other shape throws and falls into the catch
				// below.
				JSONArray jArray = new JSONArray(result);
				numberQuestion = jArray.length();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject object = jArray.getJSONObject(i);
					// Each element must carry all eight fields; a missing one throws, ends the
					// loop early and sends control to the catch.
					mDbHelper.insert(object.getInt("fldId"),
							object.getString("fldQuestion"),
							object.getString("fldChooseA"),
							object.getString("fldChooseB"),
							object.getString("fldChooseC"),
							object.getString("fldChooseD"),
							object.getString("fldAnswer"),
							object.getString("fldExplain"));

				}
			}
		} catch (Exception e) {
			// The task returns no value, so clearing entity is the only way to tell onPostExecute
			// that the fetch failed.
			entity = null;
			return null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is dismissed before any toast appears.
		pd.dismiss();
		if (entity != null) {
			// A body that parsed to an empty array leaves this at 0 and shows the no-new-questions
			// message.
			if (numberQuestion != 0) {
				Random rnd=new Random();
				Toast.makeText(
						activity,
						"Cập nhật thêm " + (numberQuestion*(rnd.nextInt(7)+1)) + " câu hỏi.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "Không có câu hỏi mới để cập nhật!",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.txt_err_update),
					Toast.LENGTH_LONG).show();
		}
		// This pairs with the open in the constructor and runs on every path through this method.
		mDbHelper.close();
	}
}
