/*
 * Swaps a content view in its parent ViewGroup with status views keyed by their status number, so
 * loading, empty or error views take the same slot. The constructor records the content view as
 * the current view and reads its parent and index. Each notifyStatus call re-reads the parent and
 * index from the current view, removes that view and inserts the view for the new status at that
 * index, using the content view's layout params. Status views must be registered with
 * addStatusView before notifyStatus names their status. Each status view is told through the
 * StatusView callbacks when it is shown or removed.
 */
package org.pelvovel.common.view;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.pelvovel.common.annotations.GwtCompatible;

/**
 * 用来改变view状态的，
 * 如view的加载状态，空状态，错误状态都可通过改变此类无侵入性的改变view的状态
 * <p>
 * 使用步骤：
 * 1. 创建 {@link StatusLayoutController}并传入状态之前的原始view，如果原始view就是content可将此view作为参数传入，否则则调用{@link #notifyStatus(int)}(参数>=-1),通知此contentView为指定状态
 * 2. 调用 {@link #addStatusView(StatusView)},添加{@link StatusView}
 * <hr />
 * {@link StatusView}表示此view有特定的状态
 * <pre>
 *     public class LoadingView extends ImageView implements StatusView {
 *
 *      LoadingView(Context context) {
 *          super(context);
 *      }
 *
 *      public LoadingView(Context context, AttributeSet attrs) {
 *          super(context, attrs);
 *      }
 *
 *      public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
 *          super(context, attrs, defStyleAttr);
 *      }
 *      public int getStatus() {
 *          return 1;
 *      }
 *     }
 *
 * </pre>
 *
 * 之后可使用{@link StatusLayoutController}对指定状态的{@link StatusView}的状态进行改变，如：
 * <pre>
 *     controller.notifyStatus(1)
 * </pre>
 *
 * 我们可看到有个getStatus(),这个是用于记录当前{@link StatusView}的状态，当调用{@link StatusLayoutController#notifyStatus(int)}时时会根据status的值去控制{@link StatusView}的显示与隐藏
 */
@GwtCompatible
public class StatusLayoutController {

    /**
     * 标识内容view状态
     */
    public static final int STATUS_CONTENT = -1;
    /**
     * 当前状态
     */
    private int mStatus = STATUS_CONTENT;
    /**
     * 状态集合
     */
    private SparseArray<StatusView> mStatusViewArray;
    /**
     * 状态为content的view
     */
    private View mContentView;
    /**
     * 获取状态之前的view的父布局
     */
    private ViewGroup mParent;
    /**
     * 获取状态之前的view在父布局的index
     */
    private int indexInParent = -1;
    /**
     * 当前view
     */
    private View currentView;

    /**
     * @param contentView 这里必须为真正想展示的view
     */
    public StatusLayoutController(@NonNull View contentView) {
        mStatusViewArray = new SparseArray<>();
        // Status views are the swap targets, so one passed as content is rejected at once.
        if (contentView instanceof StatusView) {
            throw new IllegalStateException("statusView 不能作为contentView");
        }
        mContentView = contentView;
        currentView = mContentView;
        // If the content view is not attached yet, the parent is null here and is looked up again
        // on every notifyStatus call.
        findParentViewInIndex();
    }

    /**
     * 通知contentView为活动状态
     */
    public void notifyContent() {
        notifyStatus(STATUS_CONTENT);
    }

    /**
     *
     * @param status >=-1
     */
    public void notifyStatus(@IntRange(from = STATUS_CONTENT) int status) {
        // With no status views registered and a status below -1, the call does nothing.
        if (mStatusViewArray.size() == 0 && status < STATUS_CONTENT) {
            return;
        }
        // Asking for the status already shown is a no-op, so the attach and detach callbacks do
        // not fire twice.
        if (mStatus == status) {
            return;
        }
        // The slot is taken from whichever view is showing now. For example, content at index 2 is
        // replaced by the status view at index 2, and a later notifyContent reads index 2 back
        // from that status view.
        findParentViewInIndex();
        // Without a ViewGroup parent nothing is swapped and mStatus keeps its old value, so
        // repeating the same request later tries the swap again.
        if (mParent != null) {
            if (mStatus == STATUS_CONTENT) {
                removeView(mContentView);
            } else {
                StatusView hideView = mStatusViewArray.get(mStatus);
                if (hideView != null) {
                    removeView((View) hideView);
                    hideView.onDetachedFromStatusLayoutController(this);
                }
            }
            if (status != STATUS_CONTENT) {
                StatusView statusView = mStatusViewArray.get(status);
                if (statusView == null) {
                    // A status that was never registered throws.
                    throw new IllegalStateException(status + " not found");
                }
                currentView = (View) statusView;
            } else {
                currentView = mContentView;
            }
            addView(currentView);
            if (currentView != mContentView) {
                ((StatusView) currentView).onAttachFromStatusLayoutController(this);
            }
            // mStatus changes only after the new view is in place.
            mStatus = status;
        }
    }

    public void addStatusView(@NonNull StatusView statusView) {
        checkStatusView(statusView);
        // The key comes from getStatus at registration time, and a second view with the same
        // status replaces the first.
        mStatusViewArray.put(statusView.getStatus(), statusView);
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * Returns null for an unregistered status; content has no StatusView, so it throws instead.
     */
    public StatusView getStatusView(int status) {
        if (status == STATUS_CONTENT) {
            throw new IllegalStateException("status 为contentView");
        }
        return mStatusViewArray.get(status);
    }

    public boolean hasStatus(int status) {
        return status != STATUS_CONTENT && mStatusViewArray.get(status) != null;
    }

    private void checkStatusView(StatusView statusView) {
        // notifyStatus casts status views to View, so this check enforces that precondition.
        if (!(statusView instanceof View)) {
            throw new IllegalStateException(statusView + " 必须为View");
        }
    }

    private void addView(View view) {
        if (mParent != null) {
            // Skips adding when the view is already a child of this parent.
            if (view.getParent() != mParent) {
                // Each status view gets the content view's layout params, so it is laid out in the
                // same space.
                mParent.addView(view, indexInParent, mContentView.getLayoutParams());
            }
        }
    }

    private void findParentViewInIndex() {
        ViewParent parentView = currentView.getParent();
        if (parentView != null && parentView instanceof ViewGroup) {
            mParent = (ViewGroup) parentView;
            indexInParent = mParent.indexOfChild(currentView);
        } else {
            mParent = null;
            indexInParent = -1;
        }
        Log.d("tag", "end");
    }

    private void removeView(View view) {
        mParent.removeView(view);
    }

    /**
     * Implemented by View subclasses; getStatus supplies the key they are stored under.
     */
    public interface StatusView {
        /**
         * 当前view所处的状态
         *
         * @return >=-1
         */
        int getStatus();

        /**
         * 此状态被移除的时候
         *
         * @param controller
         */
        void onDetachedFromStatusLayoutController(StatusLayoutController controller);

        /**
         * 当通过controller设置此状态时
         *
         * @param controller
         */
        void onAttachFromStatusLayoutController(StatusLayoutController controller);
    }
}
