/*
 * Keeps the item views and indicator dots in step: setData inflates one item view and one oval dot
 * per model, then notifies ItemPagerAdapter, which gives those same views to the ViewPager.
 * ItemPagerAdapter calls the Adapter to fill a view only when the pager instantiates that page.
 * Both setData and each page change run updateIndicator. It colours the dots and picks the tip by
 * the pager's current index, and leaves the tip empty when tips is null or shorter than the
 * models.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the BGABanner library's BGABanner: a banner that inflates one item view per model
 * from an item layout, lets its {@link Adapter} fill each one, pages through them in a ViewPager,
 * reports item clicks to its {@link Delegate}, and shows the current item's tip and one indicator
 * dot per item along its bottom edge.
 */
public class BGABanner extends FrameLayout {
    private static final int DOT_COLOR = 0x80FFFFFF;
    private static final int DOT_SELECTED_COLOR = Color.WHITE;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorBar;
    private final TextView mTipView;
    private final LinearLayout mDots;
    private final List<View> mItemViews = new ArrayList<>();
    private List<? extends Object> mModels = Collections.emptyList();
    private List<String> mTips;
    private Adapter mAdapter;
    private Delegate mDelegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new ItemPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorBar = new LinearLayout(context);
        mIndicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mIndicatorBar.addView(mTipView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mDots = new LinearLayout(context);
        mIndicatorBar.addView(mDots);
        addView(mIndicatorBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        int padding = dp2px(10);
        mIndicatorBar.setPadding(padding, padding, padding, padding);
    }

    public void setIndicatorVisibility(boolean visible) {
        mDots.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIndicatorTopBottomMarginDp(int marginDp) {
        int margin = dp2px(marginDp);
        mIndicatorBar.setPadding(mIndicatorBar.getPaddingLeft(), margin, mIndicatorBar.getPaddingRight(), margin);
    }

    public void setAdapter(Adapter<? extends View, ? extends Object> adapter) {
        mAdapter = adapter;
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setDelegate(Delegate<? extends View, ? extends Object> delegate) {
        mDelegate = delegate;
    }

    /** Shows one item per model, each inflated from {@code layoutResId}; {@code tips} may be null. */
    @SuppressWarnings("unchecked")
    public void setData(int layoutResId, List<? extends Object> models, List<String> tips) {
        mModels = models == null ? Collections.emptyList() : models;
        mTips = tips;
        mItemViews.clear();
        mDots.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int dotSize = dp2px(6);
        for (int i = 0; i < mModels.size(); i++) {
            final int position = i;
            View itemView = inflater.inflate(layoutResId, mViewPager, false);
            itemView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onBannerItemClick(this, v, mModels.get(position), position);
                }
            });
            mItemViews.add(itemView);

            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotSize / 2;
            lp.rightMargin = dotSize / 2;
            mDots.addView(dot, lp);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        updateIndicator();
    }

    private void updateIndicator() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((GradientDrawable) mDots.getChildAt(i).getBackground())
                    .setColor(i == current ? DOT_SELECTED_COLOR : DOT_COLOR);
        }
        mTipView.setText(mTips != null && current < mTips.size() ? mTips.get(current) : null);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class ItemPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItemViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = mItemViews.get(position);
            if (mAdapter != null) {
                mAdapter.fillBannerItem(BGABanner.this, itemView, mModels.get(position), position);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Views of an earlier setData are gone: let the pager drop them.
            int index = mItemViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
