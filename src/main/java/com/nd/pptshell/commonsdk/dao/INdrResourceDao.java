/*
 * Declares the NDR resource reads that callers consume as RxJava 1 Observables: tag hierarchies,
 * chapter tree nodes, filtered resource searches, one resource by id, and the catalog of a
 * resource package.
 */
package com.nd.pptshell.commonsdk.dao;

import com.nd.pptshell.commonsdk.bean.ndr.Hierarchy;
import com.nd.pptshell.commonsdk.bean.ndr.NdrChapterNode;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequestBody;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequestBody2;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.ndr.ResourceCatalog;

import java.util.List;

import rx.Observable;

public interface INdrResourceDao {
    Observable<Hierarchy.HierarchyList> getHierarchyChapterList(final String onlineCode);

    @Deprecated
    Observable<NdrResource.NdrResourceList> getNdrResource(final String categroyPath, final NdrRequestBody body);

    Observable<NdrResource.NdrResourceList> getNdrResource2(final String categroyPath, final NdrRequestBody2 body);

    Observable<List<NdrChapterNode>> getNdrChapterNodes(final String containerId, final String cmId);

    /**
     * resourceTypes is varargs, so callers may leave it out; the implementation then searches
     * across every NdrResourceType.
     */
    Observable<NdrResource> getResourceById(String resId, NdrResourceType... resourceTypes);

    Observable<List<ResourceCatalog>> getResourceCatalog(String resType, String resId);
}
