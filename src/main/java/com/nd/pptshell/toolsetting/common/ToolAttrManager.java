/*
 * Keeps one instance per screen tag, storing each panel's left and right button attributes built
 * from tool models that a listener registers. initToolAttrs must run before queries; until then
 * every lookup finds no panel and returns 0 or null, or does nothing. Queries walk from panel to
 * right-side button, then to its setting action, then to the setting entry by type. There they
 * read the selected position or custom data, or write the position back. Methods named Current
 * take the panel from GlobalData for the same tag, and changeData bulk-toggles enabled and
 * selected flags on both sides.
 */
package com.nd.pptshell.toolsetting.common;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ActionAttr;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.SettingAttr;
import com.nd.pptshell.toolsetting.bean.ToolAttr;
import com.nd.pptshell.toolsetting.inter.IToolAttrModel;
import com.nd.pptshell.toolsetting.inter.ToolAttrListener;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingPenStyle;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具属性管理器
 */

public class ToolAttrManager {

	/**
	 * One manager per tag; this map is synchronized, but each instance's own collections are not.
	 */
	private static Map<String, ToolAttrManager> sInstanceMap = Collections.synchronizedMap(new HashMap<String, ToolAttrManager>());
	private Map<PanelType, ToolAttr> panelMap;
	private List<IToolAttrModel> toolAttrs;
	private Context context;
	protected String mIdentifyTag;
	/**
	 * 记录一下笔的样式
	 */
	private SettingPenStyle penStyle = SettingPenStyle.MAGIC_STYLE;

	private ToolAttrManager(Context context, String tag){
		// The application context is stored instead of the given one, so a cached instance does
		// not hold a screen's context.
		this.context = context.getApplicationContext();
		toolAttrs = new ArrayList<IToolAttrModel>();
		panelMap = new HashMap<PanelType, ToolAttr>();
		mIdentifyTag = tag;
	}

	/**
	 * Double-checked creation: the outer check skips locking once a tag exists, and the inner one
	 * stops two threads from both creating it. The context is only used when a tag's instance is
	 * first created.
	 */
	public static ToolAttrManager getInstance(Context context, String tag) {
		if (!sInstanceMap.containsKey(tag)) {
			synchronized (ToolAttrManager.class) {
				if (!sInstanceMap.containsKey(tag)) {
					ToolAttrManager instance = new ToolAttrManager(context, tag);
					sInstanceMap.put(tag, instance);
				}
			}
		}
		return sInstanceMap.get(tag);
	}

	/**
	 * @deprecated 使用带tag的方法 getInstance(Context, String)
     */
	@Deprecated
	public static ToolAttrManager getInstance(Context context) {
		return getInstance(context, GlobalData.TAG_NORMAL_PLAY);
	}

	/**
	 * Rebuilds from scratch on each call, dropping earlier selections. Each tool gets onInit
	 * before its panel type is read. A tool with no panel type stays in toolAttrs but gets no
	 * panel entry. A later tool with the same panel type replaces the earlier tool's entry.
	 */
	public void initToolAttrs(ToolAttrListener listener) {
		toolAttrs.clear();
		panelMap.clear();
		if (listener != null) {
			List<IToolAttrModel> tools = listener.registerTools();
			if (tools != null) {
				toolAttrs.addAll(tools);
			}
			if (toolAttrs != null && toolAttrs.size() > 0) {
				for (IToolAttrModel attr : toolAttrs) {
					attr.onInit(context);
					PanelType panelType = attr.getPanelType();
					if (panelType != null) {
						ToolAttr attrModel = new ToolAttr();
						List<ButtonAttr> left = attr.initLeft(context);
						List<ButtonAttr> right = attr.initRight(context);
						attrModel.setLeft(left);
						attrModel.setRight(right);
						panelMap.put(panelType, attrModel);
					}
				}
			}
		}
	}
	
