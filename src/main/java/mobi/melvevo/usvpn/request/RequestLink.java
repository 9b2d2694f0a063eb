/*
 * Collects query parameters for a root URL and turns them into either a plain query string or a
 * single encrypted "data" parameter. build appends the joined pairs straight after root, so root
 * is expected to end with "?" as the Links prefixes do. buildEncrypt rewrites the map in place,
 * and getParams hands out that same live map, which is how a POST request sends the encrypted
 * form.
 */
package mobi.melvevo.usvpn.request;

import android.content.Context;

import de.blinkt.openvpn.core.VPNApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mobi.melvevo.usvpn.core.DebugLog;
import mobi.melvevo.usvpn.crypto.AESCrypt;

public class RequestLink {
    private String root;
    private HashMap<String, String> params;
    /**
     * Set by buildEncrypt so a later call does not encrypt the already encrypted "data" value
     * again; clear does not reset it.
     */
    private boolean isEncrypted = false;

    public RequestLink(String root) {
        this.root = root;
        this.params = new HashMap<>();
    }

    public void clear() {
        params.clear();
    }

    public String getRoot() {
        return root;
    }


    public RequestLink put(String key, String value){
        params.put(key, value);
        return this;
    }

    public String getParams(String key){
        return params.get(key);
    }

    public String build(){
        if(root == null) {
            throw new NullPointerException("Root link cannot be Null");
        }

        String param = buildParams();
        return root + param;
    }

    public RequestLink buildEncrypt(){
        if(isEncrypted){
            return this;
        }

        if(root == null) {
            throw new NullPointerException("Root link cannot be Null");
        }

        Context context = VPNApplication.getInstance().getApplicationContext();
        addsource(context);

        String queryPrams = buildParams();
        DebugLog.d("Params before encrypt : " + queryPrams);
        // Clearing first leaves "data" as the sole entry, so {a=1} plus source becomes
        // {data=encryption of the two pairs joined with "&"}.
        params.clear();
        String dataEncrypt = AESCrypt.encrypt(context, queryPrams);
        params.put("data", dataEncrypt);
        isEncrypted = true;
        return this;
    }

    private String buildParams(){
        // Pairs join in HashMap order and values are not encoded here: {a=1, b=2} gives
        // "&a=1&b=2", trimmed to "a=1&b=2", and an empty map gives "".
        String queryPrams = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            queryPrams+="&" + entry.getKey()+ "=" + entry.getValue();
        }

        return queryPrams.isEmpty() ? queryPrams : queryPrams.substring(1);
    }

    public static String parse(String value){
        String result = null;
        try {
            result = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Map<String, String> getParams() {
        return params;
    }

    private void addsource(Context context){
        params.put("source", context.getPackageName());
    }
}
