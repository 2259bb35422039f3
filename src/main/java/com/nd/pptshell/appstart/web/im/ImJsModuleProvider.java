/*
 * Supplies the JS bridge with four IM modules: group count, group info, conversation info and
 * group member permissions. Each one answers every call with the failure "101 ppt not support". A
 * fresh list with new instances is built on each call, and no JS instance classes are registered.
 */
package com.nd.pptshell.appstart.web.im;

import android.support.annotation.Keep;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.js.IJsInstance;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.bridge.CommonJsInjectorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class ImJsModuleProvider implements CommonJsInjectorProvider {
    public ImJsModuleProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<IJsModule> getJsModulesList() {
        // Order of the list follows the add calls. Each entry exposes a distinct entry name.
        List<IJsModule> list = new ArrayList<>();
        list.add(new GetGroupWithPrivilegeCountModule());
        list.add(new GetGroupInfoJsModule());
        list.add(new ConversationInfoModule());
        list.add(new GetGroupMemberPermissionJsModule());
        return list;
    }

    @Override
    public List<Class<? extends IJsInstance>> getJsInstanceList() {
        return Collections.emptyList();
    }
}