	public ToolAttr getPanelData(PanelType panelType) {
		if (panelType == null) {
			return null;
		}
		return panelMap.get(panelType);
	}
	
	public void clearAll() {
		toolAttrs.clear();
		panelMap.clear();
	}
	
	/**
	 * Returns selectedPos of the first setting of settingType on the first right-side button
	 * matching ButtonCode. Every miss along the way returns 0, including a non-setting action, so
	 * 0 cannot be told apart from a real first position.
	 */
	public int querySettingSelected(PanelType panelType, ButtonType ButtonCode, SettingType settingType) {
		if (panelType == null || ButtonCode == null || settingType == null) {
			return 0;
		}
		ToolAttr toolAttr = panelMap.get(panelType);
		if (toolAttr == null) {
			return 0;
		}
		List<ButtonAttr> rights = toolAttr.getRight();
		if ((rights == null) || rights.size() <= 0) {
			return 0;
		}
		ButtonAttr attr = null;
		for (ButtonAttr b : rights) {
			// Buttons store a numeric code; converting it back to the enum allows an identity
			// comparison.
			if (ButtonType.getTypeByCode(b.getType()) == ButtonCode) {
				attr = b;
				break;
			}
		}
		if (attr == null) {
			return 0;
		}
		ActionAttr action = attr.getAction();
		if (action == null) {
			return 0;
		}
		ActionType actionType = ActionType.getTypeByCode(action.getType());
		if (actionType != ActionType.ACTION_SETTING) {
			return 0;
		}
		List<SettingAttr> settings = action.getValues();
		if (settings == null || settings.size() <= 0) {
			return 0;
		}
		for (SettingAttr s : settings) {
			if (SettingType.getTypeByCode(s.getType()) == settingType) {
				return s.getSelectedPos();
			}
		}
		return 0;
	}
	
	public ColorType getSettingColor(PanelType panelType, ButtonType ButtonType) {
		int pos = querySettingSelected(panelType, ButtonType, SettingType.SETTING_COLOR);
		// Example: a color setting with selectedPos 2 yields ColorType.parseColor(2); a missing
		// setting parses position 0.
		return ColorType.parseColor(pos);
	}
	
	public ColorType getCurrentSettingColor(ButtonType ButtonType) {
		// currentPanelType is null until something sets it for this tag, and the lookup then falls
		// back to position 0.
		PanelType type = GlobalData.getData(mIdentifyTag).currentPanelType;
		return getSettingColor(type, ButtonType);
	}
	
	public SizeType getSettingSize(PanelType panelType, ButtonType ButtonType) {
		int pos = querySettingSelected(panelType, ButtonType, SettingType.SETTING_SIZE);
		return SizeType.getTypeByCode(pos);
	}

    /**
     * 如果找不到会返回null
     * @param panelType
     * @param ButtonType
     * @param <T>
     * @return
     */
    public <T> T getCustomSettingData(PanelType panelType, ButtonType ButtonType) {
        // Same lookup path as querySettingSelected, but it returns the action's custom data
        // instead of a position.
        if (panelType == null || ButtonType == null) {
            return null;
        }
        ToolAttr toolAttr = panelMap.get(panelType);
        if (toolAttr == null) {
            return null;
        }
        List<ButtonAttr> rights = toolAttr.getRight();
        if ((rights == null) || rights.size() <= 0) {
            return null;
        }
        ButtonAttr attr = null;
        for (ButtonAttr b : rights) {
            if (ButtonType.getTypeByCode(b.getType()) == ButtonType) {
                attr = b;
                break;
            }
        }
        if (attr == null) {
            return null;
        }
        ActionAttr action = attr.getAction();
        if (action == null) {
            return null;
        }
        ActionType actionType = ActionType.getTypeByCode(action.getType());
        if (actionType != ActionType.ACTION_SETTING) {
            return null;
        }
        Object obj = action.getCustomData();
        if (obj != null) {
            // Unchecked cast; a caller expecting the wrong type gets a ClassCastException at its
            // own assignment.
            return (T) obj;
        }
        return null;
    }
    /**
     * 通过当前面板类型和ButtonType获得自定义对象
     * @param ButtonType
     * @param <T>
     * @return
     */
    public <T> T getCurrentCustomSettingData(ButtonType ButtonType) {
        PanelType type = GlobalData.getData(mIdentifyTag).currentPanelType;

        return getCustomSettingData(type, ButtonType);
    }

