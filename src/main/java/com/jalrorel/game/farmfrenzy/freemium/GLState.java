/*
 * Captures a fixed set of OpenGL ES 1.1 state with save and reapplies it with load, so drawing
 * code can put the context back after changing it. save reads the viewport, matrix mode, blend
 * factors, perspective hint, shade model, bound 2D texture, front face, texture environment mode,
 * scissor box and the enable flags, using the scratch params array. load writes the same values
 * back. save must run before load, otherwise load applies the fields' initial zero values.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLState
{

	private static final int[]		GL_STATES			= { GL10.GL_BLEND, GL10.GL_TEXTURE_2D, GL10.GL_DEPTH_TEST, GL10.GL_DITHER, GL10.GL_LIGHTING, GL10.GL_CULL_FACE, GL10.GL_SCISSOR_TEST };
	/**
	 * The enable flags are static and shared by all GLState instances, so a save on any instance
	 * replaces the flags that every instance's load restores.
	 */
	private static final boolean[]	bGL_STATES			= new boolean[GLState.GL_STATES.length];

	private static final int[]		GL_CLIENT_STATES	= { GL10.GL_COLOR_ARRAY, GL10.GL_NORMAL_ARRAY, GL10.GL_TEXTURE_COORD_ARRAY, GL10.GL_VERTEX_ARRAY };
	private static final boolean[]	bGL_CLIENT_STATES	= new boolean[GLState.GL_CLIENT_STATES.length];

	private int GL_VIEWPORT[]					= new int[4];
	private int GL_MATRIX_MODE				= 0;
	private int GL_BLEND_SRC				= 0;
	private int GL_BLEND_DST				= 0;
	private int GL_PERSPECTIVE_CORRECTION_HINT	= 0;
	private int GL_SHADE_MODEL					= 0;
	private int GL_TEXTURE_BINDING_2D			= 0;
	private int GL_FRONT_FACE					= 0;
	private int GL_TEXTURE_ENV_MODE			= 0;
	private int GL_SCISSOR_BOX[]				= new int[4];

	/**
	 * Scratch buffer for the glGet calls; four ints fit the viewport and scissor box, the largest
	 * queries here.
	 */
	final int[] params = new int[4];
	final float[] float_params = new float[16];

	public final void save( GL11 gl)
	{
		gl.glGetIntegerv( GL11.GL_VIEWPORT, params, 0);
		System.arraycopy( (Object)params, 0, (Object)GL_VIEWPORT, 0, GL_VIEWPORT.length);

		gl.glGetIntegerv( gl.GL_MATRIX_MODE, params, 0);
		GL_MATRIX_MODE = params[0];

		gl.glGetIntegerv( gl.GL_BLEND_SRC, params, 0);
		GL_BLEND_SRC = params[0];
		
		gl.glGetIntegerv( gl.GL_BLEND_DST, params, 0);
		GL_BLEND_DST = params[0];

		gl.glGetIntegerv( gl.GL_PERSPECTIVE_CORRECTION_HINT, params, 0);
		GL_PERSPECTIVE_CORRECTION_HINT = params[0];

		gl.glGetIntegerv( gl.GL_SHADE_MODEL, params, 0);
		GL_SHADE_MODEL = params[0];

		gl.glGetIntegerv( gl.GL_TEXTURE_BINDING_2D, params, 0);
		GL_TEXTURE_BINDING_2D = params[0];

		gl.glGetIntegerv( gl.GL_FRONT_FACE, params, 0);
		GL_FRONT_FACE = params[0];
		
		// The texture environment mode is read with glGetTexEnviv instead of glGetIntegerv, since
		// it belongs to the texture environment.
		gl.glGetTexEnviv( gl.GL_TEXTURE_ENV, gl.GL_TEXTURE_ENV_MODE, params, 0);
		GL_TEXTURE_ENV_MODE = params[0];

		gl.glGetIntegerv( gl.GL_SCISSOR_BOX, params, 0);
		System.arraycopy( (Object)params, 0, (Object)GL_SCISSOR_BOX, 0, GL_SCISSOR_BOX.length);

		for(int i=0; i < GL_STATES.length; i++)
			bGL_STATES[i] = gl.glIsEnabled(GL_STATES[i]);

		for(int i=0; i < GL_CLIENT_STATES.length; i++)
			bGL_CLIENT_STATES[i] = gl.glIsEnabled(GL_CLIENT_STATES[i]);
	}


	public final void load( GL11 gl)
	{
		gl.glViewport(GL_VIEWPORT[0], GL_VIEWPORT[1], GL_VIEWPORT[2], GL_VIEWPORT[3]);

		// Restores which matrix stack later matrix calls affect; the matrices themselves are not
		// saved.
		gl.glMatrixMode( GL_MATRIX_MODE);

		// Each flag is explicitly enabled or disabled, so a capability switched on after save is
		// switched back off.
		for(int i=0; i < GL_STATES.length; i++)
			if (bGL_STATES[i])
				gl.glEnable(GL_STATES[i]);
			else
				gl.glDisable(GL_STATES[i]);

		for(int i=0; i < GL_CLIENT_STATES.length; i++)
			if (bGL_CLIENT_STATES[i])
				gl.glEnableClientState(GL_CLIENT_STATES[i]);
			else
				gl.glDisableClientState(GL_CLIENT_STATES[i]);

		gl.glBlendFunc( GL_BLEND_SRC, GL_BLEND_DST);
		gl.glHint( gl.GL_PERSPECTIVE_CORRECTION_HINT, GL_PERSPECTIVE_CORRECTION_HINT);
		gl.glShadeModel( GL_SHADE_MODEL);
		gl.glBindTexture( gl.GL_TEXTURE_2D, GL_TEXTURE_BINDING_2D);
		gl.glFrontFace( GL_FRONT_FACE);
		gl.glTexEnvf( gl.GL_TEXTURE_ENV, gl.GL_TEXTURE_ENV_MODE, GL_TEXTURE_ENV_MODE);
		gl.glScissor( GL_SCISSOR_BOX[0], GL_SCISSOR_BOX[1], GL_SCISSOR_BOX[2], GL_SCISSOR_BOX[3]);
	}

}
