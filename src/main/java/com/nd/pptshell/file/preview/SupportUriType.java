/*
 * Runtime-visible class annotation naming whether a previewer accepts LOCAL paths, REMOTE URLs, or
 * both.
 */
package com.nd.pptshell.file.preview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description :预览支持的URI链接类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SupportUriType {
    UriType[] supportList();
}
