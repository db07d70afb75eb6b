/*
 * Loads one image in the background, from a local cache or from the web, and delivers it on the UI
 * thread. The caller passes a Context in params[0] and a View in params[1]. doInBackground
 * compares the cache's stored update time for the URL with the modified time given to the
 * constructor: on a match it decodes the cached bytes, otherwise it downloads the image and stores
 * it with that time. The params array is returned with slot 0 replaced by the bitmap or null.
 * onPostExecute then uses whichever callback was set before execute, or puts the bitmap on the
 * view.
 */
package com.ralsavik.cmlibrary.image_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralsavik.cmlibrary.CacheManager;
import com.ralsavik.cmlibrary.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageManager extends AsyncTask<Object, Void, Object[]> {

    private final String TAG = "ImageManager";
    private String mURL;
    private String mModifiedDate;
    /**
     * Only Background sets the bitmap as the view's background; any other value, null included,
     * takes the setImageBitmap path, so the view must then be an ImageView.
     */
    public ImageSetType mImageSetType;
    private Callback mCallback;
    private Callback mCallbackWithView;
    
    public enum ImageSetType {
        
        Background, Src
    }
    
    public ImageManager(String url, String modifiedTime) {
        
        this.mURL = url;
        this.mModifiedDate = modifiedTime;
    }
    
    /**
     * The method is looked up by name on the target's class with a single Bitmap parameter. If
     * both callbacks are set, this one wins in onPostExecute.
     */
    public void setResponseCallback(Object target, String methodName) {

        Method method = Callback.getMethod(target.getClass(), methodName, Bitmap.class);
        
        this.mCallback = new Callback(target, method);
    }

    public void setResponseCallbackWithView(Object target, String methodName) {

        Method method = Callback.getMethod(target.getClass(), methodName, Bitmap.class, View.class);
        
        this.mCallbackWithView = new Callback(target, method);
    }
    
    @Override
    protected Object[] doInBackground(Object... params) {

        // No address gives the callback a null bitmap, as a failed download does.
        if (mURL == null || mURL.equals("")) {
            
            // The Context in slot 0 is replaced by null while the View in slot 1 is kept, so
            // onPostExecute still receives a view.
            params[0] = null;
            return params;
        }

        byte[] imageData;
        
        CacheManager cacheInstance = CacheManager.getSharedInstance((Context) params[0]);
        String cacheUpdationTimeString = cacheInstance.getLastUpdateDateForKey(mURL);
        
        // A null modified time becomes "", so it can be compared here and is stored as that string
        // by updateCache.
        if (mModifiedDate == null) {
            
            mModifiedDate = "";
        }
        
        // Example: the cache stores "A" and the caller passes "B", so the image is downloaded
        // again; if both are "A", the cached bytes are used. A URL that has never been cached
        // returns null here and is also downloaded.
        if (cacheUpdationTimeString == null || !cacheUpdationTimeString.equals(mModifiedDate)) {
        
            /**
             * fetch data from web
             **/
            
            imageData = getImageFromWeb();
            
            // A failed download is not cached, and the callback or view receives a null bitmap.
            if (imageData != null) {
                
                updateCache(cacheInstance, mURL, imageData);
            }
            
            params[0] = getBitmapFromByteArray(imageData);
            
            return params;
        }
        else {
            
            /**
             * fetch data from cache
             **/
            
            Log.v(TAG, "From Cache");
            
            HashMap<String, Object> cachedData = cacheInstance.getDataForKey(mURL);

            // The stored time matched, but no row came back, so the image is fetched from the web
            // as on a miss.
            if (cachedData == null) {
                
                imageData = getImageFromWeb();
                updateCache(cacheInstance, mURL, imageData);
                params[0] = getBitmapFromByteArray(imageData);
            }
            else {
                
                params[0] = getBitmapFromByteArray((byte[]) cachedData.get("value"));
            }
            
            return params;
        }
    }
    
    private byte[] getImageFromWeb() {

        Log.v(TAG, "From Web");
        
        DefaultHttpClient client = new DefaultHttpClient();
        
        try {
            
            // Only the part after the last '/' is encoded. URLEncoder turns spaces into '+', which
            // are then rewritten as %20; for example, "a b.png" becomes "a%20b.png". A literal '+'
            // has already become %2B and is left unchanged.
            int index = mURL.lastIndexOf('/') + 1;
            String url = mURL.substring(0, index) + URLEncoder.encode(mURL.substring(index), "utf-8");
            url = url.replace("+", "%20");
            HttpGet request = new HttpGet(url);

            HttpResponse response = client.execute(request);
            // An error reply carries no picture, so it is neither returned nor cached.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

                return null;
            }
            HttpEntity entity = response.getEntity();

            InputStream stream = entity.getContent();
            byte[] array = getBytesFromStream(stream);
            stream.close();

            return array;
        }
        catch (Exception e) {

            Log.e("Exception", "In downloading image from url: " + mURL, e);
            return null;
        }
        finally {

            // Releases the connection, also when the reply is an error or its reading fails.
            client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Any existing entry is deleted first, and the new bytes are written with mModifiedDate. That
     * stored time is what the next doInBackground compares against.
     */
    private void updateCache(CacheManager cacheInstance, String key, byte[] imageArray) {

        if (cacheInstance.doesDataExistForKey(key)) {

            cacheInstance.deleteCacheDataForKey(key);
        }
        
        cacheInstance.setData(key, imageArray, mModifiedDate);
    }

    /**
     * Reads 1024-byte chunks until the stream reports -1. The stream is not closed here; the
     * caller closes it.
     */
    public byte[] getBytesFromStream(InputStream stream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024];

        int read = 0;
        while ((read = stream.read(bytes)) != -1) { // Read bytes from the input stream
            outputStream.write(bytes, 0, read);
        }
        byte[] imagearray = outputStream.toByteArray();
        outputStream.flush();

        return imagearray;
    }

    /**
     * Runs on the UI thread. The plain callback is checked first, then the view callback, and only
     * if neither is set is the view updated directly.
     */
    @Override
    protected void onPostExecute(Object[] result) {
        
        if (mCallback != null) {
        
            sendCallback((Bitmap) result[0]);
        }
        else if (mCallbackWithView != null) {
            
            sendCallbackWithView((Bitmap) result[0], (View) result[1]);
        }
        else {

            setImageOnView((Bitmap) result[0], (View) result[1]);
        }

        super.onPostExecute(result);
    }

    private void sendCallbackWithView(Bitmap bitmap, View view) {
        
        this.mCallbackWithView.execute(bitmap, view);
    }

    private void setImageOnView(Bitmap bitmap, View view) {
        
        // With no bitmap, the view keeps its current image.
        if (bitmap == null) {
            
            return;
        }
        
        if (this.mImageSetType == ImageSetType.Background) {
            
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        else {
            
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    private void sendCallback(Bitmap bitmap) {
        
        this.mCallback.execute(bitmap);
    }

    private Bitmap getBitmapFromByteArray(byte[] imageData) {
        
        // Null input gives null. BitmapFactory also returns null for bytes it cannot decode.
        if (imageData == null) {

            return null;
        }
        
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }
}
