/*
 * Turns courseware-service JSON into result objects stored in a JsonRpc. CourseParser parses
 * arrays of LcmsCourseResult from one or several responses, then prunes them: it drops the
 * "$ON040000"/"高中" node and any course without chapters at every depth, renumbers level indexes
 * and links each child to its parent. It also builds fixed course and subject lists without any
 * JSON. CourseDetailParser parses one course detail into PPTCouseInfo. Each result goes through
 * JsonRpcPaser.setResult into the parser's single inherited jsonRpc, so each call overwrites and
 * returns the same object, and a caller holding an earlier result sees it change.
 */
package com.nd.pptshell.courseware.pptcousesdk.parser;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.api.CoursewareSDKType;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseResult;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseTarget;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 将json字符串转换成 LcmsCourseResult 对象，并过滤、整理课程层级
 */
public class CourseParser extends JsonRpcPaser
{
    /**
     * The tag is the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();

    public CourseParser()
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JsonRpc parser( String parser )
    {
        JsonRpc jsonRpc = null;
        // A null or empty string skips parsing, and the method returns null rather than an error
        // result.
        if ( !TextUtils.isEmpty( parser ) )
        {
            List<LcmsCourseResult> params = null;
            try
            {
                params = JSON.parseArray( parser, LcmsCourseResult.class );
                // This is logged only after parsing succeeds, because a parse failure jumps
                // straight to the catch.
                Log.i( TAG, parser );
                params = parser(params);
                jsonRpc = super.setResult( this.jsonRpc, "success", CoursewareSDKType.COUSEWARE_TYPE_COURSE, params );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                // On any failure, in parsing or in pruning, the bean is null and the message is
                // the exception's localized text, stored with the course error type.
                jsonRpc = super.setResult( this.jsonRpc, e.getLocalizedMessage(), CoursewareSDKType.TYPE_COURSE_ERROR_JSONRPC, null );
            }
        }
        return jsonRpc;
    }

    public JsonRpc parser( ArrayList<String> parser )
    {
        JsonRpc jsonRpc = null;
        // A null or empty list returns null.
        if ( !CollectionUtils.isEmpty( parser ) )
        {
            List<LcmsCourseResult> params = new ArrayList<>();
            try
            {
                for(String text : parser){
                    Log.i( TAG, "parser array response: " +text );
                    // The results of all responses are appended into one list before pruning; if
                    // one response fails to parse, all are discarded and the error result is
                    // returned.
                    List<LcmsCourseResult> tempParam =  JSON.parseArray( text, LcmsCourseResult.class );
                    params.addAll(tempParam);
                }
                params = parser(params);
                jsonRpc = super.setResult( this.jsonRpc, "success", CoursewareSDKType.COUSEWARE_TYPE_COURSE, params );
            }
            catch ( Exception e )
            {
                Log.e( TAG, "parser array responses ", e );
                jsonRpc = super.setResult( this.jsonRpc, e.getLocalizedMessage(), CoursewareSDKType.TYPE_COURSE_ERROR_JSONRPC, null );
            }
        }
        return jsonRpc;

    }


    /**
     * 去掉高中节点和没有章节的课程，重新设置层级下标并补全子节点的父节点信息
     */
    private List<LcmsCourseResult> parser(List<LcmsCourseResult> params) {
        // Null or empty input is returned as it is.
        if(params != null && params.size() > 0){
            for(LcmsCourseResult lcmsCourseResult : params){
                // Items must be non-null; a null list throws here, and the public parser methods
                // report that as an error result.
                List<LcmsCourse> mLcmsCourseList = lcmsCourseResult.getItems();
                boolean isRemoved = false;
                // Walking from the end lets remove() drop the current item without shifting the
                // indexes still to be visited.
                for(int i = mLcmsCourseList.size()-1; i >= 0; i--){
                    LcmsCourse mLcmsCourse = mLcmsCourseList.get(i);
                    // Items whose target is null are neither removed nor indexed in this pass.
                    if (!VerificationLegalFromField.checkJsonObject(mLcmsCourse.getTarget())) {
                        // An item is removed when its node is "$ON040000" and its title is "高中",
                        // or when it has no chapter, whatever its target.
                        if((mLcmsCourse.getTarget().getNdNode().equals("$ON040000") && mLcmsCourse.getTarget().getTitle().equals("高中"))
                                || mLcmsCourse.isHaveChapter() == false){
                            mLcmsCourseList.remove(mLcmsCourse);
                            isRemoved = true;
                        }else {
                            // This index is the position before any removals, and the renumbering
                            // below replaces it if anything at this level was removed. Example:
                            // with items A, B and C where B is removed, the loop gives C 2 and A
                            // 0, and the renumbering gives A 0 and C 1.
                            mLcmsCourse.setLevelIndex(i);
                            if (mLcmsCourse.getLevelItems() != null && mLcmsCourse.getLevelItems().size() > 0) {
                                setParentNode(mLcmsCourse);
                            }
                        }
                    }
                }

                // The renumbering covers every remaining item, including those with a null target,
                // so indexes run from 0 to n-1 in list order.
                if (isRemoved) {
                    int index_new = 0;
                    for (LcmsCourse lcmsCourse : mLcmsCourseList) {
                        lcmsCourse.setLevelIndex(index_new++);
                    }
                }
            }

        }
        return params;
    }

