/*
 * An image view for gallery pages. One finger drags the image, two fingers pinch-zoom it, and a
 * double tap centres it again, all by editing the image matrix. savedMatrix holds the matrix at
 * the start of a gesture, and each move rebuilds from it. The pre-draw listener records the view's
 * size, which centerImage uses to fit the drawable. The value onTouchEvent returns comes from
 * setHandleTouch, and a double tap resets it to false.
 */
package com.talnelio.adozioni.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ImageGalleryView extends ImageView {

	public ImageGalleryView(Context context) {
		super(context);
		initView();
	}

	public ImageGalleryView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
	}

	public ImageGalleryView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView();
	}

	private boolean		doubleTap	= false;
	private long		doubleTapTime	= 0;
  Matrix matrix = new Matrix();
  /**
   * Snapshot taken when a finger goes down. Each move starts again from it, so offsets and scales
   * do not add up frame by frame.
   */
  Matrix savedMatrix = new Matrix();

  // We can be in one of these 3 states
  static final int NONE = 0;
  static final int DRAG = 1;
  static final int ZOOM = 2;
  /**
   * ACTION_DOWN sets DRAG, a second finger more than 10 px away sets ZOOM, and any finger lifting
   * sets NONE.
   */
  int mode = NONE;

  // Remember some things for zooming
  PointF start = new PointF();
  PointF mid = new PointF();
  /**
   * Finger distance when the pinch starts. A later distance divided by this gives the scale.
   */
  float oldDist;

  /**
   * Stay 0 until the first pre-draw pass records the measured size.
   */
  int finalWidth;
  int finalHeight;

  /**
   * A second tap within this many milliseconds of firstTap counts as a double tap.
   */
  long centerMillseconds = 500;
  long firstTap = 0;

  /**
   * Returned by onTouchEvent. When false on ACTION_DOWN, Android does not send the rest of that
   * gesture to this view, so dragging and pinching need it set to true.
   */
  boolean isHandleTouch = false;


  
  private void initView(){
    ViewTreeObserver vto = getViewTreeObserver();
    // Records the measured size before every draw; centerImage depends on it, so an image set
    // before the first layout, or before a change of size, is centred again.
    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {               
          @Override
          public boolean onPreDraw() {                                  
                  // Re-centres only when the size changes. An image set before the first layout is
                  // therefore centred on the first draw, since the recorded size was 0 until then.
                  boolean cambiata = finalHeight != getMeasuredHeight() || finalWidth != getMeasuredWidth();
                  finalHeight = getMeasuredHeight ();
                  finalWidth = getMeasuredWidth ();
                  if (cambiata && getDrawable() != null) centerImage();


              // Returning true lets the drawing go ahead.
              return true;
          }
      });     
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // The mask removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
    // finger.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_DOWN:


      savedMatrix.set(matrix);
      start.set(event.getX(), event.getY());

      mode = DRAG;




      long thisTap = event.getEventTime();
      // Example: a tap at 1000 ms records firstTap, and one at 1300 ms is under 1500, so it
      // centres. firstTap is then left unchanged, so another tap before 1500 ms centres again.
      if (thisTap < firstTap + centerMillseconds) {
        // double tap
    	  centerImage();
          // This ACTION_DOWN then returns false, so the rest of the gesture is not delivered here
          // until the caller sets the flag again.
          isHandleTouch = false;
      }
      else{
    	  firstTap = thisTap;
      }



        break;
    case MotionEvent.ACTION_POINTER_DOWN:
      oldDist = spacing(event);
      // The 10 px minimum keeps a tiny oldDist from producing a huge scale, or a division by zero.
      if (oldDist > 10f) {
        savedMatrix.set(matrix);
        midPoint(mid, event);
        mode = ZOOM;
      }
        break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_POINTER_UP:
      mode = NONE;
        break;
    case MotionEvent.ACTION_MOVE:
      if (mode == DRAG) {
        // Moves by the total offset from the touch-down point. For example, start (100,100) and
        // now (130,90) shift the snapshot by (+30,-10).
        matrix.set(savedMatrix);
        matrix
            .postTranslate(event.getX() - start.x, event.getY() - start.y); // create
                                                                            // the
                                                                            // transformation
                                                                            // in
                                                                            // the
                                                                            // matrix
                                                                            // of
                                                                            // points
      } else if (mode == ZOOM) {
        // pinch zooming
        float newDist = spacing(event);
        if (newDist > 10f) {
          matrix.set(savedMatrix);
          // For example, fingers going from 200 px apart to 300 px scale the snapshot by 1.5 about
          // the midpoint of the fingers.
          float scale = newDist / oldDist; // setting the scaling of the
                                           // matrix...if scale > 1 means
                                           // zoom in...if scale < 1 means
                                           // zoom out
          matrix.postScale(scale, scale, mid.x, mid.y);
        }
      }
        break;
    }

    // Applied after every event, including up events, where the matrix is unchanged.
    setImageMatrix(matrix); // display the transformation on screen

    return isHandleTouch; // indicate event was handled
  }

  /*
   * --------------------------------------------------------------------------
   * Method: spacing Parameters: MotionEvent Returns: float Description:
   * checks the spacing between the two fingers on touch
   * ----------------------------------------------------
   */

  private float spacing(MotionEvent event) {
    // Reads pointers 0 and 1 only, so at least two fingers must be down.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(x * x + y * y);
  }

  /*
   * --------------------------------------------------------------------------
   * Method: midPoint Parameters: PointF object, MotionEvent Returns: void
   * Description: calculates the midpoint between the two fingers
   * ------------------------------------------------------------
   */

  private void midPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }


	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		centerImage();
	}

	public void centerImage(){

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // A fresh matrix drops any pan or zoom. savedMatrix is left unchanged.
        matrix = new Matrix();
        RectF src;
        RectF dst;
        // Wide view example: a 1000x500 drawable with screen width 800 maps to 800x500 with
        // CENTER, giving a scale of min(0.8, 1) = 0.8, so 800x400 offset down by 50. Otherwise it
        // fits the view: 1000x500 in 480x800 scales by 0.48 to 480x240, 280 from the top.
        // getDrawable() must be non-null.
        if(finalWidth > finalHeight){
        	src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            dst = new RectF(0, 0, metrics.widthPixels, getDrawable().getIntrinsicHeight());

        }
        else{
        	src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            dst = new RectF(0, 0, finalWidth, finalHeight);
        }

        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);




  		setImageMatrix(matrix);
	}

	public void setHandleTouch(boolean value){
		isHandleTouch = value;
	}

	/**
	 * Scales the last touch-down snapshot three times about the event point. That point stays
	 * still, and everything else moves three times as far from it.
	 */
	public void handleZoom(MotionEvent event) {

        matrix.set(savedMatrix);
        matrix.postScale(3, 3, event.getX(),event.getY());

  		setImageMatrix(matrix);
	}




}
