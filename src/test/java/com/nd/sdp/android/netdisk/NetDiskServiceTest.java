/*
 * Runs the net disk DAO's RxJava calls against the loopback net disk server, blocking on each
 * result with toBlocking().first(). The server is seeded directly through add, then browsed,
 * changed and searched through the DAO, and its state is read back through children. The server
 * outlives each case, so the browse case measures used space from a starting value and works in
 * its own folder.
 */
package com.nd.sdp.android.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.pptshell.servers.NetDiskServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.NetdiskFileBody;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.dao.impl.NetDiskDao;
import com.nd.sdp.android.netdisk.enums.Scope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Collections;

/**
 * Browsing the net disk and its folder and file operations, through the net disk DAO, against
 * the net disk on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskServiceTest {
    private NetDiskServer server;
    private NetDiskDao dao;

    @Before
    public void setUp() throws Exception {
        // Every case uses the same server instance, so whatever one case adds stays for the next.
        server = LocalServers.COURSEWARE;
        com.nd.pptshell.user.ProgramStart.start();
        dao = new NetDiskDao();
    }

    @Test
    public void browseCreateRenameMoveDeleteAndSearch() {
        // the net disk runs for the whole process: this case works in a folder of its own
        long used = dao.initPersonalCloud().toBlocking().first().getUsedSpace();
        String home = server.add(NetDiskServer.ROOT_ID, "browse", 0, 0, null).identifier;
        server.add(home, "slides.pptx", 1, 2048, "/netdisk/slides.pptx");
        UserSpaceBean space = dao.initPersonalCloud().toBlocking().first();
        assertEquals(used + 2048, space.getUsedSpace());

        NetdiskFileBody folder = new NetdiskFileBody();
        folder.setParent_id(home);
        folder.setName("Maths");
        FileItem maths = dao.createFolderName(folder).toBlocking().first();
        EntityList<FileItem> root = dao.getFileDir(home, "name", "0,20", Scope.ALL.getValue()).toBlocking().first();
        // The two entries are the seeded slides file and the new Maths folder.
        assertEquals(2, root.total);

        // a second folder with the same name is refused
        boolean refused = false;
        try {
            // The refusal surfaces as a RuntimeException thrown out of the blocking call.
            dao.createFolderName(folder).toBlocking().first();
        } catch (RuntimeException e) {
            refused = true;
        }
        assertTrue(refused);

        FileItem slides = root.items.get(0);
        NetdiskFileBody move = new NetdiskFileBody();
        move.setId(slides.getIdentifier());
        move.setParent_id(maths.getIdentifier());
        // Move and rename each go by the file's identifier; listing Maths with the file scope then
        // shows the renamed file.
        dao.moveFile(move).toBlocking().first();
        NetdiskFileBody rename = new NetdiskFileBody();
        rename.setId(slides.getIdentifier());
        rename.setName("fractions.pptx");
        dao.renameFileName(rename).toBlocking().first();
        EntityList<FileItem> inMaths = dao.getFileDir(maths.getIdentifier(), "name", "0,20", Scope.FILE.getValue()).toBlocking().first();
        assertEquals("fractions.pptx", inMaths.items.get(0).getName());

        EntityList<FileItem> found = dao.getFileListByKeyword("fraction", "name", "0,20", Collections.<String>emptyList(), Scope.ALL.getValue()).toBlocking().first();
        // Part of the new name, fraction, is enough to find the one file.
        assertEquals(1, found.total);

        dao.deleteFolder(maths.getIdentifier()).toBlocking().first();
        // Deleting Maths also takes the file moved into it, so the home folder lists nothing.
        assertEquals(0, dao.getFileDir(home, "name", "0,20", Scope.ALL.getValue()).toBlocking().first().total);
    }

    @Test
    public void uploadedDocumentIsListedInItsFolder() throws Exception {
        server.add(NetDiskServer.ROOT_ID, "plan", 1, 10, "/netdisk/plan.docx");
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.docx");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("lesson plan".getBytes("UTF-8"));
        }
        // Two slots are written from the callback, the success JSON and the failure text. The loop
        // stops on either, after at most 250 rounds of 20 ms (about 5 s), draining the main looper
        // each time.
        final String[] result = {null, null};
        dao.syncLocalResourceToNetDisk(NetDiskServer.ROOT_ID, doc.getAbsolutePath(), ResourceType.ASSETS,
                new INetDiskDao.SimpleSyncListener() {
                    @Override
                    public void onSuccess(String json) {
                        result[0] = json;
                    }

                    @Override
                    public void onFailure(Exception e) {
                        result[1] = String.valueOf(e);
                    }
                });
        for (int i = 0; i < 250 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(null, result[1]);
        // the net disk keeps an upload under its title (no extension): the second "plan" gets a free name
        assertEquals("plan(1)", server.children(NetDiskServer.ROOT_ID, "file").get(1).name);
        // 11 is the byte length of the uploaded text, lesson plan, in UTF-8.
        assertEquals(11, server.children(NetDiskServer.ROOT_ID, "file").get(1).size);
    }
}
