package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.mivafen.gimme.util.BitmapBlur;
import com.mivafen.gimme.util.CropUtils;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView{

  /**
   * The URL of the network image to load
   */
  private String a = "";

  /**
   * The Background Image path
   */
  private String b = "";

  /**
   * Local copy of the ImageLoader.
   */
  private ImageLoader e;

  /**
   * Resource id of the default image.
   */
  int c;

  /**
   * Resource id of the error image.
   */
  int d;

  /**
   * Current ImageContainer. (either in-flight or finished)
   */
  private ImageLoader.ImageContainer f;

  /**
   * Local bitmap shown when no URL is set.
   */
  private Bitmap g;
  /**
   * Whether the image is cropped to a circle.
   */
  boolean i = false;
  /**
   * Mask the image is cropped with.
   */
  Bitmap h;
  /**
   * Whether the image is processed with {@link BitmapBlur}.
   */
  boolean j = false;
  /**
   * Radius passed to {@link BitmapBlur}.
   */
  int k = 0;
  /**
   * Bitmaps decoded from the default image resource.
   */
  Bitmap l;
  Bitmap m;

  public NetworkImageView(Context context){
    this(context, null);
  }

  public NetworkImageView(Context context, AttributeSet attrs){
    this(context, attrs, 0);
  }

  public NetworkImageView(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
  }

  /**
   * Sets the URL of the image that should be loaded into this view. Note that calling this will
   * immediately either trigger the request or set the image to the result stored in the cache.
   *
   * @param url         The URL that should be loaded into this ImageView.
   * @param imageLoader ImageLoader that will be used to make the request.
   */
  public void setImageUrl(String url, ImageLoader imageLoader){
    // Passing the current URL again does nothing; a new URL also drops the local bitmap so the URL
    // wins.
    if(this.a == null || !this.a.equals(url)){
      this.a = url;
      this.e = imageLoader;
      g = null;
      loadImageIfNecessary(false);
    }
  }

  /**
   * An empty URL sends the load through the branch that shows the local bitmap.
   */
  public void setImageBitmap(Bitmap bitmap, ImageLoader imageLoader){
    a = "";
    this.g = bitmap;
    this.e = imageLoader;
    loadImageIfNecessary(false);
  }

  /**
   * Sets whether the loaded image is processed with {@link BitmapBlur} and the radius to use.
   *
   * @param blur       blur
   * @param blurRadius blurRadius
   */
  public void setBlur(boolean blur, int blurRadius){
    // Takes effect on the next load; an image already shown is not processed again.
    this.j = blur;
    this.k = blurRadius;
  }

  /**
   * invalidate view then
   */
  @Override
  protected void drawableStateChanged(){
    super.drawableStateChanged();
    // Redraw on every drawable state change.
    invalidate();
  }

  @Override
  protected void onDetachedFromWindow(){
    if(f != null){
      // If the view was bound to an image request, cancel it and clear
      // out the image from the view.
      f.cancelRequest();
      setImageBitmap(null);
      // also clear out the container so we can reload the image if necessary.
      f = null;
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom){
    super.onLayout(changed, left, top, right, bottom);
    // Retries a load that was held off while the size was zero; immediate responses are then
    // posted.
    loadImageIfNecessary(true);
  }

  /**
   * Loads the image for the view if it isn't already loaded.
   *
   * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
   */
  private void loadImageIfNecessary(final boolean isInLayoutPass){
    int width = getWidth();
    int height = getHeight();
    boolean wrapWidth = false, wrapHeight = false;
    if(getLayoutParams() != null){
      wrapWidth = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
      wrapHeight = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
    // view, hold off on loading the image.
    boolean isFullyWrapContent = wrapWidth && wrapHeight;
    // Both sides zero means layout has not run yet; onLayout will call this again.
    if(width == 0 && height == 0 && !isFullyWrapContent){
      return;
    }

    // if the URL to be loaded in this view is empty, cancel any old requests and clear the
    // currently loaded image.
    if(TextUtils.isEmpty(a)){
      if(f != null){
        f.cancelRequest();
        f = null;
      }

      // Blur runs before cropping, and the circle crop takes precedence over the mask.
      if(g != null){
        Bitmap temp = g;
        if(j){
          temp = BitmapBlur.stackBlur(g, k);
          if(temp == null){//如果模糊处理失败,则使用原图
            temp = g;
          }
        }

        if(i){
          this.setImageBitmap(CropUtils.cropToCircle(temp, true));
        }else if(h != null){
          setImageBitmap(CropUtils.cropToMask(temp, h));
        }else{
          setImageBitmap(temp);
        }
      }else{
        setImageBitmap(null);
      }
      return;
    }

    // if there was an old request in this view, check if it needs to be canceled.
    if(f != null && f.getRequestUrl() != null){
      // The same URL, in flight or finished, is kept, so repeated layouts do not start new
      // requests.
      if(f.getRequestUrl().equals(a)){
        // if the request is from the same URL, return.
        return;
      }else{
        // if there is a pre-existing request, cancel it if it's fetching a different URL.
        f.cancelRequest();
        // Clears the old URL's image so it is not shown while the new one loads.
        setImageBitmap(null);
      }
    }

    f = e.get(
        a, new ImageLoader.ImageListener(){
          @Override
          public void onErrorResponse(VolleyError error){
            // Zero means no error image, and the view keeps whatever it shows.
            if(d != 0){
              setImageResource(d);
            }
          }

          @Override
          public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate){
            // If this was an immediate response that was delivered inside of a layout
            // pass do not set the image immediately as it will trigger a requestLayout
            // inside of a layout. Instead, defer setting the image by posting back to
            // the main thread.
            if(isImmediate && isInLayoutPass){
              // The posted call passes isImmediate false, so it runs the normal path outside the
              // layout pass.
              post(new Runnable(){
                @Override
                public void run(){
                  onResponse(response, false);
                }
              });
              return;
            }

            // A null bitmap is an immediate cache miss; the default image shows until the real
            // response arrives.
            if(response.getBitmap() != null){
              Bitmap temp = response.getBitmap();
              if(j){
                temp = BitmapBlur.stackBlur(temp, k);
                if(temp == null){//如果模糊处理失败,则使用原图
                  temp = response.getBitmap();
                }
              }
              if(i){
                temp = CropUtils.cropToCircle(temp, true);
              }else if(h != null){
                temp = CropUtils.cropToMask(temp, h);
              }

              setImageBitmap(temp);
            }else if(c != 0){
              setImageResource(c);
            }
          }
        }
    );
  }

  /**
   * Circle and mask are exclusive; turning the circle on drops the mask.
   */
  public void setCropCircle(boolean cropCircle){
    this.i = cropCircle;
    if(this.i){
      h = null;
    }
  }

  /**
   * A non-null mask turns the circle crop off.
   */
  public void setCropMask(Bitmap cropMask){
    this.h = cropMask;
    if(this.h != null){
      i = false;
    }
  }

  /**
   * c is what a response without a bitmap shows; earlier decoded bitmaps are recycled before being
   * replaced.
   */
  public void setDefaultImageResId(int defaultImage){
    c = defaultImage;
    if(this.l != null){
      this.l.recycle();
    }
    this.l = BitmapFactory.decodeResource(getResources(), c);
    if(m != null){
      this.m.recycle();
    }
    this.m = BitmapFactory.decodeResource(getResources(), c);
  }

  public void setErrorImageResId(int errorImage){
    d = errorImage;
  }

  /**
   * Sets the Image for the Background of this view from File Path
   *
   * @param imagePath The Image path that should be loaded into this ImageView.
   */
  public void setImagePath(String imagePath){
    // Only a changed path builds a new background drawable.
    if(this.b == null || !this.b.equals(imagePath)){
      this.b = imagePath;
      // setBackground exists from API 16; older versions use setBackgroundDrawable.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        setBackground(new BitmapDrawable(getResources(), imagePath));
      }else{
        setBackgroundDrawable(new BitmapDrawable(getResources(), imagePath));
      }
    }
  }

}
