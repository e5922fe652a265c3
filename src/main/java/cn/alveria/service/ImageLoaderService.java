/*
 * Configures the process-wide Universal Image Loader singleton and builds display options and
 * cache lookups on top of it. initImageLoader has to run before the other calls, because the
 * loader has no configuration until then. The two option builders differ only in whether images
 * are cached in memory and on disk. displayImage hands the chosen options to the loader, and
 * loadImageWithUri only reads the memory cache.
 */
package cn.alveria.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.alveria.log.Logger;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class ImageLoaderService {
    private final ImageLoader mImageLoader;
    private static final Logger LOG = Logger.getLogger(ImageLoaderService.class);
    private static final int SECOND = 1000;
    /**
     * Bytes in one mebibyte. DISC_CACHE_SIZE is therefore 52,428,800 bytes and MEMORY_CACHE_SIZE
     * is 3,145,728 bytes.
     */
    private static int Mb = 1024 * 1024;
    private static int DISC_CACHE_SIZE = 50 * Mb;
    private static int MEMORY_CACHE_SIZE = 3 * Mb;
    private static int THREAD_POOL_SIZE = 3;
    private static final int SOCKET_TIMEOUT_IN_MILLISECONDS = 5000;
    private static final int SOCKET_BUFFER_SIZE = 8192;

        public ImageLoaderService() {
        // Every instance of this service shares the same singleton loader and its caches.
        this.mImageLoader = ImageLoader.getInstance();
    }

    /**
     * 初始化ImageLoader
     */
    public void initImageLoader(Context context) {
        // Keeps one decoded size per URI in memory. Disk files are named by the MD5 of the URI and
        // limited to 50 MB or 1000 files. LIFO ordering loads the most recently requested images
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(THREAD_POOL_SIZE) // default
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(MEMORY_CACHE_SIZE)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, SOCKET_TIMEOUT_IN_MILLISECONDS, SOCKET_BUFFER_SIZE))
                .diskCacheSize(DISC_CACHE_SIZE)
                .diskCacheFileCount(1000)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        mImageLoader.init(config);
    }

    /**
     * Shows drawbleRes while loading, for an empty URI and on failure. Stretches the image to the
     * view's exact size, caches it in memory and on disk, and fades it in over 20 ms.
     */
    public DisplayImageOptions defaultDisplayImageOptionsBuilder(int drawbleRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawbleRes) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(drawbleRes) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(drawbleRes) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中

                .considerExifParams(true)

                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位

                .displayer(new FadeInBitmapDisplayer(20))//是否图片加载好后渐入的动画时间

                .build();
    }

    /**
     * Same as the cached variant, but nothing is cached, so each display fetches the image again.
     */
    public DisplayImageOptions defaultDisplayImageOptionsNoCacheBuilder(int drawbleRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawbleRes) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(drawbleRes) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(drawbleRes) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中

                .considerExifParams(true)

                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位

                .displayer(new FadeInBitmapDisplayer(20))//是否图片加载好后渐入的动画时间

                .build();
    }

    /**
     * 展示图片
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener) {
        mImageLoader.displayImage(uri, imageView, displayImageOptions, imageLoadingListener);
    }

    /**
     * 加载图片
     */
    public Bitmap loadImageWithUri(String uri){
        // Searches only bitmaps already held in the memory cache for this URI and starts no
        // download.
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, mImageLoader.getMemoryCache());
        // An empty result gives null, for example after eviction or after loading with the
        // no-cache options. Otherwise the first match is returned.
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }

}
