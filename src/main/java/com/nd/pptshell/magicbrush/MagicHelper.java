/*
 * Reads a whole resource into memory, from the app's assets or from a file path, and registers the
 * bytes with MagicBrush under a name. It also forwards send-channel setup and remote data to
 * MagicBrush.
 */
package com.nd.pptshell.magicbrush;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class MagicHelper {

    /**
     * On an IOException the stack trace is printed and nothing is registered; the caller is not
     * told.
     */
    public static void Load(String name, String assetFileName, Context context) {
        try {
            InputStream stream = context.getAssets().open(assetFileName);
            Source fileSource = Okio.source(stream);
            BufferedSource bufferedSource = Okio.buffer(fileSource);
            // readByteArray reads until the stream ends, so the whole asset is held in one array
            // whose length is passed as memLen.
            byte[] mem = bufferedSource.readByteArray();
            bufferedSource.close();
            MagicBrush.Load(name, mem, mem.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadSdResource(String name, String realFile) {
        try {
            FileInputStream stream = new FileInputStream(realFile);
            Source fileSource = Okio.source(stream);
            BufferedSource bufferedSource = Okio.buffer(fileSource);
            byte[] mem = bufferedSource.readByteArray();
            bufferedSource.close();
            MagicBrush.Load(name, mem, mem.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void setSendChannel(MagicBrush.SendChannel sendChannel) {
        MagicBrush.setSendChannel(sendChannel);
    }

    public static void handleRemoteData(byte[] data, int offset, int len, String deviceId) {
        MagicBrush.handleRemoteData(data, offset, len, deviceId);
    }


}
