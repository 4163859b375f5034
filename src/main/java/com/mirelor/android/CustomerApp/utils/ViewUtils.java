/*
 * Small view helpers: two ways of dismissing the soft keyboard, a point-in-view test that includes
 * the view's translation, and a builder for a rounded, shadowed background drawable. The methods
 * are static and independent of each other.
 */
package com.mirelor.android.CustomerApp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Misc Views helper
 * 
 */
public class ViewUtils {
	/**
	 * The context must be an Activity because of the cast; when nothing has focus there is no
	 * window token, and the call returns without hiding anything.
	 */
	public static void hideKeyboard(Context context) {
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View v = ((Activity) context).getCurrentFocus();
		if (v == null)
			return;

		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Checks whether the point lies within the view's translated bounds.
	 */
	public static boolean hitTest(View v, int x, int y) {
		// Translations are rounded by adding 0.5 before truncation and all four edges are
		// inclusive: left 10, right 50 and translationX 4.6 give tx 5, so x from 15 to 55 hits.
		final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
		final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);

		final int left = v.getLeft() + tx;
		final int right = v.getRight() + tx;
		final int top = v.getTop() + ty;
		final int bottom = v.getBottom() + ty;

		return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
	}

	/**
	 * Unlike hideKeyboard, this tolerates a null or finishing activity and falls back to the decor
	 * view's token when nothing is focused; it does nothing if the input method is not active, and
	 * any Throwable is printed, not thrown.
	 */
	public static void hideSoftInput(Activity activity) {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}

			Window window = activity.getWindow();
			if (window == null) {
				return;
			}

			View focusView = window.getCurrentFocus();
			if (focusView == null) {
				focusView = window.getDecorView();
			}

			if (focusView == null) {
				return;
			}

			InputMethodManager manager = (InputMethodManager) activity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (manager == null || !manager.isActive()) {
				return;
			}

			manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a one-layer drawable: a rounded rectangle in drawableRes's colour whose paint casts
	 * a shadowColor shadow blurred by a third of the corner radius. gravity picks where the extra
	 * padding and shadow offset go: with a 9 px shadow size, TOP gives top padding 18, bottom 9
	 * and a 3 px upward offset; CENTER gives 9 and 9 with no offset; any other value gives top 9,
	 * bottom 18 and a 3 px downward offset.
	 */
	public static Drawable generateBackgroundWithShadow(View view,
			int drawableRes, int cornerRadius, int shadowColor, int shadowSize,
			int gravity) {
		// cornerRadius and shadowSize are dimension resource ids, and shadowColor and drawableRes
		// are colour resource ids.
		final float cornerRadius2 = view.getContext().getResources()
				.getDimension(cornerRadius);
		final int shadowSizePx = (int) view.getContext().getResources()
				.getDimension(shadowSize);
		final int shadowColorValue = android.support.v4.content.ContextCompat.getColor(
				view.getContext(), shadowColor);
		final int drawableColor = android.support.v4.content.ContextCompat.getColor(
				view.getContext(), drawableRes);

		final float r = cornerRadius2;
		// All four corners get the same x and y radius.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(r, 0, 0, 0);

		Rect padding = new Rect();
		padding.left = shadowSizePx;
		padding.right = shadowSizePx;

		int dy = 0;
		switch (gravity) {
		case Gravity.TOP:
			padding.top = shadowSizePx * 2;
			padding.bottom = shadowSizePx;
			dy = -1 * shadowSizePx / 3;
			break;
		case Gravity.CENTER:
			padding.top = shadowSizePx;
			padding.bottom = shadowSizePx;
			dy = 0;
			break;
		default:
			padding.top = shadowSizePx;
			padding.bottom = shadowSizePx * 2;
			dy = shadowSizePx / 3;
		}

		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.setPadding(padding);
		shapeDrawable.getPaint().setColor(drawableColor);
		shapeDrawable.getPaint().setShadowLayer(r / 3f, 0, dy, shadowColorValue);
		// The view is switched to a software layer so the paint's shadow layer is drawn; this
		// changes how the whole view renders.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
		shapeDrawable.setShape(new RoundRectShape(outerR, null, null));

		LayerDrawable drawable = new LayerDrawable(
				new Drawable[] { shapeDrawable });
		// Whatever the gravity, the shape is inset by the shadow size at the sides and by twice
		// that at top and bottom, leaving room for the shadow to show.
		drawable.setLayerInset(0, shadowSizePx, shadowSizePx * 2,
				shadowSizePx, shadowSizePx * 2);
		return drawable;
	}
}
