/*
 * Wraps an IMagicView and turns a colour or size choice into the sequence of setter calls that
 * configures its smile or magic pen mode. setMagicMode picks one of three colour presets from a
 * background colour constant, then sets the glow width and switches the mode last.
 */
package com.nd.brushsdk;

import com.nd.sdp.imapp.fix.Hack;

public class BrushFacade {
   private IMagicView magicView;

   public BrushFacade(IMagicView magicView){
      this.magicView = magicView;
      if (Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   public void setFace(int mSize) {
      // The mode is switched to smile before the size in mSize is applied.
      magicView.setMode(BrushConfig.BRUSH_MODE_SMILE);
      magicView.setSmileSize(mSize);
   }

   public void setMagicRed() {
      /*
         设置魔法笔
         1、流光颜色、流光背景颜色与SetLightColor方法的colorType正相关，请保持一致。
         2、魔法笔尾迹颜色与SetParticleColor方法的colorType正相关，请保持一致。
      */
      magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_RED);
      // The light colour is set both before and after the background colour, so both calls must
      // use the same constant as the particle colour's family.
      magicView.setLightBgColor(BrushConfig.BRUSH_COLOR_MAGIC_RED_BG);
      magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_RED);
      magicView.setParticleColor(BrushConfig.BRUSH_COLOR_PARTICLE_RED);
   }

   public void setMagicGreen() {
      /*
         设置魔法笔
         1、流光颜色、流光背景颜色与SetLightColor方法的colorType正相关，请保持一致。
         2、魔法笔尾迹颜色与SetParticleColor方法的colorType正相关，请保持一致。
      */
      magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_GREEN);
      magicView.setLightBgColor(BrushConfig.BRUSH_COLOR_MAGIC_GREEN_BG);
      magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_GREEN);
      magicView.setParticleColor(BrushConfig.BRUSH_COLOR_PARTICLE_GREEN);
   }

   public void setMagicYellow() {
      /*
         设置魔法笔
         1、流光颜色、流光背景颜色与SetLightColor方法的colorType正相关，请保持一致。
         2、魔法笔尾迹颜色与SetParticleColor方法的colorType正相关，请保持一致。
      */
      magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_YELLOW);
      magicView.setLightBgColor(BrushConfig.BRUSH_COLOR_MAGIC_YELLOW_BG);
      magicView.setLightColor(BrushConfig.BRUSH_COLOR_MAGIC_YELLOW);
      magicView.setParticleColor(BrushConfig.BRUSH_COLOR_PARTICLE_YELLOW);
   }

   public void setMagicMode(int mColor, int mSize) {
      // Only the three *_BG constants select a preset; any other value, including plain
      // BRUSH_COLOR_MAGIC_RED, keeps the current colours and only updates width and mode.
      if (mColor == BrushConfig.BRUSH_COLOR_MAGIC_RED_BG) {
         setMagicRed();
      }else if (mColor == BrushConfig.BRUSH_COLOR_MAGIC_GREEN_BG) {
         setMagicGreen();
      }else if (mColor == BrushConfig.BRUSH_COLOR_MAGIC_YELLOW_BG) {
         setMagicYellow();
      }
      magicView.setLightBgWidth(mSize);
      magicView.setMode(BrushConfig.BRUSH_MODE_MAGIC);
   }
}