    /**
     * Recursively prunes the subtree under mLcmsCourse. Children without chapters are removed;
     * each kept child gets the parent's target ND node, a parent reference and a level index, and
     * then has its own children processed. The parent's target must be non-null whenever a child
     * has chapters, because its ND node is read.
     */
    void setParentNode(LcmsCourse mLcmsCourse ){
        if(mLcmsCourse == null || mLcmsCourse.getLevelItems() ==null || mLcmsCourse.getLevelItems().size() <= 0)
            return ;
        List<LcmsCourse> subLcmsCourseList = mLcmsCourse.getLevelItems();

        boolean isRemoved = false;
        // Walks backward for the same reason as the top-level pass, and renumbers the kept
        // children from 0 to n-1 after any removal.
        for(int i = subLcmsCourseList.size()-1; i >= 0; i--){
            LcmsCourse lcms = subLcmsCourseList.get(i);
            if(lcms.isHaveChapter()){
                lcms.setParentNode(mLcmsCourse.getTarget().getNdNode());
                lcms.setParent(mLcmsCourse);
                lcms.setLevelIndex(i);
                setParentNode(lcms);
            }else {
                isRemoved = true;
                subLcmsCourseList.remove(lcms);
            }
        }
        if(isRemoved) {
            int index_new = 0;
            for (LcmsCourse lcmsCourse : subLcmsCourseList) {
                lcmsCourse.setLevelIndex(index_new++);
            }
        }
    }

    void addParentNode(LcmsCourse oldLcmsCourse ,List<LcmsCourse> mLcmsCourseList){
        // Replaces the level items with the given list, without setting parent links or indexes.
        oldLcmsCourse.setLevelItems(mLcmsCourseList);
    }


