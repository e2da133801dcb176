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
  private String url = "";

  /**
   * The Background Image path
   */
  private String imagePath = "";

  /**
   * Local copy of the ImageLoader.
   */
  private ImageLoader imageLoader;

  /**
   * Resource id of the default image.
   */
  int defaultImageId;

  /**
   * Resource id of the error image.
   */
  int errorImageId;

  /**
   * Current ImageContainer. (either in-flight or finished)
   */
  private ImageLoader.ImageContainer imageContainer;

  /**
   * Local bitmap shown when no URL is set.
   */
  private Bitmap localBitmap;
  /**
   * Whether the image is cropped to a circle.
   */
  boolean cropCircle = false;
  /**
   * Mask the image is cropped with.
   */
  Bitmap cropMask;
  /**
   * Whether the image is processed with {@link BitmapBlur}.
   */
  boolean blur = false;
  /**
   * Radius passed to {@link BitmapBlur}.
   */
  int blurRadius = 0;
  /**
   * Bitmaps decoded from the default image resource.
   */
  Bitmap defaultBitmap;
  Bitmap defaultBitmapCopy;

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
    if(this.url == null || !this.url.equals(url)){
      this.url = url;
      this.imageLoader = imageLoader;
      localBitmap = null;
      loadImageIfNecessary(false);
    }
  }

  /**
   * An empty URL sends the load through the branch that shows the local bitmap.
   */
  public void setImageBitmap(Bitmap bitmap, ImageLoader imageLoader){
    url = "";
    this.localBitmap = bitmap;
    this.imageLoader = imageLoader;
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
    this.blur = blur;
    this.blurRadius = blurRadius;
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
    if(imageContainer != null){
      // If the view was bound to an image request, cancel it and clear
      // out the image from the view.
      imageContainer.cancelRequest();
      setImageBitmap(null);
      // also clear out the container so we can reload the image if necessary.
      imageContainer = null;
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
    if(TextUtils.isEmpty(url)){
      if(imageContainer != null){
        imageContainer.cancelRequest();
        imageContainer = null;
      }

      // Blur runs before cropping, and the circle crop takes precedence over the mask.
      if(localBitmap != null){
        Bitmap temp = localBitmap;
        if(blur){
          temp = BitmapBlur.stackBlur(localBitmap, blurRadius);
          if(temp == null){//如果模糊处理失败,则使用原图
            temp = localBitmap;
          }
        }

        if(cropCircle){
          this.setImageBitmap(CropUtils.cropToCircle(temp, true));
        }else if(cropMask != null){
          setImageBitmap(CropUtils.cropToMask(temp, cropMask));
        }else{
          setImageBitmap(temp);
        }
      }else{
        setImageBitmap(null);
      }
      return;
    }

    // if there was an old request in this view, check if it needs to be canceled.
    if(imageContainer != null && imageContainer.getRequestUrl() != null){
      // The same URL, in flight or finished, is kept, so repeated layouts do not start new
      // requests.
      if(imageContainer.getRequestUrl().equals(url)){
        // if the request is from the same URL, return.
        return;
      }else{
        // if there is a pre-existing request, cancel it if it's fetching a different URL.
        imageContainer.cancelRequest();
        // Clears the old URL's image so it is not shown while the new one loads.
        setImageBitmap(null);
      }
    }

    imageContainer = imageLoader.get(
        url, new ImageLoader.ImageListener(){
          @Override
          public void onErrorResponse(VolleyError error){
            // Zero means no error image, and the view keeps whatever it shows.
            if(errorImageId != 0){
              setImageResource(errorImageId);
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
              if(blur){
                temp = BitmapBlur.stackBlur(temp, blurRadius);
                if(temp == null){//如果模糊处理失败,则使用原图
                  temp = response.getBitmap();
                }
              }
              if(cropCircle){
                temp = CropUtils.cropToCircle(temp, true);
              }else if(cropMask != null){
                temp = CropUtils.cropToMask(temp, cropMask);
              }

              setImageBitmap(temp);
            }else if(defaultImageId != 0){
              setImageResource(defaultImageId);
            }
          }
        }
    );
  }

  /**
   * Circle and mask are exclusive; turning the circle on drops the mask.
   */
  public void setCropCircle(boolean cropCircle){
    this.cropCircle = cropCircle;
    if(this.cropCircle){
      cropMask = null;
    }
  }

  /**
   * A non-null mask turns the circle crop off.
   */
  public void setCropMask(Bitmap cropMask){
    this.cropMask = cropMask;
    if(this.cropMask != null){
      cropCircle = false;
    }
  }

  /**
   * defaultImageId is what a response without a bitmap shows; earlier decoded bitmaps are recycled
   * before being replaced.
   */
  public void setDefaultImageResId(int defaultImage){
    defaultImageId = defaultImage;
    if(this.defaultBitmap != null){
      this.defaultBitmap.recycle();
    }
    this.defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultImageId);
    if(defaultBitmapCopy != null){
      this.defaultBitmapCopy.recycle();
    }
    this.defaultBitmapCopy = BitmapFactory.decodeResource(getResources(), defaultImageId);
  }

  public void setErrorImageResId(int errorImage){
    errorImageId = errorImage;
  }

  /**
   * Sets the Image for the Background of this view from File Path
   *
   * @param imagePath The Image path that should be loaded into this ImageView.
   */
  public void setImagePath(String imagePath){
    // Only a changed path builds a new background drawable.
    if(this.imagePath == null || !this.imagePath.equals(imagePath)){
      this.imagePath = imagePath;
      // setBackground exists from API 16; older versions use setBackgroundDrawable.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        setBackground(new BitmapDrawable(getResources(), imagePath));
      }else{
        setBackgroundDrawable(new BitmapDrawable(getResources(), imagePath));
      }
    }
  }

}
