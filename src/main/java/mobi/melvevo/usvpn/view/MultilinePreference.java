/*
 * Preference whose title may wrap over several lines instead of being cut to one.
 */
package mobi.melvevo.usvpn.view;

import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultilinePreference extends Preference {

    public MultilinePreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultilinePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilinePreference(final Context context) {
        super(context);
    }

    @Override
    protected void onBindView(@NonNull final View view) {
        // The base class binds the title text first, so the single-line change applies to the
        // final view.
        super.onBindView(view);
        final TextView titleView = (TextView)view.findViewById(android.R.id.title);
        // Layouts without a title view are left as they are.
        if (titleView != null) {
            titleView.setSingleLine(false);
        }
    }
}
