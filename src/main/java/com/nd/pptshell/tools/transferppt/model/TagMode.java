package com.nd.pptshell.tools.transferppt.model;

/**
 * Mode of the search-history tags: tapping a tag searches it, or deletes it.
 */
public enum TagMode {
    NORMAL,
    DELETE
}
