/*
 * Sizes the view so its measured height is its measured width times a settable ratio:
 * setHeightRatio stores the ratio and requests a new layout, and onMeasure then applies it,
 * falling back to normal ImageView measuring when the ratio is zero or negative.
 */
package com.midevex.mentraditionaldresses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Custom image view that give capabilities to scale the image to a specific
 * height ratio
 *
 */
public class DynamicHeightImageView extends ImageView {
  /**
   * Zero until set, so by default the view measures like a plain ImageView.
   */
  private double heightRatio;

  public DynamicHeightImageView(Context context) {
    super(context);
  }

  public DynamicHeightImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public double getHeightRatio() {
    return heightRatio;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (heightRatio > 0.0) {
      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      // The product is truncated toward zero: width 300 with ratio 1.5 gives 450, and with ratio
      // 0.333 gives 99.
      int height = (int) (width * heightRatio);
      setMeasuredDimension(width, height);
    }
    else
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Set the desired height ratio for this image. The height of the image will be
   * the product of this ratio and its width. This does not have to be the actual
   * aspect ratio of the image. A ratio of 0 or less falls back to the default
   * measurement.
   */
  public void setHeightRatio(double ratio) {
    // An unchanged ratio skips the relayout request.
    if (ratio != heightRatio) {
      heightRatio = ratio;
      requestLayout();
    }
  }
}
