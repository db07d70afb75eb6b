package com.DalriNor.essolar.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Holds the Volley queue that images are loaded through. AppDelegate starts it once.
 */
public class ImageRequestManager extends BaseManager {

    private static ImageRequestManager instance;
    private RequestQueue requestQueue;

    public static ImageRequestManager getSharedInstance() {
        if (instance == null) {
            instance = new ImageRequestManager();
        }
        return instance;
    }

    private ImageRequestManager() {
    }

    public void initiateRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * Loads the image at url into imageView. The view's tag holds the url it is waiting for, so a
     * recycled row does not get the image of the item it showed before.
     */
    public void loadImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        if (requestQueue == null || url == null || url.isEmpty()) {
            return;
        }
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(request);
    }
}
