/*
 * Item decorations that add pixel spacing around RecyclerView children. Linear gives list items
 * outer padding and a gap between consecutive items. SimpleGrid gives grid cells outer padding, a
 * row gap above each row after the first, and a column gap shared by neighbouring cells. Each
 * checks its layout manager and adapter first and adds no offsets when they do not match.
 */
package org.pelvovel.common.view;

import android.graphics.Rect;
import android.support.annotation.Px;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.pelvovel.common.annotations.GwtIncompatible;

@GwtIncompatible
public class RecyclerViewDecoration {


    /**
     * LinearLayoutManager Decoration
     */
    public static final class Linear extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels placed below every item except the last.
         */
        private int interval;
        private int paddingLeft;
        private int paddingRight;
        private int paddingTop;
        private int paddingBottom;

        public Linear() {
            this(0);
        }

        public Linear(@Px int interval) {
            this(interval, 0);
        }

        /**
         * A single padding value is applied to all four sides.
         */
        public Linear(@Px int interval, @Px int padding) {
            setInterval(interval);
            setPadding(padding, padding, padding, padding);
        }

        public void setInterval(@Px int interval) {
            this.interval = interval;
        }

        public void setPadding(@Px int left,
                               @Px int top,
                               @Px int right,
                               @Px int bottom) {
            this.paddingLeft = left;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            this.paddingTop = top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (!isEnable(parent)) {
                return;
            }
            // A lone item is both first and last, so it gets all four paddings.
            if (parent.getAdapter().getItemCount() == 1) {
                outRect.set(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                int position = parent.getChildAdapterPosition(view);
                // Only the first item gets paddingTop and only the last gets paddingBottom. Left
                // and right padding apply to every item. With 3 items, interval 8 and padding 4,
                // the tops are 4, 0, 0 and the bottoms 8, 8, 4. A position of NO_POSITION (-1)
                // falls to the middle-item case.
                if (position == 0) {
                    outRect.set(paddingLeft, paddingTop, paddingRight, interval);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(paddingLeft, 0, paddingRight, paddingBottom);
                } else {
                    outRect.set(paddingLeft, 0, paddingRight, interval);
                }
            }
        }

        /**
         * GridLayoutManager extends LinearLayoutManager, so grids also pass this check.
         */
        private boolean isEnable(RecyclerView parent) {
            RecyclerView.LayoutManager viewManager = parent.getLayoutManager();
            return viewManager != null
                    && viewManager instanceof LinearLayoutManager
                    && parent.getAdapter() != null
                    && parent.getAdapter().getItemCount() != 0;
        }

    }

    public static final class SimpleGrid extends RecyclerView.ItemDecoration {

        /**
         * rowInterval is the vertical gap between rows and columnInterval the horizontal gap
         * between columns, both in pixels.
         */
        private int rowInterval;
        private int columnInterval;
        private int paddingLeft;
        private int paddingRight;
        private int paddingTop;
        private int paddingBottom;

        public SimpleGrid() {
            this(0);
        }

        public SimpleGrid(@Px int interval) {
            this(interval, 0);
        }

        public SimpleGrid(@Px int interval, @Px int padding) {
            setRowInterval(interval);
            setColumnInterval(interval);
            setPadding(padding, padding, padding, padding);
        }

        public void setRowInterval(@Px int rowInterval) {
            this.rowInterval = rowInterval;
        }

        public void setColumnInterval(@Px int columnInterval) {
            this.columnInterval = columnInterval;
        }

        public void setPadding(@Px int left,
                               @Px int top,
                               @Px int right,
                               @Px int bottom) {
            this.paddingLeft = left;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            this.paddingTop = top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (!isEnable(parent)) {
                return;
            }

            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = manager.getSpanCount();
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // rowCount is the ceiling of itemCount / spanCount. For example, 7 items in 3 spans
            // gives 3 rows.
            int rowCount;
            if (itemCount % spanCount != 0) {
                rowCount = itemCount / spanCount + 1;
            } else {
                rowCount = itemCount / spanCount;
            }
            // Row and column are derived as if each item occupies one span. The SpanSizeLookup's
            // span sizes are not consulted here.
            int currentRow = childAdapterPosition / spanCount;

            // With one column, only vertical spacing varies by row. A grid with a single row takes
            // the first-row branch, so it gets paddingTop but no paddingBottom.
            if (spanCount == 1) {
                outRect.left = paddingLeft;
                outRect.right = paddingRight;
                if (currentRow == 0) {
                    outRect.top = paddingTop;
                    outRect.bottom = 0;
                } else if (currentRow == rowCount - 1) {
                    outRect.top = rowInterval;
                    outRect.bottom = paddingBottom;
                } else {
                    outRect.top = rowInterval;
                    outRect.bottom = 0;
                }
            } else if (spanCount > 1) {
                int column = childAdapterPosition % spanCount;

                // The column gap is split so each cell loses about the same width. With
                // columnInterval 30 and spanCount 3, column 0 gets right 20, column 1 gets left 10
                // and right 10, and column 2 gets left 20, so each gap between cells adds up to
                // 30.
                if (column == 0) {
                    outRect.left = paddingLeft;
                    outRect.right = columnInterval - columnInterval * (column + 1) / spanCount;
                } else if (column == spanCount - 1) {
                    outRect.left = columnInterval * column / spanCount;
                    outRect.right = paddingRight;
                } else {
                    // Integer division truncates, but column c's right and column c+1's left still
                    // add up to exactly columnInterval. For example, 10 over 3 spans gives 7+3 and
                    // 4+6.
                    outRect.left = columnInterval * column / spanCount;
                    outRect.right = columnInterval - columnInterval * (column + 1) / spanCount;
                }

                // The first row gets paddingTop, each later row gets rowInterval above it, and
                // paddingBottom goes only under the last row when there are at least two rows.
                if (currentRow == 0) {
                    outRect.top = paddingTop;
                    outRect.bottom = 0;
                } else if (currentRow == rowCount - 1) {
                    outRect.top = rowInterval;
                    outRect.bottom = paddingBottom;
                } else {
                    outRect.top = rowInterval;
                    outRect.bottom = 0;
                }
            }

        }

        /**
         * 示例代码：
         * <pre>
         * {@code
         *  mRecyclerView.setLayoutManager(new GridLayoutManager(this, mSpanCount));
         *  GridLayoutManager manager = (GridLayoutManager)mRecyclerView.getLayoutManager();
         *  final int finalSpanCount =spanCount;
         *  manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         *                 @Override
         *                 public int getSpanSize(int position) {
         *                     int viewType = mRecyclerView.getAdapter().getItemViewType(position);
         *                     // The header and footer fill a whole line.
         *                     if (viewType == AdapterHeader.TYPE_HEADER
         *                             || viewType == AdapterHeader.TYPE_FOOTER) {
         *                         return finalSpanCount;
         *                     }
         *                     return 1;
         *                 }
         *             });
         * }
         * </pre>
         * @param parent 传进来的RecyclerView
         * @return 是否满足Grid的条件
         */
        private boolean isEnable(RecyclerView parent) {
            // The cast in getItemOffsets relies on the GridLayoutManager check. The non-empty
            // adapter check returns before any spacing is computed.
            RecyclerView.LayoutManager viewManager = parent.getLayoutManager();
            return viewManager != null
                    && viewManager instanceof GridLayoutManager
                    && parent.getAdapter() != null
                    && parent.getAdapter().getItemCount() != 0
                    && ((GridLayoutManager) viewManager).getSpanSizeLookup() != null;
        }

    }

}
