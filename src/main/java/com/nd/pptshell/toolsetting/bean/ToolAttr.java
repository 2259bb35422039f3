package com.nd.pptshell.toolsetting.bean;

import java.util.List;

/**
 * One tool panel: the auxiliary buttons on the left and the main buttons on the right.
 */
public class ToolAttr {
    private List<ButtonAttr> left;
    private List<ButtonAttr> right;

    public List<ButtonAttr> getLeft() {
        return left;
    }

    public void setLeft(List<ButtonAttr> left) {
        this.left = left;
    }

    public List<ButtonAttr> getRight() {
        return right;
    }

    public void setRight(List<ButtonAttr> right) {
        this.right = right;
    }
}
