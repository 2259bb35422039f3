/*
 * Models one textbook chapter. fastjson fills identifier, title, teaching_material and parent from
 * JSON, and the transient fields make the object a node of an in-memory chapter tree. The tree
 * shape lives in two object links: levelItems for children, built with addChildNode, and mParent,
 * set with setmParent. isLeaf, isRoot and getLevel are computed from these links on every call.
 * The String parent is only the JSON value and does not affect the object links.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: LcmsChapter
 * @Description: 章节实体类
 */
public class LcmsChapter {

    @JSONField(name = "identifier")
    private String identifier;

    @JSONField(name = "title")
    private String title;

    @JSONField(name = "teaching_material")
    private String teachingMaterial;

    @JSONField(name = "parent")
    private String parent;

    private int levelIndex;

    /**
     * Path of the chapter in the resource repository's chapter tree.
     */
    private String nodePath;

    private transient boolean leaf;

    private transient int level;

    // 用于记录点击目录树时是否是展开状态
    private transient boolean mIsExpanded = false;
    private transient int mIcon = -1;
    // 父节点
    private transient LcmsChapter mParent;
    private transient Map<String, Object> mValueMap;
    private transient List<LcmsChapter> levelItems;

    public LcmsChapter() {
        // Boolean.FALSE unboxes to false, so this print never runs; the block only makes the
        // constructor refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeachingMaterial() {
        return teachingMaterial;
    }

    public void setTeachingMaterial(String teachingMaterial) {
        this.teachingMaterial = teachingMaterial;
    }

    /**
     * ismIsExpanded/setmIsExpanded and getExpanded/setExpanded read and write the same mIsExpanded
     * flag.
     */
    public boolean ismIsExpanded() {
        return mIsExpanded;
    }

    public void setmIsExpanded(boolean mIsExpanded) {
        this.mIsExpanded = mIsExpanded;
    }

    public LcmsChapter getmParent() {
        return mParent;
    }

    public void setmParent(LcmsChapter mParent) {
        this.mParent = mParent;
    }

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    public Map<String, Object> getmValueMap() {
        return mValueMap;
    }

    public void setmValueMap(Map<String, Object> mValueMap) {
        this.mValueMap = mValueMap;
    }

    public List<LcmsChapter> getLevelItems() {
        return levelItems;
    }

    public void setLevelItems(List<LcmsChapter> levelItems) {
        this.levelItems = levelItems;
    }

    public boolean isLeaf() {
        // A node counts as a leaf until addChildNode runs, and again after clearChildren empties
        // the list.
        return (levelItems == null || levelItems.size() == 0);
    }

    public int getLevel() {
        // Recurses once per ancestor through mParent: a root gives 0, its child 1, a grandchild 2.
        return mParent == null ? 0 : 1 + mParent.getLevel();
    }

    /**
     * 是否展开
     */
    public void setExpanded(boolean b) {
        mIsExpanded = b;
    }

    public boolean getExpanded() {
        return mIsExpanded;
    }

    /**
     * 添加子节点
     */
    public void addChildNode(LcmsChapter child) {
        // The child list is created lazily, so getChildren returns null for a node that never had
        // a child.
        if (levelItems == null) {
            levelItems = new ArrayList<>();
        }
        // Duplicates are not checked, and the child's mParent is not set here; call setmParent
        // separately so getLevel and isRoot see the link.
        levelItems.add(child);
    }

    /**
     * 清除所有子节点
     */
    public void clearChildren() {
        if (levelItems == null) {
            return;
        }
        // The list object is kept and emptied, so a list already obtained from getChildren also
        // becomes empty.
        levelItems.clear();
    }

    /**
     * 是否是根节点
     */
    public boolean isRoot() {
        // Only the object link counts: a node whose String parent is set but whose mParent is null
        // is still a root.
        if (mParent == null) {
            return true;
        }
        return false;
    }

    /**
     * 获得所有子节点
     */
    public final List<LcmsChapter> getChildren() {
        // Returns the live list, not a copy, so changes made through it alter this node's
        // children.
        return levelItems;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }
}
