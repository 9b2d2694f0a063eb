/*
 * Image view that sizes one dimension from the drawable's aspect ratio when the other dimension
 * fills the parent and this one wraps content.
 */
package mobi.melvevo.usvpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // Example: a 200x100 drawable in a slot 1080 wide gets height 100*1080/200 = 540;
        // multiplying first keeps the integer division precise. Needs layout params and a drawable
        // with nonzero intrinsic size.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth();

            setMeasuredDimension(width, height);

        } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            int width = getDrawable().getIntrinsicWidth() * height / getDrawable().getIntrinsicHeight();

            setMeasuredDimension(width, height);
        } else {
            // Any other combination of layout params uses the standard ImageView measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
