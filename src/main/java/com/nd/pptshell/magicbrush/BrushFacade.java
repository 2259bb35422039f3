package com.nd.pptshell.magicbrush;

public class BrushFacade {

	private IMagicView magicView;
	
	public BrushFacade(IMagicView view) {
		this.magicView = view;
	}
	
	/**
	 * 笑脸
	 * @param size 笑脸大小
	 */
	public void setFace(int size) {
		// Mode 2 is the face mode; the size applies only after the mode is switched.
		magicView.setMode(2);
		magicView.setSmileSize(size);
	}

	/**
	 * 斩斩红火
	 */                             
	private void setMagicRed() {
		// Each preset sets mode 1 first, then the light, highlight and particle colours for that
		// preset.
		magicView.setMode(1);
		magicView.setLightColor(6);
		magicView.setLightBgColor(7);
		magicView.setLightColor(6);
		magicView.setParticleColor(12);
	}

	/**
	 * 新绿物语
	 */
	private void setMagicGreen() {
		magicView.setMode(1);
		magicView.setLightColor(8);
		magicView.setLightBgColor(9);
		magicView.setLightColor(8);
		magicView.setParticleColor(13);
	}

	/**
	 * 音之魔法
	 */
	private void setMagicYellow() {
		magicView.setMode(1);
		magicView.setLightColor(10);
		magicView.setLightBgColor(11);
		magicView.setLightColor(10);
		magicView.setParticleColor(14);
	}
	
	/**
	 * 设置魔法模式
	 * 颜色：7 红、9 绿、11 黄
	 */
	public void setMagicMode(int color, int size) {
		// Any other colour value keeps the current preset, and only the width below is applied.
		if (color == 7) {
			setMagicRed();
		} else if (color == 9) {
			setMagicGreen();
		} else if (color == 11) {
			setMagicYellow();
		}
		magicView.setLightBgWidth(size);
	}
	
}
