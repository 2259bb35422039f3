/*
 * Runs LinkInfoDaoUtil against the real local database, with the link table emptied before each
 * case. Saving a PC id that is already stored keeps one row for it. Empty name and remark strings
 * leave the stored values in place, while naming a property lets that column be overwritten even
 * with null. The list comes back newest first.
 */
package com.nd.pptshell.daoutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.dao.LinkInfoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Saved links in the local database: one row per PC, newer details merged over the old ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLinkTest {

    @Before
    public void openDatabase() {
        // The table is cleared after init so that rows from earlier cases don't change the counts.
        DbManager.init(RuntimeEnvironment.getApplication());
        DbManager.getDaoSession().getLinkInfoDao().deleteAll();
    }

    private static LinkInfo link(int pcId, String name, String remark, long time) {
        LinkInfo link = new LinkInfo();
        link.setPcId(pcId);
        link.setPcName(name);
        link.setPcRemark(remark);
        link.setPrivateIp("127.0.0.1");
        link.setTime(time);
        return link;
    }

    @Test
    public void aPcIsSavedOnceAndKeepsItsRemark() {
        LinkInfoDaoUtil.insertLinkInfo(link(7, "PC-A", "Room 101", 1000));
        LinkInfoDaoUtil.insertLinkInfo(link(8, "PC-B", null, 2000));
        // Same PC id 7 with empty name and remark: the asserts expect "PC-A" and "Room 101" to
        // stay and only the time to move to 3000.
        LinkInfoDaoUtil.insertLinkInfo(link(7, "", "", 3000));

        List<LinkInfo> links = LinkInfoDaoUtil.getLinkInfoList();
        // Two rows, not three: PC 7 is stored once.
        assertEquals(2, links.size());
        // PC 7's time of 3000 is newer than PC 8's 2000, so it comes first.
        LinkInfo newest = links.get(0);
        assertEquals(Integer.valueOf(7), newest.getPcId());
        assertEquals("PC-A", newest.getPcName());
        assertEquals("Room 101", newest.getPcRemark());
        assertEquals(Long.valueOf(3000), newest.getTime());
    }

    @Test
    public void aRemarkCanBeClearedOnPurpose() {
        LinkInfoDaoUtil.insertLinkInfo(link(7, "PC-A", "Room 101", 1000));
        // Naming PcRemark makes the null remark replace "Room 101", unlike the empty remark in the
        // case above, which left it in place.
        LinkInfoDaoUtil.insertLinkInfo(link(7, "PC-A", null, 2000), LinkInfoDao.Properties.PcRemark);
        assertNull(LinkInfoDaoUtil.getLinkInfoByPcId(7).getPcRemark());

        // After deleting the only stored link, the list is empty.
        LinkInfoDaoUtil.deleteLinkInfo(LinkInfoDaoUtil.getLinkInfoByPcId(7));
        assertEquals(0, LinkInfoDaoUtil.getLinkInfoList().size());
    }
}
