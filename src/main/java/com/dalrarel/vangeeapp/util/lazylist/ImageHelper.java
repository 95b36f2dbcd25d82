/*
 * Loads remote images into ImageViews. displayImage tags the view with its URL and shows a cached
 * bitmap at once. Otherwise a pool of three threads downloads and decodes the image, stores it in
 * the shared LRU cache, and posts it to the main thread. The tag check on the main thread keeps a
 * view that was reused for another URL in the meantime from getting the older image. One
 * process-wide instance, created lazily under the class lock, owns the cache and the threads.
 */
package com.dalrarel.vangeeapp.util.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalrarel.vangeeapp.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：后台线程下载并解码，回到主线程显示，解码后的图片缓存在内存中。
 */
public class ImageHelper {

    private static ImageHelper sInstance;

    // 内存缓存，按图片字节数计，最多用可用内存的 1/8
    private final LruCache<String, Bitmap> mMemoryCache;
    // 下载线程设为守护线程，不会拖住进程退出
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageHelper");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageHelper() {
        // For example, a 64 MB heap limit gives about 8 MB of pixels; sizeOf counts each bitmap's
        // bytes, so the budget is in bytes, not entries.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * synchronized makes concurrent first calls get the same single instance.
     */
    public static synchronized ImageHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new ImageHelper();
        return sInstance;
    }

    /**
     * url 为空时不改动 imageView。同一个 imageView 先后请求两张图时只显示最后请求的那张。
     */
    public void displayImage(final String url, final ImageView imageView) {
        if (url == null || url.length() == 0)
            return;
        // The tag is set before the cache lookup, so a download still pending for an earlier URL
        // sees the mismatch and skips this view.
        imageView.setTag(R.id.tag_imageurl, url);
        Bitmap cached = mMemoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // If the same URL is requested twice before it is cached, it is downloaded twice, and the
        // later put replaces the earlier bitmap.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download is dropped without notice, and the view keeps whatever image
                // it had.
                if (bitmap == null)
                    return;
                mMemoryCache.put(url, bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread, where the tag is also set, so the
                        // comparison sees the latest request.
                        if (url.equals(imageView.getTag(R.id.tag_imageurl)))
                            imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 15 seconds; a timeout lands in the catch
            // and gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 gives null without reading the body; decodeStream also
            // gives null for data it cannot decode.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (connection != null)
                connection.disconnect();
        }
    }
}
