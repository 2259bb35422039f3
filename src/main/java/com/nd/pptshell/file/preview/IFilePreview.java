/*
 * Lifecycle contract for a previewer: start showing, stop, then release.
 */
package com.nd.pptshell.file.preview;

public interface IFilePreview {

    void preview() throws Exception;

    void stop() throws Exception;

    void release() throws Exception;

}
