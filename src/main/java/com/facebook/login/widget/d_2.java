/*
 * Shows a short text tooltip in a PopupWindow dropped below an anchor view, with an arrow image
 * that flips to match whichever side of the anchor the window lands on. h() builds a fresh content
 * view, applies the chosen drawable set, measures it against the activity window and shows it,
 * then arms an auto-dismiss timer and a tap-to-dismiss listener. d() unregisters the scroll
 * listener and closes the window. The anchor is held weakly, and a scroll listener on its view
 * tree re-checks the window's side on each scroll. Apart from the constructor, the scroll listener
 * and d_3, each method returns at once when CrashGuard.isGuarded(this) is true and passes any
 * Throwable to CrashGuard.report.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.login.d0_2;
import com.facebook.login.e0_2;
import com.facebook.login.f0_2;

import app.crashguard.CrashGuard;

import java.lang.ref.WeakReference;

public class d_2 {
    /**
     * Held weakly so the popup does not keep the anchor alive; h(), e(), i() and the scroll
     * listener all check get() for null and do nothing once the anchor is gone.
     */
    private final WeakReference<View> b;
    /**
     * Null until h() first runs; each h() call builds a new window and overwrites this reference,
     * and j() and the scroll listener read it to find the window's side.
     */
    private PopupWindow e;
    private final String a;
    /**
     * Taken from the anchor at construction; h() casts it to Activity to reach the window's decor
     * view, so an anchor whose context is not an Activity makes h() throw inside its try and
     * report to CrashGuard.
     */
    private final Context c;
    /**
     * Content view of the latest popup; it is non-null whenever e is, because h() assigns it
     * before creating the window.
     */
    private d_3 d;
    private e_2 f;
    /**
     * Display time in milliseconds, 6000 by default; h() reads it once when showing.
     */
    private long g;
    /**
     * Kept as one instance so i() removes exactly the object e() added.
     */
    private final ViewTreeObserver.OnScrollChangedListener h;

    public d_2(String text, View view) {
        this.f = e_2.BLUE;
        this.g = 6000L;
        this.h = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (b.get() == null || e == null || !e.isShowing()) {
                    return;
                }
                // Same choice as j(), made again on every scroll because PopupWindow can move the
                // window to the other side of the anchor as it scrolls.
                if (e.isAboveAnchor()) {
                    d.f();
                } else {
                    d.g();
                }
            }
        };
        this.a = text;
        this.b = new WeakReference<>(view);
        this.c = view.getContext();
    }

    // Registers the scroll listener on the anchor, replacing any earlier registration.
    private void e() {
        if (CrashGuard.isGuarded(this)) {
            return;
        }
        try {
            // Unregistering first means a repeated h() never adds the same listener twice.
            i();
            if (b.get() != null) {
                b.get().getViewTreeObserver().addOnScrollChangedListener(h);
            }
        } catch (Throwable throwable) {
            CrashGuard.report(throwable, this);
        }
    }

    // Removes the scroll listener from the anchor.
    private void i() {
        if (CrashGuard.isGuarded(this)) {
            return;
        }
        try {
            if (b.get() != null) {
                b.get().getViewTreeObserver().removeOnScrollChangedListener(h);
            }
        } catch (Throwable throwable) {
            CrashGuard.report(throwable, this);
        }
    }

    // Points the arrow at the anchor, depending on which side the popup is shown.
    private void j() {
        if (CrashGuard.isGuarded(this)) {
            return;
        }
        try {
            // Before the first show or after dismissal there is no side to match.
            if (e == null || !e.isShowing()) {
                return;
            }
            if (e.isAboveAnchor()) {
                d.f();
            } else {
                d.g();
            }
        } catch (Throwable throwable) {
            CrashGuard.report(throwable, this);
        }
    }

    // Dismisses the popup.
    public void d() {
        if (CrashGuard.isGuarded(this)) {
            return;
        }
        try {
            // Removing the listener first stops scroll callbacks for a closed window; the null
            // check covers d() called before any h().
            i();
            if (e != null) {
                e.dismiss();
            }
        } catch (Throwable throwable) {
            CrashGuard.report(throwable, this);
        }
    }

    // Sets how long the popup stays visible; zero or less keeps it open.
    public void f(long duration) {
        if (CrashGuard.isGuarded(this)) {
            return;
        }
        try {
            // Only read by h(), so a new value affects the next show, not a timer already posted.
            this.g = duration;
        } catch (Throwable throwable) {
            CrashGuard.report(throwable, this);
        }
    }

    // Sets the colour style of the popup.
    public void g(e_2 style) {
        if (CrashGuard.isGuarded(this)) {
            return;
        }
        try {
            // Also only read by h(); BLUE selects the first drawable set and any other value the
            // second.
            this.f = style;
        } catch (Throwable throwable) {
            CrashGuard.report(throwable, this);
        }
    }

    // Shows the popup below the anchor view.
    public void h() {
        if (CrashGuard.isGuarded(this)) {
            return;
        }
        try {
            if (b.get() == null) {
                return;
            }
            // A fresh content view per show, so text and style are applied anew each time.
            d = new d_3(c);
            ((TextView) d.findViewById(e0_2.d)).setText(a);
            if (f == e_2.BLUE) {
                d.c.setBackgroundResource(d0_2.e);
                d.b.setImageResource(d0_2.f);
                d.a.setImageResource(d0_2.g);
                d.d.setImageResource(d0_2.h);
            } else {
                d.c.setBackgroundResource(d0_2.a);
                d.b.setImageResource(d0_2.b);
                d.a.setImageResource(d0_2.c);
                d.d.setImageResource(d0_2.d);
            }
            // The decor view's current size caps the content measurement below.
            View decorView = ((Activity) c).getWindow().getDecorView();
            int width = decorView.getWidth();
            int height = decorView.getHeight();
            // Attached before the window exists; the listener ignores callbacks until e is
            // showing.
            e();
            // Integer.MIN_VALUE is the MeasureSpec.AT_MOST mode, so the content may be smaller
            // than the window but never larger: on a 1080 by 1920 decor view a long text is capped
            // at 1080 pixels across.
            d.measure(View.MeasureSpec.makeMeasureSpec(width, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(height, Integer.MIN_VALUE));
            // Sizing the window to the measured size keeps it tight around the content instead of
            // filling the screen.
            this.e = new PopupWindow(this.d, this.d.getMeasuredWidth(), this.d.getMeasuredHeight());
            this.e.showAsDropDown(this.b.get());
            // Sets the arrow right away for the side PopupWindow chose, without waiting for a
            // scroll.
            j();
            // Zero or a negative value skips the timer, so the popup stays until tapped or d() is
            // called.
            if (this.g > 0) {
                // Posted on the content view, so with the default 6000 the popup closes six
                // seconds after showing.
                this.d.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CrashGuard.isGuarded(this)) {
                            return;
                        }
                        try {
                            d_2.this.d();
                        } catch (Throwable throwable) {
                            CrashGuard.report(throwable, this);
                        }
                    }
                }, this.g);
            }
            // Lets the window receive touches so the click listener below can fire.
            this.e.setTouchable(true);
            // A tap anywhere on the content closes the popup early.
            this.d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CrashGuard.isGuarded(this)) {
                        return;
                    }
                    try {
                        d_2.this.d();
                    } catch (Throwable throwable) {
                        CrashGuard.report(throwable, this);
                    }
                }
            });
        } catch (Throwable throwable) {
            CrashGuard.report(throwable, this);
        }
    }

    /**
     * h() only tests for BLUE, so BLACK gets the second drawable set.
     */
    public enum e_2 {
        BLUE,
        BLACK
    }

    /**
     * Inner class holding the inflated content; its four views are looked up once and reused for
     * styling and arrow flipping.
     */
    private class d_3 extends FrameLayout {
        private View c;
        private ImageView d;
        private ImageView b;
        private ImageView a;

        public d_3(Context context) {
            super(context);
            // Inflating in the constructor ensures a, b, c and d are set before h() touches them.
            e();
        }

        private void e() {
            // Passing this as root attaches the layout's views directly under this frame.
            LayoutInflater.from(getContext()).inflate(f0_2.a, this);
            this.a = (ImageView) findViewById(e0_2.e);
            this.b = (ImageView) findViewById(e0_2.c);
            this.c = findViewById(e0_2.a);
            this.d = (ImageView) findViewById(e0_2.b);
        }

        // Shows the lower arrow, used when the popup sits above its anchor.
        public void f() {
            // 4 is View.INVISIBLE and 0 View.VISIBLE; INVISIBLE keeps the hidden arrow's space, so
            // swapping arrows leaves the measured size unchanged.
            this.a.setVisibility(4);
            this.b.setVisibility(0);
        }

        // Shows the upper arrow, used when the popup sits below its anchor.
        public void g() {
            this.a.setVisibility(0);
            this.b.setVisibility(4);
        }
    }
}
