/*
 * Builds chapter trees of LcmsChapter and wraps the root list in a JsonRpc through the inherited
 * setResult and jsonRpc. parser(String) parses a flat JSON list in which each chapter names its
 * parent. It takes the chapters whose parent is the teaching material as roots and hands them to
 * setTreeNode, which attaches children recursively. parser(List) instead converts an
 * NdrChapterNode tree that is already nested, through parseChapter. In the JSON path, levelIndex
 * is a chapter's position among its siblings; in the node path it is the chapter's depth.
 */
package com.nd.pptshell.courseware.pptcousesdk.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.commonsdk.bean.ndr.NdrChapterNode;
import com.nd.pptshell.courseware.pptcousesdk.api.CoursewareSDKType;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapterResult;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class ChapterParser extends JsonRpcPaser {

    /**
     * Reused across calls to parser(String) and passed to setResult as the result itself, so the
     * next such call clears the list that was handed to the earlier setResult.
     */
    private List<LcmsChapter> mTotalLcmsChapter;

    public ChapterParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JsonRpc parser(String content){
        JsonRpc rpcResult=null;
        if (mTotalLcmsChapter == null) {
            mTotalLcmsChapter = new ArrayList<>();
        } else {
            mTotalLcmsChapter.clear();
        }
        // Null content skips setResult and returns null.
        if ( content != null) {
            try {
                LcmsChapterResult params = JSON.parseObject(content, LcmsChapterResult.class);
                if (params != null) {
                    if (params.getItems() != null && params.getItems().size() > 0) {
                        int levelIndex = 0;
                        for (LcmsChapter chapter : params.getItems()) {
                            // Roots are the chapters whose parent is the teaching material's id,
                            // numbered 0, 1, 2 in source order. A null parent throws here and ends
                            // up as the error result below.
                            if (chapter.getParent().equals(chapter.getTeachingMaterial())) {
                                chapter.setLevelIndex(levelIndex++);
                                mTotalLcmsChapter.add(chapter);
                            }
                        }
                        // Roots leave the pool before the child search, so setTreeNode never sees
                        // them as candidates. remove matches through LcmsChapter's equals.
                        for (LcmsChapter chapter : mTotalLcmsChapter) {
                            params.getItems().remove(chapter);
                        }
                        for (LcmsChapter chapter : mTotalLcmsChapter) {
                            //查询children
                            setTreeNode(params.getItems(), chapter);
                        }
                    }
                }
                // At this point the items hold only chapters that no root reaches, because
                // setTreeNode removes each chapter it attaches.
                Log.i(getClass().getName(), JSON.toJSONString(params));

               // Valid JSON with no items still succeeds, carrying an empty list.
               rpcResult= setResult(jsonRpc, "success", CoursewareSDKType.COUSEWARE_TYPE_CHAPTER, mTotalLcmsChapter);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including malformed JSON or a null parent, becomes an error
                // result with no bean.
                rpcResult= setResult(jsonRpc, e.getLocalizedMessage(), CoursewareSDKType.TYPE_CHAPTER_ERROR_JSONRPC, null);

            }
        }
return rpcResult;
    }


    /**
     * Finds treeNode's direct children in the pool, numbers them 0, 1, 2 in pool order and links
     * them to treeNode. It then removes them from the pool before recursing depth-first, so each
     * chapter is attached at most once and the pool keeps shrinking. With n chapters, the scans
     * cost up to n squared comparisons.
     */
    public void setTreeNode(List<LcmsChapter> chapter, LcmsChapter treeNode) {
        List<LcmsChapter> levelItems = new ArrayList<>();
        int levelIndex = 0;

        for (LcmsChapter current : chapter) {
            if (current.getParent().equals(treeNode.getIdentifier())) {
                current.setmParent(treeNode);
                current.setLevelIndex(levelIndex++);
                levelItems.add(current);

            }

        }

        for (LcmsChapter current : levelItems) {
            chapter.remove(current);
        }
        for (LcmsChapter current : levelItems) {
            setTreeNode(chapter, current);
        }
        // A leaf gets an empty list here, whereas parseChapter gives leaves null.
        treeNode.setLevelItems(levelItems);
    }
    /**
     * 解析转换的ndrchapters
     * @param list
     * @return
     */
    public JsonRpc parser(final List<NdrChapterNode> list) {
        JsonRpc result=null;
        // A null or empty list returns null. Each top-level node becomes a root whose parent is ""
        // and whose teaching material is its own id; every root gets levelIndex 0.
        if(list!=null && list.size()>0){
            List<LcmsChapter> chapterList=new ArrayList<>();
            for(NdrChapterNode tempNode:list){
                LcmsChapter chapter=new LcmsChapter();
                chapter.setIdentifier(tempNode.getId());
                chapter.setTeachingMaterial(tempNode.getId());
                chapter.setParent("");
                chapter.setTitle(tempNode.getTitle());
                chapter.setLevelIndex(0);
                chapter.setLevelItems(parseChapter(tempNode.getChildNodes(),chapter));
                chapter.setNodePath(tempNode.getNodePath());
                chapterList.add(chapter);
            }
            //直接返回
            try {
                // Only setResult is guarded; an exception while converting the nodes propagates to
                // the caller.
                result= super.setResult(jsonRpc, "success", CoursewareSDKType.COUSEWARE_TYPE_CHAPTER,chapterList);
            }catch (Exception e){
                e.printStackTrace();
                result = setResult(jsonRpc, e.getLocalizedMessage(), CoursewareSDKType.TYPE_CHAPTER_ERROR_JSONRPC, null);
            }
        }
        return result;
    }

    /**
     * Converts one level of child nodes. levelIndex is the parent's value plus one, so a root's
     * children are 1 and its grandchildren 2. Each child's teaching material is its own id, and a
     * node without children gets null levelItems.
     */
    private List<LcmsChapter> parseChapter(final List<NdrChapterNode> list,LcmsChapter parent){
        List<LcmsChapter> chapterList=null;
        if(list!=null && list.size()>0){
            chapterList=new ArrayList<>();
            for(NdrChapterNode tempNode:list){
                LcmsChapter chapter=new LcmsChapter();
                chapter.setIdentifier(tempNode.getId());
                chapter.setTeachingMaterial(tempNode.getId());
                chapter.setTitle(tempNode.getTitle());
                chapter.setParent(parent.getIdentifier());
                chapter.setmParent(parent);
                chapter.setLevelIndex(parent.getLevelIndex()+1);
                chapter.setLevelItems(parseChapter(tempNode.getChildNodes(),chapter));
                chapter.setNodePath(tempNode.getNodePath());
                chapterList.add(chapter);

            }
        }
        return chapterList;
    }
}
