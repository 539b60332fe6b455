/*
 * Draws the scanning overlay each frame from CameraManager's framing rectangle: a mask outside it,
 * then either a result bitmap or green corners with a ray that grows down from the frame's top,
 * plus the possible result points. Points added between frames are shown large once, then small
 * and half transparent on the next frame, then dropped. While no result bitmap is set, every draw
 * schedules a redraw of the frame area 10 ms later, and clearResultBitmap restarts that loop.
 */
package com.torridor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.torridor.R;
import com.torridor.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 * 
 */
@SuppressLint("DrawAllocation")
public final class ViewfinderView extends View {

    /**
     * Static, so the density of the most recently constructed instance applies to all of them.
     */
    private static float density;
    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int possiblePointColor;
    private Collection<ResultPoint> possiblePoints;
    private Collection<ResultPoint> lastPossiblePoints;
    
    private int scanLineY;
    /**
     * Corner arm length: 20 dp in pixels.
     */
    private int cornerLength;
    private int frameBottom;
    /**
     * Set on the first draw that has a frame, so scanLineY starts at the frame top only once.
     */
    boolean initialized;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20.0f * density);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possiblePointColor = resources.getColor(R.color.possible_result_points);
        possiblePoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        // With no frame, nothing is drawn and no redraw is scheduled; the view waits for another
        // invalidate.
        if (frame == null) {
            return;
        }
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the frame) as partially transparent
        // shadow.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // Four bands around the frame; the +1 values leave the frame's right and bottom pixel rows
        // unmasked.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        /**
         * draw outer corner line
         */
        if (resultBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        }
        else {
            paint.setColor(Color.GREEN);
            // Each corner is two green bars, 10 px thick and cornerLength long, one along each
            // edge.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);

            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);

            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);

            canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right,
                    frame.bottom, paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right,
                    frame.bottom, paint);

            /* Simple scanning animation. */
            scanLineY += 10;
            // The line moves 10 px per frame and wraps to the top at the frame bottom.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            
            Drawable drawable = getResources().getDrawable(R.drawable.kakalib_scan_ray);
            Bitmap bitmap =  ((BitmapDrawable)drawable).getBitmap();
            
            float scanLineX = frame.width() - 10;
            
            Matrix matrix = new Matrix();
            // Scales the ray horizontally to the frame width less 10 and draws it 5 px in from the
            // left, leaving 5 px margins on both sides; its height is unchanged.
            matrix.preScale(scanLineX/bitmap.getWidth(), 1);
            
            final int MAX_FRAME_HEIGHT = bitmap.getHeight();
            
            // The ray's height follows the distance travelled, using the bottom slice of the image
            // so its lower edge sits at scanLineY. Example: frame top 100, an image 200 high and
            // scanLineY 150 draw the last 50 rows at 100 to 150; past 300 the whole image is drawn
            // and stays.
            int partialHeight = scanLineY - frame.top;

            // 5 right after a wrap, since createBitmap needs a positive height.
            if (partialHeight <= 0) {
                partialHeight = 5;
            }
            if (partialHeight > MAX_FRAME_HEIGHT) {
                partialHeight = MAX_FRAME_HEIGHT;
            }
            Bitmap scanLine = Bitmap.createBitmap(bitmap, 0, 
                    bitmap.getHeight() - partialHeight, bitmap.getWidth(), 
                    partialHeight, matrix, true);
            
            canvas.drawBitmap(scanLine, frame.left + 5, frame.top, paint);
            
            if (scanLineY == bitmap.getHeight()) {
                scanLineY = frame.top;
            }
            
            // Swap: points added from now on go into a new set, and the ones drawn now become
            // last.
            Collection<ResultPoint> currentPossible = possiblePoints;
            Collection<ResultPoint> currentLast = lastPossiblePoints;
            if (currentPossible.isEmpty()) {
                lastPossiblePoints = null;
            } else {
                possiblePoints = new HashSet<ResultPoint>(5);
                lastPossiblePoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                // The previous frame's points are drawn smaller and half transparent, then dropped
                // on the next frame.
                paint.setAlpha(127);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(10L, frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    /**
     * Clears the result so the next draw shows the corners and the ray again, restarting the
     * delayed redraws.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }
    
    /**
     * Adds a possible result point for display.
     * 
     * @param point
     *            a point of interest in the preview image
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Shown on the next draw, offset from the frame's top left corner.
        possiblePoints.add(point);
    }

}
