/*
 * Stand-in for the image slider library's SliderView (the library is not served): shows one page
 * of its adapter at a time and, once started, moves to the next page every scroll time. The
 * indicator and animation settings are accepted and not drawn.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int page = 0;
    private long scrollMillis = 2000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Pages always advance and wrap, whatever setAutoCycleDirection asked, unlike the
            // library.
            if (adapter != null && adapter.getCount() > 0)
                show((page + 1) % adapter.getCount());
            postDelayed(this, scrollMillis);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // One holder serves every page, rebound on each move.
        holder = adapter.onCreateViewHolder(this);
        addView(holder.itemView);
        if (adapter.getCount() > 0)
            show(0);
    }

    @SuppressWarnings("unchecked")
    private void show(int position) {
        page = position;
        adapter.onBindViewHolder(holder, position);
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
    }

    public void setIndicatorSelectedColor(int color) {
    }

    public void setIndicatorUnselectedColor(int color) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollMillis = seconds * 1000L;
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        postDelayed(next, scrollMillis);
    }
}
