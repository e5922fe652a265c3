package cn.alveria.application;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.alveria.dao.ActivityStack;
import cn.alveria.db.GPSMainDB;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.LoginService;
import cn.alveria.service.UserService;

public class IHealthApplication extends Application {

    /**
     * Index of the health-tree chart page being built (0 blood pressure, 1 heart rate, 2 blood
     * sugar).
     */
    public static int str;

    private ImageLoaderService mImageLoaderService;
    private ActivityStack mActivityStack;
    private GPSMainDB mGPSMainDB;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivityStack = new ActivityStack();
        // The image loader is configured once here; every screen shares it.
        mImageLoaderService = new ImageLoaderService();
        mImageLoaderService.initImageLoader(this);
    }

    /**
     * A new service per caller, since the service shows its prompts on the given context.
     */
    public UserService getUserSevice(Context context) {
        return new UserService(context);
    }

    public LoginService getLoginSevice(Context context) {
        return new LoginService(context);
    }

    public ImageLoaderService getImageLoaderManager() {
        return mImageLoaderService;
    }

    public ActivityStack getaActivityStack() {
        return mActivityStack;
    }

    /**
     * Made on first use; the database file itself is only opened when the helper is used.
     */
    public GPSMainDB getGPSMainDB() {
        if (mGPSMainDB == null) {
            mGPSMainDB = new GPSMainDB(this);
        }
        return mGPSMainDB;
    }

    /**
     * Sets a list's height to the sum of its rows and dividers, so a list inside a ScrollView
     * shows every row. Does nothing when the list has no adapter.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
