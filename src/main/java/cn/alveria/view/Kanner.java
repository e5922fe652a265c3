/*
 * Runs a self-advancing image carousel: a ViewPager fills the frame and a row of dot views sits
 * over its bottom edge. setImagesRes and setImagesUrl each build one CENTER_CROP ImageView per
 * item and pass the list to setPages. setPages swaps it into imageViews, the list the pager
 * adapter reads, and rebuilds the dots. While playing, the nextPage runnable turns one page and
 * posts itself again on the main-thread handler; manual drags pause that timer and restart it. The
 * page change listener keeps the highlighted dot in step with the current page.
 */
package cn.alveria.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.alveria.R;
import cn.alveria.model.MainIndexNewData;
import cn.alveria.service.ImageLoaderService;

/**
 * The home banner: pages of images that advance by themselves while playing, with a row of dots
 * showing the current page.
 */
public class Kanner extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long PLAY_DELAY = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * Backing list for ImagePagerAdapter. Each entry is the page view itself and also the key
     * object the adapter returns to the pager.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoaderService imageLoaderService;
    /**
     * Read by the scroll-state listener so that drags don't start the timer when playback is off.
     */
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = imageViews.size();
            if (count > 1) {
                // Wraps around: with three pages, page 2 goes to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // Reposts itself even with one page or none, so the loop runs until stopPlay or
            // removeCallbacksAndMessages removes it.
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    public Kanner(Context context) {
        this(context, null);
    }

    public Kanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // Lifts the dots 8 dip above the bottom edge.
        dotsParams.bottomMargin = dip(8);
        addView(dotLayout, dotsParams);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A page turned by hand waits a full delay before the next automatic turn.
                if (playing && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(nextPage);
                } else if (playing && state == ViewPager.SCROLL_STATE_IDLE) {
                    // Removing first ensures only one nextPage is queued when the pager settles
                    // back to idle.
                    handler.removeCallbacks(nextPage);
                    handler.postDelayed(nextPage, PLAY_DELAY);
                }
            }
        });
    }

    public void setImageLoaderService(ImageLoaderService imageLoaderService) {
        this.imageLoaderService = imageLoaderService;
    }

    /**
     * Shows the given drawables, one page each.
     */
    public void setImagesRes(int[] imagesRes) {
        List<ImageView> views = new ArrayList<>();
        for (int res : imagesRes) {
            ImageView imageView = newImageView();
            imageView.setImageResource(res);
            views.add(imageView);
        }
        setPages(views);
    }

    /**
     * Shows the banner images at the items' URLs, one page each, loaded by the ImageLoaderService.
     */
    public void setImagesUrl(List<MainIndexNewData.LargeList> imagesUrl) {
        List<ImageView> views = new ArrayList<>();
        for (MainIndexNewData.LargeList item : imagesUrl) {
            ImageView imageView = newImageView();
            // setImageLoaderService must have been called first, since imageLoaderService is used
            // here without a null check.
            imageLoaderService.displayImage(item.getImgUrl(), imageView,
                    imageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.fragment_banner), null);
            views.add(imageView);
        }
        setPages(views);
    }

    /**
     * Starts turning the pages automatically.
     */
    public void startPlay() {
        playing = true;
        // Removing before posting keeps a second startPlay call from queuing a second loop.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, PLAY_DELAY);
    }

    /**
     * Stops turning the pages.
     */
    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    /**
     * Drops everything queued on the banner's handler.
     */
    public void removeCallbacksAndMessages() {
        // This also removes a pending nextPage but leaves playing unchanged, so a later idle
        // scroll state still reposts the timer if it was playing.
        handler.removeCallbacksAndMessages(null);
    }

    private ImageView newImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    // Replaces the pages and builds one dot per page.
    private void setPages(List<ImageView> views) {
        imageViews.clear();
        imageViews.addAll(views);
        // Old page views no longer in imageViews get POSITION_NONE from getItemPosition and are
        // removed by the pager.
        viewPager.getAdapter().notifyDataSetChanged();
        // Jumps to the first page without animation.
        viewPager.setCurrentItem(0, false);

        dotLayout.removeAllViews();
        dots.clear();
        // Each dot is 6 dip with half that as a margin on both sides, so dot centres sit 12 dip
        // apart.
        int size = dip(6);
        for (int i = 0; i < views.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dotLayout.addView(dot, lp);
            dots.add(dot);
        }
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // A new oval is made for each dot on every call. The current page's dot is white and
            // the others get the dimmer colour.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.get(i).setBackground(circle);
        }
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is added as it is, so it must not already sit in another parent;
            // destroyItem removes it when the pager drops the page.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every change.
            int index = imageViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
