/*
 * Stand-in for com.yarolegovich:sliding-root-nav, which no registry serves, with the calls that the
 * main screen makes. inject() lays the menu layout behind the activity's content; the toolbar's
 * navigation button slides the content aside to show the menu, and back. The open state is not
 * kept across a recreated activity.
 */
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingRootNavBuilder {

    private final Activity activity;
    private Toolbar toolbar;
    private int menuLayout;
    private boolean menuOpened;
    private boolean contentClickable = true;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean menuOpened) {
        this.menuOpened = menuOpened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean contentClickable) {
        this.contentClickable = contentClickable;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int menuLayout) {
        this.menuLayout = menuLayout;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View root = contentView.getChildAt(0);
        final RootLayout layout;
        if (root instanceof RootLayout) {
            // Injected again: the menu is made anew, the content and its place stay.
            layout = (RootLayout) root;
            layout.removeViewAt(0);
        } else {
            contentView.removeView(root);
            layout = new RootLayout(activity, root);
            contentView.addView(layout);
            layout.opened = menuOpened;
        }
        layout.contentClickable = contentClickable;
        layout.addView(LayoutInflater.from(activity).inflate(menuLayout, layout, false), 0);
        if (toolbar != null) {
            layout.arrow = new DrawerArrowDrawable(activity);
            layout.arrow.setColor(Color.WHITE);
            toolbar.setNavigationIcon(layout.arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setOpened(!layout.opened);
                }
            });
        }
        layout.setOpened(layout.opened);
        return layout;
    }

    /** The menu at index 0, the content above it at index 1. */
    private static class RootLayout extends FrameLayout implements SlidingRootNav {

        private final View content;
        private DrawerArrowDrawable arrow;
        boolean opened;
        boolean contentClickable;

        RootLayout(Context context, View content) {
            super(context);
            this.content = content;
            addView(content);
        }

        void setOpened(boolean opened) {
            this.opened = opened;
            // The content moves aside by two thirds of the screen's width.
            content.setTranslationX(opened ? getResources().getDisplayMetrics().widthPixels * 2 / 3f : 0);
            if (arrow != null) {
                arrow.setProgress(opened ? 1 : 0);
            }
        }

        // While the menu is open, a touch on the content only closes the menu, unless the content
        // stays clickable.
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return (opened && !contentClickable && ev.getX() >= content.getX()) || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Only a tap on the content closes the menu here, while the library also lets a swipe
            // drag the content open or shut.
            if (opened && ev.getX() >= content.getX() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                setOpened(false);
            }
            return true;
        }
    }
}
