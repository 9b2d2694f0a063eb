/*
 * Binds the navigation drawer fragment's view fields to views found by id under a given root view,
 * and clears them again on unbind. The constructor must run on the UI thread after the drawer
 * layout is inflated, because each lookup needs the view to exist and to match its declared type.
 * unbind then nulls the same eight fields and can be called only once per binding.
 */
package mobi.melvevo.usvpn.core;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.common.SignInButton;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.melvevo.usvpn.R;

public class FragmentNavigationDrawer_ViewBinding implements Unbinder {
  private FragmentNavigationDrawer target;

  @UiThread
  public FragmentNavigationDrawer_ViewBinding(FragmentNavigationDrawer target, View source) {
    this.target = target;

    target.userLayout = Utils.findRequiredView(source, R.id.drawer_user_layout, "field 'userLayout'");
    target.userLoading = Utils.findRequiredView(source, R.id.drawer_user_loading, "field 'userLoading'");
    // The type-checked lookups cast the view to the given class, while plain lookups like the one
    // above leave the field as a generic View.
    target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.drawer_login_button, "field 'buttonLogin'", SignInButton.class);
    target.buttonLogout = Utils.findRequiredView(source, R.id.drawer_logout, "field 'buttonLogout'");
    target.userDetailLayout = Utils.findRequiredView(source, R.id.drawer_user_detail_layout, "field 'userDetailLayout'");
    target.userName = Utils.findRequiredViewAsType(source, R.id.drawer_user_name, "field 'userName'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.drawer_user_email, "field 'userEmail'", TextView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.drawer_user_avatar, "field 'userAvatar'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNavigationDrawer target = this.target;
    // this.target is cleared before the fields, so a second unbind call reaches this throw instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userLayout = null;
    target.userLoading = null;
    target.buttonLogin = null;
    target.buttonLogout = null;
    target.userDetailLayout = null;
    target.userName = null;
    target.userEmail = null;
    target.userAvatar = null;
  }
}
