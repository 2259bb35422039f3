/*
 * Runtime-visible class annotation marking a previewer for list preview; it defaults to false, and
 * among the previewers shown only ImageListFilePreviewer sets it.
 */
package com.nd.pptshell.file.preview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description : 是否支持列表预览注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SupportList {
    boolean isSupportList() default false;
}
