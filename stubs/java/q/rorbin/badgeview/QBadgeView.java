/*
 * Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members this app
 * calls. The badge is a small red TextView laid over its target: bindTarget puts the target and the
 * badge together in a FrameLayout where the target was.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private int badgeGravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(100 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (3 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (12 * density));
        setVisibility(GONE);
    }

    /**
     * Wraps the target (which must already sit in a ViewGroup) in a FrameLayout that takes its
     * place and layout params, with this badge on top of it.
     */
    public QBadgeView bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        // A wrap_content target keeps its own size; any other size now belongs to the container.
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(params.width == wrap ? wrap : match,
                params.height == wrap ? wrap : match));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        parent.addView(container, index, params);
        return this;
    }

    public void setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Where the badge sits over the target, e.g. GravityCompat.END | Gravity.TOP.
     */
    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = gravity;
            setLayoutParams(params);
        }
    }

    /**
     * Shows the number; 0 (or less) hides the badge.
     */
    public void setBadgeNumber(int number) {
        setText(String.valueOf(number));
        // A negative number hides the badge in this stub, unlike BadgeView, which shows a plain
        // dot, and large numbers are never shortened.
        setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
