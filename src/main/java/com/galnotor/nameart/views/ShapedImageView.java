/*
 * An image view that fills its area with black and clips its content to a rounded rectangle inset
 * by 5 dp, or by 10 dp when shapeId equals the static specialShapeId. loadShape starts a
 * background task that decodes the image. While the task runs, a mask bitmap is drawn centered
 * over the view. When the task finishes, it shows the decoded bitmap and clears the loading flag.
 * The clip paths are built in onLayout, so drawing depends on layout having run.
 */
package com.galnotor.nameart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galnotor.nameart.R;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.util.ScreenUtils;

public class ShapedImageView extends ImageView {
    Path innerClipPath;
    Path outerClipPath;
    int shapeId;
    private Bitmap bitmap;
    private boolean isLoading;
    private BitmapLoadTask loadTask;
    private Bitmap shapeMaskBitmap;
    public static int specialShapeId;

    public ShapedImageView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setWillNotDraw(true);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void loadShape(int shapeId, int reqWidth, int reqHeight) {
        shapeMaskBitmap = BitmapLoader.getBitmap(getContext(), R.drawable.shape9);
        this.shapeId = shapeId;
        // Cancelling the earlier task keeps a slower, older load from replacing the newer shape.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        loadTask = new BitmapLoadTask();
        // Arguments pass as strings; "false" selects decoding shapeId as a resource scaled to the
        // requested size.
        loadTask.execute("" + shapeId, "" + reqWidth, "" + reqHeight, "false");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float smallRoundSize = ScreenUtils.dpToPx(5, getContext());
        outerClipPath = new Path();
        // The outer path is inset 5 dp with 5 dp corners. The inner path is inset 10 dp and is
        // used only for the special shape.
        outerClipPath.addRoundRect(new RectF(smallRoundSize, smallRoundSize, getWidth() - smallRoundSize, getHeight() - smallRoundSize), smallRoundSize, smallRoundSize, Path.Direction.CW);
        innerClipPath = new Path();
        innerClipPath.addRoundRect(new RectF(smallRoundSize * 2f, smallRoundSize * 2f, getWidth() - smallRoundSize * 2f, getHeight() - smallRoundSize * 2f), smallRoundSize, smallRoundSize, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // Clipping happens before super.draw, so the image is confined to the rounded rectangle
        // and the black fill shows around it.
        canvas.clipPath(shapeId == specialShapeId ? innerClipPath : outerClipPath);
        super.draw(canvas);
        if (isLoading && this.shapeMaskBitmap != null) {
            Matrix bmpMatrix = new Matrix();
            // The mask is scaled to fit and then centered. For a 200x100 view and a 50x50 mask,
            // the ratio is min(4,2) = 2, giving a 100x100 image offset by (50,0).
            float ratio = Math.min((float) getMeasuredWidth() / shapeMaskBitmap.getWidth(), (float) getMeasuredHeight() / shapeMaskBitmap.getHeight());
            bmpMatrix.preScale(ratio, ratio);
            bmpMatrix.postTranslate((getMeasuredWidth() - shapeMaskBitmap.getWidth() * ratio) / 2.0f, (getMeasuredHeight() - shapeMaskBitmap.getHeight() * ratio) / 2.0f);
            canvas.drawBitmap(shapeMaskBitmap, bmpMatrix, null);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    class BitmapLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // params[3] chooses the source: "false" loads a resource id, "true" loads a file path.
            // Any other value leaves bitmap unchanged.
            if (params[3].equalsIgnoreCase("false")) {
                bitmap = ScreenUtils.loadResourceBitmap(getContext().getResources(), Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]));
            } else if (params[3].equalsIgnoreCase("true")) {
                bitmap = ScreenUtils.loadFileBitmap(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the decode, so the view updates safely and the loading
            // overlay stops being drawn.
            isLoading = false;
            setImageBitmap(bitmap);
            ShapedImageView.this.postInvalidate();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }
    }

}
