/*
 * Holds the display state of one toolbar entry: ids, name and selected name, three icon resource
 * ids, selected, enabled and header flags, and an optional disable reason. Items come either from
 * the no-argument constructor plus setters or from newToolItem() through build(), whose private
 * constructor copies every builder field. ToolbarAdapter reads the header flag and tool id to
 * choose a row layout, and the names and enabled flag to render tool entries.
 */
package com.nd.pptshell.toolbar.bean;

public class ToolItem {
   /**
    * Defaults to 0; on header items the adapter treats -100 and -101 as layout flags.
    */
   private int toolId = 0;
   private String toolName;
   private int groupId = 0;

   private int icon;
   private int selectedIcon;
   private int disableIcon;

   private boolean isSelected;
   /**
    * Starts false from both constructors, so an item built without isEnable(true) is shown dimmed.
    */
   private boolean isEnable;
   private boolean isHeader;
   /**
    * Shown instead of toolName while isSelected is true, unless it is null or empty.
    */
   private String selectedName;
   private DisableReason disableReason = null;

   public ToolItem() {
   }

   /**
    * Copies each builder field once, so later builder calls do not change an item already built.
    */
   private ToolItem(Builder builder) {
      toolId = builder.toolId;
      toolName = builder.toolName;
      groupId = builder.groupId;
      icon = builder.icon;
      isEnable = builder.isEnable;
      isHeader = builder.isHeader;
      isSelected = builder.isSelected;
      selectedName = builder.selectedName;
      selectedIcon = builder.selectedIcon;
      disableIcon = builder.disableIcon;
      disableReason = builder.disableReason;
   }

   public static Builder newToolItem() {
      return new Builder();
   }

   public int getToolId() {
      return toolId;
   }

   public void setToolId(int toolId) {
      this.toolId = toolId;
   }

   public int getGroupId() {
      return groupId;
   }

   public void setGroupId(int groupId) {
      this.groupId = groupId;
   }

   public String getToolName() {
      return toolName;
   }

   public void setToolName(String toolName) {
      this.toolName = toolName;
   }

   public int getIcon() {
      return icon;
   }

   public void setIcon(int icon) {
      this.icon = icon;
   }

   public String getSelectedName() {
      return selectedName;
   }

   public void setSelectedName(String selectedName) {
      this.selectedName = selectedName;
   }

   public int getSelectedIcon() {
      return selectedIcon;
   }

   public void setSelectedIcon(int selectedIcon) {
      this.selectedIcon = selectedIcon;
   }

   public boolean isHeader() {
      return isHeader;
   }

   public void setHeader(boolean header) {
      isHeader = header;
   }

   public boolean isEnable() {
      return isEnable;
   }

   public void setEnable(boolean enable) {
      isEnable = enable;
   }

   public boolean isSelected() {
      return isSelected;
   }

   public void setSelected(boolean selected) {
      isSelected = selected;
   }

   public int getDisableIcon() {
      return disableIcon;
   }

   public void setDisableIcon(int disableIcon) {
      this.disableIcon = disableIcon;
   }

   public DisableReason getDisableReason() {
      return disableReason;
   }

   public void setDisableReason(DisableReason disableReason) {
      this.disableReason = disableReason;
   }

   /**
    * Stored on the item only; ToolbarAdapter does not read it.
    */
   public enum DisableReason {
      //不支持的版本
      PC_VERSION_NOT_SUPPORT,
      //PC断开连接
      PC_DISCONNECT,
      //PPT没有在播放
      PPT_UN_PLAY
   }

   /**
    * Each setter returns the same builder for chaining; fields never set stay 0, false or null in
    * the built item.
    */
   public static final class Builder {
      private int toolId;
      private String toolName;
      private int groupId;
      private int icon;
      private boolean isEnable;
      private boolean isHeader;
      private boolean isSelected;
      private String selectedName;
      private int selectedIcon;
      private int disableIcon;
      private DisableReason disableReason;

      /**
       * Private, so newToolItem() is the only way to get a builder.
       */
      private Builder() {
      }

      /**
       * Each call makes a new ToolItem from the builder's current values, so one builder can
       * produce several items.
       */
      public ToolItem build() {
         return new ToolItem(this);
      }

      public Builder toolId(int toolId) {
         this.toolId = toolId;
         return this;
      }

      public Builder toolName(String toolName) {
         this.toolName = toolName;
         return this;
      }

      public Builder groupId(int groupId) {
         this.groupId = groupId;
         return this;
      }

      public Builder icon(int icon) {
         this.icon = icon;
         return this;
      }

      public Builder isEnable(boolean isEnable) {
         this.isEnable = isEnable;
         return this;
      }

      public Builder isHeader(boolean isHeader) {
         this.isHeader = isHeader;
         return this;
      }

      public Builder isSelected(boolean isSelected) {
         this.isSelected = isSelected;
         return this;
      }

      public Builder selectedName(String selectedName) {
         this.selectedName = selectedName;
         return this;
      }

      public Builder selectedIcon(int selectedIcon) {
         this.selectedIcon = selectedIcon;
         return this;
      }

      public Builder disableIcon(int disableIcon) {
         this.disableIcon = disableIcon;
         return this;
      }

      public Builder disableReason(DisableReason disableReason) {
         this.disableReason = disableReason;
         return this;
      }
   }
}
