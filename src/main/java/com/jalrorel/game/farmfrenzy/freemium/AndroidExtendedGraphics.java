/*
 * Graphics variant that holds an optional Android transform matrix, enabled by setting a non-null
 * value and disabled by null, and converts between the RGBA ints used by callers and the ARGB ints
 * of the paint.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Matrix;

public class AndroidExtendedGraphics extends Graphics
{
	private boolean bTransformMatrixEnabled  = false;
	private final Matrix transformMatrix     = new Matrix();
	private final float[] transformMatrixFloatTMP = new float[9];
	//
	protected static final int BYTE_MASK = 0xff;
	//
	public void setTransformMatrix(final Matrix matrix) {
		if (matrix != null) {
			transformMatrix.set(matrix);
			bTransformMatrixEnabled = true;
		}
		else {
			bTransformMatrixEnabled = false;
		}
	}
	public Matrix getTransformMatrix() {
		if (bTransformMatrixEnabled) {
			// The live matrix is returned, so changes the caller makes to it change the stored
			// transform.
			return transformMatrix;
		}
		return null;
	}	
	//
	public void setTransformMatrixF(final float[] matrix) {
		if (matrix != null) {
			// Android's Matrix.setValues reads nine values, so the array needs at least nine
			// entries.
			transformMatrix.setValues(matrix);
			bTransformMatrixEnabled = true;
		}
		else {
			bTransformMatrixEnabled = false;
		}
	}	
	public float[] getTransformMatrixF() {
		if (bTransformMatrixEnabled) {
			transformMatrix.getValues(transformMatrixFloatTMP);
			// The same reused array is returned each time, so a caller that keeps it must copy it
			// before the next call.
			return transformMatrixFloatTMP;
		}
		return null;
	}
	//
	public int getColorRGBA() {
		// ARGB -> RGBA
		final int color = paint.getColor();
		// Rotates the alpha byte to the bottom: ARGB 0x80FF0000 becomes RGBA 0xFF000080.
		return (color << 8) | (color >>> 24);
	}
	public void setColorRGBA(final int color) {
		// RGBA -> ARGB
		paint.setColor(((color >>> 8) & 0x00ffffff) | ((color & BYTE_MASK) << 24));
	}
	public void setColorRGBA(final int r, final int g, final int b, final int a) {
		paint.setColor(((r & BYTE_MASK)<<16) | ((g & BYTE_MASK)<<8) | ((a & BYTE_MASK)<<24) | (b & BYTE_MASK));
	}	
	//
	protected boolean isTransformMatrixEnabled() {
		return bTransformMatrixEnabled;
	}
	
	public boolean isAlphaSupported() {
		return true;
	}
	public boolean isColorModulationEnabled() {
		return false;
	}
	public boolean isColorModulationSupported() {
		return false;
	}
	public boolean isTransformMatrixSupported() {
		return true;
	}
	public void setColorModulationEnabled(final boolean enabled) {
	}
}
