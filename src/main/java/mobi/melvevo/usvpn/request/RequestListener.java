/*
 * Callbacks a request reports through, each passed the tag the caller gave that request.
 */
package mobi.melvevo.usvpn.request;

import com.android.volley.VolleyError;

public interface RequestListener {

    void requestStart(String tag);

    void requestSuccess(String tag, String data);

    void requestFail(String tag, VolleyError error);
}
