// Stand-in for the maker's content service (CS, not served): an upload token.
package com.nd.smartcan.content.base.authorize;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenInfo {
    public String token;
    public String policy;
    public String date_time;
    public long expire_at;
}
