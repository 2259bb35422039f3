/*
 * Builds ordered ToolItem lists for several tool panels from a catalog of common tools and the
 * ToolGroupCollection reported by the PC. Items stay in each list but are disabled, with a reason,
 * when the PC lacks the tool, is disconnected, or no PPT is playing. checkToolBeforeExecute turns
 * a tap on a disabled tool into a connect or play request and queues the tool or command in static
 * sets. executeCommandAfterConnect and executeCommandAfterPlay later turn those queues into
 * ExecuteCommandEvent posts. Both replay methods do nothing until cacheToolGroup has stored a
 * non-null collection in sToolGroup.
 */
package com.nd.pptshell.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.SparseArray;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ConnectRequestEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.fileintertransmission.util.FileTransferHelper;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.fragment.HostFragmentMenu.ToolFactory;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.ocr.OcrHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PreferenceCache;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.Tool;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroup;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroupCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 生成各处的工具列表，并缓存连接或播放PPT后需要继续执行的工具和命令
 */
public class ToolHelper {

    /**
     * Every member is static, so an instance holds no state.
     */
    public ToolHelper() {
    }

    /**
     * Set only through cacheToolGroup. It is read by isPcSupport(int), checkNeedPcSupport and both
     * replay methods, and the replay methods do nothing while it is null.
     */
    private static ToolGroupCollection sToolGroup;
    //播放PPT后，需要继续执行的工具
    private static Set<ToolItem> mToolSetExecuteAfterPlay = new LinkedHashSet<>();
    //连接成功后，需要继续执行的工具
    private static Set<ToolItem> mToolSetExecuteAfterConnect = new LinkedHashSet<>();
    //播放PPT后，需要继续执行的命令
    private static Set<ExecuteCommandEvent> mCommandEventExecuteAfterPlay = new LinkedHashSet<>();
    //连接成功后，需要继续执行的命令
    private static Set<ExecuteCommandEvent> mCommandEventExecuteAfterConnect = new LinkedHashSet<>();

    /**
     * filtrateToolListByPcSupport never disables a tool with one of these ids for lack of PC
     * support. The list holds only the OCR id.
     */
    private static final ArrayList<Integer> IGNORE_CHECK_PC_SUPPORT_TOOL_ID_LIST = new ArrayList<Integer>() {{
        // OCR不需要pc支持
        add(MenuOrder.MENU_OCR.getValue());
    }};

    /**
     * checkNeedPcSupport rechecks PC support for these ids when a tool is executed, and treats any
     * other id as supported. The list holds only the blackboard id.
     */
    private static final List<Integer> NEED_CHECK_PC_SUPPORT_TOOL_ID_LIST = new ArrayList<Integer>() {{
        // 黑板
        add(MenuOrder.MENU_BLACKBOARD.getValue());
    }};

    /**
     * Replaces the shared collection. Passing null makes isPcSupport(int) return false and stops
     * both replay methods from doing anything.
     */
    public static synchronized void cacheToolGroup(ToolGroupCollection toolGroup) {
        sToolGroup = toolGroup;
    }

    public static ToolGroupCollection getCacheToolGroup() {
        return sToolGroup;
    }

    /**
     * Checks against the cached collection, so the result is false until cacheToolGroup has run.
     */
    public static boolean isPcSupport(int toolId) {
        return isPcSupport(sToolGroup, toolId);
    }

    public static boolean isPcSupport(ToolGroupCollection toolGroup, ToolItem tool) {
        // The tool must be non-null because its id is read before any check.
        return isPcSupport(toolGroup, tool.getToolId());
    }

