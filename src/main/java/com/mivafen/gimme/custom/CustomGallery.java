package com.mivafen.gimme.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that shows its centred child at full size and the others smaller the further they are
 * from the centre.
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {
	/** Scale of a child one gallery width away from the centre. */
	private static final float MIN_SCALE = 0.7f;

	public CustomGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		float distance = getWidth() > 0 ? Math.min(1f, Math.abs(center - childCenter) / (float) getWidth()) : 0f;
		float scale = 1f - (1f - MIN_SCALE) * distance;
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