	/**
	 * 查询设置项
	 * 
	 * @param panelType
	 * @param ButtonCode
	 * @param settingType
	 * @return
	 */
	private SettingAttr querySettingAttr(PanelType panelType, ButtonType ButtonCode, SettingType settingType) {
		if (panelType == null || ButtonCode == null || settingType == null) {
			return null;
		}
		ToolAttr toolAttr = panelMap.get(panelType);
		if (toolAttr == null) {
			return null;
		}
		List<ButtonAttr> rights = toolAttr.getRight();
		if ((rights == null) || rights.size() <= 0) {
			return null;
		}
		ButtonAttr attr = null;
		for (ButtonAttr b : rights) {
			if (ButtonType.getTypeByCode(b.getType()) == ButtonCode) {
				attr = b;
				break;
			}
		}
		if (attr == null) {
			return null;
		}
		ActionAttr action = attr.getAction();
		if (action == null) {
			return null;
		}
		ActionType actionType = ActionType.getTypeByCode(action.getType());
		if (actionType != ActionType.ACTION_SETTING) {
			return null;
		}
		List<SettingAttr> settings = action.getValues();
		if (settings == null || settings.size() <= 0) {
			return null;
		}
		for (SettingAttr s : settings) {
			if (SettingType.getTypeByCode(s.getType()) == settingType) {
				return s;
			}
		}
		return null;
	}
	
	public SizeType getCurrentSettingSize(ButtonType ButtonType) {
		PanelType type = GlobalData.getData(mIdentifyTag).currentPanelType;
		return getSettingSize(type, ButtonType);
	}
	
	/**
	 * 设置工具与工具库中的状态(选中与不选中，点亮与不点亮)保持一致<br/>
	 * 调用此方法前，disableList中的项，其enableList和selectedList和unSelectedList中的项相互不冲突
	 * 
	 * @param msg 包含可用、禁用、选中、未选中的项
	 */
	public void changeData(ToolMessage msg) {
		List<ButtonType> disables;
		List<ButtonType> enables;
		List<ButtonType> selected;
		List<ButtonType> unSelected;
		// Null lists become empty ones, so changeButton can call contains without null checks.
		if (msg.disableList == null) {
			disables = new ArrayList<ButtonType>();
		} else {
			disables = msg.disableList;
		}
		if (msg.enableList == null) {
			enables = new ArrayList<ButtonType>();
		} else {
			enables = msg.enableList;
		}
		if (msg.selectedList == null) {
			selected = new ArrayList<ButtonType>();
		} else {
			selected = msg.selectedList;
		}
		if (msg.unSelectedList == null) {
			unSelected = new ArrayList<ButtonType>();
		} else {
			unSelected = msg.unSelectedList;
		}

		PanelType panelType = msg.panelType;
		// Without a panel in the message, the tag's current panel is used; if neither names a
		// known panel, nothing changes.
		if (panelType == null) {
			panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
		}
		ToolAttr attr = getPanelData(panelType);
		if (attr == null) {
			return;
		}
		List<ButtonAttr> left = attr.getLeft();
		List<ButtonAttr> right = attr.getRight();
		
		// Both sides get the same lists. Within one button, enable is applied after disable and
		// unselect after select. So a type found in both disable and enable ends enabled, and one
		// in both select and unselect ends unselected.
		changeButton(left, disables, enables, selected, unSelected);
		changeButton(right, disables, enables, selected, unSelected);
	}
	
	
	/**
	 * 根据传递的信息改变当前widget的状态
	 * @param btns
	 * @param disableList
	 * @param enableList
	 * @param selectedList
	 * @param unSelectedList
	 */
	private void changeButton(List<ButtonAttr> btns, List<ButtonType> disableList, List<ButtonType> enableList, List<ButtonType> selectedList, List<ButtonType> unSelectedList){
		// Flags are changed on the same ButtonAttr objects that getPanelData returns, so anything
		// holding them sees the new state.
		if (btns == null || btns.size() <= 0) {
			return;
		}
		for (ButtonAttr b : btns) {
			if (disableList.contains(ButtonType.getTypeByCode(b.getType()))) {
				b.setEnable(false);
			}
			if (enableList.contains(ButtonType.getTypeByCode(b.getType()))) {
				b.setEnable(true);
			}
			if (selectedList.contains(ButtonType.getTypeByCode(b.getType()))) {
				b.setSelect(true);
			}
			if (unSelectedList.contains(ButtonType.getTypeByCode(b.getType()))) {
				b.setSelect(false);
			}
		}
	}
	