    /**
     * Returns true only when the collection is non-null, contains the id, and that Tool's visible
     * flag is set. For example, an id the PC reports but hides gives false.
     */
    public static boolean isPcSupport(ToolGroupCollection toolGroup, int toolId) {
        boolean result = false;
        if (toolGroup != null) {
            Tool tool = toolGroup.getTool(toolId);
            // Pc返回的工具存在且可见才算支持
            if (tool != null && tool.visible) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Used both for header rows, which have isHeader true, enable false and icon ids 0, and for
     * ordinary items. The panels pass the negative ids -101 and -100 for their header rows.
     */
    private static ToolItem genToolItem(int toolId, int groupId, String name, String selectName, @DrawableRes int iconId, @DrawableRes int selectIconId, boolean isEnable, boolean isHeader, @DrawableRes int disableIconId) {
        return ToolItem.newToolItem()
                .toolId(toolId)
                .groupId(groupId)
                .toolName(name)
                .icon(iconId)
                .isEnable(isEnable)
                .isHeader(isHeader)
                .selectedName(selectName)
                .selectedIcon(selectIconId)
                .disableIcon(disableIconId)
                .build();
    }

    /**
     * This only ever disables. A supported tool keeps whatever enabled state and reason it already
     * has, so a tool disabled earlier stays disabled.
     */
    public static void disableIfPcNotSupport(ToolItem tool, ToolGroupCollection toolGroup) {
        boolean isEnable = isPcSupport(toolGroup, tool.getToolId());
        if (!isEnable) {
            tool.setEnable(false);
            tool.setDisableReason(ToolItem.DisableReason.PC_VERSION_NOT_SUPPORT);
        }
    }

    /**
     * A null or empty list and null entries are skipped. The size is read once, so the list must
     * not change while the loop runs.
     */
    public static void disableIfPcNotSupport(List<ToolItem> toolList, ToolGroupCollection toolGroup) {
        if (toolList != null && toolList.size() > 0) {
            for (int i = 0, size = toolList.size(); i < size; i++) {
                if (toolList.get(i) != null) {
                    disableIfPcNotSupport(toolList.get(i), toolGroup);
                }
            }
        }
    }

    /**
     * With isForceDisable true the tool is disabled whatever the connection state. Like the other
     * disable helpers, this overwrites any earlier disable reason, so the last helper applied
     * decides which branch checkToolBeforeExecute takes.
     */
    public static void disableIfPcDisconnect(ToolItem tool, boolean isForceDisable) {
        if (isForceDisable || !GlobalParams.isConnected()) {
            tool.setEnable(false);
            tool.setDisableReason(ToolItem.DisableReason.PC_DISCONNECT);
        }
    }

    public static void disableIfPcDisconnect(List<ToolItem> toolList, boolean isForceDisable) {
        if (toolList != null && toolList.size() > 0) {
            for (int i = 0, size = toolList.size(); i < size; i++) {
                if (toolList.get(i) != null) {
                    disableIfPcDisconnect(toolList.get(i), isForceDisable);
                }
            }
        }
    }

    /**
     * The play state comes from the global ConstantUtils.PPT_PLAY_STATUS flag, read at call time.
     */
    public static void disableIfPptUnPlay(ToolItem tool, boolean isForceDisable) {
        if (isForceDisable || !ConstantUtils.PPT_PLAY_STATUS) {
            tool.setEnable(false);
            tool.setDisableReason(ToolItem.DisableReason.PPT_UN_PLAY);
        }
    }

    public static void disableIfPptUnPlay(List<ToolItem> toolList, boolean isForceDisable) {
        if (toolList != null && toolList.size() > 0) {
            for (int i = 0, size = toolList.size(); i < size; i++) {
                if (toolList.get(i) != null) {
                    disableIfPptUnPlay(toolList.get(i), isForceDisable);
                }
            }
        }
    }

    /**
     * 是否支持ai助手
     */
    public static boolean isSupportAiAssistant(Context context) {
        // When no language preference is stored, the method calls
        // SwitchLanguageUtil.currentSysLanguage and then reads
        // ConstantUtils.DEVICE_SYSTEM_LANGUAGE.
        String language = PreferenceCache.getLanguageType(context);
        if (language == null) {
            SwitchLanguageUtil.currentSysLanguage(context);
            language = ConstantUtils.DEVICE_SYSTEM_LANGUAGE;
        }
        // Returns true only when the locale config enables the AI_ASSISTANT switch and the
        // language is "zh", "hk" or "tw". For example, "en" gives false even when the switch is
        // on.
        boolean isLocaleSupport = LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.AI_ASSISTANT);
        // 仅中文环境支持ai助手
        return isLocaleSupport
                && (("zh".equals(language) || language.equals("hk") || language.equals("tw")));
    }

    /**
     * Any exception from the resource lookup is swallowed and null is returned, so a header built
     * from this may carry a null name.
     */
    private static String getString(Context context, @StringRes int id) {
        String result = null;
        try {
            result = context.getString(id);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 生成全部手机常用的工具
     */
    private static SparseArray<ToolItem> genAllCommonToolList(Context context, ToolGroupCollection toolGroup) {
        // The locale config is read once. It decides only whether OCR is built.
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();

        // The returned SparseArray is keyed by tool id, so this list decides which tools exist,
        // not the display order. Each panel supplies its own id order.
        List<MenuOrder> idList = new ArrayList<>();

        // Exactly one of the two image tools is built: the contract tool when the PC supports it,
        // otherwise send image. Later lookups of the other id return null and are skipped.
        if (isPcSupport(toolGroup, MenuOrder.MENU_IMAGE_CONTRACT.getValue())) {
            idList.add(MenuOrder.MENU_IMAGE_CONTRACT);
        } else {
            idList.add(MenuOrder.MENU_SEND_IMAGE);
        }

        idList.add(MenuOrder.MENU_SCREEN_LIVE);
        idList.add(MenuOrder.MENU_TRANSFER_FILE_NEW);
        // OCR exists only when the locale switch allows it, so panels that list the OCR id leave
        // it out otherwise.
        if (config.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_OCR)) {
            idList.add(MenuOrder.MENU_OCR);
        }

        idList.add(MenuOrder.MENU_WIRELESS_MOUSE);
        idList.add(MenuOrder.MENU_QUICK_TRANSFER_VIDEO);
        idList.add(MenuOrder.MENU_PUT_SCREEN);
        idList.add(MenuOrder.MENU_BLACK_SCREEN);
        idList.add(MenuOrder.MENU_LASER_POINTER);
        idList.add(MenuOrder.MENU_BRUSH);
        idList.add(MenuOrder.MENU_MAGNIFYING_GLASS_NEW);
        idList.add(MenuOrder.MENU_SPOTLIGHT);

        // The AI assistant tool is built only in a Chinese-language environment with the locale
        // switch on.
        if (ToolHelper.isSupportAiAssistant(context)) {
            idList.add(MenuOrder.MENU_AI_ASSISTANT);
        }

        idList.add(MenuOrder.MENU_BLACKBOARD);
        idList.add(MenuOrder.MENU_RECORD_LESSON);

        // The first supported encourage variant is built, in the order V3, then NEW, then the
        // plain ENCOURAGE tool as the fallback whatever the support. For example, a PC that
        // reports only NEW gives NEW. Panels list all three ids, so exactly one of them survives.
        if (isPcSupport(toolGroup, MenuOrder.MENU_ENCOURAGE_V3.getValue())) {
            idList.add(MenuOrder.MENU_ENCOURAGE_V3);
        } else if (isPcSupport(toolGroup, MenuOrder.MENU_ENCOURAGE_NEW.getValue())) {
            idList.add(MenuOrder.MENU_ENCOURAGE_NEW);
        } else {
            idList.add(MenuOrder.MENU_ENCOURAGE);
        }

        SparseArray<ToolItem> toolArray = new SparseArray<>();
        for (int i = 0, size = idList.size(); i < size; i++) {
            // Every tool is created under the MENU_GROUP group with no name override, and stored
            // under the id the factory gave it.
            ToolItem toolItem = ToolFactory.create(context, MenuOrder.MENU_GROUP.getValue(), idList.get(i).getValue(), null);
            toolArray.put(toolItem.getToolId(), toolItem);
        }

        return toolArray;
    }

    /**
     * Pc不支持的工具功能进行不可用处理，并添加工具至列表中
     */
    private static List<ToolItem> filtrateToolListByPcSupport(ToolGroupCollection toolGroup, List<Integer> toolIdList, SparseArray<ToolItem> toolArray) {
        // Walks the ids in the caller's order and skips any id that has no entry in toolArray.
        // Tools the PC does not support are kept but disabled with PC_VERSION_NOT_SUPPORT, unless
        // their id is in the ignore list. The items are the same objects held in toolArray, so
        // these changes also show up there.
        List<ToolItem> toolList = new ArrayList<>();
        List<ToolItem> toolTempList = new ArrayList<>();
        for (int i = 0, size = toolIdList.size(); i < size; i++) {
            ToolItem toolItem = toolArray.get(toolIdList.get(i));
            if (toolItem != null) {
                boolean isNotCheckSupport = IGNORE_CHECK_PC_SUPPORT_TOOL_ID_LIST.contains(toolItem.getToolId());
                boolean isPcSupport = isNotCheckSupport || isPcSupport(toolGroup, toolItem.getToolId());
                if (!isPcSupport) {
                    disableIfPcNotSupport(toolItem, toolGroup);
                }

                toolTempList.add(toolItem);
            }
        }
        toolList.addAll(toolTempList);
        return toolList;
    }

    /**
     * 我的tab页的插件区域
     */
    public static List<ToolItem> genToolListInToolBoxForMineActivity(Context context, ToolGroupCollection toolGroup) {
        List<ToolItem> toolList = new ArrayList<>();
        // The two tools inserted at indexes 3 and 4 further down depend on this exact element
        // order.
        final List<Integer> relatedConnectIdList = new ArrayList<Integer>() {{//播放或者连接都有作用的
            add(MenuOrder.MENU_IMAGE_CONTRACT.getValue());
            add(MenuOrder.MENU_SEND_IMAGE.getValue());
            add(MenuOrder.MENU_SCREEN_LIVE.getValue());
            add(MenuOrder.MENU_WIRELESS_MOUSE.getValue());
            add(MenuOrder.MENU_PUT_SCREEN.getValue());
            add(MenuOrder.MENU_QUICK_TRANSFER_VIDEO.getValue());
        }};

        // All three encourage ids are listed, but genAllCommonToolList builds only one of them, so
        // the others drop out in filtering.
        final List<Integer> relatedPlayIdList = new ArrayList<Integer>() {{//播放情况下才有作用的
            add(MenuOrder.MENU_LASER_POINTER.getValue());
            add(MenuOrder.MENU_BRUSH.getValue());
            add(MenuOrder.MENU_MAGNIFYING_GLASS_NEW.getValue());
            add(MenuOrder.MENU_SPOTLIGHT.getValue());
            add(MenuOrder.MENU_AI_ASSISTANT.getValue());
            add(MenuOrder.MENU_BLACKBOARD.getValue());
            add(MenuOrder.MENU_BLACK_SCREEN.getValue());
            add(MenuOrder.MENU_ENCOURAGE_V3.getValue());
            add(MenuOrder.MENU_ENCOURAGE_NEW.getValue());
            add(MenuOrder.MENU_ENCOURAGE.getValue());
        }};

        SparseArray<ToolItem> toolArray = genAllCommonToolList(context, toolGroup);
        // The connection state is read once so every branch below sees the same value. The play
        // flag, in contrast, is read again at each check.
        final boolean isConnected = GlobalParams.isConnected();

        // A blank header row with id -101 always heads this list.
        toolList.add(genToolItem(-101, MenuOrder.MENU_GROUP.getValue(), "", "", 0, 0, false, true, 0));

        // When the PPT is both connected and playing, the list has a single section with no
        // warning headers: connect tools followed by play tools.
        if (isConnected && ConstantUtils.PPT_PLAY_STATUS) {// 播放PPT并且连接
            // Inserting at 3 and then at 4 turns [contract, send, live, mouse, ...] into
            // [contract, send, live, transfer, OCR, mouse, ...].
            relatedConnectIdList.add(3, MenuOrder.MENU_TRANSFER_FILE_NEW.getValue());
            relatedConnectIdList.add(4, MenuOrder.MENU_OCR.getValue());
            relatedConnectIdList.addAll(relatedPlayIdList);

            List<ToolItem> tempList = filtrateToolListByPcSupport(toolGroup, relatedConnectIdList, toolArray);
            toolList.addAll(tempList);
        } else {// 未播放PPT或者未连接
            // 未连接时添加断开提示标题
            if (!isConnected) {
                // A -100 header carrying the disconnect message is added only when disconnected.
                toolList.add(genToolItem(-100, MenuOrder.MENU_GROUP.getValue(),
                        getString(context, R.string.pptshell_toolbar_disable_tab_title_for_disconnect),
                        "", 0, 0, false, true, 0));
            }

            // 已连接时加入文件传输和OCR
            if (isConnected) {
                // File transfer and OCR appear only when connected. When disconnected they are
                // left out of the list instead of being disabled.
                relatedConnectIdList.add(3, MenuOrder.MENU_TRANSFER_FILE_NEW.getValue());
                relatedConnectIdList.add(4, MenuOrder.MENU_OCR.getValue());
            }
            List<ToolItem> tempList = filtrateToolListByPcSupport(toolGroup, relatedConnectIdList, toolArray);

            // 没有连接情况下把所有不可用
            if (!isConnected) {
                // Forcing PC_DISCONNECT replaces any PC_VERSION_NOT_SUPPORT reason set during
                // filtering, so tapping one of these tools asks for a connection instead of
                // showing the upgrade toast.
                disableIfPcDisconnect(tempList, true);
            }
            toolList.addAll(tempList);

            if (!ConstantUtils.PPT_PLAY_STATUS) {
                toolList.add(genToolItem(-100, MenuOrder.MENU_GROUP.getValue(),
                        getString(context, R.string.pptshell_toolbar_disable_tab_title),
                        "", 0, 0, false, true, 0));
            }
            // When connected but not playing, the play tools follow the "not playing" header. When
            // disconnected but playing, there is no such header and these tools keep only their
            // PC-support state.
            tempList = filtrateToolListByPcSupport(toolGroup, relatedPlayIdList, toolArray);
            // 没有播放PPT的情况下把所有相关插件置为不可用
            if (!ConstantUtils.PPT_PLAY_STATUS) {
                disableIfPptUnPlay(tempList, true);
            }
            toolList.addAll(tempList);
        }

        // 处理黑屏和禁止使用ocr的情况
        if (ConstantUtils.PPT_PLAY_STATUS) {
            boolean isOcrYes = false;
            boolean isBlackScreenYes = false;
            for (int i = 0, size = toolList.size(); i < size; i++) {
                ToolItem toolItem = toolList.get(i);
                if (toolItem.getToolId() == MenuOrder.MENU_BLACK_SCREEN.getValue()) {
                    // 黑屏(ConstantUtils.BLACK_SCERRN_STATUS)
                    toolItem.setSelected(ConstantUtils.BLACK_SCERRN_STATUS);
                    isBlackScreenYes = true;
                } else if (toolItem.getToolId() == MenuOrder.MENU_OCR.getValue()) {
                    // OCR：播放时不可用
                    toolItem.setEnable(false);
                    isOcrYes = true;
                }
                // 找到需要处理的就直接返回，不需要循环整个列表
                if (isOcrYes && isBlackScreenYes) {
                    break;
                }
            }
        }

        return toolList;
    }

    /**
     * 主页的插件区域
     */
    public static List<ToolItem> genToolListInToolBoxForMainActivity(Context context, ToolGroupCollection toolGroup) {
        List<ToolItem> toolList = new ArrayList<>();

        SparseArray<ToolItem> toolArray = genAllCommonToolList(context, toolGroup);
        List<ToolItem> tempList;

        // The first section is filtered only for PC support and is not disabled for a lost
        // connection.
        List<Integer> toolIdList = new ArrayList<Integer>() {{
            add(MenuOrder.MENU_IMAGE_CONTRACT.getValue());
            add(MenuOrder.MENU_SEND_IMAGE.getValue());
            add(MenuOrder.MENU_SCREEN_LIVE.getValue());
            add(MenuOrder.MENU_TRANSFER_FILE_NEW.getValue());
            add(MenuOrder.MENU_OCR.getValue());
            add(MenuOrder.MENU_WIRELESS_MOUSE.getValue());
            add(MenuOrder.MENU_PUT_SCREEN.getValue());
            add(MenuOrder.MENU_QUICK_TRANSFER_VIDEO.getValue());
        }};
        tempList = filtrateToolListByPcSupport(toolGroup, toolIdList, toolArray);
        toolList.addAll(tempList);

        // The "not playing" header is always added here, whatever the actual play state.
        toolList.add(genToolItem(-100, MenuOrder.MENU_GROUP.getValue(),
                getString(context, R.string.pptshell_toolbar_disable_tab_title),
                "", 0, 0, false, true, 0));

        List<Integer> toolIdList1 = new ArrayList<Integer>() {{
            add(MenuOrder.MENU_LASER_POINTER.getValue());
            add(MenuOrder.MENU_BRUSH.getValue());
            add(MenuOrder.MENU_MAGNIFYING_GLASS_NEW.getValue());
            add(MenuOrder.MENU_SPOTLIGHT.getValue());
            add(MenuOrder.MENU_AI_ASSISTANT.getValue());
            add(MenuOrder.MENU_BLACKBOARD.getValue());
            add(MenuOrder.MENU_BLACK_SCREEN.getValue());
            add(MenuOrder.MENU_ENCOURAGE_V3.getValue());
            add(MenuOrder.MENU_ENCOURAGE_NEW.getValue());
            add(MenuOrder.MENU_ENCOURAGE.getValue());
        }};
        tempList = filtrateToolListByPcSupport(toolGroup, toolIdList1, toolArray);
        // Every play tool is force-disabled with PPT_UN_PLAY, whatever
        // ConstantUtils.PPT_PLAY_STATUS says.
        disableIfPptUnPlay(tempList, true);
        toolList.addAll(tempList);

        return toolList;
    }

    /**
     * 公共插件分组
     */
    public static List<ToolItem> genToolListInCommonToolTab(Context context, ToolGroupCollection toolGroup) {
        List<ToolItem> toolList = new ArrayList<>();

        SparseArray<ToolItem> toolArray = genAllCommonToolList(context, toolGroup);
        List<ToolItem> tempList;
        // Only PC-support filtering applies here. Connection and play state are not checked.
        List<Integer> toolIdList = new ArrayList<Integer>() {{
            add(MenuOrder.MENU_IMAGE_CONTRACT.getValue());
            add(MenuOrder.MENU_SEND_IMAGE.getValue());
            add(MenuOrder.MENU_LASER_POINTER.getValue());
            add(MenuOrder.MENU_BRUSH.getValue());
            add(MenuOrder.MENU_MAGNIFYING_GLASS_NEW.getValue());
            add(MenuOrder.MENU_SCREEN_LIVE.getValue());
        }};
        tempList = filtrateToolListByPcSupport(toolGroup, toolIdList, toolArray);
        toolList.addAll(tempList);

        return toolList;
    }

    /**
     * 公共插件分组(本地播放)
     */
    public static List<ToolItem> genToolListInCommonToolTabForLocalPlay(Context context, ToolGroupCollection toolGroup) {
        List<ToolItem> toolList = new ArrayList<>();

        SparseArray<ToolItem> toolArray = genAllCommonToolList(context, toolGroup);
        List<Integer> toolIdList = new ArrayList<Integer>() {{
            add(MenuOrder.MENU_BRUSH.getValue());
            add(MenuOrder.MENU_SPOTLIGHT.getValue());
            add(MenuOrder.MENU_MAGNIFYING_GLASS_NEW.getValue());
            add(MenuOrder.MENU_BLACKBOARD.getValue());
            add(MenuOrder.MENU_RECORD_LESSON.getValue());
        }};

        // No PC-support filtering and no null check are done. All five ids are added
        // unconditionally by genAllCommonToolList, so each lookup finds an item.
        for (int i = 0, size = toolIdList.size(); i < size; i++) {
            ToolItem toolItem = toolArray.get(toolIdList.get(i));
            toolList.add(toolItem);
        }

        return toolList;
    }

    /**
     * 课堂互动分组
     */
    public static List<ToolItem> genToolListInClassToolTab(Context context, ToolGroupCollection toolGroup) {
        List<ToolItem> toolList = new ArrayList<>();

        // A null collection gives an empty list.
        if (toolGroup != null) {
            for (ToolGroup group : toolGroup.getGroup()) {
                // 跳过常用分组、互动分组和空分组
                if (group.groupID != MenuOrder.MENU_GROUP.getValue()
                        && group.groupID != MenuOrder.MENU_GROUP_INTERACT.getValue()
                        && !group.items.isEmpty()) {
                    // The group id serves as both group id and tool id of the header. Its items
                    // then follow in the PC's order, using the names the PC sent.
                    ToolItem header = ToolFactory.create(context, group.groupID, group.groupID, group.groupName);
                    header.setHeader(true);
                    toolList.add(header);
                    for (Tool tool : group.items) {
                        toolList.add(ToolFactory.create(context, group.groupID, tool.toolID, tool.toolName));
                    }
                }
            }
        }
        return toolList;
    }

    /**
     * 互动插件分组
     */
    public static List<ToolItem> genToolListInInteractToolTab(Context context, ToolGroupCollection toolGroup) {
        List<ToolItem> list = new ArrayList<>();

        SparseArray<ToolItem> toolArray = genAllCommonToolList(context, toolGroup);
        List<Integer> toolIdList = new ArrayList<Integer>() {{
            // The initializer block runs inside an anonymous ArrayList subclass, so the AI
            // assistant id is included only when isSupportAiAssistant allows it at build time.
            if (ToolHelper.isSupportAiAssistant(context)) {
                add(MenuOrder.MENU_AI_ASSISTANT.getValue());
            }
            add(MenuOrder.MENU_WIRELESS_MOUSE.getValue());
            add(MenuOrder.MENU_PUT_SCREEN.getValue());
            add(MenuOrder.MENU_QUICK_TRANSFER_VIDEO.getValue());
            add(MenuOrder.MENU_SPOTLIGHT.getValue());
            add(MenuOrder.MENU_BLACKBOARD.getValue());
            add(MenuOrder.MENU_BLACK_SCREEN.getValue());
            add(MenuOrder.MENU_ENCOURAGE_V3.getValue());
            add(MenuOrder.MENU_ENCOURAGE_NEW.getValue());
            add(MenuOrder.MENU_ENCOURAGE.getValue());
        }};

        // The section header reuses the MENU_GROUP value as its tool id.
        list.add(genToolItem(MenuOrder.MENU_GROUP.getValue(), MenuOrder.MENU_GROUP.getValue(),
                getString(context, R.string.interactive_tools), "", 0, 0, false, true, 0));

        List<ToolItem> tempList = filtrateToolListByPcSupport(toolGroup, toolIdList, toolArray);
        list.addAll(tempList);

        if (toolGroup != null) {
            for (ToolGroup group : toolGroup.getGroup()) {
                // Only the first non-empty interact group is used, because of the break below. Its
                // header takes its title from a local string resource rather than the PC's group
                // name.
                if (group.groupID == MenuOrder.MENU_GROUP_INTERACT.getValue() && !group.items.isEmpty()) {
                    ToolItem header = ToolFactory.create(context, group.groupID, group.groupID,
                            getString(context, R.string.tool_group_class_event));
                    header.setHeader(true);
                    list.add(header);
                    for (Tool tool : group.items) {
                        list.add(ToolFactory.create(context, group.groupID, tool.toolID, tool.toolName));
                    }
                    break;
                }
            }
        }
        return list;
    }

    /**
     * @return true：对工具进行了一些特殊操作则不需要再跳转到其他activity，否则可以继续执行进入到其他的activity
     */
    public static boolean checkToolBeforeExecute(Context context, ToolItem tool) {
        // 空工具视为已处理
        boolean isConsume = tool == null;
        // A non-null reason means the tool was disabled by one of the disable helpers, and the
        // last helper applied decides the branch.
        if (tool != null) {
            ToolItem.DisableReason reason = tool.getDisableReason();
            // 不可用
            if (reason != null) {
                switch (reason) {
                    case PC_VERSION_NOT_SUPPORT:
                        // PC版本较低不支持此功能,请更新
                        ToastHelper.showShortToast(context, context.getString(R.string.version_too_low_tip));
                        isConsume = true;
                        break;
                    // The connect request uses code 1001, and the tool waits in the after-connect
                    // set until executeCommandAfterConnect turns it into an event.
                    case PC_DISCONNECT:
                        EventBus.getDefault().post(new ConnectRequestEvent(1001));// 连接pc端
                        cacheToolExecuteAfterConnect(tool);
                        isConsume = true;
                        break;
                    case PPT_UN_PLAY:
                        // When neither connected nor playing, this sets up a two-step chain. A
                        // PLAY_PPT command is queued for after the connection, and the tool is
                        // queued for after play. It relies on executeCommandAfterConnect being
                        // called once connected and executeCommandAfterPlay once playing.
                        if (!GlobalParams.isConnected()) {// 存在特殊情况：既没有播放ppt也没有连接
                            // 请求连接，如果连接成功则继续播放ppt
                            EventBus.getDefault().post(new ConnectRequestEvent(1001));
                            // 连接成功后播放ppt
                            Bundle extras = new Bundle();
                            extras.putBoolean("is_open", true);//播放
                            extras.putBoolean("is_need_show_play_way_dialog", false);
                            cacheCommandEventExecuteAfterConnect(new ExecuteCommandEvent(Command.PLAY_PPT, extras));
                            cacheToolExecuteAfterPlay(tool);
                        } else {
                            // 判断PC是否支持,不支持就提示升级版本
                            if (!checkNeedPcSupport(tool.getToolId())) {
                                // PC版本较低不支持此功能,请更新
                                ToastHelper.showShortToast(context, context.getString(R.string.version_too_low_tip));
                                isConsume = true;
                                break;
                            }
                            // 当前不在主页面时先跳转到主页面
                            if (App.getApp().getTopActivity() != null) {
                                Activity topActivity = App.getApp().getTopActivity().get();
                                if (topActivity != null && !(topActivity instanceof MainNewActivity)) {
                                    MainNewActivity.start(context);
                                }
                            }
                            // 已连接
                            Bundle extras = new Bundle();
                            extras.putBoolean("is_open", true);//播放
                            extras.putBoolean("is_need_show_play_way_dialog", false);
                            // When already connected, PLAY_PPT is posted right away, and the tool
                            // waits in the after-play set.
                            EventBus.getDefault().post(new ExecuteCommandEvent(Command.PLAY_PPT, extras));
                            cacheToolExecuteAfterPlay(tool);
                        }
                        isConsume = true;
                        break;
                }
                // Any non-null reason is recorded in analytics, including the early break for
                // missing blackboard support.
                DataAnalysisHelper.getInstance().eventDisableToolSelect(tool.getToolId(), tool.getToolName());
            } else { // 可用
                // OCR and file transfer are launched directly here and count as consumed. Any
                // other tool is consumed only if its enabled flag is off, so an enabled tool
                // returns false and the caller goes on to open its screen.
                if (onBeforeToolExecute(context, tool)) {
                    isConsume = true;
                } else {
                    // 不可用的工具直接消费
                    if (!tool.isEnable()) {
                        isConsume = true;
                    }
                }
            }
        }
        return isConsume;
    }

    /**
     * 检查工具是否需要pc支持
     */
    public static boolean checkNeedPcSupport(int toolId) {
        // Ids outside NEED_CHECK_PC_SUPPORT_TOOL_ID_LIST always return true. The blackboard id
        // returns false until a collection is cached.
        if (NEED_CHECK_PC_SUPPORT_TOOL_ID_LIST.contains(toolId)) {
            return isPcSupport(toolId);
        }
        return true;
    }

    /**
     * 检查命令是否需要pc支持
     */
    public static boolean checkNeedPcSupport(Command command) {
        // Each listed id is mapped to its Command, and the first one equal to the given command
        // decides the result.
        for (int toolId : NEED_CHECK_PC_SUPPORT_TOOL_ID_LIST) {
            Command cmd = Command.getCommandByMenuOrder(MenuOrder.parseInt(toolId));
            if (cmd != null && cmd == command) {
                return isPcSupport(toolId);
            }
        }
        return true;
    }

    /**
     * 执行工具
     *
     * @return true：已经执行了该工具，false：需要跳转到其他activity进行该工具的操作
     */
    private static boolean onBeforeToolExecute(Context context, ToolItem tool) {
        // 特殊功能处理：不需要跳转activity一步到位
        boolean result = false;
        // The tool id is mapped to a Command. Only OCR and file transfer are handled here, each
        // through a new helper instance.
        Command command = Command.getCommandByMenuOrder(MenuOrder.parseInt(tool.getToolId()));
        if (command == Command.OCR) {
            result = true;
            OcrHelper ocrHelper = new OcrHelper(context);
            ocrHelper.launchOcr();
        } else if (command == Command.FILE_TRANSFER) {
            result = true;
            FileTransferHelper fileTransferHelper = new FileTransferHelper(context);
            fileTransferHelper.startFileTransferActivity();
        }
        return result;
    }


    //#region 播放ppt后才执行的工具
    private static synchronized void cacheToolExecuteAfterPlay(ToolItem tool) {
        // Called only from checkToolBeforeExecute.
        mToolSetExecuteAfterPlay.add(tool);
    }

    public static synchronized void cacheCommandEventExecuteAfterPlay(ExecuteCommandEvent event) {
        mCommandEventExecuteAfterPlay.add(event);
    }

    /**
     * Clears both after-play sets: the queued tools and the queued commands.
     */
    public static synchronized void clearToolExecuteAfterPlay() {
        mToolSetExecuteAfterPlay.clear();
        mCommandEventExecuteAfterPlay.clear();
    }

    public static synchronized void executeCommandAfterPlay(Context context) {
        // When nothing is queued or no collection is cached, the method does nothing and the
        // queues are left as they are.
        if (sToolGroup != null && (mToolSetExecuteAfterPlay.size() > 0 || mCommandEventExecuteAfterPlay.size() > 0)) {
            SparseArray<ToolItem> toolArray = genAllCommonToolList(context, sToolGroup);
            // The catalog is rebuilt from the current collection so that queued tools are swapped
            // for freshly checked items.
            updateDelayExecuteToolSet(mToolSetExecuteAfterPlay, toolArray, sToolGroup);// 缓存的工具在此时需求得再次更新和校验
            // Events built from tools come first, followed by the command events queued directly.
            final List<ExecuteCommandEvent> list = getToolCommandListExecuteAfterPlay();
            if (mCommandEventExecuteAfterPlay.size() > 0) {
                list.addAll(new ArrayList<>(mCommandEventExecuteAfterPlay));
            }
            // The queues are cleared before the delayed post. Anything queued during the 1000 ms
            // wait stays for the next call.
            clearToolExecuteAfterPlay();

            // A Handler built without arguments binds to the calling thread's Looper, so this
            // method must run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        // Each event is marked as coming from the Mine screen and, for laser,
                        // brush and spotlight, forced open.
                        ExecuteCommandEvent event = ToolHelper.wrapCommandEvent(list.get(i), true);
                        EventBus.getDefault().post(event);
                    }
                }
            }, 1000);
        }
    }

    public static ExecuteCommandEvent wrapCommandEvent(ExecuteCommandEvent event, boolean isFromMine) {
        // An event that is null, or has a null command, is returned unchanged.
        if (event != null && event.command != null) {
            Command command = event.command;
            boolean isForceOpen = command == Command.LASER || command == Command.BRUSH || command == Command.SPOTLIGHT;// 打开
            // An existing extras Bundle is written to in place, and then wrapped in a new event.
            Bundle extras = event.extras;
            if (extras == null) extras = new Bundle();
            if (isFromMine) {
                extras.putInt("extra_operate_type", BaseCommand.OperateType.MINE.getValue());
            }
            if (isForceOpen) {
                extras.putBoolean("is_open", true);
            }
            event = new ExecuteCommandEvent(command, extras);
        }
        return event;
    }

    private static synchronized List<ExecuteCommandEvent> getToolCommandListExecuteAfterPlay() {
        // Each queued tool becomes an event with no extras, whose command comes from mapping the
        // tool id.
        List<ExecuteCommandEvent> list = new ArrayList<>(mToolSetExecuteAfterPlay.size());
        for (ToolItem tool : mToolSetExecuteAfterPlay) {
            final Command command = Command.getCommandByMenuOrder(MenuOrder.parseInt(tool.getToolId()));
            list.add(new ExecuteCommandEvent(command));
        }
        return list;
    }
    //#endregion


    //#region 连接成功后才执行的工具
    private static synchronized void cacheToolExecuteAfterConnect(ToolItem tool) {
        mToolSetExecuteAfterConnect.add(tool);
    }

    public static synchronized void cacheCommandEventExecuteAfterConnect(ExecuteCommandEvent event) {
        mCommandEventExecuteAfterConnect.add(event);
    }

    public static synchronized void clearToolExecuteAfterConnect() {
        mToolSetExecuteAfterConnect.clear();
        mCommandEventExecuteAfterConnect.clear();
    }

    public static synchronized void executeCommandAfterConnect(Context context) {
        // Same gating as the after-play replay, but the events are posted at once and without
        // wrapCommandEvent.
        if (sToolGroup != null && (mToolSetExecuteAfterConnect.size() > 0 || mCommandEventExecuteAfterConnect.size() > 0)) {
            SparseArray<ToolItem> toolArray = genAllCommonToolList(context, sToolGroup);
            updateDelayExecuteToolSet(mToolSetExecuteAfterConnect, toolArray, sToolGroup);// 缓存的工具在此时需求得再次更新和校验
            List<ExecuteCommandEvent> list = getToolCommandListExecuteAfterConnect();
            if (mCommandEventExecuteAfterConnect.size() > 0) {
                list.addAll(new ArrayList<>(mCommandEventExecuteAfterConnect));
            }
            clearToolExecuteAfterConnect();

            // 以粘性事件发送
            for (int i = 0, size = list.size(); i < size; i++) {
                // EventBus delivers each sticky post to the subscribers already registered and
                // keeps only the latest sticky event of each class, so a subscriber that registers
                // later receives only the last event of this list.
                EventBus.getDefault().postSticky(list.get(i));
            }
        }
    }

    private static synchronized List<ExecuteCommandEvent> getToolCommandListExecuteAfterConnect() {
        // Each queued tool becomes an event with no extras, whose command comes from mapping the
        // tool id.
        List<ExecuteCommandEvent> list = new ArrayList<>(mToolSetExecuteAfterConnect.size());
        for (ToolItem tool : mToolSetExecuteAfterConnect) {
            final Command command = Command.getCommandByMenuOrder(MenuOrder.parseInt(tool.getToolId()));
            list.add(new ExecuteCommandEvent(command));
        }
        return list;
    }
    //#endregion

    /*
     *更新延迟执行的工具集合：按Pc支持情况重新生成
     */
    private static void updateDelayExecuteToolSet(Set<ToolItem> delayToolSet, SparseArray<ToolItem> toolArray, ToolGroupCollection toolGroup) {
        // The image pair and the encourage variants are expanded to every id in their family, so
        // whichever variant the new catalog built survives. For example, a SEND_IMAGE queued while
        // disconnected becomes the contract item if the PC now supports it. Ids missing from
        // toolArray are dropped, unsupported tools are re-disabled but kept, and the set's
        // contents are replaced.
        if (delayToolSet.size() > 0) {
            Set<Integer> toolIdSet = new HashSet<>();
            for (ToolItem tool : delayToolSet) {
                if (tool.getToolId() == MenuOrder.MENU_IMAGE_CONTRACT.getValue()) {//需同时过滤拍照发送
                    toolIdSet.add(tool.getToolId());
                    toolIdSet.add(MenuOrder.MENU_SEND_IMAGE.getValue());
                } else if (tool.getToolId() == MenuOrder.MENU_SEND_IMAGE.getValue()) {//需同时过滤图片合同
                    toolIdSet.add(tool.getToolId());
                    toolIdSet.add(MenuOrder.MENU_IMAGE_CONTRACT.getValue());
                } else if (isEncourageTool(tool.getToolId())) {
                    toolIdSet.add(MenuOrder.MENU_ENCOURAGE_V3.getValue());
                    toolIdSet.add(MenuOrder.MENU_ENCOURAGE_NEW.getValue());
                    toolIdSet.add(MenuOrder.MENU_ENCOURAGE.getValue());
                } else {
                    toolIdSet.add(tool.getToolId());
                }
            }

            List<ToolItem> toolList = filtrateToolListByPcSupport(toolGroup, new ArrayList<>(toolIdSet), toolArray);
            delayToolSet.clear();
            delayToolSet.addAll(toolList);
        }
    }

    /**
     * Returns true for any of the three encourage ids.
     */
    private static boolean isEncourageTool(int toolId) {
        return toolId == MenuOrder.MENU_ENCOURAGE_NEW.getValue() || toolId == MenuOrder.MENU_ENCOURAGE.getValue()
                || toolId == MenuOrder.MENU_ENCOURAGE_V3.getValue();
    }
}
