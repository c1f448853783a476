/*
 * Runs one HTTP request on an AsyncTask worker and hands the response text to a
 * serverResultListener. The constructor fixes the URL, the key/value pairs, the method choice and
 * the listener. doInBackground calls getServerResult, which picks GET (URL as given) or POST
 * (pairs form-encoded into the body) and stores the trimmed text in server_result. The no-argument
 * onPostExecute is not the framework callback: it is called directly from doInBackground, so the
 * listener runs on the worker thread.
 */
package com.lordavio.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class serverThread extends AsyncTask<Object, String, Void> {

	private serverResultListener mListener = null;
	private String server_result = null;
	private String mUrl = null;
	private ArrayList<serverKeyValue> mKeyValuePair = null;

	private boolean isMethodPost = false;

	public serverThread(String url, ArrayList<serverKeyValue> keyValuePair,
			boolean method_post, serverResultListener listener) {

		mUrl = url;
		mKeyValuePair = keyValuePair;
		mListener = listener;

		isMethodPost = method_post;

	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Object... params) {
		// getServerResult always returns true, so the listener is called even when a request
		// failed, and then it receives null.
		if (getServerResult()) {
			onPostExecute();
		}
		return null;
	}

	protected void onProgressUpdate(String progress) {

	}

	protected void onPostExecute() {
		mListener.onComplete(server_result);
	}

	private boolean getServerResult() {

		try {
			if (isMethodPost) {
				// mKeyValuePair is used only on the POST path. An IOException thrown out of the
				// POST call's finally block is caught below and leaves server_result as it was.
				server_result = webserviceCallingWithPost(mUrl, mKeyValuePair);

			} else {
				server_result = webserviceCallingWithGet(mUrl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * No timeouts are set here, so the connection defaults apply. Any failure is printed and null
	 * is returned.
	 */
	private String webserviceCallingWithGet(String url) {
		URL urlZ = null;
		HttpURLConnection httpConnection = null;
		InputStream input = null;
		String result = null;
		try {
			urlZ = new URL(url);
			System.out.println("url+++++++"+urlZ);
			httpConnection = (HttpURLConnection) urlZ.openConnection();
			input = httpConnection.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input));

			// Lines are joined without separators, so a body of "a\nb" becomes "ab".
			String line = reader.readLine();
			StringBuffer sb = new StringBuffer();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			result = sb.toString().trim();
			reader.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection on both success and failure.
			if (httpConnection != null)
				httpConnection.disconnect();
		}
		return result;
	}

	private String webserviceCallingWithPost(String url,
			ArrayList<serverKeyValue> params) throws IOException {
		InputStream is = null;

		String result = null;
		HttpURLConnection conn = null;

		try {
			URL urlZ = new URL(url);
			conn = (HttpURLConnection) urlZ.openConnection();
			// Both limits are 1000 * 60 = 60000 ms, that is 60 seconds.
			conn.setReadTimeout(1000 * 60);
			conn.setConnectTimeout(1000 * 60);
			conn.setRequestMethod("POST");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			// The body is written and closed before the response stream is read.
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			writer.write(getQuery(params));
			writer.flush();
			writer.close();
			os.close();
			conn.connect();
			is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			String line = reader.readLine();
			StringBuffer sb = new StringBuffer();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			result = sb.toString().trim();
			reader.close();

		} catch (Exception e) {
			// Failures are only logged, so the method returns null.
			Log.d("Exception while fetching data", e.toString());

		} finally {
			if (is != null)
				is.close();
			conn.disconnect();
		}
		return result;
	}

	/**
	 * Builds a form-encoded body from the pairs in list order. Each name and value is URL-encoded
	 * as UTF-8, so [("a","1 2"), ("b","x&y")] becomes "a=1+2&b=x%26y". An empty list gives "".
	 */
	private String getQuery(List<serverKeyValue> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (serverKeyValue pair : params) {
			// The first flag puts "&" only between pairs, never before the first pair or after the
			// last.
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		// The whole encoded body, values included, is printed to standard output.
		System.out.println("string++++++"+result.toString());
		return result.toString();
	}

}
