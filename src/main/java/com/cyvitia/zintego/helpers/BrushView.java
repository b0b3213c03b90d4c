/*
 * Custom view for freehand drawing over an optional image. Touch events add to a Path that is
 * drawn as a gray, round-joined stroke. setImage loads an image file as the backdrop. mHasData
 * records whether anything was drawn or loaded, and it is carried through saved state.
 */
package com.cyvitia.zintego.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import androidx.core.content.ContextCompat;
import com.cyvitia.zintego.R;
import unnamed.ResultCallback2;

public class BrushView extends View {
	private final Paint mPaint = new Paint();
	private final Path mPath = new Path();
	private Context mContext = null;
	private ResultCallback2 mCallback;
	/**
	 * Set when an image loads or the path is non-empty; onDraw recomputes it and saved state
	 * preserves it.
	 */
	private boolean mHasData = false;
	private Drawable mDrawable;

    public BrushView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaint(context);
	}

	public BrushView(Context context) {
		super(context);
		initPaint(context);
	}

	/**
	 * The context is kept for the content resolver used in setImage.
	 */
	private void initPaint(Context context) {
		mContext = context;
		
		mPaint.setAntiAlias(true);
		mPaint.setColor( ContextCompat.getColor( context, R.color.text_gray_color ) );
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(15f); 

	}

	/**
	 * postInvalidate rather than invalidate, so clear can be called from a background thread.
	 */
	public void clear() {
		mHasData = false;
		mDrawable = null;
		mPath.reset();
		postInvalidate();
	}
	
	public boolean hasData() {
		return mHasData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is stretched to the view's full size. Without an image the flag is reset, then
		// set again if the path has strokes, so after each draw it means image present or path
		// non-empty.
		if (mDrawable != null) {
			mDrawable.setBounds(0, 0, getWidth(), getHeight());
			mDrawable.draw(canvas);
		} else {
			mHasData = false;
		}
		
		if (!mPath.isEmpty()) {
			mHasData = true;
		}
		
		// The path is drawn last so that strokes appear on top of the image.
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public void onRestoreInstanceState(Parcelable paramParcelable) {
		// State that is not a Bundle is passed to the superclass unchanged.
		Parcelable parcelable = paramParcelable;
		if ((paramParcelable instanceof Bundle)) {  
            parcelable = ((Bundle) paramParcelable).getParcelable("superState");
            mHasData = ((Bundle) paramParcelable).getBoolean("mIsDataToSave");
        }
        super.onRestoreInstanceState(parcelable);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The superclass state is wrapped under "superState" so onRestoreInstanceState can unwrap
		// it.
		Bundle bundleState = new Bundle();
		bundleState.putParcelable("superState", super.onSaveInstanceState());
		bundleState.putBoolean("mIsDataToSave", mHasData);

		return bundleState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		double x = paramMotionEvent.getX();
		double y = paramMotionEvent.getY();

		switch (paramMotionEvent.getAction()) {
		// Action 0 is MotionEvent.ACTION_DOWN and starts a new sub-path at the touch point.
		// Returning true is needed to keep receiving the move and up events of this gesture.
		case 0:
			mPath.moveTo((float) x, (float) y);
			return true;
		// Each move adds a line segment and sends "" to the callback, then falls through so the
		// view is redrawn.
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo((float) x, (float) y);
			if (mCallback != null) {
				mCallback.onResult("");
			}
			// fall through
		case MotionEvent.ACTION_UP:
			postInvalidate();
			return false;
		default:
			return false;
		}
	}

	public void setCallback(ResultCallback2 paramCallback) {
		mCallback = paramCallback;
	}

	/**
	 * A null or empty path does nothing. The file path becomes a file URI opened through the
	 * content resolver, and try-with-resources closes the stream. On an I/O error the stack trace
	 * is printed and the previous image and flag stay as they were.
	 */
	public void setImage(String paramString) {
		if ((paramString != null) && (paramString.length() > 0)) {
			Uri localUri = Uri.fromFile(new File(paramString));
			try (InputStream stream = mContext.getContentResolver().openInputStream(localUri)) {
				mDrawable = Drawable.createFromStream(stream, localUri.getPath());
				mHasData = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
