/*
 * Adds equal gaps between RecyclerView grid items. Each item gets a bottom gap and a gap on its
 * leading side, which follows the layout direction, except the first item of each row. The span
 * count passed in decides which adapter positions start a row.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.util.Utils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;

        private int mSpanCount;

        public SpaceItemDecoration(Context context, int spanCount) {
            mSpanCount = spanCount;
            // The default gap is 3 dp; setSpace replaces it with a raw pixel value.
            mSpace = Utils.convertDpTopx(context, 3);
        }

        public void setSpace (int space){
            mSpace = space;
        }

        public boolean isLayoutLtr(View view) {
            return view.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //布局从左往右为ltr时加左间距，否则加右间距
            if(isLayoutLtr(parent)){
                outRect.left = mSpace;
            }else{
                outRect.right = mSpace;
            }
            outRect.bottom =mSpace;

            //每行第一个不加起始边间距
            if(parent.getChildAdapterPosition(view) % mSpanCount  == 0){
                if(isLayoutLtr(parent)){
                    outRect.left = 0;
                }else{
                    outRect.right = 0;
                }
            }
        }
}
