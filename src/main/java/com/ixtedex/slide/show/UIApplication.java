/*
 * Application that, on creation, measures the screen into static fields, starts CMSMain with two
 * boolean resource flags, and decodes a watermark bitmap when the hasWatermark resource is true.
 * drawWatermark later stamps that bitmap onto canvases. The static fields are filled as side
 * effects of getScreenSizeInInches, so they stay zero until onCreate has run. attachBaseContext
 * installs MultiDex before onCreate.
 */
package com.ixtedex.slide.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cms.CMSMain;

public class UIApplication extends MultiDexApplication {
     public static  int maxNumOfImages =12;
     public static double screenInches;
     /**
      * Default display size in pixels, written by getScreenSizeInInches.
      */
     public static float WIDTH, HEIGHT;
    public static double inches;
    /**
     * Display density, doubled above 9 inches and multiplied by 1.5 above 6 inches: for example,
     * density 2.0 on a 10-inch diagonal gives 4.0.
     */
    public static float scale;
    protected static Bitmap watermark;

    @Override
    public void onCreate() {
        super.onCreate();

         screenInches=getScreenSizeInInches(getApplicationContext());
        CMSMain.startCMS(getResources().getBoolean(R.bool.fromServer), getResources().getBoolean(R.bool.crossPromotion));



        if(getResources().getBoolean(R.bool.hasWatermark))
            watermark = BitmapFactory.decodeResource(this.getResources(), R.drawable.watermark);
    }

    // Draws the watermark in the bottom-left corner of a 1024x1024 canvas
    public static void drawWatermark(Canvas canvas)
    {
        // Nothing is drawn when no watermark was decoded or when it has been recycled.
        if(watermark==null || watermark.isRecycled())
            return ;
        float ratio=(float)watermark.getWidth()/watermark.getHeight();
        // Width is fixed at 204.8, a fifth of 1024, and height follows the aspect ratio: a 400x200
        // bitmap (ratio 2) fills 204.8x102.4, from y 921.6 to 1024.
        RectF targetRect= new RectF(0,1024-204.8f/ratio,204.8f,1024);
        canvas.drawBitmap(watermark,null,targetRect,null);
    }


    public static boolean isOnline(Context mCtx) {
        ConnectivityManager cm = (ConnectivityManager) mCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo()!=null && cm.getActiveNetworkInfo().isConnected();
    }


    /**
     * Returns the diagonal in inches from the default display's metrics. For example, 1080x1920 at
     * 480 dpi gives 2.25 and 4.0 inches, so the diagonal is sqrt(21.0625), about 4.59. It also
     * sets inches, scale, WIDTH and HEIGHT.
     */
    public static double getScreenSizeInInches(Context context){

        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        double dpi = displayMetrics.densityDpi;
        double _x = Math.pow(displayMetrics.widthPixels/dpi,2);
        double _y = Math.pow(displayMetrics.heightPixels/dpi,2);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // inches comes from the resources' metrics, not from the window metrics used for the
        // return value, so the two can differ.
        inches = Math.sqrt((metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels)) / metrics.densityDpi;

        scale = metrics.density;
        if(inches > 9)
            scale *= 2;
        else if(inches > 6)
            scale *= 1.5;

        Display display =  windowManager.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();


        return Math.sqrt(_x+_y);
    }

    public static String getApplicationName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes the secondary dex files available to everything
        // that runs at startup.
        MultiDex.install(this);

    }
}
