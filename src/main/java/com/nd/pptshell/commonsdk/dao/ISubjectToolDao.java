/*
 * Declares the subject-tool reads: the subject list, and the tools prepared for a given area,
 * language, system, subject and chapter, each returned as an RxJava 1 Observable.
 */
package com.nd.pptshell.commonsdk.dao;

import com.nd.pptshell.commonsdk.bean.subjecttool.Subject;
import com.nd.pptshell.commonsdk.bean.subjecttool.SubjectTool;

import rx.Observable;

public interface ISubjectToolDao {
    Observable<Subject.SubjectList> getSubjects();
    /**
     * offset and limit are boxed Integers, so callers can leave either null.
     */
    Observable<SubjectTool.SubjectToolList> getPreparedState(final String area_code, final String language,
                                                             final String os_type, final String subject_code,
                                                             final String subject_area, final String chapter_path,
                                                             final String group_leteracy_enable, final String include_common,
                                                             final String knowledge_label_ids, final Integer offset, final Integer limit);
}
