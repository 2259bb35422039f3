// Stand-in for the maker's hot-fix marker class (not served): classes only reference it so a patcher can hook them.
package com.nd.sdp.imapp.fix;

public final class Hack {
}
