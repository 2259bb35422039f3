/*
 * Owns one command per image tool (brush, laser, spotlight, ranking) for an activity and switches
 * them on and off by ImageToolType. All commands are built against the activity's decor root view
 * and created once in the constructor. Opening or closing a tool records the current tool and
 * passes an is_pc_open flag to the command before execute. destory destroys every command and
 * empties the map.
 */
package com.nd.pptshell.tools.picturecontrast.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.tools.picturecontrast.bean.ImageToolType;
import com.nd.pptshell.tools.picturecontrast.command.ImageContrastBrushCommand;
import com.nd.pptshell.tools.picturecontrast.command.ImageContrastLaserCommand;
import com.nd.pptshell.tools.picturecontrast.command.ImageContrastRankingCommand;
import com.nd.pptshell.tools.picturecontrast.command.ImageContrastSpotLightCommand;

import java.util.HashMap;
import java.util.Map;

//用于处理工具类间的关系
public class ToolsProxy {
    /**
     * NONE whenever no tool is open, including after any close call.
     */
    private ImageToolType currentTool = ImageToolType.NONE;

    private final Map<ImageToolType, BaseCommand> commandMap = new HashMap<>();

    //pen
    private ImageContrastBrushCommand brushCommand;
    //spotlight
    private ImageContrastSpotLightCommand spotLightCommand;
    //laser
    private ImageContrastLaserCommand laserCommand;

    //ranking
    private ImageContrastRankingCommand rankingCommand;

    private Activity activity;

    public ToolsProxy(Activity activity) {
        this.activity = activity;
        initCommand();
    }

    private void initCommand() {
        View rootView = activity.getWindow().getDecorView().getRootView();

        brushCommand = new ImageContrastBrushCommand(activity, rootView);
        commandMap.put(ImageToolType.BRUSH, brushCommand);

        laserCommand = new ImageContrastLaserCommand(activity, rootView);
        commandMap.put(ImageToolType.LASER, laserCommand);

        spotLightCommand = new ImageContrastSpotLightCommand(activity, rootView);
        commandMap.put(ImageToolType.SPOTLIGHT, spotLightCommand);

        rankingCommand = new ImageContrastRankingCommand(activity, rootView);
        commandMap.put(ImageToolType.RANKING, rankingCommand);

        // HashMap iteration order is unspecified, so create may not run in the order the commands
        // were put.
        for (BaseCommand command : commandMap.values()) {
            command.create();
        }
    }

    //获取当前工具
    public ImageToolType getCurrentTool() {
        return currentTool;
    }

    public void openTool(ImageToolType type) {
        openTool(type, false);
    }

    public void openTool(ImageToolType type, boolean isPcOpen) {
        exeTool(type, true, isPcOpen);
    }

    //关闭的是当前工具，可以缺省type 提高效率
    public void closeTool(ImageToolType type) {
        exeTool(type, false, false);
    }

    public void closeTool() {
        exeTool(currentTool, false, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseCommand> T getCommand(ImageToolType type) {
        return (T) commandMap.get(type);
    }

    public void destory() {
        for (BaseCommand command : commandMap.values()) {
            command.destroy();
        }
        commandMap.clear();
    }

    public void setImageShowMode(int showMode) {
        spotLightCommand.setImageShowMode(showMode);
        laserCommand.setImageShowMode(showMode);
    }

    private void exeTool(ImageToolType type, boolean isOpen, boolean isPcOpen) {
        // Any close resets currentTool to NONE, even for a type that is not current;
        // closeTool(LASER) while BRUSH is open leaves NONE without touching the brush command.
        currentTool = isOpen ? type : ImageToolType.NONE;
        BaseCommand command = commandMap.get(type);
        // Types with no command, such as NONE or any type after destory, only update currentTool.
        if (command != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_pc_open", isPcOpen);
            command.setExtras(bundle);
            command.execute(isOpen);
        }
    }
}
