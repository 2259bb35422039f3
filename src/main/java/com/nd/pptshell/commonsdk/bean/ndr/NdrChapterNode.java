/*
 * Gson model of one NDR chapter node, nested recursively through child_nodes. It has only getters,
 * so its values come from deserialization. childNodes is null when the JSON has no child_nodes
 * field, so code walking the tree must check for null.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A node of an NDR chapter tree, with its child nodes.
 */
public class NdrChapterNode {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("node_path")
    private String nodePath;
    @SerializedName("child_nodes")
    private List<NdrChapterNode> childNodes;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNodePath() {
        return nodePath;
    }

    public List<NdrChapterNode> getChildNodes() {
        return childNodes;
    }
}
