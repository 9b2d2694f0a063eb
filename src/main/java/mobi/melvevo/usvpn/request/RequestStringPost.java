/*
 * Sends a RequestLink as an encrypted form POST through the application's Volley queue and reports
 * back through a RequestListener. newRequest stores the link, cache flag, tag and listener, and
 * timeout and progressDialog can tune it before request is called. With caching on, request first
 * looks for a stored body under the tag and answers from it; otherwise, or on a miss,
 * requestNotInCache encrypts the parameters, queues the POST and hands the reply or error to the
 * listener after dismissing any dialog.
 */
package mobi.melvevo.usvpn.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.blinkt.openvpn.core.VPNApplication;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import mobi.melvevo.usvpn.core.AppTracker;

import org.json.JSONObject;

public class RequestStringPost {
	private int timeout = -1;
	private Context context;
	private String message;
	private ProgressDialog progressDialog;
	private boolean isShowProgressDialog = false;
	private boolean isCancelable = false;
	private RequestLink requestLink;
	private boolean requestCache;
	private RequestListener requestListener;
	private String tag;

	public static final RequestStringPost newRequest(RequestLink requestObject, boolean requestCache, String tag, RequestListener requestAdapter) {
		RequestStringPost request = new RequestStringPost();
		request.setRequestLink(requestObject);
		request.setRequestCache(requestCache);
		request.setTag(tag);
		request.setRequestListener(requestAdapter);
		return request;
	}

	public RequestStringPost timeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public RequestStringPost progressDialog(Context context, String message, boolean isCancelable) {
		this.context = context;
		isShowProgressDialog = true;
		this.isCancelable = isCancelable;
		this.message = message;
		return this;
	}

	/**
	 * On a cache hit only requestSuccess fires, never requestStart.
	 */
	public void request() {
		if (requestCache) {
			requestInCache();
		} else {
			requestNotInCache();
		}
	}

	/**
	 * Skips the cache lookup, but with caching on the new reply can still be stored under the tag.
	 */
	public void refreshRequest(){
		requestNotInCache();
	}

	protected void requestInCache() {
		RequestQueue requestQueue = VPNApplication.getInstance().getRequestQueue();
		Cache cache = requestQueue.getCache();

		// Keyed by tag alone, so requests sharing a tag share one cached body whatever their
		// parameters.
		Cache.Entry entry = cache.get(tag);
		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");
				if (requestListener != null) {
					requestListener.requestSuccess(tag, data);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			requestNotInCache();
		}
	}
	//other than 1: POST, 2: PUT, 3: DELETE
	protected void requestNotInCache() {
		RequestQueue requestQueue = VPNApplication.getInstance().getRequestQueue();
		// progressDialog sets the context together with this flag, so the dialog is only built
		// after a context was supplied.
		if (isShowProgressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(isCancelable);
			progressDialog.setMessage(message);
		}

		// Replaces the parameters with one encrypted "data" entry; a repeat call, as from
		// refreshRequest, changes nothing, so both the log and the body carry that entry.
		requestLink.buildEncrypt();
		AppTracker.log(this, new JSONObject(requestLink.getParams()).toString());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, requestLink.getRoot(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (requestListener != null) {
							requestListener.requestSuccess(tag, result);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (requestListener != null) {
					requestListener.requestFail(tag, error);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return requestLink.getParams();
			}

			@Override
			public String getCacheKey() {
				// requestInCache looks the answer up by tag.
				return tag;
			}
		};


		// A positive timeout sets the socket timeout in milliseconds with one retry and backoff
		// 1.0, so the retry waits just as long; otherwise Volley's default policy applies.
		if(timeout>0)
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout,
				1, 1.0F));

		stringRequest.setShouldCache(requestCache);
		requestQueue.add(stringRequest);
		// Called only after the request is queued; the reply reaches the listener later through
		// Volley's delivery.
		if (requestListener != null) {
			requestListener.requestStart(tag);
		}
		if (progressDialog != null) {
			progressDialog.show();
		}
	}
	public RequestListener getRequestListener() {
		return requestListener;
	}

	public void setRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isRequestCache() {
		return requestCache;
	}

	public void setRequestCache(boolean requestCache) {
		this.requestCache = requestCache;
	}

	public void setRequestLink(RequestLink requestLink) {
		this.requestLink = requestLink;
	}

	public RequestLink getRequestLink() {
		return requestLink;
	}
}
