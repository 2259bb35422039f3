/*
 * Marks an onReceive method with the panels, dispatch types and custom classes it accepts. Runtime
 * retention lets reflection read it while the app runs, and the method target limits where it can
 * be placed.
 */
package com.nd.pptshell.toolsetting.annotation;

import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.PanelType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Which messages a listener's onReceive takes; ToolMessageDispatch reads it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MsgType {

    /**
     * Without an explicit value a method is tied to PANEL_DEFAULT; msgTypes and customType default
     * to empty arrays.
     */
    PanelType[] panelTypes() default {PanelType.PANEL_DEFAULT};

    DispatchType[] msgTypes() default {};

    Class<?>[] customType() default {};
}
