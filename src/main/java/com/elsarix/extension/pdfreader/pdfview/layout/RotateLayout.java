/*
 * setAngle normalises the angle and asks for a new layout only when the angle changes. onMeasure
 * then sizes the layout from the child's measurement, swapped or not. onLayout places the child,
 * in its unrotated size, at the layout's centre and rotates it about its own middle. Only the
 * child at index 0 is measured and placed.
 */
package com.elsarix.extension.pdfreader.pdfview.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and turns it by a multiple of 90 degrees about its centre. At 90 and 270 the
 * child is measured with the width and height swapped, so that turned it fills the layout.
 */
public class RotateLayout extends ViewGroup
{
    private int _angle = 0;


    public RotateLayout( Context context )
    {
        super( context );
    }


    /**
     * Any angle, rounded to a step of 90 and kept in [0, 360).
     */
    public void setAngle( int degrees )
    {
        // Rounding to the nearest quarter turn and then adding 360 before the final modulo
        // corrects Java's negative remainder. For -100: -100/90 = -1.11 rounds to -1, giving -90;
        // -90 % 360 = -90, plus 360 is 270, and 270 % 360 = 270.
        int angle = ((Math.round( degrees / 90.0f ) * 90) % 360 + 360) % 360;
        if (angle != _angle)
        {
            _angle = angle;
            requestLayout();
        }
    }


    public int getAngle()
    {
        return _angle;
    }


    private boolean isSideways()
    {
        return _angle == 90 || _angle == 270;
    }


    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        View child = getChildAt( 0 );
        if (child == null)
        {
            super.onMeasure( widthMeasureSpec, heightMeasureSpec );
            return;
        }
        if (isSideways())
        {
            // The specs are swapped, so the layout's height bounds the child's width and the
            // layout's width bounds its height.
            measureChild( child, heightMeasureSpec, widthMeasureSpec );
            setMeasuredDimension( resolveSize( child.getMeasuredHeight(), widthMeasureSpec ), resolveSize( child.getMeasuredWidth(), heightMeasureSpec ) );
        }
        else
        {
            measureChild( child, widthMeasureSpec, heightMeasureSpec );
            setMeasuredDimension( resolveSize( child.getMeasuredWidth(), widthMeasureSpec ), resolveSize( child.getMeasuredHeight(), heightMeasureSpec ) );
        }
    }


    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        View child = getChildAt( 0 );
        if (child != null)
        {
            int width = r - l, height = b - t;
            int childWidth = isSideways() ? height : width;
            int childHeight = isSideways() ? width : height;
            // For a 400x300 layout at 90 degrees, the child is 300x400 with left 50 and top -50.
            // Rotated about its centre (200, 150), it covers exactly 0..400 by 0..300.
            int left = (width - childWidth) / 2, top = (height - childHeight) / 2;
            child.layout( left, top, left + childWidth, top + childHeight );
            child.setPivotX( childWidth / 2.0f );
            child.setPivotY( childHeight / 2.0f );
            child.setRotation( _angle );
        }
    }
}
