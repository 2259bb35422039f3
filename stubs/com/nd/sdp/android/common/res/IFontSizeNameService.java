// Stand-in for the maker's common resources module (not served): supplies the names of the font sizes.
package com.nd.sdp.android.common.res;

public interface IFontSizeNameService {
    String[] getNameArr();
}
