/*
 * Models one node of a course or category tree that fastjson reads from JSON. level_items nests
 * child nodes of the same type, and target carries a nested LcmsCourseTarget. Transient fields add
 * state used to show the tree, such as the parent link, expansion flag, icon and an image URL.
 * isLeaf is worked out from levelItems, and getLevel from the parent chain, each time they are
 * called.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.course;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.Map;

/**
 * @Description: 课程
 */
public class LcmsCourse {

    private transient String imageUrl;

    @JSONField(name = "combo_name")
    private String comboName;

    @JSONField(name = "enable")
    private String enable;

    @JSONField(name = "have_chapter")
    private boolean haveChapter;

    /**
     * Transient flag recording whether this node's sub-list has been loaded; it is read and
     * written through isLoadSubList and setLoadSubList.
     */
    private transient boolean isLoadSubList;

    @JSONField(name = "identifier")
    private String identifier;

    /**
     * Each element is itself an LcmsCourse, so one parse builds the whole subtree; an absent or
     * empty list makes the node a leaf.
     */
    @JSONField(name = "level_items")
    private List<LcmsCourse> levelItems;

    /**
     * Held as a double, so a fractional order value in the JSON keeps its fraction.
     */
    @JSONField(name = "order_num")
    private double orderNum;

    @JSONField(name = "pattern_path")
    private String patternPath;

    @JSONField(name = "target")
    private LcmsCourseTarget target;

    /**
     * ND-code prefix of this node's children; empty for a node whose children are not dimensions.
     */
    @JSONField(name = "tag_dimension")
    private String tagDimension;

    private transient boolean leaf;

    private transient LcmsCourse parent;

    // 用于记录点击目录树时是否是展开状态
    private transient boolean mIsExpanded = false;
    /**
     * Starts at -1 until setmIcon stores a value.
     */
    private transient int mIcon = -1;

    private transient Map<String, Object> mValueMap;

    private transient int level;

    /**
     * serialize = false drops parentNode only from JSON output; fastjson still fills it when the
     * input has a parentNode key.
     */
    @JSONField(serialize = false)
    private String parentNode;

    private transient int levelIndex;


    public String getTagDimension() {
        return tagDimension;
    }

    public void setTagDimension(String tagDimension) {
        this.tagDimension = tagDimension;
    }

    public LcmsCourseTarget getTarget() {
        return target;
    }

    public void setTarget(LcmsCourseTarget target) {
        this.target = target;
    }

    public List<LcmsCourse> getLevelItems() {
        return levelItems;
    }

    public void setLevelItems(List<LcmsCourse> levelItems) {
        this.levelItems = levelItems;
    }

    public double getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(double orderNum) {
        this.orderNum = orderNum;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getPatternPath() {
        return patternPath;
    }

    public void setPatternPath(String patternPath) {
        this.patternPath = patternPath;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * ismIsExpanded/setmIsExpanded and getExpanded/setExpanded share the same mIsExpanded flag.
     */
    public boolean ismIsExpanded() {
        return mIsExpanded;
    }

    public void setmIsExpanded(boolean mIsExpanded) {
        this.mIsExpanded = mIsExpanded;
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

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isLeaf() {
        // Reads levelItems, not the leaf field: a node with null or empty level_items is a leaf,
        // and one with any child is not.
        return levelItems == null || levelItems.size() == 0;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        // Counts setParent links upward: 0 for a node with no parent, 1 for its child, 2 for a
        // grandchild.
        return parent == null ? 0 : 1 + parent.getLevel();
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

    public LcmsCourse getParent() {
        return parent;
    }

    /**
     * Sets the transient object link that getLevel follows; it is separate from the String
     * parentNode.
     */
    public void setParent(LcmsCourse mParent) {
        this.parent = mParent;
    }

    public LcmsCourse() {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only refers to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public boolean isLoadSubList() {
        return isLoadSubList;
    }

    public void setLoadSubList(boolean loadSubList) {
        isLoadSubList = loadSubList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isHaveChapter() {
        return haveChapter;
    }

    public void setHaveChapter(boolean isHaveChapter) {
        this.haveChapter = isHaveChapter;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }
}
