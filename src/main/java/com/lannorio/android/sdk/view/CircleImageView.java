/*
 * Draws a bitmap drawable as a circle filled by a bitmap shader. onMeasure caches the view size
 * and a radius of half the shorter side. onDraw then builds a shader that scales the bitmap to
 * cover the view and draws a centred circle with it. With no drawable, or one that is not a
 * BitmapDrawable, it falls back to ImageView's own drawing. The cached sizes are zero until the
 * first measure.
 */
package com.lannorio.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class CircleImageView extends ImageView {
    /**
     * One paint is reused, and its shader is replaced on each bitmap draw.
     */
    public Paint paint;

    public float viewWidth;
    public float viewHeight;
    public float radius;

    public Matrix shaderMatrix;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        shaderMatrix = new Matrix();
    }

    // Scales the bitmap so it covers the whole view (centre-crop style, anchored top-left)
    public final BitmapShader createShader(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scaleX = viewWidth / bitmap.getWidth();
        float scaleY = viewHeight / bitmap.getHeight();
        // Taking the larger factor covers both sides. For example, a 200x100 view with a 100x100
        // bitmap gives scales 2 and 1, so it uses 2; the bitmap becomes 200x200, and the circle at
        // (100,50) with radius 50 shows x 50 to 150 and y 0 to 100.
        float scale = Math.max(scaleX, scaleY);
        shaderMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        return bitmapShader;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            // A new shader is built on every draw, so a changed bitmap or size shows up without
            // extra invalidation logic.
            paint.setShader(createShader((BitmapDrawable) drawable));
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // A 120x80 view gives a radius of 40, so the circle fits the shorter side.
        radius = Math.min(viewWidth, viewHeight) / 2;
    }
}