	/**
	 * Stores index as selectedPos of the matching setting on the first right-side button of that
	 * type. Unlike the queries, it may also change the button's icon.
	 */
	public void setSettingSelect(PanelType panelType, ButtonType ButtonType, SettingType setType, int index, int iconSelected) {
		if (panelType == null || ButtonType == null || setType == null) {
			return;
		}
		ToolAttr toolAttr = panelMap.get(panelType);
		if (toolAttr == null) {
			return;
		}
		List<ButtonAttr> rights = toolAttr.getRight();
		if ((rights == null) || rights.size() <= 0) {
			return;
		}
		ButtonAttr attr = null;
		for (ButtonAttr b : rights) {
			if (ButtonType.getTypeByCode(b.getType()) == ButtonType) {
				attr = b;
				break;
			}
		}
		if (attr == null) {
			return;
		}
		ActionAttr action = attr.getAction();
		if (action == null) {
			return;
		}
		ActionType actionType = ActionType.getTypeByCode(action.getType());
		if (actionType != ActionType.ACTION_SETTING) {
			return;
		}
		// The icon changes whenever iconSelected is positive, even if no setting of setType exists
		// below; 0 or a negative value leaves the icon alone.
		if(iconSelected > 0 && attr.getEnableText() != null) {
			attr.getEnableText().setIcon(iconSelected);
		}
		List<SettingAttr> settings = action.getValues();
		if (settings == null || settings.size() <= 0) {
			return;
		}
		for (SettingAttr s : settings) {
			if (SettingType.getTypeByCode(s.getType()) == setType) {
				// Only the first setting of that type is updated, and index is stored as given.
				s.setSelectedPos(index);
				return;
			}
		}
	}
	
	
	/**
	 * Goes through every panel, not only the current one, and sets the icon on every right-side
	 * button of that type that has enable text; left-side buttons are not touched.
	 */
	public void changeButtonIcon(ButtonType buttonType, int icon) {
		Collection<ToolAttr> values = panelMap.values();
		for (ToolAttr attr : values) {
			List<ButtonAttr> rights = attr.getRight();
			if (rights == null || rights.size() <= 0) {
				continue;
			}
			for (ButtonAttr btn : rights) {
				if (ButtonType.getTypeByCode(btn.getType()) == buttonType && btn.getEnableText() != null) {
					btn.getEnableText().setIcon(icon);
				}
			}
		}
	}

	/**
	 * Starts as MAGIC_STYLE; CustomSettingFactory reads it to pick pen views, and neither
	 * initToolAttrs nor clearAll resets it.
	 */
	public SettingPenStyle getPenStyle() {
		return penStyle;
	}

	public void setPenStyle(SettingPenStyle penStyle) {
		this.penStyle = penStyle;
	}
}