    public JsonRpc generator( List<LcmsCourseResult> mLcmsCourseResult )
    {
        // Builds a fixed list instead of parsing. The caller's list is cleared, then filled with
        // one level-1 result holding three courses titled "高一", "高二" and "高三", with level indexes
        // 0 to 2. The three share the same identifiers and ND node and differ only in title and
        // index. The same list also becomes the bean of the returned jsonRpc.
        mLcmsCourseResult.clear();

        LcmsCourseResult g1LcmsResult = new LcmsCourseResult();
        List<LcmsCourse> g1LcmsCourseList = new ArrayList<LcmsCourse>();
        g1LcmsResult.setLevel( 1 );
        LcmsCourse g1lcmsCourse = new LcmsCourse();
        g1lcmsCourse.setIdentifier( "174054ab-eb3d-4819-aa91-5d07a1dffa6c" );
        LcmsCourseTarget g1lTarget = new LcmsCourseTarget();
        g1lTarget.setIdentifier( "cb8a6428-10b6-465d-aeb2-e7eb492fa01e" );
        g1lTarget.setNdNode( "$ON040000" );
        g1lTarget.setTitle( "高一" );
        g1lTarget.setShortName( "Senior High School" );
        g1lcmsCourse.setTarget( g1lTarget );
        g1lcmsCourse.setOrderNum( 7.0 );
        g1lcmsCourse.setEnable( "true" );
        g1lcmsCourse.setPatternPath( "K12" );
        g1lcmsCourse.setLevelItems( null );
        g1lcmsCourse.setLevelIndex( 0 );
        g1LcmsCourseList.add( g1lcmsCourse );

        LcmsCourse g2lcmsCourse = new LcmsCourse();
        g2lcmsCourse.setIdentifier( "174054ab-eb3d-4819-aa91-5d07a1dffa6c" );
        LcmsCourseTarget g2lTarget = new LcmsCourseTarget();
        g2lTarget.setIdentifier( "cb8a6428-10b6-465d-aeb2-e7eb492fa01e" );
        g2lTarget.setNdNode( "$ON040000" );
        g2lTarget.setTitle( "高二" );
        g2lTarget.setShortName( "Senior High School" );
        g2lcmsCourse.setTarget( g2lTarget );
        g2lcmsCourse.setOrderNum( 7.0 );
        g2lcmsCourse.setEnable( "true" );
        g2lcmsCourse.setPatternPath( "K12" );
        g2lcmsCourse.setLevelItems( null );
        g2lcmsCourse.setLevelIndex( 1 );
        g1LcmsCourseList.add( g2lcmsCourse );

        LcmsCourse g3lcmsCourse = new LcmsCourse();
        g3lcmsCourse.setIdentifier( "174054ab-eb3d-4819-aa91-5d07a1dffa6c" );
        LcmsCourseTarget g3lTarget = new LcmsCourseTarget();
        g3lTarget.setIdentifier( "cb8a6428-10b6-465d-aeb2-e7eb492fa01e" );
        g3lTarget.setNdNode( "$ON040000" );
        g3lTarget.setTitle( "高三" );
        g3lTarget.setShortName( "Senior High School" );
        g3lcmsCourse.setTarget( g3lTarget );
        g3lcmsCourse.setOrderNum( 7.0 );
        g3lcmsCourse.setEnable( "true" );
        g3lcmsCourse.setPatternPath( "K12" );
        g3lcmsCourse.setLevelItems( null );
        g3lcmsCourse.setLevelIndex( 2 );
        g1LcmsCourseList.add( g3lcmsCourse );
        g1LcmsResult.setItems( g1LcmsCourseList );

        mLcmsCourseResult.add( g1LcmsResult );
        return super.setResult( this.jsonRpc, "success", CoursewareSDKType.COUSEWARE_TYPE_COURSE, mLcmsCourseResult );
    }

