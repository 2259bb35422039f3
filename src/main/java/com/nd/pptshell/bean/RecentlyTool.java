package com.nd.pptshell.bean;

/**
 * One entry of the home page's tools bar: its name, icon and which tool it opens. An entry that
 * is not enabled is shown greyed.
 */
public class RecentlyTool {
    public enum Type {
        ResLib("资源库"), NetDisk("网盘"), RecordLesson("录课"), FamilyTool("家校工具"), TransferFile("文件互传"),
        ShortVideo("微视频"), Ocr("图片转文字");

        /**
         * The tool's name in the analytics reports.
         */
        public final String chineseName;

        Type(String chineseName) {
            this.chineseName = chineseName;
        }
    }

    private final String toolName;
    private final int iconResId;
    private final Type type;
    private boolean enabled = true;

    public RecentlyTool(String toolName, int iconResId, Type type) {
        this.toolName = toolName;
        this.iconResId = iconResId;
        this.type = type;
    }

    public String getToolName() {
        return toolName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Type getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
