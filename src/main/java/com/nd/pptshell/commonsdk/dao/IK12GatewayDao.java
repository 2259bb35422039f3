package com.nd.pptshell.commonsdk.dao;

import com.nd.pptshell.commonsdk.bean.gateway.School;
import com.nd.pptshell.commonsdk.bean.gateway.TeacherClass;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * The K12 gateway: the logged-in teacher's classes and schools (blocking calls).
 */
public interface IK12GatewayDao {
    List<TeacherClass> getClassList() throws DaoException;

    List<School> getSchool() throws DaoException;
}
