/*
 * Shows a full-screen image gallery in a PopupWindow over an Activity. The gallery opens and
 * closes with a zoom-and-fade centred on an anchor view. The Builder fills in the images, entry
 * position, anchor and placeholder. show checks the entry position, and startPlay builds the view
 * tree, opens the popup and sends message 10 to the handler. Message 10 zooms the pager in and 11
 * zooms it out; each also sends 20 or 21 to fade the black background in or out. The end of the
 * closing animation dismisses the popup, and its listener clears Glide's memory cache and the
 * popup reference.
 */
package com.talleno.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talleno.lib.R;
import com.talleno.lib.widget.photoview.PhotoView;
import com.talleno.lib.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class PopupImageExplorer {

    Activity context;

    HackyViewPager mViewPager;

    TextView mPosText;

    SamplePagerAdapter viewPagerAdapter;

    FrameLayout mContentView;

    ImageView mBackgroundView;

    /**
     * Screen coordinates of the anchor view's centre, used as the pivot for the opening and
     * closing scale animations.
     */
    int cx, cy;
    int mWinWidth;
    int mWinHeight;
    /**
     * Height of the activity window's visible display frame; the pager is sized to this height.
     */
    int mImageHeight;
    /**
     * Placeholder and error image for Glide. 0 means the library's default drawable is used
     * instead.
     */
    int mDefaultRes;
    /**
     * Screen height minus visible frame height. For example, a 1920 px screen with an 1800 px
     * frame gives 120, which becomes the bottom margin of both the pager and the page counter.
     */
    private int mBottomPadding = 0;

    /**
     * startPlay does nothing while it is non-null.
     */
    PopupWindow popWin = null;

    /**
     * Passed to Glide's load one by one, so each entry can be any model that load accepts.
     */
    List<Object> imageList = new ArrayList<>();

    /**
     * Index of the page shown first. show only proceeds when it lies inside imageList.
     */
    int mEntryPos;
    View mAnchorView;

    public PopupImageExplorer(Activity context) {
        this.context = context;
        initParams();
    }

    void initParams() {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWinWidth = dm.widthPixels;  //宽 (px)
        mWinHeight = dm.heightPixels; //高 (px)

        Rect r = new Rect();
        View rootview = context.getWindow().getDecorView();
        // The visible frame leaves out the area covered by system bars, so its height is at most
        // the full screen height.
        rootview.getWindowVisibleDisplayFrame(r);
        mImageHeight = r.height();
        mBottomPadding = mWinHeight - mImageHeight;
    }

    /**
     * Builds the content again on every opening: a full-screen background view, the bottom-aligned
     * pager above it, and the page counter on top. mEntryPos and imageList must be set beforehand,
     * because the counter text is built from them and then measured.
     */
    void init() {
        mViewPager = new HackyViewPager(context);
        viewPagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(viewPagerAdapter);

        mBackgroundView = new ImageView(context);

        mContentView = new FrameLayout(context);
        mContentView.addView(mBackgroundView, new FrameLayout.LayoutParams(mWinWidth, mWinHeight));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWinWidth, mImageHeight);
        params.setMargins(0, 0, 0, mBottomPadding);
        params.gravity = Gravity.BOTTOM;
        mContentView.addView(mViewPager, params);

        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        // The content view is focusable in touch mode so that it can receive the Back key.
        mContentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean b = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back is consumed on key down, and the close message is sent 300 ms later
                        // through the handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.obtainMessage(11).sendToTarget();
                            }
                        }, 300);
                        b = true;
                    }
                }
                return b;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showPosText(position);
            }
        });

        mPosText = new TextView(context);
        // The text is set before it is measured, because its bounds decide where the counter sits.
        showPosText(mEntryPos);
        mPosText.setTextColor(Color.WHITE);
        mPosText.setTextSize(20);

        Rect conRect = new Rect();
        mPosText.getPaint().getTextBounds(mPosText.getText().toString(), 0, mPosText.getText().length(), conRect);
        // Places the counter 30 px from the right edge and 20 px above the bottom padding,
        // measured from the entry-page text.
        mPosText.setX(mWinWidth - 30 - conRect.width());
        mPosText.setY(mWinHeight - 20 - conRect.height() - mBottomPadding);
        mContentView.addView(mPosText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    void showPosText(int pos) {
        mPosText.setVisibility(View.VISIBLE);
        // Page numbers are shown from one, so position 0 of 5 images reads "1 / 5".
        mPosText.setText((pos + 1) + " / " + imageList.size());
    }

    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Pool of PhotoViews released by destroyItem and taken again by instantiateItem.
         */
        List<PhotoView> mViewList = new ArrayList<>();

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = null;
            // Only newly created views get the tap listener; views taken from the pool keep the
            // listener from when they were created.
            if (mViewList.isEmpty()) {
                photoView = new PhotoView(context);
                photoView.setBackgroundColor(Color.TRANSPARENT);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        handler.obtainMessage(11).sendToTarget();
                    }
                });
            } else {
                photoView = mViewList.remove(0);
            }
            // Resets any zoom left over from the view's previous image before the new image loads.
            photoView.setScale(photoView.getMinimumScale());
            // When mDefaultRes is 0, both the error image and the placeholder fall back to the
            // bundled default drawable.
            Glide.with(context)
                    .load(imageList.get(position))
                    .error(mDefaultRes != 0 ? mDefaultRes : R.drawable.item_default_image)
                    .placeholder(mDefaultRes != 0 ? mDefaultRes : R.drawable.item_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view goes back into the pool for a later page.
            container.removeView((View) object);
            PhotoView photoView = (PhotoView) object;
            mViewList.add(photoView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so an identity check is enough.
            return view == object;
        }
    }

    // ViewPager that ignores IllegalArgumentException thrown while intercepting touch events
    class HackyViewPager extends ViewPager {
        private boolean isLocked = false;

        public HackyViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                // While isLocked is true, the pager neither intercepts nor handles touches.
                return !isLocked && super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return !isLocked && super.onTouchEvent(event);
        }
    }

    void dismiss() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // popWin may already be null if the popup was closed another way, for example
                // through its dismiss listener.
                if (popWin != null) popWin.dismiss();
            }
        });
    }

    private void startPlay() {
        // Also refuses to open over an activity that is finishing.
        if (popWin == null && !context.isFinishing()) {
            // Must run before the PopupWindow is created, because it builds mContentView.
            init();
            // 创建PopupWindow对象，其中：
            // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
            // 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
            popWin = new PopupWindow(mContentView, mWinWidth, mWinHeight, true);
            popWin.setAnimationStyle(0);
            popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            // mAnchorView must be set before show, because its root view is passed as the parent
            // for showAtLocation.
            popWin.showAtLocation(mAnchorView.getRootView(), Gravity.NO_GRAVITY, 0, 0);
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The dismiss listener clears the popup reference so a later show can open a
                    // new popup.
                    Glide.get(mAnchorView.getContext()).clearMemory();
                    popWin = null;
                }
            });

            // Moves to the entry page before the opening animation starts.
            mViewPager.setCurrentItem(mEntryPos);
            handler.obtainMessage(10).sendToTarget();
        }
    }

    public static class Builder {
        PopupImageExplorer popImage;

        public Builder(Activity context) {
            popImage = new PopupImageExplorer(context);
        }

        public Builder setAnchorView(View view) {
            popImage.mAnchorView = view;
            //center of the anchor view on screen
            int[] anchor = new int[2];
            // Reads the screen position immediately, so the anchor should already be laid out. For
            // example, an anchor at (100, 400) sized 200 by 100 gives a centre of (200, 450).
            popImage.mAnchorView.getLocationOnScreen(anchor);
            popImage.cx = anchor[0] + view.getWidth() / 2;
            popImage.cy = anchor[1] + view.getHeight() / 2;

            return this;
        }

        public Builder addImages(List<Object> urls) {
            // Appends to the list, so calling this twice joins both lists.
            popImage.imageList.addAll(urls);
            return this;
        }

        public Builder setEntryPos(int position) {
            popImage.mEntryPos = position;
            return this;
        }

        public Builder setDefaultResource(int resId) {
            popImage.mDefaultRes = resId;
            return this;
        }

        /**
         * Returns the configured explorer; show must still be called to open it.
         */
        public PopupImageExplorer Builder() {
            return this.popImage;
        }
    }

    public void show() {
        // An empty list or an entry position outside the list makes show do nothing.
        if (context != null && imageList != null && imageList.size() > 0) {
            if (mEntryPos >= 0 && mEntryPos < imageList.size())
                startPlay();
        }
    }

    /**
     * Created with the default constructor on the thread that builds the explorer. Codes 10 and 11
     * animate the pager, and 20 and 21 animate the background.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // Starts the background fade-in alongside the pager's zoom-in.
                handler.obtainMessage(20).sendToTarget();

                AnimationSet set = new AnimationSet(false);
                AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
                // Grows from zero to full size around the absolute point (cx, cy) while fading in,
                // both over 500 ms.
                ScaleAnimation scale = new ScaleAnimation(0, 1f, 0, 1f, Animation.ABSOLUTE, cx, Animation.ABSOLUTE, cy);
                set.addAnimation(alpha);
                set.addAnimation(scale);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(500);
                set.setStartOffset(0);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Clicks are disabled while the animation runs and enabled again when it
                        // ends.
                        mViewPager.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mViewPager.setClickable(true);
                        // The counter is made visible once the pager reaches full size.
                        mPosText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mViewPager.startAnimation(set);
            } else if (msg.what == 11) {
                // Starts the background fade-out alongside the pager's zoom-out.
                handler.obtainMessage(21).sendToTarget();

                AnimationSet set = new AnimationSet(false);
                AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
                ScaleAnimation scale = new ScaleAnimation(1f, 0, 1f, 0, Animation.ABSOLUTE, cx, Animation.ABSOLUTE, cy);
                set.addAnimation(alpha);
                set.addAnimation(scale);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(500);
                set.setStartOffset(0);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mViewPager.setClickable(false);
                        // The counter is hidden as soon as closing begins.
                        mPosText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mViewPager.setClickable(true);
                        // Dismissal waits for the zoom-out to finish; the dismiss listener then
                        // clears popWin so a later show can open again.
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mViewPager.startAnimation(set);
            } else if (msg.what == 20) {
                AnimationSet seti = new AnimationSet(false);
                AlphaAnimation alphai = new AlphaAnimation(0f, 1f);
                seti.addAnimation(alphai);

                seti.setDuration(800);
                // The background turns black and fades in over 800 ms, longer than the 500 ms
                // pager animation.
                mBackgroundView.setBackgroundColor(Color.BLACK);
                mBackgroundView.startAnimation(seti);
            } else if (msg.what == 21) {
                AnimationSet seto = new AnimationSet(false);
                AlphaAnimation alphao = new AlphaAnimation(1f, 0f);
                seto.addAnimation(alphao);

                seto.setDuration(800);
                // The fade-out lasts 800 ms, but the popup is dismissed when the 500 ms pager
                // animation ends.
                mBackgroundView.startAnimation(seto);
            }
        }
    };
}
