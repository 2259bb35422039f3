/*
 * Turns high-level brush choices into ordered calls on an IMagicView. setFace switches the view to
 * smile mode and then sets the smile size. setMagicMode picks one of three colour presets by the
 * value it is given, then sets the highlight width. Each preset sets the magic mode and then its
 * light, background and particle colours.
 */
package com.nd.pptshell.magicbrush;

public class BrushFacade {

	/**
	 * Set once by the constructor and used by every method without a null check, so a null view
	 * throws NullPointerException on the first call.
	 */
	private IMagicView magicView;
	
	public BrushFacade(IMagicView view) {
		this.magicView = view;
	}
	
	/**
	 * 笑脸
	 * @param size 笑脸大小
	 */
	public void setFace(int size) {
		magicView.setMode(BrushConfig.BRUSH_MODE_SMILE);
		magicView.setSmileSize(size);
	}

	/**
	 * 斩斩红火
	 */                             
	private void setMagicRed() {
		magicView.setMode(BrushConfig.BRUSH_MODE_MAGIC);
		magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_RED);
		magicView.setLightBgColor(BrushConfig.BRUSH_COLOR_MAGIC_RED_BG);
		magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_RED);
		magicView.setParticleColor(BrushConfig.BRUSH_COLOR_PARTICLE_RED);
	}

	/**
	 * 新绿物语
	 */
	private void setMagicGreen() {
		magicView.setMode(BrushConfig.BRUSH_MODE_MAGIC);
		magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_GREEN);
		magicView.setLightBgColor(BrushConfig.BRUSH_COLOR_MAGIC_GREEN_BG);
		magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_GREEN);
		magicView.setParticleColor(BrushConfig.BRUSH_COLOR_PARTICLE_GREEN);
	}

	/**
	 * 音之魔法
	 */
	private void setMagicYellow() {
		magicView.setMode(BrushConfig.BRUSH_MODE_MAGIC);
		magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_YELLOW);
		magicView.setLightBgColor(BrushConfig.BRUSH_COLOR_MAGIC_YELLOW_BG);
		magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_YELLOW);
		magicView.setParticleColor(BrushConfig.BRUSH_COLOR_PARTICLE_YELLOW);
	}
	
	/**
	 * 设置魔法模式
	 * 颜色：7 红、9 绿、11 黄
	 */
	public void setMagicMode(int color, int size) {
		// The argument is matched against the *_BG background constants, not the plain light
		// colours. A value that matches none leaves the mode and colours unchanged, but the width
		// below is still applied.
		if (color == BrushConfig.BRUSH_COLOR_MAGIC_RED_BG) {
			setMagicRed();
		} else if (color == BrushConfig.BRUSH_COLOR_MAGIC_GREEN_BG) {
			setMagicGreen();
		} else if (color == BrushConfig.BRUSH_COLOR_MAGIC_YELLOW_BG) {
			setMagicYellow();
		}
		magicView.setLightBgWidth(size);
	}
	
}
