/*
 * Connects MainActivity's view fields to views in its layout and releases them on unbind. Either
 * constructor stores the activity, then looks up ten views by id. Each view must exist and, where
 * a class is given, must be of that class; a missing or mistyped view stops the binding with an
 * exception naming the field. unbind nulls those ten fields and marks the binding cleared, so it
 * may run only once.
 */
package mobi.melvevo.usvpn.core;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.view.LVWifi;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // The window's decor view is the search root, so lookups cover the whole activity window,
        // including the toolbar and the ad container.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.buttonToggleConnect = Utils.findRequiredViewAsType(source, R.id.button_toggle_connect, "field 'buttonToggleConnect'", TextView.class);
        target.buttonToggleDisconnect = Utils.findRequiredViewAsType(source, R.id.button_toggle_disconnect, "field 'buttonToggleDisconnect'", TextView.class);
        target.textConnecting = Utils.findRequiredViewAsType(source, R.id.text_connecting, "field 'textConnecting'", TextView.class);
        target.textviewUserName = Utils.findRequiredViewAsType(source, R.id.text_username, "field 'textviewUserName'", TextView.class);
        target.imageUserPhoto = Utils.findRequiredViewAsType(source, R.id.image_user_photo, "field 'imageUserPhoto'", CircleImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", FrameLayout.class);
        target.layout_main = Utils.findRequiredView(source, R.id.layout_main, "field 'layout_main'");
        target.layoutConnecting = Utils.findRequiredView(source, R.id.layout_connecting, "field 'layoutConnecting'");
        target.connectingWifi = Utils.findRequiredViewAsType(source, R.id.lv_wifi, "field 'connectingWifi'", LVWifi.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // target is set to null right after this check, so a second unbind is reported instead of
        // clearing the fields of an already released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonToggleConnect = null;
        target.buttonToggleDisconnect = null;
        target.textConnecting = null;
        target.textviewUserName = null;
        target.imageUserPhoto = null;
        target.toolbar = null;
        target.adLayout = null;
        target.layout_main = null;
        target.layoutConnecting = null;
        target.connectingWifi = null;
    }
}
