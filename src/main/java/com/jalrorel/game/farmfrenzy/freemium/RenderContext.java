/*
 * Adapts AbstractRenderContext to the Android graphics layer. Each setGraphics call keeps the
 * given Graphics, cast to AndroidExtendedGraphics, and every feature query and every color or
 * matrix call is forwarded to that object. GL access is offered only when that object is a
 * GraphicsOGL.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class RenderContext extends AbstractRenderContext {
    
    private AndroidExtendedGraphics androidExtendedGraphics;

    public RenderContext(Graphics _graphics) {
        super(_graphics);
    }

    @Override
    public void setGraphics(Graphics _graphics) {
        super.setGraphics(_graphics);
        // The cast makes setGraphics throw ClassCastException for any graphics that is not an
        // AndroidExtendedGraphics.
        androidExtendedGraphics = (AndroidExtendedGraphics) _graphics;
    }

    @Override
    public boolean isGLSupported() {
        // instanceof is false for null, so this reports no GL support until a GraphicsOGL has been
        // set.
        return androidExtendedGraphics instanceof GraphicsOGL;
    }

    @Override
    public Object getGL() {
        // When GL is not supported this returns null instead of throwing.
        return isGLSupported() ? ((GraphicsOGL) androidExtendedGraphics).getGL() : null;
    }

    @Override
    public boolean isTransformMatrixSupported() {
        return androidExtendedGraphics.isTransformMatrixSupported();
    }

    @Override
    public void setTransformMatrix(float[] _matrix) {
        androidExtendedGraphics.setTransformMatrixF(_matrix);
    }

    @Override
    public float[] getTransformMatrix() {
        return androidExtendedGraphics.getTransformMatrixF();
    }

    @Override
    public boolean isColorModulationSupported() {
        return androidExtendedGraphics.isColorModulationSupported();
    }

    @Override
    public void setColorModulationEnabled(boolean _enabled) {
        androidExtendedGraphics.setColorModulationEnabled(_enabled);
    }

    @Override
    public boolean isColorModulationEnabled() {
        return androidExtendedGraphics.isColorModulationEnabled();
    }

    @Override
    public boolean isAlphaSupported() {
        return androidExtendedGraphics.isAlphaSupported();
    }

    @Override
    public int getColorRGBA() {
        return androidExtendedGraphics.getColorRGBA();
    }

    @Override
    public void setColorRGBA(int _rgb) {
        androidExtendedGraphics.setColorRGBA(_rgb);
    }

    @Override
    public void setColorRGBA(int _red, int _green, int _blue, int _alpha) {
        androidExtendedGraphics.setColorRGBA(_red, _green, _blue, _alpha);
    }


}
