package com.nd.pptshell.tools.quickvideo;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Test-side stand-in (a Robolectric shadow, registered for every test in robolectric.properties) for the
 * gif library's native decoder handle, pl.droidsonroids.gif.GifInfoHandle, whose engine the host cannot
 * load. The handle stays the stopped engine (its natives answer 0/false/null) but knows its picture's size:
 * opened on a resource, it reads the logical screen width and height from the GIF's header there, so a
 * GifDrawable can make its bitmap.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @RealObject
    private Object handle;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(AssetFileDescriptor resource) throws IOException {
        // "GIF87a"/"GIF89a", then width and height (little-endian); read before the handle closes the resource
        ByteBuffer header = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        new FileInputStream(resource.getFileDescriptor()).getChannel().read(header, resource.getStartOffset());
        if (header.position() == 10 && header.get(0) == 'G' && header.get(1) == 'I' && header.get(2) == 'F') {
            width = header.getShort(6) & 0xffff;
            height = header.getShort(8) & 0xffff;
        }
        Shadow.invokeConstructor(handle.getClass(), handle, ClassParameter.from(AssetFileDescriptor.class, resource));
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }
}