    /**
     * 根据 sectionId 中包含的标识（DYJY、SZKC、KG、NDIB）生成科目列表
     * @param mLcmsSubjectList 存放结果的列表
     * @return jsonRpc data
     */
    public JsonRpc generatorSubject(String sectionId, List<LcmsCourseResult> mLcmsSubjectList) {
        // Clears the caller's list and fills it with one level-1 result. Each check is a substring
        // test, so "DYJY,KG" yields two courses, and a null sectionId throws. Each kind has a
        // fixed level index (DYJY 0, SZKC 1, KG 2, NDIB 3) whatever else is present, so "KG" alone
        // gives one course with index 2. A sectionId containing none of the four leaves the result
        // with an empty item list.
        mLcmsSubjectList.clear();
        LcmsCourseResult subjectLcmsResult = new LcmsCourseResult();
        List<LcmsCourse> subjectLcmsCourseList = new ArrayList<>();
        subjectLcmsResult.setLevel(1);
        if(sectionId.indexOf("DYJY") >= 0) {
            LcmsCourse dyjyLcmsCourse = new LcmsCourse();
            dyjyLcmsCourse.setIdentifier("");
            LcmsCourseTarget dyjyTarget = new LcmsCourseTarget();
            dyjyTarget.setIdentifier("");
            dyjyTarget.setNdNode("DYJY");
            // Titles come from string resources; the identifier and short name are left empty.
            dyjyTarget.setTitle(App.context().getString(R.string.courseware_dyjy_grade_name));
            dyjyTarget.setShortName("");
            dyjyLcmsCourse.setTarget(dyjyTarget);
            dyjyLcmsCourse.setOrderNum(7.0);
            dyjyLcmsCourse.setEnable("true");
            dyjyLcmsCourse.setPatternPath("DYJY");
            dyjyLcmsCourse.setLevelIndex(0);
            subjectLcmsCourseList.add(dyjyLcmsCourse);
        }
        if(sectionId.indexOf("SZKC") >= 0) {
            LcmsCourse szkcLcmsCourse = new LcmsCourse();
            szkcLcmsCourse.setIdentifier("");
            LcmsCourseTarget szkcTarget = new LcmsCourseTarget();
            szkcTarget.setIdentifier("");
            szkcTarget.setNdNode("SZKC");
            szkcTarget.setTitle(App.context().getString(R.string.courseware_szkc_grade_name));
            szkcTarget.setShortName("");
            szkcLcmsCourse.setTarget(szkcTarget);
            szkcLcmsCourse.setOrderNum(7.0);
            szkcLcmsCourse.setEnable("true");
            szkcLcmsCourse.setPatternPath("SZKC");
            szkcLcmsCourse.setLevelIndex(1);
            subjectLcmsCourseList.add(szkcLcmsCourse);
        }
        if(sectionId.indexOf("KG") >= 0) {
            LcmsCourse kgLcmsCourse = new LcmsCourse();
            kgLcmsCourse.setIdentifier("");
            LcmsCourseTarget kgTarget = new LcmsCourseTarget();
            kgTarget.setIdentifier("");
            kgTarget.setNdNode("KG");
            kgTarget.setTitle(App.context().getString(R.string.courseware_kg_grade_name));
            kgTarget.setShortName("");
            kgLcmsCourse.setTarget(kgTarget);
            kgLcmsCourse.setOrderNum(7.0);
            kgLcmsCourse.setEnable("true");
            kgLcmsCourse.setPatternPath("KG");
            kgLcmsCourse.setLevelIndex(2);
            subjectLcmsCourseList.add(kgLcmsCourse);
        }
        if(sectionId.indexOf("NDIB") >= 0) {
            LcmsCourse ndibLcmsCourse = new LcmsCourse();
            ndibLcmsCourse.setIdentifier("");
            LcmsCourseTarget ndibTarget = new LcmsCourseTarget();
            ndibTarget.setIdentifier("");
            ndibTarget.setNdNode("NDIB");
            ndibTarget.setTitle(App.context().getString(R.string.courseware_ndib_grade_name));
            ndibTarget.setShortName("");
            ndibLcmsCourse.setTarget(ndibTarget);
            ndibLcmsCourse.setOrderNum(7.0);
            ndibLcmsCourse.setEnable("true");
            ndibLcmsCourse.setPatternPath("NDIB");
            ndibLcmsCourse.setLevelIndex(3);
            subjectLcmsCourseList.add(ndibLcmsCourse);
        }

        subjectLcmsResult.setItems(subjectLcmsCourseList);
        mLcmsSubjectList.add(subjectLcmsResult);

        // The caller's list object itself becomes the bean of the shared jsonRpc, so later changes
        // to that list show through the result.
        return super.setResult( this.jsonRpc, "success", CoursewareSDKType.COUSEWARE_TYPE_COURSE, mLcmsSubjectList );
    }

    /**
     * Parses one course's detail into a PPTCouseInfo, and keeps its own jsonRpc.
     */
    public static class CourseDetailParser extends JsonRpcPaser {
        public CourseDetailParser() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * A null string returns null and no error result. Any other input is parsed by fastjson
         * and stored with the course type; an exception stores its message with the error type and
         * a null bean. This is a separate JsonRpcPaser instance, so it writes into its own
         * jsonRpc, not into the enclosing parser's.
         */
        public JsonRpc parser(String courseDetail) {
            JsonRpc jsonRpc = null;
            if (courseDetail != null){
                try {
                    PPTCouseInfo couseInfo = JSON.parseObject(courseDetail, PPTCouseInfo.class);
                    // Re-serializing for the log calls every getter not marked serialize=false,
                    // getResourceUrl among them, so logging also runs the download-path
                    // conversion.
                    Log.i(getClass().getName(), JSON.toJSONString(couseInfo));
                    jsonRpc = super.setResult(this.jsonRpc, "success", CoursewareSDKType.COUSEWARE_TYPE_COURSE, couseInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonRpc = super.setResult(this.jsonRpc, e.getLocalizedMessage(), CoursewareSDKType.TYPE_COURSE_ERROR_JSONRPC, null);
                }
            }
            return jsonRpc;
        }

    }

}
