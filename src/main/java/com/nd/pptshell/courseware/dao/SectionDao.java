/*
 * Fetches the list of education sections over Retrofit from the NDR server that the current locale
 * state selects. getEduSection asks the service for one group and language, then sorts the
 * returned items ascending by orderNum. It emits the sorted list as a single item through an
 * RxJava Observable.
 */
package com.nd.pptshell.courseware.dao;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.courseware.bean.SectionBean;
import com.nd.pptshell.localeconfig.LocaleAnalysis;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

/**
 * 介绍：学段DAO
 */
public class SectionDao extends BaseRetrofitDao<SectionDao.SectionService> {

    @Override
    protected String getBaseUrl() {
        // The host is taken from the NDRURL field of the current locale state rather than a fixed
        // address.
        return LocaleAnalysis.getInstance().getCurrentState().NDRURL;
    }

    /**
     * 获取指定环境下学段列表
     *
     * @param group 环境
     * @param lang  国际化语言
     * @return 学段列表接口
     */
    public Observable<List<SectionBean>> getEduSection(String group, String lang) {
        // Sorting happens in place, so the emitted list is the same items list the response held.
        // For example, orders 3, 1, 2 come out as 1, 2, 3, and equal orders keep their arrival
        // order because Collections.sort is stable. If items is null, the sort throws inside
        // flatMap and the subscriber receives it through onError.
        return getService().getEduSection(group, lang)
                .flatMap(new Func1<SectionBean.SectionList, Observable<List<SectionBean>>>() {
                    @Override
                    public Observable<List<SectionBean>> call(SectionBean.SectionList sectionList) {
                        List<SectionBean> sectionBeans = sectionList.items;
                        Collections.sort(sectionBeans, new Comparator<SectionBean>() {
                            @Override
                            public int compare(SectionBean lhs, SectionBean rhs) {
                                // Compares with explicit branches returning 1, 0 or -1 instead of
                                // subtracting, so very large or negative order values cannot
                                // overflow the result.
                                return lhs.getOrderNum() > rhs.getOrderNum() ? 1 : lhs.getOrderNum() == rhs.getOrderNum() ?
                                        0 : -1;
                            }
                        });
                        return Observable.just(sectionBeans);
                    }
                });
    }

    /**
     * Retrofit implements this interface. It sends groups and global_lang as query parameters and
     * returns the raw SectionList wrapper.
     */
    public interface SectionService {
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        @GET("v0.6/categories_group_configs/groups")
        Observable<SectionBean.SectionList> getEduSection(@Query("groups") String groups, @Query("global_lang") String lang);
    }
}
