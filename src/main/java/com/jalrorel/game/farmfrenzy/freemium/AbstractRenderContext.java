/*
 * Adds nested save and restore on top of a Graphics target: each push records the current
 * translation, clip rectangle or transform matrix before changing it, and the matching pop
 * restores it. Pushes and pops of one kind must pair up in strict nesting order, since each kind
 * has a single per-instance stack.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Stack;

abstract class AbstractRenderContext {

	/**
	 * Pushed in place of a null matrix and recognised on pop by reference, so null is what gets
	 * restored.
	 */
	private static final float[] NULL_TRANSFORM_MATRIX = new float[0];



	public AbstractRenderContext(Graphics graphics) {
		setGraphics(graphics);
	}

	public void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}


	/*
	 * graphics
	 */
	public Graphics graphics = null;

	public abstract boolean isGLSupported();
	public abstract Object getGL();

	public abstract boolean isTransformMatrixSupported();
	public abstract void setTransformMatrix(float[] matrix);
	public abstract float[] getTransformMatrix();

	public abstract boolean isColorModulationSupported();
	public abstract void setColorModulationEnabled(boolean enabled);
	public abstract boolean isColorModulationEnabled();

	public abstract boolean isAlphaSupported();
	public abstract void setColorRGBA(int color);
	public abstract void setColorRGBA(int r, int g, int b, int a);
	public abstract int getColorRGBA();

	/*
	 * translation
	 */
	public void pushTranslate(int dx, int dy) {
		stackTranslate.push(dx);
		stackTranslate.push(dy);
		graphics.translate(dx, dy);
	}

	public void popTranslate() {
		int dx = stackTranslate.pop();
		int dy = stackTranslate.pop();
		// Pops come back reversed, so dx holds the pushed dy; the swapped negation undoes the
		// push, e.g. pushTranslate(5, 3) is reversed by translate(-5, -3).
		graphics.translate(-dy, -dx);
	}

	public void pushSetTransformMatrix(float[] matrix) {
		// When matrices are unsupported nothing is pushed, and the pop skips too, which keeps the
		// stack balanced.
		if (isTransformMatrixSupported()) {
			final float[] m = getTransformMatrix();
			stackTransform.push(m != null ? m : NULL_TRANSFORM_MATRIX);
			setTransformMatrix(matrix);
		}
	}

	public void popTransformMatrix() {
		if (isTransformMatrixSupported()) {
			final float[] m = (float[]) stackTransform.pop();
			setTransformMatrix(m != NULL_TRANSFORM_MATRIX ? m : null);
		}
	}

	/*
	 * clip rect
	 */
	public void pushClipRect(int x, int y, int w, int h) {
		stackClip.push(graphics.getClipX());
		stackClip.push(graphics.getClipY());
		stackClip.push(graphics.getClipWidth());
		stackClip.push(graphics.getClipHeight());
		graphics.clipRect(x, y, w, h);
	}

	public void pushSetClip(int x, int y, int w, int h) {
		stackClip.push(graphics.getClipX());
		stackClip.push(graphics.getClipY());
		stackClip.push(graphics.getClipWidth());
		stackClip.push(graphics.getClipHeight());
		graphics.setClip(x, y, w, h);
	}

	public void popClip() {
		// Reverse of the x, y, width, height push order that both clip push methods use.
		int h = stackClip.pop();
		int w = stackClip.pop();
		int y = stackClip.pop();
		int x = stackClip.pop();
		graphics.setClip(x, y, w, h);
	}

	/*
	 * private
	 */
	private final StackInt stackTranslate = new StackInt();
	private final StackInt stackClip = new StackInt();
	private final Stack stackTransform = new Stack();
}
