package mobi.melvevo.usvpn.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.blinkt.openvpn.core.VPNApplication;

import java.io.UnsupportedEncodingException;

import mobi.melvevo.usvpn.core.DebugLog;

import org.json.JSONObject;

/**
 * Raw all get request by String and raw result
 */
public class RequestStringGet {
    private int timeout = -1;
    private Context context;
    private String message;
    private ProgressDialog progressDialog;
    private boolean isShowProgressDialog = false;
    private boolean isCancelable = false;
    private String link;
    private boolean requestCache;
    private RequestListener adapter;
    private String tag;

    /**
     *  Request is added as soon as possible.
     * @param link
     * @param requestCache Caching result in requested link, if link has already on cached,
     *                     requestAdapter will return data in cache and not request the server
     * @param tag
     * @param requestAdapter
     * @return
     */
    public static final RequestStringGet newRequest(RequestLink link, boolean requestCache, String tag, RequestListener requestAdapter){
        return newRequest(link.build(), requestCache, tag, requestAdapter);
    }

    /**
     *  Request is added as soon as possible.
     * @param link
     * @param requestCache Caching result in requested link, if link has already on cached,
     *                     requestAdapter will return data in cache and not request the server
     * @param tag
     * @param requestAdapter
     * @return
     */
    public static final RequestStringGet newRequest(String link, boolean requestCache, String tag, RequestListener requestAdapter) {
        RequestStringGet request = new RequestStringGet();
        request.setLink(link);
        request.setRequestCache(requestCache);
        request.setTag(tag);
        request.setAdapter(requestAdapter);
        return request;
    }

    /**
     * Set Time out
     * @param timeout
     * @return
     */
    public RequestStringGet timeout(int timeout){
        this.timeout = timeout;
        return this;
    }

    /**
     * Enable progress dialog showing on screen
     * @param context
     * @param message
     * @param isCancelable
     * @return
     */
    public RequestStringGet progressDialog(Context context, String message, boolean isCancelable){
        this.context = context;
        isShowProgressDialog = true;
        this.isCancelable = isCancelable;
        this.message = message;
        return this;
    }

    /**
     * Start Request if this request on cache, will be caught return string data, if not add request to Queue
     */
    public void request(){
        if(requestCache){
            requestInCache();
        }else{
            requestNotInCache();
        }
    }

    /**
     * Params is already on in Link URL
     */
    protected void requestInCache() {
        RequestQueue requestQueue = VPNApplication.getInstance().getRequestQueue();
        Cache cache = requestQueue.getCache();

        Cache.Entry entry = cache.get(link);
        if (entry != null) {
            try {
                String data = new String(entry.data,"UTF-8");
                adapter.requestSuccess(tag, data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            requestNotInCache();
        }
    }

    /**
     *  Params is already on in Link URL
     */
    protected void requestNotInCache(){
        DebugLog.d("Link request : " + link);
        RequestQueue requestQueue = VPNApplication.getInstance().getRequestQueue();
        if(isShowProgressDialog && context != null){
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(isCancelable);
            progressDialog.setMessage(message);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(progressDialog != null){
                                progressDialog.dismiss();
                            }
                            adapter.requestSuccess(tag, response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.requestFail(tag, new VolleyError(e));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                adapter.requestFail(tag, error);
            }
        });

        if(timeout>0)
            request.setRetryPolicy(new DefaultRetryPolicy(timeout,
                1, 1.0F));

        request.setShouldCache(requestCache);
        requestQueue.add(request);
        adapter.requestStart(tag);
        if(progressDialog != null){
            progressDialog.show();
        }
    }

    public RequestListener getAdapter() {
        return adapter;
    }

    public void setAdapter(RequestListener adapter) {
        this.adapter = adapter;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isRequestCache() {
        return requestCache;
    }

    public void setRequestCache(boolean requestCache) {
        this.requestCache = requestCache;
    }
}
