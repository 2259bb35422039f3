/*
 * Runtime-visible class annotation naming the FileType values a previewer handles; each previewer
 * shown declares one.
 */
package com.nd.pptshell.file.preview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description : 预览支持的文件类型注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SupportFileType {
    FileType[] supportList();
}
