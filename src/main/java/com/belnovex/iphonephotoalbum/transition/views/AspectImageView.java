/*
 * ImageView that sizes itself to a fixed width-to-height ratio. onMeasure takes whichever side the
 * parent fixes, derives the other side through measureDimension, and passes both on as exact
 * sizes.
 */
package com.belnovex.iphonephotoalbum.transition.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.belnovex.iphonephotoalbum.R;

/**
 * {@link AppCompatImageView} that keeps a fixed aspect ratio
 */
public class AspectImageView extends AppCompatImageView {

    /**
     * Width divided by height; 16/9 unless the aspect attribute overrides it in XML.
     */
    private float aspectRatio = 16f / 9f;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.aspect});
        aspectRatio = array.getFloat(0, aspectRatio);
        array.recycle();
    }

    /**
     * Type {@link MeasureSpec#UNSPECIFIED} computes the height from a width,
     * any other type computes the width from a height.
     */
    private int measureDimension(int dimension, float ratio, int type) {
        // Padding is kept out of the ratio, so only the content box has the aspect. Example with
        // ratio 16/9 and 10 px padding on each side: width 1620 gives content 1600, height
        // round(1600 / 1.778) = 900, plus 20 padding = 920.
        int result;
        int horizontalPaddings = getPaddingLeft() + getPaddingRight();
        int verticalPaddings = getPaddingTop() + getPaddingBottom();
        if (type == MeasureSpec.UNSPECIFIED) {
            result = Math.round((dimension - horizontalPaddings) / ratio) + verticalPaddings;
        } else {
            result = horizontalPaddings + Math.round((dimension - verticalPaddings) * ratio);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        // A width that is EXACTLY or AT_MOST wins even when the height is exact too; AT_MOST is
        // used as if it were an exact width.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            //Fixed width
            width = widthSize;
            height = measureDimension(width, aspectRatio, MeasureSpec.UNSPECIFIED);
        } else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            //Fixed height
            height = heightSize;
            // Any type other than UNSPECIFIED makes measureDimension compute the width from this
            // height.
            width = measureDimension(height, aspectRatio, 1);
        } else {
            //Neither width nor height are fixed, try to use the specified width and height
            width = widthSize;
            height = heightSize;
            // Both specs are unspecified: a nonzero width size is used first, otherwise the height
            // size; when both are zero, measuring throws.
            if (width != 0) {
                height = measureDimension(width, aspectRatio, MeasureSpec.UNSPECIFIED);
            } else {
                if (height == 0) {
                    //No initial size specified
                    throw new IllegalArgumentException("Either width or height should have exact value");
                }
                //No initial width specified, use height
                width = measureDimension(height, aspectRatio, 1);
            }
        }

        // Both sides are passed as EXACTLY so that the superclass keeps the computed size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
