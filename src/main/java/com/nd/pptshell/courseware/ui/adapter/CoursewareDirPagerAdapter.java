package com.nd.pptshell.courseware.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.ui.fragment.CoursewareChapterFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareGradeFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareSectionFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareSubjectFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareTeachingMaterialFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pages of the chapter picker, one per level from section down to chapter. A page exists
 * only once the level above it has been chosen; choosing a level again rebuilds it and drops the
 * levels below it. With the saved course map every level is shown, each placed on its saved node.
 */
public class CoursewareDirPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    public CoursewareDirPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments.add(CoursewareSectionFragment.newInstance());
    }

    public CoursewareDirPagerAdapter(FragmentManager fm, Map<String, Map<String, String>> courseMap) {
        super(fm);
        mFragments.add(CoursewareSectionFragment.newInstance());
        mFragments.add(CoursewareGradeFragment.newInstance(courseMap.get("spKeyGradle")));
        mFragments.add(CoursewareSubjectFragment.newInstance(courseMap.get("spKeySubject")));
        mFragments.add(CoursewareTeachingMaterialFragment.newInstance(courseMap.get("spKeyTech")));
        mFragments.add(CoursewareChapterFragment.newInstance(courseMap.get("spKeyChapter")));
    }

    /** Drops the page of this level and every page below it. */
    public void removeDirFragment(Constant.COURSEWARE_DIR type) {
        while (mFragments.size() > type.getIndex()) {
            mFragments.remove(mFragments.size() - 1);
        }
    }

    /** Appends a fresh page for this level. */
    public void addDirFragment(Constant.COURSEWARE_DIR type) {
        switch (type) {
            case SECTION:
                mFragments.add(CoursewareSectionFragment.newInstance());
                break;
            case GRADE:
                mFragments.add(CoursewareGradeFragment.newInstance(null));
                break;
            case SUBJECT:
                mFragments.add(CoursewareSubjectFragment.newInstance(null));
                break;
            case EDITION:
                mFragments.add(CoursewareTeachingMaterialFragment.newInstance(null));
                break;
            case CHAPTER:
                mFragments.add(CoursewareChapterFragment.newInstance(null));
                break;
            default:
                break;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mFragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
